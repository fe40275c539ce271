package EvbeTo;

/**
 * A mutable triple of name, value and type, with a getter and setter for each; the strings start
 * as null and the type as zero.
 */
public class HeaderParam {
	private String name;
	private String value;
	private int type;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
