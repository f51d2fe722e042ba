/*
 * Turns a parsed DICOM presentation state into a tree of root, study, series and image nodes, then
 * fills the image nodes with display settings and annotations. build runs buildHierarchy first,
 * which collects every newly created image node into imageStates. Each later step reads elements
 * of the source and writes to those nodes. The VOI LUT, displayed area and annotation items apply
 * to the images they reference, or to all new image nodes when their referenced image list is
 * empty. Multi-part graphics are assembled across consecutive graphic objects through a running
 * share index and the lastSharedGraphic field, and at the end layers may be rebuilt so each
 * annotation gets its own layer.
 */
package com.fenvonor.dicomTk.presentation;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ModalityLutModule;
import com.fenvonor.dicomTk.PresentationLutModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.sequence.ReferencedImageModule;
import com.fenvonor.dicomTk.sequence.SeriesReferenceModule;
import com.fenvonor.dicomTk.sequence.VoiLutModule;
import com.fenvonor.dicomTk.sequence.DisplayedAreaSelectionSequence;
import com.fenvonor.dicomTk.sequence.GraphicAnnotationSequence;
import com.fenvonor.dicomTk.sequence.GraphicObjectSequence;
import com.fenvonor.dicomTk.sequence.ReferencedImageSequence;
import com.fenvonor.dicomTk.sequence.ReferencedSeriesSequence;
import com.fenvonor.dicomTk.sequence.SoftcopyVOILUTSequence;
import com.fenvonor.dicomTk.sequence.PresentationModule;
import com.fenvonor.dicomTk.sequence.GraphicLayerSequence;
import com.fenvonor.dicomTk.sequence.GraphicLayerModule;
import com.fenvonor.dicomTk.sequence.GraphicAnnotationModule;
import com.fenvonor.dicomTk.dicompstate.GraphicObjectModuleItem;
import com.fenvonor.dicomTk.sequence.TextObjectSequence;
import com.fenvonor.dicomTk.dicompstate.TextObjectModuleItem;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.lut.PresentationLut;
import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.CobbAngle;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.model.internalpstate.ShutterType;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds a tree of root, study, series and image nodes from a PresentationStateIOD, then applies
 * display, graphic and layer settings to the image nodes created in this build.
 */
public class PresentationStateBuilder2 {
	/**
	 * Parsed presentation state that every step reads; it is never replaced after construction.
	 */
	private final PresentationStateIOD source;
	/**
	 * Root of the tree, either created here or supplied by the caller, and the value build
	 * returns.
	 */
	private PresentationNode state = new PresentationNode();
	private PresentationNode studyState;
	private PresentationNode seriesState;
	/**
	 * Holds only the image nodes created by this build. Nodes that already existed under the root
	 * are reused in the tree but left out of this list, so no display or annotation setting
	 * reaches them.
	 */
	private ArrayList<PresentationNode> imageStates = new ArrayList<PresentationNode>();
	/**
	 * Second result of applyGraphicObject. It holds the composite graphic created for the current
	 * annotation item so applyShapeItems can pass it on to the following graphic objects; it is
	 * reset at the start of each item.
	 */
	private AbstractGraphicObject lastSharedGraphic;
	
	/**
	 * Starts a fresh tree whose root is marked dirty.
	 */
	public PresentationStateBuilder2(PresentationStateIOD source) {
		this.source = source;
		state.setDirty(true);
	}
	
	/**
	 * Merges into an existing tree: study, series and image nodes already under root are found by
	 * key and reused rather than duplicated.
	 */
	public PresentationStateBuilder2(PresentationStateIOD source, PresentationNode root) {
		this.state = root;
		this.source = source;
		state.setDirty(true);
	}
	
	/**
	 * Steps run in a fixed order. buildHierarchy must come first because every apply step iterates
	 * imageStates, and applyPalette must precede applyLayers so layers named in the layer sequence
	 * already exist in the first image's internal state. Root title, label and note are taken from
	 * the source only when present, so a missing value leaves the root's current value in place.
	 */
	public PresentationNode build() throws InvalidDataException {
		try{
			buildHierarchy();
			applyImageDisplay();
			applyDisplayLabel();
			applyGraphics();
			applyGroupIndex();
			applyColorSpace();
			applyShutters();
			applyPalette();
			applyLayers();

			if( source.getContentCreatorsName() != null )
				state.setTitle( source.getContentCreatorsName().getFullName() );
		} catch (InvalidDataException e) {
			throw e;
		}

        if( source.getContentLabel() != null )
            state.setLabel( source.getContentLabel() );

        if( source.getContentDescription() != null )
            state.setNote( source.getContentDescription() );

        return state;
	}

	/**
	 * Finds or creates the study node, then one series node per referenced series item and one
	 * image node per referenced image, all keyed by UID. An image whose UID already exists under
	 * its series, including a UID repeated in the sequence, creates nothing and is not added to
	 * imageStates. studyState and seriesState end up pointing at the last nodes visited.
	 */
	private void buildHierarchy() throws InvalidDataException {
		String studyID = source.getStudyModule().getStudyInstanceUID();
		if ( state.getChild( studyID ) == null ) {
			studyState = new PresentationNode( studyID );
            studyState.setDirty( true );
			state.addChild( studyState );
		} else {
			studyState = state.getChild( studyID );
		}

		// Series come from the referenced series sequence, read from the raw element list.
		ReferencedSeriesSequence seq = new ReferencedSeriesSequence( source.getDicomElementList() );
		int count = seq.getItemCount();

		for ( int i=0; i<count; i++) {			
			SeriesReferenceModule mod = seq.getReferencedSeries( i );
			String seriesID = mod.getSeriesInstanceUID();

			if ( studyState.getChild( seriesID ) == null ) {      
				seriesState = new PresentationNode( seriesID );
                seriesState.setDirty( true );
				studyState.addChild( seriesState );
			} else {
				seriesState = studyState.getChild( seriesID );
			}

			// getDisplayShutter here yields the series item's referenced image sequence; zero
			// items leave the series node without new children.
			ReferencedImageSequence imSq = mod.getDisplayShutter();
			int numImages = imSq.getItemCount();
			for ( int j=0; j<numImages; j++ ) {
				ReferencedImageModule refImMod = imSq.getReferencedImage( j );
				String imageUID = refImMod.getReferencedSOPInstanceUID();

				if( seriesState.getChild( imageUID ) == null ) {
					PresentationNode imageNode = new PresentationNode( imageUID );
                    imageNode.setDirty( true );
					seriesState.addChild( imageNode );
					imageStates.add( imageNode );
				}
			}
		}
	}

	/**
	 * For each VOI LUT item, windows are added before lookup tables. An item without referenced
	 * images applies to every new image node; otherwise it applies only to nodes whose key appears
	 * in its list.
	 */
	private void applyImageDisplay() throws UnavailableException, NoValidValueIndexException {
		SoftcopyVOILUTSequence seqMod = new SoftcopyVOILUTSequence( source.getDicomElementList() );
		int vCount = seqMod.getItemCount();
		for ( int i=0; i<vCount; i++) {
			VoiLutModule mod = seqMod.getSoftcopyVOILUT( i );

			ReferencedImageSequence images;
			boolean switchValue = false;
			images = mod.getDisplayShutter();
			if ( images.getItemCount() == 0 ) {
				switchValue = true;
			}

			applyWindows( mod, switchValue, images );
			applyLookupTables( mod, switchValue, images );
		}
	}

	/**
	 * All tables of the item are read first, so a failure throws before any node is touched.
	 * setOverlays is given a whole new array each time, so when several items match one image the
	 * last item's array is set last. An item with no tables passes an empty array.
	 */
	private void applyLookupTables( VoiLutModule mod, boolean switchValue, ReferencedImageSequence images ) throws UnavailableException {
		int numVoiLut = mod.getVoiLutCount();
		VoiLut[] voiLut = new VoiLut[ numVoiLut ];

		for ( int i=0; i<numVoiLut; i++) {
			try {
				voiLut[i] = mod.getVoiLut( i );
			} catch (UnavailableException e) {
				throw e;
			}
		}

		if ( switchValue ) {
			imageStates.forEach( img -> img.setOverlays(voiLut) );				
		} else {
			imageStates.forEach( img -> {
				if( images.hasReferencedImage( img.getKey() ) ) {
					img.setOverlays( voiLut );
				}	
			});
		}
	}

	/**
	 * Pairs each window center with the width at the same index and appends it, so windows from
	 * several items accumulate on an image in item order. For example, centers {40, 400} and
	 * widths {400, 2000} add two windows, 40/400 then 400/2000. The count comes from the centers
	 * only.
	 */
	private void applyWindows( VoiLutModule mod, boolean switchValue, ReferencedImageSequence images ) {
		int count = mod.getWindowCenterCount();
		for ( int i=0; i<count; i++ ) {
			DicomWindow window = new DicomWindow( mod.getWindowCenter( i ), mod.getWindowWidth( i ) );

			if ( switchValue ) {
				imageStates.forEach( img -> img.addWindow( window ) );
			} else {
				imageStates.forEach( img -> {
					if ( images.hasReferencedImage( img.getKey() ) ) {
						img.addWindow( window );
					}
				});
			}
		}
	}

	/**
	 * For each displayed area item, derives pixel aspect or spacing, the displayed rectangle and
	 * an optional magnification, and hands them to the matching new image nodes.
	 */
	private void applyGraphics() throws NoValidValueIndexException {
		DisplayedAreaSelectionSequence seqMod = new DisplayedAreaSelectionSequence( source.getDicomElementList() );
		int statesCount = seqMod.getItemCount();

		for ( int i=0; i<statesCount; i++) {
			PresentationModule mod = seqMod.getDisplayedAreaSelection( i );

			ReferencedImageSequence images;
			boolean switchVal = false;

			images = mod.getDisplayShutter();

			if ( images.getItemCount() == 0 ) {
				switchVal = true;
			}

			double xA = mod.getPresentationPixelAspectRatioColumn();
			double yA = mod.getPresentationPixelAspectRatioRow();

			Double zoom = null;
			PixelDataState pds = new PixelDataState();

			// Unequal aspect ratio components select pixel aspect mode. Equal ones fall back to
			// presentation pixel spacing when present; otherwise the PixelDataState keeps its
			// defaults.
			if ( xA != yA ) {
				pds = new PixelDataState();
				pds.setPixelAspect( xA, yA );
			} else {
				if ( mod.hasPresentationPixelSpacing() ) {
					pds.setZoom( mod.getPresentationPixelSpacingColumn(), mod.getPresentationPixelSpacingRow() );
				}
			}
			
			double spacingX = pds.getSpacingX();
			double spacingY = pds.getSpacingY();

			// Width and height count the corner coordinates inclusively. Top left (1,1) and bottom
			// right (512,512) give 512 by 512, and reversed corners give the same size because of
			// Math.abs.
			DisplayAreaState das = new DisplayAreaState( 
					Math.abs( mod.getDisplayedAreaBottomRightHandCorner().x - mod.getDisplayedAreaTopLeftHandCorner().x ) + 1, 
					Math.abs( mod.getDisplayedAreaBottomRightHandCorner().y - mod.getDisplayedAreaTopLeftHandCorner().y ) + 1,
					spacingX, spacingY, pds.getZoomScale() );
			das.setEdgeMargin( 0.0 );

			// The corners are copied unchanged here and only afterwards shifted by
			// adjustGraphicCoordinates, after the size has already been computed.
			das.getTopLeft().x = mod.getDisplayedAreaTopLeftHandCorner().x;
			das.getTopLeft().y = mod.getDisplayedAreaTopLeftHandCorner().y;
			das.getBottomRight().x = mod.getDisplayedAreaBottomRightHandCorner().x;
			das.getBottomRight().y = mod.getDisplayedAreaBottomRightHandCorner().y;

			adjustGraphicCoordinates( das );

			// Magnification applies only in MAGNIFY mode. In any other mode zoom stays null, and
			// applyGraphicState leaves the node's zoom untouched.
			if ( mod.getPresentationSizeMode().equals("MAGNIFY") ) {
				zoom = (double) mod.getPresentationPixelMagnificationRatio();
			}

			// These are effectively final copies for the lambdas below, needed because pds and
			// zoom are assigned more than once above. The same das and pds instances are passed to
			// every matching node.
			PixelDataState pixelState = pds;
			Double zoomValue = zoom;

			if ( switchVal ) {
				imageStates.forEach( img -> {					
					applyGraphicState( das, pixelState, zoomValue, img );
				});
			} else {
				imageStates.forEach( img -> {
					if ( images.hasReferencedImage( img.getKey() ) ) {
						applyGraphicState( das, pixelState, zoomValue, img );
					}
				});
			}
		}
	}

	/**
	 * Sets area and spacing unconditionally, and zoom only when a magnification ratio was given.
	 */
	private void applyGraphicState( DisplayAreaState das, PixelDataState pds, Double zoom, PresentationNode img ) {
		img.setImage(das);
		img.setSpacing(pds);

		if (zoom != null) {
			img.setZoom(zoom);
		}
	}

	/**
	 * Decrements the smaller coordinate on each axis, or the bottom right one when both are equal.
	 * With corners (1,1) and (512,512), top left becomes (0,0) and bottom right stays (512,512).
	 * With x running from 512 down to 1, the bottom right x becomes 0.
	 */
	private void adjustGraphicCoordinates( DisplayAreaState das ) {
		if ( das.getTopLeft().x < das.getBottomRight().x ) {
			das.getTopLeft().x -= 1;
		} else {
			das.getBottomRight().x -= 1;
		}

		if ( das.getTopLeft().y < das.getBottomRight().y ) {
			das.getTopLeft().y -= 1;
		} else {
			das.getBottomRight().y -= 1;
		}
	}

	/**
	 * Runs only when the source carries explicit orientation. Rotation and horizontal flip combine
	 * into one Orientation instance, which is set on all new image nodes.
	 */
	private void applyGroupIndex() {
		if ( source.hasExplicitOrientation() ) {
			int groupIndex = source.getImageRotation();
			Orientation orientation = Orientation.of( source.getImageHorizontalFlip(), groupIndex );

			for( PresentationNode img : imageStates ) {
				img.setOrientation( orientation );
			}
		}
	}

	/**
	 * The presentation LUT shape goes into each node's description. The LUT itself is read only
	 * when present; otherwise null is passed to setMapping.
	 */
	private void applyDisplayLabel() throws UnavailableException {
		String label = new PresentationLutModule( source.getDicomElementList() ).getPresentationLutShape();
		PresentationLut pLut = null;
		if ( new PresentationLutModule( source.getDicomElementList() ).hasPresentationLut() ) {
			pLut = new PresentationLutModule( source.getDicomElementList() ).getPresentationLut();
		}

		for( PresentationNode img : imageStates ) {
			img.setDescription( label );
			img.setMapping( pLut );
		}
	}

	/**
	 * One modality LUT is read from the source, and the same instance is set on every new image
	 * node through setVoiLut.
	 */
	private void applyColorSpace() throws InvalidDataException {
		ModalityLut mLut = new ModalityLutModule( source.getDicomElementList() ).getModalityLut();

		for( PresentationNode img : imageStates) {
			img.setVoiLut( mLut );
		}
	}

	/**
	 * Accumulates all shutters into one ShapeGeometry. Each recognised shape enables its own part,
	 * so rectangle, circle and polygon can be active together, and a later shutter of the same
	 * shape overwrites the earlier values. An unrecognised shape name changes only the line
	 * thickness; with zero shutters the thickness is never set.
	 */
	private void applyShutters() { 
		ShapeGeometry sGeom = new ShapeGeometry();
		int count = source.getNumberOfShutters();

		for ( int i=0; i<count; i++ ) {
			String shutrMode = source.getShutterShape(i);

			if ( ShutterType.RECTANGULAR_SHUTTER.matchesDicomName( shutrMode ) ) {
				sGeom.setRectangleEnabled(true);
				sGeom.setX1( (double)source.getShutterLeftVerticalEdge() );
				sGeom.setX2( source.getShutterRightVerticalEdge() );
				sGeom.setY1( source.getShutterUpperHorizontalEdge() );
				sGeom.setY2( source.getShutterLowerHorizontalEdge() );
			} else if ( ShutterType.CIRCULAR_SHUTTER.matchesDicomName( shutrMode ) ) {
				sGeom.setEllipseEnabled(true);
				sGeom.setCenter( source.getCenterOfCircularShutterX(), source.getCenterOfCircularShutterY());
				sGeom.setRadius( source.getRadiusOfCircularShutter() );
			} else if ( ShutterType.POLYGONAL_SHUTTER.matchesDicomName( shutrMode ) ) {
				sGeom.setPolygonEnabled(true);
				sGeom.setPolygonPoints( source.getVerticesOfThePolygonalShutter() );
			}

			sGeom.setLineThickness( source.getShutterPresentationValue() );
		}

			// Each node two levels below the root gets its own clone, so edits on one node's
			// shutter do not reach the others.
			for( PresentationNode srs : state.getChildren() ) {
				for( PresentationNode imgs : srs.getChildren() ) {
					imgs.setShutter( (ShapeGeometry)sGeom.clone() );
				}
			}
	}

	/**
	 * Builds one layer per graphic layer item into a single internal state, then gives every new
	 * image node its own clone, so the images hold equal layers but not the same state object.
	 */
	private void applyPalette() throws InvalidDataException {
		GraphicLayerSequence seq = new GraphicLayerSequence( source.getDicomElementList() );
		int nrLayers = seq.getItemCount();

		// With layers but no new image node, the layers go to a detached empty state.
		if ( nrLayers > 0 ) {
			PresentationState2 newLayer;

			// if the first image has no internal state yet, start with an empty one
			com.fenvonor.dicomTk.model.internalpstate.PresentationState firstState = imageStates.isEmpty() ? null : imageStates.get(0).getInternalOrientation();
			com.fenvonor.dicomTk.model.internalpstate.PresentationState presentationState;
			if ( firstState == null ) {
				presentationState = new com.fenvonor.dicomTk.model.internalpstate.PresentationState();
			} else {
				// Reusing the first image's state appends the new layers to its existing ones.
				// That state is then replaced on the first image by a clone, just as on all the
				// others.
				presentationState = firstState;
			}

			for ( int i=0; i<nrLayers; i++) {
				GraphicLayerModule mod = seq.getGraphicLayer( i );
				newLayer = new PresentationState2();

				newLayer.setName( mod.getGraphicLayer() );
				newLayer.setOrder( mod.getGraphicLayerOrder() );
				newLayer.setGrayValue( mod.getGraphicLayerRecommendedDisplayGrayscaleValue() );

				int displayRGB = mod.getGraphicLayerRecommendedDisplayRGBValue();
				int displayCIE = mod.getGraphicLayerRecommendedDisplayCIELabValue();

				// Any CIELab value other than -1 is stored with setRgbValue in place of the RGB
				// value; -1 selects the RGB value instead.
				if ( displayCIE != -1 ) {
					newLayer.setRgbValue( displayCIE );
				} else {
					newLayer.setRgbValue( displayRGB );
				}

				newLayer.setText( mod.getGraphicLayerDescription() );

				presentationState.addLayer( newLayer );
			}

			imageStates.forEach( img -> img.setInternalOrientation( (com.fenvonor.dicomTk.model.internalpstate.PresentationState)presentationState.clone() ) );
		}
	}

	/**
	 * If buildHierarchy created no image node, a detached empty state is used and no image
	 * receives the annotations.
	 */
	private void applyLayers() throws InvalidDataException {
		// Each graphic annotation item becomes one AnnotationSet. Its target images are collected,
		// its layer is ensured, text objects are added before graphic objects, and clones are
		// handed to the target nodes.
		GraphicAnnotationSequence seq = new GraphicAnnotationSequence( source.getDicomElementList() );
		int modCount = seq.getItemCount();
		com.fenvonor.dicomTk.model.internalpstate.PresentationState presentationState = imageStates.isEmpty() ? null : imageStates.get(0).getInternalOrientation();

		if ( presentationState == null ) {
			// if the first image has no internal state yet, start with an empty one
			presentationState = new com.fenvonor.dicomTk.model.internalpstate.PresentationState();
			// The new state is attached to the first image only when there are annotation items to
			// add; with none it stays detached and unused.
			if ( modCount > 0 && !imageStates.isEmpty() )
				imageStates.get(0).setInternalOrientation( presentationState );
		}

		GraphicAnnotationModule mod;
		for ( int i=0; i<modCount; i++ ) {
			mod = seq.getGraphicAnnotation( i );
			// These containers are created per item: stateCopy maps a node to the frame numbers
			// listed for it, and nodeList holds the target nodes.
			ArrayList<PresentationNode> nodeList = new ArrayList<PresentationNode>();
			AnnotationSet annoSet = new AnnotationSet();
			HashMap<PresentationNode, int[]> stateCopy = new HashMap<PresentationNode, int[]>();

			// Images that the annotation must be added
			ReferencedImageSequence imageList = mod.getDisplayShutter();
			int nrImages = imageList.getItemCount();

			nodeList = collectImages(nodeList, stateCopy, imageList, nrImages );

            String layerString;
            // An item without a layer name gets a fixed prefix plus the item index, so unnamed
            // items land on separate layers; item 2, for example, gets a name ending in 2.
            if ( mod.getGraphicLayer() != null )
                layerString = mod.getGraphicLayer();
            else
                layerString = ("JiveX generated " + i);

            // The layer must be assigned before text and graphics are added, because the set
            // carries a clone of its layer.
            ensureLayer( presentationState, annoSet, layerString );
            applyAnnotations( annoSet, mod.getGraphicObject() );
            applyShapeItems( mod, annoSet );
            applyLayerStates( annoSet, stateCopy, nodeList );
		}

        // Reordering runs only if at least one image state reports a shared layer.
        if ( hasActiveLayers() )
            reorderLayers();
    }

    /**
     * Adds annotations to layers of associated PresentationNodes
     * @param annoSet AnnotationSet with all layer annotations
     * @param stateCopy referenced frame numbers per PresentationNode
     * @param nodeList List of PresentationNodes which are affected by the layers
     */
    private void applyLayerStates( AnnotationSet annoSet, HashMap<PresentationNode, int[]> stateCopy, List<PresentationNode> nodeList ) {
        // Each node gets its own clones. A node without frame numbers gets one set for the whole
        // image; otherwise it gets one set per frame. Frame numbers are 1-based and indices
        // 0-based, so frames {1, 3} give two copies with indices 0 and 2. A node listed twice in
        // nodeList receives the sets twice.
        for (PresentationNode node : nodeList) {

            if ( node.getInternalOrientation() == null) {
                node.setInternalOrientation( new com.fenvonor.dicomTk.model.internalpstate.PresentationState() );
            }

            int[] frames = stateCopy.get( node );
            if ( frames == null || frames.length == 0 ) {
                node.getInternalOrientation().addAnnotation((AnnotationSet) annoSet.clone());
            } else {
                int l = frames.length;

                for ( int j=0; j<l; j++ ) {
                    AnnotationSet copy = (AnnotationSet) annoSet.clone();
                    copy.setIndex( frames[j]-1 );

                    node.getInternalOrientation().addAnnotation( copy );
                }
            }
        }
    }

    /**
     * Looks up the layer by name in the given state only. If it is missing, creates a white layer
     * with order 9999 and adds that same instance to every new image's internal state, creating
     * states where needed. The set receives layer.clone() rather than the layer itself.
     */
    private void ensureLayer( com.fenvonor.dicomTk.model.internalpstate.PresentationState presentationState, AnnotationSet annoSet, String layerString ) {
        PresentationState2 layer = presentationState.findLayer( layerString );

        if ( layer == null ) {
            layer = new PresentationState2();

            layer.setColor( Color.white );
            layer.setName( layerString );
            layer.setOrder( 9999 );

            for ( PresentationNode img : imageStates) {
                if ( img.getInternalOrientation() == null ) {
                    img.setInternalOrientation( new com.fenvonor.dicomTk.model.internalpstate.PresentationState() );
                }
                img.getInternalOrientation().addLayer(layer);
            }
        }
        annoSet.setPresentationState((PresentationState2) layer.clone());
    }

    /**
     * If images have been referenced with the GraphicAnnotationModule, the nodeList has to be filtered
     * and the associated frame indices are being extracted
     * @param nodeList list the referenced images are collected into
     * @param stateCopy receives the referenced frame numbers per PresentationNode
     * @param imageList contains referenced image data from the DICOM Presentation State
     * @param nrImages amount of referenced images
     * @return the list of PresentationNodes that contain the corresponding annotation
     */
    private ArrayList<PresentationNode> collectImages( ArrayList<PresentationNode> nodeList, HashMap<PresentationNode, int[]> stateCopy, ReferencedImageSequence imageList, int nrImages ) throws InvalidDataException {
        // Without references, the imageStates list itself is returned and the list passed in is
        // discarded; the loop below then does not run.
        if( nrImages == 0) {
            nodeList = imageStates;
        }

        for ( int j = 0; j < nrImages; j++ ) {
            ReferencedImageModule refImageMod = imageList.getReferencedImage( j );
            String refID = refImageMod.getReferencedSOPInstanceUID();
            int count = refImageMod.getReferencedFrameNumberCount();
            int[] frameIndices = new int[ count ];

            for ( int k = 0; k < frameIndices.length; k++ ) {
                frameIndices[k] = refImageMod.getReferencedFrameNumber( k );
            }

            // A reference matches every new image node with the same key, and references to images
            // not created in this build are ignored. Frame numbers are stored only when present. A
            // later reference to the same UID replaces them and adds the node to the list again.
            for ( PresentationNode img : imageStates) {
                if (img.getKey().equals( refID ) ) {
                    if ( frameIndices.length > 0 ) {
                        stateCopy.put(img, frameIndices);
                    }
                    nodeList.add( img );
                }
            }
        }
        return nodeList;
    }

    /**
     * Create AbstractGraphicObjects from the data of the GraphicAnnotationModule
     * @param mod Origin of module to create the objects from
     * @param annoSet AnnotationSet containing the shape annotations
     */
    private void applyShapeItems( GraphicAnnotationModule mod, AnnotationSet annoSet ) throws NoValidValueIndexException {
        // getTextObject here yields the graphic object sequence. shareIndex and lastSharedGraphic
        // start fresh for each annotation item, so a composite graphic never spans two items.
        // After each object, sharedGraphic picks up whatever composite applyGraphicObject created.
        GraphicObjectSequence graphicObjectSeq = mod.getTextObject();
        int gCount = graphicObjectSeq.getItemCount();
        int shareIndex = 0;
        AbstractGraphicObject sharedGraphic = null;
        lastSharedGraphic = null;
        GraphicObjectModuleItem graphicObjectModule;

        for ( int j=0; j<gCount; j++ ) {
            graphicObjectModule = graphicObjectSeq.getGraphicObject( j );
            shareIndex = applyGraphicObject( annoSet, shareIndex, sharedGraphic, graphicObjectModule );
            sharedGraphic = lastSharedGraphic;
        }
    }

    /**
     * Chooses the object for one graphic item. For a composite type, the first part (shareIndex 0)
     * creates the composite with a point buffer twice its dimensions and records it in
     * lastSharedGraphic. Later parts reuse it and set share to false, so it is added to the set
     * only once. resolveGraphicByPair can then replace the choice for certain composite types, and
     * resolveGraphic fills in a plain object only if none was chosen. An item that yields no
     * object is skipped and leaves shareIndex unchanged.
     */
    private int applyGraphicObject( AnnotationSet annoSet, int shareIndex, AbstractGraphicObject sharedGraphic, GraphicObjectModuleItem graphicObjectModule ) {
        double[] points = graphicObjectModule.getGraphicData();
        AbstractGraphicObject singleGraphic = null;
        boolean share = true;


        AnnotationType primaryType = AnnotationType.fromDicomType( graphicObjectModule.getGraphicType() );
        String sharedType = graphicObjectModule.getGraphicCompositeGraphicAnnotationType();

        AnnotationType sharedTypeEnum = AnnotationType.fromDicomType( sharedType );

        if ( sharedType != null ) {
            if ( isSharedGraphicType( sharedTypeEnum )) {
                // shareIndex 0 marks the first part of a composite; applyGraphicData advances it
                // as further parts arrive.
                if ( shareIndex == 0 ) {
                    singleGraphic = sharedTypeEnum.createAnnotation();
                    sharedGraphic = lastSharedGraphic = singleGraphic;
                    singleGraphic.setPoints2( new double[ 2 * sharedTypeEnum.getDimensions() ]);
                } else {
                    singleGraphic = sharedGraphic;
                    share = false;
                }
            }

            singleGraphic = resolveGraphicByPair( singleGraphic, primaryType, sharedTypeEnum );

            // Multi-part types follow the same create-or-reuse rule, and for these types it
            // replaces any object chosen by resolveGraphicByPair.
            if ( sharedTypeEnum == AnnotationType.OPENANGLE || 
                    sharedTypeEnum == AnnotationType.COBBANGLE ||
                    sharedTypeEnum == AnnotationType.PARALLEL ||
                    sharedTypeEnum == AnnotationType.PLUMBLINE ||
                    sharedTypeEnum == AnnotationType.CHIROPRACTOR ||
                    sharedTypeEnum == AnnotationType.LINERELATION ||
                    sharedTypeEnum == AnnotationType.THREEANGLE ) {
                if ( shareIndex == 0 ) {
                    singleGraphic = sharedTypeEnum.createAnnotation();
                    singleGraphic.setPoints2( new double[ 2 * sharedTypeEnum.getDimensions()]);
                    sharedGraphic = lastSharedGraphic = singleGraphic;
                } else {
                    singleGraphic = sharedGraphic;
                    share = false;
                }
            }
        }

        singleGraphic = resolveGraphic( singleGraphic, primaryType );

        if( singleGraphic != null ) {
            applyMetadata( graphicObjectModule, singleGraphic );
            singleGraphic.markModified();
            // Points are written after the metadata and before the flags, which read the same raw
            // points.
            shareIndex = applyGraphicData( shareIndex, sharedGraphic, points, singleGraphic, sharedTypeEnum );
            applyGraphicFlags( graphicObjectModule, points, singleGraphic );
            addGraphicIf( annoSet, singleGraphic, share );
        }
        return shareIndex;
    }

    private void addGraphicIf( AnnotationSet annoSet, AbstractGraphicObject singleGraphic, boolean share ) {
        if( share )
            annoSet.addAnnotation( singleGraphic );
    }

    /**
     * Dispatches on the composite type, and each branch returns the updated share index. For a
     * Cobb angle built from two items of four coordinates, the first call writes indices 0 to 3 of
     * the new buffer and returns 1; the second writes indices 4 to 7 of the shared buffer and
     * returns 2. For any other type the item's points replace the object's points.
     */
    private int applyGraphicData( int shareIndex, AbstractGraphicObject sharedGraphic, double[] points, AbstractGraphicObject singleGraphic, AnnotationType sharedTypeEnum ) {
        // Angles, multi line stuff
        if ( sharedTypeEnum == AnnotationType.OPENANGLE || 
                sharedTypeEnum == AnnotationType.PARALLEL ||
                sharedTypeEnum == AnnotationType.PLUMBLINE ||
                sharedTypeEnum == AnnotationType.LINERELATION ) {
            shareIndex = applyLineRelation( shareIndex, sharedGraphic, points, singleGraphic );
        } else if ( sharedTypeEnum == AnnotationType.COBBANGLE ) {
            shareIndex = applyCobbAngle( shareIndex, sharedGraphic, points, singleGraphic );
        } else if ( sharedTypeEnum == AnnotationType.CHIROPRACTOR ) {
            shareIndex = applyChiropractor( shareIndex, sharedGraphic, points, singleGraphic );
        } else if ( sharedTypeEnum == AnnotationType.THREEANGLE ) {
            shareIndex = copyTwelveCoords( shareIndex, points, singleGraphic );
        } else if ( ( sharedTypeEnum == AnnotationType.DISTANCE ) || ( sharedTypeEnum == AnnotationType.DISTANCECHARRIERE ) ) {
            shareIndex = applyTwoPointsNoRedraw( shareIndex, sharedGraphic, points, singleGraphic );
        } else if ( sharedTypeEnum == AnnotationType.DIAMETER ) {
            shareIndex = applyTwoPoints( shareIndex, sharedGraphic, points, singleGraphic );
        } else {
            // Point stuff
            singleGraphic.setPoints2( points ); 
        }
        return shareIndex;
    }

    /**
     * Copies the first 12 coordinates, six points, into the object's buffer, so both arrays need
     * at least 12 entries; the index still advances.
     */
    private int copyTwelveCoords( int shareIndex, double[] points, AbstractGraphicObject singleGraphic ) {
        double[] singlePts2 = singleGraphic.getPoints2();
        for ( int k=0; k<12; k++) {
            singlePts2[ k ] = points[k];
        }

        shareIndex++;

        return shareIndex;
    }

    /**
     * An item with exactly two points sets them directly without advancing the index. Otherwise
     * the item's second point (indices 2 and 3) goes into the shared buffer: the first call writes
     * slot 0-1 and every later call writes slot 2-3. For example, points {0,0,20,30,9,9} at
     * shareIndex 1 write (20,30) into indices 2 and 3. Without a shared graphic nothing happens.
     */
    private int applyTwoPoints( int shareIndex, AbstractGraphicObject sharedGraphic, double[] points, AbstractGraphicObject singleGraphic ) {
        if ( points.length == 4 ) {
            singleGraphic.setPoints2( points );
        } else if ( sharedGraphic != null ) {
            double x = points[2];
            double y = points[3];

            double[] sharedPts2 = sharedGraphic.getPoints2();

            if ( shareIndex == 0 ) {
                sharedPts2[0] = x;
                sharedPts2[1] = y;
            } else {
                sharedPts2[2] = x;
                sharedPts2[3] = y;
            }

            shareIndex++;
            singleGraphic.markModified();
        }

        return shareIndex;
    }

    /**
     * Same as applyTwoPoints except that it never marks the object as modified.
     */
    private int applyTwoPointsNoRedraw( int shareIndex, AbstractGraphicObject sharedGraphic, double[] points, AbstractGraphicObject singleGraphic ) {
        if ( points.length == 4 ) {
            singleGraphic.setPoints2( points );
        } else if ( sharedGraphic != null ) {
            double x = points[2];
            double y = points[3];

            double[] sharedPts2 = sharedGraphic.getPoints2();

            if ( shareIndex == 0 ) {
                sharedPts2[0] = x;
                sharedPts2[1] = y;
            } else {
                sharedPts2[2] = x;
                sharedPts2[3] = y;
            }

            shareIndex++;
        }
        return shareIndex;
    }

    /**
     * The first part writes four coordinates to indices 0 to 3 of the new object's buffer. Every
     * later part writes to indices 4 to 7 of the shared buffer, so a third part overwrites the
     * second. The object is marked modified on each call.
     */
    private int applyChiropractor( int shareIndex, AbstractGraphicObject sharedGraphic, double[] points, AbstractGraphicObject singleGraphic ) {
        int addIndex = 0;
        double[] sharedPts2 = null;
        if ( shareIndex == 0 ) {
            sharedPts2 = singleGraphic.getPoints2();
        } else if ( sharedGraphic != null ) {
            sharedPts2 = sharedGraphic.getPoints2();
            addIndex = 4;
        }
        copyCoords( points, addIndex, sharedPts2 );

        singleGraphic.markModified();

        shareIndex++;
        return shareIndex;
    }

    /**
     * Uses the same placement as applyChiropractor, but recomputes the center only from the second
     * part on, once both lines are present. The cast relies on COBBANGLE creating a CobbAngle.
     */
    private int applyCobbAngle( int shareIndex, AbstractGraphicObject sharedGraphic, double[] points, AbstractGraphicObject singleGraphic ) {
        int addIndex = 0;
        double[] sharedPts2 = null;
        if ( shareIndex == 0 ) {
            sharedPts2 = singleGraphic.getPoints2();
        } else if ( sharedGraphic != null ) {
            sharedPts2 = sharedGraphic.getPoints2();
            addIndex = 4;
        }
        copyCoords( points, addIndex, sharedPts2 );

        if ( shareIndex != 0) {
            ((CobbAngle)singleGraphic).updateCenter();
            singleGraphic.markModified();
        }

        shareIndex++;
        return shareIndex;
    }

    /**
     * Uses the same placement as applyChiropractor but does no modified marking.
     */
    private int applyLineRelation( int shareIndex, AbstractGraphicObject sharedGraphic, double[] points, AbstractGraphicObject singleGraphic ) {
        int addIndex = 0;
        double[] sharedPts2 = null;
        if ( shareIndex == 0 ) {
            sharedPts2 = singleGraphic.getPoints2();
        } else if ( sharedGraphic != null ) {
            sharedPts2 = sharedGraphic.getPoints2();
            addIndex = 4;
        }
        copyCoords( points, addIndex, sharedPts2 );

        shareIndex++;
        return shareIndex;
    }

    /**
     * A filled value of Y locks the object; anything else, including null, unlocks it. If the
     * item's first and last points coincide, as in {0,0,10,0,0,0}, the object is hidden; otherwise
     * its hidden flag is left as it was.
     */
    private void applyGraphicFlags( GraphicObjectModuleItem graphicObjectModule, double[] points, AbstractGraphicObject singleGraphic ) {
        // Flags
        if ( "Y".equals( graphicObjectModule.getGraphicFilled() ) ) {
            singleGraphic.setLocked( true );
        } else {
            singleGraphic.setLocked( false );
        }

        if ( ( points[0] == points[ points.length - 2 ] ) &&
                ( points[1] == points[ points.length - 1 ] ) ) {
            singleGraphic.setHidden( true );
        }
    }

    /**
     * Determines if a specific GraphicObject is shared or single
     * @param primaryType AnnotationType
     * @return true if the AbstractGraphicObject is being shared
     */
    private boolean isSharedGraphicType( AnnotationType primaryType ) {
        // One further type counts as shared only when a JVM system property, read through
        // Boolean.getBoolean, is set to true.
        boolean acceptGEPresentationStateLine = Boolean.getBoolean( "jx.rv.acceptGEPresentationStateTagLINE" );
        boolean isGEDistanceType = primaryType == AnnotationType.GE_DISTANCE_TYPE;

        boolean b = acceptGEPresentationStateLine && isGEDistanceType;
        boolean isDistance = primaryType == AnnotationType.DISTANCE;
        boolean isDiameter = primaryType == AnnotationType.DIAMETER;
        boolean isDistanceCharriere = primaryType == AnnotationType.DISTANCECHARRIERE;
        
        return isDistance || b || isDistanceCharriere || isDiameter;
    }

    /**
     * Generates graphic objects (e.g. shapes, lines) for the primary type if none exists yet
     * @param singleGraphic AbstractGraphicObject created so far, or null
     * @param primaryType identification how to create the AbstractGraphicObject
     * @return the given or the newly created graphic object
     */
    private AbstractGraphicObject resolveGraphic( AbstractGraphicObject singleGraphic, AnnotationType primaryType ) {
        // Only these primary types create an object. Any other primary type leaves null, and the
        // item is dropped.
        if ( ( singleGraphic == null ) && ( ( primaryType == AnnotationType.POLYLINE ||
                primaryType == AnnotationType.INTERPOLATED ) ||
                primaryType == AnnotationType.CIRCLE ||
                primaryType == AnnotationType.ELLIPSE ||
                primaryType == AnnotationType.POINT ) ) {
            singleGraphic = primaryType.createAnnotation();
        }
        return singleGraphic;
    }

    /**
     * Creates the correct subtype of an AbstractGraphicObject based on a primaryType and a sharedType
     * @param singleGraphic the object created
     * @param primaryType the main objects type 
     * @param sharedType the type of the shared objects used to create the object
     * @return single graphic object with the sharedType
     */
    private AbstractGraphicObject resolveGraphicByPair( AbstractGraphicObject singleGraphic, AnnotationType primaryType, AnnotationType sharedType ) {
        // An ANGLE composite replaces the object only when the item is a polyline. The types
        // listed below replace it regardless of the primary type.
        if ( ( sharedType == AnnotationType.ANGLE ) && ( primaryType == AnnotationType.POLYLINE ) ) {
            singleGraphic = sharedType.createAnnotation();
        }

        if ( ( sharedType == AnnotationType.STATISTICS ) ||
                ( sharedType == AnnotationType.ARROW ) ||
                ( sharedType == AnnotationType.POLYLINEDISTANCE ) ||
                ( sharedType == AnnotationType.CIRCLECENTER ) ||
                ( sharedType == AnnotationType.CIRCLESTATISTICS ) ||
                ( sharedType == AnnotationType.POLYSTATISTICS ) ||
                ( sharedType == AnnotationType.WAVEFORMMULTIPLE ) ||
                ( sharedType == AnnotationType.WAVEFORM_LOCAL_TIMERANGE ) ||
                ( sharedType == AnnotationType.WAVEFORM_GLOBAL_TIMERANGE ) ||
                ( sharedType == AnnotationType.WAVEFORM_ST_SEGMENT ) ||
                ( sharedType == AnnotationType.WAVEFORM_DISTANCE_AMPLITUDE ) ||
                ( sharedType == AnnotationType.WAVEFORM_AMPLITUDE ) ) {
            singleGraphic = sharedType.createAnnotation();
        }
        return singleGraphic;
    }

    /**
     * The version comes from the configuration store. Creator name and creation date are copied
     * only when present, with the date formatted as year-month-day.
     */
    private void applyMetadata( GraphicObjectModuleItem graphicObjectModule, AbstractGraphicObject singleGraphic ) {
        singleGraphic.setDisplayMode( graphicObjectModule.getGraphicAnnotationUnits() );

        String version = ConfigStore.instance().getProperty( "PROP_PRODUCT_VERSION" );
        singleGraphic.setVersion( version );

        if ( source.getContentCreatorsName() != null) {
            singleGraphic.setName(source.getContentCreatorsName().getFullName());
        }
        if ( source.getPresentationCreationDate() != null ) {
            singleGraphic.setCreationDate( DateUtils.format( source.getPresentationCreationDate(), "yyyy-MM-dd" ) );
        }
    }

    /**
     * Returns true when the SOP instance UID starts with a fixed UID root; a missing element or an
     * empty value gives false.
     */
    private boolean isVendorInstance() throws NoValidValueIndexException {
        boolean vendorInstance = false;
        DicomElement uidElement = source.getDicomElement( DicomTagNames.TAG_sopInstanceUID );
        if ( uidElement != null ) {
            String uid = uidElement.getValueAsString( 0 );

            if ( uid != null && uid.length() > 0 && uid.startsWith( "1.2.276.0.50" ) ) {
                vendorInstance = true;
            }
        }
        return vendorInstance;
    }

    /**
     * Builds a TextLabel for every text object. The bounding box is copied only when its top left
     * corner exists, while anchor point and alignment are always set before updateGeometry. A
     * label is enabled only for visibility Y and disabled for null or any other value.
     */
    private void applyAnnotations( AnnotationSet annoSet, TextObjectSequence txtObjSeq ) throws NoValidValueIndexException {
        boolean vendorInstance = isVendorInstance();

        TextObjectModuleItem txtObj;
        int tCount = txtObjSeq.getItemCount();
        for ( int j = 0; j<tCount; j++ ) {
            txtObj = txtObjSeq.getTextObject( j );

            boolean coordSharing = txtObj.boundingBoxTLHC_exists();
            String linkID = txtObj.getTextCompositeGraphicAnnotationType();
            TextLabel tLabel = new TextLabel();

            tLabel.setSizeMode( txtObj.getBoundingBoxAnnotationUnits() );
            tLabel.setPositionMode( txtObj.getAnchorPointAnnotationUnits() );
            tLabel.setText( txtObj.getUnformattedTetValue() );
            tLabel.setVersion( ConfigStore.instance().getProperty( "PROP_PRODUCT_VERSION" ) );

            if ( coordSharing ) {
                tLabel.setRelLeft( txtObj.getBoundingBoxTLHC_x() );
                tLabel.setRelTop( txtObj.getBoundingBoxTLHC_y() );
                tLabel.setRelRight( txtObj.getBoundingBoxBRHC_x() );
                tLabel.setRelBottom( txtObj.getBoundingBoxBRHC_y() );
            }

            tLabel.setAlignment( txtObj.getBoundingBoxTextHorizontalJustification() );
            tLabel.setPosX( txtObj.getAnchorPoint_x() );
            tLabel.setPosY( txtObj.getAnchorPoint_y() );
            tLabel.updateGeometry();

            if ( source.getContentCreatorsName() != null ) {
                tLabel.setName( source.getContentCreatorsName().getFullName() );
            }

            if ( source.getPresentationCreationDate() != null ) {
                tLabel.setCreationDate( DateUtils.format( source.getPresentationCreationDate(), "yyyy-MM-dd" ) );
            }

            String visible = txtObj.getAnchorPointVisibility();
            if ( visible == null ) {
                tLabel.setEnabled( false );
            } else {
                if ( visible.equals("Y") ) {
                    tLabel.setEnabled( true );
                } else {
                    tLabel.setEnabled( false );
                }
            }

            // linked text objects are skipped for presentation states of own origin
            if ( ( linkID == null ) || ( !vendorInstance ) )
                annoSet.addAnnotation( tLabel );
        }
    }

	/**
	 * Copies the first four values of pts into sharedPts2 starting at addIndex. A null buffer, as
	 * when a later part arrives without a shared graphic, copies nothing.
	 */
	private void copyCoords( double[] pts, int addIndex, double[] sharedPts2 ) {
		if ( sharedPts2 != null) {
			for ( int k = 0; k<4; k++ ) {
				sharedPts2[ k + addIndex ] = pts[k];
			}
		}
	}

    /**
     * Checks the image states for a layer that is being shared
     * @return true if any image state has a layer which is being shared
     */
    private boolean hasActiveLayers() {
        // Stops checking layers once one shared layer is found; the remaining nodes are still
        // visited, but their inner loops do not run.
        boolean hasActiveLayers = false;
        for ( PresentationNode pNode : imageStates ) {
            com.fenvonor.dicomTk.model.internalpstate.PresentationState presentationState = pNode.getInternalOrientation();

            // just check if there are layers
            if ( presentationState != null ) {
                int nrLayers = presentationState.getLayerCount();
                PresentationState2 layer = null;

                for ( int k=0; k<nrLayers && !hasActiveLayers; k++ ) {
                    layer = presentationState.getLayer( k );
                    hasActiveLayers = presentationState.isLayerShared( layer );
                }
            }
        }
        return hasActiveLayers;
    }

    /**
     * Rebuilds each new image's state so every annotation sits alone on its own layer. Layers and
     * sets are first collected from the current groups, then all existing layers and annotations
     * are removed and the new ones added in group order.
     */
    private void reorderLayers() {
        List<com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup> layerGroups;
        for ( PresentationNode pNode : imageStates) {
            com.fenvonor.dicomTk.model.internalpstate.PresentationState presentationState = pNode.getInternalOrientation();

            if ( presentationState != null ) {
                layerGroups = presentationState.getLayerGroups( -1 );
                List<PresentationState2> newLayerList = new ArrayList<PresentationState2>(89);
                List<AnnotationSet> annoSetList = new ArrayList<AnnotationSet>(89);

                for ( com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup group : layerGroups) {
                    collectLayers( newLayerList, annoSetList, group );
                }

                // Removal happens only after collection, because collectLayers reads the groups
                // obtained from the current layers.
                while ( presentationState.getLayerCount() > 0 ) {
                    presentationState.removeLayer( presentationState.getLayer( 0 ) );
                }

                while ( presentationState.getAnnotationCount() > 0 ) {
                    presentationState.removeAnnotation( presentationState.getAnnotation( 0 ) );
                }

                newLayerList.forEach( presentationState::addLayer );
                annoSetList.forEach( presentationState::addAnnotation);

                presentationState.getLayerGroups(-1);
            }
        }
    }

    /**
     * Gives each annotation in each set of the group a new layer named LAYER plus a running
     * number, with the matching order, and inherits the group layer's gray and RGB values.
     * Numbering restarts at 0 for every group. The annotation is cloned into a new set that keeps
     * the original frame index, and anything that is not a graphic object is cast to TextLabel.
     */
    private void collectLayers(List<PresentationState2> newLayerList, List<AnnotationSet> anotSetList, com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup group ) {
        PresentationState2 newLayer;
        AnnotationSet aAnnoSet;
        int layerNumber = 0;
        int currGray = group.getLayer().getGrayValue();
        int currRGB = group.getLayer().getRgbValue();

        for ( com.fenvonor.dicomTk.model.internalpstate.AnnotationSet annotSet : group.getAnnotations() ) {
            for ( Annotation anno : annotSet.getAll() ) {
                newLayer = new PresentationState2();
                newLayer.setName( "LAYER" + layerNumber );
                newLayer.setText( "new ordered layer" );
                newLayer.setOrder( layerNumber++ );
                newLayer.setGrayValue( currGray );
                newLayer.setRgbValue( currRGB );
                newLayerList.add( newLayer );

                Annotation newAnnotation;
                if ( anno instanceof AbstractGraphicObject ) {
                    newAnnotation = (Annotation)((AbstractGraphicObject)anno).clone();
                } else {
                    newAnnotation = (Annotation)((TextLabel)anno).clone();
                }

                aAnnoSet = new AnnotationSet();
                aAnnoSet.setPresentationState( newLayer) ;
                aAnnoSet.addAnnotation( newAnnotation );
                aAnnoSet.setIndex( annotSet.getIndex() );
                anotSetList.add(aAnnoSet);
            }
        }
    }
}
