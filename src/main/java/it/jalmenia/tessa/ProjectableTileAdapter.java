/*
 * Presents a Tile as a ProjectableImage: corners and world-file text come from the tile, and pixel
 * dimensions come from the constructor.
 */
package it.jalmenia.tessa;

import it.jalmenia.tessa.tile.Tile;

public class ProjectableTileAdapter implements ProjectableImage {

    private final Tile tile;
    private final int pixelHeight;
    private final int pixelWidth;

    /**
     * Height comes before width here; swapping the two arguments silently changes the per-pixel
     * scale used for world files.
     */
    public ProjectableTileAdapter(final Tile tile, final int pixelHeight, final int pixelWidth) {
        this.tile = tile;
        this.pixelHeight = pixelHeight;
        this.pixelWidth = pixelWidth;
    }

    @Override
    public double getLongitude1() {
        return this.tile.getLongitude1();
    }

    @Override
    public double getLatitude1() {
        return this.tile.getLatitude1();
    }

    @Override
    public double getLongitude2() {
        return this.tile.getLongitude2();
    }

    @Override
    public double getLatitude2() {
        return this.tile.getLatitude2();
    }

    @Override
    public double getPixelsWidth() {
        return this.pixelWidth;
    }

    @Override
    public double getPixelsHeight() {
        return this.pixelHeight;
    }

    /**
     * Delegates to the tile instead of computing the text from the corners.
     */
    @Override
    public String getWorldFileCoordinates() {
        return this.tile.getWorldFileCoordinates();
    }
}
