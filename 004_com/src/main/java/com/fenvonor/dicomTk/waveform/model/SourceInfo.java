/*
 * Holds the manufacturer, model and filtered and paced flags of a recording source behind the
 * generic ParameterEntry accessors. Key and value read and write the two strings, and flag and
 * enabled read and write the two booleans. Equality and hash code look only at the two strings,
 * and clone builds a new instance through the same setters.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.util.Objects;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;

/**
 * Defines the source of ECG data
 */
public class SourceInfo implements ParameterEntry, WaveformResourceKeys, Cloneable {

  private final Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

  /**
   * Null after the no-argument constructor until setKey or the full constructor supplies it;
   * equals and hashCode both accept null here.
   */
  private String  manufacturer;
  private String  model;
  /**
   * Both flags default to false and take no part in equals or hashCode, so entries that differ
   * only in these flags compare equal.
   */
  private boolean filtered = false;
  private boolean paced    = false;


  /**
   * Constructor
   */
  public SourceInfo() {
  }


  /**
   * Constructor
   */
  public SourceInfo( String manufacturer, String model, boolean filtered, boolean paced ) {
     this.manufacturer = manufacturer;
     this.model        = model;
     this.filtered     = filtered;
     this.paced        = paced;
  }


  @Override
  public String getKey() {
     return this.manufacturer;
  }


  @Override
  public String getValue() {
     return this.model;
  }


  @Override
  public boolean isFlag() {
     return this.filtered;
  }

  @Override
  public boolean isEnabled() {
     return this.paced;
  }

  @Override
  public void setKey( String value ) {
     this.manufacturer = value;
  }

  @Override
  public void setValue( String value ) {
     this.model = value;
  }

  @Override
  public void setFlag(boolean filtered) {
     this.filtered = filtered;
  }

  
  @Override
  public void setEnabled(boolean paced) {
     this.paced = paced;
  }

  /** See: {@link java.lang.Object#clone()} */
  @Override
  public Object clone() {
     try {
        super.clone();
        ParameterEntry info = null;
        // The copy is filled through the interface setters, so the strings are shared references
        // and the flags are copied by value.
        info = new SourceInfo();
        info.setKey( this.manufacturer );
        info.setValue( this.model );
        info.setFlag( this.filtered );
        info.setEnabled( this.paced );
        return info;
     } catch (CloneNotSupportedException cnsex) {
        // On failure the error is logged and null is returned, so callers that cast the result
        // must allow for null.
        logger.error("Cloning of data model class not supported.", cnsex);
     }
     return null;
  }
  

  /** See: {@link java.lang.Object#hashCode()} */
  @Override
  public int hashCode() {

      final int prime = 31;
      int result = 1;
      // A null field adds 0; with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
      result = prime * result + ((manufacturer == null) ? 0 : manufacturer.hashCode());
      result = prime * result + ((model == null) ? 0 : model.hashCode());
      return result;
  }


  /** See: {@link java.lang.Object#equals( Object )} */
  @Override
  public boolean equals( Object obj ) {

      if (this == obj)
          return true;

      if (obj == null)
          return false;

      if (getClass() != obj.getClass())
          return false;

      SourceInfo other = (SourceInfo) obj;
      // An empty manufacturer matches only another empty one; any other value, null included, goes
      // to Objects.equals, where two nulls count as equal.
      if ("".equals(this.manufacturer)) {
          if (!"".equals(other.manufacturer)) {
              return false;
          }
      } else if (!Objects.equals(this.manufacturer, other.manufacturer)) {
          return false;
      }
      if ("".equals(this.model)) {
          if (!"".equals(other.model)) {
              return false;
          }

      } else if (!Objects.equals(this.model, other.model)) {
          return false;
      }

      return true;
  }
}
