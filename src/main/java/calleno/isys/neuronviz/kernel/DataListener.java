/*
 * Callbacks from a DataStreamer: dataReceived for each delivered line, and streamingMode once when
 * the listener is registered.
 */
package calleno.isys.neuronviz.kernel;

public interface DataListener {
	public void dataReceived(DataEvent de);
	public void streamingMode(int mode);
}
