package com.fenvonor.jiveX.installer;

import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

import javax.swing.JLabel;

/**
 * Installer panel used to inform the user that variables are being changed.
 * On Windows this is a long operation that warrants a panel.  On other
 * systems the panel is disabled.
 * <p>
 */
public class ChangeEnv extends VisusWizardPanel
{
	String change_env_label_text = "";
   final String envVarFilename = "envvar.txt";
   final String WinFilename = "c:\\autoexec.bat";
   final String BackupWinFilename = "c:\\autoexec.bak";
   final String TempWinFilename = "autoexec.new";

   static final String APPEND_ACTION = "append";

   WindowsOS winOS;
	
   /**
    * Constructor
    */
   public ChangeEnv(PropertyList properties, Log errorLog)
   {
      super(properties, errorLog);
      // winOS is only created on Windows, and setEnvOnWindows calls it without a check. On other
      // systems the panel is disabled instead.
      if (isWindows()) 
		{
			initializeTexts();
			
         setLayout( new CezanneBorderLayout());

         JLabel notice = new JLabel( change_env_label_text, JLabel.CENTER);
         notice.setFont( new Font( "BigFont", Font.BOLD, 14));
         notice.setBorder( CezanneBorderFactory.createEmptyBorder( 11, 11, 0, 11));
         add( notice, "North");

         winOS = new WindowsOS();
      }
      else {
         setEnabled( false);
      }
   }

   /**
    * Getter.
    */
   public String getName()
   {
      return "ChangeEnv";
   }
	
	private void initializeTexts() 
	{
		change_env_label_text = "Changing environment variables...";
		
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		Locale de = new Locale( "de", "", "");
		// Compares the language only, so any German locale, whatever its country, gets the German
		// text.
		if ( locale.getLanguage().equals( de.getLanguage()))
		{
			change_env_label_text = "Die Umgebungsvariablen werden gesetzt...";
		}	
   }
	
   /**
    * Goes straight back to the previous panel when moving
    * backwards, otherwise activates the panel.
    */
   protected void setActive()
      throws Exception
   {
      // Moving backwards skips this panel, so the environment is not changed a second time.
      if (movedBackwards()) {
         showPreviousPanel();
      }
      else {
         super.setActive();
      }
   }

   /**
    * Sets the environment variables and hides itself.
    */
   protected void setActiveThreadBody()
      throws Exception
   {
      getStatusLine().setStatusText( "updating environment...");
      // Administrator rights decide whether HKEY_LOCAL_MACHINE is written too; HKEY_CURRENT_USER
      // is always written.
      boolean changeNtSystemWide = hasAdministratorPrivilegs();
      setEnvOnWindows( changeNtSystemWide);
      showNextPanel();
   }

   /**
    * Extracts the envvar.txt file from the installer resources and
    * sets the environment variables accordingly.
    */
   public void setEnvOnWindows( boolean changeNtSystemWide)
      throws Exception
   {
      FileReader fr;
      BufferedReader envVarReader;
		
      int endActionIndex;
      int endVarIndex;
      String action;
      String variable;
      String value;
      String line;

      File envVarFile = new File( envVarFilename);
		
      // A leftover envvar.txt from an earlier run is removed before extracting into the working
      // directory.
      if ( envVarFile.exists()) 
			envVarFile.delete();
		
      CustomInstaller.getResourceAsFile( envVarFile.getPath());
      debug("extracted "+ envVarFile.getPath());

      fr = new FileReader( envVarFile);
      envVarReader = new BufferedReader( fr);
      debug("opened "+ envVarFilename +" for buffered read");

      // Lines starting with ';' are comments. Other lines have the form "action variable=value".
      // For example, "append PATH=[$AppDir]\bin" gives action "append", variable "PATH" and value
      // "[$AppDir]\bin".
      line = envVarReader.readLine();
      while ( line != null) {
         // skip comment lines
         if ( !line.startsWith( ";")) {
            debug("non-comment envvar line is "+ line);
            endActionIndex = line.indexOf( " ");
            endVarIndex = line.indexOf( "=");
            // Lines lacking a space or '=' are skipped silently. The first space must come before
            // the first '=', otherwise substring throws.
            if ( (endActionIndex != -1) && (endVarIndex != -1)) {
               // now have action, variable, value
               action = line.substring( 0, endActionIndex);
               variable = line.substring( endActionIndex + 1, endVarIndex);
               debug("action is "+ action +" variable is "+ variable);

               // A line ending in '=' sets the variable to an empty value.
               if ( line.length() > (endVarIndex + 1)) {
                  // variable has value
                  value = line.substring( endVarIndex + 1);
                  debug("value is "+ value);
						
               }
               else {
                  value = "";
                  debug("value is blank");
               }

               winOS.clearError();
               // NT-family systems are changed through the registry; others are changed through
               // c:\autoexec.bat.
               if ( isWindowsNT()) 
					{
                  debug("running on WinNT");
                  setWindowsNtEnvVar( action.trim(), variable.trim(), value.trim(), changeNtSystemWide);
            		}
               else {
                  debug("error after winOS. windowsNT() call "+ winOS.getLastError());
                  debug("running on Win95");
                  setWindows95EnvVar( action.trim(), variable.trim(), value.trim());
               }
            }
         }
         else {
            debug("comment envvar line is "+ line);
         }
         line = envVarReader.readLine();
      }

      envVarReader.close();
      fr.close();

      envVarFile.delete();
      debug("closed reader and deleted file");
      // notify running apps that path has changed.
      if ( isWindowsNT()) {
         propagateEnvChangesNT();
      }
   }

   /**
    * Sets the variable and value in the java properties.
    *
    * @param String variable The name of the variable, i.e. classpath.
    * @param String value The value of the variable.
    */
   private void setVariableInJavaProperties( String variable, String value)
   {
      String propertyValue = value.trim();
      getPropertyList().setProperty( variable.trim(), propertyValue);
   }

   /**
    * Calls the Setup.exe to inform the system that the
    * environment variables were changed.
    */
   private void propagateEnvChangesNT()
      throws Exception
   {
      String navtiveSetup;
      File validationTest;

      // "Setup.exe" is appended directly, so the path returned here must already end in a
      // separator. A missing Setup.exe is skipped without error.
      navtiveSetup = niceNativePath( getPropertyList().getProperty("user.dir",""));
      navtiveSetup = navtiveSetup +"Setup.exe";
      debug("navtiveSetup: "+ navtiveSetup);

      validationTest = new File( navtiveSetup);

      if ( validationTest.exists()) {
         executeCommandAndWait( navtiveSetup, "-u");
      }
   }

   /**
    * Sets the variable to the value in the Window NT system
    * registry.  If changeNtSystemWide is true, the variable
    * is also edited system wide using the HKEY_LOCAL_MACHINE;
    * the variable is always edited for the local user using
    * HKEY_CURRENT_USER.
    *
    * @param action String append | replace
    * @param variable String The environment variable name.
    * @param in_value String The incoming value.
    * @param changeNtSystemWide boolean Set for system (true) or user (false).
    */
   public void setWindowsNtEnvVar( String action, String variable, String in_value, boolean changeNtSystemWide)
      throws Exception
   {
      String keyName;
      String value;
      boolean ok;

      if ( in_value == null) {
         throw new IllegalArgumentException("in_value:null");
      }

      // Placeholders are expanded before the append checks, so duplicates are compared as real
      // paths.
      in_value = replaceVariables( variable, in_value);

      // For append, the system helper returns null when the entry is already present. Then
      // HKEY_LOCAL_MACHINE is left untouched.
      if ( changeNtSystemWide == true) {
         if ( action.equalsIgnoreCase( APPEND_ACTION)) {
            value = setWindowsNtEnvVar_GetAppendValueSystem( variable, in_value);
         }
         else {
            value = in_value;
         }
         if ( value != null) {
            keyName = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\\" + variable;
            debug("replace action for "+ keyName);
            ok = setRegistry( keyName, value);
            debug("after replaceWindowsRegistry ok is "+ String.valueOf( ok));
         }
      }

      if ( action.equalsIgnoreCase( APPEND_ACTION)) {
         // Unlike the system helper, this never returns null. An existing entry yields the old
         // value, which is written back unchanged.
         value = setWindowsNtEnvVar_GetAppendValueUser( variable, in_value);
      }
      else {
         value = in_value;
      }
      if ( value != null) {
         keyName = "HKEY_CURRENT_USER\\Environment\\" + variable;
         debug("replace value for "+ keyName +" to "+ value);
         ok = setRegistry( keyName, value);
         debug("after replaceWindowsRegistry ok = "+ String.valueOf( ok));
      }
      // Receives the value written for the user, which after append is the whole combined path.
      setVariableInJavaProperties( variable, value);
   }

   /**
    * Returns the variable value from the Window NT user
    * registry with value appended.
    *
    * @param variable String The name of the environment variable.
    * @param value String The value to append.
    */
   private String setWindowsNtEnvVar_GetAppendValueUser( String variable, String value)
      throws Exception
   {
      String oldValue;
      String result;

      oldValue = getWinEnvVar( variable, true);
      if ( isDefined( oldValue)) {
         oldValue = oldValue.trim();
         if ( pathContainsValue( oldValue, value)) {
            return oldValue;
         }
         else {
            result = oldValue;
            // A separator is added only when missing. "C:\a" plus "C:\b" and "C:\a;" plus "C:\b"
            // both give "C:\a;C:\b" on Windows.
            if ( !oldValue.endsWith( File.pathSeparator)) {
               result += File.pathSeparator;
            }
            return result + value;
         }
      }
      else {
         return value;
      }
   }

   /**
    * Returns the variable value from the Window NT system
    * registry with in_value appended, or null if it is
    * already contained.
    *
    * @param variable String The name of the environment variable.
    * @param in_value String The value to append.
    */
   private String setWindowsNtEnvVar_GetAppendValueSystem( String variable, String in_value)
      throws Exception
   {
      String oldValue;
      String result;

      // false reads the system value here, while the user helper passes true.
      oldValue = getWinEnvVar( variable, false);
      if ( isDefined( oldValue)) {
         oldValue = oldValue.trim();
         if ( pathContainsValue( oldValue, in_value)) {
            debug("  value "+ in_value +" already appended to variable "+ variable +" ( oldValue is:"+ oldValue +")");
            return null;
         }
         else {
            result = oldValue;
            if ( !oldValue.endsWith( File.pathSeparator)) {
               result += File.pathSeparator;
            }
            return result + in_value;
         }
      }
      else {
         return in_value;
      }
   }

   /**
    * Returns true if path is separated by the pathSeparator and
    * the value variable.
    *
    * @param path The environment variable value to check, i.e.
    * class= java;c:\java;
    * @param value The path path to find, i.e. java or c:\java.
    * @return Return true if value is in path, false otherwise.
    * @throws IllegalArgumentException if path or value are null.
    */
   public final static boolean pathContainsValue( String path, String value)
   {

      if ( path == null || value == null) {
         throw new IllegalArgumentException("path="+ path +" value="+ value);
      }
      path = path.trim();
      value = value.trim();
      // Matches whole entries only, case-sensitively, after trimming. "C:\java" is not found in
      // "C:\java2;C:\x", and "c:\Java" does not match "C:\java".
      return (
            // path=value
         path.equals( value)
            // path=value;value2
         || path.startsWith( value + File.pathSeparator)
            // path=value1;value
         || path.endsWith( File.pathSeparator + value)
            // path=value1;value;value2
         || path.indexOf( File.pathSeparator + value + File.pathSeparator) > -1);
   }

   /**
    * Sets the variable to the value in the Window 95 autoexec.bat
    */
   public void setWindows95EnvVar( String action, String variable, String value)
      throws Exception
   {
      boolean matchFound = false;
      File inFile = new File( WinFilename);
      if ( inFile.exists()) {
         matchFound = changeWindows95EnvVar( action, variable, value);
      }
      // When autoexec.bat is missing or has no set line for the variable, a new set line is put
      // first.
      if ( !matchFound) {
         addWindows95EnvVar( action, variable, value);
      }

      // The backup is taken before the replacement, on every call. So autoexec.bak holds the state
      // before the latest variable only.
      FileSystem.copyFile( WinFilename, BackupWinFilename);
      FileSystem.copyFile( TempWinFilename, WinFilename);
      File outFile = new File( TempWinFilename);
      outFile.delete();
      setVariableInJavaProperties( variable, replaceVariables( variable, value));
   }

   /*
    * Changes the environment variable value in the
    * windows95 file c:\autoexec.bat.
    *
    * @return boolean Returns true if the variable was
    * found in the autoexec.bat, false if it was not found.
    */
   public boolean changeWindows95EnvVar( String action, String variable, String value)
      throws Exception
   {
      String SetLine = "set";
      FileReader inputFile;
      BufferedReader inputReader;
      FileWriter outputFile;
      BufferedWriter outputWriter;
      String line;
      String startLine;
      int endIndex;
      boolean matchFound = false;

      File inFile = new File( WinFilename);
      inputFile = new FileReader( inFile);
      inputReader = new BufferedReader( inputFile);

      File outFile = new File( TempWinFilename);
      outputFile = new FileWriter( outFile);
      outputWriter = new BufferedWriter( outputFile);

      line = inputReader.readLine();
      while ( line != null) {
         // Only the first matching set line is rewritten; later ones for the same variable are
         // copied unchanged.
         if ( !matchFound) {
            // is line longer than the word "set"?
            if ( line.length() > SetLine.length()) {
               // does line start with "set"?
               startLine = line.substring( 0, SetLine.length());
               if ( startLine.equalsIgnoreCase( SetLine)) {
                  // is there a "="?
                  endIndex = line.indexOf( "=");
                  if ( endIndex != -1) {
                     // The name is taken between "set" plus one character and '='. "SET PATH=C:\x"
                     // yields "PATH". With extra spaces or a tab, the name carries whitespace and
                     // never matches.
                     startLine = line.substring( SetLine.length() + 1, endIndex);
                     if ( startLine.equalsIgnoreCase( variable)) {
                        matchFound = true;
                        // Output always goes to autoexec.new. If no match is found,
                        // addWindows95EnvVar later overwrites it.
                        set95EnvVar( line, outputWriter, action, variable, value);
                     }
                  }
               }
            }
            // nothing to append, save unaltered line
            if ( !matchFound) {
               saveLine( line, outputWriter);
            }
         }
         else {
            saveLine( line, outputWriter);
         }
         line = inputReader.readLine();
      }
      inputReader.close();
      inputFile.close();
      outputWriter.close();
      outputFile.close();
      return matchFound;
   }

   /*
    * Adds the environment variable to to the windows95 file
    * c:\autoexec.bat.
    */
   public void addWindows95EnvVar( String action, String variable, String value)
      throws Exception
   {
      FileReader inputFile;
      BufferedReader inputReader;
      FileWriter outputFile;
      BufferedWriter outputWriter;
      String line;

      File outFile = new File( TempWinFilename);
      outputFile = new FileWriter( outFile);
      outputWriter = new BufferedWriter( outputFile);

      // save line to modify
      set95EnvVar( "", outputWriter, action, variable, value);

      // save all old autoexec.bat lines
      File inFile = new File( WinFilename);
      if ( inFile.exists()) {
         inputFile = new FileReader( inFile);
         inputReader = new BufferedReader( inputFile);

         line = inputReader.readLine();
         while ( line != null) {
            saveLine( line, outputWriter);
            line = inputReader.readLine();
         }
         inputReader.close();
         inputFile.close();
      }
      outputWriter.close();
      outputFile.close();
   }

   /*
    * Creates the new line from value and previous value line (if any)
    * and saves it to the outputWriter.
    *
    * @param line The old line from the autoexec.bat, empty if undefined.
    */
   public void set95EnvVar( String line, BufferedWriter outputWriter, String action, String variable, String value)
      throws UndefinedPropertyException
   {
      String newLine;

      value = replaceVariables( variable, value);

      // Without a previous line, a plain set line is written whatever the action is.
      if ( "replace".equalsIgnoreCase( action)
         || (line.length() == 0)) {
         newLine = "set "+ variable +"="+ value;
         try {
            saveLine( newLine, outputWriter);
         }
				catch (Exception e) 
				{
					logger.error( e);
				}
      }
      else if ( APPEND_ACTION.equalsIgnoreCase( action)) 
			{
         if ( pathContainsValue( line.substring( line.indexOf( "=") + 1), value)) {
            newLine = line;
         }
         else 
				{
            if ( isWindows()) 
					{
               // The whole old line is extended. "set PATH=C:\a" with "C:\b" gives "set
               // PATH=C:\a;C:\b".
               newLine = line + File.pathSeparator + value;
            }
            else 
					{
               newLine = line + ":"+ value;
            }
         }
         try {
            saveLine( newLine, outputWriter);
         }
         catch ( Exception e) {
            // Write failures are logged here, not passed to the caller.
            logger.error( e);
         }
      }
   }

   /**
    * Substitutes the [$AppDir] and [$JavaHomeDir] in the
    * value then adds quotes if value contains any spaces.
    *
    * @param variable Variable name, used only for debug messages.
    * @param value the pathname to edit.
    */
   public String replaceVariables( String variable, String value)
      throws UndefinedPropertyException
   {
      String AppDirVar = "[$AppDir]";
      String JavaHomeDirVar = "[$JavaHomeDir]";
      String appDir;
      String javaHomeDir;

      appDir = getApplicationDirectory();
      // Trailing separators are stripped so "[$AppDir]\lib" does not get a double separator. An
      // appDir of "C:\App\" gives "C:\App\lib".
      appDir = removeEndPathChar( appDir);
      // Expands to the Java running the installer, taken from java.home.
      javaHomeDir = niceNativePath( System.getProperty( "java.home"));
      javaHomeDir = removeEndPathChar( javaHomeDir);

      debug("classpath variable is "+ variable);
      value = StringTool.replaceString(
         value.trim(),
         AppDirVar, appDir);
      debug("value after AppDirVar changeDirname is "+ value);
      value = StringTool.replaceString( value, JavaHomeDirVar, javaHomeDir);
      debug("value after JavaHomeDirVar changeDirname is "+ value);

      // Any space anywhere in the expanded value makes the whole value go through makeWindowsPath.
      if ( value.indexOf( " ") != -1) {
         value = makeWindowsPath( value, false);
         debug("value after adding quotes is "+ value);
      }

      return value;
   }

   /*
    * Removes all File.separators at the end of
    * the pathname.
    */
   public static String removeEndPathChar( String path)
   {
      // Strips all trailing separators: "C:\dir\\" becomes "C:\dir". An empty string stays empty,
      // and null throws NullPointerException.
      while ( path.endsWith( File.separator)) {
         path = path.substring( 0, (path.length() - 1));
      }
      return path;
   }

   /**
    * Writes a line and a newline to the text file.
    *
    * @param line The text line.
    * @param outputWriter The text file buffered writer.
    */
   public void saveLine( String line, BufferedWriter outputWriter)
      throws Exception
   {
      outputWriter.write( line);
      // CRLF on Windows, LF elsewhere, so autoexec.bat keeps DOS line endings.
      if ( isWindows()) 
			{
         outputWriter.write( "\r\n");
      }
      else 
			{
         outputWriter.write( '\n');
      }
   }

   /**
    * Can't move forward until we're done.
    */
   public boolean isNextButtonEnabled()
   {
      // Leaving the panel happens only through showNextPanel once setActiveThreadBody has
      // finished.
      return false;
   }

   /**
    * Can't move backward.
    */
   public boolean isPreviousButtonEnabled()
   {
      return false;
   }
}
