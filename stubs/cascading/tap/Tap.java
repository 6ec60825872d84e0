/*
 * Stand-in for Cascading 1.x's Tap (the library is not served by any reachable registry): where
 * a flow reads its tuples from and writes them to.
 */
package cascading.tap;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;
import cascading.tuple.TupleEntry;
import cascading.tuple.TupleEntryCollector;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.hadoop.mapred.JobConf;

@SuppressWarnings({ "serial", "deprecation" })
public abstract class Tap implements Serializable {

    public abstract Fields getSourceFields();

    /** Hands every tuple of this tap to the collector. */
    public abstract void read(JobConf conf, TupleEntryCollector into) throws IOException;

    public abstract TupleEntryCollector openForWrite(JobConf conf) throws IOException;

    public Iterator<TupleEntry> openForRead(JobConf conf) throws IOException {
        final List<TupleEntry> entries = new ArrayList<TupleEntry>();
        read(conf, new TupleEntryCollector() {
            @Override
            public void add(Tuple tuple) {
                entries.add(new TupleEntry(getSourceFields(), tuple));
            }
        });

        return entries.iterator();
    }
}
