// Stand-in for the JAXB bindings of the OASIS ebXML registry information model 3.0 (urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0),
// which no registry serves in this package: the types the XDS code reads, bound to the same XML names.
package oasis.names.tc.ebxml_regrep.xsd.rim._3;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegistryObjectListType")
public class RegistryObjectListType
{
	/** Any member of the Identifiable substitution group, named as in the document (see ObjectFactory). */
	@XmlElementRef(name = "Identifiable", namespace = "urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0", type = JAXBElement.class, required = false)
	protected List<JAXBElement<? extends IdentifiableType>> identifiable;

	public List<JAXBElement<? extends IdentifiableType>> getIdentifiable()
	{
		if (identifiable == null)
		{
			identifiable = new ArrayList<JAXBElement<? extends IdentifiableType>>();
		}
		return identifiable;
	}
}
