/*
 * Shows an anonymize check box and, when the createDICOMDIREnabled system property is exactly
 * "true", a DICOMDIR check box, and hands export code a parsed anonymization map. The map is
 * parsed once from a built-in XML string during construction, and getAnonymizationMap returns it
 * only while the anonymize box is ticked. Callers pass the current save mode to
 * updateDicomdirVisibility and read both choices through the is... getters.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class AnonymizePanel extends JComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Evaluated once per panel; an unset property, "TRUE" or any text other than lowercase "true"
	 * keeps the DICOMDIR box from being created, so dicomdirBox stays null.
	 */
	final boolean dicomdirEnabled = System.getProperty("createDICOMDIREnabled", "false").equals(
			"true");

	private JCheckBox anonymizeBox;
	private JCheckBox dicomdirBox;

	IconResourceManager resources = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);

	/** The anonymization map. */
	private ConfigurationElement anonymizationMap;

	/** The anonymization xml. */
	private static String anonymizationXml = "<?xml version=\"1.0\"?>\n"
			+ "<AnonymizationMap removePrivateTags=\"true\">\n"
			+ "<Anonymize description=\"AccessionNumber\" dicomTag=\"(0008,0050)\" createNewID=\"16\"/>\n"
			+ "<Anonymize description=\"AcquisitionDate\" dicomTag=\"(0008,0022)\" value=\"${now.date}\"/>\n"
			+ "<Anonymize description=\"AcquisitionTime\" dicomTag=\"(0008,0032)\" value=\"${now.time}\"/>\n"
			+ "<Anonymize description=\"ContentDate\" dicomTag=\"(0008,0023)\" value=\"${now.date}\"/>\n"
			+ "<Anonymize description=\"ContentTime\" dicomTag=\"(0008,0033)\" value=\"${now.time}\"/>\n"
			+ "<Anonymize description=\"InstitutionName\" dicomTag=\"(0008,0080)\" value=\"Anonymized Hospital\"/>\n"
			+ "<Anonymize description=\"InstitutionAddress\" dicomTag=\"(0008,0081)\" value=\"Anonymized Address\"/>\n"
			+ "<Anonymize description=\"PatientBirthDate\" dicomTag=\"(0010,0030)\" value=\"19000101\"/>\n"
			+ "<Anonymize description=\"PatientBirthTime\" dicomTag=\"(0010,0032)\" value=\"0000\"/>\n"
			+ "<Anonymize description=\"PatientID\" dicomTag=\"(0010,0020)\" createNewID=\"16\"/>\n"
			+ "<Anonymize description=\"PatientName\" dicomTag=\"(0010,0010)\" value=\"Anonymized Patient\"/>\n"
			+ "<Anonymize description=\"PatientSex\" dicomTag=\"(0010,0040)\" value=\"O\"/>\n"
			+ "<Anonymize description=\"ReferingPhysician\" dicomTag=\"(0008,0090)\" value=\"Dr. Anonymous\"/>\n"
			+ "<Anonymize description=\"SeriesDate\" dicomTag=\"(0008,0021)\" value=\"${now.date}\"/>\n"
			+ "<!--<Anonymize description=\"SeriesDescription\" dicomTag=\"(0008,103E)\" value=\"Anonymized\"/>-->\n"
			+ "<Anonymize description=\"SeriesInstanceUID\" dicomTag=\"(0020,000E)\" createNewID=\"64\"/>\n"
			+ "<Anonymize description=\"SeriesTime\" dicomTag=\"(0008,0031)\" value=\"${now.time}\"/>\n"
			+ "<Anonymize description=\"SOPInstanceUID\" dicomTag=\"(0008,0018)\" createNewID=\"64\"/>\n"
			+ "<Anonymize description=\"StationName\" dicomTag=\"(0008,1010)\" value=\"Any Station\"/>\n"
			+ "<Anonymize description=\"StudyDate\" dicomTag=\"(0008,0020)\" value=\"${now.date}\"/>\n"
			+ "<!--<Anonymize description=\"StudyDescription\" dicomTag=\"(0008,1030)\" value=\"Anonymized\"/>-->\n"
			+ "<Anonymize description=\"StudyID\" dicomTag=\"(0020,0010)\" createNewID=\"16\"/>\n"
			+ "<Anonymize description=\"StudyInstanceUID\" dicomTag=\"(0020,000D)\" createNewID=\"64\"/>\n"
			+ "<Anonymize description=\"StudyTime\" dicomTag=\"(0008,0030)\" value=\"${now.time}\"/>\n"
			+ "<!--<Anonymize description=\"ImageComments\" dicomTag=\"(0020,4000)\" removeTag=\"true\"/>-->\n"
			+ "<Anonymize description=\"PatientsAge\" dicomTag=\"(0010,1010)\" removeTag=\"true\"/>\n"
			+ "<Anonymize description=\"PrivateDataSaveSequence\" dicomTag=\"(5533,5533)\" removeTag=\"true\"/>\n"
			+ "</AnonymizationMap>";

	/**
	 * Field initializers such as resources and dicomdirEnabled run before this body, so
	 * buildControls can already use them.
	 */
	public AnonymizePanel(boolean anonymize, boolean anonymizeEnabled) {
		buildControls(anonymize, anonymizeEnabled);
		loadAnonymizationMap();
	}

	/**
	 * Save mode 3 shows the DICOMDIR box; any other mode hides it and clears its tick, so
	 * isDicomdirSelected cannot report a hidden choice. Nothing happens when DICOMDIR support is
	 * off.
	 */
	public void updateDicomdirVisibility(int saveMode) {
		if (dicomdirEnabled && dicomdirBox != null) {
			if (saveMode == 3) {
				dicomdirBox.setVisible(true);
			} else {
				dicomdirBox.setVisible(false);
				dicomdirBox.setSelected(false);
			}
		}
	}

	private void buildControls(boolean anonymize, boolean anonymizeEnabled) {
		setLayout(new CezanneMigLayout());
		anonymizeBox = new JCheckBox(resources.lookup("anonymize"), anonymize);
		// With anonymizeEnabled false the box still shows the caller's initial state, but the user
		// cannot change it.
		anonymizeBox.setEnabled(anonymizeEnabled);
		add(anonymizeBox, "wrap");

		if (dicomdirEnabled) {
			dicomdirBox = new JCheckBox("DICOMDIR", false);
			add(dicomdirBox);
		}
	}

	private void loadAnonymizationMap() {
		try {

			// The built-in map asks to remove private tags, writes fixed values or ${now.date} and
			// ${now.time} tokens into identifying fields, marks ID and UID fields with createNewID
			// and removes two tags; entries inside XML comments are not elements and take no part.
			anonymizationMap = RootElement.getRootElementFromXMLString(anonymizationXml);

		} catch (Exception ex) {
			// On failure anonymizationMap stays null, so getAnonymizationMap then returns null
			// even with the box ticked.
			ex.printStackTrace();
		}
	}

	public boolean isAnonymizeSelected() {
		return anonymizeBox.isSelected();
	}

	public boolean isAnonymizeEnabled() {
		return anonymizeBox.isEnabled();
	}

	public boolean isDicomdirSelected() {
		// False when DICOMDIR support is off, since the box is never created.
		return dicomdirBox != null && dicomdirBox.isSelected();
	}

	public ConfigurationElement getAnonymizationMap() {
		if (anonymizeBox.isSelected()) {
			return anonymizationMap;
		} else {
			return null;
		}
	}

}
