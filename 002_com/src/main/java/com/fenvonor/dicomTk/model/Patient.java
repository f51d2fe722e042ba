/*
 * Holds a patient's demographic strings and an ordered list of Study objects. The string setters
 * ignore null, so each field starts as an empty string and never becomes null, and the constructor
 * passes its arguments through them. Studies are added, found by position or UID, removed, and
 * flattened into one collection of images.
 */
package com.fenvonor.dicomTk.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Patient
{
   private static final String NULL_STUDY_OBJECT = "The provided Study object reference is NULL";

   private static final String INVALID_STUDY_INDEX = "The given study index <\"+%d+\"> is invalid.";

   private static final String NULL_STUDY_UID = "The provided Study UID is NULL";

   private String identifier = "";

   private String name = "";

   private String id = "";

   private String birthdate = "";

   private String sex = "";

   private List<Study> studies = new ArrayList<Study>(11);

   public Patient()
   {

   }

   /**
    * A null argument leaves the matching field at its empty default, because each value goes
    * through a setter that ignores null.
    */
   public Patient(String identifier, String name, String id, String birthdate, String sex)
   {
      setIdentifier(identifier);
      setName(name);
      setId(id);
      setBirthdate(birthdate);
      setSex(sex);
   }

   public String getIdentifier()
   {
      return identifier;
   }

   /**
    * A null argument is ignored and the previous value is kept. The other string setters follow
    * the same rule.
    */
   public void setIdentifier(String identifier)
   {
      if (identifier != null)
      {
         this.identifier = identifier;
      }
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      if (name != null)
      {
         this.name = name;
      }
   }

   public String getId()
   {
      return id;
   }

   public void setId(String id)
   {
      if (id != null)
      {
         this.id = id;
      }
   }

   public String getBirthdate()
   {
      return birthdate;
   }

   public void setBirthdate(String birthdate)
   {
      if (birthdate != null)
      {
         this.birthdate = birthdate;
      }
   }

   public String getSex()
   {
      return sex;
   }

   public void setSex(String sex)
   {
      if (sex != null)
      {
         this.sex = sex;
      }
   }

   public int getNumberOfStudies()
   {
      return studies.size();
   }

   public boolean hasStudies()
   {
      return !studies.isEmpty();
   }

   /**
    * List.indexOf matches using Study.equals and returns -1 when no equal study is held.
    */
   public int getStudyIndex(Study study)
   {
      return studies.indexOf(study);
   }

   public void insertStudy(Study study)
   {
      studies.add(Objects.requireNonNull(study, NULL_STUDY_OBJECT));
   }

   /**
    * The position is used only when sortByStudyDate is true; otherwise the study is appended and
    * position is ignored. A used position must lie in 0..size, or List.add throws
    * IndexOutOfBoundsException.
    */
   public void insertStudy(Study study, int position, boolean sortByStudyDate)
   {
      if (sortByStudyDate)
         studies.add(position, Objects.requireNonNull(study, NULL_STUDY_OBJECT));
      else
         studies.add(Objects.requireNonNull(study, NULL_STUDY_OBJECT));
   }

   /**
    * Only the first equal occurrence is removed.
    */
   public void removeStudy(Study study)
   {
      studies.remove(Objects.requireNonNull(study, NULL_STUDY_OBJECT));
   }

   /**
    * Unlike removeStudy(Study), this removes every study whose instance UID matches.
    */
   public void removeStudy(final String studyUID)
   {
      studies.removeIf(s -> s.getStudyInstanceUID().equals(studyUID));
   }

   public void removeAllStudies()
   {
      studies.clear();
   }

   /**
    * With three studies, index 3 or -1 throws IllegalArgumentException rather than the list's own
    * exception.
    */
   public Study getStudy(int studyIndex)
   {
      if (studyIndex >= 0 && studyIndex < studies.size())
      {
         return studies.get(studyIndex);
      }
      else
      {
         throw new IllegalArgumentException(String.format(INVALID_STUDY_INDEX, studyIndex));
      }
   }

   /**
    * Does a linear search and skips null entries. Returns the first match, or null when nothing
    * matches; only a null UID throws.
    */
   public Study getStudy(String studyUID)
   {
      if (studyUID != null)
      {
         for( Study aStudy : studies )
         {
            if ((aStudy != null) && studyUID.equals(aStudy.getStudyInstanceUID()))
            {
               return aStudy;
            }
         }
         return null;
      }
      else
      {
         throw new IllegalArgumentException(NULL_STUDY_UID);
      }
   }

   /**
    * The view is read-only but not a snapshot, so later inserts and removals show through it.
    */
   public List<Study> getAllStudies()
   {
      return Collections.unmodifiableList(studies);
   }

   /**
    * Copies each study's images into a new list in study order, so changing the result leaves the
    * studies untouched.
    */
   public Collection<DicomInformation> getAllImages()
   {
      Collection<DicomInformation> allImages = new ArrayList<DicomInformation>();
      for( Study study : studies )
      {
         Collections.addAll(allImages, study.getAllImages().toArray(new DicomInformation[0]));
      }
      return allImages;
   }

   @Override
   public String toString()
   {
      // For name X, birthdate 19700101 and identifier P1 this gives "X, *19700101 (ident: P1)".
      return getName()+", *"+getBirthdate()+" (ident: "+getIdentifier()+")";
   }
}
