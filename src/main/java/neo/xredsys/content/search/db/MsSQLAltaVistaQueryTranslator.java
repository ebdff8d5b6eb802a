package neo.xredsys.content.search.db;

import java.util.ArrayList;

public class MsSQLAltaVistaQueryTranslator extends AltaVistaQueryTranslator {
    
    /**
     * This adds nothing to the base pre-processing.
     */
    protected String preProcessMatch(String match) {
        match = super.preProcessMatch(match);
        return match;
    }
    
    /**
     * wordType 1 is required, 2 optional and 3 excluded. Any other value drops the word.
     */
    private void addWord(String word, int wordType, String field,
    ArrayList reqWords, ArrayList optWords, ArrayList notWords) {
        WordData wd = new WordData();
        wd.text = word;
        wd.fieldName = field;
        switch(wordType) {
            case required: // required
                reqWords.add(wd);
                break;
            case optional: // optional
                optWords.add(wd);
                break;
            case notwanted: // not
                notWords.add(wd);
                break;
        }
    }
    
    protected void processString(String input, ArrayList reqWords, ArrayList optWords, ArrayList notWords) {
        // Words are separated by single spaces, and a quoted phrase stays one word, quotes
        // included. For example, +title:"big cat" -dog gives the required word "big cat" in field
        // title and the excluded word dog.
        int p = 0; // position in input string
        
        do {
            int startWord = p; // where this word starts in input string
            
            // read through until end of word
            while((p < input.length()) && (input.charAt(p) != ' ')) {
                if(input.charAt(p) == '"') { // read a phrase
                    p++;
                    while((p < input.length()) && (input.charAt(p) != '"')) p++;
                    if(p < input.length()) p++; // pass '"'
                } else p++;
            }
            
            String theWord = input.substring(startWord, p);
            if(theWord.length() == 0 || theWord.equals("+") || theWord.equals("-")) {
                p++;
                continue;
            }
            int flag = optional; // optional by default
            String fieldName = "";
            
            // check here for prepending "+" or "-" to the word
            if(theWord.charAt(0) == '+') {
                flag = required;
                theWord = theWord.substring(1);
            } else if(theWord.charAt(0) == '-') {
                flag = notwanted;
                theWord = theWord.substring(1);
            }
            
            // A field prefix is taken only when the colon is after the first character and before
            // any quote, so ":x" keeps its colon.
            int pp = theWord.indexOf(":");
            int pq = theWord.indexOf("\"");
            if(pp>0 && (pq < 0 || pp < pq)) {
                fieldName = theWord.substring(0, pp);
                theWord = theWord.substring(pp+1, theWord.length());
            }
            
            addWord(theWord, flag, fieldName, reqWords, optWords, notWords);
            
            // p points to space at end of word
            p++; // p now points to first character of next word
        } while(p < input.length());
    }
    
    /**
     * dog gives "(dog )". With field title it gives "(dog WITHIN title )", and cat* gives "(
     * \"cat*\" )".
     */
    private String getWord(ArrayList words, int pos) {
        // first determine if the word contains any asterisks "*" . if so then we need to surround
        // the word with quotes e.g. ('"*anak*"')
        String s = ((WordData)words.get(pos)).text;
        String ts = null;
        if (s.indexOf('*',0) >= 0)
        {
            if (s.charAt(0) == '"')
            {
                ts = "(" + s;
            }
            else
            {
                ts = "( \"" + s + "\"";
            }
        }
        else
            ts = "(" + s;
            if (((WordData)words.get(pos)).fieldName.length() > 0)
                ts += " WITHIN " + ((WordData)words.get(pos)).fieldName;
            ts += " )";
            return ts;
    }
    
    /**
     * With required a and excluded c the result is "(((a ))) AND NOT (c )". With optional b alone
     * it is "((b ))". With no words at all it is "()".
     */
    protected String getQuery(ArrayList reqWords, ArrayList optWords, ArrayList notWords) {
        String tempString = "";
        String boolOp = "";
        boolOp = "";
        
        int reqCount = reqWords.size();
        int optCount = optWords.size();
        int notCount = notWords.size();
        
        /*
         * First create the positive WHERE clause for required and optional words.
         *
         * If required and optional words exist:
         * [ ( (req-1) AND (req-2) AND...(req-n) ) OR ( (req-1) AND (req-2)...AND (req-n) AND (opt-1 OR opt-2 OR...opt-n) )
         *
         * If no required words exist:
         * [ ( (opt-1 OR opt-2 OR...opt-n) ) ]
         */
        if (reqWords.size() > 0) 
        {
            tempString = "((";
            
            int i;
            
            for (i = 0; i < reqCount; i++)
            {
                tempString += boolOp + getWord(reqWords, i);
                boolOp = " AND ";
            }
            
            if (reqCount > 0 && optCount > 0)
            {
                tempString += ") OR ";
                tempString += "((";
                
                boolOp = "";
                
                for (i = 0; i < reqCount; i++)
                {
                    tempString += boolOp + getWord(reqWords, i);
                    boolOp = " AND ";
                }
                
                tempString +=")";
                tempString +=" AND ("; 
                
                boolOp = "";
                
                for (i = 0; i < reqCount; i++)
                {
                    tempString += boolOp + getWord(reqWords, i);
                    boolOp = " OR ";
                }
            }
        }
        else
            tempString = "(";
       
        int i;
        
        for (i = 0; i < optCount; i++)
        {
            tempString += boolOp + getWord(optWords, i);
            boolOp = " OR ";
        }
        
        if (reqCount > 0)
        {
            if (optCount > 0)
                tempString += ")) )";
            else
                tempString += ")) ";
        }
        else
            tempString +=")";
        
        /*
         * Now to add the NOT words.
         *
         * If we have some text so far, then connect with an AND NOT, otherwise
         * we start with a NOT.
         */
        if (tempString.length() > 0)
            boolOp = " AND NOT ";
        else
            boolOp = "";
        
        
        // tempString is never empty at this point, so every excluded word is joined with " AND NOT
        // ".
        for (i = 0; i < notCount; i++)
        {
            tempString+= boolOp + getWord(notWords, i);
            boolOp = " AND NOT ";
        }
        
        return tempString;
    }
}
