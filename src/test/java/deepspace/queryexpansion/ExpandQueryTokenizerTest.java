/*
 * Checks that common words are dropped only when loaded. It also checks that the index keeps first
 * positions per 1-based document, and that stemming applies to tokens that are already filtered.
 */
package deepspace.queryexpansion;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class ExpandQueryTokenizerTest {
     
     @Test
     public void commonWordsAreDroppedOnlyWhenLoaded(){
          assertEquals(Arrays.asList("mars", "4th", "planet", "mars"),
               new ExpandQueryTokenizer(true).getTokens("Mars is the 4th planet; MARS!"));
          assertEquals(Arrays.asList("mars", "is", "the", "4th", "planet"),
               new ExpandQueryTokenizer(false).getTokens("Mars is the 4th planet"));
     }
     
     @Test
     public void tokenMapHoldsFirstPositionsByOneBasedDocument(){
          ExpandQueryTokenizer tokenizer = new ExpandQueryTokenizer(
               new ArrayList<String>(Arrays.asList("red planet, red dust", "the dust of the moon")), true);
          HashMap<Integer, Integer> dust = new HashMap<Integer, Integer>();
          // With "the" and "of" dropped, "dust" is the fourth token of document 1 (red, planet,
          // red, dust gives 3) and the first token of document 2 (0).
          dust.put(1, 3);
          dust.put(2, 0);
          assertEquals(dust, tokenizer.getTokenMap().get("dust"));
          assertEquals(Integer.valueOf(0), tokenizer.getTokenMap().get("red").get(1));
          // "of" and "the" are removed before stemming, and "dusts" and "moons" stem to "dust" and
          // "moon".
          assertEquals(Arrays.asList("dust", "moon"), tokenizer.stemWords(tokenizer.getTokens("dusts of the moons")));
     }
}
