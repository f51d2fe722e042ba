/*
 * Holds the display settings of a presentation state (window presets, lookup tables, shutters,
 * annotations, display area, labels and parse flags) in a node that is also a tree keyed by UID.
 * Each node keeps its direct children in a map keyed by the child's uid, and get, getOrCreate and
 * addChild move through or extend one level at a time. The references method walks three levels,
 * from study UID to original series UID to SOP instance UID. The deepMergeAnnotations method walks
 * a second tree alongside this one, creating missing nodes and copying only annotations. The clear
 * method resets the whole subtree, but only for part of the fields.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.imaging.lut.ModalityLUT;
import com.fenvonor.dicomTk.imaging.lut.PresentationLUTObject;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.lut.VOILUTObject;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.ShutterModule;
import com.fenvonor.dicomTk.util.DicomWindow;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PresentationStateContainer implements Iterable<PresentationStateContainer> {

    /**
     * Direct children keyed by their uid; the map gives no order, so getChildren, getAllUIDs and
     * iteration return children in an unspecified order.
     */
    private HashMap<String, PresentationStateContainer> childMap = new HashMap<>();
    private String uid;
    private String level;
    private Orientation orientation;
    /**
     * Window presets. The array stays null until setDicomWindow or addDicomWindow is called, and
     * both of those always build an array with at least one element.
     */
    private DicomWindow[] dicomWindow;
    private ImageFilterModule imageFilterModule;
    private AnnotationModule annotationModule;
    private ShutterModule shutterModule;
    private MammoShutterModule mammoShutterModule;
    private VOILUTObject[] voiluts;
    private DisplayAreaState displayAreaState;

    public ImageFilterModule getImageFilterModule() {
        return imageFilterModule;
    }

    public void setImageFilterModule(ImageFilterModule imageFilterModule) {
        this.imageFilterModule = imageFilterModule;
    }

    // Display Area Element
    private Point2D.Double imgTLHC = null;
    private Point2D.Double imgBRHC = null;
    /**
     * Set together with the two corner points, and only by setDisplayArea; null until then.
     */
    private Double zoom = null;

    private PixelDataState pixelDataState ;
    // Presentation LUT Shape
    private String presentationLUTShape = null;

    // Modality LUT Object
    private ModalityLUT modalityLUT = null;

    // Pseudo Color LUT Object
    private PseudoColorLUT pseudoColorLUT = null;

    // Presentation LUT Object
    private PresentationLUTObject plut;

    // Presentation State Creator

    private String presentationCreator = "";

    // Presentation State Label
    private String presentationLabel = "";

    // Presentation State Description
    private String presentationDescription = "";

    private Double pixelMagnificationRatio = null;

    private PresentationStateIOD presentationStateIOD = null;

    private PresentationStateContainer scoutReference;

    // Flag to indicate a DICOM P-State
    private boolean isDICOMPresentationState = false;


    // Flags that indicate parsing a Presentation State

    private boolean containsParsedDisplayElements = false;
    private boolean containsParsedGraphicAnnotationElements = false;
    private boolean containsParsedShutterElements = false;
    private boolean containsParsedMammoShutterElements = false;
    private boolean containsParsedPointElements = false;


    public PresentationStateContainer() {
    }

    public PresentationStateContainer(String uid) {
        this.uid = uid;
    }

    /**
     * Looks only at direct children, not deeper levels, and returns null when no child has this
     * uid.
     */
    public PresentationStateContainer get(String uid) {
        return childMap.get(uid);
    }

    /**
     * Builds a new list on each call, so adding to or removing from it leaves the children of this
     * node unchanged.
     */
    public List<PresentationStateContainer> getChildren() {
        return new ArrayList<>(childMap.values());
    }

    public List<String> getAllUIDs() {
        return new ArrayList<>(childMap.keySet());
    }

    public void remove(String uid) {
        childMap.remove(uid);
    }

    /**
     * Clears each child before emptying the map, so the whole subtree is reset and not just this
     * level. Only the IOD, window presets, VOI LUTs, modality, pseudo-color and presentation LUTs
     * and the DICOM flag are reset; uid, labels, modules, display area and parse flags keep their
     * values.
     */
    public void clear() {
        for (PresentationStateContainer psc : childMap.values()) {
            psc.clear();
        }
        childMap.clear();
        presentationStateIOD = null;
        dicomWindow = null;
        voiluts = null;
        modalityLUT = null;
        pseudoColorLUT = null;
        plut = null;
        isDICOMPresentationState = false;
    }

    /**
     * The key is the child's own uid, so adding a second child with the same uid replaces the
     * first one. A child built with the no-argument constructor is stored under a null key.
     */
    public void addChild(PresentationStateContainer presentationStateContainer) {
        childMap.put(presentationStateContainer.getUid(), presentationStateContainer);
    }

    public String getUid() {
        return uid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Returns the first default DICOMWindow element of the Presentation State
     *
     * @return first default DICOMWindow element of the Presentation State
     */
    public DicomWindow getDicomWindow() {
        if (dicomWindow == null) {
            return null;
        }

        // The first preset is the one stored by setDicomWindow, or the first one given to
        // addDicomWindow after the array was null.
        return dicomWindow[0];
    }

    /**
     * Returns a list of default DICOMWindow element of the Presentation State
     *
     * @return all default DICOMWindow elements of the Presentation State
     */
    public DicomWindow[] getDicomWindowPresets() {
        // Returns the internal array itself, so writing to its elements changes the presets of
        // this container.
        return dicomWindow;
    }

    /**
     * Drops all earlier presets and keeps only this one, as the single element of a new array.
     */
    public void setDicomWindow(DicomWindow dicomWindow) {
        this.dicomWindow = new DicomWindow[1];
        this.dicomWindow[0] = dicomWindow;
    }

    /**
     * Appends a preset unless an equal one is already stored. For example, with presets [A, B],
     * adding B leaves [A, B], while adding C gives [A, B, C].
     */
    public void addDicomWindow(DicomWindow dicomWindow) {
        if (this.dicomWindow == null) {
            this.dicomWindow = new DicomWindow[1];
            this.dicomWindow[0] = dicomWindow;
            return;
        }
        // A linear scan that compares with DicomWindow.equals, so two different objects that are
        // equal count as duplicates.
        for (int i = 0; i < this.dicomWindow.length; i++) {
            if (this.dicomWindow[i].equals(dicomWindow)) {
                return;
            }
        }

        // The array grows by exactly one slot on each add, and the existing presets are copied
        // over in their order.
        DicomWindow dw2[] = new DicomWindow[this.dicomWindow.length + 1];

        System.arraycopy(this.dicomWindow, 0, dw2, 0, this.dicomWindow.length);
        dw2[this.dicomWindow.length] = dicomWindow;
        this.dicomWindow = dw2;
    }

    public AnnotationModule getAnnotationModule() {
        return annotationModule;
    }

    public void setAnnotationModule(AnnotationModule annotationModule) {
        this.annotationModule = annotationModule;
    }

    public ShutterModule getShutterModule() {
        return shutterModule;
    }

    public void setShutterModule(ShutterModule shutterModule) {
        this.shutterModule = shutterModule;
    }

    public MammoShutterModule getMammoShutterModule() {
        return mammoShutterModule;
    }

    public void setMammoShutterModule(MammoShutterModule mammoShutterModule) {
        this.mammoShutterModule = mammoShutterModule;
    }

    public VOILUTObject[] getVOILUTs() {
        return voiluts;
    }

    public void setVOILUTs(VOILUTObject[] voiluts) {
        this.voiluts = voiluts;
    }

    public DisplayAreaState getDisplayAreaState() {
        return displayAreaState;
    }

    public void setDisplayAreaState(DisplayAreaState displayAreaState) {
        this.displayAreaState = displayAreaState;
    }

    public PixelDataState getPixelDataState() {
        return pixelDataState;
    }

    public void setPixelDataState(PixelDataState pixelDataState) {
        this.pixelDataState = pixelDataState;
    }

    public String getPresentationLUTShape() {
        return presentationLUTShape;
    }

    public void setPresentationLUTShape(String presentationLUTShape) {
        this.presentationLUTShape = presentationLUTShape;
    }

    public ModalityLUT getModalityLUT() {
        return modalityLUT;
    }

    public void setModalityLUT(ModalityLUT modalityLUT) {
        this.modalityLUT = modalityLUT;
    }

    /**
     * True as soon as any modality LUT object has been set, whatever its contents.
     */
    public boolean hasModalityLUT() {
        return (modalityLUT != null);
    }

    public PseudoColorLUT getPseudoColorLUT() {
        return pseudoColorLUT;
    }

    public void setPseudoColorLUT(PseudoColorLUT pseudoColorLUT) {
        this.pseudoColorLUT = pseudoColorLUT;
    }

    public PresentationLUTObject getPresentationLUT() {
        return plut;
    }

    public void setPresentationLUT(PresentationLUTObject plut) {
        this.plut = plut;
    }

    public String getPresentationCreator() {
        return presentationCreator;
    }

    public void setPresentationCreator(String presentationCreator) {
        this.presentationCreator = presentationCreator;
    }

    public String getPresentationLabel() {
        return presentationLabel;
    }

    public void setPresentationLabel(String presentationLabel) {
        this.presentationLabel = presentationLabel;
    }

    public String getPresentationDescription() {
        return presentationDescription;
    }

    public void setPresentationDescription(String presentationDescription) {
        this.presentationDescription = presentationDescription;
    }

    public Double getPixelMagnificationRatio() {
        return pixelMagnificationRatio;
    }

    public void setPixelMagnificationRatio(Double pixelMagnificationRatio) {
        this.pixelMagnificationRatio = pixelMagnificationRatio;
    }

    @Override
    public String toString() {
        // A null or empty label falls back to a fixed placeholder, so toString never returns null.
        if (presentationLabel == null || presentationLabel.length() == 0) {
            return "UNNAMED_PS";
        } else {
            return presentationLabel;
        }
    }

    public PresentationStateIOD getPresentationStateIOD() {
        return presentationStateIOD;
    }

    public void setPresentationStateIOD(PresentationStateIOD presentationStateIOD) {
        this.presentationStateIOD = presentationStateIOD;
    }

    /**
     * True only when this node has a child under the study UID, that child has one under the
     * original series UID (not the current one), and that child has one under the SOP instance
     * UID. A miss at any level returns false without looking further.
     */
    public boolean references(DicomInformation dinfo) {
        PresentationStateContainer study = this.get(dinfo.studyUID);
        if (study == null) {
            return false;
        }

        PresentationStateContainer series = study.get(dinfo.getOriginalSeriesUID());
        if (series == null) {
            return false;
        }

        PresentationStateContainer image = series.get(dinfo.getSopInstanceUID());
        if (image == null) {
            return false;
        }

        return true;
    }

    public PresentationStateContainer getScoutReference() {
        return scoutReference;
    }

    public void setScoutReference(PresentationStateContainer scoutReference) {
        this.scoutReference = scoutReference;
    }

    /**
     * Both points are cloned, so later changes to the caller's objects do not move the stored
     * display area; null points throw a NullPointerException at clone.
     */
    public void setDisplayArea(Point2D.Double ztlhc, Point2D.Double zbrhc, Double zoom) {
        imgTLHC = (Point2D.Double) ztlhc.clone();
        imgBRHC = (Point2D.Double) zbrhc.clone();
        this.zoom = zoom;
    }

    /**
     * Returns the stored clone itself, so changes made through this reference change the display
     * area of this container.
     */
    public Point2D.Double getDisplayAreaTLHC() {
        return imgTLHC;
    }

    public Point2D.Double getDisplayAreaBRHC() {
        return imgBRHC;
    }

    public Double getDisplayAreaZoom() {
        return zoom;
    }

    public boolean isDICOMPresentationState() {
        return isDICOMPresentationState;
    }

    public void setDICOMPresentationState(boolean isDICOMPresentationState) {
        this.isDICOMPresentationState = isDICOMPresentationState;
    }

    public boolean containsParsedDisplayElements() {
        return containsParsedDisplayElements;
    }

    public boolean containsParsedGraphicAnnotationElements() {
        return containsParsedGraphicAnnotationElements;
    }

    public boolean containsParsedShutterElements() {
        return containsParsedShutterElements;
    }

    public boolean containsParsedMammoShutterElements() {
        return containsParsedMammoShutterElements;
    }

    public boolean containsParsedPointElements() {
        return containsParsedPointElements;
    }

    public void setContainsParsedDisplayElements(boolean containsParsedImageDisplayElements) {
        this.containsParsedDisplayElements = containsParsedImageDisplayElements;
    }

    public void setContainsParsedGraphicAnnotationElements(boolean containsParsedGraphicAnnotationElements) {
        this.containsParsedGraphicAnnotationElements = containsParsedGraphicAnnotationElements;
    }

    public void setContainsParsedShutterElements(boolean containsParsedShutterElements) {
        this.containsParsedShutterElements = containsParsedShutterElements;
    }

    public void setContainsParsedMammoShutterElements(boolean containsParsedMammoShutterElements) {
        this.containsParsedMammoShutterElements = containsParsedMammoShutterElements;
    }

    public void setContainsParsedPointElements(boolean containsParsedPointElements) {
        this.containsParsedPointElements = containsParsedPointElements;
    }

    @Override
    public Iterator<PresentationStateContainer> iterator() {
        return childMap.values().iterator();
    }

    /**
     * Returns the existing child when one has this uid; otherwise it creates a child with this uid
     * and adds it, so repeated calls return the same instance.
     */
    public PresentationStateContainer getOrCreate(String uid) {
        PresentationStateContainer child = get(uid);
        if (child == null) {
            child = new PresentationStateContainer(uid);
            addChild(child);
        }
        return child;
    }

    /**
     * Merges the annotations of the given container into this one and recurses into its children,
     * creating any child container that does not yet exist here.
     * Only annotations are merged.
     *
     * @param otherContainer container whose annotations are merged into this one
     */
    public void deepMergeAnnotations(PresentationStateContainer otherContainer) {
        // The other container counts as having annotations only when its module exists and reports
        // hasAnnotation; an empty module is skipped.
        AnnotationModule otherAnnotationModule = otherContainer.getAnnotationModule();
        boolean hasAnnotations = otherAnnotationModule != null && otherAnnotationModule.hasAnnotation();
        if (hasAnnotations) {
            if (annotationModule == null) {
                // The module is created only on demand, so nodes that never receive annotations
                // keep a null module.
                annotationModule = new AnnotationModule();
            }

            annotationModule.merge(otherAnnotationModule);
        }

        for (PresentationStateContainer otherChild : otherContainer) {
            PresentationStateContainer ownChild = getOrCreate(otherChild.getUid());
            ownChild.deepMergeAnnotations(otherChild);
        }
    }

    /**
     * Stored as a plain Object with no type check; callers must cast it to the type they put in.
     */
    private Object transformation;


    public void setTransformation(Object transformation) {
        this.transformation = transformation;
    }

    public Object getTransformation() {
        return transformation;
    }
}
