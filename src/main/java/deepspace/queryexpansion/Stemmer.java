package deepspace.queryexpansion;

import opennlp.tools.stemmer.PorterStemmer;

/**
 * Porter stemmer used for query and document terms; the stemming itself is OpenNLP's.
 */
public class Stemmer extends PorterStemmer {
}
