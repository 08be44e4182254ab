// Stand-in for the chart library (com.github.mikephil.charting.charts.LineChart): a view drawing its LineData as polylines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

/**
 * Each data set is a polyline in its colour, with a circle on each entry: x indexes spread over
 * the width, values over the height (from 0 when startAtZero). Vertical grid lines and the
 * border are drawn when asked; the other switches are only kept.
 */
public class LineChart extends View {

    private LineData data;
    private final XLabels xLabels = new XLabels();
    private boolean drawYValues = true;
    private boolean drawGridBackground = true;
    private boolean drawVerticalGrid = true;
    private boolean drawHorizontalGrid = true;
    private boolean drawLegend = true;
    private boolean drawXLabels = true;
    private boolean drawYLabels = true;
    private String description = "";
    private int borderColor = Color.BLACK;
    private boolean drawBorder;
    private boolean touchEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean startAtZero = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public void setDrawYValues(boolean enabled) {
        this.drawYValues = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        this.drawVerticalGrid = enabled;
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        this.drawHorizontalGrid = enabled;
    }

    public void setDrawLegend(boolean enabled) {
        this.drawLegend = enabled;
    }

    public void setDrawXLabels(boolean enabled) {
        this.drawXLabels = enabled;
    }

    public void setDrawYLabels(boolean enabled) {
        this.drawYLabels = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setDrawBorder(boolean enabled) {
        this.drawBorder = enabled;
    }

    /**
     * The library's chart pans and zooms on touch, but this stub handles no touch events, so this
     * flag and the double-tap one change nothing.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /**
     * The library also draws axis labels, a legend, the description and value text by default;
     * this onDraw never draws them, whichever switch is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int count = data != null && data.getXVals() != null ? data.getXVals().size() : 0;
        if (drawBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(borderColor);
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        }
        if (data == null || data.getDataSets() == null || count == 0) {
            return;
        }

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        float margin = 0;
        for (LineDataSet set : data.getDataSets()) {
            margin = Math.max(margin, Math.max(set.getCircleSize(), set.getLineWidth()) * density);
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            return;
        }
        if (startAtZero) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        float left = margin;
        float right = getWidth() - margin;
        float top = margin;
        float bottom = getHeight() - margin;
        float stepX = count > 1 ? (right - left) / (count - 1) : 0;
        float range = max - min;

        if (drawVerticalGrid) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.LTGRAY);
            for (int i = 0; i < count; i++) {
                canvas.drawLine(left + i * stepX, 0, left + i * stepX, getHeight(), paint);
            }
        }

        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * stepX;
                float y = range == 0 ? (top + bottom) / 2 : bottom - (e.getVal() - min) / range * (bottom - top);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * stepX;
                float y = range == 0 ? (top + bottom) / 2 : bottom - (e.getVal() - min) / range * (bottom - top);
                canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
            }
        }
    }
}
