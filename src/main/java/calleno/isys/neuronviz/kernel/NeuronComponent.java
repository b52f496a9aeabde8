/*
 * Draggable Swing box that draws one neuron: a yellow body with the neuron's name, a top bar
 * coloured from outputValue when activation display is on, an optional bias square, and a bottom
 * row of small squares, one per input value. Inputs are kept as two parallel lists, value and
 * source neuron at the same index, filled by addInputValue and emptied by clearInputList. Painting
 * orders the squares by the current x position of the source neurons. Dragging moves the box in
 * whole rasterSize steps and repaints the parent. Values are mapped to colours from red through
 * white to blue, clamped at -1 and 1.
 */
package calleno.isys.neuronviz.kernel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;

public class NeuronComponent extends JComponent implements MouseMotionListener,
	MouseListener {

	/**
	 * Both points are in this component's coordinates; startPoint is where the mouse was pressed
	 * and endPoint is reused for the snapped drag offset.
	 */
	private Point startPoint, endPoint;
	private int rasterSize = 20;
	private int activationSize = 10;

	private String neuronName;
	private double outputValue;
	
	private String biasName;
	private double biasValue;

	/**
	 * Index k of inputValueList belongs to the neuron at index k of inputNeuronList; addInputValue
	 * and clearInputList keep the two the same length.
	 */
	private Vector inputValueList;
	private Vector inputNeuronList;

	private boolean activationVisibility = false;
	private boolean biasVisibility = false;

	static final long serialVersionUID = 10009L;

	public NeuronComponent() {
		inputValueList = new Vector();
		inputNeuronList = new Vector();
		setLayout(null);
		addMouseMotionListener(this);
		addMouseListener(this);

		setPreferredSize(new Dimension(50, 50));

		setBounds(getLocation().x, getLocation().y, 50, 50);

		endPoint = startPoint = new Point(0, 0);
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// Line antialiasing
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		// Width needed for the input row: one square plus a 1 px gap per input, plus an edge, so 3
		// inputs give 3*11+1 = 34.
		int width = inputValueList.size() * (activationSize + 1) + 1;

		// The box only grows to fit more inputs; it never shrinks back when inputs are cleared.
		if (width > getBounds().width) {
			setBounds(getLocation().x, getLocation().y, width, getBounds().height);
		}

		g2d.setColor(new Color(250, 250, 100));
		g2d.fillRect(0, 0, getBounds().width, getBounds().height);

		g2d.setColor(new Color(0, 0, 0));
		g2d.fillRect(0, getBounds().height - (activationSize) - 2,
			getBounds().width, (activationSize * 2));

		g2d.setColor(new Color(0, 0, 0));
		g2d.drawRect(0, 0, getBounds().width - 1, getBounds().height - 1);

		g2d.drawString(neuronName, 5, 25);
		
		if(isActivationVisibility()){
			g2d.setColor(getNeuronColor());
		}
		else{
			g2d.setColor(Color.black);
		}
		// The top bar is 10 px high and shows the output colour, or black when activation display
		// is off.
		g2d.fillRect(1,1,getBounds().width-2,10);
		g2d.setColor(Color.black);
		g2d.drawRect(0,0,getBounds().width-1,10);
		
		if(isBiasVisibility()){
			g2d.setColor(getNeuronColor(getBiasValue()));
			g2d.fillRect(1,1,13,13);
			g2d.setColor(Color.black);
			g2d.drawRect(0,0,13,13);
		}
		

		// draw the input values ordered by the x position of their source neurons
		int xLocation = (getBounds().width - width) / 2;
		Object[] inputN = inputNeuronList.toArray();
		int tempX, inputCount = 0, i = 0;

		// Selection by x position: each pass picks the leftmost source neuron not yet drawn and
		// nulls its slot, so squares go left to right in screen order; on equal x the lower index
		// comes first.
		while (inputCount < inputN.length) {
			tempX = Integer.MAX_VALUE;
			i = -1;
			for (int j = 0; j < inputN.length; j++) {
				if (inputN[j] != null) {
					if (((NeuronComponent) inputN[j]).getX() < tempX) {
						tempX = ((NeuronComponent) inputN[j]).getX();
						i = j;
					}
				}
			}

			inputN[i] = null;
			inputCount++;

			// An index with no entry in inputValueList raises ArrayIndexOutOfBoundsException, and
			// that square is skipped.
			try {
				g2d.setColor(getNeuronColor(((Double) inputValueList.get(i)).
					doubleValue()));
				// The square's x is its rank times 11 plus the centring offset plus 1: with offset
				// 8, the second square starts at 1*11+8+1 = 20.
				g2d.fillRect( (inputCount - 1) * (activationSize + 1) + xLocation +
					1, getBounds().height - activationSize - 1, activationSize,
					activationSize);
			} catch (ArrayIndexOutOfBoundsException e) {}
		}
	}

	/**
	 * Getting the color of Neuron
	 * Value between 0 and 1 results in a color between white and blue
	 * Value between -1 and 0 results in a color between white and red
	 */
	private Color getNeuronColor() {
		return getNeuronColor(outputValue);
	}
	
	/**
	 * Scales to -255..255: 0.5 gives 127 and Color(128,128,255), a light blue; -0.5 gives
	 * (255,128,128), a light red; 2.0 is clamped to pure blue (0,0,255).
	 */
	private Color getNeuronColor(double output){
		int color = (int) (255 * output);

		if (color > 255) {
			color = 255;
		}

		if (color < -255) {
			color = -255;
		}
		
		Color c;

		if (color < 0) {
			c = new Color(255, 255 + color, 255 + color);
		} else {
			c = new Color(255 - color, 255 - color,255);
		}
		
		return c;
	}

	public void clearInputList() {
		inputValueList.clear();
		inputNeuronList.clear();
	}

	public void addInputValue(double value, NeuronComponent n) {
		inputValueList.add(new Double(value));
		inputNeuronList.add(n);
	}

	/**
	 * The event point is relative to the box, which has already moved, so subtracting the press
	 * point gives the offset since the last move.
	 */
	public void mouseDragged(MouseEvent e) {
		e.consume();
		endPoint = e.getPoint();

		endPoint.x -= startPoint.x;
		endPoint.y -= startPoint.y;

		// adaption to the raster
		endPoint.x = Math.round(endPoint.x / rasterSize) * rasterSize;
		endPoint.y = Math.round(endPoint.y / rasterSize) * rasterSize;

		setLocation(getX() + endPoint.x, getY() + endPoint.y);

		// The parent is repainted, not only this box, so anything it draws around the neurons
		// follows the move.
		getParent().repaint();
	}

	public void mouseMoved(MouseEvent e) {}

	public void mouseClicked(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {
		e.consume();
		startPoint = e.getPoint();
	}

	public void mouseReleased(MouseEvent e) {
		e.consume();
		// Resets both points so the next drag starts from a fresh press point.
		endPoint = startPoint = new Point(0, 0);
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public String getNeuronName() {
		return neuronName;
	}

	public void setNeuronName(String neuronName) {
		this.neuronName = neuronName;
	}

	public int getRasterSize() {
		return rasterSize;
	}

	public void setRasterSize(int rasterSize) {
		this.rasterSize = rasterSize;
	}

	public double getOutputValue() {
		return outputValue;
	}

	public void setOutputValue(double outputValue) {
		this.outputValue = outputValue;
	}

	public boolean isActivationVisibility() {
		return activationVisibility;
	}

	public void setActivationVisibility(boolean activationVisibility) {
		this.activationVisibility = activationVisibility;
	}

	public String getBiasName() {
		return biasName;
	}

	public void setBiasName(String biasName) {
		this.biasName = biasName;
	}

	public double getBiasValue() {
		return biasValue;
	}

	public void setBiasValue(double biasValue) {
		this.biasValue = biasValue;
	}

	public boolean isBiasVisibility() {
		return biasVisibility;
	}

	public void setBiasVisibility(boolean biasVisibility) {
		this.biasVisibility = biasVisibility;
	}
}
