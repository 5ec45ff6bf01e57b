/*
 * Empty abstract base with no members or behaviour of its own.
 */
package org.galvovel.core.model;

public abstract class BaseVo {
}
