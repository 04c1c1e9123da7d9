/*
 * Expects getStemMap to put "planet" and "planets" under the single stem "planet", in input order,
 * and to leave the made-up word out entirely.
 */
package deepspace.queryexpansion;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.junit.Test;

public class ExpandQueryStemmerTest {
     
     @Test
     public void wordsWordNetKnowsAreGroupedByStem(){
          HashMap<String, ArrayList<String>> stemMap = new ExpandQueryStemmer(ExpandQueryTest.WORDNET)
               .getStemMap(new LinkedHashSet<String>(Arrays.asList("planet", "planets", "qzxplanetoid")));
          assertEquals(1, stemMap.size());
          assertEquals(Arrays.asList("planet", "planets"), stemMap.get("planet"));
     }
}
