/*
 * Top-level 600x400 window titled "Neuron Visualizer" with a BorderLayout content pane; closing it
 * exits the JVM, and NeuronViz fills its centre and south areas.
 */
package calleno.isys.neuronviz.app;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class NeuronVizFrame extends JFrame {
	private String frameTitle;
	private java.awt.Dimension frameDimension;

	public NeuronVizFrame() {
		frameTitle = "Neuron Visualizer";
		frameDimension = new Dimension(600, 400);

		this.setTitle(frameTitle);
		this.setSize(frameDimension);

		this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		this.getContentPane().setLayout(new BorderLayout());
	}
}
