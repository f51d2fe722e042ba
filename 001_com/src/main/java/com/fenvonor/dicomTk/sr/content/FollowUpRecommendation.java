/*
 * Read-mostly view of a follow-up recommendation, covering coded concept, recommendation and
 * outcome codes, text, note, label, flags and several numeric arrays. The outcome code is the only
 * value with a setter. The five boolean flags declare no checked exception, while the other
 * methods declared here declare InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.ContentNode;

import java.util.Vector;

public interface FollowUpRecommendation {
    public DicomCode getConceptName() throws InvalidDataException;

    public DicomCode getRecommendationCode() throws InvalidDataException;

    public DicomCode getOutcomeCode() throws InvalidDataException;

    public void setOutcomeCode(DicomCode dicomCode) throws InvalidDataException;

    public String getTextValue() throws InvalidDataException;

    public String getNote() throws InvalidDataException;

    public String getLabel() throws InvalidDataException;

    public boolean isPresent();

    public boolean isRequired();

    public boolean isDefined();

    public boolean isApplicable();

    public boolean isOptional();

    public String getUnit() throws InvalidDataException;

    public int getCount() throws InvalidDataException;

    public float[] getFloatValues() throws InvalidDataException;

    /**
     * The Alt getters have the same return types as getFloatValues and getLongValues; this
     * interface itself does not say how their contents differ.
     */
    public float[] getFloatValuesAlt() throws InvalidDataException;

    public long[] getLongValues() throws InvalidDataException;

    public long[] getLongValuesAlt() throws InvalidDataException;

    /**
     * Scores, ids and weights each pair an array getter with a separate label getter.
     */
    public float[] getScores() throws InvalidDataException;

    public String getScoreLabel() throws InvalidDataException;

    public long[] getIds() throws InvalidDataException;

    public String getIdLabel() throws InvalidDataException;

    public float[] getWeights() throws InvalidDataException;

    public String getWeightLabel() throws InvalidDataException;

    /**
     * getChildren returns a raw Vector, while getChildNode returns a single ContentNode.
     */
    public Vector getChildren() throws InvalidDataException;

    ContentNode getChildNode() throws InvalidDataException;
}
