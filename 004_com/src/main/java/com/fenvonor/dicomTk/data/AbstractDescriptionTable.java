package com.fenvonor.dicomTk.data;

import java.util.Hashtable;

public abstract class AbstractDescriptionTable {
  protected final Hashtable<Object, String> valueTable = new Hashtable<Object, String>();
  protected String descriptionLabel = "Description";
  protected String valueLabel = "Value";
  
  /**
   * Looks up the value.
   * @return The description, if available and {@code null} otherwise. 
   */
  public String lookup(Object value) {
    // Hashtable rejects null keys, so a null value returns null here instead of throwing.
    if (value == null) {
      return null;
    }
    // Keys match by equals, so the key type matters: a table keyed by Integer 5 finds nothing for
    // Long 5.
    return valueTable.get(value);
  }
  
  /**
   * Looks up the value and if not found, returns "UNKNOWN".
   */
  public String lookupOrUnknown(Object value) {
    String rc = lookup(value);
    return rc != null ? rc : "UNKNOWN";
  }

  /**
   * @return the descriptionLabel
   */
  public String getDescriptionLabel() {
    return descriptionLabel;
  }

  /**
   * @param descriptionLabel the descriptionLabel to set
   */
  public void setDescriptionLabel(String descriptionLabel) {
    this.descriptionLabel = descriptionLabel;
  }

  /**
   * @return the valueLabel
   */
  public String getValueLabel() {
    return valueLabel;
  }

  /**
   * @param valueLabel the valueLabel to set
   */
  public void setValueLabel(String valueLabel) {
    this.valueLabel = valueLabel;
  }

  /**
   * Describe an object.
   * 
   * @return A string containing the {@link #valueLabel} as well as the {@link #descriptionLabel}.
   */
  public String describe(Object value) {
    // A value missing from the table prints as, for example, "[Value: 7] [Description: UNKNOWN]".
    return "[" + valueLabel + ": " + value + "] [" + descriptionLabel + ": " + lookupOrUnknown(value)+ "]";
  }
  
}
