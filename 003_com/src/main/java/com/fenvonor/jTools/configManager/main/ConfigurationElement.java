/*
 * Holds one node of a tree of named configuration entries: a tag name, a case-insensitive table of
 * attributes whose values are kept as lists, an optional body and comment, and an ordered list of
 * child nodes, which Swing can show through the TreeNode interface. Typed getters find an
 * attribute by name, read the value at an index and convert it, throwing ConfigurationException
 * with the node's comma-separated path when the attribute or index is missing or the text does not
 * parse. Names read through the typed getters are recorded per node, unless disabled, so
 * getUnrequestedAttributes can list attributes nobody asked for. Children are found by tag name,
 * by separator-delimited paths with optional identifier values, or by comma-separated searches.
 * Another tree can be merged in recursively, with same-named children matched through identifier
 * attributes.
 */
package com.fenvonor.jTools.configManager.main;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Parent links live in the parent field and are set only by the constructor and setParent;
 * addChild, addChildAt and the merge put a node into the child list without changing its own
 * parent field, and getParent, getPathToRoot and getRoot follow that field.
 */
public class ConfigurationElement
        extends Element implements TreeNode, Serializable {
    static final long serialVersionUID = -6380268613784381857L;
    /**
     * Shared by all instances; used where a problem is reported but not thrown, such as names with
     * blanks, failed identifier lookups in getAllChildrenPaths and a failed disable in
     * addChildSetDisabled.
     */
    private static final Logger logger = LoggerFactory.getInstance("jx.config");
    /**
     * Prefix of the message logged by assertNoWhitespaceInName; the name is still used after the
     * message is logged, and no code here drops it.
     */
    private static final String BLANKS_ERROR_MSG =
            "Child- and Attributenames with blanks aren't allowed and will be ignored: ";
    // xml tag name chars cannot be used in ConfigurationElements to ensure
    // correct output
    private static final char[] ILLEGAL_XML_TAG_NAME_CHARS = new char[] { '@', ';', '#', '$', '%', '^', '(', ')', '+', '=' };
    /**
     * Attribute read by removeTransientChilds; a child whose first value for it is exactly "true"
     * is removed together with its subtree.
     */
    public static final String TRANSIENT_KEY = "TRANSIENT";
    /**
     * Identifier attributes tried in this order by getAllChildrenPaths, getChildWithPath and
     * removeChildWithPath; the "<id>" part of a path segment is compared with them.
     */
    private static final String CHILD_IDENTIFIER[] = { "name", "alias", "IP", "description" };
    protected String configurationName;
    /**
     * Keys compare case-insensitively through KeyString, so "Port" and "port" are one entry;
     * values are normally Vectors, since the typed add methods wrap each value in one and the
     * getters cast to Vector.
     */
    protected final Hashtable<KeyString, Object> attributes;
    /**
     * Attribute names in the spelling and order addAttribute first saw them, read by
     * getAttributeNamesInOriginalOrder; the contains check in addAttribute compares Strings
     * case-sensitively, so adding "Port" and then "port" leaves two entries here but one in the
     * table.
     */
    protected final Vector originalAttributeKeys;
    /**
     * Comments per attribute, keyed case-insensitively like the attributes; filled by
     * addAttributeComment and renamed by correctConfigurationNames, but not touched by
     * removeAttribute.
     */
    protected final Hashtable attributeComments;
    /**
     * Child order is the order of addChild and addChildAt calls until sortChildren reorders it;
     * getAllChildren hands out this very Vector.
     */
    protected final Vector<ConfigurationElement> children;
    protected ConfigurationElement parent;
    /**
     * Taken from the parent at construction, so a subtree built under a parent carries the
     * parent's id unless setDefinitionID changes it.
     */
    protected String definitionID = null;
    /**
     * Usually text: getBodyString and getBodyText cast it to String, and addBody turns it into a
     * String once something is appended.
     */
    protected Object body;
    protected String comment;
    /**
     * Lower-cased names asked for through the getters; created on first use and emptied by
     * resetRequestedAttributes.
     */
    private HashSet requestedAttributes;
    private String bodyComment;
    private boolean useCRBetweenAttributes = false;
    /**
     * Default width kept for output settings; this class only hands it back through
     * getMaxAttributeLineLength.
     */
    private int maxAttributeLineLength = 80;
    private String characterEncoding = null;
    /**
     * Depth limit handed to _mergeConfiguration by mergeConfiguration; the default allows any
     * depth an int can count.
     */
    private int maxMergeDepth = Integer.MAX_VALUE;
    /**
     * When false, lookups stop adding names to requestedAttributes; setRequestedAttributesEnabled
     * pushes the flag down the subtree.
     */
    private boolean requestedAttributesEnabled = true;

    /**
     * The name goes through fixTagName, so it may be stored with '_' in place of some characters
     * or with a '_' prefix. When a parent is given, this node takes the parent's definitionID and
     * appends itself to the parent's children; all fields are set before addChild runs, so the
     * parent receives a fully set up child.
     */
    public ConfigurationElement(String name, ConfigurationElement parent) {
        this.configurationName = fixTagName(name);
        this.attributes = new Hashtable();
        this.originalAttributeKeys = new Vector();
        this.attributeComments = new Hashtable(0);
        this.children = new Vector(5);
        this.parent = parent;
        this.body = null;
        this.comment = "";
        if (parent != null) {
            this.definitionID = parent.definitionID;
            parent.addChild(this);
        }
    }

    public ConfigurationElement(String name) {
        this(name, (ConfigurationElement) null);
    }

    public ConfigurationElement() {
        // The name stays null; the merge uses such an element only as a temporary holder of child
        // references.
        this(null, (ConfigurationElement) null);
    }

    /**
     * Shallow copy: the attribute table, the attribute comments and the child list are the very
     * objects of ce, so attribute or child changes made through either element show in both. Only
     * the order list is rebuilt, from the table's current keys, so ce's insertion order is not
     * carried over. The character encoding is copied, while the line-break and line-length
     * settings, the merge depth limit and requested-attribute tracking start from their defaults.
     * The name is taken as is, without fixTagName.
     */
    public ConfigurationElement(ConfigurationElement ce) {
        this.attributeComments = ce.attributeComments;
        this.attributes = ce.attributes;
        this.body = ce.body;
        this.bodyComment = ce.bodyComment;
        this.characterEncoding = ce.characterEncoding;
        this.children = ce.children;
        this.comment = ce.comment;
        this.configurationName = ce.configurationName;
        this.definitionID = ce.definitionID;
        this.originalAttributeKeys = new Vector(ce.attributes.keySet());
        this.parent = ce.parent;
    }

 public void sortChildren(){
     this.sortChildren(false);
 }

    /**
     * Orders children by a key made of the lower-cased tag name directly followed by the
     * lower-cased "name" attribute, or "" when it is missing: two "server" children named "b" and
     * "a" give "serverb" and "servera", so "a" comes first. With no separator, tag "serv" named
     * "era" and tag "server" named "a" both give "servera"; Collections.sort is stable, so such
     * ties keep their current order.
     */
    public void sortChildren(boolean recurse) {
        Collections.sort(this.children, new Comparator<ConfigurationElement>() {

            @Override
            public int compare(ConfigurationElement o1, ConfigurationElement o2) {
                String n1 = "";
                String n2 = "";
                if (o1 != null) {
                    ConfigurationElement c1 = (ConfigurationElement) o1;
                    n1 = String.valueOf(c1.getName())
                            .toLowerCase();
                    // A failing lookup leaves the key as the tag name alone; getStringValue also
                    // records "name" as requested on every compared child.
                    try {
                        n1 += c1.getStringValue("name", "")
                                .toLowerCase();
                    } catch (Exception e) {
                    }
                }
                if (o2 != null) {
                    ConfigurationElement c2 = (ConfigurationElement) o2;
                    n2 = String.valueOf(c2.getName())
                            .toLowerCase();
                    try {
                        n2 += c2.getStringValue("name", "")
                                .toLowerCase();
                    } catch (Exception e) {
                    }
                }

                return n1.compareTo(n2);
            }
        });

        // Leaves have no children to order, so only inner nodes are visited; with recurse set the
        // whole subtree ends up sorted.
        if (recurse) {
            for (Iterator<ConfigurationElement> childIt = this.children.iterator();
                 childIt.hasNext(); ) {
                ConfigurationElement child = childIt.next();
                if (!child.isLeaf()) {
                    child.sortChildren(true);
                }
            }
        }
    }

    /**
     * Rewrites a name for use as an XML tag: a leading digit or a leading lower-case "xml" gets a
     * '_' prefix, and each character listed in ILLEGAL_XML_TAG_NAME_CHARS becomes '_'. So "1st"
     * becomes "_1st", "xmlData" becomes "_xmlData" and "a+b=c" becomes "a_b_c". The prefix test is
     * case-sensitive, so "XMLData" is left alone. Null passes through as null; an empty string
     * throws StringIndexOutOfBoundsException at charAt(0). setName does not go through this
     * method.
     */
    private static String fixTagName(String name) {
        String configurationName = null;
        if (name != null) {
            configurationName = name;
            if (Character.isDigit(configurationName.charAt(0))) {
                configurationName = "_" + configurationName;
            } else if (configurationName.startsWith("xml")) {
                configurationName = "_" + configurationName;
            }

            for (int i = 0; i < ILLEGAL_XML_TAG_NAME_CHARS.length; i++) {
                // The indexOf test only skips the replace call when the character is absent;
                // String.replace swaps every occurrence at once.
                if (configurationName.indexOf(ILLEGAL_XML_TAG_NAME_CHARS[ i ]) != -1) {
                    configurationName = configurationName.replace(ILLEGAL_XML_TAG_NAME_CHARS[ i ], '_');
                }
            }
        }

        return configurationName;
    }

    /**
     * Adds or replaces an attribute.<br>
     * An existing attribute with the same key (ignoring case) is replaced.
     *
     * @param key    The key for the new attribute.
     * @param value  The value stored for the attribute.
     * @see #removeAttribute
     */
    public void addAttribute(String key, Object value) {
        // Removing first matters: Hashtable.put keeps the existing key object when an equal key is
        // present, so without the remove the table would keep the old spelling, such as "PORT"
        // after re-adding as "port". With it, the key's spelling follows the latest call. The
        // value is stored as given; the typed overloads wrap theirs in a Vector, which the getters
        // expect.
        KeyString k = new KeyString(key);
        this.attributes.remove(k);
        this.attributes.put(k, value);

        // A name keeps the position of its first add; re-adding the same spelling does not move it
        // to the end of the order list.
        if (!this.originalAttributeKeys.contains(key)) {
            this.originalAttributeKeys.addElement(key);
        }
    }

    /**
     * Adds an attribute to the current configuration element. In case where an attribute with this name already exists,
     * the existing value is replaced by the new one.
     *
     * @param key   The key for the new attribute.
     * @param value The new string value.
     */
    public void addAttribute(String key, String value) {
        // The text is stripped by removeIllegalCharacters before being wrapped as a one-value
        // list, so "a\tb" is stored as "ab"; a null value is stored as a null element.
        Vector v = new Vector(1, 1);
        v.addElement(removeIllegalCharacters(value));
        addAttribute(key, v);
    }

    /**
     * The numeric overloads store boxed numbers; the typed getters later read them back through
     * toString and parse that text, so a Long stored here can be read with getIntValue only while
     * its text fits an int.
     */
    public void addAttribute(String key, int value) {
        Vector v = new Vector(1, 1);
        v.addElement(Integer.valueOf(value));
        addAttribute(key, v);
    }

    public void addAttribute(String key, double value) {
        Vector v = new Vector(1, 1);
        v.addElement(Double.valueOf(value));
        addAttribute(key, v);
    }

    public void addAttribute(String key, long value) {
        Vector v = new Vector(1, 1);
        v.addElement(Long.valueOf(value));
        addAttribute(key, v);
    }

    public void addAttribute(String key, byte value) {
        Vector v = new Vector(1, 1);
        v.addElement(Byte.valueOf(value));
        addAttribute(key, v);
    }

    /**
     * Package-private; the comment key is matched ignoring case, like the attribute keys.
     */
    void addAttributeComment(String key, String comment) {
        this.attributeComments.put(new KeyString(key), comment);
    }

    /**
     * Adds the child object itself after setting the first value of its "enabled" attribute,
     * matched in any case, to "false" when it has one. The change is made on that very object, so
     * when it comes from another tree during a merge, that tree sees the disabled flag as well. A
     * failure to set the flag is only logged and the child is still added; a child already in the
     * list is neither changed nor added.
     */
    private void addChildSetDisabled(ConfigurationElement child) {
        if (!isExisting(child)) {
            try {
                if (child.checkForAttribute("enabled")) {
                    child.setValueAtIndex("enabled", "false", 0);
                } else if (child.checkForAttribute("Enabled")) {
                    child.setValueAtIndex("Enabled", "false", 0);
                }
            } catch (Exception e) {
                logger.error("Unable to change \"enabled\" flag to \"false\". Please check configuration."
                        + e,
                        e);
            }
            this.children.addElement(child);
        }
    }

    /**
     * Duplicates are skipped through Vector.contains, which compares with equals; the child's
     * parent field is not changed.
     */
    public void addChild(ConfigurationElement child) {
        if (!isExisting(child)) {
            this.children.addElement(child);
        }
    }

    /**
     * Positions are clamped: with three children, position 7 appends at the end, -2 inserts at the
     * front, and 3 also appends, because insertElementAt accepts an index equal to the size. A
     * child already in the list stays where it is.
     */
    public void addChildAt(ConfigurationElement child, int position) {
        if (!isExisting(child)) {
            if (position > this.children.size()) {
                this.children.addElement(child);
            } else if (position < 0) {
                this.children.insertElementAt(child, 0);
            } else {
                this.children.insertElementAt(child, position);
            }
        }
    }

    /**
     * @param attribute has to be existing already.
     * @see #addAttribute
     * @see #getAttribute
     */
    public void addValue(String attribute, Object value) {
        // The attribute must already hold a Vector: an unknown name fails with
        // NullPointerException and another stored type with ClassCastException. The value is
        // appended as given, without removeIllegalCharacters.
        Vector tmpVal = (Vector) this.attributes.get(new KeyString(attribute));
        tmpVal.addElement(value);
    }

    /**
     * Fast check for existing attribute (exist and not null) without throwing ConfigurationException and don't register
     * unfound attribute.
     *
     * @param attributeName Name of attribute to be found
     * @return true if attribute with specified name was found in this configuration
     */
    public boolean checkForAttribute(String attributeName) {
        // Goes through getAttribute_, which checks the name for blanks but records nothing, so
        // callers can probe for an attribute without affecting getUnrequestedAttributes. Returns
        // false only when the name is absent from the table.
        return checkForAttribute(new KeyString(attributeName));
    }

    private boolean checkForAttribute(KeyString attributeKey) {
        Vector v = getAttribute_(attributeKey);
        return (v != null);
    }

    /**
     * @see #addChild
     */
    @Override
    public Enumeration<ConfigurationElement> children() {
        // The Enumeration walks the live child list, so adding or removing children while it is in
        // use changes what it returns.
        return this.children.elements();
    }

    /**
     * Returns all child configuration elements.
     */
    public Vector<ConfigurationElement> getAllChildren() {
        // Returns the internal Vector, not a copy; adding or removing through it changes this
        // element directly, which removeTransientChilds relies on when it removes while walking by
        // index.
        return this.children;
    }

    /**
     * Returns the path of this configuration and all paths to its child configurations.
     *
     * @param parent
     * @return all paths as Vector of Strings
     */
    public Vector<String> getAllChildrenPaths(String parent) {
        // Builds this node's path by appending its tag name to parent with File.separator, plus "
        // <id>" from the first of name, alias, IP or description that exists, then adds the paths
        // of all children depth-first. For root "cfg" with child "server" named "main" that holds
        // child "port", a '/' system gives "cfg", "cfg/server <main>" and "cfg/server
        // <main>/port", which is the form getChildWithPath and removeChildWithPath parse.
        Vector<String> allPaths = new Vector<String>();
        String n = null;
        try {
            for (int i = 0; i < CHILD_IDENTIFIER.length; i++) {
                if (checkForAttribute(CHILD_IDENTIFIER[ i ])) {
                    // Only the first identifier present is used, even if its value is empty;
                    // reading it records it as requested.
                    n = getStringValue(CHILD_IDENTIFIER[ i ]);
                    break;
                }
            }
        } catch (Exception e) {
            // A lookup failure leaves n null, so the path gets no "<id>" part.
            logger.warn("Unable to resolve child's identifier.", e);
        }

        // The id is appended only when StringTool.isDefined accepts it; a null parent makes this
        // node the start of the path.
        String myName = (parent == null ? "" : parent + File.separator) + this.getName() + (StringTool.isDefined(n) ? " <"+n+">" : "");
        allPaths.add(myName);
        Iterator<ConfigurationElement> iterator = this.children.iterator();
        while (iterator.hasNext()) {
            ConfigurationElement child = iterator.next();
            allPaths.addAll(child.getAllChildrenPaths(myName));
        }

        return allPaths;
    }

    /**
     * "Unified" method to returns all child configuration elements with name <i>name</i>, independent of their number.
     * The given name shouldn't contain any blanks.
     *
     * @param name The name of the requested child configuration elements
     * @throws ConfigurationException If the parameter is null.
     * @see #getAttribute
     */
    public ConfigurationElement[] getAllChildrenWithName(String name) throws ConfigurationException {
        // Matches tag names ignoring case and keeps child order; the result is an empty array,
        // never null, when nothing matches. A name with blanks is only logged and then searched as
        // given, and null entries in the child list are skipped.
        if (name == null) {
            throw new ConfigurationException("Element name could not be null!");
        }

        assertNoWhitespaceInName(name);

        ArrayList<ConfigurationElement> list = new ArrayList<ConfigurationElement>(this.children.size());

        for (Iterator<ConfigurationElement> iterator = this.children.iterator(); iterator.hasNext(); ) {
            ConfigurationElement element = iterator.next();
            if (element != null) {
                if (name.equalsIgnoreCase(element.getName())) {
                    list.add(element);
                }
            }
        }

        int size = list.size();
        ConfigurationElement[] ret = new ConfigurationElement[ size ];
        // List.toArray returns an Object[]; the copy moves its entries into an array of the
        // element type with the same length.
        System.arraycopy(list.toArray(), 0, ret, 0, size);
        return ret;
    }

    /**
     * Never throws for blanks: a name containing a space is logged with a stack trace and the
     * caller carries on. Only the space character is tested, so tabs pass; a null name throws
     * NullPointerException from indexOf.
     */
    private static void assertNoWhitespaceInName(String name) {
        if (name.indexOf(" ") != -1) {
            Exception e =
                    new IllegalArgumentException(BLANKS_ERROR_MSG + name);
            e.fillInStackTrace();
            logger.error(":" + e, e);
        }
    }

    /**
     * Any element may hold children, leaves included.
     */
    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * @param attributeName the name of the desired attribute
     * @return the <i>type</i> Object of the desired attribute in a Vector; else null if the attribute was not found
     * @see #addAttribute
     * @see #removeAttribute
     */
    public Vector getAttribute(String attributeName) {
        // Unlike checkForAttribute, records the name as requested before the lookup; returns the
        // stored Vector, so changing it changes the attribute, or null when the attribute is
        // absent.
        return getAttribute_(registerAttributeNameAndGetKey(attributeName));
    }

    private final Vector getAttribute_(String attributeName) {
        return getAttribute_(new KeyString(attributeName));
    }

    /**
     * Shared by checkForAttribute, setValueAtIndex and toString; it logs names with blanks but
     * never records a name as requested.
     */
    private final Vector getAttribute_(KeyString attributeKey) {
        assertNoWhitespaceInName(attributeKey.toString());
        return (Vector) this.attributes.get(attributeKey);
    }

    /**
     * The name is recorded even when the attribute is missing, so a failed required read still
     * marks it requested. The message shows the name as passed and the comma path from the root,
     * e.g. "The required attribute 'port' is not found in 'cfg,server'!".
     */
    private final Vector getAttributeWithCheck(KeyString attributeKey)
            throws ConfigurationException {
        Vector attribute = (Vector) this.attributes.get(attributeKey);
        registerAttributeLowerCaseName(attributeKey.getLCaseKey());
        if (attribute == null) {
            StringBuffer errorMessage =
                    new StringBuffer("");
            errorMessage.append("The required attribute '");
            errorMessage.append(attributeKey.toString());
            errorMessage.append("' is not found in '");
            errorMessage.append(getPathToRoot());
            errorMessage.append("'!");
            throw new ConfigurationException(errorMessage.toString());
        }

        return attribute;
    }

    /**
     * The count comes from getValueCount, which throws for a missing attribute with only this
     * node's name in the message; each value is then parsed by getIntValueAt, so a single bad
     * value fails the whole call. Values "1", "2", "3" give {1, 2, 3}.
     */
    public int[] getAttributeAsIntArray(String attributeName)
            throws ConfigurationException {
        int numValues = getValueCount(attributeName);
        int[] intArray = new int[ numValues ];
        int myvalue = 0;

        for (int count = 0; count < numValues; count++) {
            myvalue = getIntValueAt(attributeName, count);
            intArray[ count ] = myvalue;
        }

        return intArray;
    }

    /**
     * Built like the int array, with each value parsed through getFloatValueAt, so texts such as
     * "1e3" are accepted.
     */
    public float[] getAttributeAsFloatArray(String attributeName)
            throws ConfigurationException {
        int numValues = getValueCount(attributeName);
        float[] floatArray = new float[ numValues ];
        float myvalue = 0;

        for (int count = 0; count < numValues; count++) {
            myvalue = getFloatValueAt(attributeName, count);
            floatArray[ count ] = myvalue;
        }

        return floatArray;
    }

    public String[] getAttributeAsStringArray(String attributeName)
            throws ConfigurationException {
        // Each value is turned into text with toString; a null value stays null at its index, so
        // the array length always equals the number of values.
        Vector attribute = getAttributeWithCheck(new KeyString(attributeName));
        int numValues = attribute.size();
        String[] array = new String[ numValues ];
        int index = 0;
        for (Object element : attribute) {
            if (element != null) {
                array[ index ] = element.toString();
            }
            index++;
        }

        return array;
    }

    public String getAttributeAsString(String attributeName, String concat)
            throws ConfigurationException {
        // Joins the values with concat between them: "a", "b", "c" with "," give "a,b,c", one
        // value gives just that value and an empty list gives "". StringBuffer appends a null
        // value as the text "null".
        Vector attribute = getAttributeWithCheck(new KeyString(attributeName));
        StringBuffer sb = new StringBuffer(64);
        boolean first = true;
        for (Object next : attribute) {
            if (!first) {
                sb.append(concat);
            } else {
                first = false;
            }

            sb.append(next);
        }

        return sb.toString();
    }

    /**
     * Null when the attribute has no comment.
     */
    String getAttributeComment(String attribute) {
        return (String) this.attributeComments.get(new KeyString(attribute));
    }

    public int getAttributeCount() {
        return this.attributes.size();
    }

    /**
     * Enumerates KeyString objects rather than Strings; their toString gives the stored spelling,
     * and the order is the Hashtable's, not the insertion order.
     */
    public Enumeration getAttributes() {
        return this.attributes.keys();
    }

    /**
     * Uses the insertion-order list only while it has exactly as many entries as the table; once
     * the counts differ, for example after a name was re-added in another case, it falls back to
     * the table's key order. Either way each entry is turned into its text.
     */
    String[] getAttributeNamesInOriginalOrder() {
        String[] result = null;
        Object[] resultO = null;

        if (this.originalAttributeKeys.size() == this.attributes.size()) {
            resultO = new String[ this.originalAttributeKeys.size() ];
            // For an empty table the zero-length array created above is kept.
            if (resultO.length > 0) {
                resultO = this.originalAttributeKeys.toArray();
            }
        } else {
            resultO = this.attributes.keySet()
                    .toArray();
        }

        result = new String[ resultO.length ];
        for (int i = 0; i < resultO.length; i++) {
            result[ i ] = resultO[ i ].toString();
        }
        return result;
    }

    /**
     * Names in stored spelling and Hashtable order; getSortedAttributeNames then sorts with String
     * order, so upper-case names come before lower-case ones.
     */
    public String[] getAttributeNames() {
        Vector v = new Vector();
        Enumeration en = getAttributes();
        while (en.hasMoreElements()) {
            v.add(en.nextElement()
                    .toString());
        }

        String[] result = new String[ v.size() ];
        v.copyInto(result);
        return result;
    }

    public String[] getSortedAttributeNames() {
        String[] result = getAttributeNames();
        Arrays.sort(result);
        return result;
    }

    /**
     * A body that is not a String throws ClassCastException here.
     */
    String getBodyString() {
        return (String) this.body;
    }

    /**
     * Returns the body up to its first '<': "text<b>x</b>" gives "text"; a body without '<' comes
     * back whole and a null body gives null.
     */
    public String getBodyText() {
        if (this.body == null) {
            return (String) this.body;
        }

        String bd = (String) this.body;
        int ix = bd.indexOf("<");
        if (ix == -1) {
            return bd;
        } else {
            return bd.substring(0, ix);
        }
    }

    /**
     * Starts recording afresh; getUnrequestedAttributes then compares against an empty set until
     * new reads happen.
     */
    public void resetRequestedAttributes() {
        if (this.requestedAttributes == null) {
            this.requestedAttributes = new HashSet();
        } else {
            this.requestedAttributes.clear();
        }
    }

    /**
     * The name is recorded in lower case so that later comparisons in getUnrequestedAttributes
     * ignore case.
     */
    private KeyString registerAttributeNameAndGetKey(String attributeName) {
        KeyString key = new KeyString(attributeName);
        if (attributeName != null) {
            registerAttributeLowerCaseName(key.getLCaseKey());
        }
        return key;
    }

    private void registerAttributeName(String attributeName) {
        if (attributeName != null) {
            registerAttributeLowerCaseName(attributeName.toLowerCase());
        }
    }

    /**
     * Callers pass names already lower-cased; nothing is recorded while requestedAttributesEnabled
     * is false, and the set is created on first use.
     */
    private void registerAttributeLowerCaseName(String attributeName) {
        if (this.requestedAttributesEnabled) {
            if (this.requestedAttributes == null) {
                this.requestedAttributes = new HashSet();
            }

            this.requestedAttributes.add(attributeName);
        }
    }

    /**
     * Returns attribute names, in stored spelling, whose lower-cased form has not been recorded on
     * this node only; children are not checked. Since getName records "name", reading the tag
     * name, which the child lookups do on every comparison, also marks a "name" attribute as
     * requested.
     */
    public Set<String> getUnrequestedAttributes() {
        if (this.requestedAttributes == null) {
            this.requestedAttributes = new HashSet();
        }

        HashSet<String> unreq = new HashSet<String>();
        for (Iterator<KeyString> attIt = this.attributes.keySet()
                .iterator(); attIt.hasNext(); ) {
            String name = String.valueOf(attIt.next());
            if (!this.requestedAttributes.contains(name.toLowerCase())) {
                unreq.add(name);
            }

        }

        return unreq;
    }

    /**
     * Only the exact lower-case texts "true" and "false" are accepted; "TRUE", "yes" or "1" throw
     * ConfigurationException.
     */
    public boolean getBooleanValue(String attributeName)
            throws ConfigurationException {
        return getBooleanValueAt(attributeName, 0);
    }

    /**
     * The default applies only when the attribute is absent; a present value that is not "true" or
     * "false" still throws. The missing name is recorded, so asking with a default counts as a
     * request.
     */
    public boolean getBooleanValue(String attributeName, boolean default_value)
            throws ConfigurationException {
        KeyString attributeKey = new KeyString(attributeName);
        if (checkForAttribute(attributeKey)) {
            return getBooleanValueAt(attributeKey, 0);
        }
        registerAttributeLowerCaseName(attributeKey.getLCaseKey());

        return default_value;
    }

    private boolean getBooleanValueAt(String attributeName, int index)
            throws ConfigurationException {
        return getBooleanValueAt(new KeyString(attributeName), index);
    }

    private boolean getBooleanValueAt(KeyString attributeName, int index)
            throws ConfigurationException {
        // getValueAt records the name and throws for a missing attribute or an index past the end
        // before the text is compared.
        Object value = getValueAt(attributeName, index);

        String sValue = value.toString();
        if (sValue.equals("true")) {
            return true;
        } else if (sValue.equals("false")) {
            return false;
        } else {
            throw new ConfigurationException("The required value for attribute '" + attributeName + "' in '" +
                    getPathToRoot() + "' is not boolean!");
        }
    }

    /**
     * Same lookup as getChild, but a missing child becomes a ConfigurationException naming this
     * node's path.
     */
    public ConfigurationElement getChildForce(String name) throws ConfigurationException {
        ConfigurationElement cfg = getChild(name);
        if (cfg == null) {
            throw new ConfigurationException("Missing Configuration: " +
                    name + " in path " +
                    getPathToRoot());
        }

        return cfg;
    }

    /**
     * Returns the first child whose tag name matches ignoring case, or null; later children with
     * that name are reachable only through getAllChildrenWithName.
     */
    public ConfigurationElement getChild(String name) {
        assertNoWhitespaceInName(name);
        for (int count = 0; count < this.children.size(); count++) {
            ConfigurationElement child = (ConfigurationElement) this.children.elementAt(count);
            if (child.getName()
                    .equalsIgnoreCase(name)) {
                return child;
            }
        }

        return null;
    }

    /**
     * Splits path at File.separator; leading segments equal, case-sensitively, to this node's own
     * name are skipped while more segments follow, so "cfg/server" works when called on "cfg". A
     * segment "name <id>" selects children whose name, alias, IP or description equals id exactly,
     * while a segment without id takes every child of that name. On the last segment the matches
     * are removed, otherwise the rest of the path is applied to each. Returns whether anything was
     * removed; a null path removes nothing.
     */
    public boolean removeChildWithPath(String path) throws ConfigurationException {
        if (path == null) {
            return false;
        }
        String nextChildName = null;
        String childID = null;
        boolean didRemoveAnything = false;
        do {
            childID = null;
            int ix = path.indexOf(File.separator);
            if (ix != -1) {
                nextChildName = path.substring(0, ix);
                path = path.substring(ix + 1);
            } else {
                nextChildName = path;
                path = null;
            }

            //check for child identifier
            ix = nextChildName.indexOf('<');
            if (ix != -1) {
                // The id is the text between '<' and the segment's last character, which is
                // dropped as the closing '>': "server <main>" gives id "main" and name "server".
                childID = nextChildName.substring(ix + 1, nextChildName.length() - 1);
                nextChildName = nextChildName.substring(0, ix)
                        .trim();
            }
        } while (path != null && nextChildName.equals(getName()));

        // Trace for "cfg/server <main>/port" on node "cfg": the first pass takes "cfg" and repeats
        // since it matches; the second takes "server <main>", leaves "port", and stops; then each
        // "server" child identified as "main" gets removeChildWithPath("port"), which removes all
        // its "port" children.
        ConfigurationElement[] nextChildren = getAllChildrenWithName(nextChildName);
        if (nextChildren != null) {
            for (int i = 0; i < nextChildren.length; i++) {
                if (childID != null) {
                    for (int j = 0; j < CHILD_IDENTIFIER.length; j++) {
                        if (nextChildren[ i ].checkForAttribute(CHILD_IDENTIFIER[ j ])) {
                            if (nextChildren[ i ].getStringValue(CHILD_IDENTIFIER[ j ])
                                    .equals(childID)) {
                                if (path == null) {
                                    removeChild(nextChildren[ i ]);
                                    didRemoveAnything = true;
                                } else {
                                    didRemoveAnything |= nextChildren[ i ].removeChildWithPath(path);
                                }
                                // Once one identifier matches, no other is checked for that child;
                                // an identifier that is present but different lets the next one be
                                // tried.
                                break;
                            }
                        }
                    }
                } else {
                    if (path == null) {
                        removeChild(nextChildren[ i ]);
                        didRemoveAnything = true;
                    } else {
                        didRemoveAnything |= nextChildren[ i ].removeChildWithPath(path);
                    }
                }
            }
        }
        return didRemoveAnything;
    }

    /**
     * Parses path like removeChildWithPath but returns a node: a null path returns this node, and
     * each segment descends into a matching child. Without an id the first child of that name is
     * taken and its result returned even when null, so same-named siblings after it are not
     * searched; with an id the first child whose name, alias, IP or description equals it is
     * taken. "server <main>/port" gives the "port" child of the server identified as "main", or
     * null.
     */
    public ConfigurationElement getChildWithPath(String path) throws ConfigurationException {
        if (path == null) {
            return this;
        }
        String nextChildName = null;
        String childID = null;
        do {
            childID = null;
            int ix = path.indexOf(File.separator);
            if (ix != -1) {
                nextChildName = path.substring(0, ix);
                path = path.substring(ix + 1);
            } else {
                nextChildName = path;
                path = null;
            }

            //check for child identifier
            ix = nextChildName.indexOf('<');
            if (ix != -1) {
                childID = nextChildName.substring(ix + 1, nextChildName.length() - 1);
                nextChildName = nextChildName.substring(0, ix)
                        .trim();
            }
        } while (path != null && nextChildName.equals(getName()));

        ConfigurationElement[] nextChildren = getAllChildrenWithName(nextChildName);
        if (nextChildren != null) {
            for (int i = 0; i < nextChildren.length; i++) {
                if (childID == null) {
                    return nextChildren[ i ].getChildWithPath(path);
                } else{
                    for (int j = 0; j < CHILD_IDENTIFIER.length; j++) {
                        if (nextChildren[ i ].checkForAttribute(CHILD_IDENTIFIER[ j ])) {
                            if (nextChildren[ i ].getStringValue(CHILD_IDENTIFIER[ j ])
                                    .equals(childID)) {
                                return nextChildren[ i ].getChildWithPath(path);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * An index at or past the end gives null instead of an exception; a negative index still
     * throws from elementAt.
     */
    @Override
    public ConfigurationElement getChildAt(int index) {
        ConfigurationElement child = new ConfigurationElement();
        if (index >= this.children.size()) {
            return null;
        }
        child = this.children.elementAt(index);
        return child;
    }

    @Override
    public int getChildCount() {
        return this.children.size();
    }

    /**
     * The index counts only children with that name, so index 1 is the second child called name.
     */
    @Deprecated
    public ConfigurationElement getChildWithNameAtIndex(String name, int index) throws ConfigurationException {
        ConfigurationElement[] allChildren = getAllChildrenWithName(name);
        if (allChildren.length == 0) {
            throw new ConfigurationException(
                    "There is no child with name '" + name + "'\n in '" + getPathToRoot() + "'!");
        }

        if (index >= allChildren.length) {
            throw new ConfigurationException(
                    "The given index in '" + getPathToRoot() + "'\n is out of range ( " + index + ">=" +
                            allChildren.length + " )!");
        }

        return allChildren[ index ];
    }

    /**
     * Counts children whose tag names match ignoring case; a null name gives 0 rather than an
     * exception.
     */
    public int getChildWithNameCount(String name) throws ConfigurationException {
        int number = 0;
        if (name != null) {
            for (Iterator iterator = this.children.iterator(); iterator.hasNext(); ) {
                ConfigurationElement element = (ConfigurationElement) iterator.next();
                if (name.equalsIgnoreCase(element.getName())) {
                    number++;
                }
            }
        }
        return number;
    }

    public String getComment() {
        return this.comment;
    }

    /**
     * Searches depth-first, starting with this node, for the first node whose tag name matches
     * ignoring case, and returns null if none does. A comma splits the name: for "server,port" the
     * first "server" found is located and "port" is searched from there; "cfg,server,port"
     * recurses the same way, which is the form getPathToRoot produces. Only that first "server" is
     * tried, even if "port" lies under a later one.
     */
    public ConfigurationElement getConfiguration(String name) throws ConfigurationException {
        ConfigurationElement currentConfiguration = null;
        assertNoWhitespaceInName(name);
        if (name.indexOf(",") == -1) {
            if (name.equalsIgnoreCase(getName())) {
                return this;
            } else {
                for (Enumeration children = children(); children.hasMoreElements(); ) {
                    currentConfiguration =
                            ((ConfigurationElement) children.nextElement()).getConfiguration(name);
                    if (currentConfiguration != null) {
                        return currentConfiguration;
                    }
                }
            }
        } else {
            currentConfiguration = getConfigurationAsChildOf(name.substring(0, name.indexOf(",")),
                    name.substring(name.indexOf(",") + 1, name.length()));
        }

        return currentConfiguration;
    }

    private ConfigurationElement getConfigurationAsChildOf(String parent,
                                                   String name) throws ConfigurationException {
        ConfigurationElement parentConfiguration = getConfiguration(parent);
        ConfigurationElement currentConfiguration =
                (parentConfiguration == null) ? null : parentConfiguration.getConfiguration(name);
        return currentConfiguration;
    }

    public String getDefinitionID() {
        return this.definitionID;
    }

    /**
     * Looks tn up in this element's children, comparing by identity.
     */
    @Override
    public int getIndex(TreeNode tn) {
        // Returns -1 when tn is not among the children; a TreeNode that is not a
        // ConfigurationElement throws ClassCastException at the cast.
        ConfigurationElement c = (ConfigurationElement) tn;
        ConfigurationElement cp = this;

        for (int i = 0; i < cp.getChildCount(); i++) {
            if (cp.getChildAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    public int getIntValue(String attributeName)
            throws ConfigurationException {
        return getIntValueAt(attributeName, 0);
    }

    /**
     * Returns an integer value for a given attribute name like <code>getIntValue(key, def_value)</code>. If the
     * specified number is >max it returns max, if <min, it returns min. Otherwise the number itself.
     * <b>Please pay attention that this method doesn't throw a ConfigurationException when the specified number is out
     * of range.</b>
     *
     * @param key the attribute for that the value should be returned
     * @param min the lower boundary
     * @param max the upper boundary
     * @param def_value the value used if the attribute is missing
     * @return the checked value
     * @throws ConfigurationException Thrown if the value is no number, if max<min or if def_value is out of range
     */
    public int getIntValueMinMaxDefault(String key, int min, int max, int def_value)
            throws ConfigurationException {
        // The arguments are checked before the lookup, so a bad range or default throws even when
        // the attribute exists. The stored value is then clamped: with min 1, max 10 and default
        // 5, a stored 20 gives 10, a stored -3 gives 1 and a missing attribute gives 5; a value
        // that is not a number still throws.
        if (max < min) {
            throw new ConfigurationException("min (" + min + ") > max (" + max + ")" + " for property " + key);
        }
        if (def_value > max) {
            throw new ConfigurationException("default_value (" + def_value + ") > max (" + max + ")" + " for property " + key);
        }
        if (def_value < min) {
            throw new ConfigurationException("default_value (" + def_value + ") < min (" + min + ")" + " for property " + key);
        }
        int result = getIntValue(key, def_value);

        return (result < min) ? min : ((result > max) ? max : result);
    }

    /**
     * Returns an integer value for a given attribute name like <code>getIntValue(key)</code>.
     * If <code>key</code> isn't found or the value is <min or >max, an exception is thrown.
     *
     * @param key the attribute for that the value should be returned
     * @param min the lower boundary
     * @param max the upper boundary
     * @return the config-value as an integer in the range of [min...max]
     * @throws ConfigurationException Thrown if value for key is missing, if the value is no number, if it is out of
     *                                range or if max<min
     */
    public int getIntValueMinMax(String key, int min, int max) throws ConfigurationException {
        // Both bounds are inclusive: with min 1 and max 10, a stored 10 is returned while 0 throws
        // "value (0) < min (1)".
        if (max < min) {
            throw new ConfigurationException("min (" + min + ") > max (" + max + ")" + " for property " + key);
        }

        int result = getIntValue(key);

        if (result > max) {
            throw new ConfigurationException("value (" + result + ") > max (" + max + ")" + " for property " + key);
        } else if (result < min) {
            throw new ConfigurationException("value (" + result + ") < min (" + min + ")" + " for property " + key);
        }

        return result;
    }

    /**
     * Only absence selects the default; a present value that does not parse still throws.
     */
    public int getIntValue(String attributeName,
                           int default_value) throws ConfigurationException {
        KeyString attributeKey = new KeyString(attributeName);
        if (checkForAttribute(attributeKey)) {
            return getIntValueAt(attributeKey, 0);
        }
        registerAttributeLowerCaseName(attributeKey.getLCaseKey());

        return default_value;
    }

    public int getIntValueAt(String attributeName, int index)
            throws ConfigurationException {
        return getIntValueAt(new KeyString(attributeName), index);
    }

    /**
     * Integer.valueOf parses the value's text, so "42" works while "42.0", " 42" or "0x2A" throw a
     * ConfigurationException naming the index.
     */
    private int getIntValueAt(KeyString attributeKey, int index)
            throws ConfigurationException {
        Object value = getValueAt(attributeKey, index);
        try {
            return Integer.valueOf(value.toString());
        } catch (NumberFormatException ne) {
            throw new ConfigurationException("The attribute '" + attributeKey.toString() + "' in '" +
                    getPathToRoot() + "' has no valid integer value at index #" +
                    index);
        }
    }

    private long getLongValueAt(String attributeName, int index)
            throws ConfigurationException {
        return getLongValueAt(new KeyString(attributeName), index);
    }

    private long getLongValueAt(KeyString attributeName, int index)
            throws ConfigurationException {
        Object value = getValueAt(attributeName, index);
        try {
            return Long.valueOf(value.toString());
        } catch (NumberFormatException ne) {
            throw new ConfigurationException("The attribute '" + attributeName + "' in '" +
                    getPathToRoot() + "' has no valid long value at index #" +
                    index);
        }
    }

    public long getLongValue(String attributeName) throws ConfigurationException {
        return getLongValueAt(attributeName, 0);
    }

    public long getLongValue(String attributeName,
                             long default_value) throws ConfigurationException {
        KeyString attributeKey = new KeyString(attributeName);
        if (checkForAttribute(attributeKey)) {
            return getLongValueAt(attributeKey, 0);
        }
        registerAttributeLowerCaseName(attributeKey.getLCaseKey());

        return default_value;
    }

    public float getFloatValue(String attributeName) throws ConfigurationException {
        return getFloatValueAt(attributeName, 0);
    }

    public float getFloatValue(String attributeName,
                               float default_value) throws ConfigurationException {
        KeyString attributeKey = new KeyString(attributeName);
        if (checkForAttribute(attributeKey)) {
            return getFloatValueAt(attributeKey, 0);
        }
        registerAttributeLowerCaseName(attributeKey.getLCaseKey());

        return default_value;
    }

    private float getFloatValueAt(String attributeName, int index)
            throws ConfigurationException {
        return getFloatValueAt(new KeyString(attributeName), index);
    }

    /**
     * The Float constructor parses with Float.valueOf rules, so "1e3", "NaN" and surrounding
     * whitespace are accepted, and a value too large for a float becomes Infinity instead of an
     * error.
     */
    private float getFloatValueAt(KeyString attributeName, int index)
            throws ConfigurationException {
        Object value = getValueAt(attributeName, index);
        try {
            return new Float(value.toString());
        } catch (NumberFormatException ne) {
            throw new ConfigurationException("The attribute '" + attributeName + "' in '" +
                    getPathToRoot() + "' has no valid float value at index #" +
                    index);
        }
    }

    public double getDoubleValue(String attributeName) throws ConfigurationException {
        return getDoubleValueAt(attributeName, 0);
    }

    public double getDoubleValue(String attributeName,
                                 double default_value) throws ConfigurationException {
        KeyString attributeKey = new KeyString(attributeName);
        if (checkForAttribute(attributeKey)) {
            return getDoubleValueAt(attributeKey, 0);
        }
        registerAttributeLowerCaseName(attributeKey.getLCaseKey());

        return default_value;
    }

    private double getDoubleValueAt(String attributeName, int index)
            throws ConfigurationException {
        return getDoubleValueAt(new KeyString(attributeName), index);
    }

    private double getDoubleValueAt(KeyString attributeKey, int index)
            throws ConfigurationException {
        Object value = getValueAt(attributeKey, index);
        try {
            return new Double(value.toString());
        } catch (NumberFormatException ne) {
            throw new ConfigurationException("The attribute '" + attributeKey.toString() + "' in '" +
                    getPathToRoot() + "' has no valid double value at index #" +
                    index);
        }
    }

    /**
     * Returns the tag name, not the "name" attribute, yet records "name" as requested as a side
     * effect, which affects getUnrequestedAttributes.
     */
    public String getName() {
        registerAttributeName("name");
        return this.configurationName;
    }

    @Override
    public TreeNode getParent() {
        return this.parent;
    }

    /**
     * Walks the parent links and joins tag names with commas, root first: "port" under "server"
     * under "cfg" gives "cfg,server,port". Only the parent fields count, so a node put into a list
     * with addChild whose parent was never set yields just its own name. The field is read
     * directly, so no name is recorded.
     */
    public String getPathToRoot() {
        ConfigurationElement root = this;
        StringBuffer path = new StringBuffer(256);
        path.append(this.configurationName);
        while (root.getParent() != null) {
            root = (ConfigurationElement) root.getParent();
            path.insert(0, ',');
            path.insert(0, root.configurationName);
        }

        return path.toString();
    }

    /**
     * Follows the same parent links as getPathToRoot; a node without a parent is its own root.
     */
    public ConfigurationElement getRoot() {
        ConfigurationElement root = this;
        while (root.getParent() != null) {
            root = (ConfigurationElement) root.getParent();
        }

        return root;
    }

    public char getCharFromHexValue(String attributeName) throws
            ConfigurationException {
        String s = getStringValueAt(attributeName, 0);
        if ((s == null) || (s.length() != 4)) {
            throw new ConfigurationException("Illegal value for attribute: " +
                    attributeName +
                    ": " +
                    s +
                    ". Configuration: " +
                    getPathToRoot());
        }

        try {
            return (char) (Byte.decode(s).byteValue());
        } catch (Exception e) {
            throw new ConfigurationException("Illegal value for attribute: " +
                    attributeName +
                    ": " +
                    s +
                    ". Configuration: " +
                    getPathToRoot(),
                    e);
        }
    }

    public String getStringValue(String attributeName) throws ConfigurationException {
        return getStringValueAt(attributeName, 0);
    }

    /**
     * The default, which may be null, is returned only for an absent attribute; a present
     * attribute whose first value is null gives "".
     */
    public String getStringValue(String attributeName,
                                 String default_value) throws ConfigurationException {
        KeyString attributeKey = new KeyString(attributeName);
        if (checkForAttribute(attributeKey)) {
            return getStringValueAt(attributeKey, 0);
        }
        registerAttributeLowerCaseName(attributeKey.getLCaseKey());

        return default_value;
    }

    public String getStringValueAt(String attributeName,
                                   int index) throws ConfigurationException {
        return getStringValueAt(new KeyString(attributeName), index);
    }

    /**
     * A null stored value reads as "" here, whereas the numeric getters fail on it when they call
     * toString.
     */
    private final String getStringValueAt(KeyString attributeKey, int index) throws ConfigurationException {
        Object value = getValueAt(attributeKey, index);
        if (value != null) {
            return value.toString();
        } else {
            return "";
        }
    }

    /**
     * Unlike the other reads it does not record the attribute, and its error message names only
     * this node, through getName, instead of the full path.
     */
    public int getValueCount(String attributeName) throws ConfigurationException {
        Vector attribute = (Vector) this.attributes.get(new KeyString(attributeName));
        if (attribute == null) {
            throw new ConfigurationException(
                    "The required attribute '" + attributeName + "' is not found in '" + getName() + "'!");
        }

        return attribute.size();
    }

    /**
     * Shared read behind the typed getters: records the name, requires the attribute, and turns an
     * index at or past the end into a ConfigurationException with the path. For a two-value
     * attribute, index 1 is the last valid one.
     */
    private Object getValueAt(KeyString attributeKey, int index)
            throws ConfigurationException {
        Vector attribute = getAttributeWithCheck(attributeKey);

        if (attribute.size() <= index) {
            StringBuffer errorMessage =
                    new StringBuffer("");
            errorMessage.append("The index given for attribute '");
            errorMessage.append(attributeKey.toString());
            errorMessage.append("' in '");
            errorMessage.append(getPathToRoot());
            errorMessage.append("' is out of range!");
            throw new ConfigurationException(errorMessage.toString());
        }

        return attribute.elementAt(index);
    }

    /**
     * Vector.contains compares with equals.
     */
    private final boolean isExisting(ConfigurationElement c) {
        return this.children.contains(c);
    }

    /**
     * True when any child's tag name matches ignoring case; each comparison calls getName, which
     * records "name" as requested on that child.
     */
    public boolean isExisting(String name) {
        assertNoWhitespaceInName(name);
        for (int i = 0; i < this.children.size(); i++) {
            if (this.children.elementAt(i)
                    .getName()
                    .equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isLeaf() {
        if (this.children.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes the attribute if it exists.
     *
     * @param attributeName the key of the desired attribute; should not contain blanks!
     * @see #addAttribute
     * @see #getAttribute
     */
    public void removeAttribute(String attributeName) {
        // Vector.remove calls equals on the KeyString, which accepts Strings of any case, so the
        // first spelling of the name in the order list goes along with the table entry. The
        // attribute's comment stays, and an absent name changes nothing.
        assertNoWhitespaceInName(attributeName);
        KeyString key = new KeyString(attributeName);
        this.attributes.remove(key);
        this.originalAttributeKeys.remove(key);
    }

    /**
     * @param name the name of the desired child element that should be removed
     * @throws ConfigurationException if there's no such child element
     * @see #addChild
     * @see #getChild
     */
    public void removeChild(String name) throws ConfigurationException {
        // Removes only the first child whose name matches ignoring case and throws when there is
        // none; same-named siblings stay.
        assertNoWhitespaceInName(name);
        boolean found = false;
        for (int i = 0; i < this.children.size(); i++) {
            if (this.children.elementAt(i)
                    .getName()
                    .equalsIgnoreCase(name)) {
                this.children.removeElementAt(i);
                found = true;
                break;
            }
        }
        if (!found) {
            throw new ConfigurationException(
                    "The child '" +
                            name +
                            "' could not be removed\n" +
                            "from '" +
                            getName() +
                            "' because it was not found!");
        }
    }

    public void removeChild(ConfigurationElement ce) throws ConfigurationException {
        // Vector.remove uses equals, so the first child equal to ce is removed; the removed child
        // keeps its parent field and its own children.
        if (!this.children.remove(ce)) {
            throw new ConfigurationException(
                    "The child '" +
                            ce.getName() +
                            "' could not be removed\from '" +
                            this.getName() +
                            "' because it was not found!");
        }
    }

    /**
     * An index at or past the end throws ConfigurationException; a negative one throws from
     * Vector.remove.
     */
    void removeChild(int i) throws ConfigurationException {
        if (i >= this.children.size()) {
            throw new ConfigurationException("The child at position " + i +
                    " can not be removed. Illegal position!");
        }
        this.children.remove(i);
    }

    /**
     * @param obj The <i>type</i> Object to be set for the body.
     */
    public void setBody(Object obj) {
        this.body = obj;
    }

    /**
     * The first call stores obj as it is; later calls concatenate text, so body "ab" plus "cd"
     * becomes "abcd", and a body that was another type becomes a String at that point. A null obj
     * on a later call throws NullPointerException from toString.
     */
    public void addBody(Object obj) {
        if (this.body == null) {
            this.body = obj;
        } else {
            this.body = this.body + obj.toString();
        }
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDefinitionID(String ndf) {
        this.definitionID = ndf;
    }

    /**
     * @param name The new name (tag) for the configuration element
     */
    public void setName(String name) {
        // Stored as given; unlike the constructor it does not pass through fixTagName.
        this.configurationName = name;
    }

    public void setParent(ConfigurationElement parent) {
        this.parent = parent;
    }

    /**
     * @param attributeName
     * @param newValue
     * @param index
     * @throws ConfigurationException if there's no such attribute, or the index is out of range
     */
    public void setValueAtIndex(String attributeName, String newValue, int index) throws ConfigurationException {
        // Looks the attribute up without recording it; the new text is stripped by
        // removeIllegalCharacters before it replaces the value. A negative index and one at or
        // past the end are both rejected before the list is touched.
        Vector v = getAttribute_(attributeName);
        if (v == null) {
            throw new ConfigurationException("The attribute '" + attributeName + "' was not found in '" +
                    this.configurationName + "'!");
        }
        if (index < 0) {
            throw new ConfigurationException("The given index for attribute '" + attributeName +
                    "' is\nout of range ( " + index + " < 0 ). Value was not set!");
        }
        if (index >= v.size()) {
            throw new ConfigurationException("The given index for attribute '" + attributeName +
                    "' is\nout of range ( " + index + " < 0 ). Value was not set!");
        }
        v.setElementAt(removeIllegalCharacters(newValue), index);
    }

    @Override
    public String toString() {
        // Default text: children included, comments left out, attributes in table order.
        return toString(false, true, false);
    }

    public String toString(boolean suppressChilds, boolean suppressComments) {
        return toString(suppressChilds, suppressComments, false);
    }

    /**
     * Starts with the tag name and, when a "name" attribute exists, ": " and its first value; then
     * the attributes and, unless suppressed or empty, " Children: " with the child list, whose
     * Vector.toString calls toString on each child, so the whole subtree is printed. The comment
     * is appended directly when not suppressed. With sorting, tag "server" named "main" with port
     * 80 gives "server: main Attributes: {name=[main], port=[80]}".
     */
    public String toString(boolean suppressChilds, boolean suppressComments, boolean sortAttributes) {
        if (!checkForAttribute("name")) {
            return getName() +
                    " Attributes: " +
                    getAttributesString(sortAttributes) +
                    (!suppressChilds && (getAllChildren() != null) && (getAllChildren().size() != 0)
                            ? " Children: " + getAllChildren() : "") +
                    (!suppressComments && (getComment() != null)
                            ? getComment() : "");
        } else {
            // The first value of "name" is cast to String, so a non-String first value there
            // throws ClassCastException.
            return getName() + ": " + (String) getAttribute_("name").elementAt(0) +
                    " Attributes: " + getAttributesString(sortAttributes) +
                    (!suppressChilds && (getAllChildren() != null) && (getAllChildren().size() != 0)
                            ? " Children: " + getAllChildren() : "") +
                    (!suppressComments && (getComment() != null)
                            ? getComment() : "");
        }
    }

    /**
     * Without sorting the Hashtable's own text form is used. With sorting the keys are ordered by
     * their stored spelling through KeyStringComparator, so "Zeta" comes before "alpha", and each
     * entry is written as key=values: keys b and a give "{a=[1], b=[2]}", the values printed as
     * Vectors.
     */
    private String getAttributesString(boolean sortAttributes) {
        if (! sortAttributes) {
            return String.valueOf(this.attributes);
        }

        StringBuilder sb = new StringBuilder(1024);
        sb.append("{");

        ArrayList<KeyString> keys = new ArrayList<KeyString>(this.attributes.keySet());
        Collections.sort(keys, new KeyStringComparator());
        for (KeyString key : keys) {
            sb.append(key)
                    .append("=")
                    .append(this.attributes.get(key))
                    .append(", ");
        }

        if (keys.size() > 0) {
            // Drops the ", " after the last entry; an empty table skips this and gives "{}".
            sb.delete(sb.length() - 2, sb.length());
        }

        sb.append("}");
        return sb.toString();
    }

    String getBodyComment() {
        return this.bodyComment;
    }

    void setBodyComment(String bodyComment) {
        this.bodyComment = bodyComment;
    }

    /**
     * Merges current configuration and a second one by adding all attributes amd child elements.
     * Note if a child is defined multiple times. In this case it cannot be unequivocal assigned to a child on counterpart. 
     * An exception will be thrown in this case.
     * @param cfg2 The configuration that should be loaded in addition to the existing one
     * @param overwrite Indicates if the attributes already defined should be overwritten with the
     * values of cfg2 if true or otherwise be kept.
     * @return if there has been any add- or merge operation
     * @throws ConfigurationException throws if there is ambiguous child configuration
     */
    public boolean mergeConfiguration(ConfigurationElement cfg2, boolean overwrite) throws ConfigurationException {
        // Uses "name" as the only identifier, stops at the first identifier present on both sides,
        // adds new children as they are and excludes nothing.
        return mergeConfiguration(cfg2, overwrite, "name");
    }

    /**
     * see mergeConfiguration(ConfigurationElement cfg2, boolean overwrite)
     *
     * @param disableNewChilds merged children set disabled
     */
    public boolean mergeConfiguration(ConfigurationElement cfg2, boolean overwrite, boolean disableNewChilds)
            throws ConfigurationException {
        // Like the two-argument form, but children added during the merge get their "enabled"
        // attribute set to "false".
        return mergeConfiguration(cfg2, overwrite, "name", disableNewChilds);
    }

    /**
     * see mergeConfiguration(ConfigurationElement cfg2, boolean overwrite)
     *
     * @param disableNewChilds merged children set disabled
     * @param mergeExcludes child nodes to be excluded during merging
     */
    public boolean mergeConfiguration(ConfigurationElement cfg2, boolean overwrite,
                                      boolean disableNewChilds,
                                      String[] mergeExcludes)
            throws ConfigurationException {
        // Children whose tag names match an entry of mergeExcludes, ignoring case, are skipped at
        // every level of the merge.
        return mergeConfiguration(cfg2, overwrite, new String[]{"name"}, true, disableNewChilds, mergeExcludes);
    }

    /**
     * see mergeConfiguration(ConfigurationElement cfg2, boolean overwrite)
     *
     * @param idAttribute the attribute the treenodes are distinguished by if several treenodes with the same name exist
     */
    public boolean mergeConfiguration(ConfigurationElement cfg2, boolean overwrite,
                                      String idAttribute) throws ConfigurationException {
        return mergeConfiguration(cfg2, overwrite, new String[]{idAttribute}, true, false);
    }

    /**
     * see mergeConfiguration(ConfigurationElement cfg2, boolean overwrite)
     *
     * @param idAttribute      the attribute the treenodes are distinguished by if several treenodes with the same
     *                         name exist
     * @param disableNewChilds merged children set disabled
     */
    private boolean mergeConfiguration(ConfigurationElement cfg2, boolean overwrite,
                                      String idAttribute, boolean disableNewChilds) throws ConfigurationException {
        return mergeConfiguration(cfg2, overwrite, new String[]{idAttribute}, true, disableNewChilds);
    }

    /**
     * see mergeConfiguration(ConfigurationElement cfg2, boolean overwrite)
     *
     * @param idAttributes the 1st attribute the treenodes are distinguished by if several treenodes with the same
     *                     name exist. If the 1st does not exist or is not unique the 2nd attribute is used and so on.
     */
    public boolean mergeConfiguration(ConfigurationElement cfg2, boolean overwrite, String[] idAttributes, boolean useFirstMatchingIDOnly) throws ConfigurationException {
        // When useFirstMatchingIDOnly is false, areSameChilds goes on to later identifiers after
        // one that exists on both sides but differs.
        return mergeConfiguration(cfg2, overwrite, idAttributes, useFirstMatchingIDOnly, false);
    }

    /**
     * see mergeConfiguration(ConfigurationElement cfg2, boolean overwrite)
     *
     * @param idAttributes the 1st attribute the treenodes are distinguished by if several treenodes with the same
     *                     name exist. If the 1st does not exist or is not unique the 2nd attribute is used and so on.
     * @param disableNewChilds merged children set disabled
     */
    public boolean mergeConfiguration(ConfigurationElement cfg2, boolean overwrite, String[] idAttributes, boolean useFirstMatchingIDOnly, boolean disableNewChilds) throws ConfigurationException {
        return mergeConfiguration(cfg2, overwrite, idAttributes, useFirstMatchingIDOnly, disableNewChilds, null);
    }

    /**
     * With this method, the "types" (body) are ignored. Attributes of the second configuration are added;
     * attributes already existing in this configuration are only replaced if <code>overwrite</code> is true.
     *
     * @param cfg2             The configuration that should be loaded in addition to the existing one
     * @param overwrite        Indicates if the attributes already defined should be overwritten with the
     *                         values of cfg2 if true or otherwise be kept.
     * @param idAttributes     The attributes the treenodes are distinguished by if several treenodes with the same
     *                         name exist.
     * @param disableNewChilds disable new childs
     * @param idExcludes       child's name to be excluded if parents shall be merged
     * @return boolean indicating if there has been merge operations
     * @throws ConfigurationException if a child configuration is ambiguous
     */
    public boolean mergeConfiguration(ConfigurationElement cfg2, boolean overwrite,
                                      String[] idAttributes, boolean useFirstMatchingIDOnly,
                                      boolean disableNewChilds,
                                      String[] idExcludes)
            throws ConfigurationException {
        // The limit of the element this is called on governs the whole merge; nested merges
        // receive it as an argument and do not read their own setting.
        int maxDepth = getMaxMergeDepth();

        return _mergeConfiguration(cfg2, overwrite, idAttributes, useFirstMatchingIDOnly, disableNewChilds, idExcludes, 0, maxDepth);
    }

    /**
     * Copies cfg2's attributes into this node, then walks cfg2's children: each is skipped if
     * excluded by name, merged recursively into matching existing children, or added to this
     * node's children. Added children are cfg2's own objects, not copies, and copied attribute
     * values are cfg2's own Vectors, so later changes to them show in both trees. Returns true
     * when any attribute was copied or any child was added or changed.
     */
    private boolean _mergeConfiguration(ConfigurationElement cfg2, boolean overwrite,
                                        String[] idAttributes, boolean useFirstMatchingIDOnly,
                                        boolean disableNewChilds,
                                        String[] idExcludes,
                                        int currentDepth,
                                        int maxDepth)
            throws ConfigurationException {
        boolean changed = false;

        if (cfg2 == null) {
            return changed;
        }

        // stop descending once the maximum merge depth is exceeded
        if (++currentDepth > maxDepth) {
            // This call counts as level 1: with maxDepth 1 only this node's attributes are merged
            // and missing children added, while recursive calls into existing children return at
            // once; with maxDepth 0 nothing is merged.
            return changed;
        }

        Hashtable attributes = cfg2.attributes;
        for (Iterator keys = attributes.keySet()
                .iterator(); keys.hasNext(); ) {
            String name = keys.next()
                    .toString();
            // Existing names are found ignoring case; with overwrite false they keep their values,
            // with overwrite true they are replaced and take cfg2's spelling. Each copy sets
            // changed even when the values are equal.
            if (overwrite || !checkForAttribute(name)) {
                // The Vector goes through addAttribute(String, Object), so the values are stored
                // as they are, without removeIllegalCharacters.
                Vector values = (Vector) attributes.get(new KeyString(name));
                addAttribute(name, values);
                changed = true;
            }
        }

        Vector children = cfg2.getAllChildren();
        // holds only the children present before merging, for the lookups below
        ConfigurationElement existingChildren = new ConfigurationElement();
        existingChildren.children.addAll(this.children);
        for (int i = 0; i < children.size(); i++) {
            boolean merged = false;
            ConfigurationElement childToMerge = (ConfigurationElement) children.get(i);

            // check if the child has to be excluded
            boolean mustExclude = false;
            // Exclusion compares tag names ignoring case; an excluded child is neither merged nor
            // added, and the same list applies again in nested merges.
            if (idExcludes != null) {
                for (int j = 0; j < idExcludes.length; j++) {
                    if (childToMerge.getName()
                            .equalsIgnoreCase(idExcludes[ j ])) {
                        mustExclude = true;
                        break;
                    }
                }
            }

            if (!mustExclude) {
                // This lookup sees only the children this element had before the loop, so a child
                // added from cfg2 in this same loop is never merged into.
                ConfigurationElement[] childCfgs = existingChildren.getAllChildrenWithName(childToMerge.getName());

                // With several existing children of that name, every one that areSameChilds
                // accepts is merged with childToMerge, so one incoming child can update several
                // existing ones. areSameChilds throws when no identifier has values on both sides,
                // which ends the merge with the changes made so far kept.
                if (childCfgs.length > 1) { // more than one child with the same name was found
                    // so the children are distinguished by the id attributes
                    for (int i2 = 0; i2 < childCfgs.length; i2++) {
                        if (areSameChilds(childCfgs[ i2 ],
                                childToMerge,
                                idAttributes,
                                useFirstMatchingIDOnly)) {
                            boolean c = childCfgs[ i2 ]._mergeConfiguration(childToMerge, overwrite,
                                    idAttributes, useFirstMatchingIDOnly,
                                    disableNewChilds,
                                    idExcludes,
                                    currentDepth, maxDepth);
                            changed |= c;
                            merged = true;
                        }
                    }

                    // It the same tree element cannot be found within counterpart add all subtree elements
                    if (!merged) {
                        if (disableNewChilds) {
                            addChildSetDisabled(childToMerge); // Disable/exclude subtree elements
                        } else {
                            addChild(childToMerge); // Add all subtree elements
                        }
                        changed = true;
                    }
                    // at most one node with same name found, so merge with it or add the child
                } else {
                    // With exactly one existing child of that name the two are merged without any
                    // identifier check, so two incoming children of that name both merge into that
                    // one child.
                    if ((childCfgs.length > 0) && (childCfgs[0] != null)) {
                        boolean c = childCfgs[0]._mergeConfiguration(childToMerge, overwrite,
                                idAttributes, useFirstMatchingIDOnly,
                                disableNewChilds,
                                idExcludes,
                                currentDepth, maxDepth);
                        changed |= c;
                    } else {
                        if (disableNewChilds) {
                            addChildSetDisabled(childToMerge);
                        } else {
                            addChild(childToMerge);
                        }
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Checks whether the configuration or some of it attribute contains non-ASCII chars.
     *
     * @return true if at least one non-ASCII char is found
     */
    boolean containsNonASCIIChars() {
        // Walks this node and all descendants, testing tag names, attribute names and every
        // attribute value with StringTool.containsNonASCIIChars, and stops at the first hit.
        // Reading the values records each visited attribute as requested.
        return _containsNonASCIIChars(this);
    }

    // Recursive method for checking non-ASCII chars in configurations
    private boolean _containsNonASCIIChars(ConfigurationElement ce) {
        if (StringTool.containsNonASCIIChars(ce.getName())) {
            return true;
        }

        Enumeration en = ce.getAttributes();
        while (en.hasMoreElements()) {
            String attributeName = ((KeyString) en.nextElement()).toString();

            if (StringTool.containsNonASCIIChars(attributeName)) {
                return true;
            }

            String[] attributeValues = new String[ 0 ];
            try {
                // A read failure is ignored and leaves that attribute's values unchecked.
                attributeValues = ce.getAttributeAsStringArray(attributeName);
            } catch (Exception e) {
            }
            for (int i = 0; i < attributeValues.length; i++) {
                if (StringTool.containsNonASCIIChars(attributeValues[ i ])) {
                    return true;
                }
            }
        }

        Vector childs = ce.getAllChildren();
        if (childs != null && childs.size() > 0) {
            for (int i = 0; i < childs.size(); i++) {
                if (_containsNonASCIIChars((ConfigurationElement) childs.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method iterates over the whole configuration tree and replaces all
     * element names, attribute keys and attribute comment keys which are found
     * as keys in the name map by the mapped value. Attribute keys are only
     * replaced if the new key does not exist yet.
     *
     * @param nameMap The map containing the names to be replaced and their new names
     */
    @SuppressWarnings("unchecked")
    public void correctConfigurationNames(Map nameMap) {
        // Renames depth-first: this node's tag name, then all children, then this node's attribute
        // keys and comment keys. Lookups in nameMap use the map's own key equality, so for an
        // ordinary String-keyed map case matters even though attribute keys otherwise ignore it.
        // With {"host" -> "hostName"}, attribute "host" moves to "hostName" with its values,
        // unless an attribute of that name in any case exists, in which case "host" stays. Tag
        // names are set without fixTagName; a null or empty map changes nothing.
        if ((nameMap == null) || (nameMap.isEmpty())) {
            return;
        }

        Object o = nameMap.get(this.getName());
        if (o != null) {
            this.setName((String) o);
        }

        // check children
        Vector childs = getAllChildren();
        if (childs != null && childs.size() > 0) {
            for (int i = 0; i < childs.size(); i++) {
                ((ConfigurationElement) childs.get(i)).correctConfigurationNames(nameMap);
            }
        }

        // check attributes
        Enumeration en = this.attributes.keys();
        while (en.hasMoreElements()) {
            KeyString attributeKey = (KeyString) en.nextElement();
            String attributeName = attributeKey.toString();
            String nameMapValue = (String) nameMap.get(attributeName);

            if ((nameMapValue != null) &&
                    !checkHashtableForKeyString(this.attributes, nameMapValue)) {
                // The new name is appended to the order list and the old spelling removed, so a
                // renamed attribute moves to the last position in
                // getAttributeNamesInOriginalOrder.
                this.attributes.put(new KeyString(nameMapValue), this.attributes.get(attributeKey));

                this.originalAttributeKeys.add(nameMapValue);
                this.attributes.remove(attributeKey);
                this.originalAttributeKeys.remove(attributeName);
            }
        }

        // check attributeComments
        en = this.attributeComments.keys();
        while (en.hasMoreElements()) {
            KeyString attributeKey = (KeyString) en.nextElement();
            String attributeName = attributeKey.toString();
            String nameMapValue = (String) nameMap.get(attributeName);

            if ((nameMapValue != null) &&
                    !checkHashtableForKeyString(this.attributeComments, nameMapValue)) {
                // Comments are renamed the same way; there is no order list to update for them.
                this.attributeComments.put(new KeyString(nameMapValue),
                        this.attributeComments.get(attributeKey));

                this.attributeComments.remove(attributeKey);
            }
        }

    }

    @SuppressWarnings("unchecked")
    private boolean checkHashtableForKeyString(Hashtable hashTable, String key) {
        String lowerCaseKey = key.toLowerCase();
        Enumeration en = hashTable.keys();
        while (en.hasMoreElements()) {
            if (((KeyString) en.nextElement()).getLCaseKey()
                    .equals(lowerCaseKey)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Return whether child nodes are the same in the sense of the given id attributes.
     *
     * @param childCfg           The first child node.
     * @param childToMerge       The second child node.
     * @param ids                An array of id attribute names the merge operation shall be based on.
     * @param useFirstMatchingIDOnly Stop at the first id attribute found in both nodes.
     * @return true if the child nodes are the same false otherwise.
     * @throws ConfigurationException if no id attribute is given or none exists in both nodes
     */
    private boolean areSameChilds(ConfigurationElement childCfg,
                                  ConfigurationElement childToMerge,
                                  String[] ids,
                                  boolean useFirstMatchingIDOnly)
            throws ConfigurationException {
        // Children whose tag names differ, ignoring case, are never the same. Otherwise each
        // identifier spec yields a value for both children, and the first spec whose values are
        // non-empty on both sides and equal ignoring case makes them the same. A spec whose values
        // differ counts as found, and with useFirstMatchingIDOnly the search then ends with false.
        // If no spec has values on both sides, ConfigurationException is thrown; a null or empty
        // spec array throws as well.
        if (!childCfg.getName()
                .toLowerCase()
                .equals(childToMerge.getName()
                        .toLowerCase())) {
            return false;
        }

        // at least one id attribute is required
        if ((ids != null) && (ids.length >= 1)) {
            boolean foundID = false;
            for (int i = 0; i < ids.length; i++) {
                String chName = "";
                String chTMName = "";

                // GRPOUPING - built 'name' from multiple attribute of child
                if (ids[ i ].indexOf('&') != -1) {
                    // A spec containing '&' joins several attributes: for "host&port", children
                    // with host "A", port "80" and host "a", port "80" give "A&80" and "a&80",
                    // which match ignoring case. If any part is missing or empty on either side,
                    // both values become null and the spec counts as absent. Each part is read
                    // with a default of "", which records it as requested.
                    String id = ids[ i ];
                    // normal grouping
                    while (!id.equals("")) {
                        int p = id.indexOf('&');
                        String c1 = childCfg.getStringValue(
                                id.substring(0, (p == -1) ? id.length() : p), "");
                        String c2 = childToMerge.getStringValue(
                                id.substring(0, (p == -1) ? id.length() : p), "");

                        if (c1.equals("") || c2.equals("")) {
                            chName = null;
                            chTMName = null;
                            break;
                        }

                        chName += (chName.equals("") ? "" : "&") + c1;
                        chTMName += (chTMName.equals("") ? "" : "&") + c2;
                        if (p == -1) {
                            id = "";
                        } else {
                            id = id.substring(p + 1);
                        }
                    }
                } else {
                    //multiple xml-tags
                    if ((ids[ i ].indexOf('{') != -1) &&
                            (ids[ i ].indexOf('}') != -1) &&
                            (ids[ i ].indexOf("->") != -1)) {
                        // A spec of the form "{sub->attr}" compares children through their
                        // sub-elements: the values of attr in each child named sub are joined with
                        // ",", and the sub-elements are joined with "&". For two "alias"
                        // sub-elements whose value attributes are "x" and "y", "{alias->value}"
                        // gives "x&y". A sub-element without attr throws from
                        // getAttributeAsString. The '&' test comes first, so a spec containing '&'
                        // is always read as a grouping.
                        String subChildName =
                                ids[ i ].substring(ids[ i ].indexOf('{') + 1,
                                        ids[ i ].indexOf("->"));
                        String subChildAttribute =
                                ids[ i ].substring(ids[ i ].indexOf("->") + 2,
                                        ids[ i ].indexOf('}'));

                        // no grouping for multiple child - add all attribute values to name
                        ConfigurationElement[] subChilds = childCfg.getAllChildrenWithName(subChildName);
                        if (subChilds != null) {
                            for (int xi = 0; xi < subChilds.length; xi++) {
                                String vv =
                                        subChilds[ xi ].getAttributeAsString(subChildAttribute, ",");
                                chName += (chName.equals("") ? "" : "&") + ((vv == null) ? "" : vv);
                            }
                        }
                        // now for the values for childToMerge
                        subChilds = childToMerge.getAllChildrenWithName(subChildName);
                        if (subChilds != null) {
                            for (int xi = 0; xi < subChilds.length; xi++) {
                                String vv =
                                        subChilds[ xi ].getAttributeAsString(subChildAttribute, ",");
                                chTMName += (chTMName.equals("") ? "" : "&") + ((vv == null) ? "" : vv);
                            }
                        }

                    } else {
                        // normal case
                        chName = childCfg.getStringValue(ids[ i ], null);
                        // A plain spec is one attribute name; a missing attribute gives null on
                        // that side, so the spec counts as absent.
                        chTMName = childToMerge.getStringValue(ids[ i ], null);
                    }
                }
                // Only specs with non-empty values on both sides take part, so an identifier
                // missing on one child does not stop a later spec from deciding.
                if ((chName != null) && !chName.equals("") && (chTMName != null) &&
                        !chTMName.equals("")) {
                    if (chName.toLowerCase()
                            .equals(chTMName.toLowerCase())) {
                        return true;
                    } else {
                        // remember that an id attribute exists in both nodes
                        if (!foundID) {
                            foundID = true;
                            if (useFirstMatchingIDOnly) {
                                break;
                            }
                        }
                    }
                }
            }

            // if there are multiple treenodes with same name and NONE of the
            // identifying attributes idAttributes exists identification is not possible
            if (!foundID) {
                // The message lists every spec tried, e.g. "[name, alias]", after the path of the
                // existing child.
                StringBuffer b = new StringBuffer("[" + ids[ 0 ]);
                for (int i = 1; i < ids.length; i++) {
                    b.append(", " + ids[ i ]);
                }

                throw new ConfigurationException(
                        "Can't merge configuration. " +
                                "Ambiguous child, because no identifier attribute was found." + " " +
                                childCfg.getPathToRoot() + " " + b.toString() + "]");
            }
        } else {
            throw new ConfigurationException("Invalid id attribute specified (null)");
        }
        return false;
    }

    boolean isUseCRBetweenAttributes() {
        return this.useCRBetweenAttributes;
    }

    /**
     * Stored for output settings; this class only hands it back through isUseCRBetweenAttributes.
     */
    public void setUseCRBetweenAttributes(boolean useCRBetweenAttributes) {
        this.useCRBetweenAttributes = useCRBetweenAttributes;
    }

    int getMaxAttributeLineLength() {
        return this.maxAttributeLineLength;
    }

    public void setMaxAttributeLineLength(int maxAttributeLineLength) {
        this.maxAttributeLineLength = maxAttributeLineLength;
    }

    public String getCharacterEncoding() {
        return this.characterEncoding;
    }

    public void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    private int getMaxMergeDepth() {
        return this.maxMergeDepth;
    }

    /**
     * Set on the element whose mergeConfiguration is called: with 2, that node and its existing
     * children are merged, while existing grandchildren are no longer merged into.
     */
    public void setMaxMergeDepth(int maxMergeDepth) {
        this.maxMergeDepth = maxMergeDepth;
    }

    /**
     * Removes all transient elements from child's list.
     */
    void removeTransientChilds() {
        // Walks the live child list: a child whose TRANSIENT attribute reads "true" is removed
        // with its whole subtree, otherwise the walk recurses into it. The attribute is read
        // through getBooleanValue, so it is recorded as requested on each child.
        Vector<ConfigurationElement> allChilds = getAllChildren();

        for (int j = 0; j < allChilds.size(); j++) {
            ConfigurationElement child = allChilds.get(j);

            try {
                if (child.getBooleanValue(TRANSIENT_KEY, false)) {
                    removeChild(child);
                    // the next child has moved to index j
                    j--;
                } else {
                    child.removeTransientChilds();
                }
            } catch (ConfigurationException ce) {
                // A TRANSIENT value other than "true" or "false" lands here; the child stays and
                // its own children are still checked.
                child.removeTransientChilds();
            }
        }
    }

    /**
     * Removes some characters, which cause problems with XML parsing.
     *
     * @param value string to be cleaned
     * @return result string
     */
    private String removeIllegalCharacters(String value) {
        // Drops every character below 0x20, including tab, line feed and carriage return, as well
        // as 0x7F and 0xFF; all others are kept in order, so "a\tb\r\n" becomes "ab". A null value
        // is returned as null.
        StringBuffer sb = new StringBuffer();
        if (value == null) {
            return null;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            if (c < 0x20) {
                continue;
            }
            if (c == 0x7F) {
                continue;
            }
            if (c == 0xFF) {
                continue;
            }
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Enable / disable counting of requested attributes for this element and all its children.
     * @param enabled
     */
    public final void setRequestedAttributesEnabled(boolean enabled) {
        // Sets the flag on this node and on every descendant present now; children added later
        // keep their own setting. Disabling does not clear names already recorded.
        requestedAttributesEnabled = enabled;
        if (!children.isEmpty()) 
        {
        	for(Iterator iterator = children.iterator(); iterator.hasNext();) {
        		ConfigurationElement child = (ConfigurationElement)iterator.next(); 
        		child.setRequestedAttributesEnabled(enabled);
        	}
        }
    }

    /**
     * Orders keys by their stored spelling with String.compareTo, so the order is case-sensitive
     * even though the keys compare equal ignoring case; null sorts first.
     */
    private class KeyStringComparator
            implements Comparator<KeyString> {
        @Override
        public int compare(KeyString o1, KeyString o2) {
            if (o1 == o2) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }

            return o1.toString()
                    .compareTo(o2.toString());
        }
    }

    /**
     * Map key that compares and hashes by its lower-cased text while keeping the original spelling
     * for output, which gives the attribute tables their case-insensitive lookups. equals also
     * accepts a String of any case, but String.equals never accepts a KeyString, so the match
     * works in one direction only; the table lookups here pass a KeyString. A null key throws
     * NullPointerException in the constructor.
     */
    private class KeyString
            implements Serializable {
        private static final long serialVersionUID = -7542367058618325393L;
        private String key;
        /**
         * Not serialized; after deserialization it is null and getLCaseKey, which equals and
         * hashCode go through, recomputes it on first use.
         */
        private transient String lowerCaseKey;

        private KeyString(String key) {
            this.key = key;
            this.lowerCaseKey = key.toLowerCase();
        }

        public String getLCaseKey() {
            if (this.lowerCaseKey == null) {
                this.lowerCaseKey = this.key.toLowerCase();
            }

            return this.lowerCaseKey;
        }

        @Override
        public final boolean equals(Object anObject) {
            if (this == anObject) {
                return true;
            }
            if (anObject instanceof KeyString) {
                return getLCaseKey().equals(((KeyString) anObject).getLCaseKey());
            }
            if (anObject instanceof String) {
                return getLCaseKey().equals(((String) anObject).toLowerCase());
            }

            return false;
        }

        @Override
        public final int hashCode() {
            // Hashing the lower-cased text keeps hashCode consistent with the case-insensitive
            // equals, so "Port" and "port" land in the same bucket.
            return getLCaseKey().hashCode();
        }

        @Override
        public final String toString() {
            return this.key;
        }
    }
}
