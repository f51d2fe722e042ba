/*
 * Action that asks for a save by building a save event, tagging it with the editor's command
 * handler and dispatching it through the event registry.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.types.ResultEvent;
import com.fenvonor.jiveX.tools.ce.factory.StudyManagerEventFactory;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SaveAction extends ActionBase {
	final ResultEditor editor;	
	SaveAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
            /* Notify to save document */
            ResultEvent ev = StudyManagerEventFactory.createSaveEvent();
            // Setting the handler as the event source lets listeners tell which editor asked to be
            // saved; the event is only dispatched, and no document is written here.
            ev.setSource(editor.commandHandler);
            EventRegistry.dispatch(ev);
	}

	
}
