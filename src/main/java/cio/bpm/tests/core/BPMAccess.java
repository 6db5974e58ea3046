package cio.bpm.tests.core;

/**
 * The settings a {@link BPMTest} uses to reach the BPM server.
 */
public class BPMAccess
{
    private final String hostname;
    private final int port;
    private final String user;
    private final String password;
    private final boolean useSSL;
    private final String uri;

    /**
     * @param uri the REST root, or null for the client's default
     */
    public BPMAccess(String hostname, int port, String user, String password, boolean useSSL, String uri)
    {
        this.hostname = hostname;
        this.port = port;
        this.user = user;
        this.password = password;
        this.useSSL = useSSL;
        this.uri = uri;
    }

    public String getHostname()
    {
        return hostname;
    }

    public int getPort()
    {
        return port;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    public boolean getUseSSL()
    {
        return useSSL;
    }

    public String getUri()
    {
        return uri;
    }
}
