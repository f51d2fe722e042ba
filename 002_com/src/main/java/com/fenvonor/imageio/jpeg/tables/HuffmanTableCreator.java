/*
 * Builds an optimized Huffman table from symbol counts. While the creator stands in for a real
 * table, encodeBits only tallies each value and writes no bits. toHuffmanTable then builds a
 * Huffman tree, limits it to 16 levels and assigns canonical codes in ascending length order. The
 * result is a plain HuffmanTable with the same index and class, and the creator's own arrays are
 * filled along the way.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class HuffmanTableCreator extends HuffmanTable
{
    /**
     * Holds one count for each symbol from 0 to 255; any other value makes the increment throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] frequency=new int[256];
    
    
    public HuffmanTableCreator(int index, boolean isDC)
    {
        super(index, isDC);
    }
    
    
    public void encodeBits(JPEGOutputStream jos, int value) throws IOException, JPEGEncodingException
    {
        frequency[value]++;
    }
    
    public HuffmanTable toHuffmanTable()
    {
        Vector v=new Vector();
        for(int i=0;i<frequency.length;i++)if(frequency[i]>0)v.addElement(new Node(i, frequency[i]));
        
        // A single used symbol gets the one-bit code 0.
        if(v.size()==1)
        {
            size=1;
            lengths=new int[]{1};
            codes=new int[]{0};
            values=new int[]{((Node) v.firstElement()).value};
        }
        else
        {
            Node n0, n1;
            // A reserved leaf of lowest frequency takes one of the longest codes and is dropped
            // after the lengths are known, so no real value gets the all-ones code.
            Node reserved=new Node(256, 0);
            if(!v.isEmpty())v.addElement(reserved);
            while(v.size() > 1)
            {
                
                Enumeration elements=v.elements();
                // One pass finds the two lowest frequencies, n0 the lowest and n1 the next. Only
                // strictly smaller values replace a candidate, so on ties the earlier element
                // wins.
                int min1=Integer.MAX_VALUE, min2=Integer.MAX_VALUE;
                n0=n1=null;
                
                while(elements.hasMoreElements())
                {
                    Node n=(Node) elements.nextElement();
                    
                    if(n.freq < min1)
                    {
                        min2=min1;
                        n1=n0;
                        
                        min1=n.freq;
                        n0=n;
                    }
                    else if(n.freq < min2)
                    {
                        min2=n.freq;
                        n1=n;
                    }
                }
                
                v.removeElement(n0);
                v.removeElement(n1);
                // The merged node goes to the end carrying both frequencies; each pass shrinks v
                // by one until only the root remains.
                v.addElement(new Node(n0, n1));
            }
            
            Node root=(Node) v.firstElement();
            v.removeAllElements();
            // Each inner node at depth 15 is cut down to two leaves at depth 16, and the other
            // leaves it held are collected in v.
            root.removeTooDeep(0, 15, v);
            // Collected leaves are put back by splitting leaves at depth 15, then 14 and so on,
            // moving up one level each time one pass leaves some collected.
            for(int i=15;!v.isEmpty();i--)root.addAtDepth(0, i, v);
            
            // Listing depth 1, then 2, up to 16 yields the length-sorted order that canonical
            // coding needs, and each leaf's depth becomes its length.
            for(int i=0;i<16;i++)root.createList(0, i+1, v);
            v.removeElement(reserved);
            
            size=v.size();
            lengths=new int[size];
            codes=new int[size];
            values=new int[size];
            
            Enumeration elements=v.elements();
            int code=0, len=0;
            // The code increments per symbol and shifts left by the growth in length; e.g. lengths
            // 2,3,3 give 00, then (0+1)<<1=010, then 011.
            for(int i=0;i<size;i++, code++)
            {
                Node n=(Node) elements.nextElement();
                code<<=n.length-len;
                len=n.length;
                lengths[i]=len;
                codes[i]=code;
                values[i]=n.value;
            }
        }
        
        // The returned table holds these same array objects, since its constructor assigns them
        // without copying.
        return new HuffmanTable(index, isDC, new int[][]{lengths, codes, values});
    }
    
    
    /**
     * Tree node: a leaf carries a symbol (0 to 255, or 256 for the reserved leaf) and its
     * frequency. An inner node has value -1 and two children. length is set to the leaf's depth by
     * createList.
     */
    private class Node
    {
        private int value;
        private int freq;
        private Node bit0;
        private Node bit1;
        private int length;
        
        
        private Node(int value, int freq)
        {
            this.value=value;
            this.freq=freq;
        }
        
        private Node(Node node0, Node node1)
        {
            value=-1;
            freq=node0.freq+node1.freq;
            bit0=node0;
            bit1=node1;
        }
        
        private boolean isLeaf()
        {
            // Inner nodes use value -1, so any non-negative value, including the reserved 256,
            // marks a leaf.
            return value >= 0;
        }
        
        private void removeTooDeep(int depth, int limit, Vector v)
        {
            if(!isLeaf())
            {
                if(depth >= limit)
                {
                    // One leaf from each child takes that child's place, and every other leaf
                    // below is collected for reinsertion.
                    Node n0=bit0.getAnyLeaf();
                    Node n1=bit1.getAnyLeaf();
                    collectLeafs(bit0, n0, v);
                    collectLeafs(bit1, n1, v);
                    bit0=n0;
                    bit1=n1;
                }
                else
                {
                    bit0.removeTooDeep(depth+1, limit, v);
                    bit1.removeTooDeep(depth+1, limit, v);
                }
            }
        }
        
        private Node getAnyLeaf()
        {
            if(isLeaf())return this;
            // Follows bit0 links down to the first leaf.
            return bit0.getAnyLeaf();
        }
        
        private void collectLeafs(Node n, Node exclude, Vector v)
        {
            if(n.isLeaf())
            {
                if(n != exclude)v.addElement(n);
            }
            else
            {
                collectLeafs(n.bit0, exclude, v);
                collectLeafs(n.bit1, exclude, v);
            }
        }
        
        
        private void addAtDepth(int depth, int limit, Vector v)
        {
            if(!v.isEmpty())
            {
                if(depth < limit)
                {
                    if(!isLeaf())
                    {
                        bit0.addAtDepth(depth+1, limit, v);
                        bit1.addAtDepth(depth+1, limit, v);
                    }
                }
                else if(isLeaf())
                {
                    // The leaf becomes an inner node: its symbol moves to a new leaf on bit0 and
                    // the first collected leaf goes on bit1, both one level deeper.
                    bit0=new Node(value, freq);
                    bit1=(Node) v.firstElement();
                    v.removeElementAt(0);
                    value=-1;
                    freq+=bit1.freq;
                }
            }
        }
        
        private void createList(int depth, int limit, Vector v)
        {
            if(depth < limit)
            {
                if(!isLeaf())
                {
                    bit0.createList(depth+1, limit, v);
                    bit1.createList(depth+1, limit, v);
                }
            }
            else if(isLeaf())
            {
                // Only leaves at exactly the limit depth are added, so the calls with limits 1 to
                // 16 list the leaves by ascending depth.
                length=depth;
                v.addElement(this);
            }
        }
    }
}
