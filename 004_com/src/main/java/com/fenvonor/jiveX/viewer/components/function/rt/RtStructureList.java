/*
 * Check-box list of the named colors in a NamedColorSet: each cell shows a check box, the name and
 * a color swatch, and checking a row toggles that entry's visibility. When a FunctionPanelManager
 * is given, the list model and the set of checked indices come from its panel model and are shared
 * with it; otherwise both are private. loadStructure fills both from the set, and mouseClicked
 * toggles one entry, repaints and queues a show and update of the owner's RT item on the event
 * thread. The renderer records where its check box sits so clicks can be limited to that column.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.model.rt.ColorEntry;
import com.fenvonor.jiveX.viewer.model.rt.NamedColor;
import com.fenvonor.jiveX.viewer.model.rt.NamedColorSet;
import com.fenvonor.jiveX.viewer.model.rt.StructureSetObject;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.cezanne.lib.border.CezanneEmptyBorder;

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

public class RtStructureList extends JList implements MouseListener 
{
	RtListPanel owner;
	FunctionPanelManager parentPanel;
	/**
	 * loadStructure adds names in iteration order while rows are read back with getEntry(row), so
	 * both orders are taken to agree.
	 */
	NamedColorSet structure;
	/**
	 * Integer row indices whose entries are visible; the renderer draws these rows checked.
	 */
	HashSet selectedIndices;
	ResourceActionRegistry resources;
	DefaultListModel listModel;
	
	/**
	 * Check box width and x from the last rendered cell; mouseClicked uses them to bound the
	 * clickable column.
	 */
	private int cellCheckWidth = 0;
	private int cellCheckX = 0;

	public RtStructureList(RtListPanel owner, NamedColorSet structure, FunctionPanelManager parentPanel) 
	{
		super();
		resources = ResourceManager.getRegistry(ResourceKey.VB_RT);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.owner = owner;
		setCellRenderer(new CellRenderer());
		this.parentPanel = parentPanel;
		if(parentPanel != null){
			selectedIndices = parentPanel.getPanelModel().getSelectedIndices();
			listModel = parentPanel.getPanelModel().getListModel();
		} else {
			selectedIndices = new HashSet();
			listModel = new DefaultListModel();
		}
		this.setModel(listModel);
		this.addMouseListener(this);
		loadStructure(structure);
	}
	
	public void loadStructure(NamedColorSet s){
		// A null set is ignored and the current contents stay.
		if(s == null) return;
		structure = s;
		listModel.clear();
		Iterator i = structure.iterator();
		while (i.hasNext()){
			NamedColor element = (NamedColor) i.next();
			listModel.addElement(element.getName());
		}
		// Checked rows are rebuilt from each entry's visible flag, e.g. visible entries 0 and 2
		// give {0, 2}.
		selectedIndices.clear();
		for(int j=0; j<s.size(); j++){
			if(s.getEntry(j).isVisible()){
				selectedIndices.add(j);
			}
		}
	}
	
	public void mousePressed(MouseEvent arg0) 
	{}

	public void mouseReleased(MouseEvent arg0) 
	{}

	public void mouseEntered(MouseEvent arg0) 
	{}

	public void mouseExited(MouseEvent arg0) 
	{}

	public void mouseClicked(MouseEvent e) 
	{
		if(!SwingUtilities.isLeftMouseButton(e)) return;
		// With the box at x 0 and 20 wide, clicks at x 0 to 20 go on and clicks from x 21 are
		// ignored.
		if(e.getX() >= cellCheckWidth + cellCheckX + 1) return;
		
		// Toggles the list's selected row, not a row computed from the click point.
		int index = this.getSelectedIndex();

		if (-1 == index) return;

		Integer iobj = (Integer) index;
		ColorEntry entry = structure.getEntry(index);
		if (entry==null) return;
		// Flips the check and the entry's visible flag together, so selectedIndices keeps matching
		// visibility.
		if (!selectedIndices.contains(iobj)) {
			selectedIndices.add(iobj);
			entry.setVisible(true);
		} else {
			selectedIndices.remove(iobj);
			entry.setVisible(false);
		}
		if (parentPanel != null) parentPanel.repaintPanels();

		// Read now and captured final, so the runnable works with the values from this click.
		final int rtIndex = owner.getRtIndex();

		if (index==-1) 
			return;						// should never happen
		
		// Marks the CMD_TOGGLERTSTRUCTURESET action selected on every accepted click.
		resources.getAction("CMD_TOGGLERTSTRUCTURESET").setSelected(true);

		StructureSetObject structureSetObject = (StructureSetObject) owner.getStructureSetObject();
		structureSetObject.setStructure(structure);
		final boolean isActive = structureSetObject.isActive();
		final RTViewerList rtViewerList = structureSetObject.getViewerModel().getRtViewerList();
		
		// Deferred to the event queue: the item is shown only if the structure set was active at
		// click time, always updated, and then the owner is repainted.
		SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{	
						if (isActive) 
							rtViewerList.showRtItem(2, rtIndex);
						
						rtViewerList.updateRtItem(2, rtIndex);
						owner.repaint();
					} 
				}
			);
		
	}
	
	/**
	 * One panel reused for every cell: check box, a label capped at 60px, then the color swatch.
	 */
	class CellRenderer extends JPanel implements ListCellRenderer
	{
		private DefaultListCellRenderer defaultRenderer;
		private JCheckBox checkBox;
		private JPanel colorPanel;
		private JLabel label;
		
		public CellRenderer()
		{
			CezanneMigLayout mig = new CezanneMigLayout("alignx leading, fillx, insets 0, gap 0");
			setLayout(mig);
			
			colorPanel = new JPanel();	
			
			colorPanel.setBorder(new CezanneEmptyBorder(0, 0, 0, 0));
			
			defaultRenderer = new DefaultListCellRenderer();
			
			checkBox = new JCheckBox();
			
			checkBox.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
			
			label = new JLabel();
			
			label.setBorder(new CezanneEmptyBorder(0, 2, 0, 2));
		
			add(checkBox);	
			add(label, "wmax 60px, growx");	
			add(colorPanel);
		}
		
		public Component getListCellRendererComponent(JList list, 
            Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
			// Run only so the background and foreground for this selection state can be copied at
			// the end.
			defaultRenderer.getListCellRendererComponent(list, value, index, 
				isSelected, cellHasFocus);
			
			// The check box is named after its row index.
			checkBox.setName(Integer.toString(index));
			checkBox.setSelected(selectedIndices.contains((Integer)index));
			
			checkBox.setBorder(new CezanneEmptyBorder(0, 0, 0, 0));
			
			ColorEntry entry = structure.getEntry(index);
			if (entry!=null){
				colorPanel.setBackground(entry.getColor());					
				setToolTipText(((NamedColor)entry).getName());
			}
			
			// Kept for mouseClicked; they hold the position from whichever cell was rendered last.
			cellCheckWidth = checkBox.getWidth();
			cellCheckX = checkBox.getX();
			
			// The swatch is 80% of the check box size, truncated: a 21x21 box gives 16x16.
			Dimension dimension = checkBox.getSize();
			double newWidth = dimension.getWidth() * 0.8F;
			double newHeight = dimension.getHeight() * 0.8F;
			dimension = new Dimension((int)newWidth, (int)newHeight);
			
			colorPanel.setSize(dimension);
			colorPanel.setPreferredSize(dimension);
			
			label.setText(((Object)value).toString());
			
			setBackground(defaultRenderer.getBackground());	
			setForeground(defaultRenderer.getForeground());
			
			return this;
		}
	}
	
	/**
	 * Shows an empty list by installing a new DefaultListModel; the listModel and selectedIndices
	 * fields are left as they are.
	 */
	public void clearModel(){
		this.setModel(new DefaultListModel());
	}
}
