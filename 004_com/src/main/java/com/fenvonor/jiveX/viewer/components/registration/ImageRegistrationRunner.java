/*
 * Rigidly registers a region-of-interest volume onto a full volume using the ITK native bindings
 * and returns the result as a row-major 4x4 matrix. register copies both volumes into ITK import
 * images and optionally dumps them to disk. It then starts a versor rigid transform either from
 * the caller's matrix, rotating about the full volume's click point, or from the two image
 * geometries. A Mattes mutual information metric and a versor optimizer refine that start, and the
 * final rotation and offset are flattened into the 16-element result. Each successful call
 * overwrites the metric value and iteration count read through the getters.
 */
package com.fenvonor.jiveX.viewer.components.registration;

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
import com.fenvonor.jiveX.viewer.clientutil.NativeLibraryLoader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class performs the automatic image registration process.
 * It takes two RegistrationVolume objects and returns a matrix which describes the combination of the two images in
 * world space. The algorithm uses a versor transform with a Mattes mutual information metric and an initializer to
 * align both volumes before optimization takes place.
 * The transformation matrix is returned as a 16 dimensional vector that carries the information like this (it is a
 * 4x4 transformation matrix with the last row equal to [0 0 0 1]):
 * [ 0  1  2   3]
 * [ 4  5  6   7]
 * [ 8  9  10  11]
 * [ 12 13 14 15]
 */
public class ImageRegistrationRunner {

    /**
     * Package-private error logger, so ITK failures can be logged separately from the general
     * registration log.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.client.postImageRegistration");
    final static Logger itkErrorLogger = LoggerFactory.getInstance("jx.client.itkerrorlogger");

    /**
     * Both values stay 0 until a register call completes, and only a successful run overwrites
     * them; a failed run leaves the previous values in place.
     */
    private double metricValue = 0;
    private long iterationCount = 0;

    static {
        // Runs on class initialization, so the ITK native libraries are loaded before any
        // InsightToolkit type in this class is first used.
        NativeLibraryLoader.getInstance().loadLibraries2(NativeLibraryLoader.LibraryType.ITK);
    }

    /**
     * Start the image registration process and return the resulting matrix.
     *
     * @param full    RegistrationVolume of the full volume.
     * @param part    RegistrationVolume of the ROI.
     * @param guiroit Transformation matrix from GUIROI object.
     */
    public double[] register(RegistrationVolume full, RegistrationVolume part, double[] guiroit) throws RuntimeException {
        // Create all the necessary ITK modules
        itkImageRegistrationMethodISS3ISS3_Pointer registration = itkImageRegistrationMethodISS3ISS3.itkImageRegistrationMethodISS3ISS3_New();
        // Versor rigid transforms have six optimizable parameters: three versor components and
        // three translation components.
        itkVersorRigid3DTransformD_Pointer initialTransform = itkVersorRigid3DTransformD.itkVersorRigid3DTransformD_New();
        itkVersorRigid3DTransformD_Pointer finalTransform = itkVersorRigid3DTransformD.itkVersorRigid3DTransformD_New();
        itkMattesMutualInformationImageToImageMetricISS3ISS3_Pointer metric = itkMattesMutualInformationImageToImageMetricISS3ISS3.itkMattesMutualInformationImageToImageMetricISS3ISS3_New();
        itkCenteredTransformInitializerVR3DTDISS3ISS3_Pointer initializer = itkCenteredTransformInitializerVR3DTDISS3ISS3.itkCenteredTransformInitializerVR3DTDISS3ISS3_New();
        itkLinearInterpolateImageFunctionISS3D_Pointer interpolator = itkLinearInterpolateImageFunctionISS3D.itkLinearInterpolateImageFunctionISS3D_New();
        itkVersorTransformOptimizer_Pointer optimizer = itkVersorTransformOptimizer.itkVersorTransformOptimizer_New();
        // Handles to the native pixel buffers, released through SwigExtras on every exit path of
        // this method.
        SWIGTYPE_p_short shortArrayFull = null;
        SWIGTYPE_p_short shortArrayPart = null;
        final double[] array = new double[16];

        // Both images are imported before the initialization branch because the geometry
        // initializer and the export need their outputs.
        itkImportImageFilterSS3_Pointer fullITK = importImage(full, shortArrayFull);
        itkImportImageFilterSS3_Pointer partITK = importImage(part, shortArrayPart);
        // The inputs are exported before the optimization runs, so they are on disk even when
        // registration later fails.
        if (NativeLibraryLoader.exportPath != null) {
            this.saveRegistrationInputs(full, part, guiroit, fullITK, partITK);
        }
        // Initialize the registration from the guiroi matrix if it exists
        itkMatrixD33 mat = new itkMatrixD33();
        itkVectorD3 translation = new itkVectorD3();
        if (guiroit != null) {
            // guiroit is read row-major: indices 0-2, 4-6 and 8-10 fill the 3x3 rotation, and 3, 7
            // and 11 fill the translation column; entries 12-15 are never read.
            mat.GetVnlMatrix().put(0, 0, guiroit[0]);
            mat.GetVnlMatrix().put(0, 1, guiroit[1]);
            mat.GetVnlMatrix().put(0, 2, guiroit[2]);
            translation.GetVnlVector().put(0, guiroit[3]);
            mat.GetVnlMatrix().put(1, 0, guiroit[4]);
            mat.GetVnlMatrix().put(1, 1, guiroit[5]);
            mat.GetVnlMatrix().put(1, 2, guiroit[6]);
            translation.GetVnlVector().put(1, guiroit[7]);
            mat.GetVnlMatrix().put(2, 0, guiroit[8]);
            mat.GetVnlMatrix().put(2, 1, guiroit[9]);
            mat.GetVnlMatrix().put(2, 2, guiroit[10]);
            translation.GetVnlVector().put(2, guiroit[11]);

            // Set fixed parameter (center of rotation) to click point of the full volume
            itkPointD3 fixedParam = new itkPointD3();
            fixedParam.Fill(0d);
            // Only the first three entries of the click point are used, as x, y and z of the
            // rotation center.
            double[] p = full.getClickPoint();
            fixedParam.SetElement(0, p[0]);
            fixedParam.SetElement(1, p[1]);
            fixedParam.SetElement(2, p[2]);

            try {
                // ITK rejects a matrix that is not orthogonal here; the native buffers are freed
                // and a bare RuntimeException is thrown, so the cause appears only in the error
                // log.
                initialTransform.SetMatrix(mat);
            } catch (RuntimeException e) {
                SwigExtras.delete_SArray(shortArrayFull);
                SwigExtras.delete_SArray(shortArrayPart);
                ImageRegistrationRunner.itkErrorLogger.debug("Non-orthogonal matrix", e);
                throw new RuntimeException();
            }
            // The center is set before the offset so the guiroi translation column becomes the
            // transform's overall offset, and the translation parameter is derived from it; in the
            // reverse order, setting the center would recompute the offset.
            initialTransform.SetCenter(fixedParam);
            initialTransform.SetOffset(translation);
        }
        // No guiroi matrix exists, init the transform with both images geometries
        else {
            // Axis (0,0,1) with angle 0 is the identity versor, so the initializer starts from no
            // rotation.
            itkVersorD eulerVec = new itkVersorD();
            itkVectorD3 dummyRot = new itkVectorD3();
            dummyRot.SetElement(0, 0d);
            dummyRot.SetElement(1, 0d);
            dummyRot.SetElement(2, 1d);
            eulerVec.Set(dummyRot, 0d);
            initialTransform.SetRotation(eulerVec);

            // The initializer writes into the same transform object, and GeometryOn makes it align
            // the geometric centers of the fixed (full) and moving (part) images.
            initializer.SetTransform(initialTransform.GetPointer());
            initializer.SetFixedImage(fullITK.GetOutput());
            initializer.SetMovingImage(partITK.GetOutput());
            initializer.GeometryOn();
            initializer.InitializeTransform();
        }

        // A fixed seed makes the metric's random spatial sampling repeatable, so the same inputs
        // give the same result on every run.
        metric.SetNumberOfHistogramBins(64);
        metric.SetNumberOfSpatialSamples(50000);
        metric.ReinitializeSeed(863277863);

        registration.SetMetric(metric.GetPointer());
        registration.SetOptimizer(optimizer.GetPointer());
        registration.SetInterpolator(interpolator.GetPointer());
        // The registration optimizes the initialized transform object itself rather than a copy of
        // its parameters.
        registration.SetTransform(initialTransform.GetPointer());

        registration.SetFixedImage(fullITK.GetOutput());
        registration.SetMovingImage(partITK.GetOutput());

        // Element 2 of the image size is the slice count along z.
        long depthFull = fullITK.GetOutput().GetLargestPossibleRegion().GetSize().GetElement(2);
        long depthPart = partITK.GetOutput().GetLargestPossibleRegion().GetSize().GetElement(2);
        // TODO take region to process from full and part left ViewPortItems frame on image from ROI
        // the fixed image region must lie within the fixed (full) image, whatever the slice counts
        if (depthFull > depthPart) {
            // Equal slice counts use the full volume's region as well.
            registration.SetFixedImageRegion(fullITK.GetOutput().GetLargestPossibleRegion());
        } else {
            // The fixed region must lie inside the full image; both branches currently pass its
            // whole largest possible region.
            registration.SetFixedImageRegion(fullITK.GetOutput().GetLargestPossibleRegion());
        }

        // set the initial transform parameters
        registration.SetInitialTransformParameters(initialTransform.GetParameters());

        // The message starts with a comma, for example "initial transform parameters:, 0.0, 0.0,
        // 0.0, 12.5, -3.0, 40.0".
        if (logger.debugIsEnabled()) {
            itkArrayD initProps = initialTransform.GetParameters();
            String msg = "initial transform parameters:";
            for (int i = 0; i < initProps.GetNumberOfElements(); i++) {
                msg += ", " + initProps.get(i);
            }
            logger.debug(msg);
        }

        itkArrayD scales = new itkArrayD();
        // The scales array is sized from the transform's parameter count (six here), so indices
        // 0-5 below are valid.
        scales.SetSize(initialTransform.GetNumberOfParameters());

        // Scales for the versor (rotation) and the translation parameters
        double rotationScale = 1.0;
        double translationScale = 0.001;

        // Indices 0-2 weight the versor components and 3-5 the translation; the 1000:1 ratio
        // balances dimensionless rotation terms against translations in world units.
        scales.SetElement(0, rotationScale);
        scales.SetElement(1, rotationScale);
        scales.SetElement(2, rotationScale);
        scales.SetElement(3, translationScale);
        scales.SetElement(4, translationScale);
        scales.SetElement(5, translationScale);

        // ITK's Mattes metric returns the negative mutual information, so minimizing it maximizes
        // the shared information between the images.
        optimizer.MinimizeOn(); // try to minimize
        optimizer.SetScales(scales);
        // The step starts at 1.0 and is multiplied by 0.8 whenever the gradient direction
        // reverses; after 11 reductions (0.8^11 is about 0.086) it falls below the 0.1 minimum and
        // the optimizer stops, unless 1000 iterations come first.
        optimizer.SetMaximumStepLength(1.0);
        optimizer.SetMinimumStepLength(0.1);
        optimizer.SetNumberOfIterations(1000);
        optimizer.SetRelaxationFactor(0.8);

        try {
            // Update runs the whole optimization; on failure the buffers are freed and only the
            // message of the ITK exception is passed on.
            registration.Update();
        } catch (RuntimeException e) {
            SwigExtras.delete_SArray(shortArrayFull);
            SwigExtras.delete_SArray(shortArrayPart);
            ImageRegistrationRunner.itkErrorLogger.debug("Registration failed", e);
            throw new RuntimeException(e.getMessage());
        }

        // The final transform gets the initial center and fixed parameters, so the optimized
        // parameters are interpreted about the same rotation center.
        finalTransform.SetCenter(initialTransform.GetCenter());

        finalTransform.SetParameters(registration.GetLastTransformParameters());
        finalTransform.SetFixedParameters(initialTransform.GetFixedParameters());

        itkMatrixD33 rotationMatrix = finalTransform.GetMatrix();
        // The offset, not the translation parameter, is returned, because it is the translation
        // column of the equivalent 4x4 matrix that already includes the rotation center.
        itkVectorD3 finalTranslation = finalTransform.GetOffset();

        // The metric is evaluated again at the final parameters, so getMetricValue reports the
        // cost at the result, not at the last step taken.
        this.metricValue = registration.GetMetric().GetValue(registration.GetLastTransformParameters());
        this.iterationCount = optimizer.GetCurrentIteration();

        if (logger.debugIsEnabled()) {
            itkArrayD finalProps = registration.GetLastTransformParameters();
            String msg = "last transform parameters:";
            for (int i = 0; i < finalProps.GetNumberOfElements(); i++) {
                msg += ", " + finalProps.get(i);
            }
            logger.debug(msg + " : " + registration.GetMetric().GetValue(finalProps));
        }

        // Assemble the 4x4 matrix from the final rotation and translation
        array[0] = rotationMatrix.GetVnlMatrix().get(0, 0);
        // The result uses the same row-major layout as guiroit, so it can be passed back in as the
        // starting matrix of a later run.
        array[1] = rotationMatrix.GetVnlMatrix().get(0, 1);
        array[2] = rotationMatrix.GetVnlMatrix().get(0, 2);
        array[3] = finalTranslation.GetVnlVector().get(0);
        array[4] = rotationMatrix.GetVnlMatrix().get(1, 0);
        array[5] = rotationMatrix.GetVnlMatrix().get(1, 1);
        array[6] = rotationMatrix.GetVnlMatrix().get(1, 2);
        array[7] = finalTranslation.GetVnlVector().get(1);
        array[8] = rotationMatrix.GetVnlMatrix().get(2, 0);
        array[9] = rotationMatrix.GetVnlMatrix().get(2, 1);
        array[10] = rotationMatrix.GetVnlMatrix().get(2, 2);
        array[11] = finalTranslation.GetVnlVector().get(2);
        array[12] = 0d;
        array[13] = 0d;
        array[14] = 0d;
        array[15] = 1d;

        // Freed only on the success path here; the two failure paths above free the buffers before
        // they throw.
        SwigExtras.delete_SArray(shortArrayFull);
        SwigExtras.delete_SArray(shortArrayPart);

        return array;

    }

    /**
     * Writes both images as MHA files, their DICOM reference objects and the guiroi matrix into a
     * per-study directory below the configured export path.
     */
    private void saveRegistrationInputs(RegistrationVolume full, RegistrationVolume part, double[] guiroit,
                                        itkImportImageFilterSS3_Pointer fullITK, itkImportImageFilterSS3_Pointer partITK) {
        // save image data to mha object
        String exportPath = NativeLibraryLoader.exportPath;
        // Backslashes are normalized and a trailing slash is ensured, so "C:\exp" becomes
        // "C:/exp/" before the study UID is appended.
        exportPath = exportPath.replace('\\', '/');
        if (!exportPath.endsWith("/")) {
            exportPath += "/";
        }
        // The directory is named after the part volume's study instance UID, so repeated runs on
        // one study overwrite the same files.
        String studyInstanceUid = part.getReferenceObject().getStudyModule().getStudyInstanceUID();
        String path = exportPath + studyInstanceUid + "/";
        File f = new File(path);
        boolean dirExist = f.exists();
        if (!dirExist) {
            // mkdir creates only the last level, so the export path itself must already exist.
            f.mkdir();
        }
        //mha export
        itkImageFileWriterISS3_Pointer wt = itkImageFileWriterISS3.itkImageFileWriterISS3_New();
        wt.SetInput(fullITK.GetOutput());
        wt.SetFileName(path + "fixedimage.mha");
        wt.Write();
        itkImageFileWriterISS3_Pointer wt2 = itkImageFileWriterISS3.itkImageFileWriterISS3_New();
        wt2.SetInput(partITK.GetOutput());
        wt2.SetFileName(path + "movingimage.mha");
        wt2.Write();

        // DICOM export
        DicomObject fDicom = full.getReferenceObject();
        DicomObject mDicom = part.getReferenceObject();
        try {
            // DICOM export failures are ignored, so the image and matrix exports still take place.
            fDicom.storeAsFile(path + "fixedDcm.dcm");
            mDicom.storeAsFile(path + "movingDcm.dcm");
        } catch (UnsupportedTransferSyntaxException e) {
            // do nothing
        } catch (CommonDicomException | IOException e) {
            // do nothing
        }
        // matrix export
        if (null != guiroit) {
            File orig = new File(path + "matrix.csv");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(orig);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                DataOutputStream dos = new DataOutputStream(bos);
                // Each value is followed by a semicolon, so a 16-element matrix becomes one line
                // such as "1.0;0.0;...;1.0;" with a trailing separator.
                for (int i = 0; i < guiroit.length; i++) {
                    dos.writeBytes("" + guiroit[i] + ";");
                }
                dos.flush();
                dos.close();
            } catch (IOException e) {
                // nop
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // nop
                    }
                }
            }
        }
    }

    /**
     * The value is the metric cost at the final parameters of the last successful register call, 0
     * before any call.
     */
    public double getMetricValue() {
        return metricValue;
    }

    /**
     * The optimizer's iteration count at the end of the last successful register call.
     */
    public long getIterationCount() {
        return iterationCount;
    }

    /**
     * Read out an image from the given RegistrationVolume so that it can
     * be registered.
     *
     * @param vol The RegistrationVolume to read from.
     * @return The ITK representation of the image for registration.
     */
    private itkImportImageFilterSS3_Pointer importImage(RegistrationVolume vol, SWIGTYPE_p_short shortArrayPointer) {
        // Describes the volume to ITK: a region starting at index 0 with the volume dimensions,
        // origin from the image position, spacing, and a direction matrix read row-major from nine
        // orientation values.
        itkImportImageFilterSS3_Pointer importer = itkImportImageFilterSS3.itkImportImageFilterSS3_New();

        // TODO Make sure the memory is handled

        // Set up the ITK model of an image and forward image buffer
        itkIndex3 start = new itkIndex3();
        start.Fill(0);
        itkSize3 size = new itkSize3();
        size.SetElement(0, vol.getVolumeDimensions()[0]);
        size.SetElement(1, vol.getVolumeDimensions()[1]);
        size.SetElement(2, vol.getVolumeDimensions()[2]);

        itkImageRegion3 region = new itkImageRegion3();
        region.SetIndex(start);
        region.SetSize(size);
        importer.SetRegion(region);

        itkPointD3 origin = new itkPointD3();
        origin.SetElement(0, vol.getImagePosition()[0]);
        origin.SetElement(1, vol.getImagePosition()[1]);
        origin.SetElement(2, vol.getImagePosition()[2]);
        importer.SetOrigin(origin);

        itkVectorD3 spacing = new itkVectorD3();
        spacing.SetElement(0, vol.getPixelSpacing()[0]);
        spacing.SetElement(1, vol.getPixelSpacing()[1]);
        spacing.SetElement(2, vol.getPixelSpacing()[2]);
        importer.SetSpacing(spacing);

        itkMatrixD33 orient = new itkMatrixD33();
        orient.GetVnlMatrix().put(0, 0, vol.getOrientationMatrix()[0]);
        orient.GetVnlMatrix().put(0, 1, vol.getOrientationMatrix()[1]);
        orient.GetVnlMatrix().put(0, 2, vol.getOrientationMatrix()[2]);
        orient.GetVnlMatrix().put(1, 0, vol.getOrientationMatrix()[3]);
        orient.GetVnlMatrix().put(1, 1, vol.getOrientationMatrix()[4]);
        orient.GetVnlMatrix().put(1, 2, vol.getOrientationMatrix()[5]);
        orient.GetVnlMatrix().put(2, 0, vol.getOrientationMatrix()[6]);
        orient.GetVnlMatrix().put(2, 1, vol.getOrientationMatrix()[7]);
        orient.GetVnlMatrix().put(2, 2, vol.getOrientationMatrix()[8]);
        importer.SetDirection(orient);

        int[] sizeArray = vol.getVolumeDimensions();
        short[] data = vol.getPixels();
        // The voxel count is the product of the three dimensions, for example 512*512*40 =
        // 10,485,760; the pixel array must hold at least that many values.
        int dataSize = sizeArray[0] * sizeArray[1] * sizeArray[2];
        shortArrayPointer = SwigExtras.new_SArray(dataSize);
        try {
            for (int i = 0; i < dataSize; i++) {
                short p = data[i];
                SwigExtras.SArray_setitem(shortArrayPointer, i, p);
            }
        } catch (RuntimeException e) {
            throw e;
        }
        // Passing true hands the native buffer to the import filter, which then frees it when the
        // filter is destroyed.
        importer.SetImportPointer(shortArrayPointer, dataSize, true);

        // Update makes the imported image available at once, which the initializer, the
        // registration and the MHA writers all rely on.
        importer.Update();

        return importer;
    }

}
