// Stand-in for the Content Server: answers the services that this library calls from a Properties
// object, read again on every request. Keys under user. and alias. hold the users and the aliases;
// every other key is server environment.
package contentserver;

import java.util.Properties;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;

public class ContentServer
{
  private Properties m_data;

  public ContentServer(Properties data)
  {
    m_data = data;
  }

  /**
   * Authenticates the context against the data and runs the request's IdcService.
   * @return the answer, with StatusCode 0 or negative and a StatusMessage
   */
  public DataBinder execute(IdcContext context, DataBinder request)
  {
    DataBinder answer = new DataBinder();
    String user = context.getUser();
    String password = m_data.getProperty("user." + user + ".password");
    if (password == null || !password.equals(new String(context.getCredentials().getPassword())))
    {
      answer.putLocal("StatusCode", "-20");
      answer.putLocal("StatusMessage", "Access denied: you must enter the correct login authentication credentials");
      return answer;
    }
    answer.putLocal("StatusCode", "0");
    answer.putLocal("dUser", user);
    String service = request.getLocal("IdcService");
    if ("GET_USER_PERMISSIONS".equals(service))
    {
      answer.putResultSet("SecurityGroups", table(user + ".groups", "dGroupName", "privilege"));
      answer.putResultSet("DocumentAccounts", table(user + ".accounts", "dDocAccount", "privilege"));
      answer.putResultSet("UserSecurityFlags", table(user + ".flags", "flag", "value"));
    }
    else if ("GET_ENVIRONMENT".equals(service))
    {
      for (String key : m_data.stringPropertyNames())
      {
        if (!key.startsWith("user.") && !key.startsWith("alias."))
        {
          answer.putLocal(key, m_data.getProperty(key));
        }
      }
    }
    else if ("GET_ALIASES".equals(service))
    {
      DataResultSet aliases = new DataResultSet();
      for (String key : m_data.stringPropertyNames())
      {
        if (key.startsWith("alias."))
        {
          for (String member : m_data.getProperty(key).split(","))
          {
            aliases.getRows().add(row("dAlias", key.substring(6), "dUserName", member.trim()));
          }
        }
      }
      answer.putResultSet("AliasUserMap", aliases);
    }
    else if (!"PING_SERVER".equals(service))
    {
      answer.putLocal("StatusCode", "-1");
      answer.putLocal("StatusMessage", "Unknown service " + service);
    }
    return answer;
  }

  /**
   * Makes a result set of the user key's name:value list.
   */
  private DataResultSet table(String userKey, String nameColumn, String valueColumn)
  {
    DataResultSet result = new DataResultSet();
    for (String entry : m_data.getProperty("user." + userKey, "").split(","))
    {
      int colon = entry.lastIndexOf(':');
      if (colon > 0)
      {
        result.getRows().add(row(nameColumn, entry.substring(0, colon).trim(), valueColumn, entry.substring(colon + 1).trim()));
      }
    }
    return result;
  }

  private static DataObject row(String nameColumn, String name, String valueColumn, String value)
  {
    DataObject row = new DataObject();
    row.put(nameColumn, name);
    row.put(valueColumn, value);
    return row;
  }
}
