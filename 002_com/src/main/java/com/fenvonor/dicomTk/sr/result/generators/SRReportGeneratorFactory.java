/*
 * Chooses and prepares an SR report generator for a root node: mammography CAD content gets
 * MammoCADHTMLGenerator, and everything else gets SRSimpleHTMLGenerator. The root node is set on
 * the generator before it is returned, so callers can call getReportText directly.
 */
package com.fenvonor.dicomTk.sr.result.generators;

import com.fenvonor.dicomTk.macro.TemplateIdentificationMacro;
import com.fenvonor.dicomTk.sr.SRContentRootNode;

public class SRReportGeneratorFactory {

	public static SRReportGeneratorInterface getGenerator(SRContentRootNode rootNode) {
		return createGenerator(rootNode);
	}

	private static SRReportGeneratorInterface createGenerator(SRContentRootNode rootNode) {			
		SRReportGeneratorInterface generator = null;		
		// The CAD generator is chosen when the template identification marks a mammography CAT
		// template. Failing that, it is chosen when the root's SOP Class UID equals the constant
		// below; the UID is read only when the template check fails.
		TemplateIdentificationMacro macro = getTemplateMacro(rootNode);
		// can be based on template or sopclassuid
		if ((macro != null && macro.isMammoCATTemplate())
				|| ("1.2.840.10008.5.1.4.1.1.88.50".equals(rootNode
						.getSOPCommonModule().getSOPClassUID()))) {
			generator = new MammoCADHTMLGenerator();
		} else {
			generator = new SRSimpleHTMLGenerator();	
		}
		generator.setSRContentRootNode(rootNode);
		return generator;
	}

	private static TemplateIdentificationMacro getTemplateMacro(
			SRContentRootNode rootNode) {
		// Returns null when the document has no content template sequence.
		if (rootNode.getDocumentRelationShipMacroTable()
				.getContentTemplateSequence() != null) {
			return new TemplateIdentificationMacro(rootNode
					.getDocumentRelationShipMacroTable()
					.getContentTemplateSequence());
		}
		return null;

	}
}
