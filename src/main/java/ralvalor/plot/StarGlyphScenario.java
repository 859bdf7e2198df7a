package ralvalor.plot;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.gui.OptionsPanel;
import ralvalor.gui.TradeoffsPanel;
import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
* Each panel is a star glyph plot.
*/
public class StarGlyphScenario extends JPanel {
	
	private final double outerRadiusProportion = 0.5; //The radius proportion of the outer rectangle 
	private final double angleDif = Math.PI / 30; //The angle to check if the mouse is on the stick or not		
	private int x;
	private int y;
	private int w;
	private int h;
	private int plotLength;
	private double stickLength;
	private int xCentre;
	private int yCentre;
	private Scenario scenario;
	private Map<Indicator, Double> scenarioAngles;
	
	/** 
	* Constructor for the StarGlyphScenario class.
	*/
	public StarGlyphScenario(Scenario scenario){
		this.scenario = scenario;
		scenarioAngles = new HashMap<Indicator, Double>();
		x = 0;
		y = 0;
		// paint draws no background, so the panel behind shows through.
		setOpaque(false);
	}	

	/**
	* Overrides JPanel's paint(Graphics g) method to draw all of the plot components.
	* @param g: The graphics object used for rendering.
	*/
	public void paint(Graphics g){		
		// When the scenario is hidden, nothing is drawn and the centre and stick length from the
		// last paint stay as they were.
		if(!scenario.isVisible()){
			return;
		}
		w = getWidth();
		h = getHeight();
		// The glyph uses the smaller side, so it fits in a square.
		plotLength = w;
		if(w > h){
			plotLength = h;
		}
		drawSticks((Graphics2D) g);
	}
	
	/**
	* Draw the sticks of the the star glyph plot. The length of the stick is in proportion to their value.
	* The visible indicators are ordered always
	* in the same angle while the angle in between is the same for all indicators. 
	* @param g: The Graphics object used for rendering.
	*/
	private void drawSticks(Graphics2D g){
		int indicatorNum = Indicator.numOfVisibleIndicators;
		stickLength = outerRadiusProportion * plotLength;
		xCentre = x + (int)(outerRadiusProportion * w);
		yCentre = y + (int)(outerRadiusProportion * h);
		g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		double ownAngle, scenarioValue, proportion,
				arrowHeadRadius, angle1, angle2;
		double min, max;
		int xArrowHead1, yArrowHead1, xArrowHead2, yArrowHead2, 
			xArrowTail1, yArrowTail1, xArrowTail2, yArrowTail2, 
			xStickCoord, yStickCoord;
		int index = 0;
		// Only visible indicators take a slot, so index runs 0..numOfVisibleIndicators-1 and the
		// angles span the full circle.
		for(int i = 0; i < Session.getIndicatorNum(); i++){
			Indicator ithIndicator = Session.getIndicator(i);
			if(!ithIndicator.isVisible()){
				continue;
			}
			// Each stick is scaled by its own indicator's range, so sticks of different indicators
			// can be compared as proportions.
			min = ithIndicator.getMin();
			max = ithIndicator.getMax();
			ownAngle = index * 2 * Math.PI / indicatorNum;	
			if(TradeoffsPanel.sortByIndicator!=null){
				if(ithIndicator.equals(TradeoffsPanel.sortByIndicator)){
					// The highlight wedge starts at a fifth of the stick length. For example,
					// stickLength 50 puts it 10 pixels from the centre.
					arrowHeadRadius = 0.2 * stickLength;
					// The wedge edges lie halfway to the neighbouring sticks. For example, 4
					// indicators give plus and minus 45 degrees.
					angle1 = ownAngle - Math.PI / indicatorNum;
					angle2 = ownAngle + Math.PI / indicatorNum;
					xArrowHead1 = xCentre + (int)(arrowHeadRadius * Math.cos(angle1));
					yArrowHead1 = yCentre + (int)(arrowHeadRadius * Math.sin(angle1));
					xArrowHead2 = xCentre + (int)(arrowHeadRadius * Math.cos(angle2));
					yArrowHead2 = yCentre + (int)(arrowHeadRadius * Math.sin(angle2));
					// The tail points run parallel to the stick, so the outline has a constant
					// width.
					xArrowTail1 = xArrowHead1 + (int)((stickLength - arrowHeadRadius) * Math.cos(ownAngle));
					yArrowTail1 = yArrowHead1 + (int)((stickLength - arrowHeadRadius) * Math.sin(ownAngle));
					xArrowTail2 = xArrowHead2 + (int)((stickLength - arrowHeadRadius) * Math.cos(ownAngle));
					yArrowTail2 = yArrowHead2 + (int)((stickLength - arrowHeadRadius) * Math.sin(ownAngle));
					g.setColor(Constants.MAIN_COLOR);
					// The outline is drawn before the stick, so the stick stays on top.
					g.drawPolygon(new int[]{xCentre, xArrowHead1, xArrowTail1, xArrowTail2, xArrowHead2}, 
												new int[]{yCentre, yArrowHead1, yArrowTail1, yArrowTail2, yArrowHead2}, 5);
				}
			}
			scenarioValue = scenario.getAverageOrMedianValue(ithIndicator, OptionsPanel.contoursBasedOn);
			// A value at min gives a zero-length stick and a value at max reaches stickLength.
			proportion = (scenarioValue - min) / (max - min);
			xStickCoord = xCentre + (int)(proportion * stickLength * Math.cos(ownAngle));
			yStickCoord = yCentre + (int)(proportion * stickLength * Math.sin(ownAngle));
			g.setColor(scenario.getColor());
			g.drawLine(xCentre, yCentre, xStickCoord, yStickCoord);		
			index++;
		}
	}
	
	/**
	* Sets the scenario of the star glyph.
	* @param scenario: The scenario attached to the star glyph
	*/
	public void setScenario(Scenario scenario){
		this.scenario = scenario;
	}

	/**
	* Sets the tooltip text showing the short name of the indicator for the stick under the mouse. 
	* @param xMouse: X coordinate of the mouse.
	* @param yMouse: Y coordinate of the mouse.
	*/
	public void showToolTip(int xMouse, int yMouse){
		int stickNum = Indicator.numOfVisibleIndicators;	
		// Uses the centre and stick length from the last paint.
		double distanceToCentre = Math.sqrt(((xMouse - xCentre) * (xMouse - xCentre) + (yMouse - yCentre) * (yMouse - yCentre)));
		double mouseAngle = Util.calculateAngle(xMouse, yMouse, xCentre, yCentre);
		double ownAngle;
		String toolTipText = "";
		int index = 0;
		for(int i = 0; i < Session.getIndicatorNum(); i++){
			Indicator ithIndicator = Session.getIndicator(i);
			if(!ithIndicator.isVisible()){
				continue;
			}
			ownAngle = index * 2 * Math.PI / stickNum;
			// A mouse beyond the longest possible stick shows no tooltip.
			if(distanceToCentre > stickLength)
				break;
			else if((ownAngle - angleDif) <= mouseAngle && mouseAngle <= ownAngle + angleDif){
				toolTipText += ithIndicator.getShortName();
				break;
			}
			index++;
		}
		setToolTipText(toolTipText);
	}
	
}
