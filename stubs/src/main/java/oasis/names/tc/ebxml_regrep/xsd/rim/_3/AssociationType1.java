// Stand-in for the JAXB bindings of the OASIS ebXML registry information model 3.0 (urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0),
// which no registry serves in this package: the types the XDS code reads, bound to the same XML names.
package oasis.names.tc.ebxml_regrep.xsd.rim._3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssociationType1")
public class AssociationType1 extends RegistryObjectType
{
	@XmlAttribute(name = "associationType", required = true)
	protected String associationType;

	@XmlAttribute(name = "sourceObject", required = true)
	protected String sourceObject;

	@XmlAttribute(name = "targetObject", required = true)
	protected String targetObject;

	public String getAssociationType()
	{
		return associationType;
	}

	public String getSourceObject()
	{
		return sourceObject;
	}

	public String getTargetObject()
	{
		return targetObject;
	}
}
