package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.javatools.annotations.Concealed;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.convenience.usersecurity.IAccessResolver;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;

/**
 * This resolver only narrows access. The result is the incoming access AND the account privilege,
 * so it never gives more than the security group gave.
 */
@Concealed
public class AccessResolverAccounts implements IAccessResolver
{
  private CSEnvironmentCache m_csEnvCache;

  public AccessResolverAccounts(CSEnvironmentCache csEnvCache)
  {
    m_csEnvCache = csEnvCache;
  }

  /**
   * Narrows the access to the user's privilege on the document's account, when the server uses
   * accounts. The privilege is that of the longest account of the user that is the document's
   * account or a parent of it.
   */
  public int getAccessLevel(IdcContext userContext, DataBinder userPermissions, DataObject docInfo, int access, ITrace trace) throws IdcClientException
  {
    String decision = "accounts are not used";
    if (StringTools.isTrue(m_csEnvCache.getEnvironment(userContext, trace).getLocal("UseAccounts")))
    {
      String account = docInfo.get("dDocAccount");
      if (StringTools.isEmpty(account))
      {
        // A document without an account is matched against the user's #none row. For example,
        // alice's #none:7 with Secure:15 gives 7.
        account = "#none";
      }
      String found = "";
      // When no row matches, the privilege stays 0 and all access is removed. For example, the
      // account sales gives 0.
      int privilege = 0;
      for (DataObject row : userPermissions.getResultSet("DocumentAccounts").getRows())
      {
        String name = row.get("dDocAccount");
        // The "/" keeps eng/web from matching eng/webinar. Preferring the longest name gives
        // eng/web/old the 1 of eng/web rather than the 3 of eng.
        if ((account.equals(name) || account.startsWith(name + "/")) && name.length() > found.length())
        {
          found = name;
          // A privilege value that is not a number throws NumberFormatException.
          privilege = Integer.parseInt(row.get("privilege"));
        }
      }
      access &= privilege;
      decision = String.format("account '%s' gives %s", account, Trace.getAccessString(privilege));
    }
    if (trace != null)
    {
      trace.addTrace(ITrace.Kind.info, decision);
    }
    return access;
  }
}
