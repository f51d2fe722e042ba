/*
 * Converts an SCP-ECG file into a DICOM ECG waveform object. parseSCPEcg reads the file into an
 * SCPECG object. convert then calls getBasicWaveform, which derives the study, series and SOP
 * instance UIDs from a file checksum, adds custom tags and embeds the zipped source file. After
 * that it checks that section 1 exists, runs performTests (which rejects files without usable
 * rhythm data), and fills the patient, study, series, equipment, identification, waveform,
 * acquisition context and annotation parts in a fixed order. The public static helpers (code
 * sequences, dates, names, custom tags, embedding) can also be called on their own.
 */
package com.fenvonor.dicomTk.converter.scpecg;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.converter.scpecg.parser.dicom.BinaryInputStream;
import com.fenvonor.dicomTk.converter.scpecg.parser.scp.SCPECG;
import com.fenvonor.dicomTk.converter.scpecg.parser.scp.Section;
import com.fenvonor.dicomTk.converter.scpecg.parser.scp.Section1;
import com.fenvonor.dicomTk.converter.scpecg.parser.scp.Section7;
import com.fenvonor.dicomTk.converter.scpecg.parser.scp.Section8Or11;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.modules.PatientStudyModule;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.dicomTk.waveform.data.DraegerECGHeader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.text.SimpleTextScrambler;
import com.fenvonor.tools.core.util.ChecksumCalculator;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.lang.NumberTool;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Converts an Ecg file in 'scp' format to a Dicom Ecg file.
 */
public class ScpEcgToDicomConverter {
    /**
     * Multiplex group labels: convertWaveformItem compares against these with equals to decide
     * whether it reads the rhythm data or the reference beat data, and writes them as the label of
     * each waveform item.
     */
    private static final String MULTIPLEX_GROUP_LABEL_RHYTHM = "RHYTHM";
    private static final String MULTIPLEX_GROUP_LABEL_MEDIAN_BEAT = "MEDIAN BEAT";
    /**
     * Waveform originality values: rhythm items are marked ORIGINAL and median beat items DERIVED.
     */
    private static final String ORIGINALITY_DERIVED = "DERIVED";
    private static final String ORIGINALITY_ORIGINAL = "ORIGINAL";
    private static final String LOGGER_ID = "jx.dicomTk.converter.specg.SCPEcgToDicomEcgConverter";
    /**
     * Shared static logger, used by both the instance methods and the static helpers.
     */
    private static Logger logger = LoggerFactory.getInstance(LOGGER_ID);
    /**
     * parses a SCP File without additional filtering of data
     *
     * @param scpFile
     * @param verbose verbose flag passed to the SCP parser
     * @return <code>SCPECG</code> Object
     * @throws IOException
     */
    public SCPECG parseSCPEcg(File scpFile, boolean verbose)
            throws IOException {
        // Declared outside the try so the finally block can close it; it stays null if the
        // constructor throws, and closeQuietly is then given null.
        BinaryInputStream scpinputstream = null;
        try {
            scpinputstream = new BinaryInputStream(scpFile, false);
            if (logger.debugIsEnabled()) {
                logger.debug("parsing scp file: " + scpFile.getAbsolutePath());
            }
            // The SCPECG constructor does all the parsing from the open stream; the verbose flag
            // is only passed through.
            SCPECG scpEcg = new SCPECG(scpinputstream, verbose);
            return scpEcg;
        } finally {
            // The stream is closed as soon as parsing returns or fails, so the returned SCPECG
            // cannot read from it afterwards.
            FileCopy.closeQuietly(scpinputstream);
        }
    }
    /**
     *  checks if all necessary sections of the scp-file (section 1) are available
     */
    private boolean allNecessarySectionsAvailable(SCPECG scpEcg) {
        // Only section 1 is required here; the other sections are judged in performTests, where
        // only section 6 is mandatory.
        boolean sectionsareavailable = true;
        if (scpEcg.getSection1() == null) {
            logger.error("Section 1 of scp file is not available. (Header Information, Mandatory)");
            sectionsareavailable = false;
        }
        return sectionsareavailable;
    }
    /**
     *  execute some tests like plausibility checks and data-logging
     * @param scpEcg
     */
    private void performTests(SCPECG scpEcg) throws Exception {
        //log section and protocol version
        if (logger.infoIsEnabled()) {
            // Logs the versions for diagnosis only; the values are not checked.
            logger.info("section version Number of Section 1: " +
                scpEcg.getSection1().getSectionHeader().getSectionVersionNumber());
            logger.info("protocol version Number of Section 1: " +
                scpEcg.getSection1().getSectionHeader().getProtocolVersionNumber());
        }
        // Section 1 may hold several occurrences of a field, so all of them are fetched. Only
        // MachineIDField instances are inspected. A nonzero language support code is logged as an
        // error but does not stop the conversion.
        ArrayList<Section1.Field> acquiringDeviceIdFieldList = scpEcg.getSection1()
            .getFieldsOfAllOccurencesOfNamedFieldInAList("AcquiringDeviceIdentificationNumber");
        for (Section1.Field field : acquiringDeviceIdFieldList) {
            if (field instanceof Section1.MachineIDField) {
                Section1.MachineIDField acquiringDeviceId = (Section1.MachineIDField)field;
                if (logger.infoIsEnabled()) {
                    logger.info("languageSupportCode: " + acquiringDeviceId.getLanguageSupportCode());
                    if (acquiringDeviceId.getLanguageSupportCode() != 0) {
                        logger.error("unknown language support code: " + acquiringDeviceId.getLanguageSupportCode());
                    }
                }
            }
        }
        // These optional sections only cause a warning when absent; the return value of
        // checkSection is ignored.
        checkSection(scpEcg.getSection2(),
            "Section 2 of scp file is not available. (Huffmann compression, Optional)");
        checkSection(scpEcg.getSection3(),
            "Section 3 of scp file is not available. (lead defintion, Optional)");
        checkSection(scpEcg.getSection4(),
            "Section 4 of scp file is not available. (qrs locations - only if Reference Beat is available, Optional)");
        checkSection(scpEcg.getSection7(),
            "Section 7 of scp file is not available. (Global Measurements, Optional)");
        checkSection(scpEcg.getSection8(),
            "Section 8 of scp file is not available. (Textual Diagnosis, Optional)");
        checkSection(scpEcg.getSection10(),
            "Section 10 of scp file is not available. (Lead Measurements, Optional)");
        checkSection(scpEcg.getSection11(),
            "Section 11 of scp file is not available. (universal statement codes, Optional)");
        // Section 5 is optional, but when it is present its reference beat timing is logged,
        // provided decompressed data exists.
        if (checkSection(scpEcg.getSection5(),
            "Section 5 of scp file is not available. (Reference Beat, Optional)")) {
            if (scpEcg.getDecompressedReferenceBeatData() == null) {
                if (logger.warnIsEnabled()) {
                    logger.warn("Section 5 is available but Reference Beat data is not available.");
                }
            } else {
                // Frequency is 1000000 divided by the sample time interval, so an interval of 2000
                // gives 500. The integer division truncates, so an interval of 3000 gives 333.
                int samplingfrequency = 1000000 / scpEcg.getSection5().getSampleTimeInterval();
                int sampleTimeInterval = scpEcg.getSection5().getSampleTimeInterval();
                // The sample count is taken from the first lead only.
                int numberOfSamples = scpEcg.getDecompressedReferenceBeatData()[0].length;
                double amplitudeMultiplier = scpEcg.getSection5().getAmplitudeValueMultiplier();
                logWaveformData(MULTIPLEX_GROUP_LABEL_MEDIAN_BEAT, samplingfrequency, sampleTimeInterval,
                    numberOfSamples, amplitudeMultiplier);
            }
        }
        // Rhythm data is the one mandatory waveform. A missing section 6, or a section 6 with no
        // decompressed data, both end the conversion with an exception.
        if (!checkSection(scpEcg.getSection6(),
            "Section 6 of scp file is not available. (Rhythm Data, Optional)")) {
            throw new Exception("Rhythm Waveform data (Section 6) is not available. Conversion of " +
                "scp file is not possible");
        } else {
            if (scpEcg.getDecompressedRhythmData() == null) {
                if (logger.warnIsEnabled()) {
                    logger.warn("Section 6 is available but Rhythm data is not available.");
                }
                throw new Exception("Rhythm Waveform data (Section 6) is not available. Conversion of " +
                    "scp file is not possible");
            } else {
                // For rhythm data the interval comes from the decompressed rhythm data, not from
                // the section 6 header; only the amplitude multiplier is read from section 6.
                int samplingfrequency = 1000000 / scpEcg.getDecompressedRhythmDataSampleTimeInterval();
                int sampleTimeInterval = scpEcg.getDecompressedRhythmDataSampleTimeInterval();
                int numberOfSamples = scpEcg.getDecompressedRhythmData()[0].length;
                double amplitudeMultiplier = scpEcg.getSection6().getAmplitudeValueMultiplier();
                logWaveformData(MULTIPLEX_GROUP_LABEL_RHYTHM, samplingfrequency, sampleTimeInterval, numberOfSamples,
                    amplitudeMultiplier);
                if (logger.infoIsEnabled()) {
                    // Recording time in seconds is samples divided by frequency, for example 5000
                    // samples at 500 give 10.0.
                    logger.info("recordingtime: " + numberOfSamples / ((double)samplingfrequency));
                }
                // Accepts 8 to 12 channels inclusive; any other lead count is rejected.
                if (scpEcg.getDecompressedRhythmData().length > 12 || scpEcg.getDecompressedRhythmData().length < 8) {
                    throw new Exception("Channel Count is > 12 or < 8. Conversion of scp file is not possible");
                }
                // Every lead must have at least as many samples as lead 0, because the
                // interleaving in convertWaveformItem reads that many samples from each lead.
                // Longer leads pass this check.
                for (int i = 0; i < scpEcg.getDecompressedRhythmData().length; i++) {
                    if (scpEcg.getDecompressedRhythmData()[i].length < numberOfSamples) {
                        throw new Exception("Number of Samples is not equal in all channels. " +
                            "Conversion of scp file is not possible");
                    }
                }
            }
        }
    }
    /**
     * Returns whether the section is present and logs the given warning when it is null, so
     * callers can both warn and branch in one call.
     */
    private boolean checkSection(Section sec, String log) {
        if (sec == null) {
            if (logger.warnIsEnabled()) {
                logger.warn(log);
            }
            return false;
        }
        return true;
    }
    /**
     *  log necessary Data for Waveform Generation
     * @param waveformtype
     * @param samplingfrequency
     * @param sampleTimeInterval
     * @param numberOfSamples
     * @param amplitudeMultiplier
     */
    private void logWaveformData(String waveformtype, int samplingfrequency, int sampleTimeInterval,
        int numberOfSamples, double amplitudeMultiplier) {
        // Only logs the values and only when info logging is enabled; it has no effect on the
        // conversion.
        if (logger.infoIsEnabled()) {
            logger.info("Sample Time Interval of " + waveformtype + ": " + sampleTimeInterval);
            logger.info("Number of Samples of " + waveformtype + ": " + numberOfSamples);
            logger.info("sampling Frequency of " + waveformtype + ": " + samplingfrequency);
            logger.info("Amplitude Multiplier of " + waveformtype + amplitudeMultiplier);
        }
    }
    /**
     * creates a checksum to the scpfile for generating a unique Dicom-UID from it.
     * @param sourceFile The scp file which is converted
     */
    public static long setFileChecksum(File sourceFile) throws IOException {
        // Stays 0 only if the calculation returns before assignment; an IOException is logged and
        // rethrown, so a zero never comes from a missing file.
        long checksumCalculated = 0;
        try {
            ChecksumCalculator checksumCalculator = new ChecksumCalculator(sourceFile);
            // The checksum string from ChecksumCalculator is passed through
            // SimpleTextScrambler.descramble before its bytes are turned into a number.
            String checksum = SimpleTextScrambler.descramble(checksumCalculator.getChecksum());
            // Reads a long from the start of the descrambled string's bytes, so the same file
            // content always yields the same number and therefore the same UIDs.
            checksumCalculated = NumberTool.getLongFromBigEndianByteArray(checksum.getBytes(), 0);
        }
        catch (IOException e) {
            logger.error("Generation of file checksum failed. File " + sourceFile.getAbsolutePath() +
                " is not available.", e);
            // Rethrown after logging so that getBasicWaveform and convert fail instead of building
            // UIDs from a default value.
            throw e;
        }
        return checksumCalculated;
    }
    /**
     * Creates a Dicom Ecg Object from a SCP Object. The WaveformEcgIOD object contains
     * patient, study and acquisition information from section 1, the rhythm data (section 6),
     * the reference beat data (section 5) if available, and annotations from the
     * global measurements (section 7) and the textual diagnosis (section 8).
     * @param scpFile The scp File, to be converted
     * @param scpEcg The already parsed scp file as Java object (uncompressed)
     * @param customDicomTags additional Dicom tags to be inserted into the object
     * @return An DICOM Object containing the Ecg Waveform data
     * @throws Exception
     */
    public WaveformEcgIOD convert(File scpFile, SCPECG scpEcg, HashMap customDicomTags) throws Exception {
        // The scpFile is read again here for the checksum and for embedding; scpEcg must already
        // be parsed from that same file by parseSCPEcg.
        if (logger.debugIsEnabled()) {
            logger.debug("converting scp file: " + scpFile.getAbsolutePath());
        }
        // Runs before any section checks. The checksum is computed and the original file is
        // embedded even when the checks below later throw.
        WaveformEcgIOD ecg = getBasicWaveform(scpFile, customDicomTags);
        Section1 sec1 = scpEcg.getSection1();
        Section8Or11 sec8 = scpEcg.getSection8();
        Section7 sec7 = scpEcg.getSection7();
        // Must come before performTests, which dereferences section 1 without a null check.
        if (!allNecessarySectionsAvailable(scpEcg)) {
            throw new Exception("Necessary sections of the SCP-File are missing. Conversion is not possible.");
        }
        // Throws when the rhythm data is missing, the channel count is outside 8 to 12, or a lead
        // is short. In each case no module below is filled.
        performTests(scpEcg);
        //convert SCP entries in DICOM WF Structures
        convertPatientModule(sec1, ecg.getPatientModule());
        convertPatientStudyModule(sec1, ecg.getPatientStudyModule());
        convertGeneralStudyModule(sec1, ecg.getStudyModule());
        convertGeneralSeriesModule(ecg.getSeriesModule());
        convertGeneralEquipmentModule(ecg);
        convertWaveformIdentifiactionModule(sec1, ecg);
        convertWaveformModule(ecg, scpEcg);
        convertAcquisitionContextModule(sec1, ecg);
        // Section 8 and section 7 may be null; convertAnnotationModule handles each case and
        // writes nothing when both are absent.
        convertAnnotationModule(sec8, sec7, ecg);
        if (logger.debugIsEnabled()) {
            logger.debug("SCP file converted...");
            logger.debug(ecg.dumpToString());
        }
        return ecg;
    }
    public static WaveformEcgIOD getBasicWaveform(File scpFile, HashMap customDicomTags)
            throws IOException, InvalidDataException, CommonDicomException {
        // Builds the parts of the object that do not depend on the parsed SCP content: UIDs,
        // default modules, the file meta header, custom tags and the embedded source file.
        WaveformEcgIOD ecg = new WaveformEcgIOD();
        //setting UIDs for Study, Series and SOP Instance
        long hashValue = setFileChecksum(scpFile);
        String studyInstanceUID = "1.2.276.0.50." + hashValue + ".1";
        String seriesInstanceUID = "1.2.276.0.50." + hashValue + ".1.1";
        String sopInstanceUID = "1.2.276.0.50." + hashValue + ".1.1.1";
        // The default modules are created before the custom tags are added, so any tag they
        // already hold is not replaced by addCustomTags.
        ecg.getPatientModule().createDefaultModule();
        ecg.getStudyModule().createDefaultModule(studyInstanceUID);
        ecg.getSeriesModule().createDefaultModule("ECG",
            seriesInstanceUID);
        // The SOP class UID is fixed and the instance UID set right after, and the file meta
        // header is created with a fixed transfer syntax UID string.
        ecg.getSOPCommonModule().createDefaultModule("1.2.840.10008.5.1.4.1.1.9.1.1", true);
        ecg.getSOPCommonModule().setSOPInstanceUID(sopInstanceUID);
        ecg.createFileMetaHeader("1.2.840.10008.1.2.1");
        //adding custom Dicom Tags
        addCustomTags(customDicomTags, ecg);
        // Failure here is only logged inside the call, so a missing or unreadable file still
        // yields a waveform object (the checksum step above would already have thrown for a
        // missing file).
        addOriginalSCPFileToDicomObject(scpFile, ecg);
        return ecg;
    }
    /**
     * Builds the waveform annotation sequence. It adds one text item per section 8 statement, then
     * numeric items for the section 7 global measurements. Each measurement is skipped with a
     * warning when its value is missing or cannot be derived.
     */
    private void convertAnnotationModule(Section8Or11 sec8, Section7 sec7,
            WaveformEcgIOD ecg)
            throws InvalidDataException {
        // With both sections absent no annotation sequence is inserted at all.
        if (sec8 == null && sec7 == null) {
            if (logger.warnIsEnabled()) {
                logger.warn("Section 7 of scp file is not available.");
                logger.warn("Section 8 of scp file is not available.");
            }
        } else {
            // The sequence is inserted into the object before any item is created; items are added
            // through this same reference afterwards.
            ValueRepSQ annotationSequence = new ValueRepSQ(DicomTagNames.TAG_waveformAnnotationSequence);
            ecg.getDicomElementList().insertDicomElement(annotationSequence);
            //adding section8 if avail
            if (sec8 != null) {
                // Each statement gets its own item with annotation group 0, while every numeric
                // measurement item below uses group 1.
                for (int statement = 0; statement < sec8.getNumberOfStatements(); statement++) {
                    SequenceItem annotationItem = annotationSequence.createNewSequenceItem();
                    // The pair of multiplex group 1 and channel 0, which the code's own note
                    // further down describes as all channels.
                    int[] refChannels = { 1, 0 };
                    ValueRepUS referencedWaveformChannels = new ValueRepUS(
                            DicomTagNames.TAG_referencedWaveformChannels);
                    referencedWaveformChannels.setValues(refChannels);
                    annotationItem.getDicomElementList().insertDicomElement(referencedWaveformChannels);
                    ValueRepUS annotationGroupNumber = new ValueRepUS(DicomTagNames.TAG_annotationGroupNumber,
                            0);
                    annotationItem.getDicomElementList().insertDicomElement(annotationGroupNumber);
                    // Statement bytes are turned into text with any null bytes removed before they
                    // are stored as the unformatted text value.
                    String stmt = Section8Or11.makeStringFromByteArrayRemovingAnyNulls(sec8.getStatements()[statement]);
                    ValueRepST unformattedTextValue = new ValueRepST(DicomTagNames.TAG_unformattedTextValue,
                            stmt);
                    annotationItem.getDicomElementList().insertDicomElement(unformattedTextValue);
                }
            } else {
                if (logger.warnIsEnabled()) {
                    logger.warn("Section 8 of scp file is not available.");
                }
            }
            //adding section7 if avail
            if (sec7 != null) {
                //all reference channels
                int[] refChannels = { 1, 0 };
                //onsets and offsets of the global measurements
                int[] pOnsets = sec7.getPOnset();
                int[] pOffsets = sec7.getPOffset();
                int[] qrsOnsets = sec7.getQRSOnset();
                int[] qrsOffsets = sec7.getQRSOffset();
                int[] tOffsets = sec7.getTOffset();
                int currentPOnset = 0;
                int currentPOffset = 0;
                int currentQRSOnset = 0;
                int currentQRSOffset = 0;
                int currentTOffset = 0;
                int pWave = 0;
                int prInterval = 0;
                int qrsInterval = 0;
                int originalQTInterval = 0;
                //fixme Interpret long value according to array length
                //fixme test if origin points are before discriminating
                //fixme rethink values of array
                if (pOnsets.length == 1) {
                    currentPOnset = pOnsets[0];
                }
                if (pOffsets.length == 1) {
                    currentPOffset = pOffsets[0];
                }
                if (qrsOnsets.length == 1) {
                    currentQRSOnset = qrsOnsets[0];
                }
                if (qrsOffsets.length == 1) {
                    currentQRSOffset = qrsOffsets[0];
                }
                if (tOffsets.length == 1) {
                    currentTOffset = tOffsets[0];
                }
                //Average RR Interval
                ValueRepSQ measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "ms", "milliseconds", "UCUM", "1.4");
                ValueRepSQ conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.10.2.1-3", "RR Interval", "SCPECG", "1.3");
                int averageRRInterval = sec7.getAverageRRInterval();
                // An empty description from describeMissingValues is what marks a value as
                // present; any other text means the value is one of the missing value markers.
                if (Section7.describeMissingValues(averageRRInterval).equals("")) {
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1,
                            "" + averageRRInterval);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("Average RR Interval ist not available");
                    }
                }
                //Ventricular Heart Rate
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "{H.B.}/min", "Heart beat per minute", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.10.2.5-1", "Ventricular Heart Rate", "SCPECG", "1.3");
                // If the rate is marked missing, neither an item nor a warning is produced; a
                // reported 0 is still treated as present.
                int ventricularHeartRate = sec7.getVentricularRate();
                String missingValueReason = Section7.describeMissingValues(ventricularHeartRate);
                if (missingValueReason.equals("")) {
                    // A present but zero rate is derived from the RR interval when that is nonzero
                    // and valid. For example, RR 800 gives 60000 / 800 = 75. If no value can be
                    // derived, a 0 is still written.
                    if (ventricularHeartRate == 0) {
                        if (logger.warnIsEnabled()) {
                            logger.warn("Ventricular heart beat is 0. Trying to calculate ventricular heart rate ...");
                        }
                        if (averageRRInterval == 0 ||
                                !"".equals(Section7.describeMissingValues(averageRRInterval))) {
                            logger.warn("Ventricular heart beat per minute is 0 and could not be calculated.");
                        } else {
                            ventricularHeartRate = 60000 / averageRRInterval;
                        }
                    }
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1,
                            "" + ventricularHeartRate);
                }
                //Average PP Interval
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "ms", "milliseconds", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "2:16140", "PP interval global", "MDC", "");
                // Logic like the RR interval; the PP value is kept for deriving the atrial rate
                // below.
                int averagePPInterval = sec7.getAveragePPInterval();
                if (Section7.describeMissingValues(averagePPInterval).equals("")) {
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1,
                            "" + averagePPInterval);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("Average PP Interval ist not available");
                    }
                }
                //Atrial Heart Rate
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "{H.B.}/min", "Heart beat per minute", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.10.2.5-3", "Atrial Heart Rate", "SCPECG", "1.3");
                // Same scheme as the ventricular rate, derived from the PP interval: PP 1000 gives
                // 60000 / 1000 = 60.
                int atrialHeartRate = sec7.getAtrialRate();
                missingValueReason = Section7.describeMissingValues(atrialHeartRate);
                if (missingValueReason.equals("")) {
                    if (atrialHeartRate == 0) {
                        if (logger.warnIsEnabled()) {
                            logger.warn("Atrial heart beat is 0. Trying to calculate atrial heart rate ...");
                        }
                        if (averagePPInterval == 0 ||
                                !"".equals(Section7.describeMissingValues(averagePPInterval))) {
                            logger.warn("Atrial heart beat per minute is 0 and could not be calculated.");
                        } else {
                            atrialHeartRate = 60000 / averagePPInterval;
                        }
                    }
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1,
                            "" + atrialHeartRate);
                }
                //P Wave
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "ms", "milliseconds", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.13.5-5", "P duration", "SCPECG", "1.3");
                // P duration is offset minus onset, written only when both are positive and
                // ordered. For example, onset 40 and offset 120 give 80.
                if (currentPOnset > 0 && currentPOffset > 0
                        && currentPOffset > currentPOnset) {
                    pWave = currentPOffset - currentPOnset;
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1, "" + pWave);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("P wave could not be calculated.");
                    }
                }
                //PR Interval
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "ms", "milliseconds", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.13.5-7", "PR Interval", "SCPECG", "1.3");
                // PR interval runs from P onset to QRS onset: onset 40 and QRS onset 180 give 140.
                if (currentPOnset > 0 && currentQRSOnset > 0
                        && currentQRSOnset > currentPOnset) {
                    prInterval = currentQRSOnset - currentPOnset;
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1, "" + prInterval);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("PR interval could not be calculated.");
                    }
                }
                //QRS Interval
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "ms", "milliseconds", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.13.5-9", "QRS Duration", "SCPECG", "1.3");
                // QRS duration is QRS offset minus QRS onset: 180 and 280 give 100.
                if (currentQRSOnset > 0 && currentQRSOffset > 0
                        && currentQRSOffset > currentQRSOnset) {
                    qrsInterval = currentQRSOffset - currentQRSOnset;
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1, "" + qrsInterval);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("QRS interval could not be calculated.");
                    }
                }
                // (uncorrected) QT Interval
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "ms", "milliseconds", "UCUM", "1.4"); // fixme create as macros and reuse
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.13.5-11", "QT Duration", "SCPECG", "1.3");
                // Uncorrected QT runs from QRS onset to T offset: 180 and 580 give 400. Unlike QTc
                // it is computed, not read from the section.
                if (currentQRSOnset > 0 && currentTOffset > 0
                        && currentTOffset > currentQRSOnset) {
                    originalQTInterval = currentTOffset - currentQRSOnset;
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1, "" + originalQTInterval);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("QT interval could not be calculated.");
                    }
                }
                // QTc Interval
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "ms", "milliseconds", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.10.2.5-5", "QT Corrected Duration", "SCPECG", "1.3");
                // QTc is taken as reported by section 7; no correction formula is applied here.
                int correctedQTInterval = sec7.getCorrectedQTInterval();
                if (Section7.describeMissingValues(correctedQTInterval).equals("")) {
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1, "" + correctedQTInterval);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("Corrected QT Interval ist not available");
                    }
                }
                //P Axis
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "deg", "degrees", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.10.3-11", "P Axis", "SCPECG", "1.3");
                // Only the first element of the axis array is used. A null array is skipped, but
                // an empty array would fail on index 0.
                int[] pAxis = sec7.getPAxis();
                if (pAxis != null &&
                        Section7.describeMissingValues(pAxis[0]).equals("")) {
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1, "" + pAxis[0]);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("P Axis ist not available");
                    }
                }
                //QRS Axis
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "deg", "degrees", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.10.3-13", "QRS Axis", "SCPECG", "1.3");
                // Same rule as the P axis: first element only.
                int[] qrsAxis = sec7.getQRSAxis();
                if (qrsAxis != null &&
                        Section7.describeMissingValues(qrsAxis[0]).equals("")) {
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1, "" + qrsAxis[0]);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("QRS Axis ist not available");
                    }
                }
                //T Axis
                measurementCodeSequence = getMeasurementUnitsCodeSequence(
                        "deg", "degrees", "UCUM", "1.4");
                conceptNameCodeSequence = getConceptNameCodeSequence(
                        "5.10.3-15", "T Axis", "SCPECG", "1.3");
                // Same rule as the P axis: first element only.
                int[] tAxis = sec7.getTAxis();
                if (tAxis != null &&
                        Section7.describeMissingValues(tAxis[0]).equals("")) {
                    addNumericAnnotationSequenceItem(annotationSequence, measurementCodeSequence,
                            conceptNameCodeSequence, refChannels, 1, "" + tAxis[0]);
                } else {
                    if (logger.warnIsEnabled()) {
                        logger.warn("T Axis ist not available");
                    }
                }
                //todo: detect slurred vs misshapen P waves
            } else {
                if (logger.warnIsEnabled()) {
                    logger.warn("Section 7 of scp file is not available.");
                }
            }
        }
    }
    /**
     * method to add a new item to the numeric annotation sequence
     * it will insert the parameters at the appropriate places in the waveformAnnotationSequence
     */
    public static void addNumericAnnotationSequenceItem(ValueRepSQ annotationSequence,
            ValueRepSQ measurementCodeSequence, ValueRepSQ conceptNameCodeSequence,
            int[] refChannels, int groupNumber, String numericValue)
            throws InvalidDataException {
        // Elements go into the new item in a fixed order: units, concept name, referenced
        // channels, group number and numeric value. The two code sequences are inserted as given,
        // not rebuilt, so each call needs its own instances.
        SequenceItem annotationItem = annotationSequence.createNewSequenceItem();
        annotationItem.getDicomElementList().insertDicomElement(measurementCodeSequence);
        annotationItem.getDicomElementList().insertDicomElement(conceptNameCodeSequence);
        ValueRepUS referencedWaveformChannels = new ValueRepUS(
                DicomTagNames.TAG_referencedWaveformChannels);
        referencedWaveformChannels.setValues(refChannels);
        annotationItem.getDicomElementList().insertDicomElement(referencedWaveformChannels);
        ValueRepUS annotationGroupNumber = new ValueRepUS(DicomTagNames.TAG_annotationGroupNumber,
                groupNumber);
        annotationItem.getDicomElementList().insertDicomElement(annotationGroupNumber);
        // The numeric value arrives already formatted as a string and is stored as a decimal
        // string element.
        ValueRepDS num = new ValueRepDS(DicomTagNames.TAG_numericValue, numericValue);
        annotationItem.getDicomElementList().insertDicomElement(num);
    }
    /**
     * will create a new sequence "Measurement Units Code Sequence"
     * and fill it into the sequence item that is returned
     */
    public static ValueRepSQ getMeasurementUnitsCodeSequence(String codeValue,
            String codeMeaning, String codingSchemeDesignator, String codingschemeVersion)
            throws InvalidDataException {
        // Returns a sequence holding exactly one item, whose element list is replaced by the code
        // macro's elements. The coding scheme version is always set, even when empty.
        ValueRepSQ unitSequence = new ValueRepSQ(DicomTagNames.TAG_measurementUnitsCodeSequence);
        SequenceItem itemUnitsSeq = unitSequence.createNewSequenceItem();
        CodeSequenceMacroTable macrotable = new CodeSequenceMacroTable();
        macrotable.setCodeMeaning(codeMeaning);
        macrotable.setCodingSchemeDesignator(codingSchemeDesignator);
        macrotable.setCodeValue(codeValue);
        macrotable.setCodingSchemeVersion(codingschemeVersion);
        macrotable.getDicomElementList();
        itemUnitsSeq.setDicomElementList(macrotable.getDicomElementList());
        return unitSequence;
    }
    /**
     * will create a new Sequence "Concept Name Code Sequence"
     * and fill it into the sequence item that is returned
     */
    public static ValueRepSQ getConceptNameCodeSequence(String codeValue,
            String codeMeaning, String codingSchemeDesignator, String codingschemeVersion)
            throws InvalidDataException {
        ValueRepSQ unitSequence = new ValueRepSQ(DicomTagNames.TAG_conceptNameCodeSequence);
        SequenceItem itemUnitsSeq = unitSequence.createNewSequenceItem();
        CodeSequenceMacroTable macrotable = new CodeSequenceMacroTable();
        macrotable.setCodeMeaning(codeMeaning);
        macrotable.setCodingSchemeDesignator(codingSchemeDesignator);
        macrotable.setCodeValue(codeValue);
        // Unlike the units helper, an empty version string leaves the coding scheme version unset;
        // the empty check means a null version would throw.
        if (!codingschemeVersion.equals("")) {
            macrotable.setCodingSchemeVersion(codingschemeVersion);
        }
        macrotable.getDicomElementList(); //todo what is it for? Maybe remove...
        itemUnitsSeq.setDicomElementList(macrotable.getDicomElementList());
        return unitSequence;
    }
    /**
     * Systolic is added before diastolic, so the items keep that order; a value that fails to
     * parse adds no item, and the sequence is inserted even when it ends up empty.
     */
    private void convertAcquisitionContextModule(Section1 sec1,
            WaveformEcgIOD ecg) throws InvalidDataException {
        ValueRepSQ acquisitionContextSequence = new ValueRepSQ(
                DicomTagNames.TAG_acquisitionContextSequence);
        fetchSystolicBloodPressure(sec1, acquisitionContextSequence);
        fetchDiastolicBloodPressure(sec1, acquisitionContextSequence);
        //fixme heartrate
        //fixme calibration possibilities in scp?
        //fixme scp waveform quality -> filter freqs
        DicomElementList dicomElementList = ecg.getDicomElementList();
        // If the object has no element list, the context sequence is only logged as lost and the
        // conversion continues.
        if (dicomElementList != null) {
            dicomElementList.insertDicomElement(acquisitionContextSequence);
        } else {
            logger.error("DicomElementList is null!");
        }
    }
    /**
     * extracts Diastolic Blood Pressure from SCP object
     * paramter1: section 1 of the SCP object
     * parameter2: acqusitioncontextseuqence (returned)
     */
    private void fetchDiastolicBloodPressure( Section1 sec1,
            ValueRepSQ acquisitionContextSequence) throws InvalidDataException {
        double diastolicBloodPressure = 0.0;
        try {
            // The value is parsed before the item is created, so a value that is not a number
            // leaves no partial item in the sequence.
            diastolicBloodPressure = Double.valueOf(sec1
                    .getConcatenatedStringValuesOfAllOccurencesOfNamedField(
                            "DiastolicBloodPressure")).doubleValue();
            SequenceItem acquisitionContextItem = acquisitionContextSequence
                    .createNewSequenceItem();
            ValueRepCS valueType = new ValueRepCS(DicomTagNames.TAG_valueType,
                    "NUMERIC");
            acquisitionContextItem.getDicomElementList().insertDicomElement(
                    valueType);
            ValueRepSQ measurementCodeSequence = getMeasurementUnitsCodeSequence(
                    "mmHg", "millimeters Hg", "UCUM", "1.4");
            acquisitionContextItem.getDicomElementList().insertDicomElement(
                    measurementCodeSequence);
            ValueRepSQ conceptCodeSequence = getConceptNameCodeSequence(
                    "F-008ED", "Diastolic Blood Pressure", "SRT", "");
            acquisitionContextItem.getDicomElementList().insertDicomElement(
                    conceptCodeSequence);
            // Stored as a decimal string built from the parsed double.
            ValueRepDS diastolicBloodPressureValue = new ValueRepDS(
                    DicomTagNames.TAG_numericValue, diastolicBloodPressure);
            acquisitionContextItem.getDicomElementList().insertDicomElement(
                    diastolicBloodPressureValue);
        } catch (NumberFormatException ex) {
            logger.warn(ex);
            logger.warn("Diastolic Blood Pressure could not be parsed");
        }
    }
    /**
    * extracts Sistolic Blood Pressure from SCP object
    * paramter1: section 1 of the SCP object
    * parameter2: acqusitioncontextseuqence (returned)
    */
    private void fetchSystolicBloodPressure( Section1 sec1,
            ValueRepSQ acquisitionContextSequence) throws InvalidDataException {
        double systolicBloodPressure = 0.0;
        try {
            // Same steps as the diastolic variant with the systolic field and concept code; parse
            // failure adds no item.
            systolicBloodPressure = Double.valueOf(sec1
                    .getConcatenatedStringValuesOfAllOccurencesOfNamedField(
                            "SystolicBloodPressure")).doubleValue();
            SequenceItem acquisitionContextItem = acquisitionContextSequence
                    .createNewSequenceItem();
            ValueRepCS valueType = new ValueRepCS(DicomTagNames.TAG_valueType,
                    "NUMERIC");
            acquisitionContextItem.getDicomElementList().insertDicomElement(
                    valueType);
            ValueRepSQ measurementCodeSequence = getMeasurementUnitsCodeSequence(
                    "mmHg", "millimeters Hg", "UCUM", "1.4");
            acquisitionContextItem.getDicomElementList().insertDicomElement(
                    measurementCodeSequence);
            ValueRepSQ conceptCodeSequence = getConceptNameCodeSequence(
                    "F-008EC", "Systolic Blood Pressure", "SRT", "");
            acquisitionContextItem.getDicomElementList().insertDicomElement(
                    conceptCodeSequence);
            ValueRepDS systolicBloodPressureValue = new ValueRepDS(
                    DicomTagNames.TAG_numericValue, systolicBloodPressure);
            acquisitionContextItem.getDicomElementList().insertDicomElement(
                    systolicBloodPressureValue);
        } catch (NumberFormatException ex) {
            logger.warn(ex);
            logger.warn("Systolic Blood Pressure could not be parsed");
        }
    }
    /**
     * Rhythm data is always converted first. The median beat is added as a second item only when
     * decompressed reference beat data exists, so the rhythm item comes first.
     */
    private void convertWaveformModule(WaveformEcgIOD ecg, SCPECG scpEcg)
            throws InvalidDataException {
        ValueRepSQ waveformSequence = new ValueRepSQ(DicomTagNames.TAG_waveformSequence);
        //adding rhythm data
        convertWaveformItem(MULTIPLEX_GROUP_LABEL_RHYTHM, waveformSequence, scpEcg, ecg);
        //adding reference beat data
        if (scpEcg.getDecompressedReferenceBeatData() != null) {
            // Section 5 itself may be absent here; convertWaveformItem then keeps its default
            // sampling frequency.
            convertWaveformItem(MULTIPLEX_GROUP_LABEL_MEDIAN_BEAT, waveformSequence, scpEcg, ecg);
        } else {
            logger.debug("Median Beat data is not available in scp file.");
        }
        //fixme adding reference beat data of Section 3
    }
    private void convertWaveformItem(String multiplexGroupLabelString, ValueRepSQ waveformSequence, SCPECG scpEcg,
            WaveformEcgIOD ecg)
            throws InvalidDataException {
        // Maps SCP lead names to the code value, meaning and scheme written into each channel
        // source; the table is rebuilt on every call.
        HashMap<String,LeadName> leadNameHashMap = new HashMap<String,LeadName>();
        leadNameHashMap.put("I", new LeadName("I", "5.6.3-9-1", "Lead I (Einthoven)", "SCPECG", "1.3"));
        leadNameHashMap.put("II", new LeadName("II", "5.6.3-9-2", "Lead II", "SCPECG", "1.3"));
        leadNameHashMap.put("III", new LeadName("III", "5.6.3-9-61", "Lead III", "SCPECG", "1.3"));
        leadNameHashMap.put("aVR", new LeadName("aVR", "5.6.3-9-62", "Lead aVR", "SCPECG", "1.3"));
        leadNameHashMap.put("aVL", new LeadName("aVL", "5.6.3-9-63", "Lead aVL", "SCPECG", "1.3"));
        leadNameHashMap.put("aVF", new LeadName("aVF", "5.6.3-9-64", "Lead aVF", "SCPECG", "1.3"));
        leadNameHashMap.put("V1", new LeadName("V1", "5.6.3-9-3", "Lead V1", "SCPECG", "1.3"));
        leadNameHashMap.put("V2", new LeadName("V2", "5.6.3-9-4", "Lead V2", "SCPECG", "1.3"));
        leadNameHashMap.put("V3", new LeadName("V3", "5.6.3-9-5", "Lead V3", "SCPECG", "1.3"));
        leadNameHashMap.put("V4", new LeadName("V4", "5.6.3-9-6", "Lead V4", "SCPECG", "1.3"));
        leadNameHashMap.put("V5", new LeadName("V5", "5.6.3-9-7", "Lead V5", "SCPECG", "1.3"));
        leadNameHashMap.put("V6", new LeadName("V6", "5.6.3-9-8", "Lead V6", "SCPECG", "1.3"));
        SequenceItem itemWaveformSeq = waveformSequence.createNewSequenceItem();
        // The waveform sequence is inserted into the object on every call, so it happens once for
        // rhythm and again when a median beat is added.
        ecg.insertDicomElement(waveformSequence);
        String originality = "";
        int numberOfSamples = 0;
        short[][] waveform = null;
        // The 500 default stays in effect only for a median beat whose section 5 is missing or has
        // a non-positive interval; rhythm always overwrites it.
        int samplingfrequency = 500;//default value 500 fixme: correct that is error prone
        if (multiplexGroupLabelString.equals(MULTIPLEX_GROUP_LABEL_RHYTHM)) {
            originality = ORIGINALITY_ORIGINAL;
            // Sample count comes from lead 0, which performTests has made the shortest lead for
            // rhythm data.
            numberOfSamples = scpEcg.getDecompressedRhythmData()[0].length;
            waveform = scpEcg.getDecompressedRhythmData();
            samplingfrequency = 1000000 / scpEcg.getDecompressedRhythmDataSampleTimeInterval();
        } else if (multiplexGroupLabelString.equals(MULTIPLEX_GROUP_LABEL_MEDIAN_BEAT)) {
            originality = ORIGINALITY_DERIVED;
            numberOfSamples = scpEcg.getDecompressedReferenceBeatData()[0].length;
            waveform = scpEcg.getDecompressedReferenceBeatData();
            // Guards the division: the frequency is only derived from a positive section 5
            // interval.
            if (scpEcg.getSection5() != null &&
                    scpEcg.getSection5().getSampleTimeInterval() > 0) {
                samplingfrequency = 1000000 / scpEcg.getSection5().getSampleTimeInterval();
            } else {
                logger.warn("Sample Time Intervall of scp file ist not available or 0. (MEDIAN_BEAT)");
                //fixme Add Medianbeat infos from section 3 (use asynchron mapping of leads?)
                //fixme add waveform from section 3 to DICOM pixel data
            }
        } else {
            logger.error("Unknown Multiplex Group Label String: '" + multiplexGroupLabelString +
                    "'. Conversion of waveformdata is not possible.");
            // An unknown label leaves the already created sequence item without elements.
            return;
        }
        ValueRepCS cs = new ValueRepCS(DicomTagNames.TAG_waveformOriginality, originality);
        itemWaveformSeq.getDicomElementList().insertDicomElement(cs);
        // The channel count written comes from getNumberOfLeads, the same count used for the
        // interleaving below.
        int numberofchannels = scpEcg.getNumberOfLeads();
        ValueRepUS us = new ValueRepUS(DicomTagNames.TAG_numberOfWaveformChannels,
            numberofchannels);
        itemWaveformSeq.getDicomElementList().insertDicomElement(us);
        ValueRepUL ul = new ValueRepUL(DicomTagNames.TAG_numberOfWaveformSamples,
                numberOfSamples);
        itemWaveformSeq.getDicomElementList().insertDicomElement(ul);
        ValueRepSH multiplexGroupLabel = new ValueRepSH(DicomTagNames.TAG_multiplexGroupLabel,
                multiplexGroupLabelString);
        itemWaveformSeq.getDicomElementList().insertDicomElement(multiplexGroupLabel);
        ValueRepDS ds = new ValueRepDS(DicomTagNames.TAG_samplingFrequency,
                samplingfrequency);
        itemWaveformSeq.getDicomElementList().insertDicomElement(ds);
        ValueRepSQ channelDefinitionSequence = new ValueRepSQ(
                DicomTagNames.TAG_channelDefinitionSequence);
        itemWaveformSeq.getDicomElementList().insertDicomElement(channelDefinitionSequence);
        //adding leads
        for (int i = 0; i < scpEcg.getLeadNames().length; i++) {
            SequenceItem itemChannelDefinitionSeq = channelDefinitionSequence.createNewSequenceItem();
            ValueRepSQ seq = new ValueRepSQ(DicomTagNames.TAG_channelSourceSequence);
            itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(seq);
            SequenceItem itemChannelSourceSeq = seq.createNewSequenceItem();
            LeadName leadName = leadNameHashMap.get(scpEcg.getLeadNames()[i]);
            // For an unknown lead, the raw SCP lead name becomes the code value, and meaning,
            // scheme and version are all set to "unknown".
            if (leadName == null) {
                // lead name not already included
                leadName = new LeadName("unknown", scpEcg.getLeadNames()[i], "unknown", "unknown", "unknown");
            }
            CodeSequenceMacroTable macrotable = new CodeSequenceMacroTable();
            macrotable.setCodeMeaning(leadName.getMeaning());
            macrotable.setCodingSchemeDesignator(leadName.getCodingSchemeDesignator());
            macrotable.setCodeValue(leadName.getValue());
            macrotable.setCodingSchemeVersion(leadName.getCodingSchemeVersion());
            itemChannelSourceSeq.setDicomElementList(macrotable.getDicomElementList());
            // Sensitivity 1.0 in microvolts, correction factor 1.0, baseline 0 and skew 0 together
            // declare that the stored samples are used unscaled and unshifted.
            ValueRepDS sensitivity = new ValueRepDS(DicomTagNames.TAG_channelSensitivity, 1.0f);
            itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(sensitivity);
            seq = new ValueRepSQ(DicomTagNames.TAG_channelSensitivityUnitsSequence);
            itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(seq);
            SequenceItem itemChannelUnitsSeq = seq.createNewSequenceItem();
            macrotable = new CodeSequenceMacroTable();
            macrotable.setCodeMeaning("microvolt");
            macrotable.setCodingSchemeDesignator("UCUM");
            macrotable.setCodeValue("uV");
            macrotable.setCodingSchemeVersion("1.4");
            itemChannelUnitsSeq.setDicomElementList(macrotable.getDicomElementList());
            ValueRepDS correctionFactor = new ValueRepDS(
                    DicomTagNames.TAG_channelSensitivityCorrectionFactor, 1.0f);
            itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(correctionFactor);
            ValueRepDS baseline = new ValueRepDS(DicomTagNames.TAG_channelBaseline, 0.0f);
            itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(baseline);
            ValueRepDS sampleSkew = new ValueRepDS(DicomTagNames.TAG_channelSampleSkew, 0.0f);
            itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(sampleSkew);
            // The low pass filter is read from section 1 for every channel, so all channels get
            // the same value; it is left out when the text is null or blank, and passed as text
            // otherwise.
            String lowpassString = scpEcg.getSection1().getConcatenatedStringValuesOfAllOccurencesOfNamedField("LowPassFilter");
            if (lowpassString != null && !lowpassString.trim().equals("")) {
                //if low pass filter is available
                ValueRepDS lowpass = new ValueRepDS(
                        DicomTagNames.TAG_filterLowFrequency, lowpassString);
                itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(lowpass);
            }
            // Each channel declares 16 bits stored, matching the short samples.
            us = new ValueRepUS(DicomTagNames.TAG_waveformBitsStored, 16);
            itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(us);
        }
        //bits allocated and bits stored are defined by waveformBitsStored (set to 16)
        us = new ValueRepUS(new DicomTag("(5400,1004)"), 16);
        itemWaveformSeq.getDicomElementList().insertDicomElement(us);
        // SS, a signed 16-bit interpretation, matches the short arrays that are copied below.
        cs = new ValueRepCS(DicomTagNames.TAG_waveformSampleInterpretation, "SS");
        itemWaveformSeq.getDicomElementList().insertDicomElement(cs);
        //interleaving the samples of all leads
        short[] waveformdata = new short[scpEcg.getNumberOfLeads() * waveform[0].length];
        int counter = 0;
        for (int i = 0; i < waveform[0].length; i++) {
            for (int j = 0; j < scpEcg.getNumberOfLeads(); j++) {
                waveformdata[counter] = waveform[j][i];
                counter++;
            }
        }
        //insert waveform data into the waveform data element of the dicom object
        ValueRepOW ow = new ValueRepOW(DicomTagNames.TAG_waveformData,
            waveformdata);
        // The interleaved array is the item's waveform data; it is built once per item and not
        // kept elsewhere.
        itemWaveformSeq.getDicomElementList().insertDicomElement(ow);
    }
    /**
     * insert the following dicom elements in the dicom object:<br>
     * Instance Number<br>
     * Acquisition Date Time<br>
     * Content Time<br>
     * Content Date<br>
     * @param sec1 section 1 of the scp object
     * @param ecg dicom object to be filled with information
     */
    private void convertWaveformIdentifiactionModule( Section1 sec1,
            WaveformEcgIOD ecg) {
        // The instance number is always 1.
        ValueRepIS is = new ValueRepIS(new DicomTag("(0020,0013)"), 1);
        ecg.insertDicomElement(is);
        // Each date or time defaults to the current moment and is replaced only if parsing
        // succeeds, so a missing or badly formatted field still yields a value.
        String date = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("DateOfAcquisition");
        Date contentDate = new Date();
        try {
            contentDate = new Date(DateUtils.parse(date, "yyyy/MM/dd"));
        } catch (ParseException e) {
            logger.warn(e);
            logger.warn("Content Date could not be parsed, date set to 'Today'");
        }
        ValueRepDA da = new ValueRepDA(DicomTagNames.TAG_contentDate, contentDate);
        ecg.insertDicomElement(da);
        String time = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("TimeOfAcquisition");
        Date contentTime = new Date();
        try {
            // Only the time part is parsed here, with the pattern HH:mm:ss; the date is handled
            // separately above.
            contentTime = new Date(DateUtils.parse(time, "HH:mm:ss"));
        } catch (ParseException e) {
            logger.warn(e);
            logger.warn("Content Time could not be parsed, time set to 'Now'");
        }
        ValueRepTM tm = new ValueRepTM(DicomTagNames.TAG_contentTime, contentTime);
        ecg.insertDicomElement(tm);
        // Date and time are joined by one space to match the combined pattern. For example,
        // 2000/01/02 and 10:11:12 give 2000/01/02 10:11:12, and if either part is malformed the
        // whole parse fails.
        String dateTime = date + " " + time;
        Date acquisitionDateTime = new Date();
        try {
            acquisitionDateTime = new Date(DateUtils.parse(dateTime, "yyyy/MM/dd HH:mm:ss"));
        } catch (ParseException e) {
            logger.warn(e);
            logger.warn("Acqusition Date Time could not be parsed, date set to 'Today', time set to 'Now'");
        }
        ValueRepDT dt = new ValueRepDT(DicomTagNames.TAG_acquisitionDateTime, acquisitionDateTime);
        ecg.insertDicomElement(dt);
    }
    public static void convertGeneralEquipmentModule(WaveformEcgIOD ecg)
            throws InvalidDataException {
        // set manufacturer to "SCP"
        ValueRepLO lo = new ValueRepLO(DicomTagNames.TAG_manufacturer, "SCP");
        ecg.insertDicomElement(lo);
        //fixme Additional Attributes like "Station Name, Modality,..."
    }
    public static void convertGeneralSeriesModule(SeriesModule seriesModule)
            throws InvalidDataException {
        // The series number is always 1.
        seriesModule.setSeriesNumber(1);
    }
    private void convertGeneralStudyModule(Section1 sec1, StudyModule studyModule)
            throws InvalidDataException {
        // Unlike the identification module, an unparsable study date or time is written as an
        // empty value rather than the current moment.
        String date = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("DateOfAcquisition");
        setStudyDate(studyModule, date);
        String time = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("TimeOfAcquisition");
        try {
            studyModule.setStudyTime(new Date(DateUtils.parse(time, "HH:mm:ss")));
        } catch (ParseException e) {
            logger.warn(e);
            logger.warn("Study Time could not be parsed, Time set to \"\"");
            studyModule.setStudyTime("");
        }
        // The referring physician text is passed whole to the PersonName constructor; no family
        // and given parts are split here.
        String referringPhysicianName = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("ReferringPhysician");
        PersonName name = new PersonName(referringPhysicianName);
        studyModule.setReferringPhysiciansName(name);
        //fixme ReferringPhysicianIdentificationNumber
        studyModule.setStudyID("1");
        studyModule.setAccessionNumber("");
    }
    /**
     * Sets the study date of the given study module.<br>
     * Decodes the date.
     * @param studyModule Study module, where study date will be set.
     * @param date Study date, which should be set.
     * @throws InvalidDataException When the given date parts are invalid.
     */
    public static void setStudyDate(StudyModule studyModule, String date)
        throws InvalidDataException
    {
        try {
            // Expects the yyyy/MM/dd pattern; on parse failure the date is set to an empty value,
            // so the element is written either way.
            studyModule.setStudyDate(new Date(DateUtils.parse(date, "yyyy/MM/dd")));
        } catch (ParseException e) {
            logger.warn(e);
            logger.warn("Study Date could not be parsed, date set to \"\"");
            studyModule.setStudyDate("");
        }
    }
    private void convertPatientModule(Section1 sec1, PatientModule patientModule)
            throws InvalidDataException {
        // The name parts, patient ID, birth date and sex are each read as the concatenation of all
        // occurrences of the named section 1 field.
        String lastName = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("LastName");
        String firstName = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("FirstName");
        setPatientsName(patientModule, lastName, firstName);
        String patientId = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("PatientIdentificationNumber");
        patientModule.setPatientID(patientId);
        String date = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("DateOfBirth");
        setBirthDate(patientModule, date);
        String sex = sec1.getConcatenatedStringValuesOfAllOccurencesOfNamedField("Sex");
        // Only the exact texts "1 [Male]" and "2 [Female]" (ignoring case) map to M and F. Any
        // other value, including an empty one, becomes O.
        if (sex.equalsIgnoreCase("1 [Male]")) {
            sex = "M";
        } else if (sex.equalsIgnoreCase("2 [Female]")) {
            sex = "F";
        } else {
            sex = "O";
        }
        patientModule.setPatientSex(sex);
        // Each coded race field inserts an ethnic group element built from its descriptor text;
        // fields of other types are ignored.
        ArrayList<Section1.Field> ethnicGroupFields = sec1.getFieldsOfAllOccurencesOfNamedFieldInAList("Race");
        for (Section1.Field field : ethnicGroupFields) {
            if (field instanceof Section1.SingleCodedValueField) {
                Section1.SingleCodedValueField singleValueField = (Section1.SingleCodedValueField)field;
                ValueRepSH vrEthnicGroup = new ValueRepSH(DicomTagNames.TAG_ethnicGroup,
                    singleValueField.getDescriptorAsString());
                patientModule.insertDicomElement(vrEthnicGroup);
            }
        }
    }
    /**
     * Sets the birth date of the patient.<br>
     * Decodes the given date string.
     * @param patientModule Patient module, where the birth date will be set.
     * @param date Birth date string to be set.
     * @throws InvalidDataException When the given date string is invalid.
     */
    public static void setBirthDate(PatientModule patientModule, String date)
    throws InvalidDataException {
        try {
            // Same pattern as the study date: yyyy/MM/dd, or an empty value on parse failure.
            patientModule.setPatientBirthDate(new Date(DateUtils.parse(date, "yyyy/MM/dd")));
        }
        catch (ParseException e) {
            logger.warn(e);
            logger.warn("Patient's Birth Date could not be parsed, date set to \"\"");
            patientModule.setPatientBirthDate("");
        }
    }
    public static void setPatientsName(PatientModule patientModule, String lastName,
            String firstName) throws InvalidDataException {
        // Family and given name are set separately from the two section 1 fields; no other name
        // parts are filled.
        PersonName pname = new PersonName();
        pname.setFamilyName(lastName);
        pname.setGivenName(firstName);
        patientModule.setPatientName(pname);
    }

    public static void convertPatientStudyModule( DraegerECGHeader header, PatientStudyModule patientStudyModule) {

    }

    private void convertPatientStudyModule(Section1 sec1,
            PatientStudyModule patientStudyModule) {
        // Each weight occurrence with a unit is converted to kilograms and set, so with several
        // occurrences the last one set is what remains. A non-numeric value is logged and skipped.
        ArrayList<Section1.Field> weightList = sec1.getFieldsOfAllOccurencesOfNamedFieldInAList("Weight");
        for (Section1.Field field : weightList) {
            if (field instanceof Section1.ValueWithUnitsField) {
                Section1.ValueWithUnitsField valueWithUnit = (Section1.ValueWithUnitsField)field;
                double value = 0.0;
                try {
                    value = Double.valueOf(valueWithUnit.getValue());
                    patientStudyModule.setPatientsWeight(getWeightInKilograms(valueWithUnit.getUnit(), value));
                }
                catch (Exception e) {
                    logger.warn(e);
                    logger.warn("Patient's weigth could not be parsed.");
                }
            }
        }
        // Height is handled like weight: converted to meters, each occurrence set in turn, parse
        // failures logged and skipped.
        ArrayList<Section1.Field> heightList = sec1.getFieldsOfAllOccurencesOfNamedFieldInAList("Height");
        for (Section1.Field field : heightList) {
            if (field instanceof Section1.ValueWithUnitsField) {
                Section1.ValueWithUnitsField valueWithUnit = (Section1.ValueWithUnitsField)field;
                double value = 0.0;
                try {
                    value = Double.valueOf(valueWithUnit.getValue());
                    patientStudyModule.setPatientsSize(getHeightInMeter(valueWithUnit.getUnit(), value));
                } catch (Exception e) {
                    logger.warn(e);
                    logger.warn("Patient's height could not be parsed.");
                }
            }
        }
    }
    /**
     * Converts a height to meters by unit name, ignoring case. 180 centimeters gives 1.8, 70
     * inches gives 70 / 39.37 (about 1.778), and 1800 millimeters gives 1.8. An unknown unit
     * returns an empty string.
     */
    private String getHeightInMeter(String unit, double value) {
        double inchesToMeterFactor = 39.37;
        String heightInMeter = "";
        if (unit.equalsIgnoreCase("centimeters")) {
            heightInMeter = (value/100) + "";
        } else if (unit.equalsIgnoreCase("inches")) {
            heightInMeter = (value/inchesToMeterFactor) + "";
        } else if (unit.equalsIgnoreCase("millimeters")) {
            heightInMeter = (value/1000) + "";
        }
        return heightInMeter;
    }
    /**
     * Converts a weight to kilograms by unit name, ignoring case. 2000 gram gives 2.0, 154 pound
     * gives 154 * 0.45359237 (about 69.85), and 352.74 ounce gives 352.74 / 35.2739619 (about 10).
     * An unknown unit returns an empty string.
     */
    private String getWeightInKilograms(String unit, double value) {
        double poundsToKilogram = 0.45359237;
        double ounceToKilogram = 35.2739619;
        String weightInKilogram = "";
        if (unit.equalsIgnoreCase("kilogram")) {
            weightInKilogram = value + "";
        } else if (unit.equalsIgnoreCase("gram")) {
            weightInKilogram = (value/1000) + "";
        } else if (unit.equalsIgnoreCase("pound")) {
            weightInKilogram = (value*poundsToKilogram) + "";
        } else if (unit.equalsIgnoreCase("ounce")) {
            weightInKilogram = (value/ounceToKilogram) + "";
        }
        return weightInKilogram;
    }
    public static void addCustomTags(HashMap customDicomTags, WaveformEcgIOD ecgIOD)
            throws CommonDicomException {
        // add custom dicom tags that are not yet present
        if (customDicomTags != null && customDicomTags.size() > 0) {
            Set dicomTagKeys = customDicomTags.keySet();
            Iterator it = dicomTagKeys.iterator();
            Object[] currentValues = new Object[1];
            while (it.hasNext()) {
                Object currentKey = it.next();
                DicomTag currentDicomTag = (DicomTag)currentKey;
                Object currentValue = customDicomTags.get(currentKey);
                currentValues[0] = currentValue;
                // Only tags the object does not already hold are added, so defaults created
                // earlier in getBasicWaveform take precedence over custom values.
                if (!ecgIOD.existsDicomElement(currentDicomTag)) {
                    ecgIOD.addAttribute(currentDicomTag);
                    ecgIOD.getDicomElement(currentDicomTag).setElementObjects(currentValues);
                }
            }
        }
    }
    /**
     * Stores the raw SCP file inside the object. It zips the bytes and adds them with a fixed text
     * element; any failure is only logged, so the object is returned without the embedded copy.
     */
    public static void addOriginalSCPFileToDicomObject(File scpFile, WaveformEcgIOD ecg) {
        FileInputStream fis = null;
        byte[] compressed;
        try {
            fis = new FileInputStream(scpFile);
            // The buffer is sized from the file length cast to int, and the whole file is read
            // with one read call.
            byte[] uncompressed = new byte[(int)scpFile.length()];
            fis.read(uncompressed);
            // The raw bytes are zipped before embedding; the -1 argument is passed through
            // unchanged to StoreUtil.
            compressed = StoreUtil.zipWithLengthImage(uncompressed, -1);
            // A fixed header text element is inserted before the zipped bytes, which go into a
            // separate byte element.
            ecg.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusReserveResultTags,
                    "VISUS Health IT GmbH - Germany - Header"));
            ecg.insertDicomElement(new ValueRepOB(DicomTagNames.TAG_visusWaveformExternalData,
                    compressed));
        }
        catch (Exception ex) {
            // Only the exception message is logged; the conversion continues without the embedded
            // file.
            logger.warn("Original SCP File could not be saved inside the Dicom Object: " + ex.getMessage());
        }
        finally {
            FileCopy.closeQuietly(fis);
        }
    }
    // fixme Conversion of section 4 (QRS Locations)
    // fixme Implementation of section 9 (ECG Interpretation) and/or 12 (Manufacturer specific)
}
