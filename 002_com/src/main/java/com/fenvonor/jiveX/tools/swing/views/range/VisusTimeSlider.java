/*
 * Renders a slider whose values are milliseconds, painting each value as a
 * minutes:seconds:hundredths string in a rounded thumb sized for the widest formatted bound.
 * getSliderTimeString chooses which fields to show from the slider maximum. The thumb fill and
 * border colours are derived from the button defaults, and the border switches shade with focus.
 * Model changes raised off the event dispatch thread are re-posted to that thread, and a range
 * change triggers a fresh geometry pass there or during painting.
 */
package com.fenvonor.jiveX.tools.swing.views.range;

import com.fenvonor.jiveX.tools.swing.util.EventThreadCheck;
import com.fenvonor.tools.awt.VisusColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

public class VisusTimeSlider extends JSlider {

  private VisusColor                background;
  private VisusColor                foreground;
  private VisusColor                activeBorder;
  private VisusColor                inactiveBorder;
  private Font                font;

  class VisusTimeSliderUI extends BasicSliderUI {

    /**
     * Range bounds seen at the last checkUpdated, compared on each paint and change so that
     * geometry is recomputed only after the range moves.
     */
    int lastMaximum = 0;
    int lastMinimum = 0;

    public VisusTimeSliderUI(JSlider slider) {
      super(slider);
    }

    /**
     * Sizes the thumb for the formatted absolute bound at 10 pixels a character plus 8; e.g.
     * maximum 90000 formats as 01:30:00, eight characters, giving 88 by 22.
     */
    protected Dimension getThumbSize() {  // TODO: may be need cache is better
      int maxVal = Math.max(Math.abs(VisusTimeSlider.this.getMinimum()), Math.abs(VisusTimeSlider.this.getMaximum()));
      return new Dimension(getTimeString(maxVal).length() * 10 + 8, 22);
    }

    private void checkUpdated() {
      if (VisusTimeSlider.this.getMinimum() != lastMinimum || VisusTimeSlider.this.getMaximum() != lastMaximum) {
        lastMaximum = VisusTimeSlider.this.getMaximum();
        lastMinimum = VisusTimeSlider.this.getMinimum();
        calculateGeometry();
      }
    }

    public void paintThumb(Graphics g) {
      
      if (thumbRect.isEmpty() || !slider.isEnabled()) {
        return;
      }

      EventThreadCheck.assertEventDispatchThread();
      checkUpdated();

      g.setFont(font);
      Rectangle r = new Rectangle(thumbRect);
      // Shrinks by 3 pixels per side and grows back by a third of the button font's size above 12.
      r.grow(-3, -3);
      int fontSize = (g.getFont().getSize() - 12) / 3;
      r.grow(fontSize, fontSize);

      int w = r.width;
      int h = r.height;
      int x = r.x;
      int y = r.y;
      
      g.setColor(background);
      g.fillRoundRect(x, y, w, h, 5, 5);
      // The border takes the foreground colour while focused and the two-step inactive shade
      // otherwise.
      g.setColor(slider.hasFocus() ? activeBorder : inactiveBorder);
      g.drawRoundRect(x, y, w, h, 5, 5);

      g.setColor(foreground);
      FontMetrics fm = g.getFontMetrics();
      int yp = y + (h - fm.getMaxAscent() - fm.getMaxDescent()) / 2 + fm.getMaxAscent();
      String s = getTimeString(VisusTimeSlider.this.getValue());
      int xp = x + (w - fm.stringWidth(s)) / 2;
      g.drawString(s, xp, yp);

    }

    private String getTimeString(int millisec) {
      return VisusTimeSlider.getSliderTimeString(millisec, VisusTimeSlider.this.getMaximum());

    }


    /**
     * Creates a new handler for each install.
     */
    protected ChangeListener createChangeListener(JSlider slider) {
      return new VisusNumberChangeHandler();
    }

    protected class VisusNumberChangeHandler extends ChangeHandler {
      
      protected VisusNumberChangeHandler() {
        super();
      }

      /**
       * Off the event thread, each event is queued separately with invokeLater and replayed on the
       * event thread in arrival order.
       */
      public void stateChanged(final ChangeEvent e) {
        if (!SwingUtilities.isEventDispatchThread()) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              stateChanged(e);
            }
          });
          return;
        }
        checkUpdated();
        super.stateChanged(e);
      }
    }
  }

  public VisusTimeSlider() {
    this(new DefaultBoundedRangeModel());
  }

  public VisusTimeSlider(BoundedRangeModel model) {
    super(model);
    Insets insets = (Insets) UIManager.get("Slider.focusInsets");
    if (insets == null) {
      UIManager.put("Slider.focusInsets", new Insets(0, 0, 0, 0));
    }
    setUI(new VisusTimeSliderUI(this));
    setOpaque(false);
    readUISettings();
  }

  public void updateUI() {
    readUISettings();
  }


  private void readUISettings() {
    // Falls back to a fresh JButton's colours when the defaults lack an entry.
    Color c = UIManager.getDefaults().getColor("Button.foreground");
    if (c == null)
      c = new JButton().getForeground();
    foreground = new VisusColor(c.getRGB());
    c = UIManager.getDefaults().getColor("Button.background");
    if (c == null)
      c = new JButton().getBackground();
    background = new VisusColor(c.getRGB());
    // Moves the thumb fill one step away from the button background, darkening instead when
    // brightening would reach pure white.
    if (background.aBitBrighter().getRGB() == Color.white.getRGB())
      background = background.aBitDarker();
    else
      background = background.aBitBrighter();
    activeBorder = foreground;
    // The unfocused border sits two steps from the foreground, again darkening instead when one
    // brightening step reaches white.
    if (activeBorder.aBitBrighter().getRGB() == Color.white.getRGB())
      inactiveBorder = activeBorder.aBitDarker().aBitDarker();
    else
      inactiveBorder = activeBorder.aBitBrighter().aBitBrighter();
    font = UIManager.getDefaults().getFont("Button.font");
    if (font == null) {
      font = new JButton().getFont();
    }
  }

  /**
   * Formats a millisecond value as hundredths, prefixed by seconds when the
   * maximum reaches one second and by minutes when needed.
   */
  public static String getSliderTimeString(int millisec, int maximum) {

    // Works on the absolute value and adds the sign at the end; e.g. -1500 with maximum 2000 gives
    // -01:50.
    String sign = millisec < 0 ? "-" : "";
    millisec = Math.abs(millisec);
    // Splits the value into leftover milliseconds, the milliseconds of the seconds field and whole
    // minutes; e.g. 75430 gives 430, 15000 and 1, which maximum 90000 formats as 01:15:43.
    int mikro_in_millisec = (millisec % 1000);
    millisec -= mikro_in_millisec;
    int seconds_in_millisec = millisec % 60000;
    millisec -= seconds_in_millisec;
    int minutes = millisec / 60000;

    String result = twodigit(mikro_in_millisec / 10);
    // Seconds appear once the maximum reaches 1000; minutes appear when nonzero or when the
    // maximum reaches 60000. Below a maximum of 1000 only hundredths show, e.g. 250 gives 25.
    if (maximum >= 1000) {
      result = twodigit(seconds_in_millisec / 1000) + ":" + result;
      if (minutes != 0 || maximum >= 60000) {
        result = twodigit(minutes) + ":" + result;
      }
    }
    return sign + result;
  }

  /**
   * Pads single digits with a leading zero, e.g. 7 becomes 07; values of 100 or more keep all
   * their digits, so 100 minutes prints as 100.
   */
  private static String twodigit(int val) {
    if (val < 10) {
      return "0" + val;
    } else {
      return "" + val;
    }
  }

}
