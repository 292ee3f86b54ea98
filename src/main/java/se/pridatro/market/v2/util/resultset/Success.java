/*
 * Wraps a value as a Result; get returns it unchanged, and equality and hashing depend on the
 * value alone, with null allowed.
 */
package se.pridatro.market.v2.util.resultset;

public class Success<T> extends Result<T> {
    private final T value;

    public Success(T value){
        this.value = value;
    }

    @Override
    public T get(){
        return value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + value + ")";
    }

    @Override
    public boolean equals(Object o){
        if (this == o)
            return true;

        // getClass() rather than instanceof, so a subclass of Success never equals a plain Success
        // holding the same value.
        if (o == null || getClass() != o.getClass())
            return false;

        Success<?> success = (Success<?>) o;

        return value != null ? value.equals(success.value) : success.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
