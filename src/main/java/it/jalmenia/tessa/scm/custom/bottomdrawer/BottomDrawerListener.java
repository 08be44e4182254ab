/*
 * Callbacks BottomDrawer sends on status changes and drag heights.
 */
package it.jalmenia.tessa.scm.custom.bottomdrawer;

public interface BottomDrawerListener {
    void onStateMinimum();
    void onStateMedium();
    void onStateMax();
    void onHeightChange(int height, int trasholdMaxHeight);
}
