/*
 * Serves remote calls on a RIOAdapterImpl as a java.rmi.server.Skeleton. dispatch first works out
 * which operation the call wants. When opnum is negative it uses the per-method hash; otherwise it
 * checks the call against interfaceHash. It then runs one switch case, which reads that
 * operation's arguments from the call's input stream in a fixed order, releases the stream,
 * invokes the matching server method and writes any return value to the result stream. The
 * operations table holds the 56 signatures in the same order as the case numbers, and
 * getOperations hands callers a copy of it.
 */
package neo.xredsys.rio;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.api.IOEvent;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.content.type.ArticleType;

/**
 * Keeps no per-call state; the only fields are the two static constants, so one instance can serve
 * concurrent dispatches as far as this class is concerned.
 */
public final class RIOAdapterImpl_Skel implements Skeleton {
  /**
   * The position of each signature is the operation number used by dispatch: entry N describes the
   * method that switch case N invokes. Overloads such as the three getCategoryTree forms (14, 15,
   * 16) or the three unLock forms (49, 50, 51) are told apart only by this index, so inserting or
   * reordering entries would silently route calls to the wrong overload unless the hash table and
   * switch cases move with them.
   */
  private static final Operation[] operations = new Operation[] { new Operation("void addRelation(neo.xredsys.rio.RIOObjectMap, int, neo.xredsys.rio.RIOSession)"), new Operation("void addRelations(neo.xredsys.rio.RIOObjectMap[], int, neo.xredsys.rio.RIOSession)"), new Operation("void autogenerateVersions(int, int, neo.xredsys.rio.RIOSession)"), new Operation("int create(neo.xredsys.rio.RIOObjectMap, neo.xredsys.rio.RIOSession, int)"), new Operation("void delete(int, int, neo.xredsys.rio.RIOSession, int)"), new Operation("boolean diffSection(int, java.util.List)"), new Operation("void emptySectionParameterCache()"), new Operation("java.lang.String exportObject(int, int, int)"), new Operation("java.util.Collection findRelatedArticles(int, int)"), new Operation("neo.xredsys.rio.RIOObjectMap get(int, int, int, neo.xredsys.rio.RIOSession)"), new Operation("java.util.Collection getArticleLogEntries(int)"), new Operation("java.util.Collection getArticleStates()"), new Operation("neo.xredsys.content.type.ArticleType getArticleTypes(int)[]"), new Operation("java.util.Collection getCategoryRoots(int, neo.xredsys.rio.RIOSession)"), new Operation("neo.xredsys.rio.RIOObjectMap getCategoryTree(int, int, neo.xredsys.rio.RIOSession)"), new Operation("neo.xredsys.rio.RIOObjectMap getCategoryTree(int, neo.xredsys.rio.RIOSession)"), new Operation("neo.xredsys.rio.RIOObjectMap getCategoryTree(java.lang.String, java.lang.String, int, neo.xredsys.rio.RIOSession)"), new Operation("neo.xredsys.rio.RIOObjectMap getCategoryTreeBySource(java.lang.String, java.lang.String, int, neo.xredsys.rio.RIOSession)"), new Operation("java.lang.String getFeature(java.lang.String, int)"), new Operation("java.util.Collection getGlobalRoles(int, int, int, neo.xredsys.rio.RIOSession)"), new Operation("java.util.HashMap getIPTCProperties()"), new Operation("java.util.Collection getImageCatalogTree(int, neo.xredsys.rio.RIOSession)"), new Operation("neo.xredsys.rio.RIOImageVersionManager getImageVersionManager(int)"), new Operation("neo.xredsys.rio.RIOObjectMap getLight(int, int, int)"), new Operation("neo.xredsys.rio.RIOObjectMap getLight(int[], int, int)[]"), new Operation("java.util.Collection getMediaCatalogTree(int, neo.xredsys.rio.RIOSession)"), new Operation("java.lang.String getMediaCategories(int)"), new Operation("java.util.Map getSectionInfo(java.util.List)"), new Operation("java.util.Collection getSections(int, neo.xredsys.rio.RIOSession)"), new Operation("neo.xredsys.content.layout.IOTemplateManager getTemplateManager(int)"), new Operation("neo.xredsys.rio.RIOObjectMap getTopicRoot(int, neo.xredsys.rio.RIOSession)"), new Operation("java.util.Collection getTypes(int)"), new Operation("neo.xredsys.api.MultiMediaVersionType getVersionTypes(int, java.lang.String)[]"), new Operation("void handleEvent(neo.xredsys.api.IOEvent)"), new Operation("java.util.Map handlePluginService(java.lang.String, java.util.Map)"), new Operation("boolean isActive(neo.xredsys.rio.RIOSession)"), new Operation("boolean isDateSearchCompatible()"), new Operation("boolean isIPActive(java.lang.String)"), new Operation("boolean isPluginAvailable(int, java.lang.String)"), new Operation("void lock(int, int, int, java.lang.String, neo.xredsys.rio.RIOSession)"), new Operation("java.lang.String preview(int, int, int, neo.xredsys.rio.RIOSession)"), new Operation("java.lang.String preview(neo.xredsys.rio.RIOObjectMap, int, neo.xredsys.rio.RIOSession)"), new Operation("void registerSession(neo.xredsys.rio.RIOSession)"), new Operation("void release(int, int, int, neo.xredsys.rio.RIOSession)"), new Operation("void removeRelation(neo.xredsys.rio.RIOObjectMap, int, neo.xredsys.rio.RIOSession)"), new Operation("void removeSession(neo.xredsys.rio.RIOSession)"), new Operation("neo.xredsys.rio.RIOSerialCollection search(neo.xredsys.rio.RIOObjectMap, int, int, neo.xredsys.rio.RIOSession)"), new Operation("neo.xredsys.rio.RIOSerialCollection search(neo.xredsys.rio.RIOObjectMap, int, int[], neo.xredsys.rio.RIOSession)"), new Operation("void setMainArticleInTopic(neo.xredsys.rio.RIOObjectMap, int, neo.xredsys.rio.RIOSession)"), new Operation("void unLock(int, int, int, java.lang.String, neo.xredsys.rio.RIOSession)"), new Operation("void unLock(int, int, int, neo.xredsys.rio.RIOSession)"), new Operation("void unLock(int[], int[], int, neo.xredsys.rio.RIOSession)"), new Operation("void update(neo.xredsys.rio.RIOObjectMap, neo.xredsys.rio.RIOSession, int)"), new Operation("void updateArticleRelations(neo.xredsys.rio.RIOObjectMap, int, neo.xredsys.rio.RIOSession)"), new Operation("void updatePassword(int, java.lang.String, java.lang.String, neo.xredsys.rio.RIOSession, int)"), new Operation("void updateVersionTypes(java.util.Collection, int, int, neo.xredsys.rio.RIOSession)") };
  
  /** interface hash */
  private static final long interfaceHash = -4392792041782528863L;
  
  /**
   * Resolves the operation, unmarshals its arguments, invokes the server and marshals the result;
   * any exception thrown by the invoked RIOAdapterImpl method is not caught here and propagates
   * out of dispatch unchanged, while stream failures are wrapped as UnmarshalException (reading
   * arguments) or MarshalException (writing the result).
   */
  public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
      throws Exception
  {
    // A negative opnum means the caller identified the method by its hash rather than by an index,
    // so the hash is translated to an index before the switch; a non-negative opnum skips the
    // table and is trusted only if the interface hash matches.
    if (opnum < 0) {
      // Every branch of this chain assigns an index between 0 and 55 matching the position of a
      // signature in operations, so after this block opnum always names an existing case; the
      // chain is a linear scan, costing up to 56 comparisons for the last entry.
      if (hash == 5181246629460023326L) {
        opnum = 0;
      } else if (hash == -4303129508276468388L) {
        opnum = 1;
      } else if (hash == -8825941155551208272L) {
        opnum = 2;
      } else if (hash == 7649939655803401554L) {
        opnum = 3;
      } else if (hash == 8445423107382181685L) {
        opnum = 4;
      } else if (hash == 4428847030659160401L) {
        opnum = 5;
      } else if (hash == -4428027090596324421L) {
        opnum = 6;
      } else if (hash == -6854719382602639193L) {
        opnum = 7;
      } else if (hash == -7901610629566256414L) {
        opnum = 8;
      } else if (hash == -6371307967803105781L) {
        opnum = 9;
      } else if (hash == 5688996724532497312L) {
        opnum = 10;
      } else if (hash == 44525421370648719L) {
        opnum = 11;
      } else if (hash == 4195761239837987589L) {
        opnum = 12;
      } else if (hash == 923715978826720873L) {
        opnum = 13;
      } else if (hash == -5465104663915013088L) {
        opnum = 14;
      } else if (hash == -5175677980512363351L) {
        opnum = 15;
      } else if (hash == -7507989280292300771L) {
        opnum = 16;
      } else if (hash == -8168448348062216268L) {
        opnum = 17;
      } else if (hash == 3347178666171685964L) {
        opnum = 18;
      } else if (hash == 4547226518143764556L) {
        opnum = 19;
      } else if (hash == 1258278018380854779L) {
        opnum = 20;
      } else if (hash == 3347057277301208586L) {
        opnum = 21;
      } else if (hash == -2239809117533108831L) {
        opnum = 22;
      } else if (hash == -6486484117606718751L) {
        opnum = 23;
      } else if (hash == 5403430245863025190L) {
        opnum = 24;
      } else if (hash == 2858327103155301465L) {
        opnum = 25;
      } else if (hash == 890465103013296824L) {
        opnum = 26;
      } else if (hash == -4547385104589724947L) {
        opnum = 27;
      } else if (hash == -5696622786439291384L) {
        opnum = 28;
      } else if (hash == 648373182123002922L) {
        opnum = 29;
      } else if (hash == 7309863086498913849L) {
        opnum = 30;
      } else if (hash == -1117511381249554461L) {
        opnum = 31;
      } else if (hash == -5591566304561057538L) {
        opnum = 32;
      } else if (hash == 497558747835152312L) {
        opnum = 33;
      } else if (hash == -8370033608168488571L) {
        opnum = 34;
      } else if (hash == -6229013298960124075L) {
        opnum = 35;
      } else if (hash == 6918905231215792537L) {
        opnum = 36;
      } else if (hash == -1092662630265116630L) {
        opnum = 37;
      } else if (hash == -3168455419309145549L) {
        opnum = 38;
      } else if (hash == 4889554765787501040L) {
        opnum = 39;
      } else if (hash == -239095463082107285L) {
        opnum = 40;
      } else if (hash == 1523987327178799058L) {
        opnum = 41;
      } else if (hash == -5207687025340028032L) {
        opnum = 42;
      } else if (hash == -6230838572899054246L) {
        opnum = 43;
      } else if (hash == 473081068515431826L) {
        opnum = 44;
      } else if (hash == 9125063805309578803L) {
        opnum = 45;
      } else if (hash == -7600373346486383386L) {
        opnum = 46;
      } else if (hash == 2992096963118413290L) {
        opnum = 47;
      } else if (hash == -1083340350226899884L) {
        opnum = 48;
      } else if (hash == -5724636475622613690L) {
        opnum = 49;
      } else if (hash == 2143200639496299390L) {
        opnum = 50;
      } else if (hash == 7300184960274541510L) {
        opnum = 51;
      } else if (hash == -3469919169134385258L) {
        opnum = 52;
      } else if (hash == 7449682393335952683L) {
        opnum = 53;
      } else if (hash == 9052605653658137631L) {
        opnum = 54;
      } else if (hash == 1399085718463926741L) {
        opnum = 55;
      } else {
        // Reached for any negative opnum whose hash is not in the table, so an unknown method is
        // rejected before any argument bytes are read from the call.
        throw new UnmarshalException("invalid method hash");
      }
    } else if (hash != interfaceHash) {
      // With a non-negative opnum the hash is compared against the whole-interface hash, so a
      // caller built against a different set of operations is rejected instead of having its index
      // applied to this table.
      throw new SkeletonMismatchException("interface hash mismatch");
    }
    // The cast fails with ClassCastException if the registered remote object is not a
    // RIOAdapterImpl; everything below calls its methods directly.
    RIOAdapterImpl server = (RIOAdapterImpl)obj;
    // These locals are shared by all switch cases and each case assigns only the ones it needs;
    // because every read sits in a try whose catch blocks always throw, the compiler accepts them
    // as definitely assigned when the server method is called after the try.
    ObjectInput in;
    RIOObjectMap objectMap;
    // Holds the array form used only by addRelations, read as a single serialized object rather
    // than element by element.
    RIOObjectMap[] objectMaps;
    RIOSession session;
    int arg1;
    int arg2;
    int arg3;
    String stringArg1;
    String stringArg2;
    // ids1 and ids2 carry int arrays, which are serialized objects and so can raise
    // ClassNotFoundException like any other readObject, unlike the plain readInt values.
    int[] ids1;
    int[] ids2;
    List list;
    Map map;
    Collection collection;
    IOEvent event;
    // Result holders are written back with writeObject, while the int and boolean results are
    // written with writeInt and writeBoolean so primitives cross the wire unboxed.
    RIOObjectMap resultObject;
    Collection resultCollection;
    String resultString;
    Map resultMap;
    boolean resultFlag;
    RIOSerialCollection searchResult;
    // Each case follows the same order: get the input stream, read arguments in signature order,
    // release the input stream in finally, call the server, then open the result stream with
    // getResultStream(true), which marks the reply as a normal return.
    switch (opnum) {
    // addRelation: reads an object map, an int and a session in exactly the order the caller wrote
    // them; a different read order would misinterpret the stream.
    case 0: 
      try {
        in = call.getInputStream();
        // readObject deserializes whatever class arrives and the cast then fails with
        // ClassCastException if it is not a RIOObjectMap; that exception is not one of the caught
        // types and escapes dispatch directly.
        objectMap = (RIOObjectMap)in.readObject();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        // IOException covers truncated or corrupt argument data; it is wrapped so the caller sees
        // an UnmarshalException with the original cause attached.
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        // Raised when a serialized argument names a class this side cannot load, for example a
        // RIOSession subclass absent from the server classpath.
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        // The finally block releases the input stream whether reading succeeded or failed, so the
        // call's stream is never left held; this also means the server method always runs with the
        // argument stream already closed.
        call.releaseInputStream();
      }
      // Runs only after all three arguments were read successfully; an unmarshalling failure above
      // throws before the server is ever invoked.
      server.addRelation(objectMap, arg1, session);
      try {
        // For a void method nothing is written, but the result stream must still be obtained so
        // the reply carries the normal-return marker; skipping it would leave the caller without a
        // completed response.
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // addRelations: same layout as case 0 but the first argument is a whole RIOObjectMap array,
    // deserialized in one readObject.
    case 1: 
      try {
        in = call.getInputStream();
        objectMaps = (RIOObjectMap[])in.readObject();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.addRelations(objectMaps, arg1, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // autogenerateVersions: two ints followed by the session; the ints are primitive reads and
    // only the session read can raise ClassNotFoundException.
    case 2: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.autogenerateVersions(arg1, arg2, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // create: note the argument order differs from addRelation, with the session read before the
    // trailing int, matching the signature create(RIOObjectMap, RIOSession, int).
    case 3: 
      try {
        in = call.getInputStream();
        objectMap = (RIOObjectMap)in.readObject();
        session = (RIOSession)in.readObject();
        arg1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      // The int returned by create is the only value sent back and is written as a primitive, so a
      // caller reading it must use readInt rather than readObject.
      int created = server.create(objectMap, session, arg1);
      try {
        call.getResultStream(true).writeInt(created);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // delete: reads int, int, session, then a fourth int after the session, following the
    // signature delete(int, int, RIOSession, int).
    case 4: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        session = (RIOSession)in.readObject();
        arg3 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.delete(arg1, arg2, session, arg3);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // diffSection: an int and a raw List; the list's element types are not checked here, only that
    // the object read is a List.
    case 5: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        list = (List)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultFlag = server.diffSection(arg1, list);
      try {
        // The boolean result is written with writeBoolean, one byte on the wire rather than a
        // serialized Boolean object.
        call.getResultStream(true).writeBoolean(resultFlag);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // emptySectionParameterCache takes no arguments, so the input stream is released without ever
    // being opened and no unmarshalling catch blocks are needed.
    case 6: 
      call.releaseInputStream();
      server.emptySectionParameterCache();
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // exportObject: three primitive ints only; since readInt cannot throw ClassNotFoundException,
    // catching it here would not compile, which is why only IOException is handled.
    case 7: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        arg3 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      // A null String returned by the server is written with writeObject as a null reference,
      // which the caller reads back as null.
      resultString = server.exportObject(arg1, arg2, arg3);
      try {
        call.getResultStream(true).writeObject(resultString);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // findRelatedArticles: two ints, read as primitives, with the resulting Collection returned as
    // one serialized object.
    case 8: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultCollection = server.findRelatedArticles(arg1, arg2);
      try {
        // The Collection is serialized in full, so every element it holds must be serializable or
        // writeObject fails and the failure is reported as a MarshalException after the server
        // method has already run.
        call.getResultStream(true).writeObject(resultCollection);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // get: three ints then the session, returning a single RIOObjectMap.
    case 9: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        arg3 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      // By the time a MarshalException could occur the server call has completed, so any side
      // effect of the method stands even if the caller never receives the result.
      resultObject = server.get(arg1, arg2, arg3, session);
      try {
        call.getResultStream(true).writeObject(resultObject);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getArticleLogEntries: one int argument, read as a primitive, so again only IOException can
    // arise while unmarshalling.
    case 10: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultCollection = server.getArticleLogEntries(arg1);
      try {
        call.getResultStream(true).writeObject(resultCollection);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getArticleStates takes no arguments; like case 6 it releases the unopened input stream
    // before calling the server.
    case 11: 
      call.releaseInputStream();
      resultCollection = server.getArticleStates();
      try {
        call.getResultStream(true).writeObject(resultCollection);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getArticleTypes: one int; the ArticleType array result is written as a single object rather
    // than element by element.
    case 12: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      ArticleType[] articleTypes = server.getArticleTypes(arg1);
      try {
        call.getResultStream(true).writeObject(articleTypes);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getCategoryRoots: an int followed by the session.
    case 13: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultCollection = server.getCategoryRoots(arg1, session);
      try {
        call.getResultStream(true).writeObject(resultCollection);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getCategoryTree(int, int, RIOSession): the first of three overloads; which one runs depends
    // only on opnum 14, 15 or 16, not on the argument contents.
    case 14: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultObject = server.getCategoryTree(arg1, arg2, session);
      try {
        call.getResultStream(true).writeObject(resultObject);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getCategoryTree(int, RIOSession): one int fewer than case 14, so reading a case 14 argument
    // stream with this layout would treat the second int's bytes as the start of the session
    // object.
    case 15: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultObject = server.getCategoryTree(arg1, session);
      try {
        call.getResultStream(true).writeObject(resultObject);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getCategoryTree(String, String, int, RIOSession): strings are read with readObject and cast,
    // so a null string arrives as null and a non-String object fails the cast.
    case 16: 
      try {
        in = call.getInputStream();
        stringArg1 = (String)in.readObject();
        stringArg2 = (String)in.readObject();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultObject = server.getCategoryTree(stringArg1, stringArg2, arg1, session);
      try {
        call.getResultStream(true).writeObject(resultObject);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getCategoryTreeBySource: same argument layout as case 16 but routed to a differently named
    // server method.
    case 17: 
      try {
        in = call.getInputStream();
        stringArg1 = (String)in.readObject();
        stringArg2 = (String)in.readObject();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultObject = server.getCategoryTreeBySource(stringArg1, stringArg2, arg1, session);
      try {
        call.getResultStream(true).writeObject(resultObject);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getFeature: a String then an int, returning a String.
    case 18: 
      try {
        in = call.getInputStream();
        stringArg1 = (String)in.readObject();
        arg1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultString = server.getFeature(stringArg1, arg1);
      try {
        call.getResultStream(true).writeObject(resultString);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getGlobalRoles: three ints and the session, returning a Collection.
    case 19: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        arg3 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultCollection = server.getGlobalRoles(arg1, arg2, arg3, session);
      try {
        call.getResultStream(true).writeObject(resultCollection);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getIPTCProperties takes no arguments and returns a HashMap, written as one serialized
    // object.
    case 20: 
      call.releaseInputStream();
      HashMap iptcProperties = server.getIPTCProperties();
      try {
        call.getResultStream(true).writeObject(iptcProperties);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getImageCatalogTree: an int and the session.
    case 21: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultCollection = server.getImageCatalogTree(arg1, session);
      try {
        call.getResultStream(true).writeObject(resultCollection);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getImageVersionManager: one int; the returned RIOImageVersionManager is written with
    // writeObject like any other result.
    case 22: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      RIOImageVersionManager imageVersionManager = server.getImageVersionManager(arg1);
      try {
        call.getResultStream(true).writeObject(imageVersionManager);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getLight(int, int, int): the single-object overload, returning one RIOObjectMap.
    case 23: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        arg3 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultObject = server.getLight(arg1, arg2, arg3);
      try {
        call.getResultStream(true).writeObject(resultObject);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getLight(int[], int, int): the array overload; ids1 comes first in the stream and the two
    // ints follow, and the result is a RIOObjectMap array sent as one object.
    case 24: 
      try {
        in = call.getInputStream();
        ids1 = (int[])in.readObject();
        arg1 = in.readInt();
        arg2 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      RIOObjectMap[] lightObjects = server.getLight(ids1, arg1, arg2);
      try {
        call.getResultStream(true).writeObject(lightObjects);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getMediaCatalogTree: an int and the session, the same layout as getImageCatalogTree in case
    // 21.
    case 25: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultCollection = server.getMediaCatalogTree(arg1, session);
      try {
        call.getResultStream(true).writeObject(resultCollection);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getMediaCategories: one int, returning a String.
    case 26: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultString = server.getMediaCategories(arg1);
      try {
        call.getResultStream(true).writeObject(resultString);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getSectionInfo: a single raw List argument, returning a Map.
    case 27: 
      try {
        in = call.getInputStream();
        list = (List)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultMap = server.getSectionInfo(list);
      try {
        call.getResultStream(true).writeObject(resultMap);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getSections: an int and the session, returning a Collection.
    case 28: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultCollection = server.getSections(arg1, session);
      try {
        call.getResultStream(true).writeObject(resultCollection);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getTemplateManager: one int; the IOTemplateManager result is serialized back to the caller.
    case 29: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      IOTemplateManager templateManager = server.getTemplateManager(arg1);
      try {
        call.getResultStream(true).writeObject(templateManager);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getTopicRoot: an int and the session, returning a RIOObjectMap.
    case 30: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultObject = server.getTopicRoot(arg1, session);
      try {
        call.getResultStream(true).writeObject(resultObject);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getTypes: one int, returning a Collection; only IOException can occur while reading.
    case 31: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultCollection = server.getTypes(arg1);
      try {
        call.getResultStream(true).writeObject(resultCollection);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // getVersionTypes: an int followed by a String, returning a MultiMediaVersionType array as one
    // object.
    case 32: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        stringArg1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      MultiMediaVersionType[] versionTypes = server.getVersionTypes(arg1, stringArg1);
      try {
        call.getResultStream(true).writeObject(versionTypes);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // handleEvent: a single IOEvent argument and a void result, so the reply carries only the
    // normal-return marker.
    case 33: 
      try {
        in = call.getInputStream();
        event = (IOEvent)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.handleEvent(event);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // handlePluginService: a String then a raw Map; both the argument map and the returned map
    // cross the wire as whole serialized objects.
    case 34: 
      try {
        in = call.getInputStream();
        stringArg1 = (String)in.readObject();
        map = (Map)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultMap = server.handlePluginService(stringArg1, map);
      try {
        call.getResultStream(true).writeObject(resultMap);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // isActive: only the session is read; the boolean answer goes back with writeBoolean.
    case 35: 
      try {
        in = call.getInputStream();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultFlag = server.isActive(session);
      try {
        call.getResultStream(true).writeBoolean(resultFlag);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // isDateSearchCompatible takes no arguments and returns a boolean.
    case 36: 
      call.releaseInputStream();
      resultFlag = server.isDateSearchCompatible();
      try {
        call.getResultStream(true).writeBoolean(resultFlag);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // isIPActive: a single String argument, read with readObject and cast.
    case 37: 
      try {
        in = call.getInputStream();
        stringArg1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultFlag = server.isIPActive(stringArg1);
      try {
        call.getResultStream(true).writeBoolean(resultFlag);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // isPluginAvailable: an int then a String, returning a boolean.
    case 38: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        stringArg1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultFlag = server.isPluginAvailable(arg1, stringArg1);
      try {
        call.getResultStream(true).writeBoolean(resultFlag);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // lock: three ints, a String and the session, in that order; the same layout is used by the
    // five-argument unLock in case 49.
    case 39: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        arg3 = in.readInt();
        stringArg1 = (String)in.readObject();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.lock(arg1, arg2, arg3, stringArg1, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // preview(int, int, int, RIOSession): returns a String.
    case 40: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        arg3 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultString = server.preview(arg1, arg2, arg3, session);
      try {
        call.getResultStream(true).writeObject(resultString);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // preview(RIOObjectMap, int, RIOSession): the second preview overload, chosen only by opnum
    // 41.
    case 41: 
      try {
        in = call.getInputStream();
        objectMap = (RIOObjectMap)in.readObject();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      resultString = server.preview(objectMap, arg1, session);
      try {
        call.getResultStream(true).writeObject(resultString);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // registerSession: reads only the session and returns nothing but the normal-return marker.
    case 42: 
      try {
        in = call.getInputStream();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.registerSession(session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // release: three ints and the session, the same layout as preview in case 40 but with a void
    // result.
    case 43: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        arg3 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.release(arg1, arg2, arg3, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // removeRelation: the same layout as addRelation in case 0, an object map, an int and the
    // session.
    case 44: 
      try {
        in = call.getInputStream();
        objectMap = (RIOObjectMap)in.readObject();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.removeRelation(objectMap, arg1, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // removeSession: the counterpart of case 42, reading only the session.
    case 45: 
      try {
        in = call.getInputStream();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.removeSession(session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // search(RIOObjectMap, int, int, RIOSession): returns a RIOSerialCollection written with
    // writeObject.
    case 46: 
      try {
        in = call.getInputStream();
        objectMap = (RIOObjectMap)in.readObject();
        arg1 = in.readInt();
        arg2 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      searchResult = server.search(objectMap, arg1, arg2, session);
      try {
        call.getResultStream(true).writeObject(searchResult);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // search(RIOObjectMap, int, int[], RIOSession): the int array sits between the int and the
    // session, so its readObject comes third.
    case 47: 
      try {
        in = call.getInputStream();
        objectMap = (RIOObjectMap)in.readObject();
        arg1 = in.readInt();
        ids1 = (int[])in.readObject();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      searchResult = server.search(objectMap, arg1, ids1, session);
      try {
        call.getResultStream(true).writeObject(searchResult);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // setMainArticleInTopic: an object map, an int and the session, with a void result.
    case 48: 
      try {
        in = call.getInputStream();
        objectMap = (RIOObjectMap)in.readObject();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.setMainArticleInTopic(objectMap, arg1, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // unLock(int, int, int, String, RIOSession): the five-argument form mirroring lock in case 39.
    case 49: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        arg3 = in.readInt();
        stringArg1 = (String)in.readObject();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.unLock(arg1, arg2, arg3, stringArg1, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // unLock(int, int, int, RIOSession): the form without the String.
    case 50: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        arg2 = in.readInt();
        arg3 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.unLock(arg1, arg2, arg3, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // unLock(int[], int[], int, RIOSession): two int arrays read as objects, then an int and the
    // session.
    case 51: 
      try {
        in = call.getInputStream();
        ids1 = (int[])in.readObject();
        ids2 = (int[])in.readObject();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.unLock(ids1, ids2, arg1, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // update: like create in case 3, reads the object map, then the session, then the trailing
    // int.
    case 52: 
      try {
        in = call.getInputStream();
        objectMap = (RIOObjectMap)in.readObject();
        session = (RIOSession)in.readObject();
        arg1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.update(objectMap, session, arg1);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // updateArticleRelations: an object map, an int and the session.
    case 53: 
      try {
        in = call.getInputStream();
        objectMap = (RIOObjectMap)in.readObject();
        arg1 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.updateArticleRelations(objectMap, arg1, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // updatePassword: reads an int, two Strings, the session and a final int, in that order; the
    // final int follows the session, so any caller must write it last.
    case 54: 
      try {
        in = call.getInputStream();
        arg1 = in.readInt();
        stringArg1 = (String)in.readObject();
        stringArg2 = (String)in.readObject();
        session = (RIOSession)in.readObject();
        arg2 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.updatePassword(arg1, stringArg1, stringArg2, session, arg2);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // updateVersionTypes: a raw Collection first, then two ints and the session.
    case 55: 
      try {
        in = call.getInputStream();
        collection = (Collection)in.readObject();
        arg1 = in.readInt();
        arg2 = in.readInt();
        session = (RIOSession)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.updateVersionTypes(collection, arg1, arg2, session);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // Reached only for a non-negative opnum of 56 or more that passed the interface hash check,
    // since the hash path above always yields 0 to 55.
    default: 
      throw new UnmarshalException("invalid method number");
    }
  }
  
  /**
   * Returns the operation table so the runtime can describe this skeleton.
   */
  public Operation[] getOperations()
  {
    try {
      // A copy is returned so a caller that writes into the array cannot change the shared static
      // table that case numbers rely on; the copy is shallow, so the Operation objects themselves
      // are shared.
      return (Operation[])operations.clone();
    }
    catch (Throwable e) {
      // Any Throwable is passed on through rethrowUnchecked, so getOperations needs no throws
      // clause; the throw keyword here satisfies the compiler that the method does not fall
      // through.
      throw rethrowUnchecked(e);
    }
  }
  
  /**
   * Throws its argument unchanged while declaring only a type parameter, so a checked exception
   * can leave a method that does not declare it; the RuntimeException return type exists only so
   * callers can write throw at the call site.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown)
      throws T
  {
    // The cast to T is unchecked and erased at run time, so no ClassCastException occurs and the
    // original Throwable, with its own type, is what actually propagates.
    throw (T) thrown;
  }
}
