/*
 * Lets the user pick one of Constants.shadingNum colour palettes for contour plots, using a radio
 * button beside a preview strip of each palette. The chosen index lives in the static
 * cpShadingColorIndex, which other code reads, and is loaded from a default file when the class
 * loads. run queues setUp, which builds the buttons, preselects the current index and creates the
 * previews, then initComponents builds the frame, and start lays it out and shows it. OK stores
 * the selection, closes the window and repaints the options and CPLOM panels. Set as Default only
 * writes the file, and closing the window leaves the index unchanged.
 */
package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import ralvalor.util.Constants;

/**
 * 
 * Allows the user to choose shading for Contour Plot.
 * 
 */
public class ContourShadingChooser 
{
	/**
	 * Holds the palette index that "Set as Default" writes, one line, relative to the working
	 * directory.
	 */
	private static final File DEFAULT_FILE = new File("files/defaultShading.txt");
	
	/**
	 * Static, so the choice persists between dialogs. It starts from the default file, is read
	 * when a dialog opens and written only by OK.
	 */
	public static int cpShadingColorIndex = readDefaultIndex();// can be used outside class for color
	
	private JFrame frame;
	private JPanel mainPanel;
	private JPanel northPanel;
	private JPanel southPanel;
	
	private ButtonGroup buttonGroup;
	private JRadioButton[] colorPaletteRadioButtons;
	private JPanel[] colorPalettePanels;

	/**
	 * The index in the default file, or 0 when the file is missing or unreadable.
	 */
	private static int readDefaultIndex()
	{
		try
		{
			// Reads the whole file in the platform charset; trim strips the newline that Set as
			// Default writes, so "3\n" gives 3. The value is not range-checked, and setUp indexes
			// the radio buttons with it, so it must lie in 0..shadingNum-1.
			return Integer.parseInt(new String(Files.readAllBytes(DEFAULT_FILE.toPath())).trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	protected void run() 
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				setUp();
				start();
			}
		});
	}

	protected void setUp() 
	{
		// A fresh group is built for each dialog, so exactly one palette can be selected at a
		// time.
		buttonGroup = new ButtonGroup(); 
		colorPaletteRadioButtons = new JRadioButton[Constants.shadingNum];
		 
		for(int i = 0; i < colorPaletteRadioButtons.length; ++i)
		{
			colorPaletteRadioButtons[i] = new JRadioButton("");
			buttonGroup.add(colorPaletteRadioButtons[i]);
		}
		
		// Preselects the palette in current use.
		colorPaletteRadioButtons[cpShadingColorIndex].setSelected(true);
		colorPalettePanels = new JPanel[Constants.shadingNum];
		
		for(int i = 0; i < colorPalettePanels.length; ++i)
		{
			// Preview i is built with index i, so it shows the same palette that radio button i
			// selects.
			colorPalettePanels[i] = new PalettePanel(i);
			colorPalettePanels[i].setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
		}

		initComponents();
	}

	protected void start() 
	{
		addPanel();
		frame.setVisible(true);
	}

	protected void initComponents() 
	{
		int width = 400;
		int height = 400;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xLocation = (int) ((screenSize.getWidth() - width) * 0.5);
		int yLocation = (int) ((screenSize.getHeight() - height) * 0.5);

		frame = new JFrame("Contour Plot Shading - Color Chooser");
		frame.setSize(new Dimension(width, height));
		frame.setLocation(xLocation, yLocation);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		// Closing from the title bar runs the same close as OK but skips storing the selection.
		frame.addWindowListener(new WindowAdapter() {
			 // override close for extra measures on closing procedures
            public void windowClosing(WindowEvent we) { 
            	close(); 
            }
		});

		// set frame's layout...
		frame.getContentPane().setLayout(
				new TableLayout(new double[][]{{ 0, TableLayout.FILL, 0},
											   { 0, TableLayout.FILL, 0 }}));
	}

	protected void addPanel() 
	{
		mainPanel = new JPanel();

		// The palettes take 90% of the height and the buttons a fixed 30-pixel row.
		double mainLayout[][] = { { TableLayout.FILL }, 
				{ 0.90, 30 } };

		mainPanel.setLayout(new TableLayout(mainLayout));

		addNorthPanel();
		addSouthPanel();

		Container frameContainer = frame.getContentPane();
		frameContainer.setLayout(new BorderLayout());
		frameContainer.add(mainPanel, BorderLayout.CENTER);
	}
	
	protected void addNorthPanel()
	{
		northPanel = new JPanel();
		
		// Twelve rows alternate a 20-pixel gap with a 30-pixel slot, giving six slots at rows 1,
		// 3, ..., 11. The loop below puts palette i in row 2i+1, and the columns are the radio
		// button, a gap, the preview and a right margin.
		double northLayout[][] = { { 30, 20, TableLayout.FILL, 20 }, 
								   { 20, 30, 20, 30, 20, 30, 20, 30, 20, 30, 20, 30  } };
		
		northPanel.setLayout(new TableLayout(northLayout));
					
		for(int i = 0; i < colorPalettePanels.length; ++i)
		{
			northPanel.add(colorPaletteRadioButtons[i], "0," + (2 * i + 1));
			northPanel.add(colorPalettePanels[i], "2," + (2 * i + 1));
		}
		
		mainPanel.add(northPanel, "0,0");
	}
	
	protected void addSouthPanel()
	{
		southPanel = new JPanel();
		
		// Set as Default sits 140 pixels wide on the left and OK 80 pixels wide on the right, with
		// free space between.
		double southLayout[][] = { { 140, TableLayout.FILL, 80 }, { TableLayout.FILL } };
		
		southPanel.setLayout(new TableLayout(southLayout));
		
		JButton setAsDefaultButton = new JButton("Set as Default");
		
		setAsDefaultButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				try
				{
					// Overwrites the file with the selected index and a newline. The in-memory
					// index does not change, so the choice only applies the next time the class
					// loads. A write failure is printed and the dialog stays open.
					Files.write(DEFAULT_FILE.toPath(), (getSelectedIndex() + "\n").getBytes());
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		} );
		southPanel.add(setAsDefaultButton, "0,0");
		
		JButton okButton = new JButton("OK");
		
		okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				ContourShadingChooser.cpShadingColorIndex = getSelectedIndex();
				
				// The index is stored before the options panel and the contour plots repaint, so
				// the repaint uses the new shading.
				close();
				
				Ralvalor.getRalvalorInstance().repaintOptionsPanel();
				Ralvalor.getRalvalorInstance().repaintCplomPanel();
			}
		} );
		
		southPanel.add(okButton, "2,0");
		
		mainPanel.add(southPanel, "0,1");
	}
	
	/**
	 * Returns the first selected radio button's index, falling back to the current index if none
	 * is selected.
	 */
	private int getSelectedIndex()
	{
		for(int i = 0; i < colorPaletteRadioButtons.length; ++i)
		{
			if(colorPaletteRadioButtons[i].isSelected())
			{
				return i;
			}
		}
		return cpShadingColorIndex;
	}
	
	/**
	 * Closes and disposes of the frame
	 */
	private void close() 
	{
		// Hides the frame, then disposes it to release its native resources.
		frame.setVisible(false);
		frame.dispose();
	}
	
	private class PalettePanel extends JPanel
	{
		private int shadingIndex;
		
		public PalettePanel(int index)
		{
			super();
			this.shadingIndex = index;
		}

		public int getShadingIndex() 
		{
			return shadingIndex;
		}

		/**
		 * Repaints at once so the preview shows the new palette.
		 */
		public void setShadingIndex(int shadingIndex) 
		{
			this.shadingIndex = shadingIndex;
			repaint();
		}
	
		public void paint(Graphics g)
		{
			super.paint(g);
		}
		
		@Override
		protected void paintComponent(Graphics g) 
		{
			// The background fill is skipped because myPaint covers every pixel, and Swing paints
			// the grey border afterwards, on top of the bars.
			myPaint(g);
		}

		public void myPaint(Graphics g)
		{
			int width = this.getWidth();
			int height = this.getHeight();
			int binNum = Constants.contourNum;
			
			// Integer division floors the bar width, and the last bar takes the remainder. For a
			// width of 300 and contourNum of 7, bars 0 to 5 are each 42 wide, ending at 252, and
			// the last bar is 300 - 252 = 48 wide.
			int binWidth = (int)(1.0 * width / binNum);
		
			for(int j = 0; j < binNum - 1; j++)
			{
				g.setColor(Constants.getCPShadingColor(shadingIndex, j));
				
				g.fillRect(j * binWidth, 0, binWidth, height);
			}
			
			// The last bar ends exactly at the panel edge, so rounding leaves no unpainted strip.
			g.setColor(Constants.getCPShadingColor(shadingIndex, binNum - 1));
			g.fillRect((binNum - 1) * binWidth, 0, width - (binNum - 1) * binWidth, height);
			
		}
		
		@Override
		public String toString() 
		{
			return "shadingIndex = " + shadingIndex;
		}
		
		
	}
}
