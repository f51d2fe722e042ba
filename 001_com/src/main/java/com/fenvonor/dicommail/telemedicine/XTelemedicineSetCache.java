package com.fenvonor.dicommail.telemedicine;

import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSet;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessage;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one telemedicine set, holding its master entry plus its messages and their contents, both
 * keyed by set part.
 */
class XTelemedicineSetCache {

	/** The master XTelemedicineSet objects of the associated set */
	private final DicomMailXTelemedicineSet set;
	/** The XTelemedicineSetMessage objects of the set mapped by its set part */
	private final Map<Long, DicomMailXTelemedicineSetMessage> messagesByPart;
	/** The attachments of message mapped by its set part */
	private final Map<Long, List<DicomMailXTelemedicineSetMessageContent>> contentsByPart;
	
	XTelemedicineSetCache(DicomMailXTelemedicineSet set) {
		this.set = set;
		this.contentsByPart = new ConcurrentHashMap<Long, List<DicomMailXTelemedicineSetMessageContent>>();
		this.messagesByPart = new ConcurrentHashMap<Long, DicomMailXTelemedicineSetMessage>();
	}

	/**
	 * @return Master XTelemedicineSet objects of the associated set. 
	 */
	public DicomMailXTelemedicineSet getSet() {
		return set;
	}
	
	/** 
	 * @return The ID of the associated set
	 */
	public long getSetId() {
		return set.getJiveSetID();
	}

	/** 
	 * @param setPart The part of the set
	 * @return The XTelemedicineSetMessage for the set part. May be null
	 */
	public DicomMailXTelemedicineSetMessage getMessage(long setPart) {
		return messagesByPart.get(setPart);
	}

	/** 
	 * @param message The XTelemedicineSetMessage for the set part
	 * @return The contents of the part. May be an empty list.
	 */
	public List<DicomMailXTelemedicineSetMessageContent> getContents(DicomMailXTelemedicineSetMessage message) {
		// A null message yields an empty list rather than null.
		if( message == null ) return Collections.emptyList();
		
		Long setPart = message.getXTelemedicineSetPart();
		List<DicomMailXTelemedicineSetMessageContent> contents = contentsByPart.get(setPart);
		if( contents == null ) return Collections.emptyList();
		// A copy is returned, so callers neither see later additions nor can change the cached
		// list.
		return Collections.unmodifiableList( new ArrayList<DicomMailXTelemedicineSetMessageContent>(contents) );
	}

	public void putMessage(DicomMailXTelemedicineSetMessage message) {
		// Putting a message for a known part replaces the message but keeps the contents already
		// collected.
		registerMessage(message);
	}
	
	public void addContent(DicomMailXTelemedicineSetMessage mes, DicomMailXTelemedicineSetMessageContent content) {
		List<DicomMailXTelemedicineSetMessageContent> contents = registerMessage(mes);
		contents.add(content);
	}

	/**
	 * Stores the message under its part, replacing any earlier one, and returns that part's
	 * content list, creating an empty list on first use.
	 */
	protected List<DicomMailXTelemedicineSetMessageContent> registerMessage(DicomMailXTelemedicineSetMessage mes) {
		Long setPart = mes.getXTelemedicineSetPart();
		this.messagesByPart.put(setPart, mes);
		return this.contentsByPart.computeIfAbsent(setPart, k -> Collections.synchronizedList(new ArrayList<DicomMailXTelemedicineSetMessageContent>(1)));
	}

	/**
	 * Contents whose part has no registered message are dropped without notice.
	 */
	public void addContentIfKnown(DicomMailXTelemedicineSetMessageContent content) {
		Long setPart = content.getXTelemedicineSetPart();
		if( messagesByPart.containsKey(setPart) ) {
			contentsByPart.computeIfAbsent(setPart, k -> Collections.synchronizedList(new ArrayList<DicomMailXTelemedicineSetMessageContent>(1))).add(content);
		}
	}
	
	
}
