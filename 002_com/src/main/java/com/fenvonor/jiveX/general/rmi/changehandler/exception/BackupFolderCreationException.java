package com.fenvonor.jiveX.general.rmi.changehandler.exception;

/**
 * The folder path is the only detail kept. The constructor passes no message or cause to the
 * superclass.
 */
public class BackupFolderCreationException extends DatabaseUpdateException {

	/** Serial version UID for serialization. */
	private static final long serialVersionUID = 76110344588315L;

	// Backup folder.
	private final String backupFolder;


	/**
	 * Instantiates a new backup folder creation exception.
	 * 
	 * @param backupFolder
	 *            the backup folder
	 */
	public BackupFolderCreationException(String backupFolder) {
		// Nothing is passed up, so toString below is the only text that names the folder.
		super();
		this.backupFolder = backupFolder;
	}


	/**
	 * Gets the backup folder.
	 * 
	 * @return the backup folder
	 */
	public String getBackupFolder() {
		return this.backupFolder;
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Overridden so logs show the folder even though no message was set.
		final StringBuilder builder = new StringBuilder(128);
		builder.append("BackupFolderCreationException [backupFolder=");
		builder.append(this.backupFolder);
		builder.append("]");
		return builder.toString();
	}

}
