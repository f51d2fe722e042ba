/*
 * Shows a modal, resizable dialog for the thumbnail-tree settings. A TntConfigPanel built from the
 * given ThumbnailTreeSettings supplies the tabbed content and the Apply, OK and Cancel buttons.
 * The dialog lays these out in a MigLayout grid, packs itself and centres on the monitor under the
 * mouse. The last selected tab is kept in a static field of ThumbnailTreeSettings, written
 * whenever visibility changes and restored on construction. closeDialog hides the dialog and then
 * removes its scaling adapters and the controller's commands.
 */
package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.uiscaling.UIScalingAdapter;
import com.fenvonor.tools.awt.screen.ScreenUtilities;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class ThumbnailTreeDialog extends ScalingDialog {

    // == Fields ================================================================================================================

    private transient ThumbnailTreeSettings settings;
    private transient TreeSettingsController controller;
    private transient TntConfigPanel panel;

    // == Constructors ==========================================================================================================

    public ThumbnailTreeDialog(JFrame owner, ThumbnailTreeSettings settings, TreeSettingsController controller) {
        super(owner);
        this.settings = settings;
        this.controller = controller;
        // The scale is read from the root pane before the panel exists, so the panel is built for
        // the look-and-feel scale current at construction.
        double scale = VisusLafControl.get().getCumulatedScale(getRootPane(), 0);
        // getSettings returns the field assigned above, so this line must stay after that
        // assignment.
        this.panel = new TntConfigPanel(getSettings(), scale);

        // The layout must be installed before components are added, because the cell constraints
        // used in the add calls are specific to it.
        initDialog();
        addTabbedPane();
        addButtons();

        doLayout();
        // pack runs only after all components are added, so the preferred size includes tabs and
        // buttons; centring follows so it uses the packed size.
        pack();
        ScreenUtilities.moveToMouseMonitorCenter(this);
    }

    // == Methods ===============================================================================================================

    public ThumbnailTreeSettings getSettings() {
        return settings;
    }

    private void initDialog() {
        setTitle(ThumbnailTreeSettings.getTitle());
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(true);
        setDpiScaled(true);

        // One growing column plus three fixed preferred-width columns; in row 1 the empty first
        // column pushes the three buttons to the right. Row 0, holding the tabs, takes the extra
        // height.
        setLayout(new CezanneMigLayout("", "[grow][pref!][pref!][pref!]", "[grow][]"));
    }

    private void addTabbedPane() {
        JTabbedPane tabs = panel.buildTabbedPane();
        // Restores the tab remembered from the previous dialog; the stored index must be valid for
        // the tab pane that panel builds.
        tabs.setSelectedIndex(ThumbnailTreeSettings.getSelectedTab());
        add(tabs, "cell 0 0, span 4 1, grow");
    }

    private void addButtons() {
        add(panel.applyButton(), "cell 1 1, align right, growx");
        add(panel.okButton(), "cell 2 1, align right, growx");
        add(panel.cancelButton(), "cell 3 1, align right, growx");
    }

    public void closeDialog() {
        // Hiding first lets the setVisible override record the selected tab before scaling is torn
        // down.
        setVisible(false);
        UIScalingAdapter adapter = UIScalingAdapter.findAdapter(this);
        if (adapter != null) {
            adapter.removeListener();
        }
        UIScalingAdapter.removeAdapters(this);
        setDpiScaled(false);
        controller.removeCommands();
    }

    /**
     * Runs on both show and hide. It starts from the deepest component at the dialog's centre and
     * walks up every parent, so when tab panes are nested, the outermost one is written last and
     * wins.
     */
    @Override
    public void setVisible(boolean b) {
        // remember the selected tab of any tabbed pane under the dialog center
        Component component = SwingUtilities.getDeepestComponentAt(
                this, getWidth() / 2, getHeight() / 2);

        while (component != null) {
            if (component instanceof JTabbedPane) {
                ThumbnailTreeSettings.setSelectedTab(((JTabbedPane) component).getSelectedIndex());
            }
            component = component.getParent();
        }
        super.setVisible(b);
    }
}
