package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.features.finding.FindingFactoryRegistry;
import com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy.ReferenceFinder;
import com.fenvonor.jiveX.viewer.features.ab.aa.verification.VerificationStore;
import com.fenvonor.jiveX.viewer.features.ab.aa.verification.VisibilityFilter;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.model.AbstractViewerModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class encapsulates the usage of all SR's.
 */
public class SrViewerList extends AbstractViewerModel {

    /**
     * Insertion order is kept, so reset, refresh and toString visit documents in the order they
     * were added.
     */
    private final Map<String, SrDocument> documents = new LinkedHashMap<>();
    /**
     * A HashMap, so the order of getEnabledNames is unspecified. A missing key counts as disabled.
     */
    private final Map<String, Boolean> enabledStates = new HashMap<>();
    private final SrFilterState filterState = new SrFilterState();

    private final SrItemIndex pageState;
    private final SrDefinitionRegistry sequence;
    private final VerificationStore documentMap;
    private final ReferenceFinder overlay;
    private final SrImageLookup lookup;
    private final FindingFactoryRegistry imageList2;
    private final SrItemApplier applier;

    /**
     * Constructs the list and creates all helpers itself.
     *
     * @param imageList the image list
     */
    public SrViewerList(final ImageList imageList) {
        super(imageList);

        pageState = new SrItemIndex(this);
        sequence = new SrDefinitionRegistry();
        documentMap = new VerificationStore(imageList, log);
        lookup = new SrImageLookup(imageList);
        final SrStyleResolver annotationFactory = new SrStyleResolver(log, this.sequence);
        final VisibilityFilter visibility = new VisibilityFilter(documentMap);
        applier = new SrItemApplier(lookup, pageState, annotationFactory, visibility);
        imageList2 = new FindingFactoryRegistry(log);
        overlay = new ReferenceFinder(pageState);
    }

    // Use this constructor only in test-cases as it is lacking some important functionality
    SrViewerList(final ImageList imageList, final FindingFactoryRegistry imageList2, final SrImageLookup lookup, final SrItemApplier applier) {
        // The helpers below stay null, so paths that use getPageState, getDocumentMap or
        // getOverlay need the public constructor.
        super(imageList);
        this.imageList2 = imageList2;
        this.lookup = lookup;
        this.applier = applier;

        // These ones are not needed for testing
        pageState = null;
        sequence = null;
        documentMap = null;
        overlay = null;
    }

    /**
     * Gets the models.
     *
     * @return the models
     */
    public SrItemIndex getPageState() {
        return pageState;
    }

    /**
     * Gets the sequences.
     *
     * @return the sequences
     */
    public SrDefinitionRegistry getSequence() {
        return sequence;
    }

    /**
     * Gets the verification store.
     *
     * @return the verification store
     */
    public VerificationStore getDocumentMap() {
        return documentMap;
    }

    /**
     * Gets the reference finder.
     *
     * @return the reference finder
     */
    public ReferenceFinder getOverlay() {
        return overlay;
    }

    @Override
    public void setDisplayedObject(final DicomObject object) {
        final SrDocument srObj = new SrDocument(object);

        // Keyed by SOP instance UID. Adding the same UID again replaces the document and marks it
        // disabled.
        documents.put(srObj.getSopCommon().getFirst(), srObj);
        enabledStates.put(srObj.getSopCommon().getFirst(), Boolean.FALSE);
        firePropertyChange(SrEvent.ADDED);
    }

    @Override
    public void setImage(final DicomImage image) {
        // Removes the SR document whose instance UID equals the image's UID.
        select(image.getSopInstanceUid());
    }

    @Override
    public void select(final String name) {
        // Graphics are disabled before the document is dropped, because addItem only acts while
        // the document is still present.
        addItem(name);
        getPageState().removeKey(name);

        enabledStates.remove(name);
        documents.remove(name);
        firePropertyChange(SrEvent.REMOVED);
    }

    /**
     * Determines whether the SR item with the specified UID is enabled.
     *
     * @param uid The SR item's UID
     *
     * @return True if the SR item is enabled, false otherwise.
     */
    public boolean isEnabled(final String uid) {
        return enabledStates.getOrDefault(uid, Boolean.FALSE);
    }

    /**
     * Determines if at least one SR item is currently enabled.
     *
     * @return True if at least one SR item is enabled, false otherwise.
     */
    public boolean anyEnabled() {
        // Autoboxed true, so this is true if any document is enabled.
        return enabledStates.containsValue(true);
    }

    /**
     * Gets the UIDs of all currently enabled SR items.
     *
     * @return A list of UIDs for enabled SR items. Note that this list is a copy.
     */
    public List<String> getEnabledNames() {
        final List<String> result = new ArrayList<>(enabledStates.size());
        enabledStates.forEach((k, v) -> {
                    if (Boolean.TRUE.equals(v)) {
                        result.add(k);
                    }
                }
        );
        return result;
    }

    @Override
    public void removeItem(final String name) {

        final SrDocument srObj = documents.get(name);
        if (srObj != null) {
            // This method enables the document: it marks it enabled and draws its items.
            enabledStates.put(name, Boolean.TRUE);
            lookup.findImage(name).ifPresent(img -> img.getImageStateModel().getDicomInformation().setSRActive(true));

            // cache selected items
            final List<SrContentItem> itemTuples;
            // Created items are cached per document, so anchors and points restored on disable are
            // reused on the next enable.
            if (getPageState().hasKey(name)) {
                itemTuples = getPageState().getItems(name);
            } else {
                itemTuples = imageList2.createFactory(srObj).extract(srObj);
                getPageState().setItems(name, itemTuples);
            }

            // Names are ignored when the list is not active.
            applier.applyItems(name, itemTuples, !isActive(), getFilterState());
            refreshViewers();

            firePropertyChange(SrEvent.ENABLED);
        }
    }

    @Override
    public void addItem(final String name) {
        // Disables the document: it removes its graphics and marks it disabled. An unknown name
        // does nothing.
        if (documents.containsKey(name)) {
            enabledStates.put(name, Boolean.FALSE);
            lookup.findImage(name).ifPresent(img -> img.getImageStateModel().getDicomInformation().setSRActive(false));

            final List<SrContentItem> itemTuples = getPageState().getItems(name);

            applier.disableItems(name, itemTuples);
            refreshViewers();

            firePropertyChange(SrEvent.DISABLED);
        }
    }

    /**
     * Whether all available SR items are currently selected.
     *
     * @return TRUE if all SR items are activated
     */
    public boolean allEnabled() {
        final Set<String> uids = documents.keySet();

        for (final String name : uids) {
            if (!isEnabled(name)) {
                return false;
            }
        }
        // An empty list counts as not all enabled.
        return !uids.isEmpty();
    }

    @Override
    public void reset() {
        // removeItem never changes documents, so iterating its key set directly does not throw.
        for (final String name : documents.keySet()) {
            removeItem(name);
        }
    }

    @Override
    public void refresh() {
        for (final String name : documents.keySet()) {
            addItem(name);
        }
    }

    @Override
    public DicomObject getDicomObject(final String name) {
        final SrDocument srObj = documents.get(name);
        return (srObj != null) ? srObj.getObject() : null;
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    /**
     * Clear.
     */
    @Override
    public void clear() {
        // Copied first, because select removes entries from documents during the loop.
        final List<String> uids = new ArrayList<>(documents.keySet());
        for (final String name : uids) {
            select(name);
        }

        // Re-init state
        getFilterState().setText(getDocumentMap().getCurrentUser().getContent());
        getPageState().clear();
        getDocumentMap().clearAll();
        firePropertyChange(SrEvent.CLEARED);
    }

    /**
     * Update.
     */
    @Override
    public void update() {
        // An update drops every document and resets the filter, layer and verification state.
        clear();
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    @Override
    public String getName() {
        return "SRViewerList";
    }

    @Override
    public String toString() {
        final StringBuilder redi = new StringBuilder("SR Viewer List: ");

        for (final Map.Entry<String, SrDocument> enty : documents.entrySet()) {
            redi.append("\n\t").append(enty.getValue().toString());
        }

        return redi.toString();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
    }

    /**
     * Gets the filterState.
     *
     * @return the filterState
     */
    public SrFilterState getFilterState() {
        return filterState;
    }

    private void refreshViewers() {
        // The viewer's image workspace holds its main and its side view, so repainting it repaints
        // both. It may be null before the viewer is laid out.
        final WorkspaceView frame = getViewer().getImageWorkspace();
        if (frame != null) {
            frame.repaint();
        }
    }
}
