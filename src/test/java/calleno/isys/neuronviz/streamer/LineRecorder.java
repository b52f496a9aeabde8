/*
 * Collects the text of each DataEvent in arrival order so a test can compare it with the file's
 * lines; the streaming mode is ignored.
 */
package calleno.isys.neuronviz.streamer;

import java.util.Vector;

import calleno.isys.neuronviz.kernel.DataEvent;
import calleno.isys.neuronviz.kernel.DataListener;

/**
 * Test helper: records every line a streamer delivers.
 */
public class LineRecorder implements DataListener
{
    public Vector<String> lines = new Vector<String>();

    public void dataReceived(DataEvent de)
    {
        lines.add(de.getDataLine());
    }

    public void streamingMode(int mode)
    {
    }
}
