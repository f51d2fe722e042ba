/*
 * Builds the editable registration table. The base constructor picks the row model by mode and
 * calls buildUi, which wires a full-display renderer, a cell editor that reports to the
 * registration list, and the selection model and listener that match the mode. The panel listens
 * to the registration list from construction until refresh detaches it, so enable, disable and
 * delete events reach the table in between.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.RegistrationPanelModel;

/**
 * A JPanel for displaying a table of registrations.
 *
 */

public class FullRegistrationListPanel extends RegistrationListPanel implements PropertyChangeListener {
			
	/**
	 * Neither field has an initializer, so the values buildUi assigns during the super constructor
	 * call are kept.
	 */
	protected JScrollPane scrollPane;
	protected RegistrationTableCellRenderer renderer;		//the cell renderer	
	
	public FullRegistrationListPanel(RegistrationPanelModel registrationPanelModel, MainAccessor windowContext, String mode) {
		super(registrationPanelModel, windowContext, mode);
		setName(mode);
		registrationStateModel.addPropertyChangeListener(this);			
		// Runs only after buildUi has finished, because the super call builds the table first.
		registrationPanelModel.getRegistrationManager().activate();
	}

	@Override
	protected void buildUi() {
		setLayout(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,, fill"));
		
		renderer = new RegistrationTableCellRenderer(registrations.getRegistrationResources(), "FULL_DISPLAY_MODE", registrationStateModel, viewerContext.getViewerContext());		
		// Only the all-registrations mode gets an interactive renderer; every other mode string
		// renders passively.
		renderer.setInteractive(displayMode == "displayAllReg");		
		cellEditor = new RegistrationCellEditor(registrations.getRegistrationResources(), registrationStateModel, viewerContext.getViewerContext().getViewerModel());
		// The registration list is told through this listener when editing stops or is cancelled.
		cellEditor.addCellEditorListener(registrationStateModel);		

		//table
		table = new JTable(tableModel);
		table.setColumnSelectionAllowed(false);
		// Enter and Shift+Enter are bound to the same action key, so both trigger whatever the
		// table's action map holds under it.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), "Enter");
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		//table settings
		table.setTableHeader(null);
		// Registered for Object, so every column without a more specific class uses this renderer
		// and editor.
		table.setDefaultRenderer(Object.class, renderer);
		table.setDefaultEditor(Object.class, cellEditor);

		// depending on display mode
		if(displayMode == "displayAllReg") {
			// The selection model and its listener come from the panel model, so the selection is
			// the one held there rather than one private to this table.
			table.setSelectionModel(registrations.getAllSelectionModel());
			table.getSelectionModel().addListSelectionListener(registrations.getAllSelectionListener());
		}
		else {
			table.setSelectionModel(registrations.getMySelectionModel());
			table.getSelectionModel().addListSelectionListener(registrations.getMySelectionListener());
		}
		
	    table.setFocusable(false);

        scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(CezanneBorderFactory.createEmptyBorder(1, 2, 0, 0));
        VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");

	    // add to panel       
        add(scrollPane, "grow");		
	}


	@Override
	public void refresh() {
		// Detaches this panel from the registration list; the table, renderer and editor stay as
		// built.
		registrationStateModel.removePropertyChangeListener(this);
	}

}
