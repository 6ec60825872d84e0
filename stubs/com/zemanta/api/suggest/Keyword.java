/*
 * Stand-in for the Zemanta Java client's Keyword (the client was never on Maven Central): a
 * suggested keyword and its confidence, in (0, 1].
 */
package com.zemanta.api.suggest;

public class Keyword {

    public String name;
    public double confidence;

    public Keyword(String name, double confidence) {
        this.name = name;
        this.confidence = confidence;
    }
}
