/*
 * Lets the user pick dashboard or map as the start view. Initialization records that the chooser
 * was shown, fills the intro text with the app name, sizes the image row to half the display
 * height and hooks up both images. Tapping an image saves the choice in preferences at once, swaps
 * the on/off images and reveals the submit container. Submit then reports the stored choice to
 * tracking and opens the main activity.
 */
package it.jalmenia.tessa.scm.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.tracking.EGALabels;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_choose_start_view")
public class ChooseStartViewActivity extends BaseActivity {

    @ViewById(resName = "choose_start_view_text")
    TextView textIntro;

    @ViewById(resName = "choose_start_view_images")
    LinearLayout startViewImages;

    @ViewById(resName = "choose_start_view_submit")
    ViewGroup submitContainer;

    @ViewById(resName = "choose_start_view_image_dashboard")
    ImageView imageDashboard;

    @ViewById(resName = "choose_start_view_image_map")
    ImageView imageMap;

    @AfterViews
    public void initChooseStartViewActivity() {
        // Set as soon as the screen is laid out, before any choice is made.
        prefManager.chooseStartViewShowed().put(true);
        textIntro.setText(String.format(getResources().getString(R.string.choose_start_view_text), String.format(getResources().getString(R.string.app_name))));
        // Half of getDisplayHeight; for example, 960 for a display height of 1920.
        startViewImages.getLayoutParams().height = getDisplayHeight() / 2;
        imageDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDashboard();
            }
        });
        imageMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMap();
            }
        });
    }

    /**
     * Both selectors write the preference immediately, so leaving without pressing submit still
     * keeps the last tap.
     */
    private void selectDashboard() {
        submitContainer.setVisibility(View.VISIBLE);
        prefManager.startView().put(getResources().getString(R.string.settings_start_view_dashboard_value));
        imageDashboard.setImageResource(R.drawable.choose_start_view_dashboard_on);
        imageMap.setImageResource(R.drawable.choose_start_view_map_off);
    }

    private void selectMap() {
        submitContainer.setVisibility(View.VISIBLE);
        prefManager.startView().put(getResources().getString(R.string.settings_start_view_map_value));
        imageDashboard.setImageResource(R.drawable.choose_start_view_dashboard_off);
        imageMap.setImageResource(R.drawable.choose_start_view_map_on);
    }

    @Click(resName = {"choose_start_view_submit"})
    public void submit() {
        String startViewDashboard = getResources().getString(R.string.settings_start_view_dashboard_value);
        String startViewMap = getResources().getString(R.string.settings_start_view_map_value);
        // The event label follows whichever stored value matches; any other stored value sends no
        // event, but the screen still continues.
        if (prefManager.startView().get().equals(startViewDashboard)) {
            track(EGACategory.UI_ACTION, EGAAction.START_VIEW, EGALabels.DASHBOARD);
        } else if (prefManager.startView().get().equals(startViewMap)) {
            track(EGACategory.UI_ACTION, EGAAction.START_VIEW, EGALabels.MAP);
        }
        // The chooser finishes itself and then starts the main activity.
        finish();
        launchActivity(this, application.mainActivityClass, null);
    }

    @Override
    protected String getTag() {
        return "ChooseStartViewActivity";
    }
}
