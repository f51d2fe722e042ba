package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.MemoryProperties;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.util.property.DefaultPropertySource;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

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
 * The SystemInfo contains information about the system the application is running on. The information can be built as
 * HTML or Plain Text String. To create the different types a BufferedReader is needed containing a pattern with
 * variables for the information to be inserted.
 */
public class SystemInfo
{
  /**
   * The IconResourceManager used to access the different types of HTML templates as well as the string values of the
   * application info resource.
   */
  private final IconResourceManager resources;

  /**
   * This member variable contains the actual information to be put into the pattern either built from HTML or from Text.
   */
  private final Map<String, Object> info;

  /** This is the Logger to be used to log */
  private Logger logger;

  /**
   * 1024 * 1024 = 1,048,576 bytes. The memory values below are divided by it to give binary
   * megabytes.
   */
  private static final int  BYTES_PER_MB                  = 1024 * 1024;

  private static final String  KEY_SCREEN_BOUNDS            = "PROP_CURRENT_SCREEN_BOUNDS";

  private static final String  KEY_SCREEN_COLORS            = "PROP_CURRENT_SCREEN_COLORS";

  private static final String  KEY_SCREEN_PANEL             = "PROP_CURRENT_SCREEN_PANEL";

  private static final String  KEY_MAX_HEAP_MB              = "PROP_MAX_HEAP_SIZE_MB";

  /** represents the current memory load of the OS */
  private static final String  KEY_SYSTEM_MEM_LOAD          = "PROP_SYSTEM_MEM_LOAD";

  /** represents the available physical memory in megabytes on the OS */
  private static final String  KEY_AVAIL_PHYS_MEM          = "PROP_SYSTEM_AVAIL_PHYS_MEM";

  /** represents the total size of the current page file in megabytes on the OS */
  private static final String  KEY_TOTAL_PAGEFILE_SIZE     = "PROP_SYSTEM_TOTAL_PAGE_FILE_SIZE";

  /** represents the available size of the current page file in megabytes on the OS */
  private static final String  KEY_AVAIL_PAGEFILE_SIZE     = "PROP_SYSTEM_AVAIL_PAGE_FILE_SIZE";

  /**
   * The SystemInfo contains information about the system the application is running on. The information can be built
   * as HTML or Plain Text String. To create the different types a BufferedReader is needed containing a pattern with
   * variables for the information to be inserted.
   *
   * @param pLogger is the Logger to be used to write logging information
   */
  public SystemInfo(final Logger pLogger)
  {
    // Used unchecked in both build methods, so it must not be null.
    this.logger = pLogger;

    this.resources = ResourceCache.getBundle(ResourcePath.APPLICATION_INFO);
    // Hashtable rejects null keys and values, so every put below throws NullPointerException if
    // its value is null.
    this.info = new Hashtable<String, Object>();
  }

  /**
   * put label and value into a HTML String according to the given resource together with looks'n'feel resources
   *
   * @return the HTML String representing the information of this SystemInfo
   */
  public String buildHtml()
  {
    // Re-collects every value on each call, so the output reflects the system at build time, not
    // at construction. It must run before the template is chosen.
    this.collectBasicInfo();

    String htmlString = "";

    try
    {
      URL resourceUrl;

      // "???" is the marker readPropertyOrCount stores when the speed is unknown, so this check
      // only works after collectBasicInfo has run. The same choice is made by resolveUrl for the
      // text templates.
      if (!"???".equals(this.info.get("PROP_PROCESSOR_SPEED")))
      {
        // processor speed is known: use the optional HTML template
        resourceUrl = HtmlTemplateReader.getResourceUrl(this.resources, "sysInfoHTMLOpt");
      }
      else
      {
        // otherwise use the default HTML template
        resourceUrl = HtmlTemplateReader.getResourceUrl(this.resources, "sysInfoHTML");
      }

      // read label font and color
      final Font labelFont = SwingUtil.getLabelFont();
      final Color foreground = SwingUtil.getLabelForeground();
      htmlString = HtmlTemplateReader.readHtml(resourceUrl, this.info, null, labelFont, foreground, true);
      
      // set the label font directly in the font tags of the string:
      htmlString = this.replaceFontTag(htmlString, "<FONT ", labelFont);
      htmlString = this.replaceFontTag(htmlString, "<font ", labelFont);
    }
    catch (Exception ioEx)
    {
      this.logger.error("Error while building the html String for the SystemInfoPanel", ioEx);
    }

    this.logger.debug("created system information HTML String: {}{}", System.lineSeparator(), htmlString);

    return htmlString;
  }

  /**
   * Builds a String representing the information of this SystemInfo in plain text format.
   *
   * @return the plain text String representing the information of this SystemInfo
   */
  public String buildText()
  {
    // get the information
    this.collectBasicInfo();

    final StringBuilder textBuffer = new StringBuilder("");

    try (final BufferedReader buf = new BufferedReader(new InputStreamReader(this.resolveUrl("sysInfoTextOpt", "sysInfoText").openStream())))
    {
      // line by line
      String line = buf.readLine();

      while (line != null)
      {
        // Every template line ends with '\n' whatever the platform separator. The return adds one
        // more, so the text always ends with an empty line. After an IOException the lines filled
        // so far are still returned.
        textBuffer.append(TextTemplates.fill(line, this.info).replace("<br>", "\n") + '\n');

        line = buf.readLine();
      }
    }
    catch (IOException ioEx)
    {
      this.logger.error("Error while building the Text String for the SystemInfoPanel", ioEx);
    }

    this.logger.debug("created system information Text String: {}{}", System.lineSeparator(), textBuffer.toString());

    return textBuffer.toString() + '\n';
  }

  /**
   * Resolves the resource url depending on whether the processor speed is known
   *
   * @param htmlOptKey  Key used if the processor speed is known
   * @param htmlKey Default Key
   * @return the resource url
   */
  private URL resolveUrl(final String htmlOptKey, final String htmlKey)
  {
    URL resourceUrl;

    if (!"???".equals(this.info.get("PROP_PROCESSOR_SPEED")))
    {
      // processor speed is known: use the optional template
      resourceUrl = HtmlTemplateReader.getResourceUrl(this.resources, htmlOptKey);
    }
    else
    {
      // otherwise use the default template
      resourceUrl = HtmlTemplateReader.getResourceUrl(this.resources, htmlKey);
    }
    return resourceUrl;
  }

  /**
   * Replaces the given font tag with one carrying the family and size of the given font.
   *
   * @param parent   the parent String containing a font tag
   * @param from the tag to replace
   * @param newFont the new font to set
   * @return the string with the replaced font
   */
  private String replaceFontTag(final String parent, final String from, final Font newFont)
  {
   return StringTool.replaceString(parent, from, "<FONT face=\"" + newFont.getFamily() + "\" style=\"font-size:" + newFont.getSize() + "pt;\" ");
  }

  /**
   * Each key is both the bundle key of a label and the template variable it fills. A name here
   * must match the resource and the templates.
   */
  private static final String[] INFO_RESOURCE_KEYS = new String[]
  {
      "system_information",
      "system_information_underline",
      "system_architecture",
      "OS_name_version",
      "processors",
      "memory",
      "reserved_for_java",
      "java_version",
      "JVM_name_version",
      "JVM_vendor",
      "monitor_resolution",
      "monitor_color_model",
      "monitor_panel",
      "native_library",
      "network",
      "local_IP",
      "system_memory",
      "memory_load",
      "available_physical_memory",
      "total_pagefile_size",
      "available_pagefile_size"
  };

  /**
   * Keys are overwritten on each run and never removed. The labels are put last, after all values.
   */
  private void collectBasicInfo()
  {
    final DefaultPropertySource properties = new DefaultPropertySource();

    this.putProcessorInfo(properties);

    this.putLoadedLibraries();

    this.putOsInfo(properties);

    this.putJavaInfo(properties);

    this.putNetworkInfo();

    this.putScreenInfo();

    this.putMemoryInfo(properties);

    for (final String resourceKey : INFO_RESOURCE_KEYS)
    {
      this.info.put(resourceKey, this.resources.getResourceString(resourceKey));
    }

    this.logger.debug("initialized the basic system information: {}", this.info);
  }

  private void putProcessorInfo(final DefaultPropertySource pProperties)
  {
    // Java evaluates the fallback argument eagerly, so the OS is queried even when the property is
    // set. The property wins; the count is used only if positive; otherwise "???".
    this.info.put("PROP_PROCESSOR_SPEED", this.readPropertyOrCount(pProperties, "com.fenvonor.system.processor.speed",
        SystemProperties.winOS_getProcessorSpeed()));

    this.info.put("PROP_PROCESSOR_COUNT", this.readPropertyOrCount(pProperties, "com.fenvonor.system.processor.count",
        SystemProperties.winOS_getNumberOfProcessors()));
  }

  private Object readPropertyOrCount(final DefaultPropertySource pProperties, final String pKey, final int pCountFallback)
  {
    String value = pProperties.getProperty(pKey);

    if (value == null && pCountFallback > 0)
    {
      value = String.valueOf(pCountFallback);
    }

    return value != null ? value : "???";
  }

  private void putLoadedLibraries()
  {
    //retrieves the path to the library if the native library is contained in the jar, otherwise null is returned
    if (ClassLoader.getSystemResource(System.mapLibraryName("VisusClient")) == null)
    {
      ClassLoader.getSystemResource(System.mapLibraryName("VisusServer"));
    }

    final Iterator libraryIter = LibLoader.getLoadedLibraries();

    final StringBuilder sysLibs = new StringBuilder("");
    final StringBuilder sysPath = new StringBuilder("");
    int loop = 0;
    while (libraryIter.hasNext())
    {
      // Adds a separator before every entry but the first. The display list uses ", " and the path
      // uses the platform path separator.
      if (loop++ > 0)
      {
        sysLibs.append(", ");
        sysPath.append(File.pathSeparatorChar);
      }

      final String pathAndLibName = (String) libraryIter.next();

      sysPath.append(pathAndLibName);

      sysLibs.append(pathAndLibName);

      final String version = SystemProperties.winOS_getDLLVersion(pathAndLibName);

      if (version != null && !version.equals("0.0.0.0"))
      {
        final String versionAppend = " (Version " + version + ")";
        sysLibs.append(versionAppend);
        sysPath.append(versionAppend);
      }
    }

    // Overwritten on every build with the libraries loaded at that moment.
    System.setProperty("jx_library.path", sysPath.toString());

    // Stored as the builder itself, not as a String.
    this.info.put("PROP_DLL_PATH", sysLibs);
    this.info.put("PROP_DLL_VERSION", "");
  }

  private void putOsInfo(final DefaultPropertySource pProperties)
  {
    String osVersion = "";

    final String version = pProperties.getProperty("os.version");

    // "unknown" in any case counts as absent. With version "6.1" and patch level "Service Pack 1"
    // the result is "(6.1) Service Pack 1". With only a patch level it starts with a space.
    if (null != version && !version.equalsIgnoreCase("unknown"))
    {
      osVersion = "(" + version + ")";
    }

    final String patchLevel = pProperties.getProperty("sun.os.patch.level");

    if (null != patchLevel && !patchLevel.equalsIgnoreCase("unknown"))
    {
      osVersion += " " + patchLevel;
    }

    // These go straight into the Hashtable, so a missing property makes put throw. The Java
    // version avoids this only because string concatenation turns null into "null".
    this.info.put("PROP_OS_ARCHITECTURE", pProperties.getProperty("os.arch"));
    this.info.put("PROP_OS_NAME", pProperties.getProperty("os.name"));
    this.info.put("PROP_OS_VERSION", osVersion);
  }

  private void putJavaInfo(final DefaultPropertySource pProperties)
  {
    final String jwsSuffix = this.javaWebStartSuffix(pProperties);

    this.info.put("PROP_JAVA_VERSION", pProperties.getProperty("java.version") + jwsSuffix);
    this.info.put("PROP_JAVA_VM_VENDOR", pProperties.getProperty("java.vm.vendor"));
    this.info.put("PROP_JAVA_VM_NAME", pProperties.getProperty("java.vm.name"));
    this.info.put("PROP_JAVA_VM_VERSION", pProperties.getProperty("java.vm.version"));
  }

  private String javaWebStartSuffix(final DefaultPropertySource pProperties)
  {
    final String jwsVersion = pProperties.getProperty("javawebstart.version");

    // An empty version is treated like a missing one, giving no suffix.
    if (null != jwsVersion && jwsVersion.length() > 0)
    {
      return " (" + jwsVersion + ")";
    }
    else
    {
      return "";
    }
  }

  private void putNetworkInfo()
  {
    String ip = Localhost.getFirstNonLoopbackIP4();
    if (ip == null)
    {
        ip = Localhost.getLocalHostIP();
    }
    
    // Prefers the first non-loopback IPv4 address. The fallback result goes into the Hashtable
    // unchecked.
    this.info.put("PROP_NETWORKINFO_LOCALHOST_IP", ip);
    this.info.put("PROP_NETWORKINFO_LOCALHOST_NAME", Localhost.getLocalHostName());
  }

  private void putScreenInfo()
  {
    final Monitor[] monitors = ScreenProperties.getMonitors();

    this.info.put(KEY_SCREEN_BOUNDS, this.describeBounds(monitors));
    this.info.put(KEY_SCREEN_COLORS, this.describeColors(monitors));
    this.info.put(KEY_SCREEN_PANEL, this.describePanels(monitors));
  }

  private String describeBounds(final Monitor[] monitors)
  {
    final StringBuilder screenBounds = new StringBuilder();

    for (int i = 0; i < monitors.length; ++i)
    {
      if (i > 0)
      {
        screenBounds.append("<br>");
      }

      // Numbers are shown only with more than one monitor. Entries are joined with "<br>", which
      // the text output turns into line breaks. A single monitor gives e.g. "1920x1080 at (0,0)
      // ".
      if (monitors.length > 1)
      {
        screenBounds.append(i + 1).append(": ");
      }

      screenBounds.append(monitors[i].getWidth()).append('x');
      screenBounds.append(monitors[i].getHeight()).append(" at (");
      screenBounds.append(monitors[i].getX()).append(',');
      screenBounds.append(monitors[i].getY()).append(") ");

      final String graphicsBoard = monitors[i].getGraphicsBoard();
      if (StringTool.isDefined(graphicsBoard))
      {
        screenBounds.append(" / ").append(graphicsBoard);
      }
    }

    return screenBounds.toString();
  }

  private String describeColors(final Monitor[] monitors)
  {
    final StringBuilder screenColors = new StringBuilder();

    for (int i = 0; i < monitors.length; ++i)
    {
      if (i > 0)
      {
        screenColors.append("<br>");
      }

      if (monitors.length > 1)
      {
        screenColors.append(i + 1).append(": ");
      }

      screenColors.append(monitors[i].getColorDepth()).append("bpp ");

      if (monitors[i].isStaticGrayscale())
      {
        screenColors.append("static grayscale");
      }
      else if (monitors[i].isPseudoGrayscale())
      {
        screenColors.append("pseudo grayscale");
      }
      else
      {
        screenColors.append("RGB");
      }
    }

    return screenColors.toString();
  }

  private String describePanels(final Monitor[] monitors)
  {
    final StringBuilder screenPanel = new StringBuilder();
    for (int i = 0; i < monitors.length; ++i)
    {
      // Monitors without EDID add nothing. Numbers still follow the array position, so they can
      // skip values.
      if (screenPanel.length() > 0 && monitors[i].hasEDID())
      {
        screenPanel.append("<br>");
      }

      if (monitors.length > 1 && monitors[i].hasEDID())
      {
        screenPanel.append(i + 1).append(": ");
      }

      if (monitors[i].hasEDID())
      {
        screenPanel.append(monitors[i].getName()).append(" - ");
        screenPanel.append(monitors[i].getVESAID()).append(" (");
        screenPanel.append(monitors[i].getHorizontalImageSizeMM());
        screenPanel.append(" x ");
        screenPanel.append(monitors[i].getVerticalImageSizeMM());
        screenPanel.append(" mm)");
      }
    }

    return screenPanel.toString();
  }

  private void putMemoryInfo(final DefaultPropertySource pProperties)
  {
    String mainMemory = pProperties.getProperty("com.fenvonor.system.memory");

    // Unlike the processor values, the OS is queried only when the property is absent. A result of
    // zero or less leaves "???".
    if (null == mainMemory)
    {
      int memory = SystemProperties.winOS_getMainMemory();
      if (memory > 0)
      {
        mainMemory = String.valueOf(memory);
      }
    }

    this.info.put("PROP_SYSTEM_MEM", null != mainMemory ? mainMemory : "???");
    this.info.put(KEY_MAX_HEAP_MB, String.valueOf(new ByteSize(SystemProperties.getMaxHeapSize()).getMegabytes()));
    this.info.put(KEY_SYSTEM_MEM_LOAD, MemoryProperties.winos_getSystemMemoryLoad());
    this.info.put(KEY_AVAIL_PHYS_MEM, MemoryProperties.winos_getSystemAvailablePhysicalMemory() / BYTES_PER_MB);
    this.info.put(KEY_TOTAL_PAGEFILE_SIZE, MemoryProperties.winos_getSystemTotalPageFileSize() / BYTES_PER_MB);
    this.info.put(KEY_AVAIL_PAGEFILE_SIZE, MemoryProperties.winos_getSystemAvailablePageFileSize() / BYTES_PER_MB);
  }
}
