/*
 * Holds per-series display settings for a hanging protocol as boxed values, where null stands for
 * "not set" rather than a default. Only the description is given at construction; every other
 * setting stays null until its setter is called. The copy constructor transfers all fields, and
 * toString prints each one, writing "undefined" for unset values, which makes it usable in log
 * output.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.DoubleRange;

public class SeriesConfiguration {

	
	/**
	 * Values for seriesSorting; setSeriesSorting does not check against them, so any Integer, or
	 * null, can be stored.
	 */
	public static final Integer SORT_MODE_0 = 0;
	public static final Integer SORT_MODE_1 = 1;
	public static final Integer SORT_MODE_2 = 2;
	
	/**
	 * Every field is a wrapper or object type so that null can mark a setting as absent; callers
	 * that unbox one into a primitive, such as assigning getInverted() to a boolean, get a
	 * NullPointerException while it is unset.
	 */
	private String seriesDescription = null;
	/**
	 * zoom is a Double, so null (unset) and 0.0 are distinct states; the shown code sets no range
	 * on it.
	 */
	private Double zoom = null;
	private Integer seriesSorting = null;
	private Boolean useSliceLocation = null;
	private Boolean ignoreShutter = null;
	private Boolean useNoAcquisitionNumber = null;
	/**
	 * These three lack an explicit initializer but, as object fields, still start out null like
	 * the rest.
	 */
	private Integer pseudoColorLut;
	private Integer windowMethod;
	private Integer customImageAlignment;
	/**
	 * Held by reference: the setter stores the given object and the getter returns that same
	 * object.
	 */
	private DicomWindow dicomWindow = null;
	private DicomWindow dicomWindowOffset = null;
	private Boolean usePixelRange = null;
	private Boolean usePixelRangeAlt = null;
	private Boolean inverted = null;
	private Boolean ignorePlut = null;
	private Boolean ignorePixelPaddingValue = null;
	private Integer scoutIconSource = null;
	private String scoutSeriesDescription = null;
	/**
	 * The scout image index is an unchecked Integer; nothing here ties it to a real image count or
	 * rejects negatives.
	 */
	private Integer scoutSeriesImageIndex = null;
	private Boolean scoutSeriesPatientCdMode = null;
	private Boolean separateCombinedMrSeries = null;
	private Integer separateMethod = null;
	private Integer previewIconMode = null;
	/**
	 * Like dicomWindow, held by reference, so a copy made with the copy constructor shares this
	 * DoubleRange instance with its source.
	 */
	private DoubleRange histogramOffset = null;
	private Boolean showImageLocator = null;
	private Integer windowShape = null;
	private Integer windowByIndex = null;
	private Integer voilutByIndex = null;
	private String windowByName = null;
	private String voilutByName = null;
	/**
	 * Changes to this field list need matching edits in the copy constructor and in toString,
	 * since neither is generated from the fields.
	 */
	private Boolean mouseWheelScrollsDocument = null;
	
	
	
	/**
	 * Only the description is assigned; it may be null, and all other settings remain unset.
	 */
	public SeriesConfiguration(String seriesDescription) {
		this.seriesDescription = seriesDescription;
	}
	
	/**
	 * Builds a shallow copy by reading every getter of the source, so a null source throws
	 * NullPointerException on the first call. Strings and boxed numbers are immutable, so sharing
	 * them has no effect on either object.
	 */
	public SeriesConfiguration(SeriesConfiguration other) {
		this.seriesDescription = other.getSeriesDescription();
		this.zoom = other.getZoom();
		this.seriesSorting = other.getSeriesSorting();
		this.useSliceLocation = other.getUseSliceLocation();
		this.ignoreShutter = other.getIgnoreShutter();
		this.useNoAcquisitionNumber = other.getUseNoAcquisitionNumber();
		this.pseudoColorLut = other.getPseudoColorLut();
		this.windowMethod = other.getWindowMethod();
		this.customImageAlignment = other.getCustomImageAlignment();
		// The DicomWindow objects are not cloned; source and copy refer to the same instances.
		this.dicomWindow = other.getDicomWindow();
		this.dicomWindowOffset = other.getDicomWindowOffset();
		this.usePixelRange = other.getUsePixelRange();
		this.usePixelRangeAlt = other.getUsePixelRangeAlt();
		this.inverted = other.getInverted();
		this.ignorePlut = other.getIgnorePlut();
		this.scoutIconSource = other.getScoutIconSource();
		this.scoutSeriesDescription = other.getScoutSeriesDescription();
		this.scoutSeriesImageIndex = other.getScoutSeriesImageIndex();
		this.scoutSeriesPatientCdMode = other.getScoutSeriesPatientCdMode();
		this.separateCombinedMrSeries = other.getSeparateCombinedMrSeries();
		this.separateMethod = other.getSeparateMethod();
		this.previewIconMode = other.getPreviewIconMode();
		this.histogramOffset = other.getHistogramOffset();
		this.showImageLocator = other.getShowImageLocator();
		this.windowShape = other.getWindowShape();
		// Assignment order here differs from field order but has no effect, since each line sets
		// an independent field.
		this.ignorePixelPaddingValue = other.getIgnorePixelPaddingValue();
		this.windowByIndex = other.getWindowByIndex();
		this.voilutByIndex = other.getVoilutByIndex();
		this.windowByName = other.getWindowByName();
		this.voilutByName = other.getVoilutByName();
		// Last assignment; after this the copy matches the source in all 31 settings.
		this.mouseWheelScrollsDocument = other.getMouseWheelScrollsDocument();
	}
	
	public String getSeriesDescription() {
		return seriesDescription;
	}
	public void setSeriesDescription(String seriesDescription) {
		this.seriesDescription = seriesDescription;
	}
	public Double getZoom() {
		return zoom;
	}
	/**
	 * setZoom accepts null to clear the setting back to unset; the same holds for every setter
	 * here.
	 */
	public void setZoom(Double zoom) {
		this.zoom = zoom;
	}
	public Integer getSeriesSorting() {
		return seriesSorting;
	}
	public void setSeriesSorting(Integer seriesSorting) {
		this.seriesSorting = seriesSorting;
	}
	public Boolean getUseSliceLocation() {
		return useSliceLocation;
	}
	public void setUseSliceLocation(Boolean useSliceLocation) {
		this.useSliceLocation = useSliceLocation;
	}
	public Boolean getIgnoreShutter() {
		return ignoreShutter;
	}
	public void setIgnoreShutter(Boolean ignoreShutter) {
		this.ignoreShutter = ignoreShutter;
	}
	public Boolean getUseNoAcquisitionNumber() {
		return useNoAcquisitionNumber;
	}
	public void setUseNoAcquisitionNumber(Boolean useNoAcquisitionNumber) {
		this.useNoAcquisitionNumber = useNoAcquisitionNumber;
	}
	public Integer getPseudoColorLut() {
		return pseudoColorLut;
	}
	public void setPseudoColorLut(Integer pseudoColorLut) {
		this.pseudoColorLut = pseudoColorLut;
	}
	public Integer getWindowMethod() {
		return windowMethod;
	}
	public void setWindowMethod(Integer windowMethod) {
		this.windowMethod = windowMethod;
	}
	public Integer getCustomImageAlignment() {
		return customImageAlignment;
	}
	public void setCustomImageAlignment(Integer customImageAlignment) {
		this.customImageAlignment = customImageAlignment;
	}
	/**
	 * Returns the stored reference itself, so changes made through it, if DicomWindow allows any,
	 * reach this configuration.
	 */
	public DicomWindow getDicomWindow() {
		return dicomWindow;
	}
	public void setDicomWindow(DicomWindow dicomWindow) {
		this.dicomWindow = dicomWindow;
	}
	public DicomWindow getDicomWindowOffset() {
		return dicomWindowOffset;
	}
	public void setDicomWindowOffset(DicomWindow dicomWindowOffset) {
		this.dicomWindowOffset = dicomWindowOffset;
	}
	public Boolean getUsePixelRange() {
		return usePixelRange;
	}
	public void setUsePixelRange(Boolean usePixelRange) {
		this.usePixelRange = usePixelRange;
	}
	public Boolean getUsePixelRangeAlt() {
		return usePixelRangeAlt;
	}
	public void setUsePixelRangeAlt(Boolean usePixelRangeAlt) {
		this.usePixelRangeAlt = usePixelRangeAlt;
	}
	/**
	 * Returns null while unset, which is distinct from Boolean.FALSE; callers must test for null
	 * before unboxing.
	 */
	public Boolean getInverted() {
		return inverted;
	}
	public void setInverted(Boolean inverted) {
		this.inverted = inverted;
	}
	public Boolean getIgnorePlut() {
		return ignorePlut;
	}
	public void setIgnorePlut(Boolean ignorePlut) {
		this.ignorePlut = ignorePlut;
	}
	public Boolean getIgnorePixelPaddingValue() {
		return ignorePixelPaddingValue;
	}
	public void setIgnorePixelPaddingValue(Boolean ignorePixelPaddingValue) {
		this.ignorePixelPaddingValue = ignorePixelPaddingValue;
	}
	public Integer getScoutIconSource() {
		return scoutIconSource;
	}
	public void setScoutIconSource(Integer scoutIconSource) {
		this.scoutIconSource = scoutIconSource;
	}
	public String getScoutSeriesDescription() {
		return scoutSeriesDescription;
	}
	public void setScoutSeriesDescription(String scoutSeriesDescription) {
		this.scoutSeriesDescription = scoutSeriesDescription;
	}
	public Integer getScoutSeriesImageIndex() {
		return scoutSeriesImageIndex;
	}
	public void setScoutSeriesImageIndex(Integer scoutSeriesImageIndex) {
		this.scoutSeriesImageIndex = scoutSeriesImageIndex;
	}
	public Boolean getScoutSeriesPatientCdMode() {
		return scoutSeriesPatientCdMode;
	}
	public void setScoutSeriesPatientCdMode(Boolean scoutSeriesPatientCdMode) {
		this.scoutSeriesPatientCdMode = scoutSeriesPatientCdMode;
	}
	public Boolean getSeparateCombinedMrSeries() {
		return separateCombinedMrSeries;
	}
	public void setSeparateCombinedMrSeries(Boolean separateCombinedMrSeries) {
		this.separateCombinedMrSeries = separateCombinedMrSeries;
	}
	public Integer getSeparateMethod() {
		return separateMethod;
	}
	public void setSeparateMethod(Integer separateMethod) {
		this.separateMethod = separateMethod;
	}
	public Integer getPreviewIconMode() {
		return previewIconMode;
	}
	public void setPreviewIconMode(Integer previewIconMode) {
		this.previewIconMode = previewIconMode;
	}
	/**
	 * Like the window getters, returns the stored DoubleRange reference rather than a copy.
	 */
	public DoubleRange getHistogramOffset() {
		return histogramOffset;
	}
	public void setHistogramOffset(DoubleRange histogramOffset) {
		this.histogramOffset = histogramOffset;
	}
	public Boolean getShowImageLocator() {
		return showImageLocator;
	}
	public void setShowImageLocator(Boolean showImageLocator) {
		this.showImageLocator = showImageLocator;
	}
	public Integer getWindowShape() {
		return windowShape;
	}
	public void setWindowShape(Integer windowShape) {
		this.windowShape = windowShape;
	}
	public Integer getWindowByIndex() {
		return windowByIndex;
	}
	public void setWindowByIndex(Integer windowByIndex) {
		this.windowByIndex = windowByIndex;
	}
	public Integer getVoilutByIndex() {
		return voilutByIndex;
	}
	public void setVoilutByIndex(Integer voilutByIndex) {
		this.voilutByIndex = voilutByIndex;
	}
	public String getWindowByName() {
		return windowByName;
	}
	public void setWindowByName(String windowByName) {
		this.windowByName = windowByName;
	}
	public String getVoilutByName() {
		return voilutByName;
	}
	public void setVoilutByName(String voilutByName) {
		this.voilutByName = voilutByName;
	}
	public Boolean getMouseWheelScrollsDocument() {
		return mouseWheelScrollsDocument;
	}
	public void setMouseWheelScrollsDocument(Boolean mouseWheelScrollsDocument) {
		this.mouseWheelScrollsDocument = mouseWheelScrollsDocument;
	}
	
	/**
	 * Builds a single-line summary of all settings in a fixed order, e.g. a configuration created
	 * with "AX" and zoom 2.0 starts
	 * "SeriesConfiguration[seriesDescription:AX;zoom:2.0;seriesSorting:undefined;" and ends with
	 * "]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("SeriesConfiguration[");
		sb.append("seriesDescription:").append(valueOrUndefined(seriesDescription));
		sb.append(";zoom:").append(valueOrUndefined(zoom));
		sb.append(";seriesSorting:").append(valueOrUndefined(seriesSorting));
		sb.append(";useSliceLocation:").append(valueOrUndefined(useSliceLocation));
		sb.append(";ignoreShutter:").append(valueOrUndefined(ignoreShutter));
		sb.append(";useNoAcquisitionNumber:").append(valueOrUndefined(useNoAcquisitionNumber));
		// Some labels differ in case from the field names, such as pseudoColorLUT,
		// scoutSeriesPatientCDMode and separateCombinedMRSeries, so text searches of this output
		// must use these spellings.
		sb.append(";pseudoColorLUT:").append(valueOrUndefined(pseudoColorLut));
		sb.append(";windowMethod:").append(valueOrUndefined(windowMethod));
		sb.append(";customImageAlignment:").append(valueOrUndefined(customImageAlignment));
		sb.append(";dicomWindow:").append(valueOrUndefined(dicomWindow));
		sb.append(";dicomWindowOffset:").append(valueOrUndefined(dicomWindowOffset));
		sb.append(";usePixelRange:").append(valueOrUndefined(usePixelRange));
		sb.append(";usePixelRangeAlt:").append(valueOrUndefined(usePixelRangeAlt));
		sb.append(";inverted:").append(valueOrUndefined(inverted));
		sb.append(";ignorePlut:").append(valueOrUndefined(ignorePlut));
		// From here the printed order diverges from the field order, e.g. windowShape comes before
		// ignorePixelPaddingValue and mouseWheelScrollsDocument before windowByIndex.
		sb.append(";windowShape:").append(valueOrUndefined(windowShape));
		sb.append(";ignorePixelPaddingValue:").append(valueOrUndefined(ignorePixelPaddingValue));
		sb.append(";scoutIconSource:").append(valueOrUndefined(scoutIconSource));
		sb.append(";scoutSeriesDescription:").append(valueOrUndefined(scoutSeriesDescription));
		sb.append(";scoutSeriesImageIndex:").append(valueOrUndefined(scoutSeriesImageIndex));
		sb.append(";scoutSeriesPatientCDMode:").append(valueOrUndefined(scoutSeriesPatientCdMode));
		sb.append(";separateCombinedMRSeries:").append(valueOrUndefined(separateCombinedMrSeries));
		sb.append(";separateMethod:").append(valueOrUndefined(separateMethod));
		sb.append(";previewIconMode:").append(valueOrUndefined(previewIconMode));
		sb.append(";histogramOffset:").append(valueOrUndefined(histogramOffset));
		sb.append(";showImageLocator:").append(valueOrUndefined(showImageLocator));
		sb.append(";mouseWheelScrollsDocument:").append(valueOrUndefined(mouseWheelScrollsDocument));
		sb.append(";windowByIndex:").append(valueOrUndefined(windowByIndex));
		sb.append(";voilutByIndex:").append(valueOrUndefined(voilutByIndex));
		sb.append(";windowByName:").append(valueOrUndefined(windowByName));
		sb.append(";voilutByName:").append(valueOrUndefined(voilutByName));
		// The closing bracket is appended after the final field, so the output always ends with
		// "]".
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Maps null to the literal "undefined" and any other value to its own toString, so a
	 * description set to the text "undefined" prints the same as an unset one.
	 */
	private String valueOrUndefined(Object obj) {
		if (obj == null) {
			return "undefined";
		}
		return obj.toString();
	}
	
}
