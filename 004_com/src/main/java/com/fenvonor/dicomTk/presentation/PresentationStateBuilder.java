/*
 * Builds a presentation state object from one or more pairs of a view state and its source image,
 * as used by the buildPresentationState entry point. That method fills one empty
 * PresentationStateObject through a fixed chain of static helpers: LUTs, window levels, shape
 * settings, displayed areas and rotation, graphic layers, annotations, header attributes, and
 * series and image references. Most helpers read each input in turn. Headers, the LUT shape
 * fallback, rotation and shape settings come only from the first input. The file meta header is
 * written last, using the SOP instance UID returned by populateHeaders. Two public static flags
 * switch the shape and rotation output on or off for every later call.
 */
package com.fenvonor.dicomTk.presentation;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LutShapeModule;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.DicomDateElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomTimeElement;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.imaging.lut.PresentationLut;
import com.fenvonor.dicomTk.imaging.pixel.ImageTransforms;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.AngleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.CircleCenterGraphic;
import com.fenvonor.dicomTk.model.internalpstate.CircleStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.CobbAngle;
import com.fenvonor.dicomTk.model.internalpstate.DiameterMeasurement;
import com.fenvonor.dicomTk.model.internalpstate.DisplayLayer;
import com.fenvonor.dicomTk.model.internalpstate.DistanceMeasure;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.LineRelation;
import com.fenvonor.dicomTk.model.internalpstate.OpenAngleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ParallelAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PlumblineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolygonStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolylineStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGraphic;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ThreeAngleMeasure;
import com.fenvonor.dicomTk.sequence.DisplayedAreaSelectionItem;
import com.fenvonor.dicomTk.sequence.DisplayedAreaSelectionSequence;
import com.fenvonor.dicomTk.sequence.GraphicAnnotationItem;
import com.fenvonor.dicomTk.sequence.GraphicAnnotationSequence;
import com.fenvonor.dicomTk.sequence.GraphicLayerItem;
import com.fenvonor.dicomTk.sequence.GraphicLayerSequence;
import com.fenvonor.dicomTk.sequence.GraphicObjectItem;
import com.fenvonor.dicomTk.sequence.GraphicObjectSequence;
import com.fenvonor.dicomTk.sequence.PresentationStateObject;
import com.fenvonor.dicomTk.sequence.ReferencedImageItem;
import com.fenvonor.dicomTk.sequence.ReferencedImageSequence;
import com.fenvonor.dicomTk.sequence.ReferencedSeriesItem;
import com.fenvonor.dicomTk.sequence.ReferencedSeriesSequence;
import com.fenvonor.dicomTk.sequence.SoftcopyVoiLutSequence;
import com.fenvonor.dicomTk.sequence.TextObjectItem;
import com.fenvonor.dicomTk.sequence.TextObjectSequence;
import com.fenvonor.dicomTk.sequence.VoiLutItem;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.text.DateUtils;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Date;

/**
 * Stateless utility with a private constructor; all work is done through static methods that write
 * into the PresentationStateObject passed to them.
 */
public class PresentationStateBuilder {

	/**
	 * Presentation LUT shape values, chosen in addPresentationLut when no image in the input
	 * carries its own presentation LUT.
	 */
	private static final String INVERSE_MODE = "INVERSE";
	private static final String IDENTITY_MODE = "IDENTITY";
	private static final String SCALE_TO_FIT_MODE = "SCALE TO FIT";
	
	
	/**
	 * Mutable globals shared by every call: voiLutEnabled gates all of addImageTransform, and
	 * rotationEnabled gates the rotation and flip written at the end of addDisplayedAreas.
	 */
	public static boolean voiLutEnabled = true;
	public static boolean rotationEnabled = true;
	public static int defaultOverlayIndex = 0;

	private PresentationStateBuilder(){
	}
	
	
	/**
	 * Wraps a single view and image in a one-element input array, so the result covers one image
	 * with the same rules as a multi-image build.
	 */
	public static final PresentationStateObject createPresentationState(ImageState view, DicomImage image) throws CommonDicomException
	{
		PresentationInput[] input = new PresentationInput[1];
		input[0] = new PresentationInput();
		input[0].view=view;
		input[0].image=image;
		return buildPresentationState(input);
	}
	
	/**
	 * Each element of input must have both view and image set, because the helpers dereference
	 * both without null checks.
	 */
	public static final PresentationStateObject buildPresentationState(PresentationInput[] input) throws CommonDicomException
	{
		// A null or empty array yields null rather than an empty presentation state, so callers
		// must check the result.
		if (input==null || input.length==0) return null;
		
		PresentationStateObject pso=new PresentationStateObject();

		// The helpers only add to pso, so most could run in another order, but populateHeaders
		// must run before createFileMetaHeader because it supplies the instance UID.
		addModalityLut(input,pso);
		addPresentationLut(input,pso);
		addWindowLevels(input,pso);
		addImageTransform(input,pso);
		addDisplayedAreas(input,pso);
		addOverlays(input,pso);
		addGraphicAnnotations(input,pso);
		// The returned UID is the SOP instance UID set inside the header, so the file meta header
		// below names the same instance.
		String sopInstanceUid=populateHeaders(input,pso);
		addReferencedImages(input,pso);
		
		// Uses the same SOP class UID that populateHeaders writes into the SOP common module, plus
		// a fixed transfer syntax UID.
		pso.createFileMetaHeader(sopInstanceUid, "1.2.840.10008.5.1.4.1.1.11.1", "1.2.840.10008.1.2.1");
		
		return pso;
	}
	
	

	/**
	 * Groups images into series items by comparing each image's series UID with the previous one,
	 * so only consecutive inputs of one series share an item. For series A, A, B, A this gives
	 * three series items holding 2, 1 and 1 images.
	 */
	private static void addReferencedImages(PresentationInput[] input, PresentationStateObject pso) throws InvalidDataException
	{
		ReferencedSeriesSequence rss=new ReferencedSeriesSequence();
		ReferencedSeriesItem rsi=new ReferencedSeriesItem();
		rss.addSeries(rsi);
		ReferencedImageSequence ris=new ReferencedImageSequence();
		rsi.setReferencedImageSequence(ris);
		
		// Seeding with the first image's series means the first loop pass matches and fills the
		// item created above, with no empty first item.
		String currSeries=input[0].image.getSeriesInstanceUid();
		for (int n=0;n<input.length;n++){
			// A change of series starts a new series item with its own image sequence; later
			// images go to it until the series changes again.
			if (!currSeries.equals(input[n].image.getSeriesInstanceUid())){
				rsi=new ReferencedSeriesItem();
				rss.addSeries(rsi);
				ris=new ReferencedImageSequence();
				rsi.setReferencedImageSequence(ris);
				currSeries=input[n].image.getSeriesInstanceUid();
			}
			// Set on every pass, which also fills the series UID of the first item made before the
			// loop.
			rsi.setSeriesInstanceUid(input[n].image.getSeriesInstanceUid());
			ReferencedImageItem rii=new ReferencedImageItem();
			ris.addImage(rii);
			rii.setReferencedSopClassUid(input[n].image.sopClassUid);
			rii.setReferencedSopInstanceUid(input[n].image.getSopInstanceUid());
		}
		
		pso.setReferencedSeriesSequence(rss);
	}
	
	/**
	 * Fills the fixed header values and derives both new UIDs from the first input image only;
	 * returns the SOP instance UID for the file meta header.
	 */
	private static String populateHeaders(PresentationInput[] input, PresentationStateObject pso) throws CommonDicomException
	{
		// One Date feeds both the creation and the series date/time, so the four stamps always
		// agree to the second.
		Date date=new Date();
		String suid;
		String curDate=DateUtils.format(date,"yyyyMMdd");
		String curTime=DateUtils.format(date,"HHmmss");
		
		pso.setModality("PR"); //Presentation State
		pso.setInstanceNumber(1);
		pso.setContentLabel("UNNAMED");
		pso.setContentDescription("DESCR");
		pso.insertDicomElement(new DicomTimeElement(BaseDicomTagNames.TAG_presentationCreationTime, curTime));
		pso.insertDicomElement(new DicomDateElement(BaseDicomTagNames.TAG_presentationCreationDate, curDate));
		pso.insertDicomElement(new DicomTimeElement(BaseDicomTagNames.TAG_seriesTime, curTime));
		pso.insertDicomElement(new DicomDateElement(BaseDicomTagNames.TAG_seriesDate, curDate));
		
		pso.setContentCreatorName(new PersonName("VIEWER^VIEWER"));
		// The series UID comes from the first image's sourceUid, and the instance UID below is in
		// turn derived from that series UID, so both depend only on that value.
		suid=UidGenerator.generateUidFromValue(input[0].image.sourceUid);
		String psUid=UidGenerator.generateUidFromKey(suid);
		pso.getSOPCommonModule().setSopInstanceUid(psUid);
		pso.getSOPCommonModule().setSopClassUid("1.2.840.10008.5.1.4.1.1.11.1");
		pso.getSeriesModule().setSeriesInstanceUID(suid);
		//copy header elements from the source image
		copyStudyAttributes(pso,input[0].image.dicomObject);
		// Built after copyStudyAttributes, so the equipment module works on an element list that
		// already holds any manufacturer element copied from the source image.
		EquipmentModule em=new EquipmentModule(pso.getDicomElementList());
		em.applyDefaults();
		em.normalizeValues();
		
		return psUid;
	}
	
	/**
	 * Writes one graphic annotation item per graphic group of every input view, each pointing back
	 * to that input's image. The sequence is attached only if at least one group was found.
	 */
	private static void addGraphicAnnotations(PresentationInput[] input, PresentationStateObject pso) throws InvalidDataException
	{
		// Stays false when no view has any graphic group, and then no annotation sequence is set
		// on pso.
		boolean hasGraphics=false;
		
		GraphicAnnotationSequence gas=new GraphicAnnotationSequence();
		
		for (int n=0;n<input.length;n++)
		{
			// Groups come from getStateInfo, the same state that addOverlays reads layers from, so
			// each item's layer name should match a layer written there.
			PresentationState ps=input[n].view.getStateInfo();
			for (int gidx=0,gcount=ps.itemCount();gidx<gcount;gidx++)
			{
				GraphicGroup graphicGroup=ps.getItem(gidx);
				hasGraphics=true;
				// Added to the sequence before it is filled; later setters change the object that
				// is already in the sequence.
				GraphicAnnotationItem gai=new GraphicAnnotationItem();
				gas.addAnnotation(gai);
				
				// Each annotation item gets its own one-image reference sequence, so a group
				// refers only to the image of the input it came from.
				ReferencedImageSequence ris=new ReferencedImageSequence();
				ReferencedImageItem rii=new ReferencedImageItem();
				ris.addImage(rii);
				rii.setReferencedSopClassUid(input[n].image.sopClassUid);
				rii.setReferencedSopInstanceUid(input[n].image.getSopInstanceUid());
				gai.setReferencedImageSequence(ris);
				gai.setLayerName(graphicGroup.getLayer().getName());
				
				//output text primitives
				int ucount=graphicGroup.getPrimitiveCount();
				// Created even when the group has no text primitives, because measurement labels
				// further down may still add text objects to it.
				TextObjectSequence tos=new TextObjectSequence();
				// Attached only when plain text exists; otherwise it is attached later, when the
				// first measurement label is written.
				if (ucount>0){
					gai.setTextObjectSequence(tos);
	
					for (int cnt=0;cnt<ucount;cnt++){
						TextAnnotation ta=graphicGroup.getPrimitive(cnt);
						TextObjectItem toi=new TextObjectItem();
						tos.addTextObject(toi);
						toi.setCoordinateSpace((ta.isImageSpace())?"PIXEL":"DISPLAY");
						// Anchor data is written only when the leader line is shown; without it
						// the text object has just text and a bounding box.
						if (ta.isLeaderVisible())
						{
							toi.setAnchorSpace((ta.isDisplayRelative())?"PIXEL":"DISPLAY");
							toi.setAnchorPoint(new Point2D.Double(ta.getRelX(), ta.getRelY()));
							toi.setAnchorPointVisible(true);
						}
						toi.setText(ta.getText());

						// getDisplayEndpoints fills p1 and p2 in place and reports success; on
						// failure the box falls back to the stored relative corner values.
						Point2D.Double p1=new Point2D.Double();
						Point2D.Double p2=new Point2D.Double();
						boolean edSuccess=ta.getDisplayEndpoints(p1, p2);
						if (edSuccess)
						{
							toi.setBoundingBoxTopLeft(p1);
							toi.setBoundingBoxBottomRight(p2);
						} else {
							// Fallback box from the primitive's stored relative corners, used when
							// display endpoints cannot be computed.
							toi.setBoundingBoxTopLeft(new Point2D.Double(ta.getRelX1(),ta.getRelY1()));
							toi.setBoundingBoxBottomRight(new Point2D.Double(ta.getRelX2(),ta.getRelY2()));
						}
						toi.setAlignment(ta.getAlignment());
					}
				}
	
				//output graphic objects
				int gocount=graphicGroup.getOverlayCount();
				// Same pattern as the text sequence: built per group and attached only if the
				// group has graphic overlays.
				GraphicObjectSequence gos=new GraphicObjectSequence();
				if (gocount>0){
					gai.setGraphicObjectSequence(gos);
					for (int cte=0;cte<gocount;cte++){
						GraphicObject2 go=graphicGroup.getOverlay(cte);
						String label=go.getLabel();
						
						// These two graphic kinds are skipped entirely and produce no graphic
						// object item.
						if (label.equals("CIRCLE3POINTS") || label.equals("FOURPOINTSANGLE")) continue;
						
						GraphicObjectItem goi=new GraphicObjectItem();
						gos.addObject(goi);
						goi.setCoordinateSpace(go.isPixelCoordinates()?"PIXEL":"DISPLAY");
						// Two points is the default; it changes to the full point count only for
						// closed shapes at the end of this loop body.
						goi.setNumberOfPoints(2);
						goi.setPoints(go.getPoints());
						//measurement types are written as a basic graphic type plus their label text
						if (label.equals("ANGLE") || label.equals("DISTANCE") || label.equals("DISTANCE_CH")
								|| label.equals("DIAMETER") || label.equals("STATISTICS") || label.equals("CIRCLECENTER")
								|| label.equals("CIRCLESTATISTICS") || label.equals("POLYSTATISTICS")
								|| label.equals("OPENANGLE") || label.equals("COBBANGLE") || label.equals("PARALLEL")
								|| label.equals("PLUMBLINE") || label.equals("CHIROPRACTOR") || label.equals("LINERELATION")
								|| label.equals("THREEANGLE") || label.equals("WAVEFORMMULTIPLE")
								|| label.equals("WAVEFORM_LOCAL_TIMERANGE") || label.equals("WAVEFORM_GLOBAL_TIMERANGE")
								|| label.equals("WAVEFORM_ST_SEGMENT") || label.equals("WAVEFORM_DISTANCE_AMPLITUDE")
								|| label.equals("WAVEFORM_AMPLITUDE"))
						{
							// The local label becomes the graphic type written below; the item's
							// label keeps the original name. For example, CIRCLESTATISTICS gives
							// type CIRCLE, and DISTANCE gives type POLYLINE with label DISTANCE.
							if (label.equals("CIRCLESTATISTICS")) label="CIRCLE";
							else if (label.equals("CIRCLECENTER")) label="CIRCLE";
							else label="POLYLINE";
							
							// Storing the original name lets the measurement kind be read back
							// from the graphic object, since its type is now only CIRCLE or
							// POLYLINE.
							goi.setLabel(go.getLabel());
							TextAnnotation textPrimitive=null;

							// Each instanceof block below picks the text label to write and, for
							// composite shapes, replaces the main points and may add a second
							// graphic item carrying the same label.
							if (go instanceof DistanceMeasure)
							{
								DistanceMeasure distanceMeasure=(DistanceMeasure)go;
								textPrimitive=distanceMeasure.getPrimaryLabel();
								// A straight distance keeps the points set above; any other
								// distance is split into its start head (main item) and its end
								// head (second item).
								if (!distanceMeasure.isStraightLine()){
									goi.setPoints(distanceMeasure.getStartHead().getPoints());
									PolylineAnnotation polyline=distanceMeasure.getEndHead();
									GraphicObjectItem goi2=new GraphicObjectItem();
									gos.addObject(goi2);
									goi2.setCoordinateSpace(go.isPixelCoordinates()?"PIXEL":"DISPLAY");
									goi2.setNumberOfPoints(2);
									goi2.setPoints(polyline.getPoints());
									goi2.setGraphicType(polyline.getGraphicType());
									goi2.setLabel(go.getLabel());
								}
							}

							if (go instanceof DiameterMeasurement)
							{
								DiameterMeasurement diameterMeasure=(DiameterMeasurement)go;
								textPrimitive=diameterMeasure.getPrimaryLabel();
							}

							// An open angle is written as two items, one per arm; the first arm's
							// points replace the full points set above.
							if (go instanceof OpenAngleAnnotation)
							{
								OpenAngleAnnotation openAngleAnnotation=(OpenAngleAnnotation)go;
								textPrimitive=openAngleAnnotation.getPrimaryLabel();
								goi.setPoints(openAngleAnnotation.getFirstArm().getPoints());
								PolylineAnnotation polyline=openAngleAnnotation.getSecondArm();
								GraphicObjectItem goi2=new GraphicObjectItem();
								gos.addObject(goi2);
								goi2.setCoordinateSpace(go.isPixelCoordinates()?"PIXEL":"DISPLAY");
								goi2.setNumberOfPoints(2);
								goi2.setPoints(polyline.getPoints());
								goi2.setGraphicType(polyline.getGraphicType());
								goi2.setLabel(go.getLabel());
							}

							// Only the first point object of each Cobb arm is written, as two
							// separate items.
							if (go instanceof CobbAngle)
							{
								CobbAngle cobbAngleAnnotation=(CobbAngle)go;
								textPrimitive=cobbAngleAnnotation.getPrimaryLabel();
								goi.setPoints(cobbAngleAnnotation.getFirstArm().getFirstPoint().getPoints());
								// The second item takes its graphic type from this polyline, not
								// from the mapped label.
								PolylineAnnotation polyline=cobbAngleAnnotation.getSecondArm().getFirstPoint();
								
								GraphicObjectItem goi2=new GraphicObjectItem();
								gos.addObject(goi2);
								goi2.setCoordinateSpace(go.isPixelCoordinates()?"PIXEL":"DISPLAY");
								goi2.setNumberOfPoints(2);
								goi2.setPoints(polyline.getPoints());
								goi2.setGraphicType(polyline.getGraphicType());
								goi2.setLabel(go.getLabel());
							}

							if (go instanceof ParallelAnnotation)
							{
								ParallelAnnotation parallelAnnotation=(ParallelAnnotation)go;
								textPrimitive=parallelAnnotation.getPrimaryLabel();
								goi.setPoints(parallelAnnotation.getFirstLine().getPoints());
								PolylineAnnotation polyline=parallelAnnotation.getSecondLine();
								GraphicObjectItem goi2=new GraphicObjectItem();
								gos.addObject(goi2);
								goi2.setCoordinateSpace(go.isPixelCoordinates()?"PIXEL":"DISPLAY");
								goi2.setNumberOfPoints(2);
								goi2.setPoints(polyline.getPoints());
								goi2.setGraphicType(polyline.getGraphicType());
								goi2.setLabel(go.getLabel());
							}

							if (go instanceof PlumblineAnnotation)
							{
								PlumblineAnnotation plumblineAnnotation=(PlumblineAnnotation)go;
								textPrimitive=plumblineAnnotation.getPrimaryLabel();
								goi.setPoints(plumblineAnnotation.getStartHandle().getPoints());
								PolylineAnnotation polyline=plumblineAnnotation.getEndHandle();
								GraphicObjectItem goi2=new GraphicObjectItem();
								gos.addObject(goi2);
								goi2.setCoordinateSpace(go.isPixelCoordinates()?"PIXEL":"DISPLAY");
								goi2.setNumberOfPoints(2);
								goi2.setPoints(polyline.getPoints());
								goi2.setGraphicType(polyline.getGraphicType());
								goi2.setLabel(go.getLabel());
							}
							
							// No text primitive is read here, so a shape graphic gets a text
							// object only if another block above or below sets one.
							if (go instanceof ShapeGraphic)
							{
								ShapeGraphic shapeGraphic=(ShapeGraphic)go;
								goi.setPoints(shapeGraphic.getOutline().getPoints());
								PolylineAnnotation polyline=shapeGraphic.getHandle();
								GraphicObjectItem goi2=new GraphicObjectItem();
								gos.addObject(goi2);
								goi2.setCoordinateSpace(go.isPixelCoordinates()?"PIXEL":"DISPLAY");
								goi2.setNumberOfPoints(2);
								goi2.setPoints(polyline.getPoints());
								goi2.setGraphicType(polyline.getGraphicType());
								goi2.setLabel(go.getLabel());
							}
							
							// The second line is a distance measure, so its graphic type is fixed
							// to POLYLINE instead of being read from it.
							if (go instanceof LineRelation)
							{
								LineRelation lineRelation=(LineRelation)go;
								textPrimitive=lineRelation.getPrimaryLabel();
								goi.setPoints(lineRelation.getFirstLine().getPoints());
								DistanceMeasure line=lineRelation.getSecondLine();
								GraphicObjectItem goi2=new GraphicObjectItem();
								gos.addObject(goi2);
								goi2.setCoordinateSpace(go.isPixelCoordinates()?"PIXEL":"DISPLAY");
								goi2.setNumberOfPoints(2);
								goi2.setPoints(line.getPoints());
								goi2.setGraphicType("POLYLINE");
								goi2.setLabel(go.getLabel());
							}
							
							if (go instanceof PolylineStatisticsRoi)
							{
								PolylineStatisticsRoi polylineStatistics=(PolylineStatisticsRoi)go;
								textPrimitive=polylineStatistics.getPrimaryLabel();
							}
							
							if (go instanceof CircleStatisticsRoi)
							{
								CircleStatisticsRoi circleStatistics=(CircleStatisticsRoi)go;
								textPrimitive=circleStatistics.getPrimaryLabel();
							}
							// Only the label of arm 0 is written; labels of other arms are not
							// exported.
							if (go instanceof ThreeAngleMeasure)
							{
								ThreeAngleMeasure threeAngle=(ThreeAngleMeasure)go;
								textPrimitive=threeAngle.getArmLabel(0);
							}
							if (go instanceof PolygonStatisticsRoi)
							{
								PolygonStatisticsRoi polygonAngle=(PolygonStatisticsRoi)go;
								textPrimitive=polygonAngle.getPrimaryLabel();
							}

							// The arc is exported as an extra item whose coordinate space and
							// graphic type come from the arc itself, with the angle's label.
							if (go instanceof AngleAnnotation)
							{
								AngleAnnotation angleAnnotation=(AngleAnnotation)go;
								textPrimitive=angleAnnotation.getPrimaryLabel();
								GraphicObject2 arc=angleAnnotation.getArc();
								GraphicObjectItem goi2=new GraphicObjectItem();
								gos.addObject(goi2);
								goi2.setCoordinateSpace(arc.isPixelCoordinates()?"PIXEL":"DISPLAY");
								goi2.setNumberOfPoints(2);
								goi2.setPoints(arc.getPoints());
								// The arc's own label is used as the graphic type string.
								goi2.setGraphicType(arc.getLabel());
								goi2.setLabel(go.getLabel());
							}
							
							// Circle center graphics never get a text object, even when a label
							// was picked above; a null label also writes nothing.
							if (!(go instanceof CircleCenterGraphic) && textPrimitive!=null)
							{
								// With no plain text in the group, the shared text sequence is not
								// yet attached, so it is attached here; repeating this for later
								// labels sets the same object again.
								if (ucount==0){
									gai.setTextObjectSequence(tos);
								}

								TextObjectItem toi=new TextObjectItem();
								tos.addTextObject(toi);
								toi.setCoordinateSpace(textPrimitive.isImageSpace()?"PIXEL":"DISPLAY");
								toi.setText(textPrimitive.getText());
								toi.setBoundingBoxTopLeft(new Point2D.Double(textPrimitive.getRelX1(),textPrimitive.getRelY1()));
								toi.setBoundingBoxBottomRight(new Point2D.Double(textPrimitive.getRelX2(),textPrimitive.getRelY2()));
								toi.setAlignment(textPrimitive.getAlignment());
								// The text label repeats the graphic's original label, tying the
								// text object to the graphic it describes.
								toi.setTextLabel(go.getLabel());
								
							}
						}
						
			        	// Closed shapes are written with all their points; open ones keep the two
			        	// points set earlier.
			        	boolean isClosed=false;
			        	// Arrows are written as plain polylines and keep ARROW only as their
			        	// label.
			        	if (label.equals("ARROW")){
							label="POLYLINE";
							goi.setLabel(go.getLabel());
			        	}
						// Labels not mapped above pass through unchanged as the graphic type, e.g.
						// ELLIPSE or INTERPOLATED.
						goi.setGraphicType(label);
						
			        	// Circles and ellipses are always closed, whatever their points.
			        	if (label.equals("CIRCLE") || label.equals("ELLIPSE"))
			        	{
			        		isClosed=true;
			        	} else if (label.equals("POLYLINE") || label.equals("INTERPOLATED"))
			        	{
			        		// Points are a flat x,y array; e.g. [0,0, 10,0, 10,10, 0,0] ends where
			        		// it starts, so it counts as closed.
			        		double[] points=go.getPoints();
			        		// Reads the first and last entries, so the array must hold at least
			        		// one point.
			        		if (points[0]==points[points.length-2] && points[1]==points[points.length-1])
			        		{
			        			isClosed=true;
			        		}
			        	}
			        	// Only closed shapes switch from the default of two points to the
			        	// graphic's real point count.
			        	if (isClosed)
			        	{
			        		goi.setNumberOfPoints(go.getPointCount());
			        	}
					}
				}
			}
		}		
		// Items have been added to gas all along; the sequence is attached only if any group
		// existed.
		if (hasGraphics) pso.setGraphicAnnotationSequence(gas);
	}
	
	/**
	 * Writes one graphic layer item per display layer, reading layers from each input's state
	 * info.
	 */
	private static void addOverlays(PresentationInput[] input, PresentationStateObject pso) throws InvalidDataException
	{
		boolean hasOverlays=false;
		GraphicLayerSequence gls=new GraphicLayerSequence();
		// Tracks the state object of the previous input by identity, so that consecutive inputs
		// sharing one state write its layers once. Inputs that share a state but are not next to
		// each other still write it again.
		PresentationState lastPs=null;
		
		for (int n=0;n<input.length;n++)
		{
			PresentationState ps=input[n].view.getStateInfo();
			// Layers are pruned and counted before the skip check, so a shared state is pruned
			// again for each input that uses it.
			ps.pruneLayers();
			int layerCount=ps.layerCount();
			// Reference comparison: for inputs v1, v1, v2 the layers of v1 are written once, then
			// those of v2.
			if (lastPs==input[n].view.getStateInfo()) continue;
			lastPs=input[n].view.getStateInfo();
			
			for (int cnt=0;cnt<layerCount;cnt++){
				hasOverlays=true;
				DisplayLayer layer=ps.getLayer(cnt);
				
				GraphicLayerItem gli=new GraphicLayerItem();
				
				gli.setLayerName(layer.getName());
				gli.setLayerOrder(layer.getOrder());
				gli.setLayerDescription(layer.getText());
				
				// A gray value of -1 means the layer has none, and its RGB value is written
				// instead.
				if (layer.getGrayValue()!=-1)
				{
					gli.setGrayValue(layer.getGrayValue());
				} else {
					gli.setRgbValue(layer.getRgbValue());
				}
				
				gls.addLayer(gli);
			}
		}

		// No layers in any input means no layer sequence on pso.
		if (hasOverlays) pso.setGraphicLayerSequence(gls);
	}
	
	/**
	 * Writes one displayed area selection per input, converting the view's visible rectangle back
	 * into unrotated, unflipped image coordinates. Rotation and flip of the first input are then
	 * stored once for the whole state.
	 */
	private static void addDisplayedAreas(PresentationInput[] input, PresentationStateObject pso) throws InvalidDataException
	{
		// Unlike layers and annotations, this sequence is always set, even if every input yields
		// the same area.
		DisplayedAreaSelectionSequence das=new DisplayedAreaSelectionSequence();
		for (int n=0;n<input.length;n++)
		{
			DisplayAreaState dc=input[n].view.getDisplayArea();
			DisplayedAreaSelectionItem daSel=new DisplayedAreaSelectionItem();
			das.addSelection(daSel);
			ReferencedImageSequence ris=new ReferencedImageSequence();
			ReferencedImageItem rii=new ReferencedImageItem();
			ris.addImage(rii);
			rii.setReferencedSopClassUid(input[n].image.sopClassUid);
			rii.setReferencedSopInstanceUid(input[n].image.getSopInstanceUid());
	
			daSel.setReferencedImageSequence(ris);
			daSel.setPresentationSizeMode(SCALE_TO_FIT_MODE);
			// Copies are made because applyTransform updates start and end in place.
			Point2D.Double start=new Point2D.Double(dc.getStartPoint().x,dc.getStartPoint().y);
			Point2D.Double end=new Point2D.Double(dc.getEndPoint().x,dc.getEndPoint().y);
			Orientation orientation=input[n].view.getOrientation();
			PixelDataState pds=input[n].view.getPixelData();
			// Rotation is undone first and the flip after it; the helper calls pick direction 0 or
			// 1 from the rotation angle together with the flip state.
			if (orientation.getRotation()!=0){
				int r=orientation.getRotation();
				// A 90° turn unflipped and a 270° turn flipped share the direction 0 transform.
				if ((r==90 && !orientation.isFlipped()) || (r==270 && orientation.isFlipped())){
					ImageTransforms.applyTransform(pds.getDisplayWidth(), pds.getDisplayHeight(), start, end, pds.getScaledPixelX(),pds.getScaledPixelY(),0);
				} else if ((r==180)){
					ImageTransforms.applyTransform(pds.getDisplayWidth(), pds.getDisplayHeight(), start, end, pds.getScaledPixelX(),pds.getScaledPixelY(),1);
					ImageTransforms.applyTransform(pds.getDisplayHeight(), pds.getDisplayWidth(), start, end, pds.getScaledPixelY(),pds.getScaledPixelX(),1);
				} else if ((r==270 && !orientation.isFlipped()) || (r==90 && orientation.isFlipped())){
					// A 270° turn unflipped and a 90° turn flipped share the direction 1
					// transform. Other angles, such as 45, get no rotation step.
					ImageTransforms.applyTransform(pds.getDisplayWidth(), pds.getDisplayHeight(), start, end, pds.getScaledPixelX(),pds.getScaledPixelY(),1);
				}
			}
			// The flip is undone with the overload that takes no pixel scale.
			if (orientation.isFlipped()){
				ImageTransforms.applyTransform(pds.getDisplayWidth(), pds.getDisplayHeight(), start, end, 1);
			}
			// The start point gains one before truncation and the end point is only truncated.
			// Start (0.0, 0.0) and end (511.7, 255.2) give top-left (1, 1) and bottom-right (511,
			// 255).
			daSel.setDisplayedAreaTopLeft(new Point((int)(start.x+1),(int)(start.y+1)));
			daSel.setDisplayedAreaBottomRight(new Point((int)(end.x),(int)(end.y)));
			// With a window scale, the pixel aspect ratio is written; otherwise the pixel spacing
			// is written.
			if (pds.hasWindowScale()){
				daSel.setPixelAspectRatio(pds.getWindowScaleX(),pds.getWindowScaleY());
			} else {
				daSel.setPixelSpacing(pds.getPixelSpacingX(),pds.getPixelSpacingY());
			}
		}
		pso.setDisplayedAreaSelectionSequence(das);
		
		// Only the first input's rotation and flip are stored, even when later inputs are oriented
		// differently.
		if (PresentationStateBuilder.rotationEnabled){
			Orientation orientation=input[0].view.getOrientation();
			
			pso.setImageRotation(orientation.getRotation());
			pso.setImageFlipped(orientation.isFlipped());
		}
	}
	
	/**
	 * Writes shape flags and shape geometry from the first input's internal state. Nothing is
	 * written when voiLutEnabled is off or when no shape flag is set.
	 */
	private static void addImageTransform(PresentationInput[] input, PresentationStateObject pso) throws InvalidDataException
	{
		//based on internal state of first image shown in the presentation state
		PresentationState is=input[0].view.getInternalState();
		// The internal state is fetched before this check, so getInternalState is called even when
		// the flag is off.
		if (!voiLutEnabled) return;
		
		// Several flags may be true together; each true flag then writes its own geometry below.
		if (is.isEllipse() || is.isPolygon() || is.isRectangle()){
			pso.setShapeFlags(is.isRectangle(), is.isEllipse(), is.isPolygon());
		} else {
			return;
		}
		
		if (is.isEllipse()){
			// Center and radius are truncated to int, so a radius of 12.9 is stored as 12.
			pso.setCircleParams((int)is.getCenterX(),(int)is.getCenterY(),(int)is.getRadius());
		}
		
		if (is.isPolygon()){
			pso.setPolygonPoints(is.getPolygonPoints());
		}
		
		if (is.isRectangle()){
			pso.setRectangleBounds((int)is.getRectX1(),(int)is.getRectY1(),(int)is.getRectX2(),(int)is.getRectY2());
		}
		
		// A display mode of -1 in the internal state is stored as 0.
		int mode=0;
		if (is.getDisplayMode()!=-1){
			mode=is.getDisplayMode();
		}
		pso.setDisplayMode(mode);
		
	}
	
	/**
	 * Writes one VOI LUT item per input, each with its own image reference and window. The window
	 * is read from the view's DicomImage, while the reference comes from input.image.
	 */
	private static void addWindowLevels(PresentationInput[] input, PresentationStateObject pso) throws InvalidDataException
	{
		SoftcopyVoiLutSequence svls=new SoftcopyVoiLutSequence();
		for (int n=0;n<input.length;n++)
		{
			VoiLutItem voiItem=new VoiLutItem();
			svls.addVoiLut(voiItem);
			ReferencedImageSequence ris=new ReferencedImageSequence();
			ReferencedImageItem rii=new ReferencedImageItem();
			ris.addImage(rii);
			rii.setReferencedSopClassUid(input[n].image.sopClassUid);
			rii.setReferencedSopInstanceUid(input[n].image.getSopInstanceUid());
			voiItem.setReferencedImageSequence(ris);
			// Center and width come from the view's current window, so the stored values match
			// what the view is displaying.
			DicomWindow dw=input[n].view.getDicomImage().getWindow();
			voiItem.setWindow(dw.getCenter(),dw.getWidth());
		}
		pso.setSoftcopyVoiLutSequence(svls);
		
	}
	
	/**
	 * Stores the first presentation LUT found among the inputs. Without one, it stores a LUT shape
	 * that depends only on the first image.
	 */
	private static void addPresentationLut(PresentationInput[] input, PresentationStateObject pso) throws InvalidDataException
	{
		PresentationLut lut=null;
		// Setting n to input.length ends the loop, so the first non-null LUT wins.
		for (int n=0;n<input.length;n++){
			lut=input[n].view.getDicomImage().getPresentationLut();
			if (lut!=null) {
				n=input.length;
			}
		}

		LutShapeModule lsm=pso.getLutShapeModule();
		if (lut!=null)
		{
			lsm.setPresentationLut(lut);
		} else {
			// The XOR makes INVERSE when exactly one of inverted and MONOCHROME1 is true. A
			// MONOCHROME1 image that is also inverted gets IDENTITY.
			String lutShape=(input[0].view.getDicomImage().isInverted()
				^
					input[0].view.getDicomImage().isMonochrome1())?INVERSE_MODE:IDENTITY_MODE;
			lsm.setPresentationLutShape(lutShape);
		}
			
	}
	
	/**
	 * Takes the first modality LUT found among the inputs; if none has one, null is passed to the
	 * module.
	 */
	private static void addModalityLut(PresentationInput[] input, PresentationStateObject pso) throws InvalidDataException
	{
		ModalityLut mlut=null;
		// As in addPresentationLut, setting n ends the loop at the first non-null LUT.
		for (int n=0;n<input.length;n++){
			mlut=input[n].view.getDicomImage().getModalityLut();
			if (mlut!=null) {
				n=input.length;
			}
		}

		pso.getModalityLutModule().setModalityLut(mlut);
	}
	
	
	/**
	 * Copies patient, study and series attributes from the source image's data set into the
	 * presentation state. Accession number and referring physician get empty values when the
	 * source lacks them.
	 */
	private static final void copyStudyAttributes(PresentationStateObject display, DicomObject input) throws CommonDicomException{
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_studyDate));
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_studyTime));
		// Only these two elements are checked for null; the other copied elements are passed on as
		// returned.
		DicomElement de=input.getDicomElement(BaseDicomTagNames.TAG_accessionNumber);
		if (de!=null){
			display.insertDicomElement(de);
		} else {
			// An empty accession number is written, so the attribute exists even when the source
			// has none.
			display.getStudyModule().setAccessionNumber("");
		}
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_manufacturer));
		de=input.getDicomElement(BaseDicomTagNames.TAG_referringPhysicianName);
		if (de!=null){
			display.insertDicomElement(de);
		} else {
			// An empty person name takes the place of a missing referring physician.
			display.getStudyModule().setReferringPhysiciansName(new PersonName());
		}
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_patientsName));
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_patientsID));
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_patientsBirthDate));
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_patientsSex));
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_studyInstanceUID));
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_studyID));
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_seriesDescription));
		display.insertDicomElement(input.getDicomElement(BaseDicomTagNames.TAG_seriesNumber));
	}
	
	/**
	 * Pairs a view state with the image it shows; every builder step reads both fields without
	 * null checks, so both must be set.
	 */
	public static class PresentationInput
	{
		public ImageState view=null;
		public DicomImage image=null;
	}
}
