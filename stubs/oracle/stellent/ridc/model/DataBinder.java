// Stand-in for RIDC's DataBinder: local data and named result sets of a request or an answer.
package oracle.stellent.ridc.model;

import java.util.HashMap;
import java.util.Map;

public class DataBinder
{
  private DataObject m_local = new DataObject();
  private Map<String, DataResultSet> m_resultSets = new HashMap<String, DataResultSet>();

  public void putLocal(String name, String value)
  {
    m_local.put(name, value);
  }

  public String getLocal(String name)
  {
    return m_local.get(name);
  }

  public void putResultSet(String name, DataResultSet resultSet)
  {
    m_resultSets.put(name, resultSet);
  }

  public DataResultSet getResultSet(String name)
  {
    return m_resultSets.get(name);
  }
}
