/*
 * Turns incoming text lines into typed parse events through a small state machine kept in
 * actualState. Each line arrives through dataReceived and goes to parseString, which sorts it by
 * prefix: "#N" net commands, "#C" channel headers, "#Q" quit, or plain value lines. Net commands
 * must follow the order neural_net, layer, neuron (repeatable, with layer allowed again after a
 * neuron), connection (repeatable), then nn_end. After that, a "#C" header enables value lines.
 * Each process method checks its parameters, advances the state only on success and sends its
 * event through notifyParse, which calls the matching callback on every listener; any rejected
 * line becomes an UNKNOWN_TYPE event and leaves the state unchanged.
 */
package calleno.isys.neuronviz.kernel;

import java.util.Vector;

/**
 * <p>StreamParser</p>
 * <p>parses the incoming data stream and delegates parsing events to several ParseListeners</p>
 *
 *
 */

public class StreamParser implements DataListener {

	/**
	 * holding list of parse event listeners
	 */
	protected Vector<ParseListener> listeners;

	/**
	 * defining the description of the current received channels
	 */
	protected String[] channelDescription;

	//constants defining the nets states
	/**
	 * net description state
	 */
	private final static int NEURALNET_STATE = 1;

	/**
	 * neuron description state
	 */
	private final static int NEURON_STATE = 2;

	/**
	 * layer description state
	 */
	private final static int LAYER_STATE = 3;

	/**
	 * connection description state
	 */
	private final static int CONNECTION_STATE = 4;

	/**
	 * terminated state (end of net description)
	 */
	private final static int TERMINATED_STATE = 5;

	/**
	 * receive values state
	 */
	private final static int RECEIVE_VALUES_STATE = 6;

	/**
	 * holding the actual parser state
	 */
	private int actualState;

	/**
	 * holding the actual line index
	 */
	private int actualLine = 0;

	/**
	 * holding the actual streaming mode
	 */
	private int streamingMode = 0;


	/**
	 * Constructor
	 *
	 */
	public StreamParser() {
		super();

		// Vector methods are synchronized, so listeners can be added or removed from another
		// thread while events are being sent.
		listeners = new Vector<ParseListener>();
		// Stays null until the first "#C" line, so value lines can only be parsed after a channel
		// header has set it.
		channelDescription = null;
		// State 0 matches none of the named states and is the only state in which "neural_net" is
		// accepted.
		actualState = 0;
	}

	/**
	 * receives the incoming dataline and calls parseString
	 */
	@Override
	public void dataReceived(DataEvent ev)
	{
		// actualLine is raised only after parsing, so during parseString it is the zero-based
		// index of the current line.
		parseString(ev.getDataLine(), ev);
		// Counts every line, including ignored "#" comment lines and rejected lines, so the index
		// matches the line's position in the stream.
		actualLine++;
	}

	/**
	 * receives the streamingmode
	 */
	@Override
	public void streamingMode(int mode)
	{
		// Compared with DataStreamer.FILE_MODE when a "#Q" line arrives, to decide whether a quit
		// event is sent.
		streamingMode = mode;
	}

	/**
	 * parses the data line
	 */
	public void parseString(String dataLine, DataEvent ev) {

		//IGNORING COMMENT LINES EXCEPT NEURON, CHANNEL AND QUIT COMMANDS
		if (dataLine.startsWith("#") &&
			!dataLine.startsWith("#C") &&
			!dataLine.startsWith("#N") &&
			!dataLine.startsWith("#Q")) return;

		// Keeps the line as it was received, because dataLine is later stripped, trimmed and
		// lowercased, while error messages quote the original.
		String rawDataLine = dataLine;
		String[] pv = new String[1];
		// Error events carry this one-element array holding the raw line as their parameters.
		pv[0] = rawDataLine;

		//NEURON COMMANDS
		if (dataLine.startsWith("#N")) {
			// Strips the "#N" prefix and lowercases the rest, so keywords match in any case; names
			// passed on to listeners are lowercased too.
			dataLine = dataLine.substring(2);
			dataLine = dataLine.trim();
			dataLine = dataLine.toLowerCase();

			if (dataLine.startsWith("neural_net")) {
				//command handling, only allowed at the very beginning
				if (actualState != 0) {
					// Any later "neural_net" is rejected, because actualState is never reset to 0.
					ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
					parseEvent.setParseMessage("\"" + rawDataLine + "\": The command is not allowed here. \"neural_net\" is expected at the beginning of a description.");
					notifyParse(parseEvent);
					return;
				}

				//command processing
				processNeuralNetState(dataLine.substring(10).trim(), rawDataLine);

			} else if (dataLine.startsWith("layer")){
				//command handling
				if (actualState != NEURALNET_STATE && actualState != NEURON_STATE) {
					// A layer may open right after the net or after a neuron, which starts the
					// next layer; a layer directly after another layer, or after a connection, is
					// rejected.
					ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
					parseEvent.setParseMessage("\"" + rawDataLine + "\": The command is not allowed here. \"neuron\" is expected after \"layer\".");
					notifyParse(parseEvent);
					return;
				}

				//command processing
				processLayerState(dataLine.substring(5).trim(), rawDataLine);

			} else if (dataLine.startsWith("neuron")) {
				//command handling
				if (actualState != LAYER_STATE && actualState != NEURON_STATE) {
					// At least one neuron must follow each layer before a connection is accepted,
					// because connection requires NEURON_STATE or CONNECTION_STATE.
					ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
					parseEvent.setParseMessage("\"" + rawDataLine + "\": The command is not allowed here. \"neuron\" is expected after \"layer\" or \"neuron\".");
					notifyParse(parseEvent);
					return;
				}

				//command processing
				processNeuronState(dataLine.substring(6).trim(), rawDataLine);

			} else if (dataLine.startsWith("connection")) {
				//command handling
				if (actualState != NEURON_STATE && actualState != CONNECTION_STATE) {
					// Once a connection has been accepted, only further connections or nn_end are
					// allowed, so layers and neurons cannot follow.
					ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
					parseEvent.setParseMessage("\"" + rawDataLine + "\": The command is not allowed here. \"connection\" is expected after \"neuron\".");
					notifyParse(parseEvent);
					return;
				}

				//command processing
				processConnectionState(dataLine.substring(10).trim(), rawDataLine);

			} else if (dataLine.startsWith("nn_end")) {
				//command handling
				if (actualState != CONNECTION_STATE) {
					// nn_end needs at least one accepted connection before it.
					ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
					parseEvent.setParseMessage("\"" + rawDataLine + "\": The command is not allowed here. \"nn_end\" is expected after \"connection\".");
					notifyParse(parseEvent);
					return;
				}

				//command processing
				processTerminatedState(dataLine.substring(6).trim(), rawDataLine);

				//detect end of description
				if (ev.getSource() instanceof DataStreamer)
					((DataStreamer)ev.getSource()).setEndOfDescription(actualLine+1);

			} else {
				//command handling
				ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
				// Reports the stripped, lowercased keyword alongside the raw line, for example "#N
				// Foo" gives "foo".
				parseEvent.setParseMessage("\"" + rawDataLine + "\": \"" + dataLine + "\" is a unkown command.");
				notifyParse(parseEvent);
			}

		//CHANNEL COMMANDS
		} else if (dataLine.startsWith("#C")) {
			//command handling
			if (actualState != TERMINATED_STATE && actualState != RECEIVE_VALUES_STATE) {
				// A "#C" line is allowed again while receiving values, so a later header replaces
				// the channel names for the value lines that follow.
				ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
				parseEvent.setParseMessage("\"" + rawDataLine + "\": A channel is not allowed here. \"#C\" is expected after the end of the net description (\"#N nn_end\").");
				notifyParse(parseEvent);
				return;
			}

			//command processing
			channelDescription = dataLine.substring(2).trim().toLowerCase().split(" ");
			// From here on, any line without a recognised "#" prefix is treated as a line of
			// values.
			actualState = RECEIVE_VALUES_STATE;

		//QUIT COMMANDS
		} else if (dataLine.startsWith("#Q")) {
			//command check
			if (streamingMode != DataStreamer.FILE_MODE) {
				//command processing
				ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.QUIT_TYPE);
				// In file mode a "#Q" line is dropped silently; in any other mode every "#Q" line
				// sends a quit event, whatever the parser state.
				parseEvent.setParseMessage("Quit received");
				notifyParse(parseEvent);
			}

		//RECEIVE VALUES
		} else if (actualState == RECEIVE_VALUES_STATE) {
			//command processing
			String[] recValues = dataLine.trim().split(" ");
			// The values are passed in the order they appear, together with the channel names from
			// the last "#C" header, so listeners can pair them by index.
			ParseEvent parseEvent = new ParseEvent(this, recValues, ParseEvent.RECEIVED_CHANNEL_TYPE);
			parseEvent.setParseMessage("channel parsed");
			parseEvent.setChannelDescription(channelDescription);
			notifyParse(parseEvent);

		//UNKOWN COMMANDS
		} else {
			// Reached by plain lines while not in RECEIVE_VALUES_STATE, for example value lines
			// sent before nn_end or before a "#C" header.
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\" - Can not interpret the received data line. A command should start with \"#N\" or \"#C\".");
			notifyParse(parseEvent);
		}
	}

	/**
	 * processes the NEURALNET TERMINATED state
	 */
	private void processTerminatedState(String dataLine, String rawDataLine) {
		String[] pv = new String[1];
		pv[0] = rawDataLine;

		// dataLine is the text after "nn_end", already trimmed, so any remaining text means extra
		// parameters.
		if (!dataLine.equals("")) {
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\": Too many parameters. The command \"nn_end\" does not need parameters.");
			notifyParse(parseEvent);
			return;
		}

		// TERMINATED_STATE is the only state that accepts the first "#C" header.
		actualState = TERMINATED_STATE;

		String[] pv2 = new String[1];
		// The terminated event carries the empty remainder as its single parameter.
		pv2[0] = dataLine;
		ParseEvent parseEvent = new ParseEvent(this, pv2, ParseEvent.TERMINATED_TYPE);
		parseEvent.setParseMessage("nn_end command parsed.");
		notifyParse(parseEvent);
	}

	/**
	 * processes the NEURALNET CONNECTION state
	 */
	private void processConnectionState(String dataLine, String rawDataLine) {
		String[] pv = new String[1];
		pv[0] = rawDataLine;

		// Reached when "connection" has nothing after it; dataLine was trimmed by parseString.
		if (dataLine.equals("")) {
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\": No parameter. The command \"connection\" needs a parameter defining the name of the connection and the names of the connecting neurons.");
			notifyParse(parseEvent);
			return;
		}

		// Splits on single spaces, so two spaces between names produce an empty entry, which
		// counts toward the three.
		String[] p = dataLine.split(" ");
		if (p.length > 3) {
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\": Too many parameters. The command \"connection\" needs only 3 parameters defining the name of the connection and the connecting neurons.");
			notifyParse(parseEvent);
			return;
		}

		if (p.length < 3) {
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\": Not enough parameters. The command \"connection\" needs 3 parameters defining the name of the connection and the connecting neurons.");
			notifyParse(parseEvent);
			return;
		}

		//check unallowed characters
		for (int c=0; c<3; c++)
		{
			// Only ";" is rejected here, while neuron and layer names also reject ",".
			if (p[c].contains(";")) {
				ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
				parseEvent.setParseMessage("\"" + rawDataLine + "\": \"" + p[c] + "\" - The parameter contains unallowed characters.");
				notifyParse(parseEvent);
				return;
			}
		}

		// The state changes only after every check has passed, so a rejected connection leaves the
		// parser where it was.
		actualState = CONNECTION_STATE;

		// For "#N connection c1 n1 n2", the parameters are {"c1", "n1", "n2"}.
		String[] parameter = {p[0], p[1], p[2]};
		ParseEvent parseEvent = new ParseEvent(this, parameter, ParseEvent.CONNECTION_TYPE);
		parseEvent.setParseMessage("connection command parsed.");
		notifyParse(parseEvent);
	}

	/**
	 * processes the NEURALNET NEURON state
	 */
	private void processNeuronState(String dataLine, String rawDataLine) {
		String[] pv = new String[1];
		pv[0] = rawDataLine;

		// Reached when "neuron" has nothing after it.
		if (dataLine.equals("")) {
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\": No parameter. The command \"neuron\" needs a parameter defining the name of the neuron.");
			notifyParse(parseEvent);
			return;
		}

		String[] p = dataLine.split(" ");
		// One or two names are allowed: the neuron name and an optional bias name.
		if (p.length > 2) {
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\": Too many parameters. The command \"neuron\" needs maximal 2 parameters defining the name of the neuron and an optional name of the bias.");
			notifyParse(parseEvent);
			return;
		}

		//check unallowed characters
		for (int c=0; c<p.length; c++)
		{
			// Checks every split part, including the optional bias name.
			if (p[c].contains(",") || p[c].contains(";")) {
				ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
				parseEvent.setParseMessage("\"" + rawDataLine + "\": \"" + p[c] + "\" - The parameter contains unallowed characters.");
				notifyParse(parseEvent);
				return;
			}
		}

		// One parameter is the neuron name; a second, optional one names the bias.
		if (p.length == 2) {
			actualState = NEURON_STATE;

			// For "#N neuron h1 b1", the parameters are {"h1", "b1"}; listeners can tell a bias is
			// present from the array length.
			String[] parameter = {p[0], p[1]};
			ParseEvent parseEvent = new ParseEvent(this, parameter, ParseEvent.NEURON_TYPE);
			parseEvent.setParseMessage("neuron command parsed.");
			notifyParse(parseEvent);
		} else {
			//no bias given
			actualState = NEURON_STATE;

			// For "#N neuron h1", the single parameter is {"h1"}.
			String[] parameter = {p[0]};
			ParseEvent parseEvent = new ParseEvent(this, parameter, ParseEvent.NEURON_TYPE);
			parseEvent.setParseMessage("neuron command parsed.");
			notifyParse(parseEvent);
		}
	}

	/**
	 * processes the NEURALNET LAYER state
	 */
	private void processLayerState(String dataLine, String rawDataLine) {
		String[] pv = new String[1];
		pv[0] = rawDataLine;

		// Reached when "layer" has nothing after it.
		if (dataLine.equals("")) {
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\": No parameter. The command \"layer\" needs a parameter defining the name of the layer.");
			notifyParse(parseEvent);
			return;
		}

		//check unallowed characters
		if (dataLine.contains(",") || dataLine.contains(";")) {
			// Spaces are not rejected here, so "#N layer input layer" gives the single name "input
			// layer".
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\": \"" + dataLine + "\" - The parameter contains unallowed characters.");
			notifyParse(parseEvent);
			return;
		}

		// LAYER_STATE requires a neuron next, before a connection or another layer is accepted.
		actualState = LAYER_STATE;

		String[] parameter = {dataLine};
		ParseEvent parseEvent = new ParseEvent(this, parameter, ParseEvent.LAYER_TYPE);
		parseEvent.setParseMessage("layer command parsed.");
		notifyParse(parseEvent);
	}

	/**
	 * processes the NEURALNET STATE
	 */
	private void processNeuralNetState(String dataLine, String rawDataLine) {
		String[] pv = new String[1];
		pv[0] = rawDataLine;

		if (dataLine.equals("")) {
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			// Reached when "neural_net" has nothing after it.
			parseEvent.setParseMessage("\"" + rawDataLine + "\": No parameter. The command \"neural_net\" needs a parameter defining the name of the net.");
			notifyParse(parseEvent);
			return;
		}

		//check unallowed characters
		if (dataLine.contains(" ") || dataLine.contains(",") || dataLine.contains(";")) {
			// Unlike a layer name, the net name must be a single token, so spaces are rejected as
			// well.
			ParseEvent parseEvent = new ParseEvent(this, pv, ParseEvent.UNKNOWN_TYPE);
			parseEvent.setParseMessage("\"" + rawDataLine + "\": \"" + dataLine + "\" - The parameter contains unallowed characters.");
			notifyParse(parseEvent);
			return;
		}

		// This leaves state 0, so no later "neural_net" line is accepted.
		actualState = NEURALNET_STATE;

		String[] parameter = {dataLine};
		ParseEvent parseEvent = new ParseEvent(this, parameter, ParseEvent.NEURALNET_TYPE);
		parseEvent.setParseMessage("neural_net command parsed");
		notifyParse(parseEvent);
	}

	/**
	 * adds a parse event listener
	 */
	public void addParseListener(ParseListener listener)
	{
		// Vector keeps duplicates, so adding the same listener twice makes it receive each event
		// twice.
		listeners.add(listener);
	}

	/**
	 * removes a parse event listener
	 */
	public void removeParseListener(ParseListener listener)
	{
		// Vector.remove takes out only the first matching entry.
		listeners.remove(listener);
	}


	/**
	 * notifies a parse event
	 */
	protected synchronized void notifyParse(ParseEvent parseEvent){
		// Synchronized on the parser, so events from several threads reach the listeners one at a
		// time; size() is read again on each pass.
		for (int i = 0; i < listeners.size(); i++) {

			// Each branch compares the event type with one constant and calls the matching
			// ParseListener method; listeners are called in the order they were added.
			if (parseEvent.getParseType() == ParseEvent.NEURALNET_TYPE)
				listeners.get(i).createNeuralNet(parseEvent);

			if (parseEvent.getParseType() == ParseEvent.NEURON_TYPE)
				listeners.get(i).createNeuron(parseEvent);

			if (parseEvent.getParseType() == ParseEvent.LAYER_TYPE)
				listeners.get(i).createLayer(parseEvent);

			if (parseEvent.getParseType() == ParseEvent.CONNECTION_TYPE)
				listeners.get(i).createConnection(parseEvent);

			if (parseEvent.getParseType() == ParseEvent.TERMINATED_TYPE)
				listeners.get(i).descriptionTerminated(parseEvent);

			if (parseEvent.getParseType() == ParseEvent.UNKNOWN_TYPE)
				listeners.get(i).unknownCommand(parseEvent);

			if (parseEvent.getParseType() == ParseEvent.RECEIVED_CHANNEL_TYPE)
				listeners.get(i).channelReceived(parseEvent);

			if (parseEvent.getParseType() == ParseEvent.QUIT_TYPE)
				listeners.get(i).quitReceived(parseEvent);
		}
	}


}
