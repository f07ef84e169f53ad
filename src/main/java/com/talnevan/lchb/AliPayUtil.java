/*
 * Declares an empty class with no fields or methods.
 */
package com.talnevan.lchb;

public class AliPayUtil {
}
