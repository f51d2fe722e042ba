/*
 * Menu entry that carries only its resource key and editor reference, with no action of its own.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class MenuAction extends ActionBase {
	final ResultEditor editor;	
	MenuAction(ResultEditor editor, String resourceKey) {
		super(resourceKey);
		this.editor=editor;
	}
}
