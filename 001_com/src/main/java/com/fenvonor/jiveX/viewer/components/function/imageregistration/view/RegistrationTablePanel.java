/*
 * Shows a series' registrations in a read-only table whose rows also drive the viewer. initialize
 * builds a header-less table on the browser's table and selection models, attaches the browser's
 * selection listener, and sets a reduced-mode renderer and no editor. detach removes these
 * listeners and swaps in a fresh selection model. A nested mouse handler shows or hides the
 * registration icon on hover. On a click it aligns to a registration and jumps to or shows
 * landmark positions, depending on which command actions are selected.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.ImageRegistrationManager;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationCommands;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowserPanel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationController;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationDisplayMode;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;

/** This panel displays spatial registration Info-Objects of a series in a non editable table. */
public class RegistrationTablePanel extends RegistrationBrowserPanel implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    protected JScrollPane     scrollPane;

    /**
     * A single instance serves as both mouse and motion listener and is kept so detach can remove
     * exactly the listener that was added.
     */
    private transient RegistrationMouseHandler mouseHandler;

    /** Listener for mouse events, that updates the landmarks, if the cursor is over a landmark row
     * (segment). */
    private final class RegistrationMouseHandler implements MouseListener, MouseMotionListener {

        @Override
        public void mouseReleased (MouseEvent e) {
            /* Ignore. */
        }

        @Override
        public void mousePressed (MouseEvent e) {
            /* Ignore. */
        }

        @Override
        public void mouseEntered (MouseEvent e) {
            /* Ignore. */
        }

        @Override
        public void mouseDragged (MouseEvent e) {
            // Ignore
        }

        /**
         * Leaving the table hides the registration icon and removes the automatic registration's
         * highlight (its fixed/moving viewport labels). mouseMoved alone would leave both behind,
         * since it only fires inside the table.
         */
        @Override
        public void mouseExited (MouseEvent e) {
            RegistrationCommands registrationControl = browserController.getRegistrationHandler ();
            ImageRegistrationManager regPanel = registrationControl.getRegistrationPanel ();
            regPanel.hideRegistrationIcon ();
            registrationControl.getAutoRegistration ().updateViewportLabels (false);
        }

        @Override
        public void mouseClicked (MouseEvent e) {
            RegistrationCommands registrationControl = browserController.getRegistrationHandler ();

            ImageRegistrationManager regPanel = registrationControl.getRegistrationPanel ();
            // The jump flag is read once and used twice: it is passed to alignToRegistration and
            // also decides the jump below.
            boolean jumpToPosition = registrationControl.getCommandSet ().getAction ("CMD_JUMPTO_LANDMARK_POSITION")
                    .isSelected3 ();
            // check if oblique registration is active
            if (registrationControl.getCommandSet ().getAction ("CMD_IMAGE_REGISTRATION_OBLIQUE").isSelected3 ()) {
                // Alignment happens only while the oblique registration action is selected, and
                // only when the clicked row holds a SpatialRegistrationIOD.
                SpatialRegistrationIOD regInfo = getLandmarkAt (e);
                if (regInfo != null) {
                    regPanel.alignToRegistration (regInfo, jumpToPosition);
                }
            }
            // Jumping to and showing landmark positions run on every click, whether or not a
            // registration row was hit.
            if (jumpToPosition) {
                regPanel.jumpToLandmarkPositions ();
            }
            if (registrationControl.getCommandSet ().getAction ("CMD_SHOW_LANDMARK_POSITION").isSelected3 ()) {
                regPanel.showLandmarkPositions ();
            }

        }

        @Override
        public void mouseMoved (MouseEvent e) {
            ImageRegistrationManager regPanel = browserController.getRegistrationHandler ().getRegistrationPanel ();
            SpatialRegistrationIOD regInfo = getLandmarkAt (e);
            // Hovering over a registration row shows the icon for its frame of reference UID and
            // source frame UID; hovering anywhere else hides it.
            if (regInfo != null) {
                regPanel.showRegistrationIcon (regInfo.getFrameOfReferenceUID (), regInfo.getSourceFrameUID ());
            } else {
                regPanel.hideRegistrationIcon ();
            }
        }

        /**
         * Reads column 0 of the row under the pointer from the table model; any value that is not
         * a SpatialRegistrationIOD yields null.
         */
        private SpatialRegistrationIOD getLandmarkAt (MouseEvent e) {
            JTable tab = (JTable) e.getSource ();
            int row = tab.rowAtPoint (e.getPoint ());
            Object cellRegistration = tab.getModel ().getValueAt (row, 0);
            return (cellRegistration instanceof SpatialRegistrationIOD) ? (SpatialRegistrationIOD) cellRegistration
                    : null;
        }
    }

    /** Die konkrete Implementierung der Ui-Komponente. */
    public RegistrationTablePanel (RegistrationController controlInterface, MainAccessor models) {
        super (controlInterface, models);
        // Names the panel after its display mode, so panels in different modes get different
        // component names; this relies on the superclass constructor having set visibilityMode.
        ComponentNames.nameComponent ((Component) this, visibilityMode.toString ());
    }

    @Override
    protected void initialize () {
        setLayout (new CezanneMigLayout ("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,"));

        RegistrationCellRenderer renderer = createDetailRenderer ();
        // Reduced rendering is used only in SHOW_ALL_REGISTRATIONS mode.
        renderer.setReduced (visibilityMode.equals (RegistrationDisplayMode.SHOW_ALL_REGISTRATIONS));

        table = new JTable (browser.getTableModel ());
        ComponentNames.nameComponent ((Component) table, "Registration");
        table.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setColumnSelectionAllowed (false);

        // hide header
        table.setTableHeader (null);
        // Removes the table from the shared tooltip manager, so renderer tooltips never appear
        // here.
        ToolTipManager.sharedInstance ().unregisterComponent (table);

        // The table shares the browser's selection model, and the selection listener is added to
        // that shared model; this is why detach removes the listener before replacing the model.
        table.setSelectionModel (browser.getSelectionModel ());
        table.getSelectionModel ().addListSelectionListener (browserController.getSelectionListener ());
        table.setDefaultRenderer (Object.class, renderer);
        // A null default editor leaves Object columns with no editor, which keeps the table
        // read-only.
        table.setDefaultEditor (Object.class, null);

        table.setFocusable (false);

         mouseHandler = new RegistrationMouseHandler ();
         table.addMouseListener (mouseHandler);
         table.addMouseMotionListener (mouseHandler);
        scrollPane = new JScrollPane (table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        ComponentNames.nameComponent ((Component) scrollPane, "RegistrationTable");
        scrollPane.setFocusable (false);
        scrollPane.setBorder (CezanneBorderFactory.createEmptyBorder (1, 2, 0, 0));

        VisusLafControl.get ().setStyle (scrollPane, ":visuslaf:List");
        add (scrollPane, "growx");
    }

    private RegistrationCellRenderer createDetailRenderer () {
        return new RegistrationCellRenderer (browserController.getResources (), "REDUCED_DISPLAY_MODE", browser, viewerContext.getViewerContext ());
    }

    @Override
    public void detach () {
        // Unregisters this panel from browser changes, removes both mouse listeners and the
        // selection listener, then gives the table a new selection model of its own so it no
        // longer holds the browser's.
        browser.removeChangeListener (this);

        table.removeMouseListener (mouseHandler);
        table.removeMouseMotionListener (mouseHandler);
        table.getSelectionModel ().removeListSelectionListener (browserController.getSelectionListener ());
        table.setSelectionModel (new DefaultListSelectionModel ());
    }
}
