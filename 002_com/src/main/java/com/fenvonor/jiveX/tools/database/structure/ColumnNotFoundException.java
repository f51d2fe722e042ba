/*
 * Checked exception thrown when no column matches a requested DICOM tag or name.
 */
package com.fenvonor.jiveX.tools.database.structure;

public class ColumnNotFoundException extends Exception {
   public ColumnNotFoundException(String msg) {
      super(msg);
   }// Constructor (String message)
  
   public ColumnNotFoundException() {
   }// Constructor ()
}
