/*
 * Turns a CAD structured report into viewer finding items. extractFindings first fills imageIndex
 * from the image library containers, then walks the child groups of the processing summary.
 * collectFindings descends through nested single-image findings and composite features until it
 * reaches a container whose geometry resolves to an image, and emits one SrContentItem for it.
 * resolveImage reads imageIndex, so indexing must finish before any finding is collected.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.mammocat.MammoCatCodes;
import com.fenvonor.jiveX.viewer.features.graphic.GraphicObject;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDocument;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCadFindingExtractor
        extends AbstractFindingExtractor {

    /**
     * Shorter protected aliases for the MammoCat codes, so subclasses and the methods below can
     * match concept names without naming MammoCatCodes.
     */
    protected static final DicomCode imageGroupCode = MammoCatCodes.imageLibrary;
    protected static final DicomCode imageLibraryGroup = MammoCatCodes.imageLibraryGroup;
    protected static final DicomCode catProcessingSummary = MammoCatCodes.processingAndFindingsSummary;
    protected static final DicomCode singleImageFinding = MammoCatCodes.singleImageFinding;
    protected static final DicomCode compositeFeature = MammoCatCodes.compositeFeature;
    protected static final DicomCode renderingIntent = MammoCatCodes.renderingIntent;
    protected static final DicomCode presentationRequired = MammoCatCodes.presentationRequired;
    protected static final DicomCode presentationOptional = MammoCatCodes.presentationOptional;
    protected static final DicomCode notForPresentation = MammoCatCodes.notForPresentation;
    protected static final DicomCode center = MammoCatCodes.center;
    protected static final DicomCode outline = MammoCatCodes.outline;
    protected static final DicomCode certaintyOfFinding = MammoCatCodes.certaintyOfFinding;

    /**
     * Maps a position path to the image reference found at that position. The path is built by
     * concatenating numbers with no separator. It is filled by indexImageReferences and read by
     * resolveImage.
     */
    private final Map<String, ReferencedInstanceModule> imageIndex = new HashMap<>();

    public AbstractCadFindingExtractor(
            Logger logger) {
        super(logger);
    }

    @Override
    protected List<SrContentItem> extractFindings(SrDocument srDocument)
            throws NoValidValueIndexException {
        SRContentNode rootItem = srDocument.getSrDocument();

        indexImageReferences(rootItem);

        // When the summary container is absent this is null, and getChildGroups then fails.
        // extract catches that failure and returns an empty list.
        SRContentNode catProcessingSummaryItem = rootItem.getContentSequenceItem(catProcessingSummary);

        List<SRContentNode> findingItems = getChildGroups(catProcessingSummaryItem);

        // Sized for the top-level groups only; the list grows when collectFindings recurses into
        // nested containers.
        ArrayList<SrContentItem> findings = new ArrayList<>(findingItems.size());

        for (SRContentNode groupItem : findingItems) {
            collectFindings(
                    srDocument.getSopCommon(), groupItem, findings
            );
        }
        return findings;
    }

    /**
     * Visits each direct child of the root. For children named as an image library, it records
     * each IMAGE item under a path made from 1, the child's one-based position and the item's
     * one-based position among that child's IMAGE items.
     */
    private void indexImageReferences(SRContentNode rootItem)
            throws NoValidValueIndexException {
        DicomModuleList children = rootItem.getContentSequence();

        for (int i = 0; i < children.getNumberOfItems(); i++) {
            SRContentNode item = new SRContentNode(children.getModuleAt(i));
            if (imageGroupCode.equals(item.getConceptNameSequence().getDicomCode())) {
                List<SRContentNode> imageItems = item.getContentItemsByValueType("IMAGE");
                for (int j = 0; j < imageItems.size(); j++) {
                    // Concatenates the digits with no separator. For example, root child i=0 and
                    // IMAGE item j=1 give "1"+"1"+"2" = "112". resolveImage builds its lookup key
                    // the same way.
                    String path = Arrays.stream(new Long[]{1L, i + 1L, j + 1L}).sequential()
                            .collect(StringBuilder::new,
                                     StringBuilder::append,
                                     StringBuilder::append).toString();
                    ReferencedInstanceModule instanceModule = new ReferencedInstanceModule(imageItems.get(j)
                            .getDocumentContentMacroTable().getImageReferenceMacroTable());

                    imageIndex.put(path, instanceModule);
                }
            }
        }
    }

    /**
     * Returns the list of child groups (single image features & composite features).
     *
     * @param item the processing summary item
     *
     * @return the groups representing single image features or composite features
     */
    protected List<SRContentNode> getChildGroups(SRContentNode item)
            throws NoValidValueIndexException {

        List<SRContentNode> singleImageFindings = item.getContentItemsByConceptName(singleImageFinding);
        List<SRContentNode> compositeFindings = item.getContentItemsByConceptName(compositeFeature);
        List<SRContentNode> groups =
                new ArrayList<>(
                        singleImageFindings.size() + compositeFindings.size()
                );

        groups.addAll(singleImageFindings);
        groups.addAll(compositeFindings);

        return groups;
    }

    /**
     * Returns the concept code of the rendering-intent child, such as presentation required or
     * optional, or null when the container has no such child.
     */
    protected DicomCode getFindingCode(SRContentNode containerItem)
            throws NoValidValueIndexException {
        SRContentNode renderingIntentItem = containerItem.getContentSequenceItem(renderingIntent);

        return renderingIntentItem != null
                ? renderingIntentItem.getConceptCodeSequence().getDicomCode()
                : null;
    }

    protected boolean isExcluded(SRContentNode containerItem)
            throws NoValidValueIndexException {
        // A container with no rendering intent gives null, which does not equal
        // notForPresentation, so it is kept.
        return notForPresentation.equals(getFindingCode(containerItem));
    }

    /**
     * An excluded container is dropped together with everything beneath it. Otherwise, if any of
     * its own geometry resolves to an image, it becomes one finding and its nested findings are
     * not visited. If none resolves, the method recurses into nested single-image findings first
     * and then into composite features.
     */
    protected void collectFindings(StringPair sopCommon, SRContentNode containerItem,
                                   List<SrContentItem> findings)
            throws NoValidValueIndexException {

        if (isExcluded(containerItem)) {
            return;
        }

        DicomCode concept = containerItem.getConceptCodeSequence().getDicomCode();

        List<SRContentNode> geometryItems = getGeometryNodes(containerItem);

        List<ReferencedInstanceModule> imageRefs = new ArrayList<>(geometryItems.size());
        List<GraphicObject> graphicObjects = new ArrayList<>(geometryItems.size());
        for (SRContentNode geometryItem : geometryItems) {

            ReferencedInstanceModule imageReference = resolveImage(geometryItem);

            if (imageReference == null) {
                logger.warn(
                        "Cannot process geometry '{}' for CAD finding '{}' - no image reference present",
                        geometryItem.getConceptNameSequence().getDicomCode().getMeaning(),
                        concept.getMeaning()
                );
                // The unresolved geometry is left out. If every geometry item is left out, the
                // container counts as having none and its children are searched instead.
                continue;
            }
            imageRefs.add(imageReference);
            graphicObjects.add(new GraphicObject(geometryItem));
        }

        if (graphicObjects.isEmpty()) {
            for (SRContentNode contentItem : containerItem.getContentItemsByConceptName(singleImageFinding)) {
                collectFindings(sopCommon, contentItem, findings);
            }
            for (SRContentNode contentItem : containerItem.getContentItemsByConceptName(compositeFeature)) {
                collectFindings(sopCommon, contentItem, findings);
            }
        } else {
            // Gives -1.0 when no usable certainty is present.
            double certaintyOfFinding = getCertainty(containerItem);
            // The item is tied to the image of the first geometry that resolved, even when later
            // graphics refer to other images.
            SrContentItem srItem = new SrContentItem(
                    sopCommon, groupKey(sopCommon, containerItem),
                    concept,
                    certaintyOfFinding,
                    imageRefs.get(0),
                    containerItem
            );
            srItem.getItems().addAll(graphicObjects);
            findings.add(srItem);
        }
    }

    /**
     * Centers come first, then outlines. This order decides which image reference collectFindings
     * uses for the item. Subclasses append further geometry kinds.
     */
    protected List<SRContentNode> getGeometryNodes(SRContentNode containerItem)
            throws NoValidValueIndexException {
        List<SRContentNode> geometrySCOORDs = containerItem.getContentItemsByConceptName(center);
        List<SRContentNode> outlineSCOORDs = containerItem.getContentItemsByConceptName(outline);

        List<SRContentNode> geometryItems =
                new ArrayList<>(geometrySCOORDs.size() + outlineSCOORDs.size());

        geometryItems.addAll(geometrySCOORDs);
        geometryItems.addAll(outlineSCOORDs);

        return geometryItems;
    }

    /**
     * Looks only at the first child of the geometry item. If that child carries referenced content
     * item identifiers, they are concatenated into a path and looked up in imageIndex. For
     * example, {1,1,2} gives "112", and an unindexed path gives null. Without identifiers, the
     * reference is read directly from the child's image reference macro. A geometry item with no
     * children gives null.
     */
    private ReferencedInstanceModule resolveImage(SRContentNode geometryItem)
            throws NoValidValueIndexException {
        DicomModuleList sequence = geometryItem.getContentSequence();

        if (sequence.getNumberOfItems() <= 0) {
            return null;
        }

        SRContentNode item = new SRContentNode(sequence.getModuleAt(0));

        ReferencedInstanceModule rim = null;
        Long[] numbering = item.getReferencedContentItemIdentifiers();
        if (ArrayUtils.isNotNullOrEmpty(numbering)) {
            String path = Arrays.stream(numbering).sequential()
                    .collect(StringBuilder::new,
                             StringBuilder::append,
                             StringBuilder::append).toString();

            rim = imageIndex.get(path);
        } else {
            rim = new ReferencedInstanceModule(item.getDocumentContentMacroTable().getImageReferenceMacroTable());
        }
        return rim;
    }

    /**
     * Returns -1.0 when the certainty child is missing or is not of value type NUM.
     */
    private double getCertainty(SRContentNode containerItem)
            throws NoValidValueIndexException {

        SRContentNode certaintyItem = containerItem.getContentSequenceItem(certaintyOfFinding);

        if (certaintyItem == null || !"NUM".equals(certaintyItem.getValueType())) {
            return -1.0d;
        }

        String value = certaintyItem.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue();

        // A null or non-numeric string makes parseDouble throw. The exception is caught, a warning
        // is logged, and the method falls through to -1.0.
        try {
            return Double.parseDouble(value);
        } catch (Exception ex) {
            logger.warn("Unexpected certainty of finding: {}", value);
        }
        return -1.0d;
    }
}
