/*
 * A horizontal slider with one value in [minimum, maximum] and a flag saying whether the low end
 * is the better one. isMinBest picks the start value (maximum when true, minimum otherwise), which
 * is also the value a double click restores. It also picks which side of the handle is drawn in
 * the main colour and which arrow image is used. paintComponent caches the inner bounds in fields
 * that the coordinate conversions and the hit test read. Only a press on the handle lets later
 * drag events move the value.
 */
package ralvalor.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ralvalor.util.Constants;
import ralvalor.util.Util;

public class MonoSlider extends JComponent implements MouseListener, MouseMotionListener, ChangeListener {

  /**
   * The handle is hit when the pointer is less than 3 px from it.
   */
  protected static int PICK_WIDTH = 3;

  protected Font sliderFont;

  protected static final int PICK_NONE = 0;
  protected static final int PICK_HANDLE = 1;

  /**
   * Internal variables for range(both these quantities are native to the slider)
   *
   */
  protected double value;

  protected double minimum;
  protected String minimumString;

  protected double maximum;
  protected String maximumString;

  protected boolean enabled = true;
  /**
   * Set on press; later drag events move the value only while it equals PICK_HANDLE.
   */
  protected int pick;

  protected int mouseX;

  protected Color bgColor = Color.WHITE;
  protected Color acceptableColor = Constants.MAIN_COLOR;
  protected Color unacceptableColor = Color.LIGHT_GRAY;

  protected int totalWidth;
  protected int totalHeight;

  protected int startX;
  protected int startY;

  protected int sliderWidth;
  protected int sliderHeight;

  /**
   * When true, the values up to the handle are drawn as acceptable; when false, those from the
   * handle upward are.
   */
  protected boolean isMinBest;


  /**
   * Creates a horizontal slider
   */
  public MonoSlider(double min, double max, boolean isMinBest, int w, int h) {
    minimum = min;
    maximum = max;
    this.isMinBest = isMinBest;
    if (isMinBest)
      value = max;
    else
      value = min;
    // Whole-number bounds drop the decimal part in labels: 5.0 gives "5".
    if (min % 1 == 0)
      minimumString = (int) min + "";
    else
      minimumString = min + "";
    if (max % 1 == 0)
      maximumString = (int) max + "";
    else
      maximumString = max + "";
    sliderFont = new Font(Constants.OVERVIEW_FONT.getFamily(), Constants.OVERVIEW_FONT.getStyle(), Constants.OVERVIEW_FONT.getSize() - 2);
    addMouseListener(this);
    addMouseMotionListener(this);
    totalWidth = w;
    totalHeight = h;
    setSize(w, h);
  }


  /*
   * Methods of the component
   * 
   */

  public double getValue() {
    return value;
  }



  public double getMinimum() {
    return minimum;
  }

  public double getMaximum() {
    return maximum;
  }



  /*
   * Ensures: sets the value, clamped to the range [min,max] of the slider
   * 
   */

  public void setValue(double v) {
    // Out-of-range input is clamped before setRangeProperties stores it: with range 0 to 10,
    // setValue(12) stores 10.
    double value = v;
    if (v > getMaximum()) {
      value = getMaximum();
    } else if (v < getMinimum()) {
      value = getMinimum();
    }
    setRangeProperties(value, getMinimum(), getMaximum());
  }

  public void setRangeProperties(double value, double min, double max) {
    // Stores without clamping; IndicatorSlider overrides this to round the value, and setValue
    // reaches that override.
    this.value = value;
    minimum = min;
    maximum = max;
  }



  /*
   * Ensures: get the Inner bounds of the slider, the panel component in which the slider will be drawn
   * 
   */

  protected Rectangle getInBounds() {
    Dimension d = getSize();
    Insets insets = getInsets();

    return new Rectangle(insets.left, insets.top, d.width - insets.left - insets.right, d.height - insets.top - insets.bottom);
  }



  /*
   * Ensures: paint the Horizontal Slider on the panel
   */

  @Override
  protected void paintComponent(Graphics g) {
    Rectangle rect = getInBounds();
    // Cached for toScreenX, toLocalX and pickHandle, which the mouse handlers call between paints;
    // all are zero before the first paint.
    startX = rect.x;
    startY = rect.y;
    sliderWidth = rect.width;
    sliderHeight = rect.height;
    int barTopY = startY + sliderHeight;
    int baseLineY = startY + (int) (sliderHeight * 0.5);

    g.setColor(bgColor);
    g.fillRect(rect.x, rect.y, rect.width, rect.height);

    int valueX = toScreenX(getValue());

    // The base line is split at the handle: the part left of it is the main colour when lower is
    // better, and the part right of it otherwise.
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

    try {
      // The arrow image is read again from a path relative to the working directory on every
      // paint; a read failure is printed and the slider stays drawn.
      if (isMinBest)
        g.drawImage(ImageIO.read(new File("images/arrow_left.png")), valueX - 4, startY, null);
      else
        g.drawImage(ImageIO.read(new File("images/arrow_right.png")), valueX + 2, startY, null);
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  protected void drawMinimumValue(Graphics g, int x, int y) {
    // Sets sliderFont on g, so the maximum label drawn after it is measured in the same font.
    g.setFont(sliderFont);
    g.drawString(minimumString, x + 4, y);
  }


  protected void drawMaximumValue(Graphics g, int x, int y) {
    int textWidth = g.getFontMetrics().stringWidth(maximumString);
    g.drawString(maximumString, x - textWidth - 4, y);
  }

  /**
   * Not called from paintComponent here; IndicatorSlider.paint calls it. Labels sit at one, two
   * and three quarters of the range, truncated to int and centred: range 0 to 10 gives 2, 5 and 7.
   */
  protected void drawTickMarks(Graphics g, int startX, int endX, int y) {
    int tickMarkNum = 3;
    for (double i = 1; i <= tickMarkNum; i++) {
      int value = (int) (minimum + i * (maximum - minimum) / (tickMarkNum + 1));
      String text = Util.format(value, 0);
      int textWidth = g.getFontMetrics().stringWidth(text);

      int xLocal = (int) (startX + i * (endX - startX) / (tickMarkNum + 1) - textWidth * 0.5);
      g.drawString(text, xLocal, y);
    }
  }

  /*
   * Ensures: converts a screen x coordinate to a slider value
   * 
   */

  protected double toLocalX(int x) {
    // Inverse of toScreenX over a width 3 px short of the slider: width 103 over 0 to 50 gives 2
    // px per unit, so x 40 maps to 20.
    double xScale = (sliderWidth - 3) / (getMaximum() - getMinimum());
    return (x / xScale + getMinimum());
  }


  /*
   * Ensures: converts a slider value to a screen x coordinate
   */
  protected int toScreenX(double x) {
    double xScale = (sliderWidth - 3) / (getMaximum() - getMinimum());
    // The 3 px taken off leaves room for the handle bar, drawn from x to x + 2, when the value is
    // at the maximum.
    int screenX = (int) ((x - getMinimum()) * xScale);
    return screenX;
  }

  /**
   * Ensures: Identify whether the handle is under the given x position.
   */

  protected int pickHandle(int x) {
    int valueX = toScreenX(getValue());

    int p = 0;
    if (Math.abs(x - valueX) < PICK_WIDTH)
      p = PICK_HANDLE;
    return p;
  }


  /**
   * Ensures: records the picked handle and the press position
   */
  public void mousePressed(MouseEvent e) {
    if (!enabled)
      return;
    pick = pickHandle(e.getX());
    mouseX = e.getX();
  }

  public void mouseDragged(MouseEvent e) {
    if (!enabled)
      return;
    // Clamped to the range; the value moves only if the press began on the handle.
    double x = toLocalX(e.getX());
    if (x < getMinimum())
      x = getMinimum();
    if (x > getMaximum())
      x = getMaximum();

    if (pick == PICK_HANDLE) {
      if (x >= getMinimum() && x <= getMaximum())
        setValue(x);
    }
    repaint();
  }

  public void mouseReleased(MouseEvent e) {

  }

  /**
   * change the cursor style
   * 
   */
  protected void setCurs(int c) {
    Cursor cursor = Cursor.getPredefinedCursor(c);
    if (this.getCursor() != cursor)
      this.setCursor(cursor);
  }

  /*
   * Ensures: sets the cursor according to whether the handle is under the mouse
   */

  public void mouseMoved(MouseEvent e) {
    if (!enabled)
      return;
    switch (pickHandle(e.getX())) {
      case PICK_NONE:
        setCurs(Cursor.MOVE_CURSOR);
        break;
      case PICK_HANDLE:
        setCurs(Cursor.W_RESIZE_CURSOR);
        break;
    }
  }

  public void mouseClicked(MouseEvent e) {
    if (!enabled)
      return;
    if (e.getClickCount() == 2) {
      // A double click restores the start value chosen by isMinBest.
      if (isMinBest)
        setValue(maximum);
      else
        setValue(minimum);
      repaint();
    }
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {
    setCurs(Cursor.DEFAULT_CURSOR);
  }

  // ////////////////////////////////////////////////////////////////////////
  // Override of the methods in JComponent
  // ////////////////////////////////////////////////////////////////////////
  public Dimension getPreferredSize() {
    return new Dimension(totalWidth, totalHeight);
  }

  // ////////////////////////////////////////////////////////////////////////
  // Override of the methods in Component
  // ////////////////////////////////////////////////////////////////////////

  public void setEnabled(boolean v) {
    // The class keeps its own flag, which press, drag, move and click handling check.
    enabled = v;
    repaint();
  }

  // ////////////////////////////////////////////////////////////////////////
  // Implementation of ChangeListener
  // ////////////////////////////////////////////////////////////////////////

  public void stateChanged(ChangeEvent e) {
    repaint();
  }

  public void setBGColor(Color bgColor) {
    this.bgColor = bgColor;
  }


}
