/*
 * Models a contact update message (name CONTACTUPDATE, action SET). Its payload mixes
 * single-valued text tags, repeatable ConnectionID, RelatedID and Role tags, nested
 * ContactInformation and Address blocks that each carry an order number, and one Custom block
 * holding anonymize data. KNOWN_TAGS fixes the child order: the copy step rebuilds children in
 * that order, and the ordered setters and both add methods pass the list to DomUtils. Nested
 * blocks are handed out as ContactDetails and PostalAddress wrappers, and the anonymize map is
 * stored as Base64 text inside Custom.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.OrderComparator;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class ContactUpdate extends ServicePartBase{
	private static final MessageType messageType = MessageType.CONTACTUPDATE;
	private static final Action2 action = Action2.SET;
	private static final String CONTACT_ID_TAG = "ContactID";
	private static final String CONNECTION_ID_TAG = "ConnectionID";
	private static final String CONTAINER_ID_TAG = "ContainerID";
	private static final String RELATED_ID_TAG = "RelatedID";
	private static final String NAME_TAG2 = "Name";
	private static final String GIVEN_NAME_TAG = "GivenName";
	private static final String TITLE_TAG = "Title";
	private static final String UNIT_TAG = "Unit";
	private static final String SPECIALTY_TAG = "Specialty";
	private static final String SEX_TAG = "Sex";
	private static final String ROLE_TAG = "Role";
	private static final String COMMENT_TAG = "Comment";
	private static final String CONTACT_INFORMATION_TAG = "ContactInformation";
	private static final String ADDRESS_TAG = "Address";
	private static final String ANONYMIZE_TAG = "Anonymize";
	private static final String ANONYMIZE_MAP_TAG = "AnonymizeMap";
	
	/**
	 * Child order for this message, with 15 entries to match the initial capacity. Custom comes
	 * last, which is also where setAnonymize and setAnonymizeMap append it when it is absent. A
	 * new tag must be added here at its position and also copied in copyTimestampFrom at the same
	 * position.
	 */
	private static final List<String> KNOWN_TAGS = new ArrayList<>(15);
	static {
		KNOWN_TAGS.add(CONTACT_ID_TAG);
		KNOWN_TAGS.add(CONTAINER_ID_TAG);
		KNOWN_TAGS.add(CONNECTION_ID_TAG);
		KNOWN_TAGS.add(RELATED_ID_TAG);
		KNOWN_TAGS.add(NAME_TAG2);
		KNOWN_TAGS.add(GIVEN_NAME_TAG);
		KNOWN_TAGS.add(TITLE_TAG);
		KNOWN_TAGS.add(UNIT_TAG);
		KNOWN_TAGS.add(SPECIALTY_TAG);
		KNOWN_TAGS.add(SEX_TAG);
		KNOWN_TAGS.add(ROLE_TAG);
		KNOWN_TAGS.add(COMMENT_TAG);
		KNOWN_TAGS.add(CONTACT_INFORMATION_TAG);
		KNOWN_TAGS.add(ADDRESS_TAG);
		KNOWN_TAGS.add("Custom");
	}

	public ContactUpdate() throws ParserConfigurationException {
		super(ServicePartFactory.createRoot());
		element.setAttribute("name", messageType.toString());
		element.setAttribute("action", action.toString());
	}
	
	public ContactUpdate(Element existingNode) throws ParserConfigurationException {
		this();
		copyTimestampFrom(existingNode);
	}
	
	/**
	 * Rebuilds the payload in KNOWN_TAGS order. Plain text tags are copied directly, while nested
	 * blocks are recreated in this document and filled by ContactDetails.copyFields and
	 * PostalAddress.copyFields.
	 */
	@Override
	protected void	copyTimestampFrom(Element existingNode) {
		super.copyTimestampFrom(existingNode);
		
		// New children must be created by the target's own document, because DOM refuses to append
		// a node owned by another document (WRONG_DOCUMENT_ERR).
		Document doc = element.getOwnerDocument();
		DomUtils.copyElements(existingNode, CONTACT_ID_TAG, element);
		DomUtils.copyElements(existingNode, CONTAINER_ID_TAG, element);
		DomUtils.copyElements(existingNode, CONNECTION_ID_TAG, element);
		DomUtils.copyElements(existingNode, RELATED_ID_TAG, element);
		DomUtils.copyElements(existingNode, NAME_TAG2, element);
		DomUtils.copyElements(existingNode, GIVEN_NAME_TAG, element);
		DomUtils.copyElements(existingNode, TITLE_TAG, element);
		DomUtils.copyElements(existingNode, UNIT_TAG, element);
		DomUtils.copyElements(existingNode, SPECIALTY_TAG, element);
		DomUtils.copyElements(existingNode, SEX_TAG, element);
		DomUtils.copyElements(existingNode, ROLE_TAG, element);
		DomUtils.copyElements(existingNode, COMMENT_TAG, element);
		// Each source ContactInformation becomes one new element here, appended in source order;
		// Address is handled the same way below.
		List<Element> firstLevelElems = DomUtils.getChildElements(existingNode, CONTACT_INFORMATION_TAG);
		for(Element var : firstLevelElems) {
			Element elem = doc.createElement(CONTACT_INFORMATION_TAG);
			ContactDetails.copyFields(var, elem);
			element.appendChild(elem);
		}
		firstLevelElems = DomUtils.getChildElements(existingNode, ADDRESS_TAG);
		for(Element var : firstLevelElems) {
			Element elem = doc.createElement(ADDRESS_TAG);
			PostalAddress.copyFields(var, elem);
			element.appendChild(elem);
		}
		// Only the first Custom element is read, and only its Anonymize and AnonymizeMap children
		// are kept. Any other child of Custom, or a second Custom, is dropped, and no Custom is
		// created when the source has none.
		firstLevelElems = DomUtils.getChildElements(existingNode, "Custom");
		if(!firstLevelElems.isEmpty()) {
			Element elem = firstLevelElems.get(0);
			Element customElem = doc.createElement("Custom");
			DomUtils.copyElements(elem, ANONYMIZE_TAG, customElem);
			DomUtils.copyElements(elem, ANONYMIZE_MAP_TAG, customElem);
			element.appendChild(customElem);
		}
	}

	@Override
	public final MessageType getContact() {
		return messageType;
	}
	
	@Override
	public final Action2 getAddress() {
		return action;
	}

	public final String getContactId() {
		return DomUtils.getText(element, CONTACT_ID_TAG);
	}

	/**
	 * Single-valued tags go through setTextInOrder with KNOWN_TAGS. ContainerID, Comment, Unit,
	 * Title, GivenName, Sex, Name and Specialty use the same pattern.
	 */
	public final void setContactId(String value) {
		DomUtils.setTextInOrder(element, CONTACT_ID_TAG, KNOWN_TAGS, value);
	}

	public final String getContainerId() {
		return DomUtils.getText(element, CONTAINER_ID_TAG);
	}

	public final void setContainerId(String value) {
		DomUtils.setTextInOrder(element, CONTAINER_ID_TAG, KNOWN_TAGS, value);
	}
	
	public final List<String> getConnectionIds() {
		return DomUtils.getTexts(element, CONNECTION_ID_TAG);
	}
	
	/**
	 * ConnectionID repeats: the getter returns all values, and this setter calls insertText
	 * instead of setTextInOrder, as setRelatedId and setRole also do.
	 */
	public final void setConnectionId(String value) {
		DomUtils.insertText(element, CONNECTION_ID_TAG, KNOWN_TAGS, value);
	}
	
	public final List<String> getRelatedIds() {
		return DomUtils.getTexts(element, RELATED_ID_TAG);
	}
	
	public final void setRelatedId(String value) {
		DomUtils.insertText(element, RELATED_ID_TAG, KNOWN_TAGS, value);
	}
	
	public final String getComment() {
		return DomUtils.getText(element, COMMENT_TAG);
	}
	
	public final void setComment(String value) {
		DomUtils.setTextInOrder(element, COMMENT_TAG, KNOWN_TAGS, value);
	}
	
	public final List<String> getRoles() {
		return DomUtils.getTexts(element, ROLE_TAG);
	}
	
	public final void setRole(String value) {
		DomUtils.insertText(element, ROLE_TAG, KNOWN_TAGS, value);
	}
	
	public final String getUnit() {
		return DomUtils.getText(element, UNIT_TAG);
	}
	
	public final void setUnit(String value) {
		DomUtils.setTextInOrder(element, UNIT_TAG, KNOWN_TAGS, value);
	}
	
	public final String getTitle() {
		return DomUtils.getText(element, TITLE_TAG);
	}
	
	public final void setTitle(String value) {
		DomUtils.setTextInOrder(element, TITLE_TAG, KNOWN_TAGS, value);
	}
	
	public final String getGivenName() {
		return DomUtils.getText(element, GIVEN_NAME_TAG);
	}
	
	public final void setGivenName(String value) {
		DomUtils.setTextInOrder(element, GIVEN_NAME_TAG, KNOWN_TAGS, value);
	}
	
	public final String getSex() {
		return DomUtils.getText(element, SEX_TAG);
	}
	
	public final void setSex(String value) {
		DomUtils.setTextInOrder(element, SEX_TAG, KNOWN_TAGS, value);
	}
	
	/**
	 * Reads the Name tag, which setName writes.
	 */
	public final String getName4() {
		return DomUtils.getText(element, NAME_TAG2);
	}
	
	public final void setName(String value) {
		DomUtils.setTextInOrder(element, NAME_TAG2, KNOWN_TAGS, value);
	}
	
	public final String getSpecialty() {
		return DomUtils.getText(element, SPECIALTY_TAG);
	}
	
	public final void setSpecialty(String value) {
		DomUtils.setTextInOrder(element, SPECIALTY_TAG, KNOWN_TAGS, value);
	}
	
	/**
	 * Wraps each ContactInformation child and sorts the wrappers with OrderComparator, so the list
	 * follows that comparator and not necessarily document position. With no such children the
	 * result is an empty list.
	 */
	public final List<ContactDetails> getContactInformations() {
		List<Element> elems = DomUtils.getChildElements(element, CONTACT_INFORMATION_TAG);
		List<ContactDetails> details = new ArrayList<>(elems.size());
		for (Element var : elems) {
			details.add(new ContactDetails(var));
		}
		Collections.sort(details, new OrderComparator());
		return details;
	}
	
	/**
	 * Inserts a new, empty ContactInformation before the element that findFollowingElement picks
	 * using KNOWN_TAGS, or at the end when that is null (standard DOM insertBefore). It then
	 * numbers the block one past the existing count: with two blocks present the new one gets
	 * order 3, and the first ever gets 1.
	 */
	public final ContactDetails addContactInformation() {
		List<Element> elems = DomUtils.getChildElements(element, CONTACT_INFORMATION_TAG);
		// The count is taken before insertion, so it does not include the new element.
		int nextPriority = elems.size();
		Element firstLevelElement = DomUtils.findFollowingElement(element, CONTACT_INFORMATION_TAG, KNOWN_TAGS);
		Document writeDoc = element.getOwnerDocument();
		Element writeElement = writeDoc.createElement(CONTACT_INFORMATION_TAG);
		element.insertBefore(writeElement, firstLevelElement);
		ContactDetails newDetails = new ContactDetails(writeElement);
		newDetails.setOrder(nextPriority + 1);
		return newDetails;
	}
	
	public final List<PostalAddress> getAddresses() {
		List<Element> elems = DomUtils.getChildElements(element, ADDRESS_TAG);
		List<PostalAddress> addresses = new ArrayList<>(elems.size());
		for (Element var : elems) {
			addresses.add(new PostalAddress(var));
		}
		Collections.sort(addresses, new OrderComparator());
		return addresses;
	}
	
	/**
	 * Same scheme as addContactInformation, applied to Address: with no addresses yet, the new one
	 * gets order 1.
	 */
	public final PostalAddress addAddress() {
		List<Element> elems = DomUtils.getChildElements(element, ADDRESS_TAG);
		int nextPriority = elems.size();
		Element firstLevelElement = DomUtils.findFollowingElement(element, ADDRESS_TAG, KNOWN_TAGS);
		Document writeDoc = element.getOwnerDocument();
		Element writeElement = writeDoc.createElement(ADDRESS_TAG);
		element.insertBefore(writeElement, firstLevelElement);
		PostalAddress newAddress = new PostalAddress(writeElement);
		newAddress.setOrder(nextPriority + 1);
		return newAddress;
	}

	/**
	 * Returns null when there is no Custom element; otherwise returns what DomUtils.getText
	 * reports for Anonymize inside the first Custom.
	 */
	public String getAnonymize() {
		List<Element> firstLevelElems = DomUtils.getChildElements(element, "Custom");
		
		if (firstLevelElems.isEmpty()) {
			return null;
		}
		return DomUtils.getText(firstLevelElems.get(0), ANONYMIZE_TAG);
	}

	/**
	 * Creates Custom on first use, appended at the end where KNOWN_TAGS places it, then sets
	 * Anonymize inside it.
	 */
	public final void setAnonymize(String anonymizeData) {
		Element firstLevelElement = DomUtils.findElement(element, "Custom");
		if (firstLevelElement == null) {
			Document writeDoc = element.getOwnerDocument();
			firstLevelElement = writeDoc.createElement("Custom");
			element.appendChild(firstLevelElement);
		}
		
		DomUtils.setText(firstLevelElement, ANONYMIZE_TAG, anonymizeData);
	}

	/**
	 * Returns null when Custom or its AnonymizeMap text is absent; otherwise decodes the text as
	 * standard Base64. The java.util.Base64 decoder throws IllegalArgumentException on text that
	 * is not valid Base64.
	 */
	public byte[] getAnonymizeMap() {
		List<Element> firstLevelElems = DomUtils.getChildElements(element, "Custom");
		
		if (firstLevelElems.isEmpty()) {
			return null;
		}
		
		String anonymizeMapEncoded = DomUtils.getText(firstLevelElems.get(0), ANONYMIZE_MAP_TAG);
		if (anonymizeMapEncoded != null) {
			return Base64.getDecoder().decode(anonymizeMapEncoded);
		}
		return null;
	}

	public final void setAnonymizeMap(byte[] anonymizeMapData) {
		// A null map is ignored: no Custom is created and any existing AnonymizeMap stays as it
		// was.
		if (anonymizeMapData == null) {
			return;
		}
		
		Element firstLevelElement = DomUtils.findElement(element, "Custom");
		if (firstLevelElement == null) {
			Document writeDoc = element.getOwnerDocument();
			firstLevelElement = writeDoc.createElement("Custom");
			element.appendChild(firstLevelElement);
		}
		
		// Stored as standard Base64 text; for example, the bytes 1, 2, 3 become AQID, and
		// getAnonymizeMap turns AQID back into those three bytes.
		String anonymizeMapDataEncoded = Base64.getEncoder().encodeToString(anonymizeMapData);
		DomUtils.setText(firstLevelElement, ANONYMIZE_MAP_TAG, anonymizeMapDataEncoded);
	}
}
