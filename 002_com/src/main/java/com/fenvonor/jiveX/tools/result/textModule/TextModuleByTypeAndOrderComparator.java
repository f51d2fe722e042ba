/*
 * Orders text modules with ALL first, then GROUP, then any other type, and ascending order number
 * within one type. For example, GROUP order 1 sorts after ALL order 9.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import java.util.Comparator;

public class TextModuleByTypeAndOrderComparator implements Comparator
{
 /**
  * USER, null and any unknown type all get weight 2, so they tie on type and fall through to the
  * order number.
  */
 private static int getWeight(String type){
  if(TextModuleInterface.MODULE_TYPE_ALL.equals(type)) return 0;
  else if(TextModuleInterface.MODULE_TYPE_GROUP.equals(type)) return 1;
  return 2;
 }
 /**
  * (non-Javadoc)
  * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
  */
 public int compare(Object o1, Object o2)
 {
  TextModule tm1=(TextModule)o1;
  TextModule tm2=(TextModule)o2;
  int w1=getWeight(tm1.getType());
  int w2=getWeight(tm2.getType());
  if(w1>w2) return 1;
  else if(w1<w2) return -1;
  w1=tm1.getOrderNo();
  w2=tm2.getOrderNo();
  if(w1>w2) return 1;
  else if(w1<w2) return -1;
  return 0;
 }
}
