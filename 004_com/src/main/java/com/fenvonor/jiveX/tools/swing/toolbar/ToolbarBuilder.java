/*
 * Turns a ToolbarSettings description into a JToolBar: buildToolBar walks the items in order,
 * collapses runs of separators and filters items by diagnostic mode and license. addItem then
 * picks a component by button type from each item's action registry. Measurement and annotation
 * buttons restore their last selection from the ToolbarConfig singleton and report new selections
 * back to it. The layout matrix button appears only if setLayoutCommands was called before
 * buildToolBar.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.custom.MultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton.JideMultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton2;
import com.fenvonor.jiveX.tools.swing.panels.HangingProtocolPanel;
import com.fenvonor.jiveX.tools.swing.views.VisusTextField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * A toolbar factory which creates toolbars based on a ToolbarSettings. It adds buttons and separators that were set in
 * the settings to the toolbar.
 *
 */
public class ToolbarBuilder
///////////////////////////
  {
  /**
   * Component names given to the two hanging protocol panels, so the main panel and the sub-menu
   * panel differ only by getName.
   */
  public final static String hangingProtocolPanelName = "HANGING_PROTOCOL_PANEL_NAME";
  public final static String hangingProtocolPanelNameSubMenu = "HANGING_PROTOCOL_PANEL_NAME_SUB_MENU";

  // Names of multi function buttons with special handling
  public final static String cmdMultifunctionLayoutMatrix = "CMD_MULTIFUNCTION_LAYOUT_MATRIX";
  public final static String cmdMultifunctionImageMatrix = "CMD_MULTIFUNCTION_IMAGE_MATRIX";

  // Buttons for measurements or annotations that restore their last selection
  public final static String cmdMeasurementsAuxiliary = "CMD_MEASUREMENTS_AUXILIARY";
  /**
   * These three hold the same strings as the command constants in ToolbarConfig, so
   * LegacyToolbarConfig's switch matches the names of the popup buttons built here.
   */
  public final static String cmdMeasurements = "CMD_MEASUREMENTS";
  public final static String cmdAnnotations = "CMD_ANNOTATIONS";

  public final static String cmdToggleToStudyman = "CMD_TOGGLETOSTUDYMAN";
  public final static String cmdToggleToViewer = "CMD_TOGGLETOVIEWER";
  /**
   * System property read with Boolean.getBoolean: only the value "true", in any case, makes the
   * two toggle buttons use createButton; if it is unset or has any other value, they are built as
   * text buttons.
   */
  public final static String hideTextProperty = "jx.rv.hideTextOnStudymanViewerButtons";

  protected final static Logger logger = LoggerFactory.getInstance("jx.rv.visustoolbarcreator");
  /** The <code>ToolbarSettings</code> as the data source for the toolbar. */
  private final ToolbarSettings settings;
  /** The toolbar that is configured according to the settings. */
  private final JToolBar toolBar;
  /**
   * License string matched against each item's licenseExclusion text in passesLicenseCheck.
   */
  private String license;
  private boolean diagnosticMode;
  /**
   * Entries for the layout matrix button; while this is null, createLayoutButton builds nothing.
   */
  private List<String> layoutCommands = null;
  private List<String> measurementCommands = null;
  private String layoutSelection;
  
  /**
   * Constructs a toolbar factory.
   *
   * @param settings
   *          the <code>ToolbarSettings</code> to configure the toolbar
   */
  public ToolbarBuilder(ToolbarSettings settings, String license, boolean diagnosticMode)
    {
    this.settings = settings;
    this.license = license;
    this.diagnosticMode = diagnosticMode;
    // The toolbar is created once and every later add goes to it, so calling buildToolBar twice
    // appends all items a second time.
    toolBar = new JToolBar();
    toolBar.setFloatable(settings.isFloatable());
    CezanneMigLayout migLayout = new CezanneMigLayout("leading, ins 0, hidemode 3, gap 0", "", "align top");
    toolBar.setLayout(migLayout);
    // getOrientationValue uses Orientation.valueOf, so an orientation attribute that is missing or
    // not exactly HORIZONTAL or VERTICAL throws before a branch is chosen.
    switch(settings.getOrientationValue())
      {
      case HORIZONTAL :
        {
        toolBar.setOrientation(JToolBar.HORIZONTAL);
        break;
        }
      case VERTICAL :
        {
        toolBar.setOrientation(JToolBar.VERTICAL);
        break;
        }
      default :
        {
        toolBar.setOrientation(JToolBar.HORIZONTAL);
        break;
        }
      }
    }

  /**
   * Builds the toolbar. Tests whether the <code>ToolbarSettings</code> of this factory are not null. Adds one component
   * after another, each configured according to the settings.
   *
   * @return The <code>JToolBar</code> that has been configured with the components specified in the
   *         <code>ToolbarSettings</code>.
   * @see ToolbarItem for a list of possible toolbar components.
   */
  public JToolBar buildToolBar()
    {
    // Tracks whether the last thing placed was a separator; it starts false, so a separator as the
    // first item is still added.
    boolean lastItemWasSeperator = false;
    if (settings != null)
      {
      for (ToolbarItem item : settings.getToolbarItems())
        {
        // check if current item is a separator
        if (item.getActionName().equalsIgnoreCase(ToolbarSettings.separatorAction))
          {
          // Separator runs collapse into one, even when they are split only by items that were
          // filtered out or failed: for A, SEPERATOR, X (excluded), SEPERATOR, B the bar shows A,
          // one separator, B.
          if (!lastItemWasSeperator)
            {
            toolBar.add(new JSeparator(SwingConstants.HORIZONTAL), "gapx 8, gapy 1");
            lastItemWasSeperator = true;
            }
          continue;
          }
        // Because of the short-circuit, an excluded item never reaches addItem, and only a
        // component that was really added clears the separator flag.
        if (passesLicenseCheck(item) && addItem(item))
          {
          lastItemWasSeperator = false;
          }
        }
      }
    return toolBar;
    }

  /**
   * Returns true only if a component was appended. An item whose action is missing from its
   * registry is skipped without logging, except hanging protocol panels, which need no action.
   */
  protected boolean addItem(ToolbarItem item)
  ///////////////////////////////////////////
    {
    boolean itemAdded = false;
    String actionNameBase = item.getActionName();
    String actionNamePopup = item.getActionNamePopup();
    ToolbarSettings.ButtonType buttonType = item.getButtonType();
    // hanging protocol buttons are created even without a matching action
    boolean isHPButton = buttonType.equals(ToolbarSettings.ButtonType.HPBUTTONS)
        || buttonType.equals(ToolbarSettings.ButtonType.HPBUTTONSSUB);

    JComponent button = null;

    ResourceActionRegistry accessGroup = getModelViewAccess(item); 
    if (accessGroup.containsAction(actionNameBase) || isHPButton)
      {
      switch (buttonType)
        {
        case BUTTON :
          {
          switch (actionNameBase)
            {
            case cmdToggleToViewer :
            case cmdToggleToStudyman :
              if (Boolean.getBoolean(hideTextProperty))
                {
                button = accessGroup.createButton(actionNameBase);
                }
              else
                {
                button = accessGroup.createTextButton(actionNameBase, true);
                }
              break;
            default :
              button = accessGroup.createButton(actionNameBase);
              break;
            }
          }
          break;
        case TOGGLEBUTTON :
          {
          button = accessGroup.createToggleButton(actionNameBase);
          break;
          }
        case ANNOTATION_TOGGLEBUTTON :
          {
          button = accessGroup.createToolToggle(actionNameBase);
          break;
          }
        case RIGHTCLICK_TOGGLEBUTTON :
          {
          button = accessGroup.createGroupToggle(actionNameBase);
          break;
          }
        case LEFTCLICKPOPUPBUTTON :
          {
          button = accessGroup.createLinkedButton(actionNameBase, actionNamePopup);
          break;
          }
        case TEXTFIELD :
          {
          // The text field is not bound to the action, though the action must still exist in the
          // registry to reach this case.
          button = new VisusTextField();
          break;
          }
        case MULTIFUNCTIONBUTTON :
          {
          button = createMultiFunctionButton(accessGroup, actionNameBase, item);
          break;
          }
        case DYNAMICMULTIFUNCTIONBUTTON :
          {
          // Dynamic items get a MultiFunctionButton wrapped around the registry's action and skip
          // the sub-item handling of createMultiFunctionButton.
          button = createButton(accessGroup, actionNameBase);
          break;
          }
        case HPBUTTONS :
          {
          button = new HangingProtocolPanel();
          button.setLayout(new CezanneMigLayout("insets 0"));
          button.setName(hangingProtocolPanelName);
          break;
          }
        case HPBUTTONSSUB :
          {
          button = new HangingProtocolPanel();
          button.setLayout(new CezanneMigLayout("insets 0"));
          button.setName(hangingProtocolPanelNameSubMenu);
          break;
          }
        }
        // Null comes from a registry create call or from a failure path of
        // createMultiFunctionButton; the method then returns false and leaves the separator flag
        // untouched.
        if (button != null)
          {
          addComponent(button);
          itemAdded = true;
          }
        else
          {
          logger.warn("Could not create Toolbar component " + actionNameBase + ".");
          }
      }
    return itemAdded;
    }

  void addComponent(JComponent aComponent)
    {
    toolBar.add(aComponent, "gap left 1, gap right 2, gap top 2, gap bottom 2");
    }

  protected JComponent createButton(ResourceActionRegistry aAccessGroup, String aActionNameBase)
    {
      return new MultiFunctionButton(aAccessGroup.getAction(aActionNameBase), aAccessGroup);
    }
  
  protected ResourceActionRegistry getModelViewAccess(ToolbarItem aItem)
    {
    ResourceKey<ResourceActionRegistry> mvag_key = ResourceKey.valueOf(aItem.getModelViewAccessGroupName());
    return ResourceManager.getActionRegistry(mvag_key);    
    }

  /**
   * Configures a <code>MultiFunctionButton</code> according to the settings. 
   * Most of the buttons of this type are created dynamically at runtime.
   * Some though are part of the design of the toolbar, e.g. <code>cmdMultifunctionLayoutMatrix</code>.
   *
   * @param aItem
   *          the <code>ToolbarItem</code> that describes the MultiFunctionButton
   * @return the JComponent that is the MultiFunctionButton based on the provided ToolbarItem
   */
  @SuppressWarnings("unchecked")
  protected JComponent createMultiFunctionButton(ResourceActionRegistry aAccessGroup, String aActionName, ToolbarItem aItem)
    {
    // Singleton whose class depends on a system property read on first use; its stored selections
    // seed the popup buttons.
    ToolbarConfig config = ToolbarConfig.getInstance();
    ArrayList<ToolbarItem> toolbarSubItems = aItem.getToolbarSubItems();
    // A non-null but empty sub-item list still takes this branch, with no entries.
    if (toolbarSubItems != null)
      {
      int numOfSubItems = toolbarSubItems.size();
      List<String> actionNames = new ArrayList<String>();
      for (int i = 0; i < numOfSubItems; i++)
        {
        actionNames.add(toolbarSubItems.get(i).getActionName());
        }
      JComponent multiButton = createMultiFunctionComponent(aAccessGroup, aActionName, config, actionNames);
      // Null means either the name is not a popup command or the popup button failed; both cases
      // fall through to a generic button.
      if (multiButton != null)
        {
        return multiButton;
        }
      MultiFunctionButton2 newButton;
      // Text display wins over the static flag: an item with both flags true gets an option
      // button, and one with neither gets a choice button. showButtonText defaults to true in
      // ToolbarItem.
      if (aItem.isShowButtonText())
        {
        newButton = (MultiFunctionButton2) aAccessGroup.createOptionButton(aActionName, actionNames);
        }
      else if (aItem.isStaticButton())
        {
        newButton = (MultiFunctionButton2) aAccessGroup.createDropdownButton(aActionName, actionNames);
        }
      else
        {
        newButton = (MultiFunctionButton2) aAccessGroup.createChoiceButton(aActionName, actionNames);
        }
      if (aActionName.equals(cmdMultifunctionImageMatrix))
        {
        configureMultiFunctionButton(newButton);
        }
      return newButton;
      }
    
    // There is no list of commands.
    if (aActionName.equals(cmdMultifunctionLayoutMatrix))
      {
        // Layout matrix entries come from layoutCommands; any other item without sub-items is
        // logged and yields null.
        return createLayoutButton(aAccessGroup, aActionName, aItem);
      }
    logger.error("Could not create toolbar button " + aActionName + ": popup menu entries are missing.");
    return null;
    }

  private JComponent createMultiFunctionComponent(ResourceActionRegistry aAccessGroup, String aActionNameBase,
      ToolbarConfig aConfig, List<String> aActionNames)
    {
    JComponent newButton = null;
    // Maps each of the three popup commands to the selection last stored for it; any other name
    // returns null.
    if (aActionNameBase.equals(cmdMeasurements))
      {
      return createPopupMultiFunctionButton(cmdMeasurements, aAccessGroup, aActionNames, aConfig.getLastMeasurement());
      }
    if (aActionNameBase.equals(cmdMeasurementsAuxiliary))
      {
      return createPopupMultiFunctionButton(cmdMeasurementsAuxiliary, aAccessGroup, aActionNames, aConfig.getLastMeasurementAuxiliary());
      }
    if (aActionNameBase.equals(cmdAnnotations))
      {
      return createPopupMultiFunctionButton(cmdAnnotations, aAccessGroup, aActionNames, aConfig.getLastAnnotation());
      }
    return newButton;
    }

  protected JComponent createPopupMultiFunctionButton(String aActionNameBase, ResourceActionRegistry aAccessGroup, List<String> aPopupMenuEntries, String aPreselection)
    {
    // The checks run in order: entries, registry, initial action. Each failure logs and returns
    // null, so the caller falls back to a generic button.
    if (aPopupMenuEntries == null || aPopupMenuEntries.isEmpty()) 
      {
      logger.error("Could not create toolbar JideMultiFunctionButton. Popup menu entries are missing.");
      return null;
      } 
    if (aAccessGroup == null)
      {
      logger.error("Could not create toolbar JideMultiFunctionButton. ModelViewAccess is null.");
      return null;
      }
    ActionBase initialAction = findInitialAction(aAccessGroup, aPreselection, aPopupMenuEntries);
    if (initialAction == null)
      {
      logger.error("Could not create toolbar JideMultiFunctionButton. Could not find initialAction."
          + "mva: " + aAccessGroup + "; actionCommand: " + aActionNameBase);
      return null;
      }             
    // The registry's component is cast to JideMultiFunctionButton; any other type throws
    // ClassCastException.
    JideMultiFunctionButton newButton = (JideMultiFunctionButton) aAccessGroup.createComponent(aActionNameBase, initialAction, aPopupMenuEntries);
    // Selections on the button reach the singleton's accept method, become the stored value that
    // createXML persists, and seed findInitialAction on the next build.
    newButton.setSelectionCallback(ToolbarConfig.getInstance());
    return newButton;
    }

  protected ActionBase findInitialAction(ResourceActionRegistry aAccessGroup, String aPreselection,
      List<String> aPopupMenuEntries)
    {
    // The stored preselection wins only if it is non-null, not the noneValue reference (checked
    // with !=) and registered. For example, the default None, or a name the registry lacks, falls
    // to the first entry.
    if (aPreselection != null && aPreselection != ToolbarConfig.noneValue && aAccessGroup.hasAction(aPreselection))
      {
      return aAccessGroup.getAction(aPreselection);
      }
    // Set to first in list.
    if (aAccessGroup.hasAction(aPopupMenuEntries.get(0)))
      {
      return aAccessGroup.getAction(aPopupMenuEntries.get(0));
      }
    // Only the first entry is tried as a fallback, not later ones.
    return null;
    }
  /**
   * Creates a multifunction button with the button text or tooltip depending on the configuration of the ToolbarItem.
   * 
   * @param aAccessGroup
   *          the registry in which the actions of the button are created
   * @param aActionNameBase
   *          the <code>String</code> that is the unique name of the action of the button
   * @param aItem
   *          the <code>ToolbarItem</code> specifying the configuration of the button
   * @return a special <code>MultiFunctionButton2</code>
   */
  @SuppressWarnings("unchecked")
  protected JComponent createLayoutButton(ResourceActionRegistry aAccessGroup, String aActionNameBase, ToolbarItem aItem)
    {
    // If setLayoutCommands was not called before buildToolBar, nothing is built and addItem also
    // logs a warning.
    if (getLayoutCommands() != null)
      {
      MultiFunctionButton2 layoutButton;
      if (aItem.isShowButtonText())
        {
        layoutButton = (MultiFunctionButton2) aAccessGroup.createOptionButton(aActionNameBase, getLayoutCommands());
        }
      else if (aItem.isStaticButton())
        {
        layoutButton = (MultiFunctionButton2) aAccessGroup.createDropdownButton(aActionNameBase, getLayoutCommands());
        }
      else
        {
        layoutButton = (MultiFunctionButton2) aAccessGroup.createChoiceButton(aActionNameBase, getLayoutCommands());
        }
      configureMultiFunctionButton(layoutButton);
      // A selection stored with setLayoutSelection is applied after configuration; null skips
      // setSelection.
      if (layoutSelection != null)
        {
        layoutButton.setSelection(layoutSelection);
        }
      return layoutButton;
      }
    else
      {
      logger.error("Could not create layout toolbar button: layout command list is null.");
      return null;
      }
    }

  /**
   * Sets up a <code>MultiFunctionButton2</code> to have a multifunction tooltip for the different button labels and to
   * have an arrow button to show the corresponding popup menu.
   *
   * @param button
   *          the <code>MultiFunctionButton2</code> to be configured
   */
  protected void configureMultiFunctionButton(MultiFunctionButton2 button)
    {
    button.setTooltipMode(MultiFunctionButton2.TooltipMode.MULTI_FUNCTION_TOOLTIP);
    button.enableArrowButton();
    }

  /**
   * Called before addItem, so a dropped item creates no component.
   */
  private boolean passesLicenseCheck(ToolbarItem aItem)
    {
    String exclude = aItem.getLicenseExclusion();

    // Outside diagnostic mode, diagnostic items are dropped before the exclusion text is looked
    // at.
    if (aItem.isDiagnosticOrHigher() && !diagnosticMode)
      {
      return false;
      }
    if (StringTool.isDefined(exclude))
      {
      StringTokenizer stok = new StringTokenizer(exclude, ",");
      ArrayList<String> list = new ArrayList<String>();
      while (stok.hasMoreTokens())
        {
        list.add(stok.nextToken());
        }
      // The test is a substring search in the raw exclusion text: with licenseExclusion
      // "BASIC,PRO" and license "PRO", the item is dropped.
      if (exclude.contains(license))
        {
        if (logger.debugIsEnabled())
          {
          logger.debug(
              "Button " + aItem.getActionName() + " was not added to Toolbar. ExclusionList: " +
                aItem.getLicenseExclusion() + " , Current License: " + license);
          }
        return false;
        }
      }
    return true;
    }

  public List<String> getLayoutCommands()
    {
    return layoutCommands;
    }

  public void setLayoutCommands(List<String> aLayoutCommands)
    {
    layoutCommands = aLayoutCommands;
    }

  public List<String> getMeasurementCommands()
    {
    return measurementCommands;
    }

  public void setMeasurementCommands(List<String> aMeasurementCommands)
    {
    measurementCommands = aMeasurementCommands;
    }

  /**
   * Sets the layout selection.
   *
   * @param aLayoutSelection
   *          the new layout selection
   */
  public void setLayoutSelection(String aLayoutSelection)
    {
    layoutSelection = aLayoutSelection;
    }
  }
