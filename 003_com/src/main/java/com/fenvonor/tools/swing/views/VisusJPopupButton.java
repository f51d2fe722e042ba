package com.fenvonor.tools.swing.views;

import com.fenvonor.tools.lang.thread.timer.DelayScheduler;
import com.fenvonor.tools.lang.thread.timer.TimerTask2;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorAdapter;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorEvent;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorListener;
import com.fenvonor.tools.swing.models.VisusButtonActionPropertyChangeListener;
import com.fenvonor.tools.swing.models.VisusViewsPropertyNames;
import com.fenvonor.tools.swing.views.util.ButtonConfigurator;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Button that runs its main action on click and its popup action when the mouse is held past the
 * latency. It draws a small triangle at the lower right.
 */
public class VisusJPopupButton extends JButton implements VisusViewsPropertyNames
{
   private static final String POPUPBUTTONTOOLTIPADDON = "popupButtonTooltipAddon";
   private Action vpopupAction;
   private Action vmainAction;
   private DelayScheduler timer = new DelayScheduler("VisusJPopupButton");
   private TimerTask2 task = null;
   /**
    * Default delay for the timer, replaced on every press by the com.fenvonor.ui.popupButtonLatency
    * property. A non-numeric value makes parseInt throw NumberFormatException in mousePressed.
    */
   private int popupLatency = 800;
   private ResourceInterface lang;
   private LocaleSelectorListener localeSelectorListener;

   public VisusJPopupButton(Action mainAction,
      Action popupAction)
   {
      super();
      vpopupAction = popupAction;
      vmainAction = mainAction;
      lang = new ResourceBundleResourceImpl(getClass(), "./resources/Resources");
      setAction(mainAction);

      // Reapplies the main action's properties when the locale changes. The selector keeps this
      // listener, and so the button, until destroy() runs.
      localeSelectorListener = new LocaleSelectorAdapter() {
         public void selectedLocaleChanged(LocaleSelectorEvent event) {
            configurePropertiesFromAction(vmainAction);
         }
      };
      LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeSelectorListener);


      // holding the mouse button down longer than the latency triggers the popup action
      addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            // Drops any task still pending, so at most one is ever scheduled.
            cancel();
            popupLatency = Integer.parseInt(System.getProperty("com.fenvonor.ui.popupButtonLatency", popupLatency + ""));
            task = new TimerTask2() {
               public void run() {
                  // Disables the main action and restores its previous state. The value ends
                  // unchanged, but listeners see two property changes.
                  boolean en = vmainAction.isEnabled();
                  vmainAction.setEnabled(false);
                  vmainAction.setEnabled(en);
                  try {
                     // The command comes from the main action's ACTION_COMMAND_KEY, and a
                     // non-String value there fails the cast.
                     ActionEvent e = new ActionEvent(VisusJPopupButton.this, 0, (String)vmainAction.getValue(Action.ACTION_COMMAND_KEY));
                     vpopupAction.actionPerformed(e);
                  } finally {
                     // Cleared in finally, so the task is forgotten even when the popup action
                     // throws. A newer task scheduled meanwhile is kept.
                     synchronized (VisusJPopupButton.this) {
                        if (task == this) {
                           task = null;
                        }
                     }
                  }
               }
            };
            timer.schedule(task, popupLatency);
         }

         // Releasing or leaving before the latency ends cancels the popup action.
         public void mouseReleased(MouseEvent e) {
            cancel();
         }

         public void mouseExited(MouseEvent e) {
            cancel();
         }

         private void cancel() {
            synchronized (VisusJPopupButton.this) {
               if (task != null) {
                  task.cancel();
                  task = null;
               }
            }
         }
      });
   }

   protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
      return new VisusButtonActionPropertyChangeListener(this, a);
   }

   /**
    * @param c
    * @param a
    * @return true if listener is already attached
    */
   protected boolean isListener(Class c, ActionListener a) {
      boolean isListener = false;
      Object[] listeners = listenerList.getListenerList();
      // Process the listeners last to first
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == c) {
            if (listeners[i + 1] == a) {
               isListener = true;
            }
         }
      }
      return isListener;
   }

   /**
    * Sets the identified properties from the given action.
    * <p>
    * Subclasses should override if they need to customize what is updated when a <code>Action</code> changes in
    * <code> setAction </code>.
    * </p>
    *
    * @param action the <code>Action</code> from which to configure this instance, will be <b>null</b> or <code>Action</code>
    */
   protected void configurePropertiesFromAction(Action action) {
      ButtonConfigurator.configurePropertiesFromAction(this, action);
   }

   /**
    * Registers the text to display in a tool tip.
    *
    * @param tooltip the string to display. If the text is <CODE>null</CODE>, the tool tip is turned off for this component.
    */
   public void setToolTipText(String tooltip) {
      // Null clears the tooltip without the addon. Other text is wrapped in HTML with a rule and
      // the localized addon below it.
      if (tooltip != null) {
         lang = new ResourceBundleResourceImpl(getClass(), "./resources/Resources");
         tooltip = "<html><body>" + tooltip + "<br><hr>";
         tooltip += lang.getResourceString(POPUPBUTTONTOOLTIPADDON);
         tooltip += "</body></html>";

         super.setToolTipText(tooltip);
      } else {
         super.setToolTipText(tooltip);
      }
   }

   /**
    * Overrides JButton.paint to add a small triangle in the button.
    *
    * @param g
    */
   public void paint(Graphics g) {
      super.paint(g);
      // The triangle is sized from the smaller side and placed from the width and height. For a
      // 36 by 36 button: triangleSize 6, startX 28, startY 24. That draws vertical lines of 6, 4
      // and 2 pixels at x 28 to 30, forming a right-pointing triangle.
      int size = getSize().width;
      int height = getSize().height;
      int triangleSize = Math.min(size, height) / 6;
      int startX = size - 2 - triangleSize;
      int startY = height - 2 * triangleSize;
      Color c = g.getColor();
      g.setColor(Color.BLACK);
      int counter = 0;
      for (int i = triangleSize; i > 0; i -= 2) {
         g.drawLine(startX + counter, startY + counter,
            startX + counter, startY + counter + i - 1);
         counter++;
      }
      g.setColor(Color.WHITE);
      g.drawLine(startX + counter, startY + counter - 1, startX, startY + triangleSize);
      g.setColor(Color.GRAY);
      g.drawLine(startX, startY + triangleSize, startX, startY + triangleSize);
      // Restores the caller's color for any later painting on this Graphics.
      g.setColor(c);
   }

   /**
    * Call this prior to releasing the button.
    */
   public void destroy() {
      // Without this call, LocaleSelector keeps the listener and the button reachable.
      LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeSelectorListener);
   }
}
