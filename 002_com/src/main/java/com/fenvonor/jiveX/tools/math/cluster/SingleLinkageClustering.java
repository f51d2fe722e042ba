package com.fenvonor.jiveX.tools.math.cluster;

import java.util.HashSet;
import java.util.Set;

/**
 * The single linkage clustering algorithm is an agglomerative clustering algorithm.
 * In other words, it will build successive larger clusters until one single cluster
 * exists that includes all input elements.
 * <br/>
 * The single linkage algorithm that will create all levels of cluster combinations
 * will have a complexity of O(n^3). If you need only one specific clustering result,
 * it might be better to exclude this algorithm or even improve it by intermediately
 * breaking the clustering at a certain level.
 */
public class SingleLinkageClustering {

    private SingleLinkageClustering() {

    }


    /**
     * @param clustering Initial clustering which is filled with level elements, i.e. the clusters must have one
     *                   element at least.
     */
    public static void createClustering(Clustering clustering) {
        int level = 0;
        // Each pass merges two clusters into one, so n singletons take n-1 further levels. Zero or
        // one initial element adds no levels.
        while (clustering.getClusters(level).size() > 1) {
            level = mergeClosestClustersAndCreateNextLevel(level, clustering);
        }
    }

    private static int mergeClosestClustersAndCreateNextLevel(int level, Clustering clustering) {
        Cluster[] clusters = clustering.getClustersAsArray(level);

        double distance = Double.MAX_VALUE;
        int index1 = -1;
        int index2 = -1;

        // Every ordered pair is compared, so each pair is seen twice. Because of the strict <, the
        // first pair found wins ties, and that depends on HashSet iteration order.
        for (int i = 0; i < clusters.length; i++) {
            for (int j = 0; j < clusters.length; j++) {
                if (i == j) {
                    continue;
                }

                double d = clusters[i].distanceTo(clusters[j]);
                // Every cluster must hold at least one element. If all distances stay
                // Double.MAX_VALUE, index1 remains -1 and clusters[index1] throws
                // ArrayIndexOutOfBoundsException.
                if (d < distance) {
                    index1 = i;
                    index2 = j;
                    distance = d;
                }
            }
        }

        // Create the next level: all other clusters plus the merged closest pair
        Set<Cluster> clustersNew = new HashSet<Cluster>();
        for (int i = 0; i < clusters.length; i++) {
            if (i != index1 && i != index2) {
                clustersNew.add(clusters[i]);
            }
        }
        // Unmerged clusters are carried to the next level by reference and are not copied.
        clustersNew.add(clusters[index1].mergeWithCluster(clusters[index2]));

        clustering.addClusters(clustersNew);
        // The level value is the distance at which this merge happened.
        clustering.addLevel(distance);

        return level + 1;
    }

    /**
     * @param level :  Maximum cluster level that included clusters may have.
     * @return The set clusters with level smaller and equal to the given level or null if no such clusters exist.
     */
    public static Set<Cluster> getClustersWithMaximumLevel(double level, Clustering clustering) {
        Set<Cluster> clusters = null;

        // This scans from the last level downward and returns the coarsest clustering whose merge
        // distance is <= level. For example, levels 0, 1.5, 2, 4 and a limit of 3 give index 2.
        // The returned set is live.
        for (int i = clustering.getNumberOfLevels() - 1; i >= 0; i--) {
            double l = clustering.getLevel(i);
            if (l <= level) {
                clusters = clustering.getClusters(i);
                break;
            }
        }

        return clusters;
    }


}
