/*
 * Builds and shows the context menu for a thumbnail tree node each time showPopUp is called,
 * reusing one popup instance. showPopUp stores the tree, its model and the clicked path, and
 * resolves which image lies under the click. It then clears the menu, creates fresh items from
 * action registries and lets buildMenu pick items by node level (3 for a series, 2 for a study).
 * The identifiers of the clicked node are attached to the items as client properties. The find
 * methods resolve patient, study and series uids through the model's DICOM data model, so they
 * need viewerContext set by showPopUp.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail2;

import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.SeriesEditorModel;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.node.resolver.DefaultThumbnailTreeNodeComponentResolver;
import com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class ThumbnailTreePopUp extends VisusPopupMenu {
    
    /**
     * One static logger shared by all instances; every failure while building items is logged here
     * and never rethrown.
     */
    protected static Logger log = LoggerFactory.getInstance("jx.vb.thumbnailtree");
    
    /**
     * Set by showPopUp and read by buildMenu and its helpers; null until the first showPopUp.
     */
    protected ThumbnailTree tree;
    protected TreePath clickedPath = null;
    
    /**
     * Menu item fields are replaced with new instances on every showPopUp, and are null before it
     * and after dispose.
     */
    protected JMenuItem removeSeriesItem = null;
    protected JMenuItem removeStudyItem = null;
    protected JMenuItem createDicomPreItem = null;
    
    protected JMenuItem sortAscendingItem = null;
    protected JMenuItem sortDescendingItem = null;
    /**
     * Created anew in addReducedViewItem; its selected state mirrors whether the clicked node's
     * images are reduced.
     */
    protected JCheckBoxMenuItem reducedViewItem = null;
    
    /**
     * The enable/disable CAD and breast SR items are created only in addMammoCadItems and
     * addBreastSrItems, when the clicked image carries that data; showCadMarkerItem comes from
     * createMenuItems.
     */
    protected JMenuItem enableMammoCadItem = null;
    protected JMenuItem disableMammoCadItem = null;
    protected JMenuItem showCadMarkerItem = null;
    protected JMenuItem enableBreastSrItem = null;
    protected JMenuItem disableBreastSrItem = null;
    
    protected JMenuItem expandAllItem = null;
    protected JMenuItem collapseAllItem = null;
    
    protected JMenuItem markKeyImageItem = null;
    protected JMenuItem unmarkKeyImageItem = null;
    protected JMenuItem expandNodeItem = null;
    protected JMenuItem collapseNodeItem = null;
    protected JMenuItem viewAllImagesItem = null;
    protected JMenuItem viewAllSeriesItem = null;
    protected JMenuItem viewAllSeriesAnatomicItem = null;
    
    // toggles the CAD summary
    protected JMenuItem toggleCadSummaryItem;
    
    // Screenshot Series Editor
    protected JMenuItem screenshotSeriesEditorItem = null;
    protected JMenuItem saveScreenshotSeriesItem = null;
    
    /**
     * Transient, so Java serialization skips the model and resolver; the model is taken from the
     * tree on each showPopUp.
     */
    protected transient ThumbnailTreeModel viewerContext;
    protected transient ThumbnailTreeNodeComponentResolver hitTester;
    
    /**
     * The hit tester must exist before showPopUp, because getNodeIndex uses it to map the click
     * point to an image index.
     */
    public ThumbnailTreePopUp() {
        initHitTester();
        setName( "ThumbnailTreePopUp" );
    }
    
    /**
     * Protected hook called from the constructor, so a subclass can supply a different resolver.
     */
    protected void initHitTester() {
        hitTester = new DefaultThumbnailTreeNodeComponentResolver();
    }
    
    /**
     * Each call replaces the items with new ones from three action registries. If one
     * createMenuItem throws, the error is logged and the fields after it in the block keep their
     * previous values.
     */
    protected void createMenuItems() {
        try {
            ResourceActionRegistry vsActions = ResourceManager.getActionRegistry( ResourceKey.VB_VIEWING_SECTION_ACTIONS );
            sortAscendingItem = vsActions.createMenuItem("CMD_SORTASCENDING");
            sortDescendingItem = vsActions.createMenuItem("CMD_SORTDESCENDING");
            removeSeriesItem = vsActions.createMenuItem("CMD_REMOVESERIESFROMVIEWER");
            createDicomPreItem = vsActions.createMenuItem("CMD_CREATEDICOMPRE");
            removeStudyItem = vsActions.createMenuItem("CMD_REMOVESTUDYFROMVIEWER");
            viewAllImagesItem = vsActions.createMenuItem("CMD_VIEWALLIMAGES");
            viewAllSeriesItem = vsActions.createMenuItem("CMD_VIEWALLSERIES");
            viewAllSeriesAnatomicItem = vsActions.createMenuItem("CMD_VIEWALLSERIESANATOMIC");
            // CAD show marker
            showCadMarkerItem = vsActions.createMenuItem("CMD_SHOW_CAD_MARKER");
            
            toggleCadSummaryItem = vsActions.createMenuItem("CMD_TOGGLE_CAD_SUMMARY");
            
            // Key image items come from the function panel registry, not the viewing section
            // registry.
            ResourceActionRegistry fpActions = ResourceManager.getActionRegistry( ResourceKey.VB_FUNCTION_PANEL );
            markKeyImageItem = fpActions.createMenuItem("CMD_MARKSERIESASKEYIMG");
            unmarkKeyImageItem = fpActions.createMenuItem("CMD_UNMARSERIESASKEYIMG");
            
            // Screenshot series items come from the workspace registry; addScreenshotItems adds
            // them only for screenshot series.
            ResourceActionRegistry wsActions = ResourceManager.getActionRegistry( ResourceKey.VB_WORKSPACE_ACTIONS );
            screenshotSeriesEditorItem = wsActions.createMenuItem( "CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG" );
            saveScreenshotSeriesItem = wsActions.createMenuItem( "CMD_SAVE_SCREENSHOTSERIES_ON_SERVER" );
        } catch(Exception e) {
            log.error("PopUp CreateMenuItems generation failed.", e);
        }
    }
    
    /**
     * Expand and collapse items come from the workspace registry; a failure is logged and the
     * untouched fields keep their old values.
     */
    protected void createExpansionMenuItems() {
        try {
            ResourceActionRegistry actions = ResourceManager.getActionRegistry( ResourceKey.VB_WORKSPACE_ACTIONS );
            expandAllItem = actions.createMenuItem("CMD_THUMBNAILTREE_EXPAND_ALL");
            collapseAllItem = actions.createMenuItem("CMD_THUMBNAILTREE_COLLAPSE_ALL");
            expandNodeItem = actions.createMenuItem("CMD_THUMBNAILTREE_EXPAND_NODE");
            collapseNodeItem = actions.createMenuItem("CMD_THUMBNAILTREE_COLLAPSE_NODE");
        } catch(Exception e) {
            log.error("PopUp CreateExpansionMenuItems generation failed.", e);
        }
    }
    
    /**
     * level is 3 for a series node and 2 for a study node; point is in tree coordinates, and the
     * menu opens 5 pixels right of and below it.
     */
    public void showPopUp( ThumbnailTree tree, TreePath path, int level, Point point, String patienId, String studyUid, String seriesId ) {
        this.tree = tree;
        this.viewerContext = this.tree.getTreeModel();
        this.clickedPath = path;
        
        // Computed before the menu is rebuilt; any lookup failure yields index 0, the first image.
        int nodeIndex = getNodeIndex(tree, point);
        // The same popup is reused, so the items of the previous show are removed before new ones
        // are added.
        removeAll();
        
        ComponentNamer.setComponentName(this, "ThumbnailTree");
        
        createMenuItems();
        createExpansionMenuItems();
        buildMenu( level, patienId, studyUid, seriesId, nodeIndex );
        setBorderPainted( true );
        
        // Applies the current look and feel to the freshly created items; a failure is only logged
        // and the menu is still shown.
        try {
            SwingComponentUtils.updateComponentTreeUI( this );
        } catch(Exception e) {
            log.error( "" + e, e);
        }
        
        show( tree, point.x + 5, point.y + 5 );
    }
    
    /**
     * Finds the child component under the point, makes the point relative to that component's
     * location and asks the resolver for the image index there. Any exception, including one
     * raised when no component is found, returns 0.
     */
    protected int getNodeIndex(ThumbnailTree tree, Point point) {
        try {
            Component c = hitTester.findComponent( tree, point );
            return hitTester.getIndexAt( c, hitTester.toLocalPoint( point, c.getLocation() ) );
        } catch(Exception e) {
            return 0;
        }
    }
    
    /**
     * Items appear in this order: CAD and breast SR items for the clicked image, expand and
     * collapse items, the reduced view check box, a separator, series or study items, then
     * screenshot items.
     */
    protected void buildMenu( int level, String patientUid, String studyUid, String seriesUid, int nodeIndex ) {
        TreePath clickedPath = this.clickedPath;
        
        // series is null when seriesUid is null or empty, and the editor model receives that null
        // too, for example on a study node.
        Series series = findSeries( seriesUid );
        SeriesEditorModel.setCurrentSeries(series);
        
        // level 3: series node, level 2: study node
        if ( level == 3 && series != null )
            addImageItems(seriesUid, series, nodeIndex);
        
        // Runs before addExpansionItems so the expand-all and collapse-all items carry the current
        // path when they are added.
        updateItemProperties( studyUid, seriesUid );
        
        addReducedViewItem( patientUid, studyUid, seriesUid );
        addExpansionItems( clickedPath );
        
        // Adds whatever addReducedViewItem left in the field; if its creation failed, this is the
        // previous instance.
        add( reducedViewItem );
        addSeparator();
        
        // A level 3 node whose series cannot be found gets neither series nor study items.
        if ( level == 3 && series != null )
            addSeriesItems( series );
        else if ( level == 2 )
            addStudyItems();
        
        addScreenshotItems(series);
    }
    
    /**
     * Shared by study nodes and, through addSeriesItems, by series nodes, so a series menu also
     * offers the study actions.
     */
    protected void addStudyItems() {
        add( viewAllSeriesItem );
        add( viewAllSeriesAnatomicItem );
        addSeparator();
        add( removeStudyItem );
    }
    
    /**
     * Sort, key image and view-all items appear only when the series info's imagesAvailable flag
     * is false.
     */
    protected void addSeriesItems(Series series) {
        if ( !series.getSeriesInfo().imagesAvailable ) {
            // The item offered is the opposite of the current direction: direction 1 offers
            // descending, and any other value, such as 0 or -1, offers ascending.
            if ( series.getSortDirection() == 1 )
                add( sortDescendingItem );
            else
                add( sortAscendingItem );
            
            // Key image items also need the workspace's key image setting to be enabled.
            if(getWorkspace().getKeyImageSettings().isKeyImageEnabled()) {
                add( markKeyImageItem );
                add( unmarkKeyImageItem );
            }
            
            add( viewAllImagesItem );
        }
        
        addStudyItems();
        add(removeSeriesItem);
        
        // The presentation item appears only when MemoryManager reports its debug mode.
        if(MemoryManager.isDebugTnT()) add(createDicomPreItem);
    }
    
    /**
     * Returns at once unless the series is flagged as a screenshot series.
     */
    protected void addScreenshotItems(Series series) 
    {
        if ( null == series || !series.getSeriesInfo().isScreenshotSeries() ) {
            return;
        }
        
        boolean hasScreenshots = false;
        // Stops at the first screenshot image; with ten images where index 2 is a screenshot, only
        // three images are checked.
        for (int i = 0; i < series.getNumberOfDicomImages(); i++) {
            DicomImage img = series.getImage(i);
            if (img.isScreenshot()) {
                hasScreenshots = true;
                break;
            }
        }
        

        if ( hasScreenshots ) {
            addSeparator();
            add( this.screenshotSeriesEditorItem );  
            add( this.saveScreenshotSeriesItem );
        }
    }
    
    /**
     * Offers expand for a collapsed node and collapse for an expanded one, each tagged with the
     * tree's tntindex property and the clicked path. Expand-all needs children, and collapse-all
     * also needs the node to be expanded.
     */
    protected void addExpansionItems( TreePath clickedPath ) {
        if ( tree.isCollapsed( clickedPath ) ) {            
            expandNodeItem.putClientProperty("tntindex", tree.getClientProperty("tntindex"));
            expandNodeItem.putClientProperty("treepath", clickedPath);
            add( expandNodeItem );
        } else {
            collapseNodeItem.putClientProperty("tntindex", tree.getClientProperty("tntindex"));
            collapseNodeItem.putClientProperty("treepath", clickedPath);
            add( collapseNodeItem );
        }
        
        if ( tree.hasChildren( clickedPath ) ) {
            add( expandAllItem );
            if ( !tree.isCollapsed( clickedPath ) )
                add( collapseAllItem );
        }
    }
    
    /**
     * All tags are set in one try block, so the first exception, such as an item left null, skips
     * the remaining tags and is logged. Series items receive seriesUid even when it is null for a
     * study node.
     */
    protected void updateItemProperties( String studyUid, String seriesUid ) {
        try {
            expandAllItem.putClientProperty("tntindex", tree.getClientProperty("tntindex"));
            expandAllItem.putClientProperty("treepath", clickedPath);
            collapseAllItem.putClientProperty("tntindex", tree.getClientProperty("tntindex"));
            collapseAllItem.putClientProperty("treepath", clickedPath);
            
            expandNodeItem.putClientProperty("tntindex", tree.getClientProperty("tntindex"));
            expandNodeItem.putClientProperty("treepath", clickedPath);
            collapseNodeItem.putClientProperty("tntindex", tree.getClientProperty("tntindex"));
            collapseNodeItem.putClientProperty("treepath", clickedPath);
            
            sortAscendingItem.putClientProperty("seriesuid", seriesUid);
            sortDescendingItem.putClientProperty("seriesuid", seriesUid);
            removeSeriesItem.putClientProperty("seriesuid", seriesUid);
            createDicomPreItem.putClientProperty("seriesuid", seriesUid);
            viewAllImagesItem.putClientProperty("seriesuid", seriesUid);
            
            markKeyImageItem.putClientProperty("seriesuid", seriesUid);
            unmarkKeyImageItem.putClientProperty("seriesuid", seriesUid);
            
            viewAllSeriesItem.putClientProperty("studyuid", studyUid);
            
            removeStudyItem.putClientProperty("studyuid", studyUid);
            viewAllSeriesAnatomicItem.putClientProperty("studyuid", studyUid);
        } catch(Exception e) {
            log.error("PopUp UpdateMenuItems generation failed.", e);
        }
    }
    
    /**
     * Looks up the image at the clicked index. CAD items are added before breast SR items, so they
     * appear above them.
     */
    protected void addImageItems(String seriesUid, Series series, int nodeIndex) {
        DicomImage image = series.getImage( nodeIndex );
        ResourceActionRegistry vsActions = ResourceManager.getActionRegistry( ResourceKey.VB_VIEWING_SECTION_ACTIONS );
        
        image = addMammoCadItems( seriesUid, image, vsActions );
        addBreastSrItems( seriesUid, image, vsActions );
    }
    
    /**
     * Offers the opposite of the image's current breast SR state, tagged with the series uid and
     * the image's instance uid, followed by a separator.
     */
    protected void addBreastSrItems( String seriesUid, DicomImage image, ResourceActionRegistry vsActions ) 
    {
        if ( !image.hasBreastSr ) {
            return;
        }
        
        if ( image.breastSrEnabled ) {
            this.disableBreastSrItem = vsActions.createMenuItem("CMD_DISABLE_BREAST_SR");
            this.disableBreastSrItem.putClientProperty("seriesuid", seriesUid);
            this.disableBreastSrItem.putClientProperty("instanceuid", image.getInstanceUid());
            add( disableBreastSrItem );
            addSeparator();
        } 
        else {                        
            this.enableBreastSrItem = vsActions.createMenuItem("CMD_ENABLE_BREAST_SR");
            this.enableBreastSrItem.putClientProperty("seriesuid", seriesUid);
            this.enableBreastSrItem.putClientProperty("instanceuid", image.getInstanceUid());
            add( this.enableBreastSrItem );
            addSeparator();
        }
    }
    
    /**
     * The count comes from the model's image list, not from this image. A count of 1 adds only the
     * summary toggle, and a count of 2 adds the summary toggle and the marker item. The enable or
     * disable item then shows the opposite of this image's CAD state.
     */
    protected DicomImage addMammoCadItems( String seriesUid, DicomImage image, ResourceActionRegistry vsActions )
    {
        if ( image.hasMammoCad ) 
        {
            int cadImages = viewerContext.getImageList().getCadInfo().getCount();
            
            if ( cadImages > 0 )
                add(this.toggleCadSummaryItem);
                
            // CAD show marker
            if (cadImages > 1)
                add(this.showCadMarkerItem);
                
            if ( image.mammoCadEnabled ) 
            {
                this.disableMammoCadItem = vsActions.createMenuItem("CMD_DISABLEMAMMOCAD");
                this.disableMammoCadItem.putClientProperty("seriesuid", seriesUid);
                this.disableMammoCadItem.putClientProperty("instanceuid", image.getInstanceUid());
                add( this.disableMammoCadItem );
                addSeparator();
            } 
            else 
            {                
                this.enableMammoCadItem = vsActions.createMenuItem("CMD_ENABLEMAMMOCAD");
                this.enableMammoCadItem.putClientProperty("seriesuid", seriesUid);
                this.enableMammoCadItem.putClientProperty("instanceuid", image.getInstanceUid());
                add( this.enableMammoCadItem );
                addSeparator();
            }
        }
        
        // Returns the same image it received, unchanged.
        return image;
    }
    
    /**
     * The most specific uid wins: series, then study, then patient. Every nested catch rethrows
     * the same exception, so all failures end in the outer catch and are logged. An empty
     * seriesUid passes the null check, findSeries returns null, and the resulting exception is
     * logged.
     */
    protected void addReducedViewItem( String patientUid, String studyUid, String seriesUid ) {
        try {
            ResourceActionRegistry actions = ResourceManager.getActionRegistry(ResourceKey.VB_WORKSPACE_ACTIONS);
            try {
                reducedViewItem = actions.createCheckBoxMenuItem("CMD_VIEW_THUMBNAILTREE_REDUCED");
                if ( seriesUid != null )
                    setReducedViewFromSeries( seriesUid );
                else try {
                    if ( studyUid != null )
                        setReducedViewFromStudy( studyUid );
                    else try {
                        if ( patientUid != null )
                            setReducedViewFromPatient( patientUid );
                    } catch(Exception e) {throw toException(e);}
                } catch(Exception e) {throw toException(e);}
            } catch(Exception e) {throw toException(e);}
        } catch(Exception e) {
            log.error("PopUp CreateReducedViewMenuItem generation failed.", e);
        }
    }
    
    /**
     * Returns its argument unchanged, so each rethrow keeps the original exception and its stack
     * trace.
     */
    private static Exception toException(Exception e) {
        return e;
    }
    
    /**
     * The check box state is taken from the first image alone, so the series needs at least one
     * image. A read-only first image disables the item.
     */
    private void setReducedViewFromSeries( String seriesUid ) {
        Series series = findSeries( seriesUid );
        
        boolean allReduced = series.getImage( 0 ).isReduced();
        
        // disable the reduced view menu item
        if( series.getImage( 0 ).isReadOnly() ) {
            reducedViewItem.setEnabled( false );            
        }
        
        reducedViewItem.putClientProperty( "seriesuid", seriesUid );
        reducedViewItem.setSelected(allReduced);
    }
    
    /**
     * Selected when any image is reduced and not excluded: of five images, one reduced and not
     * excluded image is enough.
     */
    private void setReducedViewFromStudy( String studyUid ) {
        Study study = findStudy( studyUid );
        boolean allReduced = false;
        for ( DicomImage image : study.getImages() )
        {                  
            if( image.isReduced() && !image.isExcluded() )
            {                                 
                allReduced = true;
                break;
            }
        }
        reducedViewItem.putClientProperty( "studyuid", studyUid );
        reducedViewItem.setSelected(allReduced);
    }
    
    /**
     * Same any-image rule as for studies, but the patient uid is stored under the key patident.
     */
    private void setReducedViewFromPatient( String patientUid ) {
        Patient patient = findPatient( patientUid );
        boolean allReduced = false;
        
        for ( DicomImage image : patient.getImages() )
        {
            
            if ( image.isReduced() && !image.isExcluded() )
            {                                  
                allReduced = true;
                break;
            }
            
        }
        
        reducedViewItem.putClientProperty( "patident", patientUid );
        reducedViewItem.setSelected( allReduced );
    }
    
    /**
     * A null or empty uid returns null without querying the model.
     */
    protected Series findSeries( String seriesUid ) {
        if ( seriesUid == null || "".equals(seriesUid) )
            return null;
        
        return viewerContext.getImageList().getDicomDataModel().getSeries( seriesUid );
    }
    
    protected Study findStudy( String studyUid ) {
        if ( studyUid == null || "".equals(studyUid) )
            return null;
        
        return viewerContext.getImageList().getDicomDataModel().getStudy( studyUid );
    }
    
    protected Patient findPatient( String patientUid ) {
        if ( patientUid == null || "".equals(patientUid) )
            return null;
        
        return viewerContext.getImageList().getDicomDataModel().getPatient( patientUid );
    }
    
    /**
     * Reached through the model's viewer; addSeriesItems reads the key image setting from it.
     */
    protected WorkspaceModel getWorkspace() {
        return viewerContext.getViewer().getWorkspaceModel();
    }
    
    /**
     * Hides the menu and drops the item references. A later showPopUp creates the items again, so
     * the popup can still be shown after dispose.
     */
    public void dispose() {
        setVisible( false );
        
        expandNodeItem = null;
        collapseNodeItem = null;
        expandAllItem = null;
        collapseAllItem = null;
        
        removeSeriesItem = null;
        removeStudyItem = null;
        
        createDicomPreItem = null;
        
        sortAscendingItem = null;
        sortDescendingItem = null;
        
        reducedViewItem = null;
        
        enableMammoCadItem = null;
        disableMammoCadItem = null;
        showCadMarkerItem = null;
        
        enableBreastSrItem = null;
        disableBreastSrItem = null;
        
        markKeyImageItem = null;
        unmarkKeyImageItem = null;
        
        viewAllImagesItem = null;
        viewAllSeriesItem = null;
        viewAllSeriesAnatomicItem = null;
        
        screenshotSeriesEditorItem = null;
        saveScreenshotSeriesItem = null;
    }
}
