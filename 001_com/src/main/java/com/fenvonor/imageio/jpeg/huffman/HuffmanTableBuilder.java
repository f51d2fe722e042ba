/*
 * Counts symbol frequencies in place of encoding, then build makes a length-limited canonical
 * Huffman table. It merges the two rarest nodes into a tree, cuts it at depth 15, reinserts the
 * cut leaves by splitting shallower leaves, reads leaves off by depth, and numbers them
 * canonically. The builder's own arrays are filled and shared with the returned HuffmanTable.
 */
package com.fenvonor.imageio.jpeg.huffman;

import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class HuffmanTableBuilder extends HuffmanTable {

  private class Node {
    private int symbol;
    private int frequency;
    private Node left;
    private Node right;
    private int codeLength;

    private Node(int symbol, int frequency) {
      this.symbol = symbol;
      this.frequency = frequency;
    }

    private Node(Node left, Node right) {
      this.symbol = -1;
      this.frequency = left.frequency + right.frequency;
      this.left = left;
      this.right = right;
    }

    private boolean isLeaf() {
      return symbol >= 0;
    }

    // cuts subtrees below maxDepth, collecting the removed leaves into the vector
    private void limitDepth(int depth, int maxDepth, Vector vector) {
      if (!isLeaf()) {
        // At the limit each child collapses to its leftmost leaf, so at depth 15 the kept leaves
        // land at 16; every other leaf below goes to the vector.
        if (depth >= maxDepth) {
          Node leftLeaf = left.firstLeaf();
          Node rightLeaf = right.firstLeaf();
          collectLeaves(left, leftLeaf, vector);
          collectLeaves(right, rightLeaf, vector);
          left = leftLeaf;
          right = rightLeaf;
        }
        else {
          left.limitDepth(depth + 1, maxDepth, vector);
          right.limitDepth(depth + 1, maxDepth, vector);
        }
      }
    }

    private Node firstLeaf() {
      if (isLeaf())
        return this;
      return left.firstLeaf();
    }

    private void collectLeaves(Node node, Node exclude, Vector vector) {
      if (node.isLeaf()) {
        if (node != exclude) {
          vector.addElement(node);
        }
      }
      else {
        collectLeaves(node.left, exclude, vector);
        collectLeaves(node.right, exclude, vector);
      }
    }

    // reinserts collected leaves by splitting leaves found at the given depth
    private void fixLengths(int depth, int maxDepth, Vector vector) {
      // A split turns a leaf at maxDepth into a node whose children, the old symbol and one
      // collected leaf, sit one level deeper; recursion stops once the vector is empty.
      if (!vector.isEmpty()) {
        if (depth < maxDepth) {
          if (!isLeaf()) {
            left.fixLengths(depth + 1, maxDepth, vector);
            right.fixLengths(depth + 1, maxDepth, vector);
          }
        }
        else if (isLeaf()) {
          left = new Node(symbol, frequency);
          right = (Node) vector.firstElement();
          vector.removeElementAt(0);
          symbol = -1;
          frequency += right.frequency;
        }
      }
    }

    private void assignCodeLength(int depth, int targetLength, Vector vector) {
      // Called once per length, this adds only leaves at exactly targetLength, left to right, so
      // the vector ends ordered by length.
      if (depth < targetLength) {
        if (!isLeaf()) {
          left.assignCodeLength(depth + 1, targetLength, vector);
          right.assignCodeLength(depth + 1, targetLength, vector);
        }
      }
      else if (isLeaf()) {
        codeLength = depth;
        vector.addElement(this);
      }
    }
  }

  private int[] symbolFrequencies = new int[256];

  public HuffmanTableBuilder(int index, boolean isDc) {
    super(index, isDc);
  }

  @Override
  public void encode(JPEGOutputStream writer, int value) throws IOException, JPEGEncodingException {
    // Nothing is written; value must lie in 0 to 255 to index the array.
    symbolFrequencies[value]++;
  }

  public HuffmanTable build() {
    Vector vector = new Vector();
    for (int symbol = 0; symbol < symbolFrequencies.length; symbol++) {
      if (symbolFrequencies[symbol] > 0) {
        vector.addElement(new Node(symbol, symbolFrequencies[symbol]));
      }
    }
    // A lone symbol gets the 1-bit code 0; build expects at least one counted symbol to have a
    // root.
    if (vector.size() == 1) {
      count = 1;
      codeLengths = new int[] { 1 };
      codes = new int[] { 0 };
      values = new int[] { ((Node) vector.firstElement()).symbol };
    }
    else {
      // A reserved leaf of lowest frequency takes one of the longest codes and is dropped after
      // the lengths are known, so no real symbol gets the all-ones code.
      Node reserved = new Node(256, 0);
      if (!vector.isEmpty()) vector.addElement(reserved);
      while (vector.size() > 1) {
        int min1 = Integer.MAX_VALUE;
        int min2 = Integer.MAX_VALUE;
        Node node1 = null;
        Node node2 = null;
        for (Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();) {
          Node node = (Node) enumeration.nextElement();
          // Strict comparisons keep the earlier of equal nodes as node1; the reserved leaf, at
          // frequency 0, is always taken in the first merge.
          if (node.frequency < min1) {
            min2 = min1;
            node2 = node1;
            min1 = node.frequency;
            node1 = node;
          }
          else if (node.frequency < min2) {
            min2 = node.frequency;
            node2 = node;
          }
        }
        vector.removeElement(node1);
        vector.removeElement(node2);
        vector.addElement(new Node(node1, node2));
      }
      Node root = (Node) vector.firstElement();
      vector.removeAllElements();
      // Depth 15 is used so leaves hung below a cut node reach at most 16 bits.
      root.limitDepth(0, MAX_CODE_LENGTH - 1, vector);
      int depth = MAX_CODE_LENGTH - 1;
      // Each pass splits leaves at one depth, moving up one level per pass until every cut leaf is
      // placed.
      while (!vector.isEmpty()) {
        root.fixLengths(0, depth, vector);
        depth--;
      }
      for (int len = 1; len <= MAX_CODE_LENGTH; len++) {
        root.assignCodeLength(0, len, vector);
      }
      vector.removeElement(reserved);
      count = vector.size();
      codeLengths = new int[count];
      codes = new int[count];
      values = new int[count];
      // Example with A at 5 and B at 2: reserved and B merge first, then join A, so A has length 1
      // and B length 2; dropping reserved gives A code 0 and B code 10, leaving 11 unused.
      int code = 0;
      int prevLength = 0;
      Enumeration enumeration = vector.elements();
      for (int k = 0; k < count; k++) {
        Node node = (Node) enumeration.nextElement();
        // Shifting by the length step before numbering yields the same canonical codes the segment
        // reader computes from counts.
        code <<= (node.codeLength - prevLength);
        prevLength = node.codeLength;
        codeLengths[k] = prevLength;
        codes[k] = code;
        values[k] = node.symbol;
        code++;
      }
    }
    return new HuffmanTable(index, isDc, new int[][] { codeLengths, codes, values });
  }
}
