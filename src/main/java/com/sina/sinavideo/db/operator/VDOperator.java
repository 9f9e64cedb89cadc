/*
 * Declares the VDOperator class, which has no fields or methods.
 */
package com.sina.sinavideo.db.operator;

public class VDOperator {

}
