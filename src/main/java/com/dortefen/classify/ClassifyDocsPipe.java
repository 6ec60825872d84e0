/*
 * Classifies a stream of texts inside a Cascading flow: ClassifyDocsPipe wraps one Each around the
 * incoming pipe, whose ClassifyDocs function analyzes each TextDatum tuple into term counts, asks
 * the model for a label and emits a DocDatum that carries the label and the untouched text tuple.
 * The classified pipe then passes through a TupleLogger step named "classified", which is the
 * subassembly's only tail. The analyzer and model are handed in already built and trained, so this
 * pipe only applies them.
 */
package com.dortefen.classify;

import bixo.cascading.NullContext;
import bixo.cascading.TupleLogger;

import cascading.flow.FlowProcess;
import cascading.operation.BaseOperation;
import cascading.operation.Function;
import cascading.operation.FunctionCall;
import cascading.operation.OperationCall;
import cascading.pipe.Each;
import cascading.pipe.Pipe;
import cascading.pipe.SubAssembly;

import com.dortefen.classify.analyzer.BaseAnalyzer;
import com.dortefen.classify.datum.DocDatum;
import com.dortefen.classify.datum.TermsDatum;
import com.dortefen.classify.datum.TextDatum;

public class ClassifyDocsPipe extends SubAssembly {

    /**
     * Analyzes each TextDatum and emits it, inside a DocDatum, with the label that the model
     * gives its terms.
     */
    @SuppressWarnings("serial")
    private static class ClassifyDocs extends BaseOperation<NullContext> implements Function<NullContext> {

        /**
         * Both travel inside the serialized operation to every task, so they must be usable after
         * Java deserialization.
         */
        private BaseAnalyzer _analyzer;
        private BaseModel _model;

        public ClassifyDocs(BaseAnalyzer analyzer, BaseModel model) {
            // DocDatum.FIELDS is the declared output, so the Each emits only the label and payload
            // fields, not the incoming text fields.
            super(DocDatum.FIELDS);

            _analyzer = analyzer;
            _model = model;
        }

        @Override
        public void prepare(FlowProcess flowProcess, OperationCall<NullContext> operationCall) {
            super.prepare(flowProcess, operationCall);

            // Runs once per task before any operate call, so the analyzer starts each task from
            // its reset state.
            _analyzer.reset();
        }

        @Override
        public void operate(FlowProcess flowProcess, FunctionCall<NullContext> functionCall) {
            // The arguments are read positionally as a TextDatum, so the incoming pipe must carry
            // tuples laid out as TextDatum.FIELDS.
            TextDatum textDatum = new TextDatum(functionCall.getArguments().getTuple());

            TermsDatum termsDatum = _analyzer.analyzeText(textDatum);
            // The whole incoming tuple becomes the payload, so the content and any prior label are
            // kept beside the new label.
            DocDatum docDatum = new DocDatum(_model.classify(termsDatum), textDatum.getTuple());
            functionCall.getOutputCollector().add(docDatum.getTuple());
        }
    }

    public ClassifyDocsPipe(Pipe docsPipe, BaseAnalyzer analyzer, BaseModel model) {
        Pipe classifiedPipe = new Each(docsPipe, new ClassifyDocs(analyzer, model));

        classifiedPipe = TupleLogger.makePipe(classifiedPipe, "classified", true);

        setTails(new Pipe[] {classifiedPipe});
    }

}
