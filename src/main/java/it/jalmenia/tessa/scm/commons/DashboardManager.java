/*
 * Builds the dashboard's list of cards and section titles and sends each one to the shared
 * DashboardAdapter. Every add method makes an item, sets a string id, a priority and a display
 * type, and passes it to addOrEditItem. Cards that repeat are told apart by appending "_" plus an
 * index to a fixed id prefix. The around-me card is added in a loading state and returned to the
 * caller, which later passes it back to updateAroundMeCard. getAroundMeCard and removeCardById
 * work on items already held by the adapter, looked up by these same ids.
 */
package it.jalmenia.tessa.scm.commons;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.LoginActivity_;
import it.jalmenia.tessa.scm.activities.TutorialActivity_;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter;
import it.jalmenia.tessa.scm.adapters.grid.DashboardItem;
import it.jalmenia.tessa.scm.bean.card.AlertCard_;
import it.jalmenia.tessa.scm.bean.card.AlertsCardCounter;
import it.jalmenia.tessa.scm.bean.card.BookmarkCard;
import it.jalmenia.tessa.scm.bean.card.BookmarkCard_;
import it.jalmenia.tessa.scm.bean.card.BullettinCard;
import it.jalmenia.tessa.scm.bean.card.BullettinCard_;
import it.jalmenia.tessa.scm.bean.card.FeedCard_;
import it.jalmenia.tessa.scm.bean.card.ForecastGeoCard;
import it.jalmenia.tessa.scm.bean.card.ForecastGeoCard_;
import it.jalmenia.tessa.scm.bean.card.MessageCard;
import it.jalmenia.tessa.scm.bean.card.MessageCard_;
import it.jalmenia.tessa.scm.bean.card.MessageRemovableCard;
import it.jalmenia.tessa.scm.bean.card.MessageRemovableCard_;
import it.jalmenia.tessa.scm.bean.card.MoonCard;
import it.jalmenia.tessa.scm.bean.card.MoonCard_;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.Bulletin;
import it.jalmenia.tessa.scm.service.bean.Feed;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.tracking.EGALabels;

public class DashboardManager {

    /**
     * Title and card ids are plain numeric strings. Repeated cards use them as prefixes, so news
     * card 0 gets "8_0" and alert card 3 gets "16_3".
     */
    public static final String ID_TITLE_ALERT = "15";
    public static final String ID_TITLE_ADVICES = "9";
    public static final String ID_TITLE_NEWS = "7";

    public static final String ID_CARD_FORECAST_UNAVAILABLE = "2";
    public static final String ID_CARD_INTERNET_UNAVAILABLE = "3";
    public static final String ID_CARD_AROUNDME = "4";
    public static final String ID_CARD_BOOKMARK = "5";
    public static final String ID_CARD_PRODUCTION_DATE = "6";
    public static final String ID_CARD_NEWS = "8";
    public static final String ID_CARD_ADVICES = "10";
    public static final String ID_CARD_LOCATION_UNAVAILABLE = "14";
    public static final String ID_CARD_LOGIN = "12";
    public static final String ID_CARD_WIZARD = "13";
    public static final String ID_CARD_BULLETTIN = "18";
    public static final String ID_TITLE_OTHER = "11";
    public static final String ID_CARD_MOON = "19";
    public static final String ID_CARD_ALERT = "16";
    public static final String ID_CARD_ALERT_COUNT = "17";

    /**
     * Priorities run from 0 to 16. The alert card and the alert counter both use 4. How these
     * numbers order the list is decided by the adapter.
     */
    public static final int PRIORITY_CARD_FORECAST_UNAVAILABLE = 0;
    public static final int PRIORITY_CARD_INTERNET_UNAVAILABLE = 1;
    public static final int PRIORITY_CARD_LOCATION_UNAVAILABLE = 2;
    public static final int PRIORITY_TITLE_ALERTS = 3;
    public static final int PRIORITY_CARD_ALERT = 4;
    public static final int PRIORITY_CARD_ALERT_COUNT = 4;
    public static final int PRIORITY_TITLE_ADVICES = 5;
    public static final int PRIORITY_CARD_ADVICES = 6;
    public static final int PRIORITY_CARD_PRODUCTION_DATE = 7;
    public static final int PRIORITY_CARD_AROUNDME = 8;
    public static final int PRIORITY_CARD_BOOKMARK = 9;
    public static final int PRIORITY_CARD_MOON = 10;
    public static final int PRIORITY_TITLE_NEWS = 11;
    public static final int PRIORITY_CARD_NEWS = 12;
    public static final int PRIORITY_TITLE_OTHER = 13;
    public static final int PRIORITY_CARD_LOGIN = 14;
    public static final int PRIORITY_CARD_WIZARD = 15;
    public static final int PRIORITY_CARD_BULLETTIN = 16;

    /**
     * The activity is the context for creating every card and for reading strings and resources.
     * It is also the target of tracking and navigation in the click listeners.
     */
    BaseActivity activity;
    /**
     * All items built here go to this one adapter. clear, getAroundMeCard and removeCardById act
     * on its contents.
     */
    DashboardAdapter dashboardAdapter;

    public DashboardManager(DashboardAdapter cardListAdapter, BaseActivity activity) {
        this.dashboardAdapter = cardListAdapter;
        this.activity = activity;
    }

    /**
     * A null location still adds the card, with a null LatLng, so the card can show its loading
     * state before a position is known. The returned card is meant to be filled by the caller and
     * then handed to updateAroundMeCard.
     */
    public ForecastGeoCard addAroundMeCard(Location location){
        LatLng latLng = null;
        if(location!=null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        ForecastGeoCard_ card = ForecastGeoCard_.getInstance_(activity);
        card.setId(ID_CARD_AROUNDME);
        card.setPriority(PRIORITY_CARD_AROUNDME);
        card.setLatLng(latLng);
        card.setAroundMe(true);
        card.setLoading(true);
        card.setType(DashboardItem.EType.CARD);
        dashboardAdapter.addOrEditItem(card);
        // la card "posizione non disponibile" va rimossa con la comparsa dell'around me
        dashboardAdapter.removeItem(ID_CARD_LOCATION_UNAVAILABLE);
        return card;
    }

    /**
     * n keeps ids unique per bookmark: n = 2 gives "5_2". forecastGeo is dereferenced at once for
     * title and coordinates, so it must not be null. The card starts loading and is returned so
     * the caller can update it later.
     */
    public ForecastGeoCard addBookmarkForecastCard(int n, ForecastGeo forecastGeo) {
        ForecastGeoCard forecastCard = ForecastGeoCard_.getInstance_(activity);
        forecastCard.setId(ID_CARD_BOOKMARK + "_" + n);
        forecastCard.setTitle(forecastGeo.getTitle());
        forecastCard.setPriority(PRIORITY_CARD_BOOKMARK);
        forecastCard.setForecast(forecastGeo);
        forecastCard.setLatLng(new LatLng(forecastGeo.getLat(), forecastGeo.getLng()));
        forecastCard.setLoading(true);
        forecastCard.setType(DashboardItem.EType.CARD_BOOKMARK);
        dashboardAdapter.addOrEditItem(forecastCard);
        return forecastCard;
    }

    /**
     * Clears the loading flag and submits the same instance again under the id it already has. Any
     * ForecastGeoCard can be passed, including bookmark forecast cards.
     */
    public void updateAroundMeCard(ForecastGeoCard forecastCard) {
        forecastCard.setLoading(false);
        dashboardAdapter.addOrEditItem(forecastCard);
    }

    /**
     * The subtitle stays null when the activity holds no aggregate forecast. Otherwise it shows
     * the aggregate's sync date, formatted by the activity's helper and placed into the
     * last_synchronization string.
     */
    public void addForecastUnavailableCard(){
        String title = activity.getString(R.string.error_forecast_aggregate_unavaible);
        String subTitle = null;
        Forecast aggregate = activity.getForecast();
        if(aggregate!=null){
            subTitle = String.format(activity.getResources().getString(R.string.last_synchronization), activity.mhelper.formatDate(aggregate.getSyncDate(), true, false, true));
        }
        // Passes a real drawable and no click listener, so the card gets no large padding and no
        // action.
        addMessageCard(ID_CARD_FORECAST_UNAVAILABLE, PRIORITY_CARD_FORECAST_UNAVAILABLE, DashboardItem.EType.CARD_WARNING, title, subTitle, R.drawable.ic_no_forecast, null);
    }

    public void addLocationUnavailableCard(View.OnClickListener onClickListener){
        String title = activity.getString(R.string.error_gps_disabled);
        // The app name is put into the GPS-disabled message text. The caller's listener becomes
        // the card's click action.
        String subTitle = String.format(activity.getString(R.string.error_gps_disabled_message), activity.getString(R.string.app_name));
        addMessageCard(ID_CARD_LOCATION_UNAVAILABLE, PRIORITY_CARD_LOCATION_UNAVAILABLE, DashboardItem.EType.CARD_WARNING, title, subTitle, R.drawable.ic_no_gps, onClickListener);
    }

    /**
     * The counter is built directly with new rather than through getInstance_. It uses the alert
     * type and a fixed id, so repeated calls always target the single id "17" with the new count
     * n.
     */
    public void addAlertsCounterCard(int n) {
        AlertsCardCounter card = new AlertsCardCounter();
        card.setId(ID_CARD_ALERT_COUNT);
        card.setPriority(PRIORITY_CARD_ALERT_COUNT);
        card.setType(DashboardItem.EType.CARD_ALERT);
        card.setAlertsCount(n);
        dashboardAdapter.addOrEditItem(card);
    }

    /**
     * News and advice cards are built the same way. They differ only in id prefix and priority,
     * which keeps each group's cards in their own range.
     */
    public void addNewsCard(int n, Feed feed) {
        FeedCard_ feedCard = FeedCard_.getInstance_(activity);
        feedCard.setId(ID_CARD_NEWS + "_" + n);
        feedCard.setFeed(feed);
        feedCard.setPriority(PRIORITY_CARD_NEWS);
        feedCard.setType(DashboardItem.EType.CARD_FEED);
        dashboardAdapter.addOrEditItem(feedCard);
    }

    public void addAdviceCard(int n, Feed feed) {
        FeedCard_ feedCard = FeedCard_.getInstance_(activity);
        feedCard.setId(ID_CARD_ADVICES + "_" + n);
        feedCard.setFeed(feed);
        feedCard.setPriority(PRIORITY_CARD_ADVICES);
        feedCard.setType(DashboardItem.EType.CARD_FEED);
        dashboardAdapter.addOrEditItem(feedCard);
    }

    /**
     * The subtitle is taken as given from the caller, unlike addForecastUnavailableCard, which
     * builds its own sync-date text.
     */
    public void addInternetUnavailableCard(String lastSynchronizationMessage){
        MessageCard internetCard = MessageCard_.getInstance_(activity);
        internetCard.setId(ID_CARD_INTERNET_UNAVAILABLE);
        internetCard.setPriority(PRIORITY_CARD_INTERNET_UNAVAILABLE);
        internetCard.setTitle(activity.getResources().getString(R.string.error_internet_disabled));
        internetCard.setSubtitle(lastSynchronizationMessage);
        internetCard.setImageResourceId(R.drawable.ic_no_connection);
        internetCard.setType(DashboardItem.EType.CARD_WARNING);
        dashboardAdapter.addOrEditItem(internetCard);
    }
    
    /**
     * Unlike the other message cards, this one has a fixed white-on-primaryDark look and a
     * non-centered image.
     */
    public void addLoginCard() {
        MessageCard_ loginCard = MessageCard_.getInstance_(activity);
        loginCard.setId(ID_CARD_LOGIN);
        loginCard.setPriority(PRIORITY_CARD_LOGIN);
        loginCard.setTitle(activity.getString(R.string.card_login_title));
        loginCard.setSubtitle(activity.getString(R.string.card_login_subtitle));
        loginCard.setImageResourceId(R.drawable.ic_card_login);
        loginCard.setType(DashboardItem.EType.CARD);
        loginCard.setImageCentered(false);
        loginCard.setTextColorResourceId(R.color.white);
        loginCard.setBackgroundColorResourceId(R.color.primaryDark);
        loginCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked first. Then the current activity is finished before the
                // login activity is launched, so the dashboard is closed rather than left
                // underneath the login screen.
                activity.track(EGACategory.UI_ACTION, EGAAction.CARD_CLICK, EGALabels.LOGIN);
                activity.finish();
                BaseActivity.launchActivity(activity, LoginActivity_.class, null);
            }
        });
        dashboardAdapter.addOrEditItem(loginCard);
    }

    public void addWizardCard(){
        MessageCard_ tourWizardCard = MessageCard_.getInstance_(activity);
        tourWizardCard.setId(ID_CARD_WIZARD);
        tourWizardCard.setPriority(PRIORITY_CARD_WIZARD);
        tourWizardCard.setTitle(activity.getString(R.string.card_wizard_title));
        tourWizardCard.setSubtitle(String.format(activity.getString(R.string.card_wizard_subtitle), activity.getString(R.string.app_name)));
        tourWizardCard.setImageResourceId(R.drawable.ic_card_wizard);
        tourWizardCard.setType(DashboardItem.EType.CARD);
        tourWizardCard.setImageCentered(false);
        tourWizardCard.setTextColorResourceId(R.color.white);
        tourWizardCard.setBackgroundColorResourceId(R.color.primaryDark);
        tourWizardCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the login card, this does not finish the current activity, so returning
                // from the tutorial comes back to the dashboard.
                activity.track(EGACategory.UI_ACTION, EGAAction.CARD_CLICK, EGALabels.WIZARD);
                BaseActivity.launchActivity(activity, TutorialActivity_.class, null);
            }
        });
        dashboardAdapter.addOrEditItem(tourWizardCard);
    }

    /**
     * Generic builder used by the forecast-unavailable and location-unavailable cards. A resId of
     * 0 means no image, and in that case large padding is turned on for all sides.
     */
    public void addMessageCard(String id, int priority, DashboardItem.EType type, String title, String subtitle, int resId, View.OnClickListener onClickListener) {
        MessageCard card = MessageCard_.getInstance_(activity);
        card.setId(id);
        card.setPriority(priority);
        card.setTitle(title);
        card.setSubtitle(subtitle);
        card.setImageResourceId(resId);
        card.setType(type);
        card.setOnClickListener(onClickListener);
        card.setAllPaddingLarge(resId==0);
        dashboardAdapter.addOrEditItem(card);
    }

    /**
     * The type is always CARD, whatever the caller wants. The listener is attached as a close
     * action rather than as a click on the card.
     */
    public void addMessageRemovableCard(String id, int priority, String title, String subtitle, int imageId, View.OnClickListener onCloseClickListener) {
        MessageRemovableCard card = MessageRemovableCard_.getInstance_(activity);
        card.setId(id);
        card.setPriority(priority);
        card.setTitle(title);
        card.setSubtitle(subtitle);
        card.setImageResourceId(imageId);
        card.setType(DashboardItem.EType.CARD);
        card.setOnCloseClickListener(onCloseClickListener);
        dashboardAdapter.addOrEditItem(card);
    }

    /**
     * Shows the sync-date text as a thin title at priority 7, just ahead of the around-me card at
     * priority 8.
     */
    public void addProductionDateTitle(String lastSyncDate) {
        addTitle(ID_CARD_PRODUCTION_DATE,PRIORITY_CARD_PRODUCTION_DATE, lastSyncDate, true);
    }

    /**
     * The id comes from the place's own myPlace id instead of a prefixed constant. No priority or
     * type is set here, so those keep whatever the card already holds.
     */
    public void addBookmarkCard(ForecastGeo forecastGeo, View.OnClickListener onClick) {
        BookmarkCard card = BookmarkCard_.getInstance_(activity);
        card.setTitle(forecastGeo.getTitle());
        card.setLat(forecastGeo.getLat());
        card.setLon(forecastGeo.getLng());
        card.setId(forecastGeo.getMyPlaceId());
        card.setMyplace(forecastGeo);
        card.setOnClickListener(onClick);
        dashboardAdapter.addOrEditItem(card);
    }

    /**
     * expanded is passed straight to the card, so the caller decides which alerts start open.
     */
    public void addAlertCard(int n, Alert alert, boolean expanded) {
        AlertCard_ alertCard = AlertCard_.getInstance_(activity);
        alertCard.setId(ID_CARD_ALERT + "_" + n);
        alertCard.setTitle(alert.getName());
        alertCard.setPriority(PRIORITY_CARD_ALERT);
        alertCard.setType(DashboardItem.EType.CARD_ALERT);
        alertCard.setAlert(alert);
        alertCard.setExpanded(expanded);
        dashboardAdapter.addOrEditItem(alertCard);
    }

    /**
     * bulletin must not be null, since its place name is read here. Ids follow the "18_n" pattern.
     */
    public void addBullettinCard(int n, Bulletin bulletin) {
        BullettinCard bullettinCard = BullettinCard_.getInstance_(activity);
        bullettinCard.setId(ID_CARD_BULLETTIN + "_" + n);
        bullettinCard.setBullettin(bulletin);
        bullettinCard.setMyPlaceName(bulletin.getMyPlaceName());
        bullettinCard.setType(DashboardItem.EType.CARD);
        bullettinCard.setPriority(PRIORITY_CARD_BULLETTIN);
        dashboardAdapter.addOrEditItem(bullettinCard);
    }

    public void addTitleNews() {
        addTitle(ID_TITLE_NEWS, PRIORITY_TITLE_NEWS, activity.getString(R.string.card_news_title), false);
    }

    public void addTitleAdvices() {
        addTitle(ID_TITLE_ADVICES, PRIORITY_TITLE_ADVICES, activity.getString(R.string.card_avvisi_title), false);
    }

    public void addDiscoverTitle() {
        String title = String.format(activity.getString(R.string.tutorials_discover_title), activity.getString(R.string.app_name));
        addTitle(ID_TITLE_OTHER, PRIORITY_TITLE_OTHER, title, false);
    }

    /**
     * There is only one moon id, so each call targets the same item with new MoonInfo.
     */
    public void addMoonCard(MoonInfo moonInfo) {
        MoonCard moonCard = MoonCard_.getInstance_(activity);
        moonCard.setId(ID_CARD_MOON);
        moonCard.setType(DashboardItem.EType.CARD);
        moonCard.setPriority(PRIORITY_CARD_MOON);
        moonCard.setMoonInfo(moonInfo);
        dashboardAdapter.addOrEditItem(moonCard);
    }

    /**
     * Shared by all section titles. thin is true only for the production-date title among the
     * callers shown.
     */
    private void addTitle(String id, int priority, String title, boolean thin){
        DashboardItem item = new DashboardItem();
        item.setId(id);
        item.setPriority(priority);
        item.setTitle(title);
        item.setType(DashboardItem.EType.TITLE);
        item.setThinTitle(thin);
        dashboardAdapter.addOrEditItem(item);
    }

    public void clear(){
        dashboardAdapter.clear();
    }

    /**
     * The cast depends on the item stored under "4" being a ForecastGeoCard, as addAroundMeCard
     * registers it. Any other type stored under that id would throw ClassCastException.
     */
    public ForecastGeoCard getAroundMeCard() {
        return (ForecastGeoCard) dashboardAdapter.getItemById(ID_CARD_AROUNDME);
    }

    /**
     * Any id can be passed, including composite ids such as "8_0" or a bookmark's myPlace id.
     */
    public void removeCardById(String idCard){
        dashboardAdapter.removeItem(idCard);
    }


}
