package com.fenvonor.jiveX.viewer.tools.awt.print;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.BookModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.renderer.PagePainter;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.FilmUtil;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.PrintJobRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.NamedThread;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.print.attribute.Attribute;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * PrintService prints page models with the system printer job. On doPrint()
 * it starts the print job, which paints every page of the printed document
 * page by page.
 * 
 * 
 */
public class PrintService2 implements Printable, PrintConstants {

	private static Logger LOG = LoggerFactory
			.getInstance("Print.Renderer.PrintService");

	/**
	 * Page units are 1/72 inch, so 35 is about 12.3 mm. The horizontal margin used below is
	 * MARGIN_Y + 2 = 37, about 13.1 mm.
	 */
	private static final int MARGIN_Y = 35;
	private static final int FIT_MODE = 2;

	protected volatile ProgressDialogModel progressDialog = null;

	/**
	 * This holds the most recently constructed service, so getDefaultPageFormat validates against
	 * that job. dispose() on any instance sets it back to null.
	 */
	private static PrintService2 instance = null;

	/**
	 * the java system printer that has to be used
	 */
	protected PrinterJob printerJob;

	protected PageModel settings;

	/**
	 * PagePainter paints pages depending on passed settings
	 */
	private PagePainter pagePainter;

	private IconResourceManager resources;

	private Component parentComponent = null;

	public PrintService2(PageModel settings) {
		this(settings, "jivex printjob");
	}

	/**
	 * Order matters: the job must exist before initialize() binds this Printable to it, and only a
	 * fully initialized service is published and registered.
	 */
	public PrintService2(PageModel settings, String jobname) {
		this.settings = settings;
		printerJob = PrinterJob.getPrinterJob();
		printerJob.setJobName(jobname);
		initialize();
		instance = this;
		PrintJobRegistry.getInstance().register(printerJob);
	}

	private void initialize() {
		bindPrintable();
		pagePainter = new PagePainter(settings);

		LOG.info("PrintService initialized!");
		resources = ResourceCache.getBundle(ResourcePath.PRINTPREVIEWDIALOG);
	}

	private void bindPrintable() {
		// With the default format, this class does not bind itself to the job. doPrint() calls
		// this again, so a format changed after construction is picked up.
		if (!settings.isUseDefaultFormat()) {
			printerJob.setPrintable(this, settings.getPageFormat());
		}
	}

	/**
	 * @param component
	 *            parent of the progress dialog
	 */
	public void setParentComponent(Component component) {
		parentComponent = component;
	}

	public PrinterJob getPrinterJob() {
		return printerJob;
	}

	/**
	 * Shows a "No Printer found" message. On systems other than Windows
	 * without Java 6 or later an additional CUPS hint is appended.
	 */
	public void showNoPrinterMessage() {
		String title = resources.getResourceString("noprinter.message.title");
		String message = resources.getResourceString("noprinter.message.text");
		// The CUPS hint is appended only off Windows on Java versions before 6.
		if (!OSVersion.isWindows() && !JavaVersion.isJava16orLater()) {
			message += resources
					.getResourceString("noprinter.cupsjava16.message.text");
		}
		String closeButtonText = UIManager.getDefaults().getString(
				"OptionPane.okButtonText");
		Object[] options = { closeButtonText };
		VisusOptionPane.showOptionDialog(null, message, title,
				0, 0,
				null, options, options[0]);
	}

	/**
	 * Returns the page format to print with. If <tt>applyDefaultFormat</tt> is
	 * set the predefined "DEFAULT" format is used; otherwise the settings' page
	 * format (or the printer's default page) is validated by the printer and
	 * margins are applied depending on the fit mode of the settings.
	 * 
	 * @param applyDefaultFormat
	 * @param settings
	 * @return the resulting page format
	 */
	public static PageFormat getDefaultPageFormat(
			boolean applyDefaultFormat, PageModel settings)
	{
		PageFormat pageFormat = null;

		if (applyDefaultFormat)
		{
			pageFormat = FilmUtil.createPageFormat("DEFAULT");
		}
		else
		{
			PrinterJob printerJob = null;

			if (instance != null) {
				printerJob = instance.getPrinterJob();
			}
			else {
				printerJob = PrinterJob.getPrinterJob();
			}

			// If the settings carry no format, the printer's default page is used instead.
			if (settings.getPageFormat() == null) {
				pageFormat = printerJob.defaultPage();
			} else {
				pageFormat = settings.getPageFormat();
			}

			if (LOG.infoIsEnabled())
			{
				LOG.info("default page format read from printer: " + formatPageFormat(pageFormat));
			}

			// find out the minimum margin by printer MARGIN we add these margins
			// later to match the mode
			// like "fit page" and so forth

			Paper paperTempTCM = pageFormat.getPaper();
			boolean fitpage = (settings.getMode() == PageModel.FIT_PAGE);
			// Boolean.getBoolean is true only when the system property equals "true", so
			// validating against printer minimum margins is the default path.
			if (!Boolean.getBoolean("jx.validatePageWO.disabled"))
			{
				// validate a full-size clone so the original paper keeps its size
				Paper clonedPaper = (Paper)paperTempTCM.clone();
				// The full paper is offered as imageable, so validatePage shrinks it to the
				// printer's hardware margins and those margins can be read back.
				clonedPaper.setImageableArea(0, 0, paperTempTCM.getWidth(), paperTempTCM.getHeight());
				pageFormat.setPaper(clonedPaper);
				PageFormat validatedPageFormat = printerJob.validatePage(pageFormat);
				Paper paperValTCM = validatedPageFormat.getPaper();
				// The larger of the two printer offsets is used on all four sides.
				double minMargin = Math.max(paperValTCM.getImageableX(), paperValTCM.getImageableY());
				// Example: with a printer minimum of 18, fit page uses 18 everywhere. Otherwise it
				// uses max(18, 37) = 37 horizontally and 35 vertically, so a 612 x 792 sheet keeps
				// 538 x 722 imageable.
				double marginHoriz = (fitpage == true) ? minMargin :  Math.max(minMargin, MARGIN_Y+2);
				double marginVert = (fitpage == true) ? minMargin :  Math.max(minMargin, MARGIN_Y);

				paperTempTCM.setImageableArea(marginHoriz, marginVert, paperTempTCM.getWidth() - 2*marginHoriz, paperTempTCM.getHeight() - 2*marginVert);
				// apply the computed margins
				pageFormat.setPaper(paperTempTCM);
			}
			else
			{
				if (fitpage)
				{
					paperTempTCM.setImageableArea(0,0,paperTempTCM.getWidth(),paperTempTCM.getHeight());
				}
				else
				{
					// Here fixed margins are set without knowing the printer minimum, and
					// validatePage may move them afterwards.
					paperTempTCM.setImageableArea(MARGIN_Y+2, MARGIN_Y, paperTempTCM.getWidth()-2*(MARGIN_Y+2), paperTempTCM.getHeight()-2*MARGIN_Y);
				}
				pageFormat.setPaper(paperTempTCM);

				LOG.warn("currentPage:" + formatPageFormat(pageFormat));
				PageFormat p = printerJob.validatePage(pageFormat);

				if (p.getWidth() != pageFormat.getWidth() ||
						p.getHeight() != pageFormat.getHeight() ||
						p.getImageableWidth() != pageFormat.getImageableWidth() ||
						p.getImageableHeight() != pageFormat.getImageableHeight() ||
						p.getImageableX() != pageFormat.getImageableX() ||
						p.getImageableY() != pageFormat.getImageableY())
				{
					LOG.warn("validating PageFormat with printer settings: adjusting settings\n\tfrom " + formatPageFormat(pageFormat) + "\n\tto " + formatPageFormat(p));
				}

				// The validated format always wins; the difference above is only logged.
				pageFormat = p;
			}
		}

		if (LOG.debugIsEnabled())
		{
            LOG.debug("getDefaultPage() ="+formatPageFormat(pageFormat));			
		}
		return pageFormat;
	}

	private static String formatPageFormat(PageFormat pageFormat)
	{
		if (pageFormat == null)
			{ return null; }
		String ret = ((pageFormat.getOrientation() == PageFormat.LANDSCAPE) ? "LANDSCAPE" : "HORIZONTAL");
		// Dividing by 72 converts points to inches, for example 612 -> 8.5.
		ret +=" size="+(pageFormat.getWidth() / 72.0)+" x "+(pageFormat.getHeight() / 72.0);
		ret +=" imageable=("+(pageFormat.getImageableX() / 72.0)+","+(pageFormat.getImageableY() / 72.0)+") "+(pageFormat.getImageableWidth() / 72.0)+" x "+(pageFormat.getImageableHeight() / 72.0)+" Inch";
		ret +="\n\tpaper="+formatPaper(pageFormat.getPaper());
		return ret;
	}
	
	private static String formatPaper(Paper paper)
	{
		if (paper == null)
		{
			return null;
		}
		String ret = " size="+(paper.getWidth() / 72.0)+" x "+(paper.getHeight() / 72.0);
		ret +=" imageable=("+(paper.getImageableX() / 72.0)+","+(paper.getImageableY() / 72.0)+") "+(paper.getImageableWidth() / 72.0)+" x "+(paper.getImageableHeight() / 72.0)+" Inch";
		return ret;
	}

	/**
	 * Fires a new print job by {@link PrinterJob#print()}. Documents with
	 * more than one page are printed in a separate thread while a progress
	 * dialog is shown.
	 * 
	 * @throws PrinterException
	 */
	public void doPrint(int priority) throws PrinterException
	{
		bindPrintable();

		if (LOG.debugIsEnabled())
		{
			Attribute[] attrib = printerJob.getPrintService().getAttributes().toArray();
			StringBuffer sb = new StringBuffer(); 
			for (int i=0; i < attrib.length; i++) {
				sb.append("\t"+attrib[i].getName()+" "+attrib[i].toString()+"\n");
			}
			LOG.debug("printServiceAttrib=\n"+sb.toString());
		}
		
        try
        {
            // block client integration while printing
            setClientIntegrationBlocked(true);
    
            // Only books with more than one page get the printer thread and progress dialog.
            // Everything else prints synchronously on the calling thread.
            if (settings instanceof BookModel &&
                ((BookModel) settings).getTotalPages() > 1)
            {
                // The dialog is built with invokeAndWait, so this path must not run on the event
                // dispatch thread. The printer thread is started once the dialog exists.
                createProgressDialog();
    
                PrinterThread printerThread = startPrinterThread(priority);
    
                // Interrupts are swallowed, so this call returns only once the printer thread has
                // finished.
                while (printerThread.isRunning())
                {
                    try
                    {
                        Thread.sleep(300);
                    }
                    catch (InterruptedException e)
                    {
                        // ignore
                    }
                }
    
                Throwable thrown = printerThread.getError();
    
                // Only memory errors reach the caller; any other failure is logged and doPrint
                // returns normally. A printer abort is never stored.
                if (thrown instanceof OutOfMemoryError)
                {
                    // rethrow the memory error raised in the printer thread
                    throw (OutOfMemoryError) thrown;
                }
                if (thrown != null)
                {
                    LOG.error("Error in printer thread: " + thrown, thrown);
                } 
            }
            else
            {
                this.printerJob.print();
            }
        }
        finally 
        {
            // release client integration
            setClientIntegrationBlocked(false);
            closeProgressDialog();
        }
	}

	/**
	 * The priority must lie within Thread.MIN_PRIORITY..MAX_PRIORITY (1..10), or setPriority
	 * throws IllegalArgumentException.
	 */
	protected PrinterThread startPrinterThread(int priority) {
		PrinterThread printerThread = new PrinterThread(printerJob);

		printerThread.setPriority(priority);
		printerThread.start();

		return printerThread;
	}

	/**
	 * Creates a new {@link ProgressDialogModel} with some predefined settings.
	 * 
	 * @throws PrinterException
	 */
	private void createProgressDialog() throws PrinterException {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					String title = resources
							.getResourceString("PROGRESS_TITLE");
					String message = resources
							.getResourceString("PROGRESS_NOTE");
					progressDialog = new ProgressDialogModel(parentComponent,
							title, null, message, 0, 100, true);
					// Zero delay and threshold make the dialog appear at once; 1 of 0..100 shows
					// that work has started.
					progressDialog.setOpenDelay(0);
					progressDialog.setOpenThreshold(0);
					progressDialog.setValue(1);
				}
			});
		} catch (InvocationTargetException e) {
			throw new PrinterException("Cannot create VisusProgressMonitor");
		} catch (InterruptedException e) {
			throw new PrinterException("Cannot create VisusProgressMonitor");
		}
	}

	/**
	 * The class is looked up by name so printing works when it is absent; any failure is logged
	 * and printing continues.
	 */
	private void setClientIntegrationBlocked(boolean blocked) {
		try {
			Class integrationControlClass = Class
					.forName("com.fenvonor.jiveX.client.rv.reviewinterface.JiveReviewSocketCommandListener");
			Method method = integrationControlClass
					.getMethod((blocked) ? "blockClientIntegration"
							: "releaseClientIntegration");
			// The methods are static and take no arguments, hence the null target.
			method.invoke(null);
		} catch (Exception e) {
			LOG.error("Problem during block/release of ClientIntegrationInteface",e);
		}
	}

	/**
	 * Paints the given page and updates the progress dialog.
	 */
	public int print(Graphics g, PageFormat pageFormat, int page) {
		// The job calls this with 0-based page indices and may call it more than once per page, so
		// everything here must give the same result on a repeated call.
		if (settings instanceof BookModel) {
			int totalPages = ((BookModel) settings).getTotalPages();

			// Stop if number page greater than total pages
			if (page >= totalPages) {
				this.closeProgressDialog();
				return NO_SUCH_PAGE;
			}

			// Cancelling closes the dialog, which nulls it, and the check below then ends the job
			// at this page. The job itself is cancelled only if jx.print.cancel is "true".
			if (totalPages > 1) {
				// If user hits cancel button we stop printing.
				if (this.progressDialog != null && progressDialog.isCancelled()) {
					this.closeProgressDialog();

					if (printerJob != null
							&& Boolean.getBoolean("jx.print.cancel"))
						printerJob.cancel();
				}

				// A multi-page book printed without a dialog produces no pages, so such books must
				// go through doPrint.
				if (progressDialog == null)
					return NO_SUCH_PAGE;
			}
		}
		if (settings == null || settings.getPageFormat() == null) {
			// nothing to print
			this.closeProgressDialog();
			return NO_SUCH_PAGE;
		}

		// The settings' own format is used here, not the pageFormat passed in by the job.
		Rectangle2D imageableRectangle = new Rectangle2D.Double(settings
				.getPageFormat().getImageableX(), settings.getPageFormat()
				.getImageableY(), settings.getPageFormat().getImageableWidth(),
				settings.getPageFormat().getImageableHeight());

		// The page area is offset by the imageable origin. Example: imageable at (36,36) and page
		// area (10,20, 500 x 700) give (46,56, 500 x 700).
		Rectangle2D paperRectangle = new Rectangle2D.Double(imageableRectangle
				.getX()
				+ settings.getPageArea().getX(), imageableRectangle.getY()
				+ settings.getPageArea().getY(), settings.getPageArea()
				.getWidth(), settings.getPageArea().getHeight());

		if (settings instanceof BookModel && progressDialog != null) {
			int totalPages = ((BookModel) settings).getTotalPages();

			if (totalPages > 1) {
				// Each page counts 100 steps. Page index 2 of 5 gives maximum 500 and value 299.
				progressDialog.setMaximum(totalPages * 100);
				progressDialog.setMessage(resources
						.getResourceString("PROGRESS_NOTE")
						+ " " + (page + 1) + " / " + totalPages);
				progressDialog.setValue((page + 1) * 100 - 1);
			}
		}
		if (!pagePainter.paintPage2(page, (Graphics2D) g, imageableRectangle,
				paperRectangle)
				|| (!(settings instanceof BookModel) && page > 0)) {
			this.closeProgressDialog();
			return NO_SUCH_PAGE;
		}
		return PAGE_EXISTS;
	}

	/**
     * Closes a previous created {@link ProgressDialogModel}.
     */
    protected void closeProgressDialog() {
        // A local copy is taken because both the printer thread and the caller close the dialog,
        // and the field may be nulled in between.
        ProgressDialogModel progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.close();
            this.progressDialog = null;
        }
    }

    /**
     * Cancels the printing of this service: its printer job is cancelled and the progress dialog
     * closed.
     */
    public void cancel() {
        if (printerJob != null) {
            printerJob.cancel();
        }
        closeProgressDialog();
    }

    public void dispose() {
        // Unregistration happens first, while printerJob is still set.
        PrintJobRegistry.getInstance().unregister(printerJob);
		if (pagePainter != null) {
			pagePainter.release();
			pagePainter = null;
		}
		closeProgressDialog();
		if (instance != null) {
			instance = null;
		}
		if (printerJob != null) {
			this.printerJob = null;
		}
		if (settings != null) {
			this.settings = null;
		}
	}

	class PrinterThread extends NamedThread {

		private PrinterJob job;
		private Throwable error = null;

		private volatile boolean running = true;

		public PrinterThread(PrinterJob job) {
			super("PrinterThread");

			this.job = job;
		}

		public Throwable getError() {
			return error;
		}

		public boolean isRunning() {
			return running;
		}

		@Override
		public void run() {
			this.running = true;

			try {
				if (job != null) {
					if (PrintService2.this.settings instanceof BookModel) {
						int totalPages = ((BookModel) PrintService2.this.settings)
								.getTotalPages();

						if (totalPages > 1) {
							// wait until the progress dialog exists
							while (PrintService2.this.progressDialog == null) {
								Thread.sleep(120);
							}
						}
					}
					job.print();
				}
			} catch (Throwable e) {
				closeProgressDialog();

				// An abort means the user cancelled; it is logged but not reported through
				// getError().
				if (e instanceof PrinterAbortException) {
					LOG.info("canceled printjob:" + e);
				} else {
					error = e;
					LOG.error("PrintService.PrintThread print failed:" + e, e);
				}
				// ThreadDeath is rethrown so a stopped thread really terminates; every other
				// throwable ends here.
				if (e instanceof ThreadDeath) {
					throw (ThreadDeath) e;
				}
			} finally {
				// This always clears the flag, so the polling loop in doPrint ends even on
				// failure.
				this.running = false;
			}
		}
	}

}
