/*
 * Runs a five-page portrait tutorial. A ViewPager backed by TutorialPagerAdapter shows one
 * TutorialPagerFragment_ per position, a row of dots marks the current page, and two text buttons
 * drive navigation. currentPage is shared: the page-change listener sets it whenever a page is
 * selected, and loadNextPage advances it from the forward button. On the last page the buttons
 * switch to ending the tutorial: the right one opens the application's main activity, and the left
 * one opens LoginActivity_ only when no user is loaded.
 */
package it.jalmenia.tessa.scm.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.fragments.TutorialPagerFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_tutorial")
public class TutorialActivity extends BaseActivity
{

	@ViewById(resName = "tutorial_pager")
	ViewPager tutorialViewPager;

	@ViewById(resName = "tutorial_pager_indicator")
	LinearLayout tutorialViewPagerIndicator;

	@ViewById(resName = "tutorial_left_button")
	TextView leftButton;

	@ViewById(resName = "tutorial_right_button")
	TextView rightButton;

	/**
	 * Index of the shown page. onPageSelected keeps it in step with swipes, so the forward button
	 * advances from where the user actually is.
	 */
	int currentPage = 0;

	@Override
	public void onResume()
	{
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@AfterViews
	public void init()
	{
		// Sets the state for page 0 before the adapter exists: only the forward button shows, and
		// dot 0 is drawn active.
		leftButton.setText(getString(R.string.tutorial_forward));
		leftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadNextPage();
			}
		});
		rightButton.setVisibility(View.GONE);
		drawIndicator(0, TutorialPagerAdapter.NUM_PAGES);

		TutorialPagerAdapter adapter = new TutorialPagerAdapter(getSupportFragmentManager());
		tutorialViewPager.setAdapter(adapter);
		// Inside the anonymous listeners, this refers to the listener, so the activity is captured
		// here to pass to launchActivity.
		final TutorialActivity activity = this;
		tutorialViewPager.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				currentPage = position;
				drawIndicator(position, TutorialPagerAdapter.NUM_PAGES);
				// The last page, counted from 0.
				if (position == TutorialPagerAdapter.NUM_PAGES - 1)
				{
					// With NUM_PAGES = 5 this branch runs for position 4. The left button changes
					// from forward to login, so its listener is replaced along with its text.
					leftButton.setText(getString(R.string.tutorial_login));
					leftButton.setVisibility(View.VISIBLE);

					// A logged-in user needs no login step, so the left button is hidden and only
					// the end button remains.
					if (getUser_2() == null)
					{
						leftButton.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// finish() takes the tutorial off the back stack, so going back
								// from the next screen does not return here.
								finish();
								launchActivity(activity, LoginActivity_.class, null);
							}
						});
					}
					else
					{
						leftButton.setVisibility(View.GONE);
					}

					rightButton.setVisibility(View.VISIBLE);
					rightButton.setText(getString(R.string.tutorial_end));
					rightButton.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							finish();
							launchActivity(activity, application.mainActivityClass, null);
						}
					});
				}
				else
				{
					// Leaving the last page must undo its button changes, so the forward listener
					// is restored in case the login listener replaced it.
					leftButton.setVisibility(View.VISIBLE);
					leftButton.setText(getString(R.string.tutorial_forward));
					leftButton.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							loadNextPage();
						}
					});
					rightButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	/**
	 * Dot fills its whole area, then draws a 10px circle at its centre, in primaryDark when active
	 * and white otherwise. setActive only stores the flag, and the colour is read on the next
	 * draw.
	 */
	public class Dot extends View
	{
		public boolean active;
		Paint paint = new Paint();

		public Dot(Context context)
		{
			super(context);
		}

		public Dot(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public Dot(Context context, AttributeSet attrs, int defStyleAttr)
		{
			super(context, attrs, defStyleAttr);
		}

		public Dot(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
		{
			super(context, attrs, defStyleAttr, defStyleRes);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			int x = getWidth();
			int y = getHeight();
			int radius = 10;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(active ? R.color.primaryDark : R.color.white));
			canvas.drawPaint(paint);
			canvas.drawCircle(x / 2, y / 2, radius, paint);
		}

		public void setActive(boolean active)
		{
			this.active = active;
		}
	}

	/**
	 * Rebuilds the indicator on every call. All old dots are removed, then count square bitmaps of
	 * the tutorial indicator width are added, each filled with primaryDark if its index equals
	 * activePosition and white otherwise. For example, (2, 5) gives white, white, dark, white,
	 * white.
	 */
	private void drawIndicator(int activePosition, int count)
	{
		tutorialViewPagerIndicator.removeAllViews();
		for (int i = 0; i < count; i++)
		{
			boolean active = i == activePosition;
			/*
			 * Create a Bitmap with the target size
			 */
			Bitmap bitmapCanvas = Bitmap.createBitmap(dhelper.getTutorialIndicatorWidth(), dhelper.getTutorialIndicatorWidth(), Config.ARGB_8888);

			/*
			 * Create a canvas, that will draw on to the Bitmap above
			 */
			Canvas canvas = new Canvas(bitmapCanvas);

			/*
			 * Setup the paint to use to draw the circle
			 */
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(active ? R.color.primaryDark : R.color.white));

			// Draw the requested colour onto the background of the Canvas
			canvas.drawPaint(paint);

			/*
			 * Draw a circle in the requested colour.
			 */

			canvas.drawCircle(300, 300, 200, paint);

			// Create an ImageView showing the bitmap which we just generated
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dhelper.getTutorialIndicatorWidth(), dhelper.getTutorialIndicatorWidth());
			// The right margin spaces the dots apart in the LinearLayout.
			params.rightMargin = dhelper.getSpacingLarge();
			dot.setLayoutParams(params);
			dot.setImageBitmap(bitmapCanvas);

			tutorialViewPagerIndicator.addView(dot);
		}
	}

	@Override
	protected String getTag()
	{
		return "CreditsActivity";
	}

	private class TutorialPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Page count used by getCount and also by the activity to size the indicator and detect
		 * the last page.
		 */
		private static final int NUM_PAGES = 5;

		public TutorialPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// FragmentStatePagerAdapter calls getItem when a page has no live fragment, so each
			// call builds a new one initialized with its position.
			TutorialPagerFragment_ tutorialPageFragment = new TutorialPagerFragment_();
			tutorialPageFragment.init(position);
			return tutorialPageFragment;
		}

		@Override
		public int getCount()
		{
			return NUM_PAGES;
		}
	}

	private void loadNextPage()
	{
		// Advances by one with a smooth scroll. onPageSelected then fires and refreshes the
		// buttons and dots for the new position.
		currentPage++;
		tutorialViewPager.setCurrentItem(currentPage, true);
	}
}
