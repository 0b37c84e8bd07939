/*
 * Holds one key, its string value and a read-only flag; fields are protected, so subclasses and
 * classes in this package may bypass the accessors.
 */
package com.torroria.ocpp.generic.payload;

public class KeyValue {

	protected String	key;
	protected	boolean	readonly;
	protected	String	value;

	public KeyValue() {
		super();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
