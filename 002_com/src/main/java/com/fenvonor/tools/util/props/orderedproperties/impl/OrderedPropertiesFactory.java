package com.fenvonor.tools.util.props.orderedproperties.impl;

import com.fenvonor.tools.util.props.orderedproperties.OrderedProperties;
import com.fenvonor.tools.util.props.orderedproperties.impl.storable.OrderedStorableProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Factory to create a {@link OrderedStorableProperties}.
 * If testing is not skipped it produces additionally a {@link Properties} from the given input and compares the results.
 * This can be skipped with a JVM parameter. If not skipped it will fail if not reading exatly the same.<br/>
 *
 * The purpose: The old {@link Properties} is highly tested so we can test our new {@link OrderedStorableProperties} with it.
 * 
 *
 */
public class OrderedPropertiesFactory {

    /**
     * Starts empty; keys set later are sorted into their namespace instead of being appended.
     */
    public static OrderedProperties createOrderedProperties() {
        return new OrderedStorableProperties();
    }

    /**
     * Creates a Properties with the content of the file.
     * @see java.util.Properties#load(InputStream)
     */
    public static OrderedProperties loadOrderedProperties(File file) throws IOException {

        InputStream in = new FileInputStream(file);
        try {
            return loadOrderedProperties(in);
        } finally {
            in.close();
        }
    }

    /**
     * Creates a Properties with the content read from the URL.
     * @see java.util.Properties#load(InputStream)
     */
    public static OrderedProperties loadOrderedProperties(URL url) throws IOException {

        InputStream in = url.openStream();
        try {
            return loadOrderedProperties(in);
        } finally {
            in.close();
        }
    }

    public static OrderedProperties loadOrderedProperties(InputStream in) throws IOException {
        // same encoding as java.util.Properties#load(InputStream)
        return loadOrderedProperties(new InputStreamReader(in, "8859_1"));
    }

    /**
     * The input is read into memory once so it can be parsed twice, by the ordered parser and by
     * java.util.Properties, and the two results compared.
     */
    public static OrderedProperties loadOrderedProperties(Reader reader) throws IOException {
        String string = getString(reader);
        OrderedProperties result = new OrderedStorableProperties(new StringReader(string));
        Properties javaProperties = getAsJavaProperties(new StringReader(string));
        // Throws a RuntimeException when the two parses disagree, unless the check is switched off
        // by system property.
        assertSameContent(result, javaProperties);
        return result;
    }

    /**
     * Compare content of both {@link Properties}, and fail if not the same.<br/>
     * Can be ignored with JVM-Paraemter 
     * 
     * @param result
     * @param javaProperties
     */
    private static void assertSameContent(OrderedProperties result, Properties javaProperties)
    {
        
        // Boolean.getBoolean reads a system property; only the value "true", in any case, skips
        // the comparison.
        if( Boolean.getBoolean("jx.util.skip.assertSameContent"))
            return;
        StringBuilder errors = new StringBuilder();
        List<String> keys = result.getPropertyKeys();
        //iterate through ordered set, and find differences to java props
        Set javaKeys = javaProperties.keySet();
        // Reports keys found only by the ordered parser; the next loop covers keys it lacks and
        // values that differ.
        for (String key : keys)
        {
            if( ! javaKeys.contains(key))
            {
                errors.append("\n  parsed wrong key '" + key+"'");
            }
        }
        for(Object key : javaKeys)
        {
            String value = result.getProperty(key.toString());
            String javaValue = javaProperties.getProperty(key.toString());
            if( value == null )
            {
                errors.append("\n  missing key '" + key+"'");
            } else if( !value.equals(javaValue))
            {
                errors.append("\n  different value for key " + key +": '" + value + "' instead of '"+javaValue+"'");
            }
        }
        if( errors.length() != 0 )
        {
            // Differences are collected first so that a single exception lists every mismatch.
            throw new RuntimeException("PaserserError" + errors.toString());
        }
    }

    /*
     * from java.util.Properties for checks
     */

    private static java.util.Properties getAsJavaProperties(
            StringReader stringReader) throws IOException {
        java.util.Properties result = new java.util.Properties();
        result.load(stringReader);
        return result;
    }

    /**
     * Reads to end of stream; the reader is not closed here but by whoever opened it.
     */
    private static String getString(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buff = new char[4096];
        int len;
        while( (len = reader.read(buff)) != -1)
            sb.append( buff, 0, len);
        return sb.toString();
    }

}
