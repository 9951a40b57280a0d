/*
 * Turns label bytes into a String and back with the JDK's UTF-16BE charset. For example, "AB"
 * becomes 00 41 00 42, and a null argument throws NullPointerException.
 */
package zaltevo.versioned.symbol;

import java.nio.charset.StandardCharsets;

/**
 * Converts user-assigned labels between Java strings and the array's encoding: UTF-16BE with no
 * byte order mark, as SymbolHelperFunctions.makeUserAssignedLabel writes them.
 */
public class UnicodeTranslator
{
	public static String getString(byte[] label)
	{
		return new String(label, StandardCharsets.UTF_16BE);
	}

	public static byte[] getBytes(String text)
	{
		return text.getBytes(StandardCharsets.UTF_16BE);
	}
}
