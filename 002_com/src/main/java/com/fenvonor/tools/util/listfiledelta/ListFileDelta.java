/*
 * Command-line tool that reads two text files line by line and removes from one list every line
 * found in the other. It then writes the remaining lines to a third file. The lists are raw
 * Vectors of Strings, and counts and progress go to standard output.
 */
package com.fenvonor.tools.util.listfiledelta;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.Vector;

public class ListFileDelta {

    private static Vector readList(File file)
    throws Exception
    {
        Vector returnVector = new Vector();

        BufferedReader reader = new BufferedReader(new FileReader(file));

        String line = null;
        while((line = reader.readLine()) != null)
        {
            returnVector.add(line);
        }

        reader.close();

        System.out.println(returnVector.size() + " lines read from " + file.getAbsolutePath());

        return returnVector;
    }

    private static void writeList(Vector list, File file)
    throws Exception
    {
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));

        Iterator it = list.iterator();
        while(it.hasNext())
        {
            // Every line, including the last, ends with a plain \n whatever the platform line
            // separator is.
            writer.write(((String)it.next()) + "\n");
        }

        writer.close();

        System.out.println(list.size() + " lines written to " + file.getAbsolutePath());
    }

    /**
     * Vector.remove(Object) drops only the first equal element per call. So target [a, a, b] minus
     * [a] gives [a, b], and duplicates survive.
     */
    private static void remove(Vector target, Vector toRemove)
    {
        Iterator it = toRemove.iterator();
        while(it.hasNext())
        {
            target.remove(it.next());
        }
    }

    public static void main(String[] args)
    {
        if(args.length != 3)
        {
            System.err.println("Usage ListFileDelta <listFile1> <listFile2> <outputFile>");
            // Exits with status 1 before any file is opened.
            System.exit(1);
        }

        try
        {
            Vector list1 = readList(new File(args[0]));
            Vector list2 = readList(new File(args[1]));

            // Only a strictly larger list1 is reduced. When both lists have the same size, the
            // else branch removes list1's lines from list2.
            if(list1.size() > list2.size())
            {
                remove(list1, list2);
                writeList(list1, new File(args[2]));
            }
            else
            {
                remove(list2, list1);
                writeList(list2, new File(args[2]));
            }

            System.out.println("Finished!");
        }
        catch(Exception e)
        {
            System.err.println("Failed!");
            e.printStackTrace();
        }
    }
}
