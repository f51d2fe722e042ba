/*
 * Base action for image export: the constructor can start an early build of the export object and
 * its file chooser, and each click stops cine playback, clears the system security manager for the
 * duration, obtains the export object and hands off to the subclass's imageExport.
 * getDICOMImageExport creates the export object only while the field is null, under a lock shared
 * by all instances. A static flag lets only the first instance do the early build unless a system
 * property asks for it every time.
 */
package com.fenvonor.jiveX.client.actions;

import com.fenvonor.imageio.jivex.aa;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.aab;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.SwingUtilities;

public abstract class ExportAction extends com.fenvonor.tools.swing.models.ah
{
 protected static Logger logger = LoggerFactory.getInstance("jx.client.export");

 /**
  * Static, so the early build on one thread and a click-time build in any instance never create
  * export objects at the same time.
  */
 private static Object syncObject = new Object();

 Component parent;

 ExtendedViewerBean vb;

 aa diExp;

 /**
  * Static across all instances: once one early build succeeds, later instances skip theirs unless
  * jx.gui.lazyFC.each is "true".
  */
 private static boolean fcOnce = false;

 public ExportAction(final Component Parent, final ViewerBean VB, final String LABEL)
 {
  super(LABEL);
  parent = Parent;
  vb = (ExtendedViewerBean) VB;

  // Boolean.getBoolean reads a system property, so the early build runs unless jx.gui.noLazyFC is
  // set to "true".
  if (!Boolean.getBoolean("jx.gui.noLazyFC"))
  {
   // initialise the file chooser in the background
   com.fenvonor.tools.lang.thread.aa.aa.aa(new Runnable()
   {

    public void run()
    {
     try
     {
      if (fcOnce && !Boolean.getBoolean("jx.gui.lazyFC.each"))
       return;

      logger.info("lazy init Filechooser started");
      getDICOMImageExport();
      fcOnce = true;
     }
     catch (ArrayIndexOutOfBoundsException e)
     {
      logger.debug("Failed to initialize the filechooser while startup!", e);
      // Leaves the field null so the next getDICOMImageExport call builds a fresh export object.
      diExp = null;
     }
     catch (IndexOutOfBoundsException e)
     {
      logger.debug("Failed to initialize the filechooser while startup!", e);
      diExp = null;
     }
     finally
     {
      logger.info("Lazy Init Filechooser finished");
     }
    }
   }, getClass().getName());
  }
 }

 private void stopCine()
 {
  try
  {
   vb.getMainAccessor().aa().al().aw().af();
  }
  catch (Exception e)
  {
   logger.warn("stopCine failed:" + e, e);
  }
 }

 public void actionPerformed(final ActionEvent evt)
 {
  stopCine();

  com.fenvonor.tools.af.ad.aa("FileChooser", "com/fenvonor/resources/jTools/multilanguage/jfilechooser/filechooser.cfg", true);
  com.fenvonor.tools.af.ad FileChooserBundle = com.fenvonor.tools.af.ad.aa("FileChooser");

  // The current manager is saved so the finally block can restore it whether the export succeeds,
  // throws or runs out of memory.
  SecurityManager securitymanager = System.getSecurityManager();
  try
  {
   System.setSecurityManager(null);
  }
  catch (Exception e)
  {
   logError("Can't set Security Manager to null (to avoid SUN's bug ##4458949) ", e);
  }
  try
  {
   try
   {
    diExp = getDICOMImageExport();

    if (vb.getModelAccessor().ag().an() != null && vb.getModelAccessor().ag().an().af() != null)
    {
     aab.aa(parent, FileChooserBundle.ag("MSG_EXPORT_WARN"), FileChooserBundle.ag("WarningTitle"),
       2, true, 1002);
    }

    imageExport();

   }
   catch (Exception e)
   {
    logError("Error whiles trying to export images ", e);
   }
   catch (OutOfMemoryError e)
   {
    logger.error("Out of Memory error whiles trying to export images.");
    aab.aa(parent, FileChooserBundle.ag("outofmemoryerror"), FileChooserBundle.ag("errortitle"),
      2, false);

   }

  }
  finally
  {
   try
   {
    System.setSecurityManager(securitymanager);
   }
   catch (Exception e)
   {
    logError("Can't set Security Manager ", e);
   }
  }
 }

 private aa getDICOMImageExport()
 {

  synchronized (syncObject)
  {

   if (diExp == null)
   {
    aa d = new aa();
    com.fenvonor.tools.af.ah fc = d.aa();
    // The chooser starts in the user's home directory; if the property is missing it keeps its
    // default directory.
    String home = System.getProperty("user.home");
    if (home != null)
     fc.setCurrentDirectory(new File(home));
    diExp = d;

    // Applies the currently installed look and feel to the chooser and its children.
    SwingUtilities.updateComponentTreeUI(fc);
   }

  }

  return (diExp);
 }

 /**
  * Subclass hook, called only after diExp is set and any warning is shown; anything it throws is
  * logged by actionPerformed.
  */
 protected abstract void imageExport() throws Exception;

 private void logError(final String MSG, final Exception EXCEPTION)
 {
  logger.error(MSG + ":" + EXCEPTION, EXCEPTION);
 }

}
