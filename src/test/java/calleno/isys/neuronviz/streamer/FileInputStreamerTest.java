/*
 * Reads the example file through a FileInputStreamer that feeds a StreamParser and a LineRecorder,
 * then checks the line count, the delivered lines, the end of the description, jumping to a line
 * and how many handles stay open on the file.
 */
package calleno.isys.neuronviz.streamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

import calleno.isys.neuronviz.kernel.StreamParser;

class FileInputStreamerTest
{
    /** Counts the handles this process holds open on the example file (Linux). */
    private static long openHandles() throws IOException
    {
        // Resolves each entry of /proc/self/fd to its target and counts those equal to the example
        // file, so this works only where that Linux directory exists.
        File example = new File("examples/xor.net").getCanonicalFile();
        long count = 0;
        for (File fd : new File("/proc/self/fd").listFiles())
        {
            if (fd.getCanonicalFile().equals(example))
            {
                count++;
            }
        }
        return count;
    }

    @Test
    void countsReadsAndJumpsToLines() throws Exception
    {
        List<String> file = Files.readAllLines(Paths.get("examples/xor.net"));
        long handles = openHandles();
        FileInputStreamer streamer = new FileInputStreamer("examples/xor.net");
        LineRecorder recorder = new LineRecorder();
        streamer.addDataListener(new StreamParser());
        streamer.addDataListener(recorder);

        assertEquals(file.size(), streamer.getLineNum());
        while (streamer.readDataLine())
        {
        }
        assertEquals(file, recorder.lines);
        /* "#N nn_end" is line 17 */
        assertEquals(17, streamer.getEndOfDescription());

        recorder.lines.clear();
        assertTrue(streamer.gotoDataLine(5));
        assertEquals(List.of(file.get(4)), recorder.lines);
        assertEquals(5, streamer.getActualLine());
        assertFalse(streamer.gotoDataLine(file.size() + 1));
        /* each reset closes the reader it replaces: one handle stays open */
        assertTrue(openHandles() <= handles + 1);
    }
}
