/*
 * Extracts findings from containers chosen by a subclass. For each node returned by
 * getFindingNodes, it takes the code from getFindingCode and passes the node's direct SCOORD
 * children to buildGroups. This yields one item per referenced image and frame.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDocument;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFindingGroupExtractor
        extends AbstractFindingExtractor {

    /**
     * DCM 121071 - Finding
     */
    protected static final DicomCode findingCode
            = new DicomCode("121071", "Finding", "DCM");

    public AbstractFindingGroupExtractor(Logger logger) {
        super(logger);
    }

    @Override
    protected List<SrContentItem> extractFindings(SrDocument srDocument) throws
                                                                         NoValidValueIndexException {
        SRContentNode root = srDocument.getSrDocument();
        List<SRContentNode> findingNodes = getFindingNodes(root);
        List<SrContentItem> srItems = new ArrayList<>(findingNodes.size());
        for (SRContentNode item : findingNodes) {
            DicomCode findingCode = getFindingCode(item);
            // Only SCOORD children are passed, so NUM measurements with coordinates are not shown
            // for these findings.
            List<SRContentNode> childrenOfType = item.getContentItemsByValueType("SCOORD");
            List<SrContentItem> groups = buildGroups(srDocument.getSopCommon(), item,
                                                     childrenOfType, findingCode);
            srItems.addAll(groups);
        }
        return srItems;
    }

    protected abstract List<SRContentNode> getFindingNodes(SRContentNode root)
            throws NoValidValueIndexException;

    /**
     * Each item produced for a node is labelled with this code. Its value may be null if a
     * subclass returns null.
     */
    protected abstract DicomCode getFindingCode(SRContentNode item)
            throws NoValidValueIndexException;
}
