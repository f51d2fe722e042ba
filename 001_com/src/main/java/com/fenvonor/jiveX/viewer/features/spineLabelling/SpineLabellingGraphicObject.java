package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicHolder;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.model.internalpstate.SharedAnnotationData;
import com.fenvonor.dicomTk.model.internalpstate.SharedDataRegistry;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.imageviewer.util.ViewportUtilities;
import com.fenvonor.jiveX.viewer.features.spineLabelling.AnatomicalPlaneDetector.AnatomicalPlane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.StringTokenizer;

import javax.vecmath.Point3d;

public class SpineLabellingGraphicObject extends AbstractGraphicObject implements GraphicHolder{
    static Logger log = LoggerFactory.getInstance("jx.viewer.features.spineLabelling");
    static final String idSeparator="-ID_SEP-";
    static final String listenerKey = "AxialSpineLabellingGraphiObject_SpineLabellingEventListener";
    class EventRelay{
        public void publishGroup(RVEventGroup group, NamedPropertyListener listener) {
            EventRegistry.register(group,listener);
        }
        public void publish(RVEvent<?> event) {
            EventRegistry.dispatch(event);
        }
    }
    EventRelay eventRelay=new EventRelay();
    private static final String invalidSopUidText = "Invalid Dicom Info Sop Instance UID";
    ArrayList<TextLabel> labels=new ArrayList<>();
    PolyShape polyline= new PolyShape();

    int selectedIndex;
    String sharedCoordinatesId;
    private ImagePlane imagePlane;
    private Point2D.Double labelOffset=SpineLabellingConfiguration.getDefaultTextOffset(AnatomicalPlane.UNKNOWN);
    private int imageIndex=-1;
    private AnatomicalPlane viewOrientation =AnatomicalPlane.UNKNOWN;
    private Series series;
    private String sopInstanceUid;
    private Annotation state=null;
    /** Default colour for labels. */
    Color labelColor = MeasurementFormat.getPanelColor();
    /**If true, label positions will be synchronised with other axial views of the same series.*/
    private boolean synchronised=false;

    Optional<ViewportUtilities> sopUidProvider = Optional.empty();
    private int seriesIndex;
    private SpineLabellingMapper sharedLabelUpdater=new SpineLabellingMapper();
    private int updateCounter=0;
    /** Whether the labels wait for an update of their shared points; nothing sets it yet. */
    private boolean dirty=false;
    /** Whether the visible state of the labels waits for an update; nothing sets it yet. */
    private boolean visibleDirty=false;
    /** Whether the labels of this object are being updated; the annotation creator clears it when it files them. */
    private boolean updating=false;
    /** Whether a label of this object was created on the image the object is filed for. */
    private boolean hasMatch=false;
    /** Whether the labels of this object are final for the image it is filed for. */
    private boolean finalised=false;
    /** Creates an empty instance.*/
    public SpineLabellingGraphicObject(){
        // Empty arrays keep the length checks in updateCoordinateArray and updateSegment valid
        // before any label exists.
        points=new double[0];
        polyline.setPoints2(new double[0]);
    }

    public void addGraphic(ViewportUtilities viewer){
        // This viewer is what refreshSopUid queries to resolve the current SOP UID.
        this.sopUidProvider=Optional.of(viewer);
    }
    /** Returns true if is another label already at the same position
     * @param x x coordinate (image pixel)
     * @param y y coordinate (image pixel) */
    public boolean hasLabelAt(double x, double y){
        for (TextLabel label : labels)
            if (Double.compare(x, label.getPosX())==0 && Double.compare(y, label.getPosY())==0)
                return true;
        return false;
    }
    /** Adds a new label at the specified position.
     * @param x    x coordinate (image pixel)
     * @param y    y coordinate (image pixel)
     * @param text label text */
    public void addLabel(double x, double y, String text) {
        createLabel(x, y, text);
        log.debug("SpineLabellingGraphicObject.addLabel(): {} on image {} with DicomInfo SOP Instace UID {} "
                ,text,imageIndex,sopInstanceUid);
        updateAll();
    }
    /** Creates a new label at the specified position.
     * @param x    x coordinate (image pixel)
     * @param y    y coordinate (image pixel)
     * @param text label text */
    private void createLabel(double x, double y, String text) {
        SpineLabel label = new SpineLabel(this,labelColor);
        // The label is added before initLabel so that the segment count includes it.
        labels.add(label);
        initLabel(x, y, text, label);
        // Stores the current image index and SOP UID, which later decide on which image the label
        // is visible.
        label.setIndex(imageIndex);
        label.setLabel(sopInstanceUid);
        label.setPlane(viewOrientation);
    }
    /** Call this if a new label is added after some were already added.
     * @param x    x coordinate (image pixel)
     * @param y    y coordinate (image pixel)
     * @param text label text
     * @param label label that was created as result of an add label event. Must not be null! */
    void initLabel(double x, double y, String text, SpineLabel label){
        label.initialize(text, x, y);
        // All four bounds start at the same point (anchor plus offset); restoreOffsets or
        // paintLabel widen them later.
        label.setRelLeft(x+labelOffset.getX());
        label.setRelTop(y+labelOffset.getY());
        label.setRelRight(x+labelOffset.getX());
        label.setRelBottom(y+labelOffset.getY());
        int size = labels.size();
        // A single label has no segment.
        if(size>1) updateSegments(labels.size()-1);
    }
    /** Updates the markers from the current labels.
     * Call this method when points of the graphics that are matched to
     * labels have changed when a label is added.
     * @param count the number of segments to update (preserved number of
     * coordinate pairs) */
    private void updateSegments(final int count) {
        for (int i=0;i<count;i++) updateSegment(i+1);
    }
    /** Updates the polyline marker segment ending with the label
     * at the specified index.
     * @param index the index of the label where the segment ends */
    private void updateSegment(final int index) {
        TextLabel prevLabel, nextLabel;
        prevLabel=labels.get(index-1);
        nextLabel=labels.get(index);
        double[] newLocation=polyline.getPoints2();
        final int oldSize=newLocation.length;
        // The first segment adds both endpoints (4 values) and each later one adds only its end
        // point (2 values), because consecutive segments share a vertex. Index 1 on an empty array
        // gives [x0,y0,x1,y1]; index 2 grows it to 6 and rewrites label 1 at offsets 2..3 with the
        // same values. The array only matches the labels when this runs for indices 1, 2, 3… in
        // order, starting from an empty array.
        final int inc= oldSize==0?4:2;                                          //number of old indices to preserve is always even
        newLocation=Arrays.copyOf(newLocation,oldSize+inc);
        final int offset=(index-1)*2;
        newLocation[offset]=prevLabel.getPosX();
        newLocation[offset+1]=prevLabel.getPosY();
        newLocation[offset+2]=nextLabel.getPosX();
        newLocation[offset+3]=nextLabel.getPosY();
        polyline.setPoints2(newLocation);
        polyline.resetState();
    }
    /** Writes the world coordinates of all labels to the shared coordinates. */
    void updateSharedCoordinates(){
        SpineLabelPoint[] pts= new SpineLabelPoint[labels.size()];
        for (int i=0;i < labels.size();i++){
            SpineLabel label=(SpineLabel) labels.get(i);
            double x = label.getPosX();
            double y = label.getPosY();
            boolean selected= label.isSelected();
            ImagePlane imagePlane = applyModel(label);
            if (imagePlane != null) {
                double[] p = imagePlane.getWorldCoordinatesFromSubpixel(x,y);
                Point3d pnt=new Point3d(p[0], p[1], p[2]);
                SpineLabelPoint slp=new SpineLabelPoint(pnt,labels.get(i).getText());
                slp.setSelected(selected);
                pts[i] = slp;
            }
            else if(label.isAttached() && ! label.isSelectedFlag()){
                log.error("Invalid image plane for label "+label.getText()+". " +
                        "Aborting the update of shared coordinates.");
                return;
            }
            else{
                log.debug("Shared coordinates for label {} {} were not updated. {}" +
                 "Invalid image plane for label and label not visble. {}" +
                        "This should only occur if the label is not present on the manipulated series",i,label.getText(),System.lineSeparator(),System.lineSeparator());
                // Otherwise the previous shared point for this position is kept. This requires the
                // shared array to already have an entry at i.
                pts[i] =((SpineLabelPoint[]) getSharedCoordinates().getValue())[i];
            }
        }
        SharedAnnotationData sd=getSharedCoordinates();
        SpineLabelPoint[] data = (SpineLabelPoint[]) sd.getValue();
        // Writes and notifies listeners only on a real change. Arrays.equals compares elements
        // with SpineLabelPoint.equals.
        if(!Arrays.equals( pts,data)){
            sd.setValue(pts,this);
            log.debug("SpineLabellingGraphicObject.updateSharedCoordinates(): set new world coordinates");
        }
    }

    /**This method gets the image plane from the series according to the image index stored in the annotation.
     *
     * @param label The annotation to refer to
     * @return the imagePlane or null if the imagePlane does not exist.
     */
    private ImagePlane applyModel(SpineLabel label) {
        ImagePlane imagePlane=null;
        int imageIndex=label.getIndex();
        // -1 means the label has no image, so no plane is returned.
        if(imageIndex!=-1) imagePlane = series.getImage(imageIndex).getImagePlane();
        return imagePlane;
    }

    /** Sets a new text for a label at the specified index.
     * Invalid indices are ignored.
     * @param index the index of the label (0-based)
     * @param text the new text */
    public void setLabelText(int index, String text) {
        if(index<0 || index>=labels.size()) return;
        labels.get(index).setText(text);
        //update the corresponding coordinates:
        SharedAnnotationData sd=getSharedCoordinates();
        SpineLabelPoint[] data = (SpineLabelPoint[]) sd.getValue();
        // Edits the shared array in place, then calls setValue with this object as source so
        // listeners are notified.
        data[index].setText(text);
        sd.setValue(data,this);
        log.debug("SpineLabellingGraphicObject.updateSharedCoordinates(): set label "+index+" to "+text);
    }

    /**Returns a reference to the shared data that is held in the registry,
     * registering new data if none exists yet.
     */
    public SharedAnnotationData getSharedCoordinates(){
        SharedAnnotationData data;
        // The registry keyed by sharedCoordinatesId owns the data; the first access creates and
        // registers it.
        if(SharedDataRegistry.getInstance().getData(sharedCoordinatesId)!=null)
            data=SharedDataRegistry.getInstance().getData(sharedCoordinatesId);
        else{
            data=new SharedAnnotationData();
            SharedDataRegistry.getInstance().putData(sharedCoordinatesId,data);
        }
        return data;
    }

    /**
     * Gets the count of the labels
     */
    public int getLabelCount(){
        return labels.size();
    }

    public TextLabel getLabel(int idx){
        return labels.get(idx);
    }

    @Override
    public void paint(Graphics g, Dimension ds, Point2D.Double offset, Point2D.Double scale, VisibleImageState visibleImageMetadata, boolean clip){
        Graphics2D g2D=(Graphics2D)g;
        Color store=g.getColor();
        if (viewOrientation.equals(AnatomicalPlane.AXIAL))
            paintForSeries(g2D, ds, offset, scale, visibleImageMetadata, clip);
        else {
            paintAll(g2D, ds, offset, scale, visibleImageMetadata, clip);
            if(isDrawable() && !isHidden()) {
                g.setColor(Color.white);
                paintWithBounds(g, visibleImageMetadata, ds);
            }
        }
        g.setColor(store);
    }
    /** Paints all the labels.    */
    void paintAll(Graphics2D g2D, Dimension ds, Point2D.Double offset, Point2D.Double scale, VisibleImageState visibleImageMetadata, boolean clip) {
        if(!SpineLabellingConfiguration.isLabelsOnly() && !isHidden()){
            paintPolyline(g2D, ds, offset, scale, visibleImageMetadata, clip);
        }
        for (int i = 0; i < labels.size(); i++) {
            SpineLabel spineLabel = (SpineLabel) labels.get(i);
            if(modified)
                refreshSopUid();//will resolve the sop uid only if the object was modified.
            // A label shows here only if the SOP UID it was created with matches the current one.
            // sopInstanceUid must be non-null at this point.
            spineLabel.setVisibleOnSeries( sopInstanceUid.equals(spineLabel.getLabel()) );
            spineLabel.setEnabled(!SpineLabellingConfiguration.isLabelsOnly());
            paintLabelColored(spineLabel, g2D, ds, offset, scale, visibleImageMetadata, clip);
        }
    }

    private void refreshSopUid(){//this shall only be done on demand
        if(sopUidProvider.isPresent()){
            ViewportUtilities viewer=sopUidProvider.get();
            Optional<String> sopUid = viewer.findSeriesUid(series.getSeriesInstanceUID());
            // Falls back to the placeholder text so sopInstanceUid is never left null after a
            // refresh.
            sopInstanceUid=sopUid.orElse(invalidSopUidText);
        } else {
            sopInstanceUid=invalidSopUidText;
        }
    }

    /** Paints the the visible labels for current SOP instance.    */
    void paintForSeries(Graphics2D g2D, Dimension ds, Point2D.Double offset, Point2D.Double scale, VisibleImageState visibleImageMetadata, boolean clip){
        List<SpineLabel> sameSopLabels = new ArrayList<>();
        //update a status flags only, so that we don't have to check the current SOP & Series all time
        for(int i=0;i<labels.size();i++){
            SpineLabel spineLabel = (SpineLabel) labels.get(i);
            // check if it is a label on the current image (SOP)
            boolean isVisibleOnSeries = sopInstanceUid.equals(spineLabel.getLabel());
            boolean isVisible=true;
            // A label is hidden only while the object is dirty and the visible state is not dirty.
            if (isDirty() && !isVisibleDirty()) isVisible=false;
            spineLabel.setVisibleOnSeries(isVisible);
            spineLabel.setSameSop(isVisibleOnSeries);
            spineLabel.setEnabled(!SpineLabellingConfiguration.isLabelsOnly());
            if (isVisibleOnSeries)
                sameSopLabels.add(spineLabel);
        }
        // If no label on current series (SOP) found, initialize, update and draw managed (shared) SpineLabels (points)
        if ( sameSopLabels.isEmpty() && !isDirty()) {
            paintVisible( g2D, ds, offset, scale, visibleImageMetadata, clip);
        } else {
            // else draw the labels of the current SOP instance
            for(SpineLabel spineLabel:sameSopLabels) {
                paintLabel(g2D, ds, offset, scale, visibleImageMetadata, clip, spineLabel);
            }
        }
    }
    /**Paint visible (managed) SpineLabels (points)*/
    private void paintVisible(Graphics2D g2D, Dimension ds, Point2D.Double offset, Point2D.Double scale, VisibleImageState visibleImageMetadata, boolean clip) {
        SpineLabelGenerator labellingMapper= new PlaneSpineLabelGenerator(labels, getSeries(),getImageIndex(),getSopInstanceUid(),this);
        // update all 'managed' points
        List<SpineLabel> managedLabels = labellingMapper.generateLabels();
        for(SpineLabel spineLabel:managedLabels){
            // Resets each managed label to its own text and position, unselected and not drawn,
            // before painting.
            spineLabel.initialize(spineLabel.getText(), spineLabel.getPosX(), spineLabel.getPosY());
            spineLabel.setSelected(false);
            spineLabel.setEnabled(false);
            paintLabel(g2D, ds, offset, scale, visibleImageMetadata, clip,spineLabel);
        }
    }

    private void paintLabel(Graphics2D g2D, Dimension ds, Point2D.Double offset, Point2D.Double scale, VisibleImageState visibleImageMetadata, boolean clip, SpineLabel spineLabel) {
        String textLabel = spineLabel.getText();
        Rectangle2D rect = g2D.getFontMetrics().getStringBounds(textLabel, g2D);
        double x = spineLabel.getPosX();
        double y = spineLabel.getPosY();
        // The text starts at x + offset.x - offset.y and spans the string width, with top and
        // bottom pinned to y. For example, offset (10,-5), x=100 and width 30 give left 115 and
        // right 145.
        double xExt = -labelOffset.getY();
        spineLabel.setRelLeft(x+labelOffset.getX()+xExt);
        spineLabel.setRelTop(y);
        spineLabel.setRelRight(x+labelOffset.getX()+xExt+ rect.getWidth());
        spineLabel.setRelBottom(y);
        spineLabel.draw(g2D, ds, offset, scale, visibleImageMetadata, clip);
    }

    private void paintLabelColored(SpineLabel spineLabel, Graphics2D g2D, Dimension ds, Point2D.Double offset, Point2D.Double scale, VisibleImageState visibleImageMetadata, boolean clip) {
        Color storedColor = g2D.getColor();
        if(spineLabel.getColor()!=null)
        g2D.setColor(spineLabel.getColor());
        spineLabel.draw(g2D, ds, offset, scale, visibleImageMetadata, clip);
        g2D.setColor(storedColor);//restore the graphic object preset color
    }

    /** Paints the the polyline.    */
    private void paintPolyline(Graphics2D g2D, Dimension ds, Point2D.Double offset, Point2D.Double scale, VisibleImageState visibleImageMetadata, boolean clip) {
        polyline.paint(g2D, ds, offset, scale, visibleImageMetadata, clip);
    }
    /** Paints interactive elements if this graphic is selected.
     * Currently, the bounding box and handles are displayed.
     * @param g                    the graphic context
     * @param imageProperties the layout of the image component
     * @param displayArea          the size of the display area
     * @see #hitTest(double, double) */
    void paintWithBounds( Graphics g, VisibleImageState imageProperties, Dimension displayArea) {
        // The arrays are sized by the label count, while computeDisplayBounds walks points.
        // updateAll keeps points at two values per label.
        int[] translatedXPoints = new int[labels.size()];
        int[] translatedYPoints = new int[labels.size()];
        if(relativeDisplay)
            computeBoundsFromView(imageProperties, translatedXPoints, translatedYPoints);
        else
            computeDisplayBounds(translatedXPoints, translatedYPoints, displayArea);
        // The four fields hold min x, min y, max x and max y in that order, as assigned by the
        // compute methods.
        drawBoundingRect(g, hitTolerance, stateFlags, counter, maxIndex);
        drawHandles(g, translatedXPoints, translatedYPoints);
    }

    /**Computes the bound of this spine includes all labels and the spine, if painted
     * @param translatedXPoints
     * @param translatedYPoints
     * @param displayArea
     */
    private void computeDisplayBounds( int[] translatedXPoints, int[] translatedYPoints, Dimension displayArea) {
        //get the bounding box in view coordinates
        hitTolerance=stateFlags=100000;
        counter=maxIndex=-100000;

        for(int realPix=0, localPix=0; realPix<points.length; realPix+=2, localPix++){
            final double xLocal=points[realPix];
            final double yLocal=points[realPix+1];
            // Points are fractions of the display here. For example, 0.25 on an 800-pixel-wide
            // area gives 200 after truncation.
            translatedXPoints[localPix]=(int)(xLocal*displayArea.width); //meaning xLocal/imageWidth*vw
            translatedYPoints[localPix]=(int)(yLocal*displayArea.height);
            if(translatedXPoints[localPix]<hitTolerance) hitTolerance=translatedXPoints[localPix];
            if(translatedYPoints[localPix]<stateFlags) stateFlags=translatedYPoints[localPix];
            if(translatedXPoints[localPix]>counter) counter=translatedXPoints[localPix];
            if(translatedYPoints[localPix]>maxIndex) maxIndex=translatedYPoints[localPix];
        }
    }

    /** Computes the bound of this spine including all labels and the spine, if painted.
     * Additionally converts the markers to view coordinates
     * @param imageProperties
     * @param translatedXPoints
     * @param translatedYPoints */
    private void computeBoundsFromView(VisibleImageState imageProperties, int[] translatedXPoints, int[] translatedYPoints) {
        //get the bounding box in screen coordinates
        PixelDataState view= imageProperties.getViewport();
        int[] corners=projectToScreen(translatedXPoints, translatedYPoints, imageProperties.getLayout(), view);
        // Copies corners 0..3 into the same fields, in the same order as computeDisplayBounds.
        hitTolerance=corners[0];
        stateFlags=corners[1];
        counter=corners[2];
        maxIndex=corners[3];
    }

    @Override
    public boolean hitTest(double x, double y) {
        // Reset so that a hit on the polyline alone leaves no label selected, and dragLabels then
        // moves every label.
        selectedIndex=-1;
        for(int i=0;i<labels.size();i++){
            TextLabel label=labels.get(i);
            if(label.hitTest(x,y) && isVisibleOnSeries(label)){
                selectedIndex=i;
                return true;
            }
        }
        // A hidden object can still be hit through its labels, but never through its polyline.
        if(isHidden()) return false;
        if(polyline.hitTest(x,y))//if any point on the polyline is within the hot zone
            return true;
        return false;
    }

    private boolean isVisibleOnSeries(TextLabel textLabel){
        return isVisibleOnSeries((SpineLabel)textLabel);
    }

    @Override
    public int labelIndexAt(double x, double y){
        for(int i=0;i<labels.size();i++){
            final TextLabel label=labels.get(i);
            if(label.getHandleAt(x,y)!=-1 && isVisibleOnSeries(label))
                return i;
        }
        return -1;
    }

    /** Returns the index of the visible label containing the point, or -1.
     * @param x in image coordinates
     * @param y in image coordinates
     */
    public int findLabelAt(double x, double y){
        for(int i = 0; i<labels.size(); i++){
            SpineLabel spineLabel=(SpineLabel)labels.get(i);
            if(spineLabel.containsPoint(x,y) && isVisibleOnSeries(spineLabel)){
                return i;
            }
        }
        return -1;
    }

    private boolean isVisibleOnSeries(SpineLabel label) {
        boolean iVOS=true;
        // Counts only labels on the current image index that do not have the selected flag set.
        if(label.getIndex()!=imageIndex) iVOS=false;
        if(label.isSelectedFlag()) iVOS=false;
        return iVOS;
    }

    @Override
    public void drag( Point startPt, Point endPt, DisplayAreaState displayArea, PixelDataState view){
        if(selectedIndex!=-1){
            TextLabel label=labels.get(selectedIndex);

            label.move(startPt, endPt, displayArea, view);
            if(modified) {
                // Other axial views are told about the move only when the object is modified and
                // the label uses calibrated units. The bounds are passed as right, bottom, left,
                // top.
                if(viewOrientation.equals(AnatomicalPlane.AXIAL) && isDraggable(label))
                    eventRelay.publish(new SpineLabelPositionChangedEvent(
                            label.getRelRight(),
                            label.getRelBottom(),
                            label.getRelLeft(),
                            label.getRelTop(),
                            selectedIndex,
                            series.getSeriesInstanceUID(),
                            sharedCoordinatesId
                            ));
            }
        }else{
            for(int i=0;i<labels.size();i++){
                TextLabel label=labels.get(i);
                ((SpineLabel) label).setChanged(true);
                label.move(startPt, endPt, displayArea, view);
            }
        }
        updateAll();
    }

    private boolean isDraggable(TextLabel label){
        return label.usesCalibratedUnits();
    }

    void updateAll() {
        // The order matters: points feed bounds painting, segments are rebuilt from the labels,
        // and shared coordinates are published before the change event fires.
        updateCoordinateArray();
        rebuildSegments();
        updateSharedCoordinates();
        fireChanged();
    }

    /** Fires a spine modified event. */
    public void fireChanged() {
        // Only a modified object announces changes.
        if(modified)
            EventRegistry.dispatch(new FinalizedSpineChangedEvent(this));
    }
    /** Updates the coordinate array (called after drag/create) */
    private void updateCoordinateArray() {
        //make coordinate array ready
        if(points.length/2!=labels.size())
            points=Arrays.copyOf(points,labels.size()*2);

        for(int i=0;i<labels.size();i++){
            points[i*2]=labels.get(i).getPosX();
            points[i*2+1]=labels.get(i).getPosY();
        }
    }

    @Override
    public void moveLabel(int index, Point start, Point hit, DisplayAreaState displayArea, PixelDataState view) {

        // Index -1 means no label was found, and selected-flagged labels are left in place.
        if(index==-1 || ((SpineLabel)labels.get(index)).isSelectedFlag()) return;
        labels.get(index).move(start, hit, displayArea, view);
        ((SpineLabel)labels.get(index)).setChanged(true);
        updateAll();
    }
    /** Rebuilds all segments.
     * Call this method when points have changed arbitrarily, e.g. after a paste operation. */
    private void rebuildSegments() {
        // Must start empty, because updateSegment grows the array one point per call.
        polyline.setPoints2(new double[0]);
        final int size=labels.size();
        if(size>1) for(int i=1;i<size;i++) updateSegment(i);
    }
    /** Returns true if there are labels.    */
    public boolean hasLabels() {
        return !labels.isEmpty();
    }

    /** Copies graphics to a new instance of this class.
     * {@inheritDoc} */
    @Override
    protected void copyStateTo(AbstractGraphicObject other) {
        super.copyStateTo(other);
        SpineLabellingGraphicObject g= (SpineLabellingGraphicObject) other;
        g.series=series;
        g.sopInstanceUid=sopInstanceUid;
        g.viewOrientation=viewOrientation;
        // The copy binds to the same shared id, so both objects listen to and write the same data.
        g.bindSharedCoordinates(sharedCoordinatesId);
        g.labelColor=labelColor;
        g.polyline=(PolyShape) polyline.clone();
        ArrayList<TextLabel> alt = new ArrayList<>();
        for(TextLabel l:labels){
            TextLabel l2=(TextLabel) l.clone();
            ((SpineLabel)l2).setIndex(((SpineLabel)l).getIndex());
            ((SpineLabel)l2).setLabel(((SpineLabel)l).getLabel());
            ((SpineLabel)l2).setGraphicObject(g);
            ((SpineLabel)l2).setColor( ((SpineLabel)l).getColor());
            alt.add(l2);
        }
        g.labels=alt;
        g.sopUidProvider =this.sopUidProvider;
    }
    public String getSharedCoordinatesId() {
        return sharedCoordinatesId;
    }
    public void bindSharedCoordinates(String sharedCoordinatesID) {
        this.sharedCoordinatesId = sharedCoordinatesID;
        // Each call adds another listener to the shared data, including calls from copyTo and
        // setName.
        getSharedCoordinates().addListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only changes written with a graphic object as source are handled; setValue(pts,
                // this) and setLabelText supply one.
                if(!(evt.getSource() instanceof SpineLabellingGraphicObject))
                    return;
                final SpineLabellingGraphicObject src = (SpineLabellingGraphicObject)evt.getSource();
                // A change from another object of the same series is applied only if
                // shouldRefreshFrom allows it; a change from another series is always applied, and
                // this object ignores its own writes.
                if(isSameSeries(src)){
                    if(shouldRefreshFrom(src)){
                        log.debug("SpineLabellingGraphicObject: received change for id "+sharedCoordinatesID);
                        refreshFromSharedCoordinates();
                    }
                }else if(src!=SpineLabellingGraphicObject.this){
                    log.debug("SpineLabellingGraphicObject: received change for id "+sharedCoordinatesID);
                    refreshFromSharedCoordinates();
                }
            }
        });
    }

    boolean isSameSeries(SpineLabellingGraphicObject src) {
        return series.getSeriesInstanceUID().equals(src.getSeries().getSeriesInstanceUID())  && !equals(src);
    }
    boolean shouldRefreshFrom(SpineLabellingGraphicObject go) {
        return isSynchronised()
                && go.getViewOrientation().equals(AnatomicalPlane.AXIAL)
                && go.getDisplayName().equals(getDisplayName())
                && go.getSeries().getSeriesInstanceUID().equals(series.getSeriesInstanceUID())
                && !go.equals(this);
    }
    /**
     *  Updates the local labels from the shared world coordinates.
     */
    void refreshFromSharedCoordinates(){
        final SpineLabelPoint[] sharedCoordinates = (SpineLabelPoint[]) getSharedCoordinates().getValue();
        points=new double[sharedCoordinates.length*2];
        // Colours and offsets are captured from the old labels before the list is replaced below.
        List<Color> colors = collectColors();
        HashMap<Integer, HashMap<String, Double>> offSets = captureOffsets();
        ArrayList<TextLabel> newLabels = new ArrayList<>();
        for(int i=0;i<sharedCoordinates.length;i++){
            SpineLabel newLabel= new SpineLabel( this,labelColor);
            assignColor(i, newLabel, colors);
            // A shared point that is selected, or that has no existing local label at that
            // position, gets a fresh label marked as modified. Every other position reuses the
            // existing label object unmodified, so its own state survives the refresh.
            if(sharedCoordinates[i].isSelected()||(i>=labels.size()|| labels.get(i)==null )){
                newLabel.setChanged(true);
            } else {
                newLabel=(SpineLabel) labels.get(i);
                newLabel.setChanged(false);
            }
            newLabels.add(newLabel);
        }
        labels=newLabels;
        polyline.setPoints2(new double[0]);
        sharedLabelUpdater.mapLabels(series,labels,sharedCoordinatesId);
        for(int i=0;i<sharedCoordinates.length;i++){
            SpineLabelPoint spt = sharedCoordinates[i];
            double[] xyz = new double[]{spt.getPoint().x, spt.getPoint().y, spt.getPoint().z};
            SpineLabel spineLabel=(SpineLabel)labels.get(i);
            final ImagePlane imagePlane = applyModel(spineLabel);
            // With no image plane, the label is placed at NaN. restoreOffsets then falls back to
            // the default offset only if the old offsets were NaN, because it reads those rather
            // than the new position.
            Point2D.Double pxy = new Point2D.Double(Double.NaN, Double.NaN);
            if( imagePlane != null ){
                pxy = imagePlane.getProjection(xyz);
                log.debug("SpineLabellingGraphicObject.updateLocalCoordinatesFromWorldCoordinates(): "+pxy);
            }
            initLabel(pxy.x,pxy.y,spt.getText(),spineLabel);
        }
        // Replaces the collapsed bounds set by initLabel with each label's previous text offset.
        restoreOffsets(offSets);
        updateCoordinateArray();
        // initLabel extends the polyline while the list is already full, so it is rebuilt here
        // from scratch.
        rebuildSegments();
        log.debug("SpineLabellingGraphicObject.updateLocalCoordinatesFromWorldCoordinates(): UPDATED!");
    }

    void restoreOffsets(HashMap<Integer, HashMap<String, Double>> offSets) {
        for(int i=0;i<labels.size();i++){
            TextLabel label = labels.get(i);
            // Labels beyond the old label count keep the bounds set by initLabel. This relies on
            // the captured keys being 0..n-1.
            if(!(i<offSets.size())) continue;
            Double _brhcX = offSets.get(i).get("BRHC_x");
            Double _brhcY = offSets.get(i).get("BRHC_y");
            Double _tlhcX = offSets.get(i).get("TLHC_x");
            Double _tlhcY = offSets.get(i).get("TLHC_y");
            // Keeps the label text offsets when the labels are updated.
            if(!(Double.isNaN(_brhcX)
                    || Double.isNaN(_brhcY)
                    || Double.isNaN(_tlhcX)
                    || Double.isNaN(_tlhcY))){
                    /*
                    compute the new bounds based on the old offsets.
                    This method does not consider the point of origin (_x):
                    if the point of origin is changed the text offset will not change
                     */
                    label.setRelRight(label.getPosX() - offSets.get(i).get("BRHC_x"));
                    label.setRelBottom(label.getPosY() - offSets.get(i).get("BRHC_y"));
                    label.setRelLeft(label.getPosX() - offSets.get(i).get("TLHC_x"));
                    label.setRelTop(label.getPosY() - offSets.get(i).get("TLHC_y"));
            }
            else{
                log.debug("Label text offset could not be restored because old bounding box values were invalid (nan).Default values were used instead.");
                label.setRelRight(label.getPosX() + labelOffset.getX());
                label.setRelBottom(label.getPosY() + labelOffset.getY());
                label.setRelLeft(label.getPosX() +labelOffset.getX());
                label.setRelTop(label.getPosY() +labelOffset.getY());
            }
        }
    }

    HashMap<Integer, HashMap<String, Double>> captureOffsets(){
        HashMap<Integer, HashMap<String, Double>> out = new HashMap<>();
        for(TextLabel label:labels){
            int index =  labels.indexOf(label);
            HashMap<String, Double> offSet = new HashMap<>();
            // Offsets are keyed by list index, matching how restoreOffsets looks them up.
            offSet.put("BRHC_x",label.getPosX()-label.getRelRight());
            offSet.put("BRHC_y",label.getPosY()-label.getRelBottom());
            offSet.put("TLHC_x",label.getPosX()-label.getRelLeft());
            offSet.put("TLHC_y",label.getPosY()-label.getRelTop());
            out.put(index, offSet);
        }
        return out;
    }

    private void assignColor(int i, SpineLabel newLabel, List<Color> colors) {
        if(i<colors.size())
            newLabel.setColor(colors.get(i));
        else newLabel.setColor(labelColor);
    }

    private List<Color> collectColors() {
        final List<Color> colorList = new ArrayList<>();
        for(TextLabel label:labels){
                colorList.add(((SpineLabel)label).getColor());
        }
        return colorList;
    }

    /** @return Returns the {@link ImagePlane}.    */
    public ImagePlane getImagePlane() {
        return imagePlane;
    }
    /** @param imagePlane The imagePlane to set. */
    public void setImagePlane(ImagePlane imagePlane) {
        this.imagePlane = imagePlane;
    }
    /** @param labelOffset The labelOffset to set. */
    public void setLabelOffset(Point2D.Double labelOffset) {
        this.labelOffset = labelOffset;
    }
    /** @return Returns the label offset. */
    public Point2D.Double getLabelOffset() {
        return labelOffset;
    }

    public int getImageIndex() {
        return this.imageIndex;
    }

    public void setImageIndex(int i) {
        this.imageIndex=i;
    }
    public void setSeries(Series series) {
        this.series = series;
    }

    public AnatomicalPlane getViewOrientation() {
        return viewOrientation;
    }

    public void setViewOrientation(AnatomicalPlane axial) {
        this.viewOrientation = axial;
    }

    public int getMinImageIndex() {
        Integer minIndex = labels.stream()
                .map(x -> (SpineLabel) x)
                .map(SpineLabel::getIndex)
                .mapToInt(Integer::intValue)
                .min()
                .orElseThrow(NoSuchElementException::new);
        // Throws if any label has no image (index -1), and also for an empty list.
        if(minIndex!=-1) return minIndex;
        throw new NoSuchElementException();
    }

    public int getMaxImageIndex() {
        Integer maxIndex = labels.stream()
                .map(x -> (SpineLabel) x)
                .map(SpineLabel::getIndex)
                .mapToInt(Integer::intValue)
                .max()
                .orElseThrow(NoSuchElementException::new);
        // Throws only if all labels have no image, or if the list is empty.
        if(maxIndex!=-1) return maxIndex;
        throw new NoSuchElementException();
    }

    @Override
    public List<AbstractGraphicObject> getGraphics() {
        return Collections.emptyList();
    }

    @Override
    public List<TextLabel> getTexts() {
        List<TextLabel> tlt = new ArrayList<>();
        for(TextLabel tl:labels){
            // Only attached labels are exported.
            if(((SpineLabel) tl).isAttached()) tlt.add(tl);
        }
        return tlt;
    }

    public List<TextLabel> getLabels() {
        return labels;
    }

    @Override
    public String getName() {
        return sharedCoordinatesId+idSeparator+imageIndex;
    }

    @Override
    public void setName(String name) {
        // The name is split at the last occurrence of the whole idSeparator string, so the shared
        // id may contain any characters. For example "abc-ID_SEP-3" gives "abc" and "3".
        int sep = name.lastIndexOf(idSeparator);
        if(sep>0){
            bindSharedCoordinates(name.substring(0,sep));
            String index=name.substring(sep+idSeparator.length());
            try{
                setImageIndex(Integer.parseInt(index));
            }
            catch(Exception e){
                log.error("Invalid image index "+index);
            }
        }else{
            log.error("Invalid composite ID "+name);
        }
    }

    @Override
    public void addGraphic(AbstractGraphicObject gro) {
        if(gro instanceof PolyShape)
            this.polyline=(PolyShape) gro;
    }

    @Override
    public void addText(TextLabel tl) {
        // Unlike addLabel, this neither rebuilds nor publishes; callers run updateAll when all
        // texts are in.
        createLabel(tl.getPosX(), tl.getPosY(), tl.getText());
    }

    public void setSopInstanceUid(String sopInstanceUid) {
        this.sopInstanceUid=sopInstanceUid;
    }

    public Series getSeries(){
        return this.series;
    }

    public String getSopInstanceUid(){
        return sopInstanceUid;
    }

    @Override
    public Annotation getActive() {
        return state;
    }

    @Override
    public void setActive(Annotation annotation) {
        this.state=annotation;
    }

    @Override
    public String getDisplayName() {
        // Falls back to the inherited name when no shared id is bound.
        return (sharedCoordinatesId!=null && !sharedCoordinatesId.isEmpty()) ? sharedCoordinatesId:super.getDisplayName();
    }

    @Override
    public Color getColor(AnnotationGroup mExportAble) {
        if(state instanceof SpineLabel)
            return ((SpineLabel)state).getColor();
        else return mExportAble.getLayer().getColor();
    }

    @Override
    public void applyColor(Color color, AnnotationGroup mExportAble){
        if(this.state instanceof SpineLabel){
            SpineLabel label = (SpineLabel) this.state;
            label.setColor(color);
            //note: for color changes a listener is still in need ... either on the graphics panel level, or on the LabellingGrapicObject level
            if(viewOrientation.equals(AnatomicalPlane.AXIAL))
                eventRelay.publish(new SpineColorChangedEvent(labels.indexOf(label),series.getSeriesInstanceUID(),sharedCoordinatesId,label.getColor()));
        }
        else mExportAble.getLayer().setColor(color);
    }

    @Override
    public List<Color> repeatTextColors(List<TextLabel> tls, Color color) {
        final List<Color> colorList = new ArrayList<>();
        // The colour argument is not used; each label's own colour is returned.
        for(TextLabel t:tls)
            colorList.add(((SpineLabel)t).getColor());
        return colorList;
    }

    public int getSeriesIndex() {
        return this.seriesIndex;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public boolean isSynchronised() {
        return synchronised;
    }

    public void setSynchronised(boolean synchronised) {
        this.synchronised = synchronised;
    }

    boolean isDirty() {
        return dirty;
    }

    boolean isVisibleDirty() {
        return visibleDirty;
    }

    int getUpdateCounter() {
        return updateCounter;
    }

    void setUpdateCounter(int counter) {
        this.updateCounter = counter;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void setHasMatch(boolean hasMatch) {
        this.hasMatch = hasMatch;
    }

    public void setFinalised(boolean finalised) {
        this.finalised = finalised;
    }

}
