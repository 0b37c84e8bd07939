package com.torroria.ocpp.generic.payload;

/**
 * Key and value start null and readonly starts false. The fields are protected, so subclasses and
 * classes in this package can bypass the setters.
 */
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

	/**
	 * The parameter is named value but is stored in key.
	 */
	public void setKey(String value) {
		this.key = value;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean value) {
		this.readonly = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
