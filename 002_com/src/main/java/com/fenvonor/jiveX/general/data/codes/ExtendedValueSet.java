package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of this value set will be directly defined by the extended coded value
 *
 */
public class ExtendedValueSet extends ValueSet implements Serializable {
	
	/**
	 * self-explaining
	 */
	private static final long serialVersionUID = -8119446658290051761L;
	
	/**
	 * Entrys of the extended value set
	 */
	private List<ExtendedCodedValue> content = new ArrayList<ExtendedCodedValue>();
	
	/**
	 * Constructor
	 * @param content ecv to be contained in the value set
	 */			
	public ExtendedValueSet(List<ExtendedCodedValue> content) {
		// Stores the caller's list itself, so later changes to that list show up here. ID and
		// version stay unset.
		this.content = content;
	}
	
	/**
	 * Constructor
	 * @param id id of the valueset
	 * @param version version of the valueset
	 */		
	public ExtendedValueSet(String id, String version) {
		// Content starts as the empty list from the field initializer.
		super(id, version);
	}
	
	/**
	 * @return ecv of the valueset
	 */	
	public List<ExtendedCodedValue> getContent() {
		return content;
	}

	/**
	 * @param content ecv to be contained in the value set
	 */		
	public void setContent(List<ExtendedCodedValue> content) {
		this.content = content;
	}
	
	/**
	 * Compare by the ID of the value set
	 */
	public int compareTo(ExtendedValueSet o2) {
		// Orders by ID only, so the version has no effect on the order.
		return this.getId().compareTo(o2.getId());
	}
	
}
