/*
 * Turns a text pattern into the label for an SR item. A blank pattern yields the item code's
 * meaning. Placeholders of the form ${value;scheme} are replaced by the content of the matching
 * node in the item's SR tree. resolve wraps the work, so any exception gives an empty string
 * rather than a partial label.
 */
package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.DocumentContentMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.tools.lang.StringTool;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SrTextResolver {

    /**
     * Matches "${", text without '!' or '{', a ';', text without '!' or '}', then "}"; for example
     * ${1234;DCM} gives value 1234 and scheme DCM.
     */
    private static final String PLACEHOLDER_PATTERN = "\\$\\{[^!{]*\\;[^!}]*\\}";

    public String resolve(String input, SrContentItem item) {
        try {
            return resolveText(input, item);
        } catch (Exception e) {
            // We do not do anything here; we just return an empty text
        }
        return "";
    }

    private String resolveText(String pattern, SrContentItem item) throws InvalidDataException {
        String text = pattern;
        if (StringTool.isNullOrEmpty(text)) {
            // A null or empty pattern falls back to the code meaning. A pattern without '{' is
            // returned unchanged.
            text = item.getCode().getMeaning(); // Fallback mode instead of an empty text
        } else if (pattern.contains("{")) {
            //check if {scheme; designator} patterns are included
            Set<String> replacePatterns = new HashSet<>();
            Pattern regex = Pattern.compile(PLACEHOLDER_PATTERN);
            Matcher matcher = regex.matcher(pattern);
            while (matcher.find()) {
                // The set stores each distinct placeholder once, and String.replace later
                // substitutes every occurrence of it.
                replacePatterns.add(matcher.group());
            }
            if (!replacePatterns.isEmpty()) {
                // There is at least one pattern {scheme; designation}
                SRContentNode topModule = item.getTree();
                for (String replacements : replacePatterns) {
                    // Skips the leading "${" and splits at the first ';'. No trimming is done, so
                    // a space after ';' becomes part of the scheme.
                    String value = replacements.substring(2, replacements.indexOf(";"));
                    String scheme = replacements.substring(replacements.indexOf(";") + 1, replacements.length() - 1);
                    DicomCode dicCode = new DicomCode(value, "dont know, not relevant anyway", scheme);
                    SRContentNode sr;
                    // The tree's own concept name is checked first; only if it differs are the
                    // content sequence items searched.
                    if (matchesCode(topModule, dicCode)) {
                        sr = topModule;
                    } else {
                        sr = topModule.getContentSequenceItem(dicCode);

                    }
                    // A placeholder whose code is not found resolves to an empty string, so it
                    // simply disappears from the text.
                    String replacementText = placeholderText(sr);
                    text = text.replace(replacements, replacementText);
                }
            }
        }
        return text;
    }

    private boolean matchesCode(SRContentNode topModule, DicomCode dicCode) {
        return topModule.getConceptNameSequence().getDicomCode().equals(dicCode);
    }


    private String placeholderText(SRContentNode sr) {
        if (sr != null) {
            // there is a line to {scheme; designation}
            DocumentContentMacroTable cM = sr.getDocumentContentMacroTable();
            // CODE gives the concept meaning and TEXT gives the text value. NUM gives the number
            // plus the unit code value, for example "12.5 mm". Any other value type yields an
            // empty string.
            switch (sr.getValueType()) {
                case "CODE":
                    return cM.getConceptCodeSequence().getCodeMeaning();
                case "NUM":
                    String numValue = cM.getNumericMeasurementMacro().getNumericValue();
                    DicomCode unit = cM.getNumericMeasurementMacro().getMeasurementUnitCode();
                    // Dimensionless units print the bare number: either a UCUM unit meaning "no
                    // units" or a unit value of "1".
                    if ("UCUM".equals(unit.getSchemeDesignator()) && "no units".equalsIgnoreCase(unit.getMeaning())) {
                        return numValue;
                    }
                    String unitName = unit.getValue();
                    //substitute for units
                    if ("1".equals(unitName)) {
                        return numValue;
                    } else {
                        return numValue + " " + unitName;
                    }
                case "TEXT":
                    return cM.getTextValue();
            }
        }
        return "";
    }
}
