/*
 * Abstract persistent base that adds no members of its own.
 */
package neo.xredsys;

import neo.dbaccess.Persistent;

public abstract class Advertisement extends Persistent
{
}
