package com.fenvonor.tools.swing.models.all;

import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBag;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * Element in einem MVC, an dem sich View und Controller
 * anmelden, um Kommandos (Actions) auszufuehren und 
 * Kommandos zu aktualiseren, und um Labels zu definieren.
 */
public interface ModelViewAccessInterface
{

	/**
	 * @return der <code>ActionBag</code> mit allen Actions
	 */
	public abstract ActionBag getActionBag();

	/**
	 * Setzt die Komponente, an der die KeyStrokes der Actions registriert werden.
	 * 
	 * @param root die Komponente fuer die KeyStrokes
	 */
	public abstract void setKeyStrokeAcceleratorComponent(JComponent root);

	/**
	 * Gibt die <code>ActionBagGUIFactory</code> 
	 * fuer den aktuellen <code>ActionBag</code> zurueck.
	 * 
	 * @return the ActionBagGUIFactory for the current actionBag.
	 */
	public abstract ActionBagGUIFactory getActionBagGUIFactory();

	/**
	 * Gibt den aktuellen <code>LabelBag</code> zurueck.
	 * @return der <code>LabelBag</code>
	 */
	public abstract LabelBag getLabelBag();

	/**
	 * 
	 * @return LabelBagGUIFactory
	 */
	public abstract LabelBagGUIFactory getLabelBagGUIFactory();

	/**
	 * Getter fuer das ResourceInterface, das intern
	 * von der Implementierung erzeugt wird.
	 * 
	 * @return das ResourceInterface
	 */
	public abstract ResourceInterface getResourceInterface();


	/**
	 * Liefert den Resource-String zum Schluessel <code>resKey</code>.
	 */
	public abstract String getResourceString(String resKey);

	/**
	 * Der View wird mit den Daten des Modells initialisiert, indem
	 * der <code>container</code> rekursiv gespiegelt wird. Falls die Komponenten
	 * ein Namenszuordnung haben (<code>VisusButton</code>s oder
	 * <code>VisusLabel</code>s anhand des Namens), erhalten sie
	 * entsprechende Aktionen zugeordnet.
	 * 
	 * @param container
	 */
	public abstract void updateView(Container container);
}
