/*
 * Replaces ${name} placeholders in a document with values from a ValueResolver. Each leaf's text
 * is scanned from its end backward, so a replacement never shifts placeholders still to be handled
 * in that leaf. Document values are copied in through DocumentUtils.appendDocumentAt and other
 * values as their toString text, both with the leaf's attributes.
 */
package com.fenvonor.tools.text.document.template;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

import com.fenvonor.tools.text.document.DocumentUtils;

public class TemplateFiller
{
	
	public static void fill(Document target, ValueResolver resolver, boolean errorOnMissingValue)
		throws BadLocationException
	{
		// With errorOnMissingValue set, placeholders without a value are left in place rather than
		// removed.
		fillTemplate(target,resolver,errorOnMissingValue,"${","}");
	}
	
	
	
    private static void fillTemplate(Document target, ValueResolver resolver, boolean errorOnMissingValue, String prefix, String suffix)
    	throws BadLocationException
    {
    	// Leaves are collected once, before any edit.
    	List<Element> leafsVec = getLeafElements(target.getDefaultRootElement(), null);
        
    	for ( Element elem : leafsVec)
        {
            int offset = elem.getStartOffset();
            int len = elem.getEndOffset() - offset;
            String text = target.getText(offset, len);

            int last = len - 1;
            while(last > 0)
            {
                int start = text.lastIndexOf(prefix, last);
                if(start == -1)
                    break;
                int end = text.indexOf(suffix, start);
                // A suffix past last belongs to no placeholder here, so the search moves to just
                // before this prefix.
                if((end == -1) || (end > last))
                {
                    last = start - 1;
                    continue;
                }
                
                // The name between the delimiters is trimmed, so "${ name }" looks up "name".
                String name = text.substring(start + prefix.length(), end).trim();
                Object value = resolver.resolve(name);
                
                int insertOffset = offset + start;
                // For the leaf text "Hi ${name}!" at offset 0, start is 3 and end is 9, so
                // removeLen is 7. A value "Bob" goes in at 10, then the placeholder is removed,
                // leaving "Hi Bob!".
                int removeLen = end - start + suffix.length();
                if(value != null)
                {
                	if ( value instanceof Document)
                	{
                		DocumentUtils.appendDocumentAt((Document) value, target, insertOffset + removeLen, elem.getAttributes() );
                		
                	}
                	else
                		target.insertString(insertOffset + removeLen, value.toString(), elem.getAttributes());
                	// Removing only after inserting behind the placeholder puts the value exactly
                	// where the placeholder began.
                	target.remove(insertOffset, removeLen);
                }
                else if(!errorOnMissingValue)
                {
                    // remove the empty tag
                    target.remove(insertOffset, removeLen);
                }
                last = start - 1;
            }
        }
    }
    
    
    /**
     * Same depth-first leaf walk as DocumentUtils.getLeafElements. When leafs is null, it starts a
     * new list with room for 32 elements.
     */
    private static List getLeafElements(Element element, List leafs)
    {
        if(leafs == null)
            leafs = new ArrayList(32);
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
	
}
