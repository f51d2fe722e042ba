/*
 * Builds Swing input forms from a configuration tree read from a definition file, which is loaded
 * from the classpath or the file system and can be cached per name. parseFieldDefinitions fills a
 * caller-owned name-to-component map from the FieldDefinition entries. parseFieldMappings and
 * parsePanelDefinitions then only use names already in that map, so field parsing must run first.
 * Panels are grid-bag containers whose Field and SubPanel children are placed through
 * parseGridBagConstraintsDefinition. A sub-panel must be defined earlier in the same
 * PanelDefinition to be found in the panel map. Static lookup tables turn attribute words into
 * GridBagConstraints and SwingConstants values, and parseBorderDefinition turns a border attribute
 * into a Border.
 */
package com.fenvonor.jiveX.tools.swing.xml;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.config.utils.ConfigurationElementUtils;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.tools.swing.combo.StringLabelProvider;
import com.fenvonor.jiveX.tools.swing.views.VisusTextArea;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.text.PreformatDateDocument;
import com.fenvonor.tools.text.PreformatDateTimeDocument;
import com.fenvonor.tools.text.PreformatTimeDocument;
import com.fenvonor.tools.text.SimpleRegularExpressionDocument;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;

/**
 * Stateless apart from the static definition cache; every method is static and writes its results
 * into maps or lists supplied by the caller.
 */
public class VisusGUIConfigurator {

	/**
	 * Element names, attribute names and type values read from the configuration; type values are
	 * compared ignoring case, attribute names are passed to the configuration element unchanged.
	 */
	private static final String PANEL_TYPE_FOLDABLE_TITLED_BORDER= "FoldableTitledBorder";
	private static final String PANEL_TYPE_TITLED_BORDER= "TitledBorder";
	private static final String FIELD_TYPE_LABEL= "label";
	private static final String FIELD_TYPE_TEXTFIELD= "textfield";
	private static final String FIELD_TYPE_RADIO= "radio";
	private static final String FIELD_TYPE_TEXT_AREA= "textArea";
	private static final String FIELD_TYPE_COMBO_BOX= "comboBox";
	private static final String FIELD_TYPE_NUMBER_SLIDER= "numberSlider";
	private static final String FIELD_TYPE_TOGGLE_BUTTON= "toggleButton";
	private static final String FIELD_TYPE_BUTTON= "button";
	private static final String FIELD_TYPE_CHECK_BOX= "checkBox";
	private static final String ELEM_FIELD= "Field";
	private static final String ELEM_FIELD_DEFINITION= "FieldDefinition";
	private static final String ELEM_FIELD_MAPPING= "FieldMapping";
	private static final String ELEM_ACTION= "Action";
	private static final String ELEM_ACTION_LIST= "ActionList";
	private static final String ELEM_PANEL_DEFINITION= "PanelDefinition";
	private static final String ELEM_PANEL= "Panel";
	private static final String ELEM_SUB_PANEL= "SubPanel";
	private static final String PROP_MINIMUM_SIZE= "minimumSize";
	private static final String PROP_PREFERRED_SIZE= "preferredSize";
	private static final String PROP_FILL_TYPE= "fillType";
	private static final String PROP_SIZE= "size";
	private static final String PROP_SOURCE= "source";
	private static final String PROP_TARGET= "target";
	private static final String PROP_SCROLL_PANE= "scrollPane";
	private static final String PROP_LABEL_FOR= "labelFor";
	private static final String PROP_HEIGHT= "height";
	private static final String PROP_BORDER= "border";
	private static final String PROP_DEFAULT_INSETS= "defaultInsets";
	private static final String PROP_FOCUSABLE= "focusable";
	private static final String PROP_WIDTH= "width";
	private static final String PROP_EDITABLE= "editable";
	private static final String PROP_REG_EX= "regEx";
	private static final String PROP_FORMAT= "format";
	private static final String PROP_MAX_LENGTH= "maxLength";
	private static final String PROP_GROUP_NAME= "groupName";
	private static final String PROP_COLS= "cols";
	private static final String PROP_ROWS= "rows";
	private static final String PROP_SORT= "sort";
	private static final String PROP_TEXT_VISIBLE= "textVisible";
	private static final String PROP_TYPE= "type";
	private static final String PROP_NAME= "name";
	private static final String PROP_TEXT= "text";
	/**
	 * Read by parseBorderDefinition for line and matte borders; other border types ignore it.
	 */
	public static final String  PROP_COLOR = "color";
	private static final String    PROP_ANCHOR          = "anchor";
	  private static final String    PROP_ROW             = "row";
	  private static final String    PROP_COL             = "col";
	  private static final String    PROP_WEIGHTY         = "weighty";
	  private static final String    PROP_WEIGHTX         = "weightx";
	  private static final String    PROP_INSETS          = "insets";

	/**
	 * Each border type has a short and a long spelling, and either is accepted ignoring case.
	 */
	public static final String BORDER_TYPE_MATTE = "matte";
	public static final String BORDER_TYPE_MATTE_BORDER = "MatteBorder";
	public static final String BORDER_TYPE_COMPOUND = "compound";
	public static final String BORDER_TYPE_COMPOUND_BORDER = "CompoundBorder";
	public static final String BORDER_TYPE_LINE = "line";
	public static final String BORDER_TYPE_LINE_BORDER = "LineBorder";
	public static final String BORDER_TYPE_ETCHED = "etched";
	public static final String BORDER_TYPE_ETCHED_BORDER = "EtchedBorder";
	public static final String BORDER_TYPE_BEVEL = "bevel";
	public static final String BORDER_TYPE_BEVEL_BORDER = "BevelBorder";
	public static final String BORDER_TYPE_EMPTY = "empty";
	public static final String BORDER_TYPE_EMPTY_BORDER = "EmptyBorder";
	
	/**
	 * Fallback when PanelDefinition has no usable defaultInsets: top 5, left 5, bottom 0, right 5
	 * in Insets constructor order, so rows get spacing above but none below.
	 */
	private static final Insets defaultInsets= new Insets(5, 5, 0, 5);
	/**
	 * The keys of these three tables are lower case and are matched exactly, so "Horizontal" is
	 * not found and leaves the GridBagConstraints or label default in place.
	 */
	private static final Map<String, Integer> fillTypeMap= new HashMap<String, Integer>();
	private static final Map<String, Integer> anchorTypeMap= new HashMap<String, Integer>();
	private static final Map<String, Integer> textPositionMap= new HashMap<String, Integer>();
	/**
	 * Keyed by the exact string given to loadDefinitionFile; entries are never removed, so every
	 * cached caller shares one RootElement for the life of the class.
	 */
	private static final Map<String, RootElement> XML_CACHE= new HashMap<String, RootElement>();
	private static final String PROP_TEXT_POSITION = "textPos";
	static {
		fillTypeMap.put("none", GridBagConstraints.NONE);
		fillTypeMap.put("both", GridBagConstraints.BOTH);
		fillTypeMap.put("horizontal", GridBagConstraints.HORIZONTAL);
		fillTypeMap.put("vertical", GridBagConstraints.VERTICAL);

		anchorTypeMap.put("center", GridBagConstraints.CENTER);
		anchorTypeMap.put("north", GridBagConstraints.NORTH);
		anchorTypeMap.put("east", GridBagConstraints.EAST);
		anchorTypeMap.put("south", GridBagConstraints.SOUTH);
		anchorTypeMap.put("west", GridBagConstraints.WEST);
		anchorTypeMap.put("northwest", GridBagConstraints.NORTHWEST);
		anchorTypeMap.put("southwest", GridBagConstraints.SOUTHWEST);
		anchorTypeMap.put("northeast", GridBagConstraints.NORTHEAST);
		anchorTypeMap.put("southeast", GridBagConstraints.SOUTHEAST);

		textPositionMap.put("left", SwingConstants.LEFT);
		textPositionMap.put("center", SwingConstants.CENTER);
		textPositionMap.put("right", SwingConstants.RIGHT);
		textPositionMap.put("leading", SwingConstants.LEADING);
		textPositionMap.put("trailing", SwingConstants.TRAILING);

	}

	/**
	 * With useCache the first call for a name parses and stores the file, and later calls return
	 * that same instance even if the file changes. A failed parse throws before the put, so
	 * nothing is cached and the next call tries again. Without useCache the file is read fresh and
	 * the cache is neither read nor written.
	 */
	public static RootElement loadDefinitionFile(String string, boolean useCache)
			throws ConfigurationException, IOException {
		if (useCache) {
			if (!XML_CACHE.containsKey(string)) {
				RootElement root= getDefinitionFile(string);
				XML_CACHE.put(string, root);
			}

			return XML_CACHE.get(string);
		} else {
			return getDefinitionFile(string);
		}
	}

	/**
	 * The RootElement is built before the finally block runs, so the stream is read fully first
	 * and then closed whether parsing succeeds or throws.
	 */
	private static RootElement getDefinitionFile(String string)
			throws ConfigurationException, IOException {
		InputStream in= null;
		try {
			in= getStream(string);

			return new RootElement(in);

		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Passes no group map, so radio fields are created but never put into a ButtonGroup.
	 */
	public final static void parseFieldDefinitions(ConfigurationElement root,
			ModelViewAccess modelViewAccess,
			Map<String, JComponent> inputFieldMap,
			DocumentListener documentListener) throws ConfigurationException {
		parseFieldDefinitions(root, modelViewAccess, inputFieldMap, null,
				documentListener);
	}

	/**
	 * Walks the Field children of FieldDefinition in order and builds one component per known
	 * type; an unknown type leaves the component null and the entry is skipped. A name already in
	 * inputFieldMap keeps its first component, and the later one is built but dropped. Each stored
	 * component is named after its field, and its width, size, minimumSize, focusable and border
	 * are applied here.
	 */
	public final static void parseFieldDefinitions(ConfigurationElement root,
			ModelViewAccess modelViewAccess,
			Map<String, JComponent> inputFieldMap,
			Map<String, ButtonGroup> buttonGroupMap,
			DocumentListener documentListener) throws ConfigurationException {
		ConfigurationElement[] fields= null;
		fields= root.getChild(ELEM_FIELD_DEFINITION)
				.getAllChildrenWithName(ELEM_FIELD);
		for (int i= 0; i < fields.length; i++) {
			ConfigurationElement field= fields[i];
			String fieldName= field.getStringValue(PROP_NAME);
			String fieldType= field.getStringValue(PROP_TYPE);
			JComponent component= null;
			if (FIELD_TYPE_CHECK_BOX.equalsIgnoreCase(fieldType)) {
				component= modelViewAccess.createCheckBox(fieldName);
			} else if (FIELD_TYPE_BUTTON.equalsIgnoreCase(fieldType)) {
				boolean textVisible= field
						.getBooleanValue(PROP_TEXT_VISIBLE, false);
				component= modelViewAccess.createButton(fieldName, textVisible);
			} else if (FIELD_TYPE_TOGGLE_BUTTON.equalsIgnoreCase(fieldType)) {
				component= modelViewAccess.createToggleButton(fieldName);
			} else if (FIELD_TYPE_COMBO_BOX.equalsIgnoreCase(fieldType)) {
				boolean sort= field.getBooleanValue(PROP_SORT, false);
				component= modelViewAccess.createVisusComboBox(fieldName,
						new StringLabelProvider(), sort);
			} else if (FIELD_TYPE_NUMBER_SLIDER.equalsIgnoreCase(fieldType)) {
				// Defaults give a 0 to 100 slider moving in steps of 10. Major and minor ticks
				// share one spacing and snapping is on, so the value lands only on ticks, for
				// example 0, 10, up to 100.
				int min= field.getIntValue("min", 0);
				int max= field.getIntValue("max", 100);
				int step= field.getIntValue("step", 10);
				JSlider slider= new JSlider();
				VisusLafControl.get().setStyle(slider,
						":visuslaf:ValueLabel");
				// DecimalFormat "0" shows the value as a whole number with no decimals.
				VisusLafControl.get().configureSliderValueDisplay(slider,
						new DecimalFormat("0"), null);
				slider.setMinimum(min);
				slider.setMaximum(max);
				slider.setMajorTickSpacing(step);
				slider.setMinorTickSpacing(step);
				slider.setPaintTicks(true);
				slider.setSnapToTicks(true);
				component= slider;
			} else if (FIELD_TYPE_TEXT_AREA.equalsIgnoreCase(fieldType)) {
				VisusTextArea textArea= new VisusTextArea();
				textArea.getDocument().addDocumentListener(documentListener);
				// Rows, columns and editability change only when the attribute exists; otherwise
				// the text area keeps its own defaults.
				if (field.checkForAttribute(PROP_ROWS)) {
					textArea.setRows(field.getIntValue(PROP_ROWS));
				}
				if (field.checkForAttribute(PROP_COLS)) {
					textArea.setColumns(field.getIntValue(PROP_COLS));
				}
				if (field.checkForAttribute(PROP_EDITABLE)) {
					textArea.setEditable(field.getBooleanValue(PROP_EDITABLE,
							true));
				}
				component= textArea;
			} else if (FIELD_TYPE_RADIO.equalsIgnoreCase(fieldType)) {
				// A group is created the first time its name appears, so every radio field with
				// the same groupName shares one ButtonGroup and only one of them can be selected.
				String groupName= field.getStringValue(PROP_GROUP_NAME, null);
				component= modelViewAccess.createRadioButton(fieldName);
				if (groupName != null && buttonGroupMap != null) {
					if (!buttonGroupMap.containsKey(groupName)) {
						buttonGroupMap.put(groupName, new ButtonGroup());
					}
					// The cast relies on createRadioButton returning a button.
					buttonGroupMap.get(groupName).add((AbstractButton) component);
				}
			} else if (FIELD_TYPE_TEXTFIELD.equalsIgnoreCase(fieldType)) {
				JTextField textField= modelViewAccess.createTextField(fieldName);
				if (field.checkForAttribute(PROP_MAX_LENGTH)) {
					// setColumns sets the preferred visible width in characters; it does not limit
					// how much text can be typed.
					textField.setColumns(field.getIntValue(PROP_MAX_LENGTH));
				}
				// E.G. [a-zA-Z\s]*
				if (field.checkForAttribute(PROP_REG_EX)) {
					textField.setDocument(new SimpleRegularExpressionDocument(
							field.getStringValue(PROP_REG_EX)));
				} else if (field.checkForAttribute(PROP_FORMAT)) {
					String format= field.getStringValue(PROP_FORMAT, null);
					if (format != null) {
						// The pattern text chooses the document: "dd.MM.yyyy HH:mm" contains both
						// markers and gets the date-time document, "dd.MM.yyyy" gets the date one
						// and "HH:mm" the time one. A format with neither, such as "MM/dd", keeps
						// the default document.
						if (format.indexOf("yyyy") > -1
								&& format.indexOf("HH") > -1) {
							textField
									.setDocument(new PreformatDateTimeDocument(
											textField, format));
						} else if (format.indexOf("yyyy") > -1) {
							textField.setDocument(new PreformatDateDocument(
									textField, format));
						} else if (format.indexOf("HH") > -1) {
							textField.setDocument(new PreformatTimeDocument(
									textField, format));
						}
					}
				}

				if (field.checkForAttribute(PROP_EDITABLE)) {
					textField.setEditable(field.getBooleanValue(PROP_EDITABLE,
							true));
				}
				// The listener must be added after any setDocument call above; added earlier, it
				// would stay on the replaced document and never hear edits.
				if (documentListener != null) {
					textField.getDocument().addDocumentListener(
							documentListener);
				}
				component= textField;
			} else if (FIELD_TYPE_LABEL.equalsIgnoreCase(fieldType)) {
				// A field named "spacer" becomes a label holding one space, so it takes a text
				// line of height without showing anything.
				if ("spacer".equalsIgnoreCase(fieldName)) {
					VisusLabel l= new VisusLabel();
					l.setText(" ");
					component= l;
				} else {
					JLabel lbl= modelViewAccess.createLabel(fieldName);
					// Explicit text replaces whatever createLabel set and clears the tooltip.
					if (field.checkForAttribute(PROP_TEXT)) {
						lbl.setText(field.getStringValue(PROP_TEXT));
						lbl.setToolTipText(null);
					}
					// The target is looked up in the map, so it resolves only if that field was
					// stored earlier, either in an earlier entry or in an earlier call.
					if (field.checkForAttribute(PROP_LABEL_FOR)) {
						lbl.setLabelFor(inputFieldMap.get(field
								.getStringValue(PROP_LABEL_FOR)));
					}
					if (field.checkForAttribute(PROP_TEXT_POSITION)) {
						String textPos= field.getStringValue(
								PROP_TEXT_POSITION, "left");
						// The same SwingConstants value sets both the label's alignment and its
						// text position; an unknown word leaves both unchanged.
						if (textPositionMap.containsKey(textPos)) {
							lbl.setHorizontalAlignment(textPositionMap
									.get(textPos));
							lbl.setHorizontalTextPosition(textPositionMap
									.get(textPos));
						}
					}
					component= lbl;
				}
			}
			// Null means an unknown type, and an existing key means a duplicate name; in both
			// cases nothing below is applied.
			if (component != null && !inputFieldMap.containsKey(fieldName)) {
				component.setName(fieldName);
				// width fixes the height at 20 pixels. A size attribute applied next overrides it:
				// width 150 with size "300,40" ends at 300 by 40.
				if (field.checkForAttribute(PROP_WIDTH)) {
					int width= field.getIntValue(PROP_WIDTH, 200);
					component.setPreferredSize(new Dimension(width, 20));
				}

				if (field.checkForAttribute(PROP_SIZE)) {
					// size and minimumSize are read as two ints, width then height.
					int[] size= field.getAttributeAsIntArray(PROP_SIZE);
					component.setPreferredSize(new Dimension(size[0], size[1]));
				}
				if (field.checkForAttribute(PROP_MINIMUM_SIZE)) {
					int[] size= field.getAttributeAsIntArray(PROP_MINIMUM_SIZE);
					component.setMinimumSize(new Dimension(size[0], size[1]));
				}
				if (field.checkForAttribute(PROP_FOCUSABLE)) {
					component.setFocusable(field.getBooleanValue(PROP_FOCUSABLE,
							true));
				}
				// An unknown border type yields null, which removes any border the component had.
				if (field.checkForAttribute(PROP_BORDER)) {
					component.setBorder(parseBorderDefinition(field));
				}

				inputFieldMap.put(fieldName, component);
			}
		}
	}

	/**
	 * Optional section; without FieldMapping the map is left untouched. A pair is kept only when
	 * its target is a known field, the source is not checked, and a repeated source overwrites the
	 * earlier target.
	 */
	public static void parseFieldMappings(ConfigurationElement root,
			Map<String, String> fieldMapping,
			Map<String, JComponent> inputFieldMap)
			throws ConfigurationException {
		if (!root.isExisting(ELEM_FIELD_MAPPING)) {
			return;
		}
		ConfigurationElement elem= root.getChild(ELEM_FIELD_MAPPING);
		ConfigurationElement[] fields= elem.getAllChildrenWithName(ELEM_FIELD);
		for (ConfigurationElement field : fields) {
			String sourceField= field.getStringValue(PROP_SOURCE);
			String targetField= field.getStringValue(PROP_TARGET);
			if (inputFieldMap.containsKey(targetField)) {
				fieldMapping.put(sourceField, targetField);
			}
		}
	}

	/**
	 * Builds each Panel in document order and stores it in panelMap under its name. Fields are
	 * placed first, then sub-panels, and a FoldableTitledBorder panel is finally wrapped in a
	 * titled container. Insets come from the panel's own insets, else from PanelDefinition's
	 * defaultInsets, else from the static fallback, and each level needs exactly four values to
	 * count.
	 */
	public static void parsePanelDefinitions(ConfigurationElement root,
			ModelViewAccess modelViewAccess, Map<String, JPanel> panelMap,
			Map<String, JComponent> inputFieldMap, JPanel parent)
			throws ConfigurationException {
		ConfigurationElement panelDefinition= root
				.getChild(ELEM_PANEL_DEFINITION);
		Insets defInsets= defaultInsets; // fallback
		if (panelDefinition.checkForAttribute(PROP_DEFAULT_INSETS)) {
			int[] insets= panelDefinition
					.getAttributeAsIntArray(PROP_DEFAULT_INSETS);
			if (insets != null && insets.length == 4) {
				defInsets= new Insets(insets[0], insets[1], insets[2],
						insets[3]);
			}
		}
		ConfigurationElement[] panels= panelDefinition
				.getAllChildrenWithName(ELEM_PANEL);
		for (int i= 0; i < panels.length; i++) {
			ConfigurationElement panelElem= panels[i];
			String panelName= panelElem.getStringValue(PROP_NAME);
			String panelType= panelElem.getStringValue(PROP_TYPE, null);
			Insets insets= defInsets;
			if (panelElem.checkForAttribute(PROP_INSETS)) {
				int[] insetsValues= panelElem
						.getAttributeAsIntArray(PROP_INSETS);
				if (insetsValues != null && insetsValues.length == 4) {
					insets= new Insets(insetsValues[0], insetsValues[1],
							insetsValues[2], insetsValues[3]);
				}
			}
			JPanel panel= null;
			// Any type other than TitledBorder, FoldableTitledBorder included, starts as a plain
			// VisusJPanel.
			if (PANEL_TYPE_TITLED_BORDER.equalsIgnoreCase(panelType)) {
				panel= modelViewAccess.createTitledBorderPanel(panelName);
			} else {
				panel= new VisusJPanel();
			}
			panel.setName(panelName);
			// Children are placed with GridBagConstraints built from their attributes, so this
			// layout must be a grid-bag one.
			panel.setLayout(new CezanneGridBagLayout());
			if (panelElem.checkForAttribute(PROP_MINIMUM_SIZE)) {
				int[] size= panelElem.getAttributeAsIntArray(PROP_MINIMUM_SIZE);
				// Sizes need at least two values here; shorter arrays are ignored.
				if (size != null && size.length >= 2) {
					panel.setMinimumSize(new Dimension(size[0], size[1]));
				}
			}
			if (panelElem.checkForAttribute(PROP_PREFERRED_SIZE)) {
				int[] size= panelElem
						.getAttributeAsIntArray(PROP_PREFERRED_SIZE);
				if (size != null && size.length >= 2) {
					panel.setPreferredSize(new Dimension(size[0], size[1]));
				}
			}
			if (panelElem.checkForAttribute(PROP_BORDER)) {
				panel.setBorder(parseBorderDefinition(panelElem));
			}
			ConfigurationElement[] fields= panelElem
					.getAllChildrenWithName(ELEM_FIELD);
			for (int j= 0; j < fields.length; j++) {
				parsePanelFieldDefinition(fields[j], inputFieldMap, panel,
						insets);
			}

			// Sub-panels are only added if they were defined earlier
			ConfigurationElement[] subPanels= panelElem
					.getAllChildrenWithName(ELEM_SUB_PANEL);
			for (int j= 0; j < subPanels.length; j++) {
				parseSubPanelDefinition(subPanels[j], insets, panel, panelMap);
			}

			// The inner panel's sizes are cleared so the wrapper sizes the content. The wrapper's
			// title comes from the resource string for the panel name, and the wrapper, not the
			// inner panel, is stored, so later SubPanel references and callers receive it.
			if (PANEL_TYPE_FOLDABLE_TITLED_BORDER.equalsIgnoreCase(panelType)) {
				VisusJPanel borderPanel= new VisusJPanel(
						new CezanneBorderLayout());

				panel.setMinimumSize(null);
				panel.setPreferredSize(null);
				borderPanel.add(panel, BorderLayout.CENTER);
				borderPanel.setBorder(CezanneBorderFactory.createTitledBorder(
						modelViewAccess.getResourceString(panelName)));
				panel= borderPanel;
			}

			// A later panel with the same name replaces the map entry, but copies already added as
			// sub-panels stay where they are.
			panelMap.put(panelName, panel);
		}
	}

	/**
	 * Reuses a panel already in panelMap, or creates an empty panel for "spacer"; any other name
	 * is skipped without error. The name and sizes are set on the shared map instance. Adding a
	 * panel that already has a parent moves it, since a Swing component has one parent.
	 */
	private static void parseSubPanelDefinition(
			ConfigurationElement subPanelElem, Insets insets,
			JPanel parentPanel, Map<String, JPanel> panelMap)
			throws ConfigurationException {
		String subPanelName= subPanelElem.getStringValue(PROP_NAME);
		JComponent subPanel= null;
		if (panelMap.containsKey(subPanelName)) {
			subPanel= panelMap.get(subPanelName);
		} else if ("spacer".equalsIgnoreCase(subPanelName)) {
			subPanel= new VisusJPanel();
		}

		if (subPanel != null) {
			subPanel.setName(subPanelName);

			if (subPanelElem.checkForAttribute(PROP_MINIMUM_SIZE)) {
				int[] size= subPanelElem
						.getAttributeAsIntArray(PROP_MINIMUM_SIZE);
				if (size != null && size.length >= 2) {
					subPanel.setMinimumSize(new Dimension(size[0], size[1]));
				}
			}
			if (subPanelElem.checkForAttribute(PROP_PREFERRED_SIZE)) {
				int[] size= subPanelElem
						.getAttributeAsIntArray(PROP_PREFERRED_SIZE);
				if (size != null && size.length >= 2) {
					subPanel.setPreferredSize(new Dimension(size[0], size[1]));
				}
			}

			parentPanel.add(subPanel,
					parseGridBagConstraintsDefinition(subPanelElem, insets));
		}
	}

	/**
	 * Places a field already built by parseFieldDefinitions; names not in the map are skipped.
	 * Border and size changes affect the shared component itself.
	 */
	private static void parsePanelFieldDefinition(
			ConfigurationElement field,
			Map<String, JComponent> inputFieldMap,
			JPanel parentPanel,
			Insets insets) throws ConfigurationException {
		String fieldName= field.getStringValue(PROP_NAME);

		if (inputFieldMap.containsKey(fieldName)) {

			JComponent component= inputFieldMap.get(fieldName);

			if (field.checkForAttribute(PROP_BORDER)) {
				component.setBorder(parseBorderDefinition(field));
			}
			// Here size sets the minimum size and needs exactly two values, unlike field
			// definitions, where it sets the preferred size; a minimumSize attribute applied next
			// overrides it.
			if (field.checkForAttribute(PROP_SIZE)) {
				int[] size= field.getAttributeAsIntArray(PROP_SIZE);
				if (size != null && size.length == 2) {
					component.setMinimumSize(new Dimension(size[0], size[1]));
				}
			}

			if (field.checkForAttribute(PROP_MINIMUM_SIZE)) {
				int[] size= field.getAttributeAsIntArray(PROP_MINIMUM_SIZE);
				component.setMinimumSize(new Dimension(size[0], size[1]));
			}

			// Only the presence of the attribute matters. The scroll pane copies the component's
			// sizes so it asks for the same space, and the pane is added in the component's place.
			if (field.checkForAttribute(PROP_SCROLL_PANE)) {
				VisusMouseWheelScrollPane pane= new VisusMouseWheelScrollPane(
						component);
				pane.setAutoscrolls(true);
				pane.setWheelScrollingEnabled(true);
				pane.setMinimumSize(component.getMinimumSize());
				pane.setPreferredSize(component.getPreferredSize());
				component= pane;
			}

			parentPanel.add(component,
					parseGridBagConstraintsDefinition(field, insets));
		}
	}

	/**
	 * col and row are read without defaults. width and height are cell spans defaulting to 1, not
	 * the pixel width used in field definitions. The anchor starts at NORTHWEST, and the default
	 * word "none" is not in the anchor table, so it stays unless a known anchor is given. Weights
	 * are set only in directions the fill stretches: fill "horizontal" with no weightx gives
	 * weightx 1.0 and leaves weighty at 0.
	 */
	public static GridBagConstraints parseGridBagConstraintsDefinition(
			ConfigurationElement configElem, Insets defaultInsets)
			throws ConfigurationException {
		GridBagConstraints gbc= new GridBagConstraints();
		gbc.anchor= GridBagConstraints.NORTHWEST;
		gbc.gridx= configElem.getIntValue(PROP_COL);
		gbc.gridy= configElem.getIntValue(PROP_ROW);
		gbc.gridwidth= configElem.getIntValue(PROP_WIDTH, 1);
		gbc.gridheight= configElem.getIntValue(PROP_HEIGHT, 1);
		gbc.insets= defaultInsets;
		String fillType= configElem.getStringValue(PROP_FILL_TYPE, "none");
		if (fillTypeMap.containsKey(fillType)) {
			gbc.fill= fillTypeMap.get(fillType);
		}
		String anchorType= configElem.getStringValue(PROP_ANCHOR, "none");
		if (anchorTypeMap.containsKey(anchorType)) {
			gbc.anchor= anchorTypeMap.get(anchorType);
		}
		if (gbc.fill == GridBagConstraints.HORIZONTAL) {
			gbc.weightx= configElem.getDoubleValue(PROP_WEIGHTX, 1.0D);
		} else if (gbc.fill == GridBagConstraints.VERTICAL) {
			gbc.weighty= configElem.getDoubleValue(PROP_WEIGHTY, 1.0D);
		} else if (gbc.fill == GridBagConstraints.BOTH) {
			gbc.weightx= configElem.getDoubleValue(PROP_WEIGHTX, 1.0D);
			gbc.weighty= configElem.getDoubleValue(PROP_WEIGHTY, 1.0D);
		}

		return gbc;
	}

	/**
	 * A null root or an absent ActionList leaves the list unchanged. Names already in the list,
	 * from earlier entries or earlier calls, are not added again, so the first-seen order is kept.
	 */
	public static void parseActionDefinitions(ConfigurationElement root,
			List<String> actionlist) throws ConfigurationException {
		if (root != null && root.getChild(ELEM_ACTION_LIST) != null) {
			ConfigurationElement[] actions= root.getChild(ELEM_ACTION_LIST)
					.getAllChildrenWithName(ELEM_ACTION);
			for (int i= 0; i < actions.length; i++) {
				String actionName= actions[i].getStringValue(PROP_NAME);
				if (!actionlist.contains(actionName)) {
					actionlist.add(actionName);
				}
			}
		}
	}

	/**
	 * Tries the class loader resource first and then a readable regular file at that path; if
	 * neither exists, FileNotFoundException carries the name.
	 */
	private synchronized static InputStream getStream(String filename)
			throws IOException {

		ClassLoader cl= VisusGUIConfigurator.class.getClassLoader();
		InputStream is= cl.getResourceAsStream(filename);

		if (is == null) {

			File file= new File(filename);
			if (file.isFile() && file.canRead()) {
				is= new FileInputStream(filename);
			} else {
				throw new FileNotFoundException(filename);
			}
		}

		return is;
	}

	/**
	 * Creates the border described by the element's border attribute.
	 * 
	 * @param elem
	 * @return the border, or null for an unknown border type
	 * @throws ConfigurationException
	 */
	public static Border parseBorderDefinition(ConfigurationElement elem)
			throws ConfigurationException {
		// A missing attribute gives null, which matches no type, so null is returned.
		String borderType= elem.getStringValue(PROP_BORDER, null);
		Border border= null;
		// Gray unless a color attribute is present; only line and matte borders use it.
		Color color= Color.GRAY;
		if (elem.checkForAttribute(PROP_COLOR)) {
			color= ConfigurationElementUtils.getColor(elem, PROP_COLOR, color);
		}
		if (BORDER_TYPE_BEVEL_BORDER.equalsIgnoreCase(borderType)
				|| BORDER_TYPE_BEVEL.equalsIgnoreCase(borderType)) {
			// Bevel borders are always lowered; no attribute changes that.
			border= CezanneBorderFactory
					.createBevelBorder(BevelBorder.LOWERED);
		} else if (BORDER_TYPE_ETCHED_BORDER.equalsIgnoreCase(borderType)
				|| BORDER_TYPE_ETCHED.equalsIgnoreCase(borderType)) {
			border= CezanneBorderFactory.createEtchedBorder();
		} else if (BORDER_TYPE_LINE_BORDER.equalsIgnoreCase(borderType)
				|| BORDER_TYPE_LINE.equalsIgnoreCase(borderType)) {
			border= CezanneBorderFactory.createLineBorder(color);
		} else if (BORDER_TYPE_COMPOUND_BORDER.equalsIgnoreCase(borderType)
				|| BORDER_TYPE_COMPOUND.equalsIgnoreCase(borderType)) {
			border= CezanneBorderFactory.createCompoundBorder();
		} else if (BORDER_TYPE_MATTE.equalsIgnoreCase(borderType)
				|| BORDER_TYPE_MATTE_BORDER.equalsIgnoreCase(borderType)) {
			// borderPx defaults to 1 on every side and replaces the default only with exactly four
			// values, passed to the factory in the order given.
			int[] px= { 1, 1, 1, 1 };
			if (elem.checkForAttribute("borderPx")) {
				int[] t= elem.getAttributeAsIntArray("borderPx");
				if (t != null && t.length == 4) {
					px= t;
				}
			}
			return CezanneBorderFactory.createMatteBorder(px[0], px[1], px[2],
					px[3], color);
		} else if (BORDER_TYPE_EMPTY.equalsIgnoreCase(borderType)
				|| BORDER_TYPE_EMPTY_BORDER.equalsIgnoreCase(borderType)) {
			// Same borderPx handling as matte, but the border paints nothing and only reserves
			// space.
			int[] px= { 1, 1, 1, 1 };
			if (elem.checkForAttribute("borderPx")) {
				int[] t= elem.getAttributeAsIntArray("borderPx");
				if (t != null && t.length == 4) {
					px= t;
				}
			}
			return CezanneBorderFactory.createEmptyBorder(px[0], px[1], px[2],
					px[3]);
		}
		return border;
	}

}
