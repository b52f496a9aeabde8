/*
 * Control panel whose widgets depend on the streamer's mode when the panel is built. In FILE_MODE
 * it shows a speed spinner, a position slider and prev, play/stop and next buttons. The play
 * button's action command also records whether streaming is running. The slider maps the lines
 * after endOfDescription onto 0..1000: moving it while stopped seeks the FileInputStreamer. Step
 * buttons and channelReceived move the slider back in line with the stream, and sliderAltered
 * keeps those moves from being read as seeks. In PIPE_MODE only an interval spinner appears, and
 * it feeds setNotifyIntervall. Any other mode leaves the panel empty and every widget field null.
 */
package calleno.isys.neuronviz.kernel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import calleno.isys.neuronviz.streamer.FileInputStreamer;
import calleno.isys.neuronviz.streamer.StandardInputStreamer;

public class StreamController extends JPanel implements ActionListener,
	ChangeListener, ParseListener {

	private DataStreamer dataStreamer;
	private String libDir;
	/**
	 * Starts at 150 and changes only through the speed spinner; the initial 95 percent maps to the
	 * same 150 ms (3000 - 30*95).
	 */
	private int streamingSpeed = 150; //ThreadSleep in ms
	//variables for streaming
	private JButton startNStopStreaming;
	private JButton nextStreamingStep;
	private JButton prevStreamingStep;
	private JSlider streamPosition;
	private JSpinner speedControl;
	private JSpinner intervallControll;

	//set when the slider is moved by the program, so the change is not taken as a jump request
	private boolean sliderAltered;

	public StreamController(DataStreamer ds, String libDir) {
		this.sliderAltered = false;
		this.dataStreamer = ds;
		this.libDir = libDir;
		System.err.println(libDir);

		if (this.dataStreamer.getStreamingMode() == DataStreamer.FILE_MODE) {
			this.setLayout(new BorderLayout());

			Border empty = BorderFactory.createEmptyBorder(5, 5, 5, 5);

			this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
				createTitledBorder("Streaming Control"),
				empty));

			speedControl = new JSpinner();
			// The listener is added after setModel, so the initial value fires no change event and
			// the streamer keeps its own pause until the user changes the spinner.
			SpinnerNumberModel model = new SpinnerNumberModel(95, 1, 100, 1);
			speedControl.setModel(model);
			speedControl.addChangeListener(this);

			JLabel speedControlLabel = new JLabel(" Streaming Speed in percent");

			JPanel speedBox = new JPanel();
			speedBox.setLayout(new FlowLayout());
			speedBox.add(speedControl);
			speedBox.add(speedControlLabel);

			this.add(BorderLayout.NORTH, speedBox);

			JPanel streamControllBox = new JPanel();
			streamControllBox.setLayout(new BorderLayout());

			// Range 0..1000, used only as a fraction of the lines after the description, not as a
			// line number.
			streamPosition = new JSlider(JSlider.HORIZONTAL, 0, 1000, 0);
			streamPosition.setMajorTickSpacing(100);
			streamPosition.setMinorTickSpacing(20);
			streamPosition.setPaintTicks(true);
			streamPosition.setPaintLabels(false);
			//deactivate slider (enabled while streaming is stopped)
			streamPosition.setEnabled(false);
			streamPosition.addChangeListener(this);

			streamControllBox.add(BorderLayout.NORTH, streamPosition);

			JPanel streamControlButtons = new JPanel();
			streamControlButtons.setLayout(new FlowLayout(
				FlowLayout.CENTER));

			startNStopStreaming = new JButton();
			startNStopStreaming.setIcon(new ImageIcon(libDir + "/b_play.png"));
			startNStopStreaming.setActionCommand("start_streaming");
			startNStopStreaming.addActionListener(this);

			nextStreamingStep = new JButton();
			nextStreamingStep.setIcon(new ImageIcon(libDir + "/b_next.png"));
			nextStreamingStep.setActionCommand("next_step");
			nextStreamingStep.addActionListener(this);

			prevStreamingStep = new JButton();
			prevStreamingStep.setIcon(new ImageIcon(libDir + "/b_prev.png"));
			prevStreamingStep.setActionCommand("prev_step");
			prevStreamingStep.addActionListener(this);

			streamControlButtons.add(prevStreamingStep);
			streamControlButtons.add(startNStopStreaming);
			streamControlButtons.add(nextStreamingStep);

			streamControllBox.add(BorderLayout.SOUTH, streamControlButtons);

			this.add(BorderLayout.SOUTH, streamControllBox);
		} else if (this.dataStreamer.getStreamingMode() ==
			DataStreamer.PIPE_MODE) {
			this.setLayout(new BorderLayout());

			intervallControll = new JSpinner();
			// Starts at 1, which matches DataStreamer's default interval of delivering every line.
			SpinnerNumberModel model = new SpinnerNumberModel(1,1,100,1);
			intervallControll.setModel(model);
			intervallControll.addChangeListener(this);

			JLabel intervallControllLabel = new JLabel(
				" Redraw intervall of the net");

			JPanel intervallBox = new JPanel();
			intervallBox.setLayout(new FlowLayout());
			intervallBox.add(intervallControll);
			intervallBox.add(intervallControllLabel);

			this.add(BorderLayout.NORTH, intervallBox);
		}
	}

	public void actionPerformed(ActionEvent ae) {
		// The action command is flipped first, so stateChanged and channelReceived see
		// "stop_streaming" while the thread runs.
		if (ae.getActionCommand().equals("start_streaming")) {
			this.startNStopStreaming.setActionCommand("stop_streaming");
			startNStopStreaming.setIcon(new ImageIcon(libDir + "/b_stop.png"));
			this.dataStreamer.startStreaming(this.streamingSpeed);
			this.streamPosition.setEnabled(false);
		} else if (ae.getActionCommand().equals("stop_streaming")) {
			this.startNStopStreaming.setActionCommand("start_streaming");
			startNStopStreaming.setIcon(new ImageIcon(libDir + "/b_play.png"));
			this.dataStreamer.stopStreaming();
			this.streamPosition.setEnabled(true);
		} else if (ae.getActionCommand().equals("next_step")) {
			// Reads one line directly on the calling thread, outside the streaming loop.
			this.dataStreamer.readDataLine();
			double lineNum = ( (FileInputStreamer) this.dataStreamer).
				getLineNum();
			double endDesc = this.dataStreamer.getEndOfDescription();
			double actLine = this.dataStreamer.getActualLine();
			double sliderRelativeStep = this.streamPosition.getMaximum() /
				(lineNum - endDesc);

			//setting of the slider;
			sliderAltered = true;
			// While still inside the description lines, the slider is left where it is.
			if (actLine - endDesc > 0) {
				streamPosition.setValue( (int) ( (actLine - endDesc) *
					sliderRelativeStep));
			}
			// cleared here too, as an unchanged value fires no change event
			sliderAltered = false;

			//end of the stream reached: stop streaming
			if (streamPosition.getValue() >= streamPosition.getMaximum()) {
				this.startNStopStreaming.setActionCommand("start_streaming");
				startNStopStreaming.setIcon(new ImageIcon(libDir +
					"/b_play.png"));
				this.dataStreamer.stopStreaming();
				this.streamPosition.setEnabled(true);
			}
		} else if (ae.getActionCommand().equals("prev_step")) {
			( (FileInputStreamer) this.dataStreamer).gotoDataLine(this.
				dataStreamer.getActualLine() - 1);

			double lineNum = ( (FileInputStreamer) this.dataStreamer).
				getLineNum();
			double endDesc = this.dataStreamer.getEndOfDescription();
			double actLine = this.dataStreamer.getActualLine();
			double sliderRelativeStep = this.streamPosition.getMaximum() /
				(lineNum - endDesc);

			//setting of the slider;
			sliderAltered = true;
			if (actLine - endDesc > 0) {
				streamPosition.setValue( (int) ( (actLine - endDesc) *
					sliderRelativeStep));
			}
			// cleared here too, as an unchanged value fires no change event
			sliderAltered = false;

			//end of the stream reached: stop streaming
			if (streamPosition.getValue() >= streamPosition.getMaximum()) {
				this.startNStopStreaming.setActionCommand("start_streaming");
				startNStopStreaming.setIcon(new ImageIcon(libDir +
					"/b_play.png"));
				this.dataStreamer.stopStreaming();
				this.streamPosition.setEnabled(true);
			}
		}
	}

	public void stateChanged(ChangeEvent ce) {
		//From Controll Slider
		if (ce.getSource() == this.streamPosition && !streamPosition.
			getValueIsAdjusting()) {

			// Seeks only while stopped (the button shows "start_streaming") and only for moves
			// made by the user.
			if (this.startNStopStreaming.getActionCommand().equals(
				"start_streaming") && !sliderAltered) {
				int sliderValue = streamPosition.getValue();
				double lineNum = ( (FileInputStreamer) this.dataStreamer).
					getLineNum();
				double endDesc = this.dataStreamer.getEndOfDescription();

				//lines per slider step
				double procentSteps = (lineNum - endDesc) /
					streamPosition.getMaximum();

				( (FileInputStreamer) this.dataStreamer).gotoDataLine( (int) Math.round(
					endDesc + sliderValue * procentSteps));
			}
			// Cleared after any completed slider change, so the next change made by the user is
			// read as a seek.
			sliderAltered = false;
		}
		//From Speed Controll
		else if (ce.getSource() == this.speedControl) {
			// Maps percent to pause: 1% gives 2970 ms, 95% gives 150 ms and 100% gives 0 ms.
			this.streamingSpeed = 3000 - (30 * ( (Integer) speedControl.
				getValue()).intValue());
			this.dataStreamer.setThreadPause(this.streamingSpeed);
		}
		else if (ce.getSource() == this.intervallControll) {
			int intervall = ( (Integer) intervallControll.getValue()).intValue();
			((StandardInputStreamer) this.dataStreamer).setNotifyIntervall(intervall);
		}
	}

	public void createNeuralNet(ParseEvent pe) {
	}

	public void createLayer(ParseEvent pe) {
	}

	public void createNeuron(ParseEvent pe) {
	}

	public void createConnection(ParseEvent pe) {
	}

	public void descriptionTerminated(ParseEvent pe) {
	}

	public void unknownCommand(ParseEvent pe) {
	}

	public void channelReceived(ParseEvent pe) {
		// The slider and buttons exist only in FILE_MODE, so other modes return before touching
		// them.
		if (this.dataStreamer.getStreamingMode() != DataStreamer.FILE_MODE) {
			return;
		}

		// Only while streaming runs; in that state stateChanged ignores slider changes, so no
		// sliderAltered guard is needed here.
		if (this.startNStopStreaming.getActionCommand().equals(
			"stop_streaming")) {

			double lineNum = ( (FileInputStreamer) this.dataStreamer).
				getLineNum();
			double endDesc = this.dataStreamer.getEndOfDescription();
			double actLine = this.dataStreamer.getActualLine();
			double sliderRelativeStep = this.streamPosition.getMaximum() /
				(lineNum - endDesc);

			//setting of the slider;
			if (actLine - endDesc > 0) {
				streamPosition.setValue( (int) ( (actLine - endDesc) *
					sliderRelativeStep));
			}

			//end of the stream reached: stop streaming
			if (streamPosition.getValue() >= streamPosition.getMaximum()) {
				this.startNStopStreaming.setActionCommand("start_streaming");
				startNStopStreaming.setIcon(new ImageIcon(libDir +
					"/b_play.png"));
				this.dataStreamer.stopStreaming();
				this.streamPosition.setEnabled(true);
			}
		}
	}

	public void quitReceived(ParseEvent pe) {
	}
}
