/*
 * Stand-in for Cascading 1.x's Flow (the library is not served by any reachable registry), in
 * place of a Hadoop cluster: complete() runs the pipe chain in this process. Every tuple of the
 * source goes through the pipes from the head to the tail, and what comes out is written to the
 * sink. Each operation is prepared before the first tuple and cleaned up after the last, in pipe
 * order, while what is downstream of it is still open. GroupBy holds its tuples in memory.
 */
package cascading.flow;

import cascading.flow.hadoop.HadoopFlowProcess;
import cascading.operation.Buffer;
import cascading.operation.BufferCall;
import cascading.operation.Function;
import cascading.operation.FunctionCall;
import cascading.operation.Operation;
import cascading.pipe.Each;
import cascading.pipe.Every;
import cascading.pipe.GroupBy;
import cascading.pipe.Pipe;
import cascading.tap.Tap;
import cascading.tuple.Fields;
import cascading.tuple.Tuple;
import cascading.tuple.TupleEntry;
import cascading.tuple.TupleEntryCollector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.hadoop.mapred.JobConf;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
public class Flow {

    /** The tasks' log level, which the flow applies while it runs. */
    private static final String LOG_LEVEL_PROPERTY = "mapred.map.child.log.level";

    private final Properties _properties;
    private final Tap _source;
    private final Tap _sink;
    private final Pipe _tail;

    Flow(Properties properties, Tap source, Tap sink, Pipe tail) {
        _properties = properties;
        _source = source;
        _sink = sink;
        _tail = tail;
    }

    public void complete() {
        JobConf conf = new JobConf(false);
        for (String name : _properties.stringPropertyNames()) {
            conf.set(name, _properties.getProperty(name));
        }

        Logger rootLogger = Logger.getRootLogger();
        Level savedLevel = rootLogger.getLevel();
        // On a Hadoop cluster this property sets the log level inside the map task JVMs. This stub
        // instead sets this process's root logger for the run, keeping the current level when the
        // property is absent or unparsable, and restores that level afterwards.
        rootLogger.setLevel(Level.toLevel(_properties.getProperty(LOG_LEVEL_PROPERTY), savedLevel));
        try {
            run(conf);
        } catch (IOException e) {
            // Cascading reports a failed flow as a FlowException, but this stub throws a plain
            // RuntimeException, so a catch of FlowException won't see it.
            throw new RuntimeException("Flow failed: " + e, e);
        } finally {
            rootLogger.setLevel(savedLevel);
        }
    }

    private void run(JobConf conf) throws IOException {
        FlowProcess process = new HadoopFlowProcess(conf);
        LinkedList<Pipe> pipes = new LinkedList<Pipe>();
        for (Pipe pipe = _tail; pipe != null; pipe = pipe.getPrevious()) {
            pipes.addFirst(pipe);
        }

        List<Stage> stages = new ArrayList<Stage>();
        Fields fields = _source.getSourceFields();
        for (Pipe pipe : pipes) {
            Stage stage = newStage(pipe, fields, process);
            if (stage != null) {
                stages.add(stage);
                fields = stage.getOutgoingFields();
            }
        }

        TupleEntryCollector sink = _sink.openForWrite(conf);
        TupleEntryCollector head = sink;
        for (int i = stages.size() - 1; i >= 0; i--) {
            stages.get(i)._next = head;
            head = stages.get(i);
        }

        for (Stage stage : stages) {
            stage.prepare();
        }

        _source.read(conf, head);
        for (Stage stage : stages) {
            stage.finish();
        }

        sink.close();
    }

    /** Plain pipes and sub-assemblies only name a chain: they get no stage. */
    private Stage newStage(Pipe pipe, Fields incoming, FlowProcess process) {
        if (pipe instanceof Each) {
            return new Stage(process, incoming, ((Each)pipe).getFunction()) {
                @Override
                public void add(Tuple tuple) {
                    _arguments = new TupleEntry(_incoming, tuple);
                    ((Function)_operation).operate(_process, this);
                }
            };
        } else if (pipe instanceof Every) {
            return new Stage(process, incoming, ((Every)pipe).getBuffer()) {
                @Override
                public void add(Tuple tuple) {
                    addGroup(Collections.singletonList(tuple));
                }

                @Override
                void addGroup(List<Tuple> group) {
                    _group = group;
                    ((Buffer)_operation).operate(_process, this);
                }
            };
        } else if (pipe instanceof GroupBy) {
            final Fields groupFields = ((GroupBy)pipe).getGroupFields();
            return new Stage(process, incoming, null) {
                private final Map<Tuple, List<Tuple>> _groups = new TreeMap<Tuple, List<Tuple>>();

                @Override
                public void add(Tuple tuple) {
                    Tuple key = new TupleEntry(_incoming, tuple).selectTuple(groupFields);
                    if (!_groups.containsKey(key)) {
                        _groups.put(key, new ArrayList<Tuple>());
                    }

                    _groups.get(key).add(tuple);
                }

                @Override
                void finish() {
                    for (List<Tuple> group : _groups.values()) {
                        if (_next instanceof Stage) {
                            ((Stage)_next).addGroup(group);
                        } else {
                            for (Tuple tuple : group) {
                                _next.add(tuple);
                            }
                        }
                    }
                }
            };
        }

        return null;
    }

    /**
     * One operation, or a GroupBy, of the chain. It takes its tuples as a collector, and is the
     * call that its operation is handed.
     */
    private static abstract class Stage extends TupleEntryCollector implements FunctionCall, BufferCall {
        final FlowProcess _process;
        final Fields _incoming;
        final Operation _operation;
        TupleEntryCollector _next;
        TupleEntry _arguments;
        List<Tuple> _group;

        Stage(FlowProcess process, Fields incoming, Operation operation) {
            _process = process;
            _incoming = incoming;
            _operation = operation;
        }

        Fields getOutgoingFields() {
            Fields declared = _operation == null ? null : _operation.getFieldDeclaration();
            return declared == null ? _incoming : declared;
        }

        void prepare() {
            if (_operation != null) {
                _operation.prepare(_process, this);
            }
        }

        void finish() {
            _operation.cleanup(_process, this);
        }

        void addGroup(List<Tuple> group) {
            for (Tuple tuple : group) {
                add(tuple);
            }
        }

        @Override
        public TupleEntry getArguments() {
            return _arguments;
        }

        @Override
        public TupleEntryCollector getOutputCollector() {
            return _next;
        }

        @Override
        public Iterator<TupleEntry> getArgumentsIterator() {
            List<TupleEntry> entries = new ArrayList<TupleEntry>();
            for (Tuple tuple : _group) {
                entries.add(new TupleEntry(_incoming, tuple));
            }

            return entries.iterator();
        }
    }
}
