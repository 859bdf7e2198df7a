/*
 * Shows a centred Preferences window that edits the error bar percentage and the family and size
 * of the plot font. run queues setUp and then start on the event thread; setUp creates the frame,
 * which start fills and shows. The font controls only update a preview label. OK writes both
 * values into Session and Constants, closes the window and redraws the plots. Cancel, or closing
 * the window, disposes of it without applying anything.
 */
package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ralvalor.data.Session;
import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
 * 
 * Preferences window. It edits the error bar percentage and the plot font; OK applies them,
 * Cancel closes without change.
 * 
 */
public class Preferences 
{
	/**
	 * The frame is created in initComponents, so addPanel and the button listeners need setUp to
	 * have run first.
	 */
	private JFrame frame;
	private JPanel mainPanel;

	JSpinner percentageSpinner;
	JComboBox fontFamilyComboBox;
	JSpinner fontSizeSpinner;
	JLabel fontLabel;
	JButton okButton;
	JButton cancelButton;

	protected void run() 
	{
		// Building and showing the window on the event thread lets run be called from any thread.
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				setUp();
				start();
			}
		});
	}

	protected void setUp() {
		initComponents();
	}

	protected void start() {
		addPanel();
		frame.setVisible(true);
	}

	/**
	 * Centres the window on the screen.
	 */
	protected void initComponents() {
		int width = 400;
		int height = 200;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centring example: on a 1920 x 1080 screen, x = (1920 - 400) * 0.5 = 760 and y = (1080 -
		// 200) * 0.5 = 440.
		int xLocation = (int) ((screenSize.getWidth() - width) * 0.5);
		int yLocation = (int) ((screenSize.getHeight() - height) * 0.5);

		frame = new JFrame("Preferences");
		frame.setSize(new Dimension(width, height));
		frame.setLocation(xLocation, yLocation);
		// Closing the window disposes of it just as Cancel does, and nothing is saved.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	protected void addPanel() 
	{
		mainPanel = new JPanel();

		// Rows: error bar percentage, plot font family, font size, the chosen font, buttons.
		double mainLayout[][] = { { 10, 150, TableLayout.FILL, 10 }, 
				{ 10, 25, 25, 25, 25, TableLayout.FILL, 30, 10 } };
		mainPanel.setLayout(new TableLayout(mainLayout));

		mainPanel.add(new JLabel("Error bar percentage"), "1,1");
		// The range is 1 to 99 in steps of 1, starting from the session value. SpinnerNumberModel
		// throws IllegalArgumentException if that value lies outside the range.
		percentageSpinner = new JSpinner(new SpinnerNumberModel(Session.getErrorBarPercentage(), 1, 99, 1));
		mainPanel.add(percentageSpinner, "2,1");

		mainPanel.add(new JLabel("Plot font"), "1,2");
		// The list offers every font family installed on the local system, and the current plot
		// font's family is preselected.
		fontFamilyComboBox = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		fontFamilyComboBox.setSelectedItem(Constants.PLOT_FONT.getFamily());
		mainPanel.add(fontFamilyComboBox, "2,2");

		mainPanel.add(new JLabel("Plot font size"), "1,3");
		// The font size is limited to 6 to 40 points, starting from the current size.
		fontSizeSpinner = new JSpinner(new SpinnerNumberModel(Constants.PLOT_FONT.getSize(), 6, 40, 1));
		mainPanel.add(fontSizeSpinner, "2,3");

		fontLabel = new JLabel(Util.fontToString(Constants.PLOT_FONT));
		mainPanel.add(fontLabel, "1,4,2,4");
		// Both listeners only refresh the preview label. Nothing reaches Constants until OK is
		// pressed.
		fontFamilyComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				fontLabel.setText(Util.fontToString(getChosenFont()));
			}
		});
		fontSizeSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent) {
				fontLabel.setText(Util.fontToString(getChosenFont()));
			}
		});

		addButtons();

		Container frameContainer = frame.getContentPane();
		frameContainer.setLayout(new BorderLayout());
		frameContainer.add(mainPanel, BorderLayout.CENTER);
	}

	protected void addButtons()
	{
		JPanel buttonPanel = new JPanel();
		// The fill column pushes Cancel and OK to the right edge, with a 10 px gap between them.
		double buttonLayout[][] = { { TableLayout.FILL, 90, 10, 90 }, { TableLayout.FILL } };
		buttonPanel.setLayout(new TableLayout(buttonLayout));

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				frame.dispose();
			}
		});
		buttonPanel.add(cancelButton, "1,0");

		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// The cast holds because a SpinnerNumberModel built from int values yields Integer
				// values. updatePlots runs last, so the plots redraw with the new percentage and
				// font.
				Session.setErrorBarPercentage((Integer) percentageSpinner.getValue());
				Constants.setPlotFont(getChosenFont());
				frame.dispose();
				Ralvalor.getRalvalorInstance().updatePlots();
			}
		});
		buttonPanel.add(okButton, "3,0");

		mainPanel.add(buttonPanel, "1,6,2,6");
	}

	/**
	 * The chosen family and size, in the style of the current plot font.
	 */
	private Font getChosenFont()
	{
		// Only the family and size can change here; the style is carried over from the current
		// plot font.
		return new Font((String) fontFamilyComboBox.getSelectedItem(), Constants.PLOT_FONT.getStyle(),
				(Integer) fontSizeSpinner.getValue());
	}
}
