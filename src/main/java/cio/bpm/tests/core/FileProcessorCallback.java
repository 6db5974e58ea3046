/*
 * Callback handed one text line at a time with its number.
 */
package cio.bpm.tests.core;

public interface FileProcessorCallback
{
    void processLine(String line, int lineNumber);
}
