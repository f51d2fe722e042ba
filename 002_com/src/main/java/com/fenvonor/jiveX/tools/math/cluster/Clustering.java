/*
 * Records a clustering hierarchy as two parallel lists, where index i pairs a set of clusters with
 * its level value. The constructor builds index 0 with one singleton cluster per input element and
 * level 0.0. addClusters and addLevel append independently, so a caller must call both once per
 * new level to keep the lists aligned. toString reads the level at each cluster-set index and
 * throws if the level list is shorter.
 */
package com.fenvonor.jiveX.tools.math.cluster;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Clustering {

    private List<Set<Cluster>> clusteringSets = new ArrayList<Set<Cluster>>();
    private List<Double> clusterLevels = new ArrayList<Double>();

    public Clustering(List<Element> initialElements) {
        Set<Cluster> clusters = new HashSet<Cluster>();
        for (Element e : initialElements) {
            Cluster cluster = new Cluster(e);
            clusters.add(cluster);
        }

        clusteringSets.add(clusters);
        clusterLevels.add(0.0);
    }

    /**
     * An out-of-range index yields NaN instead of an exception.
     */
    public double getLevel(int index) {
        if (isInList(index, clusterLevels)) {
            return clusterLevels.get(index);
        } else {
            return Double.NaN;
        }
    }

    private boolean isInList(int index, List<?> list) {
        return index >= 0 && index < list.size();
    }

    /**
     * An in-range index returns the stored set itself; an out-of-range index returns a new empty
     * set, whose size of 0 ends a size-based loop.
     */
    public Set<Cluster> getClusters(int index) {
        if (isInList(index, clusteringSets)) {
            return clusteringSets.get(index);
        } else {
            return new HashSet<Cluster>();
        }
    }

    public void addLevel(double level) {
        clusterLevels.add(level);
    }

    public void addClusters(Set<Cluster> clusters) {
        clusteringSets.add(clusters);
    }

    @Override
    public String toString() {
        String s = "[Clustering]";
        for (int i = 0; i < clusteringSets.size(); i++) {
            double level = clusterLevels.get(i);
            s += "\nLevel=" + level;
            Set<Cluster> set = clusteringSets.get(i);
            for (Cluster cluster : set) {
                s += "\n\t" + cluster;
            }
        }

        return s;
    }

    public int getNumberOfLevels() {
        return clusterLevels.size();
    }

    /**
     * Despite its name, level is a list index. Array order follows the HashSet's iteration order,
     * which is unspecified.
     */
    public Cluster[] getClustersAsArray(int level) {
        if (isInList(level, clusteringSets)) {
            Set<Cluster> clusters = clusteringSets.get(level);
            return clusters.toArray(new Cluster[0]);
        }
        return new Cluster[0];
    }

}
