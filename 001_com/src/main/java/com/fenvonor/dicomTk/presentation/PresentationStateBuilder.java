/*
 * Builds a DICOM presentation state object (modality "PR") from one or more pairs of a viewer's
 * image state and the image it shows. createStateFromEntries runs a fixed chain of static steps,
 * and each step writes one group of elements into a shared PresentationStateIOD: modality LUT,
 * presentation LUT, per-image VOI windows, shutters, displayed areas, graphic layers and
 * annotations, then the header, the referenced series and finally the file meta header. Entry 0
 * alone supplies single-valued settings such as shutters, the polarity fallback, rotation, flip
 * and the study and patient attributes. The window, displayed area and referenced image steps
 * write one item per entry. Composite annotations are flattened into a basic graphic object,
 * optional child objects and a text object, all tagged with the composite display mode.
 */
package com.fenvonor.dicomTk.presentation;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.ModalityLutModule;
import com.fenvonor.dicomTk.PresentationLutModule;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.ImageGeometry;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.imaging.lut.PresentationLut;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AngleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.AngleAnnotation2;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.ArmShape;
import com.fenvonor.dicomTk.model.internalpstate.CircleCenterAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.CircleStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.CobbAngle;
import com.fenvonor.dicomTk.model.internalpstate.DiameterAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.LineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.LineRelation;
import com.fenvonor.dicomTk.model.internalpstate.ParallelDistanceAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PointSetGraphic;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.model.internalpstate.PolyStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.PositionReference;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.model.internalpstate.StatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.model.internalpstate.ThreeAngleGraphic;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.sequence.DisplayedAreaSelectionSequence;
import com.fenvonor.dicomTk.sequence.GraphicAnnotationModule;
import com.fenvonor.dicomTk.sequence.GraphicAnnotationSequence;
import com.fenvonor.dicomTk.sequence.GraphicLayerModule;
import com.fenvonor.dicomTk.sequence.GraphicLayerSequence;
import com.fenvonor.dicomTk.dicompstate.GraphicObjectModuleItem;
import com.fenvonor.dicomTk.sequence.GraphicObjectSequence;
import com.fenvonor.dicomTk.sequence.PresentationModule;
import com.fenvonor.dicomTk.sequence.ReferencedImageModule;
import com.fenvonor.dicomTk.sequence.ReferencedImageSequence;
import com.fenvonor.dicomTk.sequence.ReferencedSeriesSequence;
import com.fenvonor.dicomTk.sequence.SeriesReferenceModule;
import com.fenvonor.dicomTk.sequence.SoftcopyVOILUTSequence;
import com.fenvonor.dicomTk.sequence.VoiLutModule;
import com.fenvonor.dicomTk.dicompstate.TextObjectModuleItem;
import com.fenvonor.dicomTk.sequence.TextObjectSequence;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.text.DateUtils;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Date;

/**
 * Holds only static methods; the private constructor below keeps it from being instantiated.
 */
public class PresentationStateBuilder
{
   /**
    * Presentation LUT shape written when no explicit presentation LUT exists and the two inversion
    * flags of entry 0 agree.
    */
   private static final String IDENTITY_MODE = "IDENTITY";

   /**
    * Presentation LUT shape written when exactly one of entry 0's presentation and modality
    * inversion flags is set.
    */
   private static final String INVERSE_MODE = "INVERSE";

   /**
    * Presentation size mode written into every displayed area item, whatever the zoom.
    */
   private static final String SCALE_TO_FIT_MODE = "SCALE TO FIT";

   private PresentationStateBuilder()
   {
   }

   /**
    * Pairs a viewer state with the image it displays. Note the field naming: view holds the
    * ImageState and state holds the DicomImage.
    */
   public static class ViewEntry
   {
      private ImageState view = null;

      /**
       * The builder reads this field directly for the SOP class UID, SOP instance UID, series
       * instance UID and the source DicomObject.
       */
      private DicomImage state = null;

      /**
       * Stores both references as given without checks; nearly every build step dereferences both
       * fields, so neither may be null.
       */
      public ViewEntry(ImageState imageState, DicomImage image)
      {
         view = imageState;
         state = image;
      }

      public ImageState getView()
      {
         return view;
      }

      public DicomImage getState()
      {
         return state;
      }
   }

   /**
    * Wraps the pair in a one-element array so a single image takes the same path as a multi-image
    * state.
    */
   public static final PresentationStateIOD createState(ImageState imageState,
      DicomImage image) throws CommonDicomException
   {
      ViewEntry[] entries = new ViewEntry[1];
      entries[0] = new ViewEntry(imageState, image);
      return createStateFromEntries(entries);
   }

   /**
    * Returns null for a null or empty array and otherwise a fully populated object. The add steps
    * fill the body first. populateHeader then generates the SOP instance UID, which the file meta
    * header needs, so the meta header is created last.
    */
   public static final PresentationStateIOD createStateFromEntries(ViewEntry[] entries)
      throws CommonDicomException
   {
      if (entries == null || entries.length == 0)
      {
         return null;
      }

      // Every helper below inserts its elements into this one object, so it accumulates the whole
      // result.
      PresentationStateIOD byteSource = new PresentationStateIOD();

      addPaletteReference(entries, byteSource);
      addPolarity(entries, byteSource);
      addWindowSettings(entries, byteSource);
      addLutSettings(entries, byteSource);
      addImageDisplayAreas(entries, byteSource);
      addOverlays(entries, byteSource);
      addGraphicAnnotations(entries, byteSource);

      // The returned UID is the same one written as SOP instance UID in the SOP common module.
      String sopInstanceUid = populateHeader(entries, byteSource);

      addReferencedImageSequence(entries, byteSource);

      // The class UID string here is the same one populateHeader writes as the SOP class UID; keep
      // the two in step.
      byteSource.createFileMetaHeader(sopInstanceUid, "1.2.840.10008.5.1.4.1.1.11.1",
         "1.2.840.10008.1.2.1");

      return byteSource;
   }

   /**
    * Groups entries into series items by comparing each series instance UID only with the previous
    * entry's. Entries from series A, A, B, A therefore produce three series items (A with two
    * images, B, A again), because non-adjacent entries of one series are not merged.
    */
   private static void addReferencedImageSequence(ViewEntry[] entries,
      PresentationStateIOD byteSource) throws InvalidDataException
   {
      ReferencedSeriesSequence refSeriesSequence = new ReferencedSeriesSequence();
      SeriesReferenceModule newSeries = new SeriesReferenceModule();
      refSeriesSequence.addReferencedSeries(newSeries);

      ReferencedImageSequence imageSequence = new ReferencedImageSequence();
      // setDisplayShutter is the call that attaches the referenced image sequence to the series
      // item here.
      newSeries.setDisplayShutter(imageSequence);
      // Entry 0's series UID must be non-null, since equals is called on it in the loop.
      String referencedSuid = entries[0].state.getSeriesInstanceUid();
      for (int i = 0; i < entries.length; i++)
      {
         // A change of series UID closes the current series item and opens a new one with its own
         // image sequence.
         if (!referencedSuid.equals(entries[i].state.getSeriesInstanceUid()))
         {
            referencedSuid = entries[i].state.getSeriesInstanceUid();
            newSeries = new SeriesReferenceModule();
            refSeriesSequence.addReferencedSeries(newSeries);

            imageSequence = new ReferencedImageSequence();
            newSeries.setDisplayShutter(imageSequence);
         }

         // Runs on every iteration; within one series item it rewrites the same UID.
         newSeries.setSeriesInstanceUID(entries[i].state.getSeriesInstanceUid());
         ReferencedImageModule img = new ReferencedImageModule();
         imageSequence.addReferencedImage(img);
         // Set classUid based on current image
         img.setReferencedSOPClassUID(entries[i].state.sopClassUid);
         // Set instanceUid based on current image
         img.setReferencedSOPInstanceUID(entries[i].state.getSopInstanceUid());
      }
      // Only one sequence element is inserted, holding every series item built above.
      byteSource.insertDicomElement(refSeriesSequence.getElement());
   }

   /**
    * Fills the fixed header values, generates new series and instance UIDs, copies study and
    * patient data from entry 0 and applies equipment defaults. Returns the new SOP instance UID.
    */
   private static String populateHeader(ViewEntry[] entries,
      PresentationStateIOD byteSource) throws CommonDicomException
   {
      // Set the creation date and time
      Date now = new Date();
      // Date and time come from one Date instance so they describe the same moment; a call at
      // 14:05:09 yields the time string 140509.
      String date = DateUtils.format(now, "yyyyMMdd");
      String time = DateUtils.format(now, "HHmmss");

      // Populate the header information
      byteSource.setModality("PR");
      // Label, description, image number and creator name are constants, so every generated object
      // carries the same values for them.
      byteSource.setImageNumber(1);
      byteSource.setPresentationLabel("UNNAMED");
      byteSource.setContentDescription("DESCR");
      byteSource.insertDicomElement(new ValueRepTM(
         BaseDicomTagNames.TAG_presentationCreationTime, time));
      byteSource.insertDicomElement(new ValueRepDA(
         BaseDicomTagNames.TAG_presentationCreationDate, date));
      // Series date and time reuse the creation values, so the new series is stamped with the
      // moment of creation.
      byteSource.insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_seriesTime, time));
      byteSource.insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_seriesDate, date));

      // All content creators are the same
      byteSource.setContentCreatorsName(new PersonName("VIEWER^VIEWER"));

      // Two fresh UIDs on each call: every built object starts its own series and is that series'
      // only instance.
      String seriesSuid = UidGenerator.newUid();
      String objectSuid = UidGenerator.newUid();

      // Set the SOP instance and class UID
      byteSource.getSOPCommonModule().setSOPInstanceUID(objectSuid);
      byteSource.getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.11.1");

      byteSource.getSeriesModule().setSeriesInstanceUID(seriesSuid);

      // Set the StudyInstanceUID, StudyDate, ReferringPhysicianName and
      // Accession Number from the active DicomImage.
      copyStudyAttributes(byteSource, entries[0].state.dicomObject);

      // Set defaults for Equipment module
      EquipmentModule equipmod = new EquipmentModule(byteSource.getDicomElementList());
      equipmod.setVendorDefaults();
      equipmod.setQualityControlDefaults();
      
      // Handed back to createStateFromEntries for the file meta header.
      return objectSuid;
   }

   /**
    * Writes one annotation item per annotation layer per entry, and each item references only that
    * entry's image. Plain texts are added before graphics and share one text sequence, so
    * composite labels from addSpatialObject follow the layer's own texts. The sequence is inserted
    * once at least one layer exists, even if no layer has texts or graphics.
    */
   private static void addGraphicAnnotations(ViewEntry[] entries,
      PresentationStateIOD byteSource) throws InvalidDataException
   {
      GraphicAnnotationSequence annotationSequence = new GraphicAnnotationSequence();

      boolean hasAnnotations = false;
      for (int i = 0; i < entries.length; i++)
      {
         // Every layer of the entry's internal state counts, including layers whose text and
         // graphic lists are empty.
         for (AnnotationSet layer : entries[i].view.getInternalState().getAnnotations())
         {
            hasAnnotations = true;

            GraphicAnnotationModule module = new GraphicAnnotationModule();
            annotationSequence.addGraphicAnnotation(module);
            ReferencedImageSequence imageSequence = new ReferencedImageSequence();
            ReferencedImageModule refImage = new ReferencedImageModule();
            imageSequence.addReferencedImage(refImage);
            refImage.setReferencedSOPClassUID(entries[i].state.sopClassUid);
            refImage.setReferencedSOPInstanceUID(entries[i].state.getSopInstanceUid());
            module.setDisplayShutter(imageSequence);

            // The layer name links this item to the graphic layer item written by addOverlays.
            module.setGraphicLayer(layer.getPresentationState().getName());
            // Always created, but attached to the module only by addGraphicObjects or
            // addSpatialObject, so it stays detached when neither adds text.
            TextObjectSequence textSequence = new TextObjectSequence();
            if (layer.hasTexts())
            {
               addGraphicObjects(layer, module, textSequence);
            }

            // Attached to the module inside addAnnotationLayer, and only when the layer has
            // graphics.
            GraphicObjectSequence graphicSequence = new GraphicObjectSequence();
            if (layer.hasGraphics())
            {
               addAnnotationLayer(layer, module, textSequence, graphicSequence);
            }
         }
      }

      if (hasAnnotations)
      {
         byteSource.insertDicomElement(annotationSequence.getElement());
      }
   }

   /**
    * Converts each graphic of a layer into graphic objects. Composite types are rewritten to a
    * basic type, keep their original mode as composite type and may add child objects and a label
    * text object. Arrows become polylines; other graphics keep their display mode as graphic type.
    */
   private static void addAnnotationLayer(AnnotationSet layer,
      GraphicAnnotationModule module, TextObjectSequence textSequence,
      GraphicObjectSequence graphicSequence) throws InvalidDataException
   {
      // setTextObject attaches the graphic sequence before the loop, so it is attached even if
      // every graphic is skipped.
      module.setTextObject(graphicSequence);
      for (AbstractGraphicObject graph : layer.getGraphics())
      {

         String displayMode = graph.getDisplayMode();

         // Skip partial graphics not to be stored in Dicom
         if (AnnotationType.CIRCLE3POINTS.matchesDicomType(displayMode)
            || AnnotationType.FOURPOINTSANGLE.matchesDicomType(displayMode))
         {
            // These modes are excluded entirely: no graphic object, no children and no label is
            // written for them.
            continue;
         }

         // The object is appended before its fields are set, so children appended later by
         // addTypedGraphic follow their parent in the sequence.
         GraphicObjectModuleItem graphObj = new GraphicObjectModuleItem();
         graphicSequence.addGraphicObject(graphObj);
         setUnitsMode(graph, graphObj);

         // Two dimensions means the point array is read as interleaved x,y pairs.
         graphObj.setGraphicDimensions(2);
         // Default data from the whole graphic; the child helpers replace it with the points of
         // the first sub-part.
         graphObj.setGraphicData(graph.getPoints2());

         // Handle extended composite structures
         if (Arrays.asList(
            new String[] { AnnotationType.ANGLE.getDicomType(),
                          AnnotationType.DISTANCE.getDicomType(), AnnotationType.DISTANCECHARRIERE.getDicomType(),
                          AnnotationType.POLYLINEDISTANCE.getDicomType(), AnnotationType.DIAMETER.getDicomType(),
                          AnnotationType.STATISTICS.getDicomType(),
                          AnnotationType.CIRCLECENTER.getDicomType(),
                          AnnotationType.CIRCLESTATISTICS.getDicomType(),
                          AnnotationType.POLYSTATISTICS.getDicomType(),
                          AnnotationType.OPENANGLE.getDicomType(), AnnotationType.COBBANGLE.getDicomType(),
                          AnnotationType.PARALLEL.getDicomType(), AnnotationType.PLUMBLINE.getDicomType(),
                          AnnotationType.CHIROPRACTOR.getDicomType(),
                          AnnotationType.LINERELATION.getDicomType(), AnnotationType.THREEANGLE.getDicomType(),
                          AnnotationType.WAVEFORMMULTIPLE.getDicomType(),
                          AnnotationType.WAVEFORM_LOCAL_TIMERANGE.getDicomType(),
                          AnnotationType.WAVEFORM_GLOBAL_TIMERANGE.getDicomType(),
                          AnnotationType.WAVEFORM_ST_SEGMENT.getDicomType(),
                          AnnotationType.WAVEFORM_DISTANCE_AMPLITUDE.getDicomType(),
                          AnnotationType.WAVEFORM_AMPLITUDE.getDicomType()
            }).contains(displayMode))
         {
            // Transfer polyline vertices and rewrite display mode
            displayMode = toBasicGraphicType(displayMode);
            // Uses graph.getDisplayMode() because displayMode now holds only the basic type;
            // readers need the original mode to rebuild the composite.
            graphObj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());

            // Add main label
            TextLabel label = addTypedGraphic(graphicSequence, graph, graphObj);
            // CircleCenterAnnotation never writes its label text, and a null label (no matching
            // type in addTypedGraphic) is skipped.
            if (!(graph instanceof CircleCenterAnnotation) && (label != null))
            {
               addSpatialObject(layer, module, textSequence, graph, label);
            }
         }

         // Arrows are stored as polylines
         if (AnnotationType.ARROW.matchesDicomType(displayMode))
         {
            // The arrow's own mode is kept as composite type while the stored graphic type is the
            // plain polyline type.
            displayMode = AnnotationType.POLYLINE.getDicomType();
            graphObj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());
         }
         // Ends as the basic type for composites, POLYLINE for arrows, or the unchanged display
         // mode for everything else.
         graphObj.setGraphicType(displayMode);

         // Runs last because the filled decision depends on the final graphic type, not the
         // original mode.
         setFilledFlag(graph, displayMode, graphObj);
      }
   }

   /**
    * Circle and ellipse types are always fill candidates. Polyline and interpolated types are
    * candidates only when closed, meaning the first x,y pair equals the last one: [0,0, 10,0,
    * 10,10, 0,0] is closed, [0,0, 10,0, 10,10] is not.
    */
   private static void setFilledFlag(AbstractGraphicObject graph, String displayMode,
      GraphicObjectModuleItem graphObj) throws InvalidDataException
   {
      boolean filled = false;
      if (AnnotationType.CIRCLE.matchesDicomType(displayMode)
         || AnnotationType.ELLIPSE.matchesDicomType(displayMode))
      {
         filled = true;
      }

      if (AnnotationType.POLYLINE.matchesDicomType(displayMode)
         || AnnotationType.INTERPOLATED.matchesDicomType(displayMode))
      {
         // The closed check reads the first and the last pairs, so the array needs at least one
         // x,y pair.
         double points[] = graph.getPoints2();
         if (points[0] == points[points.length - 2]
            && points[1] == points[points.length - 1])
         {
            filled = true;
         }
      }

      if (filled)
      {
         // The value written is the graphic's locked state, not a constant true; non-candidates
         // get no filled flag at all.
         graphObj.setGraphicFilled(graph.isLocked());
      }
   }

   /**
    * Writes the label of a composite graphic as one extra text object in the layer's shared text
    * sequence, tagged with the same composite type as the graphic so the two can be paired.
    */
   private static void addSpatialObject(AnnotationSet layer,
      GraphicAnnotationModule module, TextObjectSequence textSequence,
      AbstractGraphicObject graph, TextLabel label) throws InvalidDataException
   {
      // When the layer has texts, addGraphicObjects has already attached this sequence; this check
      // keeps it from being attached a second time.
      if (!layer.hasTexts())
      {
         module.setGraphicObject(textSequence);
      }

      TextObjectModuleItem textObj = new TextObjectModuleItem();
      textSequence.addTextObject(textObj);
      // Units are pixel-relative only for size-relative labels, otherwise display-relative.
      String units = PositionReference.DISPLAY_RELATIVE.getLabel();
      if (label.isSizeRelative())
      {
         units = PositionReference.PIXEL_RELATIVE.getLabel();
      }

      textObj.setBoundingBoxAnnotationUnits(units);
      textObj.setUnformattedTetValue(label.getText());
      // The box comes straight from the label's stored relative edges; no anchor point is written
      // for composite labels.
      textObj.setBoundingBoxTLHC(new Point2D.Double(label.getRelLeft(), label.getRelTop()));
      textObj.setBoundingBoxBRHC(new Point2D.Double(label.getRelRight(), label.getRelBottom()));
      textObj.setBoundingBoxTextHorizontalJustification(label.getAlignment());
      textObj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());
   }

   /**
    * Picks the label of a composite graphic and adds its child objects. The checks are independent
    * ifs, not else-if: a graphic matching several types runs every matching branch, the last
    * assignment wins for the label and child objects accumulate. Returns null when no branch sets
    * a label.
    */
   private static TextLabel addTypedGraphic(GraphicObjectSequence graphicSequence,
      AbstractGraphicObject graph, GraphicObjectModuleItem graphObj)
      throws InvalidDataException
   {
      TextLabel label = null;
      if (graph instanceof LineAnnotation)
      {
         label = ((LineAnnotation)graph).getBoundObject();
         addArrowChild(graphicSequence, graph, graphObj);
      }
      if (graph instanceof DiameterAnnotation)
      {
         label = ((DiameterAnnotation)graph).getBoundObject();
      }
      if (graph instanceof AngleAnnotation)
      {
         label = ((AngleAnnotation)graph).getBoundObject();
         addRectangleChild(graphicSequence, graph, graphObj);
      }
      if (graph instanceof CobbAngle)
      {
         label = ((CobbAngle)graph).getBoundObject();
         addLineChild(graphicSequence, graph, graphObj);
      }
      if (graph instanceof ParallelDistanceAnnotation)
      {
         label = ((ParallelDistanceAnnotation)graph).getBoundObject();
         addTextChild(graphicSequence, graph, graphObj);
      }
      if (graph instanceof ArmShape)
      {
         label = ((ArmShape)graph).getBoundObject();
         addCircleChild(graphicSequence, graph, graphObj);
      }
      // Sets no label, so a label chosen by an earlier branch is kept.
      if (graph instanceof PointSetGraphic)
      {
         addPointChild(graphicSequence, graph, graphObj);
      }
      if (graph instanceof LineRelation)
      {
         label = ((LineRelation)graph).getBoundObject();
         addPolylineChild(graphicSequence, graph, graphObj);
      }
      if (graph instanceof StatisticsRoi)
      {
         label = ((StatisticsRoi)graph).getBoundObject();
      }
      if (graph instanceof CircleStatisticsRoi)
      {
         label = ((CircleStatisticsRoi)graph).getBoundObject();
      }
      if (graph instanceof ThreeAngleGraphic)
      {
         // Only the first of the graphic's labels is written.
         label = ((ThreeAngleGraphic)graph).getLabel(0);
      }
      if (graph instanceof PolyStatisticsRoi)
      {
         label = ((PolyStatisticsRoi)graph).getBoundObject();
      }
      if (graph instanceof AngleAnnotation2)
      {
         label = ((AngleAnnotation2)graph).getBoundObject();
      }
      return label;
   }

   /**
    * Replaces the parent's data with line A's points and appends line B as a separate child.
    * Unlike the other child helpers, the child's type is always POLYLINE rather than the
    * sub-shape's own mode.
    */
   private static void addPolylineChild(GraphicObjectSequence graphicSequence,
      AbstractGraphicObject graph, GraphicObjectModuleItem graphObj)
      throws InvalidDataException
   {
      LineRelation parent = (LineRelation)graph;

      graphObj.setGraphicData(parent.getLineA().getPoints2());

      LineAnnotation line = parent.getLineB();
      GraphicObjectModuleItem obj = new GraphicObjectModuleItem();
      graphicSequence.addGraphicObject(obj);
      setUnitsMode(graph, obj);

      obj.setGraphicDimensions(2);
      obj.setGraphicData(line.getPoints2());
      // Fixed polyline type; the line's own display mode is not consulted.
      obj.setGraphicType(AnnotationType.POLYLINE.getDicomType());
      obj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());
   }

   /**
    * Parent data becomes the main line's points; the reference shape is appended as a child with
    * its own display mode as type.
    */
   private static void addPointChild(GraphicObjectSequence graphicSequence,
      AbstractGraphicObject graph, GraphicObjectModuleItem graphObj)
      throws InvalidDataException
   {
      PointSetGraphic parent = (PointSetGraphic)graph;

      // Overwrites the whole-graphic points set earlier in addAnnotationLayer.
      graphObj.setGraphicData(parent.getMainLine().getPoints2());

      PolyShape shape = parent.getReferenceLine();
      GraphicObjectModuleItem obj = new GraphicObjectModuleItem();
      graphicSequence.addGraphicObject(obj);
      // Children inherit units and composite type from the parent graphic so a reader can regroup
      // them.
      setUnitsMode(graph, obj);

      obj.setGraphicDimensions(2);
      obj.setGraphicData(shape.getPoints2());
      obj.setGraphicType(shape.getDisplayMode());
      obj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());
   }

   /**
    * Parent data becomes the first arm's points and the second arm is appended as a child with its
    * own display mode.
    */
   private static void addCircleChild(GraphicObjectSequence graphicSequence,
      AbstractGraphicObject graph, GraphicObjectModuleItem graphObj)
      throws InvalidDataException
   {
      ArmShape parent = (ArmShape)graph;

      graphObj.setGraphicData(parent.getFirstArm().getPoints2());

      PolyShape shape = parent.getSecondArm();
      GraphicObjectModuleItem obj = new GraphicObjectModuleItem();
      graphicSequence.addGraphicObject(obj);
      setUnitsMode(graph, obj);

      obj.setGraphicDimensions(2);
      obj.setGraphicData(shape.getPoints2());
      obj.setGraphicType(shape.getDisplayMode());
      obj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());
   }

   /**
    * Each arm of the Cobb angle is itself a compound shape, and only the first sub-arm of each is
    * written: parent gets the first arm's first sub-arm, the child the second arm's first sub-arm.
    */
   private static void addLineChild(GraphicObjectSequence graphicSequence,
      AbstractGraphicObject graph, GraphicObjectModuleItem graphObj)
      throws InvalidDataException
   {
      CobbAngle parent = (CobbAngle)graph;

      graphObj.setGraphicData(parent.getFirstArm().getFirstArm().getPoints2());

      PolyShape shape = parent.getSecondArm().getFirstArm();
      GraphicObjectModuleItem obj = new GraphicObjectModuleItem();
      graphicSequence.addGraphicObject(obj);
      setUnitsMode(graph, obj);

      obj.setGraphicDimensions(2);
      obj.setGraphicData(shape.getPoints2());
      obj.setGraphicType(shape.getDisplayMode());
      obj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());
   }

   /**
    * Parent data becomes handle one's points; handle two is appended as a child typed by its own
    * display mode.
    */
   private static void addTextChild(GraphicObjectSequence graphicSequence,
      AbstractGraphicObject graph, GraphicObjectModuleItem graphObj)
      throws InvalidDataException
   {
      ParallelDistanceAnnotation parent = (ParallelDistanceAnnotation)graph;

      graphObj.setGraphicData(parent.getHandleOne().getPoints2());

      PolyShape shape = parent.getHandleTwo();
      GraphicObjectModuleItem obj = new GraphicObjectModuleItem();
      graphicSequence.addGraphicObject(obj);
      setUnitsMode(graph, obj);

      obj.setGraphicDimensions(2);
      obj.setGraphicData(shape.getPoints2());
      obj.setGraphicType(shape.getDisplayMode());
      obj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());
   }

   /**
    * Same split as addTextChild, applied to an AngleAnnotation's two handles.
    */
   private static void addRectangleChild(GraphicObjectSequence graphicSequence,
      AbstractGraphicObject graph, GraphicObjectModuleItem graphObj)
      throws InvalidDataException
   {
      AngleAnnotation parent = (AngleAnnotation)graph;

      graphObj.setGraphicData(parent.getHandleOne().getPoints2());

      PolyShape shape = parent.getHandleTwo();
      GraphicObjectModuleItem obj = new GraphicObjectModuleItem();
      graphicSequence.addGraphicObject(obj);
      setUnitsMode(graph, obj);

      obj.setGraphicDimensions(2);
      obj.setGraphicData(shape.getPoints2());
      obj.setGraphicType(shape.getDisplayMode());
      obj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());
   }

   /**
    * Only lines with an arrow are split, into the lead graphic (parent data) and the arrow shape
    * (child); arrowless lines keep their full point data and get no child.
    */
   private static void addArrowChild(GraphicObjectSequence graphicSequence,
      AbstractGraphicObject graph, GraphicObjectModuleItem graphObj)
      throws InvalidDataException
   {
      LineAnnotation line = (LineAnnotation)graph;

      if (!line.isArrowless())
      {
         graphObj.setGraphicData(line.getLeadGraphic().getPoints2());

         PolyShape shape = line.getArrowShape();
         GraphicObjectModuleItem obj = new GraphicObjectModuleItem();
         graphicSequence.addGraphicObject(obj);
         setUnitsMode(graph, obj);

         obj.setGraphicDimensions(2);
         obj.setGraphicData(shape.getPoints2());
         obj.setGraphicType(shape.getDisplayMode());
         obj.setGraphicCompositeGraphicAnnotationType(graph.getDisplayMode());
      }
   }

   /**
    * Graphics flagged relative-display get pixel-relative units; all others get display-relative
    * units.
    */
   private static void setUnitsMode(AbstractGraphicObject graph,
      GraphicObjectModuleItem graphObj) throws InvalidDataException
   {
      String units = PositionReference.DISPLAY_RELATIVE.getLabel();
      if (graph.isRelativeDisplay())
      {
         units = PositionReference.PIXEL_RELATIVE.getLabel();
      }
      graphObj.setGraphicAnnotationUnits(units);
   }

   /**
    * Maps a composite mode to the basic type stored as graphic type: CIRCLESTATISTICS and
    * CIRCLECENTER become CIRCLE and every other mode, for example ANGLE, becomes POLYLINE.
    */
   private static String toBasicGraphicType(String displayMode)
   {
      String graphicType = AnnotationType.POLYLINE.getDicomType();
      if (AnnotationType.CIRCLESTATISTICS.matchesDicomType(displayMode))
      {
         graphicType = AnnotationType.CIRCLE.getDicomType();
      }
      else if (AnnotationType.CIRCLECENTER.matchesDicomType(displayMode))
      {
         graphicType = AnnotationType.CIRCLE.getDicomType();
      }
      return graphicType;
   }

   /**
    * Attaches the text sequence to the module and writes one text object per layer label. Labels
    * added later by addSpatialObject are appended to the same sequence.
    */
   private static void addGraphicObjects(AnnotationSet layer,
      GraphicAnnotationModule module, TextObjectSequence textSequence)
      throws InvalidDataException
   {
      module.setGraphicObject(textSequence);
      for (TextLabel temp : layer.getTexts())
      {
         TextObjectModuleItem textObj = new TextObjectModuleItem();
         textSequence.addTextObject(textObj);

         String units = PositionReference.DISPLAY_RELATIVE.getLabel();
         if (temp.isSizeRelative())
         {
            units = PositionReference.PIXEL_RELATIVE.getLabel();
         }

         // Box units follow isSizeRelative: pixel-relative when true, display-relative otherwise.
         textObj.setBoundingBoxAnnotationUnits(units);

         // Visible labels also carry a shown anchor point
         if (temp.isVisible())
         {
            units = PositionReference.DISPLAY_RELATIVE.getLabel();
            // Anchor units follow isPositionRelative, a different flag from the one used for the
            // box units above, so the two can differ.
            if (temp.isPositionRelative())
            {
               units = PositionReference.PIXEL_RELATIVE.getLabel();
            }
            textObj.setAnchorPointAnnotationUnits(units);
            // Invisible labels get no anchor point, units or visibility flag at all.
            textObj.setAnchorPoint(new Point2D.Double(temp.getPosX(), temp.getPosY()));
            textObj.setAnchorPointVisibility(true);
         }

         textObj.setUnformattedTetValue(temp.getText());

         // Both points start at the origin and are filled by getCorners when it returns true.
         Point2D.Double ptA = new Point2D.Double();
         Point2D.Double ptB = new Point2D.Double();

         // When getCorners returns false, the points passed to it are ignored and the label's
         // stored start and end are used.
         if (temp.getCorners(ptA, ptB))
         {
            textObj.setBoundingBoxTLHC(ptA);
            textObj.setBoundingBoxBRHC(ptB);
         }
         else
         {
            textObj.setBoundingBoxTLHC(new Point2D.Double(temp.getRelLeft(), temp.getRelTop()));
            textObj.setBoundingBoxBRHC(new Point2D.Double(temp.getRelRight(), temp.getRelBottom()));
         }
         // Justification is written in both branches, taken unchanged from the label.
         textObj.setBoundingBoxTextHorizontalJustification(temp.getAlignment());
      }
   }

   /**
    * Writes one graphic layer item per layer of each internal state. Consecutive entries sharing
    * one state (compared by identity) emit its layers once, but states A, B, A emit A's layers
    * twice. The sequence is inserted only when at least one layer was written.
    */
   private static void addOverlays(ViewEntry[] entries, PresentationStateIOD byteSource)
      throws InvalidDataException
   {
      GraphicLayerSequence layers = new GraphicLayerSequence();
      boolean hasLayers = false;

      PresentationState firstActive = null;

      // Add the graphic layers of each distinct internal state
      for (int i = 0; i < entries.length; i++)
      {
         PresentationState overlays = entries[i].view.getInternalState();

         // Skip any layers marked as unused
         overlays.pruneUnusedLayers();

         int layerCount = overlays.getLayerCount();
         // Reference comparison with the previous entry's state, not equals, so only the very same
         // object counts as a repeat.
         if (firstActive != entries[i].view.getInternalState())
         {
            firstActive = entries[i].view.getInternalState();
            for (int j = 0; j < layerCount; j++)
            {
               hasLayers = true;
               PresentationState2 layerProps = overlays.getLayer(j);

               GraphicLayerModule layerModule = new GraphicLayerModule();
               layerModule.setGraphicLayer(layerProps.getName());
               layerModule.setGraphicLayerOrder(layerProps.getOrder());
               layerModule.setGraphicLayerDescription(layerProps.getText());
               // -1 marks an unset gray value; such layers get a CIELab value from getRgbValue
               // instead.
               if (layerProps.getGrayValue() != -1)
               {
                  layerModule.setGraphicLayerRecommendedDisplayGrayscaleValue(layerProps
                     .getGrayValue());
               }
               else
               {
                  layerModule.setGraphicLayerRecommendedDisplayCIELabValue(layerProps
                     .getRgbValue());
               }

               // Add the new layer to the sequence being built
               layers.addGraphicLayer(layerModule);
            }
         }
      }

      // Add the layers to the module
      if (hasLayers)
      {
         byteSource.insertDicomElement(layers.getElement());
      }
   }

   /**
    * Takes the first non-null modality LUT in entry order; later entries' LUTs are ignored. If
    * every entry lacks one, null is passed to the module.
    */
   private static void addPaletteReference(ViewEntry[] entries, PresentationStateIOD byteSource)
      throws InvalidDataException
   {
      ModalityLut modalityLut = null;
      for (int i = 0; i < entries.length; i++)
      {
         modalityLut = entries[i].view.getDicomImage().getModalityLut();
         if (modalityLut != null)
         {
            break;
         }
      }
      // The module works on byteSource's element list, so setting the LUT writes into the result
      // object.
      new ModalityLutModule(byteSource.getDicomElementList()).setModalityLut(modalityLut);
   }

   /**
    * Uses the first non-null presentation LUT in entry order (read through getFrameInfo). If none
    * exists, only a LUT shape is written, derived from entry 0 alone.
    */
   private static void addPolarity(ViewEntry[] entries, PresentationStateIOD byteSource)
      throws InvalidDataException
   {
      PresentationLut presentationLut = null;
      for (int i = 0; i < entries.length; i++)
      {
         presentationLut = entries[i].view.getDicomImage().getFrameInfo();
         if (presentationLut != null)
         {
            break;
         }
      }

      PresentationLutModule lutModule = new PresentationLutModule(byteSource.getDicomElementList());
      if (presentationLut != null)
      {
         lutModule.setPresentationLut(presentationLut);
      }
      else
      {
         // The state may have its polarity inverted which is represented by an
         // inverse presentation LUT shape. The overall inversion too depends on
         // the
         // modality LUT, thus it must be compensated
         String lutShape = IDENTITY_MODE;
         // XOR: inverted when exactly one flag is set. Both true yields IDENTITY, because the two
         // inversions cancel; one true yields INVERSE.
         if (entries[0].view.getDicomImage().isPresentationInverted()
            ^ entries[0].view.getDicomImage().isModalityInverted())
         {
            lutShape = INVERSE_MODE;
         }
         lutModule.setPresentationLutShape(lutShape);
      }
   }

   /**
    * Writes display shutters from entry 0's ShapeGeometry; other entries' shutters are ignored.
    * Nothing at all is written when no shutter shape is enabled.
    */
   private static void addLutSettings(ViewEntry[] entries, PresentationStateIOD byteSource)
      throws InvalidDataException
   {
      ShapeGeometry shape = entries[0].view.getPresentation();
      if (shape.isEllipseEnabled() || shape.isPolygonEnabled() || shape.isRectangleEnabled())
      {
         byteSource.setShutterShapes(shape.isRectangleEnabled(), shape.isEllipseEnabled(),
            shape.isPolygonEnabled());
         if (shape.isEllipseEnabled())
         {
            // Coordinates and radius are cast to int, which truncates toward zero: a center x of
            // 12.7 becomes 12.
            byteSource.setCircularShutterPoints((int)shape.getCenterX(), (int)shape.getCenterY(), (int)shape
               .getRadius());
         }
         if (shape.isPolygonEnabled())
         {
            byteSource.setPolygonalShutterVertices(shape.getPolygonPoints());
         }
         if (shape.isRectangleEnabled())
         {
            byteSource.setRectangularShutterEdges((int)shape.getX1(), (int)shape.getY1(), (int)shape.getX2(),
               (int)shape.getY2());
         }

         // Set default value in case line thickness not set
         int thickness = 0;
         // -1 marks an unset thickness, which is written as 0 instead.
         if (shape.getLineThickness() != -1)
         {
            thickness = shape.getLineThickness();
         }
         byteSource.setShutterPresentationValue(thickness);
      }
   }

   /**
    * Writes one VOI item per entry, each referencing its own image and carrying that image's
    * current window center and width.
    */
   private static void addWindowSettings(ViewEntry[] entries, PresentationStateIOD byteSource)
      throws InvalidDataException
   {
      SoftcopyVOILUTSequence sequence = new SoftcopyVOILUTSequence();

      for (int i = 0; i < entries.length; i++)
      {
         VoiLutModule module = new VoiLutModule();
         sequence.addSoftcopyVOILUT(module);
         ReferencedImageSequence refSequence = new ReferencedImageSequence();
         ReferencedImageModule refImage = new ReferencedImageModule();
         refSequence.addReferencedImage(refImage);
         refImage.setReferencedSOPClassUID(entries[i].state.sopClassUid);
         refImage.setReferencedSOPInstanceUID(entries[i].state.getSopInstanceUid());
         module.setDisplayShutter(refSequence);
         DicomWindow window = entries[i].view.getDicomImage().getWindow();
         module.setWindow(window.getCenter(), window.getWidth());
      }
      // Always inserted; since entries is non-empty there is at least one item.
      byteSource.insertDicomElement(sequence.getElement());
   }

   /**
    * Writes one displayed area item per entry, converting the view's zoom rectangle back into
    * unrotated, unflipped image coordinates. Rotation and flip for the whole object are then taken
    * from entry 0 only.
    */
   private static void addImageDisplayAreas(ViewEntry[] entries, PresentationStateIOD byteSource)
      throws InvalidDataException
   {
      DisplayedAreaSelectionSequence ds = new DisplayedAreaSelectionSequence();

      for (int j = 0; j < entries.length; j++)
      {
         DisplayAreaState zoom = entries[j].view.getDisplayArea();
         PresentationModule pres = new PresentationModule();
         ds.addSelection(pres);
         ReferencedImageSequence refSequence = new ReferencedImageSequence();
         ReferencedImageModule refImage = new ReferencedImageModule();
         refSequence.addReferencedImage(refImage);
         refImage.setReferencedSOPClassUID(entries[j].state.sopClassUid);
         refImage.setReferencedSOPInstanceUID(entries[j].state.getSopInstanceUid());
         pres.setDisplayShutter(refSequence);

         pres.setPresentationSizeMode(SCALE_TO_FIT_MODE);

         // Copies the corners into new points because rotateCoordinates and mirrorPoints modify
         // their arguments in place.
         Point2D.Double p1 = new Point2D.Double(zoom.getTopLeft().x, zoom.getTopLeft().y);
         Point2D.Double p2 = new Point2D.Double(zoom.getBottomRight().x, zoom
            .getBottomRight().y);

         Orientation orient = entries[j].view.getOrientation();

         PixelDataState geo = entries[j].view.getPixelDataState();
         // Rotation is undone before the flip, and the flip uses view dimensions taken after any
         // rotation handling.
         if (orient.getRotation() != 0)
         {
            rotateCoordinates(p1, p2, orient, geo);
         }
         if (orient.isFlipped())
         {
            ImageGeometry.mirrorPoints(geo.getViewWidth(), geo.getViewHeight(), p1, p2, 1);
         }

         // The top left corner is shifted by one before truncation while the bottom right is only
         // truncated: corners (0,0) and (511.6,511.6) become (1,1) and (511,511).
         pres.setDisplayedAreaTopLeftHandCorner(new Point((int)(p1.x + 1), (int)(p1.y + 1)));
         pres.setDisplayedAreaBottomRightHandCorner(new Point((int)p2.x, (int)p2.y));

         // With zoom, the zoom factors are written as presentation pixel spacing; without it, the
         // spacing pair is written as an aspect ratio.
         if (geo.hasZoom())
         {
            pres.setPresentationPixelSpacing(geo.getZoomX(), geo.getZoomY());
         }
         else
         {
            pres.setPresentationPixelAspectRatio(geo.getSpacingX(), geo.getSpacingY());
         }

      }
      byteSource.insertDicomElement(ds.getElement());
      Orientation orient = entries[0].view.getOrientation();
      // Only entry 0's orientation is written, though each entry's own orientation was used for
      // its displayed area.
      byteSource.setImageRotation(orient.getRotation());
      byteSource.setImageHorizontalFlip(orient.isFlipped());
   }

   /**
    * Removes a rotational effect from the displayed area coordinates, taking the
    * flipped state into account.
    */
   private static void rotateCoordinates(Point2D.Double p1, Point2D.Double p2,
      Orientation orient, PixelDataState divisors)
   {
      // Values other than 90, 180 and 270 match no branch and leave the points unchanged.
      int rotation = orient.getRotation();

      // Quarter turn in one direction
      if ((rotation == 90 && (!orient.isFlipped())) || (rotation == 270 && orient.isFlipped()))
      {
         // Unflipped 90 and flipped 270 share the mode 0 call, because a flip reverses the
         // direction of the turn.
         ImageGeometry.rotatePoints(divisors.getViewWidth(), divisors.getViewHeight(), p1,
            p2, divisors.getViewSpacingX(), divisors.getViewSpacingY(), 0);
      }
      // 180 degrees as two quarter turns with swapped dimensions
      else if (rotation == 180)
      {
         ImageGeometry.rotatePoints(divisors.getViewWidth(), divisors.getViewHeight(), p1,
            p2, divisors.getViewSpacingX(), divisors.getViewSpacingY(), 1);

         // The second turn swaps width, height and the two spacings, because the first turn
         // already exchanged the view's axes.
         ImageGeometry.rotatePoints(divisors.getViewHeight(), divisors.getViewWidth(), p1,
            p2, divisors.getViewSpacingY(), divisors.getViewSpacingX(), 1);
      }
      // Quarter turn in the other direction
      else if ((rotation == 270 && (!orient.isFlipped()))
         || (rotation == 90 && orient.isFlipped()))
      {
         // Unflipped 270 and flipped 90 share the mode 1 call, mirroring the first branch.
         ImageGeometry.rotatePoints(divisors.getViewWidth(), divisors.getViewHeight(), p1,
            p2, divisors.getViewSpacingX(), divisors.getViewSpacingY(), 1);
      }
   }

   /**
    * Copies study, patient and series description elements from the source object into the result.
    * Accession number and referring physician fall back to empty values when missing; the other
    * elements are inserted exactly as getDicomElement returns them.
    */
   private static void copyStudyAttributes(PresentationStateIOD byteSource,
      DicomObject highObject) throws CommonDicomException
   {
      byteSource.insertDicomElement(highObject
         .getDicomElement(BaseDicomTagNames.TAG_studyDate));
      byteSource.insertDicomElement(highObject
         .getDicomElement(BaseDicomTagNames.TAG_studyTime));
      DicomElement accnr = highObject.getDicomElement(BaseDicomTagNames.TAG_accessionNumber);
      if (accnr != null)
      {
         byteSource.insertDicomElement(accnr);
      }
      else
      {
         // An empty accession number keeps the attribute present when the source lacks it.
         byteSource.getStudyModule().setAccessionNumber("");
      }

      byteSource.insertDicomElement(highObject
         .getDicomElement(BaseDicomTagNames.TAG_manufacturer));
      DicomElement refphysician = highObject.getDicomElement(BaseDicomTagNames.TAG_referringPhysicianName);
      if (refphysician != null)
      {
         byteSource.insertDicomElement(refphysician);
      }
      else
      {
         // An empty PersonName plays the same role for the referring physician.
         byteSource.getStudyModule().setReferringPhysiciansName(new PersonName());
      }
      byteSource.insertDicomElement(highObject
         .getDicomElement(BaseDicomTagNames.TAG_patientsName));
      byteSource.insertDicomElement(highObject.getDicomElement(BaseDicomTagNames.TAG_patientsID));
      byteSource.insertDicomElement(highObject
         .getDicomElement(BaseDicomTagNames.TAG_patientsBirthDate));
      byteSource.insertDicomElement(highObject
         .getDicomElement(BaseDicomTagNames.TAG_patientsSex));
      byteSource.insertDicomElement(highObject
         .getDicomElement(BaseDicomTagNames.TAG_studyInstanceUID));

      byteSource.insertDicomElement(highObject.getDicomElement(BaseDicomTagNames.TAG_studyID));

      // Series description and number are copied from the source image although the result has its
      // own newly generated series UID.
      byteSource.insertDicomElement(highObject
         .getDicomElement(BaseDicomTagNames.TAG_seriesDescription));
      byteSource.insertDicomElement(highObject
         .getDicomElement(BaseDicomTagNames.TAG_seriesNumber));
   }
}
