/*
 * Text-report command that opens one shared EventInspector window. print takes its first parameter
 * as a ModelAccessor, finds the frame of its image workspace and passes it to showDialog.
 * showDialog creates the inspector on the first call and reuses it afterwards.
 */
package com.fenvonor.jiveX.viewer.rvdialog;

import com.fenvonor.jiveX.tools.ad.inspector.EventInspector;
import com.fenvonor.jiveX.tools.report.TextReport;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Command that opens a dialog displaying RVEvents.
 */
public class RvEventDialogAction implements TextReport
{
	/**
	 * Static, so all instances share one inspector, owned by the frame supplied on the first call.
	 */
	private static EventInspector dialog;

	@Override
	public String getHeader()
	{
		return "rvEvent";
	}
	@Override
	public String getFooter()
	{
		return "\u00d6ffnet einen Dialog um RVEvents darzustellen.";
	}
	
	@Override
	public void print( Object[] params )
	{
		// With no parameters nothing opens; a first element that is not a ModelAccessor throws
		// ClassCastException.
		if (params == null || params.length == 0)
		{
			return;
		}
		showDialog( SwingTool.getParentFrame( ((ModelAccessor)params[0]).getMainAccessor().getImageWorkspace() ) );
		
	}
	
	public static void showDialog( Frame frame )
    {
        if( dialog == null )
        {
            dialog = new EventInspector( frame );
            // Excluded from application modality, so it stays usable while modal dialogs are open.
            dialog.setModalExclusionType( Dialog.ModalExclusionType.APPLICATION_EXCLUDE );
        }
        // Restore dialog
        dialog.setVisible( true );
        dialog.toFront();
    }
	
}
