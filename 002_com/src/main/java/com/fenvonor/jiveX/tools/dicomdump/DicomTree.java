/*
 * Shows a DICOM object as a Swing tree. initData builds a new root labelled DICOM Object, adds the
 * file meta header elements first and the dataset elements after them, each through
 * addElementToNode. That method recurses into sequence elements, giving each sequence item its own
 * numbered node. The model is replaced only when an object is present, so a null object leaves the
 * tree's current model in place.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class DicomTree extends JTree {

  private DicomObject dcmObject = null;
  private DicomTreeTable table = null;

  protected boolean shortView  = false;
  private Font f = null;
  
  public DicomTree(DicomObject dcmObject) {
    this(dcmObject, false);
  }

  public DicomTree(DicomObject dcmObject, boolean shortView) {
    super();
    this.shortView = shortView;
    setEditable(true);         
    this.dcmObject = dcmObject;
    setRootVisible(true);
    setCellRenderer(new DefaultTreeCellRenderer());
    initData();
    // Uses the look-and-feel Label.font, or a new JLabel's font when the defaults hold none.
    f = UIManager.getDefaults().getFont("Label.font");
    if (f == null) {
      f = (new JLabel()).getFont();
    }
    setFont(f);
  }

  /**
   * Labels the node with the element's tag. For a sequence, each item gets an Item child whose
   * elements are added recursively, so nested sequences nest to any depth.
   */
  private DicomEntryTreeNode addElementToNode(DicomEntryTreeNode rootNode, DicomElement de, DicomElementList elements) {
    DicomEntryTreeNode node = new DicomEntryTreeNode(de.getDicomTag().toString());
    node.setDicomEntry(de);
    rootNode.add(node);
    if(de instanceof ValueRepSQ) {
      // Example: a sequence with value multiplicity 2 yields the children Item 0 and Item 1.
      int seqItems=((ValueRepSQ)de).getValueMultiplication();
      for (int i=0; i < seqItems; i++) {
        DicomEntryTreeNode itemNode =  new DicomEntryTreeNode(new String("Item "+i));
        node.add(itemNode);
        DicomElementList outerSeqItems = null;
        // A failing item lookup is swallowed, so that item node stays empty and the tree build
        // goes on.
        try {
          outerSeqItems=((ValueRepSQ)de).getValue(i);
        } catch (Exception e) {
        }
        if (outerSeqItems != null) {
          int outerSize = outerSeqItems.getSize();
          for (int k = 0; k < outerSize; k++) {
            DicomElement dcmSeqElement = outerSeqItems.getDicomElementAt(k);
            addElementToNode(itemNode, dcmSeqElement, elements);
          }
        }
      }
    }
    return node;
  }
  
  public void initData() {
    DicomEntryTreeNode root = new DicomEntryTreeNode("DICOM Object");
    if(dcmObject != null) {
      DicomElementList elements = dcmObject.getDicomElementList();
      if (dcmObject.getFileMetaHeader() != null) {
        DicomElementList fmhElements = dcmObject.getFileMetaHeader().getDicomElementList();
        int size = fmhElements.getSize();
        for(int i=0; i<size; i++) {
          DicomElement de = fmhElements.getDicomElementAt(i);
          addElementToNode(root, de, fmhElements);
        }
      }
      int size = elements.getSize();
      for(int i=0; i<size; i++) {
        DicomElement de = elements.getDicomElementAt(i);
        addElementToNode(root, de, elements);
      }
      DefaultTreeModel model = new DefaultTreeModel(root);
      setModel(model);
    }  
  }

  public void setDicomObject(DicomObject dcmObject) {
    this.dcmObject = dcmObject;
    initData();
    revalidate();
  }

  public void setRowHeight(int rowHeight) {
    // Non-positive heights are ignored. The linked table is changed only when its height differs,
    // and it gets the tree's height as read back after the super call.
    if (rowHeight > 0) {
      super.setRowHeight(rowHeight);
      if (table != null) {
        if(table.getRowHeight() != rowHeight) {
          int h=this.getRowHeight();
          table.setRowHeight(h);
        }
      }
    }
  }
  
  public void setTable(DicomTreeTable table) {
    this.table = table;
  }
  
}
