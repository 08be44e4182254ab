/*
 * Data record for one forecast map layer at one forecast date from one production run. It carries
 * zoom limits, value statistics and up to two archive file names. Fields are plain properties with
 * no checks. getArchiveFiles and setArchiveFiles give an array view over the two file fields; they
 * are kept out of JSON, so only the separate file fields are serialized.
 */
package it.jalmenia.tessa.forecast.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import it.jalmenia.tessa.EntityDTO;

import java.util.Date;

public class ForecastMapLayer extends EntityDTO {

	private static final long serialVersionUID = 1513372920129422239L;
	
	private Date forecastDate;
	private Date productionDate;
	private int hoursForTimeSlice;

	private Long layerId;
	private int minMapZoomLevel;
	private int maxMapZoomLevel;
	private int maxVirtualMapZoomLevel;
	
    /**
     * Summary statistics of the layer values, set independently; nothing here checks that min is
     * at most mean and mean at most max.
     */
    private double mean;
	private double stdDev;
	private double min;
	private double max;
	private double averageTileSize;

	private String archiveFile1;
	private String archiveFile2;

	public ForecastMapLayer() {
	}
	
	public Date getForecastDate() {
		return forecastDate;
	}

	public void setForecastDate(Date forecastDate) {
		this.forecastDate = forecastDate;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}
	
	public int getHoursForTimeSlice() {
		return hoursForTimeSlice;
	}

	public void setHoursForTimeSlice(int hoursForTimeSlice) {
		this.hoursForTimeSlice = hoursForTimeSlice;
	}
	
	public Long getLayerId() {
		return layerId;
	}

	public void setLayerId(Long layerId) {
		this.layerId = layerId;
	}

	public int getMinMapZoomLevel() {
		return minMapZoomLevel;
	}

	public void setMinMapZoomLevel(int minMapZoomLevel) {
		this.minMapZoomLevel = minMapZoomLevel;
	}

	public int getMaxMapZoomLevel() {
		return maxMapZoomLevel;
	}

	public void setMaxMapZoomLevel(int maxMapZoomLevel) {
		this.maxMapZoomLevel = maxMapZoomLevel;
	}
	
	public int getMaxVirtualMapZoomLevel() {
		return maxVirtualMapZoomLevel;
	}

	public void setMaxVirtualMapZoomLevel(int maxVirtualMapZoomLevel) {
		this.maxVirtualMapZoomLevel = maxVirtualMapZoomLevel;
	}

	public double getMean() {
		return mean;
	}

	public void setMean(double mean) {
		this.mean = mean;
	}

	public double getStdDev() {
		return stdDev;
	}

	public void setStdDev(double stdDev) {
		this.stdDev = stdDev;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}
	
	public double getAverageTileSize() {
		return averageTileSize;
	}

	public void setAverageTileSize(double averageTileSize) {
		this.averageTileSize = averageTileSize;
	}

	public String getArchiveFile1() {
		return archiveFile1;
	}

	public void setArchiveFile1(String archiveFile1) {
		this.archiveFile1 = archiveFile1;
	}
	
	public String getArchiveFile2() {
		return archiveFile2;
	}

	public void setArchiveFile2(String archiveFile2) {
		this.archiveFile2 = archiveFile2;
	}
	
	@JsonIgnore
	public String[] getArchiveFiles() {
		// Returns null, rather than an empty array, when neither file is set.
		if (getArchiveFile1() == null && getArchiveFile2() == null)
			return null;
		
		// A null second file gives a one-element array; otherwise both are returned, so a null
		// first file with a second set gives {null, file2}.
		return getArchiveFile2() == null ? new String[] { getArchiveFile1() } : new String[] { getArchiveFile1(), getArchiveFile2() };
	}
	
	@JsonIgnore
	public void setArchiveFiles(String[] files) {
		// A null array changes nothing and keeps the current file names.
		if (files == null)
			return;
		
		// One name sets only the first file and leaves the second as it was. With two or more
		// names, the first two are used and the rest ignored. The array must not be empty, because
		// files[0] is read in either branch.
		if (files.length == 1)
			setArchiveFile1(files[0]);
		else {
			setArchiveFile1(files[0]);
			setArchiveFile2(files[1]);
		}
	}
	
	@Override
	public String toString() {
		// Prints only the id, the dates, the time slice and the zoom bounds; statistics and
		// archive files are left out.
		return "ForecastMapLayer [layerId=" + layerId + ", forecastDate=" + forecastDate + ", productionDate=" + productionDate + ", hoursForTimeSlice=" + hoursForTimeSlice + ", minMapZoomLevel=" + minMapZoomLevel + ", maxMapZoomLevel=" + maxMapZoomLevel + "]";
	}
	
}
