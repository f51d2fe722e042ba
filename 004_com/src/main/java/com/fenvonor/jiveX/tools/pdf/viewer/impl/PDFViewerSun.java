/*
 * Shows a PDF document in a Swing window around one panel, either as a reusable frame or as a
 * dialog. Callers must call createObject first, because setDocumentInputStream and both show
 * methods use the panel, which is null until then. The frame is built once and kept in viewerFrame
 * until hide disposes it, while isShowingFrame records whether it is meant to be on screen. main
 * runs the viewer on its own: it opens the file named by the last argument, titles the viewer,
 * shows it as a frame and ends the process when that frame is closed.
 */
package com.fenvonor.jiveX.tools.pdf.viewer.impl;

import com.fenvonor.jiveX.tools.pdf.viewer.PdfViewer;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.appearance.DialogTracker;
import com.fenvonor.jiveX.tools.swing.localeselect.candidates.LocaleCandidates;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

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

public class PDFViewerSun implements PdfViewer
{
    private PdfPanel panel;
    private static final Logger LOGGER =
        LoggerFactory.getInstance("jx.util.pdf.viewer");
    private VisusJDialog dialog;
    private String title = "";
    /**
     * Starts true, so hide and toFront act on the frame as soon as it exists; windowClosing clears
     * it and showAsFrame sets it again.
     */
    private boolean isShowingFrame = true;
    private JFrame viewerFrame = null;
    private boolean objectCreated;
    private boolean exitOnClose;

    public PDFViewerSun()
    {
        super();
    }

    public void createObject()
    {
        panel = new PdfPanel();
        objectCreated = true;
    }

    /**
     * After the user closes the frame, isShowingFrame is false, so the hidden frame is kept rather
     * than disposed. The dialog is never touched here.
     */
    public void hide()
    {
        if (isShowingFrame && viewerFrame != null)
        {
            viewerFrame.setVisible(false);
            viewerFrame.dispose();
            viewerFrame = null;
        }
    }

    public boolean isShowing()
    {
        // Covers both display modes; a disposed dialog reports itself as not visible.
        return (dialog != null && dialog.isVisible())
            || (viewerFrame != null && viewerFrame.isVisible());
    }

    public void showAsFrame(Component parent)
    {
        try
        {

            // The frame is built only on the first call and reused later, so a title set after
            // that does not reach it.
            if (viewerFrame == null)
            {
                final VisusJFrame f = new VisusJFrame(title, null);

                f.addWindowListener(new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        PDFViewerSun.this.viewerFrame.setVisible(false);
                        PDFViewerSun.this.isShowingFrame = false;
                        if (PDFViewerSun.this.exitOnClose)
                        {
                            System.exit(0);
                        }
                    }
                });
                ComponentNamer.setWindowName(f, "PDFViewerSun");
                // Hiding instead of disposing keeps the frame alive, so a later showAsFrame can
                // show it again.
                f.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
                f.getContentPane().setLayout(new CezanneBorderLayout());
                f.getContentPane().add(panel, "Center");
                // parent may be null, as it is when main calls this.
                f.setBounds(ScreenProperties.getDefaultFrameSize(parent));
                SwingComponentUtils.updateComponentTreeUI(f);
                viewerFrame = f;
            }

            viewerFrame.setVisible(true);
            panel.refresh();
            isShowingFrame = true;
        }
        catch (Exception e)
        {
            LOGGER.error("Error in PDFViewer:" + e, e);
        }
    }

    public void showAsDialog(Component parent)
    {
        try
        {
            // parent must be a JFrame or null; any other component fails the cast, and the
            // exception is only logged.
            dialog = new VisusJDialog((JFrame)parent, title, true);

            ComponentNamer.setWindowName(dialog, "PDFViewerSun");
            dialog.getContentPane().add(panel, "Center");
            dialog.setTaskbarEnabled(true);
            dialog.setBounds(ScreenProperties.getDefaultFrameSize(parent));
            dialog.showDialog();
            // The dialog is disposed as soon as showDialog returns, so each call builds a new one.
            dialog.dispose();
        }
        catch (Exception e)
        {
            LOGGER.error("Error in PDFViewer:" + e);
        }
    }

    public void setTitle(String title)
    {
        // A null title is ignored and the previous one is kept, which is an empty string at first.
        if (title != null)
        {
            this.title = title;
        }
    }

    public void setDocumentInputStream(InputStream input)
    {
        // Throws NullPointerException if createObject has not run yet.
        panel.loadDocument(input);
    }

    public void toFront()
    {
        if (isShowingFrame && viewerFrame != null)
        {
            viewerFrame.toFront();
            ScreenProperties.toFront(viewerFrame);
        }
    }

    public boolean objectCreated()
    {
        return objectCreated;
    }

    /**
     * Not part of PdfViewer, so main casts to this class to reach it.
     */
    public void setExitOnClose()
    {
        exitOnClose = true;
    }

    /**
     * English is always supported, plus every locale LocaleCandidates finds for the viewer's
     * resource path relative to PdfViewerCommands.
     */
    private static void initGlobalLocaleSelctor()
    {
        LocaleSelector ls = LocaleSelector.getLocaleSelector();

        ls.addSupportedLocale(Locale.ENGLISH);

        Locale[] supportedLcs = LocaleCandidates.getLocales(null, PdfViewerCommands.class,
            "resources/PDFViewer");

        for (int i = 0; i < supportedLcs.length; ++i)
        {
            ls.addSupportedLocale(supportedLcs[i]);
        }
    }

    public static void main(String[] args) throws FileNotFoundException
    {
        DialogTracker.install();
        initGlobalLocaleSelctor();
        PdfViewer viewer = new PDFViewerSun();
        ((PDFViewerSun)viewer).setExitOnClose();
        // Only the last argument is used; with no arguments this throws
        // ArrayIndexOutOfBoundsException.
        String url = args[args.length - 1];
        File f = new File(url);

        if (!f.canRead())
        {
            System.out.println("Could not read file :'" + url + "'");
            System.exit(1);
        }
        FileInputStream in = null;
        // Never set to true here, so the frame branch is always taken.
        boolean optInDialog = false;

        try
        {
            in = new FileInputStream(f);
            if (!viewer.objectCreated())
            {
                try
                {
                    viewer.createObject();
                    String dialogTitle = "JiveX PDF Viewer - ";

                    // For a file named report.pdf the title becomes "JiveX PDF Viewer -
                    // report.pdf" followed by two spaces; the length test always passes because
                    // the prefix is not empty.
                    dialogTitle += f.getCanonicalFile().getName();
                    if (dialogTitle.length() > 0)
                    {
                        dialogTitle += "  ";
                    }
                    viewer.setTitle(dialogTitle);
                    viewer.setDocumentInputStream(in);
                }
                catch (Exception ex)
                {
                    // On failure the stream is closed before the process exits with status 1,
                    // since System.exit skips the finally block.
                    FileAccess.closeInputStreamQuietly(in);

                    LOGGER.error("Error while creating Java PDF Viewer: " + ex, ex);
                    System.exit(1);
                }
            }

            try
            {
                if (!viewer.isShowing())
                {
                    if (optInDialog)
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
                // Runs even when the viewer was already showing, so it comes to the front either
                // way.
                viewer.toFront();
            }
            catch (Exception ex)
            {
                // Rethrows the original exception unwrapped, even though main declares only
                // FileNotFoundException.
                throw rethrowUnchecked(asException(ex));
            }
        }
        finally
        {
            // Closes the stream once showing has been attempted, whether it succeeded or threw.
            FileAccess.closeInputStreamQuietly(in);
        }
    }

    private static Exception asException(Exception ex)
    {
        return ex;
    }

    // Rethrows the given throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is erased and never checked, so the original throwable propagates as it
        // is; the method never returns, and its return type lets callers write throw.
        throw (T)thrown;
    }

}
