/*
 * Reads rules from an "envvar.txt" resource and applies each rule as an environment variable
 * change, then moves the wizard on by itself. Each rule line has the form "action variable=value",
 * and lines starting with ';' are comments. On Windows NT each value is written to the registry:
 * machine-wide when the user has admin rights, and always for the current user. After all rules,
 * Setup.exe is run from user.dir with "-u" if it exists. On other Windows systems c:\autoexec.bat
 * is rewritten through a temp file. In both cases [$AppDir] and [$JavaHomeDir] are replaced in
 * each value, and the result is copied into the installer property list.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ChangeEnv extends VisusWizardPanel  {

    /**
     * Stays empty on non-Windows systems, because the constructor only calls initializeTexts on
     * Windows.
     */
    String change_env_label_text = "";


    /**
     * A relative name, so it resolves against the working directory. It is extracted, read and
     * deleted within one setEnvOnWindows call.
     */
    final String envVarFilename = "envvar.txt";

    /**
     * The temp and backup files are rewritten on every setWindows95EnvVar call, so the backup only
     * holds the state from before the last rule applied.
     */
    final String WinFilename = "c:\\autoexec.bat";
    final String BackupWinFilename = "c:\\autoexec.bak";
    final String TempWinFilename = "autoexec.new";

    /**
     * Compared case-insensitively. In the NT path any other action means replace.
     */
    static final String APPEND_ACTION = "append";

    WindowsOS winOS;

    /**
     * On non-Windows systems no GUI is built, the panel is disabled and winOS stays null.
     */
    public ChangeEnv(PropertyList properties, Log errorLog) {
        super(properties, errorLog);
        if (isWindows()) {
            initializeTexts(); 
            setLayout(new BorderLayout());
            JLabel notice = new JLabel(change_env_label_text, SwingConstants.CENTER);
            notice.setFont(new Font ("BigFont", Font.BOLD, 14 ));
            notice.setBorder(BorderFactory.createEmptyBorder(11, 11, 0, 11));
            add(notice, BorderLayout.NORTH);
            winOS = new WindowsOS();
        } else {
            setEnabled(false);
        }
    }


    public String getName() {
        return "ChangeEnv";
    }
    

    private void initializeTexts() {
        change_env_label_text = "Changing environment variables...";

        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();

        // Only the language code is compared, so any German locale gets the German text whatever
        // its country.
        if (locale.getLanguage().equals(new Locale("de","","").getLanguage())) {
            change_env_label_text = "Die Umgebungsvariablen werden gesetzt...";
        }

    }

    /**
     * Moving backwards skips this panel, so the rules are not applied a second time.
     */
    protected void setActive() throws Exception {
        if (movedBackwards()) {
            showPreviousPanel();
        } else {
            super.setActive();
        }
    }
    

    /**
     * If setEnvOnWindows throws, the exception propagates and showNextPanel is not reached.
     */
    protected void setActiveThreadBody() throws Exception {
        getStatusLine().setStatusText("updating environment...");

        // Admin rights decide whether HKEY_LOCAL_MACHINE is written in addition to
        // HKEY_CURRENT_USER.
        boolean changeNtSystemWide = hasAdministratorPrivilegs();
        setEnvOnWindows(changeNtSystemWide);
        showNextPanel();
    }




    public void setEnvOnWindows(boolean changeNtSystemWide) throws Exception {

        // Create a temp file for rules we extract from the archive

        File envVarFile = new File(envVarFilename);
        // Removes a stale copy so the extracted resource is the one that gets read.
        if (envVarFile.exists()) {
            envVarFile.delete();
        }

        // extract the rules file from the installer resources
        CustomInstaller.getResourceAsFile(envVarFile.getPath());
        debug("extracted "+ envVarFile.getPath());

        // Open the temp file for reading
        FileReader fr = new FileReader(envVarFile);
        BufferedReader envVarReader = new BufferedReader(fr);
        debug("opened envvar.txt for buffered read");

        String line = null;

        // Loop through the entire file
        for (line = envVarReader.readLine() ; line != null; line = envVarReader.readLine() ) {
            // Empty lines pass this test but have no space or '=', so the next check skips them as
            // malformed.
            if (line.length() == 0 || line.charAt(0) != ';') {
                // It's not a comment line so we'll parse it
                debug("non-comment envvar line is " + line);
                // The action ends at the first space and the variable at the first '=', so the
                // first space must come before the first '='. Example: "append PATH=[$AppDir]\bin"
                // gives action "append", variable "PATH" and value "[$AppDir]\bin".
                int endActionIndex = line.indexOf(" ");
                int endVarIndex = line.indexOf("=");
                if (endActionIndex == -1 || endVarIndex == -1) {
                    // It's a malformed line
                    continue;
                }
                String action = line.substring(0, endActionIndex);
                String variable = line.substring(endActionIndex + 1, endVarIndex);
                debug("action is " + action + " variable is " + variable);

                String value;
                // A line ending in '=', such as "replace FOO=", yields an empty value.
                if (line.length() > endVarIndex + 1) {
                    value = line.substring(endVarIndex + 1);
                    debug("value is " + value);
                } else {
                    value = "";
                    debug("value is blank");
                }

                // Resets WindowsOS's last error so the error logged in the non-NT branch is not
                // left over from an earlier rule.
                WindowsOS.clearError();

                // Based on the environment, do the appropriate environment update
                if (isWindowsNT()) {
                    debug("running on WinNT");
                    setWindowsNtEnvVar(action.trim(), variable.trim(), value.trim(), changeNtSystemWide);
                } else {
                    debug("error after winOS. windowsNT() call " + WindowsOS.getLastError());
                    debug("running on Win95");
                    setWindows95EnvVar(action.trim(), variable.trim(), value.trim());
                }
            } else {
                debug("comment envvar line is " + line);
            }
        }
        // Close the temp file
        envVarReader.close();
        fr.close();
        // Delete the temp file (no more need for it)
        envVarFile.delete();
        debug("closed reader and deleted file");

        // Propagation runs once after all rules, and only on NT.
        if(isWindowsNT()){
            propagateEnvChangesNT();
        }
    }

    /**
     * Stores the value under the trimmed variable name, replacing any earlier property of that
     * name.
     */
    private void setVariableInJavaProperties (String variable, String value){
        // this will overwrite properties of the same name
        String prop = value.trim();
        getPropertyList().setProperty(variable.trim(), prop);
    }

    /**
     * If Setup.exe is missing from user.dir, nothing is run and no error is raised. Otherwise the
     * call waits for the process to finish.
     */
    private void propagateEnvChangesNT() throws Exception{
        // run the native setup to propagate the environment changes
        String navtiveSetup = niceNativePath(getPropertyList().getProperty("user.dir",""));
        navtiveSetup += "Setup.exe";
        debug("navtiveSetup: "+ navtiveSetup);
        File validationTest = new File (navtiveSetup);
        if (validationTest.exists()){
            executeCommandAndWait(navtiveSetup, "-u");
        }
    }

    /**
     * Placeholders are replaced once, up front. The same substituted value then feeds both the
     * system-level write (only when allowed) and the user-level write.
     */
    public void setWindowsNtEnvVar( String action, String variable, String in_value, boolean changeNtSystemWide ) throws Exception {
        String value;
        if (in_value == null) {
            throw new IllegalArgumentException("in_value:null");
        }
        in_value = replaceVariables (variable, in_value);

        //try to update system wide, but therefore we need admin privileges
        if (changeNtSystemWide) {
            if ( action.equalsIgnoreCase(APPEND_ACTION)) {
                value = setWindowsNtEnvVar_GetAppendValueSystem(variable, in_value);
            } else {
                // Replace the value
                value = in_value;
            }
            // Validate our value.  We don't want to put garbage in the Registry
            if (value != null) {
                // The machine-wide environment key, followed by the variable name.
                String keyName = "HKEY_LOCAL_MACHINE"
                    + "\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\\"
                    + variable;		
                debug("replace action for " + keyName);
                boolean ok = setRegistry(keyName, value);
                debug("after replaceWindowsRegistry ok is " + ok);
            }
        }

        if ( action.equalsIgnoreCase(APPEND_ACTION)) {
            value = setWindowsNtEnvVar_GetAppendValueUser(variable, in_value);
        } else {
            value = in_value;
        }
        if (value != null) {
            String keyName = "HKEY_CURRENT_USER\\Environment\\" + variable;		
            debug("replace value for " + keyName + " to " + value);
            boolean ok = setRegistry(keyName, value);
            debug("after replaceWindowsRegistry ok = " + ok);
        }
        // For append this is the combined user-level list, not just the appended part. A null
        // value cannot reach here, because in_value is checked and the user-append helper never
        // returns null.
        setVariableInJavaProperties (variable, value);
    }

    /**
     * Example: old value "C:\a;C:\b" plus value "C:\c" gives "C:\a;C:\b;C:\c" (the path separator
     * is ';' on Windows). If the value is already an element, the old value comes back unchanged
     * and is written again. An undefined old value makes the new value the whole variable.
     */
    private String setWindowsNtEnvVar_GetAppendValueUser(String variable, String value) throws Exception{
        String oldValue = getWinEnvVar(variable, true /*user, not system*/ );
        //Then we append, but make sure it doesn't already exist
        if ( isDefined( oldValue ) == true ) {
            oldValue = oldValue.trim();
            if (pathContainsValue(oldValue, value)) {
                return oldValue;
            }
            String result = oldValue;
            if (!oldValue.endsWith(File.pathSeparator)) {
                result += File.pathSeparator;
            }
            result += value;
            return result;
        } else {
            return value;
        }
    }

    /**
     * Unlike the user variant, this returns null when the value is already present, so the caller
     * skips the registry write completely.
     */
    private String setWindowsNtEnvVar_GetAppendValueSystem( String variable, String value) throws Exception{
        //Append
        String oldValue = getWinEnvVar( variable , false/*system, not user*/);
        //Then we append, but make sure it doesn't already exist
        if ( isDefined ( oldValue ) == true ) {
            oldValue = oldValue.trim();
            if (pathContainsValue(oldValue, value)) {
                debug("  value "+value+" already appended to variable "+variable+" ( oldValue is:"+oldValue+")");
                return null;
            } else {
                String result = oldValue;
                if (!oldValue.endsWith(File.pathSeparator)) {
                    result += File.pathSeparator;
                }
                return result + value;
            }
        } else {
            return value;
        }
    }


    /**
     * Matches whole list elements only, case-sensitively. Example: "C:\a;C:\b" contains "C:\b"
     * through the endsWith test. For "C:\" every test fails, because no element equals it.
     */
    public static final boolean pathContainsValue(String path, String value) {
        if (path == null || value == null) {
            throw new IllegalArgumentException("path="+path+ " value="+value);
        }
        path = path.trim();
        value = value.trim();
        boolean result =
            path.equals(value) || // the value is the path
            path.startsWith(value+File.pathSeparator) || // the value is the first of a list of paths
            path.endsWith(File.pathSeparator+value) ||
            path.indexOf(File.pathSeparator+value+File.pathSeparator) > -1 ;

        return result;
    }



    /**
     * When no matching set line exists, or autoexec.bat is missing, the new set line goes first in
     * the temp file. The original is then copied to the backup, and the temp file is copied over
     * the original and deleted.
     */
    public void setWindows95EnvVar( String action, String variable, String value ) throws Exception {
        boolean matchFound = false;

        File inFile = new File( WinFilename );
        if ( inFile.exists() ) {
            matchFound = changeWindows95EnvVar( action, variable, value );
        }
        if ( matchFound == false  ) {
            addWindows95EnvVar( action, variable, value );
        }
        FileSystem.copyFile(WinFilename, BackupWinFilename);
        FileSystem.copyFile(TempWinFilename, WinFilename);
        File outFile = new File (TempWinFilename);
        outFile.delete();
        setVariableInJavaProperties (variable, replaceVariables(variable, value));
    } /* setWiondows95EnvVar */

    

    /**
     * A line matches when it starts with "set" in any case and the text from one character after
     * "set" up to the first '=' equals the variable, ignoring case. Example: "SET PATH=C:\DOS"
     * yields "PATH". Only the first matching line is changed, and every other line is copied
     * unchanged.
     */
    public boolean changeWindows95EnvVar( String action, String variable, String value ) throws Exception {
        final String SetLine = "set";
        boolean matchFound = false;
        
        File inFile = new File( WinFilename );
        FileReader inputFile = new FileReader( inFile );
        BufferedReader inputReader = new BufferedReader( inputFile );
        File outFile = new File( TempWinFilename );
        FileWriter outputFile = new FileWriter( outFile );
        BufferedWriter outputWriter = new BufferedWriter( outputFile );

        String line = null;
        for ( line = inputReader.readLine(); line  != null; line = inputReader.readLine() ) {
            if (  matchFound == false ) {
                // Check to see if this is our set line
                if ( line.length() > SetLine.length() ) {
                    // Position us at the beginning of the supposed "SetLine"
                    String compLine = line.substring( 0, SetLine.length() );
                    // Then check the case insensitive match to make sure
                    if ( compLine.equalsIgnoreCase(SetLine) == true ) {
                        //Find the end of the environment variable
                        int endIndex = line.indexOf( "=" );
                        if ( endIndex != -1 ) {
                            //Pull out the portion that contains the variable name so
                            // that we can check to see whether it's the one we want.
                            compLine = line.substring( SetLine.length()+ 1, endIndex);
                            if ( compLine.equalsIgnoreCase( variable) == true ) {
                                matchFound = true;
                                set95EnvVar( line, outputWriter, action, variable, value );
                            }
                        }
                    }
                }
                if ( matchFound == false ) {
                    saveLine(line, outputWriter);
                }
            } else {
                saveLine(line, outputWriter);
            }
        }
        inputReader.close();
        inputFile.close();
        outputWriter.close();
        outputFile.close();

        return matchFound;
    }

    /**
     * Writes the new set line before copying the existing file contents, so it comes first in the
     * temp file.
     */
    public void addWindows95EnvVar( String action, String variable, String value ) throws Exception {
        File outFile = new File( TempWinFilename );
        FileWriter outputFile = new FileWriter( outFile );
        BufferedWriter outputWriter = new BufferedWriter( outputFile );
        set95EnvVar("", outputWriter, action, variable, value );
        File inFile = new File( WinFilename );
        if ( inFile.exists() ) {
            FileReader inputFile = new FileReader( inFile );
            BufferedReader inputReader = new BufferedReader( inputFile );
            String line = null;
            for ( line = inputReader.readLine(); line  != null; line = inputReader.readLine() ) {
                saveLine(line, outputWriter);
            }
            inputReader.close();
            inputFile.close();
        }
        outputWriter.close();
        outputFile.close();
    }

    /**
     * An empty line (a new entry) or the replace action writes "set variable=value". For append,
     * with "set PATH=C:\DOS" and value "C:\app", the result is "set PATH=C:\DOS;C:\app", unless
     * the value is already an element. Write errors are swallowed.
     */
    public void set95EnvVar( String line, BufferedWriter outputWriter, String action, String variable, String value ) throws UndefinedPropertyException {
        value = replaceVariables(variable, value);
        if ( action.equalsIgnoreCase( "replace" ) || line.length() <= 0  ) {

            // Replace the line in the autoexec.bat file
            String newLine = "set " + variable + "=" + value;
            try {
                saveLine(newLine, outputWriter);
            } catch ( Exception e ) {}
        } else if ( action.equalsIgnoreCase( "append" ) ) {
            // They want to Append the line to the current environment Variable, provided it's not already there,
            // add it
            String newLine;
            if (pathContainsValue(line.substring(line.indexOf("=") + 1), value)) {
                newLine = line;
            } else {
                if (isWindows()) {
                    newLine = line + File.pathSeparator + value;					
                } else {
                    newLine = line + ":" + value;
                }
            }
            try {
                saveLine(newLine, outputWriter);
            }catch ( Exception e ) {}
        }
    }

    /**
     * Example: an application directory of "C:\Prog\App\" becomes "C:\Prog\App", so
     * "[$AppDir]\bin" turns into "C:\Prog\App\bin". The value is trimmed before substitution. A
     * result containing a space is passed through makeWindowsPath.
     */
    public String replaceVariables(String variable, String value) throws UndefinedPropertyException {
        final String AppDirVar = "[$AppDir]";
        final String JavaHomeDirVar = "[$JavaHomeDir]";

        String appDir = getApplicationDirectory();
        appDir = removeEndPathChar(appDir);
                
        String javaHomeDir = niceNativePath( System.getProperty( "java.home" ) );
        javaHomeDir = removeEndPathChar ( javaHomeDir);
                
        debug("classpath variable is " + variable);

        value = StringTool.replaceString(value.trim(), AppDirVar, appDir);
        debug("value after AppDirVar changeDirname is " + value);

        value = StringTool.replaceString(value, JavaHomeDirVar, javaHomeDir);
        debug("value after JavaHomeDirVar changeDirname is " + value);

        // convert to a Windows path if the value contains spaces
        if( value.indexOf(" ")!= -1){
            value = makeWindowsPath(value, false);
            debug("value after adding quotes is " + value);
        }

        return value;
    }

    /**
     * Strips every trailing separator. On Windows "C:\\" becomes "C:" and "\\" becomes "".
     */
    public static String removeEndPathChar(String path){
        // avoid classpath entries like c:\home\
        while (path.endsWith( File.separator )){
            path = path.substring(0, path.length()-1);
        }
        return path;
    }

    /**
     * Ends lines with CRLF on Windows, as autoexec.bat expects, and with LF elsewhere.
     */
    public void saveLine(String line, BufferedWriter outputWriter) throws Exception {
        outputWriter.write( line );
        if ( isWindows() == true ) {
            outputWriter.write("\r\n");
        } else {
            outputWriter.write('\n');
        }
    }

    /**
     * Both buttons are off because the panel advances itself once all rules are applied.
     */
    public boolean isNextButtonEnabled() {return false;}
    public boolean isPreviousButtonEnabled() {return false;}

}
