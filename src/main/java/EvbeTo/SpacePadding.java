/*
 * Returns as many spaces as the single argument names, e.g. "3" gives three spaces. A null
 * argument or a count of zero or less yields an empty string, and any other number of arguments
 * raises an error.
 */
package EvbeTo;

public class SpacePadding extends ScriptFunctionBase
  implements ScriptFunction
{
  public SpacePadding() {}
  
  @Override
  public String pad(String[] args)
    throws ProviderException
  {
    if (args.length != 1)
    {
      throw SqlErrors.create(SettingsUtil.nameOf(this), "You must set one parameter.", new Object[0]);
    }
    
    if (args[0] == null) {
      return "";
    }
    
    // a value that is not a number yields an empty string
    int count = 0;
    try {
      count = Integer.parseInt(args[0]);
    }
    catch (Exception e) {}
    String ret = "";
    
    while (count > 0) {
      ret = ret + ' ';
      count--;
    }
    
    return ret;
  }
}
