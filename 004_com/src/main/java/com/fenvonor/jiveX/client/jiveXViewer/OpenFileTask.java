/*
 * Runnable that reports one file on a progress dialog, showing the file's absolute path as the
 * message and advancing the progress by one step.
 */
package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.jiveX.tools.swing.ProgressDialog;

import java.io.File;

final class OpenFileTask implements Runnable 
{
    OpenFileTask( ProgressDialog progressDialog, File currentFile ) 
    {
        this.progressDialog = progressDialog;
        this.currentFile = currentFile;
    }

    
    @Override
    public void run() 
    {
        progressDialog.setMessage( currentFile.getAbsolutePath() );
        progressDialog.increment();
    }
    
    
    final ProgressDialog progressDialog;
    
    final File currentFile;
    
}
