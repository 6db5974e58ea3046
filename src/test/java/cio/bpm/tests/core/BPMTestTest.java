package cio.bpm.tests.core;

import bpm.server.StandInBPMServer;

import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;

import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.json.JSONObject;

/**
 * A BPMTest as a user writes one: DBUnit seeds an in-memory H2 table, the clients reach the
 * stand-in server.
 */
public class BPMTestTest extends BPMTest
{
    static
    {
        System.setProperty("dbunit.driverClass", "org.h2.Driver");
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and INIT
        // creates EXPENSES on each connect if it is missing, so DBUnit finds a table to seed.
        System.setProperty("dbunit.connectionUrl",
                "jdbc:h2:mem:bpmtest;DB_CLOSE_DELAY=-1;INIT=CREATE TABLE IF NOT EXISTS EXPENSES(ID INT PRIMARY KEY, STATUS VARCHAR(20))");
        System.setProperty("dbunit.username", "sa");
        System.setProperty("dbunit.password", "");
    }

    private HttpServer server;

    @Override
    public void setUp() throws Exception
    {
        server = StandInBPMServer.start(0, "stubs/bpm-server-data.json");
        super.setUp();
    }

    @Override
    public void tearDown() throws Exception
    {
        super.tearDown();
        server.stop(0);
    }

    protected BPMAccess getBPMAccess()
    {
        return new BPMAccess("localhost", server.getAddress().getPort(), "bob", "bob123", false, null);
    }

    protected IDataSet getDataSet() throws Exception
    {
        return new FlatXmlDataSetBuilder().build(new StringReader("<dataset><EXPENSES ID='1' STATUS='open'/><EXPENSES ID='2' STATUS='paid'/></dataset>"));
    }

    public void testSeedsTheTableAndChecksACompletedProcess() throws Exception
    {
        // Two rows are expected because the data set below holds two EXPENSES rows.
        assertEquals(2, getConnection().getRowCount("EXPENSES"));
        JSONObject lastTask = clientHelper.findTask("HR", "assigned-claimable-claimed", "Welcome Pack");
        checkProcessStatus(lastTask);
    }
}
