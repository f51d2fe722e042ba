package com.fenvonor.jiveX.tools.report;

/**
 * Interface for objects producing line based reports.
 *  
 * <p>Methods when to call:</p>
 * <ol> 
 *  <li>{@link #getHeader()}</li>
 *  <li>{@link #print(Object[])}</li>
 *  <li>{@link #getFooter()}</li>
 * </ol>
 */
public interface LineReport {
  
  /**
  * A separator line to separate sections in the report.
  */
  public static final String SEPARATOR_LINE =
  "-------------------------------------------------------";

  /**
   * Return the header line for the report.
   * 
   * @return the header line for the report.
   */
  public String getHeader();
  
  /**
   * Return the footer of the report.
   * 
   * @return the footer of the report.
   */
  public String getFooter();
  
  /**
   * Print a report line with all the given report objects.
   * 
   * @param reportObjects
   *          report objects to print in one line
   */
  public void print(Object[] reportObjects);
}
