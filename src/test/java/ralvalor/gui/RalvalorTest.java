/*
 * Starts the program with the example data and paints the contour-plot matrix into an offscreen
 * image. It checks that the matrix holds one contour plot per indicator and exactly one vertical
 * label, taller than wide, with no error recorded.
 */
package ralvalor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.Test;

import ralvalor.component.VerticalLabelUI;
import ralvalor.data.Session;
import ralvalor.plot.ContourPlot;

public class RalvalorTest {

	@Test
	public void startsWithDataAndDrawsOneContourPlotPerIndicator() throws Exception {
		final Ralvalor ralvalor = Gui.startWithData();
		final CplomPanel cplomPanel = ralvalor.getCplomPanel();
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// Painting into an image of the panel's own size runs the paint code without
				// drawing on screen.
				cplomPanel.paint(new BufferedImage(cplomPanel.getWidth(), cplomPanel.getHeight(),
						BufferedImage.TYPE_INT_RGB).getGraphics());
			}
		});
		assertEquals(Session.getIndicatorNum(), Gui.find(cplomPanel, ContourPlot.class).size());
		int verticalLabels = 0;
		for (JLabel label : Gui.find(cplomPanel, JLabel.class)) {
			// Only labels with the vertical UI count, and each must report a preferred height
			// above its width.
			if (label.getUI() instanceof VerticalLabelUI) {
				Dimension size = label.getPreferredSize();
				assertTrue(size.height > size.width);
				verticalLabels++;
			}
		}
		assertEquals(1, verticalLabels);
		assertTrue(Gui.errors.isEmpty());
	}
}
