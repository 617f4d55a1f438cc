package oracle.stellent.ridc.convenience.usersecurity;

import java.util.Map;
import java.util.Set;

import oracle.javatools.annotations.Exported;

/**
 * The security flags of a user, as the server reports them.
 */
@Exported
public interface IUserSecurityFlags
{
  /**
   * @return the flag names and their values
   */
  Map<String,String> getAllFlags();

  /**
   * @return the flag names and whether each is true
   */
  Map<String,Boolean> getAllFlagsAsBoolean();

  /**
   * @return the names of the flags that are true
   */
  Set<String> getAllTrueFlags();

  /**
   * @param flagName name of the flag, surrounding spaces ignored
   * @return true if the flag is true
   */
  boolean isFlagTrue(String flagName);
}
