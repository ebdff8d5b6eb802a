/*
 * An ECEPermission on pools named by string. newInstance copies this permission onto a new pool
 * id, keeping its own name when the id is null.
 */
package neo.xredsys.auth;

public class PoolPermission extends ECEPermission
{
   private PoolPermission(String pPoolName) {
      super(pPoolName);
   }

   public PoolPermission(String pPoolName, String pAction) {
      super(pPoolName,pAction);
   }


   public ECEPermission newInstance(String pPoolId) {
      PoolPermission tmp = new PoolPermission(pPoolId==null?getName():pPoolId);
      tmp.copy(this, pPoolId);
      return tmp;
   }
}
