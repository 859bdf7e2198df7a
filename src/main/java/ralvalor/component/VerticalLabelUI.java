package ralvalor.component;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that paints the text turned by 90 degrees: read from bottom to top, or clockwise (top
 * to bottom) when clockwise is true.
 */
public class VerticalLabelUI extends BasicLabelUI {

  private boolean clockwise;

  public VerticalLabelUI(boolean clockwise) {
    this.clockwise = clockwise;
  }

  /**
   * Width and height are swapped, since the text runs vertically.
   */
  @Override
  public Dimension getPreferredSize(JComponent c) {
    Dimension d = super.getPreferredSize(c);
    return new Dimension(d.height, d.width);
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    JLabel label = (JLabel) c;
    String text = label.getText();
    Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
    if (icon == null && text == null) {
      return;
    }
    FontMetrics fm = g.getFontMetrics();
    Insets insets = c.getInsets();
    // The label is laid out in a rectangle of swapped size, then drawn rotated into the component.
    Rectangle viewR = new Rectangle(insets.left, insets.top,
        c.getHeight() - insets.left - insets.right, c.getWidth() - insets.top - insets.bottom);
    Rectangle iconR = new Rectangle();
    Rectangle textR = new Rectangle();
    String clippedText = layoutCL(label, fm, text, icon, viewR, iconR, textR);

    Graphics2D g2 = (Graphics2D) g;
    AffineTransform saved = g2.getTransform();
    if (clockwise) {
      g2.rotate(Math.PI / 2);
      g2.translate(0, -c.getWidth());
    } else {
      g2.rotate(-Math.PI / 2);
      g2.translate(-c.getHeight(), 0);
    }
    if (icon != null) {
      icon.paintIcon(c, g2, iconR.x, iconR.y);
    }
    if (text != null) {
      int textX = textR.x;
      int textY = textR.y + fm.getAscent();
      if (label.isEnabled()) {
        paintEnabledText(label, g2, clippedText, textX, textY);
      } else {
        paintDisabledText(label, g2, clippedText, textX, textY);
      }
    }
    g2.setTransform(saved);
  }
}
