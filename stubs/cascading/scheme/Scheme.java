/*
 * Stand-in for Cascading 1.x's Scheme (the library is not served by any reachable registry): the
 * format in which a Tap reads and writes its tuples.
 */
package cascading.scheme;

import cascading.tuple.Fields;
import cascading.tuple.TupleEntryCollector;

import java.io.IOException;
import java.io.Serializable;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

@SuppressWarnings("serial")
public abstract class Scheme implements Serializable {

    private final Fields _sourceFields;

    protected Scheme(Fields sourceFields) {
        _sourceFields = sourceFields;
    }

    public Fields getSourceFields() {
        return _sourceFields;
    }

    /** Hands every tuple of the file to the collector. */
    public abstract void read(FileSystem fs, Path file, Configuration conf, TupleEntryCollector into) throws IOException;

    /** A collector that writes its tuples into the file. */
    public TupleEntryCollector write(FileSystem fs, Path file, Configuration conf) throws IOException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can't be written");
    }
}
