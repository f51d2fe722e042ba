/*
 * Report line whose print opens an RVEvent inspector dialog over the main frame; one dialog is
 * kept in a static field and reused across calls.
 */
package com.fenvonor.jiveX.viewer.rvevent;

import com.fenvonor.jiveX.tools.ce.persistence.RVEventInspector;
import com.fenvonor.jiveX.tools.report.LineReport;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;

import java.awt.Dialog;
import java.awt.Frame;

public class RvEventDialogAction implements LineReport {

	private static RVEventInspector dialog;

	@Override
	public String getHeader() {
		return "rvEvent";
	}

	@Override
	public String getFooter() {
		return "\u00d6ffnet einen Dialog um RVEvents darzustellen.";
	}

	@Override
	public void print(Object[] args) {
		if (args == null || args.length == 0) {
			return;
		}
		// The first argument must be a ModelAccessor, or the cast fails.
		ModelAccessor modelAccessor = ((ModelAccessor) args[0]);
		Frame parent = SwingComponentUtils.findFrame(modelAccessor.getMainAccessor().getImageWorkspace());
		showDialog(parent);
	}

	public static void showDialog(Frame parent) {
		// Created only on the first call, so later parent frames are ignored.
		if (dialog == null) {
			dialog = new RVEventInspector(parent);
			// Keeps the dialog usable while application-modal dialogs are open.
			dialog.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		}

		dialog.setVisible(true);
		// Brings an already visible dialog forward.
		dialog.toFront();
	}

}
