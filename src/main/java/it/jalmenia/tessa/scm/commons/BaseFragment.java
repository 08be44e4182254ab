package it.jalmenia.tessa.scm.commons;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.fragments.listener.SearchAddressListener;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.search.PlacesSuggestionProvider;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Base of the app's fragments. It keeps the hosting BaseActivity, the application and the options
 * menu as fields for the subclasses, and holds what the screens share: toasts, the address search
 * of the toolbar and the centring of the main view. Abstract, so AndroidAnnotations generates no
 * subclass for it: the generated subclass of each fragment fills preferenceManager and runs
 * searchAddress in background and searchAddressCallback on the UI thread.
 */
@EFragment
public abstract class BaseFragment extends Fragment {

	/**
	 * The hosting activity, set in onAttach. Every fragment of the app lives in a BaseActivity.
	 */
	protected BaseActivity activity;

	protected ApplicationContext seaConditionsApplication;

	@Pref
	protected PreferenceManager_ preferenceManager;

	/**
	 * The menu last passed to onCreateOptionsMenu, null until the fragment has one.
	 */
	protected Menu menu;

	/**
	 * The search field of the toolbar, null until initSearchMenuItem.
	 */
	protected SearchView searchView;

	public final int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		this.seaConditionsApplication = (ApplicationContext) activity.getApplication();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		this.menu = menu;
	}

	public BaseActivity getBaseActivity() {
		return activity;
	}

	/**
	 * Tag used for logging and as the fragment's tag in transactions.
	 */
	public abstract String getLogTag();

	public void showToast(String text, int duration) {
		if (isAdded()) {
			Toast.makeText(activity, text, duration).show();
		}
	}

	/**
	 * Like showToast(text, duration), placed as Toast.setGravity places it.
	 */
	public void showToast(String text, int duration, int gravity, int xOffset, int yOffset) {
		if (isAdded()) {
			Toast toast = Toast.makeText(activity, text, duration);
			toast.setGravity(gravity, xOffset, yOffset);
			toast.show();
		}
	}

	/**
	 * In landscape the view gets two thirds of the display width, centred by equal side margins;
	 * otherwise it takes the whole width. The view's layout params must be margin layout params.
	 */
	public void centerMainViewInFragment(View mainView) {
		if (mainView == null || !(mainView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainView.getLayoutParams();
		int sideMargin = 0;
		if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			sideMargin = activity.getDisplayWidth() / 6;
		}
		params.leftMargin = sideMargin;
		params.rightMargin = sideMargin;
		mainView.setLayoutParams(params);
	}

	/**
	 * Takes the SearchView of the search menu item. Its queries and the chosen suggestions come
	 * back to the activity as ACTION_SEARCH intents (see MainActivity.onNewIntent, which calls
	 * prepareSearchAddress). The toolbar title is hidden while the field is open.
	 */
	public void initSearchMenuItem(MenuItem searchMenuItem) {
		if (searchMenuItem == null) {
			return;
		}
		searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		if (searchView == null) {
			return;
		}
		SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getToolbarTitle().setVisibility(View.GONE);
			}
		});
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				activity.getToolbarTitle().setVisibility(View.VISIBLE);
				return false;
			}
		});
		activity.setSearchView(searchView);
	}

	/**
	 * Searching (false): the field loses focus, the keyboard goes away and the toolbar progress
	 * shows. Done (true): the progress goes away and errorMessage, if any, is shown.
	 */
	public void updateSearchViewStatus(boolean enabled, String errorMessage) {
		activity.toggleToolbarProgress(!enabled);
		if (searchView != null && !enabled) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
			searchView.clearFocus();
		}
		if (errorMessage != null) {
			showToast(errorMessage, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Starts the search of a query typed or picked in the search field: it is kept among the
	 * recent searches and then looked up.
	 */
	public void prepareSearchAddress(String query) {
		if (query == null || query.trim().isEmpty()) {
			return;
		}
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(activity,
				getString(R.string.place_suggestion_authority), PlacesSuggestionProvider.MODE);
		suggestions.saveRecentQuery(query, null);
		updateSearchViewStatus(false, null);
		searchAddress(query);
	}

	/**
	 * Geocodes the text into its first matching address. Nothing found or a geocoder failure
	 * gives null.
	 */
	@Background
	public void searchAddress(String text) {
		Address address = null;
		try {
			Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
			List<Address> result = geocoder.getFromLocationName(text, 1);
			if (result != null && !result.isEmpty()) {
				address = result.get(0);
			}
		} catch (IOException e) {
			Log.e(getLogTag(), "Errore durante la ricerca dell'indirizzo", e);
		} catch (IllegalArgumentException e) {
			Log.e(getLogTag(), "Errore durante la ricerca dell'indirizzo", e);
		}
		searchAddressCallback(address);
	}

	/**
	 * Hands the address to the fragment when it listens for searches (SearchAddressListener).
	 * The result is dropped when the fragment is no longer shown.
	 */
	@UiThread
	public void searchAddressCallback(Address address) {
		if (!isAdded() || !activity.isStarted()) {
			return;
		}
		if (address == null) {
			updateSearchViewStatus(true, getString(R.string.error_address_not_found));
		} else {
			updateSearchViewStatus(true, null);
			if (this instanceof SearchAddressListener) {
				((SearchAddressListener) this).onSearchExecuted(address);
			}
		}
	}
}
