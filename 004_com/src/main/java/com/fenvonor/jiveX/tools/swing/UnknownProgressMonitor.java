/*
 * Shows a dialog with a message and a bar that sweeps back and forth without tracking real
 * progress. show builds the dialog and starts a background thread, which waits startDelay
 * milliseconds, posts the dialog's display to the event thread, then counts from 1 to barMaximum,
 * wraps to 0, and posts each count to the bar. The bar folds that count into a
 * forward-then-backward sweep over half the range. close stops the thread and disposes the dialog.
 * Delay, maximum and interval are handed to the thread when show starts it, so setting them
 * afterwards affects only the next show.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.awt.MessageLabel;

import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * <p>Title: VisusProgressMonitor</p>
 * <p>Description: A progress monitor for unknown operations.  This monitor uses
 *    a JProgressBar that appears to bounce back and forth, without directly
 *    linking to some progress on the part of operation begin monitored.
 * 
 */
public class UnknownProgressMonitor {

  private ScalingDialog dialog;
  private Component parent;
  private String title;
  private Object message;
  private BouncingProgressBar  progressBar;
  private ProgressThread progressThread;
  private int updateInterval = 150;
  private int barMaximum     = 200;
  private int startDelay     = 1500;
  private MessageLabel messageLabel;
  private boolean cancelable = false;

  /**
   * Default range 200 with the maximum left at 100 until setRange is called.
   */
  private class BouncingProgressBar extends JProgressBar {
    
    private int range = 200;
    
    public void setRange( int newRange ) {
      // The visible maximum is half the range, so one pass over the range fills the bar and then
      // empties it.
      super.setMaximum( newRange / 2 );
      range = newRange;
    }
    
    /**
     * With range 200 the maximum is 100: 60 shows 60; 101 switches to right-to-left and shows 99;
     * 150 shows 50; 200 shows 0. A value of 0 switches back to left-to-right for the next forward
     * pass.
     */
    public void setBouncedValue( int newValue ) {
      if (newValue > range) {
        return;
      } else if (newValue <= this.getMaximum()) {
        if (newValue == 0) {
          this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        super.setValue( newValue );
      } else {
        if (newValue == this.getMaximum() + 1) {
          this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        super.setValue( (this.getMaximum() * 2) - newValue );
      }
    }
    
  }
  
  private class ProgressThread extends Thread {
    
    private BouncingProgressBar progressBar;
    private boolean finished = false;
    private volatile boolean cancelRequested = false;
    private int maxValue;
    private int interval;
    private int startDelay;
    private ScalingDialog dialog;
    private boolean firstRun = true; 
    private boolean autoClose;
    
    public ProgressThread( BouncingProgressBar progressBar, int intervalMillis,
                           int maxValue, int startDelay, ScalingDialog dialog,
                           boolean autoClose ) {
      super( "VisusUnknownProgressMonitor.ProgressThread" );
      this.maxValue = maxValue;
      progressBar.setRange( maxValue );
      progressBar.setMinimum( 0 );
      this.progressBar = progressBar;
      interval   =  intervalMillis;
      this.startDelay = startDelay;
      this.dialog = dialog;
      this.autoClose = autoClose;
    }
    
    public void cancel() {
      cancelRequested = true;
    }
    
    public void run() {
      // Local final copy so the anonymous Runnables below can capture it.
      final ScalingDialog dialog = this.dialog;
      try {
        Thread.sleep( startDelay );
      } catch (InterruptedException e) {
        e.printStackTrace();
        // An interrupt during the start delay skips the loop, so the dialog is never shown.
        cancelRequested = true;
      }
      int value = 0;
      while (!cancelRequested && !finished) {
        // Runs once, after the delay, so short operations closed within startDelay never show a
        // dialog.
        if (firstRun) {
          if( autoClose ) {
            // With autoClose, showDialog is posted from a separate short-lived thread; otherwise
            // it is posted directly from this one.
            new Thread() {
              public void run() {
                SwingUtilities.invokeLater( new Runnable() {
                  public void run() {
                    dialog.showDialog();
                  }
                } );
              }
            }.start();
          } else {
            SwingUtilities.invokeLater( new Runnable() {
              public void run() {
                dialog.showDialog();
              }
            } );
          }
          firstRun = false;
        }
        
        value = value + 1;
        // With maxValue 200 the counter runs 1 to 200 and then 0, giving 201 ticks per sweep,
        // about 30 seconds at the default 150 ms interval.
        if (value > maxValue) {
          value = 0;
        }
        
        // A final copy of the changing counter for the posted update.
        final int bounced = value;
        SwingUtilities.invokeLater( new Runnable() {
          public void run() {
            progressBar.setBouncedValue( bounced );
            dialog.repaint(0);
          }
        } );
       
        try {
          Thread.sleep( interval );
        } catch (InterruptedException e) {
          e.printStackTrace();
          cancelRequested = true;
        }
        
      }
    }
    
  }
  
  public UnknownProgressMonitor( Component parent, String title, Object message ) {
    this.parent  = parent;
    this.title   = title;
    this.message = message;
    this.progressBar = new BouncingProgressBar();
  }
  
  public void show() {
    show( false );
  }

  public void show( boolean autoClose ) {
    dialog = new ScalingDialog(
      VisusOptionPane.getFrameForComponent( parent ), title, autoClose );
    ComponentNamer.setComponentName(dialog, "UnknownProgress");
    dialog.setCancelable( cancelable );

    JPanel standardSizedPanel = new JPanel( new CezanneGridBagLayout() );
    // message must be non-null here, since toString is called on it.
    messageLabel = new MessageLabel( message.toString() );
      standardSizedPanel.add( messageLabel,
                              new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                               GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                               new Insets(6, 6, 6, 6), 1, 1));
    standardSizedPanel.add( progressBar,
                            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 6, 6, 6), 1, 1));
      dialog.getContentPane().add(standardSizedPanel);
    // The current interval, maximum and delay are fixed into the thread at this point.
    progressThread =  new ProgressThread( progressBar, updateInterval,
      barMaximum, startDelay, dialog, autoClose );
    progressThread.start();
  }
  
  public void close() {
  
    if (dialog != null) {
      // cancel is only noticed between the thread's sleeps.
      progressThread.cancel();
      try {
        // The 500 ms pause lets a thread on the default 150 ms interval see the cancel before the
        // dialog is disposed.
        Thread.sleep (500);
      } catch (Exception ex) {
      }
      dialog.setVisible (false);
      dialog.dispose();
      dialog = null;
    }

  }
  
  public void setStartDelay( int delayMillis ) {
    if (delayMillis >= 0) {
      this.startDelay = delayMillis;
    }
  }
  
  public int getStartDelay() {
    return this.startDelay;
  }
  
  public void setBarMaximum( int maximum ) {
    // At least 2 keeps the bar's maximum, half of this value, at 1 or more.
    if (maximum >= 2) {
      this.barMaximum = maximum;
    }
  }
  
  public int getBarMaximum() {
    return this.barMaximum;
  }
  
  public void setUpdateInterval( int updateIntervalMillis ) {
    if (updateIntervalMillis >= 0) {
      this.updateInterval = updateIntervalMillis;
    }
  }
  
  public int getUpdateInterval() {
    return this.updateInterval;
  }
  
  public void setTitle( String title ) {
    this.title = title;
    if( dialog != null ) {
      dialog.setTitle( title );
    }
  }
  
  public String getTitle() {
    return title;
  }

  public void setMessage( String message ) {
    // Before show there is no label, so the message is only stored.
    if( dialog != null ) {
      messageLabel.setText( message );
      messageLabel.repaint();

      // repack the dialog when the new message is longer than the old one
      if( message.length() > this.message.toString().length() ) dialog.pack();

      dialog.repaint();
    }
    // Stored last so the length check above compares against the previous message.
    this.message = message;
  }
  
  public String getMessage() {
    return message.toString();
  }

  public boolean isCancelable() {
    return cancelable;
  }
  
  public void setCancelable( boolean cancelable ) {
    this.cancelable = cancelable;
    if( dialog != null ) {
      // Applied to a live dialog at once; otherwise show passes it on when the dialog is built.
      dialog.setCancelable( cancelable );
    }
  }

  
}
