/*
 * Installer wizard step that, on Windows, checks whether the drive holding the application
 * directory has enough free space. When it does not, the step asks the user whether to pick
 * another folder or cancel. Each forward activation first moves an existing docs folder to
 * backup/docs. On Windows, checkDiskSpace then resolves the drive root, the required byte count
 * and the free space, and stores the user's answer in changeFolderAgain. setActiveThreadBody reads
 * that field to continue, go back, or cancel and go back.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.system.FilesystemProperties;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

public class CheckFreeDiskSpace extends VisusWizardPanel
{
  /**
   * Default in bytes, used unless com.fenvonor.install.requireddiskspace gives a positive value.
   */
  private long minRequiredDiskSpace = 7000000; // 7 MB

  /**
   * Outcome of the last check, read by setActiveThreadBody: 1 means go back to change the folder,
   * 0 means cancel and go back, -1 means continue.
   */
  int changeFolderAgain = -1;

  static Log regLog;

  /**
   * Drive root such as "C:\" taken from applicationDirectory; it stays empty until checkDiskSpace
   * finds that property, and it feeds both the free-space queries and the dialog text.
   */
  private String installRoot = "";

  private String changeFolderButtonText;
  private String cancelInstallationButtonText;
  private String noDiskSpaceMsg1;
  private String noDiskSpaceMsg2;
  private String dlgTitle;

  public CheckFreeDiskSpace(PropertyList pl, Log logger)
  {
    super(pl, logger);

    setLayout(new CezanneBorderLayout());   

    initializeTexts();
    
    winOS = new WindowsOS();    
  }

  public String getName() {
    return "CheckFreeDiskSpace";
  }

  WindowsOS winOS;

  /**
   * Fills every dialog string with English text and replaces all of them with German when the
   * selected locale's language is "de"; any other language keeps English.
   */
  private void initializeTexts()
  {
    dlgTitle = "Warning"; // default language is English
    noDiskSpaceMsg1 = "There is not enought free disk space on the selected drive"; // default language is English
    noDiskSpaceMsg2 = ". Please change the destination folder."; // default language is English
    changeFolderButtonText = "Change folder"; // default language is English
    cancelInstallationButtonText = "Cancel installation"; // default language is English

    Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();

    if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
      dlgTitle = "Warnung";
      noDiskSpaceMsg1 = "Auf dem gewählten Laufwerk";
      noDiskSpaceMsg2 = " ist nicht genug freier Platz verfügbar. Bitte wählen Sie einen anderen Zielordner.";
      changeFolderButtonText = "Ordner wechseln";
      cancelInstallationButtonText = "Installation abbrechen";
    }
  }

  private String textWrap(String s, int widthLimit) {
    int str_width = -1;
    String str;
    int actual_pos;
    int last_valid_pos;
    int act_str_width;
    float lines;
    int charsPerLine;
    str = "";
    str_width = getFontMetrics(getFont()).stringWidth(s);
    if (str_width > widthLimit) {
      /* text has to be wrapped */
      lines = ((float) str_width) / ((float) widthLimit);
      charsPerLine = (int) (((float) s.length()) / lines);
      actual_pos = charsPerLine;
      last_valid_pos = 0;
      while (last_valid_pos < s.length()) {
        // The remaining text is shorter than a window, so it is appended without a trailing
        // newline and the loop ends.
        if (actual_pos > s.length()) {
          actual_pos = s.length();
          str += s.substring(last_valid_pos, actual_pos);
          last_valid_pos = actual_pos;
          continue;
        }
        act_str_width = s.substring(last_valid_pos, actual_pos)
          .lastIndexOf(" ");
        if (act_str_width < 0) {
          act_str_width = actual_pos;
        } else
          act_str_width += last_valid_pos;
        str += s.substring(last_valid_pos, act_str_width);
        if (act_str_width < s.length())
          str += "\n";
        // The +1 skips the space the line was broken at, and the next window starts from there.
        last_valid_pos = act_str_width + 1;
        actual_pos = last_valid_pos + charsPerLine;
      }
    } else
      str = s;
    return str;
  }

  /* returns 1 for : change folder ; 0 for : cancel or dialog closed ; -1 otherwise */
  private int askUser()
  {
    int result;
    String selectedDrive = "";

    // The drive part is the first two characters of installRoot, e.g. " (C:)", placed between the
    // two message halves and left out for shorter roots.
    if (( installRoot != null ) && (installRoot.length() >= 2))
      selectedDrive = " (" + installRoot.substring(0, 2) + ")";

    String noDiskSpaceMsg = noDiskSpaceMsg1 + selectedDrive + noDiskSpaceMsg2;

    noDiskSpaceMsg = textWrap(noDiskSpaceMsg, 420);
    result = -1;

    Object[] buttons = { changeFolderButtonText, cancelInstallationButtonText };
    int selection = JOptionPane.showOptionDialog(this, noDiskSpaceMsg, dlgTitle, JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.WARNING_MESSAGE, null, buttons, buttons[0]);

    // showOptionDialog returns the chosen button's index. The first button (change folder)
    // therefore arrives as 0, which equals OK_OPTION; the second arrives as NO_OPTION (1), and
    // closing the window gives CLOSED_OPTION.
    switch (selection) {
      case JOptionPane.OK_OPTION :
        result = 1;
        break;
      case JOptionPane.NO_OPTION :
      case JOptionPane.CLOSED_OPTION :
        result = 0;
        break;
      case JOptionPane.CANCEL_OPTION :
        result = -1;
        break;
      default :
        logger.error("unknown returnvalue showOptionDialog:" + selection);
    }

    return result;
  }

  public void checkDiskSpace() throws Exception {
    WindowsOS.clearError();

    Properties props = getPropertyList();
    String appDirectory = props.getProperty("applicationDirectory", null);
    if (appDirectory != null) {
      // Keeps the first three characters as the drive root, e.g. "D:\Apps\JiveX" gives "D:\"; the
      // property therefore needs at least three characters.
      installRoot = appDirectory.substring(0, 3);
    }
    
    Properties systemProperties = System.getProperties();
    String rds = systemProperties.getProperty("com.fenvonor.install.requireddiskspace", "");
    long reqDiskSpace = -1;
    
    if (isDefined(rds)) {
      try {
        // The property is in megabytes of 10^6 bytes, so "50" becomes 50,000,000; a parse failure
        // is logged and leaves -1.
        reqDiskSpace = Long.parseLong(rds) * 1000000;
      } catch (Exception e) {
        error("com.fenvonor.install.requireddiskspace" + ":" + e, e);
      }
    }
    
    debug("com.fenvonor.install.requireddiskspace" + ":\t" + rds);
    debug("reqDiskSpace:\t" + reqDiskSpace);
    
    // Only a positive value replaces the 7,000,000-byte default; zero, negative or unparsable
    // input keeps it.
    if (reqDiskSpace > 0) {
      minRequiredDiskSpace = reqDiskSpace;
      debug("Benötigter Platz (aus Porperties): " + minRequiredDiskSpace);
    }
    
    debug("Root: " + installRoot);
  
    // Three sources are tried in turn, each only while the result is still zero or negative: the
    // filesystem query, then a start property named after the drive letter such as
    // com.fenvonor.system.drives.C.free, then the native Windows call.
    long freeDiskSpace = FilesystemProperties.getDiskFree(new File(installRoot));

    if (freeDiskSpace <= 0) {
      try {
        String free = System.getProperty("com.fenvonor.system"+".drives."+installRoot.charAt(0)+".free");
        freeDiskSpace = Long.parseLong(free);
      }
      catch(Exception e) {
        logger.info("failed to check freeDiskSpace via startproperties",e);
      }
    }

    if (freeDiskSpace <= 0) {
      freeDiskSpace = winOS.getFreeDiskSpace(installRoot);
    }
   
    debug("Verfügbarer Platz: " + freeDiskSpace);
    debug("Benötigter Platz: " + minRequiredDiskSpace);

    // A still-negative value is only logged. The condition below needs a non-negative value, so
    // changeFolderAgain becomes -1 and the wizard continues. Zero free space counts as known and
    // opens the dialog.
    if (freeDiskSpace < 0) error("Setup was unable to analyize the available disk space");

    if ((freeDiskSpace >= 0) && (freeDiskSpace < minRequiredDiskSpace)) {
      changeFolderAgain = askUser();
    } else
      changeFolderAgain = -1;
  }

  /**
   * Coming back from a later panel skips the backup and the check and passes on to the previous
   * panel; otherwise the superclass activation runs.
   */
  public void setActive() throws Exception {  
    if (movedBackwards()) {
      showPreviousPanel();
    } else {
      super.setActive();
    }    
  }

  @Override
  protected void setActiveThreadBody() throws Exception {
    // Runs on every platform and before the disk check, so the docs move happens even where no
    // space check follows.
    backupDocs();
    
    // disk space is checked only on windows
    if (isWindows()) {
      checkDiskSpace();
    }
    
    // On non-Windows systems changeFolderAgain is only ever set by checkDiskSpace, so it keeps its
    // initial -1 and the wizard moves forward.
    switch(changeFolderAgain) {
    case -1:
      showNextPanel();
      break;
    case 0:
      cancel();
      showPreviousPanel();
      break;
    case 1:
      showPreviousPanel();
      break;
    default:
      logger.error("unhandled value of changeFolderAgain:" + changeFolderAgain);
    }

  }

  /**
   * Both navigation buttons report disabled because the panel moves on by itself from
   * setActiveThreadBody.
   */
  @Override
  public boolean isNextButtonEnabled() {  
    return false;
  } 
  
  @Override
  public boolean isPreviousButtonEnabled() {  
    return false;
  }
  
  /** moves an existing docs folder to backup/docs. */
  private void backupDocs() {
    // Does nothing when there is no docs directory or when the package name is a JiveXCS name.
    // Otherwise it copies, then deletes the original, and registers the backup tree with the
    // custom uninstaller, plus its backup parent for removal when empty. Any exception is logged
    // and swallowed, so the disk check still runs.
    try {
      File docsDir = new File(getApplicationDirectory(), "docs");
      if (!docsDir.isDirectory()) return; // only if docs folder exists  
      
      if (PackageNameHistory.isJiveXCSPackageName(getPackageName())) return;
      
      File docsBackupDir = new File(getApplicationDirectory(), "backup/docs");
      
      // mkdirs also creates the backup parent, so the copy has an existing target.
      docsBackupDir.mkdirs();      
      FileSystem.copyDirectory(docsDir, docsBackupDir);
      DirectoryRemover.removeDirectory(docsDir);
      
      // register the backup folder with the uninstaller
      getCustomUninstaller().deleteDirTree(docsBackupDir.getPath());
      // register parent so it is removed if empty
      getCustomUninstaller().deleteDirIfEmpty(docsBackupDir.getParent());
    }
    catch(Exception e) {
      error("backup docs/ failed.", e);
    }
  }
}
