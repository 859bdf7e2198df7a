/*
 * A single-value slider bound to an Indicator: dragging the handle sets the slider value, rounded
 * to the indicator's step, and passes the dragged value to the indicator as its constraint. Each
 * paint also draws a triangle marker for every visible scenario at its average or median for the
 * indicator, and records the marker x positions. Clicks and mouse moves read those recorded
 * positions, so they match the markers of the last paint: a click toggles the session's selected
 * scenario and a move sets the tooltip to the name under the cursor.
 */
package ralvalor.component;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.gui.OptionsPanel;
import ralvalor.util.Constants;

public class IndicatorSlider extends MonoSlider {

  private Indicator indicator;
  /**
   * Half-width and height of a scenario triangle in pixels; the selected scenario's triangle grows
   * by 4 in each.
   */
  private final int xScenarioTriangleIncrement = 6;
  private final int yScenarioTriangleIncrement = 9;
  /**
   * A click or hover hits a marker lying within 3 px on either side of the pointer.
   */
  private final int scenarioMousePositionDif = 3;

  private Map<Scenario, Integer> scenarioPositions = new HashMap<Scenario, Integer>();


  public IndicatorSlider(double min, double max, boolean isMinBest, int w, int h) {
    super(min, max, isMinBest, w, h);
  }


  public Indicator getIndicator() {
    return indicator;
  }


  public void setIndicator(Indicator indicator) {
    this.indicator = indicator;
  }

  @Override
  public void paint(Graphics g) {
    Rectangle rect = getInBounds();
    startX = rect.x;
    startY = rect.y;
    sliderWidth = rect.width;
    sliderHeight = rect.height;
    int barTopY = startY + sliderHeight;
    int baseLineY = startY + (int) (sliderHeight * 0.5);

    g.setColor(bgColor);
    g.fillRect(rect.x, rect.y, rect.width, rect.height);

    int valueX = toScreenX(getValue());

    if (isMinBest)
      g.setColor(acceptableColor);
    else
      g.setColor(unacceptableColor);
    g.drawLine(startX, baseLineY, valueX, baseLineY);
    if (isMinBest)
      g.setColor(unacceptableColor);
    else
      g.setColor(acceptableColor);
    g.drawLine(valueX, baseLineY, startX + sliderWidth, baseLineY);

    g.setColor(acceptableColor);
    g.drawLine(valueX, startY, valueX, barTopY);
    g.drawLine(valueX + 1, startY, valueX + 1, barTopY);
    g.drawLine(valueX + 2, startY, valueX + 2, barTopY);

    drawMinimumValue(g, startX, startY + sliderHeight);
    drawMaximumValue(g, startX + sliderWidth, startY + sliderHeight);

    drawTickMarks(g, startX, startX + sliderWidth, startY + sliderHeight);

    // Cleared first, so scenarios hidden since the last paint can no longer be clicked or hovered.
    scenarioPositions.clear();
    for (Scenario scenario : Session.getScenarios()) {
      if (!scenario.isVisible()) {
        continue;
      }
      double value = scenario.getAverageOrMedianValue(indicator, OptionsPanel.contoursBasedOn);
      // Marker x is the value's share of the full slider width: with width 200 over 0 to 100, a
      // value of 25 sits at 50.
      int scenarioPosition = (int) (sliderWidth * (value - minimum) / (maximum - minimum));
      scenarioPositions.put(scenario, scenarioPosition);
      int xIncrement = xScenarioTriangleIncrement;
      int yIncrement = yScenarioTriangleIncrement;
      if (Session.getSelectedScenario() != null && Session.getSelectedScenario().equals(scenario)) {
        xIncrement = xIncrement + 4;
        yIncrement = yIncrement + 4;
      }
      // A downward triangle with its apex on the base line and its top edge yIncrement above; at x
      // 50, unselected, the corners are (50, base), (44, base - 9) and (56, base - 9).
      int[] xCoordinates = new int[] {scenarioPosition, scenarioPosition - xIncrement, scenarioPosition + xIncrement};
      int[] yCoordinates = new int[] {baseLineY, baseLineY - yIncrement, baseLineY - yIncrement};
      g.setColor(scenario.getColor());
      g.fillPolygon(xCoordinates, yCoordinates, 3);
      g.setColor(Constants.MAIN_COLOR);
      g.drawPolygon(xCoordinates, yCoordinates, 3);
    }


    try {
      if (isMinBest)
        g.drawImage(ImageIO.read(new File("images/arrow_left.png")), valueX - 4, startY, null);
      else
        g.drawImage(ImageIO.read(new File("images/arrow_right.png")), valueX + 2, startY, null);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setRangeProperties(double value, double min, double max) {
    // Needs indicator set first. The value is rounded to the nearest multiple of the indicator's
    // round value: with step 2.5, 7.3 is 2.92 steps, rounded to 3, giving 7.5.
    this.value = Math.round(value / indicator.getRoundValue()) * indicator.getRoundValue(); // round
    minimum = min;
    maximum = max;
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (!enabled)
      return;
    double x = toLocalX(e.getX());
    if (x < getMinimum())
      x = getMinimum();
    if (x > getMaximum())
      x = getMaximum();

    if (pick == PICK_HANDLE) {
      if (x >= getMinimum() && x <= getMaximum())
        setValue(x);
      // The indicator receives the clamped pointer value x, not the rounded slider value, and only
      // when the press began on the handle.
      indicator.setConstraintValue(x);
    }
    repaint();

  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // The base class resets the value on a double click; the indicator then takes that reset value
    // as its constraint.
    super.mouseClicked(e);
    if (e.getClickCount() == 2) {
      indicator.setConstraintValue(value);
    } else {
      Scenario selectedScenario = null;
      for (Scenario scenario : Session.getScenarios()) {
        // Positions are those of the markers drawn in the last paint. The first one within 3 px
        // of the click wins.
        if (!scenarioPositions.containsKey(scenario))
          continue;
        int scenarioPosition = scenarioPositions.get(scenario);
        if (e.getX() - scenarioMousePositionDif <= scenarioPosition && scenarioPosition <= e.getX() + scenarioMousePositionDif) {
          selectedScenario = scenario;
          break;
        }
      }
      if (selectedScenario == null) {
        return;
      }
      // Clicking the scenario already selected clears the selection; a hit on any other marker
      // selects that scenario.
      if (Session.getSelectedScenario() == null) {
        Session.setSelectedScenario(selectedScenario);
      } else {
        if (Session.getSelectedScenario().equals(selectedScenario)) {
          Session.setSelectedScenario(null);
        } else {
          Session.setSelectedScenario(selectedScenario);
        }
      }
      return;
    }


  }

  @Override
  public void mouseMoved(MouseEvent e) {
    super.mouseMoved(e);
    // The tooltip becomes the name of the first scenario, in session order, whose marker is within
    // 3 px, or empty when none is.
    String toolTipText = "";
    int scenarioPosition;
    for (Scenario scenario : Session.getScenarios()) {
      if (!scenarioPositions.containsKey(scenario)) {
        continue;
      }
      scenarioPosition = scenarioPositions.get(scenario);
      if (e.getX() - scenarioMousePositionDif <= scenarioPosition && scenarioPosition <= e.getX() + scenarioMousePositionDif) {
        toolTipText = toolTipText + scenario.getName();
        break;
      }
    }
    setToolTipText(toolTipText);


  }

}
