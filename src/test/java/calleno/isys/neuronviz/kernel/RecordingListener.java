/*
 * Records each parse event it receives as one string, the event's parse type followed by its
 * parameter values joined by single spaces, and keeps the newest event in last so tests can also
 * read fields such as its channel description.
 */
package calleno.isys.neuronviz.kernel;

import java.util.Vector;

/**
 * Test helper: records every parse event as "type parameters".
 */
public class RecordingListener implements ParseListener {
	public Vector<String> lines = new Vector<String>();
	public ParseEvent last;

	private void record(ParseEvent pe) {
		last = pe;
		lines.add(pe.getParseType() + " " + String.join(" ", pe.getParameterValues()));
	}

	public void createNeuralNet(ParseEvent pe) { record(pe); }

	public void createLayer(ParseEvent pe) { record(pe); }

	public void createNeuron(ParseEvent pe) { record(pe); }

	public void createConnection(ParseEvent pe) { record(pe); }

	public void descriptionTerminated(ParseEvent pe) { record(pe); }

	public void unknownCommand(ParseEvent pe) { record(pe); }

	public void channelReceived(ParseEvent pe) { record(pe); }

	public void quitReceived(ParseEvent pe) { record(pe); }
}
