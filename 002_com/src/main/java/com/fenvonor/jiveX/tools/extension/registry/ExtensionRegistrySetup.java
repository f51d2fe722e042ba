/*
 * Builds an ExtensionRegistry from every META-INF/MANIFEST.MF that the class loader can see.
 * createRegistry is the entry point: it creates the setup and a fresh registry, runs initialize,
 * and logs a summary. initialize reads each manifest's comma-separated Extension-Definitions
 * attribute and loads each listed XML resource through loadPlugInXML. That method parses the
 * resource with ExtensionConfigurationReader and adds every point's list to the registry. Failures
 * in a single manifest or XML file are logged and the scan continues. The pluginXMLTotal and
 * pluginXMLWithError counters are shared across these calls and read only for the summary.
 */
package com.fenvonor.jiveX.tools.extension.registry;

import com.fenvonor.jiveX.tools.extension.Extension;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * <p>
 * Konfiguriert eine ExtensionRegistry mit Extension aus den Manifest Dateien
 * </p>
 *
 */
public class ExtensionRegistrySetup
{
  
  /**
   * Pfad und Name der MANIFEST-Datei
   */
  private static final String MANIFEST = "META-INF/MANIFEST.MF";

  
  /**
   * Der Name des Eintrags in der MANIFEST-Datei, worueber man die Extension XML Dateien ("plugin.xml") mit ihrem Pfad bekommt.
   */
  private static final String EXTENSION_DEFINITIONS = "Extension-Definitions";

  
  /**
   * Der Logger
   */
  private final Logger logger;

  /**
   * Die zu konfigurierende Registry
   */
  private final ExtensionRegistry registry;
  
  /**
   * Die Anzahl der Plugin.XML Dateien
   */
  int pluginXMLTotal;
  
  /**
   * Die Anzahl der Plugin.XML Dateien mit Fehlern beim Verarbeiten
   */
  int pluginXMLWithError;

  /**
   * <p>
   * Erzeugt eine neue Instanz.
   * </p>
   * 
   * @param registry
   *          Die zu konfigurierende Registry
   */
  ExtensionRegistrySetup(ExtensionRegistry registry)
  {
    this.registry = registry;
    this.logger = LoggerFactory.getInstance("Extension.Registry.Setup");
    // The counters start at zero because each setup instance serves exactly one createRegistry
    // call.
    this.pluginXMLTotal = 0;
    this.pluginXMLWithError = 0;
  }

  /**
   * <p>
   * Die die konfigurierte Registry.
   * </p>
   * 
   * @return Die konfigurierte Registry
   */
  ExtensionRegistry getRegistry()
  {
    return registry;
  }
  
  /**
   * Each call rescans the class path and returns a new registry, so registries from earlier calls
   * are not updated.
   */
  public static ExtensionRegistry createRegistry()
  {
    long t0 = System.currentTimeMillis();
    ExtensionRegistrySetup setup = new ExtensionRegistrySetup(new ExtensionRegistry());
    setup.initialize();
    
    // Die Zusammenfassung wird mindestens auf Level 2 ausgegeben
    int level = setup.logger.getLevel();
    // The level is raised only for the summary; for example, level 4 or 0 becomes 2 while level 1
    // stays, and the original level is restored afterwards.
    if (level == 0 || level > 2)
    {
      setup.logger.setLevel(2);
    }
    
    if (setup.logger.infoIsEnabled())
    {
      long t1 = System.currentTimeMillis();
      StringBuilder sb = new StringBuilder();
      sb.append("Extension registry initialized. Found ");
      sb.append(setup.pluginXMLTotal);
      sb.append(" extension XML files.");
      if (setup.pluginXMLWithError > 0)
      {
        sb.append(" Failed to initalize ");
        sb.append(setup.pluginXMLWithError);
        sb.append(" files.");
      }
      
      sb.append(" Duration (ms): ");
      // The elapsed time covers both the manifest scan and all XML parsing.
      sb.append(Long.toString(t1 - t0));
      
      setup.logger.info(sb.toString());
    }
        
    setup.logger.setLevel(level);
        
    return setup.getRegistry();
  }

  private void initialize()
  {
    logger.debug("Scanning for MANIFEST.MF files...");
    List<URL> manifests = getManifestsMap();
    
    if (logger.debugIsEnabled())
    {
      logger.debug("Found " + manifests.size() + " MANIFEST.MF files");
      logger.debug("Parsing MANIFEST.MF files for extension XML file references...");
      
      for (URL url : manifests)
      {
        logger.debug(url);
      }
    }
    
    // Each manifest is handled in isolation; the error log records only the URL, and these
    // failures are not counted in pluginXMLWithError.
    for (URL url : manifests)
    {
      try
      {
        loadMainfestFile(url);
      }
      catch (Exception exc)
      {
        logger.error("Failed to access MANIFEST.MF file (" + url + ")!");
      }
    }
  }
  
  private static List<URL> getManifestsMap()
  {
    // getClassLoader returns null for the bootstrap loader, and getResources then falls back to
    // the system resources.
    ClassLoader cl = ExtensionRegistrySetup.class.getClassLoader();
    Enumeration<URL> urls = getResources(cl, MANIFEST);
    
    // A null result from an I/O failure and an empty enumeration both produce an empty list.
    if (urls != null && urls.hasMoreElements())
    {
      return Collections.list(urls);
    }
    
    return Collections.emptyList();
  }

  private static Enumeration<URL> getResources(ClassLoader cl, String resourcePath)
  {
    try
    {
      return cl == null ? ClassLoader.getSystemResources(resourcePath) : cl.getResources(resourcePath);
    }
    catch (IOException e)
    {
      // The IOException is printed rather than thrown, so a failed lookup looks the same as
      // finding no manifests.
      e.printStackTrace();
      return null;
    }
  }

  private void loadMainfestFile(URL url) throws IOException
  {
    // Listed XML paths are resolved through this class's loader, which returns the first matching
    // resource on its path rather than necessarily the one in the jar whose manifest named it.
    ClassLoader classLoader = getClass().getClassLoader();
    
    Manifest manifest = createManifest(url);

    if (manifest != null)
    {
      Attributes mainAttributes = manifest.getMainAttributes();
      // Manifests without the attribute are skipped and are not counted.
      String definitions = mainAttributes.getValue(EXTENSION_DEFINITIONS);
     
      if (definitions != null)
      {
        if (logger.debugIsEnabled())
        {
          logger.debug("Try to load extension XML files defined by MANIFEST.MF: " + url);
        }
        
        // Splitting "a.xml, b.xml" gives "a.xml" and " b.xml"; the second entry is trimmed before
        // lookup.
        String[] split = definitions.split(",");
        for (String pluginXMLFile : split)
        {
          if (StringTool.isDefined(pluginXMLFile))
          {
            // The counter is incremented before loading, so the total includes files that later
            // fail.
            pluginXMLTotal++;
            try
            {
              if (!loadPlugInXML(classLoader, manifest, pluginXMLFile.trim()))
              {
                pluginXMLWithError++;
              }
            }
            catch (RuntimeException e)
            {
              logger.error("Failed to parse plugin.xml file (" + pluginXMLFile + ")!", e);
              pluginXMLWithError++;
            }
          }

        }
      }
    }
  }

  private Manifest createManifest(URL url) throws IOException
  {
    // The stream is closed in the finally block even when the Manifest constructor throws; the
    // IOException then reaches initialize.
    InputStream in = url.openStream();
    
    try
    {
      Manifest m = new Manifest(in);
      
      return m;
    }
    finally
    {
      Closeables.close(in);
    }
    
  }
  
  /**
   * Returns true only when the resource was found and parsed and every point was added. If a later
   * addExtensions call throws, points added earlier from the same file stay in the registry.
   */
  boolean loadPlugInXML(ClassLoader classLoader, Manifest manifest, String pluginXMLFile)
  {
    long startTime = System.currentTimeMillis();
    URL pluginURL = classLoader.getResource(pluginXMLFile);
    InputStream is = null;
    
    if (pluginURL == null)
    {
      logger.warn("Extension definition file not found (" + pluginXMLFile + ")!");
      return false;
    }
    
    try
    {
      is = new BufferedInputStream(pluginURL.openStream());

      // The manifest is passed along so that every Extension records the name and version of the
      // bundle that listed the file.
      Map<String, List<Extension>> content =
        ExtensionConfigurationReader.parseConfiguration(is, manifest, pluginURL.getPath(), logger);

      Set<Map.Entry<String, List<Extension>>> entrySet = content.entrySet();
      for (Map.Entry<String, List<Extension>> entry : entrySet)
      {
        // The registry merges each list under its point and notifies its listeners once per point.
        registry.addExtensions(entry.getKey(), entry.getValue());
      }
    }
    catch (Exception e)
    {
      // pluginURL is known to be non-null here because the missing-resource case returned earlier.
      logger.warn("Failed to parse plugin.xml file (" + pluginURL.getPath() + ")!", e);
      return false;
    }
    finally
    {
      Closeables.close(is);
    }
    
    if (logger.debugIsEnabled())
    {
      long endTime = System.currentTimeMillis();
      // The duration is logged only for files that parsed successfully.
      logger.debug("Parse duration (ms): " + Long.toString(endTime - startTime));
    }
    
    return true;
  }
  
}
