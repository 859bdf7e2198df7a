package ralvalor.plot;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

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
public class StarGlyphIndicator extends JPanel {
	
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
	private Indicator indicator;
	private double min;
	private double max;
	
	/** 
	* Constructor for the StarGlyphIndicator class.
	* @param indicator: The indicator to use in this plot
	*/
	public StarGlyphIndicator(Indicator indicator){
		this.indicator = indicator;
		min = indicator.getMin();
		max = indicator.getMax();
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
		// When the indicator is hidden, nothing is drawn and the centre and stick length from the
		// last paint stay as they were.
		if(!indicator.isVisible()){
			return;
		}
		w = getWidth();
		h = getHeight();
		// The glyph uses the smaller side, so it fits in a square.
		plotLength = w;
		if(w > h){
			plotLength = h;
		}
		// The sticks come first, so the selection border is drawn over them.
		drawSticks((Graphics2D) g);
		drawBorder((Graphics2D) g);
	}
	
	/**
	* Draw the sticks of the the star glyph plot. The length of the stick is in proportion to their value.
	* The scenarios in sortedScenarios are ordered always
	* in the same angle while the angle in between is the same for all scenarios. 
	* @param g: The Graphics object used for rendering.
	*/
	private void drawSticks(Graphics2D g){
		// The crosshair scenario takes one extra slot, so all sticks share the full circle evenly.
		// For example, 3 visible scenarios plus the crosshair give sticks 90 degrees apart.
		int scenarioNum = Scenario.numOfVisibleScenarios;
		if(Session.getCrosshairScenario() != null){
			scenarioNum++;
		}
		stickLength = outerRadiusProportion * plotLength;
		xCentre = x + (int)(outerRadiusProportion * w);
		yCentre = y + (int)(outerRadiusProportion * h);
		g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		int index = 0;
		// The index advances only for visible scenarios, which keeps the angles gap-free. The
		// count must match Scenario.numOfVisibleScenarios.
		for(int i = 0; i < Session.getScenarios().size(); i++){
			Scenario ithScenario = Session.getSortedScenarios(TradeoffsPanel.sortByIndicator).get(i);
			if(!ithScenario.isVisible()){
				continue;
			}
			drawStick(g, ithScenario, scenarioNum, index);
			index++;
		}		
		// draw the crosshair scenario last, so it appears in front
		Scenario crosshairScenario = Session.getCrosshairScenario();
		if (crosshairScenario != null) {
			drawStick(g, crosshairScenario, scenarioNum, index);
		}
	}

	/**
	 * Draws one stick for the given scenario at slot index out of scenarioNum.
	 */
	private void drawStick(Graphics2D g, Scenario crosshairScenario, int scenarioNum, int index){
		double ownAngle;
		double scenarioValue;
		double proportion;
		int xStick;
		int yStick;
		// Because screen y grows downward, larger angles go clockwise.
		ownAngle = index * 2 * Math.PI / scenarioNum;
		scenarioValue = crosshairScenario.getAverageOrMedianValue(indicator, OptionsPanel.contoursBasedOn);
		// A value at min gives a zero-length stick and a value at max reaches stickLength. For
		// example, stickLength 50 with a value halfway gives 25 pixels.
		proportion = (scenarioValue - min) / (max - min);
		xStick = xCentre + (int)(proportion * stickLength * Math.cos(ownAngle));
		yStick = yCentre + (int)(proportion * stickLength * Math.sin(ownAngle));
		g.setColor(crosshairScenario.getColor());
		g.drawLine(xCentre, yCentre, xStick, yStick);		
	}

	/** 
	* Draws the borderline on the star glyph.
	*/
	private void drawBorder(Graphics2D g){
		//no indicator is selected yet, so there is nothing to highlight
		if(TradeoffsPanel.sortByIndicator == null){
			return;
		}
		if(indicator.equals(TradeoffsPanel.sortByIndicator)){ //plot that is selected by the user
			g.setColor(Constants.MAIN_COLOR);
			g.setStroke(new BasicStroke(2f));
			// Centres the square. For example, w=200 and h=120 give plotLength 120 and an x offset
			// of 40.
			g.drawRect(x + (int)(outerRadiusProportion * (w - plotLength)),
								y + (int)(outerRadiusProportion * (h - plotLength)), plotLength, plotLength);
			// Restores the thin stroke for later drawing on this Graphics.
			g.setStroke(new BasicStroke(1f));
		}
	}

	/**
	* Sets the tooltip text showing the scenario and its value for the stick under the mouse.
	* @param xMouse: X coordinate of the mouse.
	* @param yMouse: Y coordinate of the mouse.
	*/
	public void showToolTip(int xMouse, int yMouse){
		int stickNum = Scenario.numOfVisibleScenarios;	
		// the crosshair scenario takes a stick too, as in drawSticks
		if(Session.getCrosshairScenario() != null){
			stickNum++;
		}
		// Uses the centre and stick length from the last paint.
		double distanceToCentre = Math.sqrt(((xMouse - xCentre) * (xMouse - xCentre) 
																+ (yMouse - yCentre) * (yMouse - yCentre)));
		double mouseAngle = Util.calculateAngle(xMouse, yMouse, xCentre, yCentre);
		double ownAngle;
		String toolTipText = "";
		int index = 0;
		for(int i = 0; i < Session.getScenarios().size(); i++){
			Scenario ithScenario = Session.getSortedScenarios(TradeoffsPanel.sortByIndicator).get(i);
			if(!ithScenario.isVisible()){
				continue;
			}
			ownAngle = index * 2 * Math.PI / stickNum;
			// A mouse beyond the longest possible stick shows no tooltip.
			if(distanceToCentre > stickLength){
				break;
			} else if((ownAngle - angleDif) <= mouseAngle && mouseAngle <= (ownAngle + angleDif)){
				toolTipText += ithScenario.getName() + ": "
										+ Util.format(ithScenario.getAverageOrMedianValue(indicator, OptionsPanel.contoursBasedOn),2);
				break;
			}
			index++;
		}
		setToolTipText(toolTipText);
	}
	
}
