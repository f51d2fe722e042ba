/*
 * Callback interface that receives ResultEditorEvent notices from a result editor.
 */
package com.fenvonor.jiveX.tools.result.editor;

import java.util.EventListener;

public interface ResultEditorListener extends EventListener {

    public void handleResultEvent(ResultEditorEvent e);

}
