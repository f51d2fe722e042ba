/*
 * Builds a JTree that mirrors a DicomObject: under a root node it adds one ElementNode per file
 * meta header element, then one per dataset element. Sequence elements are expanded recursively
 * into "Item n" nodes that hold each item's elements. The tree is rebuilt whenever the object is
 * set, and its row height is kept in step with a linked DicomDumpTable.
 */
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

public class DumpTree extends JTree
{
  private DicomObject dicomObject = null;
  private DicomDumpTable dumpTable = null;

  protected boolean flat = false;

  private Font font = null;

  public DumpTree( DicomObject dobj)
  {
      this( dobj, false);
  }

  public DumpTree( DicomObject dobj, boolean isFlat)
  {
    super();

    flat = isFlat;

    setEditable( true);

    dicomObject = dobj;

    setRootVisible( true);
    setCellRenderer( new DefaultTreeCellRenderer());
    rebuildTree();

    font = UIManager.getDefaults().getFont("Label.font");
    if ( font == null) {
        JLabel label = new JLabel();
        font = label.getFont();
    }
    setFont( font);

  }

  /**
   * Adds the element's node under root and recurses into sequences. Each sequence item gets its
   * own node even when its elements can't be read, because a getItemElements failure only leaves
   * that item node empty.
   */
  private ElementNode addElementNode( ElementNode root, DicomElement oneEl, DicomElementList elList)
  {
    // make new node
    ElementNode oneNode = new ElementNode( oneEl.getDicomTag().toString());
    oneNode.setElement( oneEl);

    root.add( oneNode);

    // check for sequence and traverse it
    if ( oneEl instanceof SequenceElement)
    {
      // create separate item node for each object
      int numberOfItems = ( (SequenceElement)oneEl).getValueMultiplication();

      ElementNode itemNode = null;
      for ( int ii = 0; ii < numberOfItems; ii++)
      {
          // Items are numbered from 0, so a sequence with VM 2 gives "Item 0" and "Item 1".
          itemNode = new ElementNode( new String( "Item " + ii));
          oneNode.add( itemNode);

          // follow sequence
          DicomElementList el = null;
          try {
              el = ( (SequenceElement)oneEl).getItemElements( ii);
          } catch ( Exception eee) {}
          if ( el != null)
          {
              int cursz = el.getSize();
              for ( int uu = 0; uu < cursz; uu++)
                  addElementNode( itemNode, el.getDicomElementAt( uu), elList);
          }
      }
    }
    return oneNode;
  }

  public void rebuildTree()
  {
    // create root
    ElementNode top = new ElementNode("DICOM Object");

    // With a null object the current model is kept and the new root is dropped.
    if ( dicomObject != null)
    {
      DicomElementList elList = dicomObject.getDicomElementList();
      // add all metainformation
      if (  dicomObject.getFileMetaHeader() != null)
      {
          DicomElementList meta = dicomObject.getFileMetaHeader().getDicomElementList();
        int sz = meta.getSize();
        for ( int i = 0; i < sz; i++)
        {
            DicomElement oneEl = meta.getDicomElementAt( i);
            addElementNode( top, oneEl, meta);
        }
      }

      int sz = elList.getSize();
      for ( int i = 0; i < sz; i++)
      {
        DicomElement oneEl = elList.getDicomElementAt( i);
        addElementNode( top, oneEl, elList);
      }

      setModel(new DefaultTreeModel(top));
    }
  }

  public void setDicomObject( DicomObject dobj)
  {
    dicomObject = dobj;
    rebuildTree();
    revalidate();
  }


  public void setRowHeight( int val)
  {
      // Non-positive heights are ignored. The table is updated only when its height differs, which
      // stops the call chain where the table sets the tree and the tree sets the table.
      if ( val > 0)
      {
        super.setRowHeight( val);
        if ( dumpTable != null && dumpTable.getRowHeight() != val)
        {
            int newRowHeight = getRowHeight();
            dumpTable.setRowHeight( newRowHeight);
        }
      }
  }

  public void setDumpTable( DicomDumpTable d)
  {
	dumpTable = d;
  }
}
