/*
 * Renders a slider whose thumb is a rounded pill showing the current value between a configurable
 * prefix and suffix, drawn over a thin rounded track. The inner UI sizes the thumb from the widest
 * range bound. Through checkUpdated it recomputes the geometry whenever the minimum or maximum has
 * changed since it last looked, both while painting and on each model change. Model changes raised
 * off the event dispatch thread are handed to a one-shot Swing timer, which replays them on the
 * event thread. destroy strips every listener and then uninstalls the UI.
 */
package com.fenvonor.jiveX.tools.swing.views.range;

import com.fenvonor.jiveX.tools.swing.util.EventThreadCheck;
import com.fenvonor.tools.awt.VisusUIConstants;
import com.fenvonor.tools.text.TextUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

public class VisusNumberSlider extends JSlider {

  private static final long serialVersionUID = 1L;

  /**
   * Filled by readUISettings from the UIManager defaults; the painting code in the UI reads its
   * colours from UIManager directly.
   */
  protected Color           background;
  protected Color           foreground;
  protected Color           activeBorder;
  protected Color           inactiveBorder;
  protected Font            font;

  class VisusNumberSliderUI extends BasicSliderUI {

    /**
     * Range bounds seen at the last checkUpdated; because both start at zero, any range other than
     * 0..0 triggers a geometry pass on the first check.
     */
    int                         lastMaximum         = 0;
    int                         lastMinimum         = 0;
    private VisusNumberChangeHandler visusNumberChangeHandler;

    /**
     * TRACK_SIZE is the smallest track thickness in pixels; THUMB_BORDER_SIZE is the inset taken
     * off each side of the track rectangle in paintTrack.
     */
    private int                 TRACK_SIZE          = 3;
    private int                 THUMB_BORDER_SIZE   = 2;


    public VisusNumberSliderUI(JSlider slider) {
      super(slider);
    }

    /**
     * Width allows 10 pixels per character of the widest label plus 8, and height is fixed at 22;
     * e.g. range -5..100 with suffix "%" gives "100%", four characters, so 48 by 22.
     */
    protected Dimension getThumbSize() {  // TODO: may be need cache is better
      int maxVal = Math.max(Math.abs(VisusNumberSlider.this.getMinimum()), Math.abs(VisusNumberSlider.this.getMaximum()));
      return new Dimension((valuePrefix + maxVal + valueSuffix).length() * 10 + 8, 22);
    }

    /**
     * Recomputes layout only when a range bound differs from the cached one, so the thumb width
     * follows range changes without a geometry pass on every paint or change event.
     */
    protected void checkUpdated() {
      if (VisusNumberSlider.this.getMinimum() != lastMinimum || VisusNumberSlider.this.getMaximum() != lastMaximum) {
        lastMaximum = VisusNumberSlider.this.getMaximum();
        lastMinimum = VisusNumberSlider.this.getMinimum();
        calculateGeometry();
      }
    }

    public void paintThumb(Graphics g) {

      // Nothing is drawn for an empty thumb or a disabled slider.
      if (thumbRect.isEmpty() || !slider.isEnabled()) {
        return;
      }

      StringBuffer valueString = new StringBuffer();
      valueString.append(VisusNumberSlider.this.valuePrefix);
      valueString.append(VisusNumberSlider.this.getValue());
      valueString.append(VisusNumberSlider.this.valueSuffix);
      EventThreadCheck.assertEventDispatchThread(2);
      // Must run before thumbRect is copied below, since a range change can resize the thumb.
      checkUpdated();

      Rectangle r = new Rectangle(thumbRect);
      // Shrinks by 3 pixels per side, then grows back by a third of how far the font size exceeds
      // 12; e.g. size 18 grows by 2 for a net 1-pixel inset, while size 12 keeps the full 3-pixel
      // inset.
      r.grow(-3, -3);
      int fontSize = (g.getFont().getSize() - 12) / 3;
      r.grow(fontSize, fontSize);

      int w = r.width;
      int h = r.height;
      int x = r.x;
      int y = r.y;

      // Works on a copy so the antialiasing hint and colours do not leak into the caller's
      // Graphics; the copy is disposed at the end.
      final Graphics2D graphics2D = (Graphics2D) g.create();
      graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      final int orientation = slider.getOrientation();
      // Half the thin side is used as the arc, which rounds the ends into a pill shape.
      int arc = (orientation == JSlider.VERTICAL ? w : h) / 2;



      graphics2D.setColor(UIManager.getColor("Slider.background"));
      graphics2D.fillRoundRect(x, y, w, h, arc, arc);

      graphics2D.setColor(VisusUIConstants.COMPONENT_FOREGROUND_NORMAL);
      graphics2D.drawRoundRect(x, y, w, h, arc, arc);

      if (paintNumberInThumb) {
        FontMetrics fm = g.getFontMetrics();
        // The baseline centres the font's full ascent-plus-descent box vertically, one pixel
        // lower; e.g. h 16, ascent 12 and descent 3 give y + 1 + 0 + 12.
        int yp = 1 + y + (h - fm.getMaxAscent() - fm.getMaxDescent()) / 2 + fm.getMaxAscent();
        int xp = 1 + x + (w - fm.stringWidth("" + valueString.toString())) / 2;
        TextUtils.drawString(graphics2D, UIManager.getColor("Slider.foreground"), valueString.toString(), xp, yp);
      }
      graphics2D.dispose();
    }

    public void paintTrack(Graphics g) {
      
      final Rectangle trackBounds = trackRect;
      final int orientation = slider.getOrientation();
      int x = (orientation == JSlider.VERTICAL ? 1 : 0) + trackBounds.x + THUMB_BORDER_SIZE;
      int y = (orientation == JSlider.VERTICAL ? 0 : 1) + trackBounds.y + THUMB_BORDER_SIZE;
      // Across the slider the track is a third of the track rectangle minus both insets, but never
      // below TRACK_SIZE; along the slider it spans the rectangle minus both insets.
      int width = trackBounds.width / (orientation == JSlider.VERTICAL ? 3 : 1) - THUMB_BORDER_SIZE * 2;
      width = Math.max(width, TRACK_SIZE);
      int height = trackBounds.height / (orientation == JSlider.VERTICAL ? 1 : 3) - THUMB_BORDER_SIZE * 2;
      height = Math.max(height, TRACK_SIZE);
      int arc = TRACK_SIZE;

      arc = orientation == JSlider.VERTICAL ? width : height;
      
      // Centres the thin side; e.g. a horizontal track of height 30 yields height 6, and y becomes
      // trackY + 3 + (30 - 6) / 2 - 2 = trackY + 13.
      x += (trackBounds.width - width) / 2 - THUMB_BORDER_SIZE;
      y += (trackBounds.height - height) / 2 - THUMB_BORDER_SIZE;
      
      final Graphics2D graphics2D = (Graphics2D) g.create();
      graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      graphics2D.setColor(UIManager.getColor("Separator.background"));
      graphics2D.fillRoundRect(x, y, width, height, arc, arc);
      graphics2D.dispose();
    }
    
    /**
     * Returns one handler per UI instance, so uninstallUI can remove the same object the
     * superclass registered.
     */
    protected ChangeListener createChangeListener(JSlider slider) {
      if (visusNumberChangeHandler == null) {
        visusNumberChangeHandler = new VisusNumberChangeHandler();
      }
      return visusNumberChangeHandler;
    }

    /**
     * After the standard uninstall, detaches the handler again and clears it, so a later install
     * builds a fresh one.
     */
    public void uninstallUI(JComponent c) {
      super.uninstallUI(c);
      VisusNumberSlider.this.removeChangeListener(visusNumberChangeHandler);
      uninstallListeners((JSlider) c);
      visusNumberChangeHandler = null;
    }

    /**
     * Changes arriving off the event dispatch thread are collected and replayed
     * once on the EDT by a non-repeating Swing timer.
     */
    protected class VisusNumberChangeHandler extends ChangeHandler {

      /**
       * Last event received off the event thread; when the timer fires it replays whichever event
       * is stored at that moment.
       */
      private ChangeEvent event;
      /**
       * Delay in milliseconds before the replay, read per handler from the system property
       * jx.gui.slider.maxupdateperiod, and 50 if that is unset or not a number.
       */
      private final int DELAY = Integer.getInteger("jx.gui.slider.maxupdateperiod", 50);
      private Timer timer;

      private ActionListener taskPerformer = new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          stateChanged(event);
        }
      };

      public VisusNumberChangeHandler() {
        super();
        // Non-repeating, so each firing yields one replay on the event thread, where stateChanged
        // then takes the direct path.
        timer = new Timer(DELAY, taskPerformer);
        timer.setRepeats(false);
      }

      public void stateChanged(ChangeEvent e) {
        if (!SwingUtilities.isEventDispatchThread()) {
          event = e;
          timer.start();
          return;
        }
        checkUpdated();
        super.stateChanged(e);
      }
    }

  }

  protected String valuePrefix  = "";
  protected String valueSuffix  = "";

  protected boolean paintNumberInThumb = true;

  public VisusNumberSlider() {
    this(new DefaultBoundedRangeModel());
  }

  public VisusNumberSlider(BoundedRangeModel model) {
    super(model);
    // A missing Slider.focusInsets default is installed as zero insets in the shared UIManager
    // table, where other sliders created afterwards also read it.
    Insets insets = (Insets) UIManager.get("Slider.focusInsets");
    if (insets == null) {
      UIManager.put("Slider.focusInsets", new Insets(0, 0, 0, 0));
    }

    // Installed directly rather than through the look and feel; updateUI below only rereads
    // colours, so a look-and-feel change keeps this UI.
    setUI(new VisusNumberSliderUI(this));
    // Not opaque, so the parent's background shows around the pill thumb and the track.
    setOpaque(false);
    readUISettings();
  }

  public void updateUI() {
    readUISettings();
  }

  /**
   * Removes every property, change, mouse, motion and wheel listener, including those the UI
   * registered, then uninstalls the UI; the cast fails if a different UI has been set since
   * construction.
   */
  public void destroy() {
    PropertyChangeListener[] propertyChangeListeners = getPropertyChangeListeners();
    for (int i = 0; i < propertyChangeListeners.length; i++) {
      removePropertyChangeListener(propertyChangeListeners[i]);
    }
    ChangeListener[] changeListeners = this.getChangeListeners();
    for (int i = 0; i < changeListeners.length; i++) {
      removeChangeListener(changeListeners[i]);
    }
    MouseListener[] mouseListeners = this.getMouseListeners();
    for (int i = 0; i < mouseListeners.length; i++) {
      MouseListener mouseListener = mouseListeners[i];
      removeMouseListener(mouseListener);
    }
    MouseMotionListener[] mouseMotionListeners = this.getMouseMotionListeners();
    for (int i = 0; i < mouseMotionListeners.length; i++) {
      MouseMotionListener mouseMotionListener = mouseMotionListeners[i];
      removeMouseMotionListener(mouseMotionListener);
    }
    MouseWheelListener[] mouseWheelListeners = this.getMouseWheelListeners();
    for (int i = 0; i < mouseWheelListeners.length; i++) {
      MouseWheelListener mouseWheelListener = mouseWheelListeners[i];
      removeMouseWheelListener(mouseWheelListener);
    }
    ((VisusNumberSliderUI) getUI()).uninstallUI(this);
  }

  /**
   * activeBorder simply mirrors the foreground; inactiveBorder is left as it was.
   */
  private void readUISettings() {
    foreground = UIManager.getColor("Slider.foreground");
    background = UIManager.getColor("Slider.background");

    activeBorder = foreground;

    font = UIManager.getDefaults().getFont("Button.font");
  }

  public String getValuePrefix() {
    return valuePrefix;
  }

  /**
   * The new text appears at once in paintThumb, but it changes the thumb width only when geometry
   * is next calculated.
   */
  public void setValuePrefix(String valuePrefix) {
    this.valuePrefix = valuePrefix;
  }

  public String getValueSuffix() {
    return valueSuffix;
  }

  public void setValueSuffix(String valueSuffix) {
    this.valueSuffix = valueSuffix;
  }

  public boolean isPaintNumberInThumb() {
    return paintNumberInThumb;
  }

  /**
   * When false, the thumb is painted as an empty pill.
   */
  public void setPaintNumberInThumb(boolean paintNumberInThumb) {
    this.paintNumberInThumb = paintNumberInThumb;
  }
}
