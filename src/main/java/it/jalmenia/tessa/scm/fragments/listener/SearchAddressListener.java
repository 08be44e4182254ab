/*
 * Callback that is handed the Address an executed search produced.
 */
package it.jalmenia.tessa.scm.fragments.listener;

import android.location.Address;

public interface SearchAddressListener {
    void onSearchExecuted(Address address);
}
