package neo.xredsys.presentation;

/**
 *
 * Utilities to help implement PrenstationPools
 *
 */
public abstract class AbstractPresentationPool extends PresentationObject
    implements PresentationPool {
    
}
