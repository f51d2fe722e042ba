/*
 * Builds a deserialization filter that rejects a fixed list of classes, and can install it
 * JVM-wide behind a logging wrapper. The pattern filter is created once in the static initializer.
 * installDefaultSerialFilter wraps it with createLoggingFilter, which gets the decision from
 * callDelegate and logs rejections at error level and everything else at debug level.
 */
package com.fenvonor.tools.security;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.ObjectInputFilter;

public abstract class ObjectInputFilters {
    
    private static final Logger logger = LoggerFactory.getInstance("ObjectInputFilters");
    private static final ObjectInputFilter knownInsecureObjectsFilter;
    
    static {
        // The logger field is declared above this block, so it is already set when used here.
        logger.setLevel(1);
        String pattern = 
            "!org.apache.commons.collections.functors.InvokerTransformer;" +
            "!org.apache.commons.collections4.functors.InvokerTransformer;" +
            "!org.apache.commons.collections.functors.InstantiateTransformer;" +
            "!org.apache.commons.collections4.functors.InstantiateTransformer;" +
            "!org.codehaus.groovy.runtime.ConvertedClosure;" +
            "!org.codehaus.groovy.runtime.MethodClosure;" +
            "!org.springframework.beans.factory.ObjectFactory;" +
            "!com.sun.org.apache.xalan.internal.xsltc.trax.TemplatesImpl;" +
            "!org.apache.xalan.xsltc.trax.TemplatesImpl";
            
            // Each '!' entry rejects exactly that class; any other class gets UNDECIDED from this
            // filter, leaving the decision to the JVM's other checks.
            knownInsecureObjectsFilter = ObjectInputFilter.Config.createFilter(pattern);
    }
    
    private ObjectInputFilters() {
    }
    
    
    public static ObjectInputFilter getKnownInsecureObjectsFilter() {
        return knownInsecureObjectsFilter;
    }
    
    
    static ObjectInputFilter createLoggingFilter(final ObjectInputFilter delegate) {
        return new ObjectInputFilter() {
            @Override
            public Status checkInput(FilterInfo filterInfo) {
                ObjectInputFilter.Status decision = callDelegate(delegate, filterInfo);
                
                // filterInfo or its serialClass may be null, as for array-length or depth checks,
                // so the log message then prints "null".
                Class<?> clazz = filterInfo == null ? null : filterInfo.serialClass();
                
                String msg = "deserialize class=" + (clazz == null ? "null" : clazz.getName()) + 
                    " decision=" + decision;
            
                if (decision == ObjectInputFilter.Status.REJECTED)
                    logger.error(msg);
                else
					logger.debug(msg);
    
                return decision;
            }
        };
    }
    
    private static ObjectInputFilter.Status callDelegate(ObjectInputFilter delegate, ObjectInputFilter.FilterInfo filterInfo)
    {
        // With no delegate the decision is UNDECIDED, so the wrapper only logs it.
        ObjectInputFilter.Status decision = ObjectInputFilter.Status.UNDECIDED;
        
        if (delegate != null) 
        {
            try
            {
                decision = delegate.checkInput(filterInfo);
            }
            catch (RuntimeException e)
            {
                Class<?> c = filterInfo == null ? null : filterInfo.serialClass();

                logger.error("Filter threw for class=" +
                                    (c == null ? "null" : c.getName()), e);
                // Rethrown after logging so that a failing delegate still aborts deserialization
                // instead of passing as UNDECIDED.
                throw e;
            }
            
        }
    
        return decision;
    }
    
    public static void installDefaultSerialFilter()
    {
        // Sets the process-wide filter; ObjectInputFilter.Config allows this only once and throws
        // IllegalStateException on a second call.
        ObjectInputFilter.Config.setSerialFilter(createLoggingFilter(
            ObjectInputFilters.getKnownInsecureObjectsFilter()));
    }
}
