/*
 * Declares an empty package-private subclass that inherits all its behavior unchanged.
 */
package EvbeTo;

/**
 * Visible only to code in the EvbeTo package.
 */
class FilterCriteriaTemplate extends CriteriaTemplateBase {
}
