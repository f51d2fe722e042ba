// Stand-in for the JAXB bindings of the OASIS ebXML registry information model 3.0 (urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0),
// which no registry serves in this package: the types the XDS code reads, bound to the same XML names.
package oasis.names.tc.ebxml_regrep.xsd.rim._3;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentifiableType")
@XmlSeeAlso(RegistryObjectType.class)
public class IdentifiableType
{
	@XmlElement(name = "Slot")
	protected List<SlotType1> slot;

	@XmlAttribute(name = "id", required = true)
	protected String id;

	@XmlAttribute(name = "home")
	protected String home;

	public List<SlotType1> getSlot()
	{
		if (slot == null)
		{
			slot = new ArrayList<SlotType1>();
		}
		return slot;
	}

	public String getId()
	{
		return id;
	}

	public String getHome()
	{
		return home;
	}
}
