/*
 * Wraps one SR content node with a parent link and a child list, so the tree can be walked both up
 * and down. Values and display text come from a value builder. A tooltip is worked out once in the
 * constructor; when it is present, toString marks the node with asterisks. The child list is
 * returned as is by getChildren, so callers can change it directly.
 */
package com.fenvonor.jiveX.tools.sr.tree.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * SRTreeNode are the nodes in the SRTree. In contrast to the {@link SRContentNode} they allow access to the parent nodes.
 **/
public class SRTreeNode {
  private final SRContentNode content;
  private final List<SRTreeNode> children;
  private SRTreeNode parent;

  private final SRTreeNodeValueBuilder valueBuilder;

  private static final String AUTO_GENERATED_NODE_MARKER_SYMBOL = "*";
  private static final String TTT_SRTREE_NODE_AUTO_GENERATED = "TTT_SRTREE_NODE_AUTO_GENERATED";
  private final String toolTipText;

  public SRTreeNode(SRTreeNode parent, SRContentNode content) {
    this(parent, content, new SRTreeNodeValueBuilder());
  }

  /**
   * Package-private constructor that lets code in this package supply its own value builder; the
   * public constructor always passes a new SRTreeNodeValueBuilder.
   */
  SRTreeNode(SRTreeNode parent, SRContentNode content, SRTreeNodeValueBuilder valueBuilder) {
    this.parent = parent;
    this.content = content;
    this.children = new ArrayList<>();

    this.valueBuilder = valueBuilder;
    // A tooltip is set only for a CODE node whose value type element name contains the marker
    // symbol and which has no concept code sequence; every other node gets null.
    if ("CODE".equals(content.getValueType())) {
      // The element is dereferenced directly, so a CODE node needs a value type element in its
      // document content macro.
      DicomElement elementValueType = content.getDocumentContentMacroTable().getDicomElement(BaseDicomTagNames.TAG_valueType);
      if (elementValueType.getElementName().contains(AUTO_GENERATED_NODE_MARKER_SYMBOL)
              && content.getConceptCodeSequence() == null) {
        Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.SR_TREE);
        toolTipText = resources.getResourceString(TTT_SRTREE_NODE_AUTO_GENERATED);
      } else {
        toolTipText = null;
      }
    } else {
      toolTipText = null;
    }
  }

  public int getChildIndex(SRTreeNode child) {
    for (int i = 0; i < this.getChildCount(); i++) {
      // SRTreeNode does not override equals, so this compares by identity; the method returns -1
      // when the node is not a child.
      if (this.getChild(i).equals(child)) {
        return i;
      }
    }
    return -1;
  }

  public SRContentNode getContent() {
    return content;
  }

  public SRTreeNode getParent() {
    return parent;
  }

  public void setParent(SRTreeNode parent) {
    this.parent = parent;
  }

  public List<SRTreeNode> getChildren() {
    return children;
  }

  public void addChild(SRTreeNode child) {
    this.getChildren().add(child);
  }

  public SRTreeNode getChild(int i) {
    return this.getChildren().get(i);
  }

  public int getChildCount() {
    return this.getChildren().size();
  }

  /**
   * Remove a child from this Node
   *
   * @param child Child element
   **/
  public void removeChild(SRTreeNode child) {
    // Removes only the first occurrence by identity and leaves the child's parent link unchanged;
    // SRTree.deleteNode calls removeParent separately.
    this.children.remove(child);
  }

  /**
   * Remove the parent of this Node
   **/
  public void removeParent() {
    this.parent = null;
  }

  /**
   * The value builder may return null; SRElementExtractor skips null values.
   */
  public Object toObject() {
    return valueBuilder.createValue(content);
  }

  public String getToolTipText() {
    return this.toolTipText;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // For example, a node with a tooltip, a concept name and value type TEXT prints as "* code:
    // value (TEXT) *". The trailing asterisk is added only when a value type is present.
    if (toolTipText != null) {
      builder.append("* ");
    }
    if (content.getConceptNameSequence() != null) {
      builder.append(content.getConceptNameSequence().getDicomCode()).append(": ");
    }
    builder.append(valueBuilder.createString(content));
    if (content.getValueType() != null) {
      builder.append(" (").append(content.getValueType()).append(")");
      if (toolTipText != null) {
        builder.append(" *");
      }
    }

    return builder.toString();
  }
}
