package oracle.stellent.ridc.convenience.usersecurity.impl;

import java.util.List;

import oracle.javatools.annotations.Concealed;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.convenience.usersecurity.IServiceCallUtils;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.protocol.ServiceResponse;

/**
 * Wraps the GET_USER_PERMISSIONS, GET_ENVIRONMENT and GET_ALIASES services. Each has a
 * two-argument form that returns null on error and a three-argument form that throws and can
 * record the error in a trace.
 */
@Concealed
public class ServiceCallUtils implements IServiceCallUtils
{
  protected ILog m_log = LogFactory.getLog(getClass());

  /**
   * Extracts the user name out of the binder's local data. The property dUserName is looked at
   * first, then dUser.
   * @param binder an instance of a DataBinder
   * @return null if neither dUserName nor dUser is found, else found value
   */
  public String getUser(DataBinder binder)
  {
    String userId = null;
    if (binder != null)
    {
      userId = binder.getLocal("dUserName");
      // An empty dUserName counts as missing, so lookup falls through to dUser.
      if (userId == null || userId.length() <= 0)
      {
        userId = binder.getLocal("dUser");
        if (userId == null || userId.length() <= 0)
        {
          // Both values missing or empty gives null. A null binder also yields null, through the
          // final return.
          return null;
        }
      }
    }
    return userId;
  }

  /**
   * Extracts the DOC_INFO data from the binder.
   * @param docBinder binder instance, expectation is GET_USER_PERMISSIONS response
   * @return the DOC_INFO result set
   */
  public DataResultSet getDocInfo(DataBinder docBinder)
  {
    // There is no null check, so the binder must be non-null.
    return docBinder.getResultSet("DOC_INFO");
  }

  /**
   * Returns the collection of DataObject(s) containing the user permissions for an entity.
   * @param docBinder instance of DataBinder on GET_USER_PERMISSIONS action
   * @return list of DataObject instances, must be expected to be non-null
   */
  public List<DataObject> getDocInfoRows(DataBinder docBinder)
  {
    // The caller must pass a binder that carries DOC_INFO, because the result set is dereferenced
    // without a check.
    return getDocInfo(docBinder).getRows(); 
  }  
  
  /**
   * Returns a CachedDataBinder on which get_user_permissions service is executed, 
   * with userContext's user. Service call errors are logged, not thrown. No trace capability.
   * @param idcClient server connection with permission to execute get_user_permissions on userContext
   * @param userContext identity maker
   * @return GET_USER_PERMISSIONS response, or null if connection can not be established or service call fails
   */
  public CachedDataBinder getUserPermissions(IdcClient idcClient, IdcContext userContext)
  {
    CachedDataBinder result = null;
    try
    {
      // With a null trace, errors reach only the log. This wrapper adds an ERROR entry on top of
      // the DEBUG entry written by the three-argument form.
      result = getUserPermissions(idcClient, userContext, null);
    }
    catch (IdcClientException ice)
    {
      m_log.log(ice.getMessage(), ILog.Level.ERROR);
    }
    return result;
  }

  /**
   * Returns a CachedDataBinder on which get_user_permissions service is executed, 
   * with userContext's user, throws IdcClientException upon error. If trace is user-specified, 
   * error information is set in it.
   * @param idcClient server connection with permission to execute get_user_permissions on userContext
   * @param userContext userContext identity maker
   * @param trace optional trace, may be null
   * @throws IdcClientException when called service fails
   * @return GET_USER_PERMISSIONS response
   */
  public CachedDataBinder getUserPermissions(IdcClient idcClient, IdcContext userContext, ITrace trace) throws IdcClientException
  {
    // A null client is reported as IdcClientException, so the two-argument wrappers turn it into a
    // null return.
    if (idcClient == null) 
    {
      throw new IdcClientException(RIDCMessages.convenience_usersecurity_null_idcclient_not_allowed());             
    }    
    
    DataBinder dataBinder = idcClient.createBinder();
    dataBinder.putLocal("IdcService", "GET_USER_PERMISSIONS");
    
    ServiceResponse response = null;
    DataBinder result = null;
    
    try
    {
      // The request runs with userContext's identity, so the permissions returned are that user's.
      response = idcClient.sendRequest(userContext, dataBinder);
      result = response.getResponseAsBinder();
    }
    catch (IdcClientException ice)
    {
      String message = null;
      // The message is built only when DEBUG logging is on or a trace is given. Otherwise it stays
      // null and goes only to the disabled DEBUG level.
      if (m_log.isLogEnabled(ILog.Level.DEBUG) || trace != null)
      {
        // This assumes a non-null userContext.
        message = String.format("Service call %s for user '%s' reports error: %s", dataBinder.getLocal("IdcService"), userContext.getUser(), ice.getMessage());
      }
      m_log.log(message, ice, ILog.Level.DEBUG);
      if (trace != null)
      {
        trace.addTrace(ITrace.Kind.error, message);
      }
      // The original exception is rethrown unchanged after logging and tracing.
      throw ice;      
    }
    
    return new CachedDataBinder(result);
  }
  
  /**
   * Returns the server environment information of the supplied IdcClient object.
   * @param idcClient server connection
   * @param userContext credentials of the entity on whose behalf this calls for global server status.
   * @return CachedDataBinder object carrying the environment data, null upon error
   */
  public CachedDataBinder getServerEnvironment(IdcClient idcClient, IdcContext userContext)
  {
    CachedDataBinder result = null;
    try
    {
      result = getServerEnvironment(idcClient, userContext, null);
    }
    catch (IdcClientException ice){}
    return result;
  }  

  /**
   * Returns the server environment information of the supplied IdcClient object. If trace is 
   * user-specified, error information is set in it.
   * @param idcClient server connection
   * @param userContext credentials of the entity on whose behalf this calls for global server status.
   * @param trace optional trace, may be null
   * @throws IdcClientException when called service fails
   * @return GET_ENVIRONMENT call's response
   */
  public CachedDataBinder getServerEnvironment(IdcClient idcClient, IdcContext userContext, ITrace trace) throws IdcClientException
  {
    if (idcClient == null) 
    {
      throw new IdcClientException(RIDCMessages.convenience_usersecurity_null_idcclient_not_allowed());             
    }    
    
    DataBinder dataBinder = idcClient.createBinder();
    dataBinder.putLocal("IdcService", "GET_ENVIRONMENT");
    
    ServiceResponse response = null;
    DataBinder result = null;
    
    try
    {
      response = idcClient.sendRequest(userContext, dataBinder);
      result = response.getResponseAsBinder();
    }
    catch (IdcClientException ice)
    {
      String message = null;
      if (m_log.isLogEnabled(ILog.Level.DEBUG) || trace != null)
      {
        message = String.format("Service call %s for user '%s' reports error: %s", dataBinder.getLocal("IdcService"), userContext.getUser(), ice.getMessage());
      }
      m_log.log(message, ice, ILog.Level.DEBUG);
      if (trace != null)
      {
        trace.addTrace(ITrace.Kind.error, message);
      }
      throw ice;      
    }
    
    return new CachedDataBinder(result);
  }

  
  /**
   * Returns the alias map of the supplied IdcClient object. Alias map is returned as a 2-D
   * resultset. Each row contains a set of aliasName, aliasedUser. No exception is thrown. 
   * No tracing capability
   * @param idcClient server connection
   * @param admin credentials of the entity with admin access, on whose behalf this call is made.
   * @return CachedDataBinder object carrying the alias map, null upon error
   */
  public CachedDataBinder getAliasMap(IdcClient idcClient, IdcContext admin)
  {
    CachedDataBinder result = null;
    try
    {
      // Errors are dropped without logging. The three-argument form still logs them at DEBUG.
      result = getAliasMap(idcClient, admin, null);
    }
    catch (IdcClientException ice){}
    return result;
  }  
  
  /**
   * Returns the alias map of the supplied IdcClient object. Alias map is returned as a 2-D
   * resultset. Each row contains a set of aliasName, aliasedUser. If trace is user-specified,
   * error information is set in it.
   * @param idcClient server connection
   * @param admin credentials of the entity with admin access, on whose behalf this call is made.
   * @param trace optional trace, may be null
   * @throws IdcClientException when called service fails
   * @return GET_ALIASES call's response
   */
  public CachedDataBinder getAliasMap(IdcClient idcClient, IdcContext admin, ITrace trace) throws IdcClientException
    {
    if (idcClient == null) 
    {
      throw new IdcClientException(RIDCMessages.convenience_usersecurity_null_idcclient_not_allowed());             
    }
    
    DataBinder dataBinder = idcClient.createBinder();
    dataBinder.putLocal("IdcService", "GET_ALIASES");
    
    ServiceResponse response = null;
    DataBinder result = null;
    
    try
    {
      // The call runs as admin, so the aliases returned are the ones visible to that identity.
      response = idcClient.sendRequest(admin, dataBinder);
      result = response.getResponseAsBinder();
    }
    catch (IdcClientException ice)
    {
      String message = null;
      if (m_log.isLogEnabled(ILog.Level.DEBUG) || trace != null)
      {
        // This assumes a non-null admin context.
        message = String.format("Service call %s for user '%s' reports error: %s", dataBinder.getLocal("IdcService"), admin.getUser(), ice.getMessage());
      }
      m_log.log(message, ice, ILog.Level.DEBUG);
      if (trace != null)
      {
        trace.addTrace(ITrace.Kind.error, message);
      }
      
      throw ice;      
    }

    return new CachedDataBinder(result);
  }
}
