/*
 * Stacks function panels in a content area above a header strip holding a config toggle and a
 * fixate toggle, whose sides swap with the east or west theme style. Expanding, collapsing and
 * counting work on every CollapsiblePanel found by collectPanels, after which fitToContent cuts
 * the height at a spacer docked at the bottom. The fixate actions mirror their state to a
 * workspace action through applyFixedState. Becoming visible runs ResizeSyncTask to fit the panels
 * to the current width.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.CollapsiblePanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

public abstract class FunctionSideBar extends JPanel
{
   /**
    * Package-visible; the fixate actions log their failures through it.
    */
   static final Logger LOG = LoggerFactory.getInstance("jx.vb.function");
   private static final String FAILED_SUFFIX = " failed:";
   
   protected JToggleButton configButton;
   private JToggleButton fixateButton;
   private JPanel spacer;  
   private JPanel contentPanel;
   private JPanel sideBarPanel;
   private String title;
   private String name;
   private ResourceActionRegistry panelResources;
   /**
    * -1 means no height recorded yet; fitToContent sets it once.
    */
   private int fixedHeight = -1;
   
   public FunctionSideBar()
   {
      setLayout(new CezanneMigLayout("wrap 1, insets 0, gap 0, fillx, hidemode 3"));
      panelResources = ResourceManager.getActionRegistry(ResourceKey.VB_FUNCTION_PANEL);
      
      // Actions are registered before the buttons are built, because both toggles are created from
      // the registry by command key.
      initActions();
            
      contentPanel = new JPanel();
      contentPanel.setLayout(new CezanneMigLayout("center, wrap 1, hidemode 3, fillx, insets 0, gapx 0, gapy 1px"));
      add(contentPanel,"growx");
      
      sideBarPanel = new JPanel();
      sideBarPanel.setBackground(Color.red);
      setComponentZOrder(sideBarPanel, getComponentCount()-1);
      sideBarPanel.setLayout(new CezanneMigLayout("wrap 1, fillx, hidemode 3, insets 0px, gap 0px"));
      
      configButton = createConfigButton();
      fixateButton = createEastFixateButton();

      // Starts in east style, binding the fixate button to the east action and placing both
      // buttons, which must already exist here.
      setSideBarStyle(":visuslaf:SideBarEast");

      add(sideBarPanel, "growx");
      
      // The spacer stays null until updateSpacer runs, so fitToContent changes nothing before
      // then.
      spacer = null;

      setOpaque(false);
   }

   private void initActions()
   {
      // Each action is registered only when nothing is stored under its key, so building another
      // sidebar keeps the actions already present.
      if (panelResources.getAction("CMD_FIXATE_SIDEBAR_WEST") == null)
         panelResources.register(new FixateWestAction(this, "CMD_FIXATE_SIDEBAR_WEST"));
      if (panelResources.getAction("CMD_FIXATE_SIDEBAR_EAST") == null)
         panelResources.register(new FixateEastAction(this, "CMD_FIXATE_SIDEBAR_EAST"));

      if (panelResources.getAction("CMD_OPEN_PANEL_CONFIG_DIALOG") == null)
      {
         ActionBase ao =new ActionBase("CMD_OPEN_PANEL_CONFIG_DIALOG");
         ao.setLocalizedBy(this);
         panelResources.register(ao);
      }
   }

   static void applyFixedState(boolean fixed)
   {
      ResourceActionRegistry registry = ResourceManager.getActionRegistry(ResourceKey.VB_WORKSPACE_ACTIONS);
      BaseAction action = registry.getAction("CMD_VIEW_FUNCTIONPANEL_FIXED");
      // setSelected is called only when the state really differs.
      if (action.isSelected() != fixed)
         action.setSelected(fixed);
   }

   private JToggleButton createConfigButton()
   {
      final JToggleButton btn = panelResources.createToggleButton("CMD_OPEN_PANEL_CONFIG_DIALOG");
      btn.setContentAreaFilled(false);
      return btn;
   }

   private JToggleButton createEastFixateButton()
   {
      final JToggleButton btn = panelResources.createToggleButton("CMD_FIXATE_SIDEBAR_EAST");
      btn.setContentAreaFilled(false);
      btn.setSelected(SidebarConfiguration.getInstance().isFixation());
      return btn;
   }

   /**
    * Synchronise the fixate Button icons to the actions.
    *
    * @param cmd identifier of the changed command
    */
   private void syncFixateIcon(String cmd)
   {
      // The button's selected icon becomes the large icon of the opposite side's action, which
      // also gets it as its selected icon; if that action is not registered, nothing changes.
      if ("CMD_FIXATE_SIDEBAR_EAST".equals(cmd))
      {
         BaseAction ao =panelResources.getAction("CMD_FIXATE_SIDEBAR_WEST");
         if (ao == null)
            return;
         Icon id = (Icon)ao.getValue(Action.LARGE_ICON_KEY);
         fixateButton.setSelectedIcon(id);
         ao.setSelectedIcon(id);
      }
      else
      if ("CMD_FIXATE_SIDEBAR_WEST".equals(cmd))
      {
         BaseAction ao = panelResources.getAction("CMD_FIXATE_SIDEBAR_EAST");
         if (ao == null)
            return;
         Icon id = (Icon) ao.getValue(Action.LARGE_ICON_KEY);
         fixateButton.setSelectedIcon(id);
         ao.setSelectedIcon(id);
      }
   }

   /**
    * Sets the sidebar theme style
    * @param style name of the theme style
    */
   public void setSideBarStyle(String style)
   {
      VisusLafControl.get().setStyle(sideBarPanel, style);

      // Only these two styles move the buttons; any other style changes only the look. Both
      // buttons are taken out and re-added with mirrored dock sides: fixate on the named edge,
      // config on the other.
      if(":visuslaf:SideBarWest".equals(style))
      {
         sideBarPanel.remove(configButton);
         sideBarPanel.remove(fixateButton);
         fixateButton.setAction(panelResources.getAction("CMD_FIXATE_SIDEBAR_WEST"));
         // setAction copies the action name into the text; clearing it keeps the button icon-only.
         fixateButton.setText(null);
         syncFixateIcon("CMD_FIXATE_SIDEBAR_WEST");
         sideBarPanel.add(configButton, "dock east, gapleft 0px, gapright 2px, gaptop 3px, gapbottom 0px");
         sideBarPanel.add(fixateButton, "dock west, gapleft 2px, gapright 0px, gaptop 3px, gapbottom 0px");
      }
      else if(":visuslaf:SideBarEast".equals(style))
      {
         sideBarPanel.remove(configButton);
         sideBarPanel.remove(fixateButton);
         fixateButton.setAction(panelResources.getAction("CMD_FIXATE_SIDEBAR_EAST"));
         fixateButton.setText(null);
         syncFixateIcon("CMD_FIXATE_SIDEBAR_EAST");
         sideBarPanel.add(configButton, "dock west, gapleft 2px, gapright 0px, gaptop 3px, gapbottom 0px");
         sideBarPanel.add(fixateButton, "dock east, gapleft 0px, gapright 2px, gaptop 3px, gapbottom 0px");
      }
   }

   public void addPanel(JPanel panel)
   {
      contentPanel.add(panel);
   }
   
   public void addComponent(Component component, Object constraints)
   {
      contentPanel.add(component, constraints);
   }
   
   public void removePanel(JPanel panel)
   {
      contentPanel.remove(panel);
   }
   
   public void updateSpacer()
   {
      // The first call creates the spacer; later ones remove and re-add it, so it stays docked
      // south after components added since.
      if (spacer == null)
      {
         spacer = new JPanel();
      }
      else
      {
         remove(spacer);
      }
      
      add(spacer, "dock south");
      
      // Height 0: the spacer only marks where content ends.
      Dimension d = new Dimension(10, 0);
      spacer.setMaximumSize(d);
      spacer.setSize(d);

   }
   
   @Override
   public void paint(Graphics g)
   {
      // The strip is drawn after the children, so it covers the top edge of the sidebar panel.
      super.paint(g);
      
      Color savedColor = g.getColor();
      Color headerColor = VisusLafControl.get().getThemeColor(":visuslaf:SideBarWest");
      
      int x = sideBarPanel.getLocation().x;
      int y = sideBarPanel.getLocation().y;
      int width = sideBarPanel.getWidth();
      // 7 pixels times the cumulated scale, truncated; at scale 1.5 that is 10.
      int height = (int)(7 * VisusLafControl.get().getCumulatedScale(this, 0));
      
      g.setColor(headerColor);
      g.fillRect(x, y, width, height);
      g.setColor(savedColor);
   }

   /**
    * @return Returns the title.
    */
   public String getTitle()
   {
      return title;
   }

   /**
    * @param title The title to set.
    */
   public void setTitle(String title)
   {
      this.title = title;
   }

   public String getPanelName()
   {
      return name;
   }

   public void setPanelName(String name)
   {
      this.name = name;
      ComponentNamer.setComponentName(this, name);
   }
   
   @Override
   public String toString()
   {
      return getTitle();
   }

   /**
    * Shrinks the sidebar's height so that it ends at the spacer below the last entry
    */
   public void fitToContent()
   {
      doLayout();
      if (spacer != null)
      {
         Point location = spacer.getLocation();
         Dimension dim = getSize();
         // Height is cut to the spacer's top; a spacer at y = 420 leaves the sidebar 420 high.
         dim.height = location.y;
         setSize(dim);
         // Only the first positive height is kept.
         if (fixedHeight == -1 && getHeight() > 0)
         {
            fixedHeight = getHeight();
         }
      }  
   }

   public int getFixedHeight()
   {
      return fixedHeight;
   }

   /**
    * Expands all the contained panels of this sidebar and fits it to its content
    */
   public void collapse()
   {
      applyCollapse(false);
   }
   
   /**
    * With intelli false every panel is expanded and the sidebar fitted. With intelli true each
    * panel first records in its collapsible flag whether its content was visible; all are expanded
    * so fitToContent measures them fully open, then the ones that were closed collapse again.
    */
   public void applyCollapse(boolean intelli)
   {
      Vector all = collectPanels(this);
      
      if (intelli)
      {
         applyStoredState(all);
      }
      
      setAllSelected(all, true);
      fitToContent();

      if (intelli)
      {
         deselectNonSelected(all);
      }
   }

   /**
    * collapses the panels that are not marked as collapsible
    * @param all collapsiblePanels
    */
   private void deselectNonSelected(Vector<CollapsiblePanel> all)
   {
      for (int i = 0; i < all.size(); i++)
      {
         if (!all.get(i).isCollapsible())
         {
            all.get(i).collapse();
         }
      }
   }

   private void applyStoredState(Vector<CollapsiblePanel> all)
   {
      for (int i = 0; i < all.size(); i++)
      {
         all.get(i).setCollapsible(all.get(i).isContentVisible());
      }
   }

   public SelectionState getSelectionState()
   {
      int result = SelectionState.NONE.ordinal();
      int visCnt = 0;
      Vector all = collectPanels(this);
      
      for (int i = 0; i < all.size(); i++)
      {
         // A panel counts only when visible and open; visCnt counts every visible panel.
         if (((CollapsiblePanel) all.get(i)).isContentVisible() && ((CollapsiblePanel) all.get(i)).isVisible())
         {
            result++;
         }
         if (((CollapsiblePanel) all.get(i)).isVisible())
         {
            visCnt++;
         }
      }
      
      // Three visible panels with two open give SOME, all three open give ALL; with no visible
      // panels the count stays 0 and NONE is returned.
      if (result == 0)
      {
         return SelectionState.NONE;
      }
      else if (result == visCnt)
      {
         return SelectionState.ALL;
      }
      else
      {
         return SelectionState.SOME;
      }
      
   }
   
   public void setFixed(boolean fixed)
   {
      // Fixed expands every panel, unfixed collapses them; the spacer is then re-docked last.
      setSelectedIn(this, fixed);
      updateSpacer();
   }
   

   public static Vector<CollapsiblePanel> collectPanels(Component comp)
   {
      Vector<CollapsiblePanel> result = new Vector<CollapsiblePanel>();
      
      collectPanelsRecursive(result, comp);
      
      return result;
   }
   
   private static void collectPanelsRecursive(Vector<CollapsiblePanel> coll, Component comp)
   {
      // A CollapsiblePanel is added and still searched, so nested panels are found too, parents
      // first.
      if (comp instanceof CollapsiblePanel)
      {
         coll.add(((CollapsiblePanel) comp));
      }
      else if(comp instanceof JTabbedPane)
      {
         // Only tab pages are walked before returning, so other children of the tabbed pane are
         // skipped.
         JTabbedPane tab = (JTabbedPane)comp;
         
         for (int i = 0; i < tab.getTabCount(); i++)
         {
            collectPanelsRecursive(coll, tab.getComponentAt(i));
         }
         return;
      }
      
      Component[] allComps = null;
      
      // JMenu is tested before Container because its items are read through getMenuComponents, not
      // its own children.
      if (comp instanceof JMenu)
      {
         allComps = ((JMenu)comp).getMenuComponents();
      }
      else if (comp instanceof Container)
      {
         allComps = ((Container)comp).getComponents();
      }
      
      if (allComps != null)
      {
         for (Component curComp : allComps)
         {
            collectPanelsRecursive(coll, curComp);
         }
      }      
   }
   
   private static void setAllSelected(Vector<CollapsiblePanel> all, boolean select)
   {
      for (int i = 0; i < all.size(); i++)
      {
         if (select)
         {
            all.get(i).expand();
         }
         else
         {
            all.get(i).collapse();            
         }
      }
   }

   private static void setSelectedIn(Component comp, boolean select)
   {
      Vector<CollapsiblePanel> all = collectPanels(comp);
      
      for (int i = 0; i < all.size(); i++)
      {
         if (select)
         {
            all.get(i).expand();
         }
         else
         {
            all.get(i).collapse();            
         }
      }
   }
   
   protected JPanel getContentPanel()
   {
      return contentPanel;
   }
   
   
   public enum SelectionState
   {
      NONE, SOME, ALL; 
   }

   /**
    * @return this sidebar
    */
   public FunctionSideBar getSideBar()
   {
      return this;
   }

   /**
    * fits the contained panels into the width of the sidebar
    */
   public boolean fitItems()
   {
      Dimension maxSize = new Dimension();
      // Leaves room for two fixate icons: a 300-pixel sidebar with 16-pixel icons gives a 268 by
      // 268 bound.
      int width = this.getSize().width - 2 * fixateButton.getIcon().getIconWidth();
      maxSize.setSize(width,width);

      boolean collapsed = false;

      for (CollapsiblePanel panel : collectPanels(this))
      {
         // Every panel is asked; the result is true if any fitsWithin call returned true.
         if (panel.fitsWithin(maxSize))
            collapsed = true;
      }

      return collapsed;
   }

   @Override
   public void setVisible(boolean vis)
   {
      // Read before super changes it, so a real transition can be detected.
      boolean wasVisible = isVisible();

      super.setVisible(vis);

      onVisibilityChanged(vis, wasVisible);
   }

   private void onVisibilityChanged(boolean vis, boolean wasVisible)
   {
      // Continues only on a change from hidden to shown: vis false returns, and with vis true a
      // sidebar that was already visible returns too.
      if (!vis || !wasVisible != vis)
         return;

      try
      {
         // An exception from the resize task or an interrupt is logged; the interrupt flag is kept.
         SwingComponentUtils.invokeAndWaitIfNeeded(new ResizeSyncTask(this));
      }
      catch (InvocationTargetException e)
      {
         LOG.error("onVisibilityChanged failed: " + e.getCause(), e.getCause());
      }
      catch (InterruptedException e)
      {
         LOG.error("onVisibilityChanged failed: " + e, e);
         Thread.currentThread().interrupt();
      }
   }
}
