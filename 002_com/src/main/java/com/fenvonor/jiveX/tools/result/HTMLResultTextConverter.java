package com.fenvonor.jiveX.tools.result;

import com.fenvonor.tools.lang.stringreplacer.VisusStringReplacer;
import com.fenvonor.tools.text.TextFormatConverter;

/**
 * Utility class for converting resulttext. Possible conversions are: RTF2HTML, PLAIN2HTML. Optionally you can set
 * VisusStringReplacer to replace keywords after the conversion.
 */
public class HTMLResultTextConverter
{
    /**
     * Optional. When null, no keyword replacement is done.
     */
    private VisusStringReplacer visusStringReplacer;

    /**
     * Converts a text in HTML. Its detect the format of the original text and convert the text in the content type
     * identified.
     * 
     * @param text
     *            Original text
     * @return The converted text
     * @throws ResultTextConverterException
     */
    public String convertText(String text) throws ResultTextConverterException
    {
        // Null and empty text are returned unchanged.
        if(text == null || text.length() == 0)
        {
            return text;
        }
        // RTF is tested before HTML. HTML input is returned as is, without replacement.
        if(TextFormatConverter.isRTF(text))
        {
            return convertText(text, "RTF");
        }
        else if(TextFormatConverter.isHTML(text))
        {
            return text;
        }
        else
        {
            return convertText(text, "PLAIN");
        }
    }

    /**
     * Converts a text in HTML.
     * 
     * @param text
     *            Original text
     * @param reporttextType
     *            type of the original text
     * @return The converted text
     * @throws ResultTextConverterException
     */
    public String convertText(String text, String reporttextType) throws ResultTextConverterException
    {
        // reporttextType must be non-null for non-empty text. Unknown types are returned
        // unchanged, without replacement.
        if(text == null || text.length() == 0)
        {
            return text;
        }
        else if(reporttextType.equals("RTF"))
        {
            try
            {
                // Replacement runs on the cropped HTML, not on the raw conversion output.
                String html = TextFormatConverter.cropHTML(TextFormatConverter.convertRTFToHTML(text));
                if(visusStringReplacer == null)
                {
                    return html;
                }
                return (visusStringReplacer.replaceString(html));
            }
            catch(Exception e)
            {
                // Any failure on the RTF path is wrapped, including one thrown by the replacer. On
                // the PLAIN path, replacer exceptions propagate unwrapped.
                throw new ResultTextConverterException("Error while converting text from RTF to HTML", e);
            }
        }
        else if(reporttextType.equals("PLAIN"))
        {
            if(visusStringReplacer != null)
            {
                return (visusStringReplacer.replaceString(text));
            }
            return text;
        }
        return text;
    }

    /**
     * Sets a Visus string replacemet
     * 
     * @param visusStringReplacer
     *            the visusStringReplacer to set
     */
    public void setVisusStringReplacer(VisusStringReplacer visusStringReplacer)
    {
        this.visusStringReplacer = visusStringReplacer;
    }
}
