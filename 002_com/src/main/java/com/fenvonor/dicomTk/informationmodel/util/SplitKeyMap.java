/*
 * Groups nodes from an iterator into buckets, keyed by whatever the subclass's getSplitKey
 * returns, and can merge each bucket into one new node. The constructor fills the buckets once by
 * calling getSplitKey on every node. After that, the keys, the sorted keys, a bucket's nodes or a
 * merged clone can be read.
 */
package com.fenvonor.dicomTk.informationmodel.util;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;
import com.fenvonor.dicomTk.informationmodel.DICOMSourceTreeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SplitKeyMap {
    private Map map;
    
    public SplitKeyMap(Iterator abstractNodeIterator){
        map = new HashMap();
        addNodesToMap(abstractNodeIterator);
    }
    
    private void addNodesToMap(Iterator abstractNodeIterator){
        if (abstractNodeIterator == null)
            return;
        while (abstractNodeIterator.hasNext()){
            AbstractNode node = (AbstractNode)abstractNodeIterator.next();
            // getSplitKey runs from inside the constructor. Nodes whose keys are equal under
            // equals and hashCode share a bucket, and a null key is its own bucket in the HashMap.
            Object key = getSplitKey(node);
            
            Collection coll = (Collection)map.get(key);
            if (coll == null)
                coll = new ArrayList();
            
            coll.add(node);
            
            // Putting back a list that already exists changes nothing. The put is only needed when
            // the list was just created.
            map.put(key, coll);
        }
    }
    
    public abstract Object getSplitKey(AbstractNode node);

    public Set keySet(){
        return map.keySet();
    }
    
    public List getSortedKeyList(){
        List list = new LinkedList(keySet());
        // Sorting uses natural ordering, so all keys must be mutually Comparable. A null key or
        // keys of mixed types make this throw.
        Collections.sort(list);
        return list;
    }
    
    /**
     * @param key split key
     * @return Collection of abstract nodes
     */
    public Collection getNodes(Object key){
        return (Collection)map.get(key);
    }
    
    public AbstractNode getNewMergedNode(Object key) throws DICOMSourceTreeException{
        
        Collection coll = getNodes(key);
        if (coll == null || coll.isEmpty()) return null;
        
        try{
            Iterator iterator = coll.iterator();
            // The merge starts from a clone of the bucket's first node, so the result is a new
            // node. For a bucket holding A, B and C, the result is clone(A), with B and then C
            // unioned into it in iterator order.
            AbstractNode resultNode = (AbstractNode) ((AbstractNode)iterator.next()).clone();
            
            while(iterator.hasNext()){
                AbstractNode addedNode = (AbstractNode) iterator.next();
                resultNode.union(addedNode);
            }
            return resultNode;
        }catch(CloneNotSupportedException e){
            // Only the message of the clone failure is kept in the new exception.
            throw new DICOMSourceTreeException(e.getMessage());
        }
    }
    
}
