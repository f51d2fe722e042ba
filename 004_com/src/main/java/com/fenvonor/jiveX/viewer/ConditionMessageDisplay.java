/*
 * Builds warning messages from configured conditions and shows those whose conditions match a
 * given DICOM object and attribute map. loadConfiguration turns each child group of a
 * configuration element into a ConditionGroup that holds a message text, a message type and one
 * list of attribute conditions per Condition element. showMessages tests every group against each
 * record, fills placeholders in each matching message from the record's DICOM object, and shows
 * either one combined HTML warning dialog or one dialog per match. The group list is created only
 * by loadConfiguration, so it has to run before addMessage or removeMessage.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.config.ConfigHelper;
import com.fenvonor.dicomTk.util.replace.PlaceholderReplacer;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.conditions.AttributeCondition;
import com.fenvonor.jiveX.tools.conditions.DicomAttributeCondition;
import com.fenvonor.jiveX.tools.conditions.MapAttributeCondition;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ConditionMessageDisplay {
	private static final String CONDITION_TAG = "Condition";
	private static final String MESSAGE_TAG = "message";
	private static final String MESSAGE_TYPE_TAG = "messageType";
	private static final String COLUMN_NAME_TAG = "columnName";
	private static final String DICOM_TAG_TAG = "dicomTag";
	private static final String VALUE_TAG = "value";
	private static final String OPERATOR_TAG = "operator";
	private static final String COMBINE_MESSAGES_TAG = "combineMessages";
	private static final String COMBINE_MESSAGE_TITLE_TAG = "combineMessageTitle";
	

	/**
	 * Null until loadConfiguration runs, and hasMessages treats null the same as an empty list.
	 */
	private List<ConditionGroup> conditionMessages;
	private JComponent viewerComponent;
	/**
	 * Both combine settings keep these defaults unless the configuration overrides them, because
	 * loadConfiguration passes the current values as fallbacks.
	 */
	private boolean combineMessages = true;
	private String combineMessageTitle = "Warning:";

	public ConditionMessageDisplay(JComponent viewerComponent) {
		this.viewerComponent = viewerComponent;
	}

	public void loadConfiguration(ConfigurationElement element) throws ConfigurationException {
	    // Each call replaces the list, so groups added earlier with addMessage are dropped; a null
	    // element leaves an empty list but keeps the previous combine settings.
	    this.conditionMessages = new ArrayList();
	    if (element == null) {
	        return;
	    }
	    this.combineMessages = element.getBooleanValue(COMBINE_MESSAGES_TAG, this.combineMessages);
	    this.combineMessageTitle = element.getStringValue(COMBINE_MESSAGE_TITLE_TAG, this.combineMessageTitle);
	    Vector groups = element.getAllChildren();
	    // Every direct child is treated as one group, and a child with no Condition elements
	    // produces no group.
	    for (int iGroup = 0; iGroup < groups.size(); iGroup++) {
	        ConfigurationElement element1 = (ConfigurationElement) groups.get(iGroup);
	        ConfigurationElement[] conditionElements = element1.getAllChildrenWithName(CONDITION_TAG);
	        if (conditionElements == null || conditionElements.length <= 0) {
	            continue;
	        }
	        // One inner list is built per Condition element, in configuration order, from that
	        // element's children.
	        List conditions = parseConditionGroups(conditionElements);
	        String message = element1.getStringValue(MESSAGE_TAG);
	        // 2 equals JOptionPane.WARNING_MESSAGE, and a configured value is read with the bounds
	        // 0 and 2, the range of the error, information and warning types.
	        int messageType = 2;
	        if (element1.checkForAttribute(MESSAGE_TYPE_TAG)) {
	            messageType = element1.getIntValueMinMaxDefault(MESSAGE_TYPE_TAG, 0, 2, messageType);
	        }
	        this.conditionMessages.add(new ConditionGroup(message, conditions, messageType));
	    }
	}
	
	private List<List<AttributeCondition>> parseConditionGroups(ConfigurationElement[] arr) throws ConfigurationException{
		List<List<AttributeCondition>> conditionLists = new ArrayList<List<AttributeCondition>>();
		for(int i = 0; i < arr.length; i++){
			conditionLists.add(parseConditions(arr[i].getAllChildren()));
		}
		return conditionLists;
	}
	
	/**
	 * Each child element becomes exactly one condition. The operator defaults to "=", and a value
	 * is optional only for "exists" and "existsnot". When both dicomTag and columnName are
	 * present, dicomTag wins and a DicomAttributeCondition is built; otherwise a
	 * MapAttributeCondition is built.
	 */
	private List<AttributeCondition> parseConditions(Vector<ConfigurationElement> elementVec) throws ConfigurationException {
		List<AttributeCondition> conditionsList = new ArrayList<AttributeCondition>();
		for (int i = 0; i < elementVec.size(); i++) {
			ConfigurationElement element = elementVec.elementAt(i);
			DicomTag tag = null;
			String columnName = null;
			String value = null;
			String operator = "=";
			if (element.checkForAttribute(OPERATOR_TAG)) {
				operator = element.getStringValue(OPERATOR_TAG);
				if (!DicomAttributeCondition.isOperatorValid(operator)) {
					throw new ConfigurationException("Invalid \"operator\" in Configuration: " + element.getPathToRoot());
				}
			}
			// the existence operators need no value
			if (!element.checkForAttribute(VALUE_TAG)) {
				if (!"exists".equals(operator) && !"existsnot".equals(operator)) {
					throw new ConfigurationException("Missing \"value\" in Configuration: " + element.getPathToRoot());
				}
			} else {
				value = element.getStringValue(VALUE_TAG);
			}
			if (element.checkForAttribute(DICOM_TAG_TAG)) {
				tag = ConfigHelper.getDicomTag(element, DICOM_TAG_TAG);
			} else if (element.checkForAttribute(COLUMN_NAME_TAG)) {
				columnName = element.getStringValue(COLUMN_NAME_TAG);
			} else {
				throw new ConfigurationException("Missing \"dicomTag\" or \"transmitInfo\" in Configuration: " + element.getPathToRoot());
			}
			// Any failure here, including an unknown tag, is rethrown as a ConfigurationException
			// naming the tag or column, the value and the element path.
			try {
				if (tag != null) {
					ElementInformation match = DicomDictionary.instance().searchElement(tag);
					if (match == null) {
						throw new Exception("Invalid dicom tag: " + tag.toString());
					}
					DicomElement dicomElement = match.createElement();
					// For an existence operator without a value, the element stays empty and only
					// the tag is compared.
					if (value != null) {
						// Value checks are turned off so the configured string is stored as
						// written rather than being validated against the element's type.
						dicomElement.setCheckValuesEnabled(false);
						String[] values = new String[1];
						values[0] = value;
						dicomElement.setElementObjects(values);
					}
					conditionsList.add(new DicomAttributeCondition(dicomElement, operator));
				} else {
					conditionsList.add(new MapAttributeCondition(columnName, value, operator));
				}
			} catch (Exception e) {
				StringBuffer message = new StringBuffer(30);
				message.append("Illegal Value for ");
				if (tag != null) {
					message.append(DICOM_TAG_TAG).append(" ").append(tag.toString());
				} else if (columnName != null) {
					message.append(COLUMN_NAME_TAG).append(" ").append(columnName.toString());
				}
				// When the operator needs no value, the message shows the value as "null".
				message.append("=\"").append(value).append("\"").append(" in Config: ");
				message.append(element.getPathToRoot()).append(" reason: ").append(e.getMessage());
				throw new ConfigurationException(message.toString());
			}
		}
		return conditionsList;
	}

	public boolean hasMessages() {
		return conditionMessages != null && conditionMessages.size() > 0;
	}

	/**
	 * Duplicates are detected with contains, which uses ConditionGroup.equals; a duplicate is not
	 * added and the method returns false.
	 */
	public boolean addMessage(ConditionGroup conditionMessage) {
		if (!conditionMessages.contains(conditionMessage)) {
			return conditionMessages.add(conditionMessage);
		}
		return false;
	}

	public boolean removeMessage(ConditionGroup conditionMessage) {
		if (conditionMessages.contains(conditionMessage)) {
			return conditionMessages.remove(conditionMessage);
		}
		return false;
	}

	/**
	 * Wraps the single object and map in a one-element record list so the same matching logic is
	 * used.
	 */
	public void showMessageFor(DicomObject dicomObject, Map map) {
		DicomRecord oneRecord = new DicomRecord();
		oneRecord.dicomObject = dicomObject;
		oneRecord.attributes = map;
		List list = new ArrayList();
		list.add(oneRecord);
		showMessages(list);
	}

	public void showMessages(List<DicomRecord> listParam) {
		if (!hasMessages() || listParam == null || listParam.isEmpty()) {
			return;
		}
		String title = "JiveX";
		if (combineMessages) {
			// all matching messages are shown together in one warning dialog
			List ommitedMessages = new ArrayList();
			// Records form the outer loop, so messages are ordered by record and then by
			// configuration order, and a group that matches two records adds its message twice.
			for (DicomRecord record : listParam) {
				for (int i = 0; i < conditionMessages.size(); i++) {
					ConditionGroup conditionMessage = conditionMessages.get(i);
					if (conditionMessage.matches(record.dicomObject, record.attributes)) {
						ommitedMessages.add(PlaceholderReplacer.replace(conditionMessage.getName(), record.dicomObject, false));
					}
				}
			}
			if (ommitedMessages.isEmpty()) {
				return;
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append("<html>").append(combineMessageTitle);
			// Example: a single match gives "<html>Warning:<br>text", while two matches give the
			// title followed by a ul list with two li entries.
			if (ommitedMessages.size() > 1) {
				buffer.append("<ul>");
				for (int i = 0; i < ommitedMessages.size(); i++) {
					String message = (String) ommitedMessages.get(i);
					buffer.append("<li>");
					buffer.append(message);
					buffer.append("</li>");
				}
				buffer.append("</ul>");
			} else {
				buffer.append("<br>").append(ommitedMessages.get(0));
			}
			// The combined dialog is always a warning, whatever message type each group was
			// configured with.
			VisusOptionPane.showMessageDialog(viewerComponent, buffer.toString(), title, JOptionPane.WARNING_MESSAGE);
		} else {
			for (DicomRecord record : listParam) {
				for (int i = 0; i < conditionMessages.size(); i++) {
					ConditionGroup conditionMessage = conditionMessages.get(i);
					if (conditionMessage.matches(record.dicomObject, record.attributes)) {
						String message = PlaceholderReplacer.replace(conditionMessage.getName(), record.dicomObject, false);
						// In this mode each match gets its own dialog, and the group's getIndex
						// value is passed as the option pane message type.
						VisusOptionPane.showMessageDialog(viewerComponent, message, title, conditionMessage.getIndex());
					}
				}
			}
		}
	}
}
