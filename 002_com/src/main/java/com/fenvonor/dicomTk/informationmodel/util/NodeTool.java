package com.fenvonor.dicomTk.informationmodel.util;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;
import com.fenvonor.dicomTk.informationmodel.DICOMSourceTreeException;
import com.fenvonor.dicomTk.informationmodel.Level;

import java.util.Iterator;

/**
 * Helper class for Nodes
 */
public class NodeTool {
    
    /**
     * Clones Node information of a given node, DO NOT COPY CHILD NODES
     * 
     * @param node node to be cloned
     * @return AbstractNode cloned node.
     */
    public static AbstractNode cloneNodeWithoutChilds(AbstractNode node) {
        // Stays null if cloning fails, because every exception is swallowed.
        AbstractNode reNode = null;
        try {
            reNode = (AbstractNode) node.clone();
            // Only the direct children (next level) are unlinked. If one unlink fails, that child
            // stays attached and the loop goes on.
            Iterator it = reNode.getNodes(reNode.getLevel().getChildLevel());
            while (it.hasNext()) {
                try {
                    AbstractNode cNode = (AbstractNode) it.next();
                    cNode.unlinkNode();
                }
                catch (Exception e) {
                    // ignore
                }
            }
        }
        catch (Exception e) {
            // Ignore it
        }
        return reNode;
    }
    
    /**
     * tries to get the servername. Therefore it searches:
     * <ol>
     *  <li>for given node</li>
     *  <li>for in parents</li>
     *  <li>in childs</li>
     * </ol>
     * If the child nodes have different serverNames a 
     * {@link DICOMSourceTreeException} will be thrown.
     *  
     * @param node node to determine the server for.
     * @return servername
     * @throws DICOMSourceTreeException if different servernames are detected. Or if no servername could be found
     */
    public static String getServer(AbstractNode node) throws DICOMSourceTreeException {
        // First pass: the nearest non-blank server on the node or on any ancestor wins.
        AbstractNode n = node;
        String server;
        while (n != null) {
            server = n.getSourceServer();
            if (!isEmptyString(server))
                return server;
            n = n.getParent();
        }
        // Second pass: all descendants must agree, compared case-insensitively. The spelling of
        // the last one is returned.
        Iterator iterator = node.getNodes(Level.BITMASK_ALL);
        AbstractNode child;
        server = null;
        while (iterator.hasNext()) {
            child = (AbstractNode) iterator.next();
            String childServer = child.getSourceServer();
            // Only null is skipped here, so a blank server name takes part in the comparison: ""
            // next to "A" throws.
            if (childServer != null) {
                if (server != null && !childServer.equalsIgnoreCase(server)) {
                    throw new DICOMSourceTreeException("can not resolve servername from node " + node.getUIDPath()
                            + ": contains childs from dfferent serverNames " + server + "!=" + childServer);
                }
                server = childServer;
            }
        }
        if (server != null)
            return server;
        else
            throw new DICOMSourceTreeException("Can't resolve servername from node " + node);
    }
    
    /**
     * A whitespace-only name counts as empty.
     */
    private static final boolean isEmptyString(String s) {
      return ( (s == null) || (s.trim().length() < 1) );
   }
    
}
