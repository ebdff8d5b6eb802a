/*
 * Tallies outcomes: success and failure each add one to their own counter.
 */
package neo.xredsys.admin.xml;

class Increment
{
   int mSuccessCounter;
   int mFailureCounter;

   void success()
   {
      mSuccessCounter++;
   }

   void failure()
   {
      mFailureCounter++;
   }

   Increment()
   {
   }
}
