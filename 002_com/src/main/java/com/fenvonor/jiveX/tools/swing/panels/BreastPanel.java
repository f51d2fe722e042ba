/*
 * Draws a clickable schematic of five sectors for one side in either the MLO or the CC view, and
 * tracks which sector is selected. The sector shapes are fixed outlines in a 200-unit design
 * space. createPolygonList scales them to the panel's smaller dimension, and createTransform
 * places them a tenth of the width from one edge, mirrored for the right side and rotated for MLO.
 * paintComponent rebuilds both on every paint, and the mouse adapter maps clicks back through the
 * inverse transform to pick a sector. setSector is the single path for selection changes: it
 * updates the tooltip, repaints, and notifies property-change and action listeners.
 */
package com.fenvonor.jiveX.tools.swing.panels;

import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BreastPanel extends JPanel
{

    public static final int SCHEMA_MLO = 1;
    public static final int SCHEMA_CC = 2;
    /**
     * Angle in radians, passed to AffineTransform.rotate for the MLO view only.
     */
    private static final double MLO_ROTATION_ANGLE = 0.1308996938995747;

    /**
     * Selected sector from 1 to 5, or 0 for none; the number equals the sector's index in
     * polygonList.
     */
    private int sector = 0;
    /**
     * Scale from design units to pixels, min(width, height) / 200; e.g. a 300x200 panel gives 1.0
     * and a 400x300 panel gives 1.5.
     */
    private double factor;
    /**
     * Placement transform rebuilt in paintComponent; clicks are mapped through its inverse, so it
     * must match what was last painted.
     */
    private AffineTransform ct;

    /**
     * Listeners kept in registration order; addActionListener refuses duplicates.
     */
    private ArrayList actionListeners = null;

    /**
     * list with 6 entries (first element is a dummy), one polygon for each of the sectors 1 to 5
     */
    private ArrayList polygonList = new ArrayList();

    private final int schema;
    private final boolean isLeft;

    private Color lineColor = Color.BLACK;
    private Color sectorColor = Color.WHITE;
    private Color selectedColor = Color.DARK_GRAY;

    public static final String PROPERTY_SECTOR_CHANGED = "sector changed";

    private boolean debug = false;

    private final MouseAdapter mouseAdapter = new MouseAdapter()
    {

        public void mouseClicked(MouseEvent e)
        {
            AffineTransform invers;
            try
            {
                // The inverse undoes the placement, mirroring and rotation, so the click ends up
                // in the same coordinates as the polygons, which are scaled but not placed.
                invers = ct.createInverse();
                Point2D point = invers.transform(e.getPoint(), null);
                setSectorByPoint(point);
            }
            catch (NoninvertibleTransformException ex)
            {
                ex.printStackTrace();
            }
        }
    };

    public BreastPanel(int schema, boolean isLeft)
    {
        this.schema = schema;
        this.isLeft = isLeft;
        actionListeners = new ArrayList();
        setLayout(null);
        addMouseListener(mouseAdapter);
        setOpaque(true);
        // Sets the initial tooltip for the no-selection state.
        setToolTipText();
    }

    public void addActionListener(ActionListener actionListener)
    {
        if (!actionListeners.contains(actionListener))
        {
            actionListeners.add(actionListener);
        }
    }

    public void removeActionListener(ActionListener actionListener)
    {
        actionListeners.remove(actionListener);
    }

    private void createPolygonList()
    {
        Dimension dim = getSize();
        polygonList = new ArrayList();
        factor = 1.0;
        // The smaller side decides the scale, so the 200-unit layout fits both ways; e.g. width
        // 400 and height 300 take this branch and give 1.5.
        if (dim.width >= dim.height)
        {
            factor = dim.height / 200.0;
        }
        else
        {
            factor = dim.width / 200.0;
        }
        // Dummy entry at index 0 keeps list index and sector number equal; every loop over the
        // list starts at 1.
        polygonList.add(new Object());
        if (schema == SCHEMA_MLO)
        {
            // Only sector 1's outline depends on the view: the MLO outline reaches further in
            // negative y (-75) than the CC one (-65). Sectors 2 to 5 use shared outlines.
            polygonList
                    .add(createPolygon(new int[] { 4, 4, 8, 25, 42, 65, 65 }, new int[] { 22, -75, -75, -60, -50, -40, 22 }));
        }
        else
        {
            polygonList.add(createPolygon(new int[] { 4, 4, 22, 42, 65, 65 }, new int[] { 22, -65, -58, -50, -40, 22 }));
        }

        polygonList.add(createPolygon(new int[] { 65, 65, 108, 149, 145, 142, 140, 139 }, new int[] { 22, -40, -25,
                -5, -1, 7, 13, 22 }));
        polygonList.add(createPolygon(new int[] { 4, 4, 34, 65, 65 }, new int[] { 22, 85, 82, 75, 22 }));

        polygonList.add(createPolygon(new int[] { 65, 65, 108, 149, 141, 139 }, new int[] { 22, 75, 64, 48, 39, 22 }));
        polygonList.add(createPolygon(new int[] { 149, 141, 139, 140, 142, 145, 149, 156, 162, 163, 161, 158, 154 },
                new int[] { 48, 39, 22, 13, 7, -1, -5, 9, 16, 22, 27, 31, 39 }));
    }

    /**
     * Scales each design point by factor and truncates it to int, e.g. x 65 at factor 1.5 gives
     * 97; arrays of different length throw IllegalArgumentException.
     */
    private Polygon createPolygon(int[] x, int[] y)
    {
        Polygon polygon = null;
        if (x.length != y.length)
        {
            throw new IllegalArgumentException("x und y arrays müssen gleiche Länge haben.");
        }
        polygon = new Polygon();
        for (int i = 0; i < x.length; i++)
        {
            polygon.addPoint((int) (x[i] * factor), (int) (y[i] * factor));
        }
        return polygon;
    }

    private void setSectorByPoint(Point2D point)
    {
        if (!isEnabled())
        {
            return;
        }
        Polygon polygon = null;
        // The first polygon containing the point wins, in sector order; clicking the selected
        // sector again deselects it (sets 0), and a click outside every sector changes nothing.
        for (int i = 1; i < polygonList.size(); i++)
        {
            polygon = (Polygon) polygonList.get(i);
            if (polygon.contains(point))
            {
                setSector(i == getSector() ? 0 : i);
                break;
            }
        }
    }

    protected void paintComponent(Graphics g)
    {
        g.clearRect(0, 0, getWidth(), getHeight());
        Graphics2D g2 = (Graphics2D) g;
        AffineTransform oldTransform = g2.getTransform();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Font f = new Font("Arial", Font.BOLD, getFont().getSize());

        g2.setFont(f);

        // Shapes and transform are recomputed from the current size on every paint, so resizing
        // needs no extra bookkeeping.
        createPolygonList();
        createTransform();
        g2.transform(ct);
        g2.setStroke(new BasicStroke(1.0f));
        Polygon pol;
        for (int i = 1; i < polygonList.size(); i++)
        {
            pol = (Polygon) polygonList.get(i);
            g2.setColor(sectorColor);
            g2.fill(pol);
            g2.setColor(lineColor);
            g2.draw(pol);
        }
        // The selected sector is filled again over its base fill at 80% opacity, so the selection
        // colour blends slightly with the sector colour; the range check skips this when sector is
        // 0.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
        if (sector > 0 && sector < polygonList.size())
        {
            pol = (Polygon) polygonList.get(sector);
            g2.setColor(selectedColor);
            g2.fill(pol);
            g2.setColor(lineColor);
            g2.draw(pol);
        }
        if (debug)
        {
            try
            {
                String deb = schema == SCHEMA_MLO ? "MLO" : "CC";
                deb += (isLeft ? " links" : " rechts");
                // Undoing ct returns to device space, so the label is drawn unmirrored and
                // unrotated, 30 px down and starting 30 px left of the horizontal centre.
                g2.transform(ct.createInverse());
                g2.translate(getWidth() / 2 - 30, 30);
                g2.setColor(lineColor);
                g2.drawString(deb, 0, 0);
            }
            catch (NoninvertibleTransformException ex)
            {
                ex.printStackTrace();
            }
        }

        g2.setTransform(oldTransform);
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    private void createTransform()
    {
        Dimension d = getSize();
        if (isLeft)
        {
            // Left side: origin a tenth of the width from the left edge at mid-height, and the
            // outlines (design x 4 to 163) extend rightward.
            ct = AffineTransform.getTranslateInstance(d.width / 10.0, d.height / 2.0);
        }
        else
        {
            // Right side: origin a tenth of the width from the right edge, with x negated so that
            // the same outlines extend leftward as a mirror image.
            ct = AffineTransform.getTranslateInstance(d.width - d.width / 10.0, d.height / 2.0);
            ct.scale(-1.0, 1.0);
        }
        if (schema == SCHEMA_MLO)
        {
            // The rotation is concatenated last, so it acts on the design shapes before mirroring;
            // on the right side, the on-screen turn is therefore reversed.
            ct.rotate(MLO_ROTATION_ANGLE);
        }
    }

    /**
     * Rebuilds the scaled polygons for the new size at once; paintComponent rebuilds them again on
     * each paint.
     */
    public void setSize(Dimension d)
    {
        super.setSize(d);
        createPolygonList();
    }

    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        createPolygonList();
    }

    public void setToolTipText()
    {
        // The tooltip shows the sector number, or a fixed word when none is selected.
        String tSector = sector > 0 ? String.valueOf(sector) : "keiner";
        setToolTipText("gewählter Sektor: " + tSector);
    }

    public void reset()
    {
        setSector(0);
    }

    /**
     * Only values 0 to 5 are stored, followed by a tooltip update and a repaint request; events
     * fire only when the argument differs from the previous sector, so setting 3 twice fires once.
     */
    public void setSector(int sector)
    {
        int oldSector = getSector();
        if (sector >= 0 && sector < 6)
        {
            this.sector = sector;
            setToolTipText();
            repaint();
        }
        if (oldSector != sector)
        {
            firePropertyChange(PROPERTY_SECTOR_CHANGED, oldSector, sector);
            notifyActionListeners();
        }
    }

    public int getSector()
    {
        return sector;
    }

    public void setLineColor(Color lineColor)
    {
        // Null falls back to the default colour; the change shows at the next paint, since no
        // repaint is requested here.
        if (lineColor == null)
        {
            lineColor = Color.BLACK;
        }
        this.lineColor = lineColor;
    }

    public Color getLineColor()
    {
        return lineColor;
    }

    public void setSelectedColor(Color selectedColor)
    {
        if (selectedColor == null)
        {
            selectedColor = Color.DARK_GRAY;
        }
        this.selectedColor = selectedColor;
    }

    public Color getSelectedColor()
    {
        return selectedColor;
    }

    public void setSectorColor(Color sectorColor)
    {
        if (sectorColor == null)
        {
            sectorColor = Color.WHITE;
        }
        this.sectorColor = sectorColor;
    }

    public Color getSectorColor()
    {
        return sectorColor;
    }

    private void notifyActionListeners()
    {
        // One event with id 1 is passed to each listener in registration order.
        ActionEvent e = new ActionEvent(this, 1, "Sector has changed");
        for (int i = 0; i < actionListeners.size(); i++)
        {
            ((ActionListener) actionListeners.get(i)).actionPerformed(e);
        }
    }

    /**
     * Demo: four 200x200 panels in a 2x2 grid, MLO in row 0 and CC in row 1, right-side panels in
     * column 0 and left-side panels in column 1; closing the window exits the JVM.
     */
    public static void main(String[] args)
    {

        BreastPanel panelRightCC = new BreastPanel(BreastPanel.SCHEMA_CC, false);
        panelRightCC.setPreferredSize(new Dimension(200,200));
        panelRightCC.setBorder(CezanneBorderFactory.createEtchedBorder());

        BreastPanel panelLeftCC = new BreastPanel(BreastPanel.SCHEMA_CC, true);
        panelLeftCC.setPreferredSize(new Dimension(200,200));
        BreastPanel panelRightMLO = new BreastPanel(BreastPanel.SCHEMA_MLO, false);
        panelRightMLO.setPreferredSize(new Dimension(200,200));
        BreastPanel panelLeftMLO = new BreastPanel(BreastPanel.SCHEMA_MLO, true);
        panelLeftMLO.setPreferredSize(new Dimension(200,200));
        GridBagConstraints gbcLeftCC = new GridBagConstraints();
        gbcLeftCC.anchor = GridBagConstraints.CENTER;
        gbcLeftCC.gridx = 1;
        gbcLeftCC.gridy = 1;
        gbcLeftCC.fill = GridBagConstraints.BOTH;
        gbcLeftCC.weightx = 1.0;
        gbcLeftCC.weighty = 1.0;

        GridBagConstraints gbcRightCC = new GridBagConstraints();
        gbcRightCC.anchor = GridBagConstraints.CENTER;
        gbcRightCC.gridx = 0;
        gbcRightCC.gridy = 1;
        gbcRightCC.fill = GridBagConstraints.BOTH;
        gbcRightCC.weightx = 1.0;
        gbcRightCC.weighty = 1.0;

        GridBagConstraints gbcLeftMLO = new GridBagConstraints();
        gbcLeftMLO.anchor = GridBagConstraints.CENTER;
        gbcLeftMLO.gridx = 1;
        gbcLeftMLO.gridy = 0;
        gbcLeftMLO.fill = GridBagConstraints.BOTH;
        gbcLeftMLO.weightx = 1.0;
        gbcLeftMLO.weighty = 1.0;

        GridBagConstraints gbcRightMLO = new GridBagConstraints();
        gbcRightMLO.anchor = GridBagConstraints.CENTER;
        gbcRightMLO.gridx = 0;
        gbcRightMLO.gridy = 0;
        gbcRightMLO.fill = GridBagConstraints.BOTH;
        gbcRightMLO.weightx = 1.0;
        gbcRightMLO.weighty = 1.0;

        JPanel panel = new JPanel(new CezanneGridBagLayout());

        panel.add(panelRightMLO, gbcRightMLO);
        panel.add(panelLeftMLO, gbcLeftMLO);
        panel.add(panelRightCC, gbcRightCC);
        panel.add(panelLeftCC, gbcLeftCC);

        JFrame frame = new JFrame();
        GuiTestID.setWindowID(frame, "BreastPanelDemo");
        frame.getRootPane().setContentPane(panel);
        frame.pack();
        frame.setVisible(true);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                System.exit(0);
            };
        });
    }

}
