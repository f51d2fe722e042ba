package com.fenvonor.jiveX.installer.components.email;

import com.valbeza.io.FileSystem;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.cfginterface.ServerEmailConfiguration;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This Class allows to access and change the email settings of the jiveX server config.
 * <p> The settings are kept in "server.xml" and in the "ERRORMAIL" appender of "log_cfg.xml".
 */
public class ServerEmailConfigurationImpl implements ServerEmailConfiguration {
	/**
	 * Set once by the constructor; serverConfig is the "StatusReportServices" child of server.xml,
	 * while loggingConfig is the whole log_cfg.xml root.
	 */
	private String server_xml = null;
	private String log_cfg_xml = null;
	private RootElement serverConfigRoot = null;
	private RootElement loggingConfigRoot = null;
	private ConfigurationElement serverConfig = null;
	private ConfigurationElement loggingConfig = null;

	/**
	 * Load the server specific configuration files
	 * and initialize internal variables.
	 * @param serverConfigFolder Name of the folder that contains "server.xml" and "log_cfg.xml"
	 */
	public ServerEmailConfigurationImpl(String serverConfigFolder) throws IOException {
		// Check if the folder exists.
		if (!FileAccess.folderExists(serverConfigFolder)) {
			// Fails before any file is opened, so a wrong folder is reported separately from a
			// parse failure.
			throw new IOException("Server config folder not found: " + serverConfigFolder);
		}

		// Server config file.
		this.server_xml = serverConfigFolder + File.separator + "server.xml";

		// Logging config file.
		this.log_cfg_xml = serverConfigFolder + File.separator + "log_cfg.xml";

		// Parse the configuration files.
		try {
			// server.xml is parsed before log_cfg.xml. Any failure in either is rethrown as one
			// IOException without the original cause.
			FileInputStream fis = new FileInputStream(this.server_xml);
			try {
				// Create root element and the status reporting section.
				this.serverConfigRoot = new RootElement(fis, true /* include attributes as children */);
				this.serverConfig = this.serverConfigRoot.getChild("StatusReportServices");
			} finally {
				// Closed in finally, so the stream is released even when parsing throws.
				fis.close();
			}
			fis = new FileInputStream(this.log_cfg_xml);
			try {
				// Create root element.
				this.loggingConfigRoot = new RootElement(fis, true /* include attributes as children */);
				// The logging root itself is kept, and each method looks up its "Config" child on
				// demand.
				this.loggingConfig = this.loggingConfigRoot;
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			// Die if unable to parse configuration files.
			throw new IOException("Unable to parse configuration files.");
		}
	}

	/**
	 * @return true if mailings have been enabled in the server xml file.
	 */
	public boolean isMailingEnabled() {
		String enabled = "false";
		// A missing or unreadable value leaves "false". Boolean.valueOf yields true only for
		// "true", in any letter case.
		try { enabled = serverConfig.getStringValue("enabled"); } catch (Exception e) { }
		return Boolean.valueOf(enabled).booleanValue();

	}

	/**
	 * Enable email reporting in the server xml file and add the "ERRORMAIL" appender
	 * to the root category of the logging configuration.
	 */
	public void setMailingEnabled() {
		String enabled = null; 
		try { enabled = serverConfig.getStringValue("enabled"); } catch (Exception e) { }
		try {
			// An undefined value gets a new attribute; otherwise only the first value is
			// overwritten.
			if (!StringTool.isDefined(enabled)) {
				serverConfig.addAttribute("enabled", "true");
			} else {
				serverConfig.setValueAtIndex("enabled", "true", 0);
			}
		} catch (Exception e) { }

		// Make sure the root category of log_cfg.xml includes the "ERRORMAIL" appender.
		try { 
			boolean errorMailEnabled = false;
			ConfigurationElement ce = this.loggingConfig.getChild("Config");
			// The root category is read as a list, e.g. "INFO, STDOUT" gives two entries.
			String[] cats = ce.getAttributeAsStringArray("log4j.rootCategory");
			for (int i=0; i<cats.length; i++) {
				if (cats[i].equals("ERRORMAIL")) {
					errorMailEnabled= true;
					break;
				}
			}
			// Added only when absent, so repeated calls never duplicate "ERRORMAIL". Failures here
			// are printed, not thrown.
			if (!errorMailEnabled) {
				ce.addValue("log4j.rootCategory", "ERRORMAIL");
			}
		}
		catch (Exception e ) { 
			e.printStackTrace();
		}
	}

	/**
	 * @return Address the status report originates from or an empty string if never set.
	 */
	@Override
	public String getFromAddress() {
		String result = "";
		try { result = serverConfig.getStringValue("DefaultReportFromAddress"); } catch (Exception e) { }
		return result;
	}

	@Override
	public String getSMTPHost() {
		String result = "";
		try { result = serverConfig.getStringValue("DefaultSMTPHost"); } catch (Exception e) { }
		return result;
	}

	@Override
	public boolean isMailFatalErrors() {
		// One shared threshold drives both flags, so fatal and general mailing never both read
		// true. Both read false when it is unset.
		return getERRORMAILthreshold().equals("FATAL");
	}

	@Override
	public boolean isMailGeneralErrors() {
		return getERRORMAILthreshold().equals("ERROR");
	}

	private String getERRORMAILthreshold() {
		ConfigurationElement ce = this.loggingConfig.getChild("Config");
		String treshold = "";
		try { treshold = ce.getStringValue("log4j.appender.ERRORMAIL.threshold"); } catch (Exception e) { }
		return treshold;
	}

	/**
	 * Set the receiver names, i.e. to whom the mails are going to be sent.
	 * @param to
	 */
	@Override
	public void setToAddresses(String[] to) {
		// A null or empty array, or an undefined first address, leaves both files unchanged. Later
		// entries are not checked.
		if (to == null || to.length == 0) return;
		if (!StringTool.isDefined(to[0])) return;
		int n;
		ConfigurationElement ce = this.loggingConfig.getChild("Config");
		for (n=0; n<to.length;  n++) {
			// Only index 0 is replaced. Further addresses are appended after whatever values are
			// already stored.
			if (n==0) {
				try { 
					serverConfig.getStringValue("DefaultReportToAddresses");  //throws exception if not found.
					serverConfig.setValueAtIndex("DefaultReportToAddresses", to[n],0);
				} catch (Exception e) { 
					// Reached when the probe above throws because the attribute is absent.
					serverConfig.addAttribute("DefaultReportToAddresses", to[n]); 
				}
				try { 
					ce.getStringValue("log4j.appender.ERRORMAIL.to"); //throws exception if not found.
					ce.setValueAtIndex("log4j.appender.ERRORMAIL.to", to[n], 0);
				} catch (Exception e) { 
					ce.addAttribute(new String("log4j.appender.ERRORMAIL.to"), new String(to[n])); 
				}
			} else {
				// server.xml and the ERRORMAIL appender receive the same address list.
				serverConfig.addValue("DefaultReportToAddresses", new String(to[n]));
				ce.addValue("log4j.appender.ERRORMAIL.to", to[n]);
			}
		}
	}

	/**
	 * @param from The email address to be used as the from clause of a message.
	 */
	@Override
	public void setFromAddress(String from) {
		// An undefined address is ignored, so an existing value cannot be cleared here.
		if (!StringTool.isDefined(from)) return;
		try { 
			serverConfig.getStringValue("DefaultReportFromAddress");  //throws exception if not found.
			serverConfig.setValueAtIndex("DefaultReportFromAddress", from,0);
		} catch (Exception e) { 
			serverConfig.addAttribute("DefaultReportFromAddress", from); 
		}

		// The same address is mirrored into the ERRORMAIL appender so both files agree.
		ConfigurationElement ce = this.loggingConfig.getChild("Config");
		try { 
			ce.getStringValue("log4j.appender.ERRORMAIL.from"); //throws exception if not found.
			ce.setValueAtIndex("log4j.appender.ERRORMAIL.from", from, 0);
		} catch (Exception e) { 
			ce.addAttribute(new String("log4j.appender.ERRORMAIL.from"), new String(from)); 
		}
	}

	/**
	 * @param host The name of the host mails are to be sent.
	 */
	@Override
	public void setSMTPHost(String host) {
		if (!StringTool.isDefined(host)) return;
		try { 
			serverConfig.getStringValue("DefaultSMTPHost");  //throws exception if not found.
			serverConfig.setValueAtIndex("DefaultSMTPHost", host,0);
		} catch (Exception e) { 
			serverConfig.addAttribute("DefaultSMTPHost", host); 
		}

		ConfigurationElement ce = this.loggingConfig.getChild("Config");
		try { 
			ce.getStringValue("log4j.appender.ERRORMAIL.SMTPHost"); //throws exception if not found.
			ce.setValueAtIndex("log4j.appender.ERRORMAIL.SMTPHost", host, 0);
		} catch (Exception e) { 
			ce.addAttribute(new String("log4j.appender.ERRORMAIL.SMTPHost"), new String(host)); 
		}
	}

	/**
	 * @param mailFatal The flag to turn on mailing of "fatal" events 
	 */
	@Override
	public void setMailFatalErrors(boolean mailFatal) {
		ConfigurationElement ce = this.loggingConfig.getChild("Config");
		// Passing false does nothing; an existing threshold stays as it was.
		if (mailFatal) {
			try { 
				ce.getStringValue("log4j.appender.ERRORMAIL.threshold"); //throws exception if not found.
				ce.setValueAtIndex("log4j.appender.ERRORMAIL.threshold", "FATAL", 0);
			} catch (Exception e) { 
				ce.addAttribute("log4j.appender.ERRORMAIL.threshold", "FATAL"); 
			}
		}
	}

	/**
	 * @param mailGeneral The flag to turn on mailing of "general" events 
	 */
	@Override
	public void setMailGeneralErrors(boolean mailGeneral) {
		ConfigurationElement ce = this.loggingConfig.getChild("Config");
		// Passing false does nothing; an existing threshold stays as it was.
		if (mailGeneral) {
			try { 
				ce.getStringValue("log4j.appender.ERRORMAIL.threshold"); //throws exception if not found.
				ce.setValueAtIndex("log4j.appender.ERRORMAIL.threshold", "ERROR", 0);
			} catch (Exception e) { 
				ce.addAttribute("log4j.appender.ERRORMAIL.threshold", "ERROR"); 
			}
		}
	}

	/**
	 * Attempt to write back the settings
	 * and return a success flag.
	 */
	public boolean writeSettings() {
		// Both files are written to ".new" copies first. A save failure therefore never touches
		// the originals, and backups are made only after both saves succeed.
		try {
			// Save server.xml.
			FileOutputStream fos = new FileOutputStream(server_xml + ".new");
			try {
				this.serverConfigRoot.setUseCRBetweenAttributes(true);
				// Attributes go one per line, with lines limited to 512 characters.
				this.serverConfigRoot.setMaxAttributeLineLength(512);
				this.serverConfigRoot.saveConfigurationFile(fos, "xml");
			} finally {
				fos.close();
			}
			// Save log_cfg.xml.
			fos = new FileOutputStream(log_cfg_xml + ".new");
			try {
				this.loggingConfigRoot.saveConfigurationFile(fos, "xml");
			} finally {
				fos.close();
			}
			// On success, back up the originals and replace them.
			FileSystem.copyFile(server_xml, server_xml + ".bak");
			FileSystem.copyFile(server_xml + ".new", server_xml);
			FileSystem.removeFile(server_xml + ".new");
			FileSystem.copyFile(log_cfg_xml, log_cfg_xml + ".bak");
			FileSystem.copyFile(log_cfg_xml + ".new", log_cfg_xml);
			FileSystem.removeFile(log_cfg_xml + ".new");

			return true;
		} catch (Exception e) {
			// Any failure returns false. Replacements already done by then are not undone.
			return false;
		}
	}

	@Override
	public String[] getToAddresses() {
		// Stays null when the attribute is missing or cannot be read.
		String[] result = null;
		try { 
			int numAddresses = serverConfig.getValueCount("DefaultReportToAddresses");
			// A single value is wrapped into a one-element array.
			if (numAddresses > 1) {
				result = serverConfig.getAttributeAsStringArray("DefaultReportToAddresses");
			} else {
				result =new String[] {serverConfig.getStringValue("DefaultReportToAddresses")};
			}
		} catch (Exception e) { }
		return result;
	}
}
