package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * The ProgressDialog class encapsulates the needed logic to show a dialog with a progress bar.
 * The user specifies the message, minimum and maximum values when constructing the object.
 * He can also specify a time in milliseconds before the progress bar will be shown.
 * 
 * This is useful for operations which may take a variable amount of time to complete.
 * The dialog is only shown once the show delay has elapsed and the estimated time
 * exceeds the remaining threshold.  The default show delay is 250 ms, the default
 * remaining threshold 1000 ms.
 */
public class ProgressDialog  {

  protected AccessibleContext accessibleContext;


  // Internal State
  Component parent;

  String message;

  Object content;

  int showDelay;

  int remainingThreshold;

  int minimum;

  int maximum;

  int value;

  JProgressBar progressBar;

  JLabel messageLabel;

  JDialog dialog;

  Timer timer;

  boolean cancelled;

  boolean preventCancel;
  
  String title;
  
  boolean autoClose;
  
  List<JButton> buttons;

  private JComponent extraComponent;

  private Semaphore lock;

  private boolean closed;

  JButton cancelButton;




  /**
   * Driven by a 25 ms Swing timer. While in the initial delay it only decides whether to show the
   * dialog. Once a dialog exists, it copies value, maximum and message into it on each tick. If
   * the delay has passed and no dialog was built, the timer stops.
   */
  class ProgressTimerListener implements ActionListener {

    long startTime = System.currentTimeMillis();

    int lastValue;

    boolean inInitialDelay = true;

    public void actionPerformed(ActionEvent ev) {

      if (inInitialDelay) {
        checkDelayElapsed();
      } else if (dialog != null) // if (inInitialDelay)
      {
        // Only moves the bar when the change covers at least one pixel. With width 200 and range
        // 1000, a change of 4 gives 800/1000 = 0 and is skipped, while a change of 5 gives 1 and
        // is applied.
        int dValue = value - progressBar.getValue();
        int oldMaximum = progressBar.getMaximum();
        // The bar never goes past maximum, even when value overshoots it.
        int newValue = Math.min (value, maximum);
        if( (dValue * progressBar.getWidth()) / (maximum-minimum) > 0 ) {
          // only set if the size of the bar has changed more than a pixel
          progressBar.setValue( newValue );
        }

        // Picks up a maximum changed through setMaximum after the bar was built.
        if (oldMaximum != maximum) progressBar.setMaximum (maximum);

        updateMessage();
        updateCancelButton();
      } else // if (dialog != null)
      {
        // Reached when the estimate stayed below the threshold. A later setValue then starts a new
        // timer with a fresh start time.
        Timer source = (Timer) ev.getSource();
        source.stop();
        if (timer == source) timer = null;
      }
    } // actionPerformed


    /** If, after showDelay milliseconds have elapsed,
        and the estimate for the remaining time is
        greater than remainingThreshold milliseconds,
        the progress dialog is shown immediately.
      */
    private void checkDelayElapsed() {
      long curTime = System.currentTimeMillis();
      if (curTime - startTime > showDelay) {
        inInitialDelay = false;

        long remaining;
        // Extrapolates the total duration from elapsed time and progress done. With 300 ms
        // elapsed, range 100 and 20 done, it gives 300*100/20 = 1500 ms. That exceeds 1000, so the
        // dialog is shown. With no progress yet, it is computed as if one step were done.
        if (value-minimum - 0 == 0) remaining = (curTime - startTime)
            *(maximum-minimum);
        else remaining = ((curTime - startTime)
            *(maximum-minimum))/(value-minimum);

        if (remaining > remainingThreshold) {
          showDialog();
        }
      }
    }


    private void updateMessage() {
      if (messageLabel != null &&
          !Objects.equals (messageLabel.getText(), message)) {
        messageLabel.setText (message);
      }
    }


    private void updateCancelButton() {
      // turn the cancel button into a close button when the progress is done
      if (!autoClose &&
          maximum > 0   &&
          value >= maximum  &&
          cancelButton != null) {
        // The close label comes from the current look and feel's defaults.
        String lClose = UIManager.getString ("InternalFrameTitlePane." +
            "closeButtonText");
        // The text check keeps the close listener from being added again on every tick. The cancel
        // listener stays attached, so pressing close also sets cancelled.
        if (!Objects.equals (lClose, cancelButton.getText())) {
          cancelButton.setText (lClose);
          cancelButton.addActionListener (new CloseButtonListener());
        }
      }
    }

    class CloseButtonListener implements ActionListener {
      public void actionPerformed (ActionEvent e) {
        close ();
      }
    }
  } // class ProgressTimerListener


  /**
   * Only raises the flag; the caller must poll isCancelled, and the dialog stays open.
   */
  class CancelButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent ev) {
      cancelled = true;
    }
  }




  /**
   * Constructs a progress dialog with the given message and min/max values
   * which is likely will cancellable.
   */
  public ProgressDialog(Component parentComponent, String title, Object content,
      String message, int min, int max) {
    this(parentComponent, title, content, message, min, max, false);
  }


  /**
   * Constructs a progress dialog with the given message and min/max values.
   * If preventCancel is set, the dialog gets no cancel button and cannot
   * be closed by the user.
   */
  public ProgressDialog(Component parentComponent, String title, Object content,
      String message, int min, int max, boolean preventCancel) {

    parent = parentComponent;
    // We want some default title here, so that the log viewer (or whoever)
    // never gets a NULL or empty title ever.
    if (title != null && title.length() > 0) this.title = title;
    else this.title = "Progress...";
    this.content = content;
    this.message = message;

    minimum = min;
    maximum = max;

    // Defaults: wait 250 ms, then show only if the estimate exceeds 1000 ms.
    showDelay = 250;
    remainingThreshold = 1000;
    this.preventCancel = preventCancel;
    autoClose = true;
    buttons = new ArrayList<JButton>();
    // A single permit, so close and showDialog never run at the same time and a dialog is not
    // built after close.
    lock = new Semaphore (1);
    closed = false;
  }



  /** The progress bar should be closed by the program which uses it.
    *  Do not set the value to the maximum as a substitute for close,
    *  because if the maximum is reached too early then the progress bar
    *  is closed without having shown at all.
    */
  public void close() {
    // If interrupted, proceeds without the lock and skips the release, so the permit count stays
    // at one.
    boolean acquired = true;
    try {
      lock.acquire();
    } catch (InterruptedException e) {
      acquired = false;
    }

    // Set before hiding, so a showDialog that runs afterwards builds nothing.
    closed = true;
    try {
      if (dialog != null) {
        dialog.dispose();
      }
      if (timer != null) {
        timer.stop();
        timer = null;
      }
    } finally {
      if (acquired) lock.release();
    }
  } // close


  /** The value is the index position [0..length], NOT the percentage yet
    * @param value The current value of the status which the progress bar
    *  reflects.
    */
  public void setValue(int value) {
    this.value = value;

    // only setup the timers once
    if ((timer == null) && (dialog == null)) {
      // A new timer is made only when neither a timer nor a dialog exists. After close a built
      // dialog stays referenced, so no new timer starts.
      timer = new Timer(25, null);    // short interval so the progress bar
                                      // is updated frequently
      timer.addActionListener(new ProgressTimerListener());
      timer.start();
    }

    // With autoClose, reaching maximum closes at once, even if the dialog was never shown.
    if (this.value >= maximum && autoClose) close();
  } // setValue(int)


  /**
   * Returns the minimum value (which would be 0 or whatever).
   */
  public int getMinimum() {
    return minimum;
  }

  /**
   * Sets the minimum value.
   */
  public void setMinimum(int i) {
    minimum = i;
  }

  /**
   * Gets the maximum value, which would be something like 1000 or 1200
   * or whatever the total depends on the task.
   */
  public int getMaximum() {
    return maximum;
  }

  /**
   * Sets the maximum value.
   */
  public void setMaximum(int maximum) {
    this.maximum = maximum;
  }
    
  /** Was the cancel button clicked ? */
  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Get the time in milliseconds that the progress monitor should wait
   * before popping up an actual progress dialog.
   */
  public int getShowDelay() {
    return showDelay;
  }

  /**
   * Set the time in milliseconds that the progress monitor should wait
   * before popping up an actual progress dialog.
   * @param milliseconds The time to wait before showing the progress bar.
   * The value zero stands for immediate display. Default is 250 ms.
   */
  public void setShowDelay(int milliseconds) {
    showDelay = milliseconds;
  }

  public int getRemainingThreshold() {
    return remainingThreshold;
  }

  public void setRemainingThreshold(
      int remainingThresholdMilliseconds) {
    remainingThreshold = remainingThresholdMilliseconds;
  }

  /** Returns the current message. */
  public String getMessage() {
    return message;
  }

  /** Sets the message. */
  public void setMessage(String message) {
    this.message = message;
  }


  void showDialog() {
    boolean acquired = true;
    try {
      lock.acquire();
    } catch (InterruptedException e) {
      acquired = false;
    }

    try {
      // close may have won the race for the lock; then nothing is built.
      if (closed == false) {
        buildDialog();
      }
    } finally {
      if (acquired) lock.release();
    }
  } // showDialog


  protected void buildDialog() {
    // The list order is the vertical order in the pane: content, message, bar, extra component.
    List<Object> contentList = new ArrayList<Object>(5);
    contentList.add(content);

    if (message != null) {
      messageLabel = new JLabel (message);
      contentList.add(messageLabel);
    }

    progressBar = new JProgressBar (minimum, maximum);
    contentList.add(progressBar);


    if (extraComponent != null) contentList.add(extraComponent);

    JOptionPane optionPane = new JOptionPane(
        contentList.toArray(), JOptionPane.INFORMATION_MESSAGE);

    // added cancel button
    if( ! preventCancel ) {
      // The cancel button goes after any buttons added so far. Buttons added after the build do
      // not appear.
      String cText = UIManager.getString ("OptionPane.cancelButtonText");
      cancelButton = new JButton (cText);
      ComponentNamer.setButtonName(cancelButton, "CancelOption");
      cancelButton.addActionListener (new CancelButtonListener());
      buttons.add(cancelButton);
    }
    
    // With no buttons the option pane keeps its own default button.
    if (!buttons.isEmpty()) {
      optionPane.setOptions(buttons.toArray());
    }
      
    dialog = optionPane.createDialog( parent, title);

    // Should we allow cancellation?
    if  (preventCancel) {
      // The window's close decoration then does not dismiss the dialog.
      dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    }
    // Non-modal, so setVisible returns at once and the timer keeps running.
    dialog.setModal (false);
    dialog.setResizable (true);
    dialog.pack();
    dialog.setVisible(true);
  } // buildDialog


  /**
   * Returns the AccessibleContext assigned to this object (null by default).
   */
  public AccessibleContext getAccessibleContext() {
    return accessibleContext;
  }



  /** Sets whether to close the progress dialog automatically when the
    * Max value has been reached.
    */
  public void setAutoClose (boolean auto) {
    autoClose = auto;
  }



  /** Gets whether to close the progress dialog automatically when the
    * Max value has been reached.
    */
  public boolean isAutoClose () {
    return autoClose;
  }



  /** Increments the value of the current status which the progress bar
    * reflects by 1.
    */
  public void increment () {
    advance (1);
  }


  /** Advances the value of the current status which the progress bar reflects.
    * @param factor defines the number of steps to advance. 
    */
  public void advance (int factor) {
    // Relative to the current value; it goes through setValue, so it may start the timer or
    // auto-close.
    setValue (value + factor);
  }


  /** @return true if the cancel button was not present and no cancellation
    *    of processing is possible.
    */
  public boolean isPreventCancel() {
    return preventCancel;
  }

  
  /**
   * Adds an additional button at the end of the button array of the progress monitor.
   * @param button The button to be added
   */
  public void addButton(JButton button) {
    buttons.add(button);
  }

  
  /** Returns the current value shown in the progress bar.
    * @return the value of the current status which the progress bar reflects
    */
  public int getValue() {
    return value;
  }

  /**
   * Get the dialog which contains the progress monitor.
   * @return the dialog
   */
  public JDialog getDialog() {
    return dialog;
  }

  /**
   * Get the parent component of the dialog.
   * @return the parent component.
   */
  public Component getParentComponent() {
    return parent;
  }
  
  


  /** Allow the addition of an extra component (e.g. an additional progress bar)
    * @param extraComp  Component shown below the progress bar
    */
  public void setExtraComponent (JComponent extraComp) {
    extraComponent = extraComp;
  }

} // class ProgressDialog
