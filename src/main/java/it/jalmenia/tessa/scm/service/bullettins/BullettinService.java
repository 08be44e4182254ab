/*
 * Turns the user's saved places into a flat list of bulletins, one per subscription, leaving out
 * detail-type reports. The list is rebuilt from the user object on every call; nothing here reads
 * or writes the cache.
 */
package it.jalmenia.tessa.scm.service.bullettins;

import android.annotation.SuppressLint;

import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.service.AService;
import it.jalmenia.tessa.scm.service.IService;
import it.jalmenia.tessa.scm.service.api.IBullettinService;
import it.jalmenia.tessa.scm.service.bean.Bulletin;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.ssa.api.BulletinSubscription;
import it.jalmenia.tessa.ssa.api.WeatherBulletinReportType;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class BullettinService extends AService implements IService, IBullettinService {
	@Bean
	MeasureHelper mhelper;
	
	public final static String CACHE_KEY_BULLETTINS = "bullettins_%s";
	
	@Override
	@AfterInject
	public void init() {
		super.init();
	}
	
	 
	
	@SuppressLint("UseSparseArrays")
	@Override
	public List<Bulletin> getBullettins(boolean cache, User user) {
		List<Bulletin> bullettins = new ArrayList<Bulletin>();
		List<RestMyPlace> myPlaces = user.getMyPlaces();
		for (RestMyPlace mp : myPlaces) {
			List<BulletinSubscription> subscriptions = mp.getSubscriptions();
			// Places without subscriptions add nothing.
			if(subscriptions != null) {
				for (BulletinSubscription bs : subscriptions) {
					Bulletin bullettin = new Bulletin();
					bullettin.setMyPlaceName(mp.getName());
					bullettin.setSubscription(bs);
					if(!bullettin.getSubscription().getWeatherBulletinReportType().equals(WeatherBulletinReportType.DETAIL)) {
						bullettins.add(bullettin);
					}
				}
			}			
		}
		
		return bullettins;
	}
	
	@Override
	protected String getTag() {
		return "BullettinService";
	}
}
