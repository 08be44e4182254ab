/*
 * Runs the scroll view that hosts a collapsing forecast toolbar: the toolbar shrinks from a height
 * computed from the display width down to a fixed minimum as the content scrolls. Its background
 * fades from transparent to opaque, its title shrinks, and a shadow appears once it is fully
 * collapsed. setupFlexibleToolbar must run first, because it takes the toolbar, image switchers
 * and spacer views from the hosting BaseActivity and fixes the height range. After that,
 * onScrollChanged routes each scroll through updateScrollView to updateLayout. Separately,
 * shiftToolbarValues and loadToolbarValues build the forecast images for a time slice on a
 * background thread and hand them to loadToolbarValuesCallback on the UI thread. Those load calls
 * share prevTimeSliceIndex and animationInProgress.
 */
package it.jalmenia.tessa.scm.custom;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.Date;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.UiThread;

@EView
@SuppressLint("ClickableViewAccessibility")
public class FlexibleToolbarLayout extends ScrollView {

	@App
	ApplicationContext application;

	@Bean
	DimensionHelper dHelper;

	@Bean
	MeasureHelper mHelper;

	int initialTopMargin = 0;
	int initialTBHeight = 0;
	/**
	 * Current toolbar height in pixels, kept between toolbarMinHeigth and toolbarMaxHeigth by the
	 * scroll handlers.
	 */
	int currentTBHeight = 0;
	/**
	 * Set to the system touch slop during setup.
	 */
	int treshold;

	float currentX;
	float currentY;
	float initialX;
	float initialY;
	float scrollDeltaX;
	float scrollDeltaY;
	boolean defaultScrolling = false;
	/**
	 * True from the moment a fadeout starts until a fadein ends; while set, animated time-slice
	 * loads are ignored.
	 */
	boolean animationInProgress = false;

	/**
	 * Title text sizes in pixels used at full and minimum toolbar height; normalizeTextSize
	 * interpolates between them.
	 */
	float textMaxSize;
	float textMinSize;

	/**
	 * Expanded and collapsed toolbar heights in pixels, set by setupFlexibleToolbar; every
	 * interpolation divides by their difference.
	 */
	int toolbarMaxHeigth;
	int toolbarMinHeigth;

	private View flexibleSpace;
	private ImageSwitcher toolbarBackgroundWindTemperature, toolbarBackgroundCloudRain, toolbarBackgroundDayNight, toolbarBackgroundSurface, toolbarBackgroundSunMoon;
	private TextView titleToolbar;
	private Drawable toolbarBackground;
	private RelativeLayout toolbarWrapper;
	ValueAnimator contentAnimation;
	ValueAnimator toolbarAnimation;
	ValueAnimator toolbarAlphaAnimation;
	ValueAnimator titleAnimation;
	ValueAnimator floatingButtonAnimation;
	float prevScrollDelta;

	private Animation fadein;
	private Animation fadeout;
	private Animation scaleIn;
	private Animation scaleOut;
	private Animation slideLeftCenter;
	private Animation slideCenterRight;
	private Animation slideCenterLeft;
	private Animation slideRightCenter;

	private View toolbarShadow;

	/**
	 * MIN once the toolbar has reached its collapsed height, MAX otherwise.
	 */
	EToolbarHeightState state;
	/**
	 * Start value for the animated background alpha transition in updateLayout.
	 */
	int toolbarBackgroundAlpha;

	/**
	 * The hosting activity; each constructor casts the context to BaseActivity, so inflating this
	 * view anywhere else throws ClassCastException.
	 */
	private BaseActivity activity;

	private enum EToolbarHeightState
	{
		MIN,
		MAX;
	}

	/**
	 * Index of the time slice currently shown, or -1 before the first load.
	 */
	private int prevTimeSliceIndex = -1;

	public FlexibleToolbarLayout(Context context) {
		super(context);
		this.activity = (BaseActivity) context;
		initAnimations(context);
	}

	public FlexibleToolbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (BaseActivity) context;
		initAnimations(context);
	}

	public FlexibleToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity = (BaseActivity) context;
		initAnimations(context);
	}

	/**
	 * Loads the eight transition animations from the activity and forces each one to 300 ms,
	 * whatever the resource declares.
	 */
	private void initAnimations(Context context) {
		fadein = AnimationUtils
				.loadAnimation(activity, R.anim.fadein);

		fadein.setDuration(300);

		fadeout = AnimationUtils
				.loadAnimation(activity, R.anim.fadeout);

		fadeout.setDuration(300);

		scaleIn = AnimationUtils
				.loadAnimation(activity, R.anim.scalein);

		scaleIn.setDuration(300);

		scaleOut = AnimationUtils
				.loadAnimation(activity, R.anim.scaleout);

		scaleOut.setDuration(300);

		slideLeftCenter = AnimationUtils
				.loadAnimation(activity, R.anim.swipe_left_center);

		slideLeftCenter.setDuration(300);

		slideCenterRight = AnimationUtils
				.loadAnimation(activity, R.anim.swipe_center_right);

		slideCenterRight.setDuration(300);

		slideCenterLeft = AnimationUtils
				.loadAnimation(activity, R.anim.swipe_center_left);

		slideCenterLeft.setDuration(300);

		slideRightCenter = AnimationUtils
				.loadAnimation(activity, R.anim.swipe_right_center);

		slideRightCenter.setDuration(300);

		// The fadeout start listener and the fadein end listener together bracket a switcher
		// transition through animationInProgress.
		fadeout.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation) {
				animationInProgress = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		fadein.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationInProgress = false;
			}
		});
	}

	/**
	 * Moves one time slice forward or back, clamped to the range from the index
	 * Utils.getCurrentTimeSlice returns up to the last slice. With first 2 and last 7: from 2
	 * going back the index stays 2, from 7 going forward it stays 7, and from 4 going back it
	 * becomes 3.
	 */
	public void shiftToolbarValues(ForecastGeo forecastGeo, boolean forward) {
		int index;

		int firstTimeSliceIndex = Utils.getCurrentTimeSlice(forecastGeo.getTimeSlice());
		int lastTimeSliceIndex = forecastGeo.getTimeSlice().length - 1;

		if(prevTimeSliceIndex == firstTimeSliceIndex) {
			if(forward && prevTimeSliceIndex < lastTimeSliceIndex)
				index = prevTimeSliceIndex + 1;
			else
				index = prevTimeSliceIndex;
		} else if(prevTimeSliceIndex == lastTimeSliceIndex) {
			if(forward)
				index = prevTimeSliceIndex;
			else
				index = prevTimeSliceIndex - 1;
		} else
			if(forward)
				index=prevTimeSliceIndex + 1;
			else
				index=prevTimeSliceIndex - 1;

		// Passes animate as true, so a step that lands on the same index (at either bound) or
		// arrives mid-animation is dropped by loadToolbarValues.
		loadToolbarValues(index, forecastGeo, true);
	}

	/**
	 * Runs on an AndroidAnnotations background thread. It builds the title text and the background
	 * images for the slice, picks each switcher's transitions, and records the index. It then
	 * passes the results to loadToolbarValuesCallback, which applies them on the UI thread.
	 */
	@Background
	public void loadToolbarValues(int timeSliceIndex, ForecastGeo forecastGeo, boolean animateForecastBackground)
	{
		// Only animated requests are filtered; a non-animated call always reloads, even for the
		// slice already shown.
		if((animationInProgress || prevTimeSliceIndex == timeSliceIndex) && animateForecastBackground)
			return;

		String formattedTimeslice = mHelper.formatDate(forecastGeo.getTimeSlice()[timeSliceIndex], true, true, true);

		// The day/night, sun/moon and surface images are chosen separately for landscape.
		boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		int dayNightIdentifier = mHelper.getDayOrNightBackground(forecastGeo, timeSliceIndex, isLandscape);
		int sunMonnIdentifier = mHelper.getSunOrMoonBackground(forecastGeo, timeSliceIndex, isLandscape);
		int surfaceIdentifier = mHelper.getSurfaceBitmap(forecastGeo, timeSliceIndex, isLandscape);

		// Cloud and rain layers are merged into a single bitmap for one switcher.
		Long[] typesCloudRain = new Long[]{it.jalmenia.tessa.metadata.dto.LayerType.ATM_RAIN, it.jalmenia.tessa.metadata.dto.LayerType.ATM_CLOUD};
		Bitmap bitmapCloudRain = mHelper.getForecastCombinedBitmap(forecastGeo, timeSliceIndex, false, false, typesCloudRain, true);
		BitmapDrawable bmpdCloudRain = new BitmapDrawable(getResources(), bitmapCloudRain);

		// Wind, temperature and wave height layers share the other combined bitmap.
		Long[] typesWindTemperatureWave = new Long[]{it.jalmenia.tessa.metadata.dto.LayerType.ATM_WIND, it.jalmenia.tessa.metadata.dto.LayerType.ATM_TEMPERATURE, it.jalmenia.tessa.metadata.dto.LayerType.WAVE_HEIGHT};
		Bitmap bitmapWindTemperature = mHelper.getForecastCombinedBitmap(forecastGeo, timeSliceIndex, false, false, typesWindTemperatureWave, true);
		BitmapDrawable bmpdWindTemperature = new BitmapDrawable(getResources(), bitmapWindTemperature);

		// Day/night and sun/moon transitions are chosen only when a previous slice exists; on the
		// first load these switchers keep whatever animations they already had.
		if(prevTimeSliceIndex > -1) {
			Date curTimeSlice = forecastGeo.getTimeSlice()[timeSliceIndex];
			Date prevTimeSlice = forecastGeo.getTimeSlice()[prevTimeSliceIndex];

			// True when the previous and current slices fall on opposite sides of a
			// morning/evening boundary at the forecast's coordinates, in either direction.
			boolean animateSunMoon =
					(Utils.isMorning(curTimeSlice, forecastGeo.getLat(), forecastGeo.getLng()) && Utils.isEvening(prevTimeSlice, forecastGeo.getLat(), forecastGeo.getLng())) ||
							(Utils.isEvening(curTimeSlice, forecastGeo.getLat(), forecastGeo.getLng()) && Utils.isMorning(prevTimeSlice, forecastGeo.getLat(), forecastGeo.getLng()));

			if(animateSunMoon)
			{
				toolbarBackgroundDayNight.setInAnimation(fadein);
				toolbarBackgroundDayNight.setOutAnimation(fadeout);

				toolbarBackgroundSunMoon.setInAnimation(scaleIn);
				toolbarBackgroundSunMoon.setOutAnimation(scaleOut);
			}
			else
			{
				toolbarBackgroundDayNight.setInAnimation(null);
				toolbarBackgroundDayNight.setOutAnimation(null);

				toolbarBackgroundSunMoon.setInAnimation(null);
				toolbarBackgroundSunMoon.setOutAnimation(null);
			}
		}

		// On the first load prevTimeSliceIndex is -1, so any index counts as moving right.
		boolean slideToRight = timeSliceIndex > prevTimeSliceIndex;

		if(animateForecastBackground)
		{
			// Moving forward slides the new image in from the right and the old one out to the
			// left; moving back mirrors this.
			toolbarBackgroundCloudRain.setInAnimation(slideToRight ? slideRightCenter : slideLeftCenter);
			toolbarBackgroundCloudRain.setOutAnimation(slideToRight ? slideCenterLeft : slideCenterRight);
		}
		else
		{
			// Without animation the new image just fades in and the old one is removed at once.
			toolbarBackgroundCloudRain.setInAnimation(fadein);
			toolbarBackgroundCloudRain.setOutAnimation(null);
		}
		// When not animating, the wind/temperature switcher keeps its previous transitions.
		if(animateForecastBackground)
		{
			toolbarBackgroundWindTemperature.setInAnimation(fadein);
			toolbarBackgroundWindTemperature.setOutAnimation(fadeout);
		}
		// Surface images fade only over sea; over land the surface switcher keeps its previous
		// transitions.
		if(forecastGeo.isOverSea())
		{
			toolbarBackgroundSurface.setInAnimation(fadein);
			toolbarBackgroundSurface.setOutAnimation(fadeout);
		}

		// Update values
		prevTimeSliceIndex = timeSliceIndex;

		// Runs on the UI thread through @UiThread.
		loadToolbarValuesCallback(formattedTimeslice, dayNightIdentifier, sunMonnIdentifier, surfaceIdentifier, bmpdWindTemperature, bmpdCloudRain);
	}

	@UiThread
	public void loadToolbarValuesCallback(String formattedTimeslice, int dayNightIdentifier, int sunMoonIdentifier, int surfaceIdentifier, BitmapDrawable bmpdWindTemperature, BitmapDrawable bmpdCloudRain)
	{
		// Skips the update entirely if the activity is not started, so results for a stopped
		// activity are dropped.
		if(activity.isStarted()) {
			activity.setToolbarTitle(formattedTimeslice);
			toolbarBackgroundDayNight.setImageResource(dayNightIdentifier);
			toolbarBackgroundSunMoon.setImageResource(sunMoonIdentifier);
			toolbarBackgroundSurface.setImageResource(surfaceIdentifier);
			toolbarBackgroundWindTemperature.setImageDrawable(bmpdWindTemperature);
			toolbarBackgroundCloudRain.setImageDrawable(bmpdCloudRain);
		}
	}

	/**
	 * Must run before any scroll or load call, because it assigns every view and size those calls
	 * use. It also resets the switchers, so calling it again (for instance after a rotation)
	 * rebuilds them.
	 */
	@SuppressLint("NewApi")
	public void setupFlexibleToolbar() {
		// ImageSwitcher uses this factory to create its two child image views; removeAllViews
		// below empties each switcher first, so setFactory starts from an empty switcher.
		ViewSwitcher.ViewFactory vfCenterCrop = new ViewSwitcher.ViewFactory()
		{
			@Override
			public View makeView() {
				ImageView myView = new ImageView(activity);
				myView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				myView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return myView;
			}
		};
		// Only the day/night background is stretched with FIT_XY; the other layers are
		// centre-cropped.
		ViewSwitcher.ViewFactory vfFitXYMatchParent = new ViewSwitcher.ViewFactory()
		{
			@Override
			public View makeView() {
				ImageView myView = new ImageView(activity);
				myView.setScaleType(ImageView.ScaleType.FIT_XY);
				myView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return myView;
			}
		};

		toolbarBackgroundWindTemperature = activity.getToolbarBackgroundWindTemperature();
		toolbarBackgroundCloudRain = activity.getToolbarBackgroundCloudRain();
		toolbarBackgroundSunMoon = activity.getToolbarBackgroundSunMoon();
		toolbarBackgroundSurface = activity.getToolbarBackgroundSurface();
		toolbarBackgroundDayNight = activity.getToolbarBackgroundDayNight();

		toolbarBackgroundWindTemperature.removeAllViews();
		toolbarBackgroundCloudRain.removeAllViews();
		toolbarBackgroundSunMoon.removeAllViews();
		toolbarBackgroundSurface.removeAllViews();
		toolbarBackgroundDayNight.removeAllViews();

		toolbarBackgroundWindTemperature.setFactory(vfCenterCrop);
		toolbarBackgroundCloudRain.setFactory(vfCenterCrop);
		toolbarBackgroundSunMoon.setFactory(vfCenterCrop);
		toolbarBackgroundSurface.setFactory(vfCenterCrop);
		toolbarBackgroundDayNight.setFactory(vfFitXYMatchParent);

		textMaxSize = dHelper.getTextHeadline();
		textMinSize = dHelper.getTextTitle();
		
		// The toolbar starts fully expanded.
		state = EToolbarHeightState.MAX;

		toolbarWrapper = activity.getToolbarWrapper();
		toolbarMinHeigth = dHelper.getToolbarMinHeight();
		
		int orientation = activity.getResources().getConfiguration().orientation;
		boolean largeScreen = Utils.isLargeScreen(activity);
		int newImgSwitrcherHeight = 0;
		int newImgSwitrcherWidth = 0;
		// In landscape the expanded toolbar height is a quarter of the display width; the integer
		// division truncates, so 1921 px gives 480.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			toolbarMaxHeigth = (activity.getDisplayWidth() / 4) * 1;
			newImgSwitrcherHeight = toolbarMaxHeigth;

			newImgSwitrcherWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if(largeScreen) {
				// In portrait it is a 16:9 strip; a width of 1080 gives 1080/16 = 67 (truncated),
				// times 9 = 603, not 607. Both portrait branches yield the same height.
				toolbarMaxHeigth = (activity.getDisplayWidth() / 16) * 9;
				newImgSwitrcherHeight = toolbarMaxHeigth;

				newImgSwitrcherWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				toolbarMaxHeigth = (activity.getDisplayWidth() / 16) * 9;
				newImgSwitrcherHeight = (activity.getDisplayWidth() / 16) * 9;

				newImgSwitrcherWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
		
		// The four forecast switchers take the expanded toolbar height; the day/night switcher
		// keeps its own layout size.
		toolbarBackgroundWindTemperature.getLayoutParams().height = newImgSwitrcherHeight;
		toolbarBackgroundWindTemperature.getLayoutParams().width = newImgSwitrcherWidth;
		toolbarBackgroundCloudRain.getLayoutParams().height = newImgSwitrcherHeight;
		toolbarBackgroundCloudRain.getLayoutParams().width = newImgSwitrcherWidth;
		toolbarBackgroundSunMoon.getLayoutParams().height = newImgSwitrcherHeight;
		toolbarBackgroundSunMoon.getLayoutParams().width = newImgSwitrcherWidth;
		toolbarBackgroundSurface.getLayoutParams().height = newImgSwitrcherHeight;
		toolbarBackgroundSurface.getLayoutParams().width = newImgSwitrcherWidth;

		treshold = ViewConfiguration.get(activity).getScaledTouchSlop();
		flexibleSpace = activity.findViewById(R.id.scrollable_flexiblespace);
		
		toolbarWrapper.getLayoutParams().height = toolbarMaxHeigth;
		Toolbar toolbar = activity.getToolbar();
		// The toolbar colour starts fully transparent and becomes opaque as the toolbar collapses.
		toolbarBackground = new ColorDrawable(activity.getResources().getColor(R.color.primary));
		toolbarBackground.setAlpha(0);
		toolbar.setBackground(toolbarBackground);
		titleToolbar = activity.getToolbarTitle();
		toolbarShadow = activity.findViewById(R.id.toolbar_shadow);
		// The shadow stays hidden until the toolbar reaches its minimum height.
		toolbarShadow.setVisibility(View.GONE);

		int margin = 0;
		FrameLayout mainContainer = activity.getMainContainer();
		RelativeLayout.LayoutParams mainContainerLayoutParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
		// With no top margin, the content starts at the top of the screen; the flexible space
		// below reserves room for the expanded toolbar instead.
		mainContainerLayoutParams.topMargin = margin;
		mainContainer.setLayoutParams(mainContainerLayoutParams);

		// The spacer at the top of the scroll content matches the expanded toolbar, so content
		// begins just below it.
		flexibleSpace.getLayoutParams().height = toolbarMaxHeigth;
		currentTBHeight = toolbarMaxHeigth;
		
		// Large screens also get a bottom spacer of the same height.
		if (Utils.isLargeScreen(activity)) {
			View bottomPadding = activity.findViewById(R.id.scrollable_bottom_space);
			bottomPadding.getLayoutParams().height = toolbarMaxHeigth;
		}
	}
	
	/**
	 * Collapses the toolbar fully at the bottom of the content and expands it fully at the top;
	 * anywhere else, updateScrollView interpolates.
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		
		View view = getChildAt(getChildCount() - 1);
		// Distance from the visible bottom to the content's end. With content top 0 and bottom
		// 2000, view height 800 and scrollY 1200, this gives 2000 - (800 + 1200 + 0) = 0, meaning
		// the bottom has been reached.
		int diff = (view.getBottom() - (getHeight() + getScrollY() + view.getTop()));
	    
	    if (diff == 0) {
	    		currentTBHeight = toolbarMinHeigth;
	    		updateLayout(toolbarMinHeigth, false);
	    		state = EToolbarHeightState.MIN;
	    } else if (y == 0) {
	    		currentTBHeight = toolbarMaxHeigth;
	    		updateLayout(toolbarMaxHeigth, false);
	    		state = EToolbarHeightState.MAX;
	    } else 
	    {
	    		updateScrollView();
	    }
	}
	
	/**
	 * Shrinks the toolbar one pixel per pixel scrolled until the collapse range is used up. With
	 * max 603 and min 168, scrollY 100 gives 503 (state MAX), scrollY 435 gives 168 (state MIN),
	 * and scrollY 500 falls past the range and pins the toolbar at 168.
	 */
	public void updateScrollView() {
        int scrollY = getScrollY();
        if (getScrollY() <= (toolbarMaxHeigth - toolbarMinHeigth)) {
        		currentTBHeight = toolbarMaxHeigth - scrollY;
        		
        		if (currentTBHeight <= toolbarMinHeigth) {
        			state = EToolbarHeightState.MIN;
        		} else {
        			state = EToolbarHeightState.MAX;
        		}
        		
        		// Clamps the height so it never goes outside the minimum to maximum range before
        		// the layout is updated.
        		if (currentTBHeight < toolbarMinHeigth) {
        			currentTBHeight = toolbarMinHeigth;
        		} else if (currentTBHeight > toolbarMaxHeigth) {
        			currentTBHeight = toolbarMaxHeigth;
        		}
        		updateLayout(currentTBHeight, false);
        } else {
    			// Past the collapse range the toolbar stays at minimum; state is left as it was.
    			updateLayout(toolbarMinHeigth, false);
        }
	}
	
	/**
	 * Applies a toolbar height together with its derived background alpha, title size and shadow
	 * visibility. Running animators are ended first, so they jump to their final values instead of
	 * fighting the new one. Only the animated path also resizes the flexible space.
	 */
	private void updateLayout(int newHeight, boolean animate) {
		int newAlpha = normalizeAlpha(newHeight);
		float newTextSize = normalizeTextSize(newHeight);
		int animationDuration = 300;

		if (toolbarAnimation != null) {
			toolbarAnimation.end();
		}
		if (toolbarAlphaAnimation != null) {
			toolbarAlphaAnimation.end();
		}
		if (titleAnimation != null) {
			titleAnimation.end();
		}
		
		if (!animate) {
			// Without animation the values are set at once; every shown caller uses this path.
			toolbarBackground.setAlpha(newAlpha);
			
			ViewGroup.LayoutParams layoutParams = toolbarWrapper.getLayoutParams();
			layoutParams.height = newHeight;
			toolbarWrapper.setLayoutParams(layoutParams);
			titleToolbar.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
		} else {
			//	toolbar animation
	        toolbarAnimation = ValueAnimator.ofInt(toolbarWrapper.getLayoutParams().height, newHeight);
	        toolbarAnimation.setDuration(animationDuration);
	        toolbarAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int v = (Integer) valueAnimator.getAnimatedValue();
					toolbarWrapper.getLayoutParams().height = v;
					
					// modify layout of flexible space
					ViewGroup.LayoutParams layoutParams = flexibleSpace.getLayoutParams();
					layoutParams.height = v;
					flexibleSpace.setLayoutParams(layoutParams);
				}
			});
	        toolbarAnimation.start();
	        //	toolbar alpha animation
	        toolbarAlphaAnimation = ValueAnimator.ofInt(toolbarBackgroundAlpha, newAlpha);
	        toolbarAlphaAnimation.setDuration(animationDuration);
	        toolbarAlphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int v = (Integer) valueAnimator.getAnimatedValue();
					toolbarBackground.setAlpha(v);
				}
			});
	        toolbarAlphaAnimation.start();
	        //	title animator
	        titleAnimation = ValueAnimator.ofFloat(titleToolbar.getTextSize(), newTextSize);
	        titleAnimation.setDuration(300);
	        titleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float v = (Float) valueAnimator.getAnimatedValue();
					titleToolbar.setTextSize(TypedValue.COMPLEX_UNIT_PX, v);
				}
			});
	        titleAnimation.start();
		}

        // The shadow shows only at or below the collapsed height.
        if (newHeight <= toolbarMinHeigth) {
        		toolbarShadow.setVisibility(View.VISIBLE);
        } else {
        		toolbarShadow.setVisibility(View.GONE);
        }
	}

	/**
	 * Maps height to background alpha, from 0 when fully expanded to 255 when collapsed. With min
	 * 168 and max 603, a height of 385 gives 255 - (217/435) * 255 = 127.8, truncated to 127.
	 */
	public int normalizeAlpha(int height) {
		return (int) (255 - ((float)(height - toolbarMinHeigth) / (float)(toolbarMaxHeigth - toolbarMinHeigth)) * 255);
	}
	
	/**
	 * Linear map from height to title size: textMinSize at the collapsed height and textMaxSize at
	 * the expanded height.
	 */
	public float normalizeTextSize(int height) {
		return ((float)(height - toolbarMinHeigth) / (float)(toolbarMaxHeigth - toolbarMinHeigth)) * (textMaxSize - textMinSize) + textMinSize;
	}
	
	/**
	 * Fraction of the way from collapsed (0) to expanded (1), using the same range as the other
	 * two maps.
	 */
	public float normalizeScale(int height) {
		return ((float)(height - toolbarMinHeigth) / (float)(toolbarMaxHeigth - toolbarMinHeigth));
	}

}
