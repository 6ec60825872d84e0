/*
 * Stand-in for Cascading 1.x's TextLine (the library is not served by any reachable registry):
 * reads a text file line by line, as tuples of the byte offset and the line.
 */
package cascading.scheme;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;
import cascading.tuple.TupleEntryCollector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

@SuppressWarnings("serial")
public class TextLine extends Scheme {

    public TextLine() {
        super(new Fields("offset", "line"));
    }

    @Override
    public void read(FileSystem fs, Path file, Configuration conf, TupleEntryCollector into) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(fs.open(file), "UTF-8"));
        try {
            long offset = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                into.add(new Tuple(offset, line));
                offset += line.getBytes("UTF-8").length + 1;
            }
        } finally {
            reader.close();
        }
    }
}
