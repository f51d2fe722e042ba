/*
 * Static helpers that normalize a JiveXResult in place: they convert its text with
 * TextFormatConverter and set its type tag to "RTF", "HTML" or "PLAIN". Each converter only retags
 * text already in the target format or null. A conversion exception is logged and leaves both text
 * and type unchanged. isResultTextEmpty strips formatting and then tests for blank content.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.TextFormatConverter;

public class ResultHelper
{
    /**
     * System property name; when it is "true", convertResultToRTF leaves non-RTF text and its type
     * untouched.
     */
    public static final String JX_RV_NO_RESULT_RTF_CONVERSION = "jx.text.noResultRTFConversion";
    
    private static Logger logger = LoggerFactory.getInstance("jx.text.result.helper");

    
    /**
     * HTML and RTF text is only tagged with its detected type. Plain text, and a null result or
     * null text, go to convertResultToRTF. That method returns on a null result and tags null text
     * as RTF.
     */
    public static void convertUnformattedResult(JiveXResult toConvert)
    {
        if(toConvert != null && toConvert.getText() != null)
        {
            // HTML is tested first, so text recognized as both formats is tagged HTML.
            if(TextFormatConverter.isHTML(toConvert.getText()))
            {
                toConvert.setTextType("HTML");
            }
            else if(TextFormatConverter.isRTF(toConvert.getText()))
            {
                toConvert.setTextType("RTF");
            }
            else
            {
                convertResultToRTF(toConvert);
            }
        }
        else
        {
            convertResultToRTF(toConvert);
        }
    }

    public static void convertResultToRTF(JiveXResult toConvert)
    {
        if(toConvert == null)
            return;
        String resultText = toConvert.getText();
        if(resultText == null || TextFormatConverter.isRTF(resultText))
        {
            toConvert.setTextType("RTF");
        }
        else
        {
            // Boolean.getBoolean reads a JVM system property. The flag is checked only after the
            // null and RTF case, so that case is still tagged.
            if(Boolean.getBoolean(JX_RV_NO_RESULT_RTF_CONVERSION))
            {
                // do nothing and return;
                return;
            }
            try
            {
                if(TextFormatConverter.isHTML(resultText))
                {
                    toConvert.setText(TextFormatConverter.convertHTMLToRTF(resultText));
                }
                else
                {
                    toConvert.setText(TextFormatConverter.convertTextToRTF(resultText));
                }
                // The type is set only after setText succeeds, so a failed conversion keeps the
                // text and type consistent with each other.
                toConvert.setTextType("RTF");
            }
            catch(Exception ex)
            {
                logger.error("Failed to convert result text.", ex);
            }
        }
    }

    public static void convertResultToHTML(JiveXResult toConvert)
    {
        if(toConvert == null)
            return;
        String resultText = toConvert.getText();
        if(resultText == null || TextFormatConverter.isHTML(resultText))
        {
            toConvert.setTextType("HTML");
        }
        else
        {
            try
            {
                if(TextFormatConverter.isRTF(resultText))
                {
                    toConvert.setText(TextFormatConverter.convertRTFToHTML(resultText));
                }
                else
                {
                    // Plain text reaches HTML through RTF, since there is no direct text-to-HTML
                    // call here.
                    toConvert.setText(TextFormatConverter.convertRTFToHTML(TextFormatConverter.convertTextToRTF(resultText)));
                }
                toConvert.setTextType("HTML");
            }
            catch(Exception ex)
            {
                logger.error("Failed to convert result text.", ex);
            }
        }
    }

    public static void convertResultToPlain(JiveXResult toConvert)
    {
        if(toConvert == null)
            return;
        String resultText = toConvert.getText();
        // Null text or text that is neither HTML nor RTF is tagged PLAIN without any change.
        if(resultText == null || (!TextFormatConverter.isHTML(resultText) && !TextFormatConverter.isRTF(resultText)))
        {
            toConvert.setTextType("PLAIN");
        }
        else
        {
            try
            {
                if(TextFormatConverter.isHTML(resultText))
                {
                    toConvert.setText(TextFormatConverter.convertHTMLToText(resultText));
                }
                else
                {
                    toConvert.setText(TextFormatConverter.convertRTFToText(resultText));
                }
                toConvert.setTextType("PLAIN");
            }
            catch(Exception ex)
            {
                logger.error("Failed to convert result text.", ex);
            }
        }
    }
    
    /**
     * Returns true when the result content is blank (null or empty or only whitespace). HTML and RTF formatting is
     * removed before check.
     */
    public static boolean isResultTextEmpty(JiveXResult toConvert)
    {
        if(toConvert == null)
            return true;
        
        String resultText = toConvert.getText();
        if(resultText == null)
        {
            return true;
        }
        else
        {   
            try
            {
                // If conversion throws, the error is logged and the raw text is checked instead,
                // so markup then counts as content and the result is not empty.
                if(TextFormatConverter.isHTML(resultText))
                {
                    resultText = TextFormatConverter.convertHTMLToText(resultText);
                }
                else if (TextFormatConverter.isRTF(resultText))
                {
                    resultText = TextFormatConverter.convertRTFToText(resultText);
                }
            }
            catch (Exception ex)
            {
                logger.error("Failed converting result to plain text.", ex);
            }
            resultText = resultText.trim();   
            return resultText.length() < 1;
        }
    }

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private ResultHelper()
    {
    }
}
