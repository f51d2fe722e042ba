/*
 * Describes one fusion layer: the foreground series, held by UID and optionally by the loaded
 * Series, plus opacity, LUT type, slice alignment and an index shift. The factories differ in
 * their defaults. ofSeries uses opacity 1 and LUT type 0 with the global align flag.
 * ofSeriesWithShift takes opacity, LUT type and align from FusionSettings. ofUid has no Series
 * yet, and one is attached later through setSeries.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion;

import com.fenvonor.dicomTk.model.Series;

public class ImageLayerConfig {
	private String seriesUid;
	private Series series;
	private double opacity;
	private int lutType;
	private boolean align;
	private int indexShift;

	public static ImageLayerConfig ofSeries(Series series) {
		return new ImageLayerConfig(series.getSeriesInstanceUID(), series, 1, 0,
						FusionSettings.isAlign(), 0);
	}

	public static ImageLayerConfig ofSeriesWithShift(Series series, int indexShift) {
		return new ImageLayerConfig(series.getSeriesInstanceUID(), series, FusionSettings.getOpacity(),
						FusionSettings.getLutType(), FusionSettings.isAlign(), indexShift);
	}

	public static ImageLayerConfig ofUid(String seriesUid, boolean align, int indexShift) {
		return new ImageLayerConfig(seriesUid, null, 1, 0, align, indexShift);
	}

	private ImageLayerConfig(String seriesUid, Series series, double opacity, int lutType, boolean align, int indexShift) {
		this.seriesUid = seriesUid;
		this.series = series;
		this.opacity = opacity;
		this.lutType = lutType;
		this.align = align;
		this.indexShift = indexShift;
	}


	public void copyFrom(ImageLayerConfig source) {
		this.seriesUid = source.seriesUid;
		// A source without a Series keeps the Series already set here, so copying from a UID-only
		// config does not drop a loaded series.
		this.series = source.series != null ? source.series : this.series;
		this.opacity = source.opacity;
		this.lutType = source.lutType;
		this.align = source.align;
		this.indexShift = source.indexShift;
	}

	public Series getSeries() {
		return series;
	}

	public void setSeries(Series series) {
		// Only a series with the same instance UID may be attached; otherwise the config stays
		// unchanged and an exception is thrown.
		if (series.getSeriesInstanceUID().equals(seriesUid))
			this.series = series;
		else
			throw new IllegalArgumentException("ImageLayerConfig - update - series instance UID do not match");
	}

	public String getSeriesUid() {
		// Once a Series is attached, its UID is reported instead of the stored string.
		return series != null ? series.getSeriesInstanceUID() : seriesUid;
	}

	public double getOpacity() {
		return opacity;
	}

	public int getLutType() {
		return lutType;
	}

	public boolean isAlign() {
		return align;
	}

	public void setAlign(boolean align) {
		this.align = align;
	}

	public int getIndexShift() {
		return indexShift;
	}

	public void setIndexShift(int indexShift) {
		this.indexShift = indexShift;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("ImageFusionLayerConfig: ");
		s.append(" seriesUID=").append(getSeriesUid());
		if (series != null)
			s.append(" (series set) ");
		else
			s.append(" (series not set) ");
		s.append(", opacity=").append(getOpacity());
		s.append(", lutType=").append(getLutType());
		s.append(", align=").append(isAlign());
		s.append(", indexShift=").append(getIndexShift());
		return s.toString();
	}
}
