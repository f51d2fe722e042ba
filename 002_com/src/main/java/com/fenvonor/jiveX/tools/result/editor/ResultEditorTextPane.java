package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.text.document.DocumentUtilities;
import javax.swing.text.rtf.RTFEditorKit;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

import net.hussnain.beans.text.RabtTextPane;

/**
 * The class ResultEditorTextPane is sub class of {@link RabtTextPane}.
 */
public class ResultEditorTextPane extends RabtTextPane {
	
	private static Logger logger = LoggerFactory.getInstance("jx.gui.rabttextpane");
	
	protected Vector<DocumentListener> listenerList = new Vector<DocumentListener>();
	
	/**
	 * Registering the editor kit for "text/rtf" is static in JTextPane, so it affects every pane
	 * created later in this JVM.
	 */
	public ResultEditorTextPane(JComponent owner, String defaultContentType) {
		super(owner, defaultContentType);
		
		// register the RTF editor kit for the rtf content type
		JTextPane.registerEditorKitForContentType(
				"text/rtf", "com.fenvonor.tools.swing.text.rtf.RTFEditorKit"
		);

		// java.util.logging loggers are shared by name, so this limits the "RabtTextPane" logger
		// to WARNING and above for the whole JVM.
		java.util.logging.Logger.getLogger("RabtTextPane").setLevel(
			Level.WARNING);
		
// add a id to the GUI element        
        GuiTestID.setJTextComponentID(getTextPane(), "ResultEditorTextPane");
	}

	/**
     * Read document from stream.
     *
     * @param is stream to read from
     * @param contentType content type
     * @return document
     * @throws IOException
     * @throws BadLocationException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public static Document readDocument(InputStream is, String contentType)
    throws IOException,
    BadLocationException,
    InstantiationException,
    IllegalAccessException {
        // The kit class needs an accessible no-argument constructor.
        EditorKit kit = (EditorKit) getEditorKitClass(contentType).newInstance();
        Document document = kit.createDefaultDocument();
        kit.read(is, document, 0);

        // Delegated so that RTF input gets its trailing control characters trimmed.
        return readDocument(document, contentType);
    }

    /**
     * Read document from string.
     *
     * @param text text
     * @param contentType content type
     * @return document
     * @throws IOException
     * @throws BadLocationException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException 
     * @throws InvocationTargetException 
     */
    public static Document readDocument(String text, String contentType)
    throws IOException,
    BadLocationException,
    InstantiationException,
    IllegalAccessException, 
    InvocationTargetException, 
    NoSuchMethodException {
        EditorKit kit = (EditorKit) getEditorKitClass(contentType).getDeclaredConstructor().newInstance();

        Document document = kit.createDefaultDocument();
        kit.read(new StringReader(text), document, 0);

        return readDocument(document, contentType);
    }

    private static Document readDocument(Document document, String contentType)
    throws BadLocationException {
        // Only RTF is trimmed. The document is cloned first and then trimmed from the end. Any
        // trailing character below a space is removed, including tabs and line breaks. For
        // example, "abc\n\n" becomes "abc". An all-control document ends up empty.
        if (contentType.equals("text/rtf")) {
            // Trim end: only trim while the last char code is less than 32.
            document = DocumentUtilities.cloneDocument(
                (StyledDocument) document, 0);

            while (
                (document.getLength() > 0) &&
                    (document.getText(document.getLength() - 1, 1).charAt(0) < ' ')) {
                document.remove(document.getLength() - 1, 1);
            }
        }

        return document;
    }

    /**
     * Get current document.
     *
     * @return document
     */
    public Document getDocument() {
        return getTextPane().getDocument();
    }

    /**
     * Set document.
     *
     * @param document document or <code>null</code> to create a new document
     * @param contentType content type
     */
    public void setDocument(Document document, String contentType)
    throws InstantiationException, IllegalAccessException {
        Document oldDocument = getDocument();

        // Passing the same document does nothing, so listeners are not removed and added twice.
        if (oldDocument == document) {
            return;
        }

        JTextPane textPane = getTextPane();

        // Detaches the undo listener and the held listeners, so the old document stops notifying
        // this pane.
        if (oldDocument != null) {
            oldDocument.removeUndoableEditListener(this);
        	for (DocumentListener listener : listenerList) {
        		oldDocument.removeDocumentListener(listener);
        	}
        }


        // change document editor kit if necessary
        EditorKit kit = getTextPane().getEditorKit();
        Class editorKitClass = getEditorKitClass(contentType);

        // The kit is replaced only on an exact class mismatch. An unsupported content type throws
        // IllegalArgumentException here.
        if (!kit.getClass().equals(editorKitClass)) {
            kit = (EditorKit) editorKitClass.newInstance();

            textPane.setEditorKit(kit);
        }

        // create document if necessary
        if (document == null) {
            // A null document means a new, empty default document from the current kit.
            document = kit.createDefaultDocument();
        }

        // SET THE DOCUMENT
        textPane.setDocument(document);
    	// The held listeners follow the document onto the new one.
    	for (DocumentListener listener : listenerList) {
        	document.addDocumentListener(listener);
    	}

        // add undoableEditListener
        document.addUndoableEditListener(this);
    }

    /**
     * Get editor kit class of content type.
     *
     * @param contentType content type
     *
     * @return Class object
     */
    public static Class getEditorKitClass(String contentType) {
    	if ("text/rtf".equals(contentType)) {
    		return RTFEditorKit.class;
    	} else if ("text/html".equals(contentType)) {
    		return HTMLEditorKit.class;
    	} else if ("text/plain".equals(contentType)) {
    		// Plain text uses StyledEditorKit, so plain documents are still styled documents.
    		return StyledEditorKit.class;
    	} else {
        	throw new IllegalArgumentException("unsuported type '" + contentType + "'");
    	}
    }

	/**
	 * 
	 * @param format 20 exports as HTML, 30 as RTF, any other value as plain text
	 * @param doc set the document to export, if not set use this.getDocument instead.
	 * @return byte[]
	 */
	public byte[] exportDocument (int format, Document doc) {
	
		byte[] result = null;
		
		logger.info("starting export now ..");
		JTextPane textPane = getTextPane();
		if (doc == null) {
			doc = textPane.getDocument();
		}
		// The length is used both as the initial buffer capacity and as the export range.
		int docSize = doc.getLength();
		
		try {
			ByteArrayOutputStream fos = new ByteArrayOutputStream(docSize);
			// The writer encodes with the platform default charset.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
			
			if (format == 20) {
				// The check is on the pane's content type, not on the document's. If the pane
				// already uses the target type, its own kit writes the output.
				if (!textPane.getContentType().equals("text/html")) {
					HTMLEditorKit htmlKit = new HTMLEditorKit();
					htmlKit.write(bw,doc,0,docSize);            
					bw.flush();
					bw.close();
					htmlKit = null;
					logger.info("doc exported successfully as HTML");
				} else {
					writeStream(doc,fos,bw);
				}
			} else if (format == 30) {
				
				// RTF is written as bytes straight to fos, bypassing the writer.
				if (!textPane.getContentType().equals("text/rtf")) {
					javax.swing.text.rtf.RTFEditorKit rtfKit = new javax.swing.text.rtf.RTFEditorKit();
					rtfKit.write(fos,doc,0,docSize);
					fos.flush();
					fos.close();
					rtfKit = null;
					logger.info("doc exported successfully as RTF");
				} else {
					writeStream(doc,fos,bw);
				}
			} else { // plain text
				if (!textPane.getContentType().equals("text/plain")) {
					DefaultEditorKit textKit = new DefaultEditorKit();
					textKit.write(bw,doc,0,docSize);
					bw.flush();
					bw.close();
					textKit = null;
					logger.info("doc exported successfully as plain text");
				} else {
					writeStream(doc,fos,bw);
				}
			}
			// Closing a ByteArrayOutputStream has no effect, so its bytes are still readable here.
			result = fos.toByteArray();
			fos = null;
			bw = null;
		} catch (BadLocationException exp) {
			logger.warn("could not export document");
		} catch (IOException exp) {
			logger.warn("could not export document");
		}
		// The result is null when the export failed.
		return result;
	}
	
	private void writeStream (Document doc, ByteArrayOutputStream fos, BufferedWriter bw)
	throws IOException, BadLocationException {
		JTextPane textPane = getTextPane();
		
		// The RTF kit writes bytes to fos. The other kits write characters through bw.
		if (!textPane.getContentType().equals("text/rtf")) {
			textPane.getEditorKit().write(bw,doc,0,doc.getLength());
			bw.flush();
			bw.close();
		} else {
			textPane.getEditorKit().write(fos,doc,0,doc.getLength());
			fos.flush();
			fos.close();
		}
		logger.info("document saved to stream");
	}

	/**
	 * Add a document listener that is kept when the document is replaced.
	 * @param listener
	 */
	public void addDocumentListenerHold(DocumentListener listener) {
    	// The listener is attached now and re-attached on every setDocument. Adding it twice
    	// registers it twice.
    	listenerList.add(listener);
    	getTextPane().getDocument().addDocumentListener(listener);
    }

	public void removeDocumentListenerHold(DocumentListener listener) {
		// Vector.remove drops only the first occurrence.
		listenerList.remove(listener);
		getTextPane().getDocument().removeDocumentListener(listener);
	}

}
