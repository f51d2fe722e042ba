package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepST;

import java.util.Vector;

/**
 * General Equipment module holding manufacturer, institution, station, device and software
 * identifiers. Each setter replaces the element for its tag.
 */
public class EquipmentModule extends DicomModule
{
  /**
   * Only the tags listed here are kept by copy(), and any other element is dropped from the copy.
   * A new equipment attribute therefore needs its tag added here as well.
   */
  private static final Vector<DicomTag> equipmentTags;

  static {
    equipmentTags = new Vector<DicomTag>();
    equipmentTags.add(BaseDicomTagNames.TAG_manufacturer);
    equipmentTags.add(BaseDicomTagNames.TAG_institutionName);
    equipmentTags.add(BaseDicomTagNames.TAG_institutionAddress);
    equipmentTags.add(BaseDicomTagNames.TAG_stationName);
    equipmentTags.add(BaseDicomTagNames.TAG_institutionalDepartmentName);
    equipmentTags.add(BaseDicomTagNames.TAG_manufacturerModelName);
    equipmentTags.add(BaseDicomTagNames.TAG_deviceSerialNumber);
    equipmentTags.add(BaseDicomTagNames.TAG_softwareVersions);
    // Pixel padding value has no setter in this class but is still carried over by copy().
    equipmentTags.add(BaseDicomTagNames.TAG_pixelPaddingValue);
  }


  public EquipmentModule(DicomElementList dicomElements)
  {
    super(dicomElements);
  }


  public EquipmentModule(DicomModule dicomModule)
  {
    super(dicomModule);
  }

  /**
   * Sets the Elements referring to the modality and manufacturer version to the vendor's default values.
   */
  public void setVendorDefaults() throws InvalidDataException
  {
    // Overwrites only manufacturer, model name and software version. Institution, station,
    // department and serial number keep whatever they held.
    setManufacturer("Acme Imaging Ltd - Germany");
    setManufacturerModelName("Sample Archive Node");
    setSoftwareVersion("SAMPLE_TK_5.0");
  }


  /**
   * Sets the default values for the module, that allow for using it as Equipment Details for quality control.
   */
  public void setQualityControlDefaults() throws InvalidDataException
  {
    // Vendor values are written first, then station and institution. The address is written as a
    // short text element, while the names are long strings.
    setVendorDefaults();
    setStationName("Quality Control");
    setInstitutionName("Sample QA Lab");
    setInstitutionAddress("Exampletown");
  }


  /**
   * Returns the manufacturer name.
   *
   * @return manufacturer name
   */
  public String getManufacturer()
  {
    return getString(BaseDicomTagNames.TAG_manufacturer);
  }


  /**
   * Sets the manufacturer name.
   *
   * @param manufacturer manufacturer name
   */
  public void setManufacturer(String manufacturer) throws InvalidDataException
  {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_manufacturer, manufacturer));
  }


  /**
   * Returns the manufacturers model name.
   *
   * @return manufacturer's model name
   */
  public String getManufacturerModelName()
  {
    return getString(BaseDicomTagNames.TAG_manufacturerModelName);
  }

  /**
   * Sets the manufacturer's model name.
   *
   * @param manufacturerModelName model name of manufacturer
   */
  public void setManufacturerModelName(String manufacturerModelName) throws InvalidDataException
  {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_manufacturerModelName, manufacturerModelName));
  }

  /**
   * Returns the station name.
   *
   * @return String containing station name
   */
  public String getStationName()
  {
    String stationName;
    stationName = getString(BaseDicomTagNames.TAG_stationName);
    return stationName;
  }

  /**
   * Sets the station name.
   *
   * @param stationName station name
   */
  public void setStationName(String stationName) throws InvalidDataException
  {
    // Station name uses a short string element, unlike the long strings used for the other names.
    // In DICOM a short string allows 16 characters and a long string 64.
    insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_stationName, stationName));
  }

  /**
   * Returns the institution name and location.
   *
   * @return institution name/location
   */
  public String getInstitutionName()
  {
    String institutionName;
    institutionName = getString(BaseDicomTagNames.TAG_institutionName);
    return institutionName;
  }

  /**
   * Sets the institution name and location.
   *
   * @param institutionName institution name/location
   */
  public void setInstitutionName(String institutionName) throws InvalidDataException
  {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_institutionName, institutionName));
  }

  /**
   * Returns the institution address.
   *
   * @return address of institution
   */
  public String getInstitutionAddress()
  {
    String institutionAddress;
    institutionAddress = getString(BaseDicomTagNames.TAG_institutionAddress);
    return institutionAddress;
  }

  /**
   * Sets the institution address.
   *
   * @param institutionAddress address of institution
   */
  public void setInstitutionAddress(String institutionAddress) throws InvalidDataException
  {
    insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_institutionAddress, institutionAddress));
  }

  /**
   * Returns the institution department name.
   *
   * @return institution department name
   */
  public String getInstitutionalDepartmentName()
  {
    String institutionalDepartmentName;
    institutionalDepartmentName = getString(BaseDicomTagNames.TAG_institutionalDepartmentName);
    return institutionalDepartmentName;
  }

  /**
   * Sets the institution department name.
   *
   * @param institutionalDepartmentName institution department name
   */
  public void setInstitutionalDepartmentName(String institutionalDepartmentName) throws InvalidDataException
  {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_institutionalDepartmentName, institutionalDepartmentName));
  }

  /**
   * Returns the manufacturer's serial number of the device.
   *
   * @return manufacturer's serial number of device
   */
  public String getDeviceSerialNumber()
  {
    String deviceSerialNumber;
    deviceSerialNumber = getString(BaseDicomTagNames.TAG_deviceSerialNumber);
    return deviceSerialNumber;
  }

  /**
   * Sets the manufacturer's serial number of the device.
   *
   * @param deviceSerialNumber manufacturer's serial number of device
   */
  public void setDeviceSerialNumber(String deviceSerialNumber) throws InvalidDataException
  {
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_deviceSerialNumber, deviceSerialNumber));
  }

  /**
   * Returns the manufacturer's version of the software element of the device that created the DICOM Object.
   *
   * @return version of the software element
   */
  public String getSoftwareVersion()
  {
    // Reads through getString. Use getSoftwareVersions to get each stored value separately.
    return getString(BaseDicomTagNames.TAG_softwareVersions);
  }

  /**
   * Returns the manufacturer's versions of the software element of the device.
   *
   * @return version of the software element
   */
  public String[] getSoftwareVersions()
  {
    Object[] objectSoftwareVersions = getValues(BaseDicomTagNames.TAG_softwareVersions);
    String[] stringSoftwareVersions = new String[objectSoftwareVersions.length];
    // Order follows the stored values. String.valueOf turns a null value into the text "null"
    // rather than null.
    for (int i = 0; i < objectSoftwareVersions.length; i++)
      stringSoftwareVersions[i] = String.valueOf(objectSoftwareVersions[i]);
    return stringSoftwareVersions;
  }

  /**
   * Sets the manufacturer's versions of the software element of the device that created the DICOM Object (defines for
   * each use with which form it shall be entered). E.g.
   * "ImageScanner version 1.0"
   * => this is the version of the software component 'ImageScanner', which is called version 1.0.
   *
   * @param softwareVersion manufacturer's version of the software element of the device
   */
  public void setSoftwareVersion(String softwareVersion) throws InvalidDataException
  {
    // Writes a single value, replacing all earlier versions.
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_softwareVersions, softwareVersion));
  }

  /**
   * Sets the manufacturer versions of the software element of the device that created the DICOM Object (defines for
   * each use with which form it shall be entered). E.g.
   * "ImageScanner version 1.0"
   * => this is the version of the software component 'ImageScanner', which is called version 1.0.
   *
   * @param softwareVersions manufacturer's version of the software element of the device
   */
  public void setSoftwareVersions(String[] softwareVersions) throws InvalidDataException
  {
    // All versions go into one multi-valued element, replacing any earlier ones.
    insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_softwareVersions, softwareVersions));
  }


  /**
   * Sets the Elements referring to the modality and manufacturer version to the vendor's default values.<br>
   * See {@link #setVendorDefaults()} for details.
   */
  public void resetToVendorDefaults() throws InvalidDataException
  {
    // Same effect as setVendorDefaults.
    setVendorDefaults();
  }

  /**
   * Returns {@code true} if equipment module has manufacturer.
   *
   * @return {@code true} = manufacturer exists
   */
  public boolean hasManufacturer() throws InvalidDataException
  {
    return contents.hasDicomElement(BaseDicomTagNames.TAG_manufacturer);
  }

  public EquipmentModule copy()
  {
    // Copies only the tags in equipmentTags from this module's element list.
    return new EquipmentModule(DicomElementList.getCopy(getDicomElementList(), equipmentTags));
  }

  public static void applyQualityControlDefaults(DicomModule module)
      throws InvalidDataException
  {
    // Wraps the given module so the quality control defaults are written through the
    // EquipmentModule setters.
    EquipmentModule m = new EquipmentModule(module);
    m.setQualityControlDefaults();
  }
}
