/*
 * Draws and edits a rectangular measurement region on a waveform image, and reports the time span
 * it covers and the value range of each trace it crosses. paint caches the five screen vertices of
 * the region. When the view or the handles change, paint recomputes the bounds and calls
 * updateSeriesData, which matches the region against each trace layout and fills the per-channel
 * name, label position and min/max through computeChannelRange. Each paint then draws the time
 * summary, whose visibility comes from updateTimes, and rebuilds one label per matched channel.
 * contains3 records which label was hit and the current label offset; drag and dragBody read that
 * state, so a hit test must come before a drag.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.PresentationCurves;
import com.fenvonor.dicomTk.waveform.model.PresentationInfo;
import com.fenvonor.dicomTk.waveform.model.SampleStatistics;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Iterator;

public class MultiplewaveformPainter extends GraphicObject2 {

    // ----------------------------- Member Variables ----------------------------
    // ---------------------------------------------------------------------------
    public static final int LABEL_OFFSET = 20;
    // Used to hold points of bounds
    private int[] xPoints = null;
    /**
     * Together with xPoints, holds the region's five screen vertices, the last repeating the
     * first. computeBounds fills them in paint, and drawing, hit testing and label layout read
     * them.
     */
    private int[] yPoints = null;
    /**
     * Right and bottom screen bounds from computeBounds; the left and top ones are kept in the
     * inherited boundsMinX and boundsMinY.
     */
    private int boundsMaxX;
    private int boundsMaxY;
    
    /**
     * Start, end and duration label; its position is shifted by offsetX and offsetY.
     */
    private TextAnnotation summaryText;
    /**
     * One label per matched channel. It is reallocated whenever series data is recomputed and
     * rebuilt on every paint. An entry stays null when drawChannelSummary returns before creating
     * it.
     */
    private TextAnnotation[] channelTexts;
    // Used to display multiple time summary
    private boolean showSummary;
    /**
     * View captured by the latest paint. It is null until then and after reset, which getOffset
     * and setOffset check.
     */
    private VisibleImageState imageView;
    private PanelPresentation series;
    /**
     * Divisor that turns pixel distances into seconds in updateTimes.
     */
    private int pixelsPerSecond = 0;
    /**
     * Rate of the last trace examined in updateSeriesData, passed to computeChannelRange as its
     * divisor.
     */
    private int sampleRate = 0;    
    private int sampleSpacing = 0;
    /**
     * Number of channels whose trace layout the region covers; it also sets the length of
     * channelTexts.
     */
    private int channelCount = 0;
    
    /**
     * Pixel offsets that updateTimes subtracts from the handle x values in inverted mode;
     * endOffset is zero when the grid flag is off.
     */
    private int startOffset = 0;
    private int endOffset = 0;
    /**
     * X origin of the last matched trace layout. Zero means no trace has matched, which makes
     * updateTimes hide the summary.
     */
    private int baseline = 0;
    /**
     * Nonzero places each channel label just above its trace baseline instead of stacking the
     * labels down from the top of the region.
     */
    private int labelAtBottom = 0;
    /**
     * The per-channel arrays below are indexed in match order from zero up to channelCount and are
     * sized by updateSeriesData.
     */
    private String[] channelNames = null;
    private int[] channelLabelY = null;
    private double[] channelMin = null;
    private double[] channelMax = null;
    
    /**
     * Results of updateTimes in seconds, formatted into the summary text.
     */
    private double startTime = 0;
    private double endTime = 0;
    private double duration = 0;
    
    /**
     * When set, isInverted is forced to false.
     */
    private boolean hasPolarity = false;
    private boolean isInverted = false;

    /**
     * Copied from the channel state; it also decides whether endOffset is used.
     */
    private boolean showGrid = true;
    
    /**
     * Set by contains3: bodyHit when the point lies on the summary label, handleHit when it lies
     * on any channel label. drag uses these flags to choose what moves.
     */
    private boolean bodyHit = false;
    private boolean handleHit = false;
    /**
     * Label offset captured at hit-test time; dragBody adds the mouse travel to this base.
     */
    private double dragStartX = 0;
    private double dragStartY = 0;
    /**
     * Screen-pixel shift of the summary label from its default spot, centred above the region.
     */
    private double offsetX = 0;
    private double offsetY = 0;
    
    /**
     * Creates a visible, non-interactive object whose summary label uses pixel image space and
     * left alignment; channel labels get the same settings when they are built.
     */
    public MultiplewaveformPainter(){
        setKindName("WAVEFORMMULTIPLE");
        this.interactive = false;
        this.snapToGrid = false;
        this.visible = true;
        this.summaryText = new TextAnnotation();
        // Summary text is drawn without a leader.
        this.summaryText.setLeaderVisible(false);
        this.summaryText.setImageSpace("PIXEL");
        this.summaryText.setAlignment("LEFT");
        this.summaryText.freeze();
    }
    
    @Override
    protected void reset() {
    		// Also drops the cached screen points and view. The null checks in contains3 and
    		// hitHandle then report no hit unless the points are rebuilt.
    		super.reset();
        xPoints = null;
        yPoints = null;
        
        imageView = null;
    }

    /**
     * Draws the bounding polyline, the time summary and the per-channel
     * summaries of this ROI.
     *
     * The xPoints and yPoints values hold the graphical (onscreen) points
     * which are later used by the hit test methods for mouse click logic.
     */
    
    @Override
    public void paint(Graphics g,
    								Dimension size,
    								Point2D.Double lastStart,
    								Point2D.Double lastEnd,
                    VisibleImageState iS,
    								boolean maskMode) {
        // The region uses five handle points (ten values, the last pair closing the rectangle); a
        // longer handle array is not drawn.
        if (this.handles.length > 10){
            return;
        }
      
        PixelDataState dS = iS.cf();
        
        // The summary and hit-test helpers read the view from this field rather than taking it as
        // a parameter.
        this.imageView = iS;
       	this.viewWidth = size.width;
       	this.viewHeight = size.height;
       	
        // Five screen vertices to match the five handle points; the arrays are reallocated only
        // when missing or of another size.
        if ((xPoints == null) || (xPoints.length != 5)){
           this.xPoints = new int[5];
           this.yPoints = new int[5];
        }
        
        // Bounds and series data are rebuilt only when the rotation, flip, view size, passed start
        // or end point changes, or when the object is stale.
        if (lastRotation != dS.cl() ||
	            lastFlipped != dS.cm() ||
	            !lastSize.equals(size) ||
	            !this.lastStart.equals(lastStart) ||
	            !this.lastEnd.equals(lastEnd) ||
	            this.isStale()) {
	       	
	        	int temp[] = computeBounds(xPoints, yPoints, iS.cg(), dS);
	          this.boundsMinX = temp[0];
	          this.boundsMinY = temp[1];
	          this.boundsMaxX = temp[2];
	          this.boundsMaxY = temp[3];
	
	          // Update image information related to this ROI
	          this.updateSeriesData();
	          
          // Fresh label slots sized to the new channel count; drawChannelSummary fills them below.
          this.channelTexts = new TextAnnotation[this.channelCount];
           
        }
        
        // Draw the multiple waveform onscreen
       	g.drawPolyline(this.xPoints, this.yPoints, this.xPoints.length);
        
        // Draw the bounds if selected
        if(this.selected){
            drawBounds (g, boundsMinX, boundsMinY, boundsMaxX, boundsMaxY);
            drawOutline(g, xPoints, yPoints);
        }
        
        // Draw summary text
        	drawTimeSummary((Graphics2D)g, size, maskMode);
        	// drawTimeSummary runs first because it refreshes showSummary through updateTimes. If
        	// it returns early, the previous flag is kept.
        	if (this.showSummary){
	        	this.summaryText.setActive(this.selected);
	
	        	// Draw the annotation
	        	this.summaryText.draw(g, size, lastStart, lastEnd, this.imageView, maskMode);
	
	          	// Store location stuff
	        	layoutSummary(size, lastStart, lastEnd,dS);
        	}
        	// Each channel label is rebuilt and then drawn. A slot is skipped when the image data
        	// was not ready and no label was created.
        	for (int i=0; i<this.channelCount; i++){
        		drawChannelSummary((Graphics2D)g, size, maskMode, i);
        		if (this.channelTexts[i] == null){
        			continue;
        		}
        		this.channelTexts[i].setActive(this.selected);
        		this.channelTexts[i].draw(g, size, lastStart, lastEnd, this.imageView, maskMode);
        	}

    }

    /**
     * Builds the three-line start, end and duration text and places it centred above the region's
     * top screen edge, shifted by the label offset. Example: mid 200, text 120 wide and 42 high,
     * zero offsets and top 80 give a corner at x 140 and y 80 - 42 - 20 = 18.
     */
    private void drawTimeSummary(Graphics2D g,
				    								Dimension size,
				    								boolean maskMode){
        PixelDataState dS = this.imageView.cf();
        int x;
        double maxX = 0;
        double minX = 10000;
        double maxY = 0 ;
        double minY = 10000 ;
        double mid = 0;
        double location;
        
        StringBuffer sb = new StringBuffer(89);
        DecimalFormat df = new DecimalFormat("###0.000");

        DicomImage arrayWrapper = this.imageView.cd().cq();
        // Nothing is drawn until the image's data wrapper exists and its ready flag is set;
        // showSummary then keeps its earlier value.
        if ( arrayWrapper == null || (! arrayWrapper.cF) ){
            return;
        }
        // Screen extent of the region. With seeds of 0 and 10000, the minimum only takes values
        // below 10000 and the maximum only values above 0.
        for (x = 0; x < this.xPoints.length; x++){
            minX = (this.xPoints[x] < minX)
            		? this.xPoints[x]
            		: minX;
            maxX = (this.xPoints[x] > maxX)
            		? this.xPoints[x]
            		: maxX;
            
            minY = (this.yPoints[x] < minY)
            		? this.yPoints[x]
            		: minY;
            maxY = (this.yPoints[x] > maxY)
            		? this.yPoints[x]
            		: maxY;
        }
        
        // Also stores the start, end and duration fields that the lines below format.
        this.showSummary = updateTimes(dS);

      	// With the ###0.000 pattern, 1.25 seconds reads as 1.250 sec.
      	sb.append("start: "    + df.format(this.startTime) + " sec.\n");
      	sb.append("end: "      + df.format(this.endTime)   + " sec.\n");
      	sb.append("duration: " + df.format(this.duration)  + " sec.\n");
      	
        mid = (maxX + minX)/2;
        location = minY;
                      	
        this.summaryText.setText(sb.toString());
        this.summaryText.prepareFont(g,
        							size,
                                     this.imageView.cg().cb(),
                                     this.imageView,
        							maskMode);
        Dimension tSize = this.summaryText.getTextSize();

        // Center the text horizontally above the top of the bounds
        double w2 = (double)(tSize.width/2);
        double h  = (double)(tSize.height);
       	// w2 comes from integer division, so an odd width of 121 centres on 60.
       	double jL =   mid      + (this.offsetX     - w2);
       	double jR =   location + (this.offsetY - h - this.LABEL_OFFSET);
        		
       	// Convert corner to screen.
        Point2D.Double pw = dS.ca(this.imageView.cg().ca(dS, jL, jR));

        // Display the text
        drawText(this.summaryText, pw.x, pw.y, sb.toString());
    }
    
    /**
     * Builds one channel's label with its min, max and peak-to-peak values in four decimals and
     * places it to the right of the region. Example: min -0.5 and max 1.25 give PtP = 1.7500 mV.
     */
    private void drawChannelSummary(Graphics2D g,
				    								Dimension size,
				    								boolean maskMode,
				    								int i){

        // With the data not ready, channelTexts[i] stays null, and paint skips that slot.
        DicomImage arrayWrapper = this.imageView.cd().cq();
        if ( arrayWrapper == null || (! arrayWrapper.cF) ){
            return;
        }
        
        PixelDataState dS = this.imageView.cf();
        
        int x;
        double maxX = 0;
        double minX = 10000;

        double maxY = 0;
        double minY = 10000;

        double labelY;
        
        StringBuffer sb = new StringBuffer(89);
        DecimalFormat df = new DecimalFormat("###0.0000");

        for (x = 0; x < this.xPoints.length; x++){
            minX = (this.xPoints[x] < minX)
            		? this.xPoints[x]
            		: minX;
            maxX = (this.xPoints[x] > maxX)
            		? this.xPoints[x]
            		: maxX;
            
            minY = (this.yPoints[x] < minY)
            		? this.yPoints[x]
            		: minY;
            maxY = (this.yPoints[x] > maxY)
            		? this.yPoints[x]
            		: maxY;
        }
        
        // A new label object is configured for this channel on every paint.
        this.channelTexts[i] = new TextAnnotation();
        this.channelTexts[i].setLeaderVisible(false);
        this.channelTexts[i].setImageSpace("PIXEL");
        this.channelTexts[i].setAlignment("LEFT");
        this.channelTexts[i].freeze();

      	// The name already carries a leading minus when updateSeriesData found the layout flag
      	// set.
      	sb.append(this.channelNames[i] + ": ");
      	sb.append("min = " + df.format(this.channelMin[i]) + " mV, ");
      	sb.append("max = " + df.format(this.channelMax[i]) + " mV, ");
      	sb.append("PtP = " + df.format(Math.abs(this.channelMax[i]-this.channelMin[i])) + " mV");
      	
        // Only the y of the converted channel label position is used.
        labelY = this.imageView.cg().cb(dS, 0, this.channelLabelY[i]).y;
                      	
        this.channelTexts[i].setText(sb.toString());
        
        this.channelTexts[i].prepareFont(g,
				    							size,
                                                 this.imageView.cg().cb(),
                                                 this.imageView,
				    							maskMode);
        
        Dimension tSize = this.channelTexts[i].getTextSize();

        // Should always render to right of giving master point
       	double jL =   maxX  + this.LABEL_OFFSET;
       	double jR;
       	
       	// Bottom mode puts the label one text height above the converted label y. Otherwise labels
       	// stack down from the region top: the third channel (i = 2) with 14-pixel text starts at
       	// minY + 28.
       	if (this.labelAtBottom != 0){
       		jR =    labelY - tSize.height;
       	}else{
       		jR =    minY   + (i * tSize.height);
       	}
       	
        		
       	// Convert corner to screen.
        Point2D.Double pw = dS.ca(this.imageView.cg().ca(dS, jL, jR));

        // Display the text
        drawText(this.channelTexts[i], pw.x, pw.y, sb.toString());
    }

    
    /**
     * Finds which trace layouts the region covers and refreshes the per-channel arrays and timing
     * settings that the summaries use. It first converts all five handle points through the data
     * state to get the region's extent in that space.
     */
    private void updateSeriesData() {
        PixelDataState dataState = this.imageView.cf();
        Point2D.Double cLocation = dataState.cc(this.handles[0], this.handles[1]);
        double maxX = cLocation.x;
        double maxY = cLocation.y;
        double minX = cLocation.x;
        double minY = cLocation.y;
        
        Point2D.Double p;
        int i;
        
        // Handle pairs from index 2 to 9 are the remaining four points; the first point seeded the
        // extent.
        for (i = 2; i < 10; i += 2) {
            p = dataState.cc(this.handles[i], this.handles[i + 1]);
            if (p.x > maxX)
                maxX = p.x;
            if (p.x < minX)
                minX = p.x;
            if (p.y > maxY)
                maxY = p.y;
            if (p.y < minY)
                minY = p.y;
        }
        
        ImageState imageState = this.imageView.cd();
        
        // With no series on the image nothing is updated, so the previous channel data stay in
        // place.
        if ((this.series = imageState.cv()) != null) {
            this.series = imageState.cv();
            if (this.series != null) {
                PresentationInfo fileInfo = this.series.cC();
                ParameterEntry param = fileInfo.ci();
                SampleStatistics pStats = fileInfo.ca(param).cj();
                TraceSettings[] pInfo = fileInfo.ca(param).ci();
                
                int maxChannels = pStats.cd();
                SeriesColor cs = null;

                // channelCount restarts at zero and serves as the write index into the freshly
                // sized arrays.
                this.channelCount = 0;
                this.sampleSpacing = this.series.cd();
                // Both offsets are counts multiplied by the sample spacing.
                this.startOffset = this.series.cj() * this.sampleSpacing;
                ChannelState chInfo = (ChannelState) this.series.cb().ca().get(param);
                this.showGrid = chInfo.ci();
                this.endOffset = this.showGrid ? this.series.cl() * this.sampleSpacing : 0;
                this.pixelsPerSecond = chInfo.cj().cb();
                
                this.labelAtBottom = chInfo.cl().cb();
                this.hasPolarity = param.cd();
                this.isInverted = (this.hasPolarity) ? false : chInfo.cd();
                
                // The arrays hold one slot per statistic channel plus one per trace.
                int channels = maxChannels + pInfo.length;

                this.channelNames = new String[channels];
                this.channelLabelY = new int[channels];
                this.channelMin = new double[channels];
                this.channelMax = new double[channels];
                
                PresentationCurves layout = null;

                String name = "";
                
                // First pass: a trace matches when the region lies strictly inside the trace's
                // horizontal span and straddles its baseline vertically. For example, origin (100,
                // 300) with width 500 matches a region spanning x 150..400 and y 250..350.
                for (i=0; i < pInfo.length; i++){
                	layout = pInfo[i].cp();
                	cs = (SeriesColor) chInfo.cm().get(pInfo[i].cb());
                    // The rate comes from the channel state when its flag is set, otherwise from
                    // the trace's SeriesColor entry; after the loop it holds the last trace's
                    // value.
                    this.sampleRate = ( chInfo.ca() ) ? chInfo.ck().cb() : cs.ca();
                	if (minX > layout.co().x && 
                			maxX < layout.co().x + layout.cb() && 
                			minY < layout.co().y && 
                			maxY > layout.co().y){
                		name = (layout.cn()) ? "-" : "";
                		// The first five characters of the trace label are dropped, and a minus is
                		// prepended when the layout flag is set.
                		this.channelNames[this.channelCount] = name + pInfo[i].ca().substring(5);
                		// baseline takes the layout's x origin, which updateTimes treats as time
                		// zero; the label y takes its y origin.
                		this.baseline = layout.co().x;
                		this.channelLabelY[this.channelCount] = layout.co().y;
                		computeChannelRange(this.channelCount,
                												layout.cr(),
                												layout.cs(),
                												minX,
                												maxX,
                												minY,
                												maxY,
                												layout.co().y,
                												this.sampleRate);
                		this.channelCount++;
                	}
                }

                // Second pass, only in inverted mode and for traces whose SeriesColor flag is set.
                // It repeats the match against the alternate origin, width and data arrays and
                // appends after the first-pass channels.
                for (i=0; i < pInfo.length; i++){
                	layout = pInfo[i].cp();
                	cs = (SeriesColor) chInfo.cm().get(pInfo[i].cb());
                	this.sampleRate = ( chInfo.ca() ) ? chInfo.ck().cb() : cs.ca();
                	if (this.isInverted && cs.cc()){
                		if (minX > layout.cp().x && 
                				maxX < layout.cp().x + layout.cd() && 
                				minY < layout.cp().y && 
                				maxY > layout.cp().y){
                			name = (layout.cn()) ? "-" : "";
                			this.channelNames[this.channelCount] = name + pInfo[i].ca().substring(5);
                			this.baseline = layout.cp().x;
                			this.channelLabelY[this.channelCount] = layout.cp().y;
                			computeChannelRange(this.channelCount, 
                													layout.ct(),
                													layout.cu(),
                													minX,
                													maxX,
                													minY,
                													maxY,
                													layout.cp().y,
                													this.sampleRate);
                			this.channelCount++;
                		}
                	}
                }
            }
        }
    }
    /**
     * Determine if the given point lies inside this ROI using the current view settings.
     * 
     * @param x x screen position
     * @param y y screen position
     * 
     * @return True if the point lies insize the ROI bounds
     */
    @Override
    public boolean contains3(double x, double y) {
    	
    	this.refreshGeometry();
    	
    	if (this.xPoints == null){
    		return false;
    	}
    	TextAnnotation channelText;
    	// The hit flags are recorded here for the drag that follows, and the label offset at this
    	// moment becomes the drag base.
    	this.bodyHit = this.summaryText.hitTest(x, y);
    	this.handleHit = false;
    	for (Iterator i = java.util.Arrays.asList(this.channelTexts).iterator(); i.hasNext();) {
    		channelText = (TextAnnotation)i.next();
    	    if (channelText.hitTest(x, y)) {
    	    		this.handleHit = true;
    	    }
    	}
      this.dragStartX = this.offsetX;
      this.dragStartY = this.offsetY;
    	
      
        // The region counts as hit inside its screen polygon or on any of its labels.
        Polygon polygon = new Polygon(this.xPoints, this.yPoints, this.xPoints.length);
        if (polygon.contains(x, y)){
            return true;
        }
        if (this.bodyHit){
            return true;
        }
        if (this.handleHit){
            return true;
        }
        
        return false;
    }
    
    /**
     * Determines if the position x and y is close to a 'handle' of this ROI. A handle 
     * is position point/control point which the user could grab and manipulate this ROI with. 
     *
     * @param x The cursor x onscreen  position
     * @param y The cursor y onscreen  position
     * @return The integer location (offset) of which of this graphic object's 
     * handle locations x and y may be close to. (i and i+1)
     */
    
    @Override
    public int hitHandle(double x, double y) {
    	
    	this.refreshGeometry();
    	
        // Reports no handle before a paint has built the screen vertices.
        if (this.xPoints == null){
            return -1;
        }
        return findHandleAt(x, y, this.xPoints, this.yPoints);
    }

    /**
     * Chooses what a drag moves from the flags set in contains3: the summary label alone, nothing
     * for a channel label, or otherwise the whole region together with its summary label.
     */
    @Override
    public void drag(Point start,
		    					Point end,
							DisplayAreaState dragContext,
		    					PixelDataState dataState) {
        
        this.rememberDragStart(start.x, start.y);
        
    		if (this.bodyHit){
	    		this.dragBody(start, end, dragContext, dataState);
	    		return;
	    	}
    		
    		if (this.handleHit){
	    		return;
	    	}

        // The screen movement becomes a handle-space delta before all handles are shifted.
        Point2D.Double d = (Point2D.Double)this.computeDelta(start, end, dragContext, dataState);

        this.moveBy(d.x, d.y);
        
        this.summaryText.dragTo(start, end, dragContext, dataState);
    }
        
    /**
     * Sets the summary label offset to the hit-time base plus the mouse travel. Example: base 10,
     * start x 100 and end x 130 give offsetX 40. When bodyHit is clear it falls back to drag,
     * which then moves the whole region.
     */
    @Override
    public void dragBody(Point start, Point end, DisplayAreaState dragContext, PixelDataState dataState){
    	if (this.bodyHit){
    		this.offsetX = this.dragStartX + (end.x - start.x);
    		this.offsetY = this.dragStartY + (end.y - start.y);
    	}else{
    		this.drag(start, end, dragContext, dataState);
    	}
        
        // Notify that this object changed
        this.notifyChanged();
    }

    /**
     * Moves one corner to the converted end point and moves its two neighbours to keep the
     * rectangle axis-aligned. Corners sit at even indexes 0, 2, 4 and 6 with wrap-around, so
     * corner 0 has neighbours 6 and 2 and corner 6 has 4 and 0.
     */
    @Override
    public void dragHandle(int number, Point start, Point end, DisplayAreaState dragContext, PixelDataState dataState) {
        this.rememberDragStart(start.x, start.y);
        
        // Previous/next points in polygon, wrapped around ROI
        int prev = (number - 2) >= 0 ? number - 2 : 6;
        int next = (number + 2) <= 6 ? number + 2 : 0; 
        
        Point2D.Double d = dataState.ca(dragContext.ca(dataState, end));

        this.handles[number] = d.x;
        this.handles[number + 1] = d.y;
        
        // Auto-snap to 90 degree angle
        if (this.originalCoords[next + 1] != originalCoords[number + 1]) {
        	this.handles[next] = this.handles[number];
        } else if (this.originalCoords[next] != originalCoords[number]) {
        	this.handles[next + 1] = this.handles[number + 1];
        } else if (this.originalCoords[prev] != originalCoords[number]) {
        	this.handles[next] = this.handles[number];
        } else {
        	this.handles[next + 1] = this.handles[number + 1];
        }
        
        // Auto-snap to 90 degree angle
        if (this.originalCoords[prev] != originalCoords[number]) {
        	this.handles[prev + 1] = this.handles[number + 1];
        } else if (this.originalCoords[prev + 1] != originalCoords[number + 1]) {
        	this.handles[prev] = this.handles[number];
        } else if (this.originalCoords[next] != originalCoords[number]) {
        	this.handles[prev] = this.handles[number];
        } else {
        	this.handles[prev + 1] = this.handles[number + 1];
        }
    
        // Close the polygon by repeating the first point as the last one.
        this.handles[this.handles.length-2] = this.handles[0];
        this.handles[this.handles.length-1] = this.handles[1];
    }

    /**
     * Obtain the text label for this ROI's handle.
     *
     * @return a text label for this ROI's handle
     */
    
    @Override
    public TextAnnotation getLabel() {
        return this.summaryText;
    }
    
    /**
     * Reports the label offset as a fraction of image size at the current scale. Example: offsetX
     * 40, scale 2 and width 400 give 0.05. Without a view, the raw pixel offset is returned.
     */
    @Override
    public Point2D.Double getOffset(int vertex){
    	double scale = 1;
    	double imageWidth = 1;
    	double imageHeight = 1;
    	
        if (this.imageView != null){
            imageWidth = this.imageView.cf().cx();
            imageHeight = this.imageView.cf().cy();
            scale = this.imageView.cg().cb();
            return new Point2D.Double(this.offsetX/scale/imageWidth, this.offsetY/scale/imageHeight);
        }
    	return new Point2D.Double(this.offsetX, this.offsetY);
    }
    
    /**
     * Reverses getOffset and truncates to whole pixels: 0.05 with scale 2 and width 400 gives 40.
     * Without a view, the value is stored unchanged.
     */
    @Override
    public void setOffset(int vertex, Point2D.Double offset){
    	double scale;
    	double imageWidth;
    	double imageHeight;
    	
        if (this.imageView != null){
            imageWidth = this.imageView.cf().cx();
            imageHeight = this.imageView.cf().cy();
            scale = this.imageView.cg().cb();
            
            this.offsetX = (int)(offset.x*scale*imageWidth);
            this.offsetY = (int)(offset.y*scale*imageHeight);
        }else{
        	this.offsetX = offset.x;
        	this.offsetY = offset.y;
        }
    }
    
    @Override
    public String toString(){
        return "waveformsize";
    }
    
    // Computes the min/max values in mV of one channel inside the selected x range,
    // limited by the vertical extent of the bounds.
    private void computeChannelRange(int cLevel, int[] rawData, float[] mVolts, double minX, double maxX, 
			double minY, double maxY, int baseline, int sampleRate){
    	
    	int idx;
    	PixelDataState dataState;
        double min = 0;
        double max = 0;
        double high = 0;
        double low = 0;
        double top = 0;
        double bottom = 0;
        float data = 0;
        boolean found = false;
    	
		// Missing or empty data leaves the channel's min and max at the zero defaults of the newly
		// sized arrays.
		if( rawData == null || rawData.length <= 0 || 
				mVolts == null || mVolts.length <= 0 ){
        	return;
        }
        // A zero rate would divide by zero below, so both values are set to zero instead.
        if(sampleRate==0){
        	this.channelMin[cLevel] = 0.0;
        	this.channelMax[cLevel] = 0.0;
        	return;
        }
        
        dataState = this.imageView.cf();
        
        // rawData holds each sample's x position. Only samples inside the region's x range count,
        // each negated and offset by the baseline y; if none fall inside, min and max stay 0.
        for (idx=0; idx<rawData.length; idx++){
        	if (minX <= rawData[idx] && maxX >= rawData[idx]){
        		data = (-1*mVolts[idx]) + baseline;
        		// The first sample in range seeds both min and max.
        		if (!found || data > max){
        			max = data;
        		}
        		if (!found || data < min){
        			min = data;
        		}
        		found = true;
        	}
        }
        
        // The values and the region's top and bottom are scaled by the data state factor over the
        // rate, then the min is raised to top and the max lowered to bottom. Example: baseline
        // 300, region y 250..350 and a factor equal to the rate give top -50 and bottom 50, so a
        // sample range of -80..30 is reported as -50..30.
        low = min*dataState.cq()/sampleRate;
        high = max*dataState.cq()/sampleRate;
        top = (baseline - maxY)*dataState.cq()/sampleRate;
        bottom = (baseline - minY)*dataState.cq()/sampleRate;
        
        this.channelMin[cLevel] = (top > low) ? top : low;
        this.channelMax[cLevel] = (bottom < high) ? bottom : high; 
    }
    
    // Computes start, end and duration in seconds from the horizontal handle positions;
    // returns false if no channel baseline is known or the start lies before zero.
    private boolean updateTimes(PixelDataState dataState){
    	// Only the x values of the first two handle points are used, ordered so that left is the
    	// smaller.
    	double leftX = (this.handles[0] > this.handles[2]) ? this.handles[2] : this.handles[0];
    	double rightX = (this.handles[0] > this.handles[2]) ? this.handles[0] : this.handles[2];
    	// The width is converted by the data state and then divided by pixelsPerSecond, so the
    	// duration does not depend on the baseline.
    	double offset = dataState.ci(rightX - leftX);
    	if(this.baseline==0){
    		return false;
    	}
    	// Inverted mode measures from the sum of the two configured offsets; otherwise time is
    	// measured from the matched layout's x origin. Example: left x 300, baseline 100, a factor
    	// of 1 and 200 pixels per second give a start of 1.0 s.
    	if(this.isInverted){
            this.startTime = (leftX-this.endOffset-this.startOffset)*dataState.cp()/this.pixelsPerSecond;
            this.endTime = (rightX-this.endOffset-this.startOffset)*dataState.cp()/this.pixelsPerSecond;
            this.duration = Math.abs(offset)/this.pixelsPerSecond;
            // A negative start hides the summary.
            return !(this.startTime < 0);
    	}else{
            this.startTime = (leftX-this.baseline)*dataState.cp()/this.pixelsPerSecond;
            this.endTime = (rightX-this.baseline)*dataState.cp()/this.pixelsPerSecond;
            this.duration = Math.abs(offset)/this.pixelsPerSecond;
            return !(this.startTime < 0);
    	}
    }

	@Override
	public int getKind() {
		return 1;
	}
}
