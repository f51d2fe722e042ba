/*
 * Reads the properties file named by the first argument and writes the file named by the second,
 * one "set" line per property, with the optional third argument prefixed to each key. Forward
 * slashes in values become backslashes, and lines come in the order the Properties enumeration
 * gives.
 */
package com.fenvonor.tools.util.props.util;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

/**
 *
 *
 * converts the given properties-file to an batch, that is setting the variables.
 *
 */
public class Prop2Env {

    public static void mainBody(String[] args) throws Exception {
        if (args.length < 2)
        {
            System.out.println("argument: <propertyfile_in> <output_batchfile> [KeyPrefix]");
            System.exit(-1);
        }

        InputStream in = new FileInputStream(args[0]);
        try
        {
            Properties properties = new Properties();
            properties.load(in);
            // A prefix is used only when exactly three arguments are given; four or more leave it
            // empty.
            String keyPrefix = args.length == 3 ? args[2] : "";

            Writer out = new BufferedWriter(new FileWriter(args[1]));
            try
            {
                Enumeration en = properties.keys();
                while (en.hasMoreElements())
                {
                    String key = (String)en.nextElement();
                    String value = "" + properties.getProperty(key);
                    //replace slash
                    value = value.replace('/', '\\');
                    // With prefix "APP_", key "dir" and value "c:/tmp", this writes "set
                    // APP_dir=c:\tmp".
                    out.write("set " + keyPrefix + key + "=" + value +"\n");
                }
            } finally
            {
                out.close();
            }

        } finally
        {
            in.close();
        }

    }

    public static void main(String[] args) {
        try {
            mainBody(args);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure exits with status 1.
            System.exit(1);
        }
    }

}
