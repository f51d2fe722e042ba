/*
 * View model for the registration side bar: two one-column tables with their selection models for
 * own and all registrations, a bounded ROI size model, and the current scope, which picks the
 * active selection model. The constructor creates the commands controller, configures the shared
 * ImageRegistrationList singleton with an uploader and the viewer's DICOM data model, listens to
 * it, and creates the RegistrationManager that the forwarding selection listeners call.
 * applyConfiguration copies stored settings into action selection states and the ROI size, and
 * setScope reports tab changes to listeners registered here.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationCommands;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.manager.RegistrationManager;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationUploader;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class RegistrationPanelModel implements PropertyChangeListener
{
	private final static Logger logger = LoggerFactory
			.getInstance("jx.client.postImageRegistration");

	/**
	 * Notifies listeners added through addListener; within this class only setScope fires events
	 * on it.
	 */
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private RegistrationCommands controller;
	
	private DefaultTableModel myRegistrationsModel;
	private DefaultTableModel allRegistrationsModel;
	
	private DefaultListSelectionModel mySelectionModel;
	private DefaultBoundedRangeModel roiSizeModel;

	/**
	 * -1 means no selection; only stored and returned here.
	 */
	private int selectedIndex = -1;

	private int instanceIndex;
	private ListSelectionListener myListSelectionListener;
	private ListSelectionListener allListSelectionListener;
	private DefaultListSelectionModel allSelectionModel;
	
	/**
	 * Package-private so the selection forwarders in this package can reach onSelectionChanged.
	 */
	RegistrationManager registrationManager;
	
	private RegistrationScope scope = RegistrationScope.MY_REGISTRATIONS;

	public RegistrationPanelModel(ModelAccessor modelAccessor)
	{
		controller = new RegistrationCommands(modelAccessor);
		
		
		// Both tables start empty with a single column.
		myRegistrationsModel = new DefaultTableModel(0,1);
		allRegistrationsModel = new DefaultTableModel(0,1);
		
		mySelectionModel = new DefaultListSelectionModel();
		allSelectionModel = new DefaultListSelectionModel();
		
		// Value 75, extent 0, range 50 to 200; setValue clamps into that range.
		roiSizeModel = new DefaultBoundedRangeModel(75, 0, 50, 200);

		MainAccessor viewerContext = modelAccessor.getMainAccessor();
		ImageRegistrationList regList = ImageRegistrationList.getInstance();
		// The model listens to the shared list for the enable, disable and active-change events
		// handled in propertyChange.
		regList.addPropertyChangeListener(this);
		regList.setController(new RegistrationUploader(viewerContext));
		regList.setViewerContext(viewerContext.getImageList().getDicomDataModel());
		// Created last, after the shared list has its uploader and data model, and given this
		// model so it can reach it back.
		registrationManager = new RegistrationManager(viewerContext, this);
	}

	public RegistrationCommands getController()
	{
		return controller;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public int getInstanceIndex() {
		return instanceIndex;
	}

	public void setInstanceIndex(int instanceIndex) {
		this.instanceIndex = instanceIndex;
	}
	
	public void resetModels()
	{
		// Each table ends with exactly one row holding null, and that row is selected; e.g. a
		// table of 3 rows drops to 1 and an empty table gains one, in both cases written at index
		// 0.
		allRegistrationsModel.setRowCount(1);
		myRegistrationsModel.setRowCount(1);
		allRegistrationsModel.setValueAt(null, allRegistrationsModel.getRowCount() - 1, 0);
		myRegistrationsModel.setValueAt(null, myRegistrationsModel.getRowCount() - 1, 0);
		allSelectionModel.setSelectionInterval(0, 0);
		mySelectionModel.setSelectionInterval(0, 0);
	}

	/**
	 * apply changes to registration configuration stored in {@link ConfigurationElement} to view and model
	 * 
	 * @param element {@link ConfigurationElement} containing stored configuration
	 */
	public void applyConfiguration(final ConfigurationElement element)
	{
		try
		{
			// Without the license nothing is applied and nothing is logged.
			if (!LicenseManager.getInstance().isImageRegistrationAllowed()) return;
			ResourceActionRegistry resources = getController().getCommandSet();
			
			//setup landmarks
			if (element.checkForAttribute("ShowLandmarkAnnotation"))
			{
				boolean value = element.getBooleanValue("ShowLandmarkAnnotation");
				// Each attribute is applied only when present, and an action is touched only when
				// its selection differs from the stored value.
				if (resources.getAction("CMD_SHOW_LANDMARK_POSITION").isSelected() != value)
					resources.getAction("CMD_SHOW_LANDMARK_POSITION").setSelected(value);
			}
			
			//JumpToLandmark
			if (element.checkForAttribute("JumpToLandmark"))
			{
				boolean value = element.getBooleanValue("JumpToLandmark");
				if (resources.getAction("CMD_JUMPTO_LANDMARK_POSITION").isSelected() != value)
					resources.getAction("CMD_JUMPTO_LANDMARK_POSITION").setSelected(value);
			}

			//ImageRegistrationOwn
			if (element.checkForAttribute("ShowOwnRegistrations"))
			{
				boolean value = element.getBooleanValue("ShowOwnRegistrations");
				if (resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS").isSelected() != value)
					resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS").setSelected(value);
			}

			//ImageRegistrationOther
			if (element.checkForAttribute("ShowOtherRegistrations"))
			{
				boolean value = element.getBooleanValue("ShowOtherRegistrations");
				if (resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS").isSelected() != value)
					resources.getAction("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS").setSelected(value);
			}

			//RoiSize
			if (element.checkForAttribute("RoiSizeMm"))
			{
				int value = element.getIntValue("RoiSizeMm");
				// The range model clamps, so a stored 300 becomes 200 and 10 becomes 50.
				if (getRoiSizeModel().getValue() != value)
					getRoiSizeModel().setValue(value);
			}

			//ImageRegistrationOblique
			if (element.checkForAttribute("CreateOblique"))
			{
				boolean value = element.getBooleanValue("CreateOblique");
				if (resources.getAction("CMD_IMAGE_REGISTRATION_OBLIQUE").isSelected() != value)
					resources.getAction("CMD_IMAGE_REGISTRATION_OBLIQUE").setSelected(value);
			}
		}
		catch (ConfigurationException e)
		{
			// A failing attribute skips all later ones; settings applied before it stay in effect.
			logger.error("Could not apply registration configuration:\n" + e);
		}
	}
	
	public DefaultTableModel getMyRegistrationsModel() {
		return myRegistrationsModel;
	}

	public DefaultTableModel getAllRegistrationsModel(){
		return allRegistrationsModel;
	}
	
	public DefaultListSelectionModel getMySelectionModel() {
		return mySelectionModel;
	}

	public DefaultListSelectionModel getAllSelectionModel() {
		return allSelectionModel;
	}
	
	public DefaultListSelectionModel getActiveSelectionModel(){
		// Any scope other than MY_REGISTRATIONS maps to the all-registrations selection model.
		if (scope == RegistrationScope.MY_REGISTRATIONS){
			return mySelectionModel;
		}
		return allSelectionModel;
	}
	
	public DefaultBoundedRangeModel getRoiSizeModel() {
		return roiSizeModel;
	}

	public ListSelectionListener getMySelectionListener() {
		// Created on first request and cached, so repeated calls return the same listener
		// instance.
		if (allListSelectionListener == null)
			allListSelectionListener = new MyRegistrationSelectionForwarder(this);
		return allListSelectionListener;
	}

	public ListSelectionListener getAllSelectionListener() {
		// Also lazily created and cached; both forwarders pass events to the same registration
		// manager.
		if (myListSelectionListener == null)
			myListSelectionListener = new AllRegistrationSelectionForwarder(this);
		return myListSelectionListener;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName() == "REGISTRATION_ACTIVE_CHANGED")
		{
			// On an active-registration change, landmarks are re-jumped and re-shown only for
			// toggles that are currently selected.
			if (controller.getCommandSet().getAction("CMD_JUMPTO_LANDMARK_POSITION").isSelected())
				controller.getRegistrationPanel().jumpToLandmarkPositions();
			
			if (controller.getCommandSet().getAction("CMD_SHOW_LANDMARK_POSITION").isSelected())
				controller.getRegistrationPanel().showLandmarkPositions();
		}
		else if (evt.getPropertyName() == "REGISTRATION_DISABLED")
		{
			// Enable and disable events are mirrored into the toggle-all action's selection state.
			controller.getCommandSet().getAction("CMD_TOGGLE_ALL_REGISTRATION").setSelected(false);
		} 
		else if (evt.getPropertyName() == "REGISTRATION_ENABLED")
		{
			controller.getCommandSet().getAction("CMD_TOGGLE_ALL_REGISTRATION").setSelected(true);
		}
	}
	
	public RegistrationManager getRegistrationManager(){
		return registrationManager;
	}
	
	public void setScope(RegistrationScope scope){
		RegistrationScope old = this.scope;
		// Setting the current scope again fires nothing; listeners receive the old and new scope.
		if(scope != old){
			this.scope = scope;
			changeSupport.firePropertyChange("SELECTED_REGISTRATION_TAB_CHANGED", old, scope);
		}
	}
	
	public RegistrationScope getScope(){
		return scope;
	}
	
	public void addListener(PropertyChangeListener l)
	{
		changeSupport.addPropertyChangeListener(l);
	}

	public void addListener(String property, PropertyChangeListener l)
	{
		// Named variants let a listener subscribe only to SELECTED_REGISTRATION_TAB_CHANGED, the
		// name setScope fires.
		changeSupport.addPropertyChangeListener(property, l);
	}

	public void removeListener(PropertyChangeListener l)
	{
		changeSupport.removePropertyChangeListener(l);
	}

	public void removeListener(String property, PropertyChangeListener l)
	{
		changeSupport.removePropertyChangeListener(property, l);
	}
	
	public ResourceActionRegistry getRegistrationResources(){
		return controller.getCommandSet();
	}

}
