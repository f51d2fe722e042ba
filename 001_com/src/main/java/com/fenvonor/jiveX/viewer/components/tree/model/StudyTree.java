package com.fenvonor.jiveX.viewer.components.tree.model;

/**
 * The study tree of a viewer: the studies, series and images it lists.
 */
public class StudyTree {
}
