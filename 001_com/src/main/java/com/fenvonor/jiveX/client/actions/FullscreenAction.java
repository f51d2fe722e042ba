/*
 * Switches the window that holds a viewer between a normal decorated frame and an undecorated
 * frame that covers the first monitor. actionPerformed only queues the inner runnable on the Swing
 * event thread. The runnable finds the JFrame, hides it and releases its native peer, changes the
 * decoration, and shows it again. The bounds the frame had before going fullscreen are kept as a
 * client property of the viewer, so leaving fullscreen puts the frame back where it was.
 */
package com.fenvonor.jiveX.client.actions;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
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

public class FullscreenAction extends BaseAction {

  /**
   * Client property key on the viewer that holds the frame bounds saved on entering fullscreen.
   */
  private static final String FRAME_BOUNDS_PROPERTY = "FRAMEBOUNDS";

  private ViewerBean viewer;
  private Container container;
  /**
   * Cached state; isFullscreen returns it only while the viewer knows no parent frame.
   */
  private boolean fullscreen = false;

  private static Logger LOGGER = LoggerFactory.getInstance("jx.gui.fullscreenAction");

  private Runnable fullscreenRunnable = new Runnable() {

    @Override
    @SuppressWarnings("synthetic-access")
    public void run() {
      try {
        toggleFullscreen();
      }
      catch (Exception ex) {
        LOGGER.warn(ex, ex);
      }
    }

    void toggleFullscreen() throws Exception {
      JFrame parentFrame = viewer.getParentFrame();

      if (parentFrame == null) {
        Container panel = container;

        // Walks up from the container until a JFrame is found; if there is none, the toggle does
        // nothing. A frame that is found is cached on the viewer.
        while (!(panel instanceof JFrame) && panel != null) {
          panel = panel.getParent();
        }

        parentFrame = (JFrame) panel;

        if (parentFrame == null) {
          return;
        }

        viewer.setParentFrame(parentFrame);
      }

      // the frame must not be displayable while its decoration is changed,
      // so removeNotify is called before JFrame.setUndecorated.
      Rectangle bounds = parentFrame.getBounds();
      // Holds isUndecorated: true means the frame is fullscreen now and is switched back.
      boolean decorated = parentFrame.isUndecorated();
      parentFrame.setVisible(false);
      parentFrame.removeNotify();

      if (decorated) {
        parentFrame.setUndecorated(false);

        Rectangle rectangle = (Rectangle) viewer.getClientProperty(FRAME_BOUNDS_PROPERTY);

        if (rectangle != null) {
          parentFrame.setBounds(rectangle);
        }

        parentFrame.addNotify();
        parentFrame.setVisible(true);
        parentFrame.repaint();
      }
      else {
        // The frame takes the position and size of the first monitor in the returned array.
        Monitor[] monitors = ScreenProperties.getMonitors();

        parentFrame.setUndecorated(true);
        parentFrame.addNotify();
        viewer.putClientProperty(FRAME_BOUNDS_PROPERTY, bounds);
        parentFrame.setVisible(true);
        parentFrame.setSize(monitors[0].getWidth(), monitors[0].getHeight());
        parentFrame.setLocation(monitors[0].getX(), monitors[0].getY());
        parentFrame.repaint();
      }
    }
  };

  public FullscreenAction(final Container container, final ViewerBean viewer) {
    super("fullscreen");
    this.container = container;
    this.viewer = viewer;
  }

  @Override
  public void actionPerformed(final ActionEvent ev) {
    // The toggle runs later on the event thread, and any exception is only logged as a warning.
    SwingUtilities.invokeLater(fullscreenRunnable);
  }

  public boolean isFullscreen() {
    JFrame parentFrame = viewer.getParentFrame();
    if (parentFrame != null) {
      fullscreen = parentFrame.isUndecorated();
    }
    return fullscreen;
  }
}
