/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.lannotix.fortpaymentsdk.utils;

public abstract class b_2 {

}
