package com.fenvonor.jiveX.general.data.storagepool;

/**
 * Exception thrown if any value in a DICOM condition is written in an illegal format
 * for the specified DICOM tag.
 *
 */
public class IllegalDicomConditionValueException extends Exception
{
   private static final long serialVersionUID = -8687511614724097600L;

   /**
    * Checked exception, so callers must catch or declare it. This form carries no message.
    */
   public IllegalDicomConditionValueException()
   {
     
   }

   public IllegalDicomConditionValueException(String msg)
   {
      super(msg);
   }

   public IllegalDicomConditionValueException(String msg, Throwable t)
   {
      super(msg, t);
   }
}
