package calleno.isys.neuronviz.viz;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

import calleno.isys.neuronviz.kernel.DataStreamer;
import calleno.isys.neuronviz.kernel.NeuronComponent;
import calleno.isys.neuronviz.kernel.ParseEvent;
import calleno.isys.neuronviz.kernel.ParseListener;

//  Project  : NeuronViz Project
//  Class    : NetVisualizer
//  Purpose  : This class visualizes a neural net as draggable neurons, one row
//             per layer with the first layer lowest, joined by lines for the
//             connections. Layers, neurons and connections are defined by commands.


public class NetVisualizer extends JPanel implements ParseListener
{

    /** Distance in pixels between two rows and between two neurons of a row (multiples of the raster) */
    private static final int ROW_HEIGHT = 80;
    private static final int COLUMN_WIDTH = 80;

    /** The InputStreamer object reading in our neural net data */
    private DataStreamer dataStreamer;
    /** Number of neurons placed in the actual layer */
    private int neuronsInLayer = 0;
    /** A hashtable containing all neurons (under their names and their bias names)
     * and connections. Here we can easily find the object corresponding to a string. */
    private Hashtable netComponent;

    /**
     * A connection object.
     */
    class Connection
    {

        /** Starting neuron of that connection */
        private NeuronComponent fromNeuron;
        /** Ending neuron of that connection */
        private NeuronComponent toNeuron;

        /**
         * Constructor of a connection.
         *
         * @param fromNeuron the starting neuron
         * @param toNeuron the ending neuron
         */
        public Connection(NeuronComponent fromNeuron, NeuronComponent toNeuron)
        {
            this.fromNeuron = fromNeuron;
            this.toNeuron = toNeuron;
        }
    }

    /**
     * Constructor
     */
    public NetVisualizer()
    {
        this.netComponent = new Hashtable();

        this.setLayout(null);

        this.setToolTipText("Net View");
        this.setName("Net View");
    }

    /**
     * Paints the connections as lines from the top of the starting neuron
     * (its output) to the bottom of the ending neuron (its inputs), so they
     * follow the neurons wherever they are dragged.
     */
    @Override
    public void paintComponent(Graphics graphics)
    {
        Graphics2D g2D = (Graphics2D) graphics;

        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        /* delete the background */
        g2D.setColor(new Color(230, 230, 250));
        g2D.fillRect(0, 0, this.getSize().width, this.getSize().height);

        g2D.setColor(Color.black);
        Enumeration enumeration = this.netComponent.elements();
        while (enumeration.hasMoreElements())
        {
            Object element = enumeration.nextElement();
            if (element instanceof Connection)
            {
                NeuronComponent fromNeuron = ((Connection) element).fromNeuron;
                NeuronComponent toNeuron = ((Connection) element).toNeuron;
                g2D.drawLine(fromNeuron.getX() + fromNeuron.getWidth() / 2, fromNeuron.getY(),
                        toNeuron.getX() + toNeuron.getWidth() / 2, toNeuron.getY() + toNeuron.getHeight());
            }
        }
    }

    /* implementation of the "ParseListener" (Commands for generating new
    objects and so on... */

    @Override
    public void createNeuralNet(ParseEvent parseEvent)
    {
    }

    @Override
    public void createLayer(ParseEvent parseEvent)
    {
        /* the new layer becomes the top row, so all rows placed so far move one row down */
        Component[] neurons = this.getComponents();
        for (int i = 0; i < neurons.length; i++)
        {
            neurons[i].setLocation(neurons[i].getX(), neurons[i].getY() + ROW_HEIGHT);
        }
        this.neuronsInLayer = 0;
    }

    @Override
    public void createNeuron(ParseEvent parseEvent)
    {
        String[] parameters = parseEvent.getParameterValues();
        /* first check if such a neuron already exists */
        if (!this.netComponent.containsKey(parameters[0]))
        {
            NeuronComponent aNewNeuron = new NeuronComponent();
            aNewNeuron.setNeuronName(parameters[0]);
            /* place it beside the neurons of its layer in the top row */
            aNewNeuron.setLocation(20 + this.neuronsInLayer * COLUMN_WIDTH, 20);
            this.neuronsInLayer++;
            this.add(aNewNeuron);
            this.netComponent.put(parameters[0], aNewNeuron);
            /* the bias is found under its own name */
            if (parameters.length > 1)
            {
                aNewNeuron.setBiasName(parameters[1]);
                this.netComponent.put(parameters[1], aNewNeuron);
            }
            this.repaint();
        }
        else
        {
            System.out.println("A neuron \"" + parameters[0] + "\" was already inserted. The command was ignored.");
        }
    }

    @Override
    public void createConnection(ParseEvent parseEvent)
    {
        /* get the neurons from their IDs */
        NeuronComponent fromNeuron = getNeuron(parseEvent.getParameterValues()[1]);
        NeuronComponent toNeuron = getNeuron(parseEvent.getParameterValues()[2]);

        if (fromNeuron == null || toNeuron == null || this.netComponent.containsKey(parseEvent.getParameterValues()[0]))
        {
            System.out.println("The neuron \"" + parseEvent.getParameterValues()[1] + "\" and/or \"" + parseEvent.getParameterValues()[2] + "\" does not exist. The command was ignored.");
        }
        else
        {
            this.netComponent.put(parseEvent.getParameterValues()[0], new Connection(fromNeuron, toNeuron));
        }
        this.repaint();
    }

    @Override
    public void descriptionTerminated(ParseEvent parseEvent)
    {
    }

    @Override
    public void unknownCommand(ParseEvent parseEvent)
    {
    }

    @Override
    public void quitReceived(ParseEvent parseEvent)
    {
    }

    @Override
    public void channelReceived(ParseEvent parseEvent)
    {
        String[] aTokenList = parseEvent.getChannelDescription();
        String[] aVectorList = parseEvent.getParameterValues();
        if (aTokenList.length != aVectorList.length)
        {
            System.out.println("The size of the channel description is unequal to the received channel values! Ignoring that line.");
            return;
        }
        /* due to new input, clear the inputs and hide output and bias */
        Enumeration enumeration = this.netComponent.elements();
        while (enumeration.hasMoreElements())
        {
            Object element = enumeration.nextElement();
            if (element instanceof NeuronComponent)
            {
                ((NeuronComponent) element).clearInputList();
                ((NeuronComponent) element).setActivationVisibility(false);
                ((NeuronComponent) element).setBiasVisibility(false);
            }
        }
        for (int j = 0; j < aTokenList.length; j++)
        {
            Object element = this.netComponent.get(aTokenList[j]);
            if (element == null)
            {
                continue;
            }
            double value;
            try
            {
                value = Double.parseDouble(aVectorList[j]);
            }
            catch (NumberFormatException e)
            {
                System.out.println("An error occured while converting \"" + aVectorList[j] + "\" to a double. Ignoring that value.");
                continue;
            }
            if (element instanceof Connection)
            {
                /* the weight is an input of the ending neuron */
                Connection connection = (Connection) element;
                connection.toNeuron.addInputValue(value, connection.fromNeuron);
            }
            else if (((NeuronComponent) element).getNeuronName().equals(aTokenList[j]))
            {
                ((NeuronComponent) element).setOutputValue(value);
                ((NeuronComponent) element).setActivationVisibility(true);
            }
            else
            {
                ((NeuronComponent) element).setBiasValue(value);
                ((NeuronComponent) element).setBiasVisibility(true);
            }
        }
        /* repaint the window */
        this.repaint();
    }

    /**
     * Returns a neuron dependent on a given name. If the neuron doesn't exist,
     * the method returns null.
     *
     * @param neuronName Name of the neuron to find
     * @return <code>null</code> whether neuron doesn't exist yet, otherwise the found neuron.
     */
    private NeuronComponent getNeuron(String neuronName)
    {
        Object element = this.netComponent.get(neuronName);
        if (element instanceof NeuronComponent && ((NeuronComponent) element).getNeuronName().equals(neuronName))
        {
            return (NeuronComponent) element;
        }
        return null;
    }

    /**
     * @return Returns the dataStreamer.
     */
    public DataStreamer getDataStreamer()
    {
        return dataStreamer;
    }

    /**
     * @param dataStreamer The dataStreamer to set.
     */
    public void setDataStreamer(DataStreamer dataStreamer)
    {
        this.dataStreamer = dataStreamer;
    }
}
