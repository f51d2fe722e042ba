/*
 * Re-sorts the selected image's series by a tag filter, then shows or assigns the resulting
 * series. actionPerformed detaches every image of that series, removes the series from its study,
 * and adds the images back to the data model after resolveDuplicate has renamed any image whose
 * filter tag values differ from the series already at its id. Then it refreshes the views,
 * collects the matching series of the same study, and either opens them through a viewing-section
 * dialog or puts one of them into the occupied sections that show the image's series.
 * findFreeIndex chooses the numbered series id that a differing image moves to.
 */
package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.actions.ViewingSectionActions;
import com.fenvonor.jiveX.viewer.model.imagelist.SeriesImageList;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class SelectSeriesAction extends ActionBase
{
    /**
     * Supplies the tags whose values decide whether two images belong in the same series.
     */
    private transient SeriesTagFilter filter;
    /**
     * True sends the result to the dialog; false puts it straight into the matching sections.
     */
    private boolean replaceExisting;
    private boolean keepOpen;
    protected transient ModelAccessor viewer;
    /**
     * Fetched once in the constructor, so later duplicate checks and re-adds all use this model.
     */
    private transient DicomDataModel dataSet;
    
    public SelectSeriesAction(SeriesTagFilter filter, boolean replaceExisting,
            boolean keepOpen, ModelAccessor viewer)
    {
        super(filter.getName());
        this.filter = filter;
        this.replaceExisting = replaceExisting;
        this.keepOpen = keepOpen;
        this.viewer = viewer;
        dataSet = getDicomSeriesList(viewer);
    }

	protected DicomDataModel getDicomSeriesList(ModelAccessor viewer) {
		return viewer.getMainAccessor().getImageList().getDicomDataModel();
	}

    public void actionPerformed(ActionEvent e)
    {
        DicomImage currentImage = getCurrentImage();
        
        
        ViewingSectionActions dlg = createDialog();
        // Only the series id's prefix is used to match series later, e.g. "abc:002" gives "abc".
        String filterName = currentImage.seriesId;
        // The study uid is kept so the study can be found again after the series is removed and
        // rebuilt.
        String studyUid = currentImage.studyUid;
        // Keep only the part before the first ':'
        if (currentImage.seriesId.indexOf(":") != -1)
        {
            filterName = filterName.substring(0, filterName.indexOf(":"));
        }
        
        Series input = currentImage.getSeries();
        // The old series' visibility is read now and given to every series the images land in.
        boolean vis = input.isVisible();
        Study studyByUID = input.getStudy();
        Vector clone = new Vector();
        
        // Detach the images from their series before the series is removed
        for (int i = 0, n = input.getImageCount(); i < n; i++)
        {
            DicomImage image = input.getImage(i);
            image.getImageStateModel().getDicomInformation().series = null;
            clone.addElement(image);
        }
        
        // The images stay reachable through the clone vector after their series is gone.
        studyByUID.removeSeries(input);
        
        // Re-add every image so it is sorted into a series matching the filter
        for (int i = 0; i < clone.size(); i++)
        {
            DicomImage oldImage = (DicomImage) (clone.get(i));
            // This runs before addImage, so any new series id and series number are already set
            // when the model sorts the image.
            resolveDuplicate(oldImage);
            oldImage.modified = true;
            this.dataSet.addImage(oldImage);
          
            oldImage.getSeries().setVisible(vis);
            
        }
        
        
        refreshViews();
        
        
        // The data model is fetched again from the viewer, after refreshViews, to search the
        // rebuilt study.
        Study studyByUid = getDicomSeriesList(viewer).getStudy(studyUid);
        int cnt = studyByUid.getSeriesCount();
        Vector v = new Vector();
        for (int i = 0; i < cnt; i++)
        {
            if (studyByUid.getSeriesEntry(i).getSeriesName().equals(filterName)
                    || studyByUid.getSeriesEntry(i).getSeriesName().startsWith(filterName + ":"))
            {
                v.add(studyByUid.getSeriesEntry(i));
                // Every series whose name is the prefix or starts with the prefix and ':' is
                // collected and reset.
                SeriesImageList.resetSeries(studyByUid.getSeriesEntry(i));
            }
        }
        
        // With a single match, collect the series sharing the current image's
        // series instance UID instead
        if(v.size() == 1)
        {
        	String seriesInstanceUid = currentImage.dicomObject.getSeriesModule().getSeriesInstanceUID();
        	v.clear();
        	 for (int i = 0; i < studyByUid.getSeriesCount(); i++)
        	 {
        		 if(seriesInstanceUid.equals(studyByUid.getSeries(i).getImage(0).dicomObject.getSeriesModule().getSeriesInstanceUID()))
        			 v.add(studyByUid.getSeries(i));
        	 }
        }
        
        if (!replaceExisting)
        {
        	// No dialog is shown in this case; the dialog object created above is simply unused.
        	assignToSeries(currentImage, v);
            return;
        }

        dlg.showSeriesInLayout(v, replaceExisting, keepOpen);
    }
    
    protected void assignToSeries(DicomImage image, Vector v)
    {
        // The sections are updated only when the match count is not 1; with exactly one match
        // nothing happens here.
        if (v.size() != 1)
        {
        	int cnt = viewer.getWorkspaceModel().getSections().getSectionCount();
        	for (int i = 0; i < cnt; i++)
			{
				ViewingSectionModel section = viewer.getWorkspaceModel().getSections()
						.getSection(i);
				if (section.isOccupied())
				{
					// A section is chosen when its first image has the same series instance UID as
					// the selected image.
					if (section
							.getImages()
							.getImage(0)
							.dicomObject
							.getSeriesModule()
							.getSeriesInstanceUID()
							.equals(
									image
											.dicomObject
											.getSeriesModule()
											.getSeriesInstanceUID()))
					{    				
						ImageCollection col = new ImageCollection((Series) v.get(0));
				        // The new collection starts at its first image.
				        col.setPosition(0);
						section.setImageCollection(col);
					}
				}
			}
        }
    }

	protected void refreshViews() {
		viewer.getMainAccessor().getImageList().refresh();
        viewer.getMainAccessor().getImageWorkspace().update();
	}


	protected ViewingSectionActions createDialog() {
		return new ViewingSectionActions(this.viewer);
	}



	protected DicomImage getCurrentImage() {
		DicomImage currentImage = this.viewer.getWorkspaceModel().getSelection().getSelectedImage();
		return currentImage;
	}
	
    public void resolveDuplicate(DicomImage image)
	{
		
		// The study and the series currently stored at this image's id are looked up in the cached
		// data model.
		Study list = dataSet.getStudy(image.studyUid);
        Series series = dataSet.getSeries(image);
        // With no series, or an empty one, at that id, the image keeps its id and series number
        // unchanged.
        if (series == null || series.getImageCount() == 0)
        {
            
            return;
        }
        
        SeriesTagFilter.TagValues values = filter.createTagValues(image);
        SeriesTagFilter.TagValues actualVal = filter.createTagValues(series.getImage(0));
        // The image is compared only with the series' first image.
        if (values.equals(actualVal))
        {
            // A matching image keeps its id; if a ":001" series already exists in the study, its
            // series number is set to 1.
            if (list.findSeries(image.seriesId + ":001") != null)
            {
                SeriesImageList.setSeriesNumber(image, 1);
            }
            else
                return;
        }
        else
        {
            // Example: if index 1 holds a series with other tag values and index 2 is free, the
            // image gets the id for 2 and series number 3.
            int free = findFreeIndex(image, values);
            image.seriesId = SeriesImageList.buildSeriesId(image, free);
            
            SeriesImageList.setSeriesNumber(image, free + 1);
            for (int i = 0, n = series.getImageCount(); i < n; i++)
            {
                DicomImage other = series.getImage(i);
                // Images of the existing series whose imageId does not end in "_1" get series
                // number 1; ids shorter than 2 characters are included.
                if (other.imageId.length() < 2 || !other.imageId.substring(
                        other.imageId.length() - 2).equals("_1"))
                    SeriesImageList.setSeriesNumber(other, 1);
            }
        }
    }
    
    /**
     * Returns the first index whose series is missing or has the same tag values.
     */
    public int findFreeIndex(DicomImage image, SeriesTagFilter.TagValues val)
    {
        // Counting starts at 1 and stops at the first index that is free or holds a series whose
        // first image has the same tag values.
        int index = 1;
        for (; true; index++)
        {
        	String name = SeriesImageList.buildSeriesId(image, index);
       	
            Series series = this.dataSet.getSeries(name);
            if (series == null)
                return index;
            SeriesTagFilter.TagValues actual = filter.createTagValues(series.getImage(0));
            if (val.equals(actual))
                return index;
        }
    }

    
}
