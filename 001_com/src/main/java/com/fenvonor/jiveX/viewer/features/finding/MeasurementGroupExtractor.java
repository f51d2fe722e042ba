/*
 * Reads the Imaging Measurements container and visits each Measurement Group in it. A group with a
 * Finding child is labelled with that child's concept code. Its SCOORD children, and NUM children
 * that hold an SCOORD, are grouped per image by buildGroups. Groups without a Finding child
 * produce nothing.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDocument;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MeasurementGroupExtractor
        extends AbstractFindingExtractor {

    /**
     * Imaging Measurements
     */
    static final DicomCode imagingMeasurementsCode = new DicomCode(
            "126010", "Imaging Measurements", "DCM"
    );

    /**
     * Measurement Group
     */
    static final DicomCode measurementGroupCode = new DicomCode(
            "125007", "Measurement Group", "DCM"
    );

    /**
     * Finding
     */
    static final DicomCode findingCode = new DicomCode(
            "121071", "Finding", "DCM"
    );

    /**
     * Image Region
     */
    static final DicomCode imageRegionCode = new DicomCode(
            "111030", "Image Region", "DCM"
    );

    public MeasurementGroupExtractor(Logger logger) {
        super(logger);
    }

    @Override
    protected List<SrContentItem> extractFindings(SrDocument srDocument)
            throws NoValidValueIndexException {

        SRContentNode root = srDocument.getSrDocument();
        // When the Imaging Measurements container is absent this is null. The next line then
        // throws, and extract returns an empty list.
        SRContentNode measurementNode = root.getContentSequenceItem(imagingMeasurementsCode);

        List<SRContentNode> measurementGroupNodes = measurementNode.getContentItemsByConceptName(measurementGroupCode);

        List<SrContentItem> results = new ArrayList<>(measurementGroupNodes.size());

        for (SRContentNode groupNode : measurementGroupNodes) {
            SRContentNode findingChild = groupNode.getContentSequenceItem(findingCode);
            if (findingChild == null) {
                continue;
            }
            // The concept code, that is the value of the Finding child, labels the items, not its
            // concept name.
            DicomCode code = findingChild.getConceptCodeSequence().getDicomCode();
            List<SRContentNode> findingNodes = getFindingNodes(groupNode);
            List<SrContentItem> groups
                    = buildGroups(
                    srDocument.getSopCommon(), groupNode, findingNodes, code
            );
            results.addAll(groups);
        }
        return results;
    }

    /**
     * Scans every direct child of the group and keeps those addIfGeometry accepts, in document
     * order.
     */
    private List<SRContentNode> getFindingNodes(SRContentNode item) throws NoValidValueIndexException {
        DicomModuleList children = item.getContentSequence();

        ArrayList<SRContentNode> images = new ArrayList<>(children.getNumberOfItems());

        for (int i = 0; i < children.getNumberOfItems(); i++) {
            SRContentNode contentItem = new SRContentNode(children.getItemAt(i));
            addIfGeometry(contentItem, images);
        }

        return images;
    }

    /**
     * A NUM child qualifies only if it has at least one SCOORD child. createNumEntry needs that,
     * because it takes the first SCOORD. Children of any other value type are ignored.
     */
    private void addIfGeometry(SRContentNode item, List<SRContentNode> images) {
        //
        //  Measured Values: MV_i
        //  MV_i = VALUE[NUM] + SELECTED[SCOORD]
        //
        if ("SCOORD".equals(item.getValueType())) {
            images.add(item);

        } else if ("NUM".equals(item.getValueType())) {
            if (!item.getContentItemsByValueType("SCOORD").isEmpty()) {
                images.add(item);
            }
        }
    }
}
