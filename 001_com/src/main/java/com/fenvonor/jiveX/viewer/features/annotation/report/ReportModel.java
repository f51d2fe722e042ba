/*
 * Holds the Swing models behind the report list: a check list of finding types with its selection
 * model, a findings combo and a login-name combo. It rebuilds them from the session's SR viewer
 * list whenever that list reports an SR as enabled, disabled or removed. Session data is reached
 * through the supplier on each call, not captured at construction. start must be called to
 * subscribe to the report state. The updating flag is true during a rebuild so that
 * ReportController can ignore the events that the rebuild fires.
 */
package com.fenvonor.jiveX.viewer.features.annotation.report;

import com.jidesoft.swing.CheckBoxListSelectionModel;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.cad.marker.CodeItem;
import com.fenvonor.jiveX.viewer.features.cad.marker.ConceptItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDefinitionRegistry;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;
import com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy.ReferenceFinder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionListener;

/**
 * Provides the models required by the report list feature.
 *
 */
public class ReportModel implements PropertyChangeListener {

    /**
     * One row per enabled finding code; a checked row in selectionModel marks that code as
     * selected for navigation.
     */
    private final DefaultListModel<CodeItem> annotations;
    private final CheckBoxListSelectionModel selectionModel;
    private final DefaultComboBoxModel<ConceptItem> findingTypes;
    private final DefaultComboBoxModel<String> loginNames;

    private final Supplier<ModelAccessor> sessionSupplier;

    /**
     * These flags make start and addSelectionListener act only once: a second start is ignored,
     * and every listener after the first is dropped.
     */
    private boolean registered = false;
    private boolean updating = false;
    private boolean listenerAdded = false;


    public ReportModel(Supplier<ModelAccessor> sessionSupplier) {
        this.annotations = new DefaultListModel<>();
        this.selectionModel = new CheckBoxListSelectionModel(annotations);
        this.findingTypes = new DefaultComboBoxModel<>();
        this.loginNames = new DefaultComboBoxModel<>();
        this.sessionSupplier = sessionSupplier;

    }

    /**
     * Maps SOP instance UID to loaded image; AnnotationComparator uses it to place findings in the
     * image hierarchy.
     */
    private Map<String, DicomImage> getInstancesByUid() {
        return sessionSupplier.get()
                .getMainAccessor()
                .getImageList()
                .getImageMap();
    }

    /**
     * Subscribes once, to the SrViewerList that the supplier returns at that moment.
     */
    private void registerListener() {
        if (!registered) {
            getReportState().addListener(this);
            registered = true;
        }
    }

    public DefaultListModel<CodeItem> getAnnotationModel() {
        return annotations;
    }

    public CheckBoxListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public DefaultComboBoxModel<ConceptItem> getFindingTypeModel() {
        return findingTypes;
    }

    public DefaultComboBoxModel<String> getLoginNameModel() {
        return loginNames;
    }

    public void start(){
        registerListener();
    }

    public void addSelectionListener(ListSelectionListener listener) {
        if (!listenerAdded) {
            getSelectionModel()
                    .addListSelectionListener(listener);
            listenerAdded = true;
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    public SrViewerList getReportState() {
        return sessionSupplier.get()
                .getMainAccessor()
                .getImageList()
                .getSrViewerList();
    }

    public SrDefinitionRegistry getSettings() {
        return getReportState().getSequence();
    }

    public ReferenceFinder getSorter() {
        return getReportState().getOverlay();
    }

    public Optional<ViewingSectionModel> getActiveView() {
        return Optional.ofNullable(sessionSupplier.get()
                .getWorkspaceModel()
                .getActiveDisplayModel());
    }

    public Optional<DicomImage> getActiveInstance() {
        return getActiveView()
                .map(ViewingSectionModel::getFocusedViewportModel)
                .map(ImageViewportModel::getDicomInformation);
    }

    /**
     * Collects the codes of checked rows; rows A, B and C with B and C checked give {B, C}, and
     * repeated codes collapse into one entry.
     */
    public Set<DicomCode> getSelectedFindings()
    {
        Set<DicomCode> annotations = new HashSet<>(
                getAnnotationModel()
                        .size());
        for (int i = 0; i < getAnnotationModel().size(); i++) {
            if (getSelectionModel().isSelectedIndex(i)) {
                annotations.add(getAnnotationModel()
                        .get(i)
                        .getCode());
            }
        }

        return annotations;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Only these three property names trigger a rebuild, and nothing happens while the
        // supplier returns null.
        if (sessionSupplier.get() != null && ("SR_ENABLED".equals(evt.getPropertyName()) || "SR_DISABLED".equals(evt.getPropertyName()) || "SR_REMOVED".equals(evt.getPropertyName()))) {
            // The flag stays true only for the duration of the rebuild, which covers the list and
            // combo events that the rebuild fires.
            updating = true;
            rebuildModels();
            updating = false;
        }
    }

    private void rebuildModels() {
        // Both lists are cleared first, so each rebuild starts from an empty model.
        getFindingTypeModel().removeAllElements();
        getAnnotationModel().removeAllElements();

        List<DicomCode> types = getReportState().getPageState()
                .getEnabledCodes();
        List<SrContentItem> annotations = new ArrayList<>(getReportState().getPageState()
                .getItemSet());
        // Findings are sorted by image hierarchy before they fill the combo, so the combo shows
        // them in that order.
        Collections.sort(annotations, new AnnotationComparator(getInstancesByUid()));

        // Holds the codes that have at least one finding. A type row starts checked only if it has
        // findings: with enabled codes [A, B, C] and findings of A and C, rows 0 and 2 are
        // checked.
        Set<DicomCode> selected = new LinkedHashSet<>(annotations.size());
        annotations.forEach(a -> {
            selected.add(a.getCode());
        });

        annotations.stream()
        .map(ConceptItem::new)
        .forEachOrdered(getFindingTypeModel()::addElement);

        types.stream()
        .map(CodeItem::new)
        .forEachOrdered(getAnnotationModel()::addElement);
        for (int i = 0; i < types.size(); i++) {
            if (selected.contains(types.get(i))) {
                getSelectionModel().addSelectionInterval(i, i);
            }
        }

        getLoginNameModel().removeAllElements();
        String currentName = getReportState().getDocumentMap()
                .getCurrentUser()
                .getContent();
        // If the current user is not among the verifiers, remove changes nothing and the name is
        // still put first: [b, c] with a current becomes [a, b, c].
        List<String> logins = getReportState().getDocumentMap()
                .getVerifiers();
        // Moves the current user's name to the front. For example, [b, a, c] with a current
        // becomes [a, b, c].
        logins.remove(currentName);
        logins.add(0, currentName);
        logins.forEach(getLoginNameModel()::addElement);
        // The selected entry is restored from the filter text, so the combo shows the author
        // filter already in effect.
        getLoginNameModel().setSelectedItem(getReportState().getFilterState()
                .getText());
    }
}
