/*
 * Converts a parsed Draeger ECG, meaning its header fields plus one short sample array per lead,
 * into a DICOM waveform ECG object. convert starts from a basic waveform built by
 * ScpEcgToDicomConverter and then fills the patient, study, series, equipment, waveform
 * identification, waveform and acquisition context parts in a fixed order. The study module must
 * be filled before the waveform identification step, because content date, content time and
 * acquisition date time are read back from it. The waveform step writes one RHYTHM multiplex group
 * with a channel definition per available lead and sample-interleaved data. The acquisition
 * context step adds systolic and diastolic blood pressure as numeric items.
 */
package com.fenvonor.dicomTk.converter.draegerecg;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.converter.scpecg.LeadName;
import com.fenvonor.dicomTk.converter.scpecg.ScpEcgToDicomConverter;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.dicomTk.waveform.data.DraegerECG;
import com.fenvonor.dicomTk.waveform.data.DraegerECGConstantNames;
import com.fenvonor.dicomTk.waveform.data.DraegerECGHeader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.LowerCaseKeyHashtable;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This class is used to convert DraegerECG files to DICOM ECG files
 */
public class DraegerEcgToDicomConverter
{
	/**
	 * Reference to the logger instance
	 */
	private static Logger				logger								= LoggerFactory.getInstance("jx.dicomTk.converter.draegerecg");

	/**
	 * Specifies the possible entries for the multiplex group label value
	 */
	private static final String			MULTIPLEX_GROUP_LABEL_RHYTHM		= "RHYTHM";

	/**
	 * Specifies the originality of the waveform data
	 */
	private static final String			ORIGINALITY_ORIGINAL				= "ORIGINAL";

	/**
	 * Constructs a new instance of this class
	 */
	public DraegerEcgToDicomConverter ()
	{
		// Nothing here
	}

	/**
	 * Converts and returns a new <code>WaveformEcgIOD</code> object from a
	 * {@link DraegerECG} object
	 * 
	 * @param ecgFile the source file that the given {@link DraegerECG} object was
	 *            created from
	 * @param draegerECG the {@link DraegerECG} object that contains the data to be
	 *            converted
	 * @param customDicomTags custom DICOM tags passed on to the basic waveform
	 * @return the newly created <code>WaveformEcgIOD</code> object containing
	 *         the data from the {@link DraegerECG} object
	 * @throws Exception if an error occurs
	 */
	public WaveformEcgIOD convert (File ecgFile, DraegerECG draegerECG, HashMap customDicomTags) throws Exception
	{
		// The guard keeps the absolute path from being built when debug logging is off.
		if (logger.debugIsEnabled())
		{
			logger.debug("Converting DraegerECG file: " + ecgFile.getAbsolutePath());
		}

		//Extract header from draegerECG
		DraegerECGHeader header = draegerECG.getHeader();	
		
		// Create basic DICOM EcgWaveForm
		WaveformEcgIOD ecg = ScpEcgToDicomConverter.getBasicWaveform(ecgFile, customDicomTags);
		// Patient name, ID and sex come from this class's mapping, while the patient study, series
		// and equipment parts reuse the SCP-ECG converter's static helpers.
		convertPatientModule(header, ecg.getPatientModule());
		ScpEcgToDicomConverter.convertPatientStudyModule(header, ecg.getPatientStudyModule());
		// This call must stay ahead of convertWaveformIdentifiactionModule, which reads the study
		// date and time back out of the study module it fills.
		convertGeneralStudyModule(header, ecg.getStudyModule());		
		ScpEcgToDicomConverter.convertGeneralSeriesModule(ecg.getSeriesModule());
		ScpEcgToDicomConverter.convertGeneralEquipmentModule(ecg);
		// Content date, content time and acquisition date time all depend on the study module
		// filled three calls earlier.
		convertWaveformIdentifiactionModule(ecg);
		// Adds the waveform sequence, holding a single RHYTHM item with all leads and their
		// samples.
		convertWaveformModule(draegerECG, ecg);
		// Runs last and appends the blood pressure context sequence after the waveform sequence.
		convertAcquisitionContextModule(header, ecg);
		return ecg;
	}

	/**
	 * Copies the name and patient ID from the header and maps the numeric sex code: 0 becomes "M",
	 * 1 becomes "F", and any other value becomes "O".
	 */
	private void convertPatientModule (DraegerECGHeader header, PatientModule patientModule)
	throws InvalidDataException
	{
		// The shared helper assembles the DICOM person name from the last and first name in that
		// order.
		ScpEcgToDicomConverter.setPatientsName(patientModule, header.getLastName(), header.getFirstName());
		patientModule.setPatientID(header.getPatientID());
		ScpEcgToDicomConverter.setBirthDate(patientModule,"");
		if (header.getSex() == 0 )
		{
			patientModule.setPatientSex("M");
		}
		else
		{
			if (header.getSex() == 1 )
			{
				patientModule.setPatientSex("F");
			}
			else
			{
				// Reached for every code other than 0 or 1, including negative ones; for example,
				// a sex code of 2 is written as "O".
				patientModule.setPatientSex("O");
			}
		}
	}

	/**
	 * Writes the instance number, the content date and time, and, when a study date exists, an
	 * acquisition date time that merges the study date with the study time.
	 */
	private void convertWaveformIdentifiactionModule (WaveformEcgIOD ecg)
	{
		// Real Instance Number
		ValueRepIS instanceNumber = new ValueRepIS(new DicomTag("(0020,0013)"), 1);
		ecg.insertDicomElement(instanceNumber);	
		
		// Content date
		ValueRepDA contentDate = new ValueRepDA(DicomTagNames.TAG_contentDate, ecg.getStudyModule()
			.getStudyDateAsDate());
		// The content date mirrors the study date already stored in the study module rather than
		// re-reading the header.
		ecg.insertDicomElement(contentDate);

		// Content time
		ValueRepTM contentTime = new ValueRepTM(DicomTagNames.TAG_contentTime, ecg.getStudyModule()
			.getStudyTimeAsDate());
		ecg.insertDicomElement(contentTime);
		
		// Acquisition date time
		Date studyDate = ecg.getStudyModule().getStudyDateAsDate();
		// Without a study date the acquisition date time element is left out entirely, while the
		// content date and time above are still inserted.
		if (studyDate != null) {
			// copy date from study module
		Date dateTime = new Date(studyDate.getTime());
			// copy time from study module
		DateUtils.setTime(dateTime, ecg.getStudyModule().getStudyTimeAsDate());
		
		// dateTime is a new Date built from the study date's millisecond value, so laying the
		// study time over it does not touch the Date held by the study module.
		ValueRepDT acquisitionDateTime = new ValueRepDT(DicomTagNames.TAG_acquisitionDateTime, dateTime);
		ecg.insertDicomElement(acquisitionDateTime);
		}
	}

	/**
	 * Builds one acquisition context sequence holding two numeric items, systolic first and
	 * diastolic second, and then adds the sequence to the ECG dataset.
	 */
	private void convertAcquisitionContextModule (DraegerECGHeader header,
		WaveformEcgIOD ecg) throws InvalidDataException
	{
		// Get the main acquisition context sequence (and add to ECG object)
		ValueRepSQ acquisitionContextSequence = new ValueRepSQ(DicomTagNames.TAG_acquisitionContextSequence);

		// ------- SBP -------
			// systolic blood pressure
		addBloodPressureToAquisitionContextSequence(acquisitionContextSequence, 
				ScpEcgToDicomConverter.getConceptNameCodeSequence("F-008EC", "Systolic Blood Pressure", 
						"SRT", ""), 
				header.getSystolicBloodPressure()
		);
		
		// ------- DBP -------
			// diastolic blood pressure
		addBloodPressureToAquisitionContextSequence(acquisitionContextSequence, 
				ScpEcgToDicomConverter.getConceptNameCodeSequence("F-008ED", "Diastolic Blood Pressure", 
						"SRT", ""), 
				header.getDiastolicBloodPressure()
		);
		
		// Both items already belong to the sequence through createNewSequenceItem, so this single
		// insert carries the systolic and diastolic entries together.
		ecg.getDicomElementList().insertDicomElement(acquisitionContextSequence);
	}
	
	// add a sequence item which contains a measurement of blood pressure
	private void addBloodPressureToAquisitionContextSequence(
			ValueRepSQ acquisitionContextSequence, 
			ValueRepSQ conceptCodeSequence, 
			double pressure) throws InvalidDataException 
	{
		// Seq: put attributes to measurement sequence item
		SequenceItem acquisitionContextItem = acquisitionContextSequence
		.createNewSequenceItem();

		// Value type
		ValueRepCS valueType = new ValueRepCS(DicomTagNames.TAG_valueType, "NUMERIC");
		// Each item gets value type NUMERIC, a millimetres-of-mercury UCUM units code, the concept
		// name passed in by the caller, and the pressure as a decimal string.
		acquisitionContextItem.getDicomElementList().insertDicomElement(valueType);

		// measurement units code sequence
		ValueRepSQ measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"mmHg", "millimeters Hg", "UCUM", "1.4"); 
		// A fresh units code sequence is built for every item, so the two items share no element
		// objects.
		acquisitionContextItem.getDicomElementList().insertDicomElement(measurementCodeSequence);
		
		//concept code sequence
		acquisitionContextItem.getDicomElementList().insertDicomElement(conceptCodeSequence);

		// numeric value
		ValueRepDS systolicBloodPressureValue = new ValueRepDS(DicomTagNames.TAG_numericValue,
				pressure );
		// The pressure is written exactly as the header returns it, with no check, so zero or
		// negative readings appear unchanged.
		acquisitionContextItem.getDicomElementList().insertDicomElement(systolicBloodPressureValue);
	}
	
	/**
	 * There is only one multiplex group, labelled RHYTHM. convertWaveformItem inserts the sequence
	 * into the ECG itself, so nothing is left to do here afterwards.
	 */
	private void convertWaveformModule (DraegerECG draegerECG, WaveformEcgIOD ecg)
	throws InvalidDataException
	{
		// The sequence starts empty; convertWaveformItem adds its only item and then inserts it
		// into the dataset.
		ValueRepSQ waveformSequence = new ValueRepSQ(DicomTagNames.TAG_waveformSequence);

		// Convert Rhythm Data to DicomEcg containing all ECG measurements
		convertWaveformItem(MULTIPLEX_GROUP_LABEL_RHYTHM, waveformSequence, draegerECG, ecg);
				
	}

	/**
	 * Fills one waveform sequence item in this order: sampling frequency, originality, channel and
	 * sample counts, label, one channel definition per available lead, bits allocated, sample
	 * interpretation and finally the interleaved sample data.
	 */
	private void convertWaveformItem (String multiplexGroupLabelString, ValueRepSQ waveformSequence, DraegerECG draegerECG,
		WaveformEcgIOD ecg) throws InvalidDataException
	{

		
		// The lead table is rebuilt on every call. It maps the lead definition text from
		// DraegerECGConstantNames to the code entry written into each channel source sequence.
		LowerCaseKeyHashtable<String, LeadName> leadNameHashMap = new LowerCaseKeyHashtable<String, LeadName>();
		
		// Twelve leads are mapped here; lead text that is not among these keys falls back to an
		// "unknown" entry further down.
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
		
		
		// Seq: put attributes to waveform sequence item
		SequenceItem itemWaveformSeq = waveformSequence.createNewSequenceItem();

		// Seq: add item to waveform sequence in list in DICOM-ECG
		ecg.insertDicomElement(waveformSequence);

		
		String originality = "";
		int numberOfSamples = 0;
		int samplingfrequency = 500;
		originality = ORIGINALITY_ORIGINAL;
		// The sample count is fixed at 5120 per channel whatever the input holds, so every lead
		// array must have at least 5120 values or the copy loop below throws
		// ArrayIndexOutOfBoundsException. Originality is always ORIGINAL, and the starting
		// frequency of 500 is replaced below.
		numberOfSamples = 5120;			
		
		// fill in waveformItem
		String sampleRate = DraegerECGConstantNames.SAMPLE_RATES.get(draegerECG.getHeader().getSampleRate());
			
		// When the header's sample rate code is missing from SAMPLE_RATES, or maps to empty text,
		// the system property jx.cs.ecg.sampleRate is used, and "500" when that property is unset.
		if (StringTool.isNullOrEmpty(sampleRate)) {
			sampleRate = System.getProperty("jx.cs.ecg.sampleRate", "500");
		}
				
		// The text must be a plain integer. Something like "500.0" throws NumberFormatException,
		// which leaves convert unchecked; with no mapping and no property the result is 500.
		samplingfrequency = Integer.parseInt(sampleRate);
			
		// Sequ root: sampling frequency
		ValueRepDS ds = new ValueRepDS(DicomTagNames.TAG_samplingFrequency, samplingfrequency);
		itemWaveformSeq.getDicomElementList().insertDicomElement(ds);

		// Sequ root: originality of the signal
		ValueRepCS cs = new ValueRepCS(DicomTagNames.TAG_waveformOriginality, originality);
		itemWaveformSeq.getDicomElementList().insertDicomElement(cs);

		// Sequ root: number of channels
		int numberofchannels = draegerECG.getNumberOfLeads();
		// The channel count is the lead count reported by the ECG object, and the same count sizes
		// the sample array below.
		ValueRepUS us = new ValueRepUS(DicomTagNames.TAG_numberOfWaveformChannels, numberofchannels);
		itemWaveformSeq.getDicomElementList().insertDicomElement(us);

		// Sequ root: number of samples of each channel
		ValueRepUL ul = new ValueRepUL(DicomTagNames.TAG_numberOfWaveformSamples, numberOfSamples);
		// Written as an unsigned long holding the fixed count of 5120.
		itemWaveformSeq.getDicomElementList().insertDicomElement(ul);

		// Sequ root: multiplex group label
		ValueRepSH multiplexGroupLabel = new ValueRepSH(DicomTagNames.TAG_multiplexGroupLabel,
			multiplexGroupLabelString);
		itemWaveformSeq.getDicomElementList().insertDicomElement(multiplexGroupLabel);

		// Seq root:channel definition sequence
		ValueRepSQ channelDefinitionSequence = new ValueRepSQ(DicomTagNames.TAG_channelDefinitionSequence);

		// Seq root: add item to sequence in list 
		itemWaveformSeq.getDicomElementList().insertDicomElement(channelDefinitionSequence);

			
		// The order of this list sets both the order of the channel definitions and the order of
		// values inside each sample frame, so the k-th definition describes the k-th value of
		// every frame.
		List<Integer> availableLeadIDs = draegerECG.getAvailableLeadIDs();
			
		// for each lead: channel definitions
		for (Integer leadID : availableLeadIDs ) {		

			// The lead ID is turned into definition text, which may be null for IDs that
			// LEAD_DEFINITIONS does not know.
			String leadDefinition = DraegerECGConstantNames.LEAD_DEFINITIONS.get(leadID);
			
			// One channel definition item is created per available lead, in list order.
			SequenceItem itemChannelDefinitionSeq = channelDefinitionSequence
			.createNewSequenceItem();
			
			// channel source sequence
			ValueRepSQ seq = new ValueRepSQ(DicomTagNames.TAG_channelSourceSequence);
			itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(seq);
			// The channel source sequence gets exactly one item, which receives the lead's code
			// entry below.
			SequenceItem itemChannelSourceSeq = seq.createNewSequenceItem();

			// LeadName
			LeadName leadName = null;
			// Known text uses the table entry. Text not in the table gets a LeadName carrying that
			// text and "unknown" in every other field. When there is no text at all, "ID_" plus
			// the number is used, so lead ID 12 gives "ID_12".
			if (leadDefinition != null) {
				leadName = leadNameHashMap.get(leadDefinition); 
				if (leadName == null) {
				leadName = new LeadName("unknown", leadDefinition, "unknown", "unknown", "unknown");
				}
			}else {
			   leadName = new LeadName("unknown", "ID_" + leadID, "unknown", "unknown", "unknown");
			}
			// put code sequence to item
			CodeSequenceMacroTable macrotable = new CodeSequenceMacroTable();
    		macrotable.setCodeMeaning(leadName.getMeaning());
    		macrotable.setCodingSchemeDesignator(leadName.getCodingSchemeDesignator());
    		macrotable.setCodeValue(leadName.getValue());
    		macrotable.setCodingSchemeVersion(leadName.getCodingSchemeVersion());
    		// The item's element list is replaced as a whole by the macro table's list, so
    		// anything added to this item earlier would be dropped.
    		itemChannelSourceSeq.setDicomElementList(macrotable.getDicomElementList()); 

			// Sequ: channel sensitivity 5µV/Unit
			ValueRepDS ds2 = new ValueRepDS(DicomTagNames.TAG_channelSensitivity, 5.0f);
			// Sensitivity 5 in microvolt units, with correction factor 1 and baseline 0, gives the
			// physical value as sample times 5 times 1 plus 0. A stored value of 200 therefore
			// means 1000 µV.
			itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(ds2);
		
			// Sequ: units of channel sensitivity
			seq = new ValueRepSQ(DicomTagNames.TAG_channelSensitivityUnitsSequence);
			itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(seq);
			SequenceItem itemChannelUnitsSeq = seq.createNewSequenceItem();
			
			macrotable = new CodeSequenceMacroTable();
	    	macrotable.setCodeMeaning("microvolt");
	    	macrotable.setCodingSchemeDesignator("UCUM");
	    	macrotable.setCodeValue("uV");
	    	macrotable.setCodingSchemeVersion("1.4");
	    	// The sensitivity units item is filled the same way as the lead code, by swapping in
	    	// the macro table's element list.
	    	itemChannelUnitsSeq.setDicomElementList(macrotable.getDicomElementList()); 
	    	
			// Sequ: channel sensitivity correction factor
			ValueRepDS ds3 = new ValueRepDS(DicomTagNames.TAG_channelSensitivityCorrectionFactor, 1.0f);
			itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(ds3);

			// Sequ: channel baseline
			ValueRepDS ds4 = new ValueRepDS(DicomTagNames.TAG_channelBaseline, 0f);
			// A zero baseline means a stored sample of 0 represents 0 µV.
			itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(ds4);
			
			// Sequ: Channel Sample Skew (in seconds between two samples) 
			ValueRepDS sampleSkew = new ValueRepDS(DicomTagNames.TAG_channelSampleSkew, 0f); 
			// A zero skew says every channel in a frame was sampled at the same moment.
			itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(sampleSkew);
			
			// Sequ: Filter Low Frequency (hz) 
			String lowpassString = System.getProperty("jx.cs.ecg.lowpass", "");
			if (StringTool.isNullOrEmpty(lowpassString)) {
				// Without the property, the header's low-pass code is looked up in LOWPASS_FILTER,
				// and an unknown code gives null.
				lowpassString = DraegerECGConstantNames.LOWPASS_FILTER.get(draegerECG.getHeader().getLowPassFilter());
				
				//Take just the Frequency which is the last entry
				if (lowpassString != null && lowpassString.indexOf("-") != -1) {
					// Only the text after the first hyphen is kept; for example, "10-20-40"
					// becomes "20-40" and "x-40" becomes "40".
					lowpassString = lowpassString.substring(lowpassString.indexOf("-") + 1);
				}
			}
			// only set if a value is defined
			if (StringTool.isDefined(lowpassString)) {
				ValueRepDS lowpass = new ValueRepDS(DicomTagNames.TAG_filterLowFrequency, lowpassString);
				itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(lowpass);
			}
			 
			// Sequ: Filter High Frequency
			String highpassString = DraegerECGConstantNames.HIGHPASS_FILTER.get(draegerECG.getHeader().getHighPassFilter());
			if (StringTool.isDefined(highpassString)) {
				ValueRepDS highpass = new ValueRepDS(DicomTagNames.TAG_filterHighFrequency, highpassString);
				itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(highpass);
			}
			
			// Sequ: Waveform Bits Stored: 16
			us = new ValueRepUS(DicomTagNames.TAG_waveformBitsStored, 16);
			// Sixteen stored bits match the 16-bit short samples copied below.
			itemChannelDefinitionSeq.getDicomElementList().insertDicomElement(us);


		}
			
		// Sequ root: bits allocated: 16
		us = new ValueRepUS(new DicomTag("(5400,1004)"), 16);
		// Bits allocated is set with a literal tag. Its 16 bits, together with the "SS"
		// interpretation on the next element, describe signed 16-bit samples, which is the short
		// array built below.
		itemWaveformSeq.getDicomElementList().insertDicomElement(us);

		// Sequ root: SignedShort
		cs = new ValueRepCS(DicomTagNames.TAG_waveformSampleInterpretation, "SS");
		itemWaveformSeq.getDicomElementList().insertDicomElement(cs);

		// Sequ: Measurement data
		short[] waveformdata = new short[draegerECG.getNumberOfLeads() * numberOfSamples];
		int counter = 0;
		// Samples are interleaved frame by frame. For each sample index, one value per lead is
		// taken in list order, so two leads A and B give A0, B0, A1, B1 and so on.
		for (int i = 0; i < numberOfSamples; i++)
		{
			for (int j = 0; j < availableLeadIDs.size(); j++)
			{
				int leadID = availableLeadIDs.get(j);
				// The lead array is looked up again for every value, and each value is stored
				// unchanged as a short.
				waveformdata[counter] = draegerECG.getLeadWithID(leadID)[i];
				counter++;
				
			}
		}
		ValueRepOW ow = new ValueRepOW(DicomTagNames.TAG_waveformData, waveformdata);
		// The sample data is added last, after all channel definitions.
		itemWaveformSeq.getDicomElementList().insertDicomElement(ow);		
	}

	/**
	 * Takes the study date and time from the header's acquisition date and time, or empty text
	 * when either is absent. It copies the requesting doctor as referring physician, fixes the
	 * study ID at "1" and sets the accession number to empty text.
	 */
	private void convertGeneralStudyModule (DraegerECGHeader header, StudyModule studyModule)
	throws InvalidDataException
	{
		// Study Date		
		Date acquisitionDate = header.getAcquisitionDateAsDate();
		// The acquisition date is stored as a Date when the header provides one; otherwise the
		// text setter is used.
		if (acquisitionDate != null) {
			studyModule.setStudyDate(acquisitionDate);
		} else {
			studyModule.setStudyDate("");	
		}
		
		// Study Time		
		Date acquisitionTime = header.getAcquisitionTimeAsDate();
		// The time is handled apart from the date, so a file can have a study date without a study
		// time, or the reverse.
		if (acquisitionTime != null) {
			studyModule.setStudyTime(acquisitionTime);
		} else {
			studyModule.setStudyTime("");	
		}
		
		// Referencing physician		
		studyModule.setReferringPhysiciansName(header.getRequestingDoctor());
		
		// Study id
		studyModule.setStudyID("1");
		
		// Accession Number
		studyModule.setAccessionNumber("");
	}

	/**
	 * Inserts an annotation sequence, adds one text item per diagnosis statement, and then adds
	 * interval and axis measurements. Each measurement is derived from header fiducial points or
	 * taken from the header directly, added only when its values are valid, and replaced by a
	 * warning otherwise.
	 */
	private void convertWaveformAnnotationModule (DraegerECG draegerECG,
		WaveformEcgIOD ecg) throws InvalidDataException
	{
		ValueRepSQ annotationSequence = new ValueRepSQ(DicomTagNames.TAG_waveformAnnotationSequence);
		ecg.getDicomElementList().insertDicomElement(annotationSequence);
		DraegerECGHeader header = draegerECG.getHeader();
		
		// ------- Diagnosis Statements -------
		
		int numberOfDiagnosisStatements = draegerECG.getNumberOfDiagnosisStatements();
		
		// With no statements only a warning is logged, and the annotation sequence stays in the
		// dataset for the measurements below.
		if (numberOfDiagnosisStatements > 0) {
			
			for (int statementIndex = 0; statementIndex < numberOfDiagnosisStatements; statementIndex ++) {
				
				SequenceItem annotationItem = annotationSequence.createNewSequenceItem();
				
				// refrenced channel; 1-based -> 1 = Channel Index 0 = RHYTHM
				int[] refChannels = new int[] { 1, 0 };
				
				// Referenced channels are written as a pair of unsigned shorts taken from the
				// array above.
				ValueRepUS referencedWaveformChannels = new ValueRepUS(DicomTagNames.TAG_referencedWaveformChannels);
				referencedWaveformChannels.setValues(refChannels); 
				annotationItem.getDicomElementList().insertDicomElement(referencedWaveformChannels);
				
				// Statement items use annotation group 0, while the measurement items below are
				// added with group 1.
				ValueRepUS annotationGroupNumber = new ValueRepUS(DicomTagNames.TAG_annotationGroupNumber, 0);
				annotationItem.getDicomElementList().insertDicomElement(annotationGroupNumber);
				
				// Add diagnose statement sequence
				
				// concept code sequence
				// not available
				
				// unformatted text value
				String stmt = draegerECG.getDiagnosisStatement(statementIndex);
				
				// Each statement is stored as unformatted text in the same order that
				// getDiagnosisStatement returns them.
				ValueRepST unformattedTextValue = new ValueRepST(DicomTagNames.TAG_unformattedTextValue, stmt);
				annotationItem.getDicomElementList().insertDicomElement(unformattedTextValue);

			}
			
		} else {
			if (logger.warnIsEnabled()) {
				logger.warn("No \"Diagnose Statements\" available.");	
			}
			
		}
		

		// refrenced channel; 1-based -> 1 = Channel Index 0 = RHYTHM
		int[] refChannels = new int[] { 1, 0 };
		
		int pOnset = 0;
		int pOffset = 0;
		int qrsOnset = 0;
		int qrsOffset = 0;
		int tOffset = 0;
		
		int pWave = 0;
		int prInterval = 0;
		int qrsInterval = 0;
		int originalQTInterval = 0;
		
		// The header returns -1 for a missing fiducial point. Such points stay 0, and the checks
		// below then reject them because they require values above zero.
		if (header.getPOnset() != -1) {
			pOnset = header.getPOnset();	
		}
		if (header.getPOffset() != -1) {
			pOffset = header.getPOffset();	
		}
		if (header.getQOnset() != -1) {
			qrsOnset = header.getQOnset();	
		}
		if (header.getQOffset() != -1) {
			qrsOffset = header.getQOffset();	
		}
		if (header.getTOffset() != -1) {
			tOffset = header.getTOffset();	
		}
		
		ValueRepSQ measurementCodeSequence = null;
		ValueRepSQ conceptNameCodeSequence = null;	
		
		// ------- Heart Rate -------		
		measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"{H.B.}/min", "Heart beat per minute",
				"UCUM", "1.4");
		 
		conceptNameCodeSequence = ScpEcgToDicomConverter.getConceptNameCodeSequence(
				"5.10.2.5-1", "Ventricular Heart Rate", 
				"SCPECG", "1.3");
	
		// The header reports a missing ventricular rate as -1, which is turned into 0 after the
		// warning.
		int ventricularHeartRate = header.getVentricularRate();
		// may not be received
		if (ventricularHeartRate == -1) {
			logger.warn("Ventricular heart beat per minute is 0 and could not be calculated.");
			ventricularHeartRate = 0;
		}

		// ------- P wave -------
		measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"ms", "milliseconds",
				"UCUM", "1.4");
		
		conceptNameCodeSequence = ScpEcgToDicomConverter.getConceptNameCodeSequence(
				"5.13.5-5", "P duration", 
				"SCPECG", "1.3");
		
		// P Duration		
		if (pOnset > 0 && pOffset > 0 && pOffset > pOnset) {
			// The P duration is offset minus onset; for example, onset 100 and offset 210 give
			// "110" milliseconds.
			pWave = (pOffset - pOnset);
			
			// Each measurement item gets the units code, the concept name, the referenced
			// channels, group number 1 and the value as decimal text.
			ScpEcgToDicomConverter.addNumericAnnotationSequenceItem(annotationSequence,
					measurementCodeSequence, 
					conceptNameCodeSequence,
					refChannels, 
					1, 
					Integer.toString(pWave));
		} else {
			if (logger.warnIsEnabled()) {
				logger.warn("P wave could not be calculated.");
			}
			
		}
		
		// ------- PR Interval -------
		measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"ms", "milliseconds",
				"UCUM", "1.4");
		
		conceptNameCodeSequence = ScpEcgToDicomConverter.getConceptNameCodeSequence(
				"5.13.5-7", "PR Interval", 
				"SCPECG", "1.3");
		
		if (pOnset > 0 && qrsOnset > 0 && qrsOnset > pOnset) {
			// The PR interval runs from P onset to QRS onset; for example, 100 and 260 give 160.
			prInterval = (qrsOnset - pOnset);
			
			ScpEcgToDicomConverter.addNumericAnnotationSequenceItem(annotationSequence,
					measurementCodeSequence, 
					conceptNameCodeSequence,
					refChannels, 
					1, 
					Integer.toString(prInterval));
		} else {
			if (logger.warnIsEnabled()) {
				logger.warn("PR interval could not be calculated.");
			}
			
		}
		
		
		// ------- QRS Interval -------
		measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"ms", "milliseconds",
				"UCUM", "1.4");
		
		conceptNameCodeSequence = ScpEcgToDicomConverter.getConceptNameCodeSequence(
				"5.13.5-9", "QRS Duration", 
				"SCPECG", "1.3");
		
		if (qrsOnset > 0 && qrsOffset > 0 && qrsOffset > qrsOnset) {
			// The QRS duration is QRS offset minus onset; for example, 260 and 350 give 90.
			qrsInterval = (qrsOffset - qrsOnset);
			
			ScpEcgToDicomConverter.addNumericAnnotationSequenceItem(annotationSequence,
					measurementCodeSequence, 
					conceptNameCodeSequence,
					refChannels, 
					1, 
					Integer.toString(qrsInterval));
		} else {
			if (logger.warnIsEnabled()) {
				logger.warn("QRS interval could not be calculated.");
			}
			
		}
		
		// ------- Original QT Interval -------
		measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"ms", "milliseconds",
				"UCUM", "1.4");
		
		conceptNameCodeSequence = ScpEcgToDicomConverter.getConceptNameCodeSequence(
				"5.13.5-11", "QT Duration", 
				"SCPECG", "1.3");
		
		if (qrsOnset > 0 && tOffset > 0 && tOffset > qrsOnset) {
			// The QT interval runs from QRS onset to T offset; for example, 260 and 650 give 390.
			originalQTInterval = (tOffset - qrsOnset);
			
			ScpEcgToDicomConverter.addNumericAnnotationSequenceItem(annotationSequence,
					measurementCodeSequence, 
					conceptNameCodeSequence,
					refChannels, 
					1, 
					Integer.toString(originalQTInterval));
		} else {
			if (logger.warnIsEnabled()) {
				logger.warn("QT interval could not be calculated.");
			}
			
		}
		
		// ------- QTc Interval -------	
		measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"ms", "milliseconds",
				"UCUM", "1.4");

		conceptNameCodeSequence = ScpEcgToDicomConverter.getConceptNameCodeSequence(
				"5.10.2.5-5", "QT Corrected Duration", 
				"SCPECG", "1.3");
		 
		int correctedQTInterval = header.getRateCorrectedQTInterval();
		 
		// The corrected QT is taken directly from the header and added only when it is above zero.
		if (correctedQTInterval > 0) {
			 ScpEcgToDicomConverter.addNumericAnnotationSequenceItem(annotationSequence,
					measurementCodeSequence,
					conceptNameCodeSequence, 
					refChannels, 
					1,
					Integer.toString(correctedQTInterval));
		} else {
			if (logger.warnIsEnabled()) {
				logger.warn("Corrected QT Interval ist not available");
			}
			
		}
		
		// ------- P Axis -------	
		measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"deg", "degrees",
				"UCUM", "1.4");
		
		conceptNameCodeSequence = ScpEcgToDicomConverter.getConceptNameCodeSequence(
				"5.10.3-11", "P Axis", 
				"SCPECG", "1.3");
		
		int pAxis = header.getPAxis();
		// Only -1 marks a missing axis, so zero and negative angles such as -30 degrees are
		// written.
		if (pAxis != -1) {
			ScpEcgToDicomConverter.addNumericAnnotationSequenceItem(
					annotationSequence,
					measurementCodeSequence,
					conceptNameCodeSequence, 
					refChannels, 
					1, 
					Integer.toString(pAxis));
		} else {
			if (logger.warnIsEnabled()) {
				logger.warn("P Axis ist not available");
			}
			
		}
		
		// ------- QRS Axis -------
		measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"deg", "degrees",
				"UCUM", "1.4");
		
		conceptNameCodeSequence = ScpEcgToDicomConverter.getConceptNameCodeSequence(
				"5.10.3-13", "QRS Axis", 
				"SCPECG", "1.3");
		
		int qrsAxis = header.getQrsAxis();
		// The same -1 rule as for the P axis applies, and a negative QRS axis is kept.
		if (qrsAxis != -1) {
			ScpEcgToDicomConverter.addNumericAnnotationSequenceItem(annotationSequence,
					measurementCodeSequence, 
					conceptNameCodeSequence,
					refChannels, 
					1, 
					Integer.toString(qrsAxis));
		} else {
			if (logger.warnIsEnabled()) {
				logger.warn("QRS Axis ist not available");
			}
			
		}
		
		
		// ------- T Axis -------
		measurementCodeSequence = ScpEcgToDicomConverter.getMeasurementUnitsCodeSequence(
				"deg", "degrees",
				"UCUM", "1.4");
		
		conceptNameCodeSequence = ScpEcgToDicomConverter.getConceptNameCodeSequence(
				"5.10.3-15", "T Axis", 
				"SCPECG", "1.3");
		
		int tAxis = header.getTAxis();
		// The same -1 rule applies to the T axis, which is the last measurement added to the
		// sequence.
		if (tAxis != -1) {
			ScpEcgToDicomConverter.addNumericAnnotationSequenceItem(annotationSequence,
					measurementCodeSequence, 
					conceptNameCodeSequence,
					refChannels, 
					1, 
					Integer.toString(tAxis));
		} else {
			if (logger.warnIsEnabled()) {
				logger.warn("T Axis ist not available");
			}
			
		}
	}
}
