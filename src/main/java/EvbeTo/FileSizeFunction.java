/*
 * Implements FILESIZE: it turns its first argument into a file path and returns that file's length
 * in bytes as a long, matching the BIGINT result type.
 */
package EvbeTo;

import java.sql.Types;
import java.io.File;

public class FileSizeFunction extends FunctionBase {
	public FileSizeFunction() {
		super("FILESIZE", Types.BIGINT, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
		checkArgs(args);
		String fileName = converter.asString(args[0], null);
		// An empty name, a File constructor failure, a missing path and a directory all raise the
		// same invalid-URI error; only the empty case puts an empty string in the message.
		if (SettingsUtil.isEmpty(fileName)) {
			throw SqlErrors.create("Function", "The URI is invalid '{0}'.", new Object[] { "" });
		} 
		fileName = SettingsUtil.toFilePath(fileName);
		File file = null;
		try {
			file = new File(fileName);
		} catch (Exception ex) {
			throw SqlErrors.create("Function", "The URI is invalid '{0}'.", new Object[] { fileName });
		} 
		if (SettingsUtil.exists(file) && file.isFile()) {
			return file.length();
		} 
		throw SqlErrors.create("Function", "The URI is invalid '{0}'.", new Object[] { fileName });
	}
}
