// Stand-in for the chart library (com.github.mikephil.charting.data.LineDataSet): one line's entries and look.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Sizes are in dp.
 */
public class LineDataSet {

    private final List<Entry> yVals;
    /**
     * The library shows the label in the chart legend, while this stub only keeps it and has no
     * getter for it.
     */
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private float circleSize = 4f;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }
}
