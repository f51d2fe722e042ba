package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepST;

import java.util.Vector;

/**
 * Represents the DICOM General Equipment module.
 */
public class GeneralEquipmentModule extends DicomModule {

  /** Elements copied from the original DICOM header */
  private static final Vector<DicomTag> tagList = new Vector<>();
  static {
    // getCopy keeps only the elements listed here, so a tag left out is dropped from every copy
    // even if it has an accessor below.
    tagList.add(BaseDicomTagNames.TAG_manufacturer);
    tagList.add(BaseDicomTagNames.TAG_institutionName);
    tagList.add(BaseDicomTagNames.TAG_institutionAddress);
    tagList.add(BaseDicomTagNames.TAG_stationName);
    tagList.add(BaseDicomTagNames.TAG_institutionalDepartmentName);
    tagList.add(BaseDicomTagNames.TAG_manufacturerModelName);
    tagList.add(BaseDicomTagNames.TAG_deviceSerialNumber);
    tagList.add(BaseDicomTagNames.TAG_softwareVersions);
    // Pixel Padding Value has no accessor in this class, but listing it still carries it over in
    // getCopy.
    tagList.add(BaseDicomTagNames.TAG_pixelPaddingValue);
  }

  /**
   * constructor
   * 
   * @param dicomContent an DicomElementList containing equipment module elements
   */
  public GeneralEquipmentModule(DicomElementList dicomContent) {
    super(dicomContent);
  }

  /**
   * copy constructor
   * 
   * @param dicomModule an DicomModule containing equipment module elements
   */
  public GeneralEquipmentModule(DicomModule dicomModule) {
    super(dicomModule);
  }

  /**
   * Sets data, which represents the default equipment
   */
  public void setVISUSEquipment() throws InvalidDataException {
    // These fixed values end up in every module built through createDefaultModule.
    setManufacturer("Example Imaging Ltd - Example Country");
    setManufacturersModelName("Sample Archive Node");
    setSoftwareVersions("SAMPLE_KIT_5.0");
  }

  /**
   * Sets data, which represents the quality control test site
   */
  public void setVISUSTestEquipment() throws InvalidDataException {
    // The default equipment is set first, so the test site also gets manufacturer, model name and
    // software versions; the lines below add the station and institution on top.
    setVISUSEquipment();
    setStationName("Quality Control");
    setInstitutionName("Sample Test Site");
    setInstitutionAddress("Sampletown - Example Country");
  }

  /**
   * Gets the contents of the DICOM tag 0008,0070.
   * 
   * @return the manufacturer of the equipment
   */
  public String getManufacturer() {
    return getString(BaseDicomTagNames.TAG_manufacturer);
  }

  /**
   * Sets the manufacturer name (LO).
   * 
   * @param manufacturer name of the manufacturer
   */
  public void setManufacturer(String manufacturer) throws InvalidDataException {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_manufacturer, manufacturer));
  }

  /**
   * Gets the contents of the DICOM tag 0008,1090.
   * 
   * @return the manufacturer's model name of the equipment
   */
  public String getManufacturersModelName() {
    return getString(BaseDicomTagNames.TAG_manufacturerModelName);
  }

  /**
   * Sets the manufacturer model name (LO).
   * 
   * @param manufacturersModelName (LO) model name of the manufacturer
   */
  public void setManufacturersModelName(String manufacturersModelName)
    throws InvalidDataException {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_manufacturerModelName,
      manufacturersModelName));
  }

  /**
   * Gets the contents of the DICOM tag 0008,1010.
   * 
   * @return the station name
   */
  public String getStationName() {
    return getString(BaseDicomTagNames.TAG_stationName);
  }

  /**
   * Sets the station name.
   * 
   * @param stationName name of the station
   */
  public void setStationName(String stationName) throws InvalidDataException {
    // Station Name uses the short string type (SH), which has a lower length limit in DICOM than
    // the long string (LO) used for the other names.
    insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_stationName, stationName));
  }

  /**
   * Gets the contents of the DICOM tag 0008,0080.
   * 
   * @return the institution name
   */
  public String getInstitutionName() {
    return getString(BaseDicomTagNames.TAG_institutionName);
  }

  /**
   * Sets the institution name.
   * 
   * @param institutionName name of the institution
   */
  public void setInstitutionName(String institutionName) throws InvalidDataException {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_institutionName, institutionName));
  }

  /**
   * Gets the contents of the DICOM tag 0008,0081.
   * 
   * @return the institution address
   */
  public String getInstitutionAddress() {
    return getString(BaseDicomTagNames.TAG_institutionAddress);
  }

  /**
   * Sets the institution address.
   * 
   * @param institutionAddress address of the institution
   */
  public void setInstitutionAddress(String institutionAddress) throws InvalidDataException {
    // Institution Address uses the short text type (ST) rather than LO, matching the DICOM
    // definition of this element.
    insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_institutionAddress,
      institutionAddress));
  }

  /**
   * Gets the contents of the DICOM tag 0008,1040.
   * 
   * @return the institution department name
   */
  public String getInstitutionalDepartmentName() {
    return getString(BaseDicomTagNames.TAG_institutionalDepartmentName);
  }

  /**
   * Sets the institution department name (LO).
   * 
   * @param institutionalDepartmentName name of the department
   */
  public void setInstitutionalDepartmentName(String institutionalDepartmentName)
    throws InvalidDataException {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_institutionalDepartmentName,
      institutionalDepartmentName));
  }

  /**
   * Gets the contents of the DICOM tag 0018,1000.
   * 
   * @return the device serial number
   */
  public String getDeviceSerialNumber() {
    return getString(BaseDicomTagNames.TAG_deviceSerialNumber);
  }

  /**
   * Sets the device serial number (LO).
   * 
   * @param deviceSerialNumber serialnummber of the device
   */
  public void setDeviceSerialNumber(String deviceSerialNumber) throws InvalidDataException {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_deviceSerialNumber,
      deviceSerialNumber));
  }

  /**
   * Gets the contents of the DICOM tag 0018,1020.
   * 
   * @return the software versions
   */
  public String getSoftwareVersions() {
    return getString(BaseDicomTagNames.TAG_softwareVersions);
  }

  /**
   * Gets the contents of the DICOM tag 0018,1020 as array.
   * 
   * @return an array of software versions
   */
  public String[] getSoftwareVersionsAsArray() {
    // Gives one entry per stored value; String.valueOf turns a null entry into the text "null"
    // instead of failing.
    Object[] val = getValues(BaseDicomTagNames.TAG_softwareVersions);
    String[] ret = new String[val.length];
    for (int i = 0; i < val.length; i++)
      ret[i] = String.valueOf(val[i]);
    return ret;
  }

  /**
   * Sets the device software version information (LO).
   * 
   * @param softwareVersions version of the software
   */
  public void setSoftwareVersions(String softwareVersions) throws InvalidDataException {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_softwareVersions, softwareVersions));
  }

  /**
   * Sets the device software versions information (LO).
   * 
   * @param softwareVersions versions of the software
   */
  public void setSoftwareVersions(String[] softwareVersions) throws InvalidDataException {
    // Stores every entry as a separate value of one element; getSoftwareVersionsAsArray reads them
    // back one per value.
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_softwareVersions, softwareVersions));
  }

  @Override
  public void createDefaultModule() throws InvalidDataException {
    // The default data includes a manufacturer, which is the one element isValid checks.
    setVISUSEquipment();
  }

  @Override
  public boolean isValid() throws InvalidDataException {
    // Only the manufacturer has to be present for the module to count as valid; every other
    // equipment element is optional here and may be absent.
    return (contents.hasDicomElement(BaseDicomTagNames.TAG_manufacturer));
  }

  @Override
  public GeneralEquipmentModule getCopy() {
    // Copies only the tagList elements from the current element list; all other elements in this
    // module are left out of the copy.
    return new GeneralEquipmentModule(DicomElementList.getCopy(getDicomElementList(), tagList));
  }

  /**
   * Static method that sets test equipment attributes to a given Dicom module (has the type
   * of GerneralEquipmentModule).
   * 
   * @param module DicomModule that has to be set.
   */
  public static void setVISUSTestEquipment(DicomModule module) throws InvalidDataException {
    new GeneralEquipmentModule(module).setVISUSTestEquipment();
  }
}
