/*
 * OK button action. It first saves the combo and matrix choices into the active printer
 * configuration. In DICOM mode it records the printer name on the series context. For printers
 * that support the requested image size, it also checks every image of every shown section for
 * usable pixel spacing. A missing or manually set spacing shows a warning and keeps the dialog
 * open; otherwise the true size warning is shown. Finally the result is set to 1 and the dialog is
 * hidden.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class OkPrintAction extends ActionBase {
	final PrintPreviewDialog owner;

	OkPrintAction(PrintPreviewDialog printpreviewdialog, String s) {
		super(s);

		owner = printpreviewdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.storePrinterConfiguration(owner.currentPrinterIndex);

		if (owner.isDicomMode()) {
			String printerName = owner.printerCombo.getSelectedItem().toString();
			owner.seriesContext.setPrinterName(printerName);

			if (owner.printerConfigurations[owner.currentPrinterIndex] != null
					&& owner.printerConfigurations[owner.currentPrinterIndex]
							.isSupportsRequestedImageSize()) {
				PrintableViewingSection[] selectedPanels = owner
						.getSelectedPanels();

				boolean showWarning = false;
				if (selectedPanels != null) {
					for (int i = 0; i < selectedPanels.length; i++) {
						ImageCollection ics = selectedPanels[i].getViewingSection()
								.getImages();
						for (int j = 0; j < ics.size(); j++) {
							DicomImage dicomImage = ics.getImage(j);
							boolean hasPixelSpacing = dicomImage.getGeometry().getPixelSpacing()
									.isValid();
							// A manually set pixel spacing counts as missing, even when the
							// geometry reports a valid one.
							if (dicomImage.properties.get("manualPixelSpacingX") != null) {
								hasPixelSpacing = false;
							}
							if (!hasPixelSpacing) {
								showWarning = true;
							}
						}
					}
				}

				if (showWarning) {
					String message = owner.resources
							.getResourceString("truesizeprintnopixelspacing");
					VisusOptionPane.showMessageDialog(owner, message, "",
							JOptionPane.WARNING_MESSAGE);
					// Returns before the result is set, so the dialog stays open.
					return;
				}
				PrintPreviewDialog.showTrueSizeWarning(owner, owner.resources);
			}
		}
		owner.result = 1;
		owner.hideDialog();
	}
}
