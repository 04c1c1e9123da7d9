/*
 * Lower-cases text and splits it on every run of characters that are neither letters nor decimal
 * digits, dropping empty pieces and, when they were loaded, the common words. The second
 * constructor uses those tokens to index each token to a map from 1-based document number to the
 * position of its first occurrence there. Positions count tokens left after common words are
 * removed. stemWords maps tokens one for one through a shared Porter stemmer. The common words
 * must be loaded before any tokenizing, so the indexing constructor chains to the loading one
 * first.
 */
package deepspace.queryexpansion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Scanner;

/**
 * Splits text into lower-cased tokens, optionally dropping the common words listed in
 * common_words.txt, and maps each token to the documents it occurs in.
 */
public class ExpandQueryTokenizer {
     
     /**
      * Stays empty unless loading was asked for, in which case getTokens drops nothing.
      */
     private HashSet<String> commonWords = new HashSet<String>();
     private HashMap<String, HashMap<Integer, Integer>> tokenMap = new HashMap<String, HashMap<Integer, Integer>>();
     private Stemmer stemmer = new Stemmer();
     
     public ExpandQueryTokenizer(boolean shouldLoadCommonWords){
          if(shouldLoadCommonWords){
               // The resource is resolved relative to this class's package. Each line is trimmed
               // but not lower-cased, so entries only match tokens if the file lists them in lower
               // case.
               try(Scanner scanner = new Scanner(ExpandQueryTokenizer.class.getResourceAsStream("common_words.txt"), "UTF-8")){
                    while(scanner.hasNextLine())
                         commonWords.add(scanner.nextLine().trim());
               }
          }
     }
     
     /*
      * Maps each token to (1-based document number -> position of its first occurrence there)
      */
     public ExpandQueryTokenizer(ArrayList<String> content, boolean shouldLoadCommonWords){
          this(shouldLoadCommonWords);
          for(int doc_idx = 1; doc_idx <= content.size(); doc_idx++){
               ArrayList<String> tokens = getTokens(content.get(doc_idx - 1));
               for(int position = 0; position < tokens.size(); position++){
                    if(!tokenMap.containsKey(tokens.get(position)))
                         tokenMap.put(tokens.get(position), new HashMap<Integer, Integer>());
                    // putIfAbsent keeps the earliest position. For "red planet, red dust", "red"
                    // maps document 1 to 0, and its second occurrence at position 2 is ignored.
                    tokenMap.get(tokens.get(position)).putIfAbsent(doc_idx, position);
               }
          }
     }
     
     public ArrayList<String> getTokens(String text){
          ArrayList<String> tokens = new ArrayList<String>();
          // A leading delimiter yields an empty first piece, which the length check drops. "MARS!"
          // gives "mars", and "4th" stays whole because digits count as token characters.
          for(String token: text.toLowerCase().split("[^\\p{L}\\p{Nd}]+")){
               if(token.length() > 0 && !commonWords.contains(token))
                    tokens.add(token);
          }
          return tokens;
     }
     
     public ArrayList<String> stemWords(ArrayList<String> tokens){
          ArrayList<String> stems = new ArrayList<String>();
          for(String token: tokens)
               stems.add(stemmer.stem(token));
          return stems;
     }
     
     /**
      * Returns the map itself, so changes by the caller alter this tokenizer's index.
      */
     public HashMap<String, HashMap<Integer, Integer>> getTokenMap(){
          return tokenMap;
     }
}
