/*
 * Groups words by a shared stem, filing each word only if a WordNet stemmer finds it under at
 * least one of noun, verb, adjective or adverb. The constructor opens the WordNet dictionary at
 * the given directory. Each getStemMap call then adds tokens into a map from a key computed by
 * Stemmer to the words that produced it. The map is kept in the instance, so repeated calls
 * accumulate into the same map.
 */
package deepspace.queryexpansion;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.morph.WordnetStemmer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ExpandQueryStemmer {
     
     private String WORD_NET_STEMMER_DICT_PATH = "";
     
     IDictionary dictionary = null;
     WordnetStemmer wordnetStemmer = null;
     Stemmer wordStemmer = null;
     /**
      * Stem key to its distinct words in insertion order. It is created in the constructor and
      * returned directly by getStemMap.
      */
     HashMap<String, ArrayList<String>> stem_mapping;
     
     /**
      * The constructor has already opened the dictionary by the time this can be called, so the
      * new path does not reach it.
      */
     public void setFile_path(String file_path){
          WORD_NET_STEMMER_DICT_PATH = file_path;
     }
     
     /*
      * Initialize WordNet dictionary
      */
     public ExpandQueryStemmer(String word_net_stemmer_path){
          
          // A non-empty argument replaces the field's initial value before the dictionary is
          // opened.
          if(word_net_stemmer_path.length()>0)
              WORD_NET_STEMMER_DICT_PATH = word_net_stemmer_path;
          
          // The opened dictionary is held in this local variable, so afterwards it is reached only
          // through wordnetStemmer.
          IDictionary dictionary = new Dictionary(new File(WORD_NET_STEMMER_DICT_PATH));
          try{
               dictionary.open();
               wordnetStemmer	= new WordnetStemmer(dictionary);
               wordStemmer = new Stemmer();
               
               stem_mapping = new HashMap<String,ArrayList<String>>();
          }
          catch(IOException e){
               // Failing to open the dictionary surfaces as an unchecked exception from the
               // constructor.
               throw new UncheckedIOException(e);
          }
     }
     
     /**
      * Returns the shared instance map rather than a copy, so the caller sees every word added by
      * any earlier call.
      */
     public HashMap<String,ArrayList<String>> getStemMap(Set<String> tokens){
          
          for(String str: tokens)
               getStems(str,stem_mapping);
          return stem_mapping;
     }
     
     private void getStems(String word, HashMap<String, ArrayList<String>> stem_mapping){    
          
         POS[] values = {POS.NOUN, POS.VERB, POS.ADJECTIVE, POS.ADVERB};
         for (POS pos : values) {
             List<String> obtained_stems = wordnetStemmer.findStems(word, pos);
             // An empty stem list means WordNet does not know the word under this part of speech;
             // a word unknown under all four is never added.
             if (obtained_stems.size() != 0) {
                 // The grouping key comes from Stemmer, not from WordNet's stems; WordNet acts
                 // only as a gate.
                 String stemmed_string = wordStemmer.stem(word);
                 
                 // The same word can pass the gate for up to four parts of speech; the contains
                 // check keeps it listed once.
                 if (stem_mapping.containsKey(stemmed_string)) {
                     if (!stem_mapping.get(stemmed_string).contains(word))
                         stem_mapping.get(stemmed_string).add(word);
                 } else {
                     ArrayList<String> stem_word_list = new ArrayList<String>();
                     stem_mapping.put(stemmed_string, stem_word_list);
                     stem_mapping.get(stemmed_string).add(word);
                 }
             }
         }
    }
}
