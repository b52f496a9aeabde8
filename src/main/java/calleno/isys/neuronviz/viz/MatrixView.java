package calleno.isys.neuronviz.viz;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import calleno.isys.neuronviz.kernel.DataStreamer;
import calleno.isys.neuronviz.kernel.ParseEvent;
import calleno.isys.neuronviz.kernel.ParseListener;
import calleno.isys.neuronviz.kernel.SynapseComponent;

//  Project  : NeuronViz Project
//  Class    : MatrixView
//  Purpose  : This class visualizes the neurons of a layered neural net and
//             the connections between the layers as matrices. Layers, neurons
//             and connections are defined by commands.


public class MatrixView extends JPanel implements ParseListener, ComponentListener, Runnable
{

    /** The InputStreamer object reading in our neural net data */
    private DataStreamer dataStreamer;
    /** Name of the underlying neural network */
    private String neuralNetName;
    /** Vector of our layers */
    private Vector netLayers;
    /** Vector containing all connections between the layers */
    private Vector neuronConnections;
    /** The actual layer object the new neuron should be added to */
    private NetLayer actualLayer = null;
    /** A hashtable containing all neurons and connections. Here we can easily find the
     * object corresponding to a string. */
    private Hashtable netComponent;

    /**
     * A layer of our net simply is a Vector containing objects of type SynapseComponent and has a name
     */
    class NetLayer extends Vector
    {

        /** Name of the layer */
        private String layerName = "";

        /**
         * Constructor getting the layer's name.
         *
         * @param layerName
         */
        public NetLayer(String layerName)
        {
            this.layerName = layerName;
        }

        /**
         * @return Returns the layer's name
         */
        public String getLayerName()
        {
            return this.layerName;
        }
    }

    /**
     * A connection object.
     */
    class Connection
    {

        /** Starting neuron of that connection */
        private SynapseComponent fromNeuron;
        /** Ending neuron of that connection */
        private SynapseComponent toNeuron;
        /** The name of the Connection object */
        private String connectionName;
        /** The actual weight of that connection */
        private double connectionWeight;
        /** Variable indicating whether this connection should be visible or not */
        private boolean channelVisibility;

        /**
         * Constructor of a connection.
         *
         * @param fromNeuron the starting neuron
         * @param toNeuron the ending neuron
         */
        public Connection(SynapseComponent fromNeuron, SynapseComponent toNeuron, String connectionName)
        {
            this.fromNeuron = fromNeuron;
            this.toNeuron = toNeuron;
            this.connectionName = connectionName;
        }

        /**
         * @return Returns the channelVisibility.
         */
        public boolean isChannelVisibility()
        {
            return channelVisibility;
        }

        /**
         * @param channelVisibility The channelVisibility to set.
         */
        public void setChannelVisibility(boolean channelVisibility)
        {
            this.channelVisibility = channelVisibility;
        }

        /**
         * @return Returns the connectionWeight.
         */
        public double getConnectionWeight()
        {
            return connectionWeight;
        }

        /**
         * @param connectionWeight The connectionWeight to set.
         */
        public void setConnectionWeight(double connectionWeight)
        {
            this.connectionWeight = connectionWeight;
        }

        /**
         * @return Returns the fromNeuron.
         */
        public SynapseComponent getFromNeuron()
        {
            return fromNeuron;
        }

        /**
         * @return Returns the toNeuron.
         */
        public SynapseComponent getToNeuron()
        {
            return toNeuron;
        }

        /**
         * @return Returns the connectionName.
         */
        public String getConnectionName()
        {
            return connectionName;
        }
    }

    /**
     * Constructor
     */
    public MatrixView()
    {
        this.netLayers = new Vector<NetLayer>();
        this.neuronConnections = new Vector<Connection>();
        this.netComponent = new Hashtable();

        this.setLayout(null);
        this.addComponentListener(this);

        this.setToolTipText("Matrix View");
        this.setName("Matrix View");
    }

    /**
     * The neurons are positioned distributed all over this componentclass.
     * It simulates the usual way to put neurons into a Coordinate system. So
     * this method paints a cooridnate system and places all neurons within
     * the appropriate layer.
     */
    @Override
    public void paintComponent(Graphics graphics)
    {

        Graphics2D g2D = (Graphics2D) graphics;

        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        /* delete the background */
        g2D.setColor(new Color(250, 230, 230));
        // Cleared on every paint, so nothing from an earlier frame stays behind once the layers
        // change.
        g2D.fillRect(0, 0, this.getSize().width, this.getSize().height);

        /* nothing more to paint until all three layers exist */
        if (netLayers.size() < 3)
        {
            return;
        }

        /* due to the number of layers 1 to 3 we will have 3 segments for
        painting. So first let's devide the panel's size to appropriate
        squares */
        int[] layerSizes = new int[3];
        for (int i = 0; i < 3; i++)
        {
            // Each neuron takes one 20-pixel cell, so a layer of 5 neurons gives a side of 100
            // pixels.
            layerSizes[i] = ((NetLayer) netLayers.get(i)).size() * 20;
        }

        /* now paint each layer surrounded by a nice border including the
        coordinate axis of course and label it */
        for (int j = 0; j < 2; j++)
        {
            // Matrix j has the neurons of layer j along x and those of layer j+1 along y, so there
            // are two matrices for three layers.
            int layerWidth = layerSizes[j];
            int layerHeight = layerSizes[j + 1];

            // The free width is split into three equal gaps: with width 600 and sizes 100 and 200,
            // j=0 gives x=100 and j=1 gives 200+100=300.
            int xPos = (j + 1) * (this.getSize().width - (layerSizes[0] + layerSizes[1])) / 3 + j * layerSizes[0];
            // Centred vertically; a matrix taller than the panel gets a negative y and is clipped
            // at the top.
            int yPos = (this.getSize().height - layerHeight) / 2;

            g2D.setColor(new Color(96, 96, 96));
            g2D.fillRect(xPos, yPos, layerWidth, layerHeight);

            g2D.setColor(Color.black);
            for (int i = 0; i < layerHeight; i += 20)
            {
                boolean visibleOnce = false;
                for (int k = 0; k < layerWidth; k += 20)
                {
                    /* calculate connection's index */
                    int index = (k * layerHeight / 20 + i + j * layerSizes[0] * layerSizes[1] / 20) / 20;
                    try
                    {
                        // Vector.get throws ArrayIndexOutOfBoundsException past the end, so cells
                        // without a connection stay empty instead of stopping the paint.
                        Connection aConnection = (Connection) neuronConnections.get(index);
                        // Only the first visible connection in a row places its target neuron, so
                        // each row's neuron is moved and drawn at most once per paint.
                        if (aConnection.isChannelVisibility() && !visibleOnce)
                        {
                            SynapseComponent toNeuron = aConnection.getToNeuron();
                            toNeuron.setLocation(k + xPos, i + yPos);
                            visibleOnce = true;

                            /* paint input from last layer */
                            paintOutput(toNeuron.getOutputValue(), k + xPos - 21, i + yPos, g2D);
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    { /* igonore error */ }

                    g2D.drawRect(k + xPos, i + yPos, 20, 20);
                }
                // paint y values
                if (i < 200)
                {
                    g2D.drawString("" + i / 20, xPos - 15, i + yPos + 15);
                }
                else
                {
                    g2D.drawString("" + i / 20, xPos - 19, i + yPos + 15);
                }
            }
            for (int i = 0; i < layerWidth; i += 20)
            {
                /* due to string length with 3 digits axis value must be differently offsetted */
                if (i < 200)
                {
                    g2D.drawString("" + i / 20, i + xPos + 6, layerHeight + yPos + 16);
                }
                else
                {
                    g2D.drawString("" + i / 20, i + xPos + 2, layerHeight + yPos + 16);
                }
                // Draws the output of each neuron of layer j as a circle in the row just below the
                // x axis.
                paintOutput(((SynapseComponent) ((NetLayer) netLayers.get(j)).get(i / 20)).getOutputValue(), i + xPos, layerHeight + yPos + 1, g2D);
            }
            /* draw label and x and y */
            if (j == 0)
            {
                g2D.drawString("y", xPos - 15, yPos - 5);
                g2D.drawString("x", xPos + layerWidth + 6, yPos + layerHeight + 16);
            }
            else
            {
                g2D.drawString("xp", xPos - 21, yPos - 5);
                g2D.drawString("y", xPos + layerWidth + 6, yPos + layerHeight + 16);
            }
        }
    }

    private void paintOutput(double outputValue, int xStart, int yStart, Graphics2D g2D)
    {
        /* set color depeding on the actual value */
        int colorValue = (int) (255.0 * outputValue);
        // Clamped to the range -255 to 255 so the Color components stay within 0 to 255.
        if (colorValue > 255) colorValue = 255;
        if (colorValue < -255) colorValue = -255;
        if (colorValue < 0)
        {
            g2D.setColor(new Color(255 + colorValue, 255 + colorValue, 255));
        }
        else g2D.setColor(new Color(255, 255 - colorValue, 255 - colorValue));
        // Several offset ovals make a thick ring, since only outlines are drawn and the inside
        // stays unfilled.
        g2D.drawOval(xStart + 1, yStart + 1, 18, 18);
        g2D.drawOval(xStart + 2, yStart + 2, 16, 16);
        g2D.drawOval(xStart + 2, yStart + 3, 16, 14);
        g2D.setColor(Color.black);
        g2D.drawOval(xStart, yStart, 20, 20);
    }

    /* implementation of the "ParseListener" (Commands for generating new
    objects and so on... */

    @Override
    public void createNeuralNet(ParseEvent parseEvent)
    {
        System.out.println("create neural net " + parseEvent.getParameterValues()[0]);
        // Parameter 0 is taken without a length check; an event with no parameters throws here.
        this.neuralNetName = parseEvent.getParameterValues()[0];
    }

    @Override
    public void createLayer(ParseEvent parseEvent)
    {
        System.out.println("create layer " + parseEvent.getParameterValues()[0]);

        /* create new layer with the given ID */
        this.actualLayer = new NetLayer(parseEvent.getParameterValues()[0]);

        /* add new layer to the layer vector */
        this.netLayers.add(this.actualLayer);
    }

    @Override
    public void createNeuron(ParseEvent parseEvent)
    {
        System.out.println("create neuron " + parseEvent.getParameterValues()[0]);
        /* first check if such a neuron already exists */
        if (!this.netComponent.containsKey(parseEvent.getParameterValues()[0]))
        {
            SynapseComponent aNewNeuron = new SynapseComponent();
            /* set the neuron's name and add it to this matrixView panel */
            aNewNeuron.setSynapseName(parseEvent.getParameterValues()[0]);
            this.add(aNewNeuron);
            /* add new neuron to actual layer */
            this.actualLayer.add(aNewNeuron);
            /* add the new neuron to the hashtable for easy access */
            this.netComponent.put(aNewNeuron.getSynapseName(), aNewNeuron);
            /* at least repaint it */
            this.repaint();
        }
        else
        {
            System.out.println("A neuron \"" + parseEvent.getParameterValues()[0] + "\" was already inserted. The command was ignored.");
        }
    }

    @Override
    public void createConnection(ParseEvent parseEvent)
    {
        /* get the neurons from their IDs */
        SynapseComponent fromNeuron = getNeuron(parseEvent.getParameterValues()[1]);
        SynapseComponent toNeuron = getNeuron(parseEvent.getParameterValues()[2]);

        // A connection whose name is already used is also rejected here, even though the message
        // only mentions missing neurons.
        if (fromNeuron == null || toNeuron == null || this.netComponent.containsKey(parseEvent.getParameterValues()[0]))
        {
            System.out.println("The neuron \"" + parseEvent.getParameterValues()[1] + "\" and/or \"" + parseEvent.getParameterValues()[2] + "\" does not exist. The command was ignored.");
        }
        else
        {
            System.out.println("create connection \"" + parseEvent.getParameterValues()[0] + "\": " + parseEvent.getParameterValues()[1] + "," + parseEvent.getParameterValues()[2]);
            /* create new connection from fromNeuron to toNeuron */
            Connection connection = new Connection(fromNeuron, toNeuron, parseEvent.getParameterValues()[0]);
            /* and add it to the connection vector */
            this.neuronConnections.add(connection);
            // Registered by name so channel lines can find it and set its weight.
            this.netComponent.put(connection.getConnectionName(), connection);
        }
        this.repaint();
    }

    @Override
    public void descriptionTerminated(ParseEvent parseEvent)
    {
        System.out.println("description terminated.\n" + parseEvent.getParseMessage());

        // The resize handler is empty, so this call has no effect beyond what it does there.
        componentResized(null);
    }

    @Override
    public void unknownCommand(ParseEvent parseEvent)
    {
        System.out.println("Unknown command, ignoring. \n" + parseEvent.getParseMessage());
    }

    @Override
    public void quitReceived(ParseEvent parseEvent)
    {
        System.out.println("Quit command \n");
        // Ends the whole JVM, not just this view.
        System.exit(0);
    }

    @Override
    public void channelReceived(ParseEvent parseEvent)
    {
        String[] aTokenList = parseEvent.getChannelDescription();
        String[] aVectorList = parseEvent.getParameterValues();
        // Token i names the component whose value is value i, so both lists must be the same
        // length.
        if (aTokenList.length != aVectorList.length)
        {
            System.out.println("The size of the channel description is unequal to the received channel values! Ignoring that line.");
        }
        else
        {
            /* due to new input, set activation visibility to false */
            Enumeration enumeration = this.netComponent.elements();
            while (enumeration.hasMoreElements())
            {
                Object element = enumeration.nextElement();
                if (element instanceof SynapseComponent)
                {
                    ((SynapseComponent) element).clearInputList();
                    ((SynapseComponent) element).setActivationVisibility(false);
                }
                if (element instanceof Connection)
                {
                    ((Connection) element).setChannelVisibility(false);
                }
            }
            /* set the output values of the neurons */
            for (int j = 0; j < aTokenList.length; j++)
            {
                // Both loops look up every token; each handles only its own kind, so neurons get
                // their values before any connection adds input.
                Object element = this.netComponent.get(aTokenList[j]);

                try
                {
                    if (element != null && element instanceof SynapseComponent)
                    {
                        SynapseComponent aNeuron = (SynapseComponent) element;
                        double newActivation = Double.parseDouble(aVectorList[j]);

                        /* check the names and if they are equal store new value */
                        if (aNeuron.getSynapseName().equals(aTokenList[j]))
                        {
                            aNeuron.setOutputValue(newActivation);
                            aNeuron.setActivationVisibility(true);
                        }
                    }
                }
                catch (Exception e)
                {
                    System.out.println("An error occured while converting \"" + aVectorList[j] + "\" to a double. Ignoring that value.");
                }
            }
            /* set the weights of the connections */
            for (int j = 0; j < aTokenList.length; j++)
            {
                Object element = this.netComponent.get(aTokenList[j]);
                try
                {
                    if (element != null && element instanceof Connection)
                    {
                        Connection connection = (Connection) element;
                        double connectionWeight = Double.parseDouble(aVectorList[j]);

                        connection.setConnectionWeight(connectionWeight);
                        connection.setChannelVisibility(true);

                        SynapseComponent fromNeuron = connection.getFromNeuron();

                        /* set new input value for the channel's toNeuron */
                        SynapseComponent toNeuron = connection.getToNeuron();
                        // The weight is passed with its source neuron, so each connection adds one
                        // input to its target per line.
                        toNeuron.addInputValue(connectionWeight, fromNeuron);
                    }
                }
                catch (Exception e)
                {
                    System.out.println("An error occured while converting \"" + aVectorList[j] + "\" to a double. Ignoring that value.");
                }
            }
            /* repaint the window */
            this.repaint();
        }
    }

    /**
     * Returns a neuron dependent on a given name. If the neuron doesn't exist,
     * the method returns null.
     *
     * @param neuronName Name of the neuron to find
     * @return <code>null</code> whether neuron doesn't exist yet, otherwise the found neuron.
     */
    private SynapseComponent getNeuron(String neuronName)
    {
        /* travers all layers */
        for (int i = 0; i < this.netLayers.size(); i++)
        {
            NetLayer netLayer = (NetLayer) netLayers.get(i);
            /* also all neurons of this layer */
            for (int j = 0; j < netLayer.size(); j++)
            {
                SynapseComponent aNeuron = (SynapseComponent) netLayer.get(j);
                if (aNeuron.getSynapseName().equals(neuronName))
                {
                    return aNeuron;
                }
            }
        }

        return null;
    }

    @Override
    public void componentResized(ComponentEvent arg0)
    {
    }

    @Override
    public void componentMoved(ComponentEvent arg0)
    {
    }

    @Override
    public void componentShown(ComponentEvent arg0)
    {
    }

    @Override
    public void componentHidden(ComponentEvent arg0)
    {
    }

    @Override
    public void run()
    {
        // Never returns; it checks every 100 ms and restarts the streamer whenever it has stopped,
        // so setDataStreamer must be called before the thread starts.
        while (true)
        {
            /* start the streamer if not already running */
            if (!this.dataStreamer.isRunning())
            {
                this.dataStreamer.startStreaming(100);
            }

            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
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
