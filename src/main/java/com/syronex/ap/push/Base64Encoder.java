/*
 * Maps 0–63 to the Base64 alphabet, and any other value to "=". encode writes an int as one '/'
 * for each full 63, followed by the letter for the remainder.
 */
package com.syronex.ap.push;

public class Base64Encoder {
	public  static String toChar(int n)
	{
		if (n >= 0 && n <= 25)
			return String.valueOf((char)(n + 65));

		if (n >= 26 && n <= 51)
			return String.valueOf((char)(n + 97 - 26));

		if (n >= 52 && n <= 61)
			return String.valueOf((char)(n + 48 - 52));

		if (n == 62)
			return String.valueOf('+');

		if (n == 63)
			return String.valueOf('/');

		return "=";
	}

	public static String encode(int id)
	{
		String s ="";

		// The loop runs at least once, so 0 gives "A", and 130 gives "//E" (130, then 67, then 4).
		do {
			if(id>=63) {
				s += toChar(63);
			} else {
				s +=toChar(id);
			}

			id = id - 63;
		}
		while(id>0);

		return s;

	}

}
