/*
 * Shows one forecast location's trend for one layer. init reads a ForecastGeo and a layer id from
 * the intent, fills the two toolbar titles from them, then loadTrendFragment builds the fragment
 * class named in a string resource and puts it in the main container. On screens that Utils does
 * not report as large, portrait is requested in init, onResume and onConfigurationChanged.
 */
package it.jalmenia.tessa.scm.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MenuItem;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.BaseFragment;
import it.jalmenia.tessa.scm.commons.helper.FragmentHelper;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity")
public class TrendActivity extends BaseActivity
{

	/**
	 * Intent extra keys. Callers must put a Parcelable ForecastGeo under PARAM_FORECASTGEO, since
	 * init reads its title with no null check, and a long under PARAM_LAYER_ID.
	 */
	public static final String PARAM_FORECASTGEO = "param_forecastgeo";
	public static final String PARAM_LAYER_ID = "param_layer_id";

	@Override
	public void onResume()
	{
		super.onResume();
		if (!Utils.isLargeScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (!Utils.isLargeScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@AfterViews
	@SuppressLint("NewApi")
	public void init()
	{

		ForecastGeo forecastGeo = getIntent().getParcelableExtra(PARAM_FORECASTGEO);
		
		// A missing layer id reads as -1, and that value still goes to getLayerNameResourceById.
		Long layerId = getIntent().getLongExtra(PARAM_LAYER_ID, -1);

		// Making the toolbar the support action bar lets the next line enable the up arrow, which
		// onOptionsItemSelected handles as android.R.id.home.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (!Utils.isLargeScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Imposto la toolbar piccola alla grandezza minima
		getToolbarWrapper().getLayoutParams().height = dhelper.getToolbarMinHeight();
		
		// The top title falls back in order: a non-empty title, else a non-empty address, else the
		// formatted coordinates. For example, a null title and an empty address give
		// mhelper.formatLatLng(lat, lng).
		setTitleToolbarTop((forecastGeo.getTitle() != null && !forecastGeo.getTitle().isEmpty()) ? forecastGeo.getTitle()
				: (forecastGeo.getAddress() != null && !forecastGeo.getAddress().isEmpty()) ? forecastGeo.getAddress()
						: mhelper.formatLatLng(forecastGeo.getLat(), forecastGeo.getLng()));
		
		setToolbarTitle(getString(mhelper.getLayerNameResourceById(layerId)));

		// Avvio il fragment
		loadTrendFragment();
	}

	public void loadTrendFragment()
	{
		try
		{
			// The class is looked up by the name stored in forecastgeo_trend_fragment_classpath
			// and built with its no-argument constructor; it must be a BaseFragment for the cast
			// to hold.
			Class<?> forecastGeoTrendFragmentClass = Class.forName(getString(R.string.forecastgeo_trend_fragment_classpath));
			FragmentHelper fHelper = new FragmentHelper(this);
			fHelper.replaceFragment((BaseFragment) forecastGeoTrendFragmentClass.newInstance(), R.id.main_container, "TrendFragment", false);
		}
		catch (ClassNotFoundException e)
		{
			// Each of the three reflective failures is only logged, and the container is left
			// without a trend fragment.
			Log.e(getTag(), "Errore durante il caricamento del ForecastGeoTrendFragment", e);
		}
		catch (InstantiationException e)
		{
			Log.e(getTag(), "Errore durante il caricamento del ForecastGeoTrendFragment", e);
		}
		catch (IllegalAccessException e)
		{
			Log.e(getTag(), "Errore durante il caricamento del ForecastGeoTrendFragment", e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
		// The up arrow enabled in init acts like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public String getTag()
	{
		return "TrendActivity";
	}
}
