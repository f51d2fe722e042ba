package com.fenvonor.jiveX.tools.patientsimilarity;

import com.fenvonor.jiveX.tools.patientsimilarity.algorithm.JaroWinklerDistance;
import com.fenvonor.jiveX.tools.patientsimilarity.algorithm.SimilarityAlgorithm;
import com.fenvonor.jiveX.tools.patientsimilarity.configuration.PatientSimilarityConfiguration;
import com.fenvonor.jiveX.tools.patientsimilarity.dataobjects.PatientSimilarityPatientNameNormalizer;
import com.fenvonor.jiveX.tools.patientsimilarity.dataobjects.PatientSimilarityPatientObject;
import com.fenvonor.jiveX.tools.patientsimilarity.dataobjects.PatientSimilarityResultType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * This class offers a possibility to analyse the similarity between patients.<br>
 * The Class with its methods compares the patientIDs and the birthdates of the
 * patients. This attributes needs to be the same so the similarity check will
 * init. The names of the patients will be normalized and will compare with
 * both data.<br>
 * <br>
 * The class can also be configured to ignore the patient ID.
 */
public class PatientSimilarity {

	/**
	 * Shared by every comparison of this instance. JaroWinklerDistance keeps no per-call state in
	 * fields.
	 */
	final SimilarityAlgorithm algorithm = new JaroWinklerDistance();

	private PatientSimilarityConfiguration config;

	/**
	 * Defaults to false, so the patient ID is required and must match. When true, both
	 * containsRequiredValues and checkMustEqualValues skip the ID for every patient.
	 */
	private boolean ignorePatientID = false;
	
	/**
	 * Constructor of the class.
	 * 
	 * @param loggerIn
	 *            Logger used for logging. Must not be null.
	 */
	public PatientSimilarity(final Logger loggerIn) {
		this(new PatientSimilarityConfiguration(loggerIn, null));
	}

	/**
	 * Constructor of the class.
	 * 
	 * @param patientSimilarityConfiguration
	 *            The configuration object offering all parameters that are used
	 *            in this analysis. Can be null.
	 */
	public PatientSimilarity(
			final PatientSimilarityConfiguration patientSimilarityConfiguration) {
		// A null configuration is accepted. The analysis then counts as disabled, and
		// analysePatientSimilarity returns an empty list.
		this.config = patientSimilarityConfiguration;
	}

	/**
	 * Calculate the similarity score for the normalized names of two patients.
	 * 
	 * @param basePatient
	 *            The patient used as pattern.
	 * @param comparePatient
	 *            The patient used for comparison.
	 * @param logger
	 *            Logger used for logging.
	 * @return An object containing the calculated score and both patients.
	 */
	private PatientSimilarityResultType computeSimilarityScore(
			final PatientSimilarityPatientObject basePatient,
			final PatientSimilarityPatientObject comparePatient,
			final Logger logger) {
		// Both patients must have gone through extractDicomPersonName before this call, because
		// only the normalized complete names are scored.
		final String patientName = basePatient.getNormalizedPatientName()
				.getCompleteName();
		final String checkingPatient = comparePatient
				.getNormalizedPatientName().getCompleteName();

		final double computeSimilarityScore = algorithm
				.computeSimilarityScore(patientName, checkingPatient, config,
						logger);
		return new PatientSimilarityResultType(computeSimilarityScore,
				basePatient, comparePatient);
	}

	/**
	 * Analyse the similarity of the given patient with a list of possible
	 * matches (database). For the comparison the values of the tags PatID,
	 * PatName, PatBirth and IPID are used. The patient object must contain
	 * all values for the PatId, PatName and PatBirth tag. Otherwise, the
	 * analysis will not continue and an empty list will return.<br>
	 * <br>
	 * The analysis checks the preconditions like ID, Issuer, Date and based on
	 * this values Patients of the List will compare to the given patient. If
	 * all conditions matches then the names of the patients will be normalized
	 * and search for a similarity. If the similarity score is equal to or
	 * higher than the threshold value the patient will be added to return list.
	 * 
	 * @param patient
	 *            The patient object from the new study.
	 * @param patientList
	 *            A list containing all possible matching patients.
	 * @param loggerIn
	 *            Logger used for logging. Must not be null.
	 * @return The List with similar patients. May be an empty list.
	 */
	public List<PatientSimilarityResultType> analysePatientSimilarity(
			final PatientSimilarityPatientObject patient,
			final List<PatientSimilarityPatientObject> patientList,
			final Logger loggerIn) {
		// Every early exit returns this empty list rather than null, so callers can always iterate
		// the result.
		final List<PatientSimilarityResultType> overviewList = new ArrayList<PatientSimilarityResultType>();

		// Checked before createLogger, so loggerIn is never dereferenced when the configuration is
		// missing or disabled.
		if (!isConfigurationEnabled()) {
			return overviewList;
		}

		final Logger pidLogger = createLogger(loggerIn);

		// A null patient, or a null or empty list, ends the analysis. The code below can then
		// assume both are set.
		if (!checkInformation(patient, patientList, pidLogger)) {
			return overviewList;
		}

		if (pidLogger.debugIsEnabled()) {
			final StringBuilder sb = new StringBuilder();
			sb.append("Analyse patient with given list with possible matches.");
			sb.append("\nPatient: ").append(patient);
			sb.append("\nPatientList: ").append(patientList);
			pidLogger.debug(sb.toString());
		}

		// In case of no patName element, etc., we should escape calculation.

		if (!containsRequiredValues(patient, pidLogger)) {
			// An incomplete base patient ends the whole analysis. An incomplete candidate in the
			// loop is only skipped.
			return overviewList;
		}

		// 1. Abklären Patient der akuellen Studie
		//
		PatientSimilarityPatientNameNormalizer.extractDicomPersonName(patient,pidLogger, getConfiguration());
		// The base patient's name is normalized once, above, and reused for every candidate in the
		// loop.
		if (pidLogger.debugIsEnabled()) {
			final StringBuilder sb = new StringBuilder();
			sb.append("Starting checkSimilarity with patient  ");
			sb.append(patient);
			sb.append(" to following patientlist ");
			sb.append(patientList);
			pidLogger.debug(sb.toString());
			sb.setLength(0);
			sb.append("Finished extract name from the patient ");
			sb.append(patient.getPatientsName());
			sb.append("(");
			sb.append(patient.getJivePatientDataID());
			sb.append("). Result is ");
			sb.append(patient.getNormalizedPatientName().getCompleteName());
			pidLogger.debug(sb.toString());
		}

		// 2. Vergleiche Patient mit allen Patienten die zum vergleich
		// gelistet wurden.

		for (final PatientSimilarityPatientObject checkingPatient : patientList) {
			// Skipping keeps the remaining entries in play. It also makes sure the values read by
			// checkMustEqualValues are defined for this candidate.
			if(!containsRequiredValues(checkingPatient, pidLogger)){
				continue;
			}
			
			if (pidLogger.debugIsEnabled()) {
				final StringBuilder sb = new StringBuilder();
				sb.append("Comparing ");
				sb.append(patient);
				sb.append(" with patient from db ");
				sb.append(checkingPatient);
				pidLogger.debug(sb.toString());
			}

			// The cheap equality checks on ID, birth date and issuer run before the name is
			// normalized. Only remaining candidates pay for normalization and scoring.
			if (!checkMustEqualValues(patient, checkingPatient, pidLogger)) {
				continue;
			}
			if (pidLogger.debugIsEnabled()) {
				pidLogger.debug("Starting extract name from the patients.");
			}

			// Must precede computeSimilarityScore, which reads this candidate's normalized name.
			PatientSimilarityPatientNameNormalizer.extractDicomPersonName(checkingPatient,pidLogger, getConfiguration());

			if (pidLogger.debugIsEnabled()) {
				final StringBuilder sb = new StringBuilder();
				sb.append("Finished extract name from the patient ");
				sb.append(checkingPatient.getPatientsName());
				sb.append("(");
				sb.append(checkingPatient.getJivePatientDataID());
				sb.append("). Result is ");
				sb.append(checkingPatient.getNormalizedPatientName()
						.getCompleteName());
				pidLogger.debug(sb.toString());
				pidLogger.debug("Starting analying for similarity of the names.");
			}

			final PatientSimilarityResultType resultValue = computeSimilarityScore(
					patient, checkingPatient, pidLogger);
			if (pidLogger.debugIsEnabled()) {
				final StringBuilder sb = new StringBuilder();
				sb.append("Analying finished. Both patient has a similarity of ");
				sb.append(resultValue.getSimilarityScore());
				sb.append("\n");
				sb.append("Changed Patient: ");
				sb.append(resultValue.getUpdatingPatientData());
				sb.append("\n");
				sb.append("Checking Patient from DB: ");
				sb.append(resultValue.getSimilarityPatientData());
				pidLogger.debug(sb.toString());
			}

			// A score equal to the threshold is included. Example: with a threshold of 0.9, MARTHA
			// against MARHTA scores about 0.961 and is added.
			if (resultValue.getSimilarityScore() >= getThresholdValue()) {
				// Ähnlichkeit Grösser als Schwellwert -> Aufnehmen in die
				// Ähnlichkeitsliste

				if (pidLogger.debugIsEnabled()) {
					final StringBuilder sb = new StringBuilder();
					sb.append("Calculating Score [");
					sb.append(resultValue.getSimilarityScore());
					sb.append("] is higher then the safety limit [");
					sb.append(getThresholdValue());
					sb.append("]. Adding to List");
					pidLogger.debug(sb.toString());
				}

				// Results keep the order of patientList, and a patient listed twice is reported
				// twice.
				overviewList.add(resultValue);

			} else {
				// Ähnlichkeit zu gering -> wird nicht berücksichtigt
				if (pidLogger.debugIsEnabled()) {
					final StringBuilder sb = new StringBuilder();
					sb.append("Calculating Score [");
					sb.append(resultValue.getSimilarityScore());
					sb.append("] is lower then the safety limit [");
					sb.append(getThresholdValue());
					sb.append("]. Patient will be ignore.");
					pidLogger.debug(sb.toString());
				}
			}
		}
		return overviewList;
	}

	/**
	 * Create a new logger object
	 * 
	 * @param logger
	 *            The parent logger object.
	 * @return The new logger.
	 */
	protected Logger createLogger(final Logger logger) {
		// The child logger is named after the caller's logger, e.g. "import" becomes
		// "import.PatientIdentification". The parent logger must not be null here.
		return LoggerFactory.getInstance(logger.getName()
				+ ".PatientIdentification");
	}

	/**
	 * Checks if all the informations required for the similarity analysis are
	 * available. If a required information is not available, the analysis will
	 * not continue. In this case the reason will printed to the logger as
	 * "info".<br>
	 * <br>
	 * Following check are done:<br>
	 * <br>
	 * <li>The given patient object must not be null. <li>The List of possible
	 * matches must not be null or empty.
	 * 
	 * @param patient
	 *            The patient object from the new study.
	 * @param patientList
	 *            A list containing all possible matching patients.
	 * @param logger
	 *            Logger used for logging. Must not be null.
	 * @return true: all required information are available. false: the analysis
	 *         will not continue.
	 */
	private static boolean checkInformation(
			final PatientSimilarityPatientObject patient,
			final List<PatientSimilarityPatientObject> patientList,
			final Logger logger) {
		if (patient == null) {
			if (logger.infoIsEnabled()) {
				logger.info("Given patient is null. Similarity not needed. Return null.");
			}
			return false;
		}

		if (patientList == null || patientList.isEmpty()) {
			if (logger.infoIsEnabled()) {
				logger.info("No other patients for similarity found for patient "
						+ patient.getPatientsName() + "(jiveDataID: "
						+ patient.getJivePatientDataID()
						+ "). Similarity not needed. Return null.");
			}
			return false;
		}
		return true;
	}

	/**
	 * Several information, such as patient ID, patient date of birth and
	 * issuer of the patient ID must be the same in order to call the patients
	 * comparable.
	 * 
	 * <p>
	 * 
	 * <li>The "PatientsID" tag needs to be equal but can be configured to ignore.
	 * <li>The "PatientsBirthDate" tag needs to be equal.
	 * <li>The "IssuerOfPatientID" value needs to be equal.
	 * 
	 * @param patient
	 *            The patient object from the new study. For this object we
	 *            will search the corresponding patient.
	 * @param checkingPatient
	 *            The patient object used for comparing with new imported
	 *            object.
	 * @param logger
	 *            Logger to log comparing values.
	 * @return true: if all values are equals. False if one value is not.
	 */
	protected boolean checkMustEqualValues(
			final PatientSimilarityPatientObject patient,
			final PatientSimilarityPatientObject checkingPatient,
			final Logger logger) {
		// Short-circuit: with ignorePatientID set, getPatientsID() is not read at all, so an
		// undefined ID causes no failure here.
		if (!ignorePatientID &&
			!patient.getPatientsID().equals(checkingPatient.getPatientsID())) {

			if (logger.debugIsEnabled()) {
				final StringBuilder sb = new StringBuilder();
				sb.append("Patients ID not equals, not needed to compare. ");
				sb.append("Patient: ");
				sb.append(patient.getPatientsID());
				sb.append("DB-patient: ");
				sb.append(checkingPatient.getPatientsID());
				logger.debug(sb.toString());
			}
			return false;
		}

		// Plain equals comparison with no date parsing, so the same date stored in different
		// formats does not match.
		if (!patient.getPatientsBirthDate().equals(
				checkingPatient.getPatientsBirthDate())) {

			if (logger.debugIsEnabled()) {
				final StringBuilder sb = new StringBuilder();
				sb.append("Birthday not equals, not needed to compare. ");
				sb.append("Patient: ");
				sb.append(patient.getPatientsBirthDate());
				sb.append("DB-patient: ");
				sb.append(checkingPatient.getPatientsBirthDate());
				logger.debug(sb.toString());
			}
			return false;
		}

		if (patient.getJiveIssuerOfPatientID() != checkingPatient
				.getJiveIssuerOfPatientID()) {

			if (logger.debugIsEnabled()) {
				final StringBuilder sb = new StringBuilder();
				sb.append("IssuerOfPatientID not equals, not needed to compare. ");
				sb.append("Patient: ");
				sb.append(patient.getJiveIssuerOfPatientID());
				sb.append(" DB-patient: ");
				sb.append(checkingPatient.getJiveIssuerOfPatientID());
				logger.debug(sb.toString());
			}
			return false;
		}
		return true;
	}

	/**
	 * Checks if all required values are not empty/null.
	 * 
	 * @param checkingPatient
	 *            The patient which is checked.
	 * 
	 * @param logger
	 *            The logger which is used for log.
	 * @return true: all required values are defined. Otherwise: false.
	 */
	protected boolean containsRequiredValues(
			final PatientSimilarityPatientObject checkingPatient,
			final Logger logger) {

		// Returns at the first missing value, so only that one is logged.
		if (!ignorePatientID &&
			!StringTool.isDefined(checkingPatient.getPatientsID())) {

			if (logger.debugIsEnabled()) {
				logger.debug("The PatientsID of the patient is undefined. Similarity can not be calculated.");
			}
			return false;
		}

		if (!StringTool.isDefined(checkingPatient.getPatientsName())) {

			if (logger.debugIsEnabled()) {
				logger.debug("The PatientName of the patient is undefined. Similarity can not be calculated.");
			}
			return false;
		}

		if (!StringTool.isDefined(checkingPatient.getPatientsBirthDate())) {

			if (logger.debugIsEnabled()) {
				logger.debug("The PatientsBirthDate of the patient is undefined. Similarity can not be calculated.");
			}
			return false;
		}

		return true;
	}

	/**
	 * Get the value of the threshold.
	 * 
	 * @return The configured threshold.
	 */
	public double getThresholdValue() {
		// Throws NullPointerException when no configuration is set. analysePatientSimilarity calls
		// it only after isConfigurationEnabled() returned true.
		return this.config.getSimilarityScore();
	}

	/**
	 * Returns if the similarity analysis is enabled. <br>
	 * <br>
	 * This is only the case if:<br>
	 * <br>
	 * * a configuration is set and<br>
	 * * the similarity analysis is enabled in the set configuration object.
	 * 
	 * @return true: similarity analysis is enabled. Otherwise: false.
	 */
	public boolean isConfigurationEnabled() {
		return checkConfiguration();
	}

	/**
	 * Checks if this similarity analysis is enabled or disabled. For this the
	 * current configuration settings for this analysis are checked.<br>
	 * <br>
	 * This method is called by {@link #isConfigurationEnabled()}.
	 * 
	 * @return true: Configuration is enabled. False: Configuration is disabled
	 *         or no configuration set.
	 */
	public boolean checkConfiguration() {
		// A missing configuration means disabled, not an error.
		if (config == null) {
			return false;
		}
		return config.isConfigEnabled();
	}

	/**
	 * Get the currently configuration values.
	 * 
	 * @return The {@link PatientSimilarityConfiguration} which are set. May be
	 *         null.
	 */
	public PatientSimilarityConfiguration getConfiguration() {
		return this.config;
	}
	
	/**
	 * Set the reference to ignore the patient ID.
	 * 
	 * @param ignorePatientIDArg The boolean which indicates if the patient ID should be ignored
	 */
	public void setIgnorePatientID(boolean ignorePatientIDArg){
		// Applies to later calls of containsRequiredValues and checkMustEqualValues, for the base
		// patient and the candidates alike.
		this.ignorePatientID = ignorePatientIDArg;
	}

}
