package neo.xredsys.content.search.db;

import java.util.ArrayList;

/**
 *
 * Translates a query into a dialect recognized by the Sybase database.
*/
public class SybaseAltaVistaQueryTranslator extends AltaVistaQueryTranslator
{
	
	/* 
	 * 
	 * (non-Javadoc)
	 * 
	 * @see neo.xredsys.content.search.db.AltaVistaQueryTranslator#preProcessMatch(java.lang.String)
	 */
	protected String preProcessMatch(String match)
	{
		match = super.preProcessMatch(match);

		return match;
	}
	
	/**
	 * Sorts one word into a list by type: 1 required, 2 optional, 3 excluded. Any other type drops
	 * the word silently.
	 */
	private void addWord(	String word,
							int wordType,
							String field,
							ArrayList reqWords,
							ArrayList optWords,
							ArrayList notWords
						)
	{
		
		WordData wd = new WordData();
			wd.text 	 = word;
			wd.fieldName = field;
		switch (wordType)
		{
		 case required : // Word is mandatory, add to AND list (+word)
				reqWords.add(wd);
				break;
		 case optional : // Word is optional (word)
				// Add the word to the OR list
				optWords.add(wd);
			break;
		 case notwanted : // Word is outlawed (-word)
				// Add the word to the NOT list
				notWords.add(wd);
			break;
		}
	}
	
	/**
	 * Splits the input on spaces (keeping quoted phrases together) and sorts the
	 * words into the required, optional and excluded lists.
	 */
	protected void processString(	
									String input,
									ArrayList reqWords,
									ArrayList optWords,
									ArrayList notWords
								)
	{
		// The input must be non-empty, with words separated by exactly one space, since an empty
		// word makes charAt(0) throw. Example: +title:foo bar -"x y" gives required foo in field
		// title, optional bar, and excluded "x y" with its quotes kept.
		int p=0;
		
		do
		{
			int startWord;
			String theWord;
			int flag;
			String fieldName = "";
			int pp;
			flag=optional; // 2==Optional word
			startWord=p;
			while ( (p<input.length()) && (input.charAt(p)!=' ') )
			{
				// Quote
				if (input.charAt(p)=='"')
				{
					// A quoted phrase stays one word even with spaces inside. An unclosed quote
					// runs to the end of the input.
					p++;
					while (p<input.length() && input.charAt(p)!='"')
						p++;
					if (p<input.length())
						p++;
				}
				else
				{
					p++;  // next character
				}
			}
			theWord=input.substring(startWord,p);
			if (theWord.length()==0 || theWord.equals("+") || theWord.equals("-"))
			{
				p++;
				continue;
			}
			// Is the word a MUST HAVE?
			if (theWord.charAt(0)=='+')
			{
				flag=required; // It is a MUST HAVE word
				theWord=theWord.substring(1);
			}
			// Is the word an "outlaw"?
			else if (theWord.charAt(0)=='-')
			{
				flag=notwanted; // It is an OUTLAWED word
				theWord=theWord.substring(1);
			}
			// Does the word carry a field name prefix?
			pp=theWord.indexOf(":");
			// Only the first colon splits, and only after at least one character and before any
			// quote, so ":foo" stays a plain word.
			if (pp>0 && (theWord.indexOf('"')<0 || pp<theWord.indexOf('"')))
			{
				fieldName=theWord.substring(0,pp);
				theWord=theWord.substring(pp+1,theWord.length());
			}
			
			// Add the word to the list
			addWord(theWord,flag,fieldName,reqWords,optWords,notWords);
			// Steps over the separating space. The do-while always handles at least one word.
			p++;
		}
		while (p<input.length());
	}
	
	/**
	 * Gets the word at the given position, followed by a WITHIN clause if a
	 * field name was specified for it.
	 */
	private String getWord(ArrayList words, int i)
	{
		String s=((WordData)words.get(i)).text;
		String ts = null;

		if (s.indexOf('%',0)>=0)  // field has wildcard?
		{
			// Keep the word as it is
			ts=((WordData)words.get(i)).text;
		}
		else
		{
			
			ts=((WordData)words.get(i)).text;
		}
		// An empty field name adds no clause, while null would throw here. Example: foo with field
		// title gives "foo WITHIN title".
		if (((WordData)words.get(i)).fieldName.length()>0)  // Field name specified?
		{
			ts += " WITHIN " + ((WordData)words.get(i)).fieldName;
		}
		return ts;
	}
	
	/**
	 * Builds the query string from the required, optional and excluded words.
	 */
	protected String getQuery(	ArrayList reqWords,
								ArrayList optWords,
								ArrayList notWords)
	{
		String tempString=new String("");
		String boolOp="";
		int i;
		int reqCount;
		int optCount;
		int notCount;
		boolOp="";
		reqCount=reqWords.size();
		optCount=optWords.size();
		notCount=notWords.size();

		// Example: required a and b alone give "((a <AND> b)) ", and optional a and b alone give
		// "(a <OR> b)". An excluded c is then appended as " <NOT> c".
		if (reqWords.size() > 0)
		{
			tempString = "((";
			for (i=0; i<reqCount; i++)
			{
				tempString=tempString+boolOp+getWord(reqWords,i);
				boolOp=" <AND> ";
			}

			if ( reqCount > 0 && optCount > 0 )
			{
				// With both required and optional words the required words are
				// repeated in further groups; the optional words are appended below.
				tempString=tempString+") <OR>  ";
				tempString=tempString+"((";
				boolOp="";
				for (i=0; i<reqCount; i++)
				{
					tempString=tempString+boolOp+getWord(reqWords,i);
					boolOp=" <AND> ";
				}
				tempString=tempString+")"; // closing paren after required words
				tempString=tempString+" <AND> (";
				boolOp="";
				for (i=0; i<reqCount; i++)
				{
					tempString=tempString+boolOp+getWord(reqWords,i);
					
					boolOp=" <OR> ";
				}
			}
		}
		else
		{
			tempString="(";
		}

		for (i=0; i<optCount; i++)
		{
			tempString=tempString+boolOp+getWord(optWords,i);
			
			boolOp=" <OR> ";
		}

		if(reqCount > 0)
		{
			if(optCount > 0)
			{
				tempString=tempString+")) )";
			}
			else
			{
				tempString=tempString+")) ";
			}
		}
		else
		{
			tempString=tempString+")";
		}

		if(tempString.length() > 0)
		{
			boolOp=" <NOT> ";
		}
		else
		{
			boolOp="";
		}
		
		for (i=0; i<notCount; i++)
		{
			tempString=tempString+boolOp+getWord(notWords,i);
			
			boolOp=" <NOT> ";
		}

		return(tempString);
	}
}
