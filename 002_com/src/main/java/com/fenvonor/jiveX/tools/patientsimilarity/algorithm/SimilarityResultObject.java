/*
 * Carries the counts that compare gathers for a Jaro–Winkler score: matched characters,
 * transpositions already halved, the uncapped common prefix length and the longer string's length.
 * JaroWinklerDistance.computeSimilarityScore reads back the matches, transpositions and prefix.
 */
package com.fenvonor.jiveX.tools.patientsimilarity.algorithm;

public class SimilarityResultObject {

	private int matches;

	private int transpositions;

	private int prefix;
	
	private int longestValueLength;
	
	
	public int getMatches() {
		return matches;
	}
	
	public int getTranspositions() {
		return transpositions;
	}
	
	public int getPrefix() {
		return prefix;
	}
	
	public int getLongestValueLength() {
		return longestValueLength;
	}
	
	
	public void setMatches(int matches) {
		this.matches = matches;
	}
	
	public void setTranspositions(int transpositions) {
		this.transpositions = transpositions;
	}
	
	public void setPrefix(int prefix) {
		this.prefix = prefix;
	}
	
	public void setLongestValueLength(int longestValueLength) {
		this.longestValueLength = longestValueLength;
	}
	
}
