// Stand-in for the JAXB bindings of the OASIS ebXML registry information model 3.0 (urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0),
// which no registry serves in this package: the types the XDS code reads, bound to the same XML names.
package oasis.names.tc.ebxml_regrep.xsd.rim._3;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The element names of the registry objects, so that a RegistryObjectList can hold any of them.
 */
@XmlRegistry
public class ObjectFactory
{
	private static final String NS = "urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0";

	/**
	 * Only the root elements, the identifiable registry objects and RegistryObjectList are
	 * declared in this stub, and it has no create method per type. A factory generated by xjc from
	 * the rim schema declares every global element, such as Slot or Name, and has a no-argument
	 * create method for each bound type.
	 */
	@XmlElementDecl(namespace = NS, name = "Identifiable")
	public JAXBElement<IdentifiableType> createIdentifiable(IdentifiableType value)
	{
		return new JAXBElement<IdentifiableType>(new QName(NS, "Identifiable"), IdentifiableType.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "RegistryObject", substitutionHeadNamespace = NS, substitutionHeadName = "Identifiable")
	public JAXBElement<RegistryObjectType> createRegistryObject(RegistryObjectType value)
	{
		return new JAXBElement<RegistryObjectType>(new QName(NS, "RegistryObject"), RegistryObjectType.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "ExtrinsicObject", substitutionHeadNamespace = NS, substitutionHeadName = "Identifiable")
	public JAXBElement<ExtrinsicObjectType> createExtrinsicObject(ExtrinsicObjectType value)
	{
		return new JAXBElement<ExtrinsicObjectType>(new QName(NS, "ExtrinsicObject"), ExtrinsicObjectType.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "RegistryPackage", substitutionHeadNamespace = NS, substitutionHeadName = "Identifiable")
	public JAXBElement<RegistryPackageType> createRegistryPackage(RegistryPackageType value)
	{
		return new JAXBElement<RegistryPackageType>(new QName(NS, "RegistryPackage"), RegistryPackageType.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "Association", substitutionHeadNamespace = NS, substitutionHeadName = "Identifiable")
	public JAXBElement<AssociationType1> createAssociation(AssociationType1 value)
	{
		return new JAXBElement<AssociationType1>(new QName(NS, "Association"), AssociationType1.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "Classification", substitutionHeadNamespace = NS, substitutionHeadName = "Identifiable")
	public JAXBElement<ClassificationType> createClassification(ClassificationType value)
	{
		return new JAXBElement<ClassificationType>(new QName(NS, "Classification"), ClassificationType.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "ExternalIdentifier", substitutionHeadNamespace = NS, substitutionHeadName = "Identifiable")
	public JAXBElement<ExternalIdentifierType> createExternalIdentifier(ExternalIdentifierType value)
	{
		return new JAXBElement<ExternalIdentifierType>(new QName(NS, "ExternalIdentifier"), ExternalIdentifierType.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "RegistryObjectList")
	public JAXBElement<RegistryObjectListType> createRegistryObjectList(RegistryObjectListType value)
	{
		return new JAXBElement<RegistryObjectListType>(new QName(NS, "RegistryObjectList"), RegistryObjectListType.class, value);
	}
}
