/*
 * Holds the settings of one hanging-protocol item as a mutable bean. These cover layout position,
 * display state, matching constraints and, in the second block, the per-series view settings.
 * Identity rests on the name alone: equals and hashCode read only name, so two slots that differ
 * in every other setting but share a name are equal and collide in hash-based collections. Apart
 * from equals, hashCode and toString, members are plain getters and setters with no validation, so
 * callers decide what -1, null or false mean.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.Range;

/**
 * This class defines one item of a hanging protocol.
 */
public class HangingProtocolSlot {

	public static final int FIRST_KIND = 0;
	public static final int SECOND_KIND = 1;
	public static final int THIRD_KIND = 2;

	/**
	 * A new slot compares and hashes on "*", so two freshly created slots are equal to each other
	 * until one is renamed.
	 */
	private String name = "*";
	private boolean enabled = false;
	/**
	 * The int settings here start at -1 and scale at -1.0. No setter rejects negative values, so a
	 * stored -1 set on purpose looks the same as one never set.
	 */
	private int slot = -1;
	private boolean inverted = false;
	private boolean hidden = false;
	private boolean locked = false;
	private int rows = -1;
	private int cols = -1;
	private int layer = -1;
	private double scale = -1;
	private DicomWindow window = null;
	private Range primaryRange = null;
	private Range secondaryRange = null;
	private DicomWindow secondWindow = null;
	private boolean synced = false;
	private int sequence = -1;
	private boolean active = false;
	/**
	 * The boxed type lets the value be null as well as true or false. A fresh slot holds null.
	 */
	private Boolean matchesAll = null;
	private boolean visible = false;
	private int priority = -1;
	private boolean fitToWindow =false;

	private boolean ordered = false;
	private boolean repeat = false;
	private boolean required = false;
	private int maxCount = -1;
	private String description = null;
	private int minCount = -1;
	/**
	 * Boxed like matchesAll, so it starts as null rather than false.
	 */
	private Boolean defaultValue = null;
	private int rank = -1;
	private int depth = -1;
	private String modality = null;
	private String bodyPart = null;
	private boolean flipped = false;
	private boolean rotated = false;

	/**
	 * These two have no initializer and so start as null. Their getters can return null on a slot
	 * nobody has filled.
	 */
	private Boolean priorStudy;
	private Boolean priorSeries;

	/*
	 * The series settings of one series configuration as the hanging protocol editor shows them; -1 and null
	 * stand for a value the configuration leaves unset.
	 */
	private DicomWindow dicomWindowOffset = null;
	private Range histogramOffset = null;
	private Range globalHistogramOffset = null;
	private String windowByName = null;
	private String voilutByName = null;
	private int windowByIndex = -1;
	private int voilutByIndex = -1;
	/**
	 * The primitive flags in this block cannot hold null, so for them unset and false are the same
	 * stored value.
	 */
	private boolean usePixelRange = false;
	private boolean useOptimizedPixelRange = false;
	private boolean ignorePlut = false;
	private boolean mouseWheelScrollsDocument = false;
	private boolean mouseWheelScrollsImages = false;
	private boolean ignorePixelPaddingValue = false;
	private boolean ignorePaletteColorLUTs = false;
	/**
	 * Boxed, as are seriesNodeExpanded and previewIconsExpanded, so these three can stay null for
	 * unset, unlike the primitive flags around them.
	 */
	private Boolean showImageLocator = null;
	private int windowShapeIndex = -1;
	private int sortOrder = -1;
	private boolean sortImageLocation = false;
	private boolean ignoreShutter = false;
	private boolean sortNoAcqNo = false;
	private Boolean seriesNodeExpanded = null;
	private Boolean previewIconsExpanded = null;
	private int pseudoColorIndex = -1;
	private int windowMethod = -1;
	private int imageAlignment = -1;
	private boolean separateMrSeries = false;
	private int separateMethod = -1;
	private boolean topogram = false;
	/**
	 * Starts at 0, unlike the other int settings in this block, which start at -1.
	 */
	private int topogramMode = 0;
	private String topogramSeriesDescription = null;
	private int topogramImageIndex = -1;
	private boolean topogramPatientCDMode = false;

	@Override
	public int hashCode() {
		// For a name whose String hash is h, the result is 31 * 1 + h = 31 + h, with int overflow
		// wrapping. A null name gives 31. Only the name feeds in, matching equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HangingProtocolSlot) {
			// Another slot is equal when its getName() equals this name. Windows, ranges, flags
			// and counts are not compared.
			return name.equals(((HangingProtocolSlot) obj).getName());
		} else if (obj instanceof String) {
			// A String argument is compared with the name directly, so slot.equals("A") is true
			// for a slot named "A". "A".equals(slot) is false, since String.equals only matches
			// other strings.
			return name.equals(obj);
		} else {
			// Any other type, and null, is unequal.
			return false;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String n) {
		name = n;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean e) {
		enabled = e;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int p) {
		priority = p;
	}

	public Boolean getPriorStudy() {
		return priorStudy;
	}

	public void setPriorStudy(Boolean bp) {
		priorStudy = bp;
	}

	public Boolean getPriorSeries() {
		return priorSeries;
	}

	public void setPriorSeries(Boolean np) {
		priorSeries = np;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int s) {
		slot = s;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean i) {
		inverted = i;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean h) {
		hidden = h;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean l) {
		locked = l;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int r) {
		rows = r;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int c) {
		cols = c;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int l) {
		layer = l;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * Stores any double, including the -1 start value, without range checks.
	 */
	public void setScale(double s) {
		scale = s;
	}

	public DicomWindow getWindow() {
		return window;
	}

	public void setWindow(DicomWindow w) {
		window = w;
	}

	public Range getPrimaryRange() {
		return primaryRange;
	}

	public void setPrimaryRange(Range r) {
		primaryRange = r;
	}

	public Range getSecondaryRange() {
		return secondaryRange;
	}

	public void setSecondaryRange(Range r) {
		secondaryRange = r;
	}

	public DicomWindow getSecondWindow() {
		return secondWindow;
	}

	public void setSecondWindow(DicomWindow w) {
		secondWindow = w;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean s) {
		synced = s;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean a) {
		active = a;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean isFitToWindow() {
		return fitToWindow;
	}

	public void setFitToWindow(boolean f) {
		fitToWindow = f;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean o) {
		ordered = o;
	}

	public Boolean getMatchesAll() {
		return matchesAll;
	}

	public void setMatchesAll(Boolean b) {
		matchesAll = b;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean r) {
		repeat = r;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean r) {
		required = r;
	}

	public void setMaxCount(int i) {
		// Stored without comparing against minCount, so nothing here keeps minCount at or below
		// maxCount.
		maxCount = i;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String d) {
		description = d;
	}

	public int getMinCount() {
		return minCount;
	}

	public void setMinCount(int i) {
		minCount = i;
	}

	public Boolean getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Boolean d) {
		defaultValue = d;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int s) {
		sequence = s;
	}

	@Override
	public String toString() {
		// Returns the name itself, so string conversion of a slot shows only its name. It is "*"
		// for a fresh slot.
		return name;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int r) {
		rank = r;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int d) {
		depth = d;
	}

	public String getModality() {
		return modality;
	}

	public void setModality(String m) {
		modality = m;
	}

	public String getBodyPart() {
		return bodyPart;
	}

	public void setBodyPart(String p) {
		bodyPart = p;
	}

	public boolean isFlipped() {
		return flipped;
	}

	public void setFlipped(boolean f) {
		flipped = f;
	}

	public boolean isRotated() {
		return rotated;
	}

	public void setRotated(boolean f) {
		rotated = f;
	}

	public DicomWindow getDicomWindowOffset() {
		return dicomWindowOffset;
	}

	public void setDicomWindowOffset(DicomWindow dicomWindowOffset) {
		this.dicomWindowOffset = dicomWindowOffset;
	}

	public Range getHistogramOffset() {
		return histogramOffset;
	}

	public void setHistogramOffset(Range histogramOffset) {
		this.histogramOffset = histogramOffset;
	}

	public Range getGlobalHistogramOffset() {
		return globalHistogramOffset;
	}

	public void setGlobalHistogramOffset(Range globalHistogramOffset) {
		this.globalHistogramOffset = globalHistogramOffset;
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

	public int getWindowByIndex() {
		return windowByIndex;
	}

	public void setWindowByIndex(int windowByIndex) {
		this.windowByIndex = windowByIndex;
	}

	public int getVoilutByIndex() {
		return voilutByIndex;
	}

	public void setVoilutByIndex(int voilutByIndex) {
		this.voilutByIndex = voilutByIndex;
	}

	public boolean isUsePixelRange() {
		return usePixelRange;
	}

	public void setUsePixelRange(boolean usePixelRange) {
		this.usePixelRange = usePixelRange;
	}

	public boolean isUseOptimizedPixelRange() {
		return useOptimizedPixelRange;
	}

	public void setUseOptimizedPixelRange(boolean useOptimizedPixelRange) {
		this.useOptimizedPixelRange = useOptimizedPixelRange;
	}

	public boolean isIgnorePlut() {
		return ignorePlut;
	}

	public void setIgnorePlut(boolean ignorePlut) {
		this.ignorePlut = ignorePlut;
	}

	public boolean isMouseWheelScrollsDocument() {
		return mouseWheelScrollsDocument;
	}

	public void setMouseWheelScrollsDocument(boolean mouseWheelScrollsDocument) {
		this.mouseWheelScrollsDocument = mouseWheelScrollsDocument;
	}

	public boolean isMouseWheelScrollsImages() {
		return mouseWheelScrollsImages;
	}

	public void setMouseWheelScrollsImages(boolean mouseWheelScrollsImages) {
		this.mouseWheelScrollsImages = mouseWheelScrollsImages;
	}

	public boolean isIgnorePixelPaddingValue() {
		return ignorePixelPaddingValue;
	}

	public void setIgnorePixelPaddingValue(boolean ignorePixelPaddingValue) {
		this.ignorePixelPaddingValue = ignorePixelPaddingValue;
	}

	public boolean isIgnorePaletteColorLUTs() {
		return ignorePaletteColorLUTs;
	}

	public void setIgnorePaletteColorLUTs(boolean ignorePaletteColorLUTs) {
		this.ignorePaletteColorLUTs = ignorePaletteColorLUTs;
	}

	public Boolean getShowImageLocator() {
		return showImageLocator;
	}

	public void setShowImageLocator(Boolean showImageLocator) {
		this.showImageLocator = showImageLocator;
	}

	public int getWindowShapeIndex() {
		return windowShapeIndex;
	}

	public void setWindowShapeIndex(int windowShapeIndex) {
		this.windowShapeIndex = windowShapeIndex;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * A primitive boolean despite the get prefix, so it never returns null and a fresh slot gives
	 * false.
	 */
	public boolean getSortImageLocation() {
		return sortImageLocation;
	}

	public void setSortImageLocation(boolean sortImageLocation) {
		this.sortImageLocation = sortImageLocation;
	}

	public boolean getIgnoreShutter() {
		return ignoreShutter;
	}

	public void setIgnoreShutter(boolean ignoreShutter) {
		this.ignoreShutter = ignoreShutter;
	}

	public boolean getSortNoAcqNo() {
		return sortNoAcqNo;
	}

	public void setSortNoAcqNo(boolean sortNoAcqNo) {
		this.sortNoAcqNo = sortNoAcqNo;
	}

	/**
	 * Returns a boxed Boolean that is null until set, despite the is prefix. Unboxing it into a
	 * boolean on a fresh slot throws NullPointerException.
	 */
	public Boolean isSeriesNodeExpanded() {
		return seriesNodeExpanded;
	}

	public void setSeriesNodeExpanded(Boolean seriesNodeExpanded) {
		this.seriesNodeExpanded = seriesNodeExpanded;
	}

	/**
	 * Same as isSeriesNodeExpanded: null on a fresh slot, so test for null before unboxing.
	 */
	public Boolean isPreviewIconsExpanded() {
		return previewIconsExpanded;
	}

	public void setPreviewIconsExpanded(Boolean previewIconsExpanded) {
		this.previewIconsExpanded = previewIconsExpanded;
	}

	public int getPseudoColorIndex() {
		return pseudoColorIndex;
	}

	public void setPseudoColorIndex(int pseudoColorIndex) {
		this.pseudoColorIndex = pseudoColorIndex;
	}

	public int getWindowMethod() {
		return windowMethod;
	}

	public void setWindowMethod(int windowMethod) {
		this.windowMethod = windowMethod;
	}

	public int getImageAlignment() {
		return imageAlignment;
	}

	public void setImageAlignment(int imageAlignment) {
		this.imageAlignment = imageAlignment;
	}

	public boolean isSeparateMrSeries() {
		return separateMrSeries;
	}

	public void setSeparateMrSeries(boolean separateMrSeries) {
		this.separateMrSeries = separateMrSeries;
	}

	public int getSeparateMethod() {
		return separateMethod;
	}

	public void setSeparateMethod(int separateMethod) {
		this.separateMethod = separateMethod;
	}

	public boolean isTopogram() {
		return topogram;
	}

	public void setTopogram(boolean topogram) {
		this.topogram = topogram;
	}

	/**
	 * Returns 0 on a fresh slot, because of the field's initializer.
	 */
	public int getTopogramMode() {
		return topogramMode;
	}

	public void setTopogramMode(int topogramMode) {
		this.topogramMode = topogramMode;
	}

	public String getTopogramSeriesDescription() {
		return topogramSeriesDescription;
	}

	public void setTopogramSeriesDescription(String topogramSeriesDescription) {
		this.topogramSeriesDescription = topogramSeriesDescription;
	}

	public int getTopogramImageIndex() {
		return topogramImageIndex;
	}

	public void setTopogramImageIndex(int topogramImageIndex) {
		this.topogramImageIndex = topogramImageIndex;
	}

	public boolean isTopogramPatientCDMode() {
		return topogramPatientCDMode;
	}

	public void setTopogramPatientCDMode(boolean topogramPatientCDMode) {
		this.topogramPatientCDMode = topogramPatientCDMode;
	}

	/**
	 * The inversion flag of the series as a boxed value, as the editor reads the series settings.
	 */
	public Boolean getInverted() {
		// Autoboxes the primitive inverted field, so unlike the other Boolean getters it never
		// returns null. A fresh slot yields Boolean.FALSE.
		return inverted;
	}

}
