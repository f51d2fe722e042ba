/*
 * Abstract Swing popup menu that keeps the context menu state, the viewport model it came from and
 * the viewer reached through that model, for subclasses to show menus from a mouse event and a
 * menu definition. A popup listener records whether the mouse is over the single menu window each
 * time the popup is about to become visible or invisible. A shared helper builds an annotation
 * filter submenu. It gathers the distinct annotation texts of the selected panel's study from
 * every image's presentation state and from the image states of each viewport showing that study,
 * and turns them into radio items whose preselection follows the viewer property stored under the
 * study UID.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuState;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList;
import com.fenvonor.jiveX.viewer.components.contextmenu.windows.SingleMenuWindow;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ApplyPanelAction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Base class for context menu creation.
 */
public abstract class ContextMenuBase extends JPopupMenu {
    /**
     * Class logger.
     */
    protected static final Logger log = LoggerFactory.getInstance("jx.vb.editor");

    /**
     * The currently active viewer.
     */
    protected MainAccessor viewer;
    /**
     * Context menu state.
     */
    protected ContextMenuState target;
    /**
     * Selected viewport model.
     */
    protected ImageViewportModel selection;

    /**
     * Whether the mouse was over the menu window when the popup visibility last changed.
     */
    protected boolean popupShown = false;


    /**
     * Constructor.
     * @param state context menu state
     */
    public ContextMenuBase(ContextMenuState state) {
        target = state;
        // The source model must be stored before getViewer runs, because getViewer reads
        // selection.
        selection = state.getSource();
        viewer = getViewer();
        setCursor(CursorFactory.getDefaultCursor());
        addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
                // Both visibility changes overwrite popupShown, so the flag only reflects the most
                // recent show or hide; cancelling leaves it unchanged.
                popupShown = SingleMenuWindow.isMouseOver();
            }

            @Override
            public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
                popupShown = SingleMenuWindow.isMouseOver();
            }

            @Override
            public void popupMenuCanceled(final PopupMenuEvent e) {
            }
        });
    }

    /**
     * Reaches the viewer through the selected model's viewing section; this is only valid once
     * selection is set.
     */
    protected MainAccessor getViewer() {
        return selection.getViewingSection().getViewportIndex();
    }

    /**
     * Displays menu at given position.
     * @param e mouseEvent
     * @param m definition of the context menu
     */
    protected abstract void showMenu(MouseEvent e, MenuActionList m);

    /**
     * Displays menu at given area. Definition given by object.
     * @param e mouseEvent
     * @param o menu definition
     */
    public abstract void showMenuFor(final MouseEvent e, Object o);

    /**
     * Returns true only when the submenu was added. It returns false when the panel has no DICOM
     * information, when its modality is ECG, or when fewer than two distinct annotation texts are
     * found.
     */
    protected boolean addAnnotationFilterMenu(final JPopupMenu menu, final ImageViewportModel selectedPanel) {
        ResourceActionRegistry r = ResourceManager.getRegistry(ResourceKey.VB_JIVEX_RV);
        Vector<String> annotationNames = new Vector<>();
        ModelAccessor viewerContext = viewer.getViewerContext();

        // every modality other than ECG could have annotation filters
        if(selectedPanel.getDicomInformation() == null)
            return false;
        if("ECG".equals(selectedPanel.getDicomInformation().modality))
            return false;

        // Becomes true as soon as any image in the study has an overlay or primitive that reports
        // itself as not set; this switches the menu to its consensus layout below.
        boolean hasUnsetAnnotations = false;
        Study study = selectedPanel.getDicomInformation().source.getStudy();
        for (int seriesCount = 0; seriesCount < study.getNumberOfSeries(); seriesCount++) {
            Series series = study.getSeries(seriesCount);
            for (int imgCount = 0; imgCount < series.getNumberOfDicomImages(); imgCount++) {
                PresentationState state = series.getImage(imgCount).getImageState().getStateInfo();
                collectAnnotationNames(annotationNames, state);
                if (hasUnsetAnnotation(state))
                    hasUnsetAnnotations = true;
            }
        }

        ImageViewerModel imageViewer = viewerContext.getWorkspaceModel().getImageViewer();
        int maxPortCount = imageViewer.getViewportCount();
        for (int i = 0; i < maxPortCount; i++) {
            ViewingSectionModel actualViewport = imageViewer.getViewport(i);
            if (actualViewport.hasImages()) {
                // A viewport counts as showing the study when the study UID of its first image
                // matches. Viewports without images are skipped before their first image is read.
                if (study.getUid().equals(actualViewport.getImageCollection().getImage(0).studyUid)) {
                    Enumeration states = actualViewport.getImageStateModelManager().getStates().elements();
                    while (states.hasMoreElements()) {
                        ImageState next = (ImageState) states.nextElement();
                        collectAnnotationNames(annotationNames, next.getStateInfo());
                    }
                }
            }
        }
        // Names were de-duplicated with exact case, so "Liver" and "liver" both remain and end up
        // next to each other after this sort.
        Collections.sort(annotationNames, String.CASE_INSENSITIVE_ORDER);

        // we add filters only when there is more than one annotation text to choose
        if(annotationNames.size() >= 2) {
            String filterTitle = r.getString("filterAnnotationsFor");
            JMenu filterMenu = new JMenu(filterTitle);

            // With unset annotations present, the "*" entry is relabelled as the consensus filter,
            // and a separate "+" entry below takes the all-annotations label.
            String allShownTitle = r.getString("CMD_MENUALLANNOTATIONS.NAME");
            if(hasUnsetAnnotations)
                allShownTitle = r.getString("filterForConsensus");
            // The stored value is the id of the filter that is currently applied for this study.
            // Each entry is selected when its id matches it: "*", "+" and "-" must match exactly,
            // while annotation names match ignoring case.
            String panelAppId = viewerContext.getProperty(study.getUid());
            // Each action is registered under its title, and the radio item is then created from
            // that title, so registration must come before createRadioMenuItem.
            ApplyPanelAction allShownAction = new ApplyPanelAction("*", allShownTitle, study.getUid(), viewerContext);
            allShownAction.setSelected(panelAppId.equals("*"));
            r.register(allShownAction);
            filterMenu.add(r.createRadioMenuItem(allShownTitle));

            if (hasUnsetAnnotations) {
                allShownTitle = r.getString("CMD_MENUALLANNOTATIONS.NAME");
                allShownAction = new ApplyPanelAction("+", allShownTitle, study.getUid(), viewerContext);
                allShownAction.setSelected(panelAppId.equals("+"));
                r.register(allShownAction);
                filterMenu.add(r.createRadioMenuItem(allShownTitle));
            }
            filterMenu.addSeparator();
            // One radio item per name in sorted order. If the stored id is "liver", both "Liver"
            // and "liver" are marked selected, because the check ignores case.
            for (int count = 0; count < annotationNames.size(); count++) {
                String annotation = annotationNames.get(count);
                ApplyPanelAction action = new ApplyPanelAction(annotation, annotation, study.getUid(), viewerContext);
                action.setSelected(panelAppId.equalsIgnoreCase(annotation));
                r.register(action);
                filterMenu.add(r.createRadioMenuItem(annotation));
            }
            filterMenu.addSeparator();
            // The closing "-" entry is labelled by the "none" resource and selects no annotation.
            allShownTitle = r.getString("none");
            allShownAction = new ApplyPanelAction("-", allShownTitle, study.getUid(), viewerContext);
            allShownAction.setSelected(panelAppId.equals("-"));
            r.register(allShownAction);
            filterMenu.add(r.createRadioMenuItem(allShownTitle));

            menu.add(filterMenu);
            return true;
        }
        return false;
    }

    /**
     * Adds the non-null text of every overlay and every primitive in each graphic group, skipping
     * texts already present with the same case; order of first appearance is kept until the caller
     * sorts.
     */
    private void collectAnnotationNames(final Vector<String> annotationNames, final PresentationState state) {
        for (int items = 0; items < state.getItemCount(); items++) {
            GraphicGroup itemGroup = state.getItem(items);
            for (int j = 0; j < itemGroup.getOverlayCount(); j++) {
                final String text = itemGroup.getOverlay(j).getText();
                if (text != null && !annotationNames.contains(text)) {
                    annotationNames.add(text);
                }
            }
            for (int j = 0; j < itemGroup.getPrimitiveCount(); j++) {
                final String text = itemGroup.getPrimitive(j).getText();
                if (text != null && !annotationNames.contains(text)) {
                    annotationNames.add(text);
                }
            }
        }
    }

    /**
     * Stops at the first overlay or primitive whose isSet is false; an empty state yields false.
     */
    private boolean hasUnsetAnnotation(final PresentationState state) {
        for (int items = 0; items < state.getItemCount(); items++) {
            GraphicGroup g = state.getItem(items);

            for (int j = 0; j < g.getOverlayCount(); j++) {
                if (!g.getOverlay(j).isSet())
                    return true;
            }
            for (int j = 0; j < g.getPrimitiveCount(); j++) {
                if (!g.getPrimitive(j).isSet())
                    return true;
            }
        }
        return false;
    }
}
