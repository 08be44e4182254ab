/*
 * Dashboard card for one weather bulletin that reacts to a click in one of two ways. For DETAIL
 * reports it shows the activity's progress indicator and calls loadDetailBullettin, which gets a
 * link from the injected service and passes it to loadDetailBullettinCallback to hide the progress
 * and open the link. For other types it builds a web URL from string resources and opens
 * WebViewActivity_. The moves to a worker thread and back behind @Background and @UiThread take
 * place only when these methods are called on the generated subclass.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.WebViewActivity_;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.Bulletin;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.ssa.api.WeatherBulletinReportType;
import it.jalmenia.tessa.util.ApiDateUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class BullettinCard extends DashboardCard {
    private static final long serialVersionUID = -6856054489804069303L;

    /**
     * The bulletin and its subscription must be set before a click, because the listener reads the
     * subscription's report type, id and name.
     */
    Bulletin bullettin;
    String myPlaceName;

    /**
     * Filled by the generated subclass's init_ with a MySeaConditionsService_ instance.
     */
    @Bean(MySeaConditionsService.class)
    protected IMySeaConditionsService mySeaConditionsService;

    /**
     * Restituisce il nome assegnato alla localizzazione del bollettino
     * 
     * @return
     */
    public String getMyPlaceName() {
        return myPlaceName;
    }

    /**
     * Imposta il nome della localizzazione del bollettino
     * 
     * @param myPlaceName
     */
    public void setMyPlaceName(String myPlaceName) {
        this.myPlaceName = myPlaceName;
    }

    /**
     * Restituisce l'oggetto relativo al bollettino della card
     * 
     * @return
     */
    public Bulletin getBullettin() {
        return bullettin;
    }

    /**
     * Imposta l'oggetto relativo al bollettino della card
     * 
     * @param bullettin
     */
    public void setBullettin(Bulletin bullettin) {
        this.bullettin = bullettin;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The card's context must be a BaseActivity, since the listener uses its progress
                // indicator, forecast and user.
                BaseActivity activity = (BaseActivity) context;

                // Only the DETAIL report type fetches a link through the service; every other type
                // opens the web page built in the else branch.
                if (bullettin.getSubscription().getWeatherBulletinReportType()
                        .equals(WeatherBulletinReportType.DETAIL)) {
                    activity.toggleProgress(true);
                    // In this branch the production date is formatted by ApiDateUtils, while the
                    // web branch sends it as milliseconds.
                    String productionDate = ApiDateUtils.toDateString(activity.getForecast().getProductionDate());
                    loadDetailBullettin(activity.getUser_2(), bullettin.getSubscription().getId(), productionDate);
                } else {
                    String productionDate = String.valueOf(activity.getForecast().getProductionDate().getTime());
                    String lang = activity.getResources().getConfiguration().locale.getLanguage();

                    // The URL is the service host, a slash, the locale language and the bulletin
                    // path; with language "it" it becomes host + "/it" + path.
                    String urlBullettin = activity.getResources().getString(R.string.service_host);
                    urlBullettin += "/" + lang + activity.getResources().getString(R.string.bullettins_url);

                    // The bulletin path must take four format arguments in this order:
                    // subscription id, production time in milliseconds, URI-encoded user email and
                    // tenant id.
                    urlBullettin = String.format(urlBullettin, bullettin.getSubscription().getId(), productionDate,
                            Uri.encode(activity.getUser_2().getEmail()), activity.getString(R.string.service_tenant_id_value));

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("param_title", bullettin.getSubscription().getName());
                    params.put("param_url_webview", urlBullettin);

                    BaseActivity.launchActivity(activity, WebViewActivity_.class, params);
                }

            }
        };
        return onClickListener;
    }

    /**
     * On ServiceException the callback still runs with null, so the progress shown by the click is
     * hidden even when the service fails.
     */
    @Background
    public void loadDetailBullettin(User user, String subscriptionId, String productionDate) {
        try {
            String url = mySeaConditionsService.getDetailBullettinUrl(user, subscriptionId, productionDate);
            loadDetailBullettinCallback(url);
        } catch (ServiceException e) {
            Log.e(BullettinCard.class.getSimpleName(), "Errore durante il caricamento del bollettino dettagliato");
            loadDetailBullettinCallback(null);
        }
    }

    @UiThread
    public void loadDetailBullettinCallback(String url) {
        BaseActivity activity = (BaseActivity) context;
        activity.toggleProgress(false);

        // A null URL, the service failure case, only hides the progress; otherwise the link opens
        // in whatever app handles ACTION_VIEW.
        if (url != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        }
    }

}
