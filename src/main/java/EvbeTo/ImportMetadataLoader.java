package EvbeTo;

/**
 * A single-method callback that receives the import context, session and input and may throw
 * ImportException.
 */
public interface ImportMetadataLoader {
	void load(ServiceImportContext context, DataImportSession session, ImportInput input) throws ImportException;
}
