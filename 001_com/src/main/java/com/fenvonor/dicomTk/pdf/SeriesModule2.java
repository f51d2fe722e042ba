/*
 * Reads and writes series-level attributes of a DICOM data set, with each getter and setter pair
 * working on one tag through the inherited element access. initialize fills the attributes a
 * generated document series uses, and hasRequiredTags checks the three that must be present. A
 * performed procedure step view is created lazily on top of this module.
 */
package com.fenvonor.dicomTk.pdf;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.modules.PerformedProcedureStepModule;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepDA;

import java.util.Date;

public  class SeriesModule2 extends DicomModule {

  private PerformedProcedureStepModule contentModule = null;


  public SeriesModule2() {
  }

  public SeriesModule2(DicomModule parentModule) {
    super(parentModule);
  }

  @SuppressWarnings("unused")
  public void initialize(String modality, String seriesUID) throws InvalidDataException {
    setModality(modality);
    setSeriesInstanceUID(seriesUID);
    setSeriesNumber(1);
    setConversionType("WSD");
    setSeriesDescription("Report");
  }

  public String getModality() {
    return getString(DicomTagNames.TAG_modality);
  }

  public void setModality(String modality) throws InvalidDataException {
    insertDicomElement(new ValueRepCS(DicomTagNames.TAG_modality, modality));
  }

  public String getSeriesInstanceUID() {
    return getString(DicomTagNames.TAG_seriesInstanceUID);
  }

  public void setSeriesInstanceUID(String seriesUID) throws InvalidDataException {
    insertDicomElement(new ValueRepUI(DicomTagNames.TAG_seriesInstanceUID, seriesUID));
  }

  /**
   * Returns the boxed value from getInteger; getSeriesNumberOrZero below gives a plain int
   * instead.
   */
  public Integer getSeriesNumber() {
    return getInteger(DicomTagNames.TAG_seriesNumber);
  }
  
  /**
   * Any exception from getInt is swallowed and 0 is returned, so a failing read cannot be told
   * apart from a stored 0.
   */
  public int getSeriesNumberOrZero() {
	  try {
		return getInt(DicomTagNames.TAG_seriesNumber);
	} catch (Exception e) {
	}
	  return 0;
  }

  public void setSeriesNumber(int seriesNumber) throws InvalidDataException {
    insertDicomElement(new ValueRepIS(DicomTagNames.TAG_seriesNumber, seriesNumber));
  }

  public String getSeriesDescription() {
    return getString(DicomTagNames.TAG_seriesDescription);
  }

  public void setSeriesDescription(String description) throws InvalidDataException {
    insertDicomElement(new ValueRepLO(DicomTagNames.TAG_seriesDescription, description));
  }
  
  public String getConversionType() {
	  return getString(DicomTagNames.TAG_conversionType);
  }
  
  public void setConversionType(String conversionType) throws InvalidDataException {
	  insertDicomElement(new ValueRepCS(DicomTagNames.TAG_conversionType, conversionType));
  }

  public String getSeriesDate() {
	  return getString(DicomTagNames.TAG_seriesDate);
  }
  
  public Date getSeriesDateAsDate() {
	  return getDate(DicomTagNames.TAG_seriesDate);
  }

  /**
   * Dates are written with the DA value representation and times with TM, each built from a
   * java.util.Date.
   */
  public void setSeriesDate(Date date) throws InvalidDataException {
    insertDicomElement(new ValueRepDA(DicomTagNames.TAG_seriesDate, date));
  }

  public String getSeriesTime() {
	  return getString(DicomTagNames.TAG_seriesTime);
  }

  /**
   * Reads the time tag through getDate, the same accessor used for the series date.
   */
  public Date getSeriesTimeAsDate() {
    return getDate(DicomTagNames.TAG_seriesTime);
  }

  public void setSeriesTime(Date date) throws InvalidDataException {
    insertDicomElement(new ValueRepTM(DicomTagNames.TAG_seriesTime, date));
  }

  /**
   * Built once with this module as parent and reused on later calls.
   */
  public PerformedProcedureStepModule getContentModule() {
    if (contentModule == null) {
      contentModule = new PerformedProcedureStepModule(this);
    }
    return contentModule;
  }

  public PersonName getPerformingPhysicianName() {
    return getPersonName(DicomTagNames.TAG_performingPhysicianName);
  }

  public String getPerformingPhysicianNameString() {
    return getPersonNameAsString(DicomTagNames.TAG_performingPhysicianName);
  }

  /**
   * A null name is ignored, leaving any existing value unchanged.
   */
  public void setPerformingPhysicianName(PersonName name) throws InvalidDataException {
  	if (name!=null)
		  insertDicomElement(new ValueRepPN(DicomTagNames.TAG_performingPhysicianName, name.getDICOMString()));
  }

  /**
   * Modality must be present and not the empty string. The UID and series number only need to be
   * present, so an empty UID still passes.
   */
  public boolean hasRequiredTags() throws InvalidDataException {
    if (!contents.hasDicomElement(DicomTagNames.TAG_modality)
    		|| "".equals(getModality()))
      return false;

    if (!contents.hasDicomElement(DicomTagNames.TAG_seriesInstanceUID))
      return false;

    if (!contents.hasDicomElement(DicomTagNames.TAG_seriesNumber))
      return false;

    return true;
  }

  /**
   * Uses the protocol name tag from BaseDicomTagNames rather than DicomTagNames.
   */
  public void setProtocolName(String protocolName) throws InvalidDataException{
	  insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_protocolName, protocolName));
  }
  
  public String getProtocolName() {
	  return getString(BaseDicomTagNames.TAG_protocolName);
  }
}
