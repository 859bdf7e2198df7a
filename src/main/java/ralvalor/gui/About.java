/*
 * Builds and shows a small window, centred on the screen, with a logo image, four lines of centred
 * text and an OK button that disposes it. run queues setUp and start on the Swing event thread;
 * setUp creates the frame in initComponents, and start then fills it through addPanel and shows
 * it, so the frame must exist before addPanel runs. addPanel splits mainPanel into four rows, and
 * the three add methods fill rows 0, 1 and 3, leaving row 2 as a spacer.
 */
package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * 
 * About dialog. It shows the version number, current date, and copyright
 * information. 
 * 
 */
public class About 
{
	/**
	 * Created in initComponents; addPanel fills its content pane and the OK listener disposes it.
	 */
	private JFrame frame;
	private JPanel mainPanel;

	/**
	 * Setup and display are deferred to the event dispatch thread, where Swing components are
	 * meant to be built and changed.
	 */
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

	protected void setUp() {
		initComponents();
	}

	protected void start() {
		addPanel();
		frame.setVisible(true);
	}

	/**
	 * Centres the window by halving the free space, e.g. on a 1920x1080 screen x = (1920 - 350) *
	 * 0.5 = 785 and y = (1080 - 300) * 0.5 = 390.
	 */
	protected void initComponents() {
		int width = 350;
		int height = 300;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xLocation = (int) ((screenSize.getWidth() - width) * 0.5);
		int yLocation = (int) ((screenSize.getHeight() - height) * 0.5);

		frame = new JFrame("About Ralvalor");
		frame.setSize(new Dimension(width, height));
		frame.setLocation(xLocation, yLocation);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// set frame's layout...
		frame.getContentPane().setLayout(
				new TableLayout(new double[][] {
						{ 0, TableLayout.FILL, 0 },
						{ 0, TableLayout.FILL, 0 }, }));
	}

	protected void addPanel() 
	{
		mainPanel = new JPanel();

		mainPanel.setBackground(Color.WHITE);

		// Row sizes below 1 are fractions of the panel height: 56% for the logo, 30% for the text,
		// a 4% spacer, and 10% for the OK button.
		double mainLayout[][] = { { TableLayout.FILL }, 
				{ 0.56, 0.30, 0.04, 0.10} };

		mainPanel.setLayout(new TableLayout(mainLayout));

		addLogo();
		addText();
		addOKButton();

		// The TableLayout that initComponents set on the content pane is replaced here by a
		// BorderLayout, so mainPanel fills the whole pane.
		Container frameContainer = frame.getContentPane();
		frameContainer.setLayout(new BorderLayout());
		frameContainer.add(mainPanel, BorderLayout.CENTER);
	}
	
	protected void addLogo() 
	{
		BufferedImage image = null;

		try 
		{
			// The relative path is resolved against the process working directory.
			image = ImageIO.read(new File("images/logo.png")); // logo image
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// If the read failed, the stack trace has been printed, image is still null, and the panel
		// is added anyway.
		ImagePanel imagePanel = new ImagePanel(image);
		
		mainPanel.add(imagePanel, "0,0");
	}
	
	protected void addText() 
	{
		JPanel textPanel = new JPanel();
		
		// Four equal rows, one per label, filled top to bottom by cell "0,n".
		double textLayout[][] = { { TableLayout.FILL }, 
								{ 0.25, 0.25, 0.25, 0.25 } };
		textPanel.setLayout(new TableLayout(textLayout));
		
		textPanel.setBackground(Color.WHITE);
		
		JLabel versionLabel = new JLabel("Version 2.5");
		versionLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		textPanel.add(versionLabel, "0,0");
		
		// The date is taken when the dialog is built, so it shows the day the window was opened.
		JLabel builtLabel = new JLabel("Built on " + getCurrentDate());
		builtLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		builtLabel.setHorizontalAlignment(SwingConstants.CENTER);
		textPanel.add(builtLabel, "0,1");
		
		JLabel jdkLabel = new JLabel("JDK SE 7u2");
		jdkLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		jdkLabel.setHorizontalAlignment(SwingConstants.CENTER);
		textPanel.add(jdkLabel, "0,2");
		
		JLabel copyrightLabel = new JLabel("Copyright \u00a9 2011-2012. All rights reserved.");
		copyrightLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		copyrightLabel.setForeground(Color.LIGHT_GRAY);
		copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		textPanel.add(copyrightLabel, "0,3");
		
		mainPanel.add(textPanel, "0,1");
	}
	
	protected void addOKButton()
	{
		JPanel buttonPanel = new JPanel();
		
		// The 40/20/40 column split centres the button in a middle column that is one fifth of the
		// width.
		double buttonLayout[][] = { { 0.4, 0.2, 0.4}, { TableLayout.FILL } };
		buttonPanel.setLayout(new TableLayout(buttonLayout));
		
		buttonPanel.setBackground(Color.WHITE);
		
		JButton okButton = new JButton("OK");
		
		okButton.setSize(100, 30);
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				// Disposing releases the window; pressing OK does not keep any state in About
				// itself.
				frame.dispose();
			}
			
		} );
				
		buttonPanel.add(okButton, "1,0");
		
		mainPanel.add(buttonPanel, "0,3");
	}

	private String getCurrentDate() 
	{
		// Formats the local date as a four-digit year, two-digit month and two-digit day,
		// separated by slashes, in the default time zone.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		
		return dateFormat.format(date);
	}
	
	class ImagePanel extends JPanel 
	{
		BufferedImage image = null;

		ImagePanel(BufferedImage image) 
		{
			this.image = image;
			this.setBackground(Color.WHITE);
		}

		protected void paintComponent(Graphics g) 
		{
			super.paintComponent(g);
			// Draws the image unscaled at the top-left corner, so an image larger than the logo
			// cell is clipped.
			g.drawImage(image, 0, 0, this);
		}
	}
}
