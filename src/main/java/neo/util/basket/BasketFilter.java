package neo.util.basket;

/**
 * Decides which objects a basket accepts.
 */
public interface BasketFilter {
    boolean acceptObject(Object pObject);
}
