package com.fenvonor.jiveX.tools.swing.panels;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Eine Uhr mit 12 Stunden und einem Mittelpunkt. Sie wird aufgeteilt in 13 Sektoren, denen ein int x 0 < x < 14 zugeordnet ist.
 * Der Zahl 1 ist der Sektor der Richtung 1 Uhr zugeordnet, etc., 12 der Sektor 12 Uhr, 13 der Mittelpunkt.<br>
 * Ein Sektor von -1 bedeutet, dass kein Sektor ausgewählt ist.
 */
public class ClockPanel extends JPanel
{

    /** Anzahl der Gradzahl pro Stunde (Uhrzeit). */
    public static final int DEGREES_PER_SECTOR = 30;
    
    /**
     * Fired by setSector with the old and new sector numbers, only when the sector actually
     * changes.
     */
    public static final String PROPERTY_SECTOR_CHANGED = "sectorChanged";

    /** Die Farbe der Linien. */
    public static final Color COLOR_LINE = Color.BLACK;

    /** Die Farbe des selektierten Sektors. */
    public static final Color COLOR_SELECTED = Color.GRAY;

    /** Die Farbe des Hintergrunds der Uhr. */
    public static final Color COLOR_SECTOR = Color.WHITE;

    /** Radius der Uhr */
    private int radius;

    /** Aktueller Sektor */
    private int sector = -1;

    /** Größe des Mittelpunkts der Uhr. */
    private int mamillaSize;
    
    private static final boolean drawErrors = false;
    
    /**
     * Holds ActionListeners; addActionListener keeps the list free of duplicates.
     */
    private ArrayList actionListeners = null;
    
    
    private final MouseAdapter mouseAdapter = new MouseAdapter()
    {
        /**
         * Setzt den Sektor anhand des Klicks.
         * @param e MouseEvent
         */
        @Override
        public void mouseClicked(MouseEvent e)
        {
            int mouseX = e.getX();
            int mouseY = e.getY();
            // Converts to coordinates relative to the clock centre, where paintComponent
            // translates to. Example: a click at (200, 100) on a 300x300 panel becomes (50, -50).
            mouseX -= getWidth() / 2;
            mouseY -= getHeight() / 2;
            setSectorByMouse(mouseX, mouseY, e.getClickCount());
        }
    };

    /** Farbe des selektierten Sektors. */
    private Color selectedColor = COLOR_SELECTED;

    /** Farbe aller dargestellten Sektoren. */
    private Color sectorColor = COLOR_SECTOR;

    /** Farbe der Uhrlinien. */
    private Color lineColor = COLOR_LINE;

    /**
     * Sollen die Localisationsangaben (head, foot, left, right) gemalt werden?
     * Die Angabe left und right ist eigentlich verdreht, da left erscheint, wenn es 3 Uhr wäre.
     */
    private boolean paintLocalisations = false;


    /**
     * Constructor.
     */
    public ClockPanel() 
    {
        actionListeners      = new ArrayList();
        // Null layout: the panel has no child components and draws everything itself.
        setLayout(null);
        // Overrides the false field default, so labels are painted unless
        // setPaintLocalisations(false) is called.
        paintLocalisations = true;
        addMouseListener(mouseAdapter);
    }


    /**
     * Setzt den Sector anhand einer Mausposition.
     * 
     * @param xMouseX int
     * @param xMouseY int
     * @param xClickCount Click count of mouse
     */
    private void setSectorByMouse(int xMouseX, int xMouseY, int xClickCount)
    {
        if (isEnabled())
        {
            // radius and mamillaSize are computed only in paintComponent, so before the first
            // paint both are 0.
            double r = Math.sqrt(xMouseX * xMouseX + xMouseY * xMouseY);
            // Clicks outside the clock face are ignored.
            if (r > radius)
            {
                return;
            }
            int mouseSector = determineSectorFromMouse(xMouseX, xMouseY);
            if (xClickCount == 2)
            {
                mouseSector = (sector == mouseSector ? -1 : mouseSector);
            }
            if (mouseSector == -1)
            {
                int oldSector = sector;
                reset();
                firePropertyChange(PROPERTY_SECTOR_CHANGED, oldSector, -1);
                notifyActionListeners();
            }
            else
            {
                setSector(mouseSector);
            }
        }
    }
    
    /**
     * Adds a action listener. 
     * @param actionListener ActionListener to be added.
     */
    public void addActionListener(ActionListener actionListener)
    {
        if (!actionListeners.contains(actionListener))
        {
            actionListeners.add(actionListener);
        }
    }
    /**
     * Removes an action listener.
     * @param actionListener ActionListener to be removed.
     */
    public void removeActionListener(ActionListener actionListener)
    {
        actionListeners.remove(actionListener);
    }

    /**
     * Male alles.
     * @param xGraphics <code>Graphics</code>
     */
    @Override
    protected void paintComponent(Graphics xGraphics) 
    {
        Dimension dim = getSize();
        // Half the shorter side, minus 2 for the outline. For 300x300 this gives radius 148 and a
        // centre circle radius of 24.
        radius = (dim.width < dim.height ? dim.width : dim.height) / 2;
        radius -= 2;
        mamillaSize = radius / 6;
        Graphics2D g2 = (Graphics2D) xGraphics;
        AffineTransform oldTransform = g2.getTransform();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setColor(sectorColor);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Font f = new Font("Arial", Font.BOLD, getFont().getSize());
        g2.setFont(f);
        
        Dimension d = getSize();

        // From here on the origin is the clock centre; the saved transform is restored at the end.
        AffineTransform ct = AffineTransform.getTranslateInstance(d.width / 2.0, d.height / 2.0);
        g2.transform(ct);
        drawCircles(g2);
        // Order matters. Face and outline are opaque; lines, digits and labels use 70 % alpha; the
        // selected sector comes last at 80 % alpha on top of them.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
        drawLines(g2);
        drawDigits(g2);
        if (paintLocalisations)
        {
            drawLocalisations(g2);
        }
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
        drawSector(g2);
        g2.setTransform(oldTransform);
    }


    private void drawLocalisations(Graphics2D xG2)
    {
        final int fontSize = getFont().getSize();
        final int height = xG2.getFontMetrics().getHeight() + 2;
        Color oldColor = xG2.getBackground();
        xG2.setBackground(sectorColor);
        xG2.setColor(lineColor);
        int width = xG2.getFontMetrics().stringWidth("head");
        // clearRect fills with the background colour, set to sectorColor above, so each label gets
        // a patch that hides the lines underneath.
        xG2.clearRect(-13, -(radius - 35) - (fontSize), width + 2, height);
        xG2.drawString("head", -13, -(radius - 35));
        width = xG2.getFontMetrics().stringWidth("foot");
        xG2.clearRect(-10, radius - 25 - (fontSize), width + 2, height);
        xG2.drawString("foot", -10, radius - 25);
        width = xG2.getFontMetrics().stringWidth("left");
        xG2.clearRect(radius - 37, 5 - (fontSize), width + 2, height);
        xG2.drawString("left", radius - 35, 5);
        width = xG2.getFontMetrics().stringWidth("right");
        xG2.clearRect(-(radius - 17), 5 - (fontSize), width + 2, height);
        xG2.drawString("right", -(radius - 18), 5);
        xG2.setBackground(oldColor);
    }

    private void drawCircles(Graphics2D xG2)
    {
        Color oldColor = xG2.getColor();
        xG2.setColor(sectorColor);
        xG2.fillOval(-radius, -radius, 2 * radius, 2 * radius);
        xG2.setColor(lineColor);
        // The outline is drawn one pixel outside the filled disk.
        xG2.drawOval(-radius - 1, -radius - 1, 2 * radius + 1, 2 * radius + 1);

        // center
        xG2.drawOval(-mamillaSize, -mamillaSize, mamillaSize * 2, mamillaSize * 2);
        xG2.setColor(oldColor);
    }

    private void drawLines(Graphics2D g)
    {
        Point2D.Double start = new Point2D.Double(0, 0);
        int len = radius * 3 / 4;
        Color orgColor = g.getColor();
        g.setColor(lineColor);
        // Hour ticks every 30° from three quarters of the radius to the rim. With radius 148,
        // ticks run from 111 to 148.
        for (int i = 0; i < 360; i += 30)
        {
            g.draw(this.getLine(this.getLine(start, len, i).getP2(), radius - len, i));
        }
        // Sector borders at 15° + k*30° from the centre circle to the rim, so each hour tick sits
        // in the middle of its 30° wedge.
        for (int i = 15; i < 360; i += 30)
        {
            g.draw(this.getLine(this.getLine(start, mamillaSize, i).getP2(), radius - mamillaSize, i));
        }
        g.setColor(orgColor);
    }

    private void drawDigits(Graphics2D g2)
    {
        final int fontSize = getFont().getSize();
        final int height = g2.getFontMetrics().getHeight();
        Color oldColor = g2.getBackground();
        g2.setBackground(sectorColor);
        g2.setColor(lineColor);      
        g2.drawString("M", -(fontSize / 3), fontSize / 3);
        int width = g2.getFontMetrics().stringWidth("12");
        // Each digit gets a cleared patch in sectorColor so no line runs through it.
        g2.clearRect(-(fontSize / 2), -(radius - fontSize - 3) - fontSize, width + 2, height);
        g2.drawString("12", -(fontSize / 2), -(radius - fontSize - 3));
        width = g2.getFontMetrics().stringWidth("6");
        g2.clearRect(-3, radius - 5 - fontSize, width + 2, height);
        g2.drawString("6", -3, radius - 5);
        width = g2.getFontMetrics().stringWidth("3");
        g2.clearRect(radius - (fontSize), -(fontSize / 2), width + 2, height);
        g2.drawString("3", radius - (fontSize) + 1, fontSize / 2);
        width = g2.getFontMetrics().stringWidth("9");
        g2.clearRect(-(radius - 4), -(fontSize / 2), width + 2, height);
        g2.drawString("9", -(radius - 5), fontSize / 2);
        g2.setBackground(oldColor);
    }

    private void drawSector(Graphics2D g2)
    {
        Color old = g2.getColor();
        g2.setColor(this.selectedColor);
        // Koordinaten nach der Verschiebung in die Mitte:
        // +y nach unten
        // -y nach oben
        // +x nach rechts
        // -x nach links

        if (sector == 13)// Mittelpunkt
        {
            // Sector 13 fills the centre circle, inset one pixel inside its outline.
            g2.fillOval(-mamillaSize + 1, -mamillaSize + 1, 
                    mamillaSize * 2 - 1, mamillaSize * 2 - 1);
        }
        else if (sector > 0 && sector < 13)
        {
            // sonst Kreissektor
            // Startwinkel des Kreissektors bestimmen
            double angle2 = (sector - 1) * 30;

            // 1) Umwandeln in Bogenmaß
            angle2 = Math.toRadians(angle2);
            // 2) Winkel verschieben (drehen)
            // (PI / 2) -> Rotation um 90°
            // (PI/12) -> Rotation des Winkels des Kuchenstücks um 15° zurück
            angle2 = (angle2 - (Math.PI / 2)) + (Math.PI / 12);
            // 3) Umwandeln wieder in Grad
            angle2 = Math.toDegrees(angle2);
            // Sector 1 gives 0° - 90° + 15° = -75°, so the arc starts at 75° and runs 30°
            // clockwise to 45°, centred on 1 o'clock at 60° in fillArc's counter-clockwise angles.
            // Sector 3 spans 15° to -15°. The 1 px inset keeps the outline visible.
            g2.fillArc(-radius + 1, -radius + 1, 2 * radius - 1, 
                    2 * radius - 1, -((int) Math.round(angle2)), -30);
        }
        g2.setColor(old);
    }


    /**
     * Bestimmt den Sektor anhand einer Mousecoordinaten.
     * 
     * @param xMouseX Mouseposition relativ zur Mitte der Uhr
     * @param xMouseY Mouseposition relativ zur Mitte der Uhr
     *
     * @return int Sektor
     */
    private int determineSectorFromMouse(int xMouseX, int xMouseY)
    {
        double r = Math.sqrt((xMouseX * xMouseX) + (xMouseY * xMouseY));

        // Selektieren des Mittelpunkts
        if (r < mamillaSize) // Mitte gewaehlt
        {
            // Inside the centre circle the result is always 13, whatever the angle.
            return 13;
        }
        else
        {
            // Sektor des Clicks finden
            int angle = (int) getAngle(xMouseX, xMouseY);
            // Rounds down to a multiple of 30. A click towards 4 o'clock gives angle 105, then 90,
            // then sector 4.
            int angleSector = angle - (angle % DEGREES_PER_SECTOR);
            return (angleSector / DEGREES_PER_SECTOR) + 1;
        }
    }

    /**
     * Ermittelt den Winkel (in Grad) des Punktes (x, y) relativ zur Mitte der Uhr.
     * Der Winkel wird um 90° - 15° gedreht und auf maximal 360° gebracht.
     */
    private double getAngle(int x, int y)
    {
        double r = Math.sqrt((x * x) + (y * y));
        
        // acos gives 0..180°; for points above the centre (y < 0) it is mirrored, so the angle
        // runs clockwise from 3 o'clock over 0..360° in screen coordinates.
        double angle = (y >= 0 ? Math.acos(x / r) : ((2 * Math.PI) - Math.acos(x / r)));
        
        // Rotation korrigieren 
        angle = Math.toDegrees(angle + (Math.PI / 2) - (Math.PI / 12));
        
        // Ist das Ergebnis angle > 360° ?
        angle = (angle > 360) ? angle - 360 : angle;
        // After the 75° shift, 3 o'clock gives 75 (sector 3), 12 o'clock gives 345 (sector 12) and
        // 1 o'clock wraps from 375 to 15 (sector 1).
        return angle;
    }


    /**
     * creates the line from the given startpoint over the length to the end point.
     */
    private Line2D getLine(Point2D start, int length, double angle)
    {
        // Adding 180° and then subtracting from the start point cancel out to start + length·(cos,
        // sin). With y pointing down, angles therefore run clockwise from 3 o'clock.
        angle = Math.toRadians(angle);
        // rotate over 180°
        angle += Math.PI;
        // create end point
        double y = length * Math.sin(angle);
        double x = length * Math.cos(angle);
        // move point if startpoint is not the center
        x = start.getX() - x;
        y = start.getY() - y;
        Point2D.Double p = new Point2D.Double(x, y);
        return new Line2D.Double(start, p);
    }


    /**
     * Löscht aktuell ausgewählten Sektor und zeichnet neu.
     */
    public void reset()
    {
        // Clears without setSector's range check and fires no property change or action event.
        sector = -1;
        setToolTipText("Kein Sektor gewählt.");
        repaint();
    }

    /**
     * @param xColor
     *            <code>Color</code> die Linienfarbe.
     */
    public void setLineColor(Color xColor)
    {
        // Null falls back to the default colour. No repaint is triggered, so the change shows on
        // the next paint.
        if (xColor == null)
        {
            xColor = COLOR_LINE;
        }
        lineColor = xColor;
    }

    /**
     * @return <code>Color</code> die Linienfarbe.
     */
    public Color getLineColor()
    {
        return lineColor;
    }

    /**
     * @param xColor
     *            <code>Color</code> die Farbe des selektierten Sektors.
     */
    public void setSelectedColor(Color xColor)
    {
        if (xColor == null)
        {
            xColor = COLOR_SELECTED;
        }
        selectedColor = xColor;
    }

    /**
     * @return <code>Color</code> die Farbe des selektierten Sektors.
     */
    public Color getSelectedColor()
    {
        return selectedColor;
    }

    /**
     * @param xColor
     *            <code>Color</code> die Farbe des Hintergrunds.
     */
    public void setSectorColor(Color xColor)
    {
        if (xColor == null)
        {
            xColor = COLOR_SECTOR;
        }
        sectorColor = xColor;
    }

    /**
     * @return <code>Color</code> die Farbe des Hintergrunds.
     */
    public Color getSectorColor()
    {
        return sectorColor;
    }

    /**
     * Wählt programmatorisch den Sektor. Accepts only values in Range 1..13.
     * An action event will be fired, if selection was changed. Else no event will be fired.
     * 
     * @param xSector selected Sector
     */
    public void setSector(int xSector)
    {
        int oldSector = getSector();
        // Values outside 1..13, including -1, are ignored without notice; use reset to clear.
        if (xSector > 0 && xSector < 14)
        {
            sector = xSector;
            // Repaint and tooltip are refreshed even when the sector is unchanged.
            repaint();
            setToolTipText("Sektor " + xSector);
            if (oldSector != xSector)
            {
                // Property listeners are notified before action listeners.
                firePropertyChange(PROPERTY_SECTOR_CHANGED, oldSector, xSector);
                notifyActionListeners();
            }
        }
    }

    private void notifyActionListeners()
    {
        ActionEvent e = new ActionEvent(this, 1, "Sector has changed");
        for(int i = 0; i < actionListeners.size(); i++)
        {
            ((ActionListener)actionListeners.get(i)).actionPerformed( e );
        }
    }

    /**
     * @return int selektierter Sektor.
     */
    public int getSector()
    {
        return sector;
    }

    /**
     * Sollen in der Uhr die Localisationsangaben gemalt werden?
     * 
     * @param xPaintLocalisations boolean
     */
    public void setPaintLocalisations(boolean xPaintLocalisations)
    {
        // No repaint is triggered; the change takes effect on the next paint.
        paintLocalisations = xPaintLocalisations;
    }

    
    /**
     * Demo: steps through -5..19, but only 1..13 are accepted, so other values leave the previous
     * sector shown. It then clears the sector.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        final ClockPanel panel = new ClockPanel();
        panel.setPreferredSize(new Dimension(300, 300));
        panel.setBackground(Color.GRAY);
        frame.getRootPane().setContentPane(panel);
        frame.pack();
        frame.setVisible(true);
        
        frame.addWindowListener(new WindowAdapter()
        {
           @Override
           public void windowClosing(WindowEvent event)
           {
               System.exit(0);
           }
        });
        
        Thread t = new Thread()
        {
          @Override
          public void run()
          {
              try
            {
                sleep(1000);
                for (int i = -5; i < 20; i++)
                  {
                      System.out.println("sector:" + i);
                      panel.setSector(i);
                      sleep(300);
                  }
                panel.reset();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
          }
        };
        t.start();
    }
    
}
