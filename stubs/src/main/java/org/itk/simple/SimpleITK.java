// Stand-in for the native SimpleITK Java wrapping (package org.itk.simple), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back; transforms compute
// their matrices and points; no optimiser runs and no pixels are resampled.

package org.itk.simple;

public class SimpleITK {

    /**
     * Centres the transform on the fixed image and translates it onto the moving image. Without pixel access
     * both modes use the geometric centres (origin + size * spacing / 2).
     */
    public static Transform centeredTransformInitializer(Image fixedImage, Image movingImage, Transform transform,
            CenteredTransformInitializerFilter.OperationModeType mode) {
        Transform result = new Transform(transform);
        for (int i = 0; i < 3; i++) {
            double fixedCenter = centre(fixedImage, i);
            result.center[i] = fixedCenter;
            result.translation[i] = centre(movingImage, i) - fixedCenter;
        }
        return result;
    }

    private static double centre(Image image, int i) {
        return image.getOrigin().get(i) + image.getSize().get(i) * image.getSpacing().get(i) / 2;
    }
}
