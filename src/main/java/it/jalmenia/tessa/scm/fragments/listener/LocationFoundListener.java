/*
 * Callback that is handed an Android Location once one has been found.
 */
package it.jalmenia.tessa.scm.fragments.listener;

import android.location.Location;

public interface LocationFoundListener {
    void onLocationFound(Location location);
}
