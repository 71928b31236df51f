package util;

/**
 * Generic interface to declare a formatter.
 * @param U type for object the formatter's input
 * @param T type for object the formatter's output.
 */
public interface Formatter<U, T> {

    /**
     * Converts one input to one output. The interface sets no rule for null input.
     */
    public T format(U u);

}
