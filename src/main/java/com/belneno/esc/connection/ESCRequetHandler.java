package com.belneno.esc.connection;

/** Outcome of an ESCRequest, delivered on the main thread. */
public interface ESCRequetHandler {

    void onRequestFinished();

    void onError(String error);
}
