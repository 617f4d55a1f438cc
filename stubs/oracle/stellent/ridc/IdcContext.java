// Stand-in for RIDC's IdcContext: the credentials that a request is made with.
package oracle.stellent.ridc;

import java.net.PasswordAuthentication;

public class IdcContext
{
  private PasswordAuthentication m_credentials;

  public IdcContext(String user, String password)
  {
    this(new PasswordAuthentication(user, password.toCharArray()));
  }

  public IdcContext(PasswordAuthentication credentials)
  {
    m_credentials = credentials;
  }

  public PasswordAuthentication getCredentials()
  {
    return m_credentials;
  }

  public String getUser()
  {
    return m_credentials.getUserName();
  }
}
