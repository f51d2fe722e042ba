/*
 * Tree node that shows a text label and carries the DICOM element it stands for; the element is
 * set after construction and is null until then.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.data.DicomElement;

import javax.swing.tree.DefaultMutableTreeNode;

public class DicomEntryTreeNode extends DefaultMutableTreeNode {

  private DicomElement dcmEntry = null;
  
  public DicomEntryTreeNode(String name) {
    super(name);
  }

  public void setDicomEntry(DicomElement dcmEntry) {
    this.dcmEntry = dcmEntry;
  }
  
  public DicomElement getDicomEntry() {
    return dcmEntry;
  }
}
