/*
 * Turns a structured report tree into an HTML string, and can also paint HTML into JPEG bytes.
 * toHtml resets the inherited html buffer and writes the page start. It then adds a heading from
 * the root concept name and walks the root's children through the recursive writeItem, which
 * numbers them "1.1", "1.2" and deeper. Each item's text is chosen by its value type or
 * relationship type, and containers wrap their descendants in an indented div. The expanded flag
 * is stored per call so that recursion can reach it, and setDocument must come before toHtml, or
 * only the empty page frame is produced.
 */
package com.fenvonor.dicomTk.sr.html;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.items.CompositeReference;
import com.fenvonor.dicomTk.items.ImageReference;
import com.fenvonor.dicomTk.items.NumericMeasurement;
import com.fenvonor.dicomTk.items.SpatialCoordinates;
import com.fenvonor.dicomTk.items.TemporalCoordinates;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRModules;
import com.fenvonor.dicomTk.sr.SRValueFormat;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.JEditorPane;

/**
 * Generator for HTML information of a SR structure
 */
public class SrHtmlWriter extends AbstractHtmlWriter 
{
	/**
	 * Root of the report; when null, toHtml emits only the document start and end.
	 */
	private SRModules document;
	/**
	 * Copied from the latest toHtml argument so every recursive writeItem call can pass it to
	 * appendHeading.
	 */
	private boolean expanded = false;

	@Override
	public void setDocument(SRModules document)
	{
		this.document = document;
	}

	@Override
	public String toHtml(boolean expanded, String title,String stylesheet) throws Exception 
	{
		// A fresh buffer per call keeps repeated toHtml calls from concatenating earlier output.
		html = new StringBuffer();
		this.expanded = expanded;
		startDocument(title,stylesheet);
		
		if(document != null)
		{
			if(document.getConceptName() != null)
			{
				if(document.getConceptName().getCode() != null)
				{	
					// The root heading is numbered "1" at heading level 1, and its children
					// continue the numbering as "1.1", "1.2" and so on.
					appendHeading(document.getConceptName().getCode(), expanded, "1", 1);
				}
			}
			
			// write all content items of root content
			DicomModuleList subitems;
			subitems = document.getChildren();
					
			ContentItem item;

			item = null;
			for(int i = 0;subitems != null && i<subitems.size();i++) 
			{
				item = new ContentItem(subitems.get(i));
				// The root's continuity decides whether top-level items get their own headings;
				// for example, the third child is written at level "1.3".
				writeItem(item, isSeparateRelation((ContentItem) document), "1."+(i+1));
			}
		}
		endDocument();
		
		return  html.toString();
	}
	
	@Override
	public byte[] renderJpeg(String html, int width, int height) 
	{
		// The pane is never shown, so its size is set explicitly for paint to lay out the HTML at
		// width by height.
		JEditorPane htmlRenderer = new JEditorPane();
		htmlRenderer.setMargin(new Insets(10, 10, 10, 10));
		htmlRenderer.setContentType("text/html");
		htmlRenderer.setSize(width, height);
		htmlRenderer.setEditable(false);
		htmlRenderer.setText(html);
        
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		JPEGImageEncoder jpeg = JPEGCodec.createJPEGEncoder(bos);
		BufferedImage bufferedImage;
		bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
		Graphics2D tmpGraphics = bufferedImage.createGraphics();
		tmpGraphics.setColor(Color.white);
		htmlRenderer.paint(tmpGraphics);
		// A frame inset by 3 pixels; for example, width 400 draws a rectangle from x=3 spanning
		// 394 pixels.
		tmpGraphics.drawRect(3, 3, width-6, height-6);
		try 
		{
			jpeg.encode(bufferedImage);
		} 
		catch (IOException e) 
		{
			// An encoding failure is only printed, so the returned array may be empty or partial.
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
	
	/**
	 * Writes an optional numbered heading, then this item's text chosen by its type, then recurses
	 * into children with "level.n" numbers.
	 */
	private void writeItem(ContentItem item, boolean separaterelation, java.lang.String level) throws Exception
	{
		boolean divadded = false;

		if(separaterelation)
		{
			if(item.getConceptName() != null && item.getConceptName().getCode() != null)
			{
				// Headings are emitted at level 3 even when the concept name is missing, so
				// numbering stays continuous.
				appendHeading(item.getConceptName().getCode(), expanded, level, 3);			
			}
			else
			{
				appendHeading(null, expanded, level, 3);		
			}
		}

		String type = item.getValueType();
		StringBuffer text = new StringBuffer();
		if("CONTAINER".equalsIgnoreCase(type))
		{
			// Opened here but closed only after all children are written, so nested containers
			// indent 10 pixels per depth.
			append("<div style=\"margin-left:10px;\">");
			divadded = true;
		}
		else if("TEXT".equalsIgnoreCase(type))
		{
			text.append(escapeHtml(item.getContent().getText()));
		}
		else if("PNAME".equalsIgnoreCase(type))
		{
			text.append(escapeHtml(SRValueFormat.formatPersonName(item.getContent().getPersonName())));
		}
		else if("NUM".equalsIgnoreCase(type))
		{
			NumericMeasurement num = item.getContent().getNumeric();
			if(num != null)
			{
				DicomCode code = num.getUnits();
				// Value and unit code value share one line inside a further indented div.
				String temp = " <div style=\"margin-left:20px;\">" + escapeHtml(num.getValue())+" " + escapeHtml(code.getValue())+"</div>"; 
				text.append(temp);
			}
		}
		else if("CODE".equalsIgnoreCase(type))
		{
			text.append("<u>"+escapeHtml(item.getConceptCode().getCodeMeaning())+"</u>");
		}
		else if("UIDREF".equalsIgnoreCase(type))
		{
			text.append(escapeHtml(item.getConceptName().getCode().getMeaning()) + " <u>"+escapeHtml(item.getContent().getUid())+"</u>");
		}
		else if("DATE".equalsIgnoreCase(item.getValueType()))
		{
			// DATE, TIME and DATETIME all print with the same DATE_TIME_FORMAT, and a null value
			// prints "unknown".
			Date temp = item.getContent().getDate();
			if(temp != null) {
				text.append(SRValueFormat.DATE_TIME_FORMAT.format(temp));				
			}
			else {
				text.append("unknown");
			}
		}
		else if("TIME".equalsIgnoreCase(type))
		{
			Date temp = item.getContent().getTime();
			if(temp != null) {
				text.append(SRValueFormat.DATE_TIME_FORMAT.format(temp));				
			}
			else {
				text.append("unknown");
			}
		}
		else if("DATETIME".equalsIgnoreCase(type))
		{
			Date temp = item.getContent().getDateTime();
			if(temp != null) {
				text.append(SRValueFormat.DATE_TIME_FORMAT.format(temp));				
			}
			else {
				text.append("unknown");
			}
		}
		else if("IMAGE".equalsIgnoreCase(type)) 
		{
			if(item.getConceptName() != null) {
				text.append(escapeHtml(item.getConceptName().getCodeMeaning()));
			}
			else {
				text.append("Image");
			}
			ImageReference imageRef = item.getContent().getImageReference();

			if(imageRef!= null)
			{
				String temp = " <u>"+escapeHtml(imageRef.getSopInstanceUid())+"</u>";
				// The SOP class UID is passed through the SopClassUids lookup and shown in
				// parentheses after the instance UID.
				temp += " (" + escapeHtml(SopClassUids.getInstance().getCodeValue((Object) imageRef.getSopClassUid())) + ")"; 
				
				text.append(temp);
			}
		}
		else if("SCOORD".equalsIgnoreCase(type))
		{
			SpatialCoordinates scoord = item.getContent().getSpatialCoordinates();
			if(scoord != null)
			{
				String temp = scoord.getGraphicType();
				text.append(escapeHtml(temp));
				if(scoord.getGraphicData() != null)
				{
					text.append(" "+SRValueFormat.joinFloats(scoord.getGraphicData(), "/"));				
				}
			}
		}
		else if("TCOORD".equalsIgnoreCase(type))
		{

			TemporalCoordinates tcoord = item.getContent().getTemporalCoordinates();
			if(tcoord != null)
			{
				String temp = tcoord.getRangeType();
				text.append(escapeHtml(temp));
				
				// Only the first non-null of sample positions, time offsets and date times is
				// shown; the latter two are joined with backslashes.
				if(tcoord.getSamplePositions() != null)
				{
					text.append(" "+SRValueFormat.joinFloats(tcoord.getSamplePositions(), "/"));	
				}
				else if(tcoord.getTimeOffsets() != null)
				{
					text.append(" "+SRValueFormat.joinFloats(tcoord.getTimeOffsets(), "\\"));	
				}
				else if(tcoord.getDateTimes() != null)
				{
					text.append(" "+SRValueFormat.joinFloats(tcoord.getDateTimes(), "\\"));	
				}
			}
		}
		else if("COMPOSITE".equals(type))
		{
			CompositeReference reference = item.getContent().getCompositeReference();
			if(reference != null)
			{
				String temp = "(Reference from <u>" + escapeHtml(reference.getSopInstanceUid()) + "</u> ["
						+ escapeHtml(SopClassUids.getInstance().getCodeValue((Object) reference.getSopClassUid())) + "])";

				text.append(temp);
			}
		}
		else if("SELECTED FROM".equals(item.getRelationshipType()))
		{
			String temp = SRValueFormat.joinStrings(item.getReferencedContentItems(), ".");
			text.append("(Selected from <u>"+escapeHtml(temp)+"</u>)");
		}
		else if("INFERRED FROM".equals(item.getRelationshipType()))
		{
			String temp = SRValueFormat.joinStrings(item.getReferencedContentItems(), ".");
			text.append("(Inferred from <u>"+escapeHtml(temp)+"</u>)");
		}
		else
		{
			// Fallback: show the concept meaning when both name and code exist, otherwise add
			// nothing.
			if(item.getConceptName() != null)
			{
				if(item.getConceptName().getCode() != null)
				{
					text.append(escapeHtml(item.getConceptName().getCode().getMeaning()) );
				}
			}
		}
		
		String temp;
		String textstring = text.toString();
		// Newlines become line breaks and one trailing space is dropped, so "abc \n" becomes
		// "abc<br>" and "abc " becomes "abc".
		textstring = textstring.replaceAll("\n", "<br>");
		if (textstring.endsWith(" ")) {
			textstring = textstring.substring(0, textstring.length()-1);
		}
		temp = textstring;
		append(temp);
		
		
		
		DicomModuleList children = item.getChildren();
		if(children != null)
		{ 
			ContentItem child;
			for(int y = 0;y<children.size();y++)
			{
				child = new ContentItem(children.get(y));
				// children of anything but a container always get their own heading
				boolean nextseparaterelation = isSeparateRelation(item);
				if(!item.getValueType().equals("CONTAINER"))
				{
					nextseparaterelation = true;
				}
				writeItem(child, nextseparaterelation, level +"."+(y+1));
			}
		}

		if(divadded)
		{
			// Closing after the recursion keeps every descendant inside the container's
			// indentation.
			append("</div>");
			divadded = false;
		}
	}

	private static String escapeHtml(Object value)
	{
		// String.valueOf turns null into the text "null"; each character is handled once, so
		// "a<b&c" becomes "a&lt;b&amp;c" without double escaping, and single quotes pass through.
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
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private boolean isSeparateRelation(ContentItem item)
	{
		// Compared case-insensitively; a null or any other continuity value yields false.
		String relation = item.getContent().getContinuity();
		if("SEPARATE".equalsIgnoreCase(relation))
		{
			return true;
		}
		return false;
	}
	
}
