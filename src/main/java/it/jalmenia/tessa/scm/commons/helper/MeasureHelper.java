/*
 * Turns forecast layer ids and numeric readings into Android resources and display text: icon and
 * label ids picked by sorting a value into numbered steps, unit labels, formatted numbers, times
 * and dates, and a combined background bitmap with text painted on it. Most public methods compare
 * a layer id with LayerType constants, call a step function such as getRainScale, and build a name
 * like "forecast_rain_2" that Resources.getIdentifier resolves against the app package. Shared
 * state is the context, the preference store that holds the wind and current unit indexes and the
 * hour format, and the cached package name. getForecastCombinedBitmap picks drawables for one time
 * slice, hands their ids to ImageUtils.combineImages, then draws wind, temperature and wave text
 * at positions given as percentages of the result's size.
 */
package it.jalmenia.tessa.scm.commons.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import it.jalmenia.tessa.ApiConstants;
import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.UnitOfMeasure;
import it.jalmenia.tessa.scm.utils.ImageUtils;
import it.jalmenia.tessa.scm.utils.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Methods keep nothing between calls beyond the three fields; resources are looked up through
 * context on each call, so labels and formats follow the locale and configuration in force at that
 * moment.
 */
@EBean
public class MeasureHelper {
  
  /**
   * Source of every resource lookup, of getIdentifier and of the screen orientation checked when
   * building the combined bitmap.
   */
  @RootContext
  Context context;
  
  /**
   * Supplies the hour format and the indexes of the wind and current units; the constructor does
   * not assign it, so formatTime and the vectorial unit getters rely on it having been injected by
   * the annotation framework.
   */
  @Pref
  PreferenceManager_ preferenceManager;
  
  /**
   * Package passed to each getIdentifier call so that names built with String.format resolve to
   * this app's drawables and strings.
   */
  String packageName;

  /**
   * Needs a non-null context, since the package name is read from it at once and kept for the
   * object's lifetime.
   */
  public MeasureHelper(Context context) {
    this.context = context;
    packageName = context.getPackageName();
  }

  /*
   * Returns weather icon layer by cumulative layers and values
   */
  public int getIconLayerByValue(List<Long> listLayerId, float value) {
    // Small-icon variant for a list of layers.
    return getIconLayerByValue(listLayerId, value, false);
  }

  public int getIconLayerByValue(Long layerId, float value) {
    // Small-icon variant for a single layer.
    return getIconLayerByValue(layerId, value, false);
  }

  public int getIconLayerByValue(Long layerId, float value, boolean is_big) {
    // Wraps the id in a new one-element list so the list overload's contains tests apply
    // unchanged.
    List<Long> listLayerId = new ArrayList<Long>();
    listLayerId.add(layerId);
    return getIconLayerByValue(listLayerId, value, is_big);
  }

  /**
   * Returns the unit label for a layer, or null for any id not tested here, such as
   * SEA_TEMPERATURE_3D_AIFS or the direction layers. Wind and current labels come from user
   * preferences; the rest are fixed strings.
   */
  public String getUOMByLayer(Long layerId) {
    String uom = null;
    // All three sea temperature variants share the air temperature unit label.
    if (layerId.equals(LayerType.SEA_TEMPERATURE) || layerId.equals(LayerType.SEA_TEMPERATURE_AFS) || layerId.equals(LayerType.SEA_TEMPERATURE_TSCRM)) {
      uom = getTemperatureMeasure();
    } else if (layerId.equals(LayerType.SEA_CURRENT) || layerId.equals(LayerType.SEA_CURRENT_3D_AIFS) || layerId.equals(LayerType.SEA_CURRENT_AFS) || layerId.equals(LayerType.SEA_CURRENT_TSCRM)) {
      uom = getCurrentMeasure();
    } else if (layerId.equals(LayerType.WAVE_HEIGHT)) {
      uom = getHeightMeasure();
    } else if (layerId.equals(LayerType.WAVE_PERIOD)) {
      uom = getPeriodMeasure();
    } else if (layerId.equals(LayerType.ATM_WIND)) {
      uom = getWindsMeasure();
    } else if (layerId.equals(LayerType.ATM_TEMPERATURE) || layerId.equals(LayerType.ATM_TEMPERATURE_GROUND) || layerId.equals(LayerType.ATM_TEMPERATURE_SEA)) {
      uom = getTemperatureMeasure();
    } else if (layerId.equals(LayerType.ATM_SURFACE_PRESSURE)) {
      uom = getPressureMeasure();
    } else if (layerId.equals(LayerType.ATM_RAIN)) {
      uom = getRainMeasure();
    } else if (layerId.equals(LayerType.ATM_CLOUD)) {
      uom = getPercentageMeasure();
    } else if (layerId.equals(LayerType.SEA_TRANSPARENCY)) {
      uom = getTransparencyMeasure();
    } else if (layerId.equals(LayerType.SEA_CHLOROPHYLL)) {
      uom = getChlorophyllMeasure();
    } else if (layerId.equals(LayerType.SALINITY_AIFS)) {
      uom = getSalinityMeasure();
    }
    return uom;
  }

  /**
   * Branches are tested in order and the first layer found in the list decides the icon, so a list
   * holding both ATM_RAIN and ATM_WIND gets a rain icon. Scaled layers build
   * "forecast_<kind>_<step>" (plus "_large" when is_big); unscaled ones pick fixed drawables.
   * Returns -1 when no branch matches; getIdentifier itself gives 0 when the built name has no
   * resource.
   */
  public int getIconLayerByValue(List<Long> listLayerId, float value, boolean is_big) {

    String layerKey;
    // Step used when the value equals FILL_VALUE, since each scaled branch only replaces it for
    // real values; rain then yields the name "forecast_rain_99".
    int scale = 99;

    // Both patterns take kind then step: wind at step 4 with is_big gives "forecast_wind_4_large",
    // without it "forecast_wind_4".
    if (is_big) {
      layerKey = "forecast_%s_%s_large";
    } else {
      layerKey = "forecast_%s_%s";
    }

    // Stays -1 when the list holds none of the tested layers.
    int id = -1;
    Resources res = context.getResources();
    // 1E20F marks a missing value
    if (listLayerId.contains(LayerType.ATM_RAIN)) {
      if (value != ApiConstants.FILL_VALUE) {
        // Example: 5 falls in [2, 9), so step 2 and the name "forecast_rain_2".
        scale = getRainScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "rain", scale), "drawable", packageName);
    } else if (listLayerId.contains(LayerType.SEA_TEMPERATURE)) {
      if (value != ApiConstants.FILL_VALUE) {
        scale = getSeaTemperatureScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "sea_temperature", scale), "drawable", packageName);
    } else if (listLayerId.contains(LayerType.SEA_CURRENT)) {
      // Surface currents use the four-step scale; the 3D variant below has its own six-step scale
      // and a separate name prefix.
      if (value != ApiConstants.FILL_VALUE) {
        scale = getSeaCurrentScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "currents", scale), "drawable", packageName);

    } else if (listLayerId.contains(LayerType.SEA_CURRENT_3D_AIFS)) {
      // Example: 0.25 gives step 2 and the name "currents3d_2" after the "forecast_" prefix.
      if (value != ApiConstants.FILL_VALUE) {
        scale = getSeaCurrent3DScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "currents3d", scale), "drawable", packageName);
    }

    else if (listLayerId.contains(LayerType.SEA_TEMPERATURE_3D_AIFS)) {
      // The 3D sea temperature layer reuses the surface sea temperature steps and icon names.
      if (value != ApiConstants.FILL_VALUE) {
        scale = getSeaTemperatureScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "sea_temperature", scale), "drawable", packageName);
    } else if (listLayerId.contains(LayerType.WAVE_HEIGHT)) {
      if (value != ApiConstants.FILL_VALUE) {
        scale = getWaveHeightScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "waves", scale), "drawable", packageName);
    } else if (listLayerId.contains(LayerType.WAVE_PERIOD)) {
      // Wave period has no steps: one icon for any real value and another for FILL_VALUE;
      // chlorophyll, transparency and salinity follow the same two-icon rule below.
      if (value != ApiConstants.FILL_VALUE) {
        id = R.drawable.forecast_wave_period_0;
      } else {
        id = R.drawable.forecast_wave_period_missing;
      }
    } else if (listLayerId.contains(LayerType.ATM_WIND)) {
      if (value != ApiConstants.FILL_VALUE) {
        scale = getWindsScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "wind", scale), "drawable", packageName);
    } else if (listLayerId.contains(LayerType.ATM_TEMPERATURE) || listLayerId.contains(LayerType.ATM_TEMPERATURE_GROUND) || listLayerId.contains(LayerType.ATM_TEMPERATURE_SEA)) {
      // Ground and sea air temperature share the air temperature steps and icons.
      if (value != ApiConstants.FILL_VALUE) {
        scale = getTemperatureScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "temperature", scale), "drawable", packageName);
    } else if (listLayerId.contains(LayerType.ATM_SURFACE_PRESSURE)) {
      if (value != ApiConstants.FILL_VALUE) {
        scale = getPressureScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "pressure", scale), "drawable", packageName);
    } else if (listLayerId.contains(LayerType.ATM_CLOUD)) {
      if (value != ApiConstants.FILL_VALUE) {
        scale = getCloudScale(value);
      }
      id = res.getIdentifier(String.format(layerKey, "cloud", scale), "drawable", packageName);
    } else if (listLayerId.contains(LayerType.SEA_CHLOROPHYLL)) {
      if (value != ApiConstants.FILL_VALUE) {
        id = R.drawable.forecast_chlorophyll_0;
      } else {
        id = R.drawable.forecast_chlorophyll_missing;
      }
    } else if (listLayerId.contains(LayerType.SEA_TRANSPARENCY)) {
      if (value != ApiConstants.FILL_VALUE) {
        id = R.drawable.forecast_transparency_0;
      } else {
        id = R.drawable.forecast_transparency_missing;
      }
    } else if (listLayerId.contains(LayerType.SALINITY_3D_AIFS) || listLayerId.contains(LayerType.SALINITY_AIFS)) {
      if (value != ApiConstants.FILL_VALUE) {
        id = R.drawable.forecast_salinity_0;
      } else {
        id = R.drawable.forecast_salinity_missing;
      }
    }
    return id;
  }

  /**
   * Returns a string id describing the value: "<kind>_<step>" for scaled layers, a compass point
   * for direction layers, a fixed label for wave period and salinity. Matching uses equals on the
   * single id, so 3D current and temperature ids with real values match nothing and give -1. A
   * FILL_VALUE reading instead yields the layer's name id, which is 0 for ids
   * getLayerNameResourceById does not list.
   */
  public int getStringLayerByValue(Long layerId, float value) {
    int stringId = -1;
    String layerKey = "%s_%s";
    int scale;

    Resources res = context.getResources();

    // Tested first so that missing readings never reach the step functions or the compass bins.
    if (value == ApiConstants.FILL_VALUE) {
      stringId = getLayerNameResourceById(layerId);
    } else if (layerId.equals(LayerType.ATM_RAIN)) {
      scale = getRainScale(value);
      stringId = res.getIdentifier(String.format(layerKey, "rain", scale), "string", packageName);
    } else if (layerId.equals(LayerType.SEA_TEMPERATURE) || layerId.equals(LayerType.SEA_TEMPERATURE_AFS) || layerId.equals(LayerType.SEA_TEMPERATURE_TSCRM)) {
      scale = getSeaTemperatureScale(value);
      stringId = res.getIdentifier(String.format(layerKey, "sea_temperature", scale), "string", packageName);
    } else if (layerId.equals(LayerType.SEA_CURRENT) || layerId.equals(LayerType.SEA_CURRENT_AFS) || layerId.equals(LayerType.SEA_CURRENT_TSCRM)) {
      scale = getSeaCurrentScale(value);
      stringId = res.getIdentifier(String.format(layerKey, "currents", scale), "string", packageName);
    } else if (layerId.equals(LayerType.WAVE_HEIGHT)) {
      scale = getWaveHeightScale(value);
      stringId = res.getIdentifier(String.format(layerKey, "waves", scale), "string", packageName);
    } else if (layerId.equals(LayerType.WAVE_PERIOD)) {
      // Wave period always gets the layer label, whatever the value.
      stringId = R.string.conextual_drawer_periodo_onde;
    } else if (layerId.equals(LayerType.ATM_WIND)) {
      scale = getWindsScale(value);
      stringId = res.getIdentifier(String.format(layerKey, "wind", scale), "string", packageName);
    } else if (layerId.equals(LayerType.ATM_TEMPERATURE) || layerId.equals(LayerType.ATM_TEMPERATURE_GROUND) || layerId.equals(LayerType.ATM_TEMPERATURE_SEA)) {
      scale = getTemperatureScale(value);
      stringId = res.getIdentifier(String.format(layerKey, "temperature", scale), "string", packageName);
    } else if (layerId.equals(LayerType.ATM_SURFACE_PRESSURE)) {
      scale = getPressureScale(value);
      stringId = res.getIdentifier(String.format(layerKey, "pressure", scale), "string", packageName);
    } else if (layerId.equals(LayerType.ATM_CLOUD)) {
      scale = getCloudScale(value);
      stringId = res.getIdentifier(String.format(layerKey, "cloud", scale), "string", packageName);
    } 
    else if (layerId.equals(LayerType.WAVE_DIRECTION) || layerId.equals(LayerType.ATM_WIND_DIRECTION) || layerId.equals(LayerType.SEA_CURRENT_DIRECTION) || layerId.equals(LayerType.SEA_CURRENT_DIRECTION_3D_AIFS)) {
      // The bearing is mapped to the opposite compass point
      if (value < 0) value = 360 - Math.abs(value);
      // Sixteen bins of 22.5 degrees centred on multiples of 22.5; the first bin wraps across
      // zero, hence the OR. After the shift any value outside [11.25, 348.75) lands here, so 370
      // and -400 (shifted to -40) both give south. Example: -30 becomes 330, which falls in
      // [326.25, 348.75) and gives south_south_east.
      if ((value >= 348.75f) || (value < 11.25f)) {
        stringId = R.string.south;
      } else if (value >= 11.25f && value < 33.75f) {
        stringId = R.string.south_south_west;
      } else if (value >= 33.75f && value < 56.25f) {
        stringId = R.string.south_west;
      } else if (value >= 56.25f && value < 78.75f) {
        stringId = R.string.west_south_west;
      } else if (value >= 78.75f && value < 101.25f) {
        stringId = R.string.west;
      } else if (value >= 101.25f && value < 123.75f) {
        stringId = R.string.west_north_west;
      } else if (value >= 123.75f && value < 146.25f) {
        stringId = R.string.north_west;
      } else if (value >= 146.25f && value < 168.75f) {
        stringId = R.string.north_north_west;
      } else if (value >= 168.75f && value < 191.25f) {
        stringId = R.string.north;
      } else if (value >= 191.25f && value < 213.75f) {
        stringId = R.string.north_north_east;
      } else if (value >= 213.75f && value < 236.25f) {
        stringId = R.string.north_east;
      } else if (value >= 236.25f && value < 258.75f) {
        stringId = R.string.east_north_east;
      } else if (value >= 258.75f && value < 281.25f) {
        stringId = R.string.east;
      } else if (value >= 281.25f && value < 303.75f) {
        stringId = R.string.east_south_east;
      } else if (value >= 303.75f && value < 326.25f) {
        stringId = R.string.south_east;
      } else if (value >= 326.25f && value < 348.75f) {
        stringId = R.string.south_south_east;
      }
    } else if (layerId.equals(LayerType.SALINITY_AIFS)) {
      // Salinity shows a fixed label rather than a step description.
      stringId = R.string.conextual_drawer_sea_salinity;
    }
    return stringId;
  }
  
  /**
   * Fills the format_direction_value string with the label found by getStringLayerByValue; returns
   * an empty string when that lookup gives -1 or 0, so callers never see a lookup error.
   */
  public String formatFromLayerDirection(Long layer,float value){
    int stringId = getStringLayerByValue(layer, value);
    String val ="";
    if(stringId>0) {
      String directionTitle = context.getString(stringId);
      val = String.format(context.getString(R.string.format_direction_value), directionTitle);
    }
    return val;
  }
  

  /**
   * Dispatches to the per-layer formatter and returns null for unlisted ids. It does not test for
   * FILL_VALUE, so a missing reading is formatted as a number here, while formatValueByLayer
   * returns the unavailable text. Surface ids and their AFS and TSCRM variants match, 3D ones do
   * not. Pressure, period, transparency, chlorophyll and salinity ignore is_for_geo_forecast.
   */
  public String getFormattedValueByLayer(Long layerId, float value, boolean is_with_measure, boolean is_for_geo_forecast) {

    if (layerId.equals(LayerType.SEA_TEMPERATURE) || layerId.equals(LayerType.SEA_TEMPERATURE_AFS) || layerId.equals(LayerType.SEA_TEMPERATURE_TSCRM)) {
      return formatSeaTemperature(value, is_with_measure, is_for_geo_forecast);
    } else if (layerId.equals(LayerType.SEA_CURRENT) || layerId.equals(LayerType.SEA_CURRENT_AFS) || layerId.equals(LayerType.SEA_CURRENT_TSCRM)) {
      return formatCurrent(value, is_with_measure, is_for_geo_forecast);
    } else if (layerId.equals(LayerType.WAVE_HEIGHT)) {
      return formatHeight(value, is_with_measure, is_for_geo_forecast);
    } else if (layerId.equals(LayerType.WAVE_PERIOD)) {
      return formatPeriod(value, is_with_measure);
    } else if (layerId.equals(LayerType.ATM_WIND)) {
      return formatWind(value, is_with_measure, is_for_geo_forecast);
    } else if (layerId.equals(LayerType.ATM_TEMPERATURE) || layerId.equals(LayerType.ATM_TEMPERATURE_GROUND) || layerId.equals(LayerType.ATM_TEMPERATURE_SEA)) {
      return formatAirTemperature(value, is_with_measure, is_for_geo_forecast);
    } else if (layerId.equals(LayerType.ATM_SURFACE_PRESSURE)) {
      return formatPressure(value, is_with_measure);
    } else if (layerId.equals(LayerType.ATM_RAIN)) {
      return formatRain(value, is_with_measure, is_for_geo_forecast);
    } else if (layerId.equals(LayerType.ATM_CLOUD)) {
      return formatCloud(value, is_with_measure, is_for_geo_forecast);
    } 
    else if (layerId.equals(LayerType.SEA_TRANSPARENCY)) {
      return formatTransparency(value, is_with_measure);
    } else if (layerId.equals(LayerType.SEA_CHLOROPHYLL)) {
      return formatChlorophyll(value, is_with_measure);
    } else if (layerId.equals(LayerType.SALINITY_AIFS)) {
      return formatSalinity(value, is_with_measure);
    }
    return null;
  }

  /**
   * Returns the display name of a layer, or 0 for ids not listed, including the AFS and TSCRM
   * variants; 3D sea temperature and current share names with their surface layers.
   */
  public int getLayerNameResourceById(Long layerId) {
    int stringId = 0;

    if (layerId.equals(LayerType.SEA_TEMPERATURE) || layerId.equals(LayerType.SEA_TEMPERATURE_3D_AIFS)) {
      stringId = R.string.conextual_drawer_sea_temperature;
    } else if (layerId.equals(LayerType.SEA_CURRENT) || layerId.equals(LayerType.SEA_CURRENT_3D_AIFS)) {
      stringId = R.string.conextual_drawer_sea_correnti;
    } else if (layerId.equals(LayerType.WAVE_HEIGHT)) {
      stringId = R.string.conextual_drawer_altezza_onde;
    } else if (layerId.equals(LayerType.WAVE_PERIOD)) {
      stringId = R.string.conextual_drawer_periodo_onde;
    } else if (layerId.equals(LayerType.ATM_WIND)) {
      stringId = R.string.conextual_drawer_venti;
    } else if (layerId.equals(LayerType.ATM_TEMPERATURE)) {
      stringId = R.string.conextual_drawer_temperatura_aria;
    } else if (layerId.equals(LayerType.ATM_TEMPERATURE_GROUND)) {
      stringId = R.string.conextual_drawer_temperatura_aria_terra;
    } else if (layerId.equals(LayerType.ATM_TEMPERATURE_SEA)) {
      stringId = R.string.conextual_drawer_temperatura_aria_mare;
    } else if (layerId.equals(LayerType.ATM_SURFACE_PRESSURE)) {
      stringId = R.string.conextual_drawer_pressione;
    } else if (layerId.equals(LayerType.ATM_RAIN)) {
      stringId = R.string.conextual_drawer_precipitazioni;
    } else if (layerId.equals(LayerType.ATM_CLOUD)) {
      stringId = R.string.conextual_drawer_copertura;
    } else if (layerId.equals(LayerType.SEA_TRANSPARENCY)) {
      stringId = R.string.conextual_drawer_trasparenza;
    } else if (layerId.equals(LayerType.SEA_CHLOROPHYLL)) {
      stringId = R.string.conextual_drawer_clorofilla;
    } else if (layerId.equals(LayerType.SALINITY_AIFS)) {
      stringId = R.string.conextual_drawer_sea_salinity;
    }
    return stringId;
  }

  /**
   * Finds the slice for the current time with Utils.getCurrentTimeSlice and delegates.
   */
  public int getSunOrMoonBackground(ForecastGeo forecastGeo, boolean is_landscape) {
    Date dates[] = forecastGeo.getTimeSlice();
    int index = Utils.getCurrentTimeSlice(dates);
    return getSunOrMoonBackground(forecastGeo, index, is_landscape);
  }

  /**
   * Same sun or moon decision as below, but for an arbitrary date rather than a time slice, and
   * with the small bg_sun or bg_moon drawables.
   */
  public int getSunOrMoonBitmap(Date sourceDate, ForecastGeo forecastGeo) {
    return Utils.isMorning(sourceDate, forecastGeo.getLat(), forecastGeo.getLng()) ? R.drawable.bg_sun : R.drawable.bg_moon;
  }

  /**
   * sliceIndex must lie inside the time slice array, which is read with no bounds check.
   * Utils.isMorning at the slice's time and the point's coordinates chooses sun or moon, and
   * is_landscape chooses between the two layouts, giving four possible drawables.
   */
  public int getSunOrMoonBackground(ForecastGeo forecastGeo, int sliceIndex, boolean is_landscape) {
    int bitmapId;
    boolean isMorning;
    Calendar cal = Calendar.getInstance();
    cal.setTime(forecastGeo.getTimeSlice()[sliceIndex]);
    isMorning = Utils.isMorning(cal.getTime(), forecastGeo.getLat(), forecastGeo.getLng());
    if (isMorning) {
      bitmapId = is_landscape ? R.drawable.forecastgeo_bg_landscape_sun : R.drawable.forecastgeo_bg_sun;
    } else {
      bitmapId = is_landscape ? R.drawable.forecastgeo_bg_landscape_moon : R.drawable.forecastgeo_bg_moon;
    }
    return bitmapId;
  }

  /**
   * Current-slice variant of the day or night background.
   */
  public int getDayOrNightBackground(ForecastGeo forecastGeo, boolean is_landscape) {
    Date dates[] = forecastGeo.getTimeSlice();
    int index = Utils.getCurrentTimeSlice(dates);
    return getDayOrNightBackground(forecastGeo, index, is_landscape);
  }

  /**
   * Same morning test as getSunOrMoonBackground, mapped to the day or night drawable.
   */
  public int getDayOrNightBackground(ForecastGeo forecastGeo, int sliceIndex, boolean is_landscape) {
    boolean isMorning;
    Calendar cal = Calendar.getInstance();
    cal.setTime(forecastGeo.getTimeSlice()[sliceIndex]);
    isMorning = Utils.isMorning(cal.getTime(), forecastGeo.getLat(), forecastGeo.getLng());
    return isMorning ? R.drawable.forecastgeo_bg_day : R.drawable.forecastgeo_bg_night;
  }

  /**
   * Builds "forecastgeo_bg[_landscape]_cloud_<step>" from the cloud value at the slice; when the
   * layer is absent from the value map or the index is past the end of its values, the
   * "_unavailable" name is used. Example: 50 gives step 2 and "forecastgeo_bg_cloud_2"; FILL_VALUE
   * gives step 0 through getCloudScale.
   */
  private int getCloudBitmap(ForecastGeo forecastGeo, int index, boolean is_landscape) {
    GeoMultiValues cloud = forecastGeo.getValueMap().get(LayerType.ATM_CLOUD);
    Resources res = context.getResources();
    int id;
    String keyBg = is_landscape ? "forecastgeo_bg_landscape_%s_%s" : "forecastgeo_bg_%s_%s";
    if (cloud != null && index < cloud.getValues().length) {
      float cloudValue = cloud.getValues()[index];
      int scale = getCloudScale(cloudValue);
      id = res.getIdentifier(String.format(keyBg, "cloud", scale), "drawable", packageName);
    } else {
      id = res.getIdentifier(String.format(keyBg, "cloud", "unavailable"), "drawable", packageName);
    }
    return id;
  }

  /**
   * Same pattern as the cloud background with rain steps; for example 12 falls in [9, 16) and
   * gives "forecastgeo_bg_rain_3".
   */
  private int getRainBitmap(ForecastGeo forecastGeo, int index, boolean is_landscape) {
    GeoMultiValues rain = forecastGeo.getValueMap().get(LayerType.ATM_RAIN);
    Resources res = context.getResources();
    int id;
    String keyBg = is_landscape ? "forecastgeo_bg_landscape_%s_%s" : "forecastgeo_bg_%s_%s";
    if (rain != null && index < rain.getValues().length) {
      float rainValue = rain.getValues()[index];
      int scale = getRainScale(rainValue);
      id = res.getIdentifier(String.format(keyBg, "rain", scale), "drawable", packageName);
    } else {
      id = res.getIdentifier(String.format(keyBg, "rain", "unavailable"), "drawable", packageName);
    }
    return id;
  }

  /**
   * Reads only ATM_TEMPERATURE; ground and sea variants are not consulted for the background.
   */
  private int getTemperatureBitmap(ForecastGeo forecastGeo, int index, boolean is_landscape) {
    GeoMultiValues temperature = forecastGeo.getValueMap().get(LayerType.ATM_TEMPERATURE);
    Resources res = context.getResources();
    int id;
    String keyBg = is_landscape ? "forecastgeo_bg_landscape_%s_%s" : "forecastgeo_bg_%s_%s";
    if (temperature != null && index < temperature.getValues().length) {
      float temperatureValue = temperature.getValues()[index];
      int scale = getTemperatureScale(temperatureValue);
      id = res.getIdentifier(String.format(keyBg, "temperature", scale), "drawable", packageName);
    } else {
      id = res.getIdentifier(String.format(keyBg, "temperature", "unavailable"), "drawable", packageName);
    }
    return id;
  }

  /**
   * Uses the five-step simple wind scale, not the thirteen-step one, so only names with steps 0 to
   * 4 are built.
   */
  private int getWindBitmap(ForecastGeo forecastGeo, int index, boolean is_landscape) {
    GeoMultiValues wind = forecastGeo.getValueMap().get(LayerType.ATM_WIND);
    Resources res = context.getResources();
    int id;
    String keyBg = is_landscape ? "forecastgeo_bg_landscape_%s_%s" : "forecastgeo_bg_%s_%s";
    if (wind != null && index < wind.getValues().length) {
      float windValue = wind.getValues()[index];
      int scale = getWindsScaleSimple(windValue);
      id = res.getIdentifier(String.format(keyBg, "wind", scale), "drawable", packageName);
    } else {
      id = res.getIdentifier(String.format(keyBg, "wind", "unavailable"), "drawable", packageName);
    }
    return id;
  }

  /**
   * Points over sea get a wave picture by the simple wave steps 0 to 3; land points get one by
   * altitude. Example: altitude 450 is above 200 and at most 600, giving "forecastgeo_bg_land_1".
   */
  public int getSurfaceBitmap(ForecastGeo forecastGeo, int index, boolean is_landscape) {
    Resources res = context.getResources();
    if (forecastGeo.isOverSea()) {
      String keyBgSea = is_landscape ? "forecastgeo_bg_landscape_sea_%s" : "forecastgeo_bg_sea_%s";
      GeoMultiValues wave = forecastGeo.getValueMap().get(LayerType.WAVE_HEIGHT);
      // Missing wave data or an index past the end leaves 0, which maps to step 0, the same step
      // as any height below 0.1.
      float sea_value = 0f;
      if (wave != null && index < wave.getValues().length) {
        sea_value = wave.getValues()[index];
      }
      int sea_scale_value = getWaveHeightScaleSimple(sea_value);
      return res.getIdentifier(String.format(keyBgSea, sea_scale_value), "drawable", packageName);
    } else {
      String keyBgLand = is_landscape ? "forecastgeo_bg_landscape_land_%s" : "forecastgeo_bg_land_%s";
      int land_scale_value = getLandHeightScaleSimple(forecastGeo.getAltitude());
      return res.getIdentifier(String.format(keyBgLand, land_scale_value), "drawable", packageName);
    }
  }

  /**
   * Current-slice variant of the combined bitmap.
   */
  public Bitmap getForecastCombinedBitmap(ForecastGeo forecastGeo, boolean is_with_moon, boolean is_with_wave, Long[] weatherValue, boolean is_small) {
    Date dates[] = forecastGeo.getTimeSlice();
    int index = Utils.getCurrentTimeSlice(dates);
    return getForecastCombinedBitmap(forecastGeo, index, is_with_moon, is_with_wave, weatherValue, is_small);
  }

  /**
   * Collects drawable ids in call order: sun or moon first, then one per entry of weatherValue in
   * its order, then the surface picture. A string built from the same ids is handed to
   * ImageUtils.combineImages with the list, and text is painted on the result. index must be valid
   * for every value array read here.
   */
  public Bitmap getForecastCombinedBitmap(ForecastGeo forecastGeo, int index, boolean is_with_moon, boolean is_with_wave, Long[] weatherValue, boolean is_small) {

    // Arrays.asList gives a fixed-size view over the caller's array; a null array throws here.
    List<Long> weatherTypes = Arrays.asList(weatherValue);
    String sourceBitmap = "";
    boolean is_landscape = false;

    List<Integer> bitmapIds = new ArrayList<Integer>();

    // Landscape resources are used only for the small variant in landscape orientation; the large
    // one always uses portrait names.
    if (is_small && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      is_landscape = true;
    }
    if (is_landscape)
      sourceBitmap = "forecastgeo_bg_landscape_";
    else
      sourceBitmap = "forecastgeo_bg_";

    // Each chosen id is appended to the string, so calls choosing the same drawables produce the
    // same string and any change of drawable changes it.
    if (is_with_moon) {
      int bitmapId = getSunOrMoonBackground(forecastGeo, index, is_landscape);
      sourceBitmap += bitmapId + "_";
      bitmapIds.add(bitmapId);
    }

    int bitmapId = 0;
    for (Long type : weatherTypes) {
      if (type == LayerType.ATM_CLOUD) {
        bitmapId = getCloudBitmap(forecastGeo, index, is_landscape);
        sourceBitmap += "cloud" + bitmapId + "_";
      } else if (type == LayerType.ATM_RAIN) {
        bitmapId = getRainBitmap(forecastGeo, index, is_landscape);
        sourceBitmap += "rain" + bitmapId + "_";
      } else if (type == LayerType.ATM_WIND) {
        bitmapId = getWindBitmap(forecastGeo, index, is_landscape);
        sourceBitmap += "wind" + bitmapId + "_";
      } else if (type == LayerType.ATM_TEMPERATURE) {
        bitmapId = getTemperatureBitmap(forecastGeo, index, is_landscape);
        sourceBitmap += "temperature" + bitmapId + "_";
      }
      bitmapIds.add(bitmapId);
    }

    if (is_with_wave) {
      bitmapId = getSurfaceBitmap(forecastGeo, index, is_landscape);
      bitmapIds.add(bitmapId);
      sourceBitmap += bitmapId + "_";
    }

    // When combination yields null, all text drawing is skipped and null is returned.
    Bitmap bitmap = ImageUtils.combineImages(context, sourceBitmap, bitmapIds);
    if (bitmap != null) {
      // One percent of each dimension, so every position below is a percentage; a 400 px wide
      // bitmap gives xRatio 4 and a 30% offset of 120 px.
      float yRatio = bitmap.getHeight() / 100f;
      float xRatio = bitmap.getWidth() / 100f;

      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      paint.setColor(context.getResources().getColor(R.color.white));
      // Large screens get the smaller subhead size, other screens the headline size.
      paint.setTextSize(Utils.isLargeScreen(context) ? context.getResources().getDimension(R.dimen.text_subhead) : context.getResources().getDimension(R.dimen.text_headline));

      // Wind text needs the type to be requested and present in the value map. Nothing is drawn at
      // simple step 0, which covers calm values and FILL_VALUE. The value sits at 50% height and
      // the direction at 62% (57% landscape); x moves right as the step rises: step 1 at 14% (7%),
      // step 2 at 18% (11%), steps 3 and 4 at 30% (17%).
      if (weatherTypes.contains(LayerType.ATM_WIND)) {
        if (forecastGeo.getValueMap().containsKey(LayerType.ATM_WIND)) {
          GeoMultiValues wind = forecastGeo.getValueMap().get(LayerType.ATM_WIND);
          int scale = getWindsScaleSimple(wind.getValues()[index]);
          if (scale > 0) {
            float y = yRatio * 50;
            float y_dir = yRatio * ((is_landscape) ? 57 : 62);
            float x = 0;
            if (scale == 1)
              x = xRatio * 14;
            else if (scale > 2)
              x = xRatio * 30;
            else
              x = xRatio * 18;
            float x_L = 0;
            if (scale == 1)
              x_L = xRatio * 7;
            else if (scale > 2)
              x_L = xRatio * 17;
            else
              x_L = xRatio * 11;

            float windValue = wind.getValues()[index];
            // Formatted with its unit and without the geo-forecast wrapper string.
            String value = formatWind(windValue, true, false);
            String direction = "";

            canvas.drawText(value, is_landscape ? x_L : x, y, paint);
            // Direction is read at the same index from ATM_WIND_DIRECTION and drawn only when a
            // positive string id comes back.
            GeoMultiValues wind_dir = forecastGeo.getValueMap().get(LayerType.ATM_WIND_DIRECTION);
            float dir_value = wind_dir.getValues()[index];
            int stringId = getStringLayerByValue(LayerType.ATM_WIND_DIRECTION, dir_value);
            if (stringId > 0) {
              direction = context.getString(stringId);
              canvas.drawText(direction, is_landscape ? x_L : x, y_dir, paint);
            }
          }
        }
      }

      // Temperature uses the short integer form and is skipped for FILL_VALUE; it sits at 53%
      // height and 85% width (87% landscape).
      if (weatherTypes.contains(LayerType.ATM_TEMPERATURE)) {
        if (forecastGeo.getValueMap().containsKey(LayerType.ATM_TEMPERATURE)) {
          GeoMultiValues temperature = forecastGeo.getValueMap().get(LayerType.ATM_TEMPERATURE);
          float temp_value = temperature.getValues()[index];
          if (temp_value != ApiConstants.FILL_VALUE) {
            float x = xRatio * ((is_landscape) ? 87 : 85);
            float y = yRatio * 53;
            String textValue = formatShortTemperature(temp_value);
            canvas.drawText(textValue, x, y, paint);
          }
        }
      }
      // Wave text is drawn when simple step is above 0, that is at least 0.1 and not FILL_VALUE,
      // at 87%, 76% (93%, 60% landscape).
      if (weatherTypes.contains(LayerType.WAVE_HEIGHT)) {
        if (forecastGeo.getValueMap().containsKey(LayerType.WAVE_HEIGHT)) {
          GeoMultiValues waveHeight = forecastGeo.getValueMap().get(LayerType.WAVE_HEIGHT);
          float waveHeightValue = waveHeight.getValues()[index];
          int scale = getWaveHeightScaleSimple(waveHeightValue);
          if (scale > 0) {
            float x = xRatio * (is_landscape ? 93 : 87);
            float y = yRatio * (is_landscape ? 60 : 76);
            String textValue = formatValueByLayer(waveHeightValue, LayerType.WAVE_HEIGHT, true, false);
            canvas.drawText(textValue, x, y, paint);

          }
        }
      }
    }
    /* end write text */
    return bitmap;
  }

  /**
   * "HH:mm" in the configuration locale; when the hour preference equals the UTC setting string
   * the time is shown in UTC with a " UTC" suffix, otherwise in the default time zone with no
   * suffix.
   */
  public String formatTime(Date date) {
    String hourFormat = preferenceManager.hourFormat().get();
    SimpleDateFormat df = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
    boolean isUTC = hourFormat.equals(context.getResources().getString(R.string.settings_generals_hour_utc_value));
    if (isUTC) {
      df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    String result = df.format(date);
    result += isUTC ? " UTC" : "";
    return result;
  }
  
  /**
   * Same conversion as formatTime, but the " UTC" suffix is added only when isLabel is true, so
   * the time still shifts to UTC without it.
   */
  public String formatTime(Date date, boolean isLabel) {
    String hourFormat = preferenceManager.hourFormat().get();
    SimpleDateFormat df = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
    boolean isUTC = hourFormat.equals(context.getResources().getString(R.string.settings_generals_hour_utc_value));
    if (isUTC) {
      df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    String result = df.format(date);
    result += isUTC && isLabel ? " UTC" : "";
    return result;
  }
  
  /**
   * Always UTC, whatever the hour preference.
   */
  public String formatTimeUTC(Date date) {
    SimpleDateFormat df = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    return df.format(date) + " UTC";
  }

  /**
   * Day names come from the day_of_weeks array indexed by DAY_OF_WEEK - 1 (Sunday is 1), so the
   * array needs seven entries starting with Sunday; months are indexed by the 0-based MONTH. The
   * short form keeps the first three characters. Today and tomorrow replace the day name in both
   * forms. The format string gets day name, day of month, month, hour with the day, or day of
   * month, month, hour, "" without it.
   */
  public String formatDate(Date date, boolean is_short, boolean is_with_day, boolean is_with_hour) {
    String dateFormat = context.getString(R.string.format_date);
    Calendar mDate = Calendar.getInstance(context.getResources().getConfiguration().locale);
    mDate.setTime(date);
    String day_week = "";
    String result = "";
    String hour = "";
    String[] day_of_weeks = context.getResources().getStringArray(R.array.day_of_weeks);
    if (is_short) {
      day_week = day_of_weeks[mDate.get(Calendar.DAY_OF_WEEK) - 1].substring(0, 3);
    } else {
      day_week = day_of_weeks[mDate.get(Calendar.DAY_OF_WEEK) - 1];
    }
    if (Utils.isToday(mDate)) {
      day_week = context.getString(R.string.today);
    } else if (Utils.isTomorrow(mDate)) {
      day_week = context.getString(R.string.tomorrow);
    }
    String[] months = context.getResources().getStringArray(R.array.months);
    if (is_with_hour) {
      // Adds ", " and the time from formatTime, which follows the UTC preference and may end in "
      // UTC".
      hour = ", " + formatTime(date);
    }
    if (is_with_day)
      result = String.format(dateFormat, day_week, mDate.get(Calendar.DAY_OF_MONTH), months[mDate.get(Calendar.MONTH)], hour);
    else
      result = String.format(dateFormat, mDate.get(Calendar.DAY_OF_MONTH), months[mDate.get(Calendar.MONTH)], hour, "");

    return result;
  }

  /**
   * The first letter is upper-cased in the configuration locale, so an Italian "lun 05/03" becomes
   * "Lun 05/03". With the day shown, today and tomorrow replace the whole text; the plain "dd/MM"
   * form never does.
   */
  public String formatShortDate(Date date, boolean is_with_day) {
    Locale locale = context.getResources().getConfiguration().locale;
    SimpleDateFormat df = new SimpleDateFormat(is_with_day ? "EEE dd/MM" : "dd/MM", locale);
    String formatedDate = df.format(date);
    if (is_with_day) {
      formatedDate = formatedDate.substring(0, 1).toUpperCase(locale).concat(formatedDate.substring(1));
      if (Utils.isToday(date)) {
        formatedDate = context.getString(R.string.today);
      } else if (Utils.isTomorrow(date)) {
        formatedDate = context.getString(R.string.tomorrow);
      }
    }
    return formatedDate;
  }

  /**
   * Day name plus day of month; a Wednesday the 7th gives the fourth day_of_weeks entry followed
   * by " 7".
   */
  public String formatDayOfWeek(Calendar date) {
    String date_value = "";
    String[] day_of_weeks = context.getResources().getStringArray(R.array.day_of_weeks);
    date_value = day_of_weeks[date.get(Calendar.DAY_OF_WEEK) - 1] + " " + date.get(Calendar.DAY_OF_MONTH);
    return date_value;
  }

  public String formatShortDate(Date date) {
    return formatShortDate(date, true);
  }

  /**
   * Wraps formatTime in the format_hour string, so the UTC preference applies here too.
   */
  public String formatHour(Date date) {
    String dateFormat = context.getString(R.string.format_hour);
    return String.format(dateFormat, formatTime(date));
  }

  /**
   * "##°" rounds to a whole number with DecimalFormat's default half-even rule: 21.5 gives "21.5"
   * rounded to "22°", 22.5 gives "22°", -3.2 gives "-3°". FILL_VALUE yields the short unavailable
   * text.
   */
  public String formatShortTemperature(float temperature) {
    DecimalFormat value_formatted = new DecimalFormat("##°");
    return temperature != ApiConstants.FILL_VALUE ? value_formatted.format(temperature) : context.getString(R.string.unavailable_short);
  }

  /**
   * "##.#" keeps at most one decimal and drops a trailing zero: 18.0 gives "18", 18.25 gives
   * "18.2". DecimalFormat uses the default locale's symbols, so the separator may be a comma. In
   * geo mode the unit is always included, whatever is_with_measure says.
   */
  private String formatAirTemperature(float temperature, boolean is_with_measure, boolean is_for_geo_forecast) {
    String value = "";
    DecimalFormat value_formatted = new DecimalFormat("##.#");

    if (!is_for_geo_forecast) {
      value = value_formatted.format(temperature).concat(is_with_measure ? " " + getTemperatureMeasure() : "");
    } else {
      String valueFormat = context.getString(R.string.format_air_temperature_value);
      value = String.format(valueFormat, value_formatted.format(temperature) + " " + getTemperatureMeasure());
    }
    return value;
  }

  /**
   * Same rules as air temperature, wrapped in the sea temperature string in geo mode.
   */
  private String formatSeaTemperature(float temperature, boolean is_with_measure, boolean is_for_geo_forecast) {
    String value = "";
    DecimalFormat value_formatted = new DecimalFormat("##.#");
    if (!is_for_geo_forecast) {
      value = value_formatted.format(temperature).concat(is_with_measure ? " " + getTemperatureMeasure() : "");
    } else {
      String valueFormat = context.getString(R.string.format_sea_temperature_value);
      value = String.format(valueFormat, value_formatted.format(temperature) + " " + getTemperatureMeasure());
    }
    return value;
  }

  /**
   * CEILING rounding pushes any fraction up, so 12.1 gives "13" while 12.0 stays "12".
   */
  public String formatCloud(float cloud, boolean is_with_measure, boolean is_for_geo_forecast) {
    String value = "";
    DecimalFormat value_formatted = new DecimalFormat("##");
    value_formatted.setRoundingMode(RoundingMode.CEILING);

    if (!is_for_geo_forecast) {
      value = value_formatted.format(cloud).concat(is_with_measure ? " " + getPercentageMeasure() : "");
    } else {
      String valueFormat = context.getString(R.string.format_cloud_value);
      value = String.format(valueFormat, value_formatted.format(cloud) + " " + getPercentageMeasure());
    }
    return value;
  }

  /**
   * Negative values are shown as 0 only outside geo mode; the geo branch formats the raw value.
   */
  private String formatRain(float rain, boolean is_with_measure, boolean is_for_geo_forecast) {
    String value = "";
    DecimalFormat value_formatted = new DecimalFormat("##.#");
    if (!is_for_geo_forecast) {
      value = value_formatted.format(rain < 0 ? 0 : rain).concat(is_with_measure ? " " + getRainMeasure() : "");
    } else {
      String valueFormat = context.getString(R.string.format_rain_value);
      value = String.format(valueFormat, value_formatted.format(rain) + " " + getRainMeasure());
    }

    return value;
  }

  /**
   * One decimal at most; always plain, with no geo variant.
   */
  private String formatPeriod(float period, boolean is_with_measure) {
    DecimalFormat value_formatted = new DecimalFormat("##.#");
    return value_formatted.format(period).concat(is_with_measure ? " " + getPeriodMeasure() : "");
  }

  /**
   * One decimal, with the wave height wrapper string in geo mode.
   */
  private String formatHeight(float height, boolean is_with_measure, boolean is_for_geo_forecast) {
    String value = "";
    DecimalFormat value_formatted = new DecimalFormat("##.#");
    if (!is_for_geo_forecast) {
      value = value_formatted.format(height).concat(is_with_measure ? " " + getHeightMeasure() : "");
    } else {
      String valueFormat = context.getString(R.string.format_wave_height_value);
      value = String.format(valueFormat, value_formatted.format(height) + " " + getHeightMeasure());
    }

    return value;
  }

  /**
   * The value is multiplied when the preferred unit label equals the knots or km/h label and left
   * unchanged for any other label. Example: 2 with knots becomes about 3.888 and prints "3.9".
   */
  private String formatCurrent(float current, boolean is_with_measure, boolean is_for_geo_forecast) {
    String value = "";

    String uom = getCurrentMeasure();
    if (uom.equals(context.getResources().getString(R.string.measure_kts))) {
      current *= 1.9438444924574;
    } else if (uom.equals(context.getResources().getString(R.string.measure_kmh))) {
      current *= 3.6;
    }
    DecimalFormat value_formatted = new DecimalFormat("##.#");
    if (!is_for_geo_forecast) {
      value = value_formatted.format(current).concat(is_with_measure ? " " + getCurrentMeasure() : "");
    } else {
      String valueFormat = context.getString(R.string.format_currents_value);
      value = String.format(valueFormat, value_formatted.format(current) + " " + getCurrentMeasure());
    }
    return value;
  }

  /**
   * Same conversion as currents using the wind preference: 10 with km/h becomes 36 and prints
   * "36". The compound assignment narrows the double product back to float.
   */
  private String formatWind(float wind, boolean is_with_measure, boolean is_for_geo_forecast) {
    String value = "";
    
    String uom = getWindsMeasure();
    if (uom.equals(context.getResources().getString(R.string.measure_kts))) {
      wind *= 1.9438444924574;
    } else if (uom.equals(context.getResources().getString(R.string.measure_kmh))) {
      wind *= 3.6;
    }
    DecimalFormat value_formatted = new DecimalFormat("##.#");
    if (!is_for_geo_forecast) {
      value = value_formatted.format(wind).concat(is_with_measure ? " " + uom : "");
    } else {
      String valueFormat = context.getString(R.string.format_wind_value);
      value = String.format(valueFormat, value_formatted.format(wind) + " " + uom);
    }
    return value;
  }

  /**
   * "####" prints a whole number: 1013.6 gives "1014".
   */
  public String formatPressure(float pressure, boolean is_with_measure) {
    DecimalFormat value_formatted = new DecimalFormat("####");
    return value_formatted.format(pressure).concat(is_with_measure ? " " + getPressureMeasure() : "");
  }

  /**
   * One decimal at most, with the transparency unit when asked.
   */
  private String formatTransparency(float transparency, boolean is_with_measure) {
    DecimalFormat value_formatted = new DecimalFormat("##.#");
    return value_formatted.format(transparency).concat(is_with_measure ? " " + getTransparencyMeasure() : "");
  }

  /**
   * One decimal at most, with the chlorophyll unit when asked.
   */
  private String formatChlorophyll(float chlorophyll, boolean is_with_measure) {
    DecimalFormat value_formatted = new DecimalFormat("##.#");
    return value_formatted.format(chlorophyll).concat(is_with_measure ? " " + getChlorophyllMeasure() : "");
  }
  
  /**
   * One decimal at most, with the salinity unit when asked.
   */
  private String formatSalinity(float salinity, boolean is_with_measure) {
    DecimalFormat value_formatted = new DecimalFormat("##.#");
    return value_formatted.format(salinity).concat(is_with_measure ? " " + getSalinityMeasure() : "");
  }

  /**
   * FILL_VALUE is handled first with the long unavailable text. Otherwise the first matching layer
   * wins in the order listed, so a list holding cloud and rain formats as cloud. Surface and 3D
   * current and sea temperature ids match, AFS and TSCRM ids do not; null comes back when nothing
   * matches.
   */
  public String formatValueByLayer(float value, ArrayList<Long> layers, boolean is_with_measure, boolean is_for_geo_forecast) {
    String currentVal = null;
    if (value == ApiConstants.FILL_VALUE) {
      currentVal = context.getString(R.string.unavailable);
    } else if (layers.contains(LayerType.ATM_CLOUD)) {
      currentVal = formatCloud(value, is_with_measure, is_for_geo_forecast);
    } else if (layers.contains(LayerType.ATM_RAIN)) {
      currentVal = formatRain(value, is_with_measure, is_for_geo_forecast);
    } else if (layers.contains(LayerType.ATM_SURFACE_PRESSURE)) {
      currentVal = formatPressure(value, is_with_measure);
    } else if (layers.contains(LayerType.ATM_TEMPERATURE) || layers.contains(LayerType.ATM_TEMPERATURE_GROUND) || layers.contains(LayerType.ATM_TEMPERATURE_SEA)) {
      currentVal = formatAirTemperature(value, is_with_measure, is_for_geo_forecast);
    } else if (layers.contains(LayerType.ATM_WIND)) {
      currentVal = formatWind(value, is_with_measure, is_for_geo_forecast);
    } else if (layers.contains(LayerType.SEA_CURRENT) || layers.contains(LayerType.SEA_CURRENT_3D_AIFS)) {
      currentVal = formatCurrent(value, is_with_measure, is_for_geo_forecast);
    } else if (layers.contains(LayerType.SEA_TEMPERATURE) || layers.contains(LayerType.SEA_TEMPERATURE_3D_AIFS)) {
      currentVal = formatSeaTemperature(value, is_with_measure, is_for_geo_forecast);
    } else if (layers.contains(LayerType.WAVE_HEIGHT)) {
      currentVal = formatHeight(value, is_with_measure, is_for_geo_forecast);
    } else if (layers.contains(LayerType.WAVE_PERIOD)) {
      currentVal = formatPeriod(value, is_with_measure);
    } else if (layers.contains(LayerType.SEA_CHLOROPHYLL)) {
      currentVal = formatChlorophyll(value, is_with_measure);
    } else if (layers.contains(LayerType.SEA_TRANSPARENCY)) {
      currentVal = formatTransparency(value, is_with_measure);
    } else if (layers.contains(LayerType.SALINITY_3D_AIFS) || layers.contains(LayerType.SALINITY_AIFS)) {
      currentVal = formatSalinity(value, is_with_measure);
    }
    return currentVal;
  }

  /**
   * Single-layer wrapper around the list version.
   */
  public String formatValueByLayer(float value, Long layer, boolean is_with_measure, boolean is_for_geo_forecast) {
    ArrayList<Long> layers = new ArrayList<Long>();
    layers.add(layer);
    return formatValueByLayer(value, layers, is_with_measure, is_for_geo_forecast);
  }
  
  /**
   * Two decimals at most, half-even: 45.4371 gives "45.44", 9.5 gives "9.5".
   */
  public String formatLatLng(double lat, double lng) {
    String coords_format = context.getString(R.string.format_coords);
    DecimalFormat df = new DecimalFormat("##.##");
    return String.format(coords_format, df.format(lat), df.format(lng));
  }

  public String formatLat(double lat) {
    String coords_format = context.getString(R.string.format_lat);
    DecimalFormat df = new DecimalFormat("##.##");
    return String.format(coords_format, df.format(lat));
  }

  public String formatLng(double lng) {
    String coords_format = context.getString(R.string.format_lng);
    DecimalFormat df = new DecimalFormat("##.##");
    return String.format(coords_format, df.format(lng));
  }

  /**
   * Whole degrees with a degree sign, rounded half-even.
   */
  public String formatDegree(float degree) {
    DecimalFormat df = new DecimalFormat("##°");
    return df.format(degree);
  }

  /**
   * Adds 360 once to negative bearings: -90 gives 270, but -400 gives -40; non-negative values
   * come back unchanged.
   */
  public float formatDirection(float direction) {
    return direction < 0 ? 360 - Math.abs(direction) : direction;
  }

  /**
   * Steps 0 to 6 with exclusive upper bounds: below 1, [1, 2), [2, 9), [9, 16), [16, 40), [40,
   * 60), 60 and above. FILL_VALUE is forced to 0 whatever its magnitude. Example: 20 gives 4.
   */
  public int getRainScale(float rainValue) {
    int scale = 0;
    if (rainValue < 1 || rainValue == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (rainValue < 2)
      scale = 1;
    else if (rainValue < 9)
      scale = 2;
    else if (rainValue < 16)
      scale = 3;
    else if (rainValue < 40)
      scale = 4;
    else if (rainValue < 60)
      scale = 5;
    else
      scale = 6;

    return scale;
  }

  /**
   * Steps 0 to 4: below 1000, [1000, 1010), [1010, 1016), [1016, 1024), 1024 and above; FILL_VALUE
   * gives 0. Example: 1013 gives 2.
   */
  public int getPressureScale(float pressureValue) {
    int scale = 0;
    if (pressureValue < 1000 || pressureValue == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (pressureValue < 1010)
      scale = 1;
    else if (pressureValue < 1016)
      scale = 2;
    else if (pressureValue < 1024)
      scale = 3;
    else
      scale = 4;

    return scale;
  }

  /**
   * Zero and below give 0, then (0, 6), [6, 12), [12, 18), [18, 25), [25, 31) and 31 upward give 1
   * to 6. Example: 20 gives 4.
   */
  public int getTemperatureScale(float temperatureValue) {
    int scale = 0;
    if (temperatureValue <= 0 || temperatureValue == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (temperatureValue < 6)
      scale = 1;
    else if (temperatureValue < 12)
      scale = 2;
    else if (temperatureValue < 18)
      scale = 3;
    else if (temperatureValue < 25)
      scale = 4;
    else if (temperatureValue < 31)
      scale = 5;
    else
      scale = 6;

    return scale;
  }

  /**
   * Steps 0 to 4: below 11, [11, 15), [15, 19), [19, 25), 25 and above. Example: 22 gives 3.
   */
  public int getSeaTemperatureScale(float temperatureValue) {
    int scale = 0;
    if (temperatureValue < 11 || temperatureValue == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (temperatureValue < 15)
      scale = 1;
    else if (temperatureValue < 19)
      scale = 2;
    else if (temperatureValue < 25)
      scale = 3;
    else
      scale = 4;

    return scale;
  }

  /**
   * Steps 0 to 4 of about a quarter each: below 13, [13, 37), [37, 62), [62, 87), 87 and above.
   * Example: 100 gives 4.
   */
  public int getCloudScale(float cloudValue) {
    int scale = 0;
    if (cloudValue < 13 || cloudValue == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (cloudValue < 37)
      scale = 1;
    else if (cloudValue < 62)
      scale = 2;
    else if (cloudValue < 87)
      scale = 3;
    else
      scale = 4;

    return scale;
  }

  /*
  curs_0 = np.arange(min_val_dealer,0.3,0.05) #non uguale a zero
  curs_1 = np.arange(0.3,1.6,0.1)
  curs_2 = np.arange(1.6, 3.4,0.2)
  curs_3 = np.arange(3.4, 5.5, 0.3)
  curs_4 = np.arange(5.5, 8.0, 0.5)
  curs_5 = np.arange(8.0, 10.8, 0.7)
  curs_6 = np.arange(10.8, 13.9, 0.9)
  curs_7 = np.arange(13.9, 17.2, 1.2)
  curs_8 = np.arange(17.2, 20.8, 1.5)
  curs_9 = np.arange(20.8, 24.5, 1.8)
  curs_10= np.arange(24.5, 28.5,2.0)
  curs_11= np.arange(28.5, 32.7,2.4)
  curs_12= np.arange(32.7, max_val_dealer,2.7)
  */

  public int getWindsScale(float value) {
    // Thirteen steps whose bounds match the table above; exactly 0.3 still gives 0 because the
    // first test is inclusive, while later bounds are exclusive. Floats are widened to double
    // before comparing. Example: 9 falls in [8, 10.8) and gives 5.
    int scale = 0;
    if (value <= 0.3 || value == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (value < 1.6)
      scale = 1;
    else if (value < 3.4)
      scale = 2;
    else if (value < 5.5)
      scale = 3;
    else if (value < 8)
      scale = 4;
    else if (value < 10.8)
      scale = 5;
    else if (value < 13.9)
      scale = 6;
    else if (value < 17.2)
      scale = 7;
    else if (value < 20.8)
      scale = 8;
    else if (value < 24.5)
      scale = 9;
    else if (value < 28.5)
      scale = 10;
    else if (value < 32.7)
      scale = 11;
    else
      scale = 12;
    return scale;
  }

  /**
   * Five steps that merge the full scale: 0.3 or less, up to 1.6, up to 5.5, up to 13.9, then 4.
   * It drives both the wind background name and the text offsets in the combined bitmap.
   */
  private int getWindsScaleSimple(float value) {
    int scale = 0;
    if (value <= 0.3 || value == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (value < 1.6)
      scale = 1;
    else if (value < 5.5)
      scale = 2;
    else if (value < 13.9)
      scale = 3;
    else
      scale = 4;

    return scale;
  }

  /*
  onde_0 = np.arange(min_dealer, 0.01,0.005) 
  onde_1 = np.arange(0.01,0.10,0.01)
  onde_2 = np.arange(0.10, 0.50, 0.05)
  onde_3 = np.arange(0.50, 1.25,0.10)
  onde_4 = np.arange(1.25, 2.5, 0.25)
  onde_5 = np.arange(2.5, 4.0, 0.5)
  onde_6 = np.arange(4.0, 6.0,0.8)
  onde_7 = np.arange(6.0, 9.0,1.2)
  onde_8 = np.arange(9.0, 14.0, 1.5)
  onde_9 = np.arange(14.0, max_dealer,2.0)
  onde_10 = np.array([float("1e20"), float("1e20") + 1])
  */

  public int getWaveHeightScale(float value) {
    // Ten steps 0 to 9 matching the table's bounds. Floats are widened to double, so a float 0.1
    // (slightly above the double 0.1) fails the < 0.10 test and gives 2, not 1. Example: 1.0 gives
    // 3.
    int scale = 0;
    if (value < 0.01 || value == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (value < 0.10)
      scale = 1;
    else if (value < 0.50)
      scale = 2;
    else if (value < 1.25)
      scale = 3;
    else if (value < 2.5)
      scale = 4;
    else if (value < 4.0)
      scale = 5;
    else if (value < 6.0)
      scale = 6;
    else if (value < 9.0)
      scale = 7;
    else if (value < 14.0)
      scale = 8;
    else
      scale = 9;
    return scale;
  }

  /**
   * Four steps: below 0.1, [0.1, 2.5), [2.5, 6), 6 and above; used for surface pictures and for
   * the wave text test.
   */
  public int getWaveHeightScaleSimple(float value) {
    int scale = 0;
    if (value < 0.1 || value == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (value < 2.5)
      scale = 1;
    else if (value < 6.0)
      scale = 2;
    else
      scale = 3;
    return scale;
  }

  /**
   * Inclusive upper bounds: 200 gives 0, 600 gives 1, 601 gives 2.
   */
  public int getLandHeightScaleSimple(double value) {
    int scale = 0;
    if (value <= 200)
      scale = 0;
    else if (value <= 600)
      scale = 1;
    else
      scale = 2;
    return scale;
  }

  public int getSeaCurrentScale(float value) {
    // Inclusive upper bounds from the second step on: [0.3, 0.6], (0.6, 1.0], above 1.0. Because
    // floats are widened, a float 0.6 is slightly above 0.6 and gives 2; a float 0.5 gives 1.
    int scale = 0;
    if (value < 0.3 || value == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (value <= 0.6)
      scale = 1;
    else if (value <= 1.0)
      scale = 2;
    else
      scale = 3;

    return scale;
    /*
    cur_0 = np.arange(min_dealer_5,0.3,0.1) #non uguale a zero
    cur_1 = np.arange(0.3, 0.6,0.05)
    cur_2 = np.arange(0.6, 1.0, 0.1)
    cur_3 = np.arange(1.0, max_dealer_5, 0.2)*/
  }

  public int getSeaCurrent3DScale(float value) {
    // Tenths with inclusive upper bounds: below 0.1 gives 0, up to 0.5 gives 1 to 4, above 0.5
    // gives 5. Example: 0.25 gives 2.
    int scale = 0;
    if (value < 0.1 || value == ApiConstants.FILL_VALUE)
      scale = 0;
    else if (value <= 0.2)
      scale = 1;
    else if (value <= 0.3)
      scale = 2;
    else if (value <= 0.4)
      scale = 3;
    else if (value <= 0.5)
      scale = 4;
    else
      scale = 5;

    return scale;
  }

  /**
   * Picks the unit label for the layer, then returns the first list entry whose name equals it.
   * For cloud an entry whose name merely contains the percentage label also matches. An unlisted
   * layer leaves the label null, so nothing matches by name and null is returned unless the layer
   * is cloud.
   */
  public UnitOfMeasure getUOMByLayer(Long layerId, List<UnitOfMeasure> uoms) {

    String c_uom = null;
    if (layerId.equals(LayerType.ATM_CLOUD)) {
      c_uom = getPercentageMeasure();
    } else if (layerId.equals(LayerType.ATM_RAIN)) {
      c_uom = getRainMeasure();
    } else if (layerId.equals(LayerType.ATM_SURFACE_PRESSURE)) {
      c_uom = getPressureMeasure();
    } else if (layerId.equals(LayerType.ATM_TEMPERATURE) || layerId.equals(LayerType.ATM_TEMPERATURE_GROUND) || layerId.equals(LayerType.ATM_TEMPERATURE_SEA)) {
      c_uom = getTemperatureMeasure();
    } else if (layerId.equals(LayerType.ATM_WIND)) {
      c_uom = getWindsMeasure();
    } else if (layerId.equals(LayerType.SEA_CURRENT) || layerId.equals(LayerType.SEA_CURRENT_AFS) || layerId.equals(LayerType.SEA_CURRENT_TSCRM)) {
      c_uom = getCurrentMeasure();
    } else if (layerId.equals(LayerType.SEA_TEMPERATURE) || layerId.equals(LayerType.SEA_TEMPERATURE_AFS) || layerId.equals(LayerType.SEA_TEMPERATURE_TSCRM)) {
      c_uom = getTemperatureMeasure();
    } else if (layerId.equals(LayerType.WAVE_HEIGHT)) {
      c_uom = getHeightMeasure();
    } else if (layerId.equals(LayerType.WAVE_PERIOD)) {
      c_uom = getPeriodMeasure();
    } else if (layerId.equals(LayerType.SEA_CHLOROPHYLL)) {
      c_uom = getChlorophyllMeasure();
    } else if (layerId.equals(LayerType.SEA_TRANSPARENCY)) {
      c_uom = getTransparencyMeasure();
    } else if (layerId.equals(LayerType.SALINITY_AIFS)) {
      c_uom = getSalinityMeasure();
    }

    // List order decides the result when several entries match.
    for (UnitOfMeasure uom : uoms) {
      if (uom.getName().equals(c_uom) || (layerId.equals(LayerType.ATM_CLOUD) && uom.getName().contains(getPercentageMeasure())))
        return uom;
    }
    return null;
  }

  /**
   * Fixed sample icon per layer, step 2 for scaled layers and the single icon for unscaled ones; 0
   * for ids not listed.
   */
  public int getIconLayerById(Long layerId) {
    int id = 0;

    if (layerId.equals(LayerType.ATM_RAIN)) {
      id = R.drawable.forecast_rain_2;
    } else if (layerId.equals(LayerType.SEA_TEMPERATURE)) {
      id = R.drawable.forecast_sea_temperature_2;
    } else if (layerId.equals(LayerType.SEA_CURRENT)) {
      id = R.drawable.forecast_currents_2;
    } else if (layerId.equals(LayerType.WAVE_HEIGHT)) {
      id = R.drawable.forecast_waves_2;
    } else if (layerId.equals(LayerType.WAVE_PERIOD)) {
      id = R.drawable.forecast_wave_period_0;
    } else if (layerId.equals(LayerType.ATM_WIND)) {
      id = R.drawable.forecast_wind_2;
    } else if (layerId.equals(LayerType.ATM_TEMPERATURE)) {
      id = R.drawable.forecast_temperature_2;
    } else if (layerId.equals(LayerType.ATM_SURFACE_PRESSURE)) {
      id = R.drawable.forecast_pressure_2;
    } else if (layerId.equals(LayerType.ATM_CLOUD)) {
      id = R.drawable.forecast_cloud_2;
    } else if (layerId.equals(LayerType.SEA_CHLOROPHYLL)) {
      id = R.drawable.forecast_chlorophyll_0;
    } else if (layerId.equals(LayerType.SEA_TRANSPARENCY)) {
      id = R.drawable.forecast_transparency_0;
    } else if (layerId.equals(LayerType.SALINITY_AIFS)) {
      id = R.drawable.forecast_salinity_0;
    }
    return id;
  }

/**
 * Fixed label, the same one getTrasparenzaMeasure returns.
 */
private String getTransparencyMeasure() {
  return context.getResources().getString(R.string.measure_trasparenza);
}

/**
 * Fixed label, the same one getClorofillaMeasure returns.
 */
private String getChlorophyllMeasure() {
  return context.getResources().getString(R.string.measure_clorofilla);
}

/**
 * Shared by air and sea temperature.
 */
public String getTemperatureMeasure() {
  return context.getResources().getString(R.string.measure_temperature);
}

public String getSalinityMeasure() {
  return context.getResources().getString(R.string.measure_salinity);
}

/**
 * The stored preference is an index into the uom_vectorial array; an index outside it throws.
 * formatCurrent compares the returned label with the knots and km/h strings to decide the
 * conversion.
 */
public String getCurrentMeasure() {
  String[] uoms = context.getResources().getStringArray(R.array.uom_vectorial);
  return uoms[preferenceManager.currentsMeasure().get()];
}

/**
 * Same array as currents but a separate preference, so wind and currents can show different units.
 */
public String getWindsMeasure() {
  String[] uoms = context.getResources().getStringArray(R.array.uom_vectorial);
  return uoms[preferenceManager.windsMeasure().get()];
}

public String getHeightMeasure() {
  return context.getResources().getString(R.string.measure_height);
}

public String getPeriodMeasure() {
  return context.getResources().getString(R.string.measure_period);
}

public String getPressureMeasure() {
  return context.getResources().getString(R.string.measure_pressure);
}

public String getRainMeasure() {
  return context.getResources().getString(R.string.measure_rain);
}

public String getPercentageMeasure() {
  return context.getResources().getString(R.string.measure_percentage);
}

public String getClorofillaMeasure() {
  return context.getResources().getString(R.string.measure_clorofilla);
}

public String getTrasparenzaMeasure() {
  return context.getResources().getString(R.string.measure_trasparenza);
}

/**
 * The phase id indexes the moon_phases array directly, so the array order must follow the phase
 * ids.
 */
public String getMoonPhase(MoonInfo.EMoonPhase moonPhaseId) {
  String[] moonPhases = context.getResources().getStringArray(R.array.moon_phases);
  return moonPhases[moonPhaseId.getPhaseId()];
}
}
