/*
 * A backup-folder message panel used for files that were modified, listing entries that are
 * scheduled to be copied to a backup folder. Its title and description come from a resource
 * bundle, with the package name and version substituted into the description, and other code
 * reaches the instance through the wizard by its panel name.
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
     * Key under which the wizard stores the panel; getModifiedFilesMessage and main both look it
     * up with this name.
     */
    public static final String PANEL_NAME              = "ModifiedFilesMessage";

    public ModifiedFilesMessage( PropertyList propertyList, Log errorLog ) throws Exception
    {
        super( propertyList, errorLog );
    }


    /**
     * @return the name of this panel for debugging purposes.
     */
    @Override
    public String getName()
    {
        return "ModifiedFilesMessage";
    }
    
    public static ModifiedFilesMessage getModifiedFilesMessage( VisusWizardPanel wizardPanel )
    {
        // The cast fails with ClassCastException if a different panel type is registered under
        // this name.
        return (ModifiedFilesMessage)( wizardPanel.getPanel( ModifiedFilesMessage.PANEL_NAME ) );
    }


    @Override
    protected void initializeTexts()
    {
        Properties props = getPropertyList();
        String package_name = props.getProperty("packageName", "JiveX");
        String package_version = props.getProperty("packageVersion", "4.0");
        // With neither property set, this gives "JiveX 4.0".
        String application = package_name + " " + package_version;
        resourceInterface = new ResourceBundleResourceImpl( getClass(), "./resources/LanguageResources" );
        jExpressLabelText = resourceInterface.getResourceString( "modifiedFilesPanelTitle" );
        panelDescription = resourceInterface.getResourceString( "modifiedFilesPanelDescription" );
        // Every "${application}" in the localized description is replaced with the name and
        // version built above.
        panelDescription = StringTool.replaceString( panelDescription, "${application}", application );
    }
    

    /**
     * adds a given file object to the list which is scheduled to be copied to backup folder.
     * @param fileOrFolder reference to file object to be copied.
     */
    public void addObjectToModifiedList( String fileOrFolder )
    {
        // Delegates to the inherited list, so all list handling stays in the base panel.
        addObjectToList( fileOrFolder ); 
    }
    

    public static void main( String[] args ) throws Exception
    {
        SetupPanelTester app = new SetupPanelTester();
        app.addPanelClass( ModifiedFilesMessage.class );
        ModifiedFilesMessage msg = (ModifiedFilesMessage)app.getPanel( PANEL_NAME );
        // Adds the absolute path of the working directory as a sample entry so the test harness
        // shows a filled list.
        msg.addObjectToModifiedList( new File(".").getAbsolutePath() );
        app.start(); 
    }
}
