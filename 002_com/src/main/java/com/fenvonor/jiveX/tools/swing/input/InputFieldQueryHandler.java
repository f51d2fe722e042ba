/*
 * Translates between search-form input fields and SQL condition objects in both directions.
 * fillQueryInputFields walks the field attributes in order and runs four type-specific fillers on
 * each one. Each filler scans the shared queryValues vector, writes matching conditions into the
 * widget, and removes what it used, so later fillers and later fields see only the leftovers.
 * createQuery goes the other way: it dispatches on each widget's runtime type to an append helper
 * and recurses into multi-row fields. The order of its instanceof checks decides which helper a
 * widget that matches several types gets.
 */
package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.jiveX.general.data.sql.SQLISODateValue;
import com.fenvonor.jiveX.general.data.sql.SQLListValue;
import com.fenvonor.jiveX.general.data.sql.SQLRangeValue;
import com.fenvonor.jiveX.general.data.sql.SQLSingleValueField;
import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLTimeValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueCollection;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.swing.input.fields.AbstractDateTimeTextField;
import com.fenvonor.jiveX.tools.swing.input.fields.ButtonInputField;
import com.fenvonor.jiveX.tools.swing.input.fields.CheckboxField;
import com.fenvonor.jiveX.tools.swing.input.fields.ComboBoxField;
import com.fenvonor.jiveX.tools.swing.input.fields.DateRangeField;
import com.fenvonor.jiveX.tools.swing.input.fields.DateTextField;
import com.fenvonor.jiveX.tools.swing.input.fields.IntegerTextField;
import com.fenvonor.jiveX.tools.swing.input.fields.MultiCheckboxField;
import com.fenvonor.jiveX.tools.swing.input.fields.MultiRowField;
import com.fenvonor.jiveX.tools.swing.input.fields.TimeTextField;
import com.fenvonor.jiveX.tools.swing.input.fields.ValueSetTaggingField;
import com.fenvonor.jiveX.tools.swing.input.fields.VariableTextField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.VisusDate;
import com.fenvonor.tools.text.replacer.StringReplacer;

import java.util.Map;
import java.util.Vector;

public class InputFieldQueryHandler {
	
	/**
	 * Used only for debug output of the generated SQL fragments.
	 */
	private static Logger logger = LoggerFactory.getInstance(
			InputFieldQueryHandler.class.getSimpleName());
	
	/**
	 * Fields are handled in list order, and a consumed query value is removed, so if two fields
	 * share a data field name only the first one sees the value. Each filler checks the widget
	 * type itself, so the four calls can run unconditionally. The properties map is used only by
	 * the choice filler, for ${...} substitution.
	 */
	public static void fillQueryInputFields(Vector<SQLValueField> queryValues, Vector<InputFieldAttributes> fields, Map<String, String> properties) {
		for (int i = 0; i < fields.size(); i++) {
			InputFieldAttributes attC = fields.elementAt(i);
			fillQueryInputFieldsText(queryValues, attC);
			fillQueryInputFieldsDate(queryValues, attC);
			fillQueryInputFieldsDateRange(queryValues, attC);
			fillQueryInputFieldsChoice(queryValues, attC, properties);
		}
	}

	/**
	 * Fills text, integer and combo widgets from either a single-value condition or a list whose
	 * element 0 is a single-value condition with the same data field name. Only element 0 of such
	 * a list is read. The origin value is preferred over the value. Every match writes slot 1, so
	 * when several entries match, the last one wins.
	 */
	protected static void fillQueryInputFieldsText(
			Vector<SQLValueField> queryValues, InputFieldAttributes attC) {
		if (attC == null) {
			return;
		}
		InputField inputField = attC.getInputField();
		String dataFieldName = attC.getDataFieldName();
		SQLSingleValueField value;
		if (inputField instanceof VariableTextField
				|| inputField instanceof IntegerTextField
				|| inputField instanceof ComboBoxField) {
			for (int j = 0; j < queryValues.size(); j++) {
				SQLValueField field = queryValues.elementAt(j);
				if (field instanceof SQLSingleValueField
						&& ((SQLSingleValueField) field).getDataFieldName()
								.equals(dataFieldName)) {
					value = (SQLSingleValueField) field;
					inputField.setValueAt(1, value.getOriginValue() != null ? value.getOriginValue() : value.getValue());
					// Removing an entry shifts the later ones left. The decrement makes the next
					// pass look at index j again. For example, if [A,B,C] matches A at j=0, B
					// moves to index 0 and is still checked.
					queryValues.remove(field);
					j--;
				} else if (field instanceof SQLListValue
						&& ((SQLListValue) field).getValues().size() > 0
						&& ((SQLListValue) field).getValue(0) instanceof SQLSingleValueField
						&& ((SQLSingleValueField) ((SQLListValue) field)
								.getValue(0)).getDataFieldName().equals(
								dataFieldName)) {
					value = (SQLSingleValueField) ((SQLListValue) field)
							.getValue(0);
					inputField.setValueAt(1, value.getOriginValue() != null ? value.getOriginValue() : value.getValue());
					queryValues.remove(field);
					j--;
				}
			}
		}
	}
	
	/**
	 * Only plain single-value conditions fill a date field; range conditions are left for the
	 * range filler. The stored value is handed to the widget as an ISO date string.
	 */
	protected static void fillQueryInputFieldsDate(
			Vector<SQLValueField> queryValues, InputFieldAttributes attC) {
		if (attC == null) {
			return;
		}
		InputField inputField = attC.getInputField();
		String dataFieldName;
		if (inputField instanceof DateTextField) {
			dataFieldName = attC.getDataFieldName();
			DateTextField dateTextField = ((DateTextField) inputField);
			for (int j = 0; j < queryValues.size(); j++) {
				SQLValueField field = queryValues.elementAt(j);
				if (field instanceof SQLSingleValueField
						&& ((SQLSingleValueField) field).getDataFieldName()
								.equals(dataFieldName)) {
					dateTextField
							.setISODate(((SQLSingleValueField) field).getValue());
					queryValues.remove(field);
					j--;
				}
			}
		}
	}

	/**
	 * Fills a from/to date field. A single-value condition sets the start and clears slot 2. A
	 * range with only a first name set fills the start and clears slot 2. A range with only a
	 * second name set clears slot 1 and fills the end. A range whose two names both equal this
	 * field's name fills both. Any other range, including one with both names set where one
	 * differs, stays in queryValues.
	 */
	protected static void fillQueryInputFieldsDateRange(
			Vector<SQLValueField> queryValues, InputFieldAttributes attC) {
		if (attC == null) {
			return;
		}
		String dataFieldName = attC.getDataFieldName();
        InputField inputField = attC.getInputField();
        if (inputField instanceof DateRangeField) {
			for (int j = 0; j < queryValues.size(); j++) {
				SQLValueField field = queryValues.elementAt(j);
				DateRangeField fieldVonBis = ((DateRangeField) inputField);
				// getFirst must return an AbstractDateTimeTextField, or this cast throws for every
				// entry scanned, matching or not.
				AbstractDateTimeTextField firstDateTextField = (AbstractDateTimeTextField) fieldVonBis
						.getFirst();
				if (field instanceof SQLSingleValueField
						&& ((SQLSingleValueField) field).getDataFieldName()
								.equals(dataFieldName)) {
					String value = ((SQLSingleValueField) field).getValue();
					firstDateTextField.setISODate(value);
					fieldVonBis.setValueAt(2, "");
					queryValues.remove(field);
					j--;
				} else if (field instanceof SQLRangeValue) {
					SQLRangeValue rangeField = (SQLRangeValue) field;
					SQLSingleValueField firstValue;
					SQLSingleValueField secondValue;
					firstValue = rangeField.getFirstValue();
					secondValue = rangeField.getSecondValue();
					String dataFieldNameFirst = null;
					String dataFieldNameSecond = null;
					if (firstValue != null) {
						dataFieldNameFirst = firstValue.getDataFieldName();
					}
					if (secondValue != null) {
						dataFieldNameSecond = secondValue.getDataFieldName();
					}
					// A range with neither name set is never consumed here.
					if (dataFieldNameFirst != null || dataFieldNameSecond != null) {
						if (firstValue != null 
								&& dataFieldNameFirst != null
								&& dataFieldNameSecond == null
								&& dataFieldNameFirst.equals(dataFieldName)) {
							firstDateTextField.setISODate(firstValue.getValue());
							fieldVonBis.setValueAt(2, "");
							queryValues.remove(field);
							j--;
						} else {
							// This cast runs before the name checks, so getSecond must also return
							// an AbstractDateTimeTextField whenever a range is reached.
							AbstractDateTimeTextField secondDateTextField = (AbstractDateTimeTextField) fieldVonBis.getSecond();
							if (secondValue != null 
									&& dataFieldNameSecond != null
									&& dataFieldNameFirst == null
									&& dataFieldNameSecond.equals(dataFieldName)) {
								fieldVonBis.setValueAt(1, "");
								secondDateTextField.setISODate(secondValue.getValue());
								queryValues.remove(field);
								j--;
							} else if (firstValue != null 
									&& dataFieldNameFirst != null
									&& dataFieldNameFirst.equals(dataFieldName)
									&& secondValue != null 
									&& dataFieldNameSecond != null
									&& dataFieldNameSecond.equals(dataFieldName)) {
								firstDateTextField.setISODate(firstValue.getValue());
								secondDateTextField.setISODate(secondValue.getValue());
								queryValues.remove(field);
								j--;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fills checkbox, multi-checkbox, multi-row and button widgets. It reads three condition
	 * kinds: a list, a collection and a single text value. For lists and collections, every
	 * single-value element must carry this field's data field name. One mismatch leaves the whole
	 * entry in queryValues. Elements that are not single-value are skipped without affecting the
	 * outcome.
	 */
	protected static void fillQueryInputFieldsChoice(
			Vector<SQLValueField> queryValues, InputFieldAttributes attC, Map<String, String> properties) {
		if (attC == null) {
			return;
		}
		boolean success;
		String dataFieldName = attC.getDataFieldName();
        InputField inputField = attC.getInputField();
        SQLSingleValueField lfield;
        if (inputField instanceof CheckboxField
				|| inputField instanceof MultiCheckboxField
				|| inputField instanceof MultiRowField
				|| inputField instanceof ButtonInputField) {
			for (int j = 0; j < queryValues.size(); j++) {
				SQLValueField field = queryValues.elementAt(j);
				if (field instanceof SQLListValue) {
					SQLListValue listField = (SQLListValue) field;
					if (listField.getValues().size() > 0) {
						// The flag is reset per entry, so a failed entry does not stop later
						// entries from matching.
						success = true;
						Vector<String> values = new Vector<String>();
						for (int k = 0; k < listField.getValues().size(); k++) {
							if (listField.getValue(k) instanceof SQLSingleValueField) {
								lfield = (SQLSingleValueField) listField.getValue(k);
								if (!lfield.getDataFieldName().equals(
										dataFieldName)) {
									success = false;
									break;
								}
								// With null or empty properties this adds the raw value.
								String unfilteredValue = replaceProperties(properties, lfield);
								values.add(unfilteredValue);
							}
						}
						// The widget is reset before the collected values are applied. A later
						// matching entry therefore replaces what an earlier one set.
						if (success) {
							inputField.reset();
							if (inputField instanceof CheckboxField) {
								((CheckboxField) inputField).setValues(values);
							} else if (inputField instanceof ButtonInputField) {
								((ButtonInputField) inputField).setValues(values);
							} else {
								((MultiCheckboxField) inputField)
										.setValues(values);
							}
							queryValues.remove(field);
							j--;
						}
					}
				} else if (field instanceof SQLValueCollection) {
					SQLValueCollection listField = (SQLValueCollection) field;
					if (listField.getValues().size() > 0) {
						success = true;
						Vector<String> values = new Vector<String>();
						for (int k = 0; k < listField.getValues().size(); k++) {
							if (listField.getValue(k) instanceof SQLSingleValueField) {
								lfield = (SQLSingleValueField) listField.getValue(k);
								if (!lfield.getDataFieldName().equals(
										dataFieldName)) {
									success = false;
									break;
								}
								String unfilteredValue = replaceProperties(properties, lfield);
								values.add(unfilteredValue);
							}
						}
						if (success) {
							inputField.reset();
							// For checkbox and multi-checkbox widgets, a collection is read back
							// in not-equal mode, the mode in which the append helpers build
							// collections of "!=" conditions.
							if (inputField instanceof CheckboxField) {
								((CheckboxField) inputField)
										.setNotEqualSelected(true);
								((CheckboxField) inputField).setValues(values);
							} else if (inputField instanceof ButtonInputField) {
								((ButtonInputField) inputField).setValues(values);
							} else {
								((MultiCheckboxField) inputField)
										.setNotEqualSelected(true);
								((MultiCheckboxField) inputField)
										.setValues(values);
							}
							queryValues.remove(field);
							j--;
						}
					}
				} else if (field instanceof SQLTextValue) {
					SQLTextValue textField = (SQLTextValue) field;
					if (textField.getValue() != null) {
						success = true;
						Vector<String> values = new Vector<String>();
						// The value is passed to replaceProperties, which takes an
						// SQLSingleValueField, so SQLTextValue must be one of those.
						if (!textField.getDataFieldName().equals(dataFieldName)) {
							success = false;
						} else {
							String unfilteredValue = replaceProperties(properties, textField);
							values.add(unfilteredValue);
						}
						if (success) {
							if (inputField instanceof CheckboxField) {
								inputField.reset();
								((CheckboxField) inputField).setValues(values);
							} else if (inputField instanceof MultiCheckboxField) {
								((MultiCheckboxField) inputField).setValues(values);
							}
							queryValues.remove(field);
							j--;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when the field is null, and the raw value when properties are null or empty. Substitution happens
	 * only when the whole value starts with "${" and ends with "}". For example, "${user}" is
	 * replaced, but "id-${user}" is returned unchanged.
	 */
	protected static String replaceProperties(Map<String, String> properties, SQLSingleValueField field) {
		if (field == null) {
			return null;
		}
		String unfilteredValue = field.getUnfilteredValue();
		// String.matches must match the entire string, which is what restricts substitution to
		// values that are wholly one placeholder.
		if ((properties != null) && !properties.isEmpty()
				&& StringTool.isDefined(unfilteredValue) && unfilteredValue.matches("\\$\\{(.+?)\\}")) {
			unfilteredValue = StringReplacer.replaceMap(unfilteredValue, properties);
		}
		return unfilteredValue;
	}	
	
    /**
     * Builds one condition list from the current widget contents. createDefault affects only
     * InputFieldSQLCreator widgets. IntegerTextField and DateTextField are tested first, so they
     * use their own helpers even if they also implement that interface. Widgets of none of the
     * listed types add nothing. A MultiRowField adds the conditions of its nested fields through a
     * recursive call.
     */
    public static Vector<SQLValueField> createQuery(Vector<InputFieldAttributes> inputFields, boolean createDefault) {
        Vector<SQLValueField> returnValue = new Vector<SQLValueField>();
        // Iterator ueber die moeglichgen Felder
        for (InputFieldAttributes attrC : inputFields) {
            if (attrC.getInputField() instanceof IntegerTextField) {
                createQueryAppendInteger(attrC, returnValue);
            } else if (attrC.getInputField() instanceof DateTextField) {
                createQueryAppendDate(attrC, returnValue);
            } else if (attrC.getInputField() instanceof InputFieldSQLCreator) {
            	createQueryAppend(attrC, createDefault, returnValue);
            } else if (attrC.getInputField() instanceof DateRangeField) {
				createQueryAppendDateRange(attrC, returnValue);
            } else if (attrC.getInputField() instanceof MultiCheckboxField) {
            	createQueryAppendMultiCheckbox(attrC, returnValue);
            } else if (attrC.getInputField() instanceof CheckboxField) {
            	createQueryAppendCheckbox(attrC, returnValue);
            } else if (attrC.getInputField() instanceof ButtonInputField) {
            	createQueryAppendButtonField(attrC, returnValue);
            } else if (attrC.getInputField() instanceof ComboBoxField) {
            	createQueryAppendComboBox(attrC, returnValue);
            } else if (attrC.getInputField() instanceof MultiRowField) {
            	returnValue.addAll(createQuery(((MultiRowField) attrC.getInputField()).getInputFieldAttributes(), createDefault));
            }
        }
        return returnValue;
    }

	protected static void createQueryAppend(InputFieldAttributes attrC,
			boolean createDefault, Vector<SQLValueField> returnValue) {
		InputFieldSQLCreator field = (InputFieldSQLCreator) attrC
				.getInputField();
		// A value of "*" is skipped unless defaults are requested. For example, with "*" and
		// createDefault false nothing is appended; with createDefault true the field's condition
		// is added.
		if (field.hasValue() && (createDefault || !"*".equals(field.getValue()))) {
			// A tagging field can contribute several conditions. Any other creator contributes at
			// most one, and a null result adds nothing.
			if (field instanceof ValueSetTaggingField) {
				ValueSetTaggingField taggingField = (ValueSetTaggingField) field;
				returnValue.addAll(taggingField.getSQLValues());
			} else {
				SQLValueField sqlValue = field.getSQLValue();
				if (sqlValue != null) {
					returnValue.add(sqlValue);
				}
			}
		}
	}

	/**
	 * Uses the operator configured on the attributes and the raw field text, with no parsing of
	 * the number.
	 */
	protected static void createQueryAppendInteger(InputFieldAttributes attrC,
			Vector<SQLValueField> returnValue) {
		String dataFieldName;
		dataFieldName = attrC.getDataFieldName();
		IntegerTextField field;
		field = (IntegerTextField) attrC.getInputField();
		if (field.hasValue()) {
		    returnValue
		        .add(new SQLTextValue(dataFieldName, attrC.getOperator(), field.getText()));
		}
	}

	/**
	 * Without a '*', the field's SQL date token is appended together with its auto-wildcard flag.
	 * With a '*', the text is first checked: each '*' becomes "01" and the result must parse as a
	 * date. The appended text then has each '*' turned into '%'. Text that fails the check adds no
	 * condition.
	 */
	protected static void createQueryAppendDate(InputFieldAttributes attrC,
			Vector<SQLValueField> returnValue) {
		String value;
		String dataFieldName;
		dataFieldName = attrC.getDataFieldName();
		DateTextField field;
		field = (DateTextField) attrC.getInputField();
		if (field.getText().indexOf('*') == -1) {
			if (field.hasValue()) {
				returnValue.add(new SQLTextValue(dataFieldName, field
						.getSQLDateToken(), field.isAutoWildcard()));
			}
		} else {
			try {
				value = StringTool.replaceString(field.getText(), "*", "01");
				// The formatted string is discarded. This line exists only so that an unparseable
				// value throws and reaches the catch.
				DateUtils.isoDateSDF.format(new VisusDate(value).getDate());
				returnValue.add(new SQLTextValue(dataFieldName, field.getText()
						.replace('*', '%'), field.isAutoWildcard()));
			} catch (Exception e) {
				// keine gueltige Angabe, wird ignoriert
			}
		}
	}

	/**
	 * Adds one SQLRangeValue whenever the from/to field has a value. A side with no input is
	 * passed as null. Date widgets yield ">=" and "<=" ISO date bounds. Otherwise both sides are
	 * treated as time fields, using their own SQL token and format.
	 */
	protected static void createQueryAppendDateRange(InputFieldAttributes attrC,
			Vector<SQLValueField> returnValue) {
		String dataFieldName = attrC.getDataFieldName();
        DateRangeField fieldVonBis = (DateRangeField) attrC.getInputField();
        if (fieldVonBis.hasValue()) {
	        SQLSingleValueField firstSQL = null;
			SQLSingleValueField secondSQL = null;
			if (fieldVonBis.getFirst() instanceof DateTextField) {
				DateTextField firstText = (DateTextField) fieldVonBis.getFirst();
				DateTextField secondText = (DateTextField) fieldVonBis.getSecond();
				if (firstText.hasValue()) {
					String isoDate = firstText.getISODate();
					firstSQL = new SQLISODateValue(dataFieldName, ">=", isoDate);
				}
				if (secondText.hasValue()) {
					String isoDate = secondText.getISODate();
					secondSQL = new SQLISODateValue(dataFieldName, "<=", isoDate);
				}
			} else {
				TimeTextField firstText = (TimeTextField) fieldVonBis.getFirst();
				TimeTextField secondText = (TimeTextField) fieldVonBis.getSecond();
				// When only a start time is given, the upper bound is forced to the last
				// microsecond of the day. The "00:00" passed to the constructor is replaced by the
				// format and value set right after, so the condition covers the start time through
				// the end of that day.
				if (firstText.hasValue() && !secondText.hasValue()) {
					firstSQL = new SQLTimeValue(dataFieldName, ">=", firstText.getSQLDateToken());
					((SQLTimeValue) firstSQL).setFormat(firstText.getFormat());
					secondSQL = new SQLTimeValue(dataFieldName, "<=", "00:00");
					((SQLTimeValue) secondSQL).setFormat("HH:mm:ss.SSSSSS");
					((SQLTimeValue) secondSQL).setValue("23:59:59.999999");
				} else {
					// With both times, or only an end time, each side that has a value gets its
					// own bound; a missing side stays null.
					if (firstText.hasValue()) {
						firstSQL = new SQLTimeValue(dataFieldName, ">=", firstText.getSQLDateToken());
						((SQLTimeValue) firstSQL).setFormat(firstText.getFormat());
					}
					if (secondText.hasValue()) {
						secondSQL = new SQLTimeValue(dataFieldName, "<=", secondText.getSQLDateToken());
						((SQLTimeValue) secondSQL).setFormat(secondText.getFormat());
					}
				}
			}
			returnValue.add(new SQLRangeValue(firstSQL, secondSQL));
        }
    }

	/**
	 * Builds a multi-checkbox condition in one of three modes. Not-equals wins over the
	 * and-connector; it builds a collection of "!=" conditions. The and-connector builds a
	 * collection of "=" conditions. Otherwise the result is a list of "=" conditions. Every
	 * element carries both the auto-wildcard flag and the auto-start-wildcard flag.
	 */
	protected static void createQueryAppendMultiCheckbox(InputFieldAttributes attrC,
			Vector<SQLValueField> returnValue) {
		String value;
		String dataFieldName = attrC.getDataFieldName();
        MultiCheckboxField field = (MultiCheckboxField) attrC.getInputField();
        if (field.hasValue()) {
        	Vector<String> boxList = field.getOnCheckboxes();
        	boolean autoWildcard = field.isAutoWildcard();
        	boolean autoStartWildcard = field.isAutoStartWildcard();
        	SQLValueField sqlValueField = null;
        	if (field.isNotEqualsSelected()) {
        		SQLValueCollection listValue = new SQLValueCollection();
        		for (int k = 0; k < boxList.size(); k++) {
        			value = boxList.elementAt(k);
        			SQLTextValue newValue = new SQLTextValue(dataFieldName,
        					"!=", value, autoWildcard);
        			newValue.setAutoStartWildcard(autoStartWildcard);
        			listValue.addValue(newValue);
         		}
        		sqlValueField = listValue;
        	} else if (field.useAndConnector()) {
        		SQLValueCollection listValue = new SQLValueCollection();
        		for (int k = 0; k < boxList.size(); k++) {
        			value = boxList.elementAt(k);
        			SQLTextValue newValue = new SQLTextValue(dataFieldName,
        					"=", value, autoWildcard);
        			newValue.setAutoStartWildcard(autoStartWildcard);
        			listValue.addValue(newValue);
         		}
        		sqlValueField = listValue;
        	} else {
        		SQLListValue listValue = new SQLListValue();
        		for (int k = 0; k < boxList.size(); k++) {
        			value = boxList.elementAt(k);
        			SQLTextValue newValue = new SQLTextValue(dataFieldName,
        					"=", value, autoWildcard);
        			newValue.setAutoStartWildcard(autoStartWildcard);
        			listValue.addValue(newValue);
        		}
        		sqlValueField = listValue;
        	}
			// The guard avoids building the SQL fragment string when debug logging is off.
			if (logger.debugIsEnabled()) {
				logger.debug("DataFieldName=" + dataFieldName + ", SQL="
						+ sqlValueField.getSQLFragment());
			}
			returnValue.add(sqlValueField);
		}
	}

	/**
	 * Same as the multi-checkbox helper, but with only two modes: not-equals gives a collection,
	 * otherwise a list. No start-wildcard flag is set.
	 */
	protected static void createQueryAppendCheckbox(InputFieldAttributes attrC,
			Vector<SQLValueField> returnValue) {
		String value;
		String dataFieldName = attrC.getDataFieldName();
        CheckboxField field = (CheckboxField) attrC.getInputField();

        if (field.hasValue()) {
            Vector<String> boxList = field.getSelectedCheckboxValues();
            boolean autoWildcard = field.isAutoWildcard();
            SQLValueField sqlValueField = null;
            if (field.isNotEqualsSelected()) {
            	SQLValueCollection listValue = new SQLValueCollection();
                for (int k = 0; k < boxList.size(); k++) {
                	value = boxList.elementAt(k);
                	listValue.addValue(new SQLTextValue(dataFieldName,
                			"!=", value, autoWildcard));
                }
                sqlValueField = listValue;
            } else {
	            SQLListValue listValue = new SQLListValue();
	            for (int k = 0; k < boxList.size(); k++) {
	            	value = boxList.elementAt(k);
	            	listValue.addValue(
	            			new SQLTextValue(dataFieldName, "=", value, autoWildcard));
	            }
	            sqlValueField = listValue;
            }
			if (logger.debugIsEnabled()) {
				logger.debug("DataFieldName=" + dataFieldName + ", SQL="
						+ sqlValueField.getSQLFragment());
			}
			returnValue.add(sqlValueField);
        }
	}

	/**
	 * Button fields always produce a list of "=" conditions, one per selected value.
	 */
	protected static void createQueryAppendButtonField(InputFieldAttributes attrC,
			Vector<SQLValueField> returnValue) {
		String value;
		String dataFieldName = attrC.getDataFieldName();
        ButtonInputField field = (ButtonInputField) attrC.getInputField();

        if (field.hasValue()) {
            Vector<String> boxList = field.getSelectedValues();
            boolean autoWildcard = field.isAutoWildcard();
            SQLListValue listValue = new SQLListValue();
            for (int k = 0; k < boxList.size(); k++) {
            	value = boxList.elementAt(k);
            	listValue.addValue(
            			new SQLTextValue(dataFieldName, "=", value, autoWildcard));
            }
			if (logger.debugIsEnabled()) {
				logger.debug("DataFieldName=" + dataFieldName + ", SQL="
						+ listValue.getSQLFragment());
			}
			returnValue.add(listValue);
        }
	}

	protected static void createQueryAppendComboBox(InputFieldAttributes attrC,
			Vector<SQLValueField> returnValue) {
		String value;
		String dataFieldName = attrC.getDataFieldName();
        ComboBoxField field = (ComboBoxField) attrC.getInputField();
        // The operator is chosen before the value check: not-equals mode overrides the operator
        // configured on the attributes.
        String operator = field.isNotEqualsSelected() ? "!=" : attrC.getOperator();

        if (field.hasValue()) {
    		value = field.getSelectedValue();
            returnValue.add(new SQLTextValue(dataFieldName, operator, value));
        }
	}
}
