package calleno.isys.neuronviz.kernel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * <p> SynapseComponent </p>
 * <p> displays the synapse with a colored bar visualizing the actual synapse weights </p>
 *
 */

public class SynapseComponent extends JComponent{

	/**
	 * serialVersion of the class
	 */
	static final long serialVersionUID = 10008L;

	/**
	 * holding the synapse displays name
	 */
	private String synapseName;

	/**
	 * holding the synapse displays output value
	 */
	private double outputValue;

	/**
	 * holding list of all connected synapse input values
	 */
	private Vector inputValueList;

	/**
	 * holding list of all connected input neurons
	 */
	private Vector inputNeuronList;


	/**
	 * indicates if the activation display is visible during computing
	 */
	private boolean activationVisibility;


	/**
	 * Constructor
	 */
	public SynapseComponent() {

		super();
		inputValueList = new Vector();
		inputNeuronList = new Vector();
		activationVisibility = false;
		setLayout(null);
		setPreferredSize(new Dimension(600,20));
		setBounds(this.getLocation().x ,this.getLocation().y , 600+1, 20+1);
	}


	/**
	 * repaint the component
	 */
	@Override
	public void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D)g;

		//render values smooth
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Object[] neuronList  = inputNeuronList.toArray();

		// Values and neurons are added in pairs; if fewer values than neurons exist, nothing is
		// drawn.
		if (inputValueList.size() < neuronList.length) return;

		//draw the input values ordered by the x position of their neurons
		for (int i = 0; i < neuronList.length; i++) {
			int min= Integer.MAX_VALUE;
			int minindex = -1;

			for (int z = 0; z < neuronList.length; z++) {
				if (neuronList[z] != null) {
					if (((SynapseComponent)neuronList[z]).getX() < min) {
						min = ((SynapseComponent)neuronList[z]).getX();
						minindex = z;
					}
				}
			}
			// If every remaining entry is null, minindex stays -1 and this assignment throws.
			neuronList[minindex] = null;

			try {
				g2.setColor(getSynapseColor((Double)inputValueList.get(minindex)));
				// Each square is 19 pixels wide with a 1-pixel gap, so 30 inputs fill the
				// 600-pixel preferred width.
				g2.fillRect(1+i*20, 1, 19, 19);
			} catch (ArrayIndexOutOfBoundsException ex) {}
		}

	}


	/**
	 * computes the synapses color
	 */
	private Color getSynapseColor(double outputValue) {

		// Values are scaled by 255 and clamped to ±767 (±3.0). Zero is white; positive fades
		// through yellow to red, e.g. 2.0 gives 510 and color (255,128,0); negative fades through
		// green to blue.
		int colorOffset = (int)(outputValue*255);
		Color synapseColor;

		if (colorOffset>511+256) {
			colorOffset = 511+256;
		}

		if (colorOffset<-511-256) {
			colorOffset = -511-256;
		}

		if (colorOffset <-511) {
			// At -767 the green part is 0, giving pure blue; at -512 it is 255.
			synapseColor = new Color(0, 511+256+colorOffset, 255);
		} else if (colorOffset < -255) {
			synapseColor = new Color(0, 255, -256-colorOffset);
		} else if (colorOffset < 0) {
			synapseColor = new Color(255+colorOffset, 255, 255+colorOffset);
		} else if (colorOffset > 255) {
			synapseColor = new Color(255, 511-128-colorOffset/2, 0);
		} else {
			synapseColor = new Color(255, 255, 255-colorOffset);
		}

		return  synapseColor;
	}


	public void clearInputList() {
		inputValueList.clear();
		inputNeuronList.clear();
	}


	public void addInputValue(double inputValue, SynapseComponent inputNeuron) {
		inputValueList.add(new Double(inputValue));
		inputNeuronList.add(inputNeuron);
	}


	public String getSynapseName() {
		return synapseName;
	}


	public void setSynapseName(String synapseName) {
		this.synapseName = synapseName;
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


}
