package com.fenvonor.jiveX.general.data.props;

import com.fenvonor.tools.core.util.props.PropertyReadAccess;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds string key/value pairs and converts them to and from one text of the form
 * |key=value|key=value|. Keys and values are escaped by StringCoDec, so separators inside them
 * never appear raw.
 */
public class PropertiesString implements Serializable, PropertyReadAccess {

    private static final long serialVersionUID = -8464413792317386947L;

    protected char entrySeparatorChar = '|';
    protected char keyValueSeparatorChar = '=';
    protected char wildcard;

    protected Map<String, String> map = null;

    private StringCoDec codec;

    /**
     * The wildcard must not be a digit, or StringCoDec throws. The separator fields are already
     * set by their initializers when the protected set is built here.
     */
    public PropertiesString(char wildcard) {
        map = new HashMap<>();

        char[] protectedChars = new char[] { entrySeparatorChar, keyValueSeparatorChar, wildcard };

        this.wildcard = wildcard;
        codec = new StringCoDec(protectedChars);
    }

    public PropertiesString(char wildcard, String encoded) {
        this(wildcard);
        getPropertiesFromEncodedString(encoded);
    }

    /**
     * A null value removes the key instead of storing null, so the map never holds null values.
     * Returns the previous value, or null.
     */
    public String setProperty(String key, String value) {
        if (key == null)
            throw new IllegalArgumentException("property.key not specified");
        if (value == null)
            return map.remove(key);

        return map.put(key, value);
    }

    public String getProperty(String key) {
        return map.get(key);
    }

    /**
     * This is the map's live key view, so removing from it removes properties.
     */
    public Set<String> getPropertyKeys() {
        return map.keySet();
    }

    public Iterator<String> getKeys() {
        return map.keySet().iterator();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public String toString() {
        // An empty set gives "" rather than "||". getPropertiesFromEncodedString reads both back
        // as empty.
        if (isEmpty())
            return "";

        // Entries follow HashMap iteration order and are not sorted. For example, {n=a, v=b} may
        // give "|n=a|v=b|" or "|v=b|n=a|".
        StringBuffer sb = new StringBuffer();
        sb.append(entrySeparatorChar);
        for (Iterator<String> iterator = getKeys(); iterator.hasNext();) {
            String key = iterator.next();
            String value = getProperty(key);

            sb.append(codec.encode(key));

            sb.append(keyValueSeparatorChar);

            sb.append(codec.encode(value));

            // Separators go only between entries here. With the leading and trailing ones, every
            // entry is enclosed by separators on both sides, which the query patterns rely on.
            if (iterator.hasNext()) {
                sb.append(entrySeparatorChar);
            }

        }
        sb.append(entrySeparatorChar);

        return sb.toString();
    }

    /**
     * The codec is not compared. It is derived from the compared chars. hashCode uses only fields
     * compared here, so equal objects hash equally.
     */
    public boolean equals(Object o) {
        if (!(o instanceof PropertiesString))
            return false;

        PropertiesString ps = (PropertiesString) o;

        return ((entrySeparatorChar == ps.entrySeparatorChar) && (keyValueSeparatorChar == ps.keyValueSeparatorChar)
                && (wildcard == ps.wildcard) && areEqual(map, ps.map));
    }

    /**
     * the string is expected in the following form:
     * 
     * entrySeparatorChar "encoded key" keyValueSeparatorChar "encoded value" entrySeparatorChar
     * [optional other entries, each followed by entrySeparatorChar]
     * 
     * for example:
     * 
     * |n=some_property|v=some_value| , or: |l=test\4b4d\4b4d|v=anothertest|
     * 
     * @param encoded the encoded properties; null or empty clears all properties
     */
    public void getPropertiesFromEncodedString(String encoded) {
        // Clearing happens first, so a malformed string throws with the entries before the bad one
        // already stored.
        map.clear();
        if (encoded == null || encoded.length() == 0)
            return;

        // Splitting on the raw separator is sound because an encoded '|' appears only as \7c\.
        StringTokenizer st = new StringTokenizer(encoded, entrySeparatorChar + "", false);
        while (st.hasMoreElements()) {
            String key_value = st.nextToken();
            if (key_value.length() == 0)
                continue;

            // The first '=' is the split point, since encoded keys and values contain no raw '='.
            // "k=" stores an empty string, not a removal. A repeated key keeps the last value.
            int pos = key_value.indexOf(keyValueSeparatorChar);
            if (pos < 0)
                throw new IllegalArgumentException("Wrong encoded Property - missing " + keyValueSeparatorChar
                        + " character in " + key_value);

            String key = codec.decode(key_value.substring(0, pos));
            String value = codec.decode(key_value.substring(pos + 1));

            setProperty(key, value);
        }
    }

    /**
     * creates a query pattern which searches for an entry with the given key and value,
     * surrounded by wildcards.
     * 
     * @param key the key to search for
     * @param value the value to search for
     * @return the query pattern
     */
    public String getDBFielQuery_containsDefinition(String key, String value) {
        // Because stored text encloses every entry in separators, "%|n=abc|%" (with wildcard '%')
        // matches the entry n=abc anywhere in it. A null key or value throws in encode.
        StringBuffer sb = new StringBuffer();

        sb.append(wildcard);
        sb.append(entrySeparatorChar);
        sb.append(codec.encode(key));
        sb.append(keyValueSeparatorChar);
        sb.append(codec.encode(value));
        sb.append(entrySeparatorChar);
        sb.append(wildcard);

        return sb.toString();
    }

    /**
     * creates a query pattern which search for the key of a string property.
     * The value part of the property is not checked for any value
     * 
     * @param key the key to search for
     * @return the query pattern
     */
    public String getDBFielQuery_containsKey(String key) {
        // With wildcard '%' this gives "%|n=%|%". The wildcard in the value position lets any
        // value match.
        StringBuffer sb = new StringBuffer();

        sb.append(wildcard);
        sb.append(entrySeparatorChar);
        sb.append(codec.encode(key));
        sb.append(keyValueSeparatorChar);
        sb.append(wildcard);
        sb.append(entrySeparatorChar);
        sb.append(wildcard);

        return sb.toString();
    }

    /**
     * creates a query pattern which search for the value of a string property.
     * The key part of the property is not checked for any value
     * 
     * @param value the value to search for
     * @return the query pattern
     */
    public String getDBFielQuery_containsValue(String value) {
        // With wildcard '%' this gives "%|%=v|%". The wildcard in the key position lets any key
        // match.
        StringBuffer sb = new StringBuffer();

        sb.append(wildcard);
        sb.append(entrySeparatorChar);
        sb.append(wildcard);
        sb.append(keyValueSeparatorChar);
        sb.append(codec.encode(value));
        sb.append(entrySeparatorChar);
        sb.append(wildcard);

        return sb.toString();
    }

    protected boolean areEqual(Object a, Object b) {
        return (a == b || (a != null && b != null && a.equals(b)));
    }

    @Override
    public int hashCode() {
        return entrySeparatorChar + (map == null ? 0 : map.hashCode());
    }

}
