/*
 * Builds the graphic and text objects of a goniometric leg-axis drawing. The constructor and
 * setters hold display flags and creator metadata, and initComponent copies them onto each line,
 * circle and angle object when it is created, so a setter affects only objects made afterwards.
 * Line objects share createDistanceGraphicObject, which stores two points as x, y pairs in
 * graphicData, and every public caller turns the distance label off. The angle object stores three
 * points, and the result label takes its text from GoniometryResultLabelService.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.geom.Point2D;

/**
 * Factory that produces GraphicObjects for the goniometric measurement.
 */
public class GoniometryComponentCreator {

  /**
   * These display flags are copied onto each graphic object by initComponent; createComponentLabel
   * and createResultLabel do not use them.
   */
  private boolean isImageRelative;
  private boolean canDisplayRelative;
  private boolean isClosed;
  private boolean canFilled;
  private String creationVersion;
  private String creatorsName;
  private String creationDate;
	private boolean filled;

    /**
     * Supplies the result label text for a leg index and is used only by createResultLabel.
     */
    private GoniometryResultLabelService goniometryResultLabelService;


  /**
   * Constructs a new GoniometryComponentCreator.
   */
  public GoniometryComponentCreator(boolean isImageRelative, boolean canDisplayRelative, boolean isClosed, boolean canFilled, boolean filled, String creationVersion,
      String creatorsName, String creationDate, GoniometryResultLabelService goniometryResultLabelService) {
	  this.isImageRelative = isImageRelative;
	  this.canDisplayRelative = canDisplayRelative;
	  this.isClosed = isClosed;
	  this.canFilled = canFilled;
	  this.filled = filled;
    this.creationVersion = creationVersion;
    this.creatorsName = creatorsName;
    this.creationDate = creationDate;
    this.goniometryResultLabelService = goniometryResultLabelService;
  }


public void setImageRelative(boolean isImageRelative) {
	this.isImageRelative = isImageRelative;
}

public void setCanDisplayRelative(boolean canDisplayRelative) {
	this.canDisplayRelative = canDisplayRelative;
}

public void setClosed(boolean closed) {
	 isClosed = closed;
}

public void setCanFilled(boolean canFilled) {
	 this.canFilled = canFilled;
}

public void setCreationDate(String creationDate) {
	this.creationDate = creationDate;
}


public void setCreationVersion(String creationVersion) {
	this.creationVersion = creationVersion;
}


public void setCreatorsName(String creatorsName) {
	this.creatorsName = creatorsName;
}


public void setFilled(boolean isFilled) {
	this.filled = isFilled;
}


/**
   * Initializes the graphic object with the display flags and version information.
   *
   * @param graphicObject The graphic object to be initialized
   */
  private void initComponent(GraphicObject graphicObject) {

    graphicObject.setImageRelative(isImageRelative);
	graphicObject.setCanDisplayRelative(canDisplayRelative);
	graphicObject.setClosed(isClosed);
	graphicObject.setCanFilled(canFilled);
	graphicObject.setFilled(filled);

    // Every object built through initComponent leaves this creator with currentlyChanging set to
    // true, and no method here clears it.
    graphicObject.setCurrentlyChanging(true);

    graphicObject.setCreationVersion(creationVersion);
    graphicObject.setCreatorsName(creatorsName);
    graphicObject.setCreationDate(creationDate);
  }


  /**
   * Sizes graphicData from the DISTANCE type's point count and writes indices 0 to 3 as start x, y
   * then end x, y, so that count must be at least two.
   */
  private DistanceGraphicObject createDistanceGraphicObject(Point2D.Double startPoint, Point2D.Double endPoint, final boolean paintDistanceLabel) {

	  DistanceGraphicObject distanceGraphicObject = new DistanceGraphicObject();
	  distanceGraphicObject.setGraphicData(new double[GraphicObjectType.DISTANCE.getNumberOfPointsRequired() * 2]);

	  initComponent(distanceGraphicObject);
	  distanceGraphicObject.setPaintDistanceLabel(paintDistanceLabel);

	  distanceGraphicObject.getGraphicData()[0] = startPoint.getX();
	  distanceGraphicObject.getGraphicData()[1] = startPoint.getY();

	  distanceGraphicObject.getGraphicData()[2] = endPoint.getX();

	  distanceGraphicObject.getGraphicData()[3] = endPoint.getY();

	  distanceGraphicObject.isModified();

	  return distanceGraphicObject;
  }


  /**
   * Anchors the text at anchorPoint with a fixed 5 × 5 anchor from GoniometryConfiguration. The
   * anchor is filled and visible but not drawn, and the text links to it with a dashed line and no
   * arrowhead. It skips initComponent, so the label gets none of the flags or metadata.
   */
  public TextObject createComponentLabel(Point2D.Double anchorPoint, String text) {
    TextObject labelText = new TextObject();

    labelText.setAnchorPointWidth(GoniometryConfiguration.ANCHOR_POINT_WIDTH);
    labelText.setAnchorPointHeight(GoniometryConfiguration.ANCHOR_POINT_HEIGHT);
    labelText.setAnchorPointFilled(true);
    labelText.setAnchorPointVisible(true);
    labelText.setDrawAnchorPoint(false);
    labelText.setDrawArrowHead(false);
    labelText.setDrawDashedLine(true);
    labelText.setAnchorPointX(anchorPoint.getX());
    labelText.setAnchorPointY(anchorPoint.getY());
    labelText.setText(text);

    return labelText;
  }


  /**
   * Stores the centre in slots 0–1 and a point on the circle in slots 2–3, using the same
   * four-slot layout as the line objects but sized from the CIRCLECENTER type's point count.
   */
  public CircleCenterGraphicObject createFemurHeadCenterGraphicObject(Point2D.Double circleCenterPoint, Point2D.Double circleLinePoint) {

	  CircleCenterGraphicObject femurHeadCenterCircleGraphicObject = new CircleCenterGraphicObject();
	  femurHeadCenterCircleGraphicObject.setGraphicData(new double[GraphicObjectType.CIRCLECENTER.getNumberOfPointsRequired() * 2]);

	  initComponent(femurHeadCenterCircleGraphicObject);

	  femurHeadCenterCircleGraphicObject.getGraphicData()[0] = circleCenterPoint.getX();
	  femurHeadCenterCircleGraphicObject.getGraphicData()[1] = circleCenterPoint.getY();

	  femurHeadCenterCircleGraphicObject.getGraphicData()[2] = circleLinePoint.getX();

	  femurHeadCenterCircleGraphicObject.getGraphicData()[3] = circleLinePoint.getY();

	  femurHeadCenterCircleGraphicObject.isModified();

	  return femurHeadCenterCircleGraphicObject;
  }

  /**
   * Each line factory from here on delegates to createDistanceGraphicObject with the label off and
   * keeps its arguments as start and end in the order given.
   */
  public DistanceGraphicObject createDistalFemurCondyleTangentGraphicObject(Point2D.Double startPoint, Point2D.Double endPoint) {
	  return createDistanceGraphicObject(startPoint, endPoint, false);
  }


  public DistanceGraphicObject createTibiaIntercondylarEminenceTangentGraphicObject(Point2D.Double startPoint, Point2D.Double endPoint) {
	  return createDistanceGraphicObject(startPoint, endPoint, false);
  }


public DistanceGraphicObject createSubtalarJointLineGraphicObject(Point2D.Double subTalarJointPoint1, Point2D.Double subTalarJointPoint2) {
   return createDistanceGraphicObject(subTalarJointPoint1, subTalarJointPoint2, false);
}



public DistanceGraphicObject createMikuliczLine(Point2D.Double femurHeadCircleCenter, Point2D.Double subtalarJointCenter) {
	  return createDistanceGraphicObject(femurHeadCircleCenter, subtalarJointCenter, false);
  }



public DistanceGraphicObject createMechanicalFemurAxisLineGraphicObject(Point2D.Double femurHeadCircleCenter, Point2D.Double kneeJointCenter) {
	return createDistanceGraphicObject(femurHeadCircleCenter, kneeJointCenter, false);
}



public DistanceGraphicObject createMechanicalTibiaAxisLine(Point2D.Double subtalarJointCenter, Point2D.Double kneeJointCenter) {
	return createDistanceGraphicObject(subtalarJointCenter, kneeJointCenter, false);
}


/**
 * Storage order differs from parameter order: slots 0–1 hold the femur axis centre, 2–3 the knee
 * joint centre and 4–5 the tibia axis centre, so the knee point sits between the two arm points.
 * The angle label is switched off.
 */
public AngleGraphicObject createMechanicalTibioFemoralAngleGraphicObject(Point2D.Double kneeJointCenter, Point2D.Double mechanicalFemurAxisLineCenter,
		Point2D.Double mechanicalTibiaAxisLineCenter) {


	AngleGraphicObject mechanicalTibioFemoralAngle = new AngleGraphicObject();
	mechanicalTibioFemoralAngle.setGraphicData(new double[GraphicObjectType.ANGLE.getNumberOfPointsRequired() * 2]);

	initComponent(mechanicalTibioFemoralAngle);
	mechanicalTibioFemoralAngle.setPaintAngleLabel(false);

	mechanicalTibioFemoralAngle.getGraphicData()[0] = mechanicalFemurAxisLineCenter.getX();
	mechanicalTibioFemoralAngle.getGraphicData()[1] = mechanicalFemurAxisLineCenter.getY();

	mechanicalTibioFemoralAngle.getGraphicData()[2] = kneeJointCenter.getX();
	mechanicalTibioFemoralAngle.getGraphicData()[3] = kneeJointCenter.getY();

	mechanicalTibioFemoralAngle.getGraphicData()[4] = mechanicalTibiaAxisLineCenter.getX();
	mechanicalTibioFemoralAngle.getGraphicData()[5] = mechanicalTibiaAxisLineCenter.getY();

	mechanicalTibioFemoralAngle.isModified();


	return mechanicalTibioFemoralAngle;
}


public DistanceGraphicObject createPlumblineThroughTibiaInterCondylaerEminceTangentCenter(Point2D.Double tibiaInterCondylaerEminceTangentCenter, Point2D.Double kneeJointCenter) {
	return createDistanceGraphicObject(tibiaInterCondylaerEminceTangentCenter, kneeJointCenter, false);
}



/**
 * Sets only the text and a hidden anchor; it neither sets anchor coordinates nor runs
 * initComponent. The text for legIndex is fetched from the service once, at creation.
 */
public TextObject createResultLabel(int legIndex) {

	TextObject resultLabel = new TextObject();
    resultLabel.setAnchorPointVisible(false);

    String resultLabelText = goniometryResultLabelService.getResultLabelText(legIndex);

    resultLabel.setText(resultLabelText);

	return resultLabel;
}

}
