package se.pridatro.market.v2.util.rx;

import io.reactivex.Observable;

public class Combined {

    public static class Pair<A, B> {
        public final A a;
        public final B b;

        public Pair(A a, B b) {
            this.a = a;
            this.b = b;
        }
    }

    /**
     * Combined latest values from two observables
     */
    public static <A, B> Observable<Pair<A, B>> pairLatest(Observable<A> a, Observable<B> b) {
        // Emits nothing until both sources have emitted once, then pairs each new value with the
        // other's latest.
        return Observable.combineLatest(a, b, Pair::new);
    }

    /**
     * Combined values from two observables, paired in emission order.
     */
    public static <A, B> Observable<Pair<A, B>> zip(Observable<A> a, Observable<B> b) {
        // Pairs values by position and stops when the shorter source completes.
        return Observable.zip(a, b, Pair::new);
    }

}
