package com.fenvonor.dicomTk.sr.html;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.content.CodedContentItem;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * The Class HtmlReportBase implements the abstract base class for an HTML renderer.
 */
public abstract class HtmlReportBase implements Renderer
{
    /** The logger. */
    protected static final Logger logger = LoggerFactory.getInstance("jx.sr.viewer");

    /** the aggregation of html text */
    protected StringBuffer buffer = new StringBuffer();

    /**
     * Write HTML footer.
     */
    protected void writeFooter()
    {
        append("</body></html>");
    }

    /**
     * Write HTML header with markups for the background color and the text's color.
     * 
     * @param backgroundColor the background color
     * @param textColor the text's color
     */
    protected void writeHeader(String backgroundColor, String textColor)
    {
        // The colors are inserted unescaped and without a leading '#'. Callers pass bare hex
        // digits such as "FFFFFF".
        append("<html><head><title>" + "DICOM Structured Report" + "</title></head><body style=\"" + "font-family:Arial, Helvetica, Verdana;"
            + " background-color:#" + backgroundColor + ";" + "color:#" + textColor + ";" + "}\">");
    }

    /**
     * Append a string to the HTML text.
     *
     * @param text the text to append
     */
    protected void append(String text)
    {
        // All write methods go through here, so the order of calls is the order of the HTML text.
        buffer.append(text);
    }
    
    /**
     * Builds a textual heading
     * @param aDcCode DICOM code that describes the report section
     * @param showCode indicates if the section number is included in the heading or not
     * @param anchorNumber a number that indicates the section of the report
     * @param htmlHeading the heading level of the written text 
     * @return the heading
     */
    protected String buildHeading(DicomCode aDcCode, boolean showCode, String anchorNumber, int htmlHeading)
    {
        // Only the code meaning is escaped. The anchor number and the heading level go into the
        // markup as given, so a level of 2 produces h2 tags.
        StringBuffer buf=new StringBuffer();
        if(showCode)
            buf.append(anchorNumber+" ");
        // With showCode false and a null code, the heading element is empty but the anchor is
        // still written.
        if(aDcCode!=null)
            buf.append(escapeHtml(aDcCode.getMeaning()));
        return "<a name=\""+anchorNumber+"\"><h"+htmlHeading+">"+buf.toString()+"</h"+htmlHeading+">";
    }

    /**
     * Write a heading.
     *
     * @param aDcCode DICOM code that describes the report section
     * @param showCode indicates if the section number is included in the heading or not
     * @param anchorNumber a number that indicates the section of the report
     * @param htmlHeading the heading level of the written text 
     */
    protected void writeHeading(DicomCode aDcCode, boolean showCode, String anchorNumber, int htmlHeading)
    {
        append(buildHeading(aDcCode,showCode, anchorNumber, htmlHeading));
    }

    /**
     * Appends a section to the HTML text.
     *
     * @param aDcCode the DICOM code of the section
     * @param showCode indicates if the section number is included in the heading or not
     * @param anchorNumber a number that indicates the section of the report
     * @param sectionBody the section body text
     */
    protected void writeSection(DicomCode aDcCode, boolean showCode, String anchorNumber, StringBuffer sectionBody)
    {
        // Sections always use level 2 headings. The body is copied into an indented div without
        // escaping, so callers must escape any values inside it.
        writeHeading(aDcCode,showCode, anchorNumber, 2);
        StringBuffer str = new StringBuffer();
        str.append("<div style=\"margin-left:10px;\">");
        str.append(sectionBody.toString());
        str.append("</div>");
        append(str.toString());
    }

    /**
     * Builds the language and country info.
     *
     * @param contentItem containing the language and the country
     * @return the string buffer
     * @throws InvalidDataException if the data is not valid
     */
    protected StringBuffer buildLanguageCountry(CodedContentItem contentItem) throws InvalidDataException
    {
        StringBuffer buf=new StringBuffer();
        DicomCode countryDicomCode=contentItem.getCountry();
        DicomCode languageDicomCode=contentItem.getLanguage();
        // Language is always written before country. If both are null, the returned buffer is
        // empty.
        if(languageDicomCode!=null)
            buf.append(" <b>Language:</b> "+escapeHtml(languageDicomCode.getMeaning()));     
        
        if(countryDicomCode!=null)
            buf.append(" <b>Country:</b> "+escapeHtml(countryDicomCode.getMeaning()));

        return buf;     
    }

    /**
     * Encodes a value as HTML text.
     *
     * @param value the value to encode
     * @return the encoded text
     */
    private static String escapeHtml(Object value)
    {
        // A null value becomes the text "null" through String.valueOf instead of throwing.
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Replacing these five characters covers text content and attribute values quoted with
            // either double or single quotes.
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }


}
