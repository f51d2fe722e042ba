package com.fenvonor.dicomTk.informationmodel;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.ser.CustomObjectReader;
import com.fenvonor.tools.io.ser.CustomObjectWriter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree node whose children are split by UID into a map and a list of UID-less children. UID,
 * level and source live in the property map, which is what equals, cloning and serialization work
 * on.
 */
public abstract class AbstractNode
implements Externalizable {

    /**
     * logger attribute.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.informationmodel");

    /**
     * serialVersionUID attribute.
     */
    private static final long serialVersionUID = 2L;

    /**
     * SOURCE_KEY attribute.
     */
    public static String SOURCE_KEY = "Source";

    /**
     * UID_KEY attribute.
     */
    public static String UID_KEY = "UID";

    /**
     * LEVEL_KEY attribute.
     */
    public static String LEVEL_KEY = "Level";

    /**
     * ORIGINAL_UID attribute.
     */
    public static String ORIGINAL_UID = "ORIGINAL_UID";

    /**
     * NODE_BYTESIZE_KEY attribute.
     */
    public static String NODE_BYTESIZE_KEY = "NODEBYTESIZE";

    /**
     * SOURCE_SERVER_KEY attribute.
     */
    public static final String SOURCE_SERVER_KEY = "SOURCE_SERVER_KEY";

    /**
     * SERIAL_ID_childs attribute.
     */
    private static final int SERIAL_ID_childs = 1;

    /**
     * SERIAL_ID_parent attribute.
     */
    private static final int SERIAL_ID_parent = 2;

    /**
     * SERIAL_ID_properties attribute.
     */
    private static final int SERIAL_ID_properties = 3;

    /**
     * emptySet attribute.
     */
    private static Set<AbstractNode> emptySet = new HashSet<AbstractNode>(0) {

        /**
         * @param object to be added.
         * @return never returns, the set is read only.
         */
        public boolean add(final AbstractNode object) {
            throw new RuntimeException("emptySet is read only!");
        }

    };

    /**
     * emptyMap attribute.
     */
    private static Map<String, Object> emptyMap = new HashMap<String, Object>(0) {

        /**
         * @param key
         * @param object
         * @return never returns, the map is read only.
         */
        public Object put(final String key, final Object object) {
            throw new RuntimeException("emptyMap is read only!");
        }

        /**
         * @param t map.
         */
        public void putAll(final Map t) {
            throw new RuntimeException("emptyMap is read only!");
        }

    };

    /**
     * parent attribute.
     */
    protected AbstractNode parent = null;

    /**
     * properties attribute.
     */
    protected Map<String, Object> properties = null;

    /**
     * uidChildMap attribute.
     */
    protected transient Map<String, AbstractNode> uidChildMap = null;

    /**
     * nullUIDChilds attribute.
     */
    protected transient List<AbstractNode> nullUIDChilds = null;

    /**
     * propertyChangeSupport attribute.
     */
    private transient PropertyChangeSupport propertyChangeSupport = null;

    /**
     * subPropertyChangeSupport attribute.
     */
    private transient PropertyChangeSupport subPropertyChangeSupport = null;

    /**
     * hashCode attribute.
     */
    int hashCode = Integer.MIN_VALUE;

    /**
     * listenerList attribute.
     */
    private javax.swing.event.EventListenerList listenerList = null;

    /**
     * subListenerList attribute.
     */
    private javax.swing.event.EventListenerList subListenerList = null;

    /**
     * isBlocking = this mutext should prevent all threads to work on this Instance.
     */
    private volatile boolean isBlocking = false;

    /**
     * Object as mutex.
     */
    private Object mutex = new Object();

    /**
     * alreadyExported attribute.
     */
    private boolean alreadyExported = false;

    /**
     * exportingThread attribute, the thread holding the lock taken by writeExternal.
     */
    private transient volatile Thread exportingThread = null;

    /**
     * Constructor
     */
    protected AbstractNode(final Level level, final String UID, final String source) {
        this(level, source);
        // The UID is stored while parent is still null, so no parent index needs updating.
        putValue(UID_KEY, UID);
    }

    /**
     * Constructor
     */
    protected AbstractNode(final Level level, final String source) {
        putValue(LEVEL_KEY, level);
        putValue(SOURCE_KEY, source);
    }

    /**
     * @return the UID for the node.
     */
    public String getUID() {
        return getProperty(UID_KEY);
    }

    /**
     * @param uid set the node's UID.
     */
    public void setUID(final String uid) {
        putValue(UID_KEY, uid);
    }

    /**
     * @return  the source location of the node's origin.
     */
    public String getSource() {
        return getProperty(SOURCE_KEY);
    }

    /**
     * @param source set the source location of the node's origin.
     */
    public void setSource(final String source) {
        putValue(SOURCE_KEY, source);
    }

    /**
     * @return the node's specific Level.
     */
    public Level getLevel() {
        return (Level) getValue(LEVEL_KEY);
    }


    /**
     * @return Iterator.
     */
    public Iterator<AbstractNode> getChilds() {
        // With both kinds of children present, this returns a snapshot that lists UID-less
        // children first. With one kind only, it iterates the live collection, so children must
        // not be added or removed while that iterator is in use.
        if (isLeaf()) {
            return emptySet.iterator();
        }
        boolean hasNullUIDs = nullUIDChilds != null && ! nullUIDChilds.isEmpty();
        boolean hasUIDs = uidChildMap != null && ! uidChildMap.isEmpty();
        if (hasUIDs && hasNullUIDs) {
            List<AbstractNode> list = new ArrayList<AbstractNode>(uidChildMap.size() + nullUIDChilds.size());
            list.addAll(nullUIDChilds);
            list.addAll(uidChildMap.values());
            return list.iterator();
        } else if (hasUIDs) {
            return uidChildMap.values().iterator();
        } else {
            return nullUIDChilds.iterator();
        }
    }

    public Iterator<AbstractNode> getNodes(final int matchLevelMask) {
        return new ChildIterator(this, matchLevelMask, false);
    }

    public Iterator<AbstractNode> getNodes(final Level level) {
        return new ChildIterator(this, level.getBitMask(), false);
    }

    /**
     * @param level Level
     * @return number of nodes of given Level.
     */
    public int getNodeCount(final Level level) {
        return new ChildIterator(this, level.getBitMask(), false).size();
    }

    public Iterator<AbstractNode> getLeafs(final int matchMask) {
        return new ChildIterator(this, matchMask, true);
    }

    public Iterator<AbstractNode> getLeafs(final Level level) {
        return new ChildIterator(this, level.getBitMask(), true);
    }

    /**
     * @param node whose UID is searched for
     * @param level level bit mask
     * @return boolean
     */
    public boolean containsUID(final AbstractNode node, final int level) {
        return containsUID(node, level, true);
    }

    /**
     * @param node whose UID is searched for
     * @param level level bit mask
     * @param leafsOnly if true, checks only the leafs.
     * @return boolean
     */
    public boolean containsUID(final AbstractNode node, final int level, final boolean leafsOnly) {
        Iterator iterator = new ChildIterator(this, level, leafsOnly);
        // A null UID on node matches any UID-less node in the walk.
        String nodeUID = node.getUID();
        while (iterator.hasNext()) {
            AbstractNode abs = (AbstractNode) iterator.next();
            if (areEqual(abs.getUID(), nodeUID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param node to check.
     * @return boolean true if a leaf has the same UID path
     */
    public boolean containsLeaf(final AbstractNode node) {
        Iterator iterator = getLeafs(Level.BITMASK_ALL);
        while (iterator.hasNext()) {
            if (((AbstractNode) iterator.next()).similar(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param node to check.
     * @return boolean true if equal UID paths
     */
    protected boolean similar(final AbstractNode node) {
        // Paths compare position by position, null entries included, so UID-less ancestors must
        // line up too.
        return getUIDPath().equals(node.getUIDPath());
    }


    /**
     * @param node
     * @throws DICOMSourceTreeException.
     */
    void addChild(final AbstractNode node)
    throws DICOMSourceTreeException {

        if (node == null) {
            return;
        }
        try {
            checkBlocking();
        } catch (InterruptedException e) {
            throw new DICOMSourceTreeException("Unable to add child. Tree is currently locked.");
        }

        String nodeUID = node.getUID();
        if (nodeUID != null) {
            if ((uidChildMap != null) && (uidChildMap.get(nodeUID) != null)) {
                throw new DICOMSourceTreeException("add failed: contains already child with UID " + nodeUID);
            }
        } else {
            if (nullUIDChilds != null) {
                if (nullUIDChilds.contains(node)) {
                    throw new DICOMSourceTreeException("node " + node.toString() + " already added");
                }
            }
        }
        /*
         * If a node with this UID exists already, a DICOMSourceTreeException
         * has to be thrown!
         */
        if (nodeUID != null) {
            AbstractNode childWithSameUID = getChildWithUIDNoException(nodeUID);
            if (childWithSameUID != null) {
                throw new DICOMSourceTreeException(
                                "node.add failed: UID "
                                + nodeUID
                                + " already used. Please try merge() instead."
                               );
            }
        }

        // A node has only one parent, so it is first detached from the old one. That removal may
        // also drop the old parent if it is left as an empty UID-less node.
        AbstractNode parent = node.getParent();
        if (parent != null) {
            parent.removeChild(node);
        }

        // The link is set before the child is indexed and before the event is built, so listeners
        // see the child already attached.
        node.parent = this;
        if (nodeUID == null) {
            if (nullUIDChilds == null) {
                nullUIDChilds = new LinkedList<AbstractNode>();
            }
            nullUIDChilds.add(node); // todo not synchronzied
        } else {
            if (uidChildMap == null) {
                uidChildMap = new HashMap<String, AbstractNode>(4);
            }
            uidChildMap.put(nodeUID, node);
        }
        NodeEvent event = new NodeEvent(this, this, node, "EVENT_CHILD_ADDED");
        fireNodeListenerNodeAdded(event);
    }

    /**
    * @param node
    * @throws DICOMSourceTreeException
    */
   public void union(final AbstractNode node)
   throws DICOMSourceTreeException {

       if (node == null) {
           return;
       }

       try {
           checkBlocking();
       } catch (InterruptedException e) {
           throw new DICOMSourceTreeException("Unable to union nodes. Tree is currently locked.");
       }

       Level node_level = node.getLevel();
       Level level = getLevel();
       String node_uid = node.getUID();
       String uid = getUID();

       if (!node_level.equals(level)) {
           throw new DICOMSourceTreeException(
                           "merge failed: node Levels are different  "
                           + node_level+"!="+level);
       }
       // A null UID on either side counts as compatible, so a UID-less node can merge with one
       // that has a UID. Only two different non-null UIDs are rejected.
       if (!areEqual(node_uid, uid)) {
           if ((node_uid != null) && (uid != null)) {
               throw new DICOMSourceTreeException(
                       "merge failed: node UIDs are different for "
                       + node.getLevel() + " " + uid + "!=" + node_uid);
           }
       }

       // copy properties:
       if ((node.properties != null) && (!node.properties.isEmpty())) {
           if (properties == null) {
               properties = new HashMap<String, Object>(4);
           }
           // A UID taken over from node goes through putValue first, so the parent's UID index
           // follows it. putAll then writes straight into the map: node's values override equal
           // keys and no further PropertyChangeEvent fires.
           if ((uid == null) && (node_uid != null)) {
               putValue(UID_KEY, node_uid);
           }
           properties.putAll(node.properties);
       }

       Iterator iterator = node.getChilds();
       while (iterator.hasNext()) {
           AbstractNode child = (AbstractNode) iterator.next();
           // Skips children that already hang under this node, which is the case when node is this
           // node.
           if (containsChild(child)) {
               continue;
           }
           String childUID = child.getUID();
           // For a UID-less child, getChildWithUIDNoException(null) returns the first UID-less
           // child here. All UID-less children of node therefore merge into that one child instead
           // of being added alongside it.
           AbstractNode childWithSameUID = getChildWithUIDNoException(childUID);
           if (childWithSameUID != null) {
               childWithSameUID.union(child);
           } else {
               try {
                   // Node's children are cloned rather than moved, so node itself stays intact.
                   addChild((AbstractNode) child.clone());
               } catch (CloneNotSupportedException e) {
                   throw new DICOMSourceTreeException(e.getMessage());
               }
           }
       }
   }


    /**
     * containsChild attribute.
     *
     * @param node AbstractNode
     * @return boolean true, if node is a child.
     */
    private boolean containsChild(final AbstractNode node) {
        return (node.getParent() == this);
    }

    /**
     * Stores (includes) the nodes under uidPath. For each element in uidPath a
     * new child node is created via createChildNode if the Node is not yet in the subtree.
     *
     * @param node
     *            AbstractNode
     * @exception DICOMSourceTreeException
     * @throws DICOMSourceTreeException
     */
    protected void addNodeToUIDPath(final AbstractNode node, final String[] uidPath)
    throws DICOMSourceTreeException {

        if (node == null) {
            return;
        }

        try {
            checkBlocking();
        } catch (InterruptedException e) {
            throw new DICOMSourceTreeException("Unable to add child. Tree is currently locked.");
        }

        AbstractNode insertToNode = this;
        // Each path element names a child one level deeper. Missing ones are created by
        // createChildNode and added, and a null element picks the first UID-less child. Example:
        // {"1.2", "1.2.3"} puts node under child "1.2.3" of child "1.2"; an empty path adds node
        // directly here.
        for (int n = 0; n < uidPath.length; n++) {
            AbstractNode childNode = insertToNode.getChildWithUIDNoException(uidPath[n]);
            if (childNode == null) {
                childNode = insertToNode.createChildNode(uidPath[n]);
                insertToNode.addChild(childNode);
            }
            insertToNode = childNode;
        }
        insertToNode.addChild(node);
    }


    /**
     * Removes the node from the tree
     *
     * @throws DICOMSourceTreeException
     */
    public void unlinkNode() throws DICOMSourceTreeException {
        try {
            checkBlocking();
        } catch (InterruptedException e) {
            throw new DICOMSourceTreeException("Unable to unlink node. Tree is currently locked.");
        }
        AbstractNode parent = getParent();
        if (parent != null) {
            parent.removeChild(this);
        }
    }


    /**
     * @param nodeUID
     * @return new Node
     * @throws DICOMSourceTreeException
     */
   protected abstract AbstractNode createChildNode(final String nodeUID)
   throws DICOMSourceTreeException;


   /**
    * @param childUID uid of the child
    * @return AbstractNode
    */
   public AbstractNode getChildWithUIDNoException(final String childUID) {
       AbstractNode result = null;
       // A null UID does not search. It returns the first UID-less child, or null if there is
       // none.
       if (childUID == null) {
           if ((nullUIDChilds != null) && (!nullUIDChilds.isEmpty())) {
               result = nullUIDChilds.get(0);
           }
       } else {
           if (uidChildMap != null) {
               result = uidChildMap.get(childUID);
           }
       }
       return result;
   }

   /**
    * @param bitmask level bit mask to look for node
    * @param childUID uid of the child
    * @return AbstractNode, null of no child has uid
    */
   public AbstractNode getChildWithUID(final int bitmask, final String childUID) {
       // Returns the first node ChildIterator yields for bitmask whose UID matches. A null
       // childUID matches the first UID-less node.
       Iterator iterator = new ChildIterator(this, bitmask, false);
       while (iterator.hasNext()) {
           AbstractNode abs = (AbstractNode) iterator.next();
           if (areEqual(abs.getUID(), childUID)) {
               return abs;
           }
       }
       return null;
   }

   /**
    * @param o1
    * @param o2
    * @returns true if o1.equals(o2) or both null or o1 == o2
    */
   protected static final boolean areEqual(final Object o1, final Object o2) {
       return ((o1 == o2) || ((o1 != null) && (o2 != null) && o1.equals(o2)));
   }


   /**
    * Removes a node from this commonNode. If this node is then a leaf without
    * UID, this node gets removed from parent of this!
    *
    * @param node AbstractNode
    * @throws DICOMSourceTreeException
    */
   public void removeChild(final AbstractNode node)
   throws DICOMSourceTreeException {
       if (node == null) {
           logger.warn("Missing instance - can not remove 'null' nodes.");
           return;
       }

       try {
           checkBlocking();
       } catch (InterruptedException e) {
           throw new DICOMSourceTreeException("Unable to remove child. Tree is currently locked.");
       }

       String nodeUID = node.getUID();
       boolean removed = false;
       if (nodeUID == null) {
           if (nullUIDChilds != null) {
               // Only the very instance given is taken out, not an equal sibling.
               Iterator<AbstractNode> nullIterator = nullUIDChilds.iterator();
               while (nullIterator.hasNext()) {
                   if (nullIterator.next() == node) {
                       nullIterator.remove();
                       removed = true;
                       break;
                   }
               }
           }
       } else {
           if (uidChildMap != null) {
               AbstractNode node2 = uidChildMap.get(nodeUID);
               // Only the very instance stored under that UID is removed. An equal but different
               // node with the same UID makes this throw.
               if (node2 == node) {
                   removed = (uidChildMap.remove(nodeUID) == node);
               }
           }
       }
       if (!removed) {
           throw new DICOMSourceTreeException("Node " + node.toString() + " not child of " + this.toString());
       }

       node.parent = null;

       try {
           NodeEvent event = new NodeEvent(this, this, node, "EVENT_CHILD_REMOVED");
           fireNodeListenerNodeRemoved(event);
       } finally {
           // This runs even if a listener throws. Once this node has no children and no UID, it
           // takes itself out of its parent too. That call may do the same one level up, so empty
           // UID-less branches disappear up to the first node that has a UID or other children.
           AbstractNode parent = getParent();
           if (isLeaf() && (getUID() == null) && (parent != null)) {
               parent.removeChild(this);
           }
       }
    }

   /**
    * isLeaf attribute.
    *
    * @return boolean
    */
   public boolean isLeaf() {
       return ((nullUIDChilds == null) || nullUIDChilds.isEmpty()) &&
              ((uidChildMap == null) || uidChildMap.isEmpty());
   }

   /**
    * @return the byte size of this node, 0 if not defined.
    */
   public long getNodeByteSize() {
       return getLongValue(NODE_BYTESIZE_KEY, 0L);
   }

   /**
    * @param nodeByteSize byte
    */
   public void setNodeByteSize(final long nodeByteSize) {
       setLongValue(NODE_BYTESIZE_KEY, nodeByteSize);
   }


    /**
     * @return the total number of child nodes.
     */
    public int getChildCount() {
        int size = 0;
        if (nullUIDChilds != null) {
            size += nullUIDChilds.size();
        }
        if (uidChildMap != null) {
            size += uidChildMap.size();
        }
        return size;
    }


   /**
    * @return the total byte size of this node and all its childs.
    */
   public long getTotalByteSize() {
       // Only this node is locked while summing; each child locks itself in its own call. Example:
       // a node of 100 bytes with children of 20 and 30 bytes and no grandchildren gives 150.
       if (!blockAllActions()) {
           throw new RuntimeException("Unable to block all concurrent actions.");
       }
       try {
           long result = getNodeByteSize();

           Iterator iterator = getChilds();

           while (iterator.hasNext()) {
               AbstractNode node = (AbstractNode) iterator.next();
               result += node.getTotalByteSize();
           }
           return result;
       } finally {
           resumeAllActions();
       }
   }

   /**
    * @return the source server
    */
   public String getSourceServer() {
       return (String) getValue(SOURCE_SERVER_KEY);
   }

   /**
    * @param serverName the source server
    */
   public void setSourceServer(final String serverName) {
       putValue(SOURCE_SERVER_KEY, serverName);
   }

   /**
    * @return the parent node.
    */
   public AbstractNode getParent() {
       return parent;
   }

   /**
    * @return RootNode.
    */
   public RootNode getRoot() {
       AbstractNode node = this;
       // Returns null when neither this node nor any ancestor is a RootNode.
       while ((node != null) && !(node instanceof RootNode)) {
           node = node.getParent();
       }
       return (RootNode) node;
   }

   /**
    * The path runs root first. Example: a root without UID, a child "1.2" and a grandchild "1.2.3"
    * give [null, "1.2", "1.2.3"].
    */
   public List getUIDPath() {
       List<String> list = new ArrayList<String>();
       AbstractNode node = this;
       while (node != null) {
           list.add(0, node.getUID());
           node = node.getParent();
       }
       return list;
   }

   /***************************************************************************
    * Property Section
    **************************************************************************/

   /**
    * Gets the property attribute of the AbstractNode object
    *
    * @param key String
    * @return The property value
    */
   public String getProperty(final String key) {
       return getProperty(key, null);
   }

   /**
    * Gets the property attribute of the AbstractNode object
    *
    * @param key String
    * @param defaultValue
    * @return The property value
    */
   public String getProperty(final String key, final String defaultValue) {
       Object value = getValue(key, defaultValue);
       // Non-string values, such as the level, come back as defaultValue.
       if (value instanceof String) {
           return (String) value;
       } else {
           return defaultValue;
       }
   }

   /**
    * Gets the IntegerValue attribute of the AbstractNode object
    * @param key String
    * @return The intValue value
    */
   public int getIntegerValue(final String key, final int defaultValue) {
       // Only Integer counts. A stored Long returns defaultValue.
       Object value = getValue(key);
       if (value instanceof Integer) {
           return ((Integer) value).intValue();
       } else {
           return defaultValue;
       }
   }

   /**
    * Sets the IntegerValue attribute of the AbstractNode object
    *
    * @param key String
    * @param value int
    * @return the previous Integer value, or 0
    */
   public int setIntegerValue(final String key, final int value) {
       // The value is stored as an Integer. The result is 0 when the key was absent or held
       // another type.
       Object oldValue = putValue(key, value);
       if (oldValue instanceof Integer) {
           return ((Integer) oldValue).intValue();
       } else {
           return 0;
       }
   }


   /**
    * Gets the LongValue attribute of the AbstractNode object
    * @param key String
    * @return The longValue value
    */
   public long getLongValue(final String key, final long defaultValue) {
       // Integers widen to long; any other type returns defaultValue.
       Object value = getValue(key);
       if (value instanceof Long) {
           return ((Long) value).longValue();
       } else if (value instanceof Integer) {
           return ((Integer) value).longValue();
       } else {
           return defaultValue;
       }
   }

   /**
    * Sets the LongValue attribute of the AbstractNode object
    *
    * @param key String
    * @param value long
    * @return the previous Long value, or 0
    */
   public long setLongValue(final String key, final long value) {
       // The value is stored as a Long. A previous Integer or an absent key gives 0.
       Object oldValue = putValue(key, value);
       if (oldValue instanceof Long) {
           return ((Long) oldValue).longValue();
       } else {
           return 0L;
       }
   }

   /**
    * @return the properties of this node, a read only empty map if none
    */
   public Map<String, Object> getProperties() {
       // Every node without properties gets the same shared empty map, which rejects put and
       // putAll. A non-null result is the live map, and writes to it skip putValue's events and
       // UID indexing.
       if (properties == null) {
           return emptyMap;
       } else {
           return properties;
       }
   }


   /**
    * sets a value and the property change support
    *
    * @param key
    * @param value
    * @return the previous value for key, or null
    */
   public Object putValue(final String key, final Object value) {
   Object oldValue = null;

   if (key == null) {
       return null;
   }

   // Removing from a node without properties is a no-op. The map is created only when a first
   // non-null value arrives.
   if (properties == null) {
       if (value == null) {
           return oldValue;
       }
       properties = new HashMap<String, Object>(4);
   }

   // A null value removes the key, so the map never holds null values. Values must be Serializable
   // because writeExternal writes them as they are.
   if (value == null) {
       oldValue = properties.remove(key);
   } else {
       if (value instanceof Serializable) {
           oldValue = properties.put(key, value);
       } else {
           throw new IllegalArgumentException("Object for key " + key + " not serializable (class "
                   + value.getClass() + ")");
       }
   }
   // Events fire and the parent's index changes only when the value really differs by equals.
   // Storing an equal value again is silent.
   if (!areEqual(oldValue, value)) {

       // remove @uid from old place in parent and readd at new place.
       if ((parent != null) && areEqual(UID_KEY, key)) {

           try {
               checkBlocking();
           } catch (InterruptedException e) {
               throw new RuntimeException("Unable to remove child. Tree is currently locked.");
           }

           // A UID change while attached moves this node between the parent's UID map and its
           // UID-less list, so lookups by UID keep finding it. A null old value means it sat in
           // the list; a null new value puts it back there. remove(oldValue) drops whatever sits
           // under the old UID.
           boolean parentHasUIDChildMap = (parent.uidChildMap != null);
           boolean parentHasNullUIDChilds = (parent.nullUIDChilds != null);
           boolean removeFromNull = (oldValue == null);
           boolean addToHash = (value != null);

           if (removeFromNull) {
               if (parentHasNullUIDChilds) {
                   parent.nullUIDChilds.remove(this);
               }
           } else {
               if (parentHasUIDChildMap) {
                   parent.uidChildMap.remove(oldValue);
               }
           }
           if (addToHash) {
               if (!parentHasUIDChildMap) {
                   parent.uidChildMap = new HashMap<String, AbstractNode>(4);
               }
               parent.uidChildMap.put((String) value, this);
           } else {
               if (!parentHasNullUIDChilds) {
                   parent.nullUIDChilds = new LinkedList<AbstractNode>();
               }
               parent.nullUIDChilds.add(this); // todo not synchronized
           }
        }

        // Listeners on this node are told first. Then the sub-property listeners of this node and
        // of each ancestor up to the root are told.
        PropertyChangeEvent event = new PropertyChangeEvent(this, key, oldValue, value);
        getPropertyChangeSupport().firePropertyChange(event);
        fireSubPropertyChange(event);
    }
    return oldValue;
}

    private void fireSubPropertyChange(final PropertyChangeEvent event) {

        getSubPropertyChangeSupport().firePropertyChange(event);
        AbstractNode parent = getParent();
        if (parent != null) {
            parent.fireSubPropertyChange(event);
        }
    }

    /**
     * @param key to search for.
     * @return the current value, or null, if no value with key
     */
    public Object removeValue(final String key) {
        return removeValue(key, null);
    }

    /**
     * @param key to search for.
     * @param defaultValue
     * @return Object value with key or defaultValue
     */
    public Object removeValue(final String key, final Object defaultValue) {
        // Removes straight from the map: no change event fires, and for the UID key the parent's
        // index is not updated.
        if ((properties == null) || (key == null)) {
            return defaultValue;
        }
        Object o = properties.remove(key);
        if (o == null) {
            return defaultValue;
        } else {
            return o;
        }
    }

    /**
     * @param key to search for.
     * @return Object value with key or null
     */
    public Object getValue(final String key) {
        return getValue(key, null);
    }

    /**
     * @param key to search for.
     * @param defaultValue
     * @return Object value with key or defaultValue
     */
    public Object getValue(final String key, final Object defaultValue) {
        if ((properties != null) && (key != null)) {
            Object o = properties.get(key);
            if (o == null) {
                o = defaultValue;
            }
            return o;
        } else {
            return defaultValue;
        }
    }

    /**
     * property change listener for changes of properties stored in
     * this node. Not listening to changes passed from child nodes.
     */
    public void addPropertyChangeListener(final PropertyChangeListener l) {
        getPropertyChangeSupport().addPropertyChangeListener(l);
    }

    /**
     * remove property change listener for changes of properties stored in
     * this node.
     */
    public void removePropertyChangeListener(final PropertyChangeListener l) {
        getPropertyChangeSupport().removePropertyChangeListener(l);
    }

    /**
     * property change listener for changes of properties stored in
     * this node and in child nodes.
     */
    public void addSubPropertyChangeListener(final PropertyChangeListener l) {
        getSubPropertyChangeSupport().addPropertyChangeListener(l);
    }

    /**
     * remove property change listener for changes of properties stored in
     * this node and in child nodes.
     */
    public void removeSubPropertyChangeListener(final PropertyChangeListener l) {
        getSubPropertyChangeSupport().removePropertyChangeListener(l);
    }

    /**
     * @return PropertyChangeSupport
     */
    protected PropertyChangeSupport getPropertyChangeSupport() {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return propertyChangeSupport;
    }

    /**
     * @return PropertyChangeSupport
     */
    protected PropertyChangeSupport getSubPropertyChangeSupport() {
        if (subPropertyChangeSupport == null) {
            subPropertyChangeSupport = new PropertyChangeSupport(this);
        }
        return subPropertyChangeSupport;
    }

    /**
     * get a deep copied Node. The Source and UID property are also copied!
     * but it's propertyChangeListeners are NOT copied!
     *
     * @return the deep copied clone of this node.
     */
    public abstract Object clone() throws CloneNotSupportedException;

    /**
     * @param node the copy-object must implement AbstractNode !
     * @return the deep copied clone of this node.
     */
    protected Object cloneCopyAbstractNode(final AbstractNode node) throws CloneNotSupportedException {

        // The source stays locked while its properties and children are copied, and is released in
        // the finally block even when cloning fails.
        if (!blockAllActions()) {
            throw new RuntimeException("Unable to block all concurrent actions.");
        }

        try {

            // Properties go through putValue with cloned values, so the copy fires its own change
            // events.
            Iterator map_entries = getProperties().entrySet().iterator();
            while (map_entries.hasNext()) {
                Map.Entry entry = (Map.Entry) map_entries.next();
                node.putValue((String) entry.getKey(), cloneValue(entry.getValue()));
            }

            // The target must start without children, so clones are never mixed with existing
            // ones.
            if (node.getChilds().hasNext()) {
                throw new IllegalArgumentException("clone failed. copy-node " + node + " contains already child-nodes.");
            }

            Iterator<AbstractNode> iterator = getChilds();
            while (iterator.hasNext()) {
                AbstractNode nextNode = iterator.next();
                try {
                    // Each child clones its own subtree. addChild's UID check rejects a duplicate
                    // UID in the target.
                    node.addChild((AbstractNode) nextNode.clone());
                } catch (DICOMSourceTreeException e) {
                    logger.error("node.addChild failed:" + e, e);
                    throw new CloneNotSupportedException(e.toString());
                }
            }
            return node;
        } finally {
            resumeAllActions();
        }
    }


    /**
     * @param o
     * @return the cloned object.
     */
    protected Object cloneValue(final Object o) throws CloneNotSupportedException {

        // Strings, numbers, booleans and levels are shared with the clone, not copied. Arrays are
        // copied shallowly. Other values need a clone method declared on their own class, since
        // getDeclaredMethod does not see inherited ones. Any failure becomes a
        // CloneNotSupportedException.
        if ((o instanceof String) || (o instanceof Number) || (o instanceof Boolean) || (o instanceof Level)) {
            return o;
        } else if ((o != null) && o.getClass().isArray()) {
            int length = Array.getLength(o);
            Object copy = Array.newInstance(o.getClass().getComponentType(), length);
            System.arraycopy(o, 0, copy, 0, length);
            return copy;
        } else if (o instanceof Cloneable) { // try to invoke object.clone() if still Cloneable
            try {
                Method clone_method = o.getClass().getDeclaredMethod("clone");
                return clone_method.invoke(o, (Object[]) null);
            } catch (Exception e) {
                throw new CloneNotSupportedException(o.getClass().getName() + " cloning failed in method cloneValue().");
            }
        } else {
            throw new CloneNotSupportedException((o == null ? null : o.getClass().getName()) + " cloning not supported in method cloneValue().");
        }
    }


    /**
     * @param o to be compared.
     * @return  boolean
     */
    public boolean equals(final Object o) {
        if (!(o instanceof AbstractNode)) {
            return false;
        }
        if(o==this){
            return true;
        }

        AbstractNode node = (AbstractNode) o;
        // Two nodes are equal when their property maps (UID, level and source included) match and
        // their children match recursively. The parent is not compared.
        return (getProperties().equals(node.getProperties())) && equalsChilds(node);
    }

    /**
     * @param node AbstractNode
     * @return if all childs of this node and node are equal
     */
    private boolean equalsChilds(final AbstractNode node) {
        // Once the counts match, each of node's children must find an equal partner here. Children
        // with a UID are found by UID lookup, and UID-less ones by List.indexOf, which calls
        // equals and so recurses.
        if (node.getNumberOfChilds() != this.getNumberOfChilds()) {
            return false;
        }
        Iterator iterator = node.getChilds();
        while (iterator.hasNext()) {
            AbstractNode child = (AbstractNode) iterator.next();
            String childUID = child.getUID();
            if (childUID != null) {
                if (uidChildMap == null) {
                    return false;
                } else {
                    if (!child.equals(uidChildMap.get(childUID))) {
                        return false;
                    }
                }
            } else {
                if ((nullUIDChilds == null) || (nullUIDChilds.indexOf(child) < 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    private int getNumberOfChilds() {
        int n = 0;
        if (nullUIDChilds != null) {
            n += nullUIDChilds.size();
        }
        if (uidChildMap != null) {
            n += uidChildMap.size();
        }
        return n;
    }

    /**
     * @return int
     */
    public int hashCode() {
        // The hash is computed once from the level alone and then cached. Integer.MIN_VALUE marks
        // "not yet computed", so a level whose hash is exactly that value is recomputed on every
        // call. Changing the level after the first call leaves the cached value in place. Equal
        // nodes hold equal properties, including the level, so they share this hash.
        if (hashCode == Integer.MIN_VALUE) {
            Level level = getLevel();
            hashCode = (level == null ? 0 : level.hashCode());
        }
        return hashCode;
    }

    /**
     * @return string
     */
    public String toString() {
        return toString(0);
    }

    /**
     * @param indent
     * @return String
     */
    private String toString(final int indent) {
        StringBuffer sb = new StringBuffer();
        int n;
        // Each tree level indents its children by two more spaces.
        for (n = 0; n < indent; n++) {
            sb.append(' ');
        }
        sb.append("<");

        // synchronized an iteterator is very very ugly - take a look at JavaDoc:
        Set<Map.Entry<String, Object>> entrySet = getProperties().entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
        synchronized (iterator) {
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                sbAppend(sb, entry.getKey(), "" + entry.getValue());
            }
        }
        sbAppend(sb, "UIDPath", String.valueOf(getUIDPath()));
        sbAppend(sb, "hashCode", String.valueOf(hashCode()));
        String s = getSource();
        if (s != null) {
            sbAppend(sb, "Source", s);
        }
        sb.append(">");
        if (!isLeaf()) {
            Iterator<AbstractNode> childs = getChilds();
            while (childs.hasNext()) {
                sb.append('\n');
                AbstractNode child = childs.next();
                sb.append(child.toString(indent + 2));
            }
        }
        return sb.toString();
    }

    /**
     * @param sb
     * @param key
     * @param value
     */
    private void sbAppend(final StringBuffer sb, final String key, final String value) {
        if (key != null) {
            if (sb.length() > 1) {
                sb.append(' ');
            }
            sb.append(key);
            if (value == null) {
                sb.append("=null");
            } else {
                sb.append("=\"");
                sb.append(value);
                sb.append('"');
            }
        }
    }

    /**
     * @param in the stream to read from
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readExternal(final ObjectInput in)
    throws IOException, ClassNotFoundException {
        CustomObjectReader cor = new CustomObjectReader(in);
        Set childs = null;
        while (cor.getNext()) {
            switch (cor.getEntryIDKey()) {
                // Set
                case SERIAL_ID_childs:
                    childs = (Set) cor.getObject();
                    break;
                // AbstractNode
                case SERIAL_ID_parent:
                    parent = (AbstractNode) cor.getObject();
                    break;
                // Map
                case SERIAL_ID_properties:
                    properties = (Map) cor.getObject();
                    break;
                default:
                    // Unknown tags are logged and skipped, so a stream that carries extra fields
                    // still reads.
                    logger.warn("* readExternal(): unknown fieldTag \"" + cor.getEntryIDKey() + "\". Field ignored.");
            }
        }
        // The transient child collections are not written themselves. They are rebuilt here from
        // the set, sorted by each child's UID.
        if (childs != null) {
            Iterator iterator = childs.iterator();
            while (iterator.hasNext()) {
                AbstractNode node = (AbstractNode) iterator.next();
                String uid = node.getUID();
                if (uid != null) {
                    if (uidChildMap == null) {
                        uidChildMap = new HashMap<String, AbstractNode>();
                    }
                    uidChildMap.put(uid, node);
                } else {
                    if (nullUIDChilds == null) {
                        nullUIDChilds = new LinkedList<AbstractNode>();
                    }
                    nullUIDChilds.add(node);
                }
            }
            childs.clear();
            childs = null;
        }
    }

    /**
     * This method is not intended to used directly, instead it is used for low level
     * serialization!
     *
     * @param out the stream to write to
     * @throws IOException
     */
    public void writeExternal(final ObjectOutput out) throws IOException {
        // When this node is already being written by the same thread, the lock is skipped so the
        // nested call does not wait on a lock held by its own export. Only the call that took the
        // lock clears it and this flag.
        boolean locked = false;
        if (exportingThread != Thread.currentThread()) {
            if (! blockAllActions()) {
                throw new RuntimeException("Unable to block all concurrent actions.");
            }
            locked = true;
            exportingThread = Thread.currentThread();
            alreadyExported = true;
        }

        try {
            CustomObjectWriter cow = new CustomObjectWriter();
            Set<AbstractNode> childrenCopy = null;
            if ((uidChildMap != null) || (nullUIDChilds != null)) {
                childrenCopy = Collections.synchronizedSet(new HashSet<AbstractNode>());
                if (uidChildMap != null) {
                    childrenCopy.addAll(new ArrayList<AbstractNode>(uidChildMap.values()));
                }
                if (nullUIDChilds != null) {
                    childrenCopy.addAll(new ArrayList<AbstractNode>(nullUIDChilds));
                }
            }

            HashMap<String, Object> propertiesCopy = null;
            if (properties != null) {
                propertiesCopy = new HashMap<String, Object>(properties.size());
                // Iterating a copy of the keys keeps a concurrent putValue from breaking this loop
                // with a ConcurrentModificationException. A key removed in the meantime reads back
                // null and is left out of the copy.
                List<String> propertyKeysCopy = new ArrayList<String>(properties.keySet());

                for (String key : propertyKeysCopy) {
                    Object value = properties.get(key);
                    if (value != null) {
                        propertiesCopy.put(key, value);
                    }
                }
            }
            // The three entry ids are the tags readExternal switches on, so they must stay the
            // same for written data to read back. Children go out as one unordered set, and
            // readExternal sorts them back into the UID map and the UID-less list.
            cow.addEntry(SERIAL_ID_childs, childrenCopy);
            // parent:
            cow.addEntry(SERIAL_ID_parent,  parent);
            // properties:
            cow.addEntry(SERIAL_ID_properties, propertiesCopy);
            cow.writeAndFlush(out);
            cow = null;
            if (childrenCopy != null) {
                childrenCopy.clear();
                childrenCopy = null;
            }
            if (propertiesCopy != null) {
                propertiesCopy.clear();
                propertiesCopy = null;
            }
        } finally {
            if (locked) {
                alreadyExported = false;
                exportingThread = null;
                resumeAllActions();
            }
        }
    }

    /**
     * adds an NodeListener.
     *
     * The listener is notified of updates only to this node.
     *
     * @param listener the NodeListener to add
     */
    public synchronized void addNodeListener(final NodeListener listener) {
        if (listenerList == null) {
            listenerList = new javax.swing.event.EventListenerList();
        }
        listenerList.add(NodeListener.class, listener);
    }

    /**
     * removes an NodeListener.
     *
     * The listener is notified of updates only to this node.
     *
     * @param listener the NodeListener to remove
     */
    public synchronized void removeNodeListener(final NodeListener listener) {
        if (listenerList != null) {
            listenerList.remove(NodeListener.class, listener);
        }
    }

    /**
     * adds an NodeListener.
     *
     * The listener is notified of updates to this node and updates to the node's children.
     *
     * @param listener the NodeListener to add
     */
    public synchronized void addSubNodeListener(final NodeListener listener) {
        if (subListenerList == null) {
            subListenerList = new javax.swing.event.EventListenerList();
        }
        subListenerList.add(NodeListener.class, listener);
    }

    /**
     * removes an NodeListener.
     *
     * The listener is notified of updates to this node and updates to the node's children.
     *
     * @param listener the NodeListener to remove
     */
    public synchronized void removeSubNodeListener(final NodeListener listener) {
        if (subListenerList != null) {
            subListenerList.remove(NodeListener.class, listener);
        }
    }


    /**
     * Notify all listeners that have registered interest for
     * notification on this event type with the given event.
     **/
    private void fireNodeListenerNodeAdded(final NodeEvent event) {
        Object[] listeners;

        if (listenerList != null) {
            listeners = listenerList.getListenerList();
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == NodeListener.class) {
                    ((NodeListener) listeners[i + 1]).nodeAdded(event);
                }
            }
        }
        fireSubNodeListenerNodeAdded(event);
    }

    private void fireSubNodeListenerNodeAdded(final NodeEvent event) {
        if (subListenerList != null) {
            // Each ancestor rebuilds the event with itself as source, while the original event is
            // passed on up to the parent.
            NodeEvent newEvent = new NodeEvent(this, event.getParentNode(), event.getChildNode(), "EVENT_CHILD_ADDED");
            Object[] listeners;
            listeners = subListenerList.getListenerList();
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == NodeListener.class) {
                    ((NodeListener) listeners[i + 1]).nodeAdded(newEvent);
                }
            }
        }
        AbstractNode parent = getParent();
        if (parent != null) {
            parent.fireSubNodeListenerNodeAdded(event);
        }
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type with the given event.
     **/
    private void fireNodeListenerNodeRemoved(final NodeEvent event) {
        Object[] listeners;
        if (listenerList != null) {
            listeners = listenerList.getListenerList();
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == NodeListener.class) {
                    ((NodeListener) listeners[i + 1]).nodeRemoved(event);
                }
            }
        }
        fireSubNodeListenerNodeRemoved(event);
    }

    private void fireSubNodeListenerNodeRemoved(final NodeEvent event) {
        if (subListenerList != null) {
            NodeEvent newEvent = new NodeEvent(this, event.getParentNode(), event.getChildNode(), "EVENT_CHILD_REMOVED");
            Object[] listeners;
            listeners = subListenerList.getListenerList();
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == NodeListener.class) {
                    ((NodeListener) listeners[i + 1]).nodeRemoved(newEvent);
                }
            }
        }
        AbstractNode parent = getParent();
        if (parent != null) {
            parent.fireSubNodeListenerNodeRemoved(event);
        }
    }

    /**
     * Creates properties element representation
     *
     * @param noOfTabs - number of tabs to use to format the XML representation
     *
     * @return String
     */
    protected String getPropertiesAsXMLString(final int noOfTabs) {
        StringBuffer sb = new StringBuffer();
        String tabs = "";
        for (int i = 0; i < noOfTabs; i++) {
            tabs += "\t";
        }
        Iterator keys = getProperties().keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            // The level is skipped because it already names the enclosing element. Keys are
            // written without escaping.
            if (!key.equals(LEVEL_KEY)) {
                String val = getValue(key).toString();
                    // "&" is escaped first so the ampersands of the entities added next are not
                    // escaped again.
                    val = StringTool.replaceString(val, "&", "&amp;");
                    val = StringTool.replaceString(val, "\"", "&quot;");
                    val = StringTool.replaceString(val, "<", "&lt;");
                    val = StringTool.replaceString(val, ">", "&gt;");
                    sb.append(tabs).append("<property name=\"").append(key).append("\" value=\"").append(
                        val).append("\"/>\n");
            }
        }
        return sb.toString();
    }

    /**
     * Creates ELEMENT child String
     *
     * @param noOfTabs - number of tabs to use to format the XML representation
     *
     * @return String - child tags
     */
    protected String getChildsAsXMLString(final int noOfTabs) {
        StringBuffer sb = new StringBuffer();
        Iterator chIt = getChilds();
        while (chIt.hasNext()) {
            sb.append(((AbstractNode) chIt.next()).getXMLRepresentation(noOfTabs)).append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns Node element XML representation of AbstractNode + its childs
     *
     * @return Node element XML representation of AbstractNode + its childs
     */
    public String getXMLRepresentation() {
        return getXMLRepresentation(0);
    }

    /**
     * Returns Node element XML representation of AbstractNode + its childs
     *
     * @param tabNo - number of tabu characters indicates the level of nodes
     *
     * @return Node element XML representation of AbstractNode + its childs
     */
    public String getXMLRepresentation(final int tabNo) {
        StringBuffer sb = new StringBuffer();
        // The tag name is the level's text with " Level" removed. A level printing as "Series
        // Level" gives the tag <Series>.
        String levelStr = StringTool.replaceString(getValue(LEVEL_KEY).toString(),
                                                    " Level", "");
        String tabs = "";
        for (int i = 0; i < tabNo; i++) {
            tabs += "\t";
        }
        sb.append(tabs).append("<").append(levelStr).append(">\n");
        sb.append(getPropertiesAsXMLString(tabNo + 1));
        sb.append(getChildsAsXMLString(tabNo + 1));
        sb.append(tabs).append("</").append(levelStr).append(">\n");
        return sb.toString();
    }


    /**
     * blockAllActions attribute.
     * Locks this node. If the node is already locked, the thread waits
     * until it is unlocked, then locks it.
     *
     * @return boolean false if interrupted while waiting
     */
    public boolean blockAllActions() {
        // The lock is a flag guarded by mutex and is not tied to a thread. It is not reentrant, so
        // a thread that locks the same node twice waits for itself, and any thread may release it
        // with resumeAllActions. On interrupt it wakes the other waiters and returns false, and
        // callers then throw.
        synchronized(mutex) {
            try {
                while (isBlocking) {
                    mutex.wait();
                }
                isBlocking = true;
                return true;
            } catch (java.lang.InterruptedException ie) {
                mutex.notifyAll();
                return false;
            }
        }
    }

    /**
     * This method checks, if THIS node and (if available recursive) its parent nodes
     * are currently blocked. If this is true, the method blocks until all blocking actions are done.
     *
     * @throws InterruptedException error occured while waiting for another
     */
    private void checkBlocking() throws InterruptedException {
        // Ancestors are checked first, from the root down, so locking any node holds up structural
        // changes to every node beneath it. Each blocked level is waited on once, until
        // resumeAllActions wakes it.
        if (parent != null) {
            parent.checkBlocking();
        }
        synchronized(mutex) {
            if (isBlocking) {
                mutex.wait();
            }
        }
    }

    /**
     * resumeAllActions attribute.
     * This method sets the state to "unlocked".
     */
    public void resumeAllActions() {
        // Clears the flag and wakes both blockAllActions and checkBlocking waiters.
        synchronized(mutex) {
            isBlocking = false;
            mutex.notifyAll();
        }
    }
}
