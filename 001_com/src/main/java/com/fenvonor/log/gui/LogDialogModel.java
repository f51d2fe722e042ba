/*
 * Registers the log dialog's commands as actions in the action bag of the dialog's action
 * provider. Each action is keyed by a LogDialogConst command name and forwards to one LogDialog
 * method, so controls can be wired by name. Registration happens in the constructor, so the dialog
 * must already supply its action provider when the model is built.
 */
package com.fenvonor.log.gui;

import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.VisusAction;

import java.awt.event.ActionEvent;

/**
 * Instantiate models.
 *
 */
public class LogDialogModel
{

  LogDialog logDialog;

  public LogDialogModel( final LogDialog dialog )
  {
    logDialog = dialog;

    createActions( dialog );

  }

  void createActions( final LogDialog dialog )
  {
    ActionBag actionBag = dialog.getActionProvider().getActionBag();
    // Each anonymous action holds the dialog parameter, not the logDialog field.
    actionBag.addAction( new VisusAction( LogDialogConst.SEARCH_COMMAND )
    {
      public void actionPerformed( ActionEvent e )
      {
        dialog.search();
      }
    } );
    actionBag.addAction( new VisusAction( LogDialogConst.ZOOM_IN_COMMAND )
    {
      public void actionPerformed( ActionEvent e )
      {
        dialog.zoomIn();
      }
    } );

    actionBag.addAction( new VisusAction( LogDialogConst.ZOOM_OUT_COMMAND )
    {
      public void actionPerformed( ActionEvent e )
      {
        dialog.zoomOut();
      }
    } );
    //standard close
    actionBag.addAction( new VisusAction( LogDialogConst.CLOSE_COMMAND )
    {
      public void actionPerformed( ActionEvent e )
      {
        dialog.closeDialog();
      }
    } );
    
    actionBag.addAction( new VisusAction( LogDialogConst.CLEAR_LOG_COMMAND )
    {
      public void actionPerformed( ActionEvent e )
      {
        dialog.clearLog();
      }
    } );

    // The only action that passes its ActionEvent on to the dialog.
    actionBag.addAction( new VisusAction( LogDialogConst.NOT_USED_COMMAND)
    {
      public void actionPerformed( ActionEvent e )
      {
        dialog.handleNotUsed( e );
      }
    } );
    
    actionBag.addAction( new VisusAction( LogDialogConst.RELOAD_LOG_COMMAND )
    {
      public void actionPerformed( ActionEvent e )
      { 
        dialog.reloadLog();
      }
    } );

    actionBag.addAction( new VisusAction( LogDialogConst.CONFIG_LOG_COMMAND )
    {
      public void actionPerformed( ActionEvent e )
      {
        dialog.openConfig();
      }
    } );


  }
}
