/*
 * Hands out one shared DicomElementFormater. On a fetch under a non-German default locale, it
 * first sets ISO date, time and date-time patterns, unless a custom formatter has been flagged.
 */
package com.fenvonor.dicomTk.data;

import java.util.Locale;

public class DicomElementFormaterFactory {
    
    private static DicomElementFormater dicomElementFormater = new DicomElementFormater();
    private static boolean customFormatterSet = false;
        
    /**
     * Setting true before the first fetch keeps the formatter's own patterns.
     */
    public static void setCustomFormatterSet(boolean isCustomFormatterSet) {
        customFormatterSet = isCustomFormatterSet;
    }
    
    public static DicomElementFormater getDicomElementFormater() {
        if(!customFormatterSet && !"de".equals(Locale.getDefault().getLanguage())) {
            // use ISO style patterns for non-German locales
            dicomElementFormater.setDatePattern("yyyy-MM-dd");
            dicomElementFormater.setDateTimePattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
            dicomElementFormater.setTimePattern("HH:mm:ss");
            // Later fetches skip the pattern reset, even if the default locale changes.
            customFormatterSet = true;
        }
        return dicomElementFormater;
    }
    
    
    
}
