/*
 * Parses a fixed 508-byte ECG header from a waveform byte stream into final fields, and exposes
 * them through getters and a multi-line toString. The constructor copies the header bytes into a
 * private stream and reads each field in a fixed order. Text fields are fixed-size byte arrays,
 * the first three numeric fields are four-byte big-endian ints, and every later numeric field is a
 * four-byte little-endian int, with padding bytes skipped between some groups. The static helpers
 * share one pattern: optionally log the field's offset within the header at debug level, then
 * consume bytes. String getters decode and trim the stored bytes, and the date/time getters parse
 * them with DraegerECGConstants formats, returning null on failure.
 */
package com.fenvonor.dicomTk.waveform.data;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 * Every field is final and set only in the constructor. It is the order of calls in the
 * constructor that fixes each field's byte offset, not the order of the declarations.
 */
public class DraegerECGHeader {
	/**
	 * When true, the constructor skips 1 byte after technician and 2 bytes after confirmingDoctor.
	 * Since the value is a constant true, both skips always run. Setting it to false would shift
	 * every later field by up to three bytes, so the header would no longer end exactly at 508.
	 */
	private static final boolean FIX_BYTE_ALIGNMENT = true;

	/**
	 * Each array's length is the exact number of bytes read() consumes for that field. Changing
	 * any size moves the offset of every field read after it.
	 */
	private final byte[] patientID = new byte[17];
	private final byte[] acquisitionDate = new byte[9];
	private final byte[] acquisitionTime = new byte[7];

	// read as big-endian
	private final int ecgFormat;
	/**
	 * Read at offsets 33, 37 and 41, right after acquisitionTime ends at 33.
	 */
	private final int institution;
	private final int statusFlag;

	// read as little-endian
	private final byte[] firstName = new byte[21];
	/**
	 * With firstName at 48 and lastName at 69, the ten little-endian ints that follow start at
	 * offset 92.
	 */
	private final byte[] lastName = new byte[23];
	private final int ageUnits;
	private final int ageValue;
	private final int height;
	private final int unitsHeight;
	private final int weight;
	private final int unitsWeight;
	private final int sex;
	private final int raceCode;
	private final int systolicBloodPressure;
	private final int diastolicBloodPressure;
	private final byte[] roomLabel = new byte[9];
	private final byte[] department = new byte[9];
	private final byte[] technician = new byte[5];
	private final int drugCode;
	private final int diagnosisCode;
	/**
	 * Each doctor field takes 43 bytes: requestingDoctor at 164, confirmingDoctor at 207, ending
	 * at 250.
	 */
	private final byte[] requestingDoctor = new byte[43];
	private final byte[] confirmingDoctor = new byte[43];
	private final int confirmed;
	private final byte[] confirmationDate = new byte[9];
	private final byte[] confirmationTime = new byte[7];
	private final byte[] confirmationEditor = new byte[43];
	private final byte[] userFieldA = new byte[19];
	private final byte[] userFieldB = new byte[19];
	private final byte[] manufacturerID = new byte[9];
	private final byte[] cartModel = new byte[9];
	private final byte[] cartSerialNumber = new byte[17];
	private final byte[] cartVersion = new byte[11];
	private final byte[] requisitionNumber = new byte[13];
	/**
	 * The 24 ints from sampleRate through numberOfStatements occupy offsets 412 to 507, ending
	 * exactly at the 508-byte header length.
	 */
	private final int sampleRate;
	private final int lsbValue;
	private final int artifactFilter;
	private final int baselineWanderFilter;
	private final int acFilter;
	private final int lowPassFilter;
	private final int highPassFilter;
	private final int vLeadAmplitude;
	private final int traceSensitivity;
	private final int ventricularRate;
	private final int prInterval;
	private final int qrDuration;
	private final int qtInterval;
	private final int pAxis;
	private final int qrsAxis;
	private final int tAxis;
	private final int rateCorrectedQTInterval;
	private final int pDuration;
	private final int pOnset;
	private final int pOffset;
	private final int qOnset;
	private final int qOffset;
	private final int tOffset;
	private final int numberOfStatements;

	/**
	 * Consumes up to 508 bytes from waveformFile and leaves the caller's stream positioned just
	 * after the header. Fields must be read in exactly this sequence because each read advances
	 * the shared private stream.
	 */
	public DraegerECGHeader(ByteArrayInputStream waveformFile, Logger logger) throws IOException {
		// Equals the total the reads below consume: 342 bytes of text fields, 40 ints of 4 bytes
		// (160), and 6 skipped padding bytes (3+1+2).
		final int ecgHeaderLength = 508;
		byte[] tmp = new byte[ecgHeaderLength];
		// ByteArrayInputStream.read returns fewer bytes when fewer remain. In that case the tail
		// of tmp stays zero, so later int fields read as 0 and later text fields trim to empty
		// strings.
		waveformFile.read(tmp);
		// Reading from a private stream over exactly the header bytes lets the helpers compute
		// each field's offset as ecgHeaderLength minus available(). It also means no field read
		// can run past the header into the waveform data.
		ByteArrayInputStream bais = new ByteArrayInputStream(tmp);

		read(bais, patientID, "patientID", ecgHeaderLength, logger);
		read(bais, acquisitionDate, "acquisitionDate", ecgHeaderLength, logger);
		read(bais, acquisitionTime, "acquisitionTime", ecgHeaderLength, logger);

		ecgFormat = readInt_BE(bais, "ecgFormat", ecgHeaderLength, logger);
		institution = readInt_BE(bais, "institution", ecgHeaderLength, logger);
		statusFlag = readInt_BE(bais, "statusFlag", ecgHeaderLength, logger);

		// statusFlag ends at offset 45. Skipping 3 bytes puts firstName at 48, which keeps the
		// later int groups on four-byte boundaries.
		bais.skip(3);

		read(bais, firstName, "firstName", ecgHeaderLength, logger);
		read(bais, lastName, "lastName", ecgHeaderLength, logger);
		// From here on every numeric field is little-endian, unlike the three read above.
		ageUnits = readInt_LE(bais, "ageUnits", ecgHeaderLength, logger);
		ageValue = readInt_LE(bais, "ageValue", ecgHeaderLength, logger);
		height = readInt_LE(bais, "height", ecgHeaderLength, logger);
		unitsHeight = readInt_LE(bais, "unitsHeight", ecgHeaderLength, logger);
		weight = readInt_LE(bais, "weight", ecgHeaderLength, logger);
		unitsWeight = readInt_LE(bais, "unitsWeight", ecgHeaderLength, logger);
		sex = readInt_LE(bais, "sex", ecgHeaderLength, logger);
		raceCode = readInt_LE(bais, "raceCode", ecgHeaderLength, logger);
		systolicBloodPressure = readInt_LE(bais, "systolicBloodPressure", ecgHeaderLength, logger);
		diastolicBloodPressure = readInt_LE(bais, "diastolicBloodPressure", ecgHeaderLength, logger);
		read(bais, roomLabel, "roomLabel", ecgHeaderLength, logger);
		read(bais, department, "department", ecgHeaderLength, logger);
		read(bais, technician, "technician", ecgHeaderLength, logger);

		// technician ends at 155. The skip moves drugCode to 156, a multiple of four.
		if (FIX_BYTE_ALIGNMENT)
			bais.skip(1);

		drugCode = readInt_LE(bais, "drugCode", ecgHeaderLength, logger);
		diagnosisCode = readInt_LE(bais, "diagnosisCode", ecgHeaderLength, logger);
		read(bais, requestingDoctor, "requestingDoctor", ecgHeaderLength, logger);
		read(bais, confirmingDoctor, "confirmingDoctor", ecgHeaderLength, logger);

		// confirmingDoctor ends at 250. The skip moves confirmed to 252, a multiple of four.
		if (FIX_BYTE_ALIGNMENT)
			bais.skip(2);

		confirmed = readInt_LE(bais, "confirmed", ecgHeaderLength, logger);
		read(bais, confirmationDate, "confirmationDate", ecgHeaderLength, logger);
		read(bais, confirmationTime, "confirmationTime", ecgHeaderLength, logger);
		read(bais, confirmationEditor, "confirmationEditor", ecgHeaderLength, logger);
		read(bais, userFieldA, "userFieldA", ecgHeaderLength, logger);
		read(bais, userFieldB, "userFieldB", ecgHeaderLength, logger);
		read(bais, manufacturerID, "manufacturerID", ecgHeaderLength, logger);
		read(bais, cartModel, "cartModel", ecgHeaderLength, logger);
		read(bais, cartSerialNumber, "cartSerialNumber", ecgHeaderLength, logger);
		read(bais, cartVersion, "cartVersion", ecgHeaderLength, logger);
		read(bais, requisitionNumber, "requisitionNumber", ecgHeaderLength, logger);

		// Reached at offset 412. requisitionNumber, 13 bytes starting at 399, ends here.
		sampleRate = readInt_LE(bais, "sampleRate", ecgHeaderLength, logger);
		lsbValue = readInt_LE(bais, "lsbValue", ecgHeaderLength, logger);

		artifactFilter = readInt_LE(bais, "artifactFilter", ecgHeaderLength, logger);
		baselineWanderFilter = readInt_LE(bais, "baselineWanderFilter", ecgHeaderLength, logger);
		acFilter = readInt_LE(bais, "acFilter", ecgHeaderLength, logger);
		lowPassFilter = readInt_LE(bais, "lowPassFilter", ecgHeaderLength, logger);
		highPassFilter = readInt_LE(bais, "highPassFilter", ecgHeaderLength, logger);
		vLeadAmplitude = readInt_LE(bais, "vLeadAmplitude", ecgHeaderLength, logger);

		traceSensitivity = readInt_LE(bais, "traceSensitivity", ecgHeaderLength, logger);

		ventricularRate = readInt_LE(bais, "ventricularRate", ecgHeaderLength, logger);
		prInterval = readInt_LE(bais, "prInterval", ecgHeaderLength, logger);
		qrDuration = readInt_LE(bais, "qrDuration", ecgHeaderLength, logger);
		qtInterval = readInt_LE(bais, "qtInterval", ecgHeaderLength, logger);
		pAxis = readInt_LE(bais, "pAxis", ecgHeaderLength, logger);
		qrsAxis = readInt_LE(bais, "qrsAxis", ecgHeaderLength, logger);
		tAxis = readInt_LE(bais, "tAxis", ecgHeaderLength, logger);
		rateCorrectedQTInterval = readInt_LE(bais, "rateCorrectedQTInterval", ecgHeaderLength, logger);
		pDuration = readInt_LE(bais, "pDuration", ecgHeaderLength, logger);
		pOnset = readInt_LE(bais, "pOnset", ecgHeaderLength, logger);
		pOffset = readInt_LE(bais, "pOffset", ecgHeaderLength, logger);
		qOnset = readInt_LE(bais, "qOnset", ecgHeaderLength, logger);
		qOffset = readInt_LE(bais, "qOffset", ecgHeaderLength, logger);
		tOffset = readInt_LE(bais, "tOffset", ecgHeaderLength, logger);

		// The last field, at offset 504. After this read the private stream has no bytes left.
		numberOfStatements = readInt_LE(bais, "numberOfStatements", ecgHeaderLength, logger);
	}

	// reads the data and logs its offset for debugging purposes
	public static void read(ByteArrayInputStream bais, byte[] data, String description, int totalSize, Logger logger)
			throws IOException {
		// only output if a description was given and debug mode is enabled
		if (description != null && logger.debugIsEnabled()) {
			// Pads the quoted name with spaces so offsets line up in the log, and prints the
			// offset as six hex digits. For example, before firstName 460 bytes remain, so 508 -
			// 460 = 48 is logged as 0x000030. The logger is only touched when description is
			// non-null, so callers passing a null description may also pass a null logger.
			logger.debug("Start reading \"" + description + "\"" + StringTool.dupeCharacters(24 - description.length(), ' ') + " at offset 0x"
					+ StringTool.fillLeftWithChar(Integer.toHexString(totalSize - bais.available()), '0', 6));
		}
		// Fills data from the current position. If the stream runs short, the remaining array
		// bytes keep their previous contents, which are zeros for the freshly allocated field
		// arrays.
		bais.read(data);
	}

	// reads the data and logs its offset for debugging purposes
	public static int readInt_BE(ByteArrayInputStream bais, String description, int totalSize, Logger logger) throws IOException {
		// only output if a description was given and debug mode is enabled
		if (description != null && logger.debugIsEnabled()) {
			// Uses the same offset logging as read(), computed before the four bytes are consumed
			// so it shows where this field starts.
			logger.debug("Start reading \"" + description + "\"" + StringTool.dupeCharacters(24 - description.length(), ' ') + " at offset 0x"
					+ StringTool.fillLeftWithChar(Integer.toHexString(totalSize - bais.available()), '0', 6));
		}
		byte[] tmp = new byte[4];
		bais.read(tmp);
		// Combines the bytes with the most significant first, masking each with 0xFF so a negative
		// byte does not sign-extend. For example, bytes 00 00 01 02 give 258.
		return ((tmp[0] & 0xFF) << 24) | ((tmp[1] & 0xFF) << 16) | ((tmp[2] & 0xFF) << 8) | (tmp[3] & 0xFF);
	}

	public static int readInt_LE(ByteArrayInputStream bais) throws IOException {
		// Passes a null description, which skips the logging branch entirely, so the null logger
		// is never dereferenced.
		return readInt_LE(bais, null, 0, null);
	}

	// reads the data and logs its offset for debugging purposes
	public static int readInt_LE(ByteArrayInputStream bais, String description, int totalSize, Logger logger) throws IOException {
		// only output if a description was given and debug mode is enabled
		if (description != null && logger.debugIsEnabled()) {
			logger.debug("Start reading \"" + description + "\"" + StringTool.dupeCharacters(24 - description.length(), ' ') + " at offset 0x"
					+ StringTool.fillLeftWithChar(Integer.toHexString(totalSize - bais.available()), '0', 6));
		}
		byte[] tmp = new byte[4];
		bais.read(tmp);
		// Combines the bytes with the least significant first. For example, bytes 02 01 00 00 give
		// 258, and bytes FF FF FF FF give -1 because the top byte fills bit 31.
		return (tmp[0] & 0xFF) | ((tmp[1] & 0xFF) << 8) | ((tmp[2] & 0xFF) << 16) | ((tmp[3] & 0xFF) << 24);
	}

	public static int read12Bit_LE(ByteArrayInputStream bais) throws IOException {
		// Calls the logging variant with a null description, so no logger is needed.
		return read12Bit_LE(bais, null, 0, null);
	}

	public static int read12Bit_LE(ByteArrayInputStream bais, String description, int totalSize, Logger logger) throws IOException {
		// only output if a description was given and debug mode is enabled
		if (description != null && logger.debugIsEnabled()) {
			logger.debug("Start reading \"" + description + "\"" + StringTool.dupeCharacters(24 - description.length(), ' ') + " at offset 0x"
					+ StringTool.fillLeftWithChar(Integer.toHexString(totalSize - bais.available()), '0', 6));
		}
		byte[] tmp = new byte[2];
		bais.read(tmp);
		// Consumes two bytes in little-endian order. The cast to short sign-extends from bit 15:
		// bytes FF 0F give 4095, while bytes 00 F8 give 0xF800, which is -2048 as a short.
		return (short) (((tmp[1] & 0xFF) << 8) | (tmp[0] & 0xFF));
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ECG12WaveformHeader [\n\t\tPid=\"");
		builder.append(getPatientID());
		builder.append("\"\n\t\tAcqDate=\"");
		builder.append(getAcquisitionDate());
		builder.append("\"\n\t\tAcqTime=\"");
		builder.append(getAcquisitionTime());
		builder.append("\"\n\t\tECGFormat=\"");
		String format = DraegerECGConstantNames.ECG_FORMATS.get(ecgFormat);
		builder.append(format).append(" (").append(ecgFormat).append(")");
		builder.append("\"\n\t\tInstitution=\"");
		builder.append(institution);
		builder.append("\"\n\t\tStatFlag=\"");
		builder.append(statusFlag);
		builder.append("\"\n\t\tFName=\"");
		builder.append(getFirstName());
		builder.append("\"\n\t\tLName=\"");
		builder.append(getLastName());
		builder.append("\"\n\t\tAgeUnits=\"");
		String unit = DraegerECGConstantNames.AGE_UNIT.get(ageUnits);
		builder.append(unit).append(" (").append(ageUnits).append(")");
		builder.append("\"\n\t\tAgeValue=\"");
		builder.append(ageValue);
		builder.append("\"\n\t\tHeight=\"");
		builder.append(height);
		builder.append("\"\n\t\tUnitsHeight=\"");
		builder.append(DraegerECGConstantNames.UNIT_FORMAT.get(unitsHeight));
		builder.append("\"\n\t\tWeight=\"");
		builder.append(weight);
		builder.append("\"\n\t\tUnitsWeight=\"");
		builder.append(DraegerECGConstantNames.UNIT_FORMAT.get(unitsWeight));
		builder.append("\"\n\t\tSex=\"");
		builder.append(DraegerECGConstantNames.PATIENT_SEX.get(sex));
		builder.append("\"\n\t\tRace=\"");
		builder.append(raceCode);
		builder.append("\"\n\t\tSystolic=\"");
		builder.append(systolicBloodPressure);
		builder.append("\"\n\t\tDiastolic=\"");
		builder.append(diastolicBloodPressure);
		builder.append("\"\n\t\tRoom=\"");
		builder.append(getRoom());
		builder.append("\"\n\t\tDept=\"");
		builder.append(getDepartment());
		builder.append("\"\n\t\tTech=\"");
		builder.append(getTechnician());
		builder.append("\"\n\t\tDrugs=\"");
		builder.append(drugCode);
		builder.append("\"\n\t\tDiag=\"");
		builder.append(diagnosisCode);
		builder.append("\"\n\t\tReqDoctor=\"");
		builder.append(getRequestingDoctor());
		builder.append("\"\n\t\tConfDoctor=\"");
		builder.append(getConfirmingDoctor());
		builder.append("\"\n\t\tConfirmed=\"");
		builder.append(DraegerECGConstantNames.CONFIRMED.get(confirmed));
		builder.append("\"\n\t\tConfDate=\"");
		builder.append(getConfirmationDate());
		builder.append("\"\n\t\tConfTime=\"");
		builder.append(getConfirmationTime());
		builder.append("\"\n\t\tConfEditor=\"");
		builder.append(getConfirmationEditor());
		builder.append("\"\n\t\tUserA=\"");
		builder.append(getUserFieldA());
		builder.append("\"\n\t\tUserB=\"");
		builder.append(getUserFieldB());
		builder.append("\"\n\t\tManufID=\"");
		builder.append(getManufacturerID());
		builder.append("\"\n\t\tCartModel=\"");
		// getCartModel already returns a trimmed String, so wrapping it in new String only copies
		// it.
		builder.append(new String(getCartModel()));
		builder.append("\"\n\t\tCartSerNbr=\"");
		builder.append(new String(getCartSerialNumber()));
		builder.append("\"\n\t\tCartVersion=\"");
		builder.append(new String(getCartVersion()));
		builder.append("\"\n\t\tReqNbr=\"");
		builder.append(new String(getRequisitionNumber()));
		builder.append("\"\n\t\tSampleRate=\"");
		String sr = DraegerECGConstantNames.SAMPLE_RATES.get(sampleRate);
		builder.append(sr).append(" (").append(sampleRate).append(")");
		builder.append("\"\n\t\tLSBValue=\"");
		String lsb = DraegerECGConstantNames.LSB_VALUES.get(lsbValue);
		builder.append(lsb).append(" (").append(lsbValue).append(")");
		builder.append("\"\n\t\tArtFilter=\"");
		builder.append(artifactFilter);
		builder.append("\"\n\t\tBaseFilter=\"");
		builder.append(baselineWanderFilter);
		builder.append("\"\n\t\tACFilter=\"");
		builder.append(acFilter);
		builder.append("\"\n\t\tLoPassFilter=\"");
		builder.append(DraegerECGConstantNames.LOWPASS_FILTER.get(lowPassFilter));
		builder.append("\"\n\t\tHiPassFilter=\"");
		builder.append(DraegerECGConstantNames.HIGHPASS_FILTER.get(highPassFilter));
		builder.append("\"\n\t\tVLeadAmpl=\"");
		builder.append(vLeadAmplitude);
		builder.append("\"\n\t\tTraceSens=\"");
		builder.append(traceSensitivity);
		builder.append("\"\n\t\tVRate=\"");
		builder.append(ventricularRate);
		builder.append("\"\n\t\tPRInt=\"");
		builder.append(prInterval);
		builder.append("\"\n\t\tQRSDur=\"");
		builder.append(qrDuration);
		builder.append("\"\n\t\tQTInt=\"");
		builder.append(qtInterval);
		builder.append("\"\n\t\tPAxis=\"");
		builder.append(pAxis);
		builder.append("\"\n\t\tQRSAxis=\"");
		builder.append(qrsAxis);
		builder.append("\"\n\t\tTAxis=\"");
		builder.append(tAxis);
		builder.append("\"\n\t\tQTC=\"");
		builder.append(rateCorrectedQTInterval);
		builder.append("\"\n\t\tPDuration=\"");
		builder.append(pDuration);
		builder.append("\"\n\t\tPOnset=\"");
		builder.append(pOnset);
		builder.append("\"\n\t\tPOffset=\"");
		builder.append(pOffset);
		builder.append("\"\n\t\tQOnset=\"");
		builder.append(qOnset);
		builder.append("\"\n\t\tQOffset=\"");
		builder.append(qOffset);
		builder.append("\"\n\t\tTOffset=\"");
		builder.append(tOffset);
		builder.append("\"\n\t\tNbrStmts=\"");
		builder.append(numberOfStatements);
		builder.append("\"\n\t]");
		return builder.toString();
	}

	public String getLastName() {
		// Decodes with the platform default charset. trim() strips leading and trailing characters
		// at or below a space, which removes both zero-byte and space padding.
		return new String(lastName).trim();
	}

	public String getFirstName() {
		return new String(firstName).trim();
	}

	public String getPatientID() {
		return new String(patientID).trim();
	}

	public int getSex() {
		return sex;
	}

	public int getRaceCode() {
		return raceCode;
	}

	public String getAcquisitionDate() {
		return new String(acquisitionDate).trim();
	}

	/**
	 * @return null if the date can't be parsed
	 */
	public Date getAcquisitionDateAsDate() {
		try {
			// Parses the trimmed date text with the shared DATE_FORMAT. An empty or malformed
			// field raises ParseException, which becomes null.
			return DraegerECGConstants.DATE_FORMAT.parse(new String(acquisitionDate).trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public String getAcquisitionTime() {
		return new String(acquisitionTime).trim();
	}

	/**
	 * @return null if the date can't be parsed
	 */
	public Date getAcquisitionTimeAsDate() {
		try {
			// Uses TIME_FORMAT on the trimmed time field, so the resulting Date carries only what
			// that format parses from the time text.
			return DraegerECGConstants.TIME_FORMAT.parse(new String(acquisitionTime).trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public String getRequestingDoctor() {
		return new String(requestingDoctor).trim();
	}

	public String getConfirmingDoctor() {
		return new String(confirmingDoctor).trim();
	}

	public String getTechnician() {
		return new String(technician).trim();
	}

	public int getSystolicBloodPressure() {
		return systolicBloodPressure;
	}

	public int getDiastolicBloodPressure() {
		return diastolicBloodPressure;
	}

	public int getEcgFormat() {
		return ecgFormat;
	}

	public int getInstitution() {
		return institution;
	}

	public int getStatusFlag() {
		return statusFlag;
	}

	public int getAgeUnits() {
		return ageUnits;
	}

	public int getAgeValue() {
		return ageValue;
	}

	public int getHeight() {
		return height;
	}

	public int getHeightUnits() {
		return unitsHeight;
	}

	public int getWeight() {
		return weight;
	}

	public int getWeightUnits() {
		return unitsWeight;
	}

	public String getRoom() {
		return new String(roomLabel).trim();
	}

	public String getDepartment() {
		return new String(department).trim();
	}

	public int getDrugCode() {
		return drugCode;
	}

	public int getDiagnosisCode() {
		return diagnosisCode;
	}

	public boolean getConfirmed() {
		// Only the stored value 1 counts as confirmed; 0 and every other value yield false.
		return confirmed == 1;
	}

	public String getConfirmationDate() {
		return new String(confirmationDate).trim();
	}

	/**
	 * @return null if the date can't be parsed
	 */
	public Date getConfirmationDateAsDate() {
		try {
			// Parses confirmationDate the same way as the acquisition date, returning null when
			// the text does not match DATE_FORMAT.
			return DraegerECGConstants.DATE_FORMAT.parse(new String(confirmationDate).trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public String getConfirmationTime() {
		return new String(confirmationTime).trim();
	}

	/**
	 * @return null if the date can't be parsed
	 */
	public Date getConfirmationTimeAsDate() {
		try {
			// Parses confirmationTime with TIME_FORMAT, returning null when parsing fails.
			return DraegerECGConstants.TIME_FORMAT.parse(new String(confirmationTime).trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public String getConfirmationEditor() {
		return new String(confirmationEditor).trim();
	}

	public String getUserFieldA() {
		return new String(userFieldA).trim();
	}

	public String getUserFieldB() {
		return new String(userFieldB).trim();
	}

	public String getManufacturerID() {
		return new String(manufacturerID).trim();
	}

	public String getCartModel() {
		return new String(cartModel).trim();
	}

	public String getCartSerialNumber() {
		return new String(cartSerialNumber).trim();
	}

	public String getCartVersion() {
		return new String(cartVersion).trim();
	}

	public String getRequisitionNumber() {
		return new String(requisitionNumber).trim();
	}

	public int getSampleRate() {
		// Returns the raw code read at offset 412. toString shows its name via
		// DraegerECGConstantNames.SAMPLE_RATES.
		return sampleRate;
	}

	public int getLsbValue() {
		// Returns the raw code read at offset 416. toString shows its name via
		// DraegerECGConstantNames.LSB_VALUES.
		return lsbValue;
	}

	public int getArtifactFilter() {
		return artifactFilter;
	}

	public int getBaselineWanderFilter() {
		return baselineWanderFilter;
	}

	public int getAcFilter() {
		return acFilter;
	}

	public int getLowPassFilter() {
		return lowPassFilter;
	}

	public int getHighPassFilter() {
		return highPassFilter;
	}

	public int getVLeadAmplitude() {
		return vLeadAmplitude;
	}

	public int getTraceSensitivity() {
		return traceSensitivity;
	}

	public int getVentricularRate() {
		return ventricularRate;
	}

	public int getPrInterval() {
		return prInterval;
	}

	public int getQrDuration() {
		return qrDuration;
	}

	public int getQtInterval() {
		return qtInterval;
	}

	public int getPAxis() {
		return pAxis;
	}

	public int getQrsAxis() {
		return qrsAxis;
	}

	public int getTAxis() {
		return tAxis;
	}

	public int getRateCorrectedQTInterval() {
		return rateCorrectedQTInterval;
	}

	public int getPDuration() {
		return pDuration;
	}

	public int getPOnset() {
		return pOnset;
	}

	public int getPOffset() {
		return pOffset;
	}

	public int getQOnset() {
		return qOnset;
	}

	public int getQOffset() {
		return qOffset;
	}

	public int getTOffset() {
		return tOffset;
	}

	public int getNumberOfStatements() {
		// Returns the int read from the last four header bytes, offset 504.
		return numberOfStatements;
	}
}
