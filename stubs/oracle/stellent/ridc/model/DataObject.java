// Stand-in for RIDC's DataObject: one row, or the local data, of a binder.
package oracle.stellent.ridc.model;

import java.util.HashMap;

public class DataObject extends HashMap<String, String>
{
}
