package se.pridatro.market.v2.model;

import com.google.gson.Gson;

/**
 * Base of the data models. Two models are equal when they are of the same class and their
 * serialised (Gson) state is the same, which is also the state RequestCache keys on.
 */
public abstract class AbstractModel implements Model {

    public AbstractModel() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return toJson(this).equals(toJson(o));
    }

    @Override
    public int hashCode() {
        return toJson(this).hashCode();
    }

    private static String toJson(Object model) {
        return new Gson().toJson(model);
    }
}
