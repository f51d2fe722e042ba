/*
 * Associates DICOM-related extensions and an image-list extension with the installed executable
 * through Windows registry keys, and records what it wrote for the uninstaller.
 * setActiveThreadBody calls updateWindowsRegistry, which derives a quoted command line and an
 * executable ID for setRegistryOpenDCMWith. That method writes one or two hives through
 * setRegistry, which appends "delete\t<key>" lines to the shared uninstallRegKeys list.
 * writeUninstallInfo then adds entries named in system properties and appends the list, last entry
 * first, to a specreg file under the JExpress folder, after which the list is cleared.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.system.SystemProperties;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 *  Writes the registry entries that associate DICOM file types with the
 *  application, and records them for removal on uninstall.
 */
public class DICOMRegistry extends VisusWizardPanel
{
	public static final String	PANEL_NAME = "DICOMRegistry";

	/**
	 * Holds deletion lines of the form "delete\t<key path>" in the order keys are written, each
	 * parent path before its subpaths. writeUninstallInfo emits them in reverse, so a subkey's
	 * line comes before its parent's.
	 */
	protected Vector			uninstallRegKeys	= new Vector();
	/**
	 * Label text shown while the panel works, chosen per language by initializeTexts.
	 */
	private String				jExpressLabelText;
	/**
	 * Display name of the open verb, written as the default value of each Shell\open key.
	 */
	private String				dcmOpenText;

	// =========================================================================
	// Initialization
	// =========================================================================
	public DICOMRegistry(PropertyList installerProps, Log errorLog)
	{
		super(installerProps, errorLog);
		this.setLayout(new BorderLayout());
		// Must run before the label is built, since the label reads jExpressLabelText.
		initializeTexts();
		JLabel notice = new JLabel(jExpressLabelText, SwingConstants.CENTER);
		// Style 1 is Font.BOLD, at 14 points.
		notice.setFont(new Font("BigFont", 1, 14));
		this.add(notice);
	}

	@Override
	public String getName()
	{
		return PANEL_NAME;
	}

	public static void main(String[] args)
	{
		new DICOMRegistry(null, null);
	}
	/**
	 * Starts from the English texts and replaces them when the selected locale's language code is
	 * de, es, fr, it, nl or pt. Country and variant are ignored, so de_AT also gets the German
	 * texts, and any other language keeps English.
	 */
	private void initializeTexts()
	{
		this.jExpressLabelText = "Configuring the Registry...";
		this.dcmOpenText = "open";
		Locale locale = LocaleSelector.getLocaleSelector()
									  .getSelectedLocale();
		if (locale.getLanguage()
				  .equals(new Locale("de", "", "").getLanguage()))
		{
			this.jExpressLabelText =
				"Konfiguriere die Registry...";
			this.dcmOpenText = "anzeigen";
		}
		else if (locale.getLanguage()
					   .equals(new Locale("es", "", "").getLanguage()))
		{
			this.jExpressLabelText =
				"Configurando el Registro...";
			this.dcmOpenText = "mostrar";
		}
		else if (locale.getLanguage()
					   .equals(new Locale("fr", "", "").getLanguage()))
		{
			this.jExpressLabelText =
				"Configuration du Registre...";
			this.dcmOpenText = "afficher";
		}
		else if (locale.getLanguage()
					   .equals(new Locale("it", "", "").getLanguage()))
		{
			this.jExpressLabelText =
				"Configurazione dei registri...";
			this.dcmOpenText = "esposizione";
		}
		else if (locale.getLanguage()
					   .equals(new Locale("nl", "", "").getLanguage()))
		{
			this.jExpressLabelText =
				"Bezig met bijwerken van het register...";
			this.dcmOpenText = "tonen";
		}
		else if (locale.getLanguage()
					   .equals(new Locale("pt", "", "").getLanguage()))
		{
			this.jExpressLabelText = "Configurar o Registo...";
			this.dcmOpenText = "mostra";
		}
	}

	protected void updateWindowsRegistry() throws Exception
	{
		// The command path is the applicationDirectory property plus "\DVStart.exe", so C:\App
		// gives C:\App\DVStart.exe. An undefined property leaves just "\DVStart.exe".
		String applicationMain =
			getPropertyList().getProperty("applicationDirectory", "");
		applicationMain += "\\DVStart.exe";
		applicationMain = applicationMain.trim();
		String exeID = applicationMain;
		// The ID is the file name after the last separator; with the Windows backslash, C:\Program
		// Files\App\DVStart.exe gives DVStart.exe. Spaces then become underscores, so the ID holds
		// no spaces when used as the Applications subkey name.
		int pos = exeID.lastIndexOf(File.separator);
		if (pos > -1)
		{
			exeID = exeID.substring(pos + 1)
						 .trim();
		}
		exeID = exeID.replace(' ', '_');
		// The executable and the %1 placeholder, which the Windows shell replaces with the opened
		// file's path, are each quoted so that paths containing spaces stay one argument.
		setRegistryOpenDCMWith("\"" + applicationMain + "\" \"%1\"", exeID);
		VisusUninstaller vcu = getCustomUninstaller();

		// register the run marker file for removal on uninstall
		try
		{
			vcu.deleteFile(getApplicationDirectory()
							  + File.separator
							  + "DVLIGHT_RUN_SUCCESS");
		}
		catch (Exception ex)
		{
			// A failure to register the marker file is only logged, so the uninstall info is still
			// written.
			error(ex.getMessage(), ex);
		}
		// Runs after setRegistryOpenDCMWith so that the recorded keys are in uninstallRegKeys when
		// specreg is written.
		writeUninstallInfo();
		// Clearing after the write keeps a later run from appending the same lines to specreg a
		// second time.
		uninstallRegKeys.removeAllElements();
	}
	
	protected void writeUninstallInfo()
	{
		// Errors while registering files and directories are logged here and do not stop the
		// specreg write that follows.
		try
		{
			VisusUninstaller customUninstaller =
				getCustomUninstaller();
			
			// append additional files to be uninstalled
			String extraUninstallFiles = System.getProperty("com.fenvonor.install.remove.file", "");
			if ((extraUninstallFiles != null) && (extraUninstallFiles.length() > 0))
			{
				// Entries are separated by "|". An absolute entry is used as is, and a relative
				// one such as docs\readme.txt is prefixed with
				// appendPath(getApplicationDirectory(), "").
				String[] extraFiles = StringTool.createStringArray(extraUninstallFiles, "|");
				for (int i = 0; i < extraFiles.length; i++)
				{
					File file = new File(extraFiles[i]);
					if (file.isAbsolute())
					{
						customUninstaller.deleteFile(extraFiles[i]);
					}
					else
					{
						customUninstaller.deleteFile(
								appendPath(getApplicationDirectory(), "") + extraFiles[i]);
					}
				}
			}
			
			// append additional directory names to be uninstalled
			String extraUninstallPaths = System.getProperty("com.fenvonor.install.remove.path", "");
			if ((extraUninstallPaths != null) && (extraUninstallPaths.length() > 0))
			{
				// Same handling as the file list, but each entry is registered as a whole
				// directory tree to delete.
				String[] extraPaths = StringTool.createStringArray(extraUninstallPaths, "|");
				for (int i = 0; i < extraPaths.length; i++)
				{
					File file = new File(extraPaths[i]);
					if (file.isAbsolute())
					{
						customUninstaller.deleteDirTree(extraPaths[i]);
					}
					else
					{
						customUninstaller.deleteDirTree(
								appendPath(getApplicationDirectory(), "") + extraPaths[i]);
					}
				}
			}
			customUninstaller.append(getApplicationDirectory());
		}
		catch (Exception ee)
		{
			error("" + ee, ee);
		}
		String applicationDirectory = null;
		try
		{
			applicationDirectory =
				getApplicationDirectory();
		}
		catch (UndefinedPropertyException upe)
		{
			// An undefined directory falls back to "", which makes the specreg folder just the
			// separator plus JExpress, e.g. \JExpress on Windows.
			applicationDirectory = "";
		}
		String directory =
			applicationDirectory + File.separator
			+ "JExpress";
		// append additional registry keys to be uninstalled
		String extraUninstallRegistryKeys = System.getProperty("com.fenvonor.install.remove.registry", "");
		// Keys from this property are added after those setRegistry recorded, so the reversed
		// write below emits them first.
		if (isDefined(extraUninstallRegistryKeys))
		{
			String[] extraRegStr = StringTool.createStringArray(extraUninstallRegistryKeys, "|");
			for (int i = 0; i < extraRegStr.length; i++)
			{
				uninstallRegKeys.add("delete"+ "\t" + extraRegStr[i]);
			}
		}
		File u = new File(directory, "specreg");
		try
		{
			// The file is opened in append mode, so lines from earlier writes stay in specreg and
			// these lines follow them.
			FileOutputStream o = new FileOutputStream(u.getPath(), true);
			PrintWriter pWriter = new PrintWriter(o);
			for (int n = uninstallRegKeys.size() - 1; n >= 0; n--)
			{
				pWriter.println(uninstallRegKeys.elementAt(n));
			}
			pWriter.close();
			o.close();
		}
		catch (Exception exc)
		{
			// Write failures are logged, not thrown, so the panel still moves on.
			this.error(exc);
		}
	}
	
	void setRegistryOpenDCMWith(String exeName, String exeID)
	{
		// Falls back to an empty product name and an empty application directory when those
		// properties are undefined.
		String productName = null;
		
		try
		{
			productName =
				getPackageName();
		}
		catch(UndefinedPropertyException upe)
		{
			productName = "";
		}
		
		String applicationDirectory = null;
		try
		{
			applicationDirectory = getApplicationDirectory();
		}
		catch (UndefinedPropertyException upe)
		{
			applicationDirectory = "";
		}
		
		String tempAppDir = applicationDirectory;
		
		// Drops one trailing backslash so the icon path below has a single separator: C:\App\
		// gives C:\App\document.ico,0, where ,0 selects the first icon in the file.
		if(tempAppDir.endsWith("\\"))
		{
			tempAppDir = tempAppDir.substring(0, tempAppDir.length()-1);
		}
		
		// Machine-wide keys are written only with administrator rights and createLinksForAllUsers
		// true, which is the default.
		boolean createForAll = this.hasAdministratorPrivilegs();
		createForAll = createForAll && getPropertyList().getBooleanProperty("createLinksForAllUsers", true);

		// first run sets the machine-wide associations, second run those of the current user
        int runs = createForAll ? 0 : 1; 
		// runs is incremented in the test. Starting at 0, the body sees 1 (HKEY_LOCAL_MACHINE) and
		// then 2 (HKEY_CURRENT_USER); starting at 1, it sees only 2.
		while (runs++ < 2)
		{
			
			String strHKEy = (runs == 1) ? "HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes" : "HKEY_CURRENT_USER\\Software\\Classes" ; 
			// On 64-bit Windows the keys go under Wow6432Node of the chosen Classes path.
			if(SystemProperties.winOS_isWin64())
				strHKEy += "\\Wow6432Node";
			
			try
			{
				// Only this first write is checked. If it fails the whole hive is skipped, and the
				// results of the writes below are ignored.
				boolean isSet = this.setRegistry(strHKEy + "\\.dcm\\",							"dcmfile", 1);
				if(!isSet){
					logger.error("failed to set registy key '" + (strHKEy + "\\.dcm\\") + "'");
					continue;
				}
				// Each extension gets the same group: extension to ProgID, content type, MIME
				// Extension entry, ProgID description, EditFlags 0, icon, Shell, localized open
				// verb and command. The last argument says how many trailing path levels are
				// recorded for uninstall.
				this.setRegistry(strHKEy + "\\.dcm\\Content Type",								"application/dicom",2);
				// Several groups write this same application/dicom Extension value, each after the
				// one before; .dc comes last.
				this.setRegistry(strHKEy + "\\MIME\\Database\\Content Type\\application/dicom\\Extension", ".dcm", 1);
				this.setRegistry(strHKEy + "\\dcmfile\\",      									"DICOM Image", 1);
				this.setRegistry(strHKEy + "\\dcmfile\\EditFlags",								new Integer(0), 2);
				this.setRegistry(strHKEy + "\\dcmfile\\DefaultIcon\\",							tempAppDir + "\\document.ico,0", 2);
				this.setRegistry(strHKEy + "\\dcmfile\\Shell\\",        						"", 2);
				this.setRegistry(strHKEy + "\\dcmfile\\Shell\\open\\",  				this.dcmOpenText, 3);
				this.setRegistry(strHKEy + "\\dcmfile\\Shell\\open\\command\\",            		exeName, 4);
				this.setRegistry(strHKEy + "\\.dcmjp2k\\",										"dcmjp2kfile", 1);
				this.setRegistry(strHKEy + "\\.dcmjp2k\\Content Type",							"application/dicom",2);
				this.setRegistry(strHKEy + "\\MIME\\Database\\Content Type\\application/dicom\\Extension", ".dcmjp2k", 1);
				this.setRegistry(strHKEy + "\\dcmjp2kfile\\",      								"JPEG2000 compressed DICOM Image", 1);
				this.setRegistry(strHKEy + "\\dcmjp2kfile\\EditFlags",							new Integer(0), 2);
				this.setRegistry(strHKEy + "\\dcmjp2kfile\\DefaultIcon\\",						tempAppDir + "\\document.ico,0", 2);
				this.setRegistry(strHKEy + "\\dcmjp2kfile\\Shell\\",        					"", 2);
				this.setRegistry(strHKEy + "\\dcmjp2kfile\\Shell\\open\\", 			  this.dcmOpenText, 3);
				this.setRegistry(strHKEy + "\\dcmjp2kfile\\Shell\\open\\command\\",             	exeName, 4);
				this.setRegistry(strHKEy + "\\.dcmjp2kl\\",										"dcmjp2klfile", 1);
				this.setRegistry(strHKEy + "\\.dcmjp2kl\\Content Type",							"application/dicom",2);
				this.setRegistry(strHKEy + "\\MIME\\Database\\Content Type\\application/dicom\\Extension", ".dcmjp2kl", 1);
				this.setRegistry(strHKEy + "\\dcmjp2klfile\\",      							"JPEG2000 compressed DICOM Image", 1);
				this.setRegistry(strHKEy + "\\dcmjp2klfile\\EditFlags",							new Integer(0), 2);
				this.setRegistry(strHKEy + "\\dcmjp2klfile\\DefaultIcon\\", 					tempAppDir + "\\document.ico,0", 2);
				this.setRegistry(strHKEy + "\\dcmjp2klfile\\Shell\\",        					"", 2);
				this.setRegistry(strHKEy + "\\dcmjp2klfile\\Shell\\open\\",    		  this.dcmOpenText, 3);
				this.setRegistry(strHKEy + "\\dcmjp2klfile\\Shell\\open\\command\\",         	exeName, 4);
				this.setRegistry(strHKEy + "\\.dicom\\",										"dicomfile", 1);
				this.setRegistry(strHKEy + "\\.dicom\\Content Type",							"application/dicom",2);
				this.setRegistry(strHKEy + "\\MIME\\Database\\Content Type\\application/dicom\\Extension", ".dicom", 1);
				this.setRegistry(strHKEy + "\\dicomfile\\",      								"DICOM Image", 1);
				this.setRegistry(strHKEy + "\\dicomfile\\EditFlags",							new Integer(0), 2);
				this.setRegistry(strHKEy + "\\dicomfile\\DefaultIcon\\",						tempAppDir + "\\document.ico,0", 2);
				this.setRegistry(strHKEy + "\\dicomfile\\Shell\\",        						"", 2);
				this.setRegistry(strHKEy + "\\dicomfile\\Shell\\open\\",      		  this.dcmOpenText, 3);
				this.setRegistry(strHKEy + "\\dicomfile\\Shell\\open\\command\\",            	exeName, 4);
				this.setRegistry(strHKEy + "\\.dicomzip\\",										"dicomzipfile", 1);
				this.setRegistry(strHKEy + "\\.dicomzip\\Content Type",							"application/dicomzip",2);
				this.setRegistry(strHKEy + "\\MIME\\Database\\Content Type\\application/dicomzip\\Extension", ".dicomzip", 1);
				this.setRegistry(strHKEy + "\\dicomzipfile\\",      							"Zipped DICOM Image", 1);
				this.setRegistry(strHKEy + "\\dicomzipfile\\EditFlags",							new Integer(0), 2);
				this.setRegistry(strHKEy + "\\dicomzipfile\\DefaultIcon\\",						tempAppDir + "\\document.ico,0", 2);
				this.setRegistry(strHKEy + "\\dicomzipfile\\Shell\\",        					"", 2);
				this.setRegistry(strHKEy + "\\dicomzipfile\\Shell\\open\\",   		  this.dcmOpenText, 3);
				this.setRegistry(strHKEy + "\\dicomzipfile\\Shell\\open\\command\\",            exeName, 4);
				this.setRegistry(strHKEy + "\\.dicombz2\\",										"dicombz2file", 1);
				this.setRegistry(strHKEy + "\\.dicombz2\\Content Type",							"application/dicombz2",2);
				this.setRegistry(strHKEy + "\\MIME\\Database\\Content Type\\application/dicombz2\\Extension", ".dicombz2", 1);
				this.setRegistry(strHKEy + "\\dicombz2file\\",      							"BZipped DICOM Image", 1);
				this.setRegistry(strHKEy + "\\dicombz2file\\EditFlags",							new Integer(0), 2);
				this.setRegistry(strHKEy + "\\dicombz2file\\DefaultIcon\\",						tempAppDir + "\\document.ico,0", 2);
				this.setRegistry(strHKEy + "\\dicombz2file\\Shell\\",        					"", 2);
				this.setRegistry(strHKEy + "\\dicombz2file\\Shell\\open\\",   		  this.dcmOpenText, 3);
				this.setRegistry(strHKEy + "\\dicombz2file\\Shell\\open\\command\\",            exeName, 4);
				this.setRegistry(strHKEy + "\\.dc\\",                                         "dcfile", 1);
				this.setRegistry(strHKEy + "\\.dc\\Content Type",                           "application/dicom",2);
				this.setRegistry(strHKEy + "\\MIME\\Database\\Content Type\\application/dicom\\Extension", ".dc", 1);
				this.setRegistry(strHKEy + "\\dcfile\\",                                    "DICOM Image", 1);
				this.setRegistry(strHKEy + "\\dcfile\\EditFlags",                             new Integer(0), 2);
				this.setRegistry(strHKEy + "\\dcfile\\DefaultIcon\\",          tempAppDir + "\\document.ico,0", 2);
				this.setRegistry(strHKEy + "\\dcfile\\Shell\\",              "", 2);
				this.setRegistry(strHKEy + "\\dcfile\\Shell\\open\\",           this.dcmOpenText, 3);
				this.setRegistry(strHKEy + "\\dcfile\\Shell\\open\\command\\",         exeName, 4);
				this.setRegistry(strHKEy + "\\.jil\\",                                         "jilfile", 1);
				this.setRegistry(strHKEy + "\\.jil\\Content Type",                           "application/jiveimagelist",2);
				this.setRegistry(strHKEy + "\\MIME\\Database\\Content Type\\application/jiveimagelist\\Extension", ".jil", 1);
				this.setRegistry(strHKEy + "\\jilfile\\",                                    "Jive Image List", 1);
				this.setRegistry(strHKEy + "\\jilfile\\EditFlags",                             new Integer(0), 2);
				this.setRegistry(strHKEy + "\\jilfile\\DefaultIcon\\",          tempAppDir + "\\document.ico,0", 2);
				this.setRegistry(strHKEy + "\\jilfile\\Shell\\",              "", 2);
				this.setRegistry(strHKEy + "\\jilfile\\Shell\\open\\",           this.dcmOpenText, 3);
				this.setRegistry(strHKEy + "\\jilfile\\Shell\\open\\command\\",         exeName, 4);
				// Registers the executable under Applications by its ID, e.g. DVStart.exe, with
				// the same command and with the package name as FriendlyAppName.
				this.setRegistry(strHKEy + "\\Applications\\" + exeID + "\\shell\\open\\command\\", exeName, 4);
				this.setRegistry(strHKEy + "\\Applications\\" + exeID + "\\shell\\open\\FriendlyAppName", productName, 4);
			}
			catch(Exception e)
			{
				// A failure in one hive is logged and the loop goes on to the next.
				error(e);
			}
		}
	}
	
	/**
	 * Writes one key or value through the two-argument setRegistry and, only on success, records
	 * deletion lines for its trailing path levels. When the write fails it returns false without
	 * recording anything.
	 */
	public boolean setRegistry(String key, Object value, int numLevelsToLog)
	{
		getStatusLine().setStatusText("sysconf: updating registry " + key + "...");
		// set the key and add it to the list of keys for uninstall
		{
			if(!setRegistry(key, value))
			{
				debug("failed to set registry key " + key);
				return false;
			}
			if (isDefined(key))
			{
				// replace "NO-BREAK SPACE" with simple space
		        key = key.replace((char)160,' ');
		        key = key.replace((char)160,' ');
			}

			// The appended space gives a last token even when the key ends in a backslash, since
			// StringTokenizer returns no empty tokens; trimming turns it into an empty name.
			StringTokenizer st = new StringTokenizer(key + " " ,"\\",false);
			String keyName = ((String)st.nextElement()).trim();
			int overallPathDepth = st.countTokens();
            int currentPathDepth = 0;
            
			while(st.hasMoreElements())
			{
				++currentPathDepth;
				String subKeyName = ((String)st.nextElement()).trim();
				// Records every prefix whose depth is at least the token count minus
				// numLevelsToLog. For HKEY_LOCAL_MACHINE\SOFTWARE\Classes\.dcm\ with 1, four
				// tokens follow the hive, so depths 3 and 4 qualify and the lines name
				// ...\Classes\.dcm and ...\Classes\.dcm\ .
				if (currentPathDepth >= overallPathDepth - numLevelsToLog)
					uninstallRegKeys.add("delete"+ "\t" + keyName + "\\" + subKeyName);
				keyName = keyName + "\\"+ subKeyName;
			}
			return true;
		}
	}

	@Override
	protected void setActiveThreadBody() throws Exception
	{
		// Shows the status, refreshes the UI, writes the registry and uninstall info, then
		// advances. An exception from updateWindowsRegistry leaves before showNextPanel.
		getStatusLine().setStatusText("sysconf: updating registry information...");
		updateUI();

		updateWindowsRegistry();

		showNextPanel();
	}
}
