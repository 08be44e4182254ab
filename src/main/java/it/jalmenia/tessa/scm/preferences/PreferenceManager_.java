/*
 * Gives typed read and write access to the preferences declared in PreferenceManager, all held in
 * one SharedPreferences file named "PreferenceManager". Each reader method returns a field bound
 * to a key and its default, while each method of the nested editor returns a field for the same
 * key that stages a new value. A write goes through edit(), then an editor field's put, then the
 * editor's apply(); reads made afterwards through the reader methods see it. A key string must be
 * spelled identically in both halves, or reads and writes land on different entries.
 */
package it.jalmenia.tessa.scm.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import it.jalmenia.tessa.scm.R;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Builds its reader fields with the stringField, booleanField, intField and longField helpers of
 * SharedPreferencesHelper.
 */
public final class PreferenceManager_ extends SharedPreferencesHelper {
    /**
     * Kept so that defaults taken from resources are looked up each time a reader method runs, not
     * once at construction.
     */
    private Context context_;

    public PreferenceManager_(Context context_) {
        // Mode 0 is Context.MODE_PRIVATE; because the file name is fixed, instances made from
        // different contexts of the app share the same store.
        super(context_.getSharedPreferences("PreferenceManager", 0));
        this.context_ = context_;
    }

    /**
     * Each call returns a fresh editor over the same preferences; values staged on it reach the
     * file only when that editor is applied.
     */
    public PreferenceManager_.PreferenceManagerEditor_ edit() {
        return new PreferenceManager_.PreferenceManagerEditor_(this.getSharedPreferences());
    }

    /**
     * The default string is resolved on every call, so it follows the current resource
     * configuration; a stored value takes precedence over it.
     */
    public StringPrefField startView() {
        return this.stringField("startView", this.context_.getResources().getString(R.string.settings_start_view_dashboard_value));
    }

    public StringPrefField hourFormat() {
        return this.stringField("hourFormat", this.context_.getResources().getString(R.string.settings_generals_hour_local_value));
    }

    public BooleanPrefField enableNotifications() {
        return this.booleanField("enableNotifications", false);
    }

    public BooleanPrefField showLegend() {
        return this.booleanField("showLegend", false);
    }

    /**
     * Any int can be stored, since nothing here restricts the range; 0 is returned until a value
     * is written.
     */
    public IntPrefField currentsMeasure() {
        return this.intField("currentsMeasure", 0);
    }

    public IntPrefField windsMeasure() {
        return this.intField("windsMeasure", 0);
    }

    public StringPrefField mapType() {
        return this.stringField("mapType", this.context_.getResources().getString(R.string.settings_map_type_classic_value));
    }

    /**
     * This key has to be read and written as a long, because SharedPreferences throws
     * ClassCastException when a value is fetched as a different type than it was stored.
     */
    public LongPrefField startMapLayer() {
        return this.longField("startMapLayer", (long)this.context_.getResources().getInteger(R.integer.atm_cloud));
    }

    public BooleanPrefField syncSetupComplete() {
        return this.booleanField("syncSetupComplete", false);
    }

    public BooleanPrefField cardLoginInvitationClose() {
        return this.booleanField("cardLoginInvitationClose", false);
    }

    public BooleanPrefField cardTutorialClose() {
        return this.booleanField("cardTutorialClose", false);
    }

    /**
     * Reports true until something writes false to this key.
     */
    public BooleanPrefField firstBoot() {
        return this.booleanField("firstBoot", true);
    }

    public BooleanPrefField chooseStartViewShowed() {
        return this.booleanField("chooseStartViewShowed", false);
    }

    /**
     * Coordinates are kept as text with an empty default, so a caller must check for the empty
     * value before parsing it as a number.
     */
    public StringPrefField lastLocationLatitude() {
        return this.stringField("lastLocationLatitude", "");
    }

    public StringPrefField lastLocationLongitude() {
        return this.stringField("lastLocationLongitude", "");
    }

    public BooleanPrefField showBathymetry() {
        return this.booleanField("showBathymetry", false);
    }

    public BooleanPrefField showBookmarks() {
        return this.booleanField("showBookmarks", false);
    }

    public BooleanPrefField showBorders() {
        return this.booleanField("showBorders", false);
    }

    public BooleanPrefField showRegionaldata() {
        return this.booleanField("showRegionaldata", false);
    }

    public BooleanPrefField showRocks() {
        return this.booleanField("showRocks", false);
    }

    /**
     * Returns 0L until a sync time is stored; being a long, it must also be written through a long
     * editor field.
     */
    public LongPrefField lastSync() {
        return this.longField("lastSync", 0L);
    }

    public BooleanPrefField premium() {
        return this.booleanField("premium", false);
    }

    /**
     * Empty until a value is written, like subscriptionSku below.
     */
    public StringPrefField subscriptionToken() {
        return this.stringField("subscriptionToken", "");
    }

    public StringPrefField subscriptionSku() {
        return this.stringField("subscriptionSku", "");
    }

    public IntPrefField connectionStrategyConfig() {
        return this.intField("connectionStrategyConfig", 0);
    }

    /**
     * Both roaming values return 1024 when unset, matching the defaults declared in
     * PreferenceManager.
     */
    public IntPrefField roamingWifiValue() {
        return this.intField("roamingWifiValue", 1024);
    }

    public IntPrefField roamingModemValue() {
        return this.intField("roamingModemValue", 1024);
    }

    /**
     * Stages writes for the same keys as the reader methods; each put on a returned field hands
     * back this editor, so several writes can chain before a single apply().
     */
    public static final class PreferenceManagerEditor_ extends EditorHelper<PreferenceManager_.PreferenceManagerEditor_> {
        /**
         * Package-private, so code outside this package gets editors only through
         * PreferenceManager_.edit().
         */
        PreferenceManagerEditor_(SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        /**
         * Editor fields carry only the key; defaults exist only on the reader side and matter only
         * while a key has no stored value.
         */
        public StringPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> startView() {
            return this.stringField("startView");
        }

        public StringPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> hourFormat() {
            return this.stringField("hourFormat");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> enableNotifications() {
            return this.booleanField("enableNotifications");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> showLegend() {
            return this.booleanField("showLegend");
        }

        public IntPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> currentsMeasure() {
            return this.intField("currentsMeasure");
        }

        public IntPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> windsMeasure() {
            return this.intField("windsMeasure");
        }

        public StringPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> mapType() {
            return this.stringField("mapType");
        }

        /**
         * Kept as a long field to match the read in startMapLayer(); changing only one side would
         * store and fetch different types.
         */
        public LongPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> startMapLayer() {
            return this.longField("startMapLayer");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> syncSetupComplete() {
            return this.booleanField("syncSetupComplete");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> cardLoginInvitationClose() {
            return this.booleanField("cardLoginInvitationClose");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> cardTutorialClose() {
            return this.booleanField("cardTutorialClose");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> firstBoot() {
            return this.booleanField("firstBoot");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> chooseStartViewShowed() {
            return this.booleanField("chooseStartViewShowed");
        }

        public StringPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> lastLocationLatitude() {
            return this.stringField("lastLocationLatitude");
        }

        public StringPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> lastLocationLongitude() {
            return this.stringField("lastLocationLongitude");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> showBathymetry() {
            return this.booleanField("showBathymetry");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> showBookmarks() {
            return this.booleanField("showBookmarks");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> showBorders() {
            return this.booleanField("showBorders");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> showRegionaldata() {
            return this.booleanField("showRegionaldata");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> showRocks() {
            return this.booleanField("showRocks");
        }

        /**
         * Long-typed, matching the reader's longField("lastSync"), so stored and read types agree.
         */
        public LongPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> lastSync() {
            return this.longField("lastSync");
        }

        public BooleanPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> premium() {
            return this.booleanField("premium");
        }

        public StringPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> subscriptionToken() {
            return this.stringField("subscriptionToken");
        }

        public StringPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> subscriptionSku() {
            return this.stringField("subscriptionSku");
        }

        public IntPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> connectionStrategyConfig() {
            return this.intField("connectionStrategyConfig");
        }

        public IntPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> roamingWifiValue() {
            return this.intField("roamingWifiValue");
        }

        /**
         * Any new preference needs a method here and one in the reader half, both using the
         * identical key string.
         */
        public IntPrefEditorField<PreferenceManager_.PreferenceManagerEditor_> roamingModemValue() {
            return this.intField("roamingModemValue");
        }
    }
}
