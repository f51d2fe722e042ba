/*
 * A non-modal, resizable dialog that lists registrations in a table, with a filter panel above it
 * and delete and close buttons below. getInstance creates one shared instance on first use. The
 * constructor fetches the registration controller and the action registry from the viewer and
 * subscribes to the registration browser; only then does it build the layout, which reads both.
 * Showing the dialog adds an Escape listener, and hiding it unselects CMD_EDITREG, drops that
 * listener and keeps the last scaled size. A REGISTRATION_ACTIVE_CHANGED event from the browser
 * re-checks the table selection.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationController;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.ScreenUtilities;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class EditRegistrationDialog extends ScalingDialog implements PropertyChangeListener{

	private static final long serialVersionUID = 1L;	
	
	/**
	 * Escape only unselects the CMD_EDITREG action and does not hide the dialog itself. resources
	 * is read when the key fires, after the constructor has assigned it.
	 */
	transient KeyAdapter escapeListener = new KeyAdapter() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void keyReleased(final KeyEvent ke) {
			if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
				resources.getAction("CMD_EDITREG").setSelected(false);
			}
		}
	};	
	
	/**
	 * Built once by getInstance, so the MainAccessor passed on the first call is the one every
	 * later caller gets.
	 */
	private static EditRegistrationDialog instance;
	
	private RegistrationAdminPanel registrationTable;
	
	private final transient MainAccessor viewer;
	
	private JPanel buttonPanel;	
	
	private transient RegistrationController controller;
	
	private transient ResourceActionRegistry resources;
	
	private JPanel centerPanel = null;

	/**
	 * controller and resources must be set before initLayout, because the title, filter panel,
	 * buttons and table all read them.
	 */
	EditRegistrationDialog(MainAccessor aViewer) {
		super(aViewer.getImageList().getWindow());
		viewer = aViewer;
		controller = this.viewer.getViewerFunctions().getPanelModel().getRegistrationController();
		resources = viewer.getImageWorkspace().getFunctionArea().getRegistrationComponent().getActionManager();
		RegistrationBrowser.getInstance().addChangeListener(this);
		initLayout();
	}
	
	void initLayout(){
		setModal(false); 
		setResizable(true);
		// setVisible(false) later replaces this starting size with the last scaled size.
		setPreferredSize(new Dimension(600, 600));
		setSize(getPreferredSize());

		setDpiScaled(true);
		
		setLayout(new CezanneMigLayout("fill, wrap 1"));
		
		setTitle(resources.getText("TITLE_EDIT_DIALOG"));

		add(ImageRegistrationPanel.createFilterPanel(resources), "growx, dock north");
		add(getCenterPanel(), "grow");
		add(getButtonPanel(), "growx, dock south");
		
		ScreenUtilities.moveToMouseMonitorCenter(this);
		pack();
	}
	
	/**
	 * @return the centerPanel
	 */
	JPanel getCenterPanel() {
		// Built once, so repeated layout calls reuse the same table panel instead of creating a
		// second RegistrationAdminPanel.
		if (centerPanel != null){
			return centerPanel;
		}
		centerPanel = new JPanel(new CezanneMigLayout("fill, center"));
		addTablePanel(centerPanel);
		centerPanel.setFocusable(false);

		return centerPanel;
	}
	
	void addTablePanel(JPanel parent){
		registrationTable = new RegistrationAdminPanel(controller, viewer);
		parent.add(registrationTable, "grow");
	}

	/**
	 * @return the buttonPanel
	 */
	JPanel getButtonPanel() {
		// Built lazily like the center panel.
		if(buttonPanel == null){
			buttonPanel = new JPanel(new CezanneMigLayout("fillx"));
			// Both buttons come from the action registry, so what they do is set by the actions
			// registered under these keys.
			JButton deleteButton = resources.createButton("CMD_DELETEREG");
			JButton closeButton = resources.createButton("CMD_REGISTRATION_EDIT_CLOSE");


			// Non-focusable buttons do not take keyboard focus when clicked.
			deleteButton.setFocusable(false);
			closeButton.setFocusable(false);
			JPanel flowPanel = new JPanel(new CezanneMigLayout());

			flowPanel.add(deleteButton);
			flowPanel.add(closeButton);

			buttonPanel.add(flowPanel, "alignx right");

		}
		return buttonPanel;
	}
	
	
	
	/**
	 * If the selected row is deleted then select first (Top) row
	 */
	void ensureSelection() {
		// The lead index is -1 with no selection and can be past the end after rows are removed:
		// with 5 rows and lead 4, deleting one leaves 4 rows, 4 >= 4, so the first row is
		// selected.
		int row = registrationTable.getTable().getSelectionModel().getLeadSelectionIndex();
		if (row == -1 || row >= registrationTable.getTable().getRowCount()){
			registrationTable.selectFirstRow();
		}
	}
	
	public void stopEditing(){
		// getCellEditor is non-null only while a cell is being edited, so this commits or ends an
		// edit in progress and does nothing otherwise.
		if(registrationTable != null && registrationTable.getTable() != null && registrationTable.getTable().getCellEditor() != null)
			registrationTable.getTable().getCellEditor().stopCellEditing();
	}
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void setVisible(boolean flag){
		if(flag){
			//register escape key listener **************************
			KeyboardHandler.addKeyListener(escapeListener);
			
		}else {
			// Hiding by any route leaves the action unselected.
			if(resources.getAction("CMD_EDITREG").isSelected()){
				resources.getAction("CMD_EDITREG").setSelected(false);
			};
			KeyboardHandler.removeKeyListener(escapeListener);
		}
		// save last screen size for scaling
		if(isVisible() && !flag){
			setPreferredSize(computeScaledSize());
		}
		revalidate();
		super.setVisible(flag);
	}
	
	public static EditRegistrationDialog getInstance(MainAccessor modelProvider){
		if(instance == null){
			instance = new EditRegistrationDialog(modelProvider);
		}
		return instance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other property names from the browser are ignored.
		if(evt.getPropertyName().equals("REGISTRATION_ACTIVE_CHANGED")){
			ensureSelection();
		}
	}

	/**
	 * Clears the controller's overlay and unregisters the escape key listener
	 */
	public void close() {
		// This does not hide or dispose the dialog.
		controller.getOverlay().clear();
		KeyboardHandler.removeKeyListener(escapeListener);
	}
}
