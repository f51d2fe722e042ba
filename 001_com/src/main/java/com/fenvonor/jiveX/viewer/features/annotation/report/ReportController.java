/*
 * Carries out the report commands against the report model and a ReferenceNavigator that moves the
 * viewer. Filter commands write a filter key or the author text into the shared filter state, then
 * call SrToggler.toggle on the report state to apply it. Navigation commands ask the model's
 * ReferenceFinder for a marker relative to the focused image, among the checked finding types, and
 * pass any result to the navigator. Selection handlers do nothing while the model is rebuilding
 * its lists, so events fired by the rebuild are not taken as user choices.
 */
package com.fenvonor.jiveX.viewer.features.annotation.report;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.features.cad.marker.CodeItem;
import com.fenvonor.jiveX.viewer.features.cad.marker.ConceptItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDefinitionSet;
import com.fenvonor.jiveX.viewer.features.sr.list.SrToggler;
import com.fenvonor.jiveX.viewer.features.sr.list.SrVisibilityMode;
import com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy.ReferenceNavigator;
import com.fenvonor.tools.util.HostPort;

import java.util.Optional;

/**
 * Implements annotation list feature logic outside Swing components.
 *
 */
public class ReportController {
    private final ReportModel model;
    private final ReferenceNavigator viewer;

    public ReportController(ReportModel toolbarSupport, ModelAccessor currentAccessor) {
        // Wraps the accessor in a new ReferenceNavigator.
        this(toolbarSupport, new ReferenceNavigator(currentAccessor));
    }

    public ReportController(ReportModel model, ReferenceNavigator accessor) {
        this.model = model;
        this.viewer = accessor;
    }

    /**
     * Switches annotation selection to display all markers on the selected annotation elements.
     */
    public void showAll() {
        // The filter is named by a string key; toggling the report state afterwards applies the
        // new filter.
        model
        .getReportState()
        .getFilterState()
        .setFilter("SHOW_ALL");
        SrToggler.toggle(model.getReportState());

    }

    /**
     * Switches annotation selection to display confirmed markers on the selected annotation
     * elements.
     */
    public void showConfirmed() {
        model
        .getReportState()
        .getFilterState()
        .setFilter("SHOW_CONFIRMED");
        SrToggler.toggle(model.getReportState());

    }

    /**
     * Switches annotation selection to display markers except rejected markers on the selected annotation
     * elements.
     */
    public void showNotRejected() {
        model
        .getReportState()
        .getFilterState()
        .setFilter("SHOW_NOT_REJECTED");
        SrToggler.toggle(model.getReportState());

    }

    /**
     * Displays the selected report author.
     */
    public void selectLoginName() {
        // During ReportModel.rebuildModels the login combo is emptied and refilled, which fires
        // selection events; the updating flag makes those a no-op here.
        if (!model.isUpdating()) {
            // Expects an item to be selected in the login combo; its string form becomes the
            // filter text.
            model
            .getReportState()
            .getFilterState()
            .setText(model.getLoginNameModel()
                    .getSelectedItem().toString());
            SrToggler.toggle(model.getReportState());

        }
    }

    /**
     * Selects the previous report item marker on the active image view.
     */
    public void prevAnnotationElement() {
        // Nothing happens when no viewport is focused or the sorter finds no earlier marker among
        // the selected finding types.
        model
        .getActiveInstance()
        .ifPresent(View -> model
                .getSorter()
                .findPrevious(View,
                        model.getSelectedFindings())
                .ifPresent(viewer::navigateTo));
    }

    /**
     * Selects the next report item marker on the active image view.
     */
    public void nextAnnotationElement() {
        model
        .getActiveInstance()
        .ifPresent(View -> model
                .getSorter()
                .findNext(View, model.getSelectedFindings())
                .ifPresent(viewer::navigateTo));
    }

    /**
     * Moves to the previous referenced image in the hierarchy and then selects that image's last
     * marker among the selected types.
     */
    public void prevAnnotationStack() {
        model
        .getActiveInstance()
        .ifPresent(View -> model
                .getSorter()
                .findPreviousInTree(View, model.getSelectedFindings())
                .ifPresent(ref -> {
                    viewer.showReference(ref);
                    // The active instance is read again after showReference because showing the
                    // reference changes the focused image; the outer View would still be the old
                    // image.
                    model
                    .getActiveInstance()
                    .ifPresent(view -> model
                            .getSorter()
                            .findLast(view,
                                    model.getSelectedFindings())
                            .ifPresent(viewer::navigateTo));
                }));

    }

    /**
     * Same as prevAnnotationStack, but moves to the next referenced image and selects its first
     * marker.
     */
    public void nextAnnotationStack() {
        model
        .getActiveInstance()
        .ifPresent(View -> model
                .getSorter()
                .findNextInTree(View, model.getSelectedFindings())
                .ifPresent(ref -> {
                    viewer.showReference(ref);
                    Optional<DicomImage> optional = model
                            .getActiveInstance();
                    optional.ifPresent(view -> {
                        model
                        .getSorter()
                        .findFirst(optional.get(),
                                model.getSelectedFindings())
                        .ifPresent(viewer::navigateTo);
                    });
                }));

    }

    /**
     * Navigates the viewing window to the selected annotation marker.
     */
    public void selectFinding() {
        if (!model.isUpdating()) {
            // Uses the findings combo that ReportModel fills with one ConceptItem per sorted
            // content item; null means nothing is selected.
            ConceptItem dcmFindingElement = (ConceptItem) model
                    .getFindingTypeModel()
                    .getSelectedItem();
            if (dcmFindingElement != null) {
                String displayIdentifier = findingLabel(dcmFindingElement.getConcept()
                        .getReference());
                viewer.navigateTo(displayIdentifier);
            }
        }
    }

    /**
     * Applies the checked state of the anchor finding type to its display state.
     */
    public void selectFindingType() {
        if (!model.isUpdating()) {
            // The anchor is the row last clicked in the check list; -1 means there is none.
            int selectedIndex = model
                    .getSelectionModel()
                    .getAnchorSelectionIndex();
            if (selectedIndex > -1) {
                // toggle visibility of the selected annotation type
                SrVisibilityMode mode;
                // A checked row makes its finding type always visible, and an unchecked row makes
                // it never visible.
                if (model.getSelectionModel()
                        .isSelectedIndex(selectedIndex)) {
                    mode = SrVisibilityMode.ALWAYS;
                } else {
                    mode = SrVisibilityMode.NEVER;
                }
                CodeItem codeElement = model
                        .getAnnotationModel()
                        .get(selectedIndex);
                // Visibility is stored per finding code in the settings, so the change applies to
                // every marker of that type.
                SrDefinitionSet definition = model
                        .getSettings()
                        .definitionsFor(codeElement.getCode());
                definition.getVisibility()
                .setVisibilityMode(mode);
                definition.getVisibility()
                .setChanged(false);
                SrToggler.toggle(model.getReportState());

            }
        }
    }

    /**
     * Builds the navigation target from the SOP instance UID and a zero-based frame index:
     * referenced frame number 3 becomes index 2.
     */
    private String findingLabel(ReferencedInstanceModule aRef) {
        return HostPort.join(aRef.getReferencedSOPInstanceUID(),
                aRef.getReferencedFrameNumberValue() -1);
    }
}
