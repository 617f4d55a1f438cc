// Stand-in for RIDC's RIDCMessages: the two messages that this library uses.
package oracle.stellent.ridc.i18n.locale;

public class RIDCMessages
{
  public static String convenience_usersecurity_null_dataobject_not_allowed()
  {
    return "A null data object is not allowed";
  }

  public static String convenience_usersecurity_null_idcclient_not_allowed()
  {
    return "A null IdcClient is not allowed";
  }
}
