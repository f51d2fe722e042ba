/*
 * Collects overall, localized and extra-prostatic finding containers under Prostate Imaging
 * Findings, in that order. Each is labelled with the code of its Finding child, or with its own
 * concept name when it has none. The base class then groups each container's SCOORD children per
 * image.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProstateFindingExtractor
        extends AbstractFindingGroupExtractor {

    static final DicomCode prostateImagingFindingsCode = new DicomCode(
            "130553", "Prostate Imaging Findings", "DCM"
    );

    static final DicomCode overallProstateFindingCode = new DicomCode(
            "130554", "Overall Prostate Finding", "DCM"
    );

    static final DicomCode localizedProstateFindingCode = new DicomCode(
            "130555", "Localized Prostate Finding", "DCM"
    );

    static final DicomCode extraProstaticFindingCode = new DicomCode(
            "130559", "Extra-prostatic Finding", "DCM"
    );

    public ProstateFindingExtractor(Logger logger) {
        super(logger);
    }

    @Override
    protected List<SRContentNode> getFindingNodes(SRContentNode root)
            throws NoValidValueIndexException {
        // A document without this container makes the next call throw, so extract returns an empty
        // list.
        SRContentNode imagingNode = root.getContentSequenceItem(prostateImagingFindingsCode);

        List<SRContentNode> overallFindingNodes =
                imagingNode.getContentItemsByConceptName(overallProstateFindingCode);

        List<SRContentNode> localizedFindingNodes =
                imagingNode.getContentItemsByConceptName(localizedProstateFindingCode);

        List<SRContentNode> extraProstateFindingNodes =
                imagingNode.getContentItemsByConceptName(extraProstaticFindingCode);

        // Concatenation order decides the order of the resulting items: overall findings first,
        // then localized, then extra-prostatic.
        List<SRContentNode> children = new ArrayList<>(
                overallFindingNodes.size() + localizedFindingNodes.size()
                        + extraProstateFindingNodes.size());

        children.addAll(overallFindingNodes);
        children.addAll(localizedFindingNodes);
        children.addAll(extraProstateFindingNodes);

        return children;
    }

    /**
     * A container with a Finding child coded as some lesion type is labelled with that code.
     * Without such a child it falls back to its concept name, such as Localized Prostate Finding.
     */
    @Override
    protected DicomCode getFindingCode(SRContentNode item) throws NoValidValueIndexException {
        SRContentNode findingConceptItem = item.getContentSequenceItem(findingCode);

        return findingConceptItem != null
                ? findingConceptItem.getConceptCodeSequence().getDicomCode()
                : item.getConceptNameSequence().getDicomCode();
    }
}
