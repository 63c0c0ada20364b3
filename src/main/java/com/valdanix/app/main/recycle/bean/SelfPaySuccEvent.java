/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.valdanix.app.main.recycle.bean;

public class SelfPaySuccEvent {
}
