/*
 * Gathers fixed values for laying out and drawing waveform pages: sizes, colours, on/off switches,
 * option lists, layout names, preference keys and data format names. With no methods, every member
 * is an implicitly public static final field shared by any class that implements or names the
 * interface. Primitive and String fields set from constant expressions are copied into the reading
 * classes when those are compiled, so a changed value takes effect there only after they are
 * rebuilt too.
 */
package com.fenvonor.dicomTk.waveform;

import java.awt.Color;
import java.util.Date;
import java.util.List;

public interface WaveformDisplayConstants {
    /**
     * pageWidth and pageHeight repeat printPageWidth and printPageHeight below (2376 by 1680); the
     * pairs are separate fields, so changing one pair leaves the other as it was.
     */
    int channelsPerRow = 2;
    int gridRows = 4;
    int pageWidth = 2376;
    int pageHeight = 1680;
    int maxSampleBuffer = 20000;
    int samplesPerSecondLimit = 10000;
    int columnCount = 4;
    int lineThickness = 5;
    int labelPadding = 7;
    int leadLabelFontSize = 5;

    float minimumVoltage = 0f;
    float baselineOffset = 0f;
    /**
     * dataAreaHeight equals pageHeight as a float, 1680f.
     */
    float dataAreaHeight = 1680f;
    float defaultScale = 1.0f;

    Color backgroundColor = Color.WHITE;
    /**
     * gridColor and gridMajorColor hold the same RGB values (255, 192, 192), so the two cannot be
     * told apart when drawn.
     */
    Color gridLightColor = new Color(255, 224, 224);
    Color gridColor = new Color(255, 192, 192);
    Color gridMajorColor = new Color(255, 192, 192);

    boolean showGrid = true;
    boolean showLeadLabels = true;
    boolean showCalibration = true;
    boolean showTimeAxis = true;
    boolean showLeadSeparators = true;
    boolean showMarkers = false;
    boolean showPatientInfo = true;
    boolean showFilterInfo = true;
    boolean showGainLabel = true;
    boolean showSpeedLabel = true;

    int maxLeadCount = 12;
    int maxLeadLabelWidth = 15;
    String emptyText = "";
    String defaultTitle = "";
    String defaultSubtitle = "";
    String defaultFooter = "";
    /**
     * Both fields are final and null, so they can never hold another value and readers must handle
     * null.
     */
    Date acquisitionDate = null;
    List<String> leadNames = null;

    int noSelection = 0;
    int firstIndex = 1;
    int secondIndex = 2;
    int defaultSpeedIndex = 2;
    int defaultGainIndex = 0;

    /**
     * Three names for the same value -1.
     */
    int undefinedIndex = -1;
    int unsetCode = -1;
    int noValueCode = -1;

    String rhythmLabel = "Rhythm";
    String originalFilterName = "ORIGINAL";

    int defaultLeadCount = 12;
    float defaultSamplingRate = 1000.0f;
    int speedMm25 = 25;
    int speedMm10 = 10;
    int speedMm20 = 20;
    int defaultAxisIndex = 0;
    int defaultDisplayMode = 0;
    int tickSpacing = 10;
    long maxDurationMs = 10000L;

    Color highlightColor = Color.BLUE;

    boolean showHeader = true;
    boolean showFooter = true;
    boolean showDebug = false;
    boolean autoScale = false;
    boolean invertedDisplay = false;
    boolean showRawData = false;
    boolean showMeasurements = true;
    boolean showAnnotations = true;
    boolean showGridMinor = false;
    boolean compressedView = false;
    boolean showLegend = true;
    boolean showTitle = true;
    boolean showHelp = false;
    boolean showAll = false;

    String rhythmKey = "rhythm";
    String medianKey = "median";
    String derivedKey = "derived";
    String unknownKey = "unknown";

    int leadCount15 = 15;
    int leadCount6 = 6;
    int displayWidthChars = 62;
    int sampleRate300 = 300;

    int leadIndex0 = 0;
    int leadIndex1 = 1;
    int leadIndex2 = 2;
    int leadIndex3 = 3;
    int leadIndex4 = 4;
    int leadIndex5 = 5;
    int leadIndex6 = 6;
    int leadIndex7 = 7;
    int leadIndex8 = 8;
    int leadIndex9 = 9;
    int leadIndex10 = 10;
    int leadIndex11 = 11;

    /**
     * Holds each index from 0 to 5 exactly once, in a fixed reordered sequence.
     */
    int[] leadOrderMap = {4, 0, 3, 1, 5, 2};

    /**
     * Arrays of boxed Integer; each is a single shared instance, so a change to an entry is seen
     * by every reader.
     */
    Integer[] speedOptions = {10, 25, 50};
    Integer[] gainOptions = {5, 10, 20, 30, 40, 50};
    Integer[] durationOptions = {-1, 0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 100};

    String leadOrderLabel = "lead order";
    String layout12x1Label = "12 x 1";
    String layout6x2Label = "6 x 2";
    String layout3x4Label = "3 x 4";
    String layout3x4Plus1Label = "3 x 4 + 1";
    String layout3x4Plus3Label = "3 x 4 + 3";
    String layout15x1Label = "15 x 1";
    String layout3x5Label = "3 x 5";
    String layout3x5Plus1Label = "3 x 5 + 1";
    String layout3x5Plus3Label = "3 x 5 + 3";

    /**
     * These entries repeat the layout label strings above character for character; layouts12Leads
     * is the first three entries of standardLayouts and layouts15Short the first two of
     * layouts15Leads.
     */
    String[] standardLayouts = {"12 x 1", "6 x 2", "3 x 4", "3 x 4 + 1", "3 x 4 + 3"};
    String[] layouts12Leads = {"12 x 1", "6 x 2", "3 x 4"};
    String[] layouts15Leads = {"15 x 1", "3 x 5", "3 x 5 + 1", "3 x 5 + 3"};
    String[] layouts15Short = {"15 x 1", "3 x 5"};

    /**
     * These repeat leadOrderLabel, layout6x2Label and layout15x1Label, and equals between each
     * pair is true.
     */
    String leadOrderName = "lead order";
    String layoutName6x2 = "6 x 2";
    String layoutName15x1 = "15 x 1";

    float defaultGainMm = 2.0f;
    int printPageWidth = 2376;
    int printPageHeight = 1680;
    int defaultSpeed = 25;
    int maxSpeed = 50;
    int firstBorderWidth = 8;
    int secondBorderWidth = 8;
    float halfScale = 0.5f;
    float unitScale = 1.0f;
    float doubleScale = 2.0f;
    float quadrupleScale = 4.0f;
    float defaultFilterFactor = 0.65f;
    float minimumValue = -1000.0f;

    int modeIndex0 = 0;
    int modeIndex1 = 1;
    int modeIndex2 = 2;
    int modeIndex3 = 3;
    int modeIndex4 = 4;

    int largeHeight = 400;
    int mediumHeight = 340;
    int smallWidth = 200;
    int smallHeight = 200;
    int rotationAngle = 90;
    int minorTicks = 5;
    int majorTicks = 10;
    int marginSmall = 20;
    int marginLarge = 40;

    Color traceColor = Color.BLACK;
    Color secondTraceColor = Color.BLUE;
    /**
     * Computed once, when the interface is initialised, as a darker step of pure red.
     */
    Color alertColor = Color.RED.darker();
    /**
     * markerColor and annotationColor share gridColor's RGB values, and backgroundTint matches
     * gridLightColor.
     */
    Color markerColor = new Color(255, 192, 192);
    Color annotationColor = new Color(255, 192, 192);
    Color backgroundTint = new Color(255, 224, 224);

    int[] defaultLeadIndices = {1, 6, 10};

    /**
     * String keys; leadSpacingKey holds spacingBetweenLeads, a value that does not match its field
     * name.
     */
    String leadLayoutKey = "leadLayout";
    String compactViewKey = "compactView";
    String cabreraViewKey = "cabreraView";
    String timeScalingKey = "timeScaling";
    String gainFactorKey = "gainFactor";
    String leadSpacingKey = "spacingBetweenLeads";
    String displayDiagnosisKey = "displayDiagnosis";
    String displayAutomaticDiagnosisKey = "displayAutomaticDiagnosis";

    String dataFormatPrefix = "WAVEFORM_DATAFORMAT_";
    /**
     * Each name is the prefix joined to a suffix, e.g. dataFormatAecg is WAVEFORM_DATAFORMAT_AECG;
     * being constant expressions, the joined strings are fixed at compile time.
     */
    String dataFormatGe = dataFormatPrefix + "GE";
    String dataFormatSchiller = dataFormatPrefix + "SCHILLER";
    String dataFormatPhilips = dataFormatPrefix + "PHILIPS";
    String dataFormatCorpuls = dataFormatPrefix + "CORPULS";
    String dataFormatSpacelabs = dataFormatPrefix + "SPACELABS";
    String dataFormatAecg = dataFormatPrefix + "AECG";
}
