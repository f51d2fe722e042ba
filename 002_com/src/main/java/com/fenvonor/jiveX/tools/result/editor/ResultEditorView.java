/*
 * Builds and runs a Swing report editor: a menu bar and toolbar above a horizontal split pane
 * holding a rich text pane on the left and a list of text modules on the right. The constructor
 * registers the insert action, loads and converts the given document into the pane and the model,
 * builds the menus from shared actions, and wires this view as caret listener so that toolbar
 * state and insert positions follow the caret. Text modules are RTF byte arrays: a double click or
 * the insert action can first resolve their "tbs." placeholders against other modules, then
 * splices them into the document at the selection.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.result.textModule.TextModule;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleByTypeAndOrderComparator;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.splitpane.VisusJSplitPane;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.text.document.DocumentUtilities;
import com.fenvonor.tools.text.document.replacer.DocumentReplacer;
import com.fenvonor.tools.text.document.replacer.DocumentReplacerInterface;
import javax.swing.text.rtf.RTFEditorKit;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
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
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class ResultEditorView extends VisusJPanel implements CaretListener {

	/**
	 * Shared by every view instance, like the comparators and the cell renderer below.
	 */
	private static Logger				logger								= LoggerFactory
																					.getInstance("jx.util.text.resultedview");

	private static Comparator		textModuleByTypeAndOrderNoComparator	= new TextModuleByTypeAndOrderComparator();

	/**
	 * Orders modules by name ignoring case, then by ascending order number; initTextModuleMenu
	 * uses it when the config asks for sorting by name.
	 */
	private static Comparator		textModuleComparator				= new Comparator() {
																					public int compare(
																							Object o1,
																							Object o2) {
																						TextModule t1 = (TextModule) o1;
																						TextModule t2 = (TextModule) o2;
																						int i = t1.getModuleName()
																								.compareToIgnoreCase(
																										t2.getModuleName());
																						if (i != 0) {
																							return i;
																						}
																						int orderNo1 = t1
																								.getOrderNo();
																						int orderNo2 = t2
																								.getOrderNo();
																						if (orderNo1 == orderNo2) {
																							return 0;
																						} else if (orderNo1 > orderNo2) {
																							return 1;
																						}
																						return -1;

																					}

																					// Equality is identity and the hash is a constant,
																					// so the comparator is only equal to itself.
																					public boolean equals(
																							Object obj) {
																						return obj == this;
																					}

																					public int hashCode() {
																						return 42;
																					}
																				};

	/**
	 * Unlike the menu comparator, names compare case-sensitively and equal names put the higher
	 * order number first, for example order 7 before order 3, so placeholder lookup finds the
	 * highest-numbered module of a name first.
	 */
	private static Comparator		textModuleComparatorReplacer		= new Comparator() {
																					public int compare(
																							Object o1,
																							Object o2) {
																						TextModule t1 = (TextModule) o1;
																						TextModule t2 = (TextModule) o2;
																						int i = t1.getModuleName()
																								.compareTo(
																										t2.getModuleName());
																						if (i != 0) {
																							return i;
																						}
																						int orderNo1 = t1
																								.getOrderNo();
																						int orderNo2 = t2
																								.getOrderNo();
																						if (orderNo1 == orderNo2) {
																							return 0;
																						} else if (orderNo2 > orderNo1) {
																							return 1;
																						}
																						return -1;

																					}

																					public boolean equals(
																							Object obj) {
																						return obj == this;
																					}

																					public int hashCode() {
																						return 42;
																					}
																				};


	private static ListCellRenderer	tbListCellRenderer			= new TBListCellRenderer();

	private transient ResultEditorModel	resultEditorModel;
	private ResultEditorTextPane		rabtTextPaneEx;

	private ResultEditorToolbar			resultEditorToolbar;
	/**
	 * Caret dot and mark as last reported to caretUpdate; both stay 0 until the first caret event,
	 * and insertText uses them rather than the live selection.
	 */
	private int							currentDot;
	private int							currentMark;
	/**
	 * Filled by loadText only when a DICOM object is given; otherwise they stay null and the
	 * matching insert actions are hidden.
	 */
	private String						patientsName;
	private String						patientsBirthdate;
	private String						studyDescription;

	private JMenu						resultMenu							= null;
	private JMenu						editMenu							= null;
	private JMenu						formatMenu							= null;
	private JMenu						insertMenu							= null;
	private JMenu						textModuleMenu						= null;
	private JList						tbList;
	private JComponent					tbsPanel;
	private VisusJSplitPane				splitPane;

	/**
	 * Created lazily on first placeholder substitution and then reused for the life of the view.
	 */
	private transient DocumentReplacerInterface	documentReplacerInterface	= null;

	private transient ModelViewAccess	modelViewAccess;

	private JPanel						header;

	public ResultEditorView(JComponent owner, ResultEditorModel resultEditorModel, String doc, String contentType, DicomObject di) {

		// Pushed on entry and popped at the end so components created in between are named under
		// this view.
		NameStack.push("ResultEditorView");

		this.resultEditorModel = resultEditorModel;
		modelViewAccess = resultEditorModel.getModelViewAccess();

		// creates the actions which are needed in ResultEditorView
		initActions();

		rabtTextPaneEx = new ResultEditorTextPane(owner, "text/rtf");

		// loadText needs the text pane created just above; a load failure is logged and
		// construction continues.
		try {
			loadText(doc, contentType, di);
		} catch (Exception e) {
			logger.error("failed to load tetx " + e, e);
		}

		header = new JPanel(new CezanneMigLayout("fillx, hidemode 3, insets 0, gap 0", "[]", "[][]"));

		JMenuBar menuBar = new JMenuBar();
		resultMenu = modelViewAccess.createMenu("MENU_RESULT");
		resultMenu.add(modelViewAccess.createMenuItem("CMD_SAVE"));
		// The separator after Save is added only if the save action is visible at construction
		// time.
		if (modelViewAccess.getAction("CMD_SAVE").isVisible()) {
			resultMenu.addSeparator();
		}
		resultMenu.add(modelViewAccess.createMenuItem("CMD_PRINT"));
		menuBar.add(resultMenu);

		editMenu = modelViewAccess.createMenu("MENU_EDIT");
		editMenu.add(modelViewAccess.createMenuItem("CMD_UNDO"));
		editMenu.add(modelViewAccess.createMenuItem("CMD_REDO"));
		editMenu.addSeparator();
		editMenu.add(modelViewAccess.createMenuItem("CMD_COPY"));
		editMenu.add(modelViewAccess.createMenuItem("CMD_CUT"));
		editMenu.add(modelViewAccess.createMenuItem("CMD_PASTE"));
		editMenu.addSeparator();
		editMenu.add(modelViewAccess.createMenuItem("CMD_SELECTALL"));
		menuBar.add(editMenu);
		formatMenu = modelViewAccess.createMenu("MENU_FORMAT");
		formatMenu.add(modelViewAccess.createMenuItem("CMD_BOLD"));
		formatMenu.add(modelViewAccess.createMenuItem("CMD_ITALIC"));
		formatMenu.add(modelViewAccess.createMenuItem("CMD_UNDERLINED"));
		formatMenu.addSeparator();
		formatMenu.add(modelViewAccess.createMenuItem("CMD_LEFT"));
		formatMenu.add(modelViewAccess.createMenuItem("CMD_CENTERED"));
		formatMenu.add(modelViewAccess.createMenuItem("CMD_RIGHT"));
		menuBar.add(formatMenu);

		insertMenu = modelViewAccess.createMenu("MENU_INSERT");
		insertMenu.add(modelViewAccess.createMenuItem("CMD_PATIENTNAME"));
		insertMenu.add(modelViewAccess.createMenuItem("CMD_PATIENTBRITHDATE"));
		insertMenu.add(modelViewAccess.createMenuItem("CMD_STUDYDESCRIPTION"));
		insertMenu.add(modelViewAccess.createMenuItem("CMD_CURRENTDATE"));
		menuBar.add(insertMenu);

		textModuleMenu = modelViewAccess.createMenu("MENU_TEXTMODULE");
		textModuleMenu.add(modelViewAccess.createMenuItem("CMD_TEXTMODULE_SAVE"));
		textModuleMenu.add(modelViewAccess.createMenuItem("CMD_TEXTMODULE_MANAGE"));
		textModuleMenu.add(modelViewAccess.createMenuItem("CMD_TEXTMODULE_UPDATE"));
		menuBar.add(textModuleMenu);

		resultEditorToolbar = new ResultEditorToolbar(resultEditorModel);

		JTextPane textPane = rabtTextPaneEx.getTextPane();
		// Routes the pane's keyboard clipboard bindings to the same shared actions the Edit menu
		// uses.
		adjustTextActions(textPane);

		textPane.addCaretListener(this);

		header.add(menuBar, "growx, wrap");
		header.add(resultEditorToolbar, "growx, pushy");

		this.setLayout(new CezanneBorderLayout());

		this.add(header, BorderLayout.NORTH);
		tbsPanel = createTBSPanel();
		splitPane = new VisusJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// Weight 1 gives all extra width to the text pane when the view is resized, keeping the
		// module list at its size.
		splitPane.setResizeWeight(1);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocationAutocorrectAllowed(false);
		splitPane.setLeftComponent(rabtTextPaneEx);
		splitPane.setRightComponent(tbsPanel);
		this.add(splitPane, BorderLayout.CENTER);

		NameStack.popName();
	}

	/**
	 * Walks the array in name pairs (Swing action key, then command id), for example putting the
	 * CMD_CUT action under "cut-to-clipboard", so n takes 0, 2 and 4.
	 */
	void adjustTextActions(JComponent component) {
		ActionMap actionMap = component.getActionMap();
		String[] mappings = {"cut-to-clipboard", "CMD_CUT", "copy-to-clipboard", "CMD_COPY", "paste-from-clipboard", "CMD_PASTE",};
		for (int n = 0; n != mappings.length; n += 2) {
			actionMap.put(mappings[n], modelViewAccess.getAction(mappings[n + 1]));
		}
	}
	
	public void setSaveOptionEnabled(boolean enabled){
		modelViewAccess.getAction("CMD_SAVE").setEnabled(enabled);		
	}

	private JPanel createTBSPanel() {
		tbList = new JList();
		tbList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbList.setCellRenderer(tbListCellRenderer);
		GuiTestID.setComponentID(tbList, "TBList");

		tbList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// Placeholders are substituted unless both Ctrl and Shift are held; Ctrl alone
				// still substitutes, Ctrl+Shift inserts the raw module.
				if (event.getClickCount() == 2) {
					int modifiers = KeyboardHandler.getCurrentKeyModifierDown();
					int bitMask = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
					cmdInsertSelectedTBS((modifiers & bitMask) != bitMask);
				}
			}
		});
		JPanel jp = new JPanel(new CezanneBorderLayout(4, 4));
		jp.add(new JScrollPane(tbList), BorderLayout.CENTER);
		GuiTestID.setComponentID(jp, "TB");
		JPanel bp = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));
		bp.add(modelViewAccess.createButton("tbs.insert"));
		jp.add(bp, BorderLayout.SOUTH);
		// Keeps the insert button enabled only while a list entry is selected.
		tbList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				VisusAction action = modelViewAccess.getAction("tbs.insert");
				action.setEnabled(tbList.getSelectedValue() != null);
			}

		});
		jp.setBorder(CezanneBorderFactory.createTitledBorder(""));

		return jp;

	}

	/**
	 * The action starts disabled because no module is selected yet; its modifier check matches the
	 * double-click handler.
	 */
	private void initActions() {
		VisusAction action = new VisusAction("tbs.insert") {
			public void actionPerformed(ActionEvent event) {
				int modifiers = KeyboardHandler.getCurrentKeyModifierDown();
				int bitMask = KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK;
				cmdInsertSelectedTBS((modifiers & bitMask) != bitMask);
			}
		};
		action.setEnabled(false);
		modelViewAccess.addAction(action);
	}

	ResultEditorModel getResultEditorModel() {
		return resultEditorModel;
	}

	/**
	 * Inserts the selected module, with placeholders resolved when substitute is true, scaled by
	 * the model's font size modifier plus 5 (modifier 0 gives 5), then returns focus to the
	 * editor. Any failure is logged and the document is left as it was at that point.
	 */
	private void cmdInsertSelectedTBS(boolean substitute) {
		try {
			TextModule m = (TextModule) tbList.getSelectedValue();
			if (m != null) {
				byte[] content = m.getTextModuleContent();
				if (substitute) {
					content = substitutePlaceHolder(content);
				}
				insertRTFText(content, getResultEditorModel().getFontSizeModifier() + 5);
				getTextPane().requestFocus();
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
	}

	/**
	 * Parses the RTF bytes into a document, lets DocumentReplacer fill placeholders through the
	 * lookup from getDocumentReplacerInterface, and serializes the result back to RTF with the
	 * same editor kit.
	 */
	public byte[] substitutePlaceHolder(byte[] byteArray) throws BadLocationException {

		EditorKit editorKit = new RTFEditorKit();
		Document documentMain = DocumentUtilities.createDocument(byteArray, editorKit);

		DocumentReplacerInterface documentReplacerInterface = getDocumentReplacerInterface();
		DocumentReplacer.replace(documentMain, documentReplacerInterface, true);

		return DocumentUtilities.toByteArray(documentMain, editorKit);
	}

	private DocumentReplacerInterface getDocumentReplacerInterface() {
		if (documentReplacerInterface == null) {
			documentReplacerInterface = new DocumentReplacerInterface() {
				// Keys are matched with a case-insensitive "tbs." prefix; the rest is the module
				// name, so "TBS.Findings" looks up "Findings" ignoring case. The used modules are
				// read and sorted on each call, so later changes to the model's list are seen. A
				// match yields that module parsed as an RTF document, no match yields an empty
				// string, and any other key yields null.
				public Object getDocumentReplacerValue(String key) {
					if (key.toLowerCase().startsWith("tbs.")) {
						String docName = key.substring(4);
						List list = new ArrayList(Arrays.asList(resultEditorModel.getUsedTextModules().toArray()));
						Collections.sort(list, textModuleComparatorReplacer);
						Iterator iterator = list.iterator();
						while (iterator.hasNext()) {
							TextModule textModule = (TextModule) iterator.next();
							if (docName.equalsIgnoreCase(textModule.getModuleName())) {
								return DocumentUtilities.createDocument(textModule.getTextModuleContent(), new RTFEditorKit());
							}
						}
						return "";
					}
					return null;
				}
			};
		}
		return documentReplacerInterface;
	}

	public ResultEditorTextPane getEditorTextPane() {
		return rabtTextPaneEx;
	}

	public JTextPane getTextPane() {
		return rabtTextPaneEx.getTextPane();
	}

	public JPanel getHeader() {
		return header;
	}

	// Toolbar und Format-Menu ein- bzw. ausblenden.
	public void setToolbarAndFormatMenuVisisble(boolean visible) {
		resultEditorToolbar.setVisible(visible);
		formatMenu.setVisible(visible);
	}

	/**
	 * Editable mode shows the editing menus and toolbar and puts the text pane back in the split
	 * pane; read-only mode removes the split pane and places the text pane directly in the center,
	 * hiding the module list.
	 */
	public void setEditable(boolean editable) {
		editMenu.setVisible(editable);
		formatMenu.setVisible(editable);
		insertMenu.setVisible(editable);
		textModuleMenu.setVisible(editable);
		if (editable) {
			remove(rabtTextPaneEx);
			splitPane.setLeftComponent(rabtTextPaneEx);
			add(splitPane, BorderLayout.CENTER);
		} else {
			remove(splitPane);
			// The pane is detached from the split pane before being added to this panel, so it has
			// one parent at a time.
			splitPane.setLeftComponent(null);
			add(rabtTextPaneEx, BorderLayout.CENTER);
		}
		resultEditorToolbar.setVisible(editable);
	}

	protected void loadText(String strDoc, String contentType, DicomObject di) throws Exception {
		// Short names RTF, HTML and PLAIN become MIME types; any other value is used unchanged,
		// and a null type throws here, which the constructor logs.
		String type = contentType;
		if (type.equals("RTF")) {
			type = "text/rtf";
		} else if (type.equals("HTML")) {
			type = "text/html";
		} else if (type.equals("PLAIN")) {
			type = "text/plain";
		}

		boolean dicomInfoAvailable = di != null;
		boolean isRTF = "text/rtf".equalsIgnoreCase(type);

		// inject Dicom values if possible
		strDoc = ResultEditorUtil.substitutePlaceholders(strDoc, di, isRTF);
		if (dicomInfoAvailable) {
			patientsName = getTagValue(di, DicomTagNames.TAG_patientsName);
			patientsBirthdate = getTagValue(di, DicomTagNames.TAG_patientsBirthDate);
			studyDescription = getTagValue(di, DicomTagNames.TAG_studyDescription);
		}

		// Each insert command is shown only if DICOM data was given and the tag yielded a defined
		// value.
		modelViewAccess.getAction("CMD_PATIENTNAME").setVisible(dicomInfoAvailable && StringTool.isDefined(patientsName));
		modelViewAccess.getAction("CMD_PATIENTBRITHDATE").setVisible(dicomInfoAvailable && StringTool.isDefined(patientsBirthdate));
		modelViewAccess.getAction("CMD_STUDYDESCRIPTION").setVisible(dicomInfoAvailable && StringTool.isDefined(studyDescription));

		StyledDocument doc = null;
		try {
			doc = (StyledDocument) ResultEditorTextPane.readDocument(strDoc, type);
			// Focus is re-enabled on success because the fallback below turns it off.
			getTextPane().setFocusable(true);
		} catch (Exception xxx) {
			// On a parse failure the report is replaced by a centered red HTML message from the
			// resources and the pane is made unfocusable, so the original text is not shown or
			// edited.
			logger.error("Could not read the report document, showing a warn text instead! " + xxx, xxx);
			type = "text/html";
			doc = new HTMLDocument();
			HTMLEditorKit kit = new HTMLEditorKit();
			StringBuilder sb = new StringBuilder();
			sb.append("<div style=\"text-align:center; color:red; font-size:120%\"><br>");
			sb.append(modelViewAccess.getResourceString("MSG_REPORT_PROCESSINGERROR"));
			sb.append("</div>");
			kit.insertHTML((HTMLDocument) doc, doc.getLength(), sb.toString(), 0, 0, null);
			getTextPane().setFocusable(false);
		}

		// The document is copied with the model's font size modifier plus 5 applied, the same
		// scaling used for inserted modules.
		doc = DocumentUtilities.cloneDocument(doc, resultEditorModel.getFontSizeModifier() + 5);
		if (doc.getText(0, doc.getLength()).trim().length() == 0) {
			// Dokument leeren, wenn es nur Leerraum enthält
			doc.remove(0, doc.getLength());
		}
		// The same document goes to both the pane and the model, so insertText and caretUpdate,
		// which read the model's document, act on what is displayed.
		rabtTextPaneEx.setDocument(doc, type);
		rabtTextPaneEx.getTextPane().setCaretPosition(0);
		resultEditorModel.setDocument(doc);
	}

	/**
	 * Returns "" when the tag is absent or the formatter yields null, otherwise the formatted
	 * value trimmed.
	 */
	private String getTagValue(DicomObject di, DicomTag lookup) {
		String value = "";
		DicomElement element = di.getDicomElement(lookup);
		if (element != null) {
			value = DicomElementFormaterFactory.getDicomElementFormater().formatError(element);
			if (value != null) {
				value = value.trim();
			} else {
				value = "";
			}
		}
		return value;

	}

	protected void insertDate() {
		insertText(ResultEditorUtil.getCurrentDate());
	}

	protected void insertPatientsName() {
		insertText(patientsName);
	}

	protected void insertPatientsBirthdate() {
		insertText(patientsBirthdate);
	}

	protected void insertStudyDescription() {
		insertText(studyDescription);
	}

	/**
	 * Null content is ignored. Font sizes are changed only for a non-zero modifier, so with the +5
	 * offset callers skip resizing only when the model modifier is -5. Unlike insertText this uses
	 * the pane's live selection: a selection from 4 to 10 is removed and the module goes in at the
	 * caret, which is then at 4.
	 */
	protected void insertRTFText(byte[] content, int fontModifier) throws BadLocationException {
		if (content == null) {
			return;
		}
		RTFEditorKit editorKit = new RTFEditorKit();
		StyledDocument srcDocument = (StyledDocument) DocumentUtilities.createDocument(content, editorKit);

		if (fontModifier != 0) {
			DocumentUtilities.modifyFontSize(srcDocument, fontModifier);
		}

		JTextPane textPane = getTextPane();
		Document destDocument = textPane.getDocument();

		int end = textPane.getSelectionEnd();
		int start = textPane.getSelectionStart();
		if (end > start) {
			destDocument.remove(start, Math.abs(end - start));
		}

		// inserts TextModule at caret position
		int insertPos = textPane.getCaretPosition();
		DocumentUtilities.insertDocument(srcDocument, destDocument, insertPos, null);

	}

	/**
	 * Replaces the range between the stored mark and dot with the text, starting at the smaller
	 * one; for mark 10 and dot 4 it removes 6 characters at 4 and inserts there, using the
	 * character attributes found at the dot before removal. An out-of-range position is only
	 * logged.
	 */
	protected void insertText(String text) {
		StyledDocument doc = resultEditorModel.getDocument();
		Element ce = doc.getCharacterElement(currentDot);
		int pos = (currentMark > currentDot ? currentDot : currentMark);
		try {
			if (currentMark != currentDot) {
				doc.remove(pos, Math.abs(currentMark - currentDot));
			}
			doc.insertString(pos, text, ce.getAttributes());
		} catch (BadLocationException ble) {
			logger.warn("" + ble, ble);
		}
	}

	/**
	 * Called when the caret position is updated.
	 */
	public void caretUpdate(CaretEvent e) {
		// Stores the positions for insertText, then reports font, underline and alignment at the
		// dot so the toolbar buttons reflect the text under the caret.
		currentMark = e.getMark();
		currentDot = e.getDot();

		StyledDocument doc = resultEditorModel.getDocument();
		Element ce = doc.getCharacterElement(e.getDot());
		Font f = doc.getFont(ce.getAttributes());
		boolean underlined = StyleConstants.isUnderline(ce.getAttributes());
		int alignment = StyleConstants.getAlignment(ce.getAttributes());
		
		resultEditorToolbar.setCaretFontProperties(f, underlined, alignment);
	}

	/**
	 * Fills the module list from the model's used modules, sorted by name or by type and order
	 * according to the config, and removes the list panel from the split pane when there are none.
	 */
	protected void initTextModuleMenu() {
		List list = new ArrayList(Arrays.asList(resultEditorModel.getUsedTextModules().toArray()));
		if (resultEditorModel.getResultConfigBean().isSortTextModulesByName()) {
			Collections.sort(list, textModuleComparator);
		} else {
			Collections.sort(list, textModuleByTypeAndOrderNoComparator);
		}

		DefaultListModel model = new DefaultListModel();
		for (Object aList : list) {
			model.addElement(aList);
		}
		// A null right component leaves only the text pane in the split pane; a later call with
		// modules restores the panel.
		splitPane.setRightComponent(model.isEmpty() ? null : tbsPanel);
		tbList.setModel(model);

	}

	/**
	 * The caret listener is removed before the pane reference is cleared; after this, methods that
	 * touch the model, pane or toolbar throw NullPointerException.
	 */
	public void destroy() {
		rabtTextPaneEx.getTextPane().removeCaretListener(this);
		resultEditorModel = null;
		rabtTextPaneEx = null;
		resultEditorToolbar = null;
	}

	public VisusJSplitPane getSplitPane() {
		return splitPane;
	}


}
