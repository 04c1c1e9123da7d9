/*
 * Expands a search query four ways: association clustering, metric clustering, scalar clustering
 * and Rocchio relevance feedback, each exposed as a public method. Each call fetches the top
 * documents for the query from Solr through RequestQ, tokenizes and stems the text, and builds
 * either a stem-by-stem correlation matrix (EJML SimpleMatrix) or a stem weight table. It then
 * appends the best-scoring stems that are not already in the query and returns a space-joined
 * string. The metric and scalar paths share fetchCorrelationMatrix, and they map chosen stems back
 * to surface words through a WordNet-based stem map. The only shared state is the configuration
 * set by the constructor; every call builds fresh helpers, and any exception yields the unchanged
 * input query.
 */
package deepspace.queryexpansion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.ejml.simple.SimpleMatrix;

public class ExpandQuery {
  
  /**
   * Passed both to the ExpandQueryStemmer constructor and to its setFile_path in the metric and
   * scalar paths.
   */
  private String wordnet_directory_path = null;
  /**
   * Its meaning differs by strategy: association and metric make this many picks times the number
   * of query stems for each query stem, scalar adds up to this many per query stem, and Rocchio
   * adds exactly this many terms in total.
   */
  private Integer MAX_EXPANDED_TERM_COUNT = 3;
  /**
   * Number of results requested from Solr on every fetch; fewer documents may come back, so later
   * code sizes its arrays by what was actually returned.
   */
  private Integer MAX_RELEVANT_PAGES = 3;
  private String serverURL = "http://localhost:8983/solr/spaceSearch";
  /**
   * Forwarded unchanged to every ExpandQueryTokenizer built by the expansion methods.
   */
  private boolean shouldLoadCommonWords = true;
  
 public ExpandQuery(String serverURL, String word_net_directory_path, Integer max_expanded_terms_count, Integer max_relevant_page_count, boolean shouldLoadCommonWords){
    wordnet_directory_path = word_net_directory_path;
    MAX_EXPANDED_TERM_COUNT = max_expanded_terms_count;
    MAX_RELEVANT_PAGES = max_relevant_page_count;
    this.serverURL = serverURL;
    this.shouldLoadCommonWords = shouldLoadCommonWords;
 }
 
 /**
  * Association clustering: builds a stem-by-document count matrix from the fetched documents,
  * multiplies it by its transpose to get co-occurrence scores, then adds the top normalized
  * correlates of each query stem.
  */
 public String expandQueryUsingAssociationClusters(String query){
   try{
     /*
       Fetch relevant results from Solr for the initial query
     */
     RequestQ q = new RequestQ();
     q.setBaseServerURL(serverURL);
     HashMap<Integer, ArrayList<String>> documentMapping = q.fetchStemsofDocumentForQuery(query, MAX_RELEVANT_PAGES);
     // The number of documents actually returned, not MAX_RELEVANT_PAGES, sets the column count of
     // the count matrix, so a short result set still gives consistent dimensions.
     int top_rank_count = documentMapping.size();
     
     /*
      * Stem the query terms
      */
     ExpandQueryTokenizer tokenizer = new ExpandQueryTokenizer(shouldLoadCommonWords);
     ArrayList<String> tokens = tokenizer.getTokens(query);
     ArrayList<String> stemmedQueryTerms = tokenizer.stemWords(tokens);
     
     /*
      * Prepare stem frequency mapping and fetch the expanded query
      * using association matrix
      */
     HashMap<String, int[]> stemmedDocumentFrequency = prepareStemFrequencyOccurenceList(documentMapping);    
     ArrayList<String> expandedQuery = getAssociationMatrix(stemmedDocumentFrequency, top_rank_count, stemmedQueryTerms);
     // Query stems come first, followed by expansion stems, all separated by single spaces.
     return join_list(" ", expandedQuery);
   }
   catch(Exception e){
     e.printStackTrace();
   }
   // Reached only after an exception has been printed, so callers always receive a usable string.
   return query;
 }  
 
/*
   Implements the query clustering logic for Association Matrix.
   Expanded query will contain the top n number of strings
   correlated to the query terms
*/
 private ArrayList<String> expandQueryForAssociationClustering(SimpleMatrix matrix, 
     ArrayList<String>stemmedQueryTerms, ArrayList<String> keyOrder){
   ArrayList<String> new_query_terms = new ArrayList<String>();
   // Query stems keep their original order at the front, and expansion terms are appended after
   // them.
   new_query_terms.addAll(stemmedQueryTerms); // Initialize the final stem list with input stes
   for(String str: stemmedQueryTerms){ // don't apply correlation for stop words.
     // A query stem that never appears in the fetched documents has no matrix row, so it
     // contributes no expansion terms.
     if(keyOrder.contains(str)){
       int idx_key = keyOrder.indexOf(str);
       double[] array= new double[matrix.numCols()];
       // This loop body runs exactly once, for the row that belongs to the query stem.
       for(int r = idx_key; r<(idx_key+1); r++)
             for(int c = 0; c<matrix.numCols();   c++){
               // Columns that are themselves query stems score 0. Any other column scores
               // s_rc/(s_rr+s_cc+s_rc); for example, s_rr=4, s_cc=2 and s_rc=2 give 2/8 = 0.25.
               if(!stemmedQueryTerms.contains(keyOrder.get(c)))
                    array[c] = matrix.get(r,c)/(matrix.get(r, r)+matrix.get(c, c)+matrix.get(r,c));
                else
                    array[c] = 0;
             }
       // Each pass appends the best scoring term not yet taken.
       for(int idx=0;idx<(MAX_EXPANDED_TERM_COUNT*stemmedQueryTerms.size());idx++){
            // Each query stem gets MAX_EXPANDED_TERM_COUNT times the number of query stems picks;
            // with 3 and 2 query stems that is 6. Once every entry has been taken, index 0 keeps
            // coming back.
            String expanded_query_term = keyOrder.get(takeLargestScore(array));
          
            // Both the pick limit and repeated picks across query stems can return a term that is
            // already present; this check keeps every term in the result unique.
            if(!new_query_terms.contains(expanded_query_term)){
             new_query_terms.add(expanded_query_term); // add the correlated term to the final stem list
            }
            }
          }
    }
    
   return new_query_terms;
 }
 
  /*
   * Returns the position of the largest score not yet taken, and marks it taken
   */
  private int takeLargestScore(double[] array){
       // The scan starts at index 0 and uses a strict greater-than, so on a tie the lowest index
       // wins.
       int max_idx = 0;
       for(int idx_array=0; idx_array< array.length; idx_array++)
            if(array[idx_array] > array[max_idx])
                 max_idx = idx_array;
       // Scores are never below 0, so an entry set to -1 loses to every untaken entry on later
       // calls.
       array[max_idx] = -1;
       return max_idx;
  }
 
  /*
   * Returns the Association Matrix for all the terms in the
   * relevant documents fetched from Solr for the initial query
   */
    private ArrayList<String> getAssociationMatrix(
    HashMap<String, int[]> stemmedDocumentFrequency, int top_rank_count, ArrayList<String> stemmedQueryTerms) {
         
    // Holds the stems in HashMap iteration order. The same index serves as the matrix row and
    // column and is used to turn an index back into a stem.
    ArrayList<String> keyOrder = new ArrayList<String>();
    double n_frequency_values[] = new double[top_rank_count*stemmedDocumentFrequency.keySet().size()];
    int idx =0;

    for (String key : stemmedDocumentFrequency.keySet()) { // prepare the 2 d matrix with values as strings and their frequecny in x pages.
       for(int i=0; i<top_rank_count;i++) {
          // Fills the matrix row by row: each stem's per-document counts take top_rank_count
          // consecutive slots. This relies on every count array having exactly that length, which
          // prepareStemFrequencyOccurenceList ensures.
          n_frequency_values[idx] = stemmedDocumentFrequency.get(key)[i];
          idx++;
       }      
       keyOrder.add(key);
    }

    SimpleMatrix matrix = new SimpleMatrix(stemmedDocumentFrequency.keySet().size(), top_rank_count, true,  n_frequency_values);
    // For the stems x documents matrix A, A times A-transpose gives s_uv = the sum over documents
    // of f_u,d times f_v,d. For example, counts [2,0,1] and [1,1,0] give s_uv = 2.
    matrix = matrixtransposeMultiplication(matrix); // obtain n*(Nt)

    return expandQueryForAssociationClustering(matrix, stemmedQueryTerms, keyOrder);
 }
     /*
      * Return (S) i.e A * A*T
      */
     private SimpleMatrix matrixtransposeMultiplication(SimpleMatrix matrix) {
          return matrix.mult(matrix.transpose());
     }
     
     /**
      * Turns document-to-stems lists into a stem-to-count array with one slot per document. The
      * slots follow the map's iteration order (idx), not the Integer document keys.
      */
     private HashMap<String, int[]> prepareStemFrequencyOccurenceList(
     HashMap<Integer, ArrayList<String>> file_stem_mappings) {
          HashMap<String, int[]> stem_map = new HashMap<String, int[]>();
          int idx = 0;
          
          for (Integer document_index : file_stem_mappings.keySet()) {
            for (String str : file_stem_mappings.get(document_index)) {
                  if (stem_map.containsKey(str)) {
                    int[] frequency = stem_map.get(str);
                    // Increments the count for the document currently being scanned; the array is
                    // shared with the map entry.
                    frequency[idx] += 1;
                    stem_map.remove(str);            
                    stem_map.put(str, frequency);
                  } else {
                    // Every array gets one slot per document in the mapping, which matches the
                    // top_rank_count used by the association path.
                    int top_rank_count = file_stem_mappings.size();
                    int[] frequency = new int[top_rank_count];
                    for (int j = 0; j< top_rank_count; j++) {
                      frequency[j] = 0;
                    }
                    frequency[idx] += 1;
                    stem_map.put(str, frequency);
                  }
             }
            idx += 1;
          }
          return stem_map;
     }
     
     /**
      * Totals the occurrences of each stem across all documents, with no per-document split;
      * Rocchio uses it for both the relevant and the irrelevant sets.
      */
     private HashMap<String, Integer> prepareStemTotalFrequencyOccurenceList(
          HashMap<Integer, ArrayList<String>> file_stem_mappings) {
            HashMap<String, Integer> stem_map = new HashMap<String, Integer> ();
          
            for (Integer document_index : file_stem_mappings.keySet()) {
               for (String str : file_stem_mappings.get(document_index)) {
                  if (stem_map.containsKey(str)) {
                    Integer frequency = stem_map.get(str);
                    frequency += 1;
                    stem_map.remove(str);            
                    stem_map.put(str, frequency);
                  } else {

                    Integer frequency = 1;
                    stem_map.put(str, frequency);
                  }
             }
          }

          return stem_map;
     }
     
     /**
      * Uses the same picking scheme as association clustering but scores on the raw metric-matrix
      * values with no normalization, then expands the chosen stems into the words that produced
      * them.
      */
     private ArrayList<String> expandQueryForMetricClustering(SimpleMatrix matrix, 
          ArrayList<String>stemmedQueryTerms, ArrayList<String> keyOrder, HashMap<String, ArrayList<String>> stemMap){
    
         ArrayList<String> new_query_terms = new ArrayList<String>();
         new_query_terms.addAll(stemmedQueryTerms); // Initialize the final stem list with input stes
     
         for(String str: stemmedQueryTerms){ // don't apply correlation for stop words.
           if(keyOrder.contains(str)){
               int idx_key = keyOrder.indexOf(str);
               double[] array= new double[matrix.numCols()];
               for(int r = idx_key; r<(idx_key+1); r++){
                    for(int c = 0; c<matrix.numCols();   c++){
                       // Columns belonging to query stems are zeroed, so they can only be chosen
                       // after every non-query column has been taken.
                       if(!stemmedQueryTerms.contains(keyOrder.get(c)))
                            array[c] = matrix.get(r,c);
                       else
                            array[c] = 0;
                    }
               }
               for(int idx=0;idx<(MAX_EXPANDED_TERM_COUNT*stemmedQueryTerms.size());idx++){
                    String expanded_query_term = keyOrder.get(takeLargestScore(array));
                    
                    if(!new_query_terms.contains(expanded_query_term)){
                         new_query_terms.add(expanded_query_term);
                    }
                }
           }
       }
       // The returned list holds surface words rather than stems. A query stem missing from
       // stemMap is passed through as the stem itself.
       return fetchStringsFromStems(stemMap, new_query_terms);
    }
     
     /**
      * Metric clustering: tokenizes the fetched documents, groups tokens by stem and scores stem
      * pairs by summed reciprocal differences of the values tokenMap stores for each document.
      */
     public String expandQueryUsingMetricClustering(String query){
           try{
             /*
                Fetches relevant documents from Solr for the query
              */
             RequestQ rq = new RequestQ();
             rq.setBaseServerURL(serverURL);
             ArrayList<String> content = rq.fetchDataContent(query, MAX_RELEVANT_PAGES);
             
             // For the query "*:*" (compared ignoring case), the first fetched entry is dropped
             // before tokenizing.
             if(query.compareToIgnoreCase("*:*") ==0)
                  content.remove(0);
             ExpandQueryTokenizer tokenizer = new ExpandQueryTokenizer(content, shouldLoadCommonWords);
             // Token to (document number to stored integer). The correlation code reads the
             // integer values per document.
             HashMap<String, HashMap<Integer, Integer>> tokenMap = tokenizer.getTokenMap();
             
             /*
            * Prepare stem and token mappings
            */
             ExpandQueryStemmer stemmer = new ExpandQueryStemmer(wordnet_directory_path);
             stemmer.setFile_path(wordnet_directory_path);
             // Only tokens that WordNet recognizes under some part of speech end up in this map,
             // so the matrix is built over those stems alone.
             HashMap<String, ArrayList<String>> stemMap = stemmer.getStemMap(tokenMap.keySet());
             // This list fixes the order of the matrix rows and columns; the same list is passed
             // on as keyOrder.
             ArrayList<String> stem_list = new ArrayList<String>(stemMap.keySet());
             
             /*
                Compute the metric matrix
              */
             SimpleMatrix matrix = fetchCorrelationMatrix(tokenMap, stemMap, content.size(), stem_list);
             
             /*
                Expand the input query
              */
             return expandedQueryUsingMetricMatrix(matrix, query, stem_list, stemMap);
           }
           catch(Exception e){
                 e.printStackTrace();
           }
           return query;
     }
     
     /*
      *  Return (S) i.e A * A*T
      */
     private SimpleMatrix fetchCorrelationMatrix(HashMap<String, HashMap<Integer, 
          Integer>> tokenMap, HashMap<String, ArrayList<String>> stemMap, 
          Integer documentCount, ArrayList<String> stem_list){
          
          // Row-major buffer for a square stem-by-stem matrix, with index i*size+j for row i and
          // column j.
          double[] matrixValue = new double[stem_list.size() * stem_list.size()];
          int stem_list_size = stem_list.size();

          // Loop through all the stems    
          for(int stem_idx_i = 0; stem_idx_i < stem_list_size; stem_idx_i++){
             
             // Holds all the surface tokens filed under stem i.
             ArrayList<String> stems_i = stemMap.get(stem_list.get(stem_idx_i));
             
             for(int stem_idx_j = 0; stem_idx_j < stem_list_size; stem_idx_j++){
               // The diagonal is set to 0, so a stem never scores against itself before the final
               // multiplication.
               if(stem_idx_i == stem_idx_j)
                 matrixValue[stem_idx_i * stem_list_size + stem_idx_j] = 0;
               else{
                 ArrayList<String> stems_j = stemMap.get(stem_list.get(stem_idx_j));
                 double value = 0;
                 /* 
                  Loop through all the tokens of the given stem
                 */
                 for(int token_idx_i = 0; token_idx_i < stems_i.size(); token_idx_i++){
                    String token_i = stems_i.get(token_idx_i);
                    /*
                      For the token fetched from stem_i, loop through all the terms
                      of stem_j
                    */
                    for(int token_idx_j = 0; token_idx_j < stems_j.size(); token_idx_j++){
                        String token_j = stems_j.get(token_idx_j);
            
                        // Probes document numbers 1 through documentCount; entries under other
                        // keys in tokenMap are never read.
                        for(int doc_idx = 1; doc_idx <= documentCount; doc_idx++){ 
                          if(tokenMap.get(token_i).containsKey(doc_idx) && tokenMap.get(token_j).containsKey(doc_idx)){
                               // Adds the reciprocal of the absolute difference of the two tokens'
                               // values in this document; values 3 and 7 give 1/4 = 0.25.
                               double val = 1.0/Math.abs(tokenMap.get(token_i).get(doc_idx) - tokenMap.get(token_j).get(doc_idx));
                               // Dividing by the product of both token-list sizes averages over
                               // token pairs; with 2 and 1 tokens, 0.25 becomes 0.125.
                               val = val/(stems_i.size()*stems_j.size());
                               value += val;
                          }
                        }
                    }
                 }
                 matrixValue[stem_idx_i * stem_list_size + stem_idx_j] = value;
               } 
             }
          }

          SimpleMatrix matrix = new SimpleMatrix(stem_list_size, stem_list_size, 
               true,  matrixValue);
          // The caller gets this product, not the raw pairwise matrix, so every entry is a dot
          // product of two rows of the metric values.
          matrix = matrixtransposeMultiplication(matrix); // obtain n*(Nt)

          return matrix;
    }
    
    /*
        Expand query using the metric clustering
    */
    private String expandedQueryUsingMetricMatrix(SimpleMatrix matrix, String query,
     ArrayList<String> keyOrder, HashMap<String, ArrayList<String>> stemMap){
       
       // Falls back to the raw query when tokenizing yields no tokens.
       String expandedQuery = query;
       ExpandQueryTokenizer tokenizer = new ExpandQueryTokenizer(shouldLoadCommonWords);
       ArrayList<String> tokens = tokenizer.getTokens(query);
       /*
           Obtain stemmed query terms for input query
        */
           if(tokens.size() >0){
             ArrayList<String> query_stems = tokenizer.stemWords(tokens);
             // Returns the query stems expanded to their surface words, followed by the words of
             // the chosen stems.
             expandedQuery = join_list(" ", expandQueryForMetricClustering(matrix, query_stems, keyOrder, stemMap));
           }
       return expandedQuery;
    }
     
     /*
      * Return all the terms associated with all the stems
      */
    private ArrayList<String> fetchStringsFromStems(
          HashMap<String, ArrayList<String>> stemMap, ArrayList<String> queryStems) {
       // Each stem found in stemMap is replaced by all of its words, in list order; a stem not
       // found is kept as it is. Duplicates across stems are not removed.
       ArrayList<String> terms = new ArrayList<String>();
      
       for (String stem : queryStems) {
           if (stemMap.containsKey(stem)) {
             ArrayList<String> tokens = stemMap.get(stem);
            
             for (String str : tokens)
                  terms.add(str);
           } 
           else
             terms.add(stem);
       }
      
       return terms;
    }

    /*
     * Fetches the expanded query using the scalar clustering method
     */
    public String expandQueryUsingScalarClustering(String query) {
       
       // Scalar clustering builds the same correlation matrix as the metric path and then ranks
       // the other stems by cosine similarity to each query stem's row.
       try {
         /*
            Fetches relevant documents from Solr for the query
         */
          RequestQ rq = new RequestQ();
          rq.setBaseServerURL(serverURL);
          ArrayList<String> content = rq.fetchDataContent(query, MAX_RELEVANT_PAGES);


          if (query.compareToIgnoreCase("*:*") == 0)
            content.remove(0);
          
          ExpandQueryTokenizer tokenizer = new ExpandQueryTokenizer(content, shouldLoadCommonWords);
          HashMap<String, HashMap<Integer, Integer>> tokenMap = tokenizer.getTokenMap();
          
          /*
            Obtains the non stemmer words from wordnet and their
            appropriate mappings
          */
          ExpandQueryStemmer stemmer = new ExpandQueryStemmer(wordnet_directory_path);
          stemmer.setFile_path(wordnet_directory_path);
          HashMap<String, ArrayList<String>> stemMap = stemmer.getStemMap(tokenMap.keySet());
          ArrayList<String> stem_list = new ArrayList<String>(stemMap.keySet());
          
          /*
             Compute the metric matrix
          */
          SimpleMatrix matrix = fetchCorrelationMatrix(tokenMap, stemMap, content.size(), stem_list);

          /*
             Expand the input query
          */
          return expandQueryUsingScalarMatrix(matrix, query, stem_list, stemMap);
       } catch (Exception e) {
         e.printStackTrace();
       }
      
       return query;
    }
    
    /**
     * Unlike the metric path, the output starts with the original unstemmed query tokens and then
     * appends the words of the expansion stems only.
     */
    private String expandQueryUsingScalarMatrix(SimpleMatrix matrix, String query,
          ArrayList<String> keyOrder, HashMap<String, ArrayList<String>> stemMap) {
       
       String expandedQuery = query;
       ExpandQueryTokenizer tokenizer = new ExpandQueryTokenizer(shouldLoadCommonWords);
       ArrayList<String> tokens = tokenizer.getTokens(query);
       
       /*
            Obtain stemmed query terms for input query
       */
      if (tokens.size() > 0) {
            ArrayList<String> query_stems = tokenizer.stemWords(tokens);
            expandedQuery = join_list(" ", tokens);
            // expandedStemsUsingScalarClustering already excludes query stems, so this list holds
            // only added terms.
            expandedQuery = expandedQuery + " "+ join_list(" ", expandedStemsUsingScalarClustering
                  (matrix, query_stems, keyOrder, stemMap));
      }
      
      return expandedQuery;
    }

    /**
     * For each query stem present in the matrix, computes the cosine between its row and every
     * other stem's row and keeps the MAX_EXPANDED_TERM_COUNT highest-scoring non-query stems.
     */
    private ArrayList<String> expandedStemsUsingScalarClustering(SimpleMatrix matrix, ArrayList<String> queryTerms, 
          ArrayList<String> keyOrder,HashMap<String, ArrayList<String>> stemMap){
          
          ArrayList<String> expanded_query_terms = new ArrayList<String>();
          for(String str: queryTerms){ // don't apply correlation for stop words.
                // The map is keyed by similarity value, so a stem whose score equals an earlier
                // one replaces it; it is rebuilt for each query stem.
                HashMap<Double,String> cosineSimilarity = new HashMap<Double, String>();
                
                if (keyOrder.contains(str)) {
                    int vector_size = matrix.numRows();
                    int query_stem_index = keyOrder.indexOf(str);

                    double squaredValue_term_1 = 0, squaredValue_term_2 = 0;
                    double value1, value2, dot_product_sum = 0;
                    
                    for (int idx = 0; idx < vector_size; idx++) {
                        
                        if (idx != query_stem_index) {
                              for (int idx_j = 0; idx_j < vector_size; idx_j++) {
                                    // value1 comes from the query stem's row and value2 from
                                    // candidate row idx, both read across every column.
                                    value1 = matrix.get(query_stem_index, idx_j);
                                    value2 = matrix.get(idx, idx_j);
                                    dot_product_sum += value1 * value2; 
                                    squaredValue_term_1 += value1 * value1;
                                    squaredValue_term_2 += value2 * value2;   
                              }
                               

                              // Cosine equals dot divided by the product of the norms; rows (1,0)
                              // and (1,1) give 1/(1*1.414), about 0.707.
                              dot_product_sum = ( dot_product_sum / (Math.sqrt(squaredValue_term_1) * Math.sqrt(squaredValue_term_2)));
                              
                              if(!queryTerms.contains(keyOrder.get(idx)))
                                   cosineSimilarity.put(dot_product_sum, keyOrder.get(idx));
                              
                              // These accumulators are reset for each candidate row so its score
                              // does not carry into the next one.
                              squaredValue_term_1 = 0;
                              squaredValue_term_2 = 0;
                              dot_product_sum = 0;
                       }
                    }
                    
                    ArrayList<Double> cosine_values = new ArrayList<Double>(cosineSimilarity.keySet());
                    Collections.sort(cosine_values);
                    // Sorting ascending and then reversing gives scores from highest to lowest.
                    Collections.reverse(cosine_values);
                    
                    // Both limits apply, so fewer stems are added when there are fewer candidates
                    // than MAX_EXPANDED_TERM_COUNT.
                    for (int idx = 0; idx < MAX_EXPANDED_TERM_COUNT && idx < cosine_values.size(); idx++) {
                        String top_stem = cosineSimilarity.get(cosine_values.get(idx));
                        if ( !expanded_query_terms.contains(top_stem))
                              expanded_query_terms.add(top_stem);              
                    } 
                }
          }       
          // Returns surface words for the chosen stems only, with each stem listed once across all
          // query stems.
          return fetchStringsFromStems(stemMap, expanded_query_terms);
    }
 
   
   /**
    * Rocchio feedback: the query stem counts are weighted by alpha, the relevant-set stem totals
    * are added (scaled by beta) and the irrelevant-set totals are subtracted (scaled by gamma),
    * and the highest-weighted non-query stems are then appended.
    */
   public String expandQueryUsingRoccioRelevanceFeedback(String query, 
        ArrayList<String> relevantDocuments, ArrayList<String> irrelevantDocuments){
    
    try{
      
       RequestQ q = new RequestQ();
       q.setBaseServerURL(serverURL);
       HashMap<Integer, ArrayList<String>> relevantDocumentMapping = q.fetchStemsofDocumentForQuery(query, MAX_RELEVANT_PAGES);
       // Both sets start as the full fetched result. Each then loses the ids the user placed in
       // the other list, so a fetched document listed in neither stays in both.
       HashMap<Integer, ArrayList<String>> irrelavantDocumentMapping = new HashMap<Integer, ArrayList<String>>(relevantDocumentMapping);
       
       // Each id is parsed with Integer.valueOf; a non-numeric id throws, and the catch then
       // returns the original query.
       for(String docID: irrelevantDocuments)
            relevantDocumentMapping.remove(Integer.valueOf(docID));
       
       for(String docID: relevantDocuments)
            irrelavantDocumentMapping.remove(Integer.valueOf(docID));
       
       ExpandQueryTokenizer tokenizer = new ExpandQueryTokenizer(shouldLoadCommonWords);
       ArrayList<String> tokens = tokenizer.getTokens(query);
       ArrayList<String> stemmedQueryTerms = tokenizer.stemWords(tokens);
      
       /*
           Prepare stem frequency mapping for the 
           relevant and irrelevant documents
        */
       HashMap<String,Integer> stemmed_query_mapping = getStemmedQueryFrequencies(stemmedQueryTerms);       
       // Its size() is the number of distinct stems, and that, not a document count, is the
       // divisor in the weights below.
       HashMap<String,Integer> stemmedRelevantDocumentFrequency = prepareStemTotalFrequencyOccurenceList(relevantDocumentMapping);
       HashMap<String,Integer> stemmedIrrelevantDocumentFrequency = prepareStemTotalFrequencyOccurenceList(irrelavantDocumentMapping);
       
       /*
           Prepare alpha, beta and gamma values
        */
       double alpha =1.0, beta=0.75, gamma = 0.25;
       HashMap<String,Double> final_vector = new HashMap<String, Double>();
     
       for(String str: stemmedRelevantDocumentFrequency.keySet()){
         if(stemmed_query_mapping.containsKey(str)){
             // For a query count of 1, a relevant total of 4 and 20 distinct stems: 1.0*1 +
             // 0.75*4/20 = 1.15.
             double value = (alpha)*(stemmed_query_mapping.get(str)) + (beta)*(stemmedRelevantDocumentFrequency.get(str))/(stemmedRelevantDocumentFrequency.size());
             final_vector.put(str, value);
         }
         else{
             double value = (beta)*(stemmedRelevantDocumentFrequency.get(str))/(stemmedRelevantDocumentFrequency.size());
             final_vector.put(str, value);
         }
       }
       
       for(String str: stemmedIrrelevantDocumentFrequency.keySet())
       {
           if(final_vector.containsKey(str))
           {
                // Weights are clamped at 0, so irrelevant evidence can remove a term's weight but
                // never push it below 0.
                double value = final_vector.get(str) - (gamma)*(stemmedIrrelevantDocumentFrequency.get(str))/(stemmedIrrelevantDocumentFrequency.size());
                value = (value <0)? 0:value;
                final_vector.remove(str);
                final_vector.put(str, value);
           }
           else{
                // This value is never positive, so a stem seen only in irrelevant documents is
                // stored with weight 0.
                double value = -(gamma)*(stemmedIrrelevantDocumentFrequency.get(str))/(stemmedIrrelevantDocumentFrequency.size());
                value = (value <0)? 0:value;
                final_vector.put(str, value);
           }
       }
     
       
       // Query stems missing from the relevant set still get their alpha-weighted count, so every
       // query stem has a weight.
       for(String str: stemmed_query_mapping.keySet()){
             if(!final_vector.containsKey(str))
              final_vector.put(str, (alpha)*(stemmed_query_mapping.get(str)));
       }
       
       
       ArrayList<String> expandedQuery = new ArrayList<String>(stemmedQueryTerms);
       /*
         Find the largest weighted words in the hashmap and append
         them to query
        */
       for(int i=0;i<MAX_EXPANDED_TERM_COUNT; i++){
            // Starting at -1 lets a 0-weight stem still be chosen. If every key is excluded, term
            // keeps its initial empty value and that is appended.
            double max_value = -1;
            String term = "";
            for(String string: final_vector.keySet()){
                 if(!stemmedQueryTerms.contains(string) && !expandedQuery.contains(string)){
                   double value = final_vector.get(string);
                   if(value>max_value){
                        max_value = value;
                        term = string;
                   }
                }
            }
            // Each round appends one term, so exactly MAX_EXPANDED_TERM_COUNT terms follow the
            // query stems.
            expandedQuery.add(term);
       }
       
       return join_list(" ",expandedQuery);
    }
    catch(Exception e){
         e.printStackTrace();
    }
    return query;
  }
   
   
   /*
    * Returns the Stemmed query frequency mapping
    */
  private HashMap<String, Integer> getStemmedQueryFrequencies(ArrayList<String> queryTerms) {
        
        // Counts repeats: ["run","run","fast"] gives run=2 and fast=1.
        HashMap<String, Integer> stemmed_query_mapping = new HashMap<String, Integer>();

        for (String str : queryTerms) {
            if (stemmed_query_mapping.containsKey(str)) {
                Integer frequency = stemmed_query_mapping.get(str);
                frequency += 1;
                stemmed_query_mapping.remove(str);            
                stemmed_query_mapping.put(str, frequency);
            } else {
                Integer frequency = 1;
                stemmed_query_mapping.remove(str);
                stemmed_query_mapping.put(str, frequency);
            }
        }
        
        return stemmed_query_mapping;
    }
  
  /*
    Concatenates the terms of the query using the given pattern
  */
  private String join_list(String pattern, ArrayList<String> list) {
       // Adds the separator only once the result is non-empty, so ["a","b"] with " " gives "a b"
       // and an empty list gives "".
       String joined_string= "";
       
       for(String str:list){
            if(joined_string.length() == 0)
                joined_string += str;
            else
                joined_string = joined_string+pattern+str;
       }
       
       return joined_string;
  }
} // class ends
