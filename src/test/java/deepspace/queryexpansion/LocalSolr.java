/*
 * Starts Solr in-process on the solr/ home at the given port. It then posts solr/documents.xml to
 * the spaceSearch core's update handler and commits before returning. Run as a program, it serves
 * on port 8983 until the process is killed.
 */
package deepspace.queryexpansion;

import java.io.File;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.Http2SolrClient;
import org.apache.solr.client.solrj.request.AbstractUpdateRequest;
import org.apache.solr.client.solrj.request.ContentStreamUpdateRequest;
import org.apache.solr.embedded.JettyConfig;
import org.apache.solr.embedded.JettySolrRunner;

/**
 * Starts the real Solr in-process on the solr/ home with the spaceSearch core, and indexes the
 * sample documents of solr/documents.xml.
 */
public class LocalSolr {
     
     public static JettySolrRunner start(int port) throws Exception{
          // These relative paths resolve against the working directory, so it must be run from the
          // project root.
          JettySolrRunner solr = new JettySolrRunner(new File("solr").getAbsolutePath(), JettyConfig.builder().setPort(port).build());
          solr.start();
          ContentStreamUpdateRequest update = new ContentStreamUpdateRequest("/update");
          update.addFile(new File("solr/documents.xml"), "application/xml");
          // Commits with waitFlush and waitSearcher set, so the request returns only once the
          // documents can be searched.
          update.setAction(AbstractUpdateRequest.ACTION.COMMIT, true, true);
          try(SolrClient client = new Http2SolrClient.Builder(solr.getBaseUrl() + "/spaceSearch").build()){
               client.request(update);
          }
          return solr;
     }
     
     public static void main(String[] args) throws Exception{
          JettySolrRunner solr = start(8983);
          System.out.println("Solr is running: " + solr.getBaseUrl() + "/spaceSearch");
          // Joining its own thread blocks forever, which keeps the server up.
          Thread.currentThread().join();
     }
}
