package neo.xredsys;

/**
 * Catalog types
 */
public abstract class CatalogType
    extends TypeDescriptor
{
}
