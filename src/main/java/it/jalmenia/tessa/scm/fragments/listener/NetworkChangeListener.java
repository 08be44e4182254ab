/*
 * Callback that is handed the NetworkInfo describing a network change.
 */
package it.jalmenia.tessa.scm.fragments.listener;

import android.net.NetworkInfo;

public interface NetworkChangeListener {
    void onNetworkChange(NetworkInfo networkInfo);
}
