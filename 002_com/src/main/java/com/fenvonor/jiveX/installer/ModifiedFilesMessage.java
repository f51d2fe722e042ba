/*
 * Installer wizard panel that reuses the backup-folders panel to show a list of modified files,
 * supplying its own panel name and description text; main runs it alone inside a test harness.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.util.test.SetupPanelTester;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;

import java.io.File;
import java.util.Properties;

public class ModifiedFilesMessage extends BackupFoldersMessage
{
  /**
   * Returned by getName and used as the lookup key in getModifiedFilesMessage and main, so these
   * uses must stay equal.
   */
  private static final String MY_PANEL_NAME = "ModifiedFilesMessage";

  public ModifiedFilesMessage( PropertyList theDefaultProperties, Log theErrorLog ) throws Exception
  {
    super( theDefaultProperties, theErrorLog );
  }

  public String getName()
  {
    return MY_PANEL_NAME;
  }

  /**
   * Casts whatever panel is registered under this name; a different panel type there throws
   * ClassCastException.
   */
  public static ModifiedFilesMessage getModifiedFilesMessage( VisusWizardPanel wizardPanel )
  {
    return (ModifiedFilesMessage)wizardPanel.getPanel( MY_PANEL_NAME );
  }

  protected void initializeTexts()
  {
    Properties theProps = getPropertyList();
    String packageName = theProps.getProperty( "packageName", "JiveX" );
    String packageVersion = theProps.getProperty( "packageVersion", "4.0" );
    // With neither property set this yields "JiveX 4.0", which replaces ${application} in the
    // description text.
    String application = packageName + " " + packageVersion;

    resourceInterface = new ResourceBundleResourceImpl( this.getClass(), "./resources/LanguageResources" );
    panelDescription = StringTool.replaceString( resourceInterface.getResourceString( "modifiedFilesPanelDescription" ), "${application}",
        application );
  }

  public void addObjectToModifiedList( String dirName )
  {
    addObjectToList( dirName );
  }

  public static void main( String[] args ) throws Exception
  {
    SetupPanelTester app = new SetupPanelTester();
    app.addPanelClass( ModifiedFilesMessage.class );
    ModifiedFilesMessage bfw = (ModifiedFilesMessage)app.getPanel( MY_PANEL_NAME );
    // Adds the absolute current directory so the list has one entry to display.
    bfw.addObjectToModifiedList( new File( "." ).getAbsolutePath() );
    app.start();
  }

}
