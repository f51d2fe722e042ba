package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.model.ChannelSettings;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.CurveStyle;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.LeadSpacingModel;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.ChannelDescriptor;
import com.fenvonor.dicomTk.waveform.model.SourceInfo;
import com.fenvonor.dicomTk.waveform.model.LeadSpacing;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.PresentationInfo;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class WaveformUtils implements WaveformResourceKeys, Waveform {

    // Logging
    private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

    /**
     * Returns the unit factor according to the specified DICOM standard unit.
     * If no unit is given, millivolts with a factor of 1 are assumed.
     *
     * @param anUnit the unit
     * @return the unit factor
     */
    public static float getUnitFactor(String[] anUnit) {
        float unitFactor = 1;

        if (anUnit != null) {
            // Only the first element is examined; an unrecognised unit keeps the factor 1 without
            // a warning.
            if ("uV".equals(anUnit[0])) {
                // This is 0.001, the number of millivolts per microvolt.
                unitFactor = 1000f / 1000 / 1000;
            }
            else if ("mV".equals(anUnit[0])) {
                unitFactor = 1f;
            }
            else if ("V".equals(anUnit[0])) {
                // One volt equals 1000 millivolts.
                unitFactor = 1000f;
            }
        }
        else {
            logger.warn("Unit string is empty. Therefore the millivolt unit with a calculation factor of 1 is assumed.");
        }
        return unitFactor;
    }

    /**
     * Use this method to convert the waveform multiplex groups into view entries.
     */
    public static ParameterEntry[] createViews(PresentationInfo aParameterInfo) {

        // A null info yields null rather than an empty array.
        if (aParameterInfo == null) {
            return null;
        }

        ParameterEntry[] result = null;

        // Check for lead-rhythm
        HashMap theMap = aParameterInfo.getMap();
        result = new ParameterEntry[theMap.size()];
        int i = 0;
        // Entries follow the key iteration order of the HashMap, which is not tied to insertion
        // order.
        for (ParameterEntry sourceKey : (Set<ParameterEntry>) theMap.keySet()) {
            WaveformBlock labelValue = aParameterInfo.findItem(sourceKey);
            // Decide whether the source info is referenced to the lead or to the rhythm
            String label = labelValue.getDescription();
            String name = labelValue.getName();
            // Branch order matters: a name containing "rhythm" wins over a DERIVED label, and a
            // DERIVED median is checked before plain DERIVED. Every key fills exactly one slot, so
            // no entry stays null.
            if ("ORIGINAL".equalsIgnoreCase(label) || name.toLowerCase().indexOf("rhythm") >= 0) {
                result[i] = new SourceInfo();
                result[i].setKey("label.LEADVIEW");
                result[i].setValue(label);
                result[i].setFlag(true);
                result[i].setEnabled(false);
            } else if ("DERIVED".equalsIgnoreCase(label) && name.toLowerCase().indexOf("median") >= 0) {
                result[i] = new SourceInfo();
                result[i].setKey("label.MEDIANVIEW");
                result[i].setValue(label);
                result[i].setFlag(false);
                result[i].setEnabled(true);
            } else if ("DERIVED".equalsIgnoreCase(label)) {
                result[i] = new SourceInfo();
                result[i].setKey("label.DERIVEDVIEW");
                result[i].setValue(label);
                result[i].setFlag(false);
                result[i].setEnabled(false);
            } else {
                result[i] = new SourceInfo();
                result[i].setKey("label.UNKNOWNVIEW");
                result[i].setValue(label);
                result[i].setFlag(false);
                result[i].setEnabled(false);
            }
            i++;
        }

        return result;
    }

    /**
     * Depending on the channel the lead layouts have to be combined in a completely different way.
     *
     */
    public static ChannelSettings[] createLeadGroups(PanelPresentation aWaveform) {
        ParameterEntry key = aWaveform.getInfo().getKey();
        int nChannels = aWaveform.getInfo().findItem(key).getType();
        int nLayouts = 0;
        // Get the number of supported layouts
        String layoutConstants[] = null;
        boolean enabled = key.isEnabled();
        // More than 12 channels selects the large layout tables; the key's enabled flag picks the
        // enabled variant within each size.
        if (nChannels > 12 && !enabled) {
            nLayouts = LARGE_LEAD_LAYOUTS.length;
            layoutConstants = LARGE_LEAD_LAYOUTS;
        } else if (nChannels > 12 && enabled) {
            nLayouts = LARGE_LEAD_LAYOUTS_ENABLED.length;
            layoutConstants = LARGE_LEAD_LAYOUTS_ENABLED;
        } else if (enabled) {
            nLayouts = LEAD_LAYOUTS_ENABLED.length;
            layoutConstants = LEAD_LAYOUTS_ENABLED;
        } else {
            nLayouts = LEAD_LAYOUTS.length;
            layoutConstants = LEAD_LAYOUTS;
        }

        ChannelSettings theLeadGroups[] = new ChannelSettings[nLayouts];

        for (int i = 0; i < nLayouts; i++) {
            theLeadGroups[i] = new LeadLayout();
            String layoutConstant = layoutConstants[i];
            // Unlike parseLayout, the constants are split with the spaces kept, so they must read
            // like "6 x 2 + 1": this gives offset 6, width 2 and height 1; without a "+" part the
            // height is left unset.
            String ary[] = layoutConstant.split(" x ");
            theLeadGroups[i].setName(layoutConstants[i]);
            theLeadGroups[i].setLabel(layoutConstants[i]);
            theLeadGroups[i].setOffset(Integer.valueOf(ary[0]).intValue());
            String secPart[] = ary[1].split(" \\+ ");
            if (secPart.length < 2) {
                theLeadGroups[i].setWidth(Integer.valueOf(ary[1]).intValue());
            } else {
                theLeadGroups[i].setWidth(Integer.valueOf(secPart[0]).intValue());
                theLeadGroups[i].setHeight(Integer.valueOf(secPart[1]).intValue());
            }
        }
        return theLeadGroups;
    }

    /**
     * Creates some value items from the specified list and add some additional info to it.
     *
     * @param anItems the values of the items
     * @param anUnit  the unit assigned to each item
     * @return the value items
     */
    public static LeadSpacing[] createValueItems(Integer[] anItems, String anUnit) {

        int nItems = anItems.length;
        LeadSpacing itemInfos[] = new LeadSpacing[nItems];
        for (int i = 0; i < nItems; i++) {
            itemInfos[i] = new LeadSpacingModel();
            // The label is the decimal text of the same value used as spacing, so 25 gives label
            // "25" and spacing 25.
            itemInfos[i].setLabel(String.valueOf(anItems[i]));
            itemInfos[i].setSpacing(anItems[i].intValue());
            itemInfos[i].setUnit(anUnit);

        }
        return itemInfos;
    }

    /**
     * Creates the lead selection list.
     * <br>
     * The entries are taken in the order of the stored channel selection; if there is none,
     * the natural order is used and stored.
     *
     * @param aConfig the panel presentation
     * @return a filled list
     */
    public static ArrayList<ChannelDescriptor> buildWaveformItems(PanelPresentation aConfig) {
        if (aConfig == null) {
            return null;
        }

        // Create some references
        PresentationInfo theInfo = aConfig.getInfo();
        ParameterEntry theKey = theInfo.getKey();
        WaveformBlock theItem = theInfo.findItem(theKey);
        ChannelState theState = (ChannelState) aConfig.getLayers().getChannelStates().get(theKey);
        ChannelSettings theSettings = theState.getSettings();
        int nEntries = theItem.getType();
        Integer[] items = new Integer[nEntries];
        // For a hidden state the default lead order is used but not stored; only the branch below
        // persists a natural order into the settings.
        if (theState.isHidden()) {
            for (int i = 0; i < nEntries; i++) {
                items[i] = i;
            }
            // And overwrite the standard lead order with the default lead order
            for (int i = 0; nEntries >= DEFAULT_LEAD_ORDER.length && i < DEFAULT_LEAD_ORDER.length; i++) {
                items[i] = DEFAULT_LEAD_ORDER[i];
            }
        } else {
            // A stored selection is read at indices 0 to nEntries-1, so it must hold at least
            // nEntries values.
            items = theSettings.getValues();
            if (items == null) {
                items = new Integer[nEntries];
                for (int i = 0; i < nEntries; i++) {
                    items[i] = i;
                }
                // The natural order is stored so later calls and getChannelIndices see the same
                // selection.
                theState.getSettings().setValues(items);
            }
        }

        ArrayList<ChannelDescriptor> theResult = new ArrayList<ChannelDescriptor>();
        for (int i = 0; i < nEntries; i++) {
            TraceSettings theChild = theItem.getEntry(items[i].intValue());
            SeriesColor theOption = ((SeriesColor) theState.getOptions().get(theChild.getTitle()));
            String theName = theChild.getName();
            String theTitle = theChild.getTitle();
            int theIndex = theOption.getIndex();
            // The label index is the channel position from the selection, while the color index
            // comes from the option looked up by title.
            int theLabelIndex = items[i].intValue();
            boolean isVisible = theOption.isVisible();
            Color theColor = theOption.getColor();
            boolean enabled = theChild.isVisible();
            // The label index is independent from the color index
            ChannelDescriptor theItemInfo = new ChannelDescriptor(theName, theTitle, theIndex, isVisible, theColor, theLabelIndex, enabled, theOption);
            theResult.add(theItemInfo);
        }

        return theResult;
    }

    /**
     * Checks if the specified point is within the range specified by the given corners.
     * <p/>
     * Note that the corner points may be <code>null</code>.
     *
     * @param min left upper corner
     * @param max right lower corner
     * @param x   the x coordinate of the point to be checked
     * @param y   the y coordinate of the point to be checked
     * @return true if the specified point is within the range otherwise false
     */
    public static boolean containsPoint(Point min, Point max, int x, int y) {
        boolean result = false;

        // Both corners are inclusive, so a point on the edge counts as inside; a null corner
        // always gives false.
        if (min != null && max != null) {
            if (x >= min.x && x <= max.x) {
                if (y >= min.y && y <= max.y) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Parses a layout definition from the specified string or generates a
     * layout definition with one column if the specified string is "lead order".
     * <p/>
     * The number of rows, columns and additional cells is parsed and stored.
     * <p/>
     * <br>Supported definitions of <code>aLayoutString</code>:
     * <ul>
     * <li>a string like "12x1" etc. (first no. rows, second no. columns)
     * <li>a string like "6x2 + 1" (first no. rows, second no. columns + additional cells)
     * </ul>
     * <p/>
     *
     * @param aLayoutString the layout string as read from the UI
     * @param aChannel      the number of rows used for the lead order layout
     * @return the layout with the keys "rows", "columns" and optionally "additional"
     */
    public static HashMap parseLayout(String aLayoutString, int aChannel) {
        // Spaces are dropped and the "unit.LAYOUT_" prefix erased before lowercasing, so "6 x 2 +
        // 1" becomes "6x2+1" and "12X1" becomes "12x1"; the split below only matches a lowercase
        // "x".
        String layoutString = StringTool.eraseString(StringTool.replaceAllString(aLayoutString, " ", ""), "unit.LAYOUT_").toLowerCase();
        HashMap layout = new HashMap();

        // The comparison runs after space removal, so "lead order" matches "leadorder" here.
        if (!"leadorder".equalsIgnoreCase(layoutString)) {
            // <no.of>x<no.of>
            String temp[] = layoutString.split("x");
            String internal[] = temp[1].split("\\+");
            layout.put("rows", Integer.valueOf(temp[0]));
            layout.put("columns", Integer.valueOf(internal[0]));
            if (internal.length > 1) {
                layout.put("additional", Integer.valueOf(internal[1]));
            }
        } else {
            // Layout equals channel
            layout.put("rows", aChannel);
            layout.put("columns", 1);
        }

        return layout;
    }

    /**
     * Returns the indices of the related channels as a simple <code>int</code>
     * array. If <code>aUseDefaults</code> is specified to <code>true</code> the
     * internal channel list (<code>ChannelSettings</code>) will be filled with the
     * natural order and the standard lead order is returned.
     * If <code>aUseDefaults</code> is not <code>true</code> the selection list will
     * be parsed and returned.
     *
     * @param aWaveform    the waveform holder
     * @param aUseDefaults whether the default lead order is used
     * @param nChannels    the number of channels
     * @return the channel indices or null if the number of channels is not positive
     */
    public static int[] getChannelIndices(PanelPresentation aWaveform, boolean aUseDefaults, int nChannels) {

        int[] channelIndices = null;

        if (nChannels > 0) {
            ParameterEntry theKey = aWaveform.getInfo().getKey();
            ChannelSettings settings = ((ChannelState) aWaveform.getLayers().getChannelStates().get(theKey)).getSettings();

            if (aUseDefaults) {
                // Map each channel index to the corresponding default index
                channelIndices = new int[nChannels];
                for (int j = 0; j < channelIndices.length; j++) {
                    channelIndices[j] = j;
                }
                Integer[] items = new Integer[channelIndices.length];
                for (int j = 0; j < channelIndices.length; j++) {
                    items[j] = channelIndices[j];
                }
                settings.setValues(items);
                // The stored selection keeps the natural order, while the returned array has its
                // leading positions replaced by DEFAULT_LEAD_ORDER, so the two differ after this
                // call.
                for (int i = 0; nChannels >= DEFAULT_LEAD_ORDER.length && i < DEFAULT_LEAD_ORDER.length; i++) {
                    channelIndices[i] = DEFAULT_LEAD_ORDER[i];
                }
            } else {
                Integer[] items = settings.getValues();
                if (items == null) {
                    items = new Integer[nChannels];
                    for (int i = 0; i < nChannels; i++) {
                        items[i] = i;
                    }
                    settings.setValues(items);
                }
                // The result length follows the stored selection, not nChannels.
                channelIndices = new int[items.length];
                for (int i = 0; i < items.length; i++) {
                    channelIndices[i] = items[i];
                }
            }
        }

        return channelIndices;
    }

    /**
     * Sets in DisplayArea reactangle, which aligns <code>ImageState</code> zoom and shift
     * for the whole waveform plot
     *
     * @param imageState
     */
    public static void updateDisplayBounds(ImageState imageState) {
        PanelPresentation theConfig = imageState.getWaveform();
        PresentationInfo theInfo = theConfig.getInfo();
        ParameterEntry theKey = theInfo.getKey();
        ChannelState theState = (ChannelState) theConfig.getLayers().getChannelStates().get(theKey);
        // The line width is taken as a fraction of the panel height, so 0.02 at height 500 gives
        // 10 plot units.
        int theLineWidth = (int) (theConfig.getLineWidth() * theConfig.getHeight());
        WaveformBlock theItem = theInfo.findItem(theKey);
        // The bounds start at the extreme int values; with no entries they are passed on
        // unchanged.
        int offsetX = Integer.MAX_VALUE;
        int lastX = Integer.MIN_VALUE;
        TraceSettings theEntries[] = theItem.getEntries();
        for (int i = 0; i < theEntries.length; i++) {
            TraceSettings anEntry = theEntries[i];
            CurveStyle theDomain = anEntry.getCurve();
            int firstX = theDomain.getFirstPoint().x;
            // Each entry's left edge is pulled back by the line width so the stroke at the first
            // point lies inside the bounds.
            offsetX = minOffset(theLineWidth, offsetX, firstX);
            // Every entry gets the same width from getScaleFactor, so the right edge depends only
            // on the largest first x.
            lastX = maxExtent(theConfig, theState, theItem, lastX, firstX);
        }

        imageState.getDisplayArea().setDisplayMode(3);
        imageState.getDisplayArea().setZoom(-1.0);
        imageState.getDisplayArea().setSelectionBounds(new Point2D.Double(offsetX, 0.0), new Point2D.Double(lastX, 0.0));
        imageState.getDisplayArea().setClipBounds(new Point2D.Double(offsetX, 0.0), new Point2D.Double(lastX, 0.0));
    }

    /**
     * Encapsulates adjustment fo offset in X dimension.
     */
    protected static int minOffset(int lineWidth, int offsetX, int firstX) {
        int from = firstX - lineWidth;
        return from < offsetX ? from : offsetX;
    }

    /**
     * Returns the larger of <code>lastX</code> and the end of the entry starting at <code>firstX</code>.
     */
    private static int maxExtent(PanelPresentation theConfig, ChannelState theState, WaveformBlock theItem, int lastX, int firstX) {
        float entryWidth = getScaleFactor(theState, theConfig, theItem);
        return maxWithOffset(lastX, firstX, entryWidth);
    }

    /**
     * Encapsulates the actual calculation when the max value of
     * firstX wrt. entry width is more than the lastX previously
     * determined.
     */
    protected static int maxWithOffset(int lastX, int firstX, float entryWidth) {
        // The width is truncated toward zero before adding, so 99.9 adds 99.
        int to = firstX + (int) entryWidth;
        return to > lastX ? to : lastX;
    }

    /**
     * Sets in DisplayArea reactangle, which aligns <code>ImageState</code> zoom and shift
     * to show only selected lead
     *
     * @param imageState
     * @param aLeadName
     */
    public static void setLeadCursor(ImageState imageState, String aLeadName) {
        PanelPresentation theConfig = imageState.getWaveform();
        PresentationInfo theInfo = theConfig.getInfo();
        ParameterEntry theKey = theInfo.getKey();
        ChannelState theState = (ChannelState) theConfig.getLayers().getChannelStates().get(theKey);
        WaveformBlock theItem = theInfo.findItem(theKey);
        TraceSettings theEntries[] = theItem.getEntries();
        for (int i = 0; i < theEntries.length; i++) {
            TraceSettings theChild = theEntries[i];
            CurveStyle theDomain = theEntries[i].getCurve();
            SeriesColor theOption = ((SeriesColor) theState.getOptions().get(theChild.getTitle()));
            // Only the first entry with the given name is used
            if (aLeadName.equals(theChild.getName())) {
                int firstX = theDomain.getFirstPoint().x;
                int firstY = theDomain.getFirstPoint().y;
                int width = theDomain.getHeight();
                float entryWidth = getScaleFactor(theState, theConfig, theItem);
            	// A curve with no positive height falls back to the computed entry width.
            	width = (width > 0) ? width : (int) entryWidth;
                int lineWidth = (int) (theConfig.getLineWidth() * theConfig.getHeight());
                // The vertical shift grows by two panel heights per option index, so index 3 at
                // height 100 moves the selection up by 600.
                int position = (int) (2 * theConfig.getHeight() * theOption.getIndex());
                imageState.getDisplayArea().setDisplayMode(0);
                imageState.getDisplayArea().setClipEnabled(true);
                imageState.getDisplayArea().setZoom(-1.0);
                imageState.getDisplayArea().setSelectionBounds(new Point2D.Double(firstX - lineWidth, firstY - position), new Point2D.Double(firstX + width, 0.0));
                break;
            }
        }
    }

    /*
     * Computes the horizontal extent of an entry in plot coordinates.
     */
    private static float getScaleFactor(ChannelState theState, PanelPresentation theConfig, WaveformBlock theItem) {
        float leadHeight = theState.getSpacing().getSpacing();
        int plotHeight = theConfig.getHeight();
        float paperDuration = theItem.getStart();
        // The extent is ticks divided by time per plot unit: start 250 with spacing 10 and height
        // 25 gives a scale of 1, so a duration of 5000 yields a width of 5000.
        float scaleTime = paperDuration / (leadHeight * (float) plotHeight);
        int ticksAvailable = (int) theItem.getDuration();
        boolean sampleTicks = theItem.getRange().isEnabled();
        int splits = theState.getSettings().getWidth();
        // When ticks are not sample based and the state is enabled, the duration is split across
        // the stored width, so each column gets an equal share; integer division drops the
        // remainder.
        if (!sampleTicks && splits != 1) {
            if (theState.isEnabled()) {
                ticksAvailable /= splits;
            }
        }
        // A zero scale is replaced by 1 so the float division below stays finite; the width then
        // equals the tick count.
        if (scaleTime == 0) {
            scaleTime = 1;
        }
        return ticksAvailable / scaleTime;
    }

    /**
     * Determines whether two panels have the same leads.
     */
    public static boolean hasSameLeads(PanelPresentation left, PanelPresentation right) {
        // The left panel's key is used for both lookups; a panel lacking that state yields false.
        ParameterEntry key = left.getInfo().getKey();
        ChannelState leftParams = (ChannelState) left.getLayers().getChannelStates().get(key);
        ChannelState rightParams = (ChannelState) right.getLayers().getChannelStates().get(key);
        if (leftParams != null && rightParams != null) {
            // Leads are compared by the option keys only, not by their colors or visibility.
            return leftParams.getOptions().keySet().equals(rightParams.getOptions().keySet());
        }
        return false;
    }


    /**
     * Determines whether two panels have the same channels.
     */
    public static boolean hasSameChannels(PanelPresentation left, PanelPresentation right) {
        // Only the channel keys are compared; the states behind them are not.
        return left.getLayers().getChannelStates().keySet().equals(right.getLayers().getChannelStates().keySet());
    }

    /*
     * Overlay info
     */

    /**
     * For each statistics property, the current value and unit is set.
     */
    public static String[] getHeartRateInfo(HashMap waveStatistics) {
        String[] valuesT = (String[]) findFirstValue(waveStatistics, StatisticKeys.VENTRICULAR_RATE);
        String[] valuesC = (String[]) findFirstValue(waveStatistics, StatisticKeys.ATRIAL_RATE);
        String[] valuesR = (String[]) findFirstValue(waveStatistics, StatisticKeys.RR_INTERVAL);
        String[] values = new String[3], value;
        // Statistic arrays are read with the value at index 1 and the unit at index 2; the length
        // checks only exclude empty arrays.
        if (valuesT != null && valuesT.length > 0 && valuesC != null && valuesC.length > 0) {
            values[0] = "AHR / VHR";
            value = valuesC;
            values[1] = value[1] + " / " + valuesT[1];
            values[2] = "BPM";
        } else if (valuesR != null && valuesR.length > 0) {
            int val;
            values[0] = "HR";
            value = valuesR;
            if (!value[1].isEmpty()) {
                val = Double.valueOf(Double.parseDouble(value[1])).intValue();
            } else val = 0;
            // A missing or zero RR value returns an all-null triple instead of dividing by zero.
            if (val == 0) return new String[3];
            // Dividing 60000 by the RR value gives beats per minute when RR is in milliseconds:
            // 800 gives 75. The parsed value is truncated, so "800.7" counts as 800.
            values[1] = String.valueOf(60000 / val);
            values[2] = "BPM";
        }
        return values;
    }

    /**
     * Returns label, value and unit of the RR interval.
     */
    public static String[] getRrInfo(HashMap waveStatistics) {
        String[] values = new String[3];
        String[] value;
        String[] valuesR = (String[]) findFirstValue(waveStatistics, StatisticKeys.RR_INTERVAL);
        if (valuesR != null && valuesR.length > 0) {
            values[0] = "RR";
            value = valuesR;
            values[1] = value[1];
            values[2] = value[2];
        }
        return values;
    }

    /**
     * Returns label, value and unit of P and PR.
     * P - first value, PR - second; the unit is taken from PR
     */
    public static String[] getPrInfo(HashMap waveStatistics) {
        String[] values = new String[3];
        String value[];
        String[] valuesP = (String[]) findFirstValue(waveStatistics, StatisticKeys.P_DURATION);
        String[] valuesPR = (String[]) findFirstValue(waveStatistics, StatisticKeys.PR_INTERVAL);
        if (valuesP != null && valuesP.length > 0 && valuesPR != null && valuesPR.length > 0) {
            values[0] = "P/PR";
            value = valuesP;
            values[1] = value[1] + " / " + valuesPR[1];
            values[2] = valuesPR[2];
    	    } else if (valuesP != null && valuesP.length > 0) {
            values[0] = "P";
            value = valuesP;
            values[1] = value[1];
            values[2] = value[2];
        } else if (valuesPR != null && valuesPR.length > 0) {
            values[0] = "PR";
            value = valuesPR;
            values[1] = value[1];
            values[2] = value[2];
        }
        return values;
    }

    /**
     * Returns label "P" with value and unit of the PR entry.
     */
    public static String[] getPInfo(HashMap waveStatistics) {
        String value[];
        String[] values = new String[3];
        String[] valuesP = (String[]) findFirstValue(waveStatistics, StatisticKeys.PR_INTERVAL);
        if (valuesP != null && valuesP.length > 0) {
            values[0] = "P";
            value = valuesP;
            values[1] = value[1];
            values[2] = value[2];
        }
        return values;
    }

    /**
     * Returns label, value and unit of the QRS duration.
     */
    public static String[] getQrsInfo(HashMap waveStatistics) {
        String[] valuesQRS = (String[]) findFirstValue(waveStatistics, StatisticKeys.QRS_DURATION);
        String[] values = new String[3], value;
        if (valuesQRS != null && valuesQRS.length > 0) {
            values[0] = "QRS duration";
            value = valuesQRS;
            values[1] = value[1];
            values[2] = value[2];
        }
        return values;
    }

    /**
     * Returns label, value and unit of QT and QTc.
     * QT - first value, QTc - second; the unit is taken from QT
     */
    public static String[] getQtInfo(HashMap waveStatistics) {
        String value[];
        String[] values = new String[3];
        String[] valuesQT = (String[]) findFirstValue(waveStatistics, StatisticKeys.QT_INTERVAL);
        String[] valuesC = (String[]) findFirstValue(waveStatistics, StatisticKeys.QTC_INTERVAL);
        if (valuesQT != null && valuesC != null && valuesQT.length > 0 && valuesC.length > 0) {
            values[0] = "QT/QTc";
            value = valuesQT;
            values[1] = value[1] + " / " + valuesC[1];
            values[2] = value[2];
        }
        return values;
    }

    /**
     * Returns label and values of the P, QRS and T axes in degrees.
     * P, QRS and T have the same units, always check whether they exist.
     */
    public static String[] getAxisInfo(HashMap waveStatistics) {
        String[] valuesP = (String[]) findFirstValue(waveStatistics, StatisticKeys.P_AXIS);
        String[] valuesQRS = (String[]) findFirstValue(waveStatistics, StatisticKeys.QRS_AXIS);
        String[] valuesT = (String[]) findFirstValue(waveStatistics, StatisticKeys.T_AXIS);
        String[] values = new String[3];
        if (valuesP != null && valuesQRS != null && valuesT != null && valuesP.length > 0 && valuesQRS.length > 0 && valuesT.length > 0) {
            values[0] = "P-QRS-T axes";
            values[1] = valuesP[1] + " / " + valuesQRS[1] + " / " + valuesT[1];
            values[2] = "\u00B0";
        }
        return values;
    }

    /**
     * Looks for the first existed value by its keys.
     */
    private static Object findFirstValue(HashMap waveStatistics, String[] keys) {
        // Keys are tried in the given order and the first non-null value wins; a null key list
        // yields null. The statistics map itself must not be null.
        Object value = null;
        if (keys != null) {
            for (String key : keys) {
                Object resultMap = waveStatistics.get(key);
                if (resultMap != null) {
                    value = resultMap;
                    break;
                }
            }
        }
        return value;
    }

}
