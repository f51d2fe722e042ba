/*
 * Builds and drives a Swing report editor: a menu bar and formatting toolbar wired to actions from
 * a resource registry, a text pane holding the report, and a list of text modules beside it in a
 * split pane. The constructor loads the report first, mapping its format to a MIME type, replacing
 * date placeholders, reading patient fields from the DICOM object and scaling fonts, then stores
 * the resulting document in the controller. Caret events record the current selection and sync the
 * toolbar, and the insert commands later write at that recorded selection. A double-click or the
 * insert button inserts the selected module's RTF content at the caret, optionally filling "tbs."
 * placeholders with other modules' content first.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.result.textModule.TextModule;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleComparator;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.split.ScalingSplitPane;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import javax.swing.text.rtf.RTFEditorKit;
import com.fenvonor.tools.text.document.DocumentUtils;
import com.fenvonor.tools.text.document.template.TemplateFiller;
import com.fenvonor.tools.text.document.template.ValueResolver;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Caret updates arrive through caretUpdate once the constructor registers this panel on the text
 * pane; from then on the panel tracks the caret and the formatting toolbar state.
 */
public class ResultEditorView extends DirtyAwarePanel implements CaretListener
{
    private static Logger logger = LoggerFactory.getInstance("jx.util.text.resultedview");

    /**
     * Used by refreshTextModules when the result configuration does not ask for case-insensitive
     * sorting.
     */
    private static Comparator defaultOrder = new TextModuleComparator();

    /**
     * Orders modules by name ignoring case, then by ascending weight, so "liver" (weight 3) sorts
     * after "Liver" (weight 1).
     */
    private static Comparator caseInsensitiveOrder = new Comparator()
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            TextModule t1 = (TextModule) o1;
            TextModule t2 = (TextModule) o2;

            int compare = t1.getName()
                .compareToIgnoreCase(
                    t2.getName()
                    );

            if (compare == 0)
            {
                int weight1 = t1.getWeight();
                int weight2 = t2.getWeight();
                if (weight1 == weight2)
                {
                    return 0;
                }
                if (weight1 > weight2)
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }
            else
            {
                return compare;
            }
        }

        // Equality is identity and the hash code is constant, which keeps the equals/hashCode
        // contract for this single shared instance.
        @Override
        public boolean equals(Object o)
        {
            return (o == this);
        }

        @Override
        public int hashCode()
        {
            return 42;
        }
    };

    /**
     * Orders modules by case-sensitive name, then by descending weight: for two modules named
     * "Liver" with weights 1 and 3, comparing the weight-1 module first returns 1, so the weight-3
     * module comes first.
     */
    private static Comparator nameOrder = new Comparator()
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            TextModule t1 = (TextModule) o1;
            TextModule t2 = (TextModule) o2;

            int compare = t1.getName().compareTo(t2.getName());

            if (compare == 0)
            {
                int weight1 = t1.getWeight();
                int weight2 = t2.getWeight();
                if (weight1 == weight2)
                {
                    return 0;
                }
                if (weight2 > weight1)
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }
            else
            {
                return compare;
            }
        }

        @Override
        public boolean equals(Object o)
        {
            return (o == this);
        }

        @Override
        public int hashCode()
        {
            return 42;
        }
    };

    /**
     * A single renderer instance shared by every view's text module list.
     */
    private static ListCellRenderer listRenderer = new TextModuleCellRenderer();

    /**
     * Source of the resources, text modules, font size modifier and the live report document;
     * dispose sets it to null.
     */
    private transient EditorController reportModel;

    private DocumentTextPane documentPane;

    private FormattingToolBar formatBar;

    /**
     * Caret dot and mark as last reported by caretUpdate; insertText replaces the range between
     * them.
     */
    private int caretDot;

    private int caretMark;

    /**
     * Filled from the DICOM object in loadReport and inserted by the matching insert commands;
     * without a DICOM object they keep their earlier values, but the matching actions are hidden.
     */
    private String patientName;

    private String patientBirthDate;

    private String studyDescription;

    private JMenu fileMenu = null;
    private JMenu editMenu = null;
    private JMenu formatMenu = null;
    private JMenu insertMenu = null;
    private JMenu textModuleMenu = null;

    private JList textModuleList;
    private JComponent textModulePanel;
    private ScalingSplitPane splitPane;

    /**
     * Created lazily by getPlaceholderResolver and reused for every later template fill.
     */
    private transient ValueResolver placeholderResolver = null;

    private transient ResourceActionRegistry resources;

    private JPanel mainPanel;

    /**
     * The order of steps matters: the insert action must be registered before
     * createTextModulePanel builds its button, and documentPane must exist before loadReport,
     * which sets its document and focusability.
     */
    public ResultEditorView(JComponent owner, EditorController reportModel, String document, String mimeType, DicomObject dob)
    {
        NameStack.push("ResultEditorView");
        this.reportModel = reportModel;

        this.resources = reportModel.getResources();

        createInsertAction();

        // report document
        documentPane = new DocumentTextPane(owner, "text/rtf");

        try
        {
            // A failure in loading is only logged, so the view is still built; loadReport itself
            // already substitutes an error message when the document cannot be parsed.
            loadReport(document, mimeType, dob);
        }
        catch (Exception e)
        {
            logger.error("failed to load tetx " + e, e);
        }

        mainPanel = new JPanel(new CezanneMigLayout("fillx, hidemode 3, insets 0, gap 0", "[]", "[][]"));

        JMenuBar menuBar = new JMenuBar();

        try
        {
            fileMenu = resources.createMenu("MENU_RESULT");

            fileMenu.add(resources.createMenuItem("CMD_SAVE"));

            // The separator after Save is added only when the save action is visible, so the menu
            // does not start with a bare separator.
            if (resources.getAction("CMD_SAVE").isVisible())
            {
                fileMenu.addSeparator();
            }
        }
        catch (Exception e)
        {
            // sneakyThrow lets a checked exception from menu creation propagate unchanged from a
            // constructor that declares none.
            throw sneakyThrow(e);
        }

        fileMenu.add(resources.createMenuItem("CMD_PRINT"));
        menuBar.add(fileMenu);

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

        // tool bar
        formatBar = new FormattingToolBar(reportModel);

        JTextPane textPane = documentPane.getTextPane();
        // Remaps the text pane's own clipboard action names to the registry actions, so keyboard
        // shortcuts and menu items run the same code.
        bindClipboardActions(textPane);
        textPane.addCaretListener(this);

        mainPanel.add(menuBar, "growx, wrap");
        mainPanel.add(formatBar, "growx, pushy");

        // layout
        this.setLayout(new CezanneBorderLayout());
        this.add(mainPanel, BorderLayout.NORTH);

        textModulePanel = createTextModulePanel();

        // split pane
        splitPane = new ScalingSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // A resize weight of 1.0 gives all extra width to the document on the left, so the text
        // module list keeps its size.
        splitPane.setResizeWeight(1.0);
        splitPane.setOneTouchExpandable(true);
        splitPane.setLayoutEnabled(false);
        splitPane.setLeftComponent(documentPane);
        splitPane.setRightComponent(textModulePanel);

        this.add(splitPane, BorderLayout.CENTER);
        NameStack.popName();
    }

    /**
     * The array holds pairs of a text component action name followed by a registry command; the
     * loop steps by two and stops at index == length, so the array must have an even length.
     */
    void bindClipboardActions(JComponent pane)
    {
        ActionMap amap = pane.getActionMap();
        String[] mappings =
        {
            "cut-to-clipboard",
            "CMD_CUT",
            "copy-to-clipboard",
            "CMD_COPY",
            "paste-from-clipboard",
            "CMD_PASTE"
        };
        for (int index = 0; index != mappings.length; index += 2)
        {
            amap.put(mappings[index], resources.getAction(mappings[index + 1]));
        }
    }

    public void setSaveEnabled(boolean enabled)
    {
        resources.getAction("CMD_SAVE").setEnabled(enabled);
    }

    private JPanel createTextModulePanel()
    {
        textModuleList = new JList();
        textModuleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        textModuleList.setCellRenderer(listRenderer);
        ComponentNames.nameComponent((Component) textModuleList, "TBList");
        // A double-click inserts the selected module; holding Ctrl and Shift together inserts its
        // raw content without filling placeholders.
        textModuleList.addMouseListener(
            new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2)
                    {
                        // ctrl+shift inserts the module without filling placeholders
                        int mod = KeyboardHandler.getCurrentKeyModifierDown();
                        int ctrlShift = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
                        // Both modifier bits must be down; Ctrl alone or Shift alone still fills
                        // placeholders.
                        boolean justText = (mod & ctrlShift) == ctrlShift;
                        insertSelectedModule(!justText);
                    }
                }
            }
            );
        JPanel panel = new JPanel(new CezanneBorderLayout(4, 4));
        panel.add(new JScrollPane(textModuleList), BorderLayout.CENTER);
        ComponentNames.nameComponent((Component) panel, "TB");

        JPanel bottom = new JPanel(new CezanneFlowLayout(0, 0, FlowLayout.LEFT));
        bottom.add(resources.createButton("tbs.insert"));
        panel.add(bottom, BorderLayout.SOUTH);
        // Keeps the insert button disabled while no module is selected.
        textModuleList.addListSelectionListener(
            new ListSelectionListener()
            {
                @Override
                public void valueChanged(ListSelectionEvent e)
                {
                    resources.getAction("tbs.insert").setEnabled(textModuleList.getSelectedValue() != null);
                }
            }
            );
        panel.setBorder(CezanneBorderFactory.createTitledBorder(""));

        return panel;
    }

    /**
     * Registers the action that backs the "tbs.insert" button; it starts disabled until a list
     * selection enables it.
     */
    private void createInsertAction()
    {
        BaseAction insertAction = new BaseAction("tbs.insert")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // ctrl+shift inserts the module without filling placeholders
                int mod = KeyboardHandler.getCurrentKeyModifierDown();
                int ctrlShift = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
                boolean justText = (mod & ctrlShift) == ctrlShift;
                insertSelectedModule(!justText);
            }
        };

        insertAction.setEnabled(false);
        resources.registerAction(insertAction);
    }

    EditorController getReportModel()
    {
        return reportModel;
    }

    /**
     * Reads the selected module's RTF bytes, optionally runs them through fillPlaceholders, and
     * inserts them at the caret scaled to the base font size; any failure is logged and not
     * rethrown.
     */
    private void insertSelectedModule(boolean insertAsTemplate)
    {
        try
        {
            TextModule sMod = (TextModule) textModuleList.getSelectedValue();
            if (sMod != null)
            {
                byte[] sComp = sMod.getContent();

                if (insertAsTemplate)
                {
                    // fill placeholders
                    sComp = fillPlaceholders(sComp);
                }

                // insert to edit pane at cursor position
                insertDocument(sComp, 5 + getReportModel().getFontSizeModifier());

                // give focus to text pane
                getTextPane().requestFocus();
            }
        }
        catch (Exception ioe)
        {
            logger.error(ioe, ioe);
        }
    }

    /**
     *
     * @param textModuleContent
     * @return Text module content with filled value resolving placeholders.
     * @throws BadLocationException
     */
    public byte[] fillPlaceholders(byte[] textModuleContent) throws BadLocationException
    {
        RTFEditorKit options = new RTFEditorKit();
        Document document = DocumentUtils.readDocument(textModuleContent, options);
        TemplateFiller.fill(document, getPlaceholderResolver(), true);
        return DocumentUtils.writeDocument(document, options);
    }

    /**
     *
     * @return a value resolver for text module placeholders
     */
    private ValueResolver getPlaceholderResolver()
    {
        if (placeholderResolver == null)
        {
            placeholderResolver = new ValueResolver()
            {
                @Override
                public Object resolve(String key)
                {
                    if (key.toLowerCase().startsWith("tbs."))
                    {
                        // The prefix is stripped after a case-insensitive check, so "TBS.Findings"
                        // becomes "Findings" and matches a module named "findings".
                        key = key.substring("tbs.".length());
                        // Sorts a copy of the modules with nameOrder so the first case-insensitive
                        // match is predictable: for identical names the heaviest module wins.
                        List textModules = new ArrayList(Arrays.asList(reportModel.getTextModules().toArray()));
                        Collections.sort(textModules, nameOrder);
                        for (Iterator iterator = textModules.iterator(); iterator.hasNext();)
                        {
                            TextModule mod = (TextModule) iterator.next();
                            if (key.equalsIgnoreCase(mod.getName()))
                            {
                                return DocumentUtils.readDocument(mod.getContent(), new RTFEditorKit());
                            }
                        }
                        // placeholder name not found in text modules
                        return "";
                    }
                    return null;
                }
            };
        }
        return placeholderResolver;
    }

    /**
     *
     * @return the documentPane
     */
    public DocumentTextPane getDocumentPane()
    {
        return this.documentPane;
    }

    public JTextPane getTextPane()
    {
        return this.documentPane.getTextPane();
    }

    /**
     * @return the mainPanel
     */
    public JPanel getMainPanel()
    {
        return this.mainPanel;
    }

    /**
     * Shows or hides the formatting toolbar together with the Format menu.
     */
    public void setTextModulesVisible(boolean enabled)
    {
        formatBar.setVisible(enabled);
        formatMenu.setVisible(enabled);
    }

    /**
     * Moves the document pane between the split pane and the panel's center, since a component can
     * sit in only one parent at a time.
     */
    public void setToolsVisible(boolean enabled)
    {
        editMenu.setVisible(enabled);
        formatMenu.setVisible(enabled);
        insertMenu.setVisible(enabled);
        textModuleMenu.setVisible(enabled);

        if (enabled)
        {
            // The document pane is removed from the panel before it goes back into the split pane.
            remove(documentPane);
            splitPane.setLeftComponent(documentPane);
            add(splitPane, BorderLayout.CENTER);
        }
        else
        {
            remove(splitPane);
            // The document pane is detached from the split pane before it is added directly to
            // this panel.
            splitPane.setLeftComponent(null);
            add(documentPane, BorderLayout.CENTER);
        }

        formatBar.setVisible(enabled);
    }

    /**
     * Loads the report text into the text pane and the controller; a format of "RTF", "HTML" or
     * "PLAIN" is mapped to its MIME type, and any other value is used as the MIME type unchanged.
     */
    protected void loadReport(String document, String format, DicomObject dob)
        throws Exception
    {
        // map format to mime type
        String docText = document;
        String docType = format;
        if (docType.equals("RTF"))
        {
            docType = "text/rtf";
        }
        else if (docType.equals("HTML"))
        {
            docType = "text/html";
        }
        else if (docType.equals("PLAIN"))
        {
            docType = "text/plain";
        }

        // Only RTF input asks the date replacer to merge paragraphs.
        boolean mergeParagraphs = "text/rtf".equalsIgnoreCase(docType);
        boolean hasDob = (dob != null);
        // process date placeholders
        docText = DatePlaceholderReplacer.replaceCurrentDate(docText, dob, mergeParagraphs);

        try
        {
            if (hasDob)
            {
                patientName = formatTagValue(dob, DicomTagNames.TAG_patientsName);
                patientBirthDate = formatTagValue(dob, DicomTagNames.TAG_patientsBirthDate);
                studyDescription = formatTagValue(dob, DicomTagNames.TAG_studyDescription);
            }
            BaseAction pnAction = resources.getAction("CMD_PATIENTNAME");
            // Each insert command stays visible only when a DICOM object was given and the
            // matching value is defined.
            pnAction.setVisible2(hasDob && StringTool.isDefined(patientName));
            BaseAction pbdAction = resources.getAction("CMD_PATIENTBRITHDATE");
            pbdAction.setVisible2(hasDob && StringTool.isDefined(patientBirthDate));
            BaseAction sdAction = resources.getAction("CMD_STUDYDESCRIPTION");
            sdAction.setVisible2(hasDob && StringTool.isDefined(studyDescription));
        }
        catch (Exception e)
        {
            throw e;
        }

        StyledDocument report = null;

        // try load document
        try
        {
            report = (StyledDocument) DocumentTextPane.loadFromString(docText, docType);

            // allows focus transfer to text pane
            getTextPane().setFocusable(true);
        }
        catch (Exception e)
        {
            logger.error("Could not read the report document, showing a warn text instead! " + e, e);
            // On a parse failure the report is replaced by an HTML document showing a centered red
            // error message, and the pane becomes non-focusable so the message cannot be edited.
            docType = "text/html";
            report = new HTMLDocument();
            HTMLEditorKit kit = new HTMLEditorKit();
            StringBuilder msg = new StringBuilder();
            msg.append("<div style=\"text-align:center; color:red; font-size:120%\"><br>").append(
                resources.getText("MSG_REPORT_PROCESSINGERROR")).append("</div>");
            kit.insertHTML((HTMLDocument) report, report.getLength(), msg.toString(), 0, 0, null);

            // prevents focus transfer to text pane
            getTextPane().setFocusable(false);
        }

        // scale to the default font size
        StyledDocument scaled = DocumentUtils.copyScaled(report, 5 + reportModel.getFontSizeModifier());
        try
        {
            // clear a document holding only whitespace
            if (scaled.getText(0, scaled.getLength()).trim().length() == 0)
            {
                scaled.remove(0, scaled.getLength());
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        documentPane.setDocumentWithKit(scaled, docType);
        // The caret is moved to the start of the freshly set document.
        documentPane.getTextPane().setCaretPosition(0);

        // update model
        reportModel.setDocument(scaled);
    }

    /**
     * Returns the tag's formatted value trimmed, or an empty string when the element is absent or
     * the formatter returns null.
     */
    private String formatTagValue(DicomObject dob, DicomTag tag)
    {
        String result = "";
        DicomElement el = dob.getDicomElement(tag);
        if (el != null)
        {
            String temp = DicomElementFormaterFactory.getDicomElementFormater().formatError(el);
            result = (temp != null) ? temp.trim() : "";
        }
        return result;
    }

    /**
     * Inserts the current date, formatted by DatePlaceholderReplacer, at the recorded caret
     * selection.
     */
    protected void insertTemplate()
    {
        insertText(DatePlaceholderReplacer.formatCurrentDate());
    }

    protected void insertPatientName()
    {
        insertText(patientName);
    }

    protected void insertBirthDate()
    {
        insertText(patientBirthDate);
    }

    protected void insertStudyDescription()
    {
        insertText(studyDescription);
    }

    /**
     * Null content is ignored; a non-zero font size rescales the module before insertion.
     */
    protected void insertDocument(byte[] document, int defaultFontSize) throws BadLocationException
    {
        if (document == null)
        {
            return;
        }

        StyledDocument tempDoc = (StyledDocument) DocumentUtils.readDocument(document, new RTFEditorKit());
        if (defaultFontSize != 0)
        {
            DocumentUtils.changeFontSize(tempDoc, defaultFontSize);
        }
        JTextPane textPane = getTextPane();
        Document doc = textPane.getDocument();

        // if there is a selection - remove it
        int end = textPane.getSelectionEnd();
        int start = textPane.getSelectionStart();
        if (end > start)
        {
            doc.remove(start, Math.abs(end - start));
        }
        // The insertion offset is read after the removal, so it reflects the caret position in the
        // shortened document.
        DocumentUtils.appendDocumentAt(
            tempDoc,
            doc,
            textPane.getCaretPosition(),
            null
            );
    }

    /**
     * Replaces the range between the recorded mark and dot with the value, styled like the
     * character at the dot; with mark 10 and dot 4 the offset is 4 and six characters are removed
     * before the insert.
     */
    protected void insertText(String value)
    {
        StyledDocument doc = reportModel.getDocument();
        Element element = doc.getCharacterElement(caretDot);
        AttributeSet attributes = element.getAttributes();
        int offset = (caretMark > caretDot)
            ? caretDot
            : caretMark;
        try
        {
            if (caretMark != caretDot)
            {
                doc.remove(offset, Math.abs(caretMark - caretDot));
            }
            doc.insertString(offset, value, attributes);
        }
        catch (BadLocationException e)
        {
            // An offset that no longer fits the document is logged as a warning and nothing is
            // inserted.
            logger.warn("" + e, e);
        }
    }

    /**
     * Records mark and dot for insertText, then passes the font, underline and alignment of the
     * character at the dot to the formatting toolbar so its buttons show the style at the caret.
     */
    @Override
    public void caretUpdate(CaretEvent ce)
    {
        caretMark = ce.getMark();
        caretDot = ce.getDot();

        StyledDocument doc = reportModel.getDocument();
        Element element = doc.getCharacterElement(ce.getDot());
        AttributeSet attributes = element.getAttributes();
        Font currFont = doc.getFont(attributes);
        boolean isUnderline = StyleConstants.isUnderline(attributes);
        int alignment = StyleConstants.getAlignment(attributes);
        formatBar.syncWithFont(currFont, isUnderline, alignment);
    }

    /**
     * Rebuilds the list model from a sorted copy of the controller's modules; when there are none,
     * the right side of the split pane is cleared so only the document shows.
     */
    protected void refreshTextModules()
    {
        // update text modules list
        List textModules = new ArrayList(Arrays.asList(reportModel.getTextModules().toArray()));
        if (reportModel.getResultConfig().isSortIgnoreCase())
        {
            Collections.sort(textModules, caseInsensitiveOrder);
        }
        else
        {
            Collections.sort(textModules, defaultOrder);
        }
        DefaultListModel lModel = new DefaultListModel();
        for (Iterator iterator = textModules.iterator(); iterator.hasNext();)
        {
            Object mod = iterator.next();
            lModel.addElement(mod);
        }
        this.splitPane.setRightComponent((lModel.isEmpty()) ? null : textModulePanel);
        textModuleList.setModel(lModel);
    }

    /**
     * Detaches the caret listener and clears the references to the controller, document pane and
     * toolbar; the view should not be used afterwards.
     */
    public void dispose()
    {
        this.documentPane.getTextPane().removeCaretListener(this);
        this.reportModel = null;
        this.documentPane = null;
        this.formatBar = null;
    }

    /**
     * @return the splitPane
     */
    public ScalingSplitPane getSplitPane()
    {
        return this.splitPane;
    }

    // rethrows any exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
