package com.fenvonor.dicomTk.pdf;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.macro.PerformedProcedureStepSummaryMacro;

import java.util.Date;

/**
 * <p>
 * Title: EncapsulatedDocumentSeriesModule
 * </p>
 * <p>
 * Description:
 * the series module of an encapsulated document
 * </p>
 */
public class EncapsulatedDocumentSeriesModule extends DicomModule {

    /** implements the performed procedure summary macro */
    private PerformedProcedureStepSummaryMacro performedProcedureStepSummaryMacro;

    /**
     * instance of the class <code>EncapsulatedDocumentSeriesModule</code>
     */
    public EncapsulatedDocumentSeriesModule() {
        super();
    }
    
    /**
     * instance of the class <code>EncapsulatedDocumentSeriesModule</code>
     * @param module 
     */
    public EncapsulatedDocumentSeriesModule(DicomModule module) {
        super(module);
    }
    
    /**
     * <p>
     * Overview: creates the default module for Encapsulated Document rule
     * </p>
     *
     * @param modality
     * @param seriesInstanceUID
     */
    public void createDefaultModule(String modality, String seriesInstanceUID) throws InvalidDataException {
        // Defaults are series number 1, conversion type WSD and description "Report". Series date,
        // time, protocol and physician name are left unset, and isValid does not require them.
        setModality(modality);
        setSeriesInstanceUID(seriesInstanceUID);
        setSeriesNumber(1);
        setConversionType("WSD");
        setSeriesDescription("Report");
    }
    
    /**
     * 
     * @return the modality code
     */
    public String getModality() {
        return getString(DicomTagNames.TAG_modality);
    }

    /**
     * 
     * set the modality typ of the group series
     * formatted as primitive {@link ValueRepCS}
     *  
     * @param modality
     * @throws InvalidDataException
     */
    public void setModality(String modality) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_modality, modality));
    }

    /**
     * 
     *
     * <p>
     * Overview: getter for the series instanceUID
     * </p>
     * @return the seriesInstanceUID representate as string
     */
    public String getSeriesInstanceUID() {
        return getString(DicomTagNames.TAG_seriesInstanceUID);
    }

    /**
     * set the seriesInstanceUID
     * 
     * @param seriesInstanceUID
     * @throws InvalidDataException
     */
    public void setSeriesInstanceUID(String seriesInstanceUID) throws InvalidDataException {
        insertDicomElement(new ValueRepUI(DicomTagNames.TAG_seriesInstanceUID,seriesInstanceUID));
    }

    /**
     * 
     * @return the series number as Integer Object
     */
    public Integer getSeriesNumberAsInteger() {
        return getInteger(DicomTagNames.TAG_seriesNumber);
    }
    
    /**
     * 
     * the small primitive int version
     * @return the series number
     */
    public int getSeriesNumber() {
        // Any exception from getInt is reported as 0, so a failure cannot be told apart from a
        // stored 0. getSeriesNumberAsInteger gives the value without this mapping.
        try {
            return getInt(DicomTagNames.TAG_seriesNumber);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 
     * @param number
     * @throws InvalidDataException
     */
    public void setSeriesNumber(int number) throws InvalidDataException {
        insertDicomElement(new ValueRepIS(DicomTagNames.TAG_seriesNumber,number));
    }

    /**
     * 
     * @return the description of the series
     */
    public String getSeriesDescription() {
        return getString(DicomTagNames.TAG_seriesDescription);
    }

    /**
     * 
     * @param seriesDescription
     * @throws InvalidDataException
     */
    public void setSeriesDescription(String seriesDescription) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_seriesDescription,seriesDescription));
    }

    /**
     * 
     * @return the conversion type
     */
    public String getConversionType() {
        return getString(DicomTagNames.TAG_conversionType);
    }

    /**
     * set the conversion type
     * example is the WSD is returned for generating series by workstation 
     * @param conversionType
     * @throws InvalidDataException
     */
    public void setConversionType(String conversionType) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_conversionType,conversionType));
    }

    /**
     * 
     * @return the series date as String
     */
    public String getSeriesDate() {
        return getString(DicomTagNames.TAG_seriesDate);
    }

    /**
     * 
     * @return the series Date as Date
     */
    public Date getSeriesDateAsDate() {
        return getDate(DicomTagNames.TAG_seriesDate);
    }
    
    /**
     * 
     * @param seriesDate
     * @throws InvalidDataException
     */
    public void setSeriesDate(Date seriesDate) throws InvalidDataException {
        insertDicomElement(new ValueRepDA(DicomTagNames.TAG_seriesDate,seriesDate));
    }

    /**
     * 
     * @return the series time as String
     */
    public String getSeriesTime() {
        return getString(DicomTagNames.TAG_seriesTime);
    }

    /**
     * 
     * @return the series time as Date
     */
    public Date getSeriesTimeAsDate() {
        return getDate(DicomTagNames.TAG_seriesTime);
    }

    
    /**
     * 
     * @param seriesTime
     * @throws InvalidDataException
     */
    public void setSeriesTime(Date seriesTime) throws InvalidDataException {
        insertDicomElement(new ValueRepTM(DicomTagNames.TAG_seriesTime,seriesTime));
    }
    
    /**
     * 
     * @return the performed procedure step summary macro
     */
    public PerformedProcedureStepSummaryMacro getPerformedProcedureStepSummaryMacro() {
        // Built on first use with this module and cached for later calls.
        if(performedProcedureStepSummaryMacro==null) {
            performedProcedureStepSummaryMacro = new PerformedProcedureStepSummaryMacro(this);
        }
        return performedProcedureStepSummaryMacro;
    }

    /**
     *
     * @return the name of the performed Physicians
     */
    public PersonName getPerformingPhysiciansName() {
        return getPersonName(DicomTagNames.TAG_performingPhysicianName);
    }
    
    /**
     * 
     * @return the name of the performed physicians as DICOM String
     */
    public String getPerformingPhysiciansNameAsString() {
        return getPersonNameAsString(DicomTagNames.TAG_performingPhysicianName);
    }
    
    /**
     * 
     *
     * <p>
     * Overview: set the name of the performed physicians
     * </p>
     * @param name
     */
    public void setPerformingPhysiciansName(PersonName name) throws InvalidDataException {
        // A null name is ignored and leaves any existing value in place rather than clearing it.
        if ( name != null ) {
            insertDicomElement(new ValueRepPN(DicomTagNames.TAG_performingPhysicianName,name.getDICOMString()));
        }
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.DicomModule#isValid()
     */
    @Override
    public boolean isValid() throws InvalidDataException {
        // Only the modality must be non-empty; the series instance UID and series number need only
        // be present.
        return   contents.hasDicomElement (DicomTagNames.TAG_modality)                   // Modality (0008,0060)   1
              && !"".equals(getModality())
              && contents.hasDicomElement (DicomTagNames.TAG_seriesInstanceUID  )                           // Series Instance UID     (0020,000E)   1
              && contents.hasDicomElement (DicomTagNames.TAG_seriesNumber         )        // Series Number           (0020,0011)   1
              ;
    }

    public void setProtocolName( String protocolName ) throws InvalidDataException {
        // This tag comes from BaseDicomTagNames rather than DicomTagNames like the other
        // attributes here. Neither createDefaultModule nor isValid touches it.
        insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_protocolName, protocolName ));
    }
    
    public String getProtocolName() {
        return getString(BaseDicomTagNames.TAG_protocolName );
    }
}
