package se.pridatro.market.v2.com.sweb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps optional settings for a Resource
 */
public class RequestOptions {

    public enum Option {
        /**
         * If implemented, this option force fetches instead of returning cached or combined data
         */
        FORCE_FETCH,

        SKIP_ZONE
    }

    /**
     * Duplicates are allowed. hasOption is only a containment check.
     */
    List<Option> options = new ArrayList<>();

    public RequestOptions() {
    }

    public RequestOptions(Option option) {
        options.add(option);
    }

    /**
     * A null array leaves the options empty.
     */
    public RequestOptions(Option... option) {
        if (option != null)
            options.addAll(Arrays.asList(option));
    }

    public boolean hasOption(Option option) {
        return options.contains(option);
    }

    /**
     * Returns this so calls can be chained.
     */
    public RequestOptions addIfTrue(Option option, boolean check) {
        if (check)
            options.add(option);
        return this;
    }
}
