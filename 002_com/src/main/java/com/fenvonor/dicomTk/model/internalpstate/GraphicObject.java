/*
 * Holds an annotation shape as a flat array of alternating x,y values, in image pixels when
 * image-relative or as fractions of the panel size when display-relative. A drag works in three
 * steps: possiblyCreateNewArrayClone snapshots the array, move turns the mouse movement into an
 * offset, and translate rewrites every point from that snapshot. In display-relative mode,
 * moveDisplayRelative first shrinks the offset so the points stay inside 0..1. Painting helpers
 * map points to the screen, and storeOldValues records the view; hasChanged compares against it,
 * while isModified and recalculate reset it. The class also formats measurement text and decides
 * on warning icons and corrected pixel spacing from the DICOM data.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.rendering.ViewerConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class GraphicObject extends PsAnnotationObject 
			implements Cloneable,GraphicObjectXMLInterface,VisibleAnnotationReference {


	/**
	 * One logger under the "jx.dicom.pstate" category, shared by every graphic object.
	 */
	static final Logger LOGGER = LoggerFactory.getInstance("jx.dicom.pstate");

	/**
	 * Read once when the class loads; an absent property counts as "true", and any other value,
	 * matched case-insensitively, turns the lines off.
	 */
	public static boolean SHOW_AUX_LINES4MEASUREMENTS	= "true".equalsIgnoreCase(System.getProperty("jx.dicomTk.showAuxLines","true"));

	public static boolean SHOW_ANGLECURVES4MEASUREMENTS	= "true".equalsIgnoreCase(System.getProperty("jx.dicomTk.showAngleCurves","true"));

	/**
	 * Laid out as x0,y0,x1,y1,...; every loop steps by two and reads n+1, so the length must be
	 * even.
	 */
	protected double[]	graphicData				= null;

	/**
	 * Drag snapshot; translate and moveDisplayRelative read it, so it must be filled by
	 * possiblyCreateNewArrayClone before either runs.
	 */
	protected double[]	graphicDataSave			= null;

	/**
	 * Last drag start seen by possiblyCreateNewArrayClone; recalculate restores these initial
	 * values, while clearArrayClone sets both to -1.
	 */
	private double		controlX				= -42;
	private double		controlY				= 42;

	protected int 		screenSizeX, screenSizeY;

	protected int		upperleftX,upperleftY,lowerrightX,lowerrightY;

	protected String 	graphicType 			= null;

	protected boolean	filled					= false;

	protected boolean	imageRelative			= true;

	/**
	 * View state from the last storeOldValues call, compared by hasChanged; a zero panel size
	 * makes the next check report a change.
	 */
	protected Dimension oldPanelSize			= new Dimension(0, 0);
	protected Point2D.Double oldImgTLHC			= new Point2D.Double(0,0);
	protected Point2D.Double oldImgBRHC			= new Point2D.Double(0,0);
	protected int	oldRotation					= -90;
	protected boolean oldHFlip					= false;

	protected boolean isShutterDefinition = false;

	/**
	 * Gate checked by setFilled; while false, the filled flag cannot change.
	 */
	protected boolean canFilled					= true;

	/**
	 * Gate checked by setImageRelative; setGraphicAnnotationUnits does not check it.
	 */
	protected boolean	canDisplayRelative		= true;

	private boolean		closed					= false;

	protected String	referencedLayerName		= null;

	protected boolean creationFinished			= false;

	protected boolean isPixelDist				= false;
	protected boolean isMicrometerUnit			= false;


	/**
	 * Raw list of Integer point indices (not array indices); drawHandles and edgePointHit skip
	 * these points.
	 */
	protected ArrayList fixedPoints 			= new ArrayList();

	protected boolean isDICOMCoordinatesTextOffset = false;

	protected TextObject text;

	/**
	 * Edit steps for which getCursorForCurrentStep returns annotationCursorWhileEditing.
	 */
	protected ArrayList<Integer> annotationCursorEditSteps = new ArrayList<Integer>();
	protected Cursor annotationCursorWhileEditing = null;

	/**
	 * Screen coordinates handed in through setCombinedXYPoints; isAnnotationIsVisibleOnScreen
	 * reads only these.
	 */
	protected int[] combinedxpoints =null;
	protected int[] combinedypoints =null;

	private DecimalFormat decimalFormatCentimeter 	= defaultDecimalFormatCentimeter;
	private DecimalFormat decimalFormatMillimeter 	= defaultDecimalFormatMillimeter;

	protected String clipboardText					= "";

	private static final DecimalFormat defaultDecimalFormatCentimeter 	= new DecimalFormat("###0.00");
	private static final DecimalFormat defaultDecimalFormatMillimeter 	= new DecimalFormat("###0.0");



	static {

		// Forces a leading zero, so 0.5 formats as "0.50" and "0.5" rather than starting with the
		// separator.
		defaultDecimalFormatCentimeter.setMinimumIntegerDigits(1);
		defaultDecimalFormatMillimeter.setMinimumIntegerDigits(1);

	}





	/**
	 * Boolean.getBoolean is true only when the property exists and equals "true", ignoring case.
	 */
	protected static boolean DEBUG_STATISTICS_GRAPHIC_OBJECTS = Boolean.getBoolean("jx.vb.debugStatisticsGraphicObjects");

	protected GraphicObject() {
		super();
	}

	/**
	 * Any string other than the display-relative DICOM name, including null-free unknown values,
	 * selects image-relative; a null argument throws from equals.
	 */
	public void setGraphicAnnotationUnits(String graphicAnnotationUnits){
		if(graphicAnnotationUnits.equals(AnnotationPixelMode.DISPLAY_RELATIVE.getDICOMNameRepresentation()))
			imageRelative = false;
		else
			imageRelative = true;
	}

	public void setGraphicAnnotationUnits(AnnotationPixelMode graphicAnnotationUnits){
		setGraphicAnnotationUnits(graphicAnnotationUnits.getDICOMNameRepresentation());
	}

	/**
	 * Hashes array contents, not identity, plus the type string, so changing graphicData while the
	 * object sits in a hash-based collection breaks lookups.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(graphicData);
		result = prime * result + ((graphicType == null) ? 0 : graphicType.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		final GraphicObject other = (GraphicObject) obj;
		if (!Arrays.equals(graphicData, other.graphicData))
			return false;
		return true;
	}



	public double[] getGraphicData() {
		return graphicData;
	}

	public void setGraphicData(double[] graphicData) {
		this.graphicData = graphicData;
	}

	public String getGraphicType() {
		return graphicType;
	}

	protected void setGraphicType(GraphicObjectType graphicType) {
		this.graphicType = graphicType.getDicomType();
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean isFilled) {
		if(canFilled)
			this.filled = isFilled;
	}

	public void setCreationFinished(){
		creationFinished = true;
	}


	public boolean isCreationFinished(){
		return creationFinished;
	}

	/**
	 * After the shallow super.clone, copyFields gives the copy its own state; on
	 * CloneNotSupportedException it logs and returns null.
	 */
	@Override
	public Object clone(){

		try {
			final GraphicObject other = (GraphicObject) super.clone();
			copyFields(other);
			return other;
		} catch (final CloneNotSupportedException e) {
			LOGGER.error("Exception occured "+e, e);
			return null;
		}
	}

	/**
	 * The array is cloned first because after super.clone both objects share it. The clone then
	 * gets no selection, no drag snapshot and a reset view cache, so it is recomputed on its first
	 * paint. graphicData must be non-null here.
	 */
	protected void copyFields(final GraphicObject other) {
		other.graphicData = graphicData.clone();

		other.setSelected(false);

		other.clearArrayClone();

		other.isModified();

		other.doSpecialCloneJobs();

		other.graphicDataSave = null;

		other.setClosed(isClosed());
		other.setNonPersistent(isNonPersistent());

		other.setMoveable(isMoveable());
		other.setResizable(isResizable());
		other.setRemoveable(isRemoveable());
	}

	/**
	 * Zeroing the cached panel size makes hasChanged report a change against any non-zero panel.
	 */
	public void isModified(){
		oldPanelSize.width = 0;
		oldPanelSize.height = 0;
	}

	/**
	 * True when rotation, flip, panel size or either image corner differs from what storeOldValues
	 * recorded.
	 */
	public boolean hasChanged(PixelDataState pixelDataState,Dimension panelSize,Point2D.Double imgTLHC,Point2D.Double imgBRHC){
		final boolean handCornersEqual = oldImgTLHC.equals(imgTLHC) && oldImgBRHC.equals(imgBRHC);
		return oldRotation != pixelDataState.getRotation() || oldHFlip != pixelDataState.isFlipped() || !oldPanelSize.equals(panelSize) || !handCornersEqual;
	}

	public void swapAnnotationUnit(Dimension panelSize,DicomImage dimg,boolean imgRel){
	}

	public boolean isImageRelative() {
		return imageRelative;
	}

	public void setImageRelative(boolean imageRelative) {
		if(canDisplayRelative)
			this.imageRelative = imageRelative;
	}


	/**
	 * Runs the parent's clone jobs, then drops this copy's cached view and drag state through
	 * recalculate.
	 */
	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		recalculate();
	}

	/**
	 * The 0x0 panel size alone forces hasChanged to be true next time, whatever the rotation
	 * value.
	 */
	public void recalculate(){
		oldPanelSize = new Dimension(0, 0);
		oldImgTLHC	= new Point2D.Double(0,0);
		oldImgBRHC	= new Point2D.Double(0,0);
		oldRotation 	= 0;
		oldHFlip		= false;
		graphicDataSave = null;
		controlX		= -42;
		controlY		= 42;
	}

	/**
	 * Offsets the copy so it does not cover the source: 10 image pixels when image-relative, or
	 * 0.02 of the panel (10 pixels on a 500-pixel panel) when display-relative.
	 */
	@Override
	public void translateClone(){
		for (int p=0;p<graphicData.length;p++){
			if (isImageRelative()) {
				graphicData[p] += 10.0;
			} else {
				graphicData[p] += 0.02;
			}
		}
	}

	/**
	 * Snapshots graphicData at the start of a drag so translate can work from fixed origins. A new
	 * snapshot is taken when either startX or startY differs from the stored control values.
	 */
	protected final void possiblyCreateNewArrayClone(double startX, double startY){
		// Double.compare also treats NaN as equal to itself, so a repeated start, even NaN, keeps
		// the existing snapshot.
		if(Double.compare(controlX,startX) != 0 ||
		   Double.compare(controlY,startY) != 0){

			controlX = startX;
			controlY = startY;

			// A copy, so the writes translate makes to graphicData leave the snapshot untouched.
			graphicDataSave = graphicData.clone();
		}
	}

	/**
	 * Sets the control values to -1 and drops the snapshot, so a drag with another start takes a
	 * new one.
	 */
	protected void clearArrayClone(){
		controlX=-1;
		controlY=-1;
		graphicDataSave = null;
	}

	/**
	 * The offset is in image units when image-relative and in raw screen pixels otherwise.
	 * fromIndex and toIndex only limit which points are checked during display-relative clamping.
	 */
	protected final void move(Point startPosition,Point currentPosition,Dimension screenSize,DisplayAreaState zoomValues,int fromIndex,int toIndex, PixelDataState pixelDataState){
		Point2D.Double offset = getMouseOffset(startPosition,currentPosition,zoomValues,pixelDataState);

		if (imageRelative) {
			translate(offset.x,offset.y);
		} else {
			moveDisplayRelative(screenSize,fromIndex,toIndex,offset);
		}
	}

	/**
	 * Scales the pixel offset to panel fractions, then shrinks it so no checked point leaves
	 * [0,1]. Example: width 500 and offset.x 50 give fx 0.1; a saved x of 0.95 gives toX 1.05, so
	 * fx drops by 0.05 to 0.05 and that point lands on 1. All points then move by the same fx,fy,
	 * so the shape keeps its form. fromIndex should be even so n and n+1 form a pair.
	 */
	private void moveDisplayRelative(Dimension screenSize,int fromIndex,int toIndex,Point2D.Double offset){
		double fx = (offset.x / (double)(screenSize.width));
		double fy = (offset.y / (double)(screenSize.height));
		double toX;
		double toY;
		for (int n=fromIndex; n<toIndex; n+=2){
			toX = graphicDataSave[n]+fx;
			toY = graphicDataSave[n+1]+fy;
			if (toX>1)
				fx-=toX-1;
			if (toY>1)
				fy-=toY-1;
			if (toX<0)
				fx-=toX;
			if (toY<0)
				fy-=toY;
		}
		translate(fx,fy);
	}

	/**
	 * Positions are computed from the snapshot rather than added, so repeated calls with a growing
	 * drag offset do not pile up; an offset of (0,0) restores the snapshot.
	 */
	protected final void translate(double dx,double dy){
		for (int n=0;n<graphicData.length;n+=2){
			graphicData[n] = graphicDataSave[n]+dx;
			graphicData[n+1] = graphicDataSave[n+1]+dy;
		}
	}

	/**
	 * Adds in place without a snapshot, so each call adds to the last one.
	 */
	public final void translateMPRAnnotations(double dx,double dy){
		for (int n=0;n<graphicData.length;n+=2){
			graphicData[n] = graphicData[n]+dx;
			graphicData[n+1] = graphicData[n+1]+dy;
		}
	}

	/**
	 * Returns the array index 2*i of the first non-fixed point that lies strictly within toleranz
	 * on both axes, so point 3 gives 6; otherwise -1. ypoints must be at least as long as xpoints.
	 */
	protected int edgePointHit(double absPointx,double absPointy,int[] xpoints,int[] ypoints){

		for (int i=0;i<xpoints.length;i++){
			boolean xPointHit=(absPointx > xpoints[i]-toleranz && absPointx < xpoints[i]+toleranz);
			boolean yPointHit=(absPointy > ypoints[i]-toleranz && absPointy < ypoints[i]+toleranz);
			if ( xPointHit && yPointHit &&
				! isFixedPoint( i )

			){
				return i*2;
			}
		}
		return -1;
	}

	/**
	 * The gray frame sits one pixel outside the given bounds on every side; the caller's color is
	 * restored afterwards.
	 */
	protected final void drawSelectionRect(Graphics g,int upperleftX,int upperleftY,int lowerrightX,int lowerrightY){
		Color oldCol = g.getColor();

		int durchmesser1 = lowerrightX - upperleftX;
		int durchmesser2 = lowerrightY - upperleftY;
		g.setColor(Color.gray);
		g.drawRect(upperleftX-1,upperleftY-1,durchmesser1+2,durchmesser2+2);

		g.setColor(oldCol);
	}


	/**
	 * Each handle is a 7x7 black square with a 5x5 white center on the point; fixed points get no
	 * handle.
	 */
	protected final void drawHandles(Graphics g,int[] xpoints,int[] ypoints){
		Color oldCol = g.getColor();

		for (int i=0;i<xpoints.length;i++){
			if( !isFixedPoint(i) ) {
				g.setColor(Color.black);
				g.fillRect(xpoints[i] - 3, ypoints[i] - 3, 7, 7);

				g.setColor(Color.white);
				g.fillRect(xpoints[i] - 2, ypoints[i] - 2, 5, 5);
			}
		}
		g.setColor(oldCol);
	}

	/**
	 * Debug text of "(x/y) " per pair; an odd last value is skipped.
	 */
	public String getGraphicDataAsString(){
		if(graphicData == null){
			return "no Points";
		}

		final StringBuilder sb = new StringBuilder();
		final int l = graphicData.length/2;
		for(int i = 0; i < l; i++){
			sb.append("(" + graphicData[2*i] + "/"+graphicData[2*i+1] +") ");
		}

		return sb.toString();
	}

	/**
	 * Same squares as drawHandles but shifted one pixel up and left, and drawn for fixed points
	 * too.
	 */
	protected final void drawPointsRect(Graphics g,int[] xpoints,int[] ypoints){
		Color oldCol = g.getColor();

		for (int i=0;i<xpoints.length;i++){
			g.setColor(Color.black);
			g.fillRect(xpoints[i]-4,ypoints[i]-4,7,7);

			g.setColor(Color.white);
			g.fillRect(xpoints[i]-3,ypoints[i]-3,5,5);
		}
		g.setColor(oldCol);
	}

	/**
	 * Fills the caller's arrays, which need graphicData.length/2 slots, with rounded screen points
	 * and returns {minX, minY, maxX, maxY}. With no points, the starting values of ±100000 come
	 * back unchanged.
	 */
	protected final int [] calculateEdgePoints(	int[] xpoints,int[] ypoints,
												DisplayAreaState zoomValues,PixelDataState pixelDataState){

		int c=0;
		int [] corners = new int[4];
		corners[0]=100000; corners[1]=100000; corners[2]=-100000; corners[3]=-100000;

		for (int n=0;n<graphicData.length;n+=2){
			double x = graphicData[n];
			double y = graphicData[n+1];

			final Point2D.Double point = new Point2D.Double(x,y);

			GraphicObjectUtilities.transformPointToScreen(point,pixelDataState,null,zoomValues,true);

			xpoints[c] = (int)Math.rint(point.x);
			ypoints[c] = (int)Math.rint(point.y);

			if (xpoints[c]<corners[0]) corners[0]=xpoints[c];
			if (ypoints[c]<corners[1]) corners[1]=ypoints[c];

			if (xpoints[c]>corners[2]) corners[2]=xpoints[c];
			if (ypoints[c]>corners[3]) corners[3]=ypoints[c];

			c++;
		}
		return corners;
	}

	/**
	 * Copies values into the cached objects rather than keeping the caller's references, so later
	 * changes to those objects do not alter the cache.
	 */
	protected final void storeOldValues(Dimension panelSize,Point2D.Double imgTLHC,Point2D.Double imgBRHC,PixelDataState pixelDataState){
		oldPanelSize.width = panelSize.width;
		oldPanelSize.height = panelSize.height;
		oldImgTLHC.x = imgTLHC.x;
		oldImgTLHC.y = imgTLHC.y;
		oldImgBRHC.x = imgBRHC.x;
		oldImgBRHC.y = imgBRHC.y;
		oldRotation = pixelDataState.getRotation();
		oldHFlip = pixelDataState.isFlipped();
	}

	/**
	 * Base shapes have no text offsets, so this returns a fresh origin and setTextOffset ignores
	 * its input.
	 */
	public Point2D.Double getTextOffset(int index){
		return new Point2D.Double(0,0);
	}

	public void setTextOffset(int index,Point2D.Double p){
	}
	public boolean isCanFilled() {
		return canFilled;
	}

	public void setCanFilled(boolean canFilled) {
		this.canFilled = canFilled;
	}

	public boolean isCanDisplayRelative() {
		return canDisplayRelative;
	}

	public void setCanDisplayRelative(boolean canDisplayRelative) {
		this.canDisplayRelative = canDisplayRelative;
	}

	/**
	 * Changes and returns the given point. Image-relative points get the pixel-state transform and
	 * then the zoom. Display-relative points are scaled by the panel size, e.g. 0.5 on an
	 * 800-pixel-wide panel becomes 400. panelSize is only read in the display-relative branch.
	 */
	public Point2D.Double transformPointToScreen(	final Point2D.Double point,PixelDataState pixelDataState,
									Dimension panelSize,DisplayAreaState zoomValues){

		Point2D.Double p;
		if(imageRelative) {
			p = pixelDataState.transformPoint(point.x,point.y);
			p = zoomValues.convertImageToScreen(pixelDataState,p);
			point.x = p.x;
			point.y = p.y;
		}
		else {
			point.x = point.x*(double)panelSize.width;
			point.y = point.y*(double)panelSize.height;
		}

		return point;
	}


	/**
	 * Reverses the screen mapping: screen to image through the image's zoom values, then the
	 * pixel-state transform is undone.
	 */
	public Point2D.Double transformScreenToImage(DicomImage dimg, Point2D.Double mid,PixelDataState pixelDataState){
		final Point2D.Double p = dimg.getZoomValues().convertScreenToImage(pixelDataState,mid.x,mid.y);
		return pixelDataState.retransformPoint(p);
	}

	public boolean isClosed() {return closed;}

	public void setClosed(boolean closed){this.closed = closed;}

	/**
	 * The int is autoboxed, so contains compares by value, and duplicates are not added.
	 */
	public void addFixedPoint(int ix) {
		if( !fixedPoints.contains(ix) )
			fixedPoints.add(ix);
	}

	public void removeFixedPoint(int ix) {
		// Integer.valueOf picks remove(Object); a bare int would remove by list position instead.
		fixedPoints.remove(Integer.valueOf(ix));
	}

	public boolean isFixedPoint(int ix) {
		return fixedPoints.contains(ix);
	}

	public List getFixedPoints() {
		return fixedPoints;
	}

	/**
	 * Stored without copying; a List that is not an ArrayList throws ClassCastException here.
	 */
	public void setFixedPoints(List l) {
		fixedPoints = (ArrayList)l;
	}

	public String getReferencedLayerName(){
		return referencedLayerName;
	}

	public void setReferencedLayerName(String n){
		referencedLayerName = n;
	}

	protected void perhapsDrawWarnIcon(DicomInformation dicomInformation) {
		perhapsDrawWarnIcon(dicomInformation,text);
	}

	/**
	 * Sets the warning only for measurements and only when the series is known, for a
	 * non-equidistant reconstructed MPR series or for imager pixel spacing used without a
	 * magnification factor. It never clears the flag, and the text object must be non-null when a
	 * warning applies.
	 */
	protected void perhapsDrawWarnIcon(DicomInformation dicomInformation,TextObject textObjectWithIcon) {
		if( dicomInformation != null && dicomInformation.series != null) {
			boolean mprWarningNecessary = false;
			if( dicomInformation.isMPR() ) {
				mprWarningNecessary = dicomInformation.series.getStudy()
						.getSeries(dicomInformation.getReconstructedSeriesInstanceUID()).isNotEquidistant();
			}
			boolean pixelSpacingWarningNecessary = dicomInformation.dicomObj.getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor();
			if( isMeasurement() && (mprWarningNecessary || pixelSpacingWarningNecessary) ) {
				textObjectWithIcon.setDrawWarnIcon(true);
			}
		}
	}

	/**
	 * Image-relative: both mouse positions are mapped to image space and the pixel-state transform
	 * is undone, so the difference is in image coordinates. Otherwise the raw pixel difference is
	 * returned, and moveDisplayRelative scales it later.
	 */
	protected Point2D.Double getMouseOffset(Point startPosition,Point currentPosition,DisplayAreaState zoomValues,PixelDataState pixelDataState){
		if(imageRelative) {
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState,currentPosition);
			current = pixelDataState.retransformPoint(current);
			Point2D.Double start = zoomValues.convertScreenToImage(pixelDataState,startPosition);

			start = pixelDataState.retransformPoint(start);

			return new Point2D.Double(current.x-start.x,current.y-start.y);
		} else
			return new Point2D.Double(currentPosition.x-startPosition.x,currentPosition.y-startPosition.y);

	}

	public boolean isDICOMCoordinatesTextOffset() {
		return isDICOMCoordinatesTextOffset;
	}

	public void setDICOMCoordinatesTextOffset(boolean isDICOMCoordinatesTextOffset) {
		this.isDICOMCoordinatesTextOffset = isDICOMCoordinatesTextOffset;
	}

	public boolean isMeasurement() {
		// graphicType stays null until setGraphicType runs, so this lookup relies on a type having
		// been set.
		return GraphicObjectType.fromDicomType(graphicType).isMeasurement();
	}

	public boolean hasText(){
		return text != null;
	}

	public List<TextObject> getCompositeTextObjects() {
		// A new list on each call, empty when there is no text, so callers may change it freely.
		ArrayList<TextObject> textArray = new ArrayList<TextObject>();
		if (text != null) {
			textArray.add(text);
		}
		return textArray;
	}

	public TextObject getCompositeTextObject() {
		return text;
	}

	public boolean isPixelDistance() {
		return isPixelDist;
	}

	public boolean isMicrometerUnit(){
		return isMicrometerUnit;
	}

	public void setPixelDistance(PixelDataState pixelDataState){
		// Pixel units are used when the image has no pixel spacing.
		isPixelDist = !pixelDataState.hasPixelSpacing();
	}

	public void setMicrometerUnit(PixelDataState pixelDataState){
		// Reads isPixelDist, so call setPixelDistance first; this only ever sets the flag to true.
		if(
				!isPixelDist
				&&(
						pixelDataState.getPixelSpacingX() < ViewerConstants.ANNOTATION_PIXEL_SPACING_THRESHOLD
						||
						pixelDataState.getPixelSpacingY() < ViewerConstants.ANNOTATION_PIXEL_SPACING_THRESHOLD
				)
			)
			{
			isMicrometerUnit = true;
			}}

	protected void paintPoint(Graphics g, Point2D.Double point, Color foreground){
		Color oldCol = g.getColor();
		Stroke strk  = ((Graphics2D)g).getStroke();
		((Graphics2D)g).setStroke(new BasicStroke());

		g.setColor(Color.black);
		g.fillRect((int)point.x-3, (int)point.y-3, 7, 7);

		g.setColor(foreground);
		g.fillRect((int)point.x-2, (int)point.y-2, 5, 5);

		g.setColor(Color.black);
		g.drawLine((int)point.x, (int)point.y,(int)point.x, (int)point.y);

		((Graphics2D)g).setStroke(strk);

		g.setColor(oldCol);
	}

	/**
	 * A null creation version counts as older. Versions are compared part by part as numbers.
	 */
	public boolean shouldAddCorrectedPixelSpacing(DicomImage dimg){
		// True only for annotations older than 4.4.3, or with no recorded version, on DX, PX, XA
		// or IO images; false when the DICOM data is missing.
		if((this.getCreationVersion() == null || compareVersions(this.getCreationVersion(), "4.4.3") < 0 )) {
			if(dimg.getImageStateModel().getDicomInformation() == null ) {
				return false;
			}
			else {
				String modality = dimg.getImageStateModel().getDicomInformation().modality;
				if(
					modality.equals("DX") ||
					modality.equals("PX") ||
					modality.equals("XA") ||
					modality.equals("IO")
					)
					return true;
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * Compares dotted versions part by part by their leading numbers, so 4.10 is newer than 4.4.3.
	 */
	protected static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Keeps only the leading digits of each part, so "3b" counts as 3, and a missing or
			// empty part counts as 0. Example: "4.4" against "4.4.3" compares 0 with 3 in the
			// third place and returns a negative value.
			String da = i < pa.length ? pa[i].replaceFirst("\\D.*$", "") : "";
			String db = i < pb.length ? pb[i].replaceFirst("\\D.*$", "") : "";
			int c = Long.compare(da.isEmpty() ? 0 : Long.parseLong(da), db.isEmpty() ? 0 : Long.parseLong(db));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public boolean isAnnotationIsVisibleOnScreen(Dimension panelSize){
		// Visible if any combined point lies in [0,width) x [0,height); false when the arrays were
		// never set. The loop uses the x array's length.
		if(combinedxpoints != null && combinedypoints != null){
			for(int i = 0; i < combinedxpoints.length; i++)
				if(combinedxpoints[i] >= 0 && combinedxpoints[i] < panelSize.width && combinedypoints[i] >= 0 && combinedypoints[i] < panelSize.height)
					return true;
			return false;
			}
		else
		return false;
	}

	protected void paintAuxillaryAnchorLine(Graphics g,TextObject text,Point2D.Double auxAnchorPoint){
		// Delegates to DrawingUtilities so subclasses can override how the anchor line is drawn.
		DrawingUtilities.paintAuxillaryAnchorLine(g, text, auxAnchorPoint);
	}

	public void setAnnotationCursorWhileEditing(Cursor c){
		this.annotationCursorWhileEditing = c;
	}

	public void setShowAnnotationCursorInSteps(int...ints){
		// Appends to the steps already stored, so repeated calls add up.
		for(int i : ints){
			annotationCursorEditSteps.add(i);
		}
	}

	public void setIsShutterDefinition(){
		isShutterDefinition = true;
	}

	public Cursor getCursorForCurrentStep(int currentStep){
		for(Integer i : annotationCursorEditSteps){
			// The Integer is unboxed for ==, so values compare as numbers, not by reference.
			if(i == currentStep) return annotationCursorWhileEditing;
		}
		return null;
	}

	protected  String getFormattedMillimeterDistance(double value){
		// The rounded value picks the unit, and the exact value is formatted. 9.96 rounds to 10.0
		// and shows "1.00 cm" instead of "10.0 mm", while 9.94 rounds to 9.9 and shows "9.9 mm".
		double v = ((double)(Math.round(value * 10D))) / 10D;
		if (v >= 10) {
			return decimalFormatCentimeter.format(value / 10D)+" cm";
		} else {
			return decimalFormatMillimeter.format(value)+" mm";
		}
	}

	protected String getFormattedSquareMillimeterArea(double value){
		// Same rule for areas, switching at 100 mm²: 99.996 rounds to 100.0 and shows "1.00 cm²".
		double v = ((double)(Math.round(value * 100D))) / 100D;
		if (v >= 100) {
			return decimalFormatCentimeter.format(value / 100D)+" cm\u00b2";
		} else {
			return decimalFormatMillimeter.format(value)+" mm\u00b2";
		}
	}

	protected String getFormattedValue(double value){
		// Uses the two-decimal format, with no unit added.
		return decimalFormatCentimeter.format(value);
	}

	@Override
	public boolean hasXMLAnnotationUnitInformation() {
		// Base shapes write no unit, fill or text-offset details and append no extra XML;
		// subclasses override these hooks.
		return false;
	}

	@Override
	public boolean hasXMLAnnotationFilledInformation() {
		return false;
	}

	@Override
	public int getNumberOfTextOffsets() {
		return 0;
	}

	@Override
	public void appendUniqueXMLAttributesToBuffer(StringBuilder buffer) {
	}

	@Override
	public void appendUniqueXMLElementsToBuffer(StringBuilder buffer) {
	}

	@Override
	public void setCombinedXYPoints(int[] combinedxpoints,int[] combinedypoints){
		// Arrays are stored as given, not copied, so later changes by the caller are seen by the
		// visibility check.
		this.combinedxpoints = combinedxpoints;
		this.combinedypoints = combinedypoints;
}

}
