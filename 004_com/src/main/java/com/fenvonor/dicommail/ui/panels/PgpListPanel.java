/*
 * Base panel for a searchable, single-selection certificate table with a row of key-management
 * buttons. The constructor stores the key service, logger and mode. setUp then wires the selection
 * listener, sizes the table, hooks the search field to a wildcard filter and builds the buttons.
 * Each button is an inner action that calls one protected handler. The handlers read the selection
 * through the subclass's getSelectedCertificate and delegate to the key service's action handler,
 * a lazily created CertificateChooser, or keyService.updateCertificate. Selection changes rerun
 * updateButtons, which enables each full-mode button by whether a certificate is selected and
 * whether its private key is available.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.utils.CertificateChooser;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.dicommail.ui.utils.FilterDocumentListener;
import com.fenvonor.dicommail.ui.utils.FilterTableModel;
import com.fenvonor.dicommail.ui.utils.WildcardFilter;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class PgpListPanel<M extends FilterTableModel<T>, T> extends TablePanel<M, T>
{
  private static final long serialVersionUID = 1L;

  protected final DicomMailService keyService;
  protected final Logger logger;
  /**
   * When false, only the import button is built and updateButtons changes nothing.
   */
  protected final boolean fullMode;

  protected WildcardFilter<T> filter;

  /**
   * Created on first use by getKeyOperations and reused afterwards, so code should reach it
   * through that method rather than the field.
   */
  protected CertificateChooser keyOperations;

  /**
   * Assigned only by createSearchField, which getHeaderPanel calls.
   */
  private JTextField searchField;

  public PgpListPanel(DicomMailService keyService, ResourceActionRegistry resources, Logger logger, boolean fullMode, M model)
  {
    super(resources, model);
    this.fullMode = fullMode;
    this.logger = logger;
    this.keyService = keyService;

    // setUp dereferences searchField, so getHeaderPanel must already have run by this point, or
    // attaching the document listener fails.
    setUp();
  }

  /**
   * Must return null when nothing is selected; sendKeys, publishKeys, changePassword, deleteKeys
   * and updateButtons all test for null before using the result.
   */
  public abstract DicomMailCertificate getSelectedCertificate();

  private void setUp()
  {
    Dimension dim = new Dimension(500, 300);

    tableModel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Every selection change recomputes which buttons are enabled.
    tableModel.getTable().getSelectionModel().addListSelectionListener(new SelectionHandler());
    ComponentNamer.setComponentName(tableModel.getTable(), "EncryptionCertificates");

    tablePane.setSize(dim);
    tablePane.setPreferredSize(dim);
    tablePane.setMinimumSize(dim);

    filter = new WildcardFilter<>(model);
    // Each edit of the search text passes through this listener to the wildcard filter and the
    // table model.
    searchField.getDocument().addDocumentListener(new FilterDocumentListener<>(tableModel, filter));

    addButtons();
    // Applies the enabled rules once, before the first selection event arrives.
    updateButtons();
  }

  private void addButtons()
  {
    // Button order is: the two send buttons (only if the key service is not running at
    // construction), export public, export private, import, change password, create, delete.
    // Outside full mode only import is added.
    if (fullMode)
    {
      if (!keyService.isRunning())
      {
        addButton(createSendSetAction());
        addButton(createSendRemoveAction());
      }

      addButton(createExportPublicAction());
      addButton(createExportPrivateAction());
    }
    addButton(createImportAction());

    if (fullMode)
    {
      addButton(createChangePasswordAction());
      addButton(createCreateKeyAction());
      addButton(createDeleteAction());
    }
  }

  @Override
  protected DirtyAwarePanel getHeaderPanel()
  {
    JLabel searchLabel = resources.createLabel("PGP_LIST.LABEL.SEARCH");
    // This local variable shadows the field, but createSearchField also stores the same instance
    // in the field, which setUp later uses.
    JTextField searchField = createSearchField();

    DirtyAwarePanel headerPanel = new DirtyAwarePanel(new GridBagLayout());

    ComponentNamer.setComponentName(searchField, "PGP_LIST_SEARCH");
    searchLabel.setLabelFor(searchField);

    GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
    gridBagConstraints0.gridx = 0;
    gridBagConstraints0.gridy = 0;
    gridBagConstraints0.insets = new Insets(5, 5, 5, 5);
    gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL;
    headerPanel.add(searchLabel, gridBagConstraints0);

    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    // Only the text field takes extra width, so the label keeps its natural size.
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    headerPanel.add(searchField, gridBagConstraints1);

    return headerPanel;
  }

  private JTextField createSearchField()
  {
    searchField = new JTextField(20);
    return searchField;
  }

  private ActionBase createSendSetAction()
  {
    return new SendUpdateSetAction("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET");
  }

  private ActionBase createSendRemoveAction()
  {
    return new SendUpdateRemoveAction("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE");
  }

  private ActionBase createCreateKeyAction()
  {
    return new CreateKeyAction("PGP_LIST.BUTTON.CREATE_KEY");
  }

  private ActionBase createChangePasswordAction()
  {
    return new ChangePasswordAction("PGP_LIST.BUTTON.CHANGE_KEY_PASSWORD");
  }

  private ActionBase createImportAction()
  {
    return new ImportKeysAction("PGP_LIST.BUTTON.IMPORT_KEYS");
  }

  private ActionBase createExportPublicAction()
  {
    return new ExportPublicKeysAction("PGP_LIST.BUTTON.EXPORT_PUBLIC_KEYS");
  }

  private ActionBase createExportPrivateAction()
  {
    return new ExportPrivateKeysAction("PGP_LIST.BUTTON.EXPORT_PRIVATE_KEYS");
  }

  private ActionBase createDeleteAction()
  {
    return new DeleteKeysAction("PGP_LIST.BUTTON.DELETE");
  }

  protected void sendKeys()
  {
    DicomMailCertificate cert = getSelectedCertificate();

    if (cert != null)
    {
      try
      {
        keyService.getActionHandler().sendKeys(this, cert);
      }
      catch (Exception e)
      {
        logger.error("Failed to send pgp keys!", e);
        // The user sees a generic failure message; the exception detail goes only to the log.
        ErrorHandler.showMessage(this, resources.getResourceManager(), "PGP_LIST.MESSAGE.FAILED_TO_SEND", "GLOBAL.DIALOG_TITLE.ERROR",
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  protected void publishKeys()
  {
    DicomMailCertificate cert = getSelectedCertificate();

    if (cert != null)
    {
      try
      {
        // Same flow as sendKeys, but through publishKeys, and it reports failures with the same
        // message keys.
        keyService.getActionHandler().publishKeys(this, cert);
      }
      catch (Exception e)
      {
        logger.error("Failed to send pgp keys!", e);
        ErrorHandler.showMessage(this, resources.getResourceManager(), "PGP_LIST.MESSAGE.FAILED_TO_SEND", "GLOBAL.DIALOG_TITLE.ERROR",
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  protected void createKey()
  {
    getKeyOperations().createKey();
  }

  protected void changePassword()
  {
    DicomMailCertificate cert = getSelectedCertificate();

    if (cert != null)
    {
      getKeyOperations().changePassword(cert);
    }
  }

  protected void importKeys()
  {
    getKeyOperations().importKeys();
  }

  protected void exportKeys(boolean exportPrivateKeys)
  {
    DicomMailCertificate certificate = getSelectedCertificate();

    // The selection is passed without a null test, together with the flag from the calling action:
    // true for the private-key button, false for the public one.
    getKeyOperations().exportKeys(certificate, exportPrivateKeys);
  }

  protected void deleteKeys()
  {
    DicomMailCertificate cert = getSelectedCertificate();

    if (cert != null)
    {
      // Whether a private key is available selects which confirmation text is shown and is also
      // passed on to updateCertificate.
      boolean deletePrivate = cert.isPrivateKeyAvailable();
      boolean ok = false;

      if (deletePrivate)
      {
        int res =
            ErrorHandler.showConfirmation(this, resources.getResourceManager(), "PGP_LIST.MESSAGE.DELETE_PRIVATE_KEYS", "GLOBAL.DIALOG_TITLE.DELETE",
                2, false);
        // Only a result of 0 counts as confirmation; any other answer leaves the certificate
        // untouched.
        ok = res == 0;
      }
      else
      {
        int res =
            ErrorHandler.showConfirmation(this, resources.getResourceManager(), "PGP_LIST.MESSAGE.DELETE_KEYS", "GLOBAL.DIALOG_TITLE.DELETE",
                2, false);
        ok = res == 0;
      }

      if (ok)
      {
        try
        {
          keyService.updateCertificate(cert, deletePrivate);
        }
        catch (Exception e)
        {
          logger.error("Failed to remove pgp keys!", e);
          // Failures are logged and shown as a delete error.
          ErrorHandler.showMessage(this, resources.getResourceManager(), "PGP_LIST.MESSAGE.FAILED_TO_DELETE", "GLOBAL.DIALOG_TITLE.ERROR",
              JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  private final CertificateChooser getKeyOperations()
  {
    // On the first create, password, import or export request the chooser is built with this panel
    // as its last argument; later calls reuse it.
    if (keyOperations == null)
    {
      keyOperations = new CertificateChooser(keyService, resources, logger, this);
    }

    return keyOperations;
  }

  /**
   * Update enabled state of buttons. Called on selection change of the list.
   */
  protected void updateButtons()
  {
    DicomMailCertificate cert = getSelectedCertificate();
    boolean hasKey = cert != null;
    // Example: selecting a certificate without a private key gives hasKey true and isOwn false.
    // That enables delete and export public, while change password and export private stay
    // disabled. With no selection, every button below is disabled.
    boolean isOwn = cert != null && cert.isPrivateKeyAvailable();

    if (fullMode)
    {
      // Same condition under which addButtons created the send buttons.
      if (!keyService.isRunning())
      {
        setButtonEnabled("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET", hasKey);
        setButtonEnabled("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE", hasKey);
      }

      setButtonEnabled("PGP_LIST.BUTTON.CHANGE_KEY_PASSWORD", isOwn);
      setButtonEnabled("PGP_LIST.BUTTON.DELETE", hasKey);
      setButtonEnabled("PGP_LIST.BUTTON.EXPORT_PUBLIC_KEYS", hasKey);
      setButtonEnabled("PGP_LIST.BUTTON.EXPORT_PRIVATE_KEYS", isOwn);
    }
  }

  class SelectionHandler implements ListSelectionListener
  {
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
      // Runs for every selection event, including those fired while the selection is still
      // adjusting.
      updateButtons();
    }
  }

  /**
   * Each action below backs one button. Its id is the resource key also used by setButtonEnabled
   * and setButtonVisible, and actionPerformed only forwards to the matching handler.
   */
  class CreateKeyAction extends ActionBase
  {
    private static final long serialVersionUID = 1L;

    CreateKeyAction(String id)
    {
      super(id);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      createKey();
    }
  }

  class ChangePasswordAction extends ActionBase
  {
    private static final long serialVersionUID = 1L;

    ChangePasswordAction(String id)
    {
      super(id);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      changePassword();
    }
  }

  class SendUpdateSetAction extends ActionBase
  {
    private static final long serialVersionUID = 1L;

    SendUpdateSetAction(String id)
    {
      super(id);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      sendKeys();
    }
  }

  class SendUpdateRemoveAction extends ActionBase
  {
    private static final long serialVersionUID = 1L;

    SendUpdateRemoveAction(String id)
    {
      super(id);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // The remove button runs publishKeys, not sendKeys.
      publishKeys();
    }
  }

  class DeleteKeysAction extends ActionBase
  {
    private static final long serialVersionUID = 1L;

    DeleteKeysAction(String id)
    {
      super(id);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      deleteKeys();
    }
  }

  class ExportPrivateKeysAction extends ActionBase
  {
    private static final long serialVersionUID = 1L;

    ExportPrivateKeysAction(String id)
    {
      super(id);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // The private export button passes true; the public export action below passes false.
      exportKeys(true);
    }
  }

  class ExportPublicKeysAction extends ActionBase
  {
    private static final long serialVersionUID = 1L;

    ExportPublicKeysAction(String id)
    {
      super(id);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      exportKeys(false);
    }
  }

  class ImportKeysAction extends ActionBase
  {
    private static final long serialVersionUID = 1L;

    ImportKeysAction(String id)
    {
      super(id);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      importKeys();
    }
  }
}
