/*
 * Finds the visible child nearest to a given child of a container in one of four directions,
 * comparing only the children's top-left positions. Only direct children are scanned. Left and
 * right searches take only children on exactly the same y and pick the smallest horizontal
 * distance. Above and below searches take any child with a smaller or larger y, pick the smallest
 * vertical distance and break ties by horizontal distance. Each search scans the children once and
 * returns an empty Optional when none qualifies.
 */
package com.fenvonor.jiveX.tools.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.Optional;

public class ComponentSurroundingsFinder<T extends Container, S extends Component> {

    /**
     * Only children whose y equals the selected y and whose x is smaller count. With the selected
     * child at (100, 50), children at (40, 50) and (80, 50) give distances 60 and 20, so the one
     * at (80, 50) is returned. The selected child itself drops out because its x difference is 0.
     * On equal distances the strict comparison keeps the first child in container order.
     */
    public Optional<S> getLeftComponent(final T container, final S selectedComponent) {

        Component leftComponent = null;
        final int selectedX = selectedComponent.getX();
        final int selectedY = selectedComponent.getY();
        final Point minDist = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

        Component thisComponent;
        final Component[] allComponents = container.getComponents();

        for (final Component allComponent : allComponents) {
            thisComponent = allComponent;
            if (thisComponent.isVisible()) {
                final int diffX = selectedX - thisComponent.getX();
                final int diffY = selectedY - thisComponent.getY();
                final boolean leftOfSelected = diffY == 0 && diffX > 0;
                if (leftOfSelected) {
                    // diffX is already positive here, so this equals diffX.
                    final int absDiffX = diffX < 0 ? -diffX : diffX;
                    if (absDiffX < minDist.x) {
                        minDist.x = absDiffX;
                        leftComponent = (S) thisComponent;
                    }
                }
            }
        }

        return Optional.ofNullable((S) leftComponent);
    }

    /**
     * Mirror of the left search: same y and larger x, nearest by horizontal distance. For a
     * selected child at (100, 50), a child at (130, 50) beats one at (200, 50).
     */
    public Optional<S> getRightComponent(final T container, final S  selectedComponent) {

        Component rightComponent = null;
        final int selectedX = selectedComponent.getX();
        final int selectedY = selectedComponent.getY();
        final Point minDist = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

        Component thisComponent;
        final Component[] allComponents = container.getComponents();

        for (final Component allComponent : allComponents) {
            thisComponent = allComponent;
            if (thisComponent.isVisible()) {
                final int diffX = selectedX - thisComponent.getX();
                final int diffY = selectedY - thisComponent.getY();
                final boolean rightOfSelected = diffY == 0 && diffX < 0;
                if (rightOfSelected) {
                    final int absDiffX = diffX < 0 ? -diffX : diffX;
                    if (absDiffX < minDist.x) {
                        minDist.x = absDiffX;
                        rightComponent = (S) thisComponent;
                    }
                }
            }
        }

        return Optional.ofNullable((S) rightComponent);
    }

    /**
     * Any visible child with a smaller y qualifies, whatever its x. A smaller or equal horizontal
     * gap wins on an equal vertical gap, so among exact ties the last child in container order is
     * returned. For a selected child at (100, 50), children at (0, 30) and (90, 30) both have gap
     * 20, and the second wins with horizontal gap 10 against 100.
     */
    public Optional<S> getAboveComponent(final T container, final S selectedComponent) {

        Component aboveComponent = null;
        final int selectedX = selectedComponent.getX();
        final int selectedY = selectedComponent.getY();
        final Point minDist = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

        Component thisComponent;
        final Component[] allComponents = container.getComponents();

        for (final Component allComponent : allComponents) {
            thisComponent = allComponent;
            if (thisComponent.isVisible()) {
                final int diffX = selectedX - thisComponent.getX();
                final int diffY = selectedY - thisComponent.getY();
                final boolean aboveSelected = diffY > 0;
                if (aboveSelected) {
                    final int absDiffY = diffY;
                    final int absDiffX = diffX < 0 ? -diffX : diffX;
                    // Because minDist starts at Integer.MAX_VALUE and the tie branch uses <=, the
                    // first qualifying child always sets both fields.
                    if (absDiffY < minDist.y || absDiffY == minDist.y && absDiffX <= minDist.x) {
                        minDist.x = absDiffX;
                        minDist.y = absDiffY;
                        aboveComponent = (S) thisComponent;
                    }
                }
            }
        }

        return Optional.ofNullable((S) aboveComponent);
    }

    public Optional<S> getBelowComponent(final T container, final S selectedComponent) {

        Component belowComponent = null;
        final int selectedX = selectedComponent.getX();
        final int selectedY = selectedComponent.getY();
        final Point minDist = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

        Component thisComponent;
        final Component[] allComponents = container.getComponents();

        for (final Component allComponent : allComponents) {
            thisComponent = allComponent;
            if (thisComponent.isVisible()) {
                final int diffX = selectedX - thisComponent.getX();
                final int diffY = selectedY - thisComponent.getY();
                final boolean belowSelected = diffY < 0;
                if (belowSelected) {
                    // diffY is negative for children below, so negating it gives a positive
                    // vertical gap.
                    final int absDiffY = -diffY;
                    final int absDiffX = diffX < 0 ? -diffX : diffX;
                    if (absDiffY < minDist.y || absDiffY == minDist.y && absDiffX <= minDist.x) {
                        minDist.x = absDiffX;
                        minDist.y = absDiffY;
                        belowComponent = (S) thisComponent;
                    }
                }
            }
        }

        return Optional.ofNullable((S) belowComponent);
    }
}
