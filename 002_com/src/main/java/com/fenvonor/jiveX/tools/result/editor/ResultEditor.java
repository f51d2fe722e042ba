/*
 * Controller for a styled report text editor. It creates its ResultEditorModel at construction,
 * but creates the ResultEditorView only on the first setResultText call, and it turns menu and
 * toolbar commands into edits on the view's text pane. Font sizes on screen carry an offset of 5
 * plus the model's font size modifier. Printing, export, clipboard copy and text module saving
 * therefore work on copies with that offset removed, while paste and font size changes add it
 * back. The view stays null until text is loaded, so commands, getResultText and
 * updateTextModuleMenu all need setResultText to have run first.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.tools.result.ResultConfigBean;
import com.fenvonor.jiveX.tools.result.printer.ResultEditorPrinter;
import com.fenvonor.jiveX.tools.result.textModule.TextModule;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleManagerCtrl;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleSaveDialogCtrl;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.cursor.ViewerMouseCursor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.text.document.DocumentUtilities;
import javax.swing.text.rtf.RTFEditorKit;

import java.awt.Component;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import net.hussnain.beans.text.RabtTextPane;

public class ResultEditor {

    /**
     * Static so the nested RTFPlainSelection's static initializer can log through it too.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.result.editor"); //$NON-NLS-1$
    private ResultEditorModel resultEditorModel = null;
    private ResultEditorView resultEditorView = null;
    /**
     * May be null (no-argument constructor); it is used as the view's parent and as the component
     * whose cursor shows the wait state.
     */
    private JComponent owner = null;
    /**
     * Created lazily by getTextModuleDialog and reused afterwards.
     */
    private TextModuleSaveDialogCtrl textModuleDialog = null;
    /**
     * Created lazily by getTextModuleManager and reused afterwards.
     */
    private TextModuleManagerCtrl textModuleManager = null;

    public ResultEditor() throws Exception {
        // Without an owner the wait cursor is skipped, and the model receives a null
        // configuration.
        this(null, null);
    }

    public ResultEditor(final JComponent owner, final ResultConfigBean resultConfigBean) throws Exception {
        super();
        this.owner = owner;
        initModel(resultConfigBean);
    }

    private void initModel(final ResultConfigBean resultConfigBean) throws Exception {
        resultEditorModel = new ResultEditorModel(this, resultConfigBean, logger);
    }

    private void loadText(final String doc, final String contentType, final DicomObject di) throws Exception {
        // The first load creates the view with the text; later loads reuse that same view, so
        // listeners and menus built on it survive a reload.
        if (resultEditorView == null) {
            resultEditorView = getResultEditorView(doc, contentType, di);
        } else {
            resultEditorView.loadText(doc, contentType, di);
        }
    }

    ResultEditorView getResultEditorView(final String doc, final String contentType, final DicomObject di) {
        // Builds a fresh view on every call; loadText calls it only while no view exists yet.
        return new ResultEditorView(owner, resultEditorModel, doc, contentType, di);
    }

    public void setResultText(final String text, final String contentType, final DicomObject di) throws Exception {
        loadText(text, contentType, di);
    }

    public void setSaveOptionEnabled(final boolean enabled) {
        // Throws if no text has been loaded yet, because the view is still null.
        getResultEditorView().setSaveOptionEnabled(enabled);
    }

    protected void cmdAlignLeft(final ActionEvent evt) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            rabtTextPane.setAlignmentLeft(evt);
        }
    }

    protected void cmdAlignCenter(final ActionEvent evt) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            rabtTextPane.setAlignmentCenter(evt);
        }
    }

    protected void cmdAlignRight(final ActionEvent evt) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            rabtTextPane.setAlignmentRight(evt);
        }
    }

    protected void cmdUnderlined(final ActionEvent evt) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            rabtTextPane.setUnderline(evt);
        }
    }

    /**
     * Prints a clone of the document, so the on-screen document and its scaling are untouched by
     * printing.
     */
    protected void cmdPrint(final ActionEvent evt) throws BadLocationException {
        final Window window = SwingTool.getParentJFrame((Component)evt.getSource());
        try {
            // Drops always-on-top so the print dialog is not hidden; the finally block turns it
            // back on even if printing throws.
            ScreenProperties.setAlwaysOnTop(window, false);
            final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
            if (rabtTextPane != null) {
                final ResultEditorPrinter renderer = new ResultEditorPrinter();
                final StyledDocument doc = (StyledDocument)rabtTextPane.getTextPane().getDocument();
                // With a model modifier of 2 the offset is 7, and the clone is made with -7 to
                // strip the display enlargement.
                final int fontSizeModifier = 5 + resultEditorModel.getFontSizeModifier();
                final StyledDocument printDoc = DocumentUtilities.cloneDocument(doc, -fontSizeModifier);
                // The print pane copies the editor pane's content type so the cloned document
                // renders the same way.
                final RabtTextPane printPane = new RabtTextPane(rabtTextPane, rabtTextPane.getTextPane().getContentType());
                printPane.getTextPane().setDocument(printDoc);
                renderer.print(printPane.getTextPane());
            }
        } finally {
            ScreenProperties.setAlwaysOnTop(window, true);
        }
    }

    protected void cmdZoomIn(final ActionEvent evt) {
        cmdZoom(1);
    }

    protected void cmdZoomOut(final ActionEvent evt) {
        cmdZoom(-1);
    }

    /**
     * Shifts every font size in the displayed document by the step, e.g. +1 for zoom in and -1 for
     * zoom out.
     */
    private void cmdZoom(final int fontSizeModifier) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            final StyledDocument doc = (StyledDocument)rabtTextPane.getTextPane().getDocument();
            DocumentUtilities.modifyFontSize(doc, fontSizeModifier);
        }
    }

    /**
     * Public form of cmdZoom for an arbitrary step, e.g. -3 shrinks all sizes by 3.
     */
    public void applyFontSizeZoom(final int fontSizeModifier) {
        cmdZoom(fontSizeModifier);
    }

    protected void cmdPaste(final ActionEvent evt) {
        final Clipboard clipboard = resultEditorView.getToolkit().getSystemClipboard();
        final Transferable content = clipboard.getContents(null);
        if (content != null) {
            try {
                // RTF is tried before plain text, so formatting is kept whenever the clipboard
                // offers both.
                if (content.isDataFlavorSupported(RTFPlainSelection.RTF_Flavor)) {
                    // The cast matches what RTFPlainSelection.getTransferData returns; any failure
                    // while pasting is logged, and nothing is inserted.
                    try (ByteArrayInputStream in = (ByteArrayInputStream)content
                            .getTransferData(RTFPlainSelection.RTF_Flavor)) {
                        final ByteArrayOutputStream out = new ByteArrayOutputStream();
                        FileCopy.copy(in, out);
                        final byte[] rtfText = out.toByteArray();
                        // Adds the display offset back (modifier + 5), because the clipboard RTF
                        // was stored with it removed by getSelectedRTFTextNormalized.
                        getResultEditorView().insertRTFText(rtfText, resultEditorModel.getFontSizeModifier() + 5);
                    }

                } else if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    // Plain text falls back to the view's own insertion and carries no font sizes.
                    final String text = (String)content.getTransferData(DataFlavor.stringFlavor);
                    getResultEditorView().insertText(text);
                }
            } catch (final Exception e) {
                logger.error(e, e);
            }
        }
    }

    protected void cmdCut(final ActionEvent evt) {
        final ResultEditorTextPane resultEditorTP = resultEditorView.getEditorTextPane();
        if (resultEditorTP != null) {
            // The copy must run before the removal, since removing the text also clears the
            // selection it reads.
            copySelectionToClipboard();
            final JTextPane textPane = resultEditorTP.getTextPane();
            final int offset = textPane.getSelectionStart();
            // Math.abs keeps the length non-negative; an empty selection gives length 0 and
            // removes nothing.
            final int length = Math.abs(textPane.getSelectionEnd() - offset);
            try {
                textPane.getDocument().remove(offset, length);
            } catch (final BadLocationException e) {
                logger.error(e, e);
            }
        }
    }

    protected void cmdCopy(final ActionEvent evt) {
        this.copySelectionToClipboard();
    }

    protected void cmdBold(final ActionEvent evt) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            rabtTextPane.setBold(evt);
        }
    }

    protected void cmdItalic(final ActionEvent evt) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            rabtTextPane.setItalic(evt);
        }
    }

    protected void cmdSelectAll(final ActionEvent evt) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            rabtTextPane.selectAll(evt);
        }
    }

    protected void cmdRedo(final ActionEvent evt) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            rabtTextPane.redo(evt);
        }
    }

    protected void cmdUndo(final ActionEvent evt) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            rabtTextPane.undo(evt);
        }
    }

    protected void changeFontStyle(final String fontName) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            final JTextPane editor = rabtTextPane.getTextPane();
            RabtTextPane.changeFont(editor, fontName);
        }
    }

    protected void cmdInsertDate() {
        getResultEditorView().insertDate();
    }

    protected void cmdInsertPatientsName() {
        getResultEditorView().insertPatientsName();
    }

    protected void cmdInsertPatientsBirthdate() {
        getResultEditorView().insertPatientsBirthdate();
    }

    protected void cmdInsertStudyDescription() {
        getResultEditorView().insertStudyDescription();
    }

    /**
     * Saves the selection, or the whole report if nothing is selected, as a new USER text module
     * owned by the current user.
     */
    protected void cmdTextModuleSave(final ActionEvent event) {
        try {
            final TextModule module = new TextModule();
            // The name starts empty and is presumably filled in through the save dialog that
            // follows.
            module.setModuleName(""); //$NON-NLS-1$
            module.setType("USER"); //$NON-NLS-1$
            module.setOrderNo(0);
            module.setOwner(getResultEditorModel().getUserName());

            // An empty selection returns a zero-length array, which triggers the whole-document
            // fallback below.
            final byte[] selectedRTF = getSelectedRTFTextNormalized();
            if ((selectedRTF != null) && (selectedRTF.length > 0)) {
                module.setTextModuleContent(selectedRTF);
            } else {
                module.setTextModuleContent(getResultText("RTF")); //$NON-NLS-1$
            }

            // Only a dialog result of 1 rebuilds the menu, uncached so the new module appears; any
            // other result leaves the menu as it is.
            if (getTextModuleDialog().openTextModuleSaveDialog(module) == 1) {
                updateTextModuleMenu(false);
            }
        } catch (final Exception e) {
            logger.error(e, e);
        }
    }

    protected void cmdTextModuleManage(final ActionEvent event) {
        // As in cmdTextModuleSave, a return of 1 forces an uncached menu reload.
        if (getTextModuleManager().openTextModuleManager() == 1) {
            updateTextModuleMenu(false);
        }
    }

    protected void cmdTextModuleUpdate(final ActionEvent event) {
        updateTextModuleMenu(false);
    }

    protected void changeFontSize(final int fontSize) {
        final RabtTextPane rabtTextPane = resultEditorView.getEditorTextPane();
        if (rabtTextPane != null) {
            final JTextPane editor = rabtTextPane.getTextPane();
            // Converts a stored size to a display size: choosing 12 with a modifier of 2 sets the
            // pane to 12 + 7 = 19.
            final int fontSizeModifier = 5 + resultEditorModel.getFontSizeModifier();
            RabtTextPane.changeFontSize(editor, fontSize + fontSizeModifier);
        }
    }

    /**
     * Reloads the text modules in the model first, then rebuilds the view's menu from them; this
     * order matters because the menu reads what the model loaded.
     */
    public void updateTextModuleMenu(final boolean cached) {
        try {
            if (owner != null) {
                owner.setCursor(ViewerMouseCursor.getWaitCursor());
            }

            resultEditorModel.initUsedTextModules(cached);
            resultEditorView.initTextModuleMenu();
        } finally {
            if (owner != null) {
                owner.setCursor(ViewerMouseCursor.getDefaultCursor());
            }
        }
    }

    public ResultEditorView getResultEditorView() {
        return resultEditorView;
    }

    public ResultEditorModel getResultEditorModel() {
        return resultEditorModel;
    }

    /**
     * A BadLocationException is logged and yields an empty string instead of propagating.
     */
    public String getResultTextAsString(final String outputType) {
        try {
            return new String(getResultText(outputType));
        } catch (final BadLocationException e) {
            logger.error("" + e, e); //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Exports the current document as plain text, HTML or RTF, with font sizes converted back from
     * display scale; the result is null when the view has no text pane.
     */
    public byte[] getResultText(final String outputType) throws BadLocationException {
        byte[] result = null;
        final ResultEditorTextPane resultEditorTextPane = resultEditorView.getEditorTextPane();
        if (resultEditorTextPane != null) {
            final int fontSizeModifier = 5 + resultEditorModel.getFontSizeModifier();
            final Document origDoc = resultEditorTextPane.getDocument();
            if (logger.debugIsEnabled()) {
                logger.debug("getResultText(" + outputType + ") document=" + DocumentUtilities.dumpDocument(origDoc)); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Exporting a clone keeps the on-screen document at display scale; e.g. a modifier of
            // 2 clones with -7, so a displayed 19 is exported as 12.
            final StyledDocument doc = DocumentUtilities.cloneDocument((StyledDocument)origDoc, -fontSizeModifier);

            // export type codes: 10 = plain text, 20 = HTML, 30 = RTF
            int iOutputType = 10;
            // The comparison is case-sensitive, so any value other than exactly "HTML" or "RTF"
            // (e.g. "html" or "TEXT") exports plain text.
            if (outputType.equals("HTML")) { //$NON-NLS-1$
                iOutputType = 20;
            } else if (outputType.equals("RTF")) { //$NON-NLS-1$
                iOutputType = 30;
            }

            result = resultEditorTextPane.exportDocument(iOutputType, doc);

            // Round-trips the exported bytes to verify them; it may replace them with plain text
            // when the export decodes to nothing.
            result = getResultText_checkEncoded(outputType, result, origDoc, doc);

            if (logger.debugIsEnabled()) {
                logger.debug("getResultText(" + outputType + ")=" + new String(result)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * Re-reads the encoded bytes in the matching format and compares trimmed text lengths against
     * the original document, which guards against exports that silently lose content.
     */
    private byte[] getResultText_checkEncoded(final String outputType, byte[] result, final Document origDoc,
            final StyledDocument doc) {
        // Setting the system property jx.skip.resultcheck to true returns the export unchecked.
        if (Boolean.getBoolean("jx.skip.resultcheck")) { //$NON-NLS-1$
            return result;
        }

        try {
            final int textLength = origDoc.getText(0, origDoc.getLength()).trim().length();
            // A blank original document is not checked, since an empty decode would be expected.
            if (textLength != 0) {
                String raptFormat = "text/plain"; //$NON-NLS-1$
                if (outputType.equals("HTML")) { //$NON-NLS-1$
                    raptFormat = "text/html"; //$NON-NLS-1$
                } else if (outputType.equals("RTF")) { //$NON-NLS-1$
                    raptFormat = "text/rtf"; //$NON-NLS-1$
                }
                final StyledDocument checkDoc = (StyledDocument)ResultEditorTextPane
                        .readDocument(new ByteArrayInputStream(result), raptFormat);

                final int checkLength = checkDoc.getText(0, checkDoc.getLength()).trim().length();
                boolean debugDump = true;
                // An empty decode of a non-empty document discards the formatted export and
                // returns the original's raw text instead.
                if (checkLength == 0) {
                    logger.error("Document encoding error - encoded doc.length is 0: using PlainText "); //$NON-NLS-1$
                    // String.getBytes uses the platform default charset.
                    result = origDoc.getText(0, origDoc.getLength()).getBytes();
                } else if (checkLength != textLength) {
                    logger.warn("Different length in decoded document: originalDoc.length=" + textLength //$NON-NLS-1$
                            + " decodedDoc.length=" + checkLength); //$NON-NLS-1$
                } else {
                    debugDump = false;
                }

                if ((debugDump) && logger.debugIsEnabled()) {
                    logger.debug("textPaneDoc: " + DocumentUtilities.dumpDocument(origDoc) //$NON-NLS-1$
                            + "scaledPaneDoc: " + DocumentUtilities.dumpDocument(doc) //$NON-NLS-1$
                            + "decodedDoc: " + DocumentUtilities.dumpDocument(checkDoc)); //$NON-NLS-1$
                }
            }
        } catch (final Exception e) {
            logger.warn("document check failed:" + e, e); //$NON-NLS-1$
        }
        return result;
    }

    private TextModuleSaveDialogCtrl getTextModuleDialog() {
        if (textModuleDialog == null) {
            textModuleDialog = new TextModuleSaveDialogCtrl(this);
        }
        return textModuleDialog;
    }

    private TextModuleManagerCtrl getTextModuleManager() {
        if (textModuleManager == null) {
            textModuleManager = new TextModuleManagerCtrl(this);
        }
        return textModuleManager;
    }

    /**
     * Places the selection on the system clipboard as RTF and plain text together; with an empty
     * selection both are empty.
     */
    private void copySelectionToClipboard() {
        try {
            final Clipboard clipboard = resultEditorView.getToolkit().getSystemClipboard();
            final Transferable content = new RTFPlainSelection(getSelectedRTFTextNormalized(), getSelectedPlainText());

            clipboard.setContents(content, null);
        } catch (BadLocationException | IOException exp) {
            logger.warn("could not export document");
        }
    }

    /**
     * Builds an RTF byte array of the selection at stored scale by copying it one character at a
     * time, with its character attributes and paragraph alignment, into a new document.
     */
    private byte[] getSelectedRTFTextNormalized() throws BadLocationException, IOException {

        final JTextPane textPane = resultEditorView.getTextPane();
        // The cast requires the pane's document to be a DefaultStyledDocument.
        final StyledDocument doc = (DefaultStyledDocument)textPane.getDocument();// Get the Styleddoc via the Textpane
        final StyledDocument newDoc = new DefaultStyledDocument();
        int start = textPane.getSelectionStart();
        final int ende = textPane.getSelectionEnd();

        // Returns an empty array rather than null for an empty selection, which callers test by
        // length.
        if(start == ende) {
            return new byte[0];
        }

        // Copying char by char takes each character's own attribute set, so mixed styles inside
        // the selection are kept.
        for (int i = start; i < ende; i++) {
            final Element ele = doc.getCharacterElement(i);
            final AttributeSet attrib = ele.getAttributes();
            final SimpleAttributeSet sas = new SimpleAttributeSet(attrib);

            final String txt = doc.getText(i, 1); // count throug the characters
            newDoc.insertString(newDoc.getLength(), txt, sas);

            processAlignment(doc, newDoc, i);
        }
        // Removes the display offset, e.g. a modifier of 2 shifts every size by -7, which paste
        // later reverses with +7.
        DocumentUtilities.modifyFontSize(newDoc, -resultEditorModel.getFontSizeModifier() - 5);
        return DocumentUtilities.toByteArray(newDoc, new RTFEditorKit());

    }

    // copies the paragraph attributes and alignment at pos into the new document
    private void processAlignment(final StyledDocument doc, final StyledDocument newDoc, final int pos) {
        // Uses the paragraph that contains pos in the source document.
        final Element paraElement = doc.getParagraphElement(pos);
        final AttributeSet paraAttributeSet = paraElement.getAttributes();
        final SimpleAttributeSet sasPara = new SimpleAttributeSet(paraAttributeSet);
        StyleConstants.setAlignment(sasPara, StyleConstants.getAlignment(paraAttributeSet));
        // Passing replace=true makes the copied set, with its explicit alignment, replace the
        // paragraph attributes already there.
        newDoc.setParagraphAttributes(pos, 1, sasPara, true);
    }

    private String getSelectedPlainText() throws BadLocationException, IOException {
        final JTextPane textPane = resultEditorView.getTextPane();
        // An empty selection yields "" rather than whatever getSelectedText returns for it.
        if (textPane.getSelectionStart() == textPane.getSelectionEnd()) {
            return ""; //$NON-NLS-1$
        }
        return textPane.getSelectedText();
    }

    /**
     * Nulls both references after destroying them, so the editor cannot be used again afterwards.
     */
    public void destroy() {
        resultEditorView.destroy();
        resultEditorModel.destroy();
        resultEditorView = null;
        resultEditorModel = null;
    }

    /**
     * Clipboard content that offers the same selection as an RTF byte stream and as plain text, so
     * other applications can take either one.
     */
    static class RTFPlainSelection implements Transferable {
        public static DataFlavor RTF_Flavor = null;
        public static final DataFlavor PLAIN_FLAVOR = DataFlavor.stringFlavor;

        static {
            try {
                // Building the RTF flavor can fail; in that case the plain string flavor is used
                // in its place.
                RTF_Flavor = new DataFlavor("text/rtf"); //$NON-NLS-1$
            } catch (final ClassNotFoundException e) {
                logger.error(e, e);
                RTF_Flavor = PLAIN_FLAVOR;
            }
        }

        private byte[] rtfText = null;
        private String plainText = null;
        private DataFlavor[] flavors = null;

        public RTFPlainSelection(final byte[] rtfText, final String plainText) {
            this.rtfText = rtfText;
            this.plainText = plainText;
            flavors = new DataFlavor[2];
            flavors[0] = RTF_Flavor;
            flavors[1] = PLAIN_FLAVOR;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return flavors;
        }

        @Override
        public boolean isDataFlavorSupported(final DataFlavor flavor) {
            // Only the two flavors given at construction are accepted.
            return flavor.equals(flavors[0]) || flavor.equals(flavors[1]);
        }

        @Override
        public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if (flavor.equals(flavors[0])) {
                // A new stream on each call, so every reader starts at the first byte.
                return new ByteArrayInputStream(rtfText);
            } else if (flavor.equals(flavors[1])) {
                return plainText;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }
    }

}
