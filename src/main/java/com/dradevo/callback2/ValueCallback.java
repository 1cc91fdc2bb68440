/*
 * Callback that receives two string values as one result.
 */
package com.dradevo.callback2;

public interface ValueCallback {
  void onResult(String field1, String field2); 
}
