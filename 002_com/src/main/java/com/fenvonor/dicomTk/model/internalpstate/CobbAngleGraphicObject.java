/*
 * Draws and edits a Cobb angle measurement built from two plumb-line sub-objects, a center point,
 * a three-point arc and a text label showing the angle in degrees. The eight values of graphicData
 * are copied into data1 and data2, four each; the second half of each array is filled with a
 * target point derived from the center. During painting, lotBerechnen places the center and target
 * points, and then berechnen computes the angle, the label position and the arc points.
 * pointHitsAnnotation records which part was hit in flags that move and moveParts read later, so
 * it must run before a drag. After any edit, data1 and data2 are copied back into graphicData and
 * the geometry is recomputed.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.util.PresentationStateXMLUtilities;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A cobb angle graphic object.
 *
 */
public class CobbAngleGraphicObject extends GraphicObjectTransformableHierarchical{

	/**
	 * The two measured lines; their graphic data arrays are data1 and data2, handed over via
	 * setGraphicData.
	 */
	private PlumbLineGraphicObject line1,line2;
	
	/**
	 * Layout of each array: indices 0 to 3 hold the line's two endpoints copied from graphicData,
	 * and indices 4 to 7 hold one derived target point written twice.
	 */
	private double data1[],data2[];
	/**
	 * Lower-right corner of the selection box in screen pixels, paired with the inherited
	 * upperleftX/upperleftY; paintAnnotation resets both corners to plus or minus 100000 so the
	 * first point seen always wins.
	 */
	private int brX,brY;

	/**
	 * Hit flags written by pointHitsAnnotation and read by move and moveParts to decide which part
	 * a drag affects.
	 */
	private boolean line1Hit = false;
	private boolean line2Hit = false;
	private boolean textHit = false;
	private boolean angleCenterHit = false;
	
	/**
	 * The label offset is in image coordinates; the old values are a snapshot taken at hit time,
	 * so a drag adds the total mouse offset to the starting offset instead of accumulating it on
	 * each event.
	 */
	private double oldTextOffsetX = 0,oldTextOffsetY = 0,textOffsetX = 0,textOffsetY = 0;
	
	/**
	 * Vertex of the angle; calcCenter overwrites it only while creation is unfinished, and
	 * afterwards it changes only through resize index 8 or a whole-object move.
	 */
	private PointGraphicObject angleCenter;
	private double textAngle=0;
	/**
	 * Screen position of the center cached by paintBounds, only while selected; hit tests use this
	 * cached value.
	 */
	private int angleCenterScrX,angleCenterScrY;
	/**
	 * Three-point arc between the two line directions, stored as six values (x,y for start, middle
	 * and end).
	 */
	private InterpolatedGraphicObject winkelkreis;

	/**
	 * One third of the length of the shorter derived line (getLineObject2 of each plumb line); it
	 * sets both the target point distance and the arc radius.
	 */
	private double crossSize=0;
	private DicomImage dicomimage;

	/**
	 * Middle point of the arc in image coordinates; the auxiliary anchor line from the label is
	 * drawn to it.
	 */
	private double halberWinkelkreisX=0,halberWinkelkreisY=0;

	public CobbAngleGraphicObject(){
		super();
		setGraphicType(GraphicObjectType.COBBANGLE);
		canFilled = false;
		canDisplayRelative = false;
		this.data1 = new double[8];
		this.data2 = new double[8];
		line1 = new PlumbLineGraphicObject(true);
		line1.setFilled(false);
		line1.setImageRelative(true);
		line1.setGraphicData(data1);
		line2 = new PlumbLineGraphicObject(true);		
		line2.setFilled(false);
		line2.setImageRelative(true);
		line2.setGraphicData(data2);
		text=new TextObject();
		text.setAnchorPointVisible(false);
		text.setBoundingBoxAnnotationUnits("PIXEL");
		text.setTextJustification("LEFT");
		text.setText("0 deg");
		text.setMeasurementObject(this);
		angleCenter=new PointGraphicObject();
		angleCenter.setGraphicData(new double[2]);
		angleCenter.setImageRelative(true);
		// Placeholder for the three arc points; berechnen overwrites all six values in place.
		double ipoints[]={0,0,0,0,0,0};
		winkelkreis =new InterpolatedGraphicObject();
		winkelkreis.setImageRelative(true);
		winkelkreis.setGraphicData(ipoints);
		this.setNonTransformable();
	}
	
	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		line1=(PlumbLineGraphicObject) line1.clone();
		line2=(PlumbLineGraphicObject) line2.clone();
		text=(TextObject) text.clone();
		data1=data1.clone();
		line1.setGraphicData(data1);
		data2=data2.clone();
		line2.setGraphicData(data2);
		angleCenter=(PointGraphicObject) angleCenter.clone();
		// Gives the cloned center a fresh two-element array holding the current coordinates.
		angleCenter.setGraphicData(new double[] {angleCenter.getGraphicData()[0],angleCenter.getGraphicData()[1]});
		winkelkreis =(InterpolatedGraphicObject) winkelkreis.clone();
	}
	
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
    	DicomInformation dicomInformation=dimg.getImageStateModel().getDicomInformation();		  
		this.dicomimage=dimg;
		perhapsDrawWarnIcon(dicomInformation);
		// Anything other than exactly eight values (two lines) gets only the warning icon.
		if(graphicData.length!=8){
			return;
		}
		upperleftX=100000;
		upperleftY=100000;
		brX=-100000;
		brY=-100000;
		PixelDataState pixelDataState = dimg.getPixelDataState();
		// Refreshes the line endpoints from graphicData before deriving geometry, so external
		// edits to graphicData are picked up on every paint.
		for(int i=0;i<4;i++){
			this.data1[i]=graphicData[i];
			this.data2[i]=graphicData[i+4];
		}
		// Target points must exist before the lines are painted, because the lines draw toward
		// data1/data2 indices 4 to 7.
		lotBerechnen(pixelDataState, dimg);
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
		line1.setGraphicData(data1);
		line2.setGraphicData(data2);
		// While the second line still has zero length (both endpoints equal, as during creation),
		// neither line is drawn with its plumb part.
		boolean noPlumbLine=true;
		if(data2[0]!=data2[2] || data2[1]!=data2[3]){
			noPlumbLine=false;
		}
		line1.setNoPlumbLine(noPlumbLine);
		line1.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		line2.setNoPlumbLine(noPlumbLine);
		line2.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		if (isSelected && !isCurrentlyChanging()) {
			drawSelected(g, dimg, pixelDataState);
		}
		paintBounds(g,dimg, pixelDataState);
		berechnen(pixelDataState);
		// The label and arc appear only once the second line has length, which avoids an undefined
		// angle from a degenerate line.
		if(graphicData[5]!=graphicData[7] || graphicData[4]!=graphicData[6]){
			combinedxpoints=ArrayUtils.addAll(line1.combinedxpoints, line2.combinedxpoints); 
			combinedypoints=ArrayUtils.addAll(line1.combinedypoints, line2.combinedypoints); 
			this.text.setSelected(this.isSelected);
			this.text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			Graphics2D g2=(Graphics2D)g;
			Stroke curStroke=g2.getStroke();
			if(curStroke instanceof BasicStroke){
				BasicStroke curBasicStroke=(BasicStroke)curStroke;
				// The arc is drawn with half the current line width; the original stroke is
				// restored right after.
				Stroke lineStroke = new BasicStroke((curBasicStroke.getLineWidth() / 2), curBasicStroke.getEndCap(), curBasicStroke.getLineJoin());
				g2.setStroke(lineStroke);
			}
			winkelkreis.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			g2.setStroke(curStroke);
			paintAuxillaryAnchorLineIfCreationFinished(g, panelSize, dimg);
		}
    }

	private void paintBounds(Graphics g,DicomImage dimg, PixelDataState pixelDataState){
        // Besides drawing the endpoint handles, this refreshes angleCenterScrX/Y, which
        // pointHitsAnnotation and pointHitsResizePoint rely on.
        if (isSelected && !isCurrentlyChanging()) {
            this.line1.getLineObject1().drawPoints(g);
            this.line2.getLineObject1().drawPoints(g);
            Point2D.Double p=pixelDataState.transformPoint(this.angleCenter.getGraphicData()[0],this.angleCenter.getGraphicData()[1]);
            p=dimg.getZoomValues().convertImageToScreen(pixelDataState, p);
			this.angleCenterScrX=(int) p.x;
			this.angleCenterScrY=(int) p.y;
			int xpoints[]={angleCenterScrX};
			int ypoints[]={angleCenterScrY};
			drawPointsRect(g, xpoints, ypoints);
        }
	}
	
	/**
	 * The helper line runs from the label to the arc midpoint, and only after creation, once
	 * halberWinkelkreisX/Y has been computed by berechnen.
	 */
	private void paintAuxillaryAnchorLineIfCreationFinished(Graphics g, Dimension panelSize, DicomImage dimg) {
		if (isCreationFinished()){
			Point2D.Double winkellinienmitte=new Point2D.Double(this.halberWinkelkreisX,this.halberWinkelkreisY);
			GraphicObjectUtilities.transformPointToScreen(winkellinienmitte, dimg.getPixelDataState(), panelSize, dimg.getZoomValues(),imageRelative);
			paintAuxillaryAnchorLine(g, text, winkellinienmitte);
		}
	}
	
	/**
	 * Grows the selection box over all graphicData points, all data1/data2 points (including the
	 * derived targets) and the endpoints of each plumb line's first line object, then draws it in
	 * gray one pixel outside that box.
	 */
	private void drawSelected(Graphics g,DicomImage dimg,PixelDataState pixelDataState){
		Color oldCol=g.getColor();
        g.setColor(Color.white);
        for (int n = 0; n < 8; n += 2) {
			double x=graphicData[n];
			double y=graphicData[n + 1];
			Point2D.Double p=pixelDataState.transformPoint(x,y);
            p=dimg.getZoomValues().convertImageToScreen(pixelDataState, p);
			int xpoints=(int) p.x;
			int ypoints=(int) p.y;
			drawSelectedUpdateBounds(xpoints,ypoints);
			
			x=this.data1[n];
			y=this.data1[n + 1];
			p=pixelDataState.transformPoint(x,y);
            p=dimg.getZoomValues().convertImageToScreen(pixelDataState, p);
			xpoints=(int) p.x;
			ypoints=(int) p.y;
			drawSelectedUpdateBounds(xpoints,ypoints);
			
			x=this.data2[n];
			y=this.data2[n + 1];
			p=pixelDataState.transformPoint(x,y);
            p=dimg.getZoomValues().convertImageToScreen(pixelDataState, p);
			xpoints=(int) p.x;
			ypoints=(int) p.y;
			drawSelectedUpdateBounds(xpoints,ypoints);
		}
		double ldata1[]=this.line1.getLineObject1().getGraphicData();
		double ldata2[]=this.line2.getLineObject1().getGraphicData();
		for(int n=0;n<4;n+=2){
			double x=ldata1[n];
			double y=ldata1[n + 1];
			Point2D.Double p=pixelDataState.transformPoint(x,y);
            p=dimg.getZoomValues().convertImageToScreen(pixelDataState, p);
			int xpoints=(int) p.x;
			int ypoints=(int) p.y;
			drawSelectedUpdateBounds(xpoints,ypoints);
			
			x=ldata2[n];
			y=ldata2[n + 1];
			p=pixelDataState.transformPoint(x,y);
            p=dimg.getZoomValues().convertImageToScreen(pixelDataState, p);
			xpoints=(int) p.x;
			ypoints=(int) p.y;
			drawSelectedUpdateBounds(xpoints,ypoints);
		}
		int durchmesser1=brX-upperleftX;
		int durchmesser2=brY-upperleftY;
		g.setColor(Color.gray);
		g.drawRect(upperleftX - 1, upperleftY - 1, durchmesser1+2, durchmesser2+2);
		g.setColor(oldCol);
	}
	
	/**
	 * Plain min/max update of the selection box corners.
	 */
	private void drawSelectedUpdateBounds(int xpoints,int ypoints){
		if (xpoints < this.upperleftX) {
			this.upperleftX = xpoints;
        }
		if (ypoints < this.upperleftY) {
			this.upperleftY = ypoints;
        }
		if (xpoints > this.brX) {
			this.brX = xpoints;
        }
		if (ypoints > this.brY) {
			this.brY = ypoints;
        }
	}

	public void calcCenter() {
		for(int i=0;i<4;i++){
			this.data1[i]=graphicData[i];
			this.data2[i]=graphicData[i+4];
		}
		double midX=(data2[0]+data2[2]+data1[0]+data1[2])/4;
		double midY=(data2[1]+data2[3]+data1[1]+data1[3])/4;
		if(!isCreationFinished()){
			angleCenter.getGraphicData()[0]=midX;
			angleCenter.getGraphicData()[1]=midY;
		}
	}
	
	/**
	 * Works in two passes. First, each line's target is set to the center and the lines compute
	 * their derived line. Then each target is moved back from the center by crossSize along that
	 * line's direction, and the lines are recomputed with the final targets.
	 */
	private synchronized void lotBerechnen(PixelDataState pixelDataState, DicomImage dimg) {
		calcCenter();
		data1[4]=angleCenter.getGraphicData()[0];
		data1[5]=angleCenter.getGraphicData()[1];
		data1[6]=data1[4];
		data1[7]=data1[5];
		data2[4]=angleCenter.getGraphicData()[0];
		data2[5]=angleCenter.getGraphicData()[1];
		data2[6]=data2[4];
		data2[7]=data2[5];
		line1.berechnen(pixelDataState, dimg);
		line2.berechnen(pixelDataState, dimg);
		double l1[]=line1.getLineObject2().getGraphicData();
		double l2[]=line2.getLineObject2().getGraphicData();
		// One third of each derived line; for example, deltas (9,12) and (18,24) give lengths 5
		// and 10, so crossSize is 5.
		double dx1=(l1[2]-l1[0])/3;
		double dy1=(l1[3]-l1[1])/3;
		double dx2=(l2[2]-l2[0])/3;
		double dy2=(l2[3]-l2[1])/3;
		double len1=Math.sqrt(dx1*dx1+dy1*dy1);
		double len2=Math.sqrt(dx2*dx2+dy2*dy2);
		crossSize=Math.min(len1,len2);
		double t1=GraphicObjectUtilities.calculateAngle(dx1, dy1);
		double t2=GraphicObjectUtilities.calculateAngle(dx2, dy2);
		// The label direction is the plain mean of the two line directions in radians.
		this.textAngle=(t1+t2)/2;
	    dx1=angleCenter.getGraphicData()[0]-crossSize*Math.cos(t1);
		dy1=angleCenter.getGraphicData()[1]-crossSize*Math.sin(t1);
		dx2=angleCenter.getGraphicData()[0]-crossSize*Math.cos(t2);
		dy2=angleCenter.getGraphicData()[1]-crossSize*Math.sin(t2);
		data1[4]=dx1;
		data1[5]=dy1;
		data1[6]=data1[4];
		data1[7]=data1[5];
		data2[4]=dx2;
		data2[5]=dy2;
		data2[6]=data2[4];
		data2[7]=data2[5];
		line1.berechnen(pixelDataState, dimg);
		line2.berechnen(pixelDataState, dimg);
	}

	/**
	 * Computes the angle in physical units by scaling x and y by the pixel ratios. Each line is
	 * oriented away from its endpoint in the closest endpoint pair, so the reported angle refers
	 * to the opening between the lines.
	 */
	private synchronized void berechnen(PixelDataState pixelDataState) {
		double prX = pixelDataState.getPixelRatioX();
		double prY = pixelDataState.getPixelRatioY();
		double px1,py1,px2,py2,px3,py3,px4,py4;
		double dx1,dx3,dy1,dy3;
		Double d;
		px1 = (line1.getGraphicData()[0] - line2.getGraphicData()[0]) * prX;
		py1 = (line1.getGraphicData()[1] - line2.getGraphicData()[1]) * prY;
		px2 = (line1.getGraphicData()[0] - line2.getGraphicData()[2]) * prX;
		py2 = (line1.getGraphicData()[1] - line2.getGraphicData()[3]) * prY;
		px3 = (line1.getGraphicData()[2] - line2.getGraphicData()[0]) * prX;
		py3 = (line1.getGraphicData()[3] - line2.getGraphicData()[1]) * prY;
		px4 = (line1.getGraphicData()[2] - line2.getGraphicData()[2]) * prX;
		py4 = (line1.getGraphicData()[3] - line2.getGraphicData()[3]) * prY;		
		double pos[]=new double [4];
		pos[0]=Math.sqrt(px1*px1+py1*py1);
		pos[1]=Math.sqrt(px2*px2+py2*py2);
		pos[2]=Math.sqrt(px3*px3+py3*py3);
		pos[3]=Math.sqrt(px4*px4+py4*py4);
		int smallestIdx=0;
		for(int i=1;i<4;i++){
			if(pos[i]<pos[smallestIdx]){
				smallestIdx=i;
			}
		}
		if(smallestIdx<2){
			dx1=(line1.getGraphicData()[2]-line1.getGraphicData()[0]);
			dy1=(line1.getGraphicData()[3]-line1.getGraphicData()[1]);
		}else{
			dx1=(line1.getGraphicData()[0]-line1.getGraphicData()[2]);
			dy1=(line1.getGraphicData()[1]-line1.getGraphicData()[3]);
		}
		if(smallestIdx==0 || smallestIdx==2){
			dx3=(line2.getGraphicData()[2]-line2.getGraphicData()[0]);
			dy3=(line2.getGraphicData()[3]-line2.getGraphicData()[1]);
		}else{
			dx3=(line2.getGraphicData()[0]-line2.getGraphicData()[2]);
			dy3=(line2.getGraphicData()[1]-line2.getGraphicData()[3]);
		}
		dx1*=prX;
		dx3*=prX;
		dy1*=prY;
		dy3*=prY;
		double t1=GraphicObjectUtilities.calculateAngle(dx1, dy1)*180/Math.PI;
		double t2=GraphicObjectUtilities.calculateAngle(dx3, dy3)*180/Math.PI;
		// Folds the difference into the range 0 to 180; for example, t1 = 350 and t2 = 10 give
		// 340, which exceeds 180, so 10 - 350 + 360 = 20.
		double wi=t1-t2;
		if(wi<0){
			wi=wi+360;
		}
		if(wi>180){
			wi=t2-t1;
			if(wi<0){
				wi=wi+360;
			}
		}
		d=wi;
		// Exactly one decimal, so 20 shows as "20.0 deg"; the default DecimalFormat follows the
		// default locale's decimal separator.
		DecimalFormat mydf = new DecimalFormat();
	    mydf.setMaximumFractionDigits(1);
	    mydf.setMinimumFractionDigits(1);
		// The label sits 10 image units back from the center along textAngle, plus the user's drag
		// offset.
		double tpx=angleCenter.getGraphicData()[0]-10*Math.cos(this.textAngle);
		double tpy=angleCenter.getGraphicData()[1]-10*Math.sin(this.textAngle);
		tpx+=this.textOffsetX;
		tpy+=this.textOffsetY;
		GraphicObjectUtilities.setTextAccessoryParameters(text, tpx,tpy, mydf.format(d)+" deg");
		px1 = (line1.getLineObject2().getGraphicData()[0] - line1.getLineObject2().getGraphicData()[2]) * prX;
		py1 = (line1.getLineObject2().getGraphicData()[1] - line1.getLineObject2().getGraphicData()[3]) * prY;
		px2 = (line2.getLineObject2().getGraphicData()[0] - line2.getLineObject2().getGraphicData()[2]) * prX;
		py2 = (line2.getLineObject2().getGraphicData()[1] - line2.getLineObject2().getGraphicData()[3]) * prY;
		t1=Math.PI+GraphicObjectUtilities.calculateAngle(px1, py1);
		t2=GraphicObjectUtilities.calculateAngle(px2, py2);
		double t12=(t1+t2)/2;
		// When the two directions are more than pi apart, the plain mean points the other way, so
		// it is turned by pi to keep the arc midpoint between them.
		if((t1-Math.PI)>t2||(t2-Math.PI)>t1){
			t12+=Math.PI;
		}
		// The arc radius is three quarters of crossSize, divided per axis by the pixel ratio for x
		// and y.
		double arcSize=this.crossSize*0.75;
		double ipoints[]=winkelkreis.getGraphicData();
		ipoints[0]=this.angleCenter.getGraphicData()[0]+arcSize/prX*Math.cos(t1);
		ipoints[1]=this.angleCenter.getGraphicData()[1]+arcSize/prY*Math.sin(t1);
		ipoints[2]=this.angleCenter.getGraphicData()[0]+arcSize/prX*Math.cos(t12);
		ipoints[3]=this.angleCenter.getGraphicData()[1]+arcSize/prY*Math.sin(t12);
		ipoints[4]=this.angleCenter.getGraphicData()[0]+arcSize/prX*Math.cos(t2);
		ipoints[5]=this.angleCenter.getGraphicData()[1]+arcSize/prY*Math.sin(t2);
		// Marks the arc as changed, since its array was edited in place.
		this.winkelkreis.isModified();
		this.halberWinkelkreisX=ipoints[2];
		this.halberWinkelkreisY=ipoints[3];
	}

	public void isModified(){
		// Propagates the change to both lines as well.
		super.isModified();
		line1.isModified();
		line2.isModified();
	}
	
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		line1Hit=line1.pointHitsAnnotation(absPointx, absPointy);
		line2Hit=line2.pointHitsAnnotation(absPointx, absPointy);
		textHit=text.pointHitsAnnotation(absPointx, absPointy);
		int xpoints[]={angleCenterScrX};
		int ypoints[]={angleCenterScrY};
		// The center hit uses the screen position cached at the last selected paint.
		this.angleCenterHit=edgePointHit(absPointx, absPointy, xpoints, ypoints)!=-1;
		oldTextOffsetX=textOffsetX;
		oldTextOffsetY=textOffsetY;
		// An arc hit counts for selection but sets no flag, so dragging the arc moves the whole
		// object through moveParts.
		return (line1Hit||line2Hit||textHit||angleCenterHit||winkelkreis.pointHitsAnnotation(absPointx,absPointy));
	}

	public int pointHitsResizePoint(double absPointx, double absPointy){
		int p1=line1.pointHitsResizePoint(absPointx, absPointy);
		if(p1!=-1){
			return p1;
		}
		int p2=line2.pointHitsResizePoint(absPointx, absPointy);
		if(p2!=-1){
			return p2+4;
		}
		int xpoints[]={angleCenterScrX};
		int ypoints[]={angleCenterScrY};
		if(edgePointHit(absPointx, absPointy, xpoints, ypoints)!=-1){
			return 8;
		}
		return -1;
	}

	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		// When the label was hit, only the label offset changes, through moveParts.
		if(textHit){
			moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
			return;
		}
		line1.move(startPosition, currentPosition, zoomValues, pixelDataState);
		line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
		text.move(startPosition, currentPosition, zoomValues, pixelDataState);
		this.angleCenter.move(startPosition, currentPosition, zoomValues, pixelDataState);
		this.winkelkreis.move(startPosition, currentPosition, zoomValues, pixelDataState);
		// Writes the moved line endpoints back into graphicData, since paintAnnotation reloads
		// data1/data2 from it.
		for(int i=0;i<4;i++){
			graphicData[i]=this.data1[i];
			graphicData[i+4]=this.data2[i];
		}
		isModified();
	}

	public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		if (line1Hit) {
			line1.move(startPosition, currentPosition, zoomValues, pixelDataState);
		}else if (line2Hit) {
			line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
		}else if (textHit) {
			Point2D.Double offset=getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
			textOffsetX=oldTextOffsetX+offset.x;
			textOffsetY=oldTextOffsetY+offset.y;
		}else if(!angleCenterHit) {
			move(startPosition, currentPosition, zoomValues, pixelDataState);
		}
		for(int i=0;i<4;i++){
			graphicData[i]=this.data1[i];
			graphicData[i+4]=this.data2[i];
		}
		// Uses the image stored by the last paintAnnotation, so the object must have been painted
		// before it is dragged.
		line1.berechnen(pixelDataState,dicomimage);
		line2.berechnen(pixelDataState,dicomimage);
		lotBerechnen(pixelDataState, dicomimage);
		isModified();
	}

	/**
	 * Indices follow pointHitsResizePoint; values outside 0 to 8 change nothing, but the geometry
	 * is still recomputed.
	 */
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		if(pointIdx<4){
			line1.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
		}else if(pointIdx<8){
			line2.resize((pointIdx-4), startPosition, currentPosition, zoomValues, pixelDataState);
		}else if(pointIdx==8){
			angleCenter.resize(0, startPosition, currentPosition, zoomValues, pixelDataState);
		}
		for(int i=0;i<4;i++){
			graphicData[i]=this.data1[i];
			graphicData[i+4]=this.data2[i];
		}
		line1.berechnen(pixelDataState,dicomimage);
		line2.berechnen(pixelDataState,dicomimage);
		lotBerechnen(pixelDataState, dicomimage);
		isModified();
	}

	public PlumbLineGraphicObject getLineObject1(){
		return this.line1;
	}
	
	public PlumbLineGraphicObject getLineObject2(){
		return this.line2;
	}
	
	public PointGraphicObject getCrossPointObject(){
		return this.angleCenter;
	}
	
	public InterpolatedGraphicObject getAngleArc(){
		return this.winkelkreis;
	}
	
	/**
	 * There is one shared label offset, so index is ignored.
	 */
	public Point2D.Double getTextOffset(int index) {
		return new Point2D.Double(textOffsetX,textOffsetY);
	}

	public void setTextOffset(int index, Point2D.Double p) {
		textOffsetX=p.x;
		textOffsetY=p.y;
	}

	public int getNumberOfTextOffsets() {
		return 1;
	}

	/**
	 * Stores the vertex as cross_x and cross_y, passing 4 to getNumber, because after creation the
	 * vertex no longer follows from the endpoints.
	 */
	public void appendUniqueXMLAttributesToBuffer(StringBuilder buffer) {
		double[] cross=getCrossPointObject().getGraphicData();
		buffer.append(" cross_x=\"");
		buffer.append(PresentationStateXMLUtilities.getNumber(cross[0], 4));
		buffer.append("\" cross_y=\"");
		buffer.append(PresentationStateXMLUtilities.getNumber(cross[1], 4));
		buffer.append("\"");
	}

	@Override
	protected ArrayList<PSAnnotationObjectTransformableInterface> getAdditionalTransformableObjects() {
		ArrayList<PSAnnotationObjectTransformableInterface> list=new ArrayList<PSAnnotationObjectTransformableInterface>();
		list.add(this.line1);
		list.add(this.line2);
		list.add(this.angleCenter);
		list.add(this.winkelkreis);
		return list;
	}

	@Override
	public String getClipboardText() {
		// Replaces the " deg" suffix with the degree sign for the clipboard.
		return getCompositeTextObject().getText().replace(" deg", "°");
	}

}
