/*
 * Holds the chain of tree nodes from the root down to a given node and tests it against lists of
 * concept-name codes. The constructor climbs parent links from the node and then reverses them, so
 * the first element is the root and the last is the starting node. startMatches compares codes
 * from the root downward, endMatches from the starting node upward, each reading the concept name
 * code of every node it compares.
 */
package com.fenvonor.jiveX.tools.sr.tree.model;

import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class SRTreePath {
    /**
     * Root first; the constructor always adds at least the starting node.
     */
    private final List<SRTreeNode> path;


    /**
     * For node C with parent B and root A, the loop collects C, B, A and the descending copy
     * stores A, B, C.
     */
    public SRTreePath(SRTreeNode node) {
        super();
        
        List<SRTreeNode> list = new LinkedList<>();
        list.add(node);
        SRTreeNode parent = node.getParent();
        while (parent != null) {
            list.add(parent);
            parent = parent.getParent();
        }
        
        this.path = new ArrayList<>(list.size());
        
        // descending iterator is needed to get root node first
        Iterator<SRTreeNode> iterator = ((LinkedList<SRTreeNode>) list).descendingIterator(); 
        while (iterator.hasNext()) {
            path.add(iterator.next());
        }
    }

    public List<SRTreeNode> getPath() {
        return path;
    }
    
    /**
     * Returns the node the path was built from.
     */
    public SRTreeNode getLastPathComponent() {
        return path.isEmpty() ? null : path.get (path.size() - 1);
    }
    
    /**
     * With path codes A, B, C the list A, B matches and B alone does not; a list longer than the
     * path is false, and an empty list is true.
     */
    public boolean startMatches(List<DicomCode> codePath) {
        
        if (path.size() >= codePath.size()) {
            ListIterator<DicomCode> expectedCodeIterator = codePath.listIterator();
            ListIterator<SRTreeNode> treeNodeIterator = path.listIterator();

            while (expectedCodeIterator.hasNext() && treeNodeIterator.hasNext()) {
                DicomCode expectedCode = expectedCodeIterator.next();
                DicomCode realCode = treeNodeIterator.next().getContent()
                    .getConceptNameSequence()
                    .getDicomCode();
                
                if (!expectedCode.equals(realCode)) {
                    return false;
                }
            }
            
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * With path codes A, B, C the list B, C matches while A, B does not, since comparison starts
     * from the last node.
     */
    public boolean endMatches(List<DicomCode> codePath) {
        
        if (path.size() >= codePath.size()) {
            ListIterator<DicomCode> expectedCodeIterator = codePath.listIterator(codePath.size());
            ListIterator<SRTreeNode> treeNodeIterator = path.listIterator(path.size());

            while (expectedCodeIterator.hasPrevious() && treeNodeIterator.hasPrevious()) {
                DicomCode expectedCode = expectedCodeIterator.previous();
                DicomCode realCode = treeNodeIterator.previous().getContent()
                    .getConceptNameSequence()
                    .getDicomCode();
                
                if (!expectedCode.equals(realCode)) {
                    return false;
                }
            }
            
            return true;
        }
        else {
            return false;
        }
    }
}
