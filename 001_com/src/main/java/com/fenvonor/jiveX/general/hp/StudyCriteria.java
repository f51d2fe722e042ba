/*
 * Holds the matching criteria for a study: a list of study-level criterion resolvers, a list of
 * SeriesCriteria and a main-study flag. It is built empty and filled through add and
 * addSeriesCriteria, or read from a configuration element that has a "mainstudy" attribute and
 * "Criteria" and "SeriesCriteria" children. createXMLConfiguration writes the same shape back out.
 * equals and hashCode both use all three parts, while compareTo looks only at which lists are
 * empty.
 */
package com.fenvonor.jiveX.general.hp;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class StudyCriteria implements CriteriaSet {

    /**
     * getCriteriaList returns this list itself, not a copy, so changes made by callers change this
     * object.
     */
    private List<CriterionResolver> studyCriteria = new ArrayList<>();
    private List<SeriesCriteria> seriesCriteria = new ArrayList<>();
    private boolean isMainStudyCriteria = false;

    public StudyCriteria() {
        this( false );
    }

    public StudyCriteria(boolean isMainStudyCriteria) {
        this.isMainStudyCriteria = isMainStudyCriteria;
    }

    /**
     * The flag is read first, then the "Criteria" children and then the "SeriesCriteria" children,
     * each in document order; a missing child list leaves that list empty.
     */
    public StudyCriteria( ConfigurationElement ce ) throws ConfigurationException {
        Vector v = ce.getAttribute( "mainstudy" );
        // The attribute counts only when it has exactly one value: "TRUE" gives true, "yes" gives
        // false, and a missing or multi-valued attribute keeps the default false.
        if ( (v != null) && (v.size() == 1) ) {
            String mainstudy = (String) v.get( 0 );
            if ( mainstudy.equalsIgnoreCase( "true" ) ) {
                isMainStudyCriteria = true ;
            } else {
                isMainStudyCriteria = false;
            }
        }
        // get all elements called "Criteria":
        ConfigurationElement[] ces = ce.getAllChildrenWithName( "Criteria" );
        ConfigurationElement[] seriesCriteriaCfgElements = ce.getAllChildrenWithName( "SeriesCriteria" );
        // instantiate the criteria categories :
        // study criteria
        if ( ( ces != null ) && ( ces.length > 0 ) ) {
            for ( ConfigurationElement element : ces ) {
                // A Criteria element without a uid is skipped; a uid that is not a valid UUID
                // makes UUID.fromString throw IllegalArgumentException, which leaves the
                // constructor.
                if ( element.checkForAttribute( "uid" ) ) {
                    UUID uuid = UUID.fromString( element.getStringValue( "uid" ) );
                    // check the NOT flag:
                    Boolean isNOT = false;
                    // With no "negate" attribute the criterion is not negated.
                    if ( element.checkForAttribute( "negate" ) ) {
                        isNOT = element.getBooleanValue( "negate" );
                    }
                    CriterionResolver cr = null;
                    cr = new CriterionResolverImpl( uuid, isNOT );
                    studyCriteria.add( cr );
                }
            }
        }
        // series criteria
        if ( (seriesCriteriaCfgElements != null) && (seriesCriteriaCfgElements.length > 0) ) {
            for ( ConfigurationElement element : seriesCriteriaCfgElements ) {
                // Each element is parsed by SeriesCriteria's own configuration constructor.
                seriesCriteria.add(new SeriesCriteria(element));
            }
        }
    }

    /**
     * adds a study criterion to the list.
     *
     * @param sc the criterion resolver.
     */
    public void add(CriterionResolver sc) {
        studyCriteria.add( sc );
    }

    public boolean isMainStudyCriteria() {
        return isMainStudyCriteria;
    }

    public void setIsMainStudyCriteria(boolean isMainStudyCriteria) {
        this.isMainStudyCriteria = isMainStudyCriteria;
    }

    @Override
    public List<CriterionResolver> getCriteriaList() {
        return studyCriteria;
    }

    public List<SeriesCriteria> getSeriesCriteriaList() {
        return seriesCriteria;
    }

    public void addSeriesCriteria(SeriesCriteria serieCrit) {
        this.seriesCriteria.add(serieCrit);
    }

    /**
     * check to see if this is an empty StudyCriteria.
     *
     * @return true if no criteria
     */
    public boolean isEmpty() {
        // The main-study flag plays no part here, so a main-study object with no criteria still
        // counts as empty.
        return studyCriteria.isEmpty() && seriesCriteria.isEmpty();
    }

    public boolean isStudyCriteriaEmpty() {
        return studyCriteria.isEmpty();
    }

    public boolean isSeriesCriteriaEmpty() {
        return seriesCriteria.isEmpty();
    }

    /**
     * Null entries and CriterionResolverAdapter entries are not written, so reading the result
     * back through the configuration constructor yields no entry for them.
     */
    public ConfigurationElement createXMLConfiguration() {
        ConfigurationElement ce = new ConfigurationElement( "StudyCriteria" );
        ce.addAttribute( "mainstudy", isMainStudyCriteria ? "true" : "false" );
        for ( CriterionResolver ci : studyCriteria ) {
            if ( (ci != null) && !(ci instanceof CriterionResolverAdapter) ) {
                ConfigurationElement miniCE = new ConfigurationElement( "Criteria" );
                miniCE.addAttribute( "uid", ci.getUUID().toString() );
                miniCE.addAttribute( "negate", Boolean.toString( ci.isNegated() ));
                ce.addChild( miniCE );
            }
        }
        for (SeriesCriteria sc : seriesCriteria) {
            ce.addChild(sc.createXMLConfiguration());
        }
        return ce;
    }

    /**
     * These are the criteria UUIDs.
     *
     * @return List of UUIDs
     */
    public List<UUID> getStudyCriteriaUUIDs() {
        List<UUID> tmp = new ArrayList<>();
        for ( CriterionResolver ci : studyCriteria ) {
            tmp.add(ci.getUUID());
        }
        return tmp;
    }

    /**
     * backward compatibility: supply a CR with a certain name.
     * Important: this is for the old StudyCriteria only!
     *
     * @param className
     * @return CriterionResolverAdapter
     */
    public CriterionResolverAdapter getOldCriterion(String className) {
        // Returns the first adapter whose old criterion type equals className, ignoring case, or
        // null if none matches; other resolvers are passed over.
        for ( CriterionResolver ci : studyCriteria ) {
            if ( ci instanceof CriterionResolverAdapter ) {
                CriterionResolverAdapter cra = (CriterionResolverAdapter) ci;
                if ( cra.getOldCriterionType().equalsIgnoreCase( className ) ) {
                    return cra;
                }
            }
        }
        return null;
    }

    /**
     * The new resolver list holds the same resolver objects, while each SeriesCriteria is copied
     * through its own copy(); adding to either list of the copy leaves this object unchanged.
     */
    public StudyCriteria copy() {
        StudyCriteria sc = new StudyCriteria();
        sc.isMainStudyCriteria = this.isMainStudyCriteria;
        sc.studyCriteria = new ArrayList<>(studyCriteria);
        sc.seriesCriteria = new ArrayList<>();
        for (SeriesCriteria se : seriesCriteria) {
            sc.seriesCriteria.add(se.copy());
        }
        return sc;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        final StudyCriteria other = (StudyCriteria) obj;
        if ( isMainStudyCriteria != other.isMainStudyCriteria ) {
            return false;
        }
        // List.equals checks order, so the same criteria added in a different order make two
        // objects unequal.
        if ( !studyCriteria.equals( other.studyCriteria ) ) {
            return false;
        }
        if ( !seriesCriteria.equals( other.seriesCriteria ) ) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("[");
        result.append("isMainStudyCriteria: " + isMainStudyCriteria + "\n");
        for ( CriterionResolver ci : studyCriteria ) {
            result.append("criterion UID: " + ci + "\n");
        }
        if (seriesCriteria.size() > 0) {
            result.append("Series criteria:\n");
            for (SeriesCriteria sc : seriesCriteria) {
                result.append(sc);
            }
        }
        result.append("]\n");
        return result.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Summing the element hashes ignores order, and lists that are equal give equal sums,
        // which keeps hashCode in line with equals. With both lists empty and the flag false:
        // 1*3+13 = 16, then 16*5+17 = 97, then 97*5+7 = 492.
        int result = 1;
        int hash1 = 13;
        for ( CriterionResolver ci : studyCriteria ) {
            hash1 += ci.hashCode();
        }
        result = result * 3 + hash1;
        int hash2 = 17;
        for (SeriesCriteria sc : seriesCriteria) {
            hash2 += sc.hashCode();
        }
        result = result * 5 + hash2;
        result = result * 5 + (isMainStudyCriteria ? 11 : 7) ;
        return result;
    }

    /**
     * The cast throws ClassCastException for any other type. Objects with study criteria sort
     * first, and among objects with no study criteria, those with series criteria sort first.
     * Every other pair gives 0, for example two objects that both have study criteria. Example: A
     * with one study criterion against B with only series criteria gives -1.
     */
    @Override
    public int compareTo( Object obj ) {
        StudyCriteria other = (StudyCriteria) obj;
        // all if there is StudyCriteria and other does not, we should appear before (lower order) than other.
        if (!isStudyCriteriaEmpty() && other.isStudyCriteriaEmpty() ) {
            return - 1;
        }
        // all if there is other and we do not, we should appear after (higher order) than other.
        if (isStudyCriteriaEmpty() && !other.isStudyCriteriaEmpty() ) {
            return 1;
        }
        // if neither has study criteria, the one with series criteria appears first.
        if (isStudyCriteriaEmpty() && other.isStudyCriteriaEmpty()) {
            if (!isSeriesCriteriaEmpty() && other.isSeriesCriteriaEmpty()) {
                return -1;
            }
            if (isSeriesCriteriaEmpty() && !other.isSeriesCriteriaEmpty()) {
                return 1;
            }
        }
        return 0;
    }
}
