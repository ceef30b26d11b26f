package stub;

import org.apache.solr.embedded.JettyConfig;
import org.apache.solr.embedded.JettySolrRunner;

/**
 * Stand-in launcher, not part of the library: runs real Apache Solr on localhost:8983, context
 * /solr, with the Solr home given as the first argument, until the process is stopped.
 */
public class SolrLauncher {
    public static void main(String[] args) throws Exception {
        JettySolrRunner solr = new JettySolrRunner(args[0],
                JettyConfig.builder().setPort(8983).setContext("/solr").build());
        try {
            solr.start();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.out.println("Solr ready at http://localhost:8983/solr");
        Thread.currentThread().join();
    }
}
