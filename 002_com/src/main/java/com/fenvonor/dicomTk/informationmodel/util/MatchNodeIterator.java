/*
 * Builds, during construction, a list of every node in the given tree that the subclass's
 * isMatching accepts, then serves that list through the Iterator methods. Later changes to the
 * tree are not seen, and remove is not supported.
 */
package com.fenvonor.dicomTk.informationmodel.util;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MatchNodeIterator implements Iterator{
    Iterator iterator;
    
    public MatchNodeIterator(AbstractNode node){
        List nodes = new ArrayList();
        node2List(node, nodes);
        iterator = nodes.iterator();
    }

    public abstract boolean isMatching(AbstractNode child);
    
    private void node2List(AbstractNode node, List nodes) {

        // Each node is tested before its children, so a parent always comes before its
        // descendants. The start node itself is returned when it matches.
        if (isMatching(node))
            nodes.add(node);
        
        Iterator childIterator = node.getChilds();
        while (childIterator.hasNext()) {
            AbstractNode childNode = (AbstractNode) childIterator.next();
            node2List(childNode, nodes);
        }
    }
    
    public boolean hasNext(){
        return iterator.hasNext();
    }
    
    public Object next(){
        return iterator.next();
    }
    
    public void remove(){
        throw new UnsupportedOperationException();
    }
}
