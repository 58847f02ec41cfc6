/*
 * Declares an empty class with no fields or methods, usable only as a type marker.
 */
package com.dorrito.mrtq.event;

public class DummyEvent {
}
