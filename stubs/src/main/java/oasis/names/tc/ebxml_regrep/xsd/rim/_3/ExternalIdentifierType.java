// Stand-in for the JAXB bindings of the OASIS ebXML registry information model 3.0 (urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0),
// which no registry serves in this package: the types the XDS code reads, bound to the same XML names.
package oasis.names.tc.ebxml_regrep.xsd.rim._3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalIdentifierType")
public class ExternalIdentifierType extends RegistryObjectType
{
	@XmlAttribute(name = "registryObject", required = true)
	protected String registryObject;

	@XmlAttribute(name = "identificationScheme", required = true)
	protected String identificationScheme;

	@XmlAttribute(name = "value", required = true)
	protected String value;

	public String getRegistryObject()
	{
		return registryObject;
	}

	public String getIdentificationScheme()
	{
		return identificationScheme;
	}

	public String getValue()
	{
		return value;
	}
}
