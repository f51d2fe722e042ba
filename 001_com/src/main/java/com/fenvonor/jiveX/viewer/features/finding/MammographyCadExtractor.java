/*
 * Restricts CAD extraction to findings under Individual Impression/Recommendation groups, skipping
 * impressions marked not for presentation. It also treats breast and pectoral muscle outlines as
 * geometry besides centers and outlines.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Children of the summary that are not impressions are ignored. For each kept impression, its
     * direct single-image findings are added before its composite features. collectFindings still
     * checks each finding for exclusion on its own.
     */
    @Override
    protected List<SRContentNode> getChildGroups(SRContentNode item)
            throws NoValidValueIndexException {

        List<SRContentNode> impressionGroups = item.getContentItemsByConceptName(individualImpressionCode);

        List<SRContentNode> groups = new ArrayList<>(impressionGroups.size());

        for (SRContentNode impressionGroup : impressionGroups) {
            if (isExcluded(impressionGroup)) {
                continue;
            }
            groups.addAll(impressionGroup.getContentItemsByConceptName(singleImageFinding));
            groups.addAll(impressionGroup.getContentItemsByConceptName(compositeFeature));
        }
        return groups;
    }

    /**
     * Order is center, outline, breast outline, pectoral outline. Whichever resolves first
     * supplies the item's image reference.
     */
    @Override
    protected List<SRContentNode> getGeometryNodes(SRContentNode containerItem)
            throws NoValidValueIndexException {
        List<SRContentNode> geometryItems = super.getGeometryNodes(containerItem);

        List<SRContentNode> breastOutlineItems = containerItem.getContentItemsByConceptName(breastOutlineCode);

        List<SRContentNode> pectoralOutlineItems = containerItem.getContentItemsByConceptName(pectoralMuscleOutlineCode);

        List<SRContentNode> result = new ArrayList<>(
                geometryItems.size() + breastOutlineItems.size() + pectoralOutlineItems.size()
        );

        result.addAll(geometryItems);
        result.addAll(breastOutlineItems);
        result.addAll(pectoralOutlineItems);

        return result;
    }
}
