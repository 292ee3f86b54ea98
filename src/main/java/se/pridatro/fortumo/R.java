package se.pridatro.fortumo;

public final class R {

    private R() {
    }

}
