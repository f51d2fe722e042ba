/*
 * Categories a study tag can target, looked up by constant name in a code map.
 */
package com.fenvonor.jiveX.viewer.features.studytag.storage;

public enum TagCategory {
   BODYREGION,
   ORGAN,
   PATHOLOGY,
   TAGTARGET;

   private TagCategory() {
   }
}
