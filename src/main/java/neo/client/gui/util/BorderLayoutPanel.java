package neo.client.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;

import neo.client.gui.components.ioswing.IOJPanel;

/**
 * Diese Klasse stellt ein Grundpanel bereit, das ausschließlich mit
 * einem BorderLayout operiert. Es bietet einige Methoden, mit deren
 * Hilfe Komponenten bequem in die Randbereiche des Layouts aufgenommen
 * werden können. Außerdem bietet das Panel eine Möglichkeit, einen
 * zusätzlichen Freiraum zwischen dem Zentrum des Panels und seinen
 * Rändern zu schaffen.
 */

public class BorderLayoutPanel extends IOJPanel
{
    private BorderLayout borderLayout;

    /** 
     * Konstruktor der einen neuen Panel erstellt. Derselbe Freiraum 
     * wird für die Seiten North, South, West und East verwendet. Dieser 
     * erscheint zwischen dem Zentrum des Panels und einer Seite. Der 
     * Freiraum ist also nur sinnvoll, wenn das Daneben assoziierte Feld mit 
     * einem festen Wert angegeben wurde.
     */
    public BorderLayoutPanel(int space)
    {
        // The layout is set before the struts are added, so each strut is registered with the
        // BorderLayout under its side.
        initialize();
        setSpaceAll(space);
    }

    /** 
     * Konstruktor der einen neuen Panel erstellt. Der Freiraum 
     * erscheint zwischen dem Zentrum des Panels und einer Seite. Der 
     * Freiraum ist also nur sinnvoll, wenn das Daneben assoziierte Feld mit 
     * einem festen Wert angegeben wurde.
     * @param spaceN   Freiraum für die North Seite.
     * @param spaceS   Freiraum für die South Seite.
     * @param spaceW   Freiraum für die West Seite.
     * @param spaceE   Freiraum für die East Seite.
     */
    public BorderLayoutPanel(int spaceN, int spaceS, int spaceW, int spaceE)
    {
        initialize();
        setSpaceAll(spaceN, spaceS, spaceW, spaceE);
    }

    
    private void initialize()
    {
        this.setLayout(new BorderLayout());
    }
    
    /** Methode um eine Komponente zum Zentrum des Panels hinzuzufügen. */
    public void addToCenter(Component comp)
    {
        add(comp, BorderLayout.CENTER);
    }
    
    /** Methode um eine Komponente zur Nordseite des Panels hinzuzufügen. */
    public void addToNorth(Component comp)
    {
        // BorderLayout holds one component per side. This call, like addToSouth, addToWest and
        // addToEast, replaces the strut the constructor placed on that side.
        add(comp, BorderLayout.NORTH);
    }
    
    /** Methode um eine Komponente zur Südseite des Panels hinzuzufügen. */
    public void addToSouth(Component comp)
    {
        add(comp, BorderLayout.SOUTH);
    }

    /** Methode um eine Komponente zur Westseite des Panels hinzuzufügen. */
    public void addToWest(Component comp)
    {
        add(comp, BorderLayout.WEST);
    }    

    /** Methode um eine Komponente zur Ostseite des Panels hinzuzufügen. */
    public void addToEast(Component comp)
    {
        add(comp, BorderLayout.EAST);
    }    
    
    /** 
     * Methode um einen zusätzlichen Freiraum auf allen Seiten des Panels
     * hinzuzufügen. Es wird derselbe Wert für alle Seiten verwendet. Note, 
     * dass dieser Freiraum den Zentrum des Panels von allen Seiten umgeben 
     * wird, und ist also nur sinnvoll, wenn das Daneben assoziierte Feld mit 
     * einem festen Wert angegeben wurde.
     */
    private void setSpaceAll(int space) 
    {
        // Horizontal struts fix the width of West and East, and vertical struts fix the height of
        // North and South. With space 5, the centre is inset 5 pixels on every side.
        add(Box.createHorizontalStrut(space), BorderLayout.WEST);
        add(Box.createHorizontalStrut(space), BorderLayout.EAST);
        add(Box.createVerticalStrut(space), BorderLayout.NORTH);
        add(Box.createVerticalStrut(space), BorderLayout.SOUTH);
    }
    
    /** 
     * Methode um einen zusätzlichen Freiraum auf allen Seiten des Panels
     * hinzuzufügen. Der Freiraum erscheint zwischen dem Zentrum des Panels 
     * und einen Seite. Der Freiraum ist also nur sinnvoll, wenn das Daneben 
     * assoziierte Feld mit einem festen Wert angegeben wurde.
     * @param spaceN   Freiraum für die North Seite.
     * @param spaceS   Freiraum für die South Seite.
     * @param spaceW   Freiraum für die West Seite.
     * @param spaceE   Freiraum für die East Seite.
     */
    private void setSpaceAll(int spaceN, int spaceS, int spaceW, int spaceE) 
    {
        // Each side gets its own size. For example, (10, 0, 5, 5) leaves 10 pixels above the
        // centre, none below, and 5 pixels left and right.
        add(Box.createHorizontalStrut(spaceW), BorderLayout.WEST);
        add(Box.createHorizontalStrut(spaceE), BorderLayout.EAST);
        add(Box.createVerticalStrut(spaceN), BorderLayout.NORTH);
        add(Box.createVerticalStrut(spaceS), BorderLayout.SOUTH);
    }    
}
