/*
 * Stand-in for Bixo's HadoopUtils (the library is not served by any reachable registry): the
 * default Hadoop configuration, and the flow properties that carry it to the operations.
 */
package bixo.hadoop;

import java.util.Map;
import java.util.Properties;

import org.apache.hadoop.mapred.JobConf;

@SuppressWarnings("deprecation")
public class HadoopUtils {

    public static JobConf getDefaultJobConf() {
        return new JobConf();
    }

    /** The flow runs in this process, so neither the jar's class nor debugging changes anything. */
    @SuppressWarnings("rawtypes")
    public static Properties getDefaultProperties(Class appJarClass, boolean debugging, JobConf conf) {
        Properties properties = new Properties();
        for (Map.Entry<String, String> entry : conf) {
            properties.setProperty(entry.getKey(), entry.getValue());
        }

        return properties;
    }
}
