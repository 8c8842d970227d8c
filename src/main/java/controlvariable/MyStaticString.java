/*
 * Holds one shared marker string whose value is the word empty.
 */
package controlvariable;

public class MyStaticString {
	public static final String empty="empty";
}
