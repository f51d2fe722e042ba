package com.fenvonor.jiveX.viewer.components.alignment;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.jiveX.general.data.conference.objects.DisplayAreaToSend;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.imageutil.ConsensusEventRouter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Aligns Mammo images and section, according to the mammo orientation information.
 * First the images are adjusted so their translated centroids are positioned next to each other. After that
 * they are scaled to fit the longest of their height and translated to be centered vertically.
 * All modifications are performed on the image model and the imageviewer model. 
 */
public class MammoAligner {

	/** property containing manual offset for panel */
	private static final String OFFSET_PROPERTY = "jx.mammo.align.offset";

	/** allowed tolerance in alignment */
	private static final double TOLERANCE=0.0001;

	/** logger */
	private static Logger LOG=LoggerFactory.getInstance("jx.vb.mammoAlign");

	/** whether to fit after alignment */
	private static final boolean USE_FIT=false;

	/** the rectangle key */
	private static final String RECT_KEY="rect2";

	/** the image viewer for which this instance is responsible of */
	private ImageViewerModel imageViewer;

	/**
	 * Creates a aligner component which is responsible for a particular image viewer.
	 */
	public MammoAligner(ImageViewerModel imageViewer) {
		this.imageViewer=imageViewer;
	}

	/**
	 * Aligns loaded images.
	 * @param refresh indicator whether a refresh should be performed.
	 * @param checkFit indicator whether the shutter bounds should be checked against the visible display area.
	 */
	public void alignMammo(boolean refresh, boolean checkFit) {
		// Without the mammo or tomo licence, nothing is aligned.
		if(!LicenseManager.getInstance().isMammoOrTomo()) {
			return;
		}
		LOG.debug("alignMammo refresh="+refresh);

		// Entries without valid DICOM information are null placeholders, so pairing stays by
		// position: (0,1), (2,3), and so on.
		List<ImageViewportModel> panels=collectPanels();
		if(panels.isEmpty()){
			return;
		}

		double offset=computeOffset(panels);
		// MAX_VALUE means no viewport set a limit, so nothing is changed.
		if(offset==Double.MAX_VALUE){
			return;
		}

		// Walks consecutive pairs. An odd last panel is left to alignTrailing.
		for(int i = 0; i<panels.size()-1; i+=2){
			alignPair(refresh,offset,panels.get(i),panels.get(i+1));
		}

		alignTrailing(panels,offset);

		// This runs after alignment so the property pans the aligned result.
		setManualOffset(panels);

		// Runs last because a failed check resets corrections for the whole viewer.
		if(checkFit){
			checkFitToScreen(panels);
		}
	}

	/**
	 * Aligns a pair of images.
	 * @param refresh indicator whether a refresh should be performed.
	 * @param displayOffset the common scale factor
	 * @param panel1 the first panel
	 * @param panel2 the second panel
	 */
	protected void alignPair(boolean refresh, double displayOffset, ImageViewportModel panel1, ImageViewportModel panel2) {
		// If either image lacks a shutter rect or centroid, or the frames of reference differ,
		// each is centred on its own. alignSingle accepts null.
		if(!hasValidImage(panel1) || !hasValidImage(panel2) || !sameFrameOfReference(panel1, panel2)) {
			// can't align if no section contains an image
			alignSingle(refresh, displayOffset, panel1);
			alignSingle(refresh, displayOffset, panel2);
			return;
		}

		ImageState imageState1 = panel1.getImageState();
		PixelDataState pixelDataState1 = imageState1.getPixelDataState();
		MammoShutterModule mammoShutter1 = imageState1.getSeries().getMammoShutter();
		Point2D.Double centroid1 = mammoShutter1.getMammoCentroid();
		Point2D.Double scaledCentroid1 = pixelDataState1.screenToImage(centroid1);
		Rectangle2D.Double image1 = getImageBounds(imageState1);
		DisplayAreaState display1 = imageState1.getDisplayArea();
		double scale1 = pixelDataState1.getZoomY();

		//offset of centroid to top of visible part
		double offsetFromTop1=(scaledCentroid1.y-image1.y)*scale1;

		ImageState imageState2 = panel2.getImageState();
		PixelDataState pixelDataState2 = imageState2.getPixelDataState();
		MammoShutterModule mammoShutter2 = imageState2.getSeries().getMammoShutter();
		Point2D.Double centroid2 = mammoShutter2.getMammoCentroid();
		Point2D.Double scaledCentroid2 = pixelDataState2.screenToImage(centroid2);
		Rectangle2D.Double image2 = getImageBounds(imageState2);
		DisplayAreaState display2 = imageState2.getDisplayArea();
		double scale2 = pixelDataState2.getZoomY();

		//offset of centroid to offset of first
		double offsetBetweenCentroids=(scaledCentroid2.y-image2.y)*scale2-offsetFromTop1;

		// A positive offset means centroid 2 sits lower, so image 1 is padded above. For centroids
		// 100 and 140 below their tops, image 1 gets 40 on top and image 2 gets 0.
		double topDisplacement1=Math.max(0,offsetBetweenCentroids);
		double topDisplacement2=Math.min(0,offsetBetweenCentroids);
		double h1=image1.height*scale1+topDisplacement1;
		double h2=image2.height*scale2-topDisplacement2;
		// Both panels get the same visible height, taken from the taller padded column.
		double hMax=Math.max(h1,h2);

		// A screen height of 1000 with offset 2 gives 500. The unused part of it is split evenly
		// above and below.
		double toGoHeight=display1.getScreenSize().height/displayOffset;
		double empty=toGoHeight-hMax;
		double emptyStart=empty/2.0;

		//start position of display1
		double startY1=image1.y-(topDisplacement1+emptyStart)/scale1;
		//start position of display2
		double startY2=image2.y+(topDisplacement2-emptyStart)/scale2;

		// Dividing by the scale turns padding in zoomed units back into image units for the start
		// rows.
		applyPlacement(refresh,panel1,image1,display1,scale1,toGoHeight,startY1);
		applyPlacement(refresh,panel2,image2,display2,scale2,toGoHeight,startY2);
	}

	/**
	 * Dispatches the actual display area of an image state.
	 * @param is the image state
	 */
	protected void sendDisplayArea(ImageState is){
		DisplayAreaToSend das=new DisplayAreaToSend(is.getDisplayArea(),is.getSeries().getSeriesUid(),null);
		
		ViewerBeanEvent vbe=new ViewerBeanEvent(ViewerBeanEvent.EventType.ZOOM);
		vbe.setObjectToSend(das);
		
		ConsensusEventRouter.dispatch(vbe);
	}

	//check for manual property override
	protected void setManualOffset(List<ImageViewportModel> panels) {
		// The format is "index,x,y": "1,20,-5" pans panel 1 by (20,-5). Bad numbers, an index out
		// of range or a null panel are logged as a warning. Any part count other than 3 is ignored
		// silently.
		if(System.getProperty(OFFSET_PROPERTY)!=null){
			String sc=System.getProperty(OFFSET_PROPERTY);
			try{
				String[] spl=sc.split(",");
				if(spl.length==3){
					int index=Integer.parseInt(spl[0]);
					int xp=Integer.parseInt(spl[1]);
					int yp=Integer.parseInt(spl[2]);
					ImageViewportModel ivm=panels.get(index);
					ivm.getImageState().getDisplayArea().panBy(xp,yp);
				}
			}
			catch(Exception e){
				LOG.warn("Could not set manual offset for mammo alignment, invalid system property parameter: "+sc+" caused a "+e,e);
			}
		}
	}

	/**
	 * Computes the minimal offset between all images to fully fit inside the screen bounds.
	 * @param panels the list of all visible image viewports 
	 * @return the minimal offset
	 */
	protected double computeOffset(List<ImageViewportModel> panels) {
		// This only ever decreases, so the result is the factor the most constrained image allows.
		double displayOffset=Double.MAX_VALUE;
		for(int i=0;i<panels.size()-1;i+=2){
			ImageViewportModel vp1=panels.get(i);
			ImageViewportModel vp2=panels.get(i+1);

			boolean vp1Image=hasValidImage(vp1);
			boolean vp2Image=hasValidImage(vp2);
			if(!vp1Image||!vp2Image||!sameFrameOfReference(vp1, vp2)){
				// Unpaired images are limited one at a time. Invalid ones are skipped by
				// limitOffset.
				displayOffset=limitOffset(vp2,limitOffset(vp1,displayOffset));
				continue;
			}

			ImageState is1 = vp1.getImageState();
			PixelDataState pixelDataState1 = is1.getPixelDataState();
			MammoShutterModule mamShut1 = is1.getSeries().getMammoShutter();
			Point2D.Double centroid1 = mamShut1.getMammoCentroid();
			Point2D.Double scaledCentroid1 = pixelDataState1.screenToImage(centroid1.x,centroid1.y);
			Rectangle2D.Double img1 = getImageBounds(is1);
			DisplayAreaState display1 = is1.getDisplayArea();
			double r1 = pixelDataState1.getZoomY();

			ImageState is2 = vp2.getImageState();
			PixelDataState pixelDataState2 = is2.getPixelDataState();
			MammoShutterModule mamShut2 = is2.getSeries().getMammoShutter();
			Point2D.Double centroid2 = mamShut2.getMammoCentroid();
			Point2D.Double scaledCentroid2 = pixelDataState2.screenToImage(centroid2.x,centroid2.y);
			Rectangle2D.Double img2 = getImageBounds(is2);
			DisplayAreaState display2 = is2.getDisplayArea();
			double r2 = pixelDataState2.getZoomY();

			// Positive when centroid 2 is further below the top of its bounds than centroid 1, in
			// zoomed units.
			double diff=(scaledCentroid2.y-img2.y)*r2-(scaledCentroid1.y-img1.y)*r1;

			// Padding goes above image 1 when diff is positive and above image 2 otherwise, and
			// both are brought to the common height h1.
			if(diff>0){

				//first part same but second part different
				double h1=Math.max(img1.height*r1+diff, img2.height*r2);
				double h2=h1;
				double topY1=img1.y-diff/r1;
				double topY2=img2.y;

				Point2D.Double topLeft1=new Point2D.Double(img1.x,topY1);
				Point2D.Double topLeft2=new Point2D.Double(img2.x,topY2);

				Point2D.Double bottomRight1=new Point2D.Double(img1.x+img1.width,topY1+h1/r1);
				Point2D.Double bottomRight2=new Point2D.Double(img2.x+img2.width,topY2+h2/r2);

				displayOffset=limitScale(limitScale(displayOffset, display1, r1, topLeft1, bottomRight1), display2, r2, topLeft2, bottomRight2);
			}
			else{

				double h1=Math.max(img1.height*r1,img2.height*r2-diff);
				double h2=h1;
				double topY1=img1.y;
				double topY2=img2.y+diff/r2;

				Point2D.Double topLeft1=new Point2D.Double(img1.x,topY1);
				Point2D.Double topLeft2=new Point2D.Double(img2.x,topY2);

				Point2D.Double bottomRight1=new Point2D.Double(img1.x+img1.width,topY1+h1/r1);
				Point2D.Double bottomRight2=new Point2D.Double(img2.x+img2.width,topY2+h2/r2);

				displayOffset=limitScale(limitScale(displayOffset, display1, r1, topLeft1, bottomRight1), display2, r2, topLeft2, bottomRight2);
			}

		}

		if(panels.size()%2!=0){
			displayOffset=limitOffset(panels.get(panels.size()-1),displayOffset);
		}

		return displayOffset;
	}

	protected double limitOffset(ImageViewportModel vp, double displayOffset) {
		if(hasValidImage(vp)){
			ImageState is1 = vp.getImageState();
			PixelDataState pixelDataState = is1.getPixelDataState();
			Rectangle2D.Double img = getImageBounds(is1);
			DisplayAreaState display = is1.getDisplayArea();
			double r = pixelDataState.getZoomY();

			Point2D.Double topLeft=new Point2D.Double(img.x,img.y);
			Point2D.Double bottomRight=new Point2D.Double(img.x+img.width,img.y+img.height);
			displayOffset=limitScale(displayOffset, display, r, topLeft, bottomRight);
		}
		return displayOffset;
	}

	protected double limitScale(double displayOffset, DisplayAreaState display, double r, Point2D.Double topLeft, Point2D.Double bottomRight) {

		double possibleScaleDisplay1=display.computeZoomForBounds(topLeft,bottomRight);
		// Dividing by r makes the factor relative to the current zoom, and only a smaller factor
		// is kept.
		if(possibleScaleDisplay1/r<displayOffset){
			displayOffset=possibleScaleDisplay1/r;
		}
		return displayOffset;
	}

	protected void alignSingle(boolean refresh, double displayOffset, ImageViewportModel vp) {
		// Null, locked or non-interactive viewports are left untouched.
		if(vp==null || vp.isLocked() || !vp.isInteractive())
			// can't align if locked.
			return;
		if(hasValidImage(vp)){
			alignCentered(refresh, displayOffset, vp);
		}else{
			// Without a valid image, only the zoom is scaled and no placement is set.
			applyScale(displayOffset, vp);
		}
	}

	protected void applyScale(double displayOffset, ImageViewportModel vp) {

		ImageState is = vp.getImageState();
		PixelDataState pixelDataState = is.getPixelDataState();
		DisplayAreaState display = is.getDisplayArea();
		double r = pixelDataState.getZoomY();
		
		// A zoom of -1.0 is skipped, so zoomTo never gets a negative factor.
		if(r!=-1.0){
			double zoomTo=r*displayOffset;

			display.markAlignmentPending();
			display.zoomTo(zoomTo);
		}
	}

	protected void alignCentered(boolean refresh, double displayOffset, ImageViewportModel vp) {
		ImageState is = vp.getImageState();
		PixelDataState pixelDataState = is.getPixelDataState();
		Rectangle2D.Double img = getImageBounds(is);
		DisplayAreaState display = is.getDisplayArea();
		double r = pixelDataState.getZoomY();

		// For example, screen 800, offset 1 and an image 600 high after zoom leave 200 empty. Then
		// 100 goes above, so startY = img.y - 100/r.
		double toGoHeight=display.getScreenSize().height/displayOffset;
		double empty=toGoHeight-img.height*r;
		double emptyStart=empty/2.0;

		//start position of display in image coordinates
		double startY1=img.y-emptyStart/r;

		applyPlacement(refresh, vp, img, display, r, toGoHeight, startY1);

	}

	protected void applyPlacement(boolean refresh, ImageViewportModel vp, Rectangle2D.Double img, DisplayAreaState display, double r, double toGoHeight, double startY1) {
		// A locked viewport keeps its bounds, and no display area is sent.
		if(vp.isLocked())
			// can't align if locked.
			return;
		// The width is the image bounds width, and the height is toGoHeight/r in image units.
		// Reset then applies these bounds.
		display.setDefaultBounds(new Point2D.Double(img.x,startY1),new Point2D.Double(img.x+img.width,startY1+(toGoHeight/r)));
		display.resetToDefaultNotify(refresh);

		sendDisplayArea(vp.getImageState());
	}

	protected List<ImageViewportModel> collectPanels() {
		List<ImageViewportModel> out=new ArrayList<ImageViewportModel>();
		for(int i=0;i<imageViewer.getSectionCount();i++){
			ViewingSectionModel section=imageViewer.getSection(i);
			if(section!=null){
				List<ImageViewportModel> panels=section.getViewportModels();
				for(int k=0;k<panels.size();k++){
					ImageViewportModel vp=panels.get(k);
					if(vp.getDicomInformation()!=null && vp.getDicomInformation().isValid()){
						out.add(vp);
					}
					else{
						out.add(null);
					}
				}
			}
		}
		return out;
	}

	protected void alignTrailing(List<ImageViewportModel> panels, double displayOffset) {
		// Only an odd count leaves an unpaired last panel.
		if(panels.size()%2==0)
			return;

		ImageViewportModel vp1=panels.get(panels.size()-1);

		if(!hasValidImage(vp1))
			return;
		if(vp1.isLocked())
			return;


		// This always refreshes, whatever flag alignMammo received.
		alignCentered(true, displayOffset, vp1);
	}

	protected boolean hasValidImage(ImageViewportModel vp) {
		if(vp==null)
			return false;
		DicomImage di=vp.getDicomInformation();
		if(di==null || !di.isValid())
			return false;

		MammoShutterModule mms=di.getMammoShutter();
		// The shutter rect is needed for the bounds, and the centroid for vertical matching.
		if(!hasPixelData(mms))
			return false;
		if(mms.getMammoCentroid()==null)
			return false;

		return true;
	}

	protected void checkFitToScreen(List<ImageViewportModel> panels) {
		for(int i=0;i<panels.size();i++){
			ImageViewportModel vp=panels.get(i);
			if(!isShown(vp))
				continue;
			ImageState imageState = vp.getImageState();
			if(!hasPixelData(imageState.getSeries().getMammoShutter()))
				continue;

			Rectangle2D.Double r=getImageBounds(imageState);
			DisplayAreaState display = imageState.getDisplayArea();
			if(r!=null && !isInsideDisplay(r,display)){
				LOG.warn("mammo align: mammo shutter bounding box ist not contained in visible display area -> performing fit to screen!!!");
				// The first viewport that overflows triggers one refresh and ends the check.
				imageViewer.refreshCorrections(true);
				return;
			}

		}
	}

	protected boolean hasPixelData(MammoShutterModule mms) {
		return mms!=null && mms.getRect()!=null;
	}

	protected boolean isShown(ImageViewportModel vp) {
		return vp != null && vp.getImageState() != null && !vp.getImageState().getSeries().hidden;
	}

	protected Rectangle2D.Double getImageBounds(ImageState imageState) {
		MammoShutterModule mms = imageState.getSeries().getMammoShutter();
		Rectangle2D.Double r=imageState.getPixelDataState().imageToScreenRectangle(mms.getRect());
		
		// extends the bounds to the display edge depending on the display alignment
		int alignment=imageState.getDisplayArea().getAlignment();
		// Alignment 1 extends the bounds left to 0, so x 30 and width 100 become x 0 and width
		// 130. Alignment 2 extends them to the display width.
		if(alignment==1){
			r.width=r.x+r.width;
			r.x=0;
		}
		else if(alignment==2){
			r.width=imageState.getDisplayArea().getWidth()-r.x;
		}
		
		return r;
	}

	protected boolean isInsideDisplay(Rectangle2D.Double r,DisplayAreaState display){
		Point2D.Double topLeft=display.getTopLeft();
		Point2D.Double bottomRight=display.getBottomRight();

		// The tolerance absorbs rounding up to 0.0001 on every edge.
		return	r.x>=topLeft.x-TOLERANCE &&
		r.y>=topLeft.y-TOLERANCE &&
		r.x+r.width <=bottomRight.x+TOLERANCE &&
		r.y+r.height<=bottomRight.y+TOLERANCE;
	}

	/**
	 * Remove all annotations of the layer named by a certain UID from an image viewport
	 * @param panel the panel to work on
	 * @param seriesUID series ID
	 */
	protected void removeAnnotations(ImageViewportModel panel, String seriesUID) {
		List<AnnotationSet> annList=panel.getImageState().getInternalState().getLayersNamed(seriesUID);
		for(int len = 0; len < annList.size(); len++) {
			AnnotationSet as=annList.get(len);
			panel.getImageState().getInternalState().removeAnnotation(as);
		}
	}

	/**
	 * Checks whether two viewports show images with the same frame of reference.
	 * @param vp1 the first viewport
	 * @param vp2 the second viewport
	 * @return true if the frames of reference match
	 */
	protected boolean sameFrameOfReference(ImageViewportModel vp1, ImageViewportModel vp2) {
		// Both DICOM informations must be non-null. The callers' || order ensures hasValidImage
		// passed for both first.
		return vp1.getDicomInformation().getFrameOfReference().equals(vp2.getDicomInformation().getFrameOfReference());
	}
}
