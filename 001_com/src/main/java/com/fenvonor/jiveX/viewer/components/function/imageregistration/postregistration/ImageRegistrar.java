/*
 * Runs a rigid 3D registration in the native ITK toolkit. register imports a reference volume as
 * the fixed image and a current volume as the moving image, aligns their geometric centers, then
 * lets a versor optimizer minimize a Mattes mutual information metric over rotation and
 * translation. The result comes back as a 16-element row-major 4x4 homogeneous matrix, while the
 * final metric value and iteration count are kept in fields read by the getters. When
 * NativeLibLoader.exportPath is set, the imported images and their reference DICOM objects are
 * first written to a per-study directory.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration;

import static com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities.formatMatrix3;
import static com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities.formatVector;

import InsightToolkit.SWIGTYPE_p_short;
import InsightToolkit.SwigExtras;
import InsightToolkit.itkArrayD;
import InsightToolkit.itkCenteredTransformInitializerVR3DTDISS3ISS3;
import InsightToolkit.itkCenteredTransformInitializerVR3DTDISS3ISS3_Pointer;
import InsightToolkit.itkImageFileWriterISS3;
import InsightToolkit.itkImageFileWriterISS3_Pointer;
import InsightToolkit.itkImageRegion3;
import InsightToolkit.itkImageRegistrationMethodISS3ISS3;
import InsightToolkit.itkImageRegistrationMethodISS3ISS3_Pointer;
import InsightToolkit.itkImportImageFilterSS3;
import InsightToolkit.itkImportImageFilterSS3_Pointer;
import InsightToolkit.itkIndex3;
import InsightToolkit.itkLinearInterpolateImageFunctionISS3D;
import InsightToolkit.itkLinearInterpolateImageFunctionISS3D_Pointer;
import InsightToolkit.itkMatrixD33;
import InsightToolkit.itkMattesMutualInformationImageToImageMetricISS3ISS3;
import InsightToolkit.itkMattesMutualInformationImageToImageMetricISS3ISS3_Pointer;
import InsightToolkit.itkPointD3;
import InsightToolkit.itkSize3;
import InsightToolkit.itkVectorD3;
import InsightToolkit.itkVersorD;
import InsightToolkit.itkVersorRigid3DTransformD;
import InsightToolkit.itkVersorRigid3DTransformD_Pointer;
import InsightToolkit.itkVersorTransformOptimizer;
import InsightToolkit.itkVersorTransformOptimizer_Pointer;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.jiveX.viewer.imageutil.NativeLibLoader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageRegistrar {

    private static Logger log = LoggerFactory.getInstance("jx.client.postImageRegistration");
    /**
     * Receives the exception when the native Update call fails.
     */
    final static Logger itkLog = LoggerFactory.getInstance("jx.client.itkerrorlogger");
    /**
     * Results of the latest completed register call; both stay 0 until one completes, keep their
     * old values when Update throws, and are overwritten by each later call.
     */
    private double metricValue = 0;
    private long iterationCount = 0;

    static {
        // Loads the ITK native libraries when the class is first initialized, before any
        // InsightToolkit object below is created.
        NativeLibLoader.getInstance().loadLibraries(NativeLibLoader.Toolkit2.ITK);
    }

    /**
     * Each call builds a fresh set of ITK objects, so no native state carries over between calls;
     * only the two result fields are shared. Throws RuntimeException if the native registration
     * fails.
     */
    public double[] register(RegistrationVolume referenceVolume, RegistrationVolume currentVolume) {
        //Prepare all variables, which are necessary for the registration

        itkImageRegistrationMethodISS3ISS3_Pointer registration = itkImageRegistrationMethodISS3ISS3.itkImageRegistrationMethodISS3ISS3_New();
        itkVersorRigid3DTransformD_Pointer transform = itkVersorRigid3DTransformD.itkVersorRigid3DTransformD_New();
        itkVersorRigid3DTransformD_Pointer finalTransform = itkVersorRigid3DTransformD.itkVersorRigid3DTransformD_New();
        itkMattesMutualInformationImageToImageMetricISS3ISS3_Pointer metric = itkMattesMutualInformationImageToImageMetricISS3ISS3.itkMattesMutualInformationImageToImageMetricISS3ISS3_New();
        itkCenteredTransformInitializerVR3DTDISS3ISS3_Pointer transformInitializer = itkCenteredTransformInitializerVR3DTDISS3ISS3.itkCenteredTransformInitializerVR3DTDISS3ISS3_New();
        itkLinearInterpolateImageFunctionISS3D_Pointer interpolator = itkLinearInterpolateImageFunctionISS3D.itkLinearInterpolateImageFunctionISS3D_New();
        itkVersorTransformOptimizer_Pointer optimizer = itkVersorTransformOptimizer.itkVersorTransformOptimizer_New();

        SWIGTYPE_p_short referenceVolumeData = null;
        SWIGTYPE_p_short currentVolumeData = null;
        double[] registrationMatrix = new double[16];

        // import reference and current volume
        itkImportImageFilterSS3_Pointer importFixedImage = importImage(referenceVolume, referenceVolumeData);
        itkImportImageFilterSS3_Pointer importMovingImage = importImage(currentVolume, currentVolumeData);

        // Export runs before registration, so the files exist even if Update later fails.
        if (NativeLibLoader.exportPath != null) {
            writeRegistrationFiles(referenceVolume, currentVolume, null, importFixedImage, importMovingImage);
        }

        // Set initial rotation
        itkVersorD rotAxis = new itkVersorD();
        itkVectorD3 axis = new itkVectorD3();
        axis.SetElement(0, 0);
        axis.SetElement(1, 0);
        axis.SetElement(2, 1);
        // A versor about the z axis with angle 0.0 is the identity rotation, so the optimizer
        // starts from no rotation.
        rotAxis.Set(axis, 0.0);
        transform.DebugOn();
        transform.SetRotation(rotAxis);

        //initialize translation vector by aligning the geometric centers of the images
        transformInitializer.DebugOn();
        transformInitializer.SetTransform(transform.GetPointer());
        transformInitializer.SetFixedImage(importFixedImage.GetOutput());
        transformInitializer.SetMovingImage(importMovingImage.GetOutput());
        // Uses the geometric centers of the image extents instead of intensity moments; the
        // initializer sets both the rotation center and the starting translation of the transform.
        transformInitializer.GeometryOn();
        transformInitializer.InitializeTransform();

        log.debug("initial trafo: center: " + formatVector(transform.GetCenter()));
        log.debug("initial trafo: Offset: " + formatVector(transform.GetOffset()));
        log.debug("initial trafo: Matrix: " + System.lineSeparator() + formatMatrix3(transform.GetMatrix().GetVnlMatrix()));

        // initialize Metrik: number of histogram bins and spatial samples
        metric.SetNumberOfHistogramBins(64);
        // Each metric evaluation uses 50000 sampled voxels of the fixed image instead of all of
        // them.
        metric.SetNumberOfSpatialSamples(50000);
        // A fixed seed makes the metric pick the same random samples on every run, so the same two
        // volumes give the same result.
        metric.ReinitializeSeed(863277863);

        // wrap all together in registration
        registration.SetMetric(metric.GetPointer());
        registration.SetOptimizer(optimizer.GetPointer());
        registration.SetInterpolator(interpolator.GetPointer());
        registration.SetTransform(transform.GetPointer());

        // connect the inputs
        registration.SetFixedImage(importFixedImage.GetOutput());
        registration.SetMovingImage(importMovingImage.GetOutput());

        // the registration area must lie within the fixed image, whatever the slice counts
        long importFixedImageArea = importFixedImage.GetOutput().GetLargestPossibleRegion().GetSize().GetElement(2);
        long importMovingImageArea = importMovingImage.GetOutput().GetLargestPossibleRegion().GetSize().GetElement(2);
        if (importFixedImageArea > importMovingImageArea) {
            registration.SetFixedImageRegion(importFixedImage.GetOutput().GetLargestPossibleRegion());
        } else {
            registration.SetFixedImageRegion(importFixedImage.GetOutput().GetLargestPossibleRegion());
        }

        // set the initial transform parameters
        registration.SetInitialTransformParameters(transform.GetParameters());
        // Builds a line such as "initial transform parameters:, 0.0, 0.0, ..." with one value per
        // parameter, and only when debug logging is on.
        if (log.debugIsEnabled()) {
            itkArrayD params = transform.GetParameters();
            String paramString = "initial transform parameters:";
            for (int i = 0; i < params.GetNumberOfElements(); i++) {
                paramString += ", " + params.get(i);
            }
            log.debug(paramString);
        }

        // set the numerical scales of the versor and translation parameters
        itkArrayD optScales = new itkArrayD();
        optScales.SetSize(transform.GetNumberOfParameters());

        double versorScale = 1.0;
        // Versor components stay below 1 while translations are in image units and far larger; the
        // optimizer divides each gradient term by its scale, so 0.001 lets translation move much
        // further per step than rotation.
        double translationScale = 0.001;
        optScales.SetElement(0, versorScale);
        optScales.SetElement(1, versorScale);
        optScales.SetElement(2, versorScale);
        optScales.SetElement(3, translationScale);
        optScales.SetElement(4, translationScale);
        optScales.SetElement(5, translationScale);

        // Mattes mutual information gets lower as the alignment improves, hence minimizing.
        optimizer.MinimizeOn();
        optimizer.SetScales(optScales);
        optimizer.SetMaximumStepLength(1.0);
        // The step starts at 1.0 and is multiplied by 0.8 each time the gradient direction
        // reverses; the run stops once it drops below 0.1, e.g. 1.0, 0.8, 0.64, ..., 0.107, 0.086
        // after 11 reductions, unless 1000 iterations come first.
        optimizer.SetMinimumStepLength(0.1);
        optimizer.SetNumberOfIterations(1000);
        optimizer.SetRelaxationFactor(0.8);

        try {
            // Runs the whole optimization; native errors arrive here as RuntimeException.
            registration.Update();
        } catch (RuntimeException e) {
            SwigExtras.delete_SArray(referenceVolumeData);
            SwigExtras.delete_SArray(currentVolumeData);
            itkLog.debug("Registration failed", e);
            // The cause goes to itkLog and only its message is carried into the new exception; the
            // result fields keep their earlier values.
            throw new RuntimeException("Error in native library call during registration: " + e.getMessage());
        }

        //set final transformation
        finalTransform.SetCenter(transform.GetCenter());
        finalTransform.SetParameters(registration.GetLastTransformParameters());
        finalTransform.SetFixedParameters(transform.GetFixedParameters());

        log.debug("final trafo: center: " + formatVector(finalTransform.GetCenter()));
        log.debug("final trafo: Offset: " + formatVector(finalTransform.GetOffset()));
        log.debug("final trafo: Matrix: " + System.lineSeparator() + formatMatrix3(finalTransform.GetMatrix().GetVnlMatrix()));

        itkMatrixD33 finalMatrix = finalTransform.GetMatrix();
        itkVectorD3 finalOffset = finalTransform.GetOffset();

        // get the final metric value and the final iteration count
        metricValue = registration.GetMetric().GetValue(registration.GetLastTransformParameters());
        // Number of iterations the optimizer actually ran, bounded by the 1000 set above.
        iterationCount = optimizer.GetCurrentIteration();

        if (log.debugIsEnabled()) {
            itkArrayD params = registration.GetLastTransformParameters();
            String paramString = "last transform parameters:";
            for (int i = 0; i < params.GetNumberOfElements(); i++) {
                paramString += ", " + params.get(i);
            }
            log.debug(paramString + " : " + registration.GetMetric().GetValue(params));
        }

        // fill the registrationMatrix, which will be returned to the calling Method
        registrationMatrix[0] = finalMatrix.GetVnlMatrix().get(0, 0);
        registrationMatrix[1] = finalMatrix.GetVnlMatrix().get(0, 1);
        registrationMatrix[2] = finalMatrix.GetVnlMatrix().get(0, 2);
        registrationMatrix[3] = finalOffset.GetVnlVector().get(0);
        registrationMatrix[4] = finalMatrix.GetVnlMatrix().get(1, 0);
        registrationMatrix[5] = finalMatrix.GetVnlMatrix().get(1, 1);
        registrationMatrix[6] = finalMatrix.GetVnlMatrix().get(1, 2);
        registrationMatrix[7] = finalOffset.GetVnlVector().get(1);
        registrationMatrix[8] = finalMatrix.GetVnlMatrix().get(2, 0);
        registrationMatrix[9] = finalMatrix.GetVnlMatrix().get(2, 1);
        registrationMatrix[10] = finalMatrix.GetVnlMatrix().get(2, 2);
        registrationMatrix[11] = finalOffset.GetVnlVector().get(2);
        registrationMatrix[12] = 0;
        registrationMatrix[13] = 0;
        registrationMatrix[14] = 0;
        registrationMatrix[15] = 1;


        SwigExtras.delete_SArray(referenceVolumeData);
        SwigExtras.delete_SArray(currentVolumeData);
        return registrationMatrix;
    }

    /**
     * Writes into exportPath plus the study instance UID of the current volume: both imported
     * images, both reference DICOM objects, and the matrix as CSV when one is given.
     */
    private void writeRegistrationFiles(RegistrationVolume referenceVolume, RegistrationVolume currentVolume, double[] registrationMatrix, itkImportImageFilterSS3_Pointer importFixedImage, itkImportImageFilterSS3_Pointer importMovingImage) {
        String datadir = NativeLibLoader.exportPath;
        // Backslashes become forward slashes and a trailing slash is added, so "exp\reg" becomes
        // "exp/reg/".
        datadir = datadir.replace('\\', '/');
        if (!datadir.endsWith("/")) {
            datadir = datadir + "/";
        }
        File localDir;

        datadir = datadir + currentVolume.getReferenceImage().getStudyModule().getStudyInstanceUID() + "/";

        localDir = new File(datadir);
        if (!localDir.exists()) {
            // mkdir creates only the study directory, so the export path itself has to exist
            // already.
            localDir.mkdir();
        }

        //write fixedimage.mha into to selected localDir
        itkImageFileWriterISS3_Pointer fixedImageWriter = itkImageFileWriterISS3.itkImageFileWriterISS3_New();
        // Both images are written as MetaImage .mha files with fixed names, so a later export for
        // the same study writes to the same files.
        fixedImageWriter.SetInput(importFixedImage.GetOutput());
        fixedImageWriter.SetFileName(datadir + "" + "fixedimage.mha");
        fixedImageWriter.Write();

        //write movingimage.mha into to selected localDir
        itkImageFileWriterISS3_Pointer movingImageWriter = itkImageFileWriterISS3.itkImageFileWriterISS3_New();
        movingImageWriter.SetInput(importMovingImage.GetOutput());
        movingImageWriter.SetFileName(datadir + "" + "movingimage.mha");
        movingImageWriter.Write();

        //dicom object for stack reference
        DicomObject dObj = referenceVolume.getReferenceImage();
        DicomObject vStackObj = currentVolume.getReferenceImage();
        // DICOM store exceptions are caught here and do not reach register; a failure on the first
        // file also skips the second.
        try {
            dObj.storeAsFile(datadir + "" + "fixedDcm.dcm");
            vStackObj.storeAsFile(datadir + "" + "movingDcm.dcm");
        } catch (UnsupportedTransferSyntaxException e) {
        } catch (CommonDicomException | IOException e) {
        }

        // for debugging: write the result matrix to disk, values separated by ';'
        if (registrationMatrix != null) {
            File csvFile = new File(datadir + "" + "matrix.csv");
            FileOutputStream fileOut = null;
            try {
                fileOut = new FileOutputStream(csvFile);
                DataOutputStream dataOut;
                BufferedOutputStream bufOut;
                bufOut = new BufferedOutputStream(fileOut);
                dataOut = new DataOutputStream(bufOut);
                for (int i = 0; i < registrationMatrix.length; i++) {
                    // Each value is written as its Java string plus ';', giving one line such as
                    // "1.0;0.0;0.0;5.0;...;1.0;" with no line break.
                    dataOut.writeBytes(registrationMatrix[i] + ";");
                }
                dataOut.flush();
                // Closing dataOut also closes the buffered and file streams; the close in finally
                // covers the case where writing threw first.
                dataOut.close();
            } catch (IOException e) {
            } finally {
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public double getMetricValue() {
        return metricValue;
    }

    public long getIterationCount() {
        return iterationCount;
    }

    /**
     * Creates an importer holding the geometry and the voxels of the given volume.
     * The pixel buffer is allocated here and handed over to the importer.
     *
     * @param SWIGTYPE_p_short not used for the import
     * @return a complete importer
     */
    private itkImportImageFilterSS3_Pointer importImage(RegistrationVolume volume, SWIGTYPE_p_short SWIGTYPE_p_short) {
        itkImportImageFilterSS3_Pointer importImage = itkImportImageFilterSS3.itkImportImageFilterSS3_New();
        // true hands ownership of the native buffer to the importer, which frees it when the
        // importer itself is destroyed.
        boolean importImageFilterWillOwnTheBuffer = true;

        // set the importer region
        itkIndex3 index = new itkIndex3();
        // The region starts at index (0,0,0) and spans the full dimensions, e.g. 512 x 512 x 40
        // voxels.
        index.Fill(0);
        itkSize3 itkSize = new itkSize3();
        itkSize.SetElement(0, volume.getDimensions()[0]);
        itkSize.SetElement(1, volume.getDimensions()[1]);
        itkSize.SetElement(2, volume.getDimensions()[2]);

        itkImageRegion3 itkRegion = new itkImageRegion3();
        itkRegion.SetIndex(index);
        itkRegion.SetSize(itkSize);
        importImage.SetRegion(itkRegion);

        // set the importer origin
        itkPointD3 itkOrigin = new itkPointD3();
        itkOrigin.SetElement(0, volume.getImagePosition()[0]);
        itkOrigin.SetElement(1, volume.getImagePosition()[1]);
        itkOrigin.SetElement(2, volume.getImagePosition()[2]);
        importImage.SetOrigin(itkOrigin);

        // set the spacing
        itkVectorD3 itkSpacing = new itkVectorD3();
        itkSpacing.SetElement(0, volume.getPixelSpacing()[0]);
        itkSpacing.SetElement(1, volume.getPixelSpacing()[1]);
        itkSpacing.SetElement(2, volume.getPixelSpacing()[2]);
        importImage.SetSpacing(itkSpacing);

        //Set the Orientation
        itkMatrixD33 itkDirection = new itkMatrixD33();
        // The nine orientation values are read row by row: elements 0 to 2 fill the first row, 3
        // to 5 the second, 6 to 8 the third.
        itkDirection.GetVnlMatrix().put(0, 0, volume.getOrientation()[0]);
        itkDirection.GetVnlMatrix().put(0, 1, volume.getOrientation()[1]);
        itkDirection.GetVnlMatrix().put(0, 2, volume.getOrientation()[2]);
        itkDirection.GetVnlMatrix().put(1, 0, volume.getOrientation()[3]);
        itkDirection.GetVnlMatrix().put(1, 1, volume.getOrientation()[4]);
        itkDirection.GetVnlMatrix().put(1, 2, volume.getOrientation()[5]);
        itkDirection.GetVnlMatrix().put(2, 0, volume.getOrientation()[6]);
        itkDirection.GetVnlMatrix().put(2, 1, volume.getOrientation()[7]);
        itkDirection.GetVnlMatrix().put(2, 2, volume.getOrientation()[8]);
        importImage.SetDirection(itkDirection);

        // Set importImage pixeldata
        int voxelCount = volume.getDimensions()[0] * volume.getDimensions()[1] * volume.getDimensions()[2];
        short[] pixels = volume.getVoxels();
        // Allocates a native short array of voxelCount entries and copies the voxels into it with
        // one native call per element.
        SWIGTYPE_p_short = SwigExtras.new_SArray(voxelCount);
        for (int i = 0; i < voxelCount; i++) {
            SwigExtras.SArray_setitem(SWIGTYPE_p_short, i, pixels[i]);
        }
        importImage.SetImportPointer(SWIGTYPE_p_short, voxelCount, importImageFilterWillOwnTheBuffer);
        // Update makes the output image available now, so register can read its region and pass it
        // to the initializer, the writers and the registration.
        importImage.Update();
        return importImage;
    }
}
