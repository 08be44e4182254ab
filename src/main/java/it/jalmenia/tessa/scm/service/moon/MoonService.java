/*
 * Supplies moon information for one date and a moon calendar for one year, reading the cache first
 * and calling REST only on a miss. Both methods follow the same steps: start(), build a cache key
 * from the argument, and take the first element of the cached list as the value. On a miss they
 * point the client at the conditions service, fetch, and store the result under the same key
 * before end(). A ResourceAccessException becomes CONNECTION_PROBLEM and any other exception
 * becomes GENERIC_ERROR, and in both cases end() is skipped.
 */
package it.jalmenia.tessa.scm.service.moon;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.service.AService;
import it.jalmenia.tessa.scm.service.IService;
import it.jalmenia.tessa.scm.service.api.IMoonService;
import it.jalmenia.tessa.scm.service.exception.EErrorCode;
import it.jalmenia.tessa.scm.service.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.web.client.ResourceAccessException;

@EBean(scope = EBean.Scope.Singleton)
public class MoonService
    extends AService
    implements IService, IMoonService
{
    /**
     * The date value is written after the prefix, so date 42 gives the key "moon_info_42".
     */
    public static final String CACHE_KEY_MOON_INFO = "moon_info_%s";
    /**
     * The year is written after the prefix, giving one cache entry per calendar year.
     */
    public static final String CACHE_KEY_MOON_INFO_CALENDAR = "moon_info_calendar_%s";
    
    @Bean
    MeasureHelper mhelper;
    
    @AfterInject
    @Override
    public void init() {
        super.init();
    }
    
    @Override
    public MoonInfo getMoonInfo(long date) throws ServiceException {
        start();
        MoonInfo moonInfo = null;
        
        try {
            String cacheKey = String.format(CACHE_KEY_MOON_INFO, date);
            
            @SuppressWarnings("unchecked")
            List<MoonInfo> cacheEntry = (List<MoonInfo>) cacheManager.retrieve(cacheKey);
            
            // retrieve returns a list, and only its first element is used; a null or empty list
            // counts as a miss and falls through to the REST call.
            if (cacheEntry != null && !cacheEntry.isEmpty()) {
                moonInfo = cacheEntry.get(0);
            }
            
            if (moonInfo == null) {
                setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
                
                // Runs only on a cache miss.
                moonInfo = restClient.getMoonInfoByDate(date);
                
                // Uses the two-argument put, so this entry gets no explicit lifetime, unlike the
                // -1L entries elsewhere in the service layer.
                cacheManager.put(cacheKey, moonInfo);
            }
        } catch (ResourceAccessException exc) {
            exc.printStackTrace();
            throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
        }
        // Reached only when no exception was thrown, so a failed call has a start() with no
        // matching end().
        end("getMoonInfo");
        return moonInfo;
    }

    @Override
    public Map<Integer, List<MoonInfo>> getMoonInfoCalendar(int year) throws ServiceException {
        start();
        
        Map<Integer, List<MoonInfo>> moonInfoCalendar = null;
        
        try {
            String cacheKey = String.format(CACHE_KEY_MOON_INFO_CALENDAR, year);
            
            @SuppressWarnings("unchecked")
            List<Map<Integer, List<MoonInfo>>> cacheEntry = (List<Map<Integer, List<MoonInfo>>>) cacheManager.retrieve(cacheKey);
            
            // Same cache shape as getMoonInfo: a list whose first element is the whole year map.
            if (cacheEntry != null && !cacheEntry.isEmpty()) {
                moonInfoCalendar = cacheEntry.get(0);
            }
            
            if (moonInfoCalendar == null) {
                setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
                
                moonInfoCalendar = restClient.getMoonInfoCalendar(year);
                
                cacheManager.put(cacheKey, moonInfoCalendar);
            }
        } catch (ResourceAccessException exc) {
            exc.printStackTrace();
            throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
        }
        
        end("getMoonInfoCalendar");
        
        return moonInfoCalendar;
    }
    
    

    @Override
    protected String getTag() {
        // Tag taken from the class's simple name.
        return MoonService.class.getSimpleName();
    }
    
    
}
