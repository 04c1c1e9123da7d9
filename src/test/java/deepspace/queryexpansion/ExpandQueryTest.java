/*
 * Runs the four expansions end to end against an in-process Solr, started once for the class and
 * loaded with the sample documents, plus the WordNet directory named by a system property. Each
 * test builds its own ExpandQuery. The expected terms depend on the indexed sample documents, so
 * editing documents.xml can change them. Two fallbacks are also checked: an unreachable server,
 * and a query made only of common words, should both give the query back unchanged.
 */
package deepspace.queryexpansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.solr.embedded.JettySolrRunner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The four expansions against the real Solr with the sample documents, and WordNet.
 */
public class ExpandQueryTest {
     
     /**
      * Also used by ExpandQueryStemmerTest, so both test classes read the same WordNet directory.
      */
     static final String WORDNET = System.getProperty("wordnet.dir", "/usr/share/wordnet");
     static JettySolrRunner solr;
     static String solrUrl;
     
     @BeforeClass
     public static void startSolr() throws Exception{
          // An index of its own, so that the tests run beside a started local Solr
          System.setProperty("solr.data.dir", new File("target/solr-data").getAbsolutePath());
          // Port 0 lets Jetty pick a free port. The core URL is then built from the actual base
          // URL.
          solr = LocalSolr.start(0);
          solrUrl = solr.getBaseUrl() + "/spaceSearch";
     }
     
     @AfterClass
     public static void stopSolr() throws Exception{
          // Runs once after every test in the class has finished.
          solr.stop();
     }
     
     // One expansion term a query term, from the top three documents for "planet"
     private ExpandQuery oneTermExpansion(){
          return new ExpandQuery(solrUrl, WORDNET, 1, 3, true);
     }
     
     @Test
     public void associationAddsTheTermMostAssociatedWithTheQuery(){
          assertEquals("planet saturn", oneTermExpansion().expandQueryUsingAssociationClusters("planet"));
     }
     
     @Test
     public void metricAddsTheWordsOfTheClosestStem(){
          assertEquals("planet red", oneTermExpansion().expandQueryUsingMetricClustering("planet"));
     }
     
     @Test
     public void scalarAddsTheWordsOfTheMostSimilarStem(){
          assertEquals("planet spot", oneTermExpansion().expandQueryUsingScalarClustering("planet"));
     }
     
     @Test
     public void rocchioKeepsTermsOfIrrelevantDocumentsOut(){
          // Document 2 for "mars planet" is the only one about Saturn
          ExpandQuery expandQuery = new ExpandQuery(solrUrl, WORDNET, 3, 3, true);
          // The same list is irrelevant in the first call and relevant in the second, so the two
          // runs differ only in which side document 2 is on.
          ArrayList<String> saturnDocument = new ArrayList<String>(Arrays.asList("2"));
          List<String> irrelevant = Arrays.asList(expandQuery.expandQueryUsingRoccioRelevanceFeedback(
               "mars planet", new ArrayList<String>(Arrays.asList("1", "3")), saturnDocument).split(" "));
          List<String> relevant = Arrays.asList(expandQuery.expandQueryUsingRoccioRelevanceFeedback(
               "mars planet", saturnDocument, new ArrayList<String>()).split(" "));
          // The result is expected to start with the stemmed query terms, "mars" becoming "mar",
          // before any added terms.
          assertEquals(Arrays.asList("mar", "planet"), irrelevant.subList(0, 2));
          assertFalse(irrelevant.toString(), irrelevant.contains("saturn"));
          assertTrue(relevant.toString(), relevant.contains("saturn"));
     }
     
     @Test
     public void errorsAndEmptyQueriesGiveTheQueryBack(){
          // Nothing listens on port 1, so every call fails to connect and should return the query
          // as given.
          ExpandQuery noSolr = new ExpandQuery("http://localhost:1/solr/spaceSearch", WORDNET, 3, 3, true);
          assertEquals("mars", noSolr.expandQueryUsingAssociationClusters("mars"));
          assertEquals("mars", noSolr.expandQueryUsingMetricClustering("mars"));
          assertEquals("mars", noSolr.expandQueryUsingScalarClustering("mars"));
          assertEquals("mars", noSolr.expandQueryUsingRoccioRelevanceFeedback("mars", new ArrayList<String>(), new ArrayList<String>()));
          // Only common words: no query term is left to expand
          assertEquals("the and", oneTermExpansion().expandQueryUsingMetricClustering("the and"));
          assertEquals("the and", oneTermExpansion().expandQueryUsingScalarClustering("the and"));
     }
}
