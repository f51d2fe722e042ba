package com.fenvonor.jiveX.general.data.atna.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element of an audit message.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AuditMessage")
@SuppressWarnings("nls")
public class AuditMessage {

	// elements
	@XmlElement(name = "EventIdentification")
	protected EventIdentificationType eventIdentification;

	/**
	 * Typed as the ActiveParticipant subclass, so entries built by its constructor carry
	 * UserIsRequestor false.
	 */
	@XmlElement(name = "ActiveParticipant")
	protected List<ActiveParticipant> activeParticipant;

	@XmlElement(name = "AuditSourceIdentification")
	protected List<AuditSourceIdentificationType> auditSourceIdentification;

	@XmlElement(name = "ParticipantObjectIdentification")
	protected List<ParticipantObjectIdentificationType> participantObjectIdentification;

	
	/**
	 * Lists never fetched print as null; after a getter call an empty list prints as [].
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("AuditMessage [activeParticipant=");
		buffer.append(activeParticipant);
		buffer.append(", auditSourceIdentification=");
		buffer.append(auditSourceIdentification);
		buffer.append(", eventIdentification=");
		buffer.append(eventIdentification);
		buffer.append(", participantObjectIdentification=");
		buffer.append(participantObjectIdentification);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * 
	 * @return the EventIdentification 
	 */
	public EventIdentificationType getEventIdentification() {
		// May be null; unlike the lists, the EventIdentification element is not created on demand.
		return eventIdentification;
	}

	/**
	 * set the EventIdentification
	 * @param value the EventIdentification to set
	 */
	public void setEventIdentification(EventIdentificationType value) {
		this.eventIdentification = value;
	}

	/**
	 * No setter exists; participants are added through this live list, which is created on first
	 * call and never null.
	 */
	public List<ActiveParticipant> getActiveParticipant() {
		if (activeParticipant == null) {
			activeParticipant = new ArrayList<ActiveParticipant>();
		}
		return this.activeParticipant;
	}

		
	/**
	 * @return list of AuditSourceIdentification entries
	 */
	public List<AuditSourceIdentificationType> getAuditSourceIdentification() {
		// Same lazy rule as the other lists: the returned list is the stored one, so additions go
		// straight into the message.
		if (auditSourceIdentification == null) {
			auditSourceIdentification = new ArrayList<AuditSourceIdentificationType>();
		}
		return this.auditSourceIdentification;
	}

	/**
	 * Gets the value of the participantObjectIdentification property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE>
	 * method for the participantObjectIdentification property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getParticipantObjectIdentification().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ParticipantObjectIdentificationType }
	 */
	public List<ParticipantObjectIdentificationType> getParticipantObjectIdentification() {
		if (participantObjectIdentification == null) {
			participantObjectIdentification = new ArrayList<ParticipantObjectIdentificationType>();
		}
		return this.participantObjectIdentification;
	}
}
