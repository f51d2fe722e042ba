/*
 * Picks and prepares the renderer for an SR document. A template identifier is read from the
 * document's template item list when one exists. Template 4000, or the one SOP class UID compared
 * in createRenderer, selects HtmlReportRenderer, and anything else gets HtmlRenderer. The document
 * is set on the renderer before it is returned.
 */
package com.fenvonor.dicomTk.sr.html;

import com.fenvonor.dicomTk.modules.TemplateIdentifierModule;
import com.fenvonor.dicomTk.sr.SRModuleGroup;

public class RendererFactory 
{
	public static Renderer create(SRModuleGroup document)
	{
		return createRenderer(document);
	}
	
	private static Renderer createRenderer(SRModuleGroup document)
	{
		Renderer renderer = null;
		TemplateIdentifierModule templateView = findTemplateValue(document);
		
		// A document without a template item list falls back to the SOP class test alone.
		if (((templateView != null) && templateView.isTemplate4000()) || "1.2.840.10008.5.1.4.1.1.88.50".equals(document.getEquipmentModule().getSopClassUid()))
			renderer = new HtmlReportRenderer();
		else
			renderer = new HtmlRenderer();
		
		renderer.setDocument(document);
		return renderer;
	}
	
	private static TemplateIdentifierModule findTemplateValue(SRModuleGroup document)
	{
		// A null item list means no template, and findTemplateValue returns null.
		if (document.getTemplateModule().getItemList() != null)
			return new TemplateIdentifierModule(document.getTemplateModule().getItemList());
		else
			return null;
	}
}
