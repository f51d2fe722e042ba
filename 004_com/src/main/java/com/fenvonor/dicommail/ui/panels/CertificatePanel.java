/*
 * Lists encryption certificates in a table built on PgpListPanel in full mode, and opens a details
 * dialog when a row is double-clicked. A shared filter can restrict the rows to certificates that
 * carry a private key. setActionsEnabled turns that filter on or off, and when turning it on it
 * also hides the send, export and delete buttons. setCertificates reloads the rows and shows the
 * two send buttons only while the key service reports a change.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.CertificateDialog;
import com.fenvonor.dicommail.ui.model.CertificateModel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.table.Filter;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dialog;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

public class CertificatePanel extends PgpListPanel<CertificateModel, DicomMailCertificate>
{
  private static final long serialVersionUID = 1L;

  /**
   * The filter is static and shared by every instance. A null entry is rejected, so the filtered
   * view holds only certificates whose private key is available.
   */
  private static final Filter<DicomMailCertificate> privateKeyFilter = new Filter<DicomMailCertificate>() {
    @Override
    public final boolean accept(DicomMailCertificate entry)
    {
      return entry != null ? entry.isPrivateKeyAvailable() : false;
    }
  };

  public CertificatePanel(DicomMailService keyService, ResourceActionRegistry resources, Logger logger)
  {
    // Always full mode, so the superclass builds the export, password, create and delete buttons
    // as well as import.
    super(keyService, resources, logger, true, new CertificateModel(resources));
    addMouseHandlers();
  }

  @Override
  protected String getTitle()
  {
    return "PGP_LIST.BORDER.CERTIFICATE_LIST";
  }

  private void addMouseHandlers()
  {
    // A double-click anywhere on the table opens the dialog for whichever row is selected at that
    // moment.
    tableModel.getTable().addMouseListener(new DoubleClickListener());
  }

  /**
   * @see com.fenvonor.dicommail.ui.panels.PgpListPanel#getSelectedCertificate()
   */
  @Override
  public final DicomMailCertificate getSelectedCertificate()
  {
    // Returns the model's current selection, or null when none is selected.
    DicomMailCertificate key = tableModel.getSelectedCertificate();

    if (key != null)
    {
      return key;
    }

    return null;
  }

  /**
   * Show an information dialog for the current selected certificate.
   */
  protected void showCertificateDialog()
  {
    final DicomMailCertificate selectedCert = getSelectedCertificate();

    if (selectedCert != null)
    {
      CertificateDialog certificateDialog = null;

      try
      {
        // The dialog is document-modal, so setVisible below blocks until the user closes it; only
        // then does the finally block dispose it.
        certificateDialog = new CertificateDialog(SwingUtil.getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL);
        certificateDialog.showCertificate(selectedCert);
        certificateDialog.setVisible(true);
      }
      catch (Exception e)
      {
        // Any failure while building or showing the dialog is only logged; the user gets no
        // message.
        logger.error(e, e);
      }
      finally
      {
        SwingUtil.disposeDialog(certificateDialog);
      }
    }
  }

  /**
   * Restricts the list to certificates with a private key while enabled.
   */
  public final void setActionsEnabled(boolean selectionMode)
  {
    if (selectionMode)
    {
      tableModel.addFilter(privateKeyFilter);

      setButtonVisible("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET", false);
      setButtonVisible("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE", false);
      setButtonVisible("PGP_LIST.BUTTON.EXPORT_PUBLIC_KEYS", false);
      setButtonVisible("PGP_LIST.BUTTON.EXPORT_PRIVATE_KEYS", false);
      setButtonVisible("PGP_LIST.BUTTON.DELETE", false);
    }
    else
    {
      // Passing false drops the filter but does not show the buttons hidden above again; they stay
      // hidden.
      tableModel.removeFilter(privateKeyFilter);
    }
  }

  public final void disableActions()
  {
    setButtonVisible("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET", false);
    setButtonVisible("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE", false);
    setButtonVisible("PGP_LIST.BUTTON.EXPORT_PUBLIC_KEYS", false);
    setButtonVisible("PGP_LIST.BUTTON.EXPORT_PRIVATE_KEYS", false);
    setButtonVisible("PGP_LIST.BUTTON.DELETE", false);
  }

  public final void setCertificates(List<DicomMailCertificate> certificateList)
  {
    tableModel.setCertificates(certificateList);
    // Both send buttons are visible only while keyService.isChanged() is true. For example, a
    // false result hides them even when a row is selected.
    setButtonVisible("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET", keyService.isChanged());
    setButtonVisible("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE", keyService.isChanged());
  }

  class DoubleClickListener extends MouseAdapter
  {
    @Override
    public void mouseClicked(MouseEvent e)
    {
      // Only a click count of exactly two opens the dialog; a third rapid click reports a count of
      // 3 and is ignored.
      if (e.getClickCount() == 2)
      {
        showCertificateDialog();
      }
    }
  }
}
