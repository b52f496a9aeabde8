/*
 * Builds the whole application and wires it together. It creates two visualizers under a
 * VizManager and picks a DataStreamer from the arguments: with one argument it reads standard
 * input, with two it reads the file named in args[1]. Data then flows from the streamer to the
 * StreamParser, and on to the visualizers and the StreamController. It then shows the frame with
 * the visualizers in the centre and the controller below. Only a standard-input source is started
 * here, with a 1 ms pause; other sources are left for the controller panel to start.
 */
package calleno.isys.neuronviz.app;

import java.awt.BorderLayout;
import java.io.FileNotFoundException;

import sun.misc.Signal;
import sun.misc.SignalHandler;

import calleno.isys.neuronviz.kernel.DataStreamer;
import calleno.isys.neuronviz.kernel.StreamController;
import calleno.isys.neuronviz.kernel.StreamParser;
import calleno.isys.neuronviz.kernel.VizManager;
import calleno.isys.neuronviz.streamer.FileInputStreamer;
import calleno.isys.neuronviz.streamer.StandardInputStreamer;
import calleno.isys.neuronviz.viz.MatrixView;
import calleno.isys.neuronviz.viz.NetVisualizer;

public class NeuronViz {

	public NeuronViz(String[] args) {
		VizManager vm = new VizManager();

		NetVisualizer visualizer = new NetVisualizer();
		MatrixView matrixView = new MatrixView();

		// add all possible vizualizers to the manager
		vm.addVizPanel(visualizer);
		vm.addVizPanel(matrixView);

		StreamParser sp = new StreamParser();
		DataStreamer ds = null;

		// args[0] is needed as the library directory for StreamController, so running without
		// arguments ends with status 1.
		if (args.length == 0) {
			System.err.println("provide lib path!");
			System.exit(1);
		} else if (args.length == 1) {
			ds = new StandardInputStreamer();
		} else {
			try {
				System.err.println("test");
				ds = new FileInputStreamer(args[1]);
			} catch (FileNotFoundException e) {
				System.out.println(
					"The specified file was not found. Programm will terminate.");
				e.printStackTrace();
				System.exit(1);
			}
		}

		// ds is non-null here, because every branch that leaves it null has already called
		// System.exit.
		StreamController spPanel = new StreamController(ds, args[0]);

		// Registering the parser makes the streamer call its streamingMode at once with the
		// current mode.
		ds.addDataListener(sp);

		sp.addParseListener(visualizer);
		sp.addParseListener(matrixView);
		sp.addParseListener(spPanel);

		visualizer.setDataStreamer(ds);
		matrixView.setDataStreamer(ds);

		NeuronVizFrame f = new NeuronVizFrame();

		f.getContentPane().add(BorderLayout.CENTER, vm.getManagerPanel());
		f.getContentPane().add(BorderLayout.SOUTH, spPanel);

		f.setVisible(true);

		// Starting here, only after the frame is visible, means no line can reach the listeners
		// before the window exists.
		if (ds instanceof StandardInputStreamer) {
			ds.startStreaming(1);
		}
	}

	/**
	 * @param args args[0]: LibDir
	 *             args[1]: path of the input file (optional, otherwise standard input is read)
	 */
	public static void main(String[] args) {
		// The installed handler does nothing, so an INT signal no longer ends the process and the
		// window's close button becomes the way to exit.
		sun.misc.Signal.handle(new Signal("INT"),
			new SignalHandler() {

				public void handle(Signal sig) {
					// empty body, so strg+c is ignored
				}
			}

		);

		new NeuronViz(args);
	}
}
