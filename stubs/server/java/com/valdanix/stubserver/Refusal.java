package com.valdanix.stubserver;

/** Thrown by an endpoint to answer {"result":code,"msg":msg}. */
public class Refusal extends RuntimeException {
    public final int code;

    public Refusal(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
