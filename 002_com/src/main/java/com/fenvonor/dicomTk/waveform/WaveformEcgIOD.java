/*
 * Wraps a DICOM waveform object holding ECG data, and reads and edits its multiplex groups,
 * channel definitions, sample data and waveform annotations. Every constructor matches the
 * Manufacturer value against a static table of case-insensitive patterns and keeps the matching
 * VendorSettings; the annotation group numbers in that entry steer every later read and write of
 * statements, measurements and markers. Reading a diagnosis gathers the statement text of the
 * machine and manual groups, plus historical copies kept in a private save sequence. setDiagnosis
 * moves the old statements of one group into that save sequence, optionally updates measurements,
 * then inserts the new lines and change items in a fixed order. Sample access splits the
 * interleaved waveform data of a group into one lead at a time.
 */
package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.charset.DefinedTerm;
import com.fenvonor.dicomTk.charset.DefinedTermConstants;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepFD;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.dict.DicomCodesDictionary;
import com.fenvonor.dicomTk.sr.templates.impl.EcgGlobalMeasurements;
import com.fenvonor.dicomTk.waveform.utils.WaveformDiagnosis;
import com.fenvonor.dicomTk.waveform.utils.WaveformDiagnosisChangeItem;
import com.fenvonor.dicomTk.waveform.utils.WaveformDiagnosisHelper;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.Base64Facade;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * This class gives access to general ecg and ambulatory ecg objects and 12
 * lead resting ecg objects.
 *
 */
public class WaveformEcgIOD extends WaveformAbstractIOD implements WaveformConstants {

    /**
     * Holds the annotation group numbers used for one manufacturer pattern: machine and manual
     * statements, measurements, fiducial markers and pacemaker-spike markers. A value of -1 marks
     * a category without a group; it never equals the -2 that getAnnotationGroupNumber returns for
     * items that have no group number. The manufacturer field holds the regular expression used as
     * the key in VENDOR_SETTINGS, not a plain name.
     */
    static class VendorSettings {
        /**
         * Placeholder pattern for the private no-argument instance, whose group numbers all stay
         * -1 until setVendorSpecificValues replaces it.
         */
        private String manufacturer                   = "<UNSPECIFIED>";
        private int machineStatements                 = -1;
        private int machineMeasurements               = -1;
        private int machineFiducialMarkers            = -1;
        private int machinePacemakerSpikeMarkers      = -1;
        private int manualMeasurements                = -1;
        private int manualFiducialMarkers             = -1;
        private int manualStatements                  = -1;

        /**
         * Used only by the outer field initializer; every constructor of the outer class replaces
         * that instance through initAnnotationGroupNumbers.
         */
        private VendorSettings() {
        }

        /**
         * Takes the pattern and then seven group numbers in this order: machine statements,
         * machine measurements, machine fiducial markers, machine pacemaker spike markers, manual
         * measurements, manual fiducial markers, manual statements. For example, the static table
         * passes 0, 1, 2, 3, -1, -1, 6.
         */
        VendorSettings(final String manufacturer, final int machineStatements, final int machineMeasurements, final int machineFiducialMarkers, final int machinePacemakerSpikeMarkers,
                final int manualMeasurements,
                final int manualFiducialMarkers,
                final int manualStatements) {
            this.manufacturer = manufacturer;
            this.machineStatements = machineStatements;
            this.machineMeasurements = machineMeasurements;
            this.machineFiducialMarkers = machineFiducialMarkers;
            this.machinePacemakerSpikeMarkers = machinePacemakerSpikeMarkers;
            this.manualMeasurements = manualMeasurements;
            this.manualFiducialMarkers = manualFiducialMarkers;
            this.manualStatements = manualStatements;
        }

        /**
         * Read-only accessors; the outer class also reads the private fields directly.
         */
        public int getMachineStatements() {
            return this.machineStatements;
        }

        public int getMachineMeasurements() {
            return this.machineMeasurements;
        }

        public int getMachineFiducialMarkers() {
            return this.machineFiducialMarkers;
        }

        public int getMachinePacemakerSpikeMarkers() {
            return this.machinePacemakerSpikeMarkers;
        }

        public int getManualMeasurements() {
            return this.manualMeasurements;
        }

        public int getManualFiducialMarkers() {
            return this.manualFiducialMarkers;
        }

        public int getManualStatements() {
            return this.manualStatements;
        }

        public String getManufacturer() {
            return this.manufacturer;
        }

        /**
         * {@inheritDoc}
         *
         * @see Object#toString()
         */
        @Override
        public String toString() {
            // Lists every field, so a logged instance shows which pattern matched and which group
            // numbers it carries.
            return "VendorSettings [manufacturer=" + this.manufacturer + ", machineStatements=" + this.machineStatements + ", machineMeasurements=" + this.machineMeasurements
                    + ", machineFiducialMarkers=" + this.machineFiducialMarkers + ", machinePacemakerSpikeMarkers=" + this.machinePacemakerSpikeMarkers + ", manualMeasurements="
                    + this.manualMeasurements + ", manualFiducialMarkers=" + this.manualFiducialMarkers + ", manualStatements=" + this.manualStatements + "]";
        }

        /**
         * {@inheritDoc}
         *
         * @see Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Combines all eight fields with the usual multiply-by-31 scheme, over the same fields
            // that equals compares, so equal settings hash alike; a null manufacturer contributes
            // 0.
            final int prime = 31;
            int result = 1;
            result = prime * result + this.machineFiducialMarkers;
            result = prime * result + this.machineMeasurements;
            result = prime * result + this.machinePacemakerSpikeMarkers;
            result = prime * result + this.machineStatements;
            result = prime * result + this.manualFiducialMarkers;
            result = prime * result + this.manualMeasurements;
            result = prime * result + this.manualStatements;
            result = prime * result + (this.manufacturer == null ? 0 : this.manufacturer.hashCode());
            return result;
        }

        /**
         * {@inheritDoc}
         *
         * @see Object#equals(Object)
         */
        @Override
        public boolean equals(final Object obj) {
            // Two settings are equal only when all seven group numbers and the pattern match; the
            // exact class check rejects subclasses as well as other types.
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (this.getClass() != obj.getClass()) {
                return false;
            }
            final VendorSettings other = (VendorSettings) obj;
            if (this.machineFiducialMarkers != other.machineFiducialMarkers) {
                return false;
            }
            if (this.machineMeasurements != other.machineMeasurements) {
                return false;
            }
            if (this.machinePacemakerSpikeMarkers != other.machinePacemakerSpikeMarkers) {
                return false;
            }
            if (this.machineStatements != other.machineStatements) {
                return false;
            }
            if (this.manualFiducialMarkers != other.manualFiducialMarkers) {
                return false;
            }
            if (this.manualMeasurements != other.manualMeasurements) {
                return false;
            }
            if (this.manualStatements != other.manualStatements) {
                return false;
            }
            // Null-aware comparison of the pattern: two null patterns count as equal.
            if (this.manufacturer == null) {
                if (other.manufacturer != null) {
                    return false;
                }
            } else if (!this.manufacturer.equals(other.manufacturer)) {
                return false;
            }
            return true;
        }

    }

    /**
     * Carries a formatted change date and an editor from getChangeInfo to
     * addHistoricalInterpretationStatement. Both start empty, so a missing change item still
     * yields empty strings rather than null.
     */
    private class ChangeInfo {
        String date   = "";
        String editor = "";
    }

    /**
     * Day.month.year pattern that getChangeInfo uses for historical change dates; one instance is
     * shared by all objects of this class.
     */
    private static final SyncSimpleDateFormat DATE_FORMAT                      = new SyncSimpleDateFormat("dd.MM.yyyy");

    /**
     * Label of the multiplex group that is12LeadRestingECG prefers; it is compared ignoring case.
     */
    protected final static String             MULTIPLEX_GROUP_LABEL_RHYTHM     = "RHYTHM";

    private static Logger                     logger                   = LoggerFactory.getInstance("jx.gui.waveform");
    /**
     * Shared zero-length result that getWaveformDataAsShort(int) returns when a group has no
     * waveform data element.
     */
    private static final short[]              EMPTY_SHORT_ARRAY        = new short[] { };

    /**
     * Group number reported for annotation items whose group number is missing or unreadable. At
     * -2 it differs from -1, which marks unused categories and the all-groups request, and from
     * every group number in the built-in table.
     */
    static final int                          NO_GROUP_NUMBER          = -2;

    /**
     * static vendor settings
     */
    private static Map<String, VendorSettings> VENDOR_SETTINGS              = new HashMap<>();

    /**
     * Vendor dependend settings of annotation group numbers and other
     * configuration settings
     */
    private VendorSettings                    settings                       = new VendorSettings();

    static {
        // Registers five manufacturer patterns, all with the same group numbers: statements in
        // group 0 (machine) and group 6 (manual), measurements in 1, fiducial markers in 2,
        // pacemaker spikes in 3, and no manual measurement or fiducial groups. Each pattern is
        // wrapped in .* because matching requires the whole Manufacturer value to match. The
        // entries differ only in their key, which isDiagnosisPresent compares against.
        addVendorSetting(new VendorSettings(".*mortara.*", 0, 1, 2, 3, -1, -1, 6));
        addVendorSetting(new VendorSettings(".*schiller.*", 0, 1, 2, 3, -1, -1, 6));
        addVendorSetting(new VendorSettings(".*ge medical systems.*", 0, 1, 2, 3, -1, -1, 6));
        addVendorSetting(new VendorSettings(".*philips.*", 0, 1, 2, 3, -1, -1, 6));
        addVendorSetting(new VendorSettings(".*scp.*", 0, 1, 2, 3, -1, -1, 6));
    }

    /**
     * Creates an empty ecg object and initializes the annotation group numbers
     * depending on the manufacturer.
     */
    public WaveformEcgIOD() {
        // If the new object has no Manufacturer element, getManufacturer yields an empty string,
        // no pattern matches and the unknown-vendor defaults apply. Unlike the other constructors,
        // this one does not set a default character set.
        super();
        initAnnotationGroupNumbers();
    }

    /**
     * {@inheritDoc}
     *
     * @throws CommonDicomException
     *
     * @see WaveformAbstractIOD#WaveformAbstractIOD(byte[])
     */
    public WaveformEcgIOD(final byte[] byteStream) throws CommonDicomException {
        // The superclass parses the byte stream first, because initObject reads the SOP Common
        // module and the Manufacturer element of the parsed data.
        super(byteStream);
        initObject();
    }

    /**
     * Initialize the ecg object
     */
    private void initObject() {
        // Treats both an empty value and the literal text "null" as a missing Specific Character
        // Set and fills in ISO_IR 100. If that fails, the error is logged and construction
        // continues.
        final String SpecificCharacterSet = this.getSOPCommonModule().getSpecificCharacterSet();
        if ("".equals(SpecificCharacterSet) || "null".equals(SpecificCharacterSet)) {
            try {
                this.getSOPCommonModule().setSpecificCharacterSet("ISO_IR 100");
            } catch (final InvalidDataException e) {
                logger.error("No valid character set for waveform object.", e);
            }
        }
        // Must run after parsing, so the vendor pattern is matched against the object's real
        // Manufacturer value.
        initAnnotationGroupNumbers();
    }

    /**
     * {@inheritDoc}
     *
     * @see WaveformAbstractIOD#WaveformAbstractIOD(String)
     */
    public WaveformEcgIOD(final String file) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException, IOException {
        // The superclass reads the file; the same character-set default and vendor lookup as in
        // the byte-stream constructor then follow.
        super(file);
        initObject();
    }

    /**
     * {@inheritDoc}
     *
     * @see WaveformAbstractIOD#WaveformAbstractIOD(DicomObject)
     */
    public WaveformEcgIOD(final DicomObject dicomObj) {
        // Wraps an existing object; initObject may write a Specific Character Set into it when
        // none is set.
        super(dicomObj);
        initObject();
    }

    /**
     * {@inheritDoc}
     *
     * @throws NoValidValueIndexException
     *
     * @see WaveformIOD#hasCurveData()
     */
    @Override
    public boolean hasCurveData() throws NoValidValueIndexException {
        // Reports curve data unconditionally, whatever the object contains.
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.fenvonor.dicomTk.waveform.WaveformInterface#getSOPClassUID()
     */
    @Override
    public String getSOPClassUID() {
        // Maps a missing SOP Class UID to an empty string, so the equals checks in the SOP class
        // tests never see null.
        return Optional.ofNullable(this.getSOPCommonModule().getSOPClassUID()).orElse("");
    }

    /**
     * {@inheritDoc}
     *
     * @see com.fenvonor.dicomTk.waveform.WaveformInterface#isECG()
     */
    @Override
    public boolean isECG() {
        // True when the SOP Class UID equals any of the three UID literals tested by the three SOP
        // class methods that follow.
        return this.is12LeadECGSopClass() || this.isGeneralECGSopClass() || this.isAmbulatoryECGSopClass();
    }

    /**
     * {@inheritDoc}
     *
     * @throws InvalidDataException
     *
     * @see com.fenvonor.dicomTk.waveform.WaveformInterface#is12LeadRestingECG()
     */
    @Override
    public boolean is12LeadRestingECG() throws InvalidDataException {
        // Starts as true when the UID literal matches; the shape test below can only turn the
        // result to true, never back to false.
        boolean is12LeadRestingECG = false;

        if (this.getSOPClassUID().equals("1.2.840.10008.5.1.4.1.1.9.1.1")) {
            is12LeadRestingECG = true;
        }

        // Chooses the multiplex group to inspect. A group labelled RHYTHM wins, and a later RHYTHM
        // label replaces an earlier one. Until an index is set, a group whose sample count divided
        // by its sampling frequency is exactly 10 seconds is chosen, for example 5000 samples at
        // 500 Hz; after that, only a RHYTHM label can change the index.
        int multiplexGroupIndex = -1;
        final int numberOfWaveformSequences = this.getNrOfItems(DicomTagNames.TAG_waveformSequence);

        for (int i = 0; i < numberOfWaveformSequences; i++) {
            multiplexGroupIndex = MULTIPLEX_GROUP_LABEL_RHYTHM.equalsIgnoreCase(this.getMultiplexGroupLabel(i)) ? i : multiplexGroupIndex;
            if (multiplexGroupIndex < 0) {
                // The long sample count is divided in floating point. A sampling frequency of 0
                // gives Infinity or NaN, which never equals 10, so such a group is skipped instead
                // of raising an exception.
                multiplexGroupIndex = ((this.getNumberOfSamples(i) / this.getSamplingFrequency(i)) == 10f) ? i : multiplexGroupIndex;
            }
        }

        if (multiplexGroupIndex >= 0) {
            final int numberOfLeads = this.getNumberOfLeads(multiplexGroupIndex);
            // Accepts 8 or 12 leads with a duration from 10 seconds up to, but not including, 12
            // seconds. For example, 12 leads with 5500 samples at 500 Hz give 11 seconds and count
            // as a resting 12-lead recording.
            final float duration = this.getNumberOfSamples(multiplexGroupIndex) / this.getSamplingFrequency(multiplexGroupIndex);
            if (((numberOfLeads == 8) || (numberOfLeads == 12)) && ((duration >= 10f) && (duration < 12f))) {
                is12LeadRestingECG = true;
            }
        }
        return is12LeadRestingECG;
    }

    /**
     * {@inheritDoc}
     *
     * @see WaveformInterface#is12LeadECGSopClass()
     */
    @Override
    public boolean is12LeadECGSopClass() {
        return "1.2.840.10008.5.1.4.1.1.9.1.1".equals(this.getSOPClassUID());
    }

    /**
     * {@inheritDoc}
     *
     * @see com.fenvonor.dicomTk.waveform.WaveformInterface#isGeneralECGSopClass()
     */
    @Override
    public boolean isGeneralECGSopClass() {
        return "1.2.840.10008.5.1.4.1.1.9.1.2".equals(this.getSOPClassUID());
    }

    /**
     * {@inheritDoc}
     *
     * @see com.fenvonor.dicomTk.waveform.WaveformInterface#isAmbulatoryECGSopClass()
     */
    @Override
    public boolean isAmbulatoryECGSopClass() {
        return "1.2.840.10008.5.1.4.1.1.9.1.3".equals(this.getSOPClassUID());
    }

    /**
     * Checks whether WaveformAnnotationSequence is present or not
     *
     * @return true if the sequence is present and has at least one item, else
     *         false
     */
    public boolean isWaveformAnnotationSequencePresent() {
        // Casts the element to a sequence without checking. Returns false both when the element is
        // absent and when it has no items, and logs an error only in the second case.
        final DicomElement waveformAnnotationSequence = this.getDicomElement(DicomTagNames.TAG_waveformAnnotationSequence);

        boolean isWaveformAnnotationSequencePresent = false;

        if (waveformAnnotationSequence != null) {
            final int numberOfSequenceItems = ((ValueRepSQ) waveformAnnotationSequence).getNumberOfItems();
            if (numberOfSequenceItems > 0) {
                isWaveformAnnotationSequencePresent = true;
            } else {
                logger.error("One or more items shall be present in waveform annotation sequence (0040,B020).");
            }
        }
        return isWaveformAnnotationSequencePresent;
    }

    /**
     * {@inheritDoc}
     *
     * @see WaveformAbstractIOD#isDiagnosisPresent()
     */
    @Override
    public boolean isDiagnosisPresent() throws NoValidValueIndexException {
        // Returns true at once, without reading any statements, when the matched settings carry
        // this exact table pattern; the text must stay identical to the key registered in the
        // static block for the shortcut to apply.
        if(this.settings.manufacturer.equals(".*ge medical systems.*"))
            return true;
        // Otherwise a diagnosis counts as present when either the machine group or the manual
        // group yields at least one text line.
        final WaveformDiagnosis diagnosis = this.getDiagnosis();
        final WaveformDiagnosis.WaveformInterpretationStatement machineStatements = diagnosis.getMachineInterpretationStatement();
        final WaveformDiagnosis.WaveformInterpretationStatement manualStatements = diagnosis.getManualInterpretationStatement();
        return this.isStatementPresent(machineStatements) || this.isStatementPresent(manualStatements);
    }

    boolean isStatementPresent(final WaveformDiagnosis.WaveformInterpretationStatement statement) {
        // An array that holds only empty strings still counts, because getInterpretationStatement
        // stores "" for items whose text element has no value.
        return (statement != null) && (statement.getDiagnosisText() != null) && (statement.getDiagnosisText().length > 0);
    }
    /**
     * Getter for getting the current diagnosis. Get's the values from the dicom
     * file
     *
     * @return the diagnosis object
     *
     * @throws NoValidValueIndexException
     */
    @Override
    public WaveformDiagnosis getDiagnosis() throws NoValidValueIndexException {
        // Without annotation items, both statements stay in their initial state, and the
        // historical save sequence is not read either.
        if (!this.isWaveformAnnotationSequencePresent()) {
            return new WaveformDiagnosis();
        }

        final ValueRepSQ annotationSQ = (ValueRepSQ) this.getDicomElement(DicomTagNames.TAG_waveformAnnotationSequence);
        final WaveformDiagnosis diagnosis = new WaveformDiagnosis();

        // Statement text comes from the group numbers in settings; with the built-in table,
        // machine text is read from group 0 and manual text from group 6.
        final WaveformDiagnosis.WaveformInterpretationStatement machineStatements = diagnosis.getMachineInterpretationStatement();
        final WaveformDiagnosis.WaveformInterpretationStatement manualStatements = diagnosis.getManualInterpretationStatement();

        // Machine Interpretation
        machineStatements.setDiagnosisText(this.getInterpretationStatement(annotationSQ, this.settings.machineStatements));

        // Manual Interpretation
        manualStatements.setDiagnosisText(this.getInterpretationStatement(annotationSQ, this.settings.manualStatements));

        // Date + Time and User
        this.updateDiagnosisDateTimeAndEditor(machineStatements, manualStatements, annotationSQ);

        // Each item of the private save sequence holds an earlier copy of annotation items. For
        // each item, in sequence order, the machine history and then the manual history are
        // appended through copyHistoricalInterpretations. The map step casts the nested element to
        // a sequence; a null result is skipped inside copyHistoricalInterpretations.
        final ValueRepSQ visusDataSaveSQ = (ValueRepSQ) this.getDicomElement(DicomTagNames.TAG_visusDataSaveSequence);

        if (visusDataSaveSQ != null) {
            visusDataSaveSQ.getSequenceItems()
                           .map(SequenceItem::getDicomElementList)
                           .map(list -> (ValueRepSQ) list.getDicomElement(DicomTagNames.TAG_waveformAnnotationSequence))
                           .forEach(sequence -> {
                               this.copyHistoricalInterpretations(sequence, diagnosis, this.settings.machineStatements);
                               this.copyHistoricalInterpretations(sequence, diagnosis, this.settings.manualStatements);
                           });
        }

        return diagnosis;
    }

    /**
     * Adds one historical entry when the saved annotation copy holds text of the given group,
     * dated from that group's change item in the same copy. An index error is logged, and that
     * copy is skipped.
     */
    private void copyHistoricalInterpretations(final ValueRepSQ annotationSQ, final WaveformDiagnosis diagnosis, final int type) {
        if (annotationSQ != null) {
            try {
                final String[] historicDiagnosis = this.getInterpretationStatement(annotationSQ, type);
                if ((historicDiagnosis != null) && (historicDiagnosis.length > 0)) {
                    // A missing change item is allowed; getChangeInfo then supplies an empty date
                    // and an empty editor.
                    final WaveformDiagnosisChangeItem changeItem = WaveformDiagnosisHelper.getChangeItem(type, annotationSQ);
                    final ChangeInfo changeInfo = this.getChangeInfo(changeItem);
                    diagnosis.addHistoricalInterpretationStatement(historicDiagnosis, changeInfo.date, changeInfo.editor);
                }
            } catch (final NoValidValueIndexException e) {
                logger.error("Failed copying historic diagnosis from save sequence to diagnosis", e);
            }
        }
    }

    /**
     * Formats the change date as dd.MM.yyyy, a space and the time from DateUtils.simpleTimeSDF,
     * and takes the editor unchanged. With no change item, both fields stay empty and only a debug
     * message is written.
     */
    private ChangeInfo getChangeInfo(final WaveformDiagnosisChangeItem changeItem) {
        final ChangeInfo info = new ChangeInfo();
        if (changeItem != null) {
            info.editor = changeItem.getEditor();
            final Date saveDateTimeLastChange = changeItem.getChangeDate();
            final String initialDateString = DATE_FORMAT.format(saveDateTimeLastChange);
            final String initialTimeString = DateUtils.simpleTimeSDF.format(saveDateTimeLastChange);
            info.date = initialDateString + " " + initialTimeString;
        } else {
            logger.debug("There could be no Change Item found in the historic Diagnosis of the waveform object");
        }
        return info;
    }

    /**
     * Both statements first get the acquisition date and time when the object has them. If the
     * manual group has a change item, the manual statement's date is then overwritten with that
     * item's date, and its editor is set. The machine statement never receives an editor here.
     */
    private void updateDiagnosisDateTimeAndEditor(final WaveformDiagnosis.WaveformInterpretationStatement machineInterpretations,
            final WaveformDiagnosis.WaveformInterpretationStatement manualInterpretations,
            final ValueRepSQ waveformAnnotationSequence) {
        final Date initialDateTime = this.getDate(DicomTagNames.TAG_waveformAcquisitionDateTime);
        if (initialDateTime != null) {
            final String initialDateString = DateUtils.format(initialDateTime, "dd.MM.yyyy");
            final String initialTimeString = DateUtils.simpleTimeSDF.format(initialDateTime);
            machineInterpretations.setDiagnosisDate(initialDateString + " " + initialTimeString);
            manualInterpretations.setDiagnosisDate(initialDateString + " " + initialTimeString);
        }
        final WaveformDiagnosisChangeItem changeItem = WaveformDiagnosisHelper.getChangeItem(this.settings.manualStatements, waveformAnnotationSequence);
        if (changeItem != null) {
            final Date saveDateTimeLastChange = changeItem.getChangeDate();
            final String initialDateString = DateUtils.format(saveDateTimeLastChange, "dd.MM.yyyy");
            final String initialTimeString = DateUtils.simpleTimeSDF.format(saveDateTimeLastChange);
            manualInterpretations.setDiagnosisDate(initialDateString + " " + initialTimeString);
            manualInterpretations.setEditor(changeItem.getEditor());
        }
    }

    /**
     * checks whether the dicom WaveformAcquistionSequence is present or not
     *
     * @return true if so if not false
     */
    public boolean isWaveformAcquisitionContextSequencePresent() {
        // True only when the acquisition context element exists, is a sequence and has at least
        // one item.
        return hasItems((ValueRepSQ) this.getDicomElement(DicomTagNames.TAG_acquisitionContextSequence));
    }

    /**
     * JX tries to extract the value for the placement of the acquisition
     * electrodes.
     *
     * @return Name of the code if present. Otherwise <code>null</code>.
     * @throws InvalidDataException
     */
    public String getElectrodePlacement() throws InvalidDataException {
        // Reads only the first item of the acquisition context sequence, and within it only the
        // first item of the concept code sequence.
        if (!this.isWaveformAcquisitionContextSequencePresent()) {
            return null;
        }
        final DicomElementList acquisitionContextSequence = this.getDicomElement(DicomTagNames.TAG_acquisitionContextSequence).getValueAsSequence(0);
        // Assumes the first context item contains a concept code sequence; the lookup result is
        // used without a null check.
        final DicomElementList conceptCodeSequence = acquisitionContextSequence.getDicomElement(DicomTagNames.TAG_conceptCodeSequence).getValueAsSequence(0);

        // Prefers the dictionary meaning found by code value, scheme designator and version.
        // Otherwise it falls back to the meaning stored in the object, and returns null when
        // neither is available.
        if (hasItems(conceptCodeSequence)) {
            final String meaningFromObject = getFirstValueAsString(conceptCodeSequence, DicomTagNames.TAG_codeMeaning);
            final DicomCode meaning = getCodeMeaning(conceptCodeSequence);
            if (meaning != null) {
                return meaning.getMeaning();
            } else if (!"".equals(meaningFromObject)) {
                return meaningFromObject;
            } else {
                logger.warn("Code Meaning of electrode placement is neither available in codes dictionary nor in dicom object.");
            }
        }

        return null;
    }

    /**
     * Returns the external Waveform data (VISUS)
     *
     * @return the Base64 decoded external waveform data, or an empty String if
     *         not present
     * @throws InvalidDataException
     */
    public String getExternalWaveformData() throws InvalidDataException {
        // Decodes the Base64 text of the first value of the private external-data element; an
        // absent element yields an empty string rather than null.
        if (this.existsDicomElement(DicomTagNames.TAG_visusWaveformExternalData)) {
            final String base64 = getFirstValueAsString(this, DicomTagNames.TAG_visusWaveformExternalData);
            return Base64Facade.decodeString(base64);
        }
        return "";
    }

    /**
     * Returns the numberOfLeads
     *
     * @param multiplexGroupIndex
     *            zero-based index of multiplex group.
     * @return number of leads in multiplex group with specified index or 0 if
     *         no number of waveform channels was found in the specified the
     *         multiplex group.
     */
    @Override
    public int getNumberOfLeads(final int multiplexGroupIndex) throws InvalidDataException {
        // Reads the channel count from the item at multiplexGroupIndex of the waveform sequence;
        // the sequence itself must exist. A missing count is logged and reported as 0, and the
        // per-lead sample readers use this value as the interleave stride.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_waveformSequence);
        final DicomElementList list = elem.getValueAsSequence(multiplexGroupIndex);
        final DicomElement numberOfLeadsElement = list.getDicomElement(DicomTagNames.TAG_numberOfWaveformChannels);

        if (numberOfLeadsElement == null) {
            logger.error("Dicom tag for number of waveform channels (003A,0005) is empty or not present.");
            return 0;
        }

        return numberOfLeadsElement.getValueAsInt(0);
    }

    /**
     * {@inheritDoc}
     *
     * @see WaveformAbstractIOD#getFilterHighFrequency(int)
     */
    @Override
    public float getFilterHighFrequency(final int multiplexGroupIndex, final int leadIndex) {
        // Returns 0 when the channel definition lacks the high filter element or an index is
        // invalid; otherwise the first value is parsed from its string form as a float.
        float highFilterFrequency = 0.0f;
        DicomElement highFilterFrequencyElement;
        try {
            final DicomElementList list = this.getChannelDefinition(multiplexGroupIndex, leadIndex);
            if (list != null) {
                highFilterFrequencyElement = list.getDicomElement(DicomTagNames.TAG_filterHighFrequency);
                if (highFilterFrequencyElement != null) {
                    highFilterFrequency = Float.parseFloat(highFilterFrequencyElement.getValueAsString(0));
                }
            }
        } catch (final NoValidValueIndexException e) {
            // Element could be not there
            logger.warn("High filter element contains no valid value in element " + DicomTagNames.TAG_filterHighFrequency.toString() + ": " + e.getCause());
        }

        return highFilterFrequency;
    }

    /**
     * {@inheritDoc}
     *
     * @see WaveformAbstractIOD#getFilterLowFrequency(int)
     */
    @Override
    public float getFilterLowFrequency(final int multiplexGroupIndex, final int leadIndex) {
        // Same lookup as getFilterHighFrequency, applied to the low filter element, with 0 as the
        // fallback.
        float lowFilterFrequency = 0.0f;

        DicomElement lowFilterFrequencyElement;
        try {
            final DicomElementList list = this.getChannelDefinition(multiplexGroupIndex, leadIndex);
            if (list != null) {
                lowFilterFrequencyElement = list.getDicomElement(DicomTagNames.TAG_filterLowFrequency);
                if (lowFilterFrequencyElement != null) {
                    lowFilterFrequency = Float.parseFloat(lowFilterFrequencyElement.getValueAsString(0));
                }
            }
        } catch (final NoValidValueIndexException e) {
            // Element could be not there
            logger.warn("Low filter element contains no valid value in element " + DicomTagNames.TAG_filterLowFrequency.toString() + ": " + e.getCause());
        }
        return lowFilterFrequency;
    }

    /**
     * @param multiplexGroupIndex
     *            mutliplex group index
     * @param leadIndex
     *            lead index
     * @return the notch filter frequency
     */
    public float getNotchFilterFrequency(final int multiplexGroupIndex, final int leadIndex) {
        // Same lookup applied to the notch filter element; 0 is returned both when the element is
        // absent and when an index is invalid.
        float notchFilterFrequency = 0.0f;
        DicomElement notchFilterFrequencyElement;
        try {
            final DicomElementList list = this.getChannelDefinition(multiplexGroupIndex, leadIndex);
            if (list != null) {
                notchFilterFrequencyElement = list.getDicomElement(DicomTagNames.TAG_notchFilterFrequency);
                // Element could be not there
                if (notchFilterFrequencyElement != null) {
                    notchFilterFrequency = Float.parseFloat(notchFilterFrequencyElement.getValueAsString(0));
                }
            }
        } catch (final NoValidValueIndexException e) {
            logger.warn("Notch filter element contains no valid value in element " + DicomTagNames.TAG_notchFilterFrequency.toString() + ": " + e.getCause());
        }
        return notchFilterFrequency;
    }

    /**
     * Returns the number of samples in the multiplex group with the given
     * index.
     *
     * @param multiplexGroupIndex
     *            of the given DataSet.
     * @return number of samples, or 0 if the element is not present.
     */
    @Override
    public long getNumberOfSamples(final int multiplexGroupIndex) throws NoValidValueIndexException {
        // Returns the declared per-lead sample count of the group, or 0 with an error log when it
        // is absent. getWaveformDataAsShort trusts the actual data length over this value when the
        // two disagree.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_waveformSequence);
        final DicomElementList list = elem.getValueAsSequence(multiplexGroupIndex);
        final DicomElement numberOfSamples = list.getDicomElement(DicomTagNames.TAG_numberOfWaveformSamples);

        if (numberOfSamples == null) {
            logger.error("Dicom tag for number of waveform samples (003A,0010) is empty or not present.");
            return 0;
        }

        return numberOfSamples.getValueAsLong(0);
    }

    /**
     * Returns the number of multiplex groups available for the ecg object.
     *
     * @return Number of multiplex groups.
     */
    public int getNumberOfMultiplexGroups() {
        // Counts the items of the waveform sequence; each item is one multiplex group, addressed
        // by the zero-based indexes used throughout this class.
        return this.getNrOfItems(DicomTagNames.TAG_waveformSequence);
    }

    /**
     * {@inheritDoc}
     *
     * @see WaveformAbstractIOD#getSamplingFrequency(int)
     */
    @Override
    public float getSamplingFrequency(final int multiplexGroupIndex) throws NoValidValueIndexException {
        // Parses the first value as a float. A missing element yields 0, which is12LeadRestingECG
        // then divides by in floating point without an exception.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_waveformSequence);
        final DicomElementList list = elem.getValueAsSequence(multiplexGroupIndex);
        final DicomElement samplingFrequencyElement = list.getDicomElement(DicomTagNames.TAG_samplingFrequency);

        if (samplingFrequencyElement == null) {
            logger.error("Dicom tag for sampling frequency (003A,001A) is empty or not present.");
            return 0f;
        }

        return Float.parseFloat(samplingFrequencyElement.getValueAsString(0));
    }

    /**
     * Helper method to get the DicomElementList for a channel definition
     *
     * @param multiplexGroupIndex
     * @param leadIndex
     * @return the DicomElementList of the given lead index in the multiplex
     *         group
     * @throws NoValidValueIndexException
     */
    private DicomElementList getChannelDefinition(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // Navigates to item multiplexGroupIndex of the waveform sequence, then to item leadIndex
        // of its channel definition sequence. Both sequences must be present; an index out of
        // range can raise NoValidValueIndexException.
        DicomElementList waveformSq;
        waveformSq = this.getDicomElement(DicomTagNames.TAG_waveformSequence).getValueAsSequence(multiplexGroupIndex);
        return waveformSq.getDicomElement(DicomTagNames.TAG_channelDefinitionSequence).getValueAsSequence(leadIndex);
    }

    /**
     * {@inheritDoc}
     *
     * @see WaveformAbstractIOD#getLeadSensitivity(int, int)
     */
    @Override
    public float getLeadSensitivity(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // Falls back to 1.0 when the channel has no sensitivity, so scaled values stay in raw
        // sample units.
        final DicomElementList list = this.getChannelDefinition(multiplexGroupIndex, leadIndex);
        final DicomElement sensitivity = list.getDicomElement(DicomTagNames.TAG_channelSensitivity);

        if (sensitivity == null) {
            if (logger.warnIsEnabled()) {
                logger.warn("Dicom tag for channel sensitivity (003A,0210) is empty or not present. An arbitrary unit of 1 is assumed.");
            }
            return 1.0f;
        }

        return Float.parseFloat(sensitivity.getValueAsString(0));
    }

    /**
     * {@inheritDoc}
     *
     * @throws NoValidValueIndexException
     *             if an index is unavailable
     *
     * @see WaveformAbstractIOD#getLeadSensitivityCorrectionFactor(int,
     *      int)()
     */
    @Override
    public float getLeadSensitivityCorrectionFactor(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // The correction factor, the baseline and the units are read only together with a
        // sensitivity. With a sensitivity, a missing factor is logged and yields 0; without one, 0
        // is returned and a stray factor is reported. Callers therefore get 0, not a neutral 1,
        // when no factor applies.
        final DicomElementList list = this.getChannelDefinition(multiplexGroupIndex, leadIndex);
        final DicomElement sensitivity = list.getDicomElement(DicomTagNames.TAG_channelSensitivity);
        final DicomElement correctionFactor = list.getDicomElement(DicomTagNames.TAG_channelSensitivityCorrectionFactor);

        if (sensitivity != null) {
            if (correctionFactor == null) {
                logger.error("Dicom tag for waveform channel sensitivity correction factor (003A,0212) is empty or not present.");
                return 0.0f;
            }
            return Float.parseFloat(correctionFactor.getValueAsString(0));
        } else {
            if (correctionFactor != null) {
                logger.error("Dicom tag for waveform channel sensitivity correction factor (003A,0212) should not be present.");
            }
            return 0.0f;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see WaveformAbstractIOD#getLeadSensitivityUnit(int, int)
     */
    @Override
    public String[] getLeadSensitivityUnit(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // Returns the code value at index 0 and the code meaning at index 1, both from the first
        // unit item. Returns null when the sensitivity or the unit sequence is missing.
        final DicomElementList leadDefinition = this.getChannelDefinition(multiplexGroupIndex, leadIndex);
        final DicomElement sensitivity = leadDefinition.getDicomElement(DicomTagNames.TAG_channelSensitivity);
        final DicomElement leadSensitivityUnitsSequence = leadDefinition.getDicomElement(DicomTagNames.TAG_channelSensitivityUnitsSequence);

        if (sensitivity != null) {
            if (leadSensitivityUnitsSequence == null) {
                logger.error("Dicom tag for waveform channel sensitivity unit sequence (003A,0211) is empty or not present.");
                return null;
            }
            final DicomElementList unit = leadSensitivityUnitsSequence.getValueAsSequence(0);
            final String[] result = new String[2];
            result[0] = getFirstValueAsString(unit, DicomTagNames.TAG_codeValue);
            result[1] = getFirstValueAsString(unit, DicomTagNames.TAG_codeMeaning);
            return result;
        } else {
            if (leadSensitivityUnitsSequence != null) {
                logger.error("Dicom tag for waveform channel sensitivity unit sequence (003A,0211) should not be present.");
            }
            return null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @throws NoValidValueIndexException
     *             if an index is unavailable
     *
     *
     * @see WaveformAbstractIOD#getLeadBaseline(int, int)
     */
    @Override
    public float getLeadBaseline(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // The baseline follows the same sensitivity rule; 0 is returned when either the
        // sensitivity or the baseline is missing.
        final DicomElementList list = this.getChannelDefinition(multiplexGroupIndex, leadIndex);
        final DicomElement sensitivity = list.getDicomElement(DicomTagNames.TAG_channelSensitivity);
        final DicomElement baseline = list.getDicomElement(DicomTagNames.TAG_channelBaseline);
        if (sensitivity != null) {
            if (baseline == null) {
                logger.error("Dicom tag for waveform channel baseline (003A,0213) is empty or not present.");
                return 0.0f;
            }
            return Float.parseFloat(baseline.getValueAsString(0));
        } else {
            if (baseline != null) {
                logger.error("Dicom tag for waveform channel baseline (003A,0213) should not be present.");
            }
            return 0.0f;
        }
    }

    /**
     * @param multiplexGroupIndex
     * @param leadIndex
     * @return the timeskew value. Zero unless only the channel time skew is
     *         present
     * @throws NoValidValueIndexException
     */
    public float getTimeSkew(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // Treats time skew and sample skew as mutually exclusive: the time skew is returned only
        // when sample skew is absent. Every other combination returns 0, and an error is logged
        // when both or neither are present.
        final DicomElementList list = this.getChannelDefinition(multiplexGroupIndex, leadIndex);
        final DicomElement sampleSkew = list.getDicomElement(DicomTagNames.TAG_channelSampleSkew);
        final DicomElement timeSkew = list.getDicomElement(DicomTagNames.TAG_channelTimeSkew);
        if ((sampleSkew == null) && (timeSkew != null)) {
            return Float.parseFloat(timeSkew.getValueAsString(0));
        } else if ((sampleSkew == null) && (timeSkew == null)) {
            logger.error(
                    "Dicom tags for waveform channel time skew (003A,0214) and waveform channel sample skew ((003A,0214) are not present. At least one of them must be present.");
        } else if ((sampleSkew != null) && (timeSkew != null)) {
            logger.error(
                    "Dicom tags for waveform channel time skew (003A,0214) and waveform channel sample skew ((003A,0214) are both present. Only one of them should be present.");
        }
        return 0f;
    }

    /**
     * @param multiplexGroupIndex
     * @param leadIndex
     * @return the sample skew value. Zero unless only the channel sample skew
     *         is present
     * @throws NoValidValueIndexException
     */
    public float getSampleSkew(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // Mirrors getTimeSkew: the sample skew counts only when the time skew is absent.
        final DicomElementList list = this.getChannelDefinition(multiplexGroupIndex, leadIndex);
        final DicomElement sampleSkew = list.getDicomElement(DicomTagNames.TAG_channelSampleSkew);
        final DicomElement timeSkew = list.getDicomElement(DicomTagNames.TAG_channelTimeSkew);
        if ((sampleSkew != null) && (timeSkew == null)) {
            return Float.parseFloat(sampleSkew.getValueAsString(0));
        } else if ((sampleSkew == null) && (timeSkew == null)) {
            logger.error(
                    "Dicom tags for waveform channel time skew (003A,0214) and waveform channel sample skew ((003A,0214) are not present. At least one of them must be present.");
        } else if ((sampleSkew != null) && (timeSkew != null)) {
            logger.error(
                    "Dicom tags for waveform channel time skew (003A,0214) and waveform channel sample skew ((003A,0214) are both present. Only one of them should be present.");
        }
        return 0f;
    }

    /**
     * Returns the channel offset of the given lead.
     *
     * @throws NoValidValueIndexException
     *             if an index is unavailable
     */
    public float getLeadOffset(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // Walks the same path as getChangeInfo's neighbour getChannelDefinition, but inline;
        // returns 0 when the channel has no offset element.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_waveformSequence);
        DicomElementList list = elem.getValueAsSequence(multiplexGroupIndex);
        final DicomElement leadDefinitionSequence = list.getDicomElement(DicomTagNames.TAG_channelDefinitionSequence);
        list = leadDefinitionSequence.getValueAsSequence(leadIndex);
        if (list.getDicomElement(DicomTagNames.TAG_channelOffset) != null) {
            return Float.parseFloat(getFirstValueAsString(list, DicomTagNames.TAG_channelOffset));
        }
        return 0.f;
    }

    /**
     * The 12-lead ECG and General ECG IODs shall contain in the Channel Source
     * Sequence (003A,0208) of each item of the Channel Definition Sequence
     * (003A,0200) a single Item containing the code that defines the recorded
     * lead in an internationally recognized coding system
     *
     * <li>3 or more leads (Tag = (003A, 010B)</li> <li>channel definition
     * sequence (Tag = (003A, 0200))</li> <li>channel source sequence (Tag =
     * (003A, 0208)), must have one item</li> <li>channel code value (Tag =
     * (0008, 0100))</li> <li>channel code scheme designator (Tag = (0008,
     * 0102))</li> <li>channel code meaning (Tag = (0008, 0104))</li> </ul>
     *
     * @see WaveformInterface#getLabelForLeadByCodeValue()
     */
    @Override
    public String getLabelForLeadByCodeValue(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // Looks up the code value, scheme designator and version of the first channel source item
        // in the codes dictionary. A dictionary hit returns its meaning unchanged. Otherwise the
        // object's code meaning gets a trailing "*", so "Lead II" becomes "Lead II*"; with no
        // meaning at all, the result is "*" alone. The asterisk thus marks labels not taken from
        // the dictionary.
        DicomModule list = new DicomModule(this.getChannelDefinition(multiplexGroupIndex, leadIndex));
        final DicomElement leadSourceSequence = list.getDicomElement(DicomTagNames.TAG_channelSourceSequence);
        list = new DicomModule(leadSourceSequence.getValueAsSequence(0));
        String meaningFromObject = "";
        final String code = list.getString(DicomTagNames.TAG_codeValue);
        final String designator = list.getString(DicomTagNames.TAG_codingSchemeDesignator);
        final String version = list.getString(DicomTagNames.TAG_codingSchemeVersion);
        final DicomCodesDictionary codingSchemeValues = DicomCodesDictionary.getInstance();
        final DicomCode meaning = codingSchemeValues.getCode(code, designator, version);
        if (list.existsDicomElement(DicomTagNames.TAG_codeMeaning)) {
            meaningFromObject = getFirstValueAsString(list, DicomTagNames.TAG_codeMeaning);
        }
        if (meaning != null) {
            return meaning.getMeaning();
        } else if (!"".equals(meaningFromObject)) {
            return meaningFromObject + "*";
        } else {
            if (logger.warnIsEnabled()) {
                logger.warn("Code Meaning is neither available in codes dictionary nor in dicom object.");
            }
            return meaningFromObject + "*";
        }
    }

    /**
     * Returns the code value of the channel source of the given lead.
     *
     * @throws NoValidValueIndexException
     */
    public String getLabelCodeValue(final int multiplexGroupIndex, final int leadIndex) throws NoValidValueIndexException {
        // Returns the raw code value of the first channel source item, without a dictionary lookup
        // or an asterisk.
        DicomModule list = new DicomModule(this.getChannelDefinition(multiplexGroupIndex, leadIndex));
        final DicomElement leadSourceSequence = list.getDicomElement(DicomTagNames.TAG_channelSourceSequence);
        list = new DicomModule(leadSourceSequence.getValueAsSequence(0));
        final String code = list.getString(DicomTagNames.TAG_codeValue);
        return code;
    }
    /**
     * Updates the numeric value and the unit of those waveform annotation items
     * whose concept name code value is a key of the given map. A copy of each
     * changed item is stored in the given save sequence before the change.
     *
     * @param updatedValues
     *            Map with the concept name code value as key and the new
     *            measurement as value
     * @param saveAnnotationSQ
     *            sequence that receives copies of the changed items
     */
    public void updateWaveformAnnotations(final Map<String, EcgGlobalMeasurements.EcgMeasurement> updatedValues, final ValueRepSQ saveAnnotationSQ) {
        // Visits every annotation item; items whose concept code value is a key of updatedValues
        // are changed in place. A null or empty map, or an absent annotation sequence, leaves the
        // object untouched.
        final ValueRepSQ sequence = (ValueRepSQ) this.getDicomElement(DicomTagNames.TAG_waveformAnnotationSequence);

        if ((sequence != null) && (updatedValues != null) && !updatedValues.isEmpty()) {
            sequence.getSequenceItems().map(SequenceItem::getValue).map(DicomModule::new).forEach(item -> updateAnnotationsItem(item, updatedValues, saveAnnotationSQ));
        }
    }

    /**
     * Only items that have both a concept name code sequence and a measurement units code sequence
     * are candidates; they are keyed by the code value of the first concept item. Any exception
     * while updating one item is logged, and processing continues with the next item.
     */
    void updateAnnotationsItem(final DicomModule item, final Map<String, EcgGlobalMeasurements.EcgMeasurement> updatedAnnotationValues, final ValueRepSQ saveAnnotationSQ) {
        final ValueRepSQ conceptNameCodeSequence = (ValueRepSQ) item.getDicomElement(DicomTagNames.TAG_conceptNameCodeSequence);
        if (hasItems(conceptNameCodeSequence)) {
            final DicomElement measurementUnitsCodeSequence = item.getDicomElement(DicomTagNames.TAG_measurementUnitsCodeSequence);
            if (hasItems(measurementUnitsCodeSequence)) {
                try {
                    final String annotationCode = getFirstValueAsString(conceptNameCodeSequence, DicomTagNames.TAG_codeValue);
                    final EcgGlobalMeasurements.EcgMeasurement newValue = updatedAnnotationValues.get(annotationCode);

                    if (newValue != null) {
                        // update item if different from dicom object
                        updateAnnotationValue(item, saveAnnotationSQ, newValue);
                    }
                } catch (final Exception e) {
                    logger.error("Failed updating the WaveformAnnotationSequence", e);
                }
            }
        }
    }

    /**
     * Saves a clone of the whole item into saveAnnotationSQ before changing it, so the save
     * sequence keeps the value from before the change. Nothing is saved when both the value and
     * the unit already match.
     */
    void updateAnnotationValue(final DicomModule item, final ValueRepSQ saveAnnotationSQ, final EcgGlobalMeasurements.EcgMeasurement newValue) throws InvalidDataException {
        final ValueRepDS value = (ValueRepDS) item.getDicomElement(DicomTagNames.TAG_numericValue);
        final DicomElement measurementUnitsCodeSequence = item.getDicomElement(DicomTagNames.TAG_measurementUnitsCodeSequence);
        final DicomElementList unitSq = measurementUnitsCodeSequence.getValueAsSequence(0);
        final String unit = getFirstValueAsString(unitSq, DicomTagNames.TAG_codeValue);
        final String newUnitString = newValue.getUnit().getValue();
        // This flag is set when the numeric value or the unit differs; each of the two is then
        // updated only if it differs itself.
        final boolean unitNeedsUpdating = !newValue.getValue().equals(value.getValue()) || !newUnitString.equals(unit);
        if (unitNeedsUpdating) {
            // update item
            saveAnnotationSQ.insertNewSequenceItem((DicomElementList) item.getDicomElementList().clone());
            if (!newValue.getValue().equals(value.getValue())) {
                value.setValue(newValue.getValue());
            }
            // A changed unit rewrites the code value, meaning, scheme designator and version of
            // the first units item; all four elements must already exist, because setStringValue
            // uses the lookup result directly.
            if (!newUnitString.equals(unit)) {
                setStringValue(unitSq, DicomTagNames.TAG_codeValue, newUnitString);
                setStringValue(unitSq, DicomTagNames.TAG_codeMeaning, newValue.getUnit().getMeaning());
                setStringValue(unitSq, DicomTagNames.TAG_codingSchemeDesignator, newValue.getUnit().getSchemeDesignator());
                setStringValue(unitSq, DicomTagNames.TAG_codingSchemeVersion, newValue.getUnit().getVersion());
            }
        }
    }

    /**
     * Returns the waveform annotations of all annotation groups.
     *
     * @throws NoValidValueIndexException
     * @throws InvalidDataException
     * @return map with the code value as key, see
     *         {@link #getWaveformAnnotations(int)}
     */
    public HashMap getWaveformAnnotations() throws NoValidValueIndexException, InvalidDataException {
        // Passes -1, which getWaveformAnnotations(int) treats as a request for all groups.
        return this.getWaveformAnnotations(-1);
    }

    /**
     * Collects the items of the waveform annotation sequence with the given
     * annotation group number.
     *
     * @param groupNumber
     *            specific annotation group number
     * @return ValueRepSQ
     * @throws InvalidDataException
     */
    private ValueRepSQ getSequenceItemsWithGroupNumber(final int groupNumber) throws InvalidDataException {
        // Builds a new sequence holding the annotation items whose first group number equals
        // groupNumber; items without a group element are skipped. An absent annotation sequence
        // yields an empty result.
        final ValueRepSQ returnList = new ValueRepSQ(DicomTagNames.TAG_waveformAnnotationSequence);
        final ValueRepSQ elem = (ValueRepSQ) this.getDicomElement(DicomTagNames.TAG_waveformAnnotationSequence);
        if (elem != null) {

            final int numberOfSequenceItems = elem.getNumberOfItems();
            DicomElementList waveformAnnotationSequence;
            for (int i = 0; i < numberOfSequenceItems; i++) {
                waveformAnnotationSequence = elem.getValueAsSequence(i);
                final DicomModule list = new DicomModule(waveformAnnotationSequence);
                final DicomElement dicomElement = list.getDicomElement(DicomTagNames.TAG_annotationGroupNumber);
                if ((dicomElement != null) && (dicomElement.getValueAsInt(0) == groupNumber)) {
                    returnList.insertNewSequenceItem(waveformAnnotationSequence);
                }
            }
        }
        return returnList;
    }

    /**
     * Returns the waveform annotations of the requested annotation group.
     *
     * @param requestedGroupNumber
     *            annotation group number, -1 for all groups
     *
     * @throws NoValidValueIndexException
     * @throws InvalidDataException
     * @return map with the unique code value as key and an array of 3 strings:
     *         position 0: meaning of concept name code sequence<br/>
     *         position 1: numeric value or sample positions<br/>
     *         position 2: unit or temporal range type
     */
    public HashMap getWaveformAnnotations(final int requestedGroupNumber) throws NoValidValueIndexException, InvalidDataException {
        // For a specific group, the items are pre-filtered by getSequenceItemsWithGroupNumber and
        // checked again in getWaveformAnnotationItem; with -1, every item is passed on. Only items
        // that have a concept name code sequence reach the per-item step. Later items with the
        // same code value replace or extend earlier entries.
        final HashMap<String, String[]> waveformAnnotations = new HashMap<>();
        final ValueRepSQ elem;
        if (requestedGroupNumber != -1) {
            elem = this.getSequenceItemsWithGroupNumber(requestedGroupNumber);
        } else {
            elem = (ValueRepSQ) this.getDicomElement(DicomTagNames.TAG_waveformAnnotationSequence);
        }

        if (!hasItems(elem)) {
            return waveformAnnotations;
        }

        elem.getSequenceItems()
            .map(SequenceItem::getDicomElementList)
            .map(DicomModule::new)
            .filter(item -> item.existsDicomElement(DicomTagNames.TAG_conceptNameCodeSequence))
            .forEach(item -> this.getWaveformAnnotationItem(item, requestedGroupNumber, waveformAnnotations));

        return waveformAnnotations;
    }

    /**
     * Chooses a collector from the item's group number. Items in the machine measurement group are
     * tried as numeric measurements first and as sample positions second. Items in the fiducial or
     * pacemaker-spike groups are read only as sample positions. Items of any other group,
     * including statement groups and items without a group (-2), add nothing.
     */
    private void getWaveformAnnotationItem(final DicomModule list, final int requestedGroupNumber, final HashMap<String, String[]> waveformAnnotations) {
        // Reads the group number through getValuesAsObject and casts it to Integer, so the
        // element's object form must be a single Integer. An element with no values counts as
        // NO_GROUP_NUMBER.
        final int annotationGroup = Optional.ofNullable(list.getDicomElement(DicomTagNames.TAG_annotationGroupNumber))
                                            .filter(element -> element.getValueMultiplication() > 0)
                                            .map(DicomElement::getValuesAsObject)
                                            .map(value -> (Integer) value)
                                            .map(Integer::intValue)
                                            .orElse(NO_GROUP_NUMBER);

        // Skips items outside the requested group; -1 accepts every group.
        if ((requestedGroupNumber != -1) && (requestedGroupNumber != annotationGroup)) {
            return;
        }

        final ValueRepSQ conceptNameCodeSequence = (ValueRepSQ) list.getDicomElement(DicomTagNames.TAG_conceptNameCodeSequence);
        if (conceptNameCodeSequence == null) {
            return;
        }

        try {
            // Only the first concept name code item supplies the map key and the label.
            final DicomElementList conceptNameCodes = conceptNameCodeSequence.getValueAsSequence(0);
            final String codeValue = getFirstValueAsString(conceptNameCodes, DicomTagNames.TAG_codeValue);
            final String codeMeaning = getFirstValueAsString(conceptNameCodes, DicomTagNames.TAG_codeMeaning);

            if (this.settings.machineMeasurements == annotationGroup) {
                if (this.addMeasurement(list, codeValue, codeMeaning, waveformAnnotations)) {
                    return;
                }
                if (this.addReferencedSamplePositions(list, codeValue, codeMeaning, waveformAnnotations)) {
                    return;
                }
                if (logger.debugIsEnabled()) {
                    logger.debug("\n-------------------------------------------------\n" + "Unable to process annotation\n" + "CodeMeaning: " + codeMeaning);
                }
            } else if (this.settings.machineFiducialMarkers == annotationGroup) {
                this.addReferencedSamplePositions(list, codeValue, codeMeaning, waveformAnnotations);
            } else if (this.settings.machinePacemakerSpikeMarkers == annotationGroup) {
                this.addReferencedSamplePositions(list, codeValue, codeMeaning, waveformAnnotations);
            }
        } catch (final NoValidValueIndexException e) {
            // The error message reads the code meaning through the ValueRepSQ overload, which
            // returns null instead of throwing.
            logger.error("Failed getting waveform annotation item: " + getFirstValueAsString(conceptNameCodeSequence, DicomTagNames.TAG_codeMeaning), e);
        }
    }

    /**
     * Truncates toward zero instead of rounding: "412.7" becomes "412" and "-0.5" becomes "0";
     * text that is not a number throws NumberFormatException.
     */
    private String getConvertedNumericValue(final String valueAsString) {
        final Double valueAsDouble = Double.parseDouble(valueAsString);
        final int valueAsInteger = valueAsDouble.intValue();
        return String.valueOf(valueAsInteger);
    }

    /**
     * Collects marker positions for one code. Both the temporal range type and the referenced
     * sample positions need a non-empty first value, and only that first value is used. Returns
     * false when either is missing or empty, so the caller can log the item.
     */
    boolean addReferencedSamplePositions(final DicomModule list, final String codeValue, final String codeMeaning, final HashMap<String, String[]> waveformAnnotations)
            throws NoValidValueIndexException {
        if (list.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_temporalRangeType) && list.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_referencedSamplePositions)) {
            final String rangeType = list.getDicomElement(DicomTagNames.TAG_temporalRangeType).getValueAsString(0);
            final String samplePosition = list.getDicomElement(DicomTagNames.TAG_referencedSamplePositions).getValueAsString(0);

            if (!rangeType.isEmpty() && !samplePosition.isEmpty()) {
                final String[] currentAnnotation = new String[3];
                currentAnnotation[0] = codeMeaning;
                // Repeated items with the same code value are joined with ";" in both fields,
                // while the meaning comes from the latest item. For example, positions "120" and
                // then "620" give "120;620", and the range types give "POINT;POINT".
                if (waveformAnnotations.containsKey(codeValue)) {
                    final String[] existingAnnotation = waveformAnnotations.get(codeValue);
                    currentAnnotation[1] = existingAnnotation[1] + ";" + samplePosition;
                    currentAnnotation[2] = existingAnnotation[2] + ";" + rangeType;
                } else {
                    currentAnnotation[1] = samplePosition;
                    currentAnnotation[2] = rangeType;
                }
                waveformAnnotations.put(codeValue, currentAnnotation);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the meaning, the numeric value truncated to an integer string, and the unit code
     * value of the first units item; an existing entry with the same code is replaced, not merged.
     * Returns true whenever both elements carry values, even when the numeric text is empty and
     * nothing is stored, so the caller then skips the sample-position attempt.
     */
    private boolean addMeasurement(final DicomModule list, final String codeValue, final String codeMeaning, final HashMap<String, String[]> waveformAnnotations) throws NoValidValueIndexException {
        if (list.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_measurementUnitsCodeSequence) && list.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_numericValue)) {

            final DicomElement measurementUnitsCodeSequence = list.getDicomElement(DicomTagNames.TAG_measurementUnitsCodeSequence);
            final DicomElementList measurementUnitsCodes = measurementUnitsCodeSequence.getValueAsSequence(0);
            final String unit = getFirstValueAsString(measurementUnitsCodes, DicomTagNames.TAG_codeValue);
            final String dicomValue = getFirstValueAsString(list, DicomTagNames.TAG_numericValue);

            if (!dicomValue.isEmpty()) {
                final String[] currentAnnotation = new String[3];
                currentAnnotation[0] = codeMeaning;
                currentAnnotation[1] = this.getConvertedNumericValue(dicomValue);
                currentAnnotation[2] = unit;
                waveformAnnotations.put(codeValue, StringTool.cloneArray(currentAnnotation));
            }
            return true;
        } else {
            logger.debug("\n-------------------------------------------------\n" + "Unable to process annotation\n" + "CodeMeaning: " + codeMeaning);
        }
        return false;
    }

    /**
     * Returns the waveform originality of the given multiplex group.
     *
     * @throws NoValidValueIndexException
     *             if an index is unavailable
     */
    public String getOriginality(final int multiplexGroupIndex) throws NoValidValueIndexException {
        // Returns the first originality value of the group; the element must exist.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_waveformSequence);
        final DicomElementList list = elem.getValueAsSequence(multiplexGroupIndex);
        return getFirstValueAsString(list, DicomTagNames.TAG_waveformOriginality);
    }

    /**
     * Returns the multiplex group label of the given multiplex group.
     *
     * @throws NoValidValueIndexException
     */
    public String getMultiplexGroupLabel(final int multiplexGroupIndex) throws NoValidValueIndexException {
        // Returns placeholder texts rather than null when the label is missing or has no value.
        // The placeholders never equal RHYTHM, so is12LeadRestingECG falls back to the duration
        // test for such groups.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_waveformSequence);
        final DicomElementList list = elem.getValueAsSequence(multiplexGroupIndex);
        final DicomElement multiplexGroupLabel = list.getDicomElement(DicomTagNames.TAG_multiplexGroupLabel);

        if (multiplexGroupLabel != null) {
            return (multiplexGroupLabel.getValueMultiplication() > 0) ? multiplexGroupLabel.getValueAsString(0) : "(no value available)";
        }
        return "(No Multiplex Group Label found.)";
    }

    /**
     * {@inheritDoc}
     *
     * @throws InvalidDataException
     * @throws UnavailableException
     *             if samples are missing in the given multiplex group
     *
     * @see WaveformAbstractIOD#getWaveformDataAsShort(int,
     *      int, long, long)
     */
    public short[] getWaveformDataAsShort(final int multiplexGroupIndex, final int leadIndex, final int leads, final long currentNumberOfSamples, final long sampleOffset)
            throws InvalidDataException, UnavailableException {
        // Extracts one lead from the group's interleaved sample data, optionally limited to a
        // window. leads must be greater than zero, because it divides the data length.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_waveformSequence);
        final DicomElementList list = elem.getValueAsSequence(multiplexGroupIndex);
        final DicomElement waveformData = list.getDicomElement(DicomTagNames.TAG_waveformData);
        short[] tempResult = null;
        short[] result = null;
        short[] data = null;
        long numberOfSamples = this.getNumberOfSamples(multiplexGroupIndex);

        if (waveformData != null) {
            // OW data is used directly as 16-bit words. Any other representation is cast to OB,
            // and each byte widens with its sign, so a byte of 0xFF becomes -1.
            if (waveformData.getValueRepresentation().equals("OW")) {
                data = ((ValueRepOW) waveformData).getValue();
            } else {
                final byte[] db = ((ValueRepOB) waveformData).getValue();
                data = new short[db.length];
                for (int i = 0; i < db.length; i++) {
                    data[i] = db[i];
                }
            }
        }

        if (data != null) {
            // Derives the samples per lead from the actual data length and prefers it over the
            // declared count when they differ. For example, 12000 words over 12 leads give 1000
            // samples even if 1200 are declared. Because the quotient is rounded down, the loop's
            // highest index stays below the data length.
            final long dataLengthPerLead = data.length / leads;

            if (numberOfSamples != dataLengthPerLead) {
                if (logger.debugIsEnabled()) {
                    logger.debug("Total number of samples is not a multiple of lead samples in multiplex group number " + multiplexGroupIndex + " . Check dicom object.");
                }
                numberOfSamples = dataLengthPerLead;
            }

            tempResult = new short[(int) numberOfSamples];
            // Samples are interleaved, so sample i of lead k sits at i * leads + k; with 12 leads,
            // sample 3 of lead 2 is at index 38.
            for (int i = 0; i < numberOfSamples; i++) {
                tempResult[i] = data[i * leads + leadIndex];
            }
        }

        // A positive currentNumberOfSamples copies that many samples, starting at sampleOffset;
        // the caller must keep sampleOffset plus that count within the lead's length. A zero or
        // negative count returns the whole lead. Missing data always ends in UnavailableException,
        // whichever count was requested.
        if ((currentNumberOfSamples > 0) && (tempResult != null)) {
            result = new short[(int) currentNumberOfSamples];
            for (int i = 0; i < currentNumberOfSamples; i++) {
                result[i] = tempResult[(int) (i + sampleOffset)];
            }
        } else {
            if (tempResult == null) {
                throw new UnavailableException("Waveform data samples are missing in multiplex group " + multiplexGroupIndex + ".");
            }
            result = new short[(int) numberOfSamples];
            result = tempResult;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @throws InvalidDataException
     * @throws UnavailableException
     *             if waveform data is missing
     *
     * @see WaveformAbstractIOD#getWaveformDataAsShort(int,
     *      int)
     */
    @Override
    public short[] getWaveformDataAsShort(final int multiplexGroupIndex, final int leadIndex) throws InvalidDataException, UnavailableException {
        // Returns the whole lead, using the group's channel count as the interleave stride.
        final int leads = this.getNumberOfLeads(multiplexGroupIndex);
        return this.getWaveformDataAsShort(multiplexGroupIndex, leadIndex, leads, 0, 0);
    }

    /**
     * get the waveform data as short values
     *
     * @return the waveform data
     * @param multiplexGroupIndex
     * @param leadIndex
     * @param numberOfSamples
     * @param sampleOffset
     * @throws InvalidDataException
     * @throws UnavailableException
     *             if waveform data is missing
     */
    public short[] getWaveformDataAsShort(final int multiplexGroupIndex, final int leadIndex, final long numberOfSamples, final long sampleOffset)
            throws InvalidDataException, UnavailableException {
        // Windowed variant: returns numberOfSamples samples from sampleOffset, with the stride
        // taken from the group's channel count.
        final int leads = this.getNumberOfLeads(multiplexGroupIndex);
        final short[] waveformData = this.getWaveformDataAsShort(multiplexGroupIndex, leadIndex, leads, numberOfSamples, sampleOffset);

        return waveformData;
    }

    /**
     * get the waveform data as short values
     *
     * @return the waveform data
     * @throws NoValidValueIndexException
     */
    public short[] getWaveformDataAsShort(final int multiplexGroupIndex) throws NoValidValueIndexException {
        // Returns the whole interleaved data of the group without splitting it into leads. OB
        // bytes are sign-extended as in the per-lead reader, and the shared empty array is
        // returned when the group has no data element.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_waveformSequence);
        final DicomElementList list = elem.getValueAsSequence(multiplexGroupIndex);
        final DicomElement waveformData = list.getDicomElement(DicomTagNames.TAG_waveformData);

        if (waveformData != null) {
            if (waveformData.getValueRepresentation().equals("OW")) {
                return ((ValueRepOW) waveformData).getValue();
            }
            final byte[] db = ((ValueRepOB) waveformData).getValue();
            final short[] data = new short[db.length];
            for (int i = 0; i < db.length; i++) {
                data[i] = db[i];
            }
            return data;
        } else {
            return EMPTY_SHORT_ARRAY;
        }
    }

    /**
     * Checks all given data of group multiplexGroupIndex and lead leadIdx and
     * returns the maximum value.
     *
     * @param multiplexGroupIndex
     * @param leadIndex
     * @return
     * @throws InvalidDataException
     */
    public int getWaveformLeadDataMax(final int multiplexGroupIndex, final int leadIndex) throws InvalidDataException {
        // Scans the whole lead for its largest sample; an empty lead yields 0 rather than
        // Integer.MIN_VALUE.
        final short[] data = this.getWaveformDataAsShort(multiplexGroupIndex, leadIndex);

        int max = Integer.MIN_VALUE;
        if (data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] > max) {
                    max = data[i];
                }
            }
        } else {
            max = 0;
        }
        return max;
    }

    /**
     * Checks all given data of group multiplexGroupIndex and lead leadIdx and
     * returns the minimum value.
     *
     * @param multiplexGroupIndex
     * @param leadIndex
     * @return
     * @throws InvalidDataException
     */
    public int getWaveformLeadDataMin(final int multiplexGroupIndex, final int leadIndex) throws InvalidDataException {
        // Scans the whole lead for its smallest sample; an empty lead yields 0 rather than
        // Integer.MAX_VALUE.
        final short[] data = this.getWaveformDataAsShort(multiplexGroupIndex, leadIndex);

        int min = Integer.MAX_VALUE;
        if (data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] < min) {
                    min = data[i];
                }
            }
        } else {
            min = 0;
        }

        return min;
    }

    /**
     * Sets the diagnosis with the given Strings and updates the existing
     * diagnosis.
     *
     * @param newDiagnosis
     *            the new diagnosis array
     * @param loginName
     *
     * @return <code>this</code>
     */
    @Override
    public DicomObject setDiagnosis(final String[] newDiagnosis, final String loginName) {
        // Writes the lines into the configured manual statement group and leaves measurements
        // untouched.
        return this.setDiagnosis(newDiagnosis, null, loginName, this.settings.manualStatements);
    }

    /**
     * @param newDiagnosis
     *            the new diagnosis array
     * @param updatedMeasurements
     * @param loginName
     * @return
     */
    public DicomObject setDiagnosis(final String[] newDiagnosis, final Map<String, EcgGlobalMeasurements.EcgMeasurement> updatedMeasurements, final String loginName) {
        // Like the two-argument form, but also applies updatedMeasurements; the changed items are
        // copied into the save record before they change.
        return this.setDiagnosis(newDiagnosis, updatedMeasurements, loginName, this.settings.manualStatements);
    }

    /**
     * @param newDiagnosis
     * @param updatedMeasurements
     * @param loginName
     * @param statementType
     * @return
     */
    DicomObject setDiagnosis(String[] newDiagnosis, final Map<String, EcgGlobalMeasurements.EcgMeasurement> updatedMeasurements, final String loginName, final int statementType) {
        // A single timestamp is used for the series, content and instance dates and for the change
        // items, so all of them carry the same time.
        final java.util.Date now = new Date();

        // A null diagnosis is handled like an empty one: the group's old statements are still
        // moved to the save sequence, and no new text is added.
        if (newDiagnosis == null) {
            newDiagnosis = new String[0];
        }

        // Set general information attributes
        this.updateGeneralInformation(now);

        // Set the save sequence
        ValueRepSQ annotationSequence;
        try {
            // The order matters. Old statements of the group go into saveAnnotationSQ first,
            // measurement copies are added next, and only then is saveAnnotationSQ stored. One
            // save item therefore holds everything this call changed.
            annotationSequence = (ValueRepSQ) this.getDicomElement(DicomTagNames.TAG_waveformAnnotationSequence);
            final ValueRepSQ saveAnnotationSQ = new ValueRepSQ(DicomTagNames.TAG_waveformAnnotationSequence);
            ValueRepUS referencedWaveformLeads = null;

            if (annotationSequence != null) {
                // Keeps the referenced channels of the removed statements, so the new lines refer
                // to the same channels.
                referencedWaveformLeads = this.removeStatementsOfType(annotationSequence, saveAnnotationSQ, statementType);
            } else {
                // Inserts a new, empty sequence, so the new lines and change items have somewhere
                // to go.
                annotationSequence = new ValueRepSQ(DicomTagNames.TAG_waveformAnnotationSequence);
                this.insertDicomElement(annotationSequence);
            }

            if (updatedMeasurements != null) {
                this.updateWaveformAnnotations(updatedMeasurements, saveAnnotationSQ);
            }

            this.storeRemovedAnnotationsToSaveSequence(loginName, saveAnnotationSQ, statementType);

            // the element "referencedWaveformLeads" contains which lead the
            // diagnosis is valid for
            if (referencedWaveformLeads == null) {
                // When there were no earlier statements, the new lines reference the channel
                // values {1, 0}.
                referencedWaveformLeads = new ValueRepUS(DicomTagNames.TAG_referencedWaveformChannels);
                referencedWaveformLeads.setValues(new int[] { 1, 0 });
            }

            // The new lines go in front of the remaining annotation items, in the given order.
            if (newDiagnosis.length > 0) {
                this.addNewDiagnosisStatement(newDiagnosis, annotationSequence, referencedWaveformLeads, statementType);
            }
            // Change items are added when anything was saved or any new line was written; a call
            // that neither removed nor added anything leaves no change record.
            if (saveAnnotationSQ.hasItems() || (newDiagnosis.length > 0)) {
                WaveformDiagnosisHelper.addChangeItems(loginName, now, annotationSequence, statementType);
            }

        } catch (final InvalidDataException e) {
            // An error is logged, and the object is returned in whatever state it had reached;
            // earlier steps are not undone.
            logger.error("An error occoured while updating the diagnosis statement", e);
        }
        return this;
    }

    void addNewDiagnosisStatement(final String[] newDiagnosis, final ValueRepSQ annotationSequence, final DicomElement referencedWaveformLeads, final int statementType)
            throws InvalidDataException {
        // Each line becomes its own annotation item holding the group number, the text as ST and
        // its own clone of the referenced channels element. Item i is inserted at position i, so
        // the block keeps the given order ahead of the older items.
        for (int i = 0; i < newDiagnosis.length; i++) {
            final String line = this.ensureSuitableCharacterSet(newDiagnosis[i]);

            final DicomElementList annotationItem = new DicomElementList();
            final ValueRepUS groupNumber = new ValueRepUS(DicomTagNames.TAG_annotationGroupNumber, statementType);
            final ValueRepST textValue = new ValueRepST(DicomTagNames.TAG_unformattedTextValue, line);

            annotationItem.insertDicomElement(groupNumber);
            annotationItem.insertDicomElement(textValue);
            annotationItem.insertDicomElement((DicomElement) referencedWaveformLeads.clone());

            annotationSequence.insertNewSequenceItemAt(annotationItem, i);
        }
    }

    /**
     * Checks whether the line survives an encode and decode in the object's current character set;
     * Charset.encode replaces unmappable characters, so a mismatch means the text cannot be stored
     * as it is. In that case, unless the current term is already ISO_IR_192, the Specific
     * Character Set element is created or overwritten with that term, and the defined term of the
     * contents is switched to match. The line itself is returned unchanged.
     */
    String ensureSuitableCharacterSet(String line) throws InvalidDataException {
        final DefinedTerm definedTerm = this.contents.getDefinedTerm();
        final Charset currentCharacterSet = definedTerm.getCharacterSet();

        // check for only valid characters in dicom object
        final CharBuffer decoded = currentCharacterSet.decode(currentCharacterSet.encode(line));
        if (!decoded.toString().equals(line) && !(definedTerm.equals(DefinedTermConstants.ISO_IR_192))) {
            // overwrite just so that the chars in the dicom object can be
            // displayed
            ValueRepCS dicomElement = (ValueRepCS) this.contents.getDicomElement(DicomTagNames.TAG_specificCharacterSet);
            if (dicomElement == null) {
                dicomElement = new ValueRepCS(DicomTagNames.TAG_specificCharacterSet, DefinedTermConstants.ISO_IR_192.getDefinedTerm());
                this.contents.insertDicomElement(dicomElement);
            } else {
                dicomElement.setValue(DefinedTermConstants.ISO_IR_192.getDefinedTerm());
            }

            // now set save definedTerm, space is needed for 4byte chars
            this.contents.setDefinedTerm(DefinedTermConstants.ISO_IR_192);
        }
        return line;
    }

    /**
     * Walks the annotation items from last to first, so removing item j never shifts an item still
     * to be visited. Each match is inserted at the count saveAnnotationSQ held on entry. Because
     * later items are inserted first, earlier ones land in front of them and the original order is
     * kept: matches at 1 and 3 end up saved as 1, 3. The referenced channels come from the last
     * matching item, which is the first one visited.
     */
    ValueRepUS removeStatementsOfType(final ValueRepSQ annotationSequence, final ValueRepSQ saveAnnotationSQ, final int statementType) throws NoValidValueIndexException {
        final int numberOfAlreadySavedItems = saveAnnotationSQ.getNumberOfItems();
        ValueRepUS referencedWaveformLeads = null;
        // Move all statements of the given type from the annotation sequence
        // to the save sequence
        for (int j = annotationSequence.getNumberOfItems() - 1; j >= 0; j--) {
            final DicomElementList annotationItem = annotationSequence.getValueAsSequence(j);

            // get number of item
            if (getAnnotationGroupNumber(annotationItem) == statementType) {
                if (referencedWaveformLeads == null) {
                    // save the reference to leads
                    referencedWaveformLeads = (ValueRepUS) annotationItem.getDicomElement(DicomTagNames.TAG_referencedWaveformChannels);
                }
                // move removed annotations into save annotation item
                saveAnnotationSQ.insertNewSequenceItemAt(annotationItem, numberOfAlreadySavedItems);
                annotationSequence.removeSequenceItem(j);
            }
        }
        return referencedWaveformLeads;
    }

    /**
     * Returns NO_GROUP_NUMBER for a null item, a missing element or a read error, so such items
     * never match the group numbers of the built-in table.
     */
    static int getAnnotationGroupNumber(final DicomElementList item) {
        int groupNumber = NO_GROUP_NUMBER;
        if (item != null) {
            try {
                final ValueRepUS annotationGroupNumber = (ValueRepUS) item.getDicomElement(DicomTagNames.TAG_annotationGroupNumber);
                if (annotationGroupNumber != null) {
                    groupNumber = annotationGroupNumber.getValue();
                }
            } catch (final InvalidDataException e) {
                // ignore
            }
        }
        return groupNumber;
    }

    /**
     * Does nothing when no item was saved. Otherwise it wraps the saved items in a new
     * save-sequence item, together with a creator tag, the originator, the date, the time and a
     * fixed ID of 1.0. If the saved items already carry a change item of this group, the current
     * user and time are recorded. If not, the saved copy first gets change items with an empty
     * editor at the acquisition time, and the save record uses those same values.
     */
    void storeRemovedAnnotationsToSaveSequence(final String loginName, final ValueRepSQ saveAnnotationSQ, final int statementType) throws InvalidDataException {
        if (saveAnnotationSQ.hasItems()) {
            final Date now = new Date();
            final DicomElementList saveSQ = new DicomElementList();
            saveSQ.insertDicomElement(saveAnnotationSQ);
            saveSQ.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusPrivateCreatorDataElementChange, "Visus Change"));
            if (WaveformDiagnosisHelper.getChangeItem(statementType, saveAnnotationSQ) != null) {
                saveSQ.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusDataSaveOrginator, loginName));
                saveSQ.insertDicomElement(new ValueRepDA(DicomTagNames.TAG_visusDataSaveDate, now));
                saveSQ.insertDicomElement(new ValueRepTM(DicomTagNames.TAG_visusDataSaveTime, now));
                saveSQ.insertDicomElement(new ValueRepFD(DicomTagNames.TAG_visusDataSaveID, 1.0));
            } else {
                final Date acquisitionDateTime = this.getDate(DicomTagNames.TAG_waveformAcquisitionDateTime);
                WaveformDiagnosisHelper.addChangeItems("", acquisitionDateTime, saveAnnotationSQ, statementType);
                saveSQ.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusDataSaveOrginator, ""));
                saveSQ.insertDicomElement(new ValueRepDA(DicomTagNames.TAG_visusDataSaveDate, acquisitionDateTime));
                saveSQ.insertDicomElement(new ValueRepTM(DicomTagNames.TAG_visusDataSaveTime, acquisitionDateTime));
                saveSQ.insertDicomElement(new ValueRepFD(DicomTagNames.TAG_visusDataSaveID, 1.0));
            }
            // Creates the save sequence on first use, and adds the top-level private creator
            // element once if it is missing.
            ValueRepSQ visusDataSaveSQ = (ValueRepSQ) this.getDicomElement(DicomTagNames.TAG_visusDataSaveSequence);
            if (visusDataSaveSQ == null) {
                visusDataSaveSQ = new ValueRepSQ(DicomTagNames.TAG_visusDataSaveSequence);
                this.insertDicomElement(visusDataSaveSQ);
            }
            visusDataSaveSQ.insertNewSequenceItem(saveSQ);
            if (!this.existsDicomElement(DicomTagNames.TAG_visusPrivateCreatorDataElementChange)) {
                this.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusPrivateCreatorDataElementChange, "Visus Change"));
            }
        }
    }

    /**
     * Makes the general image module reference this object's current SOP class and instance UID as
     * its source image and applies setType(false, false). Series date and time, content date and
     * time, and instance creation date and time are then all set to now. These steps share one try
     * block, so a data error in any of them is logged and skips the remaining updates.
     */
    void updateGeneralInformation(final Date now) {
        try {
            final GeneralImageModule gim = new GeneralImageModule(this.getDicomElementList());
            final SeriesModule seriesModule = this.getSeriesModule();
            final SOPCommonModule sopCommonModule = this.getSOPCommonModule();

            gim.setSourceImage(sopCommonModule.getSOPClassUID(), sopCommonModule.getSOPInstanceUID());
            gim.setType(false, false);
            // General series settings
            seriesModule.setSeriesDate(now);
            seriesModule.setSeriesTime(now);
            gim.setContentDateTime(now);

            // Update SOP common module instance creation date time
            sopCommonModule.setInstanceCreationDate(now);
            sopCommonModule.setInstanceCreationTime(now);

        } catch (final InvalidDataException e) {
            logger.error("Invalid format: ", e);
        }
    }

    /**
     * Read all entries from the DICOM waveform annotations item (tag: 0040,B022
     * Unformatted Text Value) and return these entries as string array.
     *
     * @param groupNumber
     *            the annotation group number of the statements to read
     *
     * @throws NoValidValueIndexException
     *             Thows an exception if the value index does not exists or if
     *             the dicom element has no values.
     *
     * @return one-dimensional array which contains the statements of the given
     *         annotation group of the current dicom object.
     */
    private String[] getInterpretationStatement(final DicomElement waveformAnnotationSequence, final int groupNumber) throws NoValidValueIndexException {
        // Returns the first text value of each item in the given group, in sequence order. The
        // array is first sized to the item count, the largest possible result, then trimmed to the
        // number of matches. A null sequence or no match yields an empty array, never null. Items
        // whose text element has no value contribute "", and items without a text element
        // contribute nothing.
        String[] linkedTextAnnotation = null;
        if (waveformAnnotationSequence == null) {
            return new String[0];
        }
        final int numberOfAnnotations = ((ValueRepSQ) waveformAnnotationSequence).getNumberOfItems();
        linkedTextAnnotation = new String[numberOfAnnotations];
        DicomElementList annotationItem;
        int linkedTextAnnotationCount = 0;

        for (int i = 0; i < numberOfAnnotations; i++) {
            annotationItem = null;

            annotationItem = waveformAnnotationSequence.getValueAsSequence(i);

            if (annotationItem != null) {
                final DicomElement annotationGroupNumber = annotationItem.getDicomElement(DicomTagNames.TAG_annotationGroupNumber);
                if (annotationGroupNumber != null) {

                    // An unreadable group number is logged and left at -1.
                    int aGroupNumber = -1;
                    try {
                        aGroupNumber = annotationGroupNumber.getValueAsInt(0);
                    } catch (final InvalidDataException e) {
                        logger.error(e, e);
                    }

                    if (aGroupNumber == groupNumber) {
                        final DicomElement textValue = annotationItem.getDicomElement(DicomTagNames.TAG_unformattedTextValue);
                        if (textValue != null) {
                            if (textValue.getValueMultiplication() == 0) {
                                if (logger.debugIsEnabled()) {
                                    logger.debug("Number of elements and/or value multiplication is zero");
                                }
                                linkedTextAnnotation[linkedTextAnnotationCount++] = "";
                            } else {
                                final String[] texte = textValue.getValues();
                                linkedTextAnnotation[linkedTextAnnotationCount++] = texte[0];
                            }
                        }
                    }
                }
            }
        }

        if (linkedTextAnnotationCount > 0) {
            final String[] corrected = new String[linkedTextAnnotationCount];
            System.arraycopy(linkedTextAnnotation, 0, corrected, 0, linkedTextAnnotationCount);
            linkedTextAnnotation = corrected;
        } else {
            final String[] corrected = new String[0];
            linkedTextAnnotation = corrected;
        }

        return linkedTextAnnotation;
    }

    /**
     * @return the {@link VendorSettings} object
     */
    VendorSettings getVendorSettings() {
        // Exposes the matched settings to code in the same package.
        return this.settings;
    }

    /**
     * Adds a suuport vendor setting for automatic settings detection
     * 
     * @param vSettings
     *            the vendor settings to add
     * @return <code>true</code> if successfully added, <code>false</code>
     *         otherwise
     */
    static boolean addVendorSetting(final VendorSettings vSettings) {
        // Rejects null settings and a null or empty pattern. A pattern that is already registered
        // keeps its first settings, and the call returns false.
        if ((vSettings != null) && (vSettings.manufacturer != null) && !vSettings.manufacturer.isEmpty()) {
            return VENDOR_SETTINGS.putIfAbsent(vSettings.manufacturer, vSettings) == null;
        }
        return false;
    }

    /**
     * Initialize the annotations group numbers with default values, depending
     * on manufacturer
     */
    public void initAnnotationGroupNumbers() {
        // Matches the current Manufacturer value again, so calling this after that element changes
        // updates the group numbers.
        final String manufacturer = this.getManufacturer();
        this.setVendorSpecificValues(manufacturer);
    }

    /**
     * Set the vendor specific values for manufacturer and the corresponding
     * class holding the internal parameters
     *
     * @param manufacturer
     *            the manufacturer to match
     */
    void setVendorSpecificValues(final String manufacturer) {
        // Compiles each pattern case-insensitively and requires it to match the whole manufacturer
        // text; for example, "Demo SCP Writer" matches ".*scp.*". The table is a HashMap, so when
        // several patterns match, registration order does not decide which one wins. With no
        // match, defaults with the table's group numbers are used under the pattern "<UNKNOWN>".
        this.settings = VENDOR_SETTINGS.entrySet().stream()
                                       .filter(entry -> Pattern.compile(entry.getKey(), Pattern.CASE_INSENSITIVE).matcher(manufacturer).matches())
                                       .map(Map.Entry::getValue)
                                       .findFirst()
                                       .orElse(new VendorSettings("<UNKNOWN>", 0, 1, 2, 3, -1, -1, 6));
    }

    /**
     * Get the diagnosis as String and separate the parts by the given line
     * separator. The line separator is also appended at the end.<br>
     * The manual diagnosis is preferred; the automatic diagnosis is used if
     * there is no manual one and its display is enabled.
     *
     * @param lineSeparator
     *            the line separator to use
     * @return the diagnosis
     * @throws NoValidValueIndexException
     */
    public final String getDiagnosisString(final String lineSeparator) throws NoValidValueIndexException {
        // Same as the two-argument form, with a separator appended after the last line.
        return getDiagnosisString(lineSeparator, true);
    }

    /**
     * Get the diagnosis as String and separate the parts by the given line
     * separator.<br>
     * The manual diagnosis is preferred; the automatic diagnosis is used if
     * there is no manual one and its display is enabled.
     *
     * @param lineSeparator
     *            the line separator to use
     * @param addSepOnBeginAndEnd
     *            if <code>true</code> the lineSeperator is appended to the end
     *            of the diagnoses' String
     * @return the diagnosis
     * @throws NoValidValueIndexException
     */
    public final String getDiagnosisString(final String lineSeparator, final boolean addSepOnBeginAndEnd) throws NoValidValueIndexException {
        // If this system property holds anything other than "true" (ignoring case), the method
        // returns an empty string. A second property, also defaulting to true, allows the machine
        // statement to be used when no manual one exists.
        if (!Boolean.valueOf(System.getProperty("com.fenvonor.waveform.displayDiagnosis", "true"))) {
            return "";
        }
        final boolean createAutomaticDiagnosis = Boolean.valueOf(System.getProperty("com.fenvonor.waveform.displayAutomaticDiagnosis", "true"));
        final WaveformDiagnosis diagnosis = this.getDiagnosis();
        WaveformDiagnosis.WaveformInterpretationStatement statement;
        if (diagnosis.isManualInterpretationsAvailable()) {
            statement = diagnosis.getManualInterpretationStatement();
        } else if (createAutomaticDiagnosis && diagnosis.isMachineInterpretationsAvailable()) {
            statement = diagnosis.getMachineInterpretationStatement();
        } else {
            return "";
        }
        // The statement itself formats the lines; addSepOnBeginAndEnd adds only a trailing
        // separator, never a leading one.
        return statement.getFormattedDiagnosisText(lineSeparator) + (addSepOnBeginAndEnd ? lineSeparator : "");
    }

    /**
     * Returns the manufacturer of the current dicom-object.
     *
     * @return name of the manufacturer if available. any empty string is
     *         returned if manufacturer is not available,
     */
    private String getManufacturer() {
        // Returns "" when the element is missing or its value cannot be read; the cast assumes a
        // string-based element. With "", the vendor match falls back to the defaults unless a
        // registered pattern matches the empty string.
        String manufacturer = "";
        try {
            final StringBasedValueRep elem = ((StringBasedValueRep) this.getDicomElement(DicomTagNames.TAG_manufacturer));
            if (elem == null) {
                return "";
            }
            manufacturer = StringTool.nullToEmpty(elem.getValue());
        } catch (final NoValidValueIndexException e) {
            logger.error("Unable to determine object's manufacturer", e);
        }
        return manufacturer;
    }

    /**
     * Looks up the first code value, scheme designator and version of the list in the codes
     * dictionary; all three elements must be present, because getFirstValueAsString uses each
     * lookup directly.
     */
    private static DicomCode getCodeMeaning(final DicomElementList sq) throws NoValidValueIndexException {
        final String code = getFirstValueAsString(sq, DicomTagNames.TAG_codeValue);
        final String designator = getFirstValueAsString(sq, DicomTagNames.TAG_codingSchemeDesignator);
        final String version = getFirstValueAsString(sq, DicomTagNames.TAG_codingSchemeVersion);

        return DicomCodesDictionary.getInstance().getCode(code, designator, version);
    }

    /**
     * Replaces the value of an existing string element; the element must already be in the list.
     */
    private static void setStringValue(final DicomElementList list, final DicomTag tag, final String value) throws InvalidDataException {
        ((StringBasedValueRep) list.getDicomElement(tag)).setValue(value);
    }

    /**
     * Returns the first value of a required element; unlike the Default variant, it does not guard
     * against a missing element.
     */
    private static String getFirstValueAsString(final DicomElementList list, final DicomTag tag) throws NoValidValueIndexException {
        final DicomElement dicomElement = list.getDicomElement(tag);
        return dicomElement.getValueAsString(0);
    }

    /**
     * Catches any failure, including a missing element, and returns defaultValue instead.
     */
    private static String getFirstValueAsStringDefault(final DicomElementList list, final DicomTag tag, final String defaultValue) {
        try {
            return list.getDicomElement(tag).getValueAsString(0);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    /**
     * DicomModule counterpart of the list helper, with the same requirement that the element
     * exists.
     */
    private static String getFirstValueAsString(final DicomModule list, final DicomTag tag) throws NoValidValueIndexException {
        return list.getDicomElement(tag).getValueAsString(0);
    }

    /**
     * Reads from the first item of the sequence. Returns null for a null or empty sequence, and
     * for a missing or unreadable element.
     */
    static String getFirstValueAsString(final ValueRepSQ sequence, final DicomTag tag) {
        if ((sequence == null) || !sequence.hasItems()) {
            return null;
        }
        final DicomElementList list = sequence.getSequenceItems().findFirst().orElseGet(null).getDicomElementList();

        return getFirstValueAsStringDefault(list, tag, null);
    }

    /**
     * Also returns false for null and for elements that are not sequences, because instanceof
     * rejects both.
     */
    private static boolean hasItems(final DicomElement sq) {
        if (sq instanceof ValueRepSQ) {
            return ((ValueRepSQ) sq).hasItems();
        } else {
            return false;
        }
    }

    /**
     * A list counts as having items when it is non-null and holds at least one element.
     */
    private static boolean hasItems(final DicomElementList list) {
        return (list != null) && (list.getSize() > 0);
    }
}
