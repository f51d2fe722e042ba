package com.fenvonor.jiveX.tools.swing.dialogs.progress;

import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.throbber.VisusThrobberPanel;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A progress dialog which does not provide an explicit percentage value to visualize the progress,
 * but instead is just a throbber with a text label.
 */
public class InfiniteProgressDialog extends VisusJDialog {

  private InfiniteProgressDialog(Window owner, String title, String labelText) {
    // Modal, so showDialog below blocks the caller until the worker hides the dialog.
    super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
    setTitle(title);
    // The user cannot close the dialog; only the worker's done() hides it, so the caller always
    // waits for the task to end.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    initialize(labelText);
    setHasUIScalingAdapter(true);
    pack();
    GuiTestID.setWindowID(this, "InfiniteProgressDialog");
  }

  private void initialize(String labelText) {
    JPanel panel = new JPanel(new CezanneBorderLayout(10, 10));

    VisusThrobberPanel throbberPanel = new VisusThrobberPanel();

    throbberPanel.showThrobber();

    panel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(throbberPanel, "Before");
    panel.add(new JLabel(labelText), "Center");

    getRootPane().setContentPane(panel);
  }

  /**
   * Shows the dialog with the given arguments and waits until the background task returns.
   *
   * @param title
   *          the title of the dialog
   * @param labelText
   *          the label text to display next to the throbber
   * @param task
   *          the background task to execute
   * @param owner
   *          the parent window
   * @param <T>
   *          the return type of the background task
   * @return the value returned from the background task
   * @throws InterruptedException
   *          if the current thread gets interrupted
   * @throws ExecutionException
   *          if an error occurs during the execution of the background task
   */
  @SuppressWarnings("unchecked")
  public static <T> T showDialog(String title, String labelText, Callable<T> task, Window owner)
      throws InterruptedException, ExecutionException {
    InfiniteProgressDialog dlg = new InfiniteProgressDialog(owner, title, labelText);
    InfiniteProgressDialogWorker worker = new InfiniteProgressDialogWorker(dlg, task);

    // Must be started before the blocking showDialog call; the worker waits until the dialog is
    // visible before running the task.
    worker.execute();

    dlg.setLocationRelativeToParent();
    dlg.showDialog();
    // By now done() has run, so the task has finished and get() returns at once, or rethrows a
    // task failure as ExecutionException.
    dlg.dispose();

    // The cast holds because the worker returns the result of task.call() for this Callable<T>.
    return (T) worker.get();
  }

  @Override
  public void setVisible(boolean visible) {
    // Only on a change from visible to hidden does the current unscaled size become the preferred
    // size.
    if (isVisible() && !visible) {
      Dimension size = getUnscaledSize();

      setPreferredSize(size);
    }
    super.setVisible(visible);
  }

}
