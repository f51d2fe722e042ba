package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.tools.util.jar.ManifestAnalyzer;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.GraphicsConfiguration;

/**
 * VisusMainFrame.
 * 
 */
public class VisusMainFrame extends VisusJFrame {

  private boolean hasWarningPanel;

  /**
   * Constructor for the VisusMainFrame.
   */
  public VisusMainFrame() {
    this("");
  }
  
  /**
   * Constructor for the VisusMainFrame.
   * 
   * @param title  Frames titles
   */
  public VisusMainFrame(String title) {
    super(title);
    init(false);
  }

  /**
   * Constructor for the VisusMainFrame.
   * 
   * @param title  Frames titles
   */
  public VisusMainFrame(String title, boolean forceWarningPanel) {
    super(title);
    init(forceWarningPanel);
  }
  
  
  /**
   * Constructor for the VisusMainFrame.
   * 
   * @param title  Frames titles
   */
  public VisusMainFrame(final String title, final GraphicsConfiguration gc){
    super(title, gc);
    init(false);

  }

  /**
   * Inits the VisusMainFrame.
   */
  private void init(boolean forceWarningPanel) {

    // The style is applied to the root pane before the decorator runs.
    VisusLafControl.get().setStyle(this.getRootPane(), ":visuslaf:MainWindow");

    setLayout(new CezanneBorderLayout());
    // Debug mode forces the same trial decoration as forceWarningPanel. Otherwise the factory
    // decides by release state.
    VisusMainFrameDecoratorFactory.decorate(this, forceWarningPanel || ManifestAnalyzer.isDebugModeEnabled());

  }
  
  public void setHasWarningPanel(boolean b) {
    hasWarningPanel = b;
  }
  
  public boolean getHasWarningPanel() {
    return hasWarningPanel;
  }

  @Override
  public void dispose() {
    // Only scaling listeners in the General group are checked. Each one is removed only if it
    // agrees for this frame, and before super.dispose().
    RVEventListener[] eventListener = RVEventManagerAccess.getListener(RVEventGroup.General);
    
    for (RVEventListener rvEventListener : eventListener) {
      if (rvEventListener instanceof VisusMainFrameDecoratorScalingListener) {
        VisusMainFrameDecoratorScalingListener listener = (VisusMainFrameDecoratorScalingListener) rvEventListener;
        if (listener.canListenerBeRemoved(this)) {
          removeListener(listener);
        }
      }
    }
    super.dispose();
  }

  /**
   * Provide convenient option to bypass listener removal.
   * @param listener The listener to be removed.
   */
  protected void removeListener(VisusMainFrameDecoratorScalingListener listener) {
    RVEventManagerAccess.removeListener(RVEventGroup.General ,listener);
  }
  
}
