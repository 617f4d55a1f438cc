package oracle.stellent.ridc.convenience.usersecurity.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.annotations.Exported;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.IAccessResolver;
import oracle.stellent.ridc.convenience.usersecurity.IServiceCallUtils;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.convenience.usersecurity.IUserSecurityCache;
import oracle.stellent.ridc.convenience.usersecurity.IUserSecurityFlags;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;

/**
 * Access is the privilege of the document's security group, narrowed in turn by each added
 * resolver. This class adds no resolvers itself, so on its own the group decides.
 */
@Exported
public class UserSecurityGroupsCache implements IUserSecurityCache
{
  private IdcClient m_idcClient;
  private long m_userTimeToLive;
  private IServiceCallUtils m_serviceCallUtils;

  // GET_USER_PERMISSIONS answers by user name, least recently used first
  private Map<String,CachedDataBinder> m_userPermissions;

  // resolvers applied after the security group, in the order added
  private List<IAccessResolver> m_accessResolvers = new ArrayList<IAccessResolver>();

  /**
   * Server-wide information, shared with the resolvers.
   */
  protected CSEnvironmentCache m_csEnvCache;

  /**
   * Constructs a Cache instance, to resolve access using group information.
   * @param idcClient server connection
   * @param cacheMaxSize maximum number of users kept
   * @param userTimeToLive how long the group and account information of a user is valid
   * @param serverTimeToLive how long admin-level account information is valid
   * @param superuser IdcContext instance of superuser, may be null
   */
  public UserSecurityGroupsCache(IdcClient idcClient, int cacheMaxSize, long userTimeToLive, long serverTimeToLive, IdcContext superuser)
  {
    this(idcClient, cacheMaxSize, userTimeToLive, serverTimeToLive, superuser, new ServiceCallUtils());
  }

  /**
   * Constructs a Cache instance, to resolve access using group information.
   * @param idcClient server connection
   * @param cacheMaxSize maximum number of users kept
   * @param userTimeToLive how long the group and account information of a user is valid
   * @param serverTimeToLive how long admin-level account information is valid
   * @param superuser IdcContext instance of superuser, may be null
   * @param serviceCallUtils instance
   */
  public UserSecurityGroupsCache(IdcClient idcClient, final int cacheMaxSize, long userTimeToLive, long serverTimeToLive,
      IdcContext superuser, IServiceCallUtils serviceCallUtils)
  {
    m_idcClient = idcClient;
    m_userTimeToLive = userTimeToLive;
    m_serviceCallUtils = serviceCallUtils;
    m_csEnvCache = new CSEnvironmentCache(idcClient, serverTimeToLive, superuser, serviceCallUtils);
    // With access order (true), get moves a user to the end of the map. removeEldestEntry then
    // drops the least recently used user. Because get changes the order, reads must be
    // synchronized too, which the wrapper provides.
    m_userPermissions = Collections.synchronizedMap(new LinkedHashMap<String,CachedDataBinder>(16, 0.75f, true)
    {
      protected boolean removeEldestEntry(Map.Entry<String,CachedDataBinder> eldest)
      {
        // The check runs after each put. With cacheMaxSize 2, the sequence alice, bob, alice,
        // admin drops bob. A size of 0 or less keeps nothing, so every lookup asks the server.
        return size() > cacheMaxSize;
      }
    });
  }

  /**
   * Adds a resolver, applied after those added before it.
   * @param resolver the resolver
   */
  protected void addAccessResolver(IAccessResolver resolver)
  {
    m_accessResolvers.add(resolver);
  }

  public int getAccessLevel(IdcContext userContext, DataObject docInfo, ITrace trace) throws IdcClientException
  {
    if (trace != null)
    {
      // If a call below throws, the section opened here is left open.
      trace.addTraceStartSection(ITrace.Kind.info, String.format("user '%s' to %s", userContext.getUser(), Trace.getDocTraceId(docInfo)));
    }
    DataBinder userPermissions = getUserPermissions(userContext, trace);
    String group = docInfo.get("dSecurityGroup");
    // A group missing from the user's list leaves the access at 0. The resolvers can only narrow
    // it further.
    int access = 0;
    for (DataObject row : userPermissions.getResultSet("SecurityGroups").getRows())
    {
      // A null dSecurityGroup matches no row. When several rows match, the last one wins.
      if (row.get("dGroupName").equals(group))
      {
        access = Integer.parseInt(row.get("privilege"));
      }
    }
    if (trace != null)
    {
      trace.addTrace(ITrace.Kind.info, String.format("group '%s' gives %s", group, Trace.getAccessString(access)));
    }
    for (IAccessResolver resolver : m_accessResolvers)
    {
      access = resolver.getAccessLevel(userContext, userPermissions, docInfo, access, trace);
    }
    if (trace != null)
    {
      trace.addTraceEndSection(access);
    }
    return access;
  }

  public IUserSecurityFlags getUserSecurityFlags(IdcContext userContext, ITrace trace) throws IdcClientException
  {
    // The flags come from the cached answer, so they can be up to userTimeToLive old.
    return new UserSecurityFlags(getUserPermissions(userContext, trace).getResultSet("UserSecurityFlags"));
  }

  /**
   * Returns the user's GET_USER_PERMISSIONS answer, asked again when userTimeToLive has passed.
   */
  private DataBinder getUserPermissions(IdcContext userContext, ITrace trace) throws IdcClientException
  {
    CachedDataBinder permissions = m_userPermissions.get(userContext.getUser());
    // The cache is keyed by user name only. Another context with the same name gets the cached
    // answer without a service call of its own.
    if (permissions == null || permissions.hasExpired(m_userTimeToLive))
    {
      permissions = m_serviceCallUtils.getUserPermissions(m_idcClient, userContext, trace);
      m_userPermissions.put(userContext.getUser(), permissions);
    }
    return permissions.getBinder();
  }
}
