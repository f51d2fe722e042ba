package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.lut.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.PresentationLut;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.presentation.PresentationStateWriter;
import com.fenvonor.dicomTk.presentation.PresentationStateBuilder2;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.DicomWindow;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

/**
 * Holds the tree of presentation nodes (study, series, instance) and applies
 * them to image states.
 */
public class PresentationStateManager {

	private PresentationNode root = new PresentationNode();
	private Map presentationStates = new Hashtable();
	private boolean keepState    = false;
	private boolean resetView    = false;
	private boolean skipRendering = false;


	/**
	 * Walks root, then study, then series, then instance by uid. Returns null if any uid is null
	 * or any level is missing.
	 */
	public PresentationNode findNode(String studyUid, String seriesUid, String instanceUid)
	{
		if(studyUid!=null && seriesUid!=null && instanceUid!=null) {
			PresentationNode studyNode = root.getChild(studyUid);
			if (studyNode != null) {
				PresentationNode seriesNode = studyNode.getChild(seriesUid);
				if (seriesNode != null) {
					PresentationNode instanceNode = seriesNode.getChild(instanceUid);
					return instanceNode;
				}
			}
		}
		return null;
	}

	/**
	 * Checks the study, series and instance nodes in that order and returns the parent of the
	 * first one that has a parent set. Returns null if a uid is null or none of them has a parent.
	 */
	public PresentationNode findDefaultNode(String studyUid, String seriesUid, String instanceUid)
	{
		if(studyUid!=null && seriesUid!=null && instanceUid!=null) {
			PresentationNode studyNode = root.getChild(studyUid);
			if (studyNode != null) {
				if(studyNode.getParent()!=null)
					return studyNode.getParent();
				PresentationNode seriesNode = studyNode.getChild(seriesUid);
				if(seriesNode!=null) {

					if(seriesNode.getParent()!=null)
						return seriesNode.getParent();
					PresentationNode instanceNode = seriesNode.getChild(instanceUid);
					if(instanceNode!=null && instanceNode.getParent()!=null)
						return instanceNode.getParent();
				}
			}
		}
		return null;
	}


	/**
	 * Applies a presentation node to an image state. The image state settings,
	 * the image settings and UI settings are updated.  The image object and image state must be
	 * created prior to calling this method.
	 */
	public void applyNode(com.fenvonor.dicomTk.imaging.DicomImage image, ImageState state, PresentationNode node)
	{
		// A null node leaves the image state untouched, including the names set below.
		if(node==null)
			return;
		boolean useStoredWindow = false;
		// The names come from the root, not from the applied node, so every image gets the
		// tree-wide names.
		state.setPresentationName(root.getPresentationName());
		state.setSeriesName(root.getSeriesName());
		state.setInstanceName(root.getInstanceName());

		if(node.getPresentationState()!=null) {
			/*
			 * When keeping the current state, the image is flagged if both states have items and the
			 * stale node's state differs from the current one; the node's state is then merged in.
			 */
			if(keepState) {
				// The current state is kept and the node's state is merged into it. A clone is
				// merged so the image state does not take the node's own object.
				PresentationState pState = state.getStateInfo();
				if(pState.hasItems() &&  node.getPresentationState().hasItems() && node.isStale() && !node.getPresentationState().equals(pState)) {
					image.setPresentationChanged(true);
				}
				pState.mergeFrom((PresentationState)node.getPresentationState().clone());
				state.setStateInfo(pState);
			}
			else {
				state.setStateInfo((PresentationState)node.getPresentationState().clone());
				image.setPresentationChanged(false);
			}
		}
		else {
			// With no node state and keepState on, the current state info and the changed flag
			// stay as they are.
			if(!keepState) {
				state.setStateInfo(new PresentationState());
				image.setPresentationChanged(false);
			}
		}

		if(node.getMammoShutter()!=null) {
			MammoShutterModule shutter = node.getMammoShutter();
			state.getImage().setShutter(shutter);
		}

		DisplayAreaState ct = state.getDisplayArea();
		// resetView only acts together with keepState. The same pair later skips the node's zoom,
		// area and scale.
		if(resetView && keepState) {
			ct.reset();
			ct.refresh();
		}
		if(image.needsRefresh()) {
			ct.refresh();
		}
		// When skipping rendering, only the state info, shutter and display-area refresh are
		// applied. LUTs, windows, spacing, orientation, zoom and inversion are left alone.
		if(skipRendering)
			return;

		DicomImage dicomImage = state.getDicomImage();
		//Apply the node's modality lut when the root has a sequence.
		if(root.getSequence() != null && node.hasModalityLut())
			dicomImage.setModalityLut(node.getModalityLut());

		//Apply the presentation lut and a full range window for its bit depth.
		PresentationLut pres = node.getPresentationLut();
		dicomImage.setPresentationLut(pres);
		if(pres!=null) {
			int bits = pres.bitDepth;
			// bits must be a valid index into DicomUtils.pot2. The window is centred at half the range,
			// with integer division. For example, a range of 4096 gives centre 2048 and width
			// 4096. A later stored window or VOI LUT replaces it.
			int range = DicomUtils.pot2[bits];
			int center = range/2;
			dicomImage.setWindow(new DicomWindow(center, range));
		}

		/*
		 Get the pixel data state objects.  The one from the node tells whether manual
		 pixel spacing values are used.
		 */
		PixelDataState nodePds = node.getPixelDataState();
		PixelDataState pds = state.getPixelData();
		if(nodePds!=null) {
			// A manual window scale is only written, and recorded in the image attributes, when it
			// differs from the current one. Without one, the node's pixel spacing just updates the
			// scale ratio.
			if(nodePds.hasWindowScale()) {
				double x = pds.getWindowScaleX();
				double y = pds.getWindowScaleY();
				if(x!= nodePds.getWindowScaleX() || y != nodePds.getWindowScaleY()) {
					pds.setWindowScale(nodePds.getWindowScaleX(), nodePds.getWindowScaleY());
					image.properties.put("manualPixelSpacingX", new Double(nodePds.getWindowScaleX()));
					image.properties.put("manualPixelSpacingY", new Double(nodePds.getWindowScaleY()));
				}
			}
			else {
				pds.updateScaleRatio(nodePds.getPixelSpacingX(), nodePds.getPixelSpacingY());
			}
		}

		//Apply the window to the image.
		if (node.getWindow()!= null) {
			// getWindow is the first entry of getWindows, so this replaces the full-range window
			// set for the presentation LUT.
			dicomImage.setWindow(node.getWindow());
			useStoredWindow = true;
		}

		//Apply the pseudo color registry to the image.
		if(node.getPseudoColorRegistry()!=null) {
			dicomImage.setPseudoColorRegistry(node.getPseudoColorRegistry());
		}

		//Keep the voi luts on the image and apply the first one.
		if(node.getVoiLuts() != null)
			 image.voiLuts = node.getVoiLuts();

		// Setting useStoredWindow here also stops the default-window resets in the inversion block
		// below.
		if(node.getVoiLuts()!= null && node.getVoiLuts().length!=0) {
			dicomImage.setVoiLut(node.getVoiLuts()[0]);
			useStoredWindow = true;
		}

		//If no voi lut and no stored window was applied, apply the first of the windows (if there are any)
		if(useStoredWindow == false && node.getWindows() != null && node.getWindows().length>0)
			dicomImage.setWindow(node.getWindows()[0]);

		// An identity orientation skips both pixel-data reads and the orientation change.
		if(node.getOrientation() != null && !node.getOrientation().isIdentity())
		{
			//Recompute the pixel data before and after applying the rotation/flip.
			pds.getPixelData();

			//Apply the image rotation/flip to the image.
			state.setImageHelper(node.getOrientation());
			state.markDirty();

			pds.getPixelData();
		}



		//******** UI Apply
		if(resetView && keepState) {
			//do nothing
		}
		else {
			// This runs after the spacing and orientation steps, so toImagePoint uses the updated
			// pds.
			if(node.getDragContext()!=null) {
				DisplayAreaState dCtx = node.getDragContext();
				ct.setZoom(dCtx.getZoomMode(), dCtx.getZoomValue());
				ct.setImageArea(pds.toImagePoint(dCtx.getTopLeft().x, dCtx.getTopLeft().y), pds.toImagePoint(dCtx.getBottomRight().x, dCtx.getBottomRight().y));

			}
			else if(node.getPoint1()!=null && node.getPoint2()!=null) {
				ct.setDisplayPoints(node.getPoint1(), node.getPoint2());
			}
		}

		// Applied after the zoom above, and under the same resetView/keepState rule.
		if(node.getScaleFactor() != null && (!resetView || !keepState)) {
			ct.setScale(node.getScaleFactor().doubleValue());
			ct.setZoomFactor(node.getScaleFactor().doubleValue());
		}


		if(node.getInversionMode()!=null) {
			String im = node.getInversionMode();
			// The mode is matched case-sensitively, and other values are ignored. On an inverted
			// image only IDENTITY acts. On a non-inverted one, IDENTITY resets only when no stored
			// window or VOI LUT was applied.
			if(dicomImage.isInverted()==true) {
				if(im.equals("IDENTITY")) {
					//An identity lut turns inversion off and restores the image default window.
					dicomImage.setInverted(false);
					if(useStoredWindow == false)
						dicomImage.setWindow(dicomImage.getImageInfo().getDefaultWindow());
				}
			}
			else {
				if(im.equals("IDENTITY")) {
					//apply image default
					if(useStoredWindow==false) {
						dicomImage.setLutInverted(false);
						dicomImage.setWindow(dicomImage.getImageInfo().getDefaultWindow());
					}
				}
				else if(im.equals("INVERSE")) {
					dicomImage.setLutInverted(true);
				}
			}
		}
	}


	/**
	 * This method finds the pstate node (if present) and applies it to the image state.
	 */
	public void applyState(com.fenvonor.dicomTk.imaging.DicomImage image, ImageState state)
	{
		// A null image or state does nothing.
		if(image==null || state == null)
			return;
		PresentationNode studyNode = root.getChild(image.studyUid);
		if(studyNode!=null) {
			PresentationNode seriesNode = studyNode.getChild(image.getSeriesUid());
			if(seriesNode == null) {
				//No node for the series uid, so look for one under the image's group key.
				seriesNode = studyNode.getChild(image.groupUid);
				//a stale group node is ignored
				if(seriesNode!=null && seriesNode.isStale())
					seriesNode = null;

			}
			if(seriesNode !=null) {
				//Apply the series' roi state unless rois are already highlighted, then zoom to the roi bounds.
				if(seriesNode.getRoiState()!=null && !skipRendering) {
					if(!state.getInternalState().isAnyHighlighted())
						state.setRoiState(seriesNode.getRoiState());
					// Bounds are computed even when the ROI state was not replaced. Null bounds
					// reset the display area. applyNode below may then change the zoom again.
					Rectangle2D.Double bounds = state.getInternalState().computeBounds(state.getPixelData());
					if(bounds!=null) {
						state.getDisplayArea().zoomToRegion(new Point2D.Double(bounds.x, bounds.y), new Point2D.Double(bounds.x+bounds.width, bounds.y+bounds.height));
						state.getDisplayArea().refresh();
					}
					else
						state.getDisplayArea().reset();
				}

				PresentationNode instNode = seriesNode.getChild(image.getSopInstanceUid());
				// instNode may be null, in which case applyNode returns at once.
				applyNode(image, state, instNode);
			}
		}
	}

	/**
	 * Marks the image as having a presentation state when an instance node exists for it.
	 */
	public void markApplied(com.fenvonor.dicomTk.imaging.DicomImage image)
	{
		// Only ever sets the flag to true and never clears it.
		if(image==null)
			return;
		PresentationNode studyNode = root.getChild(image.studyUid);
		if(studyNode!=null) {
			PresentationNode seriesNode = studyNode.getChild(image.getSeriesUid());
			if(seriesNode!=null) {
				PresentationNode instNode = seriesNode.getChild(image.getSopInstanceUid());
				if(instNode!=null)
					image.setPresentationApplied(true);
			}
		}
	}


	public void clear()
	{
		// Also clears the root's own windows, LUTs, sequence and stale flag. The root names and
		// presentation state are kept.
		root.clearChildren();
		presentationStates.clear();
	}

	public PresentationStateInfo getPresentationState(String name)
	{
		return (PresentationStateInfo) presentationStates.get(name);
	}

	/**
	 * Null info or null data is skipped silently. The state is stored under the name only after
	 * parsing succeeds, and any exception reaches the caller.
	 */
	public void storePresentationState(PresentationStateInfo presentationState, String name) throws Exception
	{
		try {
			if (presentationState == null || presentationState.getData() == null)
				return;

			try {
				// Parses into the shared root, so successive states accumulate in one tree.
				parseData(presentationState.getData());
				presentationStates.put(name, presentationState);
			}
			catch (Exception ex) {
				throw ex;
			}
		}
		catch (Exception e) {
			throw e;
		}
	}



	/**
	 * Parses presentation state data into the node tree.
	 */
	public void parseData(byte[] data) throws Exception
	{
		PresentationStateWriter.parseXmlBytes(data, root);
	}

	/**
	 * Dropping the series node means its settings are no longer applied to that series' images.
	 */
	public void updateNodeFromEvent(Series series){
		PresentationNode studyNode = root.getChild(series.getStudy().getStudyUid());
		if(studyNode!=null) {
			studyNode.removeChild(series.getSeriesUid());
		}
	}

	public void updateNode(com.fenvonor.dicomTk.imaging.DicomImage image)
	{
		PresentationNode studyNode = root.getChild(image.studyUid);
		if(studyNode!=null) {
			PresentationNode seriesNode = studyNode.getChild(image.getSeriesUid());
			if(seriesNode!=null) {
				seriesNode.removeChild(image.getSopInstanceUid());
			}
		}
	}


	public void removeState(Study study)
	{
		root.removeChild(study.getStudyUid());
		// Presentation states stored under the study uid as their name are dropped too.
		presentationStates.remove(study.getStudyUid());
	}

	public PresentationNode getRoot()
	{
		return root;
	}

	public void setRoot(PresentationNode root)
	{
		this.root = root;
	}


	public void setKeepState(boolean keepState)
	{
		this.keepState = keepState;
	}


	public boolean isKeepState()
	{
		return this.keepState;
	}


	public void setResetView(boolean resetView)
	{
		this.resetView = resetView;
	}

	public boolean isSkipRendering()
	{
		return skipRendering;
	}

	public void setSkipRendering(boolean skipRendering)
	{
		this.skipRendering = skipRendering;
	}


	public void loadTree(byte[] treeSR) throws Exception
	{
		com.fenvonor.dicomTk.sequence.DicomDataSet set = new com.fenvonor.dicomTk.sequence.DicomDataSet(treeSR);
		PresentationStateBuilder2 builder = new PresentationStateBuilder2(set);
		PresentationNode tree = builder.build();
		// Merges rather than replaces. Only presentation states and children are carried over from
		// the built tree, not its windows, LUTs or other fields.
		root.mergeFrom(tree);
	}

}
