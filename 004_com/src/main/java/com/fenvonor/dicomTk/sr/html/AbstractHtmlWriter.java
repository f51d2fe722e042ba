package com.fenvonor.dicomTk.sr.html;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.templates.LanguageOfContentItemsAndDescendants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Collects the whole document in one buffer. Nothing here clears it; each writer's toHtml starts
 * the buffer anew.
 */
public abstract class AbstractHtmlWriter implements SrWriter {
    protected static final Logger logger = LoggerFactory.getInstance("jx.sr.viewer");
    protected StringBuffer html = new StringBuffer();

    protected void endDocument() {
        append("</body></html>");
    }

    /**
     * The colors are inserted as hex digits after a '#' and are not escaped, e.g. "FFFFFF".
     */
    protected void startDocument(String color, String fontColor) {
        append("<html><head><title>DICOM Structured Report</title></head><body style=\"" +
               "font-family:Arial, Helvetica, Verdana; " +
               "background-color:#" + color + ";" +
               "color:#" + fontColor + ";" +
               "}\">");
    }

    protected void append(String s) {
        html.append(s);
    }


    /**
    * Write an HTML header.
    *
    * @param concept the code describing the header, null = empty
    * @param showCV  prefix the header with the name if true
    * @param name    the anchor name
    * @param level   the header level
    */
    protected String heading(DicomCode concept, boolean showCV, String name, int level) {
        StringBuffer sb = new StringBuffer();
        if (showCV) sb.append(name + " ");
        if (concept != null) sb.append(escapeHtml(concept.getMeaning()));
        // Only the concept meaning is escaped. The name and level go into the markup as given, and
        // with showCV the name also appears in the heading text.
        return "<a name=\"" + name + "\"><h" + level + ">" + sb.toString() + "</h" + level + ">";
    }

    private static String escapeHtml(Object value) {
        // A null value turns into the text "null". All five characters that end text or a quoted
        // attribute value are replaced.
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Append an HTML header.
     *
     * @param concept the code describing the header, null = empty
     * @param showCV  prefix the header with the name if true
     * @param name    the anchor name
     * @param level   the header level
     */
    protected void appendHeading(DicomCode concept, boolean showCV, String name, int level) {
        append(heading(concept, showCV, name, level));
    }

    protected void appendSection(DicomCode concept, boolean showCV,
                                 String name, StringBuffer tail) {
        appendHeading(concept, showCV, name, 2);

        StringBuffer sb2 = new StringBuffer();
        // Sections are indented by a fixed 10 px.
        sb2.append("<div style=\"margin-left:" + 10 * 1 + "px;\">");
        sb2.append(tail.toString());
        sb2.append("</div>");

        append(sb2.toString());
    }

    protected StringBuffer appendLanguageCountry(LanguageOfContentItemsAndDescendants lci) throws InvalidDataException {
        StringBuffer sb = new StringBuffer();
        DicomCode country = lci.getCountry();
        DicomCode language = lci.getLanguage();
        if (language != null) {
            sb.append(" <b>Language:</b> " + escapeHtml(language.getMeaning()));
        }
        if (country != null) {
            sb.append(" <b>Country:</b> " + escapeHtml(country.getMeaning()));
        }
        return sb;
    }


}
