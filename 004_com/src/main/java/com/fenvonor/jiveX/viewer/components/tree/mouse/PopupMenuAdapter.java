package com.fenvonor.jiveX.viewer.components.tree.mouse;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.SeriesEditorModel;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreePopUp;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.MouseInfo;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Handles clicks on tree-nodes and creates a reference to the currently
 * selected tree-node before showing the popup.
 *
 */
public class PopupMenuAdapter extends ThumbnailTreeMouseAdapter
{
    // ========================================================
    // static fields
    // ========================================================
    /** Thumbnail tree logger.<br> */
    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.thumbnailtree");

    //=============================================================
    // instance fields
    //=============================================================
    /** Reference to the popup menu.<br> */
    private ThumbnailTreePopUp popUp = null;

    //=============================================================
    // instance methods
    //=============================================================

    /**
     * Constructs an instance of a tree node popup mouse adapter with a new tree-node popup.
     * @param typeResolver Thumbnail tree node type resolver
     * @param objectResolver Thumbnail tree node object resolver
     * @param componentResolver Thumbnail tree node component resolver
     * @param guiAccessor Tree GUI accessor
     */
    public PopupMenuAdapter(com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver
                            typeResolver,
                            com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver
                            objectResolver,
                            com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver
                            componentResolver,
                            TreeComponentLocator guiAccessor)
    {
        // Uses a new ThumbnailTreePopUp.
        this(typeResolver,
             objectResolver,
             componentResolver,
             guiAccessor,
             new ThumbnailTreePopUp());
    }

    /**
     * Constructs an instance of a tree node popup mouse adapter.<br>
     * @param typeResolver Thumbnail tree node type resolver
     * @param objectResolver Thumbnail tree node object resolver
     * @param componentResolver Thumbnail tree node component resolver
     * @param guiAccessor Tree GUI accessor
     * @param popUp Instance of a tree-node popup
     */
    protected PopupMenuAdapter(com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver
                               typeResolver,
                               com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver
                               objectResolver,
                               com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver
                               componentResolver,
                               TreeComponentLocator guiAccessor,
                               ThumbnailTreePopUp popUp)
    {
        // The popup is checked only after super has validated the four collaborators.
        super(typeResolver,
              objectResolver,
              componentResolver,
              guiAccessor);
        // store popup reference
        this.popUp = Objects.requireNonNull(popUp, "Invalid TreePopUp reference");
    }

    /**
     * The null guard disposes the popup only once, so repeated dispose calls leave it alone.
     */
    @Override
    public void dispose()
    {
        // dispose super class
        super.dispose();
        // dispose pop-up
        if (popUp != null)
        {
            popUp.dispose();
            popUp = null;
        }
    }

    /**
     * Triggers the popup to open if the popup was right clicked on.
     */
    @Override
    public void mouseClicked(MouseEvent event)
    {
        // Handled on click rather than press. AWT reports no click when the pointer moved between
        // press and release, so a right-button drag scroll does not open the popup.
        if (SwingUtilities.isRightMouseButton(event))
            handlePopupRequest(event);
    }

    /**
     * Handles the mouse event by first retrieving the selected tree node and then
     * determining the current levle of the tree hierarchy.
     *
     * @param event
     */
    private void handlePopupRequest(MouseEvent event)
    {
        // early-exit.<br>
        TreePath path = guiAccessor.getTreePath(event);

        // A click off any row is logged and ignored.
        if (path == null)
        {
            LOG.debug("handlePopupRequest: invalid path at location " + event.getPoint());
            return;
        }

        // memorize the mouse-pointer location.<br>
        SeriesEditorModel.setPoint(MouseInfo.getPointerInfo().getLocation());

        // node the popup was requested on
        Object used = path.getLastPathComponent();
        // The pointer's screen location is already stored even if the node turns out not to be a
        // patient, study or series. Level 0 and null IDs are defaults that each branch overwrites.
        String used1 = null;
        String used2 = null;
        String used3 = null;
        int level = 0;

        // popup on a patient?
        if (used instanceof Patient)
        {
            // Level 1 fills only the patient ID; the study and series IDs stay null.
            level = 1;
            used1 = ((Patient) used).getId();
            LOG.debug("handlePopupRequest: called for Patient " + used1);
        }
        // popup on a study?
        else if (used instanceof Study)
        {
            level = 2;
            // The patient ID is reached through the study's parent, so the study must have a
            // patient.
            used1 = ((Study) used).getPatient().getId();
            used2 = ((Study) used).getStudyInstanceUID();
            LOG.debug("handlePopupRequest: called for Study " + used2);
        }

        // popup on a series?
        else if (used instanceof Series)
        {
            // Level 3 fills all three IDs by walking up from series to study to patient.
            level = 3;
            used1 = ((Series) used).getStudy().getPatient().getId();
            used2 = ((Series) used).getStudy().getStudyInstanceUID();
            used3 = ((Series) used).getSeriesInstanceUID();
            LOG.debug("handlePopupRequest: called for Series " + used3);
        }
        // no popup for other nodes
        else
            return;
        // show pop up
        showPopup(event,
                  path,
                  level,
                  used1,
                  used2,
                  used3);
    }

    /**
     * Displays the tree-node popup.<br>
     *
     * @param event Mouse event.<br>
     * @param path Tree path to object.<br>
     * @param level Tree level (1=patient, 2=study, 3=series).<br>
     * @param s1 UID of a patient.<br>
     * @param s2 UID of a study.<br>
     * @param s3 UID of a series.<br>
     */
    private void showPopup(MouseEvent event,
                           TreePath path,
                           int level,
                           String s1,
                           String s2,
                           String s3)
    { popUp.showPopUp((ThumbnailTree)event.getComponent(), path, level, event.getPoint(), s1, s2, s3); }
}
