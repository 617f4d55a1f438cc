// Stand-in for RIDC's StringTools: the two string tests that this library makes.
package oracle.stellent.ridc.common.util;

public class StringTools
{
  public static boolean isTrue(String value)
  {
    if (value == null)
    {
      return false;
    }
    String text = value.trim();
    return text.equals("1") || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes");
  }

  public static boolean isEmpty(String value)
  {
    return value == null || value.length() == 0;
  }
}
