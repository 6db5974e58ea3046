/*
 * Base class for JUnit tests that drive a BPM server over its REST client. Before each test it
 * runs the parent setup, asks the subclass for access properties and builds one authenticated
 * client that the helper and reassigner then share. After each test it runs the parent teardown
 * and drops those references. checkProcessStatus waits a fixed time, then asks the helper whether
 * the task's process finished.
 */
package cio.bpm.tests.core;

import bpm.rest.client.BPMClient;
import bpm.rest.client.BPMClientException;
import bpm.rest.client.BPMClientImpl;
import bpm.rest.client.authentication.AuthenticationTokenHandlerException;
import bpm.rest.client.authentication.was.WASAuthenticationTokenHandler;

import cio.bpm.client.utils.BPMClientHelper;
import cio.bpm.client.utils.TaskReassigner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;

public abstract class BPMTest extends DBUnitTestCase
{
    /* BPM infrastructure clients */
    protected BPMClient bpmClient;
    protected BPMClientHelper clientHelper;
    protected TaskReassigner taskReassigner;
    
    /* access properties */
    protected BPMAccess bpmAccess;
    /**
     * Milliseconds passed to Thread.sleep: 60 * 1000 = 60000, one minute.
     */
    protected final int waitTime = 60 * 1000;

    @Override
    @Before
    public void setUp() throws Exception
    {
        super.setUp();
        // Called on every setUp, so the subclass must supply host, port, credentials, SSL flag and
        // URI before any client exists.
        this.bpmAccess = getBPMAccess();
        WASAuthenticationTokenHandler handler = new WASAuthenticationTokenHandler(bpmAccess.getUser(), bpmAccess.getPassword());
        this.bpmClient = new BPMClientImpl(bpmAccess.getHostname(), bpmAccess.getPort(),
                                           handler, bpmAccess.getUseSSL(), bpmAccess.getUri());
        // The helper and the reassigner get the same client, so both use the same login and
        // connection.
        this.clientHelper = new BPMClientHelper(bpmClient);
        this.taskReassigner = new TaskReassigner(bpmClient);
    }
    
    @Override
    @After
    public void tearDown() throws Exception
    {
        super.tearDown();
        this.clientHelper = null;
        this.taskReassigner = null;
        this.bpmClient = null;
    }
    
    /**
     * Checks whether the process has completed
     * @param lastTask the last task
     * @throws InterruptedException
     * @throws JSONException
     * @throws BPMClientException
     * @throws AuthenticationTokenHandlerException
     */
    public void checkProcessStatus(JSONObject lastTask)
            throws InterruptedException, JSONException, BPMClientException, AuthenticationTokenHandlerException
    {
        // A fixed wait, not polling: a process still running after a minute fails the assertion
        // below.
        Thread.sleep(waitTime);
        boolean completed = clientHelper.wasProcessCompleted(lastTask);
        Assert.assertTrue("Process did not complete... an error probably occurred!", completed);
        System.out.println("Process status: Completed");
    }
    
    /**
     * Returns the access properties
     * @return the access properties
     */
    protected abstract BPMAccess getBPMAccess();
}
