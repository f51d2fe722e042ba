package com.fenvonor.tools.control.log.mapping;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.LockInfo;
import java.lang.management.MonitorInfo;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipInputStream;

/**
 * This class maps the names of the classes and methods back to their
 * original names from a mapping resource.
 */
public class StackTraceMapper
{
    /**
     * The line separator of stack traces.
     */
    private static final String newline = "\n";

    /**
     * @param object the object to produce a stack trace for including the throwable.
     * @return the string containing the stack trace.
     */
    public static String stackTraceOf(final Throwable object)
    {
        // Mappings are loaded on first use. After a failed load, loaded stays false and the
        // unmapped trace is returned.
        if(classMappings==null)
        {
            load();
        }
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The trace is printed into memory so its text can be rewritten line by line.
        object.printStackTrace(new PrintStream(stream));
        if(!loaded)
        {
            return(stream.toString());
        }
        else
        {
            return(mapTraceText(stream.toString()));
        }
    }

    /**
     * Resetting the class mappings.
     */
    public static void reset()
    {
        // After reset, the next call to any mapping method loads the default resource again.
        classMappings=null;
        loaded=false;
    }

    /**
     * @return the number of mapped classes
     */
    public static int mappedClassCount()
    {
        if(classMappings==null)
        {
            load();
        }
        return(classMappings.size());
    }
    
    /**
     * @param text the text of the stack trace for which all mapped
     *    names are changed.
     * @return the result with for example a mapped method name.
     */
    public static String mapTraceText(final String text)
    {
        if(classMappings==null)
        {
            load();
        }
        // StringTokenizer skips empty tokens, so blank lines are dropped, and every output line,
        // including the last, ends with "\n". The text must contain a character other than a
        // newline, or nextToken throws.
        final StringTokenizer tokenizer = new StringTokenizer(text,newline,false);
        // The first line is copied without mapping.
        String result=tokenizer.nextToken()+newline;
        while(tokenizer.hasMoreTokens())
        {
            String token=tokenizer.nextToken();
            if(token.trim().startsWith("at "))
            {
                /**
                 * This is the normal case where the line is a stack
                 * entry to a method.
                 */
                token=mapStackLine(token);
            }
            else if(token.indexOf(": ")!=-1)
            {
                // For a line such as "a.b: message", the text before the first ": " is looked up
                // as a class name and replaced.
                final String className = token.substring(0,token.indexOf(": "));
                if(classMappings.containsKey(className))
                {
                    final String mapedClassName = classMappings.get(className).className;
                    token=mapedClassName+token.substring(token.indexOf(": "));
                }
                final String causedBy="Caused by: ";
                final int position = token.indexOf(causedBy);
                if(position!=-1)
                {
                    // The cause class name ends at the next ": " after the marker, or at the end
                    // of the line when the cause has no message.
                    final int start = position+causedBy.length();
                    int end = token.indexOf(": ",start);
                    if(end==-1)
                    {
                        end = token.length();
                    }
                    final String causedClassName = token.substring(start,end);
                    if(classMappings.containsKey(causedClassName))
                    {
                        final String mappedCausedClassName = classMappings.get(causedClassName).className;
                        token = token.substring(0,start)+
                            mappedCausedClassName+
                            token.substring(end);
                    }
                }
            }
            else if(classMappings.containsKey(token))
            {
                // A line that is exactly a mapped class name, with no surrounding whitespace, is
                // replaced as a whole.
                token=classMappings.get(token).className;
            }
            result+=token+newline;
        }
        return(result);
    }
    
    /**
     * Mapping the name of the file in the java files as well.
     * 
     * @param line the stack trace line of a method call
     * @return the mapped line
     */
    public static String mapStackLine(final String line)
    {
        if(classMappings==null)
        {
            load();
        }
        // Example: with a.b mapped to com.x.Foo and method c to run, a tab plus "at
        // a.b.c(c.java:12)" becomes a tab plus "at com.x.Foo.run(Foo.java:12)". Lines without
        // ".java", without "(" or without a dot before it stay unchanged.
        final String trimmedLine = line.trim();
        final String javaFile = ".java";
        final int javaPosition = trimmedLine.toLowerCase().lastIndexOf(javaFile);
        if(javaPosition==-1)
        {
            return(line);
        }
        final int bracket = trimmedLine.indexOf('(');
        if(bracket==-1)
        {
            return(line);
        }
        final int methodDot = trimmedLine.substring(0,bracket).lastIndexOf('.');
        if(methodDot==-1)
        {
            return(line);
        }
        // This assumes the trimmed line starts with the three characters "at ".
        final String className = trimmedLine.substring(3,methodDot).trim();
        if(classMappings.containsKey(className))
        {
            final String methodName = trimmedLine.substring(methodDot+1,bracket);
            final ClassMapping mapping = classMappings.get(className);
            final String mappedClass = mapping.className;
            final String name = mappedClass.substring(mappedClass.lastIndexOf('.')+1);
            String mappedMethodName = mapping.methodNames.get(methodName);
            if(mappedMethodName==null)
            {
                /**
                 * If we can not find the method we simply use the 
                 * non changed name.
                 */
                mappedMethodName=methodName;
            }
            // Leading whitespace becomes a single tab, and the file name becomes the simple name
            // of the mapped class. Everything from ".java" on, the line number included, is kept
            // with its original case.
            return("\tat "+mappedClass+"."+mappedMethodName+"("+name+trimmedLine.substring(javaPosition));
        }
        else
        {
            return(line);
        }
    }

    /**
     * Mapping the stack trace element from the original name.
     * 
     * @param element original stack trace element
     * @return the mapped one if a map is available.
     */
    public static StackTraceElement mapElement(final StackTraceElement element)
    {
        if(classMappings==null)
        {
            load();
        }
        if(classMappings.containsKey(element.getClassName()))
        {
            String fileName;
            final ClassMapping mapping = classMappings.get(element.getClassName());
            String methodName = element.getMethodName();
            // Unknown method names and the line number are kept as they are.
            if(mapping.methodNames.containsKey(methodName))
            {
                methodName = mapping.methodNames.get(methodName);
            }
            fileName=element.getFileName();
            // Null file names and names not ending in ".java" are kept.
            if(fileName!=null && fileName.toLowerCase().endsWith(".java"))
            {
                fileName=StringTool.getStringBeforeFirst(fileName, '.');
                if(element.getClassName().indexOf(fileName)!=-1)
                {
                    fileName=StringTool.getStringAfterLast(mapping.className, '.')+".java";
                }
            }
            return(new StackTraceElement(mapping.className,methodName,fileName,element.getLineNumber()));
        }
        return(element);
    }

    /**
     * Mapping the lock information.
     * 
     * @param info the info
     * @return the mapped info
     */
    public static LockInfo mapLockInfo(final LockInfo info)
    {
        if(classMappings==null)
        {
            load();
        }
        final String className = info.getClassName();
        if(classMappings.containsKey(className))
        {
            final ClassMapping mapping = classMappings.get(className);
            // The identity hash code is kept, so the mapped lock still refers to the same object.
            return(new LockInfo(mapping.className, info.getIdentityHashCode()));
        }
        else
        {
            return(info);
        }
    }
  
    /**
     * Mapping the maonitor information.
     * 
     * @param info the monitor information
     * @return the mapped information
     */
    public static MonitorInfo mapMonitorInfo(final MonitorInfo info)
    {
        if(classMappings==null)
        {
            load();
        }
        final String className = info.getClassName();
        if(classMappings.containsKey(className))
        {
            final ClassMapping mapping = classMappings.get(className);
            // The locked frame is mapped too, so the monitor's class and frame agree.
            return(new MonitorInfo(mapping.className, 
                    info.getIdentityHashCode(), 
                    info.getLockedStackDepth(), 
                    info.getLockedStackFrame()==null ? null : mapElement(info.getLockedStackFrame())));
        }
        else
        {
            return(info);
        }
    }
  
    /**
     * True once the mappings have been loaded.
     */
    private static boolean loaded=false;

    /**
     * The class mappings keyed by the mapped class name.
     */
    private static Map<String,ClassMapping> classMappings=null;

    /**
     * This method loads the class mappings from the default resource.
     */
    public static void load()
    {
        loadFrom("com/fenvonor/resources/tools/swing/screen.gif");
    }
    
    /**
     * This method loads the class mappings from the given resource.
     * 
     * @param name the name of the resource that we would like to get the mappings from
     */
    public static void loadFrom(final String name)
    {
        // The map is replaced first, so earlier entries are lost even when loading fails. loaded
        // is only ever set here, and only reset clears it.
        classMappings = new Hashtable<String,ClassMapping>();
        // A null name leaves an empty map and does not change loaded.
        if(name==null)
        {
            return;
        }
        try
        {
            try (BufferedReader reader = openResource(name)) 
            {
                String line = null;
                // When ready is true, line already holds a "Class: " line read while scanning the
                // previous class body. It is parsed without reading another line.
                for(boolean ready=false; ready==true || (line = reader.readLine()) != null;)
                {
                    ready=false;
                    if (line != null)
                    {
                        line = line.trim();
                        if (line.startsWith("Class: "))
                        { 
                            // Expected format: "Class: [public |private |protected ][abstract
                            // ]original<tab>...<tab>mapped". The original ends at the first tab
                            // and the mapped name follows the last tab.
                            line = line.substring(line.indexOf(' ')+1).trim();

                            if (line.startsWith("public"))
                            {
                                line = line.substring(line.indexOf(" ") + 1);
                            }
                            else if (line.startsWith("private") || line.startsWith("protected"))
                            {
                                line = line.substring(line.indexOf(" ") + 1);
                            }
                            if (line.startsWith("abstract"))
                            {
                                line = line.substring(line.indexOf(" ") + 1);
                            }
                        
                            final String orignalName = line.substring(0,line.indexOf("\t")).trim();
                            String mappedName = line.substring(line.lastIndexOf("\t")+1).trim();

                            // The marker NameNotChanged means the class has the same name in both
                            // forms.
                            if (mappedName.equals("NameNotChanged"))
                            {
                                mappedName = orignalName;
                            }
                            final ClassMapping mapping = new ClassMapping(orignalName);
                            
                            // A class body ends at end of input, at a blank line, at the next
                            // "Class: " line, or after its method list.
                            for(boolean done=false; done==false; )
                            {
                                line = reader.readLine();
                                if (line == null)
                                {
                                    done = true;
                                }
                                else 
                                {
                                    if (line.startsWith("Class: "))
                                    {
                                        ready = true;
                                        done = true;
                                    }
                                    else if ("".equals(line.trim()))
                                    {
                                        done = true;
                                    }
                                    else if(line.trim().startsWith("MethodsOf:"))
                                    {
                                        // Method lines start with two tabs. For example, two tabs
                                        // plus "public void run(int)", a tab, "=>", a tab and "c"
                                        // maps c to run. The line that stops this loop is consumed
                                        // and not parsed again.
                                        for(line = reader.readLine();
                                            line!=null && line.startsWith("\t\t");
                                            line = reader.readLine())
                                        {
                                            if(line.indexOf("\t=>\t")!=-1)
                                            {
                                                final String newName = line.substring(line.indexOf("\t=>\t")+4).trim();
                                                final String oldName = line.substring(0,line.lastIndexOf('(')); 
                                                final String oldSignature = oldName.substring(oldName.lastIndexOf(" ")+1);
                                                // Overloads sharing one mapped name stay unmapped.
                                                // The first entry maps c to run, and a second entry
                                                // resets c to c.
                                                if(!mapping.methodNames.containsKey(newName))
                                                {
                                                    mapping.methodNames.put(newName, oldSignature);
                                                }
                                                else
                                                {
                                                    /**
                                                     * Now we map from the non changed
                                                     * name to itself to avoid problems
                                                     * later.
                                                     */
                                                    mapping.methodNames.put(newName, newName);
                                                }
                                            }
                                        }
                                        /**
                                         * The end of the method list ends the class entry.
                                         */
                                        done = true;
                                    }
                                }
                            }
                            // Entries are keyed by the mapped name, so a later class with the same
                            // mapped name replaces the earlier one.
                            classMappings.put(mappedName,mapping);
                        }
                    }
                }
                // loaded is set only after the whole resource has been read. An exception part way
                // through leaves the entries read so far in the map.
                loaded=true;
            }
        }
        catch(final FileNotFoundException exception)
        {
            /**
             * A missing mapping resource is ignored.
             */
        }
        catch(final Exception exception)
        {
            logger.error("unable to load screen resource:" + exception);
        }
    }
  
    /**
     * The class mapping with the original class name and a hash map
     * from the mapped method names to the original method names.
     */
    private static class ClassMapping
    {
        /**
         * The class name.
         */
        final String className;

        /**
         * The method names.
         */
        final Map<String,String> methodNames;
        
        /**
         * @param clazz the original class name of the mapping where the
         *   method names are added progressively.
         */
        ClassMapping(final String clazz)
        {
            className=clazz;
            methodNames = new Hashtable<String,String>();
        }
        
        /**
         * @return the mapping as a string.
         */
        @Override
        public String toString()
        {
            return("\""+className+"\"\n\tMethods:\n"+StringTool.createString(methodNames)+"\n");
        }
    }
    
    /**
     * The logger of this class.
     */
    private static Logger logger = LoggerFactory.getInstance("TOOLS");

    /**
     * Opens the mapping resource. 
     *
     * @param resourceName the name of the resource
     * @return the reader for the resource from which the settings can be read
     * @throws Exception in case the resource can not be opened
     */
    private static BufferedReader openResource(final String resourceName) throws Exception
    {
        final byte[] resource = FileAccess.getResourceBytes(resourceName);
        InputStream inputStream;
        // Resources whose name ends in change.log are read as plain text. All others are decoded
        // below.
        if(resourceName.endsWith("change.log"))
        {
            inputStream=new ByteArrayInputStream(resource);
        }
        else
        {
            /**
             * The resource is an xor-encoded zip archive without its
             * leading "PK" signature.
             */
            final byte[] amended = new byte[resource.length+2];
            for(int i=0; i<resource.length; i++)
            {
                amended[i+2]=(byte)(resource[i]^0x4c);
            }
            amended[0]=(byte)'P';
            amended[1]=(byte)'K';
            final ZipInputStream zipInputStream=new ZipInputStream(new ByteArrayInputStream(amended));
            // Only the first entry of the archive is read.
            zipInputStream.getNextEntry();
            inputStream=zipInputStream;
        }
        // The reader uses the platform default charset.
        return(new BufferedReader(new InputStreamReader(inputStream)));
    }
}
