/*
 * Base for the export actions: subclasses supply doExport, and actionPerformed stops cine
 * playback, temporarily clears the security manager, obtains the export dialog, shows a notice
 * when workspace notes exist, then calls doExport, restoring the saved manager in finally. The
 * constructor queues a LazyRunner task that builds the dialog before the first click.
 * getExportDialog serializes creation on a static lock, so that task and a click cannot build the
 * dialog at the same time.
 */
package com.fenvonor.jiveX.viewer.actions;

import com.fenvonor.jiveX.tools.swing.FrameSelector;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.filechooser.OverwriteConfirmFileChooser;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.dialogs.export.DicomExportDialog;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.lazyrunner.LazyRunner;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * ExportAction.
 */
public abstract class ExportAction extends BaseAction
{
	protected static final Logger LOG = LoggerFactory.getInstance("jx.client.export");

	private static Object exportLock = new Object();
	/**
	 * Static, so after the first successful lazy build, later instances of any subclass skip their
	 * own build unless the jx.gui.lazyFC.each system property is true.
	 */
	private static boolean lazyInitDone = false;

	protected Component component;
	protected ExtendedViewerBean viewerBean;
	/**
	 * Set by getExportDialog; doExport implementations use it directly, which is why
	 * actionPerformed assigns it before calling doExport.
	 */
	protected DicomExportDialog exportDialog;

	/**
	 * Constructor.
	 * 
	 * @param name_
	 */
	public ExportAction(Component component, ViewerBean bean, String name_)
	{
		super(name_);
		this.component = component;
		this.viewerBean = (ExtendedViewerBean) bean;
		// prepare the filechooser asap
		if( !Boolean.getBoolean("jx.gui.noLazyFC") )
		{
			// Queued only when the jx.gui.noLazyFC system property is not true; otherwise the
			// dialog is first built inside actionPerformed.
			LazyRunner.addLazyRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if( lazyInitDone && !Boolean.getBoolean("jx.gui.lazyFC.each") )
						{
							return;
						}
						LOG.info("lazy init Filechooser started");
						getExportDialog();
						lazyInitDone = true;
					}
					catch( IndexOutOfBoundsException e )
					{
						LOG.debug("Failed to initialize the filechooser while startup!", e);
						// Clearing the dialog lets the next getExportDialog call build a new one;
						// lazyInitDone stays false, so a later instance's lazy task retries.
						exportDialog = null;
						return;
					}
					finally
					{
						LOG.info("Lazy Init Filechooser finished");
					}
				}
			}, getClass().getName());
		}
	}
	
	/**
     *try to stop/pause cine
     */
    private void stopCine()
    {
        // Any failure in the accessor chain is only logged, so the export still goes ahead.
        try
        {
            viewerBean.getMainAccessor().getViewerFunctions().getPanelModel().getCineContext().stop();
        }
        catch( Exception e )
        {
            LOG.warn("stopCine failed:"+e,e);
        }
    }
    

	/**
	 * Action method.
	 * 
	 * @param ae
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
	    stopCine();
        
		IconResourceManager rm =
				ResourceCache.getLocalizedBundle(ResourcePath.FILECHOOSER,
						LocaleSelector.getLocaleSelector().getSelectedLocale());
		// Saved so the finally block can put back this exact manager on every exit path.
		SecurityManager sm = System.getSecurityManager();
		try
		{	// avoid SUN's bug ##4458949
			System.setSecurityManager(null);
		}
		catch (Exception e)
		{
			logError("Can't set Security Manager to null (to avoid SUN's bug ##4458949) ", e);
		}
		try
		{		

			exportDialog = getExportDialog();
			// The notice shows when the workspace has a notes model with non-null notes; the export
			// runs either way.
			if (viewerBean.getModelAccessor().getWorkspaceModel().getNotesModel() != null
					&& viewerBean.getModelAccessor().getWorkspaceModel().getNotesModel().getNotes() != null)
			{
				VisusOptionPane.showNotice(
						FrameSelector.getInstance().getActiveFrame(),
						rm.lookup("MSG_EXPORT_WARN"),
						rm.lookup("WarningTitle"), 2,
						true, 1002);
			}
			// call the subclass export method
			doExport();

		}
		catch (Exception e)
		{
			// Exceptions from doExport end here and are only logged; the user sees no message.
			logError("Error whiles trying to export images ", e);
		}
		catch (OutOfMemoryError e)
		{
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; unlike
			// other failures it is reported to the user.
			LOG.error("Out of Memory error whiles trying to export images.");
			VisusOptionPane.showNotice(
					FrameSelector.getInstance().getActiveFrame(),
					rm.lookup("outofmemoryerror"), 
					rm.lookup("errortitle"),
					2, false);
		}
		finally
		{
			try
			{	// avoid SUN's bug ##4458949
				System.setSecurityManager(sm);
			}
			catch (Exception e)
			{
				logError("Can't set Security Manager ", e);
			}
		}
	}

	/**
	 * Returns the cached dialog or builds one whose file chooser starts in user.home when that
	 * property exists, then refreshes the chooser's UI for the current look and feel.
	 */
	private DicomExportDialog getExportDialog()
	{
		synchronized (exportLock)
		{
			if( exportDialog==null )
			{
				DicomExportDialog ds = new DicomExportDialog();

				final OverwriteConfirmFileChooser fc = ds.getFileChooser();
				String dir = System.getProperty("user.home");
				if (dir != null)
				{
					fc.setCurrentDirectory(new File(dir));
				}
				exportDialog=ds;
				SwingUtilities.updateComponentTreeUI(fc);				
			}
		}
		return exportDialog;
	}

	abstract protected void doExport() throws Exception;


	private static void logError(String msg, Exception exception)
	{
		LOG.error(msg + ":" + exception, exception);
	}
}
