/*
 * Declares an abstract Persistent subtype that adds no members of its own.
 */
package neo.xredsys;

import neo.dbaccess.Persistent;

public abstract class WorksIn extends Persistent
{
}
