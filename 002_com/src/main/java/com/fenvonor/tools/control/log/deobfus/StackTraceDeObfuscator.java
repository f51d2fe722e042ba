package com.fenvonor.tools.control.log.deobfus;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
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

public class StackTraceDeObfuscator {

    private static final String LF = "\n";
    private static Logger logger = LoggerFactory.getInstance("TOOLS");

    // for each obfuscated class name as key: a table entry
    private static Map<String, ChangeTableEntry> classChangeTable;
    /**
     * True only if the whole change log was read without an exception.
     */
    private static boolean changelogFound = false;
    
    private static final String JAVA_SUFFIX = ".java";

    /**
     * Without a change log, the raw printed trace is returned.
     */
    public static String getDeObfuscatedStackTrace(final Throwable theThrowable) {

        if (classChangeTable == null) {
            initClassChangeTable();
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final PrintStream theStream = new PrintStream(outputStream);
        theThrowable.printStackTrace(theStream);

        // if no change log found: skip deObfuscation
        if (!changelogFound) {
        	return outputStream.toString();
        }
        
        return getDeObfuscatedStackTrace(outputStream.toString());
    }
    
    
    /**
     * reset the internal classChangeTable-Map.
     */
    public static void reset(){
		// The next call to any lookup method reloads the default change log.
		classChangeTable = null;
		changelogFound = false;    	
    }
    
    /**
     * @return the number of entries in the change-table-log
     */
    public static int size(){
    	if (classChangeTable == null){
    		initClassChangeTable();
    	}
    	return classChangeTable.size();
	}

    /**
     * Blank lines are dropped because the tokenizer merges consecutive newlines. The result always
     * ends with a newline, and the first line is copied unchanged. The input needs at least one
     * non-newline character, or nextToken throws.
     */
    public static String getDeObfuscatedStackTrace(final String theString) {
        if (classChangeTable == null) {
            initClassChangeTable();
        }
        StringTokenizer tok = new StringTokenizer(theString, LF, false);
        String newString = tok.nextToken() + LF;

        while (tok.hasMoreTokens()) {
            String token = tok.nextToken();
            // Lines printed for frames start with a tab, so the text is trimmed before the "at "
            // test.
            if (token.trim().startsWith("at ")) {
                token = getDeObfuscatedStackTraceElementAsString(token);

            } else {
                if (token.indexOf(": ") != -1) {
                    String className = token.substring(0, token.indexOf(": "));
                    if (classChangeTable.containsKey(className)) {
                        className = (classChangeTable.get(className)).className;
                        token = className + token.substring(token.indexOf(": "));
                    }
                    int caused = token.indexOf("(caused by ");
                    if (caused != -1) {
                        // An offset of 11 is the length of "(caused by ", so the name runs from
                        // there up to the next ": ".
                        className = token.substring(caused + 11, token.indexOf(": ", caused));
                        if (classChangeTable.containsKey(className)) {
                            className = (classChangeTable.get(className)).className;
                            token = token.substring(0, caused + 11) + className
                                    + token.substring(token.indexOf(": ", caused));
                        }
                    }
                }
                // else it can only be a class-name
                else {
                    if (classChangeTable.containsKey(token)) {
                        token = (classChangeTable.get(token)).className;
                    }
                }
            }
            newString += token + LF;
        }
        return newString;
    }
    
    
	/**
	 * De-obfuscates a single line of a stacktrace-string
	 * @param theStringLine: the complete line as returned from {@link StackTraceElement}
	 */
	public static String getDeObfuscatedStackTraceElementAsString (String theStringLine){
		if (classChangeTable == null) {
			initClassChangeTable();
		}

		String tokenTrimmed = theStringLine.trim();			
		// The lowercase copy has the same length, so the index also fits tokenTrimmed.
		int indexOfJavaSuffix = tokenTrimmed.toLowerCase().lastIndexOf(JAVA_SUFFIX);
		// check only java-sources
		if (indexOfJavaSuffix == -1) {
			return theStringLine; 
		}

		// cut method-name and class-name
		int methodEndIndex = tokenTrimmed.indexOf('(');
		if (methodEndIndex == -1){
			return theStringLine;
		}
		int sep = tokenTrimmed.substring(0, methodEndIndex).lastIndexOf('.');
		if (sep == -1){
			return theStringLine;
		}
		
		// check the obfuscated-class table
		String obfuscatedClassName = tokenTrimmed.substring(3, sep).trim();
		if (classChangeTable.containsKey(obfuscatedClassName)){
						
			// extract obfuscated method name
			String obfuscatedMethodName = tokenTrimmed.substring(sep + 1, methodEndIndex);
			
			ChangeTableEntry entry = classChangeTable.get(obfuscatedClassName);
			
			// build de-obfuscated class name: without SLASHES (simple class name for Filename)			
			String className = entry.className;
			// lastIndexOf gives -1 for a class without a package, and +1 then keeps the whole
			// name.
			String simpleClassName = className.substring(className.lastIndexOf('.') + 1);
			
			// build de-obfuscated method name (if available)
			String methodName = entry.methods.get(obfuscatedMethodName);
			if (methodName == null){
				methodName = obfuscatedMethodName;
			}							
			
			// Keeps everything from ".java" on, so line numbers survive. Example: "at
			// a.b.c(c.java:42)" with a.b mapped to com.x.Foo and c to run becomes "\tat
			// com.x.Foo.run(Foo.java:42)".
			theStringLine = "\tat " + className + "." + methodName + "(" + simpleClassName + tokenTrimmed.substring(indexOfJavaSuffix);
			return theStringLine;
		}
					
		return theStringLine;
	}    
    
	

	/**
	 * De-obfuscates a Java-{@link StackTraceElement}-object
	 * @param theElement: the element to de-obfuscate
	 */
	public static StackTraceElement getDeObfuscatedStackTraceElement (final StackTraceElement theElement){		
        if (classChangeTable == null) {
            initClassChangeTable();
        }
		
		if (classChangeTable.containsKey(theElement.getClassName())){
			ChangeTableEntry entry = classChangeTable.get(theElement.getClassName());
			String methodName = theElement.getMethodName();
			if (entry.methods.containsKey(methodName)){
				methodName = entry.methods.get(methodName);
			}
			String fileName = theElement.getFileName();
			if (fileName != null){
				if (fileName.toLowerCase().endsWith(JAVA_SUFFIX)){
					fileName = StringTool.getStringBeforeFirst(fileName, '.');
					if (theElement.getClassName().indexOf(fileName) != -1){
						fileName = StringTool.getStringAfterLast(entry.className, '.') + JAVA_SUFFIX;
					}
				}
			}
			// TODO - prüfen ob Filename ggf. nicht dem eigentlichen in der Klasse entspricht, da mehrere Klassen mit einem File
			return new StackTraceElement(
					entry.className,
					methodName, 
					fileName, 
					theElement.getLineNumber());
		} else {
			// nothing to de-obfuscate
			return theElement;
		}
	}

	
	/**
	 * returns a De-Obfuscated {@link LockInfo} object.
	 * @param lockInfo: The (possibly obfuscated) lockInfo
	 * @return the de-obfuscated LockInfo object or the given lockInfo if no de-obfuscation possible/needed
	 */
	public static LockInfo getDeObfuscatedLockInfo(final LockInfo lockInfo){
		if (classChangeTable == null) {
			initClassChangeTable();
		}
		
		String className = lockInfo.getClassName();
		if (classChangeTable.containsKey(className)){
			ChangeTableEntry entry = classChangeTable.get(className);
			// Only the class name changes; the identity hash code is kept.
			return new LockInfo(entry.className, lockInfo.getIdentityHashCode());
		} else {
			// nothing to de-obfuscate
			return lockInfo;
		}		
	}
	
	
	/**
	 * returns a De-Obfuscated {@link MonitorInfo} object.
	 * @param monitorInfo: The (possibly obfuscated) monitorInfo
	 * @return the de-obfuscated {@link MonitorInfo} object or the given monitorInfo if no de-obfuscation possible/needed
	 */	
	public static MonitorInfo getDeObfuscatedMonitorInfo(final MonitorInfo monitorInfo){
		if (classChangeTable == null) {
			initClassChangeTable();
		}
		
		String className = monitorInfo.getClassName();
		if (classChangeTable.containsKey(className)){			
			ChangeTableEntry entry = classChangeTable.get(className);			
			// The locked frame is translated as well, so class and frame stay consistent.
			StackTraceElement stackFrame = getDeObfuscatedStackTraceElement(monitorInfo.getLockedStackFrame()); 
			return new MonitorInfo(entry.className, monitorInfo.getIdentityHashCode(), monitorInfo.getLockedStackDepth(), stackFrame);		
		} else {
			// nothing to de-obfuscate
			return monitorInfo;
		}		
	}


	/**
     * read & parse the content of the change log via
     * internal resource access from screen resource.
	 */
    public static void initClassChangeTable(){
    	// This path does not end in "change.log", so it is read as a scrambled zip.
    	initClassChangeTable("com/fenvonor/resources/tools/swing/screen.gif");
    }
    
    /**
     * read & parse the content of the change log.
     * 
     * @param resource: The contents of the resource as expected as
     * "com/fenvonor/resources/tools/swing/change.log"
     * OR as a scrambled zip that contains the change log
     */
    public static void initClassChangeTable(String resource) {    	
        // A fresh empty table is set before reading, so a null resource or a failed read leaves
        // lookups passing input through. The table stays non-null, so no reload is tried until
        // reset.
        classChangeTable = new Hashtable<>();
        if (resource == null){
        	return;
        }
        try (BufferedReader br = initClassChangeTable_getBufferedReader(resource);){	            
            String line = null;
            // skip next read if state changes on method level
            boolean skipRead = false;
            // When skipRead is set, the "Class: " line already held in line is processed again
            // instead of reading past it.
            while (skipRead || (line = br.readLine()) != null) { 
            	skipRead = false;
                if (line == null) {
                    break;
                }
                line = line.trim();
                if (!line.startsWith("Class: ")) {
                    continue;
                }
                line = line.substring(line.indexOf(' ') + 1).trim();
                if (line.startsWith("public") || line.startsWith("private")
                        || line.startsWith("protected")) {
                    line = line.substring(line.indexOf(" ") + 1);
                }
                // "abstract" is stripped only after an access modifier, in that order.
                if (line.startsWith("abstract")) {
                	line = line.substring(line.indexOf(" ") + 1);
                }
                String className = line.substring(0, line.indexOf("\t")).trim();
                String obfuscatedName = line.substring(line.lastIndexOf("\t") + 1).trim();
                // Unrenamed classes are still entered, so their renamed methods can be translated.
                if (obfuscatedName.equals("NameNotChanged")) {
                    obfuscatedName = className;
                }
                ChangeTableEntry entry = new ChangeTableEntry(className);
                boolean stop = false;
                while (!stop && (line = br.readLine()) != null) {
                	// next src-class reached!
                    if (line.startsWith("Class: ")) {
                        skipRead = true;
                        break;    	
                    } else {
                    	// skip blank-line
                        if ("".equals(line.trim())){
                            // A blank line ends the current class entry.
                            break;
                        } else {
                        	// search for method-delimiter
                            if (line.trim().startsWith("MethodsOf:")) {                            	
                                while ((line = br.readLine()) != null) {
                                	// no longer in a method-section
                                    if (!line.startsWith("\t\t")) {
                                        stop = true;
                                        break;
                                    } else {
                                    	// method-name found
                                        if (line.indexOf("\t=>\t") != -1) {
                                            String obfuscatedMethodName = line.substring(line
                                                    .indexOf("\t=>\t") + 4).trim();
                                            // Example: "\t\tpublic void run(int)\t=>\tb" gives
                                            // "\t\tpublic void run" before the last '(' and then
                                            // "run" after the last space. It is mapped from "b".
                                            String methodName = line.substring(0, line
                                                    .lastIndexOf('('));
                                            methodName = methodName.substring(methodName
                                                    .lastIndexOf(" ") + 1);                                                           
                                            if(!entry.methods.containsKey(obfuscatedMethodName)){
                                            	// map obfuscated-method to source-method
                                                entry.methods.put(obfuscatedMethodName,methodName);
                                            }else{
                                            	// restore obfuscated method-name
                                            	entry.methods.put(obfuscatedMethodName,obfuscatedMethodName);
                                            }                                                                                        
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                classChangeTable.put(obfuscatedName, entry);
            }
            changelogFound = true;
        } catch (FileNotFoundException fnf) {
            // no logging: a missing change log is not an error
        } catch (Exception e) {
            // The table may be partly filled here. changelogFound stays false, so only the
            // Throwable variant skips translation.
            logger.error("unable to load screen resource:" + e);
        }
    }
    

    private static class ChangeTableEntry {
        final String className;
        final Map<String, String> methods;

        ChangeTableEntry(String className) {
            this.className = className;
            methods = new Hashtable<>();
        }

        @Override
        public String toString() {
            return "\"" + className + "\"" + "" + LF + "\tMethods:" + LF
                    + StringTool.createString(methods) + LF;
        }
    }


	private static BufferedReader initClassChangeTable_getBufferedReader(String resource) throws Exception {
		byte[] buffer = ResourceAccess.getResourceBytes(resource);       			
		
        InputStream is;
		
		// Only a resource named "change.log" is read as plain text.
		if (resource.endsWith("change.log")){
			is = new ByteArrayInputStream(buffer);
		} else {
			// unscramble the buffer into a new byte[] with zip file-header
			byte[] buffer2 = new byte[buffer.length +2];
        	for (int i=0; i < buffer.length; i++){
        		// Each byte is XORed with a fixed key and shifted by two, leaving room for the
        		// header bytes below.
        		buffer2[i+2] = (byte)(buffer[i] ^ 0x4c);
        	}			
        	buffer2[0] = 0x50;
    		buffer2[1] = 0x4b;
    		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(buffer2));
    		// Only the first zip entry is read.
    		zis.getNextEntry();
    		is = zis;							
		}
		
        
        return new BufferedReader(new InputStreamReader(is));

	}
}
