/*
 * Builds the alert-bulletin dashboard screen. After the views bind, it sets the toolbar title and
 * wires the dashboard adapter into a grid recycler view. It then either fills the grid with one
 * card per bulletin for the current user or shows a single message card. Every card goes in
 * through the DashboardManager that init creates around the injected adapter, so
 * loadBullettinsCard and the message-card path both need init to have run first.
 * updateLayoutManager is a separate path that swaps in a plain grid sized by screen and
 * orientation.
 */
package it.jalmenia.tessa.scm.fragments;

import android.content.res.Configuration;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter;
import it.jalmenia.tessa.scm.adapters.grid.DashboardItem;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.DashboardManager;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerFragment;
import it.jalmenia.tessa.scm.service.api.IBullettinService;
import it.jalmenia.tessa.scm.service.bean.Bulletin;
import it.jalmenia.tessa.scm.service.bullettins.BullettinService;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class BullettinsFragment extends NavigationDrawerFragment {
    @Bean(BullettinService.class)
    IBullettinService bullettinService;

    @Bean
    DashboardAdapter dashboardAdapter;

    /**
     * Created in init, not injected, so it stays null until the views are bound.
     */
    DashboardManager dashboardManager;

    @ViewById(R.id.empty_list)
    TextView emptyList;
    @ViewById(R.id.home_list)
    RecyclerView dashboardRecyclerView;
    @ViewById(R.id.fragment_main_str)
    SwipeRefreshLayout swipeRefreshLayout;

    @AfterViews
    public void init(){
        activity.setToolbarTitle(getResources().getString(R.string.drawer_title_alerts));

        // The refresh gesture is turned off, so the list is loaded only once per init.
        swipeRefreshLayout.setEnabled(false);

        dashboardManager = new DashboardManager(dashboardAdapter, activity);

        dashboardAdapter.init();
        dashboardAdapter.setRecyclerView(dashboardRecyclerView);
        dashboardRecyclerView.setAdapter(dashboardAdapter);
        dashboardRecyclerView.setHasFixedSize(true);

        // Four-column grid; each card spans all columns or half of them depending on orientation and card count
        GridLayoutManager layoutManager = new GridLayoutManager(activity, MainFragment.SPAN_FULL_WIDTH);
        dashboardRecyclerView.setLayoutManager(layoutManager);

        // Spans are recomputed for each position on every layout and read the orientation live, so
        // a rotation changes card widths without rebuilding the lookup. Only alert-type cards are
        // counted: in landscape with two alert cards each gets half width and they share a row,
        // while a single alert card, or any portrait layout, gets full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                boolean uniqueCard = dashboardAdapter.getItemsByType(DashboardItem.EType.CARD_ALERT).size() == 1;

                return uniqueCard || isPortrait ? MainFragment.SPAN_FULL_WIDTH : MainFragment.SPAN_HALF_WIDTH;
            }
        });


        // A null user means no one is logged in, so instead of a list the screen shows a message
        // card whose tap opens the application's login activity.
        if(activity.getUser_2() != null) {
            loadBullettinsCard();
        }else{
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.launchActivity(activity, seaConditionsApplication.loginActivityClass, null);
                }
            };

            dashboardManager.addMessageCard("message_empty_bullettins", 0, DashboardItem.EType.CARD,
                    getResources().getString(R.string.bullettins_empty_list),
                    getResources().getString(R.string.bullettins_empty_list_login_message), 0, onClickListener);
        }
    }

    /**
     * Adds the user's bulletins in list order and passes each one's position as its card index. A
     * null or empty result falls back to one message card with no click action.
     */
    public void loadBullettinsCard(){
        List<Bulletin> bullettins = bullettinService.getBullettins(true, activity.getUser_2());
        if(bullettins != null && !bullettins.isEmpty()){
            for(int i = 0; i < bullettins.size(); i++){
                Bulletin bullettin = bullettins.get(i);
                dashboardManager.addBullettinCard(i, bullettin);
            }
        }else{
            dashboardManager.addMessageCard("message_empty_bullettins", 0, DashboardItem.EType.CARD,
                    getResources().getString(R.string.bullettins_empty_list),
                    getResources().getString(R.string.bullettins_empty_list_info), 0, null);
        }
    }

    @Override
    public int getDrawerItemId() {
        return MainActivity.DRAWER_ITEM_BULLETTINS;
    }

    @Override
    public String getLogTag() {
        return BullettinsFragment.class.getSimpleName();
    }

    /**
     * A large landscape screen gets three columns, a small portrait screen one, and the two mixed
     * cases two. This installs a new GridLayoutManager, so the span lookup set in init no longer
     * applies afterwards.
     */
    public void updateLayoutManager() {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isLargeScreen = Utils.isLargeScreen(activity);
        int spanCount = 2;
        if(isLargeScreen && isLandscape){
            spanCount = 3;
        }else if(!isLargeScreen && !isLandscape){
            spanCount = 1;
        }
        dashboardRecyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
    }
}
