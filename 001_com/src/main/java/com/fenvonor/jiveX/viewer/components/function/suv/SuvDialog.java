/*
 * A modal dialog for choosing an SUV calculation type and for reviewing or editing the patient
 * weight, size and sex that type uses, prefilled from the active workspace element's image. The
 * constructor reads the values into a SuvInfoProvider. initLayout then builds the lazily created
 * panels, and from the selected type it sets which fields are editable, the suvEnabled flag and
 * the OK button. Combo events and key releases in the numeric fields repeat that validation.
 * Confirm writes the type and patient values into one or several image states, resets their unit
 * converters and clears ROI sizes.
 */
package com.fenvonor.jiveX.viewer.components.function.suv;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.internalpstate.RoiBase;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.modules.PatientStudyModule;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.binding.ActionBinderBase;
import com.fenvonor.jiveX.tools.swing.actions.label.bag.LabelComponentFactory;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCloseDialog;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.suv.resources.SuvResources;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.Numbers;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A dialog window for the entry of patients data, which may be necessary for SUV calculations of ROI functions.
 */
public class SuvDialog extends OkCloseDialog implements ActionListener, KeyListener, SuvResources
{
	
	/**
	 * Both separators are accepted so either locale style can be typed. NumericDocument counts
	 * only '.' against its one-dot limit, so commas are not limited there.
	 */
	private final static String NUMBER_CHARS = ",.0123456789";

    private static Logger LOG = LoggerFactory.getInstance("jx.gui.suv");	
	
	/**
	 * The combo items are the localized strings from this binder, and every type and gender
	 * comparison matches against them. A resource key must therefore be the same in the item
	 * creation and in the later checks. It is disposed in dispose.
	 */
	private final ActionBinderBase resources;
	
	private DirtyAwarePanel contentPanel;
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
	
	private FunctionPanelManager viewerFunction;
	
	private SuvInfoProvider suvSettings;
	
	/**
	 * Holds the result of the last updateSuvEnabled call. A type matching none of that method's
	 * branches leaves the previous value in place.
	 */
	private boolean suvEnabled = false;

	/** whether the button row keeps its Close button (button 0); applied when the layout is built */
	private boolean closeButtonShown = true;

	/**
	 * Creates a new dialog window which provides all needed data for SUV calculation. The data are derived from the given
	 * viewer bean. 
	 * 
	 * @param frame The parent frame of this dialog window.
	 * @param viewerFunction The Function panel manager which belongs to this dialog window.
	 */
	public SuvDialog(JFrame frame, FunctionPanelManager viewerFunction)
	{
		super(frame, true);
		// Binds the SuvResources keys to the "lang/SUVResources" bundle; every title, label and
		// combo text comes from here.
		resources = new ActionBinderBase(SuvResources.class, "lang/SUVResources", true);

		this.viewerFunction = viewerFunction;
		// The patient and dose values are read from the current view's image when the dialog is
		// constructed. They are needed before initLayout fills the fields.
		suvSettings = new SuvInfoProvider(viewerFunction.getViewer().getWorkspaceModel().getActiveElement().getDicomInformation());
		
		// The flag must be set before initLayout runs, because initLayout reads it to decide on
		// removing the Close button.
		setCloseButtonShown(true);
		setHelpButtonShown(false);
		
		setTitle(resources.getString("title.SUV_DIALOG_TITLE"));
		// Runs last, after suvSettings and the close-button flag are set, because the field texts
		// and the button removal read them.
		initLayout();
	}
	
	/**
	 * Shows or hides the Close button of the button row (Escape and the window's close box still
	 * cancel); takes effect when the layout is built.
	 */
	public void setCloseButtonShown(boolean shown)
	{
		// initLayout has already run in the constructor, so a later call changes the button row
		// only if initLayout runs again.
		this.closeButtonShown = shown;
	}

	/**
	 * The button row of this dialog has no help button (the dialog base offers none), so there is
	 * nothing to show or hide.
	 */
	public void setHelpButtonShown(boolean shown)
	{
	}

	@Override
	protected void initLayout()
	{
		// The base builds the button row and pulls in the content through createContentPanel
		// before the field-state steps below.
		super.initLayout();
		if (!closeButtonShown)
		{
			// Index 0 is the Close button of the base button row.
			removeButton(0);
		}

		// typeCombo, the fields, genderCombo and warningPanel exist only after getContentPanel has
		// run, which happens through createContentPanel; the steps below would fail on null if they
		// ran earlier.
		updateFieldStates((String) typeCombo.getSelectedItem());
		
		updateSuvEnabled((String) typeCombo.getSelectedItem());
		updateOkButton(suvEnabled);
		updateTimeFieldsEditable();
		
		// Fixed base sizes; setVisible enlarges the warning panel by the scaling factor before
		// showing.
		warningPanel.setPreferredSize(new Dimension(400, 100));
		setPreferredSize(new Dimension(400, 400));

		pack();
	}

	@Override
	protected JPanel createContentPanel()
	{
		// Wraps the content panel in a filling panel with a 5 pixel empty border on every side.
		DirtyAwarePanel panel = new DirtyAwarePanel(new CezanneMigLayout("fill"));
		panel.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(getContentPanel(), "grow");
		return panel;
	}

	@Override
	protected void confirm()
	{
		// Settings are written before the dialog closes; cancel only closes, so edits made there
		// are dropped.
		applySettings();
		close();
	}

	@Override
	protected void cancel()
	{
		close();
	}

	private void close()
	{
		// Hiding first triggers the setVisible override, which deselects the SUV windowing action;
		// dispose then releases the listener and the resources.
		setVisible(false);
		dispose();
	}
	
	private DirtyAwarePanel getContentPanel()
	{
		// Built once, so the fields and combos keep their state between calls.
		if (contentPanel == null)
		{
			contentPanel = new DirtyAwarePanel();
			// A single column with the elements panel above the warning panel.
			contentPanel.setLayout(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,, fill"));
			contentPanel.add(getElementsPanel(), "grow");			
			contentPanel.add(getWarningPanel(), "grow");
		}
		
		return contentPanel;
	}

	private DirtyAwarePanel getWarningPanel()
	{
		if (warningPanel==null)
		{
			warningPanel = new DirtyAwarePanel(new CezanneMigLayout("center, fill"));
			BoundLabel warningLabel = resources.getLabelFactory().createLabel("message.SUV_WARNING_MESSAGE");
			warningPanel.add(warningLabel, "grow");
		}
		
		return warningPanel;
	}

	private DirtyAwarePanel getElementsPanel()
	{
		if (elementsPanel == null)
		{
			elementsPanel = new DirtyAwarePanel();
			// The border is kept in a field, so its title text stays reachable after construction.
			elementsBorder = CezanneBorderFactory.createTitledBorder(resources.getString("title.SUV_ELEMENTS_PANEL_TITLE"));
			elementsPanel.setBorder(elementsBorder);
			elementsPanel.setLayout(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,"));
			LabelComponentFactory labelFactory = resources.getLabelFactory();
			
			BoundLabel typeLbl = labelFactory.createLabel("label.SUV_TYPE");
			BoundLabel weightLbl = labelFactory.createLabel("label.SUV_PATIENTS_WEIGHT_KG");
			BoundLabel sizeLbl = labelFactory.createLabel("label.SUV_PATIENTS_SIZE_METER");
			BoundLabel sexLbl = labelFactory.createLabel("label.SUV_PATIENTS_GENDER");

			BoundLabel doseLbl = labelFactory.createLabel("label.SUV_DOSE_MBQ");
			BoundLabel doseTimeLbl = labelFactory.createLabel("label.SUV_INJECTION_TIME");
			BoundLabel acquisitionTimeLbl = labelFactory.createLabel("label.SUV_ACQUISITION_TIME");
			BoundLabel halfLifeLbl = labelFactory.createLabel("label.SUV_HALF_LIFE_TIME_MIN");
			
			// Preselects the type stored on the active image. getTypeCombo also assigns the field,
			// so this local and the field refer to the same combo.
			PopupSafeComboBox typeCombo = getTypeCombo(viewerFunction.getViewer().getWorkspaceModel().getActiveElement().getImageState().getDicomImage().getSuvCalculationType());

			weightField = new StableBackgroundTextField("", 0);
			weightField.setName("label.SUV_PATIENTS_WEIGHT_KG");
			// The document is installed before setText so the prefilled value passes its filter as
			// well. A whole insert with a disallowed character is dropped: a stored "72 kg" would
			// leave the field empty, while "72.5" is kept.
			weightField.setDocument(new NumericDocument(NUMBER_CHARS, 6));
			weightField.setText(suvSettings.getPatientWeight());
			// Each key release re-runs validation and the OK button check.
			weightField.addKeyListener(this);
			
			sizeField = new StableBackgroundTextField("", 0);
			sizeField.setName("label.SUV_PATIENTS_SIZE_METER");
			sizeField.setDocument(new NumericDocument(NUMBER_CHARS, 6));
			sizeField.setText(suvSettings.getPatientSize());
			sizeField.addKeyListener(this);
			
			doseField = new StableBackgroundTextField("", 0);
			doseField.setName("label.SUV_DOSE_MBQ");
			doseField.setDocument(new NumericDocument(NUMBER_CHARS, 6));
			doseField.setText(suvSettings.getInjectedDose());
			doseField.addKeyListener(this);
			
			// The three time fields get no numeric document and no key listener;
			// updateTimeFieldsEditable decides whether they can be edited, and they take no part
			// in validation.
			injectionTimeField = new StableBackgroundTextField("", 0);
			injectionTimeField.setName("label.SUV_INJECTION_TIME");
			injectionTimeField.setText(suvSettings.getInjectionDateTime());
			
			acquisitionTimeField = new StableBackgroundTextField("", 0);
			acquisitionTimeField.setName("label.SUV_ACQUISITION_TIME");
			acquisitionTimeField.setText(suvSettings.getAcquisitionDateTime());
			
			halfLifeField = new StableBackgroundTextField("", 0);
			halfLifeField.setName("label.SUV_HALF_LIFE_TIME_MIN");
			halfLifeField.setText(suvSettings.getTotalDose());
			
			// Two columns, with labels on the left and the inputs growing on the right.
			JPanel content = new JPanel(new CezanneMigLayout("fill, wrap 2"));
			String cc0 = "growx";
			
			content.add(typeLbl);
			content.add(typeCombo, cc0);
			
			content.add(weightLbl);
			content.add(weightField, cc0);
			
			content.add(sizeLbl);
			content.add(sizeField, cc0);
			
			content.add(sexLbl);
			// The gender combo is created here, preselected from the provider's sex value.
			content.add(getGenderCombo(suvSettings.getPatientSex2()), cc0);
			
			content.add(doseLbl);
			content.add(doseField, cc0);
			
			content.add(doseTimeLbl);
			content.add(injectionTimeField, cc0);
			
			content.add(acquisitionTimeLbl);
			content.add(acquisitionTimeField, cc0);
			
			content.add(halfLifeLbl);
			content.add(halfLifeField, cc0);
			
			elementsPanel.add(content, "growx");
		}
		
		return elementsPanel;
	}
	
	/**
	 * Creates the combo lazily. "M" and "F" are matched ignoring case, and any other value, null
	 * included, selects unknown.
	 */
	private PopupSafeComboBox getGenderCombo(String sex)
	{
		if (genderCombo == null)
		{
			String fMale = resources.getString("label.SUV_PATIENTS_GENDER_MALE");
			String fFemale = resources.getString("label.SUV_PATIENTS_GENDER_FEMALE");
			String fUnknown = resources.getString("label.SUV_PATIENTS_GENDER_UNKNOWN");
			
			genderCombo = new PopupSafeComboBox();
			genderCombo.setName("label.SUV_PATIENTS_GENDER");
			genderCombo.setEditable(false);
			// Three visible rows, one per item, so the list opens without scrolling.
			genderCombo.setMaximumRowCount(3);
			genderCombo.setLightWeightPopupEnabled(false);
			
			genderCombo.addItem(fMale);			
			genderCombo.addItem(fFemale);
			genderCombo.addItem(fUnknown);
			
			if ("M".equalsIgnoreCase(sex))
			{
				genderCombo.setSelectedItem(fMale);
			}
			else if ("F".equalsIgnoreCase(sex))
			{
				genderCombo.setSelectedItem(fFemale);
			}
			else
			{
				genderCombo.setSelectedItem(fUnknown);				
			}
			
			// The listener is added only after the initial selection, so that selection does not
			// reach actionPerformed.
			genderCombo.addActionListener(this);
		}
		
		return genderCombo;
	}

	/**
	 * Creates the combo lazily and turns the stored type code into its localized item; a null or
	 * unmatched code selects none.
	 */
	private PopupSafeComboBox getTypeCombo(String type)
	{
		if (typeCombo == null)
		{
			String fNone = resources.getString("label.SUV_NONE");
			String fBw = resources.getString("label.SUV_BW");
			String fBsa = resources.getString("label.SUV_BSA");
			String fLbm = resources.getString("label.SUV_LBM");
			String fPhilips = resources.getString("label.SUV_PHILIPS");
			
			typeCombo = new PopupSafeComboBox();
			typeCombo.setName("label.SUV_TYPE");
			typeCombo.setEditable(false);
			typeCombo.setMaximumRowCount(5);
			typeCombo.setLightWeightPopupEnabled(false);
			
			typeCombo.addItem(fNone);
			typeCombo.addItem(fBw);
			typeCombo.addItem(fBsa);
			typeCombo.addItem(fLbm);
			
			if ("SUVBW".equals(type))
			{
				typeCombo.setSelectedItem(fBw);
			}
			else if ("SUVBSA".equals(type))
			{
				typeCombo.setSelectedItem(fBsa);
			}
			else if ("SUVLBM".equals(type))
			{
				typeCombo.setSelectedItem(fLbm);
			}
			else if ("SUVPHILIPS".equals(type))
			{
				typeCombo.setSelectedItem(fPhilips);
			}
			else
			{
				typeCombo.setSelectedItem(fNone);
			}
			
			// The listener is added after the selection, because this combo is built before the
			// text fields exist. An earlier event would reach updateFieldStates while weightField
			// is still null.
			typeCombo.addActionListener(this);		
		}
		
		return typeCombo;
	}
	
	/**
	 * Editable inputs grow with the type: body weight needs weight, BSA adds size, and LBM adds
	 * the gender combo. The dose field is never editable here, and an unmatched type leaves every
	 * state unchanged.
	 */
	private void updateFieldStates(String type)
	{
		if (resources.getString("label.SUV_NONE").equals(type) || resources.getString("label.SUV_PHILIPS").equals(type))
		{
			weightField.setEditable(false);
			sizeField.setEditable(false);
			genderCombo.setEnabled(false);
			doseField.setEditable(false);
		}
		else if (resources.getString("label.SUV_BW").equals(type))
		{
			weightField.setEditable(true);
			sizeField.setEditable(false);
			genderCombo.setEnabled(false);
			doseField.setEditable(false);
		}
		else if (resources.getString("label.SUV_BSA").equals(type))
		{
			weightField.setEditable(true);
			sizeField.setEditable(true);
			genderCombo.setEnabled(false);
			doseField.setEditable(false);
		}
		else if (resources.getString("label.SUV_LBM").equals(type))
		{
			weightField.setEditable(true);
			sizeField.setEditable(true);
			genderCombo.setEnabled(true);
			doseField.setEditable(false);
		}
	}
	
	/**
	 * Checks only the inputs the selected type needs. validateNumericField also rewrites the field
	 * text to the locale's separator. Because && short-circuits, an invalid weight keeps the size
	 * field from being checked or rewritten.
	 */
	private void updateSuvEnabled(String type)
	{
		if (resources.getString("label.SUV_NONE").equals(type))
		{
			suvEnabled = false;
		}
		else if (resources.getString("label.SUV_BW").equals(type))
		{
			suvEnabled = validateNumericField(weightField);
		}
		else if (resources.getString("label.SUV_BSA").equals(type))
		{
			suvEnabled = validateNumericField(weightField) && validateNumericField(sizeField);
		}
		else if (resources.getString("label.SUV_LBM").equals(type))
		{
			// LBM also needs a known sex: the unknown item keeps suvEnabled false even with valid
			// weight and size.
			suvEnabled = validateNumericField(weightField) && validateNumericField(sizeField) && (!resources.getString("label.SUV_PATIENTS_GENDER_UNKNOWN").equals(genderCombo.getSelectedItem()));
		}
	}

	private void applySettings()
	{
		WorkspaceModel workspace = viewerFunction.getViewer().getWorkspaceModel();
		DicomImage dicomImage = workspace.getActiveElement().getDicomInformation();
        ViewingSectionModel viewingSection = workspace.getActiveDisplayModel();
        ImageCollection images = viewingSection.getImageCollection();
        
		// When the image type code is 10, every image in the active display's collection gets the
		// settings; otherwise only the active element's image state does.
		if (dicomImage.imageInfo.getImageType()==10)
		{
			for (int i=0; i<images.size(); i++)
			{
				// Each image's state comes from the display's state manager, so every image of the
				// collection is updated on its own.
				ImageState imageState = viewingSection.getImageStateModelManager().getState(images.getImage(i));
				applyCorrectionType(imageState.getDicomImage());
				applyPatientWeight(imageState);
				applyPatientSize(imageState);
				applyPatientSex(imageState);
				resetUnitConverter(imageState);
				markRecalculation(imageState);
			}
		}
		else
		{
			ImageState imageState = viewerFunction.getViewer().getWorkspaceModel().getActiveElement().getImageState();
			applyCorrectionType(imageState.getDicomImage());
			applyPatientWeight(imageState);
			applyPatientSize(imageState);
			applyPatientSex(imageState);
			resetUnitConverter(imageState);
			markRecalculation(imageState);
		}
		// The cine loop of the active element is reset once, after all states have been updated.
		viewerFunction.getViewer().getWorkspaceModel().getActiveElement().resetCineLoop();
	}
	
	/**
	 * The reverse of getTypeCombo's mapping, from localized item back to code string. An item
	 * matching no branch leaves the stored type unchanged.
	 */
	private void applyCorrectionType(ImageFrame imageFrame)
	{
		String type = (String)typeCombo.getSelectedItem();
		if (resources.getString("label.SUV_NONE").equals(type))
		{
			imageFrame.setSuvCalculationType("NONE");
		}
		else if (resources.getString("label.SUV_BW").equals(type))
		{
			imageFrame.setSuvCalculationType("SUVBW");
		}
		else if (resources.getString("label.SUV_BSA").equals(type))
		{
			imageFrame.setSuvCalculationType("SUVBSA");
		}
		else if (resources.getString("label.SUV_LBM").equals(type))
		{
			imageFrame.setSuvCalculationType("SUVLBM");
		}
		else if (resources.getString("label.SUV_PHILIPS").equals(type))
		{
			imageFrame.setSuvCalculationType("SUVPHILIPS");
		}
	}
	
	/**
	 * Runs after the patient values have been written into the image state.
	 */
	private void resetUnitConverter(ImageState imageState)
	{
		imageState.getUnitConverter().reset();
	}
	
	/**
	 * Calls clearSize on every RoiBase graphic of every annotation entry; other graphic objects
	 * are left alone.
	 */
	private void markRecalculation(ImageState imageState)
	{
		imageState.getInternalState().getAnnotations().forEach(
			pscoEntry -> pscoEntry.getGraphics().forEach(
				pgo -> { if (pgo instanceof RoiBase) pgo.clearSize(); }
			)
		);
	}

	/**
	 * Maps the selection to "M" or "F", and to "O" for anything else. The value is written only
	 * when it differs from the stored sex. A rejected value is logged rather than rethrown, so the
	 * remaining apply steps still run.
	 */
	private void applyPatientSex(ImageState imageState)
	{
		PatientModule module = imageState.getSeries().dataset.getPatientModule();
		String oldValue = module.getPatientSex();
		
		String gender;
		String newValue = (String)genderCombo.getSelectedItem();
		if (resources.getString("label.SUV_PATIENTS_GENDER_MALE").equalsIgnoreCase(newValue))
		{
			gender = "M";
		}
		else if (resources.getString("label.SUV_PATIENTS_GENDER_FEMALE").equalsIgnoreCase(newValue))
		{
			gender = "F";
		}
		else
		{
			gender = "O";
		}
		
		if (!gender.equals(oldValue))
		{		
			try
			{
				module.setPatientSex(gender);
			}
			catch (InvalidDataException e)
			{
				LOG.error("Inserted value for patient sex is not valid: "+e, e);
			}				
		}
	}
	
	/**
	 * The raw field text is compared before commas become dots. A field showing "1,80" against a
	 * stored "1.80" therefore counts as a change and is written as "1.80". A rejected value is
	 * only logged.
	 */
	private void applyPatientSize(ImageState imageState)
	{
		PatientStudyModule module = imageState.getSeries().dataset.getPatientStudyModule();
		String oldValue = module.getPatientsSize();
		
		if (!sizeField.getText().equals(oldValue))
		{
			try
			{
				module.setPatientsSize(sizeField.getText().replace(',', '.'));
			}
			catch (InvalidDataException e)
			{
				LOG.error("Inserted value for patient size is not valid: "+e, e);
			}
		}
	}	
	
	/**
	 * Works like applyPatientSize: the raw text is compared, and only a different value is
	 * written, with commas turned into dots; a rejected value is logged.
	 */
	private void applyPatientWeight(ImageState imageState)
	{
		PatientStudyModule module = imageState.getSeries().dataset.getPatientStudyModule();
		String oldValue = module.getPatientsWeight();
		
		if (!weightField.getText().equals(oldValue))
		{	
			try
			{
				module.setPatientsWeight(weightField.getText().replace(',', '.'));
			}
			catch (InvalidDataException e)
			{
				LOG.error("Inserted value for patient weight is not valid: "+e, e);
			}
		}
	}
	
	/**
	 * Decided once from the provider. With correction enabled, the three time fields are read-only
	 * and transparent; otherwise they are editable and opaque.
	 */
	private void updateTimeFieldsEditable()
	{
		if (suvSettings.isCorrectionEnabled())
		{
			injectionTimeField.setEditable(false);
			injectionTimeField.setOpaque(false);
			
			acquisitionTimeField.setEditable(false);
			acquisitionTimeField.setOpaque(false);
			
			halfLifeField.setEditable(false);
			halfLifeField.setOpaque(false);
		}
		else
		{
			injectionTimeField.setEditable(true);
			injectionTimeField.setOpaque(true);

			acquisitionTimeField.setEditable(true);
			acquisitionTimeField.setOpaque(true);

			halfLifeField.setEditable(true);
			halfLifeField.setOpaque(true);
		}
	}
	
	/**
	 * OK is button 1 of the base button row. It is enabled for the none type whatever the
	 * validation says; for any other type, only when the given flag is true.
	 */
	private void updateOkButton(boolean suvEnabled)
	{
		String type = (String) typeCombo.getSelectedItem();
		JButton okButton = getButton(1);
		if (resources.getString("label.SUV_NONE").equals(type) || suvEnabled)
		{
			okButton.setEnabled(true);
		}
		else
		{
			okButton.setEnabled(false);
		}
	}
	
	/**
	 * Turns commas into dots, then needs non-empty text that Numbers.isDouble accepts. Valid text
	 * is written back with the selected locale's decimal separator, so with ',' the entry "72.5"
	 * becomes "72,5", and with '.' the entry "72,5" becomes "72.5". Invalid text is left
	 * untouched. Because key releases call this, the field can change while the user types.
	 */
	private boolean validateNumericField(StableBackgroundTextField textField)
	{
		String text = textField.getText().replace(',', '.');
		boolean valid = text.length() > 0 && Numbers.isDouble(text);
		
		if (valid)
		{
			NumberFormat numberFormat = NumberFormat.getNumberInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
			// Grouping is turned off because only the decimal separator is read from the format.
			numberFormat.setGroupingUsed(false);

			if (numberFormat instanceof DecimalFormat)
			{
				char separator = ((DecimalFormat)numberFormat).getDecimalFormatSymbols().getDecimalSeparator();
				
				switch (separator)
				{
					case ',':
						text = text.replace('.', separator);
						break;
						
					case '.':
						text = text.replace(',', separator);
						break;
						
					default:
						break;
				}
			}

			textField.setText(text);
		}
		
		return valid;
	}

	@Override
	public void dispose()
	{
		genderCombo.removeActionListener(actionListener);
		// The resource binder is released before the base dialog is disposed.
		resources.dispose();
		super.dispose();
	}

	/**
	 * Called, if a change of the combo box entries was triggered by the user.
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// Events are told apart by component name. Both branches run the same three steps; a
		// gender change matters for the LBM check.
		if (ae.getSource() instanceof PopupSafeComboBox)
		{
			if ("label.SUV_TYPE".equals(((PopupSafeComboBox) ae.getSource()).getName()))
			{
				updateFieldStates((String) typeCombo.getSelectedItem());
				updateSuvEnabled((String) typeCombo.getSelectedItem());
				updateOkButton(suvEnabled);
			}
			else if ("label.SUV_PATIENTS_GENDER".equals(((PopupSafeComboBox) ae.getSource()).getName()))
			{
				updateFieldStates((String) typeCombo.getSelectedItem());
				updateSuvEnabled((String) typeCombo.getSelectedItem());
				updateOkButton(suvEnabled);
			}
		}
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
		// not needed
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// not needed
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// update validation when the user has changed a dialog field
		updateSuvEnabled((String) typeCombo.getSelectedItem());
		updateOkButton(suvEnabled);
		
	}

	/**
	 * Text document which only accepts the given characters, at most one '.' and a maximum number of characters.
	 */
	class NumericDocument extends PlainDocument
	{
		/**
		 * The version of this serializable class.
		 */
		private static final long serialVersionUID = 1L;
		
		private String allowedChars;
		/**
		 * This default is replaced by the constructor argument.
		 */
		private int maxLength = 99999;

		/**
		 * Creates the document object.
		 * 
		 * @param allowed Collection of characters which are allowed in the text document.
		 * @param maxLength The maximum number of characters allowed in the text document.
		 */
		public NumericDocument(String allowed, int maxLength)
		{
			this.maxLength = maxLength;
			allowedChars = allowed;
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			// A null insert does nothing.
			if (str == null)
			{
				return;
			}

			char[] ch = str.toCharArray();
			char[] txt = null;

			boolean allCharsOk = true;
			for (int i = 0; i < ch.length; i++)
			{
				// One disallowed character rejects the whole insert, not just that character.
				if (allowedChars.indexOf(ch[i]) < 0)
				{
					allCharsOk = false;
				}
			}

			int dotCount = 0;
			// A dot already in the text counts once, however many there are.
			if (getText(0, getLength()).indexOf('.') >= 0)
			{
				dotCount++;
			}

			for (int i = 0; i < ch.length; i++)
			{
				if (ch[i] == '.')
					dotCount++;
			}

			// A second dot, whether already present or in the inserted text, rejects the insert
			// silently.
			if (dotCount > 1)
			{
				allCharsOk = false;
			}

			// The check uses the length before the insert, so one paste can pass the limit. With 5
			// of 6 characters typed, pasting "123" gives 8 characters.
			if (allCharsOk && getLength() < maxLength)
			{
				txt = ch;
				super.insertString(offs, new String(txt), a);
			}
		}
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		// The warning panel's base size is multiplied by scalingFactor and also set as its
		// minimum, before showing, because a modal show blocks until the dialog is closed. For
		// example, 400x100 with factor 1.5 gives 600x150.
		if (visible && scalingFactor > 0)
		{
			Dimension preferredWarningPanelSize = new Dimension(400, 100);
			int width = (int) (preferredWarningPanelSize.width * scalingFactor);
			int height = (int) (preferredWarningPanelSize.height * scalingFactor);
			
			Dimension scaledWarningPanelSize = new Dimension(width, height);
			
			warningPanel.setSize(scaledWarningPanelSize);
			warningPanel.setPreferredSize(scaledWarningPanelSize);
			warningPanel.setMinimumSize(scaledWarningPanelSize);
		}

		super.setVisible(visible);
		
		if (!visible)
		{
			// After hiding, the SUV windowing action in the registry is deselected. This happens
			// on confirm and on cancel alike, since both go through close.
			ResourceManager.getRegistry(ResourcePath.VB_WINDOWING).getAction("CMD_WINDOWING_SUV").setSelected(false);
		}
	}
}
