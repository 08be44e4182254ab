/*
 * Shows the forecast trend as a paged table. After view injection it builds a
 * ForecastGeoLinearTablePagerAdapter from the shared holder's ForecastGeo and layerIds and
 * attaches it to the pager, or it finishes the activity when no holder was set.
 */
package it.jalmenia.tessa.scm.fragments;

import android.support.v4.view.ViewPager;

import it.jalmenia.tessa.scm.adapters.ForecastGeoLinearTablePagerAdapter;
import it.jalmenia.tessa.scm.custom.PagerTabStripBugfix;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Vista tabellare dell'andamento della previsione
 */
@EFragment(resName = "fragment_forecastgeo_trend_table")
public class ForecastGeoTrendTableFragment extends ForecastGeoTrendBaseFragment {
	
	@ViewById(resName="trend_table_strip")
	protected PagerTabStripBugfix pagerStripTable;
	@ViewById(resName="trend_table_pager")
	protected ViewPager tablePager;
	protected ForecastGeoLinearTablePagerAdapter tableLinearAdapter;

    @Override
    public String getLogTag() {
        return "ForecastGeoTrendTableFragment";
    }
	
	@AfterViews
	public void initTable() {
		// The holder is assigned only through setForecastGeoHolder; without it there is no data to
		// show, so the hosting activity is closed.
		if(this.forecastGeoHolder != null) {
		    super.init();

			ForecastGeo forecastGeo = this.forecastGeoHolder.forecastGeo;
			// When the view is recreated, a new adapter bound to the new pager is created with the
			// current data.
			if(this.tableLinearAdapter == null) {
				this.tableLinearAdapter = new ForecastGeoLinearTablePagerAdapter(activity, this.getChildFragmentManager(), tablePager, forecastGeo, layerIds);
				this.tablePager.setAdapter(this.tableLinearAdapter);
			}
			else {
				this.tableLinearAdapter = new ForecastGeoLinearTablePagerAdapter(activity, this.getChildFragmentManager(), tablePager, forecastGeo, layerIds);
				this.tablePager.setAdapter(this.tableLinearAdapter);
			}
		}
		else {
			activity.finish();
		}
		
	}

    @Override
    public void setForecastGeoHolder(ForecastGeoTrendFragment.ForecastGeoHolder forecastGeoHolder) {
        // Stores the caller's holder object itself, so later changes made through it are visible
        // here.
        this.forecastGeoHolder = forecastGeoHolder;
    }
}
