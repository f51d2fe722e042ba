// Stand-in for the JAXB bindings of the OASIS ebXML registry information model 3.0 (urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0),
// which no registry serves in this package: the types the XDS code reads, bound to the same XML names.
package oasis.names.tc.ebxml_regrep.xsd.rim._3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtrinsicObjectType")
public class ExtrinsicObjectType extends RegistryObjectType
{
	@XmlElement(name = "ContentVersionInfo")
	protected VersionInfoType contentVersionInfo;

	@XmlAttribute(name = "mimeType")
	protected String mimeType;

	@XmlAttribute(name = "isOpaque")
	protected Boolean isOpaque;

	public VersionInfoType getContentVersionInfo()
	{
		return contentVersionInfo;
	}

	public String getMimeType()
	{
		return mimeType == null ? "application/octet-stream" : mimeType;
	}

	public boolean isIsOpaque()
	{
		return isOpaque != null && isOpaque.booleanValue();
	}
}
