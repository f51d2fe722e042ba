/*
 * Shows one participant record as a two-column Swing form, with personal data and an HTML comment
 * on the left and contact data and the first address on the right. The constructor builds every
 * widget through lazy getters. setParticipant stores the record and loadParticipant copies it into
 * the widgets, while getParticipant writes the widgets back into that same object and returns it.
 * The editable flag, set by applyEditable, decides both widget states and how the comment is
 * rendered, so it belongs before setParticipant. A listener on the unit combo re-runs
 * refreshFieldStates, which makes title and given name editable only for the person kind.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.tools.swing.HtmlEditorPane;
import com.fenvonor.dicommail.ui.model.ParticipantKindModel;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.dicommail.ui.utils.ParticipantFormatter;
import com.fenvonor.dicommail.ui.utils.ParticipantKind;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ParticipantPanel2 extends BasePanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Turns a CertificateData into its description for use as a combo key; any other value, null
	 * included, gives an empty string.
	 */
	class CertificateLabelProvider implements KeyProvider {
		@Override
		public String keyOf(final Object value) {
			if (value instanceof CertificateData) {
				final CertificateData cert = (CertificateData) value;
				return cert.getDescription();
			}
			return "";
		}
	}

	public static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);

	/**
	 * The record being shown and edited; after setParticipant it is never null, because a null
	 * argument is replaced by an empty record, and getParticipant writes into and returns this
	 * same instance.
	 */
	private DicomMailParticipantDetails participant;
	/**
	 * Lookup handed to ParticipantFormatter when the comment is rendered read-only; when null,
	 * read-only mode shows just the stored comment.
	 */
	private Map<String, DicomMailParticipantDetails> participantsByName;
	/**
	 * Starts true; besides driving the widget states, it picks the comment rendering in
	 * updateComment and gates refreshFieldStates.
	 */
	private boolean editable = true;

	/**
	 * Cached so each create method builds its panel only once; later calls return the same
	 * instance.
	 */
	private JPanel personalPanel;
	private JPanel contactPanel;

	private JTextField nameField;

	private JTextField titleField;

	private JTextField givenNameField;

	private JTextField occupationField;

	private JTextField countryField;

	private JTextField stateField;

	private JTextField cityField;

	private JTextField streetField;

	private JTextField realLifeEmailField;

	private JTextField websiteField;

	private JTextField phoneField;

	private JTextField mobileField;

	private JTextField faxField;

	private JTextField pagerField;

	private JTextField zipCodeField;

	// HTML editor for the participant comment.
	private HtmlEditorPane commentArea;

	private JCheckBox enabledCheckBox;

	private PopupWidthComboBox unitCombo;

	/**
	 * Builds the whole layout at once, which creates every field through its getter;
	 * checkRequiredFields reads nameField directly and relies on this.
	 */
	public ParticipantPanel2(final ResourceActionRegistry template) {
		super(template);
		layoutComponents();
	}

	/**
	 * Creates the general layout of this panel.
	 */
	private void layoutComponents() {
		// The bordered panel holds two grid cells in one row, personal data in column 0 and
		// contact data in column 1.
		final ResourceActionRegistry a = resources;
		final JPanel border = a.createBorderPanel("PARTICIPANT.BORDER.PARTICIPANT_DETAILS");
		border.setLayout(new GridBagLayout());
		{
			GridBagConstraints constr = new GridBagConstraints();
			constr.anchor = GridBagConstraints.NORTHWEST;
			constr.fill = GridBagConstraints.BOTH;
			constr.gridx = 0;
			constr.gridy = 0;
			// Equal weights in both cells split extra width and height evenly, and fill BOTH lets
			// each sub-panel grow into its share.
			constr.weightx = 1;
			constr.weighty = 1;
			border.add(createPersonalPanel(), constr);
		}
		{
			GridBagConstraints constr = new GridBagConstraints();
			constr.anchor = GridBagConstraints.NORTHWEST;
			constr.fill = GridBagConstraints.BOTH;
			constr.gridx = 1;
			constr.gridy = 0;
			constr.weightx = 1;
			constr.weighty = 1;
			border.add(createContactPanel(), constr);
		}
		// BorderLayout.CENTER makes the bordered panel take all the space this panel gets.
		setLayout(new BorderLayout());
		add(border, BorderLayout.CENTER);
	}

	/**
	 * Rows run unit 0, title 1, given name 2, name 3, occupation 4, the unlabeled enabled check
	 * box in column 1 of row 5, the comment label across both columns in row 6 and the comment
	 * pane across both in row 7.
	 */
	private JPanel createPersonalPanel() {
		if (personalPanel == null) {
			final ResourceActionRegistry a = resources;
			final JLabel unitLabel = a.createLabel("PARTICIPANT.LABEL.UNIT");
			final JLabel titleLabel = a.createLabel("PARTICIPANT.LABEL.TITLE");
			final JLabel nameLabel = a.createLabel("PARTICIPANT.LABEL.NAME");
			final JLabel givenNameLabel = a.createLabel("PARTICIPANT.LABEL.GIVENNAME");
			final JLabel occupationLabel = a.createLabel("PARTICIPANT.LABEL.OCCUPATION");
			final JLabel commentLabel = a.createLabel("PARTICIPANT.LABEL.COMMENT");
			final JScrollPane commentPane = new JScrollPane(getCommentArea());
			// Minimum and preferred are the same 240 by 90, so even when GridBagLayout falls back
			// to minimum sizes the comment pane keeps that size.
			final Dimension commentSize = new Dimension(240, 90);

			int y = 0;
			personalPanel = new JPanel(new GridBagLayout());
			addLabeledRow(personalPanel, unitLabel, getUnitCombo(), y++);
			addLabeledRow(personalPanel, titleLabel, getTitleField(), y++);
			addLabeledRow(personalPanel, givenNameLabel, getGivenNameField(), y++);
			addLabeledRow(personalPanel, nameLabel, getNameField(), y++);
			addLabeledRow(personalPanel, occupationLabel, getOccupationField(), y++);
			personalPanel.add(getEnabledCheckBox(), ConstraintsFactory.create(1, y++, 1, 1));
			personalPanel.add(SwingUtil.createWrappedLabel(commentLabel), ConstraintsFactory
					.create(0, y++, 2, 1));
			// createCell gives the base constraints for column 0, and gridwidth 2 then stretches
			// the pane under both the label and field columns.
			GridBagConstraints c = ConstraintsFactory.createCell(0, y);
			c.gridwidth = 2;
			commentPane.setMinimumSize(commentSize);
			commentPane.setPreferredSize(commentSize);
			personalPanel.add(commentPane, c);
			y++;
		}
		return personalPanel;
	}

	/**
	 * Rows run e-mail 0, website 1, phone 2, mobile 3, fax 4, pager 5, an address heading across
	 * both columns in row 6, then street 7, ZIP code 8, city 9, state 10 and country 11; an empty
	 * panel goes in row 12 through createFiller.
	 */
	private JPanel createContactPanel() {
		if (contactPanel == null) {
			final ResourceActionRegistry a = resources;
			final JLabel realLifeEmailAddressLabel = a
					.createLabel("PARTICIPANT.LABEL.REALLIFEEMAILADDRESS");
			final JLabel webSiteLabel = a.createLabel("PARTICIPANT.LABEL.WEBSITE");
			final JLabel phoneLabel = a.createLabel("PARTICIPANT.LABEL.PHONE");
			final JLabel mobileLabel = a.createLabel("PARTICIPANT.LABEL.MOBILE");
			final JLabel faxLabel = a.createLabel("PARTICIPANT.LABEL.FAX");
			final JLabel pagerLabel = a.createLabel("PARTICIPANT.LABEL.PAGER");
			final JLabel addressLabel = a.createLabel("PARTICIPANT.LABEL.ADDRESS");
			final JLabel countryLabel = a.createLabel("PARTICIPANT.LABEL.COUNTRY");
			final JLabel stateLabel = a.createLabel("PARTICIPANT.LABEL.STATE");
			final JLabel cityLabel = a.createLabel("PARTICIPANT.LABEL.CITY");
			final JLabel zipCodeLabel = a.createLabel("PARTICIPANT.LABEL.ZIP_CODE");
			final JLabel streetLabel = a.createLabel("PARTICIPANT.LABEL.STREET");

			int y = 0;
			contactPanel = new JPanel(new GridBagLayout());
			addLabeledRow(contactPanel, realLifeEmailAddressLabel, getRealLifeEmailField(), y++);
			addLabeledRow(contactPanel, webSiteLabel, getWebsiteField(), y++);
			addLabeledRow(contactPanel, phoneLabel, getPhoneField(), y++);
			addLabeledRow(contactPanel, mobileLabel, getMobileField(), y++);
			addLabeledRow(contactPanel, faxLabel, getFaxField(), y++);
			addLabeledRow(contactPanel, pagerLabel, getPagerField(), y++);
			contactPanel.add(SwingUtil.createWrappedLabel(addressLabel), ConstraintsFactory.create(0, y++, 2, 1));
			addLabeledRow(contactPanel, streetLabel, getStreetField(), y++);
			addLabeledRow(contactPanel, zipCodeLabel, getZipCodeField(), y++);
			addLabeledRow(contactPanel, cityLabel, getCityField(), y++);
			addLabeledRow(contactPanel, stateLabel, getStateField(), y++);
			addLabeledRow(contactPanel, countryLabel, getCountryField(), y++);
			contactPanel.add(new JPanel(), ConstraintsFactory.createFiller(y++, 3));
		}
		return contactPanel;
	}

	/**
	 * setLabelFor ties the label to its component, so the label's mnemonic moves focus there and
	 * assistive tools read the label as its name; the label sits in column 0 and the component in
	 * column 1 of row y.
	 */
	private void addLabeledRow(final JPanel panel, final JLabel label, final Component component,
			final int y) {
		label.setLabelFor(component);
		panel.add(label, ConstraintsFactory.create(0, y));
		panel.add(component, ConstraintsFactory.create(1, y, 1, 1));
	}

	/**
	 * Offers every ParticipantKind constant; the UnitSelectionListener added here calls
	 * refreshFieldStates whenever a kind becomes selected.
	 */
	private PopupWidthComboBox getUnitCombo() {
		if (unitCombo == null) {
			final ParticipantKindModel model = new ParticipantKindModel(
					resources.getResourceManager());
			unitCombo = new PopupWidthComboBox(model);
			unitCombo.getListModel().setResizeOnPopup(false);
			unitCombo.setItems(Arrays.asList(ParticipantKind.values()));
			unitCombo.addItemListener(new UnitSelectionListener(this));
			ComponentNamer.assignName(unitCombo, "Unit");
		}
		return unitCombo;
	}

	/**
	 * Each text-field getter below creates its field on first call with a LengthLimitDocument of
	 * 255 and a component name, then returns the cached instance.
	 */
	private JTextField getTitleField() {
		if (titleField == null) {
			titleField = new JTextField();
			titleField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(titleField, "Title");
		}
		return titleField;
	}

	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			nameField.setDocument(new LengthLimitDocument(255));
			// Thirty columns set the preferred width, which widens the whole field column of the
			// personal panel.
			nameField.setColumns(30);
			ComponentNamer.assignName(nameField, "ParticipantName");
		}
		return nameField;
	}

	private JTextField getGivenNameField() {
		if (givenNameField == null) {
			givenNameField = new JTextField();
			givenNameField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(givenNameField, "Givenname");
		}
		return givenNameField;
	}

	private JTextField getOccupationField() {
		if (occupationField == null) {
			occupationField = new JTextField();
			occupationField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(occupationField, "Occupation");
		}
		return occupationField;
	}

	/**
	 * Unlike the text fields, the comment area gets no length-limiting document.
	 */
	private HtmlEditorPane getCommentArea() {
		if (commentArea == null) {
			commentArea = new HtmlEditorPane();
			ComponentNamer.assignName(commentArea, "Comment");
		}
		return commentArea;
	}

	private JTextField getRealLifeEmailField() {
		if (realLifeEmailField == null) {
			realLifeEmailField = new JTextField();
			realLifeEmailField.setDocument(new LengthLimitDocument(255));
			// Thirty columns here, as on website and street, set the preferred width of the
			// contact panel's field column.
			realLifeEmailField.setColumns(30);
			ComponentNamer.assignName(realLifeEmailField, "RealLifeEMailAddress");
		}
		return realLifeEmailField;
	}

	private JTextField getWebsiteField() {
		if (websiteField == null) {
			websiteField = new JTextField();
			websiteField.setDocument(new LengthLimitDocument(255));
			websiteField.setColumns(30);
			ComponentNamer.assignName(websiteField, "Website");
		}
		return websiteField;
	}

	private JTextField getPhoneField() {
		if (phoneField == null) {
			phoneField = new JTextField();
			phoneField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(phoneField, "Phone");
		}
		return phoneField;
	}

	private JTextField getMobileField() {
		if (mobileField == null) {
			mobileField = new JTextField();
			mobileField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(mobileField, "Mobile");
		}
		return mobileField;
	}

	private JTextField getFaxField() {
		if (faxField == null) {
			faxField = new JTextField();
			faxField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(faxField, "Fax");
		}
		return faxField;
	}

	private JTextField getPagerField() {
		if (pagerField == null) {
			pagerField = new JTextField();
			pagerField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(pagerField, "Pager");
		}
		return pagerField;
	}

	private JTextField getCountryField() {
		if (countryField == null) {
			countryField = new JTextField();
			countryField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(countryField, "Country");
		}
		return countryField;
	}

	private JTextField getStateField() {
		if (stateField == null) {
			stateField = new JTextField();
			stateField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(stateField, "State");
		}
		return stateField;
	}

	private JTextField getCityField() {
		if (cityField == null) {
			cityField = new JTextField();
			cityField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(cityField, "City");
		}
		return cityField;
	}

	private JTextField getZipCodeField() {
		if (zipCodeField == null) {
			zipCodeField = new JTextField();
			zipCodeField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.assignName(zipCodeField, "ZipCode");
		}
		return zipCodeField;
	}

	private JTextField getStreetField() {
		if (streetField == null) {
			streetField = new JTextField();
			streetField.setDocument(new LengthLimitDocument(255));
			streetField.setColumns(30);
			ComponentNamer.assignName(streetField, "Street");
		}
		return streetField;
	}

	/**
	 * The action is registered under PARTICIPANT.CHECK_BOX.ENABLED right before the check box is
	 * created from that key; both happen once, on the first call.
	 */
	private JCheckBox getEnabledCheckBox() {
		if (enabledCheckBox == null) {
			resources.register(new ParticipantEnabledAction(this, "PARTICIPANT.CHECK_BOX.ENABLED"));
			enabledCheckBox = resources.createCheckBox("PARTICIPANT.CHECK_BOX.ENABLED");
			enabledCheckBox.setVisible(true);
		}
		return enabledCheckBox;
	}

	/**
	 * Runs only while editable, so read-only mode keeps every field locked as applyEditable left
	 * it. The PERSON kind makes title and given name editable; any other kind, or no selection,
	 * locks them but keeps their text, which getParticipant still writes back. Example: switching
	 * the combo from PERSON to another kind leaves a typed title visible yet read-only.
	 */
	protected void refreshFieldStates() {
		if (editable) {
			final Object e = getUnitCombo().getSelectedValue();
			final boolean isPerson = ParticipantKind.PERSON.equals(e);
			getTitleField().setEditable(isPerson);
			getGivenNameField().setEditable(isPerson);
		}
	}

	/**
	 * Checks the unit, then the name; the first failure focuses the offending widget and throws
	 * with a resource key for the message. A name of one space passes, since only length is
	 * checked.
	 */
	@Override
	public void checkRequiredFields() throws DicomMailTranslatableException {
		if (getUnitCombo().getSelectedValue() == null) {
			getUnitCombo().requestFocusInWindow();
			throw new DicomMailTranslatableException("Unit not selected!",
					"PARTICIPANT.MESSAGE.NO_UNIT");
		}
		final String name = nameField.getText();
		if (name == null || name.length() < 1) {
			nameField.requestFocusInWindow();
			throw new DicomMailTranslatableException("Name not set!",
					"PARTICIPANT.MESSAGE.NO_DISPLAYED_NAME");
		}
	}

	/**
	 * Keeps the lookup for read-only rendering and replaces a null participant with an empty
	 * record before loading, so the panel always has an object to write into.
	 */
	public final void setParticipant(
			final Map<String, DicomMailParticipantDetails> participantsByName,
			final DicomMailParticipantDetails participant) {
		this.participantsByName = participantsByName;
		this.participant = participant;
		if (this.participant == null) {
			this.participant = new DicomMailParticipantDetails();
		}
		loadParticipant();
	}

	/**
	 * Needs setParticipant to have run first, because participant starts null. Only the first
	 * address and first information entry are shown; null or empty lists clear the matching
	 * fields.
	 */
	public void loadParticipant() {
		DicomMailParticipantAddress address = null;
		DicomMailParticipantInformation information = null;

		// The stored unit is uppercased and matched to a ParticipantKind constant name, so
		// "person" gives PERSON; an unknown name throws from valueOf and leaves u null, so the
		// combo shows no selection.
		ParticipantKind u = null;
		if (participant.getUnit() != null) {
			try {
				u = ParticipantKind.valueOf(participant.getUnit().toUpperCase());
			} catch (final Exception e) {
				// Nothing to do here...
			}
		}
		getUnitCombo().setSelected(u, false);
		getTitleField().setText(participant.getTitle());
		getNameField().setText(participant.getName());
		getGivenNameField().setText(participant.getGivenname());
		getOccupationField().setText(participant.getSpecialty());
		getEnabledCheckBox().setSelected(participant.isEnabled());

		final List<DicomMailParticipantAddress> addresses = participant
				.getDicomMailParticipantAddresses();
		if (addresses == null || addresses.isEmpty()) {
			getCountryField().setText(null);
			getStateField().setText(null);
			getCityField().setText(null);
			getStreetField().setText(null);
			getZipCodeField().setText(null);
		} else {
			address = addresses.get(0);
			getCountryField().setText(address.getCountry());
			getStateField().setText(address.getState());
			getCityField().setText(address.getCity());
			getStreetField().setText(address.getStreet1());
			getZipCodeField().setText(address.getZipCode());
		}

		final List<DicomMailParticipantInformation> informations = participant
				.getDicomMailParticipantInformation();
		if (informations == null || informations.isEmpty()) {
			getRealLifeEmailField().setText(null);
			getWebsiteField().setText(null);
			getPhoneField().setText(null);
			getMobileField().setText(null);
			getFaxField().setText(null);
			getPagerField().setText(null);
		} else {
			information = informations.get(0);
			getRealLifeEmailField().setText(information.getRealLifeEmailAddress());
			getWebsiteField().setText(information.getWebsite());
			getPhoneField().setText(information.getPhone());
			getMobileField().setText(information.getMobile());
			getFaxField().setText(information.getFax());
			getPagerField().setText(information.getPager());
		}
		// updateComment follows the editable flag, and refreshFieldStates then re-applies the
		// person rule for the unit just loaded.
		updateComment();
		refreshFieldStates();
	}

	/**
	 * The comment area is filled only here, during loading, so applyEditable must be called before
	 * setParticipant for the comment to match the mode. When editable, the area shows the raw
	 * comment HTML. When read-only, the formatted participant details follow a rule, but only if
	 * the formatter produced any. When read-only and participantsByName is null, the area shows
	 * only the stored comment.
	 */
	private void updateComment() {
		try {
			if (editable) {
				getCommentArea().setBodyHtml(participant.getComment());
				// Caret at position 0 scrolls the area back to the start of the new text.
				getCommentArea().setCaretPosition(0);
			} else if (participantsByName != null) {
				// Example: comment "Hi" and formatted details "X" give "Hi<br><hr><br>X"; with no
				// details the result is just "Hi".
				final StringBuilder sb = new StringBuilder();
				final StringBuilder details = new StringBuilder();
				final IconResourceManager messages = resources.getResourceManager();
				final ParticipantFormatter formatter = new ParticipantFormatter(messages,
						participantsByName);
				// StringBuilder would append a null comment as the word null, so it goes through
				// nullToEmpty first.
				sb.append(StringTool.nullToEmpty(participant.getComment()));
				formatter.appendDetails(details, participant);
				if (details.length() > 0) {
					sb.append("<br><hr><br>").append(details);
				}
				getCommentArea().setBodyHtml(sb.toString());
				getCommentArea().setCaretPosition(0);
			} else {
				getCommentArea().setBodyHtml(StringTool.nullToEmpty(participant.getComment()));
				getCommentArea().setCaretPosition(0);
			}
		} catch (final Exception e) {
			// The area is cleared so no previously loaded comment remains.
			getCommentArea().setText("");
		}
	}

	/**
	 * Writes the widgets back into the participant held since setParticipant and returns that same
	 * object, so callers share one instance. The unit is saved as the selected kind's toString,
	 * which loadParticipant reads back by uppercasing and matching constant names; no selection
	 * saves null.
	 */
	public final DicomMailParticipantDetails getParticipant() {
		final Object o = getUnitCombo().getSelectedValue();
		participant.setUnit(o != null ? o.toString() : null);
		participant.setTitle(StringTool.emptyToNull(getTitleField().getText()));
		participant.setName(StringTool.emptyToNull(getNameField().getText()));
		participant.setGivenname(StringTool.emptyToNull(getGivenNameField().getText()));
		// If reading the comment HTML fails, the trace is printed, the previous comment stays, and
		// the remaining fields are still copied.
		try {
			participant.setComment(StringTool.emptyToNull(getCommentArea().getBodyHtml()));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		participant.setEnabled(getEnabledCheckBox().isSelected());
		participant.setSpecialty(StringTool.emptyToNull(getOccupationField().getText()));

		copyAddressFromFields();
		copyInformationFromFields();
		return participant;
	}

	/**
	 * A first address is added only when at least one of the five fields has text; an existing
	 * first address is always overwritten, so clearing every field blanks it rather than removing
	 * it. Entries after the first are untouched, and the street goes to street1 only.
	 */
	private void copyAddressFromFields() {
		final List<DicomMailParticipantAddress> addresses = participant
				.getDicomMailParticipantAddresses();
		final String country = StringTool.emptyToNull(getCountryField().getText());
		final String state = StringTool.emptyToNull(getStateField().getText());
		final String city = StringTool.emptyToNull(getCityField().getText());
		final String zipCode = StringTool.emptyToNull(getZipCodeField().getText());
		final String street = StringTool.emptyToNull(getStreetField().getText());
		if (StringTool.isDefined(country) || StringTool.isDefined(state)
				|| StringTool.isDefined(city) || StringTool.isDefined(zipCode)
				|| StringTool.isDefined(street)) {
			if (addresses.isEmpty()) {
				addresses.add(new DicomMailParticipantAddress());
			}
		}
		if (addresses != null && !addresses.isEmpty()) {
			final DicomMailParticipantAddress address = addresses.get(0);
			address.setCountry(country);
			address.setState(state);
			address.setCity(city);
			address.setZipCode(zipCode);
			address.setStreet1(street);
		}
	}

	/**
	 * Same rule as the address: a first information entry is created only when some contact field
	 * has text, and any existing first entry is overwritten with all six values. Example: with no
	 * entries and only the phone typed, one entry is added and receives the phone along with the
	 * other five fields' values.
	 */
	private void copyInformationFromFields() {
		final List<DicomMailParticipantInformation> informations = participant
				.getDicomMailParticipantInformation();
		final String realLifeEmailAddress = StringTool.emptyToNull(getRealLifeEmailField().getText());
		final String website = StringTool.emptyToNull(getWebsiteField().getText());
		final String phone = StringTool.emptyToNull(getPhoneField().getText());
		final String mobile = StringTool.emptyToNull(getMobileField().getText());
		final String fax = StringTool.emptyToNull(getFaxField().getText());
		final String pager = StringTool.emptyToNull(getPagerField().getText());

		if ((realLifeEmailAddress != null || website != null || phone != null || mobile != null
				|| fax != null || pager != null)) {
			if (informations.isEmpty()) {
				informations.add(new DicomMailParticipantInformation());
			}
		}
		if (informations != null && !informations.isEmpty()) {
			final DicomMailParticipantInformation information = informations.get(0);
			information.setRealLifeEmailAddress(realLifeEmailAddress);
			information.setWebsite(website);
			information.setPhone(phone);
			information.setMobile(mobile);
			information.setFax(fax);
			information.setPager(pager);
		}
	}

	/**
	 * Sets the flag first, then every widget. Text fields use setEditable, which keeps their text
	 * selectable, while the check box is enabled or disabled and the combo gets both calls.
	 * Turning editing on makes title and given name editable whatever the unit, until the next
	 * refreshFieldStates.
	 */
	public void applyEditable(final boolean editable) {
		this.editable = editable;
		getUnitCombo().setEnabled(editable);
		getUnitCombo().setEditable(editable);
		getTitleField().setEditable(editable);
		getNameField().setEditable(editable);
		getGivenNameField().setEditable(editable);
		getOccupationField().setEditable(editable);
		getCommentArea().setEditable(editable);
		getCountryField().setEditable(editable);
		getStateField().setEditable(editable);
		getCityField().setEditable(editable);
		getZipCodeField().setEditable(editable);
		getStreetField().setEditable(editable);
		getEnabledCheckBox().setEnabled(editable);
		getRealLifeEmailField().setEditable(editable);
		getWebsiteField().setEditable(editable);
		getPhoneField().setEditable(editable);
		getMobileField().setEditable(editable);
		getFaxField().setEditable(editable);
		getPagerField().setEditable(editable);
	}
}
