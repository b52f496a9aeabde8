/*
 * Feeds ten numbered lines through a StandardInputStreamer set to notify every third line and
 * checks which lines reach a LineRecorder.
 */
package calleno.isys.neuronviz.streamer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class StandardInputStreamerTest
{
    @Test
    void withNotifyIntervallThreeOnlyEveryThirdLineIsDelivered()
    {
        StandardInputStreamer streamer = new StandardInputStreamer();
        streamer.setInputStream(new ByteArrayInputStream("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n".getBytes()));
        streamer.setNotifyIntervall(3);
        LineRecorder recorder = new LineRecorder();
        streamer.addDataListener(recorder);

        while (streamer.readDataLine())
        {
        }

        assertEquals(List.of("3", "6", "9"), recorder.lines);
    }
}
