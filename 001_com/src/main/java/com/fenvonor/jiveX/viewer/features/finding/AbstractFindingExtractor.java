/*
 * Base for all finding extractors. extract numbers the document's content items through the
 * ContentItemNumberer, then delegates to the subclass's extractFindings. Any exception from either
 * step becomes a logged error and an empty result. buildGroups is a shared helper that splits a
 * parent's geometry nodes by referenced image and frame, producing one SrContentItem per image and
 * frame. All of these items share the parent's groupKey.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.jiveX.viewer.features.graphic.GraphicObject;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDocument;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.HostPort;
import com.fenvonor.tools.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base implementation for a finding extraction.
 */
public abstract class AbstractFindingExtractor
        implements FindingExtractor {

    protected final Logger logger;
    /**
     * Numbers content items before each extraction. It can be supplied through the second
     * constructor instead of the default.
     */
    private final ContentItemNumberer helper;

    public AbstractFindingExtractor(
            Logger logger) {
        this(logger, new ContentItemNumberer());
    }

    public AbstractFindingExtractor(
            Logger logger, ContentItemNumberer helper) {
        this.logger = logger;
        this.helper = helper;
    }

    @Override
    public List<SrContentItem> extract(SrDocument srDocument) {
        // Any exception, including runtime ones such as a missing container, yields
        // Collections.emptyList(), which is immutable. Callers must not add to the result.
        try {
            // Numbering runs before extractFindings on every call.
            helper.numberItems(srDocument);
            return extractFindings(srDocument);
        } catch (Exception ex) {
            logger.error(ex);
            logger.debug(ex, ex);
            return Collections.emptyList();
        }
    }

    protected abstract List<SrContentItem> extractFindings(SrDocument srDocument)
            throws NoValidValueIndexException;

    /**
     * SCOORD nodes are used directly. A NUM node is shown through its first SCOORD child, labelled
     * with the value and unit. Nodes of any other type are logged and skipped. The LinkedHashMap
     * keeps images in first-seen order. For example, SCOORDs on images A, B, A give two items: A
     * with two graphics, then B with one.
     */
    protected List<SrContentItem> buildGroups(
            StringPair sopCommon, SRContentNode parentItem, List<SRContentNode> geometryItems,
            DicomCode findingCode
    ) throws NoValidValueIndexException {
        List<SrContentItem> groups = new ArrayList<>(geometryItems.size());

        Map<String, List<Pair<ReferencedInstanceModule, GraphicObject>>>
                groupMap = new LinkedHashMap<>();

        Pair<ReferencedInstanceModule, GraphicObject> entry;
        for (SRContentNode item : geometryItems) {
            if ("SCOORD".equals(item.getValueType())) {
                entry = createScoordEntry(item);
            } else if ("NUM".equals(item.getValueType())) {
                entry = createNumEntry(item);
            } else {
                logger.warn("Unsupported value type for geometry node: {}", item.getValueType());
                continue;
            }
            // The key joins the referenced SOP instance UID with the frame number, so different
            // frames of one instance form separate groups.
            List<Pair<ReferencedInstanceModule, GraphicObject>>
                    group = groupMap.computeIfAbsent(
                    HostPort
                            .join(
                                    entry.getFirst().getReferencedSOPInstanceUID(),
                                    entry.getFirst().getReferencedFrameNumberValue()
                            ),
                    key -> new ArrayList<>()
            );
            group.add(entry);
        }

        for (Map.Entry<String, List<Pair<ReferencedInstanceModule, GraphicObject>>>
                groupEntry :
                groupMap.entrySet()) {
            List<Pair<ReferencedInstanceModule, GraphicObject>>
                    value = groupEntry.getValue();
            if (value.isEmpty()) {
                continue;
            }

            ReferencedInstanceModule moduleRef = value.get(0).getFirst();
            SrContentItem srItem = new SrContentItem(
                    sopCommon, groupKey(sopCommon, parentItem), findingCode,
                    moduleRef, parentItem
            );
            value.forEach(e -> srItem.getItems().add(e.getSecond()));
            groups.add(srItem);
        }
        return groups;
    }

    private Pair<ReferencedInstanceModule, GraphicObject> createScoordEntry(SRContentNode item)
            throws NoValidValueIndexException {
        return Pair.of(toGraphicValue(item), new GraphicObject(item));
    }

    /**
     * The unit is the value of the measurement unit code, or null when there is none. The node
     * must have at least one SCOORD child, otherwise get(0) throws and the whole extraction
     * returns empty.
     */
    private Pair<ReferencedInstanceModule, GraphicObject> createNumEntry(SRContentNode item)
            throws NoValidValueIndexException {
        NumericMeasurementModule measurement = new NumericMeasurementModule(
                item.getDocumentContentMacroTable().getNumericMeasurementMacro());
        String value = measurement.getNumericValueString();
        String unit;
        DicomCode code = measurement.getMeasurementUnitCode();

        unit = code != null ? code.getValue() : null;

        SRContentNode scoord = item.getContentItemsByValueType("SCOORD").get(0);
        return Pair.of(toGraphicValue(scoord), new GraphicObject(scoord, value, unit));
    }

    /**
     * Reads the image reference from the first child of the node's content sequence. A node with
     * no children fails here.
     */
    private ReferencedInstanceModule toGraphicValue(SRContentNode item)
            throws NoValidValueIndexException {

        return new ReferencedInstanceModule(new SRContentNode(item.getContentSequence().getModuleAt(0))
                .getDocumentContentMacroTable().getImageReferenceMacroTable());
    }

    /**
     * Joins the first value of sopCommon and the parent's module identifier with a dot. For
     * example, "X" and "Y" give "X.Y". Every item built for the same parent therefore shares one
     * key.
     */
    protected String groupKey(StringPair sopCommon, SRContentNode parentItem) {
        return sopCommon.getFirst() + "." + parentItem.getModules().getIdentifier();
    }
}
