/*
 * Builds a tab of MPR and volume-rendering controls and keeps their enabled state, tooltips and
 * selections in step with the focused viewport. The constructor takes the rotation handler from
 * the host's panel model and the MPR and VRT action registries, builds four wrapped sections, runs
 * update2 once and registers listeners for focus and image-list events. A focus gain stores the
 * section in currentViewport, and an image-list event for a finished series calls update2. update2
 * checks the viewport, the load state of the series and the renderer type, then switches action
 * groups through the set*Enabled helpers. The two spinner listeners push slab width and image
 * spacing into the rotation handler, guarded by flags so that values written by the code do not
 * feed back into the handler.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.RegisteredActionButton;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingComboBox;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Matrix3d;

import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

/**
 * Function tab that drives MPR and volume rendering through named actions in two resource
 * registries; the state of each control is recomputed from scratch by update2 rather than tracked
 * incrementally.
 */
public class Reconstruction3DPanel extends FunctionPanel implements FadeTarget {
	// BEGIN of TOC
	private static final long serialVersionUID = 1L;

	/**
	 * Shared logger under the jx.vb.function category; this class writes only debug messages to
	 * it.
	 */
	private static final Logger LOG = LoggerFactory
			.getInstance("jx.vb.function");

	/**
	 * Wrapped model
	 */
	private final transient RotationHandler mprModel;

	/**
	 * The viewer controller
	 */
	private transient FunctionHost2 controller;

	/**
	 * The function panel manager (view)
	 */
	private transient FunctionPanelManager context;

	/**
	 * The clicked viewport (aka <i>focus owner</i>).
	 */
	private transient ViewingSectionModel currentViewport;

	/**
	 * Debug input for the rotation around X in degrees; applyRotation reads an empty text as 0,
	 * and resetRotationFields sets it back to "0".
	 */
	private JTextField rotationXField;

	/**
	 * Debug input for the rotation around Z in degrees, handled like rotationXField.
	 */
	private JTextField rotationZField;

	/**
	 * Debug input for the rotation around Y in degrees, handled like rotationXField.
	 */
	private JTextField rotationYField;

	/**
	 * Slab width model with range 0.1 to 1000, starting at 1.0; setSlabControlsEnabled reloads its
	 * value from the volume state and sets its step to 0.1 or 0.5.
	 */
	protected SpinnerNumberModel slabWidthModel;

	/**
	 * Image spacing model with range 0.1 to 1000, starting at 1.0; setSlabControlsEnabled reloads
	 * it from the volume state with a fixed step of 0.1.
	 */
	protected SpinnerNumberModel imageSpacingModel;

	/**
	 * Created only when volume rendering is licensed, so it is null otherwise;
	 * setVolumeComboEnabled and dispose check for null before using it.
	 */
	protected VolumeRenderingComboBox volumeRenderingCombo;

	/**
	 * This panel wraps all debug controls. To hide it, just set its Visibility
	 * to <code>false</code>.
	 */
	private JPanel debugPanel;

	/**
	 * The commands whose enabling and tooltip follow the validity of the
	 * current series
	 */
	private Vector<String> presetCommands = new Vector<String>();

	/**
	 * Guards against re-entrant updates of the slab width spinner.
	 */
	private boolean slabUpdating = false;
	
	/**
	 * Guards against re-entrant updates of the image spacing spinner.
	 */
	private boolean spacingUpdating = false;

	/**
	 * VRT actions
	 */
	private transient ResourceActionRegistry vrtActions;

	/**
	 * MPR actions
	 */
	private transient ResourceActionRegistry mprActions;

	/**
	 * The resource strings
	 */
	private transient IconResourceManager resourceStrings;
		
	/**
	 * Labelled view around the spacing spinner, set in createSpacingPanel; setSlabControlsEnabled
	 * uses it directly, so buildPanels must run before the first update2.
	 */
	private LabeledComponent imageSpacingSlider;

	/**
	 * Labelled view around the slab width spinner, set in createSpacingPanel with the same
	 * ordering rule as imageSpacingSlider.
	 */
	private LabeledComponent slabWidthSlider;
	
	// END of TOC

	// BEGIN of implementation

	/**
	 * Listens to changes of the slab width spinner (only visible if MPR)
	 * <p>
	 * Sets the slab width of the renderer.
	 */
	protected transient ChangeListener slabListener = e -> {
		// resetSliders raises this flag as well, so the values it writes do not reach the renderer
		// settings.
		if (slabUpdating)
			return;

		slabUpdating = true;// ...avoids infinite loop (when updating slider according to
							// loaded tag)

		getMprModel().getMprSettings().updateSliceThickness(
				slabWidthModel.getNumber().floatValue());

		// Re-renders the reconstruction with the new thickness before any syncing to other
		// viewports.
		getMprModel().refreshAfterRotation(true);

		// With apply-to-all on, the thickness is synced against the focused viewport of the active
		// display, and only if that viewport exists and has an image state; otherwise only the
		// current settings change.
		if (getMprModel().isApplyToAllMPRs()) {
			ImageViewportModel vm = controller.getModelAccessor().getWorkspaceModel().getActiveDisplayModel().getFocusedViewportModel();
			if (vm != null) {
				if (vm.hasImageState()) {
					getMprModel().getMprSettings().syncSliceThickness(vm);
				}
			}
		}
		// update2 runs while the flag is still set, because setSlabControlsEnabled writes the
		// stored slab width back into slabWidthModel and would otherwise re-enter this listener.
		update2();
		slabUpdating = false;

		// Repaint happens after the flag is cleared, so the next user edit is processed again.
		ToolBox2.refreshViewports(controller.getModelAccessor());
	};

	/**
	 * Listens to changes of the image spacing spinner (only visible if MPR)
	 * <p>
	 * Sets the image spacing of the renderer.
	 */
	protected transient ChangeListener spacingListener = e -> {
		// Set together with slabUpdating in resetSliders, so its value changes are skipped here.
		if (spacingUpdating)
			return;

		spacingUpdating = true;// ...avoids infinite loop (when updating slider according to
							// loaded tag)

		getMprModel().getMprSettings().setThickness(
				imageSpacingModel.getNumber().floatValue());

		// Re-renders with the new spacing before any syncing to other viewports.
		getMprModel().refreshAfterRotation(true);

		// Same apply-to-all rule as the slab listener, but syncing slice spacing instead of
		// thickness.
		if (getMprModel().isApplyToAllMPRs()) {
			ImageViewportModel vm = controller.getModelAccessor().getWorkspaceModel().getActiveDisplayModel().getFocusedViewportModel();
			if (vm != null) {
				if (vm.hasImageState()) {
					getMprModel().getMprSettings().syncSliceSpacing(vm);
				}
			}
		}
		// Called under the guard because setSlabControlsEnabled also writes the stored image
		// spacing back into imageSpacingModel.
		update2();
		spacingUpdating = false;

		// Repaint of all viewports of the model accessor, after the guard is released.
		ToolBox2.refreshViewports(controller.getModelAccessor());
	};

	/**
	 * Applies the rotation entered in the debug fields.
	 */
	private transient ChangeListener debugRotationListener = e -> applyRotation();

	/**
	 * Listener on the image list.
	 * <p>
	 * Updates the GUI when a series has been loaded completely.
	 */
	protected final transient NamedPropertyListener imageListListener = new NamedPropertyListener() {
		// Name under which this listener is known to the event registry; the focus listener
		// reports the same name for a different event group.
		@Override
		public String getName() {
			return "Reconstruction3DPanel";
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Acts only on image-list events that signal the end of loading and carry an image
			// whose series reports itself complete; every other event is ignored.
			if (evt instanceof ImageListEvent) {
				ImageListEvent imListEvt = (ImageListEvent) evt;
				ImageListEvent.ImageListEventType eventType = imListEvt
						.getType();
				boolean seriesComplete = false;
				// For example, an END_OF_SERIES event gives true, while any type other than the
				// two listed gives false, and the event is dropped.
				seriesComplete = eventType == ImageListEvent.ImageListEventType.NO_MORE_IMAGES
						|| eventType == ImageListEvent.ImageListEventType.END_OF_SERIES;
				DicomImage info = imListEvt.getDicomInformation();
				// A null image or a null series also ends processing without an update.
				if (seriesComplete && info != null) {
					if (info.getSeries() != null) {
						if (info.getSeries().isSeriesComplete()) {
							update2();
							return;
						}
					}
				}
			}
		}
	};

	/**
	 * Listener on focus changes regarding our viewer model.
	 * <p>
	 * Updates the GUI when the user has clicked on another viewport.
	 */
	protected final transient NamedPropertyListener focusListener = new NamedPropertyListener() {
		@Override
		public String getName() {
			return "Reconstruction3DPanel";
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof FocusChangeEvent) {
				FocusChangeEvent fe = (FocusChangeEvent) event;

				// Focus-lost events are ignored, so the panel keeps the state of the last focused
				// section until another one gains focus.
				if (fe.getType() == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED) {
					onFocusGained(fe);
				}
			}
		}
	};

	/**
	 * A reference to an created series button
	 */
	protected JButton seriesGeneratorButton;

	/**
	 * CTor
	 * <p>
	 * Loads the action bundles
	 * 
	 * @param context 
	 *            the function panel manager (view)
	 */
	public Reconstruction3DPanel(FunctionPanelManager context) {
		super();

		this.context = context;

		/*
		 * Use the helpers to get the required stuff
		 */
		this.controller = context.getPanelModel();
		// The rotation handler comes from the host's panel model and is fixed for the panel's
		// lifetime, since the field is final.
		mprModel = controller.getRotationHandler();

		vrtActions = ResourceManager.getRegistry(ResourcePath.VB_VRT);
		mprActions = ResourceManager.getRegistry(ResourcePath.VB_MPR);

		// Tab title and all tooltip texts are read from the MPR registry's resource manager.
		resourceStrings = mprActions.getResourceManager();

		/*
		 * Title and icon of the tab
		 */
		setTitle(resourceStrings.getResourceString("TT3dtab"));
		setStyleClass("icon3dtab");

		/*
		 * Adds the commands to the command vector
		 */
		presetCommands.add("CMD_MPR_CORONAL");
		// These commands are enabled or disabled as one group by updateTooltips; any command the
		// MPR registry does not hold is skipped there.
		presetCommands.add("CMD_MPR_SAGITTAL");
		presetCommands.add("CMD_MPR_TRANSVERSAL");
		presetCommands.add("CMD_VRT");

		presetCommands.add("CMD_ALL_MPR");

		presetCommands.add("CMD_ALL_MPR_VRT");

		// The curved-MPR commands are in the list even when their buttons are not created;
		// updateTooltips only needs the actions to exist in the registry.
		presetCommands.add("CMD_CREATE_CMPR");
		presetCommands.add("CMD_START_CURVE_EDITOR");

		// Order matters: the registries must exist before buildPanels creates buttons from them,
		// and the spinners must exist before update2 toggles them.
		buildPanels();

		update2();

		// register property listener
		EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
		EventRegistry.register(RVEventGroup.VB_ImageList, imageListListener);
		// Runs after the panels are built; the image-list listener stays registered until dispose.
		setupConfigButton();
		
		updateSpacer();
	}
	
	/**
	 * Binds the inherited configButton to the config dialog action; the text is cleared after
	 * setAction because Swing's setAction copies the action's name into the button.
	 */
	protected void setupConfigButton() {
		BaseAction configAction = mprActions.getAction("CMD_MPR_CONFIG_DIALOG");
		configButton.setAction(configAction);
		configButton.setText(null);
	}

	/**
	 * Grid of three columns: rows 0 and 1 hold the plane and combined presets, row 3 the three
	 * rotation resets, and rows 4 and 5 the curved MPR controls when licensed; the registry wraps
	 * the panel under CMD_COLLAPSE_RECON_PANEL.
	 */
	protected JPanel createMprPanel() {
		JPanel panel = createLayoutPanel();

         panel.add(mprActions.createButton("CMD_MPR_CORONAL"),
         "cell 0 0");
         panel.add(mprActions.createButton("CMD_MPR_SAGITTAL"),
         "cell 1 0");
         panel.add(mprActions.createButton("CMD_MPR_TRANSVERSAL"),
         "cell 0 1");

		// With volume rendering licensed, the all-MPR button moves to column 2 to make room for
		// CMD_VRT and CMD_ALL_MPR_VRT; otherwise it sits at cell 1 1.
		if (isVolumeFeatureEnabled()) {
			panel.add(mprActions.createButton("CMD_ALL_MPR"),
					"cell 2 0");
			panel.add(vrtActions.createButton("CMD_VRT"),
					"cell 1 1");
			panel.add(mprActions.createButton("CMD_ALL_MPR_VRT"),
					"cell 2 1");
		} else {
			panel.add(mprActions.createButton("CMD_ALL_MPR"),
					"cell 1 1");
		}

		panel.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 2, spanx 3, growx");

		// now resets
		panel.add(mprActions.createButton("CMD_MPR_RESET_ROTATION_CORONAL"), "cell 0 3");
		panel.add(mprActions.createButton("CMD_MPR_RESET_ROTATION_SAGITTAL"), "cell 1 3");
		panel.add(mprActions.createButton("CMD_MPR_RESET_ROTATION_TRANSVERSAL"), "cell 2 3");

		// A null action skips the curved MPR rows; a non-null one is expected to be a
		// LicensedAction because of this cast.
		LicensedAction createCmprAction = (LicensedAction) mprActions.getAction("CMD_CREATE_CMPR");

		// curved MPR controls only if the action is licensed
		if (createCmprAction != null && createCmprAction.isLicensed()) {

			panel.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 4, spanx 3, growx");
			
			panel.add(mprActions.createButton("CMD_CREATE_CMPR"), "cell 0 5");
			
			panel.add(mprActions.createToggleButton("CMD_START_CURVE_EDITOR"), "cell 1 5");
		}

		return mprActions.createWrappedPanel("CMD_COLLAPSE_RECON_PANEL", panel);
	}

	/**
	 * License check shared by panel building and every VRT-related setter, so the same licence
	 * state decides both which controls exist and which ones get updated.
	 */
	protected boolean isVolumeFeatureEnabled() {
		return LicenseManager.getInstance().isVolumeRenderingAllowed();
	}

	/**
	 * Layout shared by the sections: centred, no insets, and three components per row because of
	 * wrap 3.
	 */
	protected JPanel createLayoutPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout(
				"center, insets 0, hidemode 1,"
				+ "gapx 8, gapy 3,"
				+ " wrap 3"));
		return panel;
	}

	/**
	 * Each preset tooltip is built from one template by replacing ${0} and ${1} with the preset's
	 * two values; with values 5 and 10 the placeholders become "5" and "10". The template is read
	 * again for each preset because the previous string has been replaced.
	 */
	private void updateSlabPresetLabels() {
		String toolTip = resourceStrings.getResourceString("CMD_MPR_SLAB_PRESET_MODIFIED");
		toolTip = StringTool.replaceAllString(toolTip, "${0}", "" + getMprModel().getSlabPreset1Value1());
		toolTip = StringTool.replaceAllString(toolTip, "${1}", "" + getMprModel().getSlabPreset1Value2());
		mprActions.getAction("CMD_MPR_SLAB_PRESET1").setShortDescription(toolTip);

		toolTip = resourceStrings.getResourceString("CMD_MPR_SLAB_PRESET_MODIFIED");
		toolTip = StringTool.replaceAllString(toolTip, "${0}", "" + getMprModel().getSlabPreset2Value1());
		toolTip = StringTool.replaceAllString(toolTip, "${1}", "" + getMprModel().getSlabPreset2Value2());
		mprActions.getAction("CMD_MPR_SLAB_PRESET2").setShortDescription(toolTip);

		toolTip = resourceStrings.getResourceString("CMD_MPR_SLAB_PRESET_MODIFIED");
		toolTip = StringTool.replaceAllString(toolTip, "${0}", "" + getMprModel().getSlabPreset3Value1());
		toolTip = StringTool.replaceAllString(toolTip, "${1}", "" + getMprModel().getSlabPreset3Value2());
		mprActions.getAction("CMD_MPR_SLAB_PRESET3").setShortDescription(toolTip);
	}

	/**
	 * The MIP, AVG and MIN toggles share one ButtonGroup, so selecting one deselects the others;
	 * selectMprMode later marks one of them from the stored kernel type.
	 */
	private JPanel createDisplayPanel() {
		JPanel panel = createLayoutPanel();

		final ButtonGroup aButtonGroup = new ButtonGroup();

		JToggleButton mipButton = mprActions.createCheckToggle("CMD_MPR_MIP");
		aButtonGroup.add(mipButton);
		panel.add(mipButton, "cell 0 0, growx");

		JToggleButton avgButton = mprActions.createCheckToggle("CMD_MPR_AVG");
		aButtonGroup.add(avgButton);
		panel.add(avgButton, "cell 1 0, growx");

		JToggleButton minButton = mprActions.createCheckToggle("CMD_MPR_MIN");
		aButtonGroup.add(minButton);
		panel.add(minButton, "cell 2 0, growx");

		// ---

		panel.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 1, spanx 3, growx");

		// slab presets
		panel.add(mprActions.createButton("CMD_MPR_SLAB_PRESET1"), "cell 0 2, sg button");
		panel.add(mprActions.createButton("CMD_MPR_SLAB_PRESET2"), "cell 1 2, sg button");
		panel.add(mprActions.createButton("CMD_MPR_SLAB_PRESET3"), "cell 2 2, sg button");

		// The fourth preset spans the whole row beneath the three sized-group buttons.
		panel.add(mprActions.createButton("CMD_MPR_SLAB_PRESET0"), "cell 0 3, spanx 3, growx");

		// Slab width and image spacing spinners span the full width under the presets.
		panel.add(createSpacingPanel(), "cell 0 4, spanx 3, growx");
		
		// now we have the start values

		updateSlabPresetLabels();

		// The volume preset combo is added only with the licence, which is why
		// volumeRenderingCombo can stay null.
		if (isVolumeFeatureEnabled()) {
			panel.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 5, spanx 3, growx, wrap");

			volumeRenderingCombo = new VolumeRenderingComboBox(new DefaultComboBoxModel<>(), context);
			panel.add(volumeRenderingCombo, "cell 0 6, spanx 3, growx");
		}
		JPanel panel2 = mprActions.createWrappedPanel("CMD_COLLAPSE_DISPLAYPROPERTY_PANEL", panel);
		return panel2;
	}
	
	/**
	 * Reached through a method reference from the registry action, so that each host's panel
	 * enables its own spacing view.
	 */
	private LabeledComponent getImageSpacingSlider() {
		return imageSpacingSlider;
	}
	
	private LabeledComponent getSlabWidthSlider() {
		return slabWidthSlider;
	}
	
	/**
	 * Creates both spinners, attaches their listeners and registers imageSpacing and slabWidth
	 * actions whose setEnabled forwards to the matching view of every host's MPR panel, so
	 * enabling through the registry reaches all panels at once.
	 */
	private JPanel createSpacingPanel() {

		// Start 1.0, minimum 0.1, maximum 1000, step 0.1; the "0.##" format shows at most two
		// decimals, so 2.5 shows as 2.5 and 1.0 as 1.
		imageSpacingModel = new SpinnerNumberModel(1.0, 0.1, 1000.0, .1);

		JSpinner spinner = new JSpinner(imageSpacingModel);
		JSpinner.NumberEditor editor1 = new JSpinner.NumberEditor(spinner, "0.##");
		spinner.setEditor(editor1);
		imageSpacingModel.addChangeListener(spacingListener);
		// The override forwards the flag to the spacing view of each panel from
		// context.getFunctions() instead of changing this action's own state.
		mprActions.registerAction(new BaseAction("imageSpacing") {
			@Override
			public void setEnabled(boolean newValue) {
				context.getFunctions().stream().map(FunctionHost::getMprPanel).map(Reconstruction3DPanel::getImageSpacingSlider)
						.forEach(slider -> slider.setEnabled(newValue));
			}
		});
		// The registry wraps the spinner in a labelled view under the imageSpacing key; this view,
		// not the spinner, is what gets enabled and laid out.
		imageSpacingSlider = mprActions.createViewWithComponent("imageSpacing", spinner);
		ComponentNames.nameComponent(spinner, "ImageSpacing");
		


		// Same range, start and format as the spacing model; its step is changed later by
		// setSlabControlsEnabled.
		slabWidthModel = new SpinnerNumberModel(1.0, 0.1, 1000.0, .1);

		JSpinner spinner2 = new JSpinner(slabWidthModel);
		JSpinner.NumberEditor editor2 = new JSpinner.NumberEditor(spinner2, "0.##");
		spinner2.setEditor(editor2);
		slabWidthModel.addChangeListener(slabListener);
		mprActions.registerAction(new BaseAction("slabWidth") {
			@Override
			public void setEnabled(boolean newValue) {
				context.getFunctions().stream().map(FunctionHost::getMprPanel).map(Reconstruction3DPanel::getSlabWidthSlider)
						.forEach(slider -> slider.setEnabled(newValue));
			}
		});
		slabWidthSlider = mprActions.createViewWithComponent("slabWidth", spinner2);
		ComponentNames.nameComponent(spinner2, "SlabWidth");
		



		// Editors are narrowed by 30 pixels and matched to the label height so each spinner lines
		// up with its label; this needs both labelled views to exist already.
		editor1.setPreferredSize(
				new Dimension(editor1.getPreferredSize().width - 30, imageSpacingSlider.getLabel().getPreferredSize().height));
		editor2.setPreferredSize(
				new Dimension(editor2.getPreferredSize().width - 30, slabWidthSlider.getLabel().getPreferredSize().height));

		// Slab width goes above image spacing, each on its own row.
		JPanel panel2 = new JPanel(new CezanneMigLayout("wrap, center, hidemode 3, fillx, insets 0"));

		panel2.add(slabWidthSlider, "growx");
		panel2.add(imageSpacingSlider, "growx");
		return panel2;
	}


	private JPanel createToolsPanel() {
		JPanel panel = createLayoutPanel();
		// Kept in a field so that dispose can unregister it.
		seriesGeneratorButton = vrtActions.createIconButton("CMD_SERIES_GENERATOR");
		panel.add(seriesGeneratorButton);

		if (isVolumeFeatureEnabled()) {
			panel.add(vrtActions.createToggleButton("CMD_VRT_ENABLEFREEHANDCLIPPING"));
			panel.add(vrtActions.createToggleButton("CMD_VRT_SHOWCLIPPINGBOX"));
		}
		return mprActions.createWrappedPanel("CMD_COLLAPSE_TOOLS_PANEL", panel);
	}
	
	/**
	 * Hidden from the start; update2 shows it only while the rotation handler reports an
	 * interaction. Reset routes through the oblique-selection handling, and accept applies the
	 * entered angles through debugRotationListener.
	 */
	private JPanel createDebugPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("hidemode 3"));

		panel.add(new JLabel("convention: LPS ,"), "growx, wrap");

		panel.add(new JLabel("rotation: counterclockw."), "growx, wrap");

		JLabel xLabel;
		panel.add(xLabel = new JLabel("X: R->L [Grad]"), "wrap");
		// Width of each angle field, in columns.
		int fSize = 5;
		rotationXField = new JTextField("0", fSize);
		panel.add(rotationXField, "wrap");
		ComponentNames.nameLabel(xLabel, "rlCaption");
		ComponentNames.nameComponent(rotationXField, "SpinnerRL");
		rotationYField = new JTextField("0", fSize);

		JLabel yLabel;
		panel.add(yLabel = new JLabel("Y: A->P [Grad]"), "wrap");
		panel.add(rotationYField, "wrap");
		ComponentNames.nameLabel(yLabel, "apCaption");
		ComponentNames.nameComponent(rotationYField, "SpinnerAP");
		rotationZField = new JTextField("0", fSize);

		JLabel zLabel;
		panel.add(zLabel = new JLabel("Z: F->H [Grad]"), "wrap");
		panel.add(rotationZField, "wrap");
		ComponentNames.nameLabel(zLabel, "fhCaption");
		ComponentNames.nameComponent(rotationZField, "SpinnerFH");

		BaseAction resetDebugRotationAction = new BaseAction("CMD_RESET_MPR_DEBUG_ROTATION") {

			@Override
			public void actionPerformed(ActionEvent aEvent) {
				// Reset passes the focused viewport of the active display to a new
				// ViewSynchronizer for oblique selection, then clears the fields and repaints.
				new ViewSynchronizer(context.getViewer()).handleObliqueSelection(
						context.getViewer().getWorkspaceModel().getActiveDisplayModel().getFocusedViewportModel());

				resetRotationFields();		

				ToolBox2.refreshViewports(controller.getModelAccessor());
			}
		};

		mprActions.registerAction(resetDebugRotationAction);

		panel.add(mprActions.createLabel("CMD_RESET_MPR_DEBUG_ROTATION"), "wrap");

		panel.add(mprActions.createButton("CMD_RESET_MPR_DEBUG_ROTATION"), "wrap");

		BaseAction submitDebugRotationAction = new BaseAction("CMD_ACCEPT_MPR_DEBUG_ROTATION") {

			@Override
			public void actionPerformed(ActionEvent aEvent) {
				// Accept reuses the change listener, which ends in applyRotation.
				debugRotationListener.stateChanged(new ChangeEvent(this));
			}
		};

		mprActions.registerAction(submitDebugRotationAction);

		panel.add(mprActions.createLabel("CMD_ACCEPT_MPR_DEBUG_ROTATION"), "wrap");

		panel.add(mprActions.createButton("CMD_ACCEPT_MPR_DEBUG_ROTATION"), "wrap");

		debugPanel = mprActions.createWrappedPanel("CMD_COLLAPSE_DEBUG_PANEL", panel);

		// Hidden until update2 sees an interaction in progress.
		debugPanel.setVisible(false);
		
		return debugPanel;
	}
	
	/**
	 * Resets slab width and image spacing spinners to 1.0 while their
	 * listeners are suppressed.
	 */
	void resetSliders() {
		// Both guards are raised first so that the two setValue calls do not run the listeners and
		// write into the renderer settings.
		slabUpdating = true;
		spacingUpdating = true;
		slabWidthModel.setValue(1.0);
		imageSpacingModel.setValue(1.0);
		// update2 runs with the guards still up, since setSlabControlsEnabled may write stored
		// values into the models again.
		update2();
		slabUpdating = false;
		spacingUpdating = false;
	}

	/**
	 * Removes the listeners and registrations made by the constructor and the panel builders; the
	 * combo and the series button exist only in some setups, hence the checks.
	 */
	void dispose() {
		EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
		slabWidthModel.removeChangeListener(slabListener);
		imageSpacingModel.removeChangeListener(spacingListener);

		if(volumeRenderingCombo != null)
		{
			volumeRenderingCombo.removeListeners();
		}
		
		if(seriesGeneratorButton instanceof RegisteredActionButton)
		((RegisteredActionButton)seriesGeneratorButton).unregister();
		
		
		
		EventRegistry.unregister(RVEventGroup.VB_ImageList, imageListListener);
	}

	/**
	 * Changes the control enabling when the user has made some action.
	 * <p>
	 * This method will be called when the user has clicked on another viewport or
	 * has made some changes to the rendering.
	 */
	public void update2() {
		LOG.debug("Reconstruction3DPanel::update() : update()");

		// for debugging movement
		if (debugPanel != null) {
			// The debug section is visible only while the rotation handler reports an interaction;
			// the isVisible checks avoid redundant setVisible calls.
			if (getMprModel().getInteracting()) {
				if (!debugPanel.isVisible()) {
					debugPanel.setVisible(true);
				}
			} else {
				if (debugPanel.isVisible()) {
					debugPanel.setVisible(false);
				}
			}
		}

		// ensure refresh was performed
		if (getCurrentViewport() == null) {
			// No section has gained focus yet, which is the case during the constructor's call.
			disableAllControls();
			return;
		}

		// check if renderer state exists
		ImageViewportModel currentViewportModel = getCurrentViewport()
				.getFocusedViewportModel();

		// These early exits disable every control first, so nothing stays enabled for a viewport
		// without an image state.
		if (currentViewportModel == null
				|| !getCurrentViewport().hasImages()
				|| !currentViewportModel.hasImageState()) {
			disableAllControls();
			return;
		}

		// obviously the state existing fine

		Series currentSeries = currentViewportModel
				.getDicomInformation().getSeries();

		// Both load checks must pass; a series that is still loading keeps everything disabled
		// until the image-list listener calls update2 again at the end of the series.
		if (!currentSeries.isVisusNoPixelComplete()) {
			disableAllControls();
			return;
		}

		if (!currentSeries.isSeriesComplete()) {
			disableAllControls();
			LOG.debug(
					"Reconstruction3DPanel::update() : loading series in progress -- bye.");
			return;
		}

		// A viewport that suppresses events, which the log names a cine loop, is treated like one
		// that cannot render.
		if (currentViewportModel.isSuppressingEvents()) {
			disableAllControls();
			LOG.debug(
					"Reconstruction3DPanel::update() : cine loop -- bye.");
			return;
		}

		RendererType type = currentViewportModel.getRendererType();

		// 3D renderer branch: rotation resets, clipping and the preset combo are on, and MIP, slab
		// and resolution controls are off; VRT is on unless the viewport is locked, and the
		// clipping toggles mirror the renderer's model.
		if (type == RendererType.VTK_3D_RENDERER) {

			updateTooltips(true);
			setRotationResetEnabled(true);
			setMipControlsEnabled(false);
			setSlabControlsEnabled(false);

			setClippingEnabled(true);

			setVrtEnabled(!currentViewportModel.isLocked());

			setResolutionEnabled(false);

			if (type == RendererType.VTK_3D_RENDERER) {
				setVolumeComboEnabled(true);

				VolumeRenderer renderer = getCurrentViewport()
						.getFocusedViewportModel().getVolumeRenderer();

				// Without a renderer the clipping toggles keep their previous checked state.
				if (renderer != null) {
					setClippingBoxChecked(
							renderer.getModel().isClippingBoxEnabled());
					setFreehandClipChecked(
							renderer.getModel().isFreehandClippingEnabled());
				}
			}

			else {
				setVolumeComboEnabled(false);

				setClippingBoxChecked(false);
				setFreehandClipChecked(false);
			}

			return;
		}

		// The set of valid render states comes from ImageCollectionValidity; a series with no
		// images, or one whose set contains 0 and that is not equidistant, gets every control
		// disabled.
		HashSet<Integer> validRenderingTypes = getValidRenderStates(
				currentSeries);

		// more detailed check ...
		if (currentSeries.getNumberOfDicomImages() == 0
				|| (validRenderingTypes.contains(0)
						&& currentSeries.isNotEquidistant())) {
			disableAllControls();
			return;
		}

		// Series already in a volume render state: mode and resolution selections are refreshed
		// from the stored state, and rotation resets and resolution are allowed only for an
		// oblique state.
		if (isVolumeRenderState(currentSeries)) {

			selectMprMode();
			selectResolution();

			updateTooltips(true);
			setMipControlsEnabled(true);
			setSlabControlsEnabled(true);

			setVrtEnabled(true);

			setVolumeComboEnabled(false);

			boolean isOblique = isObliqueRenderState(currentSeries);

			setRotationResetEnabled(isOblique);

			setClippingEnabled(false);

			setResolutionEnabled(isOblique);
			return;
		}

		// Without 16777216 in the set, the method returns without touching any control, so they
		// keep what an earlier update gave them.
		if (!validRenderingTypes.contains(16777216)) {
			return;
		}

		updateTooltips(true);
		setMipControlsEnabled(true);
		setResolutionEnabled(false);

		// VRT is enabled only when 16777217 is in the set; otherwise its current state is kept.
		if (validRenderingTypes.contains(16777217)) {
			setVrtEnabled(true);
		}

		setClippingEnabled(false);

		setVolumeComboEnabled(false);

		setRotationResetEnabled(false);

		setSlabControlsEnabled(false);
	}

	/**
	 * Completeness of the series that MPRUtilities.getOriginalSeries returns for the given one.
	 */
	protected boolean isOriginalSeriesReady(Series series) {
		return MPRUtilities.getOriginalSeries(series)
				.isSeriesComplete();
	}

	/**
	 * Protected wrappers over static MPRUtilities and ImageCollectionValidity helpers, so
	 * subclasses can replace the checks update2 relies on.
	 */
	protected boolean isObliqueRenderState(Series series) {
		return MPRUtilities.isObliqueRenderState(series);
	}

	protected boolean isVolumeRenderState(Series currentSeries) {
		return MPRUtilities.isVolumeRenderState(currentSeries);
	}

	protected HashSet<Integer> getValidRenderStates(Series currentSeries) {
		return ImageCollectionValidity.isValidSeries(currentSeries);
	}

	/**
	 * When disabling, one tooltip is shared by all preset commands: the plain mprnotvalid text, or
	 * that text followed by the series tag name inside <html>. When enabling, each command gets
	 * its own <command>.TOOLTIP string.
	 */
	protected void updateTooltips(boolean enable) {
		String aToolTip = "";

		if (!enable) {
			if (getCurrentViewport() == null
					|| !getCurrentViewport().hasImages()) {
				aToolTip = resourceStrings.getResourceString("mprnotvalid");
			} else {
				// The tag comes from the series of the first image; this branch runs only when
				// hasImages is true.
				String aTag = getCurrentViewport()
						.getImageCollection()
						.getImage(0).getSeries()
						.getTag().getName();
				aToolTip = "<html>" + resourceStrings.getResourceString("mprnotvalid");
				aToolTip += aTag + "</html>";
			}
		}

		for (int i = 0; i < presetCommands.size(); i++) {
			String command = presetCommands.elementAt(i);

			if (mprActions.hasAction(command)) {

				mprActions.getAction(command)
						.setEnabled(enable);

				if (enable == true) {
					aToolTip = resourceStrings
							.getResourceString(command + ".TOOLTIP");
				}

				mprActions.getAction(command)
						.setShortDescription(aToolTip);

			}
		}

	}

	/**
	 * The three members of the display ButtonGroup are switched together.
	 */
	protected void setMipControlsEnabled(boolean b) {

		mprActions.getAction("CMD_MPR_MIP").setEnabled(b);
		mprActions.getAction("CMD_MPR_MIN").setEnabled(b);
		mprActions.getAction("CMD_MPR_AVG").setEnabled(b);

	}

	/**
	 * Besides switching the views and the four slab presets, this reloads both spinners from the
	 * volume render state of the current collection whenever there is one, for either value of b.
	 */
	protected void setSlabControlsEnabled(boolean b) {

		imageSpacingSlider.setEnabled(b);
		slabWidthSlider.setEnabled(b);

		mprActions.getAction("CMD_MPR_SLAB_PRESET1").setEnabled(b);
		mprActions.getAction("CMD_MPR_SLAB_PRESET2").setEnabled(b);
		mprActions.getAction("CMD_MPR_SLAB_PRESET3").setEnabled(b);
		mprActions.getAction("CMD_MPR_SLAB_PRESET0").setEnabled(b);

		// now apply current slab settings
		if (getCurrentViewport() != null) {

			ImageCollection collection = getCurrentViewport()
					.getImageCollection();

			if (collection != null) {
				// The check uses the collection of the whole section, not the focused viewport
				// model that selectMprMode uses.
				if (MPRUtilities.isVolumeRenderState(collection)) {
					Volume3dRendererState volumeState = MPRUtilities
							.getVolumeRenderState(collection);

					// SpinnerNumberModel.setValue fires the change listeners only when the value
					// differs; inside the listeners the guard flags stop the echo.
					slabWidthModel.setValue((double) volumeState.getSlabWidth());
					// A slab width of 1.5 gives step 0.1; 3.0, or 0.1 below the 0.2 bound, gives
					// step 0.5.
					slabWidthModel.setStepSize(
						(volumeState.getSlabWidth() >= 0.2 && volumeState.getSlabWidth() <= 2.0) ?
							0.1 :
							0.5
					);
					
					imageSpacingModel.setValue((double) volumeState.getImageSpacing());
					imageSpacingModel.setStepSize(0.1);

				}
			}
		}
	}

	/**
	 * Rotation resets are on only in the 3D branch and for oblique volume states in update2.
	 */
	protected void setRotationResetEnabled(boolean b) {
		mprActions.getAction("CMD_MPR_RESET_ROTATION_CORONAL")
				.setEnabled(b);
		mprActions.getAction(
				"CMD_MPR_RESET_ROTATION_SAGITTAL")
				.setEnabled(b);
		mprActions.getAction(
				"CMD_MPR_RESET_ROTATION_TRANSVERSAL")
				.setEnabled(b);

	}

	/**
	 * Resolution actions are enabled only for oblique volume states; selectResolution marks which
	 * one is active.
	 */
	protected void setResolutionEnabled(boolean b) {
		mprActions.getAction("CMD_MPR_RESOLUTION_HIGH")
				.setEnabled(b);

		mprActions.getAction(
				"CMD_MPR_RESOLUTION_MEDIUM")
				.setEnabled(b);
		mprActions.getAction(
				"CMD_MPR_RESOLUTION_LOW").setEnabled(
						b);

	}

	/**
	 * Like the other VRT setters, this returns early without the licence, matching the check used
	 * when the buttons were built.
	 */
	protected void setClippingEnabled(boolean b) {

		if (!isVolumeFeatureEnabled()) {
			return;
		}

		vrtActions.getAction(
				"CMD_VRT_ENABLEFREEHANDCLIPPING")
				.setEnabled(b);

		vrtActions.getAction(
				"CMD_VRT_FREEHANDCLIP")
				.setEnabled(b);
		vrtActions.getAction(
				"CMD_VRT_SHOWCLIPPINGBOX").setEnabled(
						b);

	}

	/**
	 * Sets the selection of the clipping box action through setSelected3; the licence guard comes
	 * first.
	 */
	protected void setClippingBoxChecked(boolean b) {

		if (!isVolumeFeatureEnabled()) {
			return;
		}

		vrtActions.getAction(
				"CMD_VRT_SHOWCLIPPINGBOX")
				.setSelected3(b);

	}

	protected void setFreehandClipChecked(boolean b) {

		if (!isVolumeFeatureEnabled()) {
			return;
		}

		vrtActions.getAction(
				"CMD_VRT_ENABLEFREEHANDCLIPPING")
				.setSelected3(b);

	}

	/**
	 * The disabled tooltip names the first image's series tag when images are present, for example
	 * the vrnotvalid text followed by the tag inside <html>; otherwise the plain vrnotvalid text.
	 */
	protected void setVrtEnabled(boolean b) {

		if (!isVolumeFeatureEnabled()) {
			return;
		}

		String aToolTip = "";
		if (b == true) {
			aToolTip = resourceStrings
					.getResourceString("CMD_VRT.TOOLTIP");
			vrtActions.getAction("CMD_VRT")
					.setShortDescription(aToolTip);
			vrtActions.getAction("CMD_VRT")
					.setEnabled(b);
		} else {
			if (getCurrentViewport() != null
					&& getCurrentViewport().hasImages()) {
				String aTag = getCurrentViewport()
						.getImageCollection()
						.getImage(0).getSeries()
						.getTag().getName();
				aToolTip = "<html>" + resourceStrings.getResourceString("vrnotvalid");
				aToolTip += aTag + "</html>";
				vrtActions.getAction("CMD_VRT")
						.setShortDescription(aToolTip);
				vrtActions.getAction("CMD_VRT")
						.setEnabled(b);
			} else {
				aToolTip = resourceStrings
						.getResourceString("vrnotvalid");
				vrtActions.getAction("CMD_VRT")
						.setShortDescription(aToolTip);
				vrtActions.getAction("CMD_VRT")
						.setEnabled(b);
			}
		}

	}

	/**
	 * Disabling also empties the combo, so presets return only when onFocusGained calls
	 * updatePresets again.
	 */
	protected void setVolumeComboEnabled(boolean b) {

		if (!isVolumeFeatureEnabled()) {
			return;
		}

		if (volumeRenderingCombo == null) {
			return;
		}

		volumeRenderingCombo.setEnabled(b);

		if (b)
			return;

		volumeRenderingCombo.removeAllItems();
	}

	/**
	 * Also clears both clipping toggles, so they show unchecked until the 3D branch of update2
	 * reads the renderer's state.
	 */
	protected void disableAllControls() {
		updateTooltips(false);
		setMipControlsEnabled(false);
		setSlabControlsEnabled(false);
		setResolutionEnabled(false);
		setRotationResetEnabled(false);
		setClippingEnabled(false);
		setClippingBoxChecked(false);
		setFreehandClipChecked(false);
		setVrtEnabled(false);
		setVolumeComboEnabled(false);

	}

	/**
	 * Selects the mode in which the generated images get created. If already
	 * applied there is no difference.
	 * <p>
	 * Sets the "SELECTED" property of the corresponding action and thus highlights
	 * it e.g. with another background color to give the feedback that it is applied
	 * for rendering.
	 */
	protected void selectMprMode() {
		// Reads the focused viewport model without a null check; update2 calls this only after
		// that model has passed its checks.
		Volume3dRendererState volumeState = MPRUtilities
				.getVolumeRenderState(getCurrentViewport()
						.getFocusedViewportModel()
						.getDicomInformation());

		// Kernel type 1, 2 or 3 selects MIP, AVG or MIN; any other value leaves the toggles as
		// they are.
		int mode = volumeState.getRenderKernelType();

		if (mode == 2) {
			mprActions.getAction("CMD_MPR_AVG")
					.setSelected3(true);
		} else if (mode == 3) {
			mprActions.getAction("CMD_MPR_MIN")
					.setSelected3(true);
		} else if (mode == 1) {
			mprActions.getAction("CMD_MPR_MIP")
					.setSelected3(true);
		}

	}


	/**
	 * Selects the resolution in which the generated images get created. If already
	 * applied there is no difference.
	 * <p>
	 * Sets the "SELECTED" property of the corresponding action and thus highlights
	 * it e.g. with another background color to give the feedback that it is applied
	 * for rendering.
	 * <p>
	 * The values correspond to high, medium and low resolution.
	 */
	protected void selectResolution() {
		// Quality 131072, 262144 and 393216 select high, medium and low; any other value selects
		// nothing.
		int aResMode = getMprModel().getRenderingQuality();

		if (aResMode == 131072) {
			mprActions
					.getAction("CMD_MPR_RESOLUTION_HIGH")
					.setSelected3(true);
		} else if (aResMode == 262144) {
			mprActions
					.getAction("CMD_MPR_RESOLUTION_MEDIUM")
					.setSelected3(true);
		} else if (aResMode == 393216) {
			mprActions
					.getAction("CMD_MPR_RESOLUTION_LOW")
					.setSelected3(true);
		}

	}

	/**
	 * Sections appear top to bottom in this order: reconstruction, display properties, tools,
	 * debug.
	 */
	protected void buildPanels() {

		// the mpr panel is first
		addComponent(createMprPanel(), "growx");

		// display checkboxes
		addComponent(createDisplayPanel(), "growx");

		// tools
		addComponent(createToolsPanel(), "growx");

		// debug
		addComponent(createDebugPanel(), "growx");
		
	}

	/**
	 * Read again from the resources on each call rather than from the title set in the
	 * constructor.
	 */
	@Override
	public String getTitle() {
		return resourceStrings.getResourceString("TT3dtab");
	}

	/**
	 * 
	 * @return the combo
	 */
	public VolumeRenderingComboBox getVolumeRenderingCombo() {
		return volumeRenderingCombo;
	}

	/**
	 * Handles only ViewingSectionModel sources. The focused cell is looked up among the panels of
	 * the section's index, and when that index is -1 or past the last cell the method returns
	 * without calling update2.
	 */
	private void onFocusGained(FocusChangeEvent fe) {
		if (!(fe.getSource() instanceof ViewingSectionModel)) {
			return;
		}
		ViewingSectionModel viewingSection = (ViewingSectionModel) fe.getSource();

		if (viewingSection != null) {
			setCurrentViewport(viewingSection);

			// A section without images skips the cell lookup but still runs update2, which then
			// disables everything.
			if (getCurrentViewport().hasImages()) {

				int focusedCellIndex = viewingSection
						.getFocusedViewportIndex();
				int viewingSectionIndex = viewingSection
						.getViewingSectionIndex();

				// The first argument of getSeries is fixed at 0; the second is the section's own
				// index.
				ImageViewport[] cells = controller.getModelAccessor()
						.getMainAccessor().getSeries(0, viewingSectionIndex).getPanels();

				// Both bounds are checked because the focused index can be -1 when no cell has
				// focus.
				if (cells.length > focusedCellIndex && focusedCellIndex != -1) {
					ImageViewport currentCell = cells[focusedCellIndex];

					VolumeRenderer volumeRenderer = currentCell.getModel()
							.getVolumeRenderer();
					// A cell with a volume renderer refreshes the preset combo with that
					// renderer's icon cache, preset name and series name.
					if (volumeRenderer != null) {
						VolumeRenderState state = volumeRenderer.getModel();
						Matrix3d rotM = new Matrix3d(state.getRotation());
						rotM.normalizeCP();

						String presetDir = state.getSeriesName();

						String filename = state.getPresetName();
						Map iconCache = state.getIconCache();
						volumeRenderingCombo.updatePresets(iconCache, filename,
								presetDir);
					}
					ResourceActionRegistry actionManager = ResourceManager
							.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);

					// Scout, locator and cut-line actions are disabled and hidden for cells
					// showing a volume rendering or a curved MPR, and enabled and shown for all
					// other cells.
					boolean visibility = volumeRenderer != null
							|| CurvedMprState.getInstance()
									.isCurveOrActive(currentCell.getModel());
					actionManager.getAction("CMD_MENUVIEWMAMMOLOCATOR")
							.setEnabled(!visibility);
					actionManager.getAction("CMD_MENUVIEWSCOUT")
							.setEnabled(!visibility);
					actionManager.getAction("CMD_SHOWCUTLINES_MENU")
							.setEnabled(!visibility);
					actionManager.getAction("CMD_SHOWCUTLINES_ACTION")
							.setEnabled(!visibility);

					actionManager
							.getAction(
									"CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION")
							.setEnabled(!visibility);

					actionManager.getAction("CMD_MENUTOGGLESCOUTS")
							.setEnabled(!visibility);

					actionManager
					.getAction("CMD_MENUVIEWMAMMOLOCATOR")
					.setVisible2(!visibility);
					actionManager.getAction("CMD_MENUVIEWSCOUT")
							.setVisible2(!visibility);
					actionManager.getAction("CMD_SHOWCUTLINES_MENU")
							.setVisible2(!visibility);
					actionManager.getAction("CMD_SHOWCUTLINES_ACTION")
					.setVisible2(!visibility);

					actionManager
							.getAction(
									"CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION")
							.setVisible2(!visibility);

					actionManager.getAction("CMD_MENUTOGGLESCOUTS")
							.setVisible2(!visibility);

					// CMD_MENUSCOUT is only hidden or shown; its enabled state is not changed
					// here.
					actionManager.getAction("CMD_MENUSCOUT")
							.setVisible2(!visibility);
				} else {
					return;
				}
			}
		} else {
			setCurrentViewport((ViewingSectionModel) null);
		}
		update2();
	}
	
	/**
	 * Reads the three debug angles in degrees, with empty text meaning 0, and converts them to
	 * radians. It composes Z·Y·X, so for a column vector the X rotation is applied first. An
	 * unparsable field aborts before anything changes, and the fields are reset only after
	 * rotateVolume succeeds.
	 */
	void applyRotation() {
		
		double rotZ, rotX, rotY;
		try {
			rotZ = !rotationZField.getText().isEmpty() ? Double.parseDouble(rotationZField.getText()) : 0;
			rotX = !rotationXField.getText().isEmpty() ? Double.parseDouble(rotationXField.getText()) : 0;
			rotY = !rotationYField.getText().isEmpty() ? Double.parseDouble(rotationYField.getText()) : 0;
		} catch (NumberFormatException e) {
			LOG.debug("applyRotation() invalid input: " + e, e);
			return;
		}

		// For example, 45 degrees gives 45·π/180 ≈ 0.785 rad, and 90 degrees gives π/2.
		double rotZD = rotZ * Math.PI / 180;
		double rotXD = rotX * Math.PI / 180;
		double rotYD = rotY * Math.PI / 180;

		// apply the entered rotation
		Matrix3d rotationX = new Matrix3d(), rotationY = new Matrix3d(), rotationZ = new Matrix3d();

		rotationX.rotX(rotXD);
		rotationY.rotY(rotYD);
		rotationZ.rotZ(rotZD);

		Matrix3d matrix = new Matrix3d();
		matrix.setIdentity();
		// Each mul right-multiplies, building Rz·Ry·Rx from the identity.
		matrix.mul(matrix, rotationZ);
		matrix.mul(matrix, rotationY);
		matrix.mul(matrix, rotationX);

		try {
			getMprModel().rotateVolume(matrix);
			resetRotationFields();
		} catch (IllegalArgumentException e) {
			LOG.debug("mprPanelModel.resetRotation() failed: " + e, e);
		}
	}

	// END of implementation

	/**
	 * Sets the MPR actions
	 * 
	 * @param aMPRActions The MPR actions
	 */
	protected void setMprActions(ResourceActionRegistry aMPRActions) {
		// Replaces the registry that every MPR lookup in this class uses; buttons already created
		// keep their own actions.
		this.mprActions = aMPRActions;
	}

	protected ResourceActionRegistry getMprActions() {
		return mprActions;
	}

	/**
	 * Sets the VRT actions
	 * 
	 * @param aVRTActions The VRT action manager
	 */
	protected void setVrtActions(ResourceActionRegistry aVRTActions) {
		this.vrtActions = aVRTActions;
	}

	/**
	 * Null until a ViewingSectionModel gains focus; update2 treats null as having nothing to
	 * control.
	 */
	protected ViewingSectionModel getCurrentViewport() {
		return currentViewport;
	}

	protected void setCurrentViewport(ViewingSectionModel model) {
		currentViewport = model;
	}

	/**
	 * The rotation handler shared with the host, fixed at construction.
	 */
	protected RotationHandler getMprModel() {
		return mprModel;
	}

	protected Vector<String> getPresetCommands() {
		return presetCommands;
	}

	protected IconResourceManager getResourceStrings() {
		return resourceStrings;
	}

	/**
	 * Sets all three debug angle fields back to "0", used after a reset and after a successful
	 * rotation.
	 */
	private void resetRotationFields() {
		rotationYField.setText("0");
		rotationXField.setText("0");
		rotationZField.setText("0");
	}
}
