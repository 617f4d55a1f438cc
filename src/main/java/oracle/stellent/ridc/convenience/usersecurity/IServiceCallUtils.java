package oracle.stellent.ridc.convenience.usersecurity;

import oracle.javatools.annotations.Exported;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.impl.CachedDataBinder;

/**
 * The service calls that the caches make. Errors are thrown, and traced when a trace is given.
 */
@Exported
public interface IServiceCallUtils
{
  /**
   * @return the GET_USER_PERMISSIONS answer for the context's user
   */
  CachedDataBinder getUserPermissions(IdcClient idcClient, IdcContext userContext, ITrace trace) throws IdcClientException;

  /**
   * @return the GET_ENVIRONMENT answer
   */
  CachedDataBinder getServerEnvironment(IdcClient idcClient, IdcContext userContext, ITrace trace) throws IdcClientException;

  /**
   * @return the GET_ALIASES answer
   */
  CachedDataBinder getAliasMap(IdcClient idcClient, IdcContext admin, ITrace trace) throws IdcClientException;
}
