package com.dortefen.classify;

import com.dortefen.classify.datum.TermsDatum;

import java.io.Serializable;

/**
 * A classifier: trained on the term counts of labelled texts, it gives a label to new term
 * counts. Serializable because models are carried inside Cascading operations and stored in
 * ModelDatum.
 */
@SuppressWarnings("serial")
public abstract class BaseModel implements Serializable {

    /**
     * Forgets all training.
     */
    public abstract void reset();

    public abstract void addTrainingTerms(TermsDatum termsDatum);

    /**
     * Called once all training terms have been added, before the first classify.
     */
    public abstract void train();

    /**
     * The label that the terms point to.
     */
    public abstract String classify(TermsDatum termsDatum);
}
