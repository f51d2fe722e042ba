/*
 * Asks for DICOM mail account data and node data, each behind its own flag. The no-argument
 * constructor asks for both, and neither flag can change after construction.
 */
package com.fenvonor.jiveX.general.message;

/**
 * Message requests DICOM mail account and node information.
 */
public class RequestDicomMailInformation implements JiveMessage
{
  private static final long serialVersionUID = 123442273337977605L;

  private boolean accountData = true;

  private boolean nodeData = true;

  public RequestDicomMailInformation()
  {
  }

  public RequestDicomMailInformation(
      boolean accountData,
      boolean nodeData)
  {
    this.accountData = accountData;
    this.nodeData = nodeData;
  }

  public boolean isAccountDataRequested()
  {
    return accountData;
  }

  public boolean isNodeDataRequested()
  {
    return nodeData;
  }
}
