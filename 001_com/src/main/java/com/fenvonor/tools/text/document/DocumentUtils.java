/*
 * Static helpers for Swing text documents: converting between byte arrays and documents through an
 * EditorKit, restyling every leaf element, copying leaf elements with their text and attributes
 * from one document into another, and printing the element tree as text. Most methods start from
 * getLeafElements, which walks the element tree depth-first and returns the leaves in document
 * order. The restyling and copying methods then act on each leaf's offset range. appendDocument2
 * and copyScaled go through appendDocumentAt into insertElements, which does the actual inserting.
 */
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
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;

public class DocumentUtils
{	
	/**
	 * Used only for the warning in appendDocument2.
	 */
	static private Logger logger = LoggerFactory.getInstance("jx.gui.doc.utils");
	
	/**
	 * Parses the whole byte array, from position 0, into a fresh document made by the kit's
	 * createDefaultDocument. Any failure, checked or not, comes back as a RuntimeException
	 * carrying the cause.
	 */
	static public Document readDocument(byte[] rawData, EditorKit kit)
	{
		try
		{
			Document doc = kit.createDefaultDocument();
			kit.read(new ByteArrayInputStream(rawData), doc, 0);
			return doc;
		}
		catch(Exception e)
		{
			throw new RuntimeException("Failed to create Document (" + e + ")", e);
		}
	}
	
	/**
	 * Serializes the full range, from 0 to the document's length, in the kit's format. Failures
	 * are wrapped in a RuntimeException with the cause.
	 */
	static public byte[] writeDocument(Document doc, EditorKit kit)
	{
		try
		{
			ByteArrayOutputStream bais = new ByteArrayOutputStream();
			kit.write(bais, doc, 0, doc.getLength());
			byte[] data = bais.toByteArray();
			return data;
		}
		catch(Exception e)
		{
			throw new RuntimeException("failed to create ByteArray:" + e, e);
		}
	}
	
    
    /** 
     * changes the font size of all leaf elements of a document by the given amount.
     */
    static public void changeFontSize(StyledDocument doc, int change)
    {
        // Zero returns at once, so the document is not touched.
        if(change == 0)
            return;
        Element root = doc.getDefaultRootElement();
        List leafs = getLeafElements(root, new Vector());
        
        for(int i = 0; i < leafs.size(); i++)
        {
            Element elem = (Element) leafs.get(i);
            AttributeSet oldSet = elem.getAttributes();
            SimpleAttributeSet newSet = new SimpleAttributeSet(oldSet);
            // The change is added in points, not scaled: a leaf at 12 with change -2 becomes 10.
            // StyleConstants reports 12 for a leaf with no size set, so such leaves end at 12 +
            // change.
            StyleConstants.setFontSize(newSet, StyleConstants.getFontSize(oldSet) + change);
            int offset = elem.getStartOffset();
            
            // False merges the new set into the existing character attributes over exactly this
            // leaf's range instead of replacing them.
            doc.setCharacterAttributes(offset, elem.getEndOffset() - offset, newSet, false);
        }
    }
    
    
    /**
     * Returns the smallest font size among all leaves. The search starts from 999, so a document
     * without leaves yields 999.
     */
    static public int minFontSize(StyledDocument doc)
    {
        int minSize = 999;
        
        Element root = doc.getDefaultRootElement();
        List leafs = DocumentUtils.getLeafElements(root, new Vector());
        
        for(int i = 0; i < leafs.size(); i++)
        {
            AttributeSet attrs = ((Element) leafs.get(i)).getAttributes();
            int size = StyleConstants.getFontSize(attrs);
            if(size < minSize)
                minSize = size;
        }
        return minSize;
    }
    
    
    /** setzt die Schriftart fuer das ganze Dokument */
    static public void setFontFamily(StyledDocument doc, String newName)
    {
        Element root = doc.getDefaultRootElement();
        List leafs = DocumentUtils.getLeafElements(root, new Vector());
        
        for(int i = 0; i < leafs.size(); i++)
        {
            Element elem = (Element) leafs.get(i);
            AttributeSet oldSet = elem.getAttributes();
            SimpleAttributeSet newSet = new SimpleAttributeSet(oldSet);
            
            // Leaves already in the requested family are skipped without an edit. newName must not
            // be null, since equals is called on it.
            if(newName.equals(StyleConstants.getFontFamily(oldSet)))
                continue;
            
            StyleConstants.setFontFamily(newSet, newName);
            int offset = elem.getStartOffset();
            
            doc.setCharacterAttributes(offset, elem.getEndOffset() - offset, newSet, false);
        }
    }
    
    
    /** so koennen dokumente kombiniert oder von anderen Docs koppiert werden */
	public static void appendDocument2(Document targetDoc, Document sourceDoc)
		throws BadLocationException
	{
		// The copy goes to the end of the second document. appendDocumentAt adds the first
		// document's leaves after the second one's current content, with no extra attributes.
		int offset = sourceDoc.getLength();
		// An HTMLDocument as the second argument only logs a warning with a stack trace; the copy
		// still runs.
		if((sourceDoc instanceof HTMLDocument))
		{
			RuntimeException ex = new RuntimeException("appendDocument() with target HTMLDocument not supported.");
			ex.fillInStackTrace();
			logger.warn(ex,ex);
		}
		appendDocumentAt(targetDoc, sourceDoc, offset,null);
	}
    
	
    /** fuegt die Leaf-Elemente des ersten Dokuments ab offset in das zweite Dokument ein. */
    static public void appendDocumentAt(Document target, Document source, int offset, AttributeSet attr)
    	throws BadLocationException
    {
        // Leaves are taken from the first argument, and insertElements writes them into the second
        // one, starting at offset.
        List sourceLeaves = getLeafElements(target.getDefaultRootElement(), new Vector());
		insertElements(sourceLeaves, source, offset,attr, false);
    }
    
	
    /** Fuegt die in "elemList" aufgefuehrten Leaf-Elements in das Document rein. */
    static public void insertElements(List elemList, Document target, int offset, AttributeSet attr,
        boolean trimEnd)
    	throws BadLocationException
    {
        // Each leaf's text is read from the leaf's own document and inserted at offset plus the
        // leaf's start, so leaves that follow each other land back to back. With offset 10, leaves
        // covering 0-5 and 5-8 go in at 10 and 15. Whether the styled path is used is decided from
        // the last leaf's document and then holds for all leaves.
        int count = elemList.size();
        StyledDocument styledSource = null;
        boolean isStyledDoc = false;
        if(count != 0)
        {
            Element lastEl = (Element) elemList.get(count - 1);
            isStyledDoc = (target instanceof StyledDocument)
                && (lastEl.getDocument() instanceof StyledDocument);
            if(isStyledDoc)    
            	styledSource = (StyledDocument) lastEl.getDocument();
            // drop a trailing newline element
            if(trimEnd && isNewlineElement(lastEl))
            {
                // This changes the caller's list in place.
                elemList.remove(count - 1);
            }
        }
        for(int i = 0; i < elemList.size(); i++)
        {
            Element elem = (Element) elemList.get(i);
            AttributeSet attributes = elem.getAttributes();
            SimpleAttributeSet inserting = new SimpleAttributeSet();
            
            // The given attr is the base, and the leaf's own attributes are added after it, so on
            // a clash the leaf's value wins.
            if(attr != null)
                inserting.addAttributes(attr);
            inserting.addAttributes(attributes);
            int start = elem.getStartOffset();
            int length = elem.getEndOffset() - start;
            target.insertString(offset + start,
                elem.getDocument().getText(start, length), inserting);
            
            if(isStyledDoc)
            {
                // Paragraph attributes are read at the leaf's start in its own document and then
                // set over the inserted range of the target, replacing the ones there.
                AttributeSet paraAttrs = styledSource.getParagraphElement(start).getAttributes();
            	SimpleAttributeSet sas = new SimpleAttributeSet(paraAttrs);
            	StyleConstants.setAlignment(sas, StyleConstants.getAlignment(paraAttrs));
        		((StyledDocument) target).setParagraphAttributes(offset + start, length, sas, true);
            }
        }
    }

    
    /**
     * True only for an element spanning exactly one character whose code is below 0x20, such as a
     * line end. A bad location is rethrown as IllegalArgumentException with the original cause.
     */
    private static boolean isNewlineElement(Element elem)
    {
        try
        {
            int start = elem.getStartOffset();
            if((elem.getEndOffset() - start) != 1)
                return false;
            String str = elem.getDocument().getText(start, 1);
            return (str.charAt(0) < 0x20);	// control character
        }
        catch (BadLocationException e)
        {
            RuntimeException ex = new IllegalArgumentException( e.getMessage() );
            ex.initCause(e);
            throw ex;
        }
    }

    
    /** Kopiert das Dokument in ein neues Dokument und veraendert dabei die Schriftgroesse.
     * Ein HTMLDocument wird unveraendert zurueckgegeben.
     * @param percentDiff Aenderung der Schriftgroesse
     */
    static public StyledDocument copyScaled(StyledDocument source, int percentDiff) throws BadLocationException
    {
    	// An HTMLDocument comes back as the same object, unscaled. Everything below handles a
    	// non-HTML source copied into a new DefaultStyledDocument.
    	if ( source instanceof HTMLDocument)
    		return source;
    	StyledDocument target = null;
        if(source instanceof HTMLDocument)
            target = new HTMLDocument();
        else
        	target = new DefaultStyledDocument();
        
        if(source instanceof HTMLDocument)
        {
        	Enumeration names = ((HTMLDocument) source).getStyleNames();
        	while(names.hasMoreElements())
            {
        		String name = names.nextElement().toString();
        		Style style = source.getStyle(name);
        		target.addStyle(name, style);
        	}
        }
        // The source's leaves are copied to the end of the still empty target, that is, from
        // position 0.
        appendDocument2(source, target);
    	// percentDiff is handed to changeFontSize, which adds it to each leaf's size in points.
    	if(!(source instanceof HTMLDocument))
    		changeFontSize(target, percentDiff);
    	return target;
    }

    
    /** liefert die Elementstruktur des Dokuments als Text */
    public static String toDebugString(Document doc)
    	throws BadLocationException
    {
    	// Each root element gets a heading numbered from 1, followed by its indented tree.
    	StringBuffer buf = new StringBuffer();
    	Element[] rootElements = doc.getRootElements();
    	for(int i = 0; i != rootElements.length; i++)
        {
    		buf.append("\n* rootElement#" + (i + 1));
    		appendElementTree(doc, rootElements[i], buf, "  ");
    	}
    	return buf.toString();
    }

    
    private static void appendElementTree(Document doc, Element rootElement,StringBuffer buf, String indent)
    	throws BadLocationException
    {
    	// Writes the element name, its attributes as name=value pairs and a one-line excerpt of
    	// its text. Then it recurses into each child two spaces deeper, covering the whole
    	// subtree.
    	buf.append("\n" + indent + rootElement.getName());
        buf.append(" {");
            
        AttributeSet attrSet = rootElement.getAttributes();
        for(Enumeration e = attrSet.getAttributeNames(); e.hasMoreElements();) 
        {
        	Object attrName = e.nextElement();
        	buf.append(attrName + "=" + attrSet.getAttribute(attrName) + ", ");
        }
        buf.append("}");
        
        // Inhalt inkl. Tabulatoren:
        int offset = rootElement.getStartOffset();
        int endOffset = rootElement.getEndOffset();
        int rootLen = endOffset - offset;
        if(rootLen > 0)
        {
            String cont = doc.getText(rootElement.getStartOffset(),rootLen);
            // Newlines and tabs become spaces, so the excerpt stays on one line.
            cont = cont.replace('\n',' ');
            cont = cont.replace('\t',' ');
            // Text over 40 chars is cut to its first 18 and last 16 chars joined by " ... ", so a
            // 50-char text prints as 39 chars.
            if(cont.length() > 40)
            	cont = cont.substring(0, 18) + " ... " + cont.substring(cont.length() - 16);
            buf.append("\n" + indent + "'" + cont + "'");
        }
        // noch die (indented) Unterelemente: 
        indent = indent + "  ";
        for (int i = 0, c = rootElement.getElementCount(); i != c; i++) 
        {
        	Element element = rootElement.getElement(i);
        	appendElementTree(doc, element, buf, indent);
        }
    }
    
    
	/**
	 * Collects the leaves below element in depth-first document order, appending them to leafs, or
	 * to a new ArrayList when leafs is null. Element itself is never added, so a lone leaf gives
	 * an empty list.
	 */
	static public List getLeafElements(Element element, List leafs)
	{
		if(leafs == null)
		    leafs = new ArrayList();
		return collectLeaves(element, leafs);
	}


	/**
	 * The recursion goes back through getLeafElements with the same list, so every level appends
	 * to one list.
	 */
	static private List collectLeaves(Element element, List leafs)
	{
		for(int i = 0; i < element.getElementCount(); i++)
		{
			Element el = element.getElement(i);
			if(el.isLeaf())
			    leafs.add(el);
			else
			    getLeafElements(el, leafs);
		}
		return leafs;
	}
    
	
	/**
	 * Adds every descendant, leaf or branch, whose start offset lies in [offset, offset + range)
	 * to result, parents before their children. Branches are searched even when they start outside
	 * the range. With offset 5 and range 3, elements starting at 5, 6 or 7 are taken; a range of 0
	 * takes none.
	 */
	public static List findElementsInRange(Element elem, int offset, int range, List result)
	{
	    for(int i = 0; i < elem.getElementCount(); i++)
		{
			Element el = elem.getElement(i);
			int start = el.getStartOffset();
			if((start >= offset) && (start < offset + range))
			    result.add(el);
			if(!el.isLeaf())
			{
			    findElementsInRange(el, offset, range, result);
			}
		}
		return result;
	}

}
