package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * This tree is used to display the contents of the dicom object in
 * a tree structure.
 */
public class DicomTree extends JTree
{

  private DicomObject dicomObject = null;
  
  private DicomDumpTable table = null;
  
  protected boolean detailed =  false;
  
  private Font font = null;

  /**
   * Create a new tree for a dicom object
   *
   * @param dicomObject the object to display
   */
  public DicomTree(DicomObject dicomObject)
  {
    this(dicomObject, false);
  }

  /**
   * Create a new tree for a dicom object.
   *
   * @param dicomObject The DICOM object to display
   * @param detailedMode <code>true</code> for the detailed mode, <code>false</code> otherwise 
   */
  public DicomTree(DicomObject dicomObject, boolean detailedMode)
  {
    super();
    
    detailed = detailedMode;
    
    setEditable(true);

    this.dicomObject = dicomObject;
    setRootVisible(true);
    setCellRenderer(new DefaultTreeCellRenderer());

    rebuildTree();

    font = (Font) UIManager.getDefaults().getFont("Label.font");
    if (font == null)
    {
      font = (new JLabel()).getFont();
    }
    setFont(font);
  }
  
  /**
   * Recurses into sequences, adding an "Item i" child per item with that item's elements below it.
   * An item whose elements cannot be read stays empty.
   */
  private DicomTreeNode addNode(DicomTreeNode parent, DicomElement element, DicomElementList elemList)
  {
    DicomTreeNode node = new DicomTreeNode(element.getDicomTag().toString());
    node.setElement(element);
    parent.add(node);
    if (element instanceof SequenceElement)
    {
      SequenceElement se = (SequenceElement)element;
      int mult = se.getValueMultiplication();
      for (int i = 0; i < mult; i++)
      {
        DicomTreeNode child = new DicomTreeNode(new String("Item " + i));
        node.add(child);
        
        DicomElementList itemElemList = null;
        try
        {
          itemElemList = ((SequenceElement)element).getItemElements(i);
        }
        catch (Exception e){}
        if (itemElemList != null)
        {
          int size = itemElemList.getSize();
          for (int j = 0; j < size; j++)
          {
            addNode(child, itemElemList.getDicomElementAt(j), elemList);
          }
        }
      }
    }
    return node;
  }

  /**
   * Rebuilds the internal tree representation.
   */
  public void rebuildTree()
  {
    DicomTreeNode root = new DicomTreeNode("DICOM Object");

    if (dicomObject != null)
    {
      DicomElementList elemList = dicomObject.getDicomElementList();

      // File meta header elements come first under the root, followed by the dataset elements.
      if (dicomObject.getFileMetaHeader() != null)
      {
        DicomElementList metaList = dicomObject.getFileMetaHeader().getDicomElementList();
        int size = metaList.getSize();

        for (int i = 0; i < size; i++)
        {
          addNode(root, metaList.getDicomElementAt(i), metaList);
        }
      }

      int size = elemList.getSize();
      for (int i = 0; i < size; i++)
      {
        addNode(root, elemList.getDicomElementAt(i), elemList);
      }

      // The model is set only for a non-null object, so a null object leaves the previous model in
      // place.
      setModel(new DefaultTreeModel(root));
    }
  }
  
  /**
   * set a new dicom object. Old data will be replaced.
   * 
   * @param dicomObject The {@link DicomObject} to use
   */
  public void setDicomObject(DicomObject dicomObject)
  {
    this.dicomObject = dicomObject;

    rebuildTree();
    revalidate();
  }
  
  public void setRowHeight(int h)
  {
    // Non-positive heights are ignored. The table is updated only when its height differs, which
    // ends the round trip through DicomDumpTable.setRowHeight.
    if(h > 0)
    {
      super.setRowHeight(h);
      if((table != null) && (table.getRowHeight() != h))
      {
        int x = getRowHeight();        
        table.setRowHeight(x);
      }
    }
  }
  
  /**
   * set the reference to the table containing this tree.
   * The row height of that table is kept in sync with this tree.
   *   
   * @param table The table to set as container for this tree 
   */
  public void setDumpTable(DicomDumpTable table)
  {
    this.table = table;
  }
}
