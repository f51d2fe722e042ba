/*
 * Lists the entries of a structure table as rows, each drawn with a check box, the entry's name
 * and a swatch of its color. Which rows are checked is held in selectedIndices, which mirrors each
 * entry's visible flag. A left click inside the check box area of the selected row flips that
 * entry's visibility and its membership in the set. It then repaints the panels and stores the
 * table on the owner's structure set entry. Last, it queues a refresh of the RT display for the
 * owner's index on the event thread.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.model.radiotherapy.ColorItem;
import com.fenvonor.jiveX.viewer.model.radiotherapy.NamedColor;
import com.fenvonor.jiveX.viewer.model.radiotherapy.NamedColorTable;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RtStructureSetEntry;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.border.CezanneEmptyBorder;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class RtStructureList extends JList implements MouseListener  
{
	// owner panel
	transient CollapsiblePanel owner;

	// function panel
	transient FunctionPanelManager viewerFunction;
	
	// the structure set
	transient NamedColorTable structure;
	
	// a set of all selected structure indices
	HashSet selectedIndices;
	
	// list model for the rt structure list
	DefaultListModel listModel;	
	
	// resources
	ResourceActionRegistry resources;
	
	/**
	 * Both are written by the renderer each time a cell is drawn and read by mouseClicked to find
	 * the check box area; while both are still zero, only clicks at x 0 pass that test.
	 */
	private int checkboxWidth = 0;
	private int checkboxX = 0;
	
	public RtStructureList(CollapsiblePanel owner_, NamedColorTable indexedColorTable_, FunctionPanelManager mgr_)
	{	
		super();
		resources = ResourceManager.getRegistry( ResourcePath.VB_RT );
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);				
		owner = owner_;
		setCellRenderer(new RtStructureCellRenderer());
		viewerFunction = mgr_;
		
		// Without a manager the list keeps its own set and model; with one, both are taken from
		// the manager's viewer.
		if (null == viewerFunction)
		{
			selectedIndices = new HashSet();
			listModel = new DefaultListModel();
		}
		else
		{
			selectedIndices = viewerFunction.getViewer().getSelectedIndices();
			listModel = viewerFunction.getViewer().getListModel();
		}
		
		setModel(listModel);
		addMouseListener(this);
		// Must come after setModel and the set is assigned, since it fills listModel and
		// selectedIndices.
		setStructure(indexedColorTable_);
	}
	
	public void setStructure(NamedColorTable indexedColorTable_)
	{		
		// A null table keeps the previous table, rows and selected indices.
		if (null == indexedColorTable_)
			return;
		structure = indexedColorTable_;
		// Rows are added in table order, so a row index is also a table index for getEntryAt.
		listModel.clear();
		
		Iterator iter = indexedColorTable_.iterator();
		while(iter.hasNext())
		{
			NamedColor nc = (NamedColor) iter.next();
			listModel.addElement(nc.getName()); // String display name of roi
		}
		
		// Rebuilt from the entries' visible flags; a table whose flags are true, false, true gives
		// {0, 2}.
		selectedIndices.clear();
		for(int i = 0; i < indexedColorTable_.size(); i++)
			if(indexedColorTable_.getEntryAt(i).getVisible())
				selectedIndices.add(i);
	}
	
	@Override
	public void mousePressed(MouseEvent e) 
	{
		
	}
	

	@Override
	public void mouseReleased(MouseEvent e) 
	{
		
	}
	

	@Override
	public void mouseEntered(MouseEvent e) 
	{
		
	}

	@Override
	public void mouseExited(MouseEvent e) 
	{
		
	}
	
	@Override
	public void mouseClicked(MouseEvent e) 
	{
		// The x test passes for the check box span plus one pixel: a box at x 0 and 20 wide
		// accepts x 0 to 20 and ignores 21 and more.
		if(!SwingUtilities.isLeftMouseButton(e))
			return;

		// the event location is not on the check box
		if(e.getX() >= (checkboxWidth + checkboxX + 1))
			return;

		// get selected index
		int index = getSelectedIndex();
		// The row acted on is the list's selected row, not one computed from the click point.
		if(-1 == index)
			return;

		// Boxed so the lookup matches the Integer elements added by setStructure.
		Integer indx = (Integer) index;
		
		ColorItem item = structure.getEntryAt(index);

		if(null == item)
			return;

		// Set membership and the item's visible flag change together, so the renderer's check box,
		// which reads the set, matches the item.
		if(!selectedIndices.contains(indx))
		{			
			selectedIndices.add(indx);
			item.setVisible(true); 
		}
		else
		{
			selectedIndices.remove(indx);
			item.setVisible(false);			
		}
		
		if (null != viewerFunction)
			viewerFunction.repaintPanels(); // repaint all
		
		final int rtIndex = owner.getRtIndex();

		if(index == -1)
			return; // must not happen

		// changed structure visibility, not dose
		final BaseAction cmdToggleRTStructureSet = resources.getAction("CMD_TOGGLERTSTRUCTURESET");
		// The structure set is shown after this click, so the toggle command is marked selected.
		cmdToggleRTStructureSet.setSelected3(true);

		// The cast expects the owner to hold a structure set entry.
		RtStructureSetEntry entry = (RtStructureSetEntry) owner.getEntry();
		entry.setStructure(structure); // set new structure
		
		// Read now so the queued task acts on the state at click time.
		final boolean isActive = entry.isActive(); // display active?
		final RTViewerList rtViewerList = entry.getViewerList().getViewerModel();

		// If the display was active it is removed before the flag is set again, so the display is
		// rebuilt with the changed visibility.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() 
			{
				// 2 denotes the RT structure entries
				if(isActive)
					rtViewerList.removeEntry(2, rtIndex);
				// add display
				rtViewerList.setEntryFlag(2, rtIndex);
				owner.repaint();
			}
		});
		
	} // mouseClicked(...)	
	
	/**
	 * The list cell renderer for the rt structure list. 
	 * 
	 * 
	 */
	class RtStructureCellRenderer extends JPanel implements ListCellRenderer
	{
		// default renderer
		private DefaultListCellRenderer defaultRenderer;

		// check box
		private JCheckBox checkBox;
		
		private JPanel colorSwatch;
		
		private JLabel nameLabel;
		
		// constructor
		public RtStructureCellRenderer()
		{
			// The cell has three parts in a row: check box, a name capped at 60 pixels, then the
			// swatch.
			setLayout(new CezanneMigLayout("alignx leading, fillx, insets 0, gap 0"));
			
			colorSwatch = new JPanel();
			colorSwatch.setBorder( new CezanneEmptyBorder(0, 0, 0, 0));
			
			defaultRenderer = new DefaultListCellRenderer();
			
			checkBox = new JCheckBox();
			checkBox.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
			
			nameLabel = new JLabel();
			nameLabel.setBorder( new CezanneEmptyBorder(0, 2, 0, 2));
			
			add(checkBox);
			add(nameLabel, "wmax 60px, growx");
			add(colorSwatch);
		}
		

		/**
		 * One panel is reused for every row; the default renderer is called only so its selection
		 * colors can be copied at the end.
		 */
		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			defaultRenderer.getListCellRendererComponent(list, value, 
					index, isSelected, cellHasFocus );
			
			checkBox.setName(Integer.toString(index));
			
			Integer indx = (Integer) index;
			checkBox.setSelected(selectedIndices.contains(indx));
			checkBox.setBorder(new CezanneEmptyBorder(0, 0, 0, 0));
			
			ColorItem item = structure.getEntryAt(index);
			
			if(null != item)
			{
				colorSwatch.setBackground(item.getColor());
				setToolTipText(((NamedColor)item).getName());
			}
			
			// Taken from the shared check box, so the same geometry serves the click test for
			// every row.
			checkboxWidth = checkBox.getWidth();
			checkboxX = checkBox.getX();
		
			Dimension preferredSize = checkBox.getSize();
			
			// The swatch is 80 percent of the check box, truncated: 20 by 20 gives 16 by 16, and
			// 13 gives 10.
			float scaleFactor = 0.8f;
			double newW = scaleFactor * preferredSize.getWidth();
			double newH = scaleFactor * preferredSize.getHeight();
			
			Dimension scaledSwatchSize = new Dimension( (int)newW, (int)newH );
			colorSwatch.setSize( scaledSwatchSize );
			colorSwatch.setPreferredSize(scaledSwatchSize);

			final Object roiName = value;
			nameLabel.setText(roiName.toString());
						
			setBackground(defaultRenderer.getBackground());
			setForeground(defaultRenderer.getForeground());
			
			return this;
		}		
		
	}
	
	
	/**
	 * Only the displayed model is replaced; the listModel field and selectedIndices keep their
	 * contents.
	 */
	public void clear()
	{
		setModel(new DefaultListModel());	
	}
	
	
}
