/*
 * Builds a criteria-selection panel: an available list on the left, a column of add and remove
 * buttons, and a selected list with an optional operator and hide-atomics row beneath it. Criteria
 * travel between the lists through moveCriterion, which is reached from the button actions, the
 * Delete key and the shared transfer handler. Each move inserts a fresh CriterionResolverImpl for
 * the same UUID and marks the panel dirty. initActions registers actions under command keys, and
 * componentFactory later builds buttons, radios and the checkbox from those same keys, so the keys
 * must match. The AND/OR choice lives in the toggle models behind the radio keys.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.jiveX.tools.criteria.gui.CriteriaGuiFactory;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionListCellRenderer;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionListModel;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.tools.comparison.ComparisonOperator;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

public class HangingCriteriaPanel extends CriteriaGuiFactory {
    private static final String REMOVE_CRITERION_CMD = "CMD_CRITERION_REMOVE";
    public static final String OPEN_EDITOR_CMD = "CMD_OPEN_CRITERION_EDITOR";
    private static final String OPERATOR_LABEL_KEY = "LABEL_OPERATOR";
    private static final String OR_RADIO_KEY = "RADIO_OPERATOR_OR";
    private static final String AND_RADIO_KEY = "RADIO_OPERATOR_AND";
    private static final String SELECTED_CRITERIA_LABEL_KEY = "LABEL_SELECTED_CRITERIA";
    private static final String TOGGLE_HIDE_ATOMICS_CMD = "CMD_TOGGLE_HIDE_ATOMICS";
    private static final String ADD_EXTENDED_CMD = "CMD_CRITERION_ADD_EXTENDED";

    /**
     * Built lazily, and only once, by createOperatorPanel; it is null until then.
     */
    private JPanel operatorPanel;

    private JRadioButton orRadio;

    private JRadioButton andRadio;

    /**
     * Creates a new HangingCriteriaPanel object.
     */
    public HangingCriteriaPanel(CriteriaDataList criteriaData, final List<Criterion> criterionChoices) {
        // Delegates with the AND default off and availableCriteria set to null.
        this(criteriaData, criterionChoices, false, null);
    }

    public HangingCriteriaPanel(
            CriteriaDataList criteriaData, final List<Criterion> criterionChoices, boolean operatorAND,
            List<CriterionType> availableCriteria) {
        // Atomic criteria are shown by default here, because hideAtomics is passed as false.
        this(criteriaData, criterionChoices, operatorAND, false, availableCriteria);
    }

    /**
     * Creates a new HangingCriteriaPanel object.
     */
    public HangingCriteriaPanel(
            CriteriaDataList criteriaData, final List<Criterion> criterionChoices, boolean useANDAsDefaultOperator,
            boolean hideAtomics, List<CriterionType> availableCriteria) {
        super(criteriaData, criterionChoices, 0.0, 0.0, useANDAsDefaultOperator,availableCriteria);
        // listModel is assigned in createSelectedPanel, so that method must already have run by
        // the end of the superclass constructor for this call to find a model.
        listModel.setHideAtomics(hideAtomics);

        // Without the AND default, the radios keep whatever state they already have. getOperator
        // then reports AND unless OR is selected.
        if(useANDAsDefaultOperator){
       setOperator(ComparisonOperator.AND);
        }
    }

    @Override
    protected void initActions() {
        // Each action's name is the command key that componentFactory uses when it creates the
        // matching button, radio or checkbox.
        componentFactory.registerAction(new AddExtendedCriterionAction(this, ADD_EXTENDED_CMD));
        componentFactory.registerAction(new RemoveCriterionAction(this, REMOVE_CRITERION_CMD));
        // The AND and OR actions reuse the radio keys, which getOperator and setOperator also use
        // to reach the radios' toggle models.
        componentFactory.registerAction(new AndOperatorAction(this, AND_RADIO_KEY));
        componentFactory.registerAction(new OrOperatorAction(this, OR_RADIO_KEY));
        componentFactory.registerAction(new HideAtomicsAction(this, TOGGLE_HIDE_ATOMICS_CMD));
        componentFactory.registerAction(new NegateAction(this, "CMD_SERIES_NEGATE"));
        componentFactory.registerAction(new ApplyAllAction(this, "CMD_SERIES_APPLY_ALL"));
        componentFactory.registerAction(new OpenEditorAction(this, OPEN_EDITOR_CMD));
    }

    protected void fireApplyAll() {
        // The new value is the resolver chosen in the selected list, or null when nothing is
        // chosen.
        firePropertyChange("CMD_SERIES_APPLY_ALL", null,((CriterionResolver)getSelectedList().getSelectedValue()));

        // Both values are null. PropertyChangeSupport still delivers this event, because it only
        // drops events whose old and new values are equal and non-null.
        firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null, null);
    }

    protected void negateSelected() {
        // Needs an item to be chosen, since getSelectedValue returns null when none is.
        CriterionResolver criterion = (CriterionResolver)getSelectedList().getSelectedValue();
        criterion.setNegated(!criterion.isNegated());

        // Refreshes the model so that the renderer redraws the changed negation.
        listModel.refresh();

        setDirty(true);
    }

    @Override
    protected void buildLayout() {
        DirtyAwarePanel leftPanel = createAvailablePanel();
        DirtyAwarePanel rightPanel = createButtonPanel();
        DirtyAwarePanel selectedPanel = createSelectedPanel();

        // Lays out three cells in one row. The two lists grow to fill the space, while the button
        // column keeps its preferred size.
        setLayout(new CezanneMigLayout("center, fill"));
        add(leftPanel, "grow");
        add(rightPanel);
        add(selectedPanel, "grow");
    }

    @Override
    public DirtyAwarePanel createSelectedPanel() {
        selectedLabel = componentFactory.createLabel(SELECTED_CRITERIA_LABEL_KEY);

        List<CriterionResolver> items = new ArrayList<CriterionResolver>();
    	// The model starts empty, and its hide-atomics flag is the inverse of isShowAtomics().
    	listModel = new CriterionListModel(
                 items, !isShowAtomics());

        JList selectedList = new JList();
        selectedList.setCellRenderer(new CriterionListCellRenderer(true,componentFactory));
    	selectedList.setModel(listModel);
        selectedList.setDragEnabled(true);
        selectedList.setName("CriteriaSelectedList");
        // USE_SELECTION shows the drop target by selecting the item under the cursor instead of
        // drawing an insert line.
        selectedList.setDropMode(DropMode.USE_SELECTION);
        // Uses the lazily created handler from getTransferHandler, so repeated calls hand out the
        // same instance.
        selectedList.setTransferHandler(getTransferHandler());
        SwingComponentUtils.registerToolTip(selectedList);

        // Must run before the getSelectedList() calls below, which read back this list.
        setSelectedList(selectedList);

        DirtyAwarePanel panel = new DirtyAwarePanel(new CezanneBorderLayout());

        panel.add(selectedLabel, BorderLayout.NORTH);
        JScrollPane acquisitionTreeScrollPane = new JScrollPane(getSelectedList());
        acquisitionTreeScrollPane.setPreferredSize(new Dimension(350,300));
        acquisitionTreeScrollPane.setMinimumSize(new Dimension(150,150));
        panel.add(acquisitionTreeScrollPane, BorderLayout.CENTER);

        // This is the only place where the result of createOperatorPanel is added to the panel.
        if (showOperatorPanel)
        {
        	panel.add(createOperatorPanel(), BorderLayout.SOUTH);
        }

        // Delete-key and popup handling both act on this list by calling back into the panel.
        getSelectedList().addKeyListener(new DeleteKeyAdapter(this));
        getSelectedList().addMouseListener(new PopupMouseAdapter(this));

        return panel;
    }

    @Override
    public DirtyAwarePanel createButtonPanel() {
        removeButton = componentFactory.createButton(REMOVE_CRITERION_CMD);
        removeButton.setAlignmentX(0.5f);
        addExtendedButton = componentFactory.createButton(ADD_EXTENDED_CMD);
        addExtendedButton.setAlignmentX(0.5f);

        // wrap 1 stacks the buttons in a single column, and hidemode 3 lets a hidden button take
        // no space.
        DirtyAwarePanel buttonPanel = new DirtyAwarePanel(new CezanneMigLayout(
                    "ins 0, hidemode 3, gap 0,wrap 1, aligny 50%", "", "[center]"));
        buttonPanel.add(addExtendedButton,
            "gap left 3, gap right 3, gap top 1, gap bottom 2");
        buttonPanel.add(removeButton, "gap left 3, gap right 3, gap top 1, gap bottom 2");

        if (showEditorButton)
        {
            JButton editorButton = componentFactory.createButton(OPEN_EDITOR_CMD);
            editorButton.setAlignmentX(0.5f);
            // Not focusable, so clicking it leaves keyboard focus where it was.
            editorButton.setFocusable(false);
            buttonPanel.add(editorButton);
        }

        return buttonPanel;
    }

    @Override
    protected JPanel createOperatorPanel() {
        // The panel is built once; later calls return the same panel and radios.
        if (operatorPanel == null) {
            orRadio = componentFactory.createRadioButton(OR_RADIO_KEY);
            andRadio = componentFactory.createRadioButton(AND_RADIO_KEY);

            // The button group makes the AND and OR radios mutually exclusive.
            ButtonGroup bg = new ButtonGroup();
            bg.add(andRadio);
            bg.add(orRadio);

            DirtyAwarePanel panel = new DirtyAwarePanel(new CezanneFlowLayout(FlowLayout.LEADING, 5, 5));
            panel.add(componentFactory.createLabel(OPERATOR_LABEL_KEY));
            panel.add(andRadio);
            panel.add(orRadio);

            DirtyAwarePanel checkboxPanel = new DirtyAwarePanel(new CezanneFlowLayout(FlowLayout.LEADING,5, 5));
            checkboxPanel.add(componentFactory.createCheckBox(TOGGLE_HIDE_ATOMICS_CMD));

            operatorPanel = new DirtyAwarePanel(new CezanneBorderLayout());
            operatorPanel.add(panel, BorderLayout.CENTER);
            operatorPanel.add(checkboxPanel, BorderLayout.EAST);
        }

        return operatorPanel;
    }
    @Override
	protected void moveCriterion(JList selectedTransfer)
    {
        // This is false only for a null argument, since the parameter is already a JList.
        if (selectedTransfer instanceof JList)
        {
	       // The criteria are collected once before the loop, because the loop clears list
	       // selections as it goes.
	       List<CriterionResolver> transferedCriterionTypes = getTransferredList(selectedTransfer);

	        CriterionListModel selectedListModel = (CriterionListModel) getSelectedList().getModel();
	        CriterionListModel availableListModel = (CriterionListModel) getAvailableList().getModel();

	        for (CriterionResolver changedCriterion : transferedCriterionTypes)
	        {
	            // The identity of the list that was passed decides the direction of the move.
	            if (selectedTransfer == getAvailableList())
	            {
	            		// A criterion already in the selected list is skipped, so a repeated add
	            		// changes nothing and leaves the dirty flag alone.
	            		if (!selectedListModel.contains(changedCriterion))
	            		{
	            			// A new resolver for the same UUID is inserted in place of the moved
	            			// object.
	            			CriterionResolver seriesCriterion = new CriterionResolverImpl(changedCriterion.getUUID(), false);
	            			selectedListModel.addElement(seriesCriterion);
	            			availableListModel.removeElement(changedCriterion);
	            			getAvailableList().clearSelection();

	            			setDirty(true);
	            		}
	            }

	            else if (selectedTransfer == getSelectedList())
                    {
                        // If resolve throws CriterionNotFoundException, the removal steps are
                        // skipped and the loop goes on to the next criterion.
                        try
                        {
                        // A criterion that the available list already contains is left in the
                        // selected list untouched.
                        if (!availableListModel.contains(changedCriterion))
                        {
                            //only add the criterion back if it matches the current data
                            if(changedCriterion.resolve(CriteriaDataHolder.getInstance().getDataList()).matches()){

                                CriterionResolver updatedSeriesCriterion = new CriterionResolverImpl(changedCriterion.getUUID(), false);
                                availableListModel.addElement(updatedSeriesCriterion);
                            }
                    		// Removal happens whether or not the criterion matched. For example, a
                    		// criterion that fails the current data leaves the selected list but
                    		// does not reappear as available.
                    		selectedListModel.removeElement(changedCriterion);
                    		getSelectedList().clearSelection();
                    		setDirty(true);
                    		//Always uncheck when removing a criterion.
                    	        changedCriterion.setNegated(false);
                    	        }
                        }
                        catch (CriterionNotFoundException e)
                        {
                            // an unresolvable criterion stays in the selected list
                        }


	            }
	        }
	    }
    }

    @Override
    public TransferHandler getTransferHandler()
    {
        // Created on first use and reused after that.
        if (transferHandler == null)
        {
            transferHandler = new CriterionListTransferHandler();
        }

        return transferHandler;
    }

    @Override
    public void refreshPanel() {
        // Adds nothing to the superclass refresh.
        super.refreshPanel();
    }

    public ComparisonOperator getOperator(){
        // Returns OR only when its radio is selected, so with neither radio selected the result is
        // AND.
        if(componentFactory.getToggleModel(OR_RADIO_KEY).isSelected()){
            return ComparisonOperator.OR;
        }else{
            return ComparisonOperator.AND;
        }
    }

    public void setOperator(ComparisonOperator operator){
        // Each toggle is set from a comparison with its own operator, so null or any other
        // operator sets neither toggle to true.
        componentFactory.getToggleModel(AND_RADIO_KEY).setSelected(ComparisonOperator.AND.equals(operator));
        componentFactory.getToggleModel(OR_RADIO_KEY).setSelected(ComparisonOperator.OR.equals(operator));
    }
}
