/*
 * Declares an empty class with no fields or methods.
 */
package com.valdanix.app.entity;

public class ReFresh {
}
