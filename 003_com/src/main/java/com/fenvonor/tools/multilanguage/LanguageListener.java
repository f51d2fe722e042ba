/*
 * Declares a callback interface with one method that receives a name string.
 */
package com.fenvonor.tools.multilanguage;

public interface LanguageListener{
    public void languageChanged(String name);
}
