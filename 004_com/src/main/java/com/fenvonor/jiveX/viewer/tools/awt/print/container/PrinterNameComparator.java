/*
 * Orders printer configurations by name, ignoring case, which is the same order used for the
 * printer combo's names, so combo index i matches configuration i after sorting.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;

import java.util.Comparator;

class PrinterNameComparator implements Comparator<ClientPrinterConfiguration> {

	final PrintPreviewDialog owner;

	PrinterNameComparator(PrintPreviewDialog printpreviewdialog) {
		super();
		owner = printpreviewdialog;
	}

	@Override
	public int compare(ClientPrinterConfiguration ppc1,
			ClientPrinterConfiguration ppc2) {
		String s1 = ppc1.getName();
		String s2 = ppc2.getName();
		return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
	}
}
