/*
 * Implements the viewer interface by placing one PDFViewerSunPanel in either a frame or a dialog.
 * createObject must run first, because setDocumentInputStream and both show methods use the panel
 * it builds. The frame is built once and reused until hide disposes it. Each showAsDialog call
 * builds a new dialog and disposes it once showDialog returns. The isShowingFrame flag gates hide
 * and toFront, and the window-closing listener clears it; main runs the viewer on its own for the
 * file named by the last argument.
 */
package com.fenvonor.jiveX.tools.pdf.viewer.impl;

import com.fenvonor.jiveX.tools.pdf.viewer.PDFViewerInterface;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.cezannelf.CezanneLookAndFeelManager;
import com.fenvonor.tools.swing.localeselect.util.SupportedLocaleSetter;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Sun implementation of the PDF-Viewer
 * 
 * 
 */

public class PDFViewerSun implements PDFViewerInterface {

	private static final Logger LOGGER = LoggerFactory.getInstance("jx.util.pdf.viewer");

	private VisusJDialog dialog;

	/**
	 * Starts empty, so a window built before setTitle is called still gets a non-null title.
	 */
	private String title = "";

	/**
	 * Starts true. The closing listener sets it false, and hide and toFront then do nothing until
	 * showAsFrame sets it true again.
	 */
	private boolean isShowingFrame = true;

	private JFrame viewerFrame = null;
	
	private boolean objectCreated;
	
	private PDFViewerSunPanel panel;
	

	/**
	 * Set only by setExitOnClose. When it is true, closing the frame ends the JVM.
	 */
	private boolean exitOnClose;

	
	/**
	 * Calling this again replaces the panel, and a later show adds the new panel to the window.
	 */
	public void createObject() {
		this.panel= new PDFViewerSunPanel();
		this.objectCreated = true;
	}
	
	
	/**
	 * hide()
	 * 
	 */
	public void hide() {
		// Only the frame is handled here, since showAsDialog disposes its own dialog. After hide,
		// the next showAsFrame builds a new frame.
		if (isShowingFrame) {
			if (viewerFrame != null) {
				viewerFrame.setVisible(false);
				viewerFrame.dispose();
				viewerFrame = null;
			}
		}
	}

	
	/**
	 * isShowing()
	 * 
	 * @return boolean
	 */
	public boolean isShowing() {
		// Counts the dialog as well as the frame; the dialog field is not cleared after disposal,
		// so its visibility decides.
		return (dialog != null && dialog.isVisible()) ||
			   (viewerFrame != null && viewerFrame.isVisible());
	}	
	

	/**
	 * showAsFrame()
	 * 
	 * @param owner Component
	 */
	public void showAsFrame(Component owner) {
		try {
			// The frame is built only once, and later calls only make it visible again.
			if (viewerFrame == null) {
				VisusJFrame frame = new VisusJFrame(title, null);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent we) {
						// Uses the field, which is assigned below before the frame can be shown.
						viewerFrame.setVisible(false);
						isShowingFrame = false;
						if(exitOnClose)
						    System.exit(0);
					}
				});
				GuiTestID.setWindowID( frame, "PDFViewerSun" );
				frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
				
				frame.getContentPane().setLayout(new CezanneBorderLayout());
				
				frame.getContentPane().add(panel, BorderLayout.CENTER);
				frame.setBounds(ScreenProperties.getDefaultFrameSize(owner));
				SwingTool.updateComponentTreeUI(frame);
				viewerFrame = frame;
			}

			viewerFrame.setVisible(true);
			// Runs on every show, both for a new frame and for a reused one.
			panel.doFirst();
            isShowingFrame = true;

		} catch (Exception e) {
			LOGGER.error("Error in PDFViewer:" + e, e);
		}
	}


	/**
	 * showAsDialog()
	 * 
	 * @param owner Component
	 */
	public void showAsDialog(Component owner) {
		try {
			// The cast needs owner to be a JFrame or null. Any other component throws
			// ClassCastException, which the catch below logs.
			VisusJDialog visusJDialog = new VisusJDialog((JFrame)(owner), title, true);
			dialog = visusJDialog;
			GuiTestID.setWindowID(visusJDialog, "PDFViewerSun");
			visusJDialog.getContentPane().add(panel, BorderLayout.CENTER);
			visusJDialog.setVisibleInTaskbar(true);
			visusJDialog.setBounds(ScreenProperties.getDefaultFrameSize(owner));
			visusJDialog.showDialog();
			visusJDialog.dispose();
		}
		catch (Exception e) {
			LOGGER.error("Error in PDFViewer:" + e);
		}
	}

	
	/**
	 * setTitle()
	 * 
	 * @param title String
	 */
	public void setTitle(String title) {
		// Null is ignored, so the title keeps its last value or the empty default.
		if (title != null) {
			this.title = title;
		}
	}
	
	public void setDocumentInputStream(InputStream icStream) {
		// Throws NullPointerException if createObject has not run yet.
		panel.openPDFStream(icStream);
		
	}
	
	
	public void toFront() {
		// Does nothing after the user has closed the frame, because the listener cleared
		// isShowingFrame.
		if (isShowingFrame) {
			if (viewerFrame != null) {
				viewerFrame.toFront();
				ScreenProperties.toFront( viewerFrame );
			}
		}
	}


	public boolean objectCreated() {
		return objectCreated;
	}
	
	
	
	public void setExitOnClose() {
		this.exitOnClose = true;
	}
	
	//Main for testing and standalone
	
	private static void initGlobalLocaleSelctor(){
		// Registers English, plus every locale that SupportedLocaleSetter returns for the
		// PDFViewer resource path.
		LocaleSelector localeSelector = LocaleSelector.getLocaleSelector();
		localeSelector.addSupportedLocale( Locale.ENGLISH );
		Locale[] locales = SupportedLocaleSetter.getMatchingLocales( null, PDFViewerSunConstants.class, "resources/PDFViewer" );
		for ( int n = 0; n < locales.length; n++ ) {
			localeSelector.addSupportedLocale( locales[n] );
		}
	}
	
	
	public static void main(String[] args) throws FileNotFoundException {

		CezanneLookAndFeelManager.initLookAndFeel();
		initGlobalLocaleSelctor();
		PDFViewerInterface viewer = new PDFViewerSun();
		((PDFViewerSun)viewer).setExitOnClose();
		
		// Takes the last argument as the file path; an empty argument array throws
		// ArrayIndexOutOfBoundsException.
		String fileName = args[args.length-1];
		File file = new File(fileName);
		if(!file.canRead()) {
			System.out.println("Could not read file :'"+fileName+"'");
			System.exit(1);
		}
		
		InputStream is = null;
		
		// Fixed to false, so main always shows a frame.
		boolean showAsDialog = false;
		try {
			is = new FileInputStream(file);

			// now show it
			if ( !viewer.objectCreated() ) {
				try {
					viewer.createObject();
					String frameTitle = "JiveX PDF Viewer - " + file.getCanonicalFile().getName();
					// The title already starts with fixed text, so this check always passes and
					// two spaces are always appended.
					if ( frameTitle.length() > 0 ) {
						frameTitle += "  ";
					}

					viewer.setTitle( frameTitle );

					viewer.setDocumentInputStream(is);
				} catch ( Exception eutz ) {
					FileAccess.closeInputStreamQuietly( is );
					LOGGER.error( "Error while creating Java PDF Viewer: " + eutz, eutz );
					System.exit(1);
				}
			}

			if ( !viewer.isShowing() ) {
				if (showAsDialog) {
					LOGGER.debug("Showing PDF Viewer as Dialog");
					viewer.showAsDialog(null);
				} else {
					LOGGER.debug("Showing PDF Viewer as Frame");
					viewer.showAsFrame(null);
				}
			}

			viewer.toFront();
		} finally {
			// Closes the stream on every exit from the try, after the show call has returned.
			FileAccess.closeInputStreamQuietly( is );
		}
		
	}
}
