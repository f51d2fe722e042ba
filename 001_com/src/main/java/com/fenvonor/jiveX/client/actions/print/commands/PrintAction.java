/*
 * Runs one print of the workspace's active element. startPrint checks that the element is
 * printable, disables the action, builds a job-name suffix from the print info, and starts a
 * PrintThread so that doPrint runs off the caller's thread. doPrint picks a page or book model
 * from the print mode and the thumbnail flag, adds header, footer and page sizes, and passes the
 * model to PrintUtilities together with printCallback. The callback must see onFormatChanged
 * before onAreaChanged, because the second uses the viewer and workspace the first sets. The
 * system property com.fenvonor.isPrinting is "true" while a print is running.
 */
package com.fenvonor.jiveX.client.actions.print.commands;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.dicomTk.util.replacer.DicomReplacer;
import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.messages.BackupEvent;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintUtilities;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.BookModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PageEvent;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PageEventListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.Printable2;
import com.fenvonor.jiveX.viewer.tools.awt.print.renderer.layer.PageNumberPainter;
import com.fenvonor.jiveX.viewer.tools.awt.print.renderer.layer.TooltipLayerPainter;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.PrintSheet;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class PrintAction extends com.fenvonor.jiveX.client.actions.print.AbstractPrintAction
{
	private String header = null;
	private String footer = null;
	/**
	 * Appended to the print job name; it stays empty unless the print info has a title.
	 */
	private String titleSuffix = "";
	/**
	 * Index of the viewing section that was active when the print area changed, used later to
	 * refocus that section.
	 */
	private int pageCount = 0;
	/** the DICOM printers of a DICOM print, null for a paper print */
	private ClientPrinterConfiguration[] printerConfigurations;
	/** the message bus the DICOM print job goes to */
	private Controller controller;

	public PrintAction(String pCommand, Component pParent, ViewerBean pBackend, int pPrintMode)
	{
		// @formatter:off
	    super(pCommand, pParent, pBackend, pPrintMode);
	    // @formatter:on
		this.viewerBean = (ExtendedViewerBean) pBackend;
		// May be null here; startPrint then falls back to the viewer's parent frame.
		this.parentComponent = pParent;
		this.header = null;

	}

	public void startPrint()
	{
		try
		{
			// The active workspace element is the series to print, and its viewing section
			// supplies the image viewer.
			this.series = this.viewerBean.getModelAccessor().getWorkspaceModel().getActiveElement();
			this.imageViewer = series.getViewingSection().getImageViewer();

			// For a non-printable element the call ends with the action still enabled and no
			// thread started.
			if (!this.series.isPrintable())
			{

				return;
			}

			// Stays disabled until the PrintThread's finally block runs, or until the catch below
			// re-enables it after a failed start.
			this.setEnabled(false);

			if (this.parentComponent == null)
			{
				this.parentComponent = this.viewerBean.getParentFrame();
			}

			String title = this.series.getPrintInfo().title;
			String subtitle = this.series.getPrintInfo().subtitle;
			// Title "CT" with subtitle "Head" gives " CT (*Head)"; a subtitle without a title is
			// ignored.
			this.titleSuffix = "";
			if (title != null)
			{
				this.titleSuffix = " " + title;
				if (subtitle != null)
				{
					this.titleSuffix += " (*" + subtitle + ")";
				}
			}

			// The thread is named after the command, e.g. PrintAction-CMD_IMAGE_PRINT.
			new PrintThread(this.getCommand()).start();
		}
		catch (ThreadDeath death)
		{
			// ThreadDeath is logged, the current thread is flagged as interrupted, and the error
			// is rethrown so the thread still stops.
			LOGGER.error("print start failed:" + death, death);
			this.interruptCurrentThread();
			throw death;
		}
		catch (Throwable e)
		{
			// Other failures only re-enable the action; nothing is rethrown.
			LOGGER.error("print start failed:" + e, e);
			this.setEnabled(true);
		}

	}

	protected void interruptCurrentThread()
	{
		Thread.currentThread().interrupt();
	}

	/**
	 * Thread that builds and prints the document.
	 */
	private class PrintThread extends Thread
	{

		/**
		 * Constructor.
		 * 
		 * @param printType
		 *        String to specify the action
		 */
		PrintThread(String printType)
		{
			super("PrintAction-" + printType);
		}

		@Override
		public void run()
		{
			try
			{
				doPrint();
			}
			catch (ThreadDeath death)
			{
				LOGGER.error("print start failed:" + death, death);
				Thread.currentThread().interrupt();
				throw death;
			}
			catch (Throwable e)
			{
				// A failure is logged and swallowed after the printing flag is cleared; in every
				// case finally re-enables the action.
				LOGGER.error("Print failed:" + e, e);
				System.setProperty("com.fenvonor.isPrinting", "false");
				return;
			}
			finally
			{
				setEnabled(true);
			}
		}
	}

	protected void updateViewPrintPage()
	{
		// Only the view print in mode 3 refocuses viewport 0 of the section at pageCount, which
		// onAreaChanged captures just before this call.
		if ("CMD_VIEW_PRINT".equals(this.getCommand()) && this.getPrintMode() == 3)
		{
			this.getWorkspace().getFirstImageViewer().getSection(this.pageCount).focusViewport(0);
		}

	}

	/**
	 * Prints the current selection. Uses the print sheet to add header and footer.
	 * 
	 * @throws Exception
	 */
	protected void doPrint() throws Exception
	{
		// Reset to "false" in onComponentChanged after the print finishes, or by PrintThread if doPrint throws.
		System.setProperty("com.fenvonor.isPrinting", "true");

        boolean thumbnail4Print = this.series.getPrintInfo().thumbnailPrint;

		PageModel printComponent;

		// Mode 2 always gives a book; mode 0 gives a book fitted to the page only with thumbnail
		// printing; all other cases, such as mode 1 or 3, give a single PageModel.
		if (!thumbnail4Print && this.getPrintMode() == 2)
		{
			printComponent = new BookModel();
		}
		else if (thumbnail4Print && (this.getPrintMode() == 0 || this.getPrintMode() == 2))
		{
			printComponent = new BookModel();
			printComponent.setMode(PageModel.FIT_PAGE);
		}
		else
		{
			printComponent = new PageModel();
		}

		// 1. Comp
		JComponent printView = this.buildComponent(printComponent);

		// Book models get page numbers painted and single pages get the tooltip layer; views that
		// are not Printable2 get neither.
		if (printView instanceof Printable2)
        {
            if (printComponent instanceof BookModel)
            {
                ((Printable2) printView).applyPrintOptions(new PageNumberPainter(printComponent));
            }
            else if (printView instanceof Printable2)
            {
                ((Printable2) printView).applyPrintOptions(new TooltipLayerPainter(printComponent));
            }
        }
		// The system property can override the relative header height, otherwise the model's
		// current value is kept; a non-numeric value makes parseDouble throw and the print fails.
		printComponent.setHeaderHeight(
				Double.parseDouble(System.getProperty("com.fenvonor.print.relative_header_height", "" + printComponent.getHeaderHeight())));

		// Without the property the footer takes 0.04 of the page height.
		String footerH = System.getProperty("com.fenvonor.print.relative_footer_height", "0.04");
		printComponent.setFooterHeight(Double.parseDouble(footerH));

		printComponent.setCentered(true);
		printComponent.setFullPageArea(true);

		// A null or empty header leaves the model's name unchanged.
		if (this.getHeader() != null && this.getHeader()
				.length() > 0)
		{
			printComponent.setName(this.getHeader());
		}

		// 2. Footer
		PrintSheet footerSheet = new PrintSheet();
        // The same PrintSheet builds this footer and the header component below.
        footerSheet.setFooterText(this.footer);
		printComponent.setFooterComponent(footerSheet.createFooterComponent());

		// 3. Header
		/*
		 * header top
		 */
		DicomReplacer attrs = new DicomReplacer();

		// The header content comes from the series print info; the thumbnail flag also goes to the
		// sheet.
		printComponent.setHeaderComponent(footerSheet.createHeaderComponent(this.series.getPrintInfo().headerData, attrs, thumbnail4Print));

		printComponent.setComponent(printView);

		this.printDocument(printComponent);

	}

	/**
	 * Hands the document to the print utilities, which check and print it.
	 *
	 * @param printComponent
	 */
	protected void printDocument(PageModel printComponent)
	{
		// a DICOM print lays the page out on the printer's film (the default format), not on the paper
		printComponent.setUseDefaultFormat(this.printerConfigurations != null);
		// Null printer configurations mean a paper print; otherwise the DICOM printers and the
		// controller go with the job.
		PrintUtilities printUtilities = new PrintUtilities(printComponent, this.printerConfigurations, this.parentComponent);
		printUtilities.setController(this.controller);
		printUtilities.setViewerBean(this.viewerBean);
		// The suffix from startPrint is added to the base name, e.g. base + " CT (*Head)".
		printUtilities.setJobName2(printUtilities.getJobName() + this.titleSuffix);
		// printCallback receives the page events that attach the image viewer before printing and
		// detach it afterwards.
		printUtilities.printAfterCheck(true, this.printCallback);
	}

	public void setHeader(String header)
	{
		this.header = header;
	}

	/**
	 * @return String the header
	 */
	protected String getHeader()
	{
		return this.header;
	}

	public void setFooter(String footer)
	{
		this.footer = footer;
	}

	/**
	 * Both stay null for a paper print; they must be set before the print runs, because
	 * printDocument reads them.
	 */
	public void setDicomPrinters(ClientPrinterConfiguration[] printerConfigurations, Controller controller)
	{
		this.printerConfigurations = printerConfigurations;
		this.controller = controller;
	}

	@Override
	public int getPrintType()
	{
		return 4;
	}

	/**
	 * Non-null only from onFormatChanged until the end of onAreaChanged; outside that span
	 * getWorkspace returns null.
	 */
	private transient WorkspaceModel workspace;

	/**
	 * Listens for page-events. Attaches the image viewer for printing and detaches it afterwards.
	 */
	private transient PageEventListener printCallback = new PageEventListener()
	{
		private ImageViewerModel imageViewerModel;
		// The left mouse action that was active before printing, restored in onAreaChanged; starts
		// as NO_ACTION.
		private MouseActions.MouseAction savedAction = MouseActions.MouseAction.NO_ACTION;

		@Override
		public void onFormatChanged(PageEvent event)
		{
			// A backup of the viewer state is taken first, and onComponentChanged restores it.
			EventRegistry.dispatch(new BackupEvent(BackupEvent.BackupEventType.CREATE_BACKUP));

			PrintAction.this.workspace = PrintAction.this.viewerBean.getModelAccessor().getWorkspaceModel();
			// The first panel's image viewer is attached to the workspace, then each panel gets
			// its index and is added to that viewer as a section.
			this.imageViewerModel = PrintAction.this.panels[0].getImageViewer();
			this.savedAction = MouseActions.getLeftMouseAction();

			// Pan is the left mouse action while the print runs.
			MouseActions.setLeftMouseAction(MouseActions.MouseAction.PAN);
			PrintAction.this.getWorkspace().attachImageViewer(this.imageViewerModel);
			this.imageViewerModel.setImageIndex(1);

			for (int i = 0; i < PrintAction.this.panels.length; i++)
			{
				PrintAction.this.panels[i].setViewingSectionIndex(i);
				this.imageViewerModel.addSection(PrintAction.this.panels[i]);
			}
		}

		@Override
		public void onAreaChanged(PageEvent event)
		{
			try
			{
				// pageCount stays 0 when there is no active display.
				PrintAction.this.pageCount = 0;
				ViewingSectionModel active = PrintAction.this.getWorkspace().getActiveDisplayModel();
				if (active != null)
				{
					PrintAction.this.pageCount = active.getViewingSectionIndex();
				}
				PrintAction.this.updateViewPrintPage();

				MouseActions.setLeftMouseAction(this.savedAction);
				// Detaches by the viewer's current image index, set to 1 in onFormatChanged.
				PrintAction.this.getWorkspace().detachImageViewer(this.imageViewerModel.getImageIndex());
			}
			finally
			{
				// Cleared even if the restore fails, so getWorkspace returns null afterwards.
				this.imageViewerModel = null;
				PrintAction.this.workspace = null;
			}

		}

		@Override
		public void onComponentChanged(PageEvent event)
		{

			// Runs later on the Swing event thread: it disposes the first panel's viewer if there
			// is one, clears the printing flag, refocuses section pageCount of viewer 0, refreshes
			// the views and restores the backup.
			SwingUtilities.invokeLater(() -> {
				if (PrintAction.this.panels.length > 0)
				{
					PrintAction.this.panels[0].getImageViewer().dispose();
				}
				System.setProperty("com.fenvonor.isPrinting", "false");
				PrintAction.this.viewerBean.getModelAccessor().getWorkspaceModel().getImageViewer(0).unfocus();
				PrintAction.this.viewerBean.getModelAccessor().getWorkspaceModel().getImageViewer(0).getSection(PrintAction.this.pageCount).focusViewport(0);
				PrintAction.this.viewerBean.getMainAccessor().getCurrentImageView().refreshViews();

				EventRegistry.dispatch(new BackupEvent(BackupEvent.BackupEventType.RESTORE_BACKUP));

			});

		}
	};

	public PageEventListener getPrintCallback()
	{

		return this.printCallback;
	}

	protected WorkspaceModel getWorkspace()
	{

		return this.workspace;
	}

}
