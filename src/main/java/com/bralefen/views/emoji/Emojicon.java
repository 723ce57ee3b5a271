/*
 * Value type for one emoji, identified only by its text: equals and hashCode compare text, so
 * instances built by different factories with the same text are equal. fromCodes also records a
 * code point and a char and derives the text from the code point. The other factories and the
 * public constructor set only the text, leaving codePoint and character at 0.
 */
package com.bralefen.views.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {
	private static final long serialVersionUID = 1L;
	private char character;
	private int codePoint;
	private String text;

	private Emojicon() {
	}

	public static Emojicon fromCodes(int codePoint, int character) {
		Emojicon e = new Emojicon();
		e.codePoint = codePoint;
		e.character = (char)character;
		e.text = codePointToString(codePoint);
		return e;
	}

	public static Emojicon fromString(String inputString) {
		Emojicon e = new Emojicon();
		e.text = inputString;
		return e;
	}

	public static Emojicon fromChar(char inputChar) {
		Emojicon e = new Emojicon();
		e.text = Character.toString(inputChar);
		return e;
	}

	public static Emojicon fromText(String text) {
		Emojicon e = new Emojicon();
		e.text = text;
		return e;
	}

    public Emojicon(String text) {
        this.text = text;
    }

	public char getCharacter() {
		return character;
	}

	public int getCodePoint() {
		return codePoint;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Emojicon && text.equals(((Emojicon) o).text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}
	public static final String codePointToString(int codePoint) {
	     // A code point up to U+FFFF fits in one char; a higher one, such as 0x1F600, becomes a
	     // surrogate pair of two chars.
	     return (Character.charCount(codePoint) == 1)?String.valueOf((char) codePoint):new String(Character.toChars(codePoint));
	}
}
