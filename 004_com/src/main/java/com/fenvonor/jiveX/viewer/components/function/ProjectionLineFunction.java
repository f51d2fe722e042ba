/*
 * Draws and clears projection lines that carry the anchor point of a diameter measurement onto
 * other images of the same laterality in the same viewing section, where each appears as a
 * ParallelLines graphic. setOwner is the entry point. While the function is active it reacts to
 * named AnnotationEvents. It picks target image states with determineTargetModels2, adds one line
 * per target with paintProjectionLineAnnotation2, and drops old lines with
 * removeProjectionLineAnnotations or removeAllProjectionLines2 before repainting. The line
 * geometry comes from calculateProjectionLine2, which works relative to each image's
 * getMamillaPosition point, and clipToImageBounds2 then trims the line to the target's pixel size.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.imaging.geometry.ImageGeometry;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateStore;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.DiameterMeasurement;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.ParallelLines;
import com.fenvonor.dicomTk.model.internalpstate.PointAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.util.MammoViewUtil;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Implements Activatable so it can be switched on and off from outside. Apart from the enabled
 * flag, every piece of state it reads or changes lives in the models reached through the
 * ModelAccessor.
 */
public class ProjectionLineFunction implements Activatable {

	private static final Logger logger =  LoggerFactory.getInstance("jx.vb.function.projectionLines");

	private final ModelAccessor viewer;
	/**
	 * Name passed to PresentationState.addGraphic for each projection-line group. Removal does not
	 * look at this name; it finds groups by their ParallelLines overlays instead.
	 */
	public static final String projectionLineName = "ProjectionLine" ;

	/**
	 * Set only through setActive. While false, setOwner ignores every event, and lines that are
	 * already drawn stay in place.
	 */
	private boolean enabled;
	
	public ProjectionLineFunction(ModelAccessor viewer) {
		this.viewer = viewer;

	}

	@Override
	public int getLevel() {
        // Fixed level reported through the Activatable interface.
        return 5;
    }

	@Override
	public void setActive(boolean b) {
		enabled = b;
	}

	@Override
	public boolean isActive() {
		return enabled;
	}
	
    @Override
	public void setOwner(AnnotationEvent anEvent) {
        // Null events and events arriving while inactive return here, before any model is read or
        // changed.
        if( anEvent == null || !isActive()) return;

    	Object source = anEvent.getSource();
    	AnnotationEditor annotation = anEvent.getAnnotation();

		WorkspaceModel workspaceModel = this.viewer.getWorkspaceModel() ;

		if(logger.debugIsEnabled()) logger.debug("Got Annotation Event:"+anEvent.getEventName()+" Source="+source);

		// Event names are matched as plain strings. Names not listed below change nothing and only
		// reach the closing debug log. ANNOTATION_SELECTED is accepted but deliberately does
		// nothing.
		if ("ANNOTATION_SELECTED".equals(anEvent.getEventName())) {
            // reine Auswahl: nichts zu tun
        }
        else if ("ANNOTATION_ENDED".equals( anEvent.getEventName()) &&
                 anEvent.getEventData()!=null &&
                 anEvent.getEventData() instanceof GraphicGroup) {
            // Only the group's first overlay is checked. If it is not a DiameterMeasurement, the
            // method returns without drawing anything and without refreshing the viewports.
            GraphicGroup group = (GraphicGroup) anEvent.getEventData() ;
            DiameterMeasurement diameter = null ;
            if (group.getOverlay(0) instanceof DiameterMeasurement) {
                diameter = (DiameterMeasurement) group.getOverlay(0) ;
            } 
            if (diameter==null) return ;

            // Lines are projected from the image state of the currently selected viewport, and
            // targets are searched only in that viewport's viewing section.
            ImageViewportModel target = workspaceModel.getSelectedViewportModel();
            ImageState[] targetModels = determineTargetModels2(target.getImageState(),
                                                              target.getViewingSection().getImageCollection(),
                                                              target.getViewingSection().getImageStateModelManager());
            for (int i = 0 ; i < targetModels.length ; i++) {
                paintProjectionLineAnnotation2(target.getImageState(),
                                              targetModels[i],
                                              diameter);
            }
            //aktualisieren
            com.fenvonor.jiveX.viewer.components.ToolBox2.refreshViewports(viewer);
        }
        else if ("ANNOTATION_DESELECTED".equals( anEvent.getEventName()) ||
                "HP_CHANGED".equals(anEvent.getEventName()) ||
                "IMAGE_RESET".equals(anEvent.getEventName()) ||
                "ANNOTATION_REMOVED".equals( anEvent.getEventName())
            ) {
            // These events trigger a full rebuild. Every ParallelLines group in every section is
            // dropped, then lines are redrawn for each DiameterMeasurement whose layer is visible.
            removeAllProjectionLines2(workspaceModel);
            paintInitProjectionLines2();
            //aktualisieren
            com.fenvonor.jiveX.viewer.components.ToolBox2.refreshViewports(viewer);
        }
        else if ("SELECTION_CHANGED".equals( anEvent.getEventName())) {
            ImageViewportModel target = workspaceModel.getSelectedViewportModel();
            ImageState[] targetModels = determineTargetModels2(target.getImageState(),
                                                              target.getViewingSection().getImageCollection(),
                                                              target.getViewingSection().getImageStateModelManager());
            // The owner is the event data itself, or the first overlay when the data is a group.
            // Any other data type ends handling without a refresh.
            GraphicObject2 owner = null ;
            if (anEvent.getEventData() instanceof GraphicObject2) {
                owner = (GraphicObject2) anEvent.getEventData() ;
            } else if (anEvent.getEventData() instanceof GraphicGroup) {
                owner = ((GraphicGroup) anEvent.getEventData()).getOverlay(0) ;
            } else return ;
            // Lines belonging to the event's measurement are removed from each target by identity
            // match on ParallelLines.getOwner. An owner of any other type removes nothing here.
            if (owner instanceof DiameterMeasurement) {
                for (int i = 0 ; i < targetModels.length ; i++) {
                    removeProjectionLineAnnotations(owner, targetModels[i]);
                }
            }
            // Lines are painted only while a CurveContextMenu is the active handler.
            CurveContextMenu annoHandler = annotation.getActiveHandler() instanceof CurveContextMenu ? (CurveContextMenu)annotation.getActiveHandler() : null ;
            // The measurement drawn here is the handler's current annotation, which need not be
            // the owner cleared above. Without such a handler, this step only clears lines.
            if ( annoHandler != null && annoHandler.getCurrentAnnotation() instanceof DiameterMeasurement) {
                for (int i = 0 ; i < targetModels.length ; i++) {
                    DiameterMeasurement diameter = (DiameterMeasurement) annoHandler.getCurrentAnnotation() ;
                    paintProjectionLineAnnotation2(target.getImageState(),
                                                  targetModels[i],
                                                  diameter);

                }
            }
            //aktualisieren
            com.fenvonor.jiveX.viewer.components.ToolBox2.refreshViewports(viewer);
        }
        else if ("ANNOTATION_EDITED".equals( anEvent.getEventName())) {
            // The edited graphic is resolved the same way as in SELECTION_CHANGED: the event data
            // itself, or the first overlay of a group.
            GraphicObject2 annoGraphic = null ;
            if (anEvent.getEventData() instanceof GraphicObject2) {
                annoGraphic = (GraphicObject2) anEvent.getEventData() ;
            } else if (anEvent.getEventData() instanceof GraphicGroup) {
                annoGraphic = ((GraphicGroup) anEvent.getEventData()).getOverlay(0) ;
            } else return ;
            AnnotationEditor ac = annotation ;
            // Edits are ignored unless a CurveContextMenu is the active handler. The cast to
            // CurveContextMenu further down relies on this check.
            if (!(ac.getActiveHandler() instanceof CurveContextMenu)) return ;

            ImageViewportModel target = workspaceModel.getSelectedViewportModel();
            ImageState[] targetModels = determineTargetModels2(target.getImageState(),
                                                              target.getViewingSection().getImageCollection(),
                                                              target.getViewingSection().getImageStateModelManager());
            // pro  Modell removeProjectionLineAnnotation(ism) aufrufen
            for (int i = 0 ; i < targetModels.length ; i++) {
                // Only the edited measurement's projection lines are cleared on each target.
                removeProjectionLineAnnotations(annoGraphic, targetModels[i]);
            }

            CurveContextMenu annoHandler = (CurveContextMenu)annotation.getActiveHandler() ;

            // For an edited diameter, lines are redrawn from the handler's current annotation. The
            // edited graphic's own lines were already cleared in the loop above.
            if (annoGraphic instanceof DiameterMeasurement) {
                for (int i = 0 ; i < targetModels.length ; i++) {
                    if (annoHandler.getCurrentAnnotation() instanceof DiameterMeasurement) {
                        DiameterMeasurement diameter = (DiameterMeasurement) annoHandler.getCurrentAnnotation() ;
                        paintProjectionLineAnnotation2(target.getImageState(),
                                                      targetModels[i],
                                                      diameter);
                    }

                    // The viewing section is refreshed once per target, in addition to the
                    // ToolBox2 refresh at the end of this branch.
                    target.getViewingSection().refreshViewports();
                }
            } else if (annoGraphic instanceof PointAnnotation) {
                PointAnnotation point = (PointAnnotation) annoGraphic ;
                // An edited point triggers the full remove-and-repaint only once it is finished.
                // While it is unfinished, only the lines owned by the point itself were removed
                // above.
                if (point.isFinished()) {
                    for (int i = 0 ; i < targetModels.length ; i++) {
                        removeAllProjectionLines2(workspaceModel);
                        paintInitProjectionLines2();
                    }
                }
            }
             //aktualisieren
            com.fenvonor.jiveX.viewer.components.ToolBox2.refreshViewports(viewer);
        } else if ("UPDATE_PROJECTION_LINES".equals( anEvent.getEventName())) {
            // Explicit request to rebuild all lines from the current measurements, the same path
            // as the deselect and reset events.
            removeAllProjectionLines2(workspaceModel);
            paintInitProjectionLines2();
             //aktualisieren
            com.fenvonor.jiveX.viewer.components.ToolBox2.refreshViewports(viewer);
        } else if ("REMOVE_ALL_PROJECTION_LINES".equals( anEvent.getEventName())) {
            // Clears lines in every section without repainting, so none remain until a later
            // rebuild.
            removeAllProjectionLines2(this.viewer.getWorkspaceModel());
             //aktualisieren
            com.fenvonor.jiveX.viewer.components.ToolBox2.refreshViewports(viewer);
        }

        if(logger.debugIsEnabled()) logger.debug("##################################################" );
    }




    
    
	/**
	 * F&uuml;gt <CODE>targetModel</CODE> die Anmerkung diameterAnno als Projektionslinie hinzu
	 */
    public void paintProjectionLineAnnotation2(ImageState sourceModel,
                                              ImageState targetModel,
                                              DiameterMeasurement diameterAnno) {
        // A null argument, or a line that calculateProjectionLine2 cannot place, leaves the target
        // unchanged.
        if (    sourceModel==null ||
                targetModel==null ||
                diameterAnno == null) return ;

        if(logger.debugIsEnabled()) logger.debug("paintProjectionLineAnnotation( Source ImageStateModel="+sourceModel.getImage().getSopInstanceUid()+" Target ImageStateModel="+targetModel.getImage().getSopInstanceUid()+")" );

        // Only the first two anchor coordinates are projected, taken as x and y in the source
        // image.
        double[] projectionLinePoints = calculateProjectionLine2(sourceModel,
                                                               targetModel,
                                                               new Point2D.Double(diameterAnno.getAnchorCoords()[0], diameterAnno.getAnchorCoords()[1])) ;
        if ( projectionLinePoints==null) return ;

        PresentationState presstate = targetModel.getStateInfo() ;

        PixelDataState pd = targetModel.getPixelData() ;

        // Clipping rewrites the array in place to the target's pixel width and height before setYs
        // receives it.
        clipToImageBounds2(projectionLinePoints, pd.getWidth(), pd.getHeight()) ;

        // Built from the measurement. Removing one measurement's lines compares
        // ParallelLines.getOwner with that measurement by identity, so both sides must refer to
        // the same object.
        ParallelLines parLines = new ParallelLines(diameterAnno) ;
        parLines.setSelectable(true);
        parLines.setFilled(false);

        // setYs receives all four values as {startX, startY, endX, endY}, and recalculate runs
        // only after they are set.
        parLines.setYs(projectionLinePoints);
        parLines.setMovable(true);
        parLines.recalculate();

        parLines.setLabelAnchor(diameterAnno.getLabelAnchor());
        parLines.setLabelRotation(diameterAnno.getLabelRotation());

        // f&uuml;r alle Projektionslinien den aktuellen Wert anzeigen
        diameterAnno.recalcDiameter(pd);
        // The diameter is recomputed against the target's pixel data, and its value is cut to an
        // int for the offset; for example, 12.9 becomes 12.
        parLines.setOffset((int)diameterAnno.getDiameterValue()) ;

        // Blau
        Color drawColor = new Color(98, 162, 183);

        // The returned group's layer name is registered as a key image on the target.
        // removeProjectionLineAnnotations removes that key image again and deselects the group, so
        // the two must stay paired.
        GraphicGroup group = presstate.addGraphic(parLines, drawColor, -1, projectionLineName);
        group.setSelected(true);

        String layerName = group.getLayer().getName();
        targetModel.addKeyImage(layerName);
        if(logger.debugIsEnabled()) logger.debug("  adding Annotation Layer="+layerName);

    }

    
    /**
     * Returns the image states of collection images that can receive a projection: they need image
     * data, must be usable, must have geometry with the same laterality string, must have a
     * different SOP instance UID and must have a stored state. Results keep collection order. A
     * null argument, a null or unusable source image, or an empty collection gives an empty array,
     * never null.
     */
    public ImageState[] determineTargetModels2(ImageState ismSource,
                                              ImageCollection images,
                                              ImageStateStore ismManager) {
        ArrayList targets = new ArrayList() ;
        if (ismSource == null ||
            images == null ||
            ismManager == null ) return new ImageState[0] ;

        DicomImage source = ismSource.getImage() ;
        if (source == null) return new ImageState[0] ;
        if (!source.isUsable()) return new ImageState[0] ;

        int size = images.size() ;
        if (size == 0 ) return new ImageState[0] ;
        if(logger.debugIsEnabled()) logger.debug("determineTargetModels(Source ismSource="+source.getSopInstanceUid()+")" );
        // If the source laterality is null, every image fails the laterality check below and the
        // result is empty.
        String sourceLaterality = (source.getGeometry()).getLaterality();
        for (int i = 0 ; i < size ; i++) {
            DicomImage targetImage = images.getImage(i) ;
            if (targetImage == null) continue;
            if (targetImage.getImageData() == null) continue;
            if (!targetImage.isUsable()) continue ;

            if(logger.debugIsEnabled()) {
                logger.debug("  processing image #"+i+" sopInstanceUID="+targetImage.getSopInstanceUid()) ;
            }

            ImageGeometry geom = targetImage.getGeometry() ;
            if (geom == null) continue;

            if(logger.debugIsEnabled()) logger.debug("   Source Laterality="+sourceLaterality+" targetLaterality="+geom.getLaterality());

            if (sourceLaterality == null ||
                    !sourceLaterality.equals(geom.getLaterality())) continue ;
            // Images carrying the source's UID are skipped, so no line is drawn on the image the
            // measurement was made on.
            if ( source.getSopInstanceUid().equals(targetImage.getSopInstanceUid())) {
                // Source und Target sind gleich
            } else {
                // Images without a state in the store are left out, because the line is stored in
                // that state.
                ImageState targetModel = ismManager.getState(targetImage);
                if (targetModel == null) continue ;
                targets.add(targetModel) ;
            }
        }


        if(logger.debugIsEnabled()) {
            StringBuffer sbf = new StringBuffer() ;
            for (int i = 0 ; i < targets.size() ; i++) {
                ImageState targetModel = (ImageState) targets.get(i) ;
                sbf.append(targetModel.getImage().getSopInstanceUid()+",") ;
            }
            logger.debug("  determineTargetModels(ismSource="+source.getSopInstanceUid()+" targets="+sbf.toString()+")");
        }
        return (ImageState[]) targets.toArray(new ImageState[targets.size()]) ;
    }

    /**
     * Maps the measurement origin from source coordinates to a line across the target and returns
     * {startX, startY, endX, endY}, or null when it cannot be placed. The origin's offset from the
     * source's getMamillaPosition point is rotated and laid off from the target's point. Each half
     * of the line is one display height long, so clipping can trim it to the image.
     */
    private double[] calculateProjectionLine2(ImageState sourceModel,
                                              ImageState targetModel,
                                              Point2D.Double curMeasOrigin) {

        if(logger.debugIsEnabled()) logger.debug( "calculateProjectionLine() ");
        if (sourceModel == null || targetModel == null)return null;

        DicomImage sourceImage = sourceModel.getImage() ;
        DicomImage targetImage = targetModel.getImage() ;
        if (sourceImage == null || targetImage == null) return null;
        // This check returns null only when both images are unusable.
        if (!sourceImage.isUsable() && !targetImage.isUsable()) return null;
        ImageGeometry sourceGeom = sourceImage.getGeometry() ;
        // Both geometries must be compatible as judged by ImageGeometry.isCompatibleWith;
        // otherwise no line is produced.
        if (!sourceGeom.isCompatibleWith(targetImage.getGeometry())) return null;

        //Source Daten
        MammoShutterModule sourceMsm = sourceImage.getMammoShutterModule() ;
        if (sourceMsm == null) return null;
        Point2D.Double sourceStartPoint = sourceMsm.getMamillaPosition() ;
        if (sourceStartPoint == null) return null;

        //Target Daten
        MammoShutterModule targetMsm = targetImage.getMammoShutterModule() ;
        if (targetMsm == null) return null;
        Point2D.Double targetStartPoint = targetMsm.getMamillaPosition() ;
        if (targetStartPoint == null) return null;

        // Display Daten
        int displayYResolution = targetModel.getPixelData().getDisplayHeight() ;

        // The orientation from MammoViewUtil is preferred; the model's own orientation is used
        // when it returns null.
        Orientation targetOrient = MammoViewUtil.determineOrientation(targetImage, targetModel) ;
        if (targetOrient == null) targetOrient = targetModel.getOrientation() ;

        // The angle is in radians, about −18 degrees. It turns positive for a right-lateral source
        // shown on a flipped target, or a left-lateral source on an unflipped target, and stays
        // negative otherwise.
        double rotateAngle = -0.3141592653589793 ;
        if ((sourceGeom.isRightLateral() && targetOrient.isFlipped()) ||
            (sourceGeom.isLeftLateral() && !targetOrient.isFlipped())) {
            rotateAngle = -rotateAngle ;

        }


        Point2D.Double scrProjLnS = null ;
        Point2D.Double scrProjLnE = null ;

        // Horizontal projections use only the x distance d between the origin and the source
        // point. The centre P = target + (d·cos a, −d·sin a) is found first, and the line runs
        // from P − H·(sin a, cos a) to P + H·(sin a, cos a), where H is the display height. The
        // line therefore passes through P perpendicular to the rotated axis.
        if (sourceGeom.isHorizontalProjection()) {
            double distance =  curMeasOrigin.x - sourceStartPoint.x ;

            // Example with a = −0.314, d = 100 and H = 1000: cos a ≈ 0.951 and sin a ≈ −0.309. P
            // is then the target point plus (95.1, 30.9), the start is P + (309, −951) and the end
            // is P + (−309, 951).
            double dstProjLnE_X = targetStartPoint.x + (distance * Math.cos(rotateAngle)) ;
            double dstProjLnE_Y = targetStartPoint.y - (distance * Math.sin(rotateAngle)) ;

            // Projektions Line parallel in y location, auf horizontaler Ebene
            double dstProjLnS_X = dstProjLnE_X - (displayYResolution * Math.sin(rotateAngle)) ;
            double dstProjLnS_Y = dstProjLnE_Y  - (displayYResolution * Math.cos(rotateAngle)) ;
            // The end values still hold P when the start is computed above, and only now are moved
            // to the far end. Reordering these lines would shift the start.
            dstProjLnE_X = dstProjLnE_X + (displayYResolution * Math.sin(rotateAngle)) ;
            dstProjLnE_Y = dstProjLnE_Y + (displayYResolution * Math.cos(rotateAngle)) ;

            scrProjLnS = new Point2D.Double(dstProjLnS_X, dstProjLnS_Y) ;
            scrProjLnE = new Point2D.Double(dstProjLnE_X, dstProjLnE_Y) ;

        } else {
            // Abstand entlang der gedrehten x-Achse
            double curDeltaX = curMeasOrigin.x * Math.cos(rotateAngle) - curMeasOrigin.y * Math.sin(rotateAngle)
                    - (sourceStartPoint.x * Math.cos(rotateAngle) - sourceStartPoint.y * Math.sin(rotateAngle)) ;

            // curDeltaX equals (o.x − s.x)·cos a − (o.y − s.y)·sin a. With an offset of (100, 50)
            // and a = −0.314 it is 95.1 + 15.45 ≈ 110.6, which gives a vertical line at target x +
            // 110.6.
            double dstProjLnX = targetStartPoint.x + curDeltaX ;

            // The vertical line reaches one display height above and below the target point, so
            // the clip step can trim it to the image.
            scrProjLnS = new Point2D.Double(dstProjLnX, targetStartPoint.y - displayYResolution) ;
            scrProjLnE = new Point2D.Double(dstProjLnX, targetStartPoint.y + displayYResolution) ;
        }


        // Layout read by clipToImageBounds2 and setYs: indexes 0–1 hold the start and 2–3 hold the
        // end.
        double[]  result = new double[] { scrProjLnS.x,scrProjLnS.y,
                                          scrProjLnE.x, scrProjLnE.y } ;
        return result;
    }


    /**
     * Clips the segment in place to the pixel range 1..w by 1..h, treating it as an unbounded line
     * through both points. An endpoint outside the x range is first moved along the line to x = 1
     * or x = w. If it is then still outside the y range, it is moved again to y = 1 or y = h. An
     * array whose length is not four is left untouched.
     */
    private static void clipToImageBounds2(double[] projectionExtent, int w, int h) {
        if ( projectionExtent.length != 4) return ;
        if(logger.debugIsEnabled()) logger.debug("clipToImageBounds()") ;

        //  | h
        //  |
        // 0 ------- w
        Point2D.Double start = new Point2D.Double(projectionExtent[0], projectionExtent[1]) ;
        Point2D.Double stop = new Point2D.Double(projectionExtent[2], projectionExtent[3]) ;


        double deltaX = stop.x - start.x ;
        double deltaY = stop.y - start.y ;

        //       horizontal projection angle exclusively considered
		if (deltaX >= 1) {
			// Lines that advance rightwards by at least one unit are written as y = angel·x +
			// posY, with posY the y at x = 0. kritLenX is the fraction of the segment that reaches
			// x = 0.
			double angel = deltaY / deltaX;
			double kritLenX = -start.x / deltaX;
			double posY = start.y + kritLenX * deltaY;

			// start clip zur y-Achse
			if (start.x < 1) {
				// Example: start (−50, 100) and stop (150, 300) give angel 1, kritLenX 0.25 and
				// posY 150. The start therefore moves to (1, 151).
				start.y = (angel * 1) + posY;
				start.x = 1;
			} else if (start.x > w ) {
				start.y = (angel * w ) + posY;
				start.x = w ;
			}

			// start clip zur x-Achse
			if (start.y < 1) {
				// Runs after the x clip, so a point already moved to x = 1 or x = w can still be
				// pulled onto y = 1 or y = h. The new x comes from inverting the line equation.
				start.x = (1 - posY) / angel;
				start.y = 1;
			} else if (start.y > h) {
				start.x = (h - posY) / angel;
				start.y = h;
			}

			// end clip zur y-Achse
			if (stop.x < 1) {
				stop.y = (angel * 1) + posY;
				stop.x = 1;

			} else if (stop.x > w) {
				stop.y = (angel * w ) + posY;
				stop.x = w ;
			}

			// end  clip zur x-Achse
			if (stop.y < 1) {
				stop.x = (1 - posY) / angel;
				stop.y = 1;
			} else if (stop.y > h) {
				stop.x = (h - posY) / angel;
				stop.y = h;
			}

		} else  {
			// Every other case, including vertical lines and lines running leftwards, writes x as
			// a function of y: x = angel·y + posX, with posX the x at y = 0.
			double angel = deltaX / deltaY;
			double kritLen = -start.y / deltaY;
			double posX = start.x + kritLen * deltaX;

			// start clip zur y-Achse
			if (start.x < 1) {
				start.y = (1 - posX) / angel;
				start.x = 1;
			} else if (start.x > w) {
				start.y = (w - posX) / angel;
				start.x = w ;
			}

			// start clip zur x-Achse
			if (start.y < 1) {
				// Example: a vertical line at x = 300 from y = −500 to 1500 with h = 1000 has
				// angel 0 and posX 300. The start becomes (300, 1) and, further down, the stop
				// becomes (300, 1000).
				start.x = (angel * 1) + posX;
				start.y = 1;
			} else if (start.y > h) {
				start.x = (angel * h ) + posX;
				start.y = h;
			}

			// end clip zur y-Achse
			if (stop.x < 1) {
				stop.y = (1 - posX) / angel;
				stop.x = 1;
			} else if (stop.x > w) {
				stop.y = (w - posX) / angel;
				stop.x = w ;
			}

			// end  clip zur x-Achse
			if (stop.y < 1) {
				stop.x = (angel * 1) + posX;
				stop.y = 1;
			} else if (stop.y > h) {
				stop.x = (angel * h ) + posX;
				stop.y = h;
			}
		}

		// The results go back into the caller's array; nothing is returned.
		projectionExtent[0] = start.x ;
		projectionExtent[1] = start.y ;
		projectionExtent[2] = stop.x ;
		projectionExtent[3] = stop.y ;
	}
    
    /**
     * Walks every viewer, section and image of the workspace, clearing ParallelLines groups from
     * the image states it finds by passing a null owner to removeProjectionLineAnnotations.
     */
    public void removeAllProjectionLines2(WorkspaceModel wdm) {
        if (wdm == null) {
            // A null workspace is only logged as a warning, and no line is removed.
            logger.warn("WorkspaceModel is null !!!");
            return ;
        }
        int anzvs = wdm.getImageViewerCount() ;

        if(logger.debugIsEnabled()) logger.debug("removeAllProjectionLines(NumberOfImageViewerModels="+anzvs+")") ;

        ImageState ModelForLayerID = null ;
        for (int i = 0 ; i < anzvs ; i++) {
            ImageViewerModel imvm = wdm.getImageViewer(i) ;
            int anccount = imvm.getSectionCount() ;

            if(logger.debugIsEnabled()) logger.debug(" processing ImageViewerModel #"+i+" VSMs="+anccount) ;

            for (int j = 0 ; j < anccount ; j++) {
                ViewingSectionModel vsm = imvm.getSection(j) ;
                ImageStateStore ismm = vsm.getImageStateModelManager() ;
                ImageCollection images = vsm.getImageCollection() ;
                int size = images.size() ;

                if(logger.debugIsEnabled()) {
                    logger.debug(" processing ViewingSectionModel #"+j+" images="+size) ;
                }

                for (int m = 0 ; m < size ; m++) {
                    DicomImage image = images.getImage(m) ;

                    if (image != null && ismm.getState(image) != null ) {
                        ModelForLayerID = ismm.getState(image) ;
                        if(logger.debugIsEnabled()) {
                            logger.debug(" processing Image #"+m+" "+image.getSopInstanceUid());
                        }
                    }

                    if (ModelForLayerID != null) {
                        // A null owner means every group holding any ParallelLines overlay is
                        // removed, whichever measurement it came from.
                        removeProjectionLineAnnotations(null, ModelForLayerID);
                    }
                }
            }
        }
    }

    /**
     * Redraws lines for every DiameterMeasurement found in any image state of the workspace,
     * projecting each one onto matching images of its own viewing section. Every caller here runs
     * removeAllProjectionLines2 first, because this method adds lines without clearing any.
     */
    public void paintInitProjectionLines2() {
        WorkspaceModel wdm = viewer.getWorkspaceModel();
        int anzvs = wdm.getImageViewerCount() ;

        if(logger.debugIsEnabled()) logger.debug("paintInitProjectionLines(NumberOfImageViewerModels="+anzvs+")") ;

        ImageState ModelForAnno = null ;
        for (int i = 0 ; i < anzvs ; i++) {
            ImageViewerModel imvm = wdm.getImageViewer(i) ;
            int anccount = imvm.getSectionCount() ;

            if(logger.debugIsEnabled()) logger.debug(" processing ImageViewerModel #"+i+" VSMs="+anccount) ;

            for (int j = 0 ; j < anccount ; j++) {
                ViewingSectionModel vsm = imvm.getSection( j) ;
                ImageStateStore ismm = vsm.getImageStateModelManager() ;
                ImageCollection images = vsm.getImageCollection() ;
                int size = images.size() ;

                if(logger.debugIsEnabled()) {
                    logger.debug(" processing ViewingSectionModel #"+j+" images="+size) ;
                }

                for (int m = 0 ; m < size ; m++) {
                    DicomImage image = images.getImage(m) ;
                    // Reset for each image so that an image without a state is skipped rather than
                    // reusing the state of the image before it.
                    ModelForAnno = null ;

                    if (image != null && ismm.getState(image) != null ) {
                        ModelForAnno = ismm.getState(image) ;
                        if(logger.debugIsEnabled())  {
                            logger.debug(" processing Image #"+m+" "+image.getSopInstanceUid());
                        }
                    }
                    if (ModelForAnno != null) {
                        PresentationState ps = ModelForAnno.getStateInfo() ;
                        int anzga = ps.itemCount() ;

                        if(logger.debugIsEnabled()) logger.debug("   Number of GraphicAnnotations #"+anzga) ;

                        for (int k = 0 ; k < anzga ; k++) {
                            if (ps.getItem(k) ==null) continue ;
                            GraphicGroup ga = ps.getItem(k) ;

                            // Only a group's first overlay decides whether it counts as a diameter
                            // measurement to project.
                            if (ga.getOverlay(0) instanceof DiameterMeasurement) {
                                String layerID = ga.getLayer().getName();

                                if(logger.debugIsEnabled()) logger.debug("   got DiameterGraphicObject layer #"+layerID);

                                // A measurement is projected when the section shows all overlays
                                // or lists the measurement's layer name among its annotations.
                                if (vsm.isOverlaysVisible() || vsm.getAnnotations().contains(layerID) ) {
                                    // Targets come only from this image's own section collection,
                                    // so lines are not drawn into other sections or viewers.
                                    ImageState[] targets = determineTargetModels2(ModelForAnno,
                                                                                images,
                                                                                ismm);
                                    for (int l = 0 ; l < targets.length ; l++) {
                                            paintProjectionLineAnnotation2(ModelForAnno,
                                                                          targets[l],
                                                                          (DiameterMeasurement) ga.getOverlay(0));
                                    }
                                }
                            }
                        }
                    }
                }
            }//for viewingSectionModels
        }//for imageViewerModels
    }

    /**
     * Removes from the target's PresentationState each group holding a ParallelLines overlay. With
     * a null owner every such group goes; otherwise only groups whose getOwner is the given object
     * by identity. A null target does nothing.
     */
    private void removeProjectionLineAnnotations(GraphicObject2 owner, ImageState target) {
        if (target == null) return ;

        if(logger.debugIsEnabled()) logger.debug("removeProjectionLineAnnotation(Target Image="+target.getImage().getSopInstanceUid()+")");

        PresentationState ps = target.getStateInfo() ;
        // Groups are gathered first and removed afterwards, so removals do not shift the indexes
        // of the loop over ps.
        ArrayList annosToDelete = new ArrayList() ;

        for (int i = 0 ; i < ps.itemCount() ; i++ ) {
            GraphicGroup ga = ps.getItem(i) ;
            for (int k = 0 ; k < ga.getOverlayCount() ; k++) {
                GraphicObject2 go = ga.getOverlay(k) ;
                if (go instanceof ParallelLines) {
                    if ( owner == null )    annosToDelete.add(ga) ;
                    else if (((ParallelLines)go).getOwner() == owner )  annosToDelete.add(ga) ;
                }
            }
        }

            // Each removal deselects the group and drops its layer from the target's key images,
            // undoing addKeyImage from paintProjectionLineAnnotation2. It then takes the group out
            // and prunes layers left behind.
            while(!annosToDelete.isEmpty()) {

            GraphicGroup ga = (GraphicGroup) annosToDelete.remove(0) ;

            ga.setSelected(false);
            String layerID = ga.getLayer().getName();
            target.removeKeyImage(layerID);

            if(logger.debugIsEnabled())  logger.debug("  removing Annotation Layer="+layerID);

            ps.removeItem(ga);
            ps.pruneLayers() ;
        }
    }

}
