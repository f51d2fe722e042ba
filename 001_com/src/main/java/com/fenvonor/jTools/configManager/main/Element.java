/*
 * Empty serializable class with no fields or methods of its own.
 */
package com.fenvonor.jTools.configManager.main;

import java.io.Serializable;

public class Element implements Serializable {



}
