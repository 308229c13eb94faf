/*
 * Holds a template file's raw bytes, read by load or loadFile, and renders them by writing those
 * bytes unchanged to the context.
 */
package GarvaVio;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A template whose file (a workbook, for one) is rendered as it is.
 */
public class FileTemplate extends Template {
	private byte[] data;

	public FileTemplate(String path, String basePath) {
		super(path, basePath);
	}

	public void load(InputStream in) throws ServiceException {
		// The stream is closed whether or not the read succeeds, and a read failure becomes an
		// rsb:parse error.
		try (in) {
			data = in.readAllBytes();
		} catch (IOException e) {
			throw new ServiceException("rsb:parse", ExceptionUtil.getMessage(e), e);
		}
	}

	public void loadFile() throws ServiceException {
		try {
			load(new FileInputStream(name));
		} catch (FileNotFoundException e) {
			// A missing file raises the template's not-found error instead of a parse error.
			throw notFound(name);
		}
	}

	@Override
	public void render(ScriptContext ctx) throws ServiceException {
		ctx.write(data);
	}
}
