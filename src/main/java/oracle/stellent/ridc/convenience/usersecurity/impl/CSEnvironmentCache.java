package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.javatools.annotations.Concealed;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.IServiceCallUtils;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.model.DataBinder;

/**
 * This class holds the GET_ENVIRONMENT and GET_ALIASES answers shared by all users. Each answer is
 * asked again once serverTimeToLive has passed. If a service call throws, the old answer, or null,
 * stays in place, so the next call tries again.
 */
@Concealed
public class CSEnvironmentCache
{
  private IdcClient m_idcClient;
  private long m_serverTimeToLive;
  private IServiceCallUtils m_serviceCallUtils;

  // superuser's context, null when none is supplied
  private TimedIdcContext m_superuser;

  private CachedDataBinder m_environment;
  private CachedDataBinder m_aliases;

  /**
   * Constructs the cache of the server-wide information.
   * @param idcClient server connection
   * @param serverTimeToLive how long the information is valid
   * @param superuser IdcContext instance of superuser, may be null
   * @param serviceCallUtils instance
   */
  public CSEnvironmentCache(IdcClient idcClient, long serverTimeToLive, IdcContext superuser, IServiceCallUtils serviceCallUtils)
  {
    m_idcClient = idcClient;
    m_serverTimeToLive = serverTimeToLive;
    m_serviceCallUtils = serviceCallUtils;
    if (superuser != null)
    {
      // The wrapper keeps a last-used time. This lets getSuperuserContext remake the context only
      // when a check is due and the server no longer accepts it.
      m_superuser = new TimedIdcContext(superuser, idcClient);
    }
  }

  /**
   * Returns the server environment, asked through the superuser's context, or the user's when
   * there is no superuser.
   * @param userContext the user on whose behalf this is asked
   * @param trace optional trace, may be null
   * @return GET_ENVIRONMENT response
   * @throws IdcClientException when the service call fails
   */
  public DataBinder getEnvironment(IdcContext userContext, ITrace trace) throws IdcClientException
  {
    if (m_environment == null || m_environment.hasExpired(m_serverTimeToLive))
    {
      // Without a superuser, the environment is fetched with whichever user's context comes first.
      // That answer then serves every user until it expires.
      IdcContext context = (m_superuser == null) ? userContext : getSuperuserContext();
      m_environment = m_serviceCallUtils.getServerEnvironment(m_idcClient, context, trace);
    }
    return m_environment.getBinder();
  }

  /**
   * Returns the alias map, asked through the superuser's context.
   * @param trace optional trace, may be null
   * @return GET_ALIASES response, null when there is no superuser
   * @throws IdcClientException when the service call fails
   */
  public DataBinder getAliases(ITrace trace) throws IdcClientException
  {
    if (m_superuser == null)
    {
      return null;
    }
    if (m_aliases == null || m_aliases.hasExpired(m_serverTimeToLive))
    {
      m_aliases = m_serviceCallUtils.getAliasMap(m_idcClient, getSuperuserContext(), trace);
    }
    return m_aliases.getBinder();
  }

  /**
   * Returns the superuser's context, remade first when it is time to check it and it has expired.
   */
  private IdcContext getSuperuserContext()
  {
    // The server is checked only after the context has been idle long enough. ServiceCallTest
    // shows a check is due after two minutes and not when the context is fresh.
    if (m_superuser.isTimeToCheck() && m_superuser.hasContextExpired())
    {
      m_superuser.refresh();
    }
    // Recording each use resets the idle time that isTimeToCheck measures.
    m_superuser.setLastUsedTime(System.currentTimeMillis());
    return m_superuser.getIdcContext();
  }
}
