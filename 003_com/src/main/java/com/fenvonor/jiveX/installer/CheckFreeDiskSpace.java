/*
 * Checks, during an install wizard step, whether the drive of the chosen application directory has
 * enough free space, and if not asks the user to pick another folder or cancel. When the panel
 * becomes active, setActiveThreadBody runs checkDiskSpace on Windows. checkDiskSpace reads the
 * install root and the required size from properties, finds the free space and, on a shortfall,
 * calls askUser, which shows a localized two-button dialog with text wrapped by textWrap. The
 * answer is stored in changeFolderAgain, which setActiveThreadBody then maps to moving forward,
 * going back, or cancelling and going back.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.system.FilesystemProperties;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

public class CheckFreeDiskSpace extends VisusWizardPanel {

  /**
   * Maximum pixel width for one line of the dialog text, passed to textWrap by askUser.
   */
  private static int msgBoxTextWidthInPixel = 420;
  /**
   * Required free space in bytes, 7,000,000 by default; being static, a value taken from the
   * property in checkDiskSpace stays in effect for every later instance.
   */
  private static long minRequiredDiskSpace = 7000000;
  static Log regLog;    
  private String changeFolderButtonText;
  private String cancelInstallationButtonText;
  private String noDiskSpaceMsg1;
  private String noDiskSpaceMsg2;
  private String dlgTitle;

  WindowsOS winOS;
  /**
   * Outcome of the last check: -1 means go on to the next panel, 0 means cancel, 1 means go back
   * to choose another folder. It starts at -1, so a run where checkDiskSpace is skipped moves
   * forward.
   */
  int changeFolderAgain = -1;
  /**
   * Drive root such as "C:\" cut from the application directory; stays empty when that property is
   * absent.
   */
  private String installRoot = "";

  /**
   * Constructor
   */
  public CheckFreeDiskSpace(PropertyList properties, Log errorLog) {
    super(properties, errorLog);
    setLayout(new BorderLayout());
    initializeTexts();
    winOS = new WindowsOS();
  }

  /**
   * Returns an English identifier for this panel.
   */
  public String getName() 
  {
    return "CheckFreeDiskSpace";
  }

  public static void main(String[] args) {
      new CheckFreeDiskSpace(null, null);    
  }

  /**
   * English texts are the defaults and only German replaces them, so the other listed languages
   * keep the English wording because their branch sets nothing.
   */
  private void initializeTexts() {    
      dlgTitle = "Warning";
      noDiskSpaceMsg1 = "There is not enought free disk space on the selected drive";
      noDiskSpaceMsg2 = ". Please change the destination folder.";
      changeFolderButtonText = "Change folder";
      cancelInstallationButtonText = "Cancel installation";          
      Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
      if (locale.getLanguage().equals(new Locale("de","","").getLanguage())) {
          dlgTitle = "Warnung";
          noDiskSpaceMsg1 = "Auf dem gewählten Laufwerk";
          noDiskSpaceMsg2 = " ist nicht genug freier Platz verfügbar."+
                            " Bitte wählen Sie einen anderen Zielordner.";
          changeFolderButtonText = "Ordner wechseln";
          cancelInstallationButtonText = "Installation abbrechen";          
      } else if (   locale.getLanguage().equals(new Locale("es","","").getLanguage())
                 || locale.getLanguage().equals(new Locale("fr","","").getLanguage())
                 || locale.getLanguage().equals(new Locale("it","","").getLanguage())
                 || locale.getLanguage().equals(new Locale("nl","","").getLanguage())
                 || locale.getLanguage().equals(new Locale("pt","","").getLanguage())
                 ) {		   
      }		
  }

  /**
   * Inserts line breaks so the text fits the given width, measured with the panel's font. It
   * estimates characters per line from the pixel ratio: a 100-character text measuring 840 pixels
   * against a 420 limit gives 2.0 lines and 50 characters per line. Each chunk then ends at the
   * last space inside its window, and that space is dropped.
   */
  private String textWrap(String text, int widthInPixel) {
      String result = "";
      int stringWidth = getFontMetrics(getFont()).stringWidth(text);

      if (stringWidth > widthInPixel) {
        float lines = (float)stringWidth / (float)widthInPixel;
        int charsPerLine = (int)((float)text.length()/lines);
        int actualPos = charsPerLine;
        int startPos = 0;
        while (startPos<text.length()) {
            // The last chunk is appended whole with no trailing newline, and the loop ends because
            // startPos reaches the text length.
            if (actualPos>text.length()) {
                actualPos = text.length();
                result += text.substring(startPos, actualPos);
                startPos = actualPos;
                continue;
            }
            // Position of the last space inside the current window, relative to startPos; for
            // window [0,50) with a space at 47 the chunk is text[0,47), and the next window starts
            // at 48 and reaches 98.
            int pos = text.substring(startPos, actualPos).lastIndexOf(" ");
            if(pos<0) {
                pos = actualPos;
            } else {
                pos += startPos;
            }
            result += text.substring(startPos, pos);
            if (pos<text.length()) {
                result += "\n"; // only for messages with more than one chunk
            }
            startPos = pos+1; // new start is after the found space
            actualPos = startPos + charsPerLine;
        }
      } else {
		  result = text;
	  }
      return result;
    }

  /**
   * Displays the message
   */
  private int askUser() {
        String selectedDrive = "";
        // The first two characters of the root give a drive label such as " (C:)", placed between
        // the two message parts; a shorter or null root leaves the label out.
        if (     (installRoot != null) 
             &&  (installRoot.length() >= 2) )
        {
           selectedDrive = " (" + installRoot.substring(0, 2) + ")";
        }
        String noDiskSpaceMsg = noDiskSpaceMsg1 + selectedDrive + noDiskSpaceMsg2;
        noDiskSpaceMsg = textWrap(noDiskSpaceMsg, msgBoxTextWidthInPixel);
        int result = -1;
        Object[] buttons = {changeFolderButtonText, cancelInstallationButtonText};
        int selection =
             JOptionPane.showOptionDialog(this,
                  noDiskSpaceMsg,
                  dlgTitle,
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE,
                  null,     //do not use a custom Icon
                  buttons,  //the titles of buttons
                  buttons[0]); // default button title
        // Button index 0 is change folder, which equals YES_OPTION, and index 1 is cancel
        // installation, which equals NO_OPTION.
        switch(selection) {
            case JOptionPane.CLOSED_OPTION:
            case JOptionPane.NO_OPTION:
                result = 0;
                break;
            case JOptionPane.YES_OPTION:
                result = 1;
                break;
            case JOptionPane.CANCEL_OPTION:
                result = -1;
                break;
            default:
                break; 
        }
        return result;
    }

  public  void checkDiskSpace() throws Exception {

    winOS.clearError();

    Properties props = getPropertyList();
    String applicationDirectory = props.getProperty("applicationDirectory", null);
    if (applicationDirectory != null) {
        // The first three characters form the root, e.g. "C:\" from "C:\Programs\App".
        installRoot = applicationDirectory.substring(0, 3);
    }   
     
    Properties systemProperties = System.getProperties();    
    long reqDiskSpace = -1L;
    String requiredDiskSpaceValue =  systemProperties.getProperty("com.fenvonor.install.requireddiskspace", "");
    // The property gives megabytes as decimal millions: "50" becomes 50,000,000 bytes. A parse
    // failure is logged and leaves -1, so the default requirement is kept.
    if (isDefined(requiredDiskSpaceValue)) try {
        reqDiskSpace = Integer.parseInt(requiredDiskSpaceValue);
        reqDiskSpace *= 1000000;          
    } catch (Exception e) {
        error("com.fenvonor.install.requireddiskspace:"+e, e);            
    }           
    debug("com.fenvonor.install.requireddiskspace:\t"+requiredDiskSpaceValue);
    debug("reqDiskSpace:\t"+reqDiskSpace);
    if (reqDiskSpace > 0L) { // modify default value
        minRequiredDiskSpace = reqDiskSpace;        
        debug("Benötigter Platz (aus Porperties): "+minRequiredDiskSpace);
    }
    debug("Root: "+installRoot);
    // Free space is tried from three sources in turn. Each fallback runs only when the previous
    // one gave zero or less. For root "C:\" the second source is the property
    // com.fenvonor.system.drives.C.free. An empty root makes charAt throw, which the catch logs.
    long freeDiskSpace = FilesystemProperties.getDiskFree(new File(installRoot));        
    
    if (freeDiskSpace <= 0L) try {
      String freeDiskSpaceValue =  System.getProperty("com.fenvonor.system.drives."+installRoot.charAt(0)+".free");          
      freeDiskSpace = Long.parseLong(freeDiskSpaceValue);            
    } catch (Exception e) {
        logger.info("failed to check freeDiskSpace via startproperties", e);
    }
    if (freeDiskSpace <= 0L) {
       freeDiskSpace = winOS.getFreeDiskSpace(installRoot);
    }
    debug("Verfügbarer Platz: "+freeDiskSpace);
    debug("Benötigter Platz: "+minRequiredDiskSpace);
    // A negative result from all sources is logged but does not stop the wizard: the else branch
    // below sets -1 and the next panel is shown.
    if (freeDiskSpace < 0L) {
      error("Setup was unable to analyize the available disk space");
    }
    // Zero free space counts as a shortfall and shows the dialog; only a negative, unknown value
    // skips it.
    if((freeDiskSpace >= 0L) && (freeDiskSpace < minRequiredDiskSpace)) 
    {
        changeFolderAgain = askUser();        
    } else {
        changeFolderAgain = -1;
    }
  }

  /**
   * Checks the free disk space on Windows when this page is shown and
   * moves to the next or previous panel, or cancels, depending on the result.
   */
  protected void setActiveThreadBody() throws Exception 
  {
      // Off Windows no check runs and changeFolderAgain keeps its previous value.
      if (isWindows()) checkDiskSpace();
      switch (changeFolderAgain)
      {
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
            break;
      }
  }
  
    /**
     * Returns whether the Next button should be enabled.
     */
    public boolean isNextButtonEnabled() {
        return false;
    }
     /**
     * Returns whether the Previous button should be enabled.
     */
    public boolean isPreviousButtonEnabled() {
        return false;
    }
}
