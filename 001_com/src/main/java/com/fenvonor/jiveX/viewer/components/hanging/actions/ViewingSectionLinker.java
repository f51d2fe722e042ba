/*
 * Replaces a viewing section's images with a time-series collection when four conditions hold: its
 * configuration asks for the default layout, the section has images, the license is diagnostic
 * tier, and the time-series manager reports a uniform time series for the configuration's session
 * UUID. The UUID is then registered with each time series of the new collection, and every
 * viewport in the viewer showing the same series is relinked. Manager, image and section list are
 * obtained through the protected getters.
 */
package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesCollection;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.List;
import java.util.UUID;

public class ViewingSectionLinker
{

	public void applyViewingSection( ViewingSectionModel section, ViewingSectionConfiguration config )
	{
		if ( !isViewingSectionApplicable( section, config ) )
			return;

		if ( section.hasImages() && LicenseManager.getInstance().isDiagnosticTier() )
		{
			DicomImage image = getSeriesOf( section );
			UUID uuid = config.getSessionUuid();
			if ( getFunctionManager().isUniformTimeSeries( image, uuid ) )
			{
				ImageCollection collection = getFunctionManager().getImageAt( image, uuid, config.getTitle() );
				linkFunctions( uuid, collection );
				section.setImageCollection( collection );
				// Relinking runs after the section's new collection is set and covers all sections
				// of the viewer, this one included.
				linkSeriesFunctions( getSeriesList( section ), image );
			}
		}
	}

	private void linkFunctions( UUID uuid, ImageCollection collection )
	{
		for ( TimeSeriesCollection functionType : getFunctionManager().getTimeSeriesCollections( collection.first() ) )
			functionType.getTimeSeries().registerUid( uuid );
	}

	protected boolean isViewingSectionApplicable( ViewingSectionModel section, ViewingSectionConfiguration config )
	{
		// A null config or section, or a null or false default-layout flag, makes the section not
		// applicable.
		if ( config == null || section == null )
			return false;

		return config.getUseDefaultLayout() != null && config.getUseDefaultLayout().booleanValue();
	}

	protected void linkSeriesFunctions( List<ViewingSectionModel> viewingSections, DicomImage image )
	{
		TimeSeries timeSeries = getFunctionManager().findTimeSeries( image );
		for ( ViewingSectionModel viewingSection : viewingSections )
		{
			for ( ImageViewportModel viewport : viewingSection.getViewportModels() )
			{
				DicomImage viewportImage = viewport.getDicomInformation();
				// For each matching viewport the section receives that image's item from the time
				// series, the viewport is re-pointed at the image with its current state, and the
				// series UID becomes the label for the section's index.
				if ( TimeSeriesManager.getInstance().isSameSeries( image, viewportImage ) )
				{
					TimeSeriesCollection timeSeriesCollection = timeSeries.getItem( viewportImage );
					viewport.getViewingSection().setImageCollection( timeSeriesCollection );

					viewport.setDicomInformation( viewportImage, viewportImage.getImageState() );
					TimeSeriesManager.getInstance().setLabel( viewingSection.getViewingSectionIndex(), viewportImage.seriesInstanceUid );
				}
			}
		}
	}

	protected TimeSeriesManager getFunctionManager()
	{
		return TimeSeriesManager.getInstance();
	}

	protected DicomImage getSeriesOf( ViewingSectionModel section )
	{
		return section.getFirstViewportModelWithImage().getDicomInformation();
	}

	protected List<ViewingSectionModel> getSeriesList( ViewingSectionModel viewingSectionModel )
	{
		return viewingSectionModel.getImageViewer().getSections();
	}
}
