package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.javatools.annotations.Exported;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.IServiceCallUtils;

/**
 * Adds account-based access resolution on top of the security group cache.
 */
@Exported
public class UserSGAccountsCache extends UserSecurityGroupsCache
{
  /**
   * Constructs an extended Cache instance, to resolve access using group and account information.
   * @param idcClient server connection
   * @param cacheMaxSize maximum size of the branch caches
   * @param userTimeToLive how long the group and account information of a user is valid
   * @param serverTimeToLive how long admin-level account information is valid
   */
  public UserSGAccountsCache(IdcClient idcClient, int cacheMaxSize, long userTimeToLive, long serverTimeToLive)
  {
    // no superuser context is supplied
    super(idcClient, cacheMaxSize, userTimeToLive, serverTimeToLive, null); 
    
    // m_csEnvCache is inherited and set only once super() returns, so the resolver must be added
    // afterwards. Every constructor repeats this step, and a new constructor must do the same.
    addAccessResolver(new AccessResolverAccounts(m_csEnvCache));
  }

  /**
   * Constructs an extended Cache instance, to resolve access using group and account information.
   * @param idcClient server connection
   * @param cacheMaxSize maximum size of the branch caches
   * @param userTimeToLive how long the group and account information of a user is valid
   * @param serverTimeToLive how long admin-level account information is valid
   * @param superuser IdcContext instance of superuser
   */
  public UserSGAccountsCache(IdcClient idcClient, int cacheMaxSize, long userTimeToLive, long serverTimeToLive, IdcContext superuser)
  {
    // Same as the constructor without a superuser, but the given superuser context is passed up.
    super(idcClient, cacheMaxSize, userTimeToLive, serverTimeToLive, superuser);
    addAccessResolver(new AccessResolverAccounts(m_csEnvCache));
  }

  /**
   * Constructs an extended Cache instance, to resolve access using group and account information.
   * @param idcClient server connection
   * @param cacheMaxSize maximum size of the branch caches
   * @param userTimeToLive how long the group and account information of a user is valid
   * @param serverTimeToLive how long admin-level account information is valid
   * @param superuser IdcContext instance of superuser
   * @param serviceCallUtils instance
   */
  public UserSGAccountsCache(IdcClient idcClient, int cacheMaxSize, long userTimeToLive, long serverTimeToLive, IdcContext superuser, IServiceCallUtils serviceCallUtils)
  {
    // The supplied serviceCallUtils is passed up. The accounts resolver is added exactly as in the
    // other constructors.
    super(idcClient, cacheMaxSize, userTimeToLive, serverTimeToLive, superuser, serviceCallUtils);
    addAccessResolver(new AccessResolverAccounts(m_csEnvCache));
  }
  
}
