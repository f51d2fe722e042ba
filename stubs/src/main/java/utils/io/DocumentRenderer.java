// Stand-in for the DocumentRenderer print helper (utils.io), which no registry serves: prints the document of an editor pane page by page with java.awt.print.
package utils.io;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;

public class DocumentRenderer implements Printable
{
	/** Index of the page printed last, -1 before printing. */
	protected int currentPage = -1;

	/** Top of the printed page in document coordinates (scaled). */
	protected double pageStartY = 0;

	/** Bottom of the printed page in document coordinates (scaled). */
	protected double pageEndY = 0;

	/** Page format the document is printed with. */
	protected PageFormat pFormat;

	/** Printer job the document is printed by. */
	protected PrinterJob pJob;

	private JEditorPane pane;

	public DocumentRenderer()
	{
		pJob = PrinterJob.getPrinterJob();
		pFormat = pJob.defaultPage();
	}

	/**
	 * Prints the document shown by the pane, after the print dialog.
	 */
	public void print(JEditorPane editorPane)
	{
		JEditorPane copy = new JEditorPane();
		copy.setContentType(editorPane.getContentType());
		copy.setDocument(editorPane.getDocument());
		pane = copy;
		printDialog();
	}

	/**
	 * Shows the print dialog and prints when it is confirmed.
	 */
	protected void printDialog()
	{
		if (pJob.printDialog())
		{
			pJob.setPrintable(this, pFormat);
			try
			{
				pJob.print();
			}
			catch (PrinterException e)
			{
				pageStartY = 0;
				pageEndY = 0;
				currentPage = -1;
			}
		}
	}

	/**
	 * The document is laid out at the width of the printable area and cut into pages of its
	 * height.
	 */
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	{
		if (pane == null)
		{
			return NO_SUCH_PAGE;
		}
		int width = (int) pageFormat.getImageableWidth();
		pane.setSize(new Dimension(width, Integer.MAX_VALUE / 2));
		pane.setSize(new Dimension(width, pane.getPreferredSize().height));
		double pageHeight = pageFormat.getImageableHeight();
		double start = pageIndex * pageHeight;
		if (start >= pane.getHeight())
		{
			return NO_SUCH_PAGE;
		}
		currentPage = pageIndex;
		pageStartY = start;
		pageEndY = Math.min(start + pageHeight, pane.getHeight());
		Graphics2D g = (Graphics2D) graphics.create();
		try
		{
			g.translate(pageFormat.getImageableX(), pageFormat.getImageableY() - start);
			g.setClip(0, (int) start, width, (int) (pageEndY - start));
			pane.paint(g);
		}
		finally
		{
			g.dispose();
		}
		return PAGE_EXISTS;
	}
}
