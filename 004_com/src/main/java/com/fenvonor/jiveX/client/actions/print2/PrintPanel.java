/*
 * A print panel that, after its first paint, queues a PanelRepaintTask on the event dispatch
 * thread so the action can reapply curved MPR state to the painted model.
 */
package com.fenvonor.jiveX.client.actions.print2;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

import java.awt.Graphics;

import javax.swing.SwingUtilities;

/**
 * Workaround print both with curved orientation
 */
class PrintPanel extends PrintableViewingSection {
    boolean pendingPaint = true;
    final PrintAction printAction;
    PrintPanel(PrintAction parentComp, MainAccessor mainAccessor, ViewingSectionModel panel,int printMode2, PageModel pageModel) {
        super(mainAccessor, panel, printMode2, pageModel);
        printAction=parentComp;    //curved requires parent comp        
    }

    public void paint(Graphics g) {
        super.paint(g);
        // The flag is cleared before queuing, so only the first paint schedules the task and later
        // repaints just paint.
        if (pendingPaint) {
            pendingPaint = false; //only once
            SwingUtilities.invokeLater(new PanelRepaintTask(this));
        }
    }    
}
