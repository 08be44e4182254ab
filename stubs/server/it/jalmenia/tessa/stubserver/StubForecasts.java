/*
 * Replacement server (test side): stands in for the app's forecast backend (metadata, production
 * dates, time slices, point values, tiles, legends, elevation, moon). Everything is computed from
 * stubs/data/server/layers.json and land.json and one deterministic field; nothing is canned.
 */
package it.jalmenia.tessa.stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import it.jalmenia.tessa.GlobalMercator;
import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayerAggregate;
import it.jalmenia.tessa.forecast.dto.GeoDepthMultiValues;
import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.forecast.dto.GeoMultiValuesMap;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.metadata.dto.UnitOfMeasure;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class StubForecasts {

    /** The app's marker of a missing value. */
    public static final float NO_VALUE = 1e20f;
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /** Synodic month in days and a known new moon (2000-01-06 18:14 UTC). */
    static final double SYNODIC = 29.530588853;
    static final long NEW_MOON_REF = 947182440000L;
    static final float[] DEPTHS = {1.5f, 5f, 10f, 20f, 50f, 100f, 200f};

    /** One layer of layers.json. */
    static class Layer {
        long id;
        String description, theme, domain;
        double min, max, floor;
        int hours;
        List<Long> units = new ArrayList<>();
        Color[] colors;
    }

    final Map<Long, Layer> layers = new LinkedHashMap<>();
    final Map<Long, String> units = new LinkedHashMap<>();
    final int sliceHours, forecastDays, productionDays;
    final double[] statsRegion; // south, west, north, east, step
    final List<double[][]> land = new ArrayList<>();
    final GlobalMercator mercator = new GlobalMercator();

    StubForecasts(JsonNode layersFile, JsonNode landFile) {
        sliceHours = layersFile.path("timeSliceHours").asInt(3);
        forecastDays = layersFile.path("forecastDays").asInt(5);
        productionDays = layersFile.path("productionDays").asInt(3);
        JsonNode r = layersFile.path("statsRegion");
        statsRegion = new double[] {r.path("south").asDouble(), r.path("west").asDouble(), r.path("north").asDouble(),
                r.path("east").asDouble(), r.path("step").asDouble(1)};
        for (JsonNode u : layersFile.path("units")) {
            units.put(u.path("id").asLong(), u.path("name").asText());
        }
        for (JsonNode n : layersFile.path("layers")) {
            Layer l = new Layer();
            l.id = n.path("id").asLong();
            l.description = n.path("description").asText();
            l.theme = n.path("theme").asText();
            l.domain = n.path("domain").asText("all");
            l.min = n.path("min").asDouble();
            l.max = n.path("max").asDouble();
            l.floor = n.path("floor").asDouble(0);
            l.hours = n.path("hours").asInt(sliceHours);
            n.path("units").forEach(u -> l.units.add(u.asLong()));
            l.colors = new Color[n.path("colors").size()];
            for (int i = 0; i < l.colors.length; i++) {
                l.colors[i] = Color.decode(n.path("colors").get(i).asText());
            }
            layers.put(l.id, l);
        }
        for (JsonNode p : landFile.path("polygons")) {
            double[][] poly = new double[p.size()][];
            for (int i = 0; i < poly.length; i++) {
                poly[i] = new double[] {p.get(i).get(0).asDouble(), p.get(i).get(1).asDouble()};
            }
            land.add(poly);
        }
    }

    Layer layer(long id) {
        return layers.get(id);
    }

    // ---------------------------------------------------------------- dates

    /** Today's 00:00 UTC: the latest production date. */
    long today() {
        long now = System.currentTimeMillis();
        return now - now % DAY;
    }

    /** The production dates on offer, latest first. */
    Long[] productionDates() {
        Long[] dates = new Long[productionDays];
        for (int i = 0; i < productionDays; i++) {
            dates[i] = today() - i * DAY;
        }
        return dates;
    }

    boolean isProductionDate(long date) {
        for (Long d : productionDates()) {
            if (d == date) {
                return true;
            }
        }
        return false;
    }

    /** The forecast time slices of a layer for a production date. */
    List<Long> slices(Layer l, long productionDate) {
        List<Long> slices = new ArrayList<>();
        for (long t = productionDate; t < productionDate + forecastDays * DAY; t += l.hours * HOUR) {
            slices.add(t);
        }
        return slices;
    }

    // ---------------------------------------------------------------- fields

    /** Land elevation in metres, negative at sea (depth), from the land outlines. */
    int elevation(double lat, double lon) {
        boolean isLand = isLand(lat, lon);
        double d = Math.min(1.5, coastDistance(lat, lon));
        if (isLand) {
            return (int) Math.round(5 + 2200 * (d / 1.5) * (0.7 + 0.3 * Math.sin(lat * 3.1) * Math.cos(lon * 2.7)));
        }
        return (int) -Math.round(5 + 3200 * Math.min(1, d / 1.0));
    }

    boolean isLand(double lat, double lon) {
        for (double[][] poly : land) {
            boolean inside = false;
            for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
                if ((poly[i][1] > lat) != (poly[j][1] > lat)
                        && lon < (poly[j][0] - poly[i][0]) * (lat - poly[i][1]) / (poly[j][1] - poly[i][1]) + poly[i][0]) {
                    inside = !inside;
                }
            }
            if (inside) {
                return true;
            }
        }
        return false;
    }

    /** Distance in degrees (longitude scaled by the latitude) to the nearest coast segment. */
    double coastDistance(double lat, double lon) {
        double k = Math.cos(Math.toRadians(lat)), best = Double.MAX_VALUE;
        for (double[][] poly : land) {
            for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
                double ax = poly[j][0] * k, ay = poly[j][1], bx = poly[i][0] * k, by = poly[i][1], px = lon * k;
                double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
                double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (lat - ay) * dy) / len));
                best = Math.min(best, Math.hypot(px - ax - t * dx, lat - ay - t * dy));
            }
        }
        return best;
    }

    /** The layer's value at a point and time; NO_VALUE where the layer has none (sea layers on land). */
    float value(Layer l, double lat, double lon, long time) {
        return value(l, lat, lon, time, isLand(lat, lon));
    }

    float value(Layer l, double lat, double lon, long time, boolean isLand) {
        if (("sea".equals(l.domain) && isLand) || ("land".equals(l.domain) && !isLand)) {
            return NO_VALUE;
        }
        double h = time / (double) HOUR, id = l.id;
        double a = Math.sin(0.9 * lon + 0.6 * lat + 0.04 * h + 1.7 * id);
        double b = Math.cos(0.5 * lon - 1.1 * lat + 0.02 * h + 0.9 * id);
        double c = Math.sin(0.7 * lon + 0.8 * lat - 0.015 * h + id);
        double f = Math.max(0, Math.min(1, 0.5 + 0.3 * a * b + 0.2 * c));
        if (l.floor > 0) {
            f = Math.max(0, (f - l.floor) / (1 - l.floor));
        }
        return (float) (l.min + (l.max - l.min) * f);
    }

    // ---------------------------------------------------------------- REST answers

    List<LayerType> metadata() {
        List<LayerType> list = new ArrayList<>();
        for (Layer l : layers.values()) {
            LayerType t = new LayerType();
            t.setId(l.id);
            t.setDescription(l.description);
            t.setTheme(l.theme);
            ArrayList<UnitOfMeasure> uoms = new ArrayList<>();
            for (Long u : l.units) {
                uoms.add(unit(u));
            }
            t.setUnitOfMeasures(uoms);
            list.add(t);
        }
        return list;
    }

    List<UnitOfMeasure> unitsOfMeasure() {
        List<UnitOfMeasure> list = new ArrayList<>();
        units.keySet().forEach(id -> list.add(unit(id)));
        return list;
    }

    private UnitOfMeasure unit(long id) {
        UnitOfMeasure u = new UnitOfMeasure();
        u.setId(id);
        u.setName(units.get(id));
        return u;
    }

    /** The map layers of the latest production, time slices from startTime on, with statistics. */
    ForecastMapLayerAggregate forecast(long startTime) {
        long production = today();
        ForecastMapLayerAggregate aggregate = new ForecastMapLayerAggregate();
        List<double[]> grid = new ArrayList<>();
        for (double lat = statsRegion[0]; lat <= statsRegion[2]; lat += statsRegion[4]) {
            for (double lon = statsRegion[1]; lon <= statsRegion[3]; lon += statsRegion[4]) {
                grid.add(new double[] {lat, lon, isLand(lat, lon) ? 1 : 0});
            }
        }
        for (Layer l : layers.values()) {
            int index = 0;
            for (long t : slices(l, production)) {
                index++;
                if (t < startTime) {
                    continue;
                }
                double n = 0, sum = 0, sq = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
                for (double[] p : grid) {
                    float v = value(l, p[0], p[1], t, p[2] == 1);
                    if (v != NO_VALUE) {
                        n++;
                        sum += v;
                        sq += v * v;
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                }
                ForecastMapLayer fml = new ForecastMapLayer();
                fml.setId(l.id * 1000 + index);
                fml.setLayerId(l.id);
                fml.setProductionDate(new Date(production));
                fml.setForecastDate(new Date(t));
                fml.setHoursForTimeSlice(l.hours);
                fml.setMinMapZoomLevel(3);
                fml.setMaxMapZoomLevel(10);
                fml.setMaxVirtualMapZoomLevel(12);
                if (n > 0) {
                    fml.setMean(sum / n);
                    fml.setStdDev(Math.sqrt(Math.max(0, sq / n - (sum / n) * (sum / n))));
                    fml.setMin(min);
                    fml.setMax(max);
                }
                aggregate.addForecastMapLayer(fml);
            }
        }
        return aggregate;
    }

    /** Values of the given layers at one point for the slices of the latest production within [start, end]. */
    GeoMultiValuesMap pointValues(List<Layer> ls, double lat, double lon, long start, long end) {
        long production = today();
        boolean isLand = isLand(lat, lon);
        GeoMultiValuesMap map = new GeoMultiValuesMap((float) lon, (float) lat, new Date(production), new Date(start),
                end == Long.MAX_VALUE ? null : new Date(end));
        for (Layer l : ls) {
            List<Date> dates = new ArrayList<>();
            for (long t : slices(l, production)) {
                if (t >= start && t <= end) {
                    dates.add(new Date(t));
                }
            }
            float[] values = new float[dates.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = value(l, lat, lon, dates.get(i).getTime(), isLand);
            }
            map.putValues(l.id, new GeoMultiValues(new Date(production), (float) lon, (float) lat, values,
                    dates.toArray(new Date[0])));
        }
        return map;
    }

    /** Values at the depth levels; levels below the sea bed and points on land have no value. */
    GeoDepthMultiValues depthValues(Layer l, long production, double lat, double lon, long start, long end) {
        GeoDepthMultiValues result = new GeoDepthMultiValues(l.id, (float) lon, (float) lat, new Date(production));
        result.setDepthLevels(DEPTHS);
        int bed = -elevation(lat, lon);
        boolean isLand = bed <= 0;
        for (long t : slices(l, production)) {
            if (t < start || t > end) {
                continue;
            }
            float surface = value(l, lat, lon, t, isLand);
            float[] v = new float[DEPTHS.length];
            for (int i = 0; i < v.length; i++) {
                v[i] = surface == NO_VALUE || DEPTHS[i] > bed ? NO_VALUE
                        : (float) (l.min + (surface - l.min) * Math.exp(-DEPTHS[i] / 150.0));
            }
            result.putValues(new Date(t), v);
        }
        return result;
    }

    // ---------------------------------------------------------------- images

    /** A forecast tile (TMS numbering) coloured from the layer's field at the slice. */
    byte[] tile(Layer l, long time, int zoom, int tx, int ty) throws IOException {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        for (int j = 0; j < 256; j++) {
            for (int i = 0; i < 256; i++) {
                double[] ll = pixelLatLon(zoom, tx, ty, i, j);
                float v = value(l, ll[0], ll[1], time);
                if (v != NO_VALUE) {
                    img.setRGB(i, j, color(l, (v - l.min) / (l.max - l.min), 190));
                }
            }
        }
        return png(img);
    }

    /** Static tiles (TMS numbering): bathymetry shades, coast borders, rocks near the coast. */
    byte[] staticTile(String kind, int zoom, int tx, int ty) throws IOException {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        boolean[][] landMask = new boolean[257][257];
        for (int j = 0; j < 257; j++) {
            for (int i = 0; i < 257; i++) {
                double[] ll = pixelLatLon(zoom, tx, ty, i, j);
                landMask[j][i] = isLand(ll[0], ll[1]);
            }
        }
        for (int j = 0; j < 256; j++) {
            for (int i = 0; i < 256; i++) {
                boolean l = landMask[j][i];
                if ("borders".equals(kind) && (l != landMask[j][i + 1] || l != landMask[j + 1][i])) {
                    img.setRGB(i, j, 0xff333333);
                } else if (!l && "bathymetry".equals(kind)) {
                    double[] ll = pixelLatLon(zoom, tx, ty, i, j);
                    int shade = 255 - Math.min(200, -elevation(ll[0], ll[1]) / 16);
                    img.setRGB(i, j, new Color(shade / 3, shade / 2, shade, 120).getRGB());
                } else if (!l && "rocks".equals(kind) && i % 8 == 0 && j % 8 == 0) {
                    double[] ll = pixelLatLon(zoom, tx, ty, i, j);
                    if (elevation(ll[0], ll[1]) > -40) {
                        img.setRGB(i, j, 0xff8b0000);
                    }
                }
            }
        }
        return png(img);
    }

    /** The layer's colour scale as a horizontal bar. */
    byte[] legend(Layer l) throws IOException {
        BufferedImage img = new BufferedImage(256, 16, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < 16; j++) {
                img.setRGB(i, j, color(l, i / 255.0, 255));
            }
        }
        return png(img);
    }

    /** Centre of pixel (i, j), j from the top, of TMS tile (tx, ty). */
    double[] pixelLatLon(int zoom, int tx, int ty, int i, int j) {
        double[] m = mercator.pixelsToMeters(256.0 * tx + i + 0.5, 256.0 * (ty + 1) - j - 0.5, zoom);
        return mercator.metersToLatLon(m[0], m[1]);
    }

    private int color(Layer l, double f, int alpha) {
        f = Math.max(0, Math.min(1, f)) * (l.colors.length - 1);
        int k = Math.min((int) f, l.colors.length - 2);
        double w = f - k;
        Color a = l.colors[k], b = l.colors[k + 1];
        return new Color((int) (a.getRed() + w * (b.getRed() - a.getRed())), (int) (a.getGreen() + w * (b.getGreen() - a.getGreen())),
                (int) (a.getBlue() + w * (b.getBlue() - a.getBlue())), alpha).getRGB();
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- moon

    /** Moon phase at a time, from the age in the synodic month. */
    MoonInfo moon(long time) {
        double age = ((time - NEW_MOON_REF) / (double) DAY) % SYNODIC;
        if (age < 0) {
            age += SYNODIC;
        }
        double p = age / SYNODIC;
        MoonInfo info = new MoonInfo();
        info.setTime(time);
        info.setAngle(p * 360);
        info.setVisiblePercent(Math.round((1 - Math.cos(2 * Math.PI * p)) / 2 * 1000) / 10.0);
        info.setPhaseId(MoonInfo.EMoonPhase.values()[(int) Math.floor(p * 8 + 0.5) % 8]);
        info.setNextNewMoon(new Date(time + (long) ((SYNODIC - age) * DAY)));
        double toFull = SYNODIC / 2 - age;
        info.setNextFullMoon(new Date(time + (long) ((toFull > 0 ? toFull : toFull + SYNODIC) * DAY)));
        return info;
    }

    /** One entry per day (00:00 UTC) of a year, keyed by 0-based month. */
    Map<Integer, List<MoonInfo>> moonCalendar(int year) {
        Map<Integer, List<MoonInfo>> calendar = new LinkedHashMap<>();
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, 0, 1);
        while (c.get(java.util.Calendar.YEAR) == year) {
            calendar.computeIfAbsent(c.get(java.util.Calendar.MONTH), k -> new ArrayList<>()).add(moon(c.getTimeInMillis()));
            c.add(java.util.Calendar.DATE, 1);
        }
        return calendar;
    }
}
