/*
 * Edits one participant mail address through an address panel. The caller sets the certificates
 * and the address fields, which are the available networks, the address and a conformity network.
 * After the dialog closes it reads the result back as a mail target. Validation on OK comes from
 * the inherited panel-dialog confirm.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.MailAddressPanel;
import com.fenvonor.dicommail.ui.utils.MailTarget;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Window;
import java.util.List;

public class AddressDialog extends AbstractContextDialog<MailAddressPanel> {

	private static final long serialVersionUID = 1L;

	private static final String serviceName = "DicomMailService.Address";

	/**
	 * The same service object as the inherited context, kept in a field of this class.
	 */
	private final DicomMailService participantContext;

	public AddressDialog(Window owner, ModalityType modality, DicomMailService context) {
		super(owner, modality, "PARTICIPANT.ADDRESS_DIALOG.TITLE", context);
		this.participantContext = context;
		// initLayout calls createPanel, which reads participantContext, so initialize must run
		// after the assignment.
		initialize();
	}

	private void initialize() {
		ComponentNames.nameComponent(this, "DicomMailAddress");
		initLayout();
	}

	@Override
	protected String getResourcePrefix() {
		return serviceName;
	}

	@Override
	protected MailAddressPanel createPanel() {
		// Reads participantContext, which is why it is assigned in the constructor before
		// initialize.
		return new MailAddressPanel(resources, participantContext, logger);
	}

	public final void setCertificates(List<DicomMailCertificate> certificates) {
		panel.setCertificates(certificates);
	}

	/**
	 * Hands all three values to the panel in a single call.
	 */
	public final void setAddressFields(List<DicomMailNetwork> networks, DicomMailAddress address, DicomMailNetwork conformityNetwork) {
		panel.setAddressData(networks, address, conformityNetwork);
	}

	/**
	 * Built by the panel from its current field values.
	 */
	public final MailTarget getAddressData() {
		return panel.getAddressData();
	}
}
