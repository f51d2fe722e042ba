/*
 * Tree node holding display text and an optional DicomElement; root and item nodes keep the
 * element null.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.data.DicomElement;

import javax.swing.tree.DefaultMutableTreeNode;

public class ElementNode extends DefaultMutableTreeNode
{
    private DicomElement element = null;

    public ElementNode( String text)
    {
        super( text);
    }

    public void setElement( DicomElement el)
    {
        element = el;
    }

    public DicomElement getElement()
    {
        return element;
    }
}
