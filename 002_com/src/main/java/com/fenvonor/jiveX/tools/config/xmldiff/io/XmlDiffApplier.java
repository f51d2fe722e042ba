package com.fenvonor.jiveX.tools.config.xmldiff.io;

import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiff;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffCommandVisitor;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffOrderItem;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffOrderSubsetCommand;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffSetAttributeCommand;
import com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery.SearchField;
import com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery.XmlDiffDefaultQueryElementCommand;
import com.fenvonor.tools.control.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XmlDiffApplier applies a XML diff (XmlDiff) to an XML document.
 *
 */
public class XmlDiffApplier implements XmlDiffCommandVisitor {

	/** Base document. */
	private Document doc;
	/** Logger for error messages. */
	private Logger logger;


	/**
	 * Creates an applier for the given XML document.
	 * @param xmlBytes Base document as XML bytes.
	 * @param logger Logger for error messages.
	 * @throws IOException On a read error.
	 */
	public XmlDiffApplier(byte[] xmlBytes, Logger logger) throws IOException {
		// Parser setup and parse failures all surface as one IOException, so a caller never gets
		// an applier without a document.
		try {
			this.logger = logger;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// An unsupported feature makes setFeature throw ParserConfigurationException, which
			// also ends up as IOException.
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(new ByteArrayInputStream(xmlBytes));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IOException("Failed to read XML", e);
		}
	}


	/**
	 * Applies all commands in the given XmlDiff to the XML document.
	 * @param diff Diff to apply.
	 * @return This applier.
	 */
	public XmlDiffApplier apply(XmlDiff diff) {
		// Commands run in the order the diff visits them. A failing command is only logged and the
		// next one still runs, so the document can end up partly changed.
		diff.visit(this);
		return this;
	}


	@Override
	public void setAttribute(XmlDiffSetAttributeCommand command) {
		// Expects /step/.../@name. For example, "/Config/Item[@id='7']/@label" targets label on
		// every Item under Config whose id is 7.
		String xPath = command.getXPath();

		// parse XPath and extract attribute to set
		List<String> pathParts = parseXPath(xPath, 3);
		if (pathParts == null) {
			// parse error -> skip this command
			return;
		}

		// extract attribute name
		String attributePart = pathParts.remove(pathParts.size()-1);
		if (!attributePart.startsWith("@")) {
			addError("Last part of XPath " + xPath + " does not start with @");
			// skip this command
			return;
		}
		String attributeName = attributePart.substring(1);

		// find elements matching the remaining XPath
		List<Element> elements = findElements(pathParts);
		if (elements.isEmpty()) {
			// no elements found -> skip this command
			addError("XPath " + xPath + " did not match");
			return;
		}

		// set or remove the attribute for the found elements
		String value = command.getValue();
		for (Element element : elements) {
			// A null value removes the attribute, and this applies to every matched element, not
			// only the first.
			if (value != null) {
				element.setAttribute(attributeName, value);
			} else {
				element.removeAttribute(attributeName);
			}
		}
	}


	/**
	 * The search always starts at the root element, so the first step must name the root element
	 * or be empty, as with "//".
	 */
	private List<Element> findElements(List<String> pathParts) {
		List<Element> result = new ArrayList<>();
		findNodes(doc.getDocumentElement(), pathParts, 0, result);
		return result;
 	}


	/**
	 * Walks the tree depth-first. position is the index of the step that curr is tested against.
	 */
	private void findNodes(Element curr, List<String> pathParts, int position, List<Element> result) {
		String currentStep = pathParts.get(position);

		// An empty step comes from "//" and matches curr or any descendant: the next step is tried
		// at curr itself, then the same empty step is retried on each child. split() drops
		// trailing empty strings, so parseXPath never yields an empty last step.
		boolean matchAnything = "".contentEquals(currentStep);
		if (matchAnything) {
			// check next element
			findNodes(curr, pathParts, position + 1, result);
			// check children elements
			for (Element child : getChildElements(curr)) {
				findNodes(child, pathParts, position, result);
			}
		} else if (matches(curr, currentStep)) {
			if (position + 1 < pathParts.size()) {
				// not at (expected) last step -> find children elements
				for (Element child : getChildElements(curr)) {
					findNodes(child, pathParts, position + 1, result);
				}
			} else {
				// at (expected) last step -> add to result
				result.add(curr);
			}
		}
		// else -> skip
	}


	private boolean matches(Element curr, String currentStep) {
		// check sub-condition if any
		int nextConditionStart = currentStep.indexOf('[');
		// With no '[', this searches from index 0. The start >= 0 check below rejects that case.
		int nextConditionEnd = currentStep.indexOf(']', nextConditionStart + 1);
		if (nextConditionStart >= 0 && nextConditionStart < nextConditionEnd) {
			String condition = currentStep.substring(nextConditionStart + 1, nextConditionEnd);
			String currentStepWithoutCondition = currentStep.substring(0, nextConditionStart) +
					currentStep.substring(nextConditionEnd+1);

			return matches(curr, currentStepWithoutCondition) && matchesCondition(curr, condition);
		} else {
			// no condition found, check name of this element
			String wantedTagName = currentStep;
			String actualTagName = curr.getTagName();
			// Plain string compare of the tag name, without namespace or wildcard handling.
			return wantedTagName.equals(actualTagName);
		}
	}


	private boolean matchesCondition(Element curr, String condition) {
		int split = condition.indexOf("='");
		if (!condition.startsWith("@")) {
			addError("Illegal XPath Condition " + condition + " does not start with @");
			return false;
		}
		if (split < 0) {
			addError("Illegal XPath Condition " + condition + " does not contain ='");
			return false;
		}
		if (!condition.endsWith("'")) {
			addError("Illegal XPath Condition " + condition + " does not end with '");
			return false;
		}

		String attributeName = condition.substring(1, split);
		String wantedAttributeValue = condition.substring(split+2, condition.length()-1);
		// DOM getAttribute returns "" for an absent attribute, so @x='' also matches elements
		// without x.
		String actualAttributeValue = curr.getAttribute(attributeName);
		return wantedAttributeValue.equals(actualAttributeValue);
	}


	/**
	 * Keeps only element children. Text, comment and other nodes are skipped.
	 */
	private List<Element> getChildElements(Element curr) {
		List<Element> children = new ArrayList<>();
		NodeList childNodes = curr.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child instanceof Element) {
				children.add((Element)child);
			}
		}
		return children;
	}


	@Override
	public void orderSubset(XmlDiffOrderSubsetCommand command) {
		String xPath = command.getXPath();

		// Expects /step/.../leafStep with no attribute part. The minimum is one step.
		List<String> pathParts = parseXPath(xPath, 2);
		if (pathParts == null) {
			return;
		}

		// find elements matching the remaining XPath
		List<Element> elements = findElements(pathParts);
		Map<String, XmlDiffOrderItem> orderMap = command.buildOrderMap();

		// Creation runs before the empty check, so newly created elements can satisfy an XPath
		// that matched nothing.
		if (command.isCreate()) {
			createNotFoundElements(elements, command, orderMap, xPath, pathParts);
		}

		if (elements.isEmpty()) {
			addError("Order/Subset XPath " + xPath + " did not match anything");
			return;
		}

		// Attention: From now on, we assume all elements found have the same parent!
		if (hasDifferentParents(elements)) {
			addError("Order/Subset XPath " + xPath + " finds elements with different parents");
			// cannot do any ordering
			return;
		}

		// Order matters: sort the list, then move the DOM nodes to match it, then set the enabled
		// flags.
		sortElements(elements, command, orderMap);
		applyElementOrder(elements);
		setEnabledAttributes(elements, command, orderMap);
	}


	/**
	 * Returns a List of all elements found for the given XPath.
	 * The list is ordered and disabled elements are marked as such.
	 * @param xPath XPath to search.
	 * @param orderKey Attribute to extract
	 * @return List of elements found (enabled flag is set in the items)
	 */
	public List<XmlDiffOrderItem> getCurrentOrderSubset(String xPath, String orderKey) {
		List<XmlDiffOrderItem> items = new ArrayList<>();
		List<String> pathParts = parseXPath(xPath, 2);
		if (pathParts == null) {
			return items;
		}

		List<Element> elements = findElements(pathParts);
		// Elements with an empty or missing orderKey attribute are left out.
		for (Element element : elements) {
			String value = element.getAttribute(orderKey);
			if (!"".equals(value)) {
				// A missing enabled attribute counts as enabled. Only the exact text "false"
				// disables.
				boolean enabled = !"false".equals(element.getAttribute("enabled"));
				items.add(new XmlDiffOrderItem(value, enabled));
			}
		}

		return items;
	}


	private boolean hasDifferentParents(List<Element> elements) {
		// Parents are compared by identity. The caller has already checked that the list is not
		// empty.
		Node parent0 = elements.get(0).getParentNode();
		for (Element element : elements) {
			if (parent0 != element.getParentNode()) {
				return true;
			}
		}
		return false;
	}


	private void sortElements(List<Element> elements, XmlDiffOrderSubsetCommand command, Map<String, XmlDiffOrderItem> orderMap) {
		// Elements whose key is not in orderMap get index size(), so they sort after items with
		// lower indexes. Collections.sort is stable, so they keep their relative order. With
		// indexes B=0 and A=1, [X,A,B] becomes [B,A,X].
		int unknownValue = orderMap.size();
		Collections.sort(elements, (a, b) -> {
			XmlDiffOrderItem itemA = getOrderItem(a, command, orderMap);
			XmlDiffOrderItem itemB = getOrderItem(b, command, orderMap);

			int indexA = itemA != null ? itemA.getIndex() : unknownValue;
			int indexB = itemB != null ? itemB.getIndex() : unknownValue;

			return indexA - indexB;
		});
	}


	private XmlDiffOrderItem getOrderItem(Element element, XmlDiffOrderSubsetCommand command, Map<String, XmlDiffOrderItem> orderMap) {
		return orderMap.get(getOrderKeyValue(element, command));
	}


	private String getOrderKeyValue(Element element, XmlDiffOrderSubsetCommand command) {
		return element.getAttribute(command.getOrderKey());
	}


	private void applyElementOrder(List<Element> elements) {
		// All elements share this parent, as checked by hasDifferentParents.
		Node parent = elements.get(0).getParentNode();
		for (Element element : elements) {
			// Removing all elements and reinserting them at the front puts them, in list order,
			// before every other child of the parent, including text nodes.
			parent.removeChild(element);
		}
		// Walking backwards with insertBefore(firstChild) keeps list order. For [A,B,C], C goes in
		// first, then B before C, then A before B.
		for (int i = elements.size() - 1; i >= 0; i--) {
			parent.insertBefore(elements.get(i), parent.getFirstChild());
		}
	}


	private void setEnabledAttributes(List<Element> elements, XmlDiffOrderSubsetCommand command, Map<String, XmlDiffOrderItem> orderMap) {
		for (Element element : elements) {
			XmlDiffOrderItem orderItem = getOrderItem(element, command, orderMap);
			// A null setEnabled leaves any existing enabled attribute untouched.
			if (orderItem != null && orderItem.getSetEnabled() != null) {
				element.setAttribute("enabled", orderItem.getSetEnabled().toString());
			}
		}
	}


	private void createNotFoundElements(List<Element> elements, XmlDiffOrderSubsetCommand command, Map<String, XmlDiffOrderItem> orderMap, String xPath, List<String> pathParts) {
		// which values already exist?
		Set<String> valuesToCreate = new LinkedHashSet<>(orderMap.keySet());
		for (Element element : elements) {
			valuesToCreate.remove(getOrderKeyValue(element, command));
		}

		if (valuesToCreate.isEmpty()) {
			return;
		}

		// get parent element(s)
		List<String> parentPathParts = new ArrayList<>(pathParts);
		// The last step becomes the tag name of new elements. The steps before it must select
		// exactly one parent.
		String childElementTagName = parentPathParts.remove(parentPathParts.size() - 1);
		if (parentPathParts.isEmpty() || "".equals(parentPathParts.get(parentPathParts.size() - 1))) {
			addError("Creation for Order/Subset XPath " + xPath + " has no unique parent");
			return;
		}

		List<Element> parentElements = findElements(parentPathParts);
		if (parentElements.isEmpty()) {
			addError("Creation for Order/Subset XPath " + xPath + " has no parent");
			return;
		}
		if (parentElements.size() >= 2) {
			addError("Creation for Order/Subset XPath " + xPath + " has ambiguous parents");
			return;
		}

		Element parentElement = parentElements.get(0);
		for (String value : valuesToCreate) {
			Element childElement = parentElement.getOwnerDocument().createElement(childElementTagName);
			childElement.setAttribute(command.getOrderKey(), value);

			parentElement.appendChild(childElement);
			// Created elements join the caller's list so they take part in the sort that follows.
			elements.add(childElement);
		}
	}


	/**
	 * Returns the values of the XML attribute indicated by the given XPath.
	 * @param xPath XPath ending with the attribute step (@name).
	 * @return Attribute values of all matching elements.
	 */
	public List<String> getAttributeValues(String xPath) {
		List<String> result = new ArrayList<>();

		// parse XPath and extract attribute
		List<String> pathParts = parseXPath(xPath, 3);
		if (pathParts == null) {
			// parse error -> skip this command
			return result;
		}

		// extract attribute name
		String attributePart = pathParts.remove(pathParts.size()-1);
		if (!attributePart.startsWith("@")) {
			addError("Last part of XPath " + xPath + " does not start with @");
			// skip this command
			return result;
		}
		String attributeName = attributePart.substring(1);

		// find elements matching the remaining XPath
		List<Element> elements = findElements(pathParts);
		// Absent attributes appear as "" entries, so the result has one entry per matched element.
		for (Element element : elements) {
			result.add(element.getAttribute(attributeName));
		}

		return result;
	}


	private List<String> parseXPath(String xPath, int minComponents) {
		// For example, "/Config/Item/@id" splits to ["", "Config", "Item", "@id"], so
		// minComponents counts the leading empty part. The list must stay mutable because callers
		// remove from it.
		List<String> pathParts = new ArrayList<>(Arrays.asList(xPath.split("/")));
		if (pathParts.size() < minComponents) {
			addError("XPath " + xPath + " has too few slashes");
			return null;
		}
		// The leading empty part shows the path started with "/". It is dropped here.
		if (!"".equals(pathParts.remove(0))) {
			addError("XPath " + xPath + " does not start with /");
			return null;
		}

		return pathParts;
	}


	/**
	 * Failures are only logged at info level, and no exception reaches the caller.
	 */
	private void addError(String message) {
		logger.info("Could not execute XML diff command: " + message);
	}


	/**
	 * Returns the updated document as byte[].
	 * @return XML as byte[].
	 * @throws IOException
	 */
	public byte[] encode() throws IOException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		writeTo(byteOut);
		return byteOut.toByteArray();
	}


	/**
	 * Writes the updated document to the given OutputStream
	 * @param out OutputStream to write to.
	 * @throws IOException
	 */
	public void writeTo(OutputStream out) throws IOException {
		try {
			// A plain newTransformer() copies the DOM as it is, with default output settings.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(out);
			transformer.transform(source, result);
		} catch (Exception e) {
			throw new IOException("Failed to write XML", e);
		}
	}

	/**
     * Set Defaultquery Element 
     */
	@Override
	public void setDefaultQueryElement(XmlDiffDefaultQueryElementCommand command) {
	    // Expects /parent.../DefaultQuery[@name='groupQuery']/@attr. The last two steps are only
	    // checked. The rest must match exactly one parent, which gets a new DefaultQuery child.
	    String xPath = command.getXPath();
	    
        List<String> pathParts = parseXPath(xPath, 3);
        if (pathParts == null) {
            // parse error -> skip this command
            return;
        }

        // extract attribute name
        String elementPart = pathParts.remove(pathParts.size()-1);
        if (!elementPart.startsWith("@")) {
            addError("Last part of XPath " + xPath + " does not start with @");
            // skip this command
            return;
        }
        elementPart = pathParts.remove(pathParts.size()-1);
       
        // The step must match this text exactly, including quote style and spacing.
        if (!elementPart.equals("DefaultQuery[@name='groupQuery']")) {
            addError("XPath " + xPath + " is invalid path");
            // skip this command
            return;
        }
        
        // find elements matching the remaining XPath
        List<Element> elements = findElements(pathParts);
        if (elements.isEmpty()) {
            // no elements found -> skip this command
            addError("XPath " + xPath + " did not match");
            return;
        }
        if(elements.size() != 1) {
            addError("XPath " + xPath + " is ambigious");
            return;
        }

        List<SearchField> searchFields = getSearchFields(command);

        // This always appends. DefaultQuery elements already under the parent are left as they
        // are.
        createDefaultQueryElement(command, elements, searchFields);
	}
	
	/**
	 * Creates the DefaultQueryElement
	 */
	
	private void createDefaultQueryElement(XmlDiffDefaultQueryElementCommand command,
            List<Element> elements, List<SearchField> searchFields) {
	    for (Element element : elements) {
            Node newNode = createDefaultQueryNode(command, searchFields);
            element.appendChild(newNode);
        }
            
	}
	
	/**
     * Creates the DefaultQueryElement node
     */

    private Node createDefaultQueryNode(XmlDiffDefaultQueryElementCommand command, 
            List<SearchField> searchFields) {
        Node newNode = doc.createElement("DefaultQuery");
        ((Element)newNode).setAttribute("name", "groupQuery");
        ((Element)newNode).setAttribute("enabled", command.getElement().getEnabled() ? "true" : "false");
        ((Element)newNode).setAttribute("displayName", command.getElement().getDisplayName());        
        // Slot 0 defaults its value to "patient" and slot 1 to "study", and a missing name becomes
        // "". A null slot adds no SearchField.
        if(searchFields.get(0) != null) {
            Node searchFieldNodePatient = doc.createElement("SearchField");
            ((Element)searchFieldNodePatient).setAttribute("name", 
                    searchFields.get(0).getName() != null ? searchFields.get(0).getName() : "");
            ((Element)searchFieldNodePatient).setAttribute("value", 
                    searchFields.get(0).getValue() != null ? searchFields.get(0).getValue() : "patient");
            newNode.appendChild(searchFieldNodePatient);
        }
        if(searchFields.get(1) != null) {
            Node searchFieldNodeStudy  = doc.createElement("SearchField");
            ((Element)searchFieldNodeStudy).setAttribute("name", 
                    searchFields.get(1).getName() != null ? searchFields.get(1).getName() : "");
            ((Element)searchFieldNodeStudy).setAttribute("value", 
                    searchFields.get(1).getValue() != null ? searchFields.get(1).getValue() : "study");
            newNode.appendChild(searchFieldNodeStudy); 
        }
        return newNode;
    }
    
    /*
     * Return the searchfields from command in a list
     */
    
    private List<SearchField> getSearchFields(XmlDiffDefaultQueryElementCommand command) {
        // Always returns two slots, with null marking a field the command does not give.
        // createDefaultQueryNode relies on this fixed size.
        List<SearchField> searchFields = new ArrayList<SearchField>();
        searchFields.add(null);
        searchFields.add(null);
        
        if(command.getElement().getSearchFields() != null 
                && command.getElement().getSearchFields().get(0) != null) {
            searchFields.set(0, command.getElement().getSearchFields().get(0));
        }
        if(command.getElement().getSearchFields() != null 
                && command.getElement().getSearchFields().get(1) != null) {
            searchFields.set(1, command.getElement().getSearchFields().get(1));
        }
        return searchFields;
    }
	
}
