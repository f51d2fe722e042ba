/*
 * Holds one mutable set of mail settings: application identity, working directories, keystore
 * access, limits and a map of mail accounts, each field starting at its class default. Values
 * change only through the setters; addAccount also fills in a missing account id. isComplete
 * checks that the four string settings needed for the directories and title are present, and
 * hasLimits reports whether a timeout or port was set. The dirty flag changes only through
 * setDirty; no other setter touches it, so callers must set it themselves.
 */
package com.fenvonor.dicommail.configuration.old;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DicomMailSettings2 implements Serializable, Cloneable
{
	private static final long serialVersionUID = 2792414182904068170L;

	public final static int DEFAULT_RETRY_COUNT = 3;
	public final static int DEFAULT_MAX_RECORDS = 500;

	/**
	 * 10_485_760 is 10 × 1024 × 1024; it is an int constant but is stored in the long field
	 * maxFileSize.
	 */
	public final static int DEFAULT_MAX_FILE_SIZE = 10_485_760;

	public final static String DEFAULT_KEYSTORE_PATH = "./keys/.keystore";
	public final static String DEFAULT_KEYSTORE_ALIAS = "JiveX_Key_Store";
	
	public final static String DEFAULT_APPLICATION_TITLE = "DicomMailSCU";
	public final static String DEFAULT_APPLICATION_NAME = "JiveX DICOM-Mail";

	public final static String DEFAULT_MESSAGES_DIRECTORY = "./mail/messages";
	
	public final static String DEFAULT_TEMP_DIRECTORY = "./mail/temp";
	public final static String DEFAULT_RECEIVED_DIRECTORY = "./mail/received";
	
	/**
	 * Stays null until addAccount or getAccounts creates a HashMap; setAccounts stores the
	 * caller's map reference as given, null included.
	 */
	private Map<String, MailAccount> accounts = null;
	/**
	 * Raw List with no fixed element type; null until setRecipients is called.
	 */
	private List recipients = null;
	
	private String applicationTitle = DEFAULT_APPLICATION_TITLE;
	/**
	 * Both passwords have no default and stay null until set.
	 */
	private String keystorePassword = null;
	private String keyPassword = null;
	
	private String applicationName = DEFAULT_APPLICATION_NAME;
	
	private int retryCount = DEFAULT_RETRY_COUNT;
	private int maxRecords = DEFAULT_MAX_RECORDS;
	
	private boolean compressAttachments = true;

	private boolean verifySignatures = true;
	
	private long maxFileSize = DEFAULT_MAX_FILE_SIZE;
	
	private String receivedDirectory = DEFAULT_RECEIVED_DIRECTORY;
	private String tempDirectory = DEFAULT_TEMP_DIRECTORY;
	private String messagesDirectory = DEFAULT_MESSAGES_DIRECTORY;
	
	private String keystorePath = DEFAULT_KEYSTORE_PATH;
	private String keystoreAlias = DEFAULT_KEYSTORE_ALIAS;
	
	private boolean autoDelete = true;
	private boolean sendReports = true;
	
	/**
	 * -1 marks "not set" for timeoutMillis and port; hasLimits counts only values above zero.
	 */
	private long timeoutMillis = -1;
	private int port = -1;
	
	private boolean dirty = false;
	
	/**
	 * With acceptNullValues true this always returns true. Otherwise it returns false as soon as
	 * the title or one of the received, temp or messages directories is null. Empty strings pass,
	 * and no other field is checked.
	 */
	public boolean isComplete(boolean acceptNullValues)
	{
		boolean isComplete = true;
	
		if (!acceptNullValues &&  getApplicationTitle() == null) return false;
		if (!acceptNullValues &&  getReceivedDirectory() == null) return false;
		if (!acceptNullValues &&  getTempDirectory() == null) return false;
		if (!acceptNullValues &&  getMessagesDirectory() == null) return false;
		
		return isComplete;
	}
	
	public void setAccounts(final Map<String, MailAccount> accounts)
	{
		this.accounts = accounts;
	}
	
	/**
	 * A null account is ignored. An account without an id gets its address followed by the
	 * smallest non-negative number that is not yet a key. For example, with keys "a@b0" and "a@b1"
	 * the id becomes "a@b2". A null address gives "null0" through string concatenation. The id is
	 * written into the account itself. An entry that already has the same id is replaced.
	 */
	public final void addAccount(final MailAccount account)
	{
		if (account == null) return;
		
		if (this.accounts == null)
		{
			this.accounts = new HashMap<String, MailAccount>();
		}
		
		if (account.getId() == null)
		{
			// derive a free id from the address and a running number
			long i = 0;
			
			while (accounts.containsKey(account.getAddress() + i))
			{
				++i;
			}
			
			account.setId(account.getAddress() + i);
		}
		
		accounts.put(account.getId(), account);
	}
	
	/**
	 * Never returns null. It returns the live map, so changes made by callers go straight into
	 * these settings.
	 */
	public Map<String, MailAccount> getAccounts()
	{
		if (this.accounts == null)
		{
			this.accounts = new HashMap<String, MailAccount>();
		}
		
		return accounts;
	}
	
	public String getApplicationName()
	{
		return applicationName;
	}
	
	public void setApplicationName(String applicationName)
	{
		this.applicationName = applicationName;
	}

	public String getReceivedDirectory()
	{
		return receivedDirectory;
	}
	
	public void setReceivedDirectory(String receivedDirectory)
	{
		this.receivedDirectory = receivedDirectory;
	}
	
	public String getTempDirectory()
	{
		return tempDirectory;
	}
	
	public void setTempDirectory(String tempDirectory)
	{
		this.tempDirectory = tempDirectory;
	}
	
	public String getMessagesDirectory()
	{
		return messagesDirectory;
	}
	
	public void setMessagesDirectory(String messagesDirectory)
	{
		this.messagesDirectory = messagesDirectory;
	}
	
	public String getKeystorePath()
	{
		return keystorePath;
	}
	
	public void setKeystorePath(String keystorePath)
	{
		this.keystorePath = keystorePath;
	}
	
	public String getKeystoreAlias()
	{
		return keystoreAlias;
	}
	
	public void setKeystoreAlias(String keystoreAlias)
	{
		this.keystoreAlias = keystoreAlias;
	}

	public boolean isAutoDelete()
	{
		return autoDelete;
	}
	
	public void setAutoDelete(boolean autoDelete)
	{
		this.autoDelete = autoDelete;
	}
	
	public boolean isCompressAttachments()
	{
		return compressAttachments;
	}
	
	public void setCompressAttachments(boolean compressAttachments)
	{
		this.compressAttachments = compressAttachments;
	}

	public long getMaxFileSize()
	{
		return maxFileSize;
	}
	
	public void setMaxFileSize(long maxFileSize)
	{
		this.maxFileSize = maxFileSize;
	}

	public boolean isVerifySignatures()
	{
		return verifySignatures;
	}
	
	public void setVerifySignatures(boolean verifySignatures)
	{
		this.verifySignatures = verifySignatures;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	public int getMaxRecords()
	{
		return maxRecords;
	}

	public void setMaxRecords(int maxRecords)
	{
		this.maxRecords = maxRecords;
	}

	public String getKeyPassword()
	{
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword)
	{
		this.keyPassword = keyPassword;
	}

	public List getRecipients()
	{
		return recipients;
	}

	public void setRecipients(List recipients)
	{
		this.recipients = recipients;
	}

	public String getApplicationTitle()
	{
		return applicationTitle;
	}

	public void setApplicationTitle(String applicationTitle)
	{
		this.applicationTitle = applicationTitle;
	}

	/**
	 * True if either value is positive; 0 and the default -1 both count as unset.
	 */
	public boolean hasLimits()
	{
		return timeoutMillis > 0 || port > 0;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public long getTimeoutMillis()
	{
		return timeoutMillis;
	}

	public void setTimeoutMillis(long timeoutMillis)
	{
		this.timeoutMillis = timeoutMillis;
	}

	public String getKeystorePassword()
	{
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword)
	{
		this.keystorePassword = keystorePassword;
	}

	public void setSendReports(boolean sendReports)
	{
		this.sendReports = sendReports;
	}
	
	public boolean isSendReports()
	{
		return sendReports;
	}

	/**
	 * Only setDirty and isDirty use this flag.
	 */
	public final void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
	
	public final boolean isDirty()
	{
		return dirty;
	}	
}
