/*
 * Fills placeholders in editor document text. When a DICOM object is given, its fields are
 * substituted first, and the current date then replaces ${CURRENT_DATE}; without an object only
 * the date is replaced.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.util.replace.DicomObjectStringReplacer;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.VisusDate;

/**
 * This class provides some common methods for result editor process.
 */

public class ResultEditorUtil
{
    /**
     * Day, month and four-digit year joined by dots.
     */
    private static String dateFormatPattern = "dd.MM.yyyy";

    public static String substitutePlaceholders(String doc, DicomObject dicomObject, boolean isRTFText)
    {
        String strDoc = doc;
        boolean dicomInfoAvailable = dicomObject != null;

        if (dicomInfoAvailable)
        {
            strDoc = DicomObjectStringReplacer.substitute(doc, dicomObject, false, isRTFText);
        }
        // In RTF text the braces are escaped as \{ and \}, so the placeholder is searched for in
        // that escaped form.
        strDoc = StringTool.replaceString(strDoc, isRTFText ? "$\\{CURRENT_DATE\\}" : "${CURRENT_DATE}", getCurrentDate());
        return strDoc;
    }

    protected static String getCurrentDate()
    {
        return DateUtils.format(new VisusDate().getDate(), dateFormatPattern);
    }
}
