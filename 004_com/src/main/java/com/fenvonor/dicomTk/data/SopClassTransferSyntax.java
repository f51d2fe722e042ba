/*
 * Pairs a SOP class UID with a transfer syntax UID as one value object, built directly or read
 * from a DicomObject's SOP common module and parsed transfer syntax. equals, hashCode and toString
 * all rest on the same two fields. describe turns both UIDs into text through the SOP class and
 * transfer syntax value tables.
 */
package com.fenvonor.dicomTk.data;

import java.util.Objects;

import com.fenvonor.dicomTk.DicomObject;

public class SopClassTransferSyntax {

  private String sopClassUid;
  
  private String transferSyntaxUid;

  public SopClassTransferSyntax(String sopClassUid, String transferSyntaxUid) {
    this.sopClassUid = sopClassUid;
    this.transferSyntaxUid = transferSyntaxUid;
  }

  public SopClassTransferSyntax(DicomObject dc) {
    // A null object leaves both UIDs null, which toString renders as "null@null".
    if (dc != null) {
      this.sopClassUid = dc.getSOPCommonModule().getSopClassUid();
      this.transferSyntaxUid = dc.getParsedTransferSyntax().getUid();
    }
  }
  
  public String getSopClassUid() {
    return sopClassUid;
  }

  public void setSopClassUid(String sopClassUid) {
    this.sopClassUid = sopClassUid;
  }

  public String getTransferSyntaxUid() {
    return transferSyntaxUid;
  }

  public void setTransferSyntaxUid(String transferSyntaxUid) {
    this.transferSyntaxUid = transferSyntaxUid;
  }

  
  /**
   * Compatible with {@link #toString()}
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj instanceof SopClassTransferSyntax) {
      SopClassTransferSyntax s2ts = (SopClassTransferSyntax) obj;
      // Objects.equals lets two instances with null UIDs in the same places compare equal.
      return Objects.equals(s2ts.getSopClassUid(), sopClassUid) && Objects.equals(s2ts.getTransferSyntaxUid(), transferSyntaxUid);
    }
    return false;
  }

  @Override
  public String toString() {
    return sopClassUid + "@" + transferSyntaxUid;
  }
  
  public String describe() {
    return SopClassUidValues.instance().describe((Object) sopClassUid) + " @ " + TransferSyntaxValues.instance().describe(transferSyntaxUid);
  }
  
  @Override
  public int hashCode() {
    // Equal objects have equal UIDs and so equal toString output, keeping the hash consistent with
    // equals; because the setters change both fields, the hash of an instance changes if it is
    // modified while held in a hash collection.
    return toString().hashCode();
  }
  
}
