/*
 * Builds a Swing filter form for a mail study list, with text fields for patient name, patient ID,
 * study description and sender, date-range fields, a birth-date field, a preset combo, and read,
 * search and reset buttons. Components are created lazily by getters while the constructor runs.
 * The button getters register their actions with the shared ResourceActionRegistry, and initialize
 * then binds Enter and Escape to those same registered actions. Search gathers the field contents
 * into a FilterMailStudyData and hands it to the registered FilterListeners, while the read button
 * only notifies them. Choosing a preset clears the form and refills it from a ConfigurationElement
 * whose date attributes are day offsets from today.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.dicommail.dv.ui.model.FilterMailStudyData;
import com.fenvonor.dicommail.dv.ui.MailContentManager;
import com.fenvonor.dicommail.ui.resources.DicomMailResourceKeys;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.CollapsiblePanel;
import com.fenvonor.jiveX.tools.swing.ThrobberPanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.input.fields.IsoDateField;
import com.fenvonor.jiveX.tools.swing.table.RegexTextField;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.PreformatDateDocument;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Needs a registry that can resolve every FILTER.* text and action key used below, because the
 * constructor builds the whole form at once.
 */
public class MailFilterPanel extends DirtyAwarePanel implements DicomMailResourceKeys {
	
	private static final long serialVersionUID = 2827936839252587678L;
	/**
	 * Category name passed to LoggerFactory; the logger only reports listener failures in search
	 * and configuration errors in applyFilterElement.
	 */
	private static final String LOG_NAME = "jx.gui.mail.MailFilterPanel";
	
	/**
	 * These keys serve as Swing component names and also as attribute names looked up in preset
	 * elements by applyFilterElement.
	 */
	public static final String FROM_KEY = "FIELD_FROM";
	public static final String PATIENT_NAME_KEY = "FIELD_PATIENT_NAME";
	public static final String PATIENT_ID_KEY = "FIELD_PATIENT_ID";
	public static final String DAY_OF_BIRTH_KEY = "FIELD_PATIENT_DAY_OF_BIRTH";
	public static final String STUDY_DESCRIPTION_KEY = "FIELD_STUDY_DESCRIPTION";
	public static final String SEND_DATE_MIN_KEY = "FIELD_SEND_DATE_MIN";
	public static final String SEND_DATE_MAX_KEY = "FIELD_SEND_DATE_MAX";
	public static final String STUDY_DATE_MIN_KEY = "FIELD_STUDY_DATE_MIN";
	public static final String STUDY_DATE_MAX_KEY = "FIELD_STUDY_DATE_MAX";
	
	/**
	 * Callbacks are invoked in registration order, on whichever thread fired the read or search
	 * action.
	 */
	public interface FilterListener {
		public void onReadMessagesRequested();
		public void onFilterApplied(FilterMailStudyData filterData);
	}

	/**
	 * Pairs a preset element with its display label; toString returns the label, which the combo's
	 * default renderer shows as the item text.
	 */
	private class PresetItem {
		String label = null;
		ConfigurationElement element = null;
		
		public PresetItem(final String label, final ConfigurationElement element) {
			this.label = label;
			this.element = element;
		}

		@Override
		public String toString() {
			return label;
		}
	}
	
	/**
	 * Registered under its key by getResetButton, so the reset button and the Escape binding share
	 * this one instance.
	 */
	private class ResetAction extends BaseAction {

		private static final long serialVersionUID = 1L;
		
		public ResetAction (final String key) {
			super(key);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			clearFields();
		}
	}
	
	/**
	 * Registered by getSearchButton, so the search button and the Enter binding both end up in
	 * search().
	 */
	private class SearchAction extends BaseAction {

		private static final long serialVersionUID = 1L;
		
		public SearchAction(final String key) {
			super(key);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			search();
		}
	}
	
	/**
	 * Only notifies listeners; it reads no field values.
	 */
	private class ReadMessagesAction extends BaseAction {
		
		private static final long serialVersionUID = 1L;
		
		public ReadMessagesAction (final String key) {
			super(key);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			notifyReadMessagesRequested();
		}
	}
	
	protected final ResourceActionRegistry resources;
	
	protected final MailContentManager context;
	/**
	 * Copy-on-write list, so notification loops iterate a snapshot and a listener may add or
	 * remove listeners during a callback without a ConcurrentModificationException.
	 */
	protected final List<FilterListener> filterListeners;
	
	protected final Logger logger;
	
	/**
	 * Pattern used both to build each date field's document and to format dates set from presets;
	 * its ten characters match setColumns(10) on the date fields.
	 */
	private String datePattern = "yyyy-MM-dd";
	/**
	 * Same pattern with localized letters, derived once in the constructor and given to each date
	 * document as its format translation.
	 */
	private String localizedDatePattern;
	
	private DirtyAwarePanel inputContainer;
	private DirtyAwarePanel buttonBar;
	
	private RegexTextField patientNameField;
	private RegexTextField patientIdField;
	private RegexTextField studyDescriptionField;
	private RegexTextField fromField;
	private IsoDateField dayOfBirthField;
	private IsoDateField studyDateMinField;
	private IsoDateField studyDateMaxField;
	private IsoDateField sendDateMinField;
	private IsoDateField sendDateMaxField;
	
	/**
	 * Holds PresetItem entries; the first default entry is the empty preset.
	 */
	private JComboBox presetCombo;
	private JButton readMessagesButton;
	private JButton searchButton;
	private JButton resetButton;
	/**
	 * Created with the button bar; setBusy only toggles its spinning state.
	 */
	private ThrobberPanel statusIndicator;

	public MailFilterPanel (final ResourceActionRegistry resources, final MailContentManager context) {
		super();
		this.resources = resources;
		this.context = context;
		this.logger = LoggerFactory.getInstance(LOG_NAME);
		this.filterListeners = new CopyOnWriteArrayList<FilterListener>();
		
		// Each of these texts must be non-empty, otherwise charAt(0) throws
		// StringIndexOutOfBoundsException and construction fails.
		final char yearChar = resources.getText("FILTER.DATE.YEAR_CHAR").charAt(0);
		final char monthChar = resources.getText("FILTER.DATE.MONTH_CHAR").charAt(0);
		final char dayChar = resources.getText("FILTER.DATE.DAY_CHAR").charAt(0);
		// Upper-casing gives "YYYY-MM-DD", then each letter is replaced by its localized char;
		// with 'J', 'M' and 'T' the result is "JJJJ-MM-TT".
		this.localizedDatePattern = datePattern.toUpperCase().replace('Y', yearChar).replace('M', monthChar).replace('D', dayChar);
	
		// Must run after localizedDatePattern is set, since the date field getters called during
		// layout read it.
		initialize();
	}
	
	private void initialize() {
		setLayout(new BorderLayout());
		setSize(600, 200);
		add(getContainerPanel(),  BorderLayout.CENTER);
		
		// The getAction lookups below only find the search and reset actions because
		// getContainerPanel, called just above, already built the button bar and registered them.
		getContainerPanel().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "FILTER.BUTTON.SEARCH");
		getContainerPanel().getActionMap().put("FILTER.BUTTON.SEARCH", resources.getAction("FILTER.BUTTON.SEARCH"));
		
		getContainerPanel().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "FILTER.BUTTON.RESET");
		getContainerPanel().getActionMap().put("FILTER.BUTTON.RESET", resources.getAction("FILTER.BUTTON.RESET"));
	}
	
	protected DirtyAwarePanel getContainerPanel() {
		// Built once; later calls, including the ones in initialize, return the same panel.
		if (inputContainer == null) {
			inputContainer = new DirtyAwarePanel();
			inputContainer.setLayout(new BorderLayout());
			inputContainer.add(createFormPanel(), BorderLayout.CENTER);
			// One-pixel separator lines on the top and bottom edges only.
			inputContainer.setBorder(CezanneBorderFactory.createMatteBorder(1, 0, 1, 0, Palette.SEPARATOR_BACKGROUND));
		}
		
		return inputContainer;
	}
	
	private DirtyAwarePanel getButtonBar() {
		if (buttonBar == null) {

			// One Insets instance is shared by all five constraints; GridBagLayout clones
			// constraints when a component is added, so the sharing has no side effects.
			final Insets i = new Insets(5, 5, 5, 5);
			
			final GridBagConstraints presetComboCC = new GridBagConstraints();
			presetComboCC.insets = i;
			presetComboCC.anchor = GridBagConstraints.WEST;
			// All items sit in row 0 from column 1 onward; column 0 stays empty.
			presetComboCC.gridx = 1;
			presetComboCC.gridy = 0;
			
			final GridBagConstraints loadingCC = new GridBagConstraints();
			loadingCC.insets = i;
			loadingCC.anchor = GridBagConstraints.WEST;
			loadingCC.gridx = 2;
			loadingCC.gridy = 0;
			// The only non-zero weight, so the status indicator takes all extra width and pushes
			// the three buttons to the right edge.
			loadingCC.weightx = 1.0;
			
			final GridBagConstraints readMessagesCC = new GridBagConstraints();
			readMessagesCC.insets = i;
			readMessagesCC.anchor = GridBagConstraints.EAST;
			readMessagesCC.gridx = 3;
			readMessagesCC.gridy = 0;
			
			final GridBagConstraints searchCC = new GridBagConstraints();
			searchCC.insets = i;
			searchCC.anchor = GridBagConstraints.EAST;
			searchCC.gridx = 4;
			searchCC.gridy = 0;
			
			final GridBagConstraints resetCC = new GridBagConstraints();
			resetCC.insets = i;
			resetCC.anchor = GridBagConstraints.EAST;
			resetCC.gridx = 5;
			resetCC.gridy = 0;
			
			buttonBar = new DirtyAwarePanel();
			buttonBar.setLayout(new GridBagLayout());
			buttonBar.add(getPresetCombo(), presetComboCC);
			buttonBar.add(getStatusIndicator(), loadingCC);
			buttonBar.add(getReadMessagesButton(), readMessagesCC);
			buttonBar.add(getSearchButton(), searchCC);
			buttonBar.add(getResetButton(), resetCC);
		}
		
		return buttonBar;
	}
	
	protected JPanel createFormPanel() {

		// Six columns hold three label/field pairs per row: name, description and sender; then ID,
		// study date range and send date range; then birth date alone.
		final JPanel middlePanel = new DirtyAwarePanel(new CezanneMigLayout("wrap 6, fill, gapx 0"));
		
		final JLabel patientNameLabel = resources.createLabel("FILTER.LABEL.PATIENT_NAME");
		middlePanel.add(patientNameLabel, "gap 5, grow");
			middlePanel.add(getPatientNameField(), "grow, pushx");
			patientNameLabel.setLabelFor(getPatientNameField());
			VisusLafControl.get().setStyle(patientNameLabel, ":visuslaf:VisusInputField");
			VisusLafControl.get().setStyle(getPatientNameField(), ":visuslaf:VisusInputField");
			
		final JLabel studyDescriptionLabel = resources.createLabel("FILTER.LABEL.STUDY_DESCRIPTION");
		middlePanel.add(studyDescriptionLabel, "gap 5, grow");
			middlePanel.add(getStudyDescriptionField(), "grow, pushx");
			studyDescriptionLabel.setLabelFor(getStudyDescriptionField());
			VisusLafControl.get().setStyle(studyDescriptionLabel, ":visuslaf:VisusInputField");
			VisusLafControl.get().setStyle(getStudyDescriptionField(), ":visuslaf:VisusInputField");
			
		final JLabel fromLabel = resources.createLabel("FILTER.LABEL.FROM");
		middlePanel.add(fromLabel, "gap 5, grow");
			middlePanel.add(getFromField(), "grow, pushx");
			fromLabel.setLabelFor(getFromField());
			VisusLafControl.get().setStyle(fromLabel, ":visuslaf:VisusInputField");
			VisusLafControl.get().setStyle(getFromField(), ":visuslaf:VisusInputField");
			
		final JLabel patientIdLabel = resources.createLabel("FILTER.LABEL.PATIENT_ID");
		middlePanel.add(patientIdLabel, "gap 5, grow");
			middlePanel.add(getPatientIdField(), "grow, pushx");
			patientIdLabel.setLabelFor(getPatientIdField());
			VisusLafControl.get().setStyle(patientIdLabel, ":visuslaf:VisusInputField");
			VisusLafControl.get().setStyle(getPatientIdField(), ":visuslaf:VisusInputField");
			
			
		final JLabel studyDateLabel = resources.createLabel("FILTER.LABEL.STUDY_DATE");
		middlePanel.add(studyDateLabel, "gap 5, grow");
			// Nested row holding min field, dash and max field, so the whole range fills a single
			// field cell of the outer grid.
			final JPanel studyDateRow = new JPanel(new CezanneMigLayout("wrap 3, fill, gapx 0, insets 0"));
				studyDateRow.add(getStudyDateMinField(), "grow");
				studyDateRow.add(new JLabel("-"));
				studyDateRow.add(getStudyDateMaxField(), "grow, pushx");
			middlePanel.add(studyDateRow, "grow");
			// The label is linked to the min field only, so its mnemonic focuses the start of the
			// range.
			studyDateLabel.setLabelFor(getStudyDateMinField());
			VisusLafControl.get().setStyle(studyDateLabel, ":visuslaf:VisusInputField");
			VisusLafControl.get().setStyle(getStudyDateMinField(), ":visuslaf:VisusInputField");
			
		final JLabel sendDateLabel = resources.createLabel("FILTER.LABEL.SEND_DATE");
		final JPanel sendDateRow = new JPanel(new CezanneMigLayout("wrap 3, fill, gapx 0, insets 0"));
		middlePanel.add(sendDateLabel, "gap 5, grow");
			sendDateRow.add(getSendDateMinField(), "grow");
			sendDateRow.add(new JLabel("-"));
			sendDateRow.add(getSendDateMaxField(), "grow, pushx");
			middlePanel.add(sendDateRow, "grow");
			sendDateLabel.setLabelFor(getSendDateMinField());
			VisusLafControl.get().setStyle(sendDateLabel, ":visuslaf:VisusInputField");
			VisusLafControl.get().setStyle(getSendDateMinField(), ":visuslaf:VisusInputField");
			
		final JLabel dayOfBirthLabel = resources.createLabel("FILTER.LABEL.DAY_OF_BIRTH");
		middlePanel.add(dayOfBirthLabel, "gap 5, grow");
			middlePanel.add(getDayOfBirthField(), "grow");
			dayOfBirthLabel.setLabelFor(getDayOfBirthField());
			VisusLafControl.get().setStyle(dayOfBirthLabel, ":visuslaf:VisusInputField");
			VisusLafControl.get().setStyle(getDayOfBirthField(), ":visuslaf:VisusInputField");
			
		// Calling getButtonBar here creates the three buttons and registers their actions, which
		// initialize depends on afterwards.
		final CollapsiblePanel collapsibleMiddlePanel = new CollapsiblePanel(true, getButtonBar(), middlePanel, false);
		collapsibleMiddlePanel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 5, 0, 5));
		// Expanded right away so the form is visible when the panel first appears.
		collapsibleMiddlePanel.expand();
			
		return collapsibleMiddlePanel;
	}
	
	private RegexTextField getPatientNameField() {
		if (patientNameField == null) {
			patientNameField = new RegexTextField();
			patientNameField.setName(PATIENT_NAME_KEY);
		}
		
		return patientNameField;
	}
	
	private RegexTextField getPatientIdField() {
		if (patientIdField == null) {
			patientIdField = new RegexTextField();
			patientIdField.setName(PATIENT_ID_KEY);
		}
		
		return patientIdField;
	}
	
	private RegexTextField getStudyDescriptionField() {
		if (studyDescriptionField == null) {
			studyDescriptionField = new RegexTextField();
			studyDescriptionField.setName(PATIENT_ID_KEY);
		}
		
		return studyDescriptionField;
	}

	private IsoDateField getDayOfBirthField() {
		if (dayOfBirthField == null) {
			dayOfBirthField = new IsoDateField();
			dayOfBirthField.setName(STUDY_DATE_MIN_KEY);
			dayOfBirthField.setColumns(10);
			// The document receives the raw pattern and, through setFormatTranslation, its
			// localized form; the same setup is repeated for each date field.
			final PreformatDateDocument document = new PreformatDateDocument(dayOfBirthField, datePattern);
			document.setFormatTranslation(localizedDatePattern);
			dayOfBirthField.setDocument(document);
		}
		
		return dayOfBirthField;
	}
	
	private IsoDateField getStudyDateMinField() {
		if (studyDateMinField == null) {
			studyDateMinField = new IsoDateField();
			studyDateMinField.setName(STUDY_DATE_MIN_KEY);
			studyDateMinField.setColumns(10);
			final PreformatDateDocument document = new PreformatDateDocument(studyDateMinField, datePattern);
			document.setFormatTranslation(localizedDatePattern);
			studyDateMinField.setDocument(document);
		}
		
		return studyDateMinField;
	}
	
	private IsoDateField getStudyDateMaxField() {
		if (studyDateMaxField == null) {
			studyDateMaxField = new IsoDateField();
			studyDateMaxField.setName(STUDY_DATE_MAX_KEY);
			studyDateMaxField.setColumns(10);
			final PreformatDateDocument document = new PreformatDateDocument(studyDateMaxField, datePattern);
			document.setFormatTranslation(localizedDatePattern);
			studyDateMaxField.setDocument(document);
		}
		
		return studyDateMaxField;
	}
	
	protected RegexTextField getFromField() {
		if (fromField == null) {
			fromField = new RegexTextField();
			fromField.setName(FROM_KEY);
		}
		
		return fromField;
	}
	
	private IsoDateField getSendDateMinField() {
		if (sendDateMinField == null) {
			sendDateMinField = new IsoDateField();
			sendDateMinField.setName(SEND_DATE_MIN_KEY);
			sendDateMinField.setColumns(10);
			final PreformatDateDocument document = new PreformatDateDocument(sendDateMinField, datePattern);
			document.setFormatTranslation(localizedDatePattern);
			sendDateMinField.setDocument(document);
		}
		
		return sendDateMinField;
	}
	
	private IsoDateField getSendDateMaxField() {
		if (sendDateMaxField == null) {
			sendDateMaxField = new IsoDateField();
			sendDateMaxField.setName(SEND_DATE_MAX_KEY);
			sendDateMaxField.setColumns(10);
			final PreformatDateDocument document = new PreformatDateDocument(sendDateMaxField, datePattern);
			document.setFormatTranslation(localizedDatePattern);			
			sendDateMaxField.setDocument(document);
		}
		
		return sendDateMaxField;
	}
	
	private JComboBox getPresetCombo() {
		if (presetCombo == null) {
			presetCombo = new PopupSafeComboBox();
			// Defaults are added before the listener is attached, so any selection events fired
			// while the combo is filled never reach applyFilterElement. presetCombo is already
			// assigned at this point, so getPresetCombo inside addPreset returns it without
			// recursing.
			addDefaultPresets();
			presetCombo.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// JComboBox also fires DESELECTED for the previously selected item; reacting
					// only to SELECTED applies each preset once.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						final PresetItem preset = (PresetItem)e.getItem();
						if (preset != null) {
							applyFilterElement(preset.element);
						}
					}
				}
			});
		}
	
		return presetCombo;
	}
	
	private ThrobberPanel getStatusIndicator() {
		if (statusIndicator == null) {
			statusIndicator = new ThrobberPanel();
		}
		
		return statusIndicator;
	}
	
	private JButton getReadMessagesButton() {
		if (readMessagesButton == null) {
			resources.addAction(new ReadMessagesAction("FILTER.BUTTON.READ_MESSAGES"));
			// Uses a different registry call from the other two buttons; the action must be
			// registered first so the key resolves to it.
			readMessagesButton =  resources.createButtonOrDefault("FILTER.BUTTON.READ_MESSAGES", true);
		}
		
		return readMessagesButton;
	}
	
	private JButton getSearchButton() {
		if (searchButton == null) {
			resources.addAction(new SearchAction("FILTER.BUTTON.SEARCH"));
			searchButton =  resources.createButton("FILTER.BUTTON.SEARCH");
		}
		
		return searchButton;
	}
	
	private JButton getResetButton() {
		if (resetButton == null) {
			resources.addAction(new ResetAction("FILTER.BUTTON.RESET"));
			resetButton =  resources.createButton("FILTER.BUTTON.RESET");
		}
		
		return resetButton;
	}

	
	public final void setBusy(final boolean busy) {
		// Null guard for calls made before the button bar exists; after construction the indicator
		// is always set.
		if (statusIndicator != null) {
			statusIndicator.setSpinning(busy);
		}
	}
	
	public final void addFilterListener(final FilterListener listener) {
		// Duplicates are not rejected, so a listener added twice is notified twice; remove drops
		// only one occurrence.
		filterListeners.add(listener);
	}
	
	public final void removeFilterListener(final FilterListener listener) {
		filterListeners.remove(listener);
	}
	
	protected void notifyReadMessagesRequested() {
		// Runs only when the read-messages action fires; it passes no filter data.
		for (FilterListener listener : filterListeners) {
			listener.onReadMessagesRequested();
		}
	}

	protected void search () {

		final FilterMailStudyData data = new FilterMailStudyData();
		
		//add '.*' to field if no "*" is set
		String fromStr = getFromField().getFilterText();
		// Appends ".*" to any non-null text without an asterisk: "Mue" becomes "Mue.*", while
		// "Mu*" and null pass through unchanged. The same rule applies to the next three fields.
		if ( (fromStr != null) && (!(fromStr.indexOf("*") != -1)) ) {
			fromStr += ".*";
		}
		data.setCustomFilter(fromStr);
		
		//add '.*' to field if no "*" is set
		String patientNameStr = getPatientNameField().getFilterText();
		if ((patientNameStr != null) && (!(patientNameStr.indexOf("*") != -1)) ) {
			patientNameStr += ".*";
		}
		data.setPatientName(patientNameStr);
		
		//add '.*' to field if no "*" is set
		String patientIdStr = getPatientIdField().getFilterText();
		if ( (patientIdStr != null) && (!(patientIdStr.indexOf("*") != -1)) ) {
			patientIdStr += ".*";
		}
		data.setPatientId(patientIdStr);
		
		//add '.*' to field if no "*" is set
		String description = studyDescriptionField.getFilterText();
		if ( (description != null) && (!(description.indexOf("*") != -1)) ) {
			description += ".*";
		}
		data.setDescription(description);
		
		// invalid or empty date input leaves the bound unset
		try {
			// Max fields are queried with true and min fields with false, so each field supplies
			// the end of the range it stands for.
			data.setSendFirstMax( sendDateMaxField.getDateBound( true ) );
		} catch ( Exception ex ) {
		}
		
		try {
			data.setSendLastMin( sendDateMinField.getDateBound( false ) );
		} catch ( Exception ex ) {
		}
		
		try {
			data.setStudyDateMax( studyDateMaxField.getDateBound( true ) );
		} catch ( Exception ex ) {
		}
		
		try {
			data.setStudyDateMin( studyDateMinField.getDateBound( false ) );
		} catch ( Exception ex ) {
		}
		
		try {
			// Birth date is passed as the field's mask, not as a date bound like the range fields.
			data.setBirthDate( dayOfBirthField.getMask() );
		} catch ( Exception ex ) {
		}

		// The try encloses the whole loop, so an exception from one listener is logged and the
		// listeners after it are not notified for this search.
		try {
			for ( FilterListener fl : filterListeners ) {
				fl.onFilterApplied( data );
			}
		} catch ( Exception ex ) {
			logger.error( "Failed to notify filter listener!", ex );
		}
	}
	
	public void clearFields() {
		// Date fields are emptied with clear() and text fields with setText(""); every field must
		// already exist, which the constructor guarantees.
		sendDateMaxField.clear();
		sendDateMinField.clear();
		studyDateMaxField.clear();
		studyDateMinField.clear();
		dayOfBirthField.clear();
		patientNameField.setText("");
		patientIdField.setText("");
		studyDescriptionField.setText("");
		fromField.setText("");
	}
	
	/**
	 * Sets all filter fields in the GUI to default values 
	 */
	public void applyFilterElement (final ConfigurationElement element) {
		try {
			// Fields are cleared first so values missing from the element come out empty; a null
			// element therefore resets the form.
			clearFields();

			if (element == null) {
				return;
			}

			// The default of null makes a missing attribute leave the field empty.
			final String patientid = element.getStringValue(PATIENT_ID_KEY, null);
			if (patientid != null) {
				this.patientIdField.setText(patientid);
			}
			final String patientname = element.getStringValue(PATIENT_NAME_KEY, null);
			if (patientname != null) {
				this.patientNameField.setText(patientname);
			}

			final String sendDateMin = element.getStringValue(SEND_DATE_MIN_KEY, null);
			if (sendDateMin != null) {
				// Values are whole-day offsets from today: with the week preset, -7 gives a start
				// seven days back and 0 gives today. A non-numeric value makes Integer.valueOf
				// throw NumberFormatException, which is not a ConfigurationException and reaches
				// the caller.
				int offset = Integer.valueOf(sendDateMin).intValue();
				Date date = DateUtils.addDays(offset);
				this.sendDateMinField.setFormattedDate(date, datePattern);
			}
			
			final String sendDateMax = element.getStringValue(SEND_DATE_MAX_KEY, null);
			if (sendDateMax != null) {
				int offset = Integer.valueOf(sendDateMax).intValue();
				Date date = DateUtils.addDays(offset);
				this.sendDateMaxField.setFormattedDate(date, datePattern);
			}

			final String studyDateMin = element.getStringValue(STUDY_DATE_MIN_KEY, null);
			if (studyDateMin != null) {
				int offset = Integer.valueOf(studyDateMin).intValue();
				Date date = DateUtils.addDays(offset);
				this.studyDateMinField.setFormattedDate(date, datePattern);
			}
			
			final String studyDateMax = element.getStringValue(STUDY_DATE_MAX_KEY, null);
			if (studyDateMax != null) {
				int offset = Integer.valueOf(studyDateMax).intValue();
				Date date = DateUtils.addDays(offset);
				this.studyDateMaxField.setFormattedDate(date, datePattern);
			}

			final String birthDate = element.getStringValue(DAY_OF_BIRTH_KEY, null);
			if (birthDate != null) {
				// The birth date is copied as literal text and is not treated as a day offset.
				this.dayOfBirthField.setText(birthDate);
			}
			
			final String desc = element.getStringValue(STUDY_DESCRIPTION_KEY, null);
			if (desc != null) {
				this.studyDescriptionField.setText(desc);
			}
			
			final String fromContent = element.getStringValue(FROM_KEY, null);
			if (fromContent != null) {
			}
		} catch (ConfigurationException e) {
			// Fields filled before the failure keep their values; the rest stay cleared.
			logger.error("Error while setting a default filter!", e);
		}
	}
	
	public void addPreset(ConfigurationElement element) {
		// Only null is rejected, so an element named "" is still added, as the empty default
		// preset is.
		if (element == null || element.getName() == null) {
			return;
		}
		
		final PresetItem preset = new PresetItem(element.getName(), element);
		getPresetCombo().addItem(preset);
	}
	
	protected void addDefaultPresets() {
		// Has no attributes, so selecting it only clears the form.
		final ConfigurationElement empty = new ConfigurationElement();
		empty.setName("");
		addPreset(empty);
		
		final ConfigurationElement today = new ConfigurationElement();
		today.setName(resources.getText("FILTER.DEFAULT.TOTAY"));
		// Offsets of 0 for both ends limit the send date to today.
		today.addAttribute(SEND_DATE_MIN_KEY, 0);
		today.addAttribute(SEND_DATE_MAX_KEY, 0);
		addPreset(today);

		final ConfigurationElement week = new ConfigurationElement();
		week.setName(resources.getText("FILTER.DEFAULT.WEEK"));
		// From seven days before today through today.
		week.addAttribute(SEND_DATE_MIN_KEY, -7);
		week.addAttribute(SEND_DATE_MAX_KEY, 0);
		addPreset(week);

		final ConfigurationElement month = new ConfigurationElement();
		month.setName(resources.getText("FILTER.DEFAULT.MONTH"));
		// A fixed 30-day span ending today, not a calendar month.
		month.addAttribute(SEND_DATE_MIN_KEY, -30);
		month.addAttribute(SEND_DATE_MAX_KEY, 0);
		addPreset(month);
	}
	
	public final void setReadMessagesEnabled(final boolean enabled) {
		// Toggles the registered action instead of the button; the null check covers a registry
		// where this key is not registered.
		final BaseAction action = resources.getAction("FILTER.BUTTON.READ_MESSAGES");
		if (action != null) {
			action.setEnabled(enabled);
		}
	}
}
