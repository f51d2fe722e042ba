package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationButtonEvent;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagException;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.window.NameScope;
import com.fenvonor.jiveX.viewer.components.function.ColorComboRenderer;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * GUI class to manage the annotation and shutter tools.
 * 
 */
public class AnnotationPaneTab extends FunctionSideBar implements FadeTarget {

	private static final long serialVersionUID = 1L;

	private ResourceInterface resources;

	/** JComboBox to choose a {@link Color} to modify annotation */
	JComboBox _annotationColorBox;
	/** JComboBox to choose a {@link Color} */
	PopupSafeComboBox _shutterColorBox;
	private ShutterPanel _shutterController;
	private FunctionPanelManager viewerContext;

	/** In this panel the user select a tool for annotation */
	private JPanel _annotationPanel;

	/** In this panel the user choose a shutter tool */
	private JPanel _shutterPanel;

	/** Collapsible panel of the shutter controller */
	private JPanel _shutterCollapsePanel;

	/** The mammography tools: hidden until made visible (the side bar shows them for a mammography or tomosynthesis licence) */
	private JPanel _hiddenPanel;

	ResourceActionRegistry collapseManager;

	/**
	 * Initialize the annotationpanel
	 * 
	 * @param viewerContext
	 * @throws ActionBagException
	 */
	public AnnotationPaneTab(FunctionPanelManager viewerContext)
			throws ActionBagException {
		this.viewerContext = viewerContext;
		collapseManager = ResourceManager.getRegistry(ResourceKey.VB_ANNOTATION);

		resources = new BundleResource(
				"com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

		setTitle(resources.getResourceString("TTpstab"));
		setName("pstab");
		// Components built in buildPanels are named inside the "Anno" scope. The finally ends the
		// scope even if building throws, so later names are not nested under it.
		NameScope.beginScope("Anno");
		try {
			buildPanels();
		} finally {
			NameScope.endScope();
		}
		// The spacer is updated only after every panel has been added.
		updateSpacer();
	}

	/**
	 * Set layout for the Annotationpanel.
	 */
	private void buildPanels() {
		// This must run after viewerContext and collapseManager are set, because the color boxes
		// and the collapsible wrappers use them.
		JPanel annotationColorPanel = createColorPanel();
		_annotationPanel = new AnnotationPanel().getPanel();
		_shutterPanel = new MeasurementPanel().getPanel();

		PopupSafeComboBox shutterColorBox = createShutterColorBox();
		_shutterController = new ShutterPanel(shutterColorBox);
		_shutterCollapsePanel = _shutterController.getPanel();
		_hiddenPanel = new MammographyPanel().getPanel();
		// This replaces the controller's panel with its collapsible wrapper.
		// getShutterCollapsePanel returns the wrapper, not the raw panel.
		_shutterCollapsePanel = collapseManager.createPanel(
				"CMD_COLLAPSE_SHUTTER_PANEL",
				_shutterCollapsePanel);

		// The order of the adds sets the top-to-bottom order in the sidebar.
		addComponent(annotationColorPanel, "growx");
		addComponent(_annotationPanel, "growx");
		addComponent(_shutterPanel, "growx");
		addComponent(_shutterCollapsePanel, "growx");
		addComponent(_hiddenPanel, "growx");
		// The hidden panel is added to the layout but stays invisible until
		// setHiddenPanelVisible(true).
		_hiddenPanel.setVisible(false);

	}

	/**
	 * Create a {@link JComboBox} to choose a {@link Color} for the Shutter.
	 * 
	 * @return A {@link PopupSafeComboBox} to choose a {@link Color} from.
	 */
	private PopupSafeComboBox createShutterColorBox() {
		// The field is assigned before the listener is added, because ShutterColorListener reads
		// the selection from this field.
		_shutterColorBox = new PopupSafeComboBox(viewerContext
				.getAnnotationEditor().getModel());
		ColorComboRenderer renderer = new ColorComboRenderer(_shutterColorBox);
		_shutterColorBox.setRenderer(renderer);
		_shutterColorBox.setEditor(renderer);
		// Both color boxes are editable and use one ColorComboRenderer as both renderer and
		// editor.
		_shutterColorBox.setEditable(true);
		_shutterColorBox.addItemListener(new ShutterColorListener(this));
		return _shutterColorBox;
	}

	/**
	 * Create a Panel with a {@link JComboBox} for the annotationpanel to choose
	 * colors.
	 * 
	 * @return A {@link JPanel} with a {@link JComboBox} to choose the color
	 *         from.
	 */
	private JPanel createColorPanel() {
		JPanel retVal = new JPanel(new CezanneMigLayout(
				"center, fillx, hidemode 3, wrap, insets 0 10 0 10"));

		PopupSafeComboBox colorComboBox = new PopupSafeComboBox(viewerContext
				.getAnnotationTab().getColorModel());
		// The field is assigned before the listener is added, because AnnotationColorListener
		// reads the selection from this field.
		_annotationColorBox = colorComboBox;

		ComponentNamer.setComboBoxName(_annotationColorBox, "Color");

		ColorComboRenderer renderer = new ColorComboRenderer(
				_annotationColorBox);
		_annotationColorBox.setRenderer(renderer);
		_annotationColorBox.setEditor(renderer);
		_annotationColorBox.setEditable(true);
		retVal.add(_annotationColorBox, "grow, push");
		_annotationColorBox.addItemListener(new AnnotationColorListener(this));
		// This returns the collapsible wrapper around retVal, not retVal itself.
		return collapseManager.createPanel(
				"CMD_COLLAPSE_ANNOTATIONCOLOR_PANEL", retVal);
	}

	public void setHiddenPanelVisible(boolean aFlag) {
		_hiddenPanel.setVisible(aFlag);
	}

	/**
	 * Deselects all annotation tools.
	 */
	public void deselectAll() {
		EventRegistry.dispatch(new AnnotationButtonEvent(
				AnnotationButtonEvent.State.DESELECT_ALL));
	}

	public void resetShutterPanel() {
		// Only the controller's listener is removed here; the panels stay in place.
		_shutterController.removeListener();
	}

	public JPanel getAnnotationPanel() {
		return _annotationPanel;
	}

	public JPanel getShutterPanel() {
		return _shutterPanel;
	}

	public JPanel getShutterCollapsePanel() {
		return _shutterCollapsePanel;
	}

	public JComboBox getColorBox() {
		return _annotationColorBox;
	}

	public JComboBox getShutterColorBox() {
		return _shutterColorBox;
	}

}
