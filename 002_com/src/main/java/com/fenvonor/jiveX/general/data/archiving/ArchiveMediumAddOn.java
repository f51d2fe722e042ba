package com.fenvonor.jiveX.general.data.archiving;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.bytesize.ByteSize;

import java.io.Serializable;

/**
 * One extra item for an archive medium, read from a configuration element and written back to one
 * with toConfigurationElement.
 */
public class ArchiveMediumAddOn implements Serializable {

  private static final long serialVersionUID = 1238497621655104581L;
  private String name, description, source, destination;
  private long size;
  private String customLabelFile;


  public ArchiveMediumAddOn() {


  }

  /**
   * description and source fall back to name, destination to "/" and size to "0" when the
   * attribute is absent.
   */
  public ArchiveMediumAddOn(ConfigurationElement ce) throws ConfigurationException {

    name = ce.getStringValue("name");
    description = ce.getStringValue("description", name);
    source = ce.getStringValue("source", name);
    destination = ce.getStringValue("destination", "/");

    try {
      // Any failure from ByteSize is rethrown as a ConfigurationException that names
      // this add-on.
      size = ByteSize.parseBytes(ce.getStringValue("size", "0"));
    } catch (Exception e) {
      throw new ConfigurationException("Error parsing \"size\" value for MediumAddOn " + name, e);
    }

    // label stays null when the attribute is absent, and toString and toConfigurationElement then
    // leave it out.
    if (ce.checkForAttribute("label")) {
      customLabelFile = ce.getStringValue("label");
    }
  }

  /**
   * Get the value of name
   * 
   * @return the value of name
   */
  public String getName() {

    return name;
  }

  /**
   * Set the value of name
   * 
   * @param name new value of name
   */
  public void setName(String name) {

    this.name = name;
  }

  /**
   * Get the value of description
   * 
   * @return the value of description
   */
  public String getDescription() {

    return description;
  }

  /**
   * Set the value of description
   * 
   * @param description new value of description
   */
  public void setDescription(String description) {

    this.description = description;
  }

  /**
   * Get the value of source
   * 
   * @return the value of source
   */
  public String getSource() {

    return source;
  }

  /**
   * Set the value of source
   * 
   * @param source new value of source
   */
  public void setSource(String source) {

    this.source = source;
  }

  /**
   * Get the value of destination
   * 
   * @return the value of destination
   */
  public String getDestination() {

    return destination;
  }

  /**
   * Set the value of destination
   * 
   * @param destination new value of destination
   */
  public void setDestination(String destination) {

    this.destination = destination;
  }

  /**
   * Get the value of size
   * 
   * @return the value of size
   */
  public long getSize() {

    return size;
  }

  /**
   * Set the value of size
   * 
   * @param size new value of size
   */
  public void setSize(long size) {

    this.size = size;
  }

  public String getLabel() {

    return customLabelFile;
  }

  public void setLabel(String customLabelFile) {

    this.customLabelFile = customLabelFile;
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("[ \"").append(name).append("\", \"").append(description);
    sb.append("\", \"").append(source).append("\", \"").append(destination);
    sb.append("\", ").append(size);
    if (customLabelFile != null) {
      sb.append(", \"").append(customLabelFile).append("\"");
    }
    sb.append(" ]");
    return sb.toString();
  }

  /**
   * Writes the same attributes the constructor reads, under the element name "MediumAddOn".
   */
  public ConfigurationElement toConfigurationElement() {

    ConfigurationElement returnCE = new ConfigurationElement("MediumAddOn");
    returnCE.addAttribute("name", name);
    returnCE.addAttribute("description", description);
    returnCE.addAttribute("source", source);
    returnCE.addAttribute("destination", destination);
    // size is written as the plain byte count, not in the form it was read from the configuration.
    returnCE.addAttribute("size", Long.toString(size));
    if (customLabelFile != null) {
      returnCE.addAttribute("label", customLabelFile);
    }

    return returnCE;
  }

}
