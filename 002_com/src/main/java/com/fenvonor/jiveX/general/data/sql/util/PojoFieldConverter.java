package com.fenvonor.jiveX.general.data.sql.util;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class to check the type of a specific POJO field by its name.
 * <p>
 * The information is cached to reduce a very long runtime.
 */
class PojoFieldConverter
{
   /**
    * One shared instance, so the per-class cache below is filled once and reused by every caller
    * of defaultInstance().
    */
   private static final PojoFieldConverter defaultInstance;
   static
   {
      defaultInstance = new PojoFieldConverter();
   }
   

   static PojoFieldConverter defaultInstance()
   {
      return defaultInstance;
   }
   

   /**
    * Per POJO class, maps a getter name to its return type; both levels are concurrent, so the
    * shared instance can serve several threads.
    */
   private final Map<Class<DatabaseBaseData>, Map<String, Class<?>>> cache;

   
   PojoFieldConverter()
   {
      cache = new ConcurrentHashMap<>();
   }
   

   /**
    * Returns true if the POJO <code>getter</code> method is returning a {@link JiveDataID}
    * object.
    * 
    * @param pojo The POJO to check.
    * @param getter The <code>get</code> method without prefix.
    * @return true if the POJO <code>getter</code> method is returning a {@link JiveDataID}
    *         object.
    */
   @SuppressWarnings("unchecked")
   <T extends DatabaseBaseData> boolean isJiveDataIDField(T pojo, String getter)
   {
      Map<String, Class<?>> mapForPojoClass = cache.computeIfAbsent((Class<DatabaseBaseData>) pojo.getClass(),
            k -> new ConcurrentHashMap<>());
      
      Class<?> returnTypeForMethod = mapForPojoClass.computeIfAbsent(
            getter, k -> {
         
               // The match ignores case, so a name like "jiveStudyID" finds getJiveStudyID as well
               // as getJIVESTUDYID.
               String wantedMethodNameLC = "get" + k.toLowerCase();
               Method[] methods = pojo.getClass().getMethods();
               for (Method method : methods)
               {
                  String methodNameLC = method.getName().toLowerCase();
            
                  if (methodNameLC.equals(wantedMethodNameLC))
                  {
                     return method.getReturnType(); 
                  }
               }
               
               // computeIfAbsent stores no entry for a null result, so an unknown getter is
               // searched again on every call.
               return null;
            } );
      
      return JiveDataID.class.equals(returnTypeForMethod);
   }
}
