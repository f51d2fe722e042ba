/*
 * Shows a DICOM structured report as a grid of header labels above a vertical split pane, with the
 * report rendered as HTML on top and a tree table below. The panel passes itself to the model's
 * register method and reacts in propertyChange to PROPERTY_FILE_CHANGED. On that change it refills
 * the value labels from the model's SR modules and renders the model's DicomObject to HTML, both
 * on the Swing event thread. Components are created lazily by their getters and cached in fields.
 * The constructor must build resourceActions before the layout, because the details panel takes
 * its label factory from it. One FileDropListener serves all three drop targets, and release
 * detaches it, unregisters from the model and empties the panel.
 */
package com.fenvonor.jiveX.viewer.components.sr;

import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.DocumentGeneralModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.tools.imaging.ImageFactory;
import com.fenvonor.dicomTk.sr.SRModules;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusSplitPane;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.tools.swing.actions.resource.ResourceActions;
import com.fenvonor.jiveX.tools.swing.actions.label.model.LabelFactory;
import com.fenvonor.jiveX.tools.swing.views.labels.VisusLabel;
import com.fenvonor.jiveX.viewer.components.sr.resources.SrViewerResourceKeys;
import com.fenvonor.tools.text.DateUtils;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

public class SRViewerPanel extends DirtyAwarePanel implements PropertyChangeListener, SrViewerResourceKeys {

    private TreeTable3 treeTable;
    private JEditorPane htmlPane;
    /**
     * Supplies the tree table, SR modules and DicomObject shown here; FileDropListener also sets
     * dropped files on it through getModel.
     */
    private final SRViewerModel.SRViewerListener model;
    private VisusSplitPane splitPane;
    private DirtyAwarePanel detailsPanel;
    private FileDropListener dropListener;
    private ResourceActions resourceActions;
    /**
     * Raw table from key names to labels. Keys without a suffix hold captions made by the label
     * factory, and keys ending in _DATA hold the value labels that updateDetails clears and fills.
     * Every value is cast to VisusLabel when read.
     */
    private final Hashtable labelMap = new Hashtable();
    private JScrollPane editorScrollPane;


    public SRViewerPanel(final SRViewerModel.SRViewerListener model) {
        super(new CezanneGridBagLayout());
        this.model = model;
        this.model.register(this);
        // Must exist before initDropTargets runs, because initLayout calls getDetailsPanel, which
        // asks resourceActions for its label factory.
        this.resourceActions = new ResourceActions(SrViewerResourceKeys.class, "SRViewerResources", true);
        initDropTargets();
    }

    private void initDropTargets() {
        initLayout();
        // A single listener instance is shared by all three targets, and release removes this same
        // instance from each of them.
        dropListener = new FileDropListener(this);
        // Creating a DropTarget with a component installs it on that component, so getDropTarget
        // in release finds it without a field.
        new DropTarget(getDetailsPanel(), dropListener);
        new DropTarget(getHtmlPane(), dropListener);
        new DropTarget(getTreeTable(), dropListener);
    }

    private void initLayout() {
        GridBagConstraints gridBagConstraints;
        GridBagConstraints detailsConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Only the split pane row gets vertical weight, so extra height goes to it while the
        // details row at gridy 0 keeps its preferred height and stays anchored at the top.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);

        detailsConstraints = new GridBagConstraints();
        detailsConstraints.anchor = GridBagConstraints.NORTH;
        detailsConstraints.fill = GridBagConstraints.HORIZONTAL;
        detailsConstraints.weightx = 1.0;
        detailsConstraints.gridx = 0;
        detailsConstraints.gridy = 0;
        detailsConstraints.insets = new Insets(5, 5, 5, 5);
        setMinimumSize(new Dimension(800,500));
        add(getDetailsPanel(), detailsConstraints);
        add(getSplitPane(), gridBagConstraints);
    }

    public VisusSplitPane getSplitPane() {
        if (splitPane == null) {
            final JScrollPane treeScrollPane = new JScrollPane();
            treeScrollPane.setViewportView(getTreeTable());
            treeScrollPane.setMinimumSize(new Dimension(800,200));
            treeScrollPane.setBorder(CezanneBorderFactory.createEmptyBorder());

            editorScrollPane = new JScrollPane();
            editorScrollPane.setViewportView(getHtmlPane());
            editorScrollPane.setMinimumSize(new Dimension(800,200));
            editorScrollPane.setBorder(CezanneBorderFactory.createEmptyBorder());

            // The HTML report is the top component and the tree table the bottom one.
            splitPane = new VisusSplitPane(JSplitPane.VERTICAL_SPLIT, editorScrollPane, treeScrollPane);
            splitPane.setMinimumSize(new Dimension(800,400));
            // Requests the divider at position 0, the top edge of the vertical split; one-touch
            // expansion and resizing let the user move it.
            splitPane.setDividerLocation(0);
            splitPane.setResizeEnabled(true);
            splitPane.setOneTouchExpandable(true);
        }
        return splitPane;
    }

    private JEditorPane getHtmlPane() {
        if (htmlPane == null) {
            htmlPane = new JEditorPane();
            // The text/html content type makes setText in propertyChange render the generated
            // report as HTML; editing is off because the pane only displays it.
            htmlPane.setContentType("text/html");
            htmlPane.setMinimumSize(new Dimension(800,100));
            htmlPane.setEditable(false);
        }
        return htmlPane;
    }

    private TreeTable3 getTreeTable() {
        if (treeTable == null) {
            // The table itself comes from the model; this getter only sets its column widths,
            // once, when the field is first filled.
            treeTable = model.getTreeTable();

            // Handle Column widths for optimal display.
            int size = 600;
            // During construction the panel has no parent yet, so no root pane is found and the
            // 600-pixel fallback is used; a later call after release uses the root's width if it
            // has one.
            final JRootPane root = SwingUtilities.getRootPane(this);
            if (root != null && root.getWidth() > 0) {
                size = root.getWidth();
            }
            final TableColumnModel model = treeTable.getColumnModel();
            // Widths are shares of size: 28, 28, 6, 10 and 28 percent, which add up to 100. With
            // the 600 fallback that gives 168, 168, 36, 60 and 168 pixels. The column model needs
            // at least five columns, or getColumn throws.
            model.getColumn(0).setWidth((int)(size * .28));
            model.getColumn(1).setWidth((int)(size * .28));
            model.getColumn(2).setWidth((int)(size * .06));
            model.getColumn(3).setWidth((int)(size * .10));
            model.getColumn(4).setWidth((int)(size * .28));
        }
        return treeTable;
    }

    public DirtyAwarePanel getDetailsPanel() {
        if (detailsPanel == null) {
            final LabelFactory lf = resourceActions.getLabelFactory();
            // Caption labels are built by the label factory from the resource key of the same
            // name; the matching _DATA labels start empty until updateDetails fills them.
            labelMap.put("LABEL_COMPLETION_FLAG", lf.createLabel("LABEL_COMPLETION_FLAG"));
            labelMap.put("LABEL_CONTENT_DATE", lf.createLabel("LABEL_CONTENT_DATE"));
            labelMap.put("LABEL_DOCUMENT_TYPE", lf.createLabel("LABEL_DOCUMENT_TYPE"));
            labelMap.put("LABEL_PATIENTS_NAME", lf.createLabel("LABEL_PATIENTS_NAME"));
            labelMap.put("LABEL_PATIENT_ID", lf.createLabel("LABEL_PATIENT_ID"));
            labelMap.put("LABEL_REFERRING_PHYSICIAN", lf.createLabel("LABEL_REFERRING_PHYSICIAN"));
            labelMap.put("LABEL_VERIFICATION_FLAG", lf.createLabel("LABEL_VERIFICATION_FLAG"));
            labelMap.put("LABEL_MANUFACTURER", lf.createLabel("LABEL_MANUFACTURER"));
            labelMap.put("LABEL_COMPLETION_FLAG_DATA", new VisusLabel());
            labelMap.put("LABEL_CONTENT_DATE_DATA", new VisusLabel());
            labelMap.put("LABEL_DOCUMENT_TYPE_DATA", new VisusLabel());
            labelMap.put("LABEL_PATIENT_ID_DATA", new VisusLabel());
            labelMap.put("LABEL_PATIENTS_NAME_DATA", new VisusLabel());
            labelMap.put("LABEL_REFERRING_PHYSICIAN_DATA", new VisusLabel());
            labelMap.put("LABEL_VERIFICATION_FLAG_DATA", new VisusLabel());
            labelMap.put("LABEL_MANUFACTURER_DATA", new VisusLabel());

            // Places each label's text to the left of any icon, for captions and value labels
            // alike.
            for (String key : (Set<String>)labelMap.keySet()) {
                VisusLabel label = (VisusLabel)labelMap.get(key);
                label.setHorizontalTextPosition(SwingConstants.LEFT);
            }

            detailsPanel = new DirtyAwarePanel();
            detailsPanel.setLayout(new CezanneGridBagLayout());
            detailsPanel.setBorder(CezanneBorderFactory.createEmptyBorder());

            // add label, col, row, weightX
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_DOCUMENT_TYPE"), createConstraints(0, 0, 0.));
            // Captions take columns 0 and 2 with weight 0, and value labels take columns 1 and 3
            // with weight 0.5. Any extra width is therefore shared equally by the two value
            // columns. Four rows hold the eight caption/value pairs.
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_DOCUMENT_TYPE_DATA"), createConstraints(1, 0, .5));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_PATIENT_ID"), createConstraints(0, 1, 0.));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_PATIENT_ID_DATA"), createConstraints(1, 1, .5));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_PATIENTS_NAME"), createConstraints(0, 2, 0.));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_PATIENTS_NAME_DATA"), createConstraints(1, 2,.5));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_REFERRING_PHYSICIAN"), createConstraints(0, 3, 0.));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_REFERRING_PHYSICIAN_DATA"), createConstraints(1, 3, .5));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_COMPLETION_FLAG"), createConstraints(2, 0, 0.));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_COMPLETION_FLAG_DATA"), createConstraints(3, 0, .5));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_VERIFICATION_FLAG"), createConstraints(2, 1, 0.));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_VERIFICATION_FLAG_DATA"), createConstraints(3, 1, .5));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_CONTENT_DATE"), createConstraints(2, 2, 0.));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_CONTENT_DATE_DATA"), createConstraints(3, 2, .5));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_MANUFACTURER"), createConstraints(2, 3, 0.));
            detailsPanel.add((VisusLabel)labelMap.get("LABEL_MANUFACTURER_DATA"), createConstraints(3, 3, .5));
        }
        return detailsPanel;
    }

    private GridBagConstraints createConstraints(int col, int row, double weightX) {
        // Insets only at top and left give 5 pixels between neighbouring cells without a margin at
        // the right or bottom edge.
        final GridBagConstraints result = new GridBagConstraints();
        result.fill = GridBagConstraints.HORIZONTAL;
        result.anchor = GridBagConstraints.WEST;
        result.gridx = col;
        result.gridy = row;
        result.weightx = weightX;
        result.insets = new Insets(5, 5, 0, 0);
        return result;
    }

    public void setVisible(boolean value) {
        super.setVisible(value);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("PROPERTY_FILE_CHANGED".equals(evt.getPropertyName())) {
            // Both the label update and the HTML rendering are queued on the Swing event thread,
            // whichever thread fires the change.
            EventQueue.invokeLater(() -> {
                // Labels are refreshed before rendering and outside the try block, so they already
                // show the new report if rendering later fails.
                updateDetails(model.getSRModules());
                try {
                    final String htmlText = ImageFactory.toHtml(model.getDicomObject(), 250);
                    getHtmlPane().setText(htmlText);
                    // Moving the caret to 0 and scrolling to the top-left rectangle show the new
                    // report from its start rather than where setText left the view.
                    getHtmlPane().setCaretPosition(0);
                    getHtmlPane().scrollRectToVisible(new Rectangle(0, 0, 1, 1));  // scroll to top
                } catch (Exception exc) {
                    exc.printStackTrace();
                    // A rendering error is printed and then shown in a dialog, leaving the HTML
                    // pane's old text in place.
                    showError(exc.getMessage());
                }
            });
        }
    }

    /**
     * Update of the panel information
     *
     * @param modules the srmodules
     */
    protected void updateDetails(final SRModules modules) {
        // A null modules object returns before anything is cleared, so the labels keep the
        // previous report's values.
        if (modules == null) {
            return;
        }
        final SopCommonModule contentModule = modules.getContentModule();
        final PatientModule patientModule = modules.getPatientModule();
        final EquipmentModule verificationModule = modules.getVerificationModule();
        final DocumentGeneralModule referenceModule = modules.getReferenceModule();
        final StudyModule studyModule = modules.getStudyModule();
        // Every _DATA label is emptied first, so a field missing from the new report shows blank
        // instead of the previous report's value.
        for (Map.Entry entry : (Set<Map.Entry>)labelMap.entrySet()) {
            if ((entry.getValue() instanceof VisusLabel) &&
                (((String)entry.getKey()).endsWith("_DATA"))) {
                ((VisusLabel)entry.getValue()).setText("");
            }
        }
        // The document type is looked up in documentTypeLabels; an unmapped type leaves the label
        // blank.
        final String dt = (String) SRViewerModel.SRViewerListener.documentTypeLabels.get(contentModule.getDocumentType());
        if (dt != null) {
            ((VisusLabel)labelMap.get("LABEL_DOCUMENT_TYPE_DATA")).setText(dt);
        }
        // Builds the name, then a space, an asterisk and the birth date as yyyy-MM-dd, then a
        // space and the sex, each added only when present. Without a name the label stays blank,
        // even if birth date or sex exist.
        if (patientModule.getPatientNameAsString() != null) {
            final StringBuffer buffer = new StringBuffer();
            buffer.append(patientModule.getPatientNameAsString());
            if (patientModule.getPatientBirthDate() != null) {
                buffer.append(" *" + DateUtils.format(patientModule.getPatientBirthDateAsDate(), "yyyy-MM-dd"));
            }
            if (patientModule.getPatientSex() != null) {
                buffer.append(" " + patientModule.getPatientSex());
            }
            ((VisusLabel)labelMap.get("LABEL_PATIENTS_NAME_DATA")).setText(buffer.toString());
        }
        if (patientModule.getPatientID() != null) {
            ((VisusLabel)labelMap.get("LABEL_PATIENT_ID_DATA")).setText(patientModule.getPatientID());
        }
        // Shows the full name of the referring physician taken from the study module.
        if (studyModule.getReferringPhysiciansName() != null) {
            ((VisusLabel)labelMap.get("LABEL_REFERRING_PHYSICIAN_DATA"))
                .setText(studyModule.getReferringPhysiciansName().getFullName());
        }
        if (referenceModule.getCompletionFlag() != null) {
            ((VisusLabel)labelMap.get("LABEL_COMPLETION_FLAG_DATA")).setText(referenceModule.getCompletionFlag());
        }
        if (referenceModule.getVerificationFlag() != null) {
            ((VisusLabel)labelMap.get("LABEL_VERIFICATION_FLAG_DATA")).setText(referenceModule.getVerificationFlag());
        }
        // Content date and time are shown only when both strings are present: the date in the
        // format of DateUtils.isoDateSDF, followed by a space and the time as HH:mm.
        if ((referenceModule.getContentDateString() != null) &&
            (referenceModule.getContentTimeString() != null)) {
            final String date = DateUtils.isoDateSDF.format(referenceModule.getContentDate());
            final String time = DateUtils.format(referenceModule.getContentTime(), "HH:mm");
            ((VisusLabel)labelMap.get("LABEL_CONTENT_DATE_DATA")).setText(date + " " + time);
        }
        // The equipment module is checked for null before its manufacturer is read; a missing
        // module leaves the label blank.
        if (verificationModule != null && verificationModule.getManufacturer() != null) {
            ((VisusLabel)labelMap.get("LABEL_MANUFACTURER_DATA")).setText(verificationModule.getManufacturer());
        }
    }

    /**
     * Disposes this panel and removes drop target listeners.
     */
    public void release() {
        // Removes the shared listener from each component's DropTarget. This must run before
        // treeTable is set to null, or getTreeTable would ask the model for a table again.
        getDetailsPanel().getDropTarget().removeDropTargetListener(dropListener);
        getHtmlPane().getDropTarget().removeDropTargetListener(dropListener);
        getTreeTable().getDropTarget().removeDropTargetListener(dropListener);
        dropListener = null;
        treeTable = null;
        // Unregisters this panel, matching the register call in the constructor, then calls reset
        // on the model.
        if (model != null) {
            model.unregister(this);
            model.reset();
        }
        if (resourceActions != null) {
            resourceActions.dispose();
        }
        labelMap.clear();
        removeAll();
        setVisible(false);
    }

    /**
     * model for this panel.
     */
    public SRViewerModel.SRViewerListener getModel() {
        // FileDropListener calls this to hand a parsed DicomObject to the model, which then
        // reports the file change back to this panel.
        return this.model;
    }

    /**
     * opens an error dialog
     *
     * @param message of the dialog
     */
    public void showError(final String message) {
        // Exception messages can be null, so a fixed default text replaces them. The dialog has an
        // empty title and is parented to the panel's root pane.
        final String m = (message == null ? "Unbekannter Fehler !" : message);
        VisusOptionPane.showMessageDialog(getRootPane(), m, "", JOptionPane.ERROR_MESSAGE);
    }
}
