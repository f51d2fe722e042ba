package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLT;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;

import java.util.Date;

/**
 * Represents the DICOM General Image module.
 */
public final class GeneralImageModule extends DicomModule {

  /**
   * These are the exact uppercase strings written to and compared against the Image Type element.
   */
  private static final String ORIGINAL = "ORIGINAL";
  private static final String DERIVED = "DERIVED";
  private static final String PRIMARY = "PRIMARY";
  private static final String SECONDARY = "SECONDARY";
  /** Defines the code for an lossless image compression */
  public static final String LOSSLESS = "00";
  /** Defines the code for an lossy image compression */
  public static final String LOSSY = "01";

  /**
   * constructor
   * 
   * @param _contents an DicomElementList containing general image module elements
   */
  public GeneralImageModule(DicomElementList _contents) {
    super(_contents);
  }

  /**
   * Returns the instance number as an integer.
   * 
   * @return integer instance number
   */
  public int getInstanceNumberAsInt() throws InvalidDataException {
    return getInt(BaseDicomTagNames.TAG_instanceNumber);
  }

  /**
   * Sets the instance number.
   * 
   * @param number integer instance number
   */
  public void setInstanceNumber(int number) {
    insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber, number));
  }

  /**
   * Is Original.
   * 
   * @return boolean true if original
   */
  public boolean isTypeOriginal() {
    // Compares against the uppercase constant exactly. Any other spelling or case returns false,
    // as does a missing value.
    String value = getString(BaseDicomTagNames.TAG_imageType);
    if (value != null)
      return value.equals(ORIGINAL);
    else
      return false;
  }

  /**
   * Is Derived.
   * 
   * @return boolean true if derived
   */
  public boolean isTypeDerived() {
    String value = getString(BaseDicomTagNames.TAG_imageType);
    if (value != null)
      return value.equals(DERIVED);
    else
      return false;
  }

  /**
   * Is Primary.
   * 
   * @return boolean true if primary
   */
  public boolean isTypePrimary() {
    // Reads the second Image Type value, where setType writes PRIMARY or SECONDARY. The comparison
    // is exact and case-sensitive.
    String value = getString(BaseDicomTagNames.TAG_imageType, 1);
    if (value != null)
      return value.equals(PRIMARY);
    else
      return false;
  }

  /**
   * Is Secondary.
   * 
   * @return boolean true if secondary
   */
  public boolean isTypeSecondary() {
    String value = getString(BaseDicomTagNames.TAG_imageType, 1);
    if (value != null)
      return value.equals(SECONDARY);
    else
      return false;
  }

  /**
   * Sets the value of the ImageType (00008,0008). A value for the first part has to be 'original'
   * or 'derived', a value for the second part has to be 'primary' or 'secondary'.
   * 
   * @param original true if original, false if derived
   * @param primary true if primary, false if secondary
   */
  public void setType(boolean original, boolean primary) throws InvalidDataException {
    ValueRepCS de = new ValueRepCS(BaseDicomTagNames.TAG_imageType);
    // Value order is fixed: first ORIGINAL or DERIVED, then PRIMARY or SECONDARY. For example,
    // setType(false, true) stores ["DERIVED", "PRIMARY"], and isTypePrimary reads position 1.
    de.setValues(new String[] { original ? ORIGINAL : DERIVED, primary ? PRIMARY : SECONDARY });
    insertDicomElement(de);
  }

  /**
   * Returns the contents of the Derivation Description (00008,2111).
   * 
   * @return description of image derivation
   */
  public String getDerivationDescription() {
    return getString(BaseDicomTagNames.TAG_derivationDescription);
  }

  /**
   * Sets the Derivation Description (00008,2111).
   * 
   * @param text description of image derivation
   */
  public void setDerivationDescription(String text) throws InvalidDataException {
    insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_derivationDescription, text));
  }

  /**
   * Gets the lossy compression method (CS).
   * 
   * @return method lossy compression method
   */
  public String getLossyCompressionMethod() {
    return getString(BaseDicomTagNames.TAG_lossyImageCompressionMethod);
  }

  /**
   * Sets the lossy compression method (CS).
   * 
   * @param method lossy compression method
   */
  public void setLossyCompressionMethod(String method) throws InvalidDataException {
    // A null method removes the element instead of storing an empty value.
    if (method != null)
      insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_lossyImageCompressionMethod, method));
    else
      removeDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionMethod);
  }

  /**
   * Sets the source image.
   * 
   * @param classUID class UID of source image
   * @param instanceUID instance UID of source image
   */
  public void setSourceImage(String classUID, String instanceUID) throws InvalidDataException {
    setSOPCommon(BaseDicomTagNames.TAG_sourceImageSequence,
      BaseDicomTagNames.TAG_referencedSOPClassUID, BaseDicomTagNames.TAG_referencedSOPInstanceUID,
      classUID, instanceUID);
  }

  /**
   * Returns the source image.
   * 
   * @return SOPCommon source image
   */
  public SOPCommon getSourceImage() {
    return getSOPCommon(BaseDicomTagNames.TAG_sourceImageSequence,
      BaseDicomTagNames.TAG_referencedSOPClassUID, BaseDicomTagNames.TAG_referencedSOPInstanceUID);
  }

  /**
   * Adds a source image.
   * 
   * @param classUID SOP class UID of source image
   * @param instanceUID instance UID of source image
   */
  public void addSourceImage(String classUID, String instanceUID) throws InvalidDataException {
    addSOPCommon(BaseDicomTagNames.TAG_sourceImageSequence,
      BaseDicomTagNames.TAG_referencedSOPClassUID, BaseDicomTagNames.TAG_referencedSOPInstanceUID,
      classUID, instanceUID);
  }

  /**
   * Gets the source image sequence.
   * 
   * @return array of all source images
   */
  public SOPCommon[] getSourceImageSequence() throws NoValidValueIndexException {
    int numberOfItems = getNrOfItems(BaseDicomTagNames.TAG_sourceImageSequence);
    // Sized from the item count, so a sequence with no items yields an empty array.
    SOPCommon[] returnArray = new SOPCommon[numberOfItems];
    for (int i = 0; i < numberOfItems; i++)
      returnArray[i] = getSOPCommon(BaseDicomTagNames.TAG_sourceImageSequence,
        BaseDicomTagNames.TAG_referencedSOPClassUID, BaseDicomTagNames.TAG_referencedSOPInstanceUID, i);
    return returnArray;
  }

  /**
   * Sets the source image sequence.
   * 
   * @param sequence array of all refernced source images
   */
  public void setSourceImage(SOPCommon[] sequence) throws InvalidDataException {
    // Each entry goes through addSOPCommon in array order. An empty array changes nothing, and a
    // null array throws NullPointerException.
    for (int i = 0; i < sequence.length; i++)
      addSOPCommon(BaseDicomTagNames.TAG_sourceImageSequence, BaseDicomTagNames.TAG_referencedSOPClassUID,
        BaseDicomTagNames.TAG_referencedSOPInstanceUID, sequence[i]);
  }

  /**
   * Return the image comments.
   * 
   * @return text of image comments
   */
  public String getImageComments() {
    return getString(BaseDicomTagNames.TAG_imageComments);
  }

  /**
   * Sets the image comments.
   * 
   * @param text image comment
   */
  public void setImageComments(String text) throws InvalidDataException {
    insertDicomElement(new ValueRepLT(BaseDicomTagNames.TAG_imageComments, text));
  }

  /**
   * Returns if image has lossy compression or not.
   * 
   * @return boolean true if lossy compressed
   */
  public boolean isLossyCompression() {
    String lossy;
    // The current tag wins. The retired tag is consulted only when the current one is absent, so a
    // current tag with a null value returns false without looking at the retired one.
    if (contents.hasDicomElement(BaseDicomTagNames.TAG_lossyImageCompression)) {
      lossy = getString(BaseDicomTagNames.TAG_lossyImageCompression);
      // Only "01" counts as lossy; "00" or any other code returns false.
      if (lossy != null)
        return lossy.equals(LOSSY);
    } else if (contents.hasDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionRetired)) {
      lossy = getString(BaseDicomTagNames.TAG_lossyImageCompressionRetired);
      if (lossy != null)
        return lossy.equals(LOSSY);
    }
    return false;
  }

  /**
   * Returns the lossy compression ratios.
   * 
   * @return array of lossy compression ratios
   */
  public double[] getLossyCompressionRatios() throws InvalidDataException {
    try {
      ValueRepDS de = (ValueRepDS) getDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionRatio);
      // One ratio per stored value. Each is parsed as a double, so a stored "12.5" becomes 12.5.
      double[] ratios = new double[de.getValueMultiplication()];
      for (int i = 0; i < ratios.length; i++)
        ratios[i] = Double.parseDouble(de.getValue(i));
      return ratios;
    } catch (NoValidValueIndexException ex) {
      // Both an index failure and an unparsable ratio are reported as UnavailableException.
      throw new UnavailableException(ex.getMessage());
    } catch (NumberFormatException ex) {
      throw new UnavailableException(ex.getMessage());
    }
    
  }

  /**
   * Sets lossy compression flag and ratio
   * 
   * @param lossy boolean Lossy compression yes or no
   * @param ratio double Lossy compression ratio
   */
  public void setLossyCompression(boolean lossy, double ratio) throws InvalidDataException {
    // Wraps the single ratio so both overloads store ratios the same way.
    double[] ratios = new double[1];
    ratios[0] = ratio;
    setLossyCompression(lossy, ratios);
  }

  /**
   * Sets complete lossy compression information
   * 
   * @param lossy boolean Lossy compression yes or no
   * @param ratios DS Lossy compression ratio
   */
  public void setLossyCompression(boolean lossy, double[] ratios) throws InvalidDataException {
    if (lossy) {
      ValueRepDS de;
      try {
        de = new ValueRepDS(BaseDicomTagNames.TAG_lossyImageCompressionRatio);
        de.setValues(ratios);
        insertDicomElement(de);
      } catch (InvalidDataException ex) { // assume invalid argument
        throw ex;
      }

    } else {
      // Marking the image lossless removes any ratio left from an earlier lossy setting, so the
      // flag and the ratio do not disagree.
      removeDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionRatio);
    }
    insertDicomElement(
      new ValueRepCS(BaseDicomTagNames.TAG_lossyImageCompression, lossy ? LOSSY : LOSSLESS));
  }

  /**
   * Sets the Content date and time
   * 
   * @param date date of the content
   */
  public void setContentDateTime(Date date) {
    // One Date feeds both elements, so content date and content time describe the same instant.
    insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate, date));
    insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_contentTime, date));
  }

}
