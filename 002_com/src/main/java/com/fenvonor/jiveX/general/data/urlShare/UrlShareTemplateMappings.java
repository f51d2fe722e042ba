/*
 * Holds the list of URL share template mappings that JAXB binds to and from the
 * URLShareTemplateMappings XML element, with one Mapping child per entry. The getter fills in one
 * default mapping when nothing was bound or set, so reading the list through it never yields null.
 */
package com.fenvonor.jiveX.general.data.urlShare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "URLShareTemplateMappings")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "URLShareTemplateMappings")

public class UrlShareTemplateMappings implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_URL_SHARE_TEMPLATE_MAPPING_TEMPLATE = "urlsharetemplate.rtf";
	private static final String DEFAULT_URL_SHARE_TEMPLATE_MAPPING_ID = "defaultTemplate";

	@XmlElement(name = "Mapping", required = true)
	private List<UrlShareTemplateMapping> urlShareTemplateMapping;

	public List<UrlShareTemplateMapping> getUrlShareTemplateMapping()
	{
		// When no list was bound or set, a new list holding one mapping built from the default id
		// and template constants is created and kept, so later calls return that same list.
		if (urlShareTemplateMapping == null)
		{
			urlShareTemplateMapping = new ArrayList<UrlShareTemplateMapping>();
			urlShareTemplateMapping.add(new UrlShareTemplateMapping(DEFAULT_URL_SHARE_TEMPLATE_MAPPING_ID,
					DEFAULT_URL_SHARE_TEMPLATE_MAPPING_TEMPLATE));
		}

		return urlShareTemplateMapping;
	}

	public void setUrlShareTemplateMapping(List<UrlShareTemplateMapping> urlShareTemplateMapping)
	{
		this.urlShareTemplateMapping = urlShareTemplateMapping;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Reads the field directly rather than through the getter, so an unset list prints as an
		// empty string and no default entry is created as a side effect.
		for (UrlShareTemplateMapping config : urlShareTemplateMapping == null
				? new ArrayList<UrlShareTemplateMapping>() : urlShareTemplateMapping)
		{
			sb.append(config.toString());
		}
		return sb.toString();
	}
}
