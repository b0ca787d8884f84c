package obvatia.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * A writer of a file in the file encoding of the server (the JVM's file.encoding).
 */
public class FileEncodingWriter extends OutputStreamWriter {

	public FileEncodingWriter(File file) throws FileNotFoundException {
		super(new FileOutputStream(file), Charset.defaultCharset());
	}
}
