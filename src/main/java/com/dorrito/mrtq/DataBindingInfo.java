/*
 * Declares DataBindingInfo, an empty class in this package with no members.
 */
package com.dorrito.mrtq;

public class DataBindingInfo {
}
