/*
 * Supplies page titles for a list of dates, while the pages themselves are blank Views. Each title
 * is the formatted time of its date, or a lock icon when billing is on, the user is not premium
 * and Utils rejects the date for freemium users. reloadData swaps the list, and because every item
 * reports POSITION_NONE, the pager rebuilds its pages and titles.
 */
package it.jalmenia.tessa.scm.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.Date;
import java.util.List;

public class BottomDrawerPagerAdapter extends PagerAdapter
{
	ApplicationContext application;
	Context context;
	MeasureHelper mhelper;
	List<Date> dates;

	@SuppressLint("UseSparseArrays")
	public BottomDrawerPagerAdapter(Context context, MeasureHelper mhelper, List<Date> dates)
	{
		super();

		this.dates = dates;

		this.mhelper = mhelper;
		this.context = context;

		this.application = (ApplicationContext) context.getApplicationContext();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		Date timeslice = dates.get(position);
		CharSequence sequence;
		if (application.isBillingEnabled() && !application.isPremium() && !Utils.isTimesliceAvailableForFreemium(timeslice))
		{

			Drawable image = ContextCompat.getDrawable(context, R.drawable.ic_action_lock_small_white);
			// An ImageSpan draws its drawable within the drawable's bounds, so the bounds are set
			// to the intrinsic size before wrapping.
			image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
			// Replace the blank space with the lock icon
			sequence = new SpannableString(" ");
			// The span covers the single space character (indices 0 to 1), so the title shows only
			// the icon, aligned to the text bottom.
			ImageSpan imageSpan = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
			((SpannableString) sequence).setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			sequence = mhelper.formatTime(dates.get(position));
		}
		return sequence;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Reporting every item as gone makes notifyDataSetChanged in reloadData recreate all pages
		// rather than keep stale ones.
		return POSITION_NONE;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero pages.
		return (this.dates != null) ? this.dates.size() : 0;
	}

	public void reloadData(List<Date> dates)
	{
		this.dates = dates;
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return false;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		return new View(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
	}
}
