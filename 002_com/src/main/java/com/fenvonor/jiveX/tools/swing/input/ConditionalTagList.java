/*
 * A list of ConditionalTagValue items that also carries an optional condition reference field
 * name, with helpers to test for a tag value and to pull out all tag values.
 */
package com.fenvonor.jiveX.tools.swing.input;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class ConditionalTagList extends ArrayList<ConditionalTagValue> {

	private static final long serialVersionUID = 5446072545279273997L;

	private String conditionReferenceField;

	public ConditionalTagList(String conditionReferenceField) {
		this.conditionReferenceField = conditionReferenceField;
	}
	
	/**
	 * Leaves the condition reference field null.
	 */
	public ConditionalTagList() {
		
	}
	
	public boolean contains(String tagValue) {
		// Builds a probe with a null second argument, so whether it matches depends on how
		// ConditionalTagValue defines equality.
		return contains(new ConditionalTagValue(tagValue, null));
	}

	public Vector<String> getTagValues() {
		// Returns a new Vector holding the tag values in list order.
		Vector<String> vector = new Vector<String>();
		Iterator<ConditionalTagValue> it = iterator();
		while (it.hasNext()) {
			ConditionalTagValue tagValue = it.next();
			vector.add(tagValue.getTagValue());
		}
		return vector;
	}
	
	public String getConditionReferenceField() {
		return conditionReferenceField;
	}

	public void setConditionReferenceField(String conditionReferenceField) {
		this.conditionReferenceField = conditionReferenceField;
	}

}
