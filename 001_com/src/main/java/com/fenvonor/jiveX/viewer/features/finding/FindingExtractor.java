/*
 * Contract for turning an SR document into the content items it reports as findings.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDocument;

import java.util.List;

public interface FindingExtractor {
	public List<SrContentItem> extract(SrDocument srContent);
}
