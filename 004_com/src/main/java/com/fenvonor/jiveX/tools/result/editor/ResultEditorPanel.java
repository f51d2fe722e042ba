/*
 * Builds the report editor, with a menu bar and format bar on top and a split pane holding the
 * rich-text panel beside a sorted list of text modules. The constructor registers the insert
 * action, loads the content, builds the menus and then the module panel. Caret events record the
 * selection and update the format bar, and later text insertions use that recorded caret. Patient
 * and study values are read from the DICOM object at load time, and modules are inserted as
 * documents whose fields can be expanded through a TbsFieldLookup that is created on first use.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.tools.util.resource.Resources;
import com.fenvonor.jiveX.tools.result.textModule.ScopeOrderComparator;
import com.fenvonor.jiveX.tools.result.textModule.TextModule;
import com.fenvonor.jiveX.tools.swing.ExpandableSplitPane;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.document.DocumentTool;
import com.fenvonor.tools.text.document.field.FieldExpander;
import com.fenvonor.tools.text.document.field.FieldResolver;
import com.fenvonor.tools.text.format.DocumentFormat;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.FlowLayout;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ResultEditorPanel extends DirtyAwarePanel implements CaretListener {
    private static Logger logger = LoggerFactory.getInstance("jx.util.text.resultedview");

    private static Comparator moduleOrder = new ScopeOrderComparator();

    /**
     * Orders modules by name ignoring case, then by getOrder ascending; e.g. "abc" with order 2
     * sorts after "ABC" with order 1, and the same name with the same order compares as 0.
     */
    private static Comparator ignoreCaseOrder = new Comparator() {
        public int compare(Object a, Object b) {
            TextModule m1 = (TextModule) a, m2 = (TextModule) b;
            int name = m1.getName().compareToIgnoreCase(m2.getName());
            if (name != 0)
                return name;
            int order1 = m1.getOrder();
            int order2 = m2.getOrder();
            if (order1 == order2) {
                return 0;
            }
            return order1 > order2 ? 1 : -1;
        }

        public boolean equals(Object obj) {
            return obj == this;
        }

        public int hashCode() {
            return 42;
        }
    };

    /**
     * Same ordering as ignoreCaseOrder but with case-sensitive names, so "B" sorts before "a"; it
     * is package-visible because TbsFieldLookup sorts with it.
     */
    static Comparator caseSensitiveOrder = new Comparator() {
        public int compare(Object a, Object b) {
            TextModule m1 = (TextModule) a, m2 = (TextModule) b;
            int name = m1.getName().compareTo(m2.getName());
            if (name != 0)
                return name;
            int order1 = m1.getOrder();
            int order2 = m2.getOrder();
            if (order1 == order2) {
                return 0;
            }
            return order1 > order2 ? 1 : -1;
        }

        public boolean equals(Object obj) {
            return obj == this;
        }

        public int hashCode() {
            return 42;
        }
    };

    private static ListCellRenderer listRenderer =
            new TextModuleCellRenderer();

    /**
     * Supplies resources, the shared StyledDocument, the font size modifier and the module items;
     * dispose sets it to null, so methods that read it fail after that call.
     */
    ResultEditor owner;
    private TextPanel textPanel;
    private FormatBar formatBar;
    /**
     * Dot and mark from the latest caret event; insertText uses these rather than the pane's live
     * caret.
     */
    private int caretDot;
    private int caretMark;
    /**
     * These three are set only when loadContent receives a DICOM object; otherwise they stay null.
     */
    private String patientName;
    private String patientBirthDate;
    private String studyDescription;
    // These are used by the menu hierarchy
    private JMenu resultMenu = null;
    private JMenu editMenu = null;
    private JMenu formatMenu = null;
    private JMenu insertMenu = null;
    private JMenu textModuleMenu = null;

    /**
     * Package-visible so the selection and double-click handlers can read its selected value.
     */
    JList moduleList;
    private JComponent moduleListPanel;
    private ExpandableSplitPane splitPane; // shown only in edit mode
    private FieldResolver fieldResolver = null;
    
    Resources resources;

    /**
     * tbs holds the raw content bytes, and mimeType is either a short name (RTF, HTML, PLAIN) or a
     * MIME type; a null DICOM object leaves the patient values unset.
     */
    public ResultEditorPanel(JComponent actions, ResultEditor owner, byte[] tbs, String mimeType, DicomObject studyNodeUserObject) {
        this.owner = owner;
        resources = owner.getResourceBundle();

        // Runs before buildModulePanel, which asks resources for a button under the same
        // "tbs.insert" key.
        registerInsertAction();

        textPanel = new TextPanel(actions, "text/rtf");
        // A load failure is only logged, and the panel is still built around textPanel.
        try {
            loadContent(tbs, mimeType, studyNodeUserObject);
        } catch (Exception e) {
            logger.error("failed to load tetx " + e, e);
        }

        JPanel moduleSection = new JPanel(new CezanneMigLayout("fillx, insets 0, gap 0", "[]", "[][]"));

        JMenuBar menuBar = new JMenuBar();
        resultMenu = resources.createMenu("MENU_RESULT");
        resultMenu.add(resources.createMenuItem("CMD_SAVE"));
        if (resources.getAction("CMD_SAVE").isSeparatorRequired()) {
            resultMenu.addSeparator();
        }

        resultMenu.add(resources.createMenuItem("CMD_PRINT"));
        menuBar.add(resultMenu);

        editMenu = resources.createMenu("MENU_EDIT");
        editMenu.add(resources.createMenuItem("CMD_UNDO"));
        editMenu.add(resources.createMenuItem("CMD_REDO"));
        editMenu.addSeparator();
        editMenu.add(resources.createMenuItem("CMD_COPY"));
        editMenu.add(resources.createMenuItem("CMD_CUT"));
        editMenu.add(resources.createMenuItem("CMD_PASTE"));
        editMenu.addSeparator();
        editMenu.add(resources.createMenuItem("CMD_SELECTALL"));
        menuBar.add(editMenu);

        formatMenu = resources.createMenu("MENU_FORMAT");
        formatMenu.add(resources.createMenuItem("CMD_BOLD"));
        formatMenu.add(resources.createMenuItem("CMD_ITALIC"));
        formatMenu.add(resources.createMenuItem("CMD_UNDERLINED"));
        formatMenu.addSeparator();
        formatMenu.add(resources.createMenuItem("CMD_LEFT"));
        formatMenu.add(resources.createMenuItem("CMD_CENTERED"));
        formatMenu.add(resources.createMenuItem("CMD_RIGHT"));
        menuBar.add(formatMenu);

        insertMenu = resources.createMenu("MENU_INSERT");
        insertMenu.add(resources.createMenuItem("CMD_PATIENTNAME"));
        insertMenu.add(resources.createMenuItem("CMD_PATIENTBRITHDATE"));
        insertMenu.add(resources.createMenuItem("CMD_STUDYDESCRIPTION"));
        insertMenu.add(resources.createMenuItem("CMD_CURRENTDATE"));
        menuBar.add(insertMenu);

        textModuleMenu = resources.createMenu("MENU_TEXTMODULE");
        textModuleMenu.add(resources.createMenuItem("CMD_TEXTMODULE_SAVE"));
        textModuleMenu.add(resources.createMenuItem("CMD_TEXTMODULE_MANAGE"));
        textModuleMenu.add(resources.createMenuItem("CMD_TEXTMODULE_UPDATE"));
        menuBar.add(textModuleMenu);

        formatBar = new FormatBar(owner);
        JTextPane textPane = textPanel.getTextPane();
        // Routes the text pane's cut, copy and paste to the menu's actions.
        bindClipboardActions(textPane);
        // Keeps caretDot, caretMark and the format bar in step with the pane.
        textPane.addCaretListener(this);

        moduleSection.add(menuBar, "growx, wrap");
        moduleSection.add(formatBar, "growx, pushy");
        setLayout(new CezanneBorderLayout());
        add(moduleSection, "North");

        moduleListPanel = buildModulePanel();

        splitPane = new ExpandableSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // A resize weight of 1 gives all extra width to the left side, the text panel.
        splitPane.setResizeWeight(1);
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeEnabled(false);
        splitPane.setLeftComponent(textPanel);
        splitPane.setRightComponent(moduleListPanel);
        add(splitPane, "Center");
    }

    /**
     * mapping holds pairs of editor action name followed by resource key; the loop steps by two
     * and replaces each editor action in the pane's ActionMap, so the array must keep an even
     * length.
     */
    void bindClipboardActions(JComponent textPane) {
        ActionMap map = textPane.getActionMap();
        String[] mapping = {
                DefaultEditorKit.cutAction, "CMD_CUT",
                DefaultEditorKit.copyAction, "CMD_COPY",
                DefaultEditorKit.pasteAction, "CMD_PASTE"
        };
        for (int ix = 0; ix != mapping.length; ix += 2)
            map.put(mapping[ix], resources.getAction(mapping[ix + 1]));
    }

    public void setSaveEnabled(boolean value) {
        resources.getAction("CMD_SAVE").setEnabled(value);
    }

    /**
     * Single selection means getSelectedValue returns at most one module. Double-click insertion,
     * selection-driven enabling of the insert action and an insert button under the scrolled list
     * are all wired here.
     */
    private JPanel buildModulePanel() {
        moduleList = new JList();
        moduleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        moduleList.setCellRenderer(listRenderer);
        moduleList.addMouseListener(new ModuleDoubleClickHandler(this));

        JPanel list = new JPanel(new CezanneBorderLayout(4, 4));
        list.add(new JScrollPane(moduleList), "Center");
        JPanel buttons = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));
        buttons.add(resources.createButton("tbs.insert"));
        list.add(buttons, "South");
        moduleList.addListSelectionListener(new ModuleSelectionHandler(this));

        list.setBorder(CezanneBorderFactory.createTitledBorder(""));
        return list;
    }

    /**
     * The action starts disabled, and ModuleSelectionHandler enables it once a module is selected.
     */
    private void registerInsertAction() {
        ActionBase insertModule = new InsertModuleAction(this, "tbs.insert");
        insertModule.setEnabled(false);
        resources.register(insertModule);
    }

    ResultEditor getOwner() {
        return owner;
    }

    /**
     * Does nothing without a selection. Fields are expanded on the module's bytes before
     * insertion, and the font size is the owner's modifier plus five, the same size loadContent
     * applies. Focus then returns to the text pane, and any exception is logged rather than
     * thrown.
     */
    final void insertSelectedModule(boolean expandTextFields) {
        try {
            TextModule module = (TextModule) moduleList.getSelectedValue();
            if (module != null) {
                byte[] content = module.getContent();
                if (expandTextFields)
                    content = resolveFields(content);
                insertDocument(content, getOwner().getFontSizeModifier() + 5);
                getTextPane().requestFocus();
            }
        } catch (Exception e) {
            logger.error(e, e);
        }
    }

    /**
     * One DocumentFormat instance is passed to both reading and writing, so the output uses
     * whatever format the read left in it, with fields expanded through TbsFieldLookup in between.
     */
    public byte[] resolveFields(byte[] data) throws BadLocationException {
        DocumentFormat mimeType = new DocumentFormat();
        Document doc = DocumentTool.readDocument(data, mimeType);
        FieldExpander.expandFields(doc, this.getFieldLookup(), true);
        return DocumentTool.writeDocument(doc, mimeType);
    }
    
    private FieldResolver getFieldLookup() {
    	if (this.fieldResolver == null) {
    		this.fieldResolver = new TbsFieldLookup(this);
    	}
    	return this.fieldResolver;
    }

    public TextPanel getTextPanel() {
        return textPanel;
    }

    public JTextPane getTextPane() {
        return textPanel.getTextPane();
    }

    public void setFormatVisible(boolean state) {
        formatBar.setVisible(state);
        formatMenu.setVisible(state);
    }

    /**
     * Shows or hides the edit, format, insert and text-module menus and the format bar. In edit
     * mode the text panel goes back into the split pane beside the modules; otherwise the split
     * pane's left side is cleared and the text panel is placed directly in the center.
     */
    public void setEditMode(boolean state) {
        editMenu.setVisible(state);
        formatMenu.setVisible(state);
        insertMenu.setVisible(state);
        textModuleMenu.setVisible(state);
        if (state) {
            remove(textPanel);
            splitPane.setLeftComponent(textPanel);
            add(splitPane, "Center");
        } else {
            remove(splitPane);
            splitPane.setLeftComponent(null);
            add(textPanel, "Center");
        }
        formatBar.setVisible(state);
    }

    /**
     * Any mime value other than the three short names is used unchanged. The text passes through
     * DateReplacer with RTF handling only for text/rtf, and the resulting document, with its fonts
     * resized and whitespace-only content cleared, becomes both the pane's content and the owner's
     * document.
     */
    protected void loadContent(byte[] tbs, String mimeType, DicomObject dicomRoot) throws Exception {
        String type = mimeType;
        // A null mimeType throws here.
        if (type.equals("RTF")) {
            type = "text/rtf";
        } else if (type.equals("HTML")) {
            type = "text/html";
        } else if (type.equals("PLAIN")) {
            type = "text/plain";
        }

        boolean tbsAvailable = dicomRoot != null;

        // new String and getBytes both use the platform default charset, so characters that
        // charset cannot represent do not survive the round trip.
        String djString = new String(tbs);

        boolean rtf = "text/rtf".equalsIgnoreCase(type);
        djString = DateReplacer.replaceCurrentDate(djString, dicomRoot, rtf);
        tbs = djString.getBytes();

        if (tbsAvailable) {
            patientName = getDicomValue(dicomRoot, DicomTagNames.TAG_patientsName);
            patientBirthDate = getDicomValue(dicomRoot, DicomTagNames.TAG_patientsBirthDate);
            studyDescription = getDicomValue(dicomRoot, DicomTagNames.TAG_studyDescription);
        }

        // Each insert item is active only when a DICOM object was given and its value is defined.
        resources.getAction("CMD_PATIENTNAME").setActive(tbsAvailable && StringTool.isDefined(patientName));
        resources.getAction("CMD_PATIENTBRITHDATE").setActive(tbsAvailable && StringTool.isDefined(patientBirthDate));
        resources.getAction("CMD_STUDYDESCRIPTION").setActive(tbsAvailable && StringTool.isDefined(studyDescription));

        ByteArrayInputStream in = new ByteArrayInputStream(tbs);
        StyledDocument doc = (StyledDocument) TextPanel.createDocument(in, type);
        try {
            in.close();
        } catch (IOException e) {
        }
        
        // apply the editor's font size
        doc = DocumentTool.resizeFonts(doc, owner.getFontSizeModifier() + 5);
        // make whitespace-only documents truly empty
        if (doc.getText(0, doc.getLength()).trim().length() == 0)
            doc.remove(0, doc.getLength());

       	textPanel.setContent(doc, type);
        textPanel.getTextPane().setCaretPosition(0);
        // insertText and caretUpdate read the owner's document, so it has to be this same doc.
        owner.setDocument(doc);
    }

    /**
     * Returns the formatter's output trimmed, or an empty string when the element is missing or
     * the formatter returns null; it never returns null.
     */
    private String getDicomValue(DicomObject dicomRoot, DicomTag tag) {
        String retStr = "";

        DicomElement element = dicomRoot.getDicomElement(tag);
        if (element != null) {
            retStr = DicomElementFormaterFactory.getDicomElementFormater().formatError(element);
            if (retStr != null) {
                retStr = retStr.trim();
            } else {
                retStr = "";
            }
        }
        return retStr;
    }

    protected void insertDefaultText() {
        insertText(DateReplacer.currentDateString());
    }

    /**
     * user request to insert the patients name
     */
    protected void insertPatientName() {
        insertText(patientName);
    }

    protected void insertBirthDate() {
        insertText(patientBirthDate);
    }

    protected void insertStudyDescription() {
        insertText(studyDescription);
    }

    /**
     * Null data is ignored. A nonzero fontSize overrides every font size in the inserted document,
     * while zero keeps them. The selection is removed before the caret position is read, so the
     * new document replaces the selected text.
     */
    protected void insertDocument(byte[] data, int fontSize) throws BadLocationException {
        if (data == null) {
            return;
        }

        DocumentFormat mimeType = new DocumentFormat();
        final StyledDocument doc = (StyledDocument) DocumentTool.readDocument(data, mimeType);
        // replace existing font sizes with the requested one
        if (fontSize != 0)
            DocumentTool.setFontSize(doc, fontSize);


        final JTextPane textPane = getTextPane();
        final Document c_doc = textPane.getDocument();

        // If the user had text selected, then that text must be replaced.
        final int selEnd = textPane.getSelectionEnd();
        final int selBeg = textPane.getSelectionStart();
        // check, if we have a length for the selection, i.e. selEnd-selBeg>0
        if (selEnd > selBeg) {
            c_doc.remove(selBeg, Math.abs(selEnd - selBeg));
        }

        DocumentTool.insertDocument(doc, c_doc, textPane.getCaretPosition(), null);
    }

    /**
     * Inserts at the caret last reported to caretUpdate, taking attributes from the character
     * element at the dot so the new text matches its surroundings. The offset is the smaller of
     * dot and mark; e.g. dot 10 and mark 4 removes 6 characters starting at 4 and inserts there. A
     * null or empty text removes any selection but inserts nothing. Failures are logged as
     * warnings.
     */
    protected void insertText(final String text) {
        final StyledDocument doc = owner.getDocument();
        // try to figure out the correct attributes considering the current position
        Element e = doc.getCharacterElement(caretDot);

        int offset = caretMark > caretDot ? caretDot : caretMark;
        try {
            // a selection is replaced by the inserted text
            if (caretMark != caretDot) doc.remove(offset, Math.abs(caretMark - caretDot));
            doc.insertString(offset, text, e.getAttributes());
        } catch (BadLocationException ex) {
            logger.warn("" + ex, ex);
        }
    }


    /**
     * Reads the font, underline and alignment at the dot and passes them to the format bar, so its
     * controls reflect the text under the caret.
     */
    public void caretUpdate(CaretEvent e) {
        caretMark = e.getMark();
        caretDot = e.getDot();

        StyledDocument doc = owner.getDocument();
        Element ce = doc.getCharacterElement(e.getDot());

        Font f = doc.getFont(ce.getAttributes());
        boolean isUnderline = StyleConstants.isUnderline(ce.getAttributes());
        int alignment = StyleConstants.getAlignment(ce.getAttributes());

        formatBar.updateFormat(f, isUnderline, alignment);
    }

    /**
     * Sorts a copy of the owner's items, by ignoreCaseOrder when the result context asks for it
     * and by moduleOrder otherwise, then loads them into a fresh list model. An empty result takes
     * the module panel out of the split pane, and a non-empty one puts it back.
     */
    protected void refreshModules() {

        List t = new ArrayList(Arrays.asList(owner.getItems().toArray()));
        if(owner.getResultContext().isIgnoreCaseOrder())
            Collections.sort(t, ignoreCaseOrder);
        else
            Collections.sort(t, moduleOrder);

        DefaultListModel m = new DefaultListModel();
        Iterator u = t.iterator();
        while (u.hasNext())
            m.addElement(u.next());

        splitPane.setRightComponent(m.isEmpty() ? null : moduleListPanel);
        moduleList.setModel(m);
    }

    /**
     * Removes the caret listener before clearing the references; after this, any method that
     * touches owner, textPanel or formatBar fails, so dispose has to be the last call.
     */
    public void dispose() {
        textPanel.getTextPane().removeCaretListener(this);
        owner = null;
        textPanel = null;
        formatBar = null;
    }

    public ExpandableSplitPane getSplitPane() {
        return splitPane;
    }
}
