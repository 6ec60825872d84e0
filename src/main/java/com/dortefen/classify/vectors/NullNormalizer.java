/*
 * A normalizer whose normalize call leaves the given vectors exactly as they are, changing
 * nothing.
 */
package com.dortefen.classify.vectors;

import java.util.List;

import org.apache.mahout.math.Vector;

@SuppressWarnings("serial")
public class NullNormalizer extends BaseNormalizer {

	@Override
	public void normalize(List<? extends Vector> vectors) {
		// no-op
	}

}
