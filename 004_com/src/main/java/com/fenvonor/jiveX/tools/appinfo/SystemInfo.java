/*
 * Gathers OS, JVM, processor, native-library, network, monitor and memory figures into one shared
 * static Hashtable and renders them through text templates into Swing text panes.
 * collectSystemProperties fills the table. Each of the three pane getters calls it, then picks a
 * template by whether the processor speed is known and fills the template's placeholders from the
 * table. The HTML path rebuilds a StyledTextPane and its scroll pane in static fields on every
 * call and injects the label font into FONT tags. The plain-text path turns the "<br>" separators
 * into line breaks, and putInfo and removeInfo add or drop entries that later fills see.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.views.support.ImageCachingEditorKit;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.bytes.ByteSize;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.MemoryProperties;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.util.properties.ConfigProperties;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * This class collects the system information and shows it in the info panel.
 */
public class SystemInfo {
    /**
     * Assigned once in the static initializer below, before any method can run, so logging in the
     * catch blocks never sees null.
     */
    private static Logger LOG;
    /***************************************************************************
     * Number of bytes in one megabyte.
     **************************************************************************/
    private static final int BYTES_PER_MB = 1024 * 1024;

    /***************************************************************
     * Hashtable key for mapping of max heap size.
     **/
    private static final String KEY_MAX_HEAP_SIZE_MB = "PROP_MAX_HEAP_SIZE_MB";

    /***************************************************************
     * Hashtable key for mapping of the screens' properties (panel type
     * name,width/height mm)
     **/
    private static final String KEY_CURRENT_SCREEN_PANEL = "PROP_CURRENT_SCREEN_PANEL";

    /***************************************************************
     * Hashtable key for mapping of the screens' color properties (bit
     * depth, greyscale / color)
     **/
    private static final String KEY_CURRENT_SCREEN_COLORS = "PROP_CURRENT_SCREEN_COLORS";

    /***************************************************************
     * Hashtable key for mapping of the screens' bounds (resolution, offset
     * relative to primary screen)
     **/
    private static final String KEY_CURRENT_SCREEN_BOUNDS = "PROP_CURRENT_SCREEN_BOUNDS";

    /***************************************************************
     * Hashtable key for system load (memory)
     **/
    private static final String KEY_SYSTEM_MEM_LOAD = "PROP_SYSTEM_MEM_LOAD";

    /***************************************************************
     * Hashtable key for available physical memory
     **/
    private static final String KEY_SYSTEM_AVAIL_PHYS_MEM = "PROP_SYSTEM_AVAIL_PHYS_MEM";

    /***************************************************************
     * Hashtable key for total page file size
     **/
    private static final String KEY_SYSTEM_TOTAL_PAGE_FILE_SIZE = "PROP_SYSTEM_TOTAL_PAGE_FILE_SIZE";

    /***************************************************************
     * Hashtable key for available page file size
     **/
    private static final String KEY_SYSTEM_AVAIL_PAGE_FILE_SIZE = "PROP_SYSTEM_AVAIL_PAGE_FILE_SIZE";

    /*****************************************************************
     * The scrollpane of the info dialog.
     **************************************************************/
    private static JScrollPane scrollPane;
    /*****************************************************************
     * The htmlpane of the info dialog.
     **************************************************************/
    private static StyledTextPane htmlPane;

    /*****************************************************************
     * Hashtable of info values.
     **************************************************************/
    private static Hashtable<Object, Object> infoValues = new Hashtable<Object, Object>();

    /**
     * Each key is stored in infoValues under its own name with its localized string as value, so
     * templates can fill in their labels the same way as the measured values.
     */
    private final static String[] RESOURCE_KEYS = {
            "system_information", "system_information_underline",
            "system_architecture", "OS_name_version",
            "processors", "memory", "reserved_for_java",
            "java_version", "JVM_name_version", "JVM_vendor",
            "monitor_resolution", "monitor_color_model",
            "monitor_panel", "native_library", "network",
            "local_IP", "system_memory", "memory_load",
            "available_physical_memory", "total_pagefile_size",
            "available_pagefile_size"};

    ///////////////////////////////////////////////////////////////////////////
    static {
        LOG = LoggerFactory.getInstance("jx.client.systeminfo");
    }

    /** ********************************************************************
     * Returns the scrollpane containing the system info panel.
     *
     * @return the scrollpane
     ***********************************************************************/

    public static JScrollPane getScrollPane() {
        // Rebuilds both panes and re-collects all values on every call, so the returned scroll
        // pane holds a new HTML pane each time and earlier returned panes are not updated.
        makeInfoPanel();
        return scrollPane;
    }

    /** *********************************************************************
     * Returns the htmlpane containing the system info panel.
     *
     * @return the htmlpane
     ***********************************************************************/
    public static JTextPane getHtmlPane() {
        // Also rebuilds everything, so this pane is not the one inside a scroll pane returned by
        // an earlier getScrollPane call; call getScrollPane afterwards and read its viewport to
        // get a matching pair.
        makeInfoPanel();
        return htmlPane;
    }

    /** *********************************************************************
     * Returns a plain text pane containing the system information.
     *
     * @return the text pane
     ***********************************************************************/
    public static JTextPane getSystemInfoText() {
        // Supplies the template URLs; the text variant uses the keys "sysInfoTextOpt" and
        // "sysInfoText" rather than the HTML ones.
        IconResourceManager resourceStrings = ResourceManager
                .getResources(ResourceKey.APPLICATION_INFO);

        // A new read-only plain-text pane per call, unlike the HTML pane, which is kept in a
        // static field.
        JTextPane textpane = new JTextPane();
        textpane.setContentType("text/plain");
        textpane.setEditable(false);

        collectSystemProperties();

        try {
            URL url = null;
            // collectSystemProperties has just stored either a positive speed or "???" under this
            // key, so the get is non-null here; a known speed selects the template variant that
            // presumably shows it.
            if (!infoValues.get("PROP_PROCESSOR_SPEED").equals("???")) {
                url = HtmlTextLoader.getUrl(resourceStrings, "sysInfoTextOpt");
            } else {
                url = HtmlTextLoader.getUrl(resourceStrings, "sysInfoText");
            }

            InputStream is = url.openStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String line = "";
            String out = "";
            while ((line = in.readLine()) != null) {
                // The "<br>" replacement matters because the monitor values are built with "<br>"
                // between monitors; a value filled in here becomes several text lines, e.g. "1:
                // 1920x1080 ...<br>2: ..." turns into two lines.
                line = TextTemplates.fillIn(line, infoValues).replace("<br>", "\n");
                // Every template line, including the last, ends with '\n', and one more is added
                // when the text is set.
                out += line + '\n';
            }
            in.close();
            textpane.setText(out + '\n');
        } catch (IOException e) {
            // On IOException the pane is still named and returned, but with no text.
            LOG.error("getSystemInfoText failed:" + e, e);
        }
        ComponentNamer.setTabName(textpane, "InfoDialogSystemInfosArea");
        return textpane;
    }

    /********************************************************************
     * Static method to add an info to the info properties Hashtable
     *
     * @param key    the key
     * @param value  the value
     *********************************************************************/
    public static void putInfo(Object key, Object value) {
        // Hashtable rejects null keys and values with a NullPointerException. Entries added here
        // stay until removed and are available to every later template fill;
        // collectSystemProperties overwrites only the keys it writes itself.
        infoValues.put(key, value);
    }

    /********************************************************************
     * Static method to remove an info from the info properties Hashtable
     *
     * @param key    the key
     *********************************************************************/
    public static void removeInfo(Object key) {
        infoValues.remove(key);
    }

    /*********************************************************************
     * Static method to collect all system properties.
     ********************************************************************/
    private static void collectSystemProperties() {
        IconResourceManager ri = ResourceManager
                .getResources(ResourceKey.APPLICATION_INFO);

        ConfigProperties props = new ConfigProperties();

        String processorSpeed = props
                .getProperty("com.fenvonor.system.processor.speed");
        // A configured value takes precedence; the OS query is only used when the property is
        // absent, and only a positive result is kept, so a speed of 0 or -1 ends up as "???".
        if (processorSpeed == null) {
            int speed = SystemProperties.winOS_getProcessorSpeed();
            if (speed > 0)
                processorSpeed = new String(String.valueOf(speed));
        }
        // "???" is the marker that the getters compare against to choose a template, so any change
        // to this literal must be made there as well.
        infoValues.put("PROP_PROCESSOR_SPEED", ((processorSpeed != null) ?
                processorSpeed : "???"));

        String processorCount = props
                .getProperty("com.fenvonor.system.processor.count");
        if (processorCount == null) {
            int count = SystemProperties.winOS_getNumberOfProcessors();
            if (count > 0)
                processorCount = new String(String.valueOf(count));
        }
        infoValues.put("PROP_PROCESSOR_COUNT", ((processorCount != null) ?
                processorCount : "???"));

        String sysMem = props.getProperty("com.fenvonor.system.memory");
        if (sysMem == null) {
            int mem = SystemProperties.winOS_getMainMemory();
            if (mem > 0)
                sysMem = new String(String.valueOf(mem));
        }
        String webStartVersion = props.getProperty("javawebstart.version");

        String tmp = "";
        // For a Web Start version "x", tmp becomes " (x)" and is appended to the Java version
        // below; otherwise it stays empty and the Java version is shown bare.
        if ((webStartVersion != null) && (webStartVersion.length() > 0)) {
            tmp = " (" + webStartVersion + ")";
        }

        if (ClassLoader.getSystemResource(System.mapLibraryName("VisusClient")) == null) {
            ClassLoader.getSystemResource(System.mapLibraryName("VisusServer"));
        }
        Iterator loadedLibraries = LibLoader.getLoadedLibraries();
        String libNames = "";
        String libTmp = "";
        int i = 0;

        while (loadedLibraries.hasNext()) {
            if (i > 0) {
                libNames += ", ";
                libTmp += File.pathSeparatorChar;
            }
            String libFullName = (String) loadedLibraries.next();
            libTmp += libFullName;
            libNames += libFullName;
            String ver = SystemProperties.winOS_getDLLVersion(libFullName);
            if ((ver != null) && (!ver.equals("0.0.0.0"))) {
                libNames += " (Version " + ver + ")";
                libTmp += " (Version " + ver + ")";
            }
            i++;
        }

        // Make the list of loaded libraries available as system property
        System.setProperty("jx_library.path", libTmp);

        // Versions are already embedded in the library list, which is why PROP_DLL_VERSION is set
        // to an empty string.
        infoValues.put("PROP_DLL_PATH", libNames);
        infoValues.put("PROP_DLL_VERSION", "");
        infoValues.put("PROP_SYSTEM_MEM", ((sysMem != null) ? sysMem : "???"));
        infoValues.put("PROP_OS_ARCHITECTURE", props.getProperty("os.arch"));
        infoValues.put("PROP_OS_NAME", props.getProperty("os.name"));

        String osVers = props.getProperty("os.version");
        String osPatch = "";
        // os.version "6.1" and a patch level of "Service Pack 1" give "(6.1) Service Pack 1". If
        // the version is "unknown", the result starts with the space, as in " Service Pack 1"; if
        // both are unknown or absent, it is empty.
        if ((osVers != null) && (!osVers.toString().equalsIgnoreCase("unknown")))
            osPatch = "(" + osVers + ")";
        String osSP = props.getProperty("sun.os.patch.level");
        if ((osSP != null) && (!osSP.toString().equalsIgnoreCase("unknown")))
            osPatch += " " + osSP;
        infoValues.put("PROP_OS_VERSION", osPatch);
        infoValues.put("PROP_JAVA_VERSION", props
                .getProperty("java.version") + tmp);
        infoValues.put("PROP_JAVA_VM_VENDOR", props
                .getProperty("java.vm.vendor"));
        infoValues.put("PROP_JAVA_VM_NAME", props.getProperty("java.vm.name"));
        infoValues.put("PROP_JAVA_VM_VERSION", props
                .getProperty("java.vm.version"));

        // Network info
        String ip = Localhost.getFirstNonLoopbackIP4();
        // When no non-loopback IPv4 address is found, the local host's own address is used
        // instead.
        if (ip == null) {
            ip = Localhost.getLocalHostIP();
        }
        infoValues.put("PROP_NETWORKINFO_LOCALHOST_IP", ip);
        infoValues.put("PROP_NETWORKINFO_LOCALHOST_NAME", Localhost
                .getLocalHostName());

        StringBuffer cmb = new StringBuffer();
        StringBuffer cm_rgb = new StringBuffer();
        StringBuffer edids = new StringBuffer();

        // Display infos
        Monitor[] allMonitors = ScreenProperties.getMonitors();
        // i is reused from the library loop and reset to 0 here. Three parallel strings are built:
        // bounds, colour model, and EDID panel data.
        for (i = 0; i < allMonitors.length; i++) {
            // A "<br>" separator precedes each monitor after the first. The EDID string adds one
            // only when it already has content, so a first monitor without EDID leaves no leading
            // break.
            if (i > 0) {
                cmb.append("<br>");
                cm_rgb.append("<br>");
                if (allMonitors[i].hasEDID() && edids.length() > 0)
                    edids.append("<br>");
            }
            // Numbering prefixes appear only with several monitors. For example, two monitors give
            // "1: 1920x1080 at (0,0) <br>2: 1280x1024 at (1920,0) ", while a single monitor gives
            // no "1: " prefix.
            if (allMonitors.length > 1) {
                cmb.append(i + 1).append(": ");
                cm_rgb.append(i + 1).append(": ");
                if (allMonitors[i].hasEDID())
                    edids.append(i + 1).append(": ");
            }
            cmb.append(allMonitors[i].getWidth()).append("x");
            cmb.append(allMonitors[i].getHeight()).append(" at (");
            cmb.append(allMonitors[i].getX()).append(",");
            cmb.append(allMonitors[i].getY()).append(") ");
            String board = allMonitors[i].getGraphicsBoard();
            if (StringTool.isDefined(board))
                cmb.append(" / ").append(board);
            cm_rgb.append(allMonitors[i].getColorDepth()).append("bpp ");
            // Static grayscale is checked before pseudo grayscale; anything that is neither is
            // reported as RGB.
            if (allMonitors[i].isStaticGrayscale())
                cm_rgb.append("static grayscale");
            else if (allMonitors[i].isPseudoGrayscale())
                cm_rgb.append("pseudo grayscale");
            else
                cm_rgb.append("RGB");
            if (allMonitors[i].hasEDID()) {
                edids.append(allMonitors[i].getName()).append(" - ");
                edids.append(allMonitors[i].getVESAID()).append(" (");
                edids.append(allMonitors[i].getHorizontalImageSizeMM());
                edids.append(" x ");
                edids.append(allMonitors[i].getVerticalImageSizeMM());
                edids.append(" mm)");
            }
        }
        infoValues.put(KEY_CURRENT_SCREEN_BOUNDS, cmb.toString());
        infoValues.put(KEY_CURRENT_SCREEN_COLORS, cm_rgb.toString());
        infoValues.put(KEY_CURRENT_SCREEN_PANEL, edids.toString());

        // The maximum heap reported by SystemProperties is converted to megabytes through ByteSize
        // and stored as a string.
        infoValues
                .put(KEY_MAX_HEAP_SIZE_MB, String.valueOf(new ByteSize(
                        SystemProperties.getMaxHeapSize()).getMegaBytes()));
        infoValues.put(KEY_SYSTEM_MEM_LOAD, MemoryProperties.getMemoryLoad());
        // The byte counts are divided by BYTES_PER_MB to give megabytes; for integral values the
        // division truncates, so 3221225472 bytes gives 3072.
        infoValues.put(KEY_SYSTEM_AVAIL_PHYS_MEM, MemoryProperties
                .getAvailablePhysicalMemory()
                / BYTES_PER_MB);
        infoValues.put(KEY_SYSTEM_TOTAL_PAGE_FILE_SIZE, MemoryProperties
                .getTotalPageFileSize()
                / BYTES_PER_MB);
        infoValues.put(KEY_SYSTEM_AVAIL_PAGE_FILE_SIZE, MemoryProperties
                .getAvailablePageFileSize()
                / BYTES_PER_MB);

        // Runs last, so if a resource key ever matched one of the value keys above, the localized
        // string would replace the value.
        for (String key : RESOURCE_KEYS)
            infoValues.put(key, ri.getResourceString(key));
    }

    /************************************************************************
     * Creates the Info panels.
     ***********************************************************************/
    private static void makeInfoPanel() {
        IconResourceManager resourceStrings = ResourceManager
                .getResources(ResourceKey.APPLICATION_INFO);

        // Replaces the static pane on every call; the editor kit is set after the content type so
        // that the image-caching kit is the one that renders the HTML.
        htmlPane = new StyledTextPane();
        htmlPane.setContentType("text/html");
        ComponentNamer.setTabName(htmlPane, "InfoDialogSystemInfosTextPane");
        htmlPane.setEditorKit(new ImageCachingEditorKit());
        htmlPane.setEditable(false);

        Font labelFont = (Font) UIManager.getDefaults().getFont("Label.font");

        // Falls back to a fresh JLabel's font when the look and feel defines no Label.font, so the
        // font family and size below are always available.
        if (labelFont == null) {
            labelFont = new JLabel().getFont();
        }

        int fontSize = labelFont.getSize();

        collectSystemProperties();

        try {
            URL url = null;
            if (!infoValues.get("PROP_PROCESSOR_SPEED").equals("???")) {
                url = HtmlTextLoader
                        .getUrl(resourceStrings, "sysInfoHTMLOpt");
            } else {
                url = HtmlTextLoader.getUrl(resourceStrings, "sysInfoHTML");
            }

            String text = HtmlTextLoader.loadHtml(url, infoValues, null,
                    htmlPane, true);
            // Every FONT tag gets the label font's face and point size injected, e.g. "Dialog" at
            // 12 gives <FONT face="Dialog" style="font-size:12pt;" .... The uppercase pass must
            // run first: the lowercase pass then finds only original lowercase tags, since the
            // injected text is uppercase. In the reverse order the second pass would match the
            // tags just rewritten and add the attributes twice.
            text = StringTool.replaceString(text, "<FONT ", "<FONT "
                    + "face=\"" + labelFont.getFamily() + "\" "
                    + "style=\"font-size:" + String.valueOf(fontSize)
                    + "pt;\" ");
            text = StringTool.replaceString(text, "<font ", "<FONT "
                    + "face=\"" + labelFont.getFamily() + "\" "
                    + "style=\"font-size:" + String.valueOf(fontSize)
                    + "pt;\" ");
            // The loaded text is given a leading html tag so the pane parses it as HTML.
            htmlPane.setText("<html>" + text);
        } catch (Exception e) {
            // Any failure while loading or filling the template is logged, and the pane is still
            // wrapped and returned with whatever text it holds.
            LOG.error("makeInfoPanel failed:" + e, e);
        }

        // Setting the caret to the start makes the scroll pane show the top of the text rather
        // than where the caret ended after setText.
        htmlPane.setCaretPosition(0);
        scrollPane = new WheelScrollPane(htmlPane);
        scrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    }
}
