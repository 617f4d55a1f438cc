// Stand-in for RIDC's DataResultSet: a table of rows.
package oracle.stellent.ridc.model;

import java.util.ArrayList;
import java.util.List;

public class DataResultSet
{
  private List<DataObject> m_rows = new ArrayList<DataObject>();

  public List<DataObject> getRows()
  {
    return m_rows;
  }
}
