package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.jiveX.viewer.components.cine.view.CineControlPanel;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationPaneTab;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingPanel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationController;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.view.ImageRegistrationPanel;
import com.fenvonor.jiveX.viewer.components.function.rt.RtPanel;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselPanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.features.imagefusion.panel.FusionPanel;
import com.fenvonor.jiveX.viewer.features.imagefusion.panel.FusionPanelModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

/**
 * The function panels of one sidebar of the workspace. WorkspaceView makes one for each sidebar
 * and registers it with the viewer's FunctionPanelManager; each panel is made on first request,
 * on that manager, and kept. A panel whose switch is off on the manager (MPR, key image, RT,
 * waveform, image registration, fusion, presentation state overview) is not offered: its getter
 * returns null while the switch is off. The FunctionPanelManager keeps each host listening to the
 * focused image state and its display area; a change there is shown on the general panel's zoom.
 */
public class FunctionHost implements PropertyChangeListener {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.functionpanel");

	private final WorkspaceView workspace;
	private final ImageList imageList;
	private final FunctionPanelManager functions;

	private GeneralPanel generalPanel;
	private AnnotationPaneTab annotationPanel;
	private boolean annotationPanelEnabled;
	private WaveformPanel waveformPanel;
	private Reconstruction3DPanel mprPanel;
	private KeyImagePanel keyImagePanel;
	private RtPanel rtPanel;
	private FusionPanel fusionPanel;
	private CineControlPanel cinePanel;
	private ImageRegistrationPanel imageRegistrationPanel;
	private PresentationStatePanel presentationPanel;
	private VesselPanel vesselPanel;

	/**
	 * The panel switches of the viewer (ExtendedViewerBean), kept by the FunctionPanelManager, which hands each change
	 * on to every FunctionHost; a panel whose switch is off is not offered (its getter returns null).
	 */
	private boolean mprPanelEnabled;
	private boolean keyImagePanelEnabled;
	private boolean rtPanelEnabled;
	private boolean waveformPanelEnabled;
	private boolean imageRegistrationEnabled;
	private boolean imageFusionEnabled;
	private boolean presentationStateOverviewPanelEnabled;

	public FunctionHost(WorkspaceView workspace, ImageList imageList, FunctionPanelManager functions) {
		this.workspace = workspace;
		this.imageList = imageList;
		this.functions = functions;
		mprPanelEnabled = functions.isVisible();
		keyImagePanelEnabled = functions.isReadOnly();
		rtPanelEnabled = functions.isEditable();
		waveformPanelEnabled = functions.isInteractive();
		imageRegistrationEnabled = functions.isHighlighted();
		imageFusionEnabled = functions.isSelectedState();
		presentationStateOverviewPanelEnabled = functions.isActive();
	}

	public void setMprPanelEnabled(boolean enabled) {
		mprPanelEnabled = enabled;
	}

	public void setKeyImagePanelEnabled(boolean enabled) {
		keyImagePanelEnabled = enabled;
	}

	public void setRtPanelEnabled(boolean enabled) {
		rtPanelEnabled = enabled;
	}

	public void setWaveformPanelEnabled(boolean enabled) {
		waveformPanelEnabled = enabled;
	}

	public void setImageRegistrationEnabled(boolean enabled) {
		imageRegistrationEnabled = enabled;
	}

	public void setImageFusionEnabled(boolean enabled) {
		imageFusionEnabled = enabled;
	}

	public void setPresentationStateOverviewPanelEnabled(boolean enabled) {
		presentationStateOverviewPanelEnabled = enabled;
	}

	public GeneralPanel getGeneralPanel() {
		if (generalPanel == null) {
			generalPanel = new GeneralPanel(functions);
		}
		return generalPanel;
	}

	/**
	 * The annotation tab (colour, annotation, measurement, shutter and mammography tools) is made
	 * only while it is enabled; until then getAnnotationPanel returns null.
	 */
	public void setAnnotationPanelEnabled(boolean enabled) {
		this.annotationPanelEnabled = enabled;
	}

	public AnnotationPaneTab getAnnotationPanel() {
		if (annotationPanel == null && annotationPanelEnabled) {
			annotationPanel = new AnnotationPaneTab(functions);
		}
		return annotationPanel;
	}

	public WaveformPanel getWaveformPanel() {
		if (!waveformPanelEnabled) {
			return null;
		}
		if (waveformPanel == null) {
			waveformPanel = new WaveformPanel(functions);
		}
		return waveformPanel;
	}

	/**
	 * The cine panel, on the cine context of the viewer's functions.
	 */
	public CineControlPanel getCinePanel() {
		if (cinePanel == null) {
			cinePanel = new CineControlPanel(functions.getPanelModel().getCineContext());
		}
		return cinePanel;
	}

	public Reconstruction3DPanel getMprPanel() {
		if (!mprPanelEnabled) {
			return null;
		}
		if (mprPanel == null) {
			mprPanel = new Reconstruction3DPanel(functions);
		}
		return mprPanel;
	}

	public KeyImagePanel getKeyImagePanel() {
		if (!keyImagePanelEnabled) {
			return null;
		}
		if (keyImagePanel == null) {
			keyImagePanel = new KeyImagePanel(functions);
		}
		return keyImagePanel;
	}

	/**
	 * The vessel analysis tab, made on first use; null (the tab is not offered) when it cannot be
	 * built, so the other panels of the sidebar still come up.
	 */
	public VesselPanel getVesselPanel() {
		if (vesselPanel == null) {
			try {
				vesselPanel = new VesselPanel(functions);
			} catch (RuntimeException e) {
				logger.error("The vessel analysis panel could not be built", e);
			}
		}
		return vesselPanel;
	}

	public RtPanel getRtPanel() {
		if (!rtPanelEnabled) {
			return null;
		}
		if (rtPanel == null) {
			rtPanel = new RtPanel(functions);
		}
		return rtPanel;
	}

	/**
	 * Enables or disables the panels made so far; the FunctionPanelManager disables them while the
	 * focused viewing section is read-only.
	 */
	public void setEnabled(boolean enabled) {
		for (Component panel : new Component[] { generalPanel, waveformPanel, mprPanel, keyImagePanel, rtPanel, fusionPanel, imageRegistrationPanel, presentationPanel, cinePanel }) {
			if (panel != null) {
				panel.setEnabled(enabled);
			}
		}
	}

	/**
	 * Releases the panels made so far (WorkspaceView.dispose, after unregistering this host): the general panel's
	 * listeners, the annotation tab's shutter listener, the waveform dialog and the image registration panel's listeners.
	 */
	public void dispose() {
		if (generalPanel != null) {
			generalPanel.dispose();
		}
		if (annotationPanel != null) {
			annotationPanel.resetShutterPanel();
		}
		if (waveformPanel != null) {
			waveformPanel.disposeDialog();
		}
		if (imageRegistrationPanel != null) {
			imageRegistrationPanel.unregisterListeners();
		}
		if (vesselPanel != null) {
			vesselPanel.unregisterListeners();
		}
	}

	/**
	 * Reloads the panels made so far from the viewer's current state (WorkspaceView.resetWorkspace, after the
	 * viewers are reset, and when FunctionPanelManager attaches it to a newly focused image): the window
	 * fields and controls, presentation states, key images and the RT state.
	 */
	public void refresh() {
		if (generalPanel != null) {
			generalPanel.getSettingsPanel().updateWindowFields();
		}
		if (presentationPanel != null) {
			presentationPanel.refresh();
		}
		if (keyImagePanel != null) {
			keyImagePanel.reloadKeyImages();
		}
		if (rtPanel != null) {
			rtPanel.refreshRtState();
		}
	}

	public FusionPanel getFusionPanel() {
		if (!imageFusionEnabled) {
			return null;
		}
		if (fusionPanel == null) {
			fusionPanel = new FusionPanel(new FusionPanelModel(functions.getPanelModel().getModelAccessor()));
		}
		return fusionPanel;
	}

	public ImageRegistrationPanel getImageRegistrationPanel() {
		if (!imageRegistrationEnabled) {
			return null;
		}
		if (imageRegistrationPanel == null) {
			imageRegistrationPanel = new ImageRegistrationPanel(new RegistrationController(functions.getViewer()),
					functions.getViewer().getMainAccessor());
		}
		return imageRegistrationPanel;
	}

	public PresentationStatePanel getPresentationPanel() {
		if (!presentationStateOverviewPanelEnabled) {
			return null;
		}
		if (presentationPanel == null) {
			presentationPanel = new PresentationStatePanel(functions);
		}
		return presentationPanel;
	}

	/**
	 * The focused image state, its display area or its frame changed (FunctionPanelManager attaches this
	 * host to them): the general panel's zoom field shows the new zoom and its window fields the new
	 * window.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (generalPanel != null) {
			generalPanel.getToolPanel().updateFromViewer();
			generalPanel.getSettingsPanel().updateWindowFields();
		}
	}

	/**
	 * The windowing panel of this host's general panel.
	 */
	public WindowingPanel getWindowingPanel() {
		return getGeneralPanel().getSettingsPanel();
	}

	/**
	 * The "apply to" selector of this host's general panel (current image or whole series).
	 */
	public JComboBox getApplyToComboBox() {
		return getGeneralPanel().getGeneralTab().getSeriesCombo();
	}

	/**
	 * The size the panels of this host take in the sidebar: the general panel's preferred size.
	 */
	public Dimension getPreferredSize() {
		return getGeneralPanel().getPreferredSize();
	}

	/**
	 * The viewport model the panels of this host show: the focused viewport of the workspace, else
	 * (while no section has the focus, e.g. before the first image is shown) the first viewport of
	 * the first image viewer.
	 */
	public ImageViewportModel getViewerModel() {
		ImageViewportModel model = workspace.getWorkspaceModel().getActiveElement();
		ImageViewerModel viewer = workspace.getWorkspaceModel().getFirstImageViewer();
		if (model == null && viewer != null && viewer.getModel() != null && !viewer.getModel().getViewportModels().isEmpty()) {
			model = viewer.getModel().getViewportModels().get(0);
		}
		return model;
	}

	/**
	 * Whether this host's panels are shown: a panel of it is made and showing on screen.
	 */
	public boolean isOpen() {
		for (Component panel : new Component[] { generalPanel, waveformPanel, mprPanel, keyImagePanel, rtPanel, fusionPanel, imageRegistrationPanel, presentationPanel, cinePanel }) {
			if (panel != null && panel.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
