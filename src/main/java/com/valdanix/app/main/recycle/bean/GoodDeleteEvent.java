/*
 * Wraps the GoodChild that GoodAddFragment posts when its delete control is tapped.
 */
package com.valdanix.app.main.recycle.bean;

public class GoodDeleteEvent {

    public GoodChild child;

    public GoodDeleteEvent(GoodChild child) {
        this.child = child;
    }
}
