/*
 * Shows the detail screen for one ForecastGeo that arrives in the launching Intent. After the
 * views are bound, init sets up the toolbar and title and then calls loadDetailFragment, which
 * builds the detail fragment and puts it into main_container. Activity results are passed on to
 * that fragment, which exists only once init has run. On screens that Utils.isLargeScreen rejects,
 * the orientation is locked to portrait on resume and on each configuration change, and onStop
 * unlocks it. loadBullettins opens the bulletins screen for the same place.
 */
package it.jalmenia.tessa.scm.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.MenuItem;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.FragmentHelper;
import it.jalmenia.tessa.scm.fragments.ForecastGeoDetailFragment_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity")
public class DetailActivity extends BaseActivity {
    public static final String PARAM_DETAIL_OBJ = "detail_obj";
    public static final String PARAM_BITMAP = "param_bitmap";
    public static final String PARAM_TIMESLICE_TO_LOAD = "param_timeslice_to_load";

    public static final int DRAWER_ITEM_HOME = 1;
    public static final int DRAWER_ITEM_LOGIN = 2;
    public static final int DRAWER_ITEM_PROFILE = 3;
    public static final int DRAWER_ITEM_SETTINGS = 4;
    public static final int DRAWER_ITEM_CREDITS = 5;

	private ForecastGeoDetailFragment_ fragment;

    @Override
    public void onResume ()
    {
        super.onResume ();
        // The portrait lock is set again on every resume because onStop switches the orientation
        // back to full sensor.
        if (!Utils.isLargeScreen (this))
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onActivityResult (final int requestCode, final int resultCode, final Intent data)
    {
    	// Results go only to the detail fragment, and the superclass handler is not called.
    	fragment.onActivityResult (requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged (final Configuration newConfig)
    {
        super.onConfigurationChanged (newConfig);
        if (!Utils.isLargeScreen(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @AfterViews
    @SuppressLint("NewApi")
    public void init ()
    {
        setSupportActionBar (toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The Intent has to carry the place under PARAM_DETAIL_OBJ, because its getters are called
        // with no null check; a missing time slice defaults to 0.
        ForecastGeo forecastGeo = getIntent ().getParcelableExtra (PARAM_DETAIL_OBJ);
        int startTimeSlice = getIntent ().getIntExtra (PARAM_TIMESLICE_TO_LOAD, 0);
        String title;
        // The title falls back in order: the place title, then the address, then the formatted
        // coordinates. For example, an empty title and a null address give the lat/lng text.
        if (forecastGeo.getTitle () != null && !forecastGeo.getTitle ().isEmpty ())
            title = forecastGeo.getTitle ();
        else
            title = forecastGeo.getAddress ();
        if (title == null || title.isEmpty ())
            title = mhelper.formatLatLng(forecastGeo.getLat(), forecastGeo.getLng());
        setTitleToolbarTop (title);
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Shared-element transition names exist only from Lollipop on, so older devices skip
            // this step.
            wrapper.setTransitionName ("SharedElementTransition");
        }
        loadDetailFragment (forecastGeo, startTimeSlice);
    }

    public void loadDetailFragment (final ForecastGeo forecastGeo, final int startTimeSlice)
    {
    	fragment = new ForecastGeoDetailFragment_ ();
        fragment.setForecastGeo (forecastGeo);
	    fragment.setStartTimeSlice (startTimeSlice);
        FragmentHelper fHelper = new FragmentHelper (DetailActivity.this);
    	fHelper.replaceFragment (fragment, R.id.main_container, "DetailFragment", false);
    }

    public void loadBullettins (final ForecastGeo forecastGeo)
    {
    	Map<String, Object> params = new HashMap<>();
    	params.put("param_my_place", forecastGeo);
    	launchActivity(this, BullettinsActivity_.class, params);
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    	// Unlocks the orientation while the screen is not visible, so the portrait lock applies
    	// only while it is in use.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) 
    {
	    boolean consumed = false;
        switch(item.getItemId())
	    {
	    	// The toolbar's home arrow behaves like the back key and counts as handled.
	    	case android.R.id.home:
	    		consumed = true;
	          	onBackPressed();
	          	break;
	    	default:
	    		consumed = super.onOptionsItemSelected(item);
	    		break;
	    }
	    return consumed;
	}

	@Override
	public String getTag() {
		return "DetailActivity";
	}
}
