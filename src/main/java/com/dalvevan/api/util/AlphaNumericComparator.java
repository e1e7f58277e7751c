package com.dalvevan.api.util;

import java.util.Comparator;

/**
 * Orders strings the way people read them: runs of digits compare as numbers, so "a2" comes before
 * "a10"; the other characters compare one by one, ignoring case unless asked not to. A null string
 * comes before any other.
 */
public class AlphaNumericComparator implements Comparator<String> {

	private final boolean caseSensitive;

	/**
	 * @param caseSensitive false to compare letters ignoring case
	 */
	public AlphaNumericComparator(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	@Override
	public int compare(String s1, String s2) {
		if (s1 == s2) {
			return 0;
		}
		if (s1 == null) {
			return -1;
		}
		if (s2 == null) {
			return 1;
		}
		int i1 = 0;
		int i2 = 0;
		int n1 = s1.length();
		int n2 = s2.length();
		while (i1 < n1 && i2 < n2) {
			char c1 = s1.charAt(i1);
			char c2 = s2.charAt(i2);
			if (isDigit(c1) && isDigit(c2)) {
				int end1 = digitRunEnd(s1, i1);
				int end2 = digitRunEnd(s2, i2);
				int c = compareNumbers(s1, i1, end1, s2, i2, end2);
				if (c != 0) {
					return c;
				}
				i1 = end1;
				i2 = end2;
			} else {
				int c = compareChars(c1, c2);
				if (c != 0) {
					return c;
				}
				i1++;
				i2++;
			}
		}
		if (i1 < n1) {
			return 1;
		}
		if (i2 < n2) {
			return -1;
		}
		// equal as read (they differ in leading zeros or case at most): keep the order total
		if (!caseSensitive) {
			int c = s1.compareToIgnoreCase(s2);
			if (c != 0) {
				return c;
			}
		}
		return s1.compareTo(s2);
	}

	private int compareChars(char c1, char c2) {
		if (c1 == c2) {
			return 0;
		}
		if (!caseSensitive) {
			char u1 = Character.toLowerCase(Character.toUpperCase(c1));
			char u2 = Character.toLowerCase(Character.toUpperCase(c2));
			return Character.compare(u1, u2);
		}
		return Character.compare(c1, c2);
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static int digitRunEnd(String s, int start) {
		int i = start;
		while (i < s.length() && isDigit(s.charAt(i))) {
			i++;
		}
		return i;
	}

	/** Compares two digit runs by value, whatever their length. */
	private static int compareNumbers(String s1, int start1, int end1, String s2, int start2, int end2) {
		while (start1 < end1 - 1 && s1.charAt(start1) == '0') {
			start1++;
		}
		while (start2 < end2 - 1 && s2.charAt(start2) == '0') {
			start2++;
		}
		int len1 = end1 - start1;
		int len2 = end2 - start2;
		if (len1 != len2) {
			return len1 < len2 ? -1 : 1;
		}
		for (int k = 0; k < len1; k++) {
			char d1 = s1.charAt(start1 + k);
			char d2 = s2.charAt(start2 + k);
			if (d1 != d2) {
				return d1 < d2 ? -1 : 1;
			}
		}
		return 0;
	}
}
