/*
 * Carries out the general-panel commands for the active viewport: reset, invert, the sharpen and
 * CLAHE slider popups, and rotate or flip. Commands arrive from the actions registered in
 * GeneralPanelSubPanelActions, and for invert also as GeneralPanelEvent events from the event
 * registry. Invert and rotate/flip take the active viewport from the workspace model and change
 * the ImageState objects that the shared FunctionHandler returns. They then repeat the change on
 * the other sections of the same image viewer when the viewport is linked. Afterwards they refresh
 * the viewports or dispatch a ViewerBeanEvent. Slider values are held in
 * GeneralPanelSubPanelModel, which this class shares with the popups it builds.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.jiveX.general.data.conference.objects.InvertEventToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.views.range.RangeValuePanel;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.RotationHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabs;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.vecmath.Matrix3d;

public class GeneralPanelSubPanel
	{
	/**
	 * Entry point for reaching the workspace model, the workspace layout and the main accessor; it
	 * is set once by the constructor.
	 */
	private ModelAccessor viewerPanel;

	protected static final Logger logger = LoggerFactory.getInstance("jx.vb.functionPanel.generalPanel.generalPanelSubPanel");

	private GeneralPanelSubPanelModel model;

	/**
	 * Handler taken from the model once, at construction; every later command uses this cached
	 * reference rather than asking the model again.
	 */
	private FunctionHandler function;

	public GeneralPanelSubPanel(ModelAccessor panel, GeneralPanelSubPanelModel model)
		{
		setViewerPanel(panel);

		this.model = model;
		function = model.getFunction();

		// actionHandler is already non-null here, because instance field initializers run before
		// the constructor body.
		EventRegistry.register(RVEventGroup.VB_GeneralPanel, actionHandler);
		}

	public void reset()
		{
		logger.debug("cmd_reset()");

		Object handler = getViewerPanel().getMainAccessor().getViewport().getActiveHandler();
		// A curve context menu that is the active viewport handler loses its annotation before the
		// current panel state is reset, so it no longer points at the annotation that the reset
		// works on.
		if (handler instanceof CurveContextMenu)
			((CurveContextMenu) handler).setAnnotation((Annotation) null);

		model.getPanelState().resetCurrent();
		}

	public void resetPopup(ActionEvent event)
		{
		// Only delegates; the reset manager decides which reset window to show for this event.
		model.getPanelState().showResetWindow(event);
		}

	public void invert()
		{
		logger.debug("cmd_invert()");

		AnnotationEditor viewport = getViewer().getViewport();

		// While the magnifier interaction is active, this command resets the magnifier view and
		// does not invert anything, send anything or touch linked sections.
		if (viewport.getActiveHandler() instanceof MagniglassInteraction)
			{
			MagniglassInteraction handler = (MagniglassInteraction) viewport.getActiveHandler();
			handler.resetView();
			}
		else
			{
			ImageViewportModel viewport2 = getViewerPanel().getWorkspaceModel().getActiveElement();
			// The new state is the opposite of the active image's current flag, e.g. an image that
			// is not inverted gives true, and that value is then used for every state below.
			boolean newValue = !viewport2.getImageState().getDicomImage().isInverted();

			// The active viewport's states are changed first; linked sections follow only when the
			// handler reports the viewport as linked.
			setInversion(newValue, function.getImageStates());
			final ViewingSectionModel activeSection = viewport2.getViewingSection();

			if (function.isLinked(viewport2))
				{
				// Invert all linked pictures:
				ImageViewerModel iv = activeSection.getImageViewer();

				for (ViewingSectionModel section : iv.getSections())
					{
					// The active section is skipped because its states were changed just above; a
					// section must also report isLoading() to be included.
					if (section != activeSection && section.isLoading())
						{
						final Vector<ImageState> allLinkedImageStates = function.getImageStates(section.getFirstUnblockedViewport());
						setInversion(newValue, allLinkedImageStates);
						}
					}
				}
			// A single INVERT event is sent for the active image's SOP instance UID, even when
			// linked sections were changed as well.
			sendInvert(viewport2.getDicomInformation(), newValue);
			}

		}

	/**
	 * Wraps the UID and the new flag in an InvertEventToSend and dispatches it as an INVERT
	 * ViewerBeanEvent through the event registry.
	 */
	private void sendInvert(final DicomImage entryToInvert, boolean invert)
		{
		InvertEventToSend invertEventToSend = new InvertEventToSend(entryToInvert.getSopInstanceUid(), invert);
		ViewerBeanEvent event = new ViewerBeanEvent(ViewerBeanEvent.EventType.INVERT, invertEventToSend);
		event.setObjectToSend(invertEventToSend);
		EventRegistry.dispatch(event);
		}

	protected void setInversion(boolean invert, final Vector<ImageState> list)
		{
		for (int i = 0; i < list.size(); i++)
			{
			ImageState state = list.elementAt(i);
			// The system property is read again for each state. When it is true, each image flips
			// its own flag and ignores invert, so states that were mixed stay mixed: A inverted
			// and B not inverted become A not inverted and B inverted.
			if (Boolean.getBoolean("jx.client.toggleInversionForLinked"))
				{
				state.getDicomImage().setInverted(!state.getDicomImage().isInverted());
				}
			else
				{
				state.getDicomImage().setInverted(invert);
				}
			}
		}



	/**
	 * Mode codes as used by the actions: 0 is no filter, 1 is sharpen and 2 is CLAHE; the model
	 * also updates the check state of both toggle actions.
	 */
	public void setFilterMode(int mode)
		{
		logger.debug("cmd_filterMode()");
		model.setFilterMode(mode, true);
		}


	public void showSharpenPopup(ActionEvent event)
		{
		VisusPopupMenu menu = new VisusPopupMenu();
		ComponentNames.namePopupMenu(menu, "Sharpen");
		// One row with two columns puts the radius panel first and the amount panel second, in the
		// order they are added below.
		menu.setLayout(new CezanneGridLayout(1, 2, 10, 0));

		IconResourceManager rBundle = ResourceCache.getBundle(ResourcePath.VB_GENERALPANEL_SUB);

		JPanel radiusSlider = createSharpenRadiusPanel(rBundle);
		menu.add(radiusSlider);

		JPanel amountSlider = createSharpenAmountPanel(rBundle);
		menu.add(amountSlider);

		menu.setBorderPainted(true);
		// The popup opens at the top-left corner of the component that fired the event.
		menu.show((Component) event.getSource(), 0, 0);
		}

	/**
	 * Builds the amount slider on the model's shared range model, so dragging it runs the model's
	 * change listener and changes the filter parameters live.
	 */
	JPanel createSharpenAmountPanel(ResourceInterface rBundle)
		{
		DefaultBoundedRangeModel model = this.model.getSharpenAmountModel();

		// Initialize the values from the slider model
		this.model.setSharpenAmount(model.getValue() * 0.01);

		JPanel panel = new JPanel(new CezanneBorderLayout());
		panel.setOpaque(false);

		// The 0.01 factor matches the hundredths that the model stores in the slider; 2 is passed
		// for both sharpen sliders.
		RangeValuePanel rv = new RangeValuePanel(model, 0.01, 2);
		ComponentNames.nameComponent(rv, "SharpenAmountSlider");
		rv.setOpaque(false);
		rv.getSlider().setBorder(CezanneBorderFactory.createLineBorder(Palette.TABLE_SELECTION_BACKGROUND));

		rv.setToolTipText(rBundle.getResourceString("CMD_SHARPEN_AMOUNT.TOOLTIP"));

		String name = rBundle.getResourceString("CMD_SHARPEN_AMOUNT.NAME");

		panel.add(rv, BorderLayout.CENTER);

		JLabel label = new JLabel(name);
		ComponentNames.nameLabel(label, "SharpenAmount");
		panel.add(label, BorderLayout.SOUTH);

		return panel;
		}

	/**
	 * Same layout as the amount panel, but driven by the radius range model, whose initial 50
	 * becomes a radius of 0.50.
	 */
	JPanel createSharpenRadiusPanel(ResourceInterface rBundle)
		{
		DefaultBoundedRangeModel model = this.model.getSharpenRadiusModel();

		// Initialize the values from the slider model
		this.model.setSharpenRadius(model.getValue() * 0.01);

		JPanel panel = new JPanel(new CezanneBorderLayout());
		panel.setOpaque(false);

		RangeValuePanel rv = new RangeValuePanel(model, 0.01, 2);
		ComponentNames.nameComponent(rv, "SharpenRadiusSlider");
		rv.setOpaque(false);
		rv.getSlider().setBorder(CezanneBorderFactory.createLineBorder(Palette.TABLE_SELECTION_BACKGROUND));

		rv.setToolTipText(rBundle.getResourceString("CMD_SHARPEN_RADIUS.TOOLTIP"));

		String name = rBundle.getResourceString("CMD_SHARPEN_RADIUS.NAME");

		panel.add(rv, BorderLayout.CENTER);

		JLabel label = new JLabel(name);
		ComponentNames.nameLabel(label, "SharpenRadius");
		panel.add(label, BorderLayout.SOUTH);

		return panel;
		}

	public void showClahePopup(ActionEvent event)
		{
		// The CLAHE popup holds one panel in a one-by-one grid and opens at the source component's
		// top-left corner.
		JPanel panel = createClahePanel();
		VisusPopupMenu menu = new VisusPopupMenu();
		ComponentNames.nameComponent(menu, "ClahePopup");
		menu.setLayout(new CezanneGridLayout(1, 1, 10, 0));
		menu.add(panel);
		menu.setBorderPainted(true);
		menu.show((Component) event.getSource(), 0, 0);
		}

	JPanel createClahePanel()
		{
		DefaultBoundedRangeModel model = this.model.getClaheClipLimitModel();

		// Initialize the values from the slider model
		this.model.setClaheClipLimit((model.getValue()) * 0.1f);

		// The CLAHE texts come from the client bundle, not from the general-panel bundle used by
		// the sharpen popup.
		IconResourceManager rBundle = ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT);

		String clipLimitToolTip = rBundle.getResourceString("CMD_CLAHE_CLIPLIMIT.TOOLTIP");
		String clipLimitName = rBundle.getResourceString("CMD_CLAHE_CLIPLIMIT.NAME");

		// The 0.1f factor and the 1 here pair with the tenths stored in the clip-limit model.
		RangeValuePanel rv = new RangeValuePanel(model, 0.1f, 1);
		ComponentNames.nameComponent(rv, "ClaheClipLimitSlider");
		rv.setOpaque(false);
		rv.getSlider().setBorder(CezanneBorderFactory.createLineBorder(Palette.TABLE_SELECTION_BACKGROUND));
		rv.setToolTipText(clipLimitToolTip);
		JPanel panel = new JPanel(new CezanneBorderLayout());
		panel.setOpaque(false);
		panel.add(rv, BorderLayout.CENTER);
		JLabel label = new JLabel(clipLimitName);
		ComponentNames.nameLabel(label, "ClaheClipLimit");
		panel.add(label, BorderLayout.SOUTH);
		return panel;
		}

	/**
	 * Orientation codes: 1 rotates counter-clockwise, 2 clockwise, 3 flips and rotates by 180
	 * degrees, and 4 flips. Any other value changes no orientation, but the viewports are still
	 * updated.
	 */
	public void rotateOrFlip(int orientation)
		{
		logger.debug("cmd_rotateOrFlip(" + orientation + ")");
		WorkspaceModel model = getViewerPanel().getWorkspaceModel();
		ImageViewportModel viewportModel = model.getActiveElement();
		// Returns without doing anything when there is no active viewport or when it has no image
		// state.
		if (viewportModel == null || !viewportModel.hasImageState())
			return;

		// VRT images take the matrix path in rotate() and skip every step below, including the
		// linked sections.
		if (viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().isVRT())
			{
			// Rotate via the transform function instead of the image states
			rotate(orientation);
			return;
			}

		final Vector<ImageState> viewportStates = function.getImageStates();

		for (int i = 0; i < viewportStates.size(); i++)
			{
			ImageState imageState = viewportStates.elementAt(i);

			// Each branch also recomputes the tomosynthesis slabs for the state's series. The
			// boolean is true for the two rotations and false for the two flips, and the int 0 or
			// 1 tells the two cases of each pair apart.
			if (orientation == 1)
				{
				imageState.setOrientation(imageState.getOrientation().rotateCounterClockwise());
				TomoSlabs.computeSlabImages(imageState.getSeries().getSeriesUid(), true, 0);
				}
			else
			if (orientation == 2)
				{
				imageState.setOrientation(imageState.getOrientation().rotateClockwise());
				TomoSlabs.computeSlabImages(imageState.getSeries().getSeriesUid(), true, 1);
				}
			else
			if (orientation == 3)
				{
				imageState.setOrientation(imageState.getOrientation().flipAndRotate180());
				TomoSlabs.computeSlabImages(imageState.getSeries().getSeriesUid(), false, 0);
				}
			else
			if (orientation == 4)
				{
				imageState.setOrientation(imageState.getOrientation().flip());
				TomoSlabs.computeSlabImages(imageState.getSeries().getSeriesUid(), false, 1);
				}
			}
		
		// Presentation is set on the workspace layout unless the origin server field equals the
		// literal $FROMFILESYSTEM#; a null origin also sets it.
		if (viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null || !viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#"))
			viewerPanel.getWorkspaceLayout().setPresentation(true);
		

		// The active viewport is refreshed before the linked sections are changed;
		// updateAllViewports at the end refreshes the rest.
		function.updateActiveViewport();

		ViewingSectionModel activeSection = model.getActiveDisplayModel();

		if (function.isLinked(viewportModel))
			{
			// Rotate all linked pictures:
			ImageViewerModel iv = activeSection.getImageViewer();
			int sindex;
			final int sectionCount = iv.getSectionCount();

			for (sindex = 0; sindex < sectionCount; sindex++)
				{
				ViewingSectionModel section = iv.getSection(sindex);
				// A linked section is included only when it is not the active one, reports
				// isLoading(), and has a first unblocked viewport that is transformable.
				if (section != activeSection && section.isLoading() && section.getFirstUnblockedViewport().isTransformable())
					{
					final Vector<ImageState> allLinkedImageStates = function.getImageStates(section.getFirstUnblockedViewport());
					for (int j = 0; j < allLinkedImageStates.size(); j++)
						{
						ImageState state = allLinkedImageStates.elementAt(j);

						// Linked states get the same orientation change as the active states, but
						// their tomosynthesis slabs are not recomputed.
						if (orientation == 1)
							state.setOrientation(state.getOrientation().rotateCounterClockwise());
						else
						if (orientation == 2)
							state.setOrientation(state.getOrientation().rotateClockwise());
						else
						if (orientation == 3)
							state.setOrientation(state.getOrientation().flipAndRotate180());
						else
						if (orientation == 4)
							state.setOrientation(state.getOrientation().flip());
						}
					}
				}
			}

		function.updateAllViewports();
		}

	/**
	 * Maps code 1 to +90 degrees and 2 to -90 degrees; any other code leaves the angle at 0.0.
	 */
	protected void rotate(int orientation)
		{
		double angle = 0.0;
		if (orientation == 1)
			angle = 90.0;
		else
			if (orientation == 2)
				angle = -90.0;

		Matrix3d transToAdd = new Matrix3d();
		// rotZ fills the matrix with a rotation about the Z axis by the angle converted to
		// radians.
		transToAdd.rotZ(Math.toRadians(angle));

		RotationHandler f = getTransformFunction();
		// Does nothing when no rotation handler is available. Otherwise it requests a refresh
		// first and then propagates the added rotation.
		if (f != null)
			{
			f.refreshAfterRotation(true);
			f.propagateRotation(transToAdd);
			}
		}

	protected RotationHandler getTransformFunction()
		{
		// Walks viewer panel, main accessor, viewer functions, panel model and finally its
		// rotation handler; the result can be null, which rotate() checks.
		return this.getActions().getRotationHandler();
		}


	protected FunctionHost2 getActions()
		{
		return this.getViewerFunction().getPanelModel();
		}

	protected FunctionPanelManager getViewerFunction()
		{
		return getViewer().getViewerFunctions();
		}


	protected MainAccessor getViewer()
		{
		return getViewerPanel().getMainAccessor();
		}

	protected ModelAccessor getViewerPanel()
		{
		return viewerPanel;
		}

	protected void setViewerPanel(ModelAccessor panel)
		{
		viewerPanel = panel;
		}

	/**
	 * Listener registered with VB_GeneralPanel in the constructor. Only GeneralPanelEvent
	 * instances of type INVERT lead to any action; all other events are ignored.
	 */
	protected final NamedPropertyListener actionHandler = new NamedPropertyListener()
		{
			@Override
			public String getName()
				{
				return "GeneralPanelSubPanelActionHandler";
				}

			@Override
			public void propertyChange(PropertyChangeEvent event)
				{
				if (event instanceof GeneralPanelEvent)
					{
					GeneralPanelEvent layoutEvent = (GeneralPanelEvent) event;
					GeneralPanelEvent.GeneralPanelEventType type = layoutEvent.getType();

					switch (type)
						{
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
