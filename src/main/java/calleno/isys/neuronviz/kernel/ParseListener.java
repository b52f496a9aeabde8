/*
 * One callback per kind of parse result, each receiving the ParseEvent that describes it.
 */
package calleno.isys.neuronviz.kernel;

public interface ParseListener {
	public void createNeuralNet(ParseEvent pe);

	public void createLayer(ParseEvent pe);

	public void createNeuron(ParseEvent pe);

	public void createConnection(ParseEvent pe);

	public void descriptionTerminated(ParseEvent pe);

	public void unknownCommand(ParseEvent pe);

	public void channelReceived(ParseEvent pe);

	public void quitReceived(ParseEvent pe);
}
