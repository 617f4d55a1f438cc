// Stand-in for RIDC's ServiceException: a service call that the server answered with an error.
package oracle.stellent.ridc.protocol;

import oracle.stellent.ridc.IdcClientException;

public class ServiceException extends IdcClientException
{
  private int m_statusCode;
  private String m_statusMessage;

  public ServiceException(int statusCode, String statusMessage)
  {
    super(statusMessage);
    m_statusCode = statusCode;
    m_statusMessage = statusMessage;
  }

  public int getStatusCode()
  {
    return m_statusCode;
  }

  public String getStatusMessage()
  {
    return m_statusMessage;
  }
}
