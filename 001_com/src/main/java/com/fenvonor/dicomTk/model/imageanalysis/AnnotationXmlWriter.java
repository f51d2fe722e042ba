/*
 * Serializes a presentation state's annotations into an XML fragment string: one Annotation
 * element that wraps a GraphicType element for each visible graphic and a TextType element for
 * each visible text label, across every annotation set the state holds. toXml walks each set and
 * expands composite holders into their child graphics and labels. The append methods write each
 * start tag's attributes through XmlWriterUtil, close the tag with '>', then add its child
 * elements. An indent level of -1 turns off all indentation. The color written for an item comes
 * from the annotation set's current presentation state, which the composite path replaces for each
 * child and then restores.
 */
package com.fenvonor.dicomTk.model.imageanalysis;

import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.GraphicHolder;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.List;

/**
 * Provides a method to convert the pstates and annotations into an XML.
 */
public class AnnotationXmlWriter {

	/**
	 * Shared logger; toXml uses it to log the whole generated fragment at debug level.
	 */
	private static final Logger logger = LoggerFactory.getInstance("jx.dicomtk.model.util.PresentationStateToXMLAnnotations");

	/**
	 * One indentation step of two spaces, repeated once per level by appendIndent.
	 */
	public static final String INDENT = "  ";

	/**
	 * Private constructor because all methods are static.
	 */
	private AnnotationXmlWriter() {

	}
	
	/**
	 * Convert a pstate into an XML of annotations.  This method will only convert valid pstates, PStates with no annotations will not be converted.
	 * @param ps The PresentationState to convert to an xml of graphics.
	 * @param indentLevel the level to indent.
	 * @return An xml representation of ps.  If no annotations an empty string will be returned.
	 */
	public static String toXml(PresentationState ps, int indentLevel) {
		StringBuilder sb = new StringBuilder();
		// A null state, or one with no annotation sets, yields an empty string rather than an
		// empty Annotation element.
		if (ps == null || ps.getAnnotationCount() == 0) {
			return sb.toString();
		}
		int numFrames = ps.getAnnotationCount();
		sb.append("\n");
		appendIndent(indentLevel,sb);
		sb.append("<Annotation>");
		AnnotationSet annSet = null;
		PresentationState2 ps2=null;
		for(int i=0; i < numFrames; i++){
			annSet = ps.getAnnotation(i);

			ps2 = annSet.getPresentationState();
			// Holders are expanded into their children; every other graphic becomes a single
			// GraphicType element.
			for (AbstractGraphicObject graphic : annSet.getGraphics()) {
				if (graphic instanceof GraphicHolder) {
					appendCompositeAnnotation(indentLevel, sb, annSet, ps2, graphic);
				} else {
					appendGraphicType(indentLevel, sb, annSet, ps2, graphic);
				}				
			}
			for (TextLabel textLabel : annSet.getTexts()) {
				appendTextType(indentLevel, sb, annSet, ps2, textLabel);
			}
		}
		
		sb.append("\n");
		appendIndent(indentLevel,sb);
		sb.append("</Annotation>");
		logger.debug(sb.toString());
		return sb.toString();
	}

	private static void appendTextType(int indent, StringBuilder sb, AnnotationSet annSet,
			PresentationState2 ps2, TextLabel textLabel) {
		// Hidden labels produce no output at all; refresh is called before any label property is
		// read by the writers.
		if(textLabel.isVisible()){
			textLabel.refresh();
			sb.append("\n");
			appendIndent(indent + 1, sb);
			sb.append("<TextType");
			XmlWriterUtil.writeVersion(sb, textLabel);
			XmlWriterUtil.writeLayerShared(sb, ps2);
			XmlWriterUtil.writeCreator(sb, textLabel);
			XmlWriterUtil.writeVisiblePerDefault(sb, textLabel);
			XmlWriterUtil.writeJoinedAnnotationId(sb, textLabel);
			XmlWriterUtil.writeTextUnits(sb, textLabel);  //pixel or display relative
			XmlWriterUtil.writeJustification(sb, textLabel);
			XmlWriterUtil.writeValue(sb, textLabel);
			// Color is read from annSet's presentation state, not from ps2, which is why the
			// composite path swaps that state before each child.
			XmlWriterUtil.writeColor(sb, annSet);

			XmlWriterUtil.writeFrame(sb, annSet);
			sb.append(">");
			// With indent -1 the children must also get -1, because -1+2 would become a real
			// indent of one level.
			if (indent!=-1) {
				XmlWriterUtil.writeBoundingBox(sb, textLabel, indent+2);
				XmlWriterUtil.writeAnchorPoint(sb, textLabel, indent+2);		
			}
			else {
				XmlWriterUtil.writeBoundingBox(sb, textLabel, -1);
				XmlWriterUtil.writeAnchorPoint(sb, textLabel, -1);
			}
			//close the annotation
			sb.append("\n");
			appendIndent(indent+1, sb);
			sb.append("</TextType>");
		}
	}

	private static void appendGraphicType(int indent, StringBuilder sb,	AnnotationSet annSet, 
			PresentationState2 ps2, AbstractGraphicObject graphic) {
		// Hidden graphics are skipped entirely.
		if(!graphic.isHidden()){
			sb.append("\n");
			appendIndent(indent + 1, sb);
			sb.append("<GraphicType");

			XmlWriterUtil.writeType(sb, graphic);
			XmlWriterUtil.writeVersion(sb, graphic);
			XmlWriterUtil.writeLayer(sb, ps2);
			XmlWriterUtil.writeCreator(sb, graphic);
			XmlWriterUtil.writeVisiblePerDefault(sb, graphic);
			XmlWriterUtil.writeJoinedAnnotationId(sb, graphic);		
			if(graphic.getLayerName()!=null){
				XmlWriterUtil.writeReferencedLayerName(sb, graphic);
			}
			appendUnits(sb, graphic);
			XmlWriterUtil.writeFrame(sb, annSet);
			XmlWriterUtil.writeColor(sb, annSet);
			XmlWriterUtil.writeMoveable(sb, graphic);
			XmlWriterUtil.writeRemoveable(sb, graphic);
			XmlWriterUtil.writeResizeable(sb, graphic);
			XmlWriterUtil.writeUnchangeable(sb, graphic);

			// These two calls still write attributes, so they must run before the '>' below closes
			// the start tag.
			appendGraphicExtras(sb, graphic);
			appendTextOffsets(sb, graphic);
			sb.append(">");
			if (indent!=-1) {
				XmlWriterUtil.writePoints(sb, graphic, indent+2);
			}
			else {
				XmlWriterUtil.writePoints(sb, graphic, -1);
			}				
			
			// After the Point children, the graphic appends its own further content at the given
			// indent.
			appendGraphicPoints(sb, graphic, indent);
			//close the annotation
			sb.append("\n");
			appendIndent(indent + 1, sb);
			sb.append("</GraphicType>");

		}
	}

	private static void appendCompositeAnnotation(int indent, StringBuilder sb,	AnnotationSet annSet, 
			PresentationState2 ps2, AbstractGraphicObject graphic) {
		if (graphic instanceof GraphicHolder) {
			GraphicHolder holder = (GraphicHolder) graphic;
			// The CompositeID attribute text is appended at the builder's current end, ahead of
			// the children's elements.
			sb.append(" CompositeID=\"");
			sb.append(holder.getName());
			sb.append("\"");
			PresentationState2 originalState = annSet.getPresentationState();
			List<AbstractGraphicObject> subGraphics = holder.getGraphics();
			// One color per child, derived from the holder and the state's color; the list is read
			// by the same index as subGraphics, so it needs at least as many entries.
			List<Color> colors = holder.repeatGraphicColors(subGraphics, ps2.getColor());	
			for (int i = 0; i < subGraphics.size(); i++) {
				// Each child gets its own clone of ps2, named after ps2 plus its index, so a layer
				// named L gives L0, L1 and so on.
				PresentationState2 subState = (PresentationState2) ps2.clone();
				subState.setName(ps2.getName() + i);
				subState.setColor(colors.get(i));
				// The shared set's state is replaced so that writeColor reads the child's clone.
				annSet.setPresentationState(subState);
				appendGraphicType(indent, sb, annSet, subState, subGraphics
						.get(i));
			}
			List<TextLabel> subTexts = holder.getTexts();
			colors = holder.repeatTextColors(subTexts, ps2.getColor());
			for (int i = 0; i < subTexts.size(); i++) {
				PresentationState2 subState = (PresentationState2) ps2.clone();
				subState.setName(ps2.getName() + i);
				subState.setColor(colors.get(i));
				annSet.setPresentationState(subState);
				appendTextType(indent, sb, annSet, subState, subTexts.get(i));
			}
			// Restores the original state; without this, later graphics and texts of the same set
			// would be written with the last child's color.
			annSet.setPresentationState(originalState);
		}
	}

	private static void appendGraphicExtras(StringBuilder sb,
			AbstractGraphicObject graphic) {
		graphic.appendTo( sb);
	}

	private static void appendGraphicPoints(StringBuilder sb,
			AbstractGraphicObject graphic, int indent) {
		graphic.appendTo( sb, indent);
	}

	private static void appendTextOffsets(StringBuilder sb, AbstractGraphicObject graphic) {
		// A handle count of zero writes no text offset attributes.
		int handleCount = graphic.getHandleCount();
		if (handleCount!=0) {
			XmlWriterUtil.writeTextOffsetPoints(sb, graphic, handleCount);
		}
	}

	private static void appendUnits(StringBuilder sb, AbstractGraphicObject g){
		// Units are written only for drawable graphics, and the filled flag only when the graphic
		// is also selectable.
		if(g.isDrawable()){
			XmlWriterUtil.writeUnits(sb, g);
			if(g.isSelectable()){
				XmlWriterUtil.writeFilled(sb, g);
			}
		}
	}

	/**
	 * A level of -1 or a null builder appends nothing; level 3 appends six spaces.
	 */
	static void appendIndent(int indentLevel, StringBuilder sb) {
		if (null != sb && indentLevel != -1) {
			for (int i = 0; i < indentLevel; i++) {
				sb.append(INDENT);
			}
		}
	}
}
