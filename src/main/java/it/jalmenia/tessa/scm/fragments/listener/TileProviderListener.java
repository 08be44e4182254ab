/*
 * Two callbacks, one signalling that a tile has started and one that it has completed.
 */
package it.jalmenia.tessa.scm.fragments.listener;

public interface TileProviderListener {
    void onTileComplete();

    void onTileStart();
}
