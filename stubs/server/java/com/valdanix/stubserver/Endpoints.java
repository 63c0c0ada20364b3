package com.valdanix.stubserver;

/** One area's endpoints of the stand-in back-end. */
public interface Endpoints {
    void register(StubServer server);
}
