/*
 * Builds PatientSimilarityPatientObject values from DICOM patient data and renders two of them as
 * an HTML table for a warning label. Both public factories, one taking a whole DicomObject and one
 * a raw DicomElementList, go through a single PatientModule helper that copies ID, name, birth
 * date and sex, so the field mapping lives in one place. Every factory returns an empty object
 * rather than null when its input or the patient module is null.
 */
package com.fenvonor.jiveX.tools.patientsimilarity.utils;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.jiveX.tools.patientsimilarity.dataobjects.PatientSimilarityPatientObject;
import com.fenvonor.tools.lang.StringTool;

public class PatientSimilarityTool
{
    /**
     * Only static members are offered, so instances are not created.
     */
    private PatientSimilarityTool()
    {
    }
    
    public static PatientSimilarityPatientObject createSimilarityPatientFromDicomObject(DicomObject dicom)
    {
        PatientSimilarityPatientObject similarityPatient = new PatientSimilarityPatientObject();
        
        if(dicom != null)
        {
            // A null patient module from the object still yields an empty object, since the helper
            // checks for null.
            similarityPatient = createFromPatientModule(dicom.getPatientModule());
        }
        
        return similarityPatient;
    }
    
    public static PatientSimilarityPatientObject createSimilarityPatientFromElementList(DicomElementList elementList)
    {
        PatientSimilarityPatientObject similarityPatient = new PatientSimilarityPatientObject();
        
        if(elementList != null)
        {           
            // Wrapping the list in a PatientModule reuses the same field mapping as the
            // DicomObject path.
            PatientModule patientModule = new PatientModule(elementList);
            
            similarityPatient = createFromPatientModule(patientModule);
        }
        
        return similarityPatient;
    }
    
    private static PatientSimilarityPatientObject createFromPatientModule(PatientModule patientModule)
    {
        PatientSimilarityPatientObject similarityPatient = new PatientSimilarityPatientObject();
                
        if(patientModule != null)
        {
            similarityPatient.setPatientsID(patientModule.getPatientID());
            similarityPatient.setPatientsName(patientModule.getPatientNameAsString());
            similarityPatient.setPatientsBirthDate(patientModule.getPatientBirthDate());
            similarityPatient.setPatientsSex(patientModule.getPatientSex());
        }
        
        return similarityPatient;
    }

    /**
     * Produces one row per patient: the bold type label, then the defined values of ID, name,
     * birth date and sex, each prefixed by a non-breaking space and #. For example, firstType
     * "Current" with ID "123", sex "M", and name and birth date undefined gives the row
     * <b>Current:</b> followed by &nbsp;#123&nbsp;#M. The type strings are inserted as given.
     */
    public static String createHTMLWarningLabel(String firstType, String secondType, PatientSimilarityPatientObject firstPatient, PatientSimilarityPatientObject secondPatient)
    {     
        // If either patient is null, no partial table is built and the result is the empty string.
        if(firstPatient != null && secondPatient != null)
        {

            StringBuilder builder = new StringBuilder();
            builder.append(
                    "<html><table border=\"0\">");
            builder.append(
                    "<tr><td align=\"left\">"
                            + "<b>" + firstType + ":</b>"
                            + "</td><td>");
            
            builder.append(createValueString(firstPatient.getPatientsID()));
            builder.append(createValueString(firstPatient.getPatientsName()));
            builder.append(createValueString(firstPatient.getPatientsBirthDate()));
            builder.append(createValueString(firstPatient.getPatientsSex()));
            
            builder.append("</td></tr>");
            
            builder.append(
                    "<tr><td align=\"left\">"
                            + "<b>" + secondType + ":</b>"
                            + "</td><td>");
            
            builder.append(createValueString(secondPatient.getPatientsID()));
            builder.append(createValueString(secondPatient.getPatientsName()));
            builder.append(createValueString(secondPatient.getPatientsBirthDate()));
            builder.append(createValueString(secondPatient.getPatientsSex()));
            
            builder.append("</td></tr>");
            
            builder.append(
                    "</table></html>");
            
            return builder.toString();
        }
        return "";
    }
    
    private static String createValueString(String value)
    {
        // Undefined values add nothing, so missing fields leave no gap. A defined value "12345"
        // becomes "&nbsp;#12345".
        return StringTool.isDefined(value) ? "&nbsp;#"+value : "";
    }
    
}
