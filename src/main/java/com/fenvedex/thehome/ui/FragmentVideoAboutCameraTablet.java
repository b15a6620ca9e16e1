/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.fenvedex.thehome.ui;

public class FragmentVideoAboutCameraTablet
{
}
