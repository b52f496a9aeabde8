/*
 * Reads text lines from a BufferedReader on a background thread and passes them to registered
 * DataListeners as DataEvents. run loops while receiveEnabled is set: it calls readDataLine, then
 * sleeps threadPause ms, plus 20 ms more when no line was ready. dataReader must be supplied
 * through setInputStream before reading; while it is null, each read attempt only prints an error.
 * Every line read advances actualLine, but only every notifyIntervall-th line is delivered.
 * streamingMode and endOfDescription are only stored here, for other classes to read.
 */
package calleno.isys.neuronviz.kernel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public abstract class DataStreamer implements Runnable {

	protected Vector listeners;
	protected volatile boolean receiveEnabled;
	protected volatile boolean threadRunning;
	/**
	 * Pause in milliseconds after each loop pass; startStreaming and setThreadPause replace it.
	 */
	protected int threadPause;
	protected int streamingMode;
	protected int endOfDescription;
	protected int actualLine;
	protected int notifyIntervall;
	public static final int FILE_MODE = 1;
	public static final int PIPE_MODE = 2;

	protected BufferedReader dataReader = null;

	public DataStreamer() {
		listeners = new Vector();
		receiveEnabled = true;
		threadRunning = false;
		threadPause = 50;
		endOfDescription = 0;
		actualLine = 0;
		notifyIntervall= 1;
	}

	public void addDataListener(DataListener dl) {
		listeners.add(dl);
		// The listener learns the mode only here; a later setStreamingMode is not passed on to
		// listeners already registered.
		dl.streamingMode(streamingMode);
	}

	public void removeDataListener(DataListener dl) {
		listeners.remove(dl);
	}

	/**
	 * Synchronized so that deliveries from the streaming thread and from direct readDataLine calls
	 * never overlap.
	 */
	protected synchronized void notifyData(DataEvent de) {
		for (int i = 0; i < listeners.size(); i++) {
			((DataListener) listeners.get(i)).dataReceived(de);
		}
	}

	public void run() {
		while (receiveEnabled) {
			this.threadRunning = true;
			try {
				// When no line was ready, the extra 20 ms sleep keeps an idle source from being
				// polled at the full threadPause rate.
				if (!readDataLine()) {
					Thread.sleep(20);
				}

				Thread.sleep(this.threadPause);
			} catch (Exception rde) {
				System.out.println("Error while receiving data: " +
					rde.getMessage());
			}
		}

		this.threadRunning = false;
	}

	/**
	 * Method to start Streaming
	 */
	public void startStreaming(int threadPause) {
		this.threadPause = threadPause;

		// threadRunning is set before the thread starts, so a second quick call launches no second
		// thread.
		if (!threadRunning) {
			receiveEnabled = true;
			threadRunning = true;
			new Thread(this).start();
		}
	}

	/**
	 * Method to stop Streaming
	 */
	public void stopStreaming() {
		// This only clears the flag; the thread finishes its current pass and sleep, then sets
		// threadRunning to false as it leaves run.
		receiveEnabled = false;
	}

	public void setInputStream(InputStream is) {
		// A new stream restarts line counting at 0.
		dataReader = new BufferedReader(new InputStreamReader(is));
		actualLine = 0;
	}

	public boolean isRunning() {
		return this.threadRunning;
	}

	/**
	 * Method to read the data on the stream
	 */
	public boolean readDataLine() {
		String line = null;
		boolean received = false;

		try {
			// ready() keeps the call from blocking; with nothing buffered it returns false and
			// leaves actualLine unchanged.
			if (dataReader.ready()) {
				line = dataReader.readLine();
				received = true;
				++actualLine;
				// actualLine is already incremented, so with an interval of 1 every line is
				// delivered.
				if(actualLine%this.notifyIntervall == 0)
				{
					notifyData(new DataEvent(this, line));
				}
			}
		}
		catch (Exception e) {
			System.out.println("Error while reading data line: " +
				e.getMessage());
		}

		return received;
	}

	/**
	 * Method to get StreamingMode
	 */
	public int getStreamingMode() {
		return streamingMode;
	}

	/**
	 * Method to set the StreamingMode (File... or Pipemode)
	 */
	public void setStreamingMode(int streamingMode) {
		this.streamingMode = streamingMode;
	}

	public void setEndOfDescription(int lineNumber)
	{
		this.endOfDescription = lineNumber;
	}

	public int getEndOfDescription()
	{
		return this.endOfDescription;
	}

	public int getActualLine()
	{
		return this.actualLine;
	}

	public void setThreadPause(int pause){
		this.threadPause = pause;
	}
}
