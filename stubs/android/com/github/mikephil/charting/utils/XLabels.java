// Stand-in for the chart library (com.github.mikephil.charting.utils.XLabels): x-axis label settings, kept only.
package com.github.mikephil.charting.utils;

public final class XLabels {

    private int spaceBetweenLabels;
    private int textColor;
    private float textSize;

    public void setSpaceBetweenLabels(int characters) {
        this.spaceBetweenLabels = characters;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }
}
