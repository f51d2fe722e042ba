/*
 * Generic base for PGP certificate tables. It wires a wildcard search field to a row filter,
 * builds the toolbar actions, and keeps their enabled state in step with the single selected row.
 * Each action gets the certificate from the abstract getSelectedCertificate. Send, remove and
 * delete then call the DicomMailService directly, while create, import, export and password change
 * go through a lazily created PgpKeyController. manageKeys decides which actions exist, and the
 * service's busy flag at construction decides whether the two send actions are added at all.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.utils.AbstractStringTableModel;
import com.fenvonor.dicommail.ui.utils.FilterDocumentListener;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.dicommail.ui.utils.PgpKeyController;
import com.fenvonor.dicommail.ui.utils.WildcardRowFilter;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;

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

/**
 * Base panel listing PGP certificates with actions for managing their keys.
 */
public abstract class PgpListPanel<M extends AbstractStringTableModel<T>, T> extends TablePanel<M, T> {

    private static final long serialVersionUID = 1L;

    protected final DicomMailService pgpManager;
    protected final Logger logger;
    /**
     * Fixed at construction; when false, only the import action is added and updateButtonStates
     * changes nothing.
     */
    protected final boolean manageKeys;

    /**
     * Created in initializePanel over this panel's model and fed by the search field's document
     * listener.
     */
    protected WildcardRowFilter<T> searchFilter;
    /**
     * Stays null until first needed and is read only through getKeyActions.
     */
    protected PgpKeyController keyActions;

    /**
     * Assigned only by createSearchField, which getHeaderPanel calls; initializePanel needs it to
     * be set already.
     */
    private JTextField searchField;

    public PgpListPanel(DicomMailService pgpManager, ResourceActionRegistry resources, Logger logger, boolean manageKeys, M model) {
        super(resources, model);

        // The fields are set before initializePanel because addButtons and updateButtonStates read
        // manageKeys and pgpManager.
        this.manageKeys = manageKeys;
        this.logger = logger;
        this.pgpManager = pgpManager;

        initializePanel();
    }

    /**
     * Subclasses return the selected certificate or null; every action and updateButtonStates
     * treat null as no selection.
     */
    public abstract DicomMailCertificate getSelectedCertificate();

    private void initializePanel() {

        Dimension size = new Dimension(500, 300);

        tableController.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every selection change re-runs updateButtonStates, so the enabled states follow the
        // selection.
        tableController.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                updateButtonStates();
            }
        });
        ComponentNames.nameTable(tableController.getTable(), "EncryptionCertificates");

        this.tableScrollPane.setSize(size);
        this.tableScrollPane.setPreferredSize(size);
        this.tableScrollPane.setMinimumSize(size);

        // The filter checks rows of this panel's model.
        searchFilter = new WildcardRowFilter<T>(this.model);

        // Dereferences searchField, so getHeaderPanel must have run before this point; the
        // listener passes edits to the search filter together with the table controller.
        searchField.getDocument().addDocumentListener(new FilterDocumentListener<>(tableController, searchFilter));

        // The actions must exist before updateButtonStates sets their enabled state. With
        // manageKeys set, the first call has no selection, so every selection-based action starts
        // disabled.
        addButtons();
        updateButtonStates();
    }

    /**
     * Adds action for table related toolbar buttons.
     */
    private void addButtons() {

        if (manageKeys) {
            // The busy check happens only once, here: if the service is busy now, the two send
            // actions are never added to this panel.
            if (!pgpManager.isBusy()) {

                addAction(createSendUpdateSetAction());
                addAction(createSendUpdateRemoveAction());
            }

            addAction(createExportPublicKeysAction());
            addAction(createExportPrivateKeysAction());
        }
        
        // Import is the only action added whatever the value of manageKeys.
        addAction(createImportKeysAction());

        if (manageKeys) {
            addAction(createChangePasswordAction());
            addAction(createCreateKeyAction());
            addAction(createDeleteAction());
        }
    }

    /**
     * Return the header panel holding the search field.
     * 
     * @return the header panel holding the search field
     */
    @Override
    protected DirtyAwarePanel getHeaderPanel() {

        JLabel searchLabel = resources.createLabel("PGP_LIST.LABEL.SEARCH");

        JTextField textField = createSearchField();

        DirtyAwarePanel panel = new DirtyAwarePanel(new GridBagLayout());

        ComponentNames.nameTextComponent(textField, "PGP_LIST_SEARCH");

        // Ties the label to the field, so label focus and accessibility refer to the search field.
        searchLabel.setLabelFor(textField);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(searchLabel, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(5, 5, 5, 5);
        // Only the field gets weightx 1, so it takes all extra width while the label keeps its
        // preferred width.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(textField, constraints);

        return panel;
    }

    /**
     * Create the text searching text field.
     * 
     * @return the text searching text field
     */
    private JTextField createSearchField() {
        // Twenty columns sets the preferred width; the field is also stored so initializePanel can
        // attach the filter listener.
        this.searchField = new JTextField(20);
        return this.searchField;
    }

    private BaseAction createSendUpdateSetAction() {

        return new BaseAction("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                sendKeys();
            }
        };
    }

    private BaseAction createSendUpdateRemoveAction() {

        return new BaseAction("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                removeKeys();
            }
        };
    }

    private BaseAction createCreateKeyAction() {

        return new BaseAction("PGP_LIST.BUTTON.CREATE_KEY") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                createKey();
            }
        };
    }

    private BaseAction createChangePasswordAction() {

        return new BaseAction("PGP_LIST.BUTTON.CHANGE_KEY_PASSWORD") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                changePassword();
            }
        };
    }

    private BaseAction createImportKeysAction() {

        return new BaseAction("PGP_LIST.BUTTON.IMPORT_KEYS") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                importKeys();
            }
        };
    }

    private BaseAction createExportPublicKeysAction() {

        return new BaseAction("PGP_LIST.BUTTON.EXPORT_PUBLIC_KEYS") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                // false exports public keys only.
                exportKeys(false);
            }
        };
    }

    private BaseAction createExportPrivateKeysAction() {

        return new BaseAction("PGP_LIST.BUTTON.EXPORT_PRIVATE_KEYS") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                // true requests private key export.
                exportKeys(true);
            }
        };
    }

    private BaseAction createDeleteAction() {

        return new BaseAction("PGP_LIST.BUTTON.DELETE") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                deleteKeys();
            }
        };
    }

    /**
     * Does nothing without a selection; otherwise the action helper adds the certificate, and this
     * panel is passed along.
     */
    protected void sendKeys() {

        DicomMailCertificate cert = getSelectedCertificate();

        if (cert != null) {

            try {

                pgpManager.getActionHelper().addCertificate(this, cert);

            } catch (Exception e) {

                // Any exception is logged and shown in an error box; nothing is rethrown.
                logger.error("Failed to send pgp keys!", e);
                MessageBox.showMessage(this, resources.getResourceBundle(), "PGP_LIST.MESSAGE.FAILED_TO_SEND",
                        "GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    protected void removeKeys() {

        DicomMailCertificate cert = getSelectedCertificate();

        if (cert != null) {

            try {

                // Same flow as sendKeys, but through removeCertificate and with the same failure
                // message.
                pgpManager.getActionHelper().removeCertificate(this, cert);

            } catch (Exception e) {

                logger.error("Failed to send pgp keys!", e);
                MessageBox.showMessage(this, resources.getResourceBundle(), "PGP_LIST.MESSAGE.FAILED_TO_SEND",
                        "GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    protected void createKey() {

        // Needs no selection; key creation goes through the shared controller.
        getKeyActions().createKey();
    }

    protected void changePassword() {

        DicomMailCertificate cert = getSelectedCertificate();

        if (cert != null) {

            // Runs only with a selection; updateButtonStates enables this action only for
            // certificates with a private key.
            getKeyActions().changePassword(cert);
        }
    }

    protected void importKeys() {

        getKeyActions().importKeys();
    }

    protected void exportKeys(boolean exportPrivateKeys) {

        // The flag passed to exportKey chooses private key export when true.
        DicomMailCertificate cert = getSelectedCertificate();

        getKeyActions().exportKey(cert, exportPrivateKeys);
    }

    protected void deleteKeys() {

        DicomMailCertificate cert = getSelectedCertificate();

        if (cert != null) {

            // The private-key flag chooses the confirmation text and is also passed to
            // setCertificateActive.
            boolean hasPrivate = cert.isPrivateKeyAvailable();

            boolean delete = false;

            if (hasPrivate) {

                // A return value of 0 from askOption counts as confirmation; any other result
                // leaves delete false.
                delete = 0 == MessageBox.askOption(this, resources.getResourceBundle(), "PGP_LIST.MESSAGE.DELETE_PRIVATE_KEYS",
                        "GLOBAL.DIALOG_TITLE.DELETE", JOptionPane.OK_CANCEL_OPTION, false);

            } else {

                delete = 0 == MessageBox.askOption(this, resources.getResourceBundle(), "PGP_LIST.MESSAGE.DELETE_KEYS",
                        "GLOBAL.DIALOG_TITLE.DELETE", JOptionPane.OK_CANCEL_OPTION, false);
            }

            if (delete) {

                try {

                    // The deletion is carried out through setCertificateActive, with the
                    // certificate and its private-key flag.
                    pgpManager.setCertificateActive(cert, hasPrivate);

                } catch (Exception e) {
                    logger.error("Failed to remove pgp keys!", e);
                    MessageBox.showMessage(this, resources.getResourceBundle(), "PGP_LIST.MESSAGE.FAILED_TO_DELETE",
                            "GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private final PgpKeyController getKeyActions() {

        // Created on first use and reused afterwards, so all key actions share one controller
        // bound to this panel.
        if (this.keyActions == null) {

            this.keyActions = new PgpKeyController(this.pgpManager, this.resources, this.logger, this);
        }

        return this.keyActions;
    }

    protected void updateButtonStates() {

        // enabled needs any selection, and active also needs a private key. Example: a selected
        // public-only certificate enables delete and public export but disables password change
        // and private export.
        DicomMailCertificate cert = getSelectedCertificate();

        boolean enabled = (cert != null);

        boolean active = (cert != null && cert.isPrivateKeyAvailable());

        if (this.manageKeys) {

            // While the service is busy, the send actions keep their previous state; they may not
            // exist at all if the service was busy at construction.
            if (!this.pgpManager.isBusy()) {
                setActionEnabled("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET", enabled);
                setActionEnabled("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE", enabled);
            }

            setActionEnabled("PGP_LIST.BUTTON.CHANGE_KEY_PASSWORD", active);

            setActionEnabled("PGP_LIST.BUTTON.DELETE", enabled);
            setActionEnabled("PGP_LIST.BUTTON.EXPORT_PUBLIC_KEYS", enabled);
            setActionEnabled("PGP_LIST.BUTTON.EXPORT_PRIVATE_KEYS", active);
        }
    }
}
