/*
 * Builds and shows the popup menu for the annotations of an image viewport. showMenu takes the
 * annotation passed as requestedInfo and the viewport that sent the event, and shows a menu only
 * when the current slice model has an image state. buildAnnotationMenu looks up the selected
 * annotation group for the current frame. The group's first graphic decides whether the marker
 * restrictions and the calibrate item apply. Items are created from the viewing-section action
 * registry, editing items are disabled for read-only annotations, and the items are arranged in
 * separated groups. Small HTML labels with the annotation's creator and creation date end the
 * menu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.LineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.Marker;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Context menu for the annotations shown in an image viewport.
 */
public class PresentationStateContextMenu extends BaseContextMenu {

    /**
     * Receives the error raised when any menu item cannot be created.
     */
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.editor");
    /**
     * Each key serves twice: as the resource key of the label text and as the component name of
     * the label.
     */
    private static final String DATE_KEY = "date";
    private static final String ANNOTATION_CREATOR_KEY = "annotationCreator";

    public PresentationStateContextMenu(ContextMenuItemState itemState) {
        super(itemState);
    }

    @Override
    public void showMenu(MouseEvent event, Object requestedInfo) {
        // The caller must pass the clicked annotation as requestedInfo, and the event source must
        // be an ImageViewport.
        Annotation ps = (Annotation) requestedInfo;
        ImageViewport imageViewport = (ImageViewport) event.getSource();
        ImageViewportModel imageModel = imageViewport.getViewer().getCurrentImageSlice().getModel();
        // Without an image state no menu is shown at all, because buildAnnotationMenu reads that
        // state without checking it.
        if (imageModel != null && imageModel.hasImageState()) {
            JPopupMenu popupMenu = buildAnnotationMenu(imageViewport, ps);
            popupMenu.pack();
            popupMenu.show(imageViewport,
                    event.getX(),
                    event.getY());
        }
    }

    /**
     * creates the popup menu for the current types of visible annotations.
     */
    protected JPopupMenu buildAnnotationMenu(ImageViewport iv, Annotation presentationState) {
        final ImageViewportModel model = iv.getViewer().getCurrentImageSlice().getModel();
        final ImageState imageState = model.getImageState();
        // The selected group is looked up for the current frame of the pixel data, so each frame
        // of a multi-frame image can have its own selection.
        AnnotationGroup annotationGroup =
                imageState.getInternalState().findSelectedGroup(imageState.getPixelDataState().getCurrentFrame());

        AbstractGraphicObject annot = null;
        boolean lineAnnotation = false;
        // Only the first graphic of the group's first annotation set counts. If no group is
        // selected or that set has no graphics, annot stays null and both the marker and line
        // checks below come out false.
        if (annotationGroup != null && annotationGroup.getFirstAnnotation().hasGraphics()) {
            annot = annotationGroup.getFirstAnnotation().firstGraphic();
            lineAnnotation = annot instanceof LineAnnotation;
        }
        JMenuItem editAnnotations = null;
        JMenuItem cutAnnotations = null;
        JMenuItem copyAnnotations = null;
        JMenuItem copyAllAnnotations = null;
        JMenuItem pasteAllAnnotations = null;
        JMenuItem pasteAnnotations = null;
        JMenuItem removeAnnotationsFromAll = null;
        JMenuItem removeAnnotations = null;
        JMenuItem removeAllAnnotations = null;
        JMenuItem removeAllAnnotationsFromSeries = null;
        JMenuItem removeAllAnnotationsFromAllViewports = null;
        JMenuItem removeAllAnnotationsInStudy = null;
        JMenuItem bringToFront = null;
        JMenuItem moveToBack = null;
        JMenuItem calibrate = null;

        // instanceof is false for null, so a missing graphic is treated as a non-marker and gets
        // the cut and copy items.
        final boolean isMarker = annot instanceof Marker;

        ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);

        // All items are created in one try block. If one creation throws, the error is logged,
        // every later item stays null, and the menu is still built from what exists.
        try {
            editAnnotations = actionManager.createMenuItem("CMD_EDITANNOT");
            removeAnnotations = actionManager.createMenuItem("CMD_REMOVEANNOT");
            removeAllAnnotations = actionManager.createMenuItem("CMD_REMOVEALLANNOT");
            removeAllAnnotationsFromSeries = actionManager.createMenuItem("CMD_REMOVE_ALL_ANNOT_FROM_SERIES");
            removeAllAnnotationsFromAllViewports = actionManager.createMenuItem("CMD_REMOVE_ALL_VISIBLE_ANNOT_IN_ALL_VIEWPORTS");
            removeAllAnnotationsInStudy = actionManager.createMenuItem("CMD_REMOVE_ALL_ANNOT_IN_STUDY");
            // Markers get no cut, copy or copy-all items. These stay null and are not added to the
            // menu below.
            if (!isMarker) {
                cutAnnotations = actionManager.createMenuItem("CMD_CUTANNOT");
                copyAnnotations = actionManager.createMenuItem("CMD_COPYANNOT");
                copyAllAnnotations = actionManager.createMenuItem("CMD_COPYANNOT_ALL");
            }
            pasteAnnotations = actionManager.createMenuItem("CMD_PASTEANNOT");
            pasteAllAnnotations = actionManager.createMenuItem("CMD_PASTEANNOT2ALL");
            calibrate = actionManager.createMenuItem("CMD_CALIBRATEPIXELSPACING");
            // Removing from all is offered only when the annotation has a source series.
            if (presentationState.getSourceSeries() != null) {
                removeAnnotationsFromAll = actionManager.createMenuItem("CMD_REMOVEANNOTFROMALL");
            }
            bringToFront = actionManager.createMenuItem("CMD_ANNOTTOFRONT");
            moveToBack = actionManager.createMenuItem("CMD_ANNOTTOBACK");
        }
        catch (Exception e) {
            logger.error("failed:" + e, e);
        }
        // disable if persmission is not available
        if (removeAnnotations != null && presentationState.isReadOnly()) {
            removeAnnotations.setEnabled(false);
        }
        if (removeAllAnnotations != null && presentationState.isReadOnly()) {
            removeAllAnnotations.setEnabled(false);
        }
        if (cutAnnotations != null && presentationState.isReadOnly()) {
            cutAnnotations.setEnabled(false);
        }
        if (copyAnnotations != null && presentationState.isReadOnly()) {
            copyAnnotations.setEnabled(false);
        }
        if (copyAllAnnotations != null && presentationState.isReadOnly()) {
            copyAllAnnotations.setEnabled(false);
        }
        BundleResource res = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
        final VisusPopupMenu pm = new VisusPopupMenu();
        ComponentNames.namePopupMenu(pm, "PresentationState");
        pm.setBorderPainted(true);
        pm.add(editAnnotations);

        // Line Annotation - set the calibrate items according to the pixelspacing
        if (lineAnnotation && (calibrate != null)) {
            pm.add(calibrate);
            boolean xyRatioOK = false;
            boolean rightCountryCode;

            double xSpacing = imageState.getPixelDataState().getSpacingX();
            double ySpacing = imageState.getPixelDataState().getSpacingY();
            String countryCode = iv.getImage().countryCode;
            rightCountryCode = countryCode.equalsIgnoreCase("US");
            // The pixels count as square when the two spacings differ by at most 0.001. For
            // example, 0.2 and 0.2005 differ by 0.0005 and pass, while 0.2 and 0.25 do not.
            if (!(Math.abs(xSpacing - ySpacing) > 0.001)) {
                xyRatioOK = true;
            }
            // Calibration is enabled only for square pixels on an image whose country code is not
            // US. The shared registry action is switched along with the item, so both always hold
            // the same state.
            if (xyRatioOK && !rightCountryCode) {
                calibrate.setEnabled(true);
                actionManager.getAction("CMD_CALIBRATEPIXELSPACING").setEnabled(true);
            }
            else {
                calibrate.setEnabled(false);
                actionManager.getAction("CMD_CALIBRATEPIXELSPACING").setEnabled(false);
            }
        }
        pm.addSeparator();
        if (!isMarker) {
            pm.add(cutAnnotations);
            pm.add(copyAnnotations);
            pm.add(copyAllAnnotations);
            pm.addSeparator();
        }
        pm.add(pasteAnnotations);
        pm.add(pasteAllAnnotations);
        pm.addSeparator();
        pm.add(bringToFront);
        pm.add(moveToBack);
        pm.addSeparator();
        pm.add(removeAnnotations);
        pm.add(removeAllAnnotations);
        if (removeAnnotationsFromAll != null) {
            pm.add(removeAnnotationsFromAll);
        }
        pm.add(removeAllAnnotationsFromSeries);
        pm.add(removeAllAnnotationsFromAllViewports);
        pm.add(removeAllAnnotationsInStudy);
        // This separator, before the filter entries, appears only when the selected graphic has a
        // first reference point.
        if ((annot != null) && (annot.getReferencePoint1() != null)) {
            pm.addSeparator();
        }

        // A second separator follows only if addFilterMenu returns true and the same
        // reference-point condition holds.
        boolean additionalSeparator = addFilterMenu(pm, model);
        if (additionalSeparator && annot != null && annot.getReferencePoint1() != null) {
            pm.addSeparator();
        }
        addAnnotationLabels(pm, res, presentationState);
        return pm;
    }

    private void addAnnotationLabels(VisusPopupMenu pm, ResourceInterface ri, Annotation ps) {
        // A null annotation adds no labels.
        if (ps != null) {
            addLabel(pm, ANNOTATION_CREATOR_KEY, ri.getResourceString(ANNOTATION_CREATOR_KEY), ps.getCreator());
            addLabel(pm, DATE_KEY, ri.getResourceString(DATE_KEY), ps.getCreationDate());
        }
    }

    private void addLabel(VisusPopupMenu pm, String name, String label, String value) {
        // A null creator or date adds no row, so the menu never shows an empty label.
        if (value != null) {
            // the value is shown inside HTML, so markup characters are escaped
            String escapedValue = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            // Only the value is escaped, while the resource label text goes into the HTML as it
            // is. For example, a value of "A<B" is shown through "A&lt;B".
            JLabel tempLabel = new JLabel("<html><small><b>" + label + "</b>: " + escapedValue + "</small></html>");
            ComponentNames.nameComponent(tempLabel, name);
            // An empty border with an 18-pixel left inset.
            tempLabel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 18, 0, 0));
            pm.add(tempLabel);
        }
    }

    /**
     * Left empty because showMenu builds the whole menu through buildAnnotationMenu instead.
     */
    @Override
    protected void buildMenu(MouseEvent event, ActionEntries actionEntries) {
    }
}
