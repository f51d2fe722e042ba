package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.data.svs.model.CE;
import com.fenvonor.jiveX.general.data.svs.model.DescribedValueSet;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.jiveX.tools.swing.input.replacement.ReplacementHandlerTagging;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ValueSetTaggingField extends AbstractValueSetField implements ItemListener, MultiCheckboxInterface {

	/**
	 * the configuration node ID for the auto wildcard
	 * enabled flag
	 */
	private static final String CONF_AUTO_WILDCARD = "autoWildcard";
	
	/**
	 *  the maximum text length of selected value sets
	 *  for display in the button text area
	 */
	private static final int MAX_TEXT_LENGTH = 40;
	
	/**
	 * the JButton which opens the checkbox list 
	 */
	private JButton button;

	/**
	 * the checkbox list for value set selection of the CEs  
	 */
	private VisusJDialog selectionDialog;
	
	/**
	 * the millisecond timestamp just after closing the dialog
	 */
	private long closeTimestamp = 0;
	
	/**
	 * the ValueSetMultiCheckBoxField with the checkboxes for the CE additions 
	 */
	private ValueSetMultiCheckBoxField valueSetFieldOne;
	private ValueSetMultiCheckBoxField valueSetFieldTwo;
	private ValueSetMultiCheckBoxField valueSetFieldThree;
	private ValueSetMultiCheckBoxField valueSetFieldFour;
	
	/**
	 * own title for first tag value set
	 */
	private String columnNameBodyRegion = "body region";
	
	/**
	 * own title for second tag value set
	 */
	private String columnNameOrgan = "organ";
	
	/**
	 * own title for third tag value set
	 */
	private String columnNamePathology = "pathology";
	
	/**
	 * own title for fourth tag value set
	 */
	private String columnNameTagTarget = "collection";
	
	/**
	 * flag for optional column 
	 */
	private boolean isOptionalColumnPresent;
	
	/**
	 * the configuration element of this field
	 */ 
	private ConfigurationElement config;
	
	/**
	 * header text for unset selection
	 */
	private String noSelectionText;

	/**
	 * flag for the possibility to call the negation of an element
	 * resulting in an "!=" comparison
	 */
	private boolean notEqualEnabled;

	/**
	 * Constructor
	 * 
	 * @param notEqualEnabled  
	 *      true, if it should be possible to call the negation of an element 
	 *      resulting in an "!=" comparison
	 * @param logger the logger to be used 
	 * @param ri the resource interface to be used
	 */
	public ValueSetTaggingField(boolean notEqualEnabled, Logger logger, ResourceInterface ri) {
		
		super(notEqualEnabled, logger, ri);
		
		if (ri != null) {
			// The resource strings replace the English default titles only when a resource
			// interface is given.
			columnNameBodyRegion = ri.getResourceString("bodyRegion");
			columnNameOrgan = ri.getResourceString("organ");
			columnNamePathology = ri.getResourceString("pathology");
			columnNameTagTarget = ri.getResourceString("tagtarget");
		}


	}

	@Override
	protected void init(boolean notEqualEnabled) {
		
		// notEqualEnabled has no field initializer on purpose. An initializer would run after the
		// superclass constructor returns and would overwrite any value assigned through init
		// during that constructor.
		this.notEqualEnabled = notEqualEnabled;
		
	}

	/**
	 * (re-)initializes this value set field.
	 * 
	 * @param config
	 *            the configuration element of this input field to be used.
	 */
	public void initialize(ConfigurationElement config) {

		// store reference of configuration for later use
		this.config = config;

		try {
			ConfigurationElement[] configuredValueSets = config.getAllChildrenWithName("ValueSet");
			// The fourth column is used only when at least four ValueSet children are configured.
			// If the lookup throws, the flag stays false. It must be set before the calls below,
			// because both the panel layout and the setters read it.
			isOptionalColumnPresent = configuredValueSets.length > 3;
		} catch (ConfigurationException e) {
			logger.error(e.getMessage(), e);
		}

		setLayout(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));
		try {
			NameStack.push("ValueSetTagging");
			// Order matters here. initializeSelectionDialog creates the four checkbox fields that
			// initializeValueSets later configures, so swapping these calls would leave those
			// fields null.
			initializeSelectionDialog();
			initializeButton();
			initializeValueSets();
		} finally {
			NameStack.popName();
		}
	}

	/**
	 * creates a JDialog with checkboxes for the CE additions
	 */
	private void initializeSelectionDialog() {
		
		selectionDialog = createDialog();
		selectionDialog.setLayout(new CezanneMigLayout("fill, insets 0"));
		// hide the title bar of the window
		selectionDialog.setUndecorated(true);
		// hide the icon in the taskbar
		selectionDialog.setVisibleInTaskbar(false);
		// set dialog to non-modal
		selectionDialog.setModal(false);

		setDialogAlwaysOnTop();
		
		selectionDialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		GuiTestID.setComponentID(selectionDialog, "selectionDialog");

		final JPanel mainPanel = createMainPanel();
		mainPanel.setBorder(new LineBorder(Color.BLACK));
		
		// close dialog when pressing escape button
		mainPanel.registerKeyboardAction(event -> {
			selectionDialog.setVisible(false);
			// Escape closes the dialog the same way as losing focus, so it also records the close
			// time.
			closeTimestamp = System.currentTimeMillis();
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		selectionDialog.getContentPane().add(mainPanel, "grow, push");

        final JTextArea filterArea = createValueSetFilterArea();
		mainPanel.add(filterArea, "grow, wrap");

		final JPanel valueSetPanel = createValueSetPanel();
		mainPanel.add(valueSetPanel, "grow");
		
		selectionDialog.pack();

		// hide the dialog when it loses the focus
		selectionDialog.addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowLostFocus(WindowEvent e) {
				selectionDialog.setVisible(false);
				// Recording the close time here is what lets OpenPanelAction tell a closing click
				// from a new opening click.
				closeTimestamp = System.currentTimeMillis();
			}

			@Override
			public void windowGainedFocus(WindowEvent e) {
				// do nothing
			}
		});
	}

    VisusJDialog createDialog() {
        return new VisusJDialog();
    }

    void setDialogAlwaysOnTop() {
        selectionDialog.setAlwaysOnTop(true);
    }

    JPanel createMainPanel() {
        // The "[]0[]" row spec puts the filter row and the value set row directly on top of each
        // other with no gap.
        return new JPanel(new CezanneMigLayout("fill, insets 0", "[]", "[]0[]"));
    }

    private JTextArea createValueSetFilterArea() {
        final ValueSetTaggingFieldFilterListener filterListener = new ValueSetTaggingFieldFilterListener(this);

        final ValueSetTaggingFieldFilter filter = new ValueSetTaggingFieldFilter();
        filter.addPropertyChangeListener(filterListener);
        // The filter is passed as the text area's document, so typed text goes through it and its
        // property change listener. The area has 1 row and no preferred column count.
        final JTextArea filterArea = new JTextArea(filter,null, 1,0 );
        
        filterArea.setMargin(new Insets(3,3,3,3));
        filterArea.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Any click into the filter area clears the current filter text.
                filterArea.setText("");
            }
        });
        GuiTestID.setComponentID(filterArea, "filterArea");
        return filterArea;
	}

    //create jpanel for the ValueSetMultiCheckboxFields
    private JPanel createValueSetPanel(){

        final JPanel valueSetPanel = createValueSetsPanel();

        valueSetFieldOne = createCheckBoxField();
        
        // add as ItemListener
		valueSetFieldOne.addCheckBoxItemListener(this);
        
        final JScrollPane scrollPaneOne = valueSetFieldOne.getScrollPane();
        final JPanel valueSetFieldPanelOne = createPanel();
        
        //the own title of the first field
        final TitledBorder titledBorderOne = CezanneBorderFactory
            .createTitledBorder(columnNameBodyRegion);
        
        valueSetFieldPanelOne.setBorder(titledBorderOne);
        valueSetFieldPanelOne.add(scrollPaneOne);
        valueSetPanel.add(valueSetFieldPanelOne);


        valueSetFieldTwo = createCheckBoxField();
        
        // add as ItemListener
		valueSetFieldTwo.addCheckBoxItemListener(this);
        
        final JScrollPane scrollPaneTwo = valueSetFieldTwo.getScrollPane();
        final JPanel valueSetFieldPanelTwo = createPanel();
        
        //the own title of the second field
        final TitledBorder titledBorderTwo = CezanneBorderFactory
            .createTitledBorder(columnNameOrgan);
        
        valueSetFieldPanelTwo.setBorder(titledBorderTwo);
        valueSetFieldPanelTwo.add(scrollPaneTwo);
        valueSetPanel.add(valueSetFieldPanelTwo);


        valueSetFieldThree = createCheckBoxField();
        
        // add as ItemListener
		valueSetFieldThree.addCheckBoxItemListener(this);
        
        final JScrollPane scrollPaneThree = valueSetFieldThree.getScrollPane();
        final JPanel valueSetFieldPanelThree = createPanel();

        //the own title of the third field
        final TitledBorder titledBorderThree = CezanneBorderFactory
            .createTitledBorder(columnNamePathology);
        
        valueSetFieldPanelThree.setBorder(titledBorderThree);
        valueSetFieldPanelThree.add(scrollPaneThree);
        valueSetPanel.add(valueSetFieldPanelThree);

        valueSetFieldFour = createCheckBoxField();
        
        // add as ItemListener
		valueSetFieldFour.addCheckBoxItemListener(this);
        
        final JScrollPane scrollPaneFour = valueSetFieldFour.getScrollPane();
        final JPanel valueSetFieldPanelFour = createPanel();

        //the own title of the fourth field
        final TitledBorder titledBorderFour = CezanneBorderFactory
            .createTitledBorder(columnNameTagTarget);
        
        valueSetFieldPanelFour.setBorder(titledBorderFour);
        valueSetFieldPanelFour.add(scrollPaneFour);
    	// The fourth field is always built, so methods such as reset and sortBoxes can call it
    	// without a null check. Only its panel is left out when the column is not configured.
    	if (isOptionalColumnPresent) {
    		valueSetPanel.add(valueSetFieldPanelFour);
    	}
        
        return valueSetPanel;
	}
	
	ValueSetMultiCheckBoxField createCheckBoxField() {
		
        final ValueSetMultiCheckBoxField multiCheckBoxField = new ValueSetMultiCheckBoxField(
                notEqualEnabled, logger, ri);
        multiCheckBoxField.initialize();
        return multiCheckBoxField;
    }

    JPanel createPanel() {
        return new JPanel(new CezanneBorderLayout());
    }

    JPanel createValueSetsPanel() {
        return new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));
    }

    /**
	 * creates that button, which shows the checkbox list
	 */
	private void initializeButton() {
		
		// ri must be non-null here, although the constructor accepts null.
		noSelectionText = ri.getResourceString("MULTICHOICE_ALL");

		final OpenPanelAction openPanelAction = new OpenPanelAction(noSelectionText);

		button = new VisusButton(openPanelAction);
		button.setMargin(new Insets(0, 3, 0, 3));
		button.setText(noSelectionText);
		button.setToolTipText("");
		GuiTestID.setComponentID(button, "multiSelection");
		add(button);

		ToolTipManager.sharedInstance().registerComponent(button);

	}

	/**
	 * Replaces only the reference used by getSelectionButton and updateButtonText. The button
	 * already added to the layout stays where it is.
	 */
	void setButton(final JButton button) {
		this.button = button;
	}

	/**
	 * Initializes the ValueSetMultiCheckBoxField components with the ValueSet entries
	 * of the configuration.
	 */
	private void initializeValueSets(){

		List<String> valueSetIds = new ArrayList<String>();
		List<String> valueSetVersions = new ArrayList<String>();
		List<String> valueSetLanguages = new ArrayList<String>();
		List<String> serviceNames = new ArrayList<String>();
		boolean autoWildcard = false;

		try {
			// Defaults to false when the key is absent or reading the configuration throws before
			// this point.
			autoWildcard = config.getBooleanValue(CONF_AUTO_WILDCARD, false);
			final ConfigurationElement[] configuredValueSets = config.getAllChildrenWithName("ValueSet");
			for (int i = 0; i < configuredValueSets.length; i++) {
				valueSetIds.add(configuredValueSets[i].getStringValue("id"));
				valueSetVersions.add(configuredValueSets[i].getStringValue("version",""));
				valueSetLanguages.add(configuredValueSets[i].getStringValue("lang",""));
				serviceNames.add(configuredValueSets[i].getStringValue("serviceName"));
			}

		} catch (ConfigurationException e) {
			logger.error(e.getMessage(), e);
		}

		// Each setter reads entries 0 to 2 without checking, so fewer than three configured
		// ValueSets (or an exception that leaves the lists empty) ends in
		// IndexOutOfBoundsException. A fourth entry is read only when the optional column is
		// present, and further entries are ignored.
		setAutoWildcards(autoWildcard);
		setValueSetIDs(valueSetIds);
		setValueSetVersions(valueSetVersions);
		setValueSetLangs(valueSetLanguages);
		setServiceNames(serviceNames);
	}

	@Override
	public boolean hasValue() {
			return valueSetFieldOne.hasValue()||valueSetFieldTwo.hasValue()||valueSetFieldThree.hasValue()||valueSetFieldFour.hasValue();
	}

	@Override
	public String getValue() {
		return null;
	}


	@Override
	public SQLValueField getSQLValue() {
		// All four columns are merged into one list with no column index. Without a replaceHandler
		// the result is null.
		List<CE> selectedCEs = new ArrayList<>();

		selectedCEs.addAll(valueSetFieldOne.getSelectedCE());
		selectedCEs.addAll(valueSetFieldTwo.getSelectedCE());
		selectedCEs.addAll(valueSetFieldThree.getSelectedCE());
		selectedCEs.addAll(valueSetFieldFour.getSelectedCE());

		if (replaceHandler != null) {
			return replaceHandler.getSQLValue(selectedCEs, null, false);
		}
		return null;
	}
	
	/**
	 * Collecting all ValueSet entries as SQLValueFields.
	 * @return A List with all ValueSet values of the plugin.
	 */
	public List<SQLValueField> getSQLValues() {
		
		List<SQLValueField> valueFields = new ArrayList<>();
		
		List<CE> selectedCEFieldOne = valueSetFieldOne.getSelectedCE();
		valueFields.addAll(getSQLValue(0, selectedCEFieldOne));
		
		List<CE> selectedCEFieldTwo = valueSetFieldTwo.getSelectedCE();
		valueFields.addAll(getSQLValue(1, selectedCEFieldTwo));
		
		List<CE> selectedCEFieldThree = valueSetFieldThree.getSelectedCE();
		valueFields.addAll(getSQLValue(2, selectedCEFieldThree));
		
		// The fourth column takes part only when it is configured, so the indices stay in line
		// with the visible columns.
		if (isOptionalColumnPresent) {
			List<CE> selectedCEFieldFour = valueSetFieldFour.getSelectedCE();
			valueFields.addAll(getSQLValue(3, selectedCEFieldFour));
		}
		
		return valueFields;
	}


	private List<SQLValueField> getSQLValue(int datafieldIndex, List<CE> selectedCEs) {

		// A replaceHandler that is not a ReplacementHandlerTagging fails here with
		// ClassCastException. A null one passes the cast and is caught by the check below.
		ReplacementHandlerTagging replaceHandlerTagging = (ReplacementHandlerTagging) replaceHandler;

		List<SQLValueField> valueField = new ArrayList<>();

		if (replaceHandler != null) {
			if (!selectedCEs.isEmpty()) {
				// An empty selection adds no entry, so the result can hold fewer items than there
				// are columns. datafieldIndex is 0 to 3 in column order: body region, organ,
				// pathology, tag target.
				valueField.add(replaceHandlerTagging.getSQLValue(selectedCEs, null, false, datafieldIndex));
			}
		}
		return valueField;
	}


	@Override
	public boolean checkValue() {
		return true;
	}

	@Override
	public void reset() {
		valueSetFieldOne.reset();
		valueSetFieldTwo.reset();
		valueSetFieldThree.reset();
		valueSetFieldFour.reset();
	}

	@Override
	public void setValueAt(int index, Object value) throws IndexOutOfBoundsException, IllegalArgumentException {
		// Not necessary in the case of tag value sets
	}
	
	@Override
	public Object getValueAt(int index) throws IndexOutOfBoundsException {
		// Not necessary in the case of tag value sets
		return null;
	}
	
	@Override
	public int getNumberOfValues() {
		// The whole multi-column selection counts as a single value.
		return 1;
	}

	@Override
	public void removeInputFieldValueChangedListener(InputFieldValueChangedListener l) {
		// Not necessary in the case of tag value sets		
	}

	@Override
	public void addInputFieldValueChangedListener(InputFieldValueChangedListener l) {
		// Not necessary in the case of tag value sets		
	}

	@Override
	public void setResetEnabled(boolean resetEnabled) {
		// Not necessary in the case of tag value sets
	}

	@Override
	public boolean isResetEnabled() {
		return true;
	}

	@Override
	protected JComponent getMainGUIComponent() {
	    return button;
	}

	@Override
	public boolean isAutoWildcard() {
		return false;
	}

	@Override
	public void setAutoWildcard(boolean enabled) {
		//method unneccessary in this field
	}
	
	@Override
	public void setGuiTestName(String guiTestName) {
		//method unneccessary in this field
	}
	
	@Override
	public void allowUserInput(boolean enabled) {
		//method unneccessary in this field
	}

	@Override
	public long getDialogCloseTimestamp() {
		return closeTimestamp;
	}

	@Override
	public VisusJDialog getSelectionDialog() {
	    return selectionDialog;
	}
	
	@Override
	public JButton getSelectionButton() {
		return button;
	}
	@Override
	public List<JCheckBox> getCheckBoxes() {		
		List<JCheckBox> checkBoxes = new ArrayList<>();
		
		// Nothing is returned until the first field is initialized. After that all four fields are
		// included, even when the fourth column is not shown.
		if(valueSetFieldOne.isInitialized()) {
			checkBoxes.addAll(valueSetFieldOne.getCheckBoxes());
			checkBoxes.addAll(valueSetFieldTwo.getCheckBoxes());
			checkBoxes.addAll(valueSetFieldThree.getCheckBoxes());
			checkBoxes.addAll(valueSetFieldFour.getCheckBoxes());
		}				
		return checkBoxes;
	}

	@Override
	public void sortBoxes() {
		
		valueSetFieldOne.sortBoxes();
		valueSetFieldTwo.sortBoxes();		
		valueSetFieldThree.sortBoxes();
		valueSetFieldFour.sortBoxes();
		
	}

	@Override
	public JPanel getCheckBoxPanel() {
		//method unneccessary in this field
		return null;
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		
		super.addKeyListener(listener);
		
		valueSetFieldOne.addKeyListener(listener);
		valueSetFieldTwo.addKeyListener(listener);
		valueSetFieldThree.addKeyListener(listener);
		
    	if (isOptionalColumnPresent) {
    		// Key listeners reach the fourth field only when its column is shown.
    		valueSetFieldFour.addKeyListener(listener);
    	}

	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {

		updateButtonText();

	}
	
	/**
	 * Update text of open button dependent on checkbox selection state in the checkbox list 
	 */
	private void updateButtonText() {
		
		final StringBuilder tooltipTextBuilder = new StringBuilder();

		boolean hasSelectedCheckBoxes = false;
		
		final List<JCheckBox> checkBoxes = getCheckBoxes();
		for (JCheckBox checkBox : checkBoxes) {

			if (checkBox.isSelected()) {
				hasSelectedCheckBoxes = true;
				// The html prefix is written only before the first selected box, and later ones
				// are separated by blank lines. With nothing selected the tooltip is the empty
				// string.
				if (tooltipTextBuilder.length() == 0) {
					tooltipTextBuilder.append("<html><body>");
				} else {
					tooltipTextBuilder.append("<br><br>");
				}
				final String text = checkBox.getText();
				tooltipTextBuilder.append(text);
			}
		}

		// smaller margins when a selection is shown, wider margins for the default text
		Insets insets;
		if(hasSelectedCheckBoxes){
			insets = new Insets(0, 3, 0, 3);
		} else {
			insets = new Insets(0, 10, 0, 10);
		}
		getSelectionButton().setMargin(insets);
		
		getSelectionButton().setText(generateButtonText());
		getSelectionButton().setToolTipText(tooltipTextBuilder.toString());
	}

	private String generateButtonText() {
		
		String buttonText = noSelectionText;
		final StringBuilder buttonTextBuilder = new StringBuilder();
		
		boolean hasSelectedCheckBoxes = false;
		
		final List<JCheckBox> checkBoxes = getCheckBoxes();
		for (JCheckBox checkBox : checkBoxes) {

			if (checkBox.isSelected()) {
				hasSelectedCheckBoxes = true;
				if (buttonTextBuilder.length() > 0) {
					buttonTextBuilder.append(", ");
				}
				buttonTextBuilder.append(checkBox.getText());
			}
		}

		// Only the joined selection is shortened. Example: 45 characters become the first 40 plus
		// "...", 43 in total. The no-selection text is returned unchanged.
		if (buttonTextBuilder.toString().length() > MAX_TEXT_LENGTH) {
			
			buttonTextBuilder.setLength(MAX_TEXT_LENGTH);
			buttonTextBuilder.append("...");
			
		}
		
		if (hasSelectedCheckBoxes) {
			buttonText = buttonTextBuilder.toString(); 
		}

		return buttonText;
	}
	
	/**
	 * sets whether the default wildcards are placed around
	 * the user entered text
	 * @param autoWildcard true if autoWildcard is active, else false
	 */
	public void setAutoWildcards(boolean autoWildcard){
		valueSetFieldOne.setAutoWildcard(autoWildcard);
		valueSetFieldTwo.setAutoWildcard(autoWildcard);
		valueSetFieldThree.setAutoWildcard(autoWildcard);
		valueSetFieldFour.setAutoWildcard(autoWildcard);
	}

	/**
	 * Storing the corresponding valueSetIDs to the ValueSetMultiCheckBoxField
	 * @param valueSetIds a list with value set IDs as strings,
	 *      at least three entries
	 */
	public void setValueSetIDs(List<String> valueSetIds){

		valueSetFieldOne.setValueSetID(valueSetIds.get(0));
		valueSetFieldTwo.setValueSetID(valueSetIds.get(1));
		valueSetFieldThree.setValueSetID(valueSetIds.get(2));

    	if (isOptionalColumnPresent) {
    		valueSetFieldFour.setValueSetID(valueSetIds.get(3));
    	}
	}

	/**
	 * Storing the corresponding valueSetVersions to the ValueSetMultiCheckBoxField
	 * @param valueSetVersions a list of value set versions as strings,
	 *      at least three entries
	 */
	public void setValueSetVersions(List<String> valueSetVersions){

		valueSetFieldOne.setValueSetVersion(valueSetVersions.get(0));
		valueSetFieldTwo.setValueSetVersion(valueSetVersions.get(1));
		valueSetFieldThree.setValueSetVersion(valueSetVersions.get(2));

    	if (isOptionalColumnPresent) {
    		valueSetFieldFour.setValueSetVersion(valueSetVersions.get(3));
    	}

	}

	/**
	 * Storing the corresponding valueSetLangs to the ValueSetMultiCheckBoxField
	 * @param valueSetLanguages a list of value set languages as string,
	 *      at least three entries
	 */
	public void setValueSetLangs(List<String> valueSetLanguages){

		valueSetFieldOne.setValueSetLang(valueSetLanguages.get(0));
		valueSetFieldTwo.setValueSetLang(valueSetLanguages.get(1));
		valueSetFieldThree.setValueSetLang(valueSetLanguages.get(2));

    	if (isOptionalColumnPresent) {
    		valueSetFieldFour.setValueSetLang(valueSetLanguages.get(3));
    	}

	}

	/**
	 * Saves the corresponding serviceNames to the ValueSetMultiCheckBoxField
	 * @param serviceNames a list of service names as strings,
	 *      at least three values
	 */
	public void setServiceNames(List<String> serviceNames){

		valueSetFieldOne.setServiceName(serviceNames.get(0));
		valueSetFieldTwo.setServiceName(serviceNames.get(1));
		valueSetFieldThree.setServiceName(serviceNames.get(2));

    	if (isOptionalColumnPresent) {
    		valueSetFieldFour.setServiceName(serviceNames.get(3));
    	}

	}


	/**
	 * Returns all valueSetIds of the ValueSet entries from this plugin
	 * @return a list containing the value set ids,
	 *      containing at least three entries
	 */
	public List<String> getValueSetIDs() {

		List<String> valueSetIds = new ArrayList<>();

		valueSetIds.add(valueSetFieldOne.getValueSetID());
		valueSetIds.add(valueSetFieldTwo.getValueSetID());
		valueSetIds.add(valueSetFieldThree.getValueSetID());

    	if (isOptionalColumnPresent) {
    		valueSetIds.add(valueSetFieldFour.getValueSetID());
    	}

		return valueSetIds;
	}

	/**
	 * Returns all valueSetVersions of the ValueSet entries from this plugin.
	 * @return a list containing the value set versions,
	 *      containing at least three entries
	 */
	public List<String> getValueSetVersions() {

		List<String> valueSetVersions = new ArrayList<>();

		valueSetVersions.add(valueSetFieldOne.getValueSetVersion());
		valueSetVersions.add(valueSetFieldTwo.getValueSetVersion());
		valueSetVersions.add(valueSetFieldThree.getValueSetVersion());

    	if (isOptionalColumnPresent) {
    		valueSetVersions.add(valueSetFieldFour.getValueSetVersion());
    	}

		return valueSetVersions;
	}

	/**
	 * Clears the lists of checkBoxes for all ValueSetMultiCheckBoxFields
	 */
	public void clearCheckboxes() {
		valueSetFieldOne.getCheckBoxes().clear();
		valueSetFieldTwo.getCheckBoxes().clear();
		valueSetFieldThree.getCheckBoxes().clear();
		valueSetFieldFour.getCheckBoxes().clear();
	}

	/**
	 * Clears the Maps of CheckboxConceptMaps for all ValueSetMultiCheckBoxFields
	 */
	public void clearCheckboxConceptMaps() {
		valueSetFieldOne.getCheckBoxConceptMap().clear();
		valueSetFieldTwo.getCheckBoxConceptMap().clear();
		valueSetFieldThree.getCheckBoxConceptMap().clear();
		valueSetFieldFour.getCheckBoxConceptMap().clear();
	}

	/**
	 * Passes the requested value sets to the ValueSetMultiCheckBoxFields
	 * @param valueSets a list of responded Valuesets,
	 *      containing at least three valuesets
	 */
	public void setValueSets(List<DescribedValueSet> valueSets) {
		valueSetFieldOne.setValueSet(valueSets.get(0));
		valueSetFieldTwo.setValueSet(valueSets.get(1));
		valueSetFieldThree.setValueSet(valueSets.get(2));

    	if (isOptionalColumnPresent) {
    		valueSetFieldFour.setValueSet(valueSets.get(3));
    	}

	}
	
    /**
     * passes the given filter-String to each MulticheckBoxField
     * 
     * @param filteredName the filter-String
     */
	public void setFilteredValueSets(String filteredName) {
		valueSetFieldOne.setFilteredValueSets(filteredName);
		valueSetFieldTwo.setFilteredValueSets(filteredName);
		valueSetFieldThree.setFilteredValueSets(filteredName);

    	if (isOptionalColumnPresent) {
    		valueSetFieldFour.setFilteredValueSets(filteredName);
    	}

	}

    
	//ACTIONCLASS --------------------------------------------------
    class OpenPanelAction extends VisusAction{

		/** serialVersionUID */
        private static final long serialVersionUID = 1L;

		/**
	     * sets a command string for the action
	     * 
	     * @param actionCommandKey
	     *            the command string
	     */
	    public OpenPanelAction(String actionCommandKey) {
	        super(actionCommandKey);
	    }

	    @Override
	    public void actionPerformed(ActionEvent event) {
	        // The dialog hides itself when it loses focus, and a click on this button is what
	        // takes the focus away, so that click first closes the dialog and then fires this
	        // action. Clicks within 250 ms of the recorded close time are dropped so the same
	        // click does not reopen it. Before the first close the timestamp is 0, so the first
	        // click always passes.
	        final long currentTime = System.currentTimeMillis();
	   
	        // ignore clicks shortly after the dialog was closed
	        if ((currentTime - getDialogCloseTimestamp()) < 250) {
	            return;
	        }
	       
	        // Sorting happens before each opening, so the order shown reflects the selections made
	        // since the last time.
	        sortBoxes();
	        int addX = 15;   // additional x position depending on the looks of the selection list
	                                   // for example checkbox/icon to display
	        Rectangle taskbarBounds = ScreenProperties.getTaskbarBounds();
	       
	        // distinguish vertical and horizontal taskbars. Vertical taskbars at the left or right
	        // side of a screen
	        final boolean horizontalTaskbar = taskbarBounds != null &&
	                                          taskbarBounds.getWidth() > taskbarBounds.getHeight();
	       
	        // Packing before reading the size makes the position and height match the current,
	        // sorted and filtered checkbox content.
	        getSelectionDialog().pack();

            // calculate the correct position and size of the dialog
	        final Dimension selectionListDimension = getSelectionDialog().getSize();
	        Rectangle buttonBounds = getSelectionButton()
	                .getBounds();
	        Point buttonPosition = getSelectionButton()
	                .getLocation();
	        SwingUtilities.convertPointToScreen(buttonPosition, getSelectionButton());
	       
	        Monitor mon = ScreenProperties.getMonitorAtScreenPosition(buttonPosition.x, buttonPosition.y);
	        // If the button's left edge is on no monitor, the right edge is tried next, for a
	        // button that straddles two monitors.
	        if (mon == null) {
	            mon = ScreenProperties.getMonitorAtScreenPosition(buttonPosition.x + getSelectionButton().getWidth(), buttonPosition.y);
	        }
	       
	        int xPos=0, yPos = (int) (buttonPosition.y + buttonBounds.getHeight());
	        // The 300 px cap applies only when no monitor is found at the button position.
	        int h=Math.min(selectionListDimension.height, 300);
	        xPos = buttonPosition.x;
	       
	        if (mon != null) {
	            // monitor found where button is, calculate with max and min positions
	            // of the found monitor
	            h = Math.min(selectionListDimension.height, (mon.getY()+mon.getHeight()-yPos));
	            // keep the dialog within the right edge of the monitor, with a small buffer if it is cut in height
	            xPos = Math.min(xPos, (xPos = mon.getX() + mon.getWidth() - getSelectionDialog().getWidth() - ((selectionListDimension.height > h) ? addX : 0)));
	        }
	       
	        // The extra addX width is added only when the list was cut in height. The same width
	        // expression is repeated in setVisible below and must stay in step with this one.
	        Rectangle newSelectionListBounds = new Rectangle(xPos, yPos, selectionListDimension.width + ((selectionListDimension.height > h) ? addX : 0), h);
	       
	        // check if the selection list would overlap with the taskbar and reduce or move
	        // the selection list accordingly
	        if (taskbarBounds != null && taskbarBounds.intersects(newSelectionListBounds)) {
	            if (horizontalTaskbar) {
	                if (taskbarBounds.getY() > newSelectionListBounds.getY()) {
	                    // A horizontal taskbar below the list shortens it so it ends at the
	                    // taskbar's top. Example: yPos 900, h 180 and taskbar y 1040 give h = 180
	                    // - (1080 - 1040) = 140.
	                    h = (int) (h - (yPos + h - taskbarBounds.getY()));
	                }
	            } else {
	                if (taskbarBounds.getX() > newSelectionListBounds.getX()) {
	                    // A vertical taskbar to the right shifts the list left by the overlap plus
	                    // addX, and the width is kept.
	                    int delta = (int) (xPos + selectionListDimension.width - taskbarBounds.getX()) + addX;
	                    xPos -= delta;
	                }
	            }
	        }
	       
	        getSelectionDialog().setVisible(true, new Point(xPos, yPos), new Dimension(selectionListDimension.width + ((selectionListDimension.height > h) ? addX : 0), h));
	    }
	 
	}

}
