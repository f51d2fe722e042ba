/*
 * Under the Supplementary Data container, takes the Finding children of each Findings (LN)
 * container as finding nodes. Each is labelled with its own concept code, and the base class
 * groups its SCOORD children per image.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SupplementaryFindingExtractor
        extends AbstractFindingGroupExtractor {

    static final DicomCode supplementaryDataCode = new DicomCode(
            "111414", "Supplementary Data", "DCM"
    );

    static final DicomCode findingsCode = new DicomCode(
            "59776-5", "Findings", "LN"
    );

    public SupplementaryFindingExtractor(Logger logger) {
        super(logger);
    }

    @Override
    protected List<SRContentNode> getFindingNodes(SRContentNode root)
            throws NoValidValueIndexException {
        // A missing Supplementary Data container leaves this null. The next call throws and
        // extract returns an empty list.
        SRContentNode sdaNode = root.getContentSequenceItem(supplementaryDataCode);
        List<SRContentNode> findingsNodes = sdaNode.getContentItemsByConceptName(findingsCode);
        // The capacity allows about three findings per container; the list grows if there are
        // more.
        List<SRContentNode> importantFindingSCOORD = new ArrayList<>(findingsNodes.size() * 3);
        for (SRContentNode fn : findingsNodes) {
            importantFindingSCOORD.addAll(fn.getContentItemsByConceptName(findingCode));
        }
        return importantFindingSCOORD;
    }

    @Override
    protected DicomCode getFindingCode(SRContentNode item) throws NoValidValueIndexException {
        // The Finding node's coded value labels its items, unlike the prostate extractor, which
        // looks for a nested Finding child.
        return item.getConceptCodeSequence().getDicomCode();
    }
}
