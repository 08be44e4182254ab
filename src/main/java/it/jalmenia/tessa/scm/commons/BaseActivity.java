/*
 * Base class for the app's screens: an abstract activity, wired by AndroidAnnotations, that holds
 * the shared toolbar and popdown views, the injected forecast, alerts, user and billing services,
 * and the cached Forecast and User. onStart and onStop report visibility to analytics and keep the
 * started flag. The UI-thread callbacks read that flag before they show a dialog or toast or
 * launch a screen. onResume fills the forecast and user if they are missing, then starts a
 * background date check whose answer comes back on the UI thread. Every static launch helper
 * funnels into one method that builds the Intent and chooses a plain, for-result or shared-element
 * start. The two detail loaders fetch a ForecastGeo on a worker thread and pass it to a UI-thread
 * callback, which opens the detail screen or shows an error toast.
 */
package it.jalmenia.tessa.scm.commons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService;
import it.jalmenia.tessa.scm.service.api.IAlertsService;
import it.jalmenia.tessa.scm.service.api.IBillingService;
import it.jalmenia.tessa.scm.service.api.IForecastService;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.billing.BillingService;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.tracking.EGALabels;
import it.jalmenia.tessa.scm.utils.Utils;
import it.jalmenia.tessa.ssa.api.BulletinSubscription;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_drawer)
public abstract class BaseActivity extends ActionBarActivity {
	/**
	 * Injected application object, used here for the cached forecast and user, the analytics
	 * tracker, the current location and the connectivity state.
	 */
	@App
    public ApplicationContext application;
	/**
	 * True only between onStart and onStop. The UI-thread callbacks check it so that nothing is
	 * shown or launched while the activity is not visible.
	 */
	boolean started;
	
	@Bean
	public MeasureHelper mhelper;
	
	@Bean
	public DimensionHelper dhelper;
	
	@Pref
	public PreferenceManager_ prefManager;
	
	/**
	 * Saved with the instance state, so a recreated activity gets its user back and skips the
	 * fallback lookups in onResume.
	 */
	@InstanceState
	public User user;
	
	@InstanceState
	public Forecast forecast;
	
	/**
	 * Typed as the interface but injected as the concrete class named in the annotation; the same
	 * holds for the three services below.
	 */
	@Bean(ForecastService.class)
	protected IForecastService forecastService;

	@Bean(AlertsService.class)
	protected IAlertsService alertsService;

	@Bean(MySeaConditionsService.class)
	protected IMySeaConditionsService mySeaConditionsService;
	
	@Bean(BillingService.class)
	protected IBillingService billingService;
	
	/**
	 * Has no binding annotation and is never assigned in this class, so it stays null unless a
	 * subclass sets it.
	 */
	public LinearLayout loadingAnimationContainer;
	
	@ViewById(R.id.wrapper)
	protected RelativeLayout wrapper;
	
	@ViewById(R.id.main_container)
	protected FrameLayout mainContainer;
	
	/**
	 * Loading overlay. toggleProgress always shows it or mainContainer, never both.
	 */
	@ViewById(R.id.loading_animation)
	protected RelativeLayout loadingAnimation;
	
	@ViewById(R.id.toolbar_wrapper)
	protected RelativeLayout toolbarWrapper;
	
	@ViewById(R.id.toolbar_container)
	protected LinearLayout toolbarContainer;
	
	@ViewById(R.id.toolbar)
	protected Toolbar toolbar;
	
	@ViewById(R.id.toolbar_title)
	protected TextView toolbarTitle;
	
	@ViewById(R.id.toolbar_title_top)
	protected TextView toolbarTitleTop;
	
	@ViewById(R.id.toolbar_shadow)
	protected View toolbarShadow;
	
	@ViewById(R.id.toolbar_progress)
	protected ProgressBar toolbarProgress;
	
	@ViewById(R.id.toolbar_progress_horizontal)
	protected ProgressBar toolbarProgressHorizontal;
	
	@ViewById(R.id.toolbar_background_cloudrain)
	protected ImageSwitcher toolbarBackgroundCloudRain;
	
	@ViewById(R.id.toolbar_background_windtemperature)
	protected ImageSwitcher toolbarBackgroundWindTemperature;
	
	@ViewById(R.id.toolbar_background_drawable_daynight)
	protected ImageSwitcher toolbarBackgroundDayNight;
	
	@ViewById(R.id.toolbar_background_drawable_sunmoon)
	protected ImageSwitcher toolbarBackgroundSunMoon;
	
	@ViewById(R.id.toolbar_background_drawable_surface)
	protected ImageSwitcher toolbarBackgroundSurface;
	
	@ViewById(R.id.toolbar_swipe)
	protected LinearLayout toolbarSwipe;
	
	/**
	 * Slide-down message bar, opened by showPopdown and closed by closePopdown or by its cancel
	 * icon.
	 */
	@ViewById(R.id.alert_popdown)
	protected ViewGroup alertPopdown;
	
	@ViewById(R.id.alert_popdown_text)
	protected TextView alertPopdownText;
	
	@ViewById(R.id.alert_popdown_progress)
	protected ProgressBar alertPopdownProgress;
	
	@ViewById(R.id.alert_popdown_cancel)
	protected ImageView alertPopdownCancel;
	
	/**
	 * Both popdown animations are loaded in initBaseActivity. Until that runs they are null, so
	 * showPopdown and closePopdown need the views to be initialised first.
	 */
	private Animation centerTop;
	private Animation topCenter;
	
	protected SearchView searchView;
	
	private Dialog checkDateDialog;
	
	/**
	 * Loads the two animations once per activity instance, so each show or close reuses them
	 * instead of reloading.
	 */
	@AfterViews
	public void initBaseActivity() {
		centerTop = AnimationUtils.loadAnimation(this, R.anim.swipe_center_top);
		topCenter = AnimationUtils.loadAnimation(this, R.anim.swipe_top_center); 
	}
	
	/**
	 * Device API level, read once when the instance is built.
	 */
	@SuppressWarnings("deprecation")
	public final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		
	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so the analytics library sees each visible
		// period of this screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		started = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		started = false;
	}
	
	/**
	 * Sends one event hit to the app tracker. Each enum supplies its text through getValue, so
	 * none of the three arguments may be null.
	 */
	public void track(EGACategory cat, EGAAction action, EGALabels label) {
		Tracker myTracker = application.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		myTracker.send(new HitBuilders.EventBuilder()
			.setCategory(cat.getValue())
			.setAction(action.getValue())
			.setLabel(label.getValue())
		.build());
	}
	
	public boolean isStarted() {
		return started;
	}
	
	/**
	 * In the launch helpers only SLIDE changes behaviour, and only on a plain start. DEFAULT and
	 * NO_TRANSITION both leave the system animation.
	 */
	public enum ETransitionTypes { NO_TRANSITION, DEFAULT, SLIDE };
	
	public void setToolbarTitle(String title) {
		this.setToolbarTitle(title, false);		
	}
	
	/**
	 * Hides the action bar's own title unless asked to show it, so the custom toolbarTitle view
	 * carries the text. The one-argument form always hides it.
	 */
	public void setToolbarTitle(String title, boolean showActivityTitle) {
		getSupportActionBar().setDisplayShowTitleEnabled(showActivityTitle);
		toolbarTitle.setText(title);
	}
	
	public TextView getToolbarTitleTop() {
		return this.toolbarTitleTop; 
	}
	
	/**
	 * Same idea as setToolbarTitle, but the text goes to the upper title view and the action bar
	 * title is always hidden.
	 */
	public void setTitleToolbarTop(String text) {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbarTitleTop.setText(text);
	}
	
	/**
	 * Each subclass supplies the tag used by the error logs in this class.
	 */
	abstract protected String getTag(); 

	@Override
	public void onResume() {
		// The application's cached value comes first, with the service's stored value as the
		// fallback. Both steps are skipped when instance state has already restored the field.
		if(forecast == null) {
			forecast = (application.getForecast() != null)?application.getForecast():forecastService.getLastForecast();
		}
		if(user == null) {
			user = (application.getUser_2() != null)?application.getUser_2():mySeaConditionsService.getUser();
		}
		
		// A dialog left from an earlier resume is closed before the new check, so repeated resumes
		// never stack date dialogs.
		if(checkDateDialog != null && checkDateDialog.isShowing()) {
			checkDateDialog.dismiss();
		}
		// The check runs on a worker thread, so onResume goes on to super.onResume without waiting
		// for it.
		checkCurrentDate();
		
		super.onResume();
	}
	
	/**
	 * Runs on a worker thread and sends the answer to the UI thread. On a ServiceException it only
	 * logs and no dialog appears.
	 */
	@Background
	public void checkCurrentDate() {
		try {
			Boolean checkCurrentDate = billingService.checkCurrentDate();
			checkCurrentDateCallback(checkCurrentDate);
		} catch (ServiceException e) {
			Log.e(getTag(), "Impossibile verificare la data dell'app");
		}
	}
	
	@UiThread
	public void checkCurrentDateCallback(Boolean checkCurrentDate) {
		// Only an explicit false opens the dialog. Both null, meaning unknown, and true do
		// nothing.
		if(checkCurrentDate != null && ! checkCurrentDate ) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this); 
			// The dialog cannot be cancelled and has only the settings button, so it stays until
			// the user leaves or the next onResume dismisses it.
			alert.setCancelable(false);
			alert.setTitle(getString(R.string.check_date_dialog_title));
		    alert.setMessage(getString(R.string.check_date_dialog_text));   

		    alert.setPositiveButton(getString(R.string.check_date_dialog_configure), new DialogInterface.OnClickListener() {              
		        public void onClick(DialogInterface dialog, int whichButton) {
		            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
		            startActivity(intent);
		        }
		    });
		    
		    // The background check may finish after onStop. In that case the dialog is skipped and
		    // checkDateDialog keeps its previous value.
		    if(this.isStarted()) {
				checkDateDialog = alert.show();
			}
		}
	}
	
	/**
	 * With fullscreen true the top margin is 0 and the content sits under the toolbar; with false
	 * it equals the toolbar height (for example 168 gives a top margin of 168). In both cases the
	 * toolbar gets an opaque primary colour and its shadow is shown.
	 */
	public void fitMainContainerToFullscreen(boolean fullscreen) {
		int newTopMargin = dhelper.getToolbarHeight();

		if(fullscreen) {
			newTopMargin = 0;
		}
		
		final FrameLayout mainContainer = this.getMainContainer();
		// This cast holds only while mainContainer's parent in the layout is a RelativeLayout;
		// otherwise it throws ClassCastException.
		RelativeLayout.LayoutParams mainContainerLayoutParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
		
		mainContainerLayoutParams.topMargin = newTopMargin;
		mainContainerLayoutParams.bottomMargin = 0;
		mainContainer.setLayoutParams(mainContainerLayoutParams);
		
		this.getToolbar().setBackground(new ColorDrawable(getResources().getColor(R.color.primary)));
		// Setting alpha to 255 makes the new background fully opaque.
		this.getToolbar().getBackground().setAlpha(255);
		this.getToolbarShadow().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Uses the same fallback as onResume, so callers outside the resume path still get a value.
	 * The service lookup runs on whatever thread calls this.
	 */
	public Forecast getForecast() {
		if(forecast == null) {
			forecast = (application.getForecast() != null)?application.getForecast():forecastService.getLastForecast();
		}
		return forecast;
	}

	public void setForecast(Forecast forecast) {
		this.forecast = forecast;
	}

	/**
	 * Same lazy fallback as getForecast, but for the user: the application's cached user first,
	 * then the service.
	 */
	public User getUser_2() {
		if(user == null) {
			user = (application.getUser_2() != null)?application.getUser_2():mySeaConditionsService.getUser();
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	/**
	 * Turns the list of view and transition-name pairs into the array form the scene-transition
	 * factory takes.
	 */
	private static ActivityOptionsCompat getActivityOptionsCompat(Activity callingActivity, List<Pair<View, String>> transitionViews) {
		return ActivityOptionsCompat.makeSceneTransitionAnimation(callingActivity, transitionViews.toArray(new Pair[transitionViews.size()]));
	}
	
	/**
	 * Core launcher that every helper below calls. The request code decides between a plain and a
	 * for-result start, and the transition list decides whether shared-element options are passed.
	 */
	@SuppressLint("NewApi")
	public static void launchActivityAnimatedForResult(ETransitionTypes transitionType, BaseActivity callingActivity, Class<? extends BaseActivity> targetActivityClass, Map<String, Object> params, List<Pair<View, String>> transitionViews, int requestCode, boolean clearTop) {
		Intent intent = new Intent(callingActivity, targetActivityClass);
		// NEW_TASK with CLEAR_TASK makes the target the only activity in a fresh task, so Back
		// does not return to the caller.
		if(clearTop) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		if(params != null) {
			// Only Parcelable or Serializable values become extras, and Parcelable is checked
			// first, so a value that is both goes in as Parcelable. Any other value is not added.
			// For example an Integer is Serializable and is added.
			for (Map.Entry<String, Object> param : params.entrySet()) {
				Object paramValue = param.getValue();
				if (paramValue instanceof Parcelable) {
					intent.putExtra(param.getKey(), (Parcelable) paramValue);
				}
				else if(paramValue instanceof Serializable) {
					intent.putExtra(param.getKey(), (Serializable) paramValue);
				}
			}
		}
		
		// A request code of 0 or less means a plain start. The wrappers pass 0, while
		// launchActivityForResult with code 5 ends in startActivityForResult(intent, 5).
		boolean forResult = (requestCode > 0)?true:false;
		// Any non-null list, even an empty one, takes the scene-transition path.
		boolean makeSceneTransitionAnimation = (transitionViews == null)?false:true;

		if (forResult && makeSceneTransitionAnimation) {
			callingActivity.startActivityForResult(intent, requestCode, getActivityOptionsCompat(callingActivity, transitionViews).toBundle());
		}
		else if (forResult && !makeSceneTransitionAnimation) {
			callingActivity.startActivityForResult(intent, requestCode);
		}
		else if (!forResult && makeSceneTransitionAnimation) {
			callingActivity.startActivity(intent, getActivityOptionsCompat(callingActivity, transitionViews).toBundle());
		}
		else {
			callingActivity.startActivity(intent);
			
			// SLIDE is applied only in this branch. With transition views or a positive request
			// code it has no effect.
			if(transitionType != null && transitionType.equals(ETransitionTypes.SLIDE)) {
				callingActivity.overridePendingTransition(R.anim.swipe_right_center, R.anim.swipe_center_left);
			}
		}
	}
	
	/**
	 * The launchActivity overloads all pass no transition views and request code 0. They differ
	 * only in the transition type and clearTop defaults.
	 */
	public static void launchActivity(BaseActivity callingActivity, Class<? extends BaseActivity> targetActivityClass, Map<String, Object> params) {
		launchActivityAnimatedForResult(ETransitionTypes.DEFAULT, callingActivity, targetActivityClass, params, null, 0, false);
	}
	
	public static void launchActivity(BaseActivity callingActivity, Class<? extends BaseActivity> targetActivityClass, Map<String, Object> params, boolean clearTop) {
		launchActivityAnimatedForResult(ETransitionTypes.DEFAULT, callingActivity, targetActivityClass, params, null, 0, clearTop);
	}
	
	public static void launchActivity(ETransitionTypes transitionType, BaseActivity callingActivity, Class<? extends BaseActivity> targetActivityClass, Map<String, Object> params, boolean clearTop) {
		launchActivityAnimatedForResult(transitionType, callingActivity, targetActivityClass, params, null, 0, clearTop);
	}
	
	public static void launchActivity(ETransitionTypes transitionType, BaseActivity callingActivity, Class<? extends BaseActivity> targetActivityClass, Map<String, Object> params) {
		launchActivityAnimatedForResult(transitionType, callingActivity, targetActivityClass, params, null, 0, false);
	}
	
	/**
	 * Starts with shared-element options whenever transitionViews is not null. In that branch
	 * transitionType is ignored.
	 */
	public static void launchActivityAnimated(ETransitionTypes transitionType, BaseActivity callingActivity, Class<? extends BaseActivity> targetActivityClass, Map<String, Object> params, List<Pair<View, String>> transitionViews, boolean clearTop) {
		launchActivityAnimatedForResult(transitionType, callingActivity, targetActivityClass, params, transitionViews, 0, clearTop);
	}
	
	public static void launchActivityAnimated(BaseActivity callingActivity, Class<? extends BaseActivity> targetActivityClass, Map<String, Object> params, List<Pair<View, String>> transitionViews) {
		launchActivityAnimatedForResult(ETransitionTypes.DEFAULT, callingActivity, targetActivityClass, params, transitionViews, 0, false);
	}
	
	/**
	 * With a positive requestCode the transitionType has no effect. With 0 or less this behaves
	 * like launchActivity without clearTop.
	 */
	public static void launchActivityForResult(ETransitionTypes transitionType, BaseActivity callingActivity, Class<? extends BaseActivity> targetActivityClass, Map<String, Object> params, int requestCode) {
		launchActivityAnimatedForResult(transitionType, callingActivity, targetActivityClass, params, null, requestCode, false);
	}
	
	/**
	 * true hides the main content and shows the white loading overlay; false does the reverse. The
	 * overlay background is reset to white on every call.
	 */
	public void toggleProgress(boolean show) {
		loadingAnimation.setBackgroundColor(getResources().getColor(R.color.white));
		mainContainer.setVisibility((show)?RelativeLayout.GONE:RelativeLayout.VISIBLE);
		loadingAnimation.setVisibility((show)?RelativeLayout.VISIBLE:RelativeLayout.GONE);
	}
	
	public void toggleToolbarProgress(boolean show) {
		// Checked for null because AndroidAnnotations leaves the field null when the inflated
		// layout has no view with this id.
		if(toolbarProgress != null) {
			toolbarProgress.setVisibility((show)?ProgressBar.VISIBLE:ProgressBar.GONE);
		}
	}
	
	public void toggleToolbarProgressHorizontal(boolean show) {
		if(toolbarProgressHorizontal != null) {
			toolbarProgressHorizontal.setVisibility((show)?ProgressBar.VISIBLE:ProgressBar.GONE);
		}
	}
	
	/**
	 * windowToken and flags go straight to hideSoftInputFromWindow; callers usually pass 0 as
	 * flags.
	 */
	protected void hideKeyboard(IBinder windowToken, int flags) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, flags);
	}
	
	/**
	 * Width of the default display in pixels for the current rotation. getDisplayHeight reads the
	 * y of the same Point.
	 */
	public int getDisplayWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}
	
	public int getDisplayHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.y;
	}
	
	/**
	 * Looks up the place by id in the user's list, fetches the point forecast at its coordinates,
	 * and attaches the title, id, subscriptions and alerts. If no id matches, latitude and
	 * longitude stay 0 and the title stays null. A ServiceException leaves fg null, which makes
	 * the callback show the error toast.
	 */
	@Background
	public void loadMyPlaceDetail(String myPlaceId, int timeSliceToLoad) {
		
		ForecastGeo fg = null;
		
		try {
			
			User user = getUser_2();
			
			List<BulletinSubscription> bullettinSubscriptions = null;
			double latitude = 0;
			double longitude = 0;
			String title = null;
			
			List<Alert> alerts = alertsService.getAlertsByMyPlaceId(true, myPlaceId, user, application.getCurrentLatLng());
			List<ForecastGeo> myPlaces = mySeaConditionsService.getMyPlaces(true, user);
			// The first place whose id equals myPlaceId wins, and the loop stops there.
			for (ForecastGeo myplace : myPlaces) {
				if(myplace.getMyPlaceId().equals(myPlaceId)) {
					bullettinSubscriptions = myplace.getBullettinSubscriptions();
					latitude = myplace.getLat();
					longitude = myplace.getLng();
					title = myplace.getTitle();
					break;
				} 
			}
			
			// The layer ids are joined with commas, so [3, 7, 12] becomes "3,7,12" in the request.
			List<Long> layerIdList = Utils.getAtmSeaLayers(this);
			String layerIds = TextUtils.join(",", layerIdList);
			// getForecast may itself fetch the last forecast here, on this worker thread.
			fg = forecastService.getForecastGeo(true, getForecast(), latitude, longitude, layerIds, 0, 0, true, true);
			
			fg.setTitle(title);
			fg.setMyPlaceId(myPlaceId);
			fg.setBullettinSubscriptions(bullettinSubscriptions);
			fg.setAlerts(alerts);
		}
		catch (ServiceException e) {
			Log.e(getTag(), "Dato puntuale non disponibile");
		}
		
		// Called even when fg is null, so the callback always stops the loading overlay and
		// reports the result.
		loadForecastGeoDetailCallback(fg, timeSliceToLoad);
	}
	
	/**
	 * Same flow as loadMyPlaceDetail, but the caller supplies the coordinates and alerts and no
	 * subscriptions are attached. latLng must not be null.
	 */
	@Background
	public void loadForecastGeoDetail(String title, String myPlaceId, List<Alert> alerts, LatLng latLng, int timeSliceToLoad) {
		
		ForecastGeo fg = null;
		
		try {
			List<Long> layerIdList = Utils.getAtmSeaLayers(this);
			String layerIds = TextUtils.join(",", layerIdList);
			fg = forecastService.getForecastGeo(true, getForecast(), latLng.latitude, latLng.longitude, layerIds, 0, 0, true, true);
			
			fg.setTitle(title);
			fg.setMyPlaceId(myPlaceId);
			fg.setAlerts(alerts);
		}
		catch (ServiceException e) {
			Log.e(getTag(), "Dato puntuale non disponibile");
		}
		
		loadForecastGeoDetailCallback(fg, timeSliceToLoad);
	}
	
	/**
	 * Runs on the UI thread. If the activity is still started when this runs, it opens the detail
	 * screen when fg has at least one time slice and shows a toast otherwise.
	 */
	@UiThread
	protected void loadForecastGeoDetailCallback(ForecastGeo fg, int timeSliceToLoad) {
		
		// The handler is built on the UI thread, so the delayed runnable also runs there. It
		// removes the loading overlay 300 ms later, and only if the activity is still started.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if(BaseActivity.this.isStarted()) {
					BaseActivity.this.toggleProgress(false);
				}
			}
		}, 300);
		
		if(BaseActivity.this.isStarted()) {
			if(fg != null && fg.getTimeSlice() != null && fg.getTimeSlice().length > 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("detail_obj", fg);
				// A negative timeSliceToLoad asks for the current slice, picked by
				// Utils.getCurrentTimeSlice: -1 gives the current slice, while 4 is passed as 4.
				// The boxed Integer is Serializable, so the launcher adds it as an extra.
				params.put("param_timeslice_to_load", (timeSliceToLoad < 0)?Utils.getCurrentTimeSlice(fg.getTimeSlice()):timeSliceToLoad);
				
				launchActivity(this, DetailActivity_.class, params);
			}
			else {
				// The message depends on connectivity. With a connection it is the
				// forecast-unavailable text; without one it is the internet-disabled text.
				Toast.makeText(BaseActivity.this, (application.isInternetConnectionAvailable())?getString(R.string.error_forecastgeo_unavaible):getString(R.string.error_internet_disabled), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * A color of 0 keeps the current text colour. The click listener is replaced on every call, so
	 * passing null removes the previous one.
	 */
	public void showPopdown(String text, int color, View.OnClickListener onTextClickListener) {
		if(color != 0) {
			alertPopdownText.setTextColor(color);
		}
		
		alertPopdownText.setOnClickListener(onTextClickListener);
		
		alertPopdownText.setText(text);
		alertPopdown.setVisibility(ViewGroup.VISIBLE);
		alertPopdown.startAnimation(topCenter);
	}
	
	/**
	 * Visibility goes to GONE first and then the closing animation starts on the popdown.
	 */
	public void closePopdown() {
		alertPopdown.setVisibility(ViewGroup.GONE);
		alertPopdown.startAnimation(centerTop);
	}
	
	/**
	 * Bound to the popdown's cancel icon and simply closes the popdown.
	 */
	@Click(R.id.alert_popdown_cancel)
	public void closeAlert(View button) {
		closePopdown();
	}
	
	/**
	 * Returns the same injected application object held in the application field.
	 */
	public ApplicationContext getSeaConditionsApplication() {
		return application;
	}

	public FrameLayout getMainContainer() {
		return mainContainer;
	}

	/**
	 * Replacing the reference changes what toggleProgress and fitMainContainerToFullscreen act on;
	 * the other view setters below work the same way.
	 */
	public void setMainContainer(FrameLayout mainContainer) {
		this.mainContainer = mainContainer;
	}

	public RelativeLayout getToolbarWrapper() {
		return toolbarWrapper;
	}

	public void setToolbarWrapper(RelativeLayout toolbarWrapper) {
		this.toolbarWrapper = toolbarWrapper;
	}

	public LinearLayout getToolbarContainer() {
		return toolbarContainer;
	}

	public void setToolbarContainer(LinearLayout toolbarContainer) {
		this.toolbarContainer = toolbarContainer;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	public void setToolbar(Toolbar toolbar) {
		this.toolbar = toolbar;
	}

	public ImageSwitcher getToolbarBackgroundCloudRain() {
		return toolbarBackgroundCloudRain;
	}

	public void setToolbarBackgroundCloudRain(ImageSwitcher toolbarBackgroundCloudRain) {
		this.toolbarBackgroundCloudRain = toolbarBackgroundCloudRain;
	}

	public ImageSwitcher getToolbarBackgroundWindTemperature() {
		return toolbarBackgroundWindTemperature;
	}

	public void setToolbarBackgroundWindTemperature(ImageSwitcher toolbarBackgroundWindTemperature) {
		this.toolbarBackgroundWindTemperature = toolbarBackgroundWindTemperature;
	}

	public TextView getToolbarTitle() {
		return toolbarTitle;
	}

	public void setToolbarTitle(TextView toolbarTitle) {
		this.toolbarTitle = toolbarTitle;
	}

	public View getToolbarShadow() {
		return toolbarShadow;
	}

	public void setToolbarShadow(View toolbarShadow) {
		this.toolbarShadow = toolbarShadow;
	}

	public ImageSwitcher getToolbarBackgroundDayNight() {
		return toolbarBackgroundDayNight;
	}

	public void setToolbarBackgroundDayNight(ImageSwitcher toolbarBackgroundDayNight) {
		this.toolbarBackgroundDayNight = toolbarBackgroundDayNight;
	}

	public ImageSwitcher getToolbarBackgroundSunMoon() {
		return toolbarBackgroundSunMoon;
	}

	public void setToolbarBackgroundSunMoon(ImageSwitcher toolbarBackgroundSunMoon) {
		this.toolbarBackgroundSunMoon = toolbarBackgroundSunMoon;
	}

	public ImageSwitcher getToolbarBackgroundSurface() {
		return toolbarBackgroundSurface;
	}

	public void setToolbarBackgroundSurface(ImageSwitcher toolbarBackgroundSurface) {
		this.toolbarBackgroundSurface = toolbarBackgroundSurface;
	}

	public LinearLayout getToolbarSwipe() {
		return toolbarSwipe;
	}

	public void setToolbarSwipe(LinearLayout toolbarSwipe) {
		this.toolbarSwipe = toolbarSwipe;
	}

	public MeasureHelper getMhelper() {
		return mhelper;
	}

	public void setMhelper(MeasureHelper mhelper) {
		this.mhelper = mhelper;
	}

	/**
	 * Not bound from the layout, so it stays null until a subclass calls setSearchView.
	 */
	public SearchView getSearchView() {
		return searchView;
	}

	public void setSearchView(SearchView searchView) {
		this.searchView = searchView;
	}

	public RelativeLayout getWrapper() {
		return wrapper;
	}

	public ProgressBar getToolbarProgressHorizontal() {
		return this.toolbarProgressHorizontal;
	}

}
