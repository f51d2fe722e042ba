package com.fenvonor.jiveX.tools.swing.dialogs.progress;

import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * A SwingWorker class which waits until the dialog is visible, executes the given background task
 * and hides the dialog once the background task has finished.
 */
public class InfiniteProgressDialogWorker extends SwingWorker<Object, Object> {

  private JDialog dlg;

  private Callable<?> task;

  /**
   * Creates a new InfiniteProgressDialogWorker instance.
   *
   * @param dlg
   *          the dialog
   * @param task
   *          the background task to execute
   */
  public InfiniteProgressDialogWorker(JDialog dlg, Callable<?> task) {
    this.dlg = dlg;
    this.task = task;
  }

  @Override
  protected Object doInBackground() throws Exception {

    // Pooled SwingWorker threads keep this name after the task ends.
    Thread.currentThread().setName("InfiniteProgressDialogWorker");

    // wait until the dialog is visible
    while (!dlg.isVisible()) {
      // Polls every 100 ms; if the dialog is never shown, this loop never ends and the task never
      // runs.
      Thread.sleep(100);
    }

    return task.call();
  }

  @Override
  protected void done() {
    // Runs on the event thread after doInBackground ends, also when it threw, so the dialog is
    // always hidden.
    dlg.setVisible(false);
  }
}
