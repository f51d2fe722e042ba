/*
 * Turns a structured-report document tree into one HTML string. render starts a new shared buffer,
 * writes a header and an optional top heading from the document's reference code, then walks each
 * root child through renderItem. renderItem appends one fragment per item, chosen by value type,
 * and recurses into children with dotted section numbers such as 1.2.3. The buffer and m_expandAll
 * are instance state read by the whole recursion, so every renderItem call depends on the render
 * that started it.
 */
package com.fenvonor.dicomTk.sr.html;

import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.modules.ContentView;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.modules.ReferencedSopItem;
import com.fenvonor.dicomTk.modules.WaveformReferenceModule;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRModuleGroup;
import com.fenvonor.dicomTk.sr.ValueFormatter;

import java.util.Date;

public class HtmlRenderer extends HtmlReportBase
{
	/**
	 * Set only by setDocument. While it is null, render writes just the header and the footer.
	 */
	private SRModuleGroup m_document;
	/**
	 * Copied from render's argument so that every nested heading uses the same expand setting.
	 */
	private boolean m_expandAll = false;
	
	
	@Override
	public void setDocument(SRModuleGroup document)
	{
		m_document = document;
	}
	
	@Override
	public String render(boolean expandAll, String reportUuid, String reportDate) throws Exception
	{
		// A new buffer on each call keeps a second render from appending to the first report's
		// output.
		buffer = new StringBuffer();
		m_expandAll = expandAll;
		writeHeader(reportUuid, reportDate);
		
		if ((m_document != null) && (m_document.getReference() != null) && (m_document.getReference().getReferenceCode() != null))
		{
			// The document heading is always numbered 1, at level 1.
			writeHeading(m_document.getReference().getReferenceCode(), expandAll, "1", 1);
		}
		
		if (m_document != null)
		{
			Object childItem = null;
			ContentItem dicomItem = null;
			DicomSequence rootItems = m_document.getChildren();
			
			// Root children are numbered 1.1, 1.2 and so on. The document's own separate mode
			// decides whether each of them gets a heading.
			for (int i=0; rootItems != null && i < rootItems.count(); i++)
			{
				dicomItem = new ContentItem(rootItems.getItem(i));
				renderItem(dicomItem, isSeparate((ContentItem) m_document), "1." + String.valueOf((i + 1)));
			}
		}
		
		writeFooter();
		return buffer.toString();
	}
	
	private void renderItem(ContentItem node, boolean isSeparate, String parent) throws Exception
	{
		boolean markupDown = false;
		
		// In separate mode a level-3 heading comes before the value, using the reference code or
		// null when the item has none.
		if (isSeparate)
		{
			if ((node.getReference() != null) && (node.getReference().getReferenceCode() != null))
				writeHeading(node.getReference().getReferenceCode(), m_expandAll, parent, 3);
			else
				writeHeading(null, m_expandAll, parent, 3);
		}
		
		String valueType = node.getValueType();
		StringBuffer localBuffer = new StringBuffer();
		
		// A container writes no value text. It opens a div indented by 10px that is closed after
		// all its children, so nested containers indent further at each level.
		if ("CONTAINER".equalsIgnoreCase(valueType))
		{
			markupDown = true;
			append("<div style=\"margin-left:10px;\">");
		}
		else if ("TEXT".equalsIgnoreCase(valueType))
			localBuffer.append(escapeHtml(node.getValueModule().getText()));
		else if ("PNAME".equalsIgnoreCase(valueType))
			localBuffer.append(escapeHtml(ValueFormatter.formatPersonName(node.getValueModule().getPersonName())));
		else if ("NUM".equalsIgnoreCase(valueType))
		{
			// Numeric items show value and unit in an indented div: a value string of 12.5 with a
			// unit code value of mm gives 12.5 mm. No numeric module means no text.
			NumericMeasurementModule numMod = node.getValueModule().getNumericModule();
			
			if (numMod != null)
			{
				DicomCode code = numMod.getMeasurementUnitCode();
				localBuffer.append(" <div style=\"margin-left:20px;\">" +
						escapeHtml(numMod.getNumericValueString()) + " " + escapeHtml(code.getValue()) + "</div>");
			}
		}
		else if ("CODE".equalsIgnoreCase(valueType))
			localBuffer.append("<u>" + escapeHtml(node.getConcept().getCodeMeaning()) + "</u>");
		else if ("UIDREF".equalsIgnoreCase(valueType))
		{
			// The optional reference meaning is followed by the underlined UID. A null UID is
			// escaped into the text null.
			if ((node.getReference() != null) && (node.getReference().getReferenceCode() != null))
				localBuffer.append(escapeHtml(node.getReference().getReferenceCode().getMeaning()));
			localBuffer.append(" <u>" + escapeHtml(node.getValueModule().getUidValue()) + "</u>");
		}
		else if ("DATE".equalsIgnoreCase(node.getValueType()))
		{
			// DATE, TIME and DATETIME all use the one DATE_TIME_FORMAT and write the literal
			// unknown when the value is null.
			Date date = node.getValueModule().getDateValue();
			
			if (date != null)
				localBuffer.append(ValueFormatter.DATE_TIME_FORMAT.format(date));
			else
				localBuffer.append("unknown");
		}
		else if ("TIME".equalsIgnoreCase(valueType))
		{
			Date date = node.getValueModule().getTimeValue();
				
			if (date != null)
				localBuffer.append(ValueFormatter.DATE_TIME_FORMAT.format(date));
			else
				localBuffer.append("unknown");
		}
		else if ("DATETIME".equalsIgnoreCase(valueType))
		{
			Date date = node.getValueModule().getDateTimeValue();
				
			if (date != null)
				localBuffer.append(ValueFormatter.DATE_TIME_FORMAT.format(date));
			else
				localBuffer.append("unknown");
		}
		else if ("IMAGE".equalsIgnoreCase(valueType))
		{
			// The reference name labels the image, falling back to the word Image when there is no
			// reference.
			if (node.getReference() != null)
				localBuffer.append(escapeHtml(node.getReference().getReferenceName()));
			else
				localBuffer.append("Image");
					
			ReferencedInstanceModule instanceMod = node.getValueModule().getImageReference();
					
			// The underlined instance UID is followed by the SopClassUids lookup of its SOP class
			// UID, in parentheses.
			if (instanceMod != null)
				localBuffer.append(" <u>" + escapeHtml(instanceMod.getReferencedSOPInstanceUID()) + "</u> (" + escapeHtml(SopClassUids.getInstance().getCodeValue((Object)instanceMod.getReferencedSOPClassUID())) + ")");
		}
		else if ("SCOORD".equalsIgnoreCase(valueType))
		{
			ContentView view = node.getValueModule().getSpatialCoordinates();
					
			if (view != null)
			{
				// The graphic type is followed by the coordinates joined with /, when the spatial
				// view has coordinates.
				localBuffer.append(escapeHtml(view.getGraphicType()));
						
				if (view.getCoordinates() != null)
					localBuffer.append(" " + ValueFormatter.join(view.getCoordinates(), "/"));
			}
		}
		else if ("TCOORD".equalsIgnoreCase(valueType))
		{
			WaveformReferenceModule reference = node.getValueModule().getTemporalCoordinates();
					
			if (reference != null)
			{
				localBuffer.append(escapeHtml(reference.getTemporalRangeType()));
						
				// Only the first non-null of sample positions, time offsets and date-times is
				// shown. Positions are joined with /, while offsets and date-times are joined with
				// a backslash.
				if (reference.getReferencedSamplePositions() != null)
					localBuffer.append(" " + ValueFormatter.join(reference.getReferencedSamplePositions(), "/"));
				else if (reference.getReferencedTimeOffsets() != null)
					localBuffer.append(" " + ValueFormatter.join(reference.getReferencedTimeOffsets(), "\\"));
				else if (reference.getReferencedDateTime() != null)
					localBuffer.append(" " + ValueFormatter.join(reference.getReferencedDateTime(), "\\"));
			}
		}
		else if ("COMPOSITE".equals(valueType))
		{
			// This branch uses equals, not equalsIgnoreCase, so only an exact COMPOSITE value type
			// reaches it.
			ReferencedSopItem reference = node.getValueModule().getCompositeReference();
					
			if (reference != null)
				localBuffer.append("(Reference from <u>" + escapeHtml(reference.getReferencedSopInstanceUid()) + "</u> [" +
							escapeHtml(SopClassUids.getInstance().getCodeValue((Object)reference.getReferencedSopClassUid())) + "])");
		}
		else if (!"SELECTED FROM".equals(node.getRelationshipType()))
		{
			// Value types not matched above fall through to the relationship. INFERRED FROM and
			// the final SELECTED FROM branch both show the related path joined with dots. Any
			// other relationship shows the reference meaning, if there is one.
			if ("INFERRED FROM".equals(node.getRelationshipType()))
				localBuffer.append("(Inferred from <u>" + escapeHtml(ValueFormatter.join(node.getRelatedPath(), ".")) + "</u>)");
			else if ((node.getReference() != null) && (node.getReference().getReferenceCode() != null))
				localBuffer.append(escapeHtml(node.getReference().getReferenceCode().getMeaning()));
		}
		else
			localBuffer.append("(Selected from <u>" + escapeHtml(ValueFormatter.join(node.getRelatedPath(), ".")) + "</u>)");
		
		String text = localBuffer.toString();
		// Newlines become <br> after escaping, because escapeHtml leaves \n untouched and the
		// added tags must not be escaped.
		text = text.replaceAll("\n", "<br>");
		
		// Drops just one trailing space: abc followed by two spaces keeps one.
		if (text.endsWith(" "))
			text = text.substring(0, text.length() - 1);
		
		append(text);
		DicomSequence children = node.getChildren();
		
		if (children != null)
		{
			Object childItem = null;
			ContentItem dicomItem = null;
					
			// Each child's number is the parent's number plus its 1-based index, so the second
			// child of 1.3 is 1.3.2.
			for (int i=0; i < children.count(); i++)
			{
				dicomItem = new ContentItem(children.getItem(i));
				// A child of a container takes the container's separate mode, while a child of any
				// other item always gets a heading.
				boolean isSep = isSeparate(node);
				
				// children of non-container items always get their own heading
				if (!node.getValueType().equals("CONTAINER"))
					isSep = true;
				
				renderItem(dicomItem, isSep, parent + "." + String.valueOf((i + 1)));
			}
		}
		
		// Closes the div opened for a container only after all of its descendants have been
		// written.
		if (markupDown)
			append("</div>");
	}
	
	private boolean isSeparate(ContentItem node)
	{
		// True only when the separate mode equals SEPARATE, ignoring case. A null mode gives
		// false.
		return "SEPARATE".equalsIgnoreCase(node.getValueModule().getSeparateMode());
	}
	
	/**
	 * Escapes &, <, >, " and '. A null value becomes the text "null". For example, a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(Object value)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			
			switch (c)
			{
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
}
