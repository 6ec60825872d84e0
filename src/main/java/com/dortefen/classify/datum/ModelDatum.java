/*
 * Stores a trained model and its analyzer in one tuple so that training can write them out and
 * classification can rebuild both. Each object is Java-serialized into a byte array when the datum
 * is built and deserialized afresh by each getter call, so callers get a new copy every time. Both
 * classes must be on the classpath of the reading side.
 */
package com.dortefen.classify.datum;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;

import com.dortefen.cascading.Datum;
import com.dortefen.classify.BaseModel;
import com.dortefen.classify.analyzer.BaseAnalyzer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A trained model with the analyzer that it was trained through, each Java-serialized into bytes.
 */
@SuppressWarnings("serial")
public class ModelDatum extends Datum {
    public static final String ANALYZER_FN = fieldName(ModelDatum.class, "analyzer");
    public static final String MODEL_FN = fieldName(ModelDatum.class, "model");

    public static final Fields FIELDS = new Fields(ANALYZER_FN, MODEL_FN);

    public ModelDatum(Tuple tuple) {
        super(FIELDS, tuple);
    }

    /**
     * Throws IOException, such as NotSerializableException, when something reachable from either
     * object can't be serialized.
     */
    public ModelDatum(BaseAnalyzer analyzer, BaseModel model) throws IOException {
        super(FIELDS);
        _tupleEntry.set(ANALYZER_FN, serialize(analyzer));
        _tupleEntry.set(MODEL_FN, serialize(model));
    }

    public BaseAnalyzer getAnalyzer() throws IOException, ClassNotFoundException {
        return (BaseAnalyzer)deserialize(ANALYZER_FN);
    }

    public BaseModel getModel() throws IOException, ClassNotFoundException {
        return (BaseModel)deserialize(MODEL_FN);
    }

    private static byte[] serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream, which buffers, before the bytes are taken.
        out.close();
        return bytes.toByteArray();
    }

    private Object deserialize(String fieldName) throws IOException, ClassNotFoundException {
        // The field must hold the byte array the constructor wrote; ClassNotFoundException comes
        // when the stored class can't be loaded.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[])_tupleEntry.get(fieldName)));
        try {
            return in.readObject();
        } finally {
            // Closed in finally so the stream is released even when readObject throws.
            in.close();
        }
    }

}
