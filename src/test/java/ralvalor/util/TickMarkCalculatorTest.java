package ralvalor.util;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TickMarkCalculatorTest {

	/**
	 * Thousand and million labels beyond the int range, and a negative half.
	 */
	@Test
	public void labelsKeepTheirValueAndSign() {
		assertEquals("3000K", TickMarkCalculator.labelFormatter(3000000, 1));
		assertEquals("5M", TickMarkCalculator.labelFormatter(5000, 2));
		assertEquals("-2.5", TickMarkCalculator.labelFormatter(-2.5, 0));
	}

	/**
	 * Data from -7 to 13: the labels chosen put zero on the grid.
	 */
	@Test
	public void negativeStartWithZeroOnTheGridIsPreferred() {
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		Object[] ticks = TickMarkCalculator.getTickMarkValues(-7, 13, 5, 12, 300, 20, g);
		double lmin = (Double) ticks[0];
		double step = (Double) ticks[2];
		assertEquals(0, lmin % step, 1e-9);
	}
}
