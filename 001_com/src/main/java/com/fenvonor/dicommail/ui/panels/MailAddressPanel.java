package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.model.NetworkComboRenderer;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.MailTarget;
import com.fenvonor.dicommail.ui.utils.PgpKeyController;
import com.fenvonor.dicommail.utils.DicomMailCertificateUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.text.MailAddressDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel showing a mail address, a PGP certificate and a send account.
 * The account and the certificate shown here represent a selection
 * within a list, while the mail address can be typed in.
 */
public class MailAddressPanel extends AbstractActionPanel
{
	private static final long serialVersionUID = 1L;

	private final DicomMailService controller;
	private final Logger logger;
	
	private List<DicomMailCertificate> certificates;
	
	private JTextField mailAddressField;
	
	private AutoSizeComboBox networkCombo;
	private AutoSizeComboBox certificateCombo;
	private JButton selectCertificateButton;
	
	private DicomMailAddress address;
	
	private PgpKeyController certificateSelector;
	

	private static class CertificateFormatter implements ItemLabelProvider
	{
		@Override
		public String getLabel(Object value)
		{
			if (value instanceof DicomMailCertificate)
			{
				final DicomMailCertificate		cert=(DicomMailCertificate) value;
				final String					id;
				final StringBuilder				label;
				
				id=cert.getID();
				label=new StringBuilder(0xff);
				label.append(cert.getDescription()).append(" [");
				// Label is the description followed by the last eight characters of the ID, e.g.
				// "Clinic" with an ID ending in "0A1B2C3D" gives "Clinic [0A1B2C3D]". IDs shorter
				// than eight characters make substring throw.
				label.append(id.substring(id.length()-8));
				label.append("]");
				return label.toString();
			}
			// Anything else, including the leading null entry added by setCertificates, shows as
			// an empty label.
			return "";
		}
	}
			
	
	/**
	 * Construct a mail address panel
	 * 
	 * @param mgr Action Manager
	 * @param controller Mail controller
	 * @param logger Logging
	 */
	public MailAddressPanel(final ResourceActionRegistry mgr, final DicomMailService controller, final Logger logger)
	{
		super(mgr);
		this.controller=controller;
		this.logger=logger;
		// Starts empty so findAddressCertificate can iterate before setCertificates is called.
		this.certificates=Collections.emptyList();
		initialize2();
	}

	
	
	
	
	private void initialize2()
	{
		setLayout(new BorderLayout());
		add(buildContentPanel(), BorderLayout.CENTER);
	}
	
	
	private DirtyAwarePanel buildContentPanel()
	{
		final JLabel							mailAddressLabel=resources.createLabel("PARTICIPANT.LABEL.MAIL_ADDRESS");
		final JLabel							networkLabel=resources.createLabel("ACCOUNT.LABEL.NETWORK");
		final JLabel							pgpUserIdLabel=resources.createLabel("PARTICIPANT.LABEL.PGP_USER_ID");
		final DirtyAwarePanel					content=new DirtyAwarePanel(new BorderLayout());
		final DirtyAwarePanel					definitionPanel=new DirtyAwarePanel(new GridBagLayout());
		int										row;
		
		row=0;
		definitionPanel.setBorder(BorderFactory.createEtchedBorder());
		content.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));
		content.add(definitionPanel, BorderLayout.CENTER);
		
		GridBagLayouts.addLabeledRow(definitionPanel, mailAddressLabel, getMailAddressField(), row++, 2);
		// The certificate combo is given 1 instead of 2, leaving column 2 of this row for the
		// select button; the row counter advances only after the button is placed.
		GridBagLayouts.addLabeledRow(definitionPanel, pgpUserIdLabel, getCertificateCombo(), row, 1);
		definitionPanel.add(getSelectCertificateButton(), GridBagLayouts.createCell(2, row));
		row++;
		GridBagLayouts.addLabeledRow(definitionPanel, networkLabel, getNetworkCombo(), row++, 2);
		return content;
	}
	
	
	
	private JTextField getMailAddressField()
	{
		if (mailAddressField==null)
		{
			mailAddressField=new JTextField();
			mailAddressField.setDocument(new MailAddressDocument());
			mailAddressField.setColumns(60);
			ComponentNames.nameTextComponent(mailAddressField, "MailAddress");
		}
		return mailAddressField;
	}
	

	private AutoSizeComboBox getNetworkCombo()
	{
		if (networkCombo==null)
		{
			networkCombo=new AutoSizeComboBox(new NetworkComboRenderer(resources.getResourceManager()));
			ComponentNames.nameComboBox(networkCombo, "Network");
		}
		return networkCombo;
	}
	
	
	private AutoSizeComboBox getCertificateCombo()
	{
		if (certificateCombo==null)
		{
			certificateCombo=new AutoSizeComboBox(new CertificateFormatter());
			certificateCombo.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					fillMailAddressFromCertificate();
				}			
			});
			ComponentNames.nameComboBox(certificateCombo, "Certificate");
		}
		return certificateCombo;
	}

	
	private Component getSelectCertificateButton()
	{
		if (selectCertificateButton==null)
		{
			resources.addAction(new BaseAction("PARTICIPANT.BUTTON.ADDRESS_SELECT_CERTIFICATE")
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e)
				{
					selectCertificate();
				}
			});
			selectCertificateButton=resources.createButton("PARTICIPANT.BUTTON.ADDRESS_SELECT_CERTIFICATE");
			ComponentNames.nameButton(selectCertificateButton, "Certificate");
		}
		return selectCertificateButton;
	}
	
	
	
	/* ====================  Filling Data  ==================== */

	/**
	 * Take the mail address from the selected PGP key, as long as no
	 * mail address has been entered yet.
	 */
	protected void fillMailAddressFromCertificate()
	{
		DicomMailCertificate				cert;
		
		// Runs on every item event, selection and deselection alike, but writes only into an empty
		// field, so a typed address is never overwritten.
		if (!StringTool.isDefined(getMailAddressField().getText()))
		{
			cert=getSelectedCertificate();
			if (cert!=null && cert.isPGPKey())
			{
				String					addr=((CertificateDataPGP) cert.getCertificate()).getEmail();
					
				if (StringTool.isDefined(addr))
				{
					getMailAddressField().setText(addr);
				}
			}
		}		
	}

	
	
	
	protected void selectCertificate()
	{
		DicomMailCertificate				cert;
		
		// Created on first use and kept, so later certificate lists reach it through
		// setCertificates.
		if (certificateSelector==null)
		{
			certificateSelector=new PgpKeyController(controller, resources, logger, this);
		}
		
		// The list passed here has no null entry; a null result leaves the current selection
		// unchanged.
		cert=certificateSelector.selectCertificate(certificates);
		if (cert!=null)
		{
			getCertificateCombo().selectItem(cert);
		}
	}

	
	
	/* ====================  Validation  ==================== */

	/**
	 * Validate the panel. If there is anything wrong, a translatable exception
	 * is raised that explains why the input is not valid.
	 * 
	 * @throws DicomMailTranslatableException Validation error
	 */
	@Override
	public void initialize() throws DicomMailTranslatableException
	{
		// Checks run in the order address, address format, certificate, account; the first failure
		// focuses its field and throws, so later checks are not reached.
		final String						mailAddr=getMailAddressField().getText();
		final DicomMailCertificate			cert=getSelectedCertificate();
		final DicomMailNetwork				network=getSelectedNetwork();

		try
		{
			if (!StringTool.isDefined(mailAddr))
			{
				getMailAddressField().requestFocusInWindow();
				throw new DicomMailTranslatableException("No mail address!", "PARTICIPANT.MESSAGE.NO_MAIL_ADDRESS");
			}
		}
		catch (DicomMailTranslatableException ex)
		{
			throw ex;
		}
		try
		{
			if (!mailAddr.matches("^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$"))
			{
				getMailAddressField().requestFocusInWindow();
				throw new DicomMailTranslatableException("Invalid mail address!", "ACCOUNT.MESSAGE.MISSING_ADDRESS");
			}
		}
		catch (DicomMailTranslatableException ex)
		{
			throw ex;
		}

		try
		{
			if (cert==null)
			{
				getCertificateCombo().requestFocusInWindow();
				throw new DicomMailTranslatableException("No certificate selected!", "PARTICIPANT.MESSAGE.NO_PGP_USER_ID");
			}
		}
		catch (DicomMailTranslatableException ex)
		{
			throw ex;
		}

		try
		{
			if (network==null)
			{
				getNetworkCombo().requestFocusInWindow();
				throw new DicomMailTranslatableException("No account selected!", "PARTICIPANT.MESSAGE.NO_SEND_ACCOUNT");
			}
		}
		catch (DicomMailTranslatableException ex)
		{
			throw ex;
		}
	}

	
	
	/**
	 * Provide list of certificates.
	 * @param certs Certificates to use
	 */
	public final void setCertificates(final List<DicomMailCertificate> certs)
	{
		final List<DicomMailCertificate>	real=new ArrayList<DicomMailCertificate>(certs.size()+1);
		

		// The field keeps the list without the null entry; the lookup and the selection dialog
		// both rely on that.
		certificates=certs;
		// A leading null entry gives the combo an empty choice; getSelectedCertificate maps it to
		// null.
		real.add(null);
		real.addAll(certs);
		getCertificateCombo().setItems(real);
		
		// The selector exists only after the first selectCertificate call, so it is refreshed only
		// from then on.
		if (this.certificateSelector!=null)
		{
			certificateSelector.refreshCertificates(certs);
		}
	}


	
	/* ====================  Address data  ==================== */

	
	/**
	 * Provide address and networks to show.
	 * The address my be null to indicate, that a new address
	 * has to be created.
	 * If the preferred network is not contained in {@code networks},
	 * it is added to that list.
	 * However, if the preferred network is <b>null</b>, no network
	 * will be selected. 
	 * 
	 * @param networks List of networks to show.
	 * @param address Address to display (may be <b>null</b>)
	 * @param preferredNetwork Preferred network (<b>null</b> safe)
	 */
	public final void setAddressData(final List<DicomMailNetwork> networks, final DicomMailAddress address, final DicomMailNetwork preferredNetwork)
	{
		DicomMailNetwork					network;
		DicomMailCertificate				cert;
		
		this.address=address;
		
		/*	First, show the address data
		 */
		if (this.address==null)
		{
			// A null address is replaced so getAddressData always has an object to write into.
			this.address=new DicomMailAddress();
		}
	    // Searches the list from the last setCertificates call, so certificates must be set before
	    // address data for a match to be found.
	    cert=findAddressCertificate();
		
		getMailAddressField().setText(this.address.getMailAddress());
		if (cert!=null)
		{
			getCertificateCombo().selectItem(cert);
		}
		else
		{
			// Index -1 clears the selection when no certificate matches.
			getCertificateCombo().setSelectedIndex(-1);
		}

		
		/*	Then, list the networks and the preferred one
		 */
		if (preferredNetwork!=null)
		{
			network=preferredNetwork;
			if (!networks.contains(network))
			{
				// Appends to the caller's list, which therefore has to be modifiable.
				networks.add(network);
			}
		}
		else
		{
			network=null;
		}
		getNetworkCombo().setItems(networks);
		if (network!=null)
		{
			getNetworkCombo().selectItem(network);
		}
		else
		{
			// With no preferred network nothing is selected, so getAddressData returns null until
			// the user picks one.
			getNetworkCombo().setSelectedIndex(-1);
		}
	}
	
	
	
	
	/**
	 * Find the certificate, which matches the addresse's certificate information.
	 * 
	 * @return Certificate to use (may be <b>null</b>)
	 */
	private DicomMailCertificate findAddressCertificate()
	{
		final int				fmt=this.address.getCertificateFormat();
		final String			id=this.address.getCertificateID();
		
		// Without an ID no search is done; otherwise the first matching certificate wins.
		if (StringTool.isDefined(id))
		{
			for (DicomMailCertificate cert : this.certificates)
			{
				if (DicomMailCertificateUtils.matchesCertificate(fmt, id, cert))
				{
					return cert;
				}
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Extract the user changed address data.
	 * If no network or no certificate is selected, nothing is provided.
	 * The address object will be created by modifying the original object.
	 * 
	 * @return User specified address data (may be <b>null</b>)
	 */
	public final MailTarget getAddressData()
	{
		final DicomMailNetwork			network;
		final DicomMailCertificate		cert;

		network=getSelectedNetwork();
		cert=getSelectedCertificate();
		if (network==null)
		{
			return null;
		}
		if (cert==null)
		{
			return null;
		}
		
		// Writes into the shown address object itself rather than a copy, and only after both
		// selections are present.
		this.address.setCertificateFormat(cert.getFormat());
		this.address.setCertificateID(cert.getID());
		// A blank field is stored as null.
		this.address.setMailAddress(StringTool.emptyToNull(getMailAddressField().getText()));
		return new MailTarget(address, cert, network);
	}

	
	
	private DicomMailNetwork getSelectedNetwork()
	{
		final Object			obj=getNetworkCombo().getSelectedValue();
		
		// The instanceof test also turns an empty selection into null.
		return obj instanceof DicomMailNetwork ? (DicomMailNetwork) obj : null;
	}

	
	private DicomMailCertificate getSelectedCertificate()
	{
		final Object			obj=getCertificateCombo().getSelectedValue();
		
		return obj instanceof DicomMailCertificate ? (DicomMailCertificate) obj : null;
	}
}
