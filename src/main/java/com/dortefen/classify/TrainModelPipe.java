package com.dortefen.classify;

import bixo.cascading.NullContext;
import bixo.cascading.TupleLogger;

import cascading.flow.FlowProcess;
import cascading.operation.BaseOperation;
import cascading.operation.Function;
import cascading.operation.FunctionCall;
import cascading.operation.OperationCall;
import cascading.pipe.Each;
import cascading.pipe.GroupBy;
import cascading.pipe.Pipe;
import cascading.pipe.SubAssembly;
import cascading.tuple.Fields;
import cascading.tuple.TupleEntryCollector;

import com.dortefen.classify.analyzer.BaseAnalyzer;
import com.dortefen.classify.datum.ModelDatum;
import com.dortefen.classify.datum.TermsDatum;
import com.dortefen.classify.datum.TextDatum;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class TrainModelPipe extends SubAssembly {

	/**
	 * Turns each TextDatum into a TermsDatum, keeping its label, so the model only ever sees term
	 * counts.
	 */
	private static class AnalyzeTrainingData extends BaseOperation<NullContext> implements Function<NullContext> {

	    private BaseAnalyzer _analyzer;
	    
	    public AnalyzeTrainingData(BaseAnalyzer analyzer) {
	        super(TermsDatum.FIELDS);
            _analyzer = analyzer;
        }

	    @Override
	    public void prepare(FlowProcess flowProcess, OperationCall<NullContext> operationCall) {
	        super.prepare(flowProcess, operationCall);
	        
	        // Runs once per task, so analyzer state such as ZemantaAnalyzer's stats starts fresh
	        // in every task.
	        _analyzer.reset();
	    }
	    
        @Override
        public void operate(FlowProcess flowProcess, FunctionCall<NullContext> functionCall) {
            TextDatum textDatum = new TextDatum(functionCall.getArguments().getTuple());

            TermsDatum termsDatum = _analyzer.analyzeText(textDatum);
            functionCall.getOutputCollector().add(termsDatum.getTuple());
        }
	}

    /**
     * Collects every TermsDatum a task instance sees and emits a single ModelDatum from cleanup.
     * The TermsDatum tuples are first grouped into one group, so a single instance sees them all
     * and one model tuple is written.
     */
    private static class TrainModel extends BaseOperation<NullContext> implements Function<NullContext> {

        private BaseAnalyzer _analyzer;
        private BaseModel _model;
        private TupleEntryCollector _outputCollector;
        
        public TrainModel(BaseAnalyzer analyzer, BaseModel model) {
            super(ModelDatum.FIELDS);
            
            _analyzer = analyzer;
            _model = model;
        }

        @Override
        public void prepare(FlowProcess flowProcess, OperationCall<NullContext> operationCall) {
            super.prepare(flowProcess, operationCall);
            
            _model.reset();
        }
        
        @Override
        public void operate(FlowProcess flowProcess, FunctionCall<NullContext> functionCall) {
            TermsDatum termsDatum = new TermsDatum(functionCall.getArguments().getTuple());
            
            // cleanup receives no output collector, so the first one seen in operate is kept for
            // emitting the model. If a task gets no tuples, this stays null.
            if (_outputCollector == null) {
                _outputCollector = functionCall.getOutputCollector();
            }

            _model.addTrainingTerms(termsDatum);
        }

        @Override
        public void cleanup(FlowProcess flowProcess, OperationCall<NullContext> operationCall) {
            super.cleanup(flowProcess, operationCall);
            
            // An instance that saw no tuples has no collector, and no model to emit.
            if (_outputCollector == null) {
                return;
            }
            
            _model.train();
            // The analyzer is reset before it is serialized into the ModelDatum, so per-run state
            // such as stats is not stored with the model.
            _analyzer.reset();
            
            try {
                ModelDatum modelDatum = new ModelDatum(_analyzer, _model);
                
                _outputCollector.add(modelDatum.getTuple());
            } catch (IOException e) {
                throw new RuntimeException("Unable to serialize model", e);
            }
        }
    }

    /**
     * Build a Pipe that uses a training Pipe to build and "save" a classifier 
     * 
     * @param trainingPipe
     * @param analyzer
     * @param model
     */
    
    public TrainModelPipe(Pipe trainingPipe, BaseAnalyzer analyzer, BaseModel model) {
        // Read in all of the training data
        
        trainingPipe = new Each(trainingPipe, new AnalyzeTrainingData(analyzer));
        
        trainingPipe = TupleLogger.makePipe(trainingPipe, "training", true);

        // Train the model on all of the training data as one group, and spit out a modelPipe
        trainingPipe = new GroupBy(trainingPipe, Fields.NONE);
        Pipe modelPipe = new Each(trainingPipe, new TrainModel(analyzer, model));
        
        // The model pipe is the only tail, so this assembly has one output branch carrying
        // ModelDatum tuples.
        setTails(new Pipe[] {modelPipe});
    }

}
