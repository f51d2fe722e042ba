/*
 * A JTextPane that can also be created directly around a given styled document.
 */
package com.fenvonor.jiveX.tools.appinfo;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

class InfoDialogTextPane extends JTextPane
{
    public InfoDialogTextPane()
    {
        super();
    }

    public InfoDialogTextPane(StyledDocument doc)
    {
        this();

        setStyledDocument(doc);
    }
}
