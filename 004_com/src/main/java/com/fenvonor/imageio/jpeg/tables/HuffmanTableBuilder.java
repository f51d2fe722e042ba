/*
 * Builds a Huffman table from symbol counts. encodeSymbol only tallies each symbol; buildTable
 * then forms the tree, limits code lengths to MAX_CODE_LENGTH and derives canonical codes.
 * limitDepth cuts the tree at depth 15 and gathers the cut leaves, assignLengths hangs them back
 * under shallower leaves, and recordDepths lists the leaves by depth. One Vector serves as the
 * forest and then as the list for each step, and it is empty between steps.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class HuffmanTableBuilder extends HuffmanTable {
	
	/**
	 * Indexed by symbol, so every symbol must lie in 0 to 255.
	 */
	private int[] symbolFrequencies = new int[256];
	
	public HuffmanTableBuilder(int tableId, boolean isDc) {
		super(tableId, isDc);
	}
	
	// Only counts symbol occurrences; nothing is written.
	@Override
	public void encodeSymbol(JPEGOutputStream output, int symbol) throws IOException, JPEGEncodingException {
		symbolFrequencies[symbol]++;
	}
	
	public HuffmanTable buildTable() {
		Vector<HuffmanNode> forest = new Vector<>();
		for (int i = 0; i < symbolFrequencies.length; i++) {
			if (symbolFrequencies[i] > 0) {
				forest.addElement(new HuffmanNode(i, symbolFrequencies[i]));
			}
		}
		
		// One symbol gets the one-bit code 0, since no merge happens. With no symbols the else
		// branch calls firstElement on an empty Vector, which throws NoSuchElementException.
		if (forest.size() == 1) {
			symbolCount = 1;
			
			codeLengths = new int[] { 1 };
			codes = new int[] { 0 };
			symbols = new int[] { forest.firstElement().symbol };
		} else {
			// Merge the two lightest nodes until a single tree remains.
			while (forest.size() > 1) {
				Enumeration<HuffmanNode> enumeration = forest.elements();
				int weight1 = Integer.MAX_VALUE;
				int weight2 = Integer.MAX_VALUE;
				HuffmanNode node1 = null;
				HuffmanNode node2 = null;
				
				while (enumeration.hasMoreElements()) {
					HuffmanNode node = enumeration.nextElement();
					
					// node1 stays the lightest and node2 the runner-up. Since only a strict
					// less-than replaces, the earlier node wins a tie.
					if (node.weight < weight1) {
						weight2 = weight1;
						node2 = node1;
						
						weight1 = node.weight;
						node1 = node;
					} else if (node.weight < weight2) {
						weight2 = node.weight;
						node2 = node;
					}
				}
				
				forest.removeElement(node1);
				forest.removeElement(node2);
				forest.addElement(new HuffmanNode(node1, node2));
			}
			
			HuffmanNode root = forest.firstElement();
			forest.removeAllElements();
			
			// Cut the tree to the maximum code length and reinsert the removed leaves higher up.
			root.limitDepth(0, MAX_CODE_LENGTH - 1, forest);
			
			for (int i = MAX_CODE_LENGTH - 1; !forest.isEmpty(); i--) {
				// Each pass splits the leaves at depth i, counting down from 15, until every cut
				// leaf is placed. A split at 15 puts leaves at 16, the limit.
				root.assignLengths(0, i, forest);
			}
			
			// Collect the leaves ordered by depth to build canonical codes.
			for (int i = 0; i < MAX_CODE_LENGTH; i++) {
				// Pass i appends the leaves at depth i + 1, so the list ends sorted by length from
				// 1 to 16, as the canonical code loop needs.
				root.recordDepths(0, i + 1, forest);
			}
			
			symbolCount = forest.size();
			codeLengths = new int[symbolCount];
			codes = new int[symbolCount];
			symbols = new int[symbolCount];
			
			Enumeration<HuffmanNode> enumeration = forest.elements();
			
			for (int i = 0, code = 0, lastDepth = 0; i < symbolCount; i++, code++) {
				HuffmanNode node = enumeration.nextElement();
				
				if (node.codeLength > lastDepth) {
					// Depths 1, 2, 2, for example, give 0, then 1 shifted to 10, then 11.
					code <<= node.codeLength - lastDepth;
					lastDepth = node.codeLength;
				}
				
				codeLengths[i] = lastDepth;
				codes[i] = code;
				symbols[i] = node.symbol;
			}
		}
		
		// The builder's own arrays are handed on, not copied.
		return new HuffmanTable(tableId, isDc, new int[][] { codeLengths, codes, symbols });
	}
	
	private class HuffmanNode {
		
		private int symbol;
		private int weight;
		
		private HuffmanNode left;
		private HuffmanNode right;
		
		private int codeLength;
		
		private HuffmanNode(int symbol, int weight) {
			this.symbol = symbol;
			this.weight = weight;
		}
		
		private HuffmanNode(HuffmanNode left, HuffmanNode right) {
			// isLeaf relies on -1 to tell internal nodes apart, so real symbols must be
			// non-negative.
			symbol = -1;
			
			weight = left.weight + right.weight;
			
			this.left = left;
			this.right = right;
		}
		
		private boolean isLeaf() {
			return symbol >= 0;
		}
		
		private void limitDepth(int depth, int limit, Vector<HuffmanNode> depthList) {
			if (!isLeaf()) {
				// An internal node at the limit keeps only the leftmost leaf of each subtree,
				// which then sit at depth limit + 1. Every other leaf below it goes into
				// depthList.
				if (depth >= limit) {
					HuffmanNode leaf1 = left.firstLeaf();
					HuffmanNode leaf2 = right.firstLeaf();
					
					gatherLeaves(left, leaf1, depthList);
					gatherLeaves(right, leaf2, depthList);
					
					left = leaf1;
					right = leaf2;
				} else {
					left.limitDepth(depth + 1, limit, depthList);
					right.limitDepth(depth + 1, limit, depthList);
				}
			}
		}
		
		private HuffmanNode firstLeaf() {
			return isLeaf() ? this : left.firstLeaf();
		}
		
		private void gatherLeaves(HuffmanNode node, HuffmanNode exclusion, Vector<HuffmanNode> depthList) {
			if (node.isLeaf()) {
				if (node != exclusion) {
					depthList.addElement(node);
				}
			} else {
				gatherLeaves(node.left, exclusion, depthList);
				gatherLeaves(node.right, exclusion, depthList);
			}
		}
		
		private void assignLengths(int depth, int depthLimit, Vector<HuffmanNode> depthList) {
			if (!depthList.isEmpty()) {
				if (depth < depthLimit) {
					if (!isLeaf()) {
						left.assignLengths(depth + 1, depthLimit, depthList);
						right.assignLengths(depth + 1, depthLimit, depthList);
					}
				} else if (isLeaf()) {
					// The leaf turns internal: a copy of itself goes left and the next cut leaf
					// goes right, both one level deeper.
					left = new HuffmanNode(symbol, weight);
					
					right = depthList.firstElement();
					depthList.removeElementAt(0);
					
					symbol = -1;
					weight += right.weight;
				}
			}
		}
		
		private void recordDepths(int depth, int depthLimit, Vector<HuffmanNode> depthList) {
			if (depth < depthLimit) {
				if (!isLeaf()) {
					left.recordDepths(depth + 1, depthLimit, depthList);
					right.recordDepths(depth + 1, depthLimit, depthList);
				}
			} else if (isLeaf()) {
				// codeLength is set only here, and buildTable reads it straight afterward.
				codeLength = depth;
				depthList.addElement(this);
			}
		}
	}
}
