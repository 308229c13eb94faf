/*
 * Read-only Clob backed by a char array. Length, substring and stream reads work on the array,
 * with 1-based positions checked by checkRange; every mutating or searching method throws a
 * SQLException instead.
 */
package GarvaVio;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

class CharArrayClob implements Clob {
	/**
	 * The constructor stores the caller's array as given, so later changes to that array show
	 * through every read.
	 */
	private char[] chars;
	
	public CharArrayClob (char[] chars) { 
		this.chars = chars;
	}
	

	@Override
	public long length() throws SQLException {
		return chars.length;
	}
	
	@Override
	public String getSubString(long pos, int length) throws SQLException {
		checkRange(pos, length);
		
		// Clob positions start at 1, so pos 1 maps to index 0: for chars "abcdef", getSubString(2,
		// 3) returns "bcd".
		return new String(chars, (int) pos - 1, length);
	}
	
	@Override
	public Reader getCharacterStream() throws SQLException {
		return new CharArrayReader(chars);
	}
	
	@Override
	public InputStream getAsciiStream() throws SQLException {
		// The chars are turned into bytes with StringUtil.getBytes; if that conversion throws, the
		// method returns null rather than an exception.
		String text = new String(chars);
		
		try {
			byte[] bytes = StringUtil.getBytes(text);
			
			return new ByteArrayInputStream(bytes);
		} catch (Exception e) {
			// swallow and return null
		}
		
		return null;
	}
	
	@Override
	public long position(String searchstr, long start) throws SQLException { 
		throw SqlErrors.create("position() is not supported.");
	}
	
	@Override
	public long position(Clob searchstr, long start) throws SQLException { 
		throw SqlErrors.create("position() is not supported.");
	}
	
	@Override
	public int setString(long pos, String str) throws SQLException { 
		throw SqlErrors.create("setString() is not supported.");
	}
	
	@Override
	public int setString(long pos, String str, int offset, int len) throws SQLException { 
		throw SqlErrors.create("setString() is not supported.");
	}
	
	@Override
	public OutputStream setAsciiStream(long pos) throws SQLException { 
		throw SqlErrors.create("setAsciiStream() is not supported.");
	}
	
	@Override
	public Writer setCharacterStream(long pos) throws SQLException { 
		throw SqlErrors.create("setCharacterStream() is not supported.");
	}
	
	@Override
	public void truncate(long len) throws SQLException { 
		throw SqlErrors.create("truncate() is not supported.");
	}
	
	/**
	 * Holds no external resource, so freeing does nothing and the object stays readable
	 * afterwards.
	 */
	@Override
	public void free() throws SQLException { 
		
	}
	
	@Override
	public Reader getCharacterStream(long pos, long length) throws SQLException {
		checkRange(pos, length);
		
		// Same 1-based range check as getSubString, so pos 1 with length 4 reads the first four
		// chars.
		return new CharArrayReader(this.chars, (int) pos - 1, (int) length);
	}
	
	/**
	 * Converts pos to a 0-based index and checks that the span index..index+length lies inside the
	 * array. An index equal to the array length passes the first check, so on 5 chars pos 6 with
	 * length 0 is accepted, while pos 6 with length 1 fails the length check since 5 + 1 > 5.
	 */
	private void checkRange(long pos, long length) throws SQLException {
		int index = (int) pos - 1;
		
		if (index < 0 || index > chars.length) { 
			throw SqlErrors.create(Messages.format("{0} out of range: The '{1}' must be between {2} and {3}.", "Index", "pos", 1, length()));
		}
		
		if (index + length > chars.length) {
			throw SqlErrors.create(Messages.format("{0} out of range: The '{1}' must be less than {2}.", "Length", "length", chars.length));
		}
	}
}
