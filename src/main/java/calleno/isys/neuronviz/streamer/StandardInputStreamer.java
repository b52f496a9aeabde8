package calleno.isys.neuronviz.streamer;

import calleno.isys.neuronviz.kernel.DataStreamer;

public class StandardInputStreamer extends DataStreamer
{

    public StandardInputStreamer()
    {
        super();
        this.setInputStream(System.in);
        // Set directly rather than through setStreamingMode, unlike the file streamer.
        this.streamingMode = PIPE_MODE;

        /* set default thread pause */
        this.threadPause = 10;
    }

    /**
     * Returns the notification intervall. This is the number of lines
     * that have to be read before a data event is fired.
     *
     * @return The number of lines to be read in a block.
     */
    public int getNotifyIntervall()
    {
        return this.notifyIntervall;
    }

    /**
     * Sets the notification intervall for reading in data. This is the number of lines
     * that have to be read before a data event is fired.
     *
     * @param notifyIntervall The number of lines to read in a block.
     */
    public void setNotifyIntervall(int notifyIntervall)
    {
        // No range check is made, so zero or negative values are passed on to the streamer
        // unchanged.
        this.notifyIntervall = notifyIntervall;
    }
}
