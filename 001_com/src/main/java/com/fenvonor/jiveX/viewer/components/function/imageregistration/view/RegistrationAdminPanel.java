/*
 * Builds the editable variant of the registration browser: a header-less table inside a scroll
 * pane whose rows are drawn and edited in full display mode. initialize creates the cell renderer,
 * then the cell editor, then the table, because the table takes both as its defaults. The table
 * shares the browser's table model and selection model, so a selection made here is also the
 * browser's selection.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowserPanel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationController;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationDisplayMode;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/** The is the panel showing the control elements of all registrations in an editable table. */
public class RegistrationAdminPanel extends RegistrationBrowserPanel {

    private static final long serialVersionUID = 1L;

    protected JScrollPane scrollPane;

    protected transient RegistrationCellRenderer cellRenderer;


    public RegistrationAdminPanel (RegistrationController controlInterface, MainAccessor models) {
            super (controlInterface, models);
    }

    @Override
    protected void initialize () {
        setName ("ImageRegistrationAdminPanel");
        // Refreshes the browser's selection listener before the table exists; this panel does not
        // register that listener on its own table.
        browserController.getSelectionListener ().refresh ();
        setLayout (new CezanneMigLayout ("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,, fill"));

        // Order matters: createTable hands cellRenderer and registrationView to the table, so both
        // must already exist.
        createCellRenderer ();
        createCellEditor ();
        createTable ();

        add (scrollPane, "grow");
    }

    void createCellEditor () {
        registrationView = new RegistrationCellEditor (browserController.getResources (), browser,
                "FULL_DISPLAY_MODE");
        registrationView.addCellEditorListener (browser);
    }

    void createCellRenderer () {
        cellRenderer = new RegistrationCellRenderer (browserController.getResources (), "FULL_DISPLAY_MODE", browser, viewerContext.getViewerContext ());
        // Reduced rendering is chosen only when the panel shows SHOW_MY_REGISTRATIONS; any other
        // mode renders rows in full.
        cellRenderer.setReduced (visibilityMode.equals (RegistrationDisplayMode.SHOW_MY_REGISTRATIONS));
    }

    void createTable () {
        table = new JTable (browser.getTableModel ());

        table.setColumnSelectionAllowed (false);
         // Replaces JTable's standard Enter and Shift+Enter bindings, which move to the next and
         // previous row, with the action key "Enter", so both keys fire whatever the table's
         // action map holds under that key.
         table.getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put (
         KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0), "Enter");
         table.getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put (
         KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), "Enter");

        table.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);

        // hide header
        table.setTableHeader (null);

        /* Die Standard-CellRenderer und -Editoren dem Viewer zuweisen. */
        table.setDefaultRenderer (Object.class, cellRenderer);
        table.setDefaultEditor (Object.class, registrationView);

        /* Das Selektieren mehrerer Eintraege muss unterdrueckt werden. */
        table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        // The table uses the browser's selection model, so a row selected here is the browser's
        // selection too.
        table.setSelectionModel (browser.getSelectionModel ());

        table.setFocusable (false);

        scrollPane = new JScrollPane (table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        ComponentNames.nameComponent ((Component) scrollPane, "RegistrationTableInEditPopup");
        scrollPane.setBorder (CezanneBorderFactory.createEmptyBorder (1, 2, 0, 0));

        VisusLafControl.get ().setStyle (scrollPane, ":visuslaf:List");
    }


    /**
     * Clears the shared selection model, which also empties the browser's selection.
     */
    public void clearSelection2 () {

        this.getTable ().getSelectionModel ().clearSelection ();
    }

    /**
     * Selects the first (top) row of the table.
     */
    public void selectFirstRow () {

        // Selects through the shared model, so the browser also sees row 0 as selected.
        this.getTable ().getSelectionModel ().setSelectionInterval (0, 0);
    }

}
