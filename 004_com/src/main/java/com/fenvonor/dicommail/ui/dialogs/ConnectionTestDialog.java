/*
 * Window that lists account connection tests and their progress. A tester fills it with
 * addResults, then adds or removes single items or labelled items as the tests run. A volatile
 * flag records when the dialog has been closed or disposed, and every single-item update is
 * dropped after that. Closing the window also disposes it, which sets the flag.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.panels.ConnectionTestPanel;
import com.fenvonor.dicommail.ui.utils.AccountConnectionTester;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.CloseableDialog;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Collection;

import javax.swing.JPanel;

public class ConnectionTestDialog extends CloseableDialog
{
   private static final long serialVersionUID = 1L;
   private static final String serviceKey = "DicomMailService.ConnectionTest";

   protected final ResourceActionRegistry resources2;
   /**
    * Volatile so the write in dispose is seen by whichever thread calls the add and remove
    * methods; initialize sets it false and dispose sets it true.
    */
   private volatile boolean closed;
   private ConnectionTestPanel panel = null;

   public ConnectionTestDialog(final Window owner)
   {
      super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
      this.resources2 = ResourceManager.load(ResourceKey.DICOM_MAIL_RESOURCES, false);
      initialize();
   }

   private void initialize()
   {
      ComponentNamer.setWindowName(this, "DicomMailConnectionTest");

      setTitle(resources2.getString("MAIL_SERVER.DIALOG.TEST_CONNECTION.TITLE"));
      bindTitle(resources2, "MAIL_SERVER.DIALOG.TEST_CONNECTION.TITLE");
      closed = false;

      initLayout();
   }

   @Override
   protected String getResourcePrefix()
   {
      return serviceKey;
   }

   @Override
   protected JPanel createContentPanel()
   {
      // Built once and reused, so addResults and the single-item updates reach the same instance
      // that is in the layout.
      if (panel == null)
      {
         panel = new ConnectionTestPanel(resources2);
      }
      return panel;
   }

   @Override
   protected void close()
   {
      // Closing goes on to dispose, so closed becomes true and later updates from the tester are
      // ignored.
      super.close();
      this.dispose();
   }

   @Override
   public void dispose()
   {
      // Set before super.dispose, so updates arriving during teardown are already skipped.
      closed = true;
      super.dispose();
   }

   // ---- Results -------------------------------------------------------------------------------

   public final void addResults(final Collection<AccountConnectionTester.ConnectionTestItem> connections)
   {
      // Replaces the whole list; unlike the single-item methods below, it is not gated on closed.
      panel.setConnections(connections);
   }

   public final void addResult(final AccountConnectionTester.ConnectionTestItem connection)
   {
      // Skipped after close so a tester that is still running does not update a disposed window.
      if (!closed) panel.addConnection(connection);
   }

   public final void removeResult(final AccountConnectionTester.ConnectionTestItem connection)
   {
      if (!closed) panel.removeConnection(connection);
   }

   public final void addResultWithMessage(final AccountConnectionTester.ConnectionTestItem connection, final String message)
   {
      if (!closed) panel.addConnectionWithLabel(connection, message);
   }

   public final void removeResultWithMessage(final AccountConnectionTester.ConnectionTestItem connection, final String message)
   {
      if (!closed) panel.removeConnectionWithLabel(connection, message);
   }
}
// [eof]
