package com.fenvonor.jiveX.tools.swing.views.cardcomponent;

import com.fenvonor.jiveX.tools.swing.SwingTool;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

/**
 * Container with a fixed CardLayout whose children are cards keyed by name. The map is kept in
 * step with the children by addImpl, removeCard and removeAll.
 */
public class JCardComponent extends JComponent {
	// private member
	private CardLayout cardLayout;
	private Map map;

	/**
	 * Shadows JComponent's listener list. It is created on the first listener add, so the fire
	 * methods return early while it is null.
	 */
	private EventListenerList listenerList = null;
	
	public JCardComponent() {
		this.cardLayout = new CardLayout();
		super.setLayout(cardLayout);
		this.map = new Hashtable();
	}

	@Override
	public void setLayout(LayoutManager mgr) {
		// The card layout is installed once in the constructor through super.setLayout. Any later
		// replacement throws.
		throw new RuntimeException("can not modify Layout");
	}
	
	/**
	 * Adds a card with specified name to the component. The Component displayed
	 * is the first card added to the JCardComponent.
	 *
	 * @param comp The Component for this Card
	 * @param name CardName to Identify the Card.
	 */
	public void addCard(JComponent comp, String name) {
		add(comp, name);
	}

	/**
	 * removes the card with the specified name.
	 *
	 * @param name CardName to Identify the Card.
	 */
	public void removeCard(String name) {
		JComponent comp = (JComponent) map.get(name);
		if (comp!=null) {
			// Read before removing, because once the component is no longer a child its name can
			// no longer be matched as the visible card.
			boolean isVisibleCard = name.equals(getVisibleCardName());
			remove(comp);
			map.remove(name);
			if (isVisibleCard) {
				fireJCardComponentListenerCardHidden(new JCardComponentEvent(this, name));
				// Carries whichever card is visible after removal, which is null when none
				// remains.
				fireJCardComponentListenerCardShown(new JCardComponentEvent(this, getVisibleCardName()));
			}
		} else
			throw new IllegalArgumentException("No such card: " + name);
	}

	/**
	 * Displays the card with the specified name.
	 *
	 * @param cardName CardName to Identify the Card.
	 */
	public void setVisibleCardName(final String cardName) {
		final String oldCardName = getVisibleCardName();
		// Equal names, including both null, return without switching or firing.
		if (areEqual(oldCardName,cardName))
			return;
		try {
			// The switch and both events run on the event dispatch thread while the caller waits.
			// An exception thrown inside is rethrown unchecked; interruption restores the interrupt flag.
			SwingTool.invokeAndWaitInEventDispatchThread(new Runnable() {
				public void run() {
					cardLayout.show(JCardComponent.this, cardName);
					fireJCardComponentListenerCardHidden(new JCardComponentEvent(JCardComponent.this, oldCardName));
					fireJCardComponentListenerCardShown(new JCardComponentEvent(JCardComponent.this, cardName));
				}
			});
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}				
	}
	
	private static boolean areEqual(Object object1, Object object2) {
		return (object1==object2) || (object1!=null && object1.equals(object2));
	}

	@Override
	public void removeAll() {
		map.clear();
		// The name map is cleared as well. No hidden or shown event is fired.
		super.removeAll();
	}
	
	/**
	 * retrieves the cardname of the displayed card.
	 */
	public String getVisibleCardName() {
		// Finds the visible child, then looks up its name by identity in the map. Returns null
		// when no child is visible or the visible child has no name.
		for (int n=0; n<getComponentCount(); n++) {
			Component comp = getComponent(n);
			if (comp.isVisible())
				for (Iterator itr = map.entrySet().iterator(); itr.hasNext();) {
					Map.Entry mapEntry = (Map.Entry) itr.next();
					if (mapEntry.getValue() == comp)
						return (String) mapEntry.getKey();
				}
		}
		return null;
	}

	/**
	 * retrieves the component with the specified name.
	 */
	public JComponent getCardComponent(String cardName) {
		return (JComponent) map.get(cardName);
	}

	/**
	 * Adds the specified component to the this JCardComponent's display area.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// Every child needs a String card name. A repeated name points the map at the newest
		// component.
		if (!(constraints instanceof String))
			throw new RuntimeException("constraint must be a String with cardName");
		super.addImpl(comp, constraints, index);
		map.put(constraints, comp);
		// Under CardLayout the first card added is the visible one, so shown fires only when the
		// count reaches one.
		if (getComponentCount()==1)
			fireJCardComponentListenerCardShown(new JCardComponentEvent(this, (String) constraints));
	}
	


	//----------------------------------------------------------------------
	//------------------------ JCardComponentListener ----------------------=
	// =----------------------------------------------------------------------

	/**
	 * Adds a card listener.
	 *
	 * @param listener
	 */
	synchronized public void addJCardComponentListener(JCardComponentListener listener) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(JCardComponentListener.class, listener);
	}

	/**
	 * Removes a card listener.
	 *
	 * @param listener
	 */
	synchronized public void removeJCardComponentListener(JCardComponentListener listener) {
		if (listenerList == null) {
			return;
		}
		listenerList.remove(JCardComponentListener.class, listener);
	}

	/**
	 * Fires Card Shown event.
	 */
	private void fireJCardComponentListenerCardShown(JCardComponentEvent e) {
		if (listenerList == null) {
			return;
		}
		
		Object[] listeners = listenerList.getListenerList();
		// Pairs are walked from the end, so the listener added last is notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == JCardComponentListener.class) {
				((JCardComponentListener) listeners[i + 1]).cardShown(e);
			}
		}
	}

	/**
	 * Fires Card Hidden Event
	 */
	private void fireJCardComponentListenerCardHidden(JCardComponentEvent e) {
		if (listenerList == null) {
			return;
		}
		
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == JCardComponentListener.class) {
				((JCardComponentListener) listeners[i + 1]).cardHidden(e);
			}
		}
	}

	
}
