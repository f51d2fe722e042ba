/*
 * Finds a component's nearest visible sibling in one of four directions by scanning all children
 * of the container and comparing top-left corners. Left and right accept only children with
 * exactly the same y. Above and below accept any x and break ties in vertical distance by
 * horizontal distance. An empty Optional means no candidate was found.
 */
package com.fenvonor.jiveX.tools.swing.repaint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.Optional;

/**
 * Helper-class for searching a components viewport neighbours, that is in a
 * panel.
 */
public class ComponentNeighborFinder<T extends Container, S extends Component> {

	public Optional<S> findLeft(T panel, S current) {

		Component res = null;

		int x = current.getX();
		int y = current.getY();

		// Starting at Integer.MAX_VALUE lets the first qualifying candidate win. Only the x field
		// is used here.
		Point minDistance = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

		for (Component comp : panel.getComponents()) {

			if (!comp.isVisible())
				continue;

			int dx = x - comp.getX();
			int dy = y - comp.getY();

			// at least right hand side
			if (dy != 0 || !(dx > 0))
				continue;

			// absolute value...
			if (dx < 0)
				dx = -dx;

			// For example, with the current component at x=100 and two candidates at x=40 and
			// x=70, dx is 60 and 30, so the one at 70 is chosen. Strict < keeps the earlier of two
			// equally close candidates.
			if (dx < minDistance.x) {
				minDistance.x = dx;
				res = comp;
			}
		}

		return Optional.ofNullable((S) res);
	}

	public Optional<S> findRight(T panel, S current) {

		Component res = null;

		int x = current.getX();
		int y = current.getY();

		Point minDistance = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

		for (Component comp : panel.getComponents()) {

			if (!comp.isVisible())
				continue;

			// Candidates to the right give a negative dx, which is negated before comparing.
			int dx = x - comp.getX();
			int dy = y - comp.getY();

			// at least left hand side
			if (dy != 0 || !(dx < 0))
				continue;

			// absolute value...
			if (dx < 0)
				dx = -dx;

			if (dx < minDistance.x) {
				minDistance.x = dx;
				res = comp;
			}
		}

		return Optional.ofNullable((S) res);
	}

	public Optional<S> findAbove(T panel, S current) {

		Component neighbour = null;

		int x = current.getX();
		int y = current.getY();

		Point minDistance = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

		for (Component comp : panel.getComponents()) {

			if (!comp.isVisible())
				continue;

			int dx = x - comp.getX();
			int dy = y - comp.getY();
			if (!(dy > 0))
				continue;
			
			if (dx < 0)
				dx = -dx;

			// The nearest row wins. Within that row, the smallest horizontal offset wins, and <=
			// lets a later equal candidate replace an earlier one.
			if (dy < minDistance.y || dy == minDistance.y && dx <= minDistance.x) {
				minDistance.x = dx;
				minDistance.y = dy;
				neighbour = comp;
			}
		}

		return Optional.ofNullable((S) neighbour);
	}

	public Optional<S> findBelow(T panel, S current) {

		Component neighbour = null;

		int x = current.getX();
		int y = current.getY();

		Point minDistance = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

		for (Component comp : panel.getComponents()) {

			if (!comp.isVisible())
				continue;

			int dx = x - comp.getX();
			int dy = y - comp.getY();
			if (!(dy < 0))
				continue;
			
			// absolute value...
			if (dx < 0)
				dx = -dx;

			// Mirrors findAbove, but dy is negated so minDistance holds positive distances.
			if (-dy < minDistance.y || -dy == minDistance.y && dx <= minDistance.x) {
				minDistance.x = dx;
				minDistance.y = -dy;
				neighbour = comp;
			}
		}

		return Optional.ofNullable((S) neighbour);
	}

}
