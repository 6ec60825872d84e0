/*
 * Stand-in for Bixo's NullSinkTap (the library is not served by any reachable registry): a sink
 * that discards its tuples.
 */
package bixo.cascading;

import cascading.tap.Tap;
import cascading.tuple.Fields;
import cascading.tuple.Tuple;
import cascading.tuple.TupleEntryCollector;

import org.apache.hadoop.mapred.JobConf;

@SuppressWarnings({ "serial", "deprecation" })
public class NullSinkTap extends Tap {

    private final Fields _fields;

    public NullSinkTap(Fields fields) {
        _fields = fields;
    }

    @Override
    public Fields getSourceFields() {
        return _fields;
    }

    @Override
    public void read(JobConf conf, TupleEntryCollector into) {
        // Nothing was kept
    }

    @Override
    public TupleEntryCollector openForWrite(JobConf conf) {
        return new TupleEntryCollector() {
            @Override
            public void add(Tuple tuple) {
                // Discarded
            }
        };
    }
}
