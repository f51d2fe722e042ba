/*
 * Shows a modal dialog where the user picks an SUV type for the active viewport's image and edits
 * the patient weight, size and sex it needs, then writes those values back into the image data on
 * OK. The constructor builds a SuvInputs from the current image, and the panels are built lazily
 * through getters that also assign the input fields. initLayout then sets which inputs are
 * editable, checks the input and enables or disables OK. Combo selections and key releases in the
 * numeric fields rerun that check. OK writes the values to either the whole image collection or
 * the active image, depending on the image's type code; OK and cancel both close the dialog.
 */
package com.fenvonor.jiveX.viewer.components.function.suv;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.registration2.RegistrationSequenceModule;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.resource.ResourceActions;
import com.fenvonor.jiveX.tools.swing.actions.label.model.LabelFactory;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCancelDialog;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.views.labels.VisusLabel;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.suv.resources.SuvResourceKeys;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.NumberUtils;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Registers itself as the action listener of both combos and as the key listener of the weight,
 * size and dose fields, so all input events end up in actionPerformed or keyReleased.
 */
public class SuvDialog extends OkCancelDialog implements ActionListener, KeyListener, SuvResourceKeys {
	/**
	 * Both separators are accepted so the user can type either; the write methods turn ',' into
	 * '.' before storing a value.
	 */
	private static final String DECIMAL_CHARS = ",.0123456789";
	private static Logger log = LoggerFactory.getInstance("jx.gui.suv");
	/**
	 * Supplies every label string; the update and write methods compare the combo selections
	 * against these same localized strings, so combo items and checks must come from this one
	 * bundle. Released in dispose.
	 */
	private final ResourceActions actions;
	private DirtyAwarePanel contentPanel2;
	private DirtyAwarePanel warningPanel;
	private DirtyAwarePanel elementsPanel;
	private TitledBorder elementsBorder;
	private StableBackgroundTextField weightField;
	private StableBackgroundTextField sizeField;
	private StableBackgroundTextField doseField;
	private StableBackgroundTextField injectionTimeField;
	private StableBackgroundTextField acquisitionTimeField;
	private StableBackgroundTextField halfLifeField;
	private PopupSafeComboBox genderCombo;
	private PopupSafeComboBox typeCombo;
	private ActionListener actionListener;
	private FunctionPanelManager viewer;
	/**
	 * Supplies the initial field values, and its hasImageTimeData result decides whether the time
	 * fields can be edited.
	 */
	private SuvInputs suvModel;
	/**
	 * Written only by updateValidity and read through updateOkButton, so updateValidity must run
	 * before each updateOkButton call.
	 */
	private boolean inputValid = false;
	

	/**
	 * Creates the modal SUV dialog.
	 * @param frame
	 * @param viewer
	 */
	public SuvDialog(final JFrame frame, FunctionPanelManager viewer) {
		// The true argument makes the dialog modal.
		super(frame, true);
		this.actions = new ResourceActions(SuvResourceKeys.class, "lang/SUVResources", true);
		this.viewer = viewer;
		// Built before initLayout, because getElementsPanel reads its values to fill the fields.
		suvModel = new SuvInputs(viewer.getWorkspaceComponent().getWorkspaceModel().getActiveViewport().getCurrentImage());
		setDpiScaled(true);
		setScalePending(false);
		this.setTitle(actions.getString("title.SUV_DIALOG_TITLE"));
		// Runs last, after viewer, actions and suvModel are assigned, because building the panels
		// uses all three.
		initLayout();
	}

	@Override
	protected void initLayout() {
		// The update calls below use typeCombo, genderCombo and the text fields. In this class
		// they are created only by getElementsPanel, which is reached through createContentPanel.
		super.initLayout();

		// Set fields according to current selection
		updateFieldsEnabled((String) typeCombo.getSelectedItem());
		
		// Compute validity
		updateValidity((String) typeCombo.getSelectedItem());
		
		// Set OK button state according to validity
		updateOkButton(inputValid);
		
		// set time field edability according to current context	
		updateTimeFieldsEditable();
				
		// 400x100 is the unscaled warning size; setVisible scales this same base size by
		// scalingFactor before the dialog is shown.
		warningPanel.setPreferredSize(new Dimension(400,100));
		setPreferredSize(new Dimension(400,400));
		pack();
	}

	@Override
	protected JPanel createContentPanel() {
		// The outer panel only adds a 5-pixel empty margin around the stacked content panel.
		DirtyAwarePanel p = new DirtyAwarePanel(new CezanneMigLayout("fill"));
		p.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));
		p.add(getContentPanel2(), "grow");
		return p;
	}

	@Override
	protected void accept() {
		applyChanges();
		closeDialog();
	}

	@Override
	protected void cancel() {
		closeDialog();
	}

	/**
	 * Shared by OK and cancel. Deselects the windowing SUV action so its toggle state matches the
	 * now closed dialog, then hides and disposes this window.
	 */
	private void closeDialog() {
		ResourceManager.getActionGroup(ResourceKey.VB_WINDOWING)
		.getAction("CMD_WINDOWING_SUV").setSelected(false);
		setVisible(false);
		dispose();
	}

	private DirtyAwarePanel getContentPanel2() {
		// Lazily created, so repeated calls return the same panel.
		if (contentPanel2 == null) {
			contentPanel2 = new DirtyAwarePanel();
			// wrap 1 places the elements panel above the warning panel in a single column.
			contentPanel2.setLayout(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,, fill"));
			contentPanel2.add(getElementsPanel(), "grow");
			contentPanel2.add(getWarningPanel(), "grow");
		}
		return contentPanel2;
	}
	
	private DirtyAwarePanel getWarningPanel() {
		if (warningPanel == null) {
			warningPanel = new DirtyAwarePanel(new CezanneMigLayout("center, fill"));
			VisusLabel warningLabel = actions.getLabelFactory().createLabel("message.SUV_WARNING_MESSAGE");
			warningPanel.add(warningLabel, "grow");
		}
		return warningPanel;
	}
	
	/**
	 * Creates and assigns every input component. The update, validity and write methods all
	 * dereference these fields, so they work only after this has run once.
	 */
	private DirtyAwarePanel getElementsPanel() {
		if (elementsPanel == null) {
			elementsPanel = new DirtyAwarePanel();
			elementsBorder = CezanneBorderFactory.createTitledBorder(actions.getString("title.SUV_ELEMENTS_PANEL_TITLE"));
			elementsPanel.setBorder(elementsBorder);
			elementsPanel.setLayout(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,"));
			LabelFactory ldf = actions.getLabelFactory();
			VisusLabel lbl_SUV_TYPE = ldf.createLabel("label.SUV_TYPE");
			VisusLabel lbl_SUV_PATIENTS_WEIGHT_KG = ldf.createLabel("label.SUV_PATIENTS_WEIGHT_KG");
			VisusLabel lbl_SUV_PATIENTS_SIZE_METER = ldf.createLabel("label.SUV_PATIENTS_SIZE_METER");
			VisusLabel lbl_SUV_PATIENTS_GENDER = ldf.createLabel("label.SUV_PATIENTS_GENDER");
			VisusLabel lbl_SUV_DOSE_MBQ = ldf.createLabel("label.SUV_DOSE_MBQ");
			VisusLabel lbl_SUV_INJECTION_TIME = ldf.createLabel("label.SUV_INJECTION_TIME");
			VisusLabel lbl_SUV_ACQUISITION_TIME = ldf.createLabel("label.SUV_ACQUISITION_TIME");
			VisusLabel lbl_SUV_HALF_LIFE_TIME_MIN = ldf.createLabel("label.SUV_HALF_LIFE_TIME_MIN");
			
			// SUV type selector
			typeCombo = getTypeCombo(viewer.getWorkspaceComponent().getWorkspaceModel().getActiveViewport()
					.getCurrentImageState().getImageData().getSuvType());
			
			// Patient Weight
			weightField = new StableBackgroundTextField("", 0);
			weightField.setName("label.SUV_PATIENTS_WEIGHT_KG");
			// The document is set before setText so the initial value already passes its character
			// and length checks; characters outside DECIMAL_CHARS are not inserted.
			weightField.setDocument(new DecimalDocument(DECIMAL_CHARS, 6));
			weightField.setText(suvModel.getWeight());
			// keyReleased rechecks validity after each key in this field.
			weightField.addKeyListener(this);
			
			// Patient Size
			sizeField = new StableBackgroundTextField("", 0);
			sizeField.setName("label.SUV_PATIENTS_SIZE_METER");
			sizeField.setDocument(new DecimalDocument(DECIMAL_CHARS, 6));
			sizeField.setText(suvModel.getSize());
			sizeField.addKeyListener(this);
			
			// Injected Dose
			doseField = new StableBackgroundTextField("", 0);
			doseField.setName("label.SUV_DOSE_MBQ");
			doseField.setDocument(new DecimalDocument(DECIMAL_CHARS, 6));
			doseField.setText(suvModel.getDose());
			doseField.addKeyListener(this);
			
			// Injection time
			injectionTimeField = new StableBackgroundTextField("", 0);
			injectionTimeField.setName("label.SUV_INJECTION_TIME");
			injectionTimeField.setText(suvModel.getInjectionTime());
			
			// Acquisition time
			acquisitionTimeField = new StableBackgroundTextField("", 0);
			acquisitionTimeField.setName("label.SUV_ACQUISITION_TIME");
			acquisitionTimeField.setText(suvModel.getAcquisitionTime());
			
			// Half Life time
			halfLifeField = new StableBackgroundTextField("", 0);
			halfLifeField.setName("label.SUV_HALF_LIFE_TIME_MIN");
			halfLifeField.setText(suvModel.getHalfLifeTime());
			
			// Fill panel
			JPanel dataPane = new JPanel(new CezanneMigLayout("fill, wrap 2"));
			String widthConstraints = "growx";
			dataPane.add(lbl_SUV_TYPE);
			dataPane.add(typeCombo, widthConstraints);
			dataPane.add(lbl_SUV_PATIENTS_WEIGHT_KG);
			dataPane.add(weightField, widthConstraints);
			dataPane.add(lbl_SUV_PATIENTS_SIZE_METER);
			dataPane.add(sizeField, widthConstraints);
			dataPane.add(lbl_SUV_PATIENTS_GENDER);
			// Creates the gender combo on this first call, preselected from the model's gender.
			dataPane.add(getGenderCombo(suvModel.getGender()), widthConstraints);
			dataPane.add(lbl_SUV_DOSE_MBQ);
			dataPane.add(doseField, widthConstraints);
			dataPane.add(lbl_SUV_INJECTION_TIME);
			dataPane.add(injectionTimeField, widthConstraints);
			dataPane.add(lbl_SUV_ACQUISITION_TIME);
			dataPane.add(acquisitionTimeField, widthConstraints);
			dataPane.add(lbl_SUV_HALF_LIFE_TIME_MIN);
			dataPane.add(halfLifeField, widthConstraints);
			
			elementsPanel.add(dataPane, "growx");
		}
		return elementsPanel;
	}

	/**
	 * Items are male, female and unknown, in that order. "M" and "F" match ignoring case; any
	 * other value, null included, selects unknown. The listener is added after the initial
	 * selection, so setting that selection does not trigger actionPerformed.
	 */
	private PopupSafeComboBox getGenderCombo(String gender) {
		if (genderCombo == null) {
			// Create selectable genders
			String maleLabel = actions.getString("label.SUV_PATIENTS_GENDER_MALE");
			String femaleLabel = actions.getString("label.SUV_PATIENTS_GENDER_FEMALE");
			String unknownLabel = actions.getString("label.SUV_PATIENTS_GENDER_UNKNOWN");
			genderCombo = new PopupSafeComboBox();
			genderCombo.setName("label.SUV_PATIENTS_GENDER");
			genderCombo.setEditable(false);
			genderCombo.setMaximumRowCount(3);
			genderCombo.setLightWeightPopupEnabled(false);
			genderCombo.addItem(maleLabel);
			genderCombo.addItem(femaleLabel);
			genderCombo.addItem(unknownLabel);
			
			// Set proper selection and gain reference to listen on selection changes
			if ("M".equalsIgnoreCase(gender)) {
				genderCombo.setSelectedItem(maleLabel);
			} else if ("F".equalsIgnoreCase(gender)) {
				genderCombo.setSelectedItem(femaleLabel);
			} else {
				genderCombo.setSelectedItem(unknownLabel);
			}
			genderCombo.addActionListener(this);
		}
		return genderCombo;
	}
	
	/**
	 * Adds the none, BW, BSA and LBM labels and maps a stored type string to a label, e.g.
	 * "SUVBSA" selects the BSA label; unmatched values, null included, select none. The listener
	 * is added last because actionPerformed touches weightField and the other fields, which are
	 * created only after this method returns.
	 */
	private PopupSafeComboBox getTypeCombo(String suvDef) {
		if (typeCombo == null) {
			// Create selectable types
			String noneLabel = actions.getString("label.SUV_NONE");
			String bwLabel = actions.getString("label.SUV_BW");
			String bsaLabel = actions.getString("label.SUV_BSA");
			String lbmLabel = actions.getString("label.SUV_LBM");
			String philipsLabel = actions.getString("label.SUV_PHILIPS");
			typeCombo = new PopupSafeComboBox();
			typeCombo.setName("label.SUV_TYPE");
			typeCombo.setEditable(false);
			typeCombo.setMaximumRowCount(5);
			typeCombo.setLightWeightPopupEnabled(false);
			typeCombo.addItem(noneLabel);
			typeCombo.addItem(bwLabel);
			typeCombo.addItem(bsaLabel);
			typeCombo.addItem(lbmLabel);
			
			// Set proper selection and gain reference to listen on selection changes
			if ("SUVBW".equals(suvDef)) {
				typeCombo.setSelectedItem(bwLabel);
			} else if ("SUVBSA".equals(suvDef)) {
				typeCombo.setSelectedItem(bsaLabel);
			} else if ("SUVLBM".equals(suvDef)) {
				typeCombo.setSelectedItem(lbmLabel);
			} else if ("SUVPHILIPS".equals(suvDef)) {
				typeCombo.setSelectedItem(philipsLabel);
			} else {
				typeCombo.setSelectedItem(noneLabel);
			}
			typeCombo.addActionListener(this);
		}
		return typeCombo;
	}

	/**
	 * Sets which inputs can be edited for the selected type: BW opens weight; BSA opens weight and
	 * size; LBM opens weight, size and gender. Dose stays read-only in every branch. A label
	 * matching none of the branches leaves the current states unchanged.
	 */
	private void updateFieldsEnabled(String selectedSUVDefByUser) {
		if (actions.getString("label.SUV_NONE").equals(selectedSUVDefByUser)
			|| actions.getString("label.SUV_PHILIPS").equals(selectedSUVDefByUser)
		) {
			// None or Philips: nothing editable
			weightField.setEditable(false);
			sizeField.setEditable(false);
			genderCombo.setEnabled(false);
			doseField.setEditable(false);
		
		} else if (actions.getString("label.SUV_BW").equals(selectedSUVDefByUser)) {
			// BW SUV
			weightField.setEditable(true);
			sizeField.setEditable(false);
			genderCombo.setEnabled(false);
			doseField.setEditable(false);
		
		} else if (actions.getString("label.SUV_BSA").equals(selectedSUVDefByUser)) {
			// BSA SUV
			weightField.setEditable(true);
			sizeField.setEditable(true);
			genderCombo.setEnabled(false);
			doseField.setEditable(false);
			
		} else if (actions.getString("label.SUV_LBM").equals(selectedSUVDefByUser)) {
			// LBM SUV
			weightField.setEditable(true);
			sizeField.setEditable(true);
			genderCombo.setEnabled(true);
			doseField.setEditable(false);	
		}
	}

	/**
	 * Besides checking, normalizeNumericField rewrites each field's text. The && chain stops at
	 * the first failure: with BSA, weight "72,5" and an empty size, weight is rewritten, size
	 * fails and inputValid becomes false. LBM also needs a gender other than unknown.
	 */
	private void updateValidity(String selectedSUVDefByUser) {
		// Not valid as long as no SUV type is selected by user 
		if (actions.getString("label.SUV_NONE").equals(selectedSUVDefByUser)) {
			inputValid = false;
			
		} else if (actions.getString("label.SUV_BW").equals(selectedSUVDefByUser)) {
			inputValid = normalizeNumericField(weightField);
			
		} else if (actions.getString("label.SUV_BSA").equals(selectedSUVDefByUser)) {
			inputValid = normalizeNumericField(weightField)
				&& normalizeNumericField(sizeField);
			
		} else if (actions.getString("label.SUV_LBM").equals(selectedSUVDefByUser)) {
			inputValid = normalizeNumericField(weightField)
				&& normalizeNumericField(sizeField)
				&& 	(!(actions.getString("label.SUV_PATIENTS_GENDER_UNKNOWN").equals(genderCombo.getSelectedItem())));
		}
	}
	
	/**
	 * Writes the selected type, weight, size and sex into image states, then refreshes the active
	 * viewport so it shows the new values.
	 */
	private void applyChanges() {
		WorkspaceModel wModel = viewer.getWorkspaceComponent().getWorkspaceModel();
		DicomImage currentPresentation = wModel.getActiveViewport().getCurrentImage();
		ViewingSectionModel vsModel = wModel.getViewingSectionModel();
		ImageCollection imgSet = vsModel.getImageCollection();
		// Type code 10 picks the path that writes to every image in the viewing section's
		// collection; any other code writes only to the active image's state.
		if (currentPresentation.imageInfo.getImageType() == 10) {
			// Apply changes to all images in the collection
			for (int i = 0; i < imgSet.size(); i++) {
				DicomImage img = imgSet.get(i);
				// Each image's state comes from the viewing section's state map, not from the
				// viewport.
				ImageState is = vsModel.getImageStates().getState(img);
				writeSuvType(is.getImageData());
				writePatientWeight(is);
				writePatientSize(is);
				writePatientSex(is);
			}
		} else {
			// Apply changes to current active image only
			ImageState is = viewer.getWorkspaceComponent().getWorkspaceModel().getActiveViewport().getCurrentImageState();
			writeSuvType(is.getImageData());
			writePatientWeight(is);
			writePatientSize(is);
			writePatientSex(is);
		}
		viewer.getWorkspaceComponent().getWorkspaceModel().getActiveViewport().refresh();
	}

	/**
	 * Maps the selected label back to the stored type string. getTypeCombo matches these same
	 * strings, so a saved type reopens with the same label selected; the "NONE" written here falls
	 * through to the none label there. A label matching no branch writes nothing.
	 */
	private void writeSuvType(com.fenvonor.dicomTk.imaging.lut.ImageData imageData) {
		String selectedSUVDefByUser = (String) typeCombo.getSelectedItem();

		if (actions.getString("label.SUV_NONE").equals(selectedSUVDefByUser)) {
			imageData.setSuvType("NONE");
	
		} else if (actions.getString("label.SUV_BW").equals(selectedSUVDefByUser)) {
			imageData.setSuvType("SUVBW");
	
		} else if (actions.getString("label.SUV_BSA").equals(selectedSUVDefByUser)) {
			imageData.setSuvType("SUVBSA");
	
		} else if (actions.getString("label.SUV_LBM").equals(selectedSUVDefByUser)) {
			imageData.setSuvType("SUVLBM");
	
		} else if (actions.getString("label.SUV_PHILIPS").equals(selectedSUVDefByUser)) {
			imageData.setSuvType("SUVPHILIPS");
		}
	}

	/**
	 * Maps male to "M", female to "F" and anything else to "O"; since getGenderCombo shows any
	 * value other than M or F as unknown, "O" reopens as unknown. The value is written only when
	 * it differs from the stored one.
	 */
	private void writePatientSex(ImageState state) {
		PatientModule pm = state.getDicomObject().dataSet.getPatientModule();
		String patientsGender = pm.getPatientSex();
		String selectedGenderByUser = (String) genderCombo.getSelectedItem();
		
		String changedPatientsGender;
		if (actions.getString("label.SUV_PATIENTS_GENDER_MALE").equalsIgnoreCase(selectedGenderByUser)) {
			changedPatientsGender = "M";
		} else if (actions.getString("label.SUV_PATIENTS_GENDER_FEMALE").equalsIgnoreCase(selectedGenderByUser)) {
			changedPatientsGender = "F";
		} else {
			changedPatientsGender = "O";
		}
		
		if (!(changedPatientsGender.equals(patientsGender))) {
			try {
				pm.setPatientSex(changedPatientsGender);
			} catch (InvalidDataException e) {
				log.error("Inserted value for patient sex is not valid: " + e, e);
			}
		}
	}

	/**
	 * A failed read is logged and leaves the stored value null, so the comparison below differs
	 * and the field value is written.
	 */
	private void writePatientSize(ImageState state) {
		RegistrationSequenceModule pm = state.getDicomObject().dataSet.getPatientStudyModule();
		String patientSize = null;
		try {
			patientSize = pm.getPatientSize();
		} catch (InvalidDataException e) {
			log.error("Patient's size value is invalid.", e);
		}
		
		// The comparison uses the raw field text while the write turns ',' into '.'. Example:
		// stored "1.8" and field "1,8" compare unequal, so "1.8" is written again.
		if (!(sizeField.getText().equals(patientSize))) {
			try {
				pm.setPatientSize(sizeField.getText().replace(',', '.'));
			} catch (InvalidDataException e) {
				log.error("Inserted value for patient size is not valid: " + e, e);
			}
		}
	}

	/**
	 * Same pattern as writePatientSize: read failures are logged and the raw text is compared
	 * before a ','-to-'.' write.
	 */
	private void writePatientWeight(ImageState state) {
		RegistrationSequenceModule pm = state.getDicomObject().dataSet.getPatientStudyModule();
		String patientWeight = null;
		try {
			patientWeight = pm.getPatientWeight();
		} catch (InvalidDataException e) {
			log.error("Patient's weight value is invalid.", e);
		}
		
		// An invalid stored weight leaves patientWeight null, so any field text triggers a write.
		if (!(weightField.getText().equals(patientWeight))) {
			try {
				pm.setPatientWeight(weightField.getText().replace(',', '.'));
			} catch (InvalidDataException e) {
				log.error("Inserted value for patient weight is not valid: " + e, e);
			}
		}
	}

	/**
	 * When the image already has time data, the three time fields are read-only and non-opaque;
	 * otherwise they are editable and opaque.
	 */
	private void updateTimeFieldsEditable() {
		if (suvModel.hasImageTimeData()) {
			injectionTimeField.setEditable(false);
			injectionTimeField.setOpaque(false);
			acquisitionTimeField.setEditable(false);
			acquisitionTimeField.setOpaque(false);
			halfLifeField.setEditable(false);
			halfLifeField.setOpaque(false);
		} else {
			injectionTimeField.setEditable(true);
			injectionTimeField.setOpaque(true);
			acquisitionTimeField.setEditable(true);
			acquisitionTimeField.setOpaque(true);
			halfLifeField.setEditable(true);
			halfLifeField.setOpaque(true);
		}
	}

	/**
	 * OK is disabled only when a type other than none is selected and the input is invalid, so
	 * choosing none always enables OK. The parameter hides the field; callers pass the field's
	 * value.
	 */
	private void updateOkButton(boolean inputValid) {
		String selectedSUVDefByUser = (String) (typeCombo.getSelectedItem());
		JButton okButton = this.getButton(1);
		
		if ((!actions.getString("label.SUV_NONE").equals(selectedSUVDefByUser))
			&& (inputValid == false)
		) {
			// active SUV computation definition but not valid input data
			okButton.setEnabled(false);
		} else {
			// valid state
			okButton.setEnabled(true);
		}
	}
	
	/**
	 * Swaps ',' for '.', requires a non-empty string that NumberUtils.isDouble accepts, then
	 * writes the text back using the selected locale's decimal separator. Example: with ',' as the
	 * separator, "72.5" becomes "72,5"; with '.', "72,5" becomes "72.5". Invalid text is left as
	 * typed, and false is returned.
	 */
	private boolean normalizeNumericField(StableBackgroundTextField field) {
		// Check if number is numeric
		String insertedValueString = field.getText().replace(',', '.');
		boolean isInputNumber = (insertedValueString.length() > 0) && NumberUtils.isDouble(insertedValueString);
		
		if (isInputNumber) {
			// Set field's text according to the sign (',' or '.') that the current locale determined by UI
			NumberFormat nf = NumberFormat.getNumberInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
			nf.setGroupingUsed(false);
			if(nf instanceof DecimalFormat) {
				DecimalFormatSymbols symb = ((DecimalFormat) nf).getDecimalFormatSymbols(); 
				char sep = symb.getDecimalSeparator(); 
				// A separator other than '.' or ',' leaves the '.' form from the first replace.
				switch (sep) {
					case '.':
						insertedValueString = insertedValueString.replace(',', sep);
						break;
					case ',':
						insertedValueString = insertedValueString.replace('.', sep);
						break;
				}
			}
			// setText replaces the whole content, so the new text passes through the
			// DecimalDocument checks again with no old '.' left to count.
			field.setText(insertedValueString);
		}

		return isInputNumber;
	}

	@Override
	public void dispose() {
		genderCombo.removeActionListener(actionListener);
		actions.release();
		super.dispose();
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// The two combos are told apart by the component names given at creation; events from any
		// other source are ignored.
		if (event.getSource() instanceof PopupSafeComboBox) {
			if ("label.SUV_TYPE".equals(((PopupSafeComboBox) event.getSource()).getName())) {
				// Set fields according to current selection
				updateFieldsEnabled((String) typeCombo.getSelectedItem());
				
				// Compute validity
				updateValidity((String) typeCombo.getSelectedItem());
				
				// Set OK button state according to validity
				updateOkButton(inputValid);
			} else if ("label.SUV_PATIENTS_GENDER".equals(((PopupSafeComboBox) event.getSource()).getName())) {
				// Set fields according to current selection
				updateFieldsEnabled((String) typeCombo.getSelectedItem());
				
				// Compute validity
				updateValidity((String) typeCombo.getSelectedItem());
				
				// Set OK button state according to validity
				updateOkButton(inputValid);
			}
		}
	}

	@Override
	public void keyPressed(KeyEvent event) {
		// Nothing to do here
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// Compute validity
		updateValidity((String) typeCombo.getSelectedItem());
		
		// Set OK button state according to validity
		updateOkButton(inputValid);
	}

	@Override
	public void keyTyped(KeyEvent event) {
		// Nothing to do here
	}
	
	/**
	 * Document accepting only the given characters, at most one '.', while shorter than the length limit.
	 */
	class DecimalDocument extends PlainDocument {
		private static final long serialVersionUID = 1L;
		private String chars;
		/**
		 * Overwritten by the constructor; the dialog passes 6 for every numeric field.
		 */
		private int length = 99999;
		
		/**
		 * @param chars allowed characters
		 * @param length length limit
		 */
		public DecimalDocument(String chars, int length) {
			this.length = length;
			this.chars = chars;
		}

		/**
		 * Inserts the string if it passes the character and length checks.
		 */
		@Override
		public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {
			// A null insert is ignored.
			if (string == null) {
				return;
			}

			// Verify that string is only decimal value
			boolean isOk = true;
			char[] source = string.toCharArray();
			// One disallowed character rejects the whole insert, so pasting "7a" inserts nothing.
			for (int i = 0; i < source.length; i++) {
				if (chars.indexOf(source[i]) < 0) {
					isOk = false;
				}
			}
			// Verify that decimal sign appears max 1 times
			int count = 0;
			// The existing text counts once if it contains any '.', then each '.' in the inserted
			// string adds one.
			if (0 <= getText(0, getLength()).indexOf('.')) {
				count++;
			}
			for (int i = 0; i < source.length; i++) {
				if (source[i] == '.') {
					count++;
				}
			}
			if (count > 1) {
				isOk = false;
			}

			// Insert when valid and the current length is below 'length'.
			if ((isOk) && (getLength() < length)) {
				super.insertString(offset, new String(source), attributeSet);
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// Scales the warning panel's base size before showing, because a modal show blocks until
		// the dialog is closed. With 400x100 and a factor of 1.5 it becomes 600x150.
		if (visible && scalingFactor > 0.0f) {
			// Uses the same 400x100 base as initLayout, so the result scales that base rather than
			// an earlier scaled size. With a factor of 0 or less, the size set in initLayout is
			// kept.
			Dimension dim = new Dimension(400,100);
			int newWidth = (int)((float)dim.width * scalingFactor);
			int newHeight = (int)((float)dim.height * scalingFactor);
			dim = new Dimension(newWidth,newHeight);
			// Size, preferred and minimum size are all set, so the layout cannot shrink the
			// warning panel below its scaled size.
			warningPanel.setSize(dim);
			warningPanel.setPreferredSize(dim);
			warningPanel.setMinimumSize(dim);
		}
		super.setVisible(visible);
	}
}
