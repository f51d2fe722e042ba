/*
 * Wizard step that chooses between a fresh install and an update by looking at the target
 * application directory. When the panel is activated, it inspects that directory and stores the
 * resulting run mode in InstallRunMode, which switches the tagged panels on or off. It then either
 * shows an update notice or moves straight on to the next panel. During a silent install, a
 * directory holding only the two empty folders iso_image and images still counts as empty.
 */
package com.fenvonor.jiveX.installer.runmode;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Wizard panel that detects whether the target application directory already
 * contains an installation and switches the run mode to update or install.
 */
public class CheckRunModePanel extends VisusWizardPanel
{
   public CheckRunModePanel(PropertyList properties, Log errorLog)
   {
      super(properties, errorLog);
   }

   @Override
   public String getName() {
      return "CheckRunModePanel";
   }

   /**
    * Guards initGUI so the labels are added only once, even if the panel is activated several
    * times.
    */
   private boolean initialized = false;

   private void initGUI()
   {
      if ( initialized ) return;
      
      ModelViewAccessInterface mva = getModelViewAccess();
      LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();
      
      final JLabel titleLabel = labelBagGF.createLabel("CheckRunModePanel.UPDATE.Title");
      titleLabel.setHorizontalAlignment(JLabel.CENTER);
      titleLabel.setFont(new Font("BigFont", Font.BOLD, 14));
      titleLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 0, 11));
      add(titleLabel, BorderLayout.NORTH);

      final MultiLineLabel msgLabel = labelBagGF.createMultiLineLabel("CheckRunModePanel.UPDATE.Msg");
      msgLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
      add(msgLabel, BorderLayout.CENTER);

      initialized = true;
   }
   
   @Override
   public void setActiveThreadBody() throws UndefinedPropertyException
   {
      // Any file or directory in the target means an existing installation, so the run mode
      // becomes UPDATE.
      final boolean isUpdate = ! isApplicationDirectoryEmpty();
      final InstallRunMode.RunMode newRunMode = isUpdate ? InstallRunMode.RunMode.UPDATE : InstallRunMode.RunMode.INSTALL;
      InstallRunMode.setRunMode(newRunMode, wizard);
      debug("RunMode="+newRunMode);
      // Only the update case needs the user's attention; for a fresh install the panel is skipped.
      if ( isUpdate )
      {
         initGUI();
      }
      else
      {
         showNextPanel();
      }
   }
   
   private boolean isApplicationDirectoryEmpty() throws UndefinedPropertyException
   {
      final File appDir = new File( getApplicationDirectory() );
      // A missing directory, or one whose listing returns null, is treated as empty.
      if ( appDir.exists() )
      {
         final File[] files = appDir.listFiles();
         for ( int n=0; files!=null && n!=files.length; n++ )
         {
            final File file = files[n];
            if ( file!=null && (file.isFile() || file.isDirectory()) )
            {
               logger.info("detected file "+file.getName()+" in target applicationDirectory "+appDir);
               // The first entry found decides the result; in silent mode the directory can still
               // count as empty if it holds only the empty demo folder layout.
               if ( isSilentInstall() )
               {
                  return isEmptyDemosystemDir( appDir );
               }
               return false;
            }
         }
      }
      return true;
   }

   /**
    * Returns true only when appDir has exactly two entries, both empty directories, named
    * iso_image and images in any letter case. For example, empty ISO_Image and images folders give
    * true, while any extra file gives false.
    */
   private boolean isEmptyDemosystemDir( File appDir )
   {
      final File[] files = appDir.listFiles();
      if ( files==null || files.length != 2 )
      {
         logger.debug(appDir + " does not contain two files.");
         return false;
      }
      else
      {
         final Set<String> fileSet = new HashSet<String>();
         for ( int n=0; n!=files.length; n++ )
         {
            final File file = files[n];
            if ( !file.isDirectory() )
            {
               logger.debug("Contains file "+file);
               return false;
            }
            File[] containsFiles = file.listFiles();
            if ( containsFiles!=null && containsFiles.length != 0 )
            {
               logger.debug( file + " is not empty");
               return false;
            }
            fileSet.add( file.getName().toLowerCase() );
         }
         // The name check rejects two empty folders with other names, such as iso_image and docs.
         return fileSet.size()==2 &&
             fileSet.contains("iso_image") && fileSet.contains("images");
      }
   }
   
   /**
    * Standalone test that shows this panel in a test frame with debug output on and the current
    * working directory as the application directory.
    */
   public static void main( String[] args )
   {
      try
      {
         System.setProperty("debug", "true");
         PropertyList propertylist = WizardPanelTestFrame.createPropertyList ( "JiveX [cs]", "CheckRunModePanel" );
         propertylist.setProperty("applicationDirectory", System.getProperty("user.dir", ".") );
         Log log = WizardPanelTestFrame.createLog();
         final WizardPanel runsAsAppWarning = new CheckRunModePanel(propertylist, log);
         new WizardPanelTestFrame(new WizardPanel[]{runsAsAppWarning});
      }
      catch( Exception e )
      {
         e.printStackTrace();
         System.exit(1);
      }
   }
   
}
