/*
 * Turns one SR content item into a five-column row: concept name, value, details, relationship
 * type and value type. buildRow dispatches on the value type string to one private builder per
 * type. Items that match no value type are handled by their relationship type or their source
 * path, and anything still unmatched becomes a row marked with ??? and the raw value type. The
 * class keeps no state, so one instance can serve a whole tree build.
 */
package com.fenvonor.jiveX.viewer.components.sr.tree;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.modules.ContentView;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.modules.ReferencedSopItem;
import com.fenvonor.dicomTk.modules.WaveformReferenceModule;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.ValueFormatter;
import com.fenvonor.jiveX.tools.swing.treetable.ArrayTreeNode;

public class SrRowBuilder {


    public SrRowBuilder() {
    }

    /**
     * Build and return the table row from the given ContentItem
     *
     * @return ArrayTreeNode
     */
    public ArrayTreeNode buildRow(ContentItem ci) throws NoValidValueIndexException {

        // Each constant is compared with equals against vt, so a null value type passes every
        // check and reaches the else branch.
        String vt = ci.getValueType();

        if ("CODE".equals(vt))
            return codeRow(ci);
        if ("CONTAINER".equals(vt))
            return containerRow(ci);
        if ("TEXT".equals(vt))
            return textRow(ci);
        if ("DATE".equals(vt))
            return dateRow(ci);
        if ("TIME".equals(vt))
            return timeRow(ci);
        if ("DATETIME".equals(vt))
            return dateTimeRow(ci);
        if ("PNAME".equals(vt))
            return personNameRow(ci);
        if ("UIDREF".equals(vt))
            return uidRefRow(ci);
        if ("NUM".equals(vt))
            return numRow(ci);
        if ("IMAGE".equals(vt))
            return imageRow(ci);
        if ("SCOORD".equals(vt))
            return scoordRow(ci);
        if ("TCOORD".equals(vt))
            return tcoordRow(ci);

        // If the reference cannot be read, the stack trace is printed and control falls through to
        // the final ??? row instead of the exception propagating.
        if ("COMPOSITE".equals(vt)) {
            try {
                return referenceRow(ci);
            } catch (NoValidValueIndexException e) {
                e.printStackTrace();
            }
        } else {

            // These relationship checks run only for non-COMPOSITE items whose value type matched
            // none of the branches above, such as an item with no value type and relationship
            // SELECTED FROM.
            if ("SELECTED FROM".equals(ci.getRelationshipType()))
                return selectedFromRow(ci);

            if ("INFERRED FROM".equals(ci.getRelationshipType()))
                return inferredFromRow(ci);

            /*
             * an item without value type and without children that has a
             * source path is shown as a referenced content item
             */
            if (ci.getValueType() == null && ci.getChildren().getItemCount() == 0) {
                // Without a source path such an item falls through to the ??? row.
                if (ci.getSourcePath() != null)
                    return referencedItemRow(ci);
            }
        }


        // vt is concatenated as it is, so an item with no value type shows as ??? (null).
        return new ArrayTreeNode(new String[]{"??? (" + vt + ")", "", "", "", ""});

    }


    /**
     * Shows the referenced item path joined with dots, so a path of 1, 2 and 3 reads 1.2.3; the
     * value type column stays empty because only items without a value type reach this builder.
     */
    private ArrayTreeNode referencedItemRow(ContentItem ci) {
        String[] row = new String[5];

        row[0] = "Referenced Content Item";
        row[1] = ValueFormatter.join(ci.getReferencedItemPath(), ".");
        row[2] = "";
        row[3] = ci.getRelationshipType();
        row[4] = "";

        return new ArrayTreeNode(row);
    }

    /**
     * Details show TID followed by the template identifier when there is one. The value type
     * column appends the continuity flag in parentheses, as CONTAINER followed by the flag.
     */
    private ArrayTreeNode containerRow(ContentItem ci) {
        String[] row = new String[5];


        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        if (ci.getTemplateId() != null)
            row[2] = "TID " + ci.getTemplateId().getIdentifier();
        else
            row[2] = "";

        row[1] = "";
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType() + " (" + ci.getValueHolder().getContinuityFlag() + ")";


        return new ArrayTreeNode(row);
    }

    /**
     * Falls back to empty strings when there is no concept name or no value holder.
     */
    private ArrayTreeNode textRow(ContentItem ci) {
        String[] row = new String[5];

        // set the name
        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        if (ci.getValueHolder() != null)
            row[1] = ci.getValueHolder().getTextValue();
        else
            row[1] = "";

        row[2] = "";
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);
    }


    /**
     * Unlike the other builders, this one reads the concept name without a null check, so a CODE
     * item must have one. Its value column holds the code meaning and its details column the
     * coding scheme designator.
     */
    private ArrayTreeNode codeRow(ContentItem ci) {
        String[] row = new String[5];

        row[0] = ci.getConceptName().getMeaning();

        if (ci.getCodeValue() == null) {
            row[1] = "";
            row[2] = "";
        } else {
            row[1] = ci.getCodeValue().getCodeMeaning();
            row[2] = ci.getCodeValue().getCodingSchemeDesignator().toString();
        }
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();
        return new ArrayTreeNode(row);
    }


    /**
     * When there is no referenced SOP item, the first three columns stay null while relationship
     * and value type are still filled.
     */
    private ArrayTreeNode referenceRow(ContentItem ci) throws NoValidValueIndexException {
        String[] row = new String[5];

        ReferencedSopItem rsopi = ci.getValueHolder().getReferenceValue();

        if (rsopi != null) {
            row[0] = "Reference";
            row[1] = rsopi.getReferencedSopClassUid();
            row[2] = rsopi.getReferencedSopInstanceUid();
        }

        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);
    }


    /**
     * The source path is joined with dots, so a path of 1, 1 and 3 shows as 1.1.3.
     */
    private ArrayTreeNode selectedFromRow(ContentItem ci) {
        String[] row = new String[5];

        row[0] = "Selected From";
        row[1] = ValueFormatter.join(ci.getSourcePath(), ".");
        row[2] = "";
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);

    }

    /**
     * Same layout as selectedFromRow, with a different label in the name column.
     */
    private ArrayTreeNode inferredFromRow(ContentItem ci) {
        String[] row = new String[5];

        row[0] = "Inferred From";
        row[1] = ValueFormatter.join(ci.getSourcePath(), ".");
        row[2] = "";
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);
    }

    /**
     * With no date the value column is left null rather than empty; timeRow and dateTimeRow keep
     * the same rule with their own ValueFormatter formats.
     */
    private ArrayTreeNode dateRow(ContentItem ci) {
        String[] row = new String[5];

        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        if (ci.getValueHolder().getDateValue() != null)
            row[1] = ValueFormatter.DATE_FORMAT.format(ci.getValueHolder().getDateValue());

        row[2] = "";
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);
    }

    private ArrayTreeNode dateTimeRow(ContentItem ci) {
        String[] row = new String[5];

        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        if (ci.getValueHolder().getDateTimeValue() != null)
            row[1] = ValueFormatter.DATE_TIME_FORMAT.format(ci.getValueHolder().getDateTimeValue());

        row[2] = "";
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);
    }

    private ArrayTreeNode timeRow(ContentItem ci) {
        String[] row = new String[5];

        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        if (ci.getValueHolder().getTimeValue() != null)
            row[1] = ValueFormatter.TIME_FORMAT.format(ci.getValueHolder().getTimeValue());

        row[2] = "";
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);
    }

    /**
     * Both the value holder and the person name are checked, so a missing name gives an empty
     * value column.
     */
    private ArrayTreeNode personNameRow(ContentItem ci) {
        String[] row = new String[5];

        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        if (ci.getValueHolder() != null && ci.getValueHolder().getPersonName() != null)
            row[1] = ci.getValueHolder().getPersonName().getFullName();
        else
            row[1] = "";

        row[2] = "";
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);


    }

    /**
     * The value column holds the raw UID string as stored, with no lookup of a name.
     */
    private ArrayTreeNode uidRefRow(ContentItem ci) {
        String[] row = new String[5];

        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        if (ci.getValueHolder() != null)
            row[1] = ci.getValueHolder().getUidValue();
        else
            row[1] = "";

        row[2] = "";
        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);
    }

    /**
     * Without a numeric value the value column shows ERROR !!!, as do the IMAGE, SCOORD and TCOORD
     * builders.
     */
    private ArrayTreeNode numRow(ContentItem ci) {
        String[] row = new String[5];

        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        NumericMeasurementModule nummod = ci.getValueHolder().getNumericValue();

        if (nummod != null) {
            DicomCode mucode = nummod.getMeasurementUnitCode();
            // The value is the numeric string, a space and the unit code's value, so 12.5 with
            // unit value mm gives 12.5 mm. The unit code is read directly, so it must be present
            // whenever a numeric value is.
            row[1] = nummod.getNumericValueString() + " " + mucode.getValue();
            row[2] = mucode.toString();
        } else {
            row[1] = "ERROR !!!";
            row[2] = "";
        }

        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();


        return new ArrayTreeNode(row);

    }

    /**
     * Unlike the other builders, a missing concept name shows Image instead of an empty string;
     * details hold the referenced SOP instance UID.
     */
    private ArrayTreeNode imageRow(ContentItem ci) {
        String[] row = new String[5];

        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "Image";

        ReferencedInstanceModule rim = ci.getValueHolder().getImageValue();

        if (rim != null) {

            // Reads the shared SopClassUids instance through getInstance.
            SopClassUids suids = SopClassUids.getInstance();
            // The referenced SOP class UID is shown by its name from SopClassUids.
            row[1] = suids.getCodeValue((Object) rim.getReferencedSOPClassUID());
            row[2] = rim.getReferencedSOPInstanceUID();

        } else {

            row[1] = "ERROR !!!";
            row[2] = "";

        }

        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();

        return new ArrayTreeNode(row);
    }


    /**
     * The value column holds the graphic type, and details hold the graphic data joined with
     * backslashes, so points 10, 20, 30 and 40 show as 10\20\30\40.
     */
    private ArrayTreeNode scoordRow(ContentItem ci) {
        String[] row = new String[5];

        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        ContentView cv = ci.getValueHolder().getScoordValue();

        if (cv != null) {

            row[1] = cv.getGraphicType();
            row[2] = ValueFormatter.join(cv.getGraphicData(), "\\");

        } else {

            row[1] = "ERROR !!!";
            row[2] = "";

        }

        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();


        return new ArrayTreeNode(row);
    }

    /**
     * Details take the first non-null of sample positions, time offsets and referenced date-times,
     * in that order, joined with backslashes. If all three are null, the details column stays
     * null.
     */
    private ArrayTreeNode tcoordRow(ContentItem ci) {
        String[] row = new String[5];

        if (ci.getConceptName() != null)
            row[0] = ci.getConceptName().getMeaning();
        else
            row[0] = "";

        WaveformReferenceModule wr = ci.getValueHolder().getTcoordValue();

        if (wr != null) {

            row[1] = wr.getTemporalRangeType();
            if (wr.getReferencedSamplePositions() != null) {
                row[2] = ValueFormatter.join(wr.getReferencedSamplePositions(), "\\");
            } else if (wr.getReferencedTimeOffsets() != null) {
                row[2] = ValueFormatter.join(wr.getReferencedTimeOffsets(), "\\");
            } else if (wr.getReferencedDateTime() != null) {
                row[2] = ValueFormatter.join(wr.getReferencedDateTime(), "\\");
            }


        } else {

            row[1] = "ERROR !!!";
            row[2] = "";

        }

        row[3] = ci.getRelationshipType();
        row[4] = ci.getValueType();


        return new ArrayTreeNode(row);
    }

}
