/*
 * One static helper, toBin, that packs hex text into a fixed-size byte array, filling it from the
 * last byte backwards.
 */
package zaltevo.versioned.symbol;

/**
 * Conversions of port addresses written as text.
 */
public class Convert
{
	/**
	 * Turns a string of hex digits into exactly length bytes, right-aligned: a shorter string is
	 * padded with leading zeros, so "f0f" with length 2 gives 0f 0f. A string longer than length
	 * bytes, or one that is not hex, throws NumberFormatException.
	 */
	public static byte[] toBin(String hex, int length)
	{
		// Checked first so the index length - 1 - i / 2 can never go below 0. A negative length
		// also fails here, because 0 > 2 * length already holds.
		if (hex.length() > 2 * length)
			throw new NumberFormatException("More than " + length + " bytes: " + hex);
		byte[] out = new byte[length];
		for (int i = 0; i < hex.length(); i++)
		{
			// Walks the string from its last character, so even i is a low nibble and odd i a high
			// nibble. Character.digit accepts both upper and lower case.
			int nibble = Character.digit(hex.charAt(hex.length() - 1 - i), 16);
			if (nibble < 0)
				throw new NumberFormatException("Not hex: " + hex);
			// OR is enough because each nibble lands in its own half of a byte that starts at
			// zero. For example, i = 3 shifts by 4 into out[length - 2].
			out[length - 1 - i / 2] |= nibble << (4 * (i % 2));
		}
		return out;
	}
}
