package cio.bpm.tests.core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a text file line by line and hands each line, with its number from 1, to a
 * {@link FileProcessorCallback}.
 */
public class FileProcessor
{
    /**
     * @throws FileProcessorException when the file cannot be read
     */
    public static void processFile(String fileName, FileProcessorCallback callback)
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName)))
        {
            int lineNumber = 0;
            String line;
            while ((line = reader.readLine()) != null)
            {
                callback.processLine(line, ++lineNumber);
            }
        }
        catch (IOException e)
        {
            throw new FileProcessorException("Could not process " + fileName, e);
        }
    }
}
