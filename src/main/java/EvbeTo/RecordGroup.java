package EvbeTo;

/**
 * A FieldsJson under its own type name, adding no members.
 */
public class RecordGroup extends FieldsJson {
}
