/*
 * Feeds the example file through a StreamParser into a MatrixView and checks the output value each
 * child component shows after the second value line.
 */
package calleno.isys.neuronviz.viz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import calleno.isys.neuronviz.kernel.StreamParser;
import calleno.isys.neuronviz.kernel.SynapseComponent;
import calleno.isys.neuronviz.streamer.FileInputStreamer;

class MatrixViewTest
{
    @Test
    void neuronsCarryTheOutputsOfTheValueLine() throws Exception
    {
        MatrixView view = new MatrixView();
        StreamParser parser = new StreamParser();
        parser.addParseListener(view);
        FileInputStreamer streamer = new FileInputStreamer("examples/xor.net");
        streamer.addDataListener(parser);
        /* description, "#C" and the second value line */
        for (int i = 0; i < 20; i++)
        {
            streamer.readDataLine();
        }

        Map<String, Double> outputs = new HashMap<String, Double>();
        for (Component component : view.getComponents())
        {
            // Every child is cast to SynapseComponent, so a child of any other kind ends the test
            // with a ClassCastException.
            SynapseComponent neuron = (SynapseComponent) component;
            outputs.put(neuron.getSynapseName(), neuron.getOutputValue());
        }
        // Comparing whole maps also fails if a name is missing or an extra child is present.
        assertEquals(Map.of("i1", 0.0, "i2", 1.0, "h1", 0.4, "h2", 0.06, "o1", 0.15), outputs);
    }
}
