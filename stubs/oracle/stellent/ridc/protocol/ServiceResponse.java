// Stand-in for RIDC's ServiceResponse: the server's answer, already read into a binder.
package oracle.stellent.ridc.protocol;

import oracle.stellent.ridc.model.DataBinder;

public class ServiceResponse
{
  private DataBinder m_binder;

  public ServiceResponse(DataBinder binder)
  {
    m_binder = binder;
  }

  public DataBinder getResponseAsBinder()
  {
    return m_binder;
  }

  /**
   * Does nothing here; RIDC's close releases the response's connection.
   */
  public void close()
  {
  }
}
