/*
 * Swing form for one mail address entry: a mail text field, a certificate combo with a chooser
 * button, and a network combo, all built lazily by their getters. Callers give it the known
 * certificates through setCertificates first, then call populate with the networks, the address
 * and an initial network; populate searches the stored certificate list to preselect a
 * certificate. Picking a certificate fills an empty mail field from a PGP key's e-mail.
 * validateInput checks the fields in a fixed order. createAddressEntry then writes the selection
 * back into the same address object that populate kept.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.UiController;
import com.fenvonor.dicommail.ui.model.NetworkComboModel;
import com.fenvonor.dicommail.ui.utils.AddressDialogResult;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.CertificateChooser;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.dicommail.utils.CertificateUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.text.PlainTextDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MailAddressPanel extends BasePanel {

	private static final long serialVersionUID = 1L;

	private final UiController controller;
	private final Logger logger;

	/**
	 * Starts as an empty list, so lookups work before setCertificates runs; holds the caller's
	 * list itself, not a copy.
	 */
	private List<DicomMailCertificate> certificates;
	/**
	 * Set only by populate and never null after it; createAddressEntry writes into this same
	 * object, so populate must run first.
	 */
	private DicomMailAddress address;

	/**
	 * Created on the first chooseCertificate call and then reused.
	 */
	private CertificateChooser certificateChooser;

	private JTextField mailField;
	private PopupWidthComboBox networkCombo;
	private PopupWidthComboBox certificateCombo;
	private JButton selectButton;

	/**
	 * Builds the combo text as description plus the last eight ID characters, e.g. ID
	 * "0123456789ABCDEF" gives "Desc [89ABCDEF]"; IDs need at least eight characters or substring
	 * throws, and any non-certificate item, such as the leading null, shows as "".
	 */
	private static class CertificateRenderer implements KeyProvider
	{
		@Override
		public String keyOf(Object item) {
			String ret = ""; //$NON-NLS-1$
			if ( item instanceof DicomMailCertificate ) {
				DicomMailCertificate cert = (DicomMailCertificate)item;
				String id = cert.getID();
				StringBuilder sb = new StringBuilder(255);
				sb.append(cert.getDescription());
				sb.append(" ["); //$NON-NLS-1$
				sb.append(id.substring(id.length() - 8));
				sb.append("]"); //$NON-NLS-1$
				ret = sb.toString();
			}
			return ret;
		}
	}

	// ---------------------------------------------------------------------

	public MailAddressPanel(ResourceActionRegistry registry, UiController controller, Logger logger) {
		super(registry);

		this.controller = controller;
		this.logger = logger;
		certificates = Collections.emptyList();

		initialize();
	}

	// ---------------------------------------------------------------------

	private void initialize() {
		setLayout(new BorderLayout());
		add(createForm(), BorderLayout.CENTER);
	}

	// ---------------------------------------------------------------------

	private DirtyAwarePanel createForm() {
		JLabel mailLabel = registry.createLabel("PARTICIPANT.LABEL.MAIL_ADDRESS"); //$NON-NLS-1$
		JLabel networkLabel = registry.createLabel("ACCOUNT.LABEL.NETWORK"); //$NON-NLS-1$
		JLabel pgpUserIdLabel = registry.createLabel("PARTICIPANT.LABEL.PGP_USER_ID"); //$NON-NLS-1$

		DirtyAwarePanel ret = new DirtyAwarePanel(new BorderLayout());
		DirtyAwarePanel container = new DirtyAwarePanel(new GridBagLayout());
		// Rows: 0 holds the mail field across two columns, 1 the certificate combo in one column
		// with the button in column 2, and 2 the network combo.
		int r = 0;
		container.setBorder(BorderFactory.createEtchedBorder());
		ret.setBorder(BorderFactory.createEmptyBorder(4,3,4,3));
		ret.add(container, BorderLayout.CENTER);

		ConstraintsFactory.addRow(container, mailLabel, getMailField(), r++, 2);
		// A span of 1 leaves column 2 of this row free for the select button added next.
		ConstraintsFactory.addRow(container, pgpUserIdLabel, getCertificateCombo(), r, 1);
		container.add(getSelectButton(), ConstraintsFactory.createConstraints(2, r));
		r++;
		ConstraintsFactory.addRow(container, networkLabel, getNetworkCombo(), r, 2);
		r++;
		return ret;
	}

	// ---------------------------------------------------------------------

	private JTextField getMailField() {
		if ( mailField == null ) {
			mailField = new JTextField();
			mailField.setDocument(new PlainTextDocument());
			mailField.setColumns(60);
			ComponentNamer.setComponentName(mailField, "MailAddress"); //$NON-NLS-1$
		}
		return mailField;
	}

	// ---------------------------------------------------------------------

	private PopupWidthComboBox getNetworkCombo() {
		if ( networkCombo == null ) {
			NetworkComboModel model = new NetworkComboModel(registry.getResourceManager());
			networkCombo = new PopupWidthComboBox(model);
			ComponentNamer.setComponentName(networkCombo, "Network"); //$NON-NLS-1$
		}
		return networkCombo;
	}

	// ---------------------------------------------------------------------

	private PopupWidthComboBox getCertificateCombo() {
		if ( certificateCombo == null ) {
			// Built from a key provider, not a model; its entries come later from setCertificates.
			certificateCombo = new PopupWidthComboBox(new CertificateRenderer());
			certificateCombo.addItemListener(new CertificateSelectionListener(this));
			ComponentNamer.setComponentName(certificateCombo, "Certificate"); //$NON-NLS-1$
		}
		return certificateCombo;
	}

	// ---------------------------------------------------------------------

	private Component getSelectButton() {
		if ( selectButton == null ) {
			// The action is registered under the same key that createButton is then given.
			SelectCertificateAction action = new SelectCertificateAction(this, "PARTICIPANT.BUTTON.ADDRESS_SELECT_CERTIFICATE"); //$NON-NLS-1$
			registry.register(action);
			selectButton = registry.createButton("PARTICIPANT.BUTTON.ADDRESS_SELECT_CERTIFICATE"); //$NON-NLS-1$
			ComponentNamer.setComponentName(selectButton, "Certificate"); //$NON-NLS-1$
		}
		return selectButton;
	}

	// ---------------------------------------------------------------------

	protected void fillMailFromCertificate() {
		String mail = getMailField().getText();
		// Only fills a blank field, so an address the user typed is never overwritten.
		if ( ! StringTool.isDefined(mail) ) {
			DicomMailCertificate cert = getSelectedCertificate();
			// Only PGP keys carry an address here; their certificate data is cast to
			// CertificateDataPGP to read it.
			if ( cert != null && cert.isPGPKey() ) {
				String mailAddress = ((CertificateDataPGP)cert.getCertificate()).getEmail();
				if ( StringTool.isDefined(mailAddress) ) {
					getMailField().setText(mailAddress);
				}
			}
		}
	}

	// ---------------------------------------------------------------------

	protected void chooseCertificate() {
		if ( certificateChooser == null ) {
			certificateChooser = new CertificateChooser(controller, registry, logger, this);
		}
		// A null result leaves the current combo selection unchanged.
		DicomMailCertificate cert = certificateChooser.choose(certificates);
		if ( cert != null ) {
			getCertificateCombo().setSelected(cert);
		}
	}

	// ---------------------------------------------------------------------

	@Override
	public void validateInput() throws DicomMailTranslatableException {
		String mailAddress = getMailField().getText();
		DicomMailCertificate cert = getSelectedCertificate();
		DicomMailNetwork network = getSelectedNetwork();

		// Checks run in order (mail present, mail format, certificate, network); the first failure
		// focuses its field and throws with its message key.
		if ( ! StringTool.isDefined(mailAddress) ) {
			getMailField().requestFocusInWindow();
			throw new DicomMailTranslatableException("No mail address!", "PARTICIPANT.MESSAGE.NO_MAIL_ADDRESS"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String pattern = "^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$"; //$NON-NLS-1$
		if ( ! mailAddress.matches(pattern) ) {
			getMailField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Invalid mail address!", "ACCOUNT.MESSAGE.MISSING_ADDRESS"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if ( cert == null ) {
			getCertificateCombo().requestFocusInWindow();
			throw new DicomMailTranslatableException("No certificate selected!", "PARTICIPANT.MESSAGE.NO_PGP_USER_ID"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if ( network == null ) {
			getNetworkCombo().requestFocusInWindow();
			throw new DicomMailTranslatableException("No account selected!", "PARTICIPANT.MESSAGE.NO_SEND_ACCOUNT"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	// ---------------------------------------------------------------------

	public final void setCertificates(List<DicomMailCertificate> certs) {
		// One extra slot for the null entry put first, which gives the combo a blank choice that
		// getSelectedCertificate maps to null; e.g. three certificates yield four items.
		ArrayList<DicomMailCertificate> lst = new ArrayList<DicomMailCertificate>(certs.size() + 1);
		certificates = certs;
		lst.add(null);
		lst.addAll(certificates);
		getCertificateCombo().setItems(lst);

		// A chooser exists only after the first choose; a later one is built from the certificates
		// field.
		if ( certificateChooser != null ) {
			certificateChooser.setCertificates(certs);
		}
	}

	// ---------------------------------------------------------------------

	public final void populate(List<DicomMailNetwork> networks, DicomMailAddress address, DicomMailNetwork initial) {
		this.address = address;
		// A missing address becomes an empty one, so the certificate lookup and createAddressEntry
		// always have an object to use.
		if ( this.address == null ) {
			this.address = new DicomMailAddress();
		}
		// Searches the list from the last setCertificates call, so that call must come before
		// populate to preselect anything.
		DicomMailCertificate cert = findSelectedCertificate();

		getMailField().setText(this.address.getMailAddress());
		if ( cert != null ) {
			getCertificateCombo().setSelected(cert);
		} else {
			// Index -1 clears any selection left from an earlier populate.
			getCertificateCombo().setSelectedIndex(-1);
		}

		// Appends the initial network to the caller's own list when absent, so that list must
		// accept additions; this keeps the initial value selectable.
		if ( initial != null && ! networks.contains(initial) ) {
			networks.add(initial);
		}
		getNetworkCombo().setItems(networks);
		if ( initial != null ) {
			getNetworkCombo().setSelected(initial);
		} else {
			getNetworkCombo().setSelectedIndex(-1);
		}
	}

	// ---------------------------------------------------------------------

	private DicomMailCertificate findSelectedCertificate() {
		// Returns the first certificate matching both the stored format and ID; an undefined ID
		// returns null at once.
		int format = address.getCertificateFormat();
		String cert_id = address.getCertificateID();

		if ( StringTool.isDefined(cert_id) ) {
			for ( DicomMailCertificate cert : certificates ) {
				if ( CertificateUtils.matchesCertificate(format, cert_id, cert) ) {
					return cert;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------

	public final AddressDialogResult createAddressEntry() {
		// Returns null, leaving the address untouched, when either combo has no real selection; it
		// does not call validateInput itself.
		DicomMailNetwork network = getSelectedNetwork();
		DicomMailCertificate cert = getSelectedCertificate();
		if ( network == null ) {
			return null;
		}
		if ( cert == null ) {
			return null;
		}

		// Format and ID are copied from the chosen certificate, so findSelectedCertificate can
		// find it again on a later populate.
		address.setCertificateFormat(cert.getFormat());
		address.setCertificateID(cert.getID());
		// Blank text is stored as null rather than as an empty string.
		address.setMailAddress(StringTool.emptyToNull(getMailField().getText()));

		return new AddressDialogResult(address, cert, network);
	}

	// ---------------------------------------------------------------------

	private DicomMailNetwork getSelectedNetwork() {
		Object item = getNetworkCombo().getSelectedValue();
		// The instanceof test maps an empty selection, or any item of another type, to null.
		return ( item instanceof DicomMailNetwork ) ? (DicomMailNetwork)item : null;
	}

	// ---------------------------------------------------------------------

	private DicomMailCertificate getSelectedCertificate() {
		Object item = getCertificateCombo().getSelectedValue();
		// The leading null entry added by setCertificates fails the instanceof test and yields
		// null.
		return ( item instanceof DicomMailCertificate ) ? (DicomMailCertificate)item : null;
	}

	// ---------------------------------------------------------------------

}
