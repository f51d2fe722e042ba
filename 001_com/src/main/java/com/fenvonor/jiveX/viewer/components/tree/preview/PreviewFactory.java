package com.fenvonor.jiveX.viewer.components.tree.preview;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.dragdrop.ThumbnailTreeDragHandler;
import com.fenvonor.jiveX.viewer.components.tree.dragdrop.ScrollDragHandler;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

/**
 * Factory that makes creating popup panels a bit easier.
 *
 */
public class PreviewFactory
{
    /** Drag listener. */
    private ScrollDragHandler dragListener = null;
    /** Mouse drag listener for study previews. */
    private ThumbnailTreeDragHandler studyMouseListener = null;
    /** Mouse drag listener for series previews. */
    private ThumbnailTreeDragHandler seriesMouseListener = null;
    /** Mouse click listener. */
    private MouseAdapter clickListener = null;

    /**
     * Setup all required listeners.
     * @param drag Drag listener.
     * @param studyNavi Mouse study drag listener.
     * @param seriesNavi Mouse series drag listener.
     * @param click Mouse click listener.
     */
    public void setListeners(
        final ScrollDragHandler drag,
        final ThumbnailTreeDragHandler studyNavi,
        final ThumbnailTreeDragHandler seriesNavi,
        final MouseAdapter click)
    {
        dragListener = drag;
        studyMouseListener = studyNavi;
        seriesMouseListener = seriesNavi;
        clickListener = click;
    }

    /**
     * Create a new preview panel, either for a whole study or a specific
     * series.
     * @param tree Reference to the tree view.
     * @param object Object to preview, must be a Study or Series.
     * @param anchor Panel anchoring.
     * @return An initialized preview panel.
     */
    public PreviewPanel createPreview(
        final ThumbnailTreeView tree,
        final Object object,
        final Anchor anchor)
    {
        // The flags come from the tree's layout handler and decide which Series may be previewed.
        PreviewPanel panel = null;
        ThumbnailDisplayModel flags = null;
        flags = tree.getLayoutHandler();
        // Every preview gets the same shared listener instances. A listener left null by
        // setListeners is skipped, because AWT ignores null listeners.
        if (object instanceof Study)
        {
            panel = new StudyPreview(tree, anchor, (Study)object);
            panel.addMouseListener(studyMouseListener);
            panel.addMouseMotionListener(studyMouseListener);
            panel.addMouseListener(dragListener);
            panel.addMouseMotionListener(dragListener);
            panel.addMouseListener(clickListener);
            return panel;
        }
        else if (object instanceof Series &&
            !flags.hasPatientFlag(((Series)object).getStudy().getPatient().getIdentifier()))
        {
            panel = new SeriesPreview(tree, anchor, (Series)object);
            panel.addMouseListener(seriesMouseListener);
            panel.addMouseMotionListener(seriesMouseListener);
            panel.addMouseListener(dragListener);
            panel.addMouseMotionListener(dragListener);
            panel.addMouseListener(clickListener);
            return panel;
        }
        else
        {
            // Reached for null, for any other type, and for a Series whose patient has a flag in
            // the layout handler.
            throw new IllegalArgumentException(
                "Only Study/Series previews for non-synthetic data can be "
                + "created; wanted: "
                + (object != null ? object.getClass().getName() : "null"));
        }
    }

    /**
     * Create a new scroll pane that fits and manages a preview panel correctly.
     * @param preview Preview panel to display.
     * @param bounds Allocated bounding box.
     * @param scale Overview scale.
     * @param right True if the real hierarchy is to the right, false otherwise.
     * @return An initialized scroll pane.
     */
    public JScrollPane createScrollPane(
        final JPanel preview,
        final Rectangle bounds,
        final float scale,
        final boolean right)
    {
        // The caller's rectangle is changed in place. When right is true, the right edge is kept
        // when the preview is narrower. Example: x 100, width 400, preview 250 gives x 250, width
        // 250. With a preview of 500, x stays 100 and width stays 400.
        bounds.x = right ? Math.max(bounds.x,
            bounds.x + bounds.width - preview.getPreferredSize().width) : bounds.x;
        bounds.width = Math.min(bounds.width, preview.getPreferredSize().width);
        JScrollPane scroll = new JScrollPane(
            preview, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroll.setBackground(Color.BLACK);
        // A study preview yields its cell width, a series preview its total width divided by image
        // count. Any other panel scrolls by 1.
        int inc = 1;
        if (preview instanceof PreviewPanel)
            inc = ((PreviewPanel)preview).getItemCount();
        scroll.getHorizontalScrollBar().setUnitIncrement(inc);
        scroll.getHorizontalScrollBar().setBlockIncrement(inc);
        scroll.setLocation(bounds.x, bounds.y);
        // The vertical bar is never shown and the horizontal one always is, so the height reserves
        // 1.5 scaled bar heights. Example: preview height 100, bar 16, scale 1 gives 124.
        scroll.setPreferredSize(
            new Dimension(
                bounds.width,
                preview.getPreferredSize().height + (int)(1.5f * scale
                    * scroll.getHorizontalScrollBar().getPreferredSize().height)
            )
        );
        scroll.getHorizontalScrollBar().addMouseListener(clickListener);
        if (right)
        {
            ((JViewport)preview.getParent()).setViewPosition(
                new Point(preview.getPreferredSize().width - scroll.getWidth(), 0));
        }
        ComponentNames.nameComponent((Component)scroll, "TnTOverviewScroll");
        return scroll;
    }

    /**
     * Shows an correct popup for the given item. Logic to show the right one
     * is handled internally.
     * @param tree Reference to the tree on which the item resides.
     * @param data Item/data to display for.
     * @param component Component to display in the popup.
     * @param offset Popup box location offset.
     */
    public void showPopupFor(
        final ThumbnailTreeView tree,
        final Object data,
        final JScrollPane component,
        final Point offset)
    {
        // Studies use the alternative instance and series the shared one, so the two popups wait,
        // show and hide independently. Other data is ignored. The wait is the tree's overview show
        // delay (the settings' preview width).
        if (data instanceof Study)
            HoverPopup.getAltInstance().showPopup(
                tree, component, offset.x, offset.y,
                tree.getProvider().getPreviewWidth());
        else if (data instanceof Series)
            HoverPopup.getSharedInstance().showPopup(
                tree, component, offset.x, offset.y,
                tree.getProvider().getPreviewWidth());
    }
}
