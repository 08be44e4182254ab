/*
 * Feeds a RecyclerView dashboard with a mixed list of cards: forecasts, sun times, alerts, alert
 * counters, messages, bookmarks, news feeds, bulletins, moon info and section titles.
 * getItemViewType maps each item's class to a type code, onCreateViewHolder inflates the layout
 * for that code, and onBindViewHolder fills the holder from the item and wires its click handlers
 * to activities, menus and dialogs. All items live in one LinkedList that init creates and that
 * the add, remove, reload and clear methods change, each followed by the matching notify call.
 * Forecast images are merged on a background thread and cached per forecast. Bookmark removal
 * calls the service in the background and drops the card on the UI thread.
 */
package it.jalmenia.tessa.scm.adapters.grid;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.activities.BookmarkActivity_;
import it.jalmenia.tessa.scm.activities.BullettinsActivity_;
import it.jalmenia.tessa.scm.activities.DetailActivity;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.activities.MoonCalendarActivity_;
import it.jalmenia.tessa.scm.activities.TextActivity_;
import it.jalmenia.tessa.scm.bean.card.AlertCard;
import it.jalmenia.tessa.scm.bean.card.AlertsCardCounter;
import it.jalmenia.tessa.scm.bean.card.BookmarkCard;
import it.jalmenia.tessa.scm.bean.card.BullettinCard;
import it.jalmenia.tessa.scm.bean.card.FeedCard;
import it.jalmenia.tessa.scm.bean.card.ForecastGeoCard;
import it.jalmenia.tessa.scm.bean.card.MessageCard;
import it.jalmenia.tessa.scm.bean.card.MessageRemovableCard;
import it.jalmenia.tessa.scm.bean.card.MoonCard;
import it.jalmenia.tessa.scm.bean.card.SuncicleCard;
import it.jalmenia.tessa.scm.bean.card.TimeslicesCard;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerActivity;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.service.api.IForecastService;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.Feed;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.tracking.EGALabels;
import it.jalmenia.tessa.scm.utils.Utils;
import it.jalmenia.tessa.ssa.api.BulletinSubscription;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CardListAdapter";
    /**
     * Type codes run from 1 to 12 as offsets of the forecast code. Only their distinctness
     * matters, because getItemViewType produces them and onCreateViewHolder compares against them.
     */
    private static final int TYPE_CARD_FORECAST = 1;
    private static final int TYPE_CARD_SUNCICLE = TYPE_CARD_FORECAST + 1;
    private static final int TYPE_CARD_TIMESLICES = TYPE_CARD_FORECAST + 2;
    private static final int TYPE_CARD_ALERTS = TYPE_CARD_FORECAST + 3;
    private static final int TYPE_CARD_ALERTS_COUNTER = TYPE_CARD_FORECAST + 4;
    private static final int TYPE_CARD_MESSAGE = TYPE_CARD_FORECAST + 5;
    private static final int TYPE_CARD_MESSAGE_REMOVABLE = TYPE_CARD_FORECAST + 6;
    private static final int TYPE_CARD_BOOKMARK = TYPE_CARD_FORECAST + 7;
    private static final int TYPE_CARD_FEED = TYPE_CARD_FORECAST + 8;
    private static final int TYPE_TITLE = TYPE_CARD_FORECAST + 9;
    private static final int TYPE_CARD_BULLETTIN = TYPE_CARD_FORECAST + 10;
    private static final int TYPE_CARD_MOON_INFO = TYPE_CARD_FORECAST + 11;

    @App
    ApplicationContext app;

    /**
     * Shared animations loaded in init. fadeIn is started on the loading and message panels of
     * forecast cards, so one instance may drive several views.
     */
    Animation fadeIn;
    Animation fadeOut;

    @Bean(ForecastService.class)
    protected IForecastService forecastService;

    /**
     * Host activity taken from the constructor. It supplies resources, strings, tracking, toasts
     * and activity launches for every card.
     */
    BaseActivity activity;

    /**
     * Backing list for every adapter position. It is null until init runs, and getItemCount guards
     * against that. clear, reloadData and refresh replace it with a new list instead of mutating
     * it.
     */
    private LinkedList<DashboardItem> items;
    /**
     * Merged forecast bitmaps keyed by the ForecastGeo they were built from. The UI-thread merge
     * callback writes to it and onBindViewHolder reads it, so both touch it on the main thread
     * only.
     */
    Map<ForecastGeo,Bitmap> forecastGeoBitmapMap = new HashMap<ForecastGeo, Bitmap>();

    @Bean
    MeasureHelper mhelper;

    @Bean
    DimensionHelper dhelper;

    @Bean(MySeaConditionsService.class)
    protected IMySeaConditionsService mySeaConditionsService;

    /**
     * Set through setRecyclerView. The alert card's toggle scrolls it, so it must be set before
     * any alert card can be expanded or collapsed.
     */
    RecyclerView recyclerView;

    /**
     * The cast requires the context to be a BaseActivity and throws ClassCastException otherwise.
     * The list and animations are not ready until init is called.
     */
    public DashboardAdapter(Context mContext) {
        this.activity = (BaseActivity) mContext;
    }

    /**
     * Must run before any item is added, because it creates the empty list and loads the fade
     * animations. Calling it again drops all items without any notify call to the RecyclerView.
     */
    public void init(){
        this.items = new LinkedList<DashboardItem>();
        fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fadein);
        fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
    }

    /**
     * The position is a direct list index. LinkedList.get walks the list, and an index outside 0
     * to size-1 throws IndexOutOfBoundsException.
     */
    public DashboardItem getItemAt(int position){
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The first instanceof test that matches wins, so the order of the tests decides the
        // result for an item that is an instance of more than one tested class. Any item that
        // matches none of them is shown with the section title layout.
        DashboardItem item =  items.get(position);
        return  (item instanceof ForecastGeoCard) ? TYPE_CARD_FORECAST :
                (item instanceof AlertCard) ? TYPE_CARD_ALERTS :
                        (item instanceof AlertsCardCounter) ? TYPE_CARD_ALERTS_COUNTER :
                                (item instanceof MessageCard) ? TYPE_CARD_MESSAGE :
                                        (item instanceof BookmarkCard) ? TYPE_CARD_BOOKMARK :
                                                (item instanceof FeedCard) ? TYPE_CARD_FEED :
                                                        (item instanceof MessageRemovableCard) ? TYPE_CARD_MESSAGE_REMOVABLE :
                                                                (item instanceof SuncicleCard) ? TYPE_CARD_SUNCICLE :
                                                                        (item instanceof TimeslicesCard) ? TYPE_CARD_TIMESLICES :
                                                                                (item instanceof BullettinCard) ? TYPE_CARD_BULLETTIN :
                                                                                        (item instanceof MoonCard) ? TYPE_CARD_MOON_INFO : TYPE_TITLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each code that getItemViewType can return has its own layout and holder class here, so
        // the holder is null only for a code outside that set. Inflating with attachToRoot false
        // leaves attaching the view to the RecyclerView.
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_CARD_FORECAST) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_forecast, parent, false);
            holder = new DasboardItemViewHolders.ForecastGeoCardViewHolder(v);
        }else
        if(viewType == TYPE_CARD_ALERTS) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_alert, parent, false);
            holder = new DasboardItemViewHolders.AlertsCardViewHolder(v);
        }else
        if(viewType == TYPE_CARD_ALERTS_COUNTER) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_alert_counter, parent, false);
            holder = new DasboardItemViewHolders.AlertsCardCounterViewHolder(v);
        }else
        if(viewType == TYPE_CARD_MESSAGE) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_message, parent, false);
            holder = new DasboardItemViewHolders.MessageCardViewHolder(v);
        }else
        if(viewType == TYPE_CARD_MESSAGE_REMOVABLE) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_message_removable, parent, false);
            holder = new DasboardItemViewHolders.MessageRemovableCardViewHolder(v);
        }else
        if(viewType == TYPE_CARD_BOOKMARK) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bookmark, parent, false);
            holder = new DasboardItemViewHolders.BookmarkCardViewHolder(v);
        }else
        if(viewType == TYPE_CARD_FEED) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_feed, parent, false);
            holder = new DasboardItemViewHolders.FeedCardViewHolder(v);
        }else
        if(viewType == TYPE_CARD_SUNCICLE) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_suncicle, parent, false);
            holder = new DasboardItemViewHolders.SuncicleCardViewHolder(v);
        }else
        if(viewType == TYPE_CARD_TIMESLICES) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_timeslices, parent, false);
            holder = new DasboardItemViewHolders.TimeslicesCardViewHolder(v);
        }else
        if(viewType == TYPE_TITLE) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_title_section, parent, false);
            holder = new DasboardItemViewHolders.TitleSectionViewHolder(v);
        }else
        if(viewType == TYPE_CARD_BULLETTIN) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bullettin, parent, false);
            holder = new DasboardItemViewHolders.BullettinCardViewHolder(v);
        }else
        if(viewType == TYPE_CARD_MOON_INFO) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_moon, parent, false);
            holder = new DasboardItemViewHolders.MoonCardViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch is on the holder class. Each branch casts items.get(position) to the card class
        // that getItemViewType paired with that holder's code. Holders are recycled, so branches
        // reset colors, visibility, padding and listeners on every bind instead of assuming fresh
        // views.
        if (holder instanceof DasboardItemViewHolders.TitleSectionViewHolder) {

            DashboardItem sectionTitle = items.get(position);
            DasboardItemViewHolders.TitleSectionViewHolder holderTitle = (DasboardItemViewHolders.TitleSectionViewHolder) holder;
            holderTitle.sectionTitle.setText(sectionTitle.getTitle());

        }else
        if (holder instanceof DasboardItemViewHolders.MessageCardViewHolder) {

            final MessageCard messageCard = (MessageCard) items.get(position);
            DasboardItemViewHolders.MessageCardViewHolder holderMsg = (DasboardItemViewHolders.MessageCardViewHolder) holder;
            holderMsg.title.setText(messageCard.getTitle());
            holderMsg.subtitle.setText(messageCard.getSubtitle());
            holderMsg.icon.setImageResource(messageCard.getImageResourceId());
            // The card supplies its own click listener, so a message card's action is decided
            // where the card is built.
            holderMsg.card.setOnClickListener(messageCard.getOnClickListener());

            // A resource id of 0 means the card set no color. For example, a card whose background
            // id is 0 gets R.color.white.
            int backgroundColorResourceId = R.color.white;
            if(messageCard.getBackgroundColorResourceId() != 0)
                backgroundColorResourceId = messageCard.getBackgroundColorResourceId();
            holderMsg.card.setCardBackgroundColor( activity.getResources().getColor(backgroundColorResourceId) );

            // When a text color is set, title and subtitle share it. Otherwise each falls back to
            // its own default black shade.
            int textColorResourceId = messageCard.getTextColorResourceId();
            if(textColorResourceId != 0) {
                holderMsg.title.setTextColor(activity.getResources().getColor(textColorResourceId));
                holderMsg.subtitle.setTextColor(activity.getResources().getColor(textColorResourceId));
            } else {
                holderMsg.title.setTextColor(activity.getResources().getColor(R.color.black_title));
                holderMsg.subtitle.setTextColor(activity.getResources().getColor(R.color.black_subtitle));
            }

            // Padded cards get large padding on all four sides. Others get no left padding, small
            // top and bottom padding and large right padding.
            if(messageCard.isAllPaddingLarge()) {
                holderMsg.textContainer.setPadding(dhelper.getSpacingLarge(),dhelper.getSpacingLarge(),dhelper.getSpacingLarge(),dhelper.getSpacingLarge());
            } else
                holderMsg.textContainer.setPadding(0,dhelper.getSpacingSmall(),dhelper.getSpacingLarge(),dhelper.getSpacingSmall());
            // The icon sits inside a LinearLayout, so its params cast to
            // LinearLayout.LayoutParams. Gravity is changed on that params object in place.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) holderMsg.icon.getLayoutParams();
            // Off-center icons hug the bottom with spacing on their right only. Centered icons get
            // large padding all round.
            if(!messageCard.isImageCentered()){
                holderMsg.icon.setPadding(0,0,dhelper.getSpacingLarge(),0);
                layoutParams.gravity = Gravity.BOTTOM;
            } else {
                holderMsg.icon.setPadding(dhelper.getSpacingLarge(),dhelper.getSpacingLarge(),dhelper.getSpacingLarge(),dhelper.getSpacingLarge());
                layoutParams.gravity = Gravity.CENTER;
            }
            // An image id of 0 hides the icon with GONE, so it also takes no space in the row.
            holderMsg.icon.setVisibility( messageCard.getImageResourceId()!=0 ? View.VISIBLE : View.GONE );

            // A null or empty subtitle or title is hidden, so no blank line is left in the card.
            if(messageCard.getSubtitle()==null || messageCard.getSubtitle().isEmpty())
                holderMsg.subtitle.setVisibility(View.GONE);
            else
                holderMsg.subtitle.setVisibility(View.VISIBLE);
            if(messageCard.getTitle()==null || messageCard.getTitle().isEmpty())
                holderMsg.title.setVisibility(View.GONE);
            else
                holderMsg.title.setVisibility(View.VISIBLE);

        } else
        if(holder instanceof DasboardItemViewHolders.MessageRemovableCardViewHolder) {

            // Only the close button gets a listener in this branch. The card's own removal logic
            // comes from the close listener it carries.
            final MessageRemovableCard messageRemovableCard = (MessageRemovableCard) items.get(position);
            DasboardItemViewHolders.MessageRemovableCardViewHolder holderRemovableMsg = (DasboardItemViewHolders.MessageRemovableCardViewHolder) holder;
            holderRemovableMsg.title.setText(messageRemovableCard.getTitle());
            holderRemovableMsg.subtitle.setText(messageRemovableCard.getSubtitle());
            holderRemovableMsg.icon.setImageResource(messageRemovableCard.getImageResourceId());
            holderRemovableMsg.close.setOnClickListener(messageRemovableCard.getOnCloseClickListener());

            if(messageRemovableCard.getSubtitle()==null || messageRemovableCard.getSubtitle().isEmpty())
                holderRemovableMsg.subtitle.setVisibility(View.GONE);
            else
                holderRemovableMsg.subtitle.setVisibility(View.VISIBLE);
            if(messageRemovableCard.getTitle()==null || messageRemovableCard.getTitle().isEmpty())
                holderRemovableMsg.title.setVisibility(View.GONE);
            else
                holderRemovableMsg.title.setVisibility(View.VISIBLE);

        } else
        if(holder instanceof DasboardItemViewHolders.ForecastGeoCardViewHolder) {

            final ForecastGeoCard forecastGeoCard = (ForecastGeoCard) items.get(position);
            final ForecastGeo forecastGeo = forecastGeoCard.getForecast();
            DasboardItemViewHolders.ForecastGeoCardViewHolder holderForecast = (DasboardItemViewHolders.ForecastGeoCardViewHolder) holder;
            // The container's tag lets code that holds only the view find the card it currently
            // shows.
            holderForecast.container.setTag(forecastGeoCard);

            // States are checked in order: loading first, then loaded (a non-null, non-empty
            // timeslice array), then the two around-me failures, told apart by whether a location
            // exists. Each state shows one of the three panels (data, message, loading) and hides
            // the other two.
            if (forecastGeoCard.isLoading()) {
                Log.d(TAG, "forecastgeo card - isLoading");
                holderForecast.cardForecastData.setVisibility(View.GONE);
                holderForecast.cardForecastMessage.setVisibility(View.GONE);
                holderForecast.cardForecastLoading.setVisibility(View.VISIBLE);
                // The loading panel fades in on every bind made while the card is still loading.
                holderForecast.cardForecastLoading.startAnimation(fadeIn);
            } else if (forecastGeo != null && forecastGeo.getTimeSlice()!=null && forecastGeo.getTimeSlice().length>0) {
                Log.d(TAG, "forecastgeo card - loaded");
                holderForecast.cardForecastLoading.setVisibility(View.GONE);
                holderForecast.cardForecastMessage.setVisibility(View.GONE);
                holderForecast.cardForecastData.setVisibility(View.VISIBLE);
                // Saved places and the around-me card differ in header icon and header color, and
                // isMyPlace chooses both.
                holderForecast.titleImage.setImageResource(forecastGeo.isMyPlace()?R.drawable.ic_bookmark_white:R.drawable.ic_position_white);
                holderForecast.title.setText(forecastGeoCard.getTitle());
                holderForecast.containerTitle.setBackgroundColor(activity.getResources().getColor(forecastGeo.isMyPlace()?R.color.card_myplace_bg:R.color.card_aroundme_bg));
                holderForecast.subtitle.setText(forecastGeoCard.getSubtitle());

                // Opening the detail passes the forecast together with the index of the current
                // timeslice, so the detail opens at the present slice.
                holderForecast.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("detail_obj", forecastGeo);
                        Integer startTimeslice = Utils.getCurrentTimeSlice(forecastGeo.getTimeSlice());
                        params.put("param_timeslice_to_load", startTimeslice);
                        DetailActivity.launchActivity(((BaseActivity)v.getContext()), DetailActivity_.class, params);
                    }
                });

                // The same current-slice index is passed to the helper that picks the sky
                // background image.
                int timeSliceIndex = Utils.getCurrentTimeSlice(forecastGeo.getTimeSlice());
                int skyResId = mhelper.getDayOrNightBackground(forecastGeo, timeSliceIndex, false);

                holderForecast.imageSky.setImageResource(skyResId);
                // Merged bitmaps are cached per ForecastGeo, so lookups depend on its equals and
                // hashCode. On a miss, the image stays hidden until the background merge fades it
                // in. The tag names the forecast that the view shows now.
                holderForecast.image.setTag(forecastGeo);
                if (forecastGeoBitmapMap.containsKey(forecastGeo)) {
                    holderForecast.image.setImageBitmap(forecastGeoBitmapMap.get(forecastGeo));
                    holderForecast.image.setVisibility(View.VISIBLE);
                } else {
                    holderForecast.image.setVisibility(View.GONE);
                    startForecastCombinedBitmap(holderForecast.image, forecastGeo);
                }
                // This listener expects the tapped view's tag to be the Integer index of its
                // timeslice, and passes that index as the slice the detail should open at.
                holderForecast.forecastGeoTimeslices.loadForecastTimeslice(forecastGeo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("detail_obj", forecastGeo);
                        params.put("param_timeslice_to_load", (Integer) view.getTag());
                        DetailActivity.launchActivity(activity, DetailActivity_.class, params);
                    }
                });

            } else if (forecastGeoCard.getLatLng()==null && forecastGeoCard.isAroundMe()) {
                Log.d(TAG, "forecastgeo card - position unavailable");
                holderForecast.cardForecastData.setVisibility(View.GONE);
                holderForecast.cardForecastLoading.setVisibility(View.GONE);

                holderForecast.cardForecastMessage.startAnimation(fadeIn);
                holderForecast.cardForecastMessage.setVisibility(View.VISIBLE);
                holderForecast.subtitleMessage.setText(activity.getString(R.string.error_position_unavailable));
                holderForecast.titleMessage.setVisibility(View.GONE);
                holderForecast.imageMessage.setImageResource(R.drawable.ic_no_location);

            } else if (forecastGeoCard.getLatLng()!=null && forecastGeoCard.isAroundMe()) {
                Log.d(TAG, "forecastgeo card - forecast unavalilable for position");
                holderForecast.cardForecastData.setVisibility(View.GONE);
                holderForecast.cardForecastLoading.setVisibility(View.GONE);

                holderForecast.cardForecastMessage.startAnimation(fadeIn);
                holderForecast.cardForecastMessage.setVisibility(View.VISIBLE);
                holderForecast.subtitleMessage.setText(activity.getString(R.string.error_forecast_aroundme_unavaible));
                holderForecast.titleMessage.setVisibility(View.GONE);
                holderForecast.imageMessage.setImageResource(R.drawable.ic_no_forecast);
            }

        } else
        if(holder instanceof DasboardItemViewHolders.SuncicleCardViewHolder) {

            // Sunrise and sunset come as ready-made text from the card, so no formatting happens
            // here.
            SuncicleCard suncicleCard = (SuncicleCard) items.get(position);
            DasboardItemViewHolders.SuncicleCardViewHolder holderForecast = (DasboardItemViewHolders.SuncicleCardViewHolder) holder;
            holderForecast.sunriseText.setText(suncicleCard.getSunriseText());
            holderForecast.sunsetText.setText(suncicleCard.getSunsetText());

        } else
        if(holder instanceof DasboardItemViewHolders.AlertsCardViewHolder) {

            final AlertCard alertCard = (AlertCard) items.get(position);
            final Alert alert = alertCard.getAlert();

            // The alert card's texts, content and listeners are bound only when the alert has a
            // nearest timeslice.
            if(alertCard.getAlert().getNearestTimeSlice()!=null) {
                // Milliseconds until the nearest matching slice, converted to fractional hours.
                long millisToNearestTimeslice = (alertCard.getAlert().getNearestTimeSlice().getTime() - (new Date()).getTime());
                double hours = millisToNearestTimeslice/1000.0/60.0/60.0;

                // Rounded hours plus the singular or plural unit. For example, 9,000,000 ms is 2.5
                // hours, which Math.round makes 3 and which uses the plural unit, giving "3"
                // followed by the hours string.
                final String formattedCounterHours = Math.round(hours) + " " + String.format(activity.getString(hours >= 2 ? R.string.hours : R.string.hour));

                String formattedCountdown = null;
                // From 2 hours up, the rounded count goes into the formatted countdown text. Above
                // 1 and below 2 hours a fixed "more than an hour" text is used, and at 1 hour or
                // less a fixed "less than an hour" text is used.
                if(hours >= 2){
                    formattedCountdown = String.format(activity.getString(millisToNearestTimeslice > 0 ? R.string.card_alert_in : R.string.card_alert_ago), formattedCounterHours);
                } else if(hours > 1){
                    formattedCountdown = activity.getString(R.string.card_alert_in_more_hour);
                } else if(hours <= 1){
                    formattedCountdown = activity.getString(R.string.card_alert_in_less_hour);
                }

                DasboardItemViewHolders.AlertsCardViewHolder holderAlert = (DasboardItemViewHolders.AlertsCardViewHolder) holder;
                holderAlert.container.setTag(alertCard);
                holderAlert.title.setText(alert.getName());
                holderAlert.subtitle.setText(alert.getMyPlaceName() + ", " + formattedCountdown);

                // The content area is rebuilt on every bind, so rows left over from a recycled
                // holder are removed first.
                holderAlert.alertContent.removeAllViews();

                // One text row per layer condition, with the layer's icon on the left followed by
                // the condition text.
                Map<Long,String> layersCondition = alert.getLayerConditions();
                for(Long layerId : layersCondition.keySet()){
                    TextView tv = new TextView(activity);
                    tv.setTextAppearance(activity, R.style.SeaConditions_Theme_Text_Body);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setCompoundDrawablesWithIntrinsicBounds(mhelper.getIconLayerById(layerId), 0, 0, 0);
                    tv.setCompoundDrawablePadding(dhelper.getSpacingLarge());
                    tv.setPadding(0,0,0,dhelper.getSpacingSmall());
                    tv.setText(layersCondition.get(layerId));
                    holderAlert.alertContent.addView(tv);
                }

                // The timeslice table sits inside a horizontal scroll view so that many hour
                // columns can scroll sideways. The inner vertical layout stacks a header row and
                // then one row per day.
                HorizontalScrollView timesliceTableScroll = new HorizontalScrollView(activity);
                timesliceTableScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout timesliceTableScrollInner = new LinearLayout(activity);
                timesliceTableScrollInner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                timesliceTableScrollInner.setOrientation(LinearLayout.VERTICAL);
                timesliceTableScroll.addView(timesliceTableScrollInner);

                holderAlert.alertContent.addView(timesliceTableScroll);

                // Match dates are grouped per day by the utility. Its keys become the table's rows
                // below.
                Map<Date, List<Date>> timesliceByDayMap = Utils.orderTimesliceByDay(new ArrayList<Date>(alert.getTimesliceMatch().keySet()));
                List<Calendar> hourList = new ArrayList<Calendar>();

                // Each match time is moved to today's day of year, so equal clock times on
                // different days become one column. For example, 06:00 Monday and 06:00 Tuesday
                // both give a single 06:00 column. The contains check relies on Calendar.equals,
                // and sorting then orders the columns by time.
                for(Date key : timesliceByDayMap.keySet()){
                    for(Date d : timesliceByDayMap.get(key)){
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        c.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                        if(!hourList.contains(c))
                            hourList.add(c);
                    }
                }
                Collections.sort(hourList);

                LinearLayout timesliceRowHeader = new LinearLayout(activity);
                timesliceRowHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                timesliceRowHeader.setOrientation(LinearLayout.HORIZONTAL);
                // Left padding of two column widths matches the day label at the start of each
                // row, which is two columns wide, so the hour labels line up over their cells.
                timesliceRowHeader.setPadding(dhelper.getChartTimeslicesItemWidth()*2,0,0,0);
                for(Calendar hour : hourList){
                    TextView tv = new TextView(activity);
                    tv.setTextAppearance(activity, R.style.SeaConditions_Theme_Text_Body_Bold);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(new ViewGroup.LayoutParams(dhelper.getChartTimeslicesItemWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                    tv.setText(mhelper.formatTime(hour.getTime()));
                    timesliceRowHeader.addView(tv);
                }
                timesliceTableScrollInner.addView(timesliceRowHeader);

                for(Date day : timesliceByDayMap.keySet()){

                    LinearLayout timesliceRow = new LinearLayout(activity);
                    timesliceRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    timesliceRow.setOrientation(LinearLayout.HORIZONTAL);

                    TextView tv = new TextView(activity);
                    tv.setTextAppearance(activity, R.style.SeaConditions_Theme_Text_Body_Bold);
                    tv.setLayoutParams(new ViewGroup.LayoutParams(dhelper.getChartTimeslicesItemWidth()*2, ViewGroup.LayoutParams.MATCH_PARENT));
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(0,dhelper.getSpacingSmall(),0,dhelper.getSpacingSmall());
                    tv.setText(mhelper.formatShortDate(day, true));
                    timesliceRow.addView(tv);

                    // One Calendar is reused. For each column it is reset to the row's day and
                    // given the column's hour, then looked up in the match map. A true entry shows
                    // the confirm icon, false shows the other icon, and a missing entry shows a
                    // short unavailable label that toasts the full text when tapped.
                    Calendar timesliceToCheck = Calendar.getInstance();
                    for(Calendar hour: hourList){
                        timesliceToCheck.setTime(day);
                        timesliceToCheck.set(Calendar.HOUR_OF_DAY, hour.get(Calendar.HOUR_OF_DAY));
                        Boolean match = alert.getTimesliceMatch().containsKey( timesliceToCheck.getTime() ) ? alert.getTimesliceMatch().get( timesliceToCheck.getTime() ) : null;
                        if(match!=null) {
                            final ImageView iv = new ImageView(activity);
                            iv.setLayoutParams(new ViewGroup.LayoutParams(dhelper.getChartTimeslicesItemWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                            iv.setScaleType(ImageView.ScaleType.CENTER);
                            iv.setImageResource(match?R.drawable.ic_confirm:R.drawable.forecast_cloud_0);
                            timesliceRow.addView(iv);
                        } else {
                            final TextView tvUnavailable = new TextView(activity);
                            tvUnavailable.setTextAppearance(activity, R.style.SeaConditions_Theme_Text_Body);
                            tvUnavailable.setLayoutParams(new ViewGroup.LayoutParams(dhelper.getChartTimeslicesItemWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                            tvUnavailable.setText(activity.getString(R.string.unavailable_short));
                            tvUnavailable.setGravity(Gravity.CENTER);
                            tvUnavailable.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(activity, activity.getString(R.string.unavailable), Toast.LENGTH_SHORT).show();
                                }
                            });
                            timesliceRow.addView(tvUnavailable);
                        }
                    }
                    timesliceTableScrollInner.addView(timesliceRow);
                }

                // The expanded height counts every table row plus every direct child of the
                // content (the layer rows and the scroll view itself), each at the fixed row
                // height, plus large spacing above and below. For example, with 2 layers and 3
                // days the table has 4 rows and the content has 3 children, giving 7 row heights
                // plus 2 spacings.
                final int contentHeight = (timesliceTableScrollInner.getChildCount()+holderAlert.alertContent.getChildCount())*dhelper.getCardAlertRowHeight() + dhelper.getSpacingLarge()*2;
                // Collapsed content is INVISIBLE with height 0 rather than GONE, so the toggle
                // animation can grow it from 0 to the computed height.
                holderAlert.alertContent.setVisibility( alertCard.isExpanded() ? View.VISIBLE : View.INVISIBLE );
                holderAlert.alertContent.getLayoutParams().height = alertCard.isExpanded() ? contentHeight : 0;
                holderAlert.toggle.setImageResource(alertCard.isExpanded() ? R.drawable.ic_toggle_up_dark : R.drawable.ic_toggle_down_dark);
                holderAlert.divider.setVisibility(alertCard.isExpanded() ? View.VISIBLE : View.GONE);

                // Builds a minimal ForecastGeo from the alert's place id, name and coordinates,
                // with this alert attached, and shows it on the map. Inside the drawer activity
                // the forecast is put on the current intent and the drawer switches to the map
                // item. Elsewhere the app's main activity class is launched with the forecast and
                // a map-mode flag.
                holderAlert.map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Alert> alerts = new ArrayList<>();
                        alerts.add(alert);
                        final ForecastGeo forecastGeo = new ForecastGeo();
                        forecastGeo.setMyPlaceId(alert.getMyPlaceId());
                        forecastGeo.setTitle(alert.getMyPlaceName());
                        forecastGeo.setLat(alert.getLatitude());
                        forecastGeo.setLng(alert.getLongitude());
                        forecastGeo.setAlerts(alerts);
                        if(activity instanceof NavigationDrawerActivity){
                            activity.getIntent().putExtra("param_forecastgeo_to_load", forecastGeo);
                            ((NavigationDrawerActivity)activity).manageNavigationDrawerSelection(MainActivity.DRAWER_ITEM_MAP, true, false);
                        } else {
                            Map<String, Object> params = new HashMap<>();
                            params.put("prev_activity", activity.getClass().getName());
                            params.put("param_forecastgeo_to_load", forecastGeo);
                            params.put("param_value_forecastgeo_view_mode_map", true);
                            BaseActivity.launchActivity(activity, activity.application.mainActivityClass, params);
                        }
                    }
                });

                holderAlert.detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows progress first. The activity itself then loads and opens the
                        // place's detail.
                        activity.toggleProgress(true);
                        activity.loadMyPlaceDetail(alert.getMyPlaceId(), -1);
                    }
                });

                // The toggle animates the height between 0 and the precomputed contentHeight over
                // 200 ms. The expanded flag flips only when the animation ends, so during it
                // isExpanded still holds the old state, which is why the start and end handlers
                // test it negated.
                holderAlert.toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The list scrolls to this card after the same 200 ms. The target is the
                        // position captured when the card was bound.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(position);
                            }
                        }, 200);

                        ValueAnimator heightAnimation;
                        if (alertCard.isExpanded()) {
                            holderAlert.alertContent.setVisibility(View.INVISIBLE);
                            heightAnimation = Utils.heightAnimation(holderAlert.alertContent, contentHeight, 0, 200);
                        } else {
                            holderAlert.alertContent.setVisibility(View.VISIBLE);
                            heightAnimation = Utils.heightAnimation(holderAlert.alertContent, 0, contentHeight, 200);
                        }
                        heightAnimation.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                // At the start the toggle icon already shows the state being
                                // entered. When opening, the divider appears at once.
                                holderAlert.toggle.setImageResource(!alertCard.isExpanded() ? R.drawable.ic_toggle_up_dark : R.drawable.ic_toggle_down_dark);
                                if (!alertCard.isExpanded()) {
                                    holderAlert.divider.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // At the end the divider is hidden when closing. The flag then
                                // flips and notifyItemChanged rebinds the card, so its static
                                // layout matches the new state.
                                if (alertCard.isExpanded()) {
                                    holderAlert.divider.setVisibility(View.GONE);
                                }
                                holderAlert.alertContent.setVisibility(!alertCard.isExpanded() ? View.INVISIBLE : View.VISIBLE);
                                alertCard.setExpanded(!alertCard.isExpanded());
                                notifyItemChanged(position);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        });

                        heightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                        heightAnimation.start();
                    }
                });
            }

        } else
        if(holder instanceof DasboardItemViewHolders.AlertsCardCounterViewHolder) {

            final AlertsCardCounter alertsCountCard = (AlertsCardCounter) items.get(position);
            DasboardItemViewHolders.AlertsCardCounterViewHolder holderAlertCount = (DasboardItemViewHolders.AlertsCardCounterViewHolder) holder;
            // The count is turned into a String first, because setText with a bare int would treat
            // it as a string resource id.
            holderAlertCount.counter.setText("" + alertsCountCard.getAlertsCount());
            // The tap switches the drawer to the alerts item, so this card needs a
            // NavigationDrawerActivity host or the cast throws ClassCastException.
            holderAlertCount.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NavigationDrawerActivity) activity).manageNavigationDrawerSelection(MainActivity.DRAWER_ITEM_ALERTS, true, false);
                }
            });

        } else
        if(holder instanceof DasboardItemViewHolders.BookmarkCardViewHolder) {

            final BookmarkCard bookmarkCard = (BookmarkCard) items.get(position);
            DasboardItemViewHolders.BookmarkCardViewHolder holderBookmark = (DasboardItemViewHolders.BookmarkCardViewHolder) holder;
            // The container's tag carries the card, so code holding only the view can reach it.
            holderBookmark.container.setTag(bookmarkCard);
            holderBookmark.title.setText(bookmarkCard.getTitle());
            holderBookmark.latitude.setText(mhelper.formatLat(bookmarkCard.getLat()));
            holderBookmark.longitude.setText(mhelper.formatLng(bookmarkCard.getLon()));
            holderBookmark.container.setOnClickListener(bookmarkCard.getOnClickListener());
            // The options menu is rebuilt on each tap. It holds the fixed entries from the string
            // array, then show-bulletins when bulletin answers are enabled and the place is
            // subscribed, and show-alerts when they are enabled and the place has alerts.
            holderBookmark.option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    activity.track(EGACategory.UI_ACTION, EGAAction.VIEW_CLICK, EGALabels.OPTION_BOOKMARK);
                    final Resources resources = activity.getResources();
                    final List<String> menuItems = new ArrayList<>();
                    String[] stringArray = resources.getStringArray(R.array.bookmark_card_contextual_menu);
                    for(String s : stringArray){
                        menuItems.add(s);
                    }
                    if(app.isBullettinsAnswerEnabled() && bookmarkCard.getMyplace().isSubscribed()) {
                        String actionShowBullettins = resources.getString(R.string.action_show_bullettins);
                        menuItems.add(actionShowBullettins);
                    }
                    if(app.isBullettinsAnswerEnabled() && bookmarkCard.getMyplace().hasAlerts()) {
                        String actionShowAlerts = resources.getString(R.string.action_show_alerts);
                        menuItems.add(actionShowAlerts);
                    }
                    final ListPopupWindow menu = new ListPopupWindow(activity);
                    menu.setContentWidth(dhelper.getCardMenuWidth());
                    menu.setAnchorView(view);
                    menu.setAdapter(new ArrayAdapter<String>(activity, R.layout.layout_spinner_settings, menuItems));
                    menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            menu.dismiss();
                            // Choices are told apart by their text, so an entry acts only if it
                            // equals one of the four action strings. menuItems keeps the shown
                            // order, so the clicked position maps straight to its text.
                            String menuSelection = menuItems.get(position);
                            if(menuSelection.equals(resources.getString(R.string.action_bookmark_edit))){

                                // Editing passes a RestMyPlace built from the card's place id,
                                // title and coordinates. The GeoPoint takes longitude first, then
                                // latitude.
                                RestMyPlace myPlace = new RestMyPlace();
                                myPlace.setId(bookmarkCard.getMyplace().getMyPlaceId());
                                myPlace.setName(bookmarkCard.getTitle());
                                myPlace.setLocation(new GeoPoint(bookmarkCard.getLon(),bookmarkCard.getLat()));

                                Map<String, Object> params = new HashMap<>();
                                params.put("param_location_to_edit", myPlace);
                                BaseActivity.launchActivity(activity, BookmarkActivity_.class, params);

                            } else if(menuSelection.equals(resources.getString(R.string.action_bookmark_remove))){

                                // Removal asks for confirmation. OK starts the background removal,
                                // and Cancel only closes the dialog.
                                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                alert.setTitle(activity.getString(R.string.dialog_myplace_title));
                                alert.setMessage(activity.getString(R.string.dialog_removemyplace_warning));
                                alert.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        removeMyPlace(bookmarkCard.getMyplace().getMyPlaceId());
                                    }
                                });
                                alert.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Canceled.
                                    }
                                });
                                alert.show();

                            } else if(menuSelection.equals(resources.getString(R.string.action_show_alerts))){
                                Map<String, Object> params = new HashMap<>();
                                params.put("param_load_alert_myplace_id", bookmarkCard.getMyplace().getMyPlaceId());
                                BaseActivity.launchActivity(activity, AlertsActivity_.class, params);

                            } else if(menuSelection.equals(resources.getString(R.string.action_show_bullettins))){
                                Map<String, Object> params = new HashMap<>();
                                params.put("param_my_place", bookmarkCard.getMyplace());
                                BaseActivity.launchActivity(activity, BullettinsActivity_.class, params);
                            }
                        }
                    });
                    menu.show();
                }
            });

        } else
        if(holder instanceof DasboardItemViewHolders.FeedCardViewHolder) {

            final FeedCard feedCard = (FeedCard) items.get(position);
            DasboardItemViewHolders.FeedCardViewHolder holderFeed = (DasboardItemViewHolders.FeedCardViewHolder) holder;
            final Feed feed = feedCard.getFeed();
            holderFeed.title.setText(feed.getTitle());

            // The subtitle falls back from the feed's subtitle to its text, and is hidden when
            // both are null or empty.
            if(feed.getSubTitle()!=null && !feed.getSubTitle().isEmpty()){
                holderFeed.subtitle.setText(feed.getSubTitle());
                holderFeed.subtitle.setVisibility(View.VISIBLE);
            }
            else if(feed.getText()!=null && !feed.getText().isEmpty()){
                holderFeed.subtitle.setText(feed.getText());
                holderFeed.subtitle.setVisibility(View.VISIBLE);
            }
            else {
                holderFeed.subtitle.setVisibility(View.GONE);
            }

            holderFeed.date.setText(mhelper.formatDate(feed.getDate(), false, false, false));

            // With an image URL the card loads it. Without one, the first letter of the title
            // stands in, so the title must not be empty there. The tag names the card that the row
            // shows now.
            holderFeed.image.setTag(feedCard);
            if(feed.getImageUrl()!=null && !feed.getImageUrl().isEmpty()) {
                holderFeed.progress.setVisibility(View.GONE);
                holderFeed.firstchar.setVisibility(View.GONE);
                feedCard.loadFeedImage(feed.getImageUrl(), holderFeed.container, holderFeed.image, holderFeed.progress, holderFeed.imageContainer);

            } else {
                holderFeed.progress.setVisibility(View.VISIBLE);
                holderFeed.firstchar.setVisibility(View.VISIBLE);
                holderFeed.firstchar.setText(feed.getTitle().substring(0,1).toUpperCase());
            }

            // Tracks the click, then opens the text screen with the image URL, the title (used as
            // both the activity title and the page title) and the body text.
            holderFeed.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.track(EGACategory.UI_ACTION, EGAAction.VIEW_CLICK, EGALabels.NEWS);
                    Pair<View, String> p1 = new Pair<>(view, "SharedElementTransition");
                    Map<String, Object> params = new HashMap<>();
                    params.put("param_title_image_url", feed.getImageUrl());
                    params.put("param_title_activity", feed.getTitle());
                    params.put("param_title", feed.getTitle());
                    params.put("param_text", feed.getText());
                    BaseActivity.launchActivity(activity, TextActivity_.class, params);
                }
            });

        } else
        if(holder instanceof DasboardItemViewHolders.BullettinCardViewHolder) {

            BullettinCard bullettinCard = (BullettinCard) items.get(position);
            DasboardItemViewHolders.BullettinCardViewHolder holderBullettin = (DasboardItemViewHolders.BullettinCardViewHolder) holder;
            // The card title comes from the bulletin subscription's name and the subtitle from the
            // card's place name. Taps use the card's own listener.
            BulletinSubscription bullettin = bullettinCard.getBullettin().getSubscription();
            holderBullettin.title.setText(bullettin.getName());
            holderBullettin.subtitle.setText(bullettinCard.getMyPlaceName());
            holderBullettin.container.setOnClickListener(bullettinCard.getOnClickListener());

        } else
        if(holder instanceof DasboardItemViewHolders.MoonCardViewHolder) {

            final MoonCard moonCard = (MoonCard) items.get(position);
            DasboardItemViewHolders.MoonCardViewHolder holderMoon = (DasboardItemViewHolders.MoonCardViewHolder) holder;
            final MoonInfo moonInfo = moonCard.getMoonInfo();
            String phase = mhelper.getMoonPhase(moonInfo.getPhaseId());
            // The visible percent is formatted with no decimal places. For example, 73.4 gives
            // "73%". The label then reads the phase, the visibility word and the percent.
            String visibility = new DecimalFormat("##").format(moonInfo.getVisiblePercent())+"%";
            holderMoon.nextFull.setText(mhelper.formatDate(moonInfo.getNextFullMoon(), false, true, false));
            holderMoon.nextNew.setText(mhelper.formatDate(moonInfo.getNextNewMoon(), false, true, false));
            holderMoon.phaseAndVisibility.setText(phase +", "+ activity.getResources().getString(R.string.visibility) + " " +visibility);
            // The rotating draw runs only on a card's first bind. The flag set at the end of this
            // branch makes later rebinds, such as after scrolling back, draw the moon without
            // rotation.
            if(!moonCard.isAlreadyAnimated())
                holderMoon.moonImage.drawMoonInfoWithRotation(moonInfo);
            else
                holderMoon.moonImage.drawMoonInfo(moonInfo);
            holderMoon.calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.launchActivity(activity, MoonCalendarActivity_.class, null);
                }
            });
            moonCard.setAlreadyAnimated(true);

        }
    }

    /**
     * Runs off the main thread. It merges the images of the five listed layer types for this
     * forecast, then hands the bitmap and the start time to the UI-thread callback.
     */
    @Background
    public void startForecastCombinedBitmap(ImageView target, ForecastGeo forecastGeo){
        Log.d(TAG, "start merging");
        long startTime = Calendar.getInstance().getTimeInMillis();
        Long[] types = new Long[]{LayerType.ATM_RAIN, LayerType.ATM_CLOUD, LayerType.ATM_TEMPERATURE, LayerType.ATM_WIND, LayerType.WAVE_HEIGHT};
        Bitmap combinedBItmap = mhelper.getForecastCombinedBitmap(forecastGeo, true, true, types, false);
        startForecastCombinedBitmapCallback(target, combinedBItmap, forecastGeo, startTime);
    }

    @UiThread
    public void startForecastCombinedBitmapCallback(ImageView target, Bitmap combinedBItmap, ForecastGeo forecastGeo, long startTime){
        // The bitmap is cached before the tag check, so any later bind of this forecast uses it
        // even if this view has moved on.
        forecastGeoBitmapMap.put(forecastGeo, combinedBItmap);
        // A view rebound to another forecast meanwhile keeps that one's picture.
        if (!forecastGeo.equals(target.getTag()))
            return;
        target.setImageBitmap(combinedBItmap);
        target.setVisibility(View.VISIBLE);
        target.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fadein));
        // Elapsed seconds since the merge started. For example, a start 1,500 ms earlier logs 1.5
        // s.
        double time = ((double) (Calendar.getInstance().getTimeInMillis()-startTime))/1000.0;
        Log.d(TAG, "end merging in "+time+" s");
    }

    @Override
    public int getItemCount() {
        // Zero until init has created the list.
        return (null != items ? items.size() : 0);
    }

    /**
     * Scans the whole list, so with duplicate ids the last match is removed, and items with a null
     * id never match. After removal, the range change rebinds the rows that shifted up, which
     * matters because some bind handlers captured their old position. Returns false when nothing
     * matched.
     */
    public boolean removeItem(String id) {
        int i = 0;
        int position = -1;
        for(DashboardItem item : items){
            if(item.getId()!=null && item.getId().equals(id)){
                position = i;
            }
            i++;
        }
        boolean removed = false;
        if(position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
            removed = true;
        }
        return removed;
    }

    /**
     * Returns the first item with an equal non-null id, or null when none matches.
     */
    public DashboardItem getItemById(String itemId) {
        for(DashboardItem item : items){
            if(item.getId()!=null && item.getId().equals(itemId)){
                return item;
            }
        }
        return null;
    }

    /**
     * Items with a null id are skipped even when their type matches. The result is a new list that
     * is safe to change.
     */
    public List<DashboardItem> getItemsByType(DashboardItem.EType type) {
        List<DashboardItem> itemByType = new ArrayList<>();
        for(DashboardItem c : items){
            if(c.getId()!=null && c.getType().equals(type)){
                itemByType.add(c);
            }
        }
        return itemByType;
    }

    /**
     * Matches by id. An existing item is replaced at its index without re-sorting, and only that
     * row is notified. A new item is appended, the list is sorted by DashboardItem's natural
     * order, and the item is located again by id so its sorted position can be notified, followed
     * by a range change for the rows after it. Returns the adapter's live list, not a copy.
     */
    public LinkedList<DashboardItem> addOrEditItem(DashboardItem item) {
        boolean exist = false;
        int index = 0;
        for(DashboardItem c : items){
            if(c.getId()!=null && c.getId().equals(item.getId())){
                exist = true;
                break;
            }
            index++;
        }
        if(!exist) {
            items.add(item);
            Collections.sort(items);
            int position = 0;
            for(DashboardItem c : items){
                if(c.getId()!=null && c.getId().equals(item.getId())){
                    break;
                }
                position++;
            }
            notifyItemInserted(position);
            notifyItemRangeChanged(position, items.size());

        } else {
            items.set(index, item);
            notifyItemChanged(index);
        }
        return items;
    }

    /**
     * Swaps in a new empty list and rebinds everything. Bitmaps already in the forecast cache stay
     * there.
     */
    public void clear() {
        items = new LinkedList<>();
        notifyDataSetChanged();
    }

    public void reloadData(List<DashboardItem> data) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter
        // until it is reloaded again.
        this.items = new LinkedList<DashboardItem>(data);
        notifyDataSetChanged();
    }

    public void refresh(){
        // Keeps the same items in a new list and forces every row to rebind, for example after
        // item fields were changed in place.
        this.items = new LinkedList<DashboardItem>(this.items);
        notifyDataSetChanged();
    }

    // removes the my place through the service in background
    @Background
    public void removeMyPlace(String myPlaceId) {
        // On success the callback gets the id and removes the card whose id equals it, so a
        // bookmark card's id must be its place id. On a ServiceException the callback gets null
        // and shows an error toast instead.
        try {
            mySeaConditionsService.removeMyPlace(myPlaceId, activity.getUser_2());
            removeMyPlaceCallback(myPlaceId);
        } catch (ServiceException e){
            Log.e(TAG, "Errore durante la rimozione di un my place");
            removeMyPlaceCallback(null);
        }
    }

    // removes the card of the deleted my place, or shows an error if removal failed
    @UiThread
    public void removeMyPlaceCallback(String myPlaceId) {
        // A null or empty id is the failure signal sent by removeMyPlace.
        if (myPlaceId!=null && !myPlaceId.isEmpty()){
            removeItem(myPlaceId);
        } else {
            Toast.makeText(activity, activity.getString(R.string.error_bookmark_remove), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the width of the host activity's display.
     */
    public int getContentWidth() {
        return activity.getDisplayWidth();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
