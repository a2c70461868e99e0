/*
 * Holds a mutable pair of an integer code and a typed value.
 */
package app.data.codec;

public class CodedValue<T> {
    public int code;
    public T value;

    public CodedValue(int code, T value) {
        this.code = code;
        this.value = value;
    }
}
