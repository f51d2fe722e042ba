/*
 * Describes a group of findings with a concept name and a settable finding code. It also returns,
 * each as a Vector, the ContentNode children in the group and its follow-up recommendations.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.ContentNode;

import java.util.Vector;

public interface FindingGroup {
    public DicomCode getConceptName();

    public DicomCode getFindingCode() throws InvalidDataException;

    public void setFindingCode(DicomCode dicomCode) throws InvalidDataException;

    public Vector<ContentNode> getFindingNodes() throws InvalidDataException;

    public Vector<FollowUpRecommendation> getFollowUps() throws InvalidDataException;
}
