/*
 * Builds the criteria part of the hanging protocol dialog: a small input form (alias name, study
 * description, modality) stacked with the sub-panels of a CriteriaEditorPanel. createPanel creates
 * the editor, arranges its left, add-button, tree and button-bar panels, and stores the form
 * components in the caller's fields table under resource keys so the caller can read them later.
 * Each text document gets the document listener from CriteriaSettings. createPanel must run before
 * getCriteria, setCriteria or setCriteriaValue, which use the editor without a null check.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.CriteriaEditorPanel;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is responsible for creating the criteria selection panel in the edit or create
 * hanging protocol dialag.
 * It initializes and holds the new criteria GUI.
 * Also provides some public methods to access the fields not needed by the criteria gui.
 *
 */
public class HangingCriteriaPanel extends HangingProtocolPanel {
	
	/**
	 * Null until createPanel runs; addPropertyChangeListener and clear skip it while null, but the
	 * criteria getters and setters do not.
	 */
	private CriteriaEditorPanel criteriaGui;
		
	//--------------------------------------------------------------------------------------------------
	public HangingCriteriaPanel( HangingContext context ) {
		super(context);
	}
	
	//--------------------------------------------------------------------------------------------------
	/**
	 * creates the panel with the criteria selection based on the current criteria set.
	 */
	//--------------------------------------------------------------------------------------------------	
	@Override
	public JPanel createPanel( Hashtable fields ) {

		// get all available criteria
		final CriteriaDataList criteriaDataList = CriteriaDataHolder.getInstance().getDataList();
		// The list of supported criteria types
		List<CriterionType> criterionTypes = new ArrayList<CriterionType>();
		// Only HP_SELECTION is listed, so the loop below collects criteria of that single type;
		// adding a type here widens both the preselection and the types handed to the editor.
		criterionTypes.add(CriterionType.HP_SELECTION);
		// find the current criteria
		List selectedCriteria = new ArrayList();
		for (CriterionType criterion : criterionTypes) {
			// Each type's matches from getByType are appended; an ArrayList keeps any duplicates.
			selectedCriteria.addAll(criteriaDataList.getByType(criterion, true));
		}

		// The editor gets the full data list, the preselected subset and the same type list used
		// to build that subset.
		this.criteriaGui = new CriteriaEditorPanel(criteriaDataList, selectedCriteria, 0.0D, 0.0D, criterionTypes );
		
		// The editor hands out its sub-panels separately, so this method lays them out itself
		// instead of adding the editor as one component.
		DirtyAwarePanel leftPanel = criteriaGui.getLeftPanel();
		JPanel leftHolder = new JPanel( new CezanneMigLayout( "center, fill" ) );

		JPanel wrapper = new JPanel( new CezanneMigLayout( "center, fill" ) );
		wrapper.add( leftPanel, "grow" );
		leftHolder.add( wrapper, "grow" );

		JPanel inputPanel = buildInputPanel( fields );

		DirtyAwarePanel treePanel = criteriaGui.getTreePanel();
		DirtyAwarePanel buttonBar = criteriaGui.getButtonBar();
		JPanel bbHolder = new JPanel( new CezanneMigLayout( "left, fill" ) );
		bbHolder.add( buttonBar );

		JPanel treeHolder = new JPanel( new CezanneMigLayout( "center, fill" ) );
		treeHolder.add( treePanel, "grow" );

		// One column with no gaps or insets: the tree grows in both directions above the button
		// bar, which only grows horizontally.
		JPanel rightHolder = new JPanel( new CezanneMigLayout( "fill, wrap 1, gap 0, insets 0" ) );
		rightHolder.add( treeHolder, "grow" );
		rightHolder.add( bbHolder, "growx" );


		DirtyAwarePanel addButtonPanel = criteriaGui.getAddButtonPanel();

		JPanel leftWrapper = new JPanel( new CezanneMigLayout( "filly, center" ) );
		leftWrapper.add( addButtonPanel, "growy" );

		JPanel criteriaGuiPanel = new JPanel( new CezanneMigLayout( "gap 1, insets 3" ) );
		// The shared size group "panel" gives the left and right holders equal sizes, with the
		// add-button column between them at its own width.
		criteriaGuiPanel.add( leftHolder, "sg panel, pushx, grow" );
		criteriaGuiPanel.add( leftWrapper, "growy" );
		criteriaGuiPanel.add( rightHolder, "sg panel, pushx, grow" );
		criteriaGuiPanel.setBorder( CezanneBorderFactory.createTitledBorder( IconResourceManager.getString( "HANGING_PROTOCOL_DIALOG_CRITERIA_SELECTION" ) ) );

		JPanel superPanel = new JPanel();
		superPanel.setLayout( new CezanneBoxLayout( superPanel, 1 ) );
		superPanel.add( inputPanel );
		superPanel.add( criteriaGuiPanel );


		// The criteria panel is always built and only hidden by the setting, so criteriaGui exists
		// even when the selection is not shown.
		criteriaGuiPanel.setVisible( CriteriaSettings.isCriteriaSelectionVisible() );

		return superPanel;
	}

//--------------------------------------------------------------------------------------------------
/**
 * populates the entered data panel.
 *
 * @return a JPanel, which can be added to the dialog
 */
//--------------------------------------------------------------------------------------------------
private JPanel buildInputPanel( Hashtable fields ) {
	// Each field is added after its label and registered in fields, so the caller looks components
	// up by key rather than by reference.
	JPanel inputPanel = new JPanel( new CezanneMigLayout("fill, gap 0") );

    JLabel      lblName    = IconResourceManager.createLabel( "LABEL_HP_ALIASNAME" );
	VisusLafControl.get().setStyle( lblName, ":visuslaf:VisusInputField" );
	inputPanel.add( lblName );
    final JTextField tfName  = new JTextField( 18 );
	lblName.setLabelFor( tfName );
	VisusLafControl.get().setStyle( tfName, ":visuslaf:VisusInputField" );
	inputPanel.add( tfName, "pushx" );
	fields.put( "LABEL_HP_ALIASNAME", tfName );
	// Without the charset bypass the name uses a LengthLimitDocument of 64; with it, a
	// FilteredDocument over a fixed character set.
	if( !CharsetBypass.isBypass() ) {
		tfName.setDocument( new LengthLimitDocument( 64 ));
	} else {
        tfName.setDocument( new FilteredDocument( "0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz äöüßÄÖÜ/()!+%@:;_&#^~,<>[]?", false, 64 ));
    }
	// The listener is attached after setDocument, because setDocument replaces the model and a
	// listener on the old document would no longer fire.
	tfName.getDocument().addDocumentListener( CriteriaSettings.getDocumentListener() );


	inputPanel.add(IconResourceManager.createLabel( "LABEL_HP_STUDYDESC" ), "growx" );
    // Items come from CriteriaSettings; the combo is editable so a value outside the list can be
    // typed.
    final JComboBox tfStudyDesc = new JComboBox(CriteriaSettings.getStudyDescriptions());
    tfStudyDesc.setMaximumRowCount(8);
	tfStudyDesc.setEditable(true);
	// The prototype value fixes the combo's preferred width from this sample text instead of from
	// its items.
	tfStudyDesc.setPrototypeDisplayValue("Studie: Thorako-Lumbaler Übergang ");
	inputPanel.add( tfStudyDesc, "pushx, align left" );
	fields.put( "TF_STUDYDESC", tfStudyDesc );

	tfStudyDesc.setToolTipText(IconResourceManager.getInstance().getResourceString( "asteriskdesc" ));
	// The editable combo's editor component is cast to JTextField so it gets the same
	// bypass-dependent document as the name field, again before the listener is added.
	if( !CharsetBypass.isBypass() ) {
		((JTextField) tfStudyDesc.getEditor().getEditorComponent() ).setDocument( new LengthLimitDocument( 64 ));
	} else {
		((JTextField) tfStudyDesc.getEditor().getEditorComponent() ).setDocument( new FilteredDocument( "0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz äöüßÄÖÜ/()!+%@:;_&#^~,<>[]?", false, 64 ));
	}
	((JTextField) tfStudyDesc.getEditor().getEditorComponent() ).getDocument().addDocumentListener(CriteriaSettings.getDocumentListener() );
 
	JLabel lblModality = IconResourceManager.createLabel("LABEL_HP_MODALITY");
	VisusLafControl.get().setStyle( lblModality, ":visuslaf:VisusInputField" );
	inputPanel.add( lblModality, "align right" );
	final JTextField tfModality = new JTextField(4);

	lblModality.setLabelFor( tfModality );
	tfModality.setToolTipText( IconResourceManager.getInstance().getResourceString( "asteriskdesc" ) );
 	// Unlike the other two fields, modality always gets a FilteredDocument, whatever the bypass
 	// setting.
 	tfModality.setDocument( new FilteredDocument( "ABCDEFGHIJKLMNOPQRSTUVWXYZ*", true, 8 ));
	tfModality.getDocument().addDocumentListener(CriteriaSettings.getDocumentListener());
	fields.put( "TF_MODALITY", tfModality );
	VisusLafControl.get().setStyle( tfModality, ":visuslaf:VisusInputField" );
	inputPanel.add( tfModality, "align right" );
	return inputPanel;
}

//--------------------------------------------------------------------------------------------------
/**
 * Add a listener to the criteria gui.
 *
 * @param propertyChangeListener
 */
//--------------------------------------------------------------------------------------------------
	@Override
	public void addPropertyChangeListener( PropertyChangeListener propertyChangeListener ) {
		// Listeners added before createPanel are dropped, since no editor exists yet to receive
		// them.
		if (this.criteriaGui != null) {
			this.criteriaGui.addPropertyChangeListener( propertyChangeListener );
		}
	}

	public List<StudyCriteria> getCriteria() {
		// Reads the criteria from the editor's current state.
		return this.criteriaGui.getStudyCriteria();
	}

	public void setCriteria( List<StudyCriteria> criteriaList ) {
		this.criteriaGui.loadStudyCriteria( criteriaList );
	}

	public void setCriteriaValue ( String key, String value ) {
		// Forwards the key and value unchanged to the editor's updateModalityValues.
		this.criteriaGui.updateModalityValues(key, value);
	}

	@Override
    public void clear() {
        // The base class is cleared first, then the editor is reset only if it has been created.
        super.clear();
		if (this.criteriaGui != null) {
			this.criteriaGui.reset();
        }
    }
}
