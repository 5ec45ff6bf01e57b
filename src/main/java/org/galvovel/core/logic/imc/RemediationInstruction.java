/*
 * Declares an empty public class with no fields or methods.
 */
package org.galvovel.core.logic.imc;

public class RemediationInstruction {
}
