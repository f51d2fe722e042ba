/*
 * Describes which SimpleITK transform a registration starts from, chosen by a TransformType, and
 * installs it on an ImageRegistrationMethod through applyTo. Each type carries a display label,
 * used to list and look up types, and a parameter array handed to the inherited setParameters on
 * construction. No constant passes parameters, so every type's array is empty.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

import java.util.ArrayList;
import java.util.List;

import org.itk.simple.AffineTransform;
import org.itk.simple.BSplineTransform;
import org.itk.simple.Euler3DTransform;
import org.itk.simple.ImageRegistrationMethod;
import org.itk.simple.Similarity3DTransform;
import org.itk.simple.TranslationTransform;
import org.itk.simple.VersorRigid3DTransform;

public class RegistrationTransform extends ParameterSet {
  
    private TransformType transformType;

    public static class TransformParameter extends MutableParameter<Object> {

        public TransformParameter(Object value, String name, String description) {
            super(value, name, description);
        }
    }

    /**
     * Labels are what labels() lists and fromLabel matches, so changing a label changes which text
     * selects the type.
     */
    public enum TransformType {
        VERSORRIGID3D("VersorRigid3D"),
        SIMILARITY("Similarity"),
        EULER3D("Euler3DTransform"),
        TRANSLATION("Translation"),
        AFFINE("Affine-linear"),
        BSPLINE("B-spline");

        private String label;
        private Parameter[] parameters;

        TransformType(String label, Parameter<?>... parameter) {
            this.label = label;
            this.parameters = parameter;
        }

        public Parameter[] getParameters() {
            return parameters;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            // Here super.toString() is the constant name, giving for example
            // "Affine-linear(AFFINE)".
            return label + "(" + super.toString() + ")";
        }

        public static List<String> labels() {
            ArrayList result = new ArrayList();
            for (TransformType value : values()) {
                result.add(value.getLabel());
            }
            return result;
        }

        /**
         * Matching ignores case, so "b-spline" returns BSPLINE; an unknown label returns null
         * rather than throwing.
         */
        public static TransformType fromLabel(String label) {
            for (TransformType value : values()) {
                if (value.getLabel().equalsIgnoreCase(label)) {
                    return value;
                }
            }
            return null;
        }
    }

    public RegistrationTransform(TransformType type) {
        this.transformType = type;
        setParameters(type.getParameters());
    }

    /**
     * Without a type, the transform defaults to VERSORRIGID3D with its empty parameter array.
     */
    public RegistrationTransform() {
        transformType = TransformType.VERSORRIGID3D;
        setParameters(TransformType.VERSORRIGID3D.getParameters());
    }

    public TransformType getTransformType() {
        return transformType;
    }

    @Override
    public String toString() {
        return "[Transform]: " + getTransformType() + super.toString();
    }

    @Override
    public void applyTo(ImageRegistrationMethod method) {
        // Each call creates a new transform object, and the three transforms built with an
        // argument get dimension 3. TRANSLATION shares the default branch, which would also catch
        // any constant added to the enum without its own case.
        switch (getTransformType()) {
            case EULER3D:
                method.setInitialTransform( new Euler3DTransform());
                break;
            case VERSORRIGID3D:
                method.setInitialTransform( new VersorRigid3DTransform());
                break;
            case SIMILARITY:
                method.setInitialTransform( new Similarity3DTransform());
                break;
            case BSPLINE:
                method.setInitialTransform( new BSplineTransform(3));
                break;
            case AFFINE:
                method.setInitialTransform( new AffineTransform(3));
                break;
            case TRANSLATION:
            default:
                 method.setInitialTransform( new TranslationTransform(3));
                break;
        }
    }

}
