/*
 * Copies single parts of view state from a source ImageState to a destination: window and LUT,
 * zoom, pan, image filter, internal and presentation state, flip, rotation, orientation and slab
 * dimension. It also resets or refreshes oblique, MPR and volume-rendering state on an
 * ImageViewportModel. Each method handles one kind of state, and callers pick which ones to run.
 * The ModelAccessor passed to the constructor is used only to reach the rotation handler and the
 * workspace model. After changing a volume model, the viewport methods fire
 * firePropertyOrientation and re-register the viewport with ObjectRegistry; most of them first
 * skip null or locked viewports.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.RenderConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;

import java.awt.geom.Point2D;

public class ViewStateCopier
{
	
	/**
	 * Used only to reach the rotation handler through getMainAccessor and to check whether a
	 * workspace model exists.
	 */
	private ModelAccessor viewer;
	
	public ViewStateCopier(ModelAccessor viewer)
	{
		this.viewer = viewer;
	}
	
	
	/**
	 * Copies render flags and display rotation unconditionally, then the VOI LUT, but only when
	 * either series has a lutBinding, and finally the window. The destination LUT is looked up in
	 * the target series by the source LUT's description; when the source has no LUT, null is set
	 * instead.
	 */
	public void copyWindowAndLut(ImageState targetImage, ImageState srcImage)
	{
		DicomImage srcDicomImage = srcImage.getDicomImage();
		DicomImage destDicomImage = targetImage.getDicomImage();

		DicomWindow srcWindow = srcDicomImage.getWindow();
		// The reset window comes from the series' image state model when there is one. Otherwise
		// it is the source's own window, which makes it equal to srcWindow, so only the
		// destination comparison below decides.
		DicomWindow resetWindow;
		if (srcImage.getSeries().getImageStateModel() != null)
		{
			resetWindow = srcImage.getSeries().getImageStateModel().getDicomImage().getWindow();
		}
		else
		{
			resetWindow = srcImage.getDicomImage().getWindow();
		}
		
		targetImage.getDicomImage().setRenderFlags(srcImage.getDicomImage().getRenderFlags());
		targetImage.getDicomImage().setDisplayRotation(srcImage.getDicomImage().getDisplayRotation());

		if ((srcImage.getSeries().lutBinding != null) || (targetImage.getSeries().lutBinding != null))
		{
			VoiLut srcVoiLut = srcDicomImage.getLut();
			VoiLut destVoiLut = null;
			if (srcVoiLut != null)
				destVoiLut = targetImage.getSeries().findLutByDescription(srcVoiLut.description);
			
			// This compares references, so setLut is skipped when the destination already holds
			// that very LUT object.
			if (destDicomImage.getLut() != destVoiLut)
				destDicomImage.setLut(destVoiLut);
		}
		
		// take over the source window as soon as either side differs from the reset window
		if (!resetWindow.equals(destDicomImage.getWindow()))
		{
			destDicomImage.setWindow(srcWindow);
		}
		else if (!resetWindow.equals(srcWindow))
		{
			// Example: reset window 400/40, destination 400/40, source 1500/-600. The first test
			// fails and this branch copies 1500/-600. If all three are 400/40, nothing is set,
			// because the destination already matches.
			destDicomImage.setWindow(srcWindow);
		}
	}
	
	
	public void copyZoom(ImageState targetImage, ImageState srcImage, ImageViewportModel srcImageViewportModel)
	{
		// With a source viewport model and a pinned target series, the target image is left alone;
		// instead, the source volume camera pan is reset and an orientation change is fired.
		if (srcImageViewportModel != null && targetImage.getSeries().pinned)
		{
			srcImageViewportModel.getVolumeRenderer().getModel().resetCameraPan();
			srcImageViewportModel.firePropertyOrientation();
		}
		else
		{
			// The target's zoom factor is read before setPoints and written back after it, so the
			// target takes the source corner points but keeps its own zoom value.
			double destZoomFactor 	= targetImage.getDisplayArea().getZoom();
			
			targetImage.getDisplayArea().setPoints(srcImage.getDisplayArea().getTopLeft(), srcImage.getDisplayArea().getBottomRight());
			targetImage.getDisplayArea().setZoom(destZoomFactor);
		}
	}
	
	
	public void copyPan(ImageState targetImage, ImageState srcImage, ImageViewportModel sourceViewportModel)
	{
		// Pinned case: the target is not changed. The source volume model is told its zoom
		// changed, using a scale computed from the view size; then the source display area zoom is
		// set to the camera distance.
		if(sourceViewportModel != null && targetImage.getSeries().pinned)
		{
			VolumeRenderingModel model = sourceViewportModel.getVolumeRenderer().getModel();
			model.fireZoomChanged(VolumeRenderingUtils.computeViewportScale(sourceViewportModel.getViewingSection().getViewSize(), model));
			sourceViewportModel.firePropertyOrientation();
			
			sourceViewportModel.getImageState().getDisplayArea().setZoom(model.getCameraDistance());
		}
		else
		{
			Point2D.Double destOldTopLeft = targetImage.getDisplayArea().getTopLeft();
			Point2D.Double destOldBottomRight = targetImage.getDisplayArea().getBottomRight();
			
			Point2D.Double destOldCenter = new Point2D.Double((destOldTopLeft.x + destOldBottomRight.x) / 2, (destOldTopLeft.y + destOldBottomRight.y) / 2);
			
			// The source corners are cloned so that shifting them below does not move the source
			// display area.
			Point2D.Double destNewTopLeft        = (Point2D.Double)srcImage.getDisplayArea().getTopLeft().clone();
			Point2D.Double destNewBottomRight    = (Point2D.Double)srcImage.getDisplayArea().getBottomRight().clone();
			
			Point2D.Double destNewCenter = new Point2D.Double((destNewTopLeft.x + destNewBottomRight.x) / 2, (destNewTopLeft.y + destNewBottomRight.y) / 2);
			
			// destOldCenter is reused to hold the offset from the target's old centre to the
			// source centre. Subtracting it from both corners keeps the source rectangle's size
			// but centres it on the target's old centre. Example: target (0,0)-(100,100) with
			// centre (50,50), source (20,10)-(60,50) with centre (40,30), offset (-10,-20), result
			// (30,30)-(70,70).
			destOldCenter.x = destNewCenter.x - destOldCenter.x;
			destOldCenter.y = destNewCenter.y - destOldCenter.y;
			
			destNewTopLeft.x -= destOldCenter.x;
			destNewTopLeft.y -= destOldCenter.y;
			
			destNewBottomRight.x -= destOldCenter.x;
			destNewBottomRight.y -= destOldCenter.y;

			// The source angle is set before the shifted points are applied.
			targetImage.getDisplayArea().setAngle(srcImage.getDisplayArea().getAngle());
			targetImage.getDisplayArea().setPoints(destNewTopLeft, destNewBottomRight);
		}
	}
	
	
	/**
	 * This and the two copies below give the destination a clone of the source object instead of
	 * sharing the source's instance.
	 */
	public void copyImageFilter(ImageState destImage, ImageState srcImage)
	{
		destImage.setImageFilter((ImageFilter)srcImage.getImageFilter().clone());
	}
	
	
	public void copyLut(ImageState destImage, ImageState srcImage)
	{
		destImage.setInternalState((ShapeGeometry)srcImage.getInternalState().clone());
	}
	
	
	public void copyAnnotations(ImageState destImage, ImageState srcImage)
	{
		destImage.setStateInfo((PresentationState)srcImage.getStateInfo().clone());
	}
	
	
	public void copyFlip(ImageState destImage, ImageState srcImage)
	{
		destImage.getDicomImage().setFlip(srcImage.getDicomImage().getFlip());
	}
	
	
	public void copyRotation(ImageState destImage, ImageState srcImage)
	{
		destImage.getDicomImage().setRotation(srcImage.getDicomImage().getRotation());
	}
	
	
	/**
	 * The new orientation combines the source flip with the destination's existing rotation;
	 * mergeColorMapping does the opposite, keeping the destination flip and taking the source
	 * rotation.
	 */
	public void copyColorMapping(ImageState destImage, ImageState srcImage)
	{
		Orientation srcOri  = srcImage.getOrientation();
		Orientation destOri = destImage.getOrientation();
		Orientation newOri = Orientation.create(srcOri.isFlipped(), destOri.getRotation());
		destImage.setOrientation(newOri);
	}
	
	
	public void mergeColorMapping(ImageState destImage, ImageState srcImage)
	{
		Orientation srcOri = srcImage.getOrientation();
		Orientation destOri = destImage.getOrientation();
		Orientation newOri = Orientation.create(destOri.isFlipped(), srcOri.getRotation());
		destImage.setOrientation(newOri);
	}
	
	
	public void copyMprSlab(ImageState destImage, ImageState srcImage)
	{
		destImage.setDimension(srcImage.getDimension());
	}
	
	
	public void resetObliqueOrientation(ImageViewportModel destination)
	{
		RotationHandler rotationHandler = viewer.getMainAccessor().getViewerContext().getRenderControls().getRotationHandler();
		// The rotation handler is fetched before this guard. A null viewport, one without an
		// enhanced image, or a locked one is left unchanged, and only focused viewports are
		// changed below.
		if (destination == null || !destination.hasEnhancedImage() || destination.isLocked()) return;

		if (MPRUtilities.isObliqueRenderState(destination.getDicomInformation()) && destination.isFocused())
		{
			ObliqueRendererState state = MPRUtilities.getObliqueRendererState(destination.getDicomInformation());
			int currOrientation = state.getRenderMode();
			// Render modes 16, 24 and 8 are each set to their RenderConstants mode; any other
			// value is left as it is. Cutlines are refreshed in every oblique case.
			if (currOrientation == 16)
				state.setRenderMode(RenderConstants.MODE_SIXTEEN);
			else if (currOrientation == 24)
				state.setRenderMode(RenderConstants.MODE_TWENTY_FOUR);
			else if (currOrientation == 8)
				state.setRenderMode(RenderConstants.MODE_EIGHT);
			
			CutlineViewportManager.getInstance().refreshCutlines();
		}
		else if (destination.getDicomInformation().mprSupported && destination.isFocused())
		{
			rotationHandler.setRenderMode(RenderConstants.MODE_SIXTEEN);
		}
	}
	
	
	
	public void refreshObliqueState(ImageViewportModel destination)
	{
		// destination is dereferenced at once, so it must not be null. For oblique state, the
		// orientation is reset first, then the first cutlines are activated before all cutlines
		// are refreshed.
		if (MPRUtilities.isObliqueRenderState(destination.getDicomInformation()))
		{
			resetObliqueOrientation(destination);

			CutlineViewportManager.getInstance().activateFirstCutlines();
			CutlineViewportManager.getInstance().refreshCutlines();
		}
	}
	
	
	public void applySliceSpacing(ImageViewportModel destination)
	{
		RotationHandler rotationHandler = viewer.getMainAccessor().getViewerContext().getRenderControls().getRotationHandler();
		// The third entry of the series pixel spacing becomes the slab thickness, narrowed to
		// float; destination must not be null here.
		double sliceSpacing = MPRUtilities.getPixelSpacing(destination.getViewingSection().getSeries())[2];
		
		rotationHandler.getModelStore().setSlabThickness((float)sliceSpacing);
	
	}
	
	
	public void resetVolumeRendering(ImageViewportModel destination)
	{
		if (destination != null && !destination.isLocked() && destination.getVolumeRenderer() != null)
		{
			RotationHandler rotationHandler = viewer.getMainAccessor().getViewerContext().getRenderControls().getRotationHandler();
			// The initial preset is applied first, then pushed through the rotation handler to the
			// viewers, before the event and the registry update.
			destination.getVolumeRenderer().getModel().applyInitialPreset();
			rotationHandler.applyVolumeModelToViewers();
			destination.firePropertyOrientation();
			ObjectRegistry.getInstance().registerFromPanel(destination);
		}
	}
	
	
	public void refreshVolumeModel(ImageViewportModel destination)
	{
		if (destination != null && !destination.isLocked() && destination.getVolumeRenderer() != null)
		{
			VolumeRenderingModel volumeModel = destination.getVolumeRenderer().getModel();
			// Unlike resetVolumeRendering, this reverts to the current preset and does not go
			// through the rotation handler.
			volumeModel.revertToCurrentPreset();
			destination.firePropertyOrientation();
			ObjectRegistry.getInstance().registerFromPanel(destination);
		}
	}
	
	
	public void copyVolumeRendering(ImageState destImage, ImageState srcImage, ImageViewportModel dest)
	{
		// Clearing the image helper and cloning the waveform happen before the early returns, so
		// they take effect even without a workspace model or with a null or locked destination.
		if(destImage.getImageHelper() != null)
		{
			destImage.getImageHelper().clear();
		}
		if(srcImage.getWaveform() != null)
		{
			destImage.setWaveform((PanelPresentation)srcImage.getWaveform().clone());
		}
		
		if (viewer.getWorkspaceModel() == null)
			return;

		if (dest == null || dest.isLocked() || dest.getVolumeRenderer() == null)
			return;
		
		VolumeRenderingModel destVolumeRenderingModel 	= dest.getVolumeRenderer().getModel();
		// Both clipping resets, the event and the registry update happen only when some clipping
		// is active.
		if (destVolumeRenderingModel == null || (!destVolumeRenderingModel.isAnyClippingActive())) return;

		destVolumeRenderingModel.resetClippingBox();
		destVolumeRenderingModel.resetFreehandClipping();
		dest.firePropertyOrientation();
		ObjectRegistry.getInstance().registerFromPanel(dest);
	}
}
