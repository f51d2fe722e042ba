package com.fenvonor.jiveX.tools.swing.toolbar;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.DynamicMultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.custom.splitbutton.ActionListSplitButton;
import com.fenvonor.jiveX.tools.swing.panels.AnchoredPanel;
import com.fenvonor.jiveX.tools.swing.toolbar.ToolbarConfigurationXml.ItemType;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * Builds a single JToolBar per instance. The toolbar is created in the constructor and
 * createToolBar only appends to it, so calling createToolBar twice adds every item a second time.
 */
public class ToolbarBuilder {

	/** the hanging protocol item in the study toolbar */
	public final static String HANGING_PROTOCOL_PANEL = "HANGING_PROTOCOL_PANEL_NAME";
	public final static String HANGING_PROTOCOL_PANEL_SUB_MENU = "HANGING_PROTOCOL_PANEL_NAME_SUB_MENU";

	/* the commands for special toolbar buttons */
	public final static String MULTIFUNCTION_LAYOUT_MATRIX_CMD = "CMD_MULTIFUNCTION_LAYOUT_MATRIX"; //$NON-NLS-1$
	public final static String MULTIFUNCTION_IMAGE_MATRIX_CMD = "CMD_MULTIFUNCTION_IMAGE_MATRIX"; //$NON-NLS-1$
	public final static String MEASUREMENTS_AUXILIARY_CMD = "CMD_MEASUREMENTS_AUXILIARY"; //$NON-NLS-1$
	public final static String MEASUREMENTS_CMD = "CMD_MEASUREMENTS"; //$NON-NLS-1$
	public final static String ANNOTATIONS_CMD = "CMD_ANNOTATIONS"; //$NON-NLS-1$

	/* identify commands for buttons toggling between full screen Patient browser and viewer */
	public final static String TOGGLE_TO_STUDYMAN_CMD = "CMD_TOGGLETOSTUDYMAN"; //$NON-NLS-1$
	public final static String TOGGLE_TO_VIEWER_CMD = "CMD_TOGGLETOVIEWER"; //$NON-NLS-1$

	/** system property to hide button text for the buttons toggling between full screen Patient browser and viewer */
	public static final String HIDE_TEXT_ON_VIEWER_BUTTONS_PROPERTY = "jx.rv.hideTextOnStudymanViewerButtons";

	/** THE logger */
	protected final static Logger LOGGER = LoggerFactory.getInstance("jx.rv.visustoolbarcreator"); //$NON-NLS-1$

	private final ToolbarConfigurationXml toolbarConfig;
	private final JToolBar toolBar;
	private List<String> popupItems = null;
	private List<String> subMenuItems = null;
	private String layoutCommand;
	private String licenseName;
	private boolean diagnosticMode;

	/**
	 * Constructor of {@link ToolbarBuilder}.
	 * 
	 * @param licenseName
	 *            the current license name
	 */
	public ToolbarBuilder(ToolbarConfigurationXml toolbarConfig, String licenseName, boolean diagnosticMode) {
		this.toolbarConfig = toolbarConfig;
		this.licenseName = licenseName;
		this.diagnosticMode = diagnosticMode;
		toolBar = new JToolBar();
		toolBar.setFloatable(toolbarConfig.isFloatable());
		// An orientation not handled below falls back to horizontal, like HORIZONTAL itself.
		toolBar.setLayout(new CezanneMigLayout("leading, ins 0, hidemode 3, gap 0", "", "align top"));
		switch (toolbarConfig.getOrientation()) {
		case HORIZONTAL:
			toolBar.setOrientation(JToolBar.HORIZONTAL);
			break;
		case VERTICAL:
			toolBar.setOrientation(JToolBar.VERTICAL);
			break;
		default:
			toolBar.setOrientation(JToolBar.HORIZONTAL);
		}
	}

	/**
	 * Create and initialize {@link JToolBar} with configured items from {@link ToolbarConfigurationXml}.
	 * 
	 * @return the {@link JToolBar}
	 */
	public JToolBar createToolBar() {
		// Separators collapse: a run of "SEPERATOR" items yields one separator. The flag starts
		// false, so a leading separator is still added. It is only cleared when an item really
		// lands on the toolbar, so items that are excluded or fail do not break a run.
		boolean lastItemSeparator = false;
		int separatorCounter = 0;
		if (toolbarConfig != null) {
			for (ToolbarItem item : toolbarConfig.getItems()) {
				// Every item needs an action name. Separators are recognised by the literal
				// "SEPERATOR" in any letter case and never reach the license or diagnostic check.
				if (item.getActionName().equalsIgnoreCase("SEPERATOR")) {
					if (!lastItemSeparator) {
						JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
						// Separators are numbered in the order they are added: Separator0,
						// Separator1, and so on.
						ComponentNames.nameComponent((Component) separator, "Separator" + separatorCounter++);
						toolBar.add(separator, "gapx 8, gapy 1");
						lastItemSeparator = true;
					}
				} else if (true == isActionAllowed(item)) {
					if (true == createComponent(item)) {
						lastItemSeparator = false;
					}
				}
			}
		}
		return toolBar;
	}

	/**
	 * Creates a new {@link Component} for an item and adds it to the toolbar.
	 * 
	 * @param item
	 *            the item for which the {@link Component} shall be created
	 * @return {@code true}, if a component was created and added to the toolbar
	 */
	protected boolean createComponent(final ToolbarItem item) {
		boolean result = false;
		String actionName = item.getActionName();
		String actionNamePopup = item.getActionNamePopup();
		ItemType itemType = item.getItemType();
		boolean hangingProtocol = itemType.equals(ItemType.HPBUTTONS) || itemType.equals(ItemType.HPBUTTONSSUB);

		JComponent component = null;
		ResourceActionRegistry bundle = getActionManager(item);
		// Hanging protocol items build panels rather than actions, so they bypass the availability
		// check. Every other type is silently skipped when its action manager does not know the
		// action.
		if (false == bundle.containsAction(actionName) && !hangingProtocol) {
			// Nothing to do, the action is not available in this action manager.
			return result;
		}
		switch (itemType) {
		case BUTTON:
			switch (actionName) {
			case TOGGLE_TO_STUDYMAN_CMD:
			case TOGGLE_TO_VIEWER_CMD:
				// Boolean.getBoolean is true only when the system property holds "true" in any
				// case. Unset or any other value takes the createButtonOrDefault branch.
				if (Boolean.getBoolean(HIDE_TEXT_ON_VIEWER_BUTTONS_PROPERTY)) {
					component = bundle.createButton(actionName);
				} else {
					component = bundle.createButtonOrDefault(actionName, true);
				}
				break;
			default:
				component = bundle.createButton(actionName);
			}
			break;
		case TOGGLEBUTTON:
			component = bundle.createToggleButton(actionName);
			break;
		case ANNOTATION_TOGGLEBUTTON:
			component = bundle.createGroupToggle(actionName);
			break;
		case RIGHTCLICK_TOGGLEBUTTON:
			component = bundle.createToolToggle(actionName);
			break;
		case LEFTCLICKPOPUPBUTTON:
			component = bundle.createLinkedButton(actionName, actionNamePopup);
			break;
		case TEXTFIELD:
			component = new StableBackgroundTextField();
			break;
		case MULTIFUNCTIONBUTTON:
			component = createButtonForItem(bundle, actionName, item);
			break;
		case DYNAMICMULTIFUNCTIONBUTTON:
			component = createMultiFunctionComponent(bundle, actionName);
			break;
		case HPBUTTONS:
			component = new AnchoredPanel();
			component.setLayout(new CezanneMigLayout("insets 0"));
			// The two hanging protocol panels are identical apart from this component name.
			component.setName(HANGING_PROTOCOL_PANEL);
			break;
		case HPBUTTONSSUB:
			component = new AnchoredPanel();
			component.setLayout(new CezanneMigLayout("insets 0"));
			component.setName(HANGING_PROTOCOL_PANEL_SUB_MENU);
			break;
		}

		// Item types without a case above leave component null. They are logged and reported as
		// not added, so the preceding separator still counts as the last item.
		if (null != component) {
			addToToolBar(component);
			result = true;
		} else {
			LOGGER.warn("Could not create Toolbar component " + actionName + ".");
		}

		return result;
	}

	/**
	 * Add <code>component</code> to {@link ToolbarBuilder#toolBar} with fixed gaps around the component.<br>
	 * 
	 * @param component
	 *            the component to be added to {@link ToolbarBuilder#toolBar}
	 */
	void addToToolBar(JComponent component) {
		// Fixed gaps: 1 on the left, 2 on the right, top and bottom.
		toolBar.add(component, "gap left 1, gap right 2, gap top 2, gap bottom 2");
	}

	/**
	 * Creates the requested {@link DynamicMultiFunctionButton}.
	 * 
	 * @param mva
	 *            the model view access
	 * @param command
	 *            the action command name
	 * @return the requested {@link DynamicMultiFunctionButton}
	 */
	protected JComponent createMultiFunctionComponent(final ResourceActionRegistry mva, final String command) {
		return new DynamicMultiFunctionButton(mva.getAction(command), mva);
	}

	/**
	 * Return the modelViewAccess for an resource identifier.
	 * 
	 * @param item
	 *            ToolbarItem for which the ModelViewAccessGroup is needed
	 * @return the respective {@link ResourceActionRegistry}
	 */
	protected ResourceActionRegistry getActionManager(final ToolbarItem item) {
		return ResourceManager.getRegistry(ResourcePath.valueOf(item.getModelViewAccessGroupName()));
	}

	/**
	 * Creates toolbar buttons for a given command group.
	 * 
	 * @param ma
	 *            the modelViewAccess used for button creation
	 * @param command
	 *            the command group for which a button is created
	 * @param item
	 *            the toolbar item holding the sub items
	 * @return the respective button component
	 */
	protected JComponent createButtonForItem(final ResourceActionRegistry ma, final String command, final ToolbarItem item) {
		ViewerToolbarConfiguration configuration = ViewerToolbarConfiguration.getInstance();
		// With sub items, the menu is their action names in configured order. Without them, only
		// the layout matrix command can still be built, using the popup items set on this builder.
		ArrayList<ToolbarItem> toolbarSubItems = item.getToolbarSubItems();
		if (toolbarSubItems != null) {
			int menuSize = toolbarSubItems.size();
			List<String> menuItems = new ArrayList<String>();
			for (int i = 0; i < menuSize; i++) {
				menuItems.add(toolbarSubItems.get(i).getActionName());
			}

			// Null means the command is not a measurement or annotation command, or its split
			// button could not be built. In both cases a plain multi-function button is built
			// below instead.
			JComponent commandItem = createCommandComponent(ma, command, configuration, menuItems);
			if (null != commandItem) {
				return commandItem;
			}

			MultiFunctionButton button;
			// showButtonText is checked first, so staticButton only takes effect when
			// showButtonText is false.
			if (item.isShowButtonText()) {
				button = (MultiFunctionButton) ma.createOptionButton(command, menuItems);
			} else if (item.isStaticButton()) {
				button = (MultiFunctionButton) ma.createListMenuButton(command, menuItems);
			} else {
				button = (MultiFunctionButton) ma.createChoiceButton(command, menuItems);
			}

			// Only the image matrix gets the multi-function tooltip here. The layout button gets
			// it in createLayoutButton.
			if (command.equals(MULTIFUNCTION_IMAGE_MATRIX_CMD)) {
				configureMultiFunctionButton(button);
			}
			return button;
		} else {
			// Layout Toolbar Button
			if (command.equals(MULTIFUNCTION_LAYOUT_MATRIX_CMD)) {
				return createLayoutButton(ma, command, item);
			}
			LOGGER.error("Could not create toolbar button " + command + ": popup menu entries are missing.");
			return null;
		}
	}

	/**
	 * Create the {@link JComponent} for a command item.
	 * 
	 * @param ma
	 *            the modelViewAccess used for button creation
	 * @param command
	 *            the command group for which a button is created
	 * @param configuration
	 *            the viewer toolbar configuration providing the last used actions
	 * @param menuItems
	 *            of the respective command item.
	 * @return the component, or {@code null} if the command is no measurement or annotation command
	 */
	private JComponent createCommandComponent(final ResourceActionRegistry ma, final String command,
			final ViewerToolbarConfiguration configuration, final List<String> menuItems) {
		JComponent commandItem = null;

		if (command.equals(MEASUREMENTS_CMD)) {
			commandItem = createJideMultiFunctionButton(MEASUREMENTS_CMD, ma, menuItems, configuration.getLastMeasurement());
		} else if (command.equals(MEASUREMENTS_AUXILIARY_CMD)) {
			commandItem = createJideMultiFunctionButton(MEASUREMENTS_AUXILIARY_CMD, ma, menuItems,
					configuration.getLastMeasurementAuxiliary());
		} else if (command.equals(ANNOTATIONS_CMD)) {
			commandItem = createJideMultiFunctionButton(ANNOTATIONS_CMD, ma, menuItems, configuration.getLastAnnotation());
		}

		return commandItem;
	}

	/**
	 * Creates {@link JComponent JComponents} for the measurement and annotation items.
	 * <ul>
	 * <li>Use the last used action if the initial action name is defined, otherwise the first menu item.
	 * </ul>
	 * 
	 * @param actionCommand
	 *            for the toolbar item
	 * @param ma
	 *            the action manager providing the actions
	 * @param menuItems
	 *            list of actions to build the menu
	 * @param initialActionName
	 * @return a new {@link JComponent}
	 */
	@SuppressWarnings("deprecation")
	protected JComponent createJideMultiFunctionButton(final String actionCommand, final ResourceActionRegistry ma, final List<String> menuItems,
			final String initialActionName) {

		// Must stay before findInitialAction, which reads the first menu entry.
		if (null == menuItems || menuItems.isEmpty()) {
			LOGGER.error("Could not create toolbar JideMultiFunctionButton. Popup menu entries are missing.");
			return null;
		}

		if (null == ma) {
			LOGGER.error("Could not create toolbar JideMultiFunctionButton. ModelViewAccess is null.");
			return null;
		}

		// get initial action from the given action name. If not available fallback to first menu item as initial action
		final BaseAction initialAction = findInitialAction(ma, initialActionName, menuItems);
		if (null != initialAction) {
			ActionListSplitButton actionListSplitButton = (ActionListSplitButton) ma.createMultiFunctionButton(actionCommand,
					initialAction, menuItems);
			actionListSplitButton.setViewerConfiguration(ViewerToolbarConfiguration.getInstance());
			return actionListSplitButton;
		}
		LOGGER.error("Could not create toolbar JideMultiFunctionButton. Could not find initialAction.mva: " + ma
				+ "; actionCommand: " + actionCommand);
		return null;
	}

	/**
	 * Finds the initial action to initialize the {@link ActionListSplitButton JideMultiFunctionButton}.
	 * 
	 * @param ma
	 *            the model view access
	 * @param initialActionName
	 * @param menuItems
	 * @return the initial action
	 */
	protected BaseAction findInitialAction(ResourceActionRegistry ma, String initialActionName, List<String> menuItems) {
		if (null != initialActionName && initialActionName != "None" && ma.hasAction(initialActionName)) {
			return ma.getAction(initialActionName);
		} else if (ma.hasAction(menuItems.get(0))) {
			return ma.getAction(menuItems.get(0));
		} else {
			return null;
		}
	}

	/**
	 * Needs setPopupItems before createToolBar. Otherwise the layout button is missing and only an
	 * error is logged. setLayoutCommand is optional; without it, no command is preselected.
	 */
	protected JComponent createLayoutButton(final ResourceActionRegistry ma, final String command, final ToolbarItem item) {
		MultiFunctionButton button;
		if (null != getPopupItems()) {
			if (item.isShowButtonText()) {
				button = (MultiFunctionButton) ma.createOptionButton(command, getPopupItems());
			} else if (item.isStaticButton()) {
				button = (MultiFunctionButton) ma.createListMenuButton(command, getPopupItems());
			} else {
				button = (MultiFunctionButton) ma.createChoiceButton(command, getPopupItems());
			}
			configureMultiFunctionButton(button);

			// select the configured layoutCommand
			if (null != this.layoutCommand) {
				button.selectCommand(this.layoutCommand);
			}
			return button;
		} else {
			LOGGER.error("Could not create layout toolbar button: layout command list is null.");
			return null;
		}
	}

	/**
	 * Sets the default UI for image matrix.
	 * 
	 * @param mfButton
	 *            that should be configured.
	 */
	protected void configureMultiFunctionButton(MultiFunctionButton mfButton) {
		// The mode is set before updateTooltip so the tooltip is rebuilt in multi-function form.
		mfButton.setTooltipMode(MultiFunctionButton.TooltipMode.MULTI_FUNCTION_TOOLTIP);
		mfButton.updateTooltip();
	}

	/**
	 * This is where the license check comes into play!
	 * 
	 * @param item
	 *            to be tested.
	 * @return {@code true}, if action is allowed in current mode.
	 */
	private boolean isActionAllowed(ToolbarItem item) {
		String licenseExclusion = item.getLicenseExclusion();

		// The diagnostic gate comes first. Such items are dropped outside diagnostic mode whatever
		// their license exclusion.
		if (item.isDiagnosticOrHigher() && !this.diagnosticMode) {
			return false;
		}
		if (StringTool.isDefined(licenseExclusion)) {
			StringTokenizer st = new StringTokenizer(licenseExclusion, ",");
			ArrayList<String> licenceExclusions = new ArrayList<String>();
			while (st.hasMoreTokens()) {
				licenceExclusions.add(st.nextToken());
			}
			if (licenseExclusion.contains(licenseName)) {
				if (LOGGER.debugIsEnabled()) {
					LOGGER.debug("Button " + item.getActionName() + " was not added to Toolbar. ExclusionList: "
							+ item.getLicenseExclusion() + " , Current License: " + licenseName);
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Gets {@link ToolbarBuilder#popupItems}.
	 * 
	 * @return {@link ToolbarBuilder#popupItems}
	 */
	public List<String> getPopupItems() {
		return popupItems;
	}

	/**
	 * Sets {@link ToolbarBuilder#popupItems}.
	 * 
	 * @param popupItems
	 * 
	 *            {@link ToolbarBuilder#popupItems}
	 */
	public void setPopupItems(List<String> popupItems) {
		this.popupItems = popupItems;
	}

	/**
	 * Gets {@link ToolbarBuilder#subMenuItems}.
	 * 
	 * @return {@link ToolbarBuilder#subMenuItems}
	 */
	public List<String> getSubMenuItems() {
		return subMenuItems;
	}

	/**
	 * Sets {@link ToolbarBuilder#subMenuItems}.
	 * 
	 * @param subMenuItems
	 * 
	 *            {@link ToolbarBuilder#subMenuItems}
	 */
	public void setSubMenuItems(List<String> subMenuItems) {
		this.subMenuItems = subMenuItems;
	}

	/**
	 * Sets {@link ToolbarBuilder#layoutCommand}.
	 * 
	 * @param layoutCommand
	 *            the layout command associated with the layout button
	 */
	public void setLayoutCommand(String layoutCommand) {
		this.layoutCommand = layoutCommand;
	}
}
