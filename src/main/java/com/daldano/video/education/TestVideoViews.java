/*
 * Declares an empty public class with no fields or methods.
 */
package com.daldano.video.education;

public class TestVideoViews {
}
