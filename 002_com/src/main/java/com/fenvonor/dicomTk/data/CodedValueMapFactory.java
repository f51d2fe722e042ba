/*
 * Registers which coded value table describes which tag, filled once in a static block, so callers
 * look up a tag's table by DicomTag.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomTag;

import java.util.Hashtable;

public class CodedValueMapFactory {
	private static final Hashtable<DicomTag, CodedValueMap> map = new Hashtable<DicomTag, CodedValueMap>();

	static {		
		map.put(BaseDicomTagNames.TAG_affectedSOPClassUID, AbstractSyntaxNames.instance());
		map.put(BaseDicomTagNames.TAG_requestedSOPClassUID, AbstractSyntaxNames.instance());
		map.put(BaseDicomTagNames.TAG_referencedSOPClassUID, AbstractSyntaxNames.instance());
		map.put(BaseDicomTagNames.TAG_commandField, CommandFieldValues.instance());
	}
	
	/**
	 * Returns null for tags with no table; a null tag makes Hashtable.get throw.
	 */
	public static final CodedValueMap get(DicomTag tag) {
		return map.get(tag);
	}
	 
}
