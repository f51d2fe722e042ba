/*
 * Splits the series of the image in the active viewport into sub-series, grouping images by the
 * values that the TagMatcher extracts, and then shows the result. actionPerformed detaches every
 * image from its series and removes that series from its study. It then passes each image through
 * separateInstance, which may give it a suffixed series UID chosen by findFreeSuffix, and
 * re-inserts it through the DicomDataModel. Finally it collects the series derived from the root
 * UID and either lays them out linked through ViewingSectionActions or places the first one into
 * matching sections. The linked and linkOrdered flags choose the description, the icon and which
 * of these last two paths runs.
 */
package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewingSectionActions;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.imagelist.SeparationSupport;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;

public class SeriesSeparationAction extends BaseAction
{
   public static final String SEPARATION_CMD = "CMD_USERDEFSEPARATION";
   public static final String SEPARATION_LINK_CMD = "CMD_USERDEFSEPARATIONLINK";
   public static final String SEPARATION_LINK_ORIENTATION_CMD = "CMD_USERDEFSEPARATIONLINKORIENTATION";
   private transient TagMatcher tagMatcher;
   /**
    * linked and linkOrdered are set once in the constructor; linkOrdered only changes the text and
    * icon when linked is true.
    */
   private boolean linked;
   private boolean linkOrdered;
   protected transient ModelAccessor viewer;
   /**
    * Fetched once in the constructor; separateInstance and findFreeSuffix look up studies and
    * series here, while actionPerformed asks createSeriesLoader again for its final lookup.
    */
   private transient DicomDataModel seriesLoader;
   private transient ResourceActionRegistry resources;
   private String splitByText;
   private String linkText;
   private String orderedLinkText;

   public SeriesSeparationAction(TagMatcher tagMatcher, boolean linked, boolean linkOrdered, ModelAccessor viewer)
   {
      super(tagMatcher.getName());
      this.tagMatcher = tagMatcher;
      this.linked = linked;
      this.linkOrdered = linkOrdered;
      this.viewer = viewer;
      seriesLoader = createSeriesLoader(viewer);

      resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_SEPARATION_FAVORITES);

      // The spaces are kept in the cached texts so getShortDescription can simply concatenate,
      // giving "<splitby> <matcher name> <SPLIT_LINK>" for a linked, unordered action.
      splitByText = resources.getText("splitby") + " ";
      linkText = " " + resources.getResourceManager().getResourceString("SPLIT_LINK");
      orderedLinkText = " " + resources.getResourceManager().getResourceString("SPLIT_LINK_ORDERED");

      // Stored once at construction; this is safe because nothing reassigns the flags or texts
      // afterwards.
      putValue(Action.SHORT_DESCRIPTION, getShortDescription());
   }

   @Override
   public String getShortDescription()
   {
      String description = splitByText + tagMatcher.getName();
      if (linked)
      {
         if (linkOrdered)
         {
            description += orderedLinkText;
         }
         else
         {
            description += linkText;
         }
      }

      return description;
   }

   @Override
   public String getName()
   {
      // The name shown to users is the full description, not the bare matcher name passed to the
      // superclass.
      return getShortDescription();
   }

   @Override
   public Icon getSwingLargeIcon()
   {
      // Unlinked maps to SEPARATION_CMD, linked and ordered to SEPARATION_LINK_ORIENTATION_CMD,
      // and linked but unordered to SEPARATION_LINK_CMD.
      if (!linked)
      {
         return resources.getResourceManager().getIcon(SEPARATION_CMD);
      }
      else if (linkOrdered)
      {
         return resources.getResourceManager().getIcon(SEPARATION_LINK_ORIENTATION_CMD);
      }
      return resources.getResourceManager().getIcon(SEPARATION_LINK_CMD);
   }

   protected DicomDataModel createSeriesLoader(ModelAccessor viewer)
   {
      return viewer.getMainAccessor().getImageList().getDicomDataModel();
   }

   @Override
   public boolean isEnabled()
   {
      String value = null;

      ImageViewportModel imageViewport = viewer.getWorkspaceModel().getActiveElement();
      if (imageViewport != null && imageViewport.hasImageState())
      {
         value = imageViewport.getDicomInformation().modality;
      }

      boolean result = false;
      // Enabled only when the active viewport holds an image with a modality and the pattern is
      // "*" or equals that modality exactly; pattern "CT" matches "CT" but not "MR" or "ct".
      if (value != null)
      {
         String pattern = tagMatcher.getPattern();
         if (pattern.equals("*") || pattern.equals(value))
         {
            result = true;
         }
      }
      return result;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Precondition: an active viewport exists, which isEnabled checks; getSelectedImage itself
      // does not check.
      DicomImage image = getSelectedImage();

      ViewingSectionActions separator = createSeparator();

      String rootSeriesInstanceUid = image.seriesInstanceUid;
      String parentStudyInstanceUid = image.studyInstanceUid;
      // Strips a suffix left by an earlier split, so "1.2.3:002" becomes root "1.2.3" and the
      // lookup below finds every sibling sub-series.
      if (image.seriesInstanceUid.indexOf(":") != -1)
      {
         rootSeriesInstanceUid = rootSeriesInstanceUid.substring(0, rootSeriesInstanceUid.indexOf(":"));
      }

      Series parentSeries = image.getImageStateModel().getDicomInformation().series;

      // Read before the series is removed, so that each new sub-series can be given the same
      // completeness flag at the end of the loop.
      boolean ordered = parentSeries.isSeriesComplete();

      Study parentStudy = parentSeries.getStudy();
      int oldSize = parentSeries.getNumberOfDicomImages();

      // Images are copied out first because the parent series is removed from its study below, and
      // each image is detached from it.
      Vector imageCache = new Vector();
      for (int i = 0; i < oldSize; i++)
      {
         DicomImage subImage = parentSeries.getImage(i);
         subImage.getImageStateModel().getDicomInformation().series = null;

         imageCache.addElement(subImage);
      }

      // Remove parent series:
      parentStudy.removeSeries(parentSeries);

      // Add images to sub series
      for (int i = 0; i < oldSize; i++)
      {
         DicomImage subImage = (DicomImage)imageCache.get(i);
         // The UID must be rewritten before insertImage, so the image is filed under its
         // sub-series; if no non-empty series is found for it, separateInstance returns and the
         // image keeps its UID.
         separateInstance(subImage);
         subImage.getImageStateModel().getDicomInformation().isSeparatedFromSeries = true;
         seriesLoader.insertImage(subImage.getImageStateModel().getDicomInformation());
         subImage.getImageStateModel().getDicomInformation().series.setSeriesComplete(ordered);
      }

      // The views are refreshed and the layout updated before the study is looked up again, so the
      // lookup sees the re-inserted series.
      refreshViewers();

      viewer.getWorkspaceModel().getSectionManager().getLayoutHandler().update();

      // Now get the series that have been created by splitting the original series by separation criteria:
      Study parentStudy2 = createSeriesLoader(viewer).getStudy(parentStudyInstanceUid);
      int size = parentStudy2.getNumberOfSeries();

      Vector seriesToLayoutVector = new Vector();
      for (int i = 0; i < size; i++)
      {
         // The match picks up the root series and every ':'-suffixed sub-series, and no other
         // series whose UID merely starts with the same text.
         if (parentStudy2.getOrderedSeries(i).getSeriesInstanceUID().equals(rootSeriesInstanceUid)
               || parentStudy2.getOrderedSeries(i).getSeriesInstanceUID().startsWith(rootSeriesInstanceUid + ":"))
         {
            seriesToLayoutVector.add(parentStudy2.getOrderedSeries(i));
            SeparationSupport.updateSeries(parentStudy2.getOrderedSeries(i));
         }
      }

      // A single match means the split produced no sub-series, so series are gathered instead by
      // the UID in the DICOM object, which the rewrite of seriesInstanceUid does not change.
      if (seriesToLayoutVector.size() == 1)
      {
         // Only one series found: collect the series by the Series Instance UID of the DICOM object instead
         String seriesInstanceUid = image.dicomObject.getSeriesModule().getSeriesInstanceUID();
         seriesToLayoutVector.clear();
         for (int i = 0; i < parentStudy2.getNumberOfSeries(); i++)
         {
            if (seriesInstanceUid.equals(parentStudy2.getSeries(i).getImage(0).dicomObject.getSeriesModule().getSeriesInstanceUID()))
            {
               seriesToLayoutVector.add(parentStudy2.getSeries(i));
            }
         }
      }

      // The separator is only used on the linked path.
      if (!linked)
      {
         attachSeriesImages(image, seriesToLayoutVector);
         return;
      }

      separator.layoutSeries(seriesToLayoutVector, linked, linkOrdered);
   }

   /**
    * Sections are changed only when more than one series resulted: each section whose first image
    * has the selected image's DICOM series UID is switched to the first series, starting at
    * position 0.
    */
   protected void attachSeriesImages(DicomImage image, Vector vector)
   {
      if (vector.size() != 1)
      {
         int count = viewer.getWorkspaceModel().getActiveImageViewer().getSectionCount();
         for (int i = 0; i < count; i++)
         {
            ViewingSectionModel section = viewer.getWorkspaceModel().getActiveImageViewer().getSection(i);

            if (section.hasImages() && section.getImageCollection().getImage(0).dicomObject.getSeriesModule().getSeriesInstanceUID()
                  .equals(image.dicomObject.getSeriesModule().getSeriesInstanceUID()))
            {
               ImageCollection ic = new ImageCollection((Series)vector.get(0));
               ic.setLastViewedPosition(0);
               section.setImageCollection(ic);
            }
         }
      }
   }

   protected void refreshViewers()
   {
      viewer.getMainAccessor().getImageList().refresh();
      viewer.getMainAccessor().getCurrentImageView().refreshViews();
   }

   protected ViewingSectionActions createSeparator()
   {
      return new ViewingSectionActions(viewer);
   }

   protected DicomImage getSelectedImage()
   {
      return viewer.getWorkspaceModel().getActiveElement().getDicomInformation();
   }

   /**
    * An image whose tag values match the first image of its series stays there, and it takes
    * separation index 1 only if a ":001" sub-series exists. Otherwise it moves to a suffixed UID
    * with index suffix + 1, so suffix 2 gives index 3. Images in the sample series whose suffix
    * does not end in "_1" are reset to index 1.
    */
   public void separateInstance(DicomImage template)
   {
      Study parentStudy = seriesLoader.getStudy(template.studyInstanceUid);

      Series sampleSeries = seriesLoader.getSeries(template.getImageStateModel().getDicomInformation());

      if ((sampleSeries == null) || (sampleSeries.getNumberOfDicomImages() == 0))
      {
         return;
      }

      TagMatcher.TagValues templateTagValues = tagMatcher.extractValues(template);

      TagMatcher.TagValues seriesTagValues = tagMatcher.extractValues(sampleSeries.getImage(0));

      if (templateTagValues.equals(seriesTagValues))
      {
         // template is in the correct series
         Series subSeries = parentStudy.getSeries(template.seriesInstanceUid + ":001");
         if (subSeries != null)
         {
            SeparationSupport.applySeparationIndex(template, 1);
         }
      }
      else
      {
         int suffix = findFreeSuffix(template, templateTagValues);

         template.seriesInstanceUid = SeparationSupport.getSeparatedSeriesUid(template, suffix);

         SeparationSupport.applySeparationIndex(template, suffix + 1);

         int count = sampleSeries.getNumberOfDicomImages();

         for (int i = 0; i < count; i++)
         {
            DicomImage current = sampleSeries.getImage(i);

            // Images whose separation suffix does not end with "_1" get index 1
            if (current.separationSuffix.length() < 2 || !current.separationSuffix.substring(current.separationSuffix.length() - 2).equals("_1"))
            {
               SeparationSupport.applySeparationIndex(current, 1);
            }
         }
      }
   }

   /**
    * Tries suffix 1, 2 and so on, and returns the first suffix that has no series or whose first
    * image has the template's tag values. For example, if suffix 1 differs and suffix 2 matches,
    * suffix ends at 3 and 2 is returned; if suffix 2 is absent, 2 is returned at once.
    */
   public int findFreeSuffix(DicomImage template, TagMatcher.TagValues templateTagValues)
   {
      int suffix = 1;
      boolean valuesEqual;
      do
      {
         Series series = seriesLoader.getSeries(SeparationSupport.getSeparatedSeriesUid(template, suffix));
         if (series == null)
         {
            return suffix;
         }

         TagMatcher.TagValues tagValues = tagMatcher.extractValues(series.getImage(0));
         valuesEqual = templateTagValues.equals(tagValues);
         suffix++;
      } while (!valuesEqual);

      return suffix - 1;
   }

   public TagMatcher getSettings()
   {
      return tagMatcher;
   }
}
