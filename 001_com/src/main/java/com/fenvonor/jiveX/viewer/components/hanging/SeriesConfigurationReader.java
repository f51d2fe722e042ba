/*
 * Turns configuration elements into SeriesConfiguration fields by looking up each element's name
 * in a map of setter lambdas. The constructor builds the map once, so apply can be called for many
 * elements against one configuration. Each call overwrites only the fields its handler touches, so
 * a later element of the same kind replaces an earlier value. Most handlers read one named
 * attribute and pass it, boxed, to the matching setter. Four static helpers handle elements whose
 * attributes set several fields or are optional.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.Range;
import com.fenvonor.dicomTk.util.WindowPresetManager;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.util.HashMap;

/**
 * Package-private. Each instance builds its own handler map, so one reader can be reused across
 * many configurations.
 */
class SeriesConfigurationReader
{
    /**
     * Keys are exact, case-sensitive element names, each mapped to one lambda that reads that
     * element's attributes into a configuration.
     */
    HashMap<String, SeriesConfigurationSetter> handlers;

    public SeriesConfigurationReader()
    {
        registerHandlers();
    }

    /**
     * Looks up the handler by the element's name and runs it against conf. A name with no
     * registered handler makes get return null, and the call then throws NullPointerException
     * rather than ConfigurationException.
     */
    public void apply(SeriesConfiguration conf, ConfigurationElement element) throws ConfigurationException
    {
        final String tag = element.getName();
        handlers.get(tag).apply(conf, element);
    }

    private void registerHandlers()
    {
        // Creates a fresh map. Each put below stores a new lambda object, even though the same
        // local variable is reused for all of them.
        handlers = new HashMap<String, SeriesConfigurationSetter>();

        // Parses the whole element as a window preset and keeps only its window, replacing any
        // earlier dicomWindow.
        SeriesConfigurationSetter stateSetter = (conf, element) -> {
            final DicomWindow dwl = WindowPresetManager.parsePreset(element).getWindow();
            conf.setDicomWindow(dwl);
        };
        handlers.put("DicomWindowPreset", stateSetter);

        stateSetter = (conf, element) -> {
            // Attribute names differ from element to element: index here, then name, type, factor,
            // direction, enabled, offset and others below, each read by exact name.
            int index = element.getIntValue("index");
            conf.setWindowByIndex(Integer.valueOf(index));
        };
        handlers.put("WindowByIndex", stateSetter);

        stateSetter = (conf, element) -> {
            String name = element.getStringValue("name");
            conf.setWindowByName(name);
        };
        handlers.put("WindowByName", stateSetter);

        stateSetter = (conf, element) -> {
            int index = element.getIntValue("index");
            conf.setVoilutByIndex(Integer.valueOf(index));
        };
        handlers.put("VoilutByIndex", stateSetter);

        stateSetter = (conf, element) -> {
            String name = element.getStringValue("name");
            conf.setVoilutByName(name);
        };
        handlers.put("VoilutByName", stateSetter);

        stateSetter = (conf, element) -> {
            final int pl = element.getIntValue("type");
            conf.setPseudoColorLUT(Integer.valueOf(pl));
        };
        handlers.put("PseudoColorLUT", stateSetter);

        stateSetter = (conf, element) -> {
            final int plmode = element.getIntValue("type");
            conf.setWindowMethod(Integer.valueOf(plmode));
        };
        handlers.put("WindowMethod", stateSetter);

        stateSetter = (conf, element) -> {
            final int imgALig = element.getIntValue("type");
            conf.setCustomImageAlignment(Integer.valueOf(imgALig));
        };
        handlers.put("CustomImageAlignment", stateSetter);

        stateSetter = (conf, element) -> {
            final double zoomf = element.getDoubleValue("factor");
            conf.setZoom(Double.valueOf(zoomf));
        };
        handlers.put("Zoom", stateSetter);

        stateSetter = (conf, element) -> {
            final int direction = element.getIntValue("direction");
            conf.setSeriesSorting(Integer.valueOf(direction));
        };
        handlers.put("SeriesSorting", stateSetter);

        stateSetter = (conf, element) -> {
            boolean en = element.getBooleanValue("enabled");
            conf.setUseSliceLocation(Boolean.valueOf(en));
        };
        handlers.put("UseSliceLocation", stateSetter);

        stateSetter = (conf, element) -> {
            boolean en = element.getBooleanValue("enabled");
            conf.setIgnoreShutter(Boolean.valueOf(en));
        };
        handlers.put("IgnoreShutter", stateSetter);

        stateSetter = (conf, element) -> {
            boolean en = element.getBooleanValue("enabled");
            conf.setUseNoAcquisitionNumber(Boolean.valueOf(en));
        };
        handlers.put("UseNoAcquisitionNumber", stateSetter);

        stateSetter = (conf, element) -> {
            boolean en = element.getBooleanValue("enabled");
            conf.setMouseWheelScrollsDocument(Boolean.valueOf(en));
        };
        handlers.put("MouseWheelScrollsDocument", stateSetter);

        stateSetter = (conf, element) -> {
            boolean en = element.getBooleanValue("enabled");
            conf.setMouseWheelScrollsImages(Boolean.valueOf(en));
        };
        handlers.put("MouseWheelScrollsImages", stateSetter);

        // Of the three offset elements, only this one yields a DicomWindow; HistogramOffset and
        // GlobalHistogramOffset below go through Range.parse.
        stateSetter = (conf, element) -> {
            final String windowOffset = element.getStringValue("offset");
            conf.setDicomWindowOffset(DicomWindow.createFromString_(windowOffset));
        };
        handlers.put("WindowOffset", stateSetter);

        stateSetter = (conf, element) -> {
            final String windowOffset = element.getStringValue("offset");
            conf.setHistogramOffset(Range.parse(windowOffset));
        };
        handlers.put("HistogramOffset", stateSetter);

        // Supplies the range that HangingWindowApplier uses to compute one window for a whole
        // loaded series.
        stateSetter = (conf, element) -> {
            final String windowOffset = element.getStringValue("offset");
            conf.setGlobalHistogramOffset(Range.parse(windowOffset));
        };
        handlers.put("GlobalHistogramOffset", stateSetter);

        // Tag and attribute names differ here: the UseWindowPixelRange element carries
        // usePixelRange, and UseOptimizedWindow below carries useOptimizedWindow.
        stateSetter = (conf, element) -> {
            boolean usePixelRange = element.getBooleanValue("usePixelRange");
            conf.setUsePixelRange(Boolean.valueOf(usePixelRange));
        };
        handlers.put("UseWindowPixelRange", stateSetter);

        stateSetter = (conf, element) -> {
            boolean useOptimizedWindow = element.getBooleanValue("useOptimizedWindow");
            conf.setUseOptimizedPixelRange(Boolean.valueOf(useOptimizedWindow));
        };
        handlers.put("UseOptimizedWindow", stateSetter);

        stateSetter = (conf, element) -> {
            boolean invert = element.getBooleanValue("invert");
            conf.setInverted(Boolean.valueOf(invert));
        };
        handlers.put("InvertSeries", stateSetter);

        stateSetter = (conf, element) -> {
            boolean ignore = element.getBooleanValue("ignore");
            conf.setIgnorePlut(Boolean.valueOf(ignore));
        };
        handlers.put("IgnorePresentationLUT", stateSetter);

        // Reads no attributes. Any IgnoreVOILUT element writes window index 1, overwriting or
        // being overwritten by WindowByIndex depending on which is applied last.
        stateSetter = (conf, element) -> {
            conf.setWindowByIndex(Integer.valueOf(1));
        };
        handlers.put("IgnoreVOILUT", stateSetter);

        stateSetter = (conf, element) -> {
            int type = element.getIntValue("type");
            conf.setWindowShape(Integer.valueOf(type));
        };
        handlers.put("WindowShape", stateSetter);

        stateSetter = (conf, element) -> {
            boolean ignore = element.getBooleanValue("ignore");
            conf.setIgnorePixelPaddingValue(Boolean.valueOf(ignore));
        };
        handlers.put("IgnorePixelPaddingValue", stateSetter);

        stateSetter = (conf, element) -> {
            boolean ignore = element.getBooleanValue("ignore");
            conf.setIgnorePaletteColorLUTs(Boolean.valueOf(ignore));
        };
        handlers.put("IgnorePaletteColorLUTs", stateSetter);

        stateSetter = (conf, element) -> {
            boolean visible = element.getBooleanValue("visible");
            conf.setShowImageLocator(Boolean.valueOf(visible));
        };
        handlers.put("ImageLocator", stateSetter);

        // The last four tags delegate to static helpers, which can also be called on a
        // configuration without a reader instance.
        stateSetter = (conf, element) -> {
            SeriesConfigurationReader.applySeparateCombinedMRSeries(conf, element);
        };
        handlers.put("SeparateCombinedMRSeries", stateSetter);

        stateSetter = (conf, element) -> {
            SeriesConfigurationReader.applySigmoidWindowing(conf, element);
        };
        handlers.put("SigmoidWindowing", stateSetter);

        stateSetter = (conf, element) -> {
            SeriesConfigurationReader.applyPreviewIconMode(conf, element);
        };
        handlers.put("PreviewIconMode", stateSetter);

        stateSetter = (conf, element) -> {
            SeriesConfigurationReader.applyTopogramm(conf, element);
        };
        handlers.put("Topogramm", stateSetter);
    }

    /**
     * Maps the enabled flag to window shape codes, 1 when true and 0 otherwise. This overwrites
     * any value from a WindowShape element applied earlier.
     */
    static void applySigmoidWindowing(SeriesConfiguration conf, ConfigurationElement element)
            throws ConfigurationException
    {
        if (element.getBooleanValue("enabled"))
        {
            conf.setWindowShape(Integer.valueOf(1)); // sigmoid
        }
        else
        {
            conf.setWindowShape(Integer.valueOf(0));
        }
    }

    static void applyPreviewIconMode(SeriesConfiguration conf, ConfigurationElement element)
            throws ConfigurationException
    {
        // Each valid mode sets both flags, so a later PreviewIconMode element fully replaces an
        // earlier one. For example, mode 0 expands both the node and the icons.
        int mode = element.getIntValue("mode");
        switch(mode)
        {
            case 0:
            {
                conf.setSeriesNodeExpanded(true);
                conf.setPreviewIconsExpanded(true);
                break;
            }
            case 1:
            {
                // Selected series is expanded without preview
                conf.setSeriesNodeExpanded(true);
                conf.setPreviewIconsExpanded(false);
                break;
            }
            case 2:
            {
                // Only preview icon is visible
                conf.setSeriesNodeExpanded(false);
                conf.setPreviewIconsExpanded(false);
                break;
            }
            case 3:
            {
                // Selected series is not expanded but with preview
                conf.setSeriesNodeExpanded(false);
                conf.setPreviewIconsExpanded(true);
                break;
            }
            // Modes outside 0 to 3 throw IllegalArgumentException before either flag changes. That
            // exception is unchecked, so it is not a ConfigurationException.
            default:
                throw new IllegalArgumentException("Mode has to be a value between 0 and 3");
        }
    }

    static void applySeparateCombinedMRSeries(SeriesConfiguration conf, ConfigurationElement element)
            throws ConfigurationException
    {
        // The flag comes from the attribute named modality and is autoboxed into the Boolean
        // setter.
        conf.setSeparateCombinedMRSeries(element.getBooleanValue("modality"));

        // The "mode" attribute is optional.
        if (element.checkForAttribute("mode"))
            conf.setSeparateMethod(Integer.valueOf(element.getIntValue("mode")));
    }

    /**
     * Stores type for any value, even one outside the three SCOUT_ICON constants. The extra
     * attributes are read only for SCOUT_ICON_BY_DESCRIPTION, and any that are absent leave
     * earlier values in place.
     */
    static void applyTopogramm(SeriesConfiguration conf, ConfigurationElement element) throws ConfigurationException
    {
        final int type = element.getIntValue("type");
        conf.setScoutIconSource(Integer.valueOf(type));

        if (type == SeriesConfiguration.SCOUT_ICON_BY_DESCRIPTION.intValue())
        {
            if (element.checkForAttribute("seriesdescription"))
            {
                String seriesDescription = element.getStringValue("seriesdescription");
                seriesDescription = StringTool.convertHTMLToString(seriesDescription);
                conf.setScoutSeriesDescription(seriesDescription);
            }

            if (element.checkForAttribute("imageindex"))
            {
                conf.setScoutSeriesImageIndex(element.getIntValue("imageindex"));
            }

            // Patient Coordinate Mode
            if (element.checkForAttribute("patientCDMode"))
            {
                // If no value is specified, use false
                boolean patientCDMode = element.getBooleanValue("patientCDMode", false);
                conf.setScoutSeriesPatientCDMode(Boolean.valueOf(patientCDMode));
            }
        }
    }
}
