/*
 * Implements PDFViewer around one PdfViewerPanel. The panel is shown either in a frame that is
 * built on first use and then reused, or in a dialog that is built anew on each showAsDialog call.
 * createObject must run first, because setDocumentInputStream and both show methods use the panel
 * it creates. The isShowingFrame flag gates hide and toFront. main is a standalone launcher that
 * opens the file named by the last argument in a frame that ends the program when closed.
 */
package com.fenvonor.jiveX.tools.pdf.viewer.impl;

import com.fenvonor.jiveX.tools.pdf.viewer.PDFViewer;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.dialog.DialogInitializer;
import com.fenvonor.jiveX.tools.swing.localeselect.support.LocaleCandidates;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.swing.JFrame;

public class PDFViewerSun implements PDFViewer
{
	private static final Logger LOGGER = LoggerFactory
			.getInstance("jx.util.pdf.viewer");
	private JFrame viewerFrame;
	private ScalingDialog dialog;
	private PdfViewerPanel panel;
	/**
	 * Starts true, is cleared when the user closes the frame, and is set again by showAsFrame, so
	 * hide and toFront do nothing to a frame closed by its window button.
	 */
	private boolean isShowingFrame;
	private String title;
	/**
	 * Set only through setExitOnClose; when set, closing the frame calls System.exit(0).
	 */
	private boolean exitOnClose;
	private boolean objectCreated;
	{
		title = "";
		isShowingFrame = true;
		viewerFrame = null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void createObject()
	{
		panel = new PdfViewerPanel();
		objectCreated = true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void hide()
	{
		if (isShowingFrame && viewerFrame != null)
		{
			viewerFrame.setVisible(false);
			// The reference is dropped after dispose, so the next showAsFrame builds a fresh
			// frame.
			viewerFrame.dispose();
			viewerFrame = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isShowing()
	{
		boolean result;
		if (((dialog != null) && dialog.isVisible())
				|| ((viewerFrame != null) && viewerFrame.isVisible()))
		{
			result = true;
		}
		else
		{
			result = false;
		}
		return (result);
	}

	/**
	 * {@inheritDoc}
	 */
	public void showAsFrame(Component parent)
	{
		try
		{
			// The frame is built once and kept; later calls only make it visible again, so a title
			// set after the first call does not reach the existing frame.
			if (viewerFrame == null)
			{
				VisusJFrame frame = new VisusJFrame(title, null);
				frame.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent event)
					{
						viewerFrame.setVisible(false);
						isShowingFrame = false;
						if (exitOnClose)
						{
							System.exit(0);
						}
					}
				});
				ComponentNames.nameComponent(frame, "PDFViewerSun");
				frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
				frame.getContentPane().setLayout(new CezanneBorderLayout());
				frame.getContentPane().add(panel, BorderLayout.CENTER);
				Rectangle size = ScreenProperties.getDefaultFrameSize(parent);
				frame.setBounds(size);
				SwingTool.updateUI(frame);
				viewerFrame = frame;
			}
			viewerFrame.setVisible(true);
			// Each show jumps the panel back to its first page.
			panel.firstPage();
			isShowingFrame = true;
		}
		catch (Exception e)
		{
			LOGGER.error("Error in PDFViewer:" + e, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void showAsDialog(Component parent)
	{
		try
		{
			// A null parent passes this cast, but any parent that is not a JFrame makes it throw;
			// the exception is caught below and only logged.
			dialog = new ScalingDialog((JFrame) parent, title,
					true);
			ComponentNames.nameComponent(dialog, "PDFViewerSun");
			Container contentPane = dialog.getContentPane();
			contentPane.add(panel, BorderLayout.CENTER);
			dialog.setTaskbarEnabled(true);

			Rectangle size = ScreenProperties.getDefaultFrameSize(parent);
			dialog.setBounds(size);

			dialog.showCentered();
			// The dialog is disposed once showCentered returns, and the next call creates a new
			// one.
			dialog.dispose();
		}
		catch (Exception e)
		{
			LOGGER.error("Error in PDFViewer:" + e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTitle(String title)
	{
		// A null title is ignored, and the previous title is kept, which starts as the empty
		// string.
		if (title != null)
		{
			this.title = title;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDocumentInputStream(InputStream stream)
	{
		panel.loadPdfStream(stream);
	}

	/**
	 * {@inheritDoc}
	 */
	public void toFront()
	{
		if (isShowingFrame && viewerFrame != null)
		{
			viewerFrame.toFront();
			ScreenProperties.toFront(viewerFrame);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean objectCreated()
	{
		return objectCreated;
	}

	public void setExitOnClose()
	{
		exitOnClose = true;
	}

	private static void initGlobalLocaleSelctor()
	{
		// Registers English plus every locale that LocaleCandidates returns for the PDFViewer
		// resource base, so the global selector offers them.
		LocaleSelector localeSelector = LocaleSelector.getLocaleSelector();
		localeSelector.addSupportedLocale(java.util.Locale.ENGLISH);

		java.util.Locale[] locales = LocaleCandidates
			.getCandidates(null, ViewerCommands.class, "resources/PDFViewer");

		for (int i = 0; i < locales.length; i++)
		{
			java.util.Locale current = locales[i];
			localeSelector.addSupportedLocale(current);
		}

	}

	public static void main(String[] args) throws FileNotFoundException
	{
		DialogInitializer.initialize();
		initGlobalLocaleSelctor();

		PDFViewer viewer = new PDFViewerSun();
		((PDFViewerSun) viewer).setExitOnClose();

		// Fixed to false, so the launcher always takes the frame path below.
		boolean asDialog = false;

		// Only the last argument is used; with no arguments the index is -1 and this throws.
		String path = args[args.length - 1];
		File file = new File(path);
		if (!file.canRead())
		{
			System.out.println("Could not read file :'" + path + "'");
			System.exit(1);
		}
		FileInputStream stream = null;
		try
		{
			stream = new FileInputStream(file);

			if (!viewer.objectCreated())
			{
				try
				{
					viewer.createObject();
					String viewerTitle = "JiveX PDF Viewer - "
							+ file.getCanonicalFile().getName();
					// The fixed prefix keeps the length above zero, so two trailing spaces are
					// always appended.
					if (viewerTitle.length() > 0)
					{
						viewerTitle += "  ";
					}
					viewer.setTitle(viewerTitle);
					
					viewer.setDocumentInputStream(stream);
				}
				catch (Exception e)
				{
					FileAccess.closeInputStreamQuietly(stream);
					LOGGER.error("Error while creating Java PDF Viewer: " + e, e);
					System.exit(1);
				}
			}

			if (!viewer.isShowing())
			{
				if (asDialog)
				{
					LOGGER.debug("Showing PDF Viewer as Dialog");
					viewer.showAsDialog(null);
				}
				else
				{
					LOGGER.debug("Showing PDF Viewer as Frame");
					viewer.showAsFrame(null);
				}
			}
			viewer.toFront();
		}
		finally
		{
			// Closes the file stream after showing returns; the System.exit calls above end the
			// program before this can run.
			FileAccess.closeInputStreamQuietly(stream);
		}
	}
}
