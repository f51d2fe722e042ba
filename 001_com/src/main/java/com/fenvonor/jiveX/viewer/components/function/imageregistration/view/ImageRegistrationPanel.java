/*
 * Builds the image registration sidebar panel and keeps its actions' enabled states in step with
 * the focused viewer. The panel holds a filter split button, the registration table, edit and
 * delete buttons, and a collapsible row of manual, oblique and automatic registration toggles.
 * Focus events from EventRegistry set the shared currentSeries and selectedViewer. Property
 * changes from the RegistrationBrowser singleton re-run updateActionStates, which uses the series'
 * frame of reference UID to decide whether registration actions apply. Each enable or disable
 * request goes through setActionEnabled, which hands it to the Swing event thread, and the
 * listeners added in initialize stay registered until unregisterListeners is called.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewportRotationUtilities;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.AutomaticImageRegistration;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.ImageRegistrationManager;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.AutomaticImageRegistrationModel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationController;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

public class ImageRegistrationPanel extends FunctionPanel implements FadeTarget, PropertyChangeListener
{
	private static final long serialVersionUID = 1L;
	
	private transient MainAccessor viewer;

	/**
	 * Supplies the resources, the registration handler and the table panel; getResources,
	 * getRegistrationModel and getRegistrationController all reach the handler through it on every
	 * call.
	 */
	private transient  RegistrationController context;
	/**
	 * Set together with selectedViewer only when a viewer with images gains focus; a later focus
	 * on an empty viewer leaves both at their previous values, so updateActionStates keeps using
	 * the old series.
	 */
	private transient  Series currentSeries;
	private transient  ViewingSectionModel selectedViewer;
	/**
	 * Taken once in initialize to build buttons and panels; the enabling methods instead fetch
	 * their actions through getResources on each call.
	 */
	private transient  ResourceActionRegistry resourceManager;
	private transient  IconResourceManager resourceStrings;

	/**
	 * Stays null until getToolsPanel runs, and setConfigActionsEnabled does nothing while it is
	 * null.
	 */
	private JPanel registrationToolsPanel;
	private JPanel browsePanel;
	private JPanel editPanel;
	/**
	 * Assigned by getListPanelFor; unregisterListeners calls detach on it, so the list panel must
	 * have been built first, as initialize does.
	 */
	private RegistrationTablePanel listPanel;

	private transient  RegistrationBrowser browser;
	
	/**
	 * Switched by the REGISTRATION_ENABLED and REGISTRATION_DISABLED events; while false,
	 * updateActionStates disables every edit and config action and focus changes never enable
	 * config.
	 */
	@Deprecated
	private boolean registrationEnabled = true;

	/**
	 * Creates the panel.
	 */
	public ImageRegistrationPanel(RegistrationController context, MainAccessor viewer) {
		// focusListener is a field initializer, so it is already set when this constructor body
		// calls initialize, even though it is declared further down.
		this.initialize(context, viewer);
	}

	/**
	 * Initialize the contents of the Panel.
	 */
	void initialize(RegistrationController context, MainAccessor viewer) 
	{
		this.context = context;
		this.viewer = viewer;
		// Resources must be read before setTitle, which needs resourceStrings.
		resourceManager = context.getResources();
		resourceStrings = resourceManager.getResourceManager();
		setTitle(resourceStrings.getResourceString("TTregistration"));
		setStyleClass("imageregistrationtab");

		// add itself to the registration browser as observer
		browser = RegistrationBrowser.getInstance();
		// The browser is a shared singleton and holds this panel until unregisterListeners removes
		// it.
		browser.addChangeListener(this);

		EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
		
		// create content
		layoutPanels();
		// layoutPanels runs before resetButtons so that registrationToolsPanel exists and the
		// config disabling in resetButtons takes effect.
		configureConfigButton();
		resetButtons();
		updateSpacer();
	}

	/**
	 * initializes the config button for the image registration panel.
	 */
	void configureConfigButton() {
		BaseAction action = this.resourceManager
				.getAction("CMD_REGISTRATION_CONFIG");
		// setAction copies the action's name onto the button; clearing the text afterwards leaves
		// the button without a label.
		this.configButton.setAction(action);
		this.configButton.setText(null);
	}

	/**
	 * Lays out the content of the panel.
	 */
	void layoutPanels() {

		// "list" panel
		addComponent(getListPanel(), "growx");

		// "edit" panel
		addComponent(getToolsPanel(), "growx");
	}

	@Override
	public String getTitle() {
		return resourceStrings.getResourceString("TTregistration");
	}

	/**
	 * resets the enabled states of the panel's buttons.
	 */
	void resetButtons() 
	{
		// At start-up currentSeries is still null, so this disables all edit and config actions
		// before config is disabled once more.
		updateActionStates();
		setConfigActionsEnabled(false);
		if (!registrationEnabled)
			setEditActionsEnabled(false);
	}

	/**
	 * Must be called when the panel is discarded, because the browser singleton and EventRegistry
	 * otherwise keep notifying it.
	 */
	public void unregisterListeners() {
		browser.removeChangeListener(this);
		EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
		listPanel.detach();
	}
	
	// reacts on a viewer gaining the focus
	private final transient  NamedPropertyListener focusListener = new NamedPropertyListener() {
		@Override
		public String getName() {
			return "ImageRegistrationPanel";
		}
		@Override
		public void propertyChange(PropertyChangeEvent evt) 
		{
			if (evt instanceof FocusChangeEvent)
			{
				FocusChangeEvent ae = (FocusChangeEvent) evt;
				// Only FOCUS_GAINED events whose source is a ViewingSectionModel reach
				// onFocusGained; other events are ignored.
				if (ae.getType() == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED && ae.getSource() instanceof ViewingSectionModel)
					onFocusGained(ae);
			}
		}
	};
	
	void onFocusGained(FocusChangeEvent parameter) {
		ViewingSectionModel newViewer = (ViewingSectionModel) parameter.getSource();
		// Through focusListener the source has already passed instanceof and cannot be null; the
		// null check covers direct calls.
		if (newViewer == null || !newViewer.hasImages()) {
			updateActionStates();
			setConfigActionsEnabled(false);
		}
		else {
			selectedViewer = newViewer;
			// The series of the collection's first image becomes the current series, which decides
			// every later enabling.
			currentSeries = selectedViewer.getImageCollection().first().series;

			HashSet<Integer> imageModalityType2 = ImageCollectionValidity
					.isValidSeries(selectedViewer.getImageCollection().first().series);
			// Config actions are enabled only when the series' valid type set contains this code
			// and registration is enabled; otherwise the request made after updateActionStates
			// disables them again.
			if (imageModalityType2
					.contains(Integer.valueOf(16777232))) 
			{
				updateActionStates();
				if (registrationEnabled)
					setConfigActionsEnabled(true);
				else
					setConfigActionsEnabled(false);
			} 
			else {
				updateActionStates();
				setConfigActionsEnabled(false);
			}
		}
	}

	/**
	 * Builds the "list" panel of the image registration panel
	 */
	JPanel getListPanel() {
		// Built once: the wrapped collapsible panel replaces browsePanel, so later calls return
		// the wrapper.
		if (browsePanel == null) {
			browsePanel = new JPanel(new CezanneMigLayout(
					"center, fill, wrap 1, insets 0 n 0 n"));
			browsePanel.add(createFilterPanel(this.resourceManager), "growx");
			browsePanel.add(getListPanelFor(), "grow");
			browsePanel.add(new JSeparator(), "spanx, growx");
			browsePanel.add(getEditPanel(), "growx");
			browsePanel = this.resourceManager.createWrappedPanel("CMD_COLLAPSE_REG_MAIN_PANEL", browsePanel);
		}
		return browsePanel;
	}

	static JPanel createFilterPanel(ResourceActionRegistry resources)
	{
		final JPanel filterPanel = new JPanel(new CezanneMigLayout("left"));
		final List<String> keys = new ArrayList<String>();

		keys.add("CMD_REGISTRATION_FILTER_SHOW_ALL_REGISTRATIONS");
		keys.add("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS");
		keys.add("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS");
		// The three filter action keys become the choices of the single split button bound to
		// CMD_FILTERREG.
		filterPanel.add(resources.createSplitButton("CMD_FILTERREG", keys));
		return filterPanel;
	}

	/**
	 * Builds the "edit" panel of the image registration panel
	 */
	JPanel getEditPanel() {
		if (editPanel == null) {
			JToggleButton editRegistration = this.resourceManager
					.createToggleButton("CMD_EDITREG");
			javax.swing.JButton deleteRegistration = this.resourceManager
					.createButton("CMD_DELETEREG");
			deleteRegistration.setFocusable(true);
			editPanel = new JPanel(
					new CezanneMigLayout(
							"center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
			editPanel.setBorder(null);
			editPanel.add(editRegistration, "cell 0 0, sg button");
			editPanel.add(deleteRegistration, "cell 1 0, sg button");
			// An empty label fills the third cell, so the edit row has three size-grouped cells
			// like the tools row.
			editPanel.add(new JLabel(), "cell 2 0, sg button");
		}
		return editPanel;
	}

	/**
	 * Creates the table of the image registration panel
	 */
	JPanel getListPanelFor() {
		// Each call creates a new table panel and overwrites listPanel; it is reached only once,
		// through the lazy block in getListPanel.
		listPanel = new RegistrationTablePanel(context, viewer);
		return listPanel;
	}

	JPanel getToolsPanel() {
		// Not lazy: each call creates new buttons and replaces registrationToolsPanel.
		// layoutPanels is the only caller.
		JToggleButton manualRegistration = this.resourceManager.createToggleButton("CMD_START_MANUAL_REG");
		JToggleButton obliqueRegistration = this.resourceManager.createToggleButton("CMD_IMAGE_REGISTRATION_OBLIQUE");
		JToggleButton autoRegistration = this.resourceManager.createToggleButton("CMD_START_AUTO_REG");
		manualRegistration.setFocusable(false);
		obliqueRegistration.setFocusable(false);
		autoRegistration.setFocusable(false);
		registrationToolsPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
		registrationToolsPanel.add(manualRegistration, "cell 0 0, sg button");
		registrationToolsPanel.add(obliqueRegistration, "cell 1 0, sg button");
		registrationToolsPanel.add(autoRegistration, "cell 2 0, sg button");
		return this.resourceManager.createWrappedPanel("CMD_COLLAPSE_REG_EDIT_PANEL", registrationToolsPanel);
	}

	/**
	 * updates the "list" and "edit" panel buttons enabled states.
	 */
	void updateActionStates() 
	{		
		// Without a valid current series, or while registration is disabled, every edit and config
		// action is disabled.
		if (registrationEnabled && currentSeries != null && currentSeries.isSeriesPixelDataComplete())
		{
			// selectedViewer is set whenever currentSeries is, so it is non-null on this path.
			ImageStateTable prStateTable = this.selectedViewer.getImageStateModelManager();
			boolean notRotatedAndFlipped = isHidden(prStateTable);
			HashSet<Integer> imageModalityType2 = getValidSeriesTypes();
			if (imageModalityType2.contains(Integer.valueOf(16777232)) && registrationEnabled && notRotatedAndFlipped) {
				setConfigActionsEnabled(true);
			}
			
			String CTSeriesUID = getSeriesKey();
			ResourceActionRegistry resourceManager = getResources();
			
			// Registrations are looked up by the series' frame of reference UID; for example, a
			// series whose UID has no registration disables delete, edit, config and both landmark
			// actions.
			if (browser.hasRegistration(CTSeriesUID))
			{
				setActionEnabled(resourceManager.getAction("CMD_DELETEREG"), true);
				setActionEnabled(resourceManager.getAction("CMD_EDITREG"), true);
				setActionEnabled(resourceManager.getAction("CMD_REGISTRATION_CONFIG"), true);
				setActionEnabled(resourceManager.getAction("CMD_JUMPTO_LANDMARK_POSITION"), true);
				setActionEnabled(resourceManager.getAction("CMD_SHOW_LANDMARK_POSITION"), true);
				// CMD_FILTERREG is enabled only here, and no method in this class disables it
				// again.
				setActionEnabled(resourceManager.getAction("CMD_FILTERREG"), true);
			}
			else 
			{
				setActionEnabled(resourceManager.getAction("CMD_DELETEREG"), false);
				setActionEnabled(resourceManager.getAction("CMD_EDITREG"), false);
				// This disables config even if the modality check above enabled it, because this
				// request is issued after that one.
				setActionEnabled(resourceManager.getAction("CMD_REGISTRATION_CONFIG"), false);
				setActionEnabled(resourceManager.getAction("CMD_JUMPTO_LANDMARK_POSITION"), false);
				setActionEnabled(resourceManager.getAction("CMD_SHOW_LANDMARK_POSITION"), false);
	
			}
		}
		else {
			// setEditActionsEnabled also disables the config and landmark actions through
			// setConfigActionsEnabled.
			this.setEditActionsEnabled(false);
		}
		
	}

	/**
	 * enables/disables the "edit" panel items.
	 * 
	 * @param enabled
	 */
	void setEditActionsEnabled(boolean enabled) {
		ResourceActionRegistry resources = getResources();
		setActionEnabled(resources.getAction("CMD_DELETEREG"), enabled);
		setActionEnabled(resources.getAction("CMD_EDITREG"), enabled);
		setActionEnabled(resources.getAction("CMD_JUMPTO_LANDMARK_POSITION"), enabled);
		setActionEnabled(resources.getAction("CMD_SHOW_LANDMARK_POSITION"), enabled);

		setConfigActionsEnabled(enabled);
	}

	/**
	 * configures the gui item for the config button
	 * 
	 * @param enabled
	 *            true if configuration enabled, otherwise false.
	 */
	void setConfigActionsEnabled(boolean enabled) {
		if (registrationToolsPanel != null) {
			ResourceActionRegistry resources = getResources();
			setActionEnabled(resources
					.getAction("CMD_REGISTRATION_CONFIG"), enabled);
			setActionEnabled(resources.getAction("CMD_JUMPTO_LANDMARK_POSITION"), enabled);
			setActionEnabled(resources.getAction("CMD_SHOW_LANDMARK_POSITION"), enabled);
		}
	}

	/**
	 * enables/disables a given action button.
	 * 
	 * @param action
	 * @param enabled
	 */
	void setActionEnabled(final BaseAction action, final boolean enabled) {
		// The change is deferred to the event thread, so a caller on any thread may use this, but
		// the action's state is not yet changed when this method returns.
		SwingTool.runLaterOnEdt(new Runnable() 
		{
			@Override
			public void run() 
			{
				action.setEnabled(enabled);
			}
		});
	}

	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
		// Dispatches on the property name; any name not tested here is ignored.
		if (arg0.getPropertyName().equals("REGISTRATION_IOD_ADDED")) {
			updateActionStates();
		}
		else if (arg0.getPropertyName().equals("REGISTRATION_ACTIVE_CHANGED") 
				|| arg0.getPropertyName().equals("REGISTRATION_RESTORED")) {
			updateActionStates();
			// Runs after updateActionStates so that its disabling overrides whatever
			// updateActionStates just enabled.
			onRegistrationChanged(arg0);

		}

		else if (arg0.getPropertyName().equals("REGISTRATION_ENABLED")) {
			// The flag is set before recomputing, because updateActionStates enables nothing while
			// it is false.
			registrationEnabled = true;
			updateActionStates();
		}

		else if (arg0.getPropertyName().equals("REGISTRATION_DISABLED")) {
			registrationEnabled = false;
			setEditActionsEnabled(false);
		}

		else if (arg0.getPropertyName().equals("REGISTRATION_DELETED")) {
			updateActionStates();
		}

		else if (arg0.getPropertyName().equals("ACTIVE_REGISTRATION_REMOVED")) {
			updateActionStates();
		}
	}

	/**
	 * The event's new value must be a SpatialRegistrationIOD. If the registration's frame of
	 * reference UID differs from the current series frame of reference UID, ignoring case, delete,
	 * edit and config are disabled.
	 */
	void onRegistrationChanged(PropertyChangeEvent arg0) {
		// A new value that is not a SpatialRegistrationIOD throws ClassCastException here, and a
		// null one fails on the next line.
		SpatialRegistrationIOD iod = (SpatialRegistrationIOD) arg0.getNewValue();
		var module = iod.getRegistrationData();
		String frameUID = module.getRegisteredFrameOfReferenceUID2();

		// With no current series, viewFrameUID is null, equalsIgnoreCase returns false, and
		// delete, edit and config are disabled.
		String viewFrameUID = currentSeries != null ? getSeriesKey() : null;

		if (!frameUID.equalsIgnoreCase(viewFrameUID)) {
			ResourceActionRegistry resources = getResources();

			setActionEnabled(resources.getAction("CMD_DELETEREG"), false);
			setActionEnabled(resources.getAction("CMD_EDITREG"), false);
			setActionEnabled(resources.getAction("CMD_REGISTRATION_CONFIG"), false);
		}
	}

	public ImageRegistrationManager getRegistrationModel() {
		return context.getRegistrationHandler().getRegistrationPanel();
	}

	public AutomaticImageRegistration getRegistrationController() {
		return context.getRegistrationHandler().getAutoRegistration();
	}

	public ResourceActionRegistry getResources() {
		return context.getRegistrationHandler().getCommandSet();
	}

	public AutomaticImageRegistrationModel getDefaultConfig() {
		return AutomaticImageRegistrationModel.getInstance();
	}
	
	String getSeriesKey() {
		// This UID is the key passed to browser.hasRegistration and compared in
		// onRegistrationChanged.
		return  REGUtilities.getSeriesFrameOfReferenceUID(this.currentSeries);
	}
	
	HashSet<Integer> getValidSeriesTypes() {
		return  ImageCollectionValidity.isValidSeries(this.currentSeries);
	}
	
	/**
	 * True when no image of the series has a non-identity (rotating or flipping) transform in the table.
	 */
	boolean isHidden(ImageStateTable prStateTable) {
		return !ViewportRotationUtilities.hasNonIdentityTransform(this.currentSeries, prStateTable);
	}
}
