/*
 * Drives the dialogs for managing PGP keys: importing and exporting key files, creating a key pair
 * in the background, choosing a certificate or assignment from a list, and changing a key's
 * password. The key work itself goes to the DicomMailService; this class opens choosers and
 * dialogs, logs failures and reports them through MessageBox. The static lastDirectory is shared
 * by every instance, so each chooser reopens where the previous one closed. keyDialog is set only
 * while a select method runs, which lets refreshCertificates update the open list meanwhile.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.CertificateListDialog;
import com.fenvonor.dicommail.ui.dialogs.ChangePasswordDialog;
import com.fenvonor.dicommail.ui.dialogs.PGPNewKeyDialog;
import com.fenvonor.dicommail.ui.resources.DicomMailResourceKeys;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.ThrobberPanel;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Controller for PGP key selection GUI's.
 */
public class PgpKeyController implements DicomMailResourceKeys {
	protected final DicomMailService    pgpManager ;
	protected final ResourceActionRegistry          resources ;
	protected final Logger               logger ;
	protected final Container            parent ;
		
	/**
	 * Non-null only between its creation in selectAssignment or selectCertificate and the finally
	 * block that clears it.
	 */
	protected CertificateListDialog keyDialog ;


	/**
	 * Create a new controller for the given parent.
	 * @param pgpManager the pgp manager
	 * @param resources the resources
	 * @param parent the parent
	 */
	public PgpKeyController( DicomMailService pgpManager, ResourceActionRegistry resources, Logger logger, Container parent ) {
		this.pgpManager = pgpManager ;
		this.resources = resources ;
		this.logger = logger ;
		this.parent = parent ;
	}



	/**
	 * Import keys, shows a file dialog to choose the files and imports the
	 * selected keys.
	 */
	public final void importKeys() {
		VisusFileChooser  chooser = new VisusFileChooser() ;

		if( lastDirectory != null ) {
			chooser.setCurrentDirectory( lastDirectory ) ;
		}

		chooser.setFileSelectionMode( JFileChooser.FILES_ONLY ) ;
		chooser.setMultiSelectionEnabled( true ) ;
		chooser.setVisible( true ) ;


		// showOpenDialog blocks until the user closes the chooser. The owner frame is found from
		// the parent container.
		if( chooser.showOpenDialog( SwingUtil.getParentFrame( parent ) ) == JFileChooser.APPROVE_OPTION ) {
			final File[]    files = chooser.getSelectedFiles() ;

			// An approved but empty selection imports nothing and shows no message.
			if(( files != null ) && ( files.length > 0 ))
			{
				try {
					// All selected files are handed over in one call. Any exception produces the
					// same logged error and the same generic message.
					pgpManager.importCertificates( files ) ;
				}
				catch( final Exception ex ) {
					logger.error( "Failed to import pgp keys!", ex ) ;
					MessageBox.showMessage( parent, resources.getResourceManager(), "PGP_LIST.MESSAGE.IMPORT_FAILED", "GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE ) ;
				}
			}
		}

		// Updated even when the user cancels, so browsing without choosing still moves the
		// starting directory.
		lastDirectory = chooser.getCurrentDirectory() ;
	}



	/**
	 * Export the public key, or the secret key if requested and available,
	 * to a file chosen by the user.
	 */
	public final void exportKey( DicomMailCertificate certificate, boolean exportPrivateKey ) {
		// Returns silently, with no message, for a null certificate or when a secret-key export is
		// requested but no private key is present.
		if( (certificate == null) || (exportPrivateKey && ! certificate.isPrivateKeyAvailable()) ) {
			return ;
		}

		final String    defaultName = this.buildExportFileName( certificate, exportPrivateKey ) ;

		final VisusFileChooser chooser ;

		chooser = new VisusFileChooser() ;

		if( lastDirectory != null )
			chooser.setCurrentDirectory( lastDirectory ) ;

		chooser.setMultiSelectionEnabled( false ) ;
		chooser.setFileSelectionMode( JFileChooser.FILES_ONLY ) ;
		// Prefills the name from buildExportFileName, placed in the chooser's current directory.
		chooser.setSelectedFile( new File( defaultName ) ) ;

		chooser.setVisible( true ) ;

		if( chooser.showSaveDialog( SwingUtil.getParentFrame( parent ) ) == JFileChooser.APPROVE_OPTION ) {
			final File      selectedFile = chooser.getSelectedFile() ;

			if( selectedFile != null ) {
				try {
					// A secret-key export goes through exportCertificateFile, while a public-key
					// export uses saveCertificateFile.
					if( exportPrivateKey ) {
						pgpManager.exportCertificateFile( certificate, selectedFile ) ;
					}
					else {
						pgpManager.saveCertificateFile( certificate, selectedFile ) ;
					}
				}
				catch( final Exception ex ) {
					logger.error( "Failed to import pgp keys!", ex ) ;
					MessageBox.showMessage( parent, resources.getResourceManager(), "PGP_LIST.MESSAGE.IMPORT_FAILED", "GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE ) ;
				}
			}
		}

		lastDirectory = chooser.getCurrentDirectory() ;
	}

	// Builds "<description>_(<last 8 chars of id>)_sec.asc" or "..._pub.asc".
	private String buildExportFileName( DicomMailCertificate certificate, boolean privateKey ) {
		final StringBuilder     sb = new StringBuilder() ;
		String                  id ;
		String                  description ;

		// A null description is appended by StringBuilder as the text null.
		id = FileUtils.sanitizeFileName( certificate.getID() ) ;
		description = certificate.getDescription() ;
		if( description != null ) {
			description = FileUtils.sanitizeFileName( description.trim() ) ;
		}

		// Keeps only the last 8 characters of the sanitized id. For example, a 16-character id
		// "0123456789ABCDEF" becomes "89ABCDEF". With a description "Work" that sanitizing leaves
		// as is, the public-key name is "Work_(89ABCDEF)_pub.asc".
		if( id.length() > 8 ) {
			id = id.substring( id.length() - 8 ) ;
		}

		sb.append( description ) ;
		sb.append( "_(" ) ;
		sb.append( id ) ;
		sb.append( ")" ) ;

		if( privateKey ) {
			sb.append( "_sec.asc" ) ;
		}
		else {
			sb.append( "_pub.asc" ) ;
		}

		return sb.toString() ;
	}




	public void createKey() {
		PGPNewKeyDialog     keyDialog = null ;

		try {
			// The dialog is document-modal, so setVisible blocks until the user closes it.
			keyDialog = new PGPNewKeyDialog( SwingUtil.getWindowAncestor( parent ), Dialog.ModalityType.DOCUMENT_MODAL ) ;
			keyDialog.setVisible( true ) ;

			// Only a result of 1 starts creation; any other result just disposes the dialog. The
			// finally block disposes it even if showing it throws.
			if( keyDialog.getResult() == 1 ) {
				(new KeyCreationThread( keyDialog )).start() ;
			}
		}
		finally {
			SwingUtil.disposeDialog( keyDialog ) ;
		}

	}

	/**
	 * Runs off the calling thread so createKey returns at once. It shows a modal wait dialog,
	 * which blocks this thread until the worker hides it.
	 */
	private class KeyCreationThread extends Thread {
		private final PGPNewKeyDialog    dialog ;


		public KeyCreationThread( PGPNewKeyDialog dialog ) {
			super( "CreateKey-View" ) ;
			this.dialog = dialog ;
		}


		@Override
		public void run() {
			final JFrame                parentFrame = SwingUtil.getParentFrame( parent ) ;
			final PgpWaitDialog     dlgWait = new PgpWaitDialog( parentFrame ) ;

			final KeyCreationWorker   worker = new KeyCreationWorker( dialog, dlgWait ) ;

			// The worker starts only after the wait dialog has opened. This way its
			// setVisible(false) cannot run before the dialog shows, which would leave the modal
			// dialog open with nothing left to close it.
			dlgWait.addWindowListener( new WindowAdapter() {
				@Override
				public void windowOpened( WindowEvent e ) {
					worker.start() ;
				}
			} ) ;
			// Returns only after the worker's finally block hides and disposes the dialog.
			dlgWait.setVisible( true ) ; // show modal dialog

			// error is assigned in the worker's catch before its finally closes the dialog, so on
			// failure it is set by the time setVisible returns.
			if( worker.error != null ) {
				logger.error( "Failed to create a new key pair!", worker.error ) ;
				MessageBox.showMessage( parent, resources.getResourceManager(), "PGP_LIST.MESSAGE.CREATE_KEY_FAILED", "GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE ) ;
			}
		}


		private class KeyCreationWorker extends Thread {
			private final PGPNewKeyDialog dialog ;
			private final PgpWaitDialog     waitDialog ;

			/**
			 * Stays null when creation succeeds; the outer thread reads it to decide whether to
			 * report a failure.
			 */
			Exception   error           = null ;


			public KeyCreationWorker( PGPNewKeyDialog keyDialog, PgpWaitDialog waitDialog ) {
				super( "CreateKey-Creation" ) ;

				this.dialog = keyDialog ;
				this.waitDialog = waitDialog ;
			}

			@Override
			public void run() {
				try {
					// Name, email, comment, key length, passphrase and key type are all read from
					// the entry dialog that createKey showed.
					pgpManager.createCertificate( this.dialog.getKeyName(), this.dialog.getEmail(),
					        this.dialog.getComment(), this.dialog.getKeyLength(), this.dialog.getPassphrase(),
					        this.dialog.getKeyType() ) ;
				}
				catch( final Exception ex ) {
					error = ex ;
				}
				finally {
					// Runs on success and on failure alike, releasing the outer thread blocked in
					// setVisible.
					if( waitDialog != null ) {
						this.waitDialog.setVisible( false ) ;
						this.waitDialog.dispose() ;
					}
				}
			}
		}
	}

	private class PgpWaitDialog extends ScalingDialog {
		private static final long serialVersionUID = 1L ;

		public PgpWaitDialog( JFrame owner ) {
			// true makes the dialog modal, which is what makes the outer thread wait.
			super( owner, true ) ;
			GridBagConstraints gbc  = null ;

			this.setTitle( resources.getText( "PGP_LIST.DIALOG_WAIT.TITLE" ) ) ;
			ComponentNames.nameComponent( this, "PGPWait" ) ;

			gbc = new GridBagConstraints() ;
			gbc.insets = new Insets( 10, 10, 10, 10 ) ;

			this.getContentPane().setLayout( new GridBagLayout() ) ;
			// A single component added with default constraints sits centered in the content pane,
			// with a 10-pixel margin.
			this.getContentPane().add( this.createWaitPanel(), gbc ) ;
			this.pack() ;
		}

		private Component createWaitPanel() {
			final ThrobberPanel     throbberPanel = new ThrobberPanel() ;
			final JLabel    label = resources.createLabel( "PGP_LIST.LABEL.DIALOG_WAIT" ) ;
			GridBagConstraints gbc  = null ;

			final JPanel    panel = new JPanel( new GridBagLayout() ) ;

			gbc = new GridBagConstraints() ;
			gbc.insets = new Insets( 5, 5, 5, 5 ) ;
			gbc.gridx = 0 ;
			gbc.gridy = 0 ;
			panel.add( throbberPanel, gbc ) ;

			// The throbber starts spinning as the dialog is built, so it is already animating when
			// the dialog first shows.
			throbberPanel.setSpinning( true ) ;

			gbc = new GridBagConstraints() ;
			gbc.insets = new Insets( 5, 5, 5, 5 ) ;
			gbc.gridx = 1 ;
			gbc.gridy = 0 ;
			panel.add( label, gbc ) ;

			return panel ;
		}
	}

	/**
	 * Opens the certificate list in selection mode and returns the chosen assignment only when the
	 * dialog's result is 4, otherwise null. keyDialog is stored in the field so
	 * refreshCertificates can reach it while the dialog blocks.
	 */
	public DicomMailAccountCertficateAssignment selectAssignment( List<DicomMailCertificate> certificates ) {
		try {
			keyDialog = new CertificateListDialog( SwingUtil.getWindowAncestor( parent ), Dialog.ModalityType.DOCUMENT_MODAL, pgpManager ) ;
			keyDialog.setCertificates( certificates ) ;
			keyDialog.setSelectionEnabled( true ) ;
			keyDialog.setVisible( true ) ;

			return (keyDialog.getResult() == 4) ? keyDialog.getAssignment() : null ;
		}
		finally {
			// Disposes and clears the field even if the dialog throws, so refreshCertificates
			// never targets a stale dialog.
			SwingUtil.disposeDialog( keyDialog ) ;
			keyDialog = null ;
		}
	}

	/**
	 * Like selectAssignment, but it calls reset instead of enabling selection, and it returns the
	 * certificate only for a result of 1.
	 */
	public DicomMailCertificate selectCertificate( List<DicomMailCertificate> certificates ) {
		try {
			keyDialog = new CertificateListDialog( SwingUtil.getWindowAncestor( parent ), Dialog.ModalityType.DOCUMENT_MODAL, pgpManager ) ;
			keyDialog.setCertificates( certificates ) ;
			keyDialog.reset() ;
			keyDialog.setVisible( true ) ;

			return (keyDialog.getResult() == 1) ? keyDialog.getCertificate() : null ;
		}
		finally {
			SwingUtil.disposeDialog( keyDialog ) ;
			keyDialog = null ;
		}
	}


	public void refreshCertificates( List<DicomMailCertificate> certs ) {
		// Updates are dropped when no list dialog is open or it is not visible.
		if( keyDialog != null ) {
			if( keyDialog.isVisible() ) {
				keyDialog.setCertificates( certs ) ;
			}
		}
	}

	public void changePassword( DicomMailCertificate certificate ) {
		final ChangePasswordDialog  dialog = this.createPasswordDialog() ;
		char[]                      currentPassword ;
		char[]                      newPassword ;

		dialog.setCertificate( certificate ) ;
		dialog.setVisible( true ) ;

		// On a result of 1, the dialog's first field is used as the current password and its
		// confirmation field as the new one. Any other result skips the change.
		if( dialog.getResult() == 1 ) {
			currentPassword = dialog.getPassword() ;
			newPassword = dialog.getPasswordConfirmation() ;

			try {
				pgpManager.changeCertificatePassword( certificate, currentPassword, newPassword ) ;
			}
			catch( final Exception ex ) {
				logger.error( "Failed to change the password!", ex ) ;
				MessageBox.showMessage( parent, resources.getResourceManager(), "PGP.MESSAGE.CHANGE_PASSWORD_FAILED", "PGP.DIALOG_TITLE.PASSWORD", JOptionPane.ERROR_MESSAGE ) ;
			}
		}
		// Disposed after every result, including a failed change, because the exception is caught
		// above.
		dialog.dispose() ;
	}

	private ChangePasswordDialog createPasswordDialog() {
		return new ChangePasswordDialog( SwingUtil.getWindowAncestor( parent ), Dialog.ModalityType.DOCUMENT_MODAL, pgpManager ) ;
	}




	/**
	 * Static, so it is shared across all controller instances. It is null until the first chooser
	 * closes.
	 */
	private static File     lastDirectory ;
}
