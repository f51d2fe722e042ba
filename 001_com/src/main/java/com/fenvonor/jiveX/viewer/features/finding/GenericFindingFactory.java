/*
 * Generic extractor that walks the whole SR content tree depth first. At each node holding SCOORD
 * content items, it builds finding groups from those items with the inherited buildGroups, tagged
 * with that node's concept name code. Groups go into one result list in visit order, so a node's
 * groups come before those of its descendants.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDocument;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class GenericFindingFactory extends AbstractFindingExtractor {

	public GenericFindingFactory(Logger logger) {
		super(logger);
	}

	@Override
	protected List<SrContentItem> extractFindings(SrDocument srDocument) throws NoValidValueIndexException {
		List<SrContentItem> result = new ArrayList<SrContentItem>();
		SRContentNode srDoc = srDocument.getSrDocument();
		collectFindings(srDocument.getSopCommon(), srDoc, result);

		return result;
	}

	/**
	 * The recursion visits every item of each content sequence, so findings at any depth are
	 * collected. The document's SOP common pair is passed unchanged to every level.
	 */
	private void collectFindings(final StringPair sopCommon, final SRContentNode item, final List<SrContentItem> result) throws NoValidValueIndexException {
		final List<SRContentNode> scoordDescents = item.getContentItemsByValueType("SCOORD");
		if (!scoordDescents.isEmpty()) {
			List<SrContentItem> sc = buildGroups(sopCommon, item, scoordDescents, item.getConceptNameSequence().getDicomCode());
			result.addAll(sc);
		}
		// Iterate recursively
		DicomModuleList contentSequence = item.getContentSequence();
		for (int x = 0; x < contentSequence.getNumberOfItems(); x++) {
			SRContentNode contentItem = new SRContentNode(contentSequence.getModuleAt(x));
			collectFindings(sopCommon, contentItem, result);
		}
	}

}
