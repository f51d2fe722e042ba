package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;

/**
 * The ThumbnailTreeUpdater is responsible for updating the ThumbnailTreeModel.
 */
public class ThumbnailTreeUpdater implements NamedPropertyListener
{
	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.thumbnailtree");

	/**
	 * Constant Debug-Messages.
	 */
	private static final String FIRST_OF_SERIES_MESSAGE = "First of Series: {} ({})";

	private static final String END_OF_SERIES_MESSAGE = "End of Series: {} ({})";

	private static final String DELETE_MESSAGE = "Delete: Study {}, Series {}";

	private static final String REMOVE_ALL_MESSAGE = "Remove All";

	private static final String RESORT_MESSAGE = "Would need to resort patients, rebuilding tree instead";

	private static final String INSERT_SERIES_MESSAGE = "Inserting: Series {} to Study {} at {}";

	private static final String INSERT_STUDY_MESSAGE = "Inserting: Study {} to Patient {} at {}";

	private static final String INSERT_PATIENT_MESSAGE = "Inserting: Patient {} to DDM at {}";

	/**
	 * Model of this updater.
	 */
	private ThumbnailTreeModel model = null;

	/**
	 * Creates a new ThumbnailTreeUpdater for the given model.
	 * 
	 * @param model the model to use.
	 */
	public ThumbnailTreeUpdater(ThumbnailTreeModel model)
	{
		// A null model is rejected up front so the handlers below can use it without checks.
		if (model != null)
		{
			this.model = model;
		}
		else
		{
			throw new IllegalArgumentException("ThumbnailTreeModel reference is invalid");
		}
	}

	/**
	 * Handles the given event by identifying it as an ImageListEvent and passing it to the appropriate functions.
	 * 
	 * @param event The given event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		try
		{
			// Property changes that are not ImageListEvents are ignored without notice.
			if (event instanceof ImageListEvent)
			{
				handleImageListEvent((ImageListEvent) event);
			}
		}
		catch (IllegalArgumentException illEx)
		{
			// wrapException hands back the same instance, so the original exception is rethrown
			// unchanged.
			throw wrapException(illEx);
		}
	}

	@Override
	public String getName()
	{
		return this.getClass().getSimpleName();
	}

	/**
	 * Handles the given ImageListEvent.
	 * The event is identified and its information is used to update the tree model.
	 * 
	 * @param event The given ImageListEvent to treat.
	 */
	private void handleImageListEvent(ImageListEvent event)
	{
		switch (event.getType())
		{
		case FIRST_OF_SERIES:
			// Unlike the branch below, this one assumes the event carries DICOM information with a
			// series, a study and a patient.
			Series series = event.getDicomInformation().getSeries();
			Study study = series.getStudy();
			Patient patient = study.getPatient();
			insertFirstOfSeries(patient, study, series);
			break;

		case END_OF_SERIES:
		// All four types end in handleEndOfSeries, which fires a node removal for the series path.
		case NOTIFY_TNT:
		case CHANGED:
		case NO_MORE_IMAGES:
			try
			{
				// Events without DICOM information are skipped for these types.
				if (event.getDicomInformation() != null){
					handleEndOfSeries(event.getDicomInformation().getSeries());
				}
			}
			catch (IllegalArgumentException illEx)
			{
				throw wrapException(illEx);
			}
			break;

		case DELETE:
			deleteStudySeries(event.getStudyUid(), event.getSeriesUid());
			break;

		case REMOVE_ALL:
			removeAll();
			break;

		default:
			break;
		}
	}

	/**
	 * Inserts the given Series in the given Study as this Series was the first of a currently loading series of its Study.
	 * 
	 * @param patient The given DICOM patient.
	 * @param study The given DICOM Study.
	 * @param series The first of series message information.
	 */
	private void insertFirstOfSeries(Patient patient, Study study, Series series)
	{
		try
		{
			LOG.debug(FIRST_OF_SERIES_MESSAGE, series::getSeriesInstanceUID, () -> series.first().seriesDescription);
			// If the study already has other series, only the new series node is inserted under
			// its study. For example, a third series at study index 2 fires an insert of {2} at
			// the study's path.
			if (study.getNumberOfSeries() > 1)
			{
				LOG.debug(INSERT_SERIES_MESSAGE, series::getSeriesInstanceUID, study::getStudyInstanceUID, () -> study.getSeriesIndex(series.getSeriesInstanceUID()));
				model.fireNodesInserted(model.getPath(study), new int[] { study.getSeriesIndex(series.getSeriesInstanceUID()) }, new Object[] { series });
				model.notifyPathListeners(model.getPath(study));
				return;
			}
		}
		catch (IllegalArgumentException illEx)
		{
			throw wrapException(illEx);
		}

		// The patient's first study means the patient node itself is new, so it is inserted under
		// the root at its child index.
		if (patient.getNumberOfStudies() == 1)
		{
			int indexOfChild = model.getIndexOfChild(model.getRoot(), patient);
			LOG.debug(INSERT_PATIENT_MESSAGE, patient::getId, () -> indexOfChild);
			model.fireNodesInserted(model.getPath(null), new int[] { indexOfChild }, new Object[] { patient });
			model.notifyPathListeners(model.getPath(null));
		}
		else
		{
			try
			{
				// With a single patient under the root, inserting the study at its index is
				// enough.
				if (model.getChildCount(model.getRoot()) == 1)
				{
					LOG.debug(INSERT_STUDY_MESSAGE, study::getStudyInstanceUID, patient::getId, () -> patient.getStudyIndex(study));
					model.fireNodesInserted(model.getPath(patient), new int[] { patient.getStudyIndex(study) }, new Object[] { study });
					model.notifyPathListeners(model.getPath(patient));
					return;
				}
			}
			catch (IllegalArgumentException illEx)
			{
				throw wrapException(illEx);
			}
			try
			{
				// A study that is not first for its patient leaves the patient's position
				// unchanged, so a plain insert is enough. Index 0 with several patients falls
				// through to a full rebuild.
				if (patient.getStudyIndex(study) > 0)
				{
					LOG.debug(INSERT_STUDY_MESSAGE, study::getStudyInstanceUID, patient::getId, () -> patient.getStudyIndex(study));
					model.fireNodesInserted(model.getPath(patient), new int[] { patient.getStudyIndex(study) }, new Object[] { study });
					model.notifyPathListeners(model.getPath(patient));
					return;
				}
			}
			catch (IllegalArgumentException illEx)
			{
				throw wrapException(illEx);
			}
			LOG.debug(RESORT_MESSAGE);
			// The rebuild fires a structure change from the root and then notifies path listeners
			// of the root.
			model.fireStructureChanged(model.getPath(null));
			model.notifyPathListeners(model.getPath(null));
		}
	}

	/**
	 * Removes the given Series as this Series was the last of a currently loading series of its Study.
	 * 
	 * @param series The end of series message information.
	 */
	private void handleEndOfSeries(Series series)
	{
		try
		{
			if(series != null){
				LOG.debug(END_OF_SERIES_MESSAGE, series::getSeriesInstanceUID, () -> series.first().seriesDescription);
			}

		}
		catch (IllegalArgumentException illEx)
		{
			throw wrapException(illEx);
		}
		model.fireNodeRemoved(model.getPath(series));
	}

	/**
	 * Deletes the given Series in the given Study.
	 * 
	 * @param studyUid The given Study UID.
	 * @param seriesUid The given Series UID.
	 */
	private void deleteStudySeries(String studyUid, String seriesUid)
	{
		LOG.debug(DELETE_MESSAGE, studyUid, seriesUid);
		// The root is cast to DicomDataModel, and the whole study subtree is refreshed rather than
		// the single series.
		Study study = ((DicomDataModel) model.getRoot()).getStudy(studyUid);
		model.fireStructureChanged(model.getPath(study));
		model.notifyPathListeners(model.getPath(study));
	}

	/**
	 * Removes all information from the Model.
	 */
	private void removeAll()
	{
		LOG.debug(REMOVE_ALL_MESSAGE);
		model.fireStructureChanged(model.getPath(null));
	}

	/**
	 * Returns the given exception unchanged.
	 * 
	 * @param illEx The given exception.
	 * @return the given exception
	 */
	private static IllegalArgumentException wrapException(IllegalArgumentException illEx)
	{
		// This returns its argument unchanged, giving one place to alter how caught exceptions are
		// rethrown.
		return illEx;
	}
}
