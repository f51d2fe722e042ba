/*
 * Loads a DICOM object as a structured report and shows its content items as a tree table. load
 * checks the SOP class UID against SOP_CLASS_NAMES and builds an SRModuleGroup. It then notifies
 * listeners with PROPERTY_FILE_CHANGED and rebuilds the tree by converting each ContentItem to a
 * row through SrRowBuilder, one level at a time. getSummary and getHtml read the same loaded
 * report. dispose sets rowBuilder to null, so load must not be called after it.
 */
package com.fenvonor.jiveX.viewer.components.sr.tree;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DocumentGeneralModule;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.sr.html.RendererFactory;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRModuleGroup;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.jiveX.tools.swing.localeselect.views.LocaleMenu;
import com.fenvonor.jiveX.tools.swing.treetable.ArrayTreeNode;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.tools.text.DateUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;

public class SrDocument {

    /**
     * Property name sent to listeners, with null old and new values, each time load accepts a new
     * object.
     */
    public static final String PROPERTY_FILE_CHANGED = "PROPERTY_FILE_CHANGED";

    /**
     * Maps SOP class UID strings to display names: load rejects any object whose SOP class UID is
     * not a key here, and getSummary shows the mapped name as the document type.
     */
    public static Hashtable SOP_CLASS_NAMES;

    static {
        SOP_CLASS_NAMES = new Hashtable();

        SOP_CLASS_NAMES.put("1.2.840.10008.5.1.4.1.1.88.11", "Basic Text SR Document");
        SOP_CLASS_NAMES.put("1.2.840.10008.5.1.4.1.1.88.22", "Enhanced SR Document");
        SOP_CLASS_NAMES.put("1.2.840.10008.5.1.4.1.1.88.33", "Comprehensive SR Document");
        SOP_CLASS_NAMES.put("1.2.840.10008.5.1.4.1.1.88.50", "Mammography CAD SR Document");
        SOP_CLASS_NAMES.put("1.2.840.10008.5.1.4.1.1.88.67", "X-Ray Radiation Dose SR");
        SOP_CLASS_NAMES.put("1.2.840.10008.5.1.4.1.1.88.40", "Procedure Log Storage");
        SOP_CLASS_NAMES.put("1.2.840.10008.5.1.4.1.1.88.59", "Key Object Selection Document");
    }

    private LocaleMenu localeSelector;

    /**
     * Both are created together by getTreeTable; treeModel receives the root that refreshTree
     * builds.
     */
    private SrTreeTableModel treeModel;
    private TreeTable3 treeTable;

    /**
     * Null until load succeeds and again after dispose; getDocumentHeader and getSummary check it
     * before use.
     */
    private SRModuleGroup report;
    private SrRowBuilder rowBuilder = new
	SrRowBuilder();
    /**
     * Plain list of PropertyChangeListener objects with no duplicate check, so a listener added
     * twice is notified twice and each remove drops one occurrence.
     */
    private final ArrayList listeners = new ArrayList();

    private DicomObject dicomObject;

    public SrDocument() {
    }

    /**
     * dicomObject is assigned before the SOP class check, so after a rejected object
     * getDicomObject returns that object while report still holds the previous document.
     */
    public void load(DicomObject dicomObject) throws InvalidDataException {
        this.dicomObject = dicomObject;
        SopCommonModule sop = new SopCommonModule(dicomObject);
        String sopclass = sop.getDicomElement(DicomTagNames.TAG_sopClassUID).getValueAsString(0);
        if (!SOP_CLASS_NAMES.containsKey(sopclass)) {
            throw new InvalidDataException("DICOM File is not a DICOM Stuctured Report (SR).");
        }
        report = new SRModuleGroup(dicomObject);
        // Listeners are notified before the tree is rebuilt, so at that moment the table still
        // shows the previous content.
        firePropertyChange(PROPERTY_FILE_CHANGED);
        refreshTree();
    }

    public DicomObject getDicomObject() {
        return dicomObject;
    }

    /**
     * Replaces the whole root and reloads the model, so nothing of the previous document's tree is
     * kept.
     */
    private void refreshTree() throws NoValidValueIndexException {
        ArrayTreeNode at = buildTree(report, rowBuilder);
        treeModel.setRoot(at);
        treeModel.reload();
    }

    /**
     * Builds depth-first: the row for ci comes first, then each item of its child sequence is
     * wrapped in a new ContentItem, built the same way and appended in sequence order. For
     * example, a container with two text children yields one node with two leaf nodes.
     */
    private ArrayTreeNode buildTree(ContentItem ci, SrRowBuilder builder) throws NoValidValueIndexException {
        ArrayTreeNode node = builder.buildRow(ci);

        DicomSequence children = ci.getChildren();

        if (children != null && !children.isEmpty()) {
            for (int i = 0; i < children.count(); i++) {
                ContentItem child = new ContentItem(children.getItem(i));
                ArrayTreeNode childnode = buildTree(child, builder);
                node.add(childnode);
            }

        }
        // The first call to getTreeTable here also creates treeModel, which refreshTree relies on
        // when it calls setRoot afterwards.
        getTreeTable().scrollNodeToVisible(node);
        return node;

    }

    /**
     * Lazy: the first call creates the model and the table together, and later calls return the
     * same table until dispose.
     */
    public TreeTable3 getTreeTable() {
        if (treeTable == null) {
            treeModel = new SrTreeTableModel();
            treeTable = new TreeTable3(treeModel);
        }
        return treeTable;
    }

    /**
     * After this, getTreeTable would create a fresh empty table, and getDocumentHeader and
     * getSummary behave as before any load.
     */
    public void dispose() {

        if (localeSelector != null) {
            localeSelector.dispose();
            localeSelector = null;
        }

        if (treeModel != null) {
            treeTable.dispose();
            treeTable = null;
            treeModel = null;
        }
        report = null;
        rowBuilder = null;
        listeners.clear();
    }

    public LocaleMenu getLocaleSelector() {
        if (localeSelector == null) {
            localeSelector = new LocaleMenu();
        }
        return localeSelector;
    }

    /**
     * The event carries null old and new values, so listeners must read the new state from this
     * object; they are called in registration order on the caller's thread.
     */
    private void firePropertyChange(String property) {
        PropertyChangeEvent e = new PropertyChangeEvent(this, property, null, null);
        for (int i = 0; i < listeners.size(); i++) {
            PropertyChangeListener l = (PropertyChangeListener) listeners.get(i);
            l.propertyChange(e);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.add(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {

        listeners.remove(l);
    }

    public DocumentGeneralModule getDocumentHeader() {
        if (report != null) {
            return report.getReferenceModule();
        }
        return null;
    }

    /**
     * Returns lines of the form label, tab, value, newline. Each optional line appears only when
     * its value is non-null, and the result is empty when no report is loaded. The patient line
     * reads name, then " *" and birth date, a space and sex, then " #" and ID.
     */
    public String getSummary() {
        StringBuffer html = new StringBuffer();

        if (report != null) {

            SopCommonModule sop = report.getEquipmentModule();
            PatientModule pat = report.getPatientModule();
            EquipmentModule equ = report.getContentModule();
            DocumentGeneralModule doc = report.getReferenceModule();
            StudyModule stu = report.getStudyModule();

            html.append("DocumentType:\t").append(SOP_CLASS_NAMES.get(sop.getSopClassUid())).append("\n");

            if (pat.getPatientNameAsString() != null) {
                html.append("PatientsName:\t").append(pat.getPatientNameAsString());
                if (pat.getPatientBirthDate() != null) {
                    html.append(" *").append(pat.getPatientBirthDate());
                }
                if (pat.getPatientSex() != null) {
                    html.append(" ").append(pat.getPatientSex());
                }
                if (pat.getPatientID() != null) {
                    html.append(" #").append(pat.getPatientID());
                }
                html.append("\n");
            }

            if (stu.getReferringPhysiciansName() != null) {
                html.append("Referring Physician:\t").append(stu.getReferringPhysiciansName().getFullName());
                html.append("\n");
            }

            // Equipment
            if (equ.getManufacturer() != null) {
                html.append("Manufacturer:\t").append(equ.getManufacturer());
                html.append("\n");
            }

            // Document
            if (doc.getCompletionFlag() != null) {
                html.append("Completion Flag:\t").append(doc.getCompletionFlag());
                html.append("\n");
            }

            if (doc.getVerificationFlag() != null) {
                html.append("Verification Flag:\t").append(doc.getVerificationFlag());
                html.append("\n");
            }

            // The line appears only if both date and time exist; the time is cut to HH:mm, so
            // seconds are dropped.
            if (doc.getContentDate() != null && doc.getContentTime() != null) {
                html.append("Content Date/Time:\t").append(
                        DateUtils.isoDateSDF.format(doc.getContentDateAsDate())).append(" ").append(DateUtils.format(doc.getContentTimeAsDate(), "HH:mm"));
                html.append("\n");
            }

        }

        return html.toString();
    }

    public SRModuleGroup getReport() {
        return report;
    }

    /**
     * Renders the loaded report with RendererFactory, passing true and two six-digit hex color
     * strings, white and black.
     */
    public String getHtml() throws Exception {

        //
        // render the report as html
        //
        return RendererFactory.create(report).render(true, "FFFFFF", "000000");


    }
}
