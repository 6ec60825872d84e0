/*
 * Wraps a Mahout vector so it can travel through Hadoop as a writable key or value, handing the
 * byte format to VectorWritable in both directions.
 */
package com.dortefen.classify.vectors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.WritableComparable;
import org.apache.mahout.math.Vector;
import org.apache.mahout.math.VectorWritable;

@SuppressWarnings("serial")
public class WritableComparableVector implements WritableComparable<WritableComparableVector> {

	private Vector _vector;
	
	/**
	 * For the framework, which creates the writable by reflection and then calls readFields.
	 */
	public WritableComparableVector() {
		super();
	}
	
	public WritableComparableVector(Vector vector) {
		super();
		_vector = vector;
	}
	
	public Vector getVector() {
		return _vector;
	}

	/**
	 * Reads through a VectorWritable given a fresh Configuration, then keeps the vector it decoded
	 * in place of any vector held before.
	 */
	public void readFields(DataInput in) throws IOException {
	    VectorWritable v = new VectorWritable();
	    v.setConf(new Configuration());
	    v.readFields(in);
	    
	    _vector = v.get();
	}

	/**
	 * Uses the same VectorWritable format that readFields consumes, so bytes written here can be
	 * read back by readFields.
	 */
	public void write(DataOutput out) throws IOException {
		new VectorWritable(_vector).write(out);
	}

	@Override
	public int compareTo(WritableComparableVector o) {
		return 0;
	}
}
