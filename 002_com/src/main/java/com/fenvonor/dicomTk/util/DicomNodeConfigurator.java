package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

/**
 * Class to configure 
 * {@link com.fenvonor.dicomTk.util.DicomNode <em>DicomNode</em>}
 * from ConfigurationElement
 */
public class DicomNodeConfigurator {
  

  /**
   * checks if all essential Attributes are defined, otherwise throws
   * Exception
   * 
   * @param node to check
   * @throws ConfigurationException if host, AE title or calling AE title is missing
   */
  public static void checkDicomNode(DicomNode node) throws ConfigurationException {
    
    // Checks run in the order host, AE title, calling AE title, so only the first missing
    // attribute is reported. A null node name shows as "null" in the message.
    if (node.host == null) {
      throw new ConfigurationException(
        "Invalid value for Node: " + node.name + ". Attribute Host is not defined. Dicom Node will be ignored");
    }
        
    if (node.aeTitle == null) {
      throw new ConfigurationException(
        "Invalid value for Node: " + node.name + ". Attribute AETitle is not defined. Dicom Node will be ignored");
    }
    
    if (node.callingAETitle == null) {
      throw new ConfigurationException(
        "Invalid value for Node: " + node.name + ". Attribute CallingAETitle is not defined. Dicom Node will be ignored");
    }
  }
  

  /**
   * fills {@link com.fenvonor.dicomTk.util.DicomNode DicomNode} 
   * from given {@link com.fenvonor.jTools.configManager.main.ConfigurationElement Node}
   * 
   * @param cfg from which Node should be created
   * @return the configured node
   * @throws ConfigurationException if a value cannot be read
   */
  public static DicomNode initDicomNode(ConfigurationElement cfg) throws ConfigurationException {
    // Every field is assigned after construction, so values set here replace any the DicomNode
    // constructor set from cfg.
    DicomNode node = new DicomNode(cfg);
    
    node.name = cfg.getStringValue(DicomNodeConst.NODE_CFG_NAME);
    node.host = cfg.getStringValue("host");
    
    node.aeTitle = cfg.getStringValue("aeTitle");
    // Falls back to DicomParameter.AE_TITLE ("JIVEX") when the attribute is absent.
    node.callingAETitle = cfg.getStringValue("callingAETitle", DicomParameter.AE_TITLE);
    // Port is limited to 1..70000 and defaults to 104.
    node.port = cfg.getIntValueMinMaxDefault("port", 1, 70000, DicomParameter.JIVEXPORT);
    // The commitment port defaults to the node port. It must be set before the optional override
    // below so that an explicit value wins.
    node.commitmentPort = node.port;

    node.description = cfg.getStringValue("description");
  
    // Accepts 1024 up to Integer.MAX_VALUE and defaults to 32768.
    node.maxPDUSize = cfg.getIntValueMinMaxDefault("maxPDUSize", 1024, 2147483647, DicomParameter.MAXPDUSIZE);
    // Always false for nodes built here.
    node.storageSCP = false;
    
    // Read without a range check, unlike port.
    if (cfg.checkForAttribute("commitmentPort")) {
      node.commitmentPort = cfg.getIntValue("commitmentPort");
    } 
    
    // When absent, timeout keeps whatever the DicomNode constructor left.
    if (cfg.checkForAttribute(DicomNodeConst.NODE_CFG_TIMEOUT)) {
      node.timeout = cfg.getIntValue(DicomNodeConst.NODE_CFG_TIMEOUT);
    }
    
    // Absent means false, so the node is shown.
    node.hideInViewer = cfg.getBooleanValue(DicomNodeConst.NODE_CFG_HIDE_IN_VIEWER, false);
    
    return node;
  }
}
