/*
 * Renders a structured report content tree as one HTML string by walking it depth first.
 * getReportText clears the content buffer, writes the document header and a level-1 section header
 * for the root concept name, then hands each item of the root's content sequence to createNodeText
 * with a dotted number such as "1.2". createNodeText writes text chosen by the node's value type
 * or relationship type, then recurses into the node's own content sequence, extending the number.
 * setSRContentRootNode must be called first; with no root only the header and footer are produced.
 */
package com.fenvonor.dicomTk.sr.result.generators;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CompositeObjectReferenceMacro;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;
import com.fenvonor.dicomTk.macro.SpatialCoordinatesMacro;
import com.fenvonor.dicomTk.macro.TemporalCoordinatesMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.SRUtils;

import java.util.Date;

public class SRSimpleHTMLGenerator extends AbstractHTMLReportGenerator {

    /**
     * Tree to render; null makes getReportText emit only the document header and footer.
     */
    private SRContentRootNode rootNode;
    /**
     * Copied from each getReportText call so the recursive createNodeText calls can read it
     * without passing it down.
     */
    private boolean renderNodeNumbers = false;

    @Override
    public void setSRContentRootNode(SRContentRootNode rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Renders the whole document as HTML
     *
     * @param renderNodeNumbers
     * @param bgColor
     * @param fgColor
     * @return
     * @throws Exception
     */
    @Override
    public String getReportText(boolean renderNodeNumbers, String bgColor, String fgColor) throws Exception {
        // A new buffer per call keeps output from an earlier report out of this one.
        content = new StringBuffer();
        this.renderNodeNumbers = renderNodeNumbers;
        createDocHeader(bgColor, fgColor);
        if (rootNode != null) {
            // The root's header is only written when it has a concept name code; it always uses
            // number "1" and level 1.
            if(rootNode.getConceptNameSequence()!=null && rootNode.getConceptNameSequence().getDicomCode()!=null)
                renderSectionHeader(rootNode.getConceptNameSequence().getDicomCode(), renderNodeNumbers, "1", 1);
            DicomModuleList sequence = rootNode.getContentSequence();
            SRContentNode subNode = null;
            // The null check in the loop condition skips a missing sequence; item i gets number
            // "1." + (i+1), so the third item is "1.3".
            for (int i = 0; sequence != null && i < sequence.size(); i++) {
                subNode = new SRContentNode(sequence.getItemAt(i));
                // Whether top-level items get their own section header depends only on the root's
                // continuity, so it is the same for every item.
                createNodeText(subNode, checkContinuity(rootNode), "1." + String.valueOf(i + 1));
            }
        }
        createDocFooter();

        return content.toString();
    }

    /**
     * separate decides whether a level-3 section header precedes this node's text, and num is the
     * node's dotted path used for that header and for its children.
     */
    private void createNodeText(SRContentNode node, boolean separate, String num) throws Exception {
        boolean container = false;
        if (separate) {
            if (node.getConceptNameSequence()!=null && node.getConceptNameSequence().getDicomCode()!=null) {
                renderSectionHeader(node.getConceptNameSequence().getDicomCode(), renderNodeNumbers, num, 3);
            } else {
                // renderSectionHeader is still called, with a null code, when a header is wanted
                // but the node has no concept name code.
                renderSectionHeader(null, renderNodeNumbers, num, 3);
            }
        }
        String valueType = node.getValueType();
        StringBuffer text = new StringBuffer();
        if ("CONTAINER".equalsIgnoreCase(valueType)) {
            // The div stays open until all children are written and is closed at the end of this
            // call, so each nested container adds another 10px of indent.
            appendString("<div style=\"margin-left:10px;\">");
            container = true;
        } else if ("TEXT".equalsIgnoreCase(valueType)) {
            text.append(escapeHtml(node.getDocumentContentMacroTable().getTextValue()));
        } else if ("PNAME".equalsIgnoreCase(valueType)) {
            text.append(escapeHtml(SRUtils.getPersonName(node.getDocumentContentMacroTable().getPersonName())));
        } else if ("NUM".equalsIgnoreCase(valueType)) {
            NumericMeasurementMacro macro = node.getDocumentContentMacroTable().getNumericMeasurementMacro();
            if (macro != null) {
                DicomCode unit = macro.getMeasurementUnitCode();
                // Writes the numeric value and the unit code's value separated by a space inside a
                // 20px-indented div.
                text.append(" <div style=\"margin-left:20px;\">" + escapeHtml(macro.getNumericValue()) + " " + escapeHtml(unit.getValue()) + "</div>");
            }
        } else if ("CODE".equalsIgnoreCase(valueType)) {
            text.append("<u>" + escapeHtml(node.getConceptCodeSequence().getCodeMeaning()) + "</u>");
        } else if ("UIDREF".equalsIgnoreCase(valueType)) {
            text.append(escapeHtml(node.getConceptNameSequence().getDicomCode().getMeaning()) + " <u>"
                    + escapeHtml(node.getDocumentContentMacroTable().getUID()) + "</u>");
        } else if ("DATE".equalsIgnoreCase(node.getValueType())) {
            Date date = node.getDocumentContentMacroTable().getDate();
            // DATE, TIME and DATETIME all use the same SRUtils.sdfDateTime formatter, and a
            // missing value prints "unknown".
            if (date != null)
                text.append(SRUtils.sdfDateTime.format(date));
            else
                text.append("unknown");
        } else if ("TIME".equalsIgnoreCase(valueType)) {
            Date time = node.getDocumentContentMacroTable().getTime();
            if (time != null)
                text.append(SRUtils.sdfDateTime.format(time));
            else
                text.append("unknown");
        } else if ("DATETIME".equalsIgnoreCase(valueType)) {
            Date dateTime = node.getDocumentContentMacroTable().getDateTime();
            if (dateTime != null)
                text.append(SRUtils.sdfDateTime.format(dateTime));
            else
                text.append("unknown");
        } else if ("IMAGE".equalsIgnoreCase(valueType)) {
            if (node.getConceptNameSequence() != null) {
                text.append(escapeHtml(node.getConceptNameSequence().getCodeMeaning()));
            } else text.append("Image");
            ImageReferenceMacroTable macro = node.getDocumentContentMacroTable().getImageReferenceMacroTable();
            if (macro != null) {
                // Shows the referenced instance UID underlined, followed in parentheses by the
                // name AbstractSyntaxNames gives for the referenced class UID.
                text.append(" <u>"
                        + escapeHtml(macro.getReferencedSOPInstanceUID())
                        + "</u> (" + escapeHtml(AbstractSyntaxNames.instance().
                        getCodeValue(macro.getReferencedSOPClassUID())) + ")");
            }
        } else if ("SCOORD".equalsIgnoreCase(valueType)) {
            SpatialCoordinatesMacro macro = node.getDocumentContentMacroTable().getSpatialCoordinatesMacro();
            if (macro != null) {
                text.append(escapeHtml(macro.getGraphicType()));
                // Graphic data is optional; when present its floats are joined with "/".
                if (macro.getGraphicData() != null)
                    text.append(" " + escapeHtml(SRUtils.concatFloats(macro.getGraphicData(), "/")));
            }
        } else if ("TCOORD".equalsIgnoreCase(valueType)) {
            TemporalCoordinatesMacro macro = node.getDocumentContentMacroTable().getTemporalCoordinatesMacro();
            if (macro != null) {
                text.append(escapeHtml(macro.getTemporalRangeType()));
                // Only the first present form is shown, checked in order: sample positions joined
                // with "/", then time offsets, then date-times, both joined with a backslash.
                if (macro.getReferencedSamplePositions() != null)
                    text.append(" " + escapeHtml(SRUtils.concatLongs(macro.getReferencedSamplePositions(), "/")));
                else if (macro.getReferencedTimeOffsets() != null)
                    text.append(" " + escapeHtml(SRUtils.concat(macro.getReferencedTimeOffsets(), "\\")));
                else if (macro.getReferencedDateTime() != null)
                    text.append(" " + escapeHtml(SRUtils.concat(macro.getReferencedDateTime(), "\\")));
            }
        } else if ("COMPOSITE".equals(valueType)) {
            CompositeObjectReferenceMacro macro = node.getDocumentContentMacroTable().getCompositeObjectReferenceMacro();
            if (macro != null) {
                text.append("(Reference from <u>"
                        + escapeHtml(macro.getReferencedSOPInstanceUID())
                        + "</u> ["
                        + escapeHtml(AbstractSyntaxNames.instance().getCodeValue(macro.getReferencedSOPClassUID())) + "])");
            }
        } else if ("SELECTED FROM".equals(node.getRelationshipType())) {
            // Relationship types are only examined when the value type matched none of the
            // branches above; the referenced item identifiers are joined with "." into a dotted
            // item path.
            String nodeNum = SRUtils.concatLongs(node.getReferencedContentItemIdentifiers(), ".");
            text.append("(Selected from <u>" + escapeHtml(nodeNum) + "</u>)");
        } else if ("INFERRED FROM".equals(node.getRelationshipType())) {
            text.append("(Inferred from <u>"
                    + escapeHtml(SRUtils.concatLongs(node.getReferencedContentItemIdentifiers(), "."))
                    + "</u>)");
        } else if (node.getConceptNameSequence() != null && node.getConceptNameSequence().getDicomCode() != null) {
            // Last fallback: any other node shows just its concept name meaning, or nothing if it
            // has no concept name code.
            text.append(escapeHtml(node.getConceptNameSequence().getDicomCode().getMeaning()));
        }
        // Newlines become <br> after escaping, so these tags are not themselves escaped; then one
        // trailing space is dropped, e.g. "abc " becomes "abc".
        String t = text.toString().replaceAll("\n", "<br>");
        if (t.endsWith(" ")) {
            t = t.substring(0, t.length() - 1);
        }
        appendString(t);

        DicomModuleList sequence = node.getContentSequence();
        if (sequence != null) {
            SRContentNode subNode = null;
            for (int i = 0; i < sequence.size(); i++) {
                subNode = new SRContentNode(sequence.getItemAt(i));
                // The continuity of this node, the parent, is tested for every child; child 2 of
                // node "1.3" is rendered with number "1.3.2".
                separate = checkContinuity(node);
                // children of non-container nodes always get their own header
                if (!node.getValueType().equals("CONTAINER"))
                    separate = true;
                createNodeText(subNode, separate, num + "." + String.valueOf(i + 1));
            }
        }
        // Closes only the div this call opened for a container.
        if (container)
            appendString("</div>");
        container = false;

    }

    /**
     * String.valueOf turns a null value into the text "null"; five characters are replaced, e.g.
     * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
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
     * True only when ContinuityOfContent equals SEPARATE ignoring case; a null or any other value
     * gives false.
     */
    private boolean checkContinuity(SRContentNode node) {
        String continuity = node.getDocumentContentMacroTable().getContinuityOfContent();
        return "SEPARATE".equalsIgnoreCase(continuity);
    }

}
