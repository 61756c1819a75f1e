/*
 * A mutable holder for one popup button: its text, font weight, family and alignment, size, color,
 * an integer code and a required flag.
 */
package com.jv.adnetwork.data;

public class PopupButton {
	enum Weight {
		NORMAL, BOLD, BOLDER
	}

	enum FontFamily {
		VERDANA, ARIAL, HELVETICA
	}

	enum FontAlign {
		CENTER, LEFT, RIGHT, JUSTIFY
	}

	private Weight weight;
	private FontAlign align;
	private FontFamily family;
	private String text;
	private int size;
	private int code;
	private int color;
	private boolean required;

	/**
	 * The constructor is package-private, so only classes in this package can create buttons. It
	 * sets all eight fields, and each one can later be changed through its public setter.
	 */
	PopupButton(Weight weight, FontAlign align, FontFamily family,
			String text, int size, int code, int color, boolean required) {
		this.weight = weight;
		this.align = align;
		this.family = family;
		this.text = text;
		this.size = size;
		this.code = code;
		this.color = color;
		this.required = required;
	}

	public Weight getWeight() {
		return weight;
	}

	public void setWeight(Weight weight) {
		this.weight = weight;
	}

	public FontAlign getAlign() {
		return align;
	}

	public void setAlign(FontAlign align) {
		this.align = align;
	}

	public FontFamily getFamily() {
		return family;
	}

	public void setFamily(FontFamily family) {
		this.family = family;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

}
