/*
 * Turns a structured-report content node into display text or a plain value, chosen by the node's
 * value type string. createString sends each known value type to a formatter that reads the
 * matching macro from the node, returning an empty string when the data is absent and "???" as a
 * placeholder for unreadable parts. Nodes whose value type matches none of them go to a fallback
 * that looks at the relationship type instead. createValue yields an object only for CODE, TEXT
 * and NUM nodes and null for every other type. The image, waveform and composite formatters share
 * createStringFromReference to build "prefix class / instance" text, and the class keeps no
 * fields, so one instance serves any number of nodes.
 */
package com.fenvonor.jiveX.tools.sr.tree.model;

import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.CompositeObjectReferenceMacro;
import com.fenvonor.dicomTk.macro.DocumentContentMacroTable;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;
import com.fenvonor.dicomTk.macro.SpatialCoordinatesMacro;
import com.fenvonor.dicomTk.macro.TemplateIdentificationMacro;
import com.fenvonor.dicomTk.macro.TemporalCoordinatesMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRUtils;
import com.fenvonor.tools.lang.StringTool;

import java.util.Date;
import java.util.Objects;

public class SRTreeNodeValueBuilder {

    /**
     * Each comparison calls equals on the constant, so a null value type matches nothing and
     * reaches the final else instead of throwing.
     */
    public String createString(SRContentNode node) {
        String valueType = node.getValueType();
        
        if ("CODE".equals(valueType)) {
            return createCodeString(node);
        }
        else if ("CONTAINER".equals(valueType)) {
            return createContainerString(node);
        }
        else if ("TEXT".equals(valueType)) {
            return createTextString(node);
        }
        else if ("DATE".equals(valueType)) {
            return createDateString(node);
        }
        else if ("TIME".equals(valueType)) {
            return createTimeString(node);
        }
        else if ("DATETIME".equals(valueType)) {
            return createDateTimeString(node);
        }
        else if ("PNAME".equals(valueType)) {
            return createPersonString(node);
        }
        else if ("UIDREF".equals(valueType)) {
            return createUIDString(node);
        }
        else if ("NUM".equals(valueType)) {
            return createNumString(node);
        }
        else if ("IMAGE".equals(valueType)) {
            return createImageString(node);
        }
        else if ("WAVEFORM".equals(valueType)) {
            return createWaveformString(node);
        }
        else if ("SCOORD".equals(valueType)) {
            return createScoordString(node);
        }
        else if ("SCOORD3D".equals(valueType)) {
            // Three-dimensional spatial coordinates are shown by the same formatter as plain
            // SCOORD.
            return createScoordString(node);
        }
        else if ("TCOORD".equals(valueType)) {
            return createTcoordString(node);
        }
        else if ("COMPOSITE".equals(valueType)) {
            return createCompositeString(node);
        }
        else {
            return createStringNoValueType(node);
        }
    }
    
    /**
     * Only reached for value types that createString does not know, including null. SELECTED FROM
     * and INFERRED FROM are tested by relationship type first. Otherwise only a node with no value
     * type, no children and referenced item identifiers is shown as a referenced item, and every
     * other case gives "???".
     */
    private String createStringNoValueType(SRContentNode node) {
        String relationshipType = node.getRelationshipType();
        
        if ("SELECTED FROM".equals(relationshipType)) {
            return createSelectedFromString(node);
        }
        else if ("INFERRED FROM".equals(relationshipType)) {
            return createInferredFromString(node);
        }
        else if (node.getValueType() == null && node.getContentSequence().isEmpty()) {
            if (node.getReferencedContentItemIdentifiers() != null) {
                // a referenced content item
                return createReferencedContentItemString(node);
            }
        }
        
        return "???";
    }

    /**
     * Yields the code's full toString form, or an empty string when either the concept code
     * sequence or its code is missing.
     */
    private String createCodeString(SRContentNode node) {
        CodeSequenceMacroTable conceptCodeSequence = node.getConceptCodeSequence();
        if (conceptCodeSequence != null) {
            DicomCode code = conceptCodeSequence.getDicomCode();
            if (code != null) {
                return code.toString();
            }
        }
        
        return "";
    }
    
    /**
     * A template identifier of "1500" gives "(TID 1500)"; without a template sequence or with an
     * undefined identifier the text is empty.
     */
    private String createContainerString(SRContentNode node) {
        TemplateIdentificationMacro macro = node.getContentTemplateSequence();
        if (macro != null) {
            String templateIdentifier = macro.getTemplateIdentifier();
            if (StringTool.isDefined(templateIdentifier)) {
                return "(TID " + templateIdentifier + ")";
            }
        }
        return "";
    }
    
    private String createTextString(SRContentNode node) {
        String text = node.getDocumentContentMacroTable().getTextValue();
        return text != null ? text : "";
    }
    
    /**
     * The date, time and datetime formatters all use the shared formatters in SRUtils and give an
     * empty string when the value is null.
     */
    private String createDateString(SRContentNode node) {
        Date date = node.getDocumentContentMacroTable().getDate();
        return date != null ? SRUtils.sdfDate.format(date) : "";
    }
    
    private String createTimeString(SRContentNode node) {
        Date time = node.getDocumentContentMacroTable().getTime();
        return time != null ? SRUtils.sdfTime.format(time) : "";
    }
    
    private String createDateTimeString(SRContentNode node) {
        Date datetime = node.getDocumentContentMacroTable().getDateTime();
        return datetime != null ? SRUtils.sdfDateTime.format(datetime) : "";
    }
    
    private String createPersonString(SRContentNode node) {
        PersonName pname = node.getDocumentContentMacroTable().getPersonName();
        return pname != null ? pname.getFullName() : "";
    }
    
    private String createUIDString(SRContentNode node) {
        String uid = node.getDocumentContentMacroTable().getUID();
        return uid != null ? uid : "";
    }
    
    /**
     * Four outcomes: value "12.5" with a unit whose value is "mm" gives "12.5 mm", the same unit
     * without a defined value gives "??? mm", neither gives "???", and a missing measurement macro
     * gives an empty string.
     */
    private String createNumString(SRContentNode node) {
        NumericMeasurementMacro macro = node.getDocumentContentMacroTable().getNumericMeasurementMacro();
        if (macro != null) {
            String value = macro.getNumericValue();
            DicomCode unit = macro.getMeasurementUnitCode();

            if (StringTool.isDefined(value)) {
                if (Objects.nonNull(unit)) {
                    return value + " " + unit.getValue();
                } else {
                    return value;
                }
            } else {
                if (Objects.nonNull(unit)) {
                    return "??? " + unit.getValue();
                } else {
                    return "???";
                }
            }
        }
        return "";
    }
    
    /**
     * Any exception while reading the reference, including the one a null macro raises on the
     * first getter, is replaced by the placeholder text.
     */
    private String createImageString(SRContentNode node) {
        ImageReferenceMacroTable macro = node.getDocumentContentMacroTable().getImageReferenceMacroTable();

        try {
            String refSopClassUID = macro.getReferencedSOPClassUID();
            String refSopInstanceUID = macro.getReferencedSOPInstanceUID();
            String refFrame = macro.getReferencedFrameNumber();
            String refSegment = macro.getReferencedSequenceNumber();

            return createStringFromReference("Image", refSopClassUID, refSopInstanceUID, refFrame, refSegment);
        }
        catch (Exception ex) {
            return "Image ??? / ???";
        }
    }
    
    /**
     * Waveforms are read from the composite object reference macro, so no frame or segment is
     * passed on.
     */
    private String createWaveformString(SRContentNode node) {
        CompositeObjectReferenceMacro macro = node.getDocumentContentMacroTable().getCompositeObjectReferenceMacro();

        try {
            String refSopClassUID = macro.getReferencedSOPClassUID();
            String refSopInstanceUID = macro.getReferencedSOPInstanceUID();

            return createStringFromReference("Waveform", refSopClassUID, refSopInstanceUID, null, null);
        }
        catch (Exception ex) {
            return "Waveform ??? / ???";
        }
    }
    
    private String createScoordString(SRContentNode node) {
        SpatialCoordinatesMacro macro = node.getDocumentContentMacroTable().getSpatialCoordinatesMacro();

        if (macro != null) {
            // The graphic type is followed by the coordinates joined with a backslash by
            // SRUtils.concatFloats.
            return macro.getGraphicType() + " " + SRUtils.concatFloats(macro.getGraphicData(), "\\");
        }
        return "";
    }
    
    private String createTcoordString(SRContentNode node) {
        TemporalCoordinatesMacro macro = node.getDocumentContentMacroTable().getTemporalCoordinatesMacro();

        // Only the first non-null source is shown, checked in the order sample positions, time
        // offsets, datetimes; if all three are null only the range type is returned.
        if (macro != null) {
            if(macro.getReferencedSamplePositions() != null){
                return macro.getTemporalRangeType() + " " + SRUtils.concatLongs(macro.getReferencedSamplePositions(), "\\");
            } else if (macro.getReferencedTimeOffsets() != null) {
                return macro.getTemporalRangeType() + " " + SRUtils.concat(macro.getReferencedTimeOffsets(), "\\");
            }else if (macro.getReferencedDateTime() != null) {
                return macro.getTemporalRangeType() + " " + SRUtils.concat(macro.getReferencedDateTime(), "\\");
            } else {
                return macro.getTemporalRangeType();
            }
        }
        return "";
    }
    
    private String createCompositeString(SRContentNode node) {
        CompositeObjectReferenceMacro macro = node.getDocumentContentMacroTable().getCompositeObjectReferenceMacro();

        try {
            String refSopClassUID = macro.getReferencedSOPClassUID();
            String refSopInstanceUID = macro.getReferencedSOPInstanceUID();

            return createStringFromReference("Reference", refSopClassUID, refSopInstanceUID, null, null);
        }
        catch (Exception ex) {
            return "Reference ??? / ???";
        }
    }
    
    private String createSelectedFromString(SRContentNode node) {
        // The referenced identifiers are joined with "." as separator.
        return "Selected From " + SRUtils.concatLongs(node.getReferencedContentItemIdentifiers(), "."); 
    }
    
    private String createInferredFromString(SRContentNode node) {
        return "Inferred From " + SRUtils.concatLongs(node.getReferencedContentItemIdentifiers(), "."); 
    }

    private String createReferencedContentItemString(SRContentNode node) {
        // Uses the long-valued form of the identifiers, unlike the two relationship strings above.
        return "Referenced Content Item " + SRUtils.concatLongs(
                node.getReferencedContentItemIdentifiersAsLong(), "."); 
    }

    /**
     * The class part prefers the name that AbstractSyntaxNames gives for the UID, then the raw
     * UID, then "???"; an undefined instance UID also becomes "???". Frame and segment are
     * appended only when defined: prefix "Image", unnamed class UID C, instance I, frame "2" and
     * no segment give "Image C / I / FRM 2".
     */
    private String createStringFromReference(String prefix, String sopClassUID, String sopInstanceUID, String frame, String segment) {
        String sopClassName = AbstractSyntaxNames.instance().getCodeValue(sopClassUID);

        StringBuilder builder = new StringBuilder(prefix).append(" ");
        if (StringTool.isDefined(sopClassName)) {
            builder.append(sopClassName).append(" / ");
        }
        else if (StringTool.isDefined(sopClassUID)) {
            builder.append(sopClassUID).append(" / ");
        }
        else {
            builder.append("???").append(" / ");
        }
        builder.append(StringTool.isDefined(sopInstanceUID) ? sopInstanceUID : "???");

        if (StringTool.isDefined(frame)) {
            builder.append(" / FRM ").append(frame);
        }

        if (StringTool.isDefined(segment)) {
            builder.append(" / SEG ").append(segment);
        }

        return builder.toString();
    }

    /**
     * Returns a value for the CODE, TEXT and NUM types, where createString gives a display string;
     * every other type yields null.
     */
    public Object createValue(SRContentNode node) {
        String valueType = node.getValueType();

        if ("CODE".equals(valueType)) {
            return createCodeValue(node);
        }
        else if ("TEXT".equals(valueType)) {
            return createTextValue(node);
        } 
        else if ("NUM".equals(valueType)) {
            return createNumValue(node);
        }
        else {
            return null;
        }
    }

    /**
     * Returns only the code's meaning, not the full toString text that createCodeString shows.
     */
    private Object createCodeValue(SRContentNode node) {
        CodeSequenceMacroTable macro = node.getConceptCodeSequence();

        if (macro != null) {
            return macro.getDicomCode().getMeaning();
        }
        
        return null;
    }

    /**
     * Null when the macro is absent or holds no text.
     */
    private Object createTextValue(SRContentNode node) {
        DocumentContentMacroTable macro = node.getDocumentContentMacroTable();

        if (macro != null) {
            return macro.getTextValue();
        }
        
        return null;
    }

    /**
     * A dot decides the type: "12.5" becomes Double 12.5 and "42" becomes Long 42, while "1e3" has
     * no dot, makes Long.parseLong throw, and so yields null, as does any other unparseable text.
     */
    private Object createNumValue(SRContentNode node) {
        NumericMeasurementMacro macro = node.getDocumentContentMacroTable().getNumericMeasurementMacro();

        if (macro != null) {
            try {
                String numericValue = macro.getNumericValue();
                if (numericValue == null) {
                    return null;
                } else if (numericValue.contains(".")) {
                    return Double.parseDouble(numericValue);
                } else {
                    return Long.parseLong(numericValue);
                }
            }
            catch (NumberFormatException nfex) {
                return null;
            }
        }
        else {
            return null;
        }
    }
}
