/*
 * Shows the stored preferences on the settings screen and, when the confirm menu item is chosen,
 * writes the chosen values back to local preferences. Most spinners use a pair of parallel lists:
 * the label at index i is shown and the value at index i is stored, so the spinner position links
 * the two. initSettingsFragment must run before actionConfirm, because the value lists it reads
 * are filled there. On confirm, the map and main fragments are flagged to reload. If getUser_2
 * returns a user, the same choices are sent to the service on a background thread. Either way
 * savePreferencesCallback then runs on the UI thread and closes the screen.
 */
package it.jalmenia.tessa.scm.fragments;

import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.LoginActivity_;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.BaseFragment;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.scm.service.rest.bean.RestPreferences;
import it.jalmenia.tessa.scm.service.rest.bean.RestUserPreferences;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.tracking.EGALabels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(resName = "fragment_settings")
public class SettingsFragment extends BaseFragment {
	
	@ViewById(resName = "fragment_settings_container")
	protected ViewGroup						settingsContainer;
	@ViewById(resName = "settings_map_start_variable")
	protected Spinner						startVariable;
	@ViewById(resName = "settings_currents")
	protected Spinner						currents;
	@ViewById(resName = "settings_winds")
	protected Spinner						winds;
	@ViewById(resName = "settings_start_view")
	protected Spinner						startView;
	@ViewById(resName = "settings_hour_format")
	protected Spinner						hourFormat;
	@ViewById(resName = "settings_map_type")
	protected Spinner						mapTypes;
	@ViewById(resName = "settings_show_bookmarks")
	protected Switch						showBookmarks;
	@ViewById(resName = "settings_show_borders")
	protected Switch						showBorders;
	@ViewById(resName = "settings_show_legend")
	protected Switch						showLegend;
	@ViewById(resName = "settings_enable_notifications")
	protected Switch						enableNotifications;
	@ViewById(resName = "settings_enable_notifications_container")
	protected ViewGroup						settingsNotificationsContainer;
	@Pref
	protected PreferenceManager_			preferenceManager;
	@Bean(MySeaConditionsService.class)
	protected IMySeaConditionsService		mySeaConditionsService;
	/**
	 * Each value list below keeps the same order as the labels given to its spinner, so the
	 * spinner's selected position indexes straight into it.
	 */
	private List<String>					startViewValueList;
	private List<String>					startViewLabelList;
	private List<String>					hourFormatsValueList;
	private List<String>					hourFormatsLabelList;
	private List<String>					mapTypeValueList;
	private List<String>					mapTypeLabelList;
	/**
	 * Layer ids are held as Long rather than Integer so that indexOf can match the Long stored in
	 * startMapLayer; Long.equals never matches an Integer.
	 */
	private List<Long>						startVariableValueList;

	@Override
	public String getLogTag() {
		return "SettingsFragment";
	}

	@AfterViews
	public void initSettingsFragment() {

		// Load card for the registration invitation
		loadRegisterInvitationCard();

		// Allow the fragment to see menu actions
		setHasOptionsMenu(true);

		/*
		 * Start fragment init
		 */
		// Setting up startView spinner
		String startViewLabels[] = new String[] {
				getResources().getString(R.string.settings_generals_start_view_dashboard),
				getResources().getString(R.string.settings_generals_start_view_map) };

		// The values are in the same order as the labels above, so the stored value at index 1
		// makes the spinner show the map label.
		String startViewValues[] = new String[] { getResources().getString(R.string.settings_start_view_dashboard_value),
				getResources().getString(R.string.settings_start_view_map_value) };

		startViewLabelList = Arrays.asList(startViewLabels);
		startViewValueList = Arrays.asList(startViewValues);

		String startViewPrefValue = preferenceManager.startView().get();
		// For example, if the stored value equals the map value, indexOf returns 1 and the second
		// label is selected.
		int startViewSelection = startViewValueList.indexOf(startViewPrefValue);

		startView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_settings, R.id.spinnerTexView,
				startViewLabelList));
		startView.setSelection(startViewSelection);

		// Setting up hour format spinner
		String hourFormatLabels[] = { getResources().getString(R.string.settings_generals_hour_local),
				getResources().getString(R.string.settings_generals_hour_utc) };
		String hourFormatValues[] = { getResources().getString(R.string.settings_generals_hour_local_value),
				getResources().getString(R.string.settings_generals_hour_utc_value) };

		hourFormatsLabelList = Arrays.asList(hourFormatLabels);
		hourFormatsValueList = Arrays.asList(hourFormatValues);

		String hourFormatPrefValue = preferenceManager.hourFormat().get();
		Log.d(getTag(), "Settings - hour format: " + hourFormatPrefValue);
		int hourFormatSelection = hourFormatsValueList.indexOf(hourFormatPrefValue);

		hourFormat.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_settings, R.id.spinnerTexView,
				hourFormatsLabelList));
		hourFormat.setSelection(hourFormatSelection);

		// Setting up currents and winds spinners
		String currentWindsValues[] = getResources().getStringArray(R.array.uom_vectorial);
		List<String> currentsWindsList = Arrays.asList(currentWindsValues);

		// Currents and winds store the spinner position itself rather than a string, so the
		// preference is an index into the uom_vectorial array; reordering that array changes the
		// meaning of values already stored.
		int currentsSelection = preferenceManager.currentsMeasure().get();

		currents.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_settings, R.id.spinnerTexView,
				currentsWindsList));
		currents.setSelection(currentsSelection);

		int windsSelection = preferenceManager.windsMeasure().get();

		winds.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_settings, R.id.spinnerTexView,
				currentWindsValues));
		winds.setSelection(windsSelection);

		// Setting up mapType spinner
		String mapTypeLabels[] = { getResources().getString(R.string.settings_map_type_classic),
				getResources().getString(R.string.settings_map_type_satellite) };
		String mapTypeValues[] = { getResources().getString(R.string.settings_map_type_classic_value),
				getResources().getString(R.string.settings_map_type_satellite_value) };

		mapTypeValueList = Arrays.asList(mapTypeValues);
		mapTypeLabelList = Arrays.asList(mapTypeLabels);

		String mapTypePrefValue = preferenceManager.mapType().get();
		int mapTypeSelection = mapTypeValueList.indexOf(mapTypePrefValue);

		mapTypes.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_settings, R.id.spinnerTexView,
				mapTypeLabelList));
		mapTypes.setSelection(mapTypeSelection);

		// Set up start layer spinner
		int startVariableValues[] = getResources().getIntArray(R.array.settings_layersId);
		// The resource array gives ints, and each one is widened to long below so that it compares
		// equal to the Long preference.
		startVariableValueList = new ArrayList<Long>();

		for (int lid : startVariableValues) {
			startVariableValueList.add((long) lid);
		}

		String[] startVariableLabels = new String[startVariableValueList.size()];
		int i = 0;

		// Labels are filled in the same order as the ids, so label i names layer i; each id's name
		// comes from the string resource id returned by getLayerNameResourceById.
		for (Long layerId : startVariableValueList) {
			int layerNameResourceById = activity.mhelper.getLayerNameResourceById(layerId);
			startVariableLabels[i] = getString(layerNameResourceById);
			i++;
		}

		Long startMapLayerPrefValue = preferenceManager.startMapLayer().get();

		int startMapLayerSelectionIndex = startVariableValueList.indexOf(startMapLayerPrefValue);

		startVariable.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_settings, R.id.spinnerTexView,
				startVariableLabels));
		startVariable.setSelection(startMapLayerSelectionIndex);

		showLegend.setChecked(preferenceManager.showLegend().get());
		showBorders.setChecked(preferenceManager.showBorders().get());
		showBookmarks.setChecked(preferenceManager.showBookmarks().get());

		// The notification switch is shown only when isBullettinsAnswerEnabled returns true; its
		// checked state is still loaded either way.
		settingsNotificationsContainer.setVisibility(seaConditionsApplication.isBullettinsAnswerEnabled() ? View.VISIBLE
				: View.GONE);
		enableNotifications.setChecked(preferenceManager.enableNotifications().get());
	}

	/**
	 * Loads the card (if required) to allow user to jump to the registration
	 * page
	 */
	public void loadRegisterInvitationCard() {
		// Setting up register card
		final ViewGroup card = (ViewGroup) settingsContainer.findViewById(R.id.card);
		// With no user, the shared card becomes a login invitation; when a user is present the
		// card is hidden. The margin casts require the card's parent to be a LinearLayout.
		if (activity.getUser_2() == null) {
			final ImageView icon = (ImageView) settingsContainer.findViewById(R.id.card_message_icon);
			final TextView title = (TextView) settingsContainer.findViewById(R.id.card_title);
			final TextView subtitle = (TextView) settingsContainer.findViewById(R.id.card_subtitle);
			// Change card icon
			icon.setImageResource(R.drawable.ic_card_login);
			// Change card title
			title.setText(getString(R.string.card_login_title));
			// Change card subtitle
			subtitle.setText(getString(R.string.settings_register_invitation));
			// Fix card margins
			((LinearLayout.LayoutParams) card.getLayoutParams()).topMargin = activity.dhelper.getSpacingLarge();
			((LinearLayout.LayoutParams) card.getLayoutParams()).leftMargin = activity.dhelper.getSpacingLarge();
			((LinearLayout.LayoutParams) card.getLayoutParams()).rightMargin = activity.dhelper.getSpacingLarge();
			// Change card click action
			card.setOnClickListener(new View.OnClickListener() {
				// The current activity is finished before the login screen is launched, so going
				// back from login does not return to these settings.
				@Override
				public void onClick(View v) {
					// Track event
					activity.track(EGACategory.UI_ACTION, EGAAction.CARD_CLICK, EGALabels.LOGIN);
					// Finish
					activity.finish();
					// Allow user to log in
					BaseActivity.launchActivity(activity, LoginActivity_.class, null);
				}
			});
		} else {
			card.setVisibility(View.GONE);
		}
	}

	@OptionsItem(resName = "action_confirm")
	public void actionConfirm() {

		// Storing data into preferences
		preferenceManager.startView().put(startViewValueList.get(startView.getSelectedItemPosition()));
		// Each spinner position is turned back into its stored value through the matching list,
		// the reverse of the indexOf lookup done at start-up.
		preferenceManager.mapType().put(mapTypeValueList.get(mapTypes.getSelectedItemPosition()));
		preferenceManager.hourFormat().put(hourFormatsValueList.get(hourFormat.getSelectedItemPosition()));
		preferenceManager.currentsMeasure().put(currents.getSelectedItemPosition());
		preferenceManager.windsMeasure().put(winds.getSelectedItemPosition());
		preferenceManager.startMapLayer().put(startVariableValueList.get(startVariable.getSelectedItemPosition()).longValue());
		preferenceManager.showLegend().put(showLegend.isChecked());
		preferenceManager.showBorders().put(showBorders.isChecked());
		preferenceManager.showBookmarks().put(showBookmarks.isChecked());
		preferenceManager.enableNotifications().put(enableNotifications.isChecked());

		// Force the reload of properties
		MapSCFragment.reloadPreferences = true;
		// These static flags tell the other fragments to reread preferences the next time they use
		// them, since the values have just changed.
		MainFragment.reloadList = true;
		// Saving preferences on server, if the user is logged in
		User user = activity.getUser_2();
		if (user != null) {
			// Store data on server, then go back
			RestPreferences pref = new RestPreferences();
			// Position 0 sends the dashboard value and any other position sends the map value;
			// these are the same strings held in startViewValueList.
			pref.setStart_view(startView.getSelectedItemPosition() == 0 ? getString(R.string.settings_start_view_dashboard_value)
					: getString(R.string.settings_start_view_map_value));
			pref.setSat_tipo_mappa(mapTypes.getSelectedItemPosition() == 0 ? getString(R.string.settings_map_type_classic_value)
					: getString(R.string.settings_map_type_satellite_value));
			pref.setSea_current_uom(String.valueOf(currents.getSelectedItemPosition()));
			// Parameters not present in the application are always sent as false
			pref.setShow_grid(false);
			pref.setOn_full_screen(false);
			pref.setStart_layer((long) startVariableValueList.get(startVariable.getSelectedItemPosition()).intValue());
			// The server receives the hour format value in lower case, while the local preference
			// keeps it as written in the resources.
			pref.setTimezone(hourFormatsValueList.get(hourFormat.getSelectedItemPosition()).toLowerCase());
			pref.setWind_uom(String.valueOf(winds.getSelectedItemPosition()));
			pref.setShow_my_places(showBookmarks.isChecked());
			pref.setShow_shorelines(showBorders.isChecked());
			pref.setShow_legend(showLegend.isChecked());

			RestUserPreferences userPref = new RestUserPreferences();
			userPref.setPref(pref);

			// Runs on a background thread; the screen is closed later by the callback and not
			// here.
			savePreferences(user, userPref);
		} else {
			savePreferencesCallback(true);
		}
	}

	/**
	 * Runs off the UI thread so the network call does not block the screen. A ServiceException is
	 * logged and reported as false, so the screen closes whether or not the save succeeded.
	 */
	@Background
	public void savePreferences(User user, RestUserPreferences pref) {
		try {
			mySeaConditionsService.saveUserPreferences(user, pref);
			savePreferencesCallback(true);
		}
		catch (ServiceException e) {
			savePreferencesCallback(false);
			Log.e(getLogTag(), "Errore durante il salvataggio delle preferenze", e);
		}
	}

	@UiThread
	public void savePreferencesCallback(boolean check) {
		// The result can arrive after the user has left the screen, so going back is done only
		// while the activity is started and this fragment is still attached.
		if (activity.isStarted() && this.isAdded()) {
			activity.onBackPressed();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds the settings menu; the item with id action_confirm is routed to actionConfirm.
		inflater.inflate(R.menu.settings_menu, menu);
	}
}
