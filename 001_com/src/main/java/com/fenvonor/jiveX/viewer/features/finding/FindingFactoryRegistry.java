/*
 * Chooses a finding extractor for an SR document from the template identifier of its root content
 * item. The identifier is read defensively, reduced to its bare number and matched against six
 * known templates. Any other value, or an identifier that cannot be read or is not defined, gets
 * the generic extractor. Every extractor receives this registry's logger.
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDocument;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

/**
 * Depended on the TID a factory is chosen.
 */
public class FindingFactoryRegistry {

	private final Logger	logger;

	public FindingFactoryRegistry(Logger logger) {
		this.logger = logger;
	}

	public FindingExtractor createFactory(SrDocument content) {
		this.logger.debug("FindingFactory: looking at SR {}.", content.getSopCommon().getFirst());
		String tid = findTid(content);
		if (StringTool.isDefined(tid)) {
			this.logger.debug("FindingFactory: TID is defined, trying to find a suitable factory for TID {}.", tid);

			// Every "TID" substring is removed and the rest trimmed, so "TID 1500" and "1500" both
			// select the measurement group extractor. An unmatched value leaves the switch, logs
			// both fallback messages and reaches the generic return below.
			String cleanTid = tid.replace("TID", "").trim();
			switch (cleanTid) {
			case "1500":
				return new MeasurementGroupExtractor(this.logger);
			case "4000":
				return new MammographyCadExtractor(this.logger);
			case "4100":
				return new GenericCadExtractor(this.logger);
			case "4120":
				return new SimpleCadExtractor(this.logger);
			case "4200":
				return new SupplementaryFindingExtractor(this.logger);
			case "4300":
				return new ProstateFindingExtractor(this.logger);
			}

			this.logger.debug("FindingFactory: no matching factory for clean TID {}, fallback to generic.", cleanTid);
		}

		this.logger.debug("FindingFactory: TID is not defined. The generic implementation will be used.");
		return new GenericFindingFactory(this.logger);
	}

	/**
	 * Returns the TID of the SR root item, or an empty string if it cannot be read.
	 */
	private String findTid(final SrDocument srDocument) {
		// Any exception from reading the root or its identifier is logged and replaced by an empty
		// string, which matches no template and so leads to the generic extractor.
		try {
			SRContentRootNode root = srDocument.getSrDocument();
			return root.getTemplateIdentifier();
		} catch (Exception e) {
			this.logger.warn(e);
			this.logger.debug(e, e);
		}

		return "";
	}

}
