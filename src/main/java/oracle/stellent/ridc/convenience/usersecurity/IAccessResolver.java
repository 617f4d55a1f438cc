package oracle.stellent.ridc.convenience.usersecurity;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;

/**
 * One rule of access resolution, applied after the security group's.
 */
public interface IAccessResolver
{
  /**
   * @param userContext the user
   * @param userPermissions the user's GET_USER_PERMISSIONS answer
   * @param docInfo the document's info
   * @param access the access decided so far
   * @param trace optional trace, may be null
   * @return the access, narrowed by this rule
   * @throws IdcClientException when a service call fails
   */
  int getAccessLevel(IdcContext userContext, DataBinder userPermissions, DataObject docInfo, int access, ITrace trace) throws IdcClientException;
}
