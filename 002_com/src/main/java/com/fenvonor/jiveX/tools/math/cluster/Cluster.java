/*
 * Groups Element objects into a set and measures single-linkage distance between groups.
 * Duplicates are dropped as judged by the elements' equals and hashCode. Merging copies both sets
 * into a new cluster, so neither input cluster changes.
 */
package com.fenvonor.jiveX.tools.math.cluster;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Cluster {

    private HashSet<Element> elements = new HashSet<Element>();

    public Cluster(Element... elements) {
        for (Element element : elements) {
            addElement(element);
        }
    }

    public void addElement(Element e) {
        elements.add(e);
    }

    /**
     * Returns the internal set itself, so changes made through it alter this cluster.
     */
    public Set<Element> getElements() {
        return elements;
    }

    public Cluster mergeWithCluster(Cluster other) {
        Cluster mergedCluster = new Cluster();
        for (Element element : elements) {
            mergedCluster.addElement(element);
        }
        for (Element element : other.getElements()) {
            mergedCluster.addElement(element);
        }
        return mergedCluster;
    }

    /**
     * Takes the smallest distance over every element pair. For example, {(0,0)} against
     * {(3,4),(6,8)} gives min(5, 10) = 5. If either cluster is empty, the result stays
     * Double.MAX_VALUE.
     */
    public double distanceTo(Cluster other) {
        double distance = Double.MAX_VALUE;
        for (Element element : elements) {
            for (Element element2 : other.getElements()) {
                double d = element.distanceTo(element2);
                if (d < distance) {
                    distance = d;
                }
            }
        }
        return distance;
    }

    @Override
    public String toString() {
        return "[Cluster] " + Arrays.toString(elements.toArray());
    }

}
