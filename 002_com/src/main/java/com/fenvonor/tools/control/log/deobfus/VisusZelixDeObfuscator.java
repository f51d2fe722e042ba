package com.fenvonor.tools.control.log.deobfus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VisusZelixDeObfuscator {


    Hashtable classChangeTable = new Hashtable();

    public VisusZelixDeObfuscator(File changeLog) throws Exception  {
        this (new FileInputStream(changeLog));
    }

    public VisusZelixDeObfuscator(InputStream changeLog) throws Exception {
        BufferedReader br;
        br = new BufferedReader(new InputStreamReader(changeLog));

        String line = br.readLine();
        while (line != null)  {
            // For "Class: public a.B\t=>\tx" the text up to the first space and one public,
            // private or protected modifier are cut. That makes oName "a.B" (up to the first tab)
            // and nName "x" (everything after "=>" and the one character following it). nName is
            // not trimmed, so trailing spaces stay in the key.
            if (line.startsWith("Class: ") && line.indexOf("=>") != -1)  {
                line = line.substring(line.indexOf(' ') + 1);
                if (line.startsWith("public") ||
                        line.startsWith("private") ||
                        line.startsWith("protected")) line = line.substring(
                                line.indexOf(" ") + 1);
                String oName = line.substring(0, line.indexOf("\t"));
                String nName = line.substring(line.indexOf("=>") + 3);
                classChangeTable.put(nName, oName);
            }
            line = br.readLine();
        }
    }

    public String deObfuscate(Throwable throwable)  {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bas);
        throwable.printStackTrace(ps);
        ps.flush();
        return deObfuscate(bas.toString());
    }

    public String deObfuscate(String theString)  {
        StringTokenizer tok = new StringTokenizer(theString, "\n", false);
        // The first line is translated like the others, and blank lines are dropped.
        String newString = "";

        while (tok.hasMoreTokens())  {
            String token = tok.nextToken();
            if (token.startsWith("\tat "))  {
                // sep is the last dot before '(', splitting class from method. With a.b mapped to
                // com.x.Foo, "\tat a.b.c(Unknown.java:12)" becomes "\tat
                // com.x.Foo.c(Foo.java:12)": the file name is rebuilt from the simple class name
                // plus the text from the last ".java" on.
                int sep = token.substring(0, token.indexOf('(')).
                            lastIndexOf('.');
                String className = token.substring(4, sep);
                if (classChangeTable.containsKey(className))  {
                    className = classChangeTable.get(className)
                            .toString();
                    token = "\tat " + className +
                            token.substring(sep, token.indexOf('(') + 1) +
                            className.substring(className.lastIndexOf('.') + 1)
                            +
                            token.substring(token.lastIndexOf(".java"));
                }
            }
            else
            if (token.indexOf(": ") != -1)  {
                // Header lines: the class name runs from after an optional "Caused by: " to the
                // next ": ", or to the line end when none follows, as in "Caused by: a.b".
                int start = token.startsWith("Caused by: ") ? 11 : 0;
                int end = token.indexOf(": ", start);
                if (end == -1)  {
                    end = token.length();
                }
                String className = token.substring(start, end);
                if (classChangeTable.containsKey(className))  {
                    className = classChangeTable.get(className)
                            .toString();
                    token = token.substring(0, start) + className + token.substring(end);
                }
                // A nested "(caused by X: ..." has X swapped the same way. Checking for a
                // following ": " first keeps substring from being given -1.
                int caused = token.indexOf("(caused by ");
                if (caused != -1 && token.indexOf(": ", caused) != -1)  {
                    className = token.substring(caused + 11,
                                            token.indexOf(": ", caused));
                    if (classChangeTable.containsKey(className))  {
                        className = classChangeTable.get(className)
                                .toString();
                        token = token.substring(0,
                                caused + 11) + className +
                                token.substring(token.indexOf(": ", caused));
                    }
                }
            }
            else  {
                // A line without ": " is taken as a bare class name, such as the header of an
                // exception with no message.
                if (classChangeTable.containsKey(token))  {
                    token = classChangeTable.get(token)
                            .toString();
                }
            }

            newString += token + "\n";
        }
        return newString;
    }

    public static void main(String[] args) throws Exception  {
                System.out.println("<stacktrace.log> <zkm.log>");
                BufferedReader in = new BufferedReader(
                                        new FileReader(new File(args[0])));
                StringBuffer sb = new StringBuffer();

                try  {
                        for(String line; (line = in.readLine()) != null;)  {
                                sb.append("\t" + line.trim() + "\n");
                            }
                    } finally  {
                        in.close();
                    }

                VisusZelixDeObfuscator deobfus =
                                new VisusZelixDeObfuscator(new File(args[1]));
                String s = deobfus.deObfuscate(sb.toString());
                System.out.println(s);
            }

}
