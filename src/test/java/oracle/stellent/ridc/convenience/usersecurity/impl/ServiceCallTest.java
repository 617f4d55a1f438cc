/*
 * Checks the service-call helpers against a ContentServer built on m_data, which it reads on each
 * request, so a property set after construction changes the next answer. The tests cover when a
 * TimedIdcContext is due for a check and counts as expired, how a failed call is thrown and
 * traced, and which user name is taken from an answer.
 */
package oracle.stellent.ridc.convenience.usersecurity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import contentserver.ContentServer;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceException;

import org.junit.Test;

public class ServiceCallTest
{
  private Properties m_data = new Properties();
  private IdcClient<?,?,?> m_client = new IdcClient<Object,Object,Object>(new ContentServer(m_data));
  private IdcContext m_alice = new IdcContext("alice", "secret");

  public ServiceCallTest()
  {
    m_data.setProperty("user.alice.password", "secret");
  }

  @Test
  public void contextExpiresWhenPasswordChanges()
  {
    TimedIdcContext context = new TimedIdcContext(m_alice, m_client);
    assertFalse(context.isTimeToCheck());
    assertFalse(context.hasContextExpired());
    // Backdating the last use by two minutes makes the context due for a check; the password
    // change then makes its credentials fail against the server.
    context.setLastUsedTime(System.currentTimeMillis() - 120000);
    assertTrue(context.isTimeToCheck());
    m_data.setProperty("user.alice.password", "changed");
    assertTrue(context.hasContextExpired());
  }

  @Test
  public void failedCallIsTracedAndThrown() throws Exception
  {
    ServiceCallUtils utils = new ServiceCallUtils();
    IdcContext wrong = new IdcContext("alice", "wrong");
    Trace trace = new Trace();
    try
    {
      // With the wrong password the server answers StatusCode -20, which this three-argument call
      // traces and then throws as a ServiceException; the two-argument overloads at the end return
      // null instead.
      utils.getUserPermissions(m_client, wrong, trace);
      fail();
    }
    catch (ServiceException se)
    {
      assertEquals(-20, se.getStatusCode());
    }
    assertTrue(trace.formatTrace().contains("ERR | -Service call GET_USER_PERMISSIONS for user 'alice' reports error: Access denied"));
    assertNull(utils.getUserPermissions(m_client, wrong));
    assertNull(utils.getServerEnvironment(m_client, wrong));
    assertNull(utils.getAliasMap(m_client, wrong));
  }

  @Test
  public void nullClientIsRefused()
  {
    try
    {
      new ServiceCallUtils().getServerEnvironment(null, m_alice, null);
      fail();
    }
    catch (IdcClientException ice)
    {
      assertEquals("A null IdcClient is not allowed", ice.getMessage());
    }
  }

  @Test
  public void userNameComesBeforeUser()
  {
    DataBinder binder = new DataBinder();
    binder.putLocal("dUser", "alice");
    binder.putLocal("dUserName", "bob");
    assertEquals("bob", new ServiceCallUtils().getUser(binder));
    binder.putLocal("dUserName", "");
    assertEquals("alice", new ServiceCallUtils().getUser(binder));
  }
}
