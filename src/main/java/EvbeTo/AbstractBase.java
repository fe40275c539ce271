/*
 * Empty abstract base whose protected constructor allows only subclass instantiation.
 */
package EvbeTo;

public abstract class AbstractBase
{
  protected AbstractBase() {}
}
