package com.fenvonor.dicomTk.waveform.utils;

import java.util.Vector;

/**
 * This a very simple structure to store a complete diagnosis, i.e., it contains
 * an automatic diagnosis statement plus a manual one plus zero or more historic
 * interpretation statements.
 * <p>
 * An interpretation statement is an array with one line of text per array element
 * plus date plus (optionally) the editor's name.
 */
public class WaveformDiagnosis {

  /** Machine generated statement (may be empty) */
  private WaveformInterpretationStatement machineInterpretationStatement
      = new WaveformInterpretationStatement();

  /**  Manual statement (may be empty) */
  private WaveformInterpretationStatement manualInterpretationStatement
      = new WaveformInterpretationStatement();

  /** Historical statements (may be empty) */
  private Vector<WaveformInterpretationStatement> historicalInterpretations
      = new Vector<WaveformInterpretationStatement>();

  /**
   * Adds a historical entry.
   * <p>
   * Note that the editor may be null.
   * 
   * @param diagnosisText The diagnosis text (lines)
   * @param diagnosisDate The diagnosis date (as a string)
   * @param editor The editor, may be null
   */
  public void addHistoricalInterpretationStatement(String[] diagnosisText, 
      String diagnosisDate, String editor) {
    // Each call appends a new statement, so the same text added twice gives two entries, kept in
    // insertion order. The editor is stored as given, so a null replaces the "" default.
    WaveformInterpretationStatement statement = new WaveformInterpretationStatement();
    statement.setDiagnosisText(diagnosisText);
    statement.setDiagnosisDate(diagnosisDate);
    statement.setEditor(editor);
    historicalInterpretations.add(statement);
  }
  
  
  /**
   * @return the machineInterpretationStatement
   */
  public WaveformInterpretationStatement getMachineInterpretationStatement() {
    return machineInterpretationStatement;
  }

  /**
   * @param machineInterpretationStatement the machineInterpretationStatement to set
   */
  public void setMachineInterpretationStatement(WaveformInterpretationStatement machineInterpretationStatement) {
    this.machineInterpretationStatement = machineInterpretationStatement;
  }

  /**
   * @return the manualInterpretationStatement
   */
  public WaveformInterpretationStatement getManualInterpretationStatement() {
    return manualInterpretationStatement;
  }

  /**
   * @param manualInterpretationStatement the manualInterpretationStatement to set
   */
  public void setManualInterpretationStatement(WaveformInterpretationStatement manualInterpretationStatement) {
    this.manualInterpretationStatement = manualInterpretationStatement;
  }

  /**
   * @return the historicalInterpretations
   */
  public Vector<WaveformInterpretationStatement> getHistoricalInterpretations() {
    // Returns the live Vector, so changes made by the caller change this diagnosis.
    return historicalInterpretations;
  }

  /**
   * @param historicalInterpretations the historicalInterpretations to set
   */
  public void setHistoricalInterpretations(Vector<WaveformInterpretationStatement> historicalInterpretations) {
    this.historicalInterpretations = historicalInterpretations;
  }


  /**
   * @return true if manual interpretations are available
   */
  public boolean isManualInterpretationsAvailable() {
    // Both a null text array and a zero-length one count as not available. An array holding only
    // empty strings counts as available.
    if (getManualInterpretationStatement().getDiagnosisText() != null
        && getManualInterpretationStatement().getDiagnosisText().length > 0) {
      return true;
    }
    return false;
  }

  /**
   * @return true if machine interpretations are available
   */
  public boolean isMachineInterpretationsAvailable() {
    if (getMachineInterpretationStatement().getDiagnosisText() != null
        && getMachineInterpretationStatement().getDiagnosisText().length > 0) {
      return true;
    }
    return false;
  }

  /**
   * A single statement is just an internal helper structure to encapsulate both
   * actual data plus the fact this contains text lines.
   */
  public class WaveformInterpretationStatement {

    
    /** The interpretation lines of text */
    private String[] diagnosisText = new String[0];
    
    /** The date this interpretation statement was recorded */
    private String diagnosisDate = "";
    
    /** The editor who wrote this interpretation */
    private String editor = "";
    
    
    /**
     * The defaults are an empty array and empty strings, so the getters return non-null values
     * until a setter stores null.
     */
    public WaveformInterpretationStatement() {
      super();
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
     * @return the diagnosisText
     */
    public String[] getDiagnosisText() {
      return diagnosisText;
    }

    /**
     * @param stringSeperator The type of string seperator to use with the formatted
     * diagnosis
     * 
     * @return the diagnosis text lines joined by the separator
     */
    public String getFormattedDiagnosisText( String stringSeperator ) {

      // 1000 is only an initial capacity and the builder grows beyond it. For example, {"A", "B"}
      // with ", " gives "A, B", and an empty array gives "".
      StringBuilder sb = new StringBuilder( 1000 );
        for (int i = 0; i < diagnosisText.length; i++) {
          if (i > 0) {
            sb.append( stringSeperator );
          }
          sb.append( diagnosisText[i] );
        }
        return sb.toString();
    }
    /**
     * @param diagnosisText the diagnosisText to set
     */
    public void setDiagnosisText(String[] diagnosisText) {
      // The array is kept by reference, so later changes to the caller's array show up here.
      this.diagnosisText = diagnosisText;
    }

    /**
     * @return the diagnosisDate
     */
    public String getDiagnosisDate() {
      return diagnosisDate;
    }

    /**
     * @param diagnosisDate the diagnosisDate to set
     */
    public void setDiagnosisDate(String diagnosisDate) {
      this.diagnosisDate = diagnosisDate;
    }

  } // --end of inner class


}
