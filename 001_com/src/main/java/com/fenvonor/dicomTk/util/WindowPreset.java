package com.fenvonor.dicomTk.util;

import java.util.Objects;

/**
 * Stores a preset for a DicomWindow.
 */
public class WindowPreset
{
  /** Corresponding modality */
  private String modality = "*";
  
  /** Window parameters */
  private DicomWindow window;
  
  /** Name of the preset */
  private String name = "Preset";
  
  /** Description of study this preset matches. */
  private String studyDescription;
  
  /**
   * Stays empty for the one-argument constructor. The three-argument one sets it to the initial
   * name.
   */
  private String defaultName = "";
  
  /**
   * Constructor.
   * 
   * @param window The window to store as a preset.
   */
  public WindowPreset(DicomWindow window)
  {
    this.window = window;
  }

  /**
   * Constructor.
   * 
   * @param window   The window to store as a preset.
   * @param modality Name of modality.
   * @param name     The name of the preset.
   */
  public WindowPreset(DicomWindow window, String modality, String name)
  {
    this.window = window;
    this.name = name;
    this.modality = modality;
    // defaultName keeps the initial name; setName changes only name.
    this.defaultName = name;
  }
  
  @Override
  public boolean equals(Object rhs)
  {
    if (this == rhs)
      return true;

    if (rhs == null)
      return false;
    
    if (this.getClass() != rhs.getClass())
      return false;

    WindowPreset oRhs = (WindowPreset) rhs;
    // Only window, modality and name are compared. studyDescription and defaultName do not affect
    // equality.
    if (!oRhs.getWindow().equals(window))
      return false;
    if (!oRhs.getModality().equals(modality))
      return false;
    if (!oRhs.getName().equals(name))
      return false;
    return true;
  }

  @Override
  public int hashCode()
  {
    // Objects.hash accepts null fields, so unset values do not throw here.
    return Objects.hash(window, name, modality);
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(name);
    sb.append(" modality=");
    sb.append(modality);
    sb.append(", studyDescription=");
    sb.append(studyDescription);
    sb.append(", [");
    sb.append(window.toString());
    sb.append("]");
    return sb.toString();
  }
  
  public String getModality()
  {
    return modality;
  }
  
  public void setModality(String modality)
  {
    this.modality = modality;
  }
  
  public DicomWindow getWindow()
  {
    return window;
  }
  
  public void setWindow(DicomWindow window)
  {
    this.window = window;
  }
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public boolean matchesModality(String targetModality)
  {
    // A null or "*" modality matches every target, including a null target.
    if (modality == null || modality.equals("*"))
      return true; // modality is don't-care
    return (targetModality != null && targetModality.equals(modality)); 
  }
  
  public boolean matchesStudyDescription(String targetStudyDescription)
  {
    // A null or "*" study description matches every target, including a null target.
    if (studyDescription == null || studyDescription.equals("*"))
      return true; // studyDescription is don't-care
    return (targetStudyDescription != null && targetStudyDescription.equals(studyDescription)); 
  }
  
  /**
   * The study description (optional) where a certain window preset matches.
   */
  public String getStudyDescription()
  {
    return studyDescription;
  }
  
  public void setStudyDescription(String studyDescription)
  {
    this.studyDescription = studyDescription;
  }

  public String getDefaultName() {
    return defaultName;
  }

  public void setDefaultName(String defaultName) {
    this.defaultName = defaultName;
  }
}
