/*
 * Dialog around a PgpKeyPanel that collects the entries for a new PGP key. After the dialog is
 * used, callers read the name, passphrase, email, comment and two numeric values. Each getter
 * reads the panel's current state directly, and the dialog keeps no fields of its own.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.panels.PgpKeyPanel;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dialog;
import java.awt.Window;

public class PGPNewKeyDialog extends AbstractPanelDialog<PgpKeyPanel> {

    /**
     * Constant required by {@link Serializable}
     */
    private static final long serialVersionUID = 1L;

    private static final String SERVICE_NAME = "DicomMailService.PGPNewKey";

    public PGPNewKeyDialog(final Window owner, final Dialog.ModalityType type) {
	super(owner, type, "PGP.DIALOG_TITLE.NEW_KEY");
	this.initialize();
    }

    private void initialize() {
	ComponentNames.nameComponent(this, "DicomMailPGPNewKey");
	this.initLayout();
    }

    @Override
    protected String getResourcePrefix() {
	return SERVICE_NAME;
    }

    @Override
    protected PgpKeyPanel createPanel() {
	// The panel receives only the resources and logger, with no service or context, so nothing is
	// stored from this dialog itself.
	return new PgpKeyPanel(this.resources, this.logger);
    }

    public String getKeyName() {
	return this.panel.getKeyName();
    }

    public char[] getPassphrase() {
	return this.panel.getPassword2();
    }

    public String getEmail() {
	return this.panel.getAddress();
    }

    public String getComment() {
	return this.panel.getDescription();
    }

    public int getKeyLength() {
	return this.panel.getExpireTime();
    }

    public int getKeyType() {
	return this.panel.getStrength();
    }
}
