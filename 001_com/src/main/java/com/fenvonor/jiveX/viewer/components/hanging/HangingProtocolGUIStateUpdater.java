/*
 * Keeps the widgets of the hanging protocol editor dialog in line with which commands are
 * currently selected in the editor controller. updateState is the entry point: it walks the dialog
 * section by section, reading each command through the controller. Small helpers then enable or
 * disable the dependent combos, text fields, radio pairs and registry actions, clearing values
 * when disabled and choosing a default when enabled. Several steps also deselect dependent
 * commands, and later reads in the same pass see that cleared state, so the order of steps
 * matters. Some sections are handled only when the license manager allows mammo/tomo, image
 * registration or waveforms.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.TristateAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.SelectionState;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.hanging.combo.ComboEntry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Stores no widget state between calls; each call reads the current dialog, command selection and
 * resource actions again through the controller and the registry.
 */
public class HangingProtocolGUIStateUpdater {

    /**
     * Used only to warn when an action lookup by command name fails in isActionEnabled or
     * setActionEnabled.
     */
    private static final Logger LOG = LoggerFactory.getInstance( "jx.vb.hanging" );

    /**
     * Appended to a label key to fetch its display text from the registry, e.g.
     * "LABEL_HP_WINCENTER" becomes "LABEL_HP_WINCENTER.NAME".
     */
    private static final String NAME_SUFFIX = ".NAME";
    private HangingProtocolEditor controller;
    /**
     * Registry for the hanging protocol resource path; every action lookup and label text in this
     * class goes through it.
     */
    private ResourceActionRegistry resources = ResourceManager.getRegistry( ResourcePath.VB_HANGING_PROTOCOL );

    /**
     * The controller supplies the dialog, the command selection state, the listeners and the
     * series slots that every update reads and writes.
     */
    public HangingProtocolGUIStateUpdater(HangingProtocolEditor controller) {
        this.controller = controller;
    }


    /**
     * Brings the whole dialog in line with the current command selection in one pass. Dependent
     * commands are switched off before the values that depend on them are read, so moving a block
     * can change the outcome for later blocks.
     */
    public void updateState() {

        updateComboSelectFirst( controller.isCommandSelected("CMD_HP_APPLYMODE"), controller.getDialog().getApplyModeBox() );
        int i = controller.getDialog().getFilterBox().getSelectedIndex() == 0 ? 1 : 0;
        boolean sort = controller.isCommandSelected( "CMD_HP_FILTER" ) && i != 0;
        updateComboSelectFirst( controller.isCommandSelected("CMD_HP_FILTER"), controller.getDialog().getFilterBox() );
        updateComboSelectFirst( sort, controller.getDialog().getInterpolationBox() );
        updateComboSelectFirst( controller.isCommandSelected("CMD_HP_FILTER2"), controller.getDialog().getSharpenFilterBox() );
        // The radius and amount fields share one command, so they are enabled and cleared
        // together.
        updateTextField( controller.isCommandSelected("CMD_HP_SHARPEN_PARAMETERS"), controller.getDialog().getSharpenRadiusField() );
        updateTextField( controller.isCommandSelected("CMD_HP_SHARPEN_PARAMETERS"), controller.getDialog().getSharpenAmountField() );
        // Outside a mammo or tomo license the CLAHE field is neither enabled, disabled nor cleared
        // here.
        if(LicenseManager.getInstance().isMammoOrTomo())
            updateTextField(controller.isCommandSelected("CMD_HP_CLAHE_PARAMETERS"), controller.getDialog().getClaheClipLimitField());

        // The fullscreen matrix selection and its two scope actions follow one command.
        boolean enlarge = controller.isCommandSelected("CMD_HP_FULLSCREENMATRIX");
        controller.getDialog().getFullscreenMatrixSelection().setEnabled(enlarge);

        setActionEnabled("CMD_HP_FSMATRIXFORSERIES", enlarge);
        setActionEnabled("CMD_HP_FSMATRIXFORMONITOR", enlarge);

        // updateChoiceButtons looks up the radio buttons named by appending each choice to the
        // command, e.g. "CMD_HP_FUNCPANELSTATECHOICE_VISIBLE".
        updateChoiceButtons("CMD_HP_FUNCPANELSTATE", "CHOICE_VISIBLE", "CHOICE_INVISIBLE");
        updateChoiceButtons("CMD_HP_FUNCPANELFIXED", "enabled", "disabled");

        boolean showGui = controller.isCommandSelected("CMD_HP_FUNCPANELFIXED");

        setActionEnabled("CMD_HP_ACTIVETAB", showGui);

        // Deselecting the active-tab command when the panel is not fixed makes the combo check
        // below see false and disable the tab box.
        if (!showGui) {
            controller.setCommandSelected("CMD_HP_ACTIVETAB", false);
        }

        updateComboSelectFirst(
            controller.isCommandSelected( "CMD_HP_ACTIVETAB" ) && controller.isCommandSelected(
                "CMD_HP_FUNCPANELFIXED" ) && controller.getDialog().getRadioButton( "CMD_HP_FUNCPANELFIXEDenabled" ).isEnabled(),
            controller.getDialog().getActiveTabBox() );


        // The default colour box is the only combo in this method that falls back to its last
        // entry rather than its first.
        updateComboSelectLast( controller.isCommandSelected("CMD_HP_DEFAULTANNOTCOLOR"),
            controller.getDialog().getDefaultColorBox());

        updateChoiceButtons("CMD_HP_CUTLINES", "CHOICE_VISIBLE", "CHOICE_INVISIBLE");

        if (LicenseManager.getInstance().isImageRegistrationAllowed()) {
            updateChoiceButtons("CMD_HP_APPLYIMAGEREGISTRATION", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_CREATEIMAGEREGISTRATION", "enabled", "disabled");
        }

        updateChoiceButtons("CMD_HP_SHOWNAVIGATIONBARS", "CHOICE_VISIBLE", "CHOICE_INVISIBLE");

        updateChoiceButtons("CMD_HP_SHOWECG", "enabled", "disabled");

        updateChoiceButtons("CMD_HP_ADJUSTRULER", "enabled", "disabled");

        updateChoiceButtons("CMD_HP_SHOWFOCUSFRAME", "enabled", "disabled");

        updateChoiceButtons("CMD_HP_MULTIFRAMEAUTOPLAY", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_MULTIFRAMECYCLING", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_SAMESPEED", "enabled", "disabled");

        updateComboSelectFirst( controller.isCommandSelected("CMD_HP_CINEIMAGESELECTION" ),
                controller.getDialog().getCineSelectionBox());

        updateTextField(controller.isCommandSelected("CMD_HP_CINEFRAMERATE"), controller.getDialog().getCineFrameRateField());

        updateChoiceButtons("CMD_SYNCSCROLLIMGPLANES", "enabled", "disabled");
        updateChoiceButtons("CMD_SYNCPANZOOMIMGPLANES", "enabled", "disabled");

        updateChoiceButtons("CMD_HP_SYNCSCROLLIMGPOS", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_SYNCLINKEDWINDOWING", "enabled", "disabled");

        updateChoiceButtons("CMD_HP_FIXEDANNOT_PATINFO", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_FIXEDANNOT_RULER", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_FIXEDANNOT_ORIENTATION", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_FIXEDANNOT_USERDEF", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_FIXEDANNOT_WLZ", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_FIXEDANNOT_IMAGENO", "enabled", "disabled");
        if(LicenseManager.getInstance().isTomo())
            updateChoiceButtons("CMD_HP_FIXEDANNOT_TOMOSYNTHESIS_SLAB", "enabled", "disabled");

        updateChoiceButtons( "CMD_HP_SHOW_CADMARKER", "enabled", "disabled" );
        
        updateComboSelectFirst( controller.isCommandSelected( "CMD_HP_CADMARKER_RESOLUTION" ), controller.getDialog().getCadResolutionBox() );

        // Chaining a next protocol governs the next-protocol box, the go-to button and both skip
        // options.
        boolean nextHp = controller.isCommandSelected("CMD_HP_NEXTHANGINGPROT");

        updateComboSelectFirst( nextHp, controller.getDialog().getNextProtocolBox() );
        controller.getDialog().getGotoChainedButton().setEnabled( nextHp );
        controller.getDialog().getSkipIfNoTomoCheckBox().setEnabled( nextHp );

        // Clearing both skip commands here means skipHp below reads false whenever chaining is
        // off, so the skip field and its suffix label are disabled and cleared.
        if( !nextHp ) {
            controller.setCommandSelected( "CMD_HP_SKIPHPIFNOPRIOR", false );
            controller.setCommandSelected( "CMD_HP_SKIPHPIFNOTOMOAVAILABLE", false );
        }

        boolean skipHp = controller.isCommandSelected("CMD_HP_SKIPHPIFNOPRIOR");
        // enable combo only if next hp is selected and if
        // "skip if no prior" is selected
        updateTextField( nextHp && skipHp, controller.getDialog().getSkipIfNoPriorField() );
        controller.getDialog().getSkipIfNoPriorSuffixLabel().setEnabled( nextHp && skipHp );
        controller.getDialog().getSkipIfNoPriorCheckBox().setEnabled( nextHp );

        // The matrix series description field is enabled on every pass, independent of any
        // command.
        controller.getDialog().getTextField("LABEL_HP_MATRIX_SERIES_DESCRIPTION").setEnabled( true );

        updateStudyIndexState();

        updateTimeSeriesCombo();

        // The image index combo is editable only when the wildcard entry is selected or the
        // selection is not a ComboEntry, such as a typed string; any other ComboEntry makes it
        // read-only. With no selection its editability is left unchanged.
        setActionEnabled("CMD_HP_MATRIX_IMAGE_INDEX",true);
        updateComboSelectFirst( controller.isCommandSelected("CMD_HP_MATRIX_IMAGE_INDEX"), controller.getDialog().getImageIndexCombo() );
        Object comboEntry = controller.getDialog().getImageIndexCombo().getSelectedItem();

        if( comboEntry != null ) {
            JComboBox combo = controller.getDialog().getImageIndexCombo();
            if( comboEntry instanceof ComboEntry ) {
                
                if( comboEntry.equals( HangingMatrixPanel.wildcardEntry )) {
                    combo.setEditable( true );
                }
                else {
                    combo.setEditable( false );
                }
            }
            else {
                combo.setEditable( true );
            }
        }

        // These actions are always enabled; only their combos follow the selection of the matching
        // command.
        setActionEnabled( "CMD_HP_LINKED", true );
        JComboBox linkedCombo = controller.getDialog().getAlignSeriesBox();
        // The align-series, VR preset and custom action combos may be absent from the dialog, so
        // each is updated only when present.
        if( linkedCombo != null ) {
        	updateComboSelectFirst( controller.isCommandSelected( "CMD_HP_ALIGNSERIES" ), linkedCombo );
        }
        if (LicenseManager.getInstance().isImageRegistrationAllowed()) {
            updateChoiceButtons("CMD_HP_APPLYIMAGEREGISTRATION", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_CREATEIMAGEREGISTRATION", "enabled", "disabled");
        }

        setActionEnabled( "CMD_HP_ALIGNSERIES", true );
        setActionEnabled( "CMD_HP_CREATEMPR", true );
        setActionEnabled( "CMD_HP_CREATEVR", true );
        setActionEnabled( "CMD_HP_CREATECUSTOMACTION", true );
        setActionEnabled( "CMD_HP_CREATETIMESERIES", true );

        // MPR combos and the slab fields are handled together in updateMprState.
        updateMprState();


        JComboBox vrPresetCombo = controller.getDialog().getVrPresetBox();
        if( vrPresetCombo != null ) {
            updateComboSelectFirst( controller.isCommandSelected( "CMD_HP_CREATEVR" ), vrPresetCombo );
        }


        JComboBox customActionCombo = controller.getDialog().getCustomActionCombo();
        if( customActionCombo != null ) {
            updateComboSelectFirst( controller.isCommandSelected( "CMD_HP_CREATECUSTOMACTION" ), customActionCombo );
        }


        updatePointInTimeCombo();

        // Shortcut text and the second symbol bar require the toolbar-button command. The icon
        // also needs at least one item in the icon box.
        boolean enableShortcutText = controller.isCommandSelected("CMD_HP_SHOWASTOOLBARBUTTON");

        setActionEnabled("CMD_HP_USESHORTCUT", enableShortcutText);
        if (!enableShortcutText) {
            controller.setCommandSelected("CMD_HP_USESHORTCUT", false);
        }

        setActionEnabled("CMD_HP_USEINSECONDSYMBOLBAR", enableShortcutText);
        if ( controller.getDialog().getToolbarIconBox().getItemCount() == 0 ) {
            enableShortcutText = false;
        }
        setActionEnabled("CMD_HP_USEICON", enableShortcutText);
        if (!enableShortcutText) {
            controller.setCommandSelected("CMD_HP_USEICON", false);
            controller.setCommandSelected("CMD_HP_USEINSECONDSYMBOLBAR", false);
        }

        // The shortcut text component is registered under the command name, and its enabled state
        // follows that command.
        boolean customShortcutText = controller.isCommandSelected("CMD_HP_USESHORTCUT");
        controller.getDialog().getComponent("CMD_HP_USESHORTCUT").setEnabled( customShortcutText );

        boolean customIcon = controller.isCommandSelected("CMD_HP_USEICON");
        controller.getDialog().getToolbarIconBox().setEnabled(customIcon);

        // With windowing off, both value fields are emptied and they and their labels are
        // disabled; with windowing on, the selected window type decides which fields show, what
        // they accept and how they are labelled.
        boolean voi_win = controller.isCommandSelected("CMD_HP_WINDOW");

        updateComboSelectFirst( voi_win, controller.getDialog().getWindowTypeCombo() );
        if (!voi_win) {
            controller.getDialog().getComponent("TF_WINCENTER").setText( "" );
            controller.getDialog().getComponent("TF_WINWIDTH").setText("");

            controller.getDialog().getComponent("TF_WINCENTER").setEnabled(false);
            controller.getDialog().getComponent("TF_WINWIDTH").setEnabled(false);
            controller.getDialog().getLabel("LABEL_HP_WINCENTER").setEnabled(false);
            controller.getDialog().getLabel("LABEL_HP_WINWIDTH").setEnabled(false);
        } else {
            int index = controller.getDialog().getWindowTypeCombo().getSelectedIndex();
            // Either branch of the conditional yields index != 2 && index != 3, so the centre
            // field is enabled for every type except 2 and 3, including -1.
            boolean centerEnable =
                    index != 0 && index != 1 && index != 4 && index != 7 ? index != 2 && index != 3
                            : index != 2 && index != 3
            ;
            // Only types 0, 1, 4 and 7 use the second field; e.g. type 5 shows the centre field
            // alone and hides the width field.
            boolean widthEnable = index == 0 || index == 1 || index == 4 || index == 7;
            controller.getDialog().getLabel("LABEL_HP_WINCENTER").setEnabled(centerEnable);
            controller.getDialog().getComponent("TF_WINCENTER").setEnabled(centerEnable);
            controller.getDialog().getComponent("TF_WINCENTER").setVisible(centerEnable);

            controller.getDialog().getLabel("LABEL_HP_WINWIDTH").setEnabled(widthEnable);
            controller.getDialog().getComponent("TF_WINWIDTH").setEnabled(widthEnable);
            controller.getDialog().getComponent("TF_WINWIDTH").setVisible(widthEnable);

            // Default is 4 columns each with digits, minus, dot and comma. Type 5 allows digits
            // only; type 6 allows letters and punctuation with a 12-column first field and a
            // 1-column second field.
            int widthColumns = 4;
            int centerColumns = 4;
            String allowedCharsForTextfield = "0123456789-.,";
            if (index == 5) {
                allowedCharsForTextfield = "0123456789";
            } else if (index == 6) {
                widthColumns = 1;
                centerColumns = 12;
                allowedCharsForTextfield = "0123456789-.," + "-" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                        + "*" + "abcdefghijklmnopqrstuvwxyz " + "äöüßÄÖÜ" + "/()!+%@:;_" + "&" + "#^" + "~,<>" + "[]" + "?";
            }
            // The texts are read before the allowed characters and column counts change and
            // written back afterwards. The casts require both fields to use a FilteredDocument,
            // otherwise a ClassCastException is thrown.
            String curCenter = controller.getDialog().getComponent("TF_WINCENTER").getText();
            String curWidth = controller.getDialog().getComponent("TF_WINWIDTH").getText();

            ((FilteredDocument) controller.getDialog().getComponent("TF_WINCENTER").getDocument())
                    .setAllowedChars(allowedCharsForTextfield);

            controller.getDialog().getComponent("TF_WINCENTER").setColumns( centerColumns );
            ((FilteredDocument) controller.getDialog().getComponent("TF_WINWIDTH").getDocument())
                    .setAllowedChars(allowedCharsForTextfield);

            controller.getDialog().getComponent("TF_WINWIDTH").setColumns( widthColumns );

            controller.getDialog().getComponent("TF_WINCENTER").setText( curCenter );
            controller.getDialog().getComponent("TF_WINWIDTH").setText( curWidth );

            // Types 2 and 3 take no values, so both fields are emptied after the restore above.
            if( index == 2 || index == 3 ) {
                controller.getDialog().getComponent("TF_WINCENTER").setText( "" );
                controller.getDialog().getComponent("TF_WINWIDTH").setText( "" );
            }
            // Labels stay empty unless the type matches a branch. Types 4 and 7 also fill both
            // percent labels with text3; every other type empties them.
            String text1 = "";
            String text2 = "";
            String text3 = "";
            if (index == 0 || index == 1) {
                text1 = resources.getText("LABEL_HP_WINCENTER" + NAME_SUFFIX);
                text2 = resources.getText("LABEL_HP_WINWIDTH" + NAME_SUFFIX);
            } else if (index == 4 || index == 7) {
                text1 = resources.getText("LABEL_HP_HISTOLOWER" + NAME_SUFFIX);
                text2 = resources.getText("LABEL_HP_HISTOUPPER" + NAME_SUFFIX);
                text3 = resources.getText("LABEL_HP_HISTOPERCENT" + NAME_SUFFIX);
            } else if (index == 5) {
                text1 = resources.getText("LABEL_HP_BYINDEX" + NAME_SUFFIX);
            } else if (index == 6) {
                text1 = resources.getText("LABEL_HP_BYNAME" + NAME_SUFFIX);
            }
            controller.getDialog().getLabel("LABEL_HP_WINCENTER").setText(text1);
            controller.getDialog().getLabel("LABEL_HP_WINWIDTH").setText(text2);
            controller.getDialog().getLabel("LABEL_HP_HISTOPERCENT1").setText(text3);
            controller.getDialog().getLabel("LABEL_HP_HISTOPERCENT2").setText(text3);

        }

        // The VOI field follows the same pattern as the window fields: the selected VOI type sets
        // the allowed characters, the width and the label.
        boolean voi_check = controller.isCommandSelected("CMD_HP_VOI");

        updateComboSelectFirst(voi_check, controller.getDialog().getVoiTypeCombo());

        if ( !voi_check ) {
            controller.getDialog().getComponent("TF_VOI").setText("");
            controller.getDialog().getComponent("TF_VOI").setEnabled(false);

            controller.getDialog().getLabel("LABEL_HP_VOI").setEnabled(false);
        } else {
            int index = controller.getDialog().getVoiTypeCombo().getSelectedIndex();
            controller.getDialog().getLabel("LABEL_HP_VOI").setEnabled(true);
            controller.getDialog().getComponent("TF_VOI").setEnabled(true);
            controller.getDialog().getComponent("TF_VOI").setVisible(true);

            // Type 0 allows digits only with 4 columns. Type 1 allows letters and punctuation with
            // 12 columns. Any other index keeps digits, minus, dot and comma and an empty label.
            int widthColumns = 4;
            String allowedCharsForTextfield = "0123456789-.,";
            if (index == 0) {
                allowedCharsForTextfield = "0123456789";
            } else if (index == 1) {
                widthColumns = 12;
                allowedCharsForTextfield = "0123456789-.,"
                        + "-"
                        + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                        + "*"
                        + "abcdefghijklmnopqrstuvwxyz "
                        + "äöüßÄÖÜ"
                        + "/()!+%@:;_"
                        + "&"
                        + "#^"
                        + "~,<>" 
                        + "[]"
                        + "?";
            }
            // The current VOI text is saved before the document's allowed characters change and
            // set again afterwards; the field must use a FilteredDocument.
            String curValue = controller.getDialog().getComponent("TF_VOI").getText();
            ((FilteredDocument) controller.getDialog().getComponent("TF_VOI").getDocument())
                    .setAllowedChars(allowedCharsForTextfield);
            controller.getDialog().getComponent("TF_VOI").setColumns(widthColumns);
            controller.getDialog().getComponent("TF_VOI").setText( curValue );
            String labelText = "";
            if (index == 0) {
                labelText = resources.getText("LABEL_HP_BYINDEX" + NAME_SUFFIX);
            } else if (index == 1) {
                labelText = resources.getText("LABEL_HP_BYNAME" + NAME_SUFFIX);
            }
            controller.getDialog().getLabel("LABEL_HP_VOI").setText(labelText);
        }

        boolean usePseudo = controller.isCommandSelected("CMD_HP_PSEUDOCOLORPALETTE");
        updateComboSelectFirst( usePseudo, controller.getDialog().getPseudoColorCombo() );

        boolean windowMethod = controller.isCommandSelected("CMD_HP_WINDOWMETHOD");
        updateComboSelectFirst( windowMethod, controller.getDialog().getWindowMethodCombo() );

        boolean windowShape = controller.isCommandSelected("CMD_HP_WINDOWSHAPE");
        updateComboSelectFirst( windowShape, controller.getDialog().getWindowShapeCombo() );

        boolean layoutManager = controller.isCommandSelected("CMD_HP_CUSTOM_IMAGE_ALIGNMENT");
        updateComboSelectFirst( layoutManager, controller.getDialog().getImageAlignmentCombo() );

        boolean separateMrSeries = controller.isCommandSelected("CMD_HP_SEPARATEMRSERIES");
        updateComboSelectFirst( separateMrSeries, controller.getDialog().getSeriesSeparationCombo() );

        updateChoiceButtons("CMD_HP_INVERT", "enabled", "disabled");
        boolean zoomf = controller.isCommandSelected("CMD_HP_ZOOM");
        setActionEnabled("CMD_HP_CUSTOM_IMAGE_ALIGNMENT", zoomf);
        if (!zoomf) {
            controller.setCommandSelected("CMD_HP_CUSTOM_IMAGE_ALIGNMENT", false);
        }
        updateTextField(zoomf, controller.getDialog().getComponent("TF_ZOOM"));
        
        // the combo box is enabled if the manager box is selected and if the zoom is enabled.
        updateComboSelectFirst( 
            controller.isCommandSelected( "CMD_HP_CUSTOM_IMAGE_ALIGNMENT")
            && controller.isCommandSelected( "CMD_HP_ZOOM" ), 
            controller.getDialog().getImageAlignmentCombo() );

        updateChoiceButtons("CMD_HP_SORTENABLED", "CHOICE_ASCENDING", "CHOICE_DESCENDING");

        // The three topogram sources follow the topogram command and are deselected with it. The
        // series and image index fields then need the from-series command to be both selected and
        // enabled.
        boolean topogramm = controller.isCommandSelected("CMD_HP_TOPOGRAMM");
        setActionEnabled("CMD_HP_TOPOIHE", topogramm);
        setActionEnabled("CMD_HP_TOPODISABLED", topogramm);
        setActionEnabled("CMD_HP_TOPOFROMSERIES", topogramm);

        if (!topogramm) {
            controller.setCommandSelected("CMD_HP_TOPODISABLED", false);
            controller.setCommandSelected("CMD_HP_TOPOIHE", false);
            controller.setCommandSelected("CMD_HP_TOPOFROMSERIES", false);
        }
        
        boolean enabledAll = controller.isCommandSelected("CMD_HP_TOPOFROMSERIES") && 
                isActionEnabled("CMD_HP_TOPOFROMSERIES");
        
        controller.getDialog().getComboBox("LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION").setEnabled(enabledAll);
        controller.getDialog().getComponent("LABEL_HP_TOPOGRAMM_IMAGE_INDEX").setEnabled(enabledAll);

        updateChoiceButtons("CMD_HP_IMAGELOCATOR", "CHOICE_VISIBLE", "CHOICE_INVISIBLE");

        updateChoiceButtons("CMD_HP_MAMMOSORTORDER", "CHOICE_RLRL", "CHOICE_RRLL");
        // The ML-equals-MLO option requires the acquisition order command and is deselected
        // without it.
        boolean addMammosToMatrix = controller.isCommandSelected("CMD_HP_MAMMOACQORDER");
        updateComboSelectFirst(addMammosToMatrix, controller.getDialog().getMammoAcqOrderBox());
        setActionEnabled("CMD_HP_MAMMO_ML_EQUALS_MLO", addMammosToMatrix);
        if(!addMammosToMatrix)
            controller.setCommandSelected("CMD_HP_MAMMO_ML_EQUALS_MLO", false);

        controller.getDialog().getMammoBalanceBox().removeItemListener( controller.getStateListener() );
        
        boolean balanceMammoMatrix = controller.isCommandSelected("CMD_HP_BALANCEMAMMOMATRIX");
        updateComboSelectFirst(balanceMammoMatrix, controller.getDialog().getMammoBalanceBox());
        
        // With no acquisition order selected, "CC-MLO" is used to build the entries.
        String combinedIndex = (String) controller.getDialog().getMammoAcqOrderBox().getSelectedItem();
        if(combinedIndex == null)
            combinedIndex = "CC-MLO";
        
        String balancedMammos = resources.getText("mammoleftright");
        String[] seriesNames =	combinedIndex.split("-");
        // The order index, the old item count and the old balance selection are read before the
        // box is cleared, because the remapping below compares against the previous contents.
        int selectedIndex = controller.getDialog().getMammoAcqOrderBox().getSelectedIndex();
        int items = controller.getDialog().getMammoBalanceBox().getItemCount();
        int balanceSelectedIndex = controller.getDialog().getMammoBalanceBox().getSelectedIndex();
        
        controller.getDialog().getMammoBalanceBox().removeAllItems();
        StringBuilder sb = new StringBuilder();
        // Entries are cumulative prefixes of the order. "CC-MLO" gives "CC" and "CC, MLO", then
        // the balanced entry is appended, so the box holds one entry more than the order has
        // parts.
        for(int j=0; j<seriesNames.length; j++) {
            sb.append(seriesNames[j]);
            ((DefaultComboBoxModel) controller.getDialog().getMammoBalanceBox().getModel()).insertElementAt(sb.toString(), j);
            sb.append(", ");
        }
        
        controller.getDialog().getMammoBalanceBox().addItem(balancedMammos);
        
        // Shifts the old selection to the rebuilt box. With order index 0 or 1 and a previous
        // count of 4, a selection of 2 or 3 moves down by one, e.g. 3 becomes 2. With order index
        // above 1, a previous count of 3 and selection 2, it becomes 3. A selection of -1 stays
        // cleared.
        if(selectedIndex <= 1 && items == 4) {
            if(balanceSelectedIndex >= 2)
                balanceSelectedIndex--;
        }
        else if(selectedIndex > 1 && items == 3 && balanceSelectedIndex == 2) {
            balanceSelectedIndex = 3;
        }
        controller.getDialog().getMammoBalanceBox().setSelectedIndex(balanceSelectedIndex);
        controller.getDialog().getMammoBalanceBox().addItemListener( controller.getStateListener() );
        updateChoiceButtons("CMD_HP_REMOVEEARLIERVIEWS", "currentacq", "firstacq");

        // All six flip options, for main, prior and tomo studies on both sides, follow the mirror
        // command and are deselected with it.
        boolean flipMainStudy = controller.isCommandSelected("CMD_HP_MIRRORLEFTMAMMOS");
        setActionEnabled("CMD_HP_MAMMOFLIPMAINSTUDYLEFT", flipMainStudy);
        setActionEnabled("CMD_HP_MAMMOFLIPMAINSTUDYRIGHT", flipMainStudy);
        setActionEnabled("CMD_HP_MAMMOFLIPPRIORSTUDYLEFT", flipMainStudy);
        setActionEnabled("CMD_HP_MAMMOFLIPPRIORSTUDYRIGHT", flipMainStudy);
        setActionEnabled("CMD_HP_MAMMOFLIPTOMOSTUDYLEFT", flipMainStudy);
        setActionEnabled("CMD_HP_MAMMOFLIPTOMOSTUDYRIGHT", flipMainStudy);

        if ( !flipMainStudy ) {
            controller.setCommandSelected("CMD_HP_MAMMOFLIPMAINSTUDYLEFT", false);
            controller.setCommandSelected("CMD_HP_MAMMOFLIPMAINSTUDYRIGHT", false);
            controller.setCommandSelected("CMD_HP_MAMMOFLIPPRIORSTUDYLEFT", false);
            controller.setCommandSelected("CMD_HP_MAMMOFLIPPRIORSTUDYRIGHT", false);
            controller.setCommandSelected("CMD_HP_MAMMOFLIPTOMOSTUDYLEFT", false);
            controller.setCommandSelected("CMD_HP_MAMMOFLIPTOMOSTUDYRIGHT", false);
        }

        updateChoiceButtons("CMD_HP_MAMMOAUTOSHUTTER", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_MAMMOALIGN", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_MAMMOSHUTTERSHOWOUTLINE", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_MAMMOPROJECTIONLINE", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_MAMMOMAMILADISTANCE", "enabled", "disabled");
        updateChoiceButtons("CMD_HP_MAMMO_MAMILA_POSITION", "enabled", "disabled");

        // Both sector sampling combos follow the one ordering command.
        boolean sectorSampling = controller.isCommandSelected("CMD_HP_SECTORSAMPLING_ORDER");
        updateComboSelectFirst( sectorSampling, 
        		controller.getDialog().getComboBox( "CMD_HP_SS_OUTER_TO_INNER" ) );
        updateComboSelectFirst( sectorSampling, 
        		controller.getDialog().getComboBox( "CMD_HP_SS_ROW_BY_ROW" ) );

        updateTextField( controller.isCommandSelected("CMD_HP_SS_ZOOM"), 
        		controller.getDialog().getComponent("TF_SS_ZOOM") );
        updateTextField( controller.isCommandSelected("CMD_HP_TOMO_SLAB"), 
        		controller.getDialog().getComponent("TF_TOMO_SLAB") );

        // In temporary mode a separate HP-selection command decides whether preliminary studies
        // are loaded.
        boolean prelimEnqu;
        if( !controller.isTemporaryMode() ) {
            prelimEnqu = controller.isCommandSelected( "CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES" );
        }
        else {
            prelimEnqu = controller.isCommandSelected( "CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES_HPSELECTION" );
        }
        setActionEnabled( "CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES", prelimEnqu );
        setActionEnabled( "CMD_HP_PRELIMENQU_FROMDATE", prelimEnqu );
        setActionEnabled( "CMD_HP_PRELIMENQU_LOADSTUDIES", prelimEnqu );
        setActionEnabled( "CMD_HP_PRELIMENQU_DATERANGE", prelimEnqu );
        setActionEnabled( "CMD_HP_PRELIMENQU_OLDESTSTUDY", prelimEnqu );

        // Turning preliminary loading off deselects all five sub-options and empties their text
        // fields. The date-range combo and the fields below then read those cleared commands.
        if( !prelimEnqu ) {
            controller.setCommandSelected( "CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES", false );
            controller.setCommandSelected( "CMD_HP_PRELIMENQU_FROMDATE", false );
            controller.setCommandSelected( "CMD_HP_PRELIMENQU_LOADSTUDIES", false );
            controller.setCommandSelected( "CMD_HP_PRELIMENQU_OLDESTSTUDY", false );
            controller.setCommandSelected( "CMD_HP_PRELIMENQU_DATERANGE", false );
            controller.getDialog().getComponent( "CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES" ).setText( "" );
            controller.getDialog().getComponent( "CMD_HP_PRELIMENQU_FROMDATE" ).setText( "" );
            controller.getDialog().getComponent( "CMD_HP_PRELIMENQU_DATERANGE" ).setText( "" );
        }
        updateComboSelectFirst( controller.isCommandSelected( "CMD_HP_PRELIMENQU_DATERANGE" ), 
        		controller.getDialog().getDateRangeCombo() );

        boolean maxNumberOfStudies = controller.isCommandSelected("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES");
        controller.getDialog().getComponent("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES").setEnabled( maxNumberOfStudies );

        // Each preliminary field is enabled only while its own command is selected. The from-date
        // and date-range fields are also cleared when off; the max-number field is cleared only in
        // the block above.
        boolean fromDate = controller.isCommandSelected("CMD_HP_PRELIMENQU_FROMDATE");
        controller.getDialog().getComponent("CMD_HP_PRELIMENQU_FROMDATE").setEnabled( fromDate );
        if( !fromDate )
            controller.getDialog().getComponent("CMD_HP_PRELIMENQU_FROMDATE").setText( "" );

        boolean dateRange = controller.isCommandSelected("CMD_HP_PRELIMENQU_DATERANGE");
        controller.getDialog().getComponent("CMD_HP_PRELIMENQU_DATERANGE").setEnabled( dateRange );
        controller.getDialog().getDateRangeCombo().setEnabled( dateRange );
        if( !dateRange ) {
            controller.getDialog().getComponent("CMD_HP_PRELIMENQU_DATERANGE").setText( "" );
        }

        // Loading specific studies enables the modality and description inputs, the add, new and
        // remove actions, and the study list.
        boolean loadStudies = controller.isCommandSelected("CMD_HP_PRELIMENQU_LOADSTUDIES");
        controller.getDialog().getComponent("LABEL_HP_PRELIMENQU_MODALITY").setEnabled( loadStudies );
        controller.getDialog().getComponent("LABEL_HP_PRELIMENQU_STUDYDESCR").setEnabled( loadStudies );
        setActionEnabled("CMD_HP_PRELIMENQU_ADD", loadStudies);
        setActionEnabled("CMD_HP_PRELIMENQU_NEW", loadStudies);
        setActionEnabled("CMD_HP_PRELIMENQU_REMOVE", loadStudies);
        
        controller.getDialog().getPrelimStudyList().setEnabled( loadStudies );

        // Each ECG combo is enabled and defaulted when its command is selected, otherwise disabled
        // and cleared; both branches of each if pass the command's state to
        // updateComboSelectFirst.
        if( LicenseManager.getInstance().isProduct95OrFullAllowed() ) {
            //for waveforms
            if( controller.isCommandSelected("CMD_HP_WAVEFORM_SIGNAL_TYPE") )
                updateComboSelectFirst(true, controller.getDialog().getEcgLeadBox());
            else
                updateComboSelectFirst(false, controller.getDialog().getEcgLeadBox());

            if( controller.isCommandSelected("CMD_HP_WAVEFORM_LEAD_LAYOUT") )
                updateComboSelectFirst(true, controller.getDialog().getEcgLeadLayoutBox());
            else
                updateComboSelectFirst(false, controller.getDialog().getEcgLeadLayoutBox());

            if( controller.isCommandSelected("CMD_HP_WAVEFORM_X_SCALING") )
                updateComboSelectFirst(true, controller.getDialog().getEcgXScalingBox());
            else
                updateComboSelectFirst(false, controller.getDialog().getEcgXScalingBox());

            if( controller.isCommandSelected("CMD_HP_WAVEFORM_GAIN") )
                updateComboSelectFirst(true, controller.getDialog().getEcgGainBox());
            else
                updateComboSelectFirst(false, controller.getDialog().getEcgGainBox());

            if( controller.isCommandSelected("CMD_HP_WAVEFORM_Y_SPACING") )
                updateComboSelectFirst(true, controller.getDialog().getEcgYSpacingBox());
            else
                updateComboSelectFirst(false, controller.getDialog().getEcgYSpacingBox());

            if( controller.isCommandSelected("CMD_HP_WAVEFORM_ANCHOR_LEAD") )
                updateComboSelectFirst(true, controller.getDialog().getEcgAnchorLeadBox());
            else
                updateComboSelectFirst(false, controller.getDialog().getEcgAnchorLeadBox());

            if( controller.isCommandSelected("CMD_HP_WAVEFORM_OVERLAY") )
                updateComboSelectFirst(true, controller.getDialog().getEcgOverlayBox());
            else
                updateComboSelectFirst(false, controller.getDialog().getEcgOverlayBox());

            updateChoiceButtons("CMD_HP_WAVEFORM_COMPACT_VIEW", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_WAVEFORM_CABRERA_VIEW", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_WAVEFORM_40HZ_FILTER", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_WAVEFORM_HEADER", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_WAVEFORM_CALIBRATION_PEAK", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_WAVEFORM_BASELINE", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_WAVEFORM_GRID_MM", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_WAVEFORM_GRID_5MM", "enabled", "disabled");
            updateChoiceButtons("CMD_HP_WAVEFORM_GRID_CM", "enabled", "disabled");

        }

        // Duplicate is enabled only when the controller reports a selected row (not -1) and it is
        // not suspended.
        boolean rowCondition = false;

        if (controller.getSelectedRow2() != -1)
            rowCondition = true;

        setActionEnabled("CMD_HP_DUPLICATE", rowCondition && !controller.isSuspended() );
    }

    /**
     * The orientation and type combos exist only when the orientation box is present. Slab
     * commands are deselected only in that case, but the slab fields below are updated whenever
     * they exist.
     */
    private void updateMprState() {
        boolean createMpr = controller.isCommandSelected( "CMD_HP_CREATEMPR" );
        JComboBox mprSeriesCombo = controller.getDialog().getMprOrientationBox();
        if (mprSeriesCombo != null) {
            mprSeriesCombo.setEnabled( createMpr );
            controller.getDialog().getMprTypeBox().setEnabled( createMpr );

            updateComboSelectFirst( createMpr, mprSeriesCombo );
            updateComboSelectFirst( createMpr, controller.getDialog().getMprTypeBox() );

			setActionEnabled( "CMD_HP_MPRSLABTHICKNESS", createMpr );
			setActionEnabled( "CMD_HP_MPRSLABDISTANCE", createMpr );
			if( !createMpr ) {
				controller.setCommandSelected( "CMD_HP_MPRSLABTHICKNESS", false );
				controller.setCommandSelected( "CMD_HP_MPRSLABDISTANCE", false );
			}
        }
        // An unselected slab command disables its field and empties it; each field may be absent.
        boolean slabThickness = controller.isCommandSelected( "CMD_HP_MPRSLABTHICKNESS" );
        JTextField slabThicknessField = controller.getDialog().getComponent( "CMD_HP_MPRSLABTHICKNESS" );
        if( slabThicknessField != null ) {
            slabThicknessField.setEnabled( slabThickness );
            if (!slabThickness) {
                slabThicknessField.setText("");
            }
        }

		boolean slabDistance = controller.isCommandSelected( "CMD_HP_MPRSLABDISTANCE" );
		JTextField slabDistanceField = controller.getDialog().getComponent( "CMD_HP_MPRSLABDISTANCE" );
		if( slabDistanceField != null ) {
			slabDistanceField.setEnabled( slabDistance );
			if( !slabDistance ) {
				slabDistanceField.setText( "" );
			}
		}
    }

    // enables the combo; without a selection the last item is selected
    protected void updateComboSelectLast(boolean setSelected, JComboBox c) {
        c.setEnabled( setSelected );
        if (!setSelected) {
            c.setSelectedIndex(-1);
        } else if (c.getSelectedIndex() == -1) {
            // On an empty combo getItemCount() - 1 is -1, so the combo stays without a selection.
            c.setSelectedIndex(c.getItemCount() - 1);
        }
    }

    // enables the combo; without a selection the first item is selected
    protected void updateComboSelectFirst( boolean selected, JComboBox comboBox ) {
        comboBox.setEnabled( selected );
        if (!selected) {
            comboBox.setSelectedIndex(-1);
        }
        else if (comboBox.getSelectedIndex() == -1) {
            // When enabled with no selection, index 0 is chosen. JComboBox.setSelectedIndex(0)
            // throws IllegalArgumentException on an empty combo, so enabled combos need at least
            // one item.
            comboBox.setSelectedIndex(0);
        }

    }

    /**
     * Disabling clears the text; enabling keeps the current text.
     */
    protected void updateTextField( boolean setSelected, JTextField textfield ) {
        textfield.setEnabled( setSelected );
        if (!setSelected) {
            textfield.setText("");
        }
    }

    /**
     * ID + choice1 and ID + choice2 name the two radio buttons. Both must exist and share a
     * ButtonGroup through a DefaultButtonModel. If the command is off, the group is cleared; if it
     * is on with nothing chosen, choice1 is selected, e.g. "CMD_HP_INVERTenabled".
     */
    protected void updateChoiceButtons( String ID, String choice1, String choice2 ) {
        boolean selected = controller.isCommandSelected( ID );
        controller.getDialog().getRadioButton( ID + choice1 ).setEnabled( selected );
        controller.getDialog().getRadioButton( ID + choice2 ).setEnabled( selected );
        DefaultButtonModel model =
                ((DefaultButtonModel) controller.getDialog().getRadioButton( ID + choice1 ).getModel());
        if (!selected) {
            model.getGroup().clearSelection();
        } else if (model.getGroup().getSelection() == null) {
            controller.getDialog().getRadioButton( ID + choice1 ).setSelected(true);
        }
    }

    /**
     * Sets the study index checkbox and combo from the tree combo selection and from whether
     * several list rows are selected or the controller is suspended. The series combo follows the
     * matrix checkbox, read once before any change, on every path.
     */
    protected void updateStudyIndexState() {

        boolean noSelection = isNoSelection();

        boolean studyIndexCheckBoxSelected = controller.getDialog().getMatrixCheckBox().isSelected();

        // disablePickup is 1 when several rows are selected or the controller is suspended, and 0
        // otherwise.
        int disablePickup = !controller.getDialog().getListController().isMultipleSelected() && !controller.isSuspended() ? 0 : 1;

        if (disablePickup != 0) {
            boolean previous = controller.getDialog().getStudyIndexCheckBox().isEnabled();
            // Both branches reduce to "checkbox selected and a selection exists", and m is true
            // exactly when a selection exists.
            boolean enable =
                    controller.getDialog().getStudyIndexCheckBox().isSelected() && !noSelection ? !noSelection : controller.getDialog().getStudyIndexCheckBox().isSelected() && !noSelection;
            boolean m = noSelection != false ? false : true;
            controller.getDialog().getStudyIndexCheckBox().setEnabled( m );
            controller.getDialog().getStudyIndexCombo().setEnabled( enable );

            if( !enable )
                controller.getDialog().getStudyIndexCombo().setSelectedIndex(-1);

            if (!m) {
                controller.getDialog().getStudyIndexCheckBox().setSelected(false);
                controller.getDialog().getStudyIndexCombo().setSelectedIndex(-1);
            } else if (!previous) {
                // coming from selection "no" to selection "yes" ->  reset undefined, but do not change state, if the new
                // selection was also "yes" (* or selected series)
                TristateAction action = (TristateAction) resources.getAction( "CMD_HP_MATRIX_STUDY_INDEX" );
                action.setSelectionState(SelectionState.UNDEFINED);
            }
            updateMatrixStudyCombo(studyIndexCheckBoxSelected);
        } else if (noSelection) {
            controller.getDialog().getStudyIndexCombo().setEnabled(false);
            controller.getDialog().getStudyIndexCheckBox().setEnabled(false);
            controller.getDialog().getStudyIndexCombo().setSelectedIndex(-1);
            controller.getDialog().getStudyIndexCheckBox().setSelected(false);
        } else {
            boolean b = controller.getDialog().getStudyIndexCheckBox().isSelected();
            controller.getDialog().getStudyIndexCombo().setEnabled(b);
            controller.getDialog().getStudyIndexCheckBox().setEnabled(true);
            if (!b) {
                controller.getDialog().getStudyIndexCombo().setSelectedIndex(-1);
            }
        }
        // With a single selection and no suspension, the series combo is updated here after either
        // branch above.
        if (disablePickup == 0) {
            updateMatrixStudyCombo(studyIndexCheckBoxSelected);
        }
    }

    /**
     * Disabling the series combo also clears its selection; enabling it leaves the selection as it
     * is.
     */
    private void updateMatrixStudyCombo(boolean studyIndexCheckBoxSelected) {

        controller.getDialog().getSeriesCombo().setEnabled(studyIndexCheckBoxSelected);
        if (!studyIndexCheckBoxSelected) {
            controller.getDialog().getSeriesCombo().setSelectedIndex(-1);
        }
    }

    /**
     * A tree combo entry whose key is "0" counts as no selection; a null selection counts as a
     * selection. Any selected item that is not a ComboEntry makes the cast throw.
     */
    protected boolean isNoSelection() {
        ComboEntry selectedItem =
                (ComboEntry) controller.getDialog().getTreeCombo().getSelectedItem();

        boolean retValue = false;
        if( selectedItem != null && "0".equals( selectedItem.getKey() ) ) {
            retValue = true;
        }
        return retValue;
    }

    protected void updateTimeSeriesCombo() {
        // Both criterion types are collected from the shared criteria session. Having at least one
        // criterion of either type makes a follow-up available.
        List criteria1 = CriteriaSession.getInstance().getDataList().getByType( CriterionType.HP_SERIES );
        List criteria2 = CriteriaSession.getInstance().getDataList().getByType( CriterionType.HP_SELECTION);

        List criteria = new ArrayList();
        criteria.addAll( criteria1 );
        criteria.addAll( criteria2 );

        boolean followUpAvailable  = false;
        if( !criteria.isEmpty() )
            followUpAvailable = true;

        // Same rule as disablePickup: 0 only for a single selection while not suspended.
        int disable = !controller.getDialog().getListController().isMultipleSelected() && !controller.isSuspended() ? 0 : 1;

        // the combo is enabled only without multiple selection or suspension
        // and if a follow up criterion exists
        controller.getDialog().getTimeSeriesCriteriaCombo().setEnabled( disable == 0 && followUpAvailable );
    }

    /**
     * Sets the point-in-time combo and its editor from the create-time-series action and the
     * selected series slot. Document change tracking is switched off during these edits and
     * restored to its earlier value rather than forced on.
     */
    protected void updatePointInTimeCombo() {
        JComboBox comboBox = controller.getDialog().getPointInTimeCombo();
        // The combo editor's component must be a JTextField for this cast to succeed.
        JTextField editField = (JTextField) comboBox.getEditor().getEditorComponent();

        boolean changeListenerEnabled = controller.getDocumentChangeListener().isTrackingEnabled();

        // deactivate DocumentChangeListener notifications
        controller.getDocumentChangeListener().setTrackingEnabled( false );

        // updateTimeSeriesCombo sets the criteria combo's enabled state first, which
        // updateComboSelectLast then combines with the time-series selection; an enabled combo
        // without a selection gets its last entry.
        boolean enableTimeSeriesCombo = resources.getAction( "CMD_HP_CREATETIMESERIES" ).isSelected3();
        updateTimeSeriesCombo();
        JComboBox criteriaCombo = controller.getDialog().getTimeSeriesCriteriaCombo();
        updateComboSelectLast( enableTimeSeriesCombo && criteriaCombo.isEnabled(), criteriaCombo );

        BaseAction action = resources.getAction( "CMD_HP_SET_POINTINTIME_INDEX" );
        action.setEnabled( enableTimeSeriesCombo );

        // The point-in-time value comes from the slot of the series selected in the list; with no
        // selected row or no slot it stays null.
        String currentSelection = null;
        int index = controller.getDialog().getListController().getSeriesList().getSelectedIndex();
        if( index >= 0 ) {
            if( controller.getSlot( index ) != null )
                currentSelection = controller.getSlot( index ).getPointInTime();
        }

        // no specific series selected
        boolean disabled = !StringTool.isDefined( currentSelection ) || "*".equals( currentSelection );

        // if the action is enabled and selected the combo should be enabled
        boolean enable = action.isEnabled() && action.isSelected3();
        comboBox.setEnabled( enable );

        if( !enable ) {
            comboBox.setSelectedIndex(-1);
        }
        else if( disabled ) {
            // A null, undefined or "*" value means no specific series, so an enabled combo falls
            // back to its first entry; a specific value keeps the combo's current selection.
            comboBox.setSelectedIndex( 0 );
        }

        // The editor is editable for the FIRST position name or an integer such as "3", and
        // read-only for other values. With a null value or an unselected action its editability is
        // left unchanged.
        if( action.isSelected3() && currentSelection != null ) {
            if( TimeSeriesManager.Position2.FIRST.name().equals(currentSelection) ||
                    StringTool.isInteger( currentSelection ) )
                editField.setEditable( true );
            else
                editField.setEditable( false );
        }
        // activate DocumentChangeListener notifications
        controller.getDocumentChangeListener().setTrackingEnabled( changeListenerEnabled );
    }

    /**
     * Any exception from the lookup, such as an unknown command name, is logged and reported as
     * disabled.
     */
    private boolean isActionEnabled(String commandName) {

        try {
            return resources.getAction( commandName ).isEnabled();
        } catch (Exception e) {
            LOG.warn("HangingProtocolGUIStateUpdater.isEnabled(), Invalid action command name : " + commandName );
            return false;
        }
    }

    /**
     * Public so other code can toggle registry actions by name; lookup failures are logged and
     * otherwise ignored, leaving the action unchanged.
     */
    public void setActionEnabled(String commandName, boolean b) {

        try {
            resources.getAction( commandName ).setEnabled( b );
        } catch (Exception e) {
            LOG.warn("HangingProtocolGUIStateUpdater.setActionEnabled(), Invalid action command name : " + commandName );
        }
    }
}
