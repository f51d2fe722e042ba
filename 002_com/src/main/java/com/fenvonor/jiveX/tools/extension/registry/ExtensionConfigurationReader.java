/*
 * Turns one plugin XML stream into Extension objects grouped by the value of each Extension
 * element's "point" attribute. parseConfiguration reads the product name and version from the
 * manifest's main attributes and parses the root element, which must be named "Plugin". It then
 * hands the "Extension" children to createExtensions. createExtensions merges them per point, and
 * createExtensionElements wraps each child of an Extension element as its own Extension that
 * carries the product name, version and point.
 */
package com.fenvonor.jiveX.tools.extension.registry;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.extension.Extension;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * <p>
 * Liest die Extension-Konfiguration einer Plugin.xml Datei.
 * </p>
 *
 */
public class ExtensionConfigurationReader
{
  static final String BUNDLE_VERSION = "PROP_PRODUCT_VERSION";
  
  static final String BUNDLE_NAME = "PROP_PRODUCT_NAME";
  
  private static final String EXTENSION_ELEMENT = "Extension";

  private static final String ROOT_ELEMENT = "Plugin";

  private static final String ATTRIBUTE_POINT = "point";
  
  public static Map<String, List<Extension>> parseConfiguration(
      InputStream inputStream, 
      Manifest manifest, 
      String xmlFileName, 
      Logger logger) throws Exception
  {
    Attributes mainAttributes = manifest.getMainAttributes();
    // Either value is null when the manifest lacks the attribute, and it is passed into every
    // Extension unchanged.
    String bundleName    = mainAttributes.getValue(BUNDLE_NAME);
    String bundleVersion = mainAttributes.getValue(BUNDLE_VERSION);
    
    if (logger.infoIsEnabled())
    {
      logger.info("Parse extension XML file: " + bundleName + " " + bundleVersion + " " + xmlFileName);
    }

    ConfigurationElement element;
    
    try
    {
      element = new RootElement(inputStream);
      element.setRequestedAttributesEnabled(false);
    }
    catch (Exception xExc)
    {
      // The cause is kept and the file name is added, because the caller logs only this exception.
      throw new Exception("Failed to read XML file! " + xmlFileName, xExc);
    }

    // The comparison ignores case, so a root element named "plugin" is also accepted; a null name
    // fails the check and throws.
    if (!ROOT_ELEMENT.equalsIgnoreCase(element.getName()))
    {
      throw new Exception("Invalid name of root element! " + element.getName());
    }
    
    ConfigurationElement[] extensions = element.getAllChildrenWithName(EXTENSION_ELEMENT);

    if (extensions != null)
    {
      return createExtensions(bundleName, bundleVersion, extensions);
    }
    else
    {
      // The empty map is immutable; the caller only iterates it, so no points are registered.
      return Collections.emptyMap();
    }
  }

  private static Map<String, List<Extension>> createExtensions(
    String productName,
    String productVersion,
    ConfigurationElement[] extensions) 
    throws ConfigurationException
  {
    HashMap<String, List<Extension>> hashMap = new HashMap<String, List<Extension>>();

    for (ConfigurationElement extension : extensions)
    {
      String extensionID = extension.getStringValue(ATTRIBUTE_POINT, null);

      // An Extension element without a usable point is dropped silently along with all its
      // children.
      if (StringTool.isDefined(extensionID))
      {
        // Extension elements that share a point merge into one list; for example, two elements
        // with point "a" and 2 and 3 children give 5 entries under "a".
        List<Extension> list = hashMap.get(extensionID);
        if (list == null)
        {
          list = new ArrayList<Extension>(0);
          hashMap.put(extensionID, list);
        }
        list.addAll(createExtensionElements(productName, productVersion, extension, extensionID));
      }
    }

    return hashMap;
  }

  private static List<Extension> createExtensionElements(
    String productName,
    String productVersion,
    ConfigurationElement extension, String extensionID)
  {
    List<ConfigurationElement> children = extension.getAllChildren();
    List<Extension> extensionEntries = new ArrayList<Extension>(children.size());
    
    for (ConfigurationElement configuration : children)
    {
      configuration.setParent(null); // Element vom Extension-Element loesen
      // Each child becomes a separate Extension; the Extension element itself is only a grouping
      // wrapper.
      extensionEntries.add(new Extension(productName, productVersion, extensionID, configuration));
    }

    return extensionEntries;
  }
      
}
