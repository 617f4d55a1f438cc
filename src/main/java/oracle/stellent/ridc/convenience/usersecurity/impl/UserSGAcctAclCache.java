package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.javatools.annotations.Exported;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.IServiceCallUtils;

/**
 * Adds ACL resolution to the group and account resolvers set up by the superclass.
 */
@Exported
public class UserSGAcctAclCache extends UserSGAccountsCache
{
  /**
   * Constructs an extended Cache instance, with access resolution capabilities using
   * group, account, and ACL information.
   * @param idcClient server connection
   * @param cacheMaxSize maximum size of the branch caches
   * @param userTimeToLive how long the group and account information of a user is valid
   * @param serverTimeToLive how long admin-level account information is valid
   * @param admin IdcContext instance for admin access
   */
  public UserSGAcctAclCache(IdcClient idcClient, int cacheMaxSize, long userTimeToLive, long serverTimeToLive, IdcContext admin)
  {
    // The admin context is passed up as the superuser. The accounts resolver is already in place
    // when the ACL resolver is added after it.
    super(idcClient, cacheMaxSize, userTimeToLive, serverTimeToLive, admin);
    addAccessResolver(new AccessResolverAcl(m_csEnvCache));
  }
  
  /**
   * Constructs an extended Cache instance, with access resolution capabilities using
   * group, account, and ACL information.
   * @param idcClient server connection
   * @param cacheMaxSize maximum size of the branch caches
   * @param userTimeToLive how long the group and account information of a user is valid
   * @param serverTimeToLive how long admin-level account information is valid
   * @param admin IdcContext instance for admin access
   * @param serviceCallUtils instance
   */
  public UserSGAcctAclCache(IdcClient idcClient, int cacheMaxSize, long userTimeToLive, long serverTimeToLive,
      IdcContext admin, IServiceCallUtils serviceCallUtils)
  {
    super(idcClient, cacheMaxSize, userTimeToLive, serverTimeToLive, admin, serviceCallUtils);
    // The ACL resolver is added after the superclass constructor, in the same order as the other
    // constructor.
    addAccessResolver(new AccessResolverAcl(m_csEnvCache));
  }

}
