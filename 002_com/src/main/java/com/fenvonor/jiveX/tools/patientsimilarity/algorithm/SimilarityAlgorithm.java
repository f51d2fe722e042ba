package com.fenvonor.jiveX.tools.patientsimilarity.algorithm;

import com.fenvonor.jiveX.tools.patientsimilarity.configuration.PatientSimilarityConfiguration;
import com.fenvonor.tools.control.log.Logger;

/**
 * This class offers the comparison functionality of two strings.<br>
 * Subclasses must implement different algorithms. These will be used for
 * heterogeneous comparing of names from patients.
 * 
 */
public abstract class SimilarityAlgorithm {

	/**
	 * Constant indicating an empty float value.
	 */
	final static float EMPTY_FLOAT_VALUE = 0.0f;
	
	/**
	 * Calculates the likeness of given name. The likeness will be calculated
	 * using the configured algorithm. This algorithm may differ for different
	 * implementations.
	 * 
	 * @param str1
	 *            Compared string 1. If this string is null, the similarity
	 *            score will be empty.
	 * @param str2
	 *            Compared string 2. If this string is null, the similarity
	 *            score will be empty.
	 * @param config
	 *            PatientSimilarityConfiguration
	 * @param logger
	 *            Logger used for logging.
	 * @return A score from 0-1. 1 represents total match and 0 means no
	 *         match.
	 */
	public abstract double computeSimilarityScore(String str1, String str2,
			PatientSimilarityConfiguration config, final Logger logger);
}
