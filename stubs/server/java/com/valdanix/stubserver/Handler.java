package com.valdanix.stubserver;

/** Answers one request; what it returns becomes the envelope's data. */
public interface Handler {
    Object handle(Request request) throws Exception;
}
