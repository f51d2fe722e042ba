package com.fenvonor.jiveX.client.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Maximizes the application frame to full size or restores the frame to the previous size
 */
public class FullscreenAction extends ActionBase {

  /**
   * Key that references properties of the frame bounds in the framework.
   */
  private static final String FRAME_BOUNDS_KEY = "FRAMEBOUNDS";

  /**
   * Container that contains the viewer component
   */
  private Container container = null;

  /**
   * Viewer component that is toggled
   */
  private ViewerBean viewer = null;

  /**
   * true if fullscreen is activated
   */
  private boolean fullscreen = false;

  /**
   * The Logger instance.
   */
  private static Logger logger = LoggerFactory.getInstance("jx.gui.fullscreenAction");

  /**
   * Constructor
   */
  public FullscreenAction(Container container, ViewerBean viewer) {
    super("fullscreen");
    // remember the right container
    this.container = container;
    // remember the viewer
    this.viewer = viewer;
  }

  // Toggles the frame later on the event dispatch thread
  private Runnable toggleTask = new Runnable() {
    public void run() {
      try {
        toggleFullscreen();
      }
      catch (Exception e) {
        // Failures are only logged, so a failed toggle never propagates on the event dispatch
        // thread.
        logger.warn(e, e);
      }
    }

    /**
     * Checks the fullscreen state and toggles: - from fullscreen to normal - from normal to
     * fullscreen
     *
     * @throws Exception
     */
    void toggleFullscreen() throws Exception {
      // get the current state
      JFrame frame = viewer.getParentFrame();
      // With no frame on the viewer, the nearest enclosing JFrame of the container is found and
      // cached on the viewer; with none in the hierarchy the toggle does nothing.
      if (frame == null) {
        Container cont = container;
        while (!(cont instanceof JFrame) && cont != null) {
          cont = cont.getParent();
        }
        frame = (JFrame)cont;
        if (frame == null) {
          return;
        }
        viewer.setParentFrame(frame);
      }
      Rectangle oldsize = frame.getBounds();
      // bDecorated holds isUndecorated(), so true means the frame is currently fullscreen and this
      // branch restores it.
      boolean bDecorated = frame.isUndecorated();
      frame.setVisible(false);
      // setUndecorated may only be called while the frame is not displayable, so the peer is
      // dropped here and recreated with addNotify in both branches.
      frame.removeNotify();
      if (bDecorated) {
        frame.setUndecorated(false);
        Rectangle r = (Rectangle)viewer.getClientProperty(FRAME_BOUNDS_KEY);
        if (r != null) {
          frame.setBounds(r);
        }
        frame.addNotify();
        frame.setVisible(true);
        frame.repaint();
      }
      else {
        final Monitor[] monitors = com.fenvonor.tools.awt.screen.ScreenProperties.getMonitors();
        frame.setUndecorated(true);
        frame.addNotify();
        // The pre-fullscreen bounds are kept on the viewer for the restore branch; if none were
        // stored, restore keeps the current bounds.
        viewer.putClientProperty(FRAME_BOUNDS_KEY, oldsize);
        frame.setVisible(true);
        // Fullscreen always covers the first monitor reported, regardless of where the frame was.
        frame.setSize(monitors[0].getWidth(), monitors[0].getHeight());
        frame.setLocation(monitors[0].getX(), monitors[0].getY());
        frame.repaint();
      }
    }
  };

  /**
   * Defines what action should be performed.
   *
   * @param event ActionEvent that called the callback
   */
  public void actionPerformed(ActionEvent event) {
    // The frame is rebuilt later on the event dispatch thread, after the triggering event has
    // finished.
    SwingUtilities.invokeLater(toggleTask);
  }

  /**
   * Returns the state of the fullscreen mode
   *
   * @return true if the fullscreen is activated
   */
  public boolean isFullscreen() {
    // get the current state
    JFrame frame = viewer.getParentFrame();
    // The state is read from the frame's decoration; without a parent frame the last state stays.
    if (frame != null) {
      fullscreen = frame.isUndecorated();
    }
    return fullscreen;
  }

}
