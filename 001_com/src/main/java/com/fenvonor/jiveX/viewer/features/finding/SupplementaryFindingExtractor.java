package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.content.ContentItem;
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
    protected List<ContentItem> getFindingNodes(ContentItem root)
            throws NoValidValueIndexException {
        ContentItem sdaNode = root.findChild(supplementaryDataCode);
        List<ContentItem> findingsNodes = sdaNode.getChildren(findingsCode);
        // The factor of three is only an initial capacity guess.
        List<ContentItem> importantFindingSCOORD = new ArrayList<>(findingsNodes.size() * 3);
        for (ContentItem fn : findingsNodes) {
            // Collects the Finding items under every Findings node, in document order.
            importantFindingSCOORD.addAll(fn.getChildren(findingCode));
        }
        return importantFindingSCOORD;
    }

    @Override
    protected DicomCode getFindingCode(ContentItem item) throws NoValidValueIndexException {
        // The Finding item's own concept value is the code.
        return item.getConceptValue().getCode();
    }
}
