/*
 * Carries out the general panel's image commands on the viewer: reset, invert, sharpen and CLAHE
 * settings popups, and rotation or flipping. Each command starts at the selected viewport of the
 * workspace, changes the filtered image states supplied by the command target taken from the panel
 * model, and, when that viewport is linked, applies the same change to the other displayed viewing
 * sections. Rotation takes one of two paths: images that need matrix rotation get a Z-axis
 * rotation matrix through the function layer's RotationHandler, and all others have new
 * orientations set on their image states. The constructor registers a listener on the general
 * panel event group, so an INVERT event runs the same code as the invert command.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.views.range.ScaledSliderPanel;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.RotationHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisManager;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.vecmath.Matrix3d;

/**
 * Holds no image state of its own; every command reads the current selection again through the
 * viewer panel and the command target.
 */
public class GeneralPanelSubPanel {

	private ModelAccessor viewerPanel;
	private GeneralPanelSubPanelModel panelModel;

    protected static final Logger logger = LoggerFactory.getInstance("jx.vb.functionPanel.generalPanel.generalPanelSubPanel");


	/**
	 * Taken once from panelModel.getCommandTarget() in the constructor, so later changes to the
	 * panel model's command target are not seen here.
	 */
	private FunctionHandler viewerPanelModel;

	/**
	 * Constructs the general panel sub panel.
	 *
	 * @param viewerPanel The viewer panel.
	 * @param panelModel The panel model.
	 */
	public GeneralPanelSubPanel(ModelAccessor viewerPanel, GeneralPanelSubPanelModel panelModel) {
		// actionHandler is a field initializer and has already run when the constructor body
		// starts, so the listener registered below is never null.
		this.setViewerPanel(viewerPanel);
		this.panelModel = panelModel;
		this.viewerPanelModel = panelModel.getCommandTarget();

		EventRegistry.register(RVEventGroup.VB_GeneralPanel, actionHandler);
	}

	/**
	 * Resets the image.
	 */
	public void reset() {
	    logger.debug("cmd_reset()");
		this.panelModel.getResetAction().reset();
	}

	public void resetPopup(ActionEvent e) {
		this.panelModel.getResetAction().showPopup(e);
	}


	/**
	 * Inverting the image.
	 */
	public void invert()
	{
	    logger.debug("cmd_invert()");
		// When the magnifier interaction is the active handler, invert only resets its view and
		// returns, leaving the images unchanged.
		AnnotationEditor ac = this.getViewerController().getViewport();

		//Falls Magniglas activ ist diesen resetten
		if (ac.getCurrentHandler() instanceof MagniglassInteraction)
		{
			((MagniglassInteraction)ac.getCurrentHandler()).resetView();
			return;
		}

		final WorkspaceModel model = this.getViewerPanel().getWorkspaceModel();
		final ImageViewportModel ivm = model.getSelectedViewport();
		// The target state comes from the selected viewport alone. When TOGGLE_INVERSION is false,
		// every image is set to that one value, so images that differ end up alike: if the
		// selected image is inverted, invert is false and all of them are set to non-inverted.
		// When it is true, each image flips its own flag, so images that differ stay different.
		final boolean invert = !ivm.getImageStateModel().getCurrentState().isInverted();

		final Vector imageStates = this.viewerPanelModel.getFilteredImageStates();
		for (int i = 0; i < imageStates.size(); i++)
		{
			if ( ViewerConstants.TOGGLE_INVERSION)
			{
				((ImageState)imageStates.elementAt(i)).getDicomImage().toggleInversion();
			}
			else
			{
				((ImageState)imageStates.elementAt(i)).getDicomImage().setInverted(invert);
			}
		}

		final ViewingSectionModel vsm = model.getViewingSection();
		// Linked propagation skips the current section and any section that is not displayed, and
		// it applies the same toggle or the same invert value to all image states of each
		// remaining section's series.
		if (this.viewerPanelModel.isLinked(ivm))
		{
			final ImageViewerModel v = vsm.getImageViewer();
			final int n = v.getSectionCount();
			for (int i = 0; i < n; i++)
			{
				final ViewingSectionModel m = v.getSection(i);
				if (m != vsm && m.isDisplayed())
				{
					final Vector imageStates2 = this.viewerPanelModel.getImageStates(m.getSeries());
					for (int j = 0; j < imageStates2.size(); j++)
					{
						final ImageState iState2 = (ImageState)imageStates2.elementAt(j);
						if ( ViewerConstants.TOGGLE_INVERSION)
						{
							iState2.getDicomImage().toggleInversion();
						}
						else
						{
							iState2.getDicomImage().setInverted(invert);
						}
					}
				}
			}
		}
	}

	/**
	 * Set image filter mode.
	 */
	public void setFilterMode(final int mode)
	{
	    logger.debug("cmd_filterMode()");
	   // The mode is forwarded unchanged to the panel model together with a true flag; checking or
	   // using the value is left to the panel model.
	   panelModel.setFilterMode(mode, true);
	}


	/**
	 * Shows the sharpen popup.
	 *
	 * @param e The triggering event.
	 */
	public void showSharpenPopup(final ActionEvent e) {
		VisusPopupMenu cm = new VisusPopupMenu();
        ComponentNamer.setPopupMenuName(cm, "Sharpen");
		cm.setLayout(new CezanneGridLayout(1, 2, 10, 0));
		ResourceInterface resources = ResourceManager.getResourceStrings(ResourceKey.VB_GENERALPANEL_SUB);

		// Before the popup opens, the current slider value is scaled by 0.01 and written to the
		// model, so the amount matches the slider even if it was never moved. For example, a value
		// of 150 gives an amount of 1.5.
		DefaultBoundedRangeModel model = panelModel.getSharpenModel();
		panelModel.setSharpenAmount(0.01 * model.getValue());

		JPanel panel = new JPanel(new CezanneBorderLayout());
		panel.setOpaque(false);
		ScaledSliderPanel sharpenSlider = new ScaledSliderPanel(model, 0.01, 2);
		sharpenSlider.setOpaque(false);
		sharpenSlider.getSlider().setBorder(CezanneBorderFactory.createLineBorder(Palette.TABLE_SELECTION_BACKGROUND));
		sharpenSlider.setToolTipText(resources.getResourceString("CMD_SHARPEN_RADIUS.TOOLTIP"));
		String labelText = resources.getResourceString("CMD_SHARPEN_RADIUS.NAME");
		panel.add(sharpenSlider, BorderLayout.CENTER);
		panel.add(new JLabel(labelText), BorderLayout.SOUTH);
		cm.add(panel);

		// The same panel setup is repeated for the second slider, which is bound to the model from
		// getClaheModel, and its value is scaled by 0.01 into setClaheAmount.
		model = panelModel.getClaheModel();
		panelModel.setClaheAmount(0.01 * model.getValue());
		panel = new JPanel(new CezanneBorderLayout());
		panel.setOpaque(false);
		sharpenSlider = new ScaledSliderPanel(model, 0.01, 2);
		sharpenSlider.setOpaque(false);
		sharpenSlider.getSlider().setBorder(CezanneBorderFactory.createLineBorder(Palette.TABLE_SELECTION_BACKGROUND));
		sharpenSlider.setToolTipText(resources.getResourceString("CMD_SHARPEN_AMOUNT.TOOLTIP"));
		labelText = resources.getResourceString("CMD_SHARPEN_AMOUNT.NAME");
		panel.add(sharpenSlider, BorderLayout.CENTER);
		panel.add(new JLabel(labelText), BorderLayout.SOUTH);
		cm.add(panel);

		cm.setBorderPainted(true);
		// The popup opens at the top-left corner of the source component, so the event source must
		// be a Component or the cast throws ClassCastException.
		cm.show((Component)e.getSource(), 0, 0);
	}

	/**
	 * Shows the CLAHE popup.
	 *
	 * @param e The triggering event.
	 */
	public void showClahePopup(final ActionEvent e) {
		DefaultBoundedRangeModel model = panelModel.getClaheClipModel();
		// The clip limit is the slider value times 0.1 (for example 25 gives 2.5), and the
		// ScaledSliderPanel uses the same 0.1 factor.
		panelModel.setClaheClip(0.1f * model.getValue());
		IconResourceManager resources = ResourceManager.getResourceStrings(ResourceKey.JIVEX_CLIENT);
		String tooltip = resources.getResourceString("CMD_CLAHE_CLIPLIMIT.TOOLTIP");
		String labelText = resources.getResourceString("CMD_CLAHE_CLIPLIMIT.NAME");
		ScaledSliderPanel claheSlider = new ScaledSliderPanel(model, 0.1f, 1);
		claheSlider.setOpaque(false);
		claheSlider.getSlider().setBorder(CezanneBorderFactory.createLineBorder(Palette.TABLE_SELECTION_BACKGROUND));
		claheSlider.setToolTipText(tooltip);
		JPanel panel = new JPanel(new CezanneBorderLayout());
		panel.setOpaque(false);
		panel.add(claheSlider, BorderLayout.CENTER);
		panel.add(new JLabel(labelText), BorderLayout.SOUTH);
		VisusPopupMenu cm = new VisusPopupMenu();
		cm.setLayout(new CezanneGridLayout(1, 1, 10, 0));
		cm.add(panel);
		cm.setBorderPainted(true);
		cm.show((Component)e.getSource(), 0, 0);
	}

	/**
	 * Rotate or flips the image.
	 */
	public void rotateOrFlip(int mode)
	{
	    logger.debug("cmd_rotateOrFlip("+mode+")");
		final WorkspaceModel model = this.getViewerPanel().getWorkspaceModel();
		final ImageViewportModel ivm = model.getSelectedViewport();
		// Nothing happens unless a viewport is selected and it shows an image.
		if (ivm != null && ivm.hasDisplayedImage() == true)
		{
			// Images that need matrix rotation go through rotate(mode) instead, and none of the
			// image-state, modified-flag, linking or refresh steps below run for them.
			if (ivm.getDicomInformation().requiresMatrixRotation() == true)
			{
				this.rotate(mode);
			}
			else
			{
				// Mode 1 rotates left and mode 2 rotates right, each with the orientation flag
				// true and index 0 or 1 for the tomosynthesis data; mode 3 and mode 4 flip with
				// the flag false and index 0 or 1. Any other mode changes no image state, but the
				// modified flag, apply and refresh steps below still run.
				final Vector filteredImageStates = this.viewerPanelModel.getFilteredImageStates();
				for (int i = 0; i < filteredImageStates.size(); i++)
				{
					final ImageState iState = (ImageState)filteredImageStates.elementAt(i);
					if (mode == 1)//links
					{
						iState.setImageFilter(iState.getOrientation().rotatedLeft());
						TomosynthesisManager.applyOrientation(iState.getImage().getTomosynthesisData(), true, 0);
					}
					else if (mode == 2)//rechts
					{
						iState.setImageFilter(iState.getOrientation().rotatedRight());
						TomosynthesisManager.applyOrientation(iState.getImage().getTomosynthesisData(), true, 1);
					}
					else if (mode == 3)//horizontal
					{
						iState.setImageFilter(iState.getOrientation().flippedHorizontally());
						TomosynthesisManager.applyOrientation(iState.getImage().getTomosynthesisData(), false, 0);
					}
					else if (mode == 4)//vertikal
					{
						iState.setImageFilter(iState.getOrientation().flippedVertically());
						TomosynthesisManager.applyOrientation(iState.getImage().getTomosynthesisData(), false, 1);
					}
				}

				// The workspace cache is marked modified for any source other than that exact
				// marker string, including a null source.
				if (ivm.getDicomInformation().getSource() == null || ivm.getDicomInformation().getSource().equals("$FROMFILESYSTEM#") == false){
					this.viewerPanel.getWorkspaceCache().setModified(true);
				}

				// The filtered states are applied before the linked sections are changed, and
				// refreshViews runs only once, after both.
				this.viewerPanelModel.applyImageStates();

				final ViewingSectionModel vsm = model.getViewingSection();
				if (this.viewerPanelModel.isLinked(ivm))
				{
					final ImageViewerModel v = vsm.getImageViewer();
					final int n = v.getSectionCount();
					for (int i = 0; i < n; i++)
					{
						final ViewingSectionModel m = v.getSection(i);
						// Linked sections are updated only if their series supports orientation
						// changes. Only their image orientation changes; the tomosynthesis
						// orientation call is made for the filtered states above and not here.
						if (m != vsm && m.isDisplayed() && m.getSeries().supportsOrientationChange())
						{
							final Vector imageStates2 = this.viewerPanelModel.getImageStates(m.getSeries());
							for (int j = 0; j < imageStates2.size(); j++)
							{
								final ImageState iState2 = (ImageState)imageStates2.elementAt(j);
								if (mode == 1)//links
								{
									iState2.setImageFilter(iState2.getOrientation().rotatedLeft());
								}
								else if (mode == 2)//rechts
								{
									iState2.setImageFilter(iState2.getOrientation().rotatedRight());
								}
								else if (mode == 3)//horizontal
								{
									iState2.setImageFilter(iState2.getOrientation().flippedHorizontally());
								}
								else if (mode == 4)//vertikal
								{
									iState2.setImageFilter(iState2.getOrientation().flippedVertically());
								}
							}
						}
					}
				}

				this.viewerPanelModel.refreshViews();
			}
		}
	}

	/**
	 * Rotates the image.
	 *
	 * @param mode The mode.
	 */
	protected void rotate(final int mode)
	{
		// Mode 1 gives +90 degrees and mode 2 gives -90 degrees. Any other mode, including the
		// flip modes 3 and 4, keeps the angle at 0, and rotZ(0) yields the identity matrix.
		double angle = 0;
		if (mode == 1)
			angle = 90;
		else if (mode == 2)
			angle = -90;
		Matrix3d matrix3d = new Matrix3d();
		matrix3d.rotZ(Math.toRadians(angle));
		RotationHandler rotationHandler = this.getRotationHandler();
		// When no rotation handler is available the rotation is skipped without an error.
		// Otherwise the rendering quality update is requested before the matrix is applied.
		if(rotationHandler != null){
			rotationHandler.updateRenderingQuality(true);
			rotationHandler.applyRotation(matrix3d);
		}
	}

	/**
	 * Retrieves the rotation handler.
	 *
	 * @return The rotation handler.
	 */
	protected RotationHandler getRotationHandler() {
		// Follows the chain viewer panel, main accessor, function panel manager, panel model
		// (function layer), rotation handler; each getter below is one step of that chain and can
		// be overridden on its own.
		return this.getFunctionLayer().getRotationHandler();
	}

	/**
	 * Retrieves the function layer.
	 *
	 * @return The function layer.
	 */
	protected FunctionHost2 getFunctionLayer() {
		return this.getFunctionPanelManager().getPanelModel();
	}

	/**
	 * Retrieves the function panels controller.
	 *
	 * @return The function panels controller.
	 */
	protected FunctionPanelManager getFunctionPanelManager() {
		return this.getViewerController().getViewerFunctions();
	}

	/**
	 * Retrieves the viewer controller.
	 *
	 * @return The viewer controller.
	 */
	protected MainAccessor getViewerController() {
		return this.getViewerPanel().getMainAccessor();
	}

	/**
	 * Retrieves the viewer panel.
	 *
	 * @return The viewer panel.
	 */
	protected ModelAccessor getViewerPanel() {
		return this.viewerPanel;
	}

	/**
	 * Set the viewer panel.
	 *
	 * @param viewerPanel The new viewer panel.
	 */
	protected void setViewerPanel(ModelAccessor viewerPanel) {
		this.viewerPanel = viewerPanel;
	}

	/**
	 * Dispatches general panel events to this instance. Only INVERT is acted on; other event
	 * types, and events that are not GeneralPanelEvents, are ignored.
	 */
	private final NamedPropertyListener actionHandler = new NamedPropertyListener() {

		@Override
		public String getName() {
			return "GeneralPanelSubPanelActionHandler";
		}

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			if (evt instanceof GeneralPanelEvent) { // Event dispatching
				GeneralPanelEvent.EventType eventType = ((GeneralPanelEvent)evt).getType();
				switch (eventType) {
				case INVERT:
					invert();
					break;
				default:
					break;
				}
			}
		}
	};

}
