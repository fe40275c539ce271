/*
 * Empty class; ConfigLoader passes a new instance to ReportMetaLoader.load.
 */
package EvbeTo;

public class DataImportSession {
}
