/*
 * Turns configuration elements into Swing input fields and places them in a panel grid.
 * parseSearchFieldConfiguration walks the children of a search configuration and hands each one to
 * parseInputFieldConfiguration. That method resolves the label text and calls createInputField,
 * which picks a private creator by the case-insensitive type attribute, then applies border,
 * background, user-input and reset settings and wraps the field in InputFieldAttributes. The
 * search parser then stores MIG layout cell constraints built by makeMigLayoutConstraints and
 * attaches the optional listeners. prepareInputFieldAndAddToPanel later adds label and field to a
 * panel at those stored constraints. The static defaultDateFormat and logger are shared by every
 * call.
 */
package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.config.utils.ConfigurationElementUtils;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.input.fields.AbstractValueSetField;
import com.fenvonor.jiveX.tools.swing.input.fields.ButtonInputField;
import com.fenvonor.jiveX.tools.swing.input.fields.CheckboxField;
import com.fenvonor.jiveX.tools.swing.input.fields.ComboBoxField;
import com.fenvonor.jiveX.tools.swing.input.fields.DatePickerTextField;
import com.fenvonor.jiveX.tools.swing.input.fields.DateRangeField;
import com.fenvonor.jiveX.tools.swing.input.fields.DateTextField;
import com.fenvonor.jiveX.tools.swing.input.fields.IntegerTextField;
import com.fenvonor.jiveX.tools.swing.input.fields.MultiCheckboxField;
import com.fenvonor.jiveX.tools.swing.input.fields.MultiRowField;
import com.fenvonor.jiveX.tools.swing.input.fields.TimeTextField;
import com.fenvonor.jiveX.tools.swing.input.fields.ValueSetField;
import com.fenvonor.jiveX.tools.swing.input.fields.ValueSetMultiCheckBoxField;
import com.fenvonor.jiveX.tools.swing.input.fields.ValueSetTaggingField;
import com.fenvonor.jiveX.tools.swing.input.fields.VariableTextField;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.jiveX.tools.swing.xml.VisusGUIConfigurator;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.text.AllowedCharInterface;
import com.fenvonor.tools.text.PreformatDateDocument;
import com.fenvonor.tools.text.PreformatTimeDocument;
import com.fenvonor.tools.text.SpecifiedCharsDocument;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Factory class for search fields.
 * The fields must be defined in the config file.
 */
public class InputFieldFactory {
    /**
     * Shared by all static methods here; it is also handed to the value-set and tagging fields and
     * is the default logger used inside parseSearchFieldConfiguration.
     */
    private static Logger logger = LoggerFactory.getInstance("InputFieldFactory");

    /**
     * CONF_ constants name attributes or child elements read from a field's configuration element;
     * TYPE_ constants are the accepted values of the type attribute and are compared
     * case-insensitively in createInputField.
     */
    public final static String CONF_TYPE = "type";
    public final static String CFG_OPENED = "opened";
    public final static String CONF_GRID_WIDTH = "gridWidth";
    public final static String CONF_ALLOW_USER_INPUT = "allowUserInput";
    public final static String CONF_AND_CONNECTOR = "useAndConnector";
    public final static String CONF_AUTO_WILDCARD = "autoWildcard";
    public final static String CONF_AUTO_START_WILDCARD = "autoStartWildcard";
    public final static String CONF_BACKGROUND = "background";
    public final static String CONF_CHOICE_VALUE = "ChoiceValue";
    public final static String CONF_COLUMN_DEFINITION = "ColumnDefinition";
    public final static String CONF_COUNT = "count";
    public final static String CONF_FORMAT = "format";
    public final static String CONF_IS_SELECTED = "isSelected";
    public final static String CONF_LABEL_TEXT = "labelText";
    public final static String CONF_NAME = "name";
    public final static String CONF_NOT_EQUAL_ENABLED = "notEqualEnabled";
    public final static String CONF_RESET_ENABLED = "resetEnabled";
    public final static String CONF_SHOW_FILTER_FIELD = "showFilterField";
    public final static String CONF_USE_TAG_VALUES = "useTagValues";
    public final static String CONF_SIZE = "size";
    public final static String CONF_TOOLTIP = "tooltip";
    public final static String CONF_VALUE = "value";
    public final static String CONF_NOT_EQUAL_LABEL = "notEqualLabel";
    public final static String CONF_LIMIT_MAX_DATE = "limitMaxDate";
    public final static String CONF_DATE_PICKER_ENABLED = "datePickerEnabled";

    /**
     * These three attributes are read only in createInputFieldMultichoice: the reference field
     * from a matching global column definition, the condition value from each choice value.
     */
    public final static String CONF_CONDITION_REFERENCE_FIELD = "conditionReferenceField";
    public final static String CONF_DESCRIPTION = "description";
    public final static String CONF_CONDITION_VALUE = "conditionValue";

    /**
     * Accepted values of the type attribute; choice and multichoice share one creator, which uses
     * the type again to decide between CheckboxField and MultiCheckboxField.
     */
    public final static String TYPE_TEXT = "text";
    public final static String TYPE_NUMBER = "number";
    public final static String TYPE_DATE = "date";
    public final static String TYPE_TIME = "time";
    public final static String TYPE_CHOICE = "choice";
    public final static String TYPE_MULTICHOICE = "multichoice";
    public final static String TYPE_SINGLECHOICE = "singlechoice";
    public final static String TYPE_BUTTON_MATRIX = "buttonMatrix";
    public final static String TYPE_VALUE_SET = "valueSet";
    public final static String TYPE_VALUE_SET_MULTI_CHECKBOX = "valueSetMultiCheckbox";
    public static final String TYPE_VALUE_SET_TAGGING = "valueSetTagging";
    public static final String TYPE_MULTI_ROW = "multiRow";

    // Special value in attribute name for inclusion of tag values
    // from the globalValues sub tree
    public final static String VALUE_ALL = "__ALL__";

    /**
     * Read only by the date creator, default true, and applied to every DatePickerTextField it
     * builds.
     */
    public final static String CONF_AUTO_CLOSE_DATE_PICKER = "autoCloseDatePicker";

    /**
     * Used when a date field has no format attribute or an undefined one; it is read while a field
     * is created, so changing it affects only fields built afterwards.
     */
    private static String defaultDateFormat = "yyyy-MM-dd";

    /**
     * No validation is done here; the value is taken as the fallback pattern by every later
     * createInputFieldDate call.
     */
    public static void setDefaultDateFormat(String defaultDateFormat) {
        InputFieldFactory.defaultDateFormat = defaultDateFormat;
    }

    public static String getDefaultDateFormat() {
        return defaultDateFormat;
    }

    /**
     * Setup search fields from configuration.
     * 
     * @param searchConfig
     *            searchAttributeConfiguration part of XML config
     * @param globalValues
     *            global configuration values, may be null
     * @param keyListener
     *            optional key listener added to each input field
     * @param focusListener
     *            optional focus listener added to each input field
     * @param ri
     *            resource access
     * @return search fields as Vector of InputFieldAttributes
     * @throws ConfigurationException
     *             if error in parsing the configuration
     */
    public static Vector<InputFieldAttributes> parseSearchFieldConfiguration(ConfigurationElement searchConfig,
            ConfigurationElement globalValues, KeyListener keyListener, FocusListener focusListener,
            ResourceInterface ri) throws ConfigurationException {
        // cols is clamped to at least 1 and defaults to 2; it counts logical columns, each of
        // which uses two MIG cells, one for the label and one for the field.
        Vector<InputFieldAttributes> searchFieldComponents = new Vector<InputFieldAttributes>();
        int cols = searchConfig.getIntValueMinMaxDefault("cols", 1, Integer.MAX_VALUE, 2);

        // Grid cursor: currentCols is the next logical column in the current row, currentRows the
        // row index; both start at the top left.
        int currentCols = 0;
        int currentRows = 0;
        Vector<ConfigurationElement> searchFields = searchConfig.getAllChildren();

        for (ConfigurationElement field : searchFields) {
            // A null result is skipped and does not move the grid cursor; exceptions from parsing
            // propagate and abort the whole configuration.
            InputFieldAttributes comp = parseInputFieldConfiguration(ri, field, globalValues, logger);
            if (comp != null) {
                InputField inputField = comp.getInputField();
                // gridWidth defaults to 1 and is read from the field element itself, not from the
                // created component.
                int gridWidth = field.getIntValue(
                        InputFieldFactory.CONF_GRID_WIDTH, 1);

                if (inputField != null) {
                    // The label takes MIG column 2*currentCols and the field the next one; for
                    // example logical column 1 puts the label in cell 2 and the field in cell 3.
                    comp.setPositionDescriptionLabel(makeMigLayoutConstraints(2 * currentCols, currentRows, false, 1));

                    // A wide field spans 2*gridWidth-1 cells so it also covers the label and field
                    // cells of the logical columns it absorbs; gridWidth 2 spans 3 cells. Spanned
                    // fields are laid out without pushx and trailing alignment.
                    if (gridWidth > 1) {
                        comp.setPositionDataFieldView(makeMigLayoutConstraints(2 * currentCols + 1, currentRows, false,
                                2 * gridWidth - 1));
                    } else {
                        // With gridWidth 1 the span is 1, so the constraint gets growx plus pushx
                        // and trailing alignment.
                        comp.setPositionDataFieldView(makeMigLayoutConstraints(2 * currentCols + 1, currentRows, true,
                                2 * gridWidth - 1));
                    }

                    if (keyListener != null) {
                        inputField.addKeyListener(keyListener);
                    }

                    if (focusListener != null) {
                        inputField.addFocusListener(focusListener);
                    }

                    // Only fields with a component are added, so the returned vector order matches
                    // the configuration order minus skipped elements.
                    searchFieldComponents.add(comp);
                    // The row wraps once the used width reaches cols; with cols 2, two width-1
                    // fields fill row 0 and the third starts row 1. There is no wrap before
                    // placing, so a width-2 field at column 1 of a 2-column grid still goes into
                    // that row and the next field starts a new row.
                    currentCols += gridWidth;
                    if (currentCols >= cols) {
                        ++currentRows;
                        currentCols = 0;
                    }
                }
            }
        }
        return searchFieldComponents;
    }

    /**
     * Factory method for the search fields. The fields must be defined in the
     * config file.
     * 
     * @param dateValues
     *            translation of date format characters
     * @param cfg
     *            configuration attributes (within config file)
     * @param type
     *            type of field (within config file)
     * @param globalValues
     *            global configuration values, may be null
     * @param ri
     *            resource access
     * @return searchfield object
     * @throws ConfigurationException
     */
    public static InputField createInputField(DateValueTranslation dateValues, ConfigurationElement cfg, String type,
            ConfigurationElement globalValues, ResourceInterface ri) throws ConfigurationException {

        // The type check comes first, so a missing or undefined type raises a
        // ConfigurationException before any component is created.
        logger.debug("Create Input Field: '{}' config: '{}'", type, cfg);
        if (!StringTool.isDefined(type)) {
            throw new ConfigurationException("Input field type has to be defined.");
        }
        // A multiRow field parses each child element through parseInputFieldConfiguration with the
        // same globalValues and resource access, so rows may use any supported type, including
        // another multiRow.
        if (TYPE_MULTI_ROW.equalsIgnoreCase(type)) {
            MultiRowField multiRowField = new MultiRowField(cfg, ri);
            Vector<ConfigurationElement> rows = cfg.getAllChildren();
            for (ConfigurationElement element : rows) {
                multiRowField.addInputFieldAttributes(parseInputFieldConfiguration(ri, element, globalValues, logger));
            }
            return multiRowField;
            
        } else if (TYPE_TEXT.equalsIgnoreCase(type)) {
            return createInputFieldText(cfg);

        } else if (TYPE_NUMBER.equalsIgnoreCase(type)) {
            return createInputFieldNumber(cfg);

        } else if (TYPE_DATE.equalsIgnoreCase(type)) {
            return createInputFieldDate(cfg, dateValues);

        } else if (TYPE_TIME.equalsIgnoreCase(type)) {
            return createInputFieldTime(cfg);

        } else if (TYPE_SINGLECHOICE.equalsIgnoreCase(type)) {
            return createInputFieldSinglechoice(cfg);
        } else if (TYPE_CHOICE.equalsIgnoreCase(type) || TYPE_MULTICHOICE.equalsIgnoreCase(type)) {
            return createInputFieldMultichoice(type, cfg, globalValues, ri);

        } else if (TYPE_VALUE_SET.equalsIgnoreCase(type)) {
            return createInputFieldValueSet(ri, cfg, false);

        } else if (TYPE_VALUE_SET_MULTI_CHECKBOX.equalsIgnoreCase(type)) {
            return createInputFieldValueSet(ri, cfg, true);
        } else if (TYPE_VALUE_SET_TAGGING.equalsIgnoreCase(type)) {
            return createInputFieldValueSetTagging(ri, cfg);

        } else if (TYPE_BUTTON_MATRIX.equalsIgnoreCase(type)) {
            // A button matrix gets the whole configuration element and reads its own settings.
            return new ButtonInputField(cfg);
        }

        else
            throw new ConfigurationException("Illegal value for attribute 'type': " +
                    type + "\nConfiguration : " + cfg.getPathToRoot());
    }

    /**
     * Definition of allowed chars.
     */
    private static InputField createInputFieldText(ConfigurationElement attr) throws ConfigurationException {
        // Text fields are at least 5 wide and default to 20. With autoWildcard off, a
        // SpecifiedCharsDocument replaces the default document and rejects '?', '*', '%' and ISO
        // control characters, so the user cannot type wildcard characters; the size is passed to
        // that document as well.
        int size = attr.getIntValueMinMaxDefault(CONF_SIZE, 5, Integer.MAX_VALUE, 20);
        boolean autoWildcard = attr.getBooleanValue(CONF_AUTO_WILDCARD, true);
        VariableTextField field = new VariableTextField(size);
        field.setAutoWildcard(autoWildcard);
        if (!autoWildcard) {
            field.setDocument(new SpecifiedCharsDocument(new AllowedCharInterface() {
                public boolean isCharAllowed(char c) {
                    return ((c != '?') && (c != '*') && (c != '%') && !Character.isISOControl(c));
                }
            }, true, true, size));
        }
        return field;
    }

    /**
     * Definition of allowed chars.
     */
    private static InputField createInputFieldNumber(ConfigurationElement cfg) throws ConfigurationException {
        // Same pattern as the text field except the minimum size is 1 and the field is an
        // IntegerTextField.
        int size = cfg.getIntValueMinMaxDefault(
                CONF_SIZE, 1, Integer.MAX_VALUE, 20);
        boolean autoWildcard = cfg.getBooleanValue(
                InputFieldFactory.CONF_AUTO_WILDCARD, true);
        IntegerTextField field = new IntegerTextField(size);
        field.setAutoWildcard(autoWildcard);
        if (!autoWildcard) {
            field.setDocument(new SpecifiedCharsDocument(new AllowedCharInterface() {
                public boolean isCharAllowed(char c) {
                    return ((c != '?') && (c != '*') && (c != '%') && !Character.isISOControl(c));
                }
            }, true, true, size));
        }
        return field;
    }

    private static InputField createInputFieldDate(ConfigurationElement attr, DateValueTranslation dateValues)
            throws ConfigurationException {
        // count is clamped to 1 or 2; 2 builds a DateRangeField of two date fields, 1 a single
        // date field.
        int count = attr.getIntValueMinMaxDefault(CONF_COUNT, 1, 2, 1);
        String format = attr.getStringValue(CONF_FORMAT, defaultDateFormat);

        // Covers an attribute that exists but is empty or undefined, which the default in
        // getStringValue would not.
        if (!StringTool.isDefined(format)) {
            format = defaultDateFormat;
        }
        // The pattern is uppercased, then every Y, M and D is replaced by the matching character
        // of dateValues. For yyyy-MM-dd this gives YYYY-MM-DD with each letter swapped; note that
        // a lowercase m for minutes also becomes M and is translated as a month.
        String formatTranslation = format.toUpperCase().replace('Y', dateValues.cYear).replace('M', dateValues.cMonth)
                .replace('D', dateValues.cDay);

        boolean autoWildcard = attr.getBooleanValue(
                InputFieldFactory.CONF_AUTO_WILDCARD, true);

        boolean datePickerEnabled = attr.getBooleanValue(CONF_DATE_PICKER_ENABLED, true);
        boolean autoCloseDatePicker = attr.getBooleanValue(CONF_AUTO_CLOSE_DATE_PICKER, true);
        // limitMaxDate defaults to false and is applied only in the single-date branch; range
        // fields ignore it.
        boolean limitMaxDate = attr.getBooleanValue(CONF_LIMIT_MAX_DATE, false);

        // Each half gets its own picker or plain field and its own PreformatDateDocument, since
        // each document is built for a specific text field.
        if (count > 1) {
            // two date components
            DateTextField d1;
            if (datePickerEnabled) {
                DatePickerTextField dpf = new DatePickerTextField();
                dpf.setAutoCloseDatePicker(autoCloseDatePicker);
                d1 = dpf;
            } else {
                d1 = new DateTextField();
            }
            // Only range halves get this minimum size of 150 by 15; the single date field keeps
            // its default.
            d1.setMinimumSize(new Dimension(150, 15));

            DateTextField d2;
            if (datePickerEnabled) {
                DatePickerTextField dpf = new DatePickerTextField();
                dpf.setAutoCloseDatePicker(autoCloseDatePicker);
                d2 = dpf;
            } else {
                d2 = new DateTextField();
            }
            d2.setMinimumSize(new Dimension(150, 15));
            PreformatDateDocument pdd1 = new PreformatDateDocument(d1, format);
            pdd1.setFormatTranslation(formatTranslation);
            d1.setDocument(pdd1);

            PreformatDateDocument pdd2 = new PreformatDateDocument(d2, format);
            pdd2.setFormatTranslation(formatTranslation);
            d2.setDocument(pdd2);

            DateRangeField vonBis = new DateRangeField(d1, d2);
            // In the range case autoWildcard is set on the DateRangeField wrapper, not on the two
            // halves.
            vonBis.setAutoWildcard(autoWildcard);
            return vonBis;
        } else {
            // just one date component
            DateTextField d1;
            if (datePickerEnabled) {
                DatePickerTextField dpf = new DatePickerTextField();
                dpf.setAutoCloseDatePicker(autoCloseDatePicker);
                dpf.setLimitMaxDate(limitMaxDate);
                d1 = dpf;
            } else {
                d1 = new DateTextField();
            }
            // A single field carries the autoWildcard setting itself.
            d1.setAutoWildcard(autoWildcard);
            PreformatDateDocument pdd1 = new PreformatDateDocument(d1, format);
            pdd1.setFormatTranslation(formatTranslation);
            d1.setDocument(pdd1);
            return d1;
        }
    }

    private static InputField createInputFieldTime(ConfigurationElement attr) throws ConfigurationException {
        // Same count rule as dates: 2 builds a range of two time fields. The format defaults to
        // HH:mm and, unlike dates, is not translated and has no fallback for an empty value.
        int count = attr.getIntValueMinMaxDefault(CONF_COUNT, 1, 2, 1);
        boolean autoWildcard = attr.getBooleanValue(
                InputFieldFactory.CONF_AUTO_WILDCARD, true);
        String format = attr.getStringValue(CONF_FORMAT, "HH:mm");

        if (count > 1) {
            // two time components
            TimeTextField d1 = new TimeTextField();
            TimeTextField d2 = new TimeTextField();
            PreformatTimeDocument pdd1 = new PreformatTimeDocument(d1, format);
            d1.setDocument(pdd1);

            PreformatTimeDocument pdd2 = new PreformatTimeDocument(d2, format);
            d2.setDocument(pdd2);

            DateRangeField vonBis = new DateRangeField(d1, d2);
            vonBis.setAutoWildcard(autoWildcard);
            return vonBis;
        } else {
            // just one time component
            TimeTextField d1 = new TimeTextField();
            d1.setAutoWildcard(autoWildcard);
            PreformatTimeDocument pdd1 = new PreformatTimeDocument(d1, format);
            d1.setDocument(pdd1);
            return d1;
        }
    }

    private static InputField createInputFieldMultichoice(String type,
            ConfigurationElement attr, ConfigurationElement globalValues, ResourceInterface ri)
            throws ConfigurationException {
        // autoStartWildcard defaults to the useAndConnector value, so turning on the AND connector
        // also turns on the start wildcard unless autoStartWildcard is set explicitly.
        boolean autoWildcard = attr.getBooleanValue(InputFieldFactory.CONF_AUTO_WILDCARD, true);
        boolean notEqualEnabled = attr.getBooleanValue(InputFieldFactory.CONF_NOT_EQUAL_ENABLED, false);
        boolean useAndConnector = attr.getBooleanValue(InputFieldFactory.CONF_AND_CONNECTOR, false);
        boolean autoStartWildcard = attr.getBooleanValue(
                InputFieldFactory.CONF_AUTO_START_WILDCARD, useAndConnector);
        boolean showFilterField = attr.getBooleanValue(
                InputFieldFactory.CONF_SHOW_FILTER_FIELD, false);
        String notEqualLabel = attr.getStringValue(InputFieldFactory.CONF_NOT_EQUAL_LABEL, "not");
        String attrName = attr.getStringValue(CONF_NAME);
        boolean useTagValues = attr.getBooleanValue(InputFieldFactory.CONF_USE_TAG_VALUES, false);

        // These four collections are parallel: index j in boxFields, boxLabels, boxTTs and
        // selectedFields describes the same choice, so each loop pass must add exactly one entry
        // to each.
        ConditionalTagList boxFields = new ConditionalTagList();
        Vector<String> boxLabels = new Vector<String>();
        Vector<String> boxTTs = new Vector<String>();

        Vector<Boolean> selectedFields = new Vector<Boolean>();

        // The field also needs to know its condition reference field.
        Map<String, String> conditionReferenceFields = new HashMap<String, String>();

        // prepare and collect box fields from configuration data
        Vector<ConfigurationElement> choiceFields = attr.getAllChildren();

        // do-while(false) is a block that can be left early with break; it is skipped unless tag
        // values are requested or the only child is the __ALL__ placeholder.
        do {

            if (!useTagValues && !isReadValuesFromGlobalValues(choiceFields)) {
                break;
            }

            // The configured children are discarded before globalValues is checked, so if
            // globalValues or its ColumnDefinition child is missing the field ends up with no
            // choices rather than a literal __ALL__ choice.
            choiceFields = new Vector<ConfigurationElement>();

            // Read values from global values because tag values are requested or the special __ALL__
            // value was specified
            if (globalValues == null) {
                break;
            }

            // ColumnDefinition is looked up as a direct child of globalValues here.
            ConfigurationElement columnDefinition = globalValues.getChild(InputFieldFactory.CONF_COLUMN_DEFINITION);
            if (columnDefinition == null) {
                break;
            }

            Vector<ConfigurationElement> columns = columnDefinition.getAllChildren();
            for (ConfigurationElement column : columns) {
                // Columns are matched by name case-insensitively and only the first match is used;
                // each child of that column becomes a synthesized ChoiceValue with name set from
                // its value attribute and the condition value defaulting to empty. These have no
                // label or tooltip, so both fall back to the value.
                if (attrName.equalsIgnoreCase(column.getStringValue(InputFieldFactory.CONF_NAME))) {
                    // Found, store value
                    // Here we also collect the condition reference field
                    conditionReferenceFields.put(attrName, column.getStringValue(
                            CONF_CONDITION_REFERENCE_FIELD, ""));

                    // Create ChoiceValue nodes like in the 'normal' case and add to child list
                    Vector<ConfigurationElement> values = column.getAllChildren();
                    for (ConfigurationElement value : values) {
                        ConfigurationElement choiceField = new ConfigurationElement(CONF_CHOICE_VALUE);
                        choiceField.addAttribute(CONF_NAME, value.getStringValue(CONF_VALUE));
                        choiceField.addAttribute(CONF_CONDITION_VALUE,
                                value.getStringValue(CONF_CONDITION_VALUE, ""));
                        choiceFields.add(choiceField);
                    }
                    break;
                }
            }

        } while (false);

        if (choiceFields.size() >= 0) {

            for (int j = 0; j < choiceFields.size(); j++) {
                ConfigurationElement boxConfig = choiceFields.elementAt(j);

                // The name attribute is the stored database value; the condition value defaults to
                // an empty string when absent.
                String dbValue = boxConfig.getStringValue(CONF_NAME);
                String conditionValue = boxConfig.getStringValue(CONF_CONDITION_VALUE, "");
                boxFields.add(new ConditionalTagValue(dbValue, conditionValue));

                // Label falls back to the database value when labelText is absent or undefined.
                String label = null;
                if (boxConfig.checkForAttribute(CONF_LABEL_TEXT)) {
                    label = boxConfig.getStringValue(CONF_LABEL_TEXT);
                }
                if (!StringTool.isDefined(label)) {
                    label = dbValue;
                }
                boxLabels.addElement(label);

                // Tooltip resolution order: tooltip attribute, then the value attribute of a
                // tooltip child element, then the label just added; with neither tooltip form
                // present, a choice named X without labelText shows X as tooltip.
                String tip = null;
                if (boxConfig.checkForAttribute(CONF_TOOLTIP)) {
                    tip = boxConfig.getStringValue(CONF_TOOLTIP);
                }
                if (!StringTool.isDefined(tip) && boxConfig.isExisting(CONF_TOOLTIP)) {
                    tip = boxConfig.getChild(CONF_TOOLTIP).getStringValue(CONF_VALUE);
                }
                if (!StringTool.isDefined(tip)) {
                    tip = boxLabels.get(boxLabels.size() - 1);
                }
                boxTTs.addElement(tip);

                // isSelected attribute is optional
                if (boxConfig.checkForAttribute(CONF_IS_SELECTED)) {
                    selectedFields.addElement(Boolean.valueOf(boxConfig.getBooleanValue(CONF_IS_SELECTED)));
                } else {
                    selectedFields.addElement(Boolean.FALSE);
                }
            }

            // multichoice receives the full ConditionalTagList with condition values and reference
            // field plus the AND, start wildcard and filter options; plain choice receives only
            // the tag values and none of those options.
            if (TYPE_MULTICHOICE.equalsIgnoreCase(type)) {
                boxFields.setConditionReferenceField(conditionReferenceFields.get(attrName));

                MultiCheckboxField checkBoxComp = new MultiCheckboxField(attrName,
                        boxFields, boxLabels, boxTTs, selectedFields, autoWildcard, autoStartWildcard,
                        notEqualEnabled, useAndConnector, showFilterField, ri);
                checkBoxComp.setNotEqualsLabel(notEqualLabel);
                return checkBoxComp;
            } else /* is TYPE_CHOICE */{
                CheckboxField checkBoxComp = new CheckboxField(attrName,
                        boxFields.getTagValues(), boxLabels, boxTTs, selectedFields, autoWildcard, notEqualEnabled);
                checkBoxComp.setNotEqualsLabel(notEqualLabel);
                return checkBoxComp;
            }
        }
        return null;
    }

    /**
     * True only for exactly one child whose name equals __ALL__ exactly, case-sensitively; any
     * other count of children uses the configured values directly.
     */
    private static boolean isReadValuesFromGlobalValues(Vector<ConfigurationElement> choiceFields)
            throws ConfigurationException {
        return choiceFields.size() == 1 &&
                choiceFields.get(0).getStringValue(CONF_NAME).
                equals(VALUE_ALL);
    }

    /**
     * Unlike the other types, autoWildcard defaults to false here. Choices carry no tooltip,
     * condition or per-entry selection list, only value and label.
     */
    private static InputField createInputFieldSinglechoice(ConfigurationElement attr) throws ConfigurationException {
        boolean autoWildcard = attr.getBooleanValue(
                InputFieldFactory.CONF_AUTO_WILDCARD, false);
        boolean notEqualEnabled = attr.getBooleanValue(
                InputFieldFactory.CONF_NOT_EQUAL_ENABLED, false);
        String notEqualLabel = attr.getStringValue(
                InputFieldFactory.CONF_NOT_EQUAL_LABEL, "not");

        Vector<String> boxFields = new Vector<String>();
        Vector<String> boxLabels = new Vector<String>();
        // A single space is passed as the selection when no child has isSelected true.
        String selectedValue = " ";

        // prepare and collect box fields from configuration data
        Vector<ConfigurationElement> choiceFields = attr.getAllChildren();

        if (choiceFields.size() >= 0) {

            for (int j = 0; j < choiceFields.size(); j++) {
                ConfigurationElement boxConfig = choiceFields.elementAt(j);

                String dbValue = boxConfig.getStringValue(CONF_NAME);
                boxFields.addElement(dbValue);

                String label = null;
                if (boxConfig.checkForAttribute(CONF_LABEL_TEXT)) {
                    label = boxConfig.getStringValue(CONF_LABEL_TEXT);
                }
                if (!StringTool.isDefined(label)) {
                    label = dbValue;
                }
                boxLabels.addElement(label);

                // isSelected attribute is optional
                if (boxConfig.getBooleanValue(CONF_IS_SELECTED, false)) {
                    selectedValue = boxConfig.getStringValue("name");
                }
            }

            ComboBoxField theComp = new ComboBoxField(boxFields, boxLabels, selectedValue, notEqualEnabled);
            theComp.setAutoWildcard(autoWildcard);
            theComp.setNotEqualsLabel(notEqualLabel);
            return theComp;
        }
        return null;
    }

    /**
     * Value-set fields require a ValueSet child element; its absence is reported with the element
     * path before anything is built.
     */
    private static InputField createInputFieldValueSet(ResourceInterface ri, ConfigurationElement attr,
            boolean multiCheckbox)
            throws ConfigurationException {
        // Prepare and collect box fields from configuration data
        if (!attr.isExisting("ValueSet")) {
            throw new ConfigurationException("Missing <ValueSet> child element in configuration "
                    + attr.getPathToRoot());
        }

        ConfigurationElement valueset = attr.getChild("ValueSet");
        AbstractValueSetField theComp;
        try {
            // The pushed name frames the field's construction and settings; popName in finally
            // keeps NameStack balanced even if a configuration getter throws.
            NameStack.push("ValueSet." + attr.getAttributeAsString(InputFieldFactory.CONF_NAME, ""));
            if (multiCheckbox) {
                // The multi-checkbox variant needs initialize() right after construction, before
                // the value-set settings below are applied; the plain ValueSetField is not
                // initialized here.
                ValueSetMultiCheckBoxField multiCheckBoxField = new ValueSetMultiCheckBoxField(attr.getBooleanValue(InputFieldFactory.CONF_NOT_EQUAL_ENABLED, false),
                        logger, ri);
                multiCheckBoxField.initialize();
                theComp = multiCheckBoxField;
            } else {
                theComp = new ValueSetField(attr.getBooleanValue(InputFieldFactory.CONF_NOT_EQUAL_ENABLED, false),
                        logger, ri);
            }
            // autoWildcard defaults to false for value sets. id and serviceName are read without
            // defaults, while version and lang default to empty strings.
            theComp.setAutoWildcard(attr.getBooleanValue(InputFieldFactory.CONF_AUTO_WILDCARD, false));
            theComp.setValueSetID(valueset.getStringValue("id"));
            theComp.setValueSetVersion(valueset.getStringValue("version", ""));
            theComp.setValueSetLang(valueset.getStringValue("lang", ""));
            theComp.setServiceName(valueset.getStringValue("serviceName"));
        } finally {
            NameStack.popName();
        }
        return theComp;
    }

    private static InputField createInputFieldValueSetTagging(ResourceInterface ri, ConfigurationElement attr)
            throws ConfigurationException {
        // Only the existence of the ValueSet child is checked here; initialize receives the whole
        // field element and reads its own settings from it.
        if (!attr.isExisting("ValueSet")) {
            throw new ConfigurationException("Missing <ValueSet> child element in configuration '" + attr.getPathToRoot()
                    + "'");
        }

        boolean notEqualEnabled = attr.getBooleanValue(InputFieldFactory.CONF_NOT_EQUAL_ENABLED, false);
        ValueSetTaggingField taggingField = new ValueSetTaggingField(notEqualEnabled, logger, ri);
        taggingField.initialize(attr);
        return taggingField;
    }

    public static InputFieldAttributes parseInputFieldConfiguration(ResourceInterface ri,
            ConfigurationElement attr, ConfigurationElement globalValues, Logger logger)
            throws ConfigurationException {

        // Label resolution order: labelText attribute, else the column description from
        // globalValues, else the resource string for the name. An unknown resource name only
        // produces warnings, not an error.
        String attrName = attr.getStringValue(InputFieldFactory.CONF_NAME);
        String type = attr.getStringValue(InputFieldFactory.CONF_TYPE);
        boolean allowUserInput = attr.getBooleanValue(InputFieldFactory.CONF_ALLOW_USER_INPUT, true);

        // A fresh date translation is created per field and used only if the type is date.
        DateValueTranslation dateValues = DateValueTranslation.createDateValueTranslation();

        // Get the data field name and description text

        String labelText = null;

        // multiRow names are used as label directly without a resource check; this preset survives
        // only when there is no labelText and globalValues is null, because the description lookup
        // below overwrites it, possibly with null.
        if (TYPE_MULTI_ROW.equalsIgnoreCase(type)) {
            labelText = attrName;
        } else {
            if (ri.getResourceString(attrName) == null) {
                logger.warn("Unknown value for attribute 'name': " + attrName + "\nConfiguration : " + attr.getPathToRoot());
                if (!attr.checkForAttribute(InputFieldFactory.CONF_LABEL_TEXT)) {
                    // If no label text is set for unknown data
                    logger.warn("No attribute \"labelText\" specified for unknown search field value " + attrName);
                }
            }
        }

        if (attr.checkForAttribute(InputFieldFactory.CONF_LABEL_TEXT)) {
            labelText = attr.getStringValue(InputFieldFactory.CONF_LABEL_TEXT);
        } else {
            // Check if a column description is available in the global values.
            // If not, the resource label value is used as fallback.

            if (globalValues != null) {
                labelText = resolveColumnDescriptionFromGlobalValues(attrName, globalValues);
            }
        }

        if (labelText == null) {
            labelText = ri.getResourceString(attrName);
        }

        // Creation errors propagate as ConfigurationException; the null check keeps a missing
        // component from being decorated or wrapped.
        InputField theComp = InputFieldFactory.createInputField(dateValues, attr, type, globalValues, ri);

        if (theComp != null) {
            // set optional border and background color if exist
            Border border = VisusGUIConfigurator.parseBorderDefinition(attr);
            Color bgColor = ConfigurationElementUtils.getColor(attr, InputFieldFactory.CONF_BACKGROUND, null);

            if (border != null) {
                theComp.setBorder(border);
            }
            if (bgColor != null) {
                theComp.setBackground(bgColor);
            }
            // The configuration name also becomes the GUI test name of the component.
            theComp.allowUserInput(allowUserInput);
            theComp.setGuiTestName(attrName);

            // Reset is changed only when the attribute is present, so the field's own default is
            // otherwise kept.
            if (attr.checkForAttribute(InputFieldFactory.CONF_RESET_ENABLED)) {
                theComp.setResetEnabled(attr.getBooleanValue(InputFieldFactory.CONF_RESET_ENABLED));
            }

            // The field is wrapped with a fixed "=" operator and two empty strings; layout
            // positions are set later by the caller.
            return new InputFieldAttributes(labelText, "=", theComp, attrName, new String(""), new String(""));
        }
        return null;
    }

    /**
     * Evaluate the column description element and return the column description
     * for the specified value. If no description is set or available, null is
     * returned and the caller has to decide, how to handle this case.
     */
    private static String resolveColumnDescriptionFromGlobalValues(String attrName, ConfigurationElement globalValues) {
        try {
            // Looks for ColumnName children under BrowserConfiguration/ColumnDefinition and
            // returns the description of the first case-insensitive name match. A configuration
            // error is logged and treated like no description, so the caller falls back to the
            // resource string.
            ConfigurationElement columnDefinition = globalValues.getChildWithPath(
                    "BrowserConfiguration" + File.separator + "ColumnDefinition");
            if (columnDefinition != null) {
                ConfigurationElement[] elements = columnDefinition.getAllChildrenWithName("ColumnName");
                if (elements != null) {
                    for (ConfigurationElement element : elements) {
                        if (element.getStringValue("name", "").equalsIgnoreCase(attrName)) {
                            return element.getStringValue("description", null);
                        }
                    }
                }
            }
        } catch (ConfigurationException e) {
            logger.error("Failed getting column description from globalValues.", e);
        }
        return null;
    }

    /**
     * Make constraints for the MIG layout container.
     *
     * @param x the x position as integer
     * @param y The y position as integer
     * @param filling If Description label or Input field should be filled
     * @param gridWidth number of cells to span
     * @return MIG constraint as string description
     */
    public static final String makeMigLayoutConstraints(int x, int y, boolean filling, int gridWidth) {
        // Builds a MIG constraint string; for example (3, 1, true, 1) gives "cell 3 1, growx,
        // pushx, trailing, gapleft 0, gapright 2, gaptop 2, gapbottom 2" and (1, 0, false, 3)
        // gives "cell 1 0, spanx 3, leading, gapleft 2, gapright 0, gaptop 2, gapbottom 2".
        final StringBuilder constraints = new StringBuilder();

        constraints.append("cell ");
        constraints.append(x + " ");
        constraints.append(y + ", ");

        // Spanning cells get spanx instead of growx, so a spanning field is not told to grow
        // horizontally.
        if (gridWidth > 1) {
            constraints.append("spanx " + gridWidth + ", ");
        } else {
            constraints.append("growx, ");
        }

        if (filling) {
            // Push the input field and align it to the trailing side.
            constraints.append(
                    "pushx, trailing, " + "gapleft 0, gapright 2, gaptop 2, gapbottom 2");
        } else {
            // Align DescriptionLabel left and add 2px gap at its left side, top and bottom.
            constraints.append(
                    "leading, " + "gapleft 2, gapright 0, gaptop 2, gapbottom 2");
        }

        // The guard avoids building the log message when debug output is off.
        if (logger.debugIsEnabled()) {
            logger.debug("current MIG Constraints: " + constraints);
        }

        return constraints.toString();
    }

    /**
     * Prepares input field for usage.
     */
    public static void prepareInputFieldAndAddToPanel(InputFieldAttributes fieldAttributes,
            InputFieldValueChangedListener listener, JPanel panel, ModelViewAccess mva) {
        // Null attributes are ignored; otherwise the field is placed first and then wired for
        // reset notification.
        if (fieldAttributes != null) {
            addInputFieldToPanel(fieldAttributes, panel, mva);
            addResetHandler(fieldAttributes, listener);
        }
    }

    /**
     * Appends the current inputField to the specific panel.<br>
     * It creates a panel with description and input field above.<br>
     */
    protected static void addInputFieldToPanel(InputFieldAttributes fieldAttributes,
            JPanel panel, ModelViewAccess mva) {
        // Uses the position constraints stored on the attributes, so they must have been set
        // beforehand, as parseSearchFieldConfiguration does.
        VisusLabel descriptionLabel = fieldAttributes.getDescriptionLabel();
        final JComponent inputField = fieldAttributes.getInputField().getJComponent();

        // Setup component names
        GuiTestID.setLabelID(descriptionLabel, fieldAttributes.getDataFieldName());
        // Label and input component get GUI test IDs from the same data field name.
        GuiTestID.setComponentID(inputField, fieldAttributes.getDataFieldName());

        // Checkbox, multi-checkbox, button matrix and tagging fields go into a plain border-layout
        // panel without the label; all others get a container built by mva from label and field.
        // The instanceof checks test the JComponent returned by getJComponent, so they match only
        // when that component is itself of those classes.
        JPanel inputContainer;
        // Special handling for CheckboxField
        if ((inputField instanceof CheckboxField) || (inputField instanceof ButtonInputField)
                || (inputField instanceof MultiCheckboxField)
                || (inputField instanceof ValueSetTaggingField)) {
            // Special container for checkbox field
            inputContainer = mva.createPanel(new CezanneBorderLayout());
            inputContainer.add(inputField, "Center");
        } else {
            // InputContainer with underlined description label and input field panel
            inputContainer = mva.createVisusInputField(descriptionLabel, inputField);
        }
        // add label and input container to panel
        if ((inputField instanceof CheckboxField) || (inputField instanceof MultiCheckboxField)
                || (inputField instanceof ValueSetTaggingField)) {
            // Special description label for checkbox field
            panel.add(new InputDescriptionLabel(descriptionLabel), fieldAttributes.getPositionDescriptionLabel());
        } else {
            // A button matrix takes the plain label here even though its container was built like
            // the checkbox kinds above.
            panel.add(descriptionLabel, fieldAttributes.getPositionDescriptionLabel());
        }
        // The container goes at the field position, the label at the label position computed by
        // the grid layout.
        panel.add(inputContainer, fieldAttributes.getPositionDataFieldView());

        // Enable that a mouse click on the description label
        // puts focus to the inputField component.
        addMouseListenerToLabel(descriptionLabel, inputField);
    }

    /**
     * Requests focus for input field component if the description label has a
     * mouse click. Can be used in all search fields where description and
     * inputField are separated.
     */
    protected static void addMouseListenerToLabel(VisusLabel descriptionLabel, final JComponent inputField) {
        // Nothing is attached when either side is null. A click on the label focuses the input,
        // and for a DateRangeField the first of its two fields.
        if ((descriptionLabel != null) && (inputField != null)) {
            descriptionLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // special behavior for DateRangeField
                    if (inputField instanceof DateRangeField) {
                        DateRangeField rangeField = ((DateRangeField) inputField);
                        rangeField.getFirst().getJComponent().requestFocus();
                    } else {
                        inputField.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Adds input change listener to input field if reset is enabled for searchField.
     */
    private static void addResetHandler(InputFieldAttributes fieldAttributes, InputFieldValueChangedListener listener) {
        // Only input fields with enabled reset listens for value change
        if (fieldAttributes.getInputField().isResetEnabled()) {
            // Fields without reset enabled never notify the listener, so reset handling sees only
            // fields that opted in.
            fieldAttributes.getInputField().addInputFieldValueChangedListener(listener);
        }
    }

}
