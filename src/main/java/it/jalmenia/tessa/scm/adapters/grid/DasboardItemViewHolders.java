/*
 * Holds the view holders for the dashboard's cards: twelve static RecyclerView.ViewHolder classes
 * with no behaviour of their own. Each constructor takes the inflated card root, looks its child
 * views up by id once and keeps them in public fields, so binding code can fill a recycled card
 * without searching the tree again. The casts fix the view type each id must have in the inflated
 * layout. A mismatch throws ClassCastException when the holder is built, and an id missing from
 * the layout leaves its field null.
 */
package it.jalmenia.tessa.scm.adapters.grid;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.custom.ForecastGeoTimeSlice;
import it.jalmenia.tessa.scm.custom.MoonView;

public class DasboardItemViewHolders {


	/**
	 * For the moon card: the drawn moon, the phase with visibility, the next full and next new
	 * moon, and a calendar text.
	 */
	public static class MoonCardViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		public TextView phaseAndVisibility;
		public MoonView moonImage;
		public TextView calendar;
		public TextView nextNew;
		public TextView nextFull;

		public MoonCardViewHolder(ViewGroup v) {
	        super(v);
	        container = v;
	        moonImage = (MoonView) container.findViewById(R.id.card_moon_title_image);

	        phaseAndVisibility = (TextView) container.findViewById(R.id.card_moon_phase_visibility_value);
	        nextFull = (TextView) container.findViewById(R.id.card_moon_next_full_value);
	        nextNew = (TextView) container.findViewById(R.id.card_moon_next_new_value);
	        
	        calendar = (TextView) container.findViewById(R.id.card_moon_calendar);
	    }
	}

	/**
	 * For a message card; unlike the other holders, it keeps no reference to the root, only to the
	 * CardView found inside it under R.id.card.
	 */
	public static class MessageCardViewHolder extends RecyclerView.ViewHolder {
		public CardView card;
		public ViewGroup textContainer;
		public TextView title;
		public TextView subtitle;  
		public ImageView icon;
		
        public MessageCardViewHolder(ViewGroup v) {
            super(v);
            
            card = (CardView) v.findViewById(R.id.card);
            title = (TextView) v.findViewById(R.id.card_title);
            subtitle =(TextView) v.findViewById(R.id.card_subtitle);
            icon = (ImageView) v.findViewById(R.id.card_message_icon);
            // Looked up as a plain ViewGroup, so the layout may use any container type for the
            // texts.
            textContainer = (ViewGroup) v.findViewById(R.id.card_message_text_container);
        }
	}
	
	/**
	 * For a message card with an extra close image beside the title, subtitle and icon that the
	 * plain message card also has.
	 */
	public static class MessageRemovableCardViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		public TextView title;
		public TextView subtitle;  
		public ImageView icon;
		public ImageView close;
		
        public MessageRemovableCardViewHolder(ViewGroup v) {
            super(v);
            container = v;
            title = (TextView) container.findViewById(R.id.card_title);
            subtitle =(TextView) container.findViewById(R.id.card_subtitle);
            icon = (ImageView) container.findViewById(R.id.card_message_icon);
            close = (ImageView) container.findViewById(R.id.card_message_close);
        }
	}
	
	/**
	 * For a section heading row, which holds only one text.
	 */
	public static class TitleSectionViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
	    public TextView sectionTitle;
        public TitleSectionViewHolder(ViewGroup v) {
            super(v);
            container = v;
            sectionTitle = (TextView) container.findViewById(R.id.grid_title_section);
        }
	}
	
	
	/**
	 * For the card showing the forecast time slices; its slice view is found under the same id
	 * that ForecastGeoCardViewHolder uses for its own slice view.
	 */
	public static class TimeslicesCardViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		public ViewGroup card;
		public ForecastGeoTimeSlice pager;

		public TimeslicesCardViewHolder(ViewGroup v) {
	        super(v);
	        container = v;
	        pager = (ForecastGeoTimeSlice) container.findViewById(R.id.card_forecast_pager_wrapper);
	        // The cast requires a CardView, yet the result is stored in a ViewGroup field, so
	        // callers see only the ViewGroup API.
	        card = (CardView) container.findViewById(R.id.card_forecast_timeslices);
	    }
	}

	/**
	 * For the main forecast card, whose fields fall into groups: a title row, a loading view, a
	 * message block with its own title, subtitle and icon, and a data block with the sky and
	 * forecast images, title, subtitle and title image, plus the time-slice view.
	 */
	public static class ForecastGeoCardViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		
		public ViewGroup containerTitle;
		public ViewGroup containerForecast;
		public ViewGroup cardForecastLoading;
		
		public TextView titleMessage;
		public TextView subtitleMessage;
		public ImageView imageMessage;
		public ViewGroup cardForecastMessage;
		
		public ViewGroup imageContainer;
		public ImageView imageSky;
		public ImageView image;		
		public ViewGroup cardForecastData;
		public TextView title;
		public TextView subtitle;
		public ImageView titleImage;
		
		public ForecastGeoTimeSlice forecastGeoTimeslices;

        public ForecastGeoCardViewHolder(ViewGroup v) {
            super(v);
            container = v;
            
            containerTitle = (ViewGroup) container.findViewById(R.id.card_forecast_title_container);
            containerForecast = (ViewGroup) container.findViewById(R.id.card_forecast);
            // The loading, message and data blocks are each kept as a separate container
            // reference, so each can be shown or hidden on its own.
            cardForecastLoading = (ViewGroup) container.findViewById(R.id.card_forecast_loading);
            
            titleMessage = (TextView) container.findViewById(R.id.card_inner_title);
            subtitleMessage = (TextView) container.findViewById(R.id.card_inner_subtitle);
            imageMessage = (ImageView) container.findViewById(R.id.card_inner_message_icon);
            cardForecastMessage = (ViewGroup) container.findViewById(R.id.card_forecast_message);
            
            imageContainer = (ViewGroup) container.findViewById(R.id.card_forecast_image_container);
            imageSky = (ImageView) container.findViewById(R.id.card_forecast_image_sky);
            image = (ImageView) container.findViewById(R.id.card_forecast_image);
            cardForecastData = (ViewGroup) container.findViewById(R.id.card_forecast_data);
            
            title = (TextView) container.findViewById(R.id.card_forecast_title);
            subtitle = (TextView) container.findViewById(R.id.card_forecast_subtitle);
            titleImage = (ImageView) container.findViewById(R.id.card_forecast_title_image);

            forecastGeoTimeslices = (ForecastGeoTimeSlice) container.findViewById(R.id.card_forecast_pager_wrapper);
        }
	}


	/**
	 * For a bulletin card with a title and a subtitle.
	 */
	public static class BullettinCardViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		public TextView title;
		public TextView subtitle;  

		public BullettinCardViewHolder(ViewGroup v) {
			super(v);
			container = v;
			title = (TextView) container.findViewById(R.id.card_bullettin_title);
			subtitle =(TextView) container.findViewById(R.id.card_bullettin_subtitle);
		}	
	}

	/**
	 * For the sun cycle card, holding only the sunrise and sunset texts.
	 */
	public static class SuncicleCardViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		public TextView sunriseText;
		public TextView sunsetText;
		
		public SuncicleCardViewHolder(ViewGroup v) {
	        super(v);
	        container = v;
	        sunriseText = (TextView) container.findViewById(R.id.card_suncycle_sunrise_text);
	        sunsetText = (TextView) container.findViewById(R.id.card_suncycle_sunset_text);
	        
	    }
	}
	
	/**
	 * For a saved place: its title, its latitude and longitude texts, and an option image.
	 */
	public static class BookmarkCardViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		public ImageView option;
		public TextView title;
		public TextView latitude;
		public TextView longitude;
		
		public BookmarkCardViewHolder(ViewGroup v) {
	        super(v);
	        container = v;
	        title = (TextView) container.findViewById(R.id.card_bookmark_title);
	        latitude = (TextView) container.findViewById(R.id.card_bookmark_lat_value);
	        longitude = (TextView) container.findViewById(R.id.card_bookmark_lon_value);
	        option = (ImageView) container.findViewById(R.id.card_bookmark_option);
	    }
	}
	
	/**
	 * For the alerts card: title and subtitle, a divider, the detail, map and toggle images, the
	 * toggle's container, and the layout holding the alert content. The divider is kept as a plain
	 * View, so it needs no cast.
	 */
	public static class AlertsCardViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		public TextView title;
		public TextView subtitle;
		public ImageView detail;
		public ImageView map;
		public ImageView toggle;
		public RelativeLayout toggleContainer;
		public LinearLayout alertContent;
		
		public HorizontalScrollView pager;
		public View divider;
		
        public AlertsCardViewHolder(ViewGroup v) {
            super(v);
            container = v;
            title = (TextView) container.findViewById(R.id.card_alert_title);
            subtitle = (TextView) container.findViewById(R.id.card_alert_subtitle);
            divider = container.findViewById(R.id.card_alert_divider);
            detail = (ImageView) container.findViewById(R.id.card_alert_detail);
            map = (ImageView) container.findViewById(R.id.card_alert_map);
            toggle = (ImageView) container.findViewById(R.id.card_alert_toggle);
            alertContent = (LinearLayout) container.findViewById(R.id.card_alert_content);
            toggleContainer = (RelativeLayout) container.findViewById(R.id.card_alert_toggle_container);
        }
	}

	/**
	 * For the alert counter card, holding a single count text.
	 */
	public static class AlertsCardCounterViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		public TextView counter;
		
        public AlertsCardCounterViewHolder(ViewGroup v) {
            super(v);
            container = v;
            counter = (TextView) container.findViewById(R.id.card_alert_counter_count);
        }
	}	
	
	/**
	 * For a feed row with a text side and an image side: the firstchar text, title, date and
	 * subtitle, plus the image with a progress bar in its own container.
	 */
	public static class FeedCardViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;
		public ViewGroup textContainer;
		public ViewGroup imageContainer;
		public TextView firstchar;
		public TextView title;
		public ImageView image;
		public ProgressBar progress;
		public TextView date;
		public TextView subtitle;
		
        public FeedCardViewHolder(ViewGroup v) {
            super(v);
            container = v;
            textContainer = (ViewGroup) container.findViewById(R.id.card_feed_row_text_container);
            imageContainer = (ViewGroup) container.findViewById(R.id.card_feed_row_image_container);
            firstchar = (TextView) container.findViewById(R.id.card_feed_row_firstchar);
            title = (TextView) container.findViewById(R.id.card_feed_row_title);
            image = (ImageView) container.findViewById(R.id.card_feed_row_image);
            progress = (ProgressBar) container.findViewById(R.id.card_feed_row_progress);
            date = (TextView) container.findViewById(R.id.card_feed_row_date);
            subtitle = (TextView) container.findViewById(R.id.card_feed_row_subtitle);
        }
	}


	
}
