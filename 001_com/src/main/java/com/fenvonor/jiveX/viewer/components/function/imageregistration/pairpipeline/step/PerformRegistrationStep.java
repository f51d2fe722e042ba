package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.itk.ItkImageConverter;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.AutomaticImageRegistrationModel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairInput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairOutput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.PostImageRegistration;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.tools.util.resource.ResourcePath;

import org.itk.simple.Image;
import org.itk.simple.ImageRegistrationMethod;
import org.itk.simple.SimpleITK;
import org.itk.simple.Transform;
import org.itk.simple.VersorRigid3DTransform;

/**
 * Registers the pair's second (moving) series onto its first (fixed) series with the configured
 * automatic registration settings, as the viewer's automatic registration does for two viewing
 * sections, and puts the registration object into the output before the next steps run. A pair
 * that cannot be registered leaves the output without a result and ends the chain here.
 */
public class PerformRegistrationStep extends PipelineStep {

	@Override
	public void execute(PairInput input, PairOutput output) {
		Series fixedSeries = input.getSeriesPair().getFirst();
		Series movingSeries = input.getSeriesPair().getSecond();
		SpatialRegistrationIOD result;
		try {
			ItkImageConverter converter = new ItkImageConverter();
			Image fixedImage = converter.toItkImage(fixedSeries);
			Image movingImage = converter.toItkImage(movingSeries);

			AutomaticImageRegistrationModel settings = AutomaticImageRegistrationModel.getInstance();
			ImageRegistrationMethod registrationMethod = settings.configureRegistrationMethod();
			// The moving image is first centred on the fixed one, unrotated.
			Transform initialTransform = SimpleITK.centeredTransformInitializer(fixedImage, movingImage,
					new VersorRigid3DTransform(), settings.getOperationMode());
			registrationMethod.setInitialTransform(new VersorRigid3DTransform(initialTransform));

			// ITK's result maps fixed-image points into the moving image; the registration stores
			// the inverse.
			Transform registeredTransform = registrationMethod.execute(fixedImage, movingImage).getInverse();
			double[] matrix = REGUtilities.toMatrix4(new VersorRigid3DTransform(registeredTransform));

			String label = ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION).getText("LABEL_AUTO_REG");
			result = PostImageRegistration.createRegistration(matrix, fixedSeries, movingSeries,
					registrationMethod.getOptimizerConvergenceValue(), label, null, label);
		} catch (RuntimeException e) {
			logger.debug("Exception in PerformRegistrationStep: " + e.getMessage());
			return;
		}

		if (result == null) {
			logger.debug("PerformRegistrationStep: no registration object for the pair.");
			return;
		}
		output.setResult(result);
		executeNext(input, output);
	}

	@Override
	public StepId getStepId() {
		return StepId.PERFORMFALLBACKREGISTRATIONSTEP;
	}
}
