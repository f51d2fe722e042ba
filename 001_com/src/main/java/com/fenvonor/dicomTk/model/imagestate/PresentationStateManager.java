package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.PresentationLut;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imageanalysis.ImageStateCopier;
import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateWriter;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.presentation.PresentationStateBuilder2;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.annotation.WaveformLayer;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.tools.util.HostPort;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.vecmath.Matrix4d;

/**
 * Stores presentation state nodes keyed by study, series and frame and applies
 * them to image states.
 */
public class PresentationStateManager  {
    /**
     * The tree under root is looked up three levels deep: study UID, then series UID, then a frame
     * key or instance UID. A node's children are keyed by their own key.
     */
    private PresentationNode root = new PresentationNode();
    /**
     * Hashtable rejects null keys and values. Because of this, getState, store and removeState
     * throw NullPointerException for a null key.
     */
    private Map pstates = new Hashtable<>();
    private boolean merging = false;
    private boolean keepViewport = false;
    private boolean disabled = false;


    /**
     * Finds the node for the given UIDs.
     *
     * @param uid1
     * @param uid2
     * @param uid3
     * @return
     */
    public PresentationNode findNode( final String uid1, final String uid2, final String uid3 ) {
        // A null UID at any level gives null rather than a partial match.
        if ( uid1 == null || uid2 == null || uid3 == null )
            return null;

        PresentationNode p1 = root.getChild( uid1 );

        if ( p1 != null ) {
            PresentationNode p2 = p1.getChild( uid2 );
            if ( p2 != null )
                return p2.getChild( uid3 );
        }
        return null;
    }


    /**
     * Finds the node of an image in the tree without its study UID: the instance node (keyed by
     * the SOP instance UID) below the series node of any study, and for a frame (index 0 or more)
     * the frame's own node below it when one exists. Null when the tree holds no such node.
     */
    public PresentationNode findState( final String seriesUid, final int frameIndex, final String sopInstanceUid ) {
        if ( seriesUid == null || sopInstanceUid == null )
            return null;
        for ( PresentationNode study : root.getChildren() ) {
            PresentationNode series = study.getChild( seriesUid );
            PresentationNode instance = series == null ? null : series.getChild( sopInstanceUid );
            if ( instance != null ) {
                PresentationNode frame = frameIndex >= 0 ? instance.getChild( HostPort.join( sopInstanceUid, frameIndex ) ) : null;
                return frame != null ? frame : instance;
            }
        }
        return null;
    }


    /**
     * Finds the first linked node along the path of the given UIDs.
     *
     * @param uid1
     * @param uid2
     * @param uid3
     * @return
     */
    public PresentationNode findLinkedNode( final String uid1, final String uid2, final String uid3 ) {
        if ( uid1 == null || uid2 == null || uid3 == null )
            return null;

        PresentationNode p1 = root.getChild( uid1 );

        if ( p1 != null ) {
            // The shallowest link wins. A link on the study node hides any link set on its series
            // or frame nodes.
            if ( p1.getLinkedNode() != null )
                return p1.getLinkedNode();

            PresentationNode p2 = p1.getChild( uid2 );
            if ( p2 != null ) {
                if ( p2.getLinkedNode() != null )
                    return p2.getLinkedNode();

                PresentationNode p3 = p2.getChild( uid3 );
                if ( p3 != null )
                    if ( p3.getLinkedNode() != null )
                    return p3.getLinkedNode();

            }
        }
        return null;
    }



    /**
     * Applies the state held by the given node to the image state.
     *
     * @param image
     * @param is
     * @param node
     */
    public void applyState( final com.fenvonor.dicomTk.imaging.DicomImage image, final ImageState is, final PresentationNode node ) {
        // A null node leaves the image state untouched.
        if ( node == null ) return;

        boolean customLut = false;

        // These labels come from the root node, not from the given node, so every image gets the
        // same ones. Root title becomes the label, root label the description, and root note the
        // annotation.
        is.setLabel( root.getTitle() );
        is.setDescription( root.getLabel() );
        is.setAnnotation( root.getNote() );

        // set annotations
        if ( node.getInternalOrientation() != null ) {
            // When merging, the node's annotations are added to what the image already holds. The
            // node's state is cloned first so the stored object is not handed to the image.
            if ( merging ) {
                PresentationState state = is.getInternalState();
                if ( state.hasAnnotations() && node.getInternalOrientation().hasAnnotations() ) {
                    // The image is flagged as changed only when both sides already have
                    // annotations, the node is dirty, and the two states differ.
                    if ( node.isDirty() && !node.getInternalOrientation().equals( state ) )
                        image.setChanged( true );
                }
                state.mergeFrom( (PresentationState) node.getInternalOrientation().clone() );
                is.setInternalState( state );
            }
            else {
                // With replaceExisting, every annotation set except single-waveform ECG sets is
                // dropped before the node's state is merged in. Otherwise the image state is
                // replaced outright. Either way the image ends up flagged unchanged.
                if ( image.replaceExisting ) {
                    stripEcgWaveforms( is );

                    is.getInternalState().mergeFrom( (PresentationState) node.getInternalOrientation().clone() );
                }
                else is.setInternalState( (PresentationState) node.getInternalOrientation().clone() );
                image.setChanged( false );
            }
        }
        else {
            // When the node has no stored annotations, outside merging mode the image starts from
            // an empty state. When merging, its existing annotations are kept.
            if ( !merging ) {
                is.setInternalState( new PresentationState() );
                image.setChanged( false );
            }
        }

        if ( node.getAnnotationLayer() != null ) {
            MammoShutterModule sm = node.getAnnotationLayer();
            is.getSeries().setMammoShutter( sm );
        }


        DisplayAreaState dstate = is.getDisplayArea();

        // When keepViewport and merging are both on, the display area goes back to default bounds.
        // The stored bounds and zoom further down are skipped in this mode.
        if ( keepViewport && merging ) {
            dstate.resetDefaultBounds();
            dstate.resetToDefault();
        }

        if ( image.isResetView() ) {
            dstate.resetToDefault();
        }

        // Everything above still applies when disabled: annotations, mammo shutter and viewport
        // resets. No LUT, window, geometry, viewport or inversion from the node is applied.
        if ( disabled ) {
            return;
        }

        ImageFrame dicomImage = is.getDicomImage();

        // set the VOI LUT from the presentation state
        if ( root.getSourceData() != null ) {
            if ( node.hasVoiLut() ) {
                dicomImage.setModalityLut( node.getVoiLut() );
            }
        }

        PresentationLut lut = node.getMapping();
        // This is set even when lut is null, so a node without a mapping clears any earlier
        // presentation LUT.
        dicomImage.setPresentationLut( lut );
        if ( lut != null ) {
            // lut.bitDepth must be a valid index into bitPowers. The window spans the whole
            // range; for example, a range of 4096 gives DicomWindow(2048, 4096).
            int bsize = DicomByteUtils.bitPowers[ lut.bitDepth ];
            dicomImage.setWindow( new DicomWindow( bsize / 2, bsize ) );
        }

        PixelDataState pstate = node.getSpacing();
        PixelDataState imageState = is.getPixelDataState();
        if ( pstate != null ) {
            // Zoom is applied and recorded as manual pixel-spacing overrides only when it differs
            // from the current zoom. Without zoom, the stored spacing sets the pixel aspect
            // instead.
            if ( pstate.hasZoom() ) {

                double oldx = imageState.getZoomX();
                double oldy = imageState.getZoomY();

                if ( oldx != pstate.getZoomX() || oldy != pstate.getZoomY() ) {
                    imageState.setZoom( pstate.getZoomX(), pstate.getZoomY() );  //set the new pixel spacing
                    image.properties.put( "manualPixelSpacingX", pstate.getZoomX() );
                    image.properties.put( "manualPixelSpacingY", pstate.getZoomY() );
                }
            }
            else {
                imageState.setPixelAspect( pstate.getSpacingX(), pstate.getSpacingY() );
            }
        }

        // This comes after the LUT-derived window, so a stored window overrides it. A window or a
        // VOI LUT counts as custom, which later blocks the fallback window and the rotation reset.
        if ( node.getWindow() != null ) {
            dicomImage.setWindow( node.getWindow() );
            customLut = true;
        }

        if ( node.getOverlaySettings() != null ) {
            dicomImage.setColorLookup( node.getOverlaySettings() );
        }

        // The whole array is kept on the image even when empty. Only a non-empty array sets its
        // first entry as the active VOI LUT.
        if ( node.getOverlays() != null ) {
            image.voiLuts = node.getOverlays();
        }

        if ( node.getOverlays() != null && node.getOverlays().length != 0 ) {
                dicomImage.setVoiLut( node.getOverlays()[ 0 ] );
                customLut = true;
        }

        if ( !customLut && node.getWindows() != null && node.getWindows().length > 0 ) {
            dicomImage.setWindow( node.getWindows()[ 0 ] );
        }

        if ( node.getOrientation() != null ) {
            // An identity orientation is skipped, so the image keeps its current orientation and
            // is not marked dirty.
            if ( !node.getOrientation().isIdentity() ) {
                is.setOrientation( node.getOrientation() );
                is.markDirty();
            }
        }

        // The payload is used only when it is a Matrix4d that is not the identity. Any other
        // payload type is ignored here.
        if ( node.getPayload() != null && node.getPayload() instanceof Matrix4d ) {
            Matrix4d m = (Matrix4d) node.getPayload();
            if ( !InterpolationUtils.isIdentity( m ) )
                is.setTransform( m );
        }

        // A stored display area takes precedence over start and end points. Its corners are
        // converted with screenToImage before becoming normalized bounds.
        if ( !(keepViewport && merging) ) {
            if ( node.getImage() != null ) {
                DisplayAreaState st = node.getImage();
                dstate.setPixelRatio( st.getPixelRatioX(), st.getPixelRatioY() );
                dstate.setNormalizedBounds( imageState.screenToImage( st.getTopLeft().x, st.getTopLeft().y ), imageState.screenToImage( st.getBottomRight().x, st.getBottomRight().y ) );
            }
            else if ( node.getStartPoint() != null && node.getEndPoint() != null ) {
                Point2D.Double p1 = node.getStartPoint();
                Point2D.Double p2 = node.getEndPoint();
                // A NaN in any coordinate skips the stored bounds entirely.
                if ( !Double.isNaN( p1.x ) && !Double.isNaN( p1.y ) && !Double.isNaN( p2.x ) && !Double.isNaN( p2.y ) ) {
                    // On SAVEACTION the current corners are also moved straight to the stored
                    // points, not only the desired bounds.
                    if ( "SAVEACTION".equals( image.actionName ) ) {
                        dstate.getTopLeft().setLocation( p1 );
                        dstate.getBottomRight().setLocation( p2 );
                    }
                    dstate.setDesiredBounds( p1, p2 );
                }
            }
        }
        // Zoom is applied after the bounds, so it is not overridden by them.
        if ( node.getZoom() != null && !(keepViewport && merging) ) {
            dstate.setDesiredZoom( node.getZoom() );
            dstate.zoomTo( node.getZoom() );
        }

        // Only the exact strings IDENTITY and INVERSE have an effect. On an already inverted
        // image, IDENTITY clears the inversion and INVERSE does nothing. The default window is restored
        // only without a custom LUT.
        if ( node.getDescription() != null ) {
            String rel = node.getDescription();
            if ( dicomImage.isInverted() ) {
                if ( rel.equals( "IDENTITY" ) ) {
                    dicomImage.setInverted( false );
                    if ( !customLut )
                        dicomImage.setWindow( dicomImage.getDefaultWindow() );
                }
            }
            else {
                if ( rel.equals( "IDENTITY" ) ) {
                    if ( !customLut ) {
                        dicomImage.setPresentationInverted( false );
                        dicomImage.setWindow( dicomImage.getDefaultWindow() );
                    }

                }
                else if ( rel.equals( "INVERSE" ) ) {
                    dicomImage.setPresentationInverted( true );
                }
            }
        }
    }



    /**
     * Removes all annotations from the given ImageState except those that hold a single
     * ECG waveform.
     *
     * @param is
     */
    private void stripEcgWaveforms( final ImageState is ) {
        // The count is taken once. The index advances only past kept sets, since the loop relies
        // on a removal shifting later sets down by one. Each pass keeps or removes exactly one
        // set.
        int acount = is.getInternalState().getAnnotationCount();
        int i = 0;

        for ( int n = 0; n < acount; n++ ) {
            AnnotationSet aset = is.getInternalState().getAnnotation( i );
            if ( "ECG".equals( aset.getPresentationState().getName() ) && aset.getGraphics().size() == 1 &&
                    aset.getGraphics().get( 0 ) instanceof WaveformLayer ) {
                i++;
            }
            else {
                is.getInternalState().removeAnnotation( aset );
                is.getInternalState().removeLayer( aset.getPresentationState() );
            }
        }
    }


    /**
     * Applies the stored annotation layer to the given image.
     *
     * @param image
     */
    public void applyStoredState( final com.fenvonor.dicomTk.imaging.DicomImage image ) {
        // The path is study, then series, then instance UID. A null image or any missing level
        // leaves the mammo shutter unchanged.
        Optional.ofNullable( image )
            .map( i -> root)
            .map( n -> n.getChild( image.studyUid ))
            .map( n -> n.getChild( image.getSeriesUid() ))
            .map( n -> n.getChild( image.getInstanceUid() ))
            .map( PresentationNode :: getAnnotationLayer)
            .ifPresent( layer -> image.setMammoShutter( layer ) );
    }



    /**
     * Different methods to apply to various levels of the hierarchy.
     *
     * @param image
     * @param is
     * @param node
     */
    private void applyToSeries( final com.fenvonor.dicomTk.imaging.DicomImage image, final ImageState is, final PresentationNode node ) {
        // This looks up the study-level child of the given node.
        PresentationNode p = node.getChild( image.studyUid );
        if ( p != null )
            applyToInstance( image, is, p );
    }



    /**
     * Applies the presentation state to the instance level.
     *
     * @param image
     * @param is
     * @param node
     */
    private void applyToInstance( final com.fenvonor.dicomTk.imaging.DicomImage image, final ImageState is, final PresentationNode node ) {
        PresentationNode p = node.getChild( image.getSeriesUid() );

        // Falls back to the legacy series UID. A dirty node found there is ignored.
        if ( p == null ) {
            // fall back to the legacy series uid, unless that node is dirty
            p = node.getChild( image.getOriginalSeriesUid() );
            if ( p != null && p.isDirty() )
                p = null;
        }

        if ( p != null ) {
            // The shutter is set only when the presentation has no inversion. The default bounds
            // are still reset from the presentation bounds, and the frame is applied either way.
            if ( p.getShutter() != null && !disabled ) {
                if ( !is.getPresentation().hasInversion() ) {
                    is.setPresentation( p.getShutter() );
                }
                Rectangle2D.Double bounds = is.getPresentation().getBounds( is.getPixelDataState() );
                if ( bounds != null ) {
                    is.getDisplayArea().setDefaultBounds( new Point2D.Double( bounds.x, bounds.y ), new Point2D.Double( bounds.x + bounds.width, bounds.y + bounds.height ) );
                    is.getDisplayArea().resetToDefault();
                }
                else
                    is.getDisplayArea().resetDefaultBounds();
            }

                applyToFrame( image, is, p );
        }
    }


    /**
     * Applies to whole frame.
     *
     * @param image
     * @param is
     * @param node
     */
    private void applyToFrame( final com.fenvonor.dicomTk.imaging.DicomImage image, final ImageState is, final PresentationNode node ) {
        PresentationNode p = node.getChild( image.getFrameKey() );
        if ( p != null ) {
            // A negative frame index applies the frame-key node itself. Otherwise a per-frame
            // child is used.
            if ( image.getFrameIndex() >= 0 )
                applyToFrameNode( image, is, p );
            else applyState( image, is, p );
        }
    }


    private void applyToFrameNode( final DicomImage image, final ImageState is, final PresentationNode node ) {
        String parentKey = image.getFrameKey();
        int frameIndex = image.getFrameIndex();
        String k = HostPort.join( parentKey, frameIndex );

        PresentationNode p = node.getChild( k );
        // The per-frame child is created once and seeded from its parent for this frame index.
        // Later calls find and reuse it.
        if ( p == null ) {//create one on the fly if it doesnt exist yet.
            p = node.getOrCreateChild( k );
            p.setUid( "Frame" );
            new ImageStateCopier().copyState( node, p, frameIndex );
        }
        applyState( image, is, p );
    }


    /**
     * Applies the stored presentation states to the currently displayed image.
     *
     * @param image
     */
    public void applyToView( final DicomImage image, final ImageState is ) {
        if ( image == null || is == null )
            return;
        applyToSeries( image, is, root );
    }




    /**
     * Sets the stored flag in the data object if the given image is stored.
     *
     * @param image
     */
    public void flagStored( final DicomImage image ) {
        if ( image == null )
            return;

        PresentationNode pstudy =  root.getChild( image.studyUid );

        if ( pstudy != null ) {
            // The flag is set only when the study node is dirty and this frame key exists under
            // the series. It is never cleared here.
            if ( pstudy.isDirty() ) {

                PresentationNode pserie = pstudy.getChild( image.getSeriesUid() );

                if ( pserie != null ) {
                    if ( pserie.getChild( image.getFrameKey() ) != null ) //only set the flag if the specific frame is stored.
                        image.setStored( true );
                }
            }
        }
    }



    /**
     * Clears the entire data structure to start afresh.
     *
     */
    public void clear() {
        // The same root object is kept, so references obtained from getRoot stay valid.
        root.clearAll();
        pstates.clear();
        states.clear();
    }


    /**
     * Gets the pstate info for the given key in the cache.
     *
     * @param key
     * @return
     */
    public PresentationStateInfo getState( final String key ) {
        return (PresentationStateInfo) pstates.get( key );
    }



    /**
     * Parses the data of the given info into the root and caches the info under the given key.
     *
     * @param info
     * @param key
     * @throws java.lang.Exception
     */
    public void store( final PresentationStateInfo info, final String key ) throws Exception {
        try {
            // A null info or null data parses and caches nothing. Parsing runs before caching, so
            // a parse failure leaves the key uncached.
            if (info == null || info.getData() == null)    return;
            parseIntoRoot( info.getData() );
            pstates.put( key, info );
        }
        catch ( Exception e ) {
            throw unwrap( e );
        }
    }


    /**
     * Parses the given data into the root tree.
     *
     * @param data
     * @throws java.lang.Exception
     */
    public void parseIntoRoot( final byte[] data ) throws Exception {
        PresentationStateWriter.parseXml( data, root );
    }



    /**
     * Removes the stored state of the given series.
     *
     * @param series
     */
    public void updateFromImage( final Series series ) {
        PresentationNode st = root;
        // The first level is looked up by the study instance UID. Only the series node is
        // removed; the node above it stays even when empty.
        PresentationNode p = st.getChild( series.getStudy().getStudyInstanceUID() );

        if ( p != null )
            p.removeChild( series.getSeriesInstanceUID() );  //remove the entire series
    }



    /**
     * Clears the presentation state stored for the given image.
     *
     */
    public void removeEntry( final DicomImage image ) {
        // The image must not be null. Only the instance-UID child is removed, and the series and
        // study nodes stay.
        PresentationNode pstudy = root.getChild( image.studyUid );

        if ( pstudy != null ) {
            PresentationNode pserie = pstudy.getChild( image.getSeriesUid() );

            if ( pserie != null )
                pserie.removeChild( image.getInstanceUid() );
        }
    }




    /**
     * Clears the state for the given study.
     *
     * @param patient
     */
    public void removeState( final Study patient ) {
        // The tree entry is removed by study instance UID and the cached info by patient name.
        root.removeChild( patient.getStudyInstanceUID() );
        pstates.remove( patient.getPatientsName() );
    }


    /**
     * Returns the root
     *
     * @return
     */
    public PresentationNode getRoot() {
        return root;
    }

    /**
     * Sets the new root
     *
     * @param root
     */
    public void setRoot( final PresentationNode root ) {
        // The cached infos in pstates are kept when the root is swapped.
        this.root = root;
    }




    /**
     * Set to indicate merging vs multplexing in the p-state.
     * If true, indicates that all images will get the SAME p-state data.
     * Otherwise, can have different p-state annotations for
     * indivdual images.
     * This affects viewport, as well.
     *
     * @param state
     */
    public void setMerging( final boolean state ) {
        // Merging combined with keepViewport also stops stored bounds and zoom from being applied.
        this.merging = state;
    }

    /**
     * Indicates merging vs multiplexing in the p-state.
     *
     * @return
     */
    public boolean isMerging() {
        return merging;
    }


    /**
     * Set to preserve the current viewport across all images.
     *
     * @param state
     */
    public void setKeepViewport( final boolean state ) {
        this.keepViewport = state;
    }



    /**
     * Returns whether presentation is disabled for the entire viewing session.
     *
     * @return
     */
    public boolean isDisabled() {
        return disabled;
    }




    /**
     * Turns off all presentation capabilities.
     *
     * @param disabled
     */
    public void setDisabled( final boolean disabled ) {
        this.disabled = disabled;
    }




    /**
     * Loads the state from the given byte buffer and merges it into the root.
     *
     * @param bytes
     * @throws com.fenvonor.dicomTk.CommonDicomException
     */
    public void loadFromBytes( final byte[] bytes ) throws CommonDicomException {
        PresentationStateIOD source = new PresentationStateIOD( bytes );
        // This local root shadows the field. It is merged into the existing tree, so entries
        // already stored are kept.
        PresentationNode root = new PresentationStateBuilder2( source ).build();
        root.setSourceData( source );
        states.add( root );
        this.root.mergeFrom( root );
    }


    private static Exception unwrap( final Exception e ) {
        // Returns the exception unchanged.
        return e;
    }



    /**
     * The presentation states loaded so far, each as its own tree (study, series, instance) with the
     * creator, label, description and source data of its presentation state, in the order they were
     * loaded. The root holds their annotations merged.
     */
    private final List< PresentationNode > states = new ArrayList<>();

    /**
     * Returns the number of loaded presentation states.
     *
     * @return
     */
    public int getStateCount() {
        return states.size();
    }

    /**
     * Returns the tree of the loaded presentation state at the given index.
     *
     * @param index
     * @return
     */
    public PresentationNode getState( final int index ) {
        return states.get( index );
    }

    /**
     * Swaps the loaded presentation state at the index with its neighbour at the offset (-1 the one above, 1 the
     * one below), as the overview's move commands change the order.
     */
    public void moveState( final int index, final int offset ) {
        java.util.Collections.swap( states, index, index + offset );
    }

}
