package com.sky.mopovip.biglotto;

/**
 * Two values read together from a response, e.g. a bet number and its bet count.
 */
public class Pair<F, S> {

    private F first;
    private S second;

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
