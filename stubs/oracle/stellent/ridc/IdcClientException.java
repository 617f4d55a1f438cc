// Stand-in for RIDC's IdcClientException: an error of a request to the Content Server.
package oracle.stellent.ridc;

public class IdcClientException extends Exception
{
  public IdcClientException(String message)
  {
    super(message);
  }
}
