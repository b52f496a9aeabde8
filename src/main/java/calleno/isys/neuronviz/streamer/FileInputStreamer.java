package calleno.isys.neuronviz.streamer;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import calleno.isys.neuronviz.kernel.DataEvent;
import calleno.isys.neuronviz.kernel.DataStreamer;

/**
 * Implementation of the DataStreamer for reading in data from a file
 *
 */
public class FileInputStreamer extends DataStreamer
{

    /** The number of lines of this file. Is set upon assignment of the
     * InputStream */
    private long lineNum = 0;

    /** File name of the opened file */
    private String fileName;

    public FileInputStreamer(String fileName) throws FileNotFoundException
    {
        super();
        this.fileName = fileName;
        // The superclass call to setInputStream is overridden here, so the line count is done
        // while the stream is assigned, before the mode is set.
        this.setInputStream(new FileInputStream(this.fileName));
        setStreamingMode(FILE_MODE);
    }

    /**
     * Jumps to a special data line. Resets file pointer and counts lines until
     * <code>lineIndex</code> is reached.
     *
     * @param lineIndex The line to read.
     *
     * @return <code>true</code> if the given line could be read.
     * <code>false</code> if any error occured.
     */
    public boolean gotoDataLine(int lineIndex)
    {
        boolean result = false;
        try
        {
            /* reset stream */
            this.resetStream();
            String line = null;
            // Lines are counted from 1, so lineIndex 3 reads three lines and leaves the third in
            // line; lineIndex 0 or less reads nothing and fires an event with a null line.
            while (this.actualLine < lineIndex)
            {
                // ready() only says whether a read would not block, which for a local file means
                // data is left; it serves as the end-of-file test here.
                if (dataReader.ready())
                {
                    line = dataReader.readLine();
                    this.actualLine++;
                }
                else
                {
                    /* the file has fewer lines than requested */
                    throw new EOFException("end of file reached");
                }
            }

            // Set before the event is fired, so an exception thrown by a listener is caught below
            // but true is still returned.
            result = true;

            /* fire new event */
            this.notifyData(new DataEvent(this, line));
        }
        catch (Exception e)
        {
            System.out.println("Error while trying to go to line #" + lineIndex + ": " + e.getMessage());
        }

        return result;
    }

    /**
     * Calculates line number of the assigned file. This can be done by
     * counting the lines in that file. After this calculation, the file
     * pointer is reset.
     *
     * @return The number of lines in our datafile.
     */
    private long calcLineNum()
    {
        this.lineNum = 0;
        try
        {
            // Counting uses up the reader, so the stream has to be reopened afterwards before any
            // data can be read.
            while (dataReader.ready())
            {
                dataReader.readLine();
                this.lineNum++;
            }
            /* reset the file pointer */
            resetStream();
        }
        catch (Exception e)
        {
            System.out.println("Error while determing line number: " + e.getMessage());
        }

        return this.lineNum;
    }

    public long getLineNum()
    {
        return this.lineNum;
    }

    /**
     * Overridden version of the setInputStream. This method sets a new reader for
     * the given stream and also calculates the file's line number as well.
     *
     * @param stream a reference to the input stream
     */
    @Override
    public void setInputStream(InputStream stream)
    {
        // The stream passed in is only read for counting; resetStream then reopens the file by
        // name, so this override only gives a file's contents when fileName is set.
        dataReader = new BufferedReader(new InputStreamReader(stream));

        /* calculate the files number of lines */
        this.calcLineNum();
    }

    /**
     * Resets the datastream to the first line of this file
     * @throws java.lang.Exception
     */
    private void resetStream() throws Exception
    {
        // Opens a fresh reader on the file each time rather than rewinding, so every reset starts
        // at the first line; the old reader is closed first, so its file handle is released.
        this.dataReader.close();
        this.dataReader = new BufferedReader(new InputStreamReader(new FileInputStream(this.fileName)));
        /* set line number to 0 */
        this.actualLine = 0;
    }
}
