/*
 * Swing panel that shows a structured report held by an SrDocument model: a grid of caption/value
 * label pairs on top, and below it a vertical split pane with an HTML rendering above a tree
 * table. The constructor registers the panel as a property listener on the model, then builds
 * every component through lazy getters, so later getter calls return the same instances. When the
 * model fires "PROPERTY_FILE_CHANGED", the value labels and the HTML view are refilled on the
 * event dispatch thread. One drop handler serves three components, and dispose undoes the listener
 * and drop registrations and disposes the model and resource manager.
 */
package com.fenvonor.jiveX.viewer.components.sr;

import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.SRDocumentGeneralModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.model.HtmlConverter;
import com.fenvonor.dicomTk.sr.StructuredReport;
import com.fenvonor.jiveX.tools.swing.BasePanel;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.actions.manager.ResourceActionManager;
import com.fenvonor.jiveX.tools.swing.actions.label.bag.LabelComponentFactory;
import com.fenvonor.jiveX.tools.swing.split.ExtendedSplitPane;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;
import com.fenvonor.jiveX.viewer.components.sr.tree.SrDocument;
import com.fenvonor.jiveX.viewer.components.sr.resources.SrResourceKeys;
import com.fenvonor.tools.text.DateUtils;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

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
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * The panel listens to its own model and also implements the resource-key interface, so the key
 * constants are visible here without qualification.
 */
@SuppressWarnings("serial")
public class SrDetailPanel extends BasePanel implements PropertyChangeListener, SrResourceKeys {

    // view
    private TreeTable3 treeTable;
    /**
     * Read-only HTML view of the report, created on the first getHtmlPane call; propertyChange
     * replaces its whole text on each file change.
     */
    private JEditorPane htmlPane;

    // data
    private transient SrDocument model;

    // ui
    private ExtendedSplitPane splitPane; // outer splitter
    /**
     * Header grid of label pairs, null until the first getInfoPanel call builds it once.
     */
    private BasePanel infoPanel;
    /**
     * A single handler instance is registered on three drop targets; dispose removes it from all
     * three and clears this reference.
     */
    private DropHandler dropHandler;
    /**
     * Supplies the factory for the caption labels and must exist before getInfoPanel runs; it is
     * disposed in dispose.
     */
    private ResourceActionManager resourceActions;
    /**
     * Raw map from resource key to label: caption labels under the plain key, value labels under
     * the same key plus "_DATA". showDocument relies on that suffix to clear only value labels,
     * and the alignment loop casts every value to BoundLabel, so anything stored here must be one.
     */
    private final Hashtable labelMap = new Hashtable();
    /**
     * Scroll pane around the HTML view, assigned only inside getSplitPane.
     */
    private JScrollPane htmlScrollPane;

    /**
     * Class Constructor
     * 
     * @param model
     *            Document model
     */
    public SrDetailPanel(SrDocument model) {
        // Grid bag layout, because initComponents places its two children with GridBagConstraints.
        super(new CezanneGridBagLayout());

        // The model must be set before initialize, because getTreeTable builds the table from it;
        // a null model fails right here on the listener call.
        this.model = model;
        this.model.addPropertyChangeListener(this);
        // Created before initialize, because getInfoPanel takes its label factory from this
        // manager.
        this.resourceActions = new ResourceActionManager(
                SrResourceKeys.class,
                "SRViewerResources",
                true);

        // Builds all components during construction, before the panel has a parent container.
        initialize();

    }

    /**
     * Create gui with default implementation
     */
    private void initialize() {
        // Components are laid out first; the drop-target lines below then get the same instances
        // back from the lazy getters.
        initComponents();

        // register drop handler
        this.dropHandler = new DropHandler(this);
        // Constructing a DropTarget with a component installs it on that component, which is why
        // dispose can reach it again through getDropTarget.
        new DropTarget(getInfoPanel(), this.dropHandler);
        new DropTarget(getHtmlPane(), this.dropHandler);
        new DropTarget(getTreeTable(), this.dropHandler);

    }

    /**
     * Create the main window components
     */
    private void initComponents() {
        // The split pane sits in row 1 with both weights 1, so it fills both directions and takes
        // all extra space.
        GridBagConstraints splitConstraints = new GridBagConstraints();
        splitConstraints.anchor = GridBagConstraints.CENTER;
        splitConstraints.fill = GridBagConstraints.BOTH;
        splitConstraints.weighty = 1;
        splitConstraints.weightx = 1;
        splitConstraints.gridx = 0;
        splitConstraints.gridy = 1;
        splitConstraints.insets = new Insets(5, 5, 5, 5);

        // The info grid sits in row 0 and fills only horizontally with weighty 0, so it keeps its
        // preferred height while the split pane grows.
        GridBagConstraints infoConstraints = new GridBagConstraints();
        infoConstraints.anchor = GridBagConstraints.NORTH;
        infoConstraints.fill = GridBagConstraints.HORIZONTAL;
        infoConstraints.weightx = 1;
        infoConstraints.gridx = 0;
        infoConstraints.gridy = 0;
        infoConstraints.insets = new Insets(5, 5, 5, 5);

        // size the panel
        setMinimumSize(new Dimension(800, 500));

        // add components
        add(getInfoPanel(), infoConstraints);
        // This also creates htmlScrollPane.
        add(this.getSplitPane(), splitConstraints);
    }

    /**
     * init the split panel
     * 
     * @return a jsplit pane object
     */
    public ExtendedSplitPane getSplitPane() {
        // The first call builds both scroll panes and the split pane; later calls return the
        // cached instance unchanged.
        if (this.splitPane == null) {
            JScrollPane outlinePane = new JScrollPane();
            outlinePane.setViewportView(getTreeTable());
            outlinePane.setMinimumSize(new Dimension(800, 200));
            outlinePane.setBorder(CezanneBorderFactory.createEmptyBorder());

            // This is the only place htmlScrollPane is assigned.
            this.htmlScrollPane = new JScrollPane();
            htmlScrollPane.setViewportView(getHtmlPane());
            htmlScrollPane.setMinimumSize(new Dimension(800, 200));
            htmlScrollPane.setBorder(CezanneBorderFactory.createEmptyBorder());

            // HTML view is the top component and the tree table the bottom one.
            this.splitPane = new ExtendedSplitPane(JSplitPane.VERTICAL_SPLIT, this.htmlScrollPane,
                    outlinePane);
            this.splitPane.setMinimumSize(new Dimension(800, 400));
            // Asks for the divider at pixel 0, right at the top edge, where the HTML view sits.
            this.splitPane.setDividerLocation(0);
            this.splitPane.setAutoResize(true);
            this.splitPane.setOneTouchExpandable(true);
        }

        return this.splitPane;

    }

    /**
     * Lazily created; the "text/html" content type makes setText parse the converter output as
     * HTML rather than show it as plain text.
     */
    private JEditorPane getHtmlPane() {
        if (this.htmlPane == null) {
            this.htmlPane = new JEditorPane();
            this.htmlPane.setContentType("text/html");
            this.htmlPane.setMinimumSize(new Dimension(800, 100));
            this.htmlPane.setEditable(false);
        }

        return this.htmlPane;
    }

    /**
     * Creates the table from the model once and sizes five columns to 28, 28, 6, 10 and 28 percent
     * of a reference width, so the model's table needs at least five columns.
     */
    private TreeTable3 getTreeTable() {
        if (this.treeTable == null) {
            this.treeTable = this.model.createTreeTable();

            // The first call comes from the constructor, when the panel has no parent and so no
            // root pane, so 600 is used: columns get 168, 168, 36, 60 and 168 pixels, which add up
            // to 600.
            int rwidth = 600;
            JRootPane root = SwingUtilities.getRootPane(this);
            // A root pane with zero width (not yet laid out) also falls back to 600.
            if (root != null && root.getWidth() > 0) {
                rwidth = root.getWidth();
            }

            TableColumnModel tcm = this.treeTable.getColumnModel();
            tcm.getColumn(0).setWidth((int) (rwidth * 0.28));
            tcm.getColumn(1).setWidth((int) (rwidth * 0.28));
            tcm.getColumn(2).setWidth((int) (rwidth * 0.06));
            tcm.getColumn(3).setWidth((int) (rwidth * 0.1));
            tcm.getColumn(4).setWidth((int) (rwidth * 0.28));

        }

        return this.treeTable;

    }

    /**
     * Builds eight caption/value pairs on first use: captions come from the resource factory under
     * their keys, value labels are empty BoundLabels filled later by showDocument.
     */
    public BasePanel getInfoPanel() {
        if (this.infoPanel == null) {
            LabelComponentFactory factory = this.resourceActions.getComponentFactory();

            // Each key serves both as the resource key passed to the factory and as the map key
            // used below and in showDocument.
            this.labelMap.put("LABEL_COMPLETION_FLAG",
                    factory.createLabel("LABEL_COMPLETION_FLAG"));
            this.labelMap.put("LABEL_CONTENT_DATE",
                    factory.createLabel("LABEL_CONTENT_DATE"));
            this.labelMap.put("LABEL_DOCUMENT_TYPE",
                    factory.createLabel("LABEL_DOCUMENT_TYPE"));
            this.labelMap.put("LABEL_PATIENTS_NAME",
                    factory.createLabel("LABEL_PATIENTS_NAME"));
            this.labelMap.put("LABEL_PATIENT_ID",
                    factory.createLabel("LABEL_PATIENT_ID"));
            this.labelMap.put("LABEL_REFERRING_PHYSICIAN",
                    factory.createLabel("LABEL_REFERRING_PHYSICIAN"));
            this.labelMap.put("LABEL_VERIFICATION_FLAG",
                    factory.createLabel("LABEL_VERIFICATION_FLAG"));
            this.labelMap.put("LABEL_MANUFACTURER",
                    factory.createLabel("LABEL_MANUFACTURER"));

            // create bound labels
            this.labelMap.put("LABEL_COMPLETION_FLAG_DATA",
                    new BoundLabel());
            this.labelMap.put("LABEL_CONTENT_DATE_DATA",
                    new BoundLabel());
            this.labelMap.put("LABEL_DOCUMENT_TYPE_DATA",
                    new BoundLabel());
            this.labelMap.put("LABEL_PATIENT_ID_DATA",
                    new BoundLabel());
            this.labelMap.put("LABEL_PATIENTS_NAME_DATA",
                    new BoundLabel());
            this.labelMap.put("LABEL_REFERRING_PHYSICIAN_DATA",
                    new BoundLabel());
            this.labelMap.put("LABEL_VERIFICATION_FLAG_DATA",
                    new BoundLabel());
            this.labelMap.put("LABEL_MANUFACTURER_DATA",
                    new BoundLabel());

            // align all labels
            for (String key : (Set<String>) this.labelMap.keySet()) {
                ((BoundLabel) this.labelMap.get(key))
                        .setHorizontalTextPosition(SwingConstants.LEFT);
            }

            // Grid of four rows and two pair columns: captions in columns 0 and 2 with weight 0,
            // values in columns 1 and 3 with weight 0.5, so the two value columns share the extra
            // width equally.
            this.infoPanel = new BasePanel();
            this.infoPanel.setLayout(new CezanneGridBagLayout());
            this.infoPanel.setBorder(CezanneBorderFactory.createEmptyBorder());

            // Left pairs, rows 0 to 3: document type, patient id, patient name, referring
            // physician.
            this.infoPanel.add(
                    (BoundLabel) this.labelMap
                    .get("LABEL_DOCUMENT_TYPE"),
                    createConstraints(0, 0, 0));
            this.infoPanel
            .add((BoundLabel) this.labelMap
                    .get("LABEL_DOCUMENT_TYPE_DATA"),
                    createConstraints(1, 0, 0.5));

            this.infoPanel.add(
                    (BoundLabel) this.labelMap
                    .get("LABEL_PATIENT_ID"),
                    createConstraints(0, 1, 0));
            this.infoPanel
            .add((BoundLabel) this.labelMap
                    .get("LABEL_PATIENT_ID_DATA"),
                    createConstraints(1, 1, 0.5));

            this.infoPanel.add(
                    (BoundLabel) this.labelMap
                    .get("LABEL_PATIENTS_NAME"),
                    createConstraints(0, 2, 0));
            this.infoPanel
            .add((BoundLabel) this.labelMap
                    .get("LABEL_PATIENTS_NAME_DATA"),
                    createConstraints(1, 2, 0.5));

            this.infoPanel.add(
                    (BoundLabel) this.labelMap
                    .get("LABEL_REFERRING_PHYSICIAN"),
                    createConstraints(0, 3, 0));
            this.infoPanel
            .add((BoundLabel) this.labelMap
                    .get("LABEL_REFERRING_PHYSICIAN_DATA"),
                    createConstraints(1, 3, 0.5));

            // Right pairs, rows 0 to 3: completion flag, verification flag, content date,
            // manufacturer.
            this.infoPanel.add(
                    (BoundLabel) this.labelMap
                    .get("LABEL_COMPLETION_FLAG"),
                    createConstraints(2, 0, 0));
            this.infoPanel
            .add((BoundLabel) this.labelMap
                    .get("LABEL_COMPLETION_FLAG_DATA"),
                    createConstraints(3, 0, 0.5));

            this.infoPanel.add(
                    (BoundLabel) this.labelMap
                    .get("LABEL_VERIFICATION_FLAG"),
                    createConstraints(2, 1, 0));
            this.infoPanel
            .add((BoundLabel) this.labelMap
                    .get("LABEL_VERIFICATION_FLAG_DATA"),
                    createConstraints(3, 1, 0.5));

            this.infoPanel.add(
                    (BoundLabel) this.labelMap
                    .get("LABEL_CONTENT_DATE"),
                    createConstraints(2, 2, 0));
            this.infoPanel
            .add((BoundLabel) this.labelMap
                    .get("LABEL_CONTENT_DATE_DATA"),
                    createConstraints(3, 2, 0.5));

            this.infoPanel.add(
                    (BoundLabel) this.labelMap
                    .get("LABEL_MANUFACTURER"),
                    createConstraints(2, 3, 0));
            this.infoPanel
            .add((BoundLabel) this.labelMap
                    .get("LABEL_MANUFACTURER_DATA"),
                    createConstraints(3, 3, 0.5));

        }

        return this.infoPanel;

    }

    /**
     * Create and configure constraints of the grid bag layout of the patient
     * info panel
     * 
     * @param gridx
     *            x position
     * @param gridy
     *            y position
     * @param weightx
     *            horizontal weight
     * @return Constraint instance
     */
    private GridBagConstraints createConstraints(int gridx, int gridy,
            double weightx) {
        // Left-anchored, horizontally filling cell with 5 pixels of space only above and to the
        // left; for example createConstraints(3, 2, 0.5) places the content date value in column
        // 3, row 2 with half weight.
        GridBagConstraints ret = new GridBagConstraints();
        ret.fill = GridBagConstraints.HORIZONTAL;
        ret.anchor = GridBagConstraints.WEST;
        ret.gridx = gridx;
        ret.gridy = gridy;
        ret.weightx = weightx;
        ret.insets = new Insets(5, 5, 0, 0);

        return ret;
    }

    /**
     * Only delegates to the superclass; dispose calls it to hide the panel.
     */
    @Override
    public void setVisible(boolean vis) {
        super.setVisible(vis);
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only this property name triggers a refresh; any other event from the model is ignored.
        if ("PROPERTY_FILE_CHANGED".equals(evt.getPropertyName())) {
            // Deferred to the event dispatch thread, so labels and the HTML pane are updated there
            // whichever thread fires the event.
            EventQueue.invokeLater(() -> {
                // Labels are filled before the HTML conversion, so a conversion failure still
                // leaves the header showing the new document.
                showDocument(model.getDocument());

                // convert sr to html
                try {
                    String html = HtmlConverter
                            .toHtml(model.getReportContent(), Integer.MAX_VALUE);
                    // The caret is reset and the view scrolled to the top-left corner, so a new
                    // report is shown from its start instead of at the previous scroll position.
                    getHtmlPane().setText(html);
                    getHtmlPane().setCaretPosition(0);
                    getHtmlPane().scrollRectToVisible(new Rectangle(0, 0, 1, 1));

                } catch (Exception e) {
                    // On failure the HTML pane keeps its previous text, and the message goes to
                    // the console and to an error dialog.
                    e.printStackTrace();
                    showError(e.getMessage());
                }
            });
        }
    }

    /**
     * Show document data in ui
     * 
     * @param doc Document object
     */
    protected void showDocument(StructuredReport doc) {
        // A null document leaves every label as it was.
        if (doc != null) {
            SOPCommonModule common = doc.getSOPCommonModule();
            PatientModule patient = doc.getPatientModule();
            GeneralEquipmentModule equipment = doc.getGeneralEquipmentModule();
            SRDocumentGeneralModule gn = doc.getSRDocumentGeneralModule();
            StudyModule study = doc.getStudyModule();

            // bound labels, reset first
            Set<Map.Entry> labels = this.labelMap.entrySet();
            // Clears only value labels (BoundLabel under a "_DATA" key), so fields missing from
            // the new document show blank instead of the previous document's value, while captions
            // stay.
            for (Map.Entry entry : labels) {
                if ((entry.getValue() instanceof BoundLabel)
                        && ((String) entry.getKey()).endsWith("_DATA")) {
                    ((BoundLabel) entry.getValue()).setText("");

                }
            }

            // sop class
            String doctype = (String) SrDocument.SOP_CLASS_NAMES.get(common.getSOPClassUID());
            // labels
            if (doctype != null) {
                ((BoundLabel) this.labelMap
                        .get("LABEL_DOCUMENT_TYPE_DATA"))
                        .setText(doctype);
            }


            // patient data
            if (patient.getPatientNameAsString() != null) {
                // Name first, then " *" with the birth date as yyyy-MM-dd and a space with the
                // sex, each only if present; with no name, birth date and sex are not shown
                // either.
                StringBuffer sb = new StringBuffer();
                sb.append(patient.getPatientNameAsString());

                // Null-checks the raw birth date but formats the date-typed value.
                if (patient.getPatientBirthDate() != null) {
                    sb.append(" *" + DateUtils.format(
                            patient.getPatientBirthDateAsDate(),
                            "yyyy-MM-dd"));
                }

                if (patient.getPatientSex() != null) {
                    sb.append(" " + patient.getPatientSex());
                }

                ((BoundLabel) this.labelMap
                        .get("LABEL_PATIENTS_NAME_DATA"))
                        .setText(sb.toString());
            }

            // Each field below is written only when non-null; otherwise it stays blank from the
            // reset above.
            if (patient.getPatientID() != null) {
                ((BoundLabel) this.labelMap
                        .get("LABEL_PATIENT_ID_DATA"))
                        .setText(patient.getPatientID());
            }

            // study data
            if (study.getReferringPhysiciansName() != null) {
                ((BoundLabel) this.labelMap
                        .get("LABEL_REFERRING_PHYSICIAN_DATA"))
                        .setText(study.getReferringPhysiciansName().getFullName());
            }

            if (gn.getCompletionFlag() != null) {
                ((BoundLabel) this.labelMap
                        .get("LABEL_COMPLETION_FLAG_DATA")).setText(gn
                                .getCompletionFlag());
            }

            if (gn.getVerificationFlag() != null) {
                ((BoundLabel) this.labelMap
                        .get("LABEL_VERIFICATION_FLAG_DATA"))
                        .setText(gn.getVerificationFlag());
            }

            // Content date and time are shown together only when both are present: the date
            // through isoDateSDF, the time as HH:mm, joined by a space.
            if (gn.getContentDate() != null && gn.getContentTime() != null) {
                String date = DateUtils.isoDateSDF.format(gn.getContentDateAsDate());
                String time = DateUtils.format(gn.getContentTimeAsDate(),
                        "HH:mm");

                ((BoundLabel) this.labelMap
                        .get("LABEL_CONTENT_DATE_DATA"))
                        .setText(date + " " + time);
            }

            // equipment data
            if (equipment != null && equipment.getManufacturer() != null) {
                ((BoundLabel) this.labelMap
                        .get("LABEL_MANUFACTURER_DATA"))
                        .setText(equipment.getManufacturer());
            }
        }
    }

    /**
     * Remove listeners and dispose child components
     */
    public void dispose() {
        // unregister drop handler
        getInfoPanel().getDropTarget().removeDropTargetListener(this.dropHandler);
        // The drop targets installed in initialize are looked up again through the lazy getters,
        // which return the same components.
        getHtmlPane().getDropTarget()
        .removeDropTargetListener(this.dropHandler);
        getTreeTable().getDropTarget().removeDropTargetListener(this.dropHandler);
        this.dropHandler = null;

        // Releases the table reference; a later getTreeTable call would build a new table from the
        // model.
        this.treeTable = null;

        if (this.model != null) {
            // The listener is removed before the model is disposed, so no further file-change
            // events reach this panel.
            this.model.removePropertyChangeListener(this);
            this.model.dispose();
        }

        if (this.resourceActions != null) {
            this.resourceActions.dispose();
        }

        // The map is emptied, so showDocument has no labels left to clear or fill after disposal.
        this.labelMap.clear();

        // Removes the info grid and split pane from this panel.
        removeAll();

        setVisible(false);
    }

    /**
     * Returns the model passed to the constructor, which dispose has already disposed if it ran.
     */
    public SrDocument getModel() {
        return this.model;
    }

    /**
     * Show an error message dialog
     * 
     * @param msg message text, a default text is used if null
     */
    public void showError(String msg) {
        // A null message is replaced by a fixed default text, so the dialog never shows an empty
        // message.
        String errmsg = (msg == null) ? "Unbekannter Fehler !" : msg;
        SwingUtil.showMessageDialog(getRootPane(), errmsg, "",
                0);
    }

}
