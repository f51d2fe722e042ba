/*
 * Keeps study tag models keyed by study UID in insertion order and tracks a current model, the one
 * most recently added. getOrCreateModel stores unknown UIDs through addModel, so creating a model
 * also makes it current. removeModel and clear reset the current model. A TagTargetMapper built
 * once from the ValueSetCache's code map is exposed for category lookups.
 */
package com.fenvonor.jiveX.viewer.features.studytag.storage;

import com.fenvonor.jiveX.viewer.features.codes.ValueSetCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class StudyTagStorage {
   private Logger LOGGER;
   private final TagTargetMapper targetMapper;
   private Map<String, StudyTagModel> models;
   private StudyTagModel currentModel;

   public StudyTagStorage(ValueSetCache codeMap) {
      // Uses the same string as StudyTagConstants.LOGGER_NAME.
      this.LOGGER = LoggerFactory.getInstance("StudyTagLogger");
      this.models = new LinkedHashMap();
      // Starts as a placeholder with no UID that is not in the map; clear and removeModel set it
      // to null instead.
      this.currentModel = new StudyTagModel(null);
      this.targetMapper = new TagTargetMapper(codeMap.getCodeMap());
   }

   public TagTargetMapper getTargetMapper() {
      return this.targetMapper;
   }

   /**
    * A null model, or one without a UID, throws IllegalArgumentException, which wrapError passes
    * through unchanged. A model with an existing UID replaces the stored one, and the added model
    * becomes current.
    */
   public void addModel(StudyTagModel model) {
      try {
         if (model == null) {
            throw new IllegalArgumentException("Can not add StudyTagModels to the StudyTagStorage: model is null");
         }
      } catch (IllegalArgumentException nullModelError) {
         throw wrapError(nullModelError);
      }

      try {
         if (model.getUid() == null) {
            throw new IllegalArgumentException("Can not add StudyTagModels to the StudyTagStorage: no UID");
         }
      } catch (IllegalArgumentException missingUidError) {
         throw wrapError(missingUidError);
      }

      this.models.put(model.getUid(), model);
      this.LOGGER.debug("StudyTagModel was added to the StudyTagCache. uid: " + model.getUid());
      this.currentModel = model;
   }

   /**
    * A null uid yields a new, unstored model on each call. An unknown uid creates, stores and
    * makes current a new model. A known uid returns the stored model without changing the current
    * one.
    */
   public StudyTagModel getOrCreateModel(String uid) {
      try {
         if (uid == null) {
            return new StudyTagModel(null);
         }

         if (!this.models.containsKey(uid)) {
            StudyTagModel newModel = new StudyTagModel(uid);
            this.addModel(newModel);
            return newModel;
         }
      } catch (IllegalArgumentException error) {
         throw wrapError(error);
      }

      return this.models.get(uid);
   }

   /**
    * The current model is cleared only when the removed object is that same instance; an unknown
    * uid changes nothing.
    */
   public void removeModel(String uid) {
      StudyTagModel removed = this.models.remove(uid);

      try {
         if (removed != null && removed == this.currentModel) {
            this.currentModel = null;
         }
      } catch (IllegalArgumentException resetError) {
         throw wrapError(resetError);
      }

      try {
         if (removed != null) {
            this.LOGGER.debug("StudyTagModel was removed from cache. studyUID: " + removed.getUid());
         }

      } catch (IllegalArgumentException logError) {
         throw wrapError(logError);
      }
   }

   public StudyTagModel getCurrentModel() {
      return this.currentModel;
   }

   public boolean containsModel(String studyUID) {
      return this.models.containsKey(studyUID);
   }

   /**
    * Matches by UID, so any stored model with the same UID counts; model must not be null.
    */
   public boolean containsModelObject(StudyTagModel model) {
      return this.containsModel(model.getUid());
   }

   /**
    * Afterwards getCurrentModel returns null, unlike the UID-less placeholder the constructor
    * sets.
    */
   public void clear() {
      this.currentModel = null;
      this.models.clear();
   }

   private static IllegalArgumentException wrapError(IllegalArgumentException exec) {
      return exec;
   }
}
