/*
 * Reports progress for one opened file: each run shows the file's absolute path as the dialog
 * message and advances the progress model by one step.
 */
package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;

import java.io.File;

class OpenFileRunnable implements Runnable
{
    final ProgressDialogModel progressModel;
    final File currentFile;

    OpenFileRunnable(ProgressDialogModel progressModel, File currentFile)
    {
        this.progressModel = progressModel;
        this.currentFile = currentFile;
    }

    @Override
    public void run()
    {
        progressModel.setMessage(currentFile.getAbsolutePath());
        progressModel.increment();
    }
}
