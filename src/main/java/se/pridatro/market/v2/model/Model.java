package se.pridatro.market.v2.model;

import java.io.Serializable;

/**
 * The base interface for all models
 */
public interface Model extends Cloneable, Serializable {
    /**
     * Redeclared so clone() can be called through a Model reference.
     */
    Object clone() throws CloneNotSupportedException;
}
