/*
 * Shows a read-only, single-selection registration table whose mouse handler drives the viewer.
 * Hovering a row shows that registration's icon and leaving the table hides it. A click aligns to
 * the clicked registration and applies the landmark jump and show options read from the command
 * set. buildUi runs inside the base constructor; refresh later removes the listeners and swaps in
 * empty models, so the table no longer touches the panel model's selection and data.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;

import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.RegistrationPanelModel;

/**
 * A JPanel for displaying a table of registrations.
 *
 */

public class ReducedRegistrationListPanel extends RegistrationListPanel implements PropertyChangeListener {
	
	protected JScrollPane scrollPane;
	/**
	 * Set in buildUi during the super call; with no initializers they keep those values.
	 */
	private RegistrationTableCellRenderer renderer;
	private RegistrationMouseHandler mouseHandler;
	
	
	/**
	 * Instantiates a new panel.
	 *
	 * @param registrationPanelModel the registration panel model
	 * @param windowContext the window context
	 * @param mode the mode
	 */
	public ReducedRegistrationListPanel(RegistrationPanelModel registrationPanelModel, MainAccessor windowContext, String mode) {
		super(registrationPanelModel, windowContext, mode);
		setName(mode);
		registrationStateModel.addPropertyChangeListener(this);
	}

	/**
	 * Constructs the user interface.
	 */
	@Override
	protected void buildUi() {
		// No trailing fill, unlike the full panel, so only horizontal filling applies and the
		// scroll pane is added with growx.
		setLayout(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,"));
		
		renderer = new RegistrationTableCellRenderer(registrations.getRegistrationResources(), "REDUCED_DISPLAY_MODE", registrationStateModel, viewerContext.getViewerContext());		
		renderer.setInteractive(displayMode == "displayAllReg");
		table = new JTable(tableModel);		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setColumnSelectionAllowed(false);
		
		//table settings
		table.setTableHeader(null);
		// Unregistered so the shared tooltip manager shows no tooltips for this table.
		ToolTipManager.sharedInstance().unregisterComponent(table);

		// depending on display mode
		if(displayMode == "displayAllReg") {
			table.setSelectionModel(registrations.getAllSelectionModel());
			// Must follow setSelectionModel: JTable applies the mode to whatever selection model
			// it holds at that moment.
			table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener((registrations.getAllSelectionListener()));	        
		}
		else {
			table.setSelectionModel(registrations.getMySelectionModel());
			table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(registrations.getMySelectionListener());		
		}

        table.setDefaultRenderer(Object.class, renderer);
        // With no default editor for Object, cells of that class cannot enter editing.
        table.setDefaultEditor(Object.class, null);
	    table.setFocusable(false);
	    
	    //mouse handling
	    mouseHandler = new RegistrationMouseHandler();
	    // One handler serves both click and motion events.
	    table.addMouseListener(mouseHandler);
	    table.addMouseMotionListener(mouseHandler);
	    
	    //scrollpane
        scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setFocusable(false);
        scrollPane.setBorder(CezanneBorderFactory.createEmptyBorder(1, 2, 0, 0));
        VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");
	    
        add(scrollPane, "growx");
	}

	@Override
	public void refresh() {
		// Both selection listeners are removed without checking which mode added one; removing a
		// listener that was never added does nothing.
		registrationStateModel.removePropertyChangeListener(this);
		table.removeMouseListener	(mouseHandler);
	    table.removeMouseMotionListener(mouseHandler);

		table.getSelectionModel().removeListSelectionListener(registrations.getAllSelectionListener());
		table.getSelectionModel().removeListSelectionListener(registrations.getMySelectionListener());

		// The listeners come off first, so the selection model from the panel model is left
		// without them before the table drops it for fresh empty models.
		table.setModel(new DefaultTableModel());
		table.setSelectionModel(new DefaultListSelectionModel());
	}
	
	private final class RegistrationMouseHandler implements MouseListener,MouseMotionListener  {

		public void mouseReleased(MouseEvent arg0) {
		}

		public void mousePressed(MouseEvent arg0) {
		}

		public void mouseExited(MouseEvent arg0) {
			registrations.getController().getRegistrationPanel().hideRegistrationIcon();
		}

		public void mouseEntered(MouseEvent arg0) {			
		}
		
		public void mouseClicked(MouseEvent arg0) {
			// The action states are read fresh on every click, so a change to those actions
			// applies from the next click.
			final RegistrationCommands contols = registrations.getController();
			final ImageRegistrationManager imageRegistrationManager = contols.getRegistrationPanel();
			boolean jumpToLandmark = contols.getCommandSet().getAction("CMD_JUMPTO_LANDMARK_POSITION").isSelected();
			
			boolean registrationActivated = contols.getCommandSet().getAction("CMD_IMAGE_REGISTRATION_OBLIQUE").isSelected();

			// Alignment needs the oblique registration action selected and a registration under
			// the pointer; the jump flag is passed along.
			if(registrationActivated) {
				SpatialRegistrationIOD registration = findRegistrationAt(arg0);
				if(registration != null) {
					imageRegistrationManager.alignToRegistration(registration, jumpToLandmark);
				}
			}

			// Independent of alignment: with jump selected but registration off, a click still
			// jumps to landmark positions without aligning.
			if (jumpToLandmark) {
				imageRegistrationManager.jumpToLandmarkPositions();
			}
			
			if (contols.getCommandSet().getAction("CMD_SHOW_LANDMARK_POSITION").isSelected()) {
				imageRegistrationManager.showLandmarkPositions();
			}
		}

		public void mouseMoved(MouseEvent arg0) {
			final ImageRegistrationManager imageRegistrationManager = registrations.getController().getRegistrationPanel();
			SpatialRegistrationIOD registration = findRegistrationAt(arg0);
			if(registration != null) {
				// The icon is identified by the registration's frame of reference UID and source
				// frame UID.
				imageRegistrationManager.showRegistrationIcon(registration.getFrameOfReferenceUID(), registration.getSourceFrameUID());
			} else {
				imageRegistrationManager.hideRegistrationIcon();
			}
		}

		private SpatialRegistrationIOD findRegistrationAt(MouseEvent e) {
			JTable JTable = (JTable)e.getSource();
			// The row under the pointer is read from column 0 of the model; a value that is not a
			// SpatialRegistrationIOD yields null.
			int row = JTable.rowAtPoint(e.getPoint());
			final Object valueAt = JTable.getModel().getValueAt(row, 0);
			return (valueAt instanceof SpatialRegistrationIOD) ? (SpatialRegistrationIOD)valueAt : null;
		}
		
		public void mouseDragged(MouseEvent arg0) {
		}
	};
}
