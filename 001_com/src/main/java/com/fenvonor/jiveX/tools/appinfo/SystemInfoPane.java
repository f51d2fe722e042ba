/*
 * Presents the system info in two forms. createPane renders SystemInfo's HTML in a read-only
 * styled pane inside a wheel-scrolling pane, and getText returns SystemInfo's plain text. Each
 * call builds a new SystemInfo with this class's logger, so the values are collected again every
 * time.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.views.widgets.FixedHtmlEditorKit;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Provides presentations of the system's infos.
 */
public class SystemInfoPane {

    // file-scope ///////////////////////////////////////////////////////////////

    /**
     * Provides access to this dialogs logging facilities.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.client.systeminfo");


    // class-scope //////////////////////////////////////////////////////////////

    // No instances needed
    private SystemInfoPane(){}


    public static JScrollPane createPane() {
        StyledTextPane text = new StyledTextPane();
        ComponentNames.nameTextComponent(text, "InfoDialogSystemInfosTextPane");
        text.setContentType("text/html");
        // Set after the content type, because setContentType installs the default kit for
        // text/html; this line then replaces it with FixedHtmlEditorKit.
        text.setEditorKit(new FixedHtmlEditorKit());
        text.setEditable(false);
        // An opening html tag is placed in front of whatever buildHtml returns before the text is
        // set.
        text.setText("<html>" + new SystemInfo(logger).buildHtml());
        // Moves the caret to the start, so the scroll pane opens at the top of the text.
        text.setCaretPosition( 0 );
        JScrollPane scrollPane = new WheelScrollPane(text);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    public static String getText() {
        return new SystemInfo(logger).buildText();
    }


}
