/*
 * Declares an empty model class with no fields or methods of its own.
 */
package com.elvetix.app.ui.model;

public class ReleaseVo {
}
