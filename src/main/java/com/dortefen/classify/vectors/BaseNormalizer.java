package com.dortefen.classify.vectors;

import java.io.Serializable;
import java.util.List;

import org.apache.mahout.math.Vector;

/**
 * Normalizes a set of vectors in place. Serializable so that normalizers can travel with the
 * analyzers and models that use them.
 */
@SuppressWarnings("serial")
public abstract class BaseNormalizer implements Serializable {

	public abstract void normalize(List<? extends Vector> vectors);

}
