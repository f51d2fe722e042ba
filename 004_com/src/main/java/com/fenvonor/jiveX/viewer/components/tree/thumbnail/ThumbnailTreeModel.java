package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.dicomTk.imaging.DicomImage;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailImagesEvent;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailTreeEvent;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ExpansionListener;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ThumbnailTreeUpdater;
import com.fenvonor.jiveX.viewer.components.tree.preview.HoverPopup;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Swing TreeModel over the dicomTk hierarchy: DicomDataModel as root, then Patient, Study and
 * Series. Children and paths are always resolved by id against the data root. A node passed in
 * only needs the matching id, and the objects returned are the instances the root holds. Listeners
 * are notified synchronously on the calling thread.
 */
public class ThumbnailTreeModel implements TreeModel {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.thumbnailtree");

    // the model is based on the dicomTk-model and on the ImageList-Model
    private DicomDataModel dataRoot = null;
    private NamedPropertyListener imageListListener = new ThumbnailTreeUpdater(this);
    // to notify listeners we keep an own list of listeners of the former tree-model
    private List<TreeModelListener> treeModelListeners = new ArrayList<TreeModelListener>();
    /* listener for expansion/collapse events from the thumbnails. Necessary for collapsing
     * other nodes on expansion */
    private List<ExpansionListener> pathListeners = new ArrayList<ExpansionListener>();

    /**
     * The constructor overwrites this with defaultThumbnailSize, so a new model starts at 120. The
     * 90 is only the fallback setThumbnailSize uses for negative input.
     */
    private int thumbnailSize = 90;
    private int defaultThumbnailSize = 120;
    private int labelHeight = 60;


    protected ModelAccessor viewer;

    /** visibility settings of the nodes.
     * The keys of the map are node uids. */
    private NodeVisibility defaultVisibility;
    private Map<String, NodeVisibility> visibilityMap;


    /**
     * Constructs a new tree model for displaying thumbnails
     *
     * @param aViewer the viewer instance this model is used by
     */
    public ThumbnailTreeModel(ModelAccessor aViewer) {
        this(aViewer, true);
    }
    /**
     * Constructs a new tree model for displaying thumbnails
     *
     * @param ownViewer the viewer instance this model is used by
     * @param registerListener whether this model should register itself as an image list listener in order to be informed about image list changes
     */
    protected ThumbnailTreeModel(ModelAccessor ownViewer, boolean registerListener) {
        viewer = ownViewer;
        thumbnailSize = defaultThumbnailSize;

        // The default instance is changed in place by addVisibility and setVisibility and is never
        // replaced. References handed out earlier by getVisibility therefore see those changes.
        defaultVisibility = new NodeVisibility();
        visibilityMap = new HashMap<String, NodeVisibility>();

        // connect model
        ImageList imageList = viewer.getMainAccessor().getImageList();
        // Fetched once. getRoot and every child lookup keep using this instance even if the image
        // list later returns another data model, whereas getImageList() looks the list up on each
        // call.
        dataRoot = imageList.getDicomDataModel();

        // connect listener
        if (registerListener) {
            // Registered last, so events can reach the updater only after viewer, visibility and
            // data root are set. dispose() removes this registration again.
            EventRegistry.register(RVEventGroup.VB_ImageList, imageListListener);
        }
    }

    /**
     * Removes all data from the model.
     * <p/>
     * This method will:
     * - Empty the ObjectRegistry
     * - Empty the SeriesCache
     * - Remove the images from the ImageList
     * - Send an ThumbnailTreeEvent with type RESET
     */
    public void removeAll() {
        // Clears only the per-uid settings. defaultVisibility keeps whatever earlier addVisibility
        // calls applied, and the next addVisibility after this call layers its overrides on top of
        // it.
        visibilityMap.clear();

        // Registry and cache are cleared only when their license feature is enabled.
        if (LicenseManager.getInstance().isVolumeRenderingAllowed())
            ViewerRegistry.getInstance().clear();
        if (LicenseManager.getInstance().isProduct95OrFullAllowed())
            SeriesCache.getInstance().clearAll();
        // remove image from image list model
        clearImages();
        // send event
        EventRegistry.dispatch(new ThumbnailTreeEvent(ThumbnailTreeEvent.TreeEventType.RESET));
    }

    /**
     * After this, the fire and notify methods reach no listener and image list events no longer
     * arrive.
     */
    public void dispose() {
        EventRegistry.unregister(RVEventGroup.VB_ImageList, this.imageListListener);

        clearTreeModelListeners();
        clearPathListeners();
    }

    /**
     * @return the viewer instance this model is used by
     */
    public ModelAccessor getViewer() {
        return viewer;
    }

    /**
     *
     * @return the imageList
     */
    public ImageList getImageList() {
        ImageList imageList = getViewer().getMainAccessor().getImageList();
        return imageList;
    }

	/**
	 * @return the DicomDataModel-dataRoot
	 */
	private DicomDataModel getDataRoot() {
		return dataRoot;
	}

    /**
     * Returns the specified height of a label/description text.
     *
     * @return the labelHeight
     */
    public int getLabelHeight() {
		return labelHeight;
	}

    /**
     * Sets the height of a label/description text.
     * Negative values reset the height to 60.
     * @param labelHeight the height of the label/description text in pixels
     */
    public void setLabelHeight(int labelHeight) {
    	// The comparison runs before validation. A negative value therefore always passes it and
    	// resets the height to 60 with a refresh, even when 60 is already set. Zero is accepted as
    	// is.
    	if (labelHeight == this.labelHeight)
    		return;

    	if (labelHeight < 0)
    		this.labelHeight = 60;
    	else
    		this.labelHeight = labelHeight;

    	this.refreshRoot();
	}

	/**
     * @return the thumbnail size in pixels
     */
    public int getThumbnailSize() {
        return thumbnailSize;
    }

    /**
     * Sets the specified size of the thumbnails.
     *
     * @param thumbnailSize the thumbnailSize to set in pixels
     */
    public void setThumbnailSize(int thumbnailSize) {
    	// Negative input falls back to 90, not to defaultThumbnailSize (120 initially). Zero is
    	// accepted. Every accepted change refreshes the root.
    	if (this.thumbnailSize == thumbnailSize)
    		return;
        if (thumbnailSize < 0)
        	this.thumbnailSize = 90;
        else
        	this.thumbnailSize = thumbnailSize;

        this.refreshRoot();
    }

    /**
     * @return the defaultThumbnailSize
     */
    public int getDefaultThumbnailSize() {
        return defaultThumbnailSize;
    }

    /**
     * Sets the default size of the thumbnails.
     *
     * @param defaultThumbnailSize the defaultThumbnailSize to set in pixels
     */
    public void setDefaultThumbnailSize(int defaultThumbnailSize) {
    	// Stores the value and refreshes, but leaves the current thumbnailSize unchanged. Only the
    	// constructor copies the default into thumbnailSize.
    	if (defaultThumbnailSize == this.defaultThumbnailSize)
    		return;

    	if (defaultThumbnailSize < 0)
    		this.defaultThumbnailSize = 120;
    	else
    		this.defaultThumbnailSize = defaultThumbnailSize;

    	this.refreshRoot();
    }

    /**
     * These consult the data root captured in the constructor.
     */
    public boolean isLabelVisible(String objectLabel) { return getDataRoot().isLabelVisible(objectLabel); }
    public boolean isLabelEnabled(String objectLabel) { return getDataRoot().isLabelEnabled(objectLabel); }
    public boolean isLabelEditable(String objectLabel) { return getDataRoot().isLabelEditable(objectLabel); }

    /**
     * Removes all images from the images list.
     */
    public void clearImages() {
        // Order: close both previews, send REMOVE_IMAGES, then announce a structure change of the
        // whole tree and report the root path to the expansion listeners.
        HoverPopup.getSharedInstance().hideAfter(0);
        HoverPopup.getAltInstance().hideAfter(0);
        EventRegistry.dispatch(new ThumbnailImagesEvent(ThumbnailImagesEvent.ImagesEventType.REMOVE_IMAGES));
        fireStructureChanged(getRootPath());
        notifyPathListeners(getRootPath());
    }

    /**
     * Updates all visible components that depends on the root object.
     */
    public void refreshRoot() {
        // Announces a change of the root node only, with no child indices. Size and label setters
        // rely on this to repaint.
        fireNodesChanged(getRootPath());
    }

    public void refresh() {
        refreshRoot();
    }

    /*
     * Methods from javax.swing.tree.TreeModel (extended)
     */

    public void fireNodesChanged(TreePath selectedPath) {
        fireNodesChanged(selectedPath, null, null);
    }

    /**
     * Null indices and children mean the node at the path itself changed. A listener must not add
     * or remove tree model listeners inside the callback, because the for-each over the ArrayList
     * would throw ConcurrentModificationException.
     */
    public void fireNodesChanged(TreePath selectedPath, int[] childIndices, Object[] children) {
        // listeners will now notifies the actual view about its changes
        TreeModelEvent e = new TreeModelEvent(this, selectedPath, childIndices, children);
        for (TreeModelListener l : this.treeModelListeners)
            l.treeNodesChanged(e);

        // Previews are closed immediately after every change notification, including plain
        // refreshes.
        HoverPopup.getSharedInstance().hideAfter(0);
        HoverPopup.getAltInstance().hideAfter(0);
    }

    public void fireNodesInserted(TreePath selectedPath, int[] childIndices, Object[] children) {
        // listeners will now notifies the actual view about its changes
        TreeModelEvent e = new TreeModelEvent(this, selectedPath, childIndices, children);
        for (TreeModelListener l : this.treeModelListeners)
            l.treeNodesInserted(e);
    }

    public void fireNodesRemoved(TreePath selectedPath, int[] childIndices, Object[] children) {
        // listeners will now notifies the actual view about its changes
        TreeModelEvent e = new TreeModelEvent(this, selectedPath, childIndices, children);
        for (TreeModelListener l : this.treeModelListeners)
            l.treeNodesRemoved(e);
    }

    public void fireStructureChanged(TreePath selectedPath) {
        // listeners will now notifies the actual view about its changes
        TreeModelEvent e = new TreeModelEvent(this, selectedPath);
        for (TreeModelListener l : this.treeModelListeners)
            l.treeStructureChanged(e);
    }

    /**
     * Selects the node at the path in the views of this model: the nodes below it are announced as
     * changed in structure, then the path listeners bring the views' expansion of the path in line
     * with the display flags.
     */
    public void select(TreePath path) {
        fireStructureChanged(path);
        notifyPathListeners(path);
    }

    public void notifyPathListeners(TreePath changedPath) {
        for (ExpansionListener pl : this.pathListeners)
            pl.expansionStateChanged(changedPath);
    }

    /**
     * Reports the node through fireNodesChanged on its parent path. A node whose path cannot be
     * built (getPath throws) is logged as already removed and otherwise ignored.
     */
    public void fireNodeRemoved(Object node) {
        if (node != null) {
            // determine path to node
            TreePath parentPath;
            try {
                parentPath = this.getPath(node).getParentPath();
                // Only a single-element path has no parent. Falling back to the root path keeps
                // parentPath non-null, and the index check below then finds no matching child, so
                // nothing is fired.
                if (parentPath == null) {
                    parentPath = getRootPath();
                }
            } catch (Exception e) {
                logger.debug("Could not find path to node of type {}, obviously it was already removed", node.getClass()::getSimpleName);
                return;
            }

            // determine index of child
            Object parentNode = parentPath.getLastPathComponent();
            int childIndex = this.getIndexOfChild(parentNode, node);
            int childCount = this.getChildCount(parentNode);
            if ((childIndex >= 0) && (childIndex < childCount)) { // only if the node is still a child of its parent
                // notify listeners
                this.fireNodesChanged(parentPath, new int[]{childIndex}, new Object[]{node});
            }
        }
    }

    /**
     * Marks the series node as changed, so that the view repaints it (the selection marks from
     * the series level upward).
     */
    public void markSeries(Series series) {
        fireNodesChanged(getPath(series));
    }

    public void markStudy(Study study) {
        fireNodesChanged(getPath(study));
    }

    public void markPatient(Patient patient) {
        fireNodesChanged(getPath(patient));
    }

    /*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getRoot()
	 */
	@Override
	public Object getRoot() {
		return this.dataRoot;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
	 */
	@Override
	public Object getChild(Object parent, int index) {
		// Null parent and negative index throw instead of returning null. Series and any other
		// type also throw, because this model exposes no children below Series.
		if (parent == null)
			throw new IllegalArgumentException("Parent node object provided as parameter is null.");
		if (index < 0)
			throw new IllegalArgumentException("Child index is negative.");

		if (parent instanceof DicomDataModel)
			return this.getDataRoot().getPatient(index);
		if (parent instanceof Patient)
			return this.getDataRoot().getPatient(((Patient)parent).getIdentifier()).getStudy(index);
		if (parent instanceof Study)
			return this.getDataRoot().getStudy(((Study)parent).getStudyInstanceUID()).getSeries(index);
    	throw new IllegalArgumentException("Parent node object type is not supported, since it is " + parent.getClass().getSimpleName());
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	@Override
	public int getChildCount(Object parent) {
		// Unlike getChild, null and unsupported types yield 0 instead of throwing, so a Series
		// always reports 0 children here.
		if (parent == null)
			return 0;
		if (parent instanceof DicomDataModel)
			return this.getDataRoot().getNumberOfPatients();
		if (parent instanceof Patient)
			return this.getDataRoot().getPatient(((Patient)parent).getIdentifier()).getNumberOfStudies();
		if (parent instanceof Study)
			return this.getDataRoot().getStudy(((Study)parent).getStudyInstanceUID()).getNumberOfSeries();
		return 0; // we can not make any guess for undefined data types..
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
	 */
	@Override
	public boolean isLeaf(Object node) {
		// Each level is a leaf when its own count is 0. For Series that is the instance count.
		if (node == null)
			return true;
		if (node instanceof DicomDataModel)
			return this.getDataRoot().getNumberOfPatients() == 0;
		if (node instanceof Patient)
			return this.getDataRoot().getPatient(((Patient)node).getIdentifier()).getNumberOfStudies() == 0;
		if (node instanceof Study)
			return this.getDataRoot().getStudy(((Study)node).getStudyInstanceUID()).getNumberOfSeries() == 0;
		if (node instanceof Series) {
			return this.getDataRoot().getSeries(((Series)node).getSeriesInstanceUID()).getNumberOfDicomImages() == 0;
		}
		return true; // we can not make any guess for undefined data types..
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// intentionally empty
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Returns -1 for null arguments and for any pair that is not exactly one level apart in
		// the order root, Patient, Study, Series.
		if ((parent == null) || (child == null))
			return -1;
		// level DicomDataModel
		if ((parent instanceof DicomDataModel) && (child instanceof Patient)) {
			Patient pat = this.getDataRoot().getPatient(((Patient)child).getIdentifier());
            return this.getDataRoot().getPatientIndex(pat);
		}
		// level Patient
		if ((parent instanceof Patient) && (child instanceof Study))
			return this.getDataRoot().getPatient(((Patient)parent).getIdentifier()).getStudyIndex(
					this.getDataRoot().getStudy(((Study)child).getStudyInstanceUID()));
		// level Study
		if ((parent instanceof Study) && (child instanceof Series))
			return this.getDataRoot().getStudy(((Study)parent).getStudyInstanceUID()).getSeriesIndex(((Series)child).getSeriesInstanceUID());
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	@Override
	public void addTreeModelListener(TreeModelListener l) {
		// Duplicates are kept, and each registration receives every event. removeTreeModelListener
		// drops one occurrence per call.
		this.treeModelListeners.add(l);
	}

	/**
	 * Returns all tree model listeners.
	 * @return an array of all TreeModelListeners
	 */
	public TreeModelListener[] getTreeModelListeners() {
		// Returns a new array, so changing it does not affect the registrations.
		return this.treeModelListeners.toArray(new TreeModelListener[0]);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		this.treeModelListeners.remove(l);
	}

	/**
	 * Clears all registered tree model listeners.
	 */
	public void clearTreeModelListeners() {
		this.treeModelListeners.clear();
	}

	/*
	 * Path-specific listeners and methods
	 */

	/**
	 * Adds a listener that is notified about changes of the
	 * expansion state of tree paths.
	 * @param pl specifies the listener which listens to the events.
	 */
	public void addPathListener(ExpansionListener pl) {
		// Same rules as tree model listeners: duplicates are kept, and removal drops one
		// occurrence.
		this.pathListeners.add(pl);
	}

	/**
	 * Returns all expansion listeners.
	 * @return an array of all ExpansionListeners
	 */
	public ExpansionListener[] getPathListeners() {
		return this.pathListeners.toArray(new ExpansionListener[0]);
	}

	/**
	 * Removes a expansion listener.
	 * @param pl specifies the listener to remove
	 */
	public void removePathListener(ExpansionListener pl) {
		this.pathListeners.remove(pl);
	}

	/**
	 * Removes all expansion listeners.
	 */
	public void clearPathListeners() {
		this.pathListeners.clear();
	}

	/*
	 * Path methods
	 */

	public TreePath getPath(Object node) {
		// Null maps to the root path. So does any unlisted type, including the data root itself.
		if (node == null) {
			// root node: root folder
			return this.getRootPath();
		}
		else if (node instanceof Patient) {
			// first level: patient node
			return this.getImagePath((Patient)node);
		}
		else if (node instanceof Study) {
			// second level: study node
			return this.getSeriesPath((Study)node);
		}
		else if (node instanceof Series) {
			// third level: series node
			return this.getInstancePath((Series)node);
		}
		else {
			// fourth level: instance node -> not handled
			return this.getRootPath();
		}
	}

    /**
     * Builds a tree path with the root as top element.
     * Uses getRoot() to find the root, thus it builds a path which is valid for the model.
     *
     * @return the tree path to the root folder
     */
    private TreePath getRootPath() {
        return new TreePath(this.getRoot());
    }

    /**
     * @param patient the patient
     * @return the tree path to the patient
     */
    private TreePath getImagePath(Patient patient) {
        DicomDataModel data = this.getDataRoot();
        // The patient is re-resolved by id, so the path holds the data root's instance rather than
        // the argument.
        return new TreePath(new Object[] { this.getRoot(), data.getPatient(patient.getIdentifier()) });
    }

    /**
     * @param study the study
     * @return the tree path to the study
     */
    private TreePath getSeriesPath(Study study) {
		// The patient is taken from the resolved study, so both path elements come from the data
		// root.
		Study aStudy = getDataRoot().getStudy(study.getStudyInstanceUID());
		return new TreePath(new Object[] { this.getRoot(),
				aStudy.getPatient(), aStudy});
    }

    /**
     * @param series the series
     * @return the tree path to the series
     */
    private TreePath getInstancePath(Series series) {
    	// Patient, study and series all come from the resolved series, so every path element
    	// comes from the data root.
    	Series seriesModel = this.getDataRoot().getSeries(series.getSeriesInstanceUID());
		return new TreePath(new Object[] { this.getRoot(),
				seriesModel.getStudy().getPatient(), seriesModel.getStudy(), seriesModel });
    }


    /**
     * Returns visibility settings of nodes.
     * @return visibility settings or default settings if visibility map empty
     */
    public NodeVisibility getAnyVisibility(){
        // With several entries, which one is returned follows HashMap iteration order, not
        // insertion order.
        if (visibilityMap.size() < 1)
            return defaultVisibility;
        return (NodeVisibility)visibilityMap.values().toArray()[0];
    }

    /**
     * Returns visibility settings of nodes.
     * @param uid uid of nodes
     * @return visibility settings of nodes with this uid
     */
    public NodeVisibility getVisibility(String uid){
        // All uids without an entry share the single defaultVisibility instance.
        if (visibilityMap.containsKey(uid))
            return visibilityMap.get(uid);
        return defaultVisibility;
    }

    /**
     * Adds visibility settings for node with given uid.
     * @param uid uid of nodes
     */
    public void addVisibility(String uid, ThumbnailTreeConfig cfg){
    	if (visibilityMap.isEmpty()) {
    		// the first added settings also become the default settings
    		defaultVisibility.applyOverrides(cfg);
    	}
    	// A uid that is already present keeps its first settings, and later configs for it are
    	// ignored. Each entry gets its own instance, separate from the default.
    	if (!visibilityMap.containsKey(uid)){
    		NodeVisibility vis = new NodeVisibility();
    		vis.applyOverrides(cfg);
    		visibilityMap.put(uid, vis);
    	}
    }

    /**
     * Sets visibility settings for node with given uid.
     * @param uid uid of nodes
     */
    public void setVisibility(String uid, boolean visible){
        // For a uid without an entry this changes defaultVisibility, and with it every uid that
        // has none. Only description and date are switched; title, subtitle and count stay
        // unchanged.
        NodeVisibility vis = getVisibility(uid);
        vis.setDescriptionVisible(visible);
        vis.setDateVisible(visible);
    }

    /** true in the thumbnail mode "ONLY_FIRST" (the reduced tree), false in "ALL" */
    private boolean onlyFirst = false;

    /**
     * @return true in the thumbnail mode "ONLY_FIRST", false in "ALL"
     */
    public boolean isOnlyFirst() {
        return onlyFirst;
    }

    /**
     * Sets the thumbnail mode.
     * @param onlyFirst true for "ONLY_FIRST", false for "ALL"
     */
    public void setOnlyFirst(boolean onlyFirst) {
        this.onlyFirst = onlyFirst;
    }

    /**
     * Reloads the whole tree after the series below the root changed (for example their image order): announces a
     * structure change from the root and reports the root path to the expansion listeners, as clearImages does.
     */
    public void reload() {
        fireStructureChanged(getRootPath());
        notifyPathListeners(getRootPath());
    }

    /** state of a search in the tree; null while no search runs */
    private SearchContext searchContext = null;

    /**
     * @return the state of the search in the tree, or null while no search runs
     */
    public SearchContext getSearchContext() {
        return searchContext;
    }

    /**
     * The thumbnails are square: the width of a thumbnail's viewport is the thumbnail size.
     *
     * @return the width in pixels of the area a thumbnail image is shown in
     */
    public int getViewportWidth() {
        return getThumbnailSize();
    }

    /**
     * @return the height in pixels of the area a thumbnail image is shown in (the thumbnail size)
     */
    public int getViewportHeight() {
        return getThumbnailSize();
    }

    /**
     * Which levels of the tree structure are shown: the patient level, the study level. They start
     * as the tree settings dialog's patient and study info flags do.
     */
    private boolean patientLevelVisible = true;
    private boolean studyLevelVisible = false;

    /**
     * Sets which levels of the tree structure are shown and rebuilds the tree from the root.
     *
     * @param patientLevel true to show the patient level
     * @param studyLevel true to show the study level
     */
    public void setStructureVisibility(boolean patientLevel, boolean studyLevel) {
        if (patientLevelVisible == patientLevel && studyLevelVisible == studyLevel)
            return;
        patientLevelVisible = patientLevel;
        studyLevelVisible = studyLevel;
        reload();
    }

    /**
     * @return whether the patient level of the tree structure is shown
     */
    public boolean isPatientLevelVisible() {
        return patientLevelVisible;
    }

    /**
     * @return whether the study level of the tree structure is shown
     */
    public boolean isStudyLevelVisible() {
        return studyLevelVisible;
    }

    /**
     * Adds a series built in the viewer (an MPR volume, for example) to the tree: its images are
     * inserted into the data model, then the tree is reloaded.
     */
    public void addSeries(Series series) {
        for (int i = 0; i < series.getNumberOfDicomImages(); i++) {
            getDataRoot().insertImage(series.getImage(i).getImageStateModel().getDicomInformation());
        }
        reload();
    }

    /**
     * Repaints the node of the image's series after the image changed; an image whose series the
     * tree does not hold changes nothing.
     */
    public void refreshImage(DicomImage image) {
        Series series = image.getSeries();
        if (series != null && getDataRoot().hasSeries(series.getSeriesInstanceUID())) {
            markSeries(series);
        }
    }
}
