package com.fenvonor.jiveX.tools.documents.context;

import java.util.Iterator;

/**
 * Keyed store of replacement values for the document template engine. A value is read as an image,
 * a nested context, an array of contexts or a simple value, and the is* methods tell these apart.
 * Lookups in SimpleDocumentContext ignore the case of the key.
 */
public interface IDocumentTemplateContext {

  /**
   * Insert a value into this context.
   * 
   * @param key
   *          the identifier (name) of the value
   * @param value
   *          the value
   */
  void put(String key, Object value);

  /**
   * Retrieve an image if available from this context.
   * 
   * @param key
   *          the name of the value
   * @return the image or null, if not available or not an image
   */
  IDocumentContextImage getImage(String key);

  /**
   * Retrieve an object from the context.
   * 
   * @param key
   *          the name (key) of the object.
   * @return the object or null, if it is not available.
   */
  Object get(String key);

  /**
   * Retrieve a set of IDocumentTemplateContext from single key with multiple contexts (i.e. created from a
   * list of Dicom sequence items data sets).
   * 
   * @param key
   *          the enumeration key name
   * @return the set of sequence items or null, if the key returns a single object or a single sequence
   *         item.
   */
  IDocumentTemplateContext[] getSubContext(String key);

  /**
   * Retrieve a nested IDocumentTemplateContext from a single key. Nested contexts occur when a single
   * sequence item is used for the template.
   * 
   * @param key
   *          the object key in this context
   * @return the context item or null if it could not be retrieved (i.e. key is not a nested context)
   */
  IDocumentTemplateContext getNestedContext(String key);

  /**
   * Test, if context contains a dedicated object.
   * 
   * @param key
   *          the object key in this context
   * @return true, if yes...
   */
  boolean contains(String key);

  /**
   * Verify, if the key belongs to a image, or not.
   * 
   * @param key
   *          the object key in this context
   * @return true if the key denotes an image context variable, false if the key is not assigned to an image
   *         context or the key is not available in this context.
   */
  boolean isImage(String key);

  /**
   * Verify, if the key belongs to a simple value, or not.
   * 
   * @param key
   *          the object key in this context
   * @return true if the key is a simple value context variable, false if the key is not assigned to a
   *         simple value context or could not be found in this context.
   */
  boolean isSimpleVariable(String key);

  /**
   * Verify, if the key was assigned to a multiple context item (created by a list of DICOM sequence items).
   * 
   * @param key
   *          the object key in this context
   * @return true, if multiple contexts were created.
   */
  boolean isMultipleContext(String key);

  /**
   * Verify, if the key was assigned to a nested context item (created by a single context of DICOM sequence
   * items).
   * 
   * @param key
   *          the key
   * @return true, if the key is assigned to a nested context instead of a simple variable.
   */
  boolean isNestedContext(String key);

  /**
   * Make a string representation of the context.
   * 
   * @return the string representation
   */
  String dumpToString();

  /**
   * Make a string representation of the context.
   * 
   * @param level
   *          the level for formatting purposes
   * @return the string representation
   */
  String dumpToString(int level);

  /**
   * Create a new context which contains this context, and the "otherContext".
   * 
   * @param otherContext
   *          the context to merge with this one
   * @return the new context
   */
  IDocumentTemplateContext merge(IDocumentTemplateContext otherContext);

  /**
   * Retrieve an iterator over all keys of this context.
   * 
   * @return the iterator over the keys.
   */
  Iterator iterator();

}
