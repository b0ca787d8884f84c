package obvatia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A writer of a file in the file encoding of the server (the JVM's file.encoding).
 */
public class FileEncodingWriter extends FileWriter {

	public FileEncodingWriter(File file) throws IOException {
		super(file, Charset.defaultCharset());
	}

	/**
	 * A writer of the named file in the charset.
	 */
	public FileEncodingWriter(String fileName, Charset charset) throws IOException {
		super(fileName, charset);
	}

	/**
	 * A writer of the file in the charset.
	 */
	public FileEncodingWriter(File file, Charset charset) throws IOException {
		super(file, charset);
	}
}
