/*
 * Holds the context menu model as one shared registry. It keeps an ActionGroupMap of command
 * groups, a SortedStringMap, and one ActionEntries per ContextMenuType, plus a snapshot of the map
 * and the menus. getInstance creates the registry on first use and loads the bundled XML through
 * ContextMenuConfigParser. saveState and restoreState move copy() results between the live fields
 * and the snapshot fields, so a dialog can edit and later roll back. saveState must run before
 * restoreState.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionGroupMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuConfigParser;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuConstants;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.SortedStringMap;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ContextMenuRegistry {

    private static final Logger log = LoggerFactory.getInstance( "jx.contextMenuRegistry" );

    /**
     * The context menu configuration a fresh installation has: its command groups (Groups) and its menus and
     * favorite bars (Favorites), as ContextMenuConfigParser reads them.
     */
    static final String DEFAULT_MENUS_PATH = "com/fenvonor/jiveX/viewer/components/contextmenu/resources/contextMenus.xml";

    /**
     * Created lazily by getInstance, or replaced at any time through setInstance.
     */
    private static ContextMenuRegistry instance = null;

    private ActionGroupMap builder;

    private SortedStringMap factory;

    /**
     * The same map object is kept for the registry's lifetime; reset clears it in place.
     */
    private Map<ContextMenuType, ActionEntries> menus = new HashMap<ContextMenuType, ActionEntries>();

    /**
     * Stays null until saveState runs, so a restoreState call before then throws
     * NullPointerException on savedFactory.copy().
     */
    private SortedStringMap savedFactory;

    private Map<ContextMenuType, ActionEntries> savedMenus = new HashMap<ContextMenuType, ActionEntries>();

    /**
     * Only the lazily created instance loads the bundled menus; a registry passed to setInstance
     * or built with new starts from reset state.
     */
    public static ContextMenuRegistry getInstance ( ) {
        if ( instance == null ) {
            instance = new ContextMenuRegistry();
            instance.loadDefaultMenus();
        }
        return instance;
    }

    /**
     * Set the shared ContextMenuRegistry instance.
     *
     * @param aRegistry the registry to return from {@link #getInstance()}
     */
    public static void setInstance ( final ContextMenuRegistry aRegistry ) {
        instance = aRegistry;
    }

    public ContextMenuRegistry ( ) {
        reset();
    }

    /**
     * The saved snapshot is left untouched, so restoreState still returns to the last saveState
     * after a reset.
     */
    public void reset ( ) {
        this.factory = new SortedStringMap();
        this.builder = new ActionGroupMap();
        this.menus.clear();
    }

    /**
     * Reads the command groups and the menus of the bundled context menu configuration into this registry.
     */
    void loadDefaultMenus ( ) {
        // The path is resolved by the class loader from the class path root, which is why it has
        // no leading slash.
        final InputStream in = ContextMenuRegistry.class.getClassLoader().getResourceAsStream( DEFAULT_MENUS_PATH );
        if ( in == null ) {
            log.error( "Context menu configuration " + DEFAULT_MENUS_PATH + " not found on the class path" );
            return;
        }
        // try-with-resources closes the stream whether parsing succeeds or fails; the groups are
        // loaded before the favorites section.
        try ( InputStream stream = in ) {
            final RootElement root = RootElement.parseXMLString( new String( FileAccess.getByteArray( stream ), "UTF-8" ) );
            ContextMenuConfigParser.loadActionGroups( root.getChild( "Groups" ) );
            ContextMenuConfigParser.loadContextMenus( root.getChild( ContextMenuConstants.favoritesTag ) );
        } catch ( IOException | ConfigurationException e ) {
            log.error( "Can't read the context menu configuration " + DEFAULT_MENUS_PATH, e );
        }
    }

    public ActionGroupMap getBuilder ( ) {
        return this.builder;
    }

    public void setBuilder ( final ActionGroupMap builder ) {
        this.builder = builder;
    }

    public SortedStringMap getFactory ( ) {
        return this.factory;
    }

    public void setFactory ( final SortedStringMap factory ) {
        this.factory = factory;
    }

    /**
     * A menu type with no entry makes get return null and the getRows call throw
     * NullPointerException; getSavedItems behaves the same way.
     */
    public ArrayList<ActionEntries.Row2> getItems ( final ContextMenuType menuType ) {
        return this.menus.get( menuType ).getRows();
    }

    public ActionEntries getMenu ( final ContextMenuType menuType ) {
        return this.menus.get( menuType );
    }

    public void putMenu ( final ContextMenuType menuType, final ActionEntries entries ) {
        this.menus.put( menuType, entries );
    }

    public Map<String, List<String>> getLabels ( ) {
        return this.builder.getActionsByGroup();
    }

    public List<ActionEntries.Row2> getSavedItems ( final ContextMenuType menuType ) {
        return this.savedMenus.get( menuType ).getRows();
    }

    public SortedStringMap getSavedFactory ( ) {
        return this.savedFactory;
    }

    /**
     * Save the current state of the registry.
     */
    public void saveState ( ) {
        // The snapshot map is rebuilt from scratch each time, holding copy() of the factory and of
        // each menu's entries.
        this.savedFactory = this.factory.copy();
        this.savedMenus = new HashMap<ContextMenuType, ActionEntries>();
        final Iterator<Entry<ContextMenuType, ActionEntries>> iter = this.menus.entrySet().iterator();
        while ( iter.hasNext() ) {
            final Map.Entry<ContextMenuType, ActionEntries> anEntry = iter.next();
            final ActionEntries actionList = anEntry.getValue();
            final ContextMenuType menuType = anEntry.getKey();
            this.savedMenus.put( menuType, actionList.copy() );
        }
    }

    /**
     * Restore the last saved state of the registry.
     */
    public void restoreState ( ) {
        // The live fields receive copy() results rather than the snapshot objects themselves. Menu
        // types added after saveState are not removed: for example, if ECG was put after the save,
        // it keeps its current entries.
        this.factory = this.savedFactory.copy();
        final Iterator<Entry<ContextMenuType, ActionEntries>> iter = this.savedMenus.entrySet().iterator();
        while ( iter.hasNext() ) {
            final Map.Entry<ContextMenuType, ActionEntries> anEntry = iter.next();
            final ActionEntries actionList = anEntry.getValue();
            final ContextMenuType menuType = anEntry.getKey();
            this.menus.put( menuType, actionList.copy() );
        }
    }
}
