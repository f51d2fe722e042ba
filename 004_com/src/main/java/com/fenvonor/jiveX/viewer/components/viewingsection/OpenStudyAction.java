/*
 * Action fired from a menu item that carries a study UID. It looks the study up in the viewer's
 * study cache and asks the viewer to open it.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.resources.components.ActionMenuItem;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class OpenStudyAction extends ActionBase {

	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	OpenStudyAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The source must be an ActionMenuItem and the studyuid property must be a String, or the
		// casts throw. An unset property yields null.
		String studyuid = (String) ((ActionMenuItem)e.getSource()).getClientProperty("studyuid");
		// The lookup runs through the viewer model, the data manager and then the study cache.
		// Whatever the cache returns for the UID goes to openStudy unchanged.
		Study study = section.viewer.getViewerModel().getDataManager().getStudyCache().getStudy(studyuid);
		section.viewer.openStudy(study);
	}
}
