/*
 * Keeps the capture list the viewer steps through and offers the actions that navigate, add and
 * open captures, reloading that list whenever the capture manager reports a change. The
 * constructor subscribes to CaptureManager, and initActions must run before any reload, since
 * reloadCaptures calls dispose on the dialog action. A reload fetches the capture sets under the
 * current filter flags, sorts and merges them into one CaptureSet, restores the active capture by
 * its reference key, then swaps the list in and notifies the window and dialog. The navigation
 * actions move the index of that shared list and restore the chosen capture into image viewer 0,
 * while the add action creates a capture from that viewer, hands it to the manager and reloads.
 * Every action does nothing while isCaptureBlocked is true.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionCollection;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.tools.swing.overlay.Badge;
import com.fenvonor.jiveX.tools.swing.overlay.Overlay;
import com.fenvonor.jiveX.tools.swing.overlay.OverlayPlacement;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen.FullscreenController;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesSaver;
import com.fenvonor.jiveX.viewer.dialogs.CaptureDialog;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureListener;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.capture.ViewCapture;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * The {@code CaptureControlModel} allows for capture operations working on all Captures not limited to one series.
 * The CaptureControlModel holds a list of Capture objects that are currently loaded from the CaptureManager.
 * The methods are called using ActionEvents.
 *
 */
public class CaptureControlModel implements CaptureListener
{
    /**
     * Logs the add action's steps, the created capture and its reference images.
     */
    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.captureAndContinue");

    /** central access to internal data of CompareViewer: */
    private ModelAccessor viewer;

    /**
     * Null until initActions builds them; the getters return null before that call.
     */
    private BaseAction firstAction = null;
    private BaseAction prevAction = null;
    private BaseAction nextAction = null;
    
    /**
     * dlgAction is typed as LabelledAction so reloadCaptures can refresh its badge through
     * dispose.
     */
    private BaseAction addAction = null;
    private LabelledAction dlgAction = null;

    /** Current list of Captures */
    private CaptureSet captureList = null;

    /**
     * Passed to getCurrentCaptureSets on every reload, together with loadOwnOnly.
     */
    private boolean filterMainStudy = false;

    /** Load only own Captures? */
    private boolean loadOwnOnly = false;

    /** sort new Captures to top or append them (Default: true) ? */
    private boolean sortNewToOld = true;


    /**
     * Created lazily by addPropertyChangeListener and stays null until the first listener is
     * added.
     */
    private EventListenerList listenerList = null;
	

    // -----------------------------------------------------------------------------------------
    /** Creates the Model */
    public CaptureControlModel(ModelAccessor v)
    {
        this.viewer = v;
        // Starts with an empty set so getCaptureList does not return null before the first reload.
        captureList = new CaptureSet();

        // From here on every onCaptureChanged call from the manager runs reloadCaptures, which
        // needs initActions to have built dlgAction.
        CaptureManager.getInstance().addCaptureListener( this );
    }

    // -----------------------------------------------------------------------------------------
    /** Builds the actions */
    public void initActions()
    {
        // build first action
        firstAction = new LicensedAction( CaptureConstants2.FIRST_ACTION )
        {
            // Jumps to the first capture: sets index 0, restores that capture into image viewer 0
            // and notifies the window; with an empty list it returns without notifying.
            public void actionPerformed(ActionEvent e)
            {
            	if ( isCaptureBlocked() )
            		return;
            	
                CaptureSet captureList = getCaptureList();

                if ( captureList.getViewCount() == 0 )
                {
                    return;
                }
                else
                {
                    captureList.setIndex(0);
                    Capture view = captureList.getView(0);
                    // The isShownIn check skips the restore when viewer 0 already shows this
                    // capture, so repeated clicks do not reapply the same state.
                    if ( !view.isShownIn( viewer.getWorkspaceModel().getImageViewer( 0 ) ) )
                        view.restore(viewer);
                }
                notifyUpdate();
            }

            // Navigation is licensed for any product tier with override, while the add action
            // needs the full license.
            @Override
    		public boolean isLicensed()
    		{
    			return LicenseManager.getInstance().isProduct105AnyTierWithOverride();
    		}
        };
        // build prev action
        prevAction = new LicensedAction( CaptureConstants2.PREV_ACTION )
        {
            // At the start of the list hasPreviousView is false and nothing moves, but
            // notifyUpdate still fires; an empty list returns before notifying.
            public void actionPerformed(ActionEvent e)
            { 
            	if ( isCaptureBlocked() )
            		return;
            	
                CaptureSet captureList = getCaptureList();

                if ( captureList.getViewCount() == 0 )
                {
                    return;
                }

                if ( captureList.hasPreviousView() )
                {
                    Capture view = captureList.previousView();
                    if ( !view.isShownIn( viewer.getWorkspaceModel().getImageViewer( 0 ) ) )
                        view.restore(viewer);
                }
                notifyUpdate();
            }

            @Override
    		public boolean isLicensed()
    		{
    			return LicenseManager.getInstance().isProduct105AnyTierWithOverride();
    		}
        };
        // build next action
        nextAction = new LicensedAction( CaptureConstants2.NEXT_ACTION )
        {
            // Mirrors the previous action: moves forward only when hasNextView is true, and still
            // notifies at the end of the list.
            public void actionPerformed(ActionEvent e)
            {
            	if ( isCaptureBlocked() )
            		return;

                CaptureSet captureList = getCaptureList();

                if ( captureList.getViewCount() == 0 )
                {
                    return;
                }

                if ( captureList.hasNextView() )
                {
                    Capture view = captureList.nextView();
                    if ( !view.isShownIn( viewer.getWorkspaceModel().getImageViewer( 0 ) ) )
                        view.restore(viewer);
                }
                notifyUpdate();
            }

            @Override
    		public boolean isLicensed()
    		{
    			return LicenseManager.getInstance().isProduct105AnyTierWithOverride();
    		}
        };
        // build add action
        addAction = new AddSavedViewAction( CaptureConstants2.ADD_ACTION );
        // build dialog action
        dlgAction = new LabelledAction( CaptureConstants2.DLG_ACTION )
        {
            // Opens the capture dialog only when the manager's capture list is empty and the
            // license allows it; in every other case a click does nothing. The dialog table's data
            // id is refreshed before the dialog is shown.
            public void actionPerformed( ActionEvent e )
            {
            	if ( isCaptureBlocked() )
            		return;

                if ( CaptureManager.getInstance().isCaptureListEmpty()
                		&& LicenseManager.getInstance().isProduct105AnyTierWithOverride() )
                {
                    CaptureDialog dialog = CaptureDialog.getInstance( viewer.getMainAccessor().getImageList().getWindow(), viewer );
                    CaptureActions.refreshDataId(dialog.getCaptureTable());
                    //show dialog
 					if ( CaptureManager.getInstance().isCaptureListEmpty() && !dialog.isVisible() )
 					{
 						dialog.setVisible( true );
 					}
 					// toFront also runs when the dialog was already visible, raising it above
 					// other windows.
 					dialog.toFront();
                }
            }
        };

        // Registers all five actions under the captures resource path, keyed by their names from
        // CaptureConstants2.
        ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_CAPTURES );
        actionManager.registerAction( addAction );
        actionManager.registerAction( firstAction );
        actionManager.registerAction( nextAction );
        actionManager.registerAction( prevAction );
        actionManager.registerAction( dlgAction );
    }

    /** Returns the viewer */
    public ModelAccessor getViewer()
    {
        return viewer;
    }

    /** Updates the window (e.g. Capture Button icons)*/
    public void notifyUpdate()
    {
        // Each call dispatches a new UPDATESAVEDVIEW event, which the CaptureEvent constructor
        // marks for immediate sending.
        EventRegistry.dispatch( new CaptureEvent( CaptureEvent.CaptureEventType.UPDATESAVEDVIEW ) );
    }

    /** Reloads the Captures from the CaptureManager and updates the dialog. */
    public void reloadCaptures()
    {
        // With neither license variant the list, the badge and the dialog stay as they are.
        if ( !LicenseManager.getInstance().isProduct105AnyTierWithOverride() && !LicenseManager.getInstance().isProduct105FullWithOverride() )
            return;

        // The selected capture and the active reference key are both read from the old list before
        // it is replaced; the first goes to setCurrentView, the second to restoreSelection.
        Capture oldLastUsed = getCaptureList().getSelectedView();

        String activeReference = getActiveReference();

        List<CaptureSet> views =
            getCaptureModel().getCurrentCaptureSets( filterMainStudy, loadOwnOnly );

        // Sorting works on the list of sets before they are merged, so the merged order follows
        // the set order.
        CaptureActions.sortCaptures(views, sortNewToOld);

        CaptureSet newList = new CaptureSet();
        // When the manager returns null, the new list stays empty, but setCurrentView is still
        // applied to it.
        if ( views != null )
        {
            newList = mergeLists(views, newList);
            restoreSelection(activeReference, newList);
        }

        newList.setCurrentView( oldLastUsed );

        // dispose re-applies the dialog action's label to its badge and repaints it; this needs
        // dlgAction, which initActions builds.
        dlgAction.dispose();
        setCaptureList(newList);
        notifyUpdate();
        updateDialog();
    }

    /**
     * Restores selection of an active Capture. NOP if no reference is given or the Capture
     * is not in captureList.
     *
     * @param activeReference Reference of the currently active Capture.
     * @param captureList Capture list to restore selection in.
     */
    protected void restoreSelection(String activeReference, CaptureSet captureList)
     {
        // Compares each capture's reference key with the active one; the loop does not stop at a
        // match, so with duplicate keys the last one wins. Example: keys A, B, A with active key A
        // leave the index at 2.
        if (activeReference != null && captureList.getViewCount() != 0)
        {
            for (int indexNewList = 0; indexNewList < captureList.getViewCount(); indexNewList++)
            {
                if ( captureList.getView(indexNewList).getDescriptor().getReferenceKey().equals(activeReference) )
                {
                    captureList.setIndex(indexNewList);
                }
            }
        }
    }

    /**
     * Merge several CaptureSets into one.
     *
     * @param captureLists Captures as a list of CaptureSets.
     * @param captureList Consolidated CaptureSet.
     */
    protected CaptureSet mergeLists(List<CaptureSet> captureLists, CaptureSet captureList)
    {
        // The second argument is returned unchanged only when captureLists is empty; otherwise the
        // result is copy() of the first set, with the views of each later set appended in order.
        // Example: sets of 2, 3 and 1 views give one set of 6 views, starting with the first set's
        // two.
        for (int i = 0; i < captureLists.size(); i++)
        {
            CaptureSet captureSet = captureLists.get(i);
            if (i == 0)
                captureList = captureSet.copy(); // need a new Capture Set
            else
            {
                // merge the rest
                for (int k = 0; k < captureSet.getViewCount(); k++)
                    captureList.addView( captureSet.getView(k) );
            }
        }
        return captureList;
    }

    protected CaptureManager getCaptureModel()
    {
        return CaptureManager.getInstance();
    }

    /**
     * Returns null when nothing is selected (index -1) or the index points past the end, such as
     * index 3 in a 3-view set; restoreSelection then leaves the selection alone.
     */
    protected String getActiveReference()
    {
        CaptureSet captureSet = getCaptureList();
        if ( captureSet.getIndex()== -1 || captureSet.getIndex() >=  captureSet.getViewCount() )
            return null;

        Capture activeCapture = captureSet.getView( captureSet.getIndex() );
        return activeCapture.getDescriptor().getReferenceKey();
    }

    public CaptureSet getCaptureList()
    {
        return captureList;
    }

    /**
     * Replaces the shared list the navigation actions read; the add action uses this to install a
     * set holding one capture before reloading.
     */
    public void setCaptureList(CaptureSet captureList)
    {
        this.captureList = captureList;
    }

    public ActionListener getFirstAction()
    {
        return firstAction;
    }

    public ActionListener getPrevAction()
    {
        return prevAction;
    }

    public ActionListener getNextAction()
    {
        return nextAction;
    }

    public ActionListener getAddAction()
    {
        return addAction;
    }

    public LabelledAction getDlgAction()
    {
        return dlgAction;
    }

    /**  Returns whether "filter Main Study" is set **/
    public boolean isFilterMainStudy()
    {
        return filterMainStudy;
    }

    /**
     * Sets "filter for main study": whether to load all Captures or only
     * those of the main study.
     *
     * @param b true - Load only main study Captures.
     */
    public void setFilterMainStudy(boolean b)
    {
        // Only dispatches the update event; the filter takes effect at the next reloadCaptures.
        this.filterMainStudy = b;
        notifyUpdate();
    }

    /**
     * Load only own Captures?
     **/
    public boolean isLoadOwnOnly()
    {
        return loadOwnOnly;
    }

    /**
     * Sets whether to load only own Captures
     */
    public void setLoadOwnOnly(boolean b)
    {
        // Unlike setFilterMainStudy, this sends no update event; the flag is read at the next
        // reload.
        this.loadOwnOnly = b;
    }

    /** Indicates whether to sort new Captures to top or append them at bottom. */
    public boolean isSortNewToOld()
    {
        return sortNewToOld;
    }

    /** Sets whether to sort new Captures to top or append them at bottom. */
    public void setSortNewToOld(boolean b)
    {
        // Also sends no event; reloadCaptures passes the flag to CaptureActions.sortCaptures.
        this.sortNewToOld = b;
    }

    // -----------------------------------------------------------------------------------------
    /** Refreshes the captures. Equivalent to {@link #reloadCaptures()}. Empties internal list before reloading. */
    public void refresh()
    {
        // The current list is reset before reloadCaptures reads its selected capture and active
        // reference from it.
        if (captureList != null)
            captureList.reset();

        reloadCaptures();
        // Runs updateDialog once more, and it is the only dialog refresh here when reloadCaptures
        // returned early for lack of a license.
        updateDialog();
    }

    // -----------------------------------------------------------------------------------------
    boolean isCaptureBlocked()
    {
    	// Blocks while a viewer state is set, unless a fullscreen controller exists and fullscreen
    	// was requested. With the state unset the result is false; with it set and fullscreen
    	// requested, false; with it set and no controller or no request, true.
    	boolean refImgMode = viewer.getWorkspaceModel().isViewerStateSet();
    	
    	// Note: returns false, if the user has explicitly requested viewer fullscreen, no matter what fullscreen object is 
    	// currently set. This is somewhat weird, but for the moment we let it be
    	// If fullscreen is active otherwise, return true
    	if ( refImgMode ){
    		FullscreenController fscntroller = viewer.getWorkspaceModel().getOverlayRenderer();
    		boolean mainFullscreen = fscntroller != null && fscntroller.isFullscreenRequested();
    		
    		if ( mainFullscreen ){
    			return false;
    		}
    	}

    	return refImgMode;
    }


	// -----------------------------------------------------------------------------------------------------------
	private final class AddSavedViewAction extends LicensedAction
	{
		private AddSavedViewAction(String name)
		{
			super(name);
		}

		/**
		 * Does nothing outside viewer mode. Otherwise it refuses file system images with a notice,
		 * may offer to save screenshot series first, then creates a capture from image viewer 0,
		 * stores it through the manager and reloads.
		 */
		public void actionPerformed(ActionEvent e)
		{

            LOG.info("CaptureControlModel:addSavedViewAction called.");
            // only if in viewer mode
            if ( CaptureManager.getInstance().isViewerMode() )
            {
            	if (isCaptureBlocked())
            		return;

            	ImageList imageList = viewer.getMainAccessor().getImageList();

            	// test for workstation mode
            	LicenseManager.getInstance().isAnyLicenseTier();

            	// Captures are refused for file system images, and the action returns before any
            	// capture is created.
            	if ( imageList.hasFileSystemImages() )
            	{
                    IconResourceManager dialogBundle = ResourceCache.getBundle( ResourcePath.VB_JIVEX_RV );
                    String message = dialogBundle.getResourceString( "nocapturefilesystemimages" );
                    String title = dialogBundle.getResourceString( "error" );

                    VisusOptionPane.showNotice(imageList.getWindow(),
                            message, title, 0, true);

                    return;
                }

                // check if screenshots are to be generated from all images.
                if ( viewer.getWorkspaceLayout().getScreenshotSeries()
                        && ScreenshotSeriesSaver.getInstance(viewer).checkWriteRights() )
                {
                    // Asked only when screenshot series are enabled and the write-rights check
                    // passes.
                    ResourceInterface resourceInterface = ResourceCache.getBundle( ResourcePath.VB_JIVEX_RV );

                    IconResourceManager resourceCache = ResourceCache.getBundle( ResourcePath.VB_SERIES_GENERATOR );
                    // show the message dialog
                    int option = VisusOptionPane.showYesNoDialog((Component) null,
                        resourceCache.getResourceString( "MSG_SAVE_SCREENSHOT_BEFORE_CAPTURE" ),
                        resourceInterface.getResourceString("warning"));

                    // Only option 0 saves the screenshot series; any other answer still goes on to
                    // create the capture.
                    if ( option == 0 )
                        ScreenshotSeriesSaver.getInstance(viewer).saveManySeriesAction();
                }

                // The capture is always taken from the first image viewer, the same one the
                // navigation actions restore into.
                Capture viewCapture = ViewCapture.create( viewer.getWorkspaceModel().getImageViewer(0) );

                LOG.info("CaptureControlModel: capture created: " + viewCapture);
                List refs = viewCapture.getViewState().getReferenceImages();
                LOG.info("CaptureControlModel: capture references: " + refs);

                // add capture to captureList of local cache
                CaptureSet captureSet = new CaptureSet();
                // The shared list becomes a new set holding only this capture, and index count - 1
                // selects it, which is 0 for a single view.
                setCaptureList(captureSet);
                captureSet.addView(viewCapture, true);

                // save captures (view) in captureList thru manager
                captureSet.setIndex( captureSet.getViewCount() - 1 );
                // The manager receives this one-capture set, not the merged list.
                CaptureManager.getInstance().addCaptureSet( captureSet );

                // send to CaptureListener
                com.fenvonor.jiveX.viewer.model.event.CaptureEvent captevent = new com.fenvonor.jiveX.viewer.model.event.CaptureEvent(
                    com.fenvonor.jiveX.viewer.model.event.CaptureEvent.CaptureEventType.CAPTURES);
                // This is the model-level CaptureEvent, not the one in this package; it is
                // dispatched with the CAPTURES type and carries the viewer accessor.
                captevent.sendImmediately();
                captevent.setModelAccessor(viewer);
                EventRegistry.dispatch(captevent);

                // The window is notified now, and reloadCaptures notifies it again once the merged
                // list is in place.
                notifyUpdate();

                // reload for latest changes as well as to update saved view buttons
                reloadCaptures();

            }
        }

		/**
		 * Needs the full license, a stricter check than the navigation actions use.
		 */
		@Override
		public boolean isLicensed()
		{
			return LicenseManager.getInstance().isProduct105FullWithOverride();
		}
	}

	/**
	 * Action whose overlay components show its label in a badge: an empty label gives the empty
	 * normalShapes list, so no badge is drawn, and any other label gives activeShapes, whose first
	 * badge carries the text.
	 */
	public class LabelledAction extends BaseAction implements ActionCollection{

        private transient List<Overlay> activeShapes = new ArrayList<Overlay>();
        private transient List<Overlay> normalShapes = new ArrayList<Overlay>();

        /**
         * Starts empty, so getComponents returns normalShapes until setLabel supplies text.
         */
        String label = "";
        public LabelledAction( String name ){
        	super(name);
        	// refresh puts the badge at index 0 of activeShapes, where dispose expects it; each
        	// later refresh call appends another badge, and only the first is updated.
        	refresh();
        }


		@Override
        public void refresh(  ){
            Badge b = new Badge( Badge.BadgeShape.ROUNDED_RECTANGLE );
            b.getPlacement().setHorizontal( OverlayPlacement.HorizontalAlignment.LEFT );
            b.getPlacement().setVertical( OverlayPlacement.VerticalAlignment.MIDDLE );
            b.getPlacement().setSize( 0.375f );
            b.setFillColor( Palette.SELECTION_FILL_2 );
            activeShapes.add( b );  
		}


		@Override
		public List<Overlay> getComponents()
		{
			if( label.length() == 0 )
			{				
				return normalShapes;
			}
			else
			{
				return activeShapes;
			}
		}


		/**
		 * Calls dispose at once so the badge text and size match the new label.
		 */
		public void setLabel( String string )
		{
			label = string;
			dispose();
		}

		@Override
		public void dispose(){
			// Two-character labels get a larger badge: "12" gets 0.45, while "5" or "123" keep
			// 0.375. The text is set even for an empty label, which getComponents hides anyway.
			float size = 0.375f;
			if( label.length() == 2 )
				size = 0.45f;

			( (Badge)activeShapes.get(0) ).getPlacement().setSize( size );
			( (Badge)activeShapes.get(0) ).setText( label );
			toggleRepaint();
		}
	}

	// -----------------------------------------------------------------------------------------
	
	@Override
	public void onCaptureChanged( long imageListAccessorId )
	{
		// Any change the manager reports reloads the whole list, whatever the accessor id.
		reloadCaptures();		
	}
	
	// -----------------------------------------------------------------------------------------
	/**
	 * Adds a {@code PropertyChangeListener} to the receiver.
	 *
	 * @param listener the listener to add
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Creates the list on the first add; the method is synchronized, so concurrent adds create
		// it only once.
		if (listenerList == null )
		{
			listenerList = new EventListenerList();
		}
		listenerList.add(PropertyChangeListener.class, listener);
	}


	// -----------------------------------------------------------------------------------------
	/**
	 * Removes a {@code PropertyChangeListener} from the receiver.
	 *
	 * @param listener the listener to remove
	 *
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		// If no listener was ever added, the list is null and removal does nothing.
		if ( listenerList != null )
		{
			listenerList.remove(PropertyChangeListener.class, listener);
		}
	}

	// -----------------------------------------------------------------------------------------
	protected void updateDialog()
	{
		ImageList imageList = viewer.getMainAccessor().getImageList();

		// Returns early without an image list or its window, because the dialog is looked up with
		// that window.
		if ( imageList == null || imageList.getWindow() == null )
		{
			return;
		}

		CaptureDialog dialog = CaptureDialog.getInstance( imageList.getWindow(), viewer );

		// A hidden dialog is not refreshed.
		if ( !dialog.isVisible() )
		{
			return;
		}

		CaptureActions.refreshFromDialog( dialog );
	}
}
