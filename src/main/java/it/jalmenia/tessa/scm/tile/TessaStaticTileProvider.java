/*
 * Supplies Google Maps tile URLs for three fixed overlay kinds: bathymetry, borders and rocks. For
 * each tile it picks a path fragment from string resources by tile type and formats it, with zoom,
 * x and y, into a template that starts with the service host. A timestamp query is then appended.
 * Without a context it logs an error and returns null.
 */
package it.jalmenia.tessa.scm.tile;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.UrlTileProvider;

import it.jalmenia.tessa.scm.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class TessaStaticTileProvider extends UrlTileProvider {

    public static enum EStaticTile {BATHMETRY, BORDERS, ROCKS};
    private EStaticTile tileType;

    private Context context;

    public TessaStaticTileProvider(Context context, int width, int height, EStaticTile type) {
        super(width, height);
        this.context = context;
        this.tileType = type;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        try {
            URL url = null;
            if (context == null) {
                Log.e("TessaTileProvider", "context not initialized, returning null tile");
            } else {

                String tileUrlString = "";
                // The chosen fragment is the first format argument, followed by zoom, x and y. If
                // no case matches, the fragment stays empty.
                switch (tileType) {
                    case BATHMETRY:
                        tileUrlString = context.getString(R.string.service_tile_url_bathymetry);
                        break;
                    case BORDERS:
                        tileUrlString = context.getString(R.string.service_tile_url_border);
                        break;
                    case ROCKS:
                        tileUrlString = context.getString(R.string.service_tile_url_rocks);
                        break;
                }

                String baseUrl = context.getString(R.string.service_host) + context.getString(R.string.service_tile_url_static);
                String tileUrl = String.format(baseUrl, tileUrlString, zoom, x, y);
                // The current time in milliseconds is added as a query parameter, so repeated
                // requests for the same tile produce different URLs.
                tileUrl = tileUrl + "?t="+ Calendar.getInstance().getTimeInMillis();

                Log.d("TessaTileProvider", tileUrl);
                url = new URL(tileUrl);
            }
            return url;
        } catch (MalformedURLException e) {
            Log.e("TessaTileProvider", e.getMessage());
            // A malformed URL becomes an AssertionError, so bad resource strings surface as a
            // crash instead of a missing tile.
            throw new AssertionError(e);
        }
    }


}
