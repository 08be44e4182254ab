/*
 * Tests how TessaTileProvider names and fetches tiles for one ForecastMapLayer built from a
 * production date, a forecast date and a layer id. The first test checks the two URL forms with
 * fixed dates. The second calls AppRun.server(), then fetches real tiles while it counts listener
 * callbacks, inspects the public blacklist and switches the application offline.
 */
package it.jalmenia.tessa.scm.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.Tile;

import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.fragments.listener.TileProviderListener;
import it.jalmenia.tessa.seaconditions2.AppRun;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Forecast tiles: the URL from production date, forecast date, time slice and layer; rows turned
 * to the server's numbering; failed URLs blacklisted; nothing fetched or blacklisted offline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TessaTileProviderTest {

    static final long HOUR = 3600_000L;

    /**
     * Each provider is built on the application context, with both size arguments at 256 and a
     * layer holding only its id and dates.
     */
    static TessaTileProvider provider(long production, long forecast, Long layerId) {
        ForecastMapLayer layer = new ForecastMapLayer();
        layer.setLayerId(layerId);
        layer.setProductionDate(new Date(production));
        layer.setForecastDate(new Date(forecast));
        return new TessaTileProvider(RuntimeEnvironment.getApplication(), 256, 256, layer);
    }

    @Test
    public void urlNamesDatesSliceLayerAndTile() {
        long production = 1772323200000L; // 2026-03-01 00:00 UTC
        // 39 hours after 2026-03-01 00:00 is 2026-03-02 15:00, which the URL gives as
        // 20260302/1500 after the production day 20260301.
        TessaTileProvider p = provider(production, production + 39 * HOUR, LayerType.ATM_WIND);
        assertEquals("http://127.0.0.1:18080/forecast-ws/rest/tiles/20260301/20260302/1500/8/5/17/19.png", p.getTileUrl(false, 17, 19, 5));
        // With true, the same parts come without host or path, joined by underscores and led by
        // _tiles_.
        assertEquals("_tiles_20260301_20260302_1500_8_5_17_19.png", p.getTileUrl(true, 17, 19, 5));
    }

    @Test
    public void tilesFromTheServerFlippedRowsBlacklistAndOffline() throws Exception {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        AppRun.server();
        long now = System.currentTimeMillis();
        // Subtracting the remainder of a 24-hour division of epoch milliseconds gives today's
        // 00:00 UTC; the forecast is six hours later.
        long production = now - now % (24 * HOUR);
        TessaTileProvider p = provider(production, production + 6 * HOUR, LayerType.SEA_TEMPERATURE);
        int[] events = new int[2];
        p.setListener(new TileProviderListener() {
            @Override
            public void onTileStart() {
                events[0]++;
            }

            @Override
            public void onTileComplete() {
                events[1]++;
            }
        });

        // the map's row 12 at zoom 5 is the server's row 19
        Tile tile = p.getTile(17, 12, 5);
        assertNotNull(tile);
        Bitmap drawn = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
        // The server's tile at row 19 is fetched directly, so the drawn pixels are compared with
        // what the server holds; zoom 5 has 32 rows, and 31 - 12 = 19.
        try (InputStream in = new URL(p.getTileUrl(false, 17, 19, 5)).openStream()) {
            assertTrue(drawn.sameAs(BitmapFactory.decodeStream(in)));
        }
        assertTrue(p.blacklist.isEmpty());

        // a tile the server lacks is blacklisted and not asked for again
        assertNull(p.getTile(0, 0, 15));
        assertEquals(1, p.blacklist.size());
        // At zoom 15 the map's row 0 becomes the server's row (1 << 15) - 1 = 32767, and that URL
        // is the one blacklisted.
        assertEquals(p.getTileUrl(false, 0, (1 << 15) - 1, 15), p.blacklist.get(0));
        assertNull(p.getTile(0, 0, 15));
        assertEquals(1, p.blacklist.size());
        // Three starts and three completions: one for the zoom-5 tile and one for each of the two
        // zoom-15 calls, including the one made after its URL was blacklisted.
        assertEquals(3, events[0]);
        assertEquals(3, events[1]);

        // offline nothing is fetched nor blacklisted
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        app.setInternetConnectionAvailable(false);
        assertNull(p.getTile(16, 12, 5));
        // Offline, the call returns null and the blacklist keeps only the zoom-15 entry.
        assertEquals(1, p.blacklist.size());
    }
}
