package test.jalvirex;

import java.io.Serializable;

/**
 * The demo's cached item: two numbers, stored in the file cache and read back.
 */
public class Model implements Serializable {
	private int a;
	private int b;

	public int getA() {
		return a;
	}

	public void setA(int a) {
		this.a = a;
	}

	public void setB(int b) {
		this.b = b;
	}
}
