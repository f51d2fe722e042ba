package com.fenvonor.tools.control.log.util;

import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;

/**
 * Utility to format a collection of attributes:values.
 * Use it as in the following example:
 * <tt><pre>
 * AttributeCollectionLogOutputBuilder b = new AttributeCollectionLogOutputBuilder();
 * b.addAttribute("short.attribute", "color red");
 * b.addAttribute("long.attribute", "value grey");
 * logger.info("this message has nice formatting"+b.appendTo(new StringBuilder()));
 * </pre></tt>
 * 
 */
public class AttributeCollectionLogOutputBuilder {
	private ArrayList<String> attributes = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();
	private String nullValueString="<null>";
	private String linePrefix="    ";
	private char paddingCharacter='.';
	
	/**
	 * The longest name added so far. Every name is padded to it so the colons line up. For
	 * example, "short.attribute" (15) and "long.attribute" (14) give a width of 15.
	 */
	private int maxAttributeLength = 0;
	
	public AttributeCollectionLogOutputBuilder() {
	}
	
	public AttributeCollectionLogOutputBuilder(String nullValueString_, String linePrefix_, char paddingCharacter_) {
		this.nullValueString=nullValueString_;
		this.linePrefix=linePrefix_;
		this.paddingCharacter=paddingCharacter_;
	}
	
	public final void addAttribute(String attribute, Object value) {
		attributes.add(attribute);
		if (value != null) {
			values.add(String.valueOf(value));
		} else {
			// Null is stored as-is and replaced only at output time, so the four-argument appendTo
			// can supply its own null text.
			values.add(null); // null is nullValueString at the end!
		}
		maxAttributeLength = Math.max(maxAttributeLength, attribute.length());
	}
	
	public StringBuilder appendTo(StringBuilder sb) {
		return appendTo( sb, nullValueString, linePrefix, paddingCharacter);
	}

	public StringBuilder appendTo(StringBuilder sb, String linePrefix_) {
		return appendTo( sb, nullValueString, linePrefix_, paddingCharacter);
	}
	
	/**
	 * Nothing is cleared, so repeated calls give the same text. An empty builder appends nothing,
	 * and every entry, including the last, ends with "\n".
	 */
	public StringBuilder appendTo(StringBuilder sb, String nullValueString_, String linePrefix_, char paddingCharacter_) {
		for (int i = 0; i < attributes.size(); i++) {
			// A null prefix means no indentation.
			if (linePrefix_ != null) {
				sb.append(linePrefix_);
			}
			// pad with the padding character
			sb.append(StringTool.padRight(attributes.get(i), paddingCharacter_, maxAttributeLength));
			sb.append(": ");
			String s = values.get(i);
			if (s == null) {
				sb.append(nullValueString_);
			} else {
				sb.append(s);
			}
			sb.append("\n");
		}
		return sb;
	}
	@Override
	public String toString() {
		return appendTo(new StringBuilder(1024)).toString();
	}
}
