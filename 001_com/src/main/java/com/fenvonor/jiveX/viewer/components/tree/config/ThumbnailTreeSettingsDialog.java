package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.uiscaling.UIScalingAdapter;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Building the UI for the ThumbnailTree settings menu.
 */
public class ThumbnailTreeSettingsDialog extends ScalingDialog {

  private transient ThumbnailTreeSettings settings;
  private transient TreeConfigController controller;
  private transient TntConfigPanel panel;

  /**
   * Create a new ThumbnailTree settings dialog.
   * @param frame - the parent frame
   * @param settings - the ThumbnailTree setting
   * @param controller - the controller of the tree config settings
   */
  public ThumbnailTreeSettingsDialog(final JFrame frame, final ThumbnailTreeSettings settings, final TreeConfigController controller) {
    super(frame);

    this.settings = settings;
    this.controller = controller;

    final double cumulatedScale = VisusLafControl.get().getCumulatedScale(this.getRootPane(), 0);
    // This needs settings to be assigned first, since the panel is built from getSettings().
    this.panel = new TntConfigPanel(getSettings(), (float) cumulatedScale);

    // Pushed before any component is created and named, and popped only after pack, so all naming
    // in between happens under this entry.
    NameStack.push("TnTConfigDialog");
    ComponentNames.nameComponent((Component) this, "Dialog");
    
    initFrame();
    initTabs();
    initButtons();
    doLayout();

    pack();
    NameStack.popName();
    ScreenUtilities.moveToMouseMonitorCenter(this);
  }

  public ThumbnailTreeSettings getSettings() {
      return settings;
  }

  /**
   * Initialize the overall frame of the dialog.
   */
  private void initFrame() {
    this.setTitle(ThumbnailTreeSettings.getTitle());
    this.setModalityType(ModalityType.APPLICATION_MODAL);
    this.setResizable(true);
    this.setDpiScaled(true);
    // Column 0 grows and columns 1 to 3 keep their preferred width. The tabs span all four columns
    // in row 0, and the three buttons sit in columns 1 to 3 of row 1.
    this.setLayout(new CezanneMigLayout("", "[grow][pref!][pref!][pref!]", "[grow][]"));
  }

  
  /**
   * Add the tab pane.
   */
  private void initTabs() {
    JTabbedPane tab = panel.createTabs();
    // Throws if the stored index lies outside this pane's tabs (other than -1).
    tab.setSelectedIndex(ThumbnailTreeSettings.getSelectedTabIndex());
    this.add(tab, "cell 0 0, span 4 1, grow");
  }
  
  /**
   * Add the action buttons.
   */
  private void initButtons() {

    this.add(this.panel.applyButton(), "cell 1 1, align right, growx");
    this.add(this.panel.okButton(), "cell 2 1, align right, growx");
    this.add(this.panel.cancelButton(), "cell 3 1, align right, growx");
  }
  
  /**
   * Close the settings dialog.
   */
  public void close() {
    // This goes through the overridden setVisible, so the open tab is recorded before the scaling
    // adapters are removed.
    this.setVisible(false);
    
    final UIScalingAdapter scalingAdapter = UIScalingAdapter.findAdapter(this);
    
    if (scalingAdapter != null) {
      scalingAdapter.removeListener();
    }
    
    UIScalingAdapter.removeAdapters(this);
    this.setDpiScaled(false);

    controller.removeAllCommands();
  }

  /**
   * Remember the selected tab before changing the visibility.
   * @param b - if the tree config settings should be shown or not
   */
  @Override
  public void setVisible(final boolean b) {

      // find selected tab
      Component comp = SwingUtilities.getDeepestComponentAt(this, getWidth() / 2, getHeight() / 2);
      // Walks from the component at the dialog's centre up to the root. If several tabbed panes
      // lie on that path, the outermost one's index is kept. This runs on both show and hide.
      while (comp != null) {
          if (comp instanceof JTabbedPane) {
              ThumbnailTreeSettings.setSelectedTabIndex(((JTabbedPane) comp).getSelectedIndex());
          }
          comp = comp.getParent();
      }

      super.setVisible(b);
  }
}
