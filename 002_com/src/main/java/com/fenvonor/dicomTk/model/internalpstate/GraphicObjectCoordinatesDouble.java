package com.fenvonor.dicomTk.model.internalpstate;

/**
 * Container class for double coordinates
 *
 * @see GraphicObjectCoordinates
 *
 */
public class GraphicObjectCoordinatesDouble extends GraphicObjectCoordinates<Double> {

    /**
     * Constructor for given number of coordinates.
     *
     * @param numberOfCoordinates
     */
    public GraphicObjectCoordinatesDouble(int numberOfCoordinates) {
        super(numberOfCoordinates);
    }

    /**
     * Copy constructor.
     *
     * @param original
     *                 original to be copied
     */
    public GraphicObjectCoordinatesDouble(GraphicObjectCoordinates<Double> original) {
        super(original);
    }

    /**
     * @see GraphicObjectCoordinates#getCopyOf(Object)
     *
     * @param t argument double object
     * @return copy of t
     */
    @Override
    protected Double getCopyOf(Double t) {
        // Null stays null, so unset components keep their position in a copy. Other values are
        // boxed again from their double value.
        if (t != null) {
            return Double.valueOf(t);
        }

        return null;
    }
}
