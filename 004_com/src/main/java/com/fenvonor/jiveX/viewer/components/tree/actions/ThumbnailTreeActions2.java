/*
 * Creates the thumbnail tree's Swing actions, registers them in five resource action registries
 * and can remove them again. Each action class keeps a reference to this object; when fired, it
 * reads ids from its event source and calls one method on the shared handler field. The handler is
 * fixed in the constructor and cannot be null. registerActions and unregisterActions walk the same
 * 33 commands in the same order. Each register step skips an id that is already present and each
 * unregister step skips an absent one, so repeated or unbalanced calls do nothing extra.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.util.Objects;

public class ThumbnailTreeActions2
{
   /**
    * Static and shared: SettingsAction and the left, right and visible view actions log their
    * caught exceptions here.
    */
   static Logger LOGGER = LoggerFactory.getInstance("jx.vb.workspace.model");

   /**
    * Package-visible so every action class can call it as owner.handler. This class assigns it
    * only in the constructor, where null is rejected.
    */
   ThumbnailTreeActions handler = null;
   /**
    * All five registries are fetched once in the constructor. Each command belongs to exactly one
    * of them: the jump commands to tntActions, the CAD toggles to keyboardActions, and key image
    * marking to functionActions.
    */
   private ResourceActionRegistry tntActions = null;
   private ResourceActionRegistry workspaceActions = null;
   private ResourceActionRegistry viewingActions = null;
   private ResourceActionRegistry keyboardActions = null;
   private ResourceActionRegistry functionActions = null;


   /**
    * Throws NullPointerException with the given message when handler is null, before any registry
    * is fetched. The constructor registers nothing, so registerActions must be called afterwards.
    */
   public ThumbnailTreeActions2(ThumbnailTreeActions handler)
   {
      this.handler = Objects.requireNonNull(handler,"ThumbnailTreeActionHandler reference may not be null");
      this.tntActions = ResourceManager.getActionRegistry(ResourceKey.VB_JIVEX_RV);
      this.workspaceActions = ResourceManager.getActionRegistry(ResourceKey.VB_WORKSPACE_ACTIONS);
      this.viewingActions = ResourceManager.getActionRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
      this.keyboardActions = ResourceManager.getActionRegistry(ResourceKey.VB_KEYBOARD_ONLY_ACTIONS);
      this.functionActions = ResourceManager.getActionRegistry(ResourceKey.VB_FUNCTION_PANEL);
   }


   /**
    * A second call leaves the registries unchanged, because each step checks hasAction first. The
    * two screenshot series commands are the only ones registered disabled.
    */
   public void registerActions()
   {
      this.registerViewThumbnailTree();
      this.registerViewThumbnailTreeLeft();
      this.registerViewThumbnailTreeRight();
      this.registerViewThumbnailTreeVisible();
      this.registerViewThumbnailTreeReduced();
      this.registerCollapseNode();
      this.registerExpandNode();
      this.registerCollapseAllNodes();
      this.registerExpandAllNodes();
      this.registerViewAllImages();
      this.registerViewAllSeries();
      this.registerViewAllSeriesAnatomic();
      this.registerRemoveSeriesFromViewer();
      this.registerRemoveStudyFromViewer();
      this.registerCreateDicomPre();
      this.registerSortAscending();
      this.registerSortDescending();
      this.registerShowCadMarker();
      this.registerToggleCadSummary();
      this.registerEnableMammoCad();
      this.registerDisableMammoCad();
      this.registerEnableBreastSr();
      this.registerDisableBreastSr();
      this.registerMarkSeriesAsKeyImage();
      this.registerUnmarkSeriesAsKeyImage();
      this.registerShowScreenshotSeriesEditor();
      this.registerSaveScreenshotSeriesOnServer();
      this.registerJumpToStudy();
      this.registerJumpToFirst();
      this.registerJumpToPrev();
      this.registerJumpToNext();
      this.registerJumpToLast();
      this.registerThumbnailTreeSettings();
   }

   /**
    * Removes by command id only. If another instance registered an action under the same id first,
    * this still removes that action.
    */
   public void unregisterActions()
   {
      this.unregisterViewThumbnailTree();
      this.unregisterViewThumbnailTreeLeft();
      this.unregisterViewThumbnailTreeRight();
      this.unregisterViewThumbnailTreeVisible();
      this.unregisterViewThumbnailTreeReduced();
      this.unregisterCollapseNode();
      this.unregisterExpandNode();
      this.unregisterCollapseAllNodes();
      this.unregisterExpandAllNodes();
      this.unregisterViewAllImages();
      this.unregisterViewAllSeries();
      this.unregisterViewAllSeriesAnatomic();
      this.unregisterRemoveSeriesFromViewer();
      this.unregisterRemoveStudyFromViewer();
      this.unregisterCreateDicomPre();
      this.unregisterSortAscending();
      this.unregisterSortDescending();
      this.unregisterShowCadMarker();
      this.unregisterToggleCadSummary();
      this.unregisterEnableMammoCad();
      this.unregisterDisableMammoCad();
      this.unregisterEnableBreastSr();
      this.unregisterDisableBreastSr();
      this.unregisterMarkSeriesAsKeyImage();
      this.unregisterUnmarkSeriesAsKeyImage();
      this.unregisterShowScreenshotSeriesEditor();
      this.unregisterSaveScreenshotSeriesOnServer();
      this.unregisterJumpToStudy();
      this.unregisterJumpToFirst();
      this.unregisterJumpToPrev();
      this.unregisterJumpToNext();
      this.unregisterJumpToLast();
      this.unregisterThumbnailTreeSettings();
   }


   /**
    * The study jump and the four positional jumps are the only commands kept in tntActions. An
    * action already registered under the id is kept, not replaced, so its owner's handler keeps
    * receiving these events.
    */
   private void registerJumpToStudy()
   {
      if (!this.tntActions.hasAction("CMD_TNT_JUMP_TO_STUDY"))
      {
         this.tntActions.register(new JumpToStudyAction(this,"CMD_TNT_JUMP_TO_STUDY"));
      }
   }

   /**
    * The hasAction guard means an unregister without a prior register never reaches the registry's
    * unregister call.
    */
   private void unregisterJumpToStudy()
   {
      if (this.tntActions.hasAction("CMD_TNT_JUMP_TO_STUDY"))
      {
         this.tntActions.unregister("CMD_TNT_JUMP_TO_STUDY");
      }
   }


   /**
    * JumpToFirstAction reads tntindex from any JComponent source, so this command does not need a
    * menu item.
    */
   private void registerJumpToFirst()
   {
      if (!this.tntActions.hasAction("CMD_TNT_JUMP_TO_FIRST"))
      {
         this.tntActions.register(new JumpToFirstAction(this,"CMD_TNT_JUMP_TO_FIRST"));
      }
   }

   private void unregisterJumpToFirst()
   {
      if (this.tntActions.hasAction("CMD_TNT_JUMP_TO_FIRST"))
      {
         this.tntActions.unregister("CMD_TNT_JUMP_TO_FIRST");
      }
   }


   /**
    * Previous and next are separate commands, and each resolves its tree from the source's
    * tntindex property.
    */
   private void registerJumpToPrev()
   {
      if (!this.tntActions.hasAction("CMD_TNT_JUMP_TO_PREV"))
      {
         this.tntActions.register(new JumpToPrevAction(this,"CMD_TNT_JUMP_TO_PREV"));
      }
   }

   private void unregisterJumpToPrev()
   {
      if (this.tntActions.hasAction("CMD_TNT_JUMP_TO_PREV"))
      {
         this.tntActions.unregister("CMD_TNT_JUMP_TO_PREV");
      }
   }


   private void registerJumpToNext()
   {
      if (!this.tntActions.hasAction("CMD_TNT_JUMP_TO_NEXT"))
      {
         this.tntActions.register(new JumpToNextAction(this,"CMD_TNT_JUMP_TO_NEXT"));
      }
   }

   private void unregisterJumpToNext()
   {
      if (this.tntActions.hasAction("CMD_TNT_JUMP_TO_NEXT"))
      {
         this.tntActions.unregister("CMD_TNT_JUMP_TO_NEXT");
      }
   }


   /**
    * Last of the five jump commands, and the last one placed in tntActions.
    */
   private void registerJumpToLast()
   {
      if (!this.tntActions.hasAction("CMD_TNT_JUMP_TO_LAST"))
      {
         this.tntActions.register(new JumpToLastAction(this,"CMD_TNT_JUMP_TO_LAST"));
      }
   }

   private void unregisterJumpToLast()
   {
      if (this.tntActions.hasAction("CMD_TNT_JUMP_TO_LAST"))
      {
         this.tntActions.unregister("CMD_TNT_JUMP_TO_LAST");
      }
   }


   /**
    * The action stored here has an empty actionPerformed, so this id exists in workspaceActions
    * without ever reaching the handler.
    */
   private void registerViewThumbnailTree()
   {
      if (!this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE"))
      {
         this.workspaceActions.register(new ViewTreeAction(this, "CMD_VIEW_THUMBNAILTREE"));
      }
   }

   private void unregisterViewThumbnailTree()
   {
      if (this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE"))
      {
         this.workspaceActions.unregister("CMD_VIEW_THUMBNAILTREE");
      }
   }

   /**
    * Left and right placement are separate commands. Each calls handler.applyViewMode with its own
    * PositionType and logs any failure instead of throwing.
    */
   private void registerViewThumbnailTreeLeft()
   {
      if (!this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_LEFT"))
      {
         this.workspaceActions.register(new ViewTreeLeftAction(this, "CMD_VIEW_THUMBNAILTREE_LEFT"));
      }
   }

   private void unregisterViewThumbnailTreeLeft()
   {
      if (this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_LEFT"))
      {
         this.workspaceActions.unregister("CMD_VIEW_THUMBNAILTREE_LEFT");
      }
   }


   private void registerViewThumbnailTreeRight()
   {
      if (!this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_RIGHT"))
      {
         this.workspaceActions.register(new ViewTreeRightAction(this, "CMD_VIEW_THUMBNAILTREE_RIGHT"));
      }
   }

   private void unregisterViewThumbnailTreeRight()
   {
      if (this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_RIGHT"))
      {
         this.workspaceActions.unregister("CMD_VIEW_THUMBNAILTREE_RIGHT");
      }
   }


   /**
    * ViewTreeVisibleAction sends its own isSelected value to the handler, not the state of the
    * event source.
    */
   private void registerViewThumbnailTreeVisible()
   {
      if (!this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_VISIBLE"))
      {
         this.workspaceActions.register(new ViewTreeVisibleAction(this, "CMD_VIEW_THUMBNAILTREE_VISIBLE"));
      }
   }

   private void unregisterViewThumbnailTreeVisible()
   {
      if (this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_VISIBLE"))
      {
         this.workspaceActions.unregister("CMD_VIEW_THUMBNAILTREE_VISIBLE");
      }
   }


   /**
    * ViewTreeReducedAction treats checkbox menu items, which carry patient, study and series ids,
    * differently from plain checkboxes, which pass nulls.
    */
   private void registerViewThumbnailTreeReduced()
   {
      if (!this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_REDUCED"))
      {
         this.workspaceActions.register(new ViewTreeReducedAction(this,"CMD_VIEW_THUMBNAILTREE_REDUCED"));
      }
   }

   private void unregisterViewThumbnailTreeReduced()
   {
      if (this.workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_REDUCED"))
      {
         this.workspaceActions.unregister("CMD_VIEW_THUMBNAILTREE_REDUCED");
      }
   }


   /**
    * The expand-all action reads the same tntindex and treepath properties as the three other
    * expand and collapse commands.
    */
   private void registerExpandAllNodes()
   {
      if (!this.workspaceActions.hasAction("CMD_THUMBNAILTREE_EXPAND_ALL"))
      {
         this.workspaceActions.register(new ExpandAllAction(this,"CMD_THUMBNAILTREE_EXPAND_ALL"));
      }
   }

   private void unregisterExpandAllNodes()
   {
      if (this.workspaceActions.hasAction("CMD_THUMBNAILTREE_EXPAND_ALL"))
      {
         this.workspaceActions.unregister("CMD_THUMBNAILTREE_EXPAND_ALL");
      }
   }


   private void registerCollapseAllNodes()
   {
      if (!this.workspaceActions.hasAction("CMD_THUMBNAILTREE_COLLAPSE_ALL"))
      {
         this.workspaceActions.register(new CollapseAllAction(this,"CMD_THUMBNAILTREE_COLLAPSE_ALL"));
      }
   }

   private void unregisterCollapseAllNodes()
   {
      if (this.workspaceActions.hasAction("CMD_THUMBNAILTREE_COLLAPSE_ALL"))
      {
         this.workspaceActions.unregister("CMD_THUMBNAILTREE_COLLAPSE_ALL");
      }
   }


   /**
    * All four expand and collapse commands live in workspaceActions, and each requires tntindex
    * and treepath client properties on its menu item.
    */
   private void registerCollapseNode()
   {
      if (!this.workspaceActions.hasAction("CMD_THUMBNAILTREE_COLLAPSE_NODE"))
      {
         this.workspaceActions.register(new CollapseNodeAction(this,"CMD_THUMBNAILTREE_COLLAPSE_NODE"));
      }
   }

   private void unregisterCollapseNode()
   {
      if (this.workspaceActions.hasAction("CMD_THUMBNAILTREE_COLLAPSE_NODE"))
      {
         this.workspaceActions.unregister("CMD_THUMBNAILTREE_COLLAPSE_NODE");
      }
   }


   private void registerExpandNode()
   {
      if (!this.workspaceActions.hasAction("CMD_THUMBNAILTREE_EXPAND_NODE"))
      {
         this.workspaceActions.register(new ExpandNodeAction(this,"CMD_THUMBNAILTREE_EXPAND_NODE"));
      }
   }

   private void unregisterExpandNode()
   {
      if (this.workspaceActions.hasAction("CMD_THUMBNAILTREE_EXPAND_NODE"))
      {
         this.workspaceActions.unregister("CMD_THUMBNAILTREE_EXPAND_NODE");
      }
   }

   /**
    * Starts the viewingActions group. ViewAllImagesAction is the only command in this group that
    * accepts a source other than a JMenuItem, sending null as the series in that case.
    */
   private void registerViewAllImages()
   {
      if (!this.viewingActions.hasAction("CMD_VIEWALLIMAGES"))
      {
         this.viewingActions.register(new ViewAllImagesAction(this,"CMD_VIEWALLIMAGES"));
      }
   }

   private void unregisterViewAllImages()
   {
      if (this.viewingActions.hasAction("CMD_VIEWALLIMAGES"))
      {
         this.viewingActions.unregister("CMD_VIEWALLIMAGES");
      }
   }


   /**
    * When fired, ViewAllSeriesAction forwards the studyuid property to handler.showStudy.
    */
   private void registerViewAllSeries()
   {
      if (!this.viewingActions.hasAction("CMD_VIEWALLSERIES"))
      {
         this.viewingActions.register(new ViewAllSeriesAction(this,"CMD_VIEWALLSERIES"));
      }
   }

   private void unregisterViewAllSeries()
   {
      if (this.viewingActions.hasAction("CMD_VIEWALLSERIES"))
      {
         this.viewingActions.unregister("CMD_VIEWALLSERIES");
      }
   }


   /**
    * When fired, the action forwards studyuid to handler.scrollToStudy.
    */
   private void registerViewAllSeriesAnatomic()
   {
      if (!this.viewingActions.hasAction("CMD_VIEWALLSERIESANATOMIC"))
      {
         this.viewingActions.register(new ViewAllSeriesAnatomicAction(this,"CMD_VIEWALLSERIESANATOMIC"));
      }
   }

   private void unregisterViewAllSeriesAnatomic()
   {
      if (this.viewingActions.hasAction("CMD_VIEWALLSERIESANATOMIC"))
      {
         this.viewingActions.unregister("CMD_VIEWALLSERIESANATOMIC");
      }
   }

   /**
    * When fired, the action passes the item's seriesuid to handler.displayImage.
    */
   private void registerRemoveSeriesFromViewer()
   {
      if (!this.viewingActions.hasAction("CMD_REMOVESERIESFROMVIEWER"))
      {
         this.viewingActions.register(new RemoveSeriesAction(this,"CMD_REMOVESERIESFROMVIEWER"));
      }
   }

   private void unregisterRemoveSeriesFromViewer()
   {
      if (this.viewingActions.hasAction("CMD_REMOVESERIESFROMVIEWER"))
      {
         this.viewingActions.unregister("CMD_REMOVESERIESFROMVIEWER");
      }
   }


   /**
    * When fired, the action passes studyuid to handler.displaySeries.
    */
   private void registerRemoveStudyFromViewer()
   {
      if (!this.viewingActions.hasAction("CMD_REMOVESTUDYFROMVIEWER"))
      {
         this.viewingActions.register(new RemoveStudyAction(this,"CMD_REMOVESTUDYFROMVIEWER"));
      }
   }

   private void unregisterRemoveStudyFromViewer()
   {
      if (this.viewingActions.hasAction("CMD_REMOVESTUDYFROMVIEWER"))
      {
         this.viewingActions.unregister("CMD_REMOVESTUDYFROMVIEWER");
      }
   }


   /**
    * When fired, the action passes seriesuid to handler.addImageToViewer.
    */
   private void registerCreateDicomPre()
   {
      if (!this.viewingActions.hasAction("CMD_CREATEDICOMPRE"))
      {
         this.viewingActions.register(new CreateDicomPreAction(this,"CMD_CREATEDICOMPRE"));
      }
   }

   private void unregisterCreateDicomPre()
   {
      if (this.viewingActions.hasAction("CMD_CREATEDICOMPRE"))
      {
         this.viewingActions.unregister("CMD_CREATEDICOMPRE");
      }
   }


   /**
    * Ascending and descending differ only in the mode number they pass to
    * handler.setSeriesDisplayMode: 1 for ascending, 2 for descending.
    */
   private void registerSortAscending()
   {
      if (!this.viewingActions.hasAction("CMD_SORTASCENDING"))
      {
         this.viewingActions.register(new SortAscendingAction(this,"CMD_SORTASCENDING"));
      }
   }

   private void unregisterSortAscending()
   {
      if (this.viewingActions.hasAction("CMD_SORTASCENDING"))
      {
         this.viewingActions.unregister("CMD_SORTASCENDING");
      }
   }


   private void registerSortDescending()
   {
      if (!this.viewingActions.hasAction("CMD_SORTDESCENDING"))
      {
         this.viewingActions.register(new SortDescendingAction(this,"CMD_SORTDESCENDING"));
      }
   }

   private void unregisterSortDescending()
   {
      if (this.viewingActions.hasAction("CMD_SORTDESCENDING"))
      {
         this.viewingActions.unregister("CMD_SORTDESCENDING");
      }
   }


   /**
    * Goes into keyboardActions together with the CAD summary toggle. Neither action reads its
    * event source, so any component can fire them.
    */
   private void registerShowCadMarker()
   {
      if (!this.keyboardActions.hasAction("CMD_SHOW_CAD_MARKER"))
      {
         this.keyboardActions.register(new ShowCadMarkerAction(this,"CMD_SHOW_CAD_MARKER"));
      }
   }

   private void unregisterShowCadMarker()
   {
      if (this.keyboardActions.hasAction("CMD_SHOW_CAD_MARKER"))
      {
         this.keyboardActions.unregister("CMD_SHOW_CAD_MARKER");
      }
   }

   /**
    * ToggleCadSummaryAction calls handler.toggleOverlay on each event.
    */
   private void registerToggleCadSummary()
   {
      if (!this.keyboardActions.hasAction("CMD_TOGGLE_CAD_SUMMARY"))
      {
         this.keyboardActions.register(new ToggleCadSummaryAction(this,"CMD_TOGGLE_CAD_SUMMARY"));
      }
   }

   private void unregisterToggleCadSummary()
   {
      if (this.keyboardActions.hasAction("CMD_TOGGLE_CAD_SUMMARY"))
      {
         this.keyboardActions.unregister("CMD_TOGGLE_CAD_SUMMARY");
      }
   }


   /**
    * Enable and disable read the same instanceuid property and pass true and false respectively to
    * handler.setSeriesSelected.
    */
   private void registerEnableMammoCad()
   {
      if (!this.viewingActions.hasAction("CMD_ENABLEMAMMOCAD"))
      {
         this.viewingActions.register(new EnableMammoCadAction(this,"CMD_ENABLEMAMMOCAD"));
      }
   }

   private void unregisterEnableMammoCad()
   {
      if (this.viewingActions.hasAction("CMD_ENABLEMAMMOCAD"))
      {
         this.viewingActions.unregister("CMD_ENABLEMAMMOCAD");
      }
   }


   private void registerDisableMammoCad()
   {
      if (!this.viewingActions.hasAction("CMD_DISABLEMAMMOCAD"))
      {
         this.viewingActions.register(new DisableMammoCadAction(this,"CMD_DISABLEMAMMOCAD"));
      }
   }

   private void unregisterDisableMammoCad()
   {
      if (this.viewingActions.hasAction("CMD_DISABLEMAMMOCAD"))
      {
         this.viewingActions.unregister("CMD_DISABLEMAMMOCAD");
      }
   }


   /**
    * Needs both seriesuid and instanceuid on the menu item. The disable twin registered next
    * passes false instead of true.
    */
   private void registerEnableBreastSr()
   {
      if (!this.viewingActions.hasAction("CMD_ENABLE_BREAST_SR"))
      {
         this.viewingActions.register(new EnableBreastSrAction(this,"CMD_ENABLE_BREAST_SR"));
      }
   }

   private void unregisterEnableBreastSr()
   {
      if (this.viewingActions.hasAction("CMD_ENABLE_BREAST_SR"))
      {
         this.viewingActions.unregister("CMD_ENABLE_BREAST_SR");
      }
   }


   private void registerDisableBreastSr()
   {
      if (!this.viewingActions.hasAction("CMD_DISABLE_BREAST_SR"))
      {
         this.viewingActions.register(new DisableBreastSrAction(this,"CMD_DISABLE_BREAST_SR"));
      }
   }

   private void unregisterDisableBreastSr()
   {
      if (this.viewingActions.hasAction("CMD_DISABLE_BREAST_SR"))
      {
         this.viewingActions.unregister("CMD_DISABLE_BREAST_SR");
      }
   }


   /**
    * Key image marking is the only pair of commands in functionActions. Both send the seriesuid
    * property to handler.setStudyEnabled.
    */
   private void registerMarkSeriesAsKeyImage()
   {
      if (!this.functionActions.hasAction("CMD_MARKSERIESASKEYIMG"))
      {
         this.functionActions.register(new MarkKeyImageAction(this,"CMD_MARKSERIESASKEYIMG"));
      }
   }

   private void unregisterMarkSeriesAsKeyImage()
   {
      if (this.functionActions.hasAction("CMD_MARKSERIESASKEYIMG"))
      {
         this.functionActions.unregister("CMD_MARKSERIESASKEYIMG");
      }
   }


   /**
    * Register and unregister each repeat the id literal. Changing it in only one of them would
    * leave the action registered after unregisterActions.
    */
   private void registerUnmarkSeriesAsKeyImage()
   {
      if (!this.functionActions.hasAction("CMD_UNMARSERIESASKEYIMG"))
      {
         this.functionActions.register(new UnmarkKeyImageAction(this,"CMD_UNMARSERIESASKEYIMG"));
      }
   }

   private void unregisterUnmarkSeriesAsKeyImage()
   {
      if (this.functionActions.hasAction("CMD_UNMARSERIESASKEYIMG"))
      {
         this.functionActions.unregister("CMD_UNMARSERIESASKEYIMG");
      }
   }


   /**
    * setEnabled(false) runs before register, so the action enters the registry inactive, and this
    * class never enables it again.
    */
   private void registerShowScreenshotSeriesEditor()
   {
      if (!this.workspaceActions.hasAction("CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG"))
      {
         ActionBase action = new ShowScreenshotEditorAction(this,"CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG");
         action.setEnabled(false);
         this.workspaceActions.register(action);
      }
   }

   private void unregisterShowScreenshotSeriesEditor()
   {
      if (this.workspaceActions.hasAction("CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG"))
      {
         this.workspaceActions.unregister("CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG");
      }
   }


   /**
    * Registered disabled like the editor command; these two are the only actions this class
    * disables.
    */
   private void registerSaveScreenshotSeriesOnServer()
   {
      if (!this.workspaceActions.hasAction("CMD_SAVE_SCREENSHOTSERIES_ON_SERVER"))
      {
         ActionBase action = new SaveScreenshotOnServerAction(this,"CMD_SAVE_SCREENSHOTSERIES_ON_SERVER");
         action.setEnabled(false);
         this.workspaceActions.register(action);
      }
   }

   private void unregisterSaveScreenshotSeriesOnServer()
   {
      if (this.workspaceActions.hasAction("CMD_SAVE_SCREENSHOTSERIES_ON_SERVER"))
      {
         this.workspaceActions.unregister("CMD_SAVE_SCREENSHOTSERIES_ON_SERVER");
      }
   }


   /**
    * SettingsAction catches and logs any exception from handler.openTreeOptionsDialog, so a
    * failing dialog does not propagate out of actionPerformed.
    */
   private void registerThumbnailTreeSettings()
   {
      if (!this.workspaceActions.hasAction("CMD_THUMBNAILTREE_SETTINGS"))
      {
         this.workspaceActions.register(new SettingsAction(this, "CMD_THUMBNAILTREE_SETTINGS"));
      }
   }

   /**
    * Removed last, matching its place at the end of registerActions.
    */
   private void unregisterThumbnailTreeSettings()
   {
      if (this.workspaceActions.hasAction("CMD_THUMBNAILTREE_SETTINGS"))
      {
         this.workspaceActions.unregister("CMD_THUMBNAILTREE_SETTINGS");
      }
   }
}
