/*
 * Shows a PDF in a panel either inside a reusable frame or in a modal dialog, and can also run on
 * its own through main. createObject must be called first, because setDocumentInputStream and both
 * show methods use the panel it creates. The frame is built once and reused until hide disposes
 * it, while a new dialog is built on each showAsDialog call. isShowingFrame records whether the
 * frame is the active view, so hide and toFront act only then.
 */
package com.fenvonor.jiveX.client.actions.pdf.impl;

import com.fenvonor.jiveX.client.main.ac;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.swing.ah;
import com.fenvonor.tools.swing.av;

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
 * PDF viewer that shows a document either in a frame or in a modal dialog.
 */
public class PDFViewerSun implements com.fenvonor.jiveX.client.actions.pdf.aa.aa
{
 private static Logger logger = LoggerFactory.getInstance("jx.util.pdf.viewer");

 /**
  * Holds the most recent dialog even after it is disposed; isShowing checks its visibility.
  */
 private av dialog;

 private String title = "";

 /**
  * Starts true, is cleared when the user closes the frame and is set again by showAsFrame.
  */
 private boolean isShowingFrame = true;

 private JFrame viewerFrame = null;

 private boolean objectCreated;

 private ab panel;

 private boolean exitOnClose;

 public void createObject()
 {
  panel = new ab();
  objectCreated = true;
 }

 public void hide()
 {
  // After the user closes the frame this flag is false, so the hidden frame is kept and reused by
  // the next showAsFrame.
  if (isShowingFrame && viewerFrame != null)
  {
   viewerFrame.setVisible(false);
   viewerFrame.dispose();
   viewerFrame = null;
  }
 }

 public boolean isShowing()
 {
  return (dialog != null && dialog.isVisible()) || (viewerFrame != null && viewerFrame.isVisible());
 }

 public void showAsFrame(final Component PARENT)
 {
  try
  {
   // The frame is built only on the first call or after hide has set the field back to null.
   if (viewerFrame == null)
   {
    ac frame = new ac(title, null);

    frame.addWindowListener(new WindowAdapter()
    {
     public void windowClosing(WindowEvent e)
     {
      viewerFrame.setVisible(false);
      isShowingFrame = false;

      // exitOnClose is set only through setExitOnClose, which main calls, so closing the window
      // ends the JVM with status 0.
      if (exitOnClose)
       System.exit(0);
     }

    });

    com.fenvonor.tools.swing.aa.aa.aa(frame, "PDFViewerSun");

    // HIDE_ON_CLOSE keeps the frame alive so it can be shown again; it is disposed only in hide.
    frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(panel, BorderLayout.CENTER);

    frame.setBounds(ScreenProperties.getDefaultFrameSize(PARENT));

    ah.ai(frame);

    viewerFrame = frame;
   }

   viewerFrame.setVisible(true);
   panel.ao();
   isShowingFrame = true;
  }
  catch (Exception e)
  {
   logger.error("Error in PDFViewer:" + e, e);
  }
 }

 public void showAsDialog(final Component PARENT)
 {
  try
  {
   // A non-null PARENT that is not a JFrame throws ClassCastException, which the catch below logs,
   // and no dialog appears.
   av viewerDialog = new av((JFrame) PARENT, title, true);
   dialog = viewerDialog;
   com.fenvonor.tools.swing.aa.aa.aa(viewerDialog, "PDFViewerSun");

   viewerDialog.getContentPane().add(panel, BorderLayout.CENTER);

   viewerDialog.ab(true);

   viewerDialog.setBounds(ScreenProperties.getDefaultFrameSize(PARENT));

   viewerDialog.ac();

   // A new dialog is built on every call and disposed here.
   viewerDialog.dispose();
  }
  catch (Exception e)
  {
   logger.error("Error in PDFViewer:" + e);
  }
 }

 public void setTitle(final String TITLE)
 {
  // A null title is ignored, so the title keeps its previous value, which starts as "".
  if (TITLE != null)
  {
   title = TITLE;
  }
 }

 public void setDocumentInputStream(final InputStream INPUTSTREAM)
 {
  // Throws NullPointerException if createObject has not run yet, because the panel is still null.
  panel.aa(INPUTSTREAM);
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

 public void setExitOnClose()
 {
  exitOnClose = true;
 }

 /**
  * English is registered first, then each locale found for resources/PDFViewer relative to class
  * aa.
  */
 private static void initGlobalLocaleSelctor()
 {
  com.fenvonor.tools.swing.localeselect.ac selector = com.fenvonor.tools.swing.localeselect.ac.aa();

  selector.aa(Locale.ENGLISH);

  Locale[] locs = com.fenvonor.tools.swing.localeselect.ab.aa.aa(null, aa.class, "resources/PDFViewer");

  for (int i = 0; i < locs.length; i++)
  {
   selector.aa(locs[i]);
  }
 }

 public static void main(final String[] args) throws FileNotFoundException
 {

  com.fenvonor.tools.swing.plaf.ac.ad();

  initGlobalLocaleSelctor();

  com.fenvonor.jiveX.client.actions.pdf.aa.aa viewer = new PDFViewerSun();

  ((PDFViewerSun) viewer).setExitOnClose();

  String path_to_file;
  // Only the last argument is used as the path; with no arguments this throws
  // ArrayIndexOutOfBoundsException.
  path_to_file = args[args.length - 1];

  File file = new File(path_to_file);

  try
  {

   // A missing or unreadable file prints a message and exits with status 1.
   if (!file.canRead())
   {
    System.out.println("Could not read file :'" + path_to_file + "'");
    System.exit(1);
   }
  }
  catch (Exception exc)
  {
   throw exc;
  }

  FileInputStream in = null;

  // Never changed, so main always takes the frame branch.
  boolean showAsDialog = false;

  try
  {
   in = new FileInputStream(file);

   if (!viewer.objectCreated())
   {
    try
    {
     viewer.createObject();

     // For "/tmp/a.pdf" the title becomes "JiveX PDF Viewer - a.pdf" and then gets two trailing
     // spaces, since the fixed prefix makes the length check always pass.
     String fileNameStr = "JiveX PDF Viewer - " + file.getCanonicalFile().getName();

     // Viewer Title
     if (fileNameStr.length() > 0)
      fileNameStr += "  ";

     viewer.setTitle(fileNameStr);
     viewer.setDocumentInputStream(in);
    }
    catch (Exception exc)
    {
     // If setup fails, the stream is closed before the process exits with status 1.
     FileAccess.closeInputStreamQuietly(in);
     logger.error("Error while creating Java PDF Viewer: " + exc, exc);
     System.exit(1);
    }
   }

   if (!viewer.isShowing())
   {
    if (showAsDialog)
    {
     logger.debug("Showing PDF Viewer as Dialog");
     viewer.showAsDialog(null);
    }
    else
    {
     logger.debug("Showing PDF Viewer as Frame");
     viewer.showAsFrame(null);
    }
   }

   viewer.toFront();
  }
  finally
  {
   FileAccess.closeInputStreamQuietly(in);
  }
 }

}
