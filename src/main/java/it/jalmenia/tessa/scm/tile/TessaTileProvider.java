/*
 * Serves forecast layer tiles to Google Maps. Each requested tile is first looked up as a file in
 * the app's files directory, named after a flattened form of its tile path. Failing that, it is
 * downloaded when the application reports a network connection, and the image is decoded and
 * re-encoded as PNG. URLs whose download throws IOException go into a blacklist and are not tried
 * again for the life of the provider. An optional listener is told when each request starts and
 * ends.
 */
package it.jalmenia.tessa.scm.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.fragments.MapSCFragment;
import it.jalmenia.tessa.scm.fragments.listener.TileProviderListener;
import it.jalmenia.tessa.scm.utils.ImageUtils;
import it.jalmenia.tessa.util.ApiDateUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TessaTileProvider implements TileProvider {

    protected int width;
    protected int height;
    protected ForecastMapLayer layer;
    protected Context context;
    /**
     * Holds remote tile URLs that failed to download. It is wrapped as a synchronized list so
     * concurrent adds and lookups are serialized.
     */
    protected List<String> blacklist;
    protected ApplicationContext applicationContext;

    protected MapSCFragment mapFragment;

    protected TileProviderListener listener;


    /**
     *
     * @param context
     * @param width tile image width
     * @param height tile image height
     */
    public TessaTileProvider(Context context, int width, int height, ForecastMapLayer layer) {
        this.width = width;
        this.height = height;
        this.layer = layer;
        this.context = context;
        blacklist = Collections.synchronizedList(new LinkedList<String>());
        // Assumes the application object is an ApplicationContext; otherwise the constructor
        // throws ClassCastException.
        applicationContext = (ApplicationContext) context.getApplicationContext();
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {

        // The start and complete callbacks bracket every call, including blacklisted,
        // uncached-offline and failed ones.
        if (listener != null) {
            listener.onTileStart();
        }

        // flip the row index (origin at the bottom instead of the top)
        y = (1 << zoom) - y - 1;

        // With the flip, at zoom 2 (4 rows) requested row 0 becomes 3 and row 3 becomes 0. Every
        // URL and file name below uses the flipped y.
        Tile tile = null;
        String url = getTileUrl(false, x, y, zoom);
        // The blacklist is checked against the remote URL before the cache, so a blacklisted tile
        // returns null even if a cached file exists.
        if (!blacklist.contains(url)) {
            url = getTileUrl(true, x, y, zoom);
            byte cachedTileBytes[] = ImageUtils.getBitmap(context.getFilesDir() + File.separator + url);
            // A null result means no decodable image was found at that file path.
            if (cachedTileBytes != null) {
                tile = new Tile(width, height, cachedTileBytes);
            } else {
                // With no connection and no cached file, the tile stays null without being
                // blacklisted.
                if (applicationContext.isInternetConnectionAvailable()) {
                    InputStream inputStream = null;
                    try {
                        inputStream = new URL(getTileUrl(false, x, y, zoom)).openStream();
                        Bitmap remoteBitmap = BitmapFactory.decodeStream(inputStream);
                        // If the response cannot be decoded as an image, the tile stays null and
                        // the URL is not blacklisted; only an IOException blacklists it.
                        if (remoteBitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            remoteBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] tileBytes = stream.toByteArray();
                            tile = new Tile(width, height, tileBytes);
                        }
                    } catch (IOException e) {
                        blacklist.add(getTileUrl(false, x, y, zoom));
                        Log.d("TessaTileProvider", getTileUrl(false, x, y, zoom) + " added to blacklist");
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        }

        if (listener != null) {
            listener.onTileComplete();
        }

        return tile;
    }

    /**
     * With removeSlash false, it returns the full remote URL: host plus REST path plus tile
     * template. With true, it formats the tile template alone and turns separators into
     * underscores, giving a flat file name. The format arguments are production date, forecast
     * date, time slice, layer id, zoom, x and y, in that order. It returns null without a context.
     */
    public String getTileUrl(boolean removeSlash, int x, int y, int zoom) {
        String mapUrl = null;
        if (context == null) {
            Log.e("TessaTileProvider", "context not initialized, returning null tile");
        } else {
            String baseUrl = context.getString(R.string.service_host) + context.getString(R.string.service_rest_url);

            String tileUrl = baseUrl;
            if (!removeSlash) {
                tileUrl += context.getString(R.string.service_url_tile);
            } else {
                tileUrl = context.getString(R.string.service_url_tile);
            }

            String productionDate = ApiDateUtils.toDateStringCompact(layer.getProductionDate());
            String forecastDate = ApiDateUtils.toDateStringCompact(layer.getForecastDate());
            String timeSlice = ApiDateUtils.getTimeSliceForDate(layer.getForecastDate());

            mapUrl = String.format(tileUrl, productionDate, forecastDate, timeSlice, layer.getLayerId(), zoom, x, y);
            if (removeSlash) {
                // remove local slashes, for local files
                mapUrl = mapUrl.replaceAll(File.separator, "_");
            }
        }

        return mapUrl;
    }

    /**
     * Converts a tile column to the longitude of its west edge; at zoom 1, x=1 gives 1/2*360-180 =
     * 0 degrees.
     */
    protected double tile2long(double x, double z)
    {
        return x / Math.pow(2.0, z) * 360.0 - 180;
    }

    /**
     * Converts a tile row to the latitude of its top edge, as atan of sinh(n) in the Mercator
     * projection. At zoom 1, y=1 gives n=0 and latitude 0.
     */
    protected double tile2lat(double y, double z)
    {
        double n = Math.PI - 2.0 * Math.PI * y / Math.pow(2.0, z);
        return 180.0 / Math.PI * Math.atan(0.5 * (Math.exp(n) - Math.exp(-n)));
    }

    public void setListener(TileProviderListener listener) {
        this.listener = listener;
    }
}
