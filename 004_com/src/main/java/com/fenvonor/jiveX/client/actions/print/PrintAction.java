/*
 * Starts a print job for the active image viewer on a background thread and builds the page model
 * that PrintUtilities prints. actionPerformed checks the viewer, disables the action, records a
 * title suffix and starts a PrintThread, which runs doPrint and re-enables the action when it
 * ends. doPrint picks the model type from the print mode and the paper flag, fills in header and
 * footer, and passes printCallback to PrintUtilities. PrintCallback fills the workspace and
 * savedPage fields while a job runs and reads them back when it ends.
 */
package com.fenvonor.jiveX.client.actions.print;

import com.fenvonor.dicomTk.util.replace.PlaceholderReplacer;
import com.fenvonor.jiveX.client.actions.output.AbstractPrintAction;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintUtilities;
import com.fenvonor.jiveX.viewer.tools.awt.print.callback.PrintCallbackListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.SectionContainer;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.pagepaint.strategy.ImagePrintJobPainter;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.pagepaint.strategy.PageModelPainter;
import com.fenvonor.jiveX.viewer.tools.awt.print.model.ImagePrintJob;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.PrintHeaderSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public abstract class PrintAction extends AbstractPrintAction {

	/**
	 * Set by PrintCallback.onPrepare and cleared in onFinish, so getWorkspace returns null outside
	 * a running job.
	 */
	transient WorkspaceModel workspace;
	private String header = null;
	private String footer;
	private String titleSuffix = "";
	/**
	 * Viewing section index captured in onFinish; restorePage and PrintRestoreTask reset that
	 * viewport's image index to 0.
	 */
	int savedPage = 0;
	/**
	 * One listener per action, reused by every job this action starts.
	 */
	private PrintCallbackListener printCallback = new PrintCallback(this);


	/**
	 * The viewer must be an ExtendedViewerBean or the cast throws ClassCastException; printmode
	 * decides which page model doPrint builds.
	 */
	PrintAction(final String cmd, final Component owner, final ViewerBean viewer, final int printmode) {
		super(cmd, owner, viewer, printmode);
		this.viewer = (ExtendedViewerBean) viewer;
		component = owner;
		footer = null;
	}

	protected void restorePage()
	{
		// Only the view print command in mode 3 resets the image index, which matches
		// ViewPrintAction's arguments; it relies on workspace, so it is called from onFinish.
		if ("CMD_VIEW_PRINT".equals(getCommand())
				&& (getPrintMode() == 3))
		{
			getWorkspace().getMatrixSelectionModel().getViewportModel(
					savedPage).setImageIndex(0);

		}

	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// fail if user has not selected an image
			rootComponent = viewer.getModelAccessor().getWorkspaceModel().getActiveImageViewer();

			// Returns before disabling the action, so a missing or unready viewer leaves the
			// action enabled and starts nothing.
			if ((rootComponent == null) || (rootComponent.isReady() == false))
				return;

			imageViewer = rootComponent.getViewer().getViewingSection();

			// Disabled here and re-enabled in PrintThread's finally, which blocks a second job
			// while one is running.
			setEnabled(false);

			// Without an owner, the parent frame becomes the component handed to PrintUtilities.
			if (component == null)
				component = viewer.getParentFrame();

			final String title = rootComponent.getPrintInfo().title;
			final String subtitle = rootComponent.getPrintInfo().subtitle;
			// Reset on every run so an earlier title cannot carry over; title "CT" with subtitle
			// "Head" gives " CT (*Head)", and a null title gives an empty suffix whatever the
			// subtitle is.
			titleSuffix = "";
			if (title != null) {
				titleSuffix = " " + title;

				if (subtitle != null)
					titleSuffix += " (*" + subtitle + ")";
			}

			// start thread
			final Thread screenshotThread = new PrintThread(getCommand());
			screenshotThread.start();
		} catch (final Throwable t) {
			// suppress errors
			if (t instanceof ThreadDeath) {
				throw (ThreadDeath) t;
			}

			logger.error("print start failed:" + t, t);
			setEnabled(true);
		}
	}
	protected WorkspaceModel getWorkspace() {
		return workspace;
	}

	private class PrintThread extends Thread {
		PrintThread(final String command) {
			super("PrintAction-" + command);
		}

		@Override
		public void run() {
			try {
				doPrint();
			} catch (final Throwable t) {
				if (t instanceof ThreadDeath) {
					throw (ThreadDeath) t;
				}

				logger.error("Print failed:" + t, t);
				// Clears the flag that doPrint set to true, so a failed job does not leave it set.
				System.setProperty("com.fenvonor.isPrinting", "false");
				return;
			} finally {
				// Runs after success or failure, re-enabling the action once doPrint returns.
				setEnabled(true);
			}
		}
	}

	void doPrint() throws Exception
	{
		// Reset to "false" by PrintRestoreTask after the job is done, or by PrintThread if doPrint throws.
		System.setProperty("com.fenvonor.isPrinting", "true");
		PageModel printModel;

		final boolean paperOutput = rootComponent.getPrintInfo().paperOutput;

		// Mode 2 without paper, and modes 0 or 2 with paper, give an ImagePrintJob (the paper
		// cases in DEFAULT_MODE); anything else, e.g. mode 1, mode 3, or mode 0 without paper,
		// gets a plain PageModel.
		if (!paperOutput && (getPrintMode() == 2)) {
			printModel = new ImagePrintJob();

			if (paperOutput) {
				printModel.setMode(PageModel.DEFAULT_MODE);
			}
		} else if ((paperOutput && (getPrintMode() == 0))
				|| (paperOutput && (getPrintMode() == 2))) {
			printModel = new ImagePrintJob();
			printModel.setMode(PageModel.DEFAULT_MODE);
		} else
			printModel = new PageModel();

		final JComponent container = createPrintComponent(printModel);

		// The painter matches the model type; containers that are not a SectionContainer get no
		// print context.
		if (container instanceof SectionContainer) {
			final SectionContainer section = (SectionContainer) container;
			if (printModel instanceof ImagePrintJob) {
				section.setPrintContext(new ImagePrintJobPainter(printModel));
			} else if (container instanceof SectionContainer) {
				section.setPrintContext(new PageModelPainter(printModel));
			}
		}

		// Both heights come from system properties parsed as doubles, defaulting to the model's
		// header height and 0.04; a malformed value throws NumberFormatException, which
		// PrintThread logs.
		printModel.setRelativeHeaderHeight(Double.parseDouble(System.getProperty("com.fenvonor.print.relative_header_height", "" + printModel.getDefaultHeaderHeight())));
		final String slfhsmall = System.getProperty("com.fenvonor.print.relative_footer_height", "0.04");
		printModel.setRelativeFooterHeight(Double.parseDouble(slfhsmall));

		printModel.setHeaderVisible(true);
		printModel.setFooterVisible(true);
		// A null or empty footer leaves the footer text unset here.
		if ((getFooter() != null) && (getFooter().length() > 0))
			printModel.setFooterText(getFooter());
		
		// The header template, which may be null, is resolved against the viewer's print tags with
		// a PlaceholderReplacer, and the paper flag is passed along.
		PrintHeaderSettings headerSettings = new PrintHeaderSettings();
		headerSettings.setTemplate(header);
		printModel.setHeaderSettings(headerSettings.build());
		printModel.setHeaderText(headerSettings.resolveText(rootComponent.getPrintInfo().tags, new PlaceholderReplacer(), paperOutput));
		printModel.setContent(container);

		final PrintUtilities printUtils = new PrintUtilities(printModel, component);

		// Appends the title suffix to the job name PrintUtilities already reports.
		printUtils.setJobName2(printUtils.getJobName() + titleSuffix);
		printUtils.printIfAvailable(true, printCallback);
	}

	public void setFooter(final String f) {
		footer = f;
	}

	private String getFooter() {
		return footer;
	}

	public void setHeader(final String h) {
		header = h;
	}

	@Override
	public int getOverlayType() {
		return 4;
	}

	// ////////////////////////////////////////////////////////////
	// to do that at the end of the print job
	//
	// ////////////////////////////////////////////////////////////
	public PrintCallbackListener getPrintCallback() {
		// Returns the same instance on every call, so its saved mouse mode and viewer belong to
		// the current job.
		return printCallback;
	}

}
