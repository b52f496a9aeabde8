/*
 * Event that carries one raw text line from a DataStreamer to its DataListeners, with the streamer
 * as the source.
 */
package calleno.isys.neuronviz.kernel;

import java.util.EventObject;

public class DataEvent extends EventObject {
	private String dataLine;

	public DataEvent(Object source, String dataLine) {
		super(source);

		this.dataLine = dataLine;
	}

	/**
	 * Method to get the received data
	 */
	public String getDataLine() {
		return dataLine;
	}
}
