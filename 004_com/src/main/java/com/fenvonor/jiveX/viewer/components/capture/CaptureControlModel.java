/*
 * Keeps the capture list the viewer works with in step with the capture sets the shared
 * CaptureManager holds for the current study, and owns the navigation, add and dialog actions that
 * act on that list. The constructor registers the model as a capture listener, so a study change
 * triggers refreshCaptures. That method merges the study's capture sets into one new CaptureSet,
 * restores the previously active and selected capture, dispatches an UpdateSavedViewEvent and
 * refreshes a visible captures dialog. createActions must run before the first refresh, because
 * refreshCaptures calls refreshLabel on the dialog action. captureFlag picks which capture sets
 * are fetched, and autoSelect decides whether code other than the user may still change that flag.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.PaintableAction;
import com.fenvonor.jiveX.tools.swing.badge.BadgeLayout;
import com.fenvonor.jiveX.tools.swing.badge.BadgePainter;
import com.fenvonor.jiveX.tools.swing.badge.TextBadgePainter;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesSaver;
import com.fenvonor.jiveX.viewer.dialogs.CapturesDialog;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureListener;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.capture.ImageSnapshot;
import com.fenvonor.jiveX.viewer.model.capture.ViewStateCapture;
import com.fenvonor.jiveX.viewer.model.events.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Main controller for Capture functionality (model).
 * 
 */
public class CaptureControlModel implements CaptureListener {
    final static private Logger log = LoggerFactory.getInstance("jx.vb.captureAndContinue");

    /**
     * Package-private so the separate action classes in this package can reach the workspace,
     * image list and viewer bean through owner.viewer.
     */
    ModelAccessor viewer;

    /**
     * These fields stay null until createActions runs, so the matching getters return null before
     * that.
     */
    private ActionBase firstAction = null;
    private ActionBase prevAction = null;
    private ActionBase nextAction = null;
    private ActionBase addAction = null;
    private LabelledAction dialogAction = null;

    /**
     * The list the navigation actions step through. refreshCaptures and the add action replace it
     * instead of changing it in place, so a caller holding an older reference keeps the old set.
     */
    private CaptureSet captureList = null;

    /**
     * Passed to getCaptureSetsForCurrentStudy to choose which capture sets are loaded. It starts
     * false, and resetCaptures requests true.
     */
    private boolean captureFlag = false;

    /**
     * While true, ensureCaptures may fall back to the false-flag query and applyCaptureFlag stores
     * any flag it is given. It turns false once the captures dialog reports a user change, and
     * nothing in this class sets it back to true.
     */
    private boolean autoSelect = true;

    /**
     * Created lazily by the first addPropertyListener call. removePropertyListener tolerates it
     * still being null.
     */
    private EventListenerList propertyListeners = null;

    /**
     * The initial empty CaptureSet gives getCaptureList something to return before any refresh.
     * Listener registration happens here, before createActions, so a study change can arrive while
     * the actions are still null.
     */
    public CaptureControlModel(ModelAccessor viewer) {
        this.viewer = viewer;

        captureList = new CaptureSet();

        CaptureManager.getInstance().addCaptureListener(this);
    }

    /**
     * Builds the five actions and registers them in the VB_CAPTURES action registry, where their
     * CaptureConstants2 keys identify them.
     */
    public void createActions() {
        firstAction = new FirstAction(this, CaptureConstants2.captureFirst);
        prevAction = new PrevAction(this, CaptureConstants2.capturePrev);
        nextAction = new NextAction(this, CaptureConstants2.captureNext);
        addAction = new AddSavedViewAction(CaptureConstants2.captureAdd);
        dialogAction = new DialogAction(this, CaptureConstants2.captureDlg);

        ResourceActionRegistry registry = ResourceManager.getActionRegistry(ResourceKey.VB_CAPTURES);
        registry.register(addAction);
        registry.register(firstAction);
        registry.register(nextAction);
        registry.register(prevAction);
        registry.register(dialogAction);
    }

    public ModelAccessor getViewer() {
        return viewer;
    }

    /**
     * Sends an UpdateSavedViewEvent.
     */
    public void fireUpdateSavedView() {
        EventRegistry.dispatch(new UpdateSavedViewEvent(UpdateSavedViewEvent.UpdateSavedViewEventType.UPDATESAVEDVIEW));
    }

    /**
     * Rebuild capture collection from the capture sets of the current study,
     * keeping the active and the selected capture.
     */
    public void refreshCaptures() {
        // If neither license check passes, the current list is kept, and no event is sent and no
        // dialog refreshed.
        if (!LicenseManager.getInstance().isProduct105AnyTierWithOverride() && !LicenseManager.getInstance().isProduct105FullWithOverride()) {
            return;
        }

        // Selection and active capture are read from the old list before it is replaced, so they
        // can be carried over to the rebuilt one.
        Capture selected = getCaptureList().getSelectedCapture();
        String activeCaptureId = getActiveCaptureId();

        // If the flagged query finds nothing, ensureCaptures may retry with flag false.
        Vector<CaptureSet> allCaptureSets = ensureCaptures(getCaptureModel().getCaptureSetsForCurrentStudy(captureFlag));

        // The list starts empty, so when no sets are found the viewer gets an empty list rather
        // than null.
        CaptureSet all = new CaptureSet();
        if (allCaptureSets != null) {
            all = mergeCaptureLists(allCaptureSets, all);
            selectMatchingCapture(activeCaptureId, all);
        }
        // The selected capture is set on the rebuilt list even when no capture sets were found.
        all.setSelectedCapture(selected);

        // This dereferences dialogAction, which is null until createActions has run.
        dialogAction.refreshLabel();

        // The new list is installed before the event and the dialog refresh. Any code they trigger
        // that reads getCaptureList then sees the rebuilt list.
        setCaptureList(all);
        fireUpdateSavedView();
        refreshDialog();
    }

    /**
     * Compares capture ids with equals and does not stop at the first hit, so with duplicate ids
     * the last match becomes current. For example, active id b in captures [a, b, b] sets index 2.
     * A null id or an empty set leaves the current index untouched.
     */
    protected void selectMatchingCapture(String activeCaptureId, CaptureSet all) {
        if (activeCaptureId != null && all.getCaptureCount() != 0) {
            for (int i = 0; i < all.getCaptureCount(); i++) {
                if (all.getCapture(i).getDescriptor().getCaptureId().equals(activeCaptureId)) {
                    all.setCurrentIndex(i);
                }
            }
        }
    }

    /**
     * When the vector is non-empty, the passed-in set is discarded. The first set's copy becomes
     * the base, and the captures of each later set are appended in order, so sets of 2 and 3
     * captures yield 5. An empty vector returns the passed-in set unchanged.
     */
    protected CaptureSet mergeCaptureLists(Vector<CaptureSet> allCaptureSets, CaptureSet all) {
        for (int i = 0; i < allCaptureSets.size(); i++) {
            CaptureSet cs = allCaptureSets.get(i);
            if (i == 0) {
                all = cs.copy();
            } else {
                for (int j = 0; j < cs.getCaptureCount(); j++) {
                    all.addCapture(cs.getCapture(j));
                }
            }
        }
        return all;
    }

    /**
     * The retry happens only when autoSelect is on and the first query returned null or nothing.
     * If the false-flag query finds sets, setCaptureFlag records false, which also sends an
     * UpdateSavedViewEvent. With autoSelect off, the input comes back as is, possibly null or
     * empty.
     */
    protected Vector<CaptureSet> ensureCaptures(Vector<CaptureSet> allCaptureSets) {
        if (autoSelect && (allCaptureSets == null || allCaptureSets.isEmpty())) {
            allCaptureSets = getCaptureModel().getCaptureSetsForCurrentStudy(false);
            if (allCaptureSets != null && !allCaptureSets.isEmpty())
                setCaptureFlag(false);
        }
        return allCaptureSets;
    }

    /**
     * Overridable. The queries in refreshCaptures and ensureCaptures go through it, while the
     * constructor and the add action call the singleton directly.
     */
    protected CaptureManager getCaptureModel() {
        return CaptureManager.getInstance();
    }

    /**
     * Returns null when no capture is current or the index is out of range. For example, index -1,
     * or index 3 in a set of 3 captures.
     */
    protected String getActiveCaptureId() {
        CaptureSet cs = getCaptureList();
        if (cs.getCurrentIndex() != -1 && cs.getCurrentIndex() < cs.getCaptureCount()) {
            return cs.getCapture(cs.getCurrentIndex()).getDescriptor().getCaptureId();
        }
        return null;
    }

    public CaptureSet getCaptureList() {
        return captureList;
    }

    public void setCaptureList(CaptureSet captureList) {
        this.captureList = captureList;
    }

    public ActionListener getFirstAction() {
        return firstAction;
    }

    public ActionListener getPrevAction() {
        return prevAction;
    }

    public ActionListener getNextAction() {
        return nextAction;
    }

    public ActionListener getAddAction() {
        return addAction;
    }

    public ActionListener getDialogAction() {
        return dialogAction;
    }

    public boolean isCaptureFlag() {
        return captureFlag;
    }

    /**
     * A programmatic change. It is stored only while autoSelect is still on.
     */
    public void setCaptureFlag(boolean flag) {
        applyCaptureFlag(flag, false);
    }

    /**
     * If the captures dialog reports a user change while autoSelect is on, automatic selection is
     * switched off and this flag is stored as the last automatic value. After that, only calls
     * with userChangeable true change the flag. Every call ends with an UpdateSavedViewEvent, even
     * when the flag is unchanged.
     */
    public void applyCaptureFlag(boolean flag, boolean userChangeable) {
        ImageList ilModel = viewer.getMainAccessor().getImageListModel();
        if (autoSelect) {
            if (ilModel != null && ilModel.getParentFrame() != null) {
                CapturesDialog captureDialog = CapturesDialog.getInstance(ilModel.getParentFrame(), viewer);
                if (captureDialog.isUserChanged()) {
                    this.autoSelect = false;
                    this.captureFlag = flag;
                }
            }
        }

        if (userChangeable || autoSelect) {
            this.captureFlag = flag;
        }

        fireUpdateSavedView();
    }

    /**
     * Resets the current list, asks for flag true (honoured only while autoSelect is on) and
     * rebuilds. The final refreshDialog covers the case where refreshCaptures returns early at the
     * license check and skips its own dialog refresh.
     */
    public void resetCaptures() {
        if (captureList != null)
            captureList.reset();

        setCaptureFlag(true);
        refreshCaptures();

        refreshDialog();
    }

    /**
     * Check if capture is temporarily inactive while the workspace is scrolling.
     * 
     * @return flag
     */
    boolean isCaptureLocked() {
        return viewer.getWorkspaceModel().isScrolling();
    }

    /**
     * Callback when study has been changed.
     * 
     * @param stuid
     */
    @Override
    public void onStudyIDChanged(long stuid) {
        refreshCaptures();
    }

    /**
     * Synchronized with removal so two threads cannot both create the listener list lazily.
     */
    public synchronized void addPropertyListener( PropertyChangeListener listener ) {
        if ( propertyListeners == null )
            propertyListeners = new EventListenerList();

        propertyListeners.add(PropertyChangeListener.class, listener);
    }

    public synchronized void removePropertyListener(PropertyChangeListener listener ) {
        if ( propertyListeners != null )
            propertyListeners.remove(PropertyChangeListener.class, listener);
    }

    /**
     * Does nothing when there is no image list, no parent frame or the dialog is hidden. Otherwise
     * it reloads the dialog table first and then syncs its filter with the viewer.
     */
    protected void refreshDialog() {
        ImageList ilModel = viewer.getMainAccessor().getImageListModel();
        if (ilModel != null && ilModel.getParentFrame() != null) {
            CapturesDialog captureDialog = CapturesDialog.getInstance(ilModel.getParentFrame(), viewer);
            if (captureDialog.isVisible()) {
                CaptureTableActions.refreshAfterDialog(captureDialog);

                captureDialog.syncFilterWithViewer();
            }
        }
    }

    /**
     * Captures the current view suitable to return to the current view state later on.
     * 
     */
    private final class AddSavedViewAction extends CheckAction {
        private AddSavedViewAction(String name) {
            super(name);
        }

        /**
         * The action leaves early if the viewer is not ready or the workspace is scrolling, and
         * refuses images from the file system. Otherwise it captures viewport 0, installs the
         * capture as the active one, hands it to CaptureManager, broadcasts a CAPTURES event and
         * rebuilds the list.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            log.info("CaptureControlModel:addSavedViewAction called.");

            if (!CaptureManager.getInstance().isViewerReady() || isCaptureLocked())
                return;

            ImageList ilModel = viewer.getMainAccessor().getImageListModel();

            viewer.getMainAccessor().getViewerBean().getRenderer().getDisplay().refresh();

            // images from the file system cannot be captured
            if (ilModel.hasFileSystemImages()) {
                IconResourceManager resStrings = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
                VisusOptionPane.showWarningDialog(ilModel.getParentFrame(), resStrings.getResourceString("nocapturefilesystemimages"), resStrings
                        .getResourceString("error"), 0, true);
                return;
            }

            // offer to save the screenshot series before capturing
            if (viewer.getWorkspaceCache().isAvailable() && ScreenshotSeriesSaver.getInstance(viewer).canSave()) {
                ResourceInterface bundle = viewer.getMainAccessor().getViewerBean().getViewerContext().getResourceInterface();
                // A return value of 0 from showConfirmDialog counts as confirmation. Any other
                // answer skips saving the series, and the capture still goes ahead.
                if (VisusOptionPane.showConfirmDialog((Component) null, ResourceRegistry.getBundle(ResourceKey.VB_SERIES_GENERATOR).getResourceString("MSG_SAVE_SCREENSHOT_BEFORE_CAPTURE"),
                        bundle.getResourceString("warning")) == 0)
                    ScreenshotSeriesSaver.getInstance(viewer).saveScreenshotSeries();
            }

            // Only viewport 0 is captured, the same viewport that FirstAction, NextAction and
            // PrevAction apply captures to.
            Capture cap = ViewStateCapture.capture(viewer.getWorkspaceModel().getViewport(0));
            log.info("CaptureControlModel: capture created: " + cap);

            Vector<ImageSnapshot> refs = cap.getDescriptor().getReferences();
            log.info("CaptureControlModel: capture references: " + refs);

            Vector<String> studies = new Vector<String>();
            for (int i = 0; i < refs.size(); i++) {
                String stuid = refs.get(i).getStudyInstanceUID();
                if (!studies.contains(stuid)) {
                    studies.add(stuid);
                }
            }

            // The new set holds only this capture, at index 0, and it becomes the current list.
            // When refreshCaptures below reads it, getActiveCaptureId returns this capture's id,
            // so if the merged study sets contain the capture, selectMatchingCapture makes it
            // current again.
            CaptureSet cs = new CaptureSet();
            setCaptureList(cs);
            cs.addCapture(cap, true);
            cs.setCurrentIndex(cs.getCaptureCount() - 1);
            CaptureManager.getInstance().addCaptureSet(cs);

            CaptureEvent cEvent;
            // sendImmediately and the model accessor are both set before the event is dispatched.
            cEvent = new CaptureEvent(CaptureEvent.CaptureType.CAPTURES);
            cEvent.sendImmediately();
            cEvent.setModelAccessor(viewer);
            EventRegistry.dispatch(cEvent);

            fireUpdateSavedView();
            refreshCaptures();
        }

        @Override
        public boolean isEnabled() {
            return LicenseManager.getInstance().isProduct105FullWithOverride();
        }
    }

    /***************************************************************************
     * ActionBase implementation with an (overlayed) label.
     */
    @SuppressWarnings("serial")
    public class LabelledAction extends ActionBase implements PaintableAction {
        /**
         * Stays empty, so getShapes returns no badge painters while the label is empty.
         */
        private Vector<BadgePainter> plainShapes = new Vector<BadgePainter>();
        /**
         * Holds the single text badge added by initShapes. refreshLabel relies on it being at
         * index 0.
         */
        private Vector<BadgePainter> labelledShapes = new Vector<BadgePainter>();
        /**
         * Starts empty, so getShapes returns plainShapes until setLabel supplies text.
         */
        String label = "";

        /**
         * initShapes runs after super(key) has returned, by which time the field initialisers have
         * created both shape vectors.
         */
        public LabelledAction(String key) {
            super(key);
            initShapes();
        }

        @Override
        public void initShapes() {
            TextBadgePainter tw = new TextBadgePainter(TextBadgePainter.BadgeShape.ROUNDED_RECTANGLE);
            tw.getLayout().setHorizontalAlignment(BadgeLayout.HorizontalAlignment.LEFT);
            tw.getLayout().setVerticalAlignment(BadgeLayout.VerticalAlignment.MIDDLE);
            tw.getLayout().setSizeFactor(0.375f);
            tw.setFillColor(Palette.SELECTION_FILL_2);
            labelledShapes.add(tw);
        }

        @Override
        public Vector<BadgePainter> getShapes() {
            if (label.length() == 0)
                return plainShapes;
            else
                return labelledShapes;
        }

        public void setLabel(String label) {
            this.label = label;
            refreshLabel();
        }

        @Override
        public void refreshLabel() {
            // Two-character labels get a larger size factor of 0.45 instead of 0.375. For example,
            // "12" uses 0.45, while "3" or "123" keeps 0.375. updateIcon runs after the painter
            // changes so the icon shows them.
            float sizeFactor = 0.375f;
            if (label.length() == 2)
                sizeFactor = 0.45f;
            ((TextBadgePainter) labelledShapes.get(0)).getLayout().setSizeFactor(sizeFactor);
            ((TextBadgePainter) labelledShapes.get(0)).setText(label);
            updateIcon();
        }
    }

}
