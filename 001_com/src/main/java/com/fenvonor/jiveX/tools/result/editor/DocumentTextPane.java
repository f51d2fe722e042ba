package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.document.DocumentUtils;
import com.fenvonor.tools.ui.naming.ComponentNames;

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
import javax.swing.text.rtf.RTFEditorKit;

import net.hussnain.beans.text.RabtTextPane;

/**
 * RabtTextPane working with rtf, html and plain text documents and
 * keeping track of registered document listeners.
 */
public class DocumentTextPane extends RabtTextPane {

	private static Logger log = LoggerFactory.getInstance("jx.gui.rabttextpane");

	/**
	 * Kept so setDocumentWithKit can move every registered listener from the old document to the
	 * new one.
	 */
	protected Vector<DocumentListener> documentListeners = new Vector<DocumentListener>();

	public DocumentTextPane(JComponent menuPanel, String contentId) {
		super(menuPanel, contentId);

		// register RTF
		JTextPane.registerEditorKitForContentType("text/rtf",
				"com.fenvonor.tools.swing.text.rtf.RTFEditorKit");

		// only warnings from the RabtTextPane logger
		java.util.logging.Logger errLog = java.util.logging.Logger.getLogger("RabtTextPane");
		errLog.setLevel(Level.WARNING);

		// give it a name ..
		ComponentNames.nameTextComponent(getTextPane(), "ResultEditorTextPane");
	}

	/**
	 * Reads a document with the kit chosen by kitClassFor. An unsupported type throws
	 * IllegalArgumentException, and RTF also has its trailing control characters stripped.
	 */
	public static Document load(InputStream stream, String mimeType)
		throws IOException, BadLocationException,
               InstantiationException, IllegalAccessException
	{
		Class kitClass = kitClassFor(mimeType);

		// create kit & document
			EditorKit k = (EditorKit) kitClass.newInstance();
			Document doc = k.createDefaultDocument();

			//read here
			k.read(stream, doc, 0);

		return stripTrailingControlChars(doc, mimeType);
	}
	
	/**
	 * Same as load, but reads from a string.
	 */
	public static Document loadFromString (String text, String mimetype)
		throws IOException, BadLocationException, 
			   InstantiationException, IllegalAccessException,
			   InvocationTargetException, NoSuchMethodException
	{		
			Class kitClass = kitClassFor(mimetype);

			EditorKit k;
	
	        k = (EditorKit) kitClass.getDeclaredConstructor().newInstance();
	
			Document doc = k.createDefaultDocument();
	
			k.read(new StringReader(text), doc, 0);
		
		return stripTrailingControlChars(doc, mimetype);
	}
	
	/**
	 * Callers have already passed mimeType through kitClassFor, so it is non-null here. Only RTF
	 * is copied and trimmed; other documents come back unchanged.
	 */
	private static Document stripTrailingControlChars(Document doc,
													 String    mimeType)
		throws BadLocationException
	{
/* strip trailing control chars - rtf only */
		if(mimeType.equals("text/rtf"))
			{doc=DocumentUtils.copyScaled((StyledDocument)doc,0);

			 // Removes characters below 32, such as newlines and tabs, from the end one at a time.
			 // The loop stops at length 0 when the document is empty.
			 try 
				{while(  (doc.getLength()>0) 
						 &&
						 (doc.getText(doc.getLength()-1,1).charAt(0)<32))
					   doc.remove(doc.getLength()-1,1);
				}
			 catch (BadLocationException x) {throw x;}
			 }
		return doc;
	}

	// the document currently shown in the text pane
	public Document currentDocument() {return getTextPane().getDocument();}
	
	/**
	 * Shows doc in the pane, doing nothing if it is already shown. A null doc is replaced by an
	 * empty one from the kit. The undo listener and the tracked listeners move to the new
	 * document.
	 */
	public void setDocumentWithKit (Document doc, String mimeType)
		throws InstantiationException, IllegalAccessException
	{
		Document oldDoc = currentDocument();

		if (oldDoc == doc) {
			return;
		}
		
		JTextPane textpane = getTextPane();

		// unplug old doc
		if (oldDoc != null) {
			oldDoc.removeUndoableEditListener(this);

			for (DocumentListener dll : documentListeners) {
				oldDoc.removeDocumentListener(dll);
			}
		}

		// new EditorKit, if needed / if kit changed/exchange
		EditorKit kit = getTextPane().getEditorKit();

		Class kitClass = kitClassFor(mimeType);
				
			// Only an exact class match keeps the current kit; a subclass counts as different.
			if ( !kit.getClass().equals(kitClass))
			{kit = (EditorKit) kitClass.newInstance();
			 // setEditorKit installs a fresh default document in JEditorPane, so the document must
			 // be set after the kit, never before.
			 textpane.setEditorKit(kit);
			 }

		if ( doc==null) {doc = kit.createDefaultDocument();}

		// plug in new doc
		textpane.setDocument(doc);

		for (DocumentListener dll : documentListeners) {
			doc.addDocumentListener(dll);
		}

		doc.addUndoableEditListener(this);
	}
	
	/**
	 * Only these three types are accepted; anything else, including null, throws
	 * IllegalArgumentException.
	 */
	public static Class kitClassFor(String mimeType) {
		Class kitClass;

		if("text/rtf".equals(mimeType)) {
			kitClass = javax.swing.text.rtf.RTFEditorKit.class;
		} else if("text/html".equals(mimeType)) {
			kitClass = HTMLEditorKit.class;
		} else if("text/plain".equals(mimeType)) {
			kitClass = StyledEditorKit.class;
		} else {
			throw new IllegalArgumentException("unsuported type '"+mimeType+"'");
		}

		return kitClass;
	}
	
	// export
	
	/**
	 * This method is used to export the stored doc as HTML, RTF
	 * or plain text.
	 *
	 * @param format 20 exports as HTML, 30 as RTF, any other value
	 *               as plain text.
	 * @param doc The document to export; if null - the current doc is used.
	 * @return the bytes of the exported document, or null if the export failed
	 */
	public byte[] export (int format, Document doc) {

		byte[] b = null;

		log.info("starting export now ..");

		JTextPane textpane = getTextPane();
		
		if(doc==null)doc=textpane.getDocument();
		
		int l=doc.getLength();
		
		try {
			// The document length is only an initial capacity; the stream grows as needed.
			ByteArrayOutputStream bufferedWriter0 = new ByteArrayOutputStream(l);

			BufferedWriter writer =
					new BufferedWriter(new OutputStreamWriter(bufferedWriter0));

			// If the pane already holds the requested format, writeTo uses the pane's own kit;
			// otherwise a new kit of the target format converts the content.
			if (format == 20) {

				if (!textpane.getContentType().equals("text/html")) {
					// Text goes through the writer in the platform default charset and must be
					// flushed before toByteArray.
					new HTMLEditorKit().write(writer, doc, 0, l);

					writer.flush();
					writer.close();
					writer = null;

					log.info("doc exported successfully as HTML");

				} else writeTo(doc, bufferedWriter0, writer); // normal write

			} else if (format == 30) {

				if (!textpane.getContentType().equals("text/rtf")) {
					// export alien content
					new RTFEditorKit().write(bufferedWriter0, doc, 0, l);

					bufferedWriter0.flush();
					bufferedWriter0.close();

					log.info("doc exported successfully as RTF");

				} else {
					writeTo (doc, bufferedWriter0, writer); // normal write
				}

			} else { // plain text

				if (!textpane.getContentType().equals("text/plain")) {
					// export alien content
					new DefaultEditorKit().write(writer, doc, 0, l);

					writer.flush();
					writer.close();
					writer = null;

					log.info("doc exported successfully as plain text");

				} else {
					writeTo (doc, bufferedWriter0, writer); // normal write
				}
			}

			// Every branch has flushed its writer by now, so the array holds the complete output.
			// On failure b stays null.
			b = bufferedWriter0.toByteArray();

			bufferedWriter0 = null;
			writer = null;
			
		} catch (BadLocationException x)  {
			log.warn("could not export document");

		} catch (IOException x)  {
			log.warn("could not export document");	
		}
		
		return b;
	}
	
	/**
	 * RTF must go to the byte stream, while every other type goes through the character writer.
	 * Each path flushes before returning.
	 */
	private void writeTo (Document doc, ByteArrayOutputStream bufferedWriter0,
						  BufferedWriter writer)
		throws IOException, BadLocationException
	{
			/* write stored doc to stream */
    		JTextPane textpane = getTextPane();
	    	if (!textpane.getContentType().equals("text/rtf")) {
	    		textpane.getEditorKit().write(writer, doc,
	    									    0, doc.getLength());
	    		
				writer.flush();
				writer.close();
				writer = null;
				
	    	} else {
	    		// rtf content
	    		textpane.getEditorKit().write(bufferedWriter0, doc,
						                        0, doc.getLength());
				bufferedWriter0.flush();
				bufferedWriter0.close();
				bufferedWriter0 = null;
	    	}
	    	
	    	log.info("document saved to stream");
	}
	
	// observable -------------------------------------------------------------
	
	/** 
	 * register doclistener and add to list (unsaved-observable)
	 */
	public void addTrackedListener (DocumentListener dll) {
		// Added both to the list and to the current document, so the listener survives later
		// document swaps. Each call adds one more registration, and removeTrackedListener undoes
		// one.
		documentListeners.add(dll);
		getTextPane().getDocument().addDocumentListener(dll);
	}
	
	/**
	 * remove doclistener and remove from unsaved-list (unsaved-observable)
	 */
	public void removeTrackedListener (DocumentListener dll) {
		documentListeners.remove(dll);
		getTextPane().getDocument().removeDocumentListener(dll);		
	}
}
