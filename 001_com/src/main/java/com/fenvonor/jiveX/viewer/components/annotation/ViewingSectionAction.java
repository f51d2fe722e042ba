package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.function.volumeinit.ViewFunction;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.event.ActionEvent;

/**
 * Action used to associate a {@link ViewingSectionModel} and images to load in its viewports.
 */
public class ViewingSectionAction extends BaseAction {

    /** Image collection copied into the section on each action */
    private ImageCollection selection;
    private ViewingSectionModel sectionProvider;

    /**
     * Constructor.
     *
     * @param name the action name
     * @param collection the images to load
     * @param sectionProvider the viewing section receiving the images
     */
    public ViewingSectionAction(String name, ImageCollection collection, ViewingSectionModel sectionProvider) {
        super(name);
        selection = collection;
        this.sectionProvider = sectionProvider;
        // The name is also used as the short description.
        this.setName(name);
        this.setShortDescription(name);
        this.setLocalizedBy(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A new collection is built on every run, so the section never holds the action's own
        // instance.
        ImageCollection property = new ImageCollection(this.selection);
        sectionProvider.setImageCollection(property);
        // An empty collection, or one whose first image is not loaded, is only stored; a loaded volume rendered
        // series also gets its renderer (as a drop from the series tree does, ThumbnailTreeController.checkFunctionAllowed).
        if (property.size() > 0 && property.getImage(0).isPixelDataLoaded()
                && property.getImage(0).getImageStateModel().getDicomInformation().isVRT()) {
            ViewFunction f = sectionProvider.getViewerModel().getViewerFunctions().getPanelModel().getRotationHandler()
                    .getViewState();
            ImageViewportModel m = sectionProvider.getFocusedViewportModel();
            // With no focused viewport, the first viewport is used.
            if (m == null) {
                m = sectionProvider.getViewportModel(0);
            }
            f.initVolumeRendering(m, property);
            // The function collection is applied only for an action named exactly
            // "BaseViewingSection", compared case-sensitively.
            if (this.getName() != null && this.getName().equals("BaseViewingSection")) {
                sectionProvider.applyFunctionCollection(property);
            }
        }

    }
}
