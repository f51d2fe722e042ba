/*
 * Carries the bytes of one image with its patient, study, series and instance identifiers,
 * transfer syntax and flavor, plus its position in a run of numberOfImages uploads. All fields are
 * public and set once in the constructor; lastMessage uses the position to tell whether this is
 * the final upload of the run.
 */
package com.fenvonor.jiveX.general.message;

public class ImageUploadMessage extends AbstractRedirectableMessage {

  private static final long serialVersionUID = -6602804077326846977L;

  public int messageID;

  public String patientID;

  public String studyInstanceUID;

  public String seriesInstanceUID;

  public String sopInstanceUID;

  public String sopClassUID;

  public String transferSyntax;

  public String imageFlavor;

  public byte[] imageData;

  public int imageNumber;

  public int numberOfImages;

  public ImageUploadMessage(String patientID,
                            String studyInstanceUID,
                            String seriesInstanceUID,
                            String sopInstanceUID,
                            String sopClassUID,
                            String transferSyntax,
                            byte[] imageData,
                            String imageFlavor,
                            int imageNumber,
                            int numberOfImages) {
    super();
    this.patientID = patientID;
    this.transferSyntax = transferSyntax;
    this.studyInstanceUID = studyInstanceUID;
    this.seriesInstanceUID = seriesInstanceUID;
    this.sopInstanceUID = sopInstanceUID;
    this.sopClassUID = sopClassUID;
    this.imageFlavor = imageFlavor;
    this.imageData = imageData;
    this.imageNumber = imageNumber;
    this.numberOfImages = numberOfImages;
  }

  /**
   * imageNumber counts from zero: with numberOfImages 5, only imageNumber 4 gives true.
   */
  public boolean lastMessage() {
    if (imageNumber == numberOfImages - 1) {
      return true;
    }
    return false;
  }

  public String toString() {
    // imageData must be non-null here, because its length is printed rather than its bytes.
    return "ImageUploadMessage - patientID: " + this.patientID + ", studyInstanceUID: " + this.studyInstanceUID
        + ", seriesInstanceUID: " + this.seriesInstanceUID + ", sopInstanceUID: " + this.sopInstanceUID
        + ", sopClassUID: " + this.sopClassUID + ", transferSyntax: " + this.transferSyntax + ", imageData: "
        + this.imageData.length + ", imageNumber: " + this.imageNumber + ", numberOfImages: " + this.numberOfImages
        + ", imageFlavor: " + this.imageFlavor;
  }
}
