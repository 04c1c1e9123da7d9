package deepspace.queryexpansion;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.Http2SolrClient;
import org.apache.solr.common.SolrDocument;

/**
 * Fetches the top documents for a query from the Solr core at the base server URL.
 */
public class RequestQ {
     
     private String baseServerURL = "http://localhost:8983/solr/spaceSearch";
     
     public void setBaseServerURL(String url){
          baseServerURL = url;
     }
     
     /*
      * Returns the content field of each returned document, best first
      */
     public ArrayList<String> fetchDataContent(String query, Integer rows) throws Exception{
          ArrayList<String> content = new ArrayList<String>();
          SolrQuery solrQuery = new SolrQuery(query);
          solrQuery.setRows(rows);
          try(SolrClient client = new Http2SolrClient.Builder(baseServerURL).build()){
               for(SolrDocument document: client.query(solrQuery).getResults())
                    content.add(String.valueOf(document.getFirstValue("content")));
          }
          return content;
     }
     
     /*
      * Returns the stems of each returned document, keyed by its 1-based rank
      */
     public HashMap<Integer, ArrayList<String>> fetchStemsofDocumentForQuery(String query, Integer rows) throws Exception{
          HashMap<Integer, ArrayList<String>> documentMapping = new HashMap<Integer, ArrayList<String>>();
          ArrayList<String> content = fetchDataContent(query, rows);
          ExpandQueryTokenizer tokenizer = new ExpandQueryTokenizer(true);
          for(int rank = 1; rank <= content.size(); rank++)
               documentMapping.put(rank, tokenizer.stemWords(tokenizer.getTokens(content.get(rank - 1))));
          return documentMapping;
     }
}
