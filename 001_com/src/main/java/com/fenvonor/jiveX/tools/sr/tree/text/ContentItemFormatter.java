/*
 * Turns a structured-report content item into a one-line display string, and for a few value types
 * into a raw value object. toDisplayString dispatches on the item's value type to one private
 * formatter per type, and anything unmatched falls through to formatRelationshipItem, which goes
 * by the relationship type instead. Missing data mostly yields an empty string, while partly
 * present data is shown with "???" placeholders. Image, waveform and composite references share
 * describeReference. getValue is separate: it returns a code meaning, a text or a parsed number,
 * and null for every other type; the class holds no state.
 */
package com.fenvonor.jiveX.tools.sr.tree.text;

import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.modules.ReferencedSopItem;
import com.fenvonor.dicomTk.modules.ContentView;
import com.fenvonor.dicomTk.modules.TemplateIdentifierModule;
import com.fenvonor.dicomTk.modules.WaveformReferenceModule;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.ValueFormatter;
import com.fenvonor.tools.lang.StringTool;

import java.util.Date;
import java.util.Objects;

/**
 * Diese Klasse formatiert SR-Tree-Nodes für Textausgabe.
 */
public class ContentItemFormatter
  {
    /**
     * Each comparison puts the constant first, so a null value type matches no branch and ends in
     * formatRelationshipItem. SCOORD and SCOORD3D share one formatter.
     */
    public String toDisplayString(final ContentItem node)
      {
        final String valueType = node.getValueType();
        if ("CODE".equals(valueType))
          {
            return formatCode(node);
          }
        else if ("CONTAINER".equals(valueType))
          {
            return formatContainer(node);
          }
        else if ("TEXT".equals(valueType))
          {
            return formatText(node);
          }
        else if ("DATE".equals(valueType))
          {
            return formatDate(node);
          }
        else if ("TIME".equals(valueType))
          {
            return formatTime(node);
          }
        else if ("DATETIME".equals(valueType))
          {
            return formatDateTime(node);
          }
        else if ("PNAME".equals(valueType))
          {
            return formatPersonName(node);
          }
        else if ("UIDREF".equals(valueType))
          {
            return formatUidRef(node);
          }
        else if ("NUM".equals(valueType))
          {
            return formatNumeric(node);
          }
        else if ("IMAGE".equals(valueType))
          {
            return formatImage(node);
          }
        else if ("WAVEFORM".equals(valueType))
          {
            return formatWaveform(node);
          }
        else if ("SCOORD".equals(valueType))
          {
            return formatSpatialCoord(node);
          }
        else if ("SCOORD3D".equals(valueType))
          {
            return formatSpatialCoord(node);
          }
        else if ("TCOORD".equals(valueType))
          {
            return formatTemporalCoord(node);
          }
        else if ("COMPOSITE".equals(valueType))
          {
            return formatComposite(node);
          }
        else
          {
            return formatRelationshipItem(node);
          }
      }

    /**
     * The relationship type is checked first, so a "SELECTED FROM" or "INFERRED FROM" item is
     * formatted that way whatever its value type. Otherwise the result is "???" if a value type is
     * set (reaching here means toDisplayString did not recognise it), if the reference module is
     * not present, or if the selected-from items are null. Only an item passing all three checks
     * gets the referenced-content form.
     */
    private String formatRelationshipItem(final ContentItem node)
      {
        final String relationshipType = node.getRelationshipType();

        if ("SELECTED FROM".equals(relationshipType))
          {
            return formatSelectedFrom(node);
          }
        else if ("INFERRED FROM".equals(relationshipType))
          {
            return formatInferredFrom(node);
          }
        else if (node.getValueType() != null)
          {
            return "???";
          }
        else if (!node.getReferenceModule().isPresent())
          {
            return "???";
          }
        else if (node.getSelectedFromItems() == null)
          {
            return "???";
          }
        else
          {
            return formatReferencedContentItem(node);
          }
      }

    /**
     * Uses the DicomCode's toString form; the result is empty when either the coded concept or its
     * DicomCode is null.
     */
    private String formatCode(final ContentItem item)
      {
        final CodedConcept codedConcept = item.getCodedConcept();
        if (codedConcept != null)
          {
            final DicomCode dicomCode = codedConcept.toDicomCode();
            if (dicomCode != null)
              {
                return dicomCode.toString();
              }
          }
        return "";
      }

    
    
    /**
     * For example, a template identifier "1500" gives "(TID 1500)". A missing module or an
     * identifier that StringTool.isDefined rejects gives an empty string.
     */
    private String formatContainer(final ContentItem node)
      {
    	TemplateIdentifierModule tid = node.getTemplateIdentifier();
    	
    	if (tid != null)
    	  {
    		String templateIdentifier = tid.getTemplateIdentifier();
    		if (StringTool.isDefined(templateIdentifier))
    		  {
    			return "(TID " + templateIdentifier + ")";
    		  }
    	  }
    	return "";
      }

    private String formatText(final ContentItem node)
      {
        final String textValue = node.getContentItem().getTextValue();
        return textValue != null ? textValue : "";
      }

    /**
     * Date, time and date-time values each use their shared format from ValueFormatter; a null
     * value gives an empty string instead of a formatted one.
     */
    private String formatDate(final ContentItem node)
      {
        final Date dateValue = node.getContentItem().getDateValue();
        return dateValue != null ? ValueFormatter.DATE_FORMAT.format(dateValue) : "";
      }

    private String formatTime(final ContentItem node)
      {
        final Date timeValue = node.getContentItem().getTimeValue();
        return timeValue != null ? ValueFormatter.TIME_FORMAT.format(timeValue) : "";
      }

    private String formatDateTime(final ContentItem node)
      {
        final Date dateTime = node.getContentItem().getDateTimeValue();
        return dateTime != null ? ValueFormatter.DATE_TIME_FORMAT.format(dateTime) : "";
      }

    /**
     * Shows the full name as returned by PersonName.getFullName.
     */
    private String formatPersonName(final ContentItem node)
      {
        final PersonName personName = node.getContentItem().getPersonNameValue();
        return personName != null ? personName.getFullName() : "";
      }

    private String formatUidRef(final ContentItem node)
      {
        final String uid = node.getContentItem().getUid();
        return uid != null ? uid : "";
      }

    /**
     * The unit is shown through the unit code's getValue. Example: value "12.5" with a unit code
     * whose value is "mm" gives "12.5 mm". A missing value with that unit gives "??? mm", neither
     * gives "???", and a missing measured value list gives "".
     */
    private String formatNumeric(final ContentItem node)
      {
        final NumericMeasurementModule measuredValueList = node.getContentItem().getMeasuredValueList();
        if (measuredValueList != null)
          {
            final String numericValue = measuredValueList.getNumericValueString();
            final DicomCode measurementUnitCode = measuredValueList.getMeasurementUnitCode();
            if (StringTool.isDefined(numericValue))
              {
                if (Objects.nonNull(measurementUnitCode))
                  {
                    return numericValue + " " + measurementUnitCode.getValue();
                  }
                else
                  {
                    return numericValue;
                  }
              }
            else
              {
                if (Objects.nonNull(measurementUnitCode))
                  {
                    return "??? " + measurementUnitCode.getValue();
                  }
                else
                  {
                    return "???";
                  }
              }
          }
        else
          {
            return "";
          }
      }

    /**
     * Frame and segment numbers are passed on so describeReference can append them. Any exception
     * thrown while reading the reference, including from a null referenced list, is caught and
     * shown as "Image ??? / ???".
     */
    private String formatImage(final ContentItem node)
      {
        final ReferencedInstanceModule referenced = node.getContentItem().getReferencedList();
        try
          {
            return describeReference(
                "Image",
                referenced.getReferencedSOPClassUID(),
                referenced.getReferencedSOPInstanceUID(),
                referenced.getReferencedFrameNumber(), referenced.getReferencedSegmentNumber());
          }
        catch (final Exception e)
          {
            return "Image ??? / ???";
          }
      }

    /**
     * Waveforms carry no frame or segment here, so both are passed as null and describeReference
     * leaves those parts out.
     */
    private String formatWaveform(final ContentItem node)
      {
        final ReferencedSopItem ref = node.getContentItem().getReferencedSopList();
        try
          {
            return describeReference(
                "Waveform",
                ref.getReferencedSopClassUid(),
                ref.getReferencedSopInstanceUid(),
                null,
                null);
          }
        catch (final Exception e)
          {
            return "Waveform ??? / ???";
          }
      }

    /**
     * The display name is followed by a space and the item ids joined by ValueFormatter.join with
     * a backslash separator; a null view gives "".
     */
    private String formatSpatialCoord(final ContentItem node)
      {
        final ContentView scoord = node.getContentItem().asContentView();
        if (scoord != null)
          {
            return scoord.getDisplayName() + " " + ValueFormatter.join(
                scoord.getItemIds(), "\\");
          }
        else
          {
            return "";
          }
      }

    /**
     * Only one list is shown, in this order of precedence: sample positions, then time offsets,
     * then date-times, whichever is first non-null. If all three are null, only the temporal range
     * type is returned. A null coordinate object gives "".
     */
    private String formatTemporalCoord(final ContentItem node)
      {
        final WaveformReferenceModule tcoord = node.getContentItem().asReferencedSop();

        if (tcoord == null)
          {
            return "";
          }
        else if (tcoord.getReferencedSamplePositions() != null)
          {
            return tcoord.getTemporalRangeType() + " " + ValueFormatter.join(
                tcoord.getReferencedSamplePositions(), "\\");
          }
        else if (tcoord.getReferencedTimeOffsets() != null)
          {
            return tcoord.getTemporalRangeType() + " " + ValueFormatter.join(
                tcoord.getReferencedTimeOffsets(), "\\");
          }
        else if (tcoord.getReferencedDateTime() != null)
          {
            return tcoord.getTemporalRangeType() + " " + ValueFormatter.join(
                tcoord.getReferencedDateTime(), "\\");
          }
        else
          {
            return tcoord.getTemporalRangeType();
          }
      }

    /**
     * Works like formatWaveform, but with the prefix "Reference" and its own fallback text.
     */
    private String formatComposite(final ContentItem node)
      {
        final ReferencedSopItem ref = node.getContentItem().getReferencedSopList();
        try
          {
            return describeReference(
                "Reference",
                ref.getReferencedSopClassUid(),
                ref.getReferencedSopInstanceUid(),
                null,
                null);
          }
        catch (final Exception e)
          {
            return "Reference ??? / ???";
          }
      }

    /**
     * Joins the selected-from items with "." as separator.
     */
    private String formatSelectedFrom(final ContentItem node)
      {
        return "Selected From " + ValueFormatter.join(node.getSelectedFromItems(), ".");
      }

    /**
     * Reads the same selected-from list as formatSelectedFrom; only the label differs.
     */
    private String formatInferredFrom(final ContentItem node)
      {
        return "Inferred From " + ValueFormatter.join(node.getSelectedFromItems(), ".");
      }

    /**
     * Joins the referenced items, not the selected-from list checked in formatRelationshipItem,
     * with ".".
     */
    private String formatReferencedContentItem(final ContentItem node)
      {
        return "Referenced Content Item " + ValueFormatter.join(node.getReferencedItems(), ".");
      }

    /**
     * Builds "prefix class / instance", then adds " / FRM n" and " / SEG n" when defined. Example:
     * prefix "Image", an unresolved class UID "1.2.3", instance "4.5", frame "2" and no segment
     * give "Image 1.2.3 / 4.5 / FRM 2".
     */
    private String describeReference(
        final String prefix, final String sopClassUid, final String sopInstanceUid, final String referencedFrameNumber,
        final String referencedSegmentNumber)
      {
        // An unknown class UID gives null.
        final String sopClassName = SopClassUids.getInstance().getCodeValue((Object) sopClassUid);

        final StringBuilder sb = new StringBuilder(prefix).append(" ");

        // The class part prefers the resolved name, then the raw UID, then "???", so the " / "
        // separator is always present.
        if (StringTool.isDefined(sopClassName))
          {
            sb.append(sopClassName).append(" / ");
          }
        else if (StringTool.isDefined(sopClassUid))
          {
            sb.append(sopClassUid).append(" / ");
          }
        else
          {
            sb.append("???").append(" / ");
          }

        // An undefined instance UID is shown as "???" so the output keeps its shape.
        sb.append(StringTool.isDefined(sopInstanceUid) ? sopInstanceUid : "???");

        if (StringTool.isDefined(referencedFrameNumber))
          {
            sb.append(" / FRM ").append(referencedFrameNumber);
          }
        if (StringTool.isDefined(referencedSegmentNumber))
          {
            sb.append(" / SEG ").append(referencedSegmentNumber);
          }

        return sb.toString();
      }

   
    /**
     * Unlike toDisplayString, returns typed values: the code meaning for CODE, the raw text (which
     * may be null) for TEXT, and a Long or Double for NUM.
     */
    public Object getValue(final ContentItem node)
      {
        final String valueType = node.getValueType();
        if ("CODE".equals(valueType))
          {
            return getCodeMeaning(node);
          }
        else if ("TEXT".equals(valueType))
          {
            return getTextValue(node);
          }
        else if ("NUM".equals(valueType))
          {
            return getNumericValue(node);
          }
        else
          {
            return null;
          }
      }

    /**
     * Returns null when either the coded concept or its DicomCode is missing, instead of an empty
     * string.
     */
    private Object getCodeMeaning(final ContentItem item)
      {
        final CodedConcept codedConcept = item.getCodedConcept();
        final DicomCode dicomCode = codedConcept != null ? codedConcept.toDicomCode() : null;
        return dicomCode != null ? dicomCode.getMeaning() : null;
      }

    /**
     * Unlike formatText, checks the inner content item for null before reading the text.
     */
    private Object getTextValue(final ContentItem node)
      {
        final com.fenvonor.dicomTk.modules.ContentItem contentItem = node.getContentItem();
        return contentItem != null ? contentItem.getTextValue() : null;
      }

    /**
     * A value containing "." is parsed as a Double and any other as a Long. For example, "3.0"
     * gives 3.0, "42" gives 42L, and "1e5" has no dot, so Long.parseLong throws and the result is
     * null. A null value, an unparseable value or a missing measured value list also gives null.
     */
    private Object getNumericValue(final ContentItem node)
      {
        final NumericMeasurementModule measuredValueList = node.getContentItem().getMeasuredValueList();
        if (measuredValueList != null)
          {
            try
              {
                final String numericValue = measuredValueList.getNumericValueString();
                if (numericValue == null)
                  {
                    return null;
                  }
                else if (numericValue.contains("."))
                  {
                    return Double.parseDouble(numericValue);
                  }
                else
                  {
                    return Long.parseLong(numericValue);
                  }
              }
            catch (final NumberFormatException e)
              {
                return null;
              }
          }
        return null;
      }
  }
