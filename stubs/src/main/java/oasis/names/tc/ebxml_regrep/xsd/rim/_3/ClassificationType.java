// Stand-in for the JAXB bindings of the OASIS ebXML registry information model 3.0 (urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0),
// which no registry serves in this package: the types the XDS code reads, bound to the same XML names.
package oasis.names.tc.ebxml_regrep.xsd.rim._3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassificationType")
public class ClassificationType extends RegistryObjectType
{
	@XmlAttribute(name = "classificationScheme")
	protected String classificationScheme;

	@XmlAttribute(name = "classifiedObject", required = true)
	protected String classifiedObject;

	@XmlAttribute(name = "classificationNode")
	protected String classificationNode;

	@XmlAttribute(name = "nodeRepresentation")
	protected String nodeRepresentation;

	public String getClassificationScheme()
	{
		return classificationScheme;
	}

	public String getClassifiedObject()
	{
		return classifiedObject;
	}

	public String getClassificationNode()
	{
		return classificationNode;
	}

	public String getNodeRepresentation()
	{
		return nodeRepresentation;
	}
}
