package com.fenvonor.tools.awt.event;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.tools.control.check.SystemCheck;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Filter class for processing mouse events to determine double clicking. To use
 * it, derive from this class and implement your double click event in member
 * onDoubleClick.
 */
public abstract class DoubleClickAdapter extends MouseAdapter implements DoubleClickListener {
  /**
   * logger.
   */
  private static Logger       logger                    = LoggerFactory.getInstance("jx.gui.mouseadapter");

  /**
   * the double click speed.
   */
  private static int          doubleClickTime           = 500;

  /**
   * max. distance between press and release for a release to count as a click.
   */
  private static final double maxClickDistance          = 10;

  private Timer               clickTimer                = null;

  private ActionListener      timerListener             = null;

  private MouseEvent          pendingClick              = null;
  private Point               pressPoint                = null;
  private double              lastDistance              = -1;

  /**
   * static class initialization.
   */
  static {
    // The 500 ms default stays when not on Windows or when the registry read fails.
    doubleClickTime = 500;

    // determine double click speed used by windows when under windows os
    if (OSVersion.isWindows()) {
      try {
        // This runs once per class load. Every adapter created later uses the resulting value.
        doubleClickTime = readDoubleClickTime();
      } catch (final Throwable t) {
        if (t instanceof ThreadDeath) {
          throw (ThreadDeath) t;
        }
        if (!SystemCheck.isSilentMode()) {
          logger.error("failed:" + t, t);
        }
      }
    }
  }

  /**
   * CTOR.
   */
  public DoubleClickAdapter() {
    timerListener  = new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        firePendingClick();
      }
    };

    // A first click waits this long for a second one before it fires as a single click.
    clickTimer = new Timer(doubleClickTime, timerListener);
  }

  /**
   * reads the max. double click time.
   *
   * @throws Exception if the registry cannot be read
   * @throws UnsatisfiedLinkError if the native registry library is missing
   *
   * @return the max. double click speed (ms)
   */
  private static int readDoubleClickTime() throws Exception, UnsatisfiedLinkError {
    int ret = 500;

    RegistryKey mouseKey = Registry.HKEY_CURRENT_USER.openSubKey("Control Panel\\Mouse", 1);

    try {
      // Falls back to HKEY_USERS when the current user's key cannot be opened.
      if (mouseKey == null) {
        mouseKey = Registry.HKEY_USERS.openSubKey("Control Panel\\Mouse", 1);
      }

      if (mouseKey != null) {
        // The value is a string in milliseconds. A non-numeric value throws NumberFormatException,
        // which the static initializer logs, and 500 is kept.
        ret = Integer.parseInt(mouseKey.getStringValue("DoubleClickSpeed"));
      }
    } finally {
      // The key is closed even when parsing fails.
      if (mouseKey != null) {
        mouseKey.closeKeyFinalize();
      }
    }

    return ret;
  }

  /**
   * {@inheritDoc}
   */
  @Override public void mousePressed(final MouseEvent evt) {
    pressPoint = evt.getPoint();
  }

  /**
   * Propagates the mouse click for registered click handlers.
   *
   * {@inheritDoc}
   */
  @Override public void mouseReleased(final MouseEvent evt) {
    // A missing press gives Double.MAX_VALUE, so a release without a recorded press never counts
    // as a click.
    lastDistance = distance(pressPoint, evt.getPoint());
    pressPoint = null;


    // Only a release that moved more than 0 and less than maxClickDistance pixels is forwarded
    // here. A release at the exact press point is not.
    if (lastDistance > 0 && lastDistance < maxClickDistance) {
      mouseClicked(evt);
    }
  }

  /**
   * Returns the distance of two points.
   *
   * @param point1
   *            point number 1
   * @param point2
   *            point numer 2
   *
   * @return the distance of points
   */
  private double distance(final Point point1, final Point point2) {
    if (point1 == null || point2 == null) {
      return Double.MAX_VALUE;
    }

    final double x = point1.x - point2.x;
    final double y = point1.y - point2.y;

    return Math.sqrt(x * x + y * y);
  }

  /**
   * Returns the distance in pixel of the last single or double click.
   *
   * @return a distance in Pixel
   *
   */
  public double getLastDistance() {
    return lastDistance;
  }

  /**
   * @param evt
   *            A mouse event object
   */
  @Override public void mouseClicked(final MouseEvent evt) {
    if (evt.getClickCount() < 2) {
      // First click: start the timer and hold the event. If no second click arrives before the
      // timer fires, onSingleClick runs.
      if (!clickTimer.isRunning()) {
        clickTimer.start();
        setPendingClick(evt);
      } else {
        // second click while the timer runs: register it as a double click
        setPendingClick(new MouseEvent((Component) evt.getSource(), evt.getID(), evt.getWhen(), evt.getModifiers(), evt.getX(), evt.getY(), 2, evt.isPopupTrigger()));
        // The held event is replaced with a copy whose click count is 2, so onDoubleClick runs
        // when the timer fires.
        evt.consume();
      }
    } else {
      // AWT already counted a double click. It replaces any held single click and fires at once.
      setPendingClick(evt);
      firePendingClick();
    }
  }

  /**
   * Registers a pending click event.
   *
   * @param evt
   *            the click event
   */
  private void setPendingClick(final MouseEvent evt) {
    pendingClick = evt;
  }

  /**
   * Propagates the pending click events.
   */
  private void firePendingClick() {
    // The Swing Timer repeats by default, so it is stopped before firing.
    clickTimer.stop();

    if (pendingClick != null) {
      if (pendingClick.getClickCount() < 2) {
        onSingleClick(pendingClick);
      } else {
        onDoubleClick(pendingClick);
      }

      pendingClick = null;
    }
  }

  /**
   * Called on single click.
   *
   * {@inheritDoc}
   * 
   */
  @Override
  public void onSingleClick(final MouseEvent evt) {
    // do nothing
  }

  /**
   * Called on double click.
   *
   * {@inheritDoc}
   */
  @Override
  public abstract void onDoubleClick(MouseEvent evt);

}
