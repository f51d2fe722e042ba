// Stand-in for the native SimpleITK Java wrapping (package org.itk.simple), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back; transforms compute
// their matrices and points; no optimiser runs and no pixels are resampled.

package org.itk.simple;

public class TranslationTransform extends Transform {

    public TranslationTransform(long dimension) {
    }
}
