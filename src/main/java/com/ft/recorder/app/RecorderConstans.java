/*
 * Declares an empty class with no fields or methods.
 */
package com.ft.recorder.app;

public class RecorderConstans {
}
