package cio.bpm.tests.core;

/**
 * A {@link RuntimeException} type for the {@link FileProcessor}
 * @see FileProcessor
 */
public class FileProcessorException extends RuntimeException {
    /**
     * Fixed serial version; keep it unless the serialized form must become incompatible.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructs a {@link FileProcessorException} with the specified message and cause.  Use this constructor to set the <code>cause</code>
     * as well as the <code>message</code></b><br>
     * <br>
     *
     * @param message - the {@link String} message of the <code>exception</code>
     * @param cause	[OPTIONAL] the <code>Throwable</code> that caused this <code>exception</code>
     */
    public FileProcessorException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    /**
     * Constructs a {@link FileProcessorException} with the specified cause<br>
     * <br>
     *
     * @param cause	[OPTIONAL] the <code>Throwable</code> that caused this <code>exception</code>
     */
    public FileProcessorException(Throwable cause)
    {
        // With a non-null cause, the message becomes the cause's toString(), as
        // RuntimeException(Throwable) does.
        super(cause);
    }
}
