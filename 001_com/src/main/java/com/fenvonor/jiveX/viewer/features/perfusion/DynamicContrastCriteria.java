/*
 * Decides whether an image series qualifies as a dynamic contrast-enhanced MR series, and whether
 * it is a subtraction or non-subtraction series. It builds a tree of DICOM tag criteria and tests
 * it against each image. Every public check first rejects null or image-less collections, builds a
 * fresh criterion tree, and passes if at least one image meets it. The base tree requires modality
 * MR, PRIMARY in the image type and at least one dynamic keyword. The two variants add a test on
 * "sub" in the series description and "SUBTRACT" in the image type. Evaluation errors count as no
 * match.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.AndCriterion;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.CompositeCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionEvaluator;
import com.fenvonor.dicomTk.criteria.OrCriterion;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.tools.collect.Lookup;
import com.fenvonor.tools.compare.Operator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Vector;

public class DynamicContrastCriteria {

   private static final Logger logger = LoggerFactory.getInstance(PerfusionConstants.LOGGER_NAME);

   /**
    * Base criteria plus a branch requiring neither "sub" in the description nor "SUBTRACT" in the
    * image type. Example: an MR image with PRIMARY in its image type and description "T1 DYN"
    * passes because it contains "dyn" and no "sub", while "T1 DYN SUB" fails.
    */
   private Criterion createNonSubtractionCriteria() {
      ArrayList<Criterion> criteria = createBaseCriteriaList();
      criteria.add(createNotSubtractionCriterion());
      Criterion andCriterion = new AndCriterion("Keywords AND", new Vector<Criterion>(criteria));
      return andCriterion;
   }

   private Criterion createSubtractionCriteria() {
      ArrayList<Criterion> criteria = createBaseCriteriaList();
      // The cast and index rely on createBaseCriteriaList putting the series-keywords OrCriterion
      // third; reordering that list breaks this cast or targets the wrong criterion.
      CompositeCriterion seriesDescriptionCriterion = (CompositeCriterion) criteria.get(2);
      try {
         seriesDescriptionCriterion.addChild(createSubtractionSeriesCriterion());
      } catch (Exception e) {
         logger.error("Could not add substaction to series keywords for substraction criterium.", e);
      }
      // A separate subtraction branch is also ANDed at top level, so a matching image must contain
      // "sub" in its description or "SUBTRACT" in its image type, whichever keyword matched above.
      criteria.add(createSubtractionSeriesCriterion());
      Criterion andCriterion = new AndCriterion("Keywords AND", new Vector<Criterion>(criteria));
      return andCriterion;
   }

   /**
    * Order matters: index 0 is modality, 1 is the primary image type and 2 is the keyword OR that
    * createSubtractionCriteria reads.
    */
   private ArrayList<Criterion> createBaseCriteriaList() {
      ArrayList<Criterion> criteria = new ArrayList<>();
      criteria.add(createModalityCriterion());
      criteria.add(createPrimaryImageTypeCriterion());
      criteria.add(createSeriesKeywordsCriterion());
      return criteria;
   }

   private Criterion createModalityCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_modality.toString(), Operator.MATCHES_IGNORE_CASE, "MR");
   }

   private Criterion createPrimaryImageTypeCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_imageType.toString(), Operator.CONTAINS_IGNORE_CASE, "PRIMARY");
   }

   private Criterion createDynamicImageTypeCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_imageType.toString(), Operator.CONTAINS_IGNORE_CASE, "DYNAMIC");
   }

   private Criterion createPerfusionImageTypeCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_imageType.toString(), Operator.CONTAINS_IGNORE_CASE, "PERFUSION");
   }

   private Criterion createSubtractImageTypeCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_imageType.toString(), Operator.CONTAINS_IGNORE_CASE, "SUBTRACT");
   }

   private Criterion createNotSubtractImageTypeCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_imageType.toString(), Operator.CONTAINS_NOT_IGNORE_CASE, "SUBTRACT");
   }

   /**
    * Any one of six tests satisfies this branch: "fl3d", "dyn" or "KM" in the series description,
    * "fl3d" in the sequence name, or DYNAMIC or PERFUSION in the image type, all case-insensitive.
    */
   private Criterion createSeriesKeywordsCriterion() {
      AtomicCriterion keywords1 = new AtomicCriterion(DicomTagNames.TAG_seriesDescription.toString(), Operator.CONTAINS_IGNORE_CASE, "fl3d");
      AtomicCriterion keywords2 = new AtomicCriterion(DicomTagNames.TAG_seriesDescription.toString(), Operator.CONTAINS_IGNORE_CASE, "dyn");
      Criterion sequenceCriterion = createFl3dSequenceCriterion();
      Criterion dynamicImageTypeCriterion = createDynamicImageTypeCriterion();
      Criterion perfusionImageTypeCriterion = createPerfusionImageTypeCriterion();
      Criterion kmDescriptionCriterion = createKmDescriptionCriterion();
      OrCriterion seriesDescriptionCriterion = new OrCriterion("Keywords OR");
      try {
         seriesDescriptionCriterion.addChild(keywords1);
         seriesDescriptionCriterion.addChild(keywords2);
         seriesDescriptionCriterion.addChild(sequenceCriterion);
         seriesDescriptionCriterion.addChild(dynamicImageTypeCriterion);
         seriesDescriptionCriterion.addChild(perfusionImageTypeCriterion);
         seriesDescriptionCriterion.addChild(kmDescriptionCriterion);
      } catch (Exception e) {
         logger.warn("Could not add series keywords criterion:\n" + e);
         // If any child cannot be added, all children are dropped rather than keeping a partial
         // list.
         seriesDescriptionCriterion.getCriteria().clear();
      }

      return seriesDescriptionCriterion;
   }

   private Criterion createKmDescriptionCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_seriesDescription.toString(), Operator.CONTAINS_IGNORE_CASE, "KM");
   }

   private Criterion createContrastAgentCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_contrastBolusAgent.toString(), Operator.EXISTS, "Ignored");
   }

   private Criterion createFl3dSequenceCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_sequenceName.toString(), Operator.CONTAINS_IGNORE_CASE, "fl3d");

   }

   /**
    * Either "sub" in the series description or SUBTRACT in the image type satisfies this branch;
    * an add failure is only logged and keeps whatever children were already added.
    */
   private Criterion createSubtractionSeriesCriterion() {
      OrCriterion seriesDescriptionCriterion = new OrCriterion("Keywords OR");
      try {
         seriesDescriptionCriterion.addChild(createSubDescriptionCriterion());
         seriesDescriptionCriterion.addChild(createSubtractImageTypeCriterion());
      } catch (Exception e) {
         logger.warn("Could not add series subtraction criterion:\n" + e);
      }

      return seriesDescriptionCriterion;
   }

   private AtomicCriterion createSubDescriptionCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_seriesDescription.toString(), Operator.CONTAINS_IGNORE_CASE, "sub");
   }

   private AtomicCriterion createNotSubDescriptionCriterion() {
      return new AtomicCriterion(DicomTagNames.TAG_seriesDescription.toString(), Operator.CONTAINS_NOT_IGNORE_CASE, "sub");
   }

   /**
    * Both negated tests must hold, so an image with SUBTRACT in its image type is excluded even if
    * its description lacks "sub".
    */
   private Criterion createNotSubtractionCriterion() {
      AndCriterion criteria = new AndCriterion();
      try {
         criteria.addChild(createNotSubDescriptionCriterion());
         criteria.addChild(createNotSubtractImageTypeCriterion());
      } catch (Exception e) {
         logger.warn("Could not add series not subtraction criterion:\n" + e);
      }

      return criteria;
   }

   /**
    * True if at least one image meets the non-subtraction tree; a null or empty series is false
    * without logging.
    */
   public boolean matchesNonSubtraction(ImageCollection series) {
      if (isInvalidSeries(series)) {
         return false;
      }

      Criterion criterion = createNonSubtractionCriteria();
      boolean result = series.stream()
         .anyMatch(x -> matchesCriterion(criterion, x));

      if (!result) {
         logger.debug("Series {} does not match Dynamic Contrast Enhanced MR Non Subtraction Criterium.", series.getSeriesInstanceUID());
      }

      return result;
   }

   private boolean isInvalidSeries(ImageCollection series) {
      return (series == null) || !series.hasImages();
   }

   /**
    * Same flow as matchesNonSubtraction with the subtraction tree; only a failed match on a valid
    * series is logged.
    */
   public boolean matchesSubtraction(ImageCollection series) {
      if (isInvalidSeries(series)) {
         return false;
      }

      Criterion criterion = createSubtractionCriteria();
      boolean result = series.stream()
         .anyMatch(x -> matchesCriterion(criterion, x));

      if (!result) {
         logger.debug("Series {} does not match Dynamic Contrast Enhanced MR Subtraction Criterium", series.getSeriesInstanceUID());
      }

      return result;
   }

   /**
    * Builds a new evaluator around each image's tag lookup. Any exception from evaluation is
    * logged and treated as a non-match, so one unreadable image does not stop anyMatch from trying
    * the rest.
    */
   boolean matchesCriterion(Criterion criterion, Lookup lookup) {
      CriterionEvaluator evaluator = new CriterionEvaluator(lookup);

      try {
         return evaluator.isCriterionMet2(criterion);
      } catch (Exception e) {
         logger.warn("Could not evaluate criterium: " + e);
      }

      return false;
   }

   /**
    * Tests only the base criteria, so subtraction and non-subtraction series both pass; unlike the
    * public checks it logs nothing on a miss.
    */
   boolean matchesDceSeries(ImageCollection series) {
      if (isInvalidSeries(series)) {
         return false;
      }

      ArrayList<Criterion> list = createBaseCriteriaList();
      AndCriterion criteria = new AndCriterion("Keywords AND", new Vector<Criterion>(list));

      return series.stream()
         .anyMatch(x -> matchesCriterion(criteria, x));
   }

}
