/*
 * Side-bar panel that builds two collapsible sections from actions in the model's resource
 * registry: a filter split button, the reduced registration list and edit/delete buttons, then the
 * registration and oblique toggle buttons. After construction its main job is keeping those
 * actions' enabled states in step with the focused series. Focus-gained events from viewing
 * sections set currentSeries, and property changes from the shared ImageRegistrationList singleton
 * trigger a recompute. The registrationEnabled flag, switched by the list's enable and disable
 * events, is read by each recompute. cleanup detaches the singleton and focus listeners and
 * disposes the list panel.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.RegistrationPanelModel;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

@SuppressWarnings("serial")
public class ImageRegistrationPanel extends FunctionSideBar implements
		FadeTarget,
		RegistrationConstants,
		PropertyChangeListener {
	/**
	 * Source of the action registry, controller and list data; fixed for the panel's lifetime.
	 */
	private final RegistrationPanelModel registrationContext;
	private final MainAccessor viewerContext;
	private JPanel editButtonPanel;
	private JPanel editPanel;
	/**
	 * Shared singleton; this panel is registered as its listener from construction until cleanup.
	 */
	private ImageRegistrationList registrationManager;
	/**
	 * Series of the last focused viewing section that had images; null until such a focus arrives,
	 * and left unchanged when a section without images gains focus.
	 */
	private Series currentSeries;
	
	private PropertyChangeListener tabChangeListener;
	private IconResourceManager resourceBundle;
	
	private ResourceActionRegistry actionFactory;
	private ReducedRegistrationListPanel registrationList;
	private JPanel mainPanel;
	
	/**
	 * flag indicating if image registration is enabled
	 */
	private boolean registrationEnabled = DEFAULT_REGISTRATION_ENABLED;
	
	/*
	 * GUI-Constructors
	 */
	@SuppressWarnings("rawtypes")
	public ImageRegistrationPanel(RegistrationPanelModel registrationContext,
			MainAccessor viewerContext) {
		super();
		
		this.registrationContext = registrationContext;
		this.viewerContext = viewerContext;
		//init actions
		actionFactory = registrationContext.getRegistrationResources();
		// The resource manager comes from the action registry and supplies the localized title.
		resourceBundle = actionFactory.getResourceManager();
		
		setTitle(resourceBundle.getResourceString("TTregistration"));
		setTabName("imageregistrationtab");

		//init data
		registrationManager = ImageRegistrationList.getInstance();
		// From here on every list event reaches propertyChange, even before the layout exists.
		registrationManager.addPropertyChangeListener(this);
		
		// eventListener is already set here, because field initializers run after super() and
		// before the rest of the constructor body, whatever their position in the source.
		EventRegistry.register(RVEventGroup.VB_Focus, eventListener);
		// Layout must come before initState, because setConfigButtonsEnabled changes nothing while
		// editPanel is still null.
		initLayout();
		configureConfigButton();
		
		// With no series yet, this turns every registration action off.
		initState();
		
		
		
		updateSpacer();
		
	}
	
	private final NamedPropertyListener eventListener = new NamedPropertyListener()
	{
		@Override
		public String getName()
		{
			return "ImageRegistrationPanel";
		}

		@Override
		public void propertyChange(PropertyChangeEvent e)
		{
			// Only focus-gained events whose source is a viewing section model are handled; all
			// other events on the group are ignored.
			if (e instanceof FocusChangeEvent)
			{
				FocusChangeEvent fe = (FocusChangeEvent)e;
				if (fe.getType() == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED &&
					fe.getSource() instanceof ViewingSectionModel)
				{
					handleFocusChange(fe);
				}
			}
		}

		private void handleFocusChange(FocusChangeEvent e)
		{
			ViewingSectionModel model = (ViewingSectionModel)e.getSource();

			if (model != null && model.hasImages())
			{
				// Stored for updateButtonStates, which reads the field rather than taking the
				// series as an argument.
				currentSeries = model.getImageCollection().getImageCollection().series;
				//check the validity flags of the focused series
				if (ImageCollectionValidity.isValidSeries(currentSeries).contains(16777232))
				{
					// updateButtonStates runs first so the config/landmark call after it has the
					// final say; e.g. a loaded series lacking the validity flag but with an active
					// registration gets config enabled inside updateButtonStates, then disabled
					// again by the else branch below.
					updateButtonStates();
					if (registrationEnabled)
					{
						setConfigButtonsEnabled(true);
					}
					else
					{
						setConfigButtonsEnabled(false);
					}
				}
				else
				{
					updateButtonStates();
					setConfigButtonsEnabled(false);
				}
			}
			else
			{
				// With no images the previous currentSeries is evaluated, then config and landmark
				// actions are forced off.
				updateButtonStates();
				setConfigButtonsEnabled(false);
			}
		}
	};
	
	private void configureConfigButton() {
		BaseAction configAction = actionFactory
				.getAction("CMD_REGISTRATION_CONFIG");
		configButton.setAction(configAction);
		// setAction copies the action's name into the button text, so clearing it afterwards
		// leaves the button without a label.
		configButton.setText(null);
	}
	
	private void initLayout() {
		// Main section on top, registration toggle section below, both stretched to the side bar's
		// width.
		addComponent(createMainPanel(), "growx");
			addComponent(createImageRegistrationPanel(), "growx");
	}
	
	private void initState() {
		updateButtonStates();
		// Config and landmark actions start off until a valid series gains focus.
		setConfigButtonsEnabled(false);

		if (!registrationEnabled)
			setRegistrationButtonsEnabled(false);
	}
	
	/**
	 * dispose method for clean up
	 */
	public void cleanup() {
		// Undoes the constructor's registrations with the singleton and the focus event group;
		// without it both keep calling into this panel.
		registrationManager.removePropertyChangeListener(this);
		
		EventRegistry.unregister(RVEventGroup.VB_Focus, eventListener);
		if (tabChangeListener != null) {
			registrationContext.removeListener(
					"SELECTED_REGISTRATION_TAB_CHANGED",
					tabChangeListener);
		}
		// registrationList is created during construction by createMainPanel, so it is non-null
		// here.
		registrationList.dispose();
	}
	// GUI-Component-Creation
	
	/**
	 * creates mainPanel
	 * 
	 * @return JPanel mainPanel
	 */
	private JPanel createMainPanel() {
		
		// Built once; later calls return the cached panel.
		if (mainPanel == null) {
			// A single column (wrap 1) stacks filter, list, separator and edit buttons vertically;
			// only the list uses grow, so it alone also takes vertical space.
			mainPanel = new JPanel(new CezanneMigLayout("center, fill, wrap 1, insets 0 n 0 n"));
			mainPanel.add(createFilterPanel(), "growx");
			mainPanel.add(createRegistrationListPanel(), "grow");
			// create separator
			mainPanel.add(new JSeparator(), "spanx, growx");
			mainPanel.add(createEditButtonPanel(), "growx");
			
			// The field is replaced by the collapsible wrapper, so the cached value is the wrapper
			// rather than the inner panel.
			mainPanel = actionFactory.createPanel("CMD_COLLAPSE_REG_MAIN_PANEL", mainPanel);
		}
		return mainPanel;
	}
	
	private JPanel createFilterPanel(){
		JPanel panel = new JPanel(new CezanneMigLayout("left"));
		List<String> filterNames = new ArrayList<String>();
		filterNames.add("CMD_REGISTRATION_FILTER_SHOW_ALL_REGISTRATIONS");
		filterNames.add("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS");
		filterNames.add("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS");
		// CMD_FILTERREG drives the button itself and is the action whose enabled state
		// updateButtonStates toggles; the three filter actions are passed as its entries.
		JButton btn = actionFactory.createSplitButton("CMD_FILTERREG", filterNames);
		panel.add(btn);
		return panel;
	}
	/**
	 * creates panel for edit and delete buttons
	 * 
	 * @return JPanel
	 */
	private JPanel createEditButtonPanel() {
		// create edit-panel
		if (editButtonPanel == null) {

			
			JToggleButton btn = actionFactory
					.createToggleButton("CMD_EDITREG");
			JButton btn2 = actionFactory.createButton("CMD_DELETEREG");
			// Not focusable, so clicking delete does not take keyboard focus.
			btn2.setFocusable(false);

			// Three-column row of edit, delete and an empty label in the third cell; the shared
			// size group gives all three the same size.
			editButtonPanel = new JPanel(new CezanneMigLayout(
					"center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
			editButtonPanel.setBorder(null);
			editButtonPanel.add(btn, "cell 0 0, sg button");
			editButtonPanel.add(btn2, "cell 1 0, sg button");
			editButtonPanel.add(new JLabel(), "cell 2 0, sg button");
		}
		return editButtonPanel;
	}
	
	/**
	 * creates listPanel
	 * 
	 * @return JPanel listPanel
	 */
	private JPanel createRegistrationListPanel() {
		
			// Not lazy: each call makes a new list panel and overwrites registrationList; only
			// createMainPanel's first build calls it.
			registrationList = new ReducedRegistrationListPanel(registrationContext,viewerContext,"displayMyReg");
		return registrationList;
	}
	
	
	/**
	 * create and get panel containing image registration and oblique buttons
	 * 
	 * @return JPanel imageRegistrationPanel
	 */
	private JPanel createImageRegistrationPanel() {
		// get buttons
		JToggleButton imageRegistrationButton = actionFactory.createToggleButton("CMD_IMAGE_REGISTRATION");
		JToggleButton imageRegistrationObliqueButton = actionFactory.createToggleButton("CMD_IMAGE_REGISTRATION_OBLIQUE");
		
		// Neither toggle takes keyboard focus when clicked.
		imageRegistrationButton.setFocusable(false);
		imageRegistrationObliqueButton.setFocusable(false);


		// Assigning editPanel is what lets setConfigButtonsEnabled act; it holds the inner panel,
		// while the caller receives the collapsible wrapper.
		editPanel = new JPanel(
				new CezanneMigLayout(
						"center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
		// put buttons into panel

		editPanel.add(imageRegistrationButton, "cell 0 0, sg button");
		editPanel.add(imageRegistrationObliqueButton, "cell 1 0, sg button");
		editPanel.add(new JLabel(), "cell 2 0, sg button");

		return actionFactory.createPanel("CMD_COLLAPSE_REG_EDIT_PANEL",
				editPanel);
	}
	
	// enable/disable gui-elements
	private void updateButtonStates() {
		// No series, an unloaded one, or disabled registration disables everything. With an active registration for the
		// series' frame of reference: an unregistered one turns landmarks and delete off;
		// otherwise landmarks are on and delete is on only for the owner. Without one, all actions
		// are off.
		ResourceActionRegistry resources = getResources();
		
		// Any of these three conditions turns all six registration actions off.
		if (!registrationEnabled || currentSeries == null || !currentSeries.isSeriesPixelDataComplete()) {
			setRegistrationButtonsEnabled(false);
		} else {
			// Config and landmarks are switched on here for a flagged series, but the branches
			// below can switch them off again; e.g. a flagged series whose active registration is
			// unregistered ends this method with config on and both landmark actions off.
			if (ImageCollectionValidity.isValidSeries(currentSeries).contains(16777232)) {
				if (registrationEnabled)
					setConfigButtonsEnabled(true);
			}

			boolean myRegistration = false;
			// The frame-of-reference UID keys every lookup in the shared list below.
			String frmrUid = RegistrationUtilities.getSeriesFrameOfReferenceUid(currentSeries);
			String username = viewerContext.getViewerContext().getAuthor();
			SpatialRegistrationIOD regIod = registrationManager.getActiveRegistration(frmrUid);
			if(regIod != null){
				// Ownership is a case-insensitive match of the registration's content creator name
				// against the viewer's author, so e.g. ABC and abc count as the same user.
				myRegistration = regIod.getRegistrationData().getContentCreatorNameAsString().equalsIgnoreCase(username);
			}
			if (registrationManager.hasActiveRegistration(frmrUid)) 
			{
				if (registrationManager
						.getActiveRegistration(frmrUid)
						.isUnregistered()) {
					resources.getAction("CMD_JUMPTO_LANDMARK_POSITION").setEnabled(false);
					resources.getAction("CMD_SHOW_LANDMARK_POSITION").setEnabled(false);
					resources.getAction("CMD_DELETEREG").setEnabled(false);
				}
				else
				{
					if(myRegistration){
						resources.getAction("CMD_JUMPTO_LANDMARK_POSITION").setEnabled(true);
						resources.getAction("CMD_SHOW_LANDMARK_POSITION").setEnabled(true);
						resources.getAction("CMD_DELETEREG").setEnabled(true);
					}
					else 
					{
						resources.getAction("CMD_JUMPTO_LANDMARK_POSITION").setEnabled(true);
						resources.getAction("CMD_SHOW_LANDMARK_POSITION").setEnabled(true);
						resources.getAction("CMD_DELETEREG").setEnabled(false);
					}
				}
				
				// Edit, filter and config are on whenever an active registration exists, whoever
				// owns it and whether or not it is unregistered.
				resources.getAction("CMD_EDITREG").setEnabled(true);
				resources.getAction("CMD_FILTERREG").setEnabled(true);
				resources.getAction("CMD_REGISTRATION_CONFIG").setEnabled(true);
				
				
			} else {
				// No active registration: all six actions off, overriding any config enabling done
				// above.
				resources.getAction("CMD_DELETEREG").setEnabled(false);
				resources.getAction("CMD_EDITREG").setEnabled(false);
				resources.getAction("CMD_REGISTRATION_CONFIG").setEnabled(false);
				resources.getAction("CMD_JUMPTO_LANDMARK_POSITION").setEnabled(false);
				resources.getAction("CMD_SHOW_LANDMARK_POSITION").setEnabled(false);
				resources.getAction("CMD_FILTERREG").setEnabled(false);
			}
		}
	}
	
	/**
	 * Disables/Enables gui-buttons
	 * 
	 * @param value
	 *            - flag indicating next state of gui-buttons
	 */
	private void setRegistrationButtonsEnabled(boolean value) {
		// Config and landmark actions go through setConfigButtonsEnabled, which skips them before
		// editPanel exists; the two landmark lines below set them directly anyway, so in that case
		// only config is left unchanged.
		ResourceActionRegistry resources = getResources();
		// allow/disallow user interaction
		resources.getAction("CMD_DELETEREG").setEnabled(value);
		resources.getAction("CMD_EDITREG").setEnabled(value);
		resources.getAction("CMD_FILTERREG").setEnabled(value);
		setConfigButtonsEnabled(value);
		resources.getAction("CMD_JUMPTO_LANDMARK_POSITION").setEnabled(value);
		resources.getAction("CMD_SHOW_LANDMARK_POSITION").setEnabled(value);
	}
	
	/**
	 * enables/disables config and landmark buttons
	 * 
	 * @param enabled
	 *            - flag indicating next state of config-button
	 */
	private void setConfigButtonsEnabled(boolean enabled) {
		// Before createImageRegistrationPanel has run, this method changes nothing.
		if (editPanel != null) {
			ResourceActionRegistry resources = getResources();
			resources.getAction("CMD_REGISTRATION_CONFIG").setEnabled(enabled);
			resources.getAction("CMD_JUMPTO_LANDMARK_POSITION").setEnabled(enabled);
			resources.getAction("CMD_SHOW_LANDMARK_POSITION").setEnabled(enabled);
		}
	}
	
	/**
	 * refreshes the list of registrations
	 */
	public void refresh()
	{
		registrationList.onActivate();
	}
	
	/**
	 * listener for Property Changes: update states of buttons if necessary
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Added, active-changed, restored, deleted and active-removed events only recompute the
		// states; the enable and disable events also switch the flag first. Other names are
		// ignored.
		if (evt.getPropertyName() == "REGISTRATION_IOD_ADDED")
			updateButtonStates();
		else if (evt.getPropertyName() == "REGISTRATION_ACTIVE_CHANGED"
				|| evt.getPropertyName() == "REGISTRATION_RESTORED")
			updateButtonStates();
		else if (evt.getPropertyName() == "REGISTRATION_ENABLED") {
			// The flag must change before the recompute, whose first check reads it.
			registrationEnabled = true;
			updateButtonStates();
		} else if (evt.getPropertyName() == "REGISTRATION_DISABLED") {
			registrationEnabled = false;
			// Disabling skips the recompute and turns all six actions off directly.
			setRegistrationButtonsEnabled(false);
		} else if (evt.getPropertyName() == "REGISTRATION_DELETED")
			updateButtonStates();
		else if (evt.getPropertyName() == "ACTIVE_REGISTRATION_REMOVED")
			updateButtonStates();
	}
	
	public ImageRegistrationManager getRegistrationHandler(){
		return registrationContext.getController().getRegistrationPanel();
	}
	
	public ResourceActionRegistry getResources()
	{
		// Same source as actionFactory (the controller's command set), but fetched on each call.
		return registrationContext.getController().getCommandSet();
	}
	
	@Override
	public String getTitle()
	{
		// Re-reads the same resource key used for setTitle in the constructor.
		return resourceBundle.getResourceString("TTregistration"); //$NON-NLS-1$
	}

}
