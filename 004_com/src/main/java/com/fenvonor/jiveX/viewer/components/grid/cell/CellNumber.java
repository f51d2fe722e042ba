/*
 * Holds the display state of one grid cell: its number and three flags saying whether it is
 * selected, whether its number is drawn and whether it is enabled, with plain getters and setters
 * that do no checks.
 */
package com.fenvonor.jiveX.viewer.components.grid.cell;

/**
 * <p/>
 * Etat d'un cellule de la grille d'affichage   
 */
public class CellNumber {

    private int number = 0;
    private boolean selected = false;
    private boolean showNumber = false;
    /**
     * A new cell starts enabled, unselected and with its number hidden.
     */
    private boolean enabled = true;

    /**
     * Constructeur
     *
     * @param number le numéro de la cellule
     */
    public CellNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    public boolean isShowNumber() {
        return showNumber;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
