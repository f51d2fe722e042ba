/*
 * Turns a parsed presentation state dataset into a tree of PresentationNode objects: the root
 * state, then study, series and image nodes, all keyed by UID. build() runs a fixed sequence of
 * steps. buildHierarchy must come first because it fills leafNodes, and every later step except
 * the ROI step iterates that vector to push windows, LUTs, colour mode, display areas,
 * orientation, layers and annotation groups onto the image nodes. The ROI step walks the whole
 * tree and gives each series node a clone of one ShapeGeometry. applyOverlays runs before
 * applyAnnotations, which takes its layer lookup from the first cached leaf and may finally
 * rebuild every leaf's layers.
 */
package com.fenvonor.dicomTk.presentation;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.sequence.DisplayedAreaSelection;
import com.fenvonor.dicomTk.sequence.GraphicAnnotation;
import com.fenvonor.dicomTk.sequence.GraphicLayer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.sequence.PresentationStateDataset;
import com.fenvonor.dicomTk.sequence.ReferencedImage;
import com.fenvonor.dicomTk.sequence.ReferencedSeries;
import com.fenvonor.dicomTk.sequence.SoftcopyVoiLut;
import com.fenvonor.dicomTk.sequence.TextObject;
import com.fenvonor.dicomTk.sequence.DisplayedAreaSelectionSequence;
import com.fenvonor.dicomTk.sequence.GraphicAnnotationSequence;
import com.fenvonor.dicomTk.sequence.GraphicLayerSequence;
import com.fenvonor.dicomTk.sequence.GraphicObjectSequence;
import com.fenvonor.dicomTk.sequence.ReferencedImageSequence;
import com.fenvonor.dicomTk.sequence.ReferencedSeriesSequence;
import com.fenvonor.dicomTk.sequence.SoftcopyVoiLutSequence;
import com.fenvonor.dicomTk.sequence.TextObjectSequence;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.imaging.lut.PresentationLut;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.model.internalpstate.CircleGraphic;
import com.fenvonor.dicomTk.model.internalpstate.CircleCenterGraphic;
import com.fenvonor.dicomTk.model.internalpstate.CircleStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.CobbAngle;
import com.fenvonor.dicomTk.model.internalpstate.DiameterMeasurement;
import com.fenvonor.dicomTk.model.internalpstate.DisplayLayer;
import com.fenvonor.dicomTk.model.internalpstate.DistanceMeasure;
import com.fenvonor.dicomTk.model.internalpstate.CharriereDistanceMeasure;
import com.fenvonor.dicomTk.model.internalpstate.EllipseAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.InterpolatedCurve;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.dicomTk.model.internalpstate.LineRelation;
import com.fenvonor.dicomTk.model.internalpstate.PlumbLine;
import com.fenvonor.dicomTk.model.internalpstate.PointAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.ThreeAngleMeasure;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolygonStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.PolylineStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.OpenAngleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ParallelAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.AngleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ArrowAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGraphic;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.annotation.AmplitudeMeasurement;
import com.fenvonor.dicomTk.waveform.annotation.DistanceAmplitudeMeasure;
import com.fenvonor.dicomTk.waveform.annotation.HeartRatePolyline;
import com.fenvonor.dicomTk.waveform.annotation.MultiplewaveformPainter;
import com.fenvonor.dicomTk.waveform.annotation.StSegmentMeasurement;
import com.fenvonor.dicomTk.waveform.annotation.TimeRangeMeasurement;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.config.ProductInfo;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds a presentation node hierarchy from a dicom presentation state.
 */
public class PresentationStateBuilder2 {


    /**
     * the presentation state to build
     */
    private PresentationNode state = new PresentationNode();

    /**
     * the source dicom presentation state
     */
    private final PresentationStateDataset source;

    /**
     * Cursor fields overwritten while the tree is walked in buildHierarchy and
     * applyGraphicObjects; after those methods they hold only the last node visited.
     */
    private PresentationNode studyNode;
    private PresentationNode seriesNode;
    private PresentationNode imageNode;

    /**
     * cache of all leaf nodes (images)
     */
    private final Vector leafNodes = new Vector();

    /**
     * constructs the builder with the presentation state to build and the source of the data
     *
     * @param source of dicom presentation state data
     */
    public PresentationStateBuilder2(PresentationStateDataset source) {
        // The root node is marked active whichever constructor is used; study, series and image
        // nodes are marked active only when this builder creates them.
        this.source = source;
        state.setActive(true);
    }

    /**
     * constructs the builder with the existing presentation state and the source of additional information
     *
     * @param source    of dicom presentation state data
     * @param existing  state for incremental building
     */
    public PresentationStateBuilder2(PresentationStateDataset source, PresentationNode existing) {
        // Children are looked up by UID on this existing tree, so building again with another
        // dataset merges into nodes that are already there instead of duplicating them.
        state = existing;
        this.source = source;
        state.setActive(true);
    }

    /**
     * builds the presentation state from the data source
     *
     * @return presentation state
     * @throws NoValidValueIndexException invalid index access
     * @throws InvalidDataException       if data did not match specified formats
     */
    public PresentationNode build() throws NoValidValueIndexException, InvalidDataException {
        // Must run first: every step below except applyGraphicObjects reads leafNodes, which only
        // this call fills; with no referenced images those steps change no image node.
        buildHierarchy();
        // applyOverlays must precede applyAnnotations, because applyAnnotations takes its layer
        // lookup from the state that applyOverlays attached to the first cached leaf.
        applyWindows();
        applyColorMode();
        applyDisplayAreas();
        applyImageTransform();
        applyViewState();
        applyGraphicObjects();
        applyOverlays();
        applyAnnotations();

        // Creator, label and description are only written when present, so building onto an
        // existing tree keeps its earlier values when this dataset lacks them.
        if (source.getContentCreator() != null) {
            state.setCreatorName(source.getContentCreator().getFullName());
        }
        if (source.getContentLabel() != null) {
            state.setContentLabel(source.getContentLabel());
        }
        if (source.getContentDescription() != null) {
            state.setContentDescription(source.getContentDescription());
        }

        // The returned node is the same object held in the state field, either freshly made or the
        // one passed to the second constructor.
        return state;
    }

    /**
     * construct presentation state hierarchy according to reference sequence
     */
    private void buildHierarchy() throws InvalidDataException {
        // The study node is found by this UID or created; an existing tree that already holds the
        // study keeps its node and children.
        String studyUid = source.getStudyModule().getStudyInstanceUID();

        if (state.getChild(studyUid) == null) {
            studyNode = new PresentationNode(studyUid);
            studyNode.setActive(true);
            state.addChild(studyNode);
        } else {
            studyNode = state.getChild(studyUid);
        }

        // Each referenced series becomes, or reuses, a child of the study node; an empty sequence
        // leaves the study node without new series.
        ReferencedSeriesSequence series = source.getReferencedSeriesSequence();
        int sCount = series.size();
        for (int i = 0; i < sCount; i++) {
            ReferencedSeries s = series.getSeries(i);
            String suid = s.getSeriesInstanceUid();

            // getChild returning null is the only signal that the series is new; a series UID
            // listed twice in the dataset reuses the node made on its first occurrence.
            if (studyNode.getChild(suid) == null) {
                seriesNode = new PresentationNode(suid);
                seriesNode.setActive(true);
                studyNode.addChild(seriesNode);
            } else {
                seriesNode = studyNode.getChild(suid);
            }

            ReferencedImageSequence images = s.getReferencedImageSequence();
            int iCount = images.size();
            for (int j = 0; j < iCount; j++) {
                // The referenced SOP instance UID becomes the id of the image node, and later
                // steps match references against that id.
                String iuid = images.getImage(j).getReferencedSopInstanceUid();

                // Only images created during this call are appended to leafNodes, so an image node
                // that already existed in the tree is not revisited by the later steps.
                if (seriesNode.getChild(iuid) == null) {
                    imageNode = new PresentationNode(iuid);
                    imageNode.setActive(true);
                    seriesNode.addChild(imageNode);

                    // cache leaf nodes for further usage
                    leafNodes.add(imageNode);
                } else {
                    imageNode = seriesNode.getChild(iuid);
                }
            }
        }
    }

    /**
     * extracts voi lut information from the data source and applies it to the state
     *
     * @throws NoValidValueIndexException
     * @throws com.fenvonor.dicomTk.UnavailableException
     */
    private void applyWindows() throws NoValidValueIndexException, UnavailableException {
        // Each VOI LUT item targets either every cached image, when it lists no references, or
        // just the cached images whose id its reference sequence contains.
        SoftcopyVoiLutSequence lutSeq = source.getSoftcopyVoiLutSequence();
        int c = lutSeq.size();
        for (int i = 0; i < c; i++) {
            SoftcopyVoiLut lut = lutSeq.getSoftcopyVoiLut(i);
            // Decided once per item so that both the window loop and the VOI LUT assignment below
            // use the same target set.
            boolean directAssign = false;
            ReferencedImageSequence refs = lut.getReferencedImageSequence();
            if (refs.size() == 0) {
                directAssign = true;
            }

            // generate windows for the selected states
            int wCount = lut.getWindowCount();
            // Each centre and width pair becomes one DicomWindow that is added to every target
            // node; for example an item with two windows, no references and three cached images
            // gives each image both windows, and the three images share the same two DicomWindow
            // instances.
            for (int j = 0; j < wCount; j++) {

                // Centre and width are read at the same index j, so the item is expected to carry
                // as many widths as centres.
                DicomWindow win = new DicomWindow(lut.getWindowCenter(j), lut.getWindowWidth(j));
                if (directAssign) {
                    Iterator iter = leafNodes.iterator();
                    while (iter.hasNext()) {
                        PresentationNode node = (PresentationNode) iter.next();
                        node.addWindow(win);
                    }
                } else {
                    // loop all images
                    for (PresentationNode node : (Vector<PresentationNode>) leafNodes) {
                        if (refs.containsReference(node.getId())) {
                            node.addWindow(win);
                        }
                    }
                }
            }

            // generate WindowLuts for the selected states
            int waCount = lut.getVoiLutCount();
            // All VOI LUTs of the item are collected first so that one array instance can be
            // passed to each target node; an item with no VOI LUTs still passes an empty array of
            // length zero.
            VoiLut wal[] = new VoiLut[waCount];
            for (int k = 0; k < waCount; k++) {
                wal[k] = lut.getVoiLut(k);
            }

            // Uses the same directAssign decision as the windows, so windows and VOI LUTs of one
            // item always reach the same nodes.
            if (directAssign) {
                Iterator iter = leafNodes.iterator();
                while (iter.hasNext()) {
                    PresentationNode node = (PresentationNode) iter.next();
                    node.setVoiLuts(wal);
                }
            } else {
                for (PresentationNode node : (Vector<PresentationNode>) leafNodes) {
                    if (refs.containsReference(node.getId())) {
                        node.setVoiLuts(wal);
                    }
                }
            }

        }
    }

    /**
     * applies the specified display areas
     */
    private void applyDisplayAreas() throws NoValidValueIndexException, UnavailableException {
        // Each displayed area item builds one DisplayAreaState and one PixelDataState and hands
        // them to the images it targets, or to every cached image when it lists none.
        DisplayedAreaSelectionSequence seq = source.getDisplayedAreaSelectionSequence();
        int c = seq.size();
        for (int i = 0; i < c; i++) {
            DisplayedAreaSelection sel = seq.getSelection(i);
            // isMacro is true exactly when the item has an empty reference sequence, mirroring
            // directAssign in applyWindows.
            boolean isMacro = false;
            Double zoom = null;
            String  selMode = null;
            String  verMode = null;

            // without referenced images the selection applies to all images
            ReferencedImageSequence refs = sel.getReferencedImageSequence();
            if (refs.size() == 0) {
                isMacro = true;
            }

            // When the X and Y spacing differ the presentation spacing is set explicitly; when
            // they are equal the spacing is left to the PixelDataState, which is given the display
            // size if the item has one.
            double pspx = sel.getPixelSpacingX();
            double pspy = sel.getPixelSpacingY();
            PixelDataState pdm = new PixelDataState();
            if (pspx != pspy) {
                pdm = new PixelDataState();
                pdm.setPresentationPixelSpacing(pspx, pspy);
            } else {
                // calculate pixel spacing from provided display area values
                if (sel.hasDisplaySize()) {
                    pdm.setDisplaySize(sel.getDisplayWidth(), sel.getDisplayHeight());
                }
            }

            // The spacing and aspect ratio are read back from the PixelDataState, so they reflect
            // whichever of the two branches above was taken.
            double fpxSpacing = pdm.getPixelSpacingX();
            double fpySpacing = pdm.getPixelSpacingY();
            // Width and height count pixels inclusively from corner to corner; for example top
            // left (1,1) and bottom right (512,512) give a 512 by 512 area, and reversed corners
            // give the same size because of Math.abs.
            DisplayAreaState dc = new DisplayAreaState(
                    Math.abs(sel.getBottomRight().x - sel.getTopLeft().x) + 1,
                    Math.abs(sel.getBottomRight().y - sel.getTopLeft().y) + 1,
                    fpxSpacing,
                    fpySpacing,
                    pdm.getAspectRatio()
            );

            // Rotation is reset to zero here; the image transform is applied separately by
            // applyImageTransform through the node orientation.
            dc.setRotation(0.0);
            // The corners are copied from the selection unchanged before the adjustment below.
            dc.getTopLeft().x = sel.getTopLeft().x;
            dc.getTopLeft().y = sel.getTopLeft().y;
            dc.getBottomRight().x = sel.getBottomRight().x;
            dc.getBottomRight().y = sel.getBottomRight().y;

            // shift the smaller corner coordinate by one pixel
            if (dc.getTopLeft().x < dc.getBottomRight().x) {
                dc.getTopLeft().x -= 1;
            } else {
                dc.getBottomRight().x -= 1;
            }

            // With equal coordinates the else branch moves the bottom right coordinate, so corners
            // 5 and 5 become 5 and 4 and the absolute difference is still the size of 1.
            if (dc.getTopLeft().y < dc.getBottomRight().y) {
                dc.getTopLeft().y -= 1;
            } else {
                dc.getBottomRight().y -= 1;
            }
            
            // Only the MAGNIFY size mode yields a zoom; for any other mode zoom stays null and the
            // nodes keep whatever zoom they had.
            if (sel.getSizeMode().equals("MAGNIFY")) {
                zoom = new Double(sel.getMagnification());
            }

            // The same DisplayAreaState and PixelDataState instances are passed to every matched node.
            if (isMacro) {
                Iterator iter = leafNodes.iterator();
                while (iter.hasNext()) {
                    PresentationNode node = (PresentationNode) iter.next();
                    node.setDisplayArea(dc);
                    node.setPixelDataState(pdm);
                    if (zoom != null) {
                        node.setZoom(zoom);
                    }
                }
            } else {
                for (PresentationNode node : (Vector<PresentationNode>) leafNodes) {
                    if (refs.containsReference(node.getId())) {
                        node.setDisplayArea(dc);
                        node.setPixelDataState(pdm);
                        if (zoom != null) {
                            node.setZoom(zoom);
                        }
                    }
                }
            }
        }
    }

    /**
     * applies an image transform to the underlying image data
     *
     * @throws NoValidValueIndexException
     * @throws com.fenvonor.dicomTk.UnavailableException
     */
    private void applyImageTransform() throws NoValidValueIndexException, UnavailableException {
        // Without a spatial transformation the orientation of every image is left as it was.
        if ((source.hasSpatialTransformation())) {
            int rotation = source.getImageRotation();
            String flip = source.getImageFlip();

            // One Orientation built from the flip value and the rotation is shared by all cached
            // images; the dataset offers no per image transform here.
            Orientation transform = Orientation.create(flip, rotation);
            Iterator iter = leafNodes.iterator();
            while (iter.hasNext()) {
                PresentationNode node = (PresentationNode) iter.next();
                node.setOrientation(transform);
            }
        }
    }

    /**
     * applies the color mode and the presentation lut to all images
     *
     * @throws NoValidValueIndexException
     * @throws com.fenvonor.dicomTk.UnavailableException
     */
    private void applyColorMode() throws NoValidValueIndexException, UnavailableException {
        // Colour mode and presentation LUT come from the dataset as a whole and are written to
        // every cached image.
        String colMode = source.getPresentationLutModule().getColorMode();
        // Stays null when the module has no presentation LUT, and that null is then passed to
        // setPresentationLut on each image.
        PresentationLut presLut = null;
        if (source.getPresentationLutModule().hasPresentationLut()) {
            presLut = source.getPresentationLutModule().getPresentationLut();
        }

        Iterator iter = leafNodes.iterator();
        while (iter.hasNext()) {
            PresentationNode node = (PresentationNode) iter.next();
            node.setColorMode(colMode);
            node.setPresentationLut(presLut);
        }
    }

    /**
     * applies the modality lut to all images
     *
     * @throws NoValidValueIndexException invalid index
     * @throws UnavailableException
     * @throws InvalidDataException       if data is not valid
     */
    private void applyViewState() throws NoValidValueIndexException, UnavailableException, InvalidDataException {
        // The modality LUT is fetched once and the same instance is set on every cached image,
        // with no per image references consulted.
        ModalityLut modalityLut = source.getModalityLutModule().getModalityLut();

        Iterator iter = leafNodes.iterator();
        while (iter.hasNext()) {
            PresentationNode node = (PresentationNode) iter.next();
            node.setModalityLut(modalityLut);
        }
    }

    /**
     * collects the roi shapes of the source and applies a copy of the
     * resulting roi state to every series node.
     */
    private void applyGraphicObjects() throws NoValidValueIndexException, UnavailableException {
        // One ShapeGeometry collects the ROI shapes of the whole dataset and is then cloned onto
        // each series node.
        ShapeGeometry roi = new ShapeGeometry();

        int c = source.getRoiShapeCount();

        // The shape flags are only ever set to true, so with several shapes more than one flag can
        // be set on the same ShapeGeometry. The getters for edges, center, radius and vertices take no
        // index. Fiducials are reassigned on every pass. With no shapes the ShapeGeometry stays as
        // constructed.
        for (int i = 0; i < c; i++) {
            // A shape type other than RECTANGULAR, CIRCULAR or POLYGONAL sets no flag and no
            // geometry, but the fiducials are still assigned on that pass.
            String selType = source.getRoiShape(i);

            // check if we have a simple rectangular roi
            if (selType.equals("RECTANGULAR")) {
                // Edges are read without an index, so a second rectangular shape writes the same
                // four edge values again.
                roi.setRectangular(true);
                roi.setLeftEdge((double) source.getRoiLeftEdge());
                roi.setRightEdge(source.getRoiRightEdge());
                roi.setUpperEdge(source.getRoiUpperEdge());
                roi.setLowerEdge(source.getRoiLowerEdge());
            }
            // check if we have a simple circular roi
            else if (selType.equals("CIRCULAR")) {
                roi.setCircular(true);
                roi.setCenter(source.getRoiCenterX(), source.getRoiCenterY());
                roi.setRadius(source.getRoiRadius());
            }
            // check if we have a polygonal roi
            else if (selType.equals("POLYGONAL")) {
                roi.setPolygonal(true);
                roi.setVertices(source.getRoiVertices());
            }

            // get the fiducuals set
            roi.setFiducials(source.getFiducials());

        }

        // Walks the full tree held in state rather than leafNodes, so series nodes that were
        // already present in an existing tree are given the ROI state too.
        Iterator iter = state.getChildren().values().iterator();
        while (iter.hasNext()) {
            // Reuses the studyNode and seriesNode cursor fields, so after this loop they point at
            // the last study and series visited in map iteration order.
            studyNode = (PresentationNode) iter.next();

            Iterator iter2 = studyNode.getChildren().values().iterator();
            while (iter2.hasNext()) {
                seriesNode = (PresentationNode) iter2.next();

                // every series gets its own copy of the roi state
                seriesNode.setRoiState((ShapeGeometry) roi.clone());
            }
        }
    }

    /**
     * Applies the graphic layers of the source to all images.
     *
     * @throws NoValidValueIndexException
     */
    private void applyOverlays() throws NoValidValueIndexException, UnavailableException, InvalidDataException {
        // Each graphic layer of the dataset becomes a DisplayLayer that is added to one shared
        // state, and every cached image then receives a clone of that state.
        GraphicLayerSequence s = source.getGraphicLayerSequence();
        PresentationState pstate = null;
        int c = s.size();
        // With no graphic layers nothing is changed. Otherwise the first cached leaf's state is
        // reused when there is a cached leaf.
        if (c > 0) {
            // reuse the presentation state of the first image if there is one
            pstate = leafNodes.isEmpty() ? null : ((PresentationNode) leafNodes.get(0)).getPresentationState();

            // alloc new presentation state if it is still null
            if (pstate == null) {
                pstate = new PresentationState();
            }

            // then we will append all layers in the internal PState
            for (int i = 0; i < c; i++) {
                GraphicLayer gl = s.getLayer(i);
                DisplayLayer dl = new DisplayLayer();
                dl.setName(gl.getName());
                dl.setOrder(gl.getOrder());
                dl.setGrayscaleValue(gl.getGrayscaleValue());
                dl.setRgbValue(gl.getRgbValue());
                dl.setDescription(gl.getDescription());

                // append or replace the Layer
                pstate.addLayer(dl);
            }
            // Each image gets its own clone, so later per image changes to groups or layers are
            // made on separate PresentationState objects.
            Iterator iter = leafNodes.iterator();
            while (iter.hasNext()) {
                PresentationNode node = (PresentationNode) iter.next();
                // The first cached image is replaced by a clone of its own extended state, the
                // base read above.
                node.setPresentationState((PresentationState) pstate.clone());
            }
        }
    }

    /**
     * Attaches every graphic annotation item to the images it references, or to all cached images
     * when it references none. The state of the first cached leaf node, if there is one, is used
     * for the layer lookup.
     */
    private void applyAnnotations() throws NoValidValueIndexException, UnavailableException, InvalidDataException {
        // loop all graphic annotations of the ps state
        GraphicAnnotationSequence s = source.getGraphicAnnotationSequence();
        // Each item of the graphic annotation sequence is processed on its own, producing one
        // GraphicGroup that is cloned onto each of its target images.
        int c = s.size();

        // reuse the presentation state of the first image if there is one
        PresentationState pstate = leafNodes.isEmpty() ? null : ((PresentationNode) leafNodes.get(0)).getPresentationState();

        // alloc new presentation state if it is still null
        if (pstate == null) {
            // This fallback state is only used to look up layer names and is not attached to any
            // node.
            pstate = new PresentationState();
        }

        for (int i = 0; i < c; i++) {
            GraphicAnnotation ga = s.getAnnotation(i);
            // Collects the nodes that receive this item's group; it is filled either with all
            // cached images or with those named in the reference sequence.
            Vector targetImages = new Vector();

            // store the GraphicGroup declared by this sequence item
            GraphicGroup group = new GraphicGroup();

            // table of image specific annotation groups
            Hashtable frameGroups = new Hashtable();

            // check, whether we have to append the annotation to all images
            // or if we have to select specific imagees:
            ReferencedImageSequence rimgseq = ga.getReferencedImageSequence();
            int rimgCnt = rimgseq.size();

            // check if we've to append to all of the referenced series images
            if (rimgCnt == 0) {
                // The cached vector itself is used rather than a copy; nothing is added to it
                // because the reference loop below does not run when the count is zero.
                targetImages = leafNodes;
            }

            // no loop all images to check which have to get this group
            for (int j = 0; j < rimgCnt; j++) {
                ReferencedImage rimg = rimgseq.getImage(j);

                String rid = rimg.getReferencedSopInstanceUid();
                // A frame count of zero leaves frames null, which later means the group applies to
                // the whole image rather than to single frames.
                int sci = rimg.getFrameCount();
                int[] frames = null;
                if (sci != 0) {
                    frames = new int[sci];
                    for (int k = 0; k < sci; k++) {
                        frames[k] = rimg.getFrameNumber(k);
                    }
                }

                // now loop all relevant images to adapt the given frames
                for (PresentationNode node : (Vector<PresentationNode>) leafNodes) {
                    if (node.getId().equals(rid)) {
                        // remember the frames this annotation is reduced to
                        if (frames != null) {
                            frameGroups.put(node, frames);
                        }
                        // append the annotation for this image to the target images
                        targetImages.add(node);
                    }
                }
            }

            // now check if we already have a DisplayLayer with this name
            DisplayLayer dl = pstate.getLayer(ga.getLayerName());

            // add if not already exists
            if (dl == null) {
                // An unknown layer name gets a new white layer with the fixed order 9999, and the
                // same DisplayLayer instance is added to every cached image, creating a state for
                // images that have none.
                dl = new DisplayLayer();

                // append the discriptor layer for layer rule check
                // force white color
                dl.setColor(Color.white);
                dl.setName(ga.getLayerName());
                dl.setOrder(9999);
                for (PresentationNode node : (Vector<PresentationNode>) leafNodes) {
                    if (node.getPresentationState() == null) {
                        node.setPresentationState(new PresentationState());
                    }
                    node.getPresentationState().addLayer(dl);
                }
            }

            // add layer information
            group.setLayer((DisplayLayer) dl.clone());

            // now loop al annotation decsriptions to extract valuable information
            TextObjectSequence ta = ga.getTextObjectSequence();
            // Each text object of the item becomes a TextAnnotation that is added to the group
            // unless the filter below skips it.
            int num = ta.size();

            boolean isGEDicomImage = false;
            // The flag isGEDicomImage is true only when the dataset's SOP Instance UID is
            // non-empty and starts with the literal prefix; it then decides which text objects are
            // kept.
            DicomElement se = source.getDicomElement(DicomTagNames.TAG_sopInstanceUID);
            if (se != null) {
                String suid = se.getValueAsString(0);
                if (suid != null && suid.length() != 0) {
                    if (suid.startsWith("1.2.276.0.50")) {
                        isGEDicomImage = true;
                    }
                }
            }

            for (int j = 0; j < num; j++) {
                TextObject t = ta.getTextObject(j);
                String uid = t.getUid();

                // Every TextAnnotation is stamped with the product version, the creator name and
                // the creation date of the dataset, the latter two only when present.
                TextAnnotation txt = new TextAnnotation();

                txt.setText(t.getText());
                txt.setBoundingBoxUnits(t.getBoundingBoxUnits());
                txt.setJustification(t.getJustification());

                txt.setProductVersion(ProductInfo.getInstance().getProperty("PROP_PRODUCT_VERSION"));

                // Bounding box corners are copied only when the text object has a box; anchor
                // units and coordinates are copied in every case.
                if (t.hasBoundingBox()) {
                    txt.setTopLeftX(t.getTopLeftX());
                    txt.setTopLeftY(t.getTopLeftY());
                    txt.setBottomRightX(t.getBottomRightX());
                    txt.setBottomRightY(t.getBottomRightY());
                }

                txt.setAnchorUnits(t.getAnchorUnits());
                txt.setAnchorX(t.getAnchorX());
                txt.setAnchorY(t.getAnchorY());

                // Recomputed after both the box and the anchor are set, so the bounds reflect
                // both.
                txt.updateBounds();
                if (source.getContentCreator() != null) {
                    txt.setCreatorName(source.getContentCreator().getFullName());
                }
                if (source.getCreationDate() != null) {
                    String d = DateUtils.format(source.getCreationDate(), "yyyy-MM-dd");
                    txt.setCreationDate(d);
                }

                // The anchor is shown only when the visibility value is exactly Y; null, N or any
                // other value hides it.
                String leader = t.getAnchorVisibility();
                if (leader == null) {
                    txt.setAnchorVisible(false);
                } else if (leader.equals("Y")) {
                    txt.setAnchorVisible(true);
                } else {
                    txt.setAnchorVisible(false);
                }

                // Texts without a UID are always kept; a text carrying a UID is kept only when
                // isGEDicomImage is false.
                if (uid == null || isGEDicomImage == false) {
                    group.addText(txt);
                }

            } // end loop text annotations

            // graphics which are made of several graphic objects are collected
            // in the first instance of their type; the counters track how many
            // parts have been merged so far.
            OpenAngleAnnotation oani = null;
            // Each tool that spans several graphic objects has a holder for its first instance and
            // a counter that tells whether the next object starts a new graphic or continues that
            // one.
            int lineCnt = 0;
            CobbAngle cobb = null;
            int cobbCnt = 0;
            ParallelAnnotation parList = null;
            int pcnt = 0;
            PlumbLine plumbline = null;
            int plcnt = 0;
            ShapeGraphic chirop = null;
            int chiropCnt = 0;
            LineRelation lineRel = null;
            int lrcnt = 0;
            GraphicObject2 threeAngle = null;
            int threeAngleCnt = 0;

            // DISTANCE and DISTANCE_CH share the dli holder and the distCnt counter, so their
            // parts are merged into the same measurement.
            DistanceMeasure dli = null;
            int distCnt = 0;
            DiameterMeasurement dmea = null;
            int diactr = 0;

            // loop threw all graphic objects
            GraphicObjectSequence goa = ga.getGraphicObjectSequence();
            int c1 = goa.size();
            for (int j = 0; j < c1; j++) {
                // Set to false for continuation parts, which only write into a graphic already
                // added to the group, so the same graphic is not added twice.
                boolean store = true;
                GraphicObject ga1 = goa.getGraphicObject(j);
                GraphicObject2 graphic = null;

                // now set the graphics values according to the annotation mode
                double[] data = ga1.getData();
                // The tool type selects a specialised graphic; the graphic type is used for ANGLE
                // and as the fallback when no tool type matched.
                String stxt = ga1.getToolType();
                String otype = ga1.getGraphicType();

                if (stxt != null) {
                    // Boolean.getBoolean is true only when the named JVM system property is set to
                    // true, ignoring case; then a LINE tool is also created as a DistanceMeasure,
                    // though its data later takes the generic setData branch.
                    boolean lineSupport = Boolean.getBoolean("jx.rv.acceptGEPresentationStateTagLINE");
                    boolean distanceLine = (stxt.equals("DISTANCE") || (lineSupport && stxt.equals("LINE")));

                    // The first distance part starts with a zeroed four value buffer that the
                    // point copy below fills.
                    if (distanceLine && distCnt == 0) {
                        graphic = new DistanceMeasure();
                        dli = (DistanceMeasure) graphic;
                        double[] values = new double[4];
                        graphic.setData(values);
                    }

                    if (stxt.equals("DISTANCE_CH") && distCnt == 0) {
                        graphic = new CharriereDistanceMeasure();
                        dli = (CharriereDistanceMeasure) graphic;
                        double[] values = new double[4];
                        graphic.setData(values);
                    }

                    if (stxt.equals("DIAMETER") && diactr == 0) {
                        graphic = new DiameterMeasurement();
                        dmea = (DiameterMeasurement) graphic;
                        double[] values = new double[4];
                        graphic.setData(values);
                    }

                    // ANGLE makes an AngleAnnotation only for POLYLINE objects; with any other
                    // graphic type it falls through to the graphic type fallback.
                    if (stxt.equals("ANGLE") && otype.equals("POLYLINE")) {
                        graphic = new AngleAnnotation();
                    }

                    // The single part tools below each create a fresh graphic for every object;
                    // their tool names differ, so at most one of these checks matches.
                    if (stxt.equals("STATISTICS")) {
                        graphic = new PolylineStatisticsRoi();
                    }

                    if (stxt.equals("ARROW")) {
                        graphic = new ArrowAnnotation();
                    }

                    if (stxt.equals("CIRCLECENTER")) {
                        graphic = new CircleCenterGraphic();
                    }

                    if (stxt.equals("CIRCLESTATISTICS")) {
                        graphic = new CircleStatisticsRoi();
                    }

                    if (stxt.equals("POLYSTATISTICS")) {
                        graphic = new PolygonStatisticsRoi();
                    }
                    if (stxt.equals("WAVEFORMMULTIPLE")) {
                        graphic = new MultiplewaveformPainter();
                    }
                    if (stxt.equals("WAVEFORM_LOCAL_TIMERANGE")) {
                        graphic = new TimeRangeMeasurement();
                    }
                    if (stxt.equals("WAVEFORM_GLOBAL_TIMERANGE")) {
                        graphic = new HeartRatePolyline();
                    }
                    if (stxt.equals("WAVEFORM_ST_SEGMENT")) {
                        graphic = new StSegmentMeasurement();
                    }
                    if (stxt.equals("WAVEFORM_DISTANCE_AMPLITUDE")) {
                        graphic = new DistanceAmplitudeMeasure();
                    }
                    if (stxt.equals("WAVEFORM_AMPLITUDE")) {
                        graphic = new AmplitudeMeasurement();
                    }
                    // The first OPENANGLE part creates an eight value buffer: this part fills
                    // indices 0 to 3 and later parts fill 4 to 7.
                    if (stxt.equals("OPENANGLE") && lineCnt == 0) {
                        graphic = new OpenAngleAnnotation();
                        double[] values = new double[8];
                        graphic.setData(values);
                        oani = (OpenAngleAnnotation) graphic;
                    }
                    if (stxt.equals("COBBANGLE") && cobbCnt == 0) {
                        graphic = new CobbAngle();
                        double[] values = new double[8];
                        graphic.setData(values);
                        cobb = (CobbAngle) graphic;
                    }

                    // Checked after the creating branch, and lineCnt is raised only in the copy
                    // step below, so within one object the creating and the continuing branch
                    // never both apply.
                    if (stxt.equals("OPENANGLE") && lineCnt != 0) {
                        graphic = oani;
                        store = false;
                    }

                    if (stxt.equals("COBBANGLE") && cobbCnt != 0) {
                        graphic = (GraphicObject2) cobb;
                        store = false;
                    }

                    // PARALLEL, PLUMBLINE, CHIROPRACTOR and LINERELATION follow the same pattern:
                    // the first part creates an eight value buffer, and later parts reuse that
                    // holder with store set to false.
                    if (stxt.equals("PARALLEL") && pcnt == 0) {
                        graphic = new ParallelAnnotation();
                        double[] values = new double[8];
                        graphic.setData(values);
                        parList = (ParallelAnnotation) graphic;
                    }

                    if (stxt.equals("PARALLEL") && pcnt != 0) {
                        graphic = (GraphicObject2) parList;
                        store = false;
                    }

                    if (stxt.equals("PLUMBLINE") && plcnt == 0) {
                        graphic = new PlumbLine();
                        double[] values = new double[8];
                        graphic.setData(values);
                        plumbline = (PlumbLine) graphic;
                    }

                    if (stxt.equals("PLUMBLINE") && plcnt != 0) {
                        graphic = (GraphicObject2) plumbline;
                        store = false;
                    }

                    if (stxt.equals("CHIROPRACTOR") && chiropCnt == 0) {
                        graphic = new ShapeGraphic();
                        double[] values = new double[8];
                        graphic.setData(values);
                        chirop = (ShapeGraphic) graphic;
                    }

                    if (stxt.equals("CHIROPRACTOR") && chiropCnt != 0) {
                        graphic = (GraphicObject2) chirop;
                        store = false;
                    }

                    if (stxt.equals("LINERELATION") && lrcnt == 0) {
                        graphic = new LineRelation();
                        double[] values = new double[8];
                        graphic.setData(values);
                        lineRel = (LineRelation) graphic;
                    }

                    if (stxt.equals("LINERELATION") && lrcnt != 0) {
                        graphic = (GraphicObject2) lineRel;
                        store = false;
                    }

                    // THREEANGLE gets a twelve value buffer; its later parts reuse the holder but,
                    // unlike the other merged tools, copy from index 0 without an offset.
                    if (stxt.equals("THREEANGLE") && threeAngleCnt == 0) {
                        graphic = new ThreeAngleMeasure();
                        double[] values = new double[12];
                        graphic.setData(values);
                        threeAngle = (GraphicObject2) graphic;
                    }

                    if (stxt.equals("THREEANGLE") && threeAngleCnt != 0) {
                        graphic = (GraphicObject2) threeAngle;
                        store = false;
                    }

                    // Continuation branches for the distance and diameter tools; their counters
                    // rise only when a part is copied as a single point, not when a four value
                    // part is set directly.
                    if (stxt.equals("DISTANCE") && distCnt != 0) {
                        graphic = dli;
                        store = false;
                    }

                    if (stxt.equals("DISTANCE_CH") && distCnt != 0) {
                        graphic = dli;
                        store = false;
                    }

                    if (stxt.equals("DIAMETER") && diactr != 0) {
                        graphic = dmea;
                        store = false;
                    }

                }

                // Reached when the tool type is null or matched nothing; a graphic type outside
                // the five listed leaves graphic null, and that object is skipped entirely.
                if (graphic == null) {
                    if (otype.equals("POLYLINE")) {
                        graphic = new PolylineAnnotation();
                    } else if (otype.equals("INTERPOLATED")) {
                        graphic = new InterpolatedCurve();
                    } else if (otype.equals("CIRCLE")) {
                        graphic = new CircleGraphic();
                    } else if (otype.equals("ELLIPSE")) {
                        graphic = new EllipseAnnotation();
                    } else if (otype.equals("POINT")) {
                        graphic = new PointAnnotation();
                    }
                }

                // Every graphic, new or reused, is stamped again with description, product
                // version, creator and date, so a merged graphic ends up with the values of its
                // last part.
                if (graphic != null) {
                    // store the grahic objects values
                    graphic.setDescription(ga1.getDescription());
                    graphic.setProductVersion(ProductInfo.getInstance().getProperty("PROP_PRODUCT_VERSION"));
                    if (source.getContentCreator() != null) {
                        graphic.setCreatorName(source.getContentCreator().getFullName());
                    }
                    if (source.getCreationDate() != null) {
                        String d = DateUtils.format(source.getCreationDate(), "yyyy-MM-dd");
                        graphic.setCreationDate(d);
                    }

                    // Example: a first part with data a,b,c,d fills indices 0 to 3 of the new
                    // buffer; a second part fills 4 to 7 of the first instance's buffer; a third
                    // would overwrite 4 to 7 again because the offset stays 4.
                    if (stxt != null && stxt.equals("OPENANGLE")) {
                        double[] values = null;
                        int offset = 0;
                        if (lineCnt == 0) {
                            values = graphic.getData();
                            offset = 0;
                        } else if (oani != null) {
                            values = oani.getData();
                            offset = 4;
                        }
                        if (values != null) {
                            // At most four values are copied per part, and fewer if the part's
                            // data is shorter, leaving the rest of the buffer at zero.
                            for (int idx = 0; idx < 4 && idx < data.length; idx++) {
                                values[idx + offset] = data[idx];
                            }
                        }
                        lineCnt++;
                    } else if (stxt != null && stxt.equals("COBBANGLE")) {
                        double[] values = null;
                        int offset = 0;
                        if (cobbCnt == 0) {
                            values = graphic.getData();
                            offset = 0;
                        } else if (cobb != null) {
                            values = cobb.getData();
                            offset = 4;
                        }
                        if (values != null) {
                            for (int idx = 0; idx < 4 && idx < data.length; idx++) {
                                values[idx + offset] = data[idx];
                            }
                        }
                        // The angle is computed only from the second part on, when both halves of
                        // the buffer have been written.
                        if (cobbCnt != 0) {
                            ((CobbAngle) graphic).calculateAngle();
                            graphic.recalculate();
                        }
                        cobbCnt++;
                    } else if (stxt != null && stxt.equals("PARALLEL")) {
                        double[] values = null;
                        int offset = 0;
                        if (pcnt == 0) {
                            values = graphic.getData();
                            offset = 0;
                        } else if (parList != null) {
                            values = parList.getData();
                            offset = 4;
                        }
                        if (values != null) {
                            for (int idx = 0; idx < 4 && idx < data.length; idx++) {
                                values[idx + offset] = data[idx];
                            }
                        }
                        pcnt++;
                    } else if (stxt != null && stxt.equals("PLUMBLINE")) {
                        double[] values = null;
                        int offset = 0;
                        if (plcnt == 0) {
                            values = graphic.getData();
                            offset = 0;
                        } else if (plumbline != null) {
                            values = plumbline.getData();
                            offset = 4;
                        }
                        if (values != null) {
                            for (int idx = 0; idx < 4 && idx < data.length; idx++) {
                                values[idx + offset] = data[idx];
                            }
                        }
                        plcnt++;
                    } else if (stxt != null && stxt.equals("CHIROPRACTOR")) {
                        double[] values = null;
                        int offset = 0;
                        if (chiropCnt == 0) {
                            values = graphic.getData();
                            offset = 0;
                        } else if (chirop != null) {
                            values = chirop.getData();
                            offset = 4;
                        }
                        if (values != null) {
                            for (int idx = 0; idx < 4 && idx < data.length; idx++) {
                                values[idx + offset] = data[idx];
                            }
                        }
                        // Unlike the other merged tools, the chiropractor graphic is recalculated
                        // after every part, including the first.
                        graphic.recalculate();
                        chiropCnt++;
                    } else if (stxt != null && stxt.equals("LINERELATION")) {
                        double[] values = null;
                        int offset = 0;
                        if (lrcnt == 0) {
                            values = graphic.getData();
                            offset = 0;
                        } else if (lineRel != null) {
                            values = lineRel.getData();
                            offset = 4;
                        }
                        if (values != null) {
                            for (int idx = 0; idx < 4 && idx < data.length; idx++) {
                                values[idx + offset] = data[idx];
                            }
                        }
                        lrcnt++;
                    } else if (stxt != null && stxt.equals("THREEANGLE")) {
                        // Copies at most twelve values, bounded by both the part's data length and
                        // the buffer length, always starting at index 0.
                        double[] values = graphic.getData();
                        for (int idx = 0; idx < 12 && idx < data.length && idx < values.length; idx++) {
                            values[idx] = data[idx];
                        }
                        threeAngleCnt++;
                    } else if (stxt != null && stxt.equals("DISTANCE")) {
                        // A four value part is set as the whole data of the graphic; otherwise the
                        // third and fourth values are taken as one point, for example data
                        // 10,20,30,40,50,60 gives the point 30,40.
                        if (data.length == 4) {
                            graphic.setData(data);
                        } else if (dli != null && data.length > 3) {
                            double x = data[2];
                            double y = data[3];
                            double[] ddata = dli.getData();
                            // The first point fills indices 0 and 1 and every later point
                            // overwrites indices 2 and 3, so only the last continuation part's
                            // point is kept there.
                            if (distCnt == 0) {
                                ddata[0] = x;
                                ddata[1] = y;
                            } else {
                                ddata[2] = x;
                                ddata[3] = y;
                            }
                            distCnt++;
                        }
                    } else if (stxt != null && stxt.equals("DISTANCE_CH")) {
                        // Same handling as DISTANCE, writing into the same dli holder and counter.
                        if (data.length == 4) {
                            graphic.setData(data);
                        } else if (dli != null && data.length > 3) {
                            double x = data[2];
                            double y = data[3];
                            double[] ddata = dli.getData();
                            if (distCnt == 0) {
                                ddata[0] = x;
                                ddata[1] = y;
                            } else {
                                ddata[2] = x;
                                ddata[3] = y;
                            }
                            distCnt++;
                        }
                    } else if (stxt != null && stxt.equals("DIAMETER")) {
                        // Same point handling as DISTANCE on the dmea holder, with a recalculation
                        // after each point that is copied.
                        if (data.length == 4) {
                            graphic.setData(data);
                        } else if (dmea != null && data.length > 3) {
                            double x = data[2];
                            double y = data[3];
                            double[] ddata = dmea.getData();
                            if (diactr == 0) {
                                ddata[0] = x;
                                ddata[1] = y;
                            } else {
                                ddata[2] = x;
                                ddata[3] = y;
                            }
                            diactr++;
                            graphic.recalculate();
                        }
                    } else {
                        // Tools without merge logic and the graphic type fallback take the part's
                        // data array as it is.
                        graphic.setData(data);
                    }

                    // Fill is set only for the exact value Y; null or anything else clears it.
                    String ai = ga1.getFilled();
                    if (ai == null) {
                        graphic.setFilled(false);
                    } else if (ai.equals("Y")) {
                        graphic.setFilled(true);
                    } else {
                        graphic.setFilled(false);
                    }

                    // check if this region is actually a loop
                    if (data.length >= 2 &&
                            data[0] == data[data.length - 2] &&
                            data[1] == data[data.length - 1]) {
                        graphic.setClosed(true);
                    }
                    // Only new graphics are added; continuation parts already changed the buffer
                    // of the graphic the group holds.
                    if (store) {
                        // add to layer (Z)
                        group.addOverlay(graphic);
                    }
                }
            }

            // now add to each image according to the reference sequence
            Iterator iter1 = targetImages.iterator();
            while (iter1.hasNext()) {
                PresentationNode node = (PresentationNode) iter1.next();

                // check if we already have graphic objects assigned
                if (node.getPresentationState() == null) {
                    node.setPresentationState(new PresentationState());
                }

                // Frame numbers are 1-based as in DICOM and are stored 0-based, so frames 1 and 3
                // produce two group clones with frame 0 and frame 2.
                int[] frames = (int[]) frameGroups.get(node);
                if (frames == null || frames.length == 0) {
                    // append for all frames
                    node.getPresentationState().addGroup((GraphicGroup) group.clone());
                } else {
                    for (int k = 0; k < frames.length; k++) {
                        GraphicGroup grp = (GraphicGroup) group.clone();
                        grp.setFrame(frames[k] - 1);
                        node.getPresentationState().addGroup(grp);
                    }
                }
            }
        } // end loop graphic object groups

        // finally check if we have to order the existing display layers:
        if (hasOrderedLayers()) {
            orderLayers();
        }
    }

    /**
     * checks if any leaf presentation state contains a display mode layer
     *
     * @return true if at least one layer is a display mode layer
     */
    private boolean hasOrderedLayers() {
        // The inner loop stops once a display mode layer is found, and the flag is never reset, so
        // the result is true if any cached image has one.
        boolean hasDisplayModeLayers = false;

        for (PresentationNode node : (Vector<PresentationNode>) leafNodes) {
            PresentationState ps = node.getPresentationState();
            if (ps != null) {
                int ds = ps.getLayerCount();
                // Once the flag is set, later images run no iterations, because the loop condition
                // tests the flag before each index.
                for (int i = 0; i < ds && !hasDisplayModeLayers; i++) {
                    hasDisplayModeLayers = ps.isDisplayModeLayer(ps.getLayerAt(i));
                }
            }
        }
        return hasDisplayModeLayers;
    }

    /**
     * moves every graphic object and text annotation of each leaf presentation state
     * into a newly created layer of its own, keeping the layer order.
     */
    private void orderLayers() {
        // re order each layer and its graphic objects:
        for (PresentationNode node : (Vector<PresentationNode>) leafNodes) {
            PresentationState ps = node.getPresentationState();
            if (ps != null) {
                // get ordered iterator from leaf annotation
                Iterator iterator = ps.getOrderedLayers(-1).iterator();
                // Numbering restarts at zero for each image, so every image's rebuilt layers are
                // named LAYER0, LAYER1 and so on.
                int layernumber = 0;

                // now create new layers with new names and store them accordingly
                // we have to create a new graphic object list and layer set
                // create new layers
                Vector layers = new Vector(89);
                Vector newGroupList = new Vector(89);

                while (iterator.hasNext()) {
                    AnnotationLayer holder = (AnnotationLayer) iterator.next();
                    // Grayscale and RGB values of the holder's layer are copied onto each new
                    // layer made from its groups, so the colours are kept.
                    int bw = holder.layer.getGrayscaleValue();
                    int rgb = holder.layer.getRgbValue();
                    int num = holder.layers.size();

                    for (int i = 0; i < num; i++) {
                        GraphicGroup group = (GraphicGroup) holder.layers.elementAt(i);

                        // get all overlays
                        int o = group.getOverlayCount();
                        // Each overlay gets its own new layer whose order equals its position; for
                        // example one group with two overlays and one text yields LAYER0 and
                        // LAYER1 for the overlays and LAYER2 for the text.
                        for (int j = 0; j < o; j++) {
                            GraphicObject2 go = group.getOverlay(j);

                            DisplayLayer newLayer = new DisplayLayer();
                            newLayer.setName("LAYER" + layernumber);
                            newLayer.setDescription("new ordered layer");
                            newLayer.setOrder(layernumber++);
                            newLayer.setGrayscaleValue(bw);
                            newLayer.setRgbValue(rgb);
                            layers.addElement(newLayer);

                            // now build new GraphicGroups
                            GraphicObject2 newGo = (GraphicObject2) go.clone();
                            GraphicGroup newGroup = new GraphicGroup();
                            newGroup.setLayer(newLayer);
                            newGroup.addOverlay(newGo);
                            newGroupList.addElement(newGroup);
                        }

                        // get all text annotations
                        int t = group.getTextCount();
                        // Texts of a group are numbered after its overlays, so inside one group
                        // overlays always come before texts in the new order.
                        for (int j = 0; j < t; j++) {
                            TextAnnotation ta = group.getText(j);

                            DisplayLayer newLayer = new DisplayLayer();
                            newLayer.setName("LAYER" + layernumber);
                            newLayer.setDescription("new ordered layer");
                            newLayer.setOrder(layernumber++);
                            newLayer.setGrayscaleValue(bw);
                            newLayer.setRgbValue(rgb);
                            layers.addElement(newLayer);

                            // now build new GraphicGroups
                            TextAnnotation newTa = (TextAnnotation) ta.clone();
                            GraphicGroup newGroup = new GraphicGroup();
                            newGroup.setLayer(newLayer);
                            newGroup.addText(newTa);
                            newGroupList.addElement(newGroup);
                        }
                    }
                }

                // now remove and append again
                // remove all layers
                int dmCnt = ps.getLayerCount();
                // The count is read before removing and index 0 is removed each time, because the
                // list shrinks with every removal and an increasing index would skip entries.
                for (int i = 0; i < dmCnt; i++) {
                    ps.removeLayer(ps.getLayerAt(0));
                }

                // Remove all graphic Objects
                dmCnt = ps.getGroupCount();
                // The groups are removed the same way, always taking index 0 with the count fixed
                // beforehand.
                for (int i = 0; i < dmCnt; i++) {
                    // reomve all graphic objects from presentation state
                    ps.removeGroup(ps.getGroupAt(0));
                }

                // add layers
                dmCnt = layers.size();
                // The new layers are added before the new groups, keeping the same order as the
                // layer and overlay loops above.
                for (int i = 0; i < dmCnt; i++) {
                    // add new layers to the presentation state
                    ps.addLayer((DisplayLayer) layers.elementAt(i));
                }

                // add graphic objects
                dmCnt = newGroupList.size();
                for (int i = 0; i < dmCnt; i++) {
                    // add new graphic groups to the presentation state
                    ps.addGroup((GraphicGroup) newGroupList.elementAt(i));
                }
                ps.getOrderedLayers(-1);
            }
        }
    }
}
