/*
 * Serves a fixed result of one row and one column: a VARCHAR column named id whose only value is
 * the string "1". next advances an internal position and reports a row only when it reaches 0;
 * seek(-1) rewinds so the row can be read again. The value getters ignore the position and always
 * read the single stored row. The static helpers accept a context when ApiNames supports its
 * operation name.
 */
package EvbeTo;

import java.sql.Types;

public class SingleRowCursor
  implements ResultCursor
{
  private Object[] values;
  private int position = -1;
  private ColumnInfo[] columns;
  

  private SingleRowCursor()
  {
    values = new Object[1];
    // values has one element, itself the row array, which the getters cast back.
    values[0] = new Object[] { "1" };
    
    columns = new ColumnInfo[] { ColumnFactory.create(0, "#dummy", "#dummy", "id", "id", new ColumnInfo("id", Types.VARCHAR, 0)) };
  }
  

  public static SingleRowCursor create()
  {
    return new SingleRowCursor();
  }
  
  public static boolean accepts(OperationContext context) {
    return isSupported(context.getOperationName());
  }
  
  public static boolean isSupported(String apiName) {
    return ApiNames.isSupported(apiName);
  }
  
  public static ResultCursor createDefault() {
    return create();
  }
  
  @Override
  public boolean isEmpty() throws Exception {
    return false;
  }
  
  @Override
  public boolean next() throws Exception { ++position;
    // The position keeps climbing, so every call after the first returns false until seek(-1)
    // rewinds it.
    return position == 0;
  }
  
  @Override
  public boolean seek(int row) throws Exception {
    // only rewinding to before the first row is supported
    if (row == -1) {
      position = -1;
      return true; }
    return false;
  }
  

  @Override
  public void close() throws Exception {}
  

  @Override
  public ColumnInfo[] getColumns() throws Exception
  {
    return columns;
  }
  
  @Override
  public Object getValue(int column) throws Exception
  {
    return (column >= 0) && (column < getColumnCount()) ? ((Object[]) values[0])[column] : null;
  }
  
  @Override
  public Object getObject(int row, int column) throws Exception {
    return (column >= 0) && (column < getColumnCount()) ? ((Object[]) values[0])[column] : null;
  }
  

  @Override
  public int getColumnCount()
  {
    return columns.length;
  }
  

  @Override
  public int getRowCount() throws Exception
  {
    return -1;
  }
  
  @Override
  public void setContext(CursorContext context) {}
}
