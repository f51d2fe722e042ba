/*
 * Static helpers that write pieces of annotation XML into a caller's StringBuilder, plus the
 * string escaping, number formatting and matrix parsing those pieces rely on. Most write methods
 * append a single attribute as a leading space and name="value", so they must be called while a
 * start tag is still open. writePoints, writeAnchorPoint and writeBoundingBox instead append whole
 * child elements on new lines and belong after the tag's '>'. For transformable graphics that are
 * not frozen, the point writers use the object's stored initial points in place of its current
 * ones.
 */
package com.fenvonor.dicomTk.model.imageanalysis;

import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AbstractTransformableObject;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.DoubleCoordinateList;
import com.fenvonor.dicomTk.model.internalpstate.MultiDimensionalGraphic;
import com.fenvonor.dicomTk.model.internalpstate.PointSetGraphic;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.model.internalpstate.TransformableGraphic;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.geom.Point2D;
import java.math.BigDecimal;

import javax.vecmath.Matrix4d;

public class XmlWriterUtil implements PresentationStateKeys {

	/**
	 * Logger used only to report multi-dimensional points that have no usable coordinates.
	 */
	private static final Logger LOG = LoggerFactory.getInstance("PresentationStates");
	
	private XmlWriterUtil() {

	}

	public static void writeFilled(StringBuilder sb, AbstractGraphicObject g){
		sb.append(" filled=\"");
		sb.append(g.isLocked());
		sb.append("\"");
	}

	public static void writeReferencedLayerName(StringBuilder sb, AbstractGraphicObject g){
		sb.append(" referencedLayerName=\"");
		sb.append(g.getLayerName());
		sb.append("\"");
	}

	public static void writeMoveable(StringBuilder sb, AbstractGraphicObject g){
		sb.append(" moveable=\"");
		sb.append(g.isMovable());
		sb.append("\"");
	}

	public static void writeRemoveable(StringBuilder sb, AbstractGraphicObject g){
		sb.append(" removeable=\"");
		sb.append(g.isDeletable());
		sb.append("\"");
	}

	public static void writeResizeable(StringBuilder sb, AbstractGraphicObject g){
		sb.append(" resizeable=\"");
		sb.append(g.isResizable());
		sb.append("\"");
	}

	public static void writeUnchangeable(StringBuilder sb, AbstractGraphicObject g){
		sb.append(" unchangeable=\"");
		// The attribute is the negation of isEditable, so an editable graphic writes
		// unchangeable="false".
		sb.append(!g.isEditable());
		sb.append("\"");
	}

	public static void writeUnits(StringBuilder sb, AbstractGraphicObject g){
		sb.append(" units=\"");
		// isRelativeDisplay() true writes pixelRelative and false writes displayRelative.
		if(g.isRelativeDisplay())
			sb.append("pixelRelative");
		else
			sb.append("displayRelative");
		sb.append("\"");
	}

	public static void writeType(StringBuilder sb, AbstractGraphicObject g){
		sb.append(" type=\"");
		sb.append(g.getDisplayMode());
		sb.append("\"");
	}

	public static void writeVersion(StringBuilder sb, Annotation a){
		if(a.getVersion()!=null){
			sb.append(" version=\"");
			sb.append(a.getVersion());
			sb.append("\"");
		}
	}

	public static void writeCreator(StringBuilder sb, Annotation a){
		// Creator and creation date are written together or not at all; only the creator text is
		// escaped.
		if(a.getCreator()!=null && a.getCreationDate()!=null){
			sb.append(" creatorsName=\"");
			sb.append(escapeXmlChars(a.getCreator()));
			sb.append("\"");
			sb.append(" creationDate=\"");
			sb.append(a.getCreationDate());
			sb.append("\"");
		}
	}


	public static void writeVisiblePerDefault(StringBuilder sb, Annotation a){
		sb.append(" visiblePerDefault=\"");
		sb.append(a.isVisiblePerDefault());
		sb.append("\"");
	}

	public static void writeLayer(StringBuilder sb, PresentationState2 ps2) {
		sb.append(" layer=\"");
		sb.append(ps2.getName());
		sb.append("\"");

		sb.append(" layerIsShared=\"");						
		// layerIsShared carries the state's isHighlighted flag as "true" or "false".
		sb.append(String.valueOf(ps2.isHighlighted()));
		sb.append("\"");

	}

	public static void writeFrame(StringBuilder sb, AnnotationSet ann){

		// An index of -1 omits the frame attribute.
		if(ann.getIndex()!=-1){
			sb.append(" frame=\"");
			sb.append(ann.getIndex());
			sb.append("\"");
		}		
	}

	public static void writePoints(StringBuilder sb,AbstractGraphicObject g, int indent){
		// Annotated graphics get 1 added to every coordinate; for example, a point (10.5, 20.0) is
		// written as x="11.5" y="21".
		int add = getIntegerFlag(g);		
		double[] points = getPoints(g);
		// The cast requires every graphic passed here to also be an Annotation.
		if (isSpecialAnnotation((Annotation) g)) {
			// recover initial points
			AbstractTransformableObject o =  (AbstractTransformableObject) g;
			double[] initialPoints = o.getInitialPoints();
			// A null initial point array keeps the current points.
			if (initialPoints!=null)
				points = initialPoints;
		}

		// points is a flat x,y array, so each pair becomes one Point element and pointIndex is the
		// pair number.
		for(int i=0;i<points.length;i+=2){
			sb.append("\n");
			appendIndent(sb, indent);
			sb.append("<Point");        	
			sb.append(" x=\"");
			sb.append(formatDouble(points[i]+add,4));
			// Every later piece starts with the quote that closes the previous value, so z, w and
			// fixed can slot in between; the last value's closing quote comes with '/>'.
			sb.append("\" y=\"");
			sb.append(formatDouble(points[i+1]+add,4));
			int pointIndex = i/2;
			writeMultiDimensionalCoords(sb, g, pointIndex);
			if(AnnotationType.POLYLINE.matchesDicomType(g.getDisplayMode())){
				// Only polyline points whose handle is selected get fixed="true".
				if(g.isHandleSelected(pointIndex))
					sb.append("\" fixed=\"true");
			}
			sb.append("\"/>");
		}
	}

	private static void writeMultiDimensionalCoords(StringBuilder sb,
			AbstractGraphicObject g, int pointIndex) {
		if (g instanceof MultiDimensionalGraphic) {
			MultiDimensionalGraphic gmd = (MultiDimensionalGraphic) g;
			DoubleCoordinateList dlist = gmd.getItem(pointIndex);
			// z and w come from positions 0 and 1 of the point's coordinate list; if the list is
			// missing, or both are null, nothing is added for this point.
			if (dlist==null || dlist.get(0) == null && dlist.get(1) == null) {
				LOG.debug("Multi-dimensional graphic object with invalid coordinates @"+pointIndex);
				return;
			}
			if (dlist.get(0)!=null) {
				sb.append("\" z=\"");
				sb.append(formatDouble(dlist.get(0).doubleValue(),4));
			}
			if (dlist.get(1)!=null) {
				sb.append("\" w=\"");
				sb.append(formatDouble(dlist.get(1).doubleValue(),4));
			}
		}
	}

	private static double[] getPoints(AbstractGraphicObject g) {
		double[] points = g.getPoints2();
		// Graphics of the chiropractor type write their point set coordinates instead of
		// getPoints2.
		if(AnnotationType.CHIROPRACTOR.matchesDicomType(g.getDisplayMode())){
			points = ((PointSetGraphic)g).getCoordinates();
		}
		return points;
	}

	private static int getIntegerFlag(AbstractGraphicObject g) {
		int add = 0;
		// Returns 1 for annotated graphics and 0 otherwise; writePoints adds it to each
		// coordinate.
		if (g.isAnnotated()){ add=1; }
		return add;
	}

	private static void appendIndent(StringBuilder sb, int indent) {
		// Same two-space steps as AnnotationXmlWriter.appendIndent, with -1 meaning no
		// indentation.
		if (indent!=-1) {
			for(int i=0; i<indent;i++) {
				sb.append("  ");
			}
		}
	}

	public static void writeTextOffsetPoints(StringBuilder sb, AbstractGraphicObject g, int howMany){
		for(int i=0;i<howMany;i++){
			Point2D.Double p = g.getPoint(i);
			// Annotated graphics write offsets truncated to int, others the full double text; x of
			// 12.7 gives "12" or "12.7" respectively.
			if (g.isAnnotated()) {
				sb.append(" textOffsetPoint_X_"+i+"=\"");
				sb.append((int)p.x);
				sb.append("\" textOffsetPoint_Y_"+i+"=\"");
				sb.append((int)p.y);
				sb.append("\"");
			}
			else {
				sb.append(" textOffsetPoint_X_"+i+"=\"");
				sb.append(p.x);
				sb.append("\" textOffsetPoint_Y_"+i+"=\"");
				sb.append(p.y);
				sb.append("\"");
			}
		}
	}

	public static void writeColor(StringBuilder sb, AnnotationSet annSet) {
		sb.append(" color=\"");
		// Masking drops the alpha byte and writes the RGB as a decimal int: opaque red,
		// 0xFFFF0000, becomes 16711680.
		sb.append(annSet.getPresentationState().getColor().getRGB()&0xffffff);
		sb.append("\"");
	}

	public static void writeAnchorPoint(StringBuilder sb, TextLabel textLabel, int indent) {
		// Disabled labels write no AnchorPoint.
		if (textLabel.isEnabled()) {
			double x = textLabel.getPosX();
			double y = textLabel.getPosY();
			// For an unfrozen transformable label, the anchor comes from initial points 0 and 1.
			if (isSpecialAnnotation(textLabel)) {
				// recover initial points
				double[] initialPoints = textLabel.getInitialPoints();
				if (initialPoints!=null) {
					x = initialPoints[0];
					y = initialPoints[1];
				}
			}
			sb.append("\n");
			appendIndent(sb, indent);
			sb.append("<AnchorPoint");
			sb.append(" x=\"");
			sb.append(formatDouble(x,4));
			sb.append("\" y=\"");
			sb.append(formatDouble(y,4));
			// The units value carries its own closing quote, so only "/>" follows.
			sb.append("\" units=\"");						
			if(textLabel.isPositionRelative())
				sb.append("pixelRelative\"");
			else
				sb.append("displayRelative\"");

			sb.append("/>");
		}
	}

	public static void writeBoundingBox(StringBuilder sb, TextLabel textLabel, int indent) {
		sb.append("\n");
		appendIndent(sb, indent);
		sb.append("<BoundingBox ");

		double tx = textLabel.getRelLeft();
		double ty = textLabel.getRelTop();
		double bx = textLabel.getRelRight();
		double by = textLabel.getRelBottom();
		// In this case the box comes from initial points 2 to 5, taken as left, top, right,
		// bottom.
		if (isSpecialAnnotation(textLabel)) {
			// recover initial points
			double[] initialPoints = textLabel.getInitialPoints();
			if (initialPoints!=null) {
				tx = initialPoints[2];
				ty = initialPoints[3];
				bx = initialPoints[4];
				by = initialPoints[5];
			}
		}

		sb.append("tx=\""+formatDouble(tx,4));
		sb.append("\" ty=\""+formatDouble(ty,4));
		sb.append("\" bx=\""+formatDouble(bx,4));
		sb.append("\" by=\""+formatDouble(by,4)); 
		sb.append("\"/>");
	}

	public static void writeTextUnits(StringBuilder sb, TextLabel textLabel){
		sb.append(" units=\"");
		// isSizeRelative true writes pixelRelative and false writes displayRelative.
		if(textLabel.isSizeRelative()){
			sb.append("pixelRelative\"");
		}
		else{
			sb.append("displayRelative\"");
		}
	}

	public static void writeJustification(StringBuilder sb, TextLabel textLabel){
		sb.append(" justification=\"");
		sb.append(textLabel.getAlignment());
		sb.append("\"");
	}

	public static void writeValue(StringBuilder sb, TextLabel textLabel){
		String s  = XmlWriterUtil.xmlEscape(textLabel.getText());
		sb.append(" value=\"");
		sb.append(s);
		sb.append("\"");
	}

	/**
	 * Escapes a String for XML.
	 * @param value The String to escape.
	 * @return A String escaped to be XML valid.
	 */
	public static String xmlEscape(String value){
		value = encodeUnicodeEscapes(value);
		value = escapeXmlChars(value);
		return value;
	}

	public static String xmlUnescape(String value){
		value = StringTool.replaceAllString(value,"&gt;",">");
		value = StringTool.replaceAllString(value,"&lt;","<");
		value = StringTool.replaceAllString(value, "&quot;", "\"");
		value = StringTool.replaceAllString(value, "&apos;", "'");
		value = StringTool.replaceAllString(value, "&#44;", ",");
		// &amp; is decoded last so that text such as "&amp;lt;" becomes "&lt;" and not "<".
		value = StringTool.replaceAllString(value,"&amp;","&");
		return value;
	}

	public static String escapeXmlChars(String s){
		// & is replaced first so the ampersands of the entities added afterwards are not escaped a
		// second time.
		String result = StringTool.replaceAllString(s,"&","&amp;");
		result = StringTool.replaceAllString(result,">","&gt;");
		result = StringTool.replaceAllString(result,"<","&lt;");
		result = StringTool.replaceAllString(result,"\"","&quot;");
		result = StringTool.replaceAllString(result,"'","&apos;");
		result = StringTool.replaceAllString(result,",","&#44;");
		return result;
	}

	public static String encodeUnicodeEscapes(String data){
		if(data == null) return null;

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			if(c >= 32 && c <= 90 || c >= 97 && c <= 122){
				sb.append(c);
			}else{
				sb.append("\\u");
				StringBuilder hex = new StringBuilder(Integer.toHexString( c ));
				while(hex.length() < 4)
					hex.insert(0, "0");
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	public static boolean needsEncoding(String value){
		// Checks bytes in the platform default charset. Bytes are signed, so any byte of 128 or
		// more reads as negative and counts as needing encoding, as do 123 to 126.
		byte[] bytes = value.getBytes();
		for(int i = 0; i < bytes.length; i++){
			if(bytes[i] < 32 || bytes[i] > 122) return true;
		}

		return false;
	}

	public static String decodeUnicodeEscapes(String data){
		StringBuilder sb = new StringBuilder(data.length());
		for(int i = 0; i < data.length(); i++){
			char c = data.charAt(i);
			if(c != '\\'){
				sb.append(c);
			}else{
				c = data.charAt(++i);
				// A backslash not followed by 'u' makes the whole result null.
				if(c != 'u') return null; //only \\u escapes are supported
				//get the next 4 characters as digits
				i++;
				StringBuilder hex = new StringBuilder();
				// Exactly four hex digits are read; a truncated escape throws
				// StringIndexOutOfBoundsException and a non-hex digit throws
				// NumberFormatException.
				hex.append(data.charAt(i++));
				hex.append(data.charAt(i++));
				hex.append(data.charAt(i++));
				hex.append(data.charAt(i));
				sb.append((char)Integer.parseInt(hex.toString(),16));
			}
		}

		// Entities are decoded after the escapes, reversing the order used by xmlEscape.
		return xmlUnescape(sb.toString());
	}

	public static String formatDouble(double d, int scale){
		String result = ""+d;
		// Scientific notation is rewritten as plain digits with a decimal point; for example,
		// 1.0E-5 becomes "0.000010".
		if (result.indexOf('E') != -1) {
			result = BigDecimal.valueOf(d).toPlainString();
			if (result.indexOf('.') == -1) result += ".0";
		}
		int d_length = result.length();
		int dc = result.indexOf('.');

		// Truncates, without rounding, to at most scale decimals: 3.14159 with scale 4 gives
		// "3.1415".
		result = result.substring(0,(dc+1+scale>d_length)?d_length:(dc+1+scale));

		if(dc!=-1){
			// Trailing zeros are stripped, and a point left with no decimals is dropped: "2.50"
			// gives "2.5", "7.0" gives "7", and "0.0000" from the example above gives "0".
			for(int i = result.length()-1; i > dc; i--){
				if(result.charAt(i)!='0'){
					result = result.substring(0,i+1);
					return result;
				}
			}
		
			return result.substring(0,dc);
		}

		// Reached only when the text has no decimal point.
		return result;
	}

	public static void writeLayerShared(StringBuilder sb,PresentationState2 ps2){
		sb.append(" layer=\"");
		sb.append(ps2.getName());
		sb.append("\"");

		sb.append(" layerIsShared=\"");						
		// Produces the same text as writeLayer.
		sb.append(ps2.isHighlighted());
		sb.append("\"");						
	}

	public static void writeJoinedAnnotationId(StringBuilder sb, Annotation a){
		sb.append(" JoinedAnnotationID=\"");
		sb.append(a.getJoinedAnnotationId());
		sb.append("\"");
	}

	public static Matrix4d parseMatrix4d(String value) {
		// split on spaces
		Matrix4d  m = null;
		// Expects exactly 16 numbers separated by spaces and fills the matrix row by row. Any
		// other count, including the extra empty token produced by a leading space, returns null,
		// and a non-numeric value throws NumberFormatException.
		String[] values = value.split("[ ]+");
		if (values != null && values.length==16) {
			m = new Matrix4d();
			for (int x = 0, index=0; x < 4; x++) {
				for (int y = 0; y < 4; y++) {
					m.setElement(x, y, Double.parseDouble(values[index++]));
				}
			}
		}
		return m;
	}
	
	public static boolean isSpecialAnnotation(Annotation a) {
		// True for a transformable graphic that is not frozen; the point writers then emit its
		// initial points.
		return (a instanceof TransformableGraphic && !((TransformableGraphic) a).isFrozen());
	}
}
