/*
 * Declares the clone method SimpleQueue uses to copy prototype objects.
 */
package com.fastcgi;

public interface Cloneable
{

    public Object clone();

}
