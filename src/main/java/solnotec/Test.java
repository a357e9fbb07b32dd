/*
 * Declares an empty class with no fields or methods.
 */
package solnotec;

public class Test {
}
