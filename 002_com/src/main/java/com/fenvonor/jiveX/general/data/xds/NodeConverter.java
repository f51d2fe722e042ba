/*
 * Turns ebXML registry JAXB objects into a generic tree of Node objects, each carrying a type
 * name, attributes, content and children. The public toNode(String, Object) runs a series of
 * independent instanceof checks and calls every private handler whose type matches, from
 * IdentifiableType down to list and package types, all writing into the same Node. Handlers set
 * the type name and add attributes read straight from getters. They build children by calling the
 * public toNode again, so conversion recurses through nested objects. A null input yields a null
 * node rather than an exception.
 */
package com.fenvonor.jiveX.general.data.xds;

import java.util.List;

import javax.xml.bind.JAXBElement;

import oasis.names.tc.ebxml_regrep.xsd.rim._3.AssociationType1;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ClassificationType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ExternalIdentifierType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ExtrinsicObjectType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.IdentifiableType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.InternationalStringType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.LocalizedStringType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.RegistryObjectListType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.RegistryObjectType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.RegistryPackageType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ValueListType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.VersionInfoType;

public class NodeConverter
{
	/**
	 * Only static methods are offered, so instances are not created.
	 */
	private NodeConverter()
	{

	}

	public static Node toNode(Object obj)
	{
		// The resulting node gets a null name; in this converter only the Name and Description
		// children are given one.
		return toNode(null, obj);
	}

	public static Node toNode(String name, Object obj)
	{
		if (null == obj)
			return null;

		Node result = new Node(name);

		// The checks are not else-if, so an object matching several types runs each matching
		// handler in this order; in the ebRIM model an ExtrinsicObjectType is also a
		// RegistryObjectType and an IdentifiableType, so all three run for it. Attributes and
		// children accumulate, while each setType overwrites the previous one, so the final match
		// names the node; reordering these checks changes the type names produced.
		if (obj instanceof IdentifiableType)
			toNode(result, (IdentifiableType) obj);

		if (obj instanceof RegistryObjectType)
			toNode(result, (RegistryObjectType) obj);

		if (obj instanceof ExtrinsicObjectType)
			toNode(result, (ExtrinsicObjectType) obj);

		if (obj instanceof InternationalStringType)
			toNode(result, (InternationalStringType) obj);

		if (obj instanceof LocalizedStringType)
			toNode(result, (LocalizedStringType) obj);

		if (obj instanceof VersionInfoType)
			toNode(result, (VersionInfoType) obj);

		if (obj instanceof ClassificationType)
			toNode(result, (ClassificationType) obj);

		if (obj instanceof ExternalIdentifierType)
			toNode(result, (ExternalIdentifierType) obj);

		if (obj instanceof SlotType1)
			toNode(result, (SlotType1) obj);

		if (obj instanceof ValueListType)
			toNode(result, (ValueListType) obj);

		if (obj instanceof AssociationType1)
			toNode(result, (AssociationType1) obj);

		if (obj instanceof RegistryPackageType)
			toNode(result, (RegistryPackageType) obj);

		if (obj instanceof RegistryObjectListType)
			toNode(result, (RegistryObjectListType) obj);

		return result;
	}

	private static void toNode(Node result, ValueListType type)
	{
		result.setType("ValueList");

		// Each string becomes its own childless Value node holding it as content, so a list of
		// three strings gives three children in list order.
		List<String> values = type.getValue();

		for (String value : values)
		{
			Node node = new Node();
			node.setType("Value");
			node.setContent(value);

			result.addChild(node);
		}
	}

	private static void toNode(Node result, RegistryObjectListType type)
	{
		result.setType("RegistryObjectList");

		List<JAXBElement<? extends IdentifiableType>> identifiables = type.getIdentifiable();

		if (null != identifiables)
			for (JAXBElement<? extends IdentifiableType> identifiable : identifiables)
			{
				// The JAXBElement wrapper is dropped so dispatch sees the concrete value class;
				// the element's own QName is not kept.
				IdentifiableType value = identifiable.getValue();
				result.addChild(toNode(value));
			}
	}

	private static void toNode(Node result, RegistryPackageType type)
	{
		result.setType("RegistryPackage");
		// The nested list is converted via the public toNode, which gives null when the package
		// has no list.
		result.addChild(toNode(type.getRegistryObjectList()));
	}

	private static void toNode(Node result, AssociationType1 type)
	{
		result.setType("Association");
		result.addAttribute("associationType", type.getAssociationType());
		result.addAttribute("sourceObject", type.getSourceObject());
		result.addAttribute("targetObject", type.getTargetObject());
	}

	private static void toNode(Node result, SlotType1 type)
	{
		result.setType("Slot");
		result.addAttribute("slotType", type.getSlotType());
		result.addAttribute("name", type.getName());
		result.addChild(toNode(type.getValueList()));
	}

	private static void toNode(Node result, ExternalIdentifierType type)
	{
		result.setType("ExternalIdentifier");
		result.addAttribute("registryObject", type.getRegistryObject());
		result.addAttribute("identificationScheme", type.getIdentificationScheme());
		result.addAttribute("value", type.getValue());
	}

	private static void toNode(Node result, ClassificationType type)
	{
		result.setType("Classification");
		result.addAttribute("classificationScheme", type.getClassificationScheme());
		result.addAttribute("classifiedObject", type.getClassifiedObject());
		result.addAttribute("classificationNode", type.getClassificationNode());
		result.addAttribute("nodeRepresentation", type.getNodeRepresentation());
	}

	private static void toNode(Node result, VersionInfoType type)
	{
		result.setType("VersionInfo");
		result.addAttribute("versionName", type.getVersionName());
		result.addAttribute("comment", type.getComment());
	}

	private static void toNode(Node result, LocalizedStringType type)
	{
		result.setType("LocalizedString");
		// The key keeps the XML namespace prefix as written, unlike the other attribute keys.
		result.addAttribute("xml:lang", type.getLang());
		result.addAttribute("charset", type.getCharset());
		result.addAttribute("value", type.getValue());
	}

	private static void toNode(Node result, InternationalStringType type)
	{
		result.setType("InternationalString");

		List<LocalizedStringType> localizedStrings = type.getLocalizedString();

		if (null != localizedStrings)
		{
			for (LocalizedStringType localizedString : localizedStrings)
			{
				result.addChild(toNode(localizedString));
			}
		}
	}

	private static void toNode(Node result, ExtrinsicObjectType type)
	{
		result.setType("ExtrinsicObject");
		// String concatenation renders the flag as text such as "true" or "false".
		result.addAttribute("isOpaque", "" + type.isIsOpaque());
		result.addAttribute("mimeType", type.getMimeType());
		result.addChild(toNode(type.getContentVersionInfo()));
	}

	private static void toNode(Node result, RegistryObjectType type)
	{
		result.setType("RegistryObject");
		result.addAttribute("lid", type.getLid());
		result.addAttribute("objectType", type.getObjectType());
		result.addAttribute("status", type.getStatus());
		// Explicit names let Name and Description be told apart, since both become
		// InternationalString nodes.
		result.addChild(toNode("Name", type.getName()));
		result.addChild(toNode("Description", type.getDescription()));
		result.addChild(toNode(type.getVersionInfo()));

		List<ClassificationType> classifications = type.getClassification();

		// Classifications and then external identifiers follow the Name, Description and
		// VersionInfo children, so child order depends on this sequence.
		if (null != classifications)
			for (ClassificationType classification : classifications)
			{
				result.addChild(toNode(classification));
			}

		List<ExternalIdentifierType> externalIdentifiers = type.getExternalIdentifier();

		if (null != externalIdentifiers)
			for (ExternalIdentifierType externalIdentifier : externalIdentifiers)
			{
				result.addChild(toNode(externalIdentifier));
			}
	}

	private static void toNode(Node result, IdentifiableType type)
	{
		// This type name is a fallback: any subtype handler that runs afterwards replaces it.
		result.setType("Identifiable");
		result.addAttribute("id", type.getId());
		result.addAttribute("home", type.getHome());

		List<SlotType1> slotTypes = type.getSlot();

		if (null != slotTypes)
			for (SlotType1 slotType : slotTypes)
			{
				result.addChild(toNode(slotType));
			}
	}
}
