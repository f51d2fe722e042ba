/*
 * Runnable that showFrame queues on the event thread after setting a wait cursor; when run, it
 * puts the default cursor on the editor manager's main frame, as both cursor and current cursor.
 */
package com.fenvonor.jiveX.viewer.components.cine.view;

import java.awt.Cursor;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;

class CursorResetTask implements Runnable {
	

    final CineViewportUpdater viewportUpdater;
    
    CursorResetTask(CineViewportUpdater viewportUpdater) {
        this.viewportUpdater = viewportUpdater;
    }
    
    public void run() {
    	
    	Cursor cursor = CursorFactory.getDefaultCursor();
        viewportUpdater.editorManager.getMainFrame().setCursor(cursor);
        viewportUpdater.editorManager.getMainFrame().setCurrentCursor(cursor);

    }
    
}
