/*
 * Drives a StreamController through its own Swing widgets over the example file, with the streamer
 * feeding a parser that reports to both a RecordingListener and the controller. Buttons are found
 * by action command and the slider and spinner by type, then clicked or set. The tests check the
 * streamer's line position, the last recorded event and the slider value, which spreads the lines
 * after the 17-line description over 0 to 1000.
 */
package calleno.isys.neuronviz.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import calleno.isys.neuronviz.streamer.FileInputStreamer;

class StreamControllerTest {
	private List<String> file;
	private FileInputStreamer streamer;
	private RecordingListener events;
	private StreamController controller;

	@BeforeEach
	void setUp() throws Exception {
		file = Files.readAllLines(Paths.get("examples/xor.net"));
		streamer = new FileInputStreamer("examples/xor.net");
		StreamParser parser = new StreamParser();
		controller = new StreamController(streamer, "lib");
		streamer.addDataListener(parser);
		events = new RecordingListener();
		parser.addParseListener(events);
		parser.addParseListener(controller);
	}

	/**
	 * Searches the component tree depth first and returns the first match; a non-null command is
	 * only compared after a cast to JButton, so pass one only when looking for buttons.
	 */
	private <T extends Component> T find(Container parent, Class<T> type, String command) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c) && (command == null || ((JButton) c).getActionCommand().equals(command))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, command);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void nextButtonStepsOneLineAndMovesTheSlider() {
		JButton next = find(controller, JButton.class, "next_step");
		for (int i = 0; i < 19; i++) {
			next.doClick(0);
		}

		assertEquals(19, streamer.getActualLine());
		assertEquals("7 " + file.get(18), events.lines.lastElement());
		// Nineteen steps leave two lines past the description, so the slider stands at 2 * 1000 /
		// (lines - 17); with 27 lines that would be 200.
		assertEquals((19 - 17) * 1000 / (file.size() - 17), find(controller, JSlider.class, null).getValue());
	}

	@Test
	void playbackStopsAtTheLastLineAndTurnsTheButtonBackToPlay() throws Exception {
		find(controller, JSpinner.class, null).setValue(100);
		JButton play = find(controller, JButton.class, "start_streaming");
		play.doClick(0);
		assertEquals("stop_streaming", play.getActionCommand());

		// Polls every 10 ms for at most five seconds until the streamer has stopped and reached
		// the last line, so a stuck playback fails the assertions below instead of hanging the
		// test.
		long end = System.currentTimeMillis() + 5000;
		while ((streamer.isRunning() || streamer.getActualLine() < file.size())
			&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}

		assertEquals(file.size(), streamer.getActualLine());
		assertEquals("start_streaming", play.getActionCommand());
		assertFalse(streamer.isRunning());
		assertTrue(find(controller, JSlider.class, null).isEnabled());
	}

	@Test
	void speedSpinnerSetsThePause() {
		JSpinner speed = find(controller, JSpinner.class, null);
		speed.setValue(50);
		speed.setValue(95);

		assertEquals(150, streamer.threadPause);
	}

	@Test
	void movingTheSliderWhileStoppedJumpsToTheLineItStandsFor() {
		for (int i = 0; i < 18; i++) {
			streamer.readDataLine();
		}
		JSlider slider = find(controller, JSlider.class, null);

		slider.setValue(slider.getMaximum());
		assertEquals("7 " + file.get(file.size() - 1), events.lines.lastElement());

		// the value that playback gives line 22
		slider.setValue((22 - 17) * 1000 / (file.size() - 17));
		assertEquals("7 " + file.get(21), events.lines.lastElement());
		// The jumps must not produce any type 6 event, the type StreamParserTest shows for
		// commands the parser rejects.
		assertFalse(events.lines.stream().anyMatch(line -> line.startsWith("6 ")));
	}
}
