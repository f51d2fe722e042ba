package com.fenvonor.jiveX.viewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * The printer of the test machine, found by the Java print service lookup (META-INF/services): javax.print's
 * PostScript printer that writes into a file, installed while a test has given it a file; else the machine has no
 * printer.
 */
public class FilePrinterLookup extends PrintServiceLookup {

	private static OutputStream out;
	/**
	 * One printer for the test run, writing into the file given last: the viewer starts a print on the printer it
	 * printed on last (PrintJobRegistry), as a machine's printer stays the same.
	 */
	private static final StreamPrintService printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					out.write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
				}
			});

	/** Installs the PostScript file printer that writes into the file. */
	public static synchronized void printTo(File file) throws IOException {
		out = new FileOutputStream(file);
	}

	/** Removes the printer and closes its file. */
	public static synchronized void remove() throws IOException {
		if (out != null) {
			out.close();
			out = null;
		}
	}

	@Override
	public synchronized PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		return out != null && (flavor == null || printer.isDocFlavorSupported(flavor))
				? new PrintService[] { printer } : new PrintService[0];
	}

	@Override
	public synchronized PrintService[] getPrintServices() {
		return out != null ? new PrintService[] { printer } : new PrintService[0];
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public synchronized PrintService getDefaultPrintService() {
		return out != null ? printer : null;
	}
}
