package com.fenvonor.tools.text.document;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;

/**
 * <p/>
 * <code>DocumentUtilities</code> contains several utility methods for various
 * tasks with document.
 */
public class DocumentUtilities {

    /**
     * Logger used by appendDocument to warn when the target is an HTMLDocument.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.gui.doc.utils");

    /**
     * get a Document from binary representation (byte array).
     *
     * @param byteArray  an byte array containing the stored Document.
     * @param editorKit the EditorKit for creating this Document.
     * @return the document contained in <code>byteArray</code>.
     */
    public static Document createDocument ( byte[]   byteArray, 
					    EditorKit editorKit ) {
	// Any failure from the EditorKit, whether I/O or a bad location, is rethrown unchecked, with
	// the original exception as cause.
	try {
	    Document doc = editorKit.createDefaultDocument();
	    // Reads at offset 0 into a fresh document, so the content comes only from byteArray.
	    editorKit.read( new ByteArrayInputStream(byteArray), doc, 0 );
	    return doc;
        }
	catch ( Exception e ) {
	    throw new RuntimeException("Failed to create Document (" + e + ")", e);
	}
    }
    /**
     * get the binary representation (byte array) of a Document.
     *
     * @param doc  the document to convert into binary form.
     * @param editorKit the EditorKit for converting this Document.
     *
     * @return the document given in binary form (byte array).
     */
    public static byte[] toByteArray( Document doc, EditorKit editorKit ) {
	try {
	    ByteArrayOutputStream bas = new ByteArrayOutputStream();
	    // Writes the whole document, from offset 0 through getLength().
	    editorKit.write( bas, doc, 0, doc.getLength() );
	    return bas.toByteArray();
	}
	catch ( Exception e ) {
	    throw new RuntimeException("failed to create ByteArray:"+e, e);
	}
    }
    /**
     * modifies the font sizes of all leaf elements of <code>document</code>
     * by <code>modifier</code>.
     * font sizes are modified directly (value of modifier is added to font size).
     * scaling is not supported.
     * <p/>
     * @param document the StyledDocument. The size of this document will be
     * modified <i>in place</i>.
     * @param modifier  the value which is added to the current fontsize of the
     * document's elements.
     */ 
    public static void modifyFontSize ( StyledDocument document, 
					int modifier ) {
	// A modifier of 0 returns early and touches no attributes.
	int totModifier = modifier;
	if ( totModifier == 0 ) {
	    return;
	}
	List elements = getLeafElements( document.getDefaultRootElement(), 
					 new Vector() );
	for ( int i = 0; i < elements.size(); ++i ) {
	    Element ele = (Element)elements.get(i);
	    AttributeSet attrib = ele.getAttributes();
	    SimpleAttributeSet sas = new SimpleAttributeSet(attrib);
	    int fontSize = StyleConstants.getFontSize( attrib );
	    // Adds the modifier to the current size with no lower bound. For example, size 12 with
	    // modifier -2 becomes 10.
	    StyleConstants.setFontSize( sas, fontSize + totModifier );
	    int offset = ele.getStartOffset();
	    int length = ele.getEndOffset() - offset;
	    // With replace=false the new size is merged into the leaf's existing character attributes,
	    // and the other attributes stay.
	    document.setCharacterAttributes( offset, length, sas, false );
	}
    } 
    /**
     * Returns the smallest font size over all leaf elements, or 999 if the document has no leaves.
     */
    public static int getSmallesFontInDocument ( StyledDocument document ) {
	int smallestFontSize = 999;
	List elements = getLeafElements( document.getDefaultRootElement(),
					 new Vector() );
	  for ( int i = 0; i < elements.size(); ++i ) {
	      Element ele = (Element)elements.get(i);
	      AttributeSet attrib = ele.getAttributes();
	      // StyleConstants.getFontSize returns its default size when a leaf sets none, so unstyled
	      // text still counts.
	      int fontSize = StyleConstants.getFontSize( attrib );
	      if ( fontSize < smallestFontSize ) {
		  smallestFontSize = fontSize;
	      }
	}
	return smallestFontSize;
    }		
     /**
     * sets the font family of all leaf elements of <code>document</code>
     * to <code>newFontFamily</code>.
     * <p/>
     * @param document the StyledDocument. This document will be
     * modified <i>in place</i>.
     * @param newFontFamily  the new fontfamily name to be set on the
     * document's elements.
     */ 
     public static void modifyFontFamily ( StyledDocument document, 
					   String newFontFamily ) {
	List elements = getLeafElements( document.getDefaultRootElement(), 
					 new Vector()  );
	for ( int i = 0; i < elements.size(); ++i ) {
	    Element ele = (Element)elements.get(i);
	    AttributeSet attrib = ele.getAttributes();
	    // use char level attributes referenced by leaf element
	    SimpleAttributeSet sas = new SimpleAttributeSet( attrib );
	    String currentFontFamily  = StyleConstants.getFontFamily( attrib );
	    // Leaves that already use newFontFamily are skipped. A null newFontFamily throws
	    // NullPointerException here.
	    if ( !newFontFamily.equals(currentFontFamily) ) {
		StyleConstants.setFontFamily( sas, newFontFamily );
		int offset = ele.getStartOffset();
		int length = ele.getEndOffset() - offset;
		document.setCharacterAttributes( offset, length, sas, false );
	    }
	}
    } 
    /** appends all elements of <code>srcDocument</code> with their attributes
     * to the end of <code>destDocument</code>.
     * @param srcDocument the document to be appended.
     * @param destDocument the target document.
     */
    public static void appendDocument ( Document srcDocument, 
					Document destDocument )
	throws BadLocationException {
	int destOffset = destDocument.getLength();
	if (destDocument instanceof HTMLDocument) {
       		 // The throwable is created only so the warning carries the caller's stack trace. The
       		 // append still proceeds after the warning.
       		 Throwable t = new RuntimeException(
	    		"appendDocument() with target HTMLDocument not supported." );
       		 t.fillInStackTrace();
       		 logger.warn(t, t );
   	 }
	// Appending means inserting at the current end of destDocument, with no default text
	// attributes.
	insertDocument( srcDocument, destDocument, destOffset, null );
    }
   /** inserts the elements of <code>srcDocument</code>  
     * with their attributes into to <code>destDocuent</code>
     * @param srcDocument the Document to be inserted into <code>destDocuent</code>.
     * @param destDocument the target document.
     * @param destOffset the offset in th <code>destDocument</code> where to
     * insert.
     * @param defaultTextAttributes the default text attributes which are added 
     * to all text of <code>srcDocument</code> after inserting. 
     */
    public static void insertDocument ( Document srcDocument, 
					Document destDocument,
					int destOffset,
					AttributeSet defaultTextAttributes)
	throws BadLocationException {
	   List elements = 
	       DocumentUtilities.getLeafElements( srcDocument.getDefaultRootElement(), 
						  new Vector() );
	   insertDocumentElements( elements, destDocument, destOffset,
				   defaultTextAttributes, false );
    }
    /** inserts  All elements given in <code>elements</code>
     * into <code>destDocuent</code>.
     * @param elements a List of all elements to be inserted.
     * @param destDocument the target document.
     * @param destOffset the offset in th <code>destDocument</code> where to
     * insert.
     * @param defaultTextAttributes the default text attributes which are added 
     * to all text of <code>srcDocument</code> after inserting. 
     * @param removeLastCR if true and the last element of <code>elements</code>
     * contains only a CR, this CR is removed before inserting. 
     */
    public static void insertDocumentElements( List elements, 
					       Document destDocument,
					       int destOffset,
					       AttributeSet defaultTextAttributes,
					       boolean removeLastCR )
	throws BadLocationException {
	
	// All elements are assumed to come from one document. Its styled-ness is taken from the last
	// element.
	int size = elements.size();
	boolean areStyledDocuments = false;
	StyledDocument srcDocument = null;
	if ( size != 0 ) {
	    Element lastElement = (Element)elements.get( size - 1);
	    areStyledDocuments = ( destDocument instanceof StyledDocument &&
				   lastElement.getDocument() instanceof StyledDocument);

	    if ( areStyledDocuments ) {
		srcDocument = (StyledDocument)lastElement.getDocument();
	    }
	    // This removes from the caller's list, so the list passed in is changed.
	    if( removeLastCR && isDummyCr( lastElement )  ) {
		// Remove last Element if it only contains a CR, do not copy
		// it into the destination document.
		elements.remove( size-1 );
	    }
	}
	// insert all elements
	int insertPos = destOffset;
	for ( int i = 0; i < elements.size(); ++i ) {
	    Element ele = (Element)elements.get(i);
	    AttributeSet attrib = ele.getAttributes();
 	  // use char level attributes referenced by leaf element
	    SimpleAttributeSet sas = new SimpleAttributeSet();
	    if ( defaultTextAttributes != null )   {
		// add default Attributes for all attribs
		sas.addAttributes( defaultTextAttributes );
	    }
	    // add leaf-specific character attributes (Italic, Bold, etc)
	    sas.addAttributes( attrib );
	    int offset = ele.getStartOffset();
	    int length = ele.getEndOffset() - offset;
	  // now copy the element's text into the destination document
	    // using the character attributes collected in sas
	    String para = ele.getDocument().getText(offset,  length );
	    // Each element is inserted right after the previously inserted one, starting at
	    // destOffset. For example, with destOffset 5, a first element of 4 characters lands at
	    // 5..8 and the next one starts at 9.
	    int pos = insertPos;
	    destDocument.insertString( pos, para, sas );
	    insertPos += para.length();
	    if ( areStyledDocuments && srcDocument != null ) {
		// copying paragraph attributes (i.e. alignment ) is only 
		// suppported for StyledDocuments
		Element paraElement = srcDocument.getParagraphElement(offset);
		AttributeSet paraAttributeSet = paraElement.getAttributes();
		// attach paragraph-specific attributes to the paragraph
		sas = new SimpleAttributeSet( paraAttributeSet );
		StyleConstants.setAlignment(sas, StyleConstants.getAlignment(paraAttributeSet) );
		((StyledDocument)destDocument).setParagraphAttributes( pos,
								       length, 
								       sas, 
								       true );
		}
	}
    }
    /**
     * True only for an element exactly one character long whose character is a control character,
     * below ' ', such as a newline.
     */
    private static boolean isDummyCr ( Element element ) {
	try { 
	    int start = element.getStartOffset();
	    int end = element.getEndOffset();
	    if ( end - start != 1 ) {
		 return false;
	    }
	    String s= element.getDocument().getText(start,1);
	    return (s.charAt(0) < ' ');
	} catch ( BadLocationException e ) {
	    // A bad location is rethrown as an unchecked IllegalArgumentException, keeping the
	    // original as cause.
	    RuntimeException re =
		new IllegalArgumentException( e.getMessage() );
	    re.initCause( e );
	    throw re;
	}
    }

    /**
     * creates a copy of document. The copy can be modified
     * independantly. An <code>HTMLDocument</code> is returned as is.
     * @param oldDocument the document to be copied.
     * @param fontModifier the modfier value for the font size.
     * @return the cloned document.
     * @throws BadLocationException if access to <code>oldDocument</code> fails
     * when copying text.
     */
     public static StyledDocument cloneDocument ( StyledDocument oldDocument, 
						  int fontModifier ) 
 	throws BadLocationException {

	// An HTMLDocument comes back as the same instance, so changes to it are not independent of the
	// original.
	if ( oldDocument instanceof HTMLDocument ) {
	    // do not clone HTML
	    return oldDocument;
	}

	  StyledDocument result;
	if ( oldDocument instanceof HTMLDocument ) {
	    result = new HTMLDocument();
	}
 	else {
	    // Other documents are copied into a new DefaultStyledDocument.
	    result = new DefaultStyledDocument();
	}
	  // For an HTMLDocument the named styles are copied
	  // first, before copying all elements
	if ( oldDocument instanceof HTMLDocument ) {
    	    Enumeration en = ((HTMLDocument)oldDocument).getStyleNames();
	    while( en.hasMoreElements() ) {
		String styleName = en.nextElement().toString();
		result.addStyle( styleName, 
				 oldDocument.getStyle( styleName ) );
 	    }
	} 
	// copy document contents into result
	appendDocument( oldDocument, result );
 	// The font change applies only to the copy. A fontModifier of 0 leaves sizes as copied.
 	if ( !(oldDocument instanceof HTMLDocument) ) {
 	    // do not modify font size of HTMLDocument
 	    modifyFontSize( result, fontModifier );
 	}
 	return result;
    }
    /**
     * dumps the complete contents and 
     * attributes of a Document to a string.
     * Caution: The generated string may be very long.
     *
     * @param doc the document which will be dumped 
     *
     * @return a string representing the content and attributes
     * of all elements in <code>doc</code>.
     */
    public static String dumpDocument(Document doc)
	throws BadLocationException
    {
        StringBuffer sb = new StringBuffer();
        Element[] rootElements = doc.getRootElements();
        // Covers every root element, not only the default root.
        for(int n = 0; n != rootElements.length; n++)
        {
            sb.append("\n* rootElement#" + (n + 1));
            dumpElement(doc, rootElements[n], sb, "  ");
        }
        return sb.toString();
    }
    /**
       Dumps an element and all its children and the content
       of each child
    */
    private static void dumpElement(Document doc,
                             Element element,
                             StringBuffer sb,  
                             String indent)
		    throws BadLocationException
    {
        sb.append("\n" + indent + element.getName()); 
        // Dump element's attributes
        sb.append(" {");
        AttributeSet aset = element.getAttributes();
        Enumeration en = aset.getAttributeNames();
        while(en.hasMoreElements())
        {
            Object key = en.nextElement();
            Object value = aset.getAttribute(key);
            sb.append(key + "=" + value + ", ");
        }
        sb.append("}");
        // Dump content
        int len = element.getEndOffset() - element.getStartOffset();
        if( len > 0 )
        {
            String s = doc.getText(element.getStartOffset(), len);
            // Replace unwantet control chracters
            s = s.replace('\n', ' ');
            s = s.replace('\t', ' ');
            // Truncate
            if( s.length() > 40)
            {
                // Text over 40 characters keeps the first 18 and the last 16 around " ... ". For
                // example, 50 characters become 39.
                s = s.substring(0, 18) + " ... " + 
                        s.substring(s.length() - 16);
            }
            sb.append("\n" + indent + "'" + s + "'");       
        }
        // Dump children of element
        indent += "  ";
        int count = element.getElementCount();
        for(int n = 0; n != count; n++)
        {
            dumpElement(doc, element.getElement(n), sb, indent);
        }
    }
    /**
       Returns all leaves of the passed element, added to <code>list</code>
       (a new list is created if <code>list</code> is null).
    */
    public static List getLeafElements(Element parent, List list)
    {
        // Passing null gets a new ArrayList. Otherwise leaves are appended to the given list.
        if (list == null) list = new ArrayList();
        list = getLeafElementsBody(parent, list);
        return list;
    }
    private static List getLeafElementsBody(Element parent, List list)
    {
        // Depth-first, so leaves come out in document order.
        for (int i = 0; i < parent.getElementCount(); i++)
        {
            Element e = parent.getElement(i);
            if (e.isLeaf()) list.add(e);
            else getLeafElements(e, list);
        }
        return list;
    }
    /**
       Adds all descendants of parent whose start offset lies in the
       offset/length range to <code>list</code>.
    */
    public static List getElementsInRange(Element parent, int offset, int length, List list)
    {
        // list must not be null. Children are searched even when their parent's start lies outside
        // the range.
        for (int i = 0; i < parent.getElementCount(); i++)
        {
            Element element = parent.getElement(i);
            int elemement_offset = element.getStartOffset();
            // The start offset must lie in [offset, offset+length), so an element starting exactly
            // at offset+length is excluded.
            if ((elemement_offset >= offset) && (elemement_offset < offset+length)) list.add(element);
            if (!element.isLeaf()) getElementsInRange(element, offset, length, list);
        }
        return list;
    }
}
