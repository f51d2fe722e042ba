/*
 * A mutable tree node. Each node holds its children in a map keyed by each child's own key,
 * together with presentation settings (windows, LUTs, shutter, annotation layer, display area,
 * zoom, orientation, geometry points) and a set of status flags. hasEntryFor walks three levels
 * below this node by study, series and instance UID, and getOrCreateChild lets callers build such
 * paths on demand. mergeFrom recursively merges a source tree's annotation state into children
 * with matching keys, creating any that are missing. clearAll empties the whole subtree but resets
 * only the LUT, window, source data and dirty fields.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.imaging.lut.PresentationLut;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.util.DicomWindow;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Stateful object for storing orientation and positioning data in terms of the layout hierarchy.
 *
 *
 */
public class PresentationNode implements Iterable< PresentationNode > {
    private String uid;
    private Orientation orientation;
    private Object payload;   //data to be shoved into node
    /**
     * A child is stored under its own key, so adding a second child with the same key replaces the
     * first one.
     */
    private HashMap< String, PresentationNode > children = new HashMap<>();  //child nodes by key
    private String key;
    /**
     * Null until a window is set; setWindow and addWindow only ever store non-empty arrays, so
     * getWindow never indexes an empty array.
     */
    private DicomWindow[] windows;
    
    @Getter @Setter
    private ImageFilter group;
    
    private PresentationState internalOrientation;
    private ShapeGeometry shutter;
    private MammoShutterModule annotationLayer;

    private VoiLut[] overlays;
    private DisplayAreaState image;
    private Point2D.Double startPoint = null;
    private Point2D.Double endPoint = null;
    private Double angle = null;

    private PixelDataState spacing;
    private String description = null; //IDENTITY or INVERSE
    private ModalityLut voiLut = null;
    private PseudoColorLUT overlaySettings = null;
    private PresentationLut mapping;

    /**
     * These three default to empty strings rather than null; applyState in the manager copies the
     * root's title, label and note onto the image state.
     */
    private String title = "";
    private String label = "";
    private String note = "";
    /**
     * Null means no zoom has been stored; applyState only zooms when this is non-null.
     */
    private Double zoom = null;

    /**
     * On the root, a non-null value is what lets applyState install a node's VOI LUT at all.
     */
    private PresentationStateIOD sourceData = null;
    /**
     * findLinkedNode returns this from the first node along the study, series, instance path where
     * it is set.
     */
    private PresentationNode linkedNode;
    private boolean dirty = false;

    private boolean selected = false;
    private boolean locked = false;
    private boolean hidden = false;
    private boolean readOnly = false;
    private boolean temporary = false;

    public PresentationNode() {}



    public PresentationNode( final String key ) {
        this.key = key;
    }

    public PresentationNode getChild( final String uid ) {
        // The argument is a child key, whatever the parameter name says; returns null when no
        // child has that key.
        return children.get( uid );
    }

    public List< PresentationNode > getChildren() {
        // Returns a new list, so changing it does not add or remove children; the order follows
        // the hash map and is unspecified.
        return new ArrayList< PresentationNode >( children.values() );
    }

    public java.util.List< String > getChildKeys() {
        return new ArrayList< String >( children.keySet() );
    }

    public void removeChild( final String uid ) {
        children.remove( uid );
    }


    /**
     * Clears the node and any children.
     *
     */
    public void clearAll() {
        // Children are cleared recursively before the map is emptied, so nodes still referenced
        // elsewhere are also reset.
        for ( PresentationNode p : children.values() )
            p.clearAll();

        children.clear();
        // Only these fields are reset; orientation, shutter, labels, geometry, flags and payload
        // keep their values.
        sourceData = null;
        windows = null;
        overlays = null;
        voiLut = null;
        overlaySettings = null;
        mapping = null;
        dirty = false;
    }


    public void addChild( final PresentationNode p ) {
        // A node made with the no-argument constructor has a null key, which HashMap accepts, so
        // it is stored under null.
        children.put( p.getKey(), p );
    }


    /**
     * Returns local key
     *
     * @return
     */
    public String getKey() {
        return key;
    }


    /**
     * Gets the uid.
     *
     * @return
     */
    public String getUid() {
        return uid;
    }


    /**
     * sets the uid
     *
     * @param uid
     */
    public void setUid( final String uid ) {
        this.uid = uid;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation( final Orientation orientation ) {
        this.orientation = orientation;
    }

    public DicomWindow getWindow() {
        // Always the first window added; with windows A then B, this returns A.
        if ( this.windows == null )
            return null;
        return this.windows[ 0 ];
    }

    public DicomWindow[] getWindows() {
        return windows;
    }

    public void setWindow( final DicomWindow window ) {
        this.windows = new DicomWindow[]{ window };
    }

    public void addWindow(final DicomWindow window) {
        if (this.windows == null) {
            this.windows = new DicomWindow[] {
                window,
            };
            return;
        }
        
        // Equality uses DicomWindow.equals, so adding a window equal to an existing one is
        // ignored: with [A], adding B gives [A, B], and adding A again leaves [A, B].
        for ( int i = 0; i < this.windows.length; i++ ) {
            if ( this.windows[ i ].equals( window ) )
                return;
        }

        // The array is grown by one, keeping the existing order so the first window stays at index
        // 0.
        DicomWindow[] nw = new DicomWindow[ this.windows.length + 1 ];
        System.arraycopy( this.windows, 0, nw, 0, this.windows.length );
        nw[ this.windows.length ] = window;
        this.windows = nw;
    }

    public ImageFilter getGroup() {
        return group;
    }

    public void setGroup( final ImageFilter group ) {
        this.group = group;
    }

    public PresentationState getInternalOrientation() {
        return internalOrientation;
    }

    public void setInternalOrientation( final PresentationState internalOrientation ) {
        this.internalOrientation = internalOrientation;
    }

    public ShapeGeometry getShutter() {
        return shutter;
    }

    public void setShutter( final ShapeGeometry shutter ) {
        this.shutter = shutter;
    }

    public MammoShutterModule getAnnotationLayer() {
        return annotationLayer;
    }

    public void setAnnotationLayer( final MammoShutterModule annotationLayer ) {
        this.annotationLayer = annotationLayer;
    }

    public VoiLut[] getOverlays() {
        return overlays;
    }

    public void setOverlays( final VoiLut[] overlays ) {
        this.overlays = overlays;
    }

    public com.fenvonor.dicomTk.imaging.render.DisplayAreaState getImage() {
        return image;
    }

    public void setImage( final com.fenvonor.dicomTk.imaging.render.DisplayAreaState image ) {
        this.image = image;
    }

    public PixelDataState getSpacing() {
        return spacing;
    }

    public void setSpacing( final PixelDataState spacing ) {
        this.spacing = spacing;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( final String description ) {
        this.description = description;
    }

    public ModalityLut getVoiLut() {
        return voiLut;
    }

    public void setVoiLut( final ModalityLut voiLut ) {
        this.voiLut = voiLut;
    }

    /**
     * Reflects only the voiLut field, not the overlays array that also holds VoiLut values.
     */
    public boolean hasVoiLut() {
        return voiLut != null;
    }


    public PseudoColorLUT getOverlaySettings() {
        return overlaySettings;
    }

    public void setOverlaySettings( final PseudoColorLUT overlaySettings ) {
        this.overlaySettings = overlaySettings;
    }

    public PresentationLut getMapping() {
        return mapping;
    }

    public void setMapping( final PresentationLut mapping ) {
        this.mapping = mapping;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle( final String title ) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel( final String label ) {
        this.label = label;
    }

    public String getNote() {
        return note;
    }

    public void setNote( final String note ) {
        this.note = note;
    }

    public Double getZoom() {
        return zoom;
    }

    public void setZoom( final Double zoom ) {
        this.zoom = zoom;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // A null or empty label both print as UNNAMED_PS.
        if ( label == null || label.length() == 0 ) return "UNNAMED_PS";
        return label;
    }

    public PresentationStateIOD getSourceData() {
        return sourceData;
    }

    public void setSourceData( final PresentationStateIOD bd ) {
        this.sourceData = bd;
    }


    /**
     * Checks whether the tree contains an entry for the given image.
     *
     * @param image
     * @return
     */
    public boolean hasEntryFor( final DicomImage image ) {
        // Each level is looked up as a child of the one before; a missing study or series node
        // returns false without checking further.
        PresentationNode serie = this.getChild( image.studyUid );
        if ( serie == null ) return false;
        PresentationNode mag = serie.getChild( image.getSeriesUid() );
        if ( mag == null ) return false;
        return mag.getChild( image.getInstanceUid() ) != null;
    }

    public PresentationNode getLinkedNode() {
        return linkedNode;
    }

    public void setLinkedNode( final PresentationNode linkedNode ) {
        this.linkedNode = linkedNode;
    }


    /**
     * Stores path info in the pstate node.
     *
     * @param startPoint
     * @param endPoint
     * @param angle
     */
    public void setGeometry( final Point2D.Double startPoint, final Point2D.Double endPoint, final Double angle ) {
        // The points are cloned so that later changes by the caller do not move the stored
        // geometry; a null point throws NullPointerException here.
        this.startPoint = (Point2D.Double) startPoint.clone();
        this.endPoint = (Point2D.Double) endPoint.clone();
        this.angle = angle;
    }


    public Point2D.Double getStartPoint() {
        return startPoint;
    }

    public Point2D.Double getEndPoint() {
        return endPoint;
    }

    public Double getAngle() {
        return angle;
    }

    /**
     * clearAll resets this to false; the manager's flagStored reads it on the study node, and
     * applyToInstance skips a dirty node found under the original series UID.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty( final boolean dirty ) {
        this.dirty = dirty;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setSelected( final boolean selected ) {
        this.selected = selected;
    }

    public void setLocked( final boolean locked ) {
        this.locked = locked;
    }

    public void setHidden( final boolean hidden ) {
        this.hidden = hidden;
    }

    public void setReadOnly( final boolean readOnly ) {
        this.readOnly = readOnly;
    }

    public void setTemporary( final boolean temporary ) {
        this.temporary = temporary;
    }


    /**
     * Iterates over the child p-state node list.
     *
     * @return
     */
    @Override
    public Iterator< PresentationNode > iterator() {
        // Iterates the live map values, so removing through this iterator removes the child from
        // the tree.
        return children.values().iterator();
    }


    /**
     * Gets the key node, which will be created if it does not exist.
     *
     * @param key
     * @return
     */
    public PresentationNode getOrCreateChild( final String key ) {
        // For key "S1" with no such child, a new node keyed "S1" is added and returned; a second
        // call returns that same node.
        PresentationNode result = getChild( key );
        if ( result == null ) {
            result = new PresentationNode( key );
            addChild( result );
        }
        return result;
    }


    /**
     * Merges the annotations and children of the source tree into this node.
     *
     * @param source
     */
    public void mergeFrom( final PresentationNode source ) {
        // The destination annotation state is created only when the source has annotations to
        // merge, so merging an empty source leaves a null state untouched.
        if ( source.getInternalOrientation() != null && source.getInternalOrientation().hasAnnotations() ) {
            if ( internalOrientation == null ) {
                internalOrientation = new PresentationState();
            }

            internalOrientation.mergeFrom( source.getInternalOrientation() );
        }

        // Children are matched by key and merged recursively, creating missing paths; windows,
        // LUTs, orientation and other settings of the source are not copied.
        for ( PresentationNode srcChild : source ) {
            PresentationNode destChild = getOrCreateChild( srcChild.getKey() );
            destChild.mergeFrom( srcChild );
        }
    }

    /**
     * Any object is accepted; the manager's applyState uses it only when it is a Matrix4d, setting
     * it as the image transform when it is not the identity.
     */
    public void setPayload( final Object payload ) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

}
