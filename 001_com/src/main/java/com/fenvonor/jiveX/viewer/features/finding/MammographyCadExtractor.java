package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Mammography CAD places findings under Individual Impression/Recommendation groups, and it also
 * draws breast and pectoral muscle outlines as geometry.
 */
public class MammographyCadExtractor
        extends AbstractCadFindingExtractor {

    static final DicomCode individualImpressionCode = new DicomCode(
            "111034", "Individual Impression/Recommendation", "DCM"
    );
    static final DicomCode breastOutlineCode = new DicomCode(
            "111007", "Breast Outline Including Pectoral Muscle Tissue", "DCM"
    );
    static final DicomCode pectoralMuscleOutlineCode = new DicomCode(
            "111045", "Pectoral Muscle Outline", "DCM"
    );

    public MammographyCadExtractor(Logger logger) {
        super(logger);
    }

    @Override
    protected List<ContentItem> getChildGroups(ContentItem item)
            throws NoValidValueIndexException {

        // Only findings nested in impression groups are used; any single image findings or
        // composite features placed directly under the summary are ignored.
        List<ContentItem> impressionGroups = item.getChildren(individualImpressionCode);

        List<ContentItem> groups = new ArrayList<>(impressionGroups.size());

        for (ContentItem impressionGroup : impressionGroups) {
            // An excluded impression drops every finding inside it, and collectFindings still
            // checks each finding on its own.
            if (isExcluded(impressionGroup)) {
                continue;
            }
            groups.addAll(impressionGroup.getChildren(singleImageFinding));
            groups.addAll(impressionGroup.getChildren(compositeFeature));
        }
        return groups;
    }

    @Override
    protected List<ContentItem> getGeometryNodes(ContentItem containerItem)
            throws NoValidValueIndexException {
        // The order is centers, outlines, breast outlines, then pectoral outlines; the first
        // resolvable one supplies the finding's image.
        List<ContentItem> geometryItems = super.getGeometryNodes(containerItem);

        List<ContentItem> breastOutlineItems = containerItem.getChildren(breastOutlineCode);

        List<ContentItem> pectoralOutlineItems = containerItem.getChildren(pectoralMuscleOutlineCode);

        List<ContentItem> result = new ArrayList<>(
                geometryItems.size() + breastOutlineItems.size() + pectoralOutlineItems.size()
        );

        result.addAll(geometryItems);
        result.addAll(breastOutlineItems);
        result.addAll(pectoralOutlineItems);

        return result;
    }
}
