/*
 * Builds one ExpandQuery from a Solr URL and a WordNet directory, taken from system properties or
 * their defaults. It prints the association, metric, scalar and Rocchio expansions of the first
 * argument. Optional second and third arguments give the relevant and irrelevant document ranks
 * for Rocchio.
 */
package deepspace.queryexpansion;

import java.util.ArrayList;

/**
 * Prints the four expansions of a query: query [relevant documents] [irrelevant documents], where
 * the documents are comma-separated ranks such as 1,2.
 */
public class ExpandQueryExample {
     
     public static void main(String[] args){
          String solrUrl = System.getProperty("solr.url", "http://localhost:8983/solr/spaceSearch");
          String wordnetDir = System.getProperty("wordnet.dir", "/usr/share/wordnet");
          ExpandQuery expandQuery = new ExpandQuery(solrUrl, wordnetDir, 3, 3, true);
          // A query argument is required; with no arguments this index throws.
          String query = args[0];
          System.out.println("Association: " + expandQuery.expandQueryUsingAssociationClusters(query));
          System.out.println("Metric: " + expandQuery.expandQueryUsingMetricClustering(query));
          System.out.println("Scalar: " + expandQuery.expandQueryUsingScalarClustering(query));
          System.out.println("Rocchio: " + expandQuery.expandQueryUsingRoccioRelevanceFeedback(query,
               documentList(args, 1), documentList(args, 2)));
     }
     
     /**
      * Trims each comma-separated rank and skips blanks, so "1, ,3" gives ["1", "3"]; a missing
      * argument gives an empty list.
      */
     private static ArrayList<String> documentList(String[] args, int idx){
          ArrayList<String> documents = new ArrayList<String>();
          if(args.length > idx)
               for(String document: args[idx].split(","))
                    if(document.trim().length() > 0)
                         documents.add(document.trim());
          return documents;
     }
}
