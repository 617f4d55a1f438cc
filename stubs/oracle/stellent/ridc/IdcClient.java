// Stand-in for RIDC's IdcClient: hands each request to the Content Server stand-in, in process.
package oracle.stellent.ridc;

import contentserver.ContentServer;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceException;
import oracle.stellent.ridc.protocol.ServiceResponse;

public class IdcClient<C, S, R>
{
  private ContentServer m_server;

  public IdcClient(ContentServer server)
  {
    m_server = server;
  }

  public DataBinder createBinder()
  {
    return new DataBinder();
  }

  /**
   * Sends the request; a negative StatusCode in the answer is thrown as a ServiceException.
   */
  public ServiceResponse sendRequest(IdcContext context, DataBinder binder) throws IdcClientException
  {
    // Runs in process here, whereas RIDC sends the request over a connection.
    DataBinder answer = m_server.execute(context, binder);
    int statusCode = Integer.parseInt(answer.getLocal("StatusCode"));
    if (statusCode < 0)
    {
      throw new ServiceException(statusCode, answer.getLocal("StatusMessage"));
    }
    return new ServiceResponse(answer);
  }
}
