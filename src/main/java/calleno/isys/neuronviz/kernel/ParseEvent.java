/*
 * Event that a parser sends to ParseListeners. parseType is set to one of the type constants, and
 * parameterValues holds the parsed fields. parseMessage and channelDescription are optional extras
 * set after construction; they stay null until they are set.
 */
package calleno.isys.neuronviz.kernel;

import java.util.EventObject;

public class ParseEvent extends EventObject {

	private String[] parameterValues = null;
	private String parseMessage = null;
	private String[] channelDescription = null;
	/**
	 * 0 matches none of the type constants, so a type must be passed to the constructor or set
	 * with setParseType.
	 */
	private int parseType = 0;

	public static final int NEURALNET_TYPE = 1;
	public static final int NEURON_TYPE = 2;
	public static final int LAYER_TYPE = 3;
	public static final int CONNECTION_TYPE = 4;
	public static final int TERMINATED_TYPE = 5;
	public static final int UNKNOWN_TYPE = 6;
	public static final int RECEIVED_CHANNEL_TYPE = 7;
	public static final int QUIT_TYPE = 8;

	public ParseEvent(Object source, String[] parameterValues, int parseType) {
		super(source);
		this.parameterValues = parameterValues;
		this.parseType = parseType;
	}

	public String[] getParameterValues() {
		return this.parameterValues;
	}

	public int getParseType() {
		return this.parseType;
	}

	public void setParseType(int type) {
		this.parseType = type;
	}

	public String getParseMessage() {
		return this.parseMessage;
	}

	public void setParseMessage(String message) {
		this.parseMessage = message;
	}

	public String[] getChannelDescription() {
		return this.channelDescription;
	}

	public void setChannelDescription(String[] channelDescription) {
		this.channelDescription = channelDescription;
	}
}
