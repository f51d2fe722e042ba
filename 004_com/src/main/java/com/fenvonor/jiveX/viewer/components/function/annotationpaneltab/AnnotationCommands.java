/*
 * Defines the string keys that name the actions of the annotation tab: keys for its sub-panels and
 * keys for the annotation, measurement, shutter and mammography tools. Each constant's value is
 * identical to its own name, so a key reads the same in code and as an action command. The panels
 * pass these keys to a resource action registry to build toggle buttons and the surrounding panel.
 * The settings class and the mammography controller pass the same keys to those registries to
 * fetch actions and enable, select or read them.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

/**
 * Action command keys of the annotation, measurement, shutter and mammography tools.
 */
public interface AnnotationCommands
{
    /**
     * Panel keys. AnnotationPanel passes CMD_COLLAPSE_ANNOTATION_SUB_PANEL to the registry's
     * createPanel together with its finished button grid, and MammographyPanel passes
     * CMD_COLLAPSE_MAMMOGRAPHY_PANEL.
     */
    public final static String CMD_COLLAPSE_ANNOTATIONCOLOR_PANEL = "CMD_COLLAPSE_ANNOTATIONCOLOR_PANEL";
    public final static String CMD_COLLAPSE_ANNOTATION_SUB_PANEL = "CMD_COLLAPSE_ANNOTATION_SUB_PANEL";
    public final static String CMD_COLLAPSE_MEASUREMENT_PANEL = "CMD_COLLAPSE_MEASUREMENT_PANEL";
    public final static String CMD_COLLAPSE_SHUTTERCOLOR_PANEL = "CMD_COLLAPSE_SHUTTERCOLOR_PANEL";
    public final static String CMD_COLLAPSE_SHUTTER_PANEL = "CMD_COLLAPSE_SHUTTER_PANEL";
    public final static String CMD_COLLAPSE_MAMMOGRAPHY_PANEL = "CMD_COLLAPSE_MAMMOGRAPHY_PANEL";
    
    /**
     * Annotation keys, resolved against the VB_ANNOTATION registry. AnnotationPanel builds one
     * tool toggle for each of the eleven drawing keys from CMD_CREATECIRCLE to CMD_CREATELINE.
     * AnnotationSettings enables or disables those same eleven actions together with the fill key.
     */
    public final static String CMD_ANNOTATIONS = "CMD_ANNOTATIONS";
    public final static String CMD_CREATECIRCLE = "CMD_CREATECIRCLE";
    public final static String CMD_CREATEBOX = "CMD_CREATEBOX";
    public final static String CMD_CREATEARROW = "CMD_CREATEARROW";
    public final static String CMD_CREATECIRCLECENTER = "CMD_CREATECIRCLECENTER";
    public final static String CMD_CREATECLOSEDFREEHAND = "CMD_CREATECLOSEDFREEHAND";
    public final static String CMD_CREATETEXTANCHORPT = "CMD_CREATETEXTANCHORPT";
    public final static String CMD_CREATECIRCLE3POINTS = "CMD_CREATECIRCLE3POINTS";
    public final static String CMD_CREATEOPENFREEHAND = "CMD_CREATEOPENFREEHAND";
    public final static String CMD_CREATETEXT = "CMD_CREATETEXT";
    public final static String CMD_CREATEELLIPSE = "CMD_CREATEELLIPSE";
    public final static String CMD_CREATELINE = "CMD_CREATELINE";
    /**
     * Built as a plain toggle button rather than a tool toggle, yet it is switched on and off
     * together with the drawing tools by setAnnotationToolsEnabled.
     */
    public final static String CMD_ANNOTFILL = "CMD_ANNOTFILL";
    public final static String CMD_DOLASTANNOT = "CMD_DOLASTANNOT";
    public final static String CMD_COPYSELANNOTTEXT = "CMD_COPYSELANNOTTEXT";
    public final static String CMD_REMOVESELANNOT = "CMD_REMOVESELANNOT";
    public final static String CMD_ANNOTATIONCONFIG = "CMD_ANNOTATIONCONFIG";
    public final static String CMD_CREATECIRCLE_FROMCENTER = "CMD_CREATECIRCLE_FROMCENTER";
    public final static String CMD_CREATECIRCLE_FROMSIDE = "CMD_CREATECIRCLE_FROMSIDE";
    public final static String CMD_DICOMIMAGEOVERLAYSCOLOR = "CMD_DICOMIMAGEOVERLAYSCOLOR";
    public final static String CMD_CADANNOTCFG = "CMD_CADANNOTCFG";
    public final static String CMD_NEXTIMAGEWITHANNOTATION = "CMD_NEXTIMAGEWITHANNOTATION";
    public final static String CMD_PREVIMAGEWITHANNOTATION = "CMD_PREVIMAGEWITHANNOTATION";
    
    /**
     * Measurement keys. AnnotationSettings fetches the create actions among them from the
     * VB_MEASUREMENT registry and enables or disables them as a block together with the annotation
     * tools.
     */
    public static final String CMD_MEASUREMENTS = "CMD_MEASUREMENTS";
    public static final String CMD_MEASUREMENTS_AUXILIARY = "CMD_MEASUREMENTS_AUXILIARY";
    public final static String CMD_CREATEDISTANCE = "CMD_CREATEDISTANCE";
    public final static String CMD_CREATEANGLE = "CMD_CREATEANGLE";
    public final static String CMD_CREATEHISTO = "CMD_CREATEHISTO";
    public final static String CMD_CREATELINERELATION = "CMD_CREATELINERELATION";
    public final static String CMD_CREATEOPENANGLE = "CMD_CREATEOPENANGLE";
    public final static String CMD_CREATECIRCLESTATISTICS = "CMD_CREATECIRCLESTATISTICS";
    public final static String CMD_CREATEPARALLEL = "CMD_CREATEPARALLEL";
    public final static String CMD_CREATETHREEANGLE = "CMD_CREATETHREEANGLE";
    public final static String CMD_CREATEPOLYDISTANCE = "CMD_CREATEPOLYDISTANCE";
    public final static String CMD_CREATEPOLYSTATISTICS = "CMD_CREATEPOLYSTATISTICS";
    public final static String CMD_CREATEPLUMBLINE = "CMD_CREATEPLUMBLINE";
    public final static String CMD_CREATE4POINTSANGLE = "CMD_CREATE4POINTSANGLE";
    public final static String CMD_CREATECHIROPRACTOR = "CMD_CREATECHIROPRACTOR";
    public final static String CMD_CREATEDIAMETER = "CMD_CREATEDIAMETER";
    public final static String CMD_CREATECOBBANGLE = "CMD_CREATECOBBANGLE";
    public final static String CMD_CREATEDISTANCECHARRIERE = "CMD_CREATEDISTANCECHARRIERE";
    public final static String CMD_CREATEENTRYTARGET = "CMD_CREATEENTRYTARGET";
    
    public final static String CMD_RECTSHUTTERNEW = "CMD_RECTSHUTTERNEW";
    public final static String CMD_CIRCSHUTTERNEW = "CMD_CIRCSHUTTERNEW";
    public final static String CMD_POLYSHUTTERNEW = "CMD_POLYSHUTTERNEW";
    
    /**
     * Mammography keys, all resolved against the VB_MAMMOGRAPHY registry. MammographyPanel builds
     * a toggle button for each of these six, and MammoController selects, deselects and reads the
     * same six actions to mirror its state.
     */
    public final static String CMD_MAMMOAUTOSHUTTER = "CMD_MAMMOAUTOSHUTTER";
    public final static String CMD_MAMMOALIGN = "CMD_MAMMOALIGN";
    public final static String CMD_MAMMOSHOWOUTLINE = "CMD_MAMMOSHOWOUTLINE";
    public final static String CMD_CREATEMAMILADISTANCE = "CMD_CREATEMAMILADISTANCE";
    public final static String CMD_PAINT_MAMILA_POINTS = "CMD_PAINT_MAMILA_POINTS";
    public final static String CMD_MAMMOPROJECTIONLINE = "CMD_MAMMOPROJECTIONLINE";
}
