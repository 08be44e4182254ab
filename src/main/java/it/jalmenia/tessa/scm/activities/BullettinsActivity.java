/*
 * Screen showing the bulletin cards of one place, passed in the intent as a ForecastGeo. Once the
 * views are injected it sets the toolbar title from that place and wires the adapter and
 * DashboardManager. It then fetches bulletins synchronously and adds a card for each bulletin
 * whose subscription belongs to the place. Grid columns are recomputed on each resume from screen
 * size and orientation.
 */
package it.jalmenia.tessa.scm.activities;

import android.content.res.Configuration;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.DashboardManager;
import it.jalmenia.tessa.scm.service.api.IBullettinService;
import it.jalmenia.tessa.scm.service.bean.Bulletin;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bullettins.BullettinService;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_single_type_list")
public class BullettinsActivity extends BaseActivity {

    /**
     * Key of the ForecastGeo extra that initBullettinsActivity reads for both the title and the
     * filtering.
     */
    public static final String PARAM_MY_PLACE = "param_my_place";

    @ViewById(resName = "single_type_list")
    RecyclerView dashboardList;

    @ViewById(resName = "single_type_str")
    SwipeRefreshLayout swipeRefreshLayout;

    @Bean
    DashboardAdapter dashboardAdapter;

    DashboardManager dashboardManager;

    @Bean(BullettinService.class)
    IBullettinService bullettinService;

    @Override
    public void onResume() {
        super.onResume();
        updateLayoutManager();
    }

    @AfterViews
    public void initBullettinsActivity() {
        ForecastGeo myPlace = getIntent().getParcelableExtra(PARAM_MY_PLACE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(myPlace.getTitle());
        // Pull-to-refresh is off, so the list is built only here.
        swipeRefreshLayout.setEnabled(false);
        this.dashboardAdapter.init();
        this.dashboardList.setAdapter(this.dashboardAdapter);
        this.dashboardManager = new DashboardManager(this.dashboardAdapter, this);
        // This call runs inside the AfterViews method on its calling thread, so it completes
        // before the method returns.
        List<Bulletin> bullettins = bullettinService.getBullettins(false, getUser_2());
        // i counts only added cards, so positions stay contiguous. With bulletins A(x), B(y), C(x)
        // and a place subscribed to x, A goes at 0 and C at 1.
        int i = 0;
        for (Bulletin b : bullettins) {
            // only the bulletins of the place this screen is opened for
            if (!myPlace.getBullettinSubscriptions().contains(b.getSubscription())) continue;
            this.dashboardManager.addBullettinCard(i, b);
            i++;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected String getTag() {
        return "BullettinsActivity";
    }

    /**
     * Uses 3 columns for a large screen in landscape, 2 when just one of large screen or landscape
     * holds, and 1 otherwise.
     */
    public void updateLayoutManager() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else  {
            isLandscape = false;
        }
        boolean isLargeScreen = Utils.isLargeScreen(this);
        int numCols;
        if (isLargeScreen && isLandscape) {
            numCols = 3;
        } else if ((isLargeScreen && !isLandscape) || (!isLargeScreen && isLandscape )) {
            numCols = 2;
        } else  {
            numCols = 1;
        }
        this.dashboardList.setLayoutManager(new GridLayoutManager(this, numCols));
    }
}
