package com.fenvonor.tools.text.document.replacer;

import com.fenvonor.tools.text.document.DocumentUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

public class DocumentReplacer {
    /**
     * replaces markes in document by values obtained from DocumentReplacerInterface.
     * Markes have to be embedded in ${ and } (i.e. like unix shell syntax).
     * The string between ${ and } will be used to get the replacement
     * value from documentReplacer.
     * @param document the document to be changed. The document is changed
     * in place.
     * @param documentReplacer the interface to get replacement values for
     * marker strings (i.e ${stringReplacerKey})
     * @param keepMissingTag if false, then remove tag like ${tagname}
     * if the data source did not return a replacement value for them.
     */
    public static void replace( Document document, 
				DocumentReplacerInterface documentReplacer,
				boolean keepMissingTag )
	throws BadLocationException {
	replace( document, documentReplacer, keepMissingTag, "${", "}" );
    }
    private static void replace( Document document, 
				 DocumentReplacerInterface documentReplacer,
				 boolean keepMissingTag, 
				 String startString, String endString ) 
	throws BadLocationException
    {
	// Markers are searched per leaf, so a marker split across two leaves is not found.
	List elements = getLeafElements( document.getDefaultRootElement(), null);
	Iterator elementIterator = elements.iterator();
	
	while ( elementIterator.hasNext() ) {
	    Element element = (Element)elementIterator.next();
	    int startOffset = element.getStartOffset();
	    int endOffset   = element.getEndOffset();
	    int len = (endOffset - startOffset);
	    String text =  document.getText( startOffset, len );
	    int posStart = 0;
	    int posEnd = 0;
	    // Each leaf is scanned from its end toward its start. Changes made there do not move the
	    // earlier text still to be scanned in the snapshot text.
	    for ( int pos = len - 1; 
		  pos > 0; 
		  pos = posStart - 1 ) {
		posStart = text.lastIndexOf( startString, pos );
		if ( posStart == -1 ) {
		    // not - found, continue with next element
		    break;
		}
		posEnd = text.indexOf( endString, posStart );
		// The closing marker must lie inside the part being searched. If not, the scan moves on to
		// text before this start marker.
		if ( posEnd == -1 || posEnd > pos) {
		    // not found, no replacement
		    continue;
		}
		// found a replacement:
		String key = text.substring( posStart+ startString.length(), posEnd );
		// Whitespace inside the marker is ignored, so "${ name }" asks for "name".
		key = key.trim();
		Object value = documentReplacer.getDocumentReplacerValue( key );
		int insertStartPos = startOffset + posStart;
		int removeLength = posEnd - posStart + endString.length();
		if ( value == null ) {
		    if ( !keepMissingTag ) {
			document.remove( insertStartPos, removeLength);
		    }
		}		
		else {
		    // Replacement value found
		    if ( value instanceof Document ) {
			// need to insert Document
			DocumentUtilities.insertDocument( (Document)value,
							  document, 
							  insertStartPos + removeLength,
							  element.getAttributes() );
		    }
		    else {
			 // plain String or other value
			document.insertString(insertStartPos + removeLength,
					      value.toString(),
					      element.getAttributes());
		    }
		    // The value was inserted just after the marker. Removing the marker now leaves the
		    // value where the marker began.
		    document.remove( insertStartPos, removeLength );
		}
	    } // for
 	} // while		
    }
    /**
     * Leaves in document order. A null list starts a new one.
     */
    private static List getLeafElements ( Element parent, List list) {
	if ( list == null ) {
	    list = new ArrayList(32);
	}
 	for (int i = 0; i < parent.getElementCount(); i++) {
 	    Element e = parent.getElement(i);
 	    if ( e.isLeaf() ) {
		list.add( e );
	    }
	    else {
		getLeafElements(e, list);
	    }
 	}
	return list;
    }
}
