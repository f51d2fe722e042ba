package com.fenvonor.dicommail.cache;

import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Delays the deleting of files.
 * All files that can't be deleted are queued and deleted again later.
 */
class PendingFileDeleter {

	/** List of files to delete later */
	private static final LinkedList<File> pendingFiles;

	/** Logger instance */
	private final Logger logger;

	static {
		// The queue is static, so all deleter instances share it. Every access synchronizes on the
		// list itself.
		pendingFiles = new LinkedList<File>();
	}

	public PendingFileDeleter(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Cleans up any files left in the deletion queue.
	 */
	final void cleanup() {
		// Entries are dropped when null, already gone or now deleted. Files that still cannot be
		// deleted stay queued for the next run.
		synchronized(PendingFileDeleter.pendingFiles) {
			Iterator<File> it = PendingFileDeleter.pendingFiles.iterator();
			while(it.hasNext()) {
				File file = it.next();
				if(file == null) {
					//Remove the entry
					it.remove();
				}
				else if(!file.exists()) {
					//The file has removed already
					it.remove();
				}
				else if(file.delete()) {
					//The file was deleted correctly
					it.remove();
				}
			}
		}
	}

	/**
	 * Backs up and deletes the message file of the given message.
	 * @param message The local message that references the file that must be deleted.
	 */
	final void delete(DicomMailMessage message) {
		if(message != null) {
			File messageFile = message.getMessageFile();

			if(messageFile != null &&
					messageFile.exists()) {
				// A failed backup is only logged and the file is still deleted, so it can be lost
				// without a copy.
				try {
					this.backupMessageFiles(message);
				}
				catch(IOException ex) {
					this.logger.info("Failed to move files to the backup folder!", ex);
				}

				//Delete the messageFile
				try {
					// If the backup moved the file away, delete fails here and the path is queued.
					// The next cleanup drops it because the file no longer exists.
					if(!messageFile.delete()) {
						//The file can't be deleted yet
						synchronized(PendingFileDeleter.pendingFiles) {
							PendingFileDeleter.pendingFiles.add(messageFile);
						}
					}
				}
				catch(Exception ex) {
					this.logger.error("faild to delete the message file of a removed message!", ex);
				}
			}
		}
	}

	/**
	 * Moves the message file to the backup directory
	 * @param message The message whose file should be moved
	 * @throws IOException Is thrown if something fails
	 */
	private void backupMessageFiles(DicomMailMessage message) throws IOException {

		//Get the system property
		String baseBackupDir = System.getProperty(MessageFileStore.LOG_TEMP_FILE_DIRECTORY_PROPERTY, null);

		// A backup is made only when the system property is set; otherwise the file is just
		// deleted.
		if(StringTool.isDefined(baseBackupDir)) {
			File messageFile = message.getMessageFile();

			if(messageFile == null ||
					(!messageFile.exists())) {
				//Nothing to copy
				return;
			}

			StringBuilder messageFileName = new StringBuilder();
			File messageBackupDir;

			Date messageCreatedDate = message.getCreatedDate();
			// A message without a creation date is filed under the current date and time.
			if(messageCreatedDate == null) {
				messageCreatedDate = new Date();
			}

			/** Build the backup directory with date and account name **/
			String dateString = DateUtils.isoDateSDF.format(messageCreatedDate);
			// The layout is base/<ISO date>/<sanitized account name>. If mkdirs fails,
			// createTempFile throws an IOException, which the caller logs.
			messageBackupDir = new File(
					baseBackupDir,
					dateString + "/" +
							FileUtils.sanitizeFileName(message.getAccountName()));
			messageBackupDir.mkdirs();

			/** Prepare a beautiful message file name **/
			messageFileName.append(DateUtils.format(messageCreatedDate, "HH-mm-ssSSS"));
			messageFileName.append("_");

			// The name part is chosen in this order: notification, then message type, then set,
			// then partial, then "message".
			if(message.isNotification()) {
				//Notification
				messageFileName.append("notification");
			}
			else if(message.getMessageType() != null) {
				messageFileName.append(message.getMessageType());
			}
			else if(message.getSetId() != null) {
				messageFileName.append("X_SET_");
				messageFileName.append(FileUtils.sanitizeFileName(message.getSetId()));
				messageFileName.append("_NUMBER_");
				messageFileName.append(Integer.toString(
						message.getSetNumber()));
			}
			else if(message.getPartialId() != null) {
				messageFileName.append("PARTIAL_");
				messageFileName.append(
						FileUtils.sanitizeFileName(message.getPartialId()));
				messageFileName.append("_NUMBER_");
				messageFileName.append(Integer.toString(
						message.getPartialNumber()));
			}
			else {
				messageFileName.append("message");
			}

			//A unique ID
			messageFileName.append("_");

			// createTempFile puts a unique random part between the prefix and ".bak", so messages
			// with the same time and type do not overwrite each other. For example, 14:03:07.123
			// with no type, set or partial id gives the prefix "14-03-07123_message_". The prefix
			// is always longer than the three characters createTempFile requires.
			File backupFile = File.createTempFile(messageFileName.toString(), ".bak", messageBackupDir);
			FileCopy.move(messageFile, backupFile);
		}
	}
}
