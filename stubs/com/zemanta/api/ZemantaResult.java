/*
 * Stand-in for the Zemanta Java client's ZemantaResult (the client was never on Maven Central):
 * the keywords suggested for a text, or the error that stopped it.
 */
package com.zemanta.api;

import com.zemanta.api.suggest.Keyword;

import java.util.ArrayList;
import java.util.List;

public class ZemantaResult {

    public boolean isError;
    public String errorString;
    public List<Keyword> keywords = new ArrayList<Keyword>();
}
