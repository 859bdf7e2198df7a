/*
 * A horizontal range slider holding a low and a high value inside [minimum, maximum], stored as a
 * start value plus an extent. paintComponent caches the inner bounds in fields that toScreenX,
 * toLocalX and pickHandle read, so the mouse handlers map pixels using the size of the last paint.
 * A press records whether one handle, both handles or the band between them lies under the cursor.
 * Each later drag event moves that part, clamped to the range, and repaints. A double click widens
 * the band to the whole range.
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

import ralvalor.data.MngOption;
import ralvalor.util.Constants;
import ralvalor.util.Util;

public class DualSlider extends JComponent implements MouseListener, MouseMotionListener, ChangeListener {

  /**
   * Picking related definitions.
   *
   */
  private static int PICK_WIDTH = 3;

  protected Font sliderFont;

  /**
   * Bit flags: PICK_MIN and PICK_MAX combine into 3 when both handles sit under the cursor, which
   * is why PICK_MID takes 4 and not 3.
   */
  private static final int PICK_NONE = 0;
  private static final int PICK_MIN = 1;
  private static final int PICK_MAX = 2;
  private static final int PICK_MID = 4;

  /**
   * Internal variables for range(both these quantities are native to the slider)
   *
   */
  private double value;
  /**
   * The band starts at value and spans extent, so the high value is value + extent; setting the
   * low value must recompute extent to keep the high end still.
   */
  private double extent;

  private double minimum;
  protected String minimumString;

  private double maximum;
  protected String maximumString;

  private boolean enabled = true;
  /**
   * Set by mousePressed and read by every following drag event; mouseDragged narrows a combined
   * pick to one handle.
   */
  private int pick;
  /**
   * Pixel distance from the press point to the low handle, kept so a band drag keeps the grabbed
   * point under the cursor instead of jumping the band to it.
   */
  private int pickOffset;

  /**
   * Press x, used to decide which of two overlapping handles a drag takes.
   */
  private int mouseX;

  private Color bgColor = Color.WHITE;
  private Color acceptableColor = Constants.MAIN_COLOR;
  private Color unacceptableColor = Color.LIGHT_GRAY;

  private int totalWidth;
  private int totalHeight;

  private int startX;
  private int startY;

  private int sliderWidth;
  private int sliderHeight;


  private MngOption mngOption;


  /**
   * Creates a horizontal slider
   */
  public DualSlider(double min, double max, double lowV, double highV, int w, int h) {
    minimum = min;
    maximum = max;
    value = lowV;
    extent = highV - lowV;
    // Whole-number bounds are labelled without a decimal part: 5.0 gives "5", while 2.5 gives
    // "2.5".
    if (min % 1 == 0)
      minimumString = (int) min + "";
    else
      minimumString = min + "";
    if (max % 1 == 0)
      maximumString = (int) max + "";
    else
      maximumString = max + "";
    addMouseListener(this);
    addMouseMotionListener(this);
    totalWidth = w;
    totalHeight = h;
    setSize(w, h);
    sliderFont = new Font(Constants.OVERVIEW_FONT.getFamily(), Constants.OVERVIEW_FONT.getStyle(), Constants.OVERVIEW_FONT.getSize() - 2);
  }


  /**
   * Draws three labels at one, two and three quarters of the range, each truncated to an int and
   * centred on its x; with range 0 to 10 they read 2, 5 and 7. Text width comes from the font g
   * holds, which drawMinimumValue sets earlier in the paint.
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

  protected void drawMinimumValue(Graphics g, int x, int y) {
    // paintComponent calls this first, so the maximum label and the tick marks drawn after it use
    // the same font.
    g.setFont(sliderFont);
    g.drawString(minimumString, x + 4, y);
  }

  protected void drawMaximumValue(Graphics g, int x, int y) {
    int textWidth = g.getFontMetrics().stringWidth(maximumString);
    g.drawString(maximumString, x - textWidth - 4, y);
  }

  public double getLowValue() {
    return value;
  }

  public double getHighValue() {
    return value + extent;
  }

  public double getMinimum() {
    return minimum;
  }

  public double getMaximum() {
    return maximum;
  }

  // Ensures: sets the new low value and keeps the high value, within the maximum.
  public void setLowValue(double lowV) {
    double high;
    // The current high end is capped at maximum before the new extent is taken from it, so a low
    // of 30 against a high of 60 yields extent 30 and the high stays 60.
    if (getHighValue() > getMaximum())
      high = getMaximum();
    else
      high = getHighValue();
    double ext = high - lowV;
    setRangeProperties(lowV, ext, getMinimum(), getMaximum());
  }

  // Ensures: sets all Range internal properties in once.
  public void setRangeProperties(double lowV, double ext, double min, double max) {
    // Stores the four values as given with no checks, so a low above the high leaves a negative
    // extent.
    value = lowV;
    extent = ext;
    minimum = min;
    maximum = max;
  }

  // Ensures: sets the high value by adjusting the extent.
  public void setHighValue(double highV) {
    extent = highV - getLowValue();
  }

  public void setMinimum(double min) {
    minimum = min;
  }

  public void setMaximum(double max) {
    maximum = max;
  }



  public MngOption getMngOption() {
    return mngOption;
  }


  public void setMngOption(MngOption mngOption) {
    this.mngOption = mngOption;
  }


  /*
   * Ensures: get the Inner bounds of the slider, the panel component in which the slider will be drawn
   * 
   */

  private Rectangle getInBounds() {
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
    // These fields feed toScreenX, toLocalX and pickHandle between paints; all are zero before the
    // first paint.
    startX = rect.x;
    startY = rect.y;
    sliderWidth = rect.width;
    sliderHeight = rect.height;
    int barTopY = startY + sliderHeight;
    int baseLineY = startY + (int) (sliderHeight * 0.5);

    g.setColor(bgColor);
    g.fillRect(rect.x, rect.y, rect.width, rect.height);

    int minX = toScreenX(getLowValue());
    int maxX = toScreenX(getHighValue());

    // The base line is drawn in three segments: grey up to the low handle, main colour between the
    // handles, grey after the high handle.
    g.setColor(unacceptableColor);
    g.drawLine(startX, baseLineY, minX, baseLineY);
    g.setColor(acceptableColor);
    g.drawLine(minX, baseLineY, maxX, baseLineY);
    g.setColor(unacceptableColor);
    g.drawLine(maxX, baseLineY, startX + sliderWidth, baseLineY);

    g.setColor(acceptableColor);
    g.drawLine(minX, startY, minX, barTopY);
    g.drawLine(minX + 1, startY, minX + 1, barTopY);
    g.drawLine(minX + 2, startY, minX + 2, barTopY);
    g.drawLine(maxX, startY, maxX, barTopY);
    g.drawLine(maxX + 1, startY, maxX + 1, barTopY);
    g.drawLine(maxX + 2, startY, maxX + 2, barTopY);

    drawMinimumValue(g, startX, startY + sliderHeight);
    drawMaximumValue(g, startX + sliderWidth, startY + sliderHeight);

    drawTickMarks(g, startX, startX + sliderWidth, startY + sliderHeight);
    try {
      // Both arrow images are read from paths relative to the working directory on every paint; a
      // read failure is printed and the rest of the slider is still drawn.
      g.drawImage(ImageIO.read(new File("images/arrow_right.png")), minX + 2, startY, null);
      g.drawImage(ImageIO.read(new File("images/arrow_left.png")), maxX - 4, startY, null);
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /*
   * Ensures: converts a screen x coordinate to a slider value
   * 
   */

  private double toLocalX(int x) {
    // Inverse of toScreenX: with sliderWidth 203 and range 0 to 100 the scale is 2 px per unit, so
    // x 100 maps back to 50.
    double xScale = (sliderWidth - 3) / (getMaximum() - getMinimum());
    return (x / xScale + getMinimum());
  }


  /*
   * Ensures: converts a slider value to a screen x coordinate
   */
  private int toScreenX(double x) {
    // The usable width is 3 px less than the slider, so a handle at the maximum, drawn from x to x
    // + 2, ends on the last pixel: with width 203 over 0 to 100, value 100 maps to 200 and its bar
    // ends at 202.
    double xScale = (sliderWidth - 3) / (getMaximum() - getMinimum());
    int screenX = (int) ((x - getMinimum()) * xScale);
    return screenX;
  }

  /**
   * Ensures: Identify the place where the "grabber" is being dragged, that is, which one of our handlers is being dragged.
   */

  private int pickHandle(int x) {
    int minX = toScreenX(getLowValue());
    int maxX = toScreenX(getHighValue());

    // A handle is hit when x is less than PICK_WIDTH, 3 px, from it. Near both handles the result
    // is PICK_MIN | PICK_MAX; PICK_MID applies only when no handle is hit and x lies strictly
    // between them, so a point outside the band gives PICK_NONE.
    int p = 0;
    if (Math.abs(x - minX) < PICK_WIDTH)
      p |= PICK_MIN;
    if (Math.abs(x - maxX) < PICK_WIDTH)
      p |= PICK_MAX;
    // within range move
    if (p == 0 && x > minX && x < maxX)
      p = PICK_MID;
    return p;
  }



  /*
   * Ensures: offset helper method.
   */

  private void offset(double dx) {
    // Shifts only the start; as extent is unchanged, the high value moves by the same dx.
    value += dx;
  }


  /**
   * Ensures: records the picked handle and the press position
   */
  public void mousePressed(MouseEvent e) {
    if (!enabled)
      return;
    pick = pickHandle(e.getX());
    pickOffset = e.getX() - toScreenX(getLowValue());

    mouseX = e.getX();
  }

  public void mouseDragged(MouseEvent e) {
    if (!enabled)
      return;
    // The pointer is converted to a slider value and clamped to [minimum, maximum] before any
    // handle moves.
    double x = toLocalX(e.getX());
    if (x < getMinimum())
      x = getMinimum();
    if (x > getMaximum())
      x = getMaximum();


    // With overlapping handles, a move of more than 2 px right of the press takes the high handle
    // and more than 2 px left takes the low one; until then the drag does nothing.
    if (pick == (PICK_MIN | PICK_MAX)) {
      if (e.getX() - mouseX > 2) {
        pick = PICK_MAX;
      } else if (e.getX() - mouseX < -2) {
        pick = PICK_MIN;
      } else {
        return;
      }
    }
    switch (pick) {
      case PICK_MIN:
        // The low handle cannot pass the high one; a drag beyond it is ignored, not clamped.
        if (x <= getHighValue())
          setLowValue(x);
        break;
      case PICK_MAX:
        if (x >= getLowValue())
          setHighValue(x);

        break;
      case PICK_MID:
        // The new low comes from the pointer less pickOffset, and dx is cut so the band stays
        // inside the range: with range 0 to 100 and band 80 to 90, a dx of 15 becomes 10, giving
        // band 90 to 100.
        double dx = toLocalX(e.getX() - pickOffset) - getLowValue();
        if (dx < 0 && getLowValue() + dx < getMinimum())
          dx = getMinimum() - getLowValue();
        if (dx > 0 && getHighValue() + dx > getMaximum())
          dx = getMaximum() - getHighValue();
        if (dx != 0)
          offset(dx);
        break;
    }
    repaint();
  }

  public void mouseReleased(MouseEvent e) {

  }

  /**
   * change the cursor style
   * 
   */
  private void setCurs(int c) {
    Cursor cursor = Cursor.getPredefinedCursor(c);
    if (this.getCursor() != cursor)
      this.setCursor(cursor);
  }

  /*
   * Ensures: sets the cursor according to the handle under the mouse
   */

  public void mouseMoved(MouseEvent e) {
    if (!enabled)
      return;
    // A result of 3, both handles under the mouse, matches no case and leaves the cursor as it
    // was.
    switch (pickHandle(e.getX())) {
      case PICK_NONE:
        setCurs(Cursor.MOVE_CURSOR);
        break;
      case PICK_MIN:
        setCurs(Cursor.W_RESIZE_CURSOR);
        break;
      case PICK_MAX:
        setCurs(Cursor.E_RESIZE_CURSOR);
        break;
      case PICK_MID:
        setCurs(Cursor.HAND_CURSOR);
        break;
    }
  }

  public void mouseClicked(MouseEvent e) {
    // A double click widens the band to the full range [minimum, maximum].
    if (e.getClickCount() == 2) {
      value = minimum;
      extent = maximum - minimum;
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
    // This flag, not the inherited one, is what the press, drag and move handlers check.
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

  @Override
  public String getToolTipText(MouseEvent event) {
    // Produces text such as <0.0 [20.0:60.0] 100.0> from the range and the band.
    return "<" + getMinimum() + " [" + getLowValue() + ":" + getHighValue() + "] " + getMaximum() + ">";

  }



}
