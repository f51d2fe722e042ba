package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.NumberTool;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Textmodulobject mit Daten eines Textmoduls.
 */
public class TextModule
{
 private String moduleName=null;
 private String type=null;
 private String owner=null;
 private int orderNo=0;
 private String fileName=null;
 private byte[] textModuleContent=null;

 private static Logger logger = LoggerFactory.getInstance("jx.result.textmodule");

 public TextModule()
 {
 }
 /**
  * @param file
  */
 public TextModule(File file)
 {
  initFromFile(file);
 }
 /**
  * @return reasendable string with all member field values
  */
 public String toString()
 {
  StringBuffer result = new StringBuffer();
  result.append("[moduleName=");
  result.append(getModuleName());
  result.append(", type=");
  result.append(getType());
  result.append(", owner=");
  result.append(getOwner());
  result.append(", orderNo=");
  result.append(getOrderNo());
  result.append(", fileName=");
  result.append(getFileName());
  result.append("]");
  return result.toString();
 }
 /**
  * @return filename of the textModule object (type/owner_nr_modulname.rtf)
  */
 public String getFileName()
 {
  // The owner's underscores become "--" because "_" separates the name fields; initFromFile turns
  // "--" back into "_". For example, owner "a_b" is written as "a--b".
  String encodedOwner=StringTool.replaceString(getOwner(),"_","--");
  // Rebuilds the relative path from the current fields; it is stored in fileName unless fileName
  // holds the absolute path of the source file. For example,
  // USER, owner "me", order 3 and name "x" give "USER/me_03_x.rtf".
  String relativeName=getType()+"/"+encodedOwner+"_"+
           NumberTool.formatNumber(getOrderNo(),"00")+"_"+getModuleName()+".rtf";
  if(fileName==null||!new File(fileName).isAbsolute()){
   fileName=relativeName;
  }
  return relativeName;
 }
 /**
  * @param file
  */
 private void initFromFile(File file)
 {
  // The parent directory name is the type, and setType throws IllegalArgumentException unless it
  // is USER, GROUP or ALL.
  setType(file.getParentFile().getName());
  String filename=file.getName();
  StringTokenizer token=new StringTokenizer(filename,"_");
  // At least owner, order and module name are needed. StringTokenizer skips empty tokens, so "__"
  // counts as one separator.
  if(token.countTokens()<3){
   throw new IllegalArgumentException("File is not valid: "+
    file.getAbsolutePath());
  }
  String decodedOwner=StringTool.replaceString(token.nextToken(),"--","_");
  setOwner(decodedOwner);
  // A non-numeric order token throws NumberFormatException.
  setOrderNo(Integer.parseInt(token.nextToken()));
  StringBuffer moduleNameBuffer=
   new StringBuffer(token.nextToken());
  // Module names may contain "_", so the remaining tokens are joined again. For example,
  // "me_03_my_text.rtf" gives module "my_text".
  while(token.hasMoreTokens()){
   moduleNameBuffer.append("_");
   moduleNameBuffer.append(token.nextToken());
  }
  // Drops as many characters as MODULE_FILE_EXT has (4) and does not check that they are ".rtf".
  setModuleName(StringTool.cutRight(moduleNameBuffer.toString(),
               TextModuleInterface.MODULE_FILE_EXT.length()));

  //set fileName
  fileName=file.getAbsolutePath();
 }
 /**
  * @return the moduleName
  */
 public String getModuleName() {
  return moduleName;
 }
 /**
  * @param moduleName the moduleName to set
  */
 public void setModuleName(String moduleName) {
  this.moduleName = moduleName;
 }
 /**
  * @return the order
  */
 public int getOrderNo() {
  return orderNo;
 }
 /**
  * @param orderNo the order to set
  */
 public void setOrderNo(int orderNo) {
  this.orderNo = orderNo;
 }
 /**
  * @return the owner
  */
 public String getOwner() {
  return owner;
 }
 /**
  * @param owner the owner to set
  */
 public void setOwner(String owner) {
  this.owner = owner;
 }
 /**
  * @return the type
  */
 public String getType() {
  return type;
 }
 /**
  * @param type the type to set
  */
 public void setType(String type)
 {
  if(!TextModuleInterface.MODULE_TYPE_USER.equals(type)&&
     !TextModuleInterface.MODULE_TYPE_GROUP.equals(type)&&
     !TextModuleInterface.MODULE_TYPE_ALL.equals(type)){
   throw new IllegalArgumentException("TextModuleType not supported: "+
                                      type);
  }
  this.type = type;
 }
 /**
  * @return the content
  */
 public byte[] getTextModuleContent()
 {
  // Loaded once on first access. On IOException the exception text is cached as the content, so
  // there is no retry and no null.
  if(textModuleContent==null&&fileName!=null){
   try {
	 textModuleContent=FileAccess.getFileLocal(new File(fileName));
   } catch (IOException e) {
	logger.error(""+e,e);
    textModuleContent=e.toString().getBytes();
   }
  }
  // Copies on the way out and on the way in, so callers never share the cached array.
  return cloneByteArray(textModuleContent);
 }
 /**
  * @param textModuleContent the textModuleContent to set
  */
 public void setTextModuleContent(byte[] textModuleContent)
 {
  this.textModuleContent = cloneByteArray(textModuleContent);
 }
 private static byte[] cloneByteArray(byte[] ba)
 {
  if(ba==null) return null;
  return ba.clone();
 }
}
