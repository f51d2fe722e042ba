/*
 * Panel holding a single label that shows which range of the table viewer's sorted elements the
 * current page covers, out of the total. The text is recomputed at construction, on each table
 * model change and whenever the panel is added to a container. The model listener is removed while
 * the panel is out of its container.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.table.resources.VisusTableViewerResources;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class VisusTableViewerCountLabel extends VisusJPanel implements VisusTableViewerResources
{
	
	private final VisusTableViewer tableViewer;
	private final TableModelListener tableModelListener = new TableModelListener()
	{
		
		/* (non-Javadoc)
		 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
		 */
		@Override
		public void tableChanged(TableModelEvent e)
		{
			updateLabelText();
		}
	};
	private final ModelViewAccess modelViewAccess;
	private VisusLabel label;
	
	public VisusTableViewerCountLabel(VisusTableViewer tableViewer)
	{
		this.tableViewer = tableViewer;
		modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.TABLE_VIEWER);
		initGUI();
		updateLabelText();
		
		tableViewer.getTable().getModel().addTableModelListener(tableModelListener);
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// Removing before adding keeps the listener registered exactly once, whether or not the
		// constructor's registration is still in place.
		tableViewer.getTable().getModel().removeTableModelListener(tableModelListener);
		tableViewer.getTable().getModel().addTableModelListener(tableModelListener);
		updateLabelText();
	}

	@Override
	public void removeNotify()
	{
		tableViewer.getTable().getModel().removeTableModelListener(tableModelListener);
		super.removeNotify();
	}

	private void initGUI()
	{
		label = new VisusLabel();
		add(label);
	}
	private void updateLabelText()
	{
		String msg = modelViewAccess.getResourceString("LBL_STUDY_COUNT");
        int count = tableViewer.getSortedElementCount();
 
        int pageSize = tableViewer.getPageSize();
        int pageNum = tableViewer.getPageNum();
        // A page number below 1 is corrected to 1 and written back to the viewer.
        if(pageNum < 1){pageNum = 1;tableViewer.setPageNumber(pageNum);}
        // With page size 25, page 2 and 40 elements, the 0-based range 25 to 49 shifts to 26 to 50
        // and is then capped at 40. With no elements the bounds stay 0-based and both end at 0.
        int startIndex = (pageSize * pageNum) - pageSize; 
        int endIndex = (startIndex + pageSize) - 1;        
        if (count > 0)
        {
            startIndex = startIndex + 1;
            endIndex = endIndex + 1;   
        }
        
        if (endIndex > count)
        {
        	endIndex = count;
        }
        // The ${from}, ${to} and ${sum} placeholders in the resource text are replaced by the
        // computed range bounds and the total count.
        msg = StringTool.replaceString(msg, "${from}", "" + startIndex );
        msg = StringTool.replaceString(msg, "${to}", "" + endIndex);
        msg = StringTool.replaceString(msg, "${sum}", "" + count);
		label.setText(msg);
	}
}
