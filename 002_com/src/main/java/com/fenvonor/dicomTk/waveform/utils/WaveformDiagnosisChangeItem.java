package com.fenvonor.dicomTk.waveform.utils;

import java.util.Date;

/**
 * This is a helper class containing single time-stamped user data items which
 * refer in an ECG to either the creator or a diagnostic user.
 */
public class WaveformDiagnosisChangeItem {

  /**
   * the editor if it is known
   * default value is empty string
   */
  private String editor = "";
  
  /**
   * the date of change
   * default value is null
   */
  private Date changeDate = null;
  

  /**
   * Constructor with expected parameters
   * 
   * @param editor name of editor given as short name
   * @param changeDate the date of change
   */
  public WaveformDiagnosisChangeItem(String editor, Date changeDate) {
    // Both values are stored as given, so a null editor replaces the "" default. The caller's
    // mutable Date is shared, not copied.
    this.editor = editor;
    this.changeDate = changeDate;
  }
  
  
  /**
   * @return the editor
   */
  public String getEditor() {
    return editor;
  }

  /**
   * @param editor the editor to set
   */
  public void setEditor(String editor) {
    this.editor = editor;
  }

  /**
   * @return the changeDate
   */
  public Date getChangeDate() {
    return changeDate;
  }

  /**
   * @param changeDate the changeDate to set
   */
  public void setChangeDate(Date changeDate) {
    this.changeDate = changeDate;
  }

  

}
