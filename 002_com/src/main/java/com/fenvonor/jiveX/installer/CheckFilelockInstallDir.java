package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.jiveX.installer.runmode.RunModeUpdateTag;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.io.directories.TempDirUser;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This wizard panel checks filelocks on the installation directory.
 */
public class CheckFilelockInstallDir extends VisusWizardPanel
    implements RunModeUpdateTag
{
    public CheckFilelockInstallDir(PropertyList properties, Log errorLog)
    {
        super(properties, errorLog);
    }
    
    @Override
    public String getName()
    {
        return "CheckFilelockInstallDir";
    }
    
    private boolean initialized = false;
    private MultiLineLabel msgLabel;
    
    /**
     * Runs on every activation, but the flag makes it build the title and message label only once,
     * so going back and forth never adds them twice.
     */
    private void initGUI()
    {
        //---- Activation early exit: ------------
        if(initialized == true)
            return;
        
        //---- Get factory for generation of labels: ------------
        ModelViewAccessInterface mva = getModelViewAccess();
        LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();
        
        //---- Title: ------------
        JLabel titleLabel = labelBagGF.createLabel("CheckFilelockInstallDir.Title");
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setFont(new Font("BigFont",Font.BOLD,14));        
        titleLabel.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 0, 11));
        add(titleLabel, BorderLayout.NORTH);
        
        // displayMessage replaces this label's model, so initGUI has to run before the check shows
        // any text.
        msgLabel = new MultiLineLabel();
        msgLabel.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));
        
        add(msgLabel, BorderLayout.CENTER);
        
        initialized = true;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // OVERWRITE ACTIVATION/DEACTIVATION METHODS:
    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void setActive() throws Exception
    {
        // Built before the direction test so that the components exist even when the panel is
        // skipped.
        initGUI();
        
        // When the user goes back, the panel is passed over, since it asks nothing of the user.
        if((movedBackwards() == true))
            showPreviousPanel();
        else
            super.setActive();
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // OVERWRITE: setActiveThreadBody
    // Just display the next panel immediately, do not wait for key:
    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void setActiveThreadBody()
    {
        // No input is needed here; the directory check itself runs in isOk.
        showNextPanel();
    }
    
    /**
     * Checks the installation directory for write access and file locks.
     * true  if it is okay to go on
     * false otherwise.
     */
    @Override
    public boolean isOk()
    {
        // Stays false if the check throws, so an exception blocks the wizard unless the override
        // below applies.
        boolean result = false;
        try
        {
            result = checkInstallDirOK();
        } catch(Exception e)
        {
            displayError("failed to check install dir.", e, null);
        }
        // The override is applied after the check, so the check still runs, logs and shows its
        // message; only the verdict is replaced.
        if (doIgnoreFileLockCheck()) 
        {
            result = true;
        }
        
        return result;
    }

    
    /**
     * True only when a variable with today's name exists; only its presence is tested, not its
     * value.
     */
    private boolean doIgnoreFileLockCheck() 
    {
        // the check is skipped if an environment variable named after today's date is set
        boolean doIgnoreFileLockCheck = false;
        try 
        {
            String envName = getEnvName();
            doIgnoreFileLockCheck = System.getenv(envName) != null;
            if (doIgnoreFileLockCheck)
            {
                logger.error("ENVIRONMENT VARIABLE " + envName + " is set.");
                logger.warn("The result of the file lock check is ignored.");
                logger.warn("!!! THIS MIGHT CAUSE A NON WORKING SOFTWARE INSTALLATION !!!");
            }
        } 
        catch (Exception e) 
        {
            // System.getenv can throw a SecurityException; the check is then not skipped.
            logger.warn("Can not access environment variable - FileLock check can not be skipped", e);
        }
        return doIgnoreFileLockCheck;
    }
    

    /**
     * The name is "IgnoreFileLockCheck" followed by eight digits for year, month and day in local
     * time. A variable set for one day has no effect on the next.
     */
    private static String getEnvName() 
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return "IgnoreFileLockCheck" + sdf.format(new Date());
    }
    
    
    
    private boolean checkInstallDirOK() throws UndefinedPropertyException
    {
        // Shown first and replaced by the nowrite or filelock text on failure; on success the
        // checking text stays.
        this.displayMessage("CheckFilelockInstallDir.Msg.checking");
        
        // An UndefinedPropertyException propagates to isOk, which displays it and returns false
        // unless the override is set.
        File installDir = new File(getApplicationDirectory());
        
        // A fresh install has nothing that can be locked, so it passes.
        if(installDir.exists() == false)
        {
            debug("installdir does not exist:" + installDir);
            return true;
        }

        // check for write acces:
        if(checkInstallDirOK_hasWriteAcces(installDir) == false)
        {
            // show warning and return false
            this.displayMessage("CheckFilelockInstallDir.Msg.nowrite");
            return false;
        } 

        // check for locked files:
        if(checkInstallDirOK_hasFileLock(installDir) == true)
        {
            // show warning and return false            
            this.displayMessage("CheckFilelockInstallDir.Msg.filelock");
            return false;
        } 

        // OK, fine, everything ok:
        return true;
    }
    

    
    private void displayMessage(String labelID)
    {
        //---- Get factory for generation of labels: ------------
        ModelViewAccessInterface mva = getModelViewAccess();
        LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();
        MultiLineLabel mlLabel = labelBagGF.createMultiLineLabel(labelID);
        LabelModel labelModel = mlLabel.getLabelModel();
        
        
        // the label update must run on the event dispatch thread:
        Runnable doRun = new Runnable()
        {
            @Override
            public void run()
            {
                msgLabel.setLabelModel(labelModel);
            }
        };
        SwingUtilities.invokeLater(doRun);
        
        
    }


    /////////////////////////////////////////////////////////////////////////////
    // check all files and directories in installdir for locks,
    // except the DB directories (db, mysql, mysql_engine)
    //
    private boolean checkInstallDirOK_hasFileLock( File installDir)
    {
        // Only entries that are files or directories pass. The three DB names are compared in
        // lower case, so "MySQL" is excluded as well.
        FileFilter dirFilter = new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                String name = file.getName().toLowerCase();
                boolean isFileOrDir = (file.isDirectory() || file.isFile());
                boolean isDBDirName = "db".equals(name) || "mysql".equals(name) || "mysql_engine".equals(name);
                return (isFileOrDir && !isDBDirName);
            }           
        };
        
        //  get all files and dirs:
        File[] dirs = installDir.listFiles(dirFilter);
        
        //  check all entries:
        for(int n = 0; (dirs != null && n != dirs.length) ; n++)
        {
            //  if file can be renamed without problems - fine, may go on.
            if(this.canRenameFile(dirs[n]))
                continue;
                
            // otherwise: is locked:
            System.gc();
            return true;
        }

        return false;
    }
    
    
    /**
     * Tries the suffixes "renamed1" to "renamed19" (19 names), e.g. "lib" becomes "librenamed1".
     * Returns false both on a failed rename and when all 19 names already exist.
     */
    private boolean canRenameFile(File file)
    {
        // find a non-existing file name to rename it to
        // and rename it there and back again:

        for(int n = 1; n != 20; n++)
        {
            File renamedFile = new File(file.getPath() + "renamed" + n);
            
            if(!renamedFile.exists())
            {
                // renameTo reports failure by returning false, not by throwing.
                if(file.renameTo(renamedFile) == false)
                {
                    // failed to rename - filelock
                    error("Filelock on " + file + " can not be renamed. You might use Systeminternals utility handle.exe or Process Explorer to list the blocking process.");
                    return false;
                }
                
                //  rename back to the original name:
                if(renamedFile.renameTo(file) == false)
                {
                    throw new RuntimeException("Fatal Error: failed to rename " + renamedFile + " back to " + file);
                }
                    
                // no filelock on this
                debug(" no filelock on " + file.getName());
                return true;
            }
        }

        
        error("To many renamed files for " + file + "!");
                    
        //---- no free name found: ------------
        return false;
        
    }
    

    /////////////////////////////////////////////////////////////////////////////
    // check installdir for write access:
    //
    private boolean checkInstallDirOK_hasWriteAcces(File installDir)
    {
        //---- this is really simple: ------------
        return installDir.canWrite();
    }
    

    /**
     * Tests the behavior of this class.
     */
    public static void main(String[] args)
    {
        try
        {
            //  if needed:
            System.setProperty("debug","true");
            
            // Create subdirectories here and hold files open in them to exercise the lock
            // detection.
            String appDir = TempDirUser.getTempDirUser().getAbsolutePath()+"/CheckFileLock";

            File temp = new File(appDir);
            temp.mkdirs();
            System.err.println("test applicationDir=" + appDir + 
                    "\n   dieses Verzeichnis verwenden um Filelock auf Unterverzeichnisse zu testen..");
                    
            // create propertylist for test:
            String packageName = "JiveX [cs]";
            String currentPanelName = "CheckFilelockInstallDir";
            PropertyList propertylist = WizardPanelTestFrame.createPropertyList(
                    packageName, currentPanelName);
            // Properties this panel reads during the test run.
            propertylist.setProperty("PREVIOUS_INSTALLATION_VERSION", "1.0");
            propertylist.setProperty("applicationDirectory", appDir);
            Log log = WizardPanelTestFrame.createLog();
            WizardPanel runsAsAppWarning = new CheckFilelockInstallDir(propertylist, log);
            WizardPanel panelList[] = {runsAsAppWarning};
            new WizardPanelTestFrame(panelList);
        } catch(Exception e)
        {
            logger.error(e);
            System.exit(1);
        }
    }

}
