/*
 * Stand-in for Cascading 1.x's Hfs (the library is not served by any reachable registry): a file
 * or folder on a Hadoop file system. It writes a folder holding one part file, as a Hadoop job
 * does, and reads a file, or every file of a folder but the hidden ones.
 */
package cascading.tap;

import cascading.scheme.Scheme;
import cascading.tuple.Fields;
import cascading.tuple.TupleEntryCollector;

import java.io.IOException;
import java.util.Arrays;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapred.JobConf;

@SuppressWarnings({ "serial", "deprecation" })
public class Hfs extends Tap {

    private final Scheme _scheme;
    private final String _path;
    private final boolean _replace;

    public Hfs(Scheme scheme, String path) {
        this(scheme, path, false);
    }

    public Hfs(Scheme scheme, String path, boolean replace) {
        _scheme = scheme;
        _path = path;
        _replace = replace;
    }

    @Override
    public Fields getSourceFields() {
        return _scheme.getSourceFields();
    }

    @Override
    public void read(JobConf conf, TupleEntryCollector into) throws IOException {
        Path path = new Path(_path);
        FileSystem fs = path.getFileSystem(conf);
        FileStatus status = fs.getFileStatus(path);
        FileStatus[] files = status.isDir() ? fs.listStatus(path) : new FileStatus[] { status };
        Arrays.sort(files);
        for (FileStatus file : files) {
            String name = file.getPath().getName();
            if (!file.isDir() && !name.startsWith("_") && !name.startsWith(".")) {
                _scheme.read(fs, file.getPath(), conf, into);
            }
        }
    }

    @Override
    public TupleEntryCollector openForWrite(JobConf conf) throws IOException {
        Path path = new Path(_path);
        FileSystem fs = path.getFileSystem(conf);
        if (_replace) {
            fs.delete(path, true);
        }

        fs.mkdirs(path);
        return _scheme.write(fs, new Path(path, "part-00000"), conf);
    }
}
