package com.fenvonor.jiveX.tools.swing;

import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class ResizablePanel extends VisusJPanel implements ResizableComponent
{

    private ResizableBorder resizableBorder;

    public ResizablePanel(LayoutManager layout, int insets, boolean moveable)
    {
        super(layout);
        // The border VisusJPanel already set becomes the wrapped border. The foreground colour at
        // this moment colours the handles; later foreground changes do not reach them.
        this.resizableBorder = new ResizableBorder(super.getBorder(),
                getForeground(), insets, moveable);

        // From here on, setBorder only swaps the wrapped border, so the resize handles stay.
        super.setBorder(resizableBorder);
        // Must be focusable so requestFocus from the ResizableComponent contract can take effect.
        setFocusable(true);
        ResizeMouseListener resizeMouseAdapter = new ResizeMouseListener(this);
        addMouseListener(resizeMouseAdapter);
        addMouseMotionListener(resizeMouseAdapter);

    }

    @Override
    public void setBorder(Border border)
    {
        // resizableBorder is still null during the super constructor and until it is assigned
        // here, so any border set in that window goes straight to the panel.
        if (resizableBorder == null)
        {
            super.setBorder(border);
            return;
        }
        resizableBorder.setWrappedBorder(border);
    }

    /**
     * Updates the bounds of this component.
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     */
    @Override
    public void updateBounds(int x, int y, int width, int height)
    {
        updateBounds(new Rectangle(x, y, width, height));
    }

    /**
     * Updates the bounds of this component.
     * 
     * @param newBounds
     */
    @Override
    public void updateBounds(Rectangle newBounds)
    {
        setBounds(newBounds);
    }

    /**
     * Return the minimum size this component has to be
     * 
     * @return
     */
    @Override
    public int getMinResizeSize()
    {
        // Fixed limits: size 80 to 1000, y from 0 to 2000.
        return 80;
    }

    /**
     * Return the maximum size this component can have.
     * 
     * @return
     */
    @Override
    public int getMaxResizeSize()
    {
        return 1000;
    }

    /**
     * Return the maximum y this component can have.
     * 
     * @return
     */
    @Override
    public int getMaxY()
    {
        return 2000;
    }

    /**
     * Return the minimum y this component can have.
     * 
     * @return
     */
    @Override
    public int getMinY()
    {
        return 0;
    }

    /**
     * revalidates parent
     */
    @Override
    public void resize()
    {
        // Revalidating the parent lets its layout take the new bounds. The cast assumes the parent
        // is a JComponent.
        if (getParent() != null)
        {
            ((JComponent) getParent()).revalidate();
        }

    }

    /**
     * only prints a message
     */
    @Override
    public void resizeEnd()
    {
        System.out.println("Component resizable end!");
    }

}
