package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.waveform.utils.WaveformDiagnosis;

import java.io.IOException;

/**
 * The class WaveformAbstractIOD is the parent to all DICOM Waveform IODs.
 */
public abstract class WaveformAbstractIOD extends DicomObject {

   /**
    * Default Constructor
    */
   public WaveformAbstractIOD() {
      super();
   }

   /**
    * Constructor
    * 
    * @param byteArray byte array
    * 
    * @throws NoValidDicomObjectException Thrown in case doesn't contain a valid DICOM stream/incomplete
    * @throws UnsupportedTransferSyntaxException Thrown if the {@link DicomObject} doesn't have a supported transfer syntax
    * @throws UnsupportedDicomObjectException Thrown if the {@link DicomObject} does have an undefined
    *             or unsupported dicom object IOD
    * @throws CommonDicomException Thrown in case of an internal library error
    */
   public WaveformAbstractIOD(final byte[] byteArray) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException,
         CommonDicomException {
      // Parsing and validation happen in the DicomObject constructor. Its exceptions propagate
      // unchanged, so no partially built waveform object is returned.
      super(byteArray);
   }

   /**
    * Constructor
    * 
    * @param fileName name of dicom file
    * 
    * @throws NoValidDicomObjectException Thrown in case doesn't contain a valid DICOM stream/incomplete
    * @throws UnsupportedTransferSyntaxException Thrown if the {@link DicomObject} doesn't have a supported transfer syntax
    * @throws UnsupportedDicomObjectException Thrown if the {@link DicomObject} does have an undefined
    *             or unsupported dicom object IOD
    * @throws CommonDicomException Thrown in case of an internal library error
    * @throws IOException Cannot read or delete the file specified 
    */
   public WaveformAbstractIOD(final String fileName) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException,
         CommonDicomException, IOException {
      // Same as the byte array constructor, with IOException added for failures reading the file.
      super(fileName);
   }

   /**
    * Constructor
    * 
    * @param dicomObj a dicom object
    */
   public WaveformAbstractIOD(final DicomObject dicomObj) {
      // No waveform-specific check is made here; callers learn what the object holds through
      // methods such as isECG and hasCurveData.
      super(dicomObj);
   }

   /**
    * Checks if the current object contains curve data
    * @return the boolean value, <code>true</code> contains curve data .
    * @throws NoValidValueIndexException 
    */
   public abstract boolean hasCurveData() throws NoValidValueIndexException;

   /**
    * Handle SOPClass constants and checks.
    * 
    * @return SOPClassUID as String.
    */
   public abstract String getSOPClassUID();

   /**
    * Returns the number of leads of the current object.
    * 
    * @param startGroup startGroup index to find the correct leads
    * @return The number of leads.
    * @throws InvalidDataException 
    */
   public abstract int getNumberOfLeads(int startGroup) throws InvalidDataException;

   /**
    * Returns the data of a specific channel as short.
    * 
    * @param waveformIndex number of the current multiplex group
    * @param channelIndex the specific index of the channel
    * @return short[]  The value array as short.
    * @throws InvalidDataException 
    */
   public abstract short[] getWaveformDataAsShort(int waveformIndex, int channelIndex) throws InvalidDataException;

   /**
    * Returns the filter high frequency of a specific channel.
    * 
    * @param waveformIndex number of the current multiplex group
    * @param channelIndex the specific index of the channel
    * @return The filter high frequency as a floating value.
    * @throws NoValidValueIndexException 
    */
   public abstract float getFilterHighFrequency(int waveformIndex, int channelIndex) throws NoValidValueIndexException;

   /**
    * Returns the filter low frequency of a specific channel.
    * 
    * @param waveformIndex number of the current multiplex group
    * @param channelIndex the specific index of the channel
    * @return The filter low frequency as a floating value.
    * @throws NoValidValueIndexException 
    */
   public abstract float getFilterLowFrequency(int waveformIndex, int channelIndex) throws NoValidValueIndexException;

   /**
    * Returns the total number of samples of a single channel.
    * 
    * @param waveformIndex number of the current multiplex group
    * @return The number of samples.
    * @throws NoValidValueIndexException 
    */
   public abstract long getNumberOfSamples(int waveformIndex) throws NoValidValueIndexException;

   /**
    * Returns the sampling frequency in Hz.
    * 
    * @param waveformIndex number of the current multiplex group
    * @return (003A 001A) sampling Frequency as a floating value.
    * @throws NoValidValueIndexException 
    */
   public abstract float getSamplingFrequency(int waveformIndex) throws NoValidValueIndexException;

   /**
    * Returns the sensitivity of a specific channel.
    * 
    * @param waveformIndex number of the current multiplex group
    * @param channelIndex the specific index of the channel
    * @return The factor.
    * @throws NoValidValueIndexException 
    */
   public abstract float getLeadSensitivity(int waveformIndex, int channelIndex) throws NoValidValueIndexException;

   /**
    * Returns the lead sensitivity correction factor of a specific channel.
    * 
    * @param waveformIndex number of the current multiplex group
    * @param channelIndex the specific index of the channel
    * @return The factor.
    * @throws NoValidValueIndexException 
    */
   public abstract float getLeadSensitivityCorrectionFactor(int waveformIndex, int channelIndex) throws NoValidValueIndexException;

   /**
    * Returns the lead sensitivity unit of a specific channel of an ECG.
    * 
    * @param waveformIndex number of the current multiplex group
    * @param channelIndex the specific index of the channel
    * @return The unit code and the code meaning as a String array.
    * @throws NoValidValueIndexException 
    */
   public abstract String[] getLeadSensitivityUnit(int waveformIndex, int channelIndex) throws NoValidValueIndexException;

   /**
    * Returns the lead label of a specific channel.
    * 
    * @param waveformIndex number of the current multiplex group
    * @param channelIndex the specific index of the channel
    * @return The label.
    * @throws NoValidValueIndexException 
    */
   public abstract String getLabelForLeadByCodeValue(int waveformIndex, int channelIndex) throws NoValidValueIndexException;

   /**
    * Returns the baseline of a specific channel.
    * 
    * @param waveformIndex number of the current multiplex group
    * @param channelIndex the specific index of the channel
    * @return The baseline of the lead.
    * @throws NoValidValueIndexException 
    */
   public abstract float getLeadBaseline(int waveformIndex, int channelIndex) throws NoValidValueIndexException;

   /**
    * Returns {@code true} if  SOP Class UID is an ECG.
    * 
    * @return boolean with the result
    */
   public abstract boolean isECG();

   /**
    * Checks if object contains a resting 12 lead ecg.
    * 
    * @return The boolean value, {@code true} means it is a 12 lead resting ecg.
    * @throws NoValidValueIndexException
    * @throws InvalidDataException
    */
   public abstract boolean is12LeadRestingECG() throws NoValidValueIndexException, InvalidDataException;

   /**
    * Checks if object contains a 12 lead ecg.
    * 
    * @return The boolean value, {@code true} means it is a 12 lead ecg.
    * @throws NoValidValueIndexException
    */
   public abstract boolean is12LeadECGSopClass() throws NoValidValueIndexException;

   /**
    * Checks if object is a general ecg.
    * 
    * @return The boolean value, {@code true} means it is a general ecg.
    * @throws NoValidValueIndexException
    */
   public abstract boolean isGeneralECGSopClass() throws NoValidValueIndexException;

   /**
    * Checks if object is an ambulatory ecg.
    * 
    * @return The boolean value, {@code true} means it is an ambulatory ecg.
    * @throws NoValidValueIndexException
    */
   public abstract boolean isAmbulatoryECGSopClass() throws NoValidValueIndexException;

   /**
    * Determines if a diagnosis is present
    * @return {@code true} if diagnosis is present otherwise {@code false}
    * @throws NoValidValueIndexException
    */
   public abstract boolean isDiagnosisPresent() throws NoValidValueIndexException;

   /**
    * 
    * @return diagnosis
    * @throws NoValidValueIndexException 
    */
   public abstract WaveformDiagnosis getDiagnosis() throws NoValidValueIndexException;
   
   /**
    * Set the diagnosis.
    * 
    * @param diagnosisCodes codes
    * @param diagnosisText text
    * @return Instance of the current object
    * @throws NoValidValueIndexException 
    */
   public abstract DicomObject setDiagnosis(String[] diagnosisCodes, String diagnosisText) throws NoValidValueIndexException;
}
