package neo.xredsys.content.pool;

import java.util.Collection;

import neo.xredsys.api.Pool;
import neo.xredsys.content.layout.GridLayout;

/**
 * This interface defines methods used for policies to crop Pool sizes.
 * This is used by {@link neo.xredsys.content.pool.PoolRemoveService 
 * PoolRemoveService} to reduce Pool sizes according to different rules, if they
 * become too large.
 */
public interface PoolPolicy {

    /**
     * Returns a Collection of IORelation objects representing the 
     * pool entries that should be removed from the pool.
     *
     * @param pLimit  The maximum number of article pool entries that should be
     *                left in the pool.
     * @param pPool   The Pool that is being cropped.
     * @param pLayout The grid layout of the pool, or {@code null}.
     */
    public Collection cropPool(int pLimit, Pool pPool, GridLayout pLayout);

}
