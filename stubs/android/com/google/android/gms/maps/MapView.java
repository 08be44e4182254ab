// Stand-in for Google Play services maps (com.google.android.gms.maps.MapView): a plain view that draws its GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A tap gives the map a click (marker or point), a drag pans the camera. The info window is a
 * child view.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new GoogleMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final GoogleMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub, while the real MapView needs them forwarded
     * from the activity before its map loads and draws.
     */
    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutInfoWindow();
    }

    /**
     * Only taps and one-finger drags are handled here; the real view also zooms on gestures such
     * as a pinch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    map.scrollBy(lastX - event.getX(), lastY - event.getY(), false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.scrollBy(lastX - event.getX(), lastY - event.getY(), true);
                } else {
                    map.onTap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
