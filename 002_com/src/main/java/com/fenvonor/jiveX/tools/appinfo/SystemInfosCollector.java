package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.UIUtils;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.MemoryProperties;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.util.props.ReadSystemProperties;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The class {@link SystemInfosCollector} is a helper class to collect the system information and render it
 * as HTML or text using templates.
 */
public class SystemInfosCollector
{
    /**
     * Bytes per megabyte, used to convert the native memory values: 1024 * 1024 = 1048576.
     */
    private static final int MB_DIVISOR = 1024 * 1024;

    private static final String KEY_SCREEN_BOUNDS = "PROP_CURRENT_SCREEN_BOUNDS";
    private static final String KEY_SCREEN_COLORS = "PROP_CURRENT_SCREEN_COLORS";
    private static final String KEY_SCREEN_PANEL = "PROP_CURRENT_SCREEN_PANEL";

    private static final String KEY_MAX_HEAP_SIZE_MB = "PROP_MAX_HEAP_SIZE_MB";
    private static final String KEY_SYSTEM_MEM_LOAD = "PROP_SYSTEM_MEM_LOAD";
    private static final String KEY_SYSTEM_AVAIL_PHYS_MEM = "PROP_SYSTEM_AVAIL_PHYS_MEM";
    private static final String KEY_SYSTEM_TOTAL_PAGE_FILE_SIZE = "PROP_SYSTEM_TOTAL_PAGE_FILE_SIZE";
    private static final String KEY_SYSTEM_AVAIL_PAGE_FILE_SIZE = "PROP_SYSTEM_AVAIL_PAGE_FILE_SIZE";

    /**
     * Each key is both a resource-string key and a template placeholder. Its localised text is
     * stored under the same name.
     */
    private static final String[] LANG_PROPERTIES_TO_REPLACE = {"system_information", "system_information_underline", "system_architecture",
            "OS_name_version", "processors", "memory", "reserved_for_java", "java_version", "JVM_name_version", "JVM_vendor", //
            "monitor_resolution", "monitor_color_model", "monitor_panel", "native_library", "network", "local_IP", "system_memory", "memory_load", "available_physical_memory", //
            "total_pagefile_size", "available_pagefile_size"};

    private final Resources resourceFile;
    private final Map<String, Object> jiveProperties;
    private Logger logger;

    /**
     * Create a new {@link SystemInfosCollector}.
     * 
     * @param logger  the {@link Logger} to use
     */
    public SystemInfosCollector(Logger logger)
    {
        this.logger = logger;
        resourceFile = BasicResourceManager.getResources(ModelViewAccessGroups.APPLICATION_INFO);
        // Hashtable rejects null values, so every value put into this map must be non-null. That
        // is why the lookups below fall back to "???" or "". The map is reused across calls: each
        // init overwrites the same keys, and keys are never removed.
        jiveProperties = new Hashtable<String, Object>();
    }

    /**
     * Get the system information as {@link String}, collected using the HTML template, returned as HTML string.
     * <p>
     * All specified properties are replaced inside the template.
     */
    public String getSystemInfosAsHtml()
    {
        initJiveProperties();
        String html = "";
        try
        {
            URL resource = getTemplate("sysInfoHTMLOpt", "sysInfoHTML");
            Font font = UIUtils.getLabelFont();
            Color foregroundColor = UIUtils.getLabelForeground();
            // Exceptions from template reading are caught below, so the caller receives "" or the
            // HTML built before the failure, never an exception.
            html = InfosReader.readHTMLResource(resource, jiveProperties, null, font, foregroundColor, true);
            // The uppercase pass must run first. Its output also begins with "<FONT ", so running
            // it after the lowercase pass would rewrite the already adjusted tags a second time
            // and add a second face and style.
            html = adjustHtmlFont(html, "<FONT ", font);
            html = adjustHtmlFont(html, "<font ", font);
        }
        catch (Exception e)
        {
            logger.error("Error while building the html String for the SystemInfoPanel", e);
        }
        logger.debug("created system information HTML String: {}{}", System.lineSeparator(), html);
        return html;
    }

    /**
     * Get the system information as {@link String}, collected using the Text template, returned as Text string.
     * <p>
     * All specified properties are replaced inside the template.
     */
    public String getSystemInfosAsText()
    {
        initJiveProperties();
        StringBuilder text = new StringBuilder("");
        URL resource = getTemplate("sysInfoTextOpt", "sysInfoText");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(resource.openStream())))
        {
            String line;
            while ((line = br.readLine()) != null)
            {
                // readLine strips line terminators, so every line is rejoined with "\n" whatever
                // the template used.
                text.append(StringReplacer.replaceMap(line, jiveProperties) + "\n");
            }
        }
        catch (IOException e)
        {
            // On a read failure the lines read so far are still returned.
            logger.error("Error while building the Text String for the SystemInfoPanel", e);
        }
        logger.debug("created system information Text String: {}{}", System.lineSeparator(), text.toString());
        // One extra "\n" follows the last template line.
        return text.toString() + "\n";
    }

    /**
     * Get the URL to the template used for generating the system information String. The normal template is used if the
     * processor speed is available, otherwise the fallback template.
     * 
     * @param normalKey  key of the template used when the processor speed is available
     * @param noVisusDllKey  key of the template used when the processor speed is not available
     * 
     * @return  the URL of the used template
     */
    private URL getTemplate(String normalKey, String noVisusDllKey)
    {
        URL resource;
        // getTemplate reads PROP_PROCESSOR_SPEED from jiveProperties, so initJiveProperties must
        // have run first. "???" is the marker getJiveValue stores when neither the property nor
        // the native call gave a speed.
        if (!"???".equals(jiveProperties.get("PROP_PROCESSOR_SPEED")))
        {
            resource = InfosReader.getHtmlResourceURL(resourceFile, normalKey);
        }
        else
        {
            resource = InfosReader.getHtmlResourceURL(resourceFile, noVisusDllKey);
        }
        return resource;
    }

    /**
     * Sets the UIFont in the HTML String for the SystemInfoPanel HTML view.
     * 
     * @param html  the HTMl
     * @param from  from
     * @param font  the font
     * @return an HTML String
     */
    private String adjustHtmlFont(String html, String from, Font font)
    {
        return StringTool.replaceString(html, from, "<FONT face=\"" + font.getFamily() + "\" style=\"font-size:" + font.getSize() + "pt;\" ");
    }

    /**
     * Initialize the Jive properties.
     */
    private void initJiveProperties()
    {
        // System properties are read anew for each render, so the values reflect the state at call
        // time.
        ReadSystemProperties javaProperties = new ReadSystemProperties();
        putProcessorInfos(javaProperties);
        putLibaryInfos();
        putOSInfos(javaProperties);
        putJavaVersionInfos(javaProperties);
        putNetworkInfos();
        putMonitorSettings();
        // Placeholders and their localised labels share this one map. The label keys below must
        // not collide with the PROP_ keys, or a label would overwrite collected data.
        putMemoryInfos(javaProperties);
        // add property: i18n text - e.g. property for the Java version: i18n text "Java version"
        for (String property_key : LANG_PROPERTIES_TO_REPLACE)
        {
            jiveProperties.put(property_key, resourceFile.getResourceString(property_key));
        }
        logger.debug("initialized the basic system information: {}", jiveProperties);
    }

    /**
     * Read and put the processor information into the {@link #jiveProperties}.
     * 
     * @param javaProperties  Java {@link ReadSystemProperties}
     */
    private void putProcessorInfos(ReadSystemProperties javaProperties)
    {
        jiveProperties.put("PROP_PROCESSOR_SPEED", getJiveValue(javaProperties, "com.fenvonor.system.processor.speed", SystemProperties.winOS_getProcessorSpeed()));
        jiveProperties.put("PROP_PROCESSOR_COUNT", getJiveValue(javaProperties, "com.fenvonor.system.processor.count", SystemProperties.winOS_getNumberOfProcessors()));
    }

    /**
     * Tries to get the value of the property specified by {@code javaKey} from {@code javaProperties}. If this value is null and
     * {@code defaultValue} is greater than 0, {@code defaultValue} is used.
     * 
     * @param javaProperties  the {@link ReadSystemProperties}
     * @param javaKey  the java property key
     * @param defaultValue  the default value
     * 
     * @return  the Jive property value
     */
    private Object getJiveValue(ReadSystemProperties javaProperties, String javaKey, int defaultValue)
    {
        Object javaValue = javaProperties.getProperty(javaKey);

        // A default of 0 or less counts as "not available", just like a missing property. For
        // example, an unset property and a native result of 0 give "???", while an unset property
        // and 4 give "4".
        if (javaValue == null && defaultValue > 0)
        {
            javaValue = String.valueOf(defaultValue);
        }
        return javaValue != null ? javaValue : "???";
    }

    /**
     * Read and put the loaded library informations into the {@link #jiveProperties}.
     */
    private void putLibaryInfos()
    {
        URL dllURL = ClassLoader.getSystemResource(System.mapLibraryName("VisusClient"));
        if (dllURL == null)
        {
            dllURL = ClassLoader.getSystemResource(System.mapLibraryName("VisusServer"));
        }
        Iterator loadedLibs = LibLoader.getLoadedLibraries();
        StringBuilder dllPath = new StringBuilder("");
        StringBuilder infoLibraries = new StringBuilder("");
        int numLibs = 0;
        while (loadedLibs.hasNext())
        {
            if (numLibs > 0)
            {
                dllPath.append(", ");
                // The two lists use different separators: the displayed path uses ", ", and
                // jx_library.path uses the platform path separator.
                infoLibraries.append(File.pathSeparatorChar);
            }
            String lib = (String) loadedLibs.next();
            infoLibraries.append(lib);
            // TODO test for linux
            dllPath.append(lib);
            String dllVersion = SystemProperties.winOS_getDLLVersion(lib);
            if ((dllVersion != null) && (!dllVersion.equals("0.0.0.0")))
            {
                String versionInfo = " (Version " + dllVersion + ")";
                dllPath.append(versionInfo);
                infoLibraries.append(versionInfo);
            }
            numLibs++;
        }
        // This also publishes the library list as a JVM-wide system property, visible outside this
        // class.
        System.setProperty("jx_library.path", infoLibraries.toString());
        // The value is stored as the StringBuilder itself, not as a String.
        jiveProperties.put("PROP_DLL_PATH", dllPath);
        jiveProperties.put("PROP_DLL_VERSION", "");
    }

    /**
     * Read and put the OS information into the {@link #jiveProperties}.
     * 
     * @param props  System {@link ReadSystemProperties}
     */
    private void putOSInfos(ReadSystemProperties props)
    {
        String strOSVersion = "";
        String osInfo = props.getProperty("os.version");
        if (osInfo != null && !osInfo.equalsIgnoreCase("unknown"))
        { // some systems can hook a unknown version information
            // For example, os.version "10.0" with patch level "X" gives "(10.0) X". If os.version
            // is missing or "unknown", the result starts with a space.
            strOSVersion = "(" + osInfo + ")";
        }
        osInfo = props.getProperty("sun.os.patch.level");
        if (osInfo != null && !osInfo.equalsIgnoreCase("unknown"))
        { // some systems can hook a unknown version information
            strOSVersion += " " + osInfo;
        }
        jiveProperties.put("PROP_OS_ARCHITECTURE", props.getProperty("os.arch"));
        jiveProperties.put("PROP_OS_NAME", props.getProperty("os.name"));
        jiveProperties.put("PROP_OS_VERSION", strOSVersion);
    }

    /**
     * Read and put the Java version information into the {@link #jiveProperties}.
     * 
     * @param props  System {@link ReadSystemProperties}
     */
    private void putJavaVersionInfos(ReadSystemProperties props)
    {
        String webStart = getJavaWebStart(props);
        jiveProperties.put("PROP_JAVA_VERSION", props.getProperty("java.version") + webStart);
        jiveProperties.put("PROP_JAVA_VM_VENDOR", props.getProperty("java.vm.vendor"));
        jiveProperties.put("PROP_JAVA_VM_NAME", props.getProperty("java.vm.name"));
        jiveProperties.put("PROP_JAVA_VM_VERSION", props.getProperty("java.vm.version"));
    }

    /**
     * Get the Java Web Start version if present.
     * 
     * @param props  System {@link ReadSystemProperties}
     * @return the Java Web Start version String
     */
    private String getJavaWebStart(ReadSystemProperties props)
    {
        String webStart = props.getProperty("javawebstart.version");
        // An empty or missing Web Start version yields "", so nothing is appended to the Java
        // version.
        if (webStart != null && webStart.length() > 0)
        {
            webStart = " (" + webStart + ")";
        }
        else
        {
            webStart = "";
        }
        return webStart;
    }

    /**
     * Read and put the network information into the {@link #jiveProperties}.
     */
    private void putNetworkInfos()
    {
        // A non-loopback IPv4 address is preferred. The local host IP is the fallback.
        String ip = Localhost.getFirstNonLoopbackIP4();
        if (ip == null)
        {
            ip = Localhost.getLocalHostIP();
        }
        jiveProperties.put("PROP_NETWORKINFO_LOCALHOST_IP", ip);
        jiveProperties.put("PROP_NETWORKINFO_LOCALHOST_NAME", Localhost.getLocalHostName());
    }

    /**
     * Read the monitor settings.
     */
    private void putMonitorSettings()
    {
        Monitor[] monitors = ScreenProperties.getMonitors();
        // bounds settings
        jiveProperties.put(KEY_SCREEN_BOUNDS, getMonitorBoundsSettings(monitors));
        // color settings
        jiveProperties.put(KEY_SCREEN_COLORS, getMonitorColorSettings(monitors));
        // panel settings
        jiveProperties.put(KEY_SCREEN_PANEL, getMonitorPanelSettings(monitors));
    }

    /**
     * Get the bounds of each monitor.
     * 
     * @param monitors  all monitors {@link Monitor}
     * @return the presented String
     */
    private String getMonitorBoundsSettings(Monitor[] monitors)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < monitors.length; i++)
        {
            if (i > 0)
            {
                builder.append("<br>");
            }
            // The "n: " prefix is only added when there is more than one monitor. Entries are
            // joined with "<br>" even when the result feeds the text template.
            if (monitors.length > 1)
            {
                builder.append(i + 1).append(": ");
            }
            builder.append(monitors[i].getWidth()).append("x");
            builder.append(monitors[i].getHeight()).append(" at (");
            builder.append(monitors[i].getX()).append(",");
            builder.append(monitors[i].getY()).append(") ");
            String gfxBoard = monitors[i].getGraphicsBoard();
            if (StringTool.isDefined(gfxBoard))
            {
                builder.append(" / ").append(gfxBoard);
            }
        }
        return builder.toString();
    }

    /**
     * Get the color settings of each monitor.
     * 
     * @param monitors  all monitors {@link Monitor}
     * @return the presented String
     */
    private String getMonitorColorSettings(Monitor[] monitors)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < monitors.length; i++)
        {
            if (i > 0)
            {
                builder.append("<br>");
            }
            if (monitors.length > 1)
            {
                builder.append(i + 1).append(": ");
            }
            builder.append(monitors[i].getColorDepth()).append("bpp ");
            if (monitors[i].isStaticGrayscale())
            {
                builder.append("static grayscale");
            }
            else if (monitors[i].isPseudoGrayscale())
            {
                builder.append("pseudo grayscale");
            }
            else
            {
                builder.append("RGB");
            }
        }
        return builder.toString();
    }

    /**
     * Get the panel settings of each monitor.
     * 
     * @param monitors  all monitors {@link Monitor}
     * @return the presented String
     */
    private String getMonitorPanelSettings(Monitor[] monitors)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < monitors.length; i++)
        {
            // Monitors without EDID are skipped, but numbering keeps the original index. For
            // example, three monitors where the second has no EDID give "1: ...<br>3: ...".
            if (builder.length() > 0 && monitors[i].hasEDID())
            {
                builder.append("<br>");
            }
            if (monitors.length > 1 && monitors[i].hasEDID())
            {
                builder.append(i + 1).append(": ");
            }
            if (monitors[i].hasEDID())
            {
                builder.append(monitors[i].getName()).append(" - ");
                builder.append(monitors[i].getVESAID()).append(" (");
                builder.append(monitors[i].getHorizontalImageSizeMM());
                builder.append(" x ");
                builder.append(monitors[i].getVerticalImageSizeMM());
                builder.append(" mm)");
            }
        }
        return builder.toString();
    }

    /**
     * Read and put the memory information into the {@link #jiveProperties}.
     * 
     * @param javaProperties  Java {@link ReadSystemProperties}
     */
    private void putMemoryInfos(ReadSystemProperties javaProperties)
    {
        String memory = javaProperties.getProperty("com.fenvonor.system.memory");
        // The com.fenvonor.system.memory property takes precedence over the native call. A native
        // result of 0 or less leaves memory null, so "???" is stored.
        if (memory == null)
        {
            int mem = SystemProperties.winOS_getMainMemory();
            if (mem > 0)
            {
                memory = String.valueOf(mem);
            }
        }
        jiveProperties.put("PROP_SYSTEM_MEM", memory != null ? memory : "???");
        // Java Heap size
        jiveProperties.put(KEY_MAX_HEAP_SIZE_MB, String.valueOf(new ByteSize(SystemProperties.getMaxHeapSize()).getMegabytes()));
        // memory load
        jiveProperties.put(KEY_SYSTEM_MEM_LOAD, MemoryProperties.winos_getSystemMemoryLoad());
        // available physical memory
        jiveProperties.put(KEY_SYSTEM_AVAIL_PHYS_MEM, MemoryProperties.winos_getSystemAvailablePhysicalMemory() / MB_DIVISOR);
        // total page file size
        jiveProperties.put(KEY_SYSTEM_TOTAL_PAGE_FILE_SIZE, MemoryProperties.winos_getSystemTotalPageFileSize() / MB_DIVISOR);
        // available page file size
        jiveProperties.put(KEY_SYSTEM_AVAIL_PAGE_FILE_SIZE, MemoryProperties.winos_getSystemAvailablePageFileSize() / MB_DIVISOR);
    }
}
