/*
 * Shows an anonymize check box and loads an anonymization map when constructed. A DICOMDIR check
 * box is added too, but only when the createDICOMDIREnabled system property is exactly "true". The
 * constructor builds the boxes first, then fetches the map XML from LoginServerConfiguration,
 * falling back to the embedded defaultAnonymizationMap when none is defined, and parses it into a
 * ConfigurationElement. Callers show or hide the DICOMDIR box through updateDicomDirVisibility as
 * the export format changes, and read the user's choices through the is... getters.
 * getAnonymizationMap hands out the parsed map only while the anonymize box is ticked.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * The panel keeps no copies of the user's choices; the check boxes hold that state, and every
 * getter reads them at call time, so results follow the latest clicks.
 */
public class AnonymizationOptionsPanel extends JComponent {

    private static final long serialVersionUID = 1L;


    /**
     * Logs under a fixed category name; in this class it is used only to report the fallback to
     * the embedded map.
     */
    private static final Logger logger = LoggerFactory
        .getInstance("jx.client.imageexport.dicom");

    /**
     * Field initializers run before the constructor body, so this flag is already set when
     * buildComponents reads it. Any value other than exactly "true", including an unset property
     * or "TRUE", leaves the DICOMDIR box out entirely, and the flag never changes afterwards.
     */
    final boolean createDicomDirEnabled = System.getProperty("createDICOMDIREnabled", "false").equals("true");
    /**
     * Created in buildComponents and never reassigned; isAnonymizeSelected, isAnonymizeEnabled and
     * getAnonymizationMap dereference it without a null check.
     */
    private JCheckBox anonymizeCheckBox;

    /**
     * Stays null when createDicomDirEnabled is false, which is why updateDicomDirVisibility and
     * isDicomDirSelected check for null before using it.
     */
    private JCheckBox dicomDirCheckBox;

    /**
     * Supplies the text of the anonymize box through lookup("anonymize").
     */
    IconResourceManager resources = ResourceCache.getBundle(ResourcePath.IMAGE_IO);

    /**
     * Parsed once in the constructor; it remains null if fetching or parsing the XML threw.
     */
    private ConfigurationElement anonymizationMap;

    /**
     * anonymizeSelected sets the box's initial tick, and anonymizeEnabled sets whether the user
     * may change it. The map is read from the configuration only here, so a panel keeps the map
     * that was current when it was built.
     */
    public AnonymizationOptionsPanel(boolean anonymizeSelected,
        boolean anonymizeEnabled) {
        buildComponents(anonymizeSelected, anonymizeEnabled);
        loadAnonymizationMap();
    }

    /**
     * Shows the box only for format value 3. Any other value hides it and clears its tick, so
     * isDicomDirSelected then reports false. For example, ticking the box under 3 and then calling
     * with 1 leaves it hidden and unselected; calling with 3 again shows it unticked. Does nothing
     * when the DICOMDIR feature is off.
     */
    public void updateDicomDirVisibility(int format) {

        if (createDicomDirEnabled) {
            if (dicomDirCheckBox != null) {
                if (format == 3) {
                    dicomDirCheckBox.setVisible(true);
                } else {
                    dicomDirCheckBox.setVisible(false);
                    // Without clearing, a tick made while format 3 was active would survive the
                    // hide and still be reported by isDicomDirSelected.
                    dicomDirCheckBox.setSelected(false);
                }
            }
        }
    }

    private void buildComponents(boolean anonymizeSelected, boolean anonymizeEnabled) {
        setLayout(new CezanneMigLayout());
        // A disabled box keeps its initial selection. So when anonymizeEnabled is false,
        // isAnonymizeSelected and getAnonymizationMap still act on anonymizeSelected.
        anonymizeCheckBox = new JCheckBox(resources.lookup("anonymize"), anonymizeSelected);
        anonymizeCheckBox.setEnabled(anonymizeEnabled);
        // The "wrap" constraint ends the first row, so the DICOMDIR box, when present, sits on the
        // line below the anonymize box.
        add(anonymizeCheckBox, "wrap");

        if (createDicomDirEnabled) {
            // Starts unticked and, since Swing components are visible by default, stays shown
            // until updateDicomDirVisibility is first called.
            dicomDirCheckBox = new JCheckBox("DICOMDIR", false);
            add(dicomDirCheckBox);
        }

    }

    /**
     * Fetches the XML from the settings provider, substitutes the embedded default if needed, and
     * parses the result into anonymizationMap.
     */
    private void loadAnonymizationMap() {
        try {

            String anonymizationMapXML = getSettingsProvider()
                .getAnonymizationMapString();

            // When the configured string is not defined according to StringTool.isDefined, the
            // embedded defaultAnonymizationMap is parsed instead and the fallback is logged as an
            // error.
            if (!StringTool.isDefined(anonymizationMapXML)) {
                anonymizationMapXML = defaultAnonymizationMap;
                logger.error("Login Server default anonymization map is missing. Internal default anonymization map is used.");
            }

            anonymizationMap = RootElement
                .getRootElementFromXMLString(anonymizationMapXML);
        } catch (Exception ex) {
            // Any exception from the provider or the XML parser ends here. The trace goes to
            // standard error and anonymizationMap stays null, so construction still completes.
            ex.printStackTrace();
        }
    }

    /**
     * Protected and non-static, so a subclass can override it to return another configuration. It
     * is called from the constructor, before any subclass fields are initialized.
     */
    protected LoginServerConfiguration getSettingsProvider() {
        return LoginServerConfiguration.getInstance();
    }

    public boolean isAnonymizeSelected() {
        return anonymizeCheckBox.isSelected();
    }

    public boolean isAnonymizeEnabled() {
        return anonymizeCheckBox.isEnabled();
    }

    public boolean isDicomDirSelected() {
        // Short-circuits to false when the DICOMDIR box was never created, so the null field is
        // never dereferenced.
        return dicomDirCheckBox != null && dicomDirCheckBox.isSelected();
    }

    /**
     * Checks the tick at call time, not the enabled state. Returns null when the box is unticked,
     * and also when it is ticked but loading failed, so a null result alone does not tell these
     * cases apart.
     */
    public ConfigurationElement getAnonymizationMap() {
        if (anonymizeCheckBox.isSelected()) {
            return anonymizationMap;
        } else {
            return null;
        }

    }

    /**
     * Used only when the configuration supplies no map. The root AnonymizationMap sets
     * removePrivateTags to true, and each active Anonymize entry names a dicomTag and uses value,
     * createNewID or removeTag. The value entries use either fixed text or the ${now.date} and
     * ${now.time} placeholders. Entries wrapped in XML comments are not elements, so the parser
     * skips them. The field is static and not final, so code in this package can replace it before
     * a panel is built.
     */
    static String defaultAnonymizationMap = "<?xml version=\"1.0\"?>\r\n"
        + "<!--                                                             -->\r\n"
        + "<!-- AnonymizationMap                                            -->\r\n"
        + "<!--   Contains several Anonymize tags                           -->\r\n"
        + "<!--                                                             -->\r\n"
        + "<!-- Attributes:                                                 -->\r\n"
        + "<!--                                                             -->\r\n"
        + "<!--   removePrivateTags=\"boolean\"                               -->\r\n"
        + "<!--     Removes all private tags from a dicom object anonymized -->\r\n"
        + "<!--     Values: \"true\" or \"false\"                               -->\r\n"
        + "<!--                                                             -->\r\n"
        + "<AnonymizationMap removePrivateTags=\"true\">\r\n"
        + "\r\n"
        + "    <!--                                                    -->\r\n"
        + "    <!-- Anonymize                                          -->\r\n"
        + "    <!--   Assignes a new value to a specific dicom tag     -->\r\n"
        + "    <!--                                                    -->\r\n"
        + "    <!-- Attributes:                                        -->\r\n"
        + "    <!--                                                    -->\r\n"
        + "    <!--   description=\"Text\"                               -->\r\n"
        + "    <!--     The dicom tag's name (optional)                -->\r\n"
        + "    <!--                                                    -->\r\n"
        + "    <!--   dicomTag=\"(xxxx,yyyy)\"                           -->\r\n"
        + "    <!--     The dicom tag's tag-number in hex-format       -->\r\n"
        + "    <!--                                                    -->\r\n"
        + "    <!--   value=\"Text\"                                     -->\r\n"
        + "    <!--     The new value assigned to the dicom tag        -->\r\n"
        + "    <!--     Note that the value entered must follow the    -->\r\n"
        + "    <!--     notation of the corresponding tag's value      -->\r\n"
        + "    <!--     representation (e.g. the dicom tag \"0010,0030\" -->         \r\n"
        + "    <!--     \"PatientBirthDate\" has the TM - value          -->\r\n"
        + "    <!--     representation and therefore must have the     -->\r\n"
        + "    <!--     format: yyyyMMdd (20050705)                    -->\r\n"
        + "    <!--     You can also use dicom tag placeholders here   -->\r\n"
        + "    <!--     Example: \"Prefix_${0010,0020:Right|10}         -->\r\n"
        + "    <!--     The example uses the word Prefix_ followed by  -->\r\n"
        + "    <!--     the 10 rightmost characters of the patientid   -->\r\n"
        + "    <!--     as new value                                   -->\r\n"
        + "    <!--     For more formatting options please refer to    -->\r\n"
        + "    <!--     the comments of the DicomStorageSCPService's   -->\r\n"
        + "    <!--     DefaultDBValues configuration in the           -->\r\n"
        + "    <!--     server.xml                                     -->\r\n"
        + "    <!--                                                    -->\r\n"
        + "    <!--   createNewID=\"int\"                                -->\r\n"
        + "    <!--     Creates a new identifier of a specific length  -->\r\n"
        + "    <!--     This attribute can be used instead of the      -->\r\n"
        + "    <!--     \"value\"-attribute                              -->\r\n"
        + "    <!--                                                    -->\r\n"
        + "    <!--   createHash=\"String,int\"                          -->\r\n"
        + "    <!--     Creates a hash from the value of the object.   -->\r\n"
        + "    <!--     Example: \"MD5,12\" - creates a 12 character     -->\r\n"
        + "    <!--                         MD5 hash                   -->\r\n"
        + "    <!--     Example: \"SHA-1,16\" - creates a 16 character   -->\r\n"
        + "    <!--                           SHA-1 hash               -->\r\n"
        + "    <!--     This attribute can be used instead of the      -->\r\n"
        + "    <!--     \"value\"-attribute                              -->\r\n"
        + "    <!--                                                    -->\r\n"
        + "    <!--   removeTag=\"true\"                                 -->\r\n"
        + "    <!--     Removes a dicom tag from the dicom object      -->\r\n"
        + "    <!--     This attribute can be used instead of the      -->\r\n"
        + "    <!--     \"value\"-attribute                              -->\r\n"
        + "    <!--                                                    -->\r\n"
        + "    <!--   swapDicomTag=\"(xxxx,yyyy)\"                       -->\r\n"
        + "    <!--     Swaps the content of the dicom tags specified  -->\r\n"
        + "    <!--     by the attributes dicomTag and swapDicomTag.   -->\r\n"
        + "    <!--                                                    -->\r\n"
        + "    \r\n"
        + "    <Anonymize description=\"AccessionNumber\" dicomTag=\"(0008,0050)\" createNewID=\"16\"/>\r\n"
        + "    <Anonymize description=\"AcquisitionDate\" dicomTag=\"(0008,0022)\" value=\"${now.date}\"/>\r\n"
        + "    <Anonymize description=\"AcquisitionTime\" dicomTag=\"(0008,0032)\" value=\"${now.time}\"/>\r\n"
        + "    <Anonymize description=\"ContentDate\" dicomTag=\"(0008,0023)\" value=\"${now.date}\"/>\r\n"
        + "    <Anonymize description=\"ContentTime\" dicomTag=\"(0008,0033)\" value=\"${now.time}\"/>\r\n"
        + "    <!--<Anonymize description=\"ImageComments\" dicomTag=\"(0020,4000)\" removeTag=\"true\"/>-->\r\n"
        + "    <Anonymize description=\"InstitutionName\" dicomTag=\"(0008,0080)\" value=\"Anonymized Hospital\"/>\r\n"
        + "    <Anonymize description=\"InstitutionAddress\" dicomTag=\"(0008,0081)\" value=\"Anonymized Address\"/> \r\n"
        + "    <Anonymize description=\"PatientName\" dicomTag=\"(0010,0010)\" value=\"Anonymized Patient\"/>\r\n"
        + "    <Anonymize description=\"PatientID\" dicomTag=\"(0010,0020)\" createNewID=\"16\"/>\r\n"
        + "    <Anonymize description=\"PatientBirthDate\" dicomTag=\"(0010,0030)\" value=\"19000101\"/>\r\n"
        + "    <Anonymize description=\"PatientBirthTime\" dicomTag=\"(0010,0032)\" value=\"0000\"/>\r\n"
        + "    <Anonymize description=\"PatientSex\" dicomTag=\"(0010,0040)\" value=\"O\"/>\r\n"
        + "    <Anonymize description=\"OtherPatientsID\" dicomTag=\"(0010,1000)\" createNewID=\"8\"/>\r\n"
        + "    <Anonymize description=\"OtherPatientsName\" dicomTag=\"(0010,1001)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PatientsAge\" dicomTag=\"(0010,1010)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PatientSize\" dicomTag=\"(0010,1020)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PatientWeight\" dicomTag=\"(0010,1030)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PatientBirthName\" dicomTag=\"(0010,1005)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PatientTelephoneNumbers\" dicomTag=\"(0010,2154)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PatientAddress\" dicomTag=\"(0010,1040)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PatientMotherBirthName\" dicomTag=\"(0010,1060)\" removeTag=\"true\"/>   \r\n"
        + "    <Anonymize description=\"CountryOfResidence\" dicomTag=\"(0010,2150)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"RegionOfResidence\" dicomTag=\"(0010,2152)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"EthnicGroup\" dicomTag=\"(0010,2160)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"Occupation\" dicomTag=\"(0010,2180)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"AdditionalPatientHistory\" dicomTag=\"(0010,21B0)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PatientReligiousPreference\" dicomTag=\"(0010,21F0)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PatientComments\" dicomTag=\"(0010,4000)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"ReferingPhysician\" dicomTag=\"(0008,0090)\" value=\"Dr. Anonymous\"/>\r\n"
        + "    <Anonymize description=\"ReferingPhysicianAddress\" dicomTag=\"(0008,0092)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"ReferingPhysicianTelephoneNumbers\" dicomTag=\"(0008,0094)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"ReferingPhysicianIDSequence\" dicomTag=\"(0008,0096)\" removeTag=\"true\"/>\r\n"
        + "\r\n"
        + "    <Anonymize description=\"PhysiciansOfRecord\" dicomTag=\"(0008,1048)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PhysiciansOfRecordIDSequence\" dicomTag=\"(0008,1049)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PerformingPhysician\" dicomTag=\"(0008,1050)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PerformingPhysicianIDSequence\" dicomTag=\"(0008,1052)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PhysiciansReadingStudy\" dicomTag=\"(0008,1060)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"PhysiciansReadingStudyIDSequence\" dicomTag=\"(0008,1062)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"Operator\" dicomTag=\"(0008,1070)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"OperatorIDSequence\" dicomTag=\"(0008,1072)\" removeTag=\"true\"/>\r\n"
        + "\r\n"
        + "    <Anonymize description=\"ScheduledPerformingPhysician\" dicomTag=\"(0040,0006)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"ScheduledPerformingPhysicianIDSequence\" dicomTag=\"(0040,000B)\" removeTag=\"true\"/>\r\n"
        + "    \r\n"
        + "    <Anonymize description=\"SeriesDate\" dicomTag=\"(0008,0021)\" value=\"${now.date}\"/>\r\n"
        + "    <!--<Anonymize description=\"SeriesDescription\" dicomTag=\"(0008,103E)\" value=\"Anonymized\"/>-->\r\n"
        + "    <Anonymize description=\"SeriesInstanceUID\" dicomTag=\"(0020,000E)\" createNewID=\"64\"/>\r\n"
        + "    <Anonymize description=\"SeriesTime\" dicomTag=\"(0008,0031)\" value=\"${now.time}\"/>\r\n"
        + "\r\n"
        + "    <Anonymize description=\"SOPInstanceUID\" dicomTag=\"(0008,0018)\" createNewID=\"64\"/>\r\n"
        + "    <Anonymize description=\"MediaStorageSOPInstanceUID\" dicomTag=\"(0002,0003)\" createNewID=\"64\"/>\r\n"
        + "    \r\n"
        + "    <Anonymize description=\"StationName\" dicomTag=\"(0008,1010)\" value=\"Any Station\"/>\r\n"
        + "    <Anonymize description=\"StudyDate\" dicomTag=\"(0008,0020)\" value=\"${now.date}\"/>\r\n"
        + "    <!--<Anonymize description=\"StudyDescription\" dicomTag=\"(0008,1030)\" value=\"Anonymized\"/>-->\r\n"
        + "    <Anonymize description=\"StudyID\" dicomTag=\"(0020,0010)\" createNewID=\"16\"/>\r\n"
        + "    <Anonymize description=\"StudyInstanceUID\" dicomTag=\"(0020,000D)\" createNewID=\"64\"/>\r\n"
        + "    <Anonymize description=\"StudyTime\" dicomTag=\"(0008,0030)\" value=\"${now.time}\"/>\r\n"
        + "    \r\n"
        + "    <Anonymize description=\"RequestingPhysicianIDSequence\" dicomTag=\"(0032,1031)\" removeTag=\"true\"/>\r\n"
        + "    <Anonymize description=\"RequestingPhysician\" dicomTag=\"(0032,1032)\" value=\"RequestingPhysician\" /> \r\n"
        + "    <Anonymize description=\"RequestingService\" dicomTag=\"(0032,1033)\" value=\"RequestingService\" /> \r\n"
        + "    \r\n"
        + "    <Anonymize description=\"VisusDataSaveSequence\" dicomTag=\"(5533,5533)\" removeTag=\"true\"/>\r\n"
        + "\r\n" + "</AnonymizationMap>";

}
