package com.fenvonor.tools.util.props.orderedproperties.impl.storable;

import com.fenvonor.tools.multilanguage.StorableProperties;
import com.fenvonor.tools.util.props.orderedproperties.OrderedProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Similar to @link {@link Properties}.
 *
 * Difference: keeps order of properties.
 */
public class OrderedStorableProperties extends StorableProperties implements OrderedProperties {

    /** store the last comments before an key was written */
    private List<String> lastPropertyHeader = new ArrayList<String>();
    /**
     * Order in which save writes keys. Loading keeps file order; later puts insert new keys
     * sorted.
     */
    private List<String> keyOrder = new ArrayList<String>();
    /**
     * Comment lines per key, written directly above the key on save.
     */
    private Map<String, List<String>> comments = new HashMap<String, List<String>>();
    /** used to signal, that append key instead of inserting to object*/
    private boolean isLoadingDoAppendKey = false;

    public OrderedStorableProperties()
    {
    }

    public OrderedStorableProperties(Reader reader) throws IOException
    {
        load(new BufferedReader(reader));
    }

    /**
     * Loads the properties, appending the keys in the order they are read.
     */
    @Override
    protected void load(BufferedReader reader) throws IOException {
        // While set, put appends keys in file order instead of sorting them in; finally resets it
        // even if parsing throws.
        isLoadingDoAppendKey = true;
        try
        {
            super.load(reader);
        }
        finally
        {
            isLoadingDoAppendKey = false;
        }
    }

    public String setProperty(String key, String value)
    {
        Object result = super.setProperty(key, value);
        return result != null ? result.toString() : null;
    }

    public String removeProperty(String key)
    {
        Object result = super.remove(key);
        // Removing the key from the order and from the comments keeps it from being written by
        // save.
        keyOrder.remove(key);
        comments.remove(key);
        return result != null ? result.toString() : null;
    }

    public List<String> getPropertyKeys() {
        return new ArrayList<String>(keyOrder);
    }

    public List<String> getComments(String key)
    {
        List<String> result = comments.get(key);
        // An unknown key gets a new empty list, so changing that list stores nothing.
        if( result == null )
            result = new ArrayList<String>(0);
        return result;
    }

    public void addComments(String key, List<String> addComments)
    {
        // The key must already have been put, because comment lists are only created when a key is
        // first put.
        comments.get(key).addAll(addComments);
    }

   @Override
    public void save(Writer writer) throws IOException
    {
       for (String key : keyOrder)
        {
            List<String> commentsList = getComments(key);
            for (String line : commentsList)
            {
                writer.write(line);
                writer.write('\n');
            }
            String keyConv = saveConvert(key, true, true);
            String valueConv = saveConvert(getProperty(key), false, true);
            writer.write(keyConv+ "=" + valueConv +"\n");
        }
    }

    /*
     * add to comment for the next key
     */
    @Override
    protected void loadCommentline(String line) {
        // Collected lines wait here until the next new key takes them over.
        lastPropertyHeader.add(line);
    }

    @Override
    public Object put(Object keyO, Object valueO) {
        Object result = super.put(keyO, valueO);

        String key = keyO.toString();
        // A key that is already present keeps its position and comments, and pending comment lines
        // stay for the next new key.
        if( ! keyOrder.contains(key))
        {
            put_insertNewKey(key);
            // The pending list itself is handed to the key, so a fresh one must be started for the
            // next key.
            comments.put(key, lastPropertyHeader);
            lastPropertyHeader = new ArrayList<String>();
        }
        return result;
    }

    /**
     * Try to use the namespace of the key to find a position among the keys of the same
     * namespace. Namespace is the part up to and including the last (ascii-code 46) dot ('.').
     * From the first key of that namespace (or from the start, if there is none) search the first
     * key lexicographically greater than this key and insert before it.
     *
     * @param newKey
     */
    private void put_insertNewKey(String newKey)
    {
        // Without a usable prefix match the sorted search starts at index 0.
        int addIndex = 0;
        if( ! isLoadingDoAppendKey )
        {
            int n = newKey.lastIndexOf('.');
            // A key without a dot gets an empty prefix, which every key matches, so the scan also
            // starts at 0. A leading or trailing dot skips the prefix search.
            if( n != 0 && n != newKey.length()-1)
            {
                String keyPrefix = newKey.substring(0, n+1);
                //try to find first entry with prefix
                int prefixIndex = 0;
                for (String key : keyOrder)
                {
                   if( key.startsWith(keyPrefix))
                   {
                       addIndex = prefixIndex;
                       break;
                   }
                   prefixIndex++;
                }
            }
            //insert sorted into it
            for (int i=addIndex;i<keyOrder.size();i++)
            {
                String key = keyOrder.get(i);
                // Stops at the first greater key, so equal or smaller keys move the insert point
                // further on.
                if( key.compareTo(newKey) > 0 )
                    break;
                ++addIndex;
             }
        } else
        {
            //during loading simply add: do not sort in insert
            addIndex = keyOrder.size();
        }

        // Example: with [a.x, b.a, b.c, c.z], b.b starts its search at index 1 and stops at b.c,
        // so it is inserted at index 2.
        keyOrder.add(addIndex, newKey);

    }
}
