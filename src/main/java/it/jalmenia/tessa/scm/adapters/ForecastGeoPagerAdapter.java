/*
 * Pages through a list of dates, one BottomDrawerFragment per date. It remembers each fragment it
 * creates by position, so getRegisteredFragment can return it later, or null for a position never
 * built. refreshData swaps in a copy of the new list, and since getItemPosition answers
 * POSITION_NONE, every page is then rebuilt.
 */
package it.jalmenia.tessa.scm.adapters;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.jalmenia.tessa.scm.fragments.BottomDrawerFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForecastGeoPagerAdapter extends FragmentStatePagerAdapter {

	List<Date> dates;
	
	private Map<Integer, BottomDrawerFragment> registeredFragments;
	
	@SuppressLint("UseSparseArrays")
	public ForecastGeoPagerAdapter(FragmentManager fm, List<Date> dates) {
		super(fm);
		
		this.dates = dates;
		
		registeredFragments = new HashMap<Integer, BottomDrawerFragment>();
	}

	@Override
	public BottomDrawerFragment getItem(int position) {
		BottomDrawerFragment fragment = BottomDrawerFragment.newInstance(dates.get(position));
		// Entries are only overwritten, not removed, so a page the pager has already destroyed can
		// still be returned here.
		registeredFragments.put(position, fragment);
		return fragment;
	}
	
	public BottomDrawerFragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}

	@Override
	public int getCount() {
		return dates != null ? dates.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	public void refreshData(List<Date> dates) {
		this.dates = new ArrayList<Date>(dates);
		notifyDataSetChanged();
	}

}
