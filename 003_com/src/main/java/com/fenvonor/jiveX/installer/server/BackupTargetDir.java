/*
 * Backs up the previous installation before an update: each time the panel runs, it works out a
 * fresh time-stamped backup directory under the application directory, then moves or copies the
 * db, bin/mysql, license, cfg, addon, resource provider and bin folders into it. Each backup
 * location is written to the property list and added to BackupFoldersMessage for later panels.
 * Per-folder flags skip any folder already backed up by this panel instance, so running the panel
 * again only retries what failed. Each folder step is isolated: failures are logged, the remaining
 * steps still run, and the last failure is rethrown at the end.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.BackupFoldersMessage;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;
import com.fenvonor.jiveX.installer.runmode.RunModeUninstallTag;
import com.fenvonor.jiveX.installer.runmode.RunModeUpdateTag;
import com.fenvonor.jiveX.installer.server.db.InstalledDBConstWin;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JScrollPane;

  /**
   * Wizard panel that moves or copies the previous installation's folders into a backup directory,
   * marked for both the update and the uninstall run modes.
   */
  public class BackupTargetDir 
      extends VisusWizardPanel 
      implements RunModeUpdateTag, RunModeUninstallTag {

    public static final String PANEL_NAME = "BackupTargetDir";
    
    public String getName(){
        return PANEL_NAME;
    }
    
    /*
     * Initialization
     */


    public BackupTargetDir(PropertyList configurationPropertyList,
                    Log errorLog) {
        super(configurationPropertyList, errorLog);
        
        binFolderKeepFile.add("ini");
        binFolderKeepFile.add("txt");
        binFolderKeepFile.add("bdt");
        binFolderKeepFile.add("bat");
        binFolderKeepFile.add("sh");

       initTexts();
       initGUI();
    }

  
void initGUI(){
    setPanelTitle(panelTitleText);
    componentTextArea = new InfoTextView("");
    add(new JScrollPane(componentTextArea, 
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER ), BorderLayout.CENTER);
}


private void initTexts(){
    panelTitleText = "Saving data of the previous installation...";
    Locale l = LocaleSelector.getLocaleSelector().getSelectedLocale();
    if ( l.getLanguage().equals( new Locale("de", "", "").getLanguage() ) ){
        panelTitleText = "Sichere Daten der vorherigen Installation...";
  }
}    


  protected void setActive() throws Exception {

    // Going back through the wizard skips this panel instead of running the backup again.
    if ( movedBackwards() )
      showPreviousPanel();
    else
      super.setActive();
  }

  /**
   * isOk stays false if any backup step throws, because then neither the reset to true nor
   * showNextPanel is reached.
   */
  protected void setActiveThreadBody() throws Exception {

    isOk = false;
    componentTextArea.setText(""); // be ready to show new results
    // Each activation gets a new backup directory name, while folders already flagged as backed up
    // keep the path recorded on the earlier run.
    newBackupDirName();
    renameOldFolders();
     
    isOk = true;
    showNextPanel();
  } // setActiveThreadBody() 
        
  /**
   * The DB step backs up bin/mysql on its own, so it has to run before renameOldBinFolder moves
   * the whole bin folder away. Each step has its own try so that one failure does not stop the
   * rest. Only the most recent failure is kept and rethrown, as an Error if it is one and
   * otherwise as an Exception.
   */
  private void renameOldFolders() throws Exception{

    Throwable caught = null; // if not null we will rethrow it finally
    try{
      renameOldDBFolder();
    }catch(Throwable t){
      logger.error("renameOldDBFolder failed:" + t, t);
      caught = t;
    }   

    try{
      renameOldLicenseFolder();
    }catch(Throwable t){
      logger.error("renameOldLicenseFolder failed:" + t, t);
      caught = t;
    }
      
    try{
      renameOldConfigFolder();
    }catch(Throwable t){
      logger.error("renameOldConfigFolder failed:" + t, t);
      caught = t;
    }

    try{
      renameOldAddonFolder();
    }catch(Throwable t){
      logger.error("renameOldAddonFolder failed:" + t, t);
      caught = t;
    }

    try{
      backupOldResourceProviderFolder();
    }catch(Throwable t){
      logger.error("backup ProviderFolder failed:" + t, t);
      caught = t;
    }
    
    try{
      renameOldBinFolder();
    }catch(Throwable t){
      logger.error("renameOldBinFolder failed:" + t, t);
      caught = t;
    }

    if (caught != null){
      if (caught instanceof Error){
        throw (Error) caught;
      }else{
        throw (Exception) caught;
      }
    }
  }

  
  /**
   * The parent directory is fixed only once, because it is static and shared by all instances. The
   * name uses minute precision, so two runs within the same minute produce the same backup
   * directory.
   */
  private void initBackupDir() throws UndefinedPropertyException{
    if (centralBackupParentDir == null)
      centralBackupParentDir = new File(getApplicationDirectory());

    if ( centralBackupDirName == null){
      centralBackupDirName = new SimpleDateFormat("yyyyMMdd-HHmm").format( new Date() );

      if(InstallRunMode.isInstallMode()){
        centralBackupDirName = centralBackupDirName + "install" + getPackageVersion();
      }else{
        if(InstallRunMode.isUpdateMode()){
          centralBackupDirName = centralBackupDirName + "update" + getPackageVersion();
        }else{
          // In any other run mode, such as uninstall, the name is just the time stamp and only an
          // error is logged.
          error("warning: unsupported installrunmode");
        }
      }
    }
    // The result is <application dir>/<yyyyMMdd-HHmm><mode><version>/backup_old, and the folders
    // below are placed inside it under their relative paths.
    centralBackupDir = new File(centralBackupParentDir, centralBackupDirName + "/backup_old");
  }

  
  /**
   * inits centralbackupdirName to null and then triggers initBackupDir()
   * @throws UndefinedPropertyException
   */
  private void newBackupDirName() throws UndefinedPropertyException{
    centralBackupDirName = null;
    initBackupDir();
  }
  
  public boolean isOk(){
    return isOk;
  }
  
  /**
   * A missing addon folder is not a failure, and its flag stays false. The flag is set before the
   * attempt and cleared when the attempt fails, so only a successful backup is skipped on the next
   * activation.
   */
  private void renameOldAddonFolder() throws IOException, UndefinedPropertyException{
    if (oldAddonFolderRenamed)
      return;
    
    String relativeFolderName = "archiving/mediumaddons";
    File oldFolder = new File(getApplicationDirectory(), relativeFolderName);
    if ( oldFolder.exists() ){ 
      oldAddonFolderRenamed = true;
      if ( ! secureRenameSubFolder(relativeFolderName, ADDON_FOLDER)){
        oldAddonFolderRenamed = false;
      }
    }
  }

  /**
   * Unlike the addon and resource provider folders, bin is not checked for existence first.
   */
  private void renameOldBinFolder() throws IOException, UndefinedPropertyException{
    if ( oldBinFolderRenamed)
      return;
    
    oldBinFolderRenamed = true;
    if ( ! secureRenameSubFolder("bin", BIN_FOLDER)) 
      oldBinFolderRenamed = false;
  }
  
  private void renameOldConfigFolder() throws IOException, UndefinedPropertyException
  {
    if ( oldConfigFolderRenamed)
      return;
    
    oldConfigFolderRenamed = true;
    if ( ! secureRenameSubFolder("cfg", CFG_FOLDER))
      oldConfigFolderRenamed = false;
  }
  
  /**
   * The DB step covers two backups, db and bin/mysql. If either one fails, the flag is cleared and
   * both are attempted again on the next activation.
   */
  private void renameOldDBFolder() throws IOException, UndefinedPropertyException{
    
    if ( oldDBFolderRenamed )
      return;
    
     oldDBFolderRenamed = true;
     if ( ! secureRenameSubFolder("db", DB_FOLDER))
       oldDBFolderRenamed = false;
       
     // backup bin/mysql
     File dir = new File(getApplicationDirectory(), "bin/mysql");
     if ( dir.exists() ){
       if ( ! secureRenameSubFolder( "bin/mysql", MYSQL_FOLDER) ){
         oldDBFolderRenamed = false;
       }
     }else{
       // A missing bin/mysql is silent on Windows, logged as an error on Mac OS X and only logged
       // as debug output elsewhere.
       if ( ! isWindows()){
         String errMsg = "failed to detect mysql at '" + dir.getPath() + "'";
         if ( isMacOsX())
            error(errMsg);
         else
           debug(errMsg);
       }
     }

  }
  
  private void renameOldLicenseFolder() throws IOException, UndefinedPropertyException{
    if (oldLicenseFolderRenamed)
      return;
    
    oldLicenseFolderRenamed = true;
    if ( ! secureRenameSubFolder("license", LICENSE_FOLDER))
      oldLicenseFolderRenamed = false;
  }

  /**
   * The resource provider folder is always copied rather than moved, so the original stays in
   * place.
   */
  private void backupOldResourceProviderFolder() throws IOException, UndefinedPropertyException{
    if (oldResourceProviderFolderRenamed)
      return;
    
    String folder = "resource_provider";
    File oldFolder = new File(getApplicationDirectory(), folder);
    if ( oldFolder.exists() ){ 
      oldResourceProviderFolderRenamed = true;
      if ( ! secureRenameSubFolder(folder, RESOURCEPROVIDER_FOLDER)){
        oldResourceProviderFolderRenamed = false;
      }
    }
  }
  
    
  /*
   * moves or copies the given sub folder of the application directory into the backup directory
   * and records the backup location in the property list
   * 
   * @throws UndefinedPropertyException
   */
  private boolean secureRenameSubFolder(String folder, int folderType) throws IOException, UndefinedPropertyException{
    // The relative path is kept below the backup directory: "bin/mysql" becomes
    // backup_old/bin/mysql.
    File oldFolder = new File(getApplicationDirectory(), folder);
    File renamedOldFolder = new File(centralBackupDir, folder);
    debug("oldFolder: "+ oldFolder);
    debug("renamedOldFolder: " + renamedOldFolder);
    // The branches below are chosen by folderType. A folderType that matches none of them returns
    // false. The previous-location property is set whether or not the backup worked.
    boolean success = false;

    if( folderType == DB_FOLDER ){
      // The DB folder itself is not added to the backup list here, because backupDBSubFolder adds
      // each entry it backs up.
      success = backupDBSubFolder(oldFolder, renamedOldFolder);
      getPropertyList().setProperty("com.fenvonor.install.previousdatabasedir", renamedOldFolder.getPath());
    }
    
    if(folderType == MYSQL_FOLDER ){
      // On Windows a rename is tried first. On other systems, or if the rename fails, the folder
      // is copied file by file with copyDir.
      if ( isWindows() ){
        success = oldFolder.renameTo(renamedOldFolder);
        debug("rename success= " + success);
      }
      if ( ! success){
        try{
          renamedOldFolder.mkdirs();
          copyDir(oldFolder, renamedOldFolder);
          // copyDir throws when any file fails, so getting past it means every file was copied.
          success = true; //assume copying directory succeeded if no exception
        }catch(Exception e){
          error("Backup of mysql failed:" + e, e);
        }
      }
      getPropertyList().setProperty("com.fenvonor.install.previousmysqldir", renamedOldFolder.getPath());
      
      BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList( renamedOldFolder.getPath() );
    }  
      
      
    if( folderType == LICENSE_FOLDER ){
     success = renameOrCopyDirectory(oldFolder, renamedOldFolder, false);

      //store info's for later
     getPropertyList().setProperty("com.fenvonor.install.previouslicensedir", renamedOldFolder.getPath());
     BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList( renamedOldFolder.getPath() );
     
     getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviouslicense", true);

    }
    
    
    if( folderType == CFG_FOLDER ){
      success = renameOrCopyDirectory(oldFolder, renamedOldFolder, false);

      //store info's for later
      getPropertyList().setProperty("com.fenvonor.install.previouscfgdir", renamedOldFolder.getPath());
      BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList( renamedOldFolder.getPath() );

      getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviouscfg", true);

    }
    

    if( folderType == ADDON_FOLDER) {
      success = renameOrCopyDirectory(oldFolder, renamedOldFolder, false);

      //store info's for later
      getPropertyList().setProperty("com.fenvonor.install.previousaddondir", renamedOldFolder.getPath());
      BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList( renamedOldFolder.getPath() );
      getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviousaddon", true);
    }
    
    
    if( folderType == RESOURCEPROVIDER_FOLDER ) {
      // always copied, never moved
      success = renameOrCopyDirectory(oldFolder, renamedOldFolder, true);

      //store info's for later
      getPropertyList().setProperty("com.fenvonor.install.previousresourceproviderdir", renamedOldFolder.getPath());
      BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList( renamedOldFolder.getPath() );
      getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviousresourceprovider", true);
    }

    
    
    if( folderType == BIN_FOLDER ) {
      success = renameOrCopyDirectory(oldFolder, renamedOldFolder, false);

      //store info's for later
      getPropertyList().setProperty("com.fenvonor.install.previousbindir", renamedOldFolder.getPath());
      BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList( renamedOldFolder.getPath() );
      getPropertyList().setBooleanProperty("com.fenvonor.install.copypreviousbin", true);

    }
  
    return success; 
  }

  /**
   * backs up selected files and sub folders of the db folder
   * @return true if the backup succeeded
   * @throws IOException
   */
  private boolean backupDBSubFolder(File oldDBFolder, File bakTargetFolder) throws IOException{
      //backup  some files from db

    String[] dbSubFiles = {
        "oracle",
        InstalledDBConstWin.getDBSubDir_installer_mysql(),
        "mySql/frontend",
        "mySql/mysql-connector-java.jar",
        "mySql/mysql-connector-java.version.txt",
    };
    
    boolean failed = false;
    boolean ok = false;
    
    // Only the listed entries of db are backed up. Missing entries are skipped and do not count as
    // failures. The result is true only if at least one entry was backed up and none failed. If
    // every entry is missing, the result is false.
    for (int n = 0; n != dbSubFiles.length; n++){
      File oldFile = new File(oldDBFolder,dbSubFiles[n]  );
      
      if (! oldFile.exists()){
        debug(" no backup - missing " + oldFile );
      }else{
        File bakFile = new File(bakTargetFolder, dbSubFiles[n] );
        boolean success;
        if ( oldFile.isDirectory() ){
          success = renameOrCopyDirectory(oldFile, bakFile, false);
        }else{
          if (! bakFile.getParentFile().exists()){
            bakFile.getParentFile().mkdirs();
          }
          
          FileCopy.copy(oldFile, bakFile);
          // A plain file counts as backed up when its copy can be read afterwards.
          success = bakFile.canRead();
        }
        // Example: entries A succeeds, B fails, C succeeds gives ok true, then false, and it stays
        // false at C. C is still copied but is not listed in BackupFoldersMessage.
        if (! success){
          failed = true;
          ok = false;
        }else{
          if (! failed){ // after a failure no further entry counts as backed up
            ok = true;
            BackupFoldersMessage.getBackupFoldersMessage(this).addObjectToBackupList( bakFile.getPath() );
          }
        }
      }
    }
    return ok;
  }

  /**
   * renames the folder or, if that fails or copying is required, copies it
   * @return true if succes else false
   */
  private boolean renameOrCopyDirectory(File oldFolder, File renamedOldFolder, boolean mustCopy){
    // With mustCopy set, the rename is skipped and the folder goes straight to the copy.
    boolean success = false;
    if (! mustCopy)
      success = oldFolder.renameTo(renamedOldFolder);
    if (! success){ // fall back to copy
      try{
        renamedOldFolder.mkdirs();
        FileSystem.copyDirectory(oldFolder, renamedOldFolder);
        debug("  copied " + oldFolder + " to " + renamedOldFolder + " (because rename failed)");
        // Copy failures are caught and logged here, so this method reports them through its result
        // rather than by throwing.
        success = true; //assume creating new directory succeded (if no exception raised)
      }catch(Exception e){
        error("Backup of " + oldFolder + " failed:" + e, e);
      }       
    }else{
      debug("  renamed " + oldFolder + " to " + renamedOldFolder );
    }
    return success;
  }

  
  // copies a directory (which may contain other directories)
  private void copyDir(File fromDir, File toDir) throws IOException{
    StringBuffer failedSB = new StringBuffer();
    
    // iterate through current tree and copy all files
    FileIterator fit = new FileIterator(fromDir, true, false);
    // The +1 skips the separator after fromDir. For example, fromDir "/app/bin/mysql" gives 15,
    // and "/app/bin/mysql/data/x" becomes "data/x".
    int fromDirLength = fromDir.getAbsolutePath().length() + 1;
    logger.info("copyDir("+ fromDir + "," + toDir + ")");
    while( fit.hasNext() ){
      File file = fit.nextFile();
      logger.debug("detected file " + file);
      if ( file.isFile() ){
        //make copy
        String relFile = file.getAbsolutePath().substring(fromDirLength);
        File toFile = new File(toDir, relFile);
        logger.info("  copy file " + file + " to " + toFile);
        try{
          if ( ! toFile.getParentFile().exists()){
            toFile.getParentFile().mkdirs(); 
          }
          FileSystem.copyFile(file, toFile);
          if ( ! toFile.exists()){
            throw new IOException("FileSystem.copyFile failed");
          }
        }catch(Exception e){
          // A failed file does not stop the loop. All failures are collected and reported together
          // in one IOException at the end.
          failedSB.append(e.toString() + " " + file.getAbsolutePath() + "\n");
          logger.error("failed to copy file " + file + " to " + toFile, e);
        }
      }
    }
    if( failedSB.length() != 0){
      throw new IOException("failed to copy files:" + failedSB.toString());
    }
  }

  
  
  // ----------------------------- data members -----------------------------------------------
    
  private static final int DB_FOLDER = 1;
  /**
   * Distinct codes that secureRenameSubFolder uses to choose how a folder is backed up and which
   * properties it records.
   */
  private static final int LICENSE_FOLDER = 2;
  private static final int CFG_FOLDER = 3;
  private static final int MYSQL_FOLDER = 4;
  private static final int RESOURCEPROVIDER_FOLDER = 5;
  private static final int ADDON_FOLDER = 6;
  private static final int BIN_FOLDER = 7;

  
  private Vector binFolderKeepFile = new Vector();
    
  /**
   * Static, so the first instance to run fixes the parent directory for every later instance in
   * the same JVM.
   */
  private static File centralBackupParentDir;
  /**
   * Static and public, holding the backup_old directory computed by the most recent activation of
   * any instance.
   */
  public static File centralBackupDir;

  private static String centralBackupDirName;// time stamp plus run mode and package version

  /**
   * One flag per backup step. Each is true only after that step has succeeded on this instance.
   */
  private boolean oldDBFolderRenamed = false;
  private boolean oldLicenseFolderRenamed = false;
  private boolean oldConfigFolderRenamed = false;
  private boolean oldAddonFolderRenamed = false;
  private boolean oldResourceProviderFolderRenamed = false;
  private boolean oldBinFolderRenamed = false;  
  
  InfoTextView componentTextArea = null;
  String panelTitleText= "";
  
  private boolean isOk = true;
}
