/*
 * Integer result codes for login, failure and package-install outcomes, numbered 2 through 5.
 */
package se.pridatro.market.v2.compat;

public interface Constants {

    interface Results {
        int RESULT_CANCELLED_LOGIN = 2;
        int RESULT_LOGIN_OK = 3;
        int RESULT_FAILURE = 4;
        int RESULT_PACKAGE_INSTALLED = 5;
    }
}
