/*
 * Stand-in for Bixo's TupleLogger (the library is not served by any reachable registry): passes
 * each tuple on unchanged and, when debug logging is on, logs it under a prefix, with its field
 * names when asked.
 */
package bixo.cascading;

import cascading.flow.FlowProcess;
import cascading.operation.BaseOperation;
import cascading.operation.Function;
import cascading.operation.FunctionCall;
import cascading.pipe.Each;
import cascading.pipe.Pipe;
import cascading.tuple.TupleEntry;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class TupleLogger extends BaseOperation<NullContext> implements Function<NullContext> {
    private static final Logger LOGGER = Logger.getLogger(TupleLogger.class);

    private final String _prefix;
    private final boolean _printFields;

    private TupleLogger(String prefix, boolean printFields) {
        _prefix = prefix;
        _printFields = printFields;
    }

    public static Pipe makePipe(Pipe inPipe, String prefix, boolean printFields) {
        return new Each(inPipe, new TupleLogger(prefix, printFields));
    }

    @Override
    public void operate(FlowProcess flowProcess, FunctionCall<NullContext> functionCall) {
        TupleEntry arguments = functionCall.getArguments();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(_prefix + ": " + (_printFields ? arguments : arguments.getTuple()));
        }

        functionCall.getOutputCollector().add(arguments.getTuple());
    }
}
