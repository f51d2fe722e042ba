/*
 * Serializable holder pairing a study UID with its study tags; the UID is fixed at construction,
 * while setTags replaces the whole list object.
 */
package com.fenvonor.jiveX.viewer.features.studytag.storage;

import com.fenvonor.jiveX.general.data.codes.StudyTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyTagModel implements Serializable {
   private String uid;
   /**
    * Starts empty; getTags returns this same list, so changes made by callers change the model.
    */
   private List<StudyTag> tags = new ArrayList();

   public StudyTagModel(String uid) {
      this.uid = uid;
   }

   public String getUid() {
      return this.uid;
   }

   public List<StudyTag> getTags() {
      return this.tags;
   }

   public void setTags(List<StudyTag> tags) {
      this.tags = tags;
   }
}
