package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.ActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.canvas.model.CanvasModel;
import com.fenvonor.jiveX.viewer.components.function.tracking.TrackingManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the command actions of one viewing section and puts them in the registry looked up under
 * VB_VIEWING_SECTION_ACTIONS. The annotation toggles this instance creates are also kept in
 * sectionActions, and the master CMD_MENUALLANNOTATIONS toggle follows them.
 */
public class ViewingSectionActions {

    protected ViewingSectionModel viewer;
    private ActionRegistry actions;
    /**
     * Holds only the toggles this instance created and added. The state of the master annotation
     * toggle is derived from this list.
     */
    private List<ActionBase> sectionActions;

    /**
     * constructor
     * call init viewer
     * call register actions
     * @param model
     */
    public ViewingSectionActions(ViewingSectionModel model) {
        // initViewer must run first, because registerActions uses both the registry and the
        // sectionActions list that it sets.
        initViewer(model);
        registerActions();
    }

    /**
     * store the model and set up the action registry and the list of section actions
     * @param model
     */
    public void initViewer(ViewingSectionModel model) {
        viewer = model;
        // The registry is looked up by key rather than created, so it may already hold commands
        // when registerActions runs. The hasAction guards there exist for that case.
        actions = ResourceManager.getActionRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
        // A new list is made on each call. Calling initViewer again drops the tracked toggles, and
        // registerActions is not rerun, so the master toggle then has nothing to follow.
        sectionActions = new ArrayList<ActionBase>();
    }

    // canvas model of the viewing section
    public CanvasModel getCanvasModel(){
        // The model is read on each call, so the actions always act on the canvas model the
        // section holds at that moment.
        return viewer.canvasModel;
    }

    /**
     * register the action classes for the canvas
     */
    public void registerActions() {

        // These three are registered on every call, with no hasAction check.
        actions.register(new ActionBase("CMD_MENUACTION"));
        actions.register(new ActionBase("CMD_MENUGENERALACTION"));
        actions.register(new ActionBase("CMD_MENUSCOUT"));

        // interaction modes
        if(!actions.hasAction(ViewerConstants.InteractionMode.NO_ACTION.getCommandKey())){
            actions.register(new SetNoActionModeAction(this, ViewerConstants.InteractionMode.NO_ACTION.getCommandKey()));
        }
        if(!actions.hasAction(ViewerConstants.InteractionMode.PAN.getCommandKey())){
            actions.register(new SetPanModeAction(this, ViewerConstants.InteractionMode.PAN.getCommandKey()));
        }
        if(!actions.hasAction(ViewerConstants.InteractionMode.ZOOM.getCommandKey())){
            actions.register(new ZoomAction(this, ViewerConstants.InteractionMode.ZOOM.getCommandKey()));
        }
        if(!actions.hasAction(ViewerConstants.InteractionMode.WINDOW.getCommandKey())){
            actions.register(new WindowAction(this, ViewerConstants.InteractionMode.WINDOW.getCommandKey()));
        }
        if(!actions.hasAction(ViewerConstants.InteractionMode.NAVIGATE.getCommandKey())){
            actions.register(new NavigateModeAction(this, ViewerConstants.InteractionMode.NAVIGATE.getCommandKey()));
        }
        if(!actions.hasAction(ViewerConstants.InteractionMode.ROTATE.getCommandKey())){
            actions.register(new RotateModeAction(this, ViewerConstants.InteractionMode.ROTATE.getCommandKey()));
        }
        if(!actions.hasAction(ViewerConstants.InteractionMode.TOMOSYNTHESE_SLAB.getCommandKey())){
            actions.register(new TomosynthesisSlabModeAction(this, ViewerConstants.InteractionMode.TOMOSYNTHESE_SLAB.getCommandKey()));
        }

        // annotation menu
        if ( !actions.hasAction( "CMD_MENUANNOTATION" ) )
            actions.register(new ActionBase("CMD_MENUANNOTATION"));

        // mark outdated studies
        if (!actions.hasAction("CMD_MENUMARKOUTDATEDSTUDIES")) {
            ActionBase action;
            actions.register(action = new ClearThumbnailTreeAction(this, "CMD_MENUMARKOUTDATEDSTUDIES" ) );
            // The action's own isSelected() is fed back into setSelected after registering. The
            // stored state then matches what isSelected() reports at this point, instead of being
            // forced on or off.
            action.setSelected(action.isSelected());
        }

        // mark requested studies
        if (!actions.hasAction("CMD_MENUMARKREQUESTEDSTUDIES")) {
            ActionBase action;
            actions.register(action = new ClearViewAction(this, "CMD_MENUMARKREQUESTEDSTUDIES") );
            action.setSelected(action.isSelected());
        }

        // study index
        if (!actions.hasAction("CMD_SHOW_STUDYINDEX")) {
            ActionBase action;
            actions.register(action = new ShowToolsAction (this, "CMD_SHOW_STUDYINDEX") );
            action.setSelected(action.isSelected());
        }

        // annotation font size

        if (!actions.hasAction("CMD_MENUANNOTFONTSIZE")) {
            actions.register(new ResourceAction("CMD_MENUANNOTFONTSIZE"));
        }
        if(!actions.hasAction("CMD_MENUANNOTFONTSIZENORMAL"))
        {
            ActionBase action ;
            actions.register(action = new ResetImageInfoFontSizeAction(this, "CMD_MENUANNOTFONTSIZENORMAL"));
            // Only NORMAL starts selected; the PLUS and MINUS entries keep their default state.
            action.setSelected(true);
        }
        if(!actions.hasAction("CMD_MENUANNOTFONTSIZEPLUS6"))
        {
            actions.register(new SetImageInfoFontSize6Action(this, "CMD_MENUANNOTFONTSIZEPLUS6"));
        }
        if(!actions.hasAction("CMD_MENUANNOTFONTSIZEPLUS4"))
        {
            actions.register(new SetImageInfoFontSize4Action(this, "CMD_MENUANNOTFONTSIZEPLUS4"));
        }
        if(!actions.hasAction("CMD_MENUANNOTFONTSIZEPLUS2"))
        {
            actions.register(new SetImageInfoFontSize2Action(this, "CMD_MENUANNOTFONTSIZEPLUS2"));
        }
        if(!actions.hasAction("CMD_MENUANNOTFONTSIZEMINUS6"))
        {
            actions.register(new SetImageInfoFontSizeMinus6Action(this, "CMD_MENUANNOTFONTSIZEMINUS6"));
        }
        if(!actions.hasAction("CMD_MENUANNOTFONTSIZEMINUS4"))
        {
            actions.register(new SetImageInfoFontSizeMinus4Action(this, "CMD_MENUANNOTFONTSIZEMINUS4"));
        }
        if(!actions.hasAction("CMD_MENUANNOTFONTSIZEMINUS2"))
        {
            actions.register(new SetImageInfoFontSizeMinus2Action(this, "CMD_MENUANNOTFONTSIZEMINUS2"));
        }
        // measurement font size

        if (!actions.hasAction("CMD_MENUPSTATEFONTSIZE")) {
            actions.register(new ResourceAction("CMD_MENUPSTATEFONTSIZE"));
        }
        if(!actions.hasAction("CMD_MENUPSTATEFONTSIZENORMAL"))
        {
            ActionBase action;
            actions.register(action = new ResetMeasurementFontSizeAction(this, "CMD_MENUPSTATEFONTSIZENORMAL"));
            // As with the annotation fonts, NORMAL is the only measurement size that starts
            // selected.
            action.setSelected(true);
        }
        if(!actions.hasAction("CMD_MENUPSTATEFONTSIZEPLUS6"))
        {
            actions.register(new SetMeasurementFontSize6Action(this, "CMD_MENUPSTATEFONTSIZEPLUS6"));
        }
        if(!actions.hasAction("CMD_MENUPSTATEFONTSIZEPLUS4"))
        {
            actions.register(new SetMeasurementFontSize4Action(this, "CMD_MENUPSTATEFONTSIZEPLUS4"));
        }
        if(!actions.hasAction("CMD_MENUPSTATEFONTSIZEPLUS2"))
        {
            actions.register(new SetMeasurementFontSize2Action(this, "CMD_MENUPSTATEFONTSIZEPLUS2"));
        }
        if(!actions.hasAction("CMD_MENUPSTATEFONTSIZEMINUS6"))
        {
            actions.register(new SetMeasurementFontSizeMinus6Action(this, "CMD_MENUPSTATEFONTSIZEMINUS6"));
        }
        if(!actions.hasAction("CMD_MENUPSTATEFONTSIZEMINUS4"))
        {
            actions.register(new SetMeasurementFontSizeMinus4Action(this, "CMD_MENUPSTATEFONTSIZEMINUS4"));
        }
        if(!actions.hasAction("CMD_MENUPSTATEFONTSIZEMINUS2"))
        {
            actions.register(new SetMeasurementFontSizeMinus2Action(this, "CMD_MENUPSTATEFONTSIZEMINUS2"));
        }
        // register patient related actions
        registerPatientActions();

        // register time series index
        registerTimeSeriesIndexAction();

        if(!actions.hasAction("CMD_FOCUSFRAME"))
        {
            ActionBase action ;
            actions.register(action = new ToggleFlagAction(this, "CMD_FOCUSFRAME"));
            action.setSelected(true);
        }

        // This is the master toggle over sectionActions, and updateAllAnnotationsState finds it by
        // this key. It starts selected, like the section toggles, so the two agree before any
        // change.
        if (!actions.hasAction( "CMD_MENUALLANNOTATIONS" )) {
            ActionBase action;
            actions.register(action = new InvokeCommandAction( this, "CMD_MENUALLANNOTATIONS" ) );
            action.setSelected(true);
        }

        if (!actions.hasAction( "CMD_MENUTOGGLEALLANNOTATIONS" )) {
            ActionBase action;
            actions.register(action = new SyncOverlaysAction(this, "CMD_MENUTOGGLEALLANNOTATIONS") );
            action.setSelected(true);
        }

        if (!actions.hasAction( "CMD_MENUPSANNOTATIONS" )) {
            ActionBase action;
            actions.register(action = new SyncFlagAction(this, "CMD_MENUPSANNOTATIONS") );
            action.setSelected(true);
        }

        if(!actions.hasAction( "CMD_MENUCLOSECOMPAREMODE" ))
        {
            actions.register(new DisableFeatureAction(this, "CMD_MENUCLOSECOMPAREMODE"));
        }

        if(!actions.hasAction( "CMD_MENUOPENCOMPAREMODE" ))
        {
            actions.register(new EnableFeatureAction(this, "CMD_MENUOPENCOMPAREMODE"));
        }

        if(!actions.hasAction( "CMD_CALIBRATEPIXELSPACING" ))
        {
            actions.register(new CalibratePixelSpacingAction(this, "CMD_CALIBRATEPIXELSPACING"));
        }
        if(!actions.hasAction( "CMD_EDITANNOT" ))
        {
            actions.register(new EditAnnotAction(this, "CMD_EDITANNOT"));
        }

        // annotation editing
        if(!actions.hasAction( "CMD_COPYANNOT" ))
        {
            actions.register(new HideOverlayAction(this, "CMD_COPYANNOT"));
        }
        if(!actions.hasAction( "CMD_CUTANNOT" ))
        {
            actions.register(new ShowOverlayAction(this, "CMD_CUTANNOT"));
        }
        if(!actions.hasAction( "CMD_PASTEANNOT" ))
        {
            actions.register(new ResetViewAction(this, "CMD_PASTEANNOT"));
        }
        if(!actions.hasAction( "CMD_PASTEANNOT2ALL" ))
        {
            actions.register(new FitViewAction(this, "CMD_PASTEANNOT2ALL"));
        }
        if(!actions.hasAction( "CMD_REMOVEANNOTFROMALL" ))
        {
            actions.register(new FlipViewAction(this, "CMD_REMOVEANNOTFROMALL"));
        }
        if(!actions.hasAction( "CMD_REMOVEANNOT" ))
        {
            actions.register(new NextImageAction(this, "CMD_REMOVEANNOT"));
        }
        if(!actions.hasAction( "CMD_REMOVEALLANNOT" ))
        {
            actions.register(new PreviousImageAction(this, "CMD_REMOVEALLANNOT"));
        }
        if(!actions.hasAction( "CMD_ANNOTTOFRONT" ))
        {
            actions.register(new ResetLayoutAction(this, "CMD_ANNOTTOFRONT"));
        }
        if(!actions.hasAction( "CMD_ANNOTTOBACK" ))
        {
            actions.register(new ToggleGridAction(this, "CMD_ANNOTTOBACK"));
        }

        // scout view
        if(!actions.hasAction( "CMD_MENUVIEWSCOUT" ))
        {
            actions.register(new ShowDetailsAction(this, "CMD_MENUVIEWSCOUT"));
        }

        // placeholder for submenu
        if(!actions.hasAction( "CMD_SHOWCUTLINES_MENU" ))
        {
            actions.register(new ActionBase("CMD_SHOWCUTLINES_MENU"));
        }

        // mammo locator
        if(!actions.hasAction( "CMD_MENUVIEWMAMMOLOCATOR" ))
        {
            ActionBase action;
            actions.register(action = new ViewMammoLocatorAction(this, "CMD_MENUVIEWMAMMOLOCATOR"));
            action.setSelected(action.isSelected());
        }

        // show cutlines
        if (!actions.hasAction( "CMD_SHOWCUTLINES_ACTION" ))
        {
            ActionBase action;
            actions.register(action = new ToggleCutlinesAction( this, "CMD_SHOWCUTLINES_ACTION"  ));
            action.setSelected(action.isSelected());
        }
        // show tangible cutlines on the focused viewport
        if (!actions.hasAction( "CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION" ))
        {
            ActionBase action;
            actions.register(action = new RepaintThumbnailsAction( this, "CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION"  ));
            action.setSelected(action.isSelected());
        }
        // view tomosynthesis position indicator checkbox
        if (!actions.hasAction( "CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR"))
        {
            ActionBase action;
            actions.register(action = new ApplyDisplayModeAction(this, "CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR"));
            action.setSelected(action.isSelected());
        }

		if ( !actions.hasAction("CMD_MENUCLEARALLLOCKED"))
		{
			actions.register(new ShowDinfoAction(this, "CMD_MENUCLEARALLLOCKED"));
		}
		if ( !actions.hasAction("CMD_MENUSHOWKEYIMAGESONLY"))
		{
			actions.register(new ShowOptionsAction(this, "CMD_MENUSHOWKEYIMAGESONLY"));
		}
        if   (!actions.hasAction("CMD_MENUSUMMARIZEKEYIMAGES"))
        {
            actions.register(new OpenStudyAction(this, "CMD_MENUSUMMARIZEKEYIMAGES"));
        }
		if ( !actions.hasAction("CMD_MENUSHOWALLIMAGES"))
		{
			actions.register(new ShowStatusAction(this, "CMD_MENUSHOWALLIMAGES"));
		}
		if ( !actions.hasAction("CMD_MENUSETALLLOCKED"))
		{
			actions.register(new ShowToolsAction2(this, "CMD_MENUSETALLLOCKED"));
		}
		if ( !actions.hasAction("CMD_MENUCLEARALLKEYED"))
		{
            ActionBase action = new ActionBase("CMD_MENUCLEARALLKEYED");
            actions.register(action);
		}
        if   (!actions.hasAction("CMD_MENUTOGGLESCOUTS"))
        {
            ActionBase action;
            actions.register(action = new ToggleEnabledAction(this, "CMD_MENUTOGGLESCOUTS"));
            action.setSelected(action.isSelected());
        }
        if (!actions.hasAction("CMD_MENUEQUALIZEIMGPLANE"))
        {
            actions.register(new ConnectItemsAction(this, "CMD_MENUEQUALIZEIMGPLANE"));
        }
        if (!actions.hasAction("CMD_LOADUNCOMPRESSEDIMAGE"))
        {
            actions.register(new ReloadImagesAction(this, "CMD_LOADUNCOMPRESSEDIMAGE"));
        }
        if (!actions.hasAction("CMD_LOADUNCOMPRESSEDSERIES"))
        {
            actions.register(new ReloadSeriesAction(this, "CMD_LOADUNCOMPRESSEDSERIES"));
        }
        if (!actions.hasAction("CMD_LOADUNCOMPRESSEDSTUDY"))
        {
            actions.register(new ReloadStudiesAction(this, "CMD_LOADUNCOMPRESSEDSTUDY"));
        }
        if (!actions.hasAction("CMD_SHOWINVESTATTR"))
        {
            actions.register(new ShowDinfoAction2(this, "CMD_SHOWINVESTATTR"));
        }

        if (!actions.hasAction("CMD_SAVEVIEWASHP"))
        {
            actions.register(new ResetLayoutAction2(this, "CMD_SAVEVIEWASHP"));
        }

		// synchronisation

		if (!actions.hasAction("CMD_SYNCSCROLLIMGPLANES"))
        {
        	// All four sync options start selected.
        	ActionBase action;
        	actions.register(action = new SetScrollModeAction(this, "CMD_SYNCSCROLLIMGPLANES"));
        	action.setSelected(true);
        }
		if (!actions.hasAction("CMD_SYNCSCROLLIMGPOSITION"))
		{
			ActionBase action;
			actions.register(action = new RotateModeAction2(this, "CMD_SYNCSCROLLIMGPOSITION"));
			action.setSelected(true);
		}
		if (!actions.hasAction("CMD_SYNCLINKEDWINDOWING"))
        {
            ActionBase action;
            actions.register(action = new ApplyRotationAction(this, "CMD_SYNCLINKEDWINDOWING"));
            action.setSelected(true);
        }
		if (!actions.hasAction("CMD_SYNCPANZOOMIMGPLANES"))
        {
			ActionBase action = new ApplyFlipAction(this, "CMD_SYNCPANZOOMIMGPLANES");
        	actions.register(action);
        	action.setSelected(true);
        }

        if (!actions.hasAction("CMD_SPLITVIEWLINK"))
        {
            actions.register(new ShowAllAnnotationsAction(this, "CMD_SPLITVIEWLINK"));
        }
        if (!actions.hasAction("CMD_SPLITCARDIOS"))
        {
            actions.register(new ShowAllAnnotationsFitAction(this, "CMD_SPLITCARDIOS"));
        }
        if (!actions.hasAction("CMD_SPLITSEQUENCES"))
        {
            actions.register(new ShowSeriesAnnotationsAction(this, "CMD_SPLITSEQUENCES"));
        }
        if (!actions.hasAction("CMD_SPLITVIEWLINKANATOMIC"))
        {
            actions.register(new ShowAllAnnotationsResetAction(this, "CMD_SPLITVIEWLINKANATOMIC"));
        }
        if (!actions.hasAction("CMD_SPLITCARDIOSANATOMIC"))
        {
            actions.register(new ShowAllAnnotationsResetFitAction(this, "CMD_SPLITCARDIOSANATOMIC"));
        }
        if (!actions.hasAction("CMD_SPLITSEQUENCESANATOMIC"))
        {
            actions.register(new ShowSeriesAnnotationsResetAction(this, "CMD_SPLITSEQUENCESANATOMIC"));
        }
        if (!actions.hasAction("CMD_SPLITONLY"))
        {
            actions.register(new HideAllAnnotationsAction(this, "CMD_SPLITONLY"));
        }
        if (!actions.hasAction("CMD_SPLITONLYCARDIOS"))
        {
            actions.register(new HideAllAnnotationsFitAction(this, "CMD_SPLITONLYCARDIOS"));
        }
        // register time series creation
        registerTimeSeriesActions();

        // These three are registered without a hasAction check, right after
        // registerTimeSeriesActions.
        actions.register(new ApplyCurrentSettingsAction(this, "CMD_CREATE_TIME_SERIES_WITH_CRITERION"));
        actions.register(new ApplyPairedSettingsAction(this, "CMD_SHOW_NEXT_TIME_SERIES"));
        actions.register(new TomosynthesisSlabModeAction2(this, "CMD_SHOW_PREVIOUS_TIME_SERIES"));

        if (!actions.hasAction("CMD_SPLITONLYSEQUENCES"))
        {
            actions.register(new HideSeriesAnnotationsAction(this, "CMD_SPLITONLYSEQUENCES"));
        }
        if (!actions.hasAction("CMD_COPYTOCLIPBOARD_MENU"))
        {
            actions.register(new ActionBase("CMD_COPYTOCLIPBOARD_MENU"));
        }
        if (!actions.hasAction("CMD_COPYTOCLIPBOARD_IMAGE"))
        {
            actions.register(new ShowOverlayAction2(this, "CMD_COPYTOCLIPBOARD_IMAGE"));
        }
        if (!actions.hasAction("CMD_COPYTOCLIPBOARD_VIEW"))
        {
            actions.register(new HideOverlayAction2(this, "CMD_COPYTOCLIPBOARD_VIEW"));
        }
        if(!actions.hasAction( "CMD_EXECUTEENTRYTARGET"))
        {
            actions.register(new SelectAnnotationAction(this, "CMD_EXECUTEENTRYTARGET"));
        }
        if(!actions.hasAction( "CMD_SENDCAPTURE"))
        {
            actions.register(new ClearAnnotationsAction(this, "CMD_SENDCAPTURE"));
        }

    }

    /**
     * register patient related actions
     */
    private void registerPatientActions() {
        // patient annotation
        if (!actions.hasAction("CMD_MENUPATIENT")) {
            // Section toggles start selected to match the master toggle.
            ActionBase action = new RebuildCacheAction(this, "CMD_MENUPATIENT" );
            addSectionAction( action );
            action.setSelected(true);
            actions.register( action );
        }

        // image number annotation
        if (!actions.hasAction( "CMD_MENUIMAGENUMBERS" )) {
            ActionBase action = new RebuildCacheAction( this, "CMD_MENUIMAGENUMBERS"  );
            action.setSelected(true);
            addSectionAction( action );
            actions.register( action );
        }

        // ecg annotation
        if ( !actions.hasAction("CMD_MENUECG")) {
            // This toggle is not added to sectionActions, so the master toggle neither follows it
            // nor sets it.
            ActionBase action =  new RebuildCineAction( this, "CMD_MENUECG");
            action.setSelected(true);
            actions.register( action );
        }

        // ruler annotation
        if ( !actions.hasAction("CMD_MENURULER")) {
            ActionBase action = new RebuildCacheAction( this, "CMD_MENURULER" );
            action.setSelected(true);
            addSectionAction( action );
            actions.register( action );
        }

        // orientation annotation
        if (!actions.hasAction("CMD_MENUORIENTATION")) {
            ActionBase action =
                    new RebuildGridAction(this, "CMD_MENUORIENTATION" );
            action.setSelected(true);
            addSectionAction( action );
            actions.register( action );
        }

        // user defined annotation
        if (!actions.hasAction( "CMD_MENUUSERDEF" )) {
            ActionBase action = new RebuildTreeAction( this, "CMD_MENUUSERDEF" );
            action.setSelected(true);
            addSectionAction( action );
            actions.register( action );
        }

        // WLZ annotation
        if ( !actions.hasAction("CMD_MENUWLZ") ) {
            ActionBase action = new RebuildSeriesAction(
                    this, "CMD_MENUWLZ"  );
            action.setSelected(true);
            addSectionAction( action);
            actions.register( action );
        }

        // tomosynthesis
        if ( !actions.hasAction("CMD_MENUTOMOSYNTHESISSLAB") ) {
            // This one is also kept out of sectionActions.
            ActionBase action = new RebuildImageAction(
                    this, "CMD_MENUTOMOSYNTHESISSLAB" );
            action.setSelected(true);
            actions.register( action );
        }

    }

    protected void registerTimeSeriesActions() {
        // Registered without a hasAction check. The method is protected and can be overridden.
        actions.register(new CreateTimeSeriesAction(this, "CMD_CREATE_TIME_SERIES"));
    }

    protected void registerTimeSeriesIndexAction(){
        if ( !actions.hasAction("CMD_MENUTIMESERIESINDEX") ) {
            // The index toggle is a section action, so it counts toward the master toggle state.
            ActionBase action =
                    new RebuildToggleAction(this, "CMD_MENUTIMESERIESINDEX" );
            actions.register( action );
            addSectionAction( action );
            action.setSelected(true);
        }
    }


    /**
     * Drives every section action to doSelect. Only actions whose state differs are changed, and
     * each changed one is then performed with ae so its effect is applied. Actions already in that
     * state are not performed again, and an empty list does nothing.
     */
    protected void setAllActionsSelected( boolean doSelect, ActionEvent ae ) {

        Iterator<ActionBase> i = getSectionActions().iterator();
        ActionBase toggleAction;
        while ( i.hasNext() ) {
            toggleAction = i.next();
            if ( toggleAction.isSelected() != doSelect ) {
                toggleAction.setSelected( doSelect );
                toggleAction.actionPerformed( ae );
            }
        }
    }
    /**
     * This utility method updates the state of the annotations mark master menu. <br>
     * It is called indirectly when a registered toggle action is performed.<br>
     * If all section actions are marked selected, then the master toggle action is also
     * marked selected.
     */
    protected void updateAllAnnotationsState() {

        // With no section actions the master toggle is left as it is; an empty list would
        // otherwise count as all selected.
        if ( !getSectionActions().isEmpty()) {
            boolean selected = true;

            Iterator<ActionBase> i = getSectionActions().iterator();
            ActionBase action;
            while ( i.hasNext() ) {
                action = i.next();
                // For example, seven section actions with six selected give false, which clears
                // the master toggle.
                selected = selected && action.isSelected();
            }

            // getAction is used without a null check, so CMD_MENUALLANNOTATIONS must be registered
            // before this runs with a non-empty list.
            action = actions.getAction( "CMD_MENUALLANNOTATIONS" );
            action.setSelected(selected);
        }
    }

    protected List<ActionBase> getSectionActions(){
        return sectionActions;
    }
    /**
     * Private, so only the register methods of this class add to the list.
     */
    private void addSectionAction(ActionBase action){
        sectionActions.add(action);
    }

    protected void firePropertyChange( PropertyChangeEvent evt ) {
        // There is no null check, so viewer must return an image viewer here.
        viewer.getImageViewer().firePropertyChange( evt );
    }

    protected boolean isCurrentItemValid(){
        // Valid means there is a current item, it has a focused viewport model, and that
        // viewport's series is tracked. These null checks guard isItemValid, which dereferences
        // the viewport model directly.
        ViewingSectionModel viewingSectionModel = getCurrentItem();
        if(viewingSectionModel != null && viewingSectionModel.getFocusedViewportModel() != null){
            return  isItemValid(viewingSectionModel);
        }else{
            return  false;
        }
    }

    /**
     * Precondition: getFocusedViewportModel() must not be null.
     */
    protected boolean isItemValid(ViewingSectionModel viewingSectionModel){
        return TrackingManager.getInstance().isTracked(
                viewingSectionModel.getFocusedViewportModel().getSeries() );
    }

    protected ViewingSectionModel getCurrentItem(){
        // Walks index, layout, focus and model without null checks, so each step must return a
        // value.
        return viewer.getViewportIndex().getLayout().getFocus().getCurrentModel();
    }
    public void notifyChange(String command) {
        // Fires an event named after the command, with null old and new values. The master toggle
        // is updated only after listeners have received it.
        firePropertyChange( new PropertyChangeEvent(this, command,null, null ) );
        updateAllAnnotationsState();
    }


}
