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

/**
 * Binds rim 3.0 RegistryObject content in schema order and creates either list on its first get,
 * as JAXB does, but unlike the generated class it has no setters, so only unmarshalling or a
 * subclass fills these fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegistryObjectType", propOrder = { "name", "description", "versionInfo", "classification",
		"externalIdentifier" })
@XmlSeeAlso({ ExtrinsicObjectType.class, RegistryPackageType.class, AssociationType1.class, ClassificationType.class,
		ExternalIdentifierType.class })
public class RegistryObjectType extends IdentifiableType
{
	@XmlElement(name = "Name")
	protected InternationalStringType name;

	@XmlElement(name = "Description")
	protected InternationalStringType description;

	@XmlElement(name = "VersionInfo")
	protected VersionInfoType versionInfo;

	@XmlElement(name = "Classification")
	protected List<ClassificationType> classification;

	@XmlElement(name = "ExternalIdentifier")
	protected List<ExternalIdentifierType> externalIdentifier;

	@XmlAttribute(name = "lid")
	protected String lid;

	@XmlAttribute(name = "objectType")
	protected String objectType;

	@XmlAttribute(name = "status")
	protected String status;

	public InternationalStringType getName()
	{
		return name;
	}

	public InternationalStringType getDescription()
	{
		return description;
	}

	public VersionInfoType getVersionInfo()
	{
		return versionInfo;
	}

	public List<ClassificationType> getClassification()
	{
		if (classification == null)
		{
			classification = new ArrayList<ClassificationType>();
		}
		return classification;
	}

	public List<ExternalIdentifierType> getExternalIdentifier()
	{
		if (externalIdentifier == null)
		{
			externalIdentifier = new ArrayList<ExternalIdentifierType>();
		}
		return externalIdentifier;
	}

	public String getLid()
	{
		return lid;
	}

	public String getObjectType()
	{
		return objectType;
	}

	public String getStatus()
	{
		return status;
	}
}
