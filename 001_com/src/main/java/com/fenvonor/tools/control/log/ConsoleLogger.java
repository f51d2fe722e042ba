/*
 * Writes log messages to standard error and filters each call by a numeric level. Every logging
 * method first calls levelIsEnabled, which compares the requested level with this logger's own
 * level. When that level is DEFAULT, it compares with the level of the shared root logger instead,
 * which is the one built with an empty name. Enabled calls build the text from an object, a format
 * string with arguments, or suppliers, and pass it to print, which adds a timestamp, the thread
 * name, the level tag and the name prefix. The Throwable variants go through printWithTrace, which
 * also writes the stack trace.
 */
package com.fenvonor.tools.control.log;

import com.fenvonor.tools.lang.Suppliers;

import java.util.Date;
import java.util.function.Supplier;

/**
 * Logger implementation allowing controlled access to logging
 * which redirects all output to standard error.
 *
 */
public class ConsoleLogger  implements  Logger  {

/**
 * Fallback threshold of WARN (3), used by the root logger at construction and by DEFAULT loggers
 * when no root exists yet.
 */
private static int DEFAULT_LEVEL = WARN;
/**
 * Shared by all instances and set by the constructor whenever a logger with an empty name is
 * built, so the most recently built root governs every DEFAULT logger.
 */
private static ConsoleLogger rootLogger = null;

private final String name;
/**
 * Built once so each print only concatenates; for name "a.b" it is " a.b - ", and for the root it
 * is "  - ".
 */
private final String prefix;
/**
 * Can change at any time through setLevel; 0 (DEFAULT) means the logger defers to the root.
 */
private int level;

MessageFormatter formatter = new MessageFormatter();

public ConsoleLogger(String name){
    this.name = name;
    this.prefix = " "+name+" - ";
    // An empty name marks the root, which registers itself and starts at DEFAULT_LEVEL; every
    // other logger starts at DEFAULT and follows whatever level the root has when each message is
    // checked.
    if(name.length() == 0){
        rootLogger = this;
        setLevel(DEFAULT_LEVEL);
    }else{
        setLevel(DEFAULT);
    }
}

@Override
public void debug(Object message){
    if(levelIsEnabled(Logger.DEBUG)){
        print("DEBUG",message);
    }
}

@Override
public void debug(Object message, Throwable t){
    if(levelIsEnabled(Logger.DEBUG)){
        printWithTrace("DEBUG",message,t);
    }
}

@Override
public boolean debugIsEnabled(){
    return levelIsEnabled(Logger.DEBUG);
}

@Override
public void info(Object message){
    if(levelIsEnabled(Logger.INFO)){
        print("INFO",message);
    }
}

@Override
public void info(Object message, Throwable t){
    if(levelIsEnabled(Logger.INFO)){
        printWithTrace("INFO",message,t);
    }
}

@Override
public boolean infoIsEnabled(){
    return levelIsEnabled(Logger.INFO);
}

@Override
public void warn(Object message){
    if(levelIsEnabled(Logger.WARN)){
        print("WARN",message);
    }
}

@Override
public void warn(Object message, Throwable t){
    if(levelIsEnabled(Logger.WARN)){
        printWithTrace("WARN",message,t);
    }
}

@Override
public boolean warnIsEnabled(){
    return levelIsEnabled(Logger.WARN);
}

@Override
public void error(Object message){
    if(levelIsEnabled(Logger.ERROR)){
        print("ERROR",message);
    }
}

@Override
public void error(Object message, Throwable t){
    if(levelIsEnabled(Logger.ERROR)){
        printWithTrace("ERROR",message,t);
    }
}

@Override
public boolean errorIsEnabled(){
    return levelIsEnabled(Logger.ERROR);
}

@Override
public void fatal(Object message){
    if(levelIsEnabled(Logger.FATAL)){
        print("FATAL",message);
    }
}

@Override
public void fatal(Object message, Throwable t){
    if(levelIsEnabled(Logger.FATAL)){
        printWithTrace("FATAL",message,t);
    }
}

@Override
public boolean fatalIsEnabled(){
    return levelIsEnabled(Logger.FATAL);
}

@Override
public int getLevel(){
    return this.level;
}

@Override
public void setLevel(int level){
    this.level = level;
}

/**
 * A level is enabled when it is at least the effective threshold. Example: the root is at INFO (2)
 * and this logger is at DEFAULT, so debug gives 1 >= 2, false, and info gives 2 >= 2, true. OFF
 * (6) blocks every call, since FATAL is only 5.
 */
@Override
public boolean levelIsEnabled(int level){
    if(this.level == Logger.DEFAULT){
        // The root's level is read on every call, so a change to the root takes effect at once for
        // all DEFAULT loggers.
        if(rootLogger != null){
            return level >= rootLogger.level;
        }else{
            //if rootLogger has not been created use the default level
            return level >= DEFAULT_LEVEL;
        }
    }else{
        return level >= this.level;
    }
}

@Override
public String getName(){
    return name;
}

/**
 * Produces a line such as "<date> [main] WARN a.b - text"; string concatenation turns a null
 * message into "null".
 */
protected void print(String type,Object message){
    System.err.println(
        timestamp()+" ["+Thread.currentThread().getName()+"] "+type+prefix+message);
}

/**
 * The message is printed first so the stack trace follows its header line; a null Throwable prints
 * only the message.
 */
protected void printWithTrace(String type,Object message,Throwable t){
    print(type,message);
    if(t != null) t.printStackTrace(System.err);
}

/**
 * Protected so subclasses can change the stamp; Date.toString renders the current time in the
 * default time zone.
 */
protected String timestamp(){
    return new Date().toString();
}

@Override
public void fatal(String message, Object... args){
    // Routed through logAt instead of the inline check used by the other levels; logAt passes a
    // null Throwable.
    logAt(message,Logger.FATAL,"FATAL",args);
}

@Override
public void fatal(String message, Throwable thrown, Object... args) {
    logAtWithTrace(message,Logger.FATAL,"FATAL",thrown,args);    
}

@Override
public void error(String message, Object... args){
    // The level check comes before formatting, so a disabled level skips the formatter's work
    // entirely.
    if(levelIsEnabled(Logger.ERROR)){
        print("ERROR",formatter.format(message,args));
    }
}

@Override
public void error(String message, Throwable thrown, Object... args) {
    if(levelIsEnabled(Logger.ERROR)){
        printWithTrace("ERROR",formatter.format(message,args),thrown);
    }
}

@Override
public void warn(String message, Object... args){
    if(levelIsEnabled(Logger.WARN)){
        print("WARN",formatter.format(message,args));
    }
}

@Override
public void warn(String message, Throwable thrown, Object... args) {
    if(levelIsEnabled(Logger.WARN)){
        printWithTrace("WARN",formatter.format(message,args),thrown);
    }
}

@Override
public void info(String message, Object... args){
    if(levelIsEnabled(Logger.INFO)){
        print("INFO",formatter.format(message,args));
    }
}

@Override
public void info(String message, Throwable thrown, Object... args) {
    if(levelIsEnabled(Logger.INFO)){
        printWithTrace("INFO",formatter.format(message,args),thrown);
    }
}

@Override
public void debug(String message, Object... args){
    if(levelIsEnabled(Logger.DEBUG)){
        print("DEBUG",formatter.format(message,args));
    }
}

@Override
public void debug(String message, Throwable thrown, Object... args){
    if(levelIsEnabled(Logger.DEBUG)){
        printWithTrace("DEBUG",formatter.format(message,args),thrown);
    }
}

@Override
public void fatal(String message, Supplier<?>... args){
    if(levelIsEnabled(Logger.FATAL)){
        // Suppliers.getAll is called only inside the level check, so the argument suppliers are
        // not resolved when FATAL is disabled.
        print("FATAL",formatter.format(message,Suppliers.getAll(args)));
    }
}

@Override
public void fatal(String message, Throwable thrown, Supplier<?>... args) {
    if(levelIsEnabled(Logger.FATAL)){
        printWithTrace("FATAL",formatter.format(message,Suppliers.getAll(args)),thrown);
    }
}

@Override
public void error(String message, Supplier<?>... args){
    if(levelIsEnabled(Logger.ERROR)){
        print("ERROR",formatter.format(message,Suppliers.getAll(args)));
    }
}

@Override
public void error(String message, Throwable thrown, Supplier<?>... args) {
    if(levelIsEnabled(Logger.ERROR)){
        printWithTrace("ERROR",formatter.format(message,Suppliers.getAll(args)),thrown);
    }
}

@Override
public void warn(String message, Supplier<?>... args){
    if(levelIsEnabled(Logger.WARN)){
        print("WARN",formatter.format(message,Suppliers.getAll(args)));
    }
}

@Override
public void warn(String message, Throwable thrown, Supplier<?>... args) {
    if(levelIsEnabled(Logger.WARN)){
        printWithTrace("WARN",formatter.format(message,Suppliers.getAll(args)),thrown);
    }
}

@Override
public void info(String message, Supplier<?>... args){
    if(levelIsEnabled(Logger.INFO)){
        print("INFO",formatter.format(message,Suppliers.getAll(args)));
    }
}

@Override
public void info(String message, Throwable thrown, Supplier<?>... args) {
    if(levelIsEnabled(Logger.INFO)){
        printWithTrace("INFO",formatter.format(message,Suppliers.getAll(args)),thrown);
    }
}

@Override
public void debug(String message, Supplier<?>... args){
    if(levelIsEnabled(Logger.DEBUG)){
        print("DEBUG",formatter.format(message,Suppliers.getAll(args)));
    }
}

@Override
public void debug(String message, Throwable thrown, Supplier<?>... args){
    if(levelIsEnabled(Logger.DEBUG)){
        printWithTrace("DEBUG",formatter.format(message,Suppliers.getAll(args)),thrown);
    }
}


/**
 * Shared path for the FATAL format-string methods; supplying null as the Throwable gives the
 * message-only form.
 */
private void logAt(String message, int level, String levelName, Object...args){
    logAtWithTrace(message,level,levelName,null,args);
}

/**
 * Formats and prints only when the given level is enabled; level and levelName are passed
 * separately, so callers must keep them matching.
 */
private void logAtWithTrace(String message, int level, String levelName, Throwable thrown, Object...args){
    if(levelIsEnabled(level)){
        print(levelName,formatter.format(message,args));
    }
    if(thrown != null) thrown.printStackTrace(System.err);
}

@Override
public void debug(Supplier<?> message){
    if(levelIsEnabled(Logger.DEBUG)){
        // The supplier is invoked only when DEBUG is enabled, and its result is passed to the
        // formatter as the sole argument with a null pattern.
        print("DEBUG",formatter.format(null,message.get()));
    }
}

@Override
public void info(Supplier<?> message){
    if(levelIsEnabled(Logger.INFO)){
        print("INFO",formatter.format(null,message.get()));
    }
}

@Override
public void warn(Supplier<?> message){
    if(levelIsEnabled(Logger.WARN)){
        print("WARN",formatter.format(null,message.get()));
    }
}

@Override
public void fatal(Supplier<?> message){
    if(levelIsEnabled(Logger.FATAL)){
        print("FATAL",formatter.format(null,message.get()));
    }
}

@Override
public void error(Supplier<?> message){
    if(levelIsEnabled(Logger.ERROR)){
        print("ERROR",formatter.format(null,message.get()));
    }
}

@Override
public void debug(Throwable thrown, Supplier<?> message){
    if(levelIsEnabled(Logger.DEBUG)){
        // Same as the plain supplier form, except the message header is followed by the
        // Throwable's stack trace.
        printWithTrace("DEBUG",formatter.format(null,message.get()),thrown);
    }
}

@Override
public void info(Throwable thrown, Supplier<?> message){
    if(levelIsEnabled(Logger.INFO)){
        printWithTrace("INFO",formatter.format(null,message.get()),thrown);
    }
}

@Override
public void warn(Throwable thrown, Supplier<?> message){
    if(levelIsEnabled(Logger.WARN)){
        printWithTrace("WARN",formatter.format(null,message.get()),thrown);
    }
}

@Override
public void fatal(Throwable thrown, Supplier<?> message){
    if(levelIsEnabled(Logger.FATAL)){
        printWithTrace("FATAL",formatter.format(null,message.get()),thrown);
    }
}

@Override
public void error(Throwable thrown, Supplier<?> message){
    if(levelIsEnabled(Logger.ERROR)){
        // As with the other Throwable-and-supplier methods, message.get() runs only when ERROR is
        // enabled.
        printWithTrace("ERROR",formatter.format(null,message.get()),thrown);
    }
}



}
