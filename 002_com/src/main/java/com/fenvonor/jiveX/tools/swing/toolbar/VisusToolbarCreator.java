/*
 * Builds a Swing JToolBar from a list of configured toolbar items. The constructor sets floating,
 * layout and orientation on one toolbar. createToolbar then walks the items in order, drops those
 * that fail the license checks, and collapses runs of separators. It hands each remaining item to
 * addComponentToToolbar, which picks a widget kind from the item's component type and builds it
 * through the item's ModelViewAccess group. Multi-function buttons take their commands from the
 * item's sub-items, except the layout matrix button, whose commands and preselected layout must be
 * set through the setters before createToolbar runs. Every call fills and returns the same toolbar
 * instance.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.custom.VisusDynamicMultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton.JideMultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.VisusMultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.panels.SynchronizedPanel;
import com.fenvonor.tools.swing.views.VisusTextField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Creator class for the main application toolbar
 */
public class VisusToolbarCreator {

    /**
     * Component names given to the two hanging-protocol panels that HPBUTTONS and HPBUTTONSSUB
     * items produce.
     */
    public static final String HANGING_PROTOCOL_PANEL_NAME = "HANGING_PROTOCOL_PANEL_NAME";
    public static final String HANGING_PROTOCOL_PANEL_NAME_SUB = "HANGING_PROTOCOL_PANEL_NAME_SUB_MENU";
    /**
     * Action names that this class and its subclass treat specially when building multi-function
     * and toggle buttons.
     */
    public static final String CMD_MULTIFUNCTION_LAYOUT_MATRIX = "CMD_MULTIFUNCTION_LAYOUT_MATRIX";
    public static final String CMD_MULTIFUNCTION_IMAGE_MATRIX = "CMD_MULTIFUNCTION_IMAGE_MATRIX";
    public static final String CMD_MEASUREMENTS_AUXILIARY = "CMD_MEASUREMENTS_AUXILIARY";
    public static final String CMD_MEASUREMENTS = "CMD_MEASUREMENTS";
    public static final String CMD_ANNOTATIONS = "CMD_ANNOTATIONS";
    public static final String CMD_TOGGLETOSTUDYMAN = "CMD_TOGGLETOSTUDYMAN";
    public static final String CMD_TOGGLETOVIEWER = "CMD_TOGGLETOVIEWER";
    /**
     * System property key read with Boolean.getBoolean, so only the value "true", in any letter
     * case, switches it on.
     */
    public static final String JX_RV_HIDE_TEXT_ON_STUDYMAN_VIEWER_BUTTONS = "jx.rv.hideTextOnStudymanViewerButtons";

    protected static final Logger LOGGER = LoggerFactory.getInstance("jx.rv.visustoolbarcreator");
    private final VisusToolbarConfiguration toolbarConfig;
    private final JToolBar toolbar;
    /**
     * License type matched against each item's exclusion string in checkLicense.
     */
    private String licenseType;
    /**
     * When false, every item flagged diagnostic-or-higher is left off the toolbar.
     */
    private boolean diagnosticClientOrHigher;
    /**
     * Commands for the layout matrix button; this stays null until setLayoutsCommandList is
     * called, and while it is null that button is not created.
     */
    private List<String> layoutsCommandList = null;
    /**
     * Only stored and handed back by its accessors; no toolbar building here reads it.
     */
    private List<String> layoutNamesList = null;
    /**
     * Layout to preselect on the layout matrix button; null keeps the button's own default
     * selection.
     */
    private String currentLayout;


    /**
     * Constructor
     */
    public VisusToolbarCreator(final VisusToolbarConfiguration toolbarConfig, String licenseType, boolean diagnosticClientOrHigher) {
        this.toolbarConfig = toolbarConfig;
        this.licenseType = licenseType;
        this.diagnosticClientOrHigher = diagnosticClientOrHigher;
        this.toolbar = new JToolBar();
        // Floating must be set here because the toolbar is created once and reused by every
        // createToolbar call.
        this.toolbar.setFloatable(toolbarConfig.isFloatable());
        this.toolbar.setLayout(new CezanneMigLayout("leading, ins 0, hidemode 3, gap 0", "", "align top"));

        // Any orientation value other than VERTICAL yields a horizontal toolbar.
        switch (toolbarConfig.getOrientation()) {
        case HORIZONTAL:
            this.toolbar.setOrientation(SwingConstants.HORIZONTAL);
            break;
        case VERTICAL:
            this.toolbar.setOrientation(SwingConstants.VERTICAL);
            break;
        default:
            this.toolbar.setOrientation(SwingConstants.HORIZONTAL);
            break;
        }

    }


    /**
     * @param toolbarItems
     *            list config objects with info on the toolbar buttons
     */
    public JToolBar createToolbar(List<VisusToolbarItem> toolbarItems) {
        // Tracks whether the last thing actually added was a separator, so consecutive separators
        // collapse into one. For example, items A, SEP, X, SEP, B, where X fails the license
        // check, add A, one separator and B. The flag starts false, so a leading separator is
        // still added.
        boolean wasPreviousItemSeparator = false;
        // sepCount grows only when a separator is really added, so test IDs run Separator0,
        // Separator1 and so on without gaps.
        for (int i = 0, sepCount = 0; i < toolbarItems.size(); i++) {
            VisusToolbarItem visusToolbarItem = toolbarItems.get(i);

            String actionName = visusToolbarItem.getActionName();
            // Separator items are matched case-insensitively on this literal name and skip the
            // license check entirely.
            if (actionName.equalsIgnoreCase("SEPERATOR")) {
                if (!wasPreviousItemSeparator) {
                    JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
                    GuiTestID.setComponentID(separator, "Separator" + (sepCount++));
                    toolbar.add(separator, "gapx 8, gapy 1");
                    wasPreviousItemSeparator = true;
                }
                continue;
            }

            // The flag is reset only when a component was really added, so items dropped by
            // license or by a missing action do not break a run of separators.
            if (checkLicense(visusToolbarItem)) {
                boolean wasComponentAdded = addComponentToToolbar(visusToolbarItem);
                if (wasComponentAdded) {
                    wasPreviousItemSeparator = false;
                }
            }
        }
        return toolbar;
    }


    /**
     * @return true if the item was added to the toolbar
     */
    protected boolean addComponentToToolbar(VisusToolbarItem item) {

        // actionNamePopup is used only by left-click popup buttons; every other kind ignores it.
        String actionName = item.getActionName();
        String actionNamePopup = item.getActionNamePopup();
        VisusToolbarConfiguration.Component component = item.getComponent();

        // Icon labels carry a ready-made JLabel and no action, so they bypass the action lookup
        // and are always added.
        if (item instanceof VisusToolbarIconLabel) {
            VisusToolbarIconLabel iconLabel = (VisusToolbarIconLabel) item;
            addCreatedComponentToToolbar(iconLabel.getIconLabel());
            return true;
        }
        // Hanging-protocol panels are plain containers with no action, which is why they are
        // exempt from the action-defined check below.
        boolean isHPButtons = (component.equals(VisusToolbarConfiguration.Component.HPBUTTONS)) || (component.equals(VisusToolbarConfiguration.Component.HPBUTTONSSUB));

        JComponent comp = null;
        ModelViewAccess modelViewAccess = getModelViewAccess(item);
        // Any other item whose action is not defined in its access group is skipped, and returning
        // false leaves the separator state unchanged.
        if (!modelViewAccess.isActionDefined(actionName) && !isHPButtons) {
            return false;
        }

        switch (component) {
        case BUTTON:
            switch (actionName){
            case CMD_TOGGLETOSTUDYMAN:
            case CMD_TOGGLETOVIEWER:
                // For the study-manager and viewer toggle buttons, the system property switches
                // from the two-argument factory call with true to the one-argument call.
                if(Boolean.getBoolean(JX_RV_HIDE_TEXT_ON_STUDYMAN_VIEWER_BUTTONS)){
                    comp = modelViewAccess.createButton(actionName);
                }else{
                    comp = modelViewAccess.createButton(actionName, true);
                }
                break;
            default:
                comp = modelViewAccess.createButton(actionName);
            }
            break;
        case TOGGLEBUTTON:
            comp = modelViewAccess.createToggleButton(actionName);
            break;
        case ANNOTATION_TOGGLEBUTTON:
            comp = modelViewAccess.createAnnotationToggleButton(actionName);
            break;
        case RIGHTCLICK_TOGGLEBUTTON:
            comp = modelViewAccess.createRightClickToggleButton(actionName);
            break;
        case LEFTCLICKPOPUPBUTTON:
            comp = modelViewAccess.createVisusLeftClickPopUpButton(actionName, actionNamePopup);
            break;
        // The text field ignores the action, but the action must still be defined to get past the
        // check above.
        case TEXTFIELD:
            comp = new VisusTextField();
            break;
        case MULTIFUNCTIONBUTTON:
            comp = createMultiFunctionButton(modelViewAccess, actionName, item);
            break;
        case DYNAMICMULTIFUNCTIONBUTTON:
            comp = createDynamicMultiFunctionButton(modelViewAccess, actionName);
            break;
        case HPBUTTONS:
            comp = new SynchronizedPanel();
            // Each hanging-protocol panel gets an empty inset layout and is identified only by its
            // component name.
            comp.setLayout(new CezanneMigLayout("insets 0"));
            comp.setName(HANGING_PROTOCOL_PANEL_NAME);
            break;
        case HPBUTTONSSUB:
            comp = new SynchronizedPanel();
            comp.setLayout(new CezanneMigLayout("insets 0"));
            comp.setName(HANGING_PROTOCOL_PANEL_NAME_SUB);
            break;
        // Component types with no case here leave comp null, so they fall through to the warning
        // and are not added.
        default:
            break;
        }
        if (comp != null) {
            addCreatedComponentToToolbar(comp);
            return true;
        }
        else {
            LOGGER.warn("Could not create Toolbar component " + actionName + ".");
        }
        return false;
    }


    /**
     * @param comp
     *            the button to add to this <code>VisusToolbarCreator.toolbar</code>
     */
    void addCreatedComponentToToolbar(JComponent comp) {
        // Every non-separator component gets the same MigLayout gap constraints, including icon
        // labels.
        toolbar.add(comp, "gap left 1, gap right 2, gap top 2, gap bottom 2");
    }


    protected JComponent createDynamicMultiFunctionButton(ModelViewAccess modelViewAccess, String actionName) {
        // The dynamic button receives both the main action and the access object, so it can
        // resolve further actions itself.
        return new VisusDynamicMultiFunctionButton(modelViewAccess.getAction(actionName), modelViewAccess);
    }


    protected ModelViewAccess getModelViewAccess(VisusToolbarItem visusToolbarItem) {
        String accessGroupName = visusToolbarItem.getModelViewAccessGroupName();
        // Enum valueOf throws IllegalArgumentException for a group name that is not a
        // ModelViewAccessGroups constant, and NullPointerException for null.
        return ResourceManager.getModelViewAccess(ModelViewAccessGroups.valueOf(accessGroupName));
    }


    protected JComponent createMultiFunctionButton(ModelViewAccess modelViewAccess, String actionName, VisusToolbarItem item) {
        RVToolbarConfiguration toolbarConfiguration = RVToolbarConfiguration.getInstance();
        // Sub-item action names become the button's command list in their configured order.
        List<VisusToolbarItem> subItems = item.getToolbarSubItems();
        if (subItems != null) {
            int numberOfSubItems = subItems.size();
            List<String> commandList = new ArrayList<>();
            for (int i = 0; i < numberOfSubItems; i++) {
                commandList.add(subItems.get(i).getActionName());
            }

            // Measurements, auxiliary measurements and annotations are first tried as Jide
            // buttons. A null result, whether from another action name or a failed Jide creation,
            // falls through to a VisusMultiFunctionButton built from the same commands.
            JComponent jideMultiFunctionButton = createJideMultiFunctionButton(modelViewAccess, actionName, toolbarConfiguration, commandList);
            if (jideMultiFunctionButton != null) {
                return jideMultiFunctionButton;
            }
            VisusMultiFunctionButton mfb;

            // Show-text takes precedence over static; with neither flag set, an icon-only button
            // is built.
            if (item.isShowButtonText()) {
                mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButton(actionName, commandList);
            } else if (item.isStaticButton()) {
                mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButtonOnlyIconsStatic(actionName, commandList);
            } else {
                mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButtonOnlyIcons(actionName, commandList);
            }

            // Only the image matrix button switches to the multi-function tooltip mode here; the
            // layout matrix button gets it in createLayoutMatrixButton.
            if (actionName.equals(CMD_MULTIFUNCTION_IMAGE_MATRIX)) {
                configureMultiFunctionButtonTooltip(mfb);
            }
            return mfb;
        } else if (actionName.equals(CMD_MULTIFUNCTION_LAYOUT_MATRIX)) {
            return createLayoutMatrixButton(modelViewAccess, actionName, item);
        } else {
            LOGGER.error("Could not create toolbar button " + actionName + ": popup menu entries are missing.");
        }

        return null;
    }


    /**
     * Each of the three actions gets its own last-used selection from the RVToolbarConfiguration
     * singleton, so the button reopens on that choice. Any other action name returns null.
     */
    private JComponent createJideMultiFunctionButton(ModelViewAccess modelViewAccess, String actionName, RVToolbarConfiguration toolbarConfiguration, List<String> commandList) {
        JComponent jideMultiFunctionButton = null;
        if (actionName.equals(CMD_MEASUREMENTS)) {
            jideMultiFunctionButton = createMeasurementOrAnnotationButton(CMD_MEASUREMENTS, modelViewAccess, commandList, toolbarConfiguration.getLastMeasurement());
        } else if (actionName.equals(CMD_MEASUREMENTS_AUXILIARY)) {
            jideMultiFunctionButton = createMeasurementOrAnnotationButton(CMD_MEASUREMENTS_AUXILIARY, modelViewAccess, commandList, toolbarConfiguration.getLastMeasurementAux());
        } else if (actionName.equals(CMD_ANNOTATIONS)) {
            jideMultiFunctionButton = createMeasurementOrAnnotationButton(CMD_ANNOTATIONS, modelViewAccess, commandList, toolbarConfiguration.getLastAnnotation());
        }
        return jideMultiFunctionButton;
    }


    /**
     * @param commandKeys
     *            list of actions to (optionally) show in the popup-panel
     * @param lastSelection the action that was selected last
     */
    protected JComponent createMeasurementOrAnnotationButton(String actionCommand, ModelViewAccess modelViewAccess, List<String> commandKeys, String lastSelection) {

        // The empty-list check also guarantees that getInitialAction can safely read the first
        // command.
        if ((commandKeys == null) || commandKeys.isEmpty()) {
            LOGGER.error("Could not create toolbar JideMultiFunctionButton. Popup menu entries are missing.");
            return null;
        }

        if (modelViewAccess == null) {
            LOGGER.error("Could not create toolbar JideMultiFunctionButton. ModelViewAccess is null.");
            return null;
        } else {
            VisusAction initialAction = this.getInitialAction(modelViewAccess, lastSelection, commandKeys);
            if (initialAction != null) {
                JideMultiFunctionButton button = (JideMultiFunctionButton) modelViewAccess.createJideMultiFunctionButton(actionCommand, initialAction, commandKeys);
                // Registers the singleton toolbar configuration as the button's updateable, the
                // same object that supplied the last selection.
                button.setUpdateable(RVToolbarConfiguration.getInstance());
                return button;
            } else {
                LOGGER.error("Could not create toolbar JideMultiFunctionButton. Could not find initialAction.mva: " + modelViewAccess + "; actionCommand: " + actionCommand);
                return null;
            }
        }
    }


    protected VisusAction getInitialAction(ModelViewAccess modelViewAccess, String lastSelection, List<String> commandList) {
        // The stored last selection wins only when it is non-null, not "None" and known to the
        // access group; otherwise the first command is used. For example, lastSelection "None"
        // with commands [X, Y] yields X if X is defined, else null.
        if ((lastSelection != null) && (!"None".equals(lastSelection)) && (modelViewAccess.containsAction(lastSelection))) {
            return modelViewAccess.getAction(lastSelection);
        } else if (modelViewAccess.containsAction(commandList.get(0))) {
            return modelViewAccess.getAction(commandList.get(0));
        } else {
            return null;
        }
    }


    protected JComponent createLayoutMatrixButton(ModelViewAccess modelViewAccess, String actionName, VisusToolbarItem item) {
        // Requires setLayoutsCommandList before createToolbar; the list is passed to the button as
        // it is.
        if(getLayoutsCommandList() != null) {
            VisusMultiFunctionButton mfb;
            if (item.isShowButtonText()) {
                mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButton(actionName, getLayoutsCommandList());
            } else if (item.isStaticButton()) {
                mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButtonOnlyIconsStatic(actionName, getLayoutsCommandList());
            } else {
                mfb = (VisusMultiFunctionButton) modelViewAccess.createMultiFunctionButtonOnlyIcons(actionName, getLayoutsCommandList());
            }

            configureMultiFunctionButtonTooltip(mfb);
            // Applies the layout set through setCurrentSeriesLayout as the button's selected
            // entry.
            if(currentLayout != null) {
                mfb.updateListSelection(currentLayout);
            }
            return mfb;
        } else {
            LOGGER.error("Could not create layout toolbar button: layout command list is null.");
            return null;
        }
    }

    protected void configureMultiFunctionButtonTooltip(VisusMultiFunctionButton mfb) {
        // The mode is set before updateTooltips so the refresh uses the multi-function tooltip
        // mode.
        mfb.setTooltipMode(VisusMultiFunctionButton.TooltipMode.MULTI_FUNCTION_TOOLTIP);
        mfb.updateTooltips();
    }


    /**
     * check the license sentence of this toolbaritem
     */
    private boolean checkLicense(VisusToolbarItem visusToolbarItem) {

        String licenseExclusion = visusToolbarItem.getLicenseExclusion();

        // The diagnostic requirement is checked first, so such an item is dropped for lower
        // clients regardless of its exclusion list.
        if (visusToolbarItem.isDiagnosticOrHigher()) {
            if (!diagnosticClientOrHigher) {
                return false;
            }
        }
        // An exclusion string is a comma-separated list of license types; an undefined string
        // excludes nothing.
        if (StringTool.isDefined(licenseExclusion)) {
            StringTokenizer tokenizer = new StringTokenizer(licenseExclusion, ",");

            ArrayList<String> licExcludes = new ArrayList<String>();
            while (tokenizer.hasMoreTokens()) {
                licExcludes.add(tokenizer.nextToken());
            }
            // The match runs on the raw exclusion string with contains, so the license type only
            // has to appear somewhere in it.
            if (licenseExclusion.contains(licenseType)) {
                if (LOGGER.debugIsEnabled()) {
                    LOGGER.debug("Button " + visusToolbarItem.getActionName() + " was not added to Toolbar. ExclusionList: " + visusToolbarItem.getLicenseExclusion() + " , Current License: "
                            + licenseType);
                }
                return false;
            }
        }


        return true;
    }


    public List<String> getLayoutsCommandList() {
        return layoutsCommandList;
    }

    public void setLayoutsCommandList(List<String> layoutsCommandList) {
        this.layoutsCommandList = layoutsCommandList;
    }

    public List<String> getLayoutNamesList() {
        return layoutNamesList;
    }

    public void setLayoutNamesList(List<String> layoutNamesList) {
        this.layoutNamesList = layoutNamesList;
    }

    public void setCurrentSeriesLayout(String currentLayout) {
        this.currentLayout = currentLayout;
    }

    public VisusToolbarConfiguration getToolbarConfig() {
        return toolbarConfig;
    }

}
