// Stand-in for Google Play services maps (com.google.android.gms.maps.model.UrlTileProvider): tiles fetched by URL.
package com.google.android.gms.maps.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Null when there is no tile at these coordinates.
     */
    public abstract URL getTileUrl(int x, int y, int zoom);

    /**
     * NO_TILE for a null URL or an HTTP error status; null when the fetch fails.
     */
    @Override
    public final Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            return NO_TILE;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() >= 400) {
                return NO_TILE;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new Tile(width, height, out.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
