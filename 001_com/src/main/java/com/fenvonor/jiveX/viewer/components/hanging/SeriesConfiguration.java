/*
 * Holds the display settings that a hanging protocol keeps for one series description. Every field
 * is an object type, so null stands for a setting the configuration leaves unset.
 * SeriesConfigurationReader fills an instance by calling one setter per configuration element.
 * HangingWindowApplier later gets the instance for an image's series description and reads its
 * global histogram offset. The copy constructor carries every field over, and toString lists them
 * all, printing "undefined" for those still null.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.Range;

/**
 * Fields start null until a setter or the copy constructor assigns them. No setter checks its
 * argument, so passing null clears a setting again.
 */
public class SeriesConfiguration
{
    /**
     * A predicate whose answer is a Boolean object, so a lambda may return null, which isTrueFor
     * treats the same as false.
     */
    @FunctionalInterface
    public interface SeriesConfigurationMatcher
    {
        /**
         * May return null, so callers should go through isTrueFor rather than unboxing this result
         * themselves.
         */
        Boolean matches(final SeriesConfiguration seriesConfiguration);
        
        /**
         * Yields true only when the configuration is non-null and matches returns Boolean.TRUE; a
         * null configuration short-circuits before matches runs. On the true path matches is
         * called twice, so a lambda with side effects runs both times.
         */
        default boolean isTrueFor(final SeriesConfiguration seriesConfiguration)
        {
            return seriesConfiguration != null && matches(seriesConfiguration) != null
                    && matches(seriesConfiguration);
        }
    }

    /**
     * Codes for scoutIconSource. The reader stores any integer from a Topogramm element. Only when
     * that integer equals SCOUT_ICON_BY_DESCRIPTION (2) does it also read the scout description,
     * image index and patient coordinate mode.
     */
    public static final Integer SCOUT_ICON_NONE = Integer.valueOf(0);
    public static final Integer SCOUT_ICON_BY_INDEX = Integer.valueOf(1);
    public static final Integer SCOUT_ICON_BY_DESCRIPTION = Integer.valueOf(2);

    /**
     * All settings start null. toString prints those as undefined, and the copy constructor
     * carries nulls over unchanged.
     */
    private String seriesDescription = null;
    private Double zoom = null;
    /**
     * Integer taken from a SeriesSorting element's direction attribute.
     */
    private Integer seriesSorting = null;
    private Boolean useSliceLocation = null;
    private Boolean ignoreShutter = null;
    private Boolean useNoAcquisitionNumber = null;
    /**
     * These three fields and the two expansion flags have no initializer, but as object fields
     * they start null just like the others.
     */
    private Integer pseudoColorLUT;
    private Integer windowMethod;
    private Integer customImageAlignment;
    /**
     * Filled from a DicomWindowPreset element through WindowPresetManager.parsePreset. Only the
     * preset's window is kept.
     */
    private DicomWindow dicomWindow = null;
    /**
     * Parsed from a WindowOffset element's offset string by DicomWindow.createFromString_.
     */
    private DicomWindow dicomWindowOffset = null;
    private Boolean usePixelRange = null;
    private Boolean useOptimizedPixelRange = null;
    private Boolean inverted = null;
    private Boolean ignorePlut = null;
    private Boolean ignorePixelPaddingValue = null;
    private Boolean ignorePaletteColorLUTs = null;
    private Integer scoutIconSource = null;
    /**
     * Both stay null unless the scout source is by description and the Topogramm element carries
     * the matching attribute.
     */
    private String scoutSeriesDescription = null;
    private Integer scoutSeriesImageIndex = null;
    private Boolean scoutSeriesPatientCDMode = null;
    /**
     * The flag comes from the modality attribute of a SeparateCombinedMRSeries element.
     * separateMethod comes only from that element's optional mode attribute, so it can stay null
     * while the flag is set.
     */
    private Boolean separateCombinedMRSeries = null;
    private Integer separateMethod = null;
    /**
     * Both offsets are parsed by Range.parse from an element's offset attribute.
     * HangingWindowApplier passes the global one to the window calculator for a whole series, and
     * leaves the window unchanged when it is null.
     */
    private Range histogramOffset = null;
    private Range globalHistogramOffset = null;
    private Boolean showImageLocator = null;
    /**
     * The reader writes 1 here for an enabled SigmoidWindowing element and 0 for a disabled one. A
     * WindowShape element's type attribute is stored as given.
     */
    private Integer windowShape = null;
    /**
     * Set from WindowByIndex elements. An IgnoreVOILUT element also writes 1 here, so whichever of
     * the two is applied last decides the value.
     */
    private Integer windowByIndex = null;
    private Integer voilutByIndex = null;
    private String windowByName = null;
    private String voilutByName = null;
    private Boolean mouseWheelScrollsDocument = null;
    private Boolean mouseWheelScrollsImages = null;
    /**
     * applyPreviewIconMode writes both flags together. Mode 0 sets both true, 1 sets node true and
     * icons false, 2 sets both false, and 3 sets node false and icons true.
     */
    private Boolean isSeriesNodeExpanded;
    private Boolean isPreviewIconsExpanded;

    /**
     * Only the description is set; every other setting stays null until elements are applied.
     */
    public SeriesConfiguration(final String seriesDescription)
    {
        this.seriesDescription = seriesDescription;
    }

    /**
     * Reads every field through its getter, so sc must not be null. A new field has to be added
     * here and in toString by hand.
     */
    public SeriesConfiguration(final SeriesConfiguration sc)
    {
        seriesDescription = sc.getSeriesDescription();
        zoom = sc.getZoom();
        seriesSorting = sc.getSeriesSorting();
        useSliceLocation = sc.getUseSliceLocation();
        ignoreShutter = sc.getIgnoreShutter();
        useNoAcquisitionNumber = sc.getUseNoAcquisitionNumber();
        isSeriesNodeExpanded = sc.isSeriesNodeExpanded();
        isPreviewIconsExpanded = sc.isPreviewIconsExpanded();
        pseudoColorLUT = sc.getPseudoColorLUT();
        windowMethod = sc.getWindowMethod();
        customImageAlignment = sc.getCustomImageAlignment();
        // Window and range objects are assigned by reference, so the copy and sc share the same
        // DicomWindow and Range instances.
        dicomWindow = sc.getDicomWindow();
        dicomWindowOffset = sc.getDicomWindowOffset();
        usePixelRange = sc.getUsePixelRange();
        useOptimizedPixelRange = sc.getUseOptimizedPixelRange();
        inverted = sc.getInverted();
        ignorePlut = sc.getIgnorePlut();
        scoutIconSource = sc.getScoutIconSource();
        scoutSeriesDescription = sc.getScoutSeriesDescription();
        scoutSeriesImageIndex = sc.getScoutSeriesImageIndex();
        scoutSeriesPatientCDMode = sc.getScoutSeriesPatientCDMode();
        separateCombinedMRSeries = sc.getSeparateCombinedMRSeries();
        separateMethod = sc.getSeparateMethod();
        histogramOffset = sc.getHistogramOffset();
        globalHistogramOffset = sc.getGlobalHistogramOffset();
        showImageLocator = sc.getShowImageLocator();
        windowShape = sc.getWindowShape();
        ignorePixelPaddingValue = sc.getIgnorePixelPaddingValue();
        ignorePaletteColorLUTs = sc.getIgnorePaletteColorLUTs();
        windowByIndex = sc.getWindowByIndex();
        voilutByIndex = sc.getVoilutByIndex();
        windowByName = sc.getWindowByName();
        voilutByName = sc.getVoilutByName();
        mouseWheelScrollsDocument = sc.getMouseWheelScrollsDocument();
        mouseWheelScrollsImages = sc.getMouseWheelScrollsImages();
    }

    public String getSeriesDescription()
    {
        return seriesDescription;
    }

    public void setSeriesDescription(final String seriesDescription)
    {
        this.seriesDescription = seriesDescription;
    }

    /**
     * Boxed and without a default, so a caller that unboxes the zoom must check for null first.
     */
    public Double getZoom()
    {
        return zoom;
    }

    public void setZoom(final Double zoom)
    {
        this.zoom = zoom;
    }

    public Integer getSeriesSorting()
    {
        return seriesSorting;
    }

    public void setSeriesSorting(final Integer seriesSorting)
    {
        this.seriesSorting = seriesSorting;
    }

    public Boolean getUseSliceLocation()
    {
        return useSliceLocation;
    }

    public void setUseSliceLocation(final Boolean useSliceLocation)
    {
        this.useSliceLocation = useSliceLocation;
    }

    public Boolean getIgnoreShutter()
    {
        return ignoreShutter;
    }

    public void setIgnoreShutter(final Boolean ignoreShutter)
    {
        this.ignoreShutter = ignoreShutter;
    }

    public Boolean getUseNoAcquisitionNumber()
    {
        return useNoAcquisitionNumber;
    }

    public void setUseNoAcquisitionNumber(final Boolean useNoAcquisitionNumber)
    {
        this.useNoAcquisitionNumber = useNoAcquisitionNumber;
    }

    public Integer getPseudoColorLUT()
    {
        return pseudoColorLUT;
    }

    public void setPseudoColorLUT(final Integer pseudoColorLUT)
    {
        this.pseudoColorLUT = pseudoColorLUT;
    }

    public Integer getWindowMethod()
    {
        return windowMethod;
    }

    public void setWindowMethod(final Integer windowMethod)
    {
        this.windowMethod = windowMethod;
    }

    public Integer getCustomImageAlignment()
    {
        return customImageAlignment;
    }

    public void setCustomImageAlignment(final Integer customImageAlignment)
    {
        this.customImageAlignment = customImageAlignment;
    }

    public DicomWindow getDicomWindow()
    {
        return dicomWindow;
    }

    public void setDicomWindow(final DicomWindow dicomWindow)
    {
        this.dicomWindow = dicomWindow;
    }

    public DicomWindow getDicomWindowOffset()
    {
        return dicomWindowOffset;
    }

    public void setDicomWindowOffset(final DicomWindow dicomWindowOffset)
    {
        this.dicomWindowOffset = dicomWindowOffset;
    }

    public Boolean getUsePixelRange()
    {
        return usePixelRange;
    }

    public void setUsePixelRange(final Boolean usePixelRange)
    {
        this.usePixelRange = usePixelRange;
    }

    public Boolean getUseOptimizedPixelRange()
    {
        return useOptimizedPixelRange;
    }

    public void setUseOptimizedPixelRange(final Boolean useOptimizedPixelRange)
    {
        this.useOptimizedPixelRange = useOptimizedPixelRange;
    }

    public Boolean getInverted()
    {
        return inverted;
    }

    public void setInverted(final Boolean inverted)
    {
        this.inverted = inverted;
    }

    public Boolean getIgnorePlut()
    {
        return ignorePlut;
    }

    public void setIgnorePlut(final Boolean ignorePlut)
    {
        this.ignorePlut = ignorePlut;
    }

    public Boolean getIgnorePixelPaddingValue()
    {
        return ignorePixelPaddingValue;
    }

    public void setIgnorePixelPaddingValue(final Boolean ignorePixelPaddingValue)
    {
        this.ignorePixelPaddingValue = ignorePixelPaddingValue;
    }

    public Boolean getIgnorePaletteColorLUTs()
    {
        return ignorePaletteColorLUTs;
    }

    public void setIgnorePaletteColorLUTs(final Boolean ignorePaletteColorLUTs)
    {
        this.ignorePaletteColorLUTs = ignorePaletteColorLUTs;
    }

    public Integer getScoutIconSource()
    {
        return scoutIconSource;
    }

    public void setScoutIconSource(final Integer scoutIconSource)
    {
        this.scoutIconSource = scoutIconSource;
    }

    public String getScoutSeriesDescription()
    {
        return scoutSeriesDescription;
    }

    public void setScoutSeriesDescription(final String scoutSeriesDescription)
    {
        this.scoutSeriesDescription = scoutSeriesDescription;
    }

    public Integer getScoutSeriesImageIndex()
    {
        return scoutSeriesImageIndex;
    }

    public void setScoutSeriesImageIndex(final Integer scoutSeriesImageIndex)
    {
        this.scoutSeriesImageIndex = scoutSeriesImageIndex;
    }

    public Boolean getScoutSeriesPatientCDMode()
    {
        return scoutSeriesPatientCDMode;
    }

    public void setScoutSeriesPatientCDMode(final Boolean scoutSeriesPatientCDMode)
    {
        this.scoutSeriesPatientCDMode = scoutSeriesPatientCDMode;
    }

    public Boolean getSeparateCombinedMRSeries()
    {
        return separateCombinedMRSeries;
    }

    public void setSeparateCombinedMRSeries(final Boolean separateCombinedMRSeries)
    {
        this.separateCombinedMRSeries = separateCombinedMRSeries;
    }

    public Integer getSeparateMethod()
    {
        return separateMethod;
    }

    public void setSeparateMethod(final Integer separateMethod)
    {
        this.separateMethod = separateMethod;
    }

    public Range getHistogramOffset()
    {
        return histogramOffset;
    }

    public void setHistogramOffset(final Range histogramOffset)
    {
        this.histogramOffset = histogramOffset;
    }

    public Range getGlobalHistogramOffset()
    {
        return globalHistogramOffset;
    }

    public void setGlobalHistogramOffset(final Range globalHistogramOffset)
    {
        this.globalHistogramOffset = globalHistogramOffset;
    }

    public Boolean getShowImageLocator()
    {
        return showImageLocator;
    }

    public void setShowImageLocator(final Boolean showImageLocator)
    {
        this.showImageLocator = showImageLocator;
    }

    public Integer getWindowShape()
    {
        return windowShape;
    }

    public void setWindowShape(final Integer windowShape)
    {
        this.windowShape = windowShape;
    }

    public Integer getWindowByIndex()
    {
        return windowByIndex;
    }

    public void setWindowByIndex(final Integer windowByIndex)
    {
        this.windowByIndex = windowByIndex;
    }

    public Integer getVoilutByIndex()
    {
        return voilutByIndex;
    }

    public void setVoilutByIndex(final Integer voilutByIndex)
    {
        this.voilutByIndex = voilutByIndex;
    }

    /**
     * The suppression annotation only affects inspection warnings; the copy constructor does call
     * this getter.
     */
    @SuppressWarnings("WeakerAccess")
    public String getWindowByName()
    {
        return windowByName;
    }

    public void setWindowByName(final String windowByName)
    {
        this.windowByName = windowByName;
    }

    @SuppressWarnings("WeakerAccess")
    public String getVoilutByName()
    {
        return voilutByName;
    }

    public void setVoilutByName(final String voilutByName)
    {
        this.voilutByName = voilutByName;
    }

    public Boolean getMouseWheelScrollsDocument()
    {
        return mouseWheelScrollsDocument;
    }

    public void setMouseWheelScrollsDocument(final Boolean mouseWheelScrollsDocument)
    {
        this.mouseWheelScrollsDocument = mouseWheelScrollsDocument;
    }

    public Boolean getMouseWheelScrollsImages()
    {
        return mouseWheelScrollsImages;
    }

    public void setMouseWheelScrollsImages(final Boolean mouseWheelScrollsImages)
    {
        this.mouseWheelScrollsImages = mouseWheelScrollsImages;
    }

    /**
     * Returns the boxed flag, which is null unless a PreviewIconMode element or a copy set it.
     * Unboxing it directly in a condition throws NullPointerException in that case.
     */
    public Boolean isSeriesNodeExpanded()
    {
        return isSeriesNodeExpanded;
    }

    public void setSeriesNodeExpanded(Boolean isSeriesNodeExpanded)
    {
        this.isSeriesNodeExpanded = isSeriesNodeExpanded;
    }

    public Boolean isPreviewIconsExpanded()
    {
        return isPreviewIconsExpanded;
    }

    public void setPreviewIconsExpanded(Boolean isPreviewIconsExpanded)
    {
        this.isPreviewIconsExpanded = isPreviewIconsExpanded;
    }

    /**
     * Builds SeriesConfiguration[name:value;...] with one entry per field, closing the last entry
     * with ] instead of a semicolon. For example, a fresh instance for description X gives
     * seriesDescription:X followed by undefined for every other entry. Entries follow a fixed
     * order that differs from the field declaration order.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("SeriesConfiguration[");
        builder.append("seriesDescription:");
        builder.append(valueToString(seriesDescription));
        builder.append(";");
        builder.append("zoom:");
        builder.append(valueToString(zoom));
        builder.append(";");
        builder.append("seriesSorting:");
        builder.append(valueToString(seriesSorting));
        builder.append(";");
        builder.append("useSliceLocation:");
        builder.append(valueToString(useSliceLocation));
        builder.append(";");
        builder.append("ignoreShutter:");
        builder.append(valueToString(ignoreShutter));
        builder.append(";");
        builder.append("useNoAcquisitionNumber:");
        builder.append(valueToString(useNoAcquisitionNumber));
        builder.append(";");
        builder.append("isSeriesNodeExpanded:");
        builder.append(valueToString(isSeriesNodeExpanded));
        builder.append(";");
        builder.append("isPreviewIconsExpanded:");
        builder.append(valueToString(isPreviewIconsExpanded));
        builder.append(";");
        builder.append("pseudoColorLUT:");
        builder.append(valueToString(pseudoColorLUT));
        builder.append(";");
        builder.append("windowMethod:");
        builder.append(valueToString(windowMethod));
        builder.append(";");
        builder.append("customImageAlignment:");
        builder.append(valueToString(customImageAlignment));
        builder.append(";");
        builder.append("dicomWindow:");
        builder.append(valueToString(dicomWindow));
        builder.append(";");
        builder.append("dicomWindowOffset:");
        builder.append(valueToString(dicomWindowOffset));
        builder.append(";");
        builder.append("usePixelRange:");
        builder.append(valueToString(usePixelRange));
        builder.append(";");
        builder.append("useOptimizedPixelRange:");
        builder.append(valueToString(useOptimizedPixelRange));
        builder.append(";");
        builder.append("inverted:");
        builder.append(valueToString(inverted));
        builder.append(";");
        builder.append("ignorePlut:");
        builder.append(valueToString(ignorePlut));
        builder.append(";");
        builder.append("windowShape:");
        builder.append(valueToString(windowShape));
        builder.append(";");
        builder.append("ignorePixelPaddingValue:");
        builder.append(valueToString(ignorePixelPaddingValue));
        builder.append(";");
        builder.append("ignorePaletteColorLUTs:");
        builder.append(valueToString(ignorePaletteColorLUTs));
        builder.append(";");
        builder.append("scoutIconSource:");
        builder.append(valueToString(scoutIconSource));
        builder.append(";");
        builder.append("scoutSeriesDescription:");
        builder.append(valueToString(scoutSeriesDescription));
        builder.append(";");
        builder.append("scoutSeriesImageIndex:");
        builder.append(valueToString(scoutSeriesImageIndex));
        builder.append(";");
        builder.append("scoutSeriesPatientCDMode:");
        builder.append(valueToString(scoutSeriesPatientCDMode));
        builder.append(";");
        builder.append("separateCombinedMRSeries:");
        builder.append(valueToString(separateCombinedMRSeries));
        builder.append(";");
        builder.append("separateMethod:");
        builder.append(valueToString(separateMethod));
        builder.append(";");
        builder.append("histogramOffset:");
        builder.append(valueToString(histogramOffset));
        builder.append(";");
        builder.append("globalHistogramOffset:");
        builder.append(valueToString(globalHistogramOffset));
        builder.append(";");
        builder.append("showImageLocator:");
        builder.append(valueToString(showImageLocator));
        builder.append(";");
        builder.append("mouseWheelScrollsDocument:");
        builder.append(valueToString(mouseWheelScrollsDocument));
        builder.append(";");
        builder.append("mouseWheelScrollsImages:");
        builder.append(valueToString(mouseWheelScrollsImages));
        builder.append(";");
        builder.append("windowByIndex:");
        builder.append(valueToString(windowByIndex));
        builder.append(";");
        builder.append("voilutByIndex:");
        builder.append(valueToString(voilutByIndex));
        builder.append(";");
        builder.append("windowByName:");
        builder.append(valueToString(windowByName));
        builder.append(";");
        builder.append("voilutByName:");
        builder.append(valueToString(voilutByName));
        builder.append("]");
        return builder.toString();
    }

    /**
     * Maps null to the word undefined and otherwise delegates to the value's own toString, so
     * window and range objects print in their own format.
     */
    private String valueToString(Object value)
    {
        if (value == null)
        {
            return "undefined";
        }

        return value.toString();
    }
}
