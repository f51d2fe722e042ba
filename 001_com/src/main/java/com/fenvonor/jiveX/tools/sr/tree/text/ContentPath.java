/*
 * Records the chain of tree nodes from the root down to one given node, and tests that chain
 * against lists of concept-name codes. The constructor walks parent links upward from the leaf,
 * then reverses what it collected, so the list runs root first and leaf last. Both matching
 * methods rely on this order: matchesPrefix compares from the root end, matchesSuffix from the
 * leaf end, each using the concept name code of every node's data.
 */
package com.fenvonor.jiveX.tools.sr.tree.text;

import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Diese Klasse repräsentiert einen Pfad von einem strukturierten Bericht bis hin zu einer bestimmten Content-Value-Node.
 */
public class ContentPath
  {
    /**
     * Root at index 0, leaf at the last index; construction always adds at least the leaf.
     */
    private final List<SrTreeNode> nodes;

    /**
     * Collects leaf-to-root into a LinkedList, then copies it in reverse via descendingIterator
     * into a list sized exactly to the path.
     */
    public ContentPath(final SrTreeNode leaf)
      {
        final LinkedList<SrTreeNode> nodes = new LinkedList<>();
        nodes.add(leaf);
        SrTreeNode current = leaf.getParent();
        while (current != null)
          {
            nodes.add(current);
            current = current.getParent();
          }
        this.nodes = new ArrayList<>(nodes.size());
        final Iterator<SrTreeNode> iterator = nodes.descendingIterator();
        while (iterator.hasNext())
          {
            this.nodes.add(iterator.next());
          }
      }

    /**
     * Hands out the internal list itself, so changes made through it change this path.
     */
    public List<SrTreeNode> getNodes()
      {
        return nodes;
      }

    public SrTreeNode getLeaf()
      {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
      }

    /**
     * An empty code list matches any path, and a list longer than the path never matches. Example:
     * for path A→B→C, [A, B] matches but [B] does not.
     */
    public boolean matchesPrefix(final List<DicomCode> codes)
      {
        if (nodes.size() >= codes.size())
          {
            final ListIterator<DicomCode> codeIterator = codes.listIterator();
            final ListIterator<SrTreeNode> nodeIterator = nodes.listIterator();
            while (codeIterator.hasNext() && nodeIterator.hasNext())
              {
                if (!codeIterator.next().equals(
                    nodeIterator.next().getData().getConceptNameCode().toDicomCode()))
                  {
                    return false;
                  }
              }
            return true;
          }
        else
          {
            return false;
          }
      }

    /**
     * Compares backwards from both ends. Example: for path A→B→C, [B, C] and [C] match but [A, B]
     * does not.
     */
    public boolean matchesSuffix(final List<DicomCode> codes)
      {
        if (nodes.size() >= codes.size())
          {
            final ListIterator<DicomCode> codeIterator = codes.listIterator(codes.size());
            final ListIterator<SrTreeNode> nodeIterator = nodes.listIterator(nodes.size());
            while (codeIterator.hasPrevious() && nodeIterator.hasPrevious())
              {
                if (!codeIterator.previous().equals(
                    nodeIterator.previous().getData().getConceptNameCode().toDicomCode()))
                  {
                    return false;
                  }
              }
            return true;
          }
        else
          {
            return false;
          }
      }
  }
