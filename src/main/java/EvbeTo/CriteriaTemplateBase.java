/*
 * An abstract type that declares no members.
 */
package EvbeTo;

public abstract class CriteriaTemplateBase {
}
