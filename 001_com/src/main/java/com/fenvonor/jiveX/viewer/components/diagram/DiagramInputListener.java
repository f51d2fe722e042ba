/*
 * Routes every mouse and key event of a diagram panel to each model element that is an
 * InputHandler, then repaints the panel. The constructor registers the listener on the panel
 * itself, so creating one is enough to wire it up. Mouse events carry both the pixel point and the
 * point normalized against the model's margins; key events carry empty optionals for both.
 */
package com.fenvonor.jiveX.viewer.components.diagram;

import com.fenvonor.jiveX.viewer.components.chart.graph.InputHandler;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Forwards mouse and key events of a {@link DiagramPanel} to all {@link InputHandler} elements of the model.
 */
public class DiagramInputListener implements MouseListener, MouseMotionListener, KeyListener {

	private DiagramModel model;
	private DiagramPanel panel;

	public DiagramInputListener (DiagramPanel panel, DiagramModel model) {
		this.panel = panel;
		this.model = model;
		registerListeners ();
	}

	private void registerListeners () {
		panel.addMouseListener (this);
		panel.addMouseMotionListener (this);
		panel.addKeyListener (this);
	}

	/**
	 * The normalized point depends on the current margins and panel size, so it is computed per
	 * event; e.g. left and right margins of 10 on a 120 px wide panel give a width of 100, so x=60
	 * maps to (60-10)/100 = 0.5.
	 */
	private void dispatchEvent (InputEvent e) {
		Optional<Point2D> normal = Optional.empty();
		Optional<Point2D> pixel = Optional.empty();
		
		if(e instanceof MouseEvent) {
			MouseEvent me = (MouseEvent)e;
			normal = Optional.of(DiagramUtil.toNormalizedPoint(me.getX(), me.getY(), model, panel));
			pixel = Optional.of(me.getPoint());
		}

		// the lambda below needs effectively final copies of the optionals
		final Optional<Point2D> n = normal;
		final Optional<Point2D> p = pixel;
		
		// Handlers are gathered into a new list before dispatch, so each event reaches the
		// elements in the model at the moment it arrives.
		List<InputHandler> res =  model.getElements().stream()
					.filter(el -> el instanceof InputHandler)
					.map(el -> (InputHandler)el)
					.collect(Collectors.toList());

		synchronized (res) {
			res.forEach(el -> el.handleInput(e, p, n));
		}

		// Repaints after every event, including plain moves and key presses, so handlers need not
		// request a repaint themselves.
		panel.repaint ();
	}


	@Override
	public void keyTyped (KeyEvent e) {
		dispatchEvent(e);
	}

	@Override
	public void keyPressed (KeyEvent e) {
		dispatchEvent(e);
	}

	@Override
	public void keyReleased (KeyEvent e) {
		dispatchEvent(e);
	}

	@Override
	public void mouseDragged (MouseEvent e) {
		dispatchEvent(e);
	}

	@Override
	public void mouseMoved (MouseEvent e) {
		dispatchEvent(e);
	}

	@Override
	public void mouseClicked (MouseEvent e) {
		dispatchEvent(e);
	}

	@Override
	public void mousePressed (MouseEvent e) {
		dispatchEvent(e);
	}

	@Override
	public void mouseReleased (MouseEvent e) {
		dispatchEvent(e);
	}

	@Override
	public void mouseEntered (MouseEvent e) {
		dispatchEvent(e);
	}

	@Override
	public void mouseExited (MouseEvent e) {
		dispatchEvent(e);
	}

}
