/*
 * Checks that FileProcessor numbers lines from 1, passes empty lines through as empty strings and
 * wraps a missing file's failure in FileProcessorException. The TemporaryFolder rule gives each
 * test a fresh directory.
 */
package cio.bpm.tests.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileProcessorTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void handsEachLineWithItsNumber() throws Exception
    {
        File file = folder.newFile("steps.txt");
        // Files.write ends each line with a separator, so readLine gives exactly three lines, the
        // middle one empty.
        Files.write(file.toPath(), Arrays.asList("first", "", "third"));
        List<String> seen = new ArrayList<String>();
        FileProcessor.processFile(file.getPath(), (line, lineNumber) -> seen.add(lineNumber + ":" + line));
        assertEquals(Arrays.asList("1:first", "2:", "3:third"), seen);
    }

    @Test(expected = FileProcessorException.class)
    public void missingFileThrows()
    {
        FileProcessor.processFile(new File(folder.getRoot(), "none.txt").getPath(), (line, lineNumber) -> { });
    }
}
