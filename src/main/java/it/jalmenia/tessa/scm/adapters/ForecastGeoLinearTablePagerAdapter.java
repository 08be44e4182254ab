/*
 * Turns a forecast grid into a pager with one table page per calendar day. initAdapter reduces the
 * first layer's time stamps to one date per day. Each page is a fresh ForecastGeoTableFragment_
 * given the forecast, the layer ids, its day's date, this adapter and its index. Because
 * getItemPosition answers POSITION_NONE, calling initAdapter and then notifyDataSetChanged
 * rebuilds every page from the new data.
 */
package it.jalmenia.tessa.scm.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.fragments.ForecastGeoTableFragment_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForecastGeoLinearTablePagerAdapter extends FragmentStatePagerAdapter {

	FragmentManager fm;
	ViewPager pager;
	List<Date> dates;
	ForecastGeo forecastGeo;
	List<Long> layerIds;
	
	MeasureHelper mhelper;

	@SuppressLint("UseSparseArrays")
	public ForecastGeoLinearTablePagerAdapter(Context context, FragmentManager fm, ViewPager pager, ForecastGeo forecastGeo, List<Long> layerIds) {
		super(fm);
		
		this.fm = fm;
		this.pager = pager;
		
		mhelper = ((BaseActivity)context).getMhelper();
		
		initAdapter(forecastGeo, layerIds);
	}

	/**
	 * Keeps a time stamp when it is the last one or when the next stamp falls on another day, so
	 * each day is represented by its last slice: stamps day1 06:00, day1 18:00, day2 06:00 give
	 * [day1 18:00, day2 06:00]. layerIds must hold at least one id; if the forecast has no values
	 * for the first one, dates stays empty and the pager shows no pages.
	 */
	public void initAdapter(ForecastGeo forecastGeo, List<Long> layerIds) {
		this.forecastGeo = forecastGeo;
		this.layerIds = layerIds;

		dates = new ArrayList<Date>();
		GeoMultiValues layer = forecastGeo.getValueMap().get(layerIds.get(0));
		if (layer != null) {
			Date[] timeSlices = forecastGeo.getTimeSlice();
			// The loop counts the forecast's time slices but reads the layer's dates, so the layer
			// needs at least that many dates.
			for (int i = 0; i < timeSlices.length; i++) {
				Date date = null;
				if (i < timeSlices.length - 1) {
					date = layer.getDates()[i + 1];
				}
				Date currentTimeSlice = layer.getDates()[i];
				if(date == null || ! Utils.isSameDay(currentTimeSlice, date)) {
					dates.add(currentTimeSlice);
				}
			}

		}
	}

	@Override
	public ForecastGeoTableFragment_ getItem(int position) {
		return ForecastGeoTableFragment_.newInstance(forecastGeo, layerIds, dates.get(position), this, position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		Log.d("ForecastTAbleAdapter", "getItemPosition");
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return dates != null ? dates.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Past the end of dates the title is null rather than an exception.
		return dates != null && dates.size() > position ?  mhelper.formatDate(dates.get(position), false, true, false) : null;
	}
	
	private int currentPosition;
	
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}

}
