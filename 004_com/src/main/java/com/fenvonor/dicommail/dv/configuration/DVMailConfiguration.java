/*
 * Extends the base configuration with cleanup of stray message and temp directories, forwarding of
 * settings events to the feature, and opening of the admin dialog. After the base initialize it
 * deletes configured message or temporary directories that lie outside the NonDicom root, then
 * calls notifyListeners on the settings with this object. As a ConfigurationListener, handleEvent
 * calls the feature's configurationChanged and logs any failure.
 */
package com.fenvonor.dicommail.dv.configuration;

import com.fenvonor.dicommail.configuration.ConfigurationListener;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.lang.StringTool;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.EventObject;

import javax.swing.JFrame;

public class DVMailConfiguration extends ConfigurationBase implements ConfigurationListener
{
    private final AdminConfigurationController uiHandler;

    public DVMailConfiguration(final DVMailFeatureImpl feature, final ResourceActionRegistry resources) {
        super(feature, resources);
        this.uiHandler = new AdminConfigurationController(this, this.logger, resources);
    }
    
   @Override
   public synchronized void initialize(String baseDir) throws Exception
   {
      super.initialize(baseDir);
      // Runs even when the base initialize returned early, because it depends only on the stored
      // settings, which may be null.
      cleanDirectories();

      if (settings != null)
      {
         settings.notifyListeners(this);
      }
   }

   /**
    * Check the message and temporary directories and delete them if they are
    * not in the NonDicom directory.
    */
   public void cleanDirectories() throws DicomMailConfigurationException
   {
      if (settings != null)
      {
         DicomMailGeneralSettings general = settings.getDicomMailGeneralSettings();
         if (general != null)
         {
            File directoryRoot = new File(general.getDirectoryNonDicom());
            String messages = general.getDirectoryMessages();
            String temp = general.getDirectoryTemporary();
            deleteDirectoryIfOutside(directoryRoot, messages);
            deleteDirectoryIfOutside(directoryRoot, temp);
         }
      }
   }

   /**
    * A directory is removed only if it exists and its absolute path is neither the root nor inside
    * it. Adding the separator to both sides keeps a sibling such as "/datatemp" from counting as
    * inside root "/data", while "/data/temp" is kept. Failures are logged, not thrown.
    */
   private void deleteDirectoryIfOutside(File directoryRoot, String directory)
   {
      if (StringTool.isDefined(directory))
      {
         File file = new File(directory);
         if (file.exists())
         {
            String rootpath = directoryRoot.getAbsolutePath();
            if (!(file.getAbsolutePath() + File.separator).startsWith(rootpath + File.separator))
            {
               try
               {
                  DirectoryRemover.removeDirectory(directory, true);
               }
               catch (Exception e)
               {
                  logger.error("Failed to delete directory! " + directory, e);
               }
            }
         }
      }
   }

   /**
    * Exceptions from the feature are logged here, so they never reach the code that delivered the
    * event.
    */
   @Override
   public final void handleEvent(EventObject evt)
   {
      try
      {
         this.feature.configurationChanged();
      }
      catch (Exception ex)
      {
         logger.error("Failed to update the configuration!", ex);
      }
   }

   @Override
   public synchronized void shutdown()
   {
      super.shutdown();
   }


   public void handleAction(final JFrame frame, final ActionEvent evt)
   {
      // True when Ctrl was held, whatever other modifier bits are set; the result is passed on
      // through setShiftPressed.
      final boolean controlPressed = (evt.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
      this.uiHandler.setShiftPressed(controlPressed);
      this.uiHandler.showDialog(frame);
   }
}
