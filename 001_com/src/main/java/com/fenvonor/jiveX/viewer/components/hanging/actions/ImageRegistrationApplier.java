/*
 * Applies a hanging protocol's image registration settings through the shared RegistrationBrowser,
 * but only when the license allows registration. applyImageRegistration first tries to select an
 * existing registration for the study of each non-empty section of the first image viewer, in
 * section order. Only when none is selected and the protocol asks for a new registration does it
 * run the global registration pipeline. tryApplyRegistration also serves
 * applyRegistrationForSeries for single images. refreshRegistrationView updates the registration
 * tool only while that tool is active.
 */
package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.ImageRegistrationMouseHandler;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.GlobalRegistrationPipeline;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineContext;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.util.resource.ResourcePath;

public class ImageRegistrationApplier
{
	private ModelAccessor viewer;
	
	public ImageRegistrationApplier( ModelAccessor viewer )
	{
		this.viewer = viewer;
	}
	
	/**
	 * Applies the image registration settings of the hanging protocol.
	 * @param hp
	 */
	public void applyImageRegistration( HangingProtocol hp )
	{
		// Without the license, no registration is applied or created.
		if( !LicenseManager.getInstance( ).isImageRegistrationAllowed( ) )
		{
			return; // do nothing
		}
		boolean removeRegistration = false;
		Boolean applyExistingRegistration = hp.getApplyExistingImageRegistration( );
		if(applyExistingRegistration  != null && applyExistingRegistration.booleanValue( ) )
		{
			// A successful selection prevents the new-registration pipeline below from running.
			removeRegistration = applyExistingRegistration(hp);
		}
		Boolean createNewRegistration = hp.getCreateNewImageRegistration();
		
		if (!removeRegistration && createNewRegistration != null && createNewRegistration.booleanValue( ))
		{
			openRegistrationWindow( );
		}		
	}
	
	private void openRegistrationWindow ( )
	{
		ResourceActionRegistry bundle = ResourceManager.getRegistry( ResourcePath.VB_REGISTRATION );
		
		//get view
		ImageViewerModel ivm = viewer.getWorkspaceModel( ).getFirstImageViewer( );
		
		// The pipeline works on the data model and view of the first image viewer.
		GlobalRegistrationPipeline pipe = new GlobalRegistrationPipeline( );
	
		PipelineContext context = new PipelineContext(  );
		context.setDataModel( ivm.getViewer( ).getImageList( ).getDicomDataModel( ) );
		context.setViewer( ivm );
		context.setSeriesUid( viewer.getAuthor( ) );
		context.setStudyUid( bundle.getText( "LABEL_HP_REG" ) );
		
		pipe.run( context );		
	}
	
	private boolean applyExistingRegistration( HangingProtocol hp ) throws OutOfMemoryError
	{
		ImageViewerModel ivm = viewer.getWorkspaceModel( ).getFirstImageViewer( );
		
		// Stops at the first section whose first image's study gets a registration selected; empty
		// sections are skipped, and no match returns false.
		for ( int i = 0; i < ivm.getSectionCount( ); i++ )
		{
			ViewingSectionModel sectionModel = ivm.getSection( i );
			ImageCollection images = sectionModel.getImageCollection( );

			if ( images.hasImages( ) )
			{
				if(tryApplyRegistration( hp, images.first( ).studyUID, viewer.getAuthor( ) ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	protected boolean tryApplyRegistration( HangingProtocol hp, String studyUid, String currentSeriesUid )
	{
		RegistrationBrowser browser = RegistrationBrowser.getInstance( );
		Boolean applyExistingRegistration = hp.getApplyExistingImageRegistration( );
		
		// The flag is read again here because applyRegistrationForSeries calls this method without
		// the check in applyImageRegistration.
		if ( applyExistingRegistration!= null && applyExistingRegistration.booleanValue( ) )
		{
			// Acts only when the browser holds registrations and none for this study; otherwise it
			// returns false without changing anything.
			if ( browser.hasRegistrations( ) && !browser.hasRegistration( studyUid ) )
			{
				if ( browser.findRegistrationsFor( studyUid, currentSeriesUid ).isEmpty( ) )
				{
					// No registration fits study and series together, so one is selected by study
					// alone.
					return browser.selectMatching( studyUid, null );
				}
				return browser.selectMatching(studyUid, currentSeriesUid );
			}
		}
		else
		{
			// With the flag off or unset, the registration of this study is deactivated and false
			// is returned.
			browser.deactivateRegistration( studyUid );
		}
		return false;
	}
	
	public void refreshRegistrationView( )
	{
		InteractiveTool activeTool = viewer.getMainAccessor( ).getViewport( ).getActiveHandler();
		// Nothing is refreshed unless the registration mouse handler is the active tool.
		if ( activeTool instanceof ImageRegistrationMouseHandler )
		{
			WorkspaceModel workspaceModel = ( viewer.getWorkspaceModel( ) );

			activeTool.update( );
			
			REGUtilities.refreshSeriesTree( workspaceModel.getActiveDisplayModel( ).getImageCollection( ) );
		}
	}
	
	public void applyRegistrationForSeries( HangingProtocol hp, DicomImage image )
	{
		// The selection result is ignored here.
		this.tryApplyRegistration( hp, image.studyInstanceUid, viewer.getAuthor( ) );
	}
}
