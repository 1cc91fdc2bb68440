/*
 * Extends EventCallback with notices that a modelCode and cnnCode pair was updated or removed.
 */
package com.dradevo.callback;

public interface ExtendedEventCallback extends EventCallback {

    void onPairUpdated(String modelCode,String cnnCode);

    void onPairRemoved(String modelCode,String cnnCode);
}
