/*
 * Holds the throwable of an unsuccessful Result. Equality and hash follow that throwable, which
 * Throwable bases on identity, so two failures made by the no-arg constructor are never equal.
 */
package se.pridatro.market.v2.util.resultset;

public class Failure<T> extends Result<T> {
    private final Throwable ex;

    public Failure(Throwable ex){
        this.ex = ex;
    }

    public Failure() {
        this.ex = new Throwable();
    }

    public Throwable exception(){
        return ex;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + ex + ")";
    }

    @Override
    public boolean equals(Object o){
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        Failure<?> failure = (Failure<?>) o;

        return ex != null ? ex.equals(failure.ex) : failure.ex == null;

    }

    @Override
    public int hashCode() {
        return ex != null ? ex.hashCode() : 0;
    }
}
