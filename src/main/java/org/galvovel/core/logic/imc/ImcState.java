/*
 * Declares an enum whose only constant is UNKNOWN.
 */
package org.galvovel.core.logic.imc;

public enum ImcState {
	UNKNOWN
}
