/*
 * Scores how alike two strings are with the Jaro–Winkler measure. computeSimilarityScore
 * lowercases both strings if the configuration asks for it, returns 0 for null input and 1 for
 * equal input, and otherwise gets the match, transposition and prefix counts from compare through
 * a SimilarityResultObject. The Jaro part averages the two match ratios with the share of matches
 * that line up in order. The Winkler part then adds a bonus for a common prefix of at most four
 * characters.
 */
package com.fenvonor.jiveX.tools.patientsimilarity.algorithm;

import com.fenvonor.jiveX.tools.patientsimilarity.configuration.PatientSimilarityConfiguration;
import com.fenvonor.tools.control.log.Logger;

import java.util.Arrays;

/**
 * Algorithm implemented the Jaro - Winkler approach for checking.
 */
public class JaroWinklerDistance extends SimilarityAlgorithm {

	/**
	 * Weight given to each prefix character. With the prefix capped at 4, the bonus closes at most
	 * 40% of the gap between the Jaro score and 1.
	 */
	public static final float SCALE_FACTOR = 0.1f;

	@Override
	public double computeSimilarityScore(String str1, String str2,
			PatientSimilarityConfiguration config, Logger logger) {

		if (logger.debugIsEnabled()) {
			final StringBuilder sb = new StringBuilder();
			sb.append("Calculation the likness score between value [");
			sb.append(str1);
			sb.append("] and [");
			sb.append(str2);
			sb.append("]. Case sensitive is enabled: ");
			sb.append(config.isCaseInsensitive());
			logger.debug(sb.toString());
		}

		// A null on either side scores 0, so toLowerCase and equals below never see null.
		if (str1 == null || str2 == null) {
			return EMPTY_FLOAT_VALUE;
		}

		String normalizedStringValue1;
		String normalizedStringValue2;
		if (config.isCaseInsensitive()) {

			normalizedStringValue1 = str1.toLowerCase();
			normalizedStringValue2 = str2.toLowerCase();
		} else {
			normalizedStringValue1 = str1;
			normalizedStringValue2 = str2;
		}

		// This covers two empty strings, which would otherwise find no matches and score 0.
		if (normalizedStringValue1.equals(normalizedStringValue2)) {
			return 1.0f;
		}

		final SimilarityResultObject resultComparing = compare(
				normalizedStringValue1, normalizedStringValue2);
		final float matches = resultComparing.getMatches();

		// Also reached when one string is empty. It keeps the division by matches below from
		// yielding NaN.
		if (matches <= 0) {
			return 0.0f;
		}

		final int transpositions = resultComparing.getTranspositions();
		final int prefix = resultComparing.getPrefix() > 4 ? 4 : resultComparing.getPrefix();

		final float matchesByLengthStr1 = matches / normalizedStringValue1.length();
		final float matchesByLengthStr2 = matches / normalizedStringValue2.length();
		final float mismatchedChars = (matches - transpositions) / matches;
		// Example "martha" against "marhta": 6 matches, 1 transposition and a prefix of 3 give
		// Jaro (1 + 1 + 5/6) / 3 ≈ 0.944, then Winkler 0.944 + 3 × 0.1 × 0.056 ≈ 0.961.
		final float distanceJaro = (matchesByLengthStr1 + matchesByLengthStr2 + mismatchedChars) / 3;
		final float distanceWinkler = distanceJaro + prefix * SCALE_FACTOR * (1.0f - distanceJaro);

		return distanceWinkler;
	}

	/**
	 * Collects the values needed for the jaroWinkler approach: the number of
	 * matching characters, the transpositions and the length of the common
	 * prefix.
	 * 
	 * @param str1
	 *            Compared value 1. Must not be null.
	 * @param str2
	 *            Compared value 2. Must not be null.
	 * @return A {@link SimilarityResultObject} holding the collected values.
	 */
	private static SimilarityResultObject compare(String str1, String str2) {
		
		final SimilarityResultObject jaroWinkler = new SimilarityResultObject();
		
		String longestValue;
		String shortestValue;

		// When both strings have the same length, str2 is treated as the longer one.
		if (str1.length() > str2.length()) {
			longestValue = str1;
			shortestValue = str2;
		} else {
			longestValue = str2;
			shortestValue = str1;
		}

		// A character at position i of the shorter string may only match within range of i in the
		// longer one, so length 6 gives range 2. The max keeps range at 0 for lengths 0 to 3.
		int range = Math.max(longestValue.length() / 2 - 1, 0);
		int[] matchIndexes = new int[shortestValue.length()];
		Arrays.fill(matchIndexes, -1);
		boolean[] matchFlags = new boolean[longestValue.length()];
		int matches = 0;
		for (int i = 0; i < shortestValue.length(); i++) {
			final char currChar = shortestValue.charAt(i);
			for (int j = Math.max(i - range, 0), k = Math.min(i + range + 1,
					longestValue.length()); j < k; j++) {
				// Each character of the longer string can be claimed only once, and the first free
				// match in the window wins.
				if (!matchFlags[j] && currChar == longestValue.charAt(j)) {
					matchIndexes[i] = j;
					matchFlags[j] = true;
					matches++;
					break;
				}
			}
		}
		// ms1 holds the matched characters in the shorter string's order and ms2 in the longer
		// string's order. Each position where they differ counts as half a transposition.
		final char[] ms1 = new char[matches];
		final char[] ms2 = new char[matches];
		for (int i = 0, si = 0; i < shortestValue.length(); i++) {
			if (matchIndexes[i] != -1) {
				ms1[si] = shortestValue.charAt(i);
				si++;
			}
		}
		for (int i = 0, si = 0; i < longestValue.length(); i++) {
			if (matchFlags[i]) {
				ms2[si] = longestValue.charAt(i);
				si++;
			}
		}
		int transpositions = 0;
		for (int i = 0; i < ms1.length; i++) {
			if (ms1[i] != ms2[i]) {
				transpositions++;
			}
		}
		int prefix = 0;
		// The loop stops at the shorter length, so charAt stays in range for both strings.
		for (int i = 0; i < shortestValue.length(); i++) {
			if (str1.charAt(i) == str2.charAt(i)) {
				prefix++;
			} else {
				break;
			}
		}
		
		jaroWinkler.setLongestValueLength(longestValue.length());
		jaroWinkler.setMatches(matches);
		// Each swapped pair shows up as two differing positions, so the count is halved.
		jaroWinkler.setTranspositions(transpositions / 2);
		jaroWinkler.setPrefix(prefix);
		
		return jaroWinkler;
	}
}
