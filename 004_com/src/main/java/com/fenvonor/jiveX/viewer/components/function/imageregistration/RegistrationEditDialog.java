package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.ScreenUtilities;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.RegistrationPanelModel;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;

/**
 * The edit window for the image registration program.
 * This dialog shows a {@link FullRegistrationListPanel} for displaying registrations in a list
 * and buttons for the registration list or a single registration.
 */

public class RegistrationEditDialog extends ScalingDialog implements RegistrationConstants,
												PropertyChangeListener {
	/**
	 * Single shared dialog, created lazily by getInstance; every caller gets the same window.
	 */
	private static RegistrationEditDialog instance;
	
	private JPanel listPanel = null;	
	private FullRegistrationListPanel registrationList;	
	private final MainAccessor viewerContext;
	private JPanel filterPanel; 
	private JButton deleteButton;	
    private RegistrationPanelModel registrationModel;
    private ResourceActionRegistry resources;
	private JButton closeButton;
	
	
	/**
	 * Instantiates a new registration edit dialog.
	 *
	 * @param viewerCtx the {@link MainAccessor}
	 */
	private RegistrationEditDialog(MainAccessor viewerCtx) {
		super(viewerCtx.getImageList().getWindow());
		this.viewerContext = viewerCtx;
        registrationModel = this.viewerContext.getViewerFunctions().getRegistrationFunctions().getRegistrationModel();
        resources = viewerCtx.getImageWorkspace().getWorkspaceTools().getResourceModule().getResources();
        // Registered on the shared registration list so that an active-registration change
        // re-activates the manager and drops a selection that no longer fits the table.
        ImageRegistrationList.getInstance().addPropertyChangeListener(this);
        initialize();
	}

	/**
	 * Initialize the window.
	 */
	private void initialize() {
		setModal(false);
		setResizable(true);
		// 600x600 is only the first size; each hide replaces the preferred size with the scaled
		// size the dialog had.
		setPreferredSize(new Dimension(600, 600));
        setSize(getPreferredSize());
        setDpiScaled(true);
		setLayout(new CezanneMigLayout("fill, wrap 1"));
		setTitle(resources.getString("TITLE_EDIT_DIALOG"));
		
		// Filter bar is docked at the top and buttons at the bottom; the list takes the space left
		// between them.
		add(createFilterPanel(), "growx, dock north");
		add(createListPanel(), "grow");
		add(createButtonPanel(), "growx, dock south");
		
		pack();
		// Positioned after pack() so the final size is known when placing it on a monitor.
		ScreenUtilities.moveToMouseMonitorCenter(this);		
	}

	/**
	 * Creates the toolbar panel.
	 *
	 * @return the registration filter
	 */
	private JPanel createFilterPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("left, fillx"));

	      List<String> dropdownActionIds = new ArrayList<String>();
	      dropdownActionIds.add("CMD_REGISTRATION_FILTER_SHOW_ALL_REGISTRATIONS");
	      dropdownActionIds.add("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS");
	      dropdownActionIds.add("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS");

	      panel.add(resources.createSplitButton("CMD_FILTERREG_ADMIN", dropdownActionIds));
		
		return panel;
	}

	/**
	 * Creates the registration list panel.
	 *
	 * @return the j panel
	 */
	private JPanel createListPanel() {
		// Built once; later calls return the same panel.
		if(listPanel == null) {
			listPanel = new JPanel(new CezanneMigLayout("fill, center"));
			registrationList = new FullRegistrationListPanel(registrationModel, viewerContext, "displayMyReg");
			new FullRegistrationListPanel(registrationModel, viewerContext, "displayAllReg");
	        
			listPanel.add(registrationList, "grow");			
			listPanel.setFocusable(false);
		}
		return listPanel;
	}
	
	/**
	 * Creates the button panel.
	 *
	 * @return the j panel
	 */
	private JPanel createButtonPanel() {
		if(filterPanel == null) {
			filterPanel = new JPanel(new CezanneMigLayout("fillx"));
			deleteButton = resources.createButton("CMD_DELETEREG");
			closeButton = resources.createButton("CMD_REGISTRATION_EDIT_CLOSE");
			deleteButton.setFocusable(false);
			closeButton.setFocusable(false);
			JPanel togglePanel = new JPanel(new CezanneMigLayout());
			togglePanel.add(deleteButton);
			togglePanel.add(closeButton);
			filterPanel.add(togglePanel, "alignx right");
		}
		return filterPanel;
	}
	
	/**
	 * Clear invalid selection in case that the deleted registration is selected
	 */
	private void clearInvalidSelection(){		
		// A lead index inside the current row count keeps the selection. Otherwise, including -1
		// for no selection, it is cleared. Example: with 3 rows left after a delete, a lead index
		// of 3 is cleared.
		int leadSelectionIndex=registrationList.registrations.getMySelectionModel().getLeadSelectionIndex();
		if ((leadSelectionIndex!=-1)&&(leadSelectionIndex<registrationList.tableModel.getRowCount()))
			return;
		registrationList.table.getSelectionModel().clearSelection();
	}
	
	/**
	 * Stops editing mode for the list of registrations.
	 * This method should be called before the dialog size is scaled.
	 */
	public void stopCellEditing2() {
		if(registrationList != null && registrationList.table != null) {
			if(registrationList.table.getCellEditor() != null) {
				registrationList.table.getCellEditor().stopCellEditing();
			}
		}
	}

	@Override
	public void setVisible(boolean b) {
		if(b) {
			// The Esc listener is added only while the dialog is shown and removed on hide, so Esc
			// does not toggle the action while the dialog is hidden.
			KeyboardHandler.addKeyListener(escapeKeyListener);
		}
		else {
			// Deselects the CMD_EDITREG toggle so its state matches the hidden dialog.
			if(resources.getAction("CMD_EDITREG").isSelected()) {
				resources.getAction("CMD_EDITREG").setSelected(false);
			}
			
			KeyboardHandler.removeKeyListener(escapeKeyListener);
		}
		
		// when dialog is going to be hidden, we have to 'save' its dimension as the new preferred size
		// (else the dialog will always open with default size after scaling the dialog size)
		if(this.isVisible() && !b) {
			setPreferredSize(computeScaledSize());
		}
			
		this.revalidate();
		super.setVisible(b);
	}
	 
    /**
     * Returns the singleton instance of the registration edit dialog.
     *
     * @param windowContext the {@link MainAccessor}
     * @return the dialog instance
     */
    public static RegistrationEditDialog getInstance(MainAccessor windowContext) {
        // The first caller's accessor fixes the owner frame and resources; accessors passed later
        // are ignored.
        if(instance == null) {
            instance = new RegistrationEditDialog(windowContext);
        }
        return instance;
    }
	 
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName() == "REGISTRATION_ACTIVE_CHANGED"){
			registrationModel.getRegistrationManager().activate();
			clearInvalidSelection();
		}		
	}

	/**
	 * Re-activates the registration manager and drops the Esc listener, whether or not the dialog
	 * is showing.
	 */
	public void cleanup() {
		registrationModel.getRegistrationManager().activate();
		KeyboardHandler.removeKeyListener(escapeKeyListener);
	}
	
	 /**
     * Check for escape press
     */
    
	@SuppressWarnings("serial")
	KeyAdapter escapeKeyListener=new KeyAdapter() {
    	@Override
		public void keyReleased(KeyEvent e) {
            if (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
                resources.getAction("CMD_EDITREG").setSelected(false);
            }
		}
    };

	
}
