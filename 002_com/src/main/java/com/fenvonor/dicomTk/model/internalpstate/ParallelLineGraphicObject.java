package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Diese Klasse realisiert die grafische Anzeige von Parallelen. Sie ist die Darstellung von zwei AbstractOneLineGraphicObject.<br/>
 *
 */

public class ParallelLineGraphicObject extends AbstractTwoLineGraphicObject {

	
	private ResourceInterface lang = new ResourceBundleResourceImpl("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

	/**
	 * Konstruktor
	 */
	public ParallelLineGraphicObject() {
		setGraphicType(GraphicObjectType.PARALLEL);
		// Placeholder until berechnen sets the measured distance.
		text.setText("0 mm");
	}

	/**
	 * Zeichnet die Parallele.
	 */
	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg,
			boolean isPrinting) {
		super.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		perhapsDrawWarnIcon(dimg.getImageStateModel().getDicomInformation());

		if (isCreationFinished()) {

			// nun noch die Hilfslinien zeichnen, wenn der Bezugspunkt der
			// Box-Koordinaten ausserhalb der Linien liegt 
			Point2D.Double linienmitte = new Point2D.Double(
				  (graphicData[0]+graphicData[2])/2.0
				 ,(graphicData[1]+graphicData[3])/2.0
			);

			double[] projectionPointToLine = GeometryTool.getProjectionPointToLine(
				graphicData[4],
				graphicData[5],
				graphicData[6],
				graphicData[7],
				linienmitte.x,
				linienmitte.y);

			// Bounding box of line 2 in image coordinates, used to test whether the projection
			// falls beside the segment.
			double tlhcX = graphicData[4] < graphicData[6] ? graphicData[4] : graphicData[6];
            double tlhcY = graphicData[5] < graphicData[7] ? graphicData[5] : graphicData[7];
            double brhcX = graphicData[4] > graphicData[6] ? graphicData[4] : graphicData[6];
            double brhcY = graphicData[5] > graphicData[7] ? graphicData[5] : graphicData[7];

            Point2D.Double projektionsLinie = new Point2D.Double(
				projectionPointToLine[0], 
				projectionPointToLine[1]
			);

			// in Bildschirmkoordinaten umrechnen
            GraphicObjectUtilities.transformPointToScreen(linienmitte, dimg.getPixelDataState(), panelSize, dimg.getZoomValues(),
					imageRelative);
			GraphicObjectUtilities.transformPointToScreen(projektionsLinie, dimg.getPixelDataState(), panelSize, dimg.getZoomValues(),
					imageRelative);

			DrawingUtilities.paintAuxillaryAnchorLine(g, linienmitte, projektionsLinie);
			// Outside the box, an extra line joins the projection to the nearer end of line 2.
			if (projectionPointToLine[0]<tlhcX || projectionPointToLine[0]>brhcX || 
					projectionPointToLine[1]<tlhcY || projectionPointToLine[1]>brhcY) {
				double distP1 = Math.sqrt((graphicData[4]-projectionPointToLine[0])*(graphicData[4]-projectionPointToLine[0]) + (graphicData[5]-projectionPointToLine[1])*(graphicData[5]-projectionPointToLine[1]));
				double distP2 = Math.sqrt((graphicData[6]-projectionPointToLine[0])*(graphicData[6]-projectionPointToLine[0]) + (graphicData[7]-projectionPointToLine[1])*(graphicData[7]-projectionPointToLine[1]));

				Point2D.Double anchorPoint = paintAnnotationGetAnchorPoint(distP1, distP2);
				GraphicObjectUtilities.transformPointToScreen(anchorPoint, dimg.getPixelDataState(), panelSize, dimg.getZoomValues(),
						imageRelative);
				DrawingUtilities.paintAuxillaryAnchorLine(g, anchorPoint, projektionsLinie);
			}

			// Zeichne zwischen der Projektion des Abstandspunkts und der Mittellinie 
			Point2D.Double projektionslinienmitte = new Point2D.Double(
				 (linienmitte.x + projektionsLinie.x) / 2.0 
				,(linienmitte.y + projektionsLinie.y) / 2.0
			);

			paintAuxillaryAnchorLine( g, text, projektionslinienmitte );
		}
	}

	/**
	 * Liefert den Endpunkt der zweiten Linie mit der kleineren Distanz.
	 * @param distP1 Distanz zum ersten Punkt der zweiten Linie
	 * @param distP2 Distanz zum zweiten Punkt der zweiten Linie
	 * @return Point2D.Double
	 */
    private Point2D.Double paintAnnotationGetAnchorPoint(double distP1, double distP2) {
        // On equal distances the second point of line 2 is returned.
        if (distP1<distP2) {
            return new Point2D.Double(graphicData[4], graphicData[5]);
        } else {
            return new Point2D.Double(graphicData[6], graphicData[7]);
        }
    }

	/**
	 * Berechnet den Abstand der Parallelen und setzt den Anzeige- und Zwischenablagetext.
	 * @param pixelDataState PixelDataState
	 * @param dimg DicomImage
	 */
	@Override
	protected synchronized void berechnen(PixelDataState pixelDataState,DicomImage dimg) {
		double x1 = line1.getGraphicData()[0];
		double y1 = line1.getGraphicData()[1];
		double x2 = line1.getGraphicData()[2];
		double y2 = line1.getGraphicData()[3];

		double x3 = line2.getGraphicData()[0];
		double y3 = line2.getGraphicData()[1];
		double x4 = line2.getGraphicData()[2];
		double y4 = line2.getGraphicData()[3];

		double pixelSpacingX = 1.0;
		double pixelSpacingY = 1.0;
		double altPixelSpacingX = 1.0;
		double altPixelSpacingY = 1.0;

		setPixelDistance(pixelDataState);
		setMicrometerUnit(pixelDataState);
		
		PixelDataState alternatePDS = createAlternativePixelDataState(dimg);
		
		if (!isPixelDist) {
			pixelSpacingX = pixelDataState.getPixelSpacingX();
			pixelSpacingY = pixelDataState.getPixelSpacingY();

			altPixelSpacingX = alternatePDS.getPixelSpacingX();
			altPixelSpacingY = alternatePDS.getPixelSpacingY();
		}
		// Spacing is in mm; the factor 1000 turns the distance into micrometers.
		if (isMicrometerUnit) {
			pixelSpacingX *= 1000.0;
			pixelSpacingY *= 1000.0;	
			
			altPixelSpacingX *= 1000.0;
			altPixelSpacingY *= 1000.0;
		}
		Line2D.Double line=new Line2D.Double(x1*pixelSpacingX, y1*pixelSpacingY, x2*pixelSpacingX, y2*pixelSpacingY);
		// ptLineDist measures to the infinite line through line 1, and only point 3 of line 2 is
		// used.
		double dist=line.ptLineDist(x3*pixelSpacingX, y3*pixelSpacingY);
		
		Line2D.Double altline=new Line2D.Double(x1*altPixelSpacingX, y1*altPixelSpacingY, x2*altPixelSpacingX, y2*altPixelSpacingY);
		double altdist=altline.ptLineDist(x3*altPixelSpacingX, y3*altPixelSpacingY);
		
		// The creation version is compared part by part as numbers; from "4.4.2" on, both
		// distances are made equal, so no corrected value is shown.
		if (getCreationVersion()!=null && compareVersions(getCreationVersion(), "4.4.2")>=0) {
			// ab Version 4.4.2 wird kein korrigierter Abstand angezeigt
			altdist=dist;
		}

		// No grouping and one decimal, e.g. 1234.56 gives "1234.6".
		DecimalFormat mydf= new DecimalFormat("###0.0");
		mydf.setMinimumIntegerDigits(1);
		String textcontent="";
		clipboardText="";
		// Exact double comparison; with a difference the text reads e.g. "12.3 mm
		// \n(<dicomcorrected>: 12.0 mm)", with altdist first.
		if (dist!=altdist) {
			if (isMicrometerUnit) {
				textcontent=mydf.format(altdist)+" \u00B5m \n";
			} else {
				// Unit mm
				textcontent=mydf.format(altdist)+ " mm \n";
				clipboardText=getFormattedMillimeterDistance(altdist);
			}
			String corrected="("+lang.getResourceString("dicomcorrected")+": ";
			textcontent+=corrected;
			if (!isMicrometerUnit) {
				clipboardText+=corrected;
			}
		}
		if (isPixelDist) {
			textcontent+=mydf.format(dist)+" pixel";
		} else if (isMicrometerUnit) {
			textcontent+=mydf.format(dist) + " \u00B5m";
		} else {
			// Unit mm
			textcontent+=mydf.format(dist)+ " mm";
			clipboardText+=getFormattedMillimeterDistance(dist);
		}
		if (dist!=altdist) {
			textcontent+=")";
			if (!isMicrometerUnit) {
				clipboardText+=")";
			}
		}

		// evtl. vorhanden Offset bei der Positionierung des Textes nach Change Object Position berücksichtigen 
		double midX=(( (x1+x2)/2.0 + (x3+x4)/2.0)/2.0)+textOffsetX;
		double midY=(( (y1+y2)/2.0 + (y3+y4)/2.0)/2.0)+textOffsetY;
		
		GraphicObjectUtilities.setTextAccessoryParameters(text, midX, midY, textcontent);
	}

	/**
	 * Der Einfachheit halber wird ParalleLine in 2 OneLine unterteilt.
	 * Für das Verschieben von oneline 1 muss automatisch oneline 2 gleich mit verschoben werden. Ebenso umgekehrt. 
	 * Dies lässt sich nur durch das manuelle Setzen der beiden graphicData Strukturen realisieren. 
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		
		// Indices below 4 belong to line 1, the others to line 2.
		if (pointIdx<4) {
			resizeLessThan4Points(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
		} else {
			resizeMoreThan4Points(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);		
		}

		// Anpassung der Daten in graphicData
		// damit diese später verwendet werden können 
		for (int i=0;i<4;i++) {
			graphicData[i] = data1[i];
			graphicData[i+4] = data2[i];
		}

		isModified();
	}

	/**
	 * Linien anpassen, wenn ein Punkt der zweiten Linie (Index ab 4) verschoben wird.
	 * @param pointIdx Position des Punktes
	 * @param startPosition Maus Position Start
	 * @param currentPosition Maus Position Aktuell
	 * @param zoomValues DisplayAreaState
	 * @param pixelDataState PixelDataState
	 */
	private void resizeMoreThan4Points(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
		PixelDataState pixelDataState) {
		// 0 now means the first point of line 2; any other value is treated as its second point.
		pointIdx -= 4;
		// line2 an neue koordinate verschieben
		line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
		// evtl. schon double array erzeugen
		line1.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		double xs1 = line1.graphicDataSave[0];
		double ys1 = line1.graphicDataSave[1];
		double xs2 = line1.graphicDataSave[2];
		double ys2 = line1.graphicDataSave[3];

		double xs3 = line2.graphicDataSave[0];
		double ys3 = line2.graphicDataSave[1];
		double xs4 = line2.graphicDataSave[2];
		double ys4 = line2.graphicDataSave[3];

		double x3 = line2.getGraphicData()[0];
		double y3 = line2.getGraphicData()[1];
		double x4 = line2.getGraphicData()[2];
		double y4 = line2.getGraphicData()[3];

		// Sonderfall senkrechte bzw. waagerechte linie
		if (xs1 == xs2) {
			xs2 += 0.5;
		}
		if (ys1 == ys2) {
			ys2 += 0.5;
		}

		double px;
		double py;
		if (pointIdx == 0) {
			// Punkt 3 selektiert, Bezug ist Punkt 4
			px = xs4;
			py = ys4;
		} else {
			// Punkt 4 selektiert, Bezug ist Punkt 3
			px = xs3;
			py = ys3;
		}
		// schnittpunkt ermiteln für den gespeicherten Bildabschnitt
		double a = (ys1 - ys2) / (xs1 - xs2);
		double b = ys1 - (ys1 - ys2) / (xs1 - xs2) * xs1;
		// Schnittpunkt
		double nearestX = (py + 1.0 / a * px - b) / (a + 1.0 / a);
		double nearestY = a * nearestX + b;

		int pointIndex = 0;
		// bestimmung des "anderen" Punktes der neuen linie abhängig von pointIdx
		double p2x;
		double p2y;
		if (pointIdx == 0) {
			p2x = x4;
			p2y = y4;
			pointIndex = 2;
		} else {
			p2x = x3;
			p2y = y3;
		}
		// Sonderfall senkrechte bzw. waagerechte linie
		if (px == nearestX) {
			nearestX += 0.5;
		}
		if (py == nearestY) {
			nearestY += 0.5;
		}

		//Schnittpunkt ermitteln
		a = (py - nearestY) / (px - nearestX);
		b = py - (py - nearestY) / (px - nearestX) * px;
	
		// Schnittpunkt ermitteln
		double newlinepx = (p2y + 1.0 / a * p2x - b) / (a + 1.0 / a);
		double newlinepy = a * newlinepx + b;

		line2.getGraphicData()[pointIndex] = newlinepx;
		line2.getGraphicData()[pointIndex + 1] = newlinepy;
	}

	/**
	 * Linien anpassen, wenn ein Punkt der ersten Linie (Index kleiner 4) verschoben wird.
	 * @param pointIdx Position des Punktes
	 * @param startPosition Maus Position Start
	 * @param currentPosition Maus Position Aktuell
	 * @param zoomValues DisplayAreaState
	 * @param pixelDataState PixelDataState
	 */
	private void resizeLessThan4Points(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
		PixelDataState pixelDataState) {
		// zuerst line1 anpassen, danach wird line2 nachgeführt
		line1.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);

		// evtl. schon double array erzeugen für line2
		line2.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		double xs1 = line1.graphicDataSave[0];
		double ys1 = line1.graphicDataSave[1];
		double xs2 = line1.graphicDataSave[2];
		double ys2 = line1.graphicDataSave[3];

		double xs3 = line2.graphicDataSave[0];
		double ys3 = line2.graphicDataSave[1];
		double xs4 = line2.graphicDataSave[2];
		double ys4 = line2.graphicDataSave[3];
		
		double x1 = line1.getGraphicData()[0];
		double y1 = line1.getGraphicData()[1];
		double x2 = line1.getGraphicData()[2];
		double y2 = line1.getGraphicData()[3];

		// neue zeichenrichtung der linie abhängig vom verschobenen Punkt
		double dx1 = pointIdx == 0 ? x1 - x2 : x2 - x1;
		double dy1 = pointIdx == 0 ? y1 - y2 : y2 - y1;

		// ursprüngliche zeichenrichtung von line1
		double dsx1 = pointIdx == 0 ? xs1 - xs2 : xs2 - x1;
		double dsy1 = pointIdx == 0 ? ys1 - ys2 : ys2 - y1;

		// richtung zum ursprünglichen Punkt 3
		double dsx3 = pointIdx == 0 ? xs3 - xs2 : xs3 - x1;
		double dsy3 = pointIdx == 0 ? ys3 - ys2 : ys3 - y1;

		// Pixelratio
		double prX = pixelDataState.getPixelRatioX();
		double prY = pixelDataState.getPixelRatioY();

		// Scaled by the pixel ratio so that angles and lengths are taken in display proportions;
		// the results are divided back below.
		dx1 *= prX;
		dy1 *= prY;
		dsx1 *= prX;
		dsy1 *= prY;
		dsx3 *= prX;
		dsy3 *= prY;

		// winkel berechnen
		// t1 entspricht dem winkel zwischen neuer zeichenrichtung u. achse
		// t2 entspricht dem winkel zwischen ursprünglicher zeichenrichtung u. achse
		// t3 entspricht dem winkel zwischen richtung zu Punkt 3 u. achse
		double t1 = GraphicObjectUtilities.calculateAngle(dx1, dy1);
		double t2 = GraphicObjectUtilities.calculateAngle(dsx1, dsy1);
		double t3 = GraphicObjectUtilities.calculateAngle(dsx3, dsy3);

		double rp3; // abstand zu Punkt 3
		double rp34;

		// Berechnen der Abstände für die neue Linie
		if (pointIdx == 0) {
			// erster punkt der line wird manipuliert
			// ursprüngliche orientierung wird benötigt
			double udx = (xs2 - xs3) * prX;
			double udy = (ys2 - ys3) * prY;
			rp3 = Math.sqrt(udx * udx + udy * udy);

			udx = (xs4 - xs3) * prX;
			udy = (ys4 - ys3) * prY;
			rp34 = Math.sqrt(udx * udx + udy * udy);
		} else {
			// zweiter Punkt wird manipuliert=>
			// ursprüngliche orientierung wird benötigt

			double udx = (xs1 - xs3) * prX;
			double udy = (ys1 - ys3) * prY;
			rp3 = Math.sqrt(udx * udx + udy * udy);

			udx = (xs4 - xs3) * prX;
			udy = (ys4 - ys3) * prY;
			rp34 = Math.sqrt(udx * udx + udy * udy); 
		}

		// nun bestimmung des dritten punktes
		double winkelP3 = t3 + (t1 - t2);

		// bestimmen des 3. Punktes aus dem winkel und dem abstand
		double newp3x;
		double newp3y;
		if (pointIdx == 0) {
			newp3x = x2 + rp3 * Math.cos(winkelP3) / prX;
			newp3y = y2 + rp3 * Math.sin(winkelP3) / prY;
		} else {
			newp3x = x1 + rp3 * Math.cos(winkelP3) / prX;
			newp3y = y1 + rp3 * Math.sin(winkelP3) / prY;
		}

		line2.getGraphicData()[0] = newp3x;
		line2.getGraphicData()[1] = newp3y;

		// Berechnen des 4. Punktes
		// ursprünglichen winkel von line2 ermitteln
		double udx = (xs4 - xs3) * prX;
		double udy = (ys4 - ys3) * prY;
		double wp3 = GraphicObjectUtilities.calculateAngle(udx, udy);

		// line2 entgegen line1 orientiert: Richtung umkehren
		if ((wp3 <= Math.PI) != (t2 <= Math.PI)) {
			rp34 = -rp34;
		}

		// Point 4 lies at the saved length of line 2 along the new direction of line 1, which
		// keeps both lines parallel.
		double newp4x = newp3x + rp34 * Math.cos(t1) / prX;
		double newp4y = newp3y + rp34 * Math.sin(t1) / prY;

		line2.getGraphicData()[2] = newp4x;
		line2.getGraphicData()[3] = newp4y;
	}

	/**
	 * Liefert den Text für die Zwischenablage.
	 */
	@Override
	public String getClipboardText() {
		// Empty after berechnen for pixel distances and for micrometer distances.
		return clipboardText;
	}

}
