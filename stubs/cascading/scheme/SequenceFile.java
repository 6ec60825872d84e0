/*
 * Stand-in for Cascading 1.x's SequenceFile scheme (the library is not served by any reachable
 * registry): each tuple is a record of a Hadoop SequenceFile, its value the Java-serialized
 * Tuple.
 */
package cascading.scheme;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;
import cascading.tuple.TupleEntryCollector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.NullWritable;

@SuppressWarnings("serial")
public class SequenceFile extends Scheme {

    public SequenceFile(Fields fields) {
        super(fields);
    }

    @Override
    public void read(FileSystem fs, Path file, Configuration conf, TupleEntryCollector into) throws IOException {
        org.apache.hadoop.io.SequenceFile.Reader reader = new org.apache.hadoop.io.SequenceFile.Reader(fs, file, conf);
        try {
            BytesWritable value = new BytesWritable();
            while (reader.next(NullWritable.get(), value)) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value.getBytes(), 0, value.getLength()));
                into.add((Tuple)in.readObject());
            }
        } catch (ClassNotFoundException e) {
            throw new IOException("Unreadable tuple in " + file, e);
        } finally {
            reader.close();
        }
    }

    @Override
    public TupleEntryCollector write(FileSystem fs, Path file, Configuration conf) throws IOException {
        // Cascading's own SequenceFile scheme writes Tuple keys and values with its Hadoop tuple
        // serialization. This stub writes NullWritable keys and Java-serialized bytes, so neither
        // can read files written by the other.
        final org.apache.hadoop.io.SequenceFile.Writer writer = org.apache.hadoop.io.SequenceFile.createWriter(fs, conf, file, NullWritable.class, BytesWritable.class);
        return new TupleEntryCollector() {
            @Override
            public void add(Tuple tuple) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(bytes);
                    out.writeObject(tuple);
                    out.close();
                    writer.append(NullWritable.get(), new BytesWritable(bytes.toByteArray()));
                } catch (IOException e) {
                    throw new RuntimeException("Unable to write tuple " + tuple, e);
                }
            }

            @Override
            public void close() {
                try {
                    writer.close();
                } catch (IOException e) {
                    throw new RuntimeException("Unable to close " + file, e);
                }
            }
        };
    }
}
