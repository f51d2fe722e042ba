/*
 * Resizes and moves a ResizableComponent with the mouse while its border is a ResizeBorder.
 * mousePressed records the border cursor type under the pointer and the start point. mouseDragged
 * turns the pointer offset from that start into new bounds for that edge, dropping steps that
 * would break the minimum size. mouseReleased clears the start point, which ends the drag, and
 * calls endResize, while mouseMoved and mouseExited only switch the cursor shape.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * This MouseListener listens to MouseEvents originating from the compononents
 * that this listener was registered to. Based on the motions of tha mouse, this
 * listener changes the size / boundaries of the compononent.
 */
public class ResizeMouseListener implements MouseListener, MouseMotionListener {

  /**
   * Cursor type of the border edge where the mouse was last pressed
   */
  private int pressedEdge;

  /**
   * Holds the mouse position. If null, no resize is taking place
   */
  private Point dragStart = null;

  /**
   * Component whose bounds and cursor change here; presses, moves and releases only act while its
   * border is a ResizeBorder.
   */
  private final ResizableComponent component;

  public ResizeMouseListener(ResizableComponent c) {
    this.component = c;
  }

  public void mouseMoved(MouseEvent evt) {
    if (component.getBorder() instanceof ResizeBorder) {
      ResizeBorder border = (ResizeBorder) component.getBorder();
      int cursorIdx = border.getCursorAt(evt);
      // An index of 0 is the value of Cursor.DEFAULT_CURSOR, meaning the pointer is off every
      // resize zone, so the factory's default cursor is shown instead of a predefined one.
      if (cursorIdx == 0) {
        component.setCursor(CursorFactory.getDefaultCursor());
      }
      else {
        component.setCursor(Cursor.getPredefinedCursor(cursorIdx));
      }
    }
  }

  public void mouseDragged(MouseEvent evt) {
    if (dragStart != null) {
      Rectangle r;
      int minWidth = component.getMinWidth();
      int minHeight = component.getMinHeight();
      int x = component.getX();
      int y = component.getY();
      int width = component.getWidth();
      int height = component.getHeight();
      // Event coordinates are local to the component, so an edge that moves the origin by dx also
      // moves the pointer's local position back to dragStart. Only edges that keep the origin
      // re-set dragStart on that axis; re-setting it elsewhere would count the offset twice.
      int dx = evt.getX() - dragStart.x;
      int dy = evt.getY() - dragStart.y;
      // These keep the top edge at or below getMinY and the bottom edge strictly above getMaxY,
      // and only the N and S cases use them; e.g. y 10, minY 0, dy -15 gives -5, so a north drag
      // is ignored.
      boolean canResizeUp = y + dy >= component.getMinY() ? true : false;
      boolean canResizeDown = y + height + dy < component.getMaxY() ? true : false;

      switch (pressedEdge) {

        case Cursor.SW_RESIZE_CURSOR:
          // A step that would go below the minimum is dropped whole and dragStart keeps its value,
          // so the next event is measured from the same point; e.g. width 100, minWidth 80, dx 30
          // gives 70 and nothing changes.
          if (width - dx < minWidth) {
            break;
          }
          if (height + dy < minHeight) {
            break;
          }
          component.applyBounds(x + dx, y, width - dx, height + dy);
          // The left edge moves with the pointer, so only the y of dragStart is re-set.
          dragStart = new Point(dragStart.x, evt.getY());
          component.fireResized();
          break;

        case Cursor.SE_RESIZE_CURSOR:
          if (width + dx < minWidth) {
            break;
          }
          if (height + dy < minHeight) {
            break;
          }
          component.applyBounds(x, y, width + dx, height + dy);
          dragStart = evt.getPoint();
          component.fireResized();
          break;

        case Cursor.NW_RESIZE_CURSOR:
          if (width - dx < minWidth) {
            break;
          }
          if (height - dy < minHeight) {
            break;
          }
          // Both the top and left edges move, so dragStart stays unchanged on both axes.
          component.applyBounds(x + dx, y + dy, width - dx, height - dy);
          component.fireResized();
          break;

        case Cursor.NE_RESIZE_CURSOR:
          if (width + dx < minWidth) {
            break;
          }
          if (height - dy < minHeight) {
            break;
          }
          component.applyBounds(x, y + dy, width + dx, height - dy);
          // The top edge moves with the pointer, so only the x of dragStart is re-set.
          dragStart = new Point(evt.getX(), dragStart.y);
          component.fireResized();
          break;

        case Cursor.N_RESIZE_CURSOR:
          if (!canResizeUp) {
            break;
          }
          if (height - dy < minHeight) {
            break;
          }
          component.applyBounds(x, y + dy, width, height - dy);
          component.fireResized();
          break;

        case Cursor.S_RESIZE_CURSOR:
          if (!canResizeDown) {
            break;
          }
          if (height + dy < minHeight) {
            break;
          }
          component.applyBounds(x, y, width, height + dy);
          dragStart = evt.getPoint();
          component.fireResized();
          break;

        case Cursor.W_RESIZE_CURSOR:
          if (width - dx < minWidth) {
            break;
          }
          component.applyBounds(x + dx, y, width - dx, height);
          component.fireResized();
          break;

        case Cursor.E_RESIZE_CURSOR:
          if (width + dx < minWidth) {
            break;
          }
          component.applyBounds(x, y, width + dx, height);
          dragStart = evt.getPoint();
          component.fireResized();
          break;

        // Moves the whole component by the drag offset
        case Cursor.MOVE_CURSOR:
          // The translated bounds are applied without any minimum-size or limit check.
          r = component.getBounds();
          r.translate(dx, dy);
          component.applyBounds(r);
          component.fireResized();
          break;
      }

      // Re-applies the pressed edge's cursor after each drag event, even when the step was
      // dropped; for pressedEdge 0 no case matches and the default cursor is set.
      component.setCursor(Cursor.getPredefinedCursor(pressedEdge));
    }
  }

  public void mouseExited(MouseEvent arg0) {
    // Resets the cursor without checking the border type.
    component.setCursor(CursorFactory.getDefaultCursor());
  }

  public void mousePressed(MouseEvent evt) {
    if (component.getBorder() instanceof ResizeBorder) {
      ResizeBorder border = (ResizeBorder) component.getBorder();
      // The stored cursor type selects the switch case in mouseDragged.
      pressedEdge = border.getCursorAt(evt);
      dragStart = evt.getPoint();
      component.requestFocus();
      component.repaint();
    }
  }

  public void mouseReleased(MouseEvent evt) {
    // A popup-trigger release returns before dragStart is cleared, so the drag state survives it.
    if (evt.isPopupTrigger()) {
      return;
    }
    if (component.getBorder() instanceof ResizeBorder) {

      // With dragStart null, mouseDragged does nothing until the next press.
      dragStart = null;

      component.endResize();

      component.setCursor(CursorFactory.getDefaultCursor());

      evt.consume();
    }
  }

  public void mouseClicked(MouseEvent arg0) {
  }

  public void mouseEntered(MouseEvent arg0) {
  }
}
