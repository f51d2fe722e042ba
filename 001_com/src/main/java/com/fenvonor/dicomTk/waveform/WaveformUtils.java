package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.GridLayout2;
import com.fenvonor.dicomTk.waveform.model.ItemLabel;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadBounds;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.LeadLayout2;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.MeasureSettingImpl;
import com.fenvonor.dicomTk.waveform.model.ProcessingSettings;
import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.dicomTk.waveform.model.ViewInfo;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

public final class WaveformUtils implements WaveformResourceKeys, WaveformDisplayConstants {

    private static Logger log = LoggerFactory.getInstance("jx.gui.waveform");

    /**
     * Returns the calculational factor for the currently set units.
     *
     *
     * @param units a string
     *
     * @return float
     */
    public static float getUnitFactor(String[] units) {

        float factor = 1.0f;

        if (units != null) {

            if ("uV".equals(units[0])) {

                factor = 0.001f;
            } else if ("mV".equals(units[0])) {

                factor = 1.0f;
            } else if ("V".equals(units[0])) {

                factor = 1000.0f;
            }
        } else {

            log.warn("Unit string is empty. Therefore the millivolt unit "
                    + "with a calculation factor of 1 is assumed.");
        }

        return factor;
    }

    /**
     * Creates the view model.
     *
     *
     * @param settings the settings
     *
     * @return the view info [ ]
     */
    public static MeasurementKey[] createViewModels(ProcessingSettings settings) {

        if (settings == null) {

            return null;
        }

        HashMap map = settings.getLeadLayoutMap();
        MeasurementKey[] m = new MeasurementKey[map.size()];

        int i = 0;

        // HashMap iteration order decides the order of the returned views. Every layout key gets
        // exactly one entry.
        for (Object key : map.keySet()) {

            LeadLayout l = settings.getLeadLayout((MeasurementKey) key);
            String type = l.getType();
            String description = l.getDescription();

            // This check runs first, so a layout whose description contains "rhythm" becomes a
            // lead view even when its type is DERIVED. The match ignores case.
            if ("ORIGINAL".equalsIgnoreCase(type)
                    || description.toLowerCase().indexOf("rhythm") >= 0) {

                m[i] = new ViewInfo();
                m[i].setName("label.LEADVIEW");
                m[i].setType(type);
                m[i].setLeadView(true);
                m[i].setDerived(false);
            } else {

                // A median view requires both type DERIVED and "median" in the description.
                // DERIVED alone falls to the plain derived view.
                if ("DERIVED".equalsIgnoreCase(type)
                        && description.toLowerCase().indexOf("median") >= 0) {

                    m[i] = new ViewInfo();
                    m[i].setName("label.MEDIANVIEW");
                    m[i].setType(type);
                    m[i].setLeadView(false);
                    m[i].setDerived(true);
                } else {

                    if ("DERIVED".equalsIgnoreCase(type)) {

                        m[i] = new ViewInfo();
                        m[i].setName("label.DERIVEDVIEW");
                        m[i].setType(type);
                        m[i].setLeadView(false);
                        m[i].setDerived(false);
                    } else {

                        m[i] = new ViewInfo();
                        m[i].setName("label.UNKNOWNVIEW");
                        m[i].setType(type);
                        m[i].setLeadView(false);
                        m[i].setDerived(false);
                    }
                }
            }

            i++;
        }

        return m;
    }

    /**
     * Creates the standard layouts, but takes into consideration the values
     * for the first view as well. If more than 12 leads are used, the
     * layouts for more leads are provided.
     *
     *
     * @param waveform the model information
     *
     * @return the layout specifications [ ]
     */
    public static GridLayout2[] createLayoutSpecs(Waveform waveform) {

        MeasurementKey key = waveform.getProcessing().getPrimaryKey();

        int n = waveform.getProcessing().getLeadLayout(key).getLeadCount();

        int r;
        String[] s;
        boolean b = key.isLeadView();

        // More than 12 leads selects one of the 15-lead tables, short for lead views. Otherwise
        // lead views use the 12-lead table and other views the standard table.
        if ((n > 12) && (!b)) {

            r = layouts15Leads.length;
            s = layouts15Leads;
        } else {

            if ((n > 12) && (b)) {
                
                r = layouts15Short.length;
                s = layouts15Short;
            } else {

                if (b) {

                    r = layouts12Leads.length;
                    s = layouts12Leads;
                } else {

                    r = standardLayouts.length;
                    s = standardLayouts;
                }
            }
        }

        GridLayout2[] g = new GridLayout2[r];
        
        for (int i = 0; i < r; i++) {
            
            g[i] = new LeadLayout2();
            // Entries must read "rows x columns" or "rows x columns + additional", with single
            // spaces around the separators. For example, "3 x 4 + 1" gives 3 rows, 4 columns and 1
            // additional.
            String[] v = s[i].split(" x ");
            
            g[i].setName(s[i]);
            g[i].setLabel(s[i]);
            g[i].setRows(Integer.valueOf(v[0]));
            
            String[] w = v[1].split(" \\+ ");
            if (w.length < 2) {
                
                g[i].setColumns(Integer.valueOf(v[1]));
            } else {
                
                g[i].setColumns(Integer.valueOf(w[0]));
                g[i].setAdditional(Integer.valueOf(w[1]));
            }
        }
        
        return g;
    }

    /**
     * Creates the scaling items.
     *
     * @param values the values
     * @param units the unit header for the corresponding values
     *
     * @return the scale item [ ]
     */
    public static ItemLabel[] createScaleItems(Integer[] values, String units) {

        int n = values.length;
        ItemLabel[] item = new ItemLabel[n];

        for (int i = 0; i < n; i++) {

            item[i] = new MeasureSettingImpl();
            // Text and value come from the same integer, so they always agree.
            item[i].setText(String.valueOf(values[i]));
            item[i].setValue(values[i].intValue());
            item[i].setUnit(units);
        }

        return item;
    }

    /**
     * Creates the settings that are needed for the ChannelList.
     *
     *
     * @param w the w
     *
     * @return the channel list
     */
    public static ArrayList<TraceDescriptor> getChannelList(Waveform w) {

        if (w == null) {

            return null;
        }

        ProcessingSettings settings = w.getProcessing();
        MeasurementKey key = settings.getPrimaryKey();

        LeadLayout layout = settings.getLeadLayout(key);

        ChannelState state = (ChannelState) w.getStateHolder().getStates().get(key);
        GridLayout2 gridLayout = state.getLayout();
        int leadCount = layout.getLeadCount();
        Integer[] indices = new Integer[leadCount];

        Lead l;

        // The default order is built here but not written back to the grid layout, unlike the
        // stored-order branch below.
        if (state.isDefaultOrder()) {

            for (int i = 0; i < leadCount; i++) {

                indices[i] = i;
            }

            // The fixed lead order overwrites the first leadOrderMap.length positions when there are
            // that many leads. Leads beyond it, and all leads of a smaller set, keep their own index.
            for (int i = 0; leadCount >= leadOrderMap.length && i < leadOrderMap.length; i++) {

                indices[i] = leadOrderMap[i];
            }
        } else {

            indices = gridLayout.getLeadIndices();

            if (indices == null) {

                indices = new Integer[leadCount];

                for (int i = 0; i < leadCount; i++) {

                    indices[i] = i;
                }

                // The identity order is stored so that later calls and getLeadOrder return the
                // same order for this state.
                state.getLayout().setLeadIndices(indices);
            }
        }

        ArrayList<TraceDescriptor> list = new ArrayList<TraceDescriptor>();

        for (int i = 0; i < leadCount; i++) {

            // indices[i] selects the lead from the layout and is also passed on as the trace
            // index.
            l = layout.getLead(indices[i]);
            ChannelStyle channelStyle = (ChannelStyle) state.getStyles().get(l.getKey());

            list.add(new TraceDescriptor(
                    l.getName(),
                    l.getKey(),
                    channelStyle.getSize(),
                    channelStyle.getColor(),
                    channelStyle.getStyle(),
                    indices[i],
                    l.getOffset(),
                    channelStyle));
        }

        return list;
    }

    /**
     * Tests whether the given coordinates are inside or outside the given
     * rectangle
     *
     *
     * @param topLeft the upper-left corner of the rectangle
     * @param bottomRight the lower-right corner of the rectangle
     * @param x the x coordinate of the point to check
     * @param y the y coordinate of the point to check
     *
     * @return true if both corners are given and the point lies inside the
     *         rectangle
     */
    public static boolean isInsideRect(Point topLeft, Point bottomRight, int x,
            int y) {

        boolean bool = false;

        // Both edges are inclusive, and a missing corner always yields false.
        if ((topLeft != null) && (bottomRight != null)) {

            if ((x >= topLeft.x) && (x <= bottomRight.x)) {

                if ((y >= topLeft.y) && (y <= bottomRight.y)) {

                    bool = true;
                }
            }
        }

        return bool;
    }

    /**
     * Parses the layout for later processing
     *
     *
     * @param text the string to parse
     * @param leadCount the lead count
     *
     * @return the hash map
     */
    public static HashMap parseLayout(String text, int leadCount) {

        // Spaces are removed first, so "3 x 4 + 1" and "3x4+1" parse alike. The prefix is erased
        // before lowercasing, so it must match case exactly.
        text = StringTool.replaceAllString(text, " ", "");
        text = StringTool.eraseString(text, "unit.LAYOUT_");
        text = text.toLowerCase();

        HashMap map = new HashMap();

        // "leadorder" in any case means one column with one row per lead. No additional entry is
        // stored.
        if (!"leadorder".equalsIgnoreCase(text)) {

            // After lowercasing, an upper-case X also separates rows from columns.
            String[] conditions = text.split("x");
            String[] l = conditions[1].split("\\+");

            map.put("rows", Integer.valueOf(conditions[0]));
            map.put("columns", Integer.valueOf(l[0]));

            if (l.length > 1) {

                map.put("additional", Integer.valueOf(l[1]));
            }
        } else {

            map.put("rows", leadCount);
            map.put("columns", 1);
        }

        return map;
    }

    /**
     * Returns the lead order of the current waveform. The stored order is
     * reset when requested or created when none is stored yet.
     *
     *
     * @param w the w
     * @param init whether the default lead order is set up
     * @param leadCount the lead count
     *
     * @return the lead order
     */
    public static int[] getLeadOrder(Waveform w, boolean init, int leadCount) {

        int[] ret = null;
        
        if (leadCount <= 0) {
            
            return ret;
        }
        
        MeasurementKey key = w.getProcessing().getPrimaryKey();
        ChannelState state = (ChannelState) w.getStateHolder().getStates().get(key);
        GridLayout2 gridLayout = state.getLayout();

        if (init) {

            ret = new int[leadCount];

            for (int i = 0; i < leadCount; i++) {

                ret[i] = i;
            }

            Integer[] co = new Integer[ret.length];

            for (int i = 0; i < ret.length; i++) {

                co[i] = ret[i];
            }

            // The stored indices are the identity order. The returned array is then reordered by
            // leadOrderMap, so the stored and returned orders can differ.
            gridLayout.setLeadIndices(co);

            for (int i = 0; leadCount >= leadOrderMap.length && i < leadOrderMap.length; i++) {

                ret[i] = leadOrderMap[i];
            }
        } else {

            Integer[] co = gridLayout.getLeadIndices();

            if (co == null) {

                co = new Integer[leadCount];

                for (int i = 0; i < leadCount; i++) {

                    co[i] = i;
                }
                
                // The new identity order is stored so the next call without init reads it back.
                gridLayout.setLeadIndices(co);
            }

            ret = new int[co.length];

            for (int i = 0; i < co.length; i++) {
                ret[i] = co[i].intValue();
            }
        }

        return ret;
    }

    /**
     * Fits all leads horizontally into the display area.
     *
     *
     * @param state the image state
     */
    public static void fitAllLeads(ImageState state) {

        Waveform waveform = state.getWaveform();

        if (waveform == null) {

            return;
        }

        ProcessingSettings settings = waveform.getProcessing();
        MeasurementKey key = settings.getPrimaryKey();

        ChannelState channelState = (ChannelState) waveform.getStateHolder().getStates().get(key);

        // For example, 5000 samples and 12 channels give a padding of 60000, which is subtracted
        // from every lead origin.
        int widthPadding = waveform.getSampleCount() * waveform.getChannelCount();

        // With no leads, these start values stay and become the bounds as they are.
        int x1 = Integer.MAX_VALUE;
        int x2 = Integer.MIN_VALUE;

        Lead[] leadOrder;

        LeadLayout layout = settings.getLeadLayout(key);

        leadOrder = layout.getLeads();

        for (int i = 0; i < leadOrder.length; i++) {

            int ox = leadOrder[i].getBounds().getOrigin().x;

            x1 = minValue(widthPadding, x1, ox);
            // Every lead uses the same pixels-per-unit extent, so x2 ends up as the largest origin
            // plus that extent.
            x2 = maxWithLeadExtent(waveform, channelState, layout, x2, ox);
        }

        state.getDisplayArea().setMode(3);
        state.getDisplayArea().setRotation(-1.0d);

        // Bounds and limits get the same horizontal span, and both y coordinates are 0.
        state.getDisplayArea().setBounds(new Point2D.Double(x1, 0), new Point2D.Double(x2, 0));
        state.getDisplayArea().setLimits(new Point2D.Double(x1, 0), new Point2D.Double(x2, 0));
    }

    /**
     * Returns the smaller of the given left value and the lead offset
     * reduced by the given offset.
     *
     *
     * @param intOffset the int offset
     * @param intLeft the int left
     * @param intLeadOffset the int lead offset
     *
     * @return the int
     */
    protected static int minValue(int intOffset, int intLeft, int intLeadOffset) {

        // For example, a lead origin of 100 with an offset of 60000 gives -59900.
        int gw = intLeadOffset - intOffset;

        if (gw < intLeft) {

            intLeft = gw;
        }

        return intLeft;
    }

    // Extends x2 to the right end of a lead that starts at ox.
    private static int maxWithLeadExtent(Waveform waveform, ChannelState channelState,
            LeadLayout layout, int x2, int ox) {
        return maxWithOffset(x2, ox, getPixelsPerUnit(channelState, waveform, layout));
    }

    /**
     * Returns the larger of the given value and the offset extended by the
     * given factor.
     *
     *
     * @param y2 the y2
     * @param y1 the y1
     * @param factor the factor
     *
     * @return the int
     */
    protected static int maxWithOffset(int y2, int y1, float factor) {

        // The factor is truncated toward zero before it is added.
        int ly = y1 + (int) factor;

        if (ly > y2) {

            y2 = ly;
        }

        return y2;
    }

    /**
     * Focuses on one lead.
     *
     *
     * @param state the image state
     * @param strName the lead name to focus on
     */
    public static void focusLead(ImageState state, String strName) {

        Waveform waveform = state.getWaveform();
        ProcessingSettings settings = waveform.getProcessing();
        Lead l; // the current lead
        MeasurementKey key = settings.getPrimaryKey();

        ChannelState channelState = (ChannelState) waveform.getStateHolder().getStates().get(key);

        LeadLayout layout = settings.getLeadLayout(key);
        Lead[] leads = layout.getLeads();
        LeadBounds bounds;
        ChannelStyle channelStyle;

        for (int i = 0; i < leads.length; i++) {

            l = leads[i];
            bounds = leads[i].getBounds();
            channelStyle = (ChannelStyle) channelState.getStyles().get(l.getKey());

            // The name match is exact and case-sensitive. Only the first matching lead is focused,
            // and with no match the display area is left unchanged.
            if (!strName.equals(l.getName())) {

                continue;
            }

            int ox = bounds.getOrigin().x;
            int oy = bounds.getOrigin().y;
            int w = bounds.getWidth();

            float factor = getPixelsPerUnit(channelState, waveform, layout);

            // A positive lead width replaces the computed extent.
            if (w > 0) {

                factor = w;
            }

            int widthPadding = waveform.getSampleCount() * waveform.getChannelCount();
            // For example, 12 channels with a style size of 2 give 48.
            int heightPadding = 2 * waveform.getChannelCount() * channelStyle.getSize();

            state.getDisplayArea().setMode(0);
            state.getDisplayArea().setFixed(true);
            state.getDisplayArea().setRotation(-1.0d);
            // The lower edge is always y 0, while the upper edge is raised by the height padding.
            state.getDisplayArea().setBounds(new Point2D.Double(ox - widthPadding, oy - heightPadding),
                    new Point2D.Double(ox + (int) factor, 0));
            break;
        }
    }

    /**
     * The result is (layout width / divisor) / (amplitude / (scaling factor * channel count)). For
     * example, width 2500, amplitude 10, factor 1 and 12 channels give 2500 / 0.8333 = 3000.
     */
    private static float getPixelsPerUnit(ChannelState channelState, Waveform waveform, LeadLayout layout) {

        float factor = channelState.getScaling().getFactor();
        float denominator = layout.getAmplitude() / (factor * waveform.getChannelCount());
        boolean derived = layout.getSampling().isDerived();

        boolean dup = false;
        int layoutLength = channelState.getLayout().getColumns();

        // The width is divided by the column count only when sampling is not derived, there is
        // more than one column and the state is multiplexed. Otherwise the divisor stays 1.
        if (!derived && (layoutLength != 1)) {

            dup = channelState.isMultiplexed();
        }

        int divisor = 1;

        if (dup) {

            divisor = layoutLength;
        }

        // The cast applies to the width before the division, so this is integer division. For
        // example, 2501 / 4 gives 625.
        int repetitionsPerLine = (int) layout.getWidth() / divisor;

        // A zero amplitude would make the denominator zero, so 1 is used and the result becomes
        // the plain width per divisor.
        if (denominator == 0.0) {

            denominator = 1.0f;
        }

        return repetitionsPerLine / denominator;
    }

    /**
     * Returns a value that indicates the presence of the same leads for
     * both waveforms.
     *
     * @param w1 first waveform instance
     * @param w2 second waveform instance
     *
     * @return true or false
     */
    public static boolean hasSameLeads(Waveform w1, Waveform w2) {

        MeasurementKey key = w1.getProcessing().getPrimaryKey();
        ChannelState state1 = (ChannelState) w1.getStateHolder().getStates().get(key);
        ChannelState state2 = (ChannelState) w2.getStateHolder().getStates().get(key);

        if ((state1 != null) && (state2 != null)) {

            // Both states are looked up with w1's primary key. Only the key sets of the styles are
            // compared, not the style values.
            if (state1.getStyles().keySet().equals(state2.getStyles().keySet())) {
                
                return true;
            } else {
                
                return false;
            }
        }
        
        return false;
    }

    /**
     * Returns a value that indicates whether both waveform instances hold
     * channel states for the same keys.
     *
     * @param w1 first waveform instance
     * @param w2 second waveform instance
     *
     * @return true / false
     */
    public static boolean hasSameChannels(Waveform w1, Waveform w2) {
        
        // Only the state keys are compared, not the states.
        if (w1.getStateHolder().getStates().keySet().equals(w2.getStateHolder().getStates().keySet())) {
            
            return true;
        } else {
        
            return false;
        }
    }

    /**
     * Returns the heart rate text
     *
     * @param hash the hash map
     *
     * @return the heart rate text
     */
    public static String[] getHeartRateText(HashMap hash) {

        String ts3;
        String[] ora = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion2);

        String[] vra = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion3);

        String[] ohr = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion10);

        String[] as = new String[3];

        // Both values are shown as vra / ora with the unit BPM. If either is missing, the single
        // HR value is used instead.
        if ((ora != null) && (ora.length > 0) && (vra != null) && (vra.length > 0)) {

            as[0] = "AHR / VHR";
            as[1] = vra[1] + " / " + ora[1];
            as[2] = "BPM";
        } else {

            if ((ohr != null) && (ohr.length > 0)) {

                as[0] = "HR";
                int ts = 0;

                if (!ohr[1].isEmpty()) {

                    // Parsing through Double accepts decimal text. The fraction is dropped before
                    // the division below.
                    ts = Double.valueOf(Double.parseDouble(ohr[1])).intValue();
                }

                // An empty or zero value returns a new all-null array, so the "HR" label already
                // set in as is discarded along with it.
                if (ts == 0) {

                    String[] list = new String[3];
                    return list;
                }

                // The rate is 60000 divided by the truncated interval. For example, "800" gives 75
                // and "857.5" becomes 857, giving 70 by integer division.
                int h = 60000 / ts;

                ts3 = "" + h;

                as[1] = ts3;
                as[2] = "BPM";
            }
        }

        return as;
    }

    /**
     * Returns the RR text.
     *
     *
     * @param hash the hash map
     *
     * @return the rR text
     */
    public static String[] getRRText(HashMap hash) {

        String[] ohr = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion10);

        String[] as = new String[3];

        if ((ohr != null) && (ohr.length > 0)) {

            as[0] = "RR";
            // Value and unit come from the measurement as stored, unlike the heart rate, which is
            // computed.
            as[1] = ohr[1];
            // The array keeps all nulls when no value is found, the same as the other report
            // texts.
            as[2] = ohr[2];
        }
        return as;
    }

    /**
     * Returns the PR text.
     *
     *
     * @param hash the hash map
     *
     * @return the pR text
     */
    public static String[] getPRText(HashMap hash) {

        String[] op = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion11);

        String[] ppr = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion1);

        String[] as = new String[3];

        // Both values give a combined "P/PR" row with the unit of ppr. Otherwise whichever single
        // value exists is shown.
        if ((op != null) && (op.length > 0) && (ppr != null) && (ppr.length > 0)) {

            as[0] = "P/PR";
            as[1] = op[1] + " / " + ppr[1];
            as[2] = ppr[2];
        } else {

            if ((op != null) && (op.length > 0)) {

                as[0] = "P";
                as[1] = op[1];
                as[2] = op[2];
            } else {

                if ((ppr != null) && (ppr.length > 0)) {

                    as[0] = "PR";
                    as[1] = ppr[1];
                    as[2] = ppr[2];
                }
            }
        }

        return as;
    }

    /**
     * Returns the P report
     *
     * @param hash the hash map
     *
     * @return the p text
     */
    public static String[] getPText(HashMap hash) {

        String[] ppr = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion1);

        String[] as = new String[3];

        if ((ppr != null) && (ppr.length > 0)) {

            as[0] = "P";
            as[1] = ppr[1];
            as[2] = ppr[2];
        }

        return as;
    }

    /**
     * Returns the QRS report
     *
     * @param hash the hash map
     *
     * @return the qRS text
     */
    public static String[] getQrsText(HashMap hash) {

        String[] qtref = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion7);

        String[] as = new String[3];

        if ((qtref != null) && (qtref.length > 0)) {

            as[0] = "QRS duration";
            as[1] = qtref[1];
            as[2] = qtref[2];
        }

        return as;
    }

    /**
     * Returns the QT report
     *
     * @param hash the hash map
     *
     * @return the qT text
     */
    public static String[] getQtText(HashMap hash) {

        String[] ref = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion8);

        String[] qtref = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion9);

        String[] as = new String[3];

        if ((ref != null) && (qtref != null) && (ref.length > 0) && (qtref.length > 0)) {

            as[0] = "QT/QTc";
            as[1] = ref[1] + " / " + qtref[1];
            // The combined row takes its unit from ref only.
            as[2] = ref[2];
        }
        return as;
    }

    /**
     * Returns the PQRSTaxis report
     *
     * @param hash the hash map
     *
     * @return the axes text
     */
    public static String[] getAxesText(HashMap hash) {

        String[] pa = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion4);

        String[] qa = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion5);

        String[] ta = (String[]) findFirstValue(hash,
                ImplementationVersions.releaseVersion6);

        String[] as = new String[3];

        if ((pa != null) && (qa != null) && (ta != null) && (pa.length > 0) && (qa.length > 0) && (ta.length > 0)) {

            as[0] = "P-QRS-T axes";
            as[1] = pa[1] + " / " + qa[1] + " / " + ta[1];
            // Axes are shown in degrees.
            as[2] = "\u00b0";
        }

        return as;
    }

    /**
     * Returns the first key's value.
     *
     *
     * @param measurements the measurements hash map
     * @param key the key
     *
     * @return the first value found
     */
    private static Object findFirstValue(HashMap measurements, String[] key) {

        // Keys are tried in array order, and the first non-null value wins. A null key array
        // yields null.
        if (key != null) {

            Object s;

            for (String k : key) {

                s = measurements.get(k);

                if (s != null) {

                    return s;
                }
            }
        }

        return null;
    }
}
