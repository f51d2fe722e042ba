/*
 * Maps database column names to DICOM tag strings written as "(group,element)" in hexadecimal. The
 * static initializer fills one HashMap once, when the class is loaded, and getTagForName only
 * reads it. An unknown name becomes an IllegalArgumentException instead of a null result. Nothing
 * in the class writes to the map after initialization, so every lookup sees the same fixed set of
 * names.
 */
package com.fenvonor.jiveX.tools.database.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A static utility to map database column names to dicom tags
 */
public class DBNameToDicomTagMapping
{
    /**
     * Keys are column names and values are tag strings; the String cast in getTagForName holds
     * because every put below stores a String.
     */
    private static final Map MAPPING = new HashMap();

    /**
     * Keys must match exactly, including case, because HashMap compares them with equals. A put
     * with a key that is already present replaces the earlier value, so sopClassUIDin ends up with
     * a single entry.
     */
    static
    {
        // PATIENT
        MAPPING.put("numberOfPatientRelatedStudies", "(0020,1200)");  // patientsNumberOfRelatedStudies
        MAPPING.put("patientsName", "(0010,0010)");
        MAPPING.put("patientsID", "(0010,0020)");
        MAPPING.put("patientsBirthDate", "(0010,0030)");
        MAPPING.put("patientsBirthTime", "(0010,0032)");
        MAPPING.put("patientsSex", "(0010,0040)");
        MAPPING.put("otherPatientsID", "(0010,1000)");
        MAPPING.put("otherPatientsNames", "(0010,1001)");
        MAPPING.put("ethnicGroup", "(0010,2160)");
        MAPPING.put("patientComments", "(0010,4000)");
        MAPPING.put("numberOfStudyRelatedSeries", "(0020,1206)");  // patientsNumberOfRelatedSeries
        MAPPING.put("numberOfStudyRelatedImages", "(0020,1208)");  // patientsNumberOfRelatedInstances
	
        // STUDY
        MAPPING.put("modalitiesInStudy", "(0008,0061)");
        // Hex digits above 9 are written in upper case, as in 000D; callers that compare tags as
        // strings must use the same form.
        MAPPING.put("studyInstanceUID", "(0020,000D)");
        MAPPING.put("studyID", "(0020,0010)");
        MAPPING.put("studyDate", "(0008,0020)");
        MAPPING.put("studyTime", "(0008,0030)");
        MAPPING.put("accessionNumber", "(0008,0050)");
        MAPPING.put("referringPhysicianName", "(0008,0090)");
        MAPPING.put("studyDescription", "(0008,1030)");
        MAPPING.put("physiciansOfRecord", "(0008,1048)"); 
        MAPPING.put("nameOfPhysiciansReadingStudy", "(0008,1060)");  // studyPhysiciansReadingStudy
        MAPPING.put("admittingDiagnosesDescription", "(0008,1080)");
        MAPPING.put("patientsAge", "(0010,1010)");
        MAPPING.put("patientsSize", "(0010,1020)");
        MAPPING.put("patientsWeight", "(0010,1030)");
        MAPPING.put("occupation", "(0010,2180)");
        MAPPING.put("additionalPatientsHistory", "(0010,21B0)");
        MAPPING.put("admissionID", "(0038,0010)");

        // SERIES
        MAPPING.put("seriesInstanceUID", "(0020,000E)");
        MAPPING.put("seriesNumber", "(0020,0011)");
        MAPPING.put("seriesDate", "(0008,0021)");
        MAPPING.put("seriesTime", "(0008,0031)");
        MAPPING.put("modality", "(0008,0060)");
        MAPPING.put("seriesDescription", "(0008,103E)");
        MAPPING.put("performingPhysiciansName", "(0008,1050)");
        MAPPING.put("operatorsName", "(0008,1070)");
        MAPPING.put("bodyPartExamined", "(0018,0015)");
        MAPPING.put("protocolName", "(0018,1030)");
        MAPPING.put("patientPosition", "(0018,5100)");
        MAPPING.put("laterality", "(0020,0060)");

        // EQUIPMENT
        MAPPING.put("manufacturer", "(0008,0070)");
        MAPPING.put("institutionName", "(0008,0080)");
        MAPPING.put("institutionAddress", "(0008,0081)");
        MAPPING.put("stationName", "(0008,1010)");
        MAPPING.put("institutionalDepartmentName", "(0008,1040)");
        MAPPING.put("manufacturersModelName", "(0008,1090)");
        MAPPING.put("deviceSerialNumber", "(0018,1000)");
        MAPPING.put("softwareVersions", "(0018,1020)");
        MAPPING.put("spatialResolution", "(0018,1050)"); // equipmentSpatialResolution
        MAPPING.put("pixelPaddingValue", "(0028,0120)"); // equipmentPixelPaddingValue

        // IMAGE
        MAPPING.put("sopClassUID", "(0008,0016)");
        MAPPING.put("imagesInAquisition", "(0020,1002)");  // imageNumberOfAquisition
        MAPPING.put("imageRows", "(0028,0010)");
        MAPPING.put("imageCols", "(0028,0011)");
        MAPPING.put("photometricInterpretation", "(0028,0004)");
        MAPPING.put("numberOfSeriesRelatedImages", "(0020,1209)"); // imageNumberRelatedInstancesInSeries
        MAPPING.put("perfProcedureStepStartDate", "(0040,0244)");
        MAPPING.put("perfProcedureStepStartTime", "(0040,0245)");
        
        // IMAGE POSITION
        MAPPING.put("imagePositionPatient", "(0020,0032)");
        // These names reuse tags that are already mapped under IMAGE: rowsValue and imageRows both
        // give (0028,0010), and photometric and photometricInterpretation both give (0028,0004).
        // Several names may share one tag, but each name has only one tag.
        MAPPING.put("rowsValue", "(0028,0010)");
        MAPPING.put("colsValue", "(0028,0011)");
        MAPPING.put("photometric", "(0028,0004)");
        MAPPING.put("sopInstanceUID", "(0008,0018)");
        MAPPING.put("imageNumber", "(0020,0013)");
        MAPPING.put("numberOfFrames", "(0028,0008)"); // imageNumberOfFrames
        MAPPING.put("bitsAllocated", "(0028,0100)");

        // IMAGE
        MAPPING.put("imageDate", "(0008,0023)");
        MAPPING.put("imageTime", "(0008,0033)");
        MAPPING.put("imageType", "(0008,0008)");
        MAPPING.put("acquisitionNumber", "(0020,0012)");
        MAPPING.put("acquisitionDate", "(0008,0022)");
        MAPPING.put("acquisitionTime", "(0008,0032)");
        MAPPING.put("derivationDescription", "(0008,2111)");

        MAPPING.put("patientOrientation", "(0020,0020)");
        MAPPING.put("imageComments", "(0020,4000)");

        // KEY OBJECTS

        MAPPING.put("sopClassUIDin", "(0008,0016)");
        MAPPING.put("sopClassUIDin", "(0008,0016)");
        // instanceNumber gives the same tag, (0020,0013), as imageNumber.
        MAPPING.put("instanceNumber", "(0020,0013)");  // keyObjectInstanceNumber
        MAPPING.put("contentDate", "(0008,0023)");
        MAPPING.put("contentTime", "(0008,0033)");
        
        // KeyObjectTitle
	    MAPPING.put("observationDateTime", "(0040,A032)");
	    MAPPING.put("referencedRequestService", "(0040,A370)");
    }

    private DBNameToDicomTagMapping()
    {
        // no instance
    }

    /**
     * Returns the dicom tag for a given database name. If no mapping
     * for given name exists, an <i>IllegalArgumentException</i>
     * is thrown.
     * @param name The name of the column to get dicom tag for.
     * @return the equivalent dicom tag e.g. (0010,0020).
     * @throws IllegalArgumentException if name cannot be mapped to a
     * dicom tag.
     */
    public static final String getTagForName(String name)
            throws IllegalArgumentException
    {
        // HashMap.get returns null both for an absent name and for a null name. No entry stores a
        // null value, so a null result here always means the name is unmapped.
        Object ret = MAPPING.get(name);

        if (ret != null)
        {
            return (String) ret;
        }

        // For example, "patientsID" returns "(0010,0020)", while "PatientsID" reaches this throw
        // because the case does not match.
        throw new IllegalArgumentException(
                "Unknown DICOM tag mapping: " + name);
    }
}
