/*
 * Builds a NetVisualizer from the example file's description, "#C" line and second value line,
 * indexes its neuron children by name, then checks the row layout, the shown outputs and bias
 * values, and how malformed value lines are handled.
 */
package calleno.isys.neuronviz.viz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import calleno.isys.neuronviz.kernel.DataEvent;
import calleno.isys.neuronviz.kernel.NeuronComponent;
import calleno.isys.neuronviz.kernel.StreamParser;
import calleno.isys.neuronviz.streamer.FileInputStreamer;

class NetVisualizerTest
{
    private NetVisualizer view;
    private StreamParser parser;
    private Map<String, NeuronComponent> neurons;

    /**
     * Reads the example's description, "#C" and the second value line
     */
    @BeforeEach
    void setUp() throws Exception
    {
        view = new NetVisualizer();
        parser = new StreamParser();
        parser.addParseListener(view);
        FileInputStreamer streamer = new FileInputStreamer("examples/xor.net");
        streamer.addDataListener(parser);
        for (int i = 0; i < 20; i++)
        {
            streamer.readDataLine();
        }
        neurons = new HashMap<String, NeuronComponent>();
        for (Component component : view.getComponents())
        {
            neurons.put(((NeuronComponent) component).getNeuronName(), (NeuronComponent) component);
        }
    }

    @Test
    void neuronsStandInRowsPerLayerAndShowTheValueLine()
    {
        // Only the five neurons are children; bias names such as b2 are extra table keys for the
        // same component.
        assertEquals(5, view.getComponentCount());
        assertEquals(neurons.get("i1").getY(), neurons.get("i2").getY());
        assertEquals(neurons.get("h1").getY(), neurons.get("h2").getY());
        assertTrue(neurons.get("i1").getX() < neurons.get("i2").getX());
        // Each new layer moves the rows placed before it 80 px down: i1 starts at y 20, moves to
        // 100 for the hidden layer and to 180 for the output layer, while o1 stays at 20.
        assertTrue(neurons.get("i1").getY() > neurons.get("h1").getY());
        assertTrue(neurons.get("h1").getY() > neurons.get("o1").getY());

        assertEquals(1.0, neurons.get("i2").getOutputValue());
        assertEquals(0.4, neurons.get("h1").getOutputValue());
        assertEquals(0.15, neurons.get("o1").getOutputValue());
        assertTrue(neurons.get("o1").isActivationVisibility());
        assertEquals(-0.15, neurons.get("h2").getBiasValue());
        assertTrue(neurons.get("h2").isBiasVisibility());
        // o1 has no bias name, so the hiding done at the start of each value line is never undone
        // for it.
        assertFalse(neurons.get("o1").isBiasVisibility());
    }

    @Test
    void lineOfWrongLengthIsIgnoredAndValueThatIsNoNumberIsSkipped()
    {
        // Three values against thirteen channel names are rejected before anything is cleared, so
        // h1 keeps 0.4.
        parser.dataReceived(new DataEvent(this, "1 2 3"));
        assertEquals(0.4, neurons.get("h1").getOutputValue());

        parser.dataReceived(new DataEvent(this, "0 0 x 0.5 0 0 0 0 0 0 0 0 0"));
        // The third value belongs to h1; "x" is skipped, so h1 stays hidden from the clearing
        // step, while h2 still takes 0.5.
        assertFalse(neurons.get("h1").isActivationVisibility());
        assertEquals(0.5, neurons.get("h2").getOutputValue());
    }
}
