/*
 * Checks how StreamParser turns text lines into events, fed either through the example file's
 * streamer or straight in as DataEvents, with a RecordingListener noting each event as type and
 * parameters.
 */
package calleno.isys.neuronviz.kernel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import calleno.isys.neuronviz.streamer.FileInputStreamer;

class StreamParserTest {
	private StreamParser parser;
	private RecordingListener events;

	@BeforeEach
	void setUp() {
		parser = new StreamParser();
		events = new RecordingListener();
		parser.addParseListener(events);
	}

	private void parse(String... lines) {
		for (String line : lines) {
			parser.dataReceived(new DataEvent(this, line));
		}
	}

	@Test
	void exampleReachesTheListenerAsEvents() throws Exception {
		FileInputStreamer streamer = new FileInputStreamer("examples/xor.net");
		streamer.addDataListener(parser);
		for (int i = 0; i < 19; i++) {
			streamer.readDataLine();
		}

		// Nineteen lines yield seventeen events: each description command with its arguments, "5 "
		// for the end of the description and one type 7 event carrying the thirteen values of the
		// first value line.
		assertEquals(List.of("1 xor", "3 input", "2 i1", "2 i2", "3 hidden", "2 h1 b1", "2 h2 b2",
			"3 output", "2 o1", "4 w1 i1 h1", "4 w2 i1 h2", "4 w3 i2 h1", "4 w4 i2 h2",
			"4 w5 h1 o1", "4 w6 h2 o1", "5 ",
			"7 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.20 -0.30 0.40 0.10 0.30 -0.20"), events.lines);
		assertArrayEquals("i1 i2 h1 h2 o1 b1 b2 w1 w2 w3 w4 w5 w6".split(" "),
			events.last.getChannelDescription());
	}

	@Test
	void misplacedOrMalformedCommandsBecomeUnknownAndKeepTheState() {
		parse("#N neuron n1", "#N neural_net a,b", "#N neural_net net", "#N layer l1", "#N neuron n1",
			"#C n1", "#N connection c1 n1", "#N connection c1 n1 n1", "#N nn_end now", "#N nn_end");

		// A neuron before any neural_net, a name with a comma, "#C" inside the description, a
		// connection with only two arguments and nn_end with an argument each come back as type 6
		// with the raw line, while the valid commands between them are still accepted.
		assertEquals(List.of("6 #N neuron n1", "6 #N neural_net a,b", "1 net", "3 l1", "2 n1",
			"6 #C n1", "6 #N connection c1 n1", "4 c1 n1 n1", "6 #N nn_end now", "5 "), events.lines);
	}

	@Test
	void commentsAreSkippedAndQuitIsPassedOnInPipeModeOnly() {
		// In FILE_MODE both the comment and "#Q" produce no event; only in PIPE_MODE is "#Q"
		// passed on, as type 8.
		parser.streamingMode(DataStreamer.FILE_MODE);
		parse("# a comment", "#Q");
		assertEquals(List.of(), events.lines);

		parser.streamingMode(DataStreamer.PIPE_MODE);
		parse("#Q");
		assertEquals(List.of("8 #Q"), events.lines);
	}
}
