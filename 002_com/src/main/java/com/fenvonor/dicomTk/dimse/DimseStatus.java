package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.util.DicomUtils;

/**
 * Represents the responses between two AE and their
 * corresponding meanings
 */
public class DimseStatus {

  //Statuses of service
  public final static String SERVICE_STATUS_REFUSED     ="Refused";
  /**
   * The is* methods compare serviceStatus against these strings with String.equals. Any other text
   * matches none of them.
   */
  public final static String SERVICE_STATUS_FAILED      ="Failed";
  public final static String SERVICE_STATUS_CANCEL      ="Cancel";
  public final static String SERVICE_STATUS_CANCEL_BY_RECEIVER = "CancelByReceiver";
  public final static String SERVICE_STATUS_WARNING     ="Warning";
  public final static String SERVICE_STATUS_SUCCESS     ="Success";
  public final static String SERVICE_STATUS_PENDING     ="Pending";
  public final static String SERVICE_STATUS_UNKNOWN     ="<Unknown>";

  //integer values that define the status code of the service
  public final static int SUCCESS                      = 0x0000;  // 0
  /**
   * Status codes fit in 16 bits, e.g. 0xB006 = 45062. toString prints them as four hex digits.
   */
  public final static int WARNING_ELEMENTS_DISCARDED   = 0xB006;  // 45062
  public final static int WARNING_ATTRIBUTES_NOT_SUPPORTED = 0x0001; // 1
  public final static int PENDING_KEYS_SUPPORTED       = 0xFF00; // 65280
  public final static int PENDING_KEYS_NOT_SUPPORTED   = 0xFF01; // 65281
  public final static int CANCEL                       = 0XFE00; // 65024
  public final static int CANCEL_BY_RECEIVER           = 0XC511; // 50449
  public final static int UNABLE_TO_PROCESS            = 0xC000; // 49152
  public final static int ATTRIBUE_LIST_ERROR          = 0x0107; // 263
  public final static int ATTRIBUE_VALUE_OUT_OF_RANGE  = 0x0116; // 278
  public final static int SOP_CLASS_NOT_SUPPORTED      = 0x0122; // 290
  public final static int CLASS_INSTANCE_CONFLICT      = 0x0119; // 281
  public final static int GP_SCHEDULED_PS_NO_LONGER_UPDATE = 0xA501; // 42241
  public final static int GP_SCHEDULED_PS_WRONG_TANSACTION_UID = 0xA502; // 42242
  public final static int GP_SCHEDULED_PS_ALREADY_IN_PROGRESS = 0xA503; // 42243
  public final static int GP_SCHEDULED_PS_NOT_IN_PROGRESS = 0xA504; // 42244
  public final static int GP_PERFORMED_PS_WRONG_TANSACTION_UID = 0xA505; // 42245
  public final static int GP_PERFORMED_PS_NOT_IN_PROGRESS = 0xA506; // 42246
  public final static int MOVE_DESTINATION_UNKNOWN     = 0xA801; // 43009
  public final static int OUT_OF_RESOURCES             = 0xa700; // 42752
  public final static int IDENTIFIER_DOES_NOT_MATCH_SOP_CLASS     = 0xa900; // 43264
  public final static int NO_SUCH_OBJECT_INSTANCE		       = 0x0112; // 274

  //Status of the service

  private String serviceStatus;
  private String furtherMeaning;
  private int    statusCode;
  /**
   * Only stored and returned; no logic here reads it.
   */
  private boolean mask;
  private String abstractSyntax;
  
  /**
   * Creates a new DimseStatus without abstract syntax.
   */
  public DimseStatus(String serviceStatus, String furtherMeaning, int statusCode)
  {
    // Abstract syntax is null and mask is false.
    this(serviceStatus, furtherMeaning, statusCode, null, false);
  }

  /**
   * Creates a new DimseStatus.
   */
  public DimseStatus(String serviceStatus,String furtherMeaning, int statusCode, String abstractSyntax, boolean mask)
  {
    this.serviceStatus = serviceStatus;
    this.furtherMeaning = furtherMeaning;
    this.statusCode = statusCode;
    this.abstractSyntax = abstractSyntax;
    this.mask = mask;
  }

  /**
   * Returns true if the status of the connection was a success.
   */
  public boolean isSuccess()
  {
    // serviceStatus must not be null, since every is* method dereferences it.
    if(serviceStatus.equals(DimseStatus.SERVICE_STATUS_SUCCESS))
      return true;
    return false;
  }

  /**
   * Returns true if the status of the connection was a warning.
   */
  public boolean isWarning()
  {
    if(serviceStatus.equals(DimseStatus.SERVICE_STATUS_WARNING))
      return true;
    return false;
  }

  /**
   * Returns true if the status of the connection was a failed.
   */
  public boolean isFailed()
  {
    // "<Unknown>" also counts as failed, so an unmapped status never reads as success.
    if(serviceStatus.equals(DimseStatus.SERVICE_STATUS_FAILED) || serviceStatus.equals(DimseStatus.SERVICE_STATUS_UNKNOWN))
      return true;
    return false;
  }

  /**
   * Returns true if the status of the connection was a refused.
   */
  public boolean isRefused()
  {
    if(serviceStatus.equals(DimseStatus.SERVICE_STATUS_REFUSED))
      return true;
    return false;
  }

  /**
   * Returns true if the status of the connection was a pending.
   */
  public boolean isPending()
  {
    if(serviceStatus.equals(DimseStatus.SERVICE_STATUS_PENDING))
      return true;
    return false;
  }

  
  public boolean isCancelByReceiver()
  {  
	  // SERVICE_STATUS_CANCEL_BY_RECEIVER is neither failed nor refused; callers must check it
	  // separately.
	  return serviceStatus.equals(DimseStatus.SERVICE_STATUS_CANCEL_BY_RECEIVER);  
  }


  /**
   * Returns the status of the service
   */
  public String getServiceStatus()
  {
    return serviceStatus;
  }

  /**
   * Returns the status code
   */
  public int getStatusCode()
  {
    return statusCode;
  }
  
  /**
   * Returns the mask flag.
   */
  public boolean isMasked()
  {
	  return mask;
  }

  /**
   * Returns the descriptive explanation status code
   */
  public String getFurtherMeaning()
  {
    return furtherMeaning;
  }
  
  /**
   * Returns the abstract syntax.
   */
  public String getAbstractSyntax(){
	  return abstractSyntax;
  }

  /**
   * returns a string representation of the status code.
   */
  @Override
  public String toString()
  {
    // Gives e.g. "[0x0107]  [Failed: ...]", with two spaces between the brackets.
    return new String("["+"0x"+DicomUtils.toFourDigitHexString(statusCode)+"]  "+"[" +serviceStatus+": "+furtherMeaning+"]");
  }
}
