/*
 * Presents a Region with a caller-given pixel size as a ProjectableImage. Each corner getter reads
 * the region at call time, while width and height come only from the constructor. World-file text
 * is not produced here and the call throws, but ProjectionUtils.getWorldFileCoordinates can derive
 * it from this adapter's corners and size.
 */
package it.jalmenia.tessa;

public class ProjectableRegionImageAdapter implements ProjectableImage {

    private final Region region;
    private final int imageWidth;
    private final int imageHeight;

    /**
     * Width comes before height here, the reverse of ProjectableTileAdapter's constructor.
     */
    public ProjectableRegionImageAdapter(final Region region, final int imageWidth, final int imageHeight) {
        this.region = region;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public double getLongitude1() {
        return this.region.getLongitude1();
    }

    @Override
    public double getLatitude1() {
        return this.region.getLatitude1();
    }

    @Override
    public double getLongitude2() {
        return this.region.getLongitude2();
    }

    @Override
    public double getLatitude2() {
        return this.region.getLatitude2();
    }

    @Override
    public double getPixelsWidth() {
        return this.imageWidth;
    }

    @Override
    public double getPixelsHeight() {
        return this.imageHeight;
    }

    @Override
    public String getWorldFileCoordinates() {
        throw new RuntimeException("Not implemented!");
    }
}
