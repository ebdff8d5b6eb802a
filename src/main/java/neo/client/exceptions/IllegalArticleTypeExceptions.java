/*
 * Input error fixed to type ILLEGAL_ARTICLE_TYPE that carries a message and the offending
 * sections, with an empty creation place and no cause.
 */
package neo.client.exceptions;

import java.util.Collection;

public class IllegalArticleTypeExceptions extends IllegalInputException
{
   private Collection sections;

   public IllegalArticleTypeExceptions(String message, Collection illegalSections)
   {
      super(IllegalInputException.ILLEGAL_ARTICLE_TYPE, "", message, null);
      sections = illegalSections;
   }

   public Collection getIllegalSections()
   {
      return sections;
   }
}
