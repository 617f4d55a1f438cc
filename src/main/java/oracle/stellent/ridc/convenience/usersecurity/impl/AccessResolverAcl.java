package oracle.stellent.ridc.convenience.usersecurity.impl;

import java.util.HashSet;
import java.util.Set;

import oracle.javatools.annotations.Concealed;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.convenience.usersecurity.IAccessResolver;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;

@Concealed
public class AccessResolverAcl implements IAccessResolver
{
  private CSEnvironmentCache m_csEnvCache;

  public AccessResolverAcl(CSEnvironmentCache csEnvCache)
  {
    m_csEnvCache = csEnvCache;
  }

  /**
   * Narrows the access to the rights that the document's ACL gives the user, when the server uses
   * entity security and the document has an ACL. Entries such as &amp;user(RW) and @alias(R) that
   * name the user, or an alias of which the user is a member, add their rights.
   */
  public int getAccessLevel(IdcContext userContext, DataBinder userPermissions, DataObject docInfo, int access, ITrace trace) throws IdcClientException
  {
    String users = docInfo.get("xClbraUserList");
    String aliases = docInfo.get("xClbraAliasList");
    String decision = "no ACL applies";
    // When both lists are empty, the ACL is skipped and access passes unchanged. It is not set to
    // 0.
    if (StringTools.isTrue(m_csEnvCache.getEnvironment(userContext, trace).getLocal("UseEntitySecurity"))
        && !(StringTools.isEmpty(users) && StringTools.isEmpty(aliases)))
    {
      Set<String> names = new HashSet<String>();
      names.add("&" + userContext.getUser());
      // The alias map is fetched only when there are alias entries. It is null when there is no
      // superuser, so alias entries then never match.
      DataBinder aliasMap = StringTools.isEmpty(aliases) ? null : m_csEnvCache.getAliases(trace);
      if (aliasMap != null)
      {
        for (DataObject row : aliasMap.getResultSet("AliasUserMap").getRows())
        {
          if (userContext.getUser().equals(row.get("dUserName")))
          {
            names.add("@" + row.get("dAlias"));
          }
        }
      }
      int privilege = 0;
      // A null list formats as the word null. That entry has no '(', so it is skipped.
      for (String entry : String.format("%s,%s", users, aliases).split(","))
      {
        int open = entry.indexOf('(');
        // open > 0 requires a name before '('. Trimming lets entries such as " &alice(RW)" follow
        // a comma and a space.
        if (open > 0 && names.contains(entry.substring(0, open).trim()))
        {
          for (char right : entry.substring(open).toCharArray())
          {
            int bit = "RWDA".indexOf(right);
            privilege |= (bit < 0) ? 0 : 1 << bit;
          }
        }
      }
      access &= privilege;
      decision = String.format("ACL gives %s", Trace.getAccessString(privilege));
    }
    if (trace != null)
    {
      trace.addTrace(ITrace.Kind.info, decision);
    }
    return access;
  }
}
