/*
 * Gives read access to the ECG waveform content of a DICOM object and writes edited diagnosis
 * annotations back into it. The per-group and per-channel accessors all walk the same path: from
 * the waveform sequence to the item at a group index and, for channel values, on to the channel
 * definition item at a channel index. readSamples pulls one channel out of the interleaved sample
 * data. Annotation methods filter items by four group-number fields that start at -1 and are
 * filled by setGroupNumbersByManufacturer; getAnnotations, addAnnotations, hasWaveformAnnotations
 * and hasAcquisitionContext call it, but getAnnotationValues does not. addAnnotations moves the
 * current diagnosis items into a private history sequence, assigns new series and instance UIDs
 * and inserts the new texts, and getAnnotations reads that history back as extra entries.
 */
package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomElementWriter;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.ShortTextValue;
import com.fenvonor.dicomTk.data.UnsignedShortElement;
import com.fenvonor.dicomTk.data.DoubleElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.dict.CodeDictionary;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.dicomTk.waveform.filter.LeadGroup;
import com.fenvonor.dicomTk.waveform.filter.DatedLabel;
import com.fenvonor.dicomTk.waveform.filter.AnnotationHelper;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.Base64Facade;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * Synonym for this object: ECG(12-Lead, General, Ambulatory)WaveformStorage SOP class
 */

public class EcgWaveformObject extends WaveformInstance implements Waveform
{
    /**
     * Shared by all instances. Missing or malformed elements are reported here, and the accessor
     * then falls back to a default value such as 0, 1.0, null or an empty string instead of
     * throwing.
     */
    private static Logger logger = LoggerFactory.getInstance( "jx.gui.waveform" );

    /**
     * Compared case-insensitively with every multiplex group label in hasRhythmStrip. It is
     * protected, so subclasses can use the same label.
     */
    protected static final String RHYTHM_LABEL = "RHYTHM";

    /**
     * One zero-length array that getWaveformData returns whenever a group has no waveform data
     * element. Having no elements, it cannot be changed through any caller.
     */
    private static final short[] EMPTY_SAMPLES = new short[ 0 ];

    //annotation group numbers set by setGroupNumbersByManufacturer()
    private int measurementGroupNumber = -1;
    /**
     * Group whose items getAnnotationValues reads as numeric measurements. It stays -1 until
     * setGroupNumbersByManufacturer runs, and getAnnotationValues does not run that method itself.
     */
    private int historicGroupNumber = -1;
    /**
     * Group whose items getAnnotationValues reads as sample-position entries. It follows the same
     * -1 rule as the historic group.
     */
    private int changeGroupNumber = -1;
    /**
     * Group whose texts become the secondary entry in getAnnotations. addAnnotations moves the
     * items of this group into history, replaces them with new texts, and uses it for the label
     * item.
     */
    private int diagnosisGroupNumber = -1;


    //*******************************************************
    //* constructors

    /**
     * this Constructor does NOT initialise any dicom data
     */
    public EcgWaveformObject()
    {
    }



    /**
     * Constructs and populates a Waveform Object based on the 12-Lead, General, Ambulatory ECG waveform
     * from its byte array representation.
     * @param src the byte array representation of the dicom object.
     * @throws NoValidDicomObjectException if no valid dicom object could be created
     * from the byte array.
     * @throws UnsupportedTransferSyntaxException if the transfer-syntax of the object
     * is not supported.
     * @throws UnsupportedDicomObjectException if the object is not supported.
     * @throws CommonDicomException if any other exception is thrown.
     */
    public EcgWaveformObject( byte[] src ) throws NoValidDicomObjectException,
                                                  UnsupportedTransferSyntaxException,
                                                  UnsupportedDicomObjectException,
                                                  CommonDicomException
    {
        super( src );
        // Only this byte-array constructor fills in a missing specific character set. The
        // file-name and DicomObject constructors keep the value as parsed.
        ensureCharacterSet();
    }


    // sets ISO_IR 100 if no specific character set is given
    private void ensureCharacterSet()
    {
        // Both an empty value and the literal text "null" count as absent. Any other value is kept
        // unchanged, even one the toolkit may not know.
        String charSet = getSOPCommonModule().getSpecificCharacterSet();
        if ( "".equals( charSet ) || "null".equals( charSet ) )
        {
            try
            {
                getSOPCommonModule().setSpecificCharacterSet( "ISO_IR 100" );
            }
            catch ( InvalidDataException e )
            {
                // A rejected default is only logged. Construction still succeeds and the character
                // set stays as it was.
                logger.error( "No valid character set for waveform object.", e );
            }
        }
    }

    /**
     * Constructs and populates a Waveform Object based on the 12-Lead, General, Ambulatory ECG waveform
     * from its dicom file representation.
     * @param fileName the dicom waveform file name
     * @throws NoValidDicomObjectException if no valid dicom object could be created
     * from the file.
     * @throws UnsupportedTransferSyntaxException if the transfer-syntax of the object
     * is not supported.
     * @throws UnsupportedDicomObjectException if the object is not supported.
     * @throws CommonDicomException if any other exception is thrown.
     */
    public EcgWaveformObject(String fileName) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException,UnsupportedDicomObjectException, CommonDicomException, IOException
    {
        // Unlike the byte-array constructor, this one applies no default character set after
        // parsing the file.
        super( fileName );
    }


    /**
     * Constructs a full ECG Waveform Object for the given DicomObject.
     * @param dom a valid DicomObject.
     */

    public EcgWaveformObject( DicomObject dom )
    {
        // Wraps an already parsed DicomObject. It also skips the character-set default, so the
        // object's own value is used as it stands.
        super( dom );
    }

    //---------------------------------------------------------
    //--- Implementation of the interface 'Waveform'

    @Override
    public boolean isSupported() throws NoValidValueIndexException
    {
        // Returns true for every object without inspecting it; the declared exception is never
        // raised by this body.
        return true;
    }


    /**
     * returns sop class uid
     */
    @Override
    public String getSopClassUid()
    {
        // Every is*Ecg test and hasRhythmStrip call equals on this value, so they depend on the
        // SOP common module holding a SOP class UID.
        return getSOPCommonModule().getSOPClassUID();
    }


    /**
     * True when the SOP class matches any of the three ECG class UIDs tested by is12LeadEcg,
     * isGeneralEcg and isAmbulatoryEcg. A NoValidValueIndexException from those checks is logged
     * and reported as false.
     */
    @Override
    public boolean isEcg()
    {
        boolean isECG = false;
        try
        {
            // The short-circuit OR stops at the first class that matches, so at most three string
            // comparisons are made.
            isECG = is12LeadEcg() || isGeneralEcg() || isAmbulatoryEcg();
        }
        catch ( NoValidValueIndexException e )
        {
            logger.error( "Object is not an ECG", e );
        }
        return isECG;
    }

    /**
     * The 12-lead class answers true outright. Otherwise a candidate group is chosen and accepted
     * when it has 12 or 8 channels and lasts at least 10 but less than 12 seconds. Duration is the
     * sample count divided by the sampling frequency. Example: 5000 samples at 500 Hz is 10.0 s,
     * so an 8-channel group gives true; 6000 samples at 500 Hz is 12.0 s and fails. A later false
     * check never clears a true set by the class test.
     */
    @Override
    public boolean hasRhythmStrip() throws NoValidValueIndexException, InvalidDataException
    {
        boolean ret = false;
        // -1 means no candidate group yet. A found index is replaced only by a later group
        // carrying the rhythm label.
        int hasRhytmStripIndex = -1;

        /* a 12-lead ECG object is treated as having a rhythm strip */
        if ( getSopClassUid().equals( "1.2.840.10008.5.1.4.1.1.9.1.1" ) )
        {
            ret = true;
        }
        int multiplexGroupCount = getNrOfItems( DicomTagNames.TAG_waveformSequence );
        // Group indexes run from 0 to the item count minus one. With no waveform sequence items
        // the loop is skipped and only the class test decides.
        for ( int i = 0; i < multiplexGroupCount; i++ )
        {
            /* Loop through all multiplex groups provided */
            hasRhytmStripIndex = RHYTHM_LABEL.equalsIgnoreCase(
                getMultiplexGroupLabel( i )
            ) ? i : hasRhytmStripIndex;

            // Once any index is held, this fallback stops running, so the first exact 10-second
            // group is kept unless a later group is labelled. Float equality is exact: 5000
            // samples at 500.0 matches, 5001 does not.
            if ( hasRhytmStripIndex < 0 )
            {
                /* without a rhythm label, a group of exactly 10 seconds is taken */
                hasRhytmStripIndex = ( getNumberOfSamples( i ) /
                                       getSamplingFrequency( i )
                                     ) == 10.0f ?
                                     i :
                                     hasRhytmStripIndex;
            }
        }

        // Both the labelled group and the 10-second fallback must pass the same channel-count and
        // duration checks here.
        if ( hasRhytmStripIndex >= 0 )
        {
            int channelCount = getNumberOfChannels( hasRhytmStripIndex );
            // A long divided by a float gives float division. A sampling frequency of 0, returned
            // when the element is missing, yields Infinity or NaN, and neither falls inside the 10
            // to 12 second range.
            float acquitionTime = getNumberOfSamples( hasRhytmStripIndex ) /
                                  getSamplingFrequency( hasRhytmStripIndex );
            if ( channelCount == 12 ||
                 channelCount == 8
               )
            {
                if ( acquitionTime >= 10.0f &&
                     acquitionTime < 12.0f
                   )
                {
                    ret = true;
                }
            }

        }


        return ret;
    }



    /**
     * Exact string comparison against the SOP class UID. hasRhythmStrip makes the same comparison
     * as its shortcut.
     */
    @Override
    public boolean is12LeadEcg() throws NoValidValueIndexException
    {
        return getSopClassUid().equals( "1.2.840.10008.5.1.4.1.1.9.1.1" );
    }

    /**
     * Exact match against the second ECG class UID. isEcg ORs it with the other two tests.
     */
    @Override
    public boolean isGeneralEcg() throws NoValidValueIndexException
    {
        return getSopClassUid().equals( "1.2.840.10008.5.1.4.1.1.9.1.2" );
    }

    /**
     * Exact match against the third ECG class UID. isEcg ORs it with the other two tests.
     */
    @Override
    public boolean isAmbulatoryEcg() throws NoValidValueIndexException
    {
        return getSopClassUid().equals( "1.2.840.10008.5.1.4.1.1.9.1.3" );
    }

    /**
     * True only when the annotation sequence exists and holds at least one item; only in that case
     * are the group-number fields set as well. An existing but empty sequence is logged as an
     * error and gives false. The element found under this tag is cast to SequenceElement, so it
     * must be one.
     */
    public boolean hasWaveformAnnotations() throws NoValidValueIndexException
    {
        DicomElement d = getDicomElement( DicomTagNames.TAG_waveformAnnotationSequence );
        boolean hasAnnotations = false;
        if ( d != null )
        {
            if ( ( (SequenceElement) d ).getItemCount() > 0 )
            {
                setGroupNumbersByManufacturer();
                hasAnnotations = true;
            }
            else
            {
                logger.error(
                        "One or more items shall be present in waveform annotation sequence (0040,B020)."
                );
            }

        }
        return hasAnnotations;
    }

    /**
     * getAnnotations builds a new LeadGroup on each call and never returns null, so the first
     * condition rests on whether its primary or secondary entry carries a name. getAnnotations
     * sets those names from the acquisition date-time or a diagnosis label. Only when neither name
     * is set does the manufacturer element decide.
     */
    @Override
    public boolean isGeMedicalSystems() throws NoValidValueIndexException
    {
        boolean ret = false;
        // The condition calls getAnnotations up to three times, and each call rebuilds the whole
        // annotation view including the history entries.
        if ( getAnnotations() != null &&
             ( getAnnotations().getPrimary().getName() != null ||
               getAnnotations().getSecondary().getName() != null
             )
           )
        {
            ret = true;
        }
        else
        {
            DicomElement d = getDicomElement( DicomTagNames.TAG_manufacturer );
            if ( d != null )
            {
                // Only the first value is compared, with case-sensitive exact equality.
                // setGroupNumbersByManufacturer, by contrast, searches for substrings.
                String manufactorer = d.getValueAsString( 0 );
                if ( "GE Medical Systems".equals( manufactorer ) )
                {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Builds the annotation view. The primary entry holds the current measurement texts and the
     * secondary entry the current diagnosis texts, both named with the acquisition date-time. The
     * diagnosis label, when present, then renames the secondary entry and fills its unit. Each
     * history item in the private data-save sequence appends further entries. Without annotation
     * items an empty LeadGroup is returned.
     */
    @Override
    public LeadGroup getAnnotations() throws NoValidValueIndexException
    {


        DatedLabel diagnosisLabel;
        try
        {
            // The group numbers must be set before any texts are filtered. A failure is only
            // logged, and the fields keep whatever values they held, -1 if never set.
            setGroupNumbersByManufacturer();
        }
        catch ( NoValidValueIndexException e )
        {
            logger.warn(
                    "The Annotation Group Numbers could not be set for the loaded ECG-File.", e
            );
        }

        final LeadGroup ret = new LeadGroup();
        final LeadGroup.LeadEntry measurement = ret.getPrimary();
        final LeadGroup.LeadEntry diagnosis = ret.getSecondary();;


        // hasWaveformAnnotations sets the group numbers a second time. With no annotation items,
        // nothing below runs and the returned group has no labels or names set here.
        if ( hasWaveformAnnotations() )
        {
            DicomElement annotations = getDicomElement( DicomTagNames.TAG_waveformAnnotationSequence );
            // measurements
            measurement.setLabels( getAnnotationTexts( annotations, measurementGroupNumber ) );

            // diagnosis
            diagnosis.setLabels( getAnnotationTexts( annotations, diagnosisGroupNumber ) );

            // acquisition date and time for both entries
            java.util.Date d = getDate( DicomTagNames.TAG_waveformAcquisitionDateTime );
            // A missing acquisition date-time leaves both names unset. Otherwise the pattern gives
            // two-digit day and month, a four-digit year, and a 24-hour time, joined by one space.
            if ( d != null )
            {
                String dateString = ( new SyncSimpleDateFormat( "dd.MM.yyyy" ) ).formatDate( d );
                String timeString = ( new SyncSimpleDateFormat( "HH:mm:ss" ) ).formatDate( d );
                measurement.setName( dateString + " " + timeString );
                diagnosis.setName( dateString + " " + timeString );
            }

            // add last change to diagnosis
            diagnosisLabel = AnnotationHelper.findLabel( diagnosisGroupNumber, (SequenceElement) annotations );
            if ( diagnosisLabel != null )
            {
                String label = diagnosisLabel.getName();
                Date date = diagnosisLabel.getDate();
                String dateString = ( new SyncSimpleDateFormat( "dd.MM.yyyy" ) ).formatDate( date );
                String timeString = ( new SyncSimpleDateFormat( "HH:mm:ss" ) ).formatDate( date );
                diagnosis.setName( dateString + " " + timeString );
                diagnosis.setUnit( label );
            }

            // historic annotations from the visus DataSaveSequence
            final DicomModuleList moduleList = new DicomModuleList( DicomTagNames.TAG_visusDataSaveSequence,
                                                                    this.getDicomElementList() );

            // Each item of this private sequence is a saved earlier state that addAnnotations
            // wrote while replacing diagnosis items. Entries are appended in sequence order.
            final int N = moduleList.getCount();

            for ( int i = 0; i < N; i++ )
            {
                // The item is wrapped in a DicomModule so its elements can be looked up by tag.
                final DicomModule module = new DicomModule( moduleList.getItem( i ) );
                final DicomElement c = module.getDicomElement( DicomTagNames.TAG_waveformAnnotationSequence );

                // A history item without its own annotation sequence contributes nothing.
                if ( c != null )
                {
                    // Both texts are filtered with the current group numbers, so a history item
                    // can add a measurement entry, a diagnosis entry, both, or neither.
                    // getAnnotationTexts never returns null, so only the length checks below
                    // decide.
                    final String[] mTXT = getAnnotationTexts( c, measurementGroupNumber );
                    final String[] dTXT = getAnnotationTexts( c, diagnosisGroupNumber );

                    if ( ( mTXT != null ) && ( mTXT.length > 0 ) )
                    {
                        // The change label for a historic measurement entry is searched under the
                        // measurement group. When none is found, the entry is still added, with
                        // empty date and label strings.
                        DatedLabel changeLabel = AnnotationHelper.findLabel( measurementGroupNumber,
                                                                             (SequenceElement) c
                                                                           );

                        String label = "";
                        String date = "";
                        if ( changeLabel != null )
                        {
                            label = changeLabel.getName();
                            Date d1 = changeLabel.getDate();
                            String dateString = ( new SyncSimpleDateFormat( "dd.MM.yyyy" ) ).formatDate( d1 );
                            String timeString = ( new SyncSimpleDateFormat( "HH:mm:ss" ) ).formatDate( d1 );
                            date = dateString + " " + timeString;
                        }
                        else
                        {
                            if ( logger.debugIsEnabled() )
                            {
                                logger.debug(
                                        "There could be no Change Item found in the " +
                                        "historic Diagnosis of the waveform object"
                                );
                            }
                        }

                        // For one history item the measurement entry is added before the diagnosis
                        // entry.
                        ret.addEntry( mTXT, date, label );
                    }

                    if ( ( dTXT != null ) && ( dTXT.length > 0 ) )
                    {
                        // diagnosisLabel is reused here and no longer refers to the current
                        // diagnosis label.
                        diagnosisLabel = AnnotationHelper.findLabel( diagnosisGroupNumber,
                                                                     (SequenceElement) c
                                                                   );

                        String label = "";
                        String date = "";
                        if ( diagnosisLabel != null )
                        {
                            label = diagnosisLabel.getName();
                            Date d2 = diagnosisLabel.getDate();
                            String dateString = ( new SyncSimpleDateFormat( "dd.MM.yyyy" ) ).formatDate( d2 );
                            String timeString = ( new SyncSimpleDateFormat( "HH:mm:ss" ) ).formatDate( d2 );
                            date = dateString + " " + timeString;
                        }
                        else
                        {
                            if ( logger.debugIsEnabled() )
                            {
                                logger.debug(
                                        "There could be no Change Item found in the " +
                                        "historic Diagnosis of the waveform object"
                                );
                            }
                        }
                        // As for measurements, a missing label still adds the texts, with empty
                        // date and label.
                        ret.addEntry( dTXT, date, label );
                    }
                }
            }

        }
        return ret;
    }


    //*****************************************************************
    //* acquisition context

    public boolean hasAcquisitionContext() throws NoValidValueIndexException
    {
        // Same pattern as hasWaveformAnnotations: true only for a present sequence with at least
        // one item, and only that case sets the group-number fields. An empty sequence is logged
        // and gives false.
        DicomElement acquisitionContext =
            getDicomElement( DicomTagNames.TAG_acquisitionContextSequence );
        boolean hasContextInfo = false;
        if ( acquisitionContext != null )
        {
            if ( ( (SequenceElement) acquisitionContext ).getItemCount() > 0 )
            {
                setGroupNumbersByManufacturer();
                hasContextInfo = true;
            }
            else
            {
                logger.error(
                        "One or more items shall be present in waveform acquisition context sequence "
                        + "(0040,0555)."
                );
            }
        }
        return hasContextInfo;
    }


    /**
     * Reads the first concept code of the first acquisition-context item. The chained calls
     * require that item to hold a concept code sequence with code value, scheme designator, scheme
     * version and code meaning. A dictionary match wins over the meaning stored in the object. The
     * result is null when there is no context, or when neither source has a meaning.
     */
    public String getElectrodePlacement() throws InvalidDataException
    {
        String codeMeaning = null;
        if ( hasAcquisitionContext() )
        {
            DicomElement sequenceElement =
                getDicomElement( DicomTagNames.TAG_acquisitionContextSequence );
            if ( sequenceElement != null )
            {
                DicomElementList codeSequence = sequenceElement
                    .getValueAsSequence( 0 )
                    .getDicomElement( DicomTagNames.TAG_conceptCodeSequence )
                    .getValueAsSequence( 0 );
                // A code item with no elements is treated like no code at all, and the result
                // stays null.
                if ( codeSequence != null && codeSequence.getSize() > 0 )
                {
                    String codeValue = codeSequence.getDicomElement( DicomTagNames.TAG_codeValue )
                        .getValueAsString( 0 );
                    String codingScheme = codeSequence
                        .getDicomElement( DicomTagNames.TAG_codingSchemeDesignator )
                        .getValueAsString( 0 );
                    String codingSchemeVersion = codeSequence
                        .getDicomElement( DicomTagNames.TAG_codingSchemeVersion )
                        .getValueAsString( 0 );
                    String tmpCodeMeaning = codeSequence
                        .getDicomElement( DicomTagNames.TAG_codeMeaning )
                        .getValueAsString( 0 );
                    // The lookup uses value, scheme designator and scheme version together, so the
                    // same value under another version can miss.
                    DicomCode code = CodeDictionary.getInstance().findCode(
                        codeValue, codingScheme, codingSchemeVersion
                    );
                    if ( code != null )
                    {
                        codeMeaning = code.getMeaning();
                    }
                    else if ( !"".equals( tmpCodeMeaning ) )
                    {
                        codeMeaning = tmpCodeMeaning;
                    }
                    else
                    {
                        if ( logger.warnIsEnabled() )
                        {
                            logger.warn(
                                "Code Meaning of electrode placement is neither available in " +
                                "codes dictionary nor in dicom object."
                            );
                        }
                    }
                }
            }
        }
        return codeMeaning;
    }


    /**
     * Returns the Base64-decoded external data, or an empty string if there is none.
     */
    public String getExternalData() throws InvalidDataException
    {
        // Presence is checked first so the lookup below never runs on a missing element. A present
        // but empty element still goes through the Base64 decoder.
        if ( existsDicomElement( DicomTagNames.TAG_visusWaveformExternalData ) )
        {
            return Base64Facade.decodeString(
                    getDicomElement( DicomTagNames.TAG_visusWaveformExternalData ).getValueAsString( 0 ) );
        }
        return "";
    }


    /**
     * Precondition shared by every group accessor: the object holds a waveform sequence with an
     * item at this index. A missing channel-count element gives 0 with an error log. getSamples
     * then throws UnavailableException from readSamples, because a channel index must be below a
     * positive count.
     */
    @Override
    public int getNumberOfChannels( int multiplexGroupNumber ) throws InvalidDataException
    {
        DicomElement multiplexGroupSequence = getDicomElement( DicomTagNames.TAG_waveformSequence );

        DicomElementList multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );

        DicomElement numberOfWaveformChannels =
            multiplexItem.getDicomElement( DicomTagNames.TAG_numberOfWaveformChannels );
        if ( numberOfWaveformChannels == null )
        {
            logger.error( "Dicom tag for number of waveform channels (003A,0005) is empty or not present." );
            return 0;
        }
        else
        {
            return numberOfWaveformChannels.getValueAsInt( 0 );
        }
    }

    /**
     * Returns 0.0 when the channel item or the filter element is missing. It also returns 0.0 when
     * an index lookup throws NoValidValueIndexException, which is logged as a warning. The value
     * is parsed from its string form, so a non-numeric string escapes as NumberFormatException,
     * which is not caught here.
     */
    @Override
    public float getHighFilterFrequency( int multiplexGroupNumber, int channelNumber )
    {

        DicomElement multiplexGroupSequence = getDicomElement( DicomTagNames.TAG_waveformSequence );
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;
        DicomElement filterHighFrequencyElement = null;
        float filterHighFrequencyValue = 0.0f;

        try
        {
            multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
            channelDefinitionSequence =
                multiplexItem
                .getDicomElement( DicomTagNames.TAG_channelDefinitionSequence )
                .getValueAsSequence( channelNumber );
            // This check and the next keep 0.0 as the result when the channel item or its filter
            // element is missing.
            if ( channelDefinitionSequence != null )
            {
                filterHighFrequencyElement =
                    channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_filterHighFrequency );
            }
            if ( filterHighFrequencyElement != null )
            {
                filterHighFrequencyValue =
                        Float.parseFloat( filterHighFrequencyElement.getValueAsString( 0 ) );
            }
        }
        catch ( NoValidValueIndexException e )
        {
            logger.warn(
                "High filter element contains no valid value in element " +
                DicomTagNames.TAG_filterHighFrequency.toString() + ": " +
                e.getCause()
            );
        }
        return filterHighFrequencyValue;
    }

    /**
     * Same lookup path and fallbacks as getHighFilterFrequency, reading the low filter element
     * instead.
     */
    @Override
    public float getLowFilterFrequency( int multiplexGroupNumber, int channelNumber )
    {

        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;
        DicomElement filterLowFrequencyElement = null;
        float filterLowFrequencyValue = 0.0f;
        try
        {
            multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
            channelDefinitionSequence =
                multiplexItem
                .getDicomElement( DicomTagNames.TAG_channelDefinitionSequence )
                .getValueAsSequence( channelNumber );
            if ( channelDefinitionSequence != null )
            {
                filterLowFrequencyElement =
                    channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_filterLowFrequency );
            }
            if ( filterLowFrequencyElement != null )
            {
                filterLowFrequencyValue = Float.parseFloat(
                    filterLowFrequencyElement.getValueAsString( 0 )
                );
            }
        }
        catch ( NoValidValueIndexException e )
        {
            logger.warn(
                    "Low filter element contains no valid value in element " +
                    DicomTagNames.TAG_filterLowFrequency.toString() + ": " +
                    e.getCause()
            );
        }
        return filterLowFrequencyValue;
    }

    /**
     * Same lookup path and fallbacks as getHighFilterFrequency, reading the notch filter element.
     * A missing element or bad index gives 0.0.
     */
    public float getNotchFilterFrequency( int multiplexGroupNumber, int channelNumber )
    {

        DicomElement multiplexGroupSequence = getDicomElement( DicomTagNames.TAG_waveformSequence );
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;
        DicomElement notchFilterFrequencyElement = null;
        float notchFilterFrequencyValue = 0.0f;
        try
        {
            multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
            channelDefinitionSequence = multiplexItem
                .getDicomElement( DicomTagNames.TAG_channelDefinitionSequence )
                .getValueAsSequence( channelNumber );
            if ( channelDefinitionSequence != null )
            {
                notchFilterFrequencyElement =
                    channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_notchFilterFrequency );
            }
            if ( notchFilterFrequencyElement != null )
            {
                notchFilterFrequencyValue =
                    Float.parseFloat( notchFilterFrequencyElement.getValueAsString( 0 ) );
            }
        }
        catch ( NoValidValueIndexException e )
        {
            logger.warn(
                "Notch filter element contains no valid value in element " +
                DicomTagNames.TAG_notchFilterFrequency.toString() + ": " +
                e.getCause()
            );
        }
        return notchFilterFrequencyValue;
    }


    /**
     * Returns the per-channel sample count declared in the group item, or 0 with an error log when
     * it is absent. readSamples treats this only as a first guess and replaces it with the count
     * derived from the data length when they differ.
     */
    @Override
    public long getNumberOfSamples( int multiplexGroupNumber ) throws NoValidValueIndexException
    {
        DicomElementList multiplexItem = null;
        DicomElement numberOfWaveformSamples = null;
        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
        numberOfWaveformSamples = multiplexItem.getDicomElement( DicomTagNames.TAG_numberOfWaveformSamples );
        numberOfWaveformSamples = multiplexItem.getDicomElement( DicomTagNames.TAG_numberOfWaveformSamples );
        if ( numberOfWaveformSamples == null )
        {
            logger.error( "Dicom tag for number of waveform samples (003A,0010) is empty or not present." );
            return 0;
        }
        else
        {
            return numberOfWaveformSamples.getValueAsLong( 0 );
        }
    }


    /**
     * Number of multiplex groups. Valid group indexes for the other accessors run from 0 to this
     * count minus one.
     */
    public int getWaveformCount()
    {
        return getNrOfItems( DicomTagNames.TAG_waveformSequence );
    }


    /**
     * Parsed as a float from the element's string form, or 0 with an error when absent.
     * hasRhythmStrip divides by this value.
     */
    @Override
    public float getSamplingFrequency( int multiplexGroupNumber ) throws NoValidValueIndexException
    {
        DicomElementList multiplexItem = null;
        DicomElement samplingFrequency = null;

        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
        samplingFrequency = multiplexItem.getDicomElement( DicomTagNames.TAG_samplingFrequency );
        if ( samplingFrequency == null )
        {
            logger.error( "Dicom tag for sampling frequency (003A,001A) is empty or not present." );
            return 0f;
        }
        else
        {
            return Float.parseFloat( samplingFrequency.getValueAsString( 0 ) );
        }
    }


    /**
     * Descends one level below the group item: channel definition sequence, then the item at the
     * channel index. A missing sensitivity defaults to 1.0 rather than 0, so a value multiplied by
     * it is left unchanged.
     */
    @Override
    public float getChannelSensitivity( int multiplexGroupNumber, int channelNumber ) throws NoValidValueIndexException
    {
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;
        DicomElement channelSensitivity = null;

        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
        channelDefinitionSequence =
            multiplexItem.getDicomElement( DicomTagNames.TAG_channelDefinitionSequence ).
            getValueAsSequence( channelNumber );
        channelSensitivity =
            channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelSensitivity );
        if ( channelSensitivity == null )
        {
            if ( logger.warnIsEnabled() )
            {
                logger.warn(
                        "Dicom tag for channel sensitivity (003A,0210) is empty or not present. " +
                        "An arbitrary unit of 1 is assumed."
                );
            }
            return 1.0f;
        }
        else
        {
            return Float.parseFloat( channelSensitivity.getValueAsString( 0 ) );
        }
    }


    /**
     * The factor is read only when sensitivity is present; in that case a missing factor gives 0
     * with an error. Without sensitivity the result is 0, and a factor present anyway is logged as
     * out of place. Example: sensitivity present with factor "1.02" returns 1.02f. Unlike
     * getChannelSensitivity, the fallback here is 0, not 1.
     */
    @Override
    public float
    getChannelSensitivityCorrectionFactor( int multiplexGroupNumber,
                                           int channelNumber
                                         ) throws NoValidValueIndexException
    {
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;
        DicomElement channelSensitivity = null;
        DicomElement channelSensitivityCorrectionFactor = null;

        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
        channelDefinitionSequence =
           multiplexItem.getDicomElement( DicomTagNames.TAG_channelDefinitionSequence )
           .getValueAsSequence( channelNumber );
        channelSensitivity =
            channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelSensitivity );
        channelSensitivityCorrectionFactor = channelDefinitionSequence.getDicomElement(
            DicomTagNames.TAG_channelSensitivityCorrectionFactor
        );

        if ( channelSensitivity != null )
        {
            if ( channelSensitivityCorrectionFactor == null )
            {
                logger.error(
                        "Dicom tag for waveform channel sensitivity correction factor (003A,0212) is " +
                        "empty or not present."
                );
                return 0f;
            }
            else
            {
                return Float.parseFloat( channelSensitivityCorrectionFactor.getValueAsString( 0 ) );
            }
        }
        else if ( channelSensitivityCorrectionFactor != null )
        {
            logger.error(
                    "Dicom tag for waveform channel sensitivity correction factor (003A,0212) should " +
                    "not be present."
            );
        }
        return 0f;
    }


    /**
     * Returns a two-element array holding the code value and then the code meaning of the first
     * units item. It returns null when sensitivity is absent or the units sequence is missing. The
     * same pairing rule as for the correction factor applies, and the first units item must hold
     * both code elements.
     */
    @Override
    public String[] getChannelSensitivityUnits( int multiplexGroupNumber,
                                                int channelNumber
                                              ) throws NoValidValueIndexException
    {
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;
        DicomElement channelSensitivity = null;
        DicomElement channelSensitivityUnitsSequence = null;

        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
        channelDefinitionSequence =
            multiplexItem.getDicomElement( DicomTagNames.TAG_channelDefinitionSequence )
            .getValueAsSequence( channelNumber );
        channelSensitivity =
            channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelSensitivity );
        channelSensitivityUnitsSequence =
            channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelSensitivityUnitsSequence );

        if ( channelSensitivity != null )
        {
            if ( channelSensitivityUnitsSequence == null )
            {
                logger.error(
                        "Dicom tag for waveform channel sensitivity unit sequence (003A,0211) is empty " +
                        "or not present."
                );
                return null;
            }
            else
            {
                DicomElementList channelSensitivityUnitsItem = channelSensitivityUnitsSequence.
                                                               getValueAsSequence( 0 );
                DicomElement tag_codeMeaning = channelSensitivityUnitsItem.getDicomElement(
                                                 DicomTagNames.TAG_codeMeaning
                                              );
                DicomElement tag_codeValue = channelSensitivityUnitsItem.getDicomElement(
                    DicomTagNames.TAG_codeValue
                );
                return new String[] { tag_codeValue.getValueAsString( 0 ),
                                      tag_codeMeaning.getValueAsString( 0 )
                                    };
            }
        }
        else if ( channelSensitivityUnitsSequence != null )
        {
            logger.error(
                    "Dicom tag for waveform channel sensitivity unit sequence (003A,0211) should not be present."
            );
        }
        return null;
    }


    /**
     * Same pairing rule as the correction factor: the baseline is read only when sensitivity is
     * present. Every other case gives 0, with an error log when exactly one of the two elements
     * exists.
     */
    @Override
    public float
    getChannelBaseline( int multiplexGroupNumber,
                        int channelNumber
                      ) throws NoValidValueIndexException
    {
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;
        DicomElement channelSensitivity = null;
        DicomElement channelBaseline = null;

        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
        channelDefinitionSequence =
            multiplexItem.getDicomElement( DicomTagNames.TAG_channelDefinitionSequence )
            .getValueAsSequence( channelNumber );
        channelSensitivity =
            channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelSensitivity );
        channelBaseline =
            channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelBaseline );

        if ( channelSensitivity != null )
        {
            if ( channelBaseline == null )
            {
                logger.error( "Dicom tag for waveform channel baseline (003A,0213) is empty or not present." );
                return 0f;
            }
            else
            {
                return Float.parseFloat( channelBaseline.getValueAsString( 0 ) );
            }
        }
        else if ( channelBaseline != null )
        {
            logger.error( "Dicom tag for waveform channel baseline (003A,0213) should not be present." );
        }
        return 0f;
    }


    /**
     * Time skew and sample skew are treated as exclusive. A value is returned only when time skew
     * is present and sample skew absent; every other combination returns 0. Both present or both
     * absent is logged; sample skew alone returns 0 silently here, since getSampleSkew reads that
     * case.
     */
    public float getTimeSkew( int multiplexGroupNumber, int channelNumber ) throws NoValidValueIndexException
    {
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;
        DicomElement channelSampleSkew = null;
        DicomElement channelTimeSkew = null;

        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
        channelDefinitionSequence =
            multiplexItem.getDicomElement( DicomTagNames.TAG_channelDefinitionSequence ).
            getValueAsSequence( channelNumber );
        channelSampleSkew =
            channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelSampleSkew );
        channelTimeSkew = channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelTimeSkew );

        if ( channelSampleSkew == null && channelTimeSkew != null )
        {
            return Float.parseFloat( channelTimeSkew.getValueAsString( 0 ) );
        }
        else if ( channelSampleSkew == null && channelTimeSkew == null )
        {
            logger.error(
                "Dicom tags for waveform channel time skew (003A,0214) and " +
                "waveform channel sample skew ((003A,0214) are not present. " +
                "At least one of them must be present."
            );
        }
        else if ( channelSampleSkew != null && channelTimeSkew != null )
        {
            logger.error(
                "Dicom tags for waveform channel time skew (003A,0214) and " +
                "waveform channel sample skew ((003A,0214) are both present. " +
                "Only one of them should be present."
            );
        }
        return 0f;
    }


    /**
     * Mirror of getTimeSkew: a value only when sample skew is present and time skew absent. Time
     * skew alone gives 0 without a log.
     */
    public float getSampleSkew( int multiplexGroupNumber, int channelNumber ) throws NoValidValueIndexException
    {
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;
        DicomElement channelSampleSkew = null;
        DicomElement channelTimeSkew = null;

        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
        channelDefinitionSequence =
            multiplexItem.getDicomElement( DicomTagNames.TAG_channelDefinitionSequence ).
            getValueAsSequence( channelNumber );
        channelSampleSkew =
            channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelSampleSkew );
        channelTimeSkew = channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelTimeSkew );

        if ( channelSampleSkew != null && channelTimeSkew == null )
        {
            return Float.parseFloat( channelSampleSkew.getValueAsString( 0 ) );
        }
        else if ( channelSampleSkew == null && channelTimeSkew == null )
        {
            logger.error(
                "Dicom tags for waveform channel time skew (003A,0214) " +
                "and waveform channel sample skew ((003A,0214) are not present. " +
                "At least one of them must be present."
            );
        }
        else if ( channelSampleSkew != null && channelTimeSkew != null )
        {
            logger.error(
                "Dicom tags for waveform channel time skew (003A,0214) " +
                "and waveform channel sample skew ((003A,0214) are both present. " +
                "Only one of them should be present."
            );
        }
        return 0f;
    }


    /**
     * Optional per-channel offset, 0 when absent, with no log message. The element is looked up
     * once to test for it and again to read it.
     */
    public float
    getChannelOffset( int multiplexGroupNumber,
                      int channelNumber
                    ) throws NoValidValueIndexException
    {
        DicomElementList multiplexItem = null;
        DicomElementList channelDefinitionSequence = null;

        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber );
        channelDefinitionSequence =
            multiplexItem.getDicomElement( DicomTagNames.TAG_channelDefinitionSequence )
            .getValueAsSequence( channelNumber );

        if ( channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelOffset ) != null )
        {
            return Float.parseFloat(
               channelDefinitionSequence.getDicomElement( DicomTagNames.TAG_channelOffset )
               .getValueAsString( 0 )
            );
        }
        return 0f;
    }

    /**
     * Reads the first item of the channel's source sequence; the chain requires the channel
     * definition and source sequences to exist. A dictionary meaning is returned unmarked, while a
     * meaning taken only from the object gets a trailing asterisk, so the two can be told apart.
     * With neither, the result is just "*" after a warning. Example: a code absent from the
     * dictionary with stored meaning "Lead II" gives "Lead II*".
     */
    @Override
    public String
    getChannelSourceMeaning( int multiplexGroupNumber,
                             int channelNumber
                           ) throws NoValidValueIndexException
    {
        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        DicomModule multiplexItem = new DicomModule(
            multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber )
        );

        DicomElement channelDefinitionSequence =
            multiplexItem.getDicomElement( DicomTagNames.TAG_channelDefinitionSequence );

        DicomModule channelDefinition = new DicomModule(
            channelDefinitionSequence.getValueAsSequence( channelNumber )
        );

        DicomElement channelSourceSequence =
            channelDefinition.getDicomElement( DicomTagNames.TAG_channelSourceSequence );

        DicomModule channelSource = new DicomModule(
            channelSourceSequence.getValueAsSequence( 0 )
        );

        String codeMeaning = "";

        String codeValue = channelSource.getString( DicomTagNames.TAG_codeValue );
        String codingSchemeDesignator =
            channelSource.getString( DicomTagNames.TAG_codingSchemeDesignator );
        String codingSchemeVersion =
            channelSource.getString( DicomTagNames.TAG_codingSchemeVersion );

        DicomCode code = CodeDictionary.getInstance().findCode(
            codeValue, codingSchemeDesignator, codingSchemeVersion
        );

        // The stored meaning is optional and stays an empty string when absent, which leads to the
        // bare "*" result if the dictionary also misses.
        if ( channelSource.existsDicomElement( DicomTagNames.TAG_codeMeaning ) )
        {
            codeMeaning = channelSource.getDicomElement( DicomTagNames.TAG_codeMeaning )
                .getValueAsString( 0 );
        }

        String ret = null;
        if ( code != null )
        {
            ret = code.getMeaning();
        }
        else if ( !"".equals( codeMeaning ) )
        {
            ret = codeMeaning + "*";
        }
        else
        {
            if ( logger.warnIsEnabled() )
            {
                logger.warn( "Code Meaning is neither available in codes dictionary nor in dicom object." );
            }
            ret = codeMeaning + "*";
        }
        return ret;
    }



    /**
     * Same path as getChannelSourceMeaning, but returns the raw code value of the first source
     * item with no dictionary lookup or marking.
     */
    public String
    getChannelSourceValue( int multiplexGroupNumber,
                           int channelNumber
                         ) throws NoValidValueIndexException
    {
        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        DicomModule multiplexItem = new DicomModule(
            multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber )
        );

        DicomElement channelDefinitionSequence =
            multiplexItem.getDicomElement( DicomTagNames.TAG_channelDefinitionSequence );

        DicomModule channelDefinition = new DicomModule(
            channelDefinitionSequence.getValueAsSequence( channelNumber )
        );

        DicomElement channelSourceSequence =
            channelDefinition.getDicomElement( DicomTagNames.TAG_channelSourceSequence );

        DicomModule channelSource = new DicomModule(
            channelSourceSequence.getValueAsSequence( 0 )
        );
        return channelSource.getString( DicomTagNames.TAG_codeValue );
    }

    /**
     * Builds a map keyed by concept-name code value. Historic-group items give meaning, numeric
     * value cut to an int, and units code value. Change-group items give meaning, first referenced
     * sample position with dots turned to spaces and trimmed, and an empty string. The group
     * fields are used as they stand, so setGroupNumbersByManufacturer or a method calling it must
     * run first; with fields at -1 no item with a set group number matches.
     */
    public HashMap getAnnotationValues() throws NoValidValueIndexException, InvalidDataException
    {
        HashMap ret = new HashMap();
        // One scratch array is refilled for each matching item and passed through
        // StringTool.cloneArray before it is stored.
        String[] ecgAnnotationValues = new String[ 3 ];

        SequenceElement annotations =
            (SequenceElement) getDicomElement( DicomTagNames.TAG_waveformAnnotationSequence );

        if ( annotations != null )
        {
            int numItems = annotations.getItemCount();
            for ( int i = 0; i < numItems; i++ )
            {

                DicomElementList annotationItem = annotations.getValueAsSequence( i );
                DicomModule annotationModule =
                    new DicomModule( annotationItem );

                DicomElement annotationGroupNumber =
                    annotationModule.getDicomElement( DicomTagNames.TAG_annotationGroupNumber );

                // An unparsable group number throws InvalidDataException out of this method here,
                // unlike getAnnotationTexts, which logs and continues.
                if ( annotationGroupNumber != null &&
                     historicGroupNumber == annotationGroupNumber.getValueAsInt( 0 )
                )
                {
                    DicomElement conceptNameCodeSequence =
                        annotationModule.getDicomElement( DicomTagNames.TAG_conceptNameCodeSequence );
                    DicomElement measurementUnitsCodeSequence =
                        annotationModule.getDicomElement( DicomTagNames.TAG_measurementUnitsCodeSequence );

                    if ( conceptNameCodeSequence != null )
                    {
                        // Only the first item of the concept-name code sequence is read, and it
                        // must hold a code value.
                        DicomElementList conceptNameCodeItem = conceptNameCodeSequence.getValueAsSequence( 0 );

                        // HashMap.put replaces earlier values, so when two items share a code
                        // value the later item wins.
                        String measurementID = conceptNameCodeItem.getDicomElement(
                                                   DicomTagNames.TAG_codeValue
                                               ).getValueAsString( 0 );
                        if ( measurementUnitsCodeSequence != null )
                        {
                            DicomElementList measurementUnitslist =
                                measurementUnitsCodeSequence.getValueAsSequence( 0 );
                            DicomElement conceptCode =
                                measurementUnitslist.getDicomElement( DicomTagNames.TAG_codeValue
                            );

                            DicomElement conceptTerm = annotationModule.getDicomElement(
                                                             DicomTagNames.TAG_numericValue
                                                         );
                            // An item whose numeric value is empty is skipped entirely. Example:
                            // "72.9" is parsed as a double and cut by intValue to 72, stored as
                            // "72"; "-0.4" becomes "0".
                            if ( conceptTerm.getValuesAsObject() != null &&
                                 !conceptTerm.getValueAsString( 0 ).isEmpty()
                               )
                            {
                                ecgAnnotationValues[ 0 ] = conceptNameCodeItem.getDicomElement(
                                    DicomTagNames.TAG_codeMeaning
                                ).getValueAsString( 0 );
                                ecgAnnotationValues[ 1 ] = String.valueOf(
                                    Double.valueOf(
                                        Double.parseDouble( conceptTerm.getValueAsString( 0 ) )
                                    ).intValue()
                                );
                                ecgAnnotationValues[ 2 ] =
                                    conceptCode.getValueAsString( 0 );

                                ret.put( measurementID, StringTool.cloneArray( ecgAnnotationValues ) );

                            }
                        }
                        else
                        {
                            // Without a units sequence the measurement is not stored, and only a
                            // debug message records its meaning.
                            if ( logger.debugIsEnabled() )
                            {
                                logger.debug(
                                    "\n-------------------------------------------------\n" +
                                    "Unable to process annotation\n" +
                                    "CodeMeaning: " +
                                    conceptNameCodeItem.getDicomElement(
                                        DicomTagNames.TAG_codeMeaning
                                    ).getValueAsString( 0 )
                                );
                            }
                        }
                    }
                }
                else if ( annotationGroupNumber != null &&
                          changeGroupNumber == annotationGroupNumber.getValueAsInt( 0 )
                        )
                {
                    DicomElement conceptNameCodeSequence =
                        annotationModule.getDicomElement( DicomTagNames.TAG_conceptNameCodeSequence );

                    if ( conceptNameCodeSequence != null )
                    {
                        // Only the first concept-name item is read, as in the historic branch.
                        DicomElementList conceptNameCodeItem = conceptNameCodeSequence.getValueAsSequence( 0 );
                        String measurementID = conceptNameCodeItem.getDicomElement(
                                                   DicomTagNames.TAG_codeValue
                                               ).getValueAsString( 0 );

                        DicomElement textValueSequence =
                            annotationModule.getDicomElement( DicomTagNames.TAG_referencedSamplePositions );

                        // The element read here is the referenced sample positions element, and it
                        // must exist in change-group items.
                        if ( textValueSequence.getValuesAsObject() != null )
                        {
                            ecgAnnotationValues[ 0 ] =
                                conceptNameCodeItem.getDicomElement( DicomTagNames.TAG_codeMeaning )
                                    .getValueAsString( 0 );
                            // Example: a first value of "1250." becomes "1250 " and then "1250"
                            // after trimming; an inner dot, as in "12.5", becomes "12 5".
                            ecgAnnotationValues[ 1 ] =
                                annotationModule.getDicomElement( DicomTagNames.TAG_referencedSamplePositions )
                                    .getValueAsString( 0 ).replace( '.', ' ' ).trim();
                            ecgAnnotationValues[ 2 ] = "";
                            ret.put( measurementID, StringTool.cloneArray( ecgAnnotationValues ) );
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the first value of the group's originality element. The chained calls require that
     * element to exist in the group item.
     */
    public String getOriginality( int multiplexGroupNumber ) throws NoValidValueIndexException
    {
        return getDicomElement( DicomTagNames.TAG_waveformSequence )
            .getValueAsSequence( multiplexGroupNumber )
            .getDicomElement( DicomTagNames.TAG_waveformOriginality )
            .getValueAsString( 0 );
    }


    /**
     * Never returns null. A missing label element and a label without values each yield a
     * different bracketed placeholder, which never equals the rhythm label in hasRhythmStrip.
     */
    public String getMultiplexGroupLabel( int multiplexGroupNumber ) throws NoValidValueIndexException
    {
        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        DicomElement multiplexGroupLabel =
        ( (DicomElementList) ( multiplexGroupSequence.getValueAsSequence( multiplexGroupNumber ) ) )
        .getDicomElement( DicomTagNames.TAG_multiplexGroupLabel );
        if ( multiplexGroupLabel == null )
        {
            return "(No Multiplex Group Label found.)";
        }
        if ( multiplexGroupLabel.getValueMultiplication() > 0 )
        {
            return multiplexGroupLabel.getValueAsString( 0 );
        }
        return "(no value available)";
    }


    /**
     *
     * @param groupCnt int
     * @param channelNumber int
     * @param numOfChannels int
     * @param samplesPerChannel long
     * @param offset long
     * @return short[]
     * @throws InvalidDataException
     * @throws UnavailableException
     */
    public short[]
    readSamples( int groupCnt,
                 int channelNumber,
                 int numOfChannels,
                 long samplesPerChannel,
                 long offset
               ) throws InvalidDataException, UnavailableException
    {
        // Samples are stored time step by time step, each step holding one value per channel, so
        // sample i of channel c sits at i * numOfChannels + c. Example: with 3 channels, channel 1
        // reads positions 1, 4, 7 and so on. A samplesPerChannel above 0 returns that many samples
        // from offset; 0 or less returns the whole channel.
        DicomElementList multiplexItem = null;
        DicomElement multiplexGroupSequence =
            getDicomElement( DicomTagNames.TAG_waveformSequence );
        multiplexItem = multiplexGroupSequence.getValueAsSequence( groupCnt );
        DicomElement waveformData = multiplexItem.getDicomElement( DicomTagNames.TAG_waveformData );

        short[] allSamples = null;
        short[] samples = null;
        // The declared count is used only when it agrees with the length of the data.
        long numberOfSamples = getNumberOfSamples( groupCnt );

        if ( waveformData != null )
        {
            // OW data is used directly as 16-bit samples. Any other representation is cast to the
            // OB type and each byte is widened with its sign, so a byte with the top bit set
            // becomes a negative short.
            if ( waveformData.getValueRepresentation().equals( "OW" ) )
            {
                allSamples = ( (ValueRepOW) waveformData ).getValue();
            }
            else
            {
                byte[] byteValues = ( (ValueRepOB) waveformData ).getValue();

                allSamples = new short[ byteValues.length ];
                for ( int i = 0; i < byteValues.length; i++ )
                {
                    allSamples[ i ] = byteValues[ i ];
                }
            }
        }
        if ( allSamples != null )
        {
            // Checked before the division below, so a channel count of 0 is rejected here instead
            // of dividing by zero.
            if ( numOfChannels <= 0 || channelNumber < 0 || channelNumber >= numOfChannels )
            {
                throw new UnavailableException(
                        "Channel " + channelNumber + " is not available in multiplex group " + groupCnt + ".");
            }
//          the number of samples is recomputed from the data size
//            to cope with illegal dicom objects.
            long dataObjectSize = allSamples.length / numOfChannels;
            // Example: 12000 data values with 12 channels give 1000 samples per channel, so a
            // declared count of 1200 is replaced by 1000. Integer division drops leftover values
            // that do not fill a whole time step.
            if ( numberOfSamples != dataObjectSize )
            {
                if ( logger.debugIsEnabled() )
                {
                    logger.debug(
                        "Total number of samples is not a multiple " +
                        "of lead samples in multiplex group number " +
                        groupCnt + " . Check dicom object."
                    );
                }
                numberOfSamples = dataObjectSize;
            }

            // The int cast limits one channel to at most Integer.MAX_VALUE samples.
            samples = new short[ (int) numberOfSamples ];

            for ( int i = 0; i < numberOfSamples; i++ )
            {
                samples[ i ] = allSamples[ i * numOfChannels + channelNumber ];
            }
        }

        // The offset must be at least 0, and offset plus count must not pass the channel length.
        // Example: for 1000 samples, a request of 250 at offset 800 fails because 800 > 750;
        // offset 750 succeeds and returns samples 750 to 999.
        if ( samplesPerChannel > 0 && samples != null )
        {
            if ( offset < 0 || offset > samples.length - samplesPerChannel )
            {
                throw new UnavailableException(
                        "Requested sample range is not available in multiplex group " + groupCnt + ".");
            }
            final short[] samplesWithOffset = new short[ (int) samplesPerChannel ];

            for ( int i = 0; i < samplesPerChannel; i++ )
            {
                samplesWithOffset[ i ] = samples[ (int) ( i + offset ) ];
            }
            return samplesWithOffset;
        }
        // Reached when no range was requested, or when a range was requested but the group has no
        // data element; both cases end here when samples is null.
        if ( samples == null )
        {
            throw new UnavailableException(
                    "Waveform data samples are missing in multiplex group " + groupCnt + ".");
        }
        short[] unusedSamples = new short[ (int) numberOfSamples ];
        return samples;
    }

    /**
     *
     * @param multiplexGroupNumber int
     * @param channelNumber int
     * @throws InvalidDataException
     * @throws UnavailableException
     * @return short[]
     */
    @Override
    public short[] getSamples( int multiplexGroupNumber,
                               int channelNumber
                             ) throws InvalidDataException, UnavailableException
    {
        // A count of 0 selects the whole channel. The channel count comes from the group item, so
        // a missing count element ends in UnavailableException.
        return readSamples( multiplexGroupNumber,
                            channelNumber,
                            getNumberOfChannels( multiplexGroupNumber ),
                            0,
                            0
                          );
    }


    /**
     * @param multiplexGroupNumber int
     * @param channelNumber int
     * @param samplesPerChannel long
     * @param offset long
     * @throws InvalidDataException
     * @throws UnavailableException
     * @return short[]
     */

    public short[]
    getSampleRange( int multiplexGroupNumber,
                    int channelNumber,
                    long samplesPerChannel,
                    long offset
                  ) throws InvalidDataException, UnavailableException
    {
        // Same as getSamples but forwards the range. Count and offset are checked in readSamples
        // against the channel length derived from the data.
        return readSamples( multiplexGroupNumber,
                            channelNumber,
                            getNumberOfChannels( multiplexGroupNumber ),
                            samplesPerChannel,
                            offset
                          );
    }


    /**
     * Returns the raw data of a group with all channels still interleaved, unlike readSamples,
     * which extracts one channel. The OW array is returned as the element gives it.
     */
    public short[] getWaveformData( int multiplexGroupNumber ) throws NoValidValueIndexException
    {
        DicomElement waveformData = getDicomElement( DicomTagNames.TAG_waveformSequence )
            .getValueAsSequence( multiplexGroupNumber )
            .getDicomElement( DicomTagNames.TAG_waveformData );

        // OW data is read as 16-bit values, any other representation one sample per byte. A missing
        // element gives a shared empty array.
        if ( waveformData != null )
        {
            if ( waveformData.getValueRepresentation().equals( "OW" ) )
            {
                return ( (ValueRepOW) waveformData ).getValue();
            }
            byte[] byteValues = ( (ValueRepOB) waveformData ).getValue();
            short[] byteSamples = new short[ byteValues.length ];
            for ( int i = 0; i < byteValues.length; i++ )
            {
                // Same signed widening as in readSamples, so both methods give equal values for
                // byte data.
                byteSamples[ i ] = byteValues[ i ];
            }
            return byteSamples;
        }
        return EMPTY_SAMPLES;
    }


    /**
     * Scans the whole channel returned by getSamples. An empty channel gives 0 instead of
     * Integer.MIN_VALUE. Exceptions from getSamples pass through.
     */
    public int getMaxSample( int multiplexGroupNumber, int channelNumber ) throws InvalidDataException
    {
        short[] samples = getSamples( multiplexGroupNumber, channelNumber );
        int max = Integer.MIN_VALUE;
        if ( samples.length > 0 )
        {
            for ( int i = 0; i < samples.length; i++ )
            {
                if ( samples[ i ] > max )
                {
                    max = samples[ i ];
                }
            }
        }
        else
        {
            max = 0;
        }
        return max;
    }
    /**
     * Mirror of getMaxSample. An empty channel gives 0 instead of Integer.MAX_VALUE.
     */
    public int getMinSample( int multiplexGroupNumber, int channelNumber ) throws InvalidDataException
    {
        short[] samples = getSamples( multiplexGroupNumber, channelNumber );
        int min = Integer.MAX_VALUE;
        if ( samples.length > 0 )
        {
            for ( int i = 0; i < samples.length; i++ )
            {
                if ( samples[ i ] < min )
                {
                    min = samples[ i ];
                }
            }
        }
        else
        {
            min = 0;
        }
        return min;
    }

    /**
     * Changes this object in place and returns it. First it gives the object new series and
     * instance UIDs dated now. It then moves every existing diagnosis-group item into a new item
     * of the private data-save sequence. Next it writes one diagnosis item per displayed text, and
     * finally it calls AnnotationHelper.writeLabel with the originator and time. Each stage
     * catches InvalidDataException separately, and the second catch covers everything from the
     * move on.
     */
    @Override
    public DicomObject addAnnotations( String[] displayedAnnotationTexts, String originator )
    {

        // ecg refers to this instance, so every change below modifies the object on which the
        // method was called.
        DicomObject ecg = this;
        try
        {
            // The group numbers decide which existing items count as diagnosis. A failure is only
            // logged and the fields keep their previous values.
            setGroupNumbersByManufacturer();
        }
        catch ( NoValidValueIndexException e )
        {
            logger.warn(
                    "The Annotation Group Numbers could not be set for the loaded ECG-File.",
                    e
            );
        }
        // One moment is taken here and reused for the series date and time, the writer's dates and
        // the final label.
        Date time = new Date( System.currentTimeMillis() );
        try
        {
            // The writer receives the SOP class and the current instance UID before a new instance
            // UID replaces it a few lines below, so it is given the previous identity.
            final DicomElementWriter stamper = new DicomElementWriter(
                ecg.getDicomElementList()
            );

            stamper.setUids( ecg.getSOPCommonModule().getSOPClassUID(),
                             ecg.getSOPCommonModule().getSOPInstanceUID()
            );
            stamper.setFlags( false, false );

            // Both UIDs are replaced on every call, so the annotated result is a new series and
            // instance even when the text array is empty.
            String seriesInstanceUid = UidGenerator.generateUniqueUid();
            ecg.getSeriesModule().setSeriesInstanceUID( seriesInstanceUid );
            String sopInstanceUid = UidGenerator.generateUniqueUid();
            ecg.getSOPCommonModule().setSOPInstanceUID( sopInstanceUid );
            ecg.getSeriesModule().setSeriesDate( time );
            ecg.getSeriesModule().setSeriesTime( time );
            stamper.setDates( time );

        }

        catch ( InvalidDataException e )
        {
            // A format error skips the remaining stamping steps, but the annotation changes below
            // still run.
            logger.error( "UID and/or date doesn't have a valid format: ", e );
        }
        try
        {
            DicomElement waveformAnnotationSequence =
                ecg.getDicomElement( DicomTagNames.TAG_waveformAnnotationSequence );
            SequenceElement newSequence = new SequenceElement(
                DicomTagNames.TAG_waveformAnnotationSequence
            );

            DicomElement referencedWaveformChannels = null;

            if ( waveformAnnotationSequence != null )
            {
                int numItems = ( (SequenceElement)waveformAnnotationSequence ).getItemCount();

                for ( int i = 0; i < numItems; i++ )
                {

                    DicomElementList annotationItem =
                        waveformAnnotationSequence.getValueAsSequence( i );

                    if ( annotationItem != null )
                    {
                        DicomElement annotationGroupNumber =
                            annotationItem.getDicomElement( DicomTagNames.TAG_annotationGroupNumber );

                        if ( annotationGroupNumber != null )
                        {
                            int annGrpNr = -1;

                            try
                            {
                                annGrpNr = annotationGroupNumber.getValueAsInt( 0 );
                            }
                            catch ( InvalidDataException idex )
                            {
                            }

                            // An unparsable group number stays -1, so it matches
                            // diagnosisGroupNumber only while that field is also still -1.
                            if ( annGrpNr == diagnosisGroupNumber )
                            {
                                // The channel reference of the first moved diagnosis item is kept
                                // and later copied into every new item, so the new annotations
                                // point at the same channels as the old ones.
                                if ( referencedWaveformChannels == null )
                                {
                                    referencedWaveformChannels =
                                        annotationItem.getDicomElement( DicomTagNames.TAG_referencedWaveformChannels );
                                }
                                newSequence.addItem( annotationItem );
                                ( (SequenceElement) waveformAnnotationSequence ).removeItem( i );
                                // Removing item i shifts later items down by one, so the count is
                                // re-read and i is stepped back to visit the item that moved into
                                // slot i.
                                numItems = ( (SequenceElement) waveformAnnotationSequence ).getItemCount();
                                i--;
                            }
                        }
                    }
                }
            }
            // History is written only when at least one diagnosis item was moved. With none, the
            // new texts are added without a history entry.
            if ( newSequence.getItemCount() > 0 )
            {
                DicomElementList change = new DicomElementList();

                change.insertDicomElement( newSequence );
                change.insertDicomElement(
                        new LongString(
                                DicomTagNames.TAG_visusPrivateCreatorDataElementChange, "Visus Change" )
                );

                // When the moved items carry no label, one is first written into them with an
                // empty name and the acquisition date-time, and the history item records an empty
                // originator and that date. Otherwise the history item records the caller's
                // originator and the current time.
                if ( AnnotationHelper.findLabel( diagnosisGroupNumber, newSequence ) == null )
                {

                    java.util.Date d = getDate( DicomTagNames.TAG_waveformAcquisitionDateTime );
                    AnnotationHelper.writeLabel(
                            "", d, newSequence, diagnosisGroupNumber
                    );
                    change.insertDicomElement(
                            new LongString( DicomTagNames.TAG_visusDataSaveOrginator, "" )
                    );
                    change.insertDicomElement( new ValueRepDA( DicomTagNames.TAG_visusDataSaveDate, d ) );
                    change.insertDicomElement( new ValueRepTM( DicomTagNames.TAG_visusDataSaveTime, d ) );
                    // Both branches store the same save ID, 1.0, for every save made here.
                    change.insertDicomElement( new DoubleElement( DicomTagNames.TAG_visusDataSaveID, 1.0 ) );
                }
                else
                {
                    change.insertDicomElement(
                        new LongString( DicomTagNames.TAG_visusDataSaveOrginator, originator )
                    );
                    change.insertDicomElement(
                        new ValueRepDA( DicomTagNames.TAG_visusDataSaveDate, time )
                    );
                    change.insertDicomElement(
                        new ValueRepTM( DicomTagNames.TAG_visusDataSaveTime, time )
                    );
                    change.insertDicomElement(
                        new DoubleElement( DicomTagNames.TAG_visusDataSaveID, 1.0 )
                    );
                }

                // A change is appended after any earlier ones, or a new sequence is created for
                // it. insertDicomElement is called in both cases.
                SequenceElement visusDataSaveSequence =
                    (SequenceElement)ecg.getDicomElement(
                        DicomTagNames.TAG_visusDataSaveSequence
                    );
                if ( visusDataSaveSequence == null )
                {
                    visusDataSaveSequence =
                        new SequenceElement( DicomTagNames.TAG_visusDataSaveSequence );
                }
                visusDataSaveSequence.addItem( change );
                ecg.insertDicomElement( visusDataSaveSequence );
                // The private creator element is added once at the top level if absent. Every
                // change item also carries its own copy made above.
                if ( !ecg.existsDicomElement( DicomTagNames.TAG_visusPrivateCreatorDataElementChange ) )
                {
                    ecg.insertDicomElement(
                        new LongString(
                            DicomTagNames.TAG_visusPrivateCreatorDataElementChange, "Visus Change"
                        )
                    );
                }
            }

            // With no diagnosis item to copy from, new items get a channel-reference element
            // holding the values 1 and 0.
            if ( referencedWaveformChannels == null )
            {
                referencedWaveformChannels = new UnsignedShortElement(
                    DicomTagNames.TAG_referencedWaveformChannels
                );
                ( (UnsignedShortElement) referencedWaveformChannels ).setValues( new int[] { 1, 0 } );
            }

            // Each text is passed its own index as the position argument of addItem. An empty text
            // array adds nothing and also skips the label call below.
            for ( int i = 0; i < displayedAnnotationTexts.length; i++ )
            {

                DicomElementList annotationItem = new DicomElementList();
                UnsignedShortElement annotationGroupNumber = new UnsignedShortElement(
                    DicomTagNames.TAG_annotationGroupNumber, diagnosisGroupNumber
                );

                ShortTextValue unformattedTextValue = new ShortTextValue(
                    DicomTagNames.TAG_unformattedTextValue, displayedAnnotationTexts[ i ]
                );

                annotationItem.insertDicomElement( annotationGroupNumber );
                annotationItem.insertDicomElement( unformattedTextValue );
                // Each item gets its own clone of the channel reference, so no two items share one
                // element instance.
                annotationItem.insertDicomElement( (DicomElement)referencedWaveformChannels.clone() );

                // Only the first new item creates the sequence when none existed, and that
                // sequence is inserted into the object. Later iterations find it non-null and add
                // to it.
                if ( waveformAnnotationSequence == null )
                {
                    waveformAnnotationSequence =
                        new SequenceElement( DicomTagNames.TAG_waveformAnnotationSequence );
                    ( (SequenceElement) waveformAnnotationSequence ).addItem( annotationItem, i );
                    ecg.insertDicomElement( waveformAnnotationSequence );
                }
                else
                {
                    ( (SequenceElement) waveformAnnotationSequence ).addItem( annotationItem, i );
                }
            }

            // The label is written into the sequence that now holds the new texts, under the
            // diagnosis group, with the caller's originator and the call time.
            if ( displayedAnnotationTexts.length > 0 )
            {
                AnnotationHelper.writeLabel(
                    originator, time, (SequenceElement) waveformAnnotationSequence, diagnosisGroupNumber
                );
            }
        }
        catch ( InvalidDataException ee )
        {
            // An error at any step is logged, and the partly changed object is still returned.
            logger.error( ee, ee );
        }
        return ecg;
    }


    /**
     * Collects the first unformatted text of each item in the given group, in sequence order. A
     * matching item without a text element is skipped, and one whose text has no values adds an
     * empty string. A null sequence or no match gives a new empty array, never null. Example:
     * items in groups 0, 6, 6, 0 with GROUP 6 fill two slots of a length-4 array, and only those
     * two are returned.
     */
    private String[] getAnnotationTexts( DicomElement annotation,
                                         final int GROUP
                                       ) throws NoValidValueIndexException
    {
        DicomElementList annotationItem;
        DicomElement annotationGroupNumber;

        if ( annotation == null )
        {
            return new String[ 0 ];
        }

        int numItems = ( (SequenceElement)annotation ).getItemCount();
        // Sized for the case where every item matches; count tracks how many slots are filled.
        String[] texts = new String[ numItems ];
        int count = 0;

        for ( int i = 0; i < numItems; i++ )
        {

            annotationItem = null;
            annotationItem = annotation.getValueAsSequence( i );


            if ( annotationItem != null )
            {
                annotationGroupNumber = annotationItem.getDicomElement(
                        DicomTagNames.TAG_annotationGroupNumber
                );

                if ( annotationGroupNumber != null )
                {
                    int annGrpNr = -1;

                    try
                    {
                        annGrpNr = annotationGroupNumber.getValueAsInt( 0 );
                    }
                    catch ( InvalidDataException idex )
                    {
                         // The unparsable number is logged and stays -1, so the item is collected
                         // only when GROUP is -1 as well.
                         logger.error( idex, idex );
                    }

                    if ( annGrpNr == GROUP )
                    {
                        DicomElement unformattedText =
                            annotationItem.getDicomElement( DicomTagNames.TAG_unformattedTextValue );

                        if ( unformattedText != null )
                        {
                            if ( unformattedText.getValueMultiplication() == 0 )
                            {
                               if ( logger.debugIsEnabled() )
                               {
                                   logger.debug( "Number of elements and/or value multiplication is zero" );
                               }
                                texts[ count++ ] = "";
                            }
                            else
                            {
                               String[] s = unformattedText.getValues();
                               texts[ count++ ] = s[ 0 ];
                            }
                        }
                    }
                }
            }
        }

        // The copy trims the unused tail, so callers can use the array length as the number of
        // texts.
        if ( count > 0 )
        {
            String[] usedTexts = new String[ count ];
            System.arraycopy( texts, 0, usedTexts, 0, usedTexts.length );
            return usedTexts;
        }
        return new String[ 0 ];
    }


    /**
     * Every branch, including the default, assigns the same four values: 0, 1, 2 and 6. Any
     * manufacturer value that is present therefore gives identical numbers, and the substring
     * tests only pick which branch runs. Only a missing manufacturer element leaves the fields
     * untouched, at -1 if they were never set.
     */
    public void setGroupNumbersByManufacturer() throws NoValidValueIndexException
    {
        final DicomElement e = getDicomElement( DicomTagNames.TAG_manufacturer );
        if ( e != null )
        {
            final String manufacturer = e.getValueAsString( 0 );

            if ( manufacturer.indexOf( "Mortara" ) > -1 )
            {
                measurementGroupNumber = 0;
                historicGroupNumber = 1;
                changeGroupNumber = 2;
                diagnosisGroupNumber = 6;
            }
            else if ( manufacturer.indexOf( "Schiller" ) > -1 )
            {
                measurementGroupNumber = 0;
                historicGroupNumber = 1;
                changeGroupNumber = 2;
                diagnosisGroupNumber = 6;
            }
            else if ( manufacturer.indexOf( "GE Medical Systems" ) > -1 )
            {
                measurementGroupNumber = 0;
                historicGroupNumber = 1;
                changeGroupNumber = 2;
                diagnosisGroupNumber = 6;
            }
            else if ( manufacturer.indexOf( "Philips" ) > -1 )
            {
                measurementGroupNumber = 0;
                historicGroupNumber = 1;
                changeGroupNumber = 2;
                diagnosisGroupNumber = 6;
            }
            else if ( manufacturer.indexOf( "SCP" ) > -1 )
            {
                measurementGroupNumber = 0;
                historicGroupNumber = 1;
                changeGroupNumber = 2;
                diagnosisGroupNumber = 6;
            }
            else
            {
                // Set default.
                measurementGroupNumber = 0;
                historicGroupNumber = 1;
                changeGroupNumber = 2;
                diagnosisGroupNumber = 6;
            }
        }
    }


    /**
     * Both switches are read from system properties on every call and default to true.
     * Boolean.valueOf treats any value other than "true", case ignored, as false. Secondary
     * (diagnosis) labels are preferred. Primary (measurement) labels are used only when no
     * secondary labels exist and automatic display is allowed. Otherwise the result is an empty
     * string.
     */
    public final String getDiagnosisText( String primSepar ) throws NoValidValueIndexException
    {
        String strText = "";
        boolean dispDiagnose =
            Boolean.valueOf(
                System.getProperty( "com.fenvonor.waveform.displayDiagnosis", "true" )
            );
        boolean dispAutoDiagnose =
            Boolean.valueOf(
                System.getProperty( "com.fenvonor.waveform.displayAutomaticDiagnosis", "true" )
            );

        if ( dispDiagnose )
        {
            // getAnnotations rebuilds the full view including history entries, but only the
            // primary and secondary entries are used here.
            LeadGroup mdt = getAnnotations();

            if ( mdt.hasSecondaryLabels() )
            {
                // primSepar is handed to joinLabels as the separator placed between labels.
                strText = mdt.getSecondary().joinLabels( primSepar );
            }
            else if ( mdt.hasPrimaryLabels() && dispAutoDiagnose )
            {
                strText = mdt.getPrimary().joinLabels( primSepar );
            }
        }
        return strText;
    }

}
