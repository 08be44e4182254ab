// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): a plain map drawn by its MapView.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps the camera, map type, UI settings, markers, polygons and tile overlays, and calls the
 * listeners. No base map: a plain background, then tile overlays and polygons by zIndex, then
 * markers as small circles, then the info window as a child of the MapView. Tiles are asked of
 * their TileProvider on background threads and decoded with BitmapFactory.
 * Use from the UI thread.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 0f;
    /**
     * The real map's zoom limits depend on map type and place, but here every camera goes through
     * setCamera and is clamped to a fixed 0 to 21.
     */
    private static final float MAX_ZOOM = 21f;
    private static final int TILE_CACHE_SIZE = 128;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /**
         * True when the click was handled; otherwise the map centres on the marker and opens
         * its info window.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static ExecutorService tileLoader;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    private final List<MapMarker> markers = new ArrayList<MapMarker>();
    private final List<Layer> layers = new ArrayList<Layer>();

    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    private MapMarker infoWindowMarker;
    private View infoWindow;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    GoogleMap(MapView view) {
        this.view = view;
    }

    public final void setMapType(int type) {
        this.mapType = type;
        view.invalidate();
    }

    public final void setMyLocationEnabled(boolean enabled) {
        // The real map then draws the device's position and a my-location button and needs
        // location permission, whereas here the flag is only kept.
        this.myLocationEnabled = enabled;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    // ----- camera

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera), true);
    }

    /**
     * No animation: the camera jumps, then the camera listener is called.
     */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final Projection getProjection() {
        return new Projection(camera.target, camera.zoom, view.getWidth(), view.getHeight());
    }

    private void setCamera(CameraPosition position, boolean notify) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = CameraPosition.fromLatLngZoom(position.target, zoom);
        for (Layer layer : layers) {
            if (notify && layer instanceof MapTileOverlay) {
                ((MapTileOverlay) layer).retryFailed();
            }
        }
        view.invalidate();
        view.requestLayout();
        if (notify && onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    /**
     * A drag on the view: moves the camera by screen pixels; the listener hears of it at the end.
     */
    void scrollBy(float dx, float dy, boolean end) {
        Projection p = getProjection();
        Point centre = p.toScreenLocation(camera.target);
        LatLng target = p.fromScreenLocation(new Point(Math.round(centre.x + dx), Math.round(centre.y + dy)));
        setCamera(CameraPosition.fromLatLngZoom(target, camera.zoom), end);
    }

    /**
     * A tap on the view: the topmost visible marker under it, else the map at that point.
     */
    void onTap(float x, float y) {
        Projection p = getProjection();
        float slop = markerSize() / 2f;
        for (int i = markers.size() - 1; i >= 0; i--) {
            MapMarker m = markers.get(i);
            if (m.isVisible() && grow(m.bounds(p), slop).contains(x, y)) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(m)) {
                    animateCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
                    m.showInfoWindow();
                }
                return;
            }
        }
        closeInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(p.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    private static RectF grow(RectF r, float by) {
        return new RectF(r.left - by, r.top - by, r.right + by, r.bottom + by);
    }

    private float markerSize() {
        return 16 * view.getResources().getDisplayMetrics().density;
    }

    // ----- markers

    public final Marker addMarker(MarkerOptions options) {
        MapMarker marker = new MapMarker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    private final class MapMarker extends Marker {
        final float anchorU;
        final float anchorV;

        MapMarker(MarkerOptions options) {
            super(options);
            anchorU = options.getAnchorU();
            anchorV = options.getAnchorV();
        }

        RectF bounds(Projection p) {
            PointF at = p.toScreen(getPosition());
            float size = markerSize();
            float l = at.x - anchorU * size;
            float t = at.y - anchorV * size;
            return new RectF(l, t, l + size, t + size);
        }

        @Override
        protected void onChanged() {
            view.invalidate();
            if (infoWindowMarker == this) {
                view.requestLayout();
            }
        }

        @Override
        protected void onInfoWindow(boolean show) {
            if (show) {
                openInfoWindow(this);
            } else if (infoWindowMarker == this) {
                closeInfoWindow();
            }
        }

        @Override
        protected void onRemove() {
            if (infoWindowMarker == this) {
                closeInfoWindow();
            }
            markers.remove(this);
            view.invalidate();
        }
    }

    // ----- info window

    private void openInfoWindow(MapMarker marker) {
        closeInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                window = contents != null ? frame(contents) : null;
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            window = frame(title);
        }
        if (window != null) {
            infoWindowMarker = marker;
            infoWindow = window;
            // The real map renders an info window to a still image that takes no touches and is
            // not redrawn when its views change. Here the view itself is added to the MapView, so
            // it stays live.
            view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View frame(View contents) {
        FrameLayout frame = new FrameLayout(view.getContext());
        frame.setBackgroundColor(Color.WHITE);
        int padding = Math.round(8 * view.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams params = contents.getLayoutParams();
        frame.addView(contents, params != null ? params : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    private void closeInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    /**
     * Called by MapView.onLayout: the window sits centred above its marker.
     */
    void layoutInfoWindow() {
        if (infoWindow != null) {
            RectF marker = infoWindowMarker.bounds(getProjection());
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int l = Math.round(marker.centerX() - w / 2f);
            int b = Math.round(marker.top);
            infoWindow.layout(l, b - h, l + w, b);
        }
    }

    // ----- polygons and tile overlays

    private interface Layer {
        float zIndex();

        void draw(Canvas canvas, Projection projection);
    }

    public final Polygon addPolygon(PolygonOptions options) {
        MapPolygon polygon = new MapPolygon(options);
        addLayer(polygon);
        return polygon;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        MapTileOverlay overlay = new MapTileOverlay(options);
        addLayer(overlay);
        return overlay;
    }

    private void addLayer(Layer layer) {
        layers.add(layer);
        // Stable: equal zIndex keeps the order of adding.
        Collections.sort(layers, new Comparator<Layer>() {
            @Override
            public int compare(Layer a, Layer b) {
                return Float.compare(a.zIndex(), b.zIndex());
            }
        });
        view.invalidate();
    }

    private void removeLayer(Layer layer) {
        layers.remove(layer);
        view.invalidate();
    }

    private final class MapPolygon extends Polygon implements Layer {
        final PolygonOptions options;

        MapPolygon(PolygonOptions options) {
            this.options = options;
        }

        @Override
        public float zIndex() {
            return options.getZIndex();
        }

        @Override
        public void draw(Canvas canvas, Projection projection) {
            List<LatLng> points = options.getPoints();
            if (points.isEmpty()) {
                return;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF p = projection.toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            if (Color.alpha(options.getFillColor()) != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(options.getFillColor());
                canvas.drawPath(path, paint);
            }
            if (options.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(options.getStrokeWidth());
                paint.setColor(options.getStrokeColor());
                canvas.drawPath(path, paint);
            }
        }

        @Override
        protected void onRemove() {
            removeLayer(this);
        }
    }

    private final class MapTileOverlay extends TileOverlay implements Layer {
        /** A tile that does not exist (NO_TILE or undecodable). */
        private final Object none = new Object();
        final TileProvider provider;
        final float zIndex;
        /** Bitmap or none, by "zoom/x/y". */
        final LruCache<String, Object> tiles = new LruCache<String, Object>(TILE_CACHE_SIZE);
        /** Asked and not answered yet. */
        final Set<String> pending = new HashSet<String>();
        /** Answered null: asked again after the next camera move. */
        final Set<String> failed = new HashSet<String>();
        volatile boolean removed;

        MapTileOverlay(TileOverlayOptions options) {
            this.provider = options.getTileProvider();
            this.zIndex = options.getZIndex();
        }

        @Override
        public float zIndex() {
            return zIndex;
        }

        /**
         * Tiles of the zoom level at or below the camera's, scaled up to fill the view.
         */
        @Override
        public void draw(Canvas canvas, Projection projection) {
            int zoom = (int) Math.floor(camera.zoom);
            int n = 1 << zoom;
            double size = projection.worldSize / n;
            int x0 = (int) Math.floor(projection.left / size);
            int x1 = (int) Math.floor((projection.left + view.getWidth()) / size);
            int y0 = Math.max(0, (int) Math.floor(projection.top / size));
            int y1 = Math.min(n - 1, (int) Math.floor((projection.top + view.getHeight()) / size));
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    Bitmap bitmap = tile(((x % n) + n) % n, y, zoom);
                    if (bitmap != null) {
                        float l = (float) (x * size - projection.left);
                        float t = (float) (y * size - projection.top);
                        canvas.drawBitmap(bitmap, null, new RectF(l, t, (float) (l + size), (float) (t + size)), paint);
                    }
                }
            }
        }

        private synchronized Bitmap tile(final int x, final int y, final int zoom) {
            final String key = zoom + "/" + x + "/" + y;
            Object tile = tiles.get(key);
            if (tile == null && !pending.contains(key) && !failed.contains(key) && provider != null) {
                pending.add(key);
                tileLoader().execute(new Runnable() {
                    @Override
                    public void run() {
                        load(x, y, zoom, key);
                    }
                });
            }
            return tile instanceof Bitmap ? (Bitmap) tile : null;
        }

        private void load(int x, int y, int zoom, String key) {
            Object result = null;
            if (!removed) {
                try {
                    Tile tile = provider.getTile(x, y, zoom);
                    if (tile != null) {
                        Bitmap bitmap = tile.data != null ? BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length) : null;
                        result = bitmap != null ? bitmap : none;
                    }
                } catch (RuntimeException e) {
                    Log.w("GoogleMap", "tile " + key + " failed", e);
                }
            }
            synchronized (this) {
                pending.remove(key);
                if (result != null) {
                    tiles.put(key, result);
                } else {
                    failed.add(key);
                }
            }
            if (result != null && !removed) {
                view.postInvalidate();
            }
        }

        synchronized void retryFailed() {
            failed.clear();
        }

        @Override
        protected void onRemove() {
            removed = true;
            removeLayer(this);
        }
    }

    private static synchronized ExecutorService tileLoader() {
        if (tileLoader == null) {
            tileLoader = Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "map-tiles");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return tileLoader;
    }

    // ----- drawing

    /**
     * Called by MapView.onDraw.
     */
    void draw(Canvas canvas) {
        // Unlike the real map, the map type draws no imagery here and only picks between two
        // background colours.
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xff1d2c3a : 0xffaad3df);
        Projection projection = getProjection();
        for (Layer layer : layers) {
            layer.draw(canvas, projection);
        }
        float stroke = markerSize() / 8f;
        for (MapMarker marker : markers) {
            if (marker.isVisible()) {
                RectF r = marker.bounds(projection);
                r.inset(stroke / 2f, stroke / 2f);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffe53935);
                canvas.drawOval(r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(Color.WHITE);
                canvas.drawOval(r, paint);
            }
        }
    }
}
