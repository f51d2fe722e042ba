package com.fenvonor.jiveX.tools.sr.tree.text;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.sr.content.ContentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds a {@link SrTree} from a hierarchy of content items.
 */
public class SrTreeBuilder {

  /**
   * Default constructor.
   */
  public SrTreeBuilder() {


  }


  /**
   * build SR tree.
   * 
   * @param node               the node from which the tree shall be builded 
   * @return                   the builded tree 
   * @throws NoValidValueIndexException  when a content sequence item cannot be accessed
   */
  public SrTree build(ContentItem node) throws NoValidValueIndexException {

    Map<DicomCode, List<SrTreeNode>> nodesByCode = new HashMap<>();
    List<SrTreeNode> nodes = new LinkedList<>();

    // Depth-first and pre-order: each node is recorded before its children, so the list follows
    // document order with the root first.
    SrTreeNode root = buildNode(null, node, nodesByCode, nodes);

    return new SrTree(root, nodesByCode, nodes);
  }

  /**
   * build SR.
   * 
   * @param parent           parent node of the node to cupture in the tree 
   * @param node             node from sr for which the tree shall be builded 
   * @param nodesByCode      collects the created nodes by their concept name code
   * @param nodes            collects all created nodes
   * @return                 sr tree
   * @throws NoValidValueIndexException  when a content sequence item cannot be accessed
   */
  private SrTreeNode buildNode(SrTreeNode parent, ContentItem node, Map<DicomCode, List<SrTreeNode>> nodesByCode, List<SrTreeNode> nodes) throws NoValidValueIndexException {

    // The parent link is set here; the caller at the recursion adds the node to the parent's
    // children.
    SrTreeNode treeNode = new SrTreeNode(parent, node);

    // get concept code
    DicomCode code;
    if (node.getConceptName() != null) {
      // A new DicomCode is built so that clearing its meaning below changes only this key, not the
      // object returned by toDicomCode.
      code = new DicomCode(node.getConceptName().toDicomCode());
    } else {
      // Items without a concept name are grouped under an empty code.
      code = new DicomCode("","","");
    }

    // reset concept name
    code.setMeaning(null);

    // add code
    nodesByCode.computeIfAbsent(code, code1 -> new ArrayList<>()).add(treeNode);

    // add node
    nodes.add(treeNode);

    // get sub nodes
    DicomSequence itemSequence = node.getContentSequence();
    if (itemSequence != null) {
      for (int i = 0; i < itemSequence.getItemCount(); i++) {
        // Each sequence item is wrapped in a new ContentItem; recursion depth equals the nesting
        // depth of the content sequences.
        treeNode.addChild(buildNode(treeNode, new ContentItem(itemSequence.getItem(i)), nodesByCode, nodes));
      }
    }

    return treeNode;
  }

}
