package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.javatools.annotations.Concealed;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceException;
import oracle.stellent.ridc.protocol.ServiceResponse;

/**
 * Pairs a context with its client and a last-used time, so callers can decide when a PING_SERVER
 * check is worth making.
 */
@Concealed
public class TimedIdcContext
{
  // default time interval in milliseconds to check the IdcContext for expiry
  private static final long CONTEXT_CHECK_INTERVAL_MILLIS = 120000;
  
  // UCM session of the IdcContext 
  private IdcContext  m_idcContext;
  
  //sets reference to the IdcClient from which the IdcContext was obtained
  private IdcClient<?,?,?> m_idcClient;
  
  // when the m_idcContext was last used
  private long m_lastUsedTime;
  
  // the logging utility class
  protected ILog m_log = LogFactory.getLog(this.getClass());
  
  /**
   * Constructs TimedIdcContext object to keep a recency of IdcContext object's creation.
   * @param idcContext a valid IdcContext object
   * @param idcClient a valid IdcClient from which the IdcContext object was obtained
   */
  public TimedIdcContext(IdcContext idcContext, IdcClient<?,?,?> idcClient)
  {
    m_idcContext = idcContext;
    m_idcClient = idcClient;
    // The clock starts at construction, so the first check falls due 120000 ms (two minutes)
    // later.
    m_lastUsedTime = System.currentTimeMillis();
  }
  
  /**
   * Returns the wrapped IdcContext object.
   * @return the wrapped IdcContext object
   */
  public IdcContext getIdcContext()
  {
    return m_idcContext;
  }
 
  /**
   * Indicates, based on preset time interval, whether or not this IdcContext should be checked for its
   * expiry status.
   * @return true if the time interval has lapsed and the IdcContext object needs to be checked
   */
  public Boolean isTimeToCheck()
  {
    // Only setLastUsedTime moves the reference time. Neither checking nor refreshing resets it.
    long age = System.currentTimeMillis() - m_lastUsedTime;
    // The comparison is inclusive: an age of exactly 120000 ms already triggers a check.
    boolean result = (age >= CONTEXT_CHECK_INTERVAL_MILLIS);
    if (result) m_log.log("Time interval lapsed to check for the IdcContext validity", ILog.Level.DEBUG);
    return result;
  }

  /**
   * Checks whether or not the IdcContext has expired.
   * <p>The following service error is considered to indicate expiry of the RIDC's
   *    session credentials for the user:
   * <ul>
   * <li> status code is -20
   * <li> status message contains string 'you must enter the correct login authentication credentials'
   * </ul>
   * The server call used for the test is PING_SERVER. All other exceptions are considered as preventing nullification
   * of the wrapped IdcContext, at this point.
   * @return true if context has expired
   */
  public Boolean hasContextExpired()
  {
    ServiceResponse response = null;
    boolean result = false;
    try
    {
      DataBinder binder = m_idcClient.createBinder();
      binder.putLocal("IdcService", "PING_SERVER");
      response = m_idcClient.sendRequest(m_idcContext, binder);
      binder = response.getResponseAsBinder();
    }
    catch (ServiceException ice)
    {
      int sc = ice.getStatusCode();
      String sm = ice.getStatusMessage();
      // Both the status code and the message text must match, and the text match is
      // case-sensitive.
      if (sc == -20 && sm.contains("you must enter the correct login authentication credentials"))
      {
        result = true;
        m_log.log("IdcContext has expired based on UCM session", ILog.Level.DEBUG);
      }
    }
    catch (Throwable ice)
    {
    }
    finally
    {
      // The response is closed on every path, including when a failure occurred before any
      // response existed.
      if (response != null)
      {
        response.close();
      }
    }
    return result;
  }

  /**
   * Remakes the current IdcContext from its credentials, as for example when a service call
   * fails on authentication.
   */
  public void refresh()
  {
    // Only the context is replaced. The client and the last-used time stay as they were.
    m_idcContext = new IdcContext(m_idcContext.getCredentials()); 
  }
  
  /**
   * Sets the reference time to the supplied one.
   * @param currentTime usually the current time
   */
  public void setLastUsedTime(long currentTime)
  {
    m_lastUsedTime = currentTime;
  }
}
