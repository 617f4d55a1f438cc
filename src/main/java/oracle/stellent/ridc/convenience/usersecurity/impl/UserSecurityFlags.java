/*
 * Wraps a user-security result set and exposes its flag and value rows through three views built
 * lazily and cached: a string map, a boolean map derived from it, and the set of names whose value
 * counts as true. isFlagTrue answers from that set. Each view is built once, on first request,
 * from the rows present at that moment.
 */
package oracle.stellent.ridc.convenience.usersecurity.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.javatools.annotations.Concealed;
import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.convenience.usersecurity.IUserSecurityFlags;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;

@Concealed
public class UserSecurityFlags implements IUserSecurityFlags
{
  private DataResultSet m_userSecurityResultSet = null;
  /**
   * Built by getAllFlags; a later row with the same flag name overwrites an earlier one.
   */
  private Map<String,String> m_allFlags = null;
  private Map<String,Boolean>  m_allFlagsAsBoolean = null;
  private Set<String> m_allTrueFlags = null;


  public UserSecurityFlags(DataResultSet userSecurityResultSet)
  {
    // Rejecting null here lets the lazy builders call getRows without their own null checks.
    if (userSecurityResultSet == null) 
    {
      throw new IllegalArgumentException(RIDCMessages.convenience_usersecurity_null_dataobject_not_allowed().toString());
    }
    
    m_userSecurityResultSet = userSecurityResultSet;
  }

  /**
   * Builds, on first call, the map of flags from the result set's flag and value columns.
   * @return the complete map of flag names and their values.
   */
  public Map<String,String>getAllFlags()
  {
    if (m_allFlags == null)
    {
        m_allFlags = new HashMap<String,String>();
  
        for (DataObject row : m_userSecurityResultSet.getRows())
        {
          m_allFlags.put(row.get("flag"), row.get("value"));
        }
    }

    return m_allFlags;
  }

  public Map<String, Boolean> getAllFlagsAsBoolean()
  {
      if (m_allFlagsAsBoolean == null)
      {
          m_allFlagsAsBoolean = new HashMap<String, Boolean>();
          // Reuses the cached string map, so the rows are read only once whichever view is asked
          // for first.
          Map<String, String> flags = getAllFlags();
          for ( Map.Entry<String, String> flag : flags.entrySet())
          {
              Boolean value = StringTools.isTrue(flag.getValue());
              m_allFlagsAsBoolean.put(flag.getKey(), value);
          }
      }
      return m_allFlagsAsBoolean;
  }

  public Set<String> getAllTrueFlags()
  {
      if (m_allTrueFlags == null)
      {
          m_allTrueFlags = new HashSet<String>();
          // Contains only the keys whose converted value is true; false flags are dropped rather
          // than stored.
          Set<Map.Entry<String, Boolean>> flags = this.getAllFlagsAsBoolean().entrySet();
          for(Map.Entry<String, Boolean> flag : flags)
          {
              if (flag.getValue())
              {
                  m_allTrueFlags.add(flag.getKey());
              }
          }
      }
      return m_allTrueFlags;
  }

  public boolean isFlagTrue(String flagName)
  {
      // flagName must be non-null. Only the argument is trimmed, so it must match the stored flag
      // name exactly.
      if (getAllTrueFlags().contains(flagName.trim()))
      {
          return true;
      }
      else
      {
          return false;
      }
  }
}
