/*
 * Stand-in for Cascading 1.x's HadoopFlowProcess (the library is not served by any reachable
 * registry): gives operations the flow's configuration.
 */
package cascading.flow.hadoop;

import cascading.flow.FlowProcess;

import org.apache.hadoop.mapred.JobConf;

@SuppressWarnings("deprecation")
public class HadoopFlowProcess extends FlowProcess {

    private final JobConf _jobConf;

    public HadoopFlowProcess(JobConf jobConf) {
        _jobConf = jobConf;
    }

    public JobConf getJobConf() {
        return _jobConf;
    }
}
