package oracle.stellent.ridc.convenience.usersecurity;

import oracle.javatools.annotations.Exported;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataObject;

/**
 * Tells a user's access to a document, from what the server reports of the user.
 */
@Exported
public interface IUserSecurityCache
{
  /**
   * What a user may be admin of.
   */
  enum AdminType
  {
    /**
     * In a trace, a section closed as admin of ACCOUNT is labelled .A., as UserSecurityCacheTest
     * shows.
     */
    GROUP, ACCOUNT, ACL
  }

  /**
   * @param userContext the user
   * @param docInfo the document's info
   * @param trace optional trace, may be null
   * @return the access level: 0 none, 1 R, 3 RW, 7 RWD, 15 RWDA
   * @throws IdcClientException when a service call fails
   */
  int getAccessLevel(IdcContext userContext, DataObject docInfo, ITrace trace) throws IdcClientException;

  /**
   * @param userContext the user
   * @param trace optional trace, may be null
   * @return the user's security flags
   * @throws IdcClientException when a service call fails
   */
  IUserSecurityFlags getUserSecurityFlags(IdcContext userContext, ITrace trace) throws IdcClientException;
}
