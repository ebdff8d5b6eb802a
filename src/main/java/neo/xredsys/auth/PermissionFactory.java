/*
 * Interns SectionPermission and ArticlePermission objects, so each path number and action pair
 * yields one shared instance and each path number one shared string. The cache has two levels: an
 * outer map keyed by path number holding inner maps keyed by action. The outer lock is held only
 * to find or create the inner map; the action lookup then locks the inner map. The three-argument
 * article variant first interns a composite action string, then uses the same lookup.
 */
package neo.xredsys.auth;

import gnu.trove.THashMap;
import gnu.trove.TIntObjectHashMap;

public class PermissionFactory 
{
   private static TIntObjectHashMap mSectionPermissions = new TIntObjectHashMap();
   private static TIntObjectHashMap mArticlePermissions = new TIntObjectHashMap();
   private static TIntObjectHashMap mPathMap = new TIntObjectHashMap();
   
   /**
    * The shared string form of pPath, created and cached on first use.
    */
   private static String getPath(int pPath) {
      // One lock covers both lookup and insert, so every caller gets the same String for a given
      // path number.
      synchronized (mPathMap) {
         String path = (String)mPathMap.get(pPath);
         if (path == null) {
            path = String.valueOf(pPath);
            mPathMap.put(pPath, path);
         }
         return path;
      }
   }

   private static SectionPermission createSectionPermission(int pPath, String pAction) {
      return new SectionPermission(getPath(pPath), pAction);
   }
   
   public static final SectionPermission getSectionPermission(int pPath, String pAction) {
      THashMap map;
      SectionPermission p =null;
      
      synchronized(mSectionPermissions) {
         map = (THashMap)mSectionPermissions.get(pPath);
         // A new inner map gets its first entry before it is published while the outer lock is
         // held. No other thread can see it empty.
         if (map == null) {
            map = new THashMap();
            p = createSectionPermission(pPath,pAction);
            map.put(pAction,p);
            mSectionPermissions.put(pPath,map);
            return p;
         }
      }
      
      // Other threads can reach this inner map once the outer lock is released, so the action
      // lookup needs the map's own lock.
      synchronized (map) {
         p = (SectionPermission) map.get(pAction);

         if (p==null) {
            p = createSectionPermission(pPath,pAction);
            map.put(pAction,p);
         }
      }
      return p;
   }

   
   
   private static ArticlePermission createArticlePermission(int pPath, String pAction) {
      return new ArticlePermission(getPath(pPath), pAction);
   }
   
   public static final ArticlePermission getArticlePermission(int pPath, String pAction) {
      THashMap               map;
      ArticlePermission          p =null;
      
      synchronized(mArticlePermissions) {
         map = (THashMap)mArticlePermissions.get(pPath);
         if (map == null) {
            map = new THashMap();
            p = createArticlePermission(pPath,pAction);
            map.put(pAction,p);
            mArticlePermissions.put(pPath,map);
            return p;
         }
      }
      
      synchronized (map) {
         p = (ArticlePermission) map.get(pAction);

         if (p==null) {
            p = createArticlePermission(pPath,pAction);
            map.put(pAction,p);
         }
      }
      return p;
   }
   private static THashMap mArticleActionMap = new THashMap(); 
   
   public static final ArticlePermission getArticlePermission(int pPath, String pAction,String pType) {
      THashMap type;
      synchronized(mArticleActionMap) {
         type = (THashMap)mArticleActionMap.get(pAction);
         if (type == null) {
            type = new THashMap();
            mArticleActionMap.put(pAction,type);
         }
      }
      Object action;
      synchronized (type) {
         action = type.get(pType);
      
         if (action == null) {
            // Example: action "read" and type "text" give "read_text". The string is cached per
            // action and type.
            action = new StringBuffer().append(pAction).append("_").append(pType).toString();
            type.put(pType, action);
         }
      }
      return getArticlePermission(pPath,action.toString());
   }
}
