package com.fenvonor.jiveX.tools.swing.views.util;

import com.fenvonor.dicomTk.model.DicomInformation;

import java.text.DateFormat;
import java.util.Date;

/**
 * der Titel der Windows. Die Defaultimplementation erzeugt:<br>
 * "Patientenname,  *Geburtsdatum       (Studiendatum, 'Studienbeschreibung')"
 */
public class WindowTitle {
    /**
     * Erzeugt den Titel aus Patienten- und Studiendaten.
     *
     * @param dicomInformation Info mit DICOM-Objekt
     * @return der String, der im Frame usw. angezeigt werden wird; leer, wenn keine DICOM-Informationen vorhanden sind.
     */
    public static String getTitle(DicomInformation dicomInformation) {
        String title = "";
        // With no DicomInformation or no DICOM object, the title is an empty string.
        if (dicomInformation != null && dicomInformation.dicomObj != null) {
            DateFormat localeDateFormat = DateFormat.getDateInstance();

            String patientName = dicomInformation.patientName == null ? "" : dicomInformation.patientName.trim();
            Date birthDateAsDate = dicomInformation.dicomObj.getPatientModule().getPatientBirthDateAsDate();
            // A missing date shows the literal placeholder "YYYY.MM.DD"; otherwise the
            // default-locale date format is used.
            String birthDate = birthDateAsDate == null ? "YYYY.MM.DD" : localeDateFormat.format(birthDateAsDate);

            Date studyDateAsDate = dicomInformation.dicomObj.getStudyModule().getStudyDateAsDate();
            String studyDate = studyDateAsDate == null ? "YYYY.MM.DD" : localeDateFormat.format(studyDateAsDate);
            String studyDescription = dicomInformation.studyDescription == null ? "" : dicomInformation.studyDescription.trim();

            // Example: name "A" with both dates and the description missing gives "A,  *YYYY.MM.DD
            // (YYYY.MM.DD, '')".
            String s = patientName + ",  *" + birthDate + "       (" + studyDate + ", '" + studyDescription + "')";


            title = s;
        }
        return title;
    }
}
