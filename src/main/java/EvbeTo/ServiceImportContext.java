package EvbeTo;

/**
 * A ConnectionConfig subtype used as the import context; it adds nothing.
 */
public class ServiceImportContext extends ConnectionConfig {
}
